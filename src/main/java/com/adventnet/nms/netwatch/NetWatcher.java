/*
 * Holds the discovery and status-polling settings for one network and starts or stops that
 * network's discovery. The constructor derives a netmask and domain name when none is given, then
 * copies the seed settings through init(SeedReader). That method ends by calling init(Vector,
 * Vector), which picks this network's SNMP tables and collects seed IPs inside it. Only after that
 * does the constructor register with the DiscoveryAPI, keeping the returned managed object. The
 * getNet lookups, start and stop delegate to the DiscoveryAPI or the searcher it holds for this
 * network, and the exclusion checks read index-aligned vectors of excluded nodes, networks and
 * masks.
 */
package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.WatchUtil;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TooManyListenersException;
import java.util.Vector;

public class NetWatcher implements Serializable
{
    /**
     * IPs found by discovery; AdvanceNetSearcher appends a host here when deepDiscovery returns 0,
     * and init(Vector, Vector) can replace the whole vector.
     */
    public Vector discovered_nodes = new Vector();
    /**
     * While false, init(SeedReader) applies the start values whenever the seed says initial
     * parameters are present.
     */
    boolean steady_state=false;
    /**
     * Seed IPs that lie in this network, each held once.
     */
    public Vector seed_nodes = new Vector();
    public java.lang.String writeCommunity = "";

    /*
       net-community namevalue pairs
    */
    public Hashtable seed_communs = new Hashtable();
    public Hashtable inFilter = new Hashtable();
    public Hashtable outFilter = new Hashtable();
    /**
     * Milliseconds, 5*60*1000 = 300000; init(SeedReader) replaces it with poll_int seconds times
     * 1000.
     */
    public int STATUS_DELAY = 5*60*1000; /* five minutes*/
    Vector outNets;
    public volatile boolean networkAdditionStatusFlag = true;

    public Vector getOutNets() {
        return outNets;
    }

    public void setOutNets(Vector outNets) {
        this.outNets = outNets;
    }

    /**
     * Index-aligned with outNets: outNetMasks.elementAt(i) is the mask of outNets.elementAt(i).
     */
    Vector outNetMasks = new Vector();

    public Vector getOutNetMasks() {
        return outNetMasks;
    }

    public void setOutNetMasks(Vector outNetMasks) {
        this.outNetMasks = outNetMasks;
    }

    /**
     * Excluded node IPs, index-aligned with outNodeMasks.
     */
    Vector outNodes = new Vector();

    public Vector getOutNodes() {
        return outNodes;
    }

    public void setOutNodes(Vector outNodes) {
        this.outNodes = outNodes;
    }

    Vector outNodeMasks = new Vector();

    public Vector getOutNodeMasks() {
        return outNodeMasks;
    }

    public void setOutNodeMasks(Vector outNodeMasks) {
        this.outNodeMasks = outNodeMasks;
    }

    /**
     * Static, like the ping-sweep settings below, so all NetWatchers share one value and each
     * init(SeedReader) overwrites it for every instance.
     */
    public static boolean rediscoverAlreadyDiscovered = false;

    public Vector readComm = new Vector();
    public Vector writeComm = new Vector();


    /**
     * Milliseconds between discovery runs; setDiscDelay and init take seconds, so 10 becomes
     * 10000.
     */
    public int DISC_DELAY = 10*1000; /*10 seconds */

    public void setDiscDelay(int n) throws RemoteException {
        DISC_DELAY = n*1000;
    }
    /* Once in 24 hr */
    public int REDISCOVER_INTERVAL = 24*60*60*1000;

    public String hours = "10";
    public String weekDays = "*";
    public String monthDays = "-1";

    /**
     * Per-host SNMP tables for this network, taken from the seed maps under the network's address
     * key; init never leaves them null.
     */
    public Hashtable snmp_port = new Hashtable();
	public Hashtable snmp_user_name = new Hashtable();
	public Hashtable snmp_context_name = new Hashtable();
	public Hashtable snmp_version = new Hashtable();
    public int snmp_retries = 0;
    public void setSnmpRetries(int n) { snmp_retries = n; }

    public int snmp_timeout = 0;
    public int ping_retries = 0;
    public int ping_timeout = 1;
    public void setPingRetries(int n) { ping_retries = n; }
    public void setPingTimeout(int n) { ping_timeout = n; }

    // Retries and Timeout attributes for ICMP
    public static boolean pingSweep = false;
    public static int icmp_timeout = 2 ;
    public static int icmp_retries = 2 ;
    public static int icmp_sweep_packets = 10 ;
    public static int icmp_sweep_sleep_interval = 2 ;
    public static int icmp_debug_level = 1;

