package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;

/**
 * Decides whether a user may do an operation ("Create Task", "Execute Task") on a task and its
 * devices.
 */
public interface AuthorizationInterface
{
	/**
	 * Returns normally when the operation is allowed; a refusal comes only as the exception.
	 * devices is null for "Create Task".
	 */
	public void isAuthorized(String userName, ConfigTask task, Device[] devices, String operation) throws ConfigAuthorizationException;
}
