package com.adventnet.nms.tools.nar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.adventnet.nms.tools.mowizard.NarInstUnInstInterfaceImpl;

public class NarPackageInstallerTest
{
	private String userDir;
	private String rootDir;

	@Before
	public void keepRoots()
	{
		userDir = System.getProperty("user.dir");
		rootDir = NarUtils.rootDir;
	}

	@After
	public void restoreRoots()
	{
		System.setProperty("user.dir", userDir);
		NarUtils.rootDir = rootDir;
	}

	/** The installers work in root: the working folder and the NAR tools' root. */
	private static void useRoot(File root)
	{
		System.setProperty("user.dir", root.getPath());
		NarUtils.rootDir = root.getPath();
	}

	private static void write(File f, String text) throws Exception
	{
		f.getParentFile().mkdirs();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
	}

	private static String read(File f) throws Exception
	{
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** Writes a NAR of the given entries, each name followed by its text. */
	private static void writeNar(File narFile, String... nameThenText) throws Exception
	{
		JarOutputStream out = new JarOutputStream(new FileOutputStream(narFile));
		for(int i = 0; i < nameThenText.length; i += 2)
		{
			out.putNextEntry(new ZipEntry(nameThenText[i]));
			out.write(nameThenText[i + 1].getBytes());
		}
		out.close();
	}

	/** The shipped frame menu of the new users, and its DTD, under root. */
	private static void copyShippedFrameMenu(File root) throws Exception
	{
		new File(root, "html/defaultsToAllUsers").mkdirs();
		String[] shipped = {"framemenu.xml", "panelmenubar.dtd"};
		for(int i = 0; i < shipped.length; i++)
		{
			Files.copy(new File("html/defaultsToAllUsers/" + shipped[i]).toPath(), new File(root, "html/defaultsToAllUsers/" + shipped[i]).toPath());
		}
	}

	/** A device administration NAR installs its archive and map menu, and uninstalls again. */
	@Test
	public void deviceApplicationInstallAndUninstall() throws Exception
	{
		File root = Files.createTempDirectory("nms").toFile();
		write(new File(root, "conf/mapIcon.data"), "<MAPICONS><DATA TYPE=\"Switch\" menuName=\"switchmenu\"/></MAPICONS>");
		write(new File(root, "conf/listIcon.data"), "<LISTICONS><DATA TYPE=\"Router\" MENU=\"routerlist\"/></LISTICONS>");
		write(new File(root, "conf/clientparameters.conf"), "<CLIENTPARAMS><PARAMETERS ARCHIVE=\"../classes/NMSClasses.jar\"/></CLIENTPARAMS>");
		File narFile = new File(root, "RouterAdmin.nar");
		writeNar(narFile, "RouterAdmin.xml", "<CLIENT-APPLICATION CLASS_TYPE=\"NMSFRAME\" CLASS_NAME=\"com.x.RouterFrame\" ARCHIVES=\"app.jar\"><DEVICE-INFO DEVICE_TYPE=\"Router\"/></CLIENT-APPLICATION>", "app.jar", "jar");

		useRoot(root);
		Vector users = new Vector();
		users.addElement("<Any NewUser>");
		NarExtracter nar = new NarExtracter(narFile.getPath());
		assertTrue(NarPackageInstaller.getInstance().install(nar, narFile.getPath(), NarPackageInstaller.getDetails(users, "routermenu", "Open Router", true)));
		assertTrue(new File(root, "NetMonitor/build/app.jar").isFile());
		assertTrue(read(new File(root, "conf/clientparameters.conf")).contains("../NetMonitor/build/app.jar"));
		assertTrue(read(new File(root, "conf/mapIcon.data")).matches("(?s).*TYPE=\"Router\".*"));
		assertTrue(read(new File(root, "conf/listIcon.data")).contains("routerlist,routermenu"));
		assertTrue(read(new File(root, "mapdata/menus/routermenu.xml")).matches("(?s).*action_value=\"com.x.RouterFrame\" name=\"Open Router\".*"));
		assertTrue(read(new File(root, "NetMonitor/build/uninstall.xml")).contains("DEVICE-ADMN-APPL"));

		assertTrue(NarPackageInstaller.getInstance().unInstall("RouterAdmin"));
		assertFalse(new File(root, "NetMonitor/build/app.jar").exists());
		assertFalse(new File(root, "mapdata/menus/routermenu.xml").exists());
		assertFalse(read(new File(root, "conf/clientparameters.conf")).contains("app.jar"));
		assertFalse(read(new File(root, "conf/mapIcon.data")).contains("Router"));
		assertTrue(read(new File(root, "conf/mapIcon.data")).contains("switchmenu"));
		assertFalse(read(new File(root, "conf/listIcon.data")).contains("routermenu"));
		assertTrue(read(new File(root, "conf/listIcon.data")).contains("routerlist"));
		assertFalse(read(new File(root, "NetMonitor/build/uninstall.xml")).contains("RouterAdmin"));
	}

	/** A frame NAR adds its menu item to the shipped frame menu of the new users and of an existing user. */
	@Test
	public void frameApplicationGoesIntoTheFrameMenus() throws Exception
	{
		File root = Files.createTempDirectory("nms").toFile();
		copyShippedFrameMenu(root);
		new File(root, "users/root").mkdirs();
		File narFile = new File(root, "Clock.nar");
		writeNar(narFile, "Clock.xml", "<CLIENT-APPLICATION CLASS_TYPE=\"NMSFRAME\" CLASS_NAME=\"com.x.ClockFrame\"/>");

		useRoot(root);
		Vector users = new Vector();
		users.addElement("<Any NewUser>");
		users.addElement("root");
		NarExtracter nar = new NarExtracter(narFile.getPath());
		assertTrue(NarPackageInstaller.getInstance().install(nar, narFile.getPath(), NarPackageInstaller.getDetails(users, "Tools", "Clock", false)));
		String[] menus = {"html/defaultsToAllUsers/framemenu.xml", "users/root/framemenu.xml"};
		for(int i = 0; i < menus.length; i++)
		{
			String menu = read(new File(root, menus[i]));
			assertTrue(menu, menu.matches("(?s).*<MENU name=\"Tools\">.*Broadcast Message[^<]*(<MENU-ITEM[^<]*)*<MENU-ITEM [^>]*action_value=\"com.x.ClockFrame\"[^<]*</MENU>.*"));
			assertTrue(menu, menu.contains("name=\"Clock\""));
		}
		assertTrue(new File(root, "users/root/panelmenubar.dtd").isFile());
	}

	/** A management server resource two folders deep in the NAR is extracted to its place. */
	@Test
	public void nestedMsResourceIsExtracted() throws Exception
	{
		File root = Files.createTempDirectory("nms").toFile();
		copyShippedFrameMenu(root);
		File narFile = new File(root, "CardMib.nar");
		writeNar(narFile, "CardMib.xml", "<CLIENT-APPLICATION CLASS_TYPE=\"NMSFRAME\" CLASS_NAME=\"com.x.CardFrame\" MS_RESOURCES=\"mibs/card/CARD-MIB\"/>", "mibs/card/CARD-MIB", "CARD-MIB DEFINITIONS ::= BEGIN END");

		useRoot(root);
		Vector users = new Vector();
		users.addElement("<Any NewUser>");
		NarExtracter nar = new NarExtracter(narFile.getPath());
		assertTrue(NarPackageInstaller.getInstance().install(nar, narFile.getPath(), NarPackageInstaller.getDetails(users, "Tools", "Card", false)));
		assertEquals("CARD-MIB DEFINITIONS ::= BEGIN END", read(new File(root, "mibs/card/CARD-MIB")));
	}

	/** The tree node of a NAR without PARAMETERS, and of one with a parameter without a value, goes into the new users' tree. */
	@Test
	public void treeNodeOfNarWithoutParameterValues() throws Exception
	{
		File root = Files.createTempDirectory("nms").toFile();
		File tree = new File(root, "html/defaultsToNewUsers/Tree.xml");
		write(tree, "<Tree><NODE ID=\"Client\"/></Tree>");
		String[] params = {"", " PARAMETERS=\"zone=UTC,verbose\""};
		useRoot(root);
		for(int i = 0; i < params.length; i++)
		{
			File narFile = new File(root, "Clock" + i + ".nar");
			writeNar(narFile, "Clock" + i + ".xml", "<CLIENT-APPLICATION CLASS_TYPE=\"NMSFRAME\" CLASS_NAME=\"com.x.Clock" + i + "\"" + params[i] + "/>");
			Hashtable user = new Hashtable();
			user.put("username", "<Any NewUser>");
			user.put("treename", "Clock" + i);
			user.put("treeicon", "");
			user.put("parentnode", "Client");
			Vector users = new Vector();
			users.addElement(user);
			Hashtable desc = new Hashtable();
			desc.put("tree", users);
			assertTrue(new TreeInstall(new NarExtracter(narFile.getPath())).start(desc));
			assertTrue(read(tree).contains("PANEL-NAME=\"com.x.Clock" + i + "\""));
		}
		assertTrue(read(tree).contains("zone=\"UTC\""));
	}

	/** A managed object NAR installed a second time still has its files removed by the uninstall. */
	@Test
	public void managedObjectInstalledAgainIsUninstalled() throws Exception
	{
		File root = Files.createTempDirectory("nms").toFile();
		File narFile = new File(root, "Card.nar");
		writeNar(narFile, "Card.xml", "<MANAGED-OBJECT CLASS_NAME=\"com.x.Card\"/>", "classes/com/x/Card.class", "class");

		useRoot(root);
		NarInstUnInstInterfaceImpl installer = new NarInstUnInstInterfaceImpl();
		assertTrue(installer.install(narFile.getPath()));
		assertTrue(installer.install(narFile.getPath()));
		assertTrue(installer.unInstall("Card"));
		assertFalse(new File(root, "classes/com/x/Card.class").exists());
		assertFalse(new File(root, "NetMonitor/build/Card.xml").exists());
	}
}
