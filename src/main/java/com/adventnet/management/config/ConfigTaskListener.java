package com.adventnet.management.config;

/**
 * Follows a running task: the result of each attribute, of each device and of the whole task.
 */
public interface ConfigTaskListener
{
	public void attributeSetStatus(AttributeEvent e);

	/**
	 * Called once for each device; taskStatus follows when all devices are done.
	 */
	public void deviceTaskStatus(ConfigTaskEvent e);

	public void taskStatus(ConfigTaskOverEvent e);
}
