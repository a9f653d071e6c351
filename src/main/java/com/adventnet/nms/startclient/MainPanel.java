package com.adventnet.nms.startclient;

import com.adventnet.nms.alertui.AlertCounts;
import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.util.GenericSession;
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
public class MainPanel extends JPanel implements TreeSelectionListener, ActionListener
{
	/** the GENERIC_ID request for the user's tree, and its action on nodes the user may not see (HIDE) */
	static final int GET_TREE = 20;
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

	public MainPanel(JApplet applet)
	{
		this.applet = applet;
		setLayout(new BorderLayout());
		root.setNodeName("NODE");
		root.setAttribute("ID", "Client");
		root.setAttribute("TREE-NAME", "Client");
		tree = new JTree(new DefaultTreeModel(root));
		NmsUiAPI.setNmsTree(tree);
		tree.addTreeSelectionListener(this);
		tabs.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				if(tabs.getSelectedComponent() instanceof NmsPanel)
				{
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
			given = new XMLDataReader(new ByteArrayInputStream(GenericSession.getInstance().syncSend(bytes.toByteArray()))).getRootNode();
		}
		catch(Exception e)
		{
			setTheStatusText(NmsClientUtil.GetString("Could not read the tree") + " : " + e, Color.red, Color.white);
			return;
		}
		for(int i = 0; i < given.getChildNodes().size(); i++)
		{
			addTreeNode((XMLNode)given.getChildNodes().elementAt(i), null);
		}
		root = given;
		tree.setModel(new DefaultTreeModel(root));
		for(int i = 0; i < NmsClientUtil.nmsPanelList.size(); i++)
		{
			Object entry = NmsClientUtil.nmsPanelList.elementAt(i);
			String cls = (entry instanceof XMLNode) ? (String)((XMLNode)entry).getAttribute("className") : String.valueOf(entry);
			if(cls != null && !startedPanels.contains(cls))
			{
				startedPanels.addElement(cls);
				try
				{
					NmsPanel panel = (NmsPanel)Class.forName(cls).newInstance();
					panel.init(applet);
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
	 * of its PANEL-NAME, else that of its parent; PANEL-KEY is the TREE-NAME when not given.
	 */
	private void addTreeNode(XMLNode node, String cls)
	{
		String key = String.valueOf(node.getAttribute("TREE-NAME"));
		if(node.getAttribute("PANEL-NAME") != null)
		{
			cls = (String)node.getAttribute("PANEL-NAME");
		}
		if(node.getAttribute("PANEL-KEY") == null)
		{
			node.setAttribute("PANEL-KEY", key);
		}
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
		NmsPanel panel = getPanel(key);
		if(panel == null)
		{
			return null;
		}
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
		panel.setProperties((Properties)props.clone());
		createPanelMenuBar(panel, key);
		String view = props.getProperty("Type");
		if(view != null && !view.equals(key) && panelList.get(view) != null)
		{
			return openPanel(view);
		}
		return panel;
	}

	/**
	 * The panel of the key, created (init with the applet) and registered, not shown, the first time.
	 */
	public NmsPanel getPanel(String key)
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
		createPanelMenuBar(panel, menuFileName);
	}

	public void createPanelMenuBar(NmsPanel panel, String menuName)
	{
		JMenuBar bar = new JMenuBar();
		for(int i = 0; i < frameMenus.size(); i++)
		{
			bar.add((JMenu)frameMenus.elementAt(i));
		}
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
		else if(panel instanceof MapApplet)
		{
			// a map panel not given its bar yet takes that of the MENU-FILE-NAME of its tree node (key or ID)
			JMenuBar own = ((MapApplet)panel).getPanelMenuBar();
			String file = NmsUiAPI.getTreeNodeProperties(moduleIds.get(menuName) == null ? menuName : (String)moduleIds.get(menuName)).getProperty("MENU-FILE-NAME");
			if((own == null || own.getMenuCount() == 0) && file != null && !file.equals(menuName))
			{
				createPanelMenuBar(file, panel);
				return;
			}
			for(int i = 0; own != null && i < own.getMenuCount(); i++)
			{
				bar.add(NmsClientUtil.cloneMenu(own.getMenu(i)));
			}
		}
		for(int i = 0; i < endMenus.size(); i++)
		{
			bar.add((JMenu)endMenus.elementAt(i));
		}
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
