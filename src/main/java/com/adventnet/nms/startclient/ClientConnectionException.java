package com.adventnet.nms.startclient;

/**
 * Thrown when the client cannot connect to or log in on the server.
 */
public class ClientConnectionException extends Exception
{
	public ClientConnectionException(String message)
	{
		super(message);
	}

	/**
	 * The cause is kept for getCause.
	 */
	public ClientConnectionException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
