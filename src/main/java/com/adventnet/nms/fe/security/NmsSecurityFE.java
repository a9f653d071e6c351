package com.adventnet.nms.fe.security;

import com.adventnet.nms.fe.security.authentication.RMIAccessAPIProxyImpl;
import com.adventnet.nms.fe.security.authorization.AuditAPIProxyImpl;
import com.adventnet.nms.fe.security.authorization.AuthorizationEngineExtProxyImpl;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.AuthObserver;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * Front-end module that makes the back end's security APIs available to the FE modules
 * (NmsUtil.getAPI): the audit API, the authorization engine and the authorization admin, under
 * the names the BE uses ("NmsAuditAPI", "NmsAuthEngineAPI", "NmsAuthAdminAPI"); and binds the
 * login of the FE's RMI clients, the RMIAccessAPI that checks them at the BE, in the FE's registry.
 * <P> Process line: com.adventnet.nms.fe.security.NmsSecurityFE (no arguments)
 */
public class NmsSecurityFE implements RunProcessInterface
{
    /**
     * newProxy picks the proxy by index, so this order must match it.
     */
    static final String[] NAMES = {"NmsAuditAPI", "NmsAuthEngineAPI", "NmsAuthAdminAPI"};

    /**
     * An entry stays null when the BE's own object was already registered; shutDown unexports only
     * the entries that are not null.
     */
    private Remote[] apis = new Remote[NAMES.length];
    private Remote access = null;
    private boolean isInitialized = false;

    public void callMain(String[] args)
    {
        // Any failure stops the remaining proxies and the RMIAccessAPI binding, yet the module is
        // still marked initialized.
        try
        {
            for(int i = 0; i < NAMES.length; i++)
            {
                // in a single JVM the BE's own objects are registered already
                if(NmsUtil.getAPI(NAMES[i]) == null)
                {
                    apis[i] = newProxy(i);
                    NmsUtil.setAPI(NAMES[i], (CommonModuleAPI)apis[i]);
                }
            }
            access = new RMIAccessAPIProxyImpl();
            RMIUtil.bindObjectInRegistry(access, "RMIAccessAPI", true);
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("NmsSecurityFE : Exception in initializing the security proxies ") + e.getMessage(), e);
        }
        isInitialized = true;
    }

    private Remote newProxy(int index) throws Exception
    {
        if(index == 0)
        {
            return new AuditAPIProxyImpl();
        }
        if(index == 1)
        {
            return new AuthorizationEngineExtProxyImpl();
        }
        // Index 2: the BE's admin is looked up and wrapped, so that it is exported from this FE.
        return new AdminProxy((CustomViewScopeAPI)PureServerUtilsFE.lookupBEAPI(NAMES[index]));
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    public void shutDown()
    {
        try
        {
            if(access != null)
            {
                // Forced, so calls still in progress do not keep the object exported; it is
                // unbound afterwards.
                UnicastRemoteObject.unexportObject(access, true);
                NmsUtil.unbindObjectFromRegistry("RMIAccessAPI");
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while unbinding ") + "RMIAccessAPI " + e.getMessage(), null);
        }
        // Each proxy has its own try, so one failure does not leave the others exported.
        for(int i = 0; i < NAMES.length; i++)
        {
            try
            {
                if(apis[i] != null)
                {
                    UnicastRemoteObject.unexportObject(apis[i], true);
                }
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while unexporting ") + NAMES[i] + " " + e.getMessage(), null);
            }
        }
    }

    /**
     * Forwards the custom view scope calls to the back end's authorization admin.
     */
    static class AdminProxy extends UnicastRemoteObject implements CustomViewScopeAPI, CommonModuleAPI
    {
        private CustomViewScopeAPI api;

        /**
         * The implicit UnicastRemoteObject constructor exports this proxy before api is set.
         */
        AdminProxy(CustomViewScopeAPI api) throws RemoteException
        {
            this.api = api;
        }

        /**
         * Each method passes its call straight on to the BE's api.
         */
        public Properties[] getCriteria(String cvScope, String userName) throws AuthorizationException, RemoteException
        {
            return api.getCriteria(cvScope, userName);
        }

        public Vector getAllCustomViewScope() throws AuthorizationException, RemoteException
        {
            return api.getAllCustomViewScope();
        }

        public void registerForUserUpdates(AuthObserver observer) throws RemoteException
        {
            api.registerForUserUpdates(observer);
        }

        public void registerForAllUpdates(AuthObserver observer) throws RemoteException
        {
            api.registerForAllUpdates(observer);
        }

        public Vector getAllGroups() throws RemoteException, AuthorizationException
        {
            return api.getAllGroups();
        }

        public Vector getUsers(String groupName) throws RemoteException, AuthorizationException
        {
            return api.getUsers(groupName);
        }
    }
}
