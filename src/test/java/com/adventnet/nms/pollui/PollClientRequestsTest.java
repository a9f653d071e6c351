package com.adventnet.nms.pollui;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startclient.ClientPanelsTest;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.startnms.MainSocketClientFE;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The poll requests of a client ("POLL_CLIENT") that its FE passes on to a running BE (child JVM,
 * poll module with ENABLE_SECURITY true, own ports and database), with Debian's snmpd on
 * 127.0.0.1 as the polled agent: the poll session of the BE adds, lists, shows and modifies
 * polled data, auditing each operation, and keeps the threshold objects of the panel's dialogs.
 */
public class PollClientRequestsTest
{
    static final String DB = "pollclienttest";
    static File root;
    static Process be, snmpd;
    static int reg, snmpPort;
    /**
     * in holds the PDUs the test sends as the client. out holds every PDU the FE session writes
     * back.
     */
    static Pipe client = new Pipe();
    static MainSocketSessionFE session;

    /** The client connection of the FE session, fed and read by the test. */
    static class Pipe implements SessionTransportProvider
    {
        LinkedBlockingQueue in = new LinkedBlockingQueue();
        LinkedBlockingQueue out = new LinkedBlockingQueue();
        public int open(String[] args) { return 0; }
        public byte[] read()
        {
            // This blocks until the test queues a PDU. An interrupt returns null instead of
            // throwing.
            try { return (byte[]) in.take(); } catch (InterruptedException e) { return null; }
        }
        /**
         * Each write is queued whole, so one answer() call takes exactly one PDU.
         */
        public int write(byte[] data, int length) { out.add(data); return length; }
        public int close() { return 0; }
    }

    @BeforeClass
    public static void start() throws Exception
    {
        // When snmpd is not installed, the whole class is skipped rather than failed.
        assumeTrue(new File("/usr/sbin/snmpd").exists());
        reg = ClientPanelsTest.port();
        snmpPort = ClientPanelsTest.udpPort();
        int bePort = ClientPanelsTest.port();
        // TRAP_PORT and port 6969 get free UDP ports, and 7050 gets a TCP port. The last
        // replacement gives PollMgr the args ENABLE_SECURITY true in place of NULL.
        root = ClientPanelsTest.root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + ClientPanelsTest.udpPort(), "NmsProcessesBE.conf", "PORT 6969", "PORT " + ClientPanelsTest.udpPort(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + ClientPanelsTest.port(), "NmsProcessesBE.conf", "poll.PollMgr\nARGS NULL", "poll.PollMgr\nARGS ENABLE_SECURITY true");
        Files.write(new File(root, "snmpd.conf").toPath(), "rocommunity public 127.0.0.1\n".getBytes());
        ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Ln", "-C", "-c", root + "/snmpd.conf", "udp:127.0.0.1:" + snmpPort);
        // An empty MIBS keeps snmpd from loading MIB modules by name at start.
        pb.environment().put("MIBS", "");
        snmpd = pb.redirectErrorStream(true).redirectOutput(new File(root, "snmpd.out")).start();
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        be = ClientPanelsTest.start(root, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", root.getPath(), "NMS_BE_PORT", "" + bePort);
        // This waits up to 120 s for "modules started" in out.txt. It fails at once if the BE
        // process exits first.
        for (int i = 0; i < 120 && !new String(Files.readAllBytes(new File(root, "out.txt").toPath())).contains("modules started"); i++)
        {
            assertTrue("BE runs", be.isAlive());
            Thread.sleep(1000);
        }
        // the FE's connection to the BE and the FE session of a client, whose user the FE names
        PureServerUtilsFE.clientSocketFE = new MainSocketClientFE("127.0.0.1", bePort, new Properties());
        session = new MainSocketSessionFE(client, "1", true);
        new Thread(session).start();
        // "root" is the user that the audit rows below must name.
        session.sendUserNameToBE("root");
    }

    @AfterClass
    public static void stop() throws Exception
    {
        // Each step is guarded, because @BeforeClass may have stopped early (for example when
        // snmpd is missing) and left these fields null.
        if (PureServerUtilsFE.clientSocketFE != null) PureServerUtilsFE.clientSocketFE.shutDown();
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (snmpd != null) snmpd.destroy();
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        ClientPanelsTest.delete(root);
    }

    /** Sends the request as CustomClient.sendBytes / sendOneString form it. */
    static void send(int type, String s, Properties props) throws Exception
    {
        // The frame is: int type, then the UTF string if given, then the length-prefixed
        // serialized properties if given. answer() expects the same id "POLL_CLIENT" and unique id
        // "7" back.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(b);
        out.writeInt(type);
        if (s != null) out.writeUTF(s);
        if (props != null)
        {
            byte[] p = CommonUtil.serializeProperties(props);
            out.writeInt(p.length);
            out.write(p);
        }
        client.in.add(NmsPDU.serializeNmsPDU(new NmsPDU("POLL_CLIENT", "7", b.toByteArray())));
    }

    /** The bytes of the next answer of the poll session, after its type. */
    static byte[] answer(int type) throws Exception
    {
        // This takes the next PDU, whatever request it answers, and waits at most 30 s. Answers
        // must therefore be read in the order they are sent. The tests read no answer for add,
        // modify or delete requests.
        byte[] pdu = (byte[]) client.out.poll(30, TimeUnit.SECONDS);
        assertNotNull("no answer " + type, pdu);
        NmsPDU p = NmsPDU.deSerializeNmsPDU(pdu);
        assertEquals("POLL_CLIENT", p.id);
        assertEquals("7", p.uniqueID);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(p.data));
        assertEquals(type, in.readInt());
        // After its type, the answer body is an int length followed by that many bytes.
        byte[] data = new byte[in.readInt()];
        in.readFully(data);
        return data;
    }

