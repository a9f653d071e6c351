package com.adventnet.nms.provisioning.inventorydb;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The inventory handle exported by the provisioning module.
 */
public class InventoryAPIImpl extends UnicastRemoteObject implements InventoryAPI
{
	public InventoryAPIImpl() throws RemoteException
	{
		// The UnicastRemoteObject constructor exports this object, and throws RemoteException if
		// the export fails.
		super();
	}
}
