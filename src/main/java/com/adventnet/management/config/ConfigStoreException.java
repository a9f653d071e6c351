package com.adventnet.management.config;

/**
 * Raised when tasks, audits or device lists cannot be read from or written to the store.
 */
public class ConfigStoreException extends Exception
{
	/**
	 * Only a message is carried, with no underlying cause.
	 */
	public ConfigStoreException(String msg)
	{
		super(msg);
	}
}
