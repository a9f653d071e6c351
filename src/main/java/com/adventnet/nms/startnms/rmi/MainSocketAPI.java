package com.adventnet.nms.startnms.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Bound as MainSocketAPIBE when the BE runs in RMI mode; start opens a BE session for an FE.
 */
public interface MainSocketAPI extends Remote
{
    /**
     * Each call opens a new BE session for the calling FE.
     */
    public MainSessionRemoteInterface start() throws RemoteException;

    public MainSessionRemoteInterface start(String arg) throws RemoteException;

    public MainSessionRemoteInterface start(String arg1, String arg2) throws RemoteException;
}
