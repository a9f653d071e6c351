package com.adventnet.management.snmp;

import static org.junit.Assert.*;

import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.io.File;
import java.io.FileWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Traps and informs from Debian's snmp tools, received and named by the management server's trap
 * filter from a MIB, and an inform answered.
 */
public class SnmpEventFilterTest
{
    private static File dir;

    @BeforeClass
    public static void makeDir() throws Exception
    {
        dir = File.createTempFile("snmptraps", "");
        dir.delete();
        dir.mkdirs();
    }

    @Test
    public void trapsAndInforms() throws Exception
    {
        // Bound to loopback on port 0, so the system picks a free port that only local senders can
        // reach.
        DatagramSocket sock = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // receive() below throws after 10 s instead of hanging when no datagram arrives.
        sock.setSoTimeout(10000);
        String to = "127.0.0.1:" + sock.getLocalPort();
        new ProcessBuilder(new String[] { "snmptrap", "-v2c", "-c", "traps", to, "", ".1.3.6.1.6.3.1.1.5.3",
                ".1.3.6.1.2.1.2.2.1.1.2", "i", "2" }).start().waitFor();
        // A datagram longer than 4096 bytes would be cut short here and fail to decode.
        DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
        sock.receive(p);
        // Only the received length is copied, so the decoder sees exactly one datagram and none of
        // the buffer's spare bytes.
        byte[] data = new byte[p.getLength()];
        System.arraycopy(p.getData(), 0, data, 0, data.length);
        SnmpPDU trap = new Snmp3Message(data, SnmpAPI.getSecurityProvider()).getPDU();
        // The sender's host and port are put on the decoded PDU before it goes to the filter.
        UDPProtocolOptions opt = new UDPProtocolOptions();
        opt.setRemoteHost(p.getAddress().getHostAddress());
        opt.setRemotePort(p.getPort());
        trap.setProtocolOptions(opt);
        // -v2c goes on the wire as version 1; SNMPv1 would be 0.
        assertEquals(1, trap.getVersion());
        assertEquals("traps", trap.getCommunity());

        // the management server's filter names the notification from the MIB (linkDown)
        File mib = new File(dir, "TEST-MIB");
        FileWriter w = new FileWriter(mib);
        // Worked OIDs: snmpTraps is 1.3.6.1.6.3.1.1.5, so linkDown is the trap's
        // 1.3.6.1.6.3.1.1.5.3; ifIndex is interfaces.2.1.1 = 1.3.6.1.2.1.2.2.1.1, so the varbind's
        // trailing .2 is its instance.
        w.write("TEST-MIB DEFINITIONS ::= BEGIN\nIMPORTS mib-2 FROM SNMPv2-SMI;\n"
                + "snmpTraps OBJECT IDENTIFIER ::= { iso org(3) dod(6) internet(1) snmpV2(6) 3 1 1 5 }\n"
                + "linkDown NOTIFICATION-TYPE OBJECTS { ifIndex } STATUS current DESCRIPTION \"A link went down.\" ::= { snmpTraps 3 }\n"
                + "ifTable OBJECT-TYPE SYNTAX SEQUENCE OF IfEntry MAX-ACCESS not-accessible STATUS current DESCRIPTION \"t\" ::= { interfaces 2 }\n"
                + "ifEntry OBJECT-TYPE SYNTAX IfEntry MAX-ACCESS not-accessible STATUS current DESCRIPTION \"e\" INDEX { ifIndex } ::= { ifTable 1 }\n"
                + "IfEntry ::= SEQUENCE { ifIndex INTEGER }\n"
                + "ifIndex OBJECT-TYPE SYNTAX INTEGER (1..2147483647) MAX-ACCESS read-only STATUS current DESCRIPTION \"i\" ::= { ifEntry 1 }\n"
                + "END\n");
        w.close();
        // The MIB has to be loaded before filterEvent, or the trap cannot be named linkDown.
        new SnmpTarget().loadMibs("\"" + mib.getPath() + "\"");
        SnmpEvent ev = (SnmpEvent)new SnmpEventFilter().filterEvent(trap);
        assertEquals("linkDown", ev.getUserProperty("NotificationDefinition"));
        assertEquals("A link went down.", ev.getUserProperty("Message"));
        assertEquals("2", ev.getUserProperty("ifIndex"));
        // A second SnmpTarget is used here, so the test depends on MIBs loaded through the first
        // one being seen by this one.
        MibOperations ops = new SnmpTarget().getMibOperations();
        MibNode col = ops.getMibNode(new SnmpOID(".1.3.6.1.2.1.2.2.1.1.2"));
        assertTrue(col.isTableColumn());
        // The instance string is what is left after the column OID: ".1.3.6.1.2.1.2.2.1.1" + ".2"
        // gives "2".
        assertEquals("2", ops.getInstanceString(new SnmpOID(".1.3.6.1.2.1.2.2.1.1.2")));

        // an inform is answered with a response from the same decoded message
        Process inform = new ProcessBuilder(new String[] { "snmpinform", "-v2c", "-c", "traps", "-t", "3", "-r", "0",
                to, "", ".1.3.6.1.6.3.1.1.5.1" }).start();
        sock.receive(p);
        data = new byte[p.getLength()];
        System.arraycopy(p.getData(), 0, data, 0, data.length);
        SnmpPDU req = new Snmp3Message(data, SnmpAPI.getSecurityProvider()).getPDU();
        // The inform must be the only datagram after the trap; anything else arriving first fails
        // here.
        assertEquals(-90, req.getCommand());
        SnmpPDU ack = req.copy();
        ack.setCommand((byte)-94);
        ack.getEncodedLength(null);
        sock.send(new DatagramPacket(ack.getData(), ack.getData().length, p.getAddress(), p.getPort()));
        // With -t 3 -r 0, snmpinform waits 3 s with no retry and exits 0 only if it accepted the
        // reply sent above.
        assertEquals(0, inform.waitFor());
        sock.close();
    }
}
