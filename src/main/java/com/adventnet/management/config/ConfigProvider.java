package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.AttributeResult;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;

import java.util.Hashtable;

/**
 * Configures devices for one protocol: the configuration server gives it the task and user, then
 * has it set the attributes of the task on each device and describe each result as an
 * AttributeEvent.
 */
public abstract class ConfigProvider
{
	/**
	 * The device sessions the providers keep open, by "user@device@port".
	 */
	public static Hashtable deviceSessionMap = new Hashtable();

	/**
	 * Set before each configureDevice or getCurrentConfiguration call; ConfigServer makes a new
	 * provider for each use.
	 */
	protected ConfigTask configTask = null;
	protected String userName = null;

	public void setConfigTask(ConfigTask task)
	{
		configTask = task;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * Sets the attributes on the device; one result for each attribute, in order.
	 */
	public abstract AttributeResult[] configureDevice(String taskName, Attribute[] attributes, Device device);

	/**
	 * recovery is true for rollback events. ConfigServer sets index on the returned event, so it
	 * must not be null.
	 */
	public abstract AttributeEvent generateEvent(String subTaskName, String taskName, Device device, Attribute attribute, AttributeResult result, boolean recovery);

	/**
	 * Reads the values of the task's attributes from the device.
	 */
	public abstract Attribute[] getCurrentConfiguration(Device device) throws ConfigException;
}
