package com.adventnet.security.authentication;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Hands out the server's remote APIs by name to users whose credentials check out.
 */
public interface RMIAccessAPI extends Remote
{
    public String getChallenge(String userName) throws RemoteException, RMIAccessException;

    /**
     * The credential is passed as a bare string here. The ticket overload can carry a challenge
     * key instead of, or as well as, the password.
     */
    public Remote getAPI(String userName, String password, String apiName) throws RemoteException, RMIAccessException;

    public Remote getAPI(String userName, AuthenticationTicket ticket, String apiName) throws RemoteException, RMIAccessException;
}
