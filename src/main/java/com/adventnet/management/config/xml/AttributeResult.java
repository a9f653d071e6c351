package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The result of configuring one attribute on a device: its identifier, errorStatus (0 for
 * success) and message; the result of a group is a GroupResult holding one per member.
 */
public class AttributeResult extends BaseElement
{
	public AttributeResult(String identifier, int status, String message)
	{
		element = newElement("AttributeResult");
		// A null identifier or message leaves that XML attribute out, since setAttribute removes
		// on null.
		setAttribute("identifier", identifier);
		setAttribute("errorStatus", String.valueOf(status));
		setAttribute("message", message);
	}

	/**
	 * The result of an attribute of the given type (1 scalar, 2 table).
	 */
	public AttributeResult(String identifier, int status, String message, int type)
	{
		this(identifier, status, message);
		setAttribute("type", String.valueOf(type));
	}

	public AttributeResult(AttributeResult[] groupResult)
	{
		element = newElement("GroupResult");
		for(int i = 0; groupResult != null && i < groupResult.length; i++)
		{
			// Null members are skipped.
			if(groupResult[i] != null)
			{
				addSubTag(groupResult[i]);
			}
		}
	}

	public AttributeResult(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	public String getIdentifier()
	{
		return getAttribute("identifier");
	}

	/**
	 * 0 for success; a group fails with -1 when one of its members fails.
	 */
	public int getStatus()
	{
		if(isGroupResult())
		{
			AttributeResult[] group = getGroupResult();
			for(int i = 0; i < group.length; i++)
			{
				// Nested groups are checked recursively; an empty group counts as success.
				if(group[i].getStatus() != 0)
				{
					return -1;
				}
			}
			return 0;
		}
		try
		{
			return Integer.parseInt(getAttribute("errorStatus"));
		}
		catch(Exception e)
		{
			// A missing or non-numeric errorStatus counts as a failure.
			return -1;
		}
	}

	public String getMessage()
	{
		return getAttribute("message");
	}

	public boolean isGroupResult()
	{
		return element.getTagName().equals("GroupResult");
	}

	public AttributeResult[] getGroupResult()
	{
		if(!isGroupResult())
		{
			return null;
		}
		Vector list = new Vector();
		try
		{
			list = getSubTagsByName("AttributeResult");
			// Plain results come first, then nested groups, not in document order.
			list.addAll(getSubTagsByName("GroupResult"));
		}
		catch(InvalidTemplateException e)
		{
		}
		AttributeResult[] results = new AttributeResult[list.size()];
		list.copyInto(results);
		return results;
	}
}
