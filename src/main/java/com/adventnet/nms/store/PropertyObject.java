package com.adventnet.nms.store;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The base of the stored data objects (managed objects, events, alerts, map objects): the values
 * of the object are kept as string properties under the names their classes declare with
 * define; any other property set on the object is a user property. getProperties gives both.
 * A name declared with a trailing "*" is a list property: a live Vector of strings (list(name)),
 * given as one property of tab separated values.
 */
public abstract class PropertyObject implements DBInterface, Serializable, Cloneable
{
    /**
     * Declared names by class name, shared by all instances. A second define for the same class
     * replaces its earlier list.
     */
    private static Hashtable declared = new Hashtable();

    protected Properties props = new Properties();
    protected Properties userProps = new Properties();
    protected Hashtable lists = new Hashtable();

    /** Declares the (space separated) property names of a class. */
    protected static void define(Class c, String names)
    {
        Vector v = new Vector();
        java.util.StringTokenizer st = new java.util.StringTokenizer(names);
        while (st.hasMoreTokens()) v.addElement(st.nextToken());
        declared.put(c.getName(), v);
    }

    /** True when some class of this object declares the property. */
    protected boolean isOwnProperty(String name)
    {
        // A list property counts as own whether it is asked for by its plain name or with the
        // trailing "*".
        return isDeclared(name) || isDeclared(name + "*");
    }

    private boolean isDeclared(String name)
    {
        // Walks up the superclasses, so a subclass also owns the names its parents declare.
        for (Class c = getClass(); c != null; c = c.getSuperclass())
        {
            Vector v = (Vector) declared.get(c.getName());
            if (v != null && v.contains(name)) return true;
        }
        return false;
    }

    /** The live Vector of a list property. */
    protected Vector list(String name)
    {
        Vector v = (Vector) lists.get(name);
        // Created on first use, so even a read adds an empty list; getProperties leaves empty
        // lists out.
        if (v == null) lists.put(name, v = new Vector());
        return v;
    }

    protected String get(String name)
    {
        return props.getProperty(name);
    }

    protected void set(String name, String value)
    {
        // A null value removes the property, because Properties cannot hold null.
        if (value == null) props.remove(name);
        else props.put(name, value);
    }

    protected void set(String name, long value)
    {
        props.put(name, String.valueOf(value));
    }

    protected void set(String name, boolean value)
    {
        props.put(name, String.valueOf(value));
    }

    protected long getLong(String name, long def)
    {
        String v = props.getProperty(name);
        if (v == null) return def;
        try
        {
            // Surrounding spaces are ignored; a value that is not a whole number gives def.
            return Long.parseLong(v.trim());
        }
        catch (NumberFormatException e)
        {
            return def;
        }
    }

    protected int getInt(String name, int def)
    {
        // The cast keeps the low 32 bits: a stored 4294967297 gives 1.
        return (int) getLong(name, def);
    }

    protected boolean getBool(String name, boolean def)
    {
        String v = props.getProperty(name);
        // Any value other than "true", in any case, gives false; only a missing value gives def.
        return v == null ? def : v.trim().equalsIgnoreCase("true");
    }

    /** All the properties of the object, a new Properties each call. */
    public Properties getProperties()
    {
        Properties p = new Properties();
        // User properties go in first, so an own property of the same name overwrites them.
        p.putAll(userProps);
        p.putAll(props);
        for (Enumeration e = lists.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            Vector v = (Vector) lists.get(name);
            StringBuffer sb = new StringBuffer();
            // Tab separated: a list of "a" and "b" gives "a\tb".
            for (int i = 0; i < v.size(); i++) sb.append(i == 0 ? "" : "\t").append(v.elementAt(i));
            // An empty list gives no property at all.
            if (v.size() > 0) p.put(name, sb.toString());
        }
        return p;
    }

    /** Sets each property of p: declared ones as values of the object, others as user properties. */
    public void setProperties(Properties p)
    {
        if (p == null) return;
        for (Enumeration e = p.keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            Object value = p.get(name);
            if (value == null) continue;
            // Checked before isOwnProperty, which also accepts a list name, so a list is split
            // rather than kept as one string.
            if (isDeclared(name + "*"))
            {
                Vector v = list(name);
                // The list is replaced, not appended to.
                v.removeAllElements();
                // StringTokenizer drops empty values: "a\t\tb" gives the two items a and b.
                java.util.StringTokenizer st = new java.util.StringTokenizer(value.toString(), "\t");
                while (st.hasMoreTokens()) v.addElement(st.nextToken());
            }
            else if (isOwnProperty(name)) props.put(name, value.toString());
            else userProps.put(name, value.toString());
        }
    }

    public Properties getUserProperties()
    {
        // A copy, so changing it leaves the object unchanged.
        return (Properties) userProps.clone();
    }

    public String getUserProperty(String key)
    {
        return userProps.getProperty(key);
    }

    public void setUserProperty(String key, String value)
    {
        // A null key is ignored; a null value removes the property.
        if (key == null) return;
        if (value == null) userProps.remove(key);
        else userProps.put(key, value);
    }

    public String removeUserProperty(String key)
    {
        return (String) userProps.remove(key);
    }

    /** A copy of the object with its own copies of the properties. */
    public Object clone()
    {
        try
        {
            PropertyObject o = (PropertyObject) super.clone();
            // super.clone copies only the references, so each table is copied to keep the clone
            // independent.
            o.props = (Properties) props.clone();
            o.userProps = (Properties) userProps.clone();
            o.lists = new Hashtable();
            for (Enumeration e = lists.keys(); e.hasMoreElements();)
            {
                Object name = e.nextElement();
                // Each list Vector is cloned too; its strings are shared, as strings cannot
                // change.
                o.lists.put(name, ((Vector) lists.get(name)).clone());
            }
            return o;
        }
        catch (CloneNotSupportedException e)
        {
            // Not reached, as the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }

    /** The serialized form of the object. */
    public byte[] encodeObj()
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            // The order props, userProps, lists must match the reads in decodeObj.
            out.writeObject(props);
            out.writeObject(userProps);
            out.writeObject(lists);
            out.close();
            return bos.toByteArray();
        }
        catch (IOException e)
        {
            return new byte[0];
        }
    }

    /** Sets the properties from the serialized form encodeObj made. */
    public void decodeObj(byte[] bytes)
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // Read in the same order encodeObj wrote them.
            props = (Properties) in.readObject();
            userProps = (Properties) in.readObject();
            lists = (Hashtable) in.readObject();
            in.close();
        }
        catch (Exception e)
        {
            System.err.println("Cannot decode " + getClass().getName() + " : " + e);
        }
    }
}
