package com.adventnet.management.config;

/**
 * The result of setting one attribute on a device during a task; a group attribute carries the
 * events of its members. index is the position of the device in the task.
 */
public class AttributeEvent
{
	/**
	 * Public so the server can set it after the provider builds the event; all events of one
	 * device share the same value.
	 */
	public int index = 0;
	private String subTaskName = null;
	private String taskName = null;
	private String deviceName = null;
	private String identifier = null;
	private String label = null;
	private String value = null;
	private int status = 0;
	private String message = null;
	private boolean recovery = false;
	private int attributeType = 1;
	/**
	 * Null until setGroupEvents is called.
	 */
	private AttributeEvent[] groupEvents = null;
	/**
	 * True by default, so an event counts as final unless a retry is announced.
	 */
	private boolean endOfRetry = true;

	/**
	 * attributeType, groupEvents and endOfRetry are not taken here; they keep their defaults until
	 * their setters are called.
	 */
	public AttributeEvent(String subTaskName, String taskName, String deviceName, String identifier, String label, String value, int status, String message, boolean recovery)
	{
		this.subTaskName = subTaskName;
		this.taskName = taskName;
		this.deviceName = deviceName;
		this.identifier = identifier;
		this.label = label;
		this.value = value;
		this.status = status;
		this.message = message;
		this.recovery = recovery;
	}

	public String getSubTaskName()
	{
		return subTaskName;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	/**
	 * The identifier of the attribute.
	 */
	public String getAttribute()
	{
		return identifier;
	}

	public String getLabel()
	{
		return label;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * 0 for success.
	 */
	public int getStatus()
	{
		return status;
	}

	public String getMessage()
	{
		return message;
	}

	/**
	 * True when the setting is a rollback of the device.
	 */
	public boolean isRecovery()
	{
		return recovery;
	}

	public int getAttributeType()
	{
		return attributeType;
	}

	public void setAttributeType(int type)
	{
		attributeType = type;
	}

	/**
	 * The array held by this event, not a copy; changes through it reach this event.
	 */
	public AttributeEvent[] getGroupEvents()
	{
		return groupEvents;
	}

	public void setGroupEvents(AttributeEvent[] events)
	{
		groupEvents = events;
	}

	/**
	 * False while a failed setting will still be tried again.
	 */
	public boolean isEndOfRetry()
	{
		return endOfRetry;
	}

	public void setEndOfRetry(boolean end)
	{
		endOfRetry = end;
	}
}
