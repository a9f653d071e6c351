package com.adventnet.management.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.adventnet.management.Event;
import com.adventnet.management.ExceptionListener;
import com.adventnet.management.MSEventListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.client.ManagementClient;
import com.adventnet.management.client.xml.MCTableResult;
import com.adventnet.management.database.DBProperty;
import com.adventnet.management.ftp.FTPProperty;
import com.adventnet.management.snmp.SnmpEvent;
import com.adventnet.management.snmp.SnmpProperty;
import com.adventnet.management.tl1.TL1Event;
import com.adventnet.management.tl1.TL1Property;
import com.adventnet.nms.startclient.ClientPanelsTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Jobs of the XML request server tried through the code's own client (ManagementClient), with
 * Debian's snmpd on a free port of 127.0.0.1 as the SNMP peer.
 */
public class XmlServerJobsTest {

    static Process snmpd;
    static int snmpPort;
    static ManagementClient client;

    @BeforeClass
    public static void startServerAndPeer() throws Exception {
        File dir = Files.createTempDirectory("xmljobs").toFile();
        // Without an installed snmpd, snmpd stays null and the SNMP tests are skipped by
        // assumeTrue.
        if (new File("/usr/sbin/snmpd").exists()) {
            Files.write(new File(dir, "snmpd.conf").toPath(),
                    "rocommunity public 127.0.0.1\nrwcommunity private 127.0.0.1\nsysLocation lab\n".getBytes());
            DatagramSocket s = new DatagramSocket(0);
            snmpPort = s.getLocalPort();
            s.close();
            // -f keeps snmpd in the foreground so destroyForcibly stops it; -C with -c reads only
            // this conf file.
            ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Ln", "-C", "-c", dir + "/snmpd.conf", "udp:127.0.0.1:" + snmpPort);
            pb.environment().put("MIBS", "");
            snmpd = pb.redirectErrorStream(true).redirectOutput(new File(dir, "snmpd.out")).start();
            // snmpd gets 1 s to bind; nothing checks it is ready.
            Thread.sleep(1000);
        }
        int port = ClientPanelsTest.port();
        MSXmlProcessor.getInstance(new String[] {"-p", String.valueOf(port)}).start();
        client = ManagementClient.getInstance(new String[] {"TCP",
                "com.adventnet.management.mstransport.TcpClientTransportImpl", "127.0.0.1", String.valueOf(port)});
    }

    @AfterClass
    public static void stop() throws Exception {
        client.stop();
        // Waits up to 30 s for snmpd to end, so it does not outlive the tests.
        if (snmpd != null) snmpd.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
    }

    static SnmpProperty snmp(String... oids) {
        SnmpProperty p = new SnmpProperty();
        p.setTargetHost("127.0.0.1");
        p.setTargetPort(String.valueOf(snmpPort));
        p.setVersion("v2c");
        p.setObjectIDList(oids);
        return p;
    }

    @Test
    public void snmpGetAnswersTheValuesToTheClient() throws Exception {
        assumeTrue(snmpd != null);
        // "1.6.0" must reach the same object as .1.3.6.1.2.1.1.6.0, so short OIDs are read under
        // .1.3.6.1.2.1.
        ManagementServerResultEvent e = client.syncSend(snmp(".1.3.6.1.2.1.1.6.0", "1.6.0"));
        assertArrayEquals(e.getErrString(), new Object[] {"lab", "lab"}, (Object[]) e.getResult());
    }

