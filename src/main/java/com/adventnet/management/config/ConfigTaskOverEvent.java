package com.adventnet.management.config;

/**
 * The end of a task on all its devices.
 */
public class ConfigTaskOverEvent
{
	private String taskName = null;
	private boolean rollbackEnabled = false;

	public ConfigTaskOverEvent(String taskName, boolean rollbackEnabled)
	{
		this.taskName = taskName;
		this.rollbackEnabled = rollbackEnabled;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public boolean isRollbackEnabled()
	{
		return rollbackEnabled;
	}
}
