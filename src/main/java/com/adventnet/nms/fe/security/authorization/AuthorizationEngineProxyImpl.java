package com.adventnet.nms.fe.security.authorization;

import com.adventnet.management.log.Log;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.authorization.AuthorizationEngine;
import com.adventnet.security.authorization.AuthorizationException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Front-end RMI proxy that forwards every AuthorizationEngine call to the back-end object looked
 * up as "NmsAuthEngineAPI", and swaps that target after a back-end failover.
 */
public class AuthorizationEngineProxyImpl extends UnicastRemoteObject implements AuthorizationEngine, CommonModuleAPI, BEFailOverListener
{
    /**
     * Forwarding target, replaced as a whole after each back-end failover. It is null while the
     * last lookup has failed, until the next failover looks it up again.
     */
    private AuthorizationEngine api = null;

    public AuthorizationEngineProxyImpl() throws RemoteException
    {
        super();
        // The lookup comes before the listener is registered. From registration on, every failover
        // replaces this target.
        this.api = getAPI();
        PureServerUtilsFE.clientSocketFE.registerBEFailOverListener(this);
    }

    /**
     * Each method forwards its arguments unchanged to the current target. Exceptions from the back
     * end reach the caller as they are.
     */
    public Vector getAllGroupNames(String userName) throws RemoteException, AuthorizationException
    {
        return api.getAllGroupNames(userName);
    }

    public Vector getAuthorizedOperations(String userName, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return api.getAuthorizedOperations(userName, viewIdentifier);
    }

    public Vector getAuthorizedOperations(String userName, Vector viewIdentifiers) throws RemoteException, AuthorizationException
    {
        return api.getAuthorizedOperations(userName, viewIdentifiers);
    }

    public Hashtable getAuthorizedViewAndNamedView(String userName) throws RemoteException, AuthorizationException
    {
        return api.getAuthorizedViewAndNamedView(userName);
    }

    public Vector getAuthorizedViewNames(String userName) throws RemoteException, AuthorizationException
    {
        return api.getAuthorizedViewNames(userName);
    }

    public Vector getAuthorizedViewNames(String userName, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return api.getAuthorizedViewNames(userName, viewIdentifier);
    }

    public Vector getAuthorizedViewObjects(String userName) throws RemoteException, AuthorizationException
    {
        return api.getAuthorizedViewObjects(userName);
    }

    public Vector getAuthorizedViewObjectsForView(String viewName) throws RemoteException, AuthorizationException
    {
        return api.getAuthorizedViewObjectsForView(viewName);
    }

    public Vector getOperationsForUser(String userName) throws RemoteException, AuthorizationException
    {
        return api.getOperationsForUser(userName);
    }

    /**
     * This initializes the back-end engine with the data source, not this proxy.
     */
    public void init(Object dataSource) throws RemoteException, AuthorizationException
    {
        api.init(dataSource);
    }

    public boolean isAuthorized(String userName, String operation) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(userName, operation);
    }

    public boolean isAuthorized(String userName, String operation, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(userName, operation, viewIdentifier);
    }

    public boolean isAuthorized(String userName, String operation, Properties props) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(userName, operation, props);
    }

    public boolean isAuthorized(String userName, String operation, Properties props, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(userName, operation, props, viewIdentifier);
    }

    public boolean isAuthorized(String userName, Vector operations, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(userName, operations, viewIdentifier);
    }

    public boolean isAuthorized(String userName, Vector operations, Properties props) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(userName, operations, props);
    }

    public boolean isPropertyPresent(String property, Properties props) throws RemoteException, AuthorizationException
    {
        return api.isPropertyPresent(property, props);
    }

    /**
     * The old target is kept until the post-failover notification replaces it.
     */
    public void preBEFailOverNotification(BEFailOverEvent evt)
    {
    }

    public void postBEFailOverNotification(BEFailOverEvent evt)
    {
        // The name is looked up again, so calls made after the failover reach the new back end. A
        // failed lookup leaves null here.
        this.api = getAPI();
        NmsLogMgr.MISCUSER.log("NmsAuthEngineAPI: " + this.api, Log.DEBUG);
    }

    /**
     * Returns null when the lookup fails; the failure is logged.
     */
    private AuthorizationEngine getAPI()
    {
        AuthorizationEngine api = null;
        try
        {
            // Every exception of the lookup is caught, a failed cast included, so the constructor
            // and the failover handler never throw from here.
            api = (AuthorizationEngine)PureServerUtilsFE.lookupBEAPI("NmsAuthEngineAPI");
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail("Problem in getting NmsAuthEngineAPI in AuthorizationEngineProxyImpl " + e, e);
        }
        return api;
    }
}
