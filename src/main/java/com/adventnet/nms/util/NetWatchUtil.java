package com.adventnet.nms.util;

import java.util.Hashtable;

/**
 * Names of addresses and networks that belong to a domain (overlapping address spaces kept
 * apart): the real name of an address in a domain is "address_domain". Each network whose
 * real name is made here is remembered with its domain.
 */
public class NetWatchUtil
{
    private static final String SEPARATOR = "_";

    /**
     * Keyed "network/netmask" with the plain network address. A later domain for the same key
     * replaces the earlier one.
     */
    private static Hashtable networkDomains = new Hashtable();

    public static String getRealName(String host, String domain)
    {
        if (host == null || domain == null || domain.length() == 0 || host.endsWith(SEPARATOR + domain))
            return host;
        return host + SEPARATOR + domain;
    }

    public static String truncateDomainName(String name, String domain)
    {
        if (name == null || domain == null || domain.length() == 0 || !name.endsWith(SEPARATOR + domain))
            return name;
        return name.substring(0, name.length() - domain.length() - SEPARATOR.length());
    }

    /**
     * The domain part of a real name; null when the name has none.
     */
    public static String getDomainName(String name)
    {
        int i = (name == null) ? -1 : name.lastIndexOf(SEPARATOR);
        return (i < 0 || i == name.length() - 1) ? null : name.substring(i + 1);
    }

    public static boolean inNet(String ip, String net, String netmask, String domain)
    {
        String addr = truncateDomainName(ip, domain);
        String netAddr = truncateDomainName(net, domain);
        // Both names are stripped of the domain first, so plain and real names can be mixed.
        return netAddr != null && netAddr.equals(WatchUtil.getNetAddr(addr, netmask));
    }

    /**
     * The real name of the network of host under netmask in the domain.
     */
    public static String getNetAddr(String host, String netmask, String domain)
    {
        String net = WatchUtil.getNetAddr(truncateDomainName(host, domain), netmask);
        if (domain != null && domain.length() > 0)
            networkDomains.put(net + "/" + netmask, domain);
        return getRealName(net, domain);
    }

    /**
     * The domain of the known network that holds ip under netmask; null when it is in none.
     */
    public static String getDomainNameFromNetwork(String ip, String netmask)
    {
        if (ip == null || netmask == null)
            return null;
        // Same key form as getNetAddr uses: the plain network address, "/", and the netmask.
        return (String) networkDomains.get(WatchUtil.getNetAddr(ip, netmask) + "/" + netmask);
    }
}
