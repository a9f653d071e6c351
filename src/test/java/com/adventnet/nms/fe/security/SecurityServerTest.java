package com.adventnet.nms.fe.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.adventnet.nms.startclient.ClientPanelsTest.lookup;
import static com.adventnet.nms.startclient.ClientPanelsTest.port;
import static com.adventnet.nms.startclient.ClientPanelsTest.sql;
import static com.adventnet.nms.startclient.ClientPanelsTest.start;

import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.StandAloneShutDown;
import com.adventnet.security.authentication.RMIAccessAPI;
import com.adventnet.security.authentication.RMIAccessException;
import com.adventnet.security.authorization.AuthorizationEngineExt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/**
 * A BE and an FE (its own ROOT_DIR and registry) in child JVMs: the shipped user root logs in
 * through the FE's RMIAccessAPI, an audited check is listed and cleared through the FE's
 * AuthAudit session as the audit panel does, and when StandAloneShutDown stops the BE the FE
 * stops too.
 */
public class SecurityServerTest {

    static final String DB = "secservertest";
    File beRoot, feRoot;
    Process be, fe;
    DataOutputStream out;
    DataInputStream in;

    /**
     * The body is the type, then for 100 the user and a boolean, otherwise the length and bytes of
     * data. It goes in an AUTH_AUDIT_CLIENT NmsPDU, written with its length in front.
     */
    void send(int type, byte[] data) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bos);
        d.writeInt(type);
        if (type == 100) {
            d.writeUTF("root");
            d.writeBoolean(false);
        } else {
            d.writeInt(data.length);
            d.write(data);
        }
        byte[] pdu = NmsPDU.serializeNmsPDU(new NmsPDU("AUTH_AUDIT_CLIENT", "1", bos.toByteArray()));
        out.writeInt(pdu.length);
        out.write(pdu);
        out.flush();
    }

    /**
     * Reads one length-prefixed PDU and returns a stream over its data.
     */
    DataInputStream receive() throws Exception {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new DataInputStream(new ByteArrayInputStream(NmsPDU.deSerializeNmsPDU(b).data));
    }

    /**
     * A 1011 request with empty properties lists every trail; the reply is 1011, a length and a
     * serialized Vector.
     */
    Vector trails() throws Exception {
        send(1011, CommonUtil.serializeProperties(new Properties()));
        DataInputStream d = receive();
        assertEquals(1011, d.readInt());
        byte[] v = new byte[d.readInt()];
        d.readFully(v);
        return NmsUtil.deSerializeVector(v);
    }

    /** A copy of conf/ with the given replacements (file, from, to, ...). */
    static File root(String... edits) throws Exception {
        File root = Files.createTempDirectory("nmssec").toFile();
        new File(root, "conf").mkdir();
        new File(root, "provisioningtemplates").mkdir();
        File[] conf = new File("conf").listFiles();
        for (int i = 0; i < conf.length; i++) {
            Files.copy(conf[i].toPath(), new File(root, "conf/" + conf[i].getName()).toPath());
        }
        for (int i = 0; i < edits.length; i += 3) {
            File f = new File(root, "conf/" + edits[i]);
            String s = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
            assertTrue(edits[i + 1], s.contains(edits[i + 1]));
            Files.write(f.toPath(), s.replace(edits[i + 1], edits[i + 2]).getBytes("ISO-8859-1"));
        }
        return root;
    }

    /**
     * 400 s covers up to 120 s for the BE, 60 s for the FE socket and two 60 s waits for the stop.
     */
    @Test(timeout = 400000)
    public void loginAuditAndShutDownThroughTheFE() throws Exception {
        int reg = port(), bePort = port(), feReg = port(), fePort = port();
        beRoot = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + port(), "NmsProcessesBE.conf", "PORT 6969", "PORT " + port(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + port());
        feRoot = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + feReg, "database_params.conf", "/NmsDB?", "/" + DB + "?");
        sql("DROP DATABASE IF EXISTS " + DB);
        be = start(beRoot, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", beRoot.getPath(), "NMS_BE_PORT", "" + bePort);
        GenericBEAPI beApi = (GenericBEAPI) lookup("//127.0.0.1:" + reg + "/GenericBEAPI", be);
        for (int i = 0; i < 120 && !beApi.isReadyForConnection(); i++) Thread.sleep(1000);
        fe = start(feRoot, "com.adventnet.nms.startnms.NmsMainFE", "BE_PORT", "" + bePort, "BE_HOST", "127.0.0.1", "BE_REGISTRY_PORT", "" + reg,
                "ROOT_DIR", feRoot.getPath(), "NMS_FE_PORT", "" + fePort, "MAX_RETRY_PERIOD", "1");

        // login through the FE with the shipped default user
        RMIAccessAPI access = (RMIAccessAPI) lookup("//127.0.0.1:" + feReg + "/RMIAccessAPI", fe);
        try {
            // A wrong password must throw RMIAccessException; returning normally fails the test.
            access.getAPI("root", "wrong", "NmsAuthEngineAPI");
            fail("wrong password accepted");
        } catch (RMIAccessException e) {
        }
        AuthorizationEngineExt engine = (AuthorizationEngineExt) access.getAPI("root", "public", "NmsAuthEngineAPI");
        Properties session = new Properties();
        session.setProperty("category", "Performance");
        session.setProperty("auditedObj", "ifInOctets@router1");
        // The last argument makes the check audited, giving the one SUCCESS record listed below.
        assertTrue(engine.isAuthorized("root", "Add Polling Units", session, true));

        // the audit panel's session at the FE lists the record and clears it
        Socket s = null;
        // The FE may not listen yet; retries once a second for at most 60 s.
        for (int i = 0; i < 60 && s == null; i++) {
            try {
                s = new Socket("127.0.0.1", fePort);
            } catch (Exception e) {
                Thread.sleep(1000);
            }
        }
        // A missing reply fails after 30 s instead of hanging the read.
        s.setSoTimeout(30000);
        out = new DataOutputStream(s.getOutputStream());
        in = new DataInputStream(s.getInputStream());
        // Type 100 opens the session as root; the FE answers 100 and "OK".
        send(100, null);
        DataInputStream ready = receive();
        assertEquals(100, ready.readInt());
        assertEquals("OK", ready.readUTF());
        Vector trails = trails();
        assertEquals(1, trails.size());
        Properties record = (Properties) trails.elementAt(0);
        assertEquals("root Add Polling Units SUCCESS ifInOctets@router1", record.getProperty("userName") + " " + record.getProperty("operation")
                + " " + record.getProperty("status") + " " + record.getProperty("auditedObj"));
        // 1012 with the listed records clears them, so the next listing is empty.
        send(1012, NmsUtil.serializeVector(trails));
        assertEquals(0, trails().size());
        s.close();

        // Only the BE port is given; the FE must stop on its own when the BE goes.
        StandAloneShutDown.main(new String[] {"-h", "127.0.0.1", "-tp", "" + bePort, "-u", "root", "-p", "public"});
        assertTrue("BE stopped", be.waitFor(60, TimeUnit.SECONDS));
        assertTrue("FE stopped", fe.waitFor(60, TimeUnit.SECONDS));
    }

    /**
     * Runs even when the test fails: kills the FE and then the BE, drops the database and removes
     * both roots.
     */
    @After
    public void cleanUp() throws Exception {
        if (fe != null) fe.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        sql("DROP DATABASE IF EXISTS " + DB);
        delete(beRoot);
        delete(feRoot);
    }

    /**
     * Deletes children first so each directory is empty when it is deleted; null does nothing.
     */
    static void delete(File f) {
        File[] children = (f == null) ? null : f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        if (f != null) f.delete();
    }
}
