package com.adventnet.nms.tools.confchanges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XMLConfChangesUtilTest
{
	private static Document parse(String xml) throws Exception
	{
		// getBytes uses the default charset; the documents here are ASCII.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes()));
	}

	/** An upgrade adds, removes and modifies nodes of the installed file, keeps a backup, and revert restores it. */
	@Test
	public void updateAndRevert() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		File backup = Files.createTempDirectory("backup").toFile();
		new File(home, "conf").mkdirs();
		File installed = new File(home, "conf" + File.separator + "x.xml");
		String original = "<ROOT version=\"1\"><ITEM id=\"1\"/></ROOT>";
		FileWriter w = new FileWriter(installed);
		w.write(original);
		w.close();
		String parent = "<property name=\"parent\" value=\"true\"/>";
		// Three changes: add ITEM 2, remove ITEM 1, set version to 2. The result is version 2 with
		// ITEM 2 alone.
		Element change = parse("<conf name=\"x.xml\" path=\"conf\">"
			+ "<update_node name=\"add\"><element name=\"ROOT\">" + parent + "<property_set name=\"child\"><ITEM id=\"2\"/></property_set></element></update_node>"
			+ "<update_node name=\"remove\"><element name=\"ROOT\">" + parent + "<property_set name=\"child\"><ITEM id=\"1\"/></property_set></element></update_node>"
			+ "<update_node name=\"modify\"><element name=\"ROOT\">" + parent + "<property_set name=\"attribute\"><attr name=\"version\" value=\"2\"/></property_set></element></update_node>"
			+ "</conf>").getDocumentElement();
		ConfNode node = new ConfNode(change);
		// The file is found through the path attribute under home. backup receives the copy that
		// revert uses.
		assertTrue(new XMLConfChangesUtil().updateChanges(node, home, home, backup));
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(installed).getDocumentElement();
		assertEquals("2", root.getAttribute("version"));
		assertEquals(1, root.getElementsByTagName("ITEM").getLength());
		assertEquals("2", ((Element)root.getElementsByTagName("ITEM").item(0)).getAttribute("id"));

		new XMLConfChangesUtil().revertChanges(node, home, home, backup);
		// Compared as text, so revert must bring back the file as written, not just an equivalent
		// tree.
		assertEquals(original, new String(Files.readAllBytes(installed.toPath())).trim());
	}

	/** A failed second update keeps the backup of the first, so revert still brings back the installed file. */
	@Test
	public void failedUpdateKeepsEarlierBackup() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		File backup = Files.createTempDirectory("backup").toFile();
		new File(home, "conf").mkdirs();
		File installed = new File(home, "conf" + File.separator + "x.xml");
		String original = "<ROOT version=\"1\"/>";
		Files.write(installed.toPath(), original.getBytes());
		ConfNode node = new ConfNode(parse("<conf name=\"x.xml\" path=\"conf\"><update_node name=\"modify\"><element name=\"ROOT\">"
			+ "<property name=\"parent\" value=\"true\"/><property_set name=\"attribute\"><attr name=\"version\" value=\"2\"/></property_set></element></update_node></conf>").getDocumentElement());
		assertTrue(new XMLConfChangesUtil().updateChanges(node, home, home, backup));
		// The unclosed ROOT makes the second update fail to parse.
		Files.write(installed.toPath(), "<ROOT>".getBytes());
		try
		{
			// The failed update must not overwrite the backup made by the first.
			new XMLConfChangesUtil().updateChanges(node, home, home, backup);
			fail("a broken installed file fails the update");
		}
		catch(ConfUpgradeException e)
		{
		}
		new XMLConfChangesUtil().revertChanges(node, home, home, backup);
		// Revert restores the file from before the first update, not that update's output.
		assertEquals(original, new String(Files.readAllBytes(installed.toPath())).trim());
	}

	/**
	 * Runs the tool's main in its own process on dir; it must exit 0. The return value is
	 * write.xml as the tool leaves it.
	 */
	private static String run(File dir, String changes) throws Exception
	{
		Files.write(new File(dir, "write1.xml").toPath(), changes.getBytes());
		assertEquals(0, com.adventnet.nms.startclient.ClientPanelsTest.start(dir, "com.adventnet.nms.tools.confchanges.XMLConfChangesUtil").waitFor());
		return new String(Files.readAllBytes(new File(dir, "write.xml").toPath()));
	}

	/** The standalone run applies every element of write1.xml to write.xml, and leaves write.xml alone when one names another root. */
	@Test
	public void standaloneRunAppliesEveryChange() throws Exception
	{
		File dir = Files.createTempDirectory("confchanges").toFile();
		Files.write(new File(dir, "write.xml").toPath(), "<ROOT><A/></ROOT>".getBytes());
		String parent = "<property name=\"parent\" value=\"true\"/>";
		// Both elements name ROOT; each must be applied, not just the first.
		String result = run(dir, "<changes><element name=\"ROOT\">" + parent + "<property_set name=\"child\"><B/></property_set></element>"
			+ "<element name=\"ROOT\">" + parent + "<property_set name=\"attribute\"><attr name=\"version\" value=\"2\"/></property_set></element></changes>");
		Element root = parse(result).getDocumentElement();
		assertEquals("2", root.getAttribute("version"));
		assertEquals(1, root.getElementsByTagName("B").getLength());
		// An element naming another root leaves write.xml byte for byte as before.
		assertEquals(result, run(dir, "<changes><element name=\"OTHER\">" + parent + "<property_set name=\"child\"><C/></property_set></element></changes>"));
	}
}
