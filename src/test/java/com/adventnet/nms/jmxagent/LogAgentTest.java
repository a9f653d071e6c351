package com.adventnet.nms.jmxagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.startclient.ClientPanelsTest;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.junit.Test;

/**
 * The agent of the logging configuration that the BE (child JVM, own ports and database) creates:
 * a JMX client on this machine reads its log file and log user tables, changes nmsout.txt's row
 * (its log users stay), lowers TOPOUSER's level, and the running server's topology logs no longer
 * what it logged before at that user's old level; a row of an unknown index changes no file.
 */
public class LogAgentTest {

    /**
     * This name replaces NmsDB in database_params.conf, so this BE gets its own tables. The
     * database is dropped before the BE starts and again after the run.
     */
    static final String DB = "logagenttest";

    static String nmsout(File root) throws Exception {
        return read(root, "logs/nmsout.txt");
    }

    static String read(File root, String name) throws Exception {
        // ISO-8859-1 maps every byte to one char, so reading a log never fails on bytes that are
        // not valid text.
        return new String(Files.readAllBytes(new File(root, name).toPath()), "ISO-8859-1");
    }

    static void addManagedNode(TopoAPI topo, String name, String ip) throws Exception {
        Node n = new Node();
        n.setName(name);
        n.setIpAddress(ip);
        n.setManaged(true);
        topo.addObject(n);
    }

    @Test
    public void aJmxClientReadsTheLogTablesAndTheServerFollowsALogLevelItChanges() throws Exception {
        int reg = ClientPanelsTest.port();
        int jmx = ClientPanelsTest.port();
        // The arguments come in threes: a conf file, a text in it, and the text that replaces it.
        // Every port is a free one, so the BE does not clash with a server already running.
        File root = ClientPanelsTest.root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + ClientPanelsTest.port(), "NmsProcessesBE.conf", "PORT 6969", "PORT " + ClientPanelsTest.port(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + ClientPanelsTest.port());
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        Process be = ClientPanelsTest.start(root, "-Dcom.sun.management.jmxremote.port=" + jmx, "-Dcom.sun.management.jmxremote.host=127.0.0.1",
                "-Dcom.sun.management.jmxremote.authenticate=false", "-Dcom.sun.management.jmxremote.ssl=false", "-Djava.rmi.server.hostname=127.0.0.1",
                "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", root.getPath(), "NMS_BE_PORT", "" + ClientPanelsTest.port());
        try {
            TopoAPI topo = (TopoAPI) ClientPanelsTest.lookup("//127.0.0.1:" + reg + "/TopoAPI", be);
            JMXConnector c = JMXConnectorFactory.connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + jmx + "/jmxrmi"));
            AdventNet_WebNMS_MIB_JMXMXBean agent = JMX.newMXBeanProxy(c.getMBeanServerConnection(),
                    new ObjectName(AdventNet_WebNMS_MIB_JMX.NAME), AdventNet_WebNMS_MIB_JMXMXBean.class);

            LogEntry[] files = agent.getLogTable();
            // The shipped conf holds three log files.
            assertEquals(3, files.length);
            LogUserEntry topoUser = null;
            LogUserEntry[] users = agent.getLogUserTable();
            for (int i = 0; i < users.length; i++) {
                if ("TOPOUSER".equals(users[i].getLogUserName())) topoUser = users[i];
            }
            assertNotNull(topoUser);
            assertEquals(new Integer(3), topoUser.getLogLevel());
            // TOPOUSER's log index names the file it writes to. If no file has that index, out
            // stays null and the next assertion throws a NullPointerException.
            LogEntry out = null;
            for (int i = 0; i < files.length; i++) {
                if (files[i].getLogIndex().equals(topoUser.getLogIndex())) out = files[i];
            }
            assertEquals("nmsout.txt", out.getLogFileName());
            // MaxLines is changed only so the conf check below can find 12000 in nmsout.txt's row.
            out.setMaxLines(new Integer(12000));
            agent.changeLogEntry(out);

            // the licence stand-in refuses to manage a node, and TOPOUSER tells so at level 2
            addManagedNode(topo, "agentnode1", "127.0.0.31");
            assertTrue(nmsout(root).contains("added unmanaged agentnode1"));

            // The refusal message is written at level 2. TOPOUSER started at 3, so it appeared; at
            // 1 it must not appear for the second node.
            topoUser.setLogLevel(new Integer(1));
            agent.changeLogUserEntry(topoUser);
            addManagedNode(topo, "agentnode2", "127.0.0.32");
            assertTrue(!nmsout(root).contains("added unmanaged agentnode2"));
            String conf = read(root, "conf/logging_parameters.conf");
            assertTrue(conf, conf.matches("(?s).*<KEY[^>]*Name=\"TOPOUSER\"[^>]*LogLevel=\"1\".*"));
            // Splitting on "<KEY " gives one piece before the first key plus one per key. So the
            // file must still hold 9 + 7 + 3 = 19 KEY elements: both changes rewrote rows and
            // added or dropped none.
            assertTrue(conf, conf.matches("(?s).*MaxLines=\"12000\".*") && conf.split("<KEY ").length == 1 + 9 + 7 + 3);

            // Index 99 matches no file. The conf must stay byte-for-byte the same, the table keeps
            // 3 rows, TOPOUSER keeps level 1, and the refusal goes to nmserr.txt.
            out.setLogIndex(new Integer(99));
            agent.changeLogEntry(out);
            assertEquals(conf, read(root, "conf/logging_parameters.conf"));
            assertEquals(3, agent.getLogTable().length);
            assertTrue(read(root, "logs/nmserr.txt").contains("No log file of index 99"));
            users = agent.getLogUserTable();
            for (int i = 0; i < users.length; i++) {
                if ("TOPOUSER".equals(users[i].getLogUserName())) assertEquals(new Integer(1), users[i].getLogLevel());
            }
            c.close();
        } finally {
            // This runs even when an assertion fails. The wait is bounded at 30 s, so a BE that
            // will not die cannot hang the build.
            be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        }
    }
}
