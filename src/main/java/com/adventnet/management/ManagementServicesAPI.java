package com.adventnet.management;

import com.adventnet.management.client.ManagementClient;

import java.applet.Applet;

/**
 * Gives the ManagementServices of a mode: in two-tier mode the management server runs in this
 * process; in three-tier mode it is reached through a ManagementClient connection.
 */
public class ManagementServicesAPI
{
	public static final int MS_TWO_TIER_MODE = 2;
	public static final int MS_THREE_TIER_MODE = 3;

	/**
	 * In three-tier mode args are the connection arguments of ManagementClient: protocol,
	 * transport class, host and port.
	 */
	public static ManagementServices getInstance(String[] args, int mode)
	{
		// Any mode other than MS_TWO_TIER_MODE gives the client, not only MS_THREE_TIER_MODE.
		if(mode == MS_TWO_TIER_MODE)
		{
			return ManagementServer.getInstance();
		}
		// The args count only when the shared client is not connected.
		return ManagementClient.getInstance(args);
	}

	public static ManagementServices getInstance(Applet applet, int mode)
	{
		if(mode == MS_TWO_TIER_MODE)
		{
			return ManagementServer.getInstance(applet);
		}
		return ManagementClient.getInstance(applet);
	}
}
