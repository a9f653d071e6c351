package com.adventnet.nms.topodb;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapLink;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.startclient.ClientPanelsTest;
import com.adventnet.nms.store.UserStorageAPI;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinition;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AlarmDefinitionAPI;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.DslamPollAPI;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The jobs of the running BE (child JVM, own ports and database) with Debian's snmpd on 127.0.0.1
 * on a free port: discovery of the seed network into the topology and the maps, a trap through
 * the parsers to an event and an alert that a later trap clears, a PolledData collected and
 * checked against its threshold, and the DSLAM services over RMI.
 */
public class BackendJobsTest
{
    static final String DB = "nmsjobstest";
    static File root;
    static Process be, snmpd;
    static int reg, trapPort, snmpPort;

    static Object api(String name) throws Exception
    {
        return ClientPanelsTest.lookup("//127.0.0.1:" + reg + "/" + name, be);
    }

    /** The first column of the first row, or null. */
    static String sql(String query) throws Exception
    {
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "");
        try
        {
            ResultSet rs = c.createStatement().executeQuery(query);
            return rs.next() ? rs.getString(1) : null;
        }
        catch (java.sql.SQLException e)
        {
            return null;
        }
        finally
        {
            c.close();
        }
    }

    static String waitFor(String query) throws Exception
    {
        String s = null;
        for (int i = 0; i < 90 && (s = sql(query)) == null; i++) Thread.sleep(1000);
        return s;
    }

    @BeforeClass
    public static void start() throws Exception
    {
        assumeTrue(new File("/usr/sbin/snmpd").exists() && new File("/usr/bin/snmptrap").exists());
        reg = ClientPanelsTest.port();
        trapPort = ClientPanelsTest.udpPort();
        snmpPort = ClientPanelsTest.udpPort();
        root = ClientPanelsTest.root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + trapPort, "NmsProcessesBE.conf", "PORT 6969", "PORT " + ClientPanelsTest.udpPort(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + ClientPanelsTest.port(), "seed.file", "SNMP_PORTS=\"161\"", "SNMP_PORTS=\"" + snmpPort + "\"");
        Files.write(new File(root, "conf/trap.parsers").toPath(), ("<?xml version=\"1.0\"?><TRAP_PARSERS>"
                + "<TRAP_PARSER name=\"down\" type=\"1\" trapOID=\".1.3.6.1.6.3.1.1.5.3\" textDefn=\"Interface $3 down\" severity=\"Critical\" category=\"Interface\" entity=\"$Agent-if$3\"/>"
                + "<TRAP_PARSER name=\"up\" type=\"1\" trapOID=\".1.3.6.1.6.3.1.1.5.4\" textDefn=\"Interface $3 up\" severity=\"Clear\" category=\"Interface\" entity=\"$Agent-if$3\"/>"
                + "</TRAP_PARSERS>").getBytes());
        Files.write(new File(root, "snmpd.conf").toPath(), "rocommunity public 127.0.0.1\nsysName jobshost\n".getBytes());
        ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Ln", "-C", "-c", root + "/snmpd.conf", "udp:127.0.0.1:" + snmpPort);
        pb.environment().put("MIBS", "");
        snmpd = pb.redirectErrorStream(true).redirectOutput(new File(root, "snmpd.out")).start();

        // the threshold of the polled data below: the poll module reads its thresholds at start
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        ClientPanelsTest.sql("CREATE DATABASE " + DB);
        String schema = new String(Files.readAllBytes(new File("conf/DatabaseSchema.conf").toPath()), "ISO-8859-1");
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "");
        c.createStatement().execute(schema.substring(schema.indexOf("create table ThresholdObjects"), schema.indexOf("EndCreateSchema", schema.indexOf("create table ThresholdObjects"))).replace('"', ' '));
        c.createStatement().execute("INSERT INTO ThresholdObjects (name, kind, thresholdValue, severity) VALUES ('upTimeHigh', 'max', '0', '2')");
        c.close();

        be = ClientPanelsTest.start(root, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", root.getPath(), "NMS_BE_PORT", "" + ClientPanelsTest.port());
        for (int i = 0; i < 120 && !new String(Files.readAllBytes(new File(root, "out.txt").toPath())).contains("modules started"); i++)
        {
            assertTrue("BE runs", be.isAlive());
            Thread.sleep(1000);
        }
    }

    @Test
    public void discoveryPutsTheSeedNodeIntoTheTopologyAndTheMaps() throws Exception
    {
        TopoAPI topo = (TopoAPI) api("TopoAPI");
        Node node = null;
        for (int i = 0; i < 90 && (node = topo.getNode("127.0.0.1")) == null; i++) Thread.sleep(1000);
        assertNotNull("node discovered", node);
        assertEquals("jobshost", node.getProperties().getProperty("sysName"));
        assertEquals("" + snmpPort, node.getProperties().getProperty("snmpport"));
        assertNotNull(topo.getNet("127.0.0.0"));
        node.setManaged(true);
        topo.updateObject(node);
        assertFalse("the licence stand-in refuses to manage it", topo.getNode("127.0.0.1").getManaged());
        Vector ifcs = topo.getInterfacesOfNode("127.0.0.1");
        for (int i = 0; i < ifcs.size(); i++)
        {
            String name = (String) ifcs.elementAt(i);
            assertTrue(name, name.startsWith("IF-"));
            assertEquals(name, topo.getInterfaceObjectKey(topo.getInterface(name).getIpAddress()));
        }
        MapAPI map = (MapAPI) api("MapAPI");
        assertTrue(map.doesTheMapExist("127.0.0.0.netmap"));
        Properties p = new Properties();
        p.put("objName", "127.0.0.0");
        assertEquals("ipnet.netmap", ((com.adventnet.nms.mapdb.MapSymbol) map.getObjects("MapSymbol", p).elementAt(0)).getMapName());
        p.put("objName", "127.0.0.1");
        assertFalse(map.getObjects("MapSymbol", p).isEmpty());
        Properties link = new Properties();
        link.put("name", "net-node");
        link.put("source", "127.0.0.0");
        link.put("dest", "127.0.0.1");
        assertTrue(map.addLink("127.0.0.0.netmap", link));
        link.remove("dest");
        MapLink stored = (MapLink) map.getObjects("MapLink", link).elementAt(0);
        assertEquals("127.0.0.0.netmap\t127.0.0.1", stored.getProperties().getProperty("mapName") + "\t" + stored.getProperties().getProperty("dest"));
    }

    /** The status poll of a managed node asks its agent (tester snmpping): clear when it answers. */
    @Test
    public void statusPollingAsksTheAgent() throws Exception
    {
        SnmpNode node = new SnmpNode("127.0.0.1", "255.255.255.252", null);
        node.setManaged(true);
        node.setTester("snmpping");
        node.setCommunity("public");
        node.setSnmpport(snmpPort);
        assertEquals(5, node.pollStatus());
        node.setSnmpport(ClientPanelsTest.udpPort());
        assertEquals(1, node.pollStatus());
    }

    static void trap(String oid) throws Exception
    {
        ProcessBuilder pb = new ProcessBuilder("/usr/bin/snmptrap", "-v2c", "-c", "public", "127.0.0.1:" + trapPort, "", oid, "1.3.6.1.2.1.2.2.1.1.2", "i", "2");
        pb.environment().put("MIBS", "");
        assertEquals(0, pb.inheritIO().start().waitFor());
    }

    @Test
    public void aTrapBecomesAnEventAndAnAlertThatTheNextTrapClears() throws Exception
    {
        trap("1.3.6.1.6.3.1.1.5.3");
        assertEquals("Interface 2 down", waitFor("select text from Event where entity = '127.0.0.1-if2' and severity = 1"));
        assertEquals("1", waitFor("select severity from Alert where entity = '127.0.0.1-if2'"));
        trap("1.3.6.1.6.3.1.1.5.4");
        assertEquals("5", waitFor("select severity from Alert where entity = '127.0.0.1-if2' and severity = 5"));
        assertEquals("2", sql("select count(*) from Event where entity = '127.0.0.1-if2'"));
    }

    @Test
    public void aPolledValueIsStoredAndCheckedAgainstItsThreshold() throws Exception
    {
        PolledData pd = new PolledData();
        pd.setName("upTime");
        pd.setAgent("127.0.0.1");
        pd.setOid(".1.3.6.1.2.1.1.3.0");
        pd.setCommunity("public");
        pd.setPort(snmpPort);
        pd.setPeriod(5);
        pd.setThreshold(true);
        Vector t = new Vector();
        t.addElement("upTimeHigh");
        pd.setThresholdNames(t);
        PollAPI poll = (PollAPI) api("PollAPI");
        poll.addPoll(pd);
        assertNotNull(poll.getPolledData(pd.getKey()));
        assertEquals("2", waitFor("select severity from Event where category = 'Threshold' and entity = '127.0.0.1_upTime'"));
        Vector values = null;
        for (int i = 0; i < 30 && (values = poll.getCollectedData(pd.getKey(), new java.text.SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date()))) != null
                && ((long[]) values.elementAt(1)).length == 0; i++) Thread.sleep(1000);
        assertTrue(((long[]) values.elementAt(1))[0] > 0);
    }

    @Test
    public void theDslamServicesAnswerOverRmi() throws Exception
    {
        DslamPollAPI dpoll = (DslamPollAPI) api("DslamPollAPI");
        dpoll.setPollInterval(7);
        assertEquals(7, dpoll.getPollInterval());
        AlarmDefinition ad = new AlarmDefinition();
        ad.setName("jobs");
        ad.setVenderType(3);
        ad.setAlarmType(4);
        ad.setAlarmName("linkDown");
        ((AlarmDefinitionAPI) api("AlarmDefinitionAPI")).addAlarmDefinition(ad);
        assertFalse(((AlarmDefinitionAPI) api("AlarmDefinitionAPI")).isEmpty("jobs"));
        Vector stored = ((UserStorageAPI) api("UserStorageAPI")).getObjects("AlarmDefinition", null);
        assertEquals("linkDown", ((AlarmDefinition) stored.elementAt(0)).getAlarmName());
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (snmpd != null) snmpd.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (root == null) return;
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        ClientPanelsTest.delete(root);
    }
}
