package com.adventnet.nms.provisioning.ext;

import com.adventnet.nms.provisioning.ProvisioningAPI;

import java.rmi.RemoteException;

/**
 * The ProvisioningAPI of a provisioning extension, which also hands out the managed
 * objects of the network entities it provisions.
 */
public interface ExtensionAPI extends ProvisioningAPI
{
	/**
	 * The returned RemoteMO is itself Remote, so it is used over RMI.
	 */
	public RemoteMO getRemoteMO(String nwEntityId) throws RemoteException;
}
