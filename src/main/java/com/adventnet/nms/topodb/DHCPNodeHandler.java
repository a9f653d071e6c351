package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.WatchUtil;

import java.util.Vector;

/**
 * Prepares the nodes of networks whose addresses are leased (DHCP="true" in the seed file) so
 * that they keep their objects when their address changes: a node named by its host name (not
 * by an address) and its interfaces are marked DHCP, and the interfaces are named after the node
 * ("IF-" node, then "-1", "-2" ... for the other interfaces).
 */
public class DHCPNodeHandler
{
    private NetWatcher watch;

    public DHCPNodeHandler(NetWatcher watch)
    {
        this.watch = watch;
    }

    public void prepareForDHCP(Node node, Vector otherInterfaces, IpAddress iface)
    {
        DiscoveryAPI api = watch == null ? null : watch.getDiscoveryAPI();
        if (api == null || node == null || node.getName() == null) return;
        // Only networks listed as DHCP in the seed are handled. The watched network is compared
        // without its domain name.
        if (!api.seed.dhcpNets.contains(NetWatchUtil.truncateDomainName(watch.getNet(), watch.getDomainName()))) return;
        String name = node.getName();
        // A name that parses as an address is left alone. Only nodes named by host name are
        // marked.
        if (WatchUtil.getAddrArray(NetWatchUtil.truncateDomainName(name, node.getDomainName())) != null) return;
        node.setIsDHCP(true);
        mark(iface, "IF-" + name, name);
        for (int i = 0; otherInterfaces != null && i < otherInterfaces.size(); i++)
        {
            // The other interfaces are numbered from 1 in list order, so the first is "IF-host-1".
            // Reordering otherInterfaces renames them.
            mark((IpAddress) otherInterfaces.elementAt(i), "IF-" + name + "-" + (i + 1), name);
        }
    }

    private static void mark(IpAddress ifc, String name, String node)
    {
        // A null interface is skipped, so iface may be null.
        if (ifc == null) return;
        ifc.setIsDHCP(true);
        ifc.setName(name);
        ifc.setParentNode(node);
    }
}
