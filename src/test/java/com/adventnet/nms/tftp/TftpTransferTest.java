package com.adventnet.nms.tftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.nms.startclient.ClientPanelsTest;

import java.io.File;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class TftpTransferTest {

    @Test
    public void putThenGetGivesTheSameBytesAndLeavingTheRootIsRefused() throws Exception {
        File root = Files.createTempDirectory("tftproot").toFile();
        TftpServer server = new TftpServer(root.getPath(), 0);
        server.call(new String[0]);
        try {
            byte[] data = new byte[1300];
            new Random(1).nextBytes(data);
            File local = File.createTempFile("cfg", ".bin");
            Files.write(local.toPath(), data);
            TftpClientAPI client = new TftpClientAPI();
            client.setTftpPort(server.getPort());
            client.setTimeout(2000);
            client.put("127.0.0.1", local.getPath(), "device.cfg", "octet");
            assertArrayEquals(data, Files.readAllBytes(new File(root, "device.cfg").toPath()));
            File back = File.createTempFile("back", ".bin");
            client.get("127.0.0.1", "device.cfg", back.getPath(), "octet");
            assertArrayEquals(data, Files.readAllBytes(back.toPath()));
            try {
                client.get("127.0.0.1", "../../etc/passwd", back.getPath(), "octet");
                fail("a path outside the root was served");
            } catch (TftpException expected) {
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void aloneItBindsItsApiInTheRegistryOfItsRootDirConf() throws Exception {
        int reg = ClientPanelsTest.port();
        File root = ClientPanelsTest.root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg);
        new File(root, "tftp").mkdir();
        Registry registry = LocateRegistry.createRegistry(reg);
        Process p = ClientPanelsTest.start(root, "com.adventnet.nms.tftp.NmsTftpServer", "ROOT_DIR", root.getPath(),
                "TFTP_ROOT_DIRECTORY", "tftp", "PORT", String.valueOf(ClientPanelsTest.port()));
        try {
            for (int i = 0; i < 60 && registry.list().length == 0; i++) Thread.sleep(500);
            assertTrue(Arrays.toString(registry.list()), Arrays.asList(registry.list()).contains("TftpAPI"));
        } finally {
            p.destroyForcibly().waitFor();
            UnicastRemoteObject.unexportObject(registry, true);
        }
    }
}
