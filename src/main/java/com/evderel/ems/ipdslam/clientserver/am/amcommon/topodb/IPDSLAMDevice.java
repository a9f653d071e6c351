package com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb;

import com.adventnet.nms.topodb.SnmpNode;
import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMConstants;

import java.util.Vector;

/**
 * A DSLAM chassis in the topology: an SNMP node with the device type code it was configured with
 * (IPDSLAMConstants.DeviceTypeConstants). The online type is the code of the sysOID the device
 * last reported, so the two differ while the device is a mismatch.
 */
public class IPDSLAMDevice extends SnmpNode {

    static {
        define(IPDSLAMDevice.class, "deviceType");
    }

    public IPDSLAMDevice() {
        // A new device stays UNSUPPORT until its type is configured.
        setDeviceType(IPDSLAMConstants.DeviceTypeConstants.UNSUPPORT);
    }

    public int getDeviceType() {
        return getInt("deviceType", IPDSLAMConstants.DeviceTypeConstants.UNSUPPORT);
    }

    public void setDeviceType(int deviceType) {
        set("deviceType", deviceType);
    }

    public int getOnlineDeviceType() {
        String oid = getSysOID();
        // With no sysOID reported yet, the online type is UNSUPPORT.
        if (oid == null) {
            return IPDSLAMConstants.DeviceTypeConstants.UNSUPPORT;
        }
        // Trimmed so surrounding whitespace in the reported OID does not change the lookup.
        return IPDSLAMConstants.DeviceTypeConstants.getDeviceType(oid.trim());
    }

    public void setIpaddrs(Vector ipaddrs) {
        setList("ipaddrs", ipaddrs);
    }

    public void setParentNets(Vector parentNets) {
        setList("parentNets", parentNets);
    }

    /**
     * childrenKeys must not be null.
     */
    public void setChildrenKeys(String[] childrenKeys) {
        Vector keys = new Vector();
        for (int i = 0; i < childrenKeys.length; i++) {
            keys.addElement(childrenKeys[i]);
        }
        setList("childrenKeys", keys);
    }

    /**
     * Replaces the stored list's contents in place; values must not be null, since Vector.addAll
     * throws on null.
     */
    private void setList(String name, Vector values) {
        Vector v = list(name);
        v.removeAllElements();
        v.addAll(values);
    }
}
