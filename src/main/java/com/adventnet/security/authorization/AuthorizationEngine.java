package com.adventnet.security.authorization;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Answers whether a user may run an operation, from the stored users, groups, views and
 * operations. A view identifier names a custom view scope.
 */
public interface AuthorizationEngine extends Remote
{
    /**
     * AuthorizationEngineImpl requires a RelationalAPI here and throws an AuthorizationException
     * for anything else. Run it before any other call.
     */
    public void init(Object dataSource) throws RemoteException, AuthorizationException;

    public boolean isAuthorized(String userName, String operation) throws RemoteException, AuthorizationException;

    public boolean isAuthorized(String userName, String operation, String viewIdentifier) throws RemoteException, AuthorizationException;

    public boolean isAuthorized(String userName, String operation, Properties props) throws RemoteException, AuthorizationException;

    public boolean isAuthorized(String userName, String operation, Properties props, String viewIdentifier) throws RemoteException, AuthorizationException;

    /**
     * True or false for the whole Vector of operation names, checked within the custom view scope.
     */
    public boolean isAuthorized(String userName, Vector operations, String viewIdentifier) throws RemoteException, AuthorizationException;

    public boolean isAuthorized(String userName, Vector operations, Properties props) throws RemoteException, AuthorizationException;

    /**
     * In the implementation, a null property or props gives false rather than an exception.
     */
    public boolean isPropertyPresent(String property, Properties props) throws RemoteException, AuthorizationException;

    public Vector getOperationsForUser(String userName) throws RemoteException, AuthorizationException;

    public Vector getAuthorizedOperations(String userName, String viewIdentifier) throws RemoteException, AuthorizationException;

    public Vector getAuthorizedOperations(String userName, Vector viewIdentifiers) throws RemoteException, AuthorizationException;

    public Vector getAllGroupNames(String userName) throws RemoteException, AuthorizationException;

    public Vector getAuthorizedViewNames(String userName) throws RemoteException, AuthorizationException;

    public Vector getAuthorizedViewNames(String userName, String viewIdentifier) throws RemoteException, AuthorizationException;

    /**
     * Maps each view name of the user to the Vector of custom view scopes it belongs to.
     */
    public Hashtable getAuthorizedViewAndNamedView(String userName) throws RemoteException, AuthorizationException;

    public Vector getAuthorizedViewObjects(String userName) throws RemoteException, AuthorizationException;

    /**
     * Takes a view name, not a user name.
     */
    public Vector getAuthorizedViewObjectsForView(String viewName) throws RemoteException, AuthorizationException;
}
