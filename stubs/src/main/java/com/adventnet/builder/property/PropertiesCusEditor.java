// Stand-in for the builder tool's Properties editor: a table of key / value pairs whose edits
// are handed to the property editor it serves as custom editor for.
package com.adventnet.builder.property;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditor;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class PropertiesCusEditor extends JPanel implements TableModelListener
{
    private PropertyEditor editor;
    private DefaultTableModel model = new DefaultTableModel(new Object[] { "Key", "Value" }, 0);
    private boolean loading;

    public PropertiesCusEditor(JFrame owner)
    {
        super(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        JButton add = new JButton("Add");
        add.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                model.addRow(new Object[] { "", "" });
            }
        });
        JPanel p = new JPanel();
        p.add(add);
        add(p, BorderLayout.SOUTH);
        model.addTableModelListener(this);
    }

    /** Shows the editor's Properties value; edits are set back on it. */
    public void setEditor(PropertyEditor editor)
    {
        this.editor = editor;
        loading = true;
        model.setRowCount(0);
        Properties p = (Properties)editor.getValue();
        if (p != null)
            for (Enumeration e = p.keys(); e.hasMoreElements(); )
            {
                Object k = e.nextElement();
                model.addRow(new Object[] { k, p.get(k) });
            }
        loading = false;
    }

    public void tableChanged(TableModelEvent e)
    {
        if (loading || editor == null)
            return;
        Properties p = new Properties();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            String k = String.valueOf(model.getValueAt(i, 0)).trim();
            if (!k.equals(""))
                p.put(k, String.valueOf(model.getValueAt(i, 1)));
        }
        editor.setValue(p);
    }
}
