package com.adventnet.management.xml;

import static org.junit.Assert.assertTrue;

import com.adventnet.management.ExceptionListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.client.ManagementClient;
import com.adventnet.management.database.DBProperty;
import com.adventnet.management.ftp.FTPProperty;

import java.net.ServerSocket;

import org.junit.Test;

public class MSXmlProcessorTest {

    @Test
    public void requestsOverTcpReachTheProviderAndAnswersComeBack() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        MSXmlProcessor.getInstance(new String[] {"-p", String.valueOf(port)}).start();
        ManagementClient client = ManagementClient.getInstance(new String[] {"TCP",
                "com.adventnet.management.mstransport.TcpClientTransportImpl", "127.0.0.1", String.valueOf(port)});
        assertTrue(client.isRunning());

        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        FTPProperty ftp = new FTPProperty();
        ftp.setTargetHost("127.0.0.1");
        ftp.setTargetPort(closedPort);
        ManagementServerResultEvent e = client.syncSend(ftp);
        assertTrue(e.getErrString(), e.getErrString() != null && e.getErrString().indexOf("No response") == -1);

        final StringBuffer exception = new StringBuffer();
        DBProperty db = new DBProperty();
        db.setDBSelectionStmnt("select 1");
        db.setComponent(new ExceptionListener() {
            public void processException(Property p, Exception ex) {
                synchronized (exception) { exception.append(ex.getMessage()); exception.notifyAll(); }
            }
        });
        client.registerClient(db);
        synchronized (exception) {
            if (exception.length() == 0) exception.wait(10000);
        }
        assertTrue(exception.toString(), exception.toString().indexOf("Invalid Mode") != -1);
        client.stop();
    }
}
