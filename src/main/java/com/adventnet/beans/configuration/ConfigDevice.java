package com.adventnet.beans.configuration;

import com.adventnet.management.config.xml.Device;

import java.util.Properties;

/**
 * A device of a configuration bean: name, host, port, retries and timeout, with the protocol
 * settings in extraProperties.
 */
public class ConfigDevice
{
	/**
	 * Defaults are localhost, port 161, 3 retries and timeout 5, all held as strings because
	 * Device takes string attributes.
	 */
	protected String name = null;
	protected String host = "localhost";
	protected String port = "161";
	protected String retries = "3";
	protected String timeOut = "5";
	protected Properties extraProperties = null;

	public ConfigDevice()
	{
	}

	public ConfigDevice(String name, String host)
	{
		this.name = name;
		this.host = host;
	}

	public ConfigDevice(String name, String host, String port)
	{
		this(name, host);
		this.port = port;
	}

	/**
	 * No constructor sets retries, so it keeps its default of 3.
	 */
	public ConfigDevice(String name, String host, String port, String timeOut)
	{
		this(name, host, port);
		this.timeOut = timeOut;
	}

	/**
	 * The device of the task.
	 */
	public Device getDevice()
	{
		Device device = new Device(host, port);
		device.setAttribute("retries", retries);
		device.setAttribute("timeout", timeOut);
		// extraProperties may still be null here; it is passed to the device as it is.
		device.setProperties(extraProperties);
		return device;
	}
}
