package com.adventnet.nms.topodb;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.admin.ShutDownAPIImpl;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsCorbaMain;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CorbaNamingServiceUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TooManyListenersException;
import java.util.Vector;

/**
Server to connect to the managed objects database, requests netwatch module to
start discovery
*/

public class DBServer implements Runnable, RunProcessInterface
{
	/**
	 * Entries here are shared by every DBServer instance because the table is static.
	 */
	public static Hashtable userTesters = new Hashtable();
	public static transient CommonTopoAPI comapi = null;
	static transient int MANAGED_OBJECTS_IN_MEMORY;
	static transient String lockClass;
	/**
	 *  Indicates whether entries of interfaces of other networks can be managed.
	 */
	public static boolean manage_other_networks = false;
	static transient boolean createOwnerNameTable = false;
	static transient boolean suppressInfoEvents = false;
	static transient boolean enableParentSP = false; //By default Status poll for network is disabled
	/**
	 * Indicates whether interfaces from nodes across any network can be discovered.
	 */
	public static boolean discover_other_networks = false;
	/**
	 * Indicates whether interfaces from nodes across any network can be discovered only if the device sends an appropriate response to a broadcast ping for all its IP Addresses.
	 */
	public static boolean discover_bc_resp_ips = false;
	public static String enableSPForRelations = "NONE";
	/**
	 * Indicates whether the netwatch module should stop broadcast ping poll after verifying it for all machine nodes in a network.
	 */
	public static boolean stop_bc_for_networks = false;
	/**
	 * Indicates whether only the IPs of the Machine Nodes specified by the user
	 * should be discovered and managed.
	 */
	public static boolean user_discovery_only = false;
	private static boolean initialized = false;
	public static int discovery_requests_per_interval = 20;
	private static boolean useJDBC = true;
	/**
	 * Timeout handed over to TopoDB for its lock table.
	 */
	private static int LOCK_TIMEOUT = 2;

