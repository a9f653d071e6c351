package com.adventnet.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

public class PortCheckerTest {

    @Test
    public void portInUseIsNotFreeAndFreedPortIs() throws Exception {
        PortChecker checker = new PortChecker();
        int port;
        // While the socket is bound, the port must report busy for TCP and for BOTH.
        try (ServerSocket ss = new ServerSocket(0)) {
            port = ss.getLocalPort();
            assertFalse(checker.isPortFree("127.0.0.1", port, "TCP"));
            assertFalse(checker.isPortFree("127.0.0.1", port, "BOTH"));
        }
        // Once try-with-resources has closed the socket, the same port must report free.
        assertTrue(checker.isPortFree("127.0.0.1", port, "TCP"));
    }
}
