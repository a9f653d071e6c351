package com.adventnet.nms.tools.packager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.jar.JarFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class PackageWizardTest
{
	/** A device administration application is packed into a NAR that the NAR installer reads. */
	@Test
	public void deviceApplicationNar() throws Exception
	{
		File dir = Files.createTempDirectory("pkg").toFile();
		File lib = new File(dir, "app.jar");
		File icon = new File(dir, "router.png");
		new FileWriter(lib).close();
		new FileWriter(icon).close();
		PackageWizard wizard = new PackageWizard(null, dir.getPath(), true, false, null);
		wizard.narName.setText("RouterAdmin");
		wizard.className.setText("com.x.RouterPanel");
		wizard.classType.setSelectedItem("NMSPANEL");
		wizard.deviceType.setText("Router");
		wizard.deviceIcon.setText(icon.getPath());
		wizard.archives.addElement(lib.getPath());
		File nar = wizard.createNar();
		assertEquals(new File(dir, "RouterAdmin.nar"), nar);
		JarFile jar = new JarFile(nar);
		assertNotNull(jar.getEntry("app.jar"));
		assertNotNull(jar.getEntry("router.png"));
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(jar.getInputStream(jar.getEntry("RouterAdmin.xml"))).getDocumentElement();
		jar.close();
		assertEquals("CLIENT-APPLICATION", root.getTagName());
		assertEquals("NMSPANEL", root.getAttribute("CLASS_TYPE"));
		assertEquals("com.x.RouterPanel", root.getAttribute("CLASS_NAME"));
		assertEquals("app.jar", root.getAttribute("ARCHIVES"));
		Element info = (Element)root.getElementsByTagName("DEVICE-INFO").item(0);
		assertEquals("Router", info.getAttribute("DEVICE_TYPE"));
		assertEquals("router.png", info.getAttribute("DEVICE_ICON"));
	}

	@Test(expected = Exception.class)
	public void deviceTypeIsRequired() throws Exception
	{
		PackageWizard wizard = new PackageWizard(null, null, true, false, null);
		wizard.className.setText("com.x.RouterPanel");
		wizard.createNar();
	}
}
