/*
 * Sends asynchronous SNMP GET requests for five fixed objects to a host and leaves the replies to
 * an AdvanceNetSearcher registered as the callback client. All instances share one static SnmpAPI
 * and one SnmpSession, which the first constructor opens with callbacks on a separate thread. Each
 * instance adds its own searcher to that session and keeps the client id it gets back. Both
 * getSystemDetails variants build an AdvanceSRS, register it in the searcher's multiRequest table
 * under its request ID, then send it, removing the entry again if sending fails.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.netwatch.AdvanceNetSearcher;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpSession;

/**
 * This class is used to do an asynchronous get from the agent. Each request
 * is registered in the searcher's request table under its request ID before
 * it is sent.
 */

public class SnmpAsyncPing 
{
    private	String	defaultCommunity = "public";
    private	int	defaultPort = 161 ;
    private String	defaultIpaddr = "localhost";
    private AdvanceNetSearcher ans = null;
    private static SnmpAPI api=new SnmpAPI();
    private int id=0;

    private int generateRequestID()
    {
        // Request ids come from the shared SnmpAPI, so they are distinct across every instance
        // that uses it.
        return api.genReqID();
    }

    private static SnmpSession session=null;
	public SnmpAsyncPing()
    {
        try
        {			
			ans = new AdvanceNetSearcher();
            // Only the first instance opens a session; later ones reuse it.
            if(session==null)
            {
				SnmpSession newSession=new SnmpSession(api);
				newSession.open();
				newSession.setCallbackthread(true);
				// The static field is assigned only after open and the callback setting succeed,
				// so a failed open leaves it null and the next constructor tries again.
				session=newSession;
            }
			// This id ties replies on the shared session to this instance's searcher; if anything
			// above fails, it stays 0.
			id=session.addSnmpClientWithID(ans); 	
	    }
        catch(Exception e)
        {
			e.printStackTrace();
        }
	}

	public AdvanceNetSearcher getAdvNetSearcher()
    {
		return ans;
	}
	public void cleanUpResources()
    {
	}

	/**
	 * Takes lists of ports, communities and versions so one request can try several combinations;
	 * a null list keeps the AdvanceSRS defaults. The timeout is in seconds.
	 */
	public void getSystemDetails(String hostIP,java.util.Vector ports,java.util.Vector readcommunity,int timeout,int retries,String[] snmpVersions)
    {	
		AdvanceSRS getreq = new AdvanceSRS(session);
		getreq.setSnmpCallbackID(id);
		getreq.setRemoteHost(hostIP);
		
		if(readcommunity!=null)
		{
			getreq.setMultipleCommunities(readcommunity);
		}
		if(ports!=null)
		{
			getreq.setMultiplePorts(ports);
		}
		if(snmpVersions!=null)
		{
			getreq.setMultipleVersions(snmpVersions);
		}
		getreq.setCorrectParameters();//set the parameters once setMultipleVersions is set
		getreq.setRetries(retries);
		// Converts seconds to milliseconds; for example, 1 becomes 1000.
		getreq.setTimeoutInMilliSec(timeout*1000);

	
		SnmpOID objs[] = new SnmpOID[5] ;
		objs[0] = new SnmpOID("1.1.0");
	        objs[1] = new SnmpOID("1.2.0");
		objs[2] = new SnmpOID("1.4.0");
		objs[3] = new SnmpOID("1.5.0");
		objs[4] = new SnmpOID("1.6.0");
		getreq.setSnmpOIDList(objs);
		int requestID = generateRequestID();
		String key = String.valueOf(requestID);
		getreq.populateRequestID(requestID);
  		// The entry is added before sending, so a reply arriving on the callback thread can
  		// already find its request by ID.
  		ans.multiRequest.put(key,getreq);
		
		try
		{
			getreq.sendPDU();
        } 
		catch(com.adventnet.snmp.snmp2.SnmpException exc)
        {
            NmsLogMgr.TOPOERR.fail( NmsUtil.GetString("Exception in AdvanceSRS while sending PDU ")+this,exc );
			// A failed send gets no reply, so its entry is dropped from the table.
			ans.multiRequest.remove(key);
		}
     }		
	
