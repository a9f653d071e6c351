package com.adventnet.nms.topodb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The handler of an application's TopoNotificationFilter: props[0] holds the selected properties
 * of the changed object, props[1] the filter's attributes and the NotificationType.
 */
public interface TopoNotificationHandler extends Remote
{
    /**
     * The order of the two elements is fixed; handlers read them by index.
     */
    public void handleNotification(java.util.Properties[] props) throws RemoteException;
}
