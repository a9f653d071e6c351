/*
 * Checked exception whose message, when given, is the task name.
 */
package com.adventnet.management.config;

public class TaskExistsException extends Exception
{
    public TaskExistsException() {
        super();
    }

    public TaskExistsException(String taskName) {
		super(taskName);
    }
}
