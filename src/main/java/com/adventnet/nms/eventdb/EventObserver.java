package com.adventnet.nms.eventdb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told of each event the event module logs.
 */
public interface EventObserver extends Remote
{
    /**
     * A remote call, so an unreachable observer reaches the caller as a RemoteException.
     */
    public void update(Event event) throws RemoteException;
}
