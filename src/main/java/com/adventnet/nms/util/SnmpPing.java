/*
 * Probes and inventories SNMP devices through the AdventNet SNMP beans. The snmpping overloads
 * build a separate SnmpTarget for each call and report only whether a single get was answered.
 * Everything else runs on one shared SnmpTarget made in the constructor, together with the host,
 * community and port fields. nodeping sets host and community (the port-list variant also sets
 * port), fetches five system values and leaves those fields in place, so getInterfaces,
 * getARPAddrs, getRTAddrs, getIsRouter and the IPv6 queries that follow reach the same device
 * unless the public fields are changed first. Table readers walk columns with repeated get-next
 * calls, feeding each reply's OIDs back as the next request until isInSubTree reports that the
 * walk has left the table.
 */
package com.adventnet.nms.util;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.snmp.beans.SnmpServer;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**  
 * This class does pings of different kinds through snmp 
 */

public class SnmpPing {

    /**
     * Shared target used by nodeping, the table walks and the no-argument router and IPv6 checks.
     * Its host, community, port, retries, timeout and version persist between calls, which is why
     * most methods that use it are synchronized on this object.
     */
    SnmpTarget  target ; 
// default community is public
    public String community    = "public";  
    /**
     * Read by getSnmpVals and the table walks on every call. The port is kept as text and parsed
     * with Integer.parseInt each time, so a non-numeric value makes those methods throw
     * NumberFormatException.
     */
    public String host   = "localhost"; 
    public String port   = "161"; 
    /**
     * Scratch holder for the current row value in getRTAddrs and getIPV6RTAddrs; it carries no
     * meaning between calls.
     */
    SnmpVar var;
    /**
     * Log user for failed snmpping calls. The null check before each use lets pings go on without
     * logging when LogMgr hands back no user.
     */
    LogUser PingErr = null;

   public SnmpPing()
   {
      // The shared target starts with the configured timeout, which is given in seconds and
      // converted to milliseconds (a setting of 5 becomes 5000), and with partial attempts
      // enabled. Each snmpping target gets the same setup.
      target = new SnmpTarget();
// default timeout passed
      target.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
      target.setAttemptPartial(true);
      PingErr = LogMgr.getLogUser("PINGERR");
   }

   /**
    * ping with the "public" community 
    * @param ip the ip to ping to
    */
   public boolean snmpping  (String ip)
    {
        // Delegates with port 0 and zero retries; what port 0 means is left to SnmpTarget.
        return snmpping(ip,"public",0,0);
    }
   public boolean snmpping  (String ip, int snmpRetries)
    {
        return snmpping(ip,"public",0,snmpRetries);
    }

    
   /**
    * ping with community given
    * @param ip the ip to ping to
    * @param community the community to be used
    */
   public boolean  snmpping (String ip, String community )
   {
       // Same defaults as the one-argument form: port 0 and no retries.
       return snmpping (ip,community,0,0);
   }

   /**
    * ping with community given
    * @param ip the ip to ping to
    * @param community the community to be used
    * @param remoteport the remote Port number to be used while snmpping
    */
    public boolean  snmpping (String ip, String community,int remoteport )
    {
        return snmpping (ip,community,remoteport,0);
    }
   /**
    * ping with community given
    * @param ip the ip to ping to
    * @param community the community to be used
    * @param remoteport the remote Port number to be used while snmpping
    * @param snmpRetries the number of retries for the ping
    */
    public boolean  snmpping (String ip, String community,int remoteport,int snmpRetries )
    {
	// A fresh SnmpTarget for each call keeps pings independent of the shared target and of each
	// other, which is why this method needs no synchronization. The target is released right after
	// its single get.
	SnmpTarget target = new SnmpTarget();
	// default timeout set here
	( (SnmpServer) target).setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
        target.setRetries(snmpRetries);
        target.setAttemptPartial(true);
	target.setTargetHost(ip);
	target.setCommunity(community);
	// Only one scalar is requested. Any non-null reply, whatever its value, counts as the device
	// answering on this community and port.
	target.setSnmpOID(new SnmpOID("1.1.0"));
        target.setTargetPort(remoteport);
	String str = target.snmpGet();
	target.releaseResources();
	// A null result covers timeouts and error replies alike. The failure is logged at level 3 with
	// the thread name, community, port, retries and timeout, so failures from concurrent pollers
	// can be told apart.
	if (str != null)
 	    return true;
	else
	{
        if(PingErr !=  null)
        	PingErr.log(  "[THREAD:: "+Thread.currentThread().getName()+"] "+NmsUtil.GetString("SnmpPing failed for device ")+ip+NmsUtil.GetString(".SnmpPing Properties:: ")+"Community="+community+",RemotePort="+remoteport+",SnmpRetries="+snmpRetries+",TimeOut="+NmsUtil.SNMP_TIMEOUT,3);
	    return false;
	}
    }
    
    /**
    * ping with community given
    * @param ip the ip to ping to
    * @param community the community to be used
    * @param remoteport the remote Port number to be used while snmpping
    * @param snmpRetries the number of retries for the ping
    * @param version SNMP version(v1,v2,v3)
    * @param userName User Name for securiy context in V3
    * @param context Context name for securiy context in V3
    */
    public boolean  snmpping (String ip, String community,int remoteport,int snmpRetries,String version,String userName,String context )
    {
        // Same probe as the four-argument form, except that the SNMP version is chosen from the
        // version text before the get.
        SnmpTarget target = new SnmpTarget();
        // default timeout set here
        ( (SnmpServer) target).setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
        target.setRetries(snmpRetries);
        target.setAttemptPartial(true);
        target.setTargetHost(ip);
        target.setCommunity(community);
        // Version text maps to the library's numeric version: v1 gives 0, v2 gives 1, and v3 gives
        // 3 and also sets the security principal and context. Any other string leaves the new
        // target's default version in place.
        if(version.equals("v1"))
           target.setSnmpVersion(0);
        else if(version.equals("v2"))
           target.setSnmpVersion(1);
        else if(version.equals("v3")){
           target.setSnmpVersion(3);
           target.setPrincipal(userName);
           target.setContextName(context);
        }
        
        target.setSnmpOID(new SnmpOID("1.1.0"));
        target.setTargetPort(remoteport);
        String str = target.snmpGet();
        target.releaseResources();
        if (str != null)
            return true;
        else
        {
        // The version is added to the log details only when non-empty, and user and context only
        // when both are non-empty. A v3 failure with an empty context name therefore logs the
        // version alone.
        String details="";
        if(! version.equals("")){
        details+=" Version="+version;
        }
        if(! userName.equals("") && ! context.equals("")){
        details=details+",UserName="+userName+",Context="+context;
        }
        if(PingErr !=  null)
            PingErr.log("[THREAD:: "+Thread.currentThread().getName()+"] "+NmsUtil.GetString("SnmpPing failed for device ")+ip+NmsUtil.GetString(".SnmpPing Properties:: ")+"Community="+community+",RemotePort="+remoteport+",SnmpRetries="+snmpRetries+",TimeOut="+NmsUtil.SNMP_TIMEOUT+""+details,3);
           return false;
        }
    }
    
