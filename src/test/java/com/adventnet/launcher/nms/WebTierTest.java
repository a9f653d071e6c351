package com.adventnet.launcher.nms;

import static com.adventnet.nms.startclient.ClientPanelsTest.port;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.adventnet.nms.admin.ShutDownException;
import com.adventnet.nms.config.PasswordConfigurator;
import com.adventnet.nms.startclient.ClientConnectionException;
import com.adventnet.nms.startclient.ClientPanelsTest;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.StandAloneShutDown;
import com.adventnet.security.authorization.Coding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The server started by its launcher (StartNmsJdbc, in a child JVM, from a root with the shipped
 * web container folder apache/tomcat) keeps running with its web tier, and the jobs done through
 * the web server: the client's password change (PasswordConfigurator), the login through the web
 * server (NmsClientUtil.authenticateUser) and the shutdown through it (StandAloneShutDown -wp),
 * which comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebTierTest {

    static final String DB = "webtiertest";
    static File root;
    static Process server;
    static int web;

    static String out() throws Exception {
        return new String(Files.readAllBytes(new File(root, "out.txt").toPath()), "ISO-8859-1");
    }

    @BeforeClass
    public static void startServer() throws Exception {
        web = port();
        root = ClientPanelsTest.root("serverparameters.conf", "RMI_REG_PORT 1099", "RMI_REG_PORT " + port(), "database_params.conf", "/NmsDB?", "/" + DB + "?",
                "NmsProcessesBE.conf", "TRAP_PORT 1162", "TRAP_PORT " + port(), "NmsProcessesBE.conf", "PORT 6969", "PORT " + port(),
                "NmsProcessesBE.conf", "PORT 7050", "PORT " + port());
        String[] tomcat = { "conf/backup/server.xml", "conf/web.xml", "conf/catalina.properties" };
        for (int i = 0; i < tomcat.length; i++) {
            File f = new File(root, "apache/tomcat/" + tomcat[i]);
            f.getParentFile().mkdirs();
            Files.copy(new File("apache/tomcat/" + tomcat[i]).toPath(), f.toPath());
        }
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        server = ClientPanelsTest.start(root, "-Djava.rmi.server.codebase=file:" + new File("target/classes").getAbsolutePath() + "/",
                "com.adventnet.launcher.nms.StartNmsJdbc", "APACHE_DIR", "apache", "WEBSERVER_PORT", "" + web, "WEBCONTAINER_PORT", "" + port(),
                "TOMCAT_SHUTDOWNPORT", "" + port(), "TOMCAT_DIR", "apache/tomcat", "ROOT_DIR", root.getPath(), "NMS_BE_PORT", "" + port());
        for (int i = 0; i < 180 && server.isAlive() && !out().contains("Please connect your client to the web server"); i++) Thread.sleep(1000);
    }

    @Test
    public void launcherStartsTheServerWithItsWebContainer() throws Exception {
        assertTrue(out(), out().contains("Verifying connection with web server ... verified"));
        assertTrue(out(), out().contains("Process : RunJSPModule"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web + "/html/defaultsToAllUsers/Tree.xml").openConnection();
        assertEquals(200, c.getResponseCode());
        Thread.sleep(1000);
        assertTrue("the server stopped: " + out(), server.isAlive());
    }

    /** Opens Tools > Change Password of the client, fills in the window and confirms it; the text of the answer it shows. */
    static String changeOnScreen(final String current, final String password, final String age) throws Exception {
        final NmsMainApplet applet = (NmsMainApplet) NmsClientUtil.applet;
        final Vector fields = new Vector();
        final JButton[] ok = new JButton[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JMenu tools = applet.getNmsMainFrame().getJMenuBar().getMenu(0);
                for (int i = 0; i < tools.getItemCount(); i++)
                    if ("Change Password".equals(tools.getItem(i).getText())) tools.getItem(i).doClick();
                Window[] windows = Window.getWindows();
                for (int w = 0; w < windows.length; w++)
                    if (windows[w] instanceof PasswordConfigurator && windows[w].isShowing()) collect(windows[w], fields, ok);
                ((JTextField) fields.elementAt(0)).setText(current);
                ((JTextField) fields.elementAt(1)).setText(password);
                ((JTextField) fields.elementAt(2)).setText(password);
                ((JTextField) fields.elementAt(3)).setText(age);
            }
        });
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ok[0].doClick();
            }
        });
        for (int i = 0; i < 100; i++) {
            Thread.sleep(200);
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                if (windows[w] instanceof JDialog && windows[w].isShowing()) {
                    Object message = ((JOptionPane) ((JDialog) windows[w]).getContentPane().getComponent(0)).getMessage();
                    windows[w].dispose();
                    return String.valueOf(message);
                }
            }
        }
        throw new AssertionError("no answer shown");
    }

    static void collect(Component c, Vector fields, JButton[] ok) {
        if (c instanceof JTextField) fields.addElement(c);
        if (c instanceof JButton && "OK".equals(((JButton) c).getText())) ok[0] = (JButton) c;
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++) collect(children[i], fields, ok);
    }

    @Test
    public void passwordConfiguratorChangesThePasswordThroughTheWebServer() throws Exception {
        // the client started with the web server's port (no FE: its connection is refused, its windows work)
        int closed = port();
        NmsMainApplet.main(new String[] { "USER_NAME", "root", "PASSWORD", "public", "HOST", "127.0.0.1", "NMS_SOCKETPORT", "" + closed,
                "NMS_FE_SECONDARY_PORT", "" + closed, "WEBSERVER_PORT", "" + web });

        assertEquals("The password could not be changed", changeOnScreen("wrong", "secret1", "30"));
        assertEquals("The password is changed", changeOnScreen("public", "secret1", "30"));
        ResultSet rs = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "").createStatement()
                .executeQuery("select PASSWORD, PASSWORDAGE from UserPasswordTable, UserConfTable where UserPasswordTable.USERNAME='root' and UserConfTable.USERNAME='root'");
        assertTrue(rs.next());
        assertEquals(Coding.convertToNewBase("secret1"), rs.getString(1));
        assertEquals(30, rs.getInt(2));
        assertTrue(new String(Files.readAllBytes(new File(root, "conf/securitydbData.xml").toPath())).contains(Coding.convertToNewBase("secret1")));

        // back to the password the other jobs use
        Properties props = new Properties();
        props.setProperty("userName", "root");
        props.setProperty("curpassword", "secret1");
        props.setProperty("password", "public");
        props.setProperty("age", "");
        assertTrue(NmsClientUtil.changePassword(props));
        ((NmsMainApplet) NmsClientUtil.applet).getNmsMainFrame().dispose();
    }

    static String login(String user, String password) {
        Properties prop = new Properties();
        prop.setProperty("USER_NAME", user);
        if (password != null) prop.setProperty("PASSWORD", password);
        prop.setProperty("HOST", "127.0.0.1");
        prop.setProperty("PORT", "" + web);
        prop.setProperty("HOSTADDRESS", "127.0.0.1");
        try {
            NmsClientUtil.authenticateUser(prop);
            return "Success";
        } catch (ClientConnectionException e) {
            return e.getMessage();
        }
    }

    @Test
    public void webLoginChecksThePasswordAtTheBE() throws Exception {
        assertEquals("Success", login("root", "public"));
        assertEquals("Authentication failed ... ", login("root", "wrong"));
        assertEquals("unAuthorized", login("nobody", "public"));
    }

    @Test
    public void webLoginWithoutAPasswordIsRefused() throws Exception {
        assertEquals("Required Parameters are Missing", login("root", null));
    }

    @Test
    public void webShutDownRefusesAWrongPasswordAndStopsTheServerWithTheRightOne() throws Exception {
        try {
            new StandAloneShutDown().shutDownServer("localhost", "" + web, null, null, "root", "wrong");
            fail("shut down with a wrong password");
        } catch (ShutDownException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Authentication failed for user root"));
        }
        Thread.sleep(1000);
        assertTrue(server.isAlive());
        new StandAloneShutDown().shutDownServer("localhost", "" + web, null, null, "root", "public");
        assertTrue("still running", server.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, server.exitValue());
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) server.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        ClientPanelsTest.sql("DROP DATABASE IF EXISTS " + DB);
        delete(root);
    }

    static void delete(File f) {
        File[] children = (f == null) ? null : f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        if (f != null) f.delete();
    }
}
