package com.adventnet.nms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NetWatchUtilTest {

    @Test
    public void addressesOfADomainKeepTheirNetwork() {
        assertEquals("10.1.2.0", WatchUtil.getNetAddr("10.1.2.77", "255.255.255.0"));
        assertEquals("255.255.0.0", WatchUtil.getDefaultNetMask("172.16.0.0"));
        assertNull(WatchUtil.getAddrArray("10.1.2"));
        String real = NetWatchUtil.getRealName("10.1.2.77", "East");
        assertEquals("East", NetWatchUtil.getDomainName(real));
        assertEquals("10.1.2.77", NetWatchUtil.truncateDomainName(real, "East"));
        assertTrue(NetWatchUtil.inNet(real, NetWatchUtil.getNetAddr(real, "255.255.255.0", "East"), "255.255.255.0", "East"));
        assertFalse(NetWatchUtil.inNet("10.1.3.1_East", "10.1.2.0_East", "255.255.255.0", "East"));
        assertEquals("East", NetWatchUtil.getDomainNameFromNetwork("10.1.2.5", "255.255.255.0"));
        assertNull(NetWatchUtil.getDomainNameFromNetwork("10.9.2.5", "255.255.255.0"));
    }

    @Test
    public void ipv6AddressGivesItsMacAndPrefix() {
        assertEquals("00:1a:2b:3c:4d:5e", WatchUtil.getMACAddrFromIPV6Addr("fe80::21a:2bff:fe3c:4d5e"));
        assertNull(WatchUtil.getMACAddrFromIPV6Addr("fe80::1"));
        assertTrue(WatchUtil.compareMACAddrs("00-1A-2B-3C-4D-5E", "0:1a:2b:3c:4d:5e"));
        String[] nm = WatchUtil.getNetAndMaskFromIPV6Addr("2001:db8::21a:2bff:fe3c:4d5e", 64);
        assertEquals("2001:db8:0:0:0:0:0:0", nm[0]);
        assertEquals("ffff:ffff:ffff:ffff:0:0:0:0", nm[1]);
    }
}
