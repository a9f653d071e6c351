package com.adventnet.management.config.xml;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * The results of a configuration task: one DeviceResult per device.
 */
public class ConfigResult extends BaseElement
{
	public ConfigResult(String xml) throws InvalidTemplateException
	{
		super(xml, "ConfigResult");
	}

	public ConfigResult(DeviceResult[] results)
	{
		element = newElement("ConfigResult");
		// A null array gives a ConfigResult with no DeviceResult children.
		for(int i = 0; results != null && i < results.length; i++)
		{
			addSubTag(results[i]);
		}
	}

	public ConfigResult(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	public String getTaskName()
	{
		return getAttribute("taskName");
	}

	/**
	 * The device results, or null when there is none.
	 */
	public DeviceResult[] getConfigResult() throws InvalidTemplateException
	{
		Vector list = getSubTagsByName("DeviceResult");
		// Returns null, not an empty array, when there are none, so callers must check before
		// reading the length.
		if(list.isEmpty())
		{
			return null;
		}
		DeviceResult[] results = new DeviceResult[list.size()];
		// copyInto throws ArrayStoreException if the list holds anything other than a
		// DeviceResult.
		list.copyInto(results);
		return results;
	}
}
