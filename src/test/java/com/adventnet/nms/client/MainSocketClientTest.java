package com.adventnet.nms.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.applet.Applet;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The client's main connection against a stand-in FE: a syncSend gets the answer with its own
 * request id, other PDUs go to the connection registered for their id, FE_LIST sets the list
 * of FE servers.
 */
public class MainSocketClientTest {

    static void write(DataOutputStream out, NmsPDU pdu) throws Exception {
        byte[] b = NmsPDU.serializeNmsPDU(pdu);
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }

    @Test
    public void answersFindTheirRequestAndTheirModule() throws Exception {
        final ServerSocket fe = new ServerSocket(0);
        Thread server = new Thread() {
            public void run() {
                try (Socket s = fe.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    Vector list = new Vector();
                    list.addElement(new Properties());
                    write(out, new NmsPDU("FE_LIST", "0", CommonUtil.serializeObject(list)));
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    NmsPDU req = NmsPDU.deSerializeNmsPDU(b);
                    write(out, new NmsPDU("EVENT_CLIENT", "0", new byte[] { 9 }));
                    write(out, new NmsPDU(req.id, req.uniqueID, new byte[] { req.data[0], 42 }));
                    Thread.sleep(500);
                } catch (Exception e) {
                }
            }
        };
        server.start();
        final int port = fe.getLocalPort();
        Applet applet = new Applet() {
            public URL getCodeBase() {
                try { return new URL("http://127.0.0.1/"); } catch (Exception e) { return null; }
            }
            public String getParameter(String name) {
                return name.equals("NMS_SOCKETPORT") ? String.valueOf(port) : null;
            }
        };
        MainSocketClient client = new MainSocketClient(applet);
        final LinkedBlockingQueue events = new LinkedBlockingQueue();
        client.registerForResponses(new SocketConnection() {
            public void receive(byte[] data) { events.add(data); }
            public void close() { }
        }, "EVENT_CLIENT");
        byte[] answer = client.syncSend("EVENT_CLIENT", new byte[] { 7 });
        assertArrayEquals(new byte[] { 7, 42 }, answer);
        assertArrayEquals(new byte[] { 9 }, (byte[]) events.poll(5, TimeUnit.SECONDS));
        assertEquals(1, PureClientUtils.feList.size());
        client.killMeSilently();
        fe.close();
    }
}
