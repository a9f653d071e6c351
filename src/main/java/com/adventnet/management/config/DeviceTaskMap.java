package com.adventnet.management.config;

import com.adventnet.management.config.xml.Device;

import java.io.Serializable;

/**
 * A device of a running task with its state, kept so that a task the server stopped in can be
 * run again on the devices it had not done.
 */
public class DeviceTaskMap implements Serializable
{
	private int index = 0;
	private String userName = null;
	private String taskName = null;
	/**
	 * The device is serialized as its XML text through BaseElement, so it is kept when the map is
	 * stored.
	 */
	private Device device = null;
	private String subTaskName = null;
	/**
	 * Null until setStatus is called.
	 */
	private String status = null;
	private int executionID = 0;

	public DeviceTaskMap(int index, String userName, String taskName, Device device, String subTaskName)
	{
		this.index = index;
		this.userName = userName;
		this.taskName = taskName;
		this.device = device;
		this.subTaskName = subTaskName;
	}

	public int getIndex()
	{
		return index;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public Device getDevice()
	{
		return device;
	}

	/**
	 * Throws NullPointerException when the map was built with a null device.
	 */
	public String getDeviceName()
	{
		return device.getDeviceName();
	}

	public String getSubTaskName()
	{
		return subTaskName;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public int getExecutionID()
	{
		return executionID;
	}

	public void setExecutionID(int id)
	{
		executionID = id;
	}
}
