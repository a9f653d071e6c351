package com.adventnet.nms.eventdb;

import static org.junit.Assert.*;

import com.adventnet.nms.trap.SocketListener;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.sas.ProtocolDataUnit;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * The trap receiver of the event module (TrapInput's notifier, spooling through TrapStore) on a
 * free port of 127.0.0.1: a datagram reaches the listener of its port; the stop, with graceful
 * shut down (listeners kept), hands on no datagram of its own but still the traps spooled before it.
 */
public class CommonTrapNotifierTest
{
    @Test
    public void receivesUntilClosedAndTheStopIsNoTrap() throws Exception
    {
        int port = freePortUnderNewRoot();
        final Vector got = new Vector();
        CommonTrapNotifier ctn = new CommonTrapNotifier();
        ctn.setGraceShutDown(true);
        ctn.start();
        ctn.registerForTraps(new int[] { port }, new SocketListener()
        {
            public void receivedData(ProtocolDataUnit pdu)
            {
                got.addElement(new String(pdu.getData()));
            }
        });
        DatagramSocket out = new DatagramSocket();
        out.send(new DatagramPacket("trap".getBytes(), 4, InetAddress.getByName("127.0.0.1"), port));
        out.close();
        for (int i = 0; i < 100 && got.isEmpty(); i++) Thread.sleep(50);
        assertEquals("[trap]", got.toString());
        ctn.close();
        Thread.sleep(500);
        assertEquals("nothing from the stop", "[trap]", got.toString());
        assertFalse(ctn.alive());
    }

    /** Closed with graceful shut down while traps wait in the spool: they are still handed on, then it ends. */
    @Test
    public void aGracefulCloseHandsOnTheSpooledTraps() throws Exception
    {
        int port = freePortUnderNewRoot();
        final Vector got = new Vector();
        final Vector hold = new Vector();
        hold.addElement("first trap");
        CommonTrapNotifier ctn = new CommonTrapNotifier();
        ctn.setGraceShutDown(true);
        ctn.start();
        ctn.registerForTraps(new int[] { port }, new SocketListener()
        {
            public void receivedData(ProtocolDataUnit pdu)
            {
                got.addElement(new String(pdu.getData()));
                while (!hold.isEmpty())
                {
                    try
                    {
                        Thread.sleep(10);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
        });
        DatagramSocket out = new DatagramSocket();
        for (int i = 1; i <= 3; i++) out.send(new DatagramPacket(("trap" + i).getBytes(), 5, InetAddress.getByName("127.0.0.1"), port));
        out.close();
        for (int i = 0; i < 100 && got.isEmpty(); i++) Thread.sleep(50);
        Thread.sleep(500);
        ctn.close();
        hold.clear();
        ctn.join(5000);
        assertEquals("[trap1, trap2, trap3]", got.toString());
        assertFalse(ctn.alive());
    }

    /** A free UDP port of this machine, with the spool under a new root folder. */
    static int freePortUnderNewRoot() throws Exception
    {
        File root = Files.createTempDirectory("traprecv").toFile();
        PureUtils.rootDir = root.getPath() + File.separator;
        DatagramSocket s = new DatagramSocket(0);
        int port = s.getLocalPort();
        s.close();
        return port;
    }
}
