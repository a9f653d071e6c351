package com.adventnet.nms.severity;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Gives the severity settings of a server to its remote clients.
 */
public interface SeverityAPI extends Remote
{
    /**
     * Returns the server's SeverityInfo, which reaches the client as a serialized copy.
     */
    public SeverityInfo getInstance() throws RemoteException;
}
