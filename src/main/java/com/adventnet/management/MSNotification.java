package com.adventnet.management;

/**
 * A notification of a protocol provider: the request id it was registered with and the raw
 * message.
 */
public class MSNotification
{
	/**
	 * requestId must be the key registerForNotification returned, or msNotify drops the
	 * notification.
	 */
	public String requestId = null;
	public Object notifResult = null;
}
