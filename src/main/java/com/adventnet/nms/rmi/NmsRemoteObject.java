package com.adventnet.nms.rmi;

import java.rmi.Remote;

/**
 * A remote object waiting to be bound in the RMI registry under its name.
 */
public class NmsRemoteObject
{
    private Remote remoteObject;
    private String name;
    private boolean registerApi;

    /**
     * name is both the registry name and the key of its entry in RMIBindRunnable.bindStatus.
     */
    public NmsRemoteObject(Remote remoteObject, String name, boolean registerApi)
    {
        this.remoteObject = remoteObject;
        this.name = name;
        this.registerApi = registerApi;
    }

    public Remote getRemoteObject()
    {
        return remoteObject;
    }

    public String getName()
    {
        return name;
    }
}
