package com.adventnet.nms.tools.menuconfigurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Test;

public class OpenDialogTest
{
	/** A device type added in the open dialog is written to conf/OIDType.data, which the server reads back. */
	@Test
	public void deviceTypeGoesIntoOIDTypeData() throws Exception
	{
		File root = Files.createTempDirectory("menus").toFile();
		new File(root, "conf").mkdir();
		// The dialog rewrites these files, so it works on copies under a temp root and conf/ stays
		// as shipped.
		String[] shipped = {"OIDType.data", "OIDType.data.dtd", "mapIcon.data", "listIcon.data"};
		for(int i = 0; i < shipped.length; i++)
		{
			Files.copy(new File("conf/" + shipped[i]).toPath(), new File(root, "conf/" + shipped[i]).toPath());
		}
		String userDir = System.getProperty("user.dir");
		// Only user.dir is put back in the finally block, so PureUtils.rootDir still points at the
		// temp root when NmsUtil reads the types below.
		PureUtils.rootDir = root.getPath() + File.separator;
		try
		{
			System.setProperty("user.dir", root.getPath());
			// the applet's dialog is not modal, so showing it builds its fields and returns
			OpenDialog dialog = new OpenDialog((java.applet.Applet)null);
			dialog.setVisible(true);
			// Device mode makes OK write the OID and name fields into conf/OIDType.data.
			dialog.rbDevice.setSelected(true);
			dialog.tfOId.setText(".1.3.6.1.4.1.99.1");
			dialog.tfName.setText("Clock");
			dialog.okButton.doClick();
			dialog.dispose();
		}
		finally
		{
			System.setProperty("user.dir", userDir);
		}
		String data = new String(Files.readAllBytes(new File(root, "conf/OIDType.data").toPath()));
		// The rewritten file must still name its DTD, and the message prints the whole file when
		// it does not.
		assertTrue(data, data.contains("OIDType.data.dtd"));
		Hashtable types = NmsUtil.getDeviceOIDAndTypes();
		assertEquals(".1.3.6.1.4.1.99.1", types.get("Clock"));
		// The shipped entry must survive the addition.
		assertEquals(".1.3.6.1.4.1.3646.1300.300.12", types.get("DAS-3248"));
	}

	/** OK on user specific menus leaves the device data files of conf/ as they were. */
	@Test
	public void userMenusLeaveDeviceDataAlone() throws Exception
	{
		File root = Files.createTempDirectory("menus").toFile();
		new File(root, "conf").mkdir();
		// One map menu file of the user root gives the user specific mode a leaf to tick.
		new File(root, "users/root/mapmenus").mkdirs();
		Files.write(new File(root, "users/root/mapmenus/net.xml").toPath(), "<MENU name=\"Net\"/>".getBytes());
		String[] shipped = {"OIDType.data", "OIDType.data.dtd", "mapIcon.data", "listIcon.data"};
		for(int i = 0; i < shipped.length; i++)
		{
			Files.copy(new File("conf/" + shipped[i]).toPath(), new File(root, "conf/" + shipped[i]).toPath());
		}
		String userDir = System.getProperty("user.dir");
		try
		{
			System.setProperty("user.dir", root.getPath());
			OpenDialog dialog = new OpenDialog((java.applet.Applet)null);
			dialog.setVisible(true);
			// the user specific mode is the default; tick the user's map menu file
			FileNode file = (FileNode)dialog.menPane.rootNode.getFirstLeaf();
			file.getCheckBox().setSelected(true);
			dialog.okButton.doClick();
			assertTrue(dialog.showConfirm());
			dialog.dispose();
		}
		finally
		{
			System.setProperty("user.dir", userDir);
		}
		// Each copied file must still equal the shipped one in conf/, and the message names the
		// file that differs.
		for(int i = 0; i < shipped.length; i++)
		{
			assertEquals(shipped[i], new String(Files.readAllBytes(new File("conf/" + shipped[i]).toPath())),
				new String(Files.readAllBytes(new File(root, "conf/" + shipped[i]).toPath())));
		}
	}
}
