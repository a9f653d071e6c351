package com.adventnet.nms.tools.menuconfigurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class MenuConfiguratorTest
{
	/** A menu file loaded into the editor and saved keeps its menus, items, attributes and operations. */
	@Test
	public void loadEditAndSave() throws Exception
	{
		// The menu goes in a temp file, so the save near the end overwrites this copy and no
		// shipped menu.
		File file = File.createTempFile("menu", ".xml");
		FileWriter w = new FileWriter(file);
		w.write("<MENU name=\"Router\"><MENU name=\"Tools\"><MENU-ITEM name=\"Ping\" action_type=\"openframe\" action_value=\"com.x.Ping\" ACTION-ON-NO-PRIVILEGE=\"HIDE\"><OPERATION name=\"Ping Device\"/></MENU-ITEM></MENU></MENU>");
		w.close();
		MenuConfigurator mc = new MenuConfigurator();
		assertTrue(mc.load(file.getPath()));
		DefaultMutableTreeNode fileNode = (DefaultMutableTreeNode)mc.root.getChildAt(0);
		// The file node stands for the outer Router menu, so two steps down reach Ping under
		// Tools.
		DefaultMutableTreeNode item = (DefaultMutableTreeNode)fileNode.getChildAt(0).getChildAt(0);
		MenuDetails details = (MenuDetails)item.getUserObject();
		assertEquals("Ping", details.getMenuName());
		assertEquals("Ping Device", details.getOperationName());
		// A property row is a name and value pair, which the save writes as an attribute of the
		// item, as the shortcut_key check shows.
		details.getProperty().addElement(new Object[]{"shortcut_key", "P"});
		assertTrue(mc.save(fileNode));
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		assertEquals("Router", root.getAttribute("name"));
		// The saved root menu must not carry a filename attribute.
		assertFalse(root.hasAttribute("filename"));
		Element saved = (Element)root.getElementsByTagName("MENU-ITEM").item(0);
		assertEquals("Tools", ((Element)saved.getParentNode()).getAttribute("name"));
		assertEquals("com.x.Ping", saved.getAttribute("action_value"));
		assertEquals("HIDE", saved.getAttribute("ACTION-ON-NO-PRIVILEGE"));
		assertEquals("P", saved.getAttribute("shortcut_key"));
		assertEquals("Ping Device", ((Element)saved.getElementsByTagName("OPERATION").item(0)).getAttribute("name"));
		// A missing file makes load return false rather than throw.
		assertFalse(mc.load(new File(file.getParent(), "no-such-menu.xml").getPath()));
	}

	/** The device dialog lists the device types of conf/OIDType.data with their sysObjectIDs. */
	@Test
	public void deviceDialogListsTheDevicesOfOIDTypeData()
	{
		MenuDevices devices = new MenuDevices();
		// linearsearch selects the match in devicesList, and getOIDType then reads the entry at
		// the selected index.
		assertTrue(devices.linearsearch("DAS-3248"));
		assertEquals(".1.3.6.1.4.1.3646.1300.300.12", devices.getOIDType(devices.devicesList.getSelectedIndex()));
		devices.dispose();
	}
}
