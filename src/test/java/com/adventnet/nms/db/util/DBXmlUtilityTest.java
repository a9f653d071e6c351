package com.adventnet.nms.db.util;

import static org.junit.Assert.*;

import com.adventnet.nms.store.relational.BackendDBTest;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;

public class DBXmlUtilityTest
{
    /** The tree of Tree.xml is stored in document order and then changed panel by panel. */
    @Test
    public void treeIsLoadedAndKeptInOrder() throws Exception
    {
        Connection con = BackendDBTest.db().getConnection();
        // The nanoTime suffix gives each run its own directory, so no earlier Tree.xml is found.
        File root = new File(System.getProperty("java.io.tmpdir"), "dbxmltest" + System.nanoTime());
        new File(root, "users/u1").mkdirs();
        FileWriter w = new FileWriter(new File(root, "users/u1/Tree.xml"));
        w.write("<PANEL ID=\"top\"><PANEL ID=\"a\"><PANEL ID=\"a1\"/></PANEL><PANEL ID=\"b\" TARGET=\"side\"/></PANEL>");
        w.close();
        String oldRoot = PureUtils.rootDir;
        PureUtils.rootDir = root.getPath() + File.separator;
        try
        {
            assertTrue(new DBXmlUpdate(con).updateDB("u1", "Tree.xml"));
            // The same file loaded a second time reports false.
            assertFalse(new DBXmlUpdate(con).updateDB("u1", "Tree.xml"));
        }
        finally
        {
            PureUtils.rootDir = oldRoot;
        }
        DBXmlUtility db = DBXmlUtility.getInstance(con);
        // Document order is depth first, with each parent before its children: top, a, a1, b.
        assertEquals(Arrays.asList(new String[] { "top", "a", "a1", "b" }), db.getOrderedData("u1"));
        assertEquals("top", db.getRootNodeID("u1", null));
        // Tree.xml gives "a" no TARGET, so "center" is the default the load fills in.
        assertEquals("center", db.getAllAttributes("u1", "a").getProperty("TARGET"));
        assertEquals("side", db.getAllAttributes("u1", "b").getProperty("TARGET"));
        assertEquals("PANEL", db.getNodeAttributes("a1", "u1", null).getProperty("NODETYPE"));

        final Vector heard = new Vector();
        DBXMLNodeListener l = new DBXMLNodeListener()
        {
            public void update(String user, int type, String node, String parent)
            {
                heard.addElement(type + " " + node + " " + parent);
            }
        };
        db.registerForUpdates("u1", l);
        assertTrue(db.insertNode("c", "PANEL", "u1", "top", 1, "Default", new Properties(), null));
        // "c" inserted at index 1 under top (after "a" at 0) pushes "b" from 1 to 2.
        assertEquals(2, db.getNodeIndex("u1", "b", "top"));
        assertTrue(db.moveNode("b", "u1", "top", 0));
        // Moving "a" under its own child is refused.
        assertFalse(db.moveNode("a", "u1", "a1", 0));
        assertEquals(Arrays.asList(new String[] { "top", "b", "a", "a1", "c" }), db.getOrderedData("u1"));
        assertTrue(db.removeNode("a", "u1", "Default", true));
        assertNull(db.getNodeAttributes("a1", "u1", null));
        assertEquals(Arrays.asList(new String[] { "top", "b", "c" }), db.getOrderedData("u1"));
        // Each entry is "type node parent": 12 for the insert, 15 for the move, 13 for the remove.
        // The refused move sends nothing, and removing "a" reports only "a", not "a1".
        assertEquals(Arrays.asList(new String[] { "12 c top", "15 b top", "13 a top" }), heard);
        db.deRegisterForUpdates("u1", l);
        assertTrue(db.removeUserEntry("u1"));
        assertFalse(db.isDataExist("u1"));
    }
}
