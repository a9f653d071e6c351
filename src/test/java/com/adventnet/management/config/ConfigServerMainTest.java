package com.adventnet.management.config;

import static org.junit.Assert.assertTrue;

import com.adventnet.nms.startclient.ClientPanelsTest;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The configuration server started alone, from its main, in a root of its own: it keeps running
 * and takes connections.
 */
public class ConfigServerMainTest {

    @Test
    public void mainKeepsServing() throws Exception {
        File root = ClientPanelsTest.root();
        int port = ClientPanelsTest.port();
        Process p = ClientPanelsTest.start(root, "com.adventnet.management.config.ConfigServer", "PORT", String.valueOf(port));
        try {
            File out = new File(root, "out.txt");
            // Waits up to 30 s for the start line. The extra second then checks that the process
            // did not exit right after starting.
            for (int i = 0; i < 60 && !new String(Files.readAllBytes(out.toPath())).contains("started on port"); i++) Thread.sleep(500);
            Thread.sleep(1000);
            assertTrue(new String(Files.readAllBytes(out.toPath())), p.isAlive());
            // Opening and closing a socket shows the port takes connections. A refused connection
            // throws and fails the test.
            new Socket("127.0.0.1", port).close();
        } finally {
            p.destroyForcibly().waitFor();
        }
    }
}
