package com.adventnet.management;

/**
 * Receives from a protocol provider the notifications (traps, autonomous messages) of the
 * registered properties.
 */
public interface MSNotifyListener
{
	/**
	 * An MSEventServer looks the request id up among its registrations.
	 */
	public void msNotify(MSNotification notification);
}
