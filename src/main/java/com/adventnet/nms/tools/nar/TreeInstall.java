/*
 * Installs a tree entry for each user listed under the "tree" key of a NAR's description. For each
 * user it appends a DEVICE node to that user's Tree.xml, under the node whose id is the user's
 * parentnode. Named users also get a database entry through DBXmlUtility, while <Any NewUser> only
 * updates the default Tree.xml for new users. Node attributes come from the user's fields plus the
 * NAR's CLASS_NAME and PARAMETERS attributes, and failures are printed and recorded in result,
 * which start returns.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.tools.utils.DBConnect;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

class TreeInstall {

	Vector v;
	Connection connect = null;
	DBConnect dbc;
	/**
	 * Starts true and is only ever set to false, so one failing user makes start report failure
	 * for the whole run.
	 */
	boolean result = true;
	/**
	 * The NAR's attribute table. CLASS_NAME is read unconditionally, while PARAMETERS may be
	 * absent.
	 */
	Hashtable attributes;

	TreeInstall(NarExtracter na) {
		this.attributes = na.attribute;
	}

	/**
	 * Returns true when there is no tree key or the list is empty.
	 */
	public boolean start(Hashtable descAttr) {

		if (descAttr.containsKey("tree")) {
			v = (Vector) descAttr.get("tree");
			if (!v.isEmpty())
				editTree(v);
		}//end of if
		return result;
	} //end of start

	//database connect method for NMS(Tree)
	public boolean databaseConnection() {

		boolean cond = true;
		// Reads the connection settings from conf/database_params.conf under the working
		// directory. A new DBConnect is made on every call, which happens once per named user.
		String path = System.getProperty("user.dir") + File.separator + "conf"
				+ File.separator + "database_params.conf";
		dbc = new DBConnect(path);

		try {
			// A missing driver class or a failed connection returns false; the caller then skips
			// the database step but still edits Tree.xml.
			dbc.createConnection();
		} catch (ClassNotFoundException cn) {
            System.out.println(" Driver Class not found in classpath ");
			//if there is no driver class found return false
			return !cond;
		}

		try {
			connect = dbc.getConnection();
		} catch (SQLException se) {
            System.out.println(" Could not establish connection with the database ");
			//there is conflict while creating the database connection
			return !cond;
		}

		return cond;

	} //end of databaseconnection

	//to edit database for adding entries to tree attributes table
	public void editDatabase(Hashtable ht) {

		String treeName = attributes.get("CLASS_NAME").toString();
		String user = ht.get("username").toString();
		String labelName = ht.get("treename").toString();
		String icon = ht.get("treeicon").toString();
		// Only the part after the last separator is kept, prefixed with images/. On Unix,
		// /tmp/nar/tree.png becomes images/tree.png, and a name with no separator is used whole.
		int ind = (icon.lastIndexOf(File.separator));
		icon = icon.substring(ind + 1);
		icon = "images/" + icon;

		String parentNode = ht.get("parentnode").toString();
		Properties properties = new Properties();
		properties.setProperty("PANEL-NAME", treeName);
		properties.setProperty("ICON-FILE", icon);
		properties.setProperty("Client", "Java");
		if (ht.containsKey("menufilename")) {
			properties.setProperty("MENU-FILE-NAME", ht.get("menufilename")
					.toString());
		} else {
			properties.setProperty("MENU-FILE-NAME", "mibmenu.xml");
		}
		if (ht.containsKey("treepopup")) {
			properties.put("TREE-POPUP-MENU", ht.get("treepopup").toString());
		}
		if (ht.containsKey("tablepopup")) {
			properties.put("TABLE-POPUP-MENU", ht.get("tablepopup").toString());
		}

		// PARAMETERS entries are applied last, so one naming MENU-FILE-NAME overrides both the
		// user's value and the mibmenu.xml default.
		Properties type = setAppletParameters(properties);

		DBXmlUtility dbxml = DBXmlUtility.getInstance(connect);
		try {
			// The node is added only when isDataExist reports data for the user; otherwise nothing
			// is written and result is unchanged.
			if (dbxml.isDataExist(user)) {
				dbxml.addNode(labelName, "DEVICE", user, parentNode, "Default",
						type, null);
			}
		} catch (Exception exc) {
            System.out.println(" Exception while adding entry to the database");
			result = false;
			exc.printStackTrace();
			return;
		}

	}

	//editTree is invoked by start for adding tree details to Tree.xml
	public void editTree(java.util.Vector v) {

		//editing the tree entry to the Tree.xml of each listed user
		for (int g = 0; g < v.size(); g++) {

			File fc = null;
			XMLDataReader r = null;
			XMLDataWriter w = null;
			XMLNode root = null;

			Hashtable user = (Hashtable) v.elementAt(g);

			// <Any NewUser> edits html/defaultsToNewUsers/Tree.xml and skips the database. Any
			// other name edits users/<name>/Tree.xml after trying the database.
			if (user.get("username").toString().equals("<Any NewUser>")) {
				fc = new File(System.getProperty("user.dir") + File.separator
						+ "html" + File.separator + "defaultsToNewUsers"
						+ File.separator + "Tree.xml");
			}//end of if
			else {
				fc = new File(System.getProperty("user.dir") + File.separator
						+ "users" + File.separator
						+ user.get("username").toString() + File.separator
						+ "Tree.xml");
				if (databaseConnection()) {
					editDatabase(user);
				} else {
                    System.out.println("Unable to establish database connection. Entries are not added to database for WebNMS Tree. Please reinitialize the database and start the server for changes to take effect.");
				}
			} //end of else
			// Each user has its own try block, so a failure is printed, sets result to false, and
			// the loop moves on to the next user.
			try {
				if (NarUtils.isEveryThingOk(fc)) {
					String treeName = attributes.get("CLASS_NAME").toString();
					String labelName = user.get("treename").toString();
					String icon = user.get("treeicon").toString();
					copyIconFile(icon);
					int ind = (icon.lastIndexOf(File.separator));
					icon = icon.substring(ind + 1);
					icon = "images/" + icon;

					String parentNode = user.get("parentnode").toString();

					r = new XMLDataReader(fc.toString(), false);
					root = r.getRootNode();
					// The new DEVICE node goes under the node whose id equals the user's
					// parentnode.
					XMLNode parentNodes = r.searchNodeForId(parentNode, root);
					Hashtable temp = new Hashtable(1);
					temp.put("TREE-NAME", labelName);
					temp.put("PANEL-NAME", treeName);
					// ID and TREE-NAME both take the tree name.
					temp.put("ID", labelName);
					if (user.containsKey("menufilename")) {
						temp.put("MENU-FILE-NAME", user.get("menufilename")
								.toString());
					} else {
						temp.put("MENU-FILE-NAME", "mibmenu.xml");
					}
					temp.put("ICON-FILE", icon);
					temp.put("Client", "Java");
					temp.put("MODULE-NAME", "Default");
					if (user.containsKey("treepopup")) {
						temp.put("TREE-POPUP-MENU", user.get("treepopup")
								.toString());
					}
					if (user.containsKey("tablepopup")) {
						temp.put("TABLE-POPUP-MENU", user.get("tablepopup")
								.toString());
					}

					Hashtable type = null;
					type = setAppletParameters(temp);
					XMLNode comp = new XMLNode();
					comp.setNodeType(1);
					comp.setAttributeList(type);
					comp.setNodeName("DEVICE");
					parentNodes.addChildNode(comp);
					// The writer is given the edited root and the same file path that was read.
					w = new XMLDataWriter(fc.toString(), root);
				}
			} //end of try
			catch (Exception ex) {
                System.out.println("Installation failed for tree");
				ex.printStackTrace();
				result = false;
			} //end of catch
		} //end of for

	} //end of editTree

	private Properties setAppletParameters(Properties properties) {

		String parameters = attributes.containsKey("PARAMETERS") ? (String) attributes.get("PARAMETERS") : "";
		// PARAMETERS, which a NAR may leave out, is read as a comma-separated list of key=value
		// pairs. For example, "a=1, b = 2" adds a→"1" and b→"2", with the parts trimmed; an entry
		// without "=" has no value to set and is left out.
		StringTokenizer st = new StringTokenizer(parameters, ",");

		int count = st.countTokens();
		for (int i = 0; i < count; i++) {
			String value = st.nextToken();
			int index = value.indexOf("=");
			if (index == -1)
				continue;
			properties.setProperty(value.substring(0, index).trim(), value
					.substring(index + 1, value.length()).trim());
		}
		return properties;
	}

	/**
	 * Same parsing as the Properties version, but into the plain Hashtable used for the XML node's
	 * attributes.
	 */
	private Hashtable setAppletParameters(Hashtable properties) {
		String parameters = attributes.containsKey("PARAMETERS") ? (String) attributes.get("PARAMETERS") : "";
		StringTokenizer st = new StringTokenizer(parameters, ",");
		int count = st.countTokens();
		for (int i = 0; i < count; i++) {
			String value = st.nextToken();
			int index = value.indexOf("=");
			if (index == -1)
				continue;
			properties
					.put(value.substring(0, index).trim(), value.substring(
							index + 1, value.length()).trim());
		}
		return properties;
	}

	/**
	 * Copies the icon into images/ under the working directory, keeping its file name. A null or
	 * blank path, or a missing file, returns early. Copy failures are only printed and leave
	 * result unchanged.
	 */
	public void copyIconFile(String icon) {
		File fc = null;

		if ((icon == null) || (icon.equals(""))) {
			return;
		}
		fc = new File(icon);
		if (!fc.exists()) {
            System.out.println(" The specified icon file doesn't exists");
			return;
		}
		try {
			FileInputStream fis = new FileInputStream(fc);

			// The whole file is buffered in one array sized from its length.
			byte[] data = new byte[(int) fc.length()];
			fis.read(data);
			fis.close();

			fc = new File(System.getProperty("user.dir") + File.separator
					+ "images" + File.separator
					+ icon.substring(icon.lastIndexOf(File.separator) + 1));
			FileOutputStream fos = new FileOutputStream(fc);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (Exception ex) {
            System.out.println(" Icon copy  failed");
		}

	}

} //end of class
