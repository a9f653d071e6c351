package com.adventnet.management.config;

/**
 * Raised when the user may not do the operation on the task or device.
 */
public class ConfigAuthorizationException extends Exception
{
	/**
	 * The message goes back to the client as the reason for the refusal.
	 */
	public ConfigAuthorizationException(String msg)
	{
		super(msg);
	}
}
