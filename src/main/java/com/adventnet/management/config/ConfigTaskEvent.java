package com.adventnet.management.config;

/**
 * The end of a task on one device: its status ("Succeeded", "Failed", "Ignored" or
 * "NotStarted") and, when the task has rollback, whether the device was rolled back.
 */
public class ConfigTaskEvent
{
	/**
	 * Public and writable after construction, unlike the other fields.
	 */
	public int sequence = 0;
	private String taskName = null;
	private String subTaskName = null;
	private String deviceName = null;
	private String status = null;
	private String rollback = null;
	private String rollbackStatus = null;

	/**
	 * Any string may be null; rollback is null when the task has no rollback.
	 */
	public ConfigTaskEvent(String taskName, String subTaskName, String deviceName, int sequence, String status, String rollback, String rollbackStatus)
	{
		this.taskName = taskName;
		this.subTaskName = subTaskName;
		this.deviceName = deviceName;
		this.sequence = sequence;
		this.status = status;
		this.rollback = rollback;
		this.rollbackStatus = rollbackStatus;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public String getSubTaskName()
	{
		return subTaskName;
	}

	public String getDeviceName()
	{
		return deviceName;
	}

	public String getStatus()
	{
		return status;
	}

	/**
	 * Null for a task without rollback, else "Needed" or "NotNeeded".
	 */
	public String getRollback()
	{
		return rollback;
	}

	/**
	 * The result of the rollback of the device, or null when it was not rolled back.
	 */
	public String getRollbackStatus()
	{
		return rollbackStatus;
	}
}
