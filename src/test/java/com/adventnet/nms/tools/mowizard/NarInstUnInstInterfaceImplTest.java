package com.adventnet.nms.tools.mowizard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.Test;

public class NarInstUnInstInterfaceImplTest
{
	/** A managed object NAR is extracted and recorded, and its uninstall removes only what it added. */
	@Test
	public void installAndUninstall() throws Exception
	{
		File root = Files.createTempDirectory("nms").toFile();
		File kept = new File(root, "conf/kept.conf");
		kept.getParentFile().mkdirs();
		FileWriter w = new FileWriter(kept);
		w.write("original");
		w.close();
		File nar = new File(root, "Router.nar");
		JarOutputStream jar = new JarOutputStream(new FileOutputStream(nar));
		String[] entries = {"Router.xml", "classes/Router.class", "conf/kept.conf", "../escape.txt"};
		for(int i = 0; i < entries.length; i++)
		{
			jar.putNextEntry(new ZipEntry(entries[i]));
			jar.write(("data" + i).getBytes());
		}
		jar.close();
		String userDir = System.getProperty("user.dir");
		try
		{
			System.setProperty("user.dir", root.getPath());
			NarInstUnInstInterfaceImpl installer = new NarInstUnInstInterfaceImpl();
			assertTrue(installer.install(nar.getPath()));
			assertArrayEquals(new String[]{"Router"}, installer.getInstalledNarsList());
			assertTrue(new File(root, "NetMonitor/build/Router.xml").isFile());
			assertTrue(new File(root, "classes/Router.class").isFile());
			assertEquals("original", new String(Files.readAllBytes(kept.toPath())));
			assertFalse(new File(root.getParentFile(), "escape.txt").exists());
			String uninstall = new String(Files.readAllBytes(new File(root, "NetMonitor/build/uninstall.xml").toPath()));
			assertTrue(uninstall, uninstall.contains("MANAGED-OBJECT"));

			assertTrue(new NarInstUnInstInterfaceImpl().unInstall("Router"));
			assertFalse(new File(root, "classes/Router.class").exists());
			assertTrue(kept.exists());
			assertFalse(new NarInstUnInstInterfaceImpl().unInstall("Router"));
		}
		finally
		{
			System.setProperty("user.dir", userDir);
		}
	}
}
