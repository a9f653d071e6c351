package com.adventnet.management.config;

/**
 * Raised when a configuration request cannot be done.
 */
public class ConfigException extends Exception
{
	/**
	 * The message goes back to the client in the error reply, work id 251.
	 */
	public ConfigException(String msg)
	{
		super(msg);
	}
}
