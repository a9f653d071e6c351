package com.adventnet.nms.fe.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.startclient.ClientPanelsTest;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;

import java.io.File;
import java.rmi.Naming;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The map session's calls (MapSessionBean -> the FE's ThinMapAPI -> the BE's MapAPI) against a
 * running BE and FE: maps, containers, links and groups added, changed and deleted, and the
 * queries of the map objects and the managed objects they show.
 */
public class ThinMapAPITest {

    /**
     * Own database name, dropped before the start and at the end, so the servers never use NmsDB.
     */
    static final String DB = "thinmapapitest";
    static File beRoot, feRoot;
    static Process be, fe;
    static ThinMapAPI maps;

    @BeforeClass
    public static void startServers() throws Exception {
        // Separate free ports for the BE registry, the FE registry and the BE, so neither server
        // collides with a default install or the other.
        int reg = ClientPanelsTest.port();
        int feReg = ClientPanelsTest.port();
        int bePort = ClientPanelsTest.port();
        // Edits are (file, from, to) triples. Registry port, database, trap port and the two fixed
        // ports in NmsProcessesBE.conf are all moved to free ones.
        beRoot = ClientPanelsTest.root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + ClientPanelsTest.port(), "NmsProcessesBE.conf", "PORT 6969", "PORT " + ClientPanelsTest.port(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + ClientPanelsTest.port());
        // The FE needs only its own registry port; it names the same database as the BE.
        feRoot = ClientPanelsTest.root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + feReg, "database_params.conf", "/NmsDB?", "/" + DB + "?");
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        be = ClientPanelsTest.start(beRoot, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", beRoot.getPath(), "NMS_BE_PORT", "" + bePort);
        GenericBEAPI beApi = (GenericBEAPI) ClientPanelsTest.lookup("//127.0.0.1:" + reg + "/GenericBEAPI", be);
        // Waits at most 120 s for the BE and goes on even if it is not ready.
        for (int i = 0; i < 120 && !beApi.isReadyForConnection(); i++) Thread.sleep(1000);
        // Added through the BE before the FE starts, so mapnode1 exists for the custom map
        // criteria and for getPropertiesOfObject.
        Node n = new Node();
        n.setName("mapnode1");
        n.setIpAddress("127.0.0.21");
        n.setManaged(false);
        ((TopoAPI) Naming.lookup("//127.0.0.1:" + reg + "/TopoAPI")).addObject(n);
        fe = ClientPanelsTest.start(feRoot, "com.adventnet.nms.startnms.NmsMainFE", "BE_PORT", "" + bePort, "BE_HOST", "127.0.0.1", "BE_REGISTRY_PORT", "" + reg,
                "ROOT_DIR", feRoot.getPath(), "NMS_FE_PORT", "" + ClientPanelsTest.port(), "NMS_FE_SECONDARY_PORT", "" + ClientPanelsTest.port());
        // The FE binds ThinMapAPI in its own registry, feReg, not the BE's.
        maps = (ThinMapAPI) ClientPanelsTest.lookup("//127.0.0.1:" + feReg + "/ThinMapAPI", fe);
    }

    /**
     * Arguments are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
     */
    static Properties props(String... pairs) {
        Properties p = new Properties();
        for (int i = 0; i < pairs.length; i += 2) p.setProperty(pairs[i], pairs[i + 1]);
        return p;
    }

