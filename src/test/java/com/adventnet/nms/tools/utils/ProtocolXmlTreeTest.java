package com.adventnet.nms.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.adventnet.builder.protocol.xml.XmlTreeUtility;

import java.io.File;
import java.io.FileWriter;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

public class ProtocolXmlTreeTest
{
	/** The nodes shown for a loaded MIB are the ones found by URL, so a selection by URL lands in this tree. */
	@Test
	public void loadAndUnloadModules() throws Exception
	{
		File mib = File.createTempFile("TEST-MIB", ".xml");
		FileWriter w = new FileWriter(mib);
		w.write("<MIB name=\"TEST-MIB\"><node name=\"sys\" oid=\".1.3\" type=\"node\"><node name=\"sysName\" oid=\".1.3.5\" type=\"scalar\"/></node></MIB>");
		w.close();
		ProtocolXmlTree tree = new ProtocolXmlTree();
		tree.loadXml(mib.getPath());
		tree.loadXml(mib.getPath());
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		assertEquals(1, root.getChildCount());
		DefaultMutableTreeNode node = XmlTreeUtility.getTreeNodeByName(mib.getPath() + "#%sysName");
		assertSame(root, node.getRoot());
		assertEquals("sysName", tree.convertValueToText(node, false, false, true, 0, false));
		tree.unloadXml();
		assertEquals(0, root.getChildCount());
	}
}
