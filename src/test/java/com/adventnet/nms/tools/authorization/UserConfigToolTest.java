package com.adventnet.nms.tools.authorization;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import com.adventnet.snmp.beans.SnmpTarget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The SNMPv3 user tool started as its README command starts it, from a root whose
 * conf/database_params.conf has the empty password line: it makes the tables of
 * conf/DatabaseSchema.conf it needs, and a user added and saved in its window is the user with
 * which the SNMP layer (the v3 user lookup of the BE's SnmpTarget) asks Debian's snmpd.
 */
public class UserConfigToolTest
{
    static final String DB = "userconfigtooltest";

    /**
     * Depth-first search. The text is compared through AbstractButton, so a text may only be given
     * with a button type.
     */
    static Component find(Component c, Class type, String text)
    {
        if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) return c;
        Component[] children = (c instanceof Container) ? ((Container) c).getComponents() : new Component[0];
        for (int i = 0; i < children.length; i++)
        {
            Component f = find(children[i], type, text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * listFiles is null for a plain file, which ends the recursion.
     */
    static void delete(File f)
    {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        f.delete();
    }

    @Test(timeout = 60000)
    public void aUserSavedInTheToolIsUsedByTheSnmpLayer() throws Exception
    {
        // Skipped where snmpd is not installed.
        assumeTrue(new File("/usr/sbin/snmpd").exists());
        File root = Files.createTempDirectory("userconfig").toFile();
        new File(root, "conf").mkdir();
        String params = new String(Files.readAllBytes(new File("conf/database_params.conf").toPath()), "ISO-8859-1");
        // The shipped params file must carry the empty password line that the tool is required to
        // handle.
        assertTrue(params.contains("\npassword AppModules ALL"));
        // Only the database name changes, so the shipped NmsDB is left alone. ISO-8859-1 keeps
        // every byte unchanged.
        Files.write(new File(root, "conf/database_params.conf").toPath(), params.replace("/NmsDB?", "/" + DB + "?").getBytes("ISO-8859-1"));
        Files.copy(new File("conf/DatabaseSchema.conf").toPath(), new File(root, "conf/DatabaseSchema.conf").toPath());
        // Binding port 0 yields a free UDP port, which is released so snmpd can take it.
        DatagramSocket s = new DatagramSocket(0);
        int port = s.getLocalPort();
        s.close();
        // The user, protocols and passwords match what is typed in the tool. The get only succeeds
        // if the stored user matches.
        Files.write(new File(root, "snmpd.conf").toPath(), "sysName v3host\ncreateUser v3user MD5 authpass123 DES privpass123\nrouser v3user\n".getBytes());
        // -f keeps snmpd in the foreground so destroy stops it; -C skips the default config files.
        ProcessBuilder pb = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Ln", "-C", "-c", root + "/snmpd.conf", "udp:127.0.0.1:" + port);
        pb.environment().put("MIBS", "");
        // createUser's persistent state goes to the temporary root instead of the system
        // directory.
        pb.environment().put("SNMP_PERSISTENT_DIR", root.getPath());
        Process snmpd = pb.redirectErrorStream(true).redirectOutput(new File(root, "snmpd.out")).start();
        String dir = System.getProperty("user.dir");
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
        Frame tool = null;
        try
        {
            c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
            // The tool looks for its conf under user.dir; the old value is restored in finally.
            System.setProperty("user.dir", root.getPath());
            UserConfigTool.main(new String[0]);
            Frame[] frames = Frame.getFrames();
            // main returns with the window open; the window is found by its title.
            for (int i = 0; i < frames.length; i++) if ("V3 Configuration Tool".equals(frames[i].getTitle())) tool = frames[i];
            assertNotNull("the tool's window", tool);
            final JTable table = (JTable) find(tool, JTable.class, null);
            final AbstractButton add = (AbstractButton) find(tool, AbstractButton.class, "Add");
            final AbstractButton save = (AbstractButton) find(tool, AbstractButton.class, "Save");
            // Edits run on the event thread. Row 0 is the row that Add creates.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    add.doClick();
                    String[] v = { "USERNAME", "v3user", "AUTHPROTOCOL", "MD5", "AUTHPASSWORD", "authpass123", "PRIVPROTOCOL", "DES", "PRIVPASSWORD", "privpass123" };
                    DefaultTableModel m = (DefaultTableModel) table.getModel();
                    // Columns are looked up by name, so the column order of the table doesn't
                    // matter.
                    for (int i = 0; i < v.length; i += 2) m.setValueAt(v[i + 1], 0, m.findColumn(v[i]));
                    save.doClick();
                }
            });
            ResultSet rs = null;
            // Polls up to 40 × 250 ms = 10 s for the save to reach the database.
            for (int i = 0; i < 40 && !(rs = c.createStatement().executeQuery("select USERNAME from " + DB + ".USERTABLE")).next(); i++) Thread.sleep(250);
            assertEquals("v3user", rs.getString(1));
            assertTrue(c.createStatement().executeQuery("select * from " + DB + ".ENGINES").getMetaData().getColumnCount() > 0);

            // the SNMP layer reads its v3 users as the BE's SnmpTarget does at start (PureServerUtils)
            SnmpTarget target = new SnmpTarget();
            target.setV3DatabaseFlag(true);
            target.initJdbcParams("org.mariadb.jdbc.Driver", "jdbc:mariadb://127.0.0.1:3306/" + DB, "root", "");
            target.setV3ConfigTable("USERTABLE");
            target.setTargetHost("127.0.0.1");
            target.setTargetPort(port);
            target.setSnmpVersion(3);
            target.setPrincipal("v3user");
            target.setObjectID(".1.3.6.1.2.1.1.5.0");
            // sysName comes back only if authentication and privacy with the stored credentials
            // succeed.
            assertEquals("v3host", target.snmpGet());
        }
        finally
        {
            System.setProperty("user.dir", dir);
            if (tool != null) tool.dispose();
            snmpd.destroy();
            // The test database is dropped even when an assertion fails.
            c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
            c.close();
            delete(root);
        }
    }
}
