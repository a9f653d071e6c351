package com.adventnet.management;

/**
 * The operations of a management server, in the same process (ManagementServer) or reached over
 * the network (ManagementClient).
 */
public interface ManagementServices
{
	/**
	 * In ManagementClient the array forms stop at the first property that fails.
	 */
	public void registerClient(Property property) throws Exception;

	public void registerClient(Property[] properties) throws Exception;

	public void unregisterClient(Property property);

	public void unregisterClient(Property[] properties);

	public void reRegisterClient(Property property) throws Exception;

	public void reRegisterClient(Property[] properties) throws Exception;

	public ManagementServerResultEvent syncSend(Property property);

	/**
	 * ManagementClient returns the id of the registration, or null when it cannot be sent.
	 */
	public String registerForNotification(Property property);

	public void unregisterForNotification(Property property);

	public String establishSession(Property property);

	public void stop();
}