    String net;
    public String getNet(){
        return net;
    }
    public long discEndTime = 0;
    public long discRestartTime = 0;
    String netmask;
    public long getDiscEndTime() {
        return discEndTime;
    }
    public long getDisRestartTime() {
        return discRestartTime;
    }

    public String getNetmask(){
        return netmask;
    }
    DiscoveryAPI API = null;
    public DiscoveryAPI getDiscoveryAPI(){
        return API;
    }
    String domainName = null;
    public String getDomainName(){
        return domainName;
    }
    ManagedObject mo = null;
    NetOperations netOperations = null;
    /**
     * Only one NetOperations may be attached; a second call throws TooManyListenersException until
     * removeNetOperations clears the slot.
     */
    public void addNetOperations(NetOperations ns) throws TooManyListenersException
    {
            if(netOperations == null)
                netOperations = ns;
        else
                throw new TooManyListenersException();
        }
        public void removeNetOperations()
        {
                netOperations = null;
        }

    public SnmpPing sping = new SnmpPing();
    NetWatcherClient netWatcherClient = null;

    /**
     * Same single-listener rule as NetOperations: the current client must be removed before
     * another is added.
     */
    public void addNetWatcherClient(NetWatcherClient nwc) throws TooManyListenersException
    {
            if(netWatcherClient == null)
                netWatcherClient = nwc;
        else
                throw new TooManyListenersException();
        }
        /**
         * Requires a registered client, since cleanUpResources is called on it before the
         * reference is dropped.
         */
        public void removeNetWatcherClient()
        {
        netWatcherClient.cleanUpResources();
        netWatcherClient = null;
        }
        public NetWatcherClient getNetWatcherClient()
        {
            return netWatcherClient;
        }


    public NetWatcher(DiscoveryAPI api, String net){
        this( api, net, null);
    }
    public NetWatcher(DiscoveryAPI api,String net , String netmask){
        this(api, net, netmask,null);
    }
    /**
     * Fills the netmask and domain name from net when they are null. init runs before
     * addNetWatcher, so the DiscoveryAPI receives a watcher whose settings and seeds are already
     * set; mo keeps what it returns and later gates AdvanceNetSearcher.executeTask.
     */
    public NetWatcher(DiscoveryAPI api, String net, String netmask, String domainName) {

        DiscoveryAPI.println(NmsUtil.GetString("NetWatcher(api, network, netmask ) ")+net+NmsUtil.GetString(" ")+netmask );
        this.API = api;
        this.net = net;
        if(netmask == null)
            this.netmask = WatchUtil.getDefaultNetMask(this.net);
        else
            this.netmask = netmask;
        if(domainName == null)
            this.domainName = NetWatchUtil.getDomainName(this.net);
        else
            this.domainName = domainName;
        init(api.seed);
        DiscoveryAPI.println(NmsUtil.GetString("Adding NetWatcher")); 
            mo = API.addNetWatcher(this);
    }
    /**
     * The key is the network address of net, with the domain part removed, under netmask, so every
     * host of one network shares the same community, port, user, context and version tables, and a
     * missing entry gives an empty table. When a seed map itself is null the field keeps its
     * current table. Known server IPs are added before knownSeeds, each only if inNet places it in
     * this network and it is not already present. A non-null knownDiscoveryNodes replaces
     * discovered_nodes by reference.
     */
    public void init( Vector knownSeeds , Vector knownDiscoveryNodes){
        if(knownDiscoveryNodes != null)
        this.discovered_nodes = knownDiscoveryNodes;
        String key = WatchUtil.getNetAddr(NetWatchUtil.truncateDomainName(net, domainName), netmask);
            if( API.seed != null ) {
            if(  API.seed.netCommuns != null ) {
                this.seed_communs = (Hashtable)API.seed.netCommuns.get(key);
                if( this.seed_communs == null ) this.seed_communs = new Hashtable();
            }
			if( API.seed.snmpport != null )
			{
				this.snmp_port = (Hashtable)API.seed.snmpport.get(key);
				if( this.snmp_port == null ) this.snmp_port = new Hashtable();
			}
            if(  API.seed.snmpUserName != null ) {
				this.snmp_user_name = (Hashtable)API.seed.snmpUserName.get(key);
                if( this.snmp_user_name == null ) this.snmp_user_name = new Hashtable();
            }
			if(  API.seed.snmpContextName != null ) {
				this.snmp_context_name = (Hashtable)API.seed.snmpContextName.get(key);
                if( this.snmp_context_name == null ) this.snmp_context_name = new Hashtable();
            }
			if(  API.seed.snmpVersion != null ) {
				this.snmp_version = (Hashtable)API.seed.snmpVersion.get(key);
                if( this.snmp_version == null ) this.snmp_version = new Hashtable();
            }
		}
        // add known IPs of this network to the seed nodes
        if(API.serverDetails != null) {
            if(API.serverDetails.knownIPs != null ) {
                for(int i=0; i<API.serverDetails.knownIPs.size(); i++) {
                    if(NetWatchUtil.inNet((String)API.serverDetails.knownIPs.elementAt(i), net, netmask, domainName )) {
                        String ip = (String)API.serverDetails.knownIPs.elementAt(i);
                        if( ! seed_nodes.contains(ip)) {
                            this.seed_nodes.addElement( ip );
                        }
                    }
                }
             }
        }
        if( knownSeeds != null ) {
            for(int i=0;i<knownSeeds.size(); i++) {
                if( NetWatchUtil.inNet( (String)knownSeeds.elementAt(i), net, netmask, domainName ) ) {
                    String ip = (String)knownSeeds.elementAt(i);
                    if( ! seed_nodes.contains( ip ) ) {
                    this.seed_nodes.addElement((String)knownSeeds.elementAt(i));
                }
            }
        }
        }
    }

