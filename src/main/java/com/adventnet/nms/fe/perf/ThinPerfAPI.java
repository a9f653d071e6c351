package com.adventnet.nms.fe.perf;

import com.adventnet.nms.poll.NmsPollException;
import com.adventnet.nms.util.CommonAPI;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The poll operations that the "Stats Admin" session bean does on the polling module.
 */
public interface ThinPerfAPI extends CommonAPI
{
	/**
	 * Every call but getPropertiesOfObject names the acting user first.
	 */
	public void deletePoll(String userName, String pollObject) throws RemoteException;

	public boolean removePoll(String userName, String pollObject) throws RemoteException;

	public Vector getActivePollers(String userName) throws RemoteException;

	public boolean deleteThresholdObject(String userName, String thresholdName) throws RemoteException;

	public Vector getPollingObjects(String userName) throws RemoteException, NmsPollException;

	public Properties getPropertiesOfObject(String name) throws RemoteException;
}
