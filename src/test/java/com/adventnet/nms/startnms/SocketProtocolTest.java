package com.adventnet.nms.startnms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureServerUtilsFE;

import com.adventnet.nms.fe.common.UpdateHandler;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A client's request for a BE module goes client -> FE session -> FE's BE connection -> BE
 * session -> module, and the module's answer comes back to that client with its request id;
 * a BE module's change (CvcMaintainer) reaches the view handlers registered at the FE.
 */
public class SocketProtocolTest {

    /** A client connection of the FE, fed and read by the test. */
    static class Pipe implements SessionTransportProvider {
        LinkedBlockingQueue in = new LinkedBlockingQueue();
        LinkedBlockingQueue out = new LinkedBlockingQueue();
        public int open(String[] args) { return 0; }
        /**
         * Blocks until the test queues a PDU. An interrupt yields null.
         */
        public byte[] read() {
            try { return (byte[]) in.take(); } catch (InterruptedException e) { return null; }
        }
        /**
         * Keeps the array as given and ignores length, so the test treats each written array as
         * one whole PDU.
         */
        public int write(byte[] data, int length) { out.add(data); return length; }
        public int close() { return 0; }
    }

    /** A BE module that answers each request with its bytes reversed. */
    static class EchoModule implements SocketServerConnectionBE {
        public void init(final MainSocketSessionBE session) {
            session.registerForResponses(new SocketSessionConnectionBE() {
                public void receive(String id, byte[] data) {
                    byte[] r = new byte[data.length];
                    // Reversal makes the answer distinct from the request: {1, 2, 3} comes back as
                    // {3, 2, 1}.
                    for (int i = 0; i < data.length; i++) r[i] = data[data.length - 1 - i];
                    // The answer carries the request's id, which is how the FE routes it back to
                    // the client that asked.
                    session.send("ECHO", id, r);
                }
                public void close() { }
            }, "ECHO");
        }
    }

    MainSocketServerBE be;

    @Before
    public void startBEAndFE() throws Exception {
        // Port 0 lets the system pick a free port. The loop below waits up to 100 × 50 ms = 5 s
        // for it to be bound before the FE connects to it.
        be = new MainSocketServerBE(0, true);
        // Set before the FE connects, so that BE-side code reaching the static finds this server.
        PureServerUtilsBE.serverSocketBE = be;
        be.registerForResponses(new EchoModule());
        new Thread(be).start();
        for (int i = 0; i < 100 && be.getLocalPort() == 0; i++) Thread.sleep(50);
        PureServerUtilsFE.clientSocketFE = new MainSocketClientFE("127.0.0.1", be.getLocalPort(), new Properties());
    }

    @After
    public void stop() {
        // The FE connection is shut down before the BE it is connected to.
        PureServerUtilsFE.clientSocketFE.shutDown();
        be.shutDown();
    }

    @Test
    public void requestReachesTheBEModuleAndTheAnswerTheClient() throws Exception {
        Pipe client = new Pipe();
        MainSocketSessionFE session = new MainSocketSessionFE(client, "1", true);
        new Thread(session).start();

        client.in.add(NmsPDU.serializeNmsPDU(new NmsPDU("ECHO", "7", new byte[] { 1, 2, 3 })));
        // poll gives null after 20 s without an answer, and the next line turns that into the
        // failure message.
        byte[] answer = (byte[]) client.out.poll(20, TimeUnit.SECONDS);
        assertNotNull("no answer from the BE module", answer);
        NmsPDU pdu = NmsPDU.deSerializeNmsPDU(answer);
        assertEquals("ECHO", pdu.id);
        assertEquals("7", pdu.uniqueID);
        assertArrayEquals(new byte[] { 3, 2, 1 }, pdu.data);
        session.close();
    }

    @Test
    public void beChangeReachesTheViewHandlersOfTheFE() throws Exception {
        final LinkedBlockingQueue got = new LinkedBlockingQueue();
        UpdateHandler handler = (UpdateHandler) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { UpdateHandler.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("update")) got.add(args);
                    return null;
                }
            });
        ((SessionUpdateClient) PureServerUtilsFE.clientSocketFE.getUpdateClient("CVC_UPDATE")).registerHandler("event", handler);
        Vector keys = new Vector();
        keys.addElement("event-1");
        Object[] args = null;
        // Sends the update again, up to 50 × 200 ms = 10 s, until the handler records one. A
        // single update is not relied on to arrive once the handler is registered.
        for (int i = 0; i < 50 && args == null; i++) {
            CvcMaintainer.update("event", "Add", keys, new Vector());
            args = (Object[]) got.poll(200, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no update reached the FE handler", args);
        // update receives the operation first and the key vector second.
        assertEquals("Add", args[0]);
        assertEquals(keys, args[1]);
    }
}
