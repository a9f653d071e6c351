package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.config.xml.ProtocolMap;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Writes the XML of a ConfigTask from its settings, devices and attributes. A task without
 * protocol whose devices are given by name is a combined task: the names are its sub tasks.
 */
public class TaskGenerator
{
	/**
	 * Each setting becomes an XML attribute of the ConfigTask element in getTask.
	 */
	private Properties settings = new Properties();
	private Properties protocolAttributes = new Properties();
	private Vector attributes = new Vector();
	private Vector devices = new Vector();
	private Vector subTasks = new Vector();

	public void setTaskName(String name)
	{
		set("taskName", name);
	}

	public void setProtocol(String protocol)
	{
		set("protocol", protocol);
	}

	public void setVersion(String version)
	{
		set("version", version);
	}

	public void setDescription(String description)
	{
		set("description", description);
	}

	public void setRollback(boolean rollback)
	{
		set("rollback", String.valueOf(rollback));
	}

	public void setRollbackType(int type)
	{
		set("rollbackType", String.valueOf(type));
	}

	public void setRollbackDocument(String document)
	{
		set("rollbackDocument", document);
	}

	public void setTemplate(boolean template)
	{
		set("isTemplate", String.valueOf(template));
	}

	/**
	 * False for a run of a stored task, whose attributes the server takes from its store.
	 */
	public void setNewTask(boolean newTask)
	{
		set("newTask", String.valueOf(newTask));
	}

	public void setOverwrite(boolean overwrite)
	{
		set("overwrite", String.valueOf(overwrite));
	}

	public void setPersistence(boolean persistence)
	{
		set("persistence", String.valueOf(persistence));
	}

	/**
	 * True to configure the devices one after the other.
	 */
	public void setSequential(boolean sequential)
	{
		set("sequential", String.valueOf(sequential));
	}

	public void setDataSourceName(String name)
	{
		set("dataSource", name);
	}

	/**
	 * A null value removes the setting, so it is left out of the XML instead of being written
	 * empty.
	 */
	private void set(String key, String value)
	{
		if(value == null)
		{
			settings.remove(key);
		}
		else
		{
			settings.setProperty(key, value);
		}
	}

	public void addProtocolAttribute(String name, String value)
	{
		protocolAttributes.setProperty(name, value);
	}

	public void setDevices(Device[] list)
	{
		// Replaces both devices and sub tasks, so a call never leaves the lists of an earlier
		// call.
		devices.removeAllElements();
		subTasks.removeAllElements();
		for(int i = 0; list != null && i < list.length; i++)
		{
			devices.addElement(list[i]);
		}
	}

	/**
	 * The devices by name, and port when ports is given; for a task without protocol the names
	 * are its sub tasks.
	 */
	public void setDevices(Vector names, Vector ports)
	{
		devices.removeAllElements();
		subTasks.removeAllElements();
		for(int i = 0; names != null && i < names.size(); i++)
		{
			// Decided from the protocol set so far, so setProtocol must be called before this
			// method.
			if(settings.getProperty("protocol") == null)
			{
				subTasks.addElement(names.elementAt(i));
			}
			else
			{
				// When ports is given, it must be at least as long as names.
				devices.addElement(new Device((String)names.elementAt(i), ports == null ? null : (String)ports.elementAt(i)));
			}
		}
	}

	/**
	 * The devices by name.
	 */
	public void setDeviceList(String[] names)
	{
		// Unlike setDevices, this leaves the sub tasks as they are.
		devices.removeAllElements();
		for(int i = 0; names != null && i < names.length; i++)
		{
			devices.addElement(new Device(names[i], null));
		}
	}

	public void addAttribute(Attribute attribute)
	{
		attributes.addElement(attribute);
	}

	/**
	 * Adds the attributes as one group with the given settings.
	 */
	public void addGroupAttribute(Attribute[] members, Properties groupProperties)
	{
		Attribute group = new Attribute();
		// Type 3 renames the element to GroupAttribute.
		group.setAttributeType(3);
		group.setUserAttributes(groupProperties);
		group.setAttributeList(members);
		attributes.addElement(group);
	}

	/**
	 * The attributes of the task, which the caller may change.
	 */
	public Vector getAttributes()
	{
		return attributes;
	}

	public String getTask()
	{
		try
		{
			ConfigTask task = new ConfigTask(new BaseNode("ConfigTask").getElement());
			task.setProperties(settings);
			// The ProtocolMap is added only when there are protocol attributes.
			if(protocolAttributes.size() > 0)
			{
				ProtocolMap map = new ProtocolMap();
				map.setProperties(protocolAttributes);
				task.addSubTag(map);
			}
			for(int i = 0; i < subTasks.size(); i++)
			{
				Element sub = task.getElement().getOwnerDocument().createElement("SubTask");
				sub.setAttribute("taskName", (String)subTasks.elementAt(i));
				task.getElement().appendChild(sub);
			}
			for(Enumeration e = devices.elements(); e.hasMoreElements();)
			{
				Device device = (Device)e.nextElement();
				// Devices and attributes are cloned because addSubTag moves the wrapper onto the
				// imported node; the caller's elements stay as they were and getTask can be called
				// again.
				Device copy = new Device((Element)device.getElement().cloneNode(true));
				task.addSubTag(copy);
			}
			for(Enumeration e = attributes.elements(); e.hasMoreElements();)
			{
				Attribute attribute = (Attribute)e.nextElement();
				task.addSubTag(new Attribute((Element)attribute.getElement().cloneNode(true)));
			}
			return task.toString();
		}
		catch(InvalidTemplateException e)
		{
			// getTask declares no checked exception, so a wrapping failure is rethrown unchecked.
			throw new IllegalStateException(e.getMessage());
		}
	}
}
