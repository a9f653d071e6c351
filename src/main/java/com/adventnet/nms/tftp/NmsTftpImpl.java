package com.adventnet.nms.tftp;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The running TFTP server as bound in the RMI registry (TftpAPI).
 */
public class NmsTftpImpl extends UnicastRemoteObject implements Remote
{
    /**
     * Kept for the lifetime of the exported remote object.
     */
    private TftpServer server;

    /**
     * UnicastRemoteObject exports this object on construction, which is why the constructor can
     * throw RemoteException.
     */
    public NmsTftpImpl(TftpServer server) throws RemoteException
    {
        this.server = server;
    }
}
