package com.adventnet.nms.topodb;

import java.util.Vector;

/**
 * A node of the network: ipaddrs holds the names of its interfaces and parentNets the networks
 * they are in.
 */
public class Node extends TopoObject
{
    static
    {
        // hostNetmask, sysDescr and sysName belong to every Node. Only SnmpNode has setters for
        // sysDescr and sysName.
        define(Node.class, "hostNetmask ipaddrs* parentNets* sysDescr sysName");
    }

    public Node()
    {
        // Sets only the node flag. Subclasses add theirs.
        setIsNode(true);
    }

    public Node(String name, String netmask, String domainName)
    {
        super(name, netmask, domainName);
        setIsNode(true);
    }

    public Vector getIpaddrs()
    {
        return list("ipaddrs");
    }

    public Vector getParentNets()
    {
        return list("parentNets");
    }

    public void setHostNetmask(String netmask)
    {
        set("hostNetmask", netmask);
    }
}
