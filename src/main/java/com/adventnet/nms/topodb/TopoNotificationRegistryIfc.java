package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Where applications register the notification filters of the topology changes they want.
 */
public interface TopoNotificationRegistryIfc extends Remote
{
    public boolean registerNotificationFilter(TopoNotificationFilter filter) throws RemoteException;

    /**
     * TopoDB answers false without calling this when DBServer.notreg is null.
     */
    public boolean unregisterNotificationFilter(TopoNotificationFilter filter) throws RemoteException;
}
