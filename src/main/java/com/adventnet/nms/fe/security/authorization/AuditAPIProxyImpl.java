/*
 * Stands in the front end as a remote audit service, forwarding every audit call to the back-end
 * audit API looked up under the name NmsAuditAPI. The constructor does the first lookup and
 * registers the object for back-end failover events. After a failover the reference is replaced by
 * a fresh lookup. All forwarding goes through getTarget, which turns a missing reference into a
 * RemoteException.
 */
package com.adventnet.nms.fe.security.authorization;

import com.adventnet.management.log.Log;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.audit.AuditAPI;
import com.adventnet.security.audit.AuditException;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

public class AuditAPIProxyImpl extends UnicastRemoteObject implements AuditAPI, CommonModuleAPI, BEFailOverListener
{
    /**
     * Back-end stub that every call forwards to; it is replaced on each post-failover notification
     * and is null whenever the latest lookup failed.
     */
    private AuditAPI api = null;

    public AuditAPIProxyImpl() throws RemoteException
    {
        super();
        try
        {
            // A failed lookup leaves api null, so the forwarding methods would then throw
            // RemoteException until a failover notification succeeds in a new lookup.
            this.api = getAPI();
        }
        catch(Exception e)
        {
	    e.printStackTrace();
        }
        // Registration happens even if the lookup above failed, so a later failover can still
        // supply the stub.
        PureServerUtilsFE.clientSocketFE.registerBEFailOverListener(this);
    }

    public void init(Object dataSource) throws RemoteException,AuditException
    {
        getTarget().init(dataSource);
    }

    public void setAuditLevel(int type) throws RemoteException, AuditException
    {
        getTarget().setAuditLevel(type);
    }

    public int getAuditLevel() throws RemoteException, AuditException
    {
        return getTarget().getAuditLevel();
    }

    public void audit(String user, Properties auditinfo) throws RemoteException, AuditException
    {
        getTarget().audit(user, auditinfo);
    }

    public void clearAudit(String user, Properties criteria) throws RemoteException, AuditException
    {
        getTarget().clearAudit(user, criteria);
    }

    public Vector getAuditTrails(String user, Properties criteria) throws RemoteException, AuditException
    {
        return getTarget().getAuditTrails(user, criteria);
    }

    /**
     * Nothing is done before the switch; the old stub stays in place until the post notification
     * arrives.
     */
    public void preBEFailOverNotification(BEFailOverEvent evt)
    {

    }

    public void postBEFailOverNotification(BEFailOverEvent evt)
    {
        evt.getNewBEHost();
        try
        {
            // getAPI catches lookup errors and returns null, so a failed reconnect clears the stub
            // rather than keeping the one for the old back end.
            this.api = this.api = getAPI();
			NmsLogMgr.MISCUSER.log("NmsAuditAPI: "+this.api, Log.DEBUG);
        }
        catch(Exception e)
        {
			NmsLogMgr.MISCERR.fail("Reconnect Failed : Problem in getting NmsAuditAPI in AuditAPIProxyImpl. "+e, e);
        }
    }
    
    private AuditAPI getAPI()
    {
    	AuditAPI api = null;
    	try
        {
            api = (AuditAPI)PureServerUtilsFE.lookupBEAPI("NmsAuditAPI");
        }
        catch(Exception e)
        {
        	NmsLogMgr.MISCERR.fail("Problem in getting NmsAuditAPI in AuditAPIProxyImpl "+e, e);
        }
        return api;
    }

    /**
     * Reads the field once into a local, so the null check and the returned value refer to the
     * same stub even if a failover swaps the field in between.
     */
    private AuditAPI getTarget() throws RemoteException
    {
        AuditAPI target = this.api;
        if(target == null)
        {
            throw new RemoteException("NmsAuditAPI is not available in AuditAPIProxyImpl");
        }
        return target;
    }
}
