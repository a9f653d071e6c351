package com.adventnet.nms.tftp;

import static org.junit.Assert.assertTrue;

import com.adventnet.nms.startclient.ClientPanelsTest;

import java.io.File;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import org.junit.Test;

public class TftpTransferTest {

    @Test
    public void aloneItBindsItsApiInTheRegistryOfItsRootDirConf() throws Exception {
        int reg = ClientPanelsTest.port();
        // The root's serverparameters.conf gets a free RMI port in place of 1099, so the child
        // binds into the registry made below.
        File root = ClientPanelsTest.root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg);
        new File(root, "tftp").mkdir();
        Registry registry = LocateRegistry.createRegistry(reg);
        // The TFTP server listens on a second free port.
        Process p = ClientPanelsTest.start(root, "com.adventnet.nms.tftp.NmsTftpServer", "ROOT_DIR", root.getPath(),
                "TFTP_ROOT_DIRECTORY", "tftp", "PORT", String.valueOf(ClientPanelsTest.port()));
        try {
            // Waits up to 60 × 500 ms = 30 s for the child process to bind anything.
            for (int i = 0; i < 60 && registry.list().length == 0; i++) Thread.sleep(500);
            assertTrue(Arrays.toString(registry.list()), Arrays.asList(registry.list()).contains("TftpAPI"));
        } finally {
            // The child is killed and awaited before the registry is unexported.
            p.destroyForcibly().waitFor();
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
