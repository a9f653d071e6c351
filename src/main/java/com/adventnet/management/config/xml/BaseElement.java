package com.adventnet.management.config.xml;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * An element of the configuration XML (tasks, devices, attributes, results, templates): a
 * wrapper of a DOM element whose XML attributes are its settings.
 */
public class BaseElement implements java.io.Serializable
{
	/**
	 * True in the configuration server.
	 */
	public static boolean isServer = false;

	/**
	 * Transient: writeObject sends the element as XML text and readObject parses it back into a
	 * document of its own.
	 */
	protected transient Element element = null;

	protected BaseElement()
	{
	}

	public BaseElement(Element element) throws InvalidTemplateException
	{
		if(element == null)
		{
			throw new InvalidTemplateException("No element given");
		}
		this.element = element;
	}

	/**
	 * Parses the XML, whose root element must be named rootName (any name when null).
	 */
	public BaseElement(String xml, String rootName) throws InvalidTemplateException
	{
		element = parse(xml, rootName);
	}

	/**
	 * An element of the given name in a new document.
	 */
	protected static Element newElement(String name)
	{
		try
		{
			Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
			Element ele = doc.createElement(name);
			doc.appendChild(ele);
			return ele;
		}
		catch(Exception e)
		{
			throw new IllegalStateException(e.toString());
		}
	}

	protected static Element parse(String xml, String rootName) throws InvalidTemplateException
	{
		if(xml == null)
		{
			throw new InvalidTemplateException("The XML string for " + rootName + " is null");
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			// Any DOCTYPE is rejected and entity references are not expanded, so no entity is
			// resolved while parsing.
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			if(rootName != null && !root.getNodeName().equals(rootName))
			{
				throw new InvalidTemplateException("Root element should be " + rootName);
			}
			return root;
		}
		catch(InvalidTemplateException e)
		{
			// Rethrown as it is so that the root name message is not wrapped as a parsing error.
			throw e;
		}
		catch(Exception e)
		{
			throw new InvalidTemplateException("Parsing error while constructing " + rootName + ": " + e.getMessage());
		}
	}

	public Element getElement()
	{
		return element;
	}

	/**
	 * The value of the XML attribute, or null when it is not there.
	 */
	public String getAttribute(String name)
	{
		// DOM getAttribute returns an empty string for a missing attribute; hasAttribute tells
		// that apart from an empty value.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public void setAttribute(String name, String value)
	{
		if(value == null)
		{
			element.removeAttribute(name);
		}
		else
		{
			element.setAttribute(name, value);
		}
	}

	public boolean hasAttribute(String name)
	{
		return element.hasAttribute(name);
	}

	/**
	 * The XML attributes as properties.
	 */
	public Properties getProperties()
	{
		Properties props = new Properties();
		NamedNodeMap attrs = element.getAttributes();
		for(int i = 0; i < attrs.getLength(); i++)
		{
			props.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
		}
		return props;
	}

	/**
	 * Sets each property as an XML attribute.
	 */
	public void setProperties(Properties props)
	{
		if(props == null)
		{
			// Null changes nothing; existing XML attributes not in props stay.
			return;
		}
		for(Enumeration e = props.keys(); e.hasMoreElements();)
		{
			String key = (String)e.nextElement();
			setAttribute(key, props.getProperty(key));
		}
	}

	/**
	 * The child elements of the name, each as the class of this package for that name or else
	 * as a BaseElement.
	 */
	public Vector getSubTagsByName(String name) throws InvalidTemplateException
	{
		Vector tags = new Vector();
		NodeList children = element.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if(child instanceof Element && child.getNodeName().equals(name))
			{
				tags.addElement(wrap((Element)child));
			}
		}
		return tags;
	}

	static BaseElement wrap(Element ele) throws InvalidTemplateException
	{
		String name = ele.getNodeName();
		if(name.equals("ConfigTask"))
		{
			return new ConfigTask(ele);
		}
		if(name.equals("Device"))
		{
			return new Device(ele);
		}
		if(name.equals("ConfigResult"))
		{
			return new ConfigResult(ele);
		}
		if(name.equals("DeviceResult"))
		{
			return new DeviceResult(ele);
		}
		if(name.equals("AttributeResult") || name.equals("GroupResult"))
		{
			return new AttributeResult(ele);
		}
		if(name.equals("ProtocolMap"))
		{
			return new ProtocolMap(ele);
		}
		if(name.equals("ColumnAttribute"))
		{
			return new ColumnAttribute(ele);
		}
		if(Attribute.typeOf(name) != 0)
		{
			return new Attribute(ele);
		}
		// Unknown names are wrapped as a plain BaseElement.
		return new BaseElement(ele);
	}

	/**
	 * Appends the element of the sub tag, which from then on is the copy within this element.
	 */
	public void addSubTag(BaseElement sub)
	{
		Element child = sub.element;
		if(child.getOwnerDocument() != element.getOwnerDocument())
		{
			// A node of another document must be imported, as a deep copy, before it can be
			// appended; the original stays in its own document.
			child = (Element)element.getOwnerDocument().importNode(child, true);
		}
		element.appendChild(child);
		// The wrapper now points at the child within this element, so later changes through it
		// show here.
		sub.element = child;
	}

	public void removeSubTag(BaseElement sub)
	{
		// The sub tag must be a direct child of this element, as DOM removeChild requires.
		element.removeChild(sub.element);
	}

	/**
	 * The element as XML text.
	 */
	public String toString()
	{
		try
		{
			Transformer t = TransformerFactory.newDefaultInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			t.transform(new DOMSource(element), new StreamResult(writer));
			return writer.toString();
		}
		catch(Exception e)
		{
			// On a transform failure only the empty tag is returned, without attributes or
			// children.
			return "<" + element.getTagName() + "/>";
		}
	}

	private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException
	{
		out.defaultWriteObject();
		out.writeObject(toString());
	}

	private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		try
		{
			// Any root name is accepted.
			element = parse((String)in.readObject(), null);
		}
		catch(InvalidTemplateException e)
		{
			throw new java.io.InvalidObjectException(e.getMessage());
		}
	}
}
