package com.adventnet.nms.provisioning;

import com.adventnet.nms.provisioning.server.ScheduledInfo;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told when a ScheduledInfo is added, modified, enabled, disabled or removed.
 */
public interface ScheduledInfoListener extends Remote
{
	/**
	 * @param status the kind of change, as ProvisioningAPIImpl numbers them
	 * @param info the scheduled info after the change
	 */
	public void notify(int status, ScheduledInfo info) throws RemoteException;
}