    static String sql(String query) throws Exception
    {
        // The audit row can be written after the answer arrives, so the query is retried up to 20
        // × 500 ms = 10 s. It returns the first column of the first row, or null if no row ever
        // appears.
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "");
        try
        {
            for (int i = 0; i < 20; i++)
            {
                ResultSet rs = c.createStatement().executeQuery(query);
                if (rs.next()) return rs.getString(1);
                Thread.sleep(500);
            }
            return null;
        }
        finally
        {
            c.close();
        }
    }

    @Test
    public void polledDataAddedByTheClientIsListedModifiedAuditedAndPolled() throws Exception
    {
        Properties pd = new Properties();
        pd.setProperty("name", "upTime");
        pd.setProperty("agent", "127.0.0.1");
        pd.setProperty("oid", ".1.3.6.1.2.1.1.3.0");
        pd.setProperty("community", "public");
        pd.setProperty("port", "" + snmpPort);
        pd.setProperty("period", "5");
        send(22, null, pd);
        Properties search = new Properties();
        search.setProperty("agent", "127.0.0.1");
        send(36, null, search);
        // A polled data key is its name, agent and OID, joined by tabs.
        String key = "upTime\t127.0.0.1\t.1.3.6.1.2.1.1.3.0";
        assertTrue(NmsUtil.deSerializeVector(answer(36)).contains(key));

        send(20, key, null);
        Properties shown = CommonUtil.deSerializeProperties(answer(20));
        assertEquals("" + snmpPort, shown.getProperty("port"));
        shown.setProperty("period", "7");
        // The string of a modify request is the user name it is audited under.
        send(21, "root", shown);
        send(20, key, null);
        assertEquals("7", CommonUtil.deSerializeProperties(answer(20)).getProperty("period"));

        // concat_ws joins the four columns with single spaces.
        assertEquals("root SUCCESS upTime@127.0.0.1 Performance", sql("select concat_ws(' ', userName, status, auditedObj, category) from AuthAuditExt where operation = 'Add Polling Units'"));
        assertNotNull(sql("select status from AuthAuditExt where operation = 'Modify Polling Units'"));

        PollAPI poll = (PollAPI) Naming.lookup("//127.0.0.1:" + reg + "/PollAPI");
        Vector values = null;
        // This gets today's collected values for the key, with the date in MM-dd-yyyy form.
        // Element 1 holds the values. The loop waits up to 30 s for the first one, after the
        // period was changed to 7 s.
        for (int i = 0; i < 30 && (values = poll.getCollectedData(key, new java.text.SimpleDateFormat("MM-dd-yyyy").format(new java.util.Date()))) != null
                && ((long[]) values.elementAt(1)).length == 0; i++) Thread.sleep(1000);
        assertTrue(((long[]) values.elementAt(1))[0] > 0);
    }

    /** The poll filters of conf/pollingfilters.conf add the CPU and memory polls of a new Linux SNMP node. */
    @Test
    public void pollFiltersAddTheUtilizationPollsOfANewLinuxNode() throws Exception
    {
        SnmpNode node = new SnmpNode();
        node.setName("127.0.0.9");
        node.setIpAddress("127.0.0.9");
        node.setType("Linux");
        // The node is unmanaged, yet the filters still add polled data for it on addObject.
        node.setManaged(false);
        ((TopoAPI) Naming.lookup("//127.0.0.1:" + reg + "/TopoAPI")).addObject(node);
        PollAPI poll = (PollAPI) Naming.lookup("//127.0.0.1:" + reg + "/PollAPI");
        // This waits up to 20 × 500 ms = 10 s for the filters to add the CPU poll.
        for (int i = 0; i < 20 && poll.getPolledData("CPUUtilization\t127.0.0.9\t.1.3.6.1.4.1.2021.10.1.5") == null; i++) Thread.sleep(500);
        assertTrue(poll.getPolledData("CPUUtilization\t127.0.0.9\t.1.3.6.1.4.1.2021.10.1.5").getIsMultiplePolledData());
        // The memory poll carries a period of 300 s.
        assertEquals(300, poll.getPolledData("MemoryUtilization\t127.0.0.9\t.1.3.6.1.2.1.25.5.1.1.2").getPeriod());
    }

    @Test
    public void thresholdDialogsOfThePanelKeepTheThresholdObjectsOfTheBE() throws Exception
    {
        Properties t = new Properties();
        t.setProperty("name", "cpuHigh");
        t.setProperty("kind", "max");
        t.setProperty("thresholdValue", "90");
        t.setProperty("severity", "2");
        send(StatsAdminPanel.ADD_THRESHOLD_OBJECT, null, t);
        t.setProperty("thresholdValue", "95");
        send(StatsAdminPanel.MODIFY_THRESHOLD_OBJECT, null, t);
        // A single object after add and modify shows that modify replaced it rather than adding a
        // second one.
        send(StatsAdminPanel.GET_THRESHOLD_OBJECTS, "ThresholdObjects", null);
        Vector all = NmsUtil.deSerializeVector(answer(StatsAdminPanel.GET_THRESHOLD_OBJECTS));
        assertEquals(1, all.size());
        assertEquals("95", ((ThresholdObject) all.elementAt(0)).getProperties().getProperty("thresholdValue"));
        // Delete is given the same properties, so afterwards the list is empty.
        send(StatsAdminPanel.DELETE_THRESHOLD_OBJECT, null, t);
        send(StatsAdminPanel.GET_THRESHOLD_OBJECTS, "ThresholdObjects", null);
        assertEquals(0, NmsUtil.deSerializeVector(answer(StatsAdminPanel.GET_THRESHOLD_OBJECTS)).size());
    }
}
