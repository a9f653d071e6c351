package com.adventnet.nms.topodb;

/**
 * An interface known from the SNMP interface table of its node.
 */
public class SnmpInterface extends IpAddress
{
    static
    {
        // This hostNetmask is the interface's own, separate from its node's.
        define(SnmpInterface.class, "hostNetmask ifIndex ifDescr ifSpeed physAddr physMedia");
    }

    public SnmpInterface()
    {
        setIsSNMP(true);
    }

    public SnmpInterface(String name, String netmask)
    {
        // No domain name.
        this(name, netmask, null);
    }

    public SnmpInterface(String name, String netmask, String domainName)
    {
        super(name, netmask, domainName);
        // Adds the SNMP flag to the interface flag that IpAddress sets.
        setIsSNMP(true);
    }

    public void setAddress(String address)
    {
        // Another name for setIpAddress.
        setIpAddress(address);
    }

    public String getHostNetmask()
    {
        return get("hostNetmask");
    }

    public void setHostNetmask(String netmask)
    {
        set("hostNetmask", netmask);
    }

    public void setIfIndex(int ifIndex)
    {
        set("ifIndex", ifIndex);
    }

    public void setIfDescr(String ifDescr)
    {
        set("ifDescr", ifDescr);
    }

    public void setIfSpeed(int ifSpeed)
    {
        set("ifSpeed", ifSpeed);
    }

    public void setPhysAddr(String physAddr)
    {
        set("physAddr", physAddr);
    }

    public String getPhysMedia()
    {
        return get("physMedia");
    }

    public void setPhysMedia(String physMedia)
    {
        set("physMedia", physMedia);
    }
}