    public boolean  snmpping (String ip, String community,int remoteport,int snmpRetries,boolean isnmpv3,String userName,String context )
    {
           // Boolean form of the version choice: false pings as v1, true pings as v3 with the
           // given user and context. v2 cannot be chosen through this overload.
           String ver="v1";
           if(isnmpv3)
              ver="v3";
         return snmpping(ip,community,remoteport,snmpRetries,ver,userName,context );
    }

    /**
     * Tries the lowercase community first and the uppercase one only if that yields no values. The
     * community field keeps whichever was tried last, so after a double failure it holds PUBLIC
     * for later table walks.
     */
    public synchronized Hashtable     nodeping (String ip) {
    	host = ip;
	community = "public";
	Hashtable htable = getSnmpVals();
	if (htable != null)
	    return htable;
	else
	{
	    community = "PUBLIC";
	    return getSnmpVals();
	}
    }

/** 
 * method which does the node ping.
 * It returns a hashtable of 5 values  
 * only gets the sysname, sysdescr, sysContact, SysLocation, sysOID
 * @param ip the ip of the device
 * @param community the community
 */
    public synchronized Hashtable     nodeping (String ip, String community) 
    { 
	// Stores host and community in the shared fields before the query, so later calls such as
	// getInterfaces reuse them. The port field is not changed here.
	host = ip;
	this.community = community;
	return getSnmpVals();
    }

/** 
 * method which does node ping with community and retries both specifed
 * It returns a hashtable of 5 values  
 * gets sysname, sysdescr, sysContact, SysLocation, sysOID
 * @param ip the ip of the device
 * @param community the community
 * @param retries the retries
 */
    public synchronized Hashtable     nodeping (String ip, String community, int retries) 
    {
        // The shared target's retry count is swapped in only for this query and restored
        // afterwards, so the caller's value does not carry into later calls. For example, with a
        // stored count of 1 and retries 3, the query runs with 3 and the target goes back to 1.
        int INI_RETRIES = target.getRetries();
        target.setRetries(retries);
	Hashtable ht = nodeping(ip, community);
        target.setRetries(INI_RETRIES);
        return ht;
    }

/** 
 * method which does node ping with community and retries both specifed
 * It returns a hashtable of 5 values  
 * gets sysname, sysdescr, sysContact, SysLocation, sysOID
 * @param ip the ip of the device
 * @param community the community
 * @param retries the retries
 */
    public synchronized Hashtable     nodeping (String ip, String community, int retries, int timeout) 
    {
    	( (SnmpServer) target).setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
    	// The shared target's timeout is reset from NmsUtil.SNMP_TIMEOUT before delegating to the
    	// retries overload.
    	return nodeping(ip, community, retries);
    }
    
   
   /** 
 * method which does node ping with  retries passed 
 * @param ip the ip of the device
 * @param retries the retries
 */
    public synchronized Hashtable     nodeping (String ip, int retries) 
    {
        // Same save-and-restore of retries as the community overload, but it goes through
        // nodeping(ip), so the public/PUBLIC fallback still applies.
        int INI_RETRIES = target.getRetries();
        target.setRetries(retries);
	Hashtable ht = nodeping(ip);
        target.setRetries(INI_RETRIES);
        return ht;
    }

/** 
 * method which does node ping with different ports passed, community and retries both specifed
 * It returns a hashtable of 5 values  
 * gets sysname, sysdescr, sysContact, SysLocation, sysOID
 * @param ip the ip of the device
 * @param community the community
 * @param retries the retries
 * @param ports the ports to try, as a Vector of Integer
 */
    public synchronized Hashtable     nodeping (String ip, String community, int retries,Vector ports) 
    {
        int INI_RETRIES = target.getRetries();
        target.setRetries(retries);
        // Stays null when the Vector is empty or no port answers.
        Hashtable ht = null ;
        // Ports are tried in Vector order and the first one that yields system values wins. Its
        // number goes into the port field, so later table walks use it, and into the result under
        // SNMP_PORT. With ports [161, 1161] and only 1161 answering, the result carries
        // SNMP_PORT=1161 and port stays 1161. If no port answers, the result is null and port
        // keeps the last port tried.
        for (int i=0; i<ports.size(); i++ )
        {
        	// Elements must be Integer; each is turned back into the text form that the port field
        	// uses.
        	port = String.valueOf(((Integer)ports.elementAt(i)).intValue());
        	ht = nodeping(ip, community);
        	if ( ht != null ){
            		// Retries are restored on this early return as well as after the loop.
            		target.setRetries(INI_RETRIES);
            		ht.put("SNMP_PORT",port);
            	   	return ht;
        	}
        }
        target.setRetries(INI_RETRIES);
        return ht;
    }
    
 /** 
 * method which does node ping with different snmp ports specified are tried
 * It returns a hashtable of 5 values  
 * gets sysname, sysdescr, sysContact, SysLocation, sysOID
 * @param ip the ip of the device
 * @param community the community
 * @param retries the retries
 * @param ports the ports to try, as a Vector of Integer
 */
    public synchronized Hashtable     nodeping (String ip, String community, int retries,Vector ports, int timeout) 
    {
        ( (SnmpServer) target).setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
        return nodeping(ip, community, retries, ports);
    }
    
   /**
    * Switches the shared target to v3 with this user and context for every later shared-target
    * query, until setVersion moves it back to v1 or v2.
    */
   public void setUserName(String userName,String context)
    {
    target.setSnmpVersion(3);
    target.setPrincipal(userName);
    target.setContextName(context);
    }
    