    @Test
    public void mapsAndTheirObjectsAreAddedChangedQueriedAndDeleted() throws Exception {
        assertTrue(maps.addMap("root", "t1.netmap", props("label", "T1")));
        // The fourth argument comes back as the map's mapType property.
        assertTrue(maps.addMap("root", "t2.netmap", props("label", "T2"), 3));
        assertEquals("3", ((MapDB) maps.getObject("root", "t2.netmap")).getProperties().getProperty("mapType"));
        // The criteria name=mapnode1 put a mapnode1 symbol on t3, and the last argument is stored
        // as subType.
        assertTrue(maps.addCustomMap("root", "t3.netmap", props("label", "T3"), props("name", "mapnode1"), 2));
        assertEquals("2", ((MapDB) maps.getObject("root", "t3.netmap")).getProperties().getProperty("subType"));
        assertEquals("[mapnode1]", maps.getSymbolNamesAssociatedWithObject("root", "t3.netmap", "mapnode1").toString());

        // The label comes from the first Properties and the site from the second; both end up
        // among the map's properties.
        assertTrue(maps.updateMap("root", "t1.netmap", props("label", "Tee one"), props("site", "lab 2")));
        Properties t1 = ((MapDB) maps.getObject("root", "t1.netmap")).getProperties();
        assertEquals("Tee one/lab 2", t1.getProperty("label") + "/" + t1.getProperty("site"));

        assertTrue(maps.addSymbol("root", "t1.netmap", props("name", "s1", "objName", "mapnode1", "label", "node")));
        assertTrue(maps.addContainer("root", "t1.netmap", props("name", "c1", "objName", "mapnode1", "label", "rack")));
        assertTrue(maps.addGroup("root", "t1.netmap", props("name", "g1", "label", "group")));
        assertTrue(maps.addLink("root", "t1.netmap", props("name", "l1", "source", "s1", "dest", "c1")));
        assertTrue(maps.updateContainer("root", "t1.netmap", props("name", "c1", "label", "rack 2")));
        assertTrue(maps.updateGroup("root", "t1.netmap", props("name", "g1", "label", "group 2")));
        assertTrue(maps.updateLink("root", "t1.netmap", props("name", "l1", "thickness", "3")));
        Properties link = maps.getLinkProperties("root", "t1.netmap", "l1");
        assertEquals("s1 c1 3", link.getProperty("source") + " " + link.getProperty("dest") + " " + link.getProperty("thickness"));
        Vector names = maps.getSymbolNamesAssociatedWithObject("root", "t1.netmap", "mapnode1");
        // Both the symbol and the container show mapnode1, so there are two names in no fixed
        // order.
        assertTrue(names.toString(), names.size() == 2 && names.contains("s1") && names.contains("c1"));
        Vector keys = maps.getObjectNamesWithProps("root", props("label", "rack 2"));
        // A key is the object name, a tab, then the map name.
        assertEquals("[c1\tt1.netmap]", keys.toString());
        Vector all = maps.getCompleteList("root");
        assertTrue(all.toString(), all.containsAll(java.util.Arrays.asList("s1\tt1.netmap", "c1\tt1.netmap", "g1\tt1.netmap", "l1\tt1.netmap", "mapnode1\tt3.netmap")));
        assertEquals("127.0.0.21", maps.getPropertiesOfObject("root", "mapnode1").getProperty("ipAddress"));

        // Deleting a symbol as a group fails and leaves s1, so deleteSymbol below still finds it.
        assertFalse("a symbol is no group", maps.deleteGroup("root", "t1.netmap", "s1"));
        // The link goes first, while its ends s1 and c1 still exist.
        assertTrue(maps.deleteLink("root", "t1.netmap", "l1"));
        assertTrue(maps.deleteContainer("root", "t1.netmap", "c1"));
        assertTrue(maps.deleteGroup("root", "t1.netmap", "g1"));
        assertTrue(maps.deleteSymbol("root", "t1.netmap", "s1"));
        assertNull(maps.getLinkProperties("root", "t1.netmap", "l1"));
        assertTrue(maps.getSymbolNamesAssociatedWithObject("root", "t1.netmap", "mapnode1").isEmpty());
        assertEquals("0", "" + maps.getObjectNamesWithProps("root", props("mapName", "t1.netmap")).size());
    }

    /** A map or an object that is not there: the calls answer false or null. */
    @Test
    public void missingMapsAndObjects() throws Exception {
        assertFalse(maps.addContainer("root", "none.netmap", props("name", "c9")));
        assertFalse(maps.updateMap("root", "none.netmap", props("label", "x"), props("site", "y")));
        assertFalse(maps.updateLink("root", "none.netmap", props("name", "l9")));
        assertFalse(maps.deleteSymbol("root", "none.netmap", "s9"));
        assertNull(maps.getObject("root", "none.netmap"));
        assertNull(maps.getPropertiesOfObject("root", "nosuchnode"));
        // A null property set is accepted for a new map; the second add of the same name is
        // refused.
        assertTrue(maps.addMap("root", "t9.netmap", null));
        assertFalse("the map exists", maps.addMap("root", "t9.netmap", null));
    }

    @AfterClass
    public static void stop() throws Exception {
        // The FE is stopped before the BE it depends on.
        if (fe != null) fe.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        ClientPanelsTest.delete(beRoot);
        ClientPanelsTest.delete(feRoot);
    }
}
