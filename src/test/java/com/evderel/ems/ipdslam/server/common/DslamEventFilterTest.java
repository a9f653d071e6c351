package com.evderel.ems.ipdslam.server.common;

import static org.junit.Assert.assertEquals;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.MapLocation;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.junit.Test;

public class DslamEventFilterTest {

    @Test
    public void topologyEventOfADeviceGetsItsLocationAndName() {
        IPDSLAMDevice device = new IPDSLAMDevice();
        device.setName("10.0.0.5");
        device.setDisplayName("dslam-5");
        device.setParentKey("rootlocation");
        MapLocation root = new MapLocation();
        root.setName("rootlocation");
        root.setDisplayName("Location Map");
        final Hashtable objects = new Hashtable();
        objects.put(device.getName(), device);
        objects.put(root.getName(), root);
        // Only getByName answers, from the table of the device and the root location; every other
        // TopoAPI call gets null.
        NmsUtil.setAPI("TopoAPI", ASKEYModuleBETest.fake(TopoAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return m.getName().equals("getByName") ? objects.get(a[0]) : null;
            }
        }));
        Event event = new Event();
        event.setCategory("Topology");
        // The source is the device name, which the filter looks up to find its parent and display
        // name.
        event.setSource("10.0.0.5");
        event = new DslamEventFilter().filter(event);
        // Location is the parent key, not the parent's display name, and the same key fills the
        // webNMS property.
        assertEquals("rootlocation", event.getUserProperty("Location"));
        assertEquals("dslam-5", event.getUserProperty("NEName"));
        assertEquals("rootlocation", event.getProperties().getProperty("webNMS"));
    }
}
