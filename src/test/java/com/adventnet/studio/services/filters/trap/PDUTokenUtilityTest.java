package com.adventnet.studio.services.filters.trap;

import static org.junit.Assert.*;

import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

/**
 * The PDU tokens that a generated trap filter reads: the trap OID of a real v2c trap from Debian's
 * snmptrap (the value of the snmpTrapOID.0 varbind).
 */
public class PDUTokenUtilityTest
{
    @Test
    public void trapOIDOfV2cTrap() throws Exception
    {
        // Binding port 0 on loopback picks a free port for the trap receiver.
        DatagramSocket sock = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // If no trap ever arrives, the test fails after ten seconds instead of blocking.
        sock.setSoTimeout(10000);
        // The empty argument leaves the uptime to snmptrap. The next OID is the trap OID, and the
        // rest is one integer varbind.
        new ProcessBuilder(new String[] { "snmptrap", "-v2c", "-c", "public", "127.0.0.1:" + sock.getLocalPort(), "",
                ".1.3.6.1.6.3.1.1.5.3", ".1.3.6.1.2.1.2.2.1.1.2", "i", "2" }).start().waitFor();
        DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
        sock.receive(p);
        sock.close();
        // Only the received length is copied, so the decoder sees none of the unused 4096-byte
        // buffer.
        byte[] data = new byte[p.getLength()];
        System.arraycopy(p.getData(), 0, data, 0, data.length);
        PDUTokenUtility tokens = new PDUTokenUtility();
        tokens.setSnmpPDU(new Snmp3Message(data, SnmpAPI.getSecurityProvider()).getPDU());
        assertEquals(".1.3.6.1.6.3.1.1.5.3", tokens.getTrapOID().toString());
    }
}
