package com.adventnet.management;

/**
 * Receives from a protocol provider the result of a request sent with send.
 */
public interface MSCallbackListener
{
	/**
	 * The event's request id ties it to the request; MSRequestResponseServer.callback looks it up.
	 */
	public void callback(ManagementServerResultEvent event);
}
