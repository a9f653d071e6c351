package com.adventnet.nms.fe.common;

import java.util.EventObject;

/**
 * Tells the FE modules that the BE they are connected to is being replaced by its standby.
 */
public class BEFailOverEvent extends EventObject
{
	private String newBEHost;

	public BEFailOverEvent(Object source, String newBEHost)
	{
		// The host is fixed when the event is built and returned as given.
		super(source);
		this.newBEHost = newBEHost;
	}

	/**
	 * The host of the BE that takes over.
	 */
	public String getNewBEHost()
	{
		return newBEHost;
	}
}
