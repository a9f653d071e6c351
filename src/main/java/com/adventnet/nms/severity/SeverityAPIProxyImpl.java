/*
 * Gives front-end clients a remote handle to a SeverityInfo object and keeps that handle pointing
 * at the current back end. In single-JVM mode the constructor takes the local instance; otherwise
 * it looks the object up in the back-end host's registry. For that lookup it first calls
 * isBESecure, which fills the userName and ticketFE fields used by the authenticated lookup. The
 * object registers for back-end failover events and repeats the lookup against the new host, so
 * getInstance returns whichever reference was stored last.
 */
package com.adventnet.nms.severity;

import com.adventnet.management.log.Log;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.authentication.AuthTicket;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

public class SeverityAPIProxyImpl extends UnicastRemoteObject implements SeverityAPI, BEFailOverListener {
    
    private SeverityInfo sevInfo = null;
    private String userName = null;
    private AuthTicket ticketFE= null;    

        public SeverityAPIProxyImpl() throws RemoteException {
            if(!NmsMainFE.singleJVM){
                try {
                    String be_host = PureServerUtilsFE.be_host;
                    // The literal "localhost" is swapped for this machine's host name before the
                    // registry lookup.
                    if(be_host.equals("localhost")) {
                        be_host = java.net.InetAddress.getLocalHost().getHostName();
                    }                    
                    // isBESecure runs before the arguments userName and ticketFE are read, so the
                    // secure call gets the freshly filled credentials.
                    if(isBESecure(be_host)){
                        sevInfo = SeverityInfo.getInstanceFromHost(be_host,PureServerUtilsFE.be_registry_port,userName,ticketFE);
                    }else{
                        sevInfo = SeverityInfo.getInstanceFromHost(be_host,PureServerUtilsFE.be_registry_port);
                    }
                }
                catch(Exception e) {
                    // On failure sevInfo stays null, and getInstance returns null until a later
                    // failover lookup succeeds.
                    NmsLogMgr.MISCERR.fail("Error in getting SeverityAPI in SeverityAPIProxyImpl "+e,null);
                }
            }else{
                sevInfo = SeverityInfo.getInstance();
            }
            // Registration happens in both modes and even after a failed lookup, so a failover can
            // still fill sevInfo.
            PureServerUtilsFE.clientSocketFE.registerBEFailOverListener(this);
        }

	public SeverityInfo getInstance() throws RemoteException {
		return sevInfo;
	} 

        /**
         * Nothing happens before failover, so the old reference is kept until the post
         * notification arrives.
         */
        public void preBEFailOverNotification(BEFailOverEvent event) {
        
        }
        
        public void postBEFailOverNotification(BEFailOverEvent event) {
            String newBEHost = event.getNewBEHost();
            try{
                // A fresh ticket is built against the new host's challenge. If the lookup throws,
                // the assignment is skipped and the previous sevInfo is kept.
                if(isBESecure(newBEHost)){
                    sevInfo = SeverityInfo.getInstanceFromHost(newBEHost,PureServerUtilsFE.be_registry_port,userName,ticketFE);
                }else{
                    sevInfo = SeverityInfo.getInstanceFromHost(newBEHost,PureServerUtilsFE.be_registry_port);
                }
                NmsLogMgr.MISCUSER.log("SeverityAPI : "+sevInfo,Log.DEBUG);
            }catch(Exception e){
                NmsLogMgr.MISCERR.fail("Reconnect Failed : Error in getting SeverityAPI in SeverityAPIProxyImpl "+e,e);
            }
        }
        
        // When the BE runs in secure mode, fills userName and ticketFE from the command line credentials
        private boolean isBESecure(String host)throws Exception{
        Hashtable h = NmsMainFE.getCommandLineProps();
        String secure = (String) h.get("BE_IN_SECURE_MODE");
            // An absent value, or any value other than "true" ignoring case, returns false and
            // leaves the credential fields unchanged.
            if(secure!=null && secure.equalsIgnoreCase("true")){
                userName = (String) h.get("USERNAME");
                String password = (String) h.get("PASSWORD");
                com.adventnet.security.authentication.RMIAccessAPI acc = (com.adventnet.security.authentication.RMIAccessAPI) com.adventnet.nms.util.NmsUtil.lookupObjectInRegistry(host,PureServerUtilsFE.be_registry_port,"RMIAccessAPI");
		// Challenge-response: the key is derived from the user name, the password and the
		// challenge issued by this host.
		String challenge = acc.getChallenge(userName);
                String challengeKey = com.adventnet.security.AuthUtil.getChallengeKey(userName,password,challenge);
                this.ticketFE = new com.adventnet.security.authentication.AuthTicket();
                CryptoGraphAPI cryptoGraphAPI = com.adventnet.nms.util.NmsUtil.getCryptoGraphAPI();
                // Without a CryptoGraphAPI the ticket carries only the challenge key, with no
                // password set.
                if(cryptoGraphAPI != null)  {
                    this.ticketFE.setPassword(cryptoGraphAPI.enCrypt(password));
                }
                ticketFE.setKey(challengeKey);
                return true;
            }
        return false;
        }
        

}
