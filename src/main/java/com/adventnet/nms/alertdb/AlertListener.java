package com.adventnet.nms.alertdb;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Told, with the kind of change ("Added", "Modified", "Deleted"), of each alert that changes.
 */
public interface AlertListener extends Remote
{
    /**
     * Called once for each change, with the kind of change and the alert as it is after the
     * change.
     */
    public void alertChanged(String type, Alert alert) throws RemoteException;
}
