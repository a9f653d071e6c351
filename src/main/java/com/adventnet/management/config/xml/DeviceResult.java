package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The results of a task on one device: the attribute results in the order of the attributes.
 */
public class DeviceResult extends BaseElement
{
	public DeviceResult(String taskName, String subTaskName, String deviceName, AttributeResult[] results)
	{
		element = newElement("DeviceResult");
		setAttribute("taskName", taskName);
		setAttribute("subTaskName", subTaskName);
		setAttribute("deviceName", deviceName);
		// Null entries are skipped, so there can be fewer children than attributes and later
		// results shift to lower positions.
		for(int i = 0; results != null && i < results.length; i++)
		{
			if(results[i] != null)
			{
				addSubTag(results[i]);
			}
		}
	}

	public DeviceResult(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	public String getTaskName()
	{
		return getAttribute("taskName");
	}

	public String getSubTaskName()
	{
		return getAttribute("subTaskName");
	}

	public String getDeviceName()
	{
		return getAttribute("deviceName");
	}

	public AttributeResult[] getAttributeResults()
	{
		Vector list = new Vector();
		NodeList children = element.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			// GroupResult children are read as AttributeResult too; other elements are skipped.
			if(child instanceof Element && (child.getNodeName().equals("AttributeResult") || child.getNodeName().equals("GroupResult")))
			{
				try
				{
					// A child that the AttributeResult constructor rejects is left out silently,
					// which also shifts the positions of later results.
					list.addElement(new AttributeResult((Element)child));
				}
				catch(InvalidTemplateException e)
				{
				}
			}
		}
		AttributeResult[] results = new AttributeResult[list.size()];
		list.copyInto(results);
		return results;
	}
}
