package com.adventnet.management.config.xml;

import java.util.Vector;

/**
 * A named list of the devices of one protocol that tasks can run on.
 */
public class DeviceList extends BaseElement
{
	public DeviceList(String xml) throws InvalidTemplateException
	{
		super(xml, "DeviceList");
	}

	public DeviceList(String name, String protocol)
	{
		element = newElement("DeviceList");
		setAttribute("deviceListName", name);
		setAttribute("protocol", protocol);
	}

	public String getDeviceListName()
	{
		return getAttribute("deviceListName");
	}

	public String getProtocol()
	{
		return getAttribute("protocol");
	}

	public Device[] getDevices() throws InvalidTemplateException
	{
		Vector list = getSubTagsByName("Device");
		Device[] devices = new Device[list.size()];
		list.copyInto(devices);
		return devices;
	}

	public void setDevices(Device[] devices) throws InvalidTemplateException
	{
		// The existing devices are removed first, so the call replaces the list rather than adding
		// to it.
		Device[] old = getDevices();
		for(int i = 0; i < old.length; i++)
		{
			removeSubTag(old[i]);
		}
		// A null array leaves the list with no devices.
		for(int i = 0; devices != null && i < devices.length; i++)
		{
			addSubTag(devices[i]);
		}
	}

	/**
	 * The list as XML.
	 */
	public String getDeviceList()
	{
		// The same text as toString().
		return toString();
	}
}
