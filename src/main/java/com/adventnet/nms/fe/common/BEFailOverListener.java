package com.adventnet.nms.fe.common;

/**
 * Implemented by the FE proxies of BE APIs, which look their API up again on the new BE
 * after a fail-over.
 */
public interface BEFailOverListener
{
	/**
	 * Both calls carry an event holding the host of the new BE.
	 */
	public void preBEFailOverNotification(BEFailOverEvent event);

	public void postBEFailOverNotification(BEFailOverEvent event);
}
