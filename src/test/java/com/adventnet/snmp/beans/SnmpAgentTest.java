package com.adventnet.snmp.beans;

import static org.junit.Assert.*;

import com.adventnet.management.snmp.SnmpEvent;
import com.adventnet.management.snmp.SnmpEventFilter;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The SNMP beans against Debian's snmpd, started on a free port on 127.0.0.1 (communities public
 * and private, v3 users bob without and alice with SHA/AES security): gets, walks, sets and their
 * errors, v3, the poller's asynchronous requests, trap and inform reception through the management
 * server's trap filter, and MIB lookups.
 */
public class SnmpAgentTest
{
    private static Process snmpd;
    private static int port;
    private static File dir;

    @BeforeClass
    public static void startAgent() throws Exception
    {
        DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        port = s.getLocalPort();
        s.close();
        dir = File.createTempFile("snmpd", "");
        dir.delete();
        dir.mkdirs();
        FileWriter w = new FileWriter(new File(dir, "snmpd.conf"));
        w.write("rocommunity public 127.0.0.1\nrwcommunity private 127.0.0.1\nsysLocation lab\n"
                + "createUser alice SHA alicepass123 AES alicepass123\ncreateUser bob\n"
                + "rouser alice priv\nrouser bob noauth\n");
        w.close();
        ProcessBuilder pb = new ProcessBuilder(new String[] { "snmpd", "-f", "-Lf", new File(dir, "log").getPath(), "-C",
                "-c", new File(dir, "snmpd.conf").getPath(), "udp:127.0.0.1:" + port });
        pb.environment().put("SNMP_PERSISTENT_DIR", dir.getPath());
        snmpd = pb.start();
        SnmpTarget t = target(1);
        for (int i = 0; i < 50 && t.snmpGet() == null; i++)
            Thread.sleep(100);
    }

    @AfterClass
    public static void stopAgent() throws Exception
    {
        snmpd.destroy();
        snmpd.waitFor();
    }

    private static SnmpTarget target(int version)
    {
        SnmpTarget t = new SnmpTarget();
        t.setTargetHost("127.0.0.1");
        t.setTargetPort(port);
        t.setSnmpVersion(version);
        t.setTimeoutInMilliSec(1000);
        t.setObjectID("1.1.0");
        return t;
    }

    @Test
    public void pingWalkAndSet() throws Exception
    {
        // the system group as the topology's node ping reads it (relative to mib-2)
        SnmpTarget t = target(0);
        t.setSnmpOIDList(new SnmpOID[] { new SnmpOID("1.1.0"), new SnmpOID("1.2.0"), new SnmpOID("1.6.0") });
        String[] sys = t.snmpGetList();
        assertTrue(sys[0].length() > 0);
        assertEquals(".1.3.6.1.4.1.8072.3.2.10", sys[1]);
        assertEquals("lab", sys[2]);
        t.setCommunity("wrong");
        assertNull(t.snmpGet());

        // ifIndex and ifDescr walked in step, one row an interface (lo is one of them)
        t = target(0);
        t.setObjectIDList(new String[] { ".1.3.6.1.2.1.2.2.1.1", ".1.3.6.1.2.1.2.2.1.2" });
        String[][] rows = t.snmpGetAllList();
        assertNull(t.getErrorString());
        boolean lo = false;
        for (int i = 0; i < rows.length; i++)
            lo |= rows[i][1].equals("lo");
        assertTrue(lo);

        // sysLocation is set in the configuration: the agent refuses to change it
        t = target(1);
        t.setCommunity("private");
        t.setObjectID("1.6.0");
        assertNull(t.snmpSetVariable(new SnmpString("elsewhere")));
        assertEquals(17, t.getErrorCode());

        // nobody answers: a timeout
        t.setTargetPort(1);
        assertNull(t.snmpGet());
        assertEquals(21, t.getErrorCode());
    }

    @Test
    public void v3Users() throws Exception
    {
        SnmpTarget t = target(3);
        t.setPrincipal("bob");
        assertNotNull(t.snmpGet());
        t.setObjectID("1.3.0");
        t.setPrincipal("alice");
        t.getSecurityProvider().addUser(new USMUserEntry("alice", "SHA", "alicepass123", "AES", "alicepass123"));
        assertTrue(t.snmpGetVariable().getType() == 67);
        t.setPrincipal("carol");
        assertNull(t.snmpGet());
        assertNotNull(t.getErrorString());
    }

