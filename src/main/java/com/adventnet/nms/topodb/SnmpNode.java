package com.adventnet.nms.topodb;

/**
 * A node that answers SNMP: its system description, name and object id.
 */
public class SnmpNode extends Node
{
    public SnmpNode()
    {
        // The object carries both the node flag from Node and the SNMP flag.
        setIsSNMP(true);
    }

    public SnmpNode(String name, String netmask, String domainName)
    {
        super(name, netmask, domainName);
        setIsSNMP(true);
    }

    public void setSysDescr(String sysDescr)
    {
        set("sysDescr", sysDescr);
    }

    public void setSysName(String sysName)
    {
        set("sysName", sysName);
    }
}
