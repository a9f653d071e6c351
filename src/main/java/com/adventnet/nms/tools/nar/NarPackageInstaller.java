package com.adventnet.nms.tools.nar;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * Installer of client application NARs (CLIENT-APPLICATION, DEVICE-ADMN-APPL, NMSFRAME, NMSPANEL,
 * APPLET): the archives go to NetMonitor/build and into the client's class paths, the resources
 * are extracted, a menu item that opens the application is added (the frame menu of the chosen
 * users, or the map and list menus of the device type), and the install is recorded in
 * NetMonitor/build/uninstall.xml for Uninstall.
 */
public class NarPackageInstaller implements NarInstUnInstInterface
{
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static NarPackageInstaller installer = null;
	private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
	private String[] installed = new String[0];
	private String[] uninstalled = new String[0];

	public static NarPackageInstaller getInstance()
	{
		if(installer == null)
		{
			installer = new NarPackageInstaller();
		}
		return installer;
	}

	public boolean install(String narFileName)
	{
		String narName = new File(narFileName).getName();
		// Drops the last four characters, the ".nar" extension: "MyApp.nar" gives "MyApp".
		narName = narName.substring(0, narName.length() - 4);
		// Cleared first, so a failed or cancelled install reports no installed NAR.
		installed = new String[0];
		try
		{
			NarExtracter nar = new NarExtracter(narFileName);
			if(nar.root == null || nar.attribute.get("CLASS_NAME") == null)
			{
				message(resBundle.getString("The NAR has no valid descriptor"));
				return false;
			}
			Hashtable desc = getInstallDetails(nar);
			if(desc == null)
			{
				return false;
			}
			boolean ok = install(nar, narFileName, desc);
			installed = new String[]{narName};
			message(resBundle.getString(ok ? "Installation succeeded" : "Installation completed with errors, see the console"));
			// True even when some steps failed, since the install still happened. False only for a
			// bad descriptor, a cancel or an exception.
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			message(resBundle.getString("Problem while Installing Archive") + " : " + e.getMessage());
			return false;
		}
	}

	/**
	 * Does the install with the given details ("users", "frame" or "map"/"list", "tree").
	 * @return false when a step failed
	 */
	boolean install(NarExtracter nar, String narFileName, Hashtable desc) throws Exception
	{
		String narName = new File(narFileName).getName();
		narName = narName.substring(0, narName.length() - 4);
		// The build directory must exist before the jars are extracted into it.
		new File(NarUtils.rootDir + File.separator + "NetMonitor" + File.separator + "build").mkdirs();
		Vector jarNames = nar.Archive == null ? new Vector() : nar.getJars(nar.Archive);
		nar.extractJars(nar.validateJars(jarNames));
		nar.extractGenResources(nar.attribute);
		nar.extractMSResources(nar.attribute);
		nar.getxml(nar.getEntry(narName + ".xml"));
		// Class path files change only when the NAR has archives. launcher_conf.txt is edited only
		// if it already exists.
		if(jarNames.size() > 0)
		{
			nar.editClientParamsconf(jarNames);
			if(new File(NarUtils.rootDir + File.separator + "conf" + File.separator + "launcher_conf.txt").exists())
			{
				nar.editLauncherConfText(jarNames);
			}
			nar.editWebStartFile(jarNames);
			// Any os.name beginning with "win" uses the Windows form of the start script.
			boolean win = System.getProperty("os.name").toLowerCase().startsWith("win");
			nar.editstartapplicationclient(jarNames, win ? "windows" : "unix");
		}
		if(nar.applet)
		{
			nar.extractHtmlFile();
			nar.editHtmlFile();
		}
		if("NMSPANEL".equalsIgnoreCase(String.valueOf(nar.attribute.get("CLASS_TYPE"))))
		{
			nar.editNmsPanelconf(nar.attribute);
		}
		boolean ok = nar.result;
		DeviceSpecificInstall device = null;
		if(nar.deviceSpecific)
		{
			nar.getmapicon(nar.deviceAttributes);
			device = new DeviceSpecificInstall(nar);
			// start is called before && so it runs even when ok is already false.
			ok = device.start(desc) && ok;
		}
		else
		{
			ok = new NonDeviceSpecificInstall(nar).start(desc) && ok;
		}
		ok = new TreeInstall(nar).start(desc) && ok;
		// The uninstall record is written last so it holds what every step did. device is null for
		// a non-device install.
		return new WriteUninstallXml(desc, nar, narFileName, device).getResult() && ok;
	}

