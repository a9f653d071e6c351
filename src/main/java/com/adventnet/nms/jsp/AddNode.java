package com.adventnet.nms.jsp;

import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.net.InetAddress;
import java.util.Properties;

/**
 * Adds a node to the topology from the add-node form (Node, NetMask, community,
 * SnmpAgentPort, snmpVersion, UserName, contextName, isSNMP, "Add Even If Node Not
 * Reachable") and answers with a message for the user.
 */
public class AddNode
{
    /**
     * The topology API: the server's own in the BE, else looked up in the BE's registry.
     */
    static TopoAPI getTopoAPI() throws Exception
    {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        return (api != null) ? api : (TopoAPI) PureServerUtilsFE.lookupBEAPI("TopoAPI");
    }

    public String addNode(Properties props) throws Exception
    {
        String host = props.getProperty("Node");
        if (host == null || host.trim().length() == 0)
            return NmsUtil.GetString("No node given");
        host = host.trim();
        // An unknown host throws UnknownHostException out of this method rather than giving a
        // message for the user.
        String ip = InetAddress.getByName(host).getHostAddress();
        TopoAPI api = getTopoAPI();
        // An object may be stored under its address or under the name the user typed, so both are
        // checked.
        if (api.isManagedObjectPresent(ip) || api.isManagedObjectPresent(host))
            return NmsUtil.GetString("Node already exists : ") + host;
        // The ping is skipped only when the form sends exactly "true" for adding unreachable
        // nodes.
        if (!"true".equals(props.getProperty("Add Even If Node Not Reachable")) && !Ping.ping(ip, 1))
            return NmsUtil.GetString("Node not reachable : ") + host;
        // Without a NetMask the node gets 255.255.255.0.
        Node node = new Node(ip, props.getProperty("NetMask", "255.255.255.0"), null);
        node.setIpAddress(ip);
        node.setIsNode(true);
        String community = props.getProperty("community");
        // A form can send the text "null" for an empty field, so that is treated as no community.
        if (community != null && !community.equals("null"))
            node.setCommunity(community);
        try
        {
            // A blank or non-numeric port falls back to 161, the standard SNMP agent port.
            node.setSnmpport(Integer.parseInt(props.getProperty("SnmpAgentPort", "161").trim()));
        }
        catch (NumberFormatException e)
        {
            node.setSnmpport(161);
        }
        node.setIsSNMP("true".equals(props.getProperty("isSNMP")));
        if (props.getProperty("snmpVersion") != null)
            node.setVersion(props.getProperty("snmpVersion"));
        if (props.getProperty("UserName") != null)
            node.setUserName(props.getProperty("UserName"));
        if (props.getProperty("contextName") != null)
            node.setContextName(props.getProperty("contextName"));
        api.addObject(node);
        return NmsUtil.GetString("Node added Successfully : ") + host;
    }
}
