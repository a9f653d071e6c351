// Stand-in for the studio's property code helper: the Java text that sets a wizard property
// ({name, value, order, type}) on an instance. A value "~name$VARIABLE" stands for the variable
// name, "text$LITERAL_STRING" for the string "text"; other values are written as literals of
// the property's type.
package com.adventnet.studio.filters;

public class SourceGeneratorAPI
{
    private SourceGeneratorAPI()
    {
    }

    /** The Java expression of the property's value. */
    public static String getStringValueForProperty(Object[] property, String instanceName, String className)
    {
        String v = String.valueOf(property[1]);
        Class type = property.length > 3 && property[3] instanceof Class ? (Class)property[3] : String.class;
        if (v.endsWith("$VARIABLE"))
        {
            v = v.substring(0, v.length() - 9);
            return v.startsWith("\\~") ? v.substring(2) : (v.startsWith("~") ? v.substring(1) : v);
        }
        if (v.endsWith("$LITERAL_STRING"))
            return quote(v.substring(0, v.length() - 15));
        if (type == String.class)
            return quote(v);
        if (type == char.class || type == Character.class)
            return "'" + (v.length() > 0 ? v.substring(0, 1) : " ") + "'";
        if (type == long.class || type == Long.class)
            return v + "L";
        if (type == float.class || type == Float.class)
            return v + "F";
        return v;
    }

    /** The statement instanceName.setName(value); for the property. */
    public static String getCodeForProperty(Object[] property, String instanceName, String className)
    {
        String name = String.valueOf(property[0]);
        return instanceName + ".set" + Character.toUpperCase(name.charAt(0)) + name.substring(1) + "("
            + getStringValueForProperty(property, instanceName, className) + ");";
    }

    private static String quote(String s)
    {
        return "\"" + s.replaceAll("\\\\", "\\\\\\\\").replaceAll("\"", "\\\\\"") + "\"";
    }
}
