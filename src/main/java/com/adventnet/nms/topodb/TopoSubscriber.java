package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A client that ListServerMain tells of the changes of the topology database.
 */
public interface TopoSubscriber extends Remote
{
    /**
     * This is a remote call, so the event must be serializable over RMI.
     */
    public void update(TopoNotificationEvent event) throws RemoteException;
}