	/**
	 * Each option is taken from the command line first and, for most options, falls back to
	 * NmsUtil.getParameter when absent. LOCK_TIMEOUT, ENABLE_SP_FOR_MO_RELATIONS,
	 * STATUS_POLL_DHCP_CHECK and DISCOVERY_REQUESTS_PER_INTERVAL are read only from the arguments.
	 * Ends by calling run() on the calling thread.
	 */
	public void callMain(String[] as)
	{
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Main called : DBServer"), 3);
		String usage = "java com.adventnet.nms.topodb.DBServer [TOPO_OBJECTS_IN_MEMORY number] [LOCK_CLASS LockClassName] [LOCK_TIMEOUT number] [TOPO_JDBC true/false] [MANAGE_OTHER_NETWORKS true/false] [SUPPRESS_INFO_EVENTS true/false] [ENABLE_SP_FOR_IFC_PARENTS true/false] [DISCOVER_OTHER_NETWORKS true/false] [DISCOVER_BC_RESP_IPS true/false] [STOP_BC_FOR_NETWORKS true/false] [ENABLE_SP_FOR_MO_RELATIONS NONE/MAX/LATEST] [STATUS_POLL_DHCP_CHECK true/false] [USER_DISCOVERY_ONLY true/false] [DISCOVERY_REQUESTS_PER_INTERVAL number]";
		String [] options = new String[15];
		options[0] = "TOPO_OBJECTS_IN_MEMORY"; options[1] = "LOCK_CLASS"; options[2] = "LOCK_TIMEOUT"; 
		options[3] = "TOPO_JDBC"; 
		options[4] = "MANAGE_OTHER_NETWORKS"; //No I18N
		options[5] = "CREATE_OWNERNAME_TABLE";
		options[6] = "SUPPRESS_INFO_EVENTS";
		options[7] = "ENABLE_SP_FOR_IFC_PARENTS";
		options[8] = "DISCOVER_OTHER_NETWORKS"; //No I18N
		options[9] = "DISCOVER_BC_RESP_IPS"; //No I18N
		options[10] = "STOP_BC_FOR_NETWORKS";
		options[11] = "ENABLE_SP_FOR_MO_RELATIONS";
		options[12] = "STATUS_POLL_DHCP_CHECK";
		options[13] = "USER_DISCOVERY_ONLY";//No I18N
		options[14] = "DISCOVERY_REQUESTS_PER_INTERVAL";//No I18N

		String [] values = new String[15];
		values[0] = null; values[1] = null; values[2] = null; values[3] = null; 
		values[4] = null; values[5] = null; values[6] = null; values[7] = null; 
		values[8] = null; values[9] = null; values[10] = null; values[11] = null; 
		values[12] = null; values[13] = null; values[14] = null;
		new ParseOptions(as, options, values, usage);
		
		try
		{
			// If the value is absent or unparsable, MANAGED_OBJECTS_IN_MEMORY keeps its previous
			// value, 0 on first use.
			if(values[0] == null)
				values[0] = NmsUtil.getParameter(options[0]);
			if(values[0] != null)
				MANAGED_OBJECTS_IN_MEMORY = Integer.parseInt(values[0]);
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid integer argument:")+ e, 2);
			NmsLogMgr.TOPOERR.fail( "Invalid Integer value for " + options[0] + ": " +  values[0] + e.getMessage(), e );
		}
		try
		{
			if(values[1] == null)
				values[1] = NmsUtil.getParameter(options[1]);
			if(values[1] != null)
				lockClass = values[1];
		}
		catch (Exception e)
		{			
			NmsLogMgr.TOPOERR.fail( "Invalid value for " + options[1] + ": " +  values[1] + e.getMessage(), e );
		}
		
		try
		{
			// -1 and any larger value are accepted. Anything below -1 is reset to 2. An unparsable
			// value leaves the previous timeout in place.
			if(values[2] != null)
			{
				LOCK_TIMEOUT = Integer.parseInt(values[2]);
				if( LOCK_TIMEOUT < -1)
				{
					NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid integer value for "+options[2]+":") + 
					LOCK_TIMEOUT, 2);
					LOCK_TIMEOUT = 2;//default
				}
			}
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid integer argument:")+ e, 2);
			NmsLogMgr.TOPOERR.fail("Invalid Integer value for LOCK_TIMEOUT: " + values[2] + e.getMessage(), e );
		}
		
		if(values[3] == null)
			values[3] = NmsUtil.getParameter(options[3]);

		if(values[4] == null)
			values[4] = NmsUtil.getParameter(options[4]);
		// Only the exact lowercase string "true" switches a flag on. "TRUE", "yes" or null leave
		// it unchanged. callMain never switches a flag back to false.
		if(values[4] != null && values[4].equals("true"))
			manage_other_networks = true;

		if(values[5] == null)
			values[5] = NmsUtil.getParameter(options[5]);
		if(values[5] != null && values[5].equals("true"))
			createOwnerNameTable = true;
		
			
		if(values[6] == null)
			values[6] = NmsUtil.getParameter(options[6]);
		if(values[6] != null && values[6].equals("true"))
			suppressInfoEvents = true;
		
		if(values[7] == null)
			values[7] = NmsUtil.getParameter(options[7]);
		if(values[7] != null && values[7].equals("true"))
			enableParentSP = true;


		if(values[8] == null)
			values[8] = NmsUtil.getParameter(options[8]);
		if(values[8] != null && values[8].equals("true"))
			discover_other_networks = true;

		if(values[9] == null)
			values[9] = NmsUtil.getParameter(options[9]);
		if(values[9] != null && values[9].equals("true"))
			discover_bc_resp_ips = true;
		
		if(values[10] == null)
			values[10] = NmsUtil.getParameter(options[10]);
		if(values[10] != null && values[10].equals("true"))
			stop_bc_for_networks = true;
			
		// Only the exact strings "MAX" and "LATEST" are kept. Null or any other value gives
		// "NONE".
		if(values[11] != null && values[11].equals("MAX"))
			enableSPForRelations = "MAX";
		else if(values[11] != null && values[11].equals("LATEST"))
			enableSPForRelations = "LATEST";
		else
			enableSPForRelations = "NONE";

