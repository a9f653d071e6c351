package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.SetupNode;
import com.adventnet.nms.util.SnmpPing;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The discovery of IPv6 nodes: the addresses of the seed file (IPV6_NODE) and those the nodes
 * found report (neighbours, routes) are discovered one by one on their own threads. knownIPs
 * holds the addresses discovered, snmpParams the SNMP settings (community, port, version) of
 * the addresses of the seed file.
 */
public class IPV6DiscoveryEngine
{
    public static Hashtable snmpParams = new Hashtable();
    public static Vector knownIPs = new Vector();

    private static IPV6DiscoveryEngine engine = null;
    SetupNode setup = null;
    private SnmpPing snmpPing = null;

    public static synchronized IPV6DiscoveryEngine getInstance()
    {
        if (engine == null) engine = new IPV6DiscoveryEngine();
        return engine;
    }

    public synchronized SnmpPing getSnmpPing()
    {
        if (snmpPing == null) snmpPing = new SnmpPing();
        return snmpPing;
    }

    /** Takes the addresses of the topology as known and discovers those of the seed file. */
    void init(Vector known, SeedReader seed)
    {
        // A null known is allowed, and addresses already in knownIPs are not added again.
        for (int i = 0; known != null && i < known.size(); i++)
        {
            if (!knownIPs.contains(known.elementAt(i))) knownIPs.addElement(known.elementAt(i));
        }
        for (Enumeration e = seed.ipv6Params.keys(); e.hasMoreElements();)
        {
            Object host = e.nextElement();
            // For a host given twice, the settings of the later call replace the earlier ones.
            snmpParams.put(host, seed.ipv6Params.get(host));
        }
        if (!seed.ipv6Nodes.isEmpty()) discover(seed.ipv6Nodes);
    }

    /** Discovers those of the addresses that are not known yet. */
    public synchronized void addToIPsList(Vector ips)
    {
        Vector fresh = new Vector();
        for (int i = 0; i < ips.size(); i++)
        {
            // Addresses repeated within ips are discovered once; knownIPs is not changed here.
            if (!knownIPs.contains(ips.elementAt(i)) && !fresh.contains(ips.elementAt(i))) fresh.addElement(ips.elementAt(i));
        }
        if (!fresh.isEmpty()) discover(fresh);
    }

    private synchronized void discover(Vector ips)
    {
        // One SetupNode is made on first use and then kept.
        if (setup == null) setup = new SetupNode((NetWatcher) null);
        // Each call starts a new thread with a copy, so later changes to the caller's vector do
        // not reach it.
        new UnicastDiscoveryThread(this, (Vector) ips.clone()).start();
    }
}
