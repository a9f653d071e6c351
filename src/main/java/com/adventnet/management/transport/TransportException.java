package com.adventnet.management.transport;

/**
 * Thrown by transport providers; the TCP session puts the cause's text in the message.
 */
public class TransportException extends Exception
{
	public TransportException()
	{
		super();
	}

	public TransportException(String msg)
	{
		super(msg);
	}
}