		// Only an explicit "false" changes the DHCP check. Any other value leaves the current
		// setting alone.
		if(values[12] != null && values[12].equals("false"))
			NmsUtil.setStatusPollDHCPCheck(false);

		if(values[13] == null)
			values[13] = NmsUtil.getParameter(options[13]);
		if(values[13] != null && values[13].equals("true"))
			user_discovery_only = true;

		// The accepted range is 0 to 20. Values above 20 and negative values both become 20, so -5
		// gives 20, not 0. An unparsable value keeps the previous setting, which is 20 unless
		// changed earlier.
		if(values[14] != null)
		{
			try
			{
			   discovery_requests_per_interval = Integer.parseInt(values[14]);
			}
			catch (NumberFormatException ne) 
			{
			   NmsLogMgr.TOPOERR.fail("Invalid Integer value for " + options[14] + ": " +  values[14] + " Resetting to default value: 20", null);//No I18N
			}
		  	if (discovery_requests_per_interval > 20)
		  	{
		  		String tmp = "Value for " + options[14] + " cannot be higher than 20, hence resetting to default value: 20 ";//No I18N
		  		NmsLogMgr.TOPOERR.log(tmp,3);
		  		discovery_requests_per_interval = 20;
		  	}
		  	if (discovery_requests_per_interval < 0)
		  	{
		  		String tmp = "Value for " + options[14] + " cannot be a  negative value, hence " + 
		  		             "resetting to default value: 20 ";//No I18N
		  		NmsLogMgr.TOPOERR.log(tmp,3);
		  		discovery_requests_per_interval = 20;
		  	}
		}
		run();
	}
	static transient public TopoNotificationRegistry notreg = null;
	
	/**
	Returns the discovery API.
	*/
	public static DiscoveryAPI getdisc()
	{
		// Null until run() has created the DiscoveryAPI.
		return api;
	}
	/**
	 *	Method to obtain the Database server parameters and values as properties.
	 * @return Properties object set with the Database server parameters.
	 */
	Properties getTopoModuleParams()
	{
		Properties props = new Properties();
		props.put("TOPO_OBJECTS_IN_MEMORY",String.valueOf(MANAGED_OBJECTS_IN_MEMORY));//No I18N
		// Properties is a Hashtable and rejects null values, so LOCK_CLASS is left out when no
		// lock class was given.
		if(lockClass != null) props.put("LOCK_CLASS",lockClass);//No I18N
		props.put("LOCK_TIMEOUT",String.valueOf(LOCK_TIMEOUT));//No I18N
		props.put("MANAGE_OTHER_NETWORKS",String.valueOf(manage_other_networks));//No I18N
		props.put("SUPPRESS_INFO_EVENTS",String.valueOf(suppressInfoEvents));//No I18N
		props.put("ENABLE_SP_FOR_IFC_PARENTS",String.valueOf(enableParentSP));//No I18N
		props.put("DISCOVER_OTHER_NETWORKS",String.valueOf(discover_other_networks));//No I18N
		props.put("DISCOVER_BC_RESP_IPS",String.valueOf(discover_bc_resp_ips));//No I18N
		props.put("STOP_BC_FOR_NETWORKS",String.valueOf(stop_bc_for_networks));//No I18N
		props.put("ENABLE_SP_FOR_MO_RELATIONS",String.valueOf(enableSPForRelations));//No I18N
		props.put("STATUS_POLL_DHCP_CHECK",String.valueOf(NmsUtil.getStatusPollDHCPCheck()));//No I18N
		props.put("USER_DISCOVERY_ONLY",String.valueOf(user_discovery_only));//No I18N
		props.put("DISCOVERY_REQUESTS_PER_INTERVAL",String.valueOf(discovery_requests_per_interval));//No I18N
	
		return props;
	}

	/**
	 * Returns true once the topology module initialisation has run.
	 */
	public boolean isInitialized(){
		return initialized;
	}

	public static void main(String args[])
	{
		DBServer dbsvr = new DBServer();
		dbsvr.callMain(args);
	}

