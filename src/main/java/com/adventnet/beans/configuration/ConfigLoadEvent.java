package com.adventnet.beans.configuration;

import java.util.EventObject;

/**
 * The end of a load of a ConfigCache: error code 0 for success, else the code and message.
 */
public class ConfigLoadEvent extends EventObject
{
	private int errorCode = 0;
	private String errorString = null;

	/**
	 * Nothing here checks that a zero code comes without a message, or that a non-zero code comes
	 * with one.
	 */
	public ConfigLoadEvent(Object source, int errorCode, String errorString)
	{
		super(source);
		this.errorCode = errorCode;
		this.errorString = errorString;
	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorString()
	{
		return errorString;
	}
}
