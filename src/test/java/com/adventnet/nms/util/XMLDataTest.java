package com.adventnet.nms.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import org.junit.Test;

public class XMLDataTest {

    @Test
    public void confWrittenWithCommentIsReadBack() throws Exception {
        File f = File.createTempFile("mibs", ".conf");
        f.deleteOnExit();
        // as PureServerUtils writes conf/mibsToBeLoaded.conf
        XMLNode root = new XMLNode();
        root.setNodeType(1);
        root.setNodeName("MIBS_TO_BE_LOADED_CONF");
        XMLNode note = new XMLNode();
        note.setNodeType(4);
        note.setNodeValue(" mibs & notes ");
        root.addChildNode(note);
        XMLNode mib = new XMLNode();
        mib.setNodeType(1);
        mib.setNodeName("MIB");
        mib.setAttribute("fileName", "mibs/A<B\"C");
        mib.setAttribute("ID", "m1");
        root.addChildNode(mib);
        new XMLDataWriter(f.getPath(), root, "missing.dtd");

        XMLDataReader plain = new XMLDataReader(f.getPath(), false);
        Vector children = plain.getRootChildNodes();
        assertEquals(1, children.size());
        XMLNode read = (XMLNode) children.elementAt(0);
        assertEquals("mibs/A<B\"C", read.getAttribute("fileName"));
        assertEquals(plain.getRootNode(), read.getParentNode());
        assertEquals(read, plain.searchNodeForId("m1", plain.getRootNode()));
        assertNull(plain.searchNodeForId("m2", plain.getRootNode()));

        XMLDataReader withComments = new XMLDataReader(f.getPath(), false, true);
        assertEquals(2, withComments.getRootChildNodes().size());
        assertEquals(1, withComments.getRootChildNodes(true).size());
        assertEquals(4, ((XMLNode) withComments.getRootChildNodes().elementAt(0)).getNodeType());
    }

    @Test(expected = IllegalArgumentException.class)
    public void brokenFileIsRefused() throws Exception {
        File f = File.createTempFile("bad", ".conf");
        f.deleteOnExit();
        java.io.FileWriter w = new java.io.FileWriter(f);
        w.write("<A><B></A>");
        w.close();
        new XMLDataReader(f.getPath(), false);
    }

    @Test
    public void treeNodeSideFollowsChildren() {
        XMLNode root = new XMLNode();
        XMLNode child = new XMLNode();
        root.addChildNode(child);
        assertTrue(child.isLeaf());
        assertEquals(0, root.getIndex(child));
        root.deleteChildNode(child);
        assertTrue(root.isLeaf());
        assertNull(child.getParentNode());
    }
}
