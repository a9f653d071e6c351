package com.adventnet.management.config.xml;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An attribute of a configuration task: a scalar ("Attribute", type 1) with its identifier and
 * value, a table ("TableAttribute", type 2) holding ColumnAttributes, or a group
 * ("GroupAttribute", type 3) holding attributes.
 */
public class Attribute extends BaseElement
{
	/**
	 * Position + 1 is the attribute type, so the order must stay Attribute, TableAttribute,
	 * GroupAttribute.
	 */
	private static final String[] TAGS = {"Attribute", "TableAttribute", "GroupAttribute"};

	public Attribute()
	{
		element = newElement("Attribute");
	}

	public Attribute(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	/**
	 * The type of an attribute element name: 1, 2 or 3, and 0 for other names.
	 */
	static int typeOf(String tag)
	{
		for(int i = 0; i < TAGS.length; i++)
		{
			if(TAGS[i].equals(tag))
			{
				return i + 1;
			}
		}
		return 0;
	}

	public String getIdentifier()
	{
		return getAttribute("identifier");
	}

	public int getAttributeType()
	{
		int type = typeOf(element.getTagName());
		// An element of any other name counts as a scalar.
		return type == 0 ? 1 : type;
	}

	public void setAttributeType(int type)
	{
		// Types outside 1 to 3 are ignored; renameNode may return another node, so the element is
		// replaced by its result.
		if(type >= 1 && type <= 3 && getAttributeType() != type)
		{
			element = (Element)element.getOwnerDocument().renameNode(element, null, TAGS[type - 1]);
		}
	}

	/**
	 * The columns of a table or the attributes of a group.
	 */
	public Attribute[] getAttributeList()
	{
		Vector list = new Vector();
		NodeList children = element.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if(child instanceof Element && (typeOf(child.getNodeName()) != 0 || child.getNodeName().equals("ColumnAttribute")))
			{
				try
				{
					// A member that cannot be wrapped is left out without notice.
					list.addElement(wrap((Element)child));
				}
				catch(InvalidTemplateException e)
				{
				}
			}
		}
		Attribute[] attrs = new Attribute[list.size()];
		list.copyInto(attrs);
		return attrs;
	}

	public void setAttributeList(Attribute[] attrs)
	{
		// The current members are removed first, so the call replaces the list; null leaves it
		// empty.
		Attribute[] old = getAttributeList();
		for(int i = 0; i < old.length; i++)
		{
			removeSubTag(old[i]);
		}
		for(int i = 0; attrs != null && i < attrs.length; i++)
		{
			addSubTag(attrs[i]);
		}
	}

	/**
	 * The settings of a group, its XML attributes.
	 */
	public Properties getUserAttributes()
	{
		return getProperties();
	}

	public void setUserAttributes(Properties props)
	{
		setProperties(props);
	}
}
