package com.adventnet.management.config.xml;

import org.w3c.dom.Element;

/**
 * A device a task configures: its name ("host"), port and the protocol settings the providers
 * read, such as retries, timeout, community or userName.
 */
public class Device extends BaseElement
{
	public Device()
	{
		element = newElement("Device");
	}

	public Device(String deviceName, String port)
	{
		this();
		setDeviceName(deviceName);
		setPort(port);
	}

	public Device(Element element) throws InvalidTemplateException
	{
		super(element);
	}

	public String getDeviceName()
	{
		return getAttribute("host");
	}

	public void setDeviceName(String name)
	{
		setAttribute("host", name);
	}

	public String getPort()
	{
		return getAttribute("port");
	}

	public void setPort(String port)
	{
		setAttribute("port", port);
	}

	public int getRetries()
	{
		// A missing, blank or non-numeric retries value gives 1.
		return intAttribute("retries", 1);
	}

	/**
	 * Seconds to wait for the device.
	 */
	public int getTimeout()
	{
		// Defaults to 5 when timeout is missing or not a number; " 7 " gives 7 after trimming.
		return intAttribute("timeout", 5);
	}

	private int intAttribute(String name, int def)
	{
		try
		{
			// Any failure, including a null value, falls back to the default.
			return Integer.parseInt(getAttribute(name).trim());
		}
		catch(Exception e)
		{
			return def;
		}
	}
}
