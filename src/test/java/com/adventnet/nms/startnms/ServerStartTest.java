package com.adventnet.nms.startnms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.StandAloneShutDown;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DriverManager;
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
    File root;
    Process be, fe;

    static int tcpPort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    static int udpPort() throws Exception {
        DatagramSocket s = new DatagramSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    static void sql(String db, String statement) throws Exception {
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + db, "root", "");
        c.createStatement().execute(statement);
        c.close();
    }

    static int count(File f, String text) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").split(text, -1).length - 1;
    }

    void edit(String file, String from, String to) throws Exception {
        File f = new File(root, "conf/" + file);
        String s = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
        assertTrue(file + " has " + from, s.contains(from));
        Files.write(f.toPath(), s.replace(from, to).getBytes("ISO-8859-1"));
    }

    Process start(String out, String... args) throws Exception {
        String[] cmd = new String[args.length + 3];
        cmd[0] = System.getProperty("java.home") + "/bin/java";
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        System.arraycopy(args, 0, cmd, 3, args.length);
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(root, out)).start();
    }

    /** Waits until the output shows a "[ Started ]" line for each PROCESS of the list. */
    int started(Process p, String out, String list) throws Exception {
        int processes = count(new File(root, "conf/" + list), "\nPROCESS ");
        int started = 0;
        for (int i = 0; i < 120 && started < processes && p.isAlive(); i++) {
            Thread.sleep(1000);
            started = count(new File(root, out), "\\[ Started \\]");
        }
        assertEquals(processes, started);
        return started;
    }

    @Test(timeout = 300000)
    public void startsEveryModuleAnswersAndShutsDown() throws Exception {
        root = Files.createTempDirectory("nmsbe").toFile();
        new File(root, "conf").mkdir();
        new File(root, "provisioningtemplates").mkdir();
        File[] conf = new File("conf").listFiles();
        for (int i = 0; i < conf.length; i++) {
            Files.copy(conf[i].toPath(), new File(root, "conf/" + conf[i].getName()).toPath());
        }
        int reg = tcpPort(), port = tcpPort();
        edit("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg);
        edit("database_params.conf", "/NmsDB?", "/" + DB + "?");
        edit("NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + udpPort());
        edit("NmsProcessesBE.conf", "PORT 6969", "PORT " + udpPort());
        edit("NmsProcessesBE.conf", "PORT 7050", "PORT " + tcpPort());
        sql("", "DROP DATABASE IF EXISTS " + DB);

        be = start("be.out", "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", root.getPath(), "NMS_BE_PORT", "" + port);
        assertTrue(started(be, "be.out", "NmsProcessesBE.conf") > 0);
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

        fe = start("fe.out", "com.adventnet.nms.startnms.NmsMainFE", "BE_PORT", "" + port, "BE_HOST", "127.0.0.1",
                "ROOT_DIR", root.getPath(), "NMS_FE_PORT", "" + tcpPort());
        started(fe, "fe.out", "NmsProcessesFE.conf");
        fe.destroy();
        assertTrue("FE stopped", fe.waitFor(60, TimeUnit.SECONDS));

        // the default user of conf/securitydbData.xml may stop the server
        StandAloneShutDown.main(new String[] {"-h", "127.0.0.1", "-tp", "" + port, "-u", "root", "-p", "public"});
        assertTrue("BE stopped", be.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, be.exitValue());
    }

    @After
    public void cleanUp() throws Exception {
        if (fe != null) fe.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        sql("", "DROP DATABASE IF EXISTS " + DB);
        delete(root);
    }

    static void delete(File f) {
        File[] children = (f == null) ? null : f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        if (f != null) f.delete();
    }
}
