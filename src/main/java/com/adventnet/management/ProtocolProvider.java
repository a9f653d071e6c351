package com.adventnet.management;

import java.util.Vector;

/**
 * Does the requests of one protocol for the management server. In communication mode 0 the
 * results of send come back through the MSCallbackListener; a provider in mode 1 is used through
 * syncSend.
 */
public interface ProtocolProvider
{
	public int send(Property property) throws Exception;

	public ManagementServerResultEvent syncSend(Property property) throws Exception;

	public ManagementServerResultEvent receive(int requestId);

	public void combineSend(Property[] properties) throws Exception;

	public void sendAction(Property property) throws Exception;

	public int[] checkResponses();

	public int getCommunicationMode();

	public void setCommunicationMode(int mode) throws Exception;

	/**
	 * ManagementServerUtil calls the three add methods on each new provider; a failure is logged
	 * and the provider kept.
	 */
	public void addMSCallbackListener(MSCallbackListener listener) throws Exception;

	public void removeMSCallbackListener(MSCallbackListener listener);

	public void addMSNotifyListener(MSNotifyListener listener) throws Exception;

	public void removeMSNotifyListener(MSNotifyListener listener);

	public void addMSConnectionListener(MSConnectionListener listener) throws Exception;

	public void removeMSConnectionListener(MSConnectionListener listener);

	public void registerForNotification(Property property);

	public void unregisterForNotification(Property property);

	public String establishSession(Property property);

	public void terminateSession(Property property);

	public boolean getShareSessions();

	public void setShareSessions(boolean share) throws Exception;

	public int genReqID();

	public String getErrorString(byte errorStatus);

	public Vector filterProperties(Object context, Vector properties) throws Exception;

	/**
	 * Called when the provider is created and on each ManagementServerUtil.setDebug.
	 */
	public void setDebug(boolean debug);

	/**
	 * ManagementServerUtil drops the provider after closing it, even when close throws.
	 */
	public void close() throws Exception;
}
