package com.adventnet.nms.topoui.addNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.adventnet.nms.startclient.ClientPanelsTest.lookup;
import static com.adventnet.nms.startclient.ClientPanelsTest.port;
import static com.adventnet.nms.startclient.ClientPanelsTest.root;
import static com.adventnet.nms.startclient.ClientPanelsTest.sql;
import static com.adventnet.nms.startclient.ClientPanelsTest.start;

import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;
import com.adventnet.tl1.tools.craftinterface.CraftInterfaceRequest;
import com.adventnet.tl1.tools.craftinterface.CraftInterfaceResponse;
import com.adventnet.tl1.tools.craftinterface.TL1AppletClientReceiver;
import com.adventnet.tl1.tools.craftinterface.TL1AppletSessionManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.rmi.Naming;
import java.rmi.server.UnicastRemoteObject;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The client's add-node form against a BE and an FE in child JVMs (own ports and database),
 * behind the client licence check as after a granted licence, with all three tabs (no PROTOCOL):
 * the SNMP node goes through the FE's generic session, the TL1 and CORBA nodes through the FE
 * to the BE's TL1 and CORBA modules, into the BE's topology, and the answer is shown in the
 * form. The BE's TL1 module also serves the TL1 craft interface (TL1AppletSessionManager in its
 * registry), tried with a command to a TL1 element of the test's own.
 */
public class AddNodePanelTest
{
    static final String DB = "addnodepaneltest";
    static Process be, fe;
    static int reg;
    static AddNodePanel panel;

    static Object field(Object o, String name) throws Exception
    {
        Field f = AddNodePanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static void text(String name, String value) throws Exception
    {
        ((JTextComponent) field(panel, name)).setText(value);
    }

    /** Shows the tab of the given panel, sets the fields (name, value, ...) and clicks Add. */
    static void add(final String tab, final String... fields) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    ((JTabbedPane) field(panel, "tabPane")).setSelectedComponent((JPanel) field(panel, tab));
                    for (int i = 0; i < fields.length; i += 2) text(fields[i], fields[i + 1]);
                    ((AbstractButton) field(panel, "addNodeBtn")).doClick();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    static String status(String expected) throws Exception
    {
        JLabel status = (JLabel) field(panel, "status");
        for (int i = 0; i < 120 && !expected.equals(status.getText()); i++) Thread.sleep(500);
        return status.getText();
    }

    @BeforeClass
    public static void startServersAndForm() throws Exception
    {
        reg = port();
        int feReg = port(), fePort = port(), bePort = port();
        File beRoot = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + port(), "NmsProcessesBE.conf", "PORT 6969", "PORT " + port(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + port());
        File feRoot = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + feReg, "database_params.conf", "/NmsDB?", "/" + DB + "?");
        sql("DROP DATABASE IF EXISTS " + DB);
        be = start(beRoot, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", beRoot.getPath(), "NMS_BE_PORT", "" + bePort);
        GenericBEAPI beApi = (GenericBEAPI) lookup("//127.0.0.1:" + reg + "/GenericBEAPI", be);
        for (int i = 0; i < 120 && !beApi.isReadyForConnection(); i++) Thread.sleep(1000);
        fe = start(feRoot, "com.adventnet.nms.startnms.NmsMainFE", "BE_PORT", "" + bePort, "BE_HOST", "127.0.0.1", "BE_REGISTRY_PORT", "" + reg,
                "ROOT_DIR", feRoot.getPath(), "NMS_FE_PORT", "" + fePort);
        String out = "";
        for (int i = 0; i < 120 && out.split("\\[ Started \\]", -1).length - 1 < 10; i++)
        {
            Thread.sleep(1000);
            out = new String(Files.readAllBytes(new File(feRoot, "out.txt").toPath()), "ISO-8859-1");
        }

        NmsMainApplet.main(new String[] { "USER_NAME", "root", "PASSWORD", "public", "HOST", "127.0.0.1", "NMS_SOCKETPORT", "" + fePort,
                "RMI_REG_PORT", "" + feReg });
        // the BE refuses the client for want of a licence; behind that check the client connects and logs in
        PureClientUtils.connect(NmsClientUtil.applet);
        for (int i = 0; i < 60 && !GenericSession.getInstance().connected; i++) Thread.sleep(500);

        panel = new AddNodePanel();
        panel.init((NmsMainApplet) NmsClientUtil.applet);
        for (int i = 0; i < 60 && !panel.isVisible(); i++) Thread.sleep(500);
    }

    @Test
    public void snmpNodeIsAddedToTheTopologyOfTheBE() throws Exception
    {
        add("snmpPanel", "nodeNameTxt", "127.0.0.9");
        assertEquals("Node added Successfully : 127.0.0.9", status("Node added Successfully : 127.0.0.9"));
        assertNotNull(((TopoAPI) Naming.lookup("//127.0.0.1:" + reg + "/TopoAPI")).getNode("127.0.0.9"));
    }

    @Test
    public void tl1NodeOfADeviceGroupIsAddedToTheTopologyOfTheBE() throws Exception
    {
        // the TL1 tab is there with the BE's device groups
        assertEquals(3, ((JTabbedPane) field(panel, "tabPane")).getTabCount());
        assertEquals("TL1Node", ((JComboBox) field(panel, "tl1GroupCombo")).getItemAt(0));
        add("tl1Panel", "tl1HostTxt", "127.0.0.10");
        assertEquals("TL1 node added Successfully : 127.0.0.10", status("TL1 node added Successfully : 127.0.0.10"));
        Node node = ((TopoAPI) Naming.lookup("//127.0.0.1:" + reg + "/TopoAPI")).getNode("127.0.0.10");
        assertEquals("TL1Node", node.getType());
        assertEquals("false", node.getProperties().getProperty("isSNMP"));
        // a node that is there already is refused
        add("tl1Panel", "tl1HostTxt", "127.0.0.10");
        assertEquals("Node already exists : 127.0.0.10", status("Node already exists : 127.0.0.10"));
    }

    @Test
    public void corbaNodeIsAddedToTheTopologyAndItsTable() throws Exception
    {
        add("corbaPanel", "orbHost", "127.0.0.1", "orbPort", "1050", "orbNameRef", "Adsl1", "orbInterface", "AdslLine", "orbClass",
                "org.omg.CORBA.ORB", "moGrp", "Adsl", "moType", "CORBANode", "statusPollNameRef", "Adsl1Status", "statusPollInterface",
                "StatusIf", "statusPollOperation", "getStatus", "dataColNameRef", "Adsl1Data", "dataColInterface", "DataIf");
        assertEquals("CORBA node added Successfully : Adsl1", status("CORBA node added Successfully : Adsl1"));
        ManagedObject mo = ((TopoAPI) Naming.lookup("//127.0.0.1:" + reg + "/TopoAPI")).getByName("Adsl1");
        assertEquals("CORBANode", mo.getClassname());
        ResultSet rs = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "").createStatement()
                .executeQuery("select nameServiceHost, nameServicePort, interfaceName, statusPollCommand, statusPollIOR, dataPollIOR from CORBANode where name = 'Adsl1'");
        assertTrue(rs.next());
        assertEquals("127.0.0.1", rs.getString(1));
        assertEquals(1050, rs.getInt(2));
        assertEquals("AdslLine", rs.getString(3));
        assertEquals("getStatus", rs.getString(4));
        assertEquals("corbaname::127.0.0.1:1050#Adsl1Status", rs.getString(5));
        assertEquals("corbaname::127.0.0.1:1050#Adsl1Data", rs.getString(6));
    }