    /**
     * Any value other than v2, v3 included, sets the shared target to v1 (0); v2 gives 1.
     */
    public void setVersion(String version){
      if(version.equals("v2"))
        target.setSnmpVersion(1); 
      else 
        target.setSnmpVersion(0);  
    }

// method to actually do the Node ping 
    Hashtable getSnmpVals()
    {
	// Points the shared target at the current host, community and port fields, so callers must set
	// those first, as nodeping does.
	target.setTargetHost(host);
	target.setCommunity(community);
	target.setSnmpOID(new SnmpOID("1.1.0"));
        target.setTargetPort(Integer.parseInt(port));

	// setting timeout again before the get
    ( (SnmpServer) target).setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
	// sysDescr, sysObjectID, sysContact, sysName, sysLocation
	SnmpOID [] oids = new SnmpOID[5];
	// Results are read back by position, so the order here fixes the keys: index 0 becomes
	// sysDescr and index 4 becomes sysLocation in the returned table.
	oids[0] = new SnmpOID("1.1.0");
	oids[1] = new SnmpOID("1.2.0");
	oids[2] = new SnmpOID("1.4.0");
	oids[3] = new SnmpOID("1.5.0");
	oids[4] = new SnmpOID("1.6.0");
	// A null array means the request failed as a whole. A non-null array is then checked for
	// length and for every value being NULL.
	SnmpVar [] sVars = target.snmpGetList(oids);
	if (sVars != null)
	{
	    Hashtable htable =  new Hashtable();
	    // Fewer than five values cannot fill the five keys and are treated as no answer.
	    if(sVars.length<5)
		return null;
	    // A device that answers but holds none of the five objects returns five NULL values. That
	    // is reported as null, the same as no answer, so nodeping moves on to the next community
	    // or port. If even one of the five has a value, the table is returned with the NULL text
	    // stored for the rest.
	    if(sVars[0].toString().trim().equalsIgnoreCase("NULL") && sVars[1].toString().trim().equalsIgnoreCase("NULL") && sVars[2].toString().trim().equalsIgnoreCase("NULL") &&sVars[3].toString().trim().equalsIgnoreCase("NULL")  && sVars[4].toString().trim().equalsIgnoreCase("NULL") )
		return null;

	    htable.put("sysDescr",  sVars[0].toString() );
	    htable.put("sysObjectID",  sVars[1].toString() );
	    htable.put("sysContact",  sVars[2].toString() );
	    htable.put("sysName",  sVars[3].toString() );
	    htable.put("sysLocation",  sVars[4].toString() );
	    return htable;
	}
	else
        {
        // Only v3 failures are logged here, with the target's error code and text. v1 and v2
        // failures return null silently.
        if(target.getSnmpVersion()==3)NmsLogMgr.MISCUSER.log("Cannot get snmp(v3) values from "+host+" : Error Code "+target.getErrorCode()+" Error String "+target.getErrorString(), 3);
	    return null; 
        }
    }


/** 
 * method which returns an Hashtable of hashtables 
 * This value is got by doing a snmp get on 1.3.6.1.2.1.4.20.1.1 which gives the IP array
 * Each index of this array is used as the value for snmp get 
 * return null if device is not properly configured
 */

    public synchronized  Hashtable getInterfaces()
    {
        // Counts consecutive replies whose columns disagree on the row; it is reset on every good
        // reply.
        int retries = 0;
        // Uses the host, port and community left by nodeping or set on the public fields.
        target.setTargetHost(host);
        target.setTargetPort(Integer.parseInt(port));
        target.setCommunity(community);
        Hashtable ifaces = new Hashtable();

        boolean seenNormalAddr = true;
        if (WatchUtil.getAddrArray(host) == null)
            seenNormalAddr = true;

        // Three columns of one address table are walked together: column 1 supplies the address,
        // column 2 the interface index and column 3 the netmask. oidstring holds the same roots as
        // text in the same order, because isInSubTree matches a varbind to its root by position.
        SnmpOID oids[] = new SnmpOID[3];
        oids[0] = new SnmpOID("4.20.1.1");
        oids[1] = new SnmpOID("4.20.1.2");
        oids[2] = new SnmpOID("4.20.1.3");

        String oidstring[] = new String[3];
        oidstring[0] = "4.20.1.1";
        oidstring[1] = "4.20.1.2";
        oidstring[2] = "4.20.1.3";

        // Get-next walk: each pass sends the current OIDs and receives the next row of all three
        // columns. It ends when isInSubTree finds the reply is past the table.
        while (true) {
            target.setSnmpOIDList(oids);
            SnmpVarBind[] varbinds = target.snmpGetNextVariableBindings();
            // A failed request aborts the whole walk with null, dropping the rows already
            // collected.
            if (varbinds == null) {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-") + host + " : " + target.getErrorString(), 2);
                return null;
            }
            else {
               // The same-row check runs only while oids[0] still ends with the column root, which
               // holds for the first request alone, since later requests carry full instance OIDs.
               // If the three replies name different rows, the identical request is sent again.
               // With three retries, that makes at most four requests before the method gives up
               // with null.
               if (oids[0].toString().endsWith("4.20.1.1") && !varbindsForSameIP(oids, varbinds)) {
                  if (retries < 3) {
                	  ++retries;
                	  continue;
                  } else {
               		NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-") + host + " : " + NmsUtil.GetString("OIDs returned are not of same instance ") , 2);
               		return null;
                  }
               } else {
                  // Leaving the subtree is the normal end of the table.
                  retries = 0;
                  if (!isInSubTree(oidstring, varbinds))
                           break;
               }

               SnmpVar val;
               val = varbinds[1].getVariable();

               Hashtable attrs = new Hashtable();
               String ip = null;
               // A row without an index is skipped entirely. A missing netmask still keeps the
               // row, only without a NetMask key.
               if (val == null || val.equals("NULL") || val.equals("null"))
                  ip = null;
               else {
                  String index = val.toString();
                  attrs.put("Index", index);
                  val = varbinds[2].getVariable();
                  if (val == null || val.equals("NULL") || val.equals("null"))
                	  ip = null;
                  else
                	  attrs.put("NetMask", val.toString());
                  val = varbinds[0].getVariable();
                  if (val == null || val.equals("NULL") || val.equals("null"))
                	  ip = null;
                  else
                     ip = val.toString();
                  if (ip != null && !ip.equals("127.0.0.1") && !ip.equals("0.0.0.0") && !ip.equals("NULL")) {
                	  attrs.put("IPAddr", val.toString());
                	  String key = index+"."+val.toString();
                     if (!seenNormalAddr && host.equals(val.toString())) {
                    	 seenNormalAddr = true;
                     }
                     ifaces.put(key, attrs);
                  }
               }

                // Feeding back the returned OIDs moves the cursor to the next row; without it, the
                // loop would fetch the first row forever.
                for(int i = 0; i < oids.length; i++)
                {
                    oids[i] = varbinds[i].getObjectID();
                }

            }
        }

        if (!seenNormalAddr)
        {
            Hashtable addrht = new Hashtable(); 
            addrht.put("Index", "-1");
            addrht.put("NetMask", "-1");
            addrht.put("IPAddr", host);
            addrht.put("Descr", "Misconfigured address");
            addrht.put("Type", "-1");
            addrht.put("Speed", "-1");
            addrht.put("PhysAddr", "Misconfigured address");
            ifaces.put("-1",addrht);
        }
       
        // Second phase: one plain get per collected entry reads five interface columns. The text
        // before the first dot of the key serves as the interface index, so key 3.10.0.0.5 queries
        // the .3 instance of each column. Attributes are added to the inner tables only; no keys
        // are added to or removed from ifaces during the enumeration.
        Enumeration enums = ifaces.keys();
        while (enums.hasMoreElements())
        {
        	String key = (String) enums.nextElement() ;
        	Hashtable ht =  (Hashtable) ifaces.get(key) ;
		    String ifaceindex = key.substring(0, key.indexOf("."));
            SnmpOID oids_2[] = new SnmpOID[5];
            oids_2[0] = new SnmpOID("2.2.1.2."+  ifaceindex);
		    oids_2[1] = new SnmpOID("2.2.1.3."+  ifaceindex);
		    oids_2[2] = new SnmpOID("2.2.1.5."+  ifaceindex);
		    oids_2[3] = new SnmpOID("2.2.1.6."+  ifaceindex);
            oids_2[4] = new SnmpOID("2.2.1.7."+  ifaceindex);


            target.setSnmpOIDList(oids_2);
            SnmpVarBind[] varbinds = target.snmpGetVariableBindings();
            // A failed get for one interface is logged and skipped, so that entry keeps only its
            // address-table values.
            if (varbinds == null)
            {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of interface ")+key+" "+NmsUtil.GetString("of host-")+host+" : " + target.getErrorString(), 2);
                continue;
            }
            else
            {
        	SnmpVar val;
        	// Values fill Descr, Type, Speed, PhysAddr and AdminStatus by position. NULL-like
        	// values are left out rather than stored.
        	val = varbinds[0].getVariable();
		if (val == null || val.equals("NULL") || val.equals("null"))
		    val = null;
		else
            	    ht.put("Descr", val.toString());
        	val = varbinds[1].getVariable();
		if (val == null || val.equals("NULL") || val.equals("null"))
		    val = null;
		else
            	    ht.put("Type", val.toString());
        	val = varbinds[2].getVariable();
		if (val == null || val.equals("NULL") || val.equals("null"))
		    val = null;
		else
            	    ht.put("Speed", val.toString());
        	val = varbinds[3].getVariable();
		String physAddr = null;
		if (val == null || val.equals("NULL") || val.equals("null"))
		    physAddr = null;
		else
		    physAddr = val.toString();
        	// An SnmpString physical address is replaced by its toByteString form instead of its
        	// plain string.
        	if(val instanceof SnmpString)
        		physAddr = ((SnmpString)val).toByteString();
		ht.put("PhysAddr", physAddr.trim());
        	val = varbinds[4].getVariable();

		if (val == null || val.equals("NULL") || val.equals("null"))
		    val = null;
		else
            	    ht.put("AdminStatus", val.toString());
	    }
	}

	// An empty result, such as a device with only loopback addresses, is returned as null rather
	// than as an empty table.
	if(ifaces.size() == 0 )
		return null;
        return ifaces;
    }

