package com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of the DSLAM poller (bound as "DslamPollAPI"); the interval is given in minutes.
 */
public interface DslamPollAPI extends Remote {

    /**
     * The interval is in minutes, and this interface sets no bound on it.
     */
    public void setPollInterval(int interv) throws RemoteException;

    public int getPollInterval() throws RemoteException;
}
