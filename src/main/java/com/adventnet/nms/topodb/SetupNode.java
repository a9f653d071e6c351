/*
 * Turns an address that answered discovery into topology objects and stores them. The synchronous
 * entry points pingAddress, deepDiscovery and ping6Address first run any user discovery modules,
 * then try SNMPv3, then SNMP v2/v1 over the candidate communities and ports, and fall back to an
 * ICMP ping. The builders addSNMPInterface, addInterface and their IPv6 counterparts fill a
 * DiscoveredObject with a node, a primary interface and other interfaces, filtered through
 * checkObject; addObject then picks base MIBs by probing the device, runs any discovery module
 * tied to them, applies the filter list and adds or updates the database. Results that are not
 * seed nodes are queued in objectVector and drained by the thread that initializeResources starts.
 * The base-MIB and module tables are static and loaded once, routerIps is static and shared by
 * every instance, and watch.sping and the field port are rewritten before each query, so queries
 * on one instance depend on call order.
 */
package com.adventnet.nms.topodb;

import com.adventnet.management.log.Log;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.IPV6DiscoveryEngine;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.netwatch.NetWatcherClient;
import com.adventnet.nms.netwatch.NetworkObject;
import com.adventnet.nms.netwatch.ServerDetails;
import com.adventnet.nms.netwatch.SetupDiscovery;
import com.adventnet.nms.netwatch.UserDiscoveryInterface;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SnmpAsyncPing;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <code>SetupNode</code> class takes care of converting
 * an SNMP or ICMP PDU into a Node and Interface that may be
 * added to the database.
 *
 */
public class SetupNode implements NetWatcherClient,Runnable {
    /**
     * Source of the network, netmask, domain, community, port, version, timeout and filter
     * settings for the watched network. Most methods read it without a null check. Its sping field
     * is reconfigured (host, community, port, version, user) before each query, so successive
     * queries through one instance depend on that order.
     */
    NetWatcher watch;
    DiscoveryAPI discAPI = null;
    UserDiscoveryInterface discInt = null;
    /**
     * Copied from DiscoveryAPI: each key is a Properties describing a user discovery module and
     * each value is that module's argument Vector, whose first element is a Properties handed to
     * the module.
     */
    Hashtable userDiscInfoTable = null;
    /**
     * The three tables below are keyed by the module's class name and hold, in turn, the loaded
     * UserDiscoveryInterface instance, its default object type (OBJECT_TYPE), and the argument
     * Vector passed to discover().
     */
    Hashtable userDiscObjectTable =new Hashtable(5);
    Hashtable userDiscTypeTable =new Hashtable(5);
    Hashtable userDiscArgsTable = new Hashtable(5);
    String discoveryClassName = "";
    boolean objAdded = false;
    /**
     * Set by cleanUpResources; run() returns only when this is true and objectVector is empty, so
     * objects already queued are still stored first.
     */
    boolean exitFromRun = false;
  
    /**
     * Result codes returned by the discovery methods; callers compare against SUCCESS, and
     * addObject may also report FILTER_REJECTED. A rejection code does not stop a partly built
     * DiscoveredObject from being passed to addObject.
     */
    static final int SUCCESS = 0;
    static final int FILTER_REJECTED = 1;
    static final int SEED_FILE_REJECTED = 2;
    static final int PING_FAILED = 3;
  
    /**
     * Static guard so the base-MIB and property-group files are read only by the first instance
     * built with a NetWatcher; the no-argument constructor never reads them.
     */
    static boolean baseMibRead = false;
    /**
     * Set to true by discoverIPV6Node and not cleared anywhere in this class; while true,
     * addObject skips DHCP preparation for every later object of this instance, IPv4 ones
     * included.
     */
    boolean IPV6Discovery = false;

    /**
     * Background thread running run() to drain objectVector; addObject(obj,false) queues only
     * while this is non-null.
     */
    private Thread addObjectThread;
    /**
     * Created on the first node passed to addObject, using the watch current at that moment.
     */
    private DHCPNodeHandler dhcpNodeHandler = null;


    /**
     * Constructs a <code>SetupNode</code> object with the
     * specified <code>NetWatcher</code>.
     */
    public SetupNode (NetWatcher watch) {
        this.watch = watch;
        discAPI = DiscoveryAPI.getInstance();
        // Only the first watched instance loads BaseMibDef.conf into the static mibhash tables and
        // PropertyGroup.conf into the static module tables; the flag is set afterwards whether or
        // not loading succeeded.
        if(baseMibRead == false)
        {
            readTheBaseMibFile();
            getModuleNames(PureUtils.rootDir + "/conf/PropertyGroup.conf");
        }
        baseMibRead = true;

        // When the DiscoveryAPI has no user discovery table, userDiscInfoTable stays null and no
        // user discovery class is loaded.
        if(discAPI.userDiscInfoTable != null)
            userDiscInfoTable = discAPI.userDiscInfoTable;

        // Each module entry needs both DISCOVERY_CLASSNAME and OBJECT_TYPE or it is skipped; the
        // class is loaded through its no-argument constructor, and a failure is logged so that
        // only that module is missing from the tables.
        if(userDiscInfoTable != null && !userDiscInfoTable.isEmpty()) {
            Enumeration e = userDiscInfoTable.keys();
            while(e.hasMoreElements()) {
                Properties discProps = (Properties)(e.nextElement());
                Vector discArgs = (Vector)(userDiscInfoTable.get(discProps));

                if((discProps.get("DISCOVERY_CLASSNAME") == null ) ||
                   (discProps.get("OBJECT_TYPE") == null )) {
                    continue;
                }

                String str = (String)discProps.get("DISCOVERY_CLASSNAME");
                String objTyp = (String)discProps.get("OBJECT_TYPE");
                try
                {
                    // discInt is an instance field used here as a scratch variable;
                    // performUserDiscovery fetches each module from userDiscObjectTable again, so
                    // its value after this loop is just the last module loaded.
                    discInt =
                        (UserDiscoveryInterface) Class.forName(str).newInstance();
                    userDiscObjectTable.put(str, discInt);
                    userDiscTypeTable.put(str, objTyp);


                    // For passing the netmask as property while invoking user discovery
                    Properties userprop = (Properties)discArgs.elementAt(0);
                    if(userprop != null)
                    {
                        // The shared Properties object is changed in place, so each module later
                        // sees the network and netmask of the watcher that built this SetupNode.
                        userprop.setProperty("Netmask",watch.getNetmask());
                        userprop.setProperty("Network",watch.getNet());
                    }
                    NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Properties Passed to  User Discovery =>")+userprop,Log.DEBUG);
                    userDiscArgsTable.put(str, discArgs);
                }
                catch(Exception ex)
                {
                    DiscoveryAPI.println(NmsUtil.GetString("Error in instantiating user defined")+
                                         NmsUtil.GetString("discovery process- ")+
                                         str+NmsUtil.GetString(" : ")+ex);
                }
            }
        }
    }

    /**
     * Used when calling the constructor is not feasable.
     */
    public SetupNode() {
        // Leaves watch null and loads no configuration or user modules; getTheBaseMibVector is the
        // only method here that checks for a null watch.
        this.watch = null;
    }


    public void finalize() {
    }
    
    
    /**
     * Host to "true" or "false", recorded from the flag given to pingAddress or ping6Address. When
     * "true", checkObject accepts any topology object at that address before any filter runs;
     * update and discoverIPV6Node remove the entry once the attempt ends.
     */
    Hashtable configoverrideflag = new Hashtable();
    /**
     * Port of the current query as a string. It is an instance field written by addSNMPInterface,
     * addIPV6SNMPInterface and getSnmpPortList, so calls on the same instance overwrite each
     * other's value.
     */
    String port = "161";
    /**
     * Static lock held while a thread waits for routerIps to clear, so at most one thread across
     * all instances is in that wait loop at a time.
     */
    static Integer syncObject = new Integer(0);
    /**
     * Static list of host addresses whose multi-interface devices are being built now, by any
     * instance. A host is claimed only when none of its device's interface addresses is already
     * listed; removeRouterIps releases the claim.
     */
    static Vector routerIps = new Vector();
  
    /**
     * Asynchronous SNMP pinger used by doSnmpTest; its searcher's ICMP queue and its
     * getSystemDetails call take the hosts that doSnmpTest does not finish itself.
     */
    private SnmpAsyncPing sap = new SnmpAsyncPing();

    /**
     * Gets the instance of SnmpAsyncPing object
     *
     */

    public SnmpAsyncPing getSAP ()
    {
        return sap;
    }
    /**
     * Starts SNMP discovery of host without waiting for v1/v2 answers. Hosts go straight to the
     * asynchronous ICMP queue when only user discovery runs or SNMP discovery is off. Otherwise
     * SNMPv3 is tried synchronously and, if it answers, the result is stored here as a seed node;
     * if not, getSystemDetails is sent asynchronously and this method returns. The added and
     * isUserdis arguments are not read.
     */
    public void doSnmpTest(String host,boolean added,boolean isUserdis)
    {
      DiscoveredObject obj = null;
        try {
         if(DBServer.user_discovery_only)
            { 
             sap.getAdvNetSearcher().putIcmpNodes(host);
             return;
            }
          // ret is not reassigned in this method, so the add below depends only on obj holding a
          // node, an interface or other interfaces.
          int ret = PING_FAILED; 
          boolean isSNMPEnabled = new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_SNMP_DISCOVERY")).booleanValue();
      	  boolean isV3SNMPEnabled = new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_SNMPV3_DISCOVERY")).booleanValue();

          if(!isSNMPEnabled)
        {
            sap.getAdvNetSearcher().putIcmpNodes(host);
            return;

        }
            Hashtable ret2 = null;
            Vector communityVec = null;
            Vector portVec = null;
           String snmp_version = null;
            
                      // The per-host version takes precedence over the per-network version. obj is
                      // created for an unknown, empty or "v3" version, so for other versions obj stays null.
                      snmp_version = (String)watch.snmp_version.get(host);


                       // With no per-host version the per-network version is used; if that is null
                       // too, obj is still created and performV3Discovery looks the version up
                       // again.
                       if(snmp_version == null)
                       {
                          snmp_version = watch.getNetSnmpVersion(host);
                       }

                       if(snmp_version == null || snmp_version.equals("") || snmp_version.equalsIgnoreCase("v3")){
                        obj = new DiscoveredObject();
                      }
                    // performV3Discovery returns null before touching obj for any version other
                    // than null, empty or "v3", so obj may be null here without being used.
                    ret2 = performV3Discovery(host,isV3SNMPEnabled,snmp_version,obj);
                  if(ret2 == null)
                 {
                    
                    // Only an explicit "v3" limits the asynchronous query to v3; any other
                    // setting, a per-host "v1" included, sends versions v2 then v1. Example:
                    // version null gives {"v2","v1"}.
                    String[] versionsArr;
                    if(snmp_version != null)
                    {
                      if(snmp_version.equalsIgnoreCase("v3"))
                        {
                        versionsArr = new String[1];
             	 	versionsArr[0] = snmp_version;
                        }
                        else
                        {
                   	 versionsArr = new String[2];
             	 	versionsArr[0] = "v2";
             	 	versionsArr[1] = "v1";
                        }

                    }
                    else
                    {
                   	 versionsArr = new String[2];
             	 	versionsArr[0] = "v2";
             	 	versionsArr[1] = "v1";
                    }
                  
                    communityVec = getCommunityList(host);
                    portVec = getSnmpPortList(host);
                    // The answer is handled by the asynchronous pinger, not by this method, so
                    // nothing is stored here on this path.
                    sap.getSystemDetails(host,portVec,communityVec,watch.snmp_timeout,watch.snmp_retries,versionsArr);
                    
                 }
                  else
                  {
                          boolean isSeedNode=true;
                          try{
                              if(ret ==SUCCESS){
                                  addObject(obj,isSeedNode);
                              }
                              else if(obj.interfaceObj!= null || obj.nodeObj!= null ||
                                      obj.otherInterfaces.size()>0){
                                  addObject(obj,isSeedNode);
                              }
                          }
			  catch(Exception e) {
                              DiscoveryAPI.println(
                                      NmsUtil.GetString("Exception while adding SNMP node in pingAddress ") + e);
                          }
                          // The flags come from addSNMPInterface's router check; removing the host
                          // releases any routerIps claim still held for it.
                          if( obj.isRouter || obj.isMultipleInterface) {
                              removeRouterIps(host);
                          }
                 }
            
        }
        catch(Exception e)
        {
            DiscoveryAPI.println( NmsUtil.GetString("Exception while doing SNMP Test ")+ e);
            e.printStackTrace();
        }
    }
    /**
     * Tries to retrieve the SNMP information for the specified
     * IP address. Upon success adds the node and its interfaces
     * into the database.
     *
     * @param pdu  The <code>SnmpPDU</code> recieved.
     * @param host The address the PDU came from.
     */
   public int deepDiscovery(SnmpPDU pdu,String host) throws RemoteException {
		// Builds objects for host from the SNMP reply pdu, or by ICMP when there is no pdu. User
		// modules run first and may end discovery. The reply's bindings become the system table
		// given to addSNMPInterface; if every binding reads NULL, or there is no pdu, the host is
		// pinged when ICMP discovery is on. The result goes to addObject as a non-seed node, so it
		// is queued whenever the background thread exists.
		int ret = PING_FAILED;
        String lhost = host;

        boolean autoDiscFailed = true;
        // User modules run first; a module that returns <CONTINUEDISCOVERY>false makes this method
        // return the user-discovery result without SNMP or ICMP.
        if((userDiscObjectTable != null) && !userDiscObjectTable.isEmpty()) {
            ret = performUserDiscovery(lhost);
            if(!continueDiscovery) {
                NmsLogMgr.TOPOUSER.log(
                         MessageFormat.format(NmsUtil.GetString("continueDiscovery is set to false, returning without doing SNMP/ICMP discovery for IP {0}"),new String[]{lhost}),
                         4 );
                return ret;
            }
            
        }
        if(DBServer.user_discovery_only)
        {
            return ret;
        }
        String community = "public";
        String sysVersion = "v1";
        Hashtable nodeInfo = null;
        int port=0;
        if(pdu != null) {
            try{
                community = pdu.getCommunity();
                int v = pdu.getVersion();
                port = pdu.getRemotePort();
                // PDU version codes 0, 1 and 3 are SNMP v1, v2c and v3; any other code keeps the
                // default "v1".
                if(v == 0)
                    sysVersion = "v1";
                else if(v == 1)
                    sysVersion = "v2";
				else if(v == 3)
					sysVersion = "v3";

			 		Vector valueVec = pdu.getVariableBindings();
                String value[] = new String[valueVec.size()];
                nodeInfo = new Hashtable();

                int i=0;
                // autoDiscFailed turns false as soon as one binding is not the text NULL; the
                // continue only skips that assignment. Example: five bindings where only sysName
                // answers still count as a usable SNMP reply.
                for(i=0; i < valueVec.size() ; i++)
                {
                    value[i] = pdu.getVariable(i).toString();
                    if(value[i].trim().equalsIgnoreCase("NULL"))
                        continue;

                    autoDiscFailed = false;
                }

                // The bindings are read by position: indexes 0 to 4 must be sysDescr, sysObjectID,
                // sysContact, sysName and sysLocation in that order.
                if(!autoDiscFailed) {
                    nodeInfo.put("sysDescr", value[0]);
                    nodeInfo.put("sysObjectID", value[1]);
                    nodeInfo.put("sysContact", value[2]);
                    nodeInfo.put("sysName", value[3]);
                    nodeInfo.put("sysLocation", value[4]);
                    // The reply's source port is stored as SNMP_PORT so addSNMPInterface uses it
                    // when the watcher has no per-host port; addSNMPInterface removes the key in
                    // that case.
                    if(port > 0)
                        nodeInfo.put("SNMP_PORT",Integer.toString(port));
                }
                else
                    nodeInfo = null;
            }
            catch(Exception e) {
                e.printStackTrace();
                DiscoveryAPI.println(NmsUtil.GetString("Exception  in snmpDiscovery ") + e);
            }
            
        }
        DiscoveredObject obj = new DiscoveredObject();
        
        if(nodeInfo != null) {
            long time1,time2;
            time1 = System.currentTimeMillis();
            obj = new DiscoveredObject();
            ret = addSNMPInterface(lhost, nodeInfo,community,obj,sysVersion);
            time2 = System.currentTimeMillis();
            if(obj.nodeObj != null) {
                obj.nodeObj.setVersion(sysVersion);
            }
            if(obj.interfaceObj != null) {
                obj.interfaceObj.setVersion(sysVersion);
            }
        }
        // Reached when there was no usable SNMP reply. Native pings use the static
        // NetWatcher.icmp_retries; otherwise the watcher's retries are used and its timeout is set
        // globally on Ping. A failed ping returns PING_FAILED before any object is built.
        if(nodeInfo==null) {
            boolean isEnableICMPDiscovery = new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_ICMP_DISCOVERY")).booleanValue();
            if(isEnableICMPDiscovery) {
                int ping_retries;
                if(NmsUtil.nativePing) {
                    ping_retries = NetWatcher.icmp_retries;
                }
                else {
                    ping_retries = watch.ping_retries;
                    Ping.setPingTimeout(watch.ping_timeout);
                }
                if(!Ping.ping(lhost, ping_retries)) {
                    return PING_FAILED;
                }
                long time1,time2;
                obj = new DiscoveredObject();
                time1 = System.currentTimeMillis();
                ret = addInterface(lhost, obj);
                time2 = System.currentTimeMillis();
            }
            else
                obj = null;
            
        }
        // obj is null only when there was no SNMP reply and ICMP discovery is off.
        if(obj == null)
            return PING_FAILED;
        // Not a seed node: addObject queues obj for the background thread and returns SUCCESS at
        // once when that thread exists, so ret then says nothing about storage.
        boolean isSeedNode=false;
        try{
            // A rejection code from the builders does not stop storage; anything already placed in
            // obj is still passed on.
            if(ret ==SUCCESS){
                long time1,time2;
                time1 = System.currentTimeMillis();
                ret = addObject(obj,isSeedNode);
                time2 = System.currentTimeMillis();
            }
            else if(obj.interfaceObj != null || obj.nodeObj!= null ||
                    obj.otherInterfaces.size()>0){
                long time1,time2;
                time1 = System.currentTimeMillis();
                ret = addObject(obj,isSeedNode);
                time2 = System.currentTimeMillis();
            }
        }
        catch(Exception er) {
            DiscoveryAPI.println(NmsUtil.GetString("Exception while adding SNMP node in pingAddress ") + er);
            er.printStackTrace();
        }
        // Releases this host's routerIps claim if one is still held.
        if( obj.isRouter || obj.isMultipleInterface) {
            removeRouterIps(lhost);
        }
        return ret;
    } 
   /**
    * Runs every loaded user module on ip. Each module returns Properties, each turned into a
    * ManagedObject whose class is its "classname" property or else the module's OBJECT_TYPE and
    * which must carry a "name". checkObject runs before and after the filter list, then new keys
    * are added and existing ones updated, except networks. Returns SUCCESS when any module
    * returned a non-empty result, else PING_FAILED; an exception drops only the rest of that
    * module's results.
    */
   private int performUserDiscovery(String ip) {
       int ret = PING_FAILED;
       // Reset for every address so one module's stop request applies only to the current address.
       continueDiscovery = true;
       // Empty holder used only as context for checkObject; nothing built here goes into it.
       DiscoveredObject obj = new DiscoveredObject();
       Enumeration e = userDiscObjectTable.keys();
       while(e.hasMoreElements()) {
           String str = (String)e.nextElement();
           try {
               discInt = (UserDiscoveryInterface)userDiscObjectTable.get(str);
               Vector discoveredInfoVector = discInt.discover(ip,(Vector)userDiscArgsTable.get(str));
               if((discoveredInfoVector == null) || (discoveredInfoVector.isEmpty()))
                   continue;
             
               ret = SUCCESS;
               ManagedObject moObj = null;
               String obType = "";
               Enumeration e1 = discoveredInfoVector.elements();
               
               while(e1.hasMoreElements()) {
                   Properties propObj = (Properties)e1.nextElement();
		   String ObjectName = null;
		   obType = (String)userDiscTypeTable.get(str);
		   // The control key is removed before the properties are copied, so it never becomes an
		   // object property. Once false, continueDiscovery stays false until the next address.
		   String continueFlag = (String)propObj.remove("<CONTINUEDISCOVERY>");
		   if((continueFlag != null) && (continueFlag.equalsIgnoreCase("false")))
		       continueDiscovery = false;
                   String objectTypeName = propObj.getProperty("classname");
                   if(objectTypeName != null)
                   {
                       obType = objectTypeName;
                   } 

                   // The class must be a ManagedObject with a no-argument constructor; a failure
                   // here throws to the outer catch, which drops the remaining results of this
                   // module while the next module still runs.
                   moObj = (ManagedObject)Class.forName(obType).newInstance();
                   if(propObj.getProperty("name") != null) {
                       ObjectName = propObj.getProperty("name");
                       propObj.remove("name");
                       moObj.setName(ObjectName);
                       // Short class name after the last dot: "a.b.Router" gives "Router"; with no
                       // dot, lastIndexOf gives -1 and the whole string is kept.
                       moObj.setClassname(obType.substring(obType.lastIndexOf(".")+1));
                       moObj.setProperties(propObj);
                   }
                   else {
                        DiscoveryAPI.println(NmsUtil.GetString("Error:No name set by Discovery Process")+str);
                        continue;
                   }
                   // Checked again after applyFilters because the filter list may return a changed
                   // object or null.
                   if(checkObject(moObj,obj) == SUCCESS) {
                       moObj = DBServer.filterList.applyFilters(moObj,(TopoAPI)NmsUtil.getAPI("TopoAPI"));
                       if((moObj != null )  && (checkObject(moObj,obj) == SUCCESS)) {
                           TopoDB topoAPI = (TopoDB)NmsUtil.getAPI("TopoAPI");
                           if(!topoAPI.getDbObjects().contains(moObj.getKey())) {
                               DiscoveryAPI.println(NmsUtil.GetString("Adding Node with ip ")+ip+NmsUtil.GetString(" via USER Discovery"));
                               ((TopoAPI)NmsUtil.getAPI("TopoAPI")).addObject(moObj);
                           }
                           else { 
                               // Existing networks are left as they are; any other existing object
                               // is updated with the module's properties.
                               if(!(moObj instanceof Network))
			       {
				   DiscoveryAPI.println(
							NmsUtil.GetString("UPDATING")+ moObj);
				   topoAPI.updateObject(moObj);
			       }
                           }
                       }

                   }
               }
           }
           catch(Exception ex) {
	       DiscoveryAPI.println(NmsUtil.GetString("Exception while calling User Discovery Process")+ex);
	       ex.printStackTrace();
	   }

       }
       return ret;

   }
    /**
     * Tries SNMPv3 for lhost and returns the reply table, or null when v3 does not apply or no
     * user answered. It runs only for a null, empty or "v3" version. On success it records the
     * port in the watcher, builds obj through addSNMPInterface and stamps the user and context on
     * the node and the interface.
     */
    private Hashtable performV3Discovery(String lhost, boolean isV3SNMPEnabled,String snmp_version, DiscoveredObject obj) throws RemoteException
    {
      Hashtable ret2 = null;
       if(snmp_version==null)
       {
           snmp_version = watch.getNetSnmpVersion(lhost);
       }
       

      if(((snmp_version == null || snmp_version.equals("")) || (snmp_version.equalsIgnoreCase("v3"))))
      {

          // A per-host v3 user name enables v3 for that host even when v3 discovery is off
          // globally.
          if((isV3SNMPEnabled == false) && ((String)watch.snmp_user_name.get(lhost))!=null)
          {
              isV3SNMPEnabled = true;
          }
          if(isV3SNMPEnabled == false)
          {
              return ret2;
          }
          String userName = null;
          String contextName = "";
          Vector finalUsrVec = new Vector();
          
          Vector v3Ports = getSnmpPortList(lhost);
          userName = (String)watch.snmp_user_name.get(lhost);
      
        
          // User candidates: the per-host name; if that is null or empty, the per-network names;
          // if there are none, the global user list.
          if((userName == null )||(userName.equals("")))
          {
            finalUsrVec = watch.getNetUserName(lhost);
             if(finalUsrVec == null || finalUsrVec.size() == 0)
            {
                finalUsrVec = watch.getDiscoveryAPI().snmpUserNamesVector;
            }
          }
		
	  // Context name precedence: per host, then per network, then the SNMPV3_CONTEXTNAME
	  // parameter.
	  contextName = (String) watch.snmp_context_name.get(lhost);

	  if(contextName==null)
	  {
	      contextName = watch.getNetContextName(lhost);
	      if(contextName == null)
	      {
		contextName = discAPI.getDiscoveryParameters().getProperty("SNMPV3_CONTEXTNAME");
	      }
           }
          
         // With one port, sping.port is set so the single-port nodeping uses it; with several, the
         // port-list nodeping tries them.
         if(v3Ports.size() == 1)
        {
            
            String val =((Integer)v3Ports.elementAt(0)).toString();
               watch.sping.port = val;
        }
      
          // A null per-host name tries each candidate user in order and stops at the first that
          // answers; otherwise only the per-host name is tried. A null candidate list means no v3
          // attempt at all.
          if(userName == null )
	  {
	     if(finalUsrVec == null) { return null; }                        
                Enumeration en = finalUsrVec.elements();
                String lUserName = "";
                
                 while(en.hasMoreElements())
                {
                    lUserName = (String) en.nextElement();
                    watch.sping.setUserName(lUserName,contextName);
                         if(v3Ports.size() == 1)
                           {
                              ret2 = watch.sping.nodeping(lhost,"public",watch.snmp_retries,watch.snmp_timeout);
                           }
                         else
                           {
                            
                              ret2 = watch.sping.nodeping(lhost,"public",watch.snmp_retries,v3Ports,watch.snmp_timeout);
                           }
                    if(ret2!=null)
                   {
                        portEntryInWatcher(lhost,v3Ports,ret2);
                        obj.setUserName(lUserName);
                        obj.setContextName(contextName);
                        // The return code is not used; callers judge success by the non-null table
                        // and by what obj now holds.
                        addSNMPInterface(lhost,ret2,"public",obj,"v3");
                     if(obj.nodeObj != null)
                        {
                         obj.nodeObj.setVersion("v3");
                         obj.nodeObj.setUserName(lUserName);
                         obj.nodeObj.setContextName(contextName);

                     }
                     if(obj.interfaceObj != null)
                      {
                          obj.interfaceObj.setVersion("v3");
                          obj.interfaceObj.setUserName(lUserName);
                          obj.interfaceObj.setContextName(contextName);
                      }
                    
                    break;
                    }
                 } 
	  }
          else
          {
            watch.sping.setUserName(userName,contextName);
             
                     if(v3Ports.size() == 1)
                     {
                        ret2 = watch.sping.nodeping(lhost,"public",watch.snmp_retries,watch.snmp_timeout);
                     }
                     else
                     {
                        ret2 = watch.sping.nodeping(lhost,"public",watch.snmp_retries,v3Ports,watch.snmp_timeout);
                     }
          
              if(ret2!=null){
                      portEntryInWatcher(lhost,v3Ports,ret2);
                      obj.setUserName(userName);
                      obj.setContextName(contextName);
                     addSNMPInterface(lhost,ret2,"public",obj,"v3");
                     if(obj.nodeObj != null)
                     {
                         obj.nodeObj.setVersion("v3");
                         obj.nodeObj.setUserName(userName);
                         obj.nodeObj.setContextName(contextName);

                     }
                     if(obj.interfaceObj != null)
                     {
                          obj.interfaceObj.setVersion("v3");
                          obj.interfaceObj.setUserName(userName);
                          obj.interfaceObj.setContextName(contextName);
                     }

                    }
          
                }
        }
        return ret2;

        }

