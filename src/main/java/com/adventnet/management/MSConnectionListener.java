package com.adventnet.management;

import java.util.Properties;

/**
 * Told by a protocol provider when a device session goes down or up; the properties hold the
 * "sessionId".
 */
public interface MSConnectionListener
{
	/**
	 * Down and up arrive as separate calls; the sessionId in the properties ties them together.
	 */
	public void processConnectionDown(Properties properties);

	public void processConnectionUp(Properties properties);
}
