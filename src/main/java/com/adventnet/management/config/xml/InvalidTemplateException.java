package com.adventnet.management.config.xml;

/**
 * Raised when the XML of a task, template or result is not valid.
 */
public class InvalidTemplateException extends Exception
{
	public InvalidTemplateException(String msg)
	{
		// The message is the only detail; no cause is kept.
		super(msg);
	}
}
