package com.adventnet.nms.tools.confchanges;

import java.io.FileOutputStream;


import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM edits used by the configuration upgrade. Nodes given from a change file (another document)
 * are matched in the target by tag name and attributes, and imported before they are added.
 */
public class XMLUtil
{
	private XMLUtil()
	{
	}

	/**
	 * An existing value is kept, so running the upgrade twice does not overwrite it.
	 */
	public static Node addAttribute(Element el, String name, String value)
	{
		if(!el.hasAttribute(name))
		{
			el.setAttribute(name, value);
		}
		return el;
	}

	/**
	 * Sets the value, adding the attribute when it is missing.
	 */
	public static Node modifyAttribute(Element el, String name, String value)
	{
		el.setAttribute(name, value);
		return el;
	}

	public static Node removeAttribute(Element el, String name)
	{
		el.removeAttribute(name);
		return el;
	}

	public static Node addChild(Node parent, Node child)
	{
		return addChild(parent, child, false);
	}

	/**
	 * Appends the child, or puts it before the first child when first is true.
	 */
	public static Node addChild(Node parent, Node child, boolean first)
	{
		// A node from the change file is deep-imported into the target document, and the given
		// node stays in its own document.
		child = own(parent, child);
		// With first set on a parent that has no children, the child is simply appended.
		if(first && parent.getFirstChild() != null)
		{
			parent.insertBefore(child, parent.getFirstChild());
		}
		else
		{
			parent.appendChild(child);
		}
		return parent;
	}

	/**
	 * Removes every child of parent that matches the given node.
	 */
	public static Node removeChild(Node parent, Node like)
	{
		NodeList list = parent.getChildNodes();
		// The NodeList is live. Walking backwards keeps the indexes of the children still to be
		// checked.
		for(int i = list.getLength() - 1; i >= 0; i--)
		{
			if(matches(list.item(i), like))
			{
				parent.removeChild(list.item(i));
			}
		}
		return parent;
	}

	/**
	 * Replaces the first child of parent that matches oldNode by newNode.
	 */
	public static Node replaceNode(Node parent, Node oldNode, Node newNode)
	{
		Node found = find(parent, oldNode);
		// When nothing matches, the document is left unchanged. The same holds for insertNode.
		if(found != null)
		{
			parent.replaceChild(own(parent, newNode), found);
		}
		return parent;
	}

	/**
	 * Inserts newNode right after the first child of parent that matches previousNode.
	 */
	public static Node insertNode(Node parent, Node previousNode, Node newNode)
	{
		Node found = find(parent, previousNode);
		if(found != null)
		{
			// When the match is the last child, getNextSibling is null and insertBefore appends.
			parent.insertBefore(own(parent, newNode), found.getNextSibling());
		}
		return parent;
	}

	/**
	 * Writes the document (of any DOM implementation) as UTF-8, keeping its DOCTYPE system id.
	 */
	public static void saveFile(String fileName, Document doc) throws Exception
	{
		// The declared encoding must match the getBytes charset below.
		StringBuffer buf = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		if(doc.getDoctype() != null && doc.getDoctype().getSystemId() != null)
		{
			// The root tag names the DOCTYPE, and only the system id is written.
			buf.append("<!DOCTYPE ").append(doc.getDocumentElement().getTagName()).append(" SYSTEM \"").append(doc.getDoctype().getSystemId()).append("\">\n");
		}
		NodeList top = doc.getChildNodes();
		for(int i = 0; i < top.getLength(); i++)
		{
			// The DOCTYPE node is skipped because it was already written above.
			if(top.item(i).getNodeType() != Node.DOCUMENT_TYPE_NODE)
			{
				write(top.item(i), buf);
			}
		}
		// The whole document is built in memory first, so an error while building leaves the
		// existing file untouched.
		FileOutputStream out = new FileOutputStream(fileName);
		try
		{
			out.write(buf.append('\n').toString().getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
	}

	private static void write(Node node, StringBuffer buf)
	{
		switch(node.getNodeType())
		{
			case Node.ELEMENT_NODE:
				buf.append('<').append(node.getNodeName());
				NamedNodeMap atts = node.getAttributes();
				for(int i = 0; i < atts.getLength(); i++)
				{
					buf.append(' ').append(atts.item(i).getNodeName()).append("=\"").append(escape(atts.item(i).getNodeValue(), true)).append('"');
				}
				NodeList children = node.getChildNodes();
				// An element with no children is written as a self-closing tag.
				if(children.getLength() == 0)
				{
					buf.append("/>");
					break;
				}
				buf.append('>');
				for(int i = 0; i < children.getLength(); i++)
				{
					write(children.item(i), buf);
				}
				buf.append("</").append(node.getNodeName()).append('>');
				break;
			case Node.TEXT_NODE:
				buf.append(escape(node.getNodeValue(), false));
				break;
			case Node.CDATA_SECTION_NODE:
				// CDATA and comment contents are written unescaped, as they are.
				buf.append("<![CDATA[").append(node.getNodeValue()).append("]]>");
				break;
			case Node.COMMENT_NODE:
				buf.append("<!--").append(node.getNodeValue()).append("-->");
				break;
			case Node.PROCESSING_INSTRUCTION_NODE:
				buf.append("<?").append(node.getNodeName()).append(' ').append(node.getNodeValue()).append("?>");
				break;
			// Entity references and other node types are left out of the output.
			default:
				break;
		}
	}

	private static String escape(String text, boolean attribute)
	{
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if(c == '&') buf.append("&amp;");
			else if(c == '<') buf.append("&lt;");
			else if(c == '>') buf.append("&gt;");
			else if(c == '"' && attribute) buf.append("&quot;");
			else buf.append(c);
		}
		return buf.toString();
	}

	private static Node own(Node parent, Node node)
	{
		Document doc = parent.getOwnerDocument();
		if(node.getOwnerDocument() != doc)
		{
			node = doc.importNode(node, true);
		}
		return node;
	}

	private static Node find(Node parent, Node like)
	{
		if(like == null)
		{
			return null;
		}
		NodeList list = parent.getChildNodes();
		for(int i = 0; i < list.getLength(); i++)
		{
			if(matches(list.item(i), like))
			{
				return list.item(i);
			}
		}
		return null;
	}

	/**
	 * An element matches when it has the same tag and every attribute of the pattern with the
	 * same value.
	 */
	private static boolean matches(Node node, Node like)
	{
		// Only elements match, so text and comment children are never removed or replaced.
		if(node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals(like.getNodeName()))
		{
			return false;
		}
		// The pattern's attributes must all be present with the same values, and the target may
		// have more. For example, <param name="x"/> matches <param name="x" value="1"/>, but not
		// <param/>.
		NamedNodeMap atts = like.getAttributes();
		for(int i = 0; atts != null && i < atts.getLength(); i++)
		{
			Node att = atts.item(i);
			if(!att.getNodeValue().equals(((Element)node).getAttribute(att.getNodeName())))
			{
				return false;
			}
		}
		return true;
	}
}
