/*
 * Collects SNMP ping replies for a discovery pass and feeds them one host at a time into deep
 * discovery. callback matches each response to its AdvanceSRS request in multiRequest by request
 * id. A reply stores the PDU under the host and queues the host. A timeout either resends with the
 * next parameter set or queues the host with no PDU, so it still reaches deep discovery.
 * executeTask is called repeatedly and drains that queue oldest first, reporting true while hosts
 * are queued or requests are outstanding; both sides share icmpNodes, snmpNodes and multiRequest.
 */
package com.adventnet.nms.netwatch;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.SetupNode;
import com.adventnet.nms.util.AdvanceSRS;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.util.Hashtable;
import java.util.Vector;

public class AdvanceNetSearcher implements SnmpClient {
    /**
     * Host to reply PDU, filled only by putResult and emptied entry by entry in executeTask; a
     * host queued only through putIcmpNodes has no entry here, so its lookup yields null.
     */
    private Hashtable snmpNodes = new Hashtable();
    /**
     * Queue of hosts waiting for deep discovery in arrival order; executeTask always takes index
     * 0.
     */
    private Vector icmpNodes = new Vector();
    private NetWatcherClient nwc;
    /**
     * Outstanding requests keyed by the request id as a decimal string, the same form callback
     * rebuilds; while this is non-empty executeTask keeps reporting work even with an empty queue.
     */
    public Hashtable multiRequest = new Hashtable();
    private LogUser PingErr = LogMgr.getLogUser("PINGERR");
    boolean requestComplete = false;
    public void setRequestComplete( boolean b ) { requestComplete = b; }
    /**
     * Records a successful reply: the PDU is kept and the host queued so executeTask can hand both
     * to deepDiscovery; each call queues the host again.
     */
    public void putResult(String h, SnmpPDU p){
        snmpNodes.put(h, p);
        icmpNodes.addElement(h);
    }
    public Hashtable getResultCache(){
        return snmpNodes;
    }
    public void putIcmpNodes(String h){
        icmpNodes.addElement(h);
    }
    public Vector getIcmpNodes() {
        return icmpNodes;
    }

    /**
     * Network whose discover flag gates executeTask; cached from the first Network-typed managed
     * object seen and then kept for the life of this searcher.
     */
    Network net =null;
    /**
     * Does one unit of work per call. With hosts queued, it first abandons the whole pass,
     * clearing the collections and returning false, if the watcher's managed object is unmanaged
     * or its network has discovery switched off. Otherwise it dequeues the oldest host, runs
     * deepDiscovery with its PDU and records the host as discovered when that returns 0. Returns
     * false only when the queue and multiRequest are both empty or the pass is abandoned.
     */
    public boolean executeTask(NetWatcherClient snc, NetWatcher nw){
        SetupNode sn = null;
        String h = null;
        try{
            sn = (SetupNode)snc;
            if(icmpNodes.size() != 0)
            {
                if(nw.mo != null )
                {
                    if(!nw.mo.getManaged())
                    {
                        // Dropping multiRequest as well means later callbacks for those requests
                        // find no entry and return false without queuing anything.
                        icmpNodes = new Vector();
                        snmpNodes = new Hashtable();
                        multiRequest = new Hashtable();
                        return false;
                    }
                    if(net==null && (nw.mo instanceof com.adventnet.nms.topodb.Network)) { net=(com.adventnet.nms.topodb.Network)nw.mo; }
                    if(net != null && !net.getDiscover())
                    {    
                        icmpNodes = new Vector();
                        snmpNodes = new Hashtable();
                        multiRequest = new Hashtable();
                        return false;
                    }
                }

                // The host leaves the queue before the remaining checks, so a later call does not
                // see it again.
                h = (String)icmpNodes.remove(0);
                // Null for a host queued after a failed SNMP ping; deepDiscovery receives that
                // null.
                SnmpPDU p = (SnmpPDU)snmpNodes.remove(h);
                if( sn == null ) {
                        icmpNodes = new Vector();
                        snmpNodes = new Hashtable();
                        return false;
                        }
                if( 0 == sn.deepDiscovery(p, h) )
                    nw.discovered_nodes.addElement(h);
                return true;
            }
            else if( multiRequest.size() > 0 ) {
                return true;
                }
        }
        catch( Exception ex )
        {
            DiscoveryAPI.println(NmsUtil.GetString("Exception while Doing deep discovery for Ip  "+h+NmsUtil.GetString(" ")+ex));
            // An exception still reports true, so the caller keeps calling and the next queued
            // host gets its turn.
            return true;
        }

        return false;
    }

