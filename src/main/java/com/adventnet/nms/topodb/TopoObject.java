package com.adventnet.nms.topodb;

import com.adventnet.nms.util.SnmpPing;

import java.net.InetAddress;

/**
 * A managed object of the network: an IP address with the SNMP settings (community, port,
 * version, v3 user and context) used to reach it.
 */
public class TopoObject extends ManagedObject
{
    static
    {
        define(TopoObject.class, "ipAddress netmask domainName community writeCommunity snmpport version userName contextName "
                + "baseMibs sysOID isSNMP isDHCP isNetwork isNode isInterface isRouter");
    }

    public TopoObject()
    {
        set("snmpport", 161);
        set("version", "v1");
        set("isNetwork", false);
    }

    public TopoObject(String name, String netmask, String domainName)
    {
        this();
        setName(name);
        // The name is also taken as the address, so the object of an address is named by it.
        setIpAddress(name);
        setNetmask(netmask);
        setDomainName(domainName);
    }

    public String getIpAddress()
    {
        return get("ipAddress");
    }

    public void setIpAddress(String ipAddress)
    {
        set("ipAddress", ipAddress);
    }

    public String getNetmask()
    {
        return get("netmask");
    }

    public void setNetmask(String netmask)
    {
        set("netmask", netmask);
    }

    public String getDomainName()
    {
        return get("domainName");
    }

    public void setDomainName(String domainName)
    {
        set("domainName", domainName);
    }

    public String getCommunity()
    {
        return get("community");
    }

    public void setCommunity(String community)
    {
        set("community", community);
    }

    public String getWriteCommunity()
    {
        return get("writeCommunity");
    }

    public void setWriteCommunity(String community)
    {
        set("writeCommunity", community);
    }

    public int getSnmpport()
    {
        return getInt("snmpport", 161);
    }

    public void setSnmpport(int port)
    {
        set("snmpport", port);
    }

    /** The SNMP version: "v1", "v2" or "v3". */
    public String getVersion()
    {
        return get("version");
    }

    public void setVersion(String version)
    {
        set("version", version);
    }

    public void setUserName(String userName)
    {
        set("userName", userName);
    }

    public void setContextName(String contextName)
    {
        set("contextName", contextName);
    }

    public void setBaseMibs(String baseMibs)
    {
        set("baseMibs", baseMibs);
    }

    public String getSysOID()
    {
        return get("sysOID");
    }

    public void setSysOID(String sysOID)
    {
        set("sysOID", sysOID);
    }

    public boolean getIsSNMP()
    {
        return getBool("isSNMP", false);
    }

    public void setIsSNMP(boolean isSNMP)
    {
        set("isSNMP", isSNMP);
    }

    public boolean getIsDHCP()
    {
        return getBool("isDHCP", false);
    }

    public void setIsDHCP(boolean isDHCP)
    {
        set("isDHCP", isDHCP);
    }

    public void setIsNetwork(boolean isNetwork)
    {
        set("isNetwork", isNetwork);
    }

    public void setIsNode(boolean isNode)
    {
        set("isNode", isNode);
    }

    public void setIsInterface(boolean isInterface)
    {
        set("isInterface", isInterface);
    }

    public void setIsRouter(boolean isRouter)
    {
        set("isRouter", isRouter);
    }

    /** Pings the address, or with the tester "snmpping" asks its SNMP agent. */
    protected boolean test()
    {
        // Without an ipAddress the name is tested, so it must resolve as a host name.
        String address = getIpAddress() == null ? getName() : getIpAddress();
        String tester = get("tester");
        try
        {
            if ("snmpping".equals(tester))
            {
                // "public" is used when no community is set; version, user and context are passed
                // as stored.
                return new SnmpPing().snmpping(address, getCommunity() == null ? "public" : getCommunity(), getSnmpport(), 1,
                        getVersion(), get("userName"), get("contextName"));
            }
            // With the tester "none" the test always succeeds.
            if ("none".equals(tester)) return true;
            // Any other or unset tester uses InetAddress.isReachable with a 3000 ms timeout.
            return InetAddress.getByName(address).isReachable(3000);
        }
        catch (Exception e)
        {
            // An unknown host or any other failure counts as unreachable.
            return false;
        }
    }
}
