package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told of each change of the topology database, with the object before and after it.
 */
public interface TopoActionListener extends Remote
{
    /**
     * Called after the change is stored; a RemoteException makes TopoDB drop this listener.
     */
    public void update(TopoNotificationEvent event) throws RemoteException;
}
