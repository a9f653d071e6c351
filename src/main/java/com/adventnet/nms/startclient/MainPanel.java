package com.adventnet.nms.startclient;

import com.adventnet.nms.alertui.AlertCounts;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLMenu;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The main panel of the client: the tree of the panels on the left, the open panels as tabs on
 * the right, and the status bar with its LEDs below. A panel is opened when its tree node is
 * selected: its class is created, given the applet and its node properties, and started.
 * The panels come from the applet parameter PANELS: "key=class[:Type],...", Type (the view or
 * map the panel shows first) being "All" when not given. The tree is an XMLNode tree whose
 * nodes have the attributes ID, TREE-NAME, PANEL-KEY and Type, and the MENU-FILE-NAME of the node of
 * the same TREE-NAME in defaultsToAllUsers/Tree.xml; it is registered with NmsUiAPI.
 */
public class MainPanel extends JPanel implements TreeSelectionListener, ActionListener
{
	public static final String DEFAULT_PANELS = "Network Maps=com.adventnet.nms.mapui.MapApplet:ipnet.netmap,"
			+ "Network Database=com.adventnet.nms.mapui.NmsListView,"
			+ "Network Events=com.adventnet.nms.eventui.EventBrowser,"
			+ "Alarms=com.adventnet.nms.alertui.AlertApplet,"
			+ "Audit Trails=com.adventnet.nms.authaudit.AuthAuditBrowser,"
			+ "Broadcast=com.adventnet.nms.broadcast.BroadcastReceiver";

	/** the open panels, by key */
	public static Hashtable panelList = new Hashtable();
	/** the class of each panel of the tree, by key */
	public static Hashtable keyTreeList = new Hashtable();
	public static Hashtable panelkeyVsToolbars = new Hashtable();

	/** the panel key of each module */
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

	public MainPanel(JApplet applet)
	{
		this.applet = applet;
		setLayout(new BorderLayout());
		Vector given = new Vector();
		try
		{
			given = new XMLDataReader(applet.getDocumentBase() + "defaultsToAllUsers/Tree.xml", false).getRootNode().getChildNodes();
		}
		catch(Exception e)
		{
			System.err.println(NmsClientUtil.GetString("Could not read the tree file") + " : " + e);
		}
		String panels = applet.getParameter("PANELS");
		StringTokenizer tok = new StringTokenizer(panels == null ? DEFAULT_PANELS : panels, ",");
		while(tok.hasMoreTokens())
		{
			String entry = tok.nextToken().trim();
			int eq = entry.indexOf('=');
			if(eq > 0)
			{
				String key = entry.substring(0, eq).trim();
				String cls = entry.substring(eq + 1).trim();
				int colon = cls.indexOf(':');
				keyTreeList.put(key, colon < 0 ? cls : cls.substring(0, colon).trim());
				moduleIds.put(key, key);
				XMLNode node = new XMLNode();
				node.setNodeName("NODE");
				node.setAttribute("ID", key);
				node.setAttribute("TREE-NAME", key);
				node.setAttribute("PANEL-KEY", key);
				node.setAttribute("Type", colon < 0 ? "All" : cls.substring(colon + 1).trim());
				for(int i = 0; i < given.size(); i++)
				{
					XMLNode treeNode = (XMLNode)given.elementAt(i);
					if(treeNode.getNodeType() == 1 && key.equals(treeNode.getAttribute("TREE-NAME")) && treeNode.getAttribute("MENU-FILE-NAME") != null)
					{
						node.setAttribute("MENU-FILE-NAME", treeNode.getAttribute("MENU-FILE-NAME"));
					}
				}
				root.addChildNode(node);
			}
		}
		root.setNodeName("NODE");
		root.setAttribute("ID", "Client");
		root.setAttribute("TREE-NAME", "Client");
		tree = new JTree(new DefaultTreeModel(root));
		NmsUiAPI.setNmsTree(tree);
		tree.addTreeSelectionListener(this);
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
	 * The menu bar of the main window: the menus of the user's framemenu.xml (users/USER/, else
	 * html/defaultsToAllUsers/), whose items open a window (action_type openframe, action_value an
	 * NmsFrame class, "?parameters" after it ignored) or a panel of the tree (openpanel, its key).
	 */
	public JMenuBar createFrameMenuBar()
	{
		String file = applet.getDocumentBase() + "../users/" + NmsClientUtil.getUserName() + "/framemenu.xml";
		try
		{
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
			bar.add((JMenu)menus.elementAt(i));
		}
		return bar;
	}

	public void actionPerformed(ActionEvent e)
	{
		NmsMenuItem item = (NmsMenuItem)e.getSource();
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
		if(path != null && path.getPathCount() > 1)
		{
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
		NmsPanel panel = (NmsPanel)panelList.get(key);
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
				addPanelToList(panel, true, key);
				NmsUiAPI.addNmsPanel(key, panel);
			}
			catch(Exception ex)
			{
				setTheStatusText(NmsClientUtil.GetString("Could not open the panel") + " " + key + " : " + ex, Color.red, Color.white);
				ex.printStackTrace();
				return null;
			}
		}
		if(tabs.indexOfTab(key) == -1 && panel instanceof Component)
		{
			tabs.addTab(key, (Component)panel);
		}
		tabs.setSelectedIndex(tabs.indexOfTab(key));
		panel.start();
		Properties props = NmsUiAPI.getTreeNodeProperties(key);
		NmsUiAPI.setCurrentNode(key, key);
		if(panel instanceof AbstractBaseNmsPanel)
		{
			((AbstractBaseNmsPanel)panel).setCurrentNodeProperties(props);
		}
		panel.setProperties((Properties)props.clone());
		if(panel instanceof NmsCustomPanel)
		{
			createPanelMenuBar(panel, key);
		}
		String view = props.getProperty("Type");
		if(view != null && !view.equals(key) && panelList.get(view) != null)
		{
			return openPanel(view);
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
			NmsExternalFrame frame = new NmsExternalFrame(label == null ? key : label, (Component)panel);
			frame.setVisible(true);
		}
	}

	/**
	 * Sets the menu bar of the panel: the menus of the client around the panel's own menus (those
	 * of the MENU-FILE-NAME of its tree node).
	 */
	public void createPanelMenuBar(String menuFileName, NmsPanel panel)
	{
		createPanelMenuBar(panel, menuFileName);
	}

	public void createPanelMenuBar(NmsPanel panel, String menuName)
	{
		JMenuBar bar = new JMenuBar();
		for(int i = 0; i < beginMenus.size(); i++)
		{
			bar.add((JMenu)beginMenus.elementAt(i));
		}
		if(panel instanceof NmsCustomPanel)
		{
			JMenuBar own = ((NmsCustomPanel)panel).getPanelMenuBar();
			while(own.getMenuCount() > 0)
			{
				bar.add(own.getMenu(0));
			}
		}
		for(int i = 0; i < endMenus.size(); i++)
		{
			bar.add((JMenu)endMenus.elementAt(i));
		}
		panelkeyVsToolbars.put(panel.key(), bar);
		applet.setJMenuBar(bar);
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

	public void setTheStatusText(String text, Color bg, Color fg)
	{
		statusText.setText(text);
		statusText.setOpaque(bg != null);
		statusText.setBackground(bg);
		statusText.setForeground(fg);
	}

	public void addComponentToStatusBar(JComponent comp, int panelNumber, int position)
	{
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
				g.fillOval(2 + i * 13, 2, 10, 10);
			}
		}
	}
}
