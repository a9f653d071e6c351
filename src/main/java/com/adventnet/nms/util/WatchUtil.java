package com.adventnet.nms.util;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * IPv4 and IPv6 address arithmetic for discovery.
 */
public class WatchUtil
{
    /**
     * The four bytes of a dotted IPv4 address; null for anything else.
     */
    public static byte[] getAddrArray(String host)
    {
        if (host == null)
            return null;
        // StringTokenizer skips empty tokens, so "1..2.3.4" has three tokens and is refused, while
        // ".1.2.3.4" has four and is accepted.
        StringTokenizer st = new StringTokenizer(host, ".");
        if (st.countTokens() != 4)
            return null;
        byte[] b = new byte[4];
        try
        {
            for (int i = 0; i < 4; i++)
            {
                int v = Integer.parseInt(st.nextToken());
                if (v < 0 || v > 255)
                    return null;
                // Values 128 to 255 are stored as negative bytes; readers mask with 0xff.
                b[i] = (byte) v;
            }
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        return b;
    }

    /**
     * The network address of ip under netmask (both dotted IPv4); ip itself when either is not
     * an IPv4 address.
     */
    public static String getNetAddr(String ip, String netmask)
    {
        byte[] a = getAddrArray(ip);
        byte[] m = getAddrArray(netmask);
        if (a == null || m == null)
            return ip;
        return (a[0] & m[0] & 0xff) + "." + (a[1] & m[1] & 0xff) + "." + (a[2] & m[2] & 0xff) + "." + (a[3] & m[3] & 0xff);
    }

    /**
     * The class A, B or C mask of an IPv4 network.
     */
    public static String getDefaultNetMask(String net)
    {
        byte[] a = getAddrArray(net);
        int first = (a == null) ? 192 : (a[0] & 0xff);
        if (first < 128)
            return "255.0.0.0";
        if (first < 192)
            return "255.255.0.0";
        return "255.255.255.0";
    }

    static String prefixToMask(int prefix)
    {
        long mask = (prefix <= 0) ? 0 : (0xffffffffL << (32 - Math.min(prefix, 32))) & 0xffffffffL;
        return ((mask >> 24) & 0xff) + "." + ((mask >> 16) & 0xff) + "." + ((mask >> 8) & 0xff) + "." + (mask & 0xff);
    }

    /**
     * The host name of an address (reverse lookup); the address itself when it has none.
     */
    public static String getDNSName(String ip)
    {
        try
        {
            // A literal address needs no forward lookup; getHostName does the reverse one, may
            // block on DNS, and returns the address text when no name is found.
            return InetAddress.getByName(ip).getHostName();
        }
        catch (Exception e)
        {
            return ip;
        }
    }

    /**
     * The MAC address (xx:xx:xx:xx:xx:xx) in the EUI-64 interface id of an IPv6 address; null
     * when the address carries none.
     */
    public static String getMACAddrFromIPV6Addr(String ipv6)
    {
        try
        {
            InetAddress addr = InetAddress.getByName(ipv6);
            if (!(addr instanceof Inet6Address))
                return null;
            byte[] b = addr.getAddress();
            // An interface id built from a MAC has ff and fe inserted as bytes 11 and 12; without
            // them no MAC can be read back.
            if ((b[11] & 0xff) != 0xff || (b[12] & 0xff) != 0xfe)
                return null;
            // Flipping bit 0x02 of the first byte undoes the EUI-64 change;
            // fe80::21a:2bff:fe3c:4d5e gives 00:1a:2b:3c:4d:5e.
            int[] mac = { (b[8] & 0xff) ^ 0x02, b[9] & 0xff, b[10] & 0xff, b[13] & 0xff, b[14] & 0xff, b[15] & 0xff };
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < mac.length; i++)
                buf.append(i > 0 ? ":" : "").append(mac[i] < 16 ? "0" : "").append(Integer.toHexString(mac[i]));
            return buf.toString();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Compares two MAC addresses written with ':', '-' or ' ' between the bytes, in any case.
     */
    public static boolean compareMACAddrs(String mac1, String mac2)
    {
        if (mac1 == null || mac2 == null)
            return false;
        return normalizeMAC(mac1).equals(normalizeMAC(mac2));
    }

    private static String normalizeMAC(String mac)
    {
        StringBuffer buf = new StringBuffer();
        StringTokenizer st = new StringTokenizer(mac.trim(), ":- ");
        while (st.hasMoreTokens())
        {
            String part = st.nextToken().toLowerCase();
            // Separators are dropped and single digits padded, so "0:1A:2b" and "00-1a-2B" both
            // become "001a2b".
            buf.append(part.length() == 1 ? "0" + part : part);
        }
        return buf.toString();
    }

    public static boolean compareIPV6Addrs(String addr1, String addr2)
    {
        try
        {
            // Addresses are compared, not their text, so ::1 equals 0:0:0:0:0:0:0:1; names are
            // resolved first, and any failure gives false.
            return InetAddress.getByName(addr1).equals(InetAddress.getByName(addr2));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * { network address, netmask } of an IPv6 address with the given prefix length, both in
     * IPv6 notation; { addr, null } when addr is no IPv6 address.
     */
    public static String[] getNetAndMaskFromIPV6Addr(String addr, int prefix)
    {
        try
        {
            InetAddress a = InetAddress.getByName(addr);
            if (a instanceof Inet6Address)
            {
                // All ones shifted right and back left clears the low 128 - prefix bits;
                // 2001:db8::1 with prefix 64 gives 2001:db8:0:0:0:0:0:0 and
                // ffff:ffff:ffff:ffff:0:0:0:0.
                BigInteger mask = BigInteger.ONE.shiftLeft(128).subtract(BigInteger.ONE)
                                  .shiftRight(128 - prefix).shiftLeft(128 - prefix);
                // Signum 1 reads the bytes as unsigned, so an address with the top bit set stays
                // positive.
                BigInteger net = new BigInteger(1, a.getAddress()).and(mask);
                return new String[] { toIPv6(net), toIPv6(mask) };
            }
        }
        catch (Exception e)
        {
        }
        return new String[] { addr, null };
    }

    private static String toIPv6(BigInteger value) throws Exception
    {
        // toByteArray gives as few bytes as needed plus a sign byte, 17 for a mask starting ffff
        // and one for zero; the copy right-aligns them into 16 bytes.
        byte[] raw = value.toByteArray();
        byte[] b = new byte[16];
        int n = Math.min(raw.length, 16);
        System.arraycopy(raw, raw.length - n, b, 16 - n, n);
        return InetAddress.getByAddress(b).getHostAddress();
    }
}
