package com.adventnet.nms.tools.menuconfigurator;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.apiutils.Utility;
import com.adventnet.nms.tools.utils.HelpConfReader;
import com.adventnet.nms.util.BrowserControl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The menu configurator: edits the menu files of the client (map menus under mapdata/menus, list
 * menus under listmenus, and the users' own copies under users/&lt;user&gt;/mapmenus and listmenus).
 * Open (user specific or device specific menus, see OpenDialog) and New (CreateMenu) put menu
 * files in the tree; each node is a MenuDetails of a MENU or MENU-ITEM element, whose attributes
 * are edited in the table on the right. Security (OperationTagScreen) sets the operation that
 * guards an item. Save writes the files back.
 */
public class MenuConfigurator extends JFrame implements ActionListener, TreeSelectionListener, TableModelListener
{
	/** Names of the users, the directories under users. */
	public static Vector userslist = new Vector();
	/**
	 * Stays null until main loads the bundle. Until then getString returns the key itself.
	 */
	private static BuilderResourceBundle resBundle = null;

	/**
	 * Field initialisers call getString, so a frame built before main sets the bundle shows raw
	 * keys.
	 */
	DefaultMutableTreeNode root = new DefaultMutableTreeNode(getString("Menu Files"));
	DefaultTreeModel treeModel = new DefaultTreeModel(root);
	JTree tree = new JTree(treeModel);
	JPanel cards = new JPanel(new CardLayout());
	DefaultCard defaultCard = new DefaultCard();
	DefaultTableModel propModel = new DefaultTableModel(new Object[]{getString("Property"), getString("Value")}, 0);
	JTable propTable = new JTable(propModel);
	/** tag name of each MenuDetails' element */
	Hashtable tags = new Hashtable();
	/** DOCTYPE system id of each file node that had one */
	Hashtable doctypes = new Hashtable();
	/**
	 * Set by every edit and cleared by Save. exit asks before quitting while it is true.
	 */
	boolean modified = false;
	/**
	 * True while code refills the table, so that tableChanged ignores those events.
	 */
	private boolean filling = false;
	private HelpConfReader helpReader = null;

	public static String getString(String key)
	{
		return resBundle == null ? key : resBundle.getString(key);
	}

	public MenuConfigurator()
	{
		super(getString("Menu Configurator"));
		JMenuBar bar = new JMenuBar();
		bar.add(menu("File", new String[]{"Open", "New", "Save", "View Source", "Close File", "Exit"}));
		bar.add(menu("Edit", new String[]{"Add Menu", "Add Menu Item", "Delete", "Security Details"}));
		bar.add(menu("Help", new String[]{"Help"}));
		setJMenuBar(bar);
		cards.add(defaultCard, "file");
		cards.add(new JScrollPane(propTable), "node");
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), cards);
		split.setDividerLocation(250);
		getContentPane().add(split, BorderLayout.CENTER);
		tree.addTreeSelectionListener(this);
		propModel.addTableModelListener(this);
		// Closing the window goes through exit(), which may return and keep the frame open.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				exit();
			}
		});
	}

	private JMenu menu(String name, String[] items)
	{
		JMenu m = new JMenu(getString(name));
		for(int i = 0; i < items.length; i++)
		{
			JMenuItem item = new JMenuItem(getString(items[i]));
			// The command stays the untranslated item name, so actionPerformed compares English
			// strings in any locale.
			item.setActionCommand(items[i]);
			item.addActionListener(this);
			m.add(item);
		}
		return m;
	}

	public static void main(String[] args)
	{
		String locale = System.getProperty("RESOURCE_LOCALE");
		String props = System.getProperty("RESOURCE_PROPERTIES");
		String dir = System.getProperty("NMS_RESOURCE_DIRECTORY");
		// A blank property counts as unset and falls back to the default locale.
		if(locale == null || locale.trim().equals(""))
		{
			locale = Locale.getDefault().toString();
		}
		if(props == null || props.trim().equals(""))
		{
			props = "MenuConfigurator";
		}
		if(dir == null || dir.trim().equals(""))
		{
			dir = "./html";
		}
		// The parameters are set before the bundle is loaded and before the frame is built.
		Utility.setParameter("RESOURCE_LOCALE", locale);
		Utility.setParameter("RESOURCE_PROPERTIES", props);
		Utility.setParameter("NMS_RESOURCE_DIRECTORY", dir);
		resBundle = Utility.getBundle(props, locale, null);
		// Fills userslist before the frame is built.
		loadUsers();
		MenuConfigurator mc = new MenuConfigurator();
		mc.setIconImage(Toolkit.getDefaultToolkit().getImage(System.getProperty("user.dir") + File.separator + "icons" + File.separator + "menuconfigurator.jpg"));
		mc.setSize(750, 500);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 750x500 frame. On a 1280x1024 screen, for example, it is placed at (265,
		// 262).
		mc.setLocation((screen.width - 750) / 2, (screen.height - 500) / 2);
		mc.setVisible(true);
	}

	static void loadUsers()
	{
		// Cleared first, so a second call does not add duplicates.
		userslist.removeAllElements();
		// listFiles returns null when there is no users directory, which leaves the list empty.
		File[] dirs = new File(System.getProperty("user.dir"), "users").listFiles();
		for(int i = 0; dirs != null && i < dirs.length; i++)
		{
			if(dirs[i].isDirectory())
			{
				userslist.addElement(dirs[i].getName());
			}
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand();
		DefaultMutableTreeNode node = getSelectedNode();
		if(cmd.equals("Open"))
		{
			open();
		}
		else if(cmd.equals("New"))
		{
			createNew();
		}
		else if(cmd.equals("Save"))
		{
			for(int i = 0; i < root.getChildCount(); i++)
			{
				save((DefaultMutableTreeNode)root.getChildAt(i));
			}
			modified = false;
		}
		else if(cmd.equals("View Source") && node != null && node != root)
		{
			LoadMenuDialog dialog = new LoadMenuDialog(this);
			// Reads the saved file from disk, so edits not yet saved are not shown.
			dialog.setText(readFile(getDetails(getFileNode(node)).getFileName()));
			dialog.setVisible(true);
		}
		else if(cmd.equals("Close File") && node != null && node != root)
		{
			// Removes the whole file node, whichever of its nodes is selected.
			treeModel.removeNodeFromParent(getFileNode(node));
		}
		else if(cmd.equals("Exit"))
		{
			exit();
		}
		else if((cmd.equals("Add Menu") || cmd.equals("Add Menu Item")) && node != null && node != root)
		{
			// A menu or item added on an item goes to the item's parent, so items never get
			// children.
			if(getDetails(node).getMenuType() == 'i')
			{
				node = (DefaultMutableTreeNode)node.getParent();
			}
			String name = JOptionPane.showInputDialog(this, getString("Menu Name"));
			if(name != null && name.trim().length() > 0)
			{
				boolean item = cmd.equals("Add Menu Item");
				Vector props = new Vector();
				props.addElement(new Object[]{"name", name.trim()});
				if(item)
				{
					// A new item starts with these three properties, with an empty action_value.
					props.addElement(new Object[]{"action_type", "openframe"});
					props.addElement(new Object[]{"action_value", ""});
				}
				MenuDetails details = new MenuDetails(name.trim(), props, new Vector(), item ? 'i' : 'm');
				details.setOperationTag(new Vector());
				// createElement needs this tag to name the element when saving.
				tags.put(details, item ? "MENU-ITEM" : "MENU");
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(details);
				treeModel.insertNodeInto(child, node, node.getChildCount());
				tree.setSelectionPath(new TreePath(child.getPath()));
				modified = true;
			}
		}
		else if(cmd.equals("Delete") && node != null && node != root && node.getParent() != root)
		{
			treeModel.removeNodeFromParent(node);
			modified = true;
		}
		else if(cmd.equals("Security Details") && node != null && node != root && getDetails(node).getMenuType() == 'i')
		{
			editSecurity(getDetails(node));
		}
		else if(cmd.equals("Help"))
		{
			if(helpReader == null)
			{
				helpReader = new HelpConfReader();
			}
			try
			{
				String url = helpReader.getHelpUrl("MENU_CONFIGURATOR", System.getProperty("user.dir"));
				if(url != null)
				{
					BrowserControl.displayURL(url);
				}
				else
				{
					System.out.println("The URL for MENU_CONFIGURATOR not found");
				}
			}
			catch(Exception ex)
			{
				System.out.println("Error while getting help URL");
				ex.printStackTrace();
			}
		}
	}

	private void exit()
	{
		if(modified)
		{
			int ans = JOptionPane.showConfirmDialog(this, getString("You have made some changes.\nDo you want to save it?"), getString("Confirmation"), JOptionPane.YES_NO_CANCEL_OPTION);
			// Cancel or closing the dialog keeps the program running. No exits without saving.
			if(ans == JOptionPane.CANCEL_OPTION || ans == JOptionPane.CLOSED_OPTION)
			{
				return;
			}
			if(ans == JOptionPane.YES_OPTION)
			{
				boolean saved = true;
				for(int i = 0; i < root.getChildCount(); i++)
				{
					// save is called before the &&, so every file is attempted and each failure
					// reports its own error.
					saved = save((DefaultMutableTreeNode)root.getChildAt(i)) && saved;
				}
				if(!saved)
				{
					// Any failed save cancels the exit.
					return;
				}
			}
		}
		System.exit(0);
	}

	private void open()
	{
		OpenDialog od = new OpenDialog();
		od.setVisible(true);
		if(!od.showConfirm())
		{
			return;
		}
		ParsingErrors errors = new ParsingErrors();
		Vector files = new Vector();
		if(od.rbUser.isSelected())
		{
			// User specific menus: every map and list menu file the dialog found is loaded.
			files.addAll(od.loadMapMenuFiles());
			files.addAll(od.loadListMenuFiles());
		}
		else
		{
			addDeviceMenus(od, od.tfMap.getText(), "map", od.hashMap, files);
			addDeviceMenus(od, od.tfList.getText(), "list", od.hashList, files);
		}
		for(int i = 0; i < files.size(); i++)
		{
			String path = files.elementAt(i).toString();
			if(!load(path))
			{
				// Files that cannot be parsed are collected and listed together in one dialog.
				errors.defListModel.addElement(path);
			}
		}
		if(errors.defListModel.getSize() > 0)
		{
			errors.setVisible(true);
		}
	}

	/**
	 * Existing files of the comma list are added to files; new ones (defined in the dialog) are
	 * put in the tree empty.
	 */
	private void addDeviceMenus(OpenDialog od, String names, String kind, Hashtable created, Vector files)
	{
		// Comma-separated names, for example "router, switch" gives router.xml and switch.xml.
		StringTokenizer st = new StringTokenizer(names, ",");
		while(st.hasMoreTokens())
		{
			String name = st.nextToken().trim();
			String path = od.getFilePath(name + ".xml", kind);
			if(path != null)
			{
				files.addElement(path);
			}
			else if(created.get(name) != null)
			{
				MenuDetails details = (MenuDetails)created.get(name);
				addNewFile(details.getFileName(), details.getMenuName());
			}
		}
	}

	private void createNew()
	{
		CreateMenu cm = new CreateMenu();
		cm.setVisible(true);
		if(!cm.getChoice().equals("Ok"))
		{
			return;
		}
		String file = cm.tMenuFile.getText().trim();
		String name = cm.tMenuName.getText().trim();
		String home = System.getProperty("user.dir") + File.separator;
		Vector dirs = new Vector();
		if(cm.mapCheck.isSelected())
		{
			dirs.addElement("mapdata" + File.separator + "menus");
		}
		if(cm.listCheck.isSelected())
		{
			dirs.addElement("listmenus");
		}
		Vector users = new Vector();
		if(cm.userCheck.isSelected())
		{
			for(int i = 0; i < cm.listmodal2.getSize(); i++)
			{
				String user = cm.listmodal2.elementAt(i).toString();
				// "<All Existing Users>" expands to every user directory. "<Any NewUser>" adds
				// nobody.
				if(user.equals("<All Existing Users>"))
				{
					users.addAll(userslist);
				}
				else if(!user.equals("<Any NewUser>") && !users.contains(user))
				{
					users.addElement(user);
				}
			}
		}
		for(int i = 0; i < dirs.size(); i++)
		{
			String dir = dirs.elementAt(i).toString();
			addNewFile(home + dir + File.separator + file, name);
			// User copies of map menus go under mapmenus. List menus keep the name listmenus.
			String userDir = dir.startsWith("mapdata") ? "mapmenus" : "listmenus";
			for(int j = 0; j < users.size(); j++)
			{
				addNewFile(home + "users" + File.separator + users.elementAt(j) + File.separator + userDir + File.separator + file, name);
			}
		}
	}

	private void addNewFile(String path, String menuName)
	{
		// The extension is dropped only when the dot is in the file name itself. For example
		// "menu.txt" becomes "menu.xml", while "a.b/menu" becomes "a.b/menu.xml".
		if(path.indexOf('.', path.lastIndexOf(File.separatorChar) + 1) != -1)
		{
			path = path.substring(0, path.lastIndexOf('.'));
		}
		path = path + ".xml";
		Vector props = new Vector();
		props.addElement(new Object[]{"name", menuName});
		props.addElement(new Object[]{"filename", path});
		// New files are 'f' nodes whose root element is MENU. They are written only on Save.
		MenuDetails details = new MenuDetails(menuName, props, new Vector(), 'f');
		details.setOperationTag(new Vector());
		tags.put(details, "MENU");
		treeModel.insertNodeInto(new DefaultMutableTreeNode(details), root, root.getChildCount());
		tree.expandPath(new TreePath(root));
		modified = true;
	}

	/**
	 * Adds the menu file to the tree; false when it cannot be parsed.
	 */
	boolean load(String path)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			// The external DTD is not loaded, so a file parses even when its DTD is absent. Its
			// defaults are then not applied.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = factory.newDocumentBuilder().parse(new File(path));
			DefaultMutableTreeNode node = createNode(doc.getDocumentElement(), 'f');
			// filename is kept as a property only for this tool. createElement never writes it.
			getDetails(node).getProperty().addElement(new Object[]{"filename", path});
			if(doc.getDoctype() != null && doc.getDoctype().getSystemId() != null)
			{
				// The system id is kept so that save writes the same DOCTYPE back.
				doctypes.put(getDetails(node), doc.getDoctype().getSystemId());
			}
			treeModel.insertNodeInto(node, root, root.getChildCount());
			tree.expandPath(new TreePath(root));
			return true;
		}
		catch(Exception e)
		{
			System.out.println("Unable to parse " + path + " : " + e.getMessage());
			return false;
		}
	}

	private DefaultMutableTreeNode createNode(Element el, char type)
	{
		Vector props = new Vector();
		NamedNodeMap atts = el.getAttributes();
		for(int i = 0; i < atts.getLength(); i++)
		{
			props.addElement(new Object[]{atts.item(i).getNodeName(), atts.item(i).getNodeValue()});
		}
		// The node is labelled by its name attribute, else by its tag.
		String name = el.hasAttribute("name") ? el.getAttribute("name") : el.getTagName();
		MenuDetails details = new MenuDetails(name, props, new Vector(), type);
		details.setOperationTag(new Vector());
		tags.put(details, el.getTagName());
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(details);
		NodeList children = el.getChildNodes();
		for(int i = 0; i < children.getLength(); i++)
		{
			if(children.item(i).getNodeType() != Node.ELEMENT_NODE)
			{
				continue;
			}
			Element child = (Element)children.item(i);
			// OPERATION children become the node's operation tag rather than tree nodes. Any other
			// element other than MENU-ITEM becomes a menu ('m').
			if(child.getTagName().equals("OPERATION"))
			{
				details.getOperationTag().addElement(new Object[]{"name", child.getAttribute("name")});
			}
			else
			{
				node.add(createNode(child, child.getTagName().equals("MENU-ITEM") ? 'i' : 'm'));
			}
		}
		return node;
	}

	/**
	 * Writes the menu file of a file node.
	 */
	boolean save(DefaultMutableTreeNode fileNode)
	{
		MenuDetails details = getDetails(fileNode);
		File file = new File(details.getFileName());
		try
		{
			Document doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().newDocument();
			doc.appendChild(createElement(doc, fileNode));
			file.getParentFile().mkdirs();
			Transformer transformer = TransformerFactory.newDefaultInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Only files loaded with a DOCTYPE get one back. New files are written without one.
			if(doctypes.get(details) != null)
			{
				transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, doctypes.get(details).toString());
			}
			// The file is rebuilt from elements, attributes and OPERATION only, so comments and
			// text of the loaded file are not written back.
			transformer.transform(new DOMSource(doc), new StreamResult(file));
			return true;
		}
		catch(Exception e)
		{
			JOptionPane.showMessageDialog(this, getString("Unable to save ") + file + " : " + e.getMessage(), getString("Error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	private Element createElement(Document doc, DefaultMutableTreeNode node)
	{
		MenuDetails details = getDetails(node);
		// Every path that creates a MenuDetails puts its tag in tags. A node without one fails
		// here.
		Element el = doc.createElement(tags.get(details).toString());
		Enumeration props = details.getProperty().elements();
		while(props.hasMoreElements())
		{
			Object[] prop = (Object[])props.nextElement();
			if(!prop[0].equals("filename"))
			{
				el.setAttribute(prop[0].toString(), prop[1].toString());
			}
		}
		// At most one OPERATION is written, ahead of the child elements.
		String operation = details.getOperationTag().isEmpty() ? null : details.getOperationName();
		if(operation != null)
		{
			Element op = doc.createElement("OPERATION");
			op.setAttribute("name", operation);
			el.appendChild(op);
		}
		for(int i = 0; i < node.getChildCount(); i++)
		{
			el.appendChild(createElement(doc, (DefaultMutableTreeNode)node.getChildAt(i)));
		}
		return el;
	}

	private void editSecurity(MenuDetails details)
	{
		OperationTagScreen ots = new OperationTagScreen();
		ots.setModal(true);
		ots.tfMenuItem.setText(details.getMenuName());
		String operation = details.getOperationTag().isEmpty() ? null : details.getOperationName();
		String privilege = getProp(details, "ACTION-ON-NO-PRIVILEGE");
		if(operation != null)
		{
			// doClick fires the box's action listeners as a user click would, unlike setSelected.
			ots.chBoxSecure.doClick();
			ots.tfOperation.setText(operation);
			ots.comboNoPrivelege.setSelectedItem(privilege == null ? "" : privilege);
		}
		ots.setVisible(true);
		// Nothing changes unless the screen reports a modification.
		if(!ots.getIsModified())
		{
			return;
		}
		Vector tag = new Vector();
		// The old value is removed first. It is added back only when the item is secured and a
		// non-empty choice is made.
		setProp(details, "ACTION-ON-NO-PRIVILEGE", null);
		if(ots.chBoxSecure.isSelected())
		{
			tag.addElement(new Object[]{"name", ots.tfOperation.getText().trim()});
			String noPrivilege = String.valueOf(ots.comboNoPrivelege.getSelectedItem());
			if(noPrivilege.length() > 0)
			{
				setProp(details, "ACTION-ON-NO-PRIVILEGE", noPrivilege);
			}
		}
		details.setOperationTag(tag);
		modified = true;
		// Refreshes the table, since the property list changed.
		showProperties(details);
	}

	private String getProp(MenuDetails details, String name)
	{
		Enumeration e = details.getProperty().elements();
		while(e.hasMoreElements())
		{
			Object[] prop = (Object[])e.nextElement();
			if(prop[0].equals(name))
			{
				// The first property with that name wins.
				return prop[1].toString();
			}
		}
		return null;
	}

	/** Sets (or, for a null value, removes) a property. */
	private void setProp(MenuDetails details, String name, String value)
	{
		Vector props = details.getProperty();
		// Runs backwards so that removing an element does not skip the next one.
		for(int i = props.size() - 1; i >= 0; i--)
		{
			if(((Object[])props.elementAt(i))[0].equals(name))
			{
				props.removeElementAt(i);
			}
		}
		if(value != null)
		{
			props.addElement(new Object[]{name, value});
		}
	}

	DefaultMutableTreeNode getSelectedNode()
	{
		TreePath path = tree.getSelectionPath();
		return path == null ? null : (DefaultMutableTreeNode)path.getLastPathComponent();
	}

	private DefaultMutableTreeNode getFileNode(DefaultMutableTreeNode node)
	{
		// Climbs to root's child. node must not be root itself, so callers exclude it.
		while(node.getParent() != root)
		{
			node = (DefaultMutableTreeNode)node.getParent();
		}
		return node;
	}

	private MenuDetails getDetails(DefaultMutableTreeNode node)
	{
		return (MenuDetails)node.getUserObject();
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		DefaultMutableTreeNode node = getSelectedNode();
		CardLayout cl = (CardLayout)cards.getLayout();
		// Selecting the root, or nothing, leaves the current card shown.
		if(node == null || node == root)
		{
			return;
		}
		MenuDetails details = getDetails(node);
		if(node.getParent() == root)
		{
			File file = new File(details.getFileName());
			defaultCard.tfFile.setText(file.getName());
			defaultCard.tfLocation.setText(file.getParent());
			String path = file.getPath();
			// Any path containing "listmenus" counts as a list menu, users' copies included.
			defaultCard.tfType.setText(getString(path.indexOf("listmenus") != -1 ? "List Menu" : "Map Menu"));
			defaultCard.tfMenu.setText(details.getMenuName());
			cl.show(cards, "file");
		}
		else
		{
			showProperties(details);
			cl.show(cards, "node");
		}
	}

	private void showProperties(MenuDetails details)
	{
		filling = true;
		propModel.setRowCount(0);
		Enumeration e = details.getProperty().elements();
		while(e.hasMoreElements())
		{
			Object[] prop = (Object[])e.nextElement();
			propModel.addRow(new Object[]{prop[0], prop[1]});
		}
		// The empty last row is where a new property is typed.
		propModel.addRow(new Object[]{"", ""});
		filling = false;
	}

	/**
	 * Copies the edited table back into the selected node's properties; a row with an empty name
	 * is dropped (the last, empty row is for adding one).
	 */
	public void tableChanged(TableModelEvent e)
	{
		DefaultMutableTreeNode node = getSelectedNode();
		// File nodes show the file card, so table events do not apply to them.
		if(filling || node == null || node == root || node.getParent() == root)
		{
			return;
		}
		MenuDetails details = getDetails(node);
		// The whole property list is rebuilt from the table on every change, in row order.
		Vector props = new Vector();
		for(int i = 0; i < propModel.getRowCount(); i++)
		{
			String name = String.valueOf(propModel.getValueAt(i, 0)).trim();
			if(name.length() > 0)
			{
				props.addElement(new Object[]{name, String.valueOf(propModel.getValueAt(i, 1))});
			}
		}
		details.setProperty(props);
		String name = getProp(details, "name");
		if(name != null)
		{
			// Editing the "name" property renames the node in the tree.
			details.setMenuName(name);
			treeModel.nodeChanged(node);
		}
		modified = true;
		// Once the last row gets a name, a fresh empty row is added so there is always one to
		// fill. filling keeps that addRow from re-entering this method.
		if(e.getLastRow() == propModel.getRowCount() - 1 && String.valueOf(propModel.getValueAt(propModel.getRowCount() - 1, 0)).trim().length() > 0)
		{
			filling = true;
			propModel.addRow(new Object[]{"", ""});
			filling = false;
		}
	}

	private String readFile(String path)
	{
		StringBuffer buf = new StringBuffer();
		try
		{
			BufferedReader br = new BufferedReader(new FileReader(path));
			for(String line; (line = br.readLine()) != null;)
			{
				buf.append(line).append('\n');
			}
			br.close();
		}
		catch(Exception e)
		{
			// When the file cannot be read, for example a new file not yet saved, this message
			// follows whatever was read.
			buf.append(getString("The file is not saved yet")).append(" : ").append(path);
		}
		return buf.toString();
	}
}
