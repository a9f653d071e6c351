package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Helpers of the fault module's configuration files (XML elements whose attributes are the
 * settings) and of the encoded forms of the configuration sent between server and clients.
 */
public class ConfXML
{
    /** The element children of the root of the file (none when the file is missing). */
    public static Vector elements(String file)
    {
        Vector result = new Vector();
        // A missing file gives an empty list rather than an error.
        if (!new File(file).exists()) return result;
        return elements(new XMLDataReader(file).getRootNode());
    }

    /** The element children of the root of the file, read from the code base of the applet when given. */
    public static Vector elements(String file, java.applet.Applet applet)
    {
        // Without an applet, the file is read from the local file system.
        if (applet == null) return elements(file);
        try
        {
            java.io.InputStream in = new java.net.URL(applet.getCodeBase(), file).openStream();
            Vector result = elements(new XMLDataReader(in).getRootNode());
            in.close();
            return result;
        }
        catch (Exception e)
        {
            // Any failure, such as a bad URL, an unreachable server or an unreadable document,
            // gives an empty list.
            System.err.println("Cannot read " + file + " from " + applet.getCodeBase() + " : " + e);
            return new Vector();
        }
    }

    public static Vector elements(XMLNode node)
    {
        Vector result = new Vector();
        Vector children = node.getChildNodes();
        for (int i = 0; children != null && i < children.size(); i++)
        {
            XMLNode child = (XMLNode) children.elementAt(i);
            // Type 1 is the element type that element() also sets; text and other children are
            // skipped.
            if (child.getNodeType() == 1) result.addElement(child);
        }
        return result;
    }

    public static Properties attributes(XMLNode node)
    {
        Properties p = new Properties();
        Hashtable attrs = node.getAttributeList();
        for (Enumeration e = attrs.keys(); e.hasMoreElements();)
        {
            Object k = e.nextElement();
            // Values are stored as strings because Properties.getProperty returns null for a value
            // that is not a String.
            p.put(k, String.valueOf(attrs.get(k)));
        }
        return p;
    }

    public static XMLNode element(String name, Properties attrs)
    {
        XMLNode node = new XMLNode();
        node.setNodeName(name);
        node.setNodeType(1);
        if (attrs != null)
        {
            for (Enumeration e = attrs.keys(); e.hasMoreElements();)
            {
                Object k = e.nextElement();
                // Keys are cast to String, so a non-String key throws ClassCastException.
                node.setAttribute((String) k, attrs.get(k));
            }
        }
        return node;
    }

    public static void write(String file, XMLNode root)
    {
        // The writer writes the file when it is constructed.
        new XMLDataWriter(file, root);
    }

    public static byte[] encode(Object obj)
    {
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(obj);
            out.close();
            return bos.toByteArray();
        }
        catch (IOException e)
        {
            // An object that cannot be serialized is reported unchecked, so callers need not catch
            // IOException.
            throw new IllegalArgumentException("Cannot encode " + obj + " : " + e);
        }
    }

    public static Object decode(byte[] bytes) throws IOException
    {
        try
        {
            // The bytes must come from encode(), and the class of the object must be loadable on
            // this side.
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        }
        catch (ClassNotFoundException e)
        {
            // A class missing on this side is reported as an IOException.
            throw new IOException(e.toString());
        }
    }

    /** An action of the class named by its "className" attribute, with the other attributes as settings. */
    public static FilterAction action(XMLNode node) throws Exception
    {
        Properties p = attributes(node);
        // className is removed before the rest are given as settings, so the action never receives
        // it. The class needs a public no-argument constructor.
        FilterAction act = (FilterAction) Class.forName((String) p.remove("className")).newInstance();
        act.setProperties(p);
        return act;
    }

    public static XMLNode actionElement(String name, FilterAction act)
    {
        XMLNode node = element(name, act.getProperties());
        // className is set after the settings, so it overrides any setting of that name. action()
        // reverses this.
        node.setAttribute("className", act.getClass().getName());
        return node;
    }
}
