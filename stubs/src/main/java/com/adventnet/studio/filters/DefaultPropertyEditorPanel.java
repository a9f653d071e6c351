// Stand-in for the studio's method value editor: edits a property value written as a Java
// expression (e.g. a method call on the trap PDU), with its type.
package com.adventnet.studio.filters;

import com.adventnet.beans.panels.CardInterface;
import com.adventnet.builder.property.AdvancedPropertyEditor;
import com.adventnet.studio.services.filters.PropertyEditorInterface;

import java.awt.GridLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DefaultPropertyEditorPanel extends JPanel implements PropertyEditorInterface, CardInterface
{
    private static final String[] TYPES = { "String", "int", "long", "boolean", "Object" };
    private static boolean propertySourceInitiated;

    private JTextField value = new JTextField(30);
    private JComboBox type = new JComboBox(TYPES);
    private AdvancedPropertyEditor editor;

    public DefaultPropertyEditorPanel()
    {
        super(new GridLayout(2, 2, 5, 5));
        add(new JLabel("Value (Java expression)"));
        add(value);
        add(new JLabel("Type"));
        add(type);
    }

    /** Whether a property source generation is under way (the editor then shows its result). */
    public static void setPropertySourceInitiated(boolean flag)
    {
        propertySourceInitiated = flag;
    }

    /** values[0]: the value, values[1]: its type. */
    public void setValues(String[] values)
    {
        if (values == null)
            return;
        if (values.length > 0 && values[0] != null)
            value.setText(values[0]);
        if (values.length > 1 && values[1] != null)
            type.setSelectedItem(values[1]);
    }

    public String[] getValues()
    {
        return new String[] { value.getText(), getCurrentType() };
    }

    public String getCurrentType()
    {
        return (String)type.getSelectedItem();
    }

    public void setAdvancedPropertyEditor(AdvancedPropertyEditor editor)
    {
        this.editor = editor;
    }

    /** Takes the text put on the clipboard by a property source generation, when one ran. */
    public void updateEditor()
    {
        if (!propertySourceInitiated)
            return;
        try
        {
            Object s = java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
            if (s != null)
                value.setText(s.toString().trim());
        }
        catch (Exception e)
        {
        }
    }

    public void initialize(Object[] args)
    {
    }

    public void show(Object[] args)
    {
    }

    public void disappear()
    {
    }

    public void destroy()
    {
    }
}
