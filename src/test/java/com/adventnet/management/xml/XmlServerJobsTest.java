package com.adventnet.management.xml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.client.ManagementClient;
import com.adventnet.management.snmp.SnmpProperty;
import com.adventnet.nms.startclient.ClientPanelsTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Jobs of the XML request server tried through the code's own client (ManagementClient), with
 * Debian's snmpd on a free port of 127.0.0.1 as the SNMP peer.
 */
public class XmlServerJobsTest {

    static Process snmpd;
    static int snmpPort;
    static ManagementClient client;

    @BeforeClass
    public static void startServerAndPeer() throws Exception {
        File dir = Files.createTempDirectory("xmljobs").toFile();
        if (new File("/usr/sbin/snmpd").exists()) {
            Files.write(new File(dir, "snmpd.conf").toPath(),
                    "rocommunity public 127.0.0.1\nrwcommunity private 127.0.0.1\nsysLocation lab\n".getBytes());
            DatagramSocket s = new DatagramSocket(0);
            snmpPort = s.getLocalPort();
            s.close();
            ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Ln", "-C", "-c", dir + "/snmpd.conf", "udp:127.0.0.1:" + snmpPort);
            pb.environment().put("MIBS", "");
            snmpd = pb.redirectErrorStream(true).redirectOutput(new File(dir, "snmpd.out")).start();
            Thread.sleep(1000);
        }
        int port = ClientPanelsTest.port();
        MSXmlProcessor.getInstance(new String[] {"-p", String.valueOf(port)}).start();
        client = ManagementClient.getInstance(new String[] {"TCP",
                "com.adventnet.management.mstransport.TcpClientTransportImpl", "127.0.0.1", String.valueOf(port)});
    }

    @AfterClass
    public static void stop() throws Exception {
        client.stop();
        if (snmpd != null) snmpd.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
    }

    static SnmpProperty snmp(String... oids) {
        SnmpProperty p = new SnmpProperty();
        p.setTargetHost("127.0.0.1");
        p.setTargetPort(String.valueOf(snmpPort));
        p.setVersion("v2c");
        p.setObjectIDList(oids);
        return p;
    }

    @Test
    public void snmpGetAnswersTheValuesToTheClient() throws Exception {
        assumeTrue(snmpd != null);
        ManagementServerResultEvent e = client.syncSend(snmp(".1.3.6.1.2.1.1.6.0", "1.6.0"));
        assertArrayEquals(e.getErrString(), new Object[] {"lab", "lab"}, (Object[]) e.getResult());
    }

    @Test
    public void theClientReadsTheMapItAsksFor() throws Exception {
        String xml = "<EventDescriptor><attributeDescriptors><protocolMap value=\"com.adventnet.management.snmp.SnmpEvent\"/>"
                + "<mcReqIDMap value=\"7\"/></attributeDescriptors></EventDescriptor>";
        Element root = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
        assertEquals("com.adventnet.management.snmp.SnmpEvent", XmlParseUtil.getMCAttribute(root, "protocolMap"));
        assertEquals("7", XmlParseUtil.getMCAttribute(root, "mcReqIDMap"));
    }
}
