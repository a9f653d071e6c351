/*
 * Acts as a discovery found-filter: each found object is logged and handed to a new
 * DefaultDslamDiscoveryFilterAdapter, whose result is returned. Two helpers delete topology
 * objects for a node. removeNodeAndInterface deletes the interface found for every IP address of
 * the node. removeAllInterfacesNotBelongtoNode deletes only interfaces whose name does not match
 * the node's own IP address, together with their parent networks. Each deletion locks the object
 * with lock_timeout first, and a failure on one address is logged without stopping the loop.
 */
package com.evderel.ems.ipdslam.server.common.test;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.FoundFilter;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;

import java.util.Vector;

public final class CriteriaDiscoveryFilter implements FoundFilter {
    /**
     * Timeout passed to every topology lock call in this class.
     */
    private int lock_timeout = 5;

    public CriteriaDiscoveryFilter() {
    }

    public ManagedObject filterObject(ManagedObject mo, TopoAPI topoapi) throws UserTransactionException, NmsStorageException {
        LogMgr.DISCOVERYUSER.log("Criteria Discovery Filter: " + mo.getName(), 1);
        // A fresh adapter is created per call, so no state carries over between filtered objects.
        return (new DefaultDslamDiscoveryFilterAdapter()).getDslamDevice(mo, topoapi);
    }

    public ManagedObject removeNodeAndInterface(ManagedObject mo, TopoAPI topoapi) throws UserTransactionException, NmsStorageException {
        // The cast requires mo to be a Node; any other type throws ClassCastException to the
        // caller.
        Node node = (Node)mo;
        String ipaddress = null;
        ManagedObject iface = null;
        LogMgr.DISCOVERYUSER.log("Removed node " + node.getName(), 1);
        Vector ipaddrs = node.getIpaddrs();

        for(int i = 0; i < ipaddrs.size(); ++i) {
            ipaddress = (String)ipaddrs.elementAt(i);

            // The try sits inside the loop so one failing address is logged and the remaining
            // addresses are still processed.
            try {
                iface = topoapi.getInterface(ipaddress);
                if (iface != null) {
                    // The object returned by lock is what gets deleted, so deletion works on the
                    // locked copy.
                    topoapi.deleteObject(topoapi.lock(iface, 3, this.lock_timeout), false, true);
                    LogMgr.DISCOVERYUSER.log("Removed interface " + ipaddress + " of node " + node.getName(), 1);
                }
            } catch (Exception e) {
                LogMgr.DISCOVERYUSER.fail("Exception while deleting interface " + ipaddress + " of node " + node.getName(), e);
            }
        }

        // Returns null after removing interfaces; the node itself is not deleted here.
        return null;
    }

    public void removeAllInterfacesNotBelongtoNode(SnmpNode snmpnode, TopoAPI topoapi) throws UserTransactionException, NmsStorageException {
        LogMgr.DISCOVERYUSER.log(snmpnode.getSysOID(), 1);
        LogMgr.DISCOVERYUSER.log("removeAllInterfacesNotBelongtoNode", 1);
        String ipaddress = null;
        String interfacename = null;
        ManagedObject mo = null;
        ManagedObject lockedInterface = null;
        Vector ipaddrs = snmpnode.getIpaddrs();

        for(int i = 0; i < ipaddrs.size(); ++i) {
            ipaddress = (String)ipaddrs.elementAt(i);
            LogMgr.DISCOVERYUSER.log("IP Address:" + ipaddress, 1);

            try {
                mo = topoapi.getInterface(ipaddress);
                LogMgr.DISCOVERYUSER.log("Interface:" + (mo != null ? mo.getName() : null), 1);
                if (mo != null) {
                    LogMgr.DISCOVERYUSER.log("Interface Parent Node: " + ((IpAddress)mo).getParentNode(), 1);
                    LogMgr.DISCOVERYUSER.log("Node IP Address: " + snmpnode.getIpAddress(), 1);
                    interfacename = mo.getName();
                    // the interface name carries a 3-character prefix before the IP address
                    if (!interfacename.substring(3, interfacename.length()).equals(snmpnode.getIpAddress())) {
                        lockedInterface = topoapi.lock(mo, 3, this.lock_timeout);
                        topoapi.deleteObject(lockedInterface, false, true);
                        LogMgr.DISCOVERYUSER.log("Removed interface " + ipaddress + " of node " + snmpnode.getName(), 1);
                        // The parent network is read from the locked interface after its deletion.
                        // That network is then locked and deleted too, so each removed interface
                        // also takes its network with it.
                        Network net = topoapi.getNet(((IpAddress)lockedInterface).getParentNet());
                        topoapi.deleteObject(topoapi.lock(net, 3, this.lock_timeout), false, true);
                        LogMgr.DISCOVERYUSER.log("Removed Network " + net.getName() + " of node " + snmpnode.getName(), 1);
                    }
                }
            } catch (Exception e) {
                LogMgr.DISCOVERYUSER.fail("Exception while deleting interface " + ipaddress + " of node " + snmpnode.getName(), e);
            }
        }

    }
}
