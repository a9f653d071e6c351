package com.adventnet.nms.db.util;

import static org.junit.Assert.*;

import com.adventnet.nms.startclient.ClientPanelsTest;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The command line tool loads a user's Tree.xml into MariaDB. */
public class DBXmlToolTest
{
    static final String DB = "dbxmltooltest";

    static String run(File root, String op) throws Exception
    {
        Process p = ClientPanelsTest.start(root, "com.adventnet.nms.db.util.DBXmlTool", op, "u1");
        assertEquals(0, p.waitFor());
        return new String(Files.readAllBytes(new File(root, "out.txt").toPath()));
    }

    @Test
    public void updateDBLoadsTheTree() throws Exception
    {
        File root = ClientPanelsTest.root("database_params.conf", "/NmsDB?", "/" + DB + "?");
        new File(root, "users/u1").mkdirs();
        File tree = new File(root, "users/u1/Tree.xml");
        Files.write(tree.toPath(), "<PANEL ID=\"top\"><PANEL ID=\"Alerts\" TARGET=\"side\"/></PANEL>".getBytes());
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
        try
        {
            c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
            String out = run(root, "updateDB");
            assertTrue(out, out.contains("\"updateDB\" operation Successful for user u1"));
            ResultSet rs = c.createStatement().executeQuery("select PROPVAL from " + DB + ".PANELTREE where USERNAME = 'u1' and NODEID = 'Alerts' and PROPNAME = 'PARENT'");
            assertTrue("stored", rs.next());
            assertEquals("top", rs.getString(1));
        }
        finally
        {
            c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
            c.close();
            ClientPanelsTest.delete(root);
        }
    }

    @Test
    public void anUnknownOperationFailsWithItsName() throws Exception
    {
        File root = ClientPanelsTest.root("database_params.conf", "/NmsDB?", "/" + DB + "?");
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
        try
        {
            Process p = ClientPanelsTest.start(root, "com.adventnet.nms.db.util.DBXmlTool", "updateTree", "u1");
            boolean ended = p.waitFor(30, TimeUnit.SECONDS);
            p.destroy();
            String out = new String(Files.readAllBytes(new File(root, "out.txt").toPath()));
            assertTrue(out, ended && out.contains("\"updateTree\" operation Failed for user u1") && out.contains("Unknown operation updateTree"));
        }
        finally
        {
            c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
            c.close();
            ClientPanelsTest.delete(root);
        }
    }

    static int connections(Connection c) throws Exception
    {
        ResultSet rs = c.createStatement().executeQuery("select count(*) from information_schema.processlist where db = '" + DB + "'");
        rs.next();
        return rs.getInt(1);
    }

    /** runTool for three users holds no more connections than for one. */
    @Test
    public void runToolClosesTheConnectionOfEachUser() throws Exception
    {
        File root = ClientPanelsTest.root("database_params.conf", "/NmsDB?", "/" + DB + "?");
        String old = PureUtils.rootDir;
        PureUtils.rootDir = root.getPath() + File.separator;
        Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "");
        try
        {
            assertEquals(1, new DBXmlTool("updateDB", new Vector(Arrays.asList("u1"))).runTool().size());
            int one = connections(c);
            assertEquals(3, new DBXmlTool("updateDB", new Vector(Arrays.asList("u1", "u2", "u3"))).runTool().size());
            assertEquals(one, connections(c));
        }
        finally
        {
            PureUtils.rootDir = old;
            c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
            c.close();
            ClientPanelsTest.delete(root);
        }
    }
}
