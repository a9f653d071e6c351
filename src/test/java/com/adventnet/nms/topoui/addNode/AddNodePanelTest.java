package com.adventnet.nms.topoui.addNode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static com.adventnet.nms.startclient.ClientPanelsTest.port;
import static com.adventnet.nms.startclient.ClientPanelsTest.root;
import static com.adventnet.nms.startclient.ClientPanelsTest.start;

import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.rmi.Naming;
import java.sql.DriverManager;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * The client's add-node form (SNMP tab) against a BE and an FE in child JVMs (own ports and
 * database), behind the client licence check as after a granted licence: the node goes through
 * the FE's generic session to the BE's topology, and the FE's answer is shown in the form.
 */
public class AddNodePanelTest
{
    static final String DB = "addnodepaneltest";
    static Process be, fe;

    static Object field(Object o, String name) throws Exception
    {
        Field f = AddNodePanel.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void snmpNodeIsAddedToTheTopologyOfTheBE() throws Exception
    {
        int reg = port(), feReg = port(), fePort = port(), bePort = port();
        File beRoot = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + reg, "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + port(), "NmsProcessesBE.conf", "PORT 6969", "PORT " + port(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + port());
        File feRoot = root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + feReg, "database_params.conf", "/NmsDB?", "/" + DB + "?");
        DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "").createStatement().execute("DROP DATABASE IF EXISTS " + DB);
        be = start(beRoot, "com.adventnet.nms.startnms.NmsMainBE", "ROOT_DIR", beRoot.getPath(), "NMS_BE_PORT", "" + bePort);
        GenericBEAPI beApi = null;
        for (int i = 0; i < 180 && beApi == null; i++)
        {
            try { beApi = (GenericBEAPI) Naming.lookup("//127.0.0.1:" + reg + "/GenericBEAPI"); } catch (Exception e) { Thread.sleep(1000); }
        }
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
                "RMI_REG_PORT", "" + feReg, "PROTOCOL", "SNMP" });
        // the BE refuses the client for want of a licence; behind that check the client connects and logs in
        PureClientUtils.connect(NmsClientUtil.applet);
        for (int i = 0; i < 60 && !GenericSession.getInstance().connected; i++) Thread.sleep(500);

        final AddNodePanel panel = new AddNodePanel();
        panel.init((NmsMainApplet) NmsClientUtil.applet);
        for (int i = 0; i < 60 && !panel.isVisible(); i++) Thread.sleep(500);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    ((JTextComponent) field(panel, "nodeNameTxt")).setText("127.0.0.9");
                    ((AbstractButton) field(panel, "addNodeBtn")).doClick();
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
        JLabel status = (JLabel) field(panel, "status");
        for (int i = 0; i < 120 && status.getText().indexOf("127.0.0.9") == -1; i++) Thread.sleep(500);
        assertEquals("Node added Successfully : 127.0.0.9", status.getText());
        assertNotNull(((TopoAPI) Naming.lookup("//127.0.0.1:" + reg + "/TopoAPI")).getNode("127.0.0.9"));
        panel.dispose();
    }

    @AfterClass
    public static void stop() throws Exception
    {
        if (fe != null) fe.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        if (be != null) be.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "").createStatement().execute("DROP DATABASE IF EXISTS " + DB);
    }
}
