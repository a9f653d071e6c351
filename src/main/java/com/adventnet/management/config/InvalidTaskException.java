package com.adventnet.management.config;

/**
 * Raised when a task cannot be run as it is given.
 */
public class InvalidTaskException extends Exception
{
	/**
	 * Carries only the message; no cause exception is kept.
	 */
	public InvalidTaskException(String msg)
	{
		super(msg);
	}
}
