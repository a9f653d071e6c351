package com.adventnet.nms.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves IPv4 and IPv6 addresses and host names.
 */
public class IPV6Util
{
    public static InetAddressWrapper getByName(String host) throws UnknownHostException
    {
        // Lookup failures throw UnknownHostException; a literal address needs no lookup.
        return new InetAddressWrapper(InetAddress.getByName(host));
    }
}