    @Test
    public void asynchronousGet() throws Exception
    {
        SnmpRequestServer rs = new SnmpRequestServer();
        rs.setTargetHost("127.0.0.1");
        rs.setTargetPort(port);
        rs.setSendTimeoutEvents(true);
        rs.setObjectIDList(new String[] { ".1.3.6.1.2.1.1.5.0", ".1.3.6.1.2.1.1.3.0" });
        final ResultEvent[] got = new ResultEvent[1];
        rs.addResultListener(new ResultListener() {
            public void setResult(ResultEvent re)
            {
                synchronized (got)
                {
                    got[0] = re;
                    got.notifyAll();
                }
            }
            public void setStringResult(String s) { }
            public void setNumericResult(long l) { }
        });
        int id = rs.sendGetRequestList();
        synchronized (got)
        {
            if (got[0] == null)
                got.wait(5000);
        }
        assertEquals(id, got[0].getRequestID());
        assertTrue(got[0].isSuccess());
        SnmpPDU pdu = (SnmpPDU)got[0].getResponse();
        assertEquals(67, pdu.getVariable(1).getType());
    }

    @Test
    public void trapsAndInforms() throws Exception
    {
        DatagramSocket sock = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        sock.setSoTimeout(10000);
        String to = "127.0.0.1:" + sock.getLocalPort();
        new ProcessBuilder(new String[] { "snmptrap", "-v2c", "-c", "traps", to, "", ".1.3.6.1.6.3.1.1.5.3",
                ".1.3.6.1.2.1.2.2.1.1.2", "i", "2" }).start().waitFor();
        DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
        sock.receive(p);
        byte[] data = new byte[p.getLength()];
        System.arraycopy(p.getData(), 0, data, 0, data.length);
        SnmpPDU trap = new Snmp3Message(data, SnmpAPI.getSecurityProvider()).getPDU();
        UDPProtocolOptions opt = new UDPProtocolOptions();
        opt.setRemoteHost(p.getAddress().getHostAddress());
        opt.setRemotePort(p.getPort());
        trap.setProtocolOptions(opt);
        assertEquals(1, trap.getVersion());
        assertEquals("traps", trap.getCommunity());

        // the management server's filter names the notification from the MIB (linkDown)
        File mib = new File(dir, "TEST-MIB");
        FileWriter w = new FileWriter(mib);
        w.write("TEST-MIB DEFINITIONS ::= BEGIN\nIMPORTS mib-2 FROM SNMPv2-SMI;\n"
                + "snmpTraps OBJECT IDENTIFIER ::= { iso org(3) dod(6) internet(1) snmpV2(6) 3 1 1 5 }\n"
                + "linkDown NOTIFICATION-TYPE OBJECTS { ifIndex } STATUS current DESCRIPTION \"A link went down.\" ::= { snmpTraps 3 }\n"
                + "ifTable OBJECT-TYPE SYNTAX SEQUENCE OF IfEntry MAX-ACCESS not-accessible STATUS current DESCRIPTION \"t\" ::= { interfaces 2 }\n"
                + "ifEntry OBJECT-TYPE SYNTAX IfEntry MAX-ACCESS not-accessible STATUS current DESCRIPTION \"e\" INDEX { ifIndex } ::= { ifTable 1 }\n"
                + "IfEntry ::= SEQUENCE { ifIndex INTEGER }\n"
                + "ifIndex OBJECT-TYPE SYNTAX INTEGER (1..2147483647) MAX-ACCESS read-only STATUS current DESCRIPTION \"i\" ::= { ifEntry 1 }\n"
                + "END\n");
        w.close();
        new SnmpTarget().loadMibs("\"" + mib.getPath() + "\"");
        SnmpEvent ev = (SnmpEvent)new SnmpEventFilter().filterEvent(trap);
        assertEquals("linkDown", ev.getUserProperty("NotificationDefinition"));
        assertEquals("A link went down.", ev.getUserProperty("Message"));
        assertEquals("2", ev.getUserProperty("ifIndex"));
        MibOperations ops = new SnmpTarget().getMibOperations();
        MibNode col = ops.getMibNode(new SnmpOID(".1.3.6.1.2.1.2.2.1.1.2"));
        assertTrue(col.isTableColumn());
        assertEquals("2", ops.getInstanceString(new SnmpOID(".1.3.6.1.2.1.2.2.1.1.2")));

        // an inform is answered with a response from the same decoded message
        Process inform = new ProcessBuilder(new String[] { "snmpinform", "-v2c", "-c", "traps", "-t", "3", "-r", "0",
                to, "", ".1.3.6.1.6.3.1.1.5.1" }).start();
        sock.receive(p);
        data = new byte[p.getLength()];
        System.arraycopy(p.getData(), 0, data, 0, data.length);
        SnmpPDU req = new Snmp3Message(data, SnmpAPI.getSecurityProvider()).getPDU();
        assertEquals(-90, req.getCommand());
        SnmpPDU ack = req.copy();
        ack.setCommand((byte)-94);
        ack.getEncodedLength(null);
        sock.send(new DatagramPacket(ack.getData(), ack.getData().length, p.getAddress(), p.getPort()));
        assertEquals(0, inform.waitFor());
        sock.close();
    }
}
