package com.adventnet.nms.alertdb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told of each alert the fault module adds, changes or deletes.
 */
public interface AlertObserver extends Remote
{
    /**
     * Called with the alert as it is after the change.
     */
    public void update(Alert alert) throws RemoteException;
}