    @Test
    public void snmpSetsTablesAndTrapsReachTheClient() throws Exception {
        assumeTrue(snmpd != null);
        // sysName and sysContact are not in snmpd.conf; net-snmp will not write objects set there,
        // such as sysLocation.
        SnmpProperty set = snmp(".1.3.6.1.2.1.1.5.0", "1.4.0");
        set.setOperationType(1);
        set.setValueList(new String[] {"router-7", "ops@example"});
        ManagementServerResultEvent e = client.syncSend(set);
        assertArrayEquals(e.getErrString(), new Object[] {"router-7", "ops@example"}, (Object[]) e.getResult());
        // The set's answer echoes the values, so they are read back to show they were stored.
        assertArrayEquals(new Object[] {"router-7", "ops@example"}, (Object[]) client.syncSend(snmp("1.5.0", "1.4.0")).getResult());
        // sysUpTime cannot be written: the agent's error comes back
        set = snmp("1.3.0");
        set.setOperationType(1);
        set.setValueList(new String[] {"5"});
        e = client.syncSend(set);
        // A refused set gives an error string and no result at all.
        assertTrue(String.valueOf(e.getErrString()), e.getErrString() != null && e.getResult() == null);

        // the interface table: its columns, then its rows, reach the component
        final Vector results = new Vector();
        // Columns 1 and 2 of the interface table, under .1.3.6.1.2.1.
        SnmpProperty table = snmp("2.2.1.1", "2.2.1.2");
        table.setOperationType(7);
        table.setComponent(new Answers(results));
        e = client.syncSend(table);
        // The synchronous answer only echoes the columns; the rows reach the component later,
        // hence the wait of up to 5 s for a second answer.
        assertArrayEquals(e.getErrString(), new Object[] {"2.2.1.1", "2.2.1.2"}, (Object[]) e.getResult());
        for (int i = 0; i < 50 && results.size() < 2; i++) Thread.sleep(100);
        MCTableResult rows = (MCTableResult) results.lastElement();
        assertEquals(1, rows.isEndOfTable);
        // Row 0 is taken to be the loopback interface, index 1, named "lo".
        assertEquals("1", rows.rowArray[0][0]);
        assertEquals("lo", rows.rowArray[0][1]);

        // a trap to the registered trap port comes back as an SnmpEvent
        DatagramSocket s = new DatagramSocket(0);
        int trapPort = s.getLocalPort();
        s.close();
        final Vector events = new Vector();
        SnmpProperty traps = snmp();
        traps.setTrapPort(String.valueOf(trapPort));
        traps.setComponent(new MSEventListener() {
            public void setEventResult(Property p, Object ev) {
                events.addElement(ev);
            }
        });
        assertNotNull(client.registerForNotification(traps));
        // Traps are UDP: one sent before the listener has bound is lost, hence the pause.
        Thread.sleep(500);
        assertEquals(0, new ProcessBuilder("snmptrap", "-v2c", "-c", "public", "127.0.0.1:" + trapPort, "",
                "1.3.6.1.6.3.1.1.5.3", "1.3.6.1.2.1.2.2.1.1.2", "i", "2").start().waitFor());
        for (int i = 0; i < 50 && events.isEmpty(); i++) Thread.sleep(100);
        // Exactly one event: a repeated delivery fails here too.
        assertTrue(events.toString(), events.size() == 1 && events.elementAt(0) instanceof SnmpEvent);
        // The trap is sent as 1.3.6.1... but Trapoid must come back with a leading dot.
        assertEquals(".1.3.6.1.6.3.1.1.5.3", ((Event) events.elementAt(0)).getProperties().get("Trapoid"));
        client.unregisterForNotification(traps);
    }

    @Test
    public void aDatabasePollAnswersAtItsIntervalUntilUnregistered() throws Exception {
        DBProperty p = new DBProperty();
        p.setDBDriver("org.mariadb.jdbc.Driver");
        p.setDBConnectionURL("jdbc:mariadb://127.0.0.1:3306/test?user=root");
        p.setDBSelectionStmnt("select 'up'");
        p.setDBColumn("1");
        // With the waits below, 300 ms means about 1500 / 300 = 5 polls; at least 3 are required,
        // leaving slack for startup.
        p.setPollInterval(300);
        Vector answers = new Vector();
        p.setComponent(new Answers(answers));
        client.registerClient(p);
        Thread.sleep(1500);
        client.unregisterClient(p);
        int polls = answers.size();
        assertTrue(answers.toString(), polls >= 3 && "up".equals(answers.firstElement()));
        Thread.sleep(700);
        // After unregistering, at most one more answer may arrive in 700 ms, from a poll already
        // running.
        assertTrue(answers.toString(), answers.size() <= polls + 1);
    }