	/**
	 * Asks for the users and the menu the application goes into; null when cancelled.
	 */
	private Hashtable getInstallDetails(NarExtracter nar)
	{
		Vector users = new Vector();
		// The "<Any NewUser>" pseudo user is listed first, and all entries start selected.
		users.addElement("<Any NewUser>");
		File[] dirs = new File(NarUtils.rootDir, "users").listFiles();
		for(int i = 0; dirs != null && i < dirs.length; i++)
		{
			if(dirs[i].isDirectory())
			{
				users.addElement(dirs[i].getName());
			}
		}
		String className = nar.attribute.get("CLASS_NAME").toString();
		JList userList = new JList(users);
		userList.setSelectionInterval(0, users.size() - 1);
		// The default menu is the device type plus "Menu" ("Switch" gives "SwitchMenu"). The
		// default item is the simple class name ("com.x.MyApp" gives "MyApp").
		JTextField menuName = new JTextField(nar.deviceSpecific ? nar.deviceAttributes.get("DEVICE_TYPE") + "Menu" : "Tools");
		JTextField itemName = new JTextField(className.substring(className.lastIndexOf('.') + 1));
		JPanel fields = new JPanel(new GridLayout(2, 2, 5, 5));
		fields.add(new JLabel(resBundle.getString("Menu Name")));
		fields.add(menuName);
		fields.add(new JLabel(resBundle.getString("Menu Item")));
		fields.add(itemName);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(resBundle.getString("Users")), BorderLayout.NORTH);
		panel.add(new JScrollPane(userList), BorderLayout.CENTER);
		panel.add(fields, BorderLayout.SOUTH);
		// Asks again until both names are given and a user is selected. A cancel returns null.
		while(true)
		{
			int ans = JOptionPane.showConfirmDialog(InstUninst.topFrame, panel, resBundle.getString("Install NAR"), JOptionPane.OK_CANCEL_OPTION);
			if(ans != JOptionPane.OK_OPTION)
			{
				return null;
			}
			if(menuName.getText().trim().length() > 0 && itemName.getText().trim().length() > 0 && !userList.isSelectionEmpty())
			{
				break;
			}
			message(resBundle.getString("Please Mention the Filename and Menunode name"));
		}
		Vector chosen = new Vector();
		Object[] sel = userList.getSelectedValues();
		for(int i = 0; i < sel.length; i++)
		{
			chosen.addElement(sel[i]);
		}
		Hashtable desc = getDetails(chosen, menuName.getText().trim(), itemName.getText().trim(), nar.deviceSpecific);
		// Only applications get a "frame" entry, so the keys dialog is offered only for them.
		if(!nar.deviceSpecific && JOptionPane.showConfirmDialog(InstUninst.topFrame, resBundle.getString("Set the keys and the security of the menu item?"), resBundle.getString("Install NAR"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
		{
			// the security tab applies to the new users' menu only, as the install writes it there
			OperationTagScreen.newuser = chosen.contains("<Any NewUser>");
			OperationTagScreen keys = new OperationTagScreen();
			keys.setVisible(true);
			addKeys((Hashtable)desc.get("frame"), keys);
		}
		return desc;
	}

	/**
	 * Copies the keys and the operation chosen in the dialog into the frame menu details.
	 */
	static void addKeys(Hashtable frame, OperationTagScreen keys)
	{
		// "none" or an empty string means no key. A modifier is kept only with its key, and a
		// privilege only with its operation.
		if(!keys.getAccKey().equals("none") && keys.getAccKey().length() > 0)
		{
			frame.put("acceleratorkey", keys.getAccKey());
			if(keys.getAccModifier().length() > 0)
			{
				frame.put("acceleratormodifier", keys.getAccModifier());
			}
		}
		if(!keys.getShortKey().equals("none") && keys.getShortKey().length() > 0)
		{
			frame.put("shortcutkey", keys.getShortKey());
		}
		if(keys.getOperationName().length() > 0)
		{
			frame.put("operation", keys.getOperationName());
			if(keys.getPrivelege().length() > 0)
			{
				frame.put("privilege", keys.getPrivelege());
			}
		}
	}

	/**
	 * The install details for the users and menu: "frame" {menuname, menuitem} for an
	 * application, "map" and "list" [menu, item] for a device administration application.
	 */
	static Hashtable getDetails(Vector users, String menu, String item, boolean deviceSpecific)
	{
		Hashtable desc = new Hashtable();
		desc.put("users", users);
		desc.put("tree", new Vector());
		if(deviceSpecific)
		{
			Vector v = new Vector();
			v.addElement(menu);
			v.addElement(item);
			desc.put("map", v);
			// The clone keeps the map and list details separate, so editing one leaves the other
			// unchanged.
			desc.put("list", v.clone());
		}
		else
		{
			Hashtable frame = new Hashtable();
			frame.put("menuname", menu);
			frame.put("menuitem", item);
			desc.put("frame", frame);
		}
		return desc;
	}

	public boolean unInstall(String narName)
	{
		uninstalled = new String[0];
		boolean ok = new Uninstall(narName).startUninstall();
		// The uninstalled list names the NAR only when the uninstall succeeded.
		if(ok)
		{
			uninstalled = new String[]{narName};
		}
		return ok;
	}

	public String[] getInstalledNarsList()
	{
		return installed;
	}

	public String[] getUnInstalledNarsList()
	{
		return uninstalled;
	}

	private void message(String text)
	{
		JOptionPane.showMessageDialog(InstUninst.topFrame, text, resBundle.getString("Information"), JOptionPane.INFORMATION_MESSAGE);
	}
}
