package com.adventnet.security.authorization;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Told by the authorization admin about changes of users, operations and custom views.
 */
public interface AuthObserver extends Remote
{
    /**
     * @param type the kind of change, e.g. "userdisabled" or "addedcustomview".
     * @param criteria "username" (a String or Vector of names) and the change's other entries.
     */
    public void update(String type, Properties criteria) throws RemoteException;
}
