package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.Node;

import java.io.Serializable;

/**
 * A node found by discovery with its main interface, handed to the SetupDiscovery modules of its
 * base MIBs.
 */
public class NetworkObject implements Serializable
{
    private Node node;
    private IpAddress iface;

    /**
     * Both references are stored as given, so a SetupDiscovery module sees the same Node and
     * interface objects.
     */
    public NetworkObject(Node node, IpAddress iface)
    {
        this.node = node;
        this.iface = iface;
    }

    public Node getNode()
    {
        return node;
    }

    public IpAddress getInterface()
    {
        return iface;
    }
}
