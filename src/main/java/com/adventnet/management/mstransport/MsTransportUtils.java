package com.adventnet.management.mstransport;

/**
 * Settings of the management transport.
 */
public class MsTransportUtils
{
	/**
	 * Milliseconds between the keep-alive messages of a client.
	 */
	public static int MS_KEEP_ALIVE_WINDOW_SIZE = 30000;
}
