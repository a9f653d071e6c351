package com.adventnet.nms.startnms.rmi;

import com.adventnet.nms.startclient.rmi.RMICallbackInterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The BE session of an FE that connects through RMI: the FE sends serialized NmsPDUs with
 * sendData and gets the BE's PDUs through its callback.
 */
public interface MainSessionRemoteInterface extends Remote
{
    /**
     * data is one serialized NmsPDU; this is the FE-to-BE direction of the session.
     */
    public boolean sendData(byte[] data) throws RemoteException;

    /**
     * The BE's PDUs reach the FE through the callbacks added here.
     */
    public void addRMICallback(RMICallbackInterface callback) throws RemoteException;

    public void removeRMICallback(RMICallbackInterface callback) throws RemoteException;

    public String getHostName() throws RemoteException;

    public int getPort() throws RemoteException;
}
