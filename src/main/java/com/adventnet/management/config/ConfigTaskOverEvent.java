package com.adventnet.management.config;

/**
 * The end of a task on all its devices, in the run of the execution id.
 */
public class ConfigTaskOverEvent
{
	private String taskName = null;
	private boolean rollbackEnabled = false;
	/**
	 * Tells apart separate runs of a task with the same name.
	 */
	private int executionID = 0;

	public ConfigTaskOverEvent(String taskName, boolean rollbackEnabled, int executionID)
	{
		this.taskName = taskName;
		this.rollbackEnabled = rollbackEnabled;
		this.executionID = executionID;
	}

	public String getTaskName()
	{
		return taskName;
	}

	public boolean isRollbackEnabled()
	{
		return rollbackEnabled;
	}

	public int getExecutionID()
	{
		return executionID;
	}
}