    /**
     * Handles each response or timeout (null pdu) for a request registered in multiRequest. An
     * unknown request id returns false with no change; every other path returns true, even after
     * an exception.
     */
    public boolean callback(SnmpSession session, SnmpPDU pdu, int requestId){
        String remHost=null;
        AdvanceSRS multiObj = null;
        String reqid = String.valueOf(requestId);
        try{
            multiObj = (AdvanceSRS)multiRequest.get(reqid);
            if(multiObj== null) {
            return false;
            }
            remHost = multiObj.getRemoteHost();

            if( pdu == null ) {
                // A multi-attempt request gets another try: when setCorrectParameters reports
                // true, the same request object resends and its entry under this id is left in
                // place.
                if(multiObj.isMultiple()) {
                    boolean pingSetup = multiObj.setCorrectParameters();
                    if(pingSetup) {
                        multiObj.sendPDU();
                    }
                    else {
                        // No parameters left: the request is finished, the failure is logged with
                        // the session's SNMP settings, and the host is queued with no PDU.
                        if( multiRequest.size() > 0 ) {
                            multiRequest.remove(reqid);
                            if( PingErr != null ) {
                                // Errors while building the log line are swallowed so they cannot
                                // stop the host from being queued below.
                                try { 
                                   String community = session.getCommunity();
                                   int remotePort = session.getRemotePort();
                                   int tries = session.getRetries();
                                   int timeout = NmsUtil.SNMP_TIMEOUT;
								int version = session.getVersion();
								byte[] userName =  session.getUserName();
								byte[] contextName =  session.getContextName();
								String logStr="";
								if(version!=0)
								{
									logStr=logStr+" Version="+version;
								}
								if(userName!=null&&contextName!=null)
								{
									logStr=logStr+",UserName="+userName.toString()+",Context="+contextName.toString();
								}                     
                                   PingErr.log("[THREAD:: "+Thread.currentThread().getName()+"] "+NmsUtil.GetString("SNMP Ping failed for device ")+remHost+NmsUtil.GetString(".Snmp Properties:: ")+"Community="+community+",RemotePort="+remotePort+",SnmpRetries="+tries+",TimeOut="+timeout+logStr,3);
                                }
                                catch( Exception ne ) { }
                                }       
                        }
                        putIcmpNodes(remHost);
                    }
               }
                else {
                     // A single-attempt request that timed out gets the same cleanup, logging and
                     // queuing as an exhausted multi-attempt one.
                     if( multiRequest.size() > 0 ) {
                        multiRequest.remove(reqid);
                        if( PingErr != null ) {
                            try {
                               String community = session.getCommunity();
                               int remotePort = session.getRemotePort();
                               int tries = session.getRetries();
                               int timeout = NmsUtil.SNMP_TIMEOUT;
				int version = session.getVersion();
				byte[] userName =  session.getUserName();
				byte[] contextName =  session.getContextName();
				String logStr="";
				if(version!=0)
				{
					logStr=logStr+" Version="+version;
				}
				if(userName!=null&&contextName!=null)
				{
					logStr=logStr+",UserName="+userName.toString()+",Context="+contextName.toString();
				}    
                                PingErr.log("[THREAD:: "+Thread.currentThread().getName()+"] "+NmsUtil.GetString("SNMP Ping failed for device ")+remHost+NmsUtil.GetString(".Snmp Properties:: ")+"Community="+community+",RemotePort="+remotePort+",SnmpRetries="+tries+",TimeOut="+timeout+logStr,3);
                            }
                            catch( Exception ne ) { }
                            }
                        }
                        putIcmpNodes(remHost);      
                    }

            }
            else {
                // The host is queued before its request entry is removed, so it is never absent
                // from both collections.
                putResult( remHost, pdu );

                                if(multiRequest.size()>0)
                                {
                                        if(multiRequest.containsKey(reqid)){
                                                multiRequest.remove(reqid);
                                        }
                                }
            }
        }
        catch( Exception ex )
        {
            DiscoveryAPI.println(NmsUtil.GetString("Exception while recieving response for Ip  "+remHost+NmsUtil.GetString(" ")+ex));
            // The request is dropped so it no longer counts as outstanding in executeTask.
            if(multiRequest.size()>0)
            {
                if(multiRequest.containsKey(reqid)) multiRequest.remove(reqid);
            }
            ex.printStackTrace();
        }
           return true;
    }
    /**
     * Accepts every PDU whatever its community.
     */
    public boolean authenticate(SnmpPDU pdu, String clientCommunity ){
        return true;
    }

    public void debugPrint(String str){
    }

}
