/*
 * Declares what a DSLAM discovery filter must supply: a way to resolve a discovered managed object
 * into its DSLAM device, the index lists for ADSL and Ethernet ports, and per-port property
 * filling for each port kind.
 */
package com.evderel.ems.ipdslam.server.common.test;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;
import com.evderel.ems.ipdslam.clientserver.ama.common.topodb.MiniDslamEthernetPort;
import com.evderel.ems.ipdslam.clientserver.ama.common.topodb.MiniDslamLinePort;

import java.util.Hashtable;

public abstract class AbstractDefaultDslamDiscoveryFilter {
    public AbstractDefaultDslamDiscoveryFilter() {
    }

    /**
     * Subclasses decide how a discovered object maps to its device using the topology API; this
     * class gives no implementation or shared state.
     */
    public abstract ManagedObject getDslamDevice(ManagedObject mo, TopoAPI topoapi);

    /**
     * Subclasses fill the supplied table with properties for one ADSL line port of the given
     * device.
     */
    public abstract void setAdslPortProperties(ManagedObject mo, IPDSLAMDevice device, MiniDslamLinePort linePort, Hashtable props);

    public abstract String[] getAdslPortIndices();

    public abstract void setEthernetPortProperties(ManagedObject mo, IPDSLAMDevice device, MiniDslamEthernetPort ethernetPort, Hashtable props);

    public abstract String[] getEthernetPortIndices();
}
