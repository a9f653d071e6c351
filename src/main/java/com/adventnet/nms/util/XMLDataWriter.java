package com.adventnet.nms.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Writes a tree of XMLNode as an XML document; the constructor does the writing. Elements are
 * indented by depth, attribute values and text are escaped, type-4 nodes are written as
 * comments and type-3 nodes as text. A write error throws an IllegalStateException.
 */
public class XMLDataWriter
{
    public XMLDataWriter(String fileName, XMLNode root)
    {
        this(fileName, root, null);
    }

    /**
     * With a dtd name, a DOCTYPE line names it as the system identifier of the root element.
     */
    public XMLDataWriter(String fileName, XMLNode root, String dtd)
    {
        Writer out = null;
        try
        {
            // UTF-8 matches the encoding the declaration names.
            out = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
            write(out, root, dtd);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Error writing XML file " + fileName + " : " + e.getMessage());
        }
        finally
        {
            try
            {
                if (out != null)
                    out.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * The writer is flushed but not closed; the caller keeps it.
     */
    public XMLDataWriter(Writer out, XMLNode root)
    {
        try
        {
            write(out, root, null);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Error writing XML : " + e.getMessage());
        }
    }

    private void write(Writer out, XMLNode root, String dtd) throws IOException
    {
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        if (dtd != null)
            out.write("<!DOCTYPE " + root.getNodeName() + " SYSTEM \"" + dtd + "\">\n");
        writeNode(out, root, "");
        out.flush();
    }

    private void writeNode(Writer out, XMLNode node, String indent) throws IOException
    {
        if (node.getNodeType() == 4)
        {
            // Comment text goes out unescaped, since entities mean nothing inside a comment.
            out.write(indent + "<!--" + node.getNodeValue() + "-->\n");
            return;
        }
        // Every type other than 1 and 4, type 3 included, is written as escaped text on its own
        // indented line; the reader trims that padding away again.
        if (node.getNodeType() != 1)
        {
            out.write(indent + escape(node.getNodeValue()) + "\n");
            return;
        }
        out.write(indent + "<" + node.getNodeName());
        // Attributes come out in Hashtable order, not the order they were read in.
        for (Enumeration e = node.getAttributeList().keys(); e.hasMoreElements();)
        {
            String name = (String) e.nextElement();
            out.write(" " + name + "=\"" + escape(String.valueOf(node.getAttribute(name))) + "\"");
        }
        Vector children = node.getChildNodes();
        // An element without children is written self-closing.
        if (children.size() == 0)
        {
            out.write("/>\n");
            return;
        }
        out.write(">\n");
        for (int i = 0; i < children.size(); i++)
            writeNode(out, (XMLNode) children.elementAt(i), indent + "    ");
        out.write(indent + "</" + node.getNodeName() + ">\n");
    }

    /** The text with &, <, > and " written as XML entities; "" for null. */
    public static String escape(String s)
    {
        // Apostrophes stay as they are; attribute values are always written inside double quotes.
        if (s == null)
            return "";
        StringBuffer buf = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