    public Hashtable getInterfaces(String ipadd,int port,String community,int timeout,int retries,String version)
    {
        // Same two-phase walk as getInterfaces, but on a private SnmpTarget built from the
        // arguments. It touches neither the shared target nor the host, port and community fields,
        // and is not synchronized.
        SnmpTarget localTarget = new SnmpTarget();
        localTarget.setTargetHost(ipadd);
        localTarget.setTargetPort(port);
        localTarget.setTimeoutInMilliSec(NmsUtil.SNMP_TIMEOUT*1000);
        localTarget.setCommunity(community);
        // v2 gives 1; anything else, v3 included, gives v1 (0).
        if(version.equals("v2"))
         localTarget.setSnmpVersion(1);
        else 
         localTarget.setSnmpVersion(0);
        Hashtable ifaces = new Hashtable();

        boolean seenNormalAddr = true;
        if (WatchUtil.getAddrArray(ipadd) == null)
            seenNormalAddr = true;

        SnmpOID oids[] = new SnmpOID[3];
        oids[0] = new SnmpOID("4.20.1.1");
        oids[1] = new SnmpOID("4.20.1.2");
        oids[2] = new SnmpOID("4.20.1.3");

        String oidstring[] = new String[3];
        oidstring[0] = "4.20.1.1";
        oidstring[1] = "4.20.1.2";
        oidstring[2] = "4.20.1.3";

        // Separate counter for the same-row retries, with the same limit of three.
        int sameInstanceRetries = 0;
        while (true) {
            localTarget.setSnmpOIDList(oids);
            SnmpVarBind[] varbinds = localTarget.snmpGetNextVariableBindings();
            if (varbinds == null) {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-") + ipadd + " : " + localTarget.getErrorString(), 2);
                // The private target is released on every exit, including both error returns and
                // the normal end.
                localTarget.releaseResources();
                return null;
            }
            else {
               if (oids[0].toString().endsWith("4.20.1.1") && !varbindsForSameIP(oids, varbinds)) {
                  if (sameInstanceRetries < 3) {
                           ++sameInstanceRetries;
                           continue;
                  } else {
                   NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of host-") + ipadd + " : " + NmsUtil.GetString("OIDs returned are not of same instance ") , 2);
                   localTarget.releaseResources();
                   return null;
                  }
               } else {
                  sameInstanceRetries = 0;
                  if (!isInSubTree(oidstring, varbinds))
                           break;
               }

               SnmpVar val;
               val = varbinds[1].getVariable();

               Hashtable attrs = new Hashtable();
               String ip = null;
               if (val == null || val.equals("NULL") || val.equals("null"))
                  ip = null;
               else {
                  String index = val.toString();
                  attrs.put("Index", index);
                  val = varbinds[2].getVariable();
                  if (val == null || val.equals("NULL") || val.equals("null"))
                          ip = null;
                  else
                         attrs.put("NetMask", val.toString());
                  val = varbinds[0].getVariable();
                  if (val == null || val.equals("NULL") || val.equals("null"))
                         ip = null;
                  else
                     ip = val.toString();
                  if (ip != null && !ip.equals("127.0.0.1") && !ip.equals("0.0.0.0") && !ip.equals("NULL")) {
                         attrs.put("IPAddr", val.toString());
                         String key = index+"."+val.toString();
                     if (!seenNormalAddr && ipadd.equals(val.toString())) {
                             seenNormalAddr = true;
                     }
                     ifaces.put(key, attrs);
                  }
               }
                for(int i = 0; i < oids.length; i++)
                {
                    oids[i] = varbinds[i].getObjectID();
                }

            }
        }
        
        if (!seenNormalAddr)
        {
            Hashtable addrht = new Hashtable();
            addrht.put("Index", "-1");
            addrht.put("NetMask", "-1");
            addrht.put("IPAddr", ipadd);
            addrht.put("Descr", "Misconfigured address");
            addrht.put("Type", "-1");
            addrht.put("Speed", "-1");
            addrht.put("PhysAddr", "Misconfigured address");
            ifaces.put("-1",addrht);
        }

        Enumeration enums = ifaces.keys();
        while (enums.hasMoreElements())
        {
                String key = (String) enums.nextElement() ;
                Hashtable ht =  (Hashtable) ifaces.get(key) ;
                    String ifaceindex = key.substring(0, key.indexOf("."));
            SnmpOID oids_2[] = new SnmpOID[5];
            oids_2[0] = new SnmpOID("2.2.1.2."+  ifaceindex);
                    oids_2[1] = new SnmpOID("2.2.1.3."+  ifaceindex);
                    oids_2[2] = new SnmpOID("2.2.1.5."+  ifaceindex);
                    oids_2[3] = new SnmpOID("2.2.1.6."+  ifaceindex);
            oids_2[4] = new SnmpOID("2.2.1.7."+  ifaceindex);


            localTarget.setSnmpOIDList(oids_2);
            SnmpVarBind[] varbinds = localTarget.snmpGetVariableBindings();
            if (varbinds == null)
            {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds of interface ")+key+" "+NmsUtil.GetString("of host-")+ipadd+" : " + localTarget.getErrorString(), 2);
                continue;
            }
            else
            {
                SnmpVar val;
                val = varbinds[0].getVariable();
                if (val == null || val.equals("NULL") || val.equals("null"))
                    val = null;
                else
                            ht.put("Descr", val.toString());
                val = varbinds[1].getVariable();
                if (val == null || val.equals("NULL") || val.equals("null"))
                    val = null;
                else
                            ht.put("Type", val.toString());
                val = varbinds[2].getVariable();
                if (val == null || val.equals("NULL") || val.equals("null"))
                    val = null;
                else
                            ht.put("Speed", val.toString());
                val = varbinds[3].getVariable();
                String physAddr=null;
                if (val == null || val.equals("NULL") || val.equals("null"))
                      physAddr = null;
                else
                      physAddr = val.toString();
                if(val instanceof SnmpString)
                      physAddr = ((SnmpString)val).toByteString();
                ht.put("PhysAddr", physAddr.trim());
                val = varbinds[4].getVariable();

                if (val == null || val.equals("NULL") || val.equals("null"))
                    val = null;
                else
                    ht.put("AdminStatus", val.toString());
            }
        }

        // Released only after the second phase, which still needs the target.
        localTarget.releaseResources();
        if(ifaces.size() == 0 )
                return null;
        return ifaces;
    }

