package com.adventnet.nms.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Bound as ShutDownAPI in the BE's RMI registry: stops the server for an authorized user. The
 * credential is the user's challenge key or the password encrypted with the server's
 * CryptoGraphAPI.
 */
public interface ShutDownAPI extends Remote
{
    /**
     * Throws ShutDownException with AUTHENTICATION_FAILURE or AUTHORIZATION_FAILURE when the user
     * may not stop the server.
     */
    public void shutDownServer(String user, String credential) throws RemoteException, ShutDownException;
}
