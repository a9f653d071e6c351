package com.adventnet.nms.store.relational;

import static org.junit.Assert.*;

import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.topodb.SnmpNode;

import java.util.Properties;

import org.junit.Test;

public class TopoStoreTest
{
    @Test
    public void objectsGoToTheirTablesAndComeBack() throws Exception
    {
        BackendDBTest.db();
        CommonToRelational store = new CommonToRelational("topodb", "ManagedObject", "classname", "TOPOUSERPROPS");
        SnmpNode node = new SnmpNode("10.9.0.1", "255.255.255.0", null);
        node.setSysDescr("lab switch");
        node.getIpaddrs().addElement("10.9.0.1");
        node.getIpaddrs().addElement("10.9.1.1");
        Properties extra = new Properties();
        extra.put("site", "north");
        node.setProperties(extra);
        store.addObject(node);
        store.addObject(new Network("10.9.0.0", "255.255.255.0", null));

        SnmpNode back = (SnmpNode) store.getObject("10.9.0.1");
        assertEquals("lab switch", back.getProperties().getProperty("sysDescr"));
        assertEquals(2, back.getIpaddrs().size());
        assertEquals("north", back.getProperties().getProperty("site"));
        assertTrue(store.getObject("10.9.0.0") instanceof Network);

        Properties p = new Properties();
        p.put("sysDescr", "*switch");
        p.put("site", "north");
        assertEquals(1, store.getObjectNamesWithProps(p).size());
        p.put("site", "south");
        assertEquals(0, store.getObjectNamesWithProps(p).size());

        back.setSysDescr("router");
        extra.put("site", "south");
        back.setProperties(extra);
        store.updateObject(back);
        assertEquals(0, store.getObjectNamesWithProps(p).size());
        p.put("sysDescr", "rout*");
        assertEquals(1, store.getObjectNamesWithProps(p).size());

        store.deleteObject(back);
        assertNull(store.getObject("10.9.0.1"));
        Properties ours = new Properties();
        ours.put("name", "10.9.*");
        assertEquals(java.util.Arrays.asList(new String[] { "10.9.0.0" }), store.getObjectNamesWithProps(ours));
    }
}
