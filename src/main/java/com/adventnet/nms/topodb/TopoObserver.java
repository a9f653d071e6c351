package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told of each change of the topology database ("Added", "Modified", "Deleted", "Status Update"),
 * with the object or with its name.
 */
public interface TopoObserver extends Remote
{
    /**
     * The object itself is sent. The type is one of "Added", "Modified", "Deleted" or "Status
     * Update".
     */
    public void update(String updateType, ManagedObject mo) throws RemoteException;

    /**
     * The same change, told by the object's name instead of the object.
     */
    public void update(String updateType, String name) throws RemoteException;
}
