package com.adventnet.nms.security.authorization;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.audit.AuditAPIImpl;
import com.adventnet.security.authorization.AuthorizationEngineExtImpl;
import com.adventnet.security.authorization.CustomViewScopeAPIRelationalImpl;

import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

/**
 * Back-end module that starts the audit API, the authorization engine and the authorization
 * admin on the server's database, and binds them as "NmsAuditAPI", "NmsAuthEngineAPI" and
 * "NmsAuthAdminAPI".
 * <P> Process line: com.adventnet.nms.security.authorization.NmsAuthManager (no arguments)
 */
public class NmsAuthManager implements RunProcessInterface
{
    static final String[] NAMES = {"NmsAuditAPI", "NmsAuthEngineAPI", "NmsAuthAdminAPI"};

    /**
     * One slot per entry of NAMES, at the same index. A null slot means that API was never bound,
     * so shutDown skips it.
     */
    private Remote[] apis = new Remote[NAMES.length];
    private boolean isInitialized = false;

    public void callMain(String[] args)
    {
        RelationalAPI relapi = NmsUtil.relapi;
        try
        {
            // Nothing is bound without a RelationalAPI. The exception is caught below and only
            // logged.
            if(relapi == null)
            {
                throw new Exception(NmsUtil.GetString("failed to get instance of RelationalAPI"));
            }
            // the engine's audit looks up NmsAuditAPI, so the audit API is bound first
            AuditAPIImpl audit = new AuditAPIImpl();
            audit.init(relapi);
            bind(0, audit);
            AuthorizationEngineExtImpl engine = new AuthorizationEngineExtImpl();
            engine.init(relapi);
            bind(1, engine);
            CustomViewScopeAPIRelationalImpl admin = new CustomViewScopeAPIRelationalImpl();
            admin.init(relapi);
            bind(2, admin);
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("NmsAuthManager : Exception in initializing the authorization modules ") + e.getMessage(), e);
        }
        isInitialized = true;
    }

    /**
     * The object is stored before the registry call. If binding fails, shutDown still unexports
     * it.
     */
    private void bind(int index, Remote api)
    {
        apis[index] = api;
        RMIUtil.bindObjectInRegistry(api, NAMES[index], true);
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    /**
     * Each API is handled on its own, so one failure is logged and the rest are still released.
     */
    public void shutDown()
    {
        for(int i = 0; i < NAMES.length; i++)
        {
            try
            {
                if(apis[i] != null)
                {
                    // A forced unexport drops calls in progress, then the name is removed from the
                    // registry.
                    UnicastRemoteObject.unexportObject(apis[i], true);
                    NmsUtil.unbindObjectFromRegistry(NAMES[i]);
                }
            }
            catch(Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while unbinding ") + NAMES[i] + " " + e.getMessage(), null);
            }
        }
    }
}
