package com.adventnet.nms.fe.common;

/**
 * Thrown when a custom view cannot be created, changed, removed or read.
 */
public class CustomViewException extends Exception
{
	private Throwable exception;

	public CustomViewException(String message)
	{
		super(message);
	}

	public CustomViewException(String message, Throwable exception)
	{
		// The cause is kept apart from the standard one, so getCause() returns null; read it with
		// getException.
		super(message);
		this.exception = exception;
	}

	/**
	 * The exception that caused this one, or null.
	 */
	public Throwable getException()
	{
		return exception;
	}
}
