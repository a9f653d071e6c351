package com.adventnet.nms.startclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.JMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ClientStartFilesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}

	/**
	 * The client started as an application (file: URLs under its root) takes its parameters from
	 * conf/clientparameters.conf, those of its command line first, and its panel list from the
	 * user's NmsPanels.conf before the common one.
	 */
	@Test
	public void clientStartReadsItsParameterAndPanelFiles() throws Exception
	{
		File root = tmp.getRoot();
		File conf = new File(root, "conf");
		conf.mkdir();
		File[] files = new File("conf").listFiles();
		for(int i = 0; i < files.length; i++)
		{
			Files.copy(files[i].toPath(), new File(conf, files[i].getName()).toPath());
		}
		File params = new File(conf, "clientparameters.conf");
		Files.write(params.toPath(), read(params).replace("MMM dd,yyyy hh:mm:ss a", "yyyy-MM-dd").getBytes("ISO-8859-1"));
		new File(root, "users/root").mkdirs();
		Files.write(new File(root, "users/root/NmsPanels.conf").toPath(), "<?xml version=\"1.0\"?><PANELS><PANEL className=\"x.UserPanel\"/></PANELS>".getBytes());
		ServerSocket s = new ServerSocket(0);
		int closedPort = s.getLocalPort();
		s.close();
		PureUtils.rootDir = root.getPath() + File.separator;

		NmsMainApplet.main(new String[] { "USER_NAME", "root", "PASSWORD", "public", "HOST", "localhost", "NMS_SOCKETPORT", "" + closedPort,
				"NMS_FE_SECONDARY_PORT", "" + closedPort });
		NmsMainApplet applet = (NmsMainApplet)NmsClientUtil.applet;
		assertEquals("" + closedPort, applet.getParameter("NMS_FE_SECONDARY_PORT"));
		assertEquals("", applet.getParameter("ARCHIVE"));
		assertTrue(NmsClientUtil.formatDate(System.currentTimeMillis(), null).matches("\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(1, NmsClientUtil.nmsPanelList.size());
		assertEquals("x.UserPanel", ((XMLNode)NmsClientUtil.nmsPanelList.elementAt(0)).getAttribute("className"));
		applet.getNmsMainFrame().dispose();
	}

	/** The client that prefers the FE's time zone (TIMEZONE_PREFERENCE FE) shows its dates in FE_TIMEZONE_ID. */
	@Test
	public void clientShowsItsDatesInThePreferredTimeZone() throws Exception
	{
		PureUtils.rootDir = "." + File.separator;
		NmsClientUtil.init(NmsMainApplet.newApplet(new String[] { "TIMEZONE_PREFERENCE", "FE", "FE_TIMEZONE_ID", "Asia/Kolkata" }));
		assertEquals("05:30", NmsClientUtil.formatDate(0, "HH:mm"));
	}

	/** The application client (WebNMSClient ApplicationClient) loads an image of the client's pages from its images folder. */
	@Test
	public void applicationClientLoadsTheImagesOfItsImagesFolder() throws Exception
	{
		PureUtils.rootDir = "." + File.separator;
		NmsClientUtil.init(NmsMainApplet.newApplet(new String[] { "WebNMSClient", "ApplicationClient" }));
		assertNotNull(NmsClientUtil.getImage(NmsClientUtil.applet.getDocumentBase() + "../images/alarm.png"));
	}

	/** A cloned menu keeps each submenu's and item's own state: only what lies in a disabled submenu comes out disabled. */
	@Test
	public void clonedMenuDisablesOnlyWhatLiesInADisabledSubmenu() throws Exception
	{
		NmsMenu menu = new NmsMenu("Tools");
		NmsMenu old = new NmsMenu("Old");
		old.add(new NmsMenu("Older"));
		old.setEnabled(false);
		menu.add(old);
		NmsMenu current = new NmsMenu("New");
		current.add(new NmsMenuItem("Add"));
		menu.add(current);
		menu.add(new NmsMenuItem("Refresh"));

		JMenu clone = NmsClientUtil.cloneMenu(menu);
		assertFalse(clone.getItem(0).isEnabled());
		assertFalse(((JMenu)clone.getItem(0)).getItem(0).isEnabled());
		assertTrue(clone.getItem(1).isEnabled());
		assertTrue(((JMenu)clone.getItem(1)).getItem(0).isEnabled());
		assertTrue(clone.getItem(2).isEnabled());
	}
}
