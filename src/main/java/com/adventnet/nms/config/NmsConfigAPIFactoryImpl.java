package com.adventnet.nms.config;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The configuration server of the NMS server as bound in the RMI registry (ConfigurationAPI);
 * remote clients find through it that the configuration service runs.
 */
public class NmsConfigAPIFactoryImpl extends UnicastRemoteObject implements Remote
{
    /**
     * The UnicastRemoteObject constructor exports this object and throws RemoteException when it
     * cannot.
     */
    public NmsConfigAPIFactoryImpl() throws RemoteException
    {
    }
}
