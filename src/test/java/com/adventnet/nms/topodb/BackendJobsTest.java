package com.adventnet.nms.topodb;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapLink;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startclient.ClientPanelsTest;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.util.CommonUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinition;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AMARemoteBackRestoreInterface;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AlarmDefinitionAPI;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.DslamPollAPI;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.RemoteAPIInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.RemoteException;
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
 * on a free port: discovery of the seed network into the topology (typed from the sysOID) and the
 * maps, the polls of the poll filters for the discovered node, a trap through the shipped parsers
 * to an event and an alert that a later trap clears, a PolledData collected and checked against
 * its threshold, which rearms, and the DSLAM services over RMI, their SNMP ping and ping included.
 */
public class BackendJobsTest
{
    static final String DB = "nmsjobstest";
    static File root;
    static Process be, snmpd;
    static int reg, trapPort, snmpPort, bePort;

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
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + ClientPanelsTest.port(), "seed.file", "SNMP_PORTS=\"161\"", "SNMP_PORTS=\"" + snmpPort + "\"",
                "seed.file", "SNMP_TIMEOUT=\"5\"", "SNMP_TIMEOUT=\"1\"");
        Files.write(new File(root, "snmpd.conf").toPath(), "rocommunity public 127.0.0.1\nrwcommunity private 127.0.0.1\nsysName jobshost\n".getBytes());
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
        c.createStatement().execute("INSERT INTO ThresholdObjects (name, kind, thresholdValue, rearmValue, severity, message, rearmMessage) "
                + "VALUES ('limitHigh', 'max', '90', '70', '1', 'limit high: $value', 'limit rearmed: $value')");
        c.close();

        be = ClientPanelsTest.start(root, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", root.getPath(), "NMS_BE_PORT", "" + (bePort = ClientPanelsTest.port()));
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
        assertEquals("net-snmp's sysOID is Linux in conf/discovery.filters", "Linux", node.getType());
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
        Vector symbols = map.getObjects("MapSymbol", p);
        Vector maps = new Vector();
        for (int i = 0; i < symbols.size(); i++) maps.addElement(((com.adventnet.nms.mapdb.MapSymbol) symbols.elementAt(i)).getMapName());
        assertTrue("in the map of the network it was discovered in: " + maps, maps.contains("127.0.0.0.netmap"));
        for (int i = 0; i < maps.size(); i++) assertTrue(maps.elementAt(i) + " exists", map.doesTheMapExist((String) maps.elementAt(i)));
        Properties link = new Properties();
        link.put("name", "net-node");
        link.put("source", "127.0.0.0");
        link.put("dest", "127.0.0.1");
        assertTrue(map.addLink("127.0.0.0.netmap", link));
        link.remove("dest");
        MapLink stored = (MapLink) map.getObjects("MapLink", link).elementAt(0);
        assertEquals("127.0.0.0.netmap\t127.0.0.1", stored.getProperties().getProperty("mapName") + "\t" + stored.getProperties().getProperty("dest"));
    }

    /** The poll filters of conf/pollingfilters.conf poll the discovered Linux node on its port and community, each poll with its own id. */
    @Test
    public void pollFiltersPollTheDiscoveredNode() throws Exception
    {
        PollAPI poll = (PollAPI) api("PollAPI");
        PolledData cpu = null;
        for (int i = 0; i < 90 && (cpu = poll.getPolledData("CPUUtilization\t127.0.0.1\t.1.3.6.1.4.1.2021.10.1.5")) == null; i++) Thread.sleep(1000);
        PolledData mem = poll.getPolledData("MemoryUtilization\t127.0.0.1\t.1.3.6.1.2.1.25.5.1.1.2");
        assertNotNull("CPU poll made", cpu);
        assertEquals(snmpPort + " public", cpu.getPort() + " " + cpu.getCommunity());
        assertEquals(snmpPort, mem.getPort());
        assertTrue(cpu.getId() + " " + mem.getId(), cpu.getId() > 0 && mem.getId() > 0 && cpu.getId() != mem.getId());
        String today = new java.text.SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date());
        Vector values = null;
        for (int i = 0; i < 60 && ((long[]) (values = poll.getCollectedData(mem.getKey(), today)).elementAt(1)).length == 0; i++) Thread.sleep(1000);
        assertTrue("memory of the processes collected", ((long[]) values.elementAt(1)).length > 0);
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

    static void set(String value) throws Exception
    {
        ProcessBuilder pb = new ProcessBuilder("/usr/bin/snmpset", "-v2c", "-c", "private", "127.0.0.1:" + snmpPort, ".1.3.6.1.2.1.92.1.1.1.0", "u", value);
        pb.environment().put("MIBS", "");
        assertEquals(0, pb.inheritIO().start().waitFor());
    }

    /** Waits until the value has been collected for the PolledData. */
    static void collected(PollAPI poll, PolledData pd, long value) throws Exception
    {
        String today = new java.text.SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date());
        for (int i = 0; i < 30; i++)
        {
            long[] values = (long[]) poll.getCollectedData(pd.getKey(), today).elementAt(1);
            if (values.length > 0 && values[values.length - 1] == value) return;
            Thread.sleep(500);
        }
        fail(value + " not collected");
    }

    /** A value over the threshold raises it; it stays until the value is under the rearm value, which clears it with the rearm message. */
    @Test
    public void aThresholdHoldsUntilTheValueIsBackUnderItsRearmValue() throws Exception
    {
        set("95");
        PolledData pd = new PolledData();
        pd.setName("limit");
        pd.setAgent("127.0.0.1");
        pd.setOid(".1.3.6.1.2.1.92.1.1.1.0");
        pd.setPort(snmpPort);
        pd.setPeriod(1);
        pd.setThreshold(true);
        Vector t = new Vector();
        t.addElement("limitHigh");
        pd.setThresholdNames(t);
        PollAPI poll = (PollAPI) api("PollAPI");
        poll.addPoll(pd);
        assertEquals("limit high: 95", waitFor("select text from Event where entity = '127.0.0.1_limit' and severity = 1"));
        set("80");
        collected(poll, pd, 80);
        assertEquals("still raised between the rearm value and the threshold", "1", sql("select count(*) from Event where entity = '127.0.0.1_limit'"));
        set("60");
        assertEquals("limit rearmed: 60", waitFor("select text from Event where entity = '127.0.0.1_limit' and severity = 5"));
        assertEquals("5", waitFor("select severity from Alert where entity = '127.0.0.1_limit' and severity = 5"));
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

    @Test
    public void aDeletedDslamAlarmDefinitionListIsGone() throws Exception
    {
        AlarmDefinitionAPI definitions = (AlarmDefinitionAPI) api("AlarmDefinitionAPI");
        AlarmDefinition ad = new AlarmDefinition();
        ad.setName("gone");
        ad.setVenderType(3);
        ad.setAlarmType(5);
        ad.setAlarmName("linkUp");
        definitions.addAlarmDefinition(ad);
        definitions.deleteAlarmDefinitionList("gone");
        assertTrue(definitions.isEmpty("gone"));
    }

    @Test
    public void theDslamRestoreOfABackupNotKeptFails() throws Exception
    {
        TopoAPI topo = (TopoAPI) api("TopoAPI");
        for (int i = 0; i < 90 && topo.getNode("127.0.0.1") == null; i++) Thread.sleep(1000);
        AMARemoteBackRestoreInterface ama = (AMARemoteBackRestoreInterface) api("AMARemoteBackRestoreInterface");
        assertFalse(ama.restore("127.0.0.1", "never.kept", null, "AMA1011"));
    }

    /** The DSLAM services' SNMP ping asks the node's agent on its port (one on a port without agent fails); their ping runs /bin/ping. */
    @Test
    public void theDslamChecksReachTheDevice() throws Exception
    {
        TopoAPI topo = (TopoAPI) api("TopoAPI");
        for (int i = 0; i < 90 && topo.getNode("127.0.0.1") == null; i++) Thread.sleep(1000);
        SnmpNode away = new SnmpNode("127.0.0.5", "255.255.255.0", null);
        away.setCommunity("public");
        away.setSnmpport(ClientPanelsTest.udpPort());
        topo.addObject(away);
        RemoteAPIInterface remote = (RemoteAPIInterface) api("RemoteAPIInterface");
        AMARemoteBackRestoreInterface backRestore = (AMARemoteBackRestoreInterface) api("AMARemoteBackRestoreInterface");
        assertTrue(remote.snmpping("127.0.0.1"));
        assertFalse(remote.snmpping("127.0.0.5"));
        assertTrue(backRestore.snmpping("127.0.0.1"));
        assertFalse(backRestore.snmpping("127.0.0.5"));
        Properties p = new Properties();
        p.put("IP", "127.0.0.1");
        String ping = remote.ping(p, 1);
        assertTrue(ping, ping.contains("1 received"));
    }

    /** A managed object deleted and added again under its name takes the status of its alerts again. */
    @Test
    public void anObjectAddedAgainTakesTheStatusOfItsAlerts() throws Exception
    {
        TopoAPI topo = (TopoAPI) api("TopoAPI");
        topo.addObject(new SnmpNode("127.0.0.9", "255.255.255.0", null));
        topo.deleteObject(topo.getNode("127.0.0.9"), true, true);
        topo.addObject(new SnmpNode("127.0.0.9", "255.255.255.0", null));
        criticalEvent("127.0.0.9", "127.0.0.9_again", "added again");
        int status = 0;
        for (int i = 0; i < 30 && (status = topo.getNode("127.0.0.9").getStatus()) != 1; i++) Thread.sleep(1000);
        assertEquals(1, status);
    }

    /** A critical event of the source, added through the EventAPI. */
    static void criticalEvent(String source, String entity, String text) throws Exception
    {
        Event e = new Event();
        e.setSource(source);
        e.setEntity(entity);
        e.setText(text);
        e.setSeverity(1);
        e.setCategory("Topology");
        e.setTime(System.currentTimeMillis());
        ((EventAPI) api("EventAPI")).addEvent(e);
    }

    /** The answer of the admin module to the command, sent as an FE does over the BE socket. */
    static Object admin(Socket s, String command) throws Exception
    {
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        DataInputStream in = new DataInputStream(s.getInputStream());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(command);
        byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU("ADMIN_ID", "1", bytes.toByteArray()));
        out.writeInt(pdu.length);
        out.write(pdu);
        while (true)
        {
            byte[] b = new byte[in.readInt()];
            in.readFully(b);
            NmsPDU answer = NmsPDU.deSerializeNmsPDU(b);
            if (!answer.id.equals("ADMIN_ID")) continue;
            DataInputStream data = new DataInputStream(new ByteArrayInputStream(answer.data));
            assertEquals(command, data.readUTF());
            byte[] o = new byte[data.readInt()];
            data.readFully(o);
            return CommonUtil.deSerializeObject(o);
        }
    }

    /** A connection to the BE socket, announced as an FE's. */
    static Socket fe() throws Exception
    {
        Socket s = new Socket("127.0.0.1", bePort);
        s.setSoTimeout(150000);
        Properties fe = new Properties();
        fe.put("FE_SERVER_TYPE", "PRIMARY");
        fe.put("HOSTNAME", "localhost");
        byte[] ready = NmsPDU.serializeNmsPDU(new NmsPDU("READY", "0", CommonUtil.serializeObject(fe)));
        new DataOutputStream(s.getOutputStream()).writeInt(ready.length);
        s.getOutputStream().write(ready);
        return s;
    }

    /** A resync whose event purge fails answers false, and the server takes requests again. */
    @Test
    public void aResyncWhoseEventPurgeFailsAnswersFalse() throws Exception
    {
        Socket s = fe();
        ClientPanelsTest.sql("RENAME TABLE " + DB + ".Event TO " + DB + ".EventAway");
        try
        {
            assertEquals(Boolean.FALSE, admin(s, "NE_RESYNC"));
        }
        finally
        {
            ClientPanelsTest.sql("RENAME TABLE " + DB + ".EventAway TO " + DB + ".Event");
        }
        assertNotNull(admin(s, "FAULT_DETAILS"));
        s.close();
    }

    /** A resync answers true, and the events logged before it are purged. */
    @Test
    public void aResyncPurgesTheEventsAndAnswersTrue() throws Exception
    {
        criticalEvent("127.0.0.1", "127.0.0.1_resync", "before the resync");
        assertNotNull(waitFor("select id from Event where entity = '127.0.0.1_resync'"));
        long before = System.currentTimeMillis();
        Socket s = fe();
        assertEquals(Boolean.TRUE, admin(s, "NE_RESYNC"));
        s.close();
        assertEquals("0", sql("select count(*) from Event where TTIME <= " + before));
    }

    static boolean free(int p)
    {
        try
        {
            new ServerSocket(p, 1, InetAddress.getByName("127.0.0.1")).close();
            new DatagramSocket(p, InetAddress.getByName("127.0.0.1")).close();
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    static File write(File f, String text) throws Exception
    {
        Files.write(f.toPath(), text.getBytes());
        f.setWritable(true, false);
        return f;
    }

    static String read(File f) throws Exception
    {
        return new String(Files.readAllBytes(f.toPath()));
    }

    /**
     * DSLAM backup, restore and firmware upgrade over the device's FTP (vsftpd, anonymous with
     * uploads) and TFTP (tftpd-hpa) on 127.0.0.1, at the ports 21 and 69 that the code uses.
     */
    @Test
    public void theDslamFileServicesBackUpAndRestoreTheDevice() throws Exception
    {
        assumeTrue(new File("/usr/sbin/vsftpd").exists() && new File("/usr/sbin/in.tftpd").exists() && free(21) && free(69));
        File dev = new File(root, "device");
        File cfg = new File(dev, "ftp/cfg:"), fw = new File(dev, "ftp/fw"), tftp = new File(dev, "tftp"), empty = new File(dev, "empty");
        File[] dirs = { cfg, fw, tftp, empty, root, dev, cfg.getParentFile() };
        for (int i = 0; i < dirs.length; i++)
        {
            dirs[i].mkdirs();
            dirs[i].setReadable(true, false);
            dirs[i].setExecutable(true, false);
            if (i < 3) dirs[i].setWritable(true, false);
        }
        File config = write(new File(cfg, "default.cfg"), "config 1");
        write(new File(cfg, "default.md5"), "md5 1");
        File amaConfig = write(new File(tftp, "ipdslam.cfg"), "ama config 1");
        File conf = write(new File(dev, "vsftpd.conf"), "listen=YES\nlisten_address=127.0.0.1\nlisten_port=21\nanonymous_enable=YES\nlocal_enable=NO\n"
                + "anon_root=" + dev + "/ftp\nwrite_enable=YES\nanon_upload_enable=YES\nanon_other_write_enable=YES\nallow_writeable_chroot=YES\n"
                + "secure_chroot_dir=" + empty + "\nseccomp_sandbox=NO\n");
        conf.setWritable(false, false);
        Process ftpd = new ProcessBuilder("/usr/sbin/vsftpd", conf.getPath()).redirectErrorStream(true).redirectOutput(new File(dev, "vsftpd.out")).start();
        Process tftpd = new ProcessBuilder("/usr/sbin/in.tftpd", "-L", "-a", "127.0.0.1:69", "-c", "-s", tftp.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dev, "tftpd.out")).start();
        try
        {
            for (int i = 0; i < 50 && free(21); i++) Thread.sleep(100);
            RemoteAPIInterface remote = (RemoteAPIInterface) api("RemoteAPIInterface");
            assertTrue(remote.backup("127.0.0.1", "jobs", "anonymous", "nms@", "MANUAL"));
            String[] kept = remote.getFiles("127.0.0.1");
            assertEquals(1, kept.length);
            write(config, "config changed");
            assertTrue(remote.restore("127.0.0.1", kept[0], "anonymous", "nms@"));
            assertEquals("config 1", read(config));
            try
            {
                remote.restore("127.0.0.1", "never.kept", "anonymous", "nms@");
                fail("restore of a backup that is not kept");
            }
            catch (RemoteException e)
            {
            }
            Properties p = new Properties();
            p.put("HOST", "127.0.0.1");
            p.put("Username", "anonymous");
            p.put("Password", "nms@");
            p.put("BackupPartition", "fw");
            p.put("Fwtype", "DAS-4192");
            assertTrue(remote.firmwareUpgrade(p, "image 2".getBytes()));
            assertEquals("image 2", read(new File(fw, "am0031.enc")));

            AMARemoteBackRestoreInterface ama = (AMARemoteBackRestoreInterface) api("AMARemoteBackRestoreInterface");
            assertTrue(ama.backup("127.0.0.1", "jobs.cfg", null, null, "AMA1011"));
            kept = ama.getFiles("127.0.0.1");
            assertTrue(kept[0], kept.length == 1 && kept[0].endsWith("_jobs.cfg"));
            write(amaConfig, "ama config changed");
            assertTrue(ama.restore("127.0.0.1", kept[0], null, "AMA1011"));
            assertEquals("ama config 1", read(amaConfig));
        }
        finally
        {
            ftpd.destroy();
            tftpd.destroy();
        }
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
