package com.adventnet.nms.util;

import java.net.InetAddress;

/**
 * An IPv4 or IPv6 address as IPV6Util resolves it.
 */
public class InetAddressWrapper
{
    private InetAddress address;

    /**
     * Package-private, so outside callers go through IPV6Util.
     */
    InetAddressWrapper(InetAddress address)
    {
        this.address = address;
    }

    public String getHostAddress()
    {
        return address.getHostAddress();
    }

    public boolean isLoopbackAddress()
    {
        return address.isLoopbackAddress();
    }

    public boolean isMulticastAddress()
    {
        return address.isMulticastAddress();
    }
}
