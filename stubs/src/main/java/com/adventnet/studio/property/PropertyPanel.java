// Stand-in for the studio's property sheet: shows the writable properties of a new instance of a
// class in a table; edited values go to the bean through a BeanPropertyMaintainer, which keeps
// the list of changed properties.
package com.adventnet.studio.property;

import com.adventnet.builder.framework.utils.errorhandling.StatusAndErrorInterface;
import com.adventnet.builder.property.BeanPropertyMaintainer;
import com.adventnet.builder.property.BeanWrapper;
import com.adventnet.builder.property.PropertyConvertor;
import com.adventnet.builder.property.PropertyMaintainer;
import com.adventnet.studio.filters.FilterVariables;

import java.awt.BorderLayout;
import java.beans.PropertyDescriptor;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class PropertyPanel
{
    private String className;
    private String instName;
    private Vector modified;
    private BeanPropertyMaintainer maintainer;
    private JPanel panel = new JPanel(new BorderLayout());

    /** The class, or null when it cannot be loaded. */
    public Class loadClassForShowing(String name)
    {
        try
        {
            return FilterVariables.getLoadedClass(name);
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    public void setClassName(String name)
    {
        className = name;
    }

    public void setInstName(String name)
    {
        instName = name;
    }

    /** Properties set before: rows {name, value, ...} applied when the sheet is built. */
    public void setModifiedProps(Vector props)
    {
        modified = props;
    }

    /** Builds the sheet; problems go to the handler. */
    public void showing(StatusAndErrorInterface handler)
    {
        panel.removeAll();
        try
        {
            Class c = loadClassForShowing(className);
            if (c == null)
                throw new ClassNotFoundException(className);
            maintainer = new BeanPropertyMaintainer(new BeanWrapper(c.newInstance()));
            for (int i = 0; modified != null && i < modified.size(); i++)
            {
                Object[] row = (Object[])modified.elementAt(i);
                maintainer.setPropertyValue(row[0].toString(), row[1]);
            }
        }
        catch (Exception e)
        {
            maintainer = null;
            panel.add(new JLabel("No properties for " + className), BorderLayout.CENTER);
            if (handler != null)
                handler.showErrorMessage("Cannot show the properties of " + className, e);
            return;
        }
        final BeanWrapper w = maintainer.getWrapper();
        DefaultTableModel model = new DefaultTableModel(new Object[] { "Property", "Value" }, 0) {
            public boolean isCellEditable(int row, int col)
            {
                return col == 1;
            }

            public void setValueAt(Object value, int row, int col)
            {
                super.setValueAt(value, row, col);
                maintainer.setPropertyValue((String)getValueAt(row, 0), value);
            }
        };
        for (Enumeration e = w.getClassDetails().getPropertyDescHt().elements(); e.hasMoreElements(); )
        {
            PropertyDescriptor pd = (PropertyDescriptor)e.nextElement();
            if (!FilterVariables.isPropertyShown(className, pd.getName()))
                continue;
            Object value = null;
            try
            {
                value = pd.getReadMethod().invoke(w.getBean(), new Object[0]);
            }
            catch (Exception ex)
            {
            }
            model.addRow(new Object[] { pd.getName(), PropertyConvertor.getStringRepresentation(pd.getPropertyType(), value) });
        }
        if (instName != null)
            panel.add(new JLabel(instName), BorderLayout.NORTH);
        panel.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        panel.revalidate();
    }

    public JPanel getPanel()
    {
        return panel;
    }

    /** The maintainer of the shown bean (null before showing or when it failed). */
    public PropertyMaintainer getPropertyMaintainer()
    {
        return maintainer;
    }
}