    /**
     * True when none of neIP is already claimed. Example: routerIps holds A and neIP is [A, B], so
     * the result is false and the caller must wait until A is released.
     */
    private boolean checkForRouterIP(Vector neIP) {
        for (int i = 0; i < routerIps.size(); i++) {
            if (neIP.contains((String)routerIps.elementAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Check and claim run under this instance's monitor. Returns false without claiming when a
     * device sharing one of these addresses is being built.
     */
    private synchronized boolean addRouterIps(String ip, Vector neIP) {
        
        if (checkForRouterIP(neIP)) {
            routerIps.addElement(ip);
            return true;
        }
        return false;
    }

    /**
     * Vector.remove drops the first matching entry; a host that is not listed is ignored.
     */
    private void removeRouterIps(String ip) {
        routerIps.remove(ip);
    }

    /**
     *  Adds the SNMP interface to the given
     *  <code>DiscoveredObject</code> object.
     */
    int addSNMPInterface(String host, Hashtable table, 
			 String community,DiscoveredObject obj, String sysVersion) throws RemoteException {
	// Builds obj for an SNMP host from its system table. It reads the interface table, marks
	// routers and multi-interface devices, reuses a stored parent node when all the device's
	// addresses already belong to it, creates other interfaces through addOtherSNMPInterface,
	// fills the primary interface from its own row and creates the node through addSNMPNode.
	// Returns SUCCESS, SEED_FILE_REJECTED when the interface is rejected, or PING_FAILED when a
	// local interface is skipped.
	int ret = SUCCESS;
	int net = 0;
	DiscoveryAPI.println(
            NmsUtil.GetString("Adding SNMP node : ")+host);
 	// Topology name of host in the watcher's domain, used below to find an interface already in
 	// the database.
 	String realName = NetWatchUtil.getRealName(host,watch.getDomainName());
        //Check if the interface belongs to local server. If so check whether we already have a node created for this host
      if (watch.getDiscoveryAPI().getServerDetails().isThisALocalInterface(host)) {
           //find out if this interface was already discovered and added to topology.
           boolean found=false;
           // The server's own addresses map to one node. If a node is already stored for any local
           // address, this host is built normally; if none is, only the first local interface
           // proceeds and sets the discovered flag, and later ones return PING_FAILED. cmp is
           // reused, its two keys overwritten on each pass.
           Properties cmp = new Properties();
           Vector interfaces=watch.getDiscoveryAPI().getServerDetails().getLocalInterfaces();
            for (int i=0;i<interfaces.size();i++){
              try {
               cmp.put("ipAddress",(String) interfaces.elementAt(i));
               cmp.put("isNode","true");                                
               Vector nodes=((TopoAPI)NmsUtil.getAPI("TopoAPI")).getObjectNamesWithProps(cmp);
                if (nodes!=null){
                    for (int j=0;j<nodes.size();j++){
                         if (((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode((String) nodes.elementAt(j))!=null){
                              found=true;
                              break;
                         }
                    }
                    if (found)
                       break;
                }
             }catch(Exception e) {
               DiscoveryAPI.println("Exception while getNode in addSNMPInterface : " +e);
               }
            }   
            if (!found)
            {
               //the local node is not in the topology yet, so its interfaces are added only once
                if (watch.getDiscoveryAPI().getServerDetails().isLocalInterfacesDiscovered()) {                   
                   DiscoveryAPI.println(
                                NmsUtil.GetString("Local interfaces already discovered. Not adding ")+host);
                   return PING_FAILED;
                }
               watch.getDiscoveryAPI().getServerDetails().setLocalInterfacesDiscovered(true);
            }
       }
	SnmpInterface iface = new SnmpInterface(host,watch.getNetmask(),watch.getDomainName());
	iface.setSysOID((String)table.get("sysObjectID"));
	iface.setIsSNMP(true);
	iface.setCommunity(community);
	// An empty configured write community falls back to the read community; otherwise the trimmed
	// configured one is used.
	if((watch.writeCommunity).trim() == null || ((watch.writeCommunity).trim()).equals(""))
	    iface.setWriteCommunity(community);
	else
	    iface.setWriteCommunity((watch.writeCommunity).trim());


	iface.setParentNet(watch.getNet());
        iface.setParentNode(NetWatchUtil.getRealName(
            WatchUtil.getDNSName(iface.getIpAddress()),
            iface.getDomainName()));

        // getMOProperties returns a replacement carrying configured properties, or null to keep
        // the object built here; the same pattern follows each object built in this class.
        ManagedObject mo = DBServer.filterList.getMOProperties(iface);
        if(mo != null)
            iface = (SnmpInterface)mo;
        // The v3 branch below passes no host or community to getInterfaces, so that query depends
        // on the state of watch.sping set here and by the preceding nodeping.
        watch.sping.host = host;
        watch.sping.community = community;
	boolean isRouter = false;
	boolean isMultipleInterface = false;
        // Port precedence: the per-host port, then SNMP_PORT from the reply (removed from the
        // table), then 161. The chosen value also lands in the instance field port used by the
        // queries below.
        if((port = (String)watch.snmp_port.get(host)) != null)
        {
            watch.sping.port = port;
            iface.setSnmpport(Integer.parseInt(port));
        }
        else if ((port = (String)table.remove("SNMP_PORT")) != null)
        {
            watch.sping.port = port;
            iface.setSnmpport(Integer.parseInt(port));
        }
        else
        {
            iface.setSnmpport(161);
            watch.sping.port = "161";
        }

	Hashtable interfaceTable = null;
	if(sysVersion == null)
	    sysVersion = "v1";

   if(!sysVersion.equals("v3")) { 
       if(port == null)
       {
           port = "161";
       }
       interfaceTable = watch.sping.getInterfaces(host,Integer.parseInt(port),community,20,watch.snmp_retries,sysVersion);

   }
    else {
        interfaceTable =  watch.sping.getInterfaces();
    }

   // One interface row or none means a single-interface device. Example: rows for indexes 1 and 2
   // make it multi-interface, and the router test then queries the device, passing the v3 user and
   // context for v3.
   if((interfaceTable == null) || (interfaceTable.size() < 2) ) {

       isRouter = false;
       isMultipleInterface = false;
   }

   else {
       if(sysVersion.equalsIgnoreCase("v3"))
       {
           String userName = obj.getUserName();
           String contextName = obj.getContextName();
                        
           isRouter = watch.sping.getIsRouter(host,Integer.parseInt(port),community,watch.snmp_timeout,watch.snmp_retries,sysVersion,userName,contextName);
       }
       else
       {
           isRouter = watch.sping.getIsRouter(host,Integer.parseInt(port),community,watch.snmp_timeout,watch.snmp_retries,sysVersion);
       }
       isMultipleInterface = true;
   } 
	// The device's interface addresses are collected from the table. If any is claimed by another
	// build, this thread holds syncObject and polls every 100 ms until they are released, then
	// claims the host; obj's flags are set only after the claim. An interrupt is logged and the
	// wait goes on.
	if(isRouter || isMultipleInterface) {
	    Vector neighborIP = new Vector();
            Enumeration e = interfaceTable.keys();
            while (e.hasMoreElements()) {
                // Retrieve the ip address of interface from interface table
                // and add it to the vector.
                neighborIP.addElement((String)((Hashtable)interfaceTable.get((String)e.nextElement())).get("IPAddr"));
            }

	    if (!addRouterIps(host, neighborIP)) {
		synchronized (syncObject) {
		    while (!checkForRouterIP(neighborIP)) {
			try {
			    Thread.sleep(100);
			}
			catch (InterruptedException tEx) {
			    DiscoveryAPI.println(NmsUtil.GetString("Error in sleep in addSNMPInterface !"));
			}
		    }
		    addRouterIps(host, neighborIP);
                    obj.isRouter = isRouter;
                    obj.isMultipleInterface = isMultipleInterface;
	   	}	    
	    }
	  else {
                    obj.isRouter = isRouter;
                    obj.isMultipleInterface = isMultipleInterface;
	  }

	}
	
	try {
	    if(interfaceTable != null) {
		SnmpInterface iface2;
		Vector otherIfaces = new Vector();
		SnmpNode nodeObj = null;
		if(interfaceTable.get("-1") != null) {

		    ((Hashtable)interfaceTable.get("-1")).put("NetMask",watch.getNetmask());
		}

		Enumeration e;

		Hashtable ifcByAddr = new Hashtable();

		// For a router or multi-interface device, interfaces already stored are looked up by
		// address. The first whose parent node already lists every address in the table supplies
		// nodeObj, and the loop stops. ifcByAddr keeps the found interfaces for naming below.
		if(isRouter || (interfaceTable.size() >= 2)) {
		    ManagedObject mobj = (ManagedObject) ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getInterface(realName);
		    if(mobj != null) {
			ifcByAddr.put(host,mobj);
			iface.setName(mobj.getName());
		    }
		    IpAddress adr = null;
		    e = interfaceTable.keys();
		    while(e.hasMoreElements()) {
			String key = (String)e.nextElement();    
			Hashtable nextIfc = (Hashtable)interfaceTable.get(key);
			String ipAddr = (String)nextIfc.get("IPAddr");

			adr = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getInterface(NetWatchUtil.getRealName(ipAddr,watch.getDomainName()));
			if(adr != null) {
			    ifcByAddr.put(ipAddr,adr);
			    DiscoveryAPI.println(NmsUtil.GetString("For Interface : (")+iface.getName()+NmsUtil.GetString(" - ")+host+NmsUtil.GetString("), Ifc Already Present : (")+
						 adr.getName()+NmsUtil.GetString(" - ")+adr.getIpAddress()+NmsUtil.GetString(") for Node : ")+adr.getParentNode());
			    String nodeIP = adr.getParentNode();
			    SnmpNode nt = null;
			    try {
				nt = (SnmpNode)((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode(nodeIP);
			    }
			    catch (Exception er) {
				DiscoveryAPI.println(NmsUtil.GetString("Exception in addSNMPInterface ")+er);
			    }
			    // Only a node that already owns all of this device's addresses is reused; a
			    // partial match leaves nodeObj null so a new node is built.
			    if (isParentNodeSame(nt, interfaceTable)) {
				nodeObj = nt; // Assuming different interfaces on SNMP belong to same node.
				DiscoveryAPI.println(
						     NmsUtil.GetString("For Ifc : ")+iface.getName()+NmsUtil.GetString(", parent node already present : ")+nodeObj.getName());
			    }
			}
			if(nodeObj != null) break;
		    }
		    
		  // Set the parent node object for this interface.
		    if(nodeObj != null) {
			iface.setParentNode(nodeObj.getName());
			obj.nodeObj = nodeObj;
		    } else {
			DiscoveryAPI.println(
            	            NmsUtil.GetString("No parent node present for Ifc : ")+iface.getName());
	       	    }
		}

		// Second pass: each row other than host becomes a secondary interface. Its domain comes
		// from its own address and netmask, falling back to the primary interface's domain.
		e = interfaceTable.keys();
		while(e.hasMoreElements()) {
		    String key = (String)e.nextElement();    
		    Hashtable nextIfc = (Hashtable)interfaceTable.get(key);
		    String ipAddr = (String)nextIfc.get("IPAddr");
				    
		    String domainName = NetWatchUtil.getDomainNameFromNetwork(
			ipAddr,
			(String)nextIfc.get("NetMask"));
		    if(domainName == null)
			domainName = iface.getDomainName();

		    if(!host.equals(ipAddr)) {
			
			iface2 = addOtherSNMPInterface(ipAddr,domainName,table,
                                                       nextIfc,community,key,iface,obj);
                        if(iface2 != null) {
			    // Interfaces with the same name as this one take the name
			    // of the interface already present in the database.
			    if(iface.getName().equals(iface2.getName())) {
				// Example: both are named "IF-x"; the secondary interface with address B becomes
				// "IF-B", or takes the name of the interface already stored for B.
				ManagedObject mobj = (IpAddress)ifcByAddr.get(ipAddr);
				if(mobj == null) {
				    iface2.setName("IF-"+iface2.getIpAddress());
				}
				else
				    iface2.setName(mobj.getName());
			    }
			    otherIfaces.addElement(iface2);
			}
		    }
		}
		// Third pass: the row for host fills the primary interface. AdminStatus "2" (down in the
		// standard ifAdminStatus values) makes it unmanaged. A speed or index that is missing or
		// not a number throws NumberFormatException and keeps its default.
		e = interfaceTable.keys();
		while(e.hasMoreElements()) {
		    Hashtable nextIfc = (Hashtable)interfaceTable.get((String)e.nextElement());
		    if(!host.equals((String)nextIfc.get("IPAddr")))
			continue;
		    iface.setHostNetmask((String)nextIfc.get("NetMask"));
		    iface.setPhysAddr((String)nextIfc.get("PhysAddr"));
		    iface.setIfDescr((String)nextIfc.get("Descr"));
		    iface.setPhysMedia((String)nextIfc.get("Type"));
		    String status = (String)nextIfc.get("AdminStatus");
		    if(status != null)
			if(status.equals("2"))
			{
			    iface.setManaged(false);
			}
		    
		    try {
                        iface.setIfSpeed(Integer.parseInt((String)(nextIfc.get("Speed"))));

		    } catch(NumberFormatException nE) {}

		    try {
			iface.setIfIndex(Integer.parseInt((String)(nextIfc.get("Index"))));
		    } catch(NumberFormatException nE) {}
		    // net becomes 1 when the interface's netmask equals the watcher's, and the scan stops;
		    // the row's values have been copied already.
		    if(watch.getNetmask().equals(iface.getNetmask())) {
			net = 1;
			break;
		    }
		}
		
		iface.setTester("snmpping");

		// With net 1 the interface stays in the watched network: a node is found or built, the
		// interface is filter-checked into obj, and the method returns right after this part.
		if(net == 1) {    

		    if(nodeObj != null) {
			iface.setParentNode(nodeObj.getName());
		    } else {
			nodeObj = addSNMPNode(host,iface,otherIfaces,community,(String)table.get("sysName"),
					      (String)table.get("sysDescr"),obj);
			if(nodeObj != null) {
			    iface.setParentNode(nodeObj.getName());
			}
		    }
		    if(checkObject(iface,obj) == SUCCESS) {
			obj.interfaceObj = iface;
		    } else {
			obj.interfaceObj = null;
			DiscoveryAPI.println(
                            NmsUtil.GetString("Node rejected by seed file filters: ")+host);
			ret = SEED_FILE_REJECTED;
		    }
		} else {
		    // Otherwise the parent network is recomputed from host and its own netmask. When the
		    // table has rows, obj.interfaceObj is not set on this path, so only the node and the
		    // secondary interfaces are carried on to addObject.
		    iface.setParentNet(NetWatchUtil.getRealName(WatchUtil.getNetAddr(host,iface.getNetmask()),
								iface.getDomainName()));
		    if(nodeObj != null)
			iface.setParentNode(nodeObj.getName());
		    else {
			nodeObj = addSNMPNode(host,iface,otherIfaces,community,(String)table.get("sysName"),
					      (String)table.get("sysDescr"),obj);
			if(nodeObj != null) {
			    iface.setParentNode(nodeObj.getName());
			}
		    }
		}

		Hashtable allParsedIPs = null;

		if(allParsedIPs != null){
		    e = allParsedIPs.keys();
		    while(e.hasMoreElements()){
			String ipToAdd = (String)e.nextElement();
			if( (ipToAdd != null)
                && NetWatchUtil.inNet(ipToAdd,watch.getNet(),
				      watch.getNetmask(),watch.getDomainName())
                && !watch.seed_nodes.contains(ipToAdd) 
                && !watch.discovered_nodes.contains(ipToAdd)){
			    watch.seed_nodes.addElement(ipToAdd);
			}
		    }
		}

		Vector allIPs = null;
		if(allIPs != null) {

		    e = allIPs.elements();
		    while(e.hasMoreElements()){
			String ipToAdd = (String)e.nextElement();
			if( (ipToAdd != null)
                && NetWatchUtil.inNet(ipToAdd,watch.getNet(),
				      watch.getNetmask(),watch.getDomainName())
				&& !watch.seed_nodes.contains(ipToAdd)
                && !watch.discovered_nodes.contains(ipToAdd)){ 
			    watch.seed_nodes.addElement(ipToAdd);
			}
		    }
		    
		}
		
	    } else {
		// A failed interface query is treated as an empty table, so the block below builds a
		// single-interface node.
		interfaceTable = new Hashtable();
		NmsLogMgr.TOPOUSER.log(
		    NmsUtil.GetString("SNMP query failed: ")+host,
		    2);
	    }

	    if(net == 1) {
		if(isRouter || isMultipleInterface)
                    removeRouterIps(host);
		return ret;
	    }

	    SnmpNode nodeObj = null;
	    // Reached with an empty table, whether the query failed or returned no rows: a node is
	    // built from the primary interface alone and the interface is filter-checked into obj.
	    if(interfaceTable.size() == 0) {
		nodeObj = addSNMPNode(iface.getIpAddress(),iface,new Vector(),
				      community,(String)table.get("sysName"),
			     (String)table.get("sysDescr"),obj);
		if(nodeObj != null){
		    iface.setParentNode(nodeObj.getName());
		    iface.setTester("snmpping");
		}
		if(checkObject(iface,obj) == SUCCESS) {
		    obj.interfaceObj = iface;
		} else {
		    obj.interfaceObj = null;
		    DiscoveryAPI.println(
                        NmsUtil.GetString("Node rejected by seed file filters: ")+host);
		    ret = SEED_FILE_REJECTED;
		}
	    }
	    // The routerIps claim for host is released on this exit and on the exception path below.
	    if(isRouter || isMultipleInterface)
		removeRouterIps(host);
	    
	    
	    return ret;
	} catch(Exception e) {
	    DiscoveryAPI.println(NmsUtil.GetString("Exception in addSNMPInterface ")+e);
            e.printStackTrace();
	    if(isRouter || isMultipleInterface)
		removeRouterIps(host);
	    return ret;
	}
    }
    /**
     * Adds SnmpNode object to the database.
     */  
    SnmpNode addSNMPNode(String host,SnmpInterface iface,Vector otherIfaces,
			 String community) throws RemoteException {
	// Short form: the fresh DiscoveredObject has isRouter false, and the holder it fills is not
	// returned to the caller.
	return addSNMPNode(host,iface,otherIfaces,community,null,null,new DiscoveredObject());
    }


   /**
     * Adds SnmpNode object to the database.
     */   
    SnmpNode addSNMPNode(String host,SnmpInterface iface,Vector otherIfaces,
			 String community,String sysName,String sysDescr,DiscoveredObject obj) throws RemoteException {
        // Builds the SnmpNode for host from the primary interface: system fields from the reply,
        // write community as for interfaces, router flag from obj. Each secondary interface that
        // already names a parent may switch the result to that stored node through resolveNodes;
        // the others take this node's name. Returns null, and releases the router claim, when
        // checkObject rejects the node.
        SnmpNode nodeObj = new SnmpNode(host,iface.getNetmask(),iface.getDomainName());
    
	if(sysDescr!= null)
	    nodeObj.setSysDescr(sysDescr);
	if(sysName != null)
	    nodeObj.setSysName(sysName);
	nodeObj.setSysOID(iface.getSysOID()); 
	// The nearest matching sysOID in the filter list picks the node type; with no match the type
	// is left as constructed.
	String oidTemp = DBServer.filterList.getNearestOID(iface);
	if(oidTemp != null)
	    nodeObj.setType((String)DBServer.filterList.types.get(oidTemp));
	nodeObj.setIsSNMP(true);
        nodeObj.setCommunity(community);
	if((watch.writeCommunity).trim() == null || ((watch.writeCommunity).trim()).equals(""))
	    nodeObj.setWriteCommunity(community);
	else
	    nodeObj.setWriteCommunity((watch.writeCommunity).trim());

        nodeObj.setHostNetmask(iface.getHostNetmask());
	nodeObj.setIsRouter(obj.isRouter);
	nodeObj.setSnmpport(iface.getSnmpport());
	
	ManagedObject mo = DBServer.filterList.getMOProperties(nodeObj);
	
	if(mo != null)
	    nodeObj = (SnmpNode)mo;
	
        // Example: secondary interface A names a stored parent n1 and B names none; A switches
        // nodeObj to n1, then B is given n1's name, so the order of otherIfaces matters.
        for(int i = 0; i < otherIfaces.size(); i++) {
	    IpAddress ifc = (SnmpInterface)otherIfaces.elementAt(i);

	    if(ifc.getParentNode() != null)
		nodeObj = (SnmpNode)resolveNodes(ifc,nodeObj);
	    else
		ifc.setParentNode(nodeObj.getName());
	}
		
	
	if(checkObject(nodeObj,obj) == SUCCESS) {
	    obj.nodeObj = nodeObj;
	    return nodeObj;
	} else {
	  obj.nodeObj = null;
	    
	  if(obj.isRouter || obj.isMultipleInterface ) {

                  removeRouterIps(host);
	      }
	    return null;
	}
    }
 
    /**
     * Resolves whether two nodes are the same one or two different ones.
     */
    Node resolveNodes(IpAddress ifc,Node nodeObj) {
		
        // Returns nodeObj when the interface already names it. Otherwise the interface's named
        // parent is looked up: if stored, that node replaces nodeObj; if not, the interface is
        // reassigned to nodeObj. A lookup error is logged and nodeObj is returned unchanged.
        if(nodeObj.getName().equals(ifc.getParentNode()))
	    return nodeObj;

	NmsLogMgr.TOPOUSER.log( NmsUtil.GetString("Assuming Same Node: ")+
            ifc.getParentNode()+NmsUtil.GetString(" and ")+nodeObj.getName(),
					  2 );
	try {
	    Node temp1 = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode(ifc.getParentNode());
	    if(temp1 != null) 
		nodeObj = temp1;
	    else
		ifc.setParentNode(nodeObj.getName());
	} catch(Exception e) {
	    NmsLogMgr.TOPOERR.fail(
                "Exception while resolving "+nodeObj.getName()+
                " as parentNode for : "+ifc.getName(),e);
	}   	
	return nodeObj;
    }

    /**
     * Adds SNMPInterface object to the database.
     */

    SnmpInterface addOtherSNMPInterface(String host,
					String domainName,
					Hashtable table,
					Hashtable nextIfc,String community,
                                        String index,SnmpInterface iface,DiscoveredObject obj)
	throws RemoteException {
        // Builds one secondary interface from its table row. It is pinged first and marked
        // unmanaged with unknown status when silent. For routers and multi-interface devices its
        // network is created, or the stored network's address and node lists are extended. Returns
        // null only when a new network is rejected; a filter-rejected interface is still returned
        // but kept out of obj.otherInterfaces.
        boolean ping_success = false;
        SnmpInterface iface2 = new SnmpInterface(host,
						 (String)nextIfc.get("NetMask"),
						 domainName);
        String realName = NetWatchUtil.getRealName(host,domainName);
       
	  int ping_retries;
            if(NmsUtil.nativePing) {
                ping_retries = NetWatcher.icmp_retries;
            }
            else {
                ping_retries = watch.ping_retries;
                Ping.setPingTimeout(watch.ping_timeout);
            }
        // The ping runs synchronously for each secondary interface, so devices with many
        // interfaces take correspondingly longer.
        ping_success = Ping.ping(host,ping_retries);
      if(ping_success == false) {
            iface2.setManaged(false);
	    iface2.setStatus(SeverityInfo.getInstance().getUnknown());
	}

	iface2.setSysOID((String)table.get("sysObjectID"));
	iface2.setHostNetmask((String)nextIfc.get("NetMask"));
	iface2.setPhysAddr((String)nextIfc.get("PhysAddr"));
	iface2.setIfDescr((String)nextIfc.get("Descr"));
	iface2.setPhysMedia((String)nextIfc.get("Type"));

	String status = (String)nextIfc.get("AdminStatus");
	if(status != null)
	    if(status.equals("2")){
		iface2.setManaged(false);
             
	    }
	    
	try {
            iface2.setIfSpeed(Integer.parseInt((String)(nextIfc.get("Speed"))));
	} catch(NumberFormatException nE) {}
	iface2.setCommunity(community);
	if((watch.writeCommunity).trim() == null || ((watch.writeCommunity).trim()).equals(""))
	    iface2.setWriteCommunity(community);
	else
            iface2.setWriteCommunity((watch.writeCommunity).trim());
	
        iface2.setIsSNMP(true);
	// Copied at call time, so it holds whatever parent the primary interface had then, which may
	// be the reused stored node's name.
	iface2.setParentNode(iface.getParentNode());
	
	try {
            iface2.setIfIndex(Integer.parseInt((String)(nextIfc.get("Index"))));
        } catch(NumberFormatException nE) {}
	
        ManagedObject mo = DBServer.filterList.getMOProperties(iface2);
    
        if(mo != null)
	    iface2 = (SnmpInterface)mo;
        
	String netaddr = NetWatchUtil.getNetAddr(host,iface2.getNetmask(),iface2.getDomainName());
	
	Network netTempObj = null;

	try {
	    netTempObj=((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNet(netaddr);
	}catch (Exception e) {
	    DiscoveryAPI.println(NmsUtil.GetString("Exception during getNet in addOtherSNMPInterface : ")+e);
	}
	iface2.setParentNet(netaddr);

	if(obj.isRouter || obj.isMultipleInterface) {

	    if(netTempObj== null) {
		Network netTemp = new Network(netaddr,iface2.getNetmask(),iface2.getDomainName());
		// Flags for a new network. Outside the local networks and the discovery networks,
		// manage_other_networks decides managed and discover_other_networks decides discovery;
		// unmanaged ones get status 4. A local network is managed and discovered when
		// DISCOVER_LOCALNET is true, else managed without discovery when manage_other_networks is
		// set, else unmanaged, both with status 4. A network among the discovery networks keeps
		// its defaults.
		if(!ServerDetails.localNetworks.contains(netaddr)) {
		    if(!discAPI.getInNets().contains(netaddr)) {
			if(DBServer.manage_other_networks) {
			    netTemp.setManaged(true);
			    if(DBServer.discover_other_networks) {
				netTemp.setDiscover(true);
			    } else {
				netTemp.setDiscover(false);
			    }
			} else {
			    netTemp.setManaged(false);
			    netTemp.setDiscover(false);
			    netTemp.setDiscoveryStatus(4); // Force access by API only.
			}
		    }
		} else {
		    String discAllLocalNets = null;
		    discAllLocalNets = discAPI.getDiscoveryParameters().getProperty("DISCOVER_LOCALNET");
		    if(new Boolean(discAllLocalNets).booleanValue()) {
			netTemp.setManaged(true);
			netTemp.setDiscover(true);
		    } else if(DBServer.manage_other_networks) {
			netTemp.setManaged(true);
			netTemp.setDiscover(false);
			netTemp.setDiscoveryStatus(4); // Force access by API only.
		    } else {
			netTemp.setManaged(false);
			netTemp.setDiscover(false);
			netTemp.setDiscoveryStatus(4); // Force access by API only.
		    }
		}

		// The interface's real name and its parent node are added to the new network's lists
		// without duplicates.
		if(!netTemp.getIpaddrs().contains(realName))
		    netTemp.getIpaddrs().addElement(realName);

		if(!netTemp.getNodes().contains(iface2.getParentNode()))
		    netTemp.getNodes().addElement(iface2.getParentNode());
		
		TopoObject netObj = null;
		if(!DBServer.enableParentSP)
		    netTemp.setStatusPollEnabled(false);
		

		if(checkObject(netTemp,obj) == SUCCESS) {
		    try {
			netObj = (TopoObject)DBServer.filterList.applyFilters((ManagedObject)netTemp,
									(TopoAPI)NmsUtil.getAPI("TopoAPI"));
		    }catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception from applyFilters in addOtherSNMPInterface : ")+e,e);
		    }
		}

		// A new network that was rejected, or whose filtering threw, drops this interface
		// entirely: null is returned and nothing is added to obj.
		if(netObj == null)
		    return null;

		if(checkObject(netObj,obj) == SUCCESS) {
		    try {
			((TopoAPI)NmsUtil.getAPI("TopoAPI")).addObject(netObj);
		    }catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(
			    NmsUtil.GetString("Exception in addOtherSNMPInterface during addObject of ")+netObj,e);
		    }
		}
	    } else {
		
		iface2.setParentNet(netaddr);
		
		if(!netTempObj.getIpaddrs().contains(realName))
		    netTempObj.getIpaddrs().addElement(realName);

                if(!netTempObj.getNodes().contains(iface2.getParentNode()))
                    netTempObj.getNodes().addElement(iface2.getParentNode());
		
		// Failures while updating a stored network's lists are ignored; the interface is still
		// built.
		try {
                    ((TopoDB)NmsUtil.getAPI("TopoAPI")).comapi.updateNetworkIfcList(netTempObj);
                    ((TopoDB)NmsUtil.getAPI("TopoAPI")).comapi.updateNetworkNodeList(netTempObj);
		} catch(Exception exp) {}
	    }
	}

        iface2.setTester("snmpping");
	
	// A rejected interface is still returned, so the caller lists it for node resolution and
	// naming even though addObject will not store it.
	if(checkObject(iface2,obj) == SUCCESS) {
	    obj.otherInterfaces.addElement(iface2);
	} else {
	    DiscoveryAPI.println(
                NmsUtil.GetString("Node rejected by seed file filters: ")+iface2);
	    
	}
	
	return iface2;
    }


    /**
     * True only when every row's IPAddr is already among nodeObj's addresses; an empty table gives
     * true and a null node gives false. Addresses are compared in their raw form.
     */
    boolean isParentNodeSame(SnmpNode nodeObj, Hashtable interfaceTable) {
        if(nodeObj == null) return false;
        Vector ipaddrs = nodeObj.getIpaddrs();
        Enumeration e = interfaceTable.keys();
        while(e.hasMoreElements()) {
            String key = (String)e.nextElement();
            Hashtable nextIfc = (Hashtable)interfaceTable.get(key);

            String ipAddr = (String)nextIfc.get("IPAddr");
	    String realName=NetWatchUtil.getRealName(ipAddr,nodeObj.getDomainName());
            if(!ipaddrs.contains(ipAddr)) {
                return false;   
   
            }
	}
        return true;
    }

    /**
     * Adds an interface object that is not snmp based.
     */
     int addInterface(String host, DiscoveredObject obj)
	throws RemoteException {
	// ICMP path: builds a plain IpAddress in the watched network, then its node through addNode,
	// and filter-checks the interface. Returns SEED_FILE_REJECTED when either the node or the
	// interface is rejected.
	DiscoveryAPI.println(
            NmsUtil.GetString("Adding Node (ICMP) : ")+host);
	
	IpAddress ifc = new IpAddress(host,watch.getNetmask(),watch.getDomainName());
	
	ifc.setParentNet(watch.getNet());
	ifc.setParentNode(NetWatchUtil.getRealName(WatchUtil.getDNSName(host),watch.getDomainName()));
	ManagedObject mo = DBServer.filterList.getMOProperties(ifc);
	if(mo != null)
	    ifc = (IpAddress)mo;

        
        Node nodeObj = addNode(host,ifc,obj);
	if(nodeObj != null) {
	    ifc.setParentNode(nodeObj.getName());
	    if(checkObject(ifc,obj) == SUCCESS) {
		obj.interfaceObj = ifc;
		return SUCCESS;
	    } else {
		obj.interfaceObj = null;
		DiscoveryAPI.println(
                    NmsUtil.GetString("Node rejected by seed file filters: ")+host);
		return SEED_FILE_REJECTED;
	    }
	} else {
	    DiscoveryAPI.println(
                NmsUtil.GetString("Node rejected by seed file filters: ")+host);
	    
            return SEED_FILE_REJECTED;
        }
    }



    /**
     * Adds Node object to the database.
     */
     Node addNode(String host, IpAddress ifc,DiscoveredObject obj)
	throws RemoteException {
     // For one of the server's own addresses, a node already stored for any local address is
     // reused; if that stored node is an SnmpNode, a new plain Node for host is used instead.
     // Lookup errors are ignored and the search goes on with the next local address.
     Node nodeObj = null;
      if(watch.getDiscoveryAPI().getServerDetails().isThisALocalInterface(host))
        {
           Vector interfaces=watch.getDiscoveryAPI().getServerDetails().getLocalInterfaces();
           for (int i=0;i<interfaces.size();i++)
            {
                try
                {
                    Properties cmp = new Properties();
                    cmp.put("ipAddress",(String) interfaces.elementAt(i));
                    cmp.put("isNode","true");
                    Vector nodes=((TopoAPI)NmsUtil.getAPI("TopoAPI")).getObjectNamesWithProps(cmp);
                    if (nodes!=null)
                    {
                        int j=0;
                        while (j<nodes.size())
                        {
                            if ((nodeObj=((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode((String) nodes.elementAt(j)))==null)
                            {
                               j++;
                               continue;
                            }
                             if (nodeObj instanceof SnmpNode)
                                   nodeObj=new Node(host,ifc.getNetmask(),ifc.getDomainName());
                             break;
                        }
                        if (nodeObj!=null)
                           //we have already discovered this node, so no need to check the other interfaces to
                           //ensure whether another node has this host
                           break;
                      }
                }catch(Exception e) {
               }
            }
         }
	if(nodeObj == null)
	nodeObj = new Node(host,ifc.getNetmask(),ifc.getDomainName());
      
	ManagedObject mo = DBServer.filterList.getMOProperties(nodeObj);
	if(mo != null)
	    nodeObj = (Node)mo;
	if(checkObject(nodeObj,obj) == SUCCESS) {
	    obj.nodeObj = nodeObj;
	    return nodeObj;
	} else {
	    obj.nodeObj = null;
	    return null;
	}
    }
    /**
     * Checks whether the <code>ManagedObject</code> object
     * is good to add to the number of <code>ManagedObject</code>
     * objects.
     */

     int checkObject(ManagedObject moObj, DiscoveredObject obj) {
        // Returns FILTER_REJECTED or SUCCESS. Order: null is rejected; an override for the
        // object's address accepts at once; networks are judged only by the excluded networks and
        // masks; other topology objects are rejected when in the excluded nodes and masks; then
        // every include key must be present and match one of its patterns, and any matching
        // exclude pattern rejects. sysOID keys are skipped for non-SNMP objects, and obj supplies
        // the node type for interface checks.
        int retval = SUCCESS;
        if(moObj == null)
            return FILTER_REJECTED;
	
	TopoObject topoObj = null;
	
	if(moObj instanceof TopoObject) {
	    topoObj = (TopoObject)moObj;
	    String ipAddress = topoObj.getIpAddress();
	    if((Boolean.valueOf((String)configoverrideflag.get(ipAddress)).booleanValue()))
	    { //this is done so if the discover now is chosen then it is done under all conditions
		return SUCCESS;
            }
        }
	
        Properties props = moObj.getProperties();

	if(moObj instanceof TopoObject) {
	    if(moObj instanceof Network) {
		if(watch.isInOutNetsAndMasks(topoObj.getIpAddress(), topoObj.getNetmask()))
		    return FILTER_REJECTED;
		else
		    return SUCCESS;
	    }
	    else {
		if(watch.isInOutNodesAndMasks(topoObj.getIpAddress(), topoObj.getNetmask()))
		    return FILTER_REJECTED;
	    }
	}
	

        // Example: inFilter maps "type" to "router switch*"; a type "Switch-A" matches "switch*"
        // case-insensitively and passes, while an object lacking a "type" property is rejected.
        if(watch.inFilter.size() != 0) {
            Enumeration en = watch.inFilter.keys();
            while(en.hasMoreElements()) {
	       
                String temp = (String)en.nextElement();
		if (moObj instanceof TopoObject && isKeyTypeSNMP(temp) && !topoObj.getIsSNMP()) {
		    continue;
		}
                Vector vt = getAllValues((String)watch.inFilter.get(temp));


       	        String str = props.getProperty(temp);
                if(str == null) {
                    return FILTER_REJECTED;
                }
                try {
		    //The interfaces of a node are matched with the type of the node
		    if (moObj instanceof SnmpInterface && temp.equals("type") && obj.nodeObj!=null)
			 str=obj.nodeObj.getType();
		    // Generated names like "IF-host1" are matched as "host1".
		    if(moObj instanceof IpAddress && temp.equals("name"))
		    {
                        if(str.startsWith("IF-"))
			{
                            str = str.substring(3,str.length());
			}
		    }
                } catch(Exception e) {
                }
                boolean matched = false;
                for(int i = 0; i < vt.size(); i++) {

                    if(checkOneString((String)vt.elementAt(i),str)) {
                        matched = true;
                        break;
                    }
                }
                if(!matched) {
                    return FILTER_REJECTED;
                }
            }
        }
        // Exclude filters: any matching pattern rejects the object. A missing property skips only
        // that key, and the remaining exclude keys are still checked.
        if(watch.outFilter.size() != 0) {
            Enumeration en = watch.outFilter.keys();
            while(en.hasMoreElements()) {
                String temp = (String)en.nextElement();
		if (moObj instanceof TopoObject && isKeyTypeSNMP(temp) && !topoObj.getIsSNMP()) {
		    continue;
		}
                Vector vt = getAllValues((String)watch.outFilter.get(temp));
                String str = props.getProperty(temp);
                if(str == null) {
                    continue;
                }
                try {
                    // For the exclude test an SNMP interface's type is looked up from its nearest
                    // sysOID in the filter list instead of being taken from the node.
                    if(moObj instanceof SnmpInterface && temp.equals("type"))
		    {
			String oidTemp = DBServer.filterList.getNearestOID((SnmpInterface)moObj);
			str = (String)DBServer.filterList.types.get(oidTemp);
		    }
		    if(moObj instanceof IpAddress && temp.equals("name"))
		    {
                        if(str.startsWith("IF-"))
                        {
                            str = str.substring(3,str.length());
                        }
                    }
                } catch(Exception e) {
                }

                boolean matched = false;

                for(int i = 0; i < vt.size(); i++) {
                    if(checkOneString((String)vt.elementAt(i),str)) {
                        matched = true;
                        break;
                    }
                }
                if(matched) {
                    return FILTER_REJECTED;
                }
            }
        }
        return retval;
    }

    /**
     * verifies whether the key property is the system OID or not
     */
    public boolean isKeyTypeSNMP(String key) {
	if(key.equals("sysOID"))
	    return true;
	return false;
    }


    /**
     * Given a string with all the valid values. The
     * method converts a string of these values to
     * a collection of individual values.
     */
    Vector getAllValues(String str) {
        // Splits on whitespace: "a  b*" gives [a, b*]. An empty string gives no patterns, so that
        // include key rejects every object.
        StringTokenizer st = new StringTokenizer(str);
        Vector vt = new Vector();
        while(st.hasMoreTokens())
            vt.addElement(st.nextToken());
        return vt;
    }


    // Adds the queued discovered objects to the database until shut down.
    public void run() {
        // Polls every 50 ms, taking objects in arrival order. shutDown stops at once, leaving
        // queued objects; exitFromRun stops only once the queue is empty. RemoteExceptions from
        // addObject are ignored.
        while(!shutDown) {
            if(objectVector.size() > 0) {
                DiscoveredObject obj = (DiscoveredObject)objectVector.elementAt(0);
                objectVector.removeElement(obj);
                try {
                    addObject(obj);
                } catch(RemoteException re) {}
            }
            else if(exitFromRun) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch(InterruptedException ie) {
                System.err.println(NmsUtil.GetString("InterruptedException in SetupNode run .."));
            }
        }
    }


    // The method is primarily used to check the User defined
    // filter settings.
    private boolean checkOneString(String filterString,String propString) {
        // Matches one filter pattern against a value, case-insensitive and trimmed. Empty or "*"
        // matches all; a trailing "*" is dropped, so "abc*" and "abc" are both prefix tests; a
        // leading "*" tests containment ("*net" matches "subnet1"); a leading "!" negates, "!abc"
        // failing values starting with abc and "!*abc" failing values containing abc. A null
        // argument gives false; an exception is logged and counts as a match.
        try {
            if(filterString == null || propString == null)
                return false;

            String check = filterString.toLowerCase();
            String str = propString.toLowerCase();

            String check1 = check.trim();
            String str1 = str.trim();


            if(check1 == null) {
                return true;
            }

            if(check1.equals("")) {
                return true;
            }

            if(check1.endsWith("*")) {
                check1 = check1.substring(0,check1.length()-1);
                if(check1 == null) {
                    return true;
                } else if(check1.equals("")) {
                    return true;
                }
            }

            if(check1.startsWith("*")) {
                if(check1.length()-1 <= 0) {
                    return true;
                }
                if(!(str1.indexOf(check1.substring(1)) >= 0)) {
                    return false;
                }
            } else if(check1.startsWith("!")) {
                check1 = check1.substring(1);
                if(check1 == null) {
                    return false;
                } else if(check1.equals("")) {
                    return false;
                } else if(check1.indexOf("*") >= 0) {
                    return !checkOneString(check1,str1);

                } else {
                    if(str1.startsWith(check1))
                        return false;
                }
            } else {
                if(!str1.startsWith(check1))
                    return false;
            }
        } catch(Exception e) {
            NmsLogMgr.TOPOUSER.log(
                NmsUtil.GetString("error while checking object properties against filter properties ")+e,
                2);
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(""),e);
        }
        return true;
    }
 


    /**
     * Informs the client that discovery is just about to begin,
     * and that read lock should be acquired on it, and a Discovery 
     * state should be set on the entity.
     */
     public void discoveryStart(NetWatcher watch) throws RemoteException {
	// Marks the watched network as being discovered. A managed, discoverable network already at
	// status 2 is left alone, as is any other already at 4. Otherwise the network is checked out
	// with the lock timeout, set to 2 when managed and discoverable or else 4, and written back;
	// on access denial or any other failure the lock is released.
	TopoAPI tAPI = null;
	Network net = null;

	tAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
	if(tAPI == null) {
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in getting TopoAPI handle"),null);
            return;
        }

	try {

            ManagedObject moObj = tAPI.getByName(watch.getNet());
	    if(!(moObj instanceof Network))
	        NmsLogMgr.TOPOERR.fail(" The address "+watch.getNet()+" is not a network address.",null);
	    else
	        net = (Network)moObj;

	} catch(Exception e) {
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in discoveryStart while fetching ")+watch.getNet(),e);
	}


	if(net == null)
	    return;
	if(net.getManaged() && net.getDiscover()) {
	    if(net.getDiscoveryStatus() == 2) 
		return;
	} else {
	    if(net.getDiscoveryStatus() == 4)// Force access by API only.
		return;
	}

	try {
    	    net = (Network)tAPI.checkOut(watch.getNet(),((TopoDB)tAPI).getLockTimeout());
    	    if(net != null) {
                if(net.getManaged() && net.getDiscover()) {
                    net.setDiscoveryStatus(2);
                } else {
                    net.setDiscoveryStatus(4);  // Force access by API only.
                }
                tAPI.updateObject(net,false,true);
            }
        } catch(TimeoutException e) {
            NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("TimeoutException while updating object in discoveryStart of SetupNode ")+watch.getNet()+NmsUtil.GetString(" ")+e,null);
        }catch (AccessDeniedException er)
        {
               NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("AccessDeniedException while updating object in discoveryStart of SetupNode ")+net.getName()+NmsUtil.GetString(" ")+ er,null);
                tAPI.unlock(net);
        }catch (Exception e) {
             NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("Exception while updating object in discoveryStart of SetupNode ")+watch.getNet(),e);
            tAPI.unlock(net);
        }
    }

    /**
     * Informs the client that discovery is just done 
     * and that lock should be removed.
     */
     public void discoveryFinish(NetWatcher watch) throws RemoteException {
	// Checks out the watched network and sets status 3 when discovery ends. A checked-out object
	// that is not a Network is unlocked at once, and a network already at 3 is unlocked unchanged.
	TopoAPI tAPI = null;
	Network net = null;

	tAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if(tAPI == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in getting TopoAPI handle"),null);
            return;
        }

	try { 

    	    ManagedObject netObj = tAPI.checkOut(watch.getNet(),((TopoDB)tAPI).getLockTimeout());
	    if(netObj instanceof Network)
	    	net = (Network)netObj;
	    else 
		tAPI.unlock(netObj);

            if(net != null) {
                if(net.getDiscoveryStatus() == 3) {
		    tAPI.unlock(net);
                    return;
		}
                net.setDiscoveryStatus(3);
                tAPI.updateObject(net,false,true);
			
            }
	} catch(TimeoutException e) {
	    NmsLogMgr.TOPOERR.fail(
                 NmsUtil.GetString("TimeoutException while updating object in discoveryFinish of SetupNode ")+watch.getNet()+NmsUtil.GetString(" ")+e,null);
        }catch (AccessDeniedException er)
        {
	   NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("AccessDeniedException while updating object in discoveryFinish of SetupNode ")+net.getName()+NmsUtil.GetString(" ")+er,null);
                tAPI.unlock(net);
        }catch (Exception e) {
	    NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("Exception while updating object in discoveryFinish of SetupNode ")+watch.getNet(),e);
	    tAPI.unlock(net);
        }
    }


   /**
    * Discovers host synchronously and stores the result as a seed node. After user modules, SNMPv3
    * is tried, then SNMP v2 and v1 over every candidate community and port; with no SNMP answer
    * and ICMP enabled, a ping decides. Returns PING_FAILED when nothing answered, else the builder
    * or addObject result.
    */
   public int pingAddress(String host,boolean flag,boolean isUserdis) throws RemoteException {
	// Recorded first so checkObject sees the override for every object built for host below.
	configoverrideflag.put(host, String.valueOf(flag));
        int ret = PING_FAILED;
        DiscoveredObject obj = new DiscoveredObject();

	if((userDiscObjectTable != null) && !userDiscObjectTable.isEmpty()) {
	    ret = performUserDiscovery(host);
            if(!continueDiscovery) {
                NmsLogMgr.TOPOUSER.log(
                         MessageFormat.format(NmsUtil.GetString("continueDiscovery is set to false, returning without doing SNMP/ICMP discovery for IP {0}"),new String[]{host}),
                         4 );
                return ret;
            }
           
	}
	if(DBServer.user_discovery_only)
	{
		return ret;
	}
	
 boolean isSNMPEnabled = new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_SNMP_DISCOVERY")).booleanValue();
      boolean isV3SNMPEnabled = new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_SNMPV3_DISCOVERY")).booleanValue();
        Hashtable table = null;
        if(isSNMPEnabled) {
            long time1;
            time1 = System.currentTimeMillis();
            String snmp_version = (String)watch.snmp_version.get(host);
            table = performV3Discovery(host,isV3SNMPEnabled,snmp_version,obj);
            
            if(table == null)
            {
                String[] version = {"v2","v1"};
                Vector communityList = null;
                Vector snmpPortList = null;
                String communityToSend = null;
                int ver=0;
                // Version loop: a per-host version other than v3 is used once and ends the loop
                // (ver is 1); otherwise v2 then v1. Within a version each community is tried in
                // order, stopping at the first answer. Example: no per-host version and
                // communities [a, b] try v2/a, v2/b, v1/a, v1/b.
                for(int v = 0;v<version.length;v++){
                    String sysVersion = null;
                   
                    if(snmp_version!=null && !snmp_version.equalsIgnoreCase("v3"))
                    {
                        watch.sping.setVersion(snmp_version);
                        sysVersion = snmp_version;
                        ver =1;
                    }
                    else
                    {
                        sysVersion = version[v];
                        watch.sping.setVersion(version[v]);
                    }
                    
                    communityToSend = null;
                    communityList = getCommunityList(host);
                    snmpPortList = getSnmpPortList(host);
                    Enumeration e = communityList.elements();

                    while(e.hasMoreElements()) {
                        communityToSend = (String)e.nextElement();
                        if(snmpPortList.size() == 1) {
			watch.sping.port = ((Integer)snmpPortList.elementAt(0)).toString();
                        table = watch.sping.nodeping(host,communityToSend,watch.snmp_retries,watch.snmp_timeout);
			}
			else {
                        table = watch.sping.nodeping(host,communityToSend,watch.snmp_retries,snmpPortList,watch.snmp_timeout);
			}
 
                        if(table != null)
                        {
                            // Recording the port before addSNMPInterface makes that method take
                            // its per-host port branch for this host.
                            portEntryInWatcher(host,snmpPortList,table);
                            break;
                        }
                    }
                    if(table != null) {
                        obj = new DiscoveredObject();
                        ret = addSNMPInterface(host,table,communityToSend,obj,sysVersion);
                        if(obj.nodeObj != null)
                        {
                            obj.nodeObj.setVersion(sysVersion);
                            
                        }
                        if(obj.interfaceObj != null)
                        {
                            obj.interfaceObj.setVersion(sysVersion);
                            
                        }
                        break;
                    }
                    else if(ver==1)
                    {
                        break;
                    }
                }
            }
            else
            {
                // v3 answered: obj already holds what performV3Discovery built.
                ret=0;
            }
        }
        if(table == null) {
            boolean isEnableICMPDiscovery = new Boolean(discAPI.getDiscoveryParameters().getProperty("ENABLE_ICMP_DISCOVERY")).booleanValue();
            if(isEnableICMPDiscovery) {
                int ping_retries;
                if(NmsUtil.nativePing) {
                    ping_retries = NetWatcher.icmp_retries;
                }
                else {
                    ping_retries = watch.ping_retries;
                    Ping.setPingTimeout(watch.ping_timeout);
                }
                if(!Ping.ping(host, ping_retries)) {
                    return PING_FAILED;
                }
                obj = new DiscoveredObject();
                ret = addInterface(host, obj);
            }
            else
                obj = null;
            
        }
        if(obj == null)
            return PING_FAILED;
	 // Seed nodes are stored synchronously instead of being queued.
	 boolean isSeedNode=true;
        try{
            if(ret ==SUCCESS){
                ret = addObject(obj,isSeedNode);
            }
            else if(obj.interfaceObj != null || obj.nodeObj!= null ||
                    obj.otherInterfaces.size()>0){
                ret = addObject(obj,isSeedNode);
            }
        }
        catch(Exception e) {
            DiscoveryAPI.println(NmsUtil.GetString("Exception while adding SNMP node in pingAddress ") + e);
        }
         if( obj.isRouter || obj.isMultipleInterface) {
            removeRouterIps(host);
        }
        return ret;
    }
 

    /**
     * Informs the client that discovery is done and stopped
     * in between and that lock should be removed and 
     * removes also mark as discovery finished
     */
     public void discoveryStoppedInBetween(NetWatcher watch)
				throws RemoteException {
	// Sets the watched network to status 4 when discovery stops early, unless it is already at 4;
	// a missing network leaves nothing to do.
	TopoAPI tAPI = null;
	Network net = null;

	tAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        if(tAPI == null) {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Error in getting TopoAPI handle"),null);
            return;
        }

	try {

	    net = (Network)tAPI.getByName(watch.getNet());

	    if(net == null)
		return;

	    if(net.getDiscoveryStatus() == 4 )// Force access by API only.
		return;

    	    net = (Network)tAPI.checkOut(watch.getNet(),((TopoDB)tAPI).getLockTimeout());
	    if(net != null) {
		net.setDiscoveryStatus(4);	// Force access by API only.
		tAPI.updateObject(net,false,true);
	    }
	} catch(TimeoutException e) {
	    NmsLogMgr.TOPOERR.fail(
                 NmsUtil.GetString("TimeoutException while updating object in discovery StoppedInBetween of SetupNode ")+watch.getNet()+" "+e,null);
	}catch (AccessDeniedException er) {
            NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("AccessDeniedException while updating object in discovery StoppedInBetween of SetupNode ")+net.getName()+NmsUtil.GetString(" ")+er,null);
                tAPI.unlock(net);
            }catch (Exception e) {
	    NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("Exception while updating object in discovery StoppedInBetween of SetupNode ")+watch.getNet(),e);
            tAPI.unlock(net);
        }
    }
    /**
     *
     * To initialize resources corresponding to the client
     *
    */
    public void initializeResources () {
	// Starts a new SetupNode thread when none exists or the last one has ended, then clears both
	// stop flags.
	if(addObjectThread==null)
	{   
	    addObjectThread = new Thread(this,"SetupNode");
	    addObjectThread.start();	
	}
	else if(!addObjectThread.isAlive())
	{
	    addObjectThread = null;

	    addObjectThread = new Thread(this,"SetupNode");
            addObjectThread.start();
	}
	exitFromRun = false;
        shutDown = false;
    }



    /**
     * Checked at the top of each run() loop; true stops the thread even with objects still queued.
     */
    public boolean shutDown = false;
    /**
     *
     * To clean up resources corresponding to the client
     *
    */
    public void cleanUpResources () {
	// Only asks run() to stop once the queue is empty, and cleans up the asynchronous pinger;
	// shutDown is not set.
	exitFromRun = true;
	sap.cleanUpResources();
    }


    /**
     * Synchronized so calls on one instance do not interleave; the override flag for host is
     * cleared afterwards.
     */
    public synchronized int update(String host,boolean flag,boolean isUserdis) 
				throws RemoteException {
	 int ret = pingAddress(host,flag,isUserdis);
	configoverrideflag.remove(host);
	return ret;
    }


    // Multiple interface and single interface.
    public int update(NetWatcher watch,String host,Hashtable table,
		      String community) throws RemoteException {
	// Builds from a system table supplied by the caller and keeps this watcher for the instance
	// from now on. The per-host version, or "v1" when none, decides how interfaces are queried,
	// and the result is stored as a seed node.
	this.watch = watch;

	int ret = 0;
	DiscoveredObject obj = new DiscoveredObject();
	ret = addSNMPInterface(host, table,community,obj,(String)watch.snmp_version.get(host));
   	boolean isSeedNode=true;
         try{
            if(ret ==SUCCESS){
                ret = addObject(obj,isSeedNode);
            }
            else if(obj.interfaceObj != null || obj.nodeObj!= null ||
                    obj.otherInterfaces.size()>0){
                ret = addObject(obj,isSeedNode);
            }
        }
        catch(Exception e) {
            DiscoveryAPI.println(NmsUtil.GetString("Error in addObject for SNMP node ")+e);
            }
        if(obj.nodeObj != null)
        {
            if( obj.isRouter || obj.isMultipleInterface) {
                removeRouterIps(host);
            }
           
        }
	return ret;
    }


    public int update(NetWatcher watch,String host) throws RemoteException {
	// ICMP-only build for host, stored as a seed node; addInterface does not ping first.
	this.watch = watch;
	int ret = 0;
	DiscoveredObject obj = new DiscoveredObject();
	ret = addInterface(host, obj);
	if(ret == SUCCESS){
	    ret = addObject(obj,true);
	}
	else if(obj.interfaceObj != null || obj.nodeObj!= null ||
		obj.otherInterfaces.size()>0){
	    ret = addObject(obj,true);
	}
	return ret;
    }


    public int discoverIPV6Node(String host,boolean flag,boolean isUserdis) throws RemoteException {
	// Marks the instance as doing IPv6 discovery, which from now on skips DHCP preparation in
	// addObject.
	IPV6Discovery = true;
	int ret = ping6Address(host,flag);
	configoverrideflag.remove(host);
	return ret;
    }


    /**
     * IPv6 counterpart of pingAddress. SNMP and ICMP switches come from the seed settings;
     * per-host version, port and community come from the IPv6 engine's snmpParams. v3 goes through
     * performIPV6V3Discovery, otherwise the given version or v2 then v1, over the given community
     * or the seed read communities. Ports: the given one, else the discovery port list, else 161.
     * The result goes to addObject(obj) directly, never queued.
     */
    private int ping6Address(String host,boolean flag) throws RemoteException {
	DiscoveredObject obj = null;
	configoverrideflag.put(host, String.valueOf(flag));
	Properties discParams = discAPI.getDiscoveryParameters();
        int ret = PING_FAILED;
	if((userDiscObjectTable != null) && !userDiscObjectTable.isEmpty()) {
	    ret = performUserDiscovery(host);
            if(!continueDiscovery) {
                NmsLogMgr.TOPOUSER.log(
                         MessageFormat.format(NmsUtil.GetString("continueDiscovery is set to false, returning without doing SNMP/ICMP discovery for IP {0}"),new String[]{host}),
                         4 );
                return ret;
            }
	}
	if(DBServer.user_discovery_only)
	{
		return ret;
	}

	boolean isSNMPEnabled = discAPI.seed.snmp_discovery;
	boolean isICMPEnabled = discAPI.seed.icmp_discovery;
	boolean isV3SNMPEnabled = new Boolean(discParams.getProperty("ENABLE_SNMPV3_DISCOVERY")).booleanValue();
	Hashtable snmpParams = (Hashtable)IPV6DiscoveryEngine.getInstance().snmpParams.get(host);
	String snmpVersion = null;
	String snmpPort = null;
	String snmpCommunity = null;
	if(snmpParams != null) {
	    snmpVersion = (String)snmpParams.get("version");
	    snmpPort = (String)snmpParams.get("port");
	    snmpCommunity = (String)snmpParams.get("community");
	}
        Hashtable table = null;
        if(isSNMPEnabled) {
	    SnmpPing snmpPing = IPV6DiscoveryEngine.getInstance().getSnmpPing();
            table = performIPV6V3Discovery(host,isV3SNMPEnabled,snmpParams);
            if(table == null)
            {
                String[] version = {"v2","v1"};
		if(snmpVersion != null)
		    version = new String[]{snmpVersion};
                for(int v = 0;v<version.length;v++){
                    snmpPing.setVersion(version[v]);
                    Vector communityList = new Vector();
		    if(snmpCommunity != null)
			communityList.addElement(snmpCommunity);
		    else
			communityList = discAPI.seed.readComm;
                    String communityToSend = null;
                    Enumeration e = communityList.elements();
                    while(e.hasMoreElements()) {
                        communityToSend = (String)e.nextElement();
			if(snmpPort != null) {
			    snmpPing.port = snmpPort;
			    table = snmpPing.nodeping(host,communityToSend,
						      Integer.parseInt(discParams.getProperty("SNMP_RETRIES")),
						      Integer.parseInt(discParams.getProperty("SNMP_TIMEOUT")));
			}
			else if(discAPI.snmpPortsOnNodes != null) {
			    table = snmpPing.nodeping(host,communityToSend,
						      Integer.parseInt(discParams.getProperty("SNMP_RETRIES")),
						      discAPI.snmpPortsOnNodes,
						      Integer.parseInt(discParams.getProperty("SNMP_TIMEOUT")));
			}
			else {
			    snmpPing.port = "161";
			    table = snmpPing.nodeping(host,communityToSend,
						      Integer.parseInt(discParams.getProperty("SNMP_RETRIES")),
						      Integer.parseInt(discParams.getProperty("SNMP_TIMEOUT")));
			}
                        if(table != null)
                            break;
                    }
                    if(table != null) {
                        obj = new DiscoveredObject();
                        ret = addIPV6SNMPInterface(host,table,communityToSend,obj);
                        if(obj.nodeObj != null)
                            obj.nodeObj.setVersion(version[v]);
                        if(obj.interfaceObj != null)
                            obj.interfaceObj.setVersion(version[v]);
			for(int i = 0; i < obj.otherInterfaces.size(); i++)
			    ((SnmpInterface)obj.otherInterfaces.elementAt(i)).setVersion(version[v]);
                        break;
                    }
                }
            }
            else
            {
                // The v3 object is removed as it is taken, so v3IPV6Objects holds an entry for a
                // host only between performIPV6V3Discovery and this line.
                obj = (DiscoveredObject)v3IPV6Objects.remove(host);
                ret=0;
            }
        }
        // ICMP is used only when SNMP gave no table. Both branches read PING_RETRIES from the
        // discovery parameters.
        if(table == null && isICMPEnabled) {
	    int ping_retries;
	    if(NmsUtil.nativePing) {
		ping_retries = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES"));
	    }
	    else {
		ping_retries = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES"));
	    }
	    if(!Ping.ping(host, ping_retries)) {
		return PING_FAILED;
	    }
	    obj = new DiscoveredObject();
	    ret = addIPV6Interface(host, obj);
        }
        if(obj == null)
            return PING_FAILED;
        try{
	    ret = addObject(obj);
        }
        catch(Exception e) {
            DiscoveryAPI.println(NmsUtil.GetString("Exception while adding SNMP node in ping6Address ") + e);
        }
        return ret;
    }


    /**
     * Builds obj for an IPv6 SNMP host. Without IPv6 MIB support the host's row is found by the
     * MAC address derived from its address and a /64 prefix is assumed; with it, the IPv6
     * interface table supplies rows, prefix lengths, secondary interfaces and ARP and route
     * addresses for further discovery. The network is added at the end.
     */
    private int addIPV6SNMPInterface(String host, Hashtable table,
				     String community,DiscoveredObject obj) throws RemoteException {
	SnmpPing snmpPing = IPV6DiscoveryEngine.getInstance().getSnmpPing();
	int ret = SUCCESS;
	DiscoveryAPI.println(
            NmsUtil.GetString("Adding SNMP node : ")+host);
	String netmask = null;
	String netAddr = null;
	SnmpInterface iface = new SnmpInterface(host,netmask,null);
	iface.setSysOID((String)table.get("sysObjectID"));
	iface.setIsSNMP(true);
	iface.setCommunity(community);
	String writeCommunity = community;
	// Write community: all seed write communities joined by spaces, e.g. [w1, w2] gives "w1 w2";
	// with no seed list, the read community.
	Vector writeComm = discAPI.seed.writeComm;
	if(writeComm != null) {
	    writeCommunity = "";
	    Enumeration e = writeComm.elements();
	    while(e.hasMoreElements()) {
		writeCommunity += (String)e.nextElement();
		if(e.hasMoreElements())
		    writeCommunity += " ";
	    }
	}
	iface.setWriteCommunity(writeCommunity);
	iface.setParentNet(netAddr);
	iface.setParentNode(WatchUtil.getDNSName(iface.getIpAddress()));

        ManagedObject mo = DBServer.filterList.getMOProperties(iface);
        if(mo != null)
            iface = (SnmpInterface)mo;
        // Port: SNMP_PORT from the reply when present (removed from the table), else the IPv6
        // pinger's current port; the result is then set on the pinger for the queries below.
        if((port = (String)table.remove("SNMP_PORT")) != null)
        {
            iface.setSnmpport(Integer.parseInt(port));
        }
        else
        {
            port = snmpPing.port;
            iface.setSnmpport(Integer.parseInt(snmpPing.port));
        }
        snmpPing.host = host;
        snmpPing.community = community;
        snmpPing.port = port;

	if(!snmpPing.getIsIPV6MIBSupported()) {
	    // Without IPv6 MIB support the interface is found by the MAC address in the IPv6 address
	    Hashtable interfaceTable = snmpPing.getInterfaces();
	    String macAddr = WatchUtil.getMACAddrFromIPV6Addr(host);
	    // Returns PING_FAILED when no MAC address can be derived from host or no row has that
	    // physical address; these exits come before addIPV6Network, so no network is added.
	    if(macAddr == null)
		return PING_FAILED;
	    Hashtable hostIfc = null;
	    String hostIndex = null;
	    Enumeration e = interfaceTable.keys();
	    while(e.hasMoreElements()) {
		String key = (String)e.nextElement();
		Hashtable nextIfc = (Hashtable)interfaceTable.get(key);
		if(WatchUtil.compareMACAddrs(macAddr,(String)nextIfc.get("PhysAddr"))) {
		    hostIndex = key;
		    hostIfc = nextIfc;
		    break;
		}
	    }
	    if(hostIfc == null)
		return PING_FAILED;
	    // Prefix length 64 gives the network address and netmask used for the interface, its
	    // parent network and the network object added at the end.
	    String[] netAndMask = WatchUtil.getNetAndMaskFromIPV6Addr(host,64);
	    netAddr = netAndMask[0];
	    netmask = netAndMask[1];
	    iface.setParentNet(netAddr);
	    iface.setNetmask(netmask);
	    iface.setHostNetmask(netmask);
	    iface.setPhysAddr((String)hostIfc.get("PhysAddr"));
	    iface.setIfDescr((String)hostIfc.get("Descr"));
	    iface.setPhysMedia((String)hostIfc.get("Type"));
	    String status = (String)hostIfc.get("AdminStatus");
	    if(status != null && status.equals("2"))
		iface.setManaged(false);
	    try {
		iface.setIfIndex(Integer.parseInt(hostIndex));
	    } catch(NumberFormatException nE) {}
	    try {
		iface.setIfSpeed(Integer.parseInt((String)(hostIfc.get("Speed"))));
	    } catch(NumberFormatException nE) {}
	    iface.setTester("snmpping");
	    SnmpNode nodeObj = addIPV6SNMPNode(host,iface,new Vector(),community,(String)table.get("sysName"),
					       (String)table.get("sysDescr"),obj);
	    if(nodeObj != null)
		iface.setParentNode(nodeObj.getName());
	    if(checkObject(iface,obj) == SUCCESS) {
		obj.interfaceObj = iface;
	    } else {
		obj.interfaceObj = null;
		DiscoveryAPI.println(
                    NmsUtil.GetString("Node rejected by seed file filters: ")+host);
		ret = SEED_FILE_REJECTED;
	    }
	}
	else {
	    Hashtable interfaceTable = snmpPing.getIPV6Interfaces();
	    boolean isRouter = snmpPing.getIsIPV6Router();
	    boolean isMultipleInterface;
	    // The router answer is discarded for fewer than two rows, as in the IPv4 rule.
	    if((interfaceTable == null) || (interfaceTable.size() < 2)) {
		isRouter = false;
		isMultipleInterface = false;
	    }
	    else {
		isMultipleInterface = true;
	    }
	    obj.isRouter = isRouter;
	    obj.isMultipleInterface = isMultipleInterface;
	    try {
		if(interfaceTable != null) {
		    Vector otherIfaces = new Vector();
		    SnmpNode nodeObj = null;
		    Hashtable ifcByAddr = new Hashtable();
		    Enumeration e;
		    if(isRouter || (interfaceTable.size() >= 2)) {
			ManagedObject mobj = (ManagedObject)((TopoAPI)NmsUtil.getAPI("TopoAPI")).getInterface(host);
			if(mobj != null) {
			    ifcByAddr.put(host,mobj);
			    iface.setName(mobj.getName());
			}
			e = interfaceTable.keys();
			while(e.hasMoreElements()) {
			    String ipAddr = (String)((Hashtable)interfaceTable.get((String)e.nextElement())).get("IPAddr");
			    IpAddress adr = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getInterface(ipAddr);
			    if(adr != null) {
				ifcByAddr.put(ipAddr,adr);
				DiscoveryAPI.println(NmsUtil.GetString("For Interface : (")+iface.getName()+NmsUtil.GetString(" - ")+host+NmsUtil.GetString("), Ifc Already Present : (")+
						     adr.getName()+NmsUtil.GetString(" - ")+adr.getIpAddress()+NmsUtil.GetString(") for Node : ")+adr.getParentNode());
				String nodeIP = adr.getParentNode();
				SnmpNode nt = null;
				try {
				    nt = (SnmpNode)((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNode(nodeIP);
				}
				catch (Exception er) {
				    DiscoveryAPI.println(NmsUtil.GetString("Exception in addV6SNMPInterface ")+er);
				}
				if (isParentNodeSame(nt, interfaceTable)) {
				    nodeObj = nt;
				    DiscoveryAPI.println(
							 NmsUtil.GetString("For Ifc : ")+iface.getName()+NmsUtil.GetString(", parent node already present : ")+nodeObj.getName());
				}
			    }
			    if(nodeObj != null) break;
			}
			if(nodeObj != null) {
			    iface.setParentNode(nodeObj.getName());
			    obj.nodeObj = nodeObj;
			} else {
			    DiscoveryAPI.println(
				NmsUtil.GetString("No parent node present for Ifc : ")+iface.getName());
			}
		    }

		    e = interfaceTable.keys();
		    while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			Hashtable nextIfc = (Hashtable)interfaceTable.get(key);
			String ipAddr = (String)nextIfc.get("IPAddr");
			if(!host.equals(ipAddr)) {
			    // Another form of the same address becomes the address of this interface
			    if(WatchUtil.compareIPV6Addrs(host,ipAddr)) {
				iface.setAddress(ipAddr);
				iface.setName("IF-"+WatchUtil.getDNSName(ipAddr));
				// From here host holds the row's form, so the attribute pass below and the node
				// built later use it, and this row does not become a secondary interface.
				host = ipAddr;
				continue;
			    }
			    SnmpInterface iface2 = addOtherIPV6SNMPInterface(ipAddr,nextIfc,community,key,iface,table,obj);
			    if(iface2 != null) {
				if(iface.getName().equals(iface2.getName())) {
				    ManagedObject mobj = (IpAddress)ifcByAddr.get(ipAddr);
				    if(mobj == null) {
					iface2.setName("IF-"+iface2.getIpAddress());
				    }
				    else
					iface2.setName(mobj.getName());
				}
				otherIfaces.addElement(iface2);
			    }
			}
		    }
		    e = interfaceTable.keys();
		    while(e.hasMoreElements()) {
			String key = (String)e.nextElement();
			Hashtable nextIfc = (Hashtable)interfaceTable.get(key);
			if(host.equals((String)nextIfc.get("IPAddr"))) {
			    // A missing or non-numeric Prefix_Length throws out to the catch below, which
			    // leaves the rest of obj unbuilt.
			    String[] netAndMask = WatchUtil.getNetAndMaskFromIPV6Addr(host,
						       Integer.parseInt((String)nextIfc.get("Prefix_Length")));
			    netAddr = netAndMask[0];
			    netmask = netAndMask[1];
			    iface.setParentNet(netAddr);
			    iface.setNetmask(netmask);
			    iface.setHostNetmask(netmask);
			    iface.setPhysAddr((String)nextIfc.get("PhysAddr"));
			    iface.setIfDescr((String)nextIfc.get("Descr"));
			    String status = (String)nextIfc.get("AdminStatus");
			    if(status != null && status.equals("2"))
				iface.setManaged(false);
			    try {
				iface.setIfIndex(Integer.parseInt(key));
			    } catch(NumberFormatException nE) {}
			}
		    }
		    iface.setTester("snmpping");
		    if(nodeObj != null) {
			iface.setParentNode(nodeObj.getName());
		    } else {
			nodeObj = addIPV6SNMPNode(host,iface,otherIfaces,community,(String)table.get("sysName"),
						  (String)table.get("sysDescr"),obj);
			if(nodeObj != null)
			    iface.setParentNode(nodeObj.getName());
		    }
		    if(checkObject(iface,obj) == SUCCESS) {
			obj.interfaceObj = iface;
		    } else {
			obj.interfaceObj = null;
			DiscoveryAPI.println(
                            NmsUtil.GetString("Node rejected by seed file filters: ")+host);
			ret = SEED_FILE_REJECTED;
		    }

		    // Addresses from the ARP and routing tables are queued for discovery
		    Hashtable arpAddrs = snmpPing.getIPV6ARPAddrs();
		    Vector ipsToAdd = new Vector();
		    if(arpAddrs != null) {
			e = arpAddrs.keys();
			while(e.hasMoreElements()) {
			    String ipToAdd = (String)e.nextElement();
			    if(ipToAdd != null)
				ipsToAdd.addElement(ipToAdd);
			}
		    }
		    Vector rtAddrs = snmpPing.getIPV6RTAddrs();
		    if(rtAddrs != null)
			ipsToAdd.addAll(rtAddrs);
		    // The collected ARP and route addresses are handed to the IPv6 engine for discovery.
		    IPV6DiscoveryEngine.getInstance().addToIPsList(ipsToAdd);
		}
		else {
		    // No interface table: a /64 prefix is assumed and a single node is built.
		    String[] netAndMask = WatchUtil.getNetAndMaskFromIPV6Addr(host,64);
		    netAddr = netAndMask[0];
		    netmask = netAndMask[1];
		    iface.setParentNet(netAddr);
		    iface.setNetmask(netmask);
		    iface.setHostNetmask(netmask);
		    SnmpNode nodeObj = addIPV6SNMPNode(host,iface,new Vector(),community,(String)table.get("sysName"),
						       (String)table.get("sysDescr"),obj);
		    if(nodeObj != null) {
			iface.setParentNode(nodeObj.getName());
			iface.setTester("snmpping");
		    }
		    if(checkObject(iface,obj) == SUCCESS) {
			obj.interfaceObj = iface;
		    } else {
			obj.interfaceObj = null;
			DiscoveryAPI.println(
                            NmsUtil.GetString("Node rejected by seed file filters: ")+host);
			ret = SEED_FILE_REJECTED;
		    }
		}
	    } catch(Exception e) {
		DiscoveryAPI.println(NmsUtil.GetString("Exception in addIPV6SNMPInterface ")+e);
		e.printStackTrace();
	    }
	}
	// netAddr is still null here when no row yielded a network, for instance when no row matched
	// host or the block above threw.
	addIPV6Network(netAddr,netmask,obj);
	return ret;
    }


    /**
     * IPv6 form of addSNMPNode: write community taken from the interface, no domain, and no router
     * claim to release on rejection.
     */
    private SnmpNode addIPV6SNMPNode(String host,SnmpInterface iface,Vector otherIfaces,
				     String community,String sysName,String sysDescr,DiscoveredObject obj) throws RemoteException {
        SnmpNode nodeObj = new SnmpNode(host,iface.getNetmask(),iface.getDomainName());
	if(sysDescr!= null)
	    nodeObj.setSysDescr(sysDescr);
	if(sysName != null)
	    nodeObj.setSysName(sysName);
	nodeObj.setSysOID(iface.getSysOID());
	String oidTemp = DBServer.filterList.getNearestOID(iface);
	if(oidTemp != null)
	    nodeObj.setType((String)DBServer.filterList.types.get(oidTemp));
	nodeObj.setIsSNMP(true);
        nodeObj.setCommunity(community);
	nodeObj.setWriteCommunity(iface.getWriteCommunity());
        nodeObj.setHostNetmask(iface.getHostNetmask());
	nodeObj.setIsRouter(obj.isRouter);
	nodeObj.setSnmpport(iface.getSnmpport());

	ManagedObject mo = DBServer.filterList.getMOProperties(nodeObj);
	if(mo != null)
	    nodeObj = (SnmpNode)mo;

        for(int i = 0; i < otherIfaces.size(); i++) {
	    IpAddress ifc = (SnmpInterface)otherIfaces.elementAt(i);
	    if(ifc.getParentNode() != null)
		nodeObj = (SnmpNode)resolveNodes(ifc,nodeObj);
	    else
		ifc.setParentNode(nodeObj.getName());
	}

	if(checkObject(nodeObj,obj) == SUCCESS) {
	    obj.nodeObj = nodeObj;
	    return nodeObj;
	} else {
	    obj.nodeObj = null;
	    return null;
	}
    }


    /**
     * IPv6 form of addOtherSNMPInterface. The network and mask come from the row's Prefix_Length,
     * and a new network is always managed, not discovered, with status 4.
     */
    private SnmpInterface addOtherIPV6SNMPInterface(String host,Hashtable nextIfc,String community,
						    String index,SnmpInterface iface,Hashtable table,
						    DiscoveredObject obj) throws RemoteException {
	String[] netAndMask = WatchUtil.getNetAndMaskFromIPV6Addr(host,
				   Integer.parseInt((String)nextIfc.get("Prefix_Length")));
	String netaddr = netAndMask[0];
	String netmask = netAndMask[1];
        SnmpInterface iface2 = new SnmpInterface(host,netmask,null);
	iface2.setSnmpport(iface.getSnmpport());
	int ping_retries;
	if(NmsUtil.nativePing) {
	    ping_retries = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES"));
	}
	else {
	    ping_retries = Integer.parseInt(discAPI.getDiscoveryParameters().getProperty("PING_RETRIES"));
	}
	if(!Ping.ping(host,ping_retries)) {
            iface2.setManaged(false);
	    iface2.setStatus(SeverityInfo.getInstance().getUnknown());
	}

	iface2.setSysOID((String)table.get("sysObjectID"));
	iface2.setHostNetmask(netmask);
	iface2.setPhysAddr((String)nextIfc.get("PhysAddr"));
	iface2.setIfDescr((String)nextIfc.get("Descr"));
	String status = (String)nextIfc.get("AdminStatus");
	if(status != null && status.equals("2"))
	    iface2.setManaged(false);
	iface2.setCommunity(community);
	iface2.setWriteCommunity(iface.getWriteCommunity());
        iface2.setIsSNMP(true);
	iface2.setParentNode(iface.getParentNode());
	try {
            iface2.setIfIndex(Integer.parseInt(index));
        } catch(NumberFormatException nE) {}

        ManagedObject mo = DBServer.filterList.getMOProperties(iface2);
        if(mo != null)
	    iface2 = (SnmpInterface)mo;
	iface2.setParentNet(netaddr);

	Network netTempObj = null;
	try {
	    netTempObj=((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNet(netaddr);
	}catch (Exception e) {
	    DiscoveryAPI.println(NmsUtil.GetString("Exception during getNet in addOtherV6SNMPInterface : ")+e);
	}

	if(obj.isRouter || obj.isMultipleInterface) {
	    if(netTempObj== null) {
		Network netTemp = new Network(netaddr,netmask,null);
		netTemp.setManaged(true);
		netTemp.setDiscover(false);
		netTemp.setDiscoveryStatus(4); // Force access by API only.

		if(!netTemp.getIpaddrs().contains(host))
		    netTemp.getIpaddrs().addElement(host);

		if(!netTemp.getNodes().contains(iface2.getParentNode()))
		    netTemp.getNodes().addElement(iface2.getParentNode());

		TopoObject netObj = null;
		if(!DBServer.enableParentSP)
		    netTemp.setStatusPollEnabled(false);

		if(checkObject(netTemp,obj) == SUCCESS) {
		    try {
			netObj = (TopoObject)DBServer.filterList.applyFilters((ManagedObject)netTemp,
									(TopoAPI)NmsUtil.getAPI("TopoAPI"));
		    }catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception from applyFilters in addOtherIPV6SNMPInterface : ")+e,e);
		    }
		}

		if(netObj == null)
		    return null;

		if(checkObject(netObj,obj) == SUCCESS) {
		    try {
			((TopoAPI)NmsUtil.getAPI("TopoAPI")).addObject(netObj);
		    }catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(
			    NmsUtil.GetString("Exception in addOtherIPV6SNMPInterface during addObject of ")+netObj,e);
		    }
		}
	    } else {
		iface2.setParentNet(netaddr);

		if(!netTempObj.getIpaddrs().contains(host))
		    netTempObj.getIpaddrs().addElement(host);

                if(!netTempObj.getNodes().contains(iface2.getParentNode()))
                    netTempObj.getNodes().addElement(iface2.getParentNode());

		try {
                    ((TopoDB)NmsUtil.getAPI("TopoAPI")).comapi.updateNetworkIfcList(netTempObj);
                    ((TopoDB)NmsUtil.getAPI("TopoAPI")).comapi.updateNetworkNodeList(netTempObj);
		} catch(Exception exp) {}
	    }
	}

        iface2.setTester("snmpping");

	if(checkObject(iface2,obj) == SUCCESS) {
	    obj.otherInterfaces.addElement(iface2);
	} else {
	    DiscoveryAPI.println(
                NmsUtil.GetString("Node rejected by seed file filters: ")+iface2);
	}

	return iface2;
    }


    /**
     * ICMP path for IPv6: the /64 network is added first, then the interface and its node, with
     * the same return codes as addInterface.
     */
    private int addIPV6Interface(String host, DiscoveredObject obj) throws RemoteException {
	DiscoveryAPI.println(
            NmsUtil.GetString("Adding Node (ICMP) : ")+host);
	String[] netAndMask = WatchUtil.getNetAndMaskFromIPV6Addr(host,64);
	String netAddr = netAndMask[0];
	String netmask = netAndMask[1];
	addIPV6Network(netAddr,netmask,obj);
	IpAddress ifc = new IpAddress(host,netmask,null);
	ifc.setParentNet(netAddr);
	ifc.setParentNode(WatchUtil.getDNSName(host));
	ManagedObject mo = DBServer.filterList.getMOProperties(ifc);
	if(mo != null)
	    ifc = (IpAddress)mo;

        Node nodeObj = addIPV6Node(host,ifc,obj);
	if(nodeObj != null) {
	    ifc.setParentNode(nodeObj.getName());
	    if(checkObject(ifc,obj) == SUCCESS) {
		obj.interfaceObj = ifc;
		return SUCCESS;
	    } else {
		obj.interfaceObj = null;
		DiscoveryAPI.println(
                    NmsUtil.GetString("Node rejected by seed file filters: ")+host);
		return SEED_FILE_REJECTED;
	    }
	} else {
	    DiscoveryAPI.println(
                NmsUtil.GetString("Node rejected by seed file filters: ")+host);
            return SEED_FILE_REJECTED;
        }
    }


    /**
     * Unlike addNode, no lookup of the server's own addresses is done.
     */
    private Node addIPV6Node(String host, IpAddress ifc,DiscoveredObject obj) throws RemoteException {
	Node nodeObj = new Node(host,ifc.getNetmask(),null);
	ManagedObject mo = DBServer.filterList.getMOProperties(nodeObj);
	if(mo != null)
	    nodeObj = (Node)mo;
	if(checkObject(nodeObj,obj) == SUCCESS) {
	    obj.nodeObj = nodeObj;
	    return nodeObj;
	} else {
	    obj.nodeObj = null;
	    return null;
	}
    }


    /**
     * Objects built by performIPV6V3Discovery(), by host, until ping6Address() takes them.
     */
    private Hashtable v3IPV6Objects = new Hashtable();

    /**
     * Tries SNMPv3 only when the host's parameters say "v3" and v3 is enabled. On success, the
     * result is built into a DiscoveredObject that is kept in v3IPV6Objects by host for the caller.
     */
    private Hashtable performIPV6V3Discovery(String host,boolean isV3SNMPEnabled,Hashtable snmpParams) throws RemoteException {
	SnmpPing snmpPing = IPV6DiscoveryEngine.getInstance().getSnmpPing();
	Properties discParams = discAPI.getDiscoveryParameters();
	Hashtable table = null;
	String userName = null;
	String contextName = null;
	String version = null;
	String snmpPort = null;
	Vector portVec = new Vector();
	Vector userVec = new Vector();
	if(snmpParams != null) {
	    userName = (String)snmpParams.get("userName");
	    contextName = (String)snmpParams.get("contextName");
	    version = (String)snmpParams.get("version");
	    snmpPort = (String)snmpParams.get("port");
	}
	if(!isV3SNMPEnabled)
	    return table;
	// Runs only when the host's parameters say "v3". Ports: the given one; if none, the discovery
	// port list; if that is empty, "161". Users: the given name, else the global user list.
	// Context: the given one, else SNMPV3_CONTEXTNAME.
	if(version != null && version.trim().length() != 0 && version.equalsIgnoreCase("v3")) {
	    if(snmpPort == null || snmpPort.equals("")) {
		portVec = discAPI.snmpPortsOnNodes;
		if(portVec == null || portVec.size() == 0)
		    snmpPort = "161";
	    }
	    if(portVec == null || portVec.size() == 0) {
		portVec = new Vector();
		portVec.addElement(snmpPort);
	    }
	    if(userName != null && !userName.equals(""))
		userVec.addElement(userName);
	    else
		userVec = discAPI.snmpUserNamesVector;
	    if(contextName == null)
		contextName = discAPI.getDiscoveryParameters().getProperty("SNMPV3_CONTEXTNAME");
	    snmpPing.port = snmpPort;
	    Enumeration en = userVec.elements();
	    while(en.hasMoreElements()) {
		String lUserName = (String)en.nextElement();
		snmpPing.setUserName(lUserName,contextName);
		table = snmpPing.nodeping(host,"public",
					  Integer.parseInt(discParams.getProperty("SNMP_RETRIES")),portVec,
					  Integer.parseInt(discParams.getProperty("SNMP_TIMEOUT")));
		if(table == null)
		    continue;
		DiscoveredObject obj = new DiscoveredObject();
		// The object is stored under host before it is filled, and the first user to answer ends
		// the search.
		v3IPV6Objects.put(host,obj);
		addIPV6SNMPInterface(host,table,"public",obj);
		if(obj.nodeObj != null) {
		    obj.nodeObj.setVersion("v3");
		    obj.nodeObj.setUserName(lUserName);
		    obj.nodeObj.setContextName(contextName);
		}
		if(obj.interfaceObj != null) {
		    obj.interfaceObj.setVersion("v3");
		    obj.interfaceObj.setUserName(lUserName);
		    obj.interfaceObj.setContextName(contextName);
		}
		break;
	    }
	    return table;
	}
	return table;
    }


    /**
     * Adds the network only when the database has none at netAddr; a lookup error skips it. A new
     * network is managed, not discovered, with status 4, and must pass checkObject before and
     * after the filter list.
     */
    private void addIPV6Network(String netAddr,String netmask,DiscoveredObject obj) throws RemoteException {
	Network netTempObj;
	try {
	    netTempObj = ((TopoAPI)NmsUtil.getAPI("TopoAPI")).getNet(netAddr);
	}catch (Exception e) {
	    DiscoveryAPI.println(NmsUtil.GetString("Exception during getNet in addIPV6NetWork : ")+e);
	    return;
	}
	if(netTempObj != null)
	    return;
	Network netTemp = new Network(netAddr,netmask,null);
	netTemp.setManaged(true);
	netTemp.setDiscover(false);
	netTemp.setDiscoveryStatus(4); // Force access by API only.
	TopoObject netObj = null;
	if(!DBServer.enableParentSP)
	    netTemp.setStatusPollEnabled(false);
	if(checkObject(netTemp,obj) == SUCCESS) {
	    try {
		netObj = (TopoObject)DBServer.filterList.applyFilters((ManagedObject)netTemp,(TopoAPI)NmsUtil.getAPI("TopoAPI"));
	    }catch (Exception e) {
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception from applyFilters in addIPV6Network : ")+e,e);
	    }
	}
	if(netObj == null)
	    return;
	if(checkObject(netObj,obj) == SUCCESS) {
	    try {
		((TopoAPI)NmsUtil.getAPI("TopoAPI")).addObject(netObj);
	    }catch (Exception e) {
		NmsLogMgr.TOPOERR.fail(
		    NmsUtil.GetString("Exception in addOtherIPV6SNMPInterface during addObject of ")+netObj,e);
	    }
	}
    }


    /**
     * Cleared by a user module that returns <CONTINUEDISCOVERY>false. It is set back to true when
     * user discovery starts for the next address.
     */
    boolean continueDiscovery = true;

    // Objects other than seed nodes are queued for the adding thread.
    int addObject(DiscoveredObject obj,boolean isSeedNode) throws RemoteException
    {
       // Back-pressure: a non-seed object waits in 100 ms steps while more than 300 are queued,
       // unless the thread has gone, then is appended and SUCCESS returned without storing. Seed
       // nodes, and any object when no thread exists, are stored synchronously.
       if (!isSeedNode && addObjectThread!=null ){
         while(objectVector.size()>300)
           {
            try {Thread.sleep(100);}catch(InterruptedException ie){System.err.println(NmsUtil.GetString("InterruptedException in SetupNode addObject.."));}
            if(addObjectThread==null || !addObjectThread.isAlive())
             break;

           }
         objectVector.addElement(obj);
         return SUCCESS;
       }
     return addObject(obj);
      
    }

    // Adds the node and its interfaces to the database.
    int addObject(DiscoveredObject obj) throws RemoteException {
	// Stores obj. For a node, DHCP preparation runs for IPv4, then for SNMP devices base MIBs are
	// chosen and a discovery module tied to them may replace the node and interface. Then the
	// primary interface, the other interfaces and finally the node are filtered and added or
	// lock-updated, and stored interfaces' addresses and parent networks go into the node. Returns
	// SUCCESS, or FILTER_REJECTED when an object not already stored is rejected; an exception is
	// logged and returns SUCCESS.
	int ret = -1;
	try {
	    NetworkObject nObj = new NetworkObject(
		obj.nodeObj,
		obj.interfaceObj);
	    
	    if(obj.nodeObj != null){
		if(dhcpNodeHandler == null)
		    dhcpNodeHandler = new DHCPNodeHandler(watch);
		if(!IPV6Discovery)
		    dhcpNodeHandler.prepareForDHCP(obj.nodeObj,obj.otherInterfaces,obj.interfaceObj);
		if(obj == null)
		    return SUCCESS;
		if(obj.nodeObj.getIsSNMP()) {
   
		   Hashtable indhash = null;
                    // Entry selection: the first entry whose sysOID text occurs in the node's
                    // sysOID wins; an entry named "snmpnode" is held as a fallback until a later
                    // entry matches. Example: entries [X, "snmpnode", Y] with a sysOID containing
                    // neither X nor Y pick the "snmpnode" table.
                    for(int c=0; c < mibhash.size(); c++)
                    {
                        String item = (String)mibhash.elementAt(c);
			String sysoidd = ((SnmpNode)obj.nodeObj).getSysOID();
			if(sysoidd==null)
			{
			    sysoidd = "";
			}
			if(sysoidd.indexOf(item) != -1)
			{
                            indhash = (Hashtable)mibhash_indhash.elementAt(c);
			    break;
                        }else if (item.equals("snmpnode")) {
                            indhash = (Hashtable)mibhash_indhash.elementAt(c);
                        }
                    }


                     // The chosen table maps probe OIDs to MIB names; the OIDs the device answers
                     // give a comma-joined list in the table's key order, e.g. answers mapped to
                     // M1 and M2 give "M1,M2". With no table or no answers the default is
                     // "RFC1213-MIB".
                     String baseMibs = "";
                    if(indhash != null && indhash.size() != 0)
                    {
                        Vector vtemp = new Vector();
                        Enumeration enm = indhash.keys();
                        while(enm.hasMoreElements())
                        {
                            vtemp.addElement((String)enm.nextElement());
                        }
                        Vector baseMib = getTheBaseMibVector(vtemp,obj.nodeObj);
                        if(baseMib!=null && baseMib.size() != 0)
                        {
                           Enumeration enm2 = baseMib.elements(); 
                           while(enm2.hasMoreElements())
                           {
                               String item = (String)enm2.nextElement();
                               String value = (String)indhash.get(item);
                               if(value!=null)
                               {
                                   baseMibs +=(value+",");
                               }
                           }
                           // Drops the trailing comma from the join.
                           baseMibs = baseMibs.substring(0,baseMibs.length()-1);
                        }
                    }
                    if(baseMibs.equals(""))
                    {
                        baseMibs = "RFC1213-MIB";
                    }
                    obj.nodeObj.setBaseMibs(baseMibs);                                   
                    if(obj.interfaceObj!=null)
                    {
                        obj.interfaceObj.setBaseMibs(baseMibs);
                    }

            // fetch custom data of nodes through the discovery module of the base MIBs
                    String moduleName = (String)uclses.get(baseMibs);
                    // The lookup needs the exact joined string, so "M1,M2" does not find a module
                    // registered for "M1" alone.
                    if(moduleName != null) {
                        SetupDiscovery setup = (SetupDiscovery)userModules.get(moduleName);
                        if(setup != null)
                            nObj = setup.discover(nObj);
                    }
            
		}
	    }else if(obj.interfaceObj !=null && obj.interfaceObj.getIsSNMP()) {
		
                   // Here obj.nodeObj is null, so sysoidd is always empty and only a "snmpnode"
                   // entry, or an empty entry, can be chosen.
                   Hashtable indhash = null;
                    for(int c=0; c < mibhash.size(); c++)
                    {
                        String item = (String)mibhash.elementAt(c);
			String sysoidd = null;
			if(obj.nodeObj!=null)
			   sysoidd = ((SnmpNode)obj.nodeObj).getSysOID();
			if(sysoidd==null)
			{
			    sysoidd = "";
			}
			if(sysoidd.indexOf(item) != -1)
			{
                            indhash = (Hashtable)mibhash_indhash.elementAt(c);
			    break;
                        }else if (item.equals("snmpnode")) {
                            indhash = (Hashtable)mibhash_indhash.elementAt(c);
                        }
                    }


                     String baseMibs = "";
                    if(indhash != null && indhash.size() != 0)
                    {
                        Vector vtemp = new Vector();
                        Enumeration enm = indhash.keys();
                        while(enm.hasMoreElements())
                        {
                            vtemp.addElement((String)enm.nextElement());
                        }
                        Vector baseMib = getTheBaseMibVector(vtemp,obj.interfaceObj);
                        if(baseMib!=null && baseMib.size() != 0)
                        {
                           Enumeration enm2 = baseMib.elements(); 
                           while(enm2.hasMoreElements())
                           {
                               String item = (String)enm2.nextElement();
                               String value = (String)indhash.get(item);
                               if(value!=null)
                               {
                                   baseMibs +=(value+",");
                               }
                           }
                           baseMibs = baseMibs.substring(0,baseMibs.length()-1);
                        }
                    }
                   if(baseMibs.equals(""))
                   {
                       baseMibs = "RFC1213-MIB";
                   }
                    obj.interfaceObj.setBaseMibs(baseMibs);
		    if(obj.nodeObj!=null)
		    {
			obj.nodeObj.setBaseMibs(baseMibs);
		    }
            // fetch custom data of interfaces through the discovery module of the base MIBs
                    String moduleName = (String)uclses.get(baseMibs);
                    if(moduleName != null) {
                        SetupDiscovery setup = (SetupDiscovery)userModules.get(moduleName);
                        if(setup != null)
                            nObj = setup.discover(nObj);
                    }

            }
	    // Other interfaces use the primary interface's sysOID for entry choice; each gets its own
	    // probe and base MIBs, defaulting to "RFC-1213", but no discovery module runs for them.
	    for(int i = 0; i < obj.otherInterfaces.size();i++) {
			    
		IpAddress otherObj = (IpAddress)obj.otherInterfaces.elementAt(i);

		if(otherObj == null)
		    continue;
		if(otherObj.getIsSNMP()) {       
		    			    
                   Hashtable indhash = null;
                    for(int c=0; c < mibhash.size(); c++)
                    {
                        String item = (String)mibhash.elementAt(c);
			String sysoidd = null;
			if(obj.interfaceObj!=null)
			   sysoidd = ((SnmpInterface)obj.interfaceObj).getSysOID();
			if(sysoidd==null)
			{
			    sysoidd = "";
			}
			if(sysoidd.indexOf(item) != -1)
			{
                            indhash = (Hashtable)mibhash_indhash.elementAt(c);
			    break;
                        }else if (item.equals("snmpnode")) {
                            indhash = (Hashtable)mibhash_indhash.elementAt(c);
                        }
                    }


                     String baseMibs = "";
                    if(indhash != null && indhash.size() != 0)
                    {
                        Vector vtemp = new Vector();
                        Enumeration enm = indhash.keys();
                        while(enm.hasMoreElements())
                        {
                            vtemp.addElement((String)enm.nextElement());
                        }
                        Vector baseMib = getTheBaseMibVector(vtemp,otherObj);
                        if(baseMib!=null && baseMib.size() != 0)
                        {
                           Enumeration enm2 = baseMib.elements(); 
                           while(enm2.hasMoreElements())
                           {
                               String item = (String)enm2.nextElement();
                               String value = (String)indhash.get(item);
                               if(value!=null)
                               {
                                   baseMibs +=(value+",");
                               }
                           }
                           baseMibs = baseMibs.substring(0,baseMibs.length()-1);
                        }
                    }
		    if(baseMibs.equals(""))
		    {
			baseMibs = "RFC-1213";
		    }
    
                    otherObj.setBaseMibs(baseMibs);
		    
            
		}
	    }
	    // Copies back whatever the discovery module returned; without a module nObj still holds
	    // the original node and interface.
	    obj.nodeObj = nObj.getNode();
	    obj.interfaceObj = nObj.getInterface();
            TopoAPI tempTopoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
                    if(tempTopoAPI == null) {
                        NmsLogMgr.TOPOERR.fail(
                            NmsUtil.GetString("Error in getting TopoAPI handle"),null);
                        return SUCCESS;
                    }
		    boolean appFilters = true;
		    IpAddress newInterfaceObj = null;
                    if(obj.interfaceObj != null) {
		        String netName = NetWatchUtil.getNetAddr(obj.interfaceObj.getIpAddress(),
							     obj.interfaceObj.getNetmask() ,
							     obj.interfaceObj.getDomainName());

			if(obj.nodeObj != null) {
			    if (obj.nodeObj.getIsDHCP()) {
                                String name = obj.nodeObj.getName();
                                if(tempTopoAPI.getDbObjects().contains(name)) { 
                                    appFilters  = true;
                                }
                            }
                        }
                       
			newInterfaceObj = obj.interfaceObj;
			if(appFilters) {
			    newInterfaceObj = (IpAddress)DBServer.filterList.applyFilters((ManagedObject)obj.interfaceObj,tempTopoAPI);
			}	
			    
                    }
		    // Non-DHCP interfaces are matched by real name (address in domain), DHCP ones by
		    // object name; a match is lock-updated, otherwise the interface is added.
		    if(newInterfaceObj != null) {
			if (!newInterfaceObj.getIsDHCP()) {
			    if(((TopoDB)tempTopoAPI).isInterfacePresent
			       (NetWatchUtil.getRealName(newInterfaceObj.getIpAddress(),
							 newInterfaceObj.getDomainName()))) {
				newInterfaceObj = (IpAddress)((TopoDB)tempTopoAPI).
                                         lockAndUpdateObjectProp(newInterfaceObj,true);
			    } else {
				if(newInterfaceObj instanceof IpAddress)
				    tempTopoAPI.addObject(newInterfaceObj);
			    }
			} else {
			    if (((TopoDB)tempTopoAPI).isManagedObjectPresent
							(newInterfaceObj.getName())) {
				newInterfaceObj = (IpAddress)((TopoDB)tempTopoAPI).
								lockAndUpdateObjectProp(newInterfaceObj,true);
			    } else {
				if(newInterfaceObj instanceof IpAddress)
				    tempTopoAPI.addObject(newInterfaceObj);
			    }
			}
		        String ip = NetWatchUtil.getRealName(newInterfaceObj.getIpAddress(),newInterfaceObj.getDomainName());
                        if(obj.nodeObj != null) {
                            if(!obj.nodeObj.getIpaddrs().contains(ip)) {
                                obj.nodeObj.getIpaddrs().addElement(ip);
                            }
                            if(!obj.nodeObj.getParentNets().contains(newInterfaceObj.getParentNet())){
                                obj.nodeObj.getParentNets().addElement(newInterfaceObj.getParentNet());
			    }
			}
	   	    } else {
			// if the obj.interfaceObj is NOT
			// present in dbObjects and the key is not null,
			// then it is rejected by filters.
			if((obj.interfaceObj != null) &&  
			   (obj.interfaceObj.getKey() != null) &&  
			   (!tempTopoAPI.getDbObjects().contains(obj.interfaceObj.getKey()))) {
                                ret = FILTER_REJECTED;
				NmsLogMgr.TOPOERR.fail(
				    NmsUtil.GetString("Interface - "+obj.interfaceObj+" rejected by discovery filter"),null);
				
			}

		    }
			
		    for(int i = 0; i < obj.otherInterfaces.size();i++) {
                        newInterfaceObj = (IpAddress)obj.otherInterfaces.elementAt(i);
			if(newInterfaceObj == null)
                            continue;
		        if(appFilters)
                            newInterfaceObj = (IpAddress)DBServer.filterList.applyFilters((ManagedObject)newInterfaceObj,tempTopoAPI);
                        if(newInterfaceObj != null) {
			    if (!newInterfaceObj.getIsDHCP()) {
				if(((TopoDB)tempTopoAPI).isInterfacePresent
				   (NetWatchUtil.getRealName(newInterfaceObj.getIpAddress(),
							     newInterfaceObj.getDomainName()))) {
				    newInterfaceObj = (IpAddress)((TopoDB)tempTopoAPI).
								    lockAndUpdateObjectProp(newInterfaceObj,true);
				} else {
				    tempTopoAPI.addObject(newInterfaceObj);
				}
			    } else {
				if (((TopoDB)tempTopoAPI).isManagedObjectPresent
							(newInterfaceObj.getName())) {
				    newInterfaceObj = (IpAddress)((TopoDB)tempTopoAPI).
								    lockAndUpdateObjectProp(newInterfaceObj,true);
				} else  {
				    tempTopoAPI.addObject(newInterfaceObj);
				}
			    }
                            if(obj.nodeObj != null) {
		                String ip = NetWatchUtil.getRealName(newInterfaceObj.getIpAddress(),newInterfaceObj.getDomainName());
                                if(!obj.nodeObj.getIpaddrs().contains(ip)) {
                                    obj.nodeObj.getIpaddrs().addElement(ip);
                                }
                                if(!obj.nodeObj.getParentNets().contains(newInterfaceObj.getParentNet())){
                                    obj.nodeObj.getParentNets().addElement(newInterfaceObj.getParentNet());
                                }
                            }
			} else {
			    // if the obj.otherInterfaces[i] is NOT
			    // present in dbObjects and the key is not null, 
			    // then it is rejected by filters.
			    ManagedObject otherO = (IpAddress)obj.otherInterfaces.elementAt(i);
			    if((otherO != null) &&  
			       (otherO.getKey() != null) &&  
			       (!tempTopoAPI.getDbObjects().contains(otherO.getKey()))) {
				ret = FILTER_REJECTED;
				NmsLogMgr.TOPOERR.fail(
				    NmsUtil.GetString("Other Interface - "+otherO+" rejected by discovery filter"),null);
			    }
			}
                    }

                    // The node is handled last so its address and parent-network lists already
                    // include the interfaces stored above.
                    TopoObject mObj = null;
                    if(obj.nodeObj != null) {
			mObj = obj.nodeObj;
			if(!DBServer.enableParentSP) 
			    mObj.setStatusPollEnabled(false);
			
			if(appFilters) 
                            mObj = (Node)DBServer.filterList.applyFilters((ManagedObject)obj.nodeObj,tempTopoAPI);
                    }
                    if(mObj != null) {
			if (!obj.nodeObj.getIsDHCP()) {
			    if(!((TopoDB)tempTopoAPI).isNodePresent(mObj.getKey())){
				( tempTopoAPI).addObject(mObj);
			    } else {
				mObj = (Node)((TopoDB)tempTopoAPI).lockAndUpdateObjectProp(mObj,true);
			    }
			}else {
			    if(!((TopoDB)tempTopoAPI).isNodePresent(mObj.getKey())){
				( tempTopoAPI).addObject(mObj);
			    } else {
				mObj = (Node)((TopoDB)tempTopoAPI).lockAndUpdateObjectProp(mObj,true);
			    }
			}
		    } else if((obj.nodeObj != null) &&  (obj.nodeObj.getKey() != null) &&  
			      (!tempTopoAPI.getDbObjects().contains(obj.nodeObj.getKey()))) {
                                ret = FILTER_REJECTED;
				NmsLogMgr.TOPOERR.fail(
				    NmsUtil.GetString("Node - "+obj.nodeObj+" rejected by discovery filter"),null);
		    }
                    
		    // ret stays -1 when nothing was rejected.
		    if(ret == -1)
			ret = SUCCESS;
		    return ret;
		
	} catch (Exception e) {
	    String name = "";
	    if (obj.nodeObj != null) {
	       name = obj.nodeObj.getName();
            }
	    NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("Exception in SetUpNode while adding object ")+name+
                NmsUtil.GetString(" to database "), e);
	    return SUCCESS;
	}
    }

    /**
     * Queue of non-seed objects between addObject(obj,false) and run(); producers wait while it
     * holds more than 300.
     */
    private Vector objectVector = new Vector();


    /**
     * Base-MIB definition file, read once and rewritten as XML when found in the legacy format.
     */
    private static String basemibfile  =  (PureUtils.rootDir + "/conf/BaseMibDef.conf");

    /**
     * Parallel static vectors: entry i of mibhash is a sysOID pattern and entry i of
     * mibhash_indhash is its table of probe OID to MIB name.
     */
    private static Vector mibhash;
    private static Vector mibhash_indhash;
    /**
     * Shared scratch table used while the base MIB file is read. addObject() uses its own local
     * table.
     */
    private static Hashtable indhash;
    /**
     * Created on the first getTheBaseMibVector call and reused, with host, community, version and
     * port reset on each call.
     */
    SnmpTarget target;

    /**
     * Loads the base-MIB definitions. Leading blank lines are skipped; a first line starting with
     * "<?" means XML, where each element's SYSOID attribute and its children's OID and MIB-NAME
     * attributes form one entry. Otherwise the legacy text format is parsed and the file is
     * rewritten as XML after a backup. An XML parse error is logged and leaves the tables empty.
     */
    static synchronized void readTheBaseMibFile ()
    {
        String fileName = basemibfile;
        BufferedReader br=null;
        try{
             
             br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(fileName))));
            
             // The mark lets the legacy parser restart from the top; by the BufferedReader
             // contract, reset may fail once more than 100 characters were read, which ends as a
             // logged read error.
             br.mark(100);
             String line = "";
             String head="";
             indhash = new Hashtable();
             mibhash = new Vector();
             mibhash_indhash = new Vector();
            
             
             while ((line = br.readLine()) != null) 
             {
                 line = line.trim();
                 if(!line.equals(""))
                    break;
             }
             if(line != null && line.startsWith("<?"))
             {
                 br.close();
                XMLNode root = null;
                 Vector rootChildren = null;
                  try {
                      
                      rootChildren = new XMLDataReader(fileName,false,true).getRootChildNodes();
                   }
                 catch(Exception e)
                   {
                     NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" ")+e.getMessage()+NmsUtil.GetString(" Please make the necessary corrections and re-start the NMS-server "),null);
                     return;
                   }
                Enumeration children = rootChildren.elements();
                while(children.hasMoreElements())
                {
                    root = (XMLNode)children.nextElement();
                    if(root.getNodeType() == 1){
                     Hashtable data = root.getAttributeList();
                     if(data == null || data.isEmpty()) continue;
        
                       String sysOid = (String)data.remove("SYSOID");
                       // The SYSOID attribute is removed from the attribute table and becomes the
                       // entry's pattern.
                       mibhash.addElement(sysOid);
                       Vector childs = root.getChildNodes();
                       Enumeration children1 = childs.elements();
                       while(children1.hasMoreElements())
                       {
                         Hashtable hashData = ((XMLNode)children1.nextElement()).getAttributeList();
                             if(hashData == null || hashData.isEmpty()) continue;
                             String oid = (String)hashData.get("OID");
                             String mibName = (String)hashData.get("MIB-NAME");
                             indhash.put(oid,mibName   );       
                                }
                    
                            // Each element adds one table, even an empty one, so the two vectors
                            // stay aligned; a fresh table is then started.
                            mibhash_indhash.addElement(indhash);
                            indhash = new Hashtable();
                 
                  }

                 }
                return;
             }
            
             br.reset();
        
            StringBuffer comments = new StringBuffer("\n");
            line = "";
            
           
            // Legacy format: blank and "#" lines become the comment of the rewritten file; "sysoid
            // <OID>" starts a section; every other line holds a probe OID and a MIB name separated
            // by whitespace.
            while((line = br.readLine())!=null)
            {
            
                
                if(line.trim().equals("")) 
                {
                    comments.append("\n");
                    continue;
                }

                if(line.startsWith("#"))
                {
                    comments.append(line.substring(1));
                    comments.append("\n");
                    continue; 
                }

                if(line.trim().startsWith("sysoid"))
                {
                    // A section is kept only if it had a sysoid line and at least one pair; its
                    // table is then replaced so stored tables are not shared.
                    if(!head.equals("") && indhash.size() != 0)
                    {
                        mibhash.addElement(head);
                        mibhash_indhash.addElement(indhash);
                        indhash = new Hashtable();
                    }
                
                    String tempo = line.trim();
                    StringTokenizer st = new StringTokenizer(tempo);
                    // Example: "sysoid X" makes X the pattern of the section that follows.
                    String st1 = st.nextToken();
                    if(st1.equalsIgnoreCase("sysoid"))
                    {
                        String OID = st.nextToken();
                        head = OID;
                    }
                    continue;
                }
            
                String tempo = line.trim();
                StringTokenizer st = new StringTokenizer(tempo);
                String st1 = st.nextToken();
                String st2 = st.nextToken();
                indhash.put(st1,st2);
            }
            // Closes the last section by the same rule.
            if(!head.equals("") && indhash.size() != 0)
            {
                mibhash.addElement(head);
                mibhash_indhash.addElement(indhash);
            }
            // The old format file is rewritten in XML format with an example
            XMLNode root = new XMLNode();
            root.setNodeName("BASE_MIB_DEF");
            root.setNodeType(1);
            XMLNode commentNode = new XMLNode();
            String comment =  comments.append("\n").append("\nExample Syntax:\n").append("\n  <DATA\n     SYSOID=\".1.3.6.1.50.2.5\">\n    <TEST\n       OID=\".1.3.6.1.50.2.5.6.7.1\"\n       MIB-NAME=\"TEST-MIB1\" />\n    <TEST\n       OID=\".1.3.6.1.2.1.56.1.1.1\"\n       MIB-NAME=\"TEST-MIB2\" />\n  </DATA>\n\n\n").toString();
            commentNode.setNodeValue(comment);
            commentNode.setNodeType(4);
            root.addChildNode(commentNode);
             
             //making the branch structure
             for(int i=0; i<mibhash.size();i++)
            {
                XMLNode dataNode = new XMLNode();
                dataNode.setNodeName("DATA");
                dataNode.setNodeType(1);
                root.addChildNode(dataNode);
                dataNode.setAttribute("SYSOID",(String)mibhash.elementAt(i));
                Hashtable hash = (Hashtable)mibhash_indhash.elementAt(i);
                if(hash == null || hash.isEmpty()) continue;
                Enumeration enum2 = hash.keys();
                while(enum2.hasMoreElements())
                      {
                          XMLNode child = new XMLNode();
                          child.setNodeName("TEST");
                          child.setNodeType(1);
                          dataNode.addChildNode(child);
                          String key = (String)enum2.nextElement();
                          child.setAttribute("OID", key);
                          child.setAttribute("MIB-NAME", (String)hash.get(key));
                      }
                           
                
            }
             // The old file is backed up and overwritten only when the check on it passes;
             // otherwise the failure is logged, and the tables already loaded are used either way.
             File oldFile = new File(basemibfile);
                PureServerUtils.backupFile(oldFile,new File(PureUtils.rootDir + "conf/backup"));
                if(PureServerUtils.isEveryThingOk(oldFile))
                {
                  new XMLDataWriter( fileName, root);
                }
              else
                {
                  NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error writing: ") +fileName+NmsUtil.GetString(" in XML format ") , 2);
                }
                 }
        catch(IOException e)
            {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error reading file: ") +fileName+NmsUtil.GetString(": ")+e, 2);
               
            }
    
    }
          
    /**
     * Probes a device for the given OIDs and returns those it supports, or null. One GETNEXT
     * request carries every OID; an OID counts as supported when its answer is non-null, is not
     * NULL and stays inside that OID's subtree. Example: probing X and Y where X's answer lies
     * under X and Y's answer lies outside Y returns [X]. Entries are returned as given, trailing
     * ".0" included.
     */
    Vector getTheBaseMibVector(Vector queryList,TopoObject topoObj)
    {
        if(queryList == null || queryList.size() == 0)
            return null;
        try {
            if(target == null)
            {
                
                    target = new SnmpTarget();
                    target.setTimeout(NmsUtil.SNMP_TIMEOUT);
                    target.setAttemptPartial(true);
                    if(watch != null)
                    {
                        target.setRetries(watch.snmp_retries);
                    }
                    else
                    {
  		     	target.setRetries(Integer.parseInt(DiscoveryAPI.getInstance().getDiscoveryParameters().getProperty("SNMP_RETRIES")));	
                    }
			
            }
            target.setTargetHost(topoObj.getIpAddress());
            target.setCommunity(topoObj.getCommunity());
            // Only "v2" maps to SNMP v2c; everything else, including "v3", is queried
            // as SNMP v1 with a community. getVersion() must not return null here, or the
            // resulting exception makes the method return null.
            if(topoObj.getVersion().equals("v2"))
            {
                target.setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);
            }
            else
            {
                target.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
            }


            target.setTargetPort(topoObj.getSnmpport());

            Vector response = new Vector();
            SnmpOID[] oids = new SnmpOID[queryList.size()];
            int j = 0;
            for(int i=0; i < queryList.size(); i++)
            {
                String item = (String)queryList.elementAt(i);
                // A trailing ".0" is dropped, so "X.0" is probed as "X"; GETNEXT then returns the
                // first object after X, which the subtree test below requires to lie under X.
                if(item.endsWith(".0"))
                {
                    item = item.substring(0,item.length()-2);
                }
                SnmpOID temp = new SnmpOID(item);
                // Any OID that does not parse ends the whole probe with null, so the caller falls
                // back to its default base MIBs.
                if(temp.toValue() == null)
                {
                    NmsLogMgr.TOPOERR.fail(
                        NmsUtil.GetString("Invalid OID argument in BaseMibDef.conf ") + queryList.elementAt(i),null);
                    return null;
                }
                oids[j] = temp;
                j++;
                response.addElement(temp.toLongArray());
            }
            target.setSnmpOIDList(oids);
            SnmpVarBind[] result = null;
           
            result = target.snmpGetNextVariableBindings();
            Vector baseMibs = null;
            if(result != null)
            {
                baseMibs = new Vector();
                for(int i=0; i < result.length; i++)
                {
                   // The subtree test rejects answers that ran past the probed OID into the next
                   // object.
                   if((result[i]!= null) && !(result[i].getVariable().toString()).equals("NULL") &&  
                      !(result[i].getVariable().toString()).equals("null") && SnmpTarget.isInSubTree(oids[i],result[i].getObjectID()))
                       {
                           baseMibs.addElement(queryList.elementAt(i));
                       }
                }
                if(baseMibs.size() != 0)
                    return baseMibs;
                return null;
            }
            NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("Error getting response while getting basemibs of ") + topoObj.getName() ,null);
            NmsLogMgr.TOPOERR.fail( target.getErrorString() ,null );
            return null;
            
        }
        catch(Exception e) {
            NmsLogMgr.TOPOERR.fail(
                NmsUtil.GetString("Error getting basemibs of ") + topoObj.getName() + NmsUtil.GetString(" ") + e ,null);
            return null;
        }
    }

    /**
     * Discovery module class names by base MIBs, and the loaded
     * discovery modules by class name.
     */
    private static Hashtable uclses= new Hashtable();
    private static Hashtable userModules= new Hashtable();

    /**
     * Loads base-MIB to discovery-module mappings in the same two formats as readTheBaseMibFile:
     * XML elements with BASEMIBS and DISCOVERY_MODULE attributes, or legacy lines parsed by
     * addModules(String), after which the file is rewritten as XML from uclses. Each named module
     * class is instantiated once.
     */
    void getModuleNames(String fileName)
     {
         BufferedReader br=null;

         try{
            br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(fileName))));
            br.mark(100);
            String line = "";
            while ((line = br.readLine()) != null)
            {
                line = line.trim();
                if(!line.equals(""))
                  break;
            }

           if(line != null && line.startsWith("<?"))
             {
                 br.close();
                 XMLNode root = null;
                 Vector rootChildren = null;
                 try {

                     rootChildren = new XMLDataReader(fileName,false,true).getRootChildNodes();
                  }
                catch(Exception e)
                  {
                     NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" ")+e.getMessage()+NmsUtil.GetString(" Please make the necessary corrections and re-start the NMS-server "),null);
                    return;
                  }
               Enumeration children = rootChildren.elements();
               while(children.hasMoreElements())
               {
                   root = (XMLNode)children.nextElement();
                   if(root.getNodeType() == 1){
                    Hashtable data = root.getAttributeList();
                    if(data == null || data.isEmpty()) continue;

                    addModules(data);
                        }

                 }
               return;

            }
           br.reset();
           while((line = br.readLine())!=null)
            {
                if(line.trim().equals(""))
                    continue;

                if(line.startsWith("#"))
                    continue;

                addModules(line); // adds each property group details
            }
            br.close();

            // The old format file is rewritten in XML format with an example
            XMLNode root = new XMLNode();
            root.setNodeName("PROPERTY_GROUP");
            root.setNodeType(1);
            String comment = "\n   Example Syntax:\n\n   <DATA\n      BASEMIBS=\"RFC1213-MIB\"\n      DISCOVERY_MODULE=\"test.RouterModule\" />\n   <DATA\n      BASEMIBS=\"RMON-RFC1271\"\n      DISCOVERY_MODULE=\"test.RmonModule\" />\n\n";
            XMLNode commentNode = new XMLNode();
            commentNode.setNodeType(4);
            commentNode.setNodeValue(comment);
            root.addChildNode(commentNode);

            Enumeration e = uclses.keys();
            while(e.hasMoreElements())
                {
                    XMLNode dataNode = new XMLNode();
                    dataNode.setNodeName("DATA");
                    dataNode.setNodeType(1);
                    root.addChildNode(dataNode);
                    String str1 = (String)e.nextElement();
                    dataNode.setAttribute("BASEMIBS",str1);
                    dataNode.setAttribute("DISCOVERY_MODULE",(String)uclses.get(str1));
                }

              File oldFile = new File(fileName);
              PureServerUtils.backupFile(oldFile, new File(PureUtils.rootDir + "conf/backup"));
              if(PureServerUtils.isEveryThingOk(oldFile))
              {
              new XMLDataWriter( fileName, root);
              }
              else
              {
                NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error writing: ") +fileName+NmsUtil.GetString(" in XML format ") , 2);
              }

        } catch(IOException ex) {
            NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("OID to Type File Error: ") +fileName+NmsUtil.GetString(": ")+ex,
                            2);
        }

    }

    /**
     * Registers one XML element's BASEMIBS and DISCOVERY_MODULE pair.
     */
    void addModules(Hashtable data){
        String basemib = (String)data.get("BASEMIBS");
        String discCls = (String)data.get("DISCOVERY_MODULE");
        loadDiscoveryModules(basemib,discCls);
    }

    /**
     * Legacy line: the base MIBs token, then name/value pairs, of which only ModuleClass is used,
     * and only when it directly follows the base MIBs. Example: "RFC1213-MIB ModuleClass
     * test.RouterModule" gives base "RFC1213-MIB" and class "test.RouterModule".
     */
    void addModules(String line) {
        String[] temp;
        temp=nextToken(line);
        if(temp==null)
            return;

        String baseMibs=temp[0];
        String discClass= null;

        for(int i=0;i<2;i++){
            // this loop is for parsing the value strings with it's name

            if(temp[1]!=null) {
                temp=nextToken(temp[1]);
                if(temp!=null && temp[0].equals("ModuleClass") && temp[1]!=null){
                    temp=nextToken(temp[1]);
                    discClass=temp[0];
                }
            }

        }
        loadDiscoveryModules(baseMibs,discClass);
    }

    /**
     * Records the base MIBs to class mapping whenever a class is named, then instantiates the
     * class once per name in the static userModules. A load failure is logged and leaves the
     * mapping without a module, so addObject finds none to run.
     */
    private void loadDiscoveryModules(String baseMibs, String discClass){
        if(discClass!=null && !discClass.trim().equals("")){
            // If any module class is specified

            uclses.put(baseMibs,discClass);

            Object obj= userModules.get(discClass);
            if(obj==null){
                // If the class is not already loaded, init it
                try{


                    Class cls=Class.forName(discClass);

                    if(cls==null)
                        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No Discovery Module found: ") + discClass, 
                                             2);
                    else{
                        SetupDiscovery discObj= (SetupDiscovery)cls.newInstance();
                        userModules.put(discClass,discObj);
                    }
                }catch(Exception exce){
                    NmsLogMgr.TOPOERR.fail("Exception while loading User Discovery Module " + discClass,
                        exce);
                }
            }
        }
    }

    /**
     * Splits off the first token and returns [token, rest], or null for null, blank or an unclosed
     * quote. Quoted tokens may hold spaces: "'a b' c" gives ["a b", " c"]. An unquoted token ends
     * at the first space, or at a tab when there is no space, and rest keeps the separator: "abc
     * def" gives ["abc", " def"]; a lone token has a null rest.
     */
    String[] nextToken(String line) {
        if(line == null)
        {
            return null;
        }

        line = line.trim();

        if(line.equals(""))
            return null;

        String[] result = new String[2];
        int end = -1;
        if(line.startsWith("'")) {
            end = 1 + line.substring(1).indexOf("'");
            if(end == 0)
                return null;

            result[0] = line.substring(1,end);
        }
        else if(line.startsWith("\"")) {
            end = 1 + line.substring(1).indexOf("\"");
            if(end == 0)
                return null;

            result[0] = line.substring(1,end);
        }
        else {
            end = line.indexOf(" ");
            if(end != -1)
                result[1] = line.substring(end);
            else {
                end = line.indexOf("\t");
                if(end != -1)
                    result[1] = line.substring(end);
                else {
                    result[1] = null;
                    result[0] = line;
                    return result;
                }
            }
            result[0] = line.substring(0,end);
            return result;
        }
        if(end == line.length()-1)
            result[1] = null;
        else
            result[1] = line.substring(end+1);

        return result;
    }


    /**
     * Working result of one discovery: the node, the primary interface, the secondary interfaces,
     * the router and multi-interface flags, and the v3 user and context that addSNMPInterface
     * passes to the router test. Builders fill it and addObject stores it; otherInterfaces starts
     * as an empty Vector.
     */
    class DiscoveredObject {
        Node nodeObj;
        boolean isRouter = false;
        IpAddress interfaceObj;
        Vector otherInterfaces;
        boolean isMultipleInterface;
	String contextname = null;
	String username = null;

	public void setUserName(String currentUserName)
        {
		username = currentUserName;
	} 
	
	public String getUserName()
	{
		return username;
	}
	
	public void setContextName(String context)	
	{
		contextname = context;
	}

	public String getContextName()
	{
		return contextname;
	}

        DiscoveredObject () {

            nodeObj = null;
            isRouter = false;
            isMultipleInterface = false;
            interfaceObj = null;
            otherInterfaces = new Vector();
        }
    }
        /**
         * To get community strings that are to be used for SNMP discovery
         *
         */
        public Vector getCommunityList(String host)
        {
                // Communities to try for host: the per-host seed community, else the per-network
                // list, else the global read list. Later duplicates are removed by index: [a, b,
                // a] gives [a, b].
                String community = (String)watch.seed_communs.get(host);
                Vector commList = new Vector();
                if(community != null && community != "")
                {
                        commList.addElement(community);
                }
		else if(watch.getNetSnmpCommunity(host) != null && watch.getNetSnmpCommunity(host).size() > 0)
		{
			commList.addAll(watch.getNetSnmpCommunity(host));
		}
                else
                {
                if(watch.readComm.size() != 0)
                        commList.addAll(watch.readComm);
                }
                // Remove duplicates
                Hashtable commHashtable = new Hashtable();

                for(int i = 0; i < commList.size(); i++)
                {
                        String a = (String)commList.elementAt(i);
                         for(int j = i+1; j < commList.size(); j++)
                         {
                                if(a.equals((String)commList.elementAt(j)))
                                {
                                        commHashtable.put(new Integer(j),new Integer(j));
                                }
                         }
                }

                Enumeration e2 = commHashtable.elements();
                Integer i1 = null;
                while(e2.hasMoreElements())
                {
                        i1 = (Integer)e2.nextElement();
                        commList.removeElementAt(i1);
                }
                return commList;
        }


        /**
	 * To get the snmp port numbers that are to be used for SNMP discovery
	 *
	 */

	public Vector getSnmpPortList(String host)
	{

		// Ports to try for host, as Integers: the per-host port, else the per-network list, else
		// the discovery port list, else 161; later duplicates are removed, e.g. [161, 8161, 161]
		// gives [161, 8161]. It also overwrites the instance field port with the per-host value,
		// which may be null.
		port = (String) watch.snmp_port.get(host);
		Vector portVector = new Vector();
		if(port != null && port != "")
		{
			portVector.addElement(new Integer(port));
		}
		else if(watch.getNetSnmpPort(host) != null && watch.getNetSnmpPort(host).size() > 0 )
		{
			portVector.addAll(watch.getNetSnmpPort(host));
		}
		else if((watch.getDiscoveryAPI().snmpPortsOnNodes != null) && (watch.getDiscoveryAPI().snmpPortsOnNodes.size() > 0) )
		{
			portVector.addAll(watch.getDiscoveryAPI().snmpPortsOnNodes);
		}
		else
		{
			portVector.addElement(new Integer("161"));
		}

		// Remove duplicates
		Hashtable portHashtable = new Hashtable();

		for(int i = 0; i < portVector.size(); i++)
		{
			Integer a = (Integer)portVector.elementAt(i);
			for(int j = i+1; j < portVector.size(); j++)
			{
				if((a.compareTo((Integer)portVector.elementAt(j))) == 0 )
				{
					portHashtable.put(new Integer(j),new Integer(j));
				}
			}
		}

		Enumeration e2 = portHashtable.elements();
		Integer i1 = null;
		while(e2.hasMoreElements())
		{
			i1 = (Integer) e2.nextElement();
			portVector.removeElementAt(i1);
		}

		return portVector;
	}

   /*
     * To give an entry in the hashtable snmp_port in netwatcher
     * so that everything is handled in netwatcher
     */

    public void portEntryInWatcher(String host,Vector port,Hashtable table)
    {
       // Records the port that answered as host's per-host port in the watcher: the only port when
       // one was tried, else SNMP_PORT from the reply; when that is missing, a failure is logged
       // and nothing is recorded.
       String ret2 = null;
       if(port.size() == 1)
       {
            watch.snmp_port.put(host,((Integer)port.elementAt(0)).toString());
       }
       else                        
       {
             if((ret2 = (String)table.get("SNMP_PORT"))!=null)      
             {
                watch.snmp_port.put(host,ret2);
             }       
             else
             {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("No Port Value Obtained To Provide Entry In Watcher " + host),null);
             } 
       }
    }




}
