package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.WatchUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The IPv4 interfaces of the server machine (loopback left out): their addresses are known
 * seeds of discovery and their networks the local networks. The machine's node is made from the
 * first of its interfaces that discovery finds.
 */
public class ServerDetails implements Serializable
{
    /**
     * Static and never cleared: every instance adds the networks of its interfaces, and the
     * contains check keeps the list free of duplicates.
     */
    public static Vector localNetworks = new Vector();

    public Vector knownIPs = new Vector();
    private Hashtable ipConfig = new Hashtable();
    private boolean localInterfacesDiscovered = false;

    public ServerDetails()
    {
        Hashtable all = Ping.getInterfaces();
        for (Enumeration e = all.keys(); e.hasMoreElements();)
        {
            String ip = (String) e.nextElement();
            // The table also holds a "NetMask:" plus address key for each address's mask; those
            // keys and 127.x loopback addresses are not interfaces.
            if (ip.startsWith("NetMask:") || ip.startsWith("127.")) continue;
            String mask = (String) all.get("NetMask:" + ip);
            // Interfaces reported without a mask get the default mask of their address.
            if (mask == null) mask = WatchUtil.getDefaultNetMask(ip);
            ipConfig.put(ip, mask);
            knownIPs.addElement(ip);
            String net = WatchUtil.getNetAddr(ip, mask);
            if (!localNetworks.contains(net)) localNetworks.addElement(net);
        }
    }

    /** The address of each local interface to its netmask. */
    public Hashtable getLocalIpConfig()
    {
        // The caller gets a copy, so changes to it leave the local configuration as it is.
        return (Hashtable) ipConfig.clone();
    }

    public Vector getLocalInterfaces()
    {
        return (Vector) knownIPs.clone();
    }

    public boolean isThisALocalInterface(String ip)
    {
        return ipConfig.containsKey(ip);
    }

    public boolean isLocalInterfacesDiscovered()
    {
        return localInterfacesDiscovered;
    }

    public void setLocalInterfacesDiscovered(boolean discovered)
    {
        localInterfacesDiscovered = discovered;
    }
}
