package com.adventnet.security.authorization;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * The authorization checks that also take the session's properties and can write an audit
 * record of their outcome.
 */
public interface AuthorizationEngineExt extends Remote
{
    /**
     * sessionProperties may be null and audit false. The AuthorizationEngine overloads call these
     * with exactly those values.
     */
    public boolean isAuthorized(String userName, String operation, Properties props, Properties sessionProperties, boolean audit) throws RemoteException, AuthorizationException;

    public boolean isAuthorized(String userName, String operation, Properties props, String viewName, Properties sessionProperties, boolean audit) throws RemoteException, AuthorizationException;

    /**
     * The Vector holds operation names, all checked in one call.
     */
    public boolean isAuthorized(String userName, Vector operations, Properties props, Properties sessionProperties, boolean audit) throws RemoteException, AuthorizationException;

    public boolean isAuthorized(String userName, String operation, Properties sessionProperties, boolean audit) throws RemoteException, AuthorizationException;

    /**
     * viewIdentifier names a custom view scope, as in AuthorizationEngine.
     */
    public boolean isAuthorized(String userName, String operation, String viewIdentifier, Properties sessionProperties, boolean audit) throws RemoteException, AuthorizationException;

    public boolean isAuthorized(String userName, Vector operations, String viewIdentifier, Properties sessionProperties, boolean audit) throws RemoteException, AuthorizationException;
}
