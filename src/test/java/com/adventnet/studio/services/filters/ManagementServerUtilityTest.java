package com.adventnet.studio.services.filters;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.adventnet.management.ManagementServer;
import com.adventnet.nms.startclient.ClientPanelsTest;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The management-server utility of generated discovery filters: a property named in the
 * project's protocol map (a ClientProperty URL) is read from Debian's snmpd on a free port.
 */
public class ManagementServerUtilityTest
{
    @Test
    public void propertyOfTheProtocolMapIsReadFromTheAgent() throws Exception
    {
        // The test is skipped, not failed, where Debian's snmpd is not installed.
        assumeTrue(new File("/usr/sbin/snmpd").exists());
        File dir = Files.createTempDirectory("msutility").toFile();
        // Reads are allowed only from loopback with community "public", which matches setCommunity
        // below. The sysName value here is what the assert expects back.
        Files.write(new File(dir, "snmpd.conf").toPath(), "rocommunity public 127.0.0.1\nsysName chassis1\n".getBytes());
        Files.write(new File(dir, "Test_ManagementServer.xml").toPath(), ("<ManagementServer><object name=\"Chassis\">"
                + "<attribute name=\"sysName\"><protocolMap name=\"SNMP\"><params>"
                + "<param name=\"ObjectIDList\" value=\".1.3.6.1.2.1.1.5.0\"/></params></protocolMap></attribute>"
                + "</object></ManagementServer>").getBytes());
        int port = ClientPanelsTest.port();
        // -f keeps snmpd in the foreground so this Process handle owns it. -C skips the default
        // config files so only the snmpd.conf written above applies. -Ln turns its logging off.
        ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Ln", "-C", "-c", dir + "/snmpd.conf", "udp:127.0.0.1:" + port);
        // An empty MIBS list keeps snmpd from loading MIB modules at start.
        pb.environment().put("MIBS", "");
        Process snmpd = pb.redirectErrorStream(true).redirectOutput(new File(dir, "snmpd.out")).start();
        try
        {
            // snmpd gives no ready signal, so this pause gives it time to bind the port before the
            // first request.
            Thread.sleep(1000);
            ManagementServerUtility u = new ManagementServerUtility();
            u.setManagementServerInstance(ManagementServer.getInstance());
            u.setTargetHost("127.0.0.1");
            u.setTargetPort(String.valueOf(port));
            u.setCommunity("public");
            u.setUrlPrefix(new File(dir, "Test_ManagementServer.xml").toURI() + "#%Chassis%");
            assertEquals("chassis1", u.getStringResult("sysName", null));
        }
        finally
        {
            // A forced kill with a bounded wait, so a hung agent cannot stall the test.
            snmpd.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
    }
}
