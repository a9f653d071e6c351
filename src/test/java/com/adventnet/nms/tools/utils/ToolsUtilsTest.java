package com.adventnet.nms.tools.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URI;

import org.junit.Test;

public class ToolsUtilsTest
{
	/** Help keys of the tools resolve to existing pages of the installation. */
	@Test
	public void helpUrlsOfTheTools() throws Exception
	{
		HelpConfReader reader = new HelpConfReader();
		String root = System.getProperty("user.dir");
		String url = reader.getHelpUrl("CONFIG_CHECK", root);
		assertTrue(url, url.endsWith("help/tools/index.html#configcheck"));
		assertTrue(new File(new URI(url.substring(0, url.indexOf('#')))).isFile());
		assertNull(reader.getHelpUrl("NO_SUCH_TOOL", root));
	}

	@Test(expected = Exception.class)
	public void helpWithoutHelpConf() throws Exception
	{
		new HelpConfReader().getHelpUrl("CONFIG_CHECK", System.getProperty("java.io.tmpdir"));
	}

	/** ResourceInfo relies on a leading separator, also for the directory itself. */
	@Test
	public void relativePaths()
	{
		String s = File.separator;
		assertEquals(s + "conf" + s + "a.xml", PathUtility.getRelativePath(s + "opt" + s + "app", s + "opt" + s + "app" + s + "conf" + s + "a.xml", null));
		assertEquals(s + "conf", PathUtility.getRelativePath(s + "opt" + s + "app" + s, s + "opt" + s + "app" + s + "conf", null));
		assertEquals(s, PathUtility.getRelativePath(s + "opt", s + "opt", null));
		assertEquals(s + "x" + s + "y", PathUtility.getRelativePath(s + "opt", "x" + s + "y", null));
	}

	@Test
	public void menuNamesShowTheMnemonic()
	{
		assertEquals("Exit", ToolsUtil.getMenuName("Exit", 'X'));
		assertEquals("Datei(F)", ToolsUtil.getMenuName("Datei", 'f'));
	}

	@Test
	public void fileFilterByExtension()
	{
		ToolsFileFilter filter = new ToolsFileFilter(new String[]{"jar", "zip"}, "Archive Files");
		assertTrue(filter.accept(new File("a.JAR")));
		assertTrue(!filter.accept(new File("a.jar.txt")));
		assertEquals("Archive Files (*.jar, *.zip)", filter.getDescription());
	}
}
