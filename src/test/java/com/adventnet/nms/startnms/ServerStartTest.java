package com.adventnet.nms.startnms;

import static com.adventnet.nms.startclient.ClientPanelsTest.delete;
import static com.adventnet.nms.startclient.ClientPanelsTest.port;
import static com.adventnet.nms.startclient.ClientPanelsTest.root;
import static com.adventnet.nms.startclient.ClientPanelsTest.sql;
import static com.adventnet.nms.startclient.ClientPanelsTest.start;
import static com.adventnet.nms.startclient.ClientPanelsTest.udpPort;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.fe.sas.NmsSAServerFE;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.store.relational.BackendDBTest;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.StandAloneShutDown;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * The server starts with the shipped conf, in child JVMs on free ports and their own database:
 * NmsMainBE brings every module of NmsProcessesBE.conf to "[ Started ]" and GenericBEAPI answers
 * ready, a socket client gets the server type from the BE socket, NmsMainFE connects and starts
 * every module of NmsProcessesFE.conf, and StandAloneShutDown stops the BE (shipped user root).
 */
public class ServerStartTest {

    static final String DB = "nmsstarttest";
    File root, feRoot;
    Process be, fe;

    static int count(File f, String text) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").split(text, -1).length - 1;
    }

    /** Waits until the output of the process started in dir shows a "[ Started ]" line for each PROCESS of the list. */
    int started(Process p, File dir, String list) throws Exception {
        int processes = count(new File(dir, "conf/" + list), "\nPROCESS ");
        int started = 0;
        for (int i = 0; i < 120 && started < processes && p.isAlive(); i++) {
            Thread.sleep(1000);
            started = count(new File(dir, "out.txt"), "\\[ Started \\]");
        }
        assertEquals(processes, started);
        return started;
    }

    @Test(timeout = 300000)
    public void startsEveryModuleAnswersAndShutsDown() throws Exception {
        int reg = port(), port = port();
        root = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + udpPort(), "NmsProcessesBE.conf", "PORT 6969", "PORT " + udpPort(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + port());
        sql("DROP DATABASE IF EXISTS " + DB);

        be = start(root, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", root.getPath(), "NMS_BE_PORT", "" + port);
        assertTrue(started(be, root, "NmsProcessesBE.conf") > 0);
        assertTrue("BE ready", ((GenericBEAPI) Naming.lookup("//127.0.0.1:" + reg + "/GenericBEAPI")).isReadyForConnection());

        // a client of the BE socket: the generic session answers the server type
        Socket s = new Socket("127.0.0.1", port);
        s.setSoTimeout(30000);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        new DataOutputStream(bos).writeInt(GenericConstants.SERVER_TYPE);
        byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU("GENERIC_ID", "7", bos.toByteArray()));
        DataOutputStream dos = new DataOutputStream(s.getOutputStream());
        dos.writeInt(pdu.length);
        dos.write(pdu);
        dos.flush();
        DataInputStream dis = new DataInputStream(s.getInputStream());
        byte[] reply = new byte[dis.readInt()];
        dis.readFully(reply);
        s.close();
        NmsPDU answer = NmsPDU.deSerializeNmsPDU(reply);
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(answer.data));
        assertEquals("GENERIC_ID", answer.id);
        assertEquals(GenericConstants.SERVER_TYPE, data.readInt());
        assertEquals("BE", data.readUTF());

        // the FE on the BE's machine: a root of its own with another registry port, as the README says
        feRoot = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + port(), "database_params.conf", "/NmsDB?", "/" + DB + "?");
        fe = start(feRoot, "com.adventnet.nms.startnms.NmsMainFE", "BE_PORT", "" + port, "BE_HOST", "127.0.0.1", "BE_REGISTRY_PORT", "" + reg,
                "ROOT_DIR", feRoot.getPath(), "NMS_FE_PORT", "" + port());
        started(fe, feRoot, "NmsProcessesFE.conf");
        fe.destroy();
        assertTrue("FE stopped", fe.waitFor(60, TimeUnit.SECONDS));

        // the default user of conf/securitydbData.xml may stop the server
        StandAloneShutDown.main(new String[] {"-h", "127.0.0.1", "-tp", "" + port, "-u", "root", "-p", "public"});
        assertTrue("BE stopped", be.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, be.exitValue());
    }

    /** A server that closes the connection without an answer, as one that is already stopping, does not hang the tool. */
    @Test(timeout = 60000)
    public void shutDownReturnsWhenTheServerClosesWithoutAnswer() throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        new Thread() {
            public void run() {
                try {
                    while (true) server.accept().close();
                } catch (Exception e) {
                }
            }
        }.start();
        try {
            new StandAloneShutDown().shutDownServer("127.0.0.1", null, null, "" + server.getLocalPort(), "root", "public");
        } finally {
            server.close();
        }
    }

    /** The FE's applet server started with FILE_OUTPUT false writes no file for its clients. */
    @Test(timeout = 60000)
    public void appletServerWithFileOutputFalseRefusesWrites() throws Exception {
        NmsUtil.relapi = BackendDBTest.db();
        root = Files.createTempDirectory("nmssas").toFile();
        int sas = port();
        new NmsSAServerFE().callMain(new String[] {"FILE_OUTPUT", "false", "SAS_PORT", "" + sas, "APPLET_DIRECTORY", root.getPath()});
        Socket s = null;
        for (int i = 0; s == null; i++) {
            try {
                s = new Socket("127.0.0.1", sas);
            } catch (java.net.ConnectException e) {
                if (i > 100) throw e;
                Thread.sleep(200);
            }
        }
        byte[] request = "WRITE probe.txt\nhello".getBytes();
        DataOutputStream dos = new DataOutputStream(s.getOutputStream());
        dos.writeInt(request.length);
        dos.write(request);
        DataInputStream dis = new DataInputStream(s.getInputStream());
        byte[] reply = new byte[dis.readInt()];
        dis.readFully(reply);
        s.close();
        assertTrue(new String(reply), new String(reply).startsWith("ERROR"));
        assertFalse(new File(root, "probe.txt").exists());
    }

    /** The primary's monitor of a standby whose host name does not resolve fails over instead of crashing. */
    @Test(timeout = 60000)
    public void monitorOfAnUnresolvableStandbyFailsOver() throws Exception {
        Properties prop = new Properties();
        prop.setProperty("STANDBY_ID", "STANDBY_1");
        prop.setProperty("HOSTNAME", "no-such-host.invalid");
        prop.setProperty("NMSBEPORT", "2000");
        Constructor c = Class.forName("com.adventnet.nms.commonbe.MonitorStandby").getDeclaredConstructor(Properties.class, GenericBEAPI.class);
        c.setAccessible(true);
        Object monitor = c.newInstance(prop, null);
        Method m = monitor.getClass().getDeclaredMethod("startMonitor");
        m.setAccessible(true);
        assertEquals(Boolean.TRUE, m.invoke(monitor));
    }

    @After
    public void cleanUp() throws Exception {
        if (fe != null) fe.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        sql("DROP DATABASE IF EXISTS " + DB);
        delete(root);
        delete(feRoot);
    }
}