    // ARP table: 3.1.1.3 gives the net address, 3.1.1.2 the physical address
    public synchronized  Hashtable getARPAddrs()
    {
        // Walks two ARP columns in step on the shared target and returns a table keyed by net
        // address, with the physical address as value.
        target.setTargetHost(host);
        target.setTargetPort(Integer.parseInt(port));
        target.setCommunity(community);
	// varbinds[0] is read as the net address and varbinds[1] as the physical address, so the order
	// of these two roots must stay matched with that reading.
	String oidstring[] = {"3.1.1.3", "3.1.1.2"};
	SnmpOID oids[] = new SnmpOID[oidstring.length];

        for (int i = 0; i < oidstring.length; i++) {
            oids[i] = new SnmpOID(oidstring[i]);
            // A root that does not parse into an OID value ends the method with null before any
            // request is sent.
            if (oids[i].toValue() == null) {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Invalid OID argument: ") + oidstring[i], 2);
                return null;
            }
        }

        Hashtable ht = new Hashtable();
        while (true) {
            target.setSnmpOIDList(oids);
            SnmpVarBind[] varbinds = target.snmpGetNextVariableBindings();
            if (varbinds == null) {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting ARP Addrs varbinds from ") + host + " : " + target.getErrorString(), 2);
                return null;
            }
            else {
                if (!isInSubTree(oidstring, varbinds))
                    break;

                SnmpVar val = varbinds[0].getVariable();

                SnmpString str = (SnmpString)varbinds[1].getVariable();
                if (val != null)
                {
                    // A repeated net address overwrites the earlier mapping, so the table holds
                    // one physical address per net address.
                    ht.put(val.toString(), str.toByteString());
                }
                for (int i = 0; i < oids.length; i++)
                {
                    oids[i] = varbinds[i].getObjectID();
                }
            }
        }

        return ht;
    }


/**
 * get Routing Table Addrs 
 * returns vector of ip addresses
 */
    
    public synchronized  Vector getRTAddrs()
    {
	// Walks one routing-table column on the shared target. The port is not set here, so the
	// request goes to whatever port the shared target last had.
	target.setTargetHost(host);
	target.setCommunity(community);

        String oidstring[] = { "4.21.1.7"};

        SnmpOID oids[] = new SnmpOID[oidstring.length];
        for (int i = 0; i < oidstring.length; i++) {
            oids[i] = new SnmpOID(oidstring[i]);
            if (oids[i].toValue() == null) {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Invalid OID argument: ") + oidstring[i], 2);
                return null;
            }
        }

	Vector addrs = new Vector();
	while (true)
        {
            target.setSnmpOIDList(oids);
            SnmpVarBind[] varbinds = target.snmpGetNextVariableBindings();
            if (varbinds == null)
            {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting Routing Table Addrs from ") + host + " : " + target.getErrorString(), 2);
                return null;
            }
	    else 
            {
	    	if(!isInSubTree(oidstring,varbinds))
                    break;
		var = varbinds[0].getVariable();
	    	if ( ( !(var.toString().equals("127.0.0.1")) && !(var.toString().equals("0.0.0.0")) )&& !addrs.contains(var.toString()) )
                    addrs.addElement(var.toString());
               for(int i = 0; i < oids.length; i++)
                {
                    oids[i] = varbinds[i].getObjectID();
                }

			
	    }
	}
	return addrs;
    }

    public boolean getIsRouter(String ipadd,int port,String community,int timeout,int retries,String version)
    {
        // Standalone router check on a private target: it reads one scalar and answers true only
        // for an integer value of 1. Any other value, a non-integer type or a failed get gives
        // false, and the target is released on both paths.
        SnmpTarget localTarget = new SnmpTarget();
        localTarget.setTargetHost(ipadd);
        localTarget.setTargetPort(port);
        localTarget.setTimeoutInMilliSec(timeout*1000);
        localTarget.setCommunity(community);
        if(version.equals("v2"))
            localTarget.setSnmpVersion(1);
        else
            localTarget.setSnmpVersion(0);

        SnmpVar val = localTarget.snmpGet(new SnmpOID("4.1.0"));
        if (val == null)
        {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error checking whether ") + ipadd + " " + NmsUtil.GetString("is a router or not :") + localTarget.getErrorString(), 2);
                localTarget.releaseResources();
                return false;
        }
        else
        {
                localTarget.releaseResources();
                if (val instanceof SnmpInt)
                {
                        int ival = ((Integer)val.toValue()).intValue();
                        if (ival == 1) // value is forwarding
                                return true;
                }
                return false;
        }
    }

