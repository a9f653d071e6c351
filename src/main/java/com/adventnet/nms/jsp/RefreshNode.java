package com.adventnet.nms.jsp;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.Ping;

import java.util.Properties;

/**
 * Refreshes a node of the topology (property "Node", its name or address): its status is
 * checked now and the object stored again. False when there is no such node.
 */
public class RefreshNode
{
    /** Statuses of a managed object: reachable and unreachable. */
    static final int CLEAR = 5;
    static final int CRITICAL = 1;

    public boolean refreshNode(Properties props) throws Exception
    {
        // "Node" wins, and "name" is read only when "Node" is absent.
        String name = props.getProperty("Node", props.getProperty("name"));
        if (name == null)
            return false;
        TopoAPI api = AddNode.getTopoAPI();
        ManagedObject mo = api.getByName(name.trim());
        if (mo == null)
            return false;
        // The ping uses the name as given, not the stored address. A reply sets CLEAR (5) and no
        // reply sets CRITICAL (1).
        api.updateStatus(mo.getName(), Ping.ping(name.trim(), 1) ? CLEAR : CRITICAL);
        api.updateObject(mo);
        return true;
    }
}
