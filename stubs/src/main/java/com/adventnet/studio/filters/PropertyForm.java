// Stand-in for the studio's property form: the instances the generated code works on
// (FilterVariables.instanceHash) and a property sheet for the selected one; the properties set
// are kept per instance as ObjectProperties ({name, value, order, type} rows).
package com.adventnet.studio.filters;

import com.adventnet.builder.property.BeanPropertyMaintainer;
import com.adventnet.builder.property.PropertyMaintainer;
import com.adventnet.studio.property.PropertyPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertyForm extends JPanel implements ListSelectionListener, ActionListener
{
    private JList instances = new JList();
    private JScrollPane instancePane = new JScrollPane(instances);
    private JButton delete = new JButton("Delete");
    private JPanel returnPanel = new JPanel();
    private JComboBox returnValue = new JComboBox();
    private JPanel panel = new JPanel(new BorderLayout());
    private Hashtable objectProps = new Hashtable();
    private PropertyPanel sheet;
    private String selected;

    public PropertyForm()
    {
        super(new BorderLayout());
        Vector names = new Vector();
        for (Enumeration e = FilterVariables.instanceHash.keys(); e.hasMoreElements(); )
            names.addElement(e.nextElement());
        instances.setListData(names);
        instances.addListSelectionListener(this);
        delete.addActionListener(this);
        returnPanel.add(returnValue);
        for (int i = 0; i < names.size(); i++)
            returnValue.addItem(names.elementAt(i));
        add(instancePane, BorderLayout.WEST);
        add(panel, BorderLayout.CENTER);
        JPanel south = new JPanel();
        south.add(delete);
        south.add(returnPanel);
        add(south, BorderLayout.SOUTH);
        if (names.size() > 0)
            instances.setSelectedIndex(0);
    }

    public JPanel getPanel()
    {
        return panel;
    }

    public void setVisible_InstanceList(boolean flag) { instancePane.setVisible(flag); }
    public void setVisible_DeleteButton(boolean flag) { delete.setVisible(flag); }
    public void setVisible_ReturnValuePanel(boolean flag) { returnPanel.setVisible(flag); }

    /** Instance name -> ObjectProperties. */
    public Hashtable getObjectPropertyHash()
    {
        return objectProps;
    }

    public String getSelectedInstanceName()
    {
        return selected;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        if (e.getValueIsAdjusting())
            return;
        updateChangedProperties();
        selected = (String)instances.getSelectedValue();
        showPropertiesForSelectedInstance();
    }

    /** Clears the properties set on the selected instance. */
    public void actionPerformed(ActionEvent e)
    {
        if (selected != null)
        {
            objectProps.remove(selected);
            showPropertiesForSelectedInstance();
        }
    }

    public void showPropertiesForSelectedInstance()
    {
        panel.removeAll();
        if (selected != null)
        {
            sheet = new PropertyPanel();
            sheet.setClassName((String)FilterVariables.instanceHash.get(selected));
            sheet.setInstName(selected);
            ObjectProperties op = (ObjectProperties)objectProps.get(selected);
            sheet.setModifiedProps(op == null ? null : op.getProperties());
            sheet.showing(null);
            panel.add(sheet.getPanel(), BorderLayout.CENTER);
        }
        panel.revalidate();
        panel.repaint();
    }

    /** Takes the properties changed on the sheet into the selected instance's ObjectProperties. */
    public void updateChangedProperties()
    {
        PropertyMaintainer m = sheet == null ? null : sheet.getPropertyMaintainer();
        if (selected == null || !(m instanceof BeanPropertyMaintainer))
            return;
        Vector changed = ((BeanPropertyMaintainer)m).getPropertyChangedVec();
        if (changed.size() == 0)
            return;
        Hashtable descs = m.getWrapper().getClassDetails().getPropertyDescHt();
        Vector rows = new Vector();
        for (int i = 0; i < changed.size(); i++)
        {
            Object[] pair = (Object[])changed.elementAt(i);
            PropertyDescriptor pd = (PropertyDescriptor)descs.get(pair[0]);
            rows.addElement(new Object[] { pair[0], pair[1], new Integer(i), pd == null ? null : pd.getPropertyType() });
        }
        ObjectProperties op = new ObjectProperties();
        op.setClassName((String)FilterVariables.instanceHash.get(selected));
        op.setInstanceName(selected);
        op.setProperties(rows);
        objectProps.put(selected, op);
    }
}
