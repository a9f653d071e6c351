/*
 * Forwards RMIAccessAPI calls from the front end to the back end's RMIAccessAPI, while being
 * exported itself as a remote object. The constructor looks up the back-end object and registers
 * for back-end failover; postBEFailOverNotification then replaces that reference with one from the
 * new host. The password overload builds an authentication ticket from a back-end challenge before
 * delegating. The other methods pass their calls straight through.
 */
package com.adventnet.nms.fe.security.authentication;

import com.adventnet.management.log.Log;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.authentication.AuthenticationTicket;
import com.adventnet.security.authentication.RMIAccessAPI;
import com.adventnet.security.authentication.RMIAccessException;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RMIAccessAPIProxyImpl extends UnicastRemoteObject implements  RMIAccessAPI,BEFailOverListener {

    private RMIAccessAPI api = null;
	
    public  RMIAccessAPIProxyImpl() throws RemoteException {
        try {
            // The literal localhost is replaced by this machine's host name before the registry
            // lookup.
            if( PureServerUtilsFE.be_host.equals("localhost")) {
                api = (RMIAccessAPI)NmsUtil.lookupObjectInRegistry(InetAddress.getLocalHost().getHostName(), "RMIAccessAPI");
            } else {
                api = (RMIAccessAPI)NmsUtil.lookupObjectInRegistry(PureServerUtilsFE.be_host, "RMIAccessAPI");
            }
        } catch(Exception ex) {
            // A failed lookup is only logged, and api stays null until a failover notification
            // looks it up again.
            NmsLogMgr.MISCERR.fail("Problem in getting RMIAccessAPI in RMIAccessAPIProxyImpl. " + ex, ex );
        }
        PureServerUtilsFE.clientSocketFE.registerBEFailOverListener(this);
		
    }
	
    /** 
     * returns the API object. The user name, password, and API name are specified.
     */
	
    public Remote getAPI(String userName, String password, String apiName) throws RemoteException, RMIAccessException {
        // Fetched outside the try, so remote errors from the back end propagate unchanged instead
        // of being wrapped.
        String challenge = api.getChallenge(userName);
        AuthenticationTicket ticket = null;
        try {
            // The key is derived from the user name, password and challenge. Any exception while
            // building the ticket becomes an RMIAccessException carrying the same message.
            String key = AuthUtil.getChallengeKey(userName,password,challenge);
            ticket = new AuthTicket();
            CryptoGraphAPI cgapi = NmsUtil.getCryptoGraphAPI();
            // The encrypted password is added only when a crypto API is available; the key is set
            // either way.
            if(cgapi!=null) {
                ticket.setPassword(cgapi.enCrypt(password));
            }
            ticket.setKey(key);
        }
        catch(Exception e) {
            throw new RMIAccessException(e.getMessage());
        }
        return api.getAPI(userName,ticket,apiName);
    }
	
	/** 
	 * returns the API object. The user name, authentication ticket, and API name 
	 * are specified.
	 */

   public Remote getAPI(String userName, AuthenticationTicket authTicket, String apiName) throws RemoteException, RMIAccessException {
	return api.getAPI(userName, authTicket , apiName);
   }

   public String getChallenge(String userName) throws RemoteException,RMIAccessException {
		return api.getChallenge(userName);
	}


	public void preBEFailOverNotification(BEFailOverEvent event) {

	}

	public void postBEFailOverNotification(BEFailOverEvent event) {
		String be_host = event.getNewBEHost();
        try { 
			// If this lookup fails, api keeps the reference to the previous back end.
			api = (RMIAccessAPI)NmsUtil.lookupObjectInRegistry(be_host, "RMIAccessAPI");
			NmsLogMgr.MISCUSER.log("RMIAccessAPI : " + api, Log.DEBUG);
        } catch(Exception ex) {
			 NmsLogMgr.MISCERR.fail("Reconnect Failed : Problem in getting RMIAccessAPI in RMIAccessAPIProxyImpl. " + ex, ex);
        }

	}

}
