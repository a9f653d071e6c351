package com.adventnet.management.config;

/**
 * Raised when the named task is not stored for the user.
 */
public class TaskNotFoundException extends Exception
{
	public TaskNotFoundException(String msg)
	{
		super(msg);
	}
}
