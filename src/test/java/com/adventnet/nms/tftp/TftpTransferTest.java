package com.adventnet.nms.tftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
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
}
