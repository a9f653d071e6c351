package com.adventnet.nms.topodb;

import java.util.Vector;

/**
 * A network: its address is its name. ipaddrs holds the interfaces found in it, nodes their
 * nodes, interfacesList the local interfaces of the server in it; discover tells whether it is
 * discovered, discoveryStatus how far discovery has got.
 */
public class Network extends TopoObject
{
    static
    {
        define(Network.class, "discover discoveryStatus ipaddrs* nodes* interfacesList*");
    }

    public Network()
    {
        setIsNetwork(true);
        // Both constructors start networks with discover true.
        setDiscover(true);
    }

    public Network(String name, String netmask, String domainName)
    {
        super(name, netmask, domainName);
        setIsNetwork(true);
        setDiscover(true);
    }

    public boolean getDiscover()
    {
        return getBool("discover", true);
    }

    public void setDiscover(boolean discover)
    {
        set("discover", discover);
    }

    public int getDiscoveryStatus()
    {
        // 0 when unset, which reads as NOTSTARTED.
        return getInt("discoveryStatus", 0);
    }

    public void setDiscoveryStatus(int status)
    {
        set("discoveryStatus", status);
    }

    /** The discovery status as a word: 2 started, 3 finished, 4 disabled, else not started. */
    public String getDiscoveryStringStatus()
    {
        int st = getDiscoveryStatus();
        // Any value other than 2, 3 or 4, including 0 and 1, reads as NOTSTARTED.
        return st == 2 ? "STARTED" : st == 3 ? "FINISHED" : st == 4 ? "DISABLED" : "NOTSTARTED";
    }

    public Vector getIpaddrs()
    {
        return list("ipaddrs");
    }

    public Vector getNodes()
    {
        return list("nodes");
    }

    public Vector getInterfacesList()
    {
        return list("interfacesList");
    }
}
