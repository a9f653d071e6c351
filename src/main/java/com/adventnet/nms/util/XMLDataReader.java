package com.adventnet.nms.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Parses an XML file, URL or stream into a tree of XMLNode. Elements become type-1 nodes with
 * their attributes; with readComments set, comments are kept as type-4 nodes, and text other
 * than white space is kept as type-3 nodes. A DTD named by the document is read when it exists
 * and skipped otherwise. A document that cannot be read or parsed throws an
 * IllegalArgumentException that names the source.
 */
public class XMLDataReader
{
    private XMLNode rootNode = null;
    private boolean readComments = false;

    public XMLDataReader(String fileOrUrl)
    {
        this(fileOrUrl, false, false);
    }

    public XMLDataReader(String fileOrUrl, boolean validate)
    {
        this(fileOrUrl, validate, false);
    }

    public XMLDataReader(String fileOrUrl, boolean validate, boolean readComments)
    {
        this.readComments = readComments;
        InputSource source = null;
        try
        {
            File file = new File(fileOrUrl);
            // A name that is no existing file and has ":/" after its second character is read as a
            // URL; "C:/x.xml" has it at index 1 and stays a file path.
            if (!file.exists() && fileOrUrl.indexOf(":/") > 1)
                source = new InputSource(new URL(fileOrUrl).toString());
            else
                source = new InputSource(file.toURI().toString());
            rootNode = parse(source, validate);
        }
        catch (Exception e)
        {
            // Every failure, I/O or parsing, becomes this unchecked exception naming the source.
            throw new IllegalArgumentException("Error reading XML " + fileOrUrl + " : " + e.getMessage());
        }
    }

    public XMLDataReader(InputStream in)
    {
        try
        {
            // A stream has no location for relative DTD paths, and its comments are never kept.
            rootNode = parse(new InputSource(in), false);
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("Error reading XML stream : " + e.getMessage());
        }
    }

    private XMLNode parse(InputSource source, boolean validate) throws Exception
    {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validate);
        // Comments dropped here never reach toXMLNode, so readComments decides both steps.
        factory.setIgnoringComments(!readComments);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver()
        {
            public InputSource resolveEntity(String publicId, String systemId)
            {
                try
                {
                    // A DTD that exists as a local file is left to the parser (null means default
                    // resolution); any other, including non-file URLs that make File throw, is
                    // read as empty, so a missing DTD does not fail the parse.
                    if (systemId != null && new File(new URL(systemId).toURI()).exists())
                        return null;
                }
                catch (Exception e)
                {
                }
                return new InputSource(new ByteArrayInputStream(new byte[0]));
            }
        });
        Document doc = builder.parse(source);
        // Only the document element is converted; comments and processing instructions outside it
        // are lost.
        return toXMLNode(doc.getDocumentElement());
    }

    private XMLNode toXMLNode(Element element)
    {
        XMLNode node = new XMLNode();
        node.setNodeType(1);
        node.setNodeName(element.getNodeName());
        node.setAttributeList(getAttributeList(element));
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE)
            {
                node.addChildNode(toXMLNode((Element) child));
            }
            else if (child.getNodeType() == Node.COMMENT_NODE && readComments)
            {
                XMLNode comment = new XMLNode();
                comment.setNodeType(4);
                comment.setNodeValue(child.getNodeValue());
                node.addChildNode(comment);
            }
            else if ((child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE)
                     && child.getNodeValue().trim().length() > 0)
            {
                XMLNode text = new XMLNode();
                text.setNodeType(3);
                text.setNodeValue(child.getNodeValue().trim());
                node.addChildNode(text);
            }
        }
        return node;
    }

    /**
     * The attributes of an element as name to value; an element without attributes gives an
     * empty table.
     */
    public static Hashtable getAttributeList(Element element)
    {
        // Hashtable keeps no order, so attributes lose their document order.
        Hashtable table = new Hashtable();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++)
        {
            Node attr = attributes.item(i);
            table.put(attr.getNodeName(), attr.getNodeValue());
        }
        return table;
    }

    public XMLNode getRootNode()
    {
        return rootNode;
    }

    public Vector getRootChildNodes()
    {
        return getRootChildNodes(false);
    }

    /**
     * The children of the root node; with elementsOnly set, only the element (type 1) children.
     */
    public Vector getRootChildNodes(boolean elementsOnly)
    {
        // Unfiltered, this is the root's own vector, so changes to it change the tree; the
        // filtered result is a new vector.
        Vector all = rootNode.getChildNodes();
        if (!elementsOnly)
            return all;
        Vector elements = new Vector();
        for (int i = 0; i < all.size(); i++)
        {
            if (((XMLNode) all.elementAt(i)).getNodeType() == 1)
                elements.addElement(all.elementAt(i));
        }
        return elements;
    }

    /**
     * Depth-first search from node for the first node whose ID attribute equals id; null when
     * there is none.
     */
    public XMLNode searchNodeForId(String id, XMLNode node)
    {
        if (node == null)
            return null;
        // A null id matches nothing, yet the whole tree is still walked.
        if (id != null && id.equals(node.getAttribute("ID")))
            return node;
        Vector children = node.getChildNodes();
        for (int i = 0; i < children.size(); i++)
        {
            XMLNode found = searchNodeForId(id, (XMLNode) children.elementAt(i));
            if (found != null)
                return found;
        }
        return null;
    }
}
