package com.adventnet.nms.util;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reachability checks (InetAddress.isReachable: ICMP echo where the process may send it, else
 * a TCP connection to the echo port) and the local interfaces.
 */
public class Ping
{
    /**
     * In seconds; setPingTimeout ignores zero and negative values, so it is always at least 1.
     */
    private static int timeoutSeconds = 1;

    public static void setPingTimeout(int seconds)
    {
        if (seconds > 0)
            timeoutSeconds = seconds;
    }

    public static boolean ping(String host)
    {
        return ping(host, 0);
    }

    /**
     * True when the host answers within the timeout, tried 1 + retries times.
     */
    public static boolean ping(String host, int retries)
    {
        try
        {
            // The name is looked up once; an unknown host, like any other exception, gives false.
            InetAddress address = InetAddress.getByName(host);
            for (int i = 0; i <= retries; i++)
            {
                // Seconds to milliseconds, e.g. 3 gives 3000. Each try can take the full timeout,
                // so ping(h, 2) may wait 3 x timeout.
                if (address.isReachable(timeoutSeconds * 1000))
                    return true;
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }

    /**
     * The IPv4 addresses of this machine's interfaces, each mapped to itself, and for each
     * address a key "NetMask:address" with its netmask.
     */
    public static Hashtable getInterfaces()
    {
        Hashtable table = new Hashtable();
        try
        {
            for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();)
            {
                NetworkInterface ni = (NetworkInterface) e.nextElement();
                for (java.util.Iterator it = ni.getInterfaceAddresses().iterator(); it.hasNext();)
                {
                    InterfaceAddress ia = (InterfaceAddress) it.next();
                    // IPv6 addresses are skipped.
                    if (!(ia.getAddress() instanceof Inet4Address))
                        continue;
                    String ip = ia.getAddress().getHostAddress();
                    // An address found on two interfaces is stored once, with the later netmask.
                    table.put(ip, ip);
                    table.put("NetMask:" + ip, WatchUtil.prefixToMask(ia.getNetworkPrefixLength()));
                }
            }
        }
        catch (Exception e)
        {
            // Returns whatever was collected before the error.
            System.err.println("Error reading the network interfaces : " + e);
        }
        return table;
    }
}
