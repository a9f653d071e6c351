package com.adventnet.nms.jsp;

import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;

import java.util.Properties;

/**
 * Adds a network (Network, NetMask) to the topology, to be discovered, and answers with a
 * message for the user.
 */
public class AddNetwork
{
    public String addNetwork(Properties props) throws Exception
    {
        String net = props.getProperty("Network");
        if (net == null || WatchUtil.getAddrArray(net.trim()) == null)
            return NmsUtil.GetString("Invalid network : ") + net;
        String mask = props.getProperty("NetMask");
        // A missing or unparsable mask falls back to the default mask of the network, so only the
        // network itself has to be valid.
        if (mask == null || WatchUtil.getAddrArray(mask.trim()) == null)
            mask = WatchUtil.getDefaultNetMask(net.trim());
        // The duplicate check and the new object both use this address derived from net and mask,
        // not net as typed.
        String address = WatchUtil.getNetAddr(net.trim(), mask.trim());
        TopoAPI api = AddNode.getTopoAPI();
        if (api.isManagedObjectPresent(address))
            return NmsUtil.GetString("Network already exists : ") + address;
        Network network = new Network(address, mask.trim(), null);
        network.setIpAddress(address);
        network.setIsNetwork(true);
        network.setDiscover(true);
        if (props.getProperty("userName") != null)
            network.setOwnerName(props.getProperty("userName"));
        api.addObject(network);
        return NmsUtil.GetString("Network added Successfully : ") + address;
    }
}
