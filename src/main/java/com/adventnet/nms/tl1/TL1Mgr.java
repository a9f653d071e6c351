package com.adventnet.nms.tl1;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.tl1.tools.craftinterface.TL1AppletSessionManagerImpl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.util.Properties;
import java.util.Vector;

/**
 * The BE's TL1 module: the TL1 device groups (conf/TL1DeviceGroups.conf, one name a line), the
 * TL1 session ("TL1_CLIENT") of each FE session, through which the clients' add-node form reads
 * the device groups and adds TL1 nodes to the topology, and the TL1 craft interface's session
 * manager, bound as "TL1AppletSessionManager" in the registry.
 */
public class TL1Mgr implements RunProcessInterface, SocketServerConnectionBE
{
    private boolean isInitialized = false;
    private Vector deviceGroups = new Vector();

    public TL1Mgr()
    {
        // Registering makes init run for every new FE session.
        PureServerUtilsBE.serverSocketBE.registerForResponses(this);
    }

    public void callMain(String[] args)
    {
        try
        {
            // Lines are trimmed, and blank lines and lines starting with "#" are skipped. If the
            // file is missing or unreadable, the error is logged and the groups stay as read so
            // far.
            BufferedReader in = new BufferedReader(new FileReader(PureUtils.rootDir + "conf/TL1DeviceGroups.conf"));
            String line;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                if (line.length() > 0 && !line.startsWith("#"))
                    deviceGroups.addElement(line);
            }
            in.close();
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Cannot read the TL1 device groups"), e);
        }
        try
        {
            // The craft interface is bound even when the device groups could not be read.
            RMIUtil.bindObjectInRegistry(new TL1AppletSessionManagerImpl(), "TL1AppletSessionManager", true);
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Problem in registering the TL1AppletSessionManager"), e);
        }
        // The module counts as initialized even when either step above failed.
        isInitialized = true;
    }

    public boolean isInitialized()
    {
        return isInitialized;
    }

    public void shutDown()
    {
        try
        {
            NmsUtil.unbindObjectFromRegistry("TL1AppletSessionManager");
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unbinding the TL1AppletSessionManager : ") + e, null);
        }
    }

    /** The TL1 session ("TL1_CLIENT") of each new FE session. */
    public void init(MainSocketSessionBE session)
    {
        new TL1SessionBE(this, session);
    }

    /**
     * Returns the shared vector itself, so callers must not change it.
     */
    Vector getDeviceGroupNames()
    {
        return deviceGroups;
    }

    /**
     * Adds a TL1 node (Node, NetMask, deviceGroupName, "Add Even If Node Not Reachable" of the
     * add-node form): a node of the topology that is no SNMP node, of its device group's type.
     * Answers with a message for the user.
     */
    String addTL1Node(Properties props) throws Exception
    {
        String host = props.getProperty("Node");
        if (host == null || host.trim().length() == 0)
            return NmsUtil.GetString("No node given");
        host = host.trim();
        // An unknown host throws here. TL1SessionBE turns that into the user's message.
        String ip = InetAddress.getByName(host).getHostAddress();
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        // Both the address and the given name are checked, so a node known by either one is not
        // added twice.
        if (api.isManagedObjectPresent(ip) || api.isManagedObjectPresent(host))
            return NmsUtil.GetString("Node already exists : ") + host;
        // Only the exact value "true" skips the ping. The ping makes a single attempt.
        if (!"true".equals(props.getProperty("Add Even If Node Not Reachable")) && !Ping.ping(ip, 1))
            return NmsUtil.GetString("Node not reachable : ") + host;
        Node node = new Node(ip, props.getProperty("NetMask", "255.255.255.0"), null);
        node.setIpAddress(ip);
        node.setIsSNMP(false);
        // Without a device group, the node keeps the type set by the Node constructor.
        if (props.getProperty("deviceGroupName") != null)
            node.setType(props.getProperty("deviceGroupName"));
        api.addObject(node);
        return NmsUtil.GetString("TL1 node added Successfully : ") + host;
    }
}