   /**
    * Drops the domain part from the network name before asking the DiscoveryAPI and returns null
    * when that yields null; the four lookups below follow the same steps.
    */
   public String getNetSnmpVersion(String ipAdd)
   {
	String forNet=getNet();
	forNet = NetWatchUtil.truncateDomainName(forNet, getDomainName());
	if(forNet!=null){
	 	return API.getNetSnmpVersion(ipAdd,forNet);
	}
	return null;
    }  

    public Vector getNetUserName(String ipAdd)
    {
        String forNet=getNet();
        forNet = NetWatchUtil.truncateDomainName(forNet, getDomainName());
        if(forNet!=null){
            return API.getNetUserName(ipAdd,forNet);
        }
        return null;
    }
    
    public String getNetContextName(String ipAdd)
    {
        String forNet=getNet();
        forNet = NetWatchUtil.truncateDomainName(forNet, getDomainName());
        if(forNet!=null){
            return API.getNetContextName(ipAdd,forNet);
        }
        return null;
    }

    public Vector getNetSnmpPort(String ipAdd)
    {
        String forNet=getNet();
	forNet = NetWatchUtil.truncateDomainName(forNet, getDomainName());
	if(forNet!=null){
		return API.getNetSnmpPort(ipAdd,forNet);
	}
	return null;
    }

    public Vector getNetSnmpCommunity(String ipAdd)
    {
	String forNet=getNet();
	forNet = NetWatchUtil.truncateDomainName(forNet, getDomainName());
	if(forNet!=null){
	    return API.getNetSnmpCommunity(ipAdd,forNet);
	}
        return null;
    }

    /**
     * Copies the seed settings, turning each interval given in seconds into milliseconds, so
     * disc_int 10 gives DISC_DELAY 10000. It then calls init(null, null), so the per-network
     * tables and known IPs are applied last.
     */
    void init(SeedReader sr) {

        this.outNodes = sr.outNodes;
	this.outNodeMasks = sr.outNodeMasks;
        this.outNets = sr.outNets;
        this.outNetMasks = sr.outNetMasks;
        this.inFilter = sr.inFilter;
        this.outFilter = sr.outFilter;
        this.STATUS_DELAY = sr.poll_int*1000;
        this.DISC_DELAY = sr.disc_int*1000;
        this.snmp_retries = sr.snmp_retries;
        this.snmp_timeout = sr.snmp_timeout;
        this.ping_retries = sr.ping_retries;
        this.ping_timeout = sr.ping_timeout;

        this.REDISCOVER_INTERVAL = sr.re_disc_int * 1000;
        this.hours = sr.hours;
        this.weekDays = sr.weekDays;
        this.monthDays = sr.monthDays;
        this.readComm = sr.readComm;
        this.writeComm = sr.writeComm;	
        // Joins the write communities with single spaces, so the elements public and private give
        // "public private".
        if (this.writeComm != null) 
        {
		Enumeration elements_en = writeComm.elements();
		writeCommunity="";
		while( elements_en.hasMoreElements() ) {
			String element = (String)elements_en.nextElement();
			writeCommunity += element;
			if( elements_en.hasMoreElements() )
				writeCommunity += " ";
		}

        }
        // Assigning through this still sets the shared static field, as do the ping-sweep lines
        // below.
        this.rediscoverAlreadyDiscovered = sr.rediscoverAlreadyDiscovered;

        // Ping sweep settings
        this.pingSweep = sr.pingSweep;
        this.icmp_timeout = sr.icmp_timeout;
        this.icmp_retries = sr.icmp_retries;
        this.icmp_sweep_packets = sr.icmp_sweep_packets;
        this.icmp_sweep_sleep_interval = sr.icmp_sweep_sleep_interval;
        this.icmp_debug_level = sr.icmp_debug_level;

        // Before steady state the start values override the values just copied, so early discovery
        // runs use their own timing and retry values.
        if ( steady_state == false && getDiscoveryAPI().seed.initial_parameters_present == true) {
            this.DISC_DELAY = sr.disc_int_start*1000;
            this.snmp_retries = sr.snmp_retries_start;
            this.snmp_timeout = sr.snmp_timeout_start;
            this.ping_retries = sr.ping_retries_start;
            this.ping_timeout= sr.ping_timeout_start;
            this.REDISCOVER_INTERVAL = sr.re_disc_int_start*1000;
            this.icmp_timeout = sr.icmp_timeout_start ;
            this.icmp_retries = sr.icmp_retries_start ;
        }

	performDiscovery = sr.discover;
	// A network that is itself in the excluded list gets no discovery, whatever the seed says.
	if(isInOutNetsAndMasks(net,netmask)) performDiscovery = false;

        init(null, null);
    }

