package com.adventnet.nms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The command line's asynchronous system-details request to Debian's snmpd on a free port of
 * 127.0.0.1: the ports and communities are tried in turn until the agent answers.
 */
public class SnmpAsyncPingTest
{
    static int port() throws Exception
    {
        DatagramSocket s = new DatagramSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    @Test
    public void mainPrintsTheSystemDetailsOfTheAgent() throws Exception
    {
        assumeTrue(new File("/usr/sbin/snmpd").exists());
        File dir = Files.createTempDirectory("asyncping").toFile();
        Files.write(new File(dir, "snmpd.conf").toPath(), "rocommunity TTT 127.0.0.1\nsysName pinghost\n".getBytes());
        int port = port();
        ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Ln", "-C", "-c", dir + "/snmpd.conf", "udp:127.0.0.1:" + port);
        pb.environment().put("MIBS", "");
        Process snmpd = pb.redirectErrorStream(true).redirectOutput(new File(dir, "snmpd.out")).start();
        try
        {
            Thread.sleep(1000);
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                    "com.adventnet.nms.util.SnmpAsyncPing", "127.0.0.1", port() + "," + port, "wrong,TTT")
                    .redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            String out = new String(Files.readAllBytes(new File(dir, "out.txt").toPath()));
            assertEquals(out, 0, p.exitValue());
            assertTrue(out, out.contains(".1.3.6.1.2.1.1.5.0: pinghost"));
        }
        finally
        {
            snmpd.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
