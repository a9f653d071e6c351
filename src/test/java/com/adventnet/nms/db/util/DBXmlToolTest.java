package com.adventnet.nms.db.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;

/** The command line tool loads a user's Tree.xml into MariaDB. */
public class DBXmlToolTest
{
    static final String DB = "dbxmltooltest";

    static String run(File root, String op) throws Exception
    {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "com.adventnet.nms.db.util.DBXmlTool", op, "u1").directory(root).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(0, p.waitFor());
        return out;
    }

    @Test
    public void updateDBLoadsTheTree() throws Exception
    {
        File root = Files.createTempDirectory("dbxmltool").toFile();
        new File(root, "conf").mkdir();
        new File(root, "users/u1").mkdirs();
        File[] conf = new File("conf").listFiles();
        for (int i = 0; i < conf.length; i++) Files.copy(conf[i].toPath(), new File(root, "conf/" + conf[i].getName()).toPath());
        String params = new String(Files.readAllBytes(new File("conf/database_params.conf").toPath()), "ISO-8859-1");
        Files.write(new File(root, "conf/database_params.conf").toPath(), params.replace("/NmsDB?", "/" + DB + "?").getBytes("ISO-8859-1"));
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
            delete(root);
        }
    }

    static void delete(File f)
    {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        f.delete();
    }
}
