package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.WatchUtil;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TooManyListenersException;
import java.util.Vector;

/**
 * The discovery of the server: the settings of the seed file (conf/seed.file), the interfaces of
 * the server machine, the NetWatcher of each network watched with its NetSearcher, and the
 * client (NetOperations) that makes the network objects and the NetWatcherClients. init starts
 * the discovery of the networks of the seed file and, with DISCOVER_LOCALNET, the local ones.
 */
public class DiscoveryAPI
{
    public SeedReader seed;
    public ServerDetails serverDetails;
    public boolean discover_bc_resp_ips = false;
    public boolean stopBroadcast = false;
    /** The SNMP ports (Integer) and the SNMPv3 user names tried on all nodes. */
    public Vector snmpPortsOnNodes;
    public Vector snmpUserNamesVector;
    /** The user discovery processes of the seed file, see SeedReader.userDiscInfo. */
    public Hashtable userDiscInfoTable;

    private static DiscoveryAPI api = null;
    private Hashtable watchers = new Hashtable();
    private Hashtable searchers = new Hashtable();
    private NetOperations client = null;

    public DiscoveryAPI()
    {
        seed = new SeedReader(PureUtils.rootDir + "conf/seed.file");
        serverDetails = new ServerDetails();
        // These fields refer to the SeedReader's own vectors and table, so a change through either
        // name shows through the other.
        snmpPortsOnNodes = seed.snmpPorts;
        snmpUserNamesVector = seed.snmpUserNames;
        userDiscInfoTable = seed.userDiscInfo;
        // Each constructor call replaces the instance that getInstance returns, so the last
        // DiscoveryAPI made is the one the other classes use.
        api = this;
    }

    /** The DiscoveryAPI made last, or null. */
    public static DiscoveryAPI getInstance()
    {
        return api;
    }

    public static void println(String message)
    {
        NmsLogMgr.DISCOVERYUSER.log(message, 3);
    }

    public Properties getDiscoveryParameters() throws RemoteException
    {
        return seed.params;
    }

    public ServerDetails getServerDetails()
    {
        return serverDetails;
    }

    /** The networks the seed file has discovered. */
    public Vector getInNets()
    {
        return seed.inNets;
    }

    public boolean isNetDiscoveryEnabled(String net)
    {
        return seed.discover && !seed.outNets.contains(net);
    }

    public synchronized void addDiscoveryClient(NetOperations ops) throws TooManyListenersException
    {
        // Only one client may be registered; a second call throws and the first client stays.
        if (client != null) throw new TooManyListenersException();
        client = ops;
    }

    /** Keeps the watcher; the client makes its network object, which is returned. */
    public ManagedObject addNetWatcher(NetWatcher nw)
    {
        // The watcher is kept even when no client is registered yet; the method then returns null.
        watchers.put(nw.getNet(), nw);
        if (client == null) return null;
        try
        {
            nw.addNetOperations(client);
        }
        catch (TooManyListenersException e)
        {
            // The client is not replaced, and addNetwork is still called below.
            println("The network " + nw.getNet() + " has its operations already");
        }
        try
        {
            return client.addNetwork(nw);
        }
        catch (Exception e)
        {
            NmsLogMgr.DISCOVERYUSER.fail("Cannot add the network " + nw.getNet(), e);
            return null;
        }
    }

    public void removeNetWatcher(NetWatcher nw)
    {
        watchers.remove(nw.getNet());
        // Removing and unscheduling the searcher stops further passes over a network that is no
        // longer watched.
        NetSearcher s = (NetSearcher) searchers.remove(nw.getNet());
        if (s != null) s.unSchedule();
        nw.removeNetOperations();
        if (nw.getNetWatcherClient() != null) nw.removeNetWatcherClient();
    }

    public NetWatcher getNetWatcher(String net)
    {
        return (NetWatcher) watchers.get(net);
    }

    public NetSearcher getSearcher(String net)
    {
        return (NetSearcher) searchers.get(net);
    }

    /** Starts the discovery of the watched network. */
    public synchronized void scheduleDiscovery(String net)
    {
        NetWatcher nw = getNetWatcher(net);
        if (nw == null) return;
        NetSearcher s = getSearcher(net);
        // There is one searcher per network, made on first use and kept; schedule starts its
        // thread only when none is alive.
        if (s == null) searchers.put(net, s = new NetSearcher(this, nw));
        s.schedule();
    }

    /** Starts the discovery of the networks of the seed file and of the local networks. */
    public void init()
    {
        if (!seed.discover) return;
        // These are copies, so adding the local networks leaves seed.inNets and seed.inNetMasks
        // unchanged. nets and masks stay parallel by index.
        Vector nets = (Vector) seed.inNets.clone();
        Vector masks = (Vector) seed.inNetMasks.clone();
        if ("true".equalsIgnoreCase(seed.params.getProperty("DISCOVER_LOCALNET")))
        {
            Hashtable local = serverDetails.getLocalIpConfig();
            for (Enumeration e = local.keys(); e.hasMoreElements();)
            {
                String ip = (String) e.nextElement();
                String net = WatchUtil.getNetAddr(ip, (String) local.get(ip));
                // A network reached by several interfaces is added once, with the mask of the
                // first interface seen.
                if (nets.contains(net)) continue;
                nets.addElement(net);
                masks.addElement(local.get(ip));
            }
        }
        for (int i = 0; i < nets.size(); i++)
        {
            String net = (String) nets.elementAt(i);
            // Networks already watched are skipped, so calling init again makes no second watcher.
            // Networks in outNets are skipped as well.
            if (getNetWatcher(net) != null || !isNetDiscoveryEnabled(net)) continue;
            NetWatcher nw = new NetWatcher(this, net, (String) masks.elementAt(i));
            nw.init(seed.seedNodes, null);
            nw.start();
        }
    }

    public void initIPV6Discovery(Vector knownInterfaces)
    {
        IPV6DiscoveryEngine.getInstance().init(knownInterfaces, seed);
    }

    /** Stops the discovery of all networks. */
    public void cleanUp()
    {
        // The searchers stay in the table, so a later scheduleDiscovery reuses them.
        for (Enumeration e = searchers.elements(); e.hasMoreElements();) ((NetSearcher) e.nextElement()).unSchedule();
        for (Enumeration e = watchers.elements(); e.hasMoreElements();)
        {
            NetWatcher nw = (NetWatcher) e.nextElement();
            if (nw.getNetWatcherClient() != null) nw.removeNetWatcherClient();
        }
    }

    // ---- the SNMP settings of the NETWORK elements of the seed file (ip is an address in it)

    public Vector getNetSnmpCommunity(String ip, String net)
    {
        return SeedReader.list(seed.getNetSetting(net, "COMMUNITY"));
    }

    public Vector getNetSnmpPort(String ip, String net)
    {
        Vector ports = SeedReader.list(seed.getNetSetting(net, "SNMP_PORT"));
        // The ports are turned from strings into Integers; a value that is not a number throws
        // NumberFormatException.
        for (int i = 0; i < ports.size(); i++) ports.setElementAt(Integer.valueOf((String) ports.elementAt(i)), i);
        return ports;
    }

    public Vector getNetUserName(String ip, String net)
    {
        return SeedReader.list(seed.getNetSetting(net, "USER_NAME"));
    }

    public String getNetSnmpVersion(String ip, String net)
    {
        return seed.getNetSetting(net, "SNMP_VERSION");
    }

    public String getNetContextName(String ip, String net)
    {
        return seed.getNetSetting(net, "CONTEXT_NAME");
    }
}