// declare instance variables

	Hashtable netwatchers = new Hashtable();
	public static TopoDB topodb = null;
	public static FoundFilterList filterList;
	static DiscoveryAPI api;
	private transient ListServerMain lsMain = null;
	
	/**
	* Most of the initialisation happens here.
	* Initialise topo db server and discovery.
	*/
	public void run()
	{
		// A storage failure here asks the shutdown API to abort the whole server startup.
		try
		{
			if (useJDBC)
			{
				comapi = new CommonTopoAPI(MANAGED_OBJECTS_IN_MEMORY, true); 
			}
			else
			{
				comapi = new CommonTopoAPI(MANAGED_OBJECTS_IN_MEMORY, false); 
			}
		}	
		catch(NmsStorageException exc)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("TopoAPI err: ") + exc.getMessage(), exc);
			SystemUtil.cout.println();
			SystemUtil.cout.println();
			SystemUtil.cout.println(NmsUtil.GetString("Error in initializing relational classes in Topology Module. Please refer the log files for more details"));
			System.err.println(NmsUtil.GetString("Error in initializing relational classes in Topology Module."));
			SystemUtil.cout.println();
			SystemUtil.cout.println(NmsUtil.GetString("Aborting Server Startup ..."));
			System.err.println(NmsUtil.GetString("Aborting Server Startup ..."));
			try{ShutDownAPIImpl.getInstance().abortServer();}catch(Exception e){e.printStackTrace();}
		}
		try
		{		
			topodb = getDB();

			// The back reference is set before TopoDB is published under "TopoAPI", so callers
			// reaching it through the API registry or RMI find it already linked to this server.
			topodb.dbsvr = this;
			
			NmsUtil.setAPI("TopoAPI",topodb);//No I18N
			if (PureServerUtilsBE.rmiBind)
		       		RMIUtil.bindObjectInRegistry(topodb,"TopoAPI",true);//No I18N

			// Hands the timeout parsed in callMain to TopoDB's static field.
			TopoDB.LOCK_TIMEOUT = LOCK_TIMEOUT;
			topodb.setDBStore();
			// The special key table is shared by reference, so both objects see the same entries.
			comapi.specialTable = topodb.specialKeyTable;
			
			//Implementing Centralised listener mechanism on topo module..
			lsMain = new ListServerMain();
			
			if(ServerConfig.getInstance().getBool("EnableCORBA"))
			{
				TopoAPI_CIImpl tci = new TopoAPI_CIImpl(topodb);

				// register in naming service
				CorbaNamingServiceUtil.publishWithNamingService(NmsCorbaMain.getInstance().getNmsContext(),
						"TopoAPI",//No I18N
						ServerConfig.getInstance().getString("RootContextName"),//No I18N
						tci.getTieRef());
		  	}

			filterList = new FoundFilterList(PureUtils.rootDir + "/conf/discovery.filters");
			api = new DiscoveryAPI();
			api.discover_bc_resp_ips = discover_bc_resp_ips;
			api.stopBroadcast = stop_bc_for_networks;
	        DiscoveryClientImpl dc = new DiscoveryClientImpl();
	        try
			{
				// Only one discovery client may be registered. A TooManyListenersException means
				// one is already present, and it is ignored.
				api.addDiscoveryClient(dc);
			}
			catch(TooManyListenersException e)
			{
			}

			// Set before waiting on the other modules so that isInitialized() reports true while
			// this thread blocks below.
			initialized = true;
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Module TOPO (BE) Initialised."), 3);

			// wait until all Web NMS modules are initialised
			while(!NmsUtil.webNMSModulesInitialized)
			{
				try
				{
					Thread.sleep(100L);
				}
				catch(Exception e)
				{
				}
			}

			// An already registered TopoNotificationRegistry is reused. A new one is created only
			// when none is registered.
			notreg = (TopoNotificationRegistry) NmsUtil.getAPI("TopoNotificationRegistry");//No I18N
			if(notreg == null)
				notreg = new TopoNotificationRegistry();
			notreg.initialize();

			// check if managed objects are already in the db
			// if yes update discovery with old management information
			topodb.initialized = comapi.isAnyManagedObjectPresent();
			if(topodb.initialized)
			{
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Starting netwatch for the networks in database ") + 
					new Date(), 1);
				Vector networks = topodb.getNetworks();
				Vector ipv6interface = new Vector();
				for(int i = 0; i < networks.size(); i++)
				{
					Network net = topodb.getNet((String)networks.elementAt(i));

					if(net != null)
					{	
						// A network name containing ':' is treated as IPv6. Its addresses are
						// gathered for initIPV6Discovery instead of getting a NetWatcher, because
						// startNetWatch ignores such subnets.
						if(net.getName().indexOf(":") != -1)
						{
							ipv6interface.addAll(net.getIpaddrs());
						}
		
						if(net.getManaged() && (net.getDiscover()) && 
							api.isNetDiscoveryEnabled(net.getName()))
						{
							// The interface list is cloned so the NetWatcher gets its own Vector
							// rather than the network's list.
							startNetWatch(net.getName(),net.getNetmask(), null, (Vector)(net.getInterfacesList()).clone() , net.getDomainName());
						}
					}
				}
				// api.init() runs only after all NetWatchers for the stored networks have been
				// started.
				api.init();
				api.initIPV6Discovery(ipv6interface);
			}
			else
			{
				initializeDB();
			}
		}
		catch(Exception e)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("TopoAPI err: ") + e.getMessage(), 2);
			NmsLogMgr.TOPOERR.fail("",e);
			// Set even on failure, so anything waiting on isInitialized() is not blocked by an
			// error during startup.
			initialized = true;
		}
	}

	/**
	Starts discovery for a database without managed objects and marks
	the TopoDB as initialised.
	*/
	void initializeDB()
	{
		NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Initializing Managed Objects database from seed file"), 3);
		api.init();
		api.initIPV6Discovery(new Vector());
		DiscoveryAPI.println(NmsUtil.GetString("Discovery module initialised"));
		
		topodb.initialized = true;
	}
	Vector knownIPs = new Vector();
	
	static private Vector localInterfaces = new Vector();

	synchronized void startNetWatch(String subnet, String netmask, Vector knownIPs, String domainName)
	{
		// Passes null for the list of hosts to ping first.
		startNetWatch(subnet, netmask, knownIPs, null, domainName);	
	}	
	
	/**
	 * Used to Start discovery on a network. The optional parameter
	 * interfaces contains list of Strings which should contain
	 * those hosts which should be initially pinged to discover the 
	 * subnet.
	 */
	synchronized void startNetWatch(String subnet, String netmask, Vector knownIPs, Vector interfaces, String domainName)
	{
		// Treats the network as newly added.
		startNetWatch( subnet, netmask, knownIPs, interfaces, true, domainName );
	}

	/**
	 * Used to Start discovery on a network. The optional parameter
	 * interfaces contains list of Strings which should contain
	 * those hosts which should be initially pinged to discover the 
	 * subnet.
	 * @param networkAdditionStatusFlag  specifies whether network is newly added one or is restored at the time of
	 * restoring backup of topodb.rdb .
	 */

	synchronized void startNetWatch(String subnet, String netmask, Vector knownIPs, Vector interfaces, boolean networkAdditionStatusFlag, String domainName)
	{
		// IPv6 subnets are ignored here. They are handled through initIPV6Discovery.
		if (subnet.indexOf(":") != -1)
			return;

		boolean startNewPoller = true;
		try
		{
			String discoverEnable = api.getDiscoveryParameters().getProperty("DISCOVER");
			// Boolean(String) is true only for "true" in any letter case. A missing DISCOVER
			// property therefore disables new pollers, while a RemoteException keeps the default
			// of true.
			startNewPoller = new Boolean( discoverEnable ).booleanValue();
		}
		catch (RemoteException e)
		{
		}

		if (!startNewPoller)
			return;

		// At most one NetWatcher per subnet. An existing one is left as it is, not restarted.
		if(api.getNetWatcher(subnet) == null)
		{
			NetWatcher nw = new NetWatcher(api,subnet,netmask, domainName);
			nw.networkAdditionStatusFlag = networkAdditionStatusFlag;
			nw.init(knownIPs,interfaces);
			nw.start();
			
		}
	}
	/**
	Stop netwatch, as well as reverse discovery, for network subnet.
	*/
	void stopNetWatch(String subnet, boolean updateDiscStatus)
	{
		if ( subnet.indexOf(":") != -1)
			return;
		NetWatcher nw = api.getNetWatcher(subnet);
		if(nw == null)
			return ;
		nw.stop();
		// The watcher is removed from the API, so a later startDiscovery builds a new one. This
		// differs from stopDiscovery, which keeps it.
		api.removeNetWatcher(nw);
		if(updateDiscStatus)
		{
			try
			{
				if(nw.getNetWatcherClient() != null) nw.getNetWatcherClient().discoveryStoppedInBetween(nw);
			}
			catch(RemoteException re)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in updating discoveryStatus for network"),re);
			}
		}
	}
	/**
	Stop the netwatcher of the subnet, if any, without removing it.
	*/
	void stopDiscovery(String subnet)
	{
		if (subnet.indexOf(":") != -1)
			return;
		NetWatcher nw = api.getNetWatcher(subnet);
		if(nw == null) 
			return ;
		// The watcher stays registered, so startDiscovery restarts this same instance.
		nw.stop();
	}
	
	/**
	Call startNetWatch(subnet, netmask, knownIPs, domainName) if no netwatcher
	exists for the subnet, else restart the existing one.
	*/
	void startDiscovery(String subnet, String netmask, Vector knownIPs, String domainName)
	{
		if (subnet.indexOf(":") != -1)
			return;
		NetWatcher nw = api.getNetWatcher(subnet);
		if(nw == null) 
			startNetWatch(subnet, netmask, knownIPs, domainName);
		else 
			nw.start();
	}

	TopoDB getDB() throws RemoteException
	{	
//	Create a TopoDB instance
		TopoDB topodb = new TopoDB();
		// lockClass may be null when no LOCK_CLASS option was given.
		topodb.lockClassName = lockClass; 
		topodb.setDBConn(comapi);	
		topodb.initializeTransientFields();		
		return topodb;
	}
	void error(Exception e)
	{
		NmsLogMgr.TOPOERR.log(NmsUtil.GetString("DBServer Error: ") + e, 2);
		NmsLogMgr.TOPOERR.fail("",e);
	}
	public void shutDown()
	{
		try
		{
			// Cleared first so that isInitialized() (of the server and of TopoAPI, which the
			// notification registry thread loops on) reports false during shutdown. State is saved
			// before the discovery and status-poll cleanup below.
			initialized = false;
			topodb.initialized = false;
			topodb.saveTopoDBState();
		}
		catch(RemoteException re)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in saveTopoDBState: ")+re, null);
		}
		try
		{
			api.cleanUp();
			topodb.sping.cleanUp();
			if (PureServerUtilsBE.rmiBind)
			{
				UnicastRemoteObject.unexportObject(topodb,true);
				NmsUtil.unbindObjectFromRegistry("TopoAPI");//No I18N
			}	
			topodb.topo2FaultIfc = null;
			// Blocks until the notification registry thread has finished.
			notreg.notifyRegThread.join();
		}
		catch(Exception ee)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in unbinding TopoAPI : ") + ee, null  );
		}
		
	}
	
	boolean addTopoSubscriber(TopoSubscriber subscriber, String clientName) throws RemoteException
	{
		return lsMain.addTopoSubscriber(subscriber, clientName);
	}
	
	public boolean removeTopoSubscriber(TopoSubscriber subscriber) throws RemoteException
	{
		return lsMain.removeTopoSubscriber(subscriber);
	}
}