    public boolean performDiscovery = true;
    public boolean performStatusPolling = true;

    /**
     * Resets the searcher's loop counters and unschedules it, then waits for its discovery thread
     * to end before calling stopThread. An interrupted wait is logged and stopThread still runs;
     * nothing happens when the API holds no searcher for net.
     */
    public void stop(){
        NetSearcher searcher = API.getSearcher(net);
        if(searcher == null) return;
		searcher.doNotStopNow = false;
		searcher.firstTime = true;
		searcher.ipLoop = false;
		searcher.startval=0;
		searcher.numips=0;
		searcher.ii=0;
        if(searcher != null) searcher.unSchedule();
		if(searcher.disc != null) {
			try {
			(	(Thread)searcher.disc).join();
			} catch( InterruptedException ie) {
				System.err.println(" InterruptedException during join of disc thread "+ie);
			}
			searcher.disc.stopThread();
		}
    }
    /**
     * A running searcher is left alone; an existing idle one is unscheduled before discovery is
     * scheduled again.
     */
    public void start(){
        DiscoveryAPI.println(NmsUtil.GetString("Starting NetWatcher for network ")+net+NmsUtil.GetString("  netmask  ")+netmask);
        NetSearcher searcher = API.getSearcher(net);
        if(searcher != null) {
            if( searcher.isalive() ) {
			   return;
			}
            searcher.unSchedule();
            API.scheduleDiscovery( net );
            return;
        }
        API.scheduleDiscovery( net );
    }
    /**
     * True only when both network and mask match as strings at the same index; outNetMasks must be
     * at least as long as outNets.
     */
    public boolean isInOutNetsAndMasks(String net,String netmask)
    {
        if (outNets != null && outNetMasks != null)
        {
            for (int i=0;i<outNets.size();i++)
            {
                String outNet = (String)outNets.elementAt(i);
                String outNetMask = (String)outNetMasks.elementAt(i);
                if (outNet.equals(net) && outNetMask.equals(netmask)) return true;
            }
        }
        else return false;
        return false;
    }
    /**
     * Checks exact node and mask pairs first, then whether ip lies inside any excluded network.
     * When outNodes or outNodeMasks is null it returns false without checking the networks.
     */
    public boolean isInOutNodesAndMasks(String ip,String ipMask)
    {
        if (outNodes != null && outNodeMasks != null)
        {
			for (int i=0;i<outNodes.size();i++)
            {
                String outNode = (String)outNodes.elementAt(i);
                String outNodeMask = (String)outNodeMasks.elementAt(i);
                if (outNode.equals(ip) && outNodeMask.equals(ipMask)) return true;
            }
        }
        else return false;

		// Reads outNetMasks at the same index, so it must be at least as long as outNets.
		if( outNets != null )
		for(int i=0;i<outNets.size();i++ ) {
			if( NetWatchUtil.inNet( ip, (String)outNets.elementAt(i), (String)outNetMasks.elementAt(i), domainName 	) )
				return true;
		}
		return false;
	}
}