    public boolean getIsRouter(String ipadd,int port,String community,int timeout,int retries,String version,String userName,String context)
    {
        // Only version v3 changes the target's version, also setting the principal and context.
        // For any other value, the new target keeps its default version.
        SnmpTarget localTarget = new SnmpTarget();
        localTarget.setTargetHost(ipadd);
        localTarget.setTargetPort(port);
        localTarget.setTimeoutInMilliSec(timeout*1000);
        localTarget.setCommunity(community);
        if(version.equals("v3")){
            localTarget.setSnmpVersion(3);
            localTarget.setPrincipal(userName);
            localTarget.setContextName(context);
        }
        
        SnmpVar val = localTarget.snmpGet(new SnmpOID("4.1.0"));
        if (val == null)
        {
            NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error checking whether ") + ipadd + " " + NmsUtil.GetString("is a router or not :") + localTarget.getErrorString(), 2);
            localTarget.releaseResources();
            return false;
        }
        else
        {
            localTarget.releaseResources();
            if (val instanceof SnmpInt)
            {
                int ival = ((Integer)val.toValue()).intValue();
                if (ival == 1) // value is forwarding
                    return true;
            }
            return false;
        }
    }
// method to know whether host is a router
    public synchronized boolean getIsRouter()
    {
        // Shared-target router check. Unlike the private variants, it does not release the target,
        // which stays in use for later calls.
        target.setTargetHost(host);
        target.setCommunity(community);
	target.setTargetPort(Integer.parseInt(port));
        SnmpVar val = target.snmpGet(new SnmpOID("4.1.0"));
        if (val == null)
        {
	    NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error checking whether ") + host + " " + NmsUtil.GetString("is a router or not :") + target.getErrorString(), 2);
	    return false;
        }
        else
	{
    	    if (val instanceof SnmpInt)
	    {
		int ival = ((Integer)val.toValue()).intValue();
		if (ival == 1) // value is forwarding
		    return true;
	    }
	    return false;
        }
    }

	
    /**
     * Decides whether a get-next reply is still inside the walked table. It finds the first
     * varbind whose value is not SnmpNull and checks that varbind's OID against the root at the
     * same position in oidstring. For example, with replies [SnmpNull, x], the check uses
     * oidstring[1] and varbinds[1]. An empty reply, or one where every value is SnmpNull, counts
     * as outside and ends the caller's walk.
     */
    boolean isInSubTree(String oidstring[], SnmpVarBind varbinds[])
    {
       if (varbinds.length <= 0) return false;

// find the first varbind that holds a value
       int len = varbinds.length;
     	 SnmpVarBind sVar = null;
       int i = 0;
       for(i = 0; i < len; i++ )
       {
          sVar = varbinds[i];
          if (!((sVar.getVariable()) instanceof SnmpNull))
             break;
       }
       if (i == len) return false; // all values null for this iteration

       // oidstring is indexed by the position of the first non-null varbind, so it must be at
       // least as long as the reply.
       SnmpOID oid = new SnmpOID(oidstring[i]);
       if (sVar == null) return false;
       return SnmpTarget.isInSubTree(oid, sVar.getObjectID());
    }
       
    
    /*Method which get phycical Address of given interface*/
       public synchronized String getPhyAddress(String deviceHost,String community,int port,String ipAddr)
       {
           // These settings replace the shared target's earlier device, port and community for
           // later calls too; the host field is not updated.
           target.setTargetHost(deviceHost);
           target.setTargetPort(port);
           target.setCommunity(community);
           Hashtable phyAddress = new Hashtable();
           // Walks the address and index columns until a row's address equals ipAddr, then reads
           // the physical-address column for that row's interface index; a match on index 4
           // queries the .4 instance. Returns null when the walk leaves the table without a match,
           // when any request fails, or when the physical address is missing.
           SnmpOID oids[] = new SnmpOID[2];
           oids[0] = new SnmpOID("4.20.1.1");
           oids[1] = new SnmpOID("4.20.1.2");

           String oidstring[] = new String[2];
           oidstring[0] = "4.20.1.1";
           oidstring[1] = "4.20.1.2";

           while (true) {
               target.setSnmpOIDList(oids);
               SnmpVarBind[] varbinds = target.snmpGetNextVariableBindings();
               if (varbinds == null) {
                   NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting interface varbinds (in status polling) of host-") + host + " : " + target.getErrorString(), 2);
                   return null;
               }
               else {
                   if (!isInSubTree(oidstring, varbinds))
                       return null;

                   SnmpVar val;
                   String ip = null;
                   val = varbinds[1].getVariable();
                   if (val == null || val.equals("NULL") || val.equals("null"))
                       ip = null;
                   else {
                   String ifIndex = val.toString();
                   val = varbinds[0].getVariable();
                   if (val == null || val.equals("NULL") || val.equals("null"))
                       ip = null;
                   else
                       ip = val.toString();
                   if (ip != null && !ip.equals("127.0.0.1") && !ip.equals("0.0.0.0") && !ip.equals("NULL") && ip.equals(ipAddr)) 
                   {
                       SnmpOID iPOID[] = new SnmpOID[1];
                       iPOID[0] = new SnmpOID("2.2.1.6."+  ifIndex);
                       target.setSnmpOIDList(iPOID);
                       varbinds = target.snmpGetVariableBindings();
                       if (varbinds == null) {
                           NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting mac address of interface  ")+" "+ifIndex +" "+NmsUtil.GetString("(in status polling) of host-") + host + " : " + target.getErrorString(), 2);
                           return null;
                       }
                       else
                       {
                           val = varbinds[0].getVariable();
                           if (val == null || val.equals("NULL") || val.equals("null"))
                                return null;
                           String physAddr = val.toString();
                             if(val instanceof SnmpString)
                                physAddr = ((SnmpString)val).toByteString();
                           // The SnmpString byte form is preferred over plain text, and
                           // surrounding whitespace is trimmed.
                           return physAddr.trim();
                       }
                    }
                   }

                    // Reached only when the row did not match, so the walk moves on to the next
                    // row.
                    for(int i = 0; i < oids.length; i++)
                    {
                          oids[i] = varbinds[i].getObjectID();
                    }
              }
          }
       }
         
