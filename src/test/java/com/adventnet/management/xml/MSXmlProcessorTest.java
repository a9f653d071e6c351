package com.adventnet.management.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.client.ManagementClient;
import com.adventnet.management.database.DBProperty;
import com.adventnet.management.ftp.FTPProperty;

import java.net.ServerSocket;

import org.junit.Test;

public class MSXmlProcessorTest {

    @Test
    public void requestsOverTcpReachTheProviderAndAnswersComeBack() throws Exception {
        int port;
        // Opening and closing a ServerSocket finds a free port; another process could take it
        // before the server binds.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        MSXmlProcessor.getInstance(new String[] {"-p", String.valueOf(port)}).start();
        ManagementClient client = ManagementClient.getInstance(new String[] {"TCP",
                "com.adventnet.management.mstransport.TcpClientTransportImpl", "127.0.0.1", String.valueOf(port)});
        assertTrue(client.isRunning());

        // Nothing listens on closedPort, so the FTP request must fail to connect.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        FTPProperty ftp = new FTPProperty();
        ftp.setTargetHost("127.0.0.1");
        ftp.setTargetPort(closedPort);
        ManagementServerResultEvent e = client.syncSend(ftp);
        // An error has to come back, and its text must not contain "No response".
        assertTrue(e.getErrString(), e.getErrString() != null && e.getErrString().indexOf("No response") == -1);

        // the database provider answers only synchronously: a registration through the XML
        // server still brings its result back
        final StringBuffer result = new StringBuffer();
        DBProperty db = new DBProperty();
        db.setDBDriver("org.mariadb.jdbc.Driver");
        db.setDBConnectionURL("jdbc:mariadb://127.0.0.1:3306/test?user=root");
        // 40+2 gives the "result 42" expected below.
        db.setDBSelectionStmnt("select 40+2");
        db.setDBColumn("1");
        db.setComponent(new ProtocolListener() {
            public void setProtocolResult(Property p, Object r) { done(result, "result " + r); }
            public void processError(Property p, int i, String error) { done(result, error); }
            public void processError(Property p, Object error) { done(result, String.valueOf(error)); }
        });
        client.registerClient(db);
        // Length is checked under the lock first, so an answer that came before the wait is not
        // missed; after 10 s the assert fails with whatever arrived.
        synchronized (result) {
            if (result.length() == 0) result.wait(10000);
        }
        assertEquals("result 42", result.toString());
        client.stop();
    }

    @Test
    public void requestWithoutServerIsAFailure() throws Exception {
        // The port is freed and nothing is started on it, so the client has no server to reach.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        ManagementClient client = ManagementClient.getInstance(new String[] {"TCP",
                "com.adventnet.management.mstransport.TcpClientTransportImpl", "127.0.0.1", String.valueOf(port)});
        ManagementServerResultEvent e = client.syncSend(new FTPProperty());
        assertEquals(e.getErrString(), ManagementServerResultEvent.NOSUCCESS, e.getSuccessCode());
    }

    /**
     * Appends and notifies under buf's lock, the same lock the waiting test holds.
     */
    static void done(StringBuffer buf, String text) {
        synchronized (buf) { buf.append(text); buf.notifyAll(); }
    }
}
