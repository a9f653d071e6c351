package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A configuration task: its name and protocol, the devices it runs on and the attributes it
 * sets, with the options TaskGenerator writes (rollback, description, ...). A combined task has
 * SubTask elements naming the tasks it runs in place of devices and attributes.
 */
public class ConfigTask extends BaseElement
{
	public ConfigTask(String xml) throws InvalidTemplateException
	{
		super(xml, "ConfigTask");
	}

	public ConfigTask(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	public String getTaskName()
	{
		return getAttribute("taskName");
	}

	public String getProtocol()
	{
		return getAttribute("protocol");
	}

	public String getVersion()
	{
		return getAttribute("version");
	}

	public String getDescription()
	{
		return getAttribute("description");
	}

	public boolean isTemplate()
	{
		// Only the exact lower-case text "true" counts; "TRUE" or "yes" mean false.
		return "true".equals(getAttribute("isTemplate"));
	}

	public boolean isRollbackNeeded()
	{
		return "true".equals(getAttribute("rollback"));
	}

	/**
	 * 1: the values the device had before the task are set back; 2: the rollback document (a task)
	 * is run.
	 */
	public int getRollbackType()
	{
		try
		{
			// A missing or non-numeric rollbackType gives -1, which is neither of the two types.
			return Integer.parseInt(getAttribute("rollbackType"));
		}
		catch(Exception e)
		{
			return -1;
		}
	}

	public String getRollbackDocument()
	{
		return getAttribute("rollbackDocument");
	}

	public boolean isCombinedTask()
	{
		// The name list is rebuilt on each call. Any SubTask child makes the task combined, even
		// one without a taskName.
		return getSubTaskNames().length > 0;
	}

	public String[] getSubTaskNames()
	{
		Vector names = new Vector();
		NodeList children = element.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			// Only direct children count; SubTask elements nested deeper are ignored.
			if(child instanceof Element && child.getNodeName().equals("SubTask"))
			{
				// A SubTask without taskName adds an empty string, since DOM getAttribute gives ""
				// for a missing attribute.
				names.addElement(((Element)child).getAttribute("taskName"));
			}
		}
		String[] list = new String[names.size()];
		names.copyInto(list);
		return list;
	}

	public Device[] getDevices()
	{
		Vector list = new Vector();
		try
		{
			// The list stays empty on error, so the result is never null.
			list = getSubTagsByName("Device");
		}
		catch(InvalidTemplateException e)
		{
			// only thrown for a null element, which child nodes never are
		}
		Device[] devices = new Device[list.size()];
		list.copyInto(devices);
		return devices;
	}

	/**
	 * The top level attributes of the task.
	 */
	public Attribute[] getConfigAttributes()
	{
		Vector list = new Vector();
		NodeList children = element.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			// Children whose name Attribute.typeOf maps to 0 are not attributes and are skipped.
			// Attributes nested deeper are not collected here.
			if(child instanceof Element && Attribute.typeOf(child.getNodeName()) != 0)
			{
				try
				{
					// A child that the Attribute constructor rejects is dropped silently, so the
					// result can hold fewer entries than there are attribute children.
					list.addElement(new Attribute((Element)child));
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
}
