/*
 * Front-end proxy that adds the extended isAuthorized overloads, each forwarded unchanged to the
 * back-end engine looked up under NmsAuthEngineAPI. All other behavior comes from
 * AuthorizationEngineProxyImpl, whose constructor runs first. The lookup is made once, in the
 * constructor.
 */
package com.adventnet.nms.fe.security.authorization;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.authorization.AuthorizationEngineExt;
import com.adventnet.security.authorization.AuthorizationException;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

public class AuthorizationEngineExtProxyImpl extends AuthorizationEngineProxyImpl implements AuthorizationEngineExt
{

    /**
     * Stub for the extended engine; it stays null if the lookup fails, since getAPI returns null
     * instead of throwing.
     */
    private AuthorizationEngineExt api = null;

    public AuthorizationEngineExtProxyImpl() throws RemoteException
    {
        super();
        try
        {
            this.api = getAPI();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each overload passes its arguments through and returns the back end's answer, with no
     * checking or caching here.
     */
    public boolean isAuthorized(String user, String module, Properties moduleproperties, Properties userproperties, boolean censor) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(user, module, moduleproperties, userproperties, censor);
    }

    public boolean isAuthorized(String user, String module, Properties moduleproperties, String level, Properties userproperties, boolean censor) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(user, module, moduleproperties, level, userproperties, censor);
    }

    public boolean isAuthorized(String user, String module, Properties moduleproperties, boolean censor) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(user, module, moduleproperties, censor);
    }

    public boolean isAuthorized(String user, Vector modules, Properties moduleproperties, Properties userproperties, boolean censor) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(user, modules, moduleproperties, userproperties, censor);
    }

    public boolean isAuthorized(String user, String module, String level, Properties moduleproperties, boolean censor) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(user, module, level, moduleproperties, censor);
    }

    public boolean isAuthorized(String user, Vector modules, String level, Properties moduleproperties, boolean censor) throws RemoteException, AuthorizationException
    {
        return api.isAuthorized(user, modules, level, moduleproperties, censor);
    }

    /**
     * Logs and returns null on failure; the cast expects the object registered as NmsAuthEngineAPI
     * to also implement AuthorizationEngineExt.
     */
    private AuthorizationEngineExt getAPI()
    {
        AuthorizationEngineExt api = null;
        try
        {
            api = (AuthorizationEngineExt)PureServerUtilsFE.lookupBEAPI("NmsAuthEngineAPI");
        }
        catch(Exception e)
        {
        	NmsLogMgr.MISCERR.fail("Problem in getting NmsAuthEngineAPI in AuthorizationEngineExtProxyImpl "+e, e);
        }
        return api;
    }
}