       /* 
        * Given a list of OIDs and some VarBinds, determine whether
        * the VarBinds have the same instance parts as the OIDs.
        * Intended to ensure that the values retrieved are based on
        * the same object (ifIndex in the case of interfaces).
        */
       private boolean varbindsForSameIP(SnmpOID[] oids, SnmpVarBind[] varbinds)
       {
           if (oids.length != varbinds.length)
               return false;
           String commonStr = null;
           for (int i = 0; i < oids.length; i++) {
               String oidStr = oids[i].toString();
               String varbindOidStr = varbinds[i].getObjectID().toString();
               try {
                   String instancePart =
                       varbindOidStr.substring(oidStr.length()+1);
                   if (commonStr == null) {
                       commonStr = instancePart; 
                   } else {
                       if (!commonStr.equals(instancePart))
                           return false;
                   }
               } catch (StringIndexOutOfBoundsException ex) {
                   return false;
               }
           }
           return true;
       }
       
    public void cleanUp()
    {
    // After this the shared target is null, so nodeping, the table walks and the other
    // shared-target methods throw NullPointerException. snmpping and the private-target overloads
    // still work.
    target.releaseResources();
    target = null;
    }
    
     
    //to get whether a device supports IPV6 MIB or not.
    public synchronized boolean getIsIPV6MIBSupported()
    {
            target.setTargetHost(host);
            target.setCommunity(community);
            target.setTargetPort(Integer.parseInt(port));
            // The MIB counts as supported unless the get fails or the value prints as null in any
            // case.
            SnmpVar val = target.snmpGet(new SnmpOID(".1.3.6.1.2.1.55.1.3.0"));
            if (val == null || val.toString().equalsIgnoreCase("null") )
            {
                return false;
            }
            else
            {
                return true;
            }
    }

    public synchronized boolean getIsIPV6Router()
    {
        target.setTargetHost(host);
        target.setCommunity(community);
        target.setTargetPort(Integer.parseInt(port));
        // Same integer-equals-1 rule as getIsRouter, applied to an IPv6 scalar.
        SnmpVar val = target.snmpGet(new SnmpOID(".1.3.6.1.2.1.55.1.1.0"));
        if (val == null)
        {
	    NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error checking whether ") + host + " " + NmsUtil.GetString("is an IPV6 router or not :") + target.getErrorString(), 2);
	    return false;
        }
        else
	{
    	    if (val instanceof SnmpInt)
	    {
		int ival = ((Integer)val.toValue()).intValue();
		if (ival == 1) // value is forwarding
		    return true;
	    }
	    return false;
        }
    }
    /**
 * get IPV6 Routing Table Addrs 
 * returns vector of ip addresses
 */
    
    public synchronized  Vector getIPV6RTAddrs()
    {
	target.setTargetHost(host);
	target.setCommunity(community);

        // Written as a full dotted path, unlike the short roots of the IPv4 methods. The port is
        // not set in this method.
        String oidstring[] = { ".1.3.6.1.2.1.55.1.11.1.5"};

        SnmpOID oids[] = new SnmpOID[oidstring.length];
        for (int i = 0; i < oidstring.length; i++) {
            oids[i] = new SnmpOID(oidstring[i]);
            if (oids[i].toValue() == null) {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Invalid OID argument: ") + oidstring[i], 2);
                return null;
            }
        }

	Vector addrs = new Vector();
	while (true)
        {
            target.setSnmpOIDList(oids);
            SnmpVarBind[] varbinds = target.snmpGetNextVariableBindings();
            if (varbinds == null)
            {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting IPV6 Routing Table Addrs from ") + host + " : " + target.getErrorString(), 2);
                return null;
            }
	    else 
            {
	    	if(!isInSubTree(oidstring,varbinds))
                    break;
		var = varbinds[0].getVariable();
		// checkIPV6Addr drops loopback and all-zero addresses; the text it returns is what gets
		// de-duplicated.
		String str = checkIPV6Addr(var.toString());
	    	if (str != null && !addrs.contains(str) )
                    addrs.addElement(str);
               for(int i = 0; i < oids.length; i++)
                {
                    oids[i] = varbinds[i].getObjectID();
                }

			
	    }
	}
	return addrs;
    }

    /**
     *  To get the mapping between ip address and mac address for IPV6
     */
     public synchronized Hashtable getIPV6ARPAddrs()
    {
        target.setTargetHost(host);
        target.setTargetPort(Integer.parseInt(port));
        target.setCommunity(community);
        //ipv6NetToMediaPhysAddress, ipv6NetToMediaNetAddress, ipv6NetToMediaType, ipv6NetToMediaState
        String oidstring[] = {
             ".1.3.6.1.2.1.55.1.12.1.2"}; //ipv6NetToMediaPhysAddress
        SnmpOID oids[] = new SnmpOID[oidstring.length];
        for (int i = 0; i < oidstring.length; i++) {
            oids[i] = new SnmpOID(oidstring[i]);
            if (oids[i].toValue() == null) {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Invalid OID argument: ") + oidstring[i], 2);
                return null;
            }
        }

        // Only the physical-address column is walked. The net address is not read as a value but
        // decoded from each row's instance part through the MIB definitions, by matching the index
        // named ipv6NetToMediaNetAddress. If a row's OID has no MIB node or its instance cannot be
        // decoded, the whole method returns null.
        Vector rouAttrNames = new Vector();
        rouAttrNames.addElement("ipv6NetToMediaNetAddress");
        MibOperations mibOp = target.getMibOperations();

        Hashtable ht = new Hashtable();
        while (true) {
            target.setSnmpOIDList(oids);
            SnmpVarBind[] varbinds = target.snmpGetNextVariableBindings();
            if (varbinds == null) {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting IPV6 ARP varbinds of host-") + host + " : " + target.getErrorString(), 2);
                return null;
            }
            else {
                if (!isInSubTree(oidstring, varbinds))
                    break;
                SnmpOID objectID = varbinds[0].getObjectID();
                MibNode mibNode = mibOp.getMibNode(objectID);
                if (mibNode == null)
                    return null;
                Vector indices = mibNode.getIndexes(mibOp);
                String indexString = mibOp.getInstanceString(objectID);
                // givenindices lines up with indices by position, so the i-th decoded value
                // belongs to the i-th index node.
                Vector givenindices = mibNode.getSyntax().decodeInstanceString(indexString, indices);

                if (givenindices == null)
                  return null;

                for (int j=0; j<rouAttrNames.size() ;j++)
                {
                  for (int i = 0; i< indices.size() ; i++)
                   {
                   MibNode mn = (MibNode)indices.elementAt(i);
                   if (rouAttrNames.elementAt(j).toString().equals(mn.toString()))
                   {
                     SnmpVar snmpvar = (SnmpVar)givenindices.elementAt(i);
                     String ip = snmpvar.toString();
                     // Maps the decoded IPv6 address text to the physical address, in byte-string
                     // form when the value is an SnmpString.
                     SnmpVar physVar = varbinds[0].getVariable();
                     if (rouAttrNames.elementAt(j).equals("ipv6NetToMediaNetAddress"))
                       ht.put(ip, (physVar instanceof SnmpString) ? ((SnmpString)physVar).toByteString() : physVar.toString());
                   }
                   }
                 }

               for(int i = 0; i < oids.length; i++)
                {
                    oids[i] = varbinds[i].getObjectID();
                }
            }
        }
        return ht;
    }
    
