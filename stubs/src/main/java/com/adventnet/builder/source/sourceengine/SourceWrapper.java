// Part of the builder tool stand-in: the class under generation (package, imports, class name,
// implemented interfaces, fields and methods), put together as Java source.
package com.adventnet.builder.source.sourceengine;

import java.util.Hashtable;
import java.util.Vector;

public class SourceWrapper
{
    private String packageName;
    private String className;
    private String access = "public";
    private Vector imports = new Vector();
    private Vector interfaces = new Vector();
    private Vector variables = new Vector();
    private Vector methodNames = new Vector();
    private Hashtable methods = new Hashtable();

    public void setPackageName(String name) { packageName = name; }
    public void setClassName(String name) { className = name; }
    public void setAccessSpecifier(String access) { this.access = access; }

    public void addImports(String imp)
    {
        if (!imports.contains(imp))
            imports.addElement(imp);
    }

    public void addImplements(String iface)
    {
        if (!interfaces.contains(iface))
            interfaces.addElement(iface);
    }

    /** A field: its declaration (without ';') and a comment. */
    public void addVariables(String name, String declaration, String comment)
    {
        variables.addElement("// " + comment.trim() + "\n" + declaration + ";");
    }

    /** The method of that name, made with header and body the first time. */
    public MethodWrapper getMethodWrapper(String name, String header, String body)
    {
        MethodWrapper m = (MethodWrapper)methods.get(name);
        if (m == null)
        {
            m = new MethodWrapper(header, body);
            methods.put(name, m);
            methodNames.addElement(name);
        }
        return m;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        if (packageName != null && !packageName.trim().equals(""))
            sb.append("package ").append(packageName.trim()).append(";\n\n");
        for (int i = 0; i < imports.size(); i++)
            sb.append("import ").append(imports.elementAt(i)).append(";\n");
        if (className != null)
        {
            sb.append("\n").append(access).append(" class ").append(className);
            for (int i = 0; i < interfaces.size(); i++)
                sb.append(i == 0 ? " implements " : ", ").append(interfaces.elementAt(i));
            sb.append("\n{\n");
        }
        for (int i = 0; i < variables.size(); i++)
            sb.append(variables.elementAt(i)).append("\n");
        for (int i = 0; i < methodNames.size(); i++)
            sb.append("\n").append(methods.get(methodNames.elementAt(i)));
        if (className != null)
            sb.append("}\n");
        return sb.toString();
    }
}
