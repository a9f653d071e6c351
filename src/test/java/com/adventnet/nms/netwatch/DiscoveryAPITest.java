package com.adventnet.nms.netwatch;

import static org.junit.Assert.*;

import com.adventnet.nms.topodb.DHCPNodeHandler;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SnmpAsyncPing;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class DiscoveryAPITest
{
    /**
     * The discovery thread adds to steps while the test thread polls contains(). Vector's
     * synchronized methods keep both sides consistent, and the order of entries is the order of
     * the callbacks.
     */
    final Vector steps = new Vector();

    /**
     * Records each discovery callback in steps. addNetwork registers this object as a client of
     * the watcher it is given.
     */
    class Client implements NetWatcherClient, NetOperations
    {
        SnmpAsyncPing sap = new SnmpAsyncPing();

        public ManagedObject addNetwork(NetWatcher watch)
        {
            try
            {
                watch.addNetWatcherClient(this);
            }
            catch (Exception e)
            {
                fail(e.toString());
            }
            return null;
        }

        public void initializeResources()
        {
            steps.addElement("init");
        }

        public void cleanUpResources()
        {
            steps.addElement("cleanup");
        }

        public void discoveryStart(NetWatcher w)
        {
            steps.addElement("start " + w.getNet());
        }

        public void discoveryFinish(NetWatcher w)
        {
            steps.addElement("finish");
        }

        public void discoveryStoppedInBetween(NetWatcher w)
        {
            steps.addElement("stopped");
        }

        public int update(String host, boolean flag, boolean isUserdis)
        {
            steps.addElement("seed " + host + " " + flag);
            return 3;
        }

        public void doSnmpTest(String host, boolean added, boolean isUserdis)
        {
            steps.addElement("snmp " + host);
        }

        public SnmpAsyncPing getSAP()
        {
            return sap;
        }
    }

    /** Seeds first, then the hosts of the network that answer, leaving out the excluded ones. */
    @Test
    public void networkOfTheSeedFileIsDiscovered() throws Exception
    {
        File root = new File(System.getProperty("java.io.tmpdir"), "seedtest" + System.nanoTime());
        new File(root, "conf").mkdirs();
        FileWriter w = new FileWriter(new File(root, "conf/seed.file"));
        w.write("<SEED><PARAMETERS DISCOVER_LOCALNET=\"false\" DISCOVERY_INTERVAL=\"0\" SNMP_PORTS=\"161,1161\"/>"
                + "<NETWORK ADDRESS=\"127.0.0.0\" NETMASK=\"255.255.255.252\" COMMUNITY=\"pub1,pub2\" DHCP=\"true\">"
                + "<NODE ADDRESS=\"127.0.0.1\" COMMUNITY=\"c1\"/><NODE ADDRESS=\"127.0.0.2\" DISCOVER=\"false\"/></NETWORK>"
                + "<NETWORK ADDRESS=\"10.250.0.0\" NETMASK=\"255.255.0.0\" DISCOVER=\"false\"/></SEED>");
        w.close();
        String old = PureUtils.rootDir;
        // Conf paths are appended to rootDir, so it must end with a separator. The finally block
        // restores it even when the constructor throws, so later code sees the old root.
        PureUtils.rootDir = root.getPath() + File.separator;
        DiscoveryAPI api;
        try
        {
            api = new DiscoveryAPI();
        }
        finally
        {
            PureUtils.rootDir = old;
        }
        // The ports come back as Integers in the order the file lists them.
        assertEquals(Arrays.asList(new Object[] { new Integer(161), new Integer(1161) }), api.snmpPortsOnNodes);
        assertFalse(api.isNetDiscoveryEnabled("10.250.0.0"));
        assertEquals(Arrays.asList(new String[] { "pub1", "pub2" }), api.getNetSnmpCommunity("127.0.0.1", "127.0.0.0"));
        api.addDiscoveryClient(new Client());
        api.init();
        NetWatcher nw = api.getNetWatcher("127.0.0.0");
        assertEquals("c1", nw.seed_communs.get("127.0.0.1"));
        // This waits at most 150 × 100 ms = 15 s for "finish". If it never comes, the next
        // assertion fails and prints the steps that did arrive.
        for (int i = 0; i < 150 && !steps.contains("finish"); i++) Thread.sleep(100);
        assertEquals(Arrays.asList(new String[] { "init", "start 127.0.0.0", "seed 127.0.0.1 true", "snmp 127.0.0.1", "finish" }), steps);
        assertTrue(nw.getDiscEndTime() > 0);

        Node named = new Node("myhost", "255.255.255.0", null);
        IpAddress ifc = new IpAddress("127.0.0.1", "255.255.255.0", null);
        // A node with a real name becomes DHCP and its interface is named "IF-" plus the node
        // name. A node whose name is its own address stays non-DHCP.
        new DHCPNodeHandler(nw).prepareForDHCP(named, new Vector(), ifc);
        assertTrue(named.getIsDHCP());
        assertEquals("IF-myhost", ifc.getName());
        Node byAddress = new Node("127.0.0.1", "255.255.255.0", null);
        new DHCPNodeHandler(nw).prepareForDHCP(byAddress, new Vector(), new IpAddress("127.0.0.1", "255.255.255.0", null));
        assertFalse(byAddress.getIsDHCP());
        api.cleanUp();
    }
}
