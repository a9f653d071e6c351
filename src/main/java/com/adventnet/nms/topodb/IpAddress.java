package com.adventnet.nms.topodb;

/**
 * An interface of a node: parentNode names its node and parentNet its network.
 */
public class IpAddress extends TopoObject
{
    static
    {
        define(IpAddress.class, "parentNode parentNet");
    }

    public IpAddress()
    {
        // Sets only the interface flag. A name set later gets no "IF-" prefix.
        setIsInterface(true);
    }

    /** The interface of the address: its name is "IF-" and the address, apart from its node's. */
    public IpAddress(String name, String netmask, String domainName)
    {
        super(name, netmask, domainName);
        setName("IF-" + name);
        setIsInterface(true);
    }

    public String getParentNode()
    {
        return get("parentNode");
    }

    public void setParentNode(String parentNode)
    {
        set("parentNode", parentNode);
    }

    public String getParentNet()
    {
        return get("parentNet");
    }

    public void setParentNet(String parentNet)
    {
        set("parentNet", parentNet);
    }
}