    public synchronized  Hashtable getIPV6Interfaces()
    {
        target.setTargetHost(host);
        target.setTargetPort(Integer.parseInt(port));
        target.setCommunity(community);
        Hashtable ifaces = new Hashtable();

//to get ipv6IfIndex and ipv6AddrAddress
        SnmpOID oids[] = new SnmpOID[1];
        // Walking the prefix-length column gives each row's prefix length as its value, with the
        // interface index and address in the instance part; both are decoded through the MIB
        // below.
        oids[0] = new SnmpOID(".1.3.6.1.2.1.55.1.8.1.2"); //ipv6AddrPfxLength.address
        String oidstring[] = new String[1];
        oidstring[0] = ".1.3.6.1.2.1.55.1.8.1.2";

        // ipv6IfIndex must come before ipv6AddrAddress: names are handled in this order, and the
        // address step files the entry under the ifIndex found in the earlier step.
        Vector attrNames = new Vector();
        attrNames.addElement("ipv6IfIndex");
        attrNames.addElement("ipv6AddrAddress");

        MibOperations mibOp = target.getMibOperations();
        while (true) {
            target.setSnmpOIDList(oids);
            SnmpVarBind[] varbinds = target.snmpGetNextVariableBindings();
            if (varbinds == null) {
                NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting IPV6 interface varbinds of host-") + host + " : " + target.getErrorString(), 2);
                return null;
            }
            else {
                if (!isInSubTree(oidstring, varbinds))
                    break;
                Hashtable attrs = new Hashtable();

                SnmpOID objectID = varbinds[0].getObjectID();
                MibNode mibNode = mibOp.getMibNode(objectID);
                if (mibNode == null)
                    return null;
                Vector indices = mibNode.getIndexes(mibOp);
                String indexString = mibOp.getInstanceString(objectID);
                Vector givenindices = mibNode.getSyntax().decodeInstanceString(indexString, indices);

                if (givenindices == null)
                  return null;
                String ifIndex = null;

                for (int j=0; j<attrNames.size() ;j++)
                {
                  for (int i = 0; i< indices.size() ; i++)
                  {
                    MibNode mn = (MibNode)indices.elementAt(i);
                    if (attrNames.elementAt(j).toString().equals(mn.toString()))
                    {
                      SnmpVar snmpvar = (SnmpVar)givenindices.elementAt(i);
                      String str = snmpvar.toString();
                      if (attrNames.elementAt(j).equals("ipv6IfIndex")) 
                      {
                          attrs.put("Index", str);
                          ifIndex = str;
                       }
                      else if (attrNames.elementAt(j).equals("ipv6AddrAddress"))
                      {
                          str = checkIPV6Addr(str);
                          if (str != null)
                          {
                             attrs.put("IPAddr",str);
                             attrs.put("Prefix_Length", varbinds[0].getVariable().toString());
                             // Entries are keyed by interface index alone, so when an interface
                             // has several usable addresses, the row walked last replaces the
                             // earlier ones.
                             ifaces.put(ifIndex,attrs);
                           }
                      }
    
                   } 
                  }
                }
                for(int i = 0; i < oids.length; i++)
                {
                    oids[i] = varbinds[i].getObjectID();
                }
            }
        }

        // Second phase: for each interface index, one get of three columns fills Descr, PhysAddr
        // and AdminStatus. The key is appended directly as the instance, so key 2 queries the .2
        // instance of each column.
        Enumeration enums = ifaces.keys();
        while (enums.hasMoreElements())
        {
                String key = (String) enums.nextElement() ;
                Hashtable ht =  (Hashtable) ifaces.get(key) ;
                SnmpOID oids_2[] = new SnmpOID[3];
                oids_2[0] = new SnmpOID(".1.3.6.1.2.1.55.1.5.1.2."+ key);
                oids_2[1] = new SnmpOID(".1.3.6.1.2.1.55.1.5.1.8."+ key);
                oids_2[2] = new SnmpOID(".1.3.6.1.2.1.55.1.5.1.9."+ key);
                target.setSnmpOIDList(oids_2);
                SnmpVarBind[] varbinds = target.snmpGetVariableBindings();
                if (varbinds == null)
                {
                    NmsLogMgr.MISCERR.log(NmsUtil.GetString("Error while getting IPv6 interface varbinds of interface ")+key+" "+NmsUtil.GetString("of host-")+host+" : " + target.getErrorString(), 2);
                    continue;
                }
                else
                {
                    SnmpVar val;
                    val = varbinds[0].getVariable();
                    if (val == null || val.equals("NULL") || val.equals("null"))
                        val = null;
                    else
                        ht.put("Descr", val.toString());
                    val = varbinds[1].getVariable();
                    String physAddr = null;
                    if (val == null || val.equals("NULL") || val.equals("null"))
                        physAddr = null;
                    else {
                        physAddr = val.toString();
                    }
                    if(val instanceof SnmpString)
                        physAddr = ((SnmpString)val).toByteString();
                    ht.put("PhysAddr", physAddr.trim());
                    val = varbinds[2].getVariable();
                    if (val == null || val.equals("NULL") || val.equals("null"))
                        val = null;
                    else
                        ht.put("AdminStatus", val.toString());
                 }
        }
        // No usable IPv6 address gives null rather than an empty table.
        if(ifaces.size() == 0 )
                return null;    
        return ifaces;
    }
    
    //Checks the IPV6 Address further.
    //If it is a loopback or all-zero address then return null, 
    //otherwise return its host address form

    private String checkIPV6Addr(String str)
    {
        // Parses through IPV6Util and returns the host-address text. Null means the text could not
        // be resolved, was a loopback address, or printed as the all-zero form 0:0:0:0:0:0:0:0.
        InetAddressWrapper inetAddrWrapper;
        try {
            inetAddrWrapper = IPV6Util.getByName(str);
            String addr = inetAddrWrapper.getHostAddress();
            //Check if it a loopback address.
            if(inetAddrWrapper.isLoopbackAddress())
                return null;
            //Check if it is 0000... address
            if(addr.equals("0:0:0:0:0:0:0:0"))
                return null;
            return addr;
        }
        catch(UnknownHostException unhe)
        {
            return null;
        }
    }
}