	public void getSystemDetails(String hostIP,int port,String community,int timeout,int retries,String snmpVersion)
	{
		AdvanceSRS getreq = new AdvanceSRS(session);
		getreq.setSnmpCallbackID(id);
		getreq.setRemoteHost(hostIP);

		// A null community falls back to "public", and port 0 below falls back to 161.
		if(community!=null)
			getreq.setCommunity(community);
		else
			getreq.setCommunity(defaultCommunity);   //"public";
		if(port!=0)
			getreq.setRemotePort(port);
		else
			getreq.setRemotePort(defaultPort);
		getreq.setRetries(retries);
		// v1 and v2 map to version codes 0 and 1, and v3 maps to 3; any other string leaves the
		// version unchanged.
		if(snmpVersion.equals("v1"))
			getreq.setSnmpVersion(0);
		else if(snmpVersion.equals("v2"))
			getreq.setSnmpVersion(1);
		else if(snmpVersion.equals("v3"))
			getreq.setSnmpVersion(3);
		getreq.setTimeoutInMilliSec(timeout*1000);
	
		SnmpOID objs[] = new SnmpOID[5] ;
		objs[0] = new SnmpOID("1.1.0");
	        objs[1] = new SnmpOID("1.2.0");
		objs[2] = new SnmpOID("1.4.0");
		objs[3] = new SnmpOID("1.5.0");
		objs[4] = new SnmpOID("1.6.0");
		getreq.setSnmpOIDList(objs);
		int requestID = generateRequestID();
		String key = String.valueOf(requestID);
		getreq.populateRequestID(requestID);
  		ans.multiRequest.put(key,getreq);
		
		try
		{
			getreq.sendPDU();
        } 
		catch(com.adventnet.snmp.snmp2.SnmpException exc)
        {
            NmsLogMgr.TOPOERR.fail( NmsUtil.GetString("Exception in AdvanceSRS while sending PDU ")+this,exc );
			ans.multiRequest.remove(key);
		}

	}

	public java.util.Hashtable getInterfaceDetails()
	{
		return null;
	}

	/**
	 * SnmpAsyncPing [host [port,port... [community,community...]]]: asks the agent of the host for
	 * its system details, trying each port and community with SNMP v1 and v2, and prints the answer.
	 */
		public static void main(String args[]) throws Exception {
		java.util.Vector communities=new java.util.Vector();
		communities.addElement("testcommunity");
		communities.addElement("TTT");

		java.util.Vector ports=new java.util.Vector();
		ports.addElement("161");
		ports.addElement("134");
		// Ports and communities are given as comma-separated lists that replace the defaults; for
		// example, 161,1161 gives the two strings 161 and 1161.
		if(args.length>1) ports=new java.util.Vector(java.util.Arrays.asList(args[1].split(",")));
		if(args.length>2) communities=new java.util.Vector(java.util.Arrays.asList(args[2].split(",")));
		String host=args.length>0 ? args[0] : "localhost";
	
		String[] versions={"v1","v2"};
		SnmpAsyncPing p=new SnmpAsyncPing();
		
		// Sends with a 1-second timeout and no retries, then polls until the multiRequest table is
		// empty before reading the answer, keyed by host, from the searcher's result cache.
		p.getSystemDetails(host,ports,communities,1, 0,versions);
		while(p.ans.multiRequest.size()>0) Thread.sleep(100);
		com.adventnet.snmp.snmp2.SnmpPDU pdu=(com.adventnet.snmp.snmp2.SnmpPDU)p.ans.getResultCache().get(host);
		System.out.println(pdu==null ? "No answer from "+host : pdu.printVarBinds());
		// Exits with status 1 when the host gave no answer, otherwise 0.
		System.exit(pdu==null ? 1 : 0);
	}

}
