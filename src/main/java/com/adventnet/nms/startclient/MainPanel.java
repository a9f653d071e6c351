package com.adventnet.nms.startclient;

import com.adventnet.nms.alertui.AlertCounts;
import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLMenu;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main panel of the client: the tree of the panels on the left, the open panels as tabs on
 * the right, and the status bar with its LEDs below. A panel is opened when its tree node is
 * selected: its class is created, given the applet and its node properties, and started.
 * The tree is the user's tree as the FE serves it (loadTree, after the login): an XMLNode tree
 * whose nodes have the attributes ID, TREE-NAME, PANEL-NAME (the panel's class), PANEL-KEY,
 * Type and MENU-FILE-NAME; it is registered with NmsUiAPI. The panels of conf/NmsPanels.conf
 * (users/USER/NmsPanels.conf when there is one) are started beside the tree, not shown.
 */
public class MainPanel extends JPanel implements TreeSelectionListener, ActionListener, NmsPanelEventListener
{
	/** the GENERIC_ID request for the user's tree, and its action on nodes the user may not see (HIDE) */
	static final int GET_TREE = 20;
	/**
	 * The request is these two ints, in this order.
	 */
	static final int HIDE = 0;

	/** the open panels, by key */
	public static Hashtable panelList = new Hashtable();
	/** the class of each panel of the tree, by key */
	public static Hashtable keyTreeList = new Hashtable();
	public static Hashtable panelkeyVsToolbars = new Hashtable();

	/** the tree node ID of each panel key */
	public Hashtable moduleIds = new Hashtable();
	public boolean isInitialized = false;
	public LedPanel ledpanel = new LedPanel();

	private JApplet applet;
	private JTree tree;
	private XMLNode root = new XMLNode();
	private JTabbedPane tabs = new JTabbedPane();
	private JLabel statusText = new JLabel(" ");
	private JPanel statusBar = new JPanel();
	private JMenuItem debugItem;
	private Vector beginMenus = new Vector();
	private Vector endMenus = new Vector();
	private Vector frameMenus = new Vector();
	private Vector startedPanels = new Vector();
	/** set while a panel's event selects a tree node that the panel shows already */
	private boolean ignoreValueChanged = false;

	public MainPanel(JApplet applet)
	{
		this.applet = applet;
		setLayout(new BorderLayout());
		// A stand-alone root, shown until loadTree replaces the model.
		root.setNodeName("NODE");
		root.setAttribute("ID", "Client");
		root.setAttribute("TREE-NAME", "Client");
		tree = new JTree(new DefaultTreeModel(root));
		// The same JTree stays registered; loadTree swaps its model, not the tree.
		NmsUiAPI.setNmsTree(tree);
		tree.addTreeSelectionListener(this);
		tabs.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				if(tabs.getSelectedComponent() instanceof NmsPanel)
				{
					// The tab title is the panel's key, so switching tabs rebuilds the bar for
					// that key.
					createPanelMenuBar((NmsPanel)tabs.getSelectedComponent(), tabs.getTitleAt(tabs.getSelectedIndex()));
				}
			}
		});
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), tabs);
		split.setDividerLocation(180);
		add(split, BorderLayout.CENTER);
		statusBar.setLayout(new javax.swing.BoxLayout(statusBar, javax.swing.BoxLayout.X_AXIS));
		statusBar.add(ledpanel);
		statusBar.add(statusText);
		add(statusBar, BorderLayout.SOUTH);
		JMenu file = new JMenu(NmsClientUtil.GetString("File"));
		debugItem = new javax.swing.JCheckBoxMenuItem(NmsClientUtil.GetString("Debug"));
		file.add(debugItem);
		beginMenus.addElement(file);
		isInitialized = true;
	}

	/**
	 * Once the client is logged in: asks the FE for the user's tree (the generic session's
	 * GET_TREE, built by the FE's TreeAPI from the user's tree, leaving out the nodes the user may
	 * not see), shows it and registers its panels, then starts the panels of NmsPanels.conf.
	 */
	public void loadTree()
	{
		XMLNode given = null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(GET_TREE);
			out.writeInt(HIDE);
			// syncSend waits for the reply; its bytes are read as an XML tree.
			given = new XMLDataReader(new ByteArrayInputStream(GenericSession.getInstance().syncSend(bytes.toByteArray()))).getRootNode();
		}
		catch(Exception e)
		{
			setTheStatusText(NmsClientUtil.GetString("Could not read the tree") + " : " + e, Color.red, Color.white);
			// On failure the placeholder tree stays and the panels of NmsPanels.conf are not
			// started.
			return;
		}
		// Only the children are registered; the root itself gets no key.
		for(int i = 0; i < given.getChildNodes().size(); i++)
		{
			addTreeNode((XMLNode)given.getChildNodes().elementAt(i), null);
		}
		root = given;
		// A new model instead of a new tree keeps this selection listener.
		tree.setModel(new DefaultTreeModel(root)
		{
			/** A node renamed in the tree (Rename Custom View) is renamed by the panel that shows it, which tells the FE. */
			public void valueForPathChanged(TreePath path, Object newValue)
			{
				XMLNode node = (XMLNode)path.getLastPathComponent();
				Object panel = getPanelOfNode(node);
				String label = String.valueOf(newValue).trim();
				// Editing is switched off after each rename; setTreeEditing switches it on again.
				tree.setEditable(false);
				// The node keeps its old label unless the label is not blank and the custom panel
				// accepts the rename.
				if(panel instanceof NmsCustomPanel && label.length() > 0 && ((NmsCustomPanel)panel).renameTreeNode((String)node.getAttribute("ID"), label))
				{
					relabel(node, label);
				}
			}
		});
		for(int i = 0; i < NmsClientUtil.nmsPanelList.size(); i++)
		{
			Object entry = NmsClientUtil.nmsPanelList.elementAt(i);
			String cls = (entry instanceof XMLNode) ? (String)((XMLNode)entry).getAttribute("className") : String.valueOf(entry);
			// startedPanels keeps a class listed twice, or a second loadTree, from starting it
			// again.
			if(cls != null && !startedPanels.contains(cls))
			{
				startedPanels.addElement(cls);
				try
				{
					NmsPanel panel = (NmsPanel)Class.forName(cls).newInstance();
					panel.init(applet);
					panel.addNmsPanelEventListener(this);
					// Registered, not given a tab. Its key is read before any properties are set.
					addPanelToList(panel, false, panel.key());
					NmsUiAPI.addNmsPanel(panel.key(), panel);
				}
				catch(Exception ex)
				{
					setTheStatusText(NmsClientUtil.GetString("Could not open the panel") + " " + cls + " : " + ex, Color.red, Color.white);
				}
			}
		}
	}

	/**
	 * Registers the panel of a tree node and of its children by the node's TREE-NAME: the class
	 * of its PANEL-NAME, else that of its parent; PANEL-KEY is the TREE-NAME when not given, and
	 * the view the node shows (Type) its ID, as for the custom views the FE keeps.
	 */
	private void addTreeNode(XMLNode node, String cls)
	{
		// TREE-NAME is the key; a node without one gets the key "null". A name used twice: the
		// later node wins in keyTreeList and moduleIds.
		String key = String.valueOf(node.getAttribute("TREE-NAME"));
		if(node.getAttribute("PANEL-NAME") != null)
		{
			cls = (String)node.getAttribute("PANEL-NAME");
		}
		if(node.getAttribute("PANEL-KEY") == null)
		{
			// For example, a node with TREE-NAME "A" and ID "a1", and with neither PANEL-KEY nor
			// Type, gets PANEL-KEY "A" and Type "a1".
			node.setAttribute("PANEL-KEY", key);
		}
		if(node.getAttribute("Type") == null)
		{
			node.setAttribute("Type", String.valueOf(node.getAttribute("ID")));
		}
		// A node with no class of its own or of a parent is not put in keyTreeList, so getPanel
		// reports "No panel for" it.
		if(cls != null)
		{
			keyTreeList.put(key, cls);
		}
		moduleIds.put(key, node.getAttribute("ID"));
		for(int i = 0; i < node.getChildNodes().size(); i++)
		{
			addTreeNode((XMLNode)node.getChildNodes().elementAt(i), cls);
		}
	}

	/**
	 * The menu bar of the main window: the menus of the user's framemenu.xml (users/USER/, else
	 * html/defaultsToAllUsers/), whose items open a window (action_type openframe, action_value an
	 * NmsFrame class, "?parameters" after it ignored) or a panel of the tree (openpanel, its key).
	 */
	public JMenuBar createFrameMenuBar()
	{
		String file = applet.getDocumentBase() + "../users/" + NmsClientUtil.getUserName() + "/framemenu.xml";
		try
		{
			// The file is probed by opening it; any failure falls back to the default file.
			new URL(file).openStream().close();
		}
		catch(Exception e)
		{
			file = applet.getDocumentBase() + "defaultsToAllUsers/framemenu.xml";
		}
		JMenuBar bar = new JMenuBar();
		Vector menus = XMLMenu.createMenu(file, applet, this, null);
		for(int i = 0; menus != null && i < menus.size(); i++)
		{
			frameMenus.addElement(menus.elementAt(i));
			bar.add((JMenu)menus.elementAt(i));
		}
		return bar;
	}

	public void actionPerformed(ActionEvent e)
	{
		NmsMenuItem item = (NmsMenuItem)e.getSource();
		// Whatever follows '?' is dropped: "a.b.C?x=1" gives "a.b.C".
		String value = item.action_value.indexOf('?') < 0 ? item.action_value : item.action_value.substring(0, item.action_value.indexOf('?'));
		try
		{
			if(item.action_type.equals("openpanel"))
			{
				openPanel(value);
			}
			else if(item.action_type.equals("openframe"))
			{
				NmsFrame frame = (NmsFrame)Class.forName(value).newInstance();
				frame.init(applet);
				frame.setVisible(true);
			}
		}
		catch(Exception ex)
		{
			setTheStatusText(NmsClientUtil.GetString("Could not open") + " " + value + " : " + ex, Color.red, Color.white);
		}
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		TreePath path = e.getNewLeadSelectionPath();
		// Selecting the root opens nothing, and neither does a selection made while select sets
		// ignoreValueChanged.
		if(path != null && path.getPathCount() > 1 && !ignoreValueChanged)
		{
			// The key is the node's toString, the text the tree shows.
			openPanel(path.getLastPathComponent().toString());
		}
	}

	/**
	 * Shows the panel of the key, creating it (init with the applet) the first time, starts it
	 * and gives it the attributes of its tree node. When the panel made a panel of its own for
	 * the view its node names (Type), as the map panel does for each map, that one is shown.
	 */
	public NmsPanel openPanel(String key)
	{
		NmsPanel panel = getPanel(key);
		if(panel == null)
		{
			return null;
		}
		// One tab per key; a panel that is not a Component never gets a tab.
		if(tabs.indexOfTab(key) == -1 && panel instanceof Component)
		{
			tabs.addTab(key, (Component)panel);
		}
		tabs.setSelectedIndex(tabs.indexOfTab(key));
		panel.start();
		Properties props = NmsUiAPI.getTreeNodeProperties((String)moduleIds.get(key));
		NmsUiAPI.setCurrentNode((String)moduleIds.get(key), key);
		if(panel instanceof AbstractBaseNmsPanel)
		{
			((AbstractBaseNmsPanel)panel).setCurrentNodeProperties(props);
		}
		// A copy, so that the panel's changes do not reach the node's properties.
		panel.setProperties((Properties)props.clone());
		createPanelMenuBar(panel, key);
		String view = props.getProperty("Type");
		// Recurses to the view's panel; this ends when the Type equals the key or the Type has no
		// open panel.
		if(view != null && !view.equals(key) && panelList.get(view) != null)
		{
			// the view is shown by its own panel, without a tab for this one
			if(panelList.get(view) != panel && panel instanceof Component)
			{
				// Only this panel's tab is removed, and only when the view is shown by another
				// panel.
				tabs.remove((Component)panel);
			}
			return openPanel(view);
		}
		return panel;
	}

	/**
	 * The panel of the key: the open panel that the key's tree node names by PANEL-KEY (a view that
	 * a panel added to the tree), else the key's own, created (init with the applet) and
	 * registered, not shown, the first time.
	 */
	public NmsPanel getPanel(String key)
	{
		NmsPanel panel = (NmsPanel)panelList.get(key);
		if(panel == null)
		{
			// Second lookup: the panel named by the PANEL-KEY of the key's tree node.
			panel = (NmsPanel)panelList.get(NmsUiAPI.getTreeNodeProperties((String)moduleIds.get(key)).getProperty("PANEL-KEY", key));
		}
		if(panel == null)
		{
			String className = (String)keyTreeList.get(key);
			if(className == null)
			{
				setTheStatusText(NmsClientUtil.GetString("No panel for") + " " + key, Color.red, Color.white);
				return null;
			}
			try
			{
				panel = (NmsPanel)Class.forName(className).newInstance();
				panel.init(applet);
				panel.addNmsPanelEventListener(this);
				// Not shown here; openPanel gives it a tab.
				addPanelToList(panel, false, key);
				NmsUiAPI.addNmsPanel(key, panel);
			}
			catch(Exception ex)
			{
				setTheStatusText(NmsClientUtil.GetString("Could not open the panel") + " " + key + " : " + ex, Color.red, Color.white);
				ex.printStackTrace();
				return null;
			}
		}
		return panel;
	}

	public void addPanelToList(NmsPanel panel, boolean show, String key)
	{
		panelList.put(key, panel);
		if(show && panel instanceof Component && tabs.indexOfTab(key) == -1)
		{
			tabs.addTab(key, (Component)panel);
		}
	}

	public void updateKeyTreeList(String key, String treeKey)
	{
		if(keyTreeList.get(key) == null)
		{
			Object cls = keyTreeList.get(treeKey);
			// The key takes the class of treeKey, or treeKey itself when treeKey has no class.
			keyTreeList.put(key, cls == null ? treeKey : cls);
		}
	}

	public void removeKeyFromList(String key)
	{
		keyTreeList.remove(key);
	}

	public void removeTabOnDeletion(String key)
	{
		int index = tabs.indexOfTab(key);
		if(index != -1)
		{
			tabs.removeTabAt(index);
		}
	}

	public void removePanelFromHt(String key)
	{
		panelList.remove(key);
	}

	/**
	 * Moves the panel of the key into a window of its own.
	 */
	public void detachPanel(String key, String label)
	{
		Object panel = panelList.get(key);
		if(panel instanceof Component)
		{
			removeTabOnDeletion(key);
			// Without a label the window is titled with the key.
			NmsExternalFrame frame = new NmsExternalFrame(label == null ? key : label, (Component)panel);
			frame.setVisible(true);
			// the main window shows again the menus of its own panel, not those of the panel moved out
			if(tabs.getSelectedComponent() instanceof NmsPanel)
			{
				createPanelMenuBar((NmsPanel)tabs.getSelectedComponent(), tabs.getTitleAt(tabs.getSelectedIndex()));
			}
		}
	}

	/**
	 * Sets the menu bar of the panel: the menus of the main window's frame menu, then the menus of
	 * the client around the panel's own menus (those of the MENU-FILE-NAME of its tree node). The
	 * bar is the applet's and is shown in the main window. A map panel is given the menus of the
	 * file (users/USER/) as its bar, whose OBJECT-SPECIFIC and MAP-SPECIFIC menus it fills.
	 */
	public void createPanelMenuBar(String menuFileName, NmsPanel panel)
	{
		if(panel instanceof MapApplet)
		{
			JMenuBar own = new JMenuBar();
			Vector menus = NmsClientUtil.getMenuVector(menuFileName, (MapApplet)panel);
			for(int i = 0; i < menus.size(); i++)
			{
				own.add((JMenu)menus.elementAt(i));
			}
			((MapApplet)panel).setPanelMenuBar(own);
		}
		// The file name then serves as the key of the rest of the bar.
		createPanelMenuBar(panel, menuFileName);
	}

	public void createPanelMenuBar(NmsPanel panel, String menuName)
	{
		JMenuBar bar = new JMenuBar();
		for(int i = 0; i < frameMenus.size(); i++)
		{
			// The shared menus move into each new bar, since a Swing menu has only one parent.
			bar.add((JMenu)frameMenus.elementAt(i));
		}
		for(int i = 0; i < beginMenus.size(); i++)
		{
			bar.add((JMenu)beginMenus.elementAt(i));
		}
		if(panel instanceof NmsCustomPanel)
		{
			JMenuBar own = ((NmsCustomPanel)panel).getPanelMenuBar();
			// Adding a menu to bar removes it from own, so index 0 is always the next one, and the
			// loop ends once own is empty.
			while(own.getMenuCount() > 0)
			{
				bar.add(own.getMenu(0));
			}
		}
		else if(panel instanceof MapApplet)
		{
			// a map panel not given its bar yet takes that of the MENU-FILE-NAME of its tree node (key or ID)
			JMenuBar own = ((MapApplet)panel).getPanelMenuBar();
			String file = NmsUiAPI.getTreeNodeProperties(moduleIds.get(menuName) == null ? menuName : (String)moduleIds.get(menuName)).getProperty("MENU-FILE-NAME");
			// The check !file.equals(menuName) ends the recursion, because the nested call runs
			// with the file name as menuName.
			if((own == null || own.getMenuCount() == 0) && file != null && !file.equals(menuName))
			{
				createPanelMenuBar(file, panel);
				return;
			}
			for(int i = 0; own != null && i < own.getMenuCount(); i++)
			{
				// Copies, so the map panel's own bar keeps its menus.
				bar.add(NmsClientUtil.cloneMenu(own.getMenu(i)));
			}
		}
		for(int i = 0; i < endMenus.size(); i++)
		{
			bar.add((JMenu)endMenus.elementAt(i));
		}
		showMenuBar(bar);
	}

	/**
	 * Shows the bar in the main window.
	 */
	private void showMenuBar(JMenuBar bar)
	{
		// Set on the applet and, when there is one, on the parent frame as well.
		applet.setJMenuBar(bar);
		JFrame frame = NmsClientUtil.getParentFrame();
		if(frame != null)
		{
			frame.setJMenuBar(bar);
			frame.validate();
			frame.repaint();
		}
	}

	public Vector returnmenusFromBegining()
	{
		return beginMenus;
	}

	public Vector returnmenusFromEnd()
	{
		return endMenus;
	}

	public Hashtable getPanelkeyVsToolbars()
	{
		return panelkeyVsToolbars;
	}

	/**
	 * The custom views of a view to remove with it: the view itself.
	 */
	public Vector getFiltersToBeRemoved(String view)
	{
		Vector v = new Vector();
		v.addElement(view);
		return v;
	}

	public AlertCounts getAlertCountsInstance()
	{
		for(Enumeration e = panelList.elements(); e.hasMoreElements();)
		{
			Object panel = e.nextElement();
			if(panel instanceof AlertCounts)
			{
				return (AlertCounts)panel;
			}
		}
		return null;
	}

	public void setTreeEditing()
	{
		tree.setEditable(!tree.isEditable());
	}

	/**
	 * The events of the panels: 583 opens a panel (PANEL_NAME: a panel's key, a tree node's ID or
	 * the short name of a panel's class; OPEN_MAP a map of the map panel; tobeselected the tree
	 * node to select) and hands it the other properties, as search criteria when they are not a
	 * view's; 584 expands the tree at a node; 585 adds tree nodes, 586 removes them, 587 relabels,
	 * 588 moves and 589 gives an icon to a node, 592 changes a node's attributes; 591 closes a
	 * panel, and with DISPOSE_ON_CLOSE drops it and its node; 100 shows the menus of a map panel
	 * for its selected symbols (menus, after the frame menu) while the panel is shown.
	 */
	public void handleNmsPanelEvent(final NmsPanelEvent panelEvent)
	{
		// Events from other threads are replayed on the event thread, since every branch touches
		// Swing.
		if(!javax.swing.SwingUtilities.isEventDispatchThread())
		{
			javax.swing.SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					handleNmsPanelEvent(panelEvent);
				}
			});
			return;
		}
		Event evt = panelEvent.getEvent();
		// For 584 the arg is a node ID, not a Hashtable, so it is handled before the Hashtable
		// check.
		if(evt.id == 584)
		{
			XMLNode node = AbstractBaseNmsPanel.getNode(root, String.valueOf(evt.arg));
			if(node != null)
			{
				tree.expandPath(pathOf(node));
			}
			return;
		}
		if(!(evt.arg instanceof Hashtable))
		{
			return;
		}
		Hashtable h = (Hashtable)evt.arg;
		DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
		if(evt.id == 583)
		{
			Properties props = new Properties();
			props.putAll(h);
			// These keys are removed so they do not reach the panel's properties.
			String map = (String)props.remove("OPEN_MAP");
			String key = keyOf((String)props.remove("PANEL_NAME"));
			XMLNode node = AbstractBaseNmsPanel.getNode(root, (String)props.remove("tobeselected"));
			if(map != null)
			{
				props.put("Type", map);
			}
			else if(!props.isEmpty() && !props.containsKey("<isTempCV>"))
			{
				props.put("Arg", "temporary");
			}
			if(node != null)
			{
				key = node.toString();
				// Clearing first makes a new selection of the same node fire valueChanged, which
				// opens the panel; getPanel then only fetches it.
				tree.clearSelection();
				tree.setSelectionPath(pathOf(node));
			}
			NmsPanel panel = node != null ? getPanel(key) : openPanel(key);
			if(panel != null && !props.isEmpty())
			{
				panel.setProperties(props);
				if(map != null && panelList.get(map) != null)
				{
					openPanel(map);
				}
			}
		}
		else if(evt.id == 585)
		{
			Vector leafs = (Vector)h.get("newleafs");
			Vector names = (Vector)h.get("newleafsName");
			Vector icons = (Vector)h.get("newleafsIconFiles");
			XMLNode parent = nodeOf((String)h.get("parent"));
			for(int i = 0; parent != null && leafs != null && i < leafs.size(); i++)
			{
				String id = (String)leafs.elementAt(i);
				String cls = (String)h.get("PANEL-NAME");
				if(AbstractBaseNmsPanel.getNode(root, id) != null)
				{
					// A node already in the tree is only registered again, not added twice.
					addTreeNode(AbstractBaseNmsPanel.getNode(root, id), cls != null ? cls : (String)keyTreeList.get(parent.toString()));
					continue;
				}
				XMLNode node = new XMLNode();
				node.setNodeName(parent.getNodeName());
				node.setNodeType(1);
				// The parent's attributes come first, then the ID, TREE-NAME and Type of the new
				// node, and last the attributeList, which overrides them all.
				node.getAttributeList().putAll(parent.getAttributeList());
				node.setAttribute("ID", id);
				node.setAttribute("TREE-NAME", names != null && i < names.size() ? names.elementAt(i) : id);
				node.setAttribute("Type", id);
				if(h.get("panelkey") != null)
				{
					node.setAttribute("PANEL-KEY", h.get("panelkey"));
				}
				if(icons != null && i < icons.size())
				{
					node.setAttribute("ICON-FILE", icons.elementAt(i));
				}
				if(h.get("attributeList") instanceof Hashtable)
				{
					node.getAttributeList().putAll((Hashtable)h.get("attributeList"));
				}
				int index = h.get("index") instanceof Integer ? ((Integer)h.get("index")).intValue() : -1;
				// A missing or out-of-range index appends. With 3 children, an index of 7 becomes
				// 3.
				index = index < 0 || index > parent.getChildCount() ? parent.getChildCount() : index;
				parent.getChildNodes().insertElementAt(node, index);
				node.setParentNode(parent);
				// Registered before the model is told, so a listener of the model finds the key.
				addTreeNode(node, cls != null ? cls : (String)keyTreeList.get(parent.toString()));
				model.nodesWereInserted(parent, new int[] { index });
			}
			select((String)h.get("tobeselected"), "true".equals(h.get("ignoreValueChanged")));
		}
		else if(evt.id == 586)
		{
			Vector leafs = (Vector)h.get("removeleafs");
			for(int i = 0; leafs != null && i < leafs.size(); i++)
			{
				XMLNode node = AbstractBaseNmsPanel.getNode(root, (String)leafs.elementAt(i));
				// The root is never removed, since it has no parent.
				if(node != null && node.getParentNode() != null)
				{
					removeNode(node);
				}
			}
			select((String)h.get("tobeselected"), false);
		}
		else if(evt.id == 587)
		{
			XMLNode node = AbstractBaseNmsPanel.getNode(root, (String)h.get("id"));
			if(node != null && h.get("label") != null)
			{
				relabel(node, (String)h.get("label"));
			}
		}
		else if(evt.id == 588)
		{
			XMLNode node = AbstractBaseNmsPanel.getNode(root, (String)h.get("nodetobemoved"));
			XMLNode parent = nodeOf((String)h.get("newparentnode"));
			if(node != null && parent != null && node.getParentNode() != null)
			{
				XMLNode old = node.getParentNode();
				// The node leaves its old parent first, so a move within one parent counts the
				// children without it.
				old.deleteChildNode(node);
				model.nodeStructureChanged(old);
				int index = h.get("index") instanceof Integer ? Math.min(((Integer)h.get("index")).intValue(), parent.getChildCount()) : parent.getChildCount();
				parent.getChildNodes().insertElementAt(node, index);
				node.setParentNode(parent);
				model.nodeStructureChanged(parent);
			}
		}
		else if(evt.id == 589 || evt.id == 592)
		{
			XMLNode node = AbstractBaseNmsPanel.getNode(root, (String)h.get(evt.id == 589 ? "id" : "ID"));
			if(node == null)
			{
				return;
			}
			if(evt.id == 589)
			{
				node.setAttribute("ICON-FILE", h.get("newLeafIconFile"));
			}
			else
			{
				for(Enumeration e = h.keys(); e.hasMoreElements();)
				{
					Object name = e.nextElement();
					// The ID stays as it is. TREE-NAME goes through relabel so that the keys
					// follow it.
					if(!name.equals("ID") && !name.equals("tobeselected") && !name.equals("TREE-NAME"))
					{
						node.setAttribute((String)name, h.get(name));
					}
				}
				if(h.get("TREE-NAME") != null)
				{
					relabel(node, (String)h.get("TREE-NAME"));
				}
			}
			model.nodeChanged(node);
		}
		else if(evt.id == 100)
		{
			// Only the panel of the selected tab may replace the bar.
			if(evt.target == tabs.getSelectedComponent())
			{
				JMenuBar bar = new JMenuBar();
				Vector menus = (Vector)h.get("menus");
				for(int i = 0; i < frameMenus.size(); i++)
				{
					bar.add((JMenu)frameMenus.elementAt(i));
				}
				for(int i = 0; i < menus.size(); i++)
				{
					bar.add((JMenu)menus.elementAt(i));
				}
				showMenuBar(bar);
			}
		}
		else if(evt.id == 591)
		{
			String key = keyOf((String)h.get("PANEL_NAME"));
			Object panel = panelList.get(key);
			if(panel instanceof Component)
			{
				tabs.remove((Component)panel);
			}
			// Removes a tab still titled with the key, even one whose panel is not in panelList.
			removeTabOnDeletion(key);
			if("DISPOSE_ON_CLOSE".equals(h.get("DEFAULT-CLOSE-OPERATION")))
			{
				removePanelFromHt(key);
				// The node is looked up by the raw PANEL_NAME as an ID, not by the key that keyOf
				// gave.
				XMLNode node = AbstractBaseNmsPanel.getNode(root, (String)h.get("PANEL_NAME"));
				if(node != null && node.getParentNode() != null)
				{
					removeNode(node);
				}
			}
		}
	}

	/**
	 * The key of a panel by its key, by the ID of its tree node, or by the short name of its class
	 * (the first node of the tree that it shows).
	 */
	private String keyOf(String name)
	{
		// Checked in this order: a key, then a node ID, then a class name. "MapApplet" matches the
		// class "x.y.MapApplet" but not "x.y.XMapApplet", because of the dot.
		if(name == null || panelList.get(name) != null || keyTreeList.get(name) != null)
		{
			return name;
		}
		XMLNode node = AbstractBaseNmsPanel.getNode(root, name);
		if(node != null)
		{
			return node.toString();
		}
		for(Enumeration e = depthFirst(root, new Vector()).elements(); e.hasMoreElements();)
		{
			String key = e.nextElement().toString();
			if(String.valueOf(keyTreeList.get(key)).endsWith("." + name))
			{
				return key;
			}
		}
		return name;
	}

	/**
	 * The tree node of the ID, else the first that shows the view of that name (Type), as the map
	 * panel's node shows its top map.
	 */
	private XMLNode nodeOf(String name)
	{
		return AbstractBaseNmsPanel.getNodeOfView(root, name);
	}

	private Vector depthFirst(XMLNode node, Vector nodes)
	{
		nodes.addElement(node);
		for(int i = 0; i < node.getChildCount(); i++)
		{
			depthFirst((XMLNode)node.getChildAt(i), nodes);
		}
		return nodes;
	}

	private TreePath pathOf(XMLNode node)
	{
		// Built from the root down to the node.
		return node.getParentNode() == null ? new TreePath(node) : pathOf(node.getParentNode()).pathByAddingChild(node);
	}

	/**
	 * Selects the tree node of the ID. When ignore is set the panel shows the node's view already:
	 * it is not opened again, and only takes the node as its current node.
	 */
	private void select(String id, boolean ignore)
	{
		XMLNode node = AbstractBaseNmsPanel.getNode(root, id);
		if(node != null)
		{
			// The flag is set only around setSelectionPath, because the listener runs during that
			// call.
			ignoreValueChanged = ignore;
			tree.scrollPathToVisible(pathOf(node));
			tree.setSelectionPath(pathOf(node));
			ignoreValueChanged = false;
			// When ignore is set the panel is not reopened; it only takes the node as its current
			// node.
			if(ignore && getPanel(node.toString()) instanceof AbstractBaseNmsPanel)
			{
				NmsUiAPI.setCurrentNode(id, node.toString());
				((AbstractBaseNmsPanel)getPanel(node.toString())).setCurrentNodeProperties(NmsUiAPI.getTreeNodeProperties(id));
			}
		}
	}

	private Object getPanelOfNode(XMLNode node)
	{
		Object panel = panelList.get(node.toString());
		// Falls back to the panel named by the node's PANEL-KEY.
		return panel != null ? panel : panelList.get(String.valueOf(node.getAttribute("PANEL-KEY")));
	}

	private void removeNode(XMLNode node)
	{
		XMLNode parent = node.getParentNode();
		// The index is taken before the delete, because nodesWereRemoved needs it.
		int index = parent.getIndex(node);
		parent.deleteChildNode(node);
		((DefaultTreeModel)tree.getModel()).nodesWereRemoved(parent, new int[] { index }, new Object[] { node });
		// The panel itself stays in panelList.
		String key = node.toString();
		removeTabOnDeletion(key);
		removeKeyFromList(key);
		moduleIds.remove(key);
	}

	/** Gives the node a new label, and its tab and registration with it; the panel that shows it keeps its key. */
	private void relabel(XMLNode node, String label)
	{
		String old = node.toString();
		node.setAttribute("TREE-NAME", label);
		if(keyTreeList.get(old) != null)
		{
			// The class moves to the new label; the panel stays in panelList under its old key.
			keyTreeList.put(label, keyTreeList.remove(old));
		}
		moduleIds.remove(old);
		moduleIds.put(label, node.getAttribute("ID"));
		if(tabs.indexOfTab(old) != -1)
		{
			tabs.setTitleAt(tabs.indexOfTab(old), label);
		}
		((DefaultTreeModel)tree.getModel()).nodeChanged(node);
	}

	public void setTheStatusText(String text, Color bg, Color fg)
	{
		statusText.setText(text);
		// Opaque only when there is a background; with null the label is see-through.
		statusText.setOpaque(bg != null);
		statusText.setBackground(bg);
		statusText.setForeground(fg);
	}

	public void addComponentToStatusBar(JComponent comp, int panelNumber, int position)
	{
		// A position past the end appends.
		statusBar.add(comp, Math.min(position, statusBar.getComponentCount()));
		statusBar.revalidate();
	}

	public boolean removeComponentFromStatusBar(int position)
	{
		if(position < 0 || position >= statusBar.getComponentCount())
		{
			return false;
		}
		statusBar.remove(position);
		statusBar.revalidate();
		return true;
	}

	public boolean isStatusBarAdded()
	{
		// True while the status bar is a child of this panel.
		return statusBar.getParent() == this;
	}

	public void setDebugMenuItemState(boolean state)
	{
		debugItem.setSelected(state);
	}

	/**
	 * Stops the panels and closes the connection of the client.
	 */
	public void shutDown(String reason)
	{
		for(Enumeration e = panelList.elements(); e.hasMoreElements();)
		{
			((NmsPanel)e.nextElement()).stop();
		}
		panelList.clear();
		// The client connection is cleaned up only when there is a common socket.
		if(PureClientUtils.commonSocket != null)
		{
			NmsClientUtil.cleanUpForAppletReload();
		}
		if(reason != null)
		{
			System.err.println(reason);
		}
		java.awt.Window w = javax.swing.SwingUtilities.getWindowAncestor(this);
		if(w != null)
		{
			w.dispose();
		}
	}

	/**
	 * The LEDs of the status bar: each glows in a color for an event of the client.
	 */
	public static class LedPanel extends JPanel
	{
		private Color[] leds = new Color[3];

		public LedPanel()
		{
			setPreferredSize(new java.awt.Dimension(42, 14));
			setMaximumSize(getPreferredSize());
			setMinimumSize(getPreferredSize());
		}

		/**
		 * @param mode the LED (0 to 2)
		 */
		public void glowColor(Color color, int mode)
		{
			// The mode wraps around the three LEDs: 4 gives LED 1, and -2 gives LED 2.
			leds[Math.abs(mode) % leds.length] = color;
			repaint();
		}

		public void clearLed(int whichOne)
		{
			leds[Math.abs(whichOne) % leds.length] = null;
			repaint();
		}

		protected void paintComponent(Graphics g)
		{
			super.paintComponent(g);
			for(int i = 0; i < leds.length; i++)
			{
				g.setColor(leds[i] == null ? Color.gray : leds[i]);
				// The LEDs sit at x = 2, 15 and 28, each 10 wide, inside the 42 by 14 panel.
				g.fillOval(2 + i * 13, 2, 10, 10);
			}
		}
	}
}
