// Stand-in for the builder tool's property converter: the text form of a property value, through
// the JDK's property editors where one exists for the type.
package com.adventnet.builder.property;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

public class PropertyConvertor
{
    private PropertyConvertor()
    {
    }

    public static String getStringRepresentation(Class type, Object value)
    {
        if (value == null)
            return "null";
        PropertyEditor ed = type == null ? null : PropertyEditorManager.findEditor(type);
        if (ed != null)
        {
            try
            {
                ed.setValue(value);
                String s = ed.getAsText();
                if (s != null)
                    return s;
            }
            catch (RuntimeException e)
            {
            }
        }
        return value.toString();
    }

    /** The value of type for text, null when the text cannot be converted. */
    public static Object getObject(Class type, String text)
    {
        if (type == String.class || type == Object.class)
            return text;
        PropertyEditor ed = PropertyEditorManager.findEditor(type);
        if (ed == null)
            return null;
        try
        {
            ed.setAsText(text);
            return ed.getValue();
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }
}