    /** The craft interface's receiver of the test: it keeps the responses it gets. */
    public static class Receiver extends UnicastRemoteObject implements TL1AppletClientReceiver
    {
        LinkedBlockingQueue responses = new LinkedBlockingQueue();

        public Receiver() throws Exception
        {
        }

        public void response(CraftInterfaceResponse response)
        {
            responses.add(response);
        }
    }

    @Test
    public void craftInterfaceSendsACommandToATL1Element() throws Exception
    {
        // the TL1 element: answers RTRV-HDR with its header, then hangs up
        final ServerSocket element = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread()
        {
            public void run()
            {
                try
                {
                    Socket s = element.accept();
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    StringBuffer cmd = new StringBuffer();
                    int c;
                    while ((c = in.read()) >= 0 && c != ';') cmd.append((char) c);
                    String[] f = cmd.toString().trim().split(":");
                    out.write(("\r\n\n   NE1 26-12-12 10:00:00\r\nM  " + f[3] + " COMPLD\r\n   \"NE1:SHELF-1\"\r\n;").getBytes());
                    out.flush();
                    Thread.sleep(500);
                    s.close();
                }
                catch (Exception e)
                {
                }
            }
        };
        t.setDaemon(true);
        t.start();
        TL1AppletSessionManager manager = (TL1AppletSessionManager) Naming.lookup("//127.0.0.1:" + reg + "/TL1AppletSessionManager");
        Receiver receiver = new Receiver();
        manager.setForwarder(receiver);
        CraftInterfaceRequest open = new CraftInterfaceRequest("OPEN");
        open.setSessionMode("NORMAL");
        open.setTransportMode("TCP");
        Properties conn = new Properties();
        conn.put("REMOTE_HOST", "127.0.0.1");
        conn.put("REMOTE_PORT", "" + element.getLocalPort());
        open.setConnectionParameters(conn);
        open.setTimeout(5);
        String sessionId = manager.request(open).getSessionId();
        assertNotNull(sessionId);

        CraftInterfaceRequest send = new CraftInterfaceRequest("SEND");
        send.setSessionId(sessionId);
        send.setTL1Message("RTRV-HDR:NE1::7;");
        CraftInterfaceResponse answer = manager.syncSend(send);
        assertEquals("SYNCSEND_RESPONSE", answer.getType());
        assertTrue(answer.getValue(), answer.getValue().indexOf("COMPLD") != -1 && answer.getValue().indexOf("NE1:SHELF-1") != -1);

        // the element hangs up: the craft interface is told the connection is down
        CraftInterfaceResponse down = null;
        for (int i = 0; i < 20 && (down == null || !"CONNECTION_DOWN".equals(down.getType())); i++)
            down = (CraftInterfaceResponse) receiver.responses.poll(500, TimeUnit.MILLISECONDS);
        assertEquals("CONNECTION_DOWN", down.getType());
        assertEquals(sessionId, down.getSessionId());
        element.close();
        UnicastRemoteObject.unexportObject(receiver, true);
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (panel != null) panel.dispose();
        if (fe != null) fe.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        sql("DROP DATABASE IF EXISTS " + DB);
    }
}
