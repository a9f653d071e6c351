package com.adventnet.management.managedobject;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told by the ManagedObjectApiHandler of each change of a managed object.
 */
public interface MOObserver extends Remote
{
	/**
	 * Declared on a Remote interface, so every call can throw RemoteException.
	 */
	public void update(String updateType, ManagedObjectPDU pdu) throws RemoteException;
}