    @Test
    public void theClientReadsTheMapItAsksFor() throws Exception {
        String xml = "<EventDescriptor><attributeDescriptors><protocolMap value=\"com.adventnet.management.snmp.SnmpEvent\"/>"
                + "<mcReqIDMap value=\"7\"/></attributeDescriptors></EventDescriptor>";
        Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
        // Each name is looked up as a child of attributeDescriptors, and its value attribute is
        // returned.
        assertEquals("com.adventnet.management.snmp.SnmpEvent", XmlParseUtil.getMCAttribute(root, "protocolMap"));
        assertEquals("7", XmlParseUtil.getMCAttribute(root, "mcReqIDMap"));
    }

    @Test
    public void anEmptyStringResultReadsAsEmpty() throws Exception {
        String xml = "<ResultDescriptor><attributeDescriptors><ResultValue><StringValue/></ResultValue></attributeDescriptors></ResultDescriptor>";
        Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
        // An empty StringValue must read as "", not null.
        assertEquals("", XmlParseUtil.getStringAttributes(root));
    }

    /** A TL1 element: answers each command with COMPLD under its CTAG, then sends an alarm. */
    static ServerSocket tl1Element(final Vector commands) throws Exception {
        final ServerSocket server = new ServerSocket(0);
        Thread t = new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    StringBuffer cmd = new StringBuffer();
                    int c;
                    while ((c = in.read()) >= 0) {
                        if (c != ';') {
                            cmd.append((char) c);
                            continue;
                        }
                        String[] f = cmd.toString().trim().split(":");
                        commands.addElement(cmd.toString().trim());
                        cmd.setLength(0);
                        // Response header: blank lines, then the element id NE1 and a timestamp.
                        String head = "\r\n\n   NE1 24-01-01 10:00:00\r\n";
                        out.write((head + "M  " + f[3] + " COMPLD\r\n   \"NE1:" + f[0] + "\"\r\n;").getBytes());
                        // After every command an autonomous alarm follows, which the event test
                        // waits for.
                        out.write((head + "*C 001 REPT ALM EQPT\r\n   \"CARD-1:CR,LOS\"\r\n;").getBytes());
                        out.flush();
                    }
                } catch (Exception e) {
                }
            }
        };
        // Daemon, so an element never connected to does not keep the JVM running.
        t.setDaemon(true);
        t.start();
        // The caller closes this socket; that ends the pending accept.
        return server;
    }

    static TL1Property tl1(String command, int port) {
        TL1Property p = new TL1Property();
        p.setTargetHost("127.0.0.1");
        p.setTargetPort(String.valueOf(port));
        p.setCommandCode(command);
        p.setTargetId("NE1");
        p.setTimeout(3);
        Hashtable conn = new Hashtable();
        conn.put("REMOTE_HOST", "127.0.0.1");
        conn.put("REMOTE_PORT", String.valueOf(port));
        // Host and port are given both on the property and as connection parameters.
        p.setConnectionParameters(conn);
        return p;
    }

    @Test
    public void tl1CommandsTablesAndEventsGoThroughTheSessionOfTheDevice() throws Exception {
        Vector commands = new Vector();
        ServerSocket element = tl1Element(commands);
        int port = element.getLocalPort();
        try {
            // The device session comes before the registration and the commands that use it.
            assertNotNull(client.establishSession(tl1(null, port)));
            final Vector events = new Vector();
            TL1Property register = tl1(null, port);
            register.setComponent(new MSEventListener() {
                public void setEventResult(Property p, Object e) {
                    events.addElement(e);
                }
            });
            assertNotNull(client.registerForNotification(register));

            ManagementServerResultEvent e = client.syncSend(tl1("RTRV-HDR", port));
            assertEquals(e.getErrString(), null, e.getErrString());
            assertTrue(String.valueOf(e.getResult()), String.valueOf(e.getResult()).indexOf("\"NE1:RTRV-HDR\"") != -1);

            TL1Property table = tl1("RTRV-EQPT", port);
            table.setOperationType(7);
            e = client.syncSend(table);
            assertEquals(e.getErrString(), null, e.getErrString());
            assertNotNull(e.getResult());
            // The last command sent is the table request; its CTAG field must be a real tag, not
            // -1.
            String ctag = ((String) commands.lastElement()).split(":")[3];
            assertTrue(commands.toString(), !ctag.equals("-1"));

            for (int i = 0; i < 50 && events.isEmpty(); i++) Thread.sleep(100);
            assertTrue(events.toString(), events.size() > 0 && events.elementAt(0) instanceof TL1Event);
            // OutputCode is the alarm's "REPT ALM EQPT" line.
            assertEquals("REPT ALM EQPT", ((Event) events.elementAt(0)).getProperties().get("OutputCode"));
        } finally {
            element.close();
        }
    }

    @Test
    public void ftpRunsTheListsOfTheRequestAndAnswersOnce() throws Exception {
        assumeTrue(new File("/usr/sbin/vsftpd").exists());
        File dir = Files.createTempDirectory("xmlftp").toFile();
        new File(dir, "pub").mkdir();
        new File(dir, "empty").mkdir();
        Files.write(new File(dir, "pub/a.txt").toPath(), "hello ftp\n".getBytes());
        // createTempDirectory makes an owner-only directory; the anonymous FTP user must be able
        // to enter it and read pub/a.txt.
        Files.setPosixFilePermissions(dir.toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
        Files.setPosixFilePermissions(new File(dir, "pub").toPath(), PosixFilePermissions.fromString("rwxr-xr-x"));
        Files.setPosixFilePermissions(new File(dir, "pub/a.txt").toPath(), PosixFilePermissions.fromString("rw-r--r--"));
        int port = ClientPanelsTest.port();
        Files.write(new File(dir, "vsftpd.conf").toPath(), ("listen=YES\nlisten_address=127.0.0.1\nlisten_port=" + port
                + "\nanonymous_enable=YES\nno_anon_password=YES\nanon_root=" + dir + "\nlocal_enable=NO\nwrite_enable=NO\n"
                + "background=NO\nseccomp_sandbox=NO\nsecure_chroot_dir=" + dir + "/empty\n").getBytes());
        Process vsftpd = new ProcessBuilder("/usr/sbin/vsftpd", dir + "/vsftpd.conf").redirectErrorStream(true)
                .redirectOutput(new File(dir, "vsftpd.out")).start();
        try {
            Thread.sleep(500);
            File got = new File(dir, "got.txt");
            FTPProperty ftp = new FTPProperty();
            ftp.setTargetHost("127.0.0.1");
            ftp.setTargetPort(port);
            ftp.setUserName("anonymous");
            ftp.setPassword("test@localhost");
            // The four lists go by index: entry 0 fetches a.txt in binary, entry 1 asks for a file
            // that does not exist.
            ftp.setCommandList(new String[] {"get", "get"});
            ftp.setSourceFileList(new String[] {"pub/a.txt", "pub/none.txt"});
            ftp.setDestinationFileList(new String[] {got.getPath(), new File(dir, "none.txt").getPath()});
            ftp.setModeList(new String[] {"binary", "ascii"});
            ManagementServerResultEvent e = client.syncSend(ftp);
            // One failed entry still gives no error string; the failure shows only in the result
            // table, keyed "0", "1".
            assertEquals(e.getErrString(), null, e.getErrString());
            Hashtable result = (Hashtable) e.getResult();
            assertEquals("Success", result.get("0"));
            assertTrue(result.toString(), !"Success".equals(result.get("1")));
            assertEquals("hello ftp\n", new String(Files.readAllBytes(got.toPath())));

            // a request without its mode list fails in the provider: one answer reaches the client
            final Vector answers = new Vector();
            ftp.setModeList(null);
            ftp.setComponent(new Answers(answers));
            client.registerClient(ftp);
            // After the first answer, 500 ms more are allowed so a second answer would be counted.
            for (int i = 0; i < 50 && answers.isEmpty(); i++) Thread.sleep(100);
            Thread.sleep(500);
            client.unregisterClient(ftp);
            assertEquals(answers.toString(), 1, answers.size());
        } finally {
            vsftpd.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }

    /**
     * Results, errors and exceptions all go into one Vector, in the order they arrive.
     */
    static class Answers implements ProtocolListener, ExceptionListener {
        Vector answers;
        Answers(Vector answers) { this.answers = answers; }
        public void setProtocolResult(Property p, Object r) { answers.addElement(r); }
        public void processError(Property p, int i, String error) { answers.addElement(error); }
        public void processError(Property p, Object error) { answers.addElement(error); }
        public void processException(Property p, Exception e) { answers.addElement(e); }
    }
}
