/*
 * A network map panel for the management client. Each MapApplet instance shows one DefaultMapModel
 * in an EditableMap. Static tables shared by all instances link map names to panels, to labels and
 * to the order in which maps were used. The instance whose init runs first becomes the "Maps"
 * folder panel. Panels for single maps are built through createMapAppletInstance, and they follow
 * server updates through changeModel and changeMap. User commands arrive in actionPerformed and
 * through mouse clicks. They become requests to the map client, the alert session or the generic
 * session, or NmsPanelEvents that open, close, retitle or move panels and tree nodes. Object- and
 * map-specific menus are rebuilt from the current selection and spliced into the panel's menu list
 * by changeMenuBar.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.GenericSession;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.InternalFrameListener;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.XMLNode;
import java.awt.Event;
import java.text.MessageFormat;
import java.util.Enumeration;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import java.awt.Component;
import java.awt.event.MouseEvent;
import javax.swing.SwingUtilities;
import com.adventnet.nms.util.JDK13Util;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.util.EventListener;
import javax.swing.JOptionPane;
import com.adventnet.nms.alertdb.AlertConstants;
import com.adventnet.nms.alertui.AlertClientSession;
import com.adventnet.nms.util.ConsumeKnownEvents;
import com.adventnet.nms.util.CustomClassInterface;
import com.adventnet.nms.util.ToolBarButton;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.ToolBar;
import java.beans.PropertyChangeEvent;
import javax.swing.AbstractButton;
import com.adventnet.nms.startclient.NmsMainApplet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.Image;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import com.adventnet.nms.util.FormView;
import java.awt.Container;
import java.awt.Point;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;

/**
 * The panel listens to several sources: mouse clicks on its drawing area, closing of its frames
 * and internal frames, form customizer submissions, changes to its map model, and model arrivals
 * from the map client initializer.
 */
public class MapApplet extends AbstractBaseNmsPanel implements PropComponent, WindowListener, MouseListener, PropertyChangeListener, MapListener, InternalFrameListener , MapModelListener
{
	/**
	 * The editable map view placed in the centre of the panel. initForNewMap replaces it for
	 * panels of single maps. removeReferences sets it to null, and the panel cannot be used after
	 * that.
	 */
	EditableMap emap;
	/**
	 * The model currently shown. setupMap, changeModel and the Relayout Map command replace it.
	 * The grouping methods copy its group fields into the cached model of currentMapViewed so that
	 * both hold the same state.
	 */
	DefaultMapModel model = new DefaultMapModel();

	/**
	 * Makes init and start do their setup only once per instance. setPanelMenuBar clears this flag
	 * after its first pass, which also changes how it reads later menu bars.
	 */
	boolean firstTime=true;

	/**
	 * The host applet, shared by all instances and set by init. initComponent, initForNewMap and
	 * changeTreeIcon read its document base, so some instance must have been initialized before
	 * they run.
	 */
	static JApplet applet;

	protected JMenuBar menuBar;

	/**
	 * Stays true until the first init call. That call registers its instance as firstInstance
	 * under the key "MapApplet". cleanupTheStaticVariables sets the flag back to true, so the next
	 * init repeats the registration.
	 */
	static boolean appletLoadingForFirstTime = true;

	public static NmsMenuItem doubleClickMenuItem = null;

	/**
	 * The root prefix for map assets. initializeStaticMembers replaces it with the MAPLET_ROOT
	 * parameter plus a slash, and derives imageDir from it.
	 */
	public static String MAPLET_ROOT = "../";

	/**
	 * Panel configuration collected by init(Properties), with keys and values trimmed.
	 * createMapAppletInstance passes it to every new panel and removes the TREE-POPUP-MENU entry
	 * when it reads it.
	 */
	public static Properties commonPanelProps = new Properties();

  	public static String imageDir="../images/";

	/**
	 * The shared map client. Every init call that gets past the firstTime guard recreates it.
	 * initMap polls its connected flag before it asks for a map.
	 */
	public static MapClientInitializer mapClientInitializer = null;

	public static String mapDir="mapdata";

	/**
	 * The name of the map this panel shows, usually ending in ".netmap". For panels of single maps
	 * it is also the panel key and the tree key. The closing handlers of the folder panel set it
	 * to "Maps".
	 */
	public String mapFile="ipnet.netmap";

	public boolean autoPlacement=false;

	public static String helpDoc = NmsClientUtil.getHelpURL("Map_Client_Features");

	/**
	 * Parsed from the POLL_INTERVAL parameter in start. A value that cannot be parsed leaves it at
	 * 0 and prints a message.
	 */
	public int poll_interval=0;

	/**
	 * True when the map was registered in mapNameVsLabel at the time the panel was built. When
	 * false, initMap's wait loop does not run, and the closing handlers ask for the panel to be
	 * disposed.
	 */
	boolean isMapPresentOnTree = true;

	/**
	 * Names of submaps that openSubMapInSameWindow requested from the server and that have not yet
	 * been handled. changeLabel uses membership in this list to decide whether a title belongs to
	 * an internal frame or to a detached one.
	 */
	static Vector openSubMapSWBuffer=new Vector();

	/**
	 * While this flag is true, init ignores the STATUS_FILE parameter.
	 */
	boolean newMap=true;

	boolean firstStart=true;
	boolean openMap=false;

	/**
	 * Menus by name: "objectmenu", plus every object- or map-specific menu built from the menu
	 * names of symbols or maps. Menus are created on demand and reused afterwards.
	 */
	Hashtable menus = new Hashtable();
	/**
	 * Holds the editable map properties. getProperties refills it from the model. PropAction and
	 * AddMap go through its keys to read the matching form fields, so getProperties must have run
	 * before those keys exist.
	 */
	Properties userProperties=new Properties();
	static Properties groupProperties = new Properties();
	/**
	 * The symbols currently selected, in the order they were selected. The first element decides
	 * the menus, the managed state and the target of a double click. mousePressed and the
	 * SelectAll command give this same Vector object to the model.
	 */
	public Vector selectedSymbols=new Vector();
	/**
	 * Only deSelectSelectedSymbol removes entries here, and removeReferences releases the list.
	 */
	public Vector containSymbols= new Vector();


	/**
	 * Starting points of searches, newest first, at most 20 entries. init(JApplet) creates the
	 * list, so setSearchHistory needs that call to have run first.
	 */
	private static Vector searchHistory = null;
	/**
	 * Exists only when NO-OF-MAPS-TO-BE-REMEMBERED is a positive number. It holds the names of the
	 * most recently used maps; using one map more than the limit closes the least recently used
	 * one.
	 */
	private static FixedSizeVector mapsToBeRemembered = null;


	/**
	 * A list of map names with a fixed capacity, ordered by use: index 0 holds the oldest name and
	 * the end holds the newest.
	 */
	class FixedSizeVector
	{
		private Vector buffer = null;
		private int bufferSize;

		FixedSizeVector( int size )
		{
			bufferSize = size;
			buffer = new Vector(size);
		}

		/**
		 * Makes mapName the newest entry and returns the name evicted to make room, or null. With
		 * capacity 3 and [a,b,c], adding b gives [a,c,b] and returns null; adding d gives [b,c,d]
		 * and returns a.
		 */
		String addToBuffer( String mapName )
		{
			if( buffer.contains(mapName) )
			{
				buffer.removeElement( mapName );
				buffer.addElement( mapName );
				return null;
			}

			if( buffer.size() == bufferSize )
			{// Buffer is full: drop the oldest entry
				String mapn = (String) buffer.elementAt( 0 );
				buffer.removeElementAt( 0 );
				buffer.addElement( mapName );
				return mapn;
			}
			else
			{
				buffer.addElement( mapName );
				return null;
			}
		}//addToBuffer()

		public String toString()
		{
			if( buffer !=null )
			{
				return buffer.toString();
			}
			else 
			{
				return null;
			}
		}
	
		/**
		 * Removes a name without reporting an eviction. The dispose paths call this so that a
		 * closed map no longer takes up a slot.
		 */
		public boolean removeElement( String mapName )
		{
			if( buffer.contains(mapName)  )
			{
				buffer.removeElement( mapName );
				return true;
			}
			else
			{
				return false;
			}
		}

	}//end of FixedSizeVector

	
	/**
	 * Panel event listeners shared by all instances, so an event fired from any panel reaches
	 * every registered listener. addNmsPanelEventListener keeps each listener only once.
	 */
	protected static Vector NmsPanelEventListeners = new Vector(5);

	/**
	 * The key under which the main panel tracks this panel. For panels of single maps it is the
	 * map name; in single-map mode key() forces "MapApplet".
	 */
	public String panelkey = "MapApplet";


	/**
	 * The name of the map shown, or "Maps" for the folder panel. Many actions look up the cached
	 * model with this name, and callRepaint compares against it ignoring case.
	 */
	public String currentMapViewed;
	public boolean changeMenuBar=false;

	protected boolean newMenuBar = false;

	protected int menuCount = 0;
	/**
	 * The panel's menus in display order, as read by setPanelMenuBar. Placeholder menus titled
	 * OBJECT-SPECIFIC or MAP-SPECIFIC mark where the selection-dependent menus are inserted.
	 */
	protected Vector menusVector = new Vector();

	/**
	 * Panels by map name, plus the folder instance under "MapApplet". Whether a name is present
	 * decides if opening a map reuses a panel or builds a new one.
	 */
	static Hashtable mapAppletObjects = new Hashtable(25);
	/**
	 * Labels of the maps known to the tree, by map name. doesTheMapExist only tests membership
	 * here. getLabelForMap falls back to the name without ".netmap" when a name is missing.
	 */
	static Hashtable mapNameVsLabel = new Hashtable(25);
	/**
	 * Map names in the order they were registered. In single-map mode, getMapAppletForUpdate
	 * answers with the folder instance for any name listed here.
	 */
	static Vector mapNames=new Vector();

	/**
	 * The map whose menus are refreshed when a model event of type 6 arrives. The manage and
	 * unmanage requests set it, and the refresh clears it.
	 */
	static String mapMenuToBeUpdated = null;
	/**
	 * True to give each map its own panel; false to show maps in one panel or in separate frames.
	 * initializeStaticMembers sets it from OPEN_MULTIPLE_MAPS.
	 */
	protected static boolean openMultipleMaps = true;

	/**
	 * The instance initialized first. It shows the "Maps" folder, receives the tree additions made
	 * by AddMap, and is kept when the dispose paths release other panels.
	 */
	static  MapApplet firstInstance = null;

	/**
	 * setPanelMenuBar sets these two flags when the panel's menu bar has the OBJECT-SPECIFIC or
	 * the MAP-SPECIFIC placeholder. If neither flag is set, changeMenuBar does nothing.
	 */
	private boolean addObjectMenu = false;
	private boolean addMapSpecificMenu = false;
	
	/**
	 * Set during changeMenuBar once updateSaveMenu has handled a menu holding the save item, so
	 * later menus are not scanned.
	 */
	boolean saveMenuUpdated;

	/**
	 * Makes the next updateSaveMenu recheck the save item even when the zoom ratio has not
	 * changed. Map and model change events set it.
	 */
	boolean mapChanged = false;

	/**
	 * Tree events that addToTree queues until CacheThread sees the main panel initialized. The
	 * CacheThread constructor creates this queue.
	 */
	private Vector eventsToBeFired = null;
	private boolean cacheThreadStarted = false;

	/**
	 * CacheThread sets this after draining the queue; from then on addToTree fires its events at
	 * once.
	 */
	private boolean isTreeConstructed = false;

	/**
	 * The components whose names getSelectedManagedObjectNames returned, in the same order. This
	 * lets clearOrDeleteAlerts pair each name with that component's properties.
	 */
	private Vector symbolsWhenGettingTheMoName = null;

	/**
	 * True while createMapAppletInstance builds the panel; createMapAppletInstance and the type 1
	 * model event clear it. mouseClicked ignores clicks while it is set.
	 */
	private boolean mapBeingLoaded = false;

	/**
	 * The first menu of the last selection-dependent rebuild. On a double click, handleMouseClick
	 * runs its double-click item or its first item.
	 */
	JMenu currentMenu, objectMenu = null;
	String currentMenuName = "";
	JMenuBar menubar=menuBar;
	MapMenu editMenu;
	JMenu mapSpecificMenu = null;

	/**
	 * The property form from the last getPropForm call. PropAction reads it and then clears it, so
	 * each PropAction needs a getPropForm before it.
	 */
	PropForm form = null;

	public String webNMS = "";
	public String groupName = "";
	String filename = "";
	/**
	 * State shared by the four-argument cloneMenu. Once a disabled menu is met, the clone and its
	 * items are disabled. The wrappers reset both flags before each clone.
	 */
	private boolean disable = false;
	private boolean firsttime = true;

	/**
	 * The last non-blank topology value given to setProperties. The currentTopology parameter
	 * falls back to it when it arrives without a value.
	 */
	private String tempTopo="grid";

	/**
	 * The frame found by busyCursor or normalCursor, kept for later cursor changes and for
	 * closeWD.
	 */
	JFrame frm = null;

	/**
	 * A menu item that belongs to no menu. It runs map functions such as search, delete and
	 * toolbar actions. Field initializers run in order, so editMenu is still null when this item
	 * is built.
	 */
	MapMenuItem dummyMapMenuItem = new MapMenuItem(this, editMenu);

	/**
	 * The tooltip of the save toolbar button, captured the first time it is seen. It is put back
	 * when saving is enabled again at zoom ratio 1.
	 */
	private static String mapToolbarEnabledTooltip = "";

	boolean isMapAppletUsedForNetworkMap = false;

	/**
	 * The frame of a map opened in single-map mode by openSubMapInNewWindow. It is null for panels
	 * hosted by the main frame.
	 */
	JFrame exFrame = null;

	/**
	 * The TREE-POPUP-MENU value chosen for this panel. setCurrentNodeProperties and changeModel
	 * put it back into node properties that lack one.
	 */
	String treePopup = null;

	/**
	 * Node properties of the folder instance, saved by setCurrentNodeProperties.
	 * createMapAppletInstance restores them after building another panel.
	 */
	Hashtable backUpHt = null;

	/**
	 * createNewInstance uses this constructor through reflection. The panel stays empty until init
	 * or initForNewMap builds its view.
	 */
	public MapApplet()
	{
	}

	/**
	 * Builds a view straight over the given model and listens to it. initComponent reads the
	 * static applet's document base, so some instance must have been initialized before.
	 */
	public MapApplet(DefaultMapModel model)
	{
		this.model = model;
		initComponent();
		currentMapViewed = model.name;

		emap.setModel(model);
		model.addMapListener(this);
	}

	public DefaultMapModel getModel()
	{
		return model;
	}

	/**
	 * Registers a map for doesTheMapExist and getLabelForMap. mapNames is a Vector, so a name
	 * registered twice is listed twice, while its label is simply replaced.
	 */
	public static void updateMapNameVsLabel(String mapName, String label)
	{
		mapNameVsLabel.put(mapName, label);
		mapNames.addElement(mapName);
	}

	/**
	 * Removes the label and one occurrence of the name from mapNames.
	 */
	public static void removeFromMapNameVsLabel(String mapName)
	{
		mapNameVsLabel.remove(mapName);
		mapNames.removeElement(mapName);
	}

	/**
	 * The first call anywhere in the client makes this instance firstInstance and registers an
	 * icon updater with the generic session. After that, every instance builds its view once and
	 * creates the shared map client.
	 */
	public void init(JApplet applet, boolean initFlag)
	{
		if(appletLoadingForFirstTime)
		{
			mapAppletObjects.put("MapApplet",this);
			firstInstance=this;
			
			// Register a MapIconUpdater with the session
			GenericSession.getInstance().register(new MapIconUpdater(this));
			
			appletLoadingForFirstTime = false;
		}
		if (!firstTime) 
		{
			return;
		}
		this.applet=applet;

		// STATUS_FILE replaces mapFile only when newMap is false. initializeStaticMembers then
		// reads MAP_FILE into mapFile in any case.
		if (!newMap)
		{
			String prop = applet.getParameter("STATUS_FILE");
			if (prop != null) 
			{
				mapFile = prop;
			}
		}

		initComponent();
		// Only the folder instance hides the toolbar and names its view "Maps".
		if(this.equals(firstInstance))
		{
			emap.hideToolBar(); //For Maps folder hide the toolbar
			currentMapViewed="Maps";
		}

		// Each instance that reaches this point replaces the static map client with a new one and
		// listens to its model events.
		mapClientInitializer = new MapClientInitializer(this,applet);
		mapClientInitializer.addModelListener(this);

		// Reads applet parameters into shared settings. A missing MAP_FILE stops it before
		// OPEN_MULTIPLE_MAPS is read.
		initializeStaticMembers();
		
	}

	/**
	 * Starts an empty search history on every call, discarding earlier entries, and then runs
	 * start.
	 */
	public void init(JApplet applet)
	{
		init(applet, true);
		searchHistory = new Vector();
		start();
	}

	/**
	 * Puts a new starting point at the front; a name already present is ignored and stays where it
	 * is. The loop moves each element one place right by inserting a copy and then removing the
	 * element it was taken from. For example, [a,b] with x becomes [x,a,b].
	 */
	public static void setSearchHistory( String startingPoint )
	{
		if( !searchHistory.contains( startingPoint ) ) 
		{
			int size = searchHistory.size();
			if( size ==0)
			{
				searchHistory.add( startingPoint );
			}
			else if(size <=20)
			{
				if(( size ==0 )||(size < 20))
				{ 
					for(int i= size ; i>= 0 ; i--)
					{
						if ( i!= 0 )
						{
							searchHistory.add( i ,searchHistory.elementAt(i-1) );
							searchHistory.removeElementAt( i-1 );
						}
						else 
						{
							searchHistory.add( 0 ,startingPoint );
						}
					}

				}
				else // size is 20
				{
					// A full list of 20 first drops its last, oldest entry, so the shift below
					// keeps the size at 20.
					Object obj = searchHistory.lastElement();
					searchHistory.remove(obj);
					for(int i=19; i>=0 ; i--)
					{
						if ( i!= 0 )
						{
							searchHistory.add( i,searchHistory.elementAt(i-1) );
							searchHistory.removeElementAt( i-1 );
						}
						else
						{
							searchHistory.add(0 ,startingPoint );
						}
					}
				}
			}
		}
	}

	public static Vector getSearchHistory()
	{
		return searchHistory;
	}
		
  	/**
  	 * Creates the editable map over the host's document base and routes mouse events from its
  	 * drawing area to this panel. The static applet must be set before this runs.
  	 */
  	public void initComponent()
	{
		setLayout(new BorderLayout());

		emap = new EditableMap(applet.getDocumentBase().toString(),null);
		emap.basicMap.addMouseListener(this);
		emap.basicMap.setBackground(Color.lightGray);
		emap.setMapApplet(this);
		this.add("Center",emap);
	}

	/**
	 * Does its work only on the first start of an instance with a map file. It reads
	 * POLL_INTERVAL, keeping the default of 0 when the value is invalid.
	 */
	public void start()
	{
		if( !firstTime) 
		{	
			return;
		}
		if (mapFile == null )
		{
			return;
		}
		if (firstStart)
		{
			firstStart = false;

			String usemas=applet.getParameter("USE_MAS");
			if(usemas!=null)
			{
				if(usemas.toLowerCase().equals("true"))
				{
				}
			}

			//set the Polling Interval
			String pollIntervalStr=applet.getParameter("POLL_INTERVAL");
			if(pollIntervalStr!=null)
			{
				try
				{
					poll_interval = Integer.parseInt(pollIntervalStr);
				}
				catch(NumberFormatException e)
				{
					System.err.println(NmsClientUtil.GetString("Invalid poll interval")+pollIntervalStr);
				}
			}
		}
	}

	public boolean isInitialized()
	{
		return true;
	}


	/**
	 * Shows the shared wait dialog with the standard "please wait" text.
	 */
	void showWaitDialog()
	{
		showWaitDialog(NmsClientUtil.GetString(
		"Please wait while your request is being processed"));
	}
	
	/**
	 * Shows the wait dialog only if none is up, so overlapping requests do not stack dialogs.
	 * clearWaitDialog hides it.
	 */
	void showWaitDialog(String msgString)
	{
		if (NmsClientUtil.waitdialog == null)
		{
			NmsClientUtil.showWaitDialog(getFrame(this),
				NmsClientUtil.GetString(msgString),true);
		}
	}

	void clearWaitDialog()
	{
		NmsClientUtil.hideWaitDialog(getFrame(this));
	}

	DefaultMapModel getMapModel(String mapName)
	{
		return getMapModel( mapName, false);
	}

	/**
	 * Looks in the shared model cache first and asks the server only when connected; otherwise the
	 * result may be null.
	 */
	DefaultMapModel getMapModel(String mapName, boolean updateMapTable)
	{
		DefaultMapModel model = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(mapName);

	 	if ((model == null) && (mapClientInitializer.connected))
	 	{
	 		model = mapClientInitializer.getMapModel(mapName,true);
	 	}

		// In multi-map mode, a request with updateMapTable for a map without a panel builds that
		// panel, labelled through getLabelForMap.
		if( openMultipleMaps && updateMapTable )
		{
			if( !mapAppletObjects.containsKey( mapName ) ) 
			{
				// The map has no entry in the map table yet, so one is created
				// with the label taken for this map.
				 createMapAppletInstance( mapName, getLabelForMap( mapName ), true, true);
			}
		}

		return model;
	}

	public void initMap()
	{
		initMap("");
	}

	/**
	 * A blank argument keeps the current mapFile. A cached model is shown at once. Otherwise the
	 * view is put into its loading state while the map is requested.
	 */
	public void initMap(String mapFileToBeInitialized)
	{
		if( ! mapFileToBeInitialized.equals("") )
		{
			mapFile = mapFileToBeInitialized;
		}

		currentMapViewed = mapFile;

		DefaultMapModel mapModel = null;
		mapModel = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(mapFile);

		if (mapModel == null) 
		{
			// Both scrollbars go to value 0 over a range of 0 to 100 while nothing is loaded.
			emap.eastScroll.setValues(0,100,0,100);
			emap.southScroll.setValues(0,100,0,100);
			emap.basicMap.loadingMap = true;
			emap.basicMap.repaint();

			// Blocks the calling thread, polling once a second until the client is connected, and
			// then requests a refresh of the map being opened and shows the wait dialog. If
			// isMapPresentOnTree is false, nothing is requested.
			while(isMapPresentOnTree)
			{	
				if(mapClientInitializer.connected)
				{
					mapClientInitializer.refreshMap(mapFile);
					showWaitDialog();
					break;
				}
				try
				{
					Thread.sleep(1000);
				}
				catch(Exception e)
				{
				}
				selectedSymbols = new Vector();
			}	
		} 
		else
		{
				// The cached model is installed without forcing a reposition. Then the buffer,
				// cursor and scrollbars are updated and the wait dialog is cleared.
				setupMap(mapModel,false);
				emap.basicMap.repaint();
				emap.basicMap.alterBuffer();	
				clearWaitDialog();
				NmsClientUtil.normalCursor(this);
				emap.basicMap.setNormalCursor = true;
				emap.setupScrollBars();

		}

	}//end: initMap(String mapFileToBeInitialized)

	/**
	 * Installs a model in the view. When posChange is true, or the model asks for repositioning,
	 * all symbols are unanchored, sizes of zero take the drawing area's size, and the layout runs.
	 * The model's request is then cleared so it applies only once.
	 */
	synchronized void setupMap(DefaultMapModel mapModel,boolean posChange)
	{
		this.model = mapModel;
		emap.setModel( model);
		if (posChange || ( (!posChange) & (model.repositionObjects) ) )
		{
			Vector syms = model.getSymbols();
			for (int i=0; i < syms.size(); i++)
			{
				MapSymbolComponent msc = (MapSymbolComponent) syms.elementAt(i);
				if (msc.getAnchored())
				{
					msc.setAnchored(false);
				}
			}
			// A size of zero means the model has none stored. For a 640x480 drawing area,
			// viewWidth, virtualWidth and windowWidth become 640, and the heights become 480.
			if (model.viewWidth==0)
			{
				model.viewWidth=emap.basicMap.getSize().width;
			}
			if (model.viewHeight==0)
			{
				model.viewHeight=emap.basicMap.getSize().height;
			}
			if (model.virtualWidth==0)
			{
				model.virtualWidth=emap.basicMap.getSize().width;
			}
			if (model.windowWidth==0)
			{
				model.windowWidth=emap.basicMap.getSize().width;
			}
			if(model.virtualHeight==0)
			{
				model.virtualHeight=emap.basicMap.getSize().height;
			}
			if(model.windowHeight==0)
			{
				model.windowHeight=emap.basicMap.getSize().height;
			}

			model.layoutMap();
		}
		// The cast applies before the multiplication: a zoom ratio of 1.5 sets the slider to 10,
		// and 2.0 sets it to 20.
		emap.setZoomSliderValue((int)model.zoomRatio*10);
		mapModel.repositionObjects = false;
		model.updateListeners();
		// currentMapViewed is set from mapFile, not from the model's name.
		currentMapViewed = mapFile;
		emap.basicMap.repaint();
		emap.basicMap.setNormalCursor = true;
	}

	/**
	 * Rebuilds this panel's own menu bar from menusVector for a separate frame. Placeholders are
	 * replaced by clones of the selection's object menus and of the map's menus. All other menus
	 * are cloned through NmsClientUtil. menuBar must already exist.
	 */
	public void createMenuBar()
	{
		objectMenu = (JMenu)menus.get("objectmenu");
		if(objectMenu==null)
		{
			objectMenu=new MapMenu("objectmenu",this);
			objectMenu.setFont(NmsClientUtil.getFont("MENU"));
			menus.put("objectmenu",objectMenu);
		}

		if (menuBar != null  && menuBar.getMenuCount() != 0 )
		{
			menuBar.removeAll();
		}

		for(int i=0;i<menusVector.size();i++)
		{
			JMenu menu=(JMenu)menusVector.elementAt(i);

			// Placeholders are matched on their localized titles. A placeholder whose flag is off
			// adds nothing to the bar.
			if ( menu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")) || menu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC")) )
			{
				if( addObjectMenu && menu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")) )
				{
					JMenu[] menuArray = null;
					String[] menuNames = null;
					String tempMenuName = null;
					boolean b = false;
					// With more than one symbol selected, b makes cloneMenu apply each menu's
					// state for multiple selection.
					int length = selectedSymbols.size();
					if (length > 0)
					{
						if (length > 1)
						{
							b = true;
						}	
						MapSymbolComponent symbolComp = (MapSymbolComponent)(selectedSymbols.firstElement());
						tempMenuName = getCommonObjectMenu(length);
					}
					boolean success = false;
					// Menu names are separated by commas: "router,device" picks the menus
					// registered as router and device.
					if (tempMenuName != null && !tempMenuName.equals(""))
					{
						StringTokenizer st = new StringTokenizer(tempMenuName,",");
						menuArray = new JMenu[st.countTokens()];
						menuNames = new String[st.countTokens()];
						int j = 0;
						while(st.hasMoreTokens())
						{
							menuNames[j]=st.nextToken().trim();
							JMenu tempMenu = (JMenu)menus.get(menuNames[j]);
							// success ends up with the result for the last name looked up only.
							if (tempMenu != null)
							{
								menuArray[j] = tempMenu;
								success = true;
							}
							else
							{
								success = false;
							}
							j++;
						}
					}
					else
					{
						// With no common menu name, the default object menu stands alone, named
						// with the OBJECT-SPECIFIC prefix.
						menuNames = new String[1];
						menuArray = new JMenu[1];
						menuNames[0] = "OBJECT-SPECIFIC";
						menuArray[0] = objectMenu;
						objectMenu.setName("OBJECT-SPECIFIC"+","+"objectmenu") ;
					}
					// Menus are built as MapMenu objects and registered. Their names have the form
					// OBJECT-SPECIFIC,<menu>, which setPanelMenuBar later splits.
					if (!success)
					{
			
						for(int j = 0; j < menuNames.length ; j++)
						{	
							
							if ( !menuNames[j].equals("OBJECT-SPECIFIC") && !menuNames[j].equals("MAP-SPECIFIC"))
							{
								menuArray[j] = new MapMenu(menuNames[j],this); 

								menuArray[j].setName("OBJECT-SPECIFIC"+","+menuNames[j]);
							
								menus.put(menuNames[j],menuArray[j]);
							}
						}

					}
					currentMenu = menuArray[0];
					currentMenuName = menuNames[0];
					for (int j = 0 ; j < menuArray.length ; j++ )
					{
						// cloneMenu returns null for a menu hidden on multiple selection, and such
						// menus are left out.
						JMenu menu1 = cloneMenu(menuArray[j],b);
						if (menu1 != null)
						{	
							menuBar.add(menu1);
						}
					}
				}
				if( addMapSpecificMenu && menu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC")) )
				{
					// Map-specific menus come from the model's menuName; menus with blank titles
					// are skipped.
					JMenu[] menuArray = updateMapSpecificMenu();
					if (menuArray != null)
					{
						for(int j = 0; j < menuArray.length; j++ )
						{
							JMenu tempMenu = menuArray[j];
							if (tempMenu != null && tempMenu.getText() != null && tempMenu.getText().trim().length() > 0 )
							{
								menuBar.add(cloneMenu(tempMenu));
							}
						}
					}
				}
			}
			else 
				menuBar.add(NmsClientUtil.cloneMenu(menu));
		} 
   	}

	/**
	 * Called after each selection or model change to rebuild the menus that depend on the
	 * selection.
	 */
	void updateMenuBar()
	{
		updateSymbolSpecificMenu();	
	}

	/**
	 * Resolves the model's comma-separated menu names to menus, creating and registering missing
	 * ones with the MAP-SPECIFIC prefix. Names are trimmed, so "a, b" gives menus a and b. Returns
	 * null for a null, blank or "null" menu name.
	 */
	private JMenu[] updateMapSpecificMenu()
	{
		String menuName = model.menuName;
		if (menuName != null && !(menuName.trim().equals("null")) 
				&& menuName.trim().length() >0)
		{	
			 
			JMenu[] menuArray = null;
			String[] menuNames = null;

			StringTokenizer st = new StringTokenizer(menuName,",");
			menuNames = new String[st.countTokens()];
			menuArray = new JMenu[st.countTokens()];
			int i = 0;
			while(st.hasMoreTokens())
			{
				menuNames[i] = st.nextToken().trim();
				JMenu tempMenu = (JMenu) menus.get(menuNames[i]);

				if (tempMenu != null)
				{
					menuArray[i] = tempMenu ;
				}	
				else
				{
					MapMenu menu=new MapMenu(menuNames[i],this);
					if (menu != null)
					{
						menuArray[i] = menu;
						menuArray[i].setName("MAP-SPECIFIC"+","+menuNames[i]);
						menus.put(menuNames[i],menuArray[i]);
					}
				}
				i++;
			}

			return menuArray;
		}
		else
			return null;

	}


    /**
     * Rebuilds the object menus for the current selection and hands them to changeMenuBar. Menu
     * names come from getCommonObjectMenu. Item labels are adjusted to the first selected symbol's
     * properties. Menus are cloned with the rules for multiple selection when more than one symbol
     * is selected. Returns true on every path.
     */
    protected boolean updateSymbolSpecificMenu() {
        objectMenu = (JMenu) menus.get("objectmenu");
        if (objectMenu == null) {
            objectMenu = new MapMenu("objectmenu", MapApplet.this);
            objectMenu.setFont(NmsClientUtil.getFont("MENU"));
            objectMenu.setEnabled(false);
            menus.put("objectmenu", objectMenu);
        }
        // this will become the name of the list of menus separated by ,
        String menuName = null;
        int i = 0;
        JMenu[] menuList = null;
        String[] menuNames = null;
        String managedStatus = null;
        boolean menuFound = false;
        // Only the first selected symbol's managed property decides between Manage and UnManage.
        int numObjects = selectedSymbols.size();
        if (numObjects > 0) {
            MapSymbolComponent sym = (MapSymbolComponent) selectedSymbols.firstElement();
            menuName = getCommonObjectMenu(numObjects);
            managedStatus = sym.getUserProperty("managed");
            sym.getUserProperty("discover");
        }
        String text = null;
        // A symbol without a managed property counts as unmanaged.
        if (managedStatus == null) {
            managedStatus = "false";
        }
        // menuFound stays true only when every named menu already exists. A single miss sends the
        // whole list through the rebuild below.
        if (menuName != null) {
            StringTokenizer st = new StringTokenizer(menuName, ",");
            menuNames = new String[st.countTokens()];
            menuList = new JMenu[st.countTokens()];
            boolean menuNotFound = false; // set when any of the menus is missing
            int index = 0;
            while (st.hasMoreTokens()) {
                String tempString = st.nextToken();
                tempString = tempString.trim();
                menuNames[index] = tempString;
                JMenu menu = (JMenu) menus.get(menuNames[index]);
                if (menu != null) {
                    menuList[index] = menu;
                    menuFound = true;
                } else {
                    menuNotFound = true;
                    menuFound = false;
                }
                index++;
            }
            if (menuNotFound == true) {
                menuFound = false;
            }
        } else {
            // With nothing selected, only the default object menu is used, under the name
            // OBJECT-SPECIFIC.
            menuList = new JMenu[1];
            menuNames = new String[1];
            menuNames[0] = "OBJECT-SPECIFIC";
            menuList[0] = objectMenu; // else the defaultObjectMenu is the only
                                      // one used
        }

        // Every name that is not a placeholder is rebuilt as a fresh MapMenu, which replaces any
        // menu registered under that name.
        if (!menuFound) // default items are appended
        {
            boolean appendDef = true; // default menu appendDef

            for (i = 0; i < menuNames.length; i++) // creating and populating
                                                   // now with symbol specific
                                                   // menu stuff
            {
                MapMenu menu = null;
                if (!menuNames[i].equals("MAP-SPECIFIC") && !menuNames[i].equals("OBJECT-SPECIFIC")) {
                    menu = new MapMenu(menuNames[i], this);
                    if (menu != null) {
                        appendDef = menu.getAppendObjectMenu();
                        menuList[i] = menu;
                        menuList[i].setName("OBJECT-SPECIFIC," + menuNames[i]);
                        menus.put(menuNames[i], menuList[i]);
                    }
                }
                // Only the first menu gets copies of the default object menu items. appendDef here
                // holds that first menu's own append setting.
                if (i == 0
                        && (!menuNames[i].equals("OBJECT-SPECIFIC")) && (!menuNames[i].equals("MAP-SPECIFIC")))
                // only the first symbol specific menu gets the items of the
                // object menu
                {

                    Vector items = null;
                    items = ((MapMenu) objectMenu).items;

                    boolean hasManage = false;
                    // The default items are scanned for Manage or UnManage. If one is present, a
                    // single item matching the symbol is added: managed=true gives UnManage,
                    // anything else gives Manage.
                    if (appendDef) // has to populate object menu also into this
                                   // Menu
                    {
                        for (int k = 0; k < items.size(); k++) {
                            String st = ((JMenuItem) items.elementAt(k)).getText();
                            if (st.equals(NmsClientUtil.GetString("UnManage"))
                                    || st.equals(NmsClientUtil.GetString("Manage"))) {
                                hasManage = true;
                                break;
                            }
                        }
                    }

                    if (hasManage == true && managedStatus != null) {
                        text = (managedStatus.trim().equalsIgnoreCase("true")) ? "UnManage"
                                : "Manage";
                        MapMenuItem manageMenuItem = new MapMenuItem(
                                NmsClientUtil.GetString(text));
                        menu.add(new JSeparator());

                        menu.add(manageMenuItem);
                        menu.items.addElement(manageMenuItem);
                        manageMenuItem.addActionListener(manageMenuItem);
                        manageMenuItem.setFont(NmsClientUtil.getFont("MENU"));
                        manageMenuItem.setApplet(this);
                        manageMenuItem.addAction("function", text);
                    }

                    // The other default items are copied with their action type and value. Manage
                    // and UnManage are skipped because one of them was added above.
                    if (appendDef) // has to populate object menu also into this
                                   // Menu
                    {
                        for (int k = 0; k < items.size(); k++) {
                            String st = ((JMenuItem) items.elementAt(k)).getText();
                            if (st.equals(NmsClientUtil.GetString("Manage"))
                                    || st.equals(NmsClientUtil.GetString("UnManage"))) {
                                continue;
                            }
                            MapMenuItem temp1 = (MapMenuItem) items.elementAt(k);
                            String tempText = temp1.getText();

                            MapMenuItem temp = new MapMenuItem(tempText);
                            menu.items.addElement(temp);
                            temp.setFont(NmsClientUtil.getFont("MENU"));
                            temp.action_type = temp1.action_type;
                            temp.action_value = temp1.action_value;
                            temp.addActionListener(temp);
                            temp.addAction(temp1.action_type,
                                    temp1.action_value);
                            temp.setApplet(this);
                            menu.add(temp);
                        }
                    }
                }
            }
        }
        // Relabels items that declare display names per property. Each such item first gets its
        // default name back. Then the first property of the first selected symbol with a matching
        // value sets the text. With {managed: {true: "Stop ${name}"}}, a symbol with managed=true
        // and name=r1 gives "Stop r1".
        if (menuNames.length != 0) {
            boolean populateMemoryFields = false;
            // With more than one symbol selected, the menus are cloned using each entry's state
            // for multiple selection.
            if (selectedSymbols.size() > 1) {
                populateMemoryFields = true;
            }
            for (int j = 0; j < menuList.length; j++) {
                JMenu temp = menuList[j];
                int count = temp.getItemCount();
                JMenuItem jmenuItem = null;
                int k;
                for (k = 0; k < count; k++) {
                    jmenuItem = temp.getItem(k);
                    if (jmenuItem == null) {
                        continue;
                    }
                    if ((!(jmenuItem instanceof NmsMenuItem))) {
                        continue;
                    }

                    Hashtable prop = ((NmsMenuItem) jmenuItem).getPropertyVsDisplayName();

                    if (prop == null || prop.size() == 0) {
                        continue;
                    } else {
                        jmenuItem.setText(((NmsMenuItem) jmenuItem).getDefaultName());
                    }
                    // The properties are taken from the first selected symbol only.
                    Properties symProperties = getSelectedSymbolProperties();

                    if (prop == null || symProperties == null) {
                        continue;
                    }
                    Enumeration propNames = prop.keys();
                    while (propNames.hasMoreElements()) {
                        String propName = (String) propNames.nextElement();
                        Properties propValues = (Properties) prop.get(propName);
                        String propValue = (String) symProperties.get(propName);
                        if (propValue == null) {
                            continue;
                        }
                        String displayName = (String) propValues.get(propValue);
                        if (displayName == null) {
                            continue;
                        }
                        jmenuItem.setText(validateDisplayName(displayName, symProperties));
                        break;
                    }
                }
            }
            JMenu[] clonedMenu = null;
            // Cloning drops menus hidden on multiple selection. If all of them are dropped, the
            // disabled default object menu is installed instead.
            clonedMenu = cloneAndGiveValidMenus(menuList, populateMemoryFields);
            if (clonedMenu != null) {
                // Default item labels (Manage, the discovery items, Update Status) are refreshed
                // only on the first menu, and only when it appends object items.
                if (((NmsMenu) clonedMenu[0]).getAppendObjectMenu()) {
                    updateDefaultMenuItems(clonedMenu[0], menuNames[0]);
                }
                changeMenuBar(clonedMenu);
                currentMenu = clonedMenu[0];
                currentMenuName = menuNames[0];
                return true;
            } else {
                JMenu[] mapMenu = new MapMenu[1];
                objectMenu.setEnabled(false);
                mapMenu[0] = objectMenu;
                changeMenuBar(mapMenu); // finally default is applied
                currentMenu = mapMenu[0];
                currentMenuName = menuNames[0];
                return true;
            }
        } else {
            // An empty list of names, for example a single symbol whose menu name is "", installs
            // the disabled default menu and clears currentMenu.
            JMenu[] mapMenu = new JMenu[1];
            objectMenu.setEnabled(false);
            mapMenu[0] = objectMenu;
            changeMenuBar(mapMenu); // finally default is applied
            currentMenu = null;
            currentMenuName = null;
            return true;
        }
    }

    /**
     * Reads index 0 of selectedSymbols, so callers need at least one symbol selected.
     */
    public Properties getSelectedSymbolProperties() {
        MapSymbolComponent mapSymbolComp = null;
        mapSymbolComp = (MapSymbolComponent) selectedSymbols.elementAt(0);
        return mapSymbolComp.getProperties();
    }

    /**
     * Replaces each ${key}, working from left to right, with the property's value, or with the key
     * itself when the property is missing. Keys are trimmed. "Open ${type} on ${x}" with
     * type=router and no x gives "Open router on x".
     */
    public String validateDisplayName(String displayName, Properties properties) {
        String displayNameStr = displayName;
        while (displayNameStr.indexOf("${") != -1) {
            int index1 = displayNameStr.indexOf("${");
            int index2 = -1;
            String frontDisplayNameStr = displayNameStr.substring(0, index1);
            String backDisplayNameStr = displayNameStr.substring(index1);
            String subTextString = null;
            index2 = backDisplayNameStr.indexOf("}");
            subTextString = backDisplayNameStr.substring(0, index2);
            backDisplayNameStr = backDisplayNameStr.substring(index2 + 1);
            String requiredString = subTextString.substring(2);
            requiredString = requiredString.trim();
            String requiredStringVal = properties.getProperty(requiredString);
            if (requiredStringVal == null) {
                requiredStringVal = requiredString;
            }
            displayNameStr = frontDisplayNameStr + requiredStringVal
                    + backDisplayNameStr;
        }
        return displayNameStr;
    }

    /**
     * Clones each menu and removes the nulls. Returns null rather than an empty array when the
     * input is empty or no menu survives.
     */
    private JMenu[] cloneAndGiveValidMenus(JMenu[] menus,
            boolean populateMemoryFields) {
        if (menus.length > 0) {
            JMenu[] jMenu = new JMenu[menus.length];
            int menuCounter = 0;
            for (int i = 0; i < menus.length; i++) {
                JMenu menu = cloneMenu(menus[i], populateMemoryFields);
                if (menu != null) {
                    jMenu[menuCounter] = menu;
                    menuCounter++;
                }
            }
            if (menuCounter > 0) {
                JMenu[] retMenu = new JMenu[menuCounter];
                for (int i = 0; i < menuCounter; i++) {
                    retMenu[i] = jMenu[i];
                }
                return retMenu;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Renames the default items of a cloned menu to fit the first selected symbol. Manage and
     * UnManage follow its managed property, Start and Stop Discovery its discover property, and
     * the remaining default items go back to Update Status. Menus named by a placeholder are left
     * alone.
     */
    private void updateDefaultMenuItems(JMenu menu, String menuName) {
        String managedStatus = null;
        String discoverStatus = null;
        if (menuName == null) {
            return;
        } else {
            if (selectedSymbols.size() > 0) {
                MapSymbolComponent symComp = (MapSymbolComponent) selectedSymbols.firstElement();
                managedStatus = symComp.getUserProperty("managed");
                discoverStatus = symComp.getUserProperty("discover");
            }
        }
        boolean setManageEnabled = true;

        // Without a managed property, the Manage item is shown but disabled.
        if (managedStatus == null) {
            setManageEnabled = false;
            managedStatus = "false";
        }
        MapMenu mapMenu = (MapMenu) menu;
        if (menuName.equals("MAP-SPECIFIC")
                || menuName.equals("OBJECT-SPECIFIC")) {
            return;
        }

        Vector items = mapMenu.items;
        if (items == null) {
            return;
        }

        for (int i = items.size() - 1; i >= 0; i--) {
            MapMenuItem mapMenuItem = null;
            mapMenuItem = (MapMenuItem) items.elementAt(i);

            String labelField = null;

            labelField = mapMenuItem.getText();
            labelField = labelField.trim();

            if (!isDefaultMenuItem(labelField)) {
                continue; // default items have default labels
            }

            // Default items other than the manage and discovery ones keep this label.
            String stringToRename = "Update Status"; // default label

            if (labelField.equals(NmsClientUtil.GetString("Manage"))
                    || labelField.equals(NmsClientUtil.GetString("UnManage"))) {
                mapMenuItem.setEnabled(setManageEnabled);
                if (managedStatus == null) {
                    stringToRename = "Manage";
                } else {
                    stringToRename = (managedStatus.trim().equalsIgnoreCase("true")) ? "UnManage"
                            : "Manage";
                }
            } else if (labelField.equals(NmsClientUtil.GetString("Start Discovery"))
                    || labelField.equals(NmsClientUtil.GetString("Stop Discovery"))) {
                if (discoverStatus == null) {
                    stringToRename = "Start Discovery";
                } else {
                    // With several symbols selected, the first symbol's discover flag decides.
                    if (selectedSymbols.size() != 1) {
                        stringToRename = (discoverStatus.trim().equalsIgnoreCase("true")) ? "Stop Discovery"
                                : "Start Discovery";
                    } else {
                        // For one symbol with discover=true, the label comes from the symbol's own
                        // submap, named by its object name plus ".netmap". Only a discoveryStatus
                        // of In Progress there, in any case, gives Stop Discovery. getMapModel may
                        // fetch that submap from the server.
                        if (discoverStatus.equalsIgnoreCase("true")) {

                            // for a single selected symbol the latest
                            // discovery status is taken from the properties
                            // of the symbol's own map
                            String discoveryStatus = "";
                            Hashtable symMapProps = null;
                            MapSymbolComponent symComp = (MapSymbolComponent) selectedSymbols.firstElement();
                            MapModel mMapModel = getMapModel(symComp.getObjName()
                                    + ".netmap");
                            if (mMapModel != null) {
                                symMapProps = mMapModel.getProperties();
                            }
                            if (symMapProps != null) {
                                discoveryStatus = (String) symMapProps.get("discoveryStatus");
                            }
                            if (discoveryStatus != null && discoveryStatus.equalsIgnoreCase("In Progress")) {
                                stringToRename = "Stop Discovery";
                            } else {
                                stringToRename = "Start Discovery";
                            }
                        } else {
                            stringToRename = "Start Discovery";
                        }
                    }
                }

            }
            // Items without an action command have their function action renamed from the old
            // label to the new one. Other items just switch their command, which actionPerformed
            // matches.
            mapMenuItem.setText(NmsClientUtil.GetString(stringToRename));
            String actionCommand = mapMenuItem.getActionCommand();
            if (actionCommand == null || actionCommand.trim().equals("")) {
                mapMenuItem.replaceAction("function", "function", labelField,
                        stringToRename);
            } else {
                mapMenuItem.setActionCommand(stringToRename);
            }

        }
    }

    /**
     * Compares with the localized labels, so the test follows the current language.
     */
    private boolean isDefaultMenuItem(String label) {
        label = label.trim();

        if (label.equals(NmsClientUtil.GetString("Manage"))) {
            return true;
        } else if (label.equals(NmsClientUtil.GetString("UnManage"))) {
            return true;
        } else if (label.equals(NmsClientUtil.GetString("Start Discovery"))) {
            return true;
        } else if (label.equals(NmsClientUtil.GetString("Stop Discovery"))) {
            return true;
        } else if (label.equals(NmsClientUtil.GetString("Update Status"))) {
            return true;
        }
        return false;
    }

    public PropForm getPropForm() {
        return getPropForm(null);
    }

    public PropForm getPropForm(AddMap addMap) {
        return getPropForm(addMap, null);
    }

    /**
     * Builds the form through MapClientUtil and keeps it in form for PropAction.
     */
    public PropForm getPropForm(AddMap addMap, String nodeName) {
        form = MapClientUtil.getPropForm(this, addMap, nodeName);
        return form;
    }

    /**
     * Applies an edited property form to the current map. The label is checked against siblings in
     * the tree first. Then every property is set, the map is laid out again if its layout changed,
     * and the result is either sent to the server or only shown locally.
     */
    public boolean PropAction(Event evt, Object what) {
        String oldLayout = model.layout;
        XMLNode root = (XMLNode) NmsUiAPI.getNmsTree().getModel().getRoot();
        String nodeName = form.getTextFieldVal(NmsClientUtil.GetString("ParentNode"));
        String label = form.getTextFieldVal(NmsClientUtil.GetString("label"));
        String mapName = form.getTextFieldVal(NmsClientUtil.GetString("name"));
        boolean labelFromName = false;
        // A missing label is taken from the name: "core.netmap" gives core. A name without the
        // suffix after its first character leaves the label as it was.
        if (label == null || label.equals("") || label.equals("null")) {
            // the label is taken from the map name
            labelFromName = true;
            if (mapName != null) {
                int index = mapName.indexOf(".netmap");
                if (index > 0) {
                    label = mapName.substring(0, index);
                }
            }
        }
        // Another map with the same label under the chosen parent node stops the update. The
        // message differs when the label came from the name.
        if (MapClientUtil.checkTreeName(MapClientUtil.getXMLNode(root, nodeName),
                mapName, label)) {
            if (labelFromName) {
                NmsClientUtil.showError(NmsClientUtil.getFrame(this),
                        MessageFormat.format(
                        NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.")
                        + " \n"
                        + NmsClientUtil.GetString("Map label property is taken from the map name if no label is specified while \nadding map. Maps with same label can only exists at the different levels in the tree."),
                        new String[]{label}));
            } else {
                NmsClientUtil.showError(NmsClientUtil.getFrame(this),
                        MessageFormat.format(
                        NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.")
                        + " \n"
                        + NmsClientUtil.GetString("Maps with same label can exists at the different levels in the tree."),
                        new String[]{label}));
            }
            return false;
        }

        // Each known property goes through setParameter; a change of label or tree icon also
        // updates the tree node.
        Enumeration en = userProperties.propertyNames();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            setParameter(key, form.getTextFieldVal(key));
        }

        // A change of layout forces the symbols to be repositioned with the new layout.
        if (model.layout != null && !model.layout.equals(oldLayout)) {
            setupMap(model, true);
        }

        // When saving on the server, the map's criteria values from the form are sent with the
        // properties. Otherwise only the local listeners are notified.
        if (form.getTextFieldVal("Save Changes On Server").equals("true")) {
            Properties mapToBeStored = getProperties();

            String mapKeyName = (String) mapToBeStored.get("name");
            Hashtable container = model.getMapCriteriaProperties();
            if (container != null && container.size() > 0) {
                Properties mapCriteriaProperties = new Properties();
                Enumeration enCriteria = container.keys();
                while (enCriteria.hasMoreElements()) {
                    String criteriaKey = (String) enCriteria.nextElement();
                    if (criteriaKey != null) {
                        mapCriteriaProperties.put(criteriaKey,
                                form.getTextFieldVal(criteriaKey));
                    }
                }
                mapClientInitializer.updateMap(mapKeyName, mapToBeStored,
                        mapCriteriaProperties);
            } else {
                mapClientInitializer.updateMap(mapKeyName, mapToBeStored,
                        null);
            }
        } else {
            model.updateListeners();
        }

        // The form is dropped, so the next edit must build a new one.
        form = null;
        return true;
    }

    void callRepaint(String tmpMapName) {
        callRepaint(tmpMapName, false, null, null);
    }

    void callRepaint(String tmpMapName, boolean newMap) {
        callRepaint(tmpMapName, newMap, null, null);
    }

    /**
     * Refreshes only when the named map is the one shown, ignoring case. With newMap set, the map
     * is laid out again before the listeners are notified.
     */
    void callRepaint(String tmpMapName, boolean newMap, String symProperty,
            MapSymbolComponent changedSymbol) {
        if (tmpMapName == null) {
            return;
        }
        if (tmpMapName.equalsIgnoreCase(currentMapViewed)) {
            if (newMap) {
                setupMap(model, true);
            }

            model.updateListeners();
        }

    }

    public void setValues() {
        updateObjs();
    }

    public void updateObjs() {
        emap.basicMap.alterBuffer();
        this.repaint();
    }

    /**
     * Refills userProperties from the model and writes the string "null" for missing values, so
     * every key is present for the form fields. As a side effect it also resolves
     * model.currentLayout from model.layout.
     */
    public Properties getProperties() {
        if (model.name != null) {
            userProperties.put("name", model.name);
        } else {
            userProperties.put("name", "null");
        }

        if (model.mapTitle != null) {
            userProperties.put("label", model.mapTitle);
        } else {
            userProperties.put("label", "null");
        }

        if (groupName != null) {
            userProperties.put("groupName", groupName);
        } else {
            userProperties.put("groupName", "null");
        }

        if (webNMS != null) {
            userProperties.put("webNMS", webNMS);
        } else {
            userProperties.put("webNMS", "null");
        }

        if (model.menuName != null) {
            userProperties.put("menuName", model.menuName);
        } else {
            userProperties.put("menuName", "null");
        }
        if (model.backgroundImage != null) {
            userProperties.put("imageName", model.backgroundImage);
        } else {
            userProperties.put("imageName", "null");
        }
        if (model.helpDoc != null) {
            userProperties.put("helpDoc", model.helpDoc);
        } else {
            userProperties.put("helpDoc", "null");
        }

        // topology defaults to grid. currentTopology is the layout's name, or its class name when
        // the layout has no name, or grid when no layout is found.
        userProperties.put("topology",
                (model.topology != null) ? model.topology : "grid");

        if (model.layout != null) {
            model.currentLayout = MapClientInitializer.getLayoutInstanceByKeyName(model.layout);

            if (model.currentLayout != null) {
                String name = model.currentLayout.getName();
                if (name != null) {
                    userProperties.put("currentTopology", name);
                } else {
                    userProperties.put("currentTopology",
                            model.currentLayout.getClass().getName());
                }

            } else {
                userProperties.put("currentTopology", "grid");
            }

        } else {
            userProperties.put("currentTopology", "grid");
        }

        if (model.mapSymbolRenderer != null) {
            userProperties.put("mapSymbolRenderer", model.mapSymbolRenderer.getClass().getName());
        } else {
            userProperties.put("mapSymbolRenderer", "null");
        }
        if (model.mapLinkRenderer != null) {
            userProperties.put("mapLinkRenderer", model.mapLinkRenderer.getClass().getName());
        } else {
            userProperties.put("mapLinkRenderer", "null");
        }
        userProperties.put("autoPlacement", String.valueOf(model.autoPlacement));

        userProperties.put("anchored", String.valueOf(model.anchored));

        if (model.treeIconFileName != null) {

            userProperties.put("treeIconFileName", model.treeIconFileName);
        } else {
            userProperties.put("treeIconFileName", "null");
        }
        return userProperties;
    }

    /**
     * Applies one property to this panel's current model.
     */
    void setParameter(String key, String val) {
        setParameter(model, key, val);
    }	
	
	/**
	 * Applies one named map property to the given model. Values are trimmed, and blank or "null"
	 * values become null. Unknown names are ignored.
	 */
	private void setParameter(DefaultMapModel model,String param, String value){

	if (param == null || value == null ) return;	

	value = (value.trim().equals("")) ? null : ( (value.trim().equals("null")) ? null : value.trim() );	
	
	if (param.equals("name")){
		model.name = value;
	}else if (param.equals("label")){

		// A null label becomes the map name without ".netmap". For a map missing from
		// mapNameVsLabel, only frame titles change. For a known map whose label changes, the table
		// entry and the tree node are updated too.
		String origMapName = model.getMapName();

		if (value == null){

			String label = model.getMapName();

			int index = label.indexOf(".netmap");

			if (index != -1) label = label.substring(0,index);

	    	value = label;
		}	

		if (!doesTheMapExist(model.getMapName())){

			changeLabel(origMapName,value);

	    	model.setTitle(value);
		}

	   if (model.getTitle() == null || model.getTitle().equals("")){
		
    		model.setTitle(value);

        }else if (!model.getTitle().equals(value)){

			if (doesTheMapExist(origMapName)){

				String parentName = getParentMapName(model);

				mapNameVsLabel.remove(origMapName);
				mapNameVsLabel.put(origMapName,value);

				modifyTreeLabel(origMapName,parentName,value);

				model.setTitle(value);
			}
		}

	}else if (param.equals("treeIconFileName")){
		
		String origMapName = model.getMapName();
		
		// Unregistered maps only change their frame icons. Registered maps get a tree icon event
		// when the file name differs from the model's.
		if (!doesTheMapExist(origMapName)){

			changeTreeIcon(model.getMapName(),value);

			model.setTreeIconFileName(value);

	        }else if ((value != null) && !value.equals(model.treeIconFileName)){

			changeTreeIconFileName(origMapName,"Maps",value);		
		}
	}else if (param.equals("helpDoc")){
		model.helpDoc = value;
	}else if (param.equals("menuName")){
		model.menuName = value;
	}else if (param.equals("imageName")){
		model.backgroundImage = value;
	}else if (param.equals("groupName")){
		groupName = value;
	}else if (param.equals("webNMS")){
		webNMS = value;
	}else if (param.equals("autoPlacement")){
		model.autoPlacement = getBool(value);
	}else if (param.equals("currentTopology")){


		// "$$star,x" becomes star. With no value, the saved tempTopo is used, cleaned the same way
		// and also cut at "(": "$mesh(3)" gives mesh. A name found in mapLayouts is replaced by
		// that layout's own name. A change of layout runs setupMap again with repositioning.
		String oldTopo = model.layout;

		if (value != null){

			if (value.startsWith("$")){

				while (true){

					if (value.startsWith("$")) value = value.substring(1);
					else break;
				}
			}

			int index = value.indexOf(",");
            if(index != -1)value = value.substring(0,index);	

		}else if (tempTopo != null){

			if (tempTopo.startsWith("$")){

				while (true){

					if (tempTopo.startsWith("$")) tempTopo = tempTopo.substring(1);
					else break;
				}
			}

			int index = tempTopo.indexOf(",");
      		if(index != -1)tempTopo = tempTopo.substring(0,index);	

			if( (tempTopo.indexOf("(") != -1) && (tempTopo.indexOf(")") != -1)){

				tempTopo = tempTopo.substring(0,tempTopo.indexOf("("));	
			}
		
			value = tempTopo;
		}else{
			value = "grid";
		}

		AutoLayout layout = (AutoLayout)MapClientInitializer.mapLayouts.get(value);

		if (layout != null) model.layout = layout.getName();
		else model.layout = value;
 
		if (model.layout != null && !model.layout.equals(oldTopo)) setupMap(model,true);
	}else if (param.equals("topology")){
	
		 model.topology = value;

	}else if (param.equals("mapSymbolRenderer")){
 
		// A value such as "pkg.Renderer(opts)" loads pkg.Renderer and passes opts to
		// setSymbolRendererProps; without parentheses those props are cleared. A renderer of the
		// same class is kept. A class that fails to load is replaced by the default
		// MapSymbolRendererImpl.
		if (value == null || value.equals("null")){

    		value = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
    	}

		if ((value.indexOf("(") > -1) && (value.indexOf(")") > -1)){

            String param1 = value.substring(value.indexOf("(")+1,value.indexOf(")"));

            value = value.substring(0,value.indexOf("("));

            model.setSymbolRendererProps(param1);
        }else {

            model.setSymbolRendererProps(null);
        }

		if (model.mapSymbolRenderer != null){

			if (!model.mapSymbolRenderer.getClass().getName().equals(value)){

				try{

					MapSymbolRendererInterface mapRenderer = (MapSymbolRendererInterface)Class.forName(value).newInstance();
					model.mapSymbolRenderer = mapRenderer;
				}catch(Exception ex){
					System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapSymbolRenderer : ")+value+" "+ex);
					String defMap = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
					try{
						MapSymbolRendererInterface mapRenderer = (MapSymbolRendererInterface)Class.forName(defMap).newInstance();
						model.mapSymbolRenderer = mapRenderer;
					}catch(Exception e){
						System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapSymbolRenderer : ")+defMap+" "+e);
					}
				}
			} 

		}else{
			try{

				MapSymbolRendererInterface mapRenderer =(MapSymbolRendererInterface)Class.forName(value).newInstance();
				model.mapSymbolRenderer = mapRenderer;
					
			}catch(Exception ex){

				System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapSymbolRenderer : ")+value+" "+ex);
					
				String defMap = "com.adventnet.nms.mapui.MapSymbolRendererImpl";
                                
                if ((defMap.indexOf("(") > -1) && (defMap.indexOf(")") > -1)){

                    String linkParams = defMap.substring(defMap.indexOf("(")+1,defMap.indexOf(")"));
                                        
                defMap = defMap.substring(0,defMap.indexOf("("));                                    
                                                
				model.setLinkRendererProps(linkParams);
                                        
                }else {
	                                            
                    model.setLinkRendererProps(null);
				}
                
				try{

					MapSymbolRendererInterface mapRenderer = (MapSymbolRendererInterface)Class.forName(defMap).newInstance();
											
					model.mapSymbolRenderer = mapRenderer;
				}catch(Exception ex2){
					System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapSymbolRenderer : ")+defMap+" "+ex2);
				}
			}
		}
	}else if (param.equals("mapLinkRenderer")){
	
		// Follows the symbol renderer rule without parsing parameters: the renderer is kept if its
		// class matches, otherwise the class is loaded, and on failure the default
		// MapLinkRendererImpl is used.
		if (value == null || value.equals("null")){

			value = "com.adventnet.nms.mapui.MapLinkRendererImpl";
	    }

		 	
		if (model.mapLinkRenderer != null){
			
			if (!model.mapLinkRenderer.getClass().getName().equals(value)){
			
				try{

					MapLinkRendererInterface linkRenderer = (MapLinkRendererInterface)Class.forName(value).newInstance();
					model.mapLinkRenderer = linkRenderer;

				}catch(Exception ex){
					System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapLinkRenderer : ")+value+" "+ex);
					String defMap = "com.adventnet.nms.mapui.MapLinkRendererImpl";
					try{
						MapLinkRendererInterface mapRenderer = (MapLinkRendererInterface)Class.forName(defMap).newInstance();
						model.mapLinkRenderer = mapRenderer;
					}catch(Exception e){
						System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapLinkRenderer : ")+defMap+" "+e);
					}
				}
			} 
		} else{

			try{

				MapLinkRendererInterface linkRenderer = (MapLinkRendererInterface)Class.forName(value).newInstance();
				model.mapLinkRenderer = linkRenderer;
					
			}catch(Exception ex){

				System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapLinkRenderer : ")+value+" "+ex);										
				
				String defMap = "com.adventnet.nms.mapui.MapLinkRendererImpl";
				
				try{

					MapLinkRendererInterface mapRenderer = (MapLinkRendererInterface)Class.forName(defMap).newInstance();
					model.mapLinkRenderer = mapRenderer;
				}catch(Exception ex2){
					System.err.println(NmsClientUtil.GetString("Error occurred while trying to set default MapLinkRenderer : ")+defMap+" "+ex2);
				}
			}
		}
	}else if (param.equals("mapListener")){
			
		// Each value adds a new listener instance, and earlier ones stay, so repeated calls add
		// several listeners.
		if (value == null || value.trim().equals("null")) return;

		value = value.trim();	
		
		try{
			model.addMapListener((MapListener)Class.forName(value).newInstance());	
		}catch(Exception ex){
			System.err.println(NmsClientUtil.GetString("Error occurred while trying to instantiate MapListener : ")+value+" "+ex);	
		}

	}else if (param.equals("anchored")){
		model.anchored = getBool(value);
	}
	
	}

	/**
	 * Only "true", in any case and with surrounding spaces, gives true; null and every other value
	 * give false.
	 */
	boolean getBool(String bool){

		if (bool ==null) return false;

		if (bool.trim().equalsIgnoreCase("true")) return true;

		return false;
	}


	public void mouseExited(MouseEvent e){}

	public void mouseEntered(MouseEvent e){}

	/**
	 * Acts only when the map reports double-click handling. It gives the panel's selection to the
	 * cached model and rebuilds the menus.
	 */
	public void mousePressed(MouseEvent e){

		if (!emap.isDoubleClick) return;

		if (currentMapViewed == null) return;
		
		DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);

		if (model == null) return;

		// The cached model now refers to the same Vector as the panel, so both see one selection.
		model.selectedSymbols = selectedSymbols;
		updateMenuBar();

	}

	/**
	 * On release, the menus are refreshed only if something is still selected.
	 */
	public void mouseReleased(MouseEvent e){

		if (!emap.isDoubleClick) return;

		if (currentMapViewed == null) return;
		
		DefaultMapModel model = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);

		if (model == null) return;

		model.selectedSymbols = selectedSymbols;
		
		if (getNumOfSelectedSymbols () > 0)	updateMenuBar();

	}


	/**
	 * Carries a click over to the Swing event dispatch thread with invokeLater; the thread itself
	 * does nothing else.
	 */
	static class ActionThread extends Thread{

		final  MapApplet owner;
		MouseEvent mE=null;

		public ActionThread(MapApplet owner, MouseEvent me){

			this.owner = owner;
			this.mE=null;

			mE = me;	
		}

		public void run(){

			if (mE != null)	SwingUtilities.invokeLater(
					new Runnable(){
					public void run(){
	
						owner.handleMouseClick(mE);
	
					}
			}
			);
		}
	}

	/**
	 * Ignores clicks while a map is loading or when the map does not report double-click handling.
	 */
	public void mouseClicked(MouseEvent me){		
		
		if (mapBeingLoaded)return;

		if (!emap.isDoubleClick) return;
	
		new MapApplet.ActionThread(this,me).start();				
	        		
	}

	/**
	 * Two clicks run the default action of the current menu. A right click builds and shows a
	 * popup of the menus for the selection.
	 */
	final void handleMouseClick(MouseEvent me){

			NmsClientUtil.busyCursor(this);
		
			if (me.getClickCount() == 2){
			
				 boolean mapMenuDefined = false;

				// With nothing selected, the first map-specific menu becomes the target of the
				// double click.
				if (selectedSymbols.size()==0){

                	JMenu[] defaultMenu = updateMapSpecificMenu();

                	if (defaultMenu != null){

                    	currentMenu = defaultMenu[0];
                    	mapMenuDefined = true;

                	}
            	}

				MapMenu mapMenu = null;

				if (currentMenu != null && currentMenu instanceof MapMenu) mapMenu = (MapMenu)currentMenu;
			
				if (mapMenu != null){
			
					MapSymbolComponent symbol = null;
					// Only a single selected symbol is passed to the action; with several
					// selected, actions receive null.
					if (selectedSymbols.size()==1)symbol = (MapSymbolComponent)selectedSymbols.firstElement();				
			
					if (mapMenu.doubleClickMenuItem != null) mapMenu.doubleClickMenuItem.actions(symbol);
					else if (symbol != null && symbol.getMenuName() == null){

						// A symbol without its own menu gets a new item whose function action is
						// properties.
						MapMenuItem defaultItem = new MapMenuItem(this,null);
						Vector types = new Vector();
						types.addElement("function");
						Vector values = new Vector();
						values.addElement("properties");
						defaultItem.types = types;
						defaultItem.values = values;
						defaultItem.actions(symbol);
					
					}else {
						// Otherwise the first item runs, but only for a map menu found above or
						// when something is selected.
						if ( (mapMenu.items != null) && (mapMenuDefined || (selectedSymbols.size()!=0)) && mapMenu.getItemCount() > 0) ((MapMenuItem)mapMenu.items.firstElement()).actions(symbol);
					}
				}			
			}else if ( (me.getModifiers() & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK){

				// The popup uses the common object menus of the selection, or the map's menus when
				// nothing is selected.
				NmsClientUtil.normalCursor(this);
			
				CustomPopupMenu popupmenu = null;
			
				JMenu[] validMenus = null;
				
				String objMenu = null;

				boolean ignoreAppendState = false;

				int objSize = selectedSymbols.size();
				
				
				if (objSize > 0){
					
						if (objSize > 1) ignoreAppendState = true;

				
						objMenu = getCommonObjectMenu(objSize);
				}else objMenu = model.menuName;				
				
				if (objMenu != null && !objMenu.equals("null")){

					popupmenu = new CustomPopupMenu();
					
					StringTokenizer st = new StringTokenizer(objMenu,",");

					validMenus = new JMenu[st.countTokens()];

					String mName = null;

					int index = 0;

					while(st.hasMoreTokens()){

						// Names are not trimmed on this path, unlike on the menu bar path, so "a,
						// b" looks up " b".
						mName = st.nextToken();

						validMenus[index] = (JMenu)menus.get(mName);
						
						if (validMenus[index]==null){
						
							MapMenu createMenu;
							validMenus[index] = (createMenu = new MapMenu(mName,this));
							menus.put(mName,createMenu);
						}
						index++;
					}

					// With several symbols selected, each entry's state for multiple selection
					// hides or disables it.
					validMenus = cloneAndGiveValidMenus(validMenus,ignoreAppendState);
					
					if (validMenus == null || validMenus.length == 0) return;

					if (validMenus[0] instanceof NmsMenu){

						JMenu popMenu = validMenus[0];
					
						if (((NmsMenu)popMenu).getAppendObjectMenu()) updateDefaultMenuItems (popMenu,popMenu.getText ());						
					}

					final CustomPopupMenu popup = popupmenu;

					// a single menu is flattened into the popup, several are added as submenus
					boolean onlyOneObjectMenu = (validMenus.length == 1)? true:false;
					final int x = me.getX();
					final int y = me.getY();
					final Component c = me.getComponent();

					for (int i=0; i< validMenus.length; i++){

						if (!onlyOneObjectMenu){
								
							popup.add(validMenus[i]);

							if (st.hasMoreTokens()) popup.addSeparator ();  
						} else {
							final Component[] items = validMenus[i].getMenuComponents ();
							for (int j = 0; j < items.length; j++){
								popup.add (items[j]); 				
							}
						}
					}

                			// Shown later on the event dispatch thread, at the click position
                			// inside the clicked component.
                			SwingUtilities.invokeLater(new Runnable(){
                				
                				public void run(){
                					
                					popup.show(c,x,y);
                				}
                			});
				}
			}
		NmsClientUtil.normalCursor(this);
	}	
	
	/**
	 * Returns the menu names that all selected symbols share. One symbol gives its own menu name,
	 * which may be null; none gives "". If any symbol has no menu name, or nothing is shared, the
	 * result is "objectmenu". With menu names "m1,m2.x" and "m2,m3", the result is "m2,".
	 */
	private String getCommonObjectMenu (int symbolsSelected){
	
		String commonObjectMenu = "";

		if (symbolsSelected > 1){

			MapSymbolComponent comp = (MapSymbolComponent)selectedSymbols.elementAt (0);

			String menuName = comp.getMenuName ();

			if (menuName == null || menuName.trim ().equals ("") || menuName.trim ().equals ("null")){

				return "objectmenu";
			}

			StringTokenizer strToken = new StringTokenizer (menuName,",");

			Vector commonObjectMenu1 = new Vector ();

			while (strToken.hasMoreTokens ()){

				String mName = strToken.nextToken ();

				int index = mName.indexOf (".");

				// Everything from the first dot on is dropped: "router.main" counts as router.
				if (index != -1) mName = mName.substring (0,index);

				commonObjectMenu1.addElement (mName);
			}

			for (int i = 1; i < symbolsSelected; i++){

				comp = (MapSymbolComponent)selectedSymbols.elementAt (i);

				menuName = comp.getMenuName ();

				if (menuName == null || menuName.trim ().equals ("") || menuName.trim ().equals ("null")){

					return "objectmenu";
				}

				strToken = new StringTokenizer (menuName,",");

				Vector temp = new Vector ();

				while (strToken.hasMoreTokens ()){

					String mName = strToken.nextToken ();

					int index = mName.indexOf (".");

					if (index != -1) mName = mName.substring (0,index);

					temp.addElement (mName);
				}

				// Names missing from this symbol's list are removed; j steps back so the element
				// that moved into slot j is checked too.
				for (int j = 0; j < commonObjectMenu1.size(); j++){

					if (!(getCommonMenu ((String)commonObjectMenu1.elementAt (j),temp))){
	
						commonObjectMenu1.removeElementAt (j);

						 j--;
					}
				}
			}

			// The result keeps a trailing comma, which StringTokenizer skips when it is read.
			if (commonObjectMenu.equals ("") && commonObjectMenu1.size () > 0){

				while (commonObjectMenu1.size () > 0){
					
					String param = (String)commonObjectMenu1.remove (0);

					commonObjectMenu = commonObjectMenu + param + ",";
				}			
			}

			if (commonObjectMenu.equals ("")){

				commonObjectMenu = "objectmenu";
			}
		}else if (symbolsSelected == 1){

			MapSymbolComponent comp = (MapSymbolComponent)selectedSymbols.firstElement();

			commonObjectMenu = comp.getMenuName ();
		}

		return commonObjectMenu;
	}

	/**
	 * Tests membership in the list, ignoring case.
	 */
	private boolean getCommonMenu (String mName,Vector menu){

		for (int i = 0; i < menu.size (); i++){
				
			String menuName = (String)menu.elementAt (i);			
				
			if (mName.equalsIgnoreCase (menuName)){

				return true;
			}
		}

		return false;
	}

	/**
	 * Each top-level clone starts with firsttime true and disable false, so a disabled state found
	 * in one clone does not carry into the next.
	 */
	private JMenu cloneMenu (JMenu tempMenu,boolean toplevel){
	
		firsttime = true;

		disable = false;

		return cloneMenu (tempMenu,disable,firsttime,toplevel);
	}

	private JMenu cloneMenu(JMenu tempMenu){

		firsttime = true;

		disable = false;

		return cloneMenu(tempMenu,disable,firsttime,false);
	}
    /**
     * Holds tree events back until the main panel reports it is initialized, checking every 50 ms.
     * It then fires them in order and switches addToTree to firing directly. The constructor marks
     * the owner started and creates the queue before run, so addToTree can enqueue at once.
     */
    private static class CacheThread extends Thread{

        public CacheThread(MapApplet frm){
            super();
            owner = frm;
            owner.cacheThreadStarted = true;
            owner.eventsToBeFired = new Vector();
        }

        public void run(){
            while( !com.adventnet.nms.util.NmsClientUtil.getMainPanel().isInitialized ) {
                try{
                    sleep(50);
                }catch(Exception e ) { }
            }
            if( owner.eventsToBeFired != null ){
                while( owner.eventsToBeFired.size() != 0 ) {
                    NmsPanelEvent event = (NmsPanelEvent)owner.eventsToBeFired.firstElement();
                    owner.fireNmsPanelEvent(event);
                    owner.eventsToBeFired.removeElement(event );
                }
                owner.isTreeConstructed = true;
            }
        }
        private final MapApplet owner;

    };

    // the second and third flags are not used by this variant
    private JMenu cloneMenu(JMenu menu,boolean firstFlag,boolean secondFlag,boolean multipleselection){
        // Copies a menu for display. A MapMenu gives a MapMenu clone with the same double-click
        // item and append flag. Each item becomes a new MapMenuItem that shares its source item's
        // action type and value lists.
        JMenu menuItem;
        NmsMenu nmsMenu=null;
        if(menu instanceof MapMenu ){
            menuItem = new MapMenu(this);
            nmsMenu = (NmsMenu)menuItem;
            ((MapMenu)menuItem).doubleClickMenuItem = ((MapMenu)menu).doubleClickMenuItem;
            ((NmsMenu)menuItem).setAppendObjectMenu(((NmsMenu)menu).getAppendObjectMenu());

        }
        else  { menuItem = new JMenu(); }

        menuItem.setText(menu.getText());
        menuItem.setFont(menu.getFont());
        menuItem.setName(menu.getName());

        // The first disabled menu met sets disable. That disables this clone unless the clone is
        // for multiple selection.
        if( !menu.isEnabled() && firsttime ){
            disable = true;
            firsttime = false;
        }
        if( disable && !multipleselection)
            menuItem.setEnabled(false);
        else
        if(nmsMenu != null && multipleselection){
            // On multiple selection the menu's own HIDE or DISABLE state applies. Otherwise the
            // default object menu is always enabled, and other menus keep their state.
            String  state = ((MapMenu)menu).getStateOnMultipleSelection();
            if ("HIDE".equalsIgnoreCase(state)) {
                return null;
            }
            if ("DISABLE".equalsIgnoreCase(state) ) {
                menuItem.setEnabled(false);
            }
            else{
                if(menu != objectMenu)
                    menuItem.setEnabled(menu.isEnabled());
                else
                    menuItem.setEnabled(true);
            }
        }
        else
            menuItem.setEnabled(menu.isEnabled());

        menuItem.setMnemonic(menu.getMnemonic());
        Component[] tempMenuItems = menu.getMenuComponents();
        // tempMenuItems holds the same components that the count refers to.
        for ( int j=0; j<menu.getMenuComponentCount(); j++ ){
            // null entries are treated as separators
            if ( tempMenuItems[j] == null ){
                menuItem.addSeparator();
            }
            else if( tempMenuItems[j] instanceof JSeparator ) {
                menuItem.addSeparator();
            }
            else if (tempMenuItems[j] instanceof JMenu) {
                // Submenus are cloned through the wrapper, which resets the shared flags, so each
                // submenu's state is taken from its own source.
                JMenu resetMenu = cloneMenu((JMenu)tempMenuItems[j], multipleselection);
                if( resetMenu != null ) {
                    menuItem.add(resetMenu );
                }
            }
            else{
                // Any other component is expected to be an NmsMenuItem that is also a MapMenuItem.
                NmsMenuItem resetMenuItem =(NmsMenuItem)tempMenuItems[j];
                MapMenuItem resetMapMenuItem = new MapMenuItem(resetMenuItem.getText());
                resetMapMenuItem.setAccelerator(resetMenuItem.getAccelerator());
                resetMapMenuItem.setApplet(this);
                resetMapMenuItem.setMnemonic(resetMenuItem.getMnemonic());
                resetMapMenuItem.setFont(resetMenuItem.getFont());


                resetMapMenuItem.types     = ((MapMenuItem)resetMenuItem).types;
                resetMapMenuItem.values    = ((MapMenuItem)resetMenuItem).values;

                // Default items keep their command and are handled by this panel's
                // actionPerformed. Other items keep their action type and value, or only their
                // command when the type is blank.
                boolean defaultItem = isDefaultMenuItem(resetMenuItem.getText());
                if(defaultItem) {
                    resetMapMenuItem.setActionCommand(resetMenuItem.getActionCommand());
                }
                else{
                    if(resetMenuItem.action_type.trim().equals("")){
                        resetMapMenuItem.setActionCommand(resetMenuItem.getActionCommand());
                    }
                    else{
                        resetMapMenuItem.types     = ((MapMenuItem)resetMenuItem).types;
                        resetMapMenuItem.values    = ((MapMenuItem)resetMenuItem).values;
                        resetMapMenuItem.action_type      = resetMenuItem.action_type;
                        resetMapMenuItem.action_value     = resetMenuItem.action_value;
                    }

                }
                if(defaultItem)
                    resetMapMenuItem.addActionListener(this);
                else{// the cloned item gets the same action listeners as the original item
                    // Non-default clones get every action listener of their source item, so both
                    // trigger the same handlers.
                    EventListener[] listener = JDK13Util.getListeners(resetMenuItem.getListenerList(),java.awt.event.ActionListener.class);
                    if(listener != null){
                        for (int index = listener.length; index > 0; ) {
                            --index;
                            resetMapMenuItem.addActionListener((ActionListener)listener[index]);
                        }
                    }

                }
                // On multiple selection, items in state HIDE are left out and DISABLE items are
                // greyed. All others follow their source item unless the whole menu is disabled.
                if( multipleselection ){
                    boolean add = true;
                    String  state = resetMenuItem.getStateOnMultipleSelection();
                    if ("HIDE".equalsIgnoreCase(state)) {
                        add = false;
                    }
                    else if ("DISABLE".equalsIgnoreCase(state) ) {
                        resetMapMenuItem.setEnabled(false);
                    }
                    else{
                        if(menuItem.isEnabled() )
                            resetMapMenuItem.setEnabled(resetMenuItem.isEnabled());
                        else
                            resetMapMenuItem.setEnabled(false);
                    }
                    if ( add ) {
                        menuItem.add(resetMapMenuItem);
                        if(nmsMenu != null)
                            nmsMenu.items.addElement(resetMapMenuItem);
                    }
                }
                else{
                    if(menuItem.isEnabled())
                        resetMapMenuItem.setEnabled(resetMenuItem.isEnabled());
                    else
                        resetMapMenuItem.setEnabled(false);

                    menuItem.add(resetMapMenuItem);
                    if(nmsMenu != null)
                        nmsMenu.items.addElement(resetMapMenuItem);
                }
            }
        }
        return menuItem;
    }
    /**
     * Restores the default cursor on the frame kept by busyCursor; does nothing before a frame has
     * been found.
     */
    void closeWD(){
        if(frm != null)
            frm.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    public static boolean doesTheMapExist(String mapFile){
        if(mapNameVsLabel.containsKey(mapFile)){
            return true;
        }
        else
            return false;
    }

    public void openSubmap (String map_name){}

    /**
     * Gathers the map's properties, its criteria, and the view's zoom and window size, asks for
     * confirmation, and then sends a save request. The panel is found in mapAppletObjects under
     * the map name, with ".netmap" added if missing.
     */
    synchronized void save(){
        if(currentMapViewed == null)
            return;
        Properties prop = getProperties();
        DefaultMapModel dmodel = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed);
        MapApplet ma = null;
        String mapname = dmodel.getMapName();
        String mapFile_temp = null;
        if (mapname.indexOf(".netmap") != -1){
            mapFile_temp = mapname;
        }
        else{
            mapFile_temp = mapname + ".netmap";
        }
        // ma is the panel registered under that name; the zoom values come from its drawing area's
        // model.
        ma=(MapApplet)mapAppletObjects.get(mapFile_temp);
        Properties prop1 = dmodel.getMapCriteriaProperties();
        if ( prop1 != null){
            Enumeration names = prop1.keys();
            while( names.hasMoreElements() ) {
                String key = (String) names.nextElement();
                prop.put (key, prop1.getProperty(key));
            }
        }
        prop.put("zoomRatio",""+ma.emap.basicMap.model.zoomRatio);
        prop.put("zoomX",""+ma.emap.basicMap.model.zoomX);
        prop.put("zoomY",""+ma.emap.basicMap.model.zoomY);
        prop.put("windowWidth",""+ma.model.windowWidth);
        prop.put("windowHeight",""+ma.model.windowHeight);
        showWaitDialog();
        int result=JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Saving this Map will be reflected in other clients. Do you want to Proceed?"),NmsClientUtil.GetString("WARNING MESSAGE"),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE);
        // Answering No leaves the map unsaved.
        if (result == JOptionPane.YES_OPTION){
            com.adventnet.nms.util.NmsClientUtil.showStatusOnLabel(com.adventnet.nms.util.NmsClientUtil.GetString("Request is being processed"));
            mapClientInitializer.saveMap(currentMapViewed,prop);
        }


    }
    //TreeNodeCreation
    public void addToTree(String key){
        addToTree( key , "Maps" , null);
    }

    public void addToTree(String key,String parentKey){
        addToTree( key , parentKey , null);
    }
    public void addToTree(String key,String parentKey, String icon){
        addToTree( key , parentKey ,icon , false);
    }
    public void addToTree(String key,String parentKey, String icon,boolean tobeselected ){
        addToTree( key , parentKey ,icon , tobeselected , -1);
    }
    public void addToTree(String key,String parent, String iconFile,boolean toBeSet,int index){
        addToTree(key,parent,iconFile,toBeSet,index,null);
    }
    /**
     * Describes the new leaf in a property table: its key, optional icon, parent, index (-1 for
     * none), label and frame title, panel name and background colour. tobeselected and
     * ignoreValueChanged are added only when the node is to be selected.
     */
    public void addToTree(String key,String parent, String iconFile,boolean toBeSet,int index,String bgColor){
        Hashtable props = new Hashtable();
        Vector keys = new Vector();
        keys.addElement(key);
        props.put("newleafs",keys);
        if(iconFile != null){
            Vector icons = new Vector();
            icons.addElement(iconFile);
            props.put("newleafsIconFiles",icons);
        }

        props.put("panelkey",panelkey);
        props.put("parent", parent);
        if (toBeSet)  {
            props.put("tobeselected",key);
            props.put("ignoreValueChanged","false");
        }
        props.put("index", new Integer(index) );
        String label = getLabelForMap(key);
        if(label != null){
            Vector labels=new Vector();
            props.put("FRAME-TITLE",label);
            labels.addElement(label);
            props.put("newleafsName",labels);
        }
        String name=(String)getCurrentNodeProperties().get("PANEL-NAME");
        if(name!=null)props.put("PANEL-NAME",name);
        if(bgColor!=null)
            props.put("BACKGROUND-COLOR",bgColor);
        // event id for a new tree node
        Event evt = new Event(this, 585 ,props);
        NmsPanelEvent ne=new NmsPanelEvent(evt);
        // The first call starts CacheThread; until it has drained the queue, events wait in
        // eventsToBeFired.
        if(!cacheThreadStarted ){
            ( new CacheThread(this) ).start();
        }
        if(isTreeConstructed )
            fireNmsPanelEvent(ne);
        else
            eventsToBeFired.addElement(ne);

    }

    /**
     * Keeps the map's tree node in the user's tree that the FE gives at login, through the generic
     * session: 11 (ADD_PANEL) adds the node, with its properties and its parent's ID (parent), and
     * 13 (REMOVE_PANEL) removes it.
     */
    static void sendTreeNodeRequest(int request, String mapName, Properties node){
        try{
            // Message layout: the request code as an int, the map name as UTF, then, when a node
            // is given, the tag "PANEL", the length of the serialized properties as an int, and
            // their bytes.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeInt(request);
            dos.writeUTF(mapName);
            if(node != null){
                dos.writeUTF("PANEL");
                byte[] data = com.adventnet.nms.util.CommonUtil.serializeProperties(node);
                dos.writeInt(data.length);
                dos.write(data);
            }
            GenericSession.getInstance().send(bos.toByteArray());
        }
        catch(IOException e){
            // A failure is printed and nothing is retried.
            System.err.println(NmsClientUtil.GetString("Could not keep the map's node in the tree") + " : " + e);
        }
    }

    public void stop(){
        changeMenuBar = false;
    }
    /**
     * SHUT-DOWN resets the shared tables. The three dispose variants release this panel's
     * resources, except for the folder instance, which stays.
     */
    public void destroy(String closingType){
        if("SHUT-DOWN".equals(closingType)) {
            cleanupTheStaticVariables();
        } else if("DISPOSE_ON_CLOSE".equals(closingType) ||
                  "DISPOSE_AND_REMOVE_TREENODE_ON_CLOSE".equals(closingType) ||
                  "DISPOSE_AND_REMOVE_TREENODE_FROM_DB_ON_CLOSE".equals(closingType))
        {
            if(this == firstInstance ) {
                return;
            }
            if( mapsToBeRemembered != null )
                mapsToBeRemembered.removeElement(mapFile);
            removeReferences(); // remove references of all the objects referred by map instances.
        }
    }
    /**
     * In single-map mode every panel reports the key "MapApplet".
     */
    public String key(){
        if( !openMultipleMaps )
            panelkey="MapApplet";
        return panelkey;
    }
    /**
     * Replaces the shared tables with empty ones and lets the next init register a new folder
     * instance. System.gc only asks for a collection.
     */
    public void cleanupTheStaticVariables(){
        mapAppletObjects = new Hashtable();
        mapNameVsLabel = new Hashtable(25);
        mapNames = new Vector();
        NmsPanelEventListeners = new Vector(5);
        appletLoadingForFirstTime = true;
        System.gc();
    }
    /**
     * A listener that is already registered is ignored.
     */
    public synchronized void addNmsPanelEventListener(NmsPanelEventListener listener){
        if( !NmsPanelEventListeners.contains(listener ) )
            NmsPanelEventListeners.addElement(listener);

    }
    public synchronized void removeNmsPanelEventListener(NmsPanelEventListener listener){
        if( NmsPanelEventListeners.contains(listener ) )
            NmsPanelEventListeners.removeElement(listener);
    }

    /**
     * Copies the listener list under the lock and notifies outside it, so a listener may add or
     * remove listeners without disturbing the loop. Listeners are called in the order they
     * registered.
     */
    public void fireNmsPanelEvent(NmsPanelEvent evt){
        Vector temp;
        synchronized(this) {
            temp = (Vector)NmsPanelEventListeners.clone();
        }
        int  listnersCount = temp.size();
        for(int i=0;i<listnersCount;i++){
            NmsPanelEventListener li = (NmsPanelEventListener) temp.elementAt(i);
            li.handleNmsPanelEvent(evt);
        }
    }

    /**
     * Reads the panel's menu bar into menusVector, which createMenuBar and changeMenuBar build
     * from.
     */
    public void setPanelMenuBar(JMenuBar mbar){
        menuBar = mbar;
        int menuCount = menuBar.getMenuCount();
        String property = null;
        boolean obj_added = false;
        boolean map_added = false;
        int length;

        if( !firstTime )
            menusVector = new Vector();

        int i=0;
        for (; i < menuCount; i++) {
            JMenu menu = menuBar.getMenu(i);
            // On the first call the bar is taken as it is, and the placeholder menus switch on
            // object and map menu handling.
            if( firstTime ){
                if(menu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC"))) {
                    addObjectMenu = true;
                }
                else if(menu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC"))) {
                    addMapSpecificMenu = true;
                }
                menusVector.addElement(menu);
            }
            else{
                // On later calls the bar comes from changeMenuBar output. A menu named TYPE,key,
                // such as "OBJECT-SPECIFIC,router", is registered as router. The first menu of
                // each type is replaced by a fresh placeholder so the next rebuild can fill that
                // slot again.
                property = menu.getName();
                if( property != null && property.indexOf("SPECIFIC") != -1 ){
                    length = property.lastIndexOf(",");
                    String menukey = property.substring(length+1);
                    String type = property.substring(0 ,length);
                    menus.put(menukey,menu);
                    if(type.indexOf("OBJECT") != -1 && !obj_added){
                        obj_added = true;
                        menu = new JMenu( NmsClientUtil.GetString("OBJECT-SPECIFIC"));
                    }
                    else if(type.indexOf("MAP") != -1 && !map_added){
                        map_added = true;
                        menu = new JMenu( NmsClientUtil.GetString("MAP-SPECIFIC"));
                    }
                }
                menusVector.addElement(menu);
            }
        }

        if ( i == menuCount )
            firstTime = false;
    }

    /**
     * The folder instance in multi-map mode, or a panel showing "Maps", gets an empty bar; other
     * panels rebuild theirs.
     */
    public JMenuBar getPanelMenuBar(){
        if((this.equals(firstInstance) && openMultipleMaps) ||
                (currentMapViewed != null && currentMapViewed.equals("Maps"))){
            if(menuBar == null)
                menuBar = new JMenuBar();
        }else{
            createMenuBar();
        }
        return menuBar;
    }



    public void setProperties(Properties prop){
        setProperties(model,prop);
    }

    /**
     * A Type property names a panel to show, and setPanelProperties alone handles it. Otherwise
     * topology is stored first, because Properties have no order and currentTopology may fall back
     * to it; then each property is applied.
     */
    public void setProperties(DefaultMapModel dmodel,Properties prop){

        String temp;
        if( (temp=prop.getProperty("Type")) != null ){
            setPanelProperties(dmodel,temp);
            return;
        }
        boolean change = false;
        temp = prop.getProperty("topology");
        if ( temp != null && (!temp.trim().equals("")) && (!temp.trim().equals("null")))
            tempTopo = (String)prop.get("topology");


        Enumeration names = prop.propertyNames();
        while( names.hasMoreElements() ) {
            String key = (String) names.nextElement();
            String value = (String) prop.get(key);
            // A changed menuName rebuilds the menus once all properties are applied.
            if( key.equals("menuName") && !value.equals(dmodel.menuName) ){
                change = true;
            }
            setParameter(dmodel,key,value);
        }
        if( change ){
            updateMenuBar();
        }
        // Cleared so that setupMap does not reposition symbols because of this update alone.
        dmodel.repositionObjects = false;

    }
    public void busyCursor(){
        if( frm == null )
            frm = getFrame(this);
        if(frm != null)
            frm.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    public void normalCursor(){
        if( frm == null )
            frm = getFrame(this);
        if(frm != null)
            frm.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Walks up the parents to the nearest JFrame; returns null when there is none.
     */
    public JFrame getFrame( Component comp){
        if(comp instanceof JFrame){
            return (JFrame)comp;
        }
        Component parent = null;
        parent = comp.getParent();
        while( parent != null ){
            if( parent instanceof JFrame )
                return (JFrame) parent;
            parent = parent.getParent();
        }
        return null;
    }
    protected synchronized void setPanelProperties(String mapFile){
        setPanelProperties(model,mapFile);
    }
    /**
     * Opens the named map in this panel setup.
     */
    protected synchronized void setPanelProperties(DefaultMapModel dmodel,String mapFile){
        // "root" shows the folder model under "Maps", painted as having no map.
        if(mapFile.equals("root")){
            currentMapViewed = "Maps";

            if( !openMultipleMaps ) {
                emap.hideToolBar();
                if( MapClientInitializer.cacheMapTable != null)
                    if(MapClientInitializer.cacheMapTable.containsKey("Maps") ){
                        DefaultMapModel mod=(DefaultMapModel) MapClientInitializer.cacheMapTable.get("Maps");
                        emap.setModel((DefaultMapModel) MapClientInitializer.cacheMapTable.get("Maps") );

                    }
            }
            emap.setModel( (DefaultMapModel) MapClientInitializer.cacheMapTable.get("Maps") );
            emap.basicMap.paintNoMap = true;
            emap.basicMap.loadingMap = false;
            emap.basicMap.alterBuffer();
            emap.basicMap.repaint();
            NmsClientUtil.normalCursor(this);
            return;
        }

        emap.basicMap.paintNoMap = false;
        // In single-map mode, a map that already has its own frame is restored and raised instead
        // of reloaded.
        if( !openMultipleMaps ) {
            emap.showToolBar();
        }

        NmsClientUtil.busyCursor(this);
        String label = getLabelForMap(mapFile);
        if( !openMultipleMaps ){
            MapApplet maProps = (MapApplet) mapAppletObjects.get(mapFile);
            if(maProps != null ){
                JFrame applet = maProps.exFrame;
                if(applet != null) {
                    try{
                        applet.setState(JFrame.NORMAL);

                    }catch(Error err){ }

                    applet.show();
                    applet.toFront();
                    return;
                }
            }
            initMap(mapFile);
        }else if(mapAppletObjects.containsKey(mapFile)){
            MapApplet applet = getMapAppletForUpdate(mapFile);
            if( applet != null ){
                applet.mapFile = mapFile;
                applet.initMap();
            }
            checkOutMapsToBeRemembered(this.mapFile);

        }
        else{
            MapApplet applet = createMapAppletInstance(mapFile,label,doesTheMapExist(mapFile),true);
        }
        NmsClientUtil.normalCursor(this);
    }


 		
 	/**
 	 * All the actions from the user are listened to and propagated to the 
 	 * required handler.
 	 */
 			       			
	public void actionPerformed(ActionEvent ae)
    {
		// Commands are matched ignoring case, except the two alert commands, which must match
		// exactly.
		String action = ae.getActionCommand().trim();
		
		boolean isAddNewMap = action.equalsIgnoreCase("Add New Map");
		if(currentMapViewed != null && currentMapViewed.equals("Maps") && !isAddNewMap)
		{
			return;						//Only adding a new map is handled on the "Maps" node
		}
		// In multi-map mode the folder instance also accepts only Add New Map.
		if(this.equals(firstInstance) && !isAddNewMap && openMultipleMaps)
			return;
		NmsClientUtil.busyCursor(this);
        // Points the shared map client's app field at this panel before any request is made.
        MapClientInitializer.masclient.app = this; 
		if( action.trim().startsWith("INVOKE_CLASS:"))
		{
			invokeUserClass(action);
		}
		else if(action.equalsIgnoreCase("Help"))
		{
			NmsClientUtil.showHelpBasedOnKey("Map_Client_Features");
		}		
		else if(action.equalsIgnoreCase("Find"))
		{
			this.dummyMapMenuItem.runFunction(null,this,"search");
		}
		else if(action.equalsIgnoreCase("Cut"))
		{
			if(selectedSymbols.size() ==  0)
			{
			    NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
				NmsClientUtil.normalCursor(this);
				return;
			}
			DefaultMapModel m = null;
			if(currentMapViewed != null)
				m = (DefaultMapModel)(MapClientInitializer.cacheMapTable.get(currentMapViewed));
			// Cut deletes only the first selected symbol, and only on a map that is not anchored.
			if( m!=null && !m.getAnchored())
			{
				this.dummyMapMenuItem.runFunction((MapSymbolComponent)this.selectedSymbols.firstElement(),this,"delete");
			}				
			updateMenuBar();
		}
        	else if(action.equalsIgnoreCase("Save"))
		{
				NmsClientUtil.normalCursor(this);
				save();
				return;
		}
		else if(action.equalsIgnoreCase("Relayout Map"))
		{
			// Takes the viewed map's model, fetching it if needed, and lays it out again.
			NmsClientUtil.busyCursor(this);
			DefaultMapModel newModel = getMapModel(this.currentMapViewed);
			if(newModel == null)
			{
				NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No map Selected"));
				NmsClientUtil.normalCursor(this);
				return;
			}
			this.model = newModel;
			this.model.reLayoutMap();
		} 
		else if(action.equalsIgnoreCase("Managed Object Properties"))
		{
			displayMangedObjectProp();
			return;
		}
		else if(action.equalsIgnoreCase("List Events"))
		{
			NmsClientUtil.busyCursor(this);
			Vector selectedSymbols = getSelectedManagedObjectNames(NmsClientUtil.GetString("List Events"));
			if(selectedSymbols.removeElement("cancel"))
			{
				return;
			}
			// Names are joined as a>,<b, and showEvents wraps the result, so objects a and b give
			// the source <a>,<b>.
			String lable = "";
			String MoName = "";
			if(selectedSymbols == null || selectedSymbols.size() == 0 )
			{
		                NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
			}
			else if(selectedSymbols != null && selectedSymbols.size() > 0)
			{
				boolean	first = true;
				Enumeration e = selectedSymbols.elements();
				while(e.hasMoreElements() )
				{

					String mo = (String) e.nextElement();
					if(!first)
					{
						MoName = MoName + '>' + ',' +'<' + mo ;
					}
					if(first)
					{
						 MoName = mo;
						 first = false;
					}
				}	
				showEvents(MoName);
			}
			NmsClientUtil.normalCursor(this);

		}
		else if(action.equalsIgnoreCase("Update Status"))
		{
			updateStatus();
		}
		else if(action.equals("Clear Alerts") ||  action.equals("Delete Alerts"))
		{			
		    // Both alert commands are compared with exact case.
		    clearOrDeleteAlerts(action);
		}
		else if(action.equalsIgnoreCase("List Alerts"))
		{
			NmsClientUtil.busyCursor(this);
			Vector selectedSymbols = getSelectedManagedObjectNames(NmsClientUtil.GetString("ListAlerts"));
			if(selectedSymbols.removeElement("cancel"))
			{
				return;
			}

			
			String lable = "";
			String MoName = "";
			if(selectedSymbols == null || selectedSymbols.size() == 0 )
			{

		                NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
			}
			else if(selectedSymbols != null && selectedSymbols.size() > 0)
			{
				boolean	first = true;
				Enumeration e = selectedSymbols.elements();
				while(e.hasMoreElements() )
				{

					String mo = (String) e.nextElement();
					if(!first)
					{
						MoName = MoName + '>' + ',' +'<' + mo ;
					}
					if(first)
					{
						 MoName = mo;
						 first = false;
					}
				}	
				showAlerts(MoName);
			}
			NmsClientUtil.normalCursor(this);
		}
		
		else if(action.equalsIgnoreCase("Manage"))
		{
			manage_the_symbols();
			
		}
		else if(action.equalsIgnoreCase("UnManage"))
		{
			unmanage_the_symbols();
			
		}
		else if(action.equalsIgnoreCase("Stop Discovery"))
		{
			stopDiscovery();
		}
		else if(action.equalsIgnoreCase("Start Discovery"))
		{
			// If a single selected symbol is already being discovered, discovery is stopped before
			// it is started again.
			if(selectedSymbols.size() == 1)
			{
				MapSymbolComponent msc = (MapSymbolComponent)selectedSymbols.firstElement();
				String status = msc.getUserProperty("discover");
				if( status != null && status.equalsIgnoreCase("true"))
				{
					stopDiscovery();
				}
			}
			startDiscovery();
		}
	 	else if(action.equalsIgnoreCase("OK"))
		{
			// Handles the group size dialog. A number typed in replaces the current grouping: 0
			// only removes groups, and a negative number shows an error and keeps the dialog open.
			// When the radio button is selected, the typed text is also sent to be saved for the
			// user.
			JDialog jd = (JDialog)((JButton)ae.getSource()).getTopLevelAncestor();
			try
			{
				JRadioButton rb = (JRadioButton)com.adventnet.nms.mapui.MapClientUtil.getComponent(jd,"JRadioButton");
				JTextComponent tc = (JTextField)com.adventnet.nms.mapui.MapClientUtil.getComponent(jd,"JTextField");
				if(tc.getText().trim().length() > 0)
				{
					int size = Integer.parseInt(tc.getText().trim());
					disableGrouping();
					if(size > 0)
					{
						((DefaultMapModel)(MapClientInitializer.cacheMapTable.get(currentMapViewed))).noOfSymbolsInEachGroup = size;
						reassignGroups(size);
					}
					else if(size != 0)
					{
						NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Enter valid value"));
					}
					if( size >= 0)
						jd.dispose();
				}
				if(rb.isSelected())
				{
					MapClientInitializer.masclient.sendSaveRequestForGroupSize(NmsClientUtil.getUserName(),this.model.name,tc.getText().trim());
				}
			}
			catch(NumberFormatException e)
			{
				System.err.println(NmsClientUtil.GetString("Exception occurred while setting GroupSize : ")+e);
			    NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("Enter valid value"));
			}

		}
		else if(action.equalsIgnoreCase("Cancel")) 
		{
			JDialog jd = (JDialog)((JButton)ae.getSource()).getTopLevelAncestor(); 
			jd.dispose();
		}
		else if(action.equalsIgnoreCase("Add New Map"))
		{
			// The form is created for the folder instance when it exists, with the viewed map as
			// the default parent.
			if(firstInstance != null)
				new AddMap(firstInstance,this.currentMapViewed);
			else
				new AddMap(this,this.currentMapViewed);
		}
		else if(action.equalsIgnoreCase("Delete Map"))
		{
			DefaultMapModel m =null;
			if(currentMapViewed!=null)
				m = (DefaultMapModel)(MapClientInitializer.cacheMapTable.get(currentMapViewed));
			if(m == null)
			{
				NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No map Selected"));
			}
			else
			{
				Object[] options = { NmsClientUtil.GetString("OK"), NmsClientUtil.GetString("Cancel") };

				getLabelForMap(this.currentMapViewed);
				String message = NmsClientUtil.GetString("Are you sure you want to delete the map:")+ this.model.mapTitle + " ?";
				NmsClientUtil.normalCursor(this);
				// After confirmation the map is deleted on the server, and request 13 is sent for
				// its tree node.
				if(JOptionPane.showConfirmDialog(this,message,NmsClientUtil.GetString("Confirmation Message"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				{
					setCursor(NmsClientUtil.wait_cursor);
					mapClientInitializer.deleteMap(this.currentMapViewed);
					sendTreeNodeRequest(13, this.currentMapViewed, null);
				}
			}
		}
		else if(action.equalsIgnoreCase("Refresh"))
		{
			NmsClientUtil.busyCursor(this);
			refresh();
		}
		else if(action.equalsIgnoreCase("SelectAll"))
		{
		    // The model is given this panel's selection Vector before all its objects are
		    // selected, so the panel sees the same selection.
		    this.model.selectedSymbols = selectedSymbols;
		    this.model.setSelectedSymbols( this.model.getMapObjects(true,true,true));
		    updateMenuBar();
		    emap.basicMap.alterBuffer();
		}
		else if (ae.getSource() instanceof ToolBarButton) 
		{
		    // Toolbar buttons carry their own action type and value, and run them against the
		    // single selected symbol or null.
		    ToolBarButton tbb = (ToolBarButton) ae.getSource();
		    String atype = tbb.getActionType();
		    String aval  = tbb.getActionValue();
		    if(atype != null && aval != null)
		    {
			MapSymbolComponent msc = null;
			if(selectedSymbols != null && selectedSymbols.size() == 1)
			    msc =  (MapSymbolComponent) selectedSymbols.elementAt(0);
			dummyMapMenuItem.action(msc,atype.trim(),aval.trim());
		    }
		}
		else
		{
			// Commands not recognized here go to the base panel.
			super.actionPerformed(ae);
		}
		// Refresh leaves the busy cursor on; changeModel resets it when the type 1 model event for
		// that map arrives.
		if(!action.equalsIgnoreCase("Refresh"))
			NmsClientUtil.normalCursor(this);
    }


    private void clearOrDeleteAlerts(String action)
    {
        Vector selectedSymbols = getSelectedManagedObjectNames(NmsClientUtil.GetString("Clear or Delete Alerts"));
        if(selectedSymbols.removeElement("cancel"))
        {
            return;
        }
            
        Properties symbolProps_[] = null;
        
        // symbolProps_ lines up with the names by index because getSelectedManagedObjectNames
        // fills both lists together.
        if( this.symbolsWhenGettingTheMoName != null)
        {
            symbolProps_ = new Properties[symbolsWhenGettingTheMoName.size()];
            for(int i=0; i<this.symbolsWhenGettingTheMoName.size(); i++)
            {
                symbolProps_[i] = ((MapSymbolComponent)this.symbolsWhenGettingTheMoName.elementAt(i)).getProperties();
            }
        }
        
        if (selectedSymbols != null
            && selectedSymbols.size() != 0)
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try
            {
                // Message layout: the operation code, the count, then one UTF key per object. The
                // key is the name, followed by a tab and the owner name when the component has
                // one.
                if(action.equals("Clear Alerts"))
                {
                    dos.writeInt(AlertConstants.ALS_CLEAR_FOR_MO);
                }
                else if(action.equals("Delete Alerts"))
                {
                    dos.writeInt(AlertConstants.ALS_DELETE_FOR_MO);
                }
                dos.writeInt(selectedSymbols.size());
                for (int i = 0; i < selectedSymbols.size(); i++)
                {
                    String key = null;
                    if(symbolProps_[i].getProperty("ownerName") != null && 
                       !(symbolProps_[i].getProperty("ownerName").equals("")))
                    {
                        key = selectedSymbols.elementAt(i).toString()+"\t"+symbolProps_[i].getProperty("ownerName");
                    }
                    else
                    {
                        key = (String) selectedSymbols.elementAt(i);    
                    }
                    dos.writeUTF(key);
                }
                // Cleared once used, so a later request builds a fresh pairing.
                this.symbolsWhenGettingTheMoName = null;
                dos.flush();

                byte[] command = bos.toByteArray();
                bos.reset();
                bos.close();
                dos.close();
                AlertClientSession.getInstance(false).send(command);

            }
            catch (Exception e)
            {                
                NmsClientUtil.err(NmsClientUtil.getFrame(applet),
                                 NmsClientUtil.GetString("Communication error with Alert Server:")+e);
            }
            finally
            {
                try
                {
                    bos.reset();
                    bos.close();
                    dos.close();
                }
                catch (IOException ioe)
                {
                    NmsClientUtil.err(NmsClientUtil.GetString("Error in resetting IO streams:")+ioe);
                }
            }
        }
        else
        {
            NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
        }  	
    }

  	/**
 	 * Helper function the invoke a user class from the applet.
    */
  	public void invokeUserClass(String userclassstr)
  	{
		NmsClientUtil.busyCursor(this);
		// The command has the form INVOKE_CLASS:<class>?<params>. Splitting on ':', ',' and '?'
		// makes the second token the class. Dropping the 13 characters of "INVOKE_CLASS:" leaves
		// the text that is parsed for parameters.
		StringTokenizer st  = new StringTokenizer(userclassstr,":,?");

		String userclass = st.nextToken();
		userclass = st.nextToken();
		Vector sym = getSelectedSymbols();
		Properties[] callbackMOProps = null;
		String parameterString = userclassstr.trim().substring(13);
		if(sym != null && sym.size() > 0)
		{
			// Each selected symbol gets one parameter set, built from its properties with its
			// managed object's properties attached under MANAGED_OBJECT_PROPERTIES. An empty
			// result falls back to the symbol's properties.
			callbackMOProps = new Properties[sym.size()];
		
			Hashtable allMOProps = getSelectedManagedObjectProperties();

			for( int i=0; i< sym.size();i++)
			{
				MapSymbolComponent s=(MapSymbolComponent)sym.elementAt(i);
				Properties p = s.getProperties();

		
				String moname = p.getProperty("objName");  //Name of the managed object
				if( allMOProps != null && moname != null && !moname.trim().equals("") && !moname.trim().equals("null"))
				{
					Properties moProps = (Properties) allMOProps.get(moname);
					if( moProps != null)
					{
						p.put("MANAGED_OBJECT_PROPERTIES",moProps);
					}
				}
				callbackMOProps[i] =  MapMenuItem.getParameters(dummyMapMenuItem.parseVal(p, parameterString, "INVOKE_CLASS"));
				if(callbackMOProps[i] == null || callbackMOProps[i].size() == 0)
					callbackMOProps[i] = s.getProperties();

			}
		}
		else
		{
			// With nothing selected, parameters come from the text after '?', if there is one;
			// otherwise the single entry stays null.
			callbackMOProps = new Properties[1];
			if(userclassstr.indexOf("?") > 0)
			{
				callbackMOProps[0] = ConsumeKnownEvents.getParameters(userclassstr);
			}
		}

		try
		{
			Class cls = null;
			cls = Class.forName(userclass.trim());
			// Only classes implementing CustomClassInterface receive the parameters; any other
			// class is just instantiated.
			Object obj = cls.newInstance();
			if(obj instanceof CustomClassInterface)
			{
				CustomClassInterface int1 = (CustomClassInterface)obj;
				int1.setProperties(callbackMOProps);
			}
			NmsClientUtil.normalCursor(this);
		}
		catch(Exception ne)
		{
			NmsClientUtil.showError(NmsClientUtil.GetString("Invoking user class failed :")+" "+ ne );
		}
	

	
	}

	/**
	 * Gets the managed object properties of all selected symbols,
	 * the first selected symbol included.
	 */
  	Properties getSelectedManagedObjectProperties()
  	{
		return getSelectedManagedObjectProperties(true);
  	}

	/**
	 * Gets properties of all selected symbols, it also includes the first 
	 * selected symbol if the includeFirst is true;
	 */

    	Properties getSelectedManagedObjectProperties(boolean includeFirst)
    	{	
    		// Asks the map client for the properties of the selected objects, skipping blank and
    		// "null" names, and stores each answer under its name property. Returns null when no
    		// names remain, or when includeFirst is false and only one name was selected.
    		Vector allNames = getSelectedManagedObjectNames();
   		
    		Vector toConsiderName = new Vector();
    		if(allNames == null || allNames.size() == 0)
    			 return null;
    		
    		if(!includeFirst && allNames.size() == 1)
    			return null;

    		String lable = "";
    		if(includeFirst)
    		{
    	 		String temp = (String) allNames.elementAt(0);
    			if(!(temp == null || temp.trim().equals("") || temp.trim().equals("null")) )
     	  			toConsiderName.addElement(temp);
    		}
    	
    		for(int i=1; i<allNames.size();i++)
   	 	{
     			   String temp = (String) allNames.elementAt(i);
    			   if(!(temp == null || temp.trim().equals("") || temp.trim().equals("null")) )			   
           			toConsiderName.addElement(temp);
    		}
		if(toConsiderName.size() == 0)
			return null;
    		
		Vector tempProps  = MapClientInitializer.masclient.getSyncProperty(toConsiderName);
		Properties allProps = null;
		if(tempProps != null && tempProps.size() > 0)
		{
			allProps = new Properties();
			Properties tem = null;
			for(int i=0 ; i<tempProps.size();i++)
			{
				tem = (Properties)tempProps.elementAt(i);
				if(tem != null)
				{
					allProps.put(tem.getProperty("name"),tem);
				}
			}
		}
		return allProps;
    	}

	/**
	 * Hands over to the panel registered for the map, passing that panel's tree flag; nothing
	 * happens when there is no panel.
	 */
	void deleteMap(String maptodelete)
	{
		MapApplet na=  (MapApplet)mapAppletObjects.get(maptodelete);

		if(na != null)
		{
			na.deleteMap(maptodelete, na.isMapPresentOnTree);
		}
		return;
	}

	/**
	 * Closes the panel of an already opened map.
	 */

	void deleteMap(String maptodelete,boolean isOnTheTree)
	{
			// Removes the map from the recent list and from the pending submap list, then fires
			// event 591 with DISPOSE_ON_CLOSE for its panel.
			MapApplet na; 
			if(maptodelete == null)
				return;
			na = (MapApplet)mapAppletObjects.get(maptodelete);	
                	if(na != null)
			{
			   	if(mapsToBeRemembered != null)
		    	     	  mapsToBeRemembered.removeElement(maptodelete);
                        	checkOpenSubMapSWBuffAndDelFromBuffer(maptodelete,true);
                        	Properties p = new Properties();
                        	p.put("PANEL_NAME",maptodelete);
                        	p.put("DEFAULT-CLOSE-OPERATION","DISPOSE_ON_CLOSE");

				// 591 is the close panel event id
				Event e1 = new Event(this,591,p);
	       			fireNmsPanelEvent(new NmsPanelEvent(e1));						
			}
			return;
    	}

	/**
	 * Gets the MO names of the selected symbols.
	 */

    	Vector getSelectedManagedObjectNames()
    	{
    		// The "other" choice never asks about groups, so members and links of selected groups
    		// are returned and the group's own name is not.
    		return getSelectedManagedObjectNames("other");
    	}
  
  //Return Names only - MIB Names not returned.
Vector getSelectedManagedObjectNames(String un)
  {

  // Collects the object names of the selection, expanding groups as the user chooses.
  // symbolsWhenGettingTheMoName is filled in the same order. Returns a list holding only "cancel"
  // when the user aborts.
  Vector v = new Vector();
  String groupChoice = "membersOnly";

  symbolsWhenGettingTheMoName = new Vector();
  boolean groupExists = false;
  /*
   * If a named group is among the selected symbols and the choice is not
   * "other", ask the user how to treat the group.
   */
  if (un != null && un.trim().equals("other") == false)
  {
	// The question is asked only when a selected group has a name other than "null".
	for ( int groupChk = 0; groupChk < selectedSymbols.size(); groupChk++ )
    {
	  MapSymbolComponent selSymbol = (MapSymbolComponent) selectedSymbols.elementAt(groupChk);
	  if (selSymbol instanceof MapGroupComponent)
	  {
		 MapGroupComponent group = (MapGroupComponent)selSymbol;
		 String moName = group.getObjName();
		 if ((moName != null) && (!moName.trim().equals("null")) && (!moName.trim().equals("null")))
		 {
          	   groupExists = true;
          	   break;
         	 }
    	    }
     }
 }
  if (groupExists == true)
  {
    groupChoice = confirmMOOperationsOnGroups(un);
  }
  /*
   * A missing or "cancel" choice aborts the operation.
   */
  if ((groupChoice == null) || ((groupChoice != null) && groupChoice.trim().equals("cancel")))
  {
    v.addElement("cancel");
    return v;
  }
  else
  {
    String ret = new String();
    for (int i = 0; i < selectedSymbols.size(); i++)
    {
      Object component = selectedSymbols.elementAt(i);
      if (component instanceof MapGroupComponent)
      {
        MapGroupComponent group = (MapGroupComponent)component;
        // "default" takes the group's own name as well as its members and links; "groupOnly" takes
        // only the group name; "membersOnly" takes only the members and links.
        if (groupChoice.trim().equals("default") ||
            groupChoice.trim().equals("groupOnly"))
        {
          String moName = group.getObjName();
          if (moName != null && !moName.trim().equals("null") && !moName.trim().equals("null"))
          {
            v.addElement(moName);
            symbolsWhenGettingTheMoName.addElement(group);
          }
        }
        if (groupChoice.trim().equals("default") ||
            groupChoice.trim().equals("membersOnly"))
        {
          //must enumerate through each member of this group and add those
          //names also.
          for (int j = 0; j < group.getSymbolCount(); j++)
          {
            MapSymbolComponent sym = group.getSymbol(j);
            String moName = group.getSymbol(j).getObjName();
            if (moName != null)
            {
              v.addElement(moName);
              symbolsWhenGettingTheMoName.addElement(sym);
            }
          }
          //After the symbols, the links of the group are added
          for (int k = 0; k < group.getLinkCount(); k++)
          {
            MapLinkComponent link = group.getLink(k);
            String linkName = group.getLink(k).getObjName();
            if (linkName != null)
            {
              v.addElement(linkName);
              symbolsWhenGettingTheMoName.addElement(link);
            }
          }
        }
      }
      else
      {
        MapSymbolComponent sym = (MapSymbolComponent)component;
        String moName = ((MapSymbolComponent)component).getObjName();
        if (moName != null)
        {
          v.addElement(moName);
          symbolsWhenGettingTheMoName.addElement(sym);
        }
      }
    }
  }

 return v;
  }
  /**
   * Fires event 583 with EventBrowser as PANEL_NAME and the wrapped object list as source;
   * showAlerts does the same for AlertApplet.
   */
  void showEvents(String mainPanelTitle)
  {

  Hashtable eventProperty = new Properties();
  eventProperty.put ("PANEL_NAME","EventBrowser");
  eventProperty.put ("source","<" + mainPanelTitle + ">");
  eventProperty.put ("tobeselected", "Events");

  Event openWindowEvent = new Event(this, 583,  eventProperty);
  fireNmsPanelEvent(new NmsPanelEvent (openWindowEvent));
  }

  void showAlerts(String mainPanelTitle)
  {
  Hashtable eventProperty = new Properties();
  eventProperty.put ("PANEL_NAME","AlertApplet");
  eventProperty.put ("source","<" + mainPanelTitle + ">");
  eventProperty.put ("tobeselected", "Alerts");

  Event openWindowEvent = new Event(this, 583,  eventProperty);
  fireNmsPanelEvent(new NmsPanelEvent (openWindowEvent));
  } 

  Vector getSelectedSymbols()
  {
  return selectedSymbols;
  }

  void clearAllSelectedSymbols()
  {
  for (int i = 0;i< selectedSymbols.size();i++)
  {
  ((MapSymbolComponent)selectedSymbols.elementAt(i)).setSelected(false);
  }
  selectedSymbols.removeAllElements();
  }

  int getNumOfSelectedSymbols()
  {
  return selectedSymbols.size();
  }

  /**
   * Selecting a symbol twice keeps one entry, but setSelected(true) is called each time.
   */
  void addSelectedSymbol(MapSymbolComponent symbol)
  {
  if (symbol != null)
  {
  symbol.setSelected(true);
  if (!selectedSymbols.contains(symbol))
  selectedSymbols.addElement(symbol);
  }
  }

  /**
   * Also removes the symbol from containSymbols.
   */
  void deSelectSelectedSymbol(MapSymbolComponent symbol)
  {
  if (symbol != null)
  {
  symbol.setSelected(false);
  selectedSymbols.removeElement(symbol);
  containSymbols.removeElement(symbol);
  }
  }

  String getCurrentMapViewed()
  {
  return currentMapViewed;
  }

  /**
   * A MANAGED-OBJECT-FORM node property other than default names a DataFormCustomizer class that
   * shows the properties. Otherwise the built-in list dialog is used. A class that is not a
   * DataFormCustomizer shows nothing.
   */
  void showManagedObjectProperties(Properties props)
  {
  String formName = (String)getCurrentNodeProperties().get("MANAGED-OBJECT-FORM");
  if (formName != null && !formName.trim().equalsIgnoreCase("default"))
  {
  try
  {
  Class prop = Class.forName(formName, true, this.getClass().getClassLoader());
  Object instance = prop.newInstance();
  if (instance instanceof DataFormCustomizer)
  {
  NmsClientUtil.invokeDataFormCustomizer("MANAGED-OBJECT-FORM", formName, this, MapClientUtil.createFormObjects(props, "MANAGEDOBJECTPROPERTIES"), this, true);
  }
  }
  catch (Exception e)
  {
  e.printStackTrace();
  NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up managed object properties form.") + "\n" + NmsClientUtil.GetString("Please refer the logs for more details."));
  }
  }
  else
  {
  new ListObjectProp(this).showDetails(props);
  }
  NmsClientUtil.normalCursor(this);
  }

  /**
   * When a customizer form is submitted, its fields are converted back into properties and sent as
   * managed object changes.
   */
  public void propertyChange(PropertyChangeEvent evt)
  {
  if ((evt.getSource()) != null)
  {
  DataFormCustomizer dfc = (DataFormCustomizer)evt.getSource();
  Vector v = dfc.getFormProperties();
  if (v == null)
  {
  System.out.println(NmsClientUtil.GetString("Problem in getting form properties"));
  return;
  }
  Properties props = MapClientUtil.convertFormObjectHash(v);
  mapClientInitializer.setManagedObjectProperties(props);
  }
  }
  //FOR GROUPS

  void openGroup(MapGroupComponent group)
  {
  //first get the reference.
  //set the currently open groups in this reference.
  //later reset it back to the basicMap.
  model.setCurrentGroup(group);
  // Expanding a group makes it the only open group and switches the view to expanded. The cached
  // model is given the same fields.
  model.currentlyOpenGroupSymbols.removeAllElements();
  model.currentlyOpenGroupSymbols.addElement(group);
  model.currentlyOpenGroupLinkSymbols.removeAllElements();

  model.setCurrentView(MapConstants.EXPANDED_VIEW);
  DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
  dmm.currentGroup = model.getCurrentGroup();
  dmm.currentView = model.getCurrentView();
  dmm.currentlyOpenGroupSymbols = model.currentlyOpenGroupSymbols;
  dmm.currentlyOpenGroupLinkSymbols = model.currentlyOpenGroupLinkSymbols;
  // At zoom 1 the map size is reset to the window size before the layout runs.
  if (model.zoomRatio == 1)
  {
  model.setWidth(model.getWindowWidth());
  model.setHeight(model.getWindowHeight());
  }

  //ungroup this group temporarily.
  //i.e. for this iteration turn off anchoring.
  Vector groups = new Vector();
  // Unanchoring the group's symbols lets the layout below move them.
  groups.add(group);
  unanchorGroupedSymbols(groups);

  model.layoutMap();
  clearAllSelectedSymbols();
  updateMenuBar();
  emap.basicMap.alterBuffer();
  }
  //UNANCHOR THE GROUPED SYMBOLS TEMPORARILY

  protected void unanchorGroupedSymbols(Vector groups)
  {
  // Unanchors every symbol of each group so that the next layout may move them.
  if (groups == null)
  return; //nothing to do
  int sz = groups.size();
  for (int i = 0; i < sz; i++)
  {
  Vector symbols = ((MapGroupComponent)groups.elementAt(i)).getSymbols();
  int sz1 = symbols.size();
  for (int j = 0; j < sz1; j++)
  ((MapSymbolComponent)symbols.elementAt(j)).setAnchored(false);
  }
  }
  /**
   * Clears the group name on the group's symbols and links and removes the group. The view becomes
   * DEFAULT_VIEW when no groups remain, and MIXED_VIEW otherwise.
   */
  void unGroup(MapGroupComponent group)
  {
  if (group == null)
  return; //nothing to do

  for (int i = 0; i < group.getSymbolCount(); i++)
  {
  group.getSymbol(i).setGroupName("");
  group.getSymbol(i).setAnchored(false);
  }
  for (int i = 0; i < group.getLinkCount(); i++)
  group.getLink(i).setGroupName("");

  model.groups.removeElement(group);
  if(model.groups.size() == 0)
  model.setCurrentView(MapConstants.DEFAULT_VIEW);
  else
  model.setCurrentView(MapConstants.MIXED_VIEW);

  DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
  dmm.currentView = model.getCurrentView();
  dmm.groups = model.groups;
  clearAllSelectedSymbols();
  updateMenuBar();
  model.layoutMap();
  emap.basicMap.alterBuffer();
  }
  /**
   * Splits the symbols into groups of the given size, in order. With 5 symbols and a size of 2,
   * the groups are [s1,s2], [s3,s4] and [s5]. A size of at least the symbol count puts every
   * symbol and link into one group, which becomes the current group.
   */
  public void reassignGroups(int noOfSymbolsInEachGroup)
  {
  model.deleteAllGroups();//first remove any existing groups
  model.setNoOfSymbolsInEachGroup(noOfSymbolsInEachGroup);
  if(model.getNoOfSymbolsInEachGroup() >= model.symbols.size())
  {
  MapGroupComponent grp = new MapGroupComponent();
  model.addGroup(grp);
  model.setCurrentView(MapConstants.GROUP_VIEW);//We are installing groups for the 1st time so set the currentView to GROUP_VIEW
  model.setCurrentGroup(grp); //set this group as the current group to be seen.
  for(int i=0; i<model.symbols.size(); i++)
  {
  MapSymbolComponent curSymbol = (MapSymbolComponent)model.symbols.elementAt(i);
  grp.addSymbol(curSymbol);
  }
  for(int i=0; i<model.links.size(); i++)
  {
  MapLinkComponent curLink = (MapLinkComponent)model.links.elementAt(i);
  grp.addLink(curLink);
  }
  }//end of if
  else
  {
  // Groups fill in symbol order; a new group starts when the current one reaches the size.
  MapGroupComponent grp = new MapGroupComponent();
  model.addGroup(grp);
  model.setCurrentView(MapConstants.GROUP_VIEW);//We are installing groups for the 1st time so set the currentView to GROUP_VIEW
  for(int i=0; i<model.symbols.size(); i++)
  {
  MapSymbolComponent curSymbol = (MapSymbolComponent)model.symbols.elementAt(i);
  if(grp.getSymbolCount() < model.getNoOfSymbolsInEachGroup())
  grp.addSymbol(curSymbol);
  else //new grp needed
  {
  grp = new MapGroupComponent();
  model.addGroup(grp);
  grp.addSymbol(curSymbol);
  }
  }//end of for
  // A link stays out of all groups when its source is unknown or its two ends are in different
  // groups. Otherwise it joins the group named by its source symbol.
  for(int i=0; i<model.links.size(); i++)
  {
  MapLinkComponent curLink = (MapLinkComponent)model.links.elementAt(i);
  //find the src for this link.
  MapSymbolComponent src = model.getSymbolByName(curLink.getSource());
  MapSymbolComponent dest = model.getSymbolByName(curLink.getDest());
  if(src == null)
  continue;
  if(src != null && dest != null)
  {
  if(!src.getGroupName().equals(dest.getGroupName())) //link spans two groups
  continue;
  }

  MapGroupComponent grpHoldingThisLink = (MapGroupComponent)model.getGroupByName(src.getGroupName());
  if(grpHoldingThisLink != null)
  grpHoldingThisLink.addLink(curLink);
  }//end of for
  }//end of else

  DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
  dmm.groups = model.groups;
  dmm.links = model.links;
  dmm.currentView = model.getCurrentView();
  dmm.currentGroup = model.getCurrentGroup();

  model.layoutMap();
  emap.basicMap.alterBuffer();
  }
  public void editToolTipText(String tmp)
  {
  BasicMap.setToolTipProperty(tmp);
  }
  /**
   * Removes all groups, gives every symbol and link the group name "null" and unanchors the
   * symbols, then lays out again and clears the selection.
   */
  public void disableGrouping()
  {
  model.deleteAllGroups();//first remove any existing groups
  model.setCurrentView(MapConstants.DEFAULT_VIEW);//Since grouping is now disabled, but the background is still acp, to accomodate the grouping stuffs we set the currentView as DEFAULT_VIEW
  model.setNoOfSymbolsInEachGroup(0); //set this as zero so tht menuBar doesnt display this item as checked.
  DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(currentMapViewed);
  dmm.currentView = model.getCurrentView();
  dmm.noOfSymbolsInEachGroup = model.getNoOfSymbolsInEachGroup();
  dmm.groups = model.groups;
  dmm.currentGroup = model.currentGroup;
  dmm.currentlyOpenGroupSymbols = model.currentlyOpenGroupSymbols;
  dmm.currentlyOpenGroupLinkSymbols = model.currentlyOpenGroupLinkSymbols;
  for(int i=0; i<model.symbols.size(); i++)
  {
  ((MapSymbolComponent)model.symbols.elementAt(i)).setGroupName("null");
  ((MapSymbolComponent)model.symbols.elementAt(i)).setAnchored(false);
  }
  for(int i=0; i<model.links.size(); i++)
  {
  ((MapLinkComponent)model.links.elementAt(i)).setGroupName("null");
  }
  model.layoutMap();
  clearAllSelectedSymbols();
  updateMenuBar();
  emap.basicMap.alterBuffer();
  }
  /**
  * Rebuilds the menu list of this panel, filling in the object specific
  * and map specific menus, and fires an event to install it.
  */
  protected void changeMenuBar(JMenu[] objSpecificMenu)
  {
  // Without placeholders the panel has no selection-dependent menus to insert.
  if (!addObjectMenu && !addMapSpecificMenu)
  return;

  Vector menus = new Vector();
  // In the console frame, the main panel's leading and trailing menus go around the panel's own
  // menus.
  int menuLen = NmsClientUtil.getMainPanel().returnmenusFromBegining().size();
  int fixedMenus = 0;
  JMenuBar mainMenu = null;
  JFrame jf = getFrame(MapApplet.this);

  if (jf != null)
  {
  mainMenu = jf.getJMenuBar();
  }

  if (mainMenu != null)
  {
  fixedMenus = mainMenu.getMenuCount();
  }
  AbstractButton curItem = null;
  
  //Console
  if (NmsClientUtil.getFrame(MapApplet.this) instanceof NmsMainFrame)
  {
  for (int i = 0; i < menuLen; i++)
  menus.addElement((JMenu)NmsClientUtil.getMainPanel().returnmenusFromBegining().elementAt(i));
  }
  //Iterate through all menus; the ones that are not object or map
  //specific are added as they are, the specific ones are replaced by their items.
  saveMenuUpdated = false;
  for (int i = 0; i < menusVector.size(); i++)
  {
  JMenu curMenu = (JMenu)menusVector.elementAt(i);
  if (!curMenu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")) && !curMenu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC")))
  {
  // The save item is updated in the first menu that holds one.
  if (!saveMenuUpdated)
  saveMenuUpdated = updateSaveMenu(curMenu);
  menus.addElement(curMenu);
  }
  else
  {
  //update the object specific Menu with items.
  if (addObjectMenu)
  {
  if (curMenu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")))
  {
  for(int j=0; j<objSpecificMenu.length; j++) 
  {
  // With nothing selected, object menus are shown disabled rather than removed.
  if(selectedSymbols.size() == 0)
  {
  objSpecificMenu[j].setPopupMenuVisible(false);
  objSpecificMenu[j].setEnabled(false);
  }
  curItem = objSpecificMenu[j];
  if ( (curItem != null) && (curItem.getText() != null) && (curItem.getText().trim().length() > 0))
  menus.addElement(curItem);
  }//end of for loop. 
  }
  }
  if (addMapSpecificMenu)
  {
  if (curMenu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC")))
  {
  JMenu[] mapSpecificMenu = updateMapSpecificMenu();
  if (mapSpecificMenu != null)
  {
  for(int i1=0; i1<mapSpecificMenu.length; i1++)
  {
  curItem = mapSpecificMenu[i1];
  if ( (curItem != null) && (curItem.getText() != null) && (curItem.getText().trim().length() > 0))
  menus.addElement(curItem);
  }//end of for loop. 
  }
  }
  }
  }//end of else
  } //end of for loop
  
  //Console
  if (NmsClientUtil.getFrame(MapApplet.this) instanceof NmsMainFrame)
  {
  int endMenuLen = NmsClientUtil.getMainPanel().returnmenusFromEnd().size();
  for (int i = 0; i < endMenuLen; i++)
  menus.addElement((JMenu)NmsClientUtil.getMainPanel().returnmenusFromEnd().elementAt(i));
  }
  Hashtable mapEvent = new Hashtable();
  mapEvent.put("menus", menus);
  mapEvent.put("panelkey", mapFile);
  // Event 100 carries the full menu list, with this panel's mapFile as the panel key.
  Event e = new Event(this, 100, mapEvent);
  fireNmsPanelEvent( (new NmsPanelEvent(e))); 
  }
  
  /**
   * Enables saving only at zoom ratio 1. Above 1, the save item and the toolbar button are
   * disabled and given the disabled tooltip. The scan is skipped, returning true, when nothing
   * changed: the zoom ratio is the same, or both the old and new ratios are above 1. Returns true
   * when the menu holds a save item.
   */
  private boolean updateSaveMenu(JMenu mapMenu)
  {
  JMenuItem saveMenuItem = null;
  ToolBar tb = null;
  JButton saveButton = null;
  if (mapChanged)
  mapChanged = false;
  else
  {
  if (model.oldZoomRatio == model.zoomRatio || ((model.oldZoomRatio > 1) && (model.zoomRatio > 1)))
  return true;
  }
  String disabledTooltip = NmsClientUtil.GetString("map.toolbar.disabledtooltip");
  
  for (int i = 0; i < mapMenu.getItemCount(); i++)
  {
  if ((saveMenuItem = mapMenu.getItem(i)) != null)
  {
  if (saveMenuItem.getActionCommand().equalsIgnoreCase("save"))
  {
  tb = (ToolBar)NmsClientUtil.getMainPanel().getPanelkeyVsToolbars().get("MapApplet");
  if (tb != null)
  saveButton = (JButton)tb.getButtons().get("save");
  if (model.zoomRatio > 1)
  {
  saveMenuItem.setEnabled(false);
  if (saveButton != null)
  {
  // The enabled tooltip is captured once, before it is first replaced.
  if (mapToolbarEnabledTooltip.equals(""))
  {
  mapToolbarEnabledTooltip = saveButton.getToolTipText();
  }
  saveButton.setEnabled(false);
  saveButton.setToolTipText(disabledTooltip);
  }
  }
  else if (model.zoomRatio == 1)
  {
  saveMenuItem.setEnabled(true);
  if (saveButton != null)
  {
  saveButton.setEnabled(true);
  if (mapToolbarEnabledTooltip.equals(""))
  {
  mapToolbarEnabledTooltip = saveButton.getToolTipText();
  }
  else
  saveButton.setToolTipText(mapToolbarEnabledTooltip);
  }
  }
  return true;
  }
  }
  }
  return false;
  }
  
  /**
   * Asks the server for the current model only when connected; otherwise nothing happens.
   */
  private void refresh()
  {
  if (mapClientInitializer.connected)
  {
  NmsClientUtil.busyCursor(MapApplet.this);
  mapClientInitializer.refreshMap(model.name);
  }
  }
  
  /**
   * Opens a submap in a panel hosted by the main frame.
   */
  void openSubMapInSameWindow(String mapName)
  {
  boolean mapExists = doesTheMapExist(mapName);

  // A map without a panel is requested from the server when connected and not registered, and
  // added to the pending submap list. Otherwise it is opened at once.
  if (!mapAppletObjects.containsKey(mapName))
  {
  if (mapClientInitializer.connected && !mapExists)
  {
  openSubMapSWBuffer.addElement(mapName);
  mapClientInitializer.refreshMap(mapName);
  showWaitDialog();
  }
  else
  setPanelProperties(mapName);
  }
  else
  {
  //Send an open window event to bring that sub map to the foreground without creating it
  if (!mapExists)
  {
  // A map with a panel that is not on the tree is brought forward through event 583 with its panel
  // name.
  Hashtable eventProperty = new Properties();
  eventProperty.put ("PANEL_NAME",mapName);
  Event openWindowEvent = new Event(this, 583,  eventProperty);
  fireNmsPanelEvent(new NmsPanelEvent (openWindowEvent));
  }
  }
  
  // For registered maps, event 583 selects the map's node in multi-map mode, or passes OPEN_MAP to
  // the single MapApplet panel.
  if (mapExists)
  {
  Hashtable eventProperty = new Properties();
  if (openMultipleMaps == true)
  {
  eventProperty.put ("PANEL_NAME",mapName);
  eventProperty.put ("tobeselected", mapName);
  }
  else
  {
  eventProperty.put ("PANEL_NAME","MapApplet");
  eventProperty.put ("OPEN_MAP",mapName);
  }
  Event openWindowEvent = new Event(this, 583,  eventProperty);
  fireNmsPanelEvent(new NmsPanelEvent (openWindowEvent));
  }
  }


	/**
	 * connected_to_server holds the result of doesTheMapExist here. In multi-map mode, registered
	 * maps are opened and detached into their own window, and unregistered ones are requested from
	 * the server when no panel exists.
	 */
	public void openSubMapInNewWindow(String mapName)
	{

		boolean connected_to_server = MapApplet.doesTheMapExist(mapName);
		String label = getLabelForMap(mapName);
		if (openMultipleMaps)
		{
			if(connected_to_server)
			{
				setPanelProperties(mapName);
				((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.detachPanel(mapName,label);

			}
			else
			{
				if(mapClientInitializer.connected)
				{
					if(!mapAppletObjects.containsKey(mapName)) {
						mapClientInitializer.refreshMap(mapName);
						showWaitDialog();
				}
				}
			}
		}// Open for the first time.
		else
		{
			int index = 0;
			MapApplet mapApplet = null;
			if(!mapAppletObjects.containsKey(mapName))
			{
				// In single-map mode a new panel gets its own frame, while a known panel's frame
				// is restored and raised.
				mapApplet = createNewInstance(mapName);
				if(!mapAppletObjects.containsKey(mapName))
				mapAppletObjects.put(mapName,mapApplet);
				mapApplet.mapFile = mapName;
				mapApplet.panelkey = mapName;
				mapApplet.isMapAppletUsedForNetworkMap = true;
				mapApplet.openMap = true;
				mapApplet.openMapInNewWindow(label);
			}
			else
			{
				mapApplet = (MapApplet)mapAppletObjects.get(mapName);
				if(mapApplet != null && mapApplet.exFrame != null)
				{
					try
					{
						mapApplet.exFrame.setState(Frame.NORMAL);
					}catch(NoSuchMethodError npe){}
					mapApplet.exFrame.show();
					mapApplet.exFrame.toFront();
				}
			}
        }

	}
	/**
	 * Opens this panel's map in its own JFrame with its own menu bar.
	 */
	protected void openMapInNewWindow(String label) {

		this.setPanelProperties(mapFile);
		exFrame = new JFrame();
		exFrame.setFont(NmsClientUtil.getFont("DIALOG"));
		exFrame.setTitle(label);
		exFrame.setName(mapFile);
		exFrame.addWindowListener(new WindowAdapter() {
			// Closing asks for confirmation. On yes, the panel is removed from the shared table
			// and from the main frame's lists, and then the frame is disposed.
			public void windowClosing(WindowEvent e) {
				String mapName =  ((JFrame)e.getSource()).getName();
				String label = getLabelForMap(mapName);
				int i = JOptionPane.showConfirmDialog(((JFrame)e.getSource()), MessageFormat.format(NmsClientUtil.GetString("Do you want close the opened view '{0}'?"),new String[] {label}),NmsClientUtil.GetString("Confirmation Message"),JOptionPane.YES_NO_OPTION);
				if(i != JOptionPane.YES_OPTION)
					return;
				if(mapAppletObjects.containsKey(mapName))
	{
		mapAppletObjects.remove(mapName);
		NmsMainFrame nmsframe = ((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame();
		nmsframe.mp.removeKeyFromList(mapName);
		nmsframe.mp.removeTabOnDeletion(mapName);
		nmsframe.mp.removePanelFromHt(mapName);
		}
				((JFrame)e.getSource()).dispose();
	}
});

		exFrame.getContentPane().add(this,BorderLayout.CENTER);
		createMenuBar();
		if(menuBar != null)
			exFrame.setJMenuBar(menuBar);
		// An 800x600 frame, centred on the screen.
		exFrame.setSize(800,600);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		NmsClientUtil.setScreenSize(screenSize);
		//Place the window in center of screen.
		NmsClientUtil.centerWindow(exFrame);
		exFrame.setVisible(true);
		exFrame.validate();
	}
	/*
	 * This method constructs the GUI of the map.
	 */
	public void constructUI(EditableMap basicMap)
	{
		this.setLayout(new BorderLayout());
		this.add("Center",basicMap);
	}

	/**
	 * Creates the map view with the given toolbar and the panel menu bar
	 * for the current map file.
	 */

	protected void initForNewMap(String tool) {

		// Rebuilds the view for this panel's mapFile with the given toolbar. It asks the main
		// frame for the menu bar from MENU-FILE-NAME when that is configured, and the Maps default
		// otherwise.
		model.name = mapFile;
		currentMapViewed = mapFile;
		emap = new EditableMap(applet.getDocumentBase().toString(),tool);
		emap.basicMap.addMouseListener(this);
		emap.setMapApplet(this);
        	constructUI(emap);

	    	this.getClass().getName();
		if(commonPanelProps.get("MENU-FILE-NAME") != null) {
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.createPanelMenuBar((String)commonPanelProps.get("MENU-FILE-NAME"),this);
		}
		else {
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.createPanelMenuBar(this,"Maps");
		}
	}
	/**
	* for a given map name return the label of the map from mapNameVsLabel Hashtable.
	* else , if the label is null then returns without .netmap extension.
	*/
	public String getLabelForMap(String mapFile)
	{
		// An unregistered "core.netmap" gives core, and "core" stays core.
		String label = (String)mapNameVsLabel.get(mapFile);
		int index = -1;
		if(label == null)
		{
			index = mapFile.indexOf(".netmap");
			if(index != -1)
			{
				label = mapFile.substring(0,index);
			}
			else
			{
				label = mapFile;
			}
		}
		return label;
	}
	/**
	* Refresh the new UI for all the opened MapApplet views.
	*/
	public static void updateAllMapAppletObjectsUI()
	{
		// Applies the current look and feel again to every detached map frame and its menu bar;
		// panels hosted in the main frame are left alone.
		if(mapAppletObjects.size() <= 0)
			return;
		Enumeration eme = mapAppletObjects.elements();
		while(eme.hasMoreElements())
		{
			MapApplet mapApplet = (MapApplet)eme.nextElement();
			if(mapApplet != null && mapApplet.exFrame != null)
			{
				SwingUtilities.updateComponentTreeUI(mapApplet.exFrame);
			JMenuBar jmnubar = mapApplet.exFrame.getJMenuBar();

				if(jmnubar != null)
					SwingUtilities.updateComponentTreeUI(jmnubar);
			}
		}
	}
	/**
	* Returns the MapApplet Object for the specified map name
	*/
	protected static MapApplet getMapAppletForUpdate(String key)
	{
		// In multi-map mode, returns the panel registered under the key. In single-map mode,
		// returns the folder instance for any name in mapNames. Returns null otherwise.
		if(key == null)
			return null;

		if(openMultipleMaps)
		{
			return (MapApplet) mapAppletObjects.get(key);
		}
		else
		{
			if(mapNames.contains(key))
			{
				return firstInstance;

			}
			else
				return null;
		}
	}
	/**
	 * This function returns
	 * a vector of all the Map Layouts.
	 */
	public static Vector getMapLayouts() {
		// Returns the names of the registered layouts, in the order the table enumerates them.
		Vector layouts = new Vector(10, 1);
		Enumeration keys = MapClientInitializer.mapLayouts.keys();
		while(keys.hasMoreElements()) {
			layouts.addElement((String)keys.nextElement());
		}
		return layouts;
	}
	/**
	 * This function returns true
	 * if the name passed already exists in the Tree.
	 * It uses the function MapClientUtil.checkTreeName.
	 */
	boolean checkTreeName(String mapName,String nodeName) {
		// Only registered maps are checked, against the siblings under the map's own parent node;
		// unregistered names give false.
		XMLNode xnmc =(XMLNode)NmsUiAPI.getNmsTree().getModel().getRoot();
		if(doesTheMapExist(mapName)) {
			XMLNode xnm = MapClientUtil.getXMLNode(xnmc,mapName);
			return  MapClientUtil.checkTreeName(xnm.getParentNode(),mapName,nodeName);
		}
		return false;
	}
	void displayMangedObjectProp() {
		// Sends one properties request for each selected symbol.
		int count=selectedSymbols.size();
		for(int i=0;i<count;i++){
			MapSymbolComponent msc=(MapSymbolComponent)selectedSymbols.elementAt(i);
			mapClientInitializer.sendReqManagedObjectProperties(msc.getObjName(),model.getMapName());
		}
	}
	/**
	 * Sends discover=false for the selected objects; the group question may expand or cancel the
	 * list.
	 */
	void stopDiscovery(){
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
		Vector selectedObjs = getSelectedManagedObjectNames(NmsClientUtil.GetString("Stop Discovery"));
		if(selectedObjs.removeElement("cancel")){
			return;
		}
		java.util.Properties props=new java.util.Properties();
		props.put("discover","false");
		props.put("objNames",selectedObjs);
		mapClientInitializer.setManagedObjectProperties(props);
	}
	/**
	 * Networks that are unmanaged are not sent discover=true. After confirmation they are managed
	 * instead.
	 */
	void startDiscovery(){
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
		Vector selectedObjs = getSelectedManagedObjectNames(NmsClientUtil.GetString("Start Discovery"));
		if(selectedObjs.removeElement("cancel")){
		return;
		}
		final Hashtable properties = getSelectedManagedObjectProperties();
		Vector unmangedNWNames = new Vector();

		for(int i=0 ; i<selectedObjs.size() ; i++){
			String objName = (String)selectedObjs.elementAt(i);
			java.util.Properties props=(java.util.Properties)properties.get(objName);
			String isNetwork=props.getProperty("isNetwork");
			String isManaged=props.getProperty("managed");
			if(isNetwork.equals("true") && isManaged.equals("false"))
			{
				unmangedNWNames.add(objName);
			}
		}
		selectedObjs.removeAll(unmangedNWNames);
		if(selectedObjs.size()>0){
			java.util.Properties prop=new java.util.Properties();
			prop.put("discover","true");
			prop.put("objNames",selectedObjs);
			mapClientInitializer.setManagedObjectProperties(prop);
		}
		if(unmangedNWNames.size()>0){
			if(JOptionPane.showConfirmDialog(this,MessageFormat.format(NmsClientUtil.GetString("This action will manage and start discovery for the network(s) {0}. Do you want to proceed?"),new String[]{unmangedNWNames.toString()}),NmsClientUtil.GetString("Confirmation Message"),JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){
				manage_the_symbols(unmangedNWNames);
			}
		}
	}
	/**
	 * An empty list stands for every object in the map. mapMenuToBeUpdated makes a later model
	 * event of type 6 refresh this map's menus.
	 */
	void manage_the_symbols(Vector objectNames){
		Vector selectedObjs = objectNames;
		if(selectedObjs.removeElement("cancel")){
			return;
		}
		setCursor(NmsClientUtil.wait_cursor);
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
		if(selectedObjs == null || (selectedObjs.size() == 0) ){
			selectedObjs = getAllManagedObjectNames();
		}
		mapMenuToBeUpdated = model.getMapName();
		mapClientInitializer.manage_the_symbols(selectedObjs,model.getMapName());
	}
	/**
	 * Manages the selected objects, or every object in the map when none are selected.
	 */
	void manage_the_symbols(){
		Vector selectedObjs = getSelectedManagedObjectNames(NmsClientUtil.GetString("Manage"));
		if(selectedObjs.removeElement("cancel")){
			return;
		}
		setCursor(NmsClientUtil.wait_cursor);
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
		if(selectedObjs == null || (selectedObjs.size() == 0) ){
			selectedObjs = getAllManagedObjectNames();
		}
		mapMenuToBeUpdated = model.getMapName();
		mapClientInitializer.manage_the_symbols(selectedObjs,model.getMapName());
	}
	/**
	 * Unmanages the selected objects, or every object in the map when none are selected.
	 */
	void unmanage_the_symbols(){
		Vector selectedObjs = getSelectedManagedObjectNames(NmsClientUtil.GetString("Unmanage"));
		if(selectedObjs.removeElement("cancel")){
			return;
		}
		setCursor(NmsClientUtil.wait_cursor);
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
		if(selectedObjs == null || (selectedObjs.size() == 0) ){
			selectedObjs = getAllManagedObjectNames();
		}
		mapMenuToBeUpdated = model.getMapName();
		mapClientInitializer.unmanage_the_symbols(selectedObjs,model.getMapName());
	}
	/**
	 * Shows a ConfirmMsgDialog with the given choices
	 * and returns the choice made by the user.
	 */
	private String confirmMOOperationsOnGroups(String choices){

		// Reads the dialog's result once setVisible returns; getSelectedManagedObjectNames treats
		// null or "cancel" as an abort.
		final ConfirmMsgDialog dialog = new ConfirmMsgDialog(NmsClientUtil.getFrame(this), choices);

		dialog.setFont(NmsClientUtil.getFont("DIALOG"));
		dialog.setSize(new Dimension(300, 200));
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(NmsClientUtil.getFrame(this));
		dialog.setVisible(true);

		return dialog.getResult();
	}
	/**
	 * This function returns
	 * a vector of all the managed object
	 * names which are present in the Map data
	 */
	Vector getAllManagedObjectNames() {
		// Returns null when there is no model or it has no symbols.
		if(model == null)
			return null;
		Vector symbolVector = model.getAllSymbols();
		if(symbolVector == null || symbolVector.size() <= 0)
			return null;

		Vector names = new Vector();
		for(int i = 0; i<symbolVector.size(); i++) {
			names.addElement(((MapSymbolComponent)symbolVector.elementAt(i)).getObjName());
		}
		return names;
	}
	/**
	 * Requests a status poll for the selected objects, and shows an error when none remain.
	 */
	void updateStatus() {

		Vector selectedObjs = getSelectedManagedObjectNames(NmsClientUtil.GetString("Update Status"));
		if(selectedObjs.removeElement("cancel")) {
			return;
		}
		if(selectedObjs == null || (selectedObjs.size() == 0) ){
			NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
			return;
		}

		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request has been sent for status update"));
    		mapClientInitializer.doStatusPoll(selectedObjs);
	}
	/**
	 * A single map menu is cloned and returned as it is. Several are wrapped in an untitled JMenu.
	 * With none, the base panel's menu is used.
	 */
	public JMenu getTreePopupMenu() {
		JMenu fav=null;
		JMenu[] mbar = updateMapSpecificMenu();

		if(mbar != null) {
			int menuCount=mbar.length;

			if(menuCount == 1) {
				return cloneMenu(mbar[0]);
			}
			else {
				JMenu root = new JMenu();
				for(int i=0;i<menuCount;i++){
					root.add(cloneMenu(mbar[i]));
				}
				return root;
			}
		}
		else{
			return super.getTreePopupMenu();
		}
	}
	/**
	 * Builds a panel for the map ahead of time, noting whether the map is registered.
	 */
	public synchronized void preInitialize(String mapName)
	{
		boolean connected_to_server = true;
		connected_to_server = MapApplet.doesTheMapExist(mapName);
		String label = getLabelForMap(mapName);
		createMapAppletInstance(mapName,label,connected_to_server,true);
	}
	/**
	 * Builds and registers a panel for one map. It sets node properties and the tree popup,
	 * initializes the panel and its view, registers it with the main frame, and loads the map.
	 * Then it hooks the panel to its cached model, applies the clip allowance and builds the
	 * menus.
	 */
	private synchronized MapApplet createMapAppletInstance(String treeKey,String mapLabel,boolean connected_to_server,boolean initialize)
	{
		String mapkey = treeKey;
		String preferredTool = null;
		Properties prop = NmsUiAPI.getTreeNodeProperties(treeKey);
		if(prop != null)
		{
			preferredTool = prop.getProperty("TOOLBAR-NAME");
		}
		MapApplet mapApplet = createNewInstance(mapkey);
		// Clicks are ignored until the panel is ready.
		mapApplet.mapBeingLoaded = true;
		if(!mapAppletObjects.containsKey(mapkey))
		{
			mapAppletObjects.put(mapkey,mapApplet);
		}

		mapApplet.isMapPresentOnTree = connected_to_server;

		//get the Node properties for the current selected key and set to map applet.
		Hashtable nodeProps = getCurrentNodeProperties();

		//update the treePopup and TREE-POPUP-MENU property from node and MapApplet common Properties.
		mapApplet.treePopup = (String)nodeProps.get("TREE-POPUP-MENU");
		String treePopup = (String)nodeProps.get("TREE-POPUP-MENU");

		mapApplet.setCurrentNodeProperties(nodeProps);

		// The shared TREE-POPUP-MENU entry is removed when read, so it serves only this panel, and
		// only when the node has none of its own.
		String treePopup1 = (String)MapApplet.commonPanelProps.remove("TREE-POPUP-MENU");
		if(treePopup == null)
			mapApplet.treePopup = treePopup1;
		else
			mapApplet.treePopup = treePopup;

		mapApplet.init(commonPanelProps);
		mapApplet.mapFile = mapkey;
		mapApplet.panelkey = mapkey;
		DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapkey);

		if(dmm != null)
			mapApplet.model = dmm;

		mapApplet.initForNewMap(preferredTool);
		// The folder instance restores the node properties saved in backUpHt.
		if(this.equals(firstInstance) && backUpHt != null) {
			setCurrentNodeProperties(backUpHt);
		}
		// Only registered maps are linked to their tree key.
		if( connected_to_server ) {
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.updateKeyTreeList(mapkey, treeKey);
		}
		if(initialize)
		{
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.addPanelToList(mapApplet, false,mapkey);
		}
		// Loads or requests the map; this may wait in initMap's polling loop.
		mapApplet.initMap();

		/*Set the current MapApplet object to be added to listeners for every map model used in MapApplet.*/
		DefaultMapModel dmmodel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapkey);

		// The new panel is added to its cached model's listeners only if it is not there yet.
		if((dmmodel != null) && !dmmodel.listeners.contains(mapApplet))
			dmmodel.addMapListener(mapApplet);
		if(dmmodel != null)
		{
			/**	Rebuild the map buffer for the cached model. */
			mapApplet.emap.basicMap.alterBuffer();
		}
		/* Get the current selected node properties and check the Clip allowance size set for the map
	 		 * if it is set then set that to the map.
	 	  	*/
		Hashtable clipHt = mapApplet.getCurrentNodeProperties();
		if(clipHt != null)
		{
			// CLIP-ALLOWANCE-FACTOR is passed to the drawing area as given.
			String factorVal = (String)clipHt.get("CLIP-ALLOWANCE-FACTOR");
			if(factorVal != null)
			{
				mapApplet.emap.basicMap.setClipAllowanceFactor(factorVal);
			}
		}
		mapApplet.updateMenuBar();
		// Opening a map counts as using it and may close the least recently used map.
		checkOutMapsToBeRemembered(mapkey);
		mapApplet.mapBeingLoaded = false;
		return mapApplet;
	}
	/**
	 * Sets shared paths, the help file, automatic placement, the map file and the multi-map mode
	 * from applet parameters.
	 */
	private void initializeStaticMembers(){
		MapSymbolComponent.app = this; //MapSymbolComponent will need this
		String mnetRoot = applet.getParameter("MAPLET_ROOT");
		if(mnetRoot != null){
			// A MAPLET_ROOT of x gives the root x/ and images in x/images/.
			MAPLET_ROOT = mnetRoot +"/";
			imageDir = MAPLET_ROOT + "images/";
			mapDir = "mapdata";
		}

		String helpParam = applet.getParameter("HELP_FILE");
		if(helpParam != null){
			helpDoc = helpParam;
		}

		autoPlacement = getBool(applet.getParameter("AUTO_ARRANGE"));

		// MAP_FILE is required. Without it an error is shown and OPEN_MULTIPLE_MAPS is not read.
		mapFile = applet.getParameter("MAP_FILE");
		if(mapFile == null){
			NmsClientUtil.err(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Map data file defined."));
			return;
		}
		/* Reads the "OPEN_MULTIPLE_MAPS" paramater and sets the static flag to true or false.*/
		String openMultipleMapsParam = applet.getParameter("OPEN_MULTIPLE_MAPS");
		if(openMultipleMapsParam != null && !openMultipleMapsParam.trim().equals("")) {
			if(openMultipleMapsParam.equalsIgnoreCase("true"))
				openMultipleMaps = true;
			else
				openMultipleMaps = false;
		}
	}

	/*
	 * This method listens to the map changes.
	 */
	public void changeMap(MapEvent me) {
		// For the map shown: types 3, 6 and 11 refresh the menus when one of their objects is
		// selected, and type 2 removes its objects from the selection. Type 21 resets the zoom to
		// 1 and then, like every other type except 14, marks the map changed and rebuilds the
		// menus. For other maps, only the status line below changes.
		DefaultMapModel dmm1 = (DefaultMapModel)me.getSource();
		boolean isSelectionPerformed = false;

		if(dmm1.getMapName().equals(currentMapViewed)) {
			if(dmm1.repositionObjects)
				model.layoutMap();

			//Reset the zoom.
			if(me.getEventType() == 21) {
				emap.setZoomSliderValue(1);
				emap.basicMap.Zoom(1.0);
				NmsClientUtil.normalCursor(this);
			}
			//Update the menus only when one of the event's objects is selected.
			if( (me.getEventType() == 3) || (me.getEventType() == 6) || (me.getEventType() == 11) ) {
				MapSymbolComponent[] msca = me.getObjects();
				if(msca != null ) {
					for(int i=0;i<msca.length;i++)
					{
						if(msca[i].getSelected()) {
							isSelectionPerformed = true;
						}
					}
				}
				if(isSelectionPerformed)
					updateMenuBar();
				emap.basicMap.alterBuffer();
			} else if(me.getEventType() == 2) {
				//Drop the event's objects from the current selection.
				int index;
				MapSymbolComponent[] msc=me.getObjects();
				for (int i = 0; i < msc.length; i++) {
					if((index=selectedSymbols.indexOf(msc[i]))!=-1){
						((MapSymbolComponent)selectedSymbols.elementAt(index)).setSelected(false);
						selectedSymbols.removeElementAt(index);
						isSelectionPerformed = true;
					}
				}
				if(isSelectionPerformed)
					updateMenuBar();
				emap.basicMap.alterBuffer();
			}
			else if(me.getEventType() != 14) {
				mapChanged = true;
				updateMenuBar();
				emap.basicMap.alterBuffer();
			}

			dmm1.repositionObjects = false;
		}

		// The status comes from this panel's model, whichever map the event was about.
		Hashtable props=getModel().getProperties();
		if(props.containsKey("discoveryStatus")){
			String status=(String)props.get("discoveryStatus");
			emap.setStatus(status);
		}
	}

  /**
   * Type 1 installs a newly arrived model in the panel registered for it. Type 3 closes the panel
   * of the map named in its properties. Type 4 applies changed map properties. Type 5 shows a
   * status message. Type 6 refreshes the menus of mapMenuToBeUpdated.
   */
  public void changeModel(MapModelEvent evt) {
    int eventType = evt.getEventType();
    
    if(eventType == 1) {
      DefaultMapModel _model = (DefaultMapModel)evt.getObjects()[0];
      String _mapFile = _model.getName();

      MapApplet mapObj = getMapAppletForUpdate(_mapFile);
      
      if (mapObj == null) return;

      if (mapObj.mapBeingLoaded) mapObj.mapBeingLoaded = false;
      mapObj.emap.setZoomSliderValue((int)_model.zoomRatio*10);
      
      mapObj.model = _model;

      int _width = mapObj.emap.basicMap.getWidth();
      int _height = mapObj.emap.basicMap.getHeight();
      // Window and virtual sizes grow to at least the drawing area's current size. A stored
      // windowWidth of 500 in an area 700 wide becomes 700.
      if (_model.windowHeight == 0||_model.windowHeight < _height ) 
	_model.windowHeight = mapObj.emap.basicMap.
	  getSize().height;
      if(_model.windowWidth == 0||_model.windowWidth < _width ) 
	_model.windowWidth = mapObj.emap.basicMap.
	  getSize().width ;
      if(_model.virtualWidth == 0||_model.virtualWidth < _width) 
	_model.virtualWidth = _width ;
      if(_model.virtualHeight == 0||_model.virtualHeight < _height) 
	_model.virtualHeight = _height ;

      // When the visible area would run past the model's width, zoomX moves by that overflow:
      // zoomX 200, area 500 and model width 600 give 200+500-600 = 100.
      if (_model.zoomX + _width > _model.getWidth()) 
	  _model.zoomX = _model.zoomX + _width - _model.getWidth();
      if (_model.zoomY + _height > _model.getHeight()) 
	  _model.zoomY = _model.zoomY + _height - _model.getHeight();

      _model.setViewWidth(mapObj.emap.basicMap.getWidth());
      _model.setViewHeight(mapObj.emap.basicMap.getHeight());

      _model.addMapListener(mapObj);
      
      mapObj.updateTreeIconFileNameIfNeeded(_mapFile,_model.getProperties());
      mapObj.updateLabelIfNeeded(_mapFile, _model.getProperties());

      mapObj.emap.setModel(_model);
      mapObj.emap.basicMap.setModel(_model);

      Hashtable currProps = mapObj.getCurrentNodeProperties();
      // The treePopup of this receiving panel goes into the target panel's node properties.
      if (treePopup != null) currProps.put("TREE-POPUP-MENU",
					    treePopup);
      mapObj.setCurrentNodeProperties(currProps);

      mapObj.model.layoutMap();
      mapObj.emap.basicMap.loadingMap = false;
      mapObj.repaint();
      mapObj.emap.basicMap.alterBuffer();
      mapObj.clearAllSelectedSymbols();

      // mapChanged is set on this panel, while the menus rebuilt are the target panel's.
      mapChanged = true;
      mapObj.updateMenuBar();
      NmsClientUtil.normalCursor(mapObj);
      mapObj.model.repositionObjects = false;

      Hashtable properties = mapObj.model.getProperties();
      if(properties.containsKey("discoveryStatus")) {
        String status = (String) properties.get("discoveryStatus");
        mapObj.emap.setStatus(status);
      }
    } else if(eventType == 3) {
      deleteMap(evt.getMapProps().getProperty("mapName"));
    } else if(eventType == 4) {
      Properties mProps = evt.getMapProps();
      // mapName is taken out so that the rest are only map properties.
      String nodeName = (String)mProps.remove("mapName");
      
      Hashtable props = evt.getPanelProps();
      updateLabelIfNeeded(nodeName, mProps);
      updateTreeIconFileNameIfNeeded(nodeName,mProps);
      
      String pNode = null;
      if (props != null) pNode  = (String)props.get("PARENT");
      int index = -1;
      try {
	  // An index that cannot be parsed is ignored and stays -1, meaning no position.
	  if (props != null) {
	      String s = (String)props.remove("index");
	      if (s != null) index = Integer.parseInt(s);
	  }
      }
      catch (NumberFormatException  nfe) {}
      
      MapApplet mapObj = getMapAppletForUpdate(nodeName);
      
      if (mapObj == null) return;

      // A new menu name replaces the model's. When both are missing, the model gets an empty name
      // instead of null.
      String menuNameViewOut = (String) mProps.get("menuName");
      if ( menuNameViewOut!= null ) {
	  menuNameViewOut=menuNameViewOut.trim();
	  if(!menuNameViewOut.equals( mapObj.model.getMenuName() )) {
	      mapObj.model.setMenuName( menuNameViewOut );
	  }
      }
      else if( menuNameViewOut == null && mapObj.model.menuName == null ) mapObj.model.setMenuName( "" );		

      if(mapObj!=null) mapObj.updateMenuBar();
      if (pNode != null && !pNode.trim().equals(""))
      MapClientInitializer.mapp.updateParentNodeAndIndex(nodeName, pNode, index);
      
      String zoomRatio = (String)mProps.get("zoomRatio");
      String zoomX = (String)mProps.get("zoomX");
      String zoomY = (String)mProps.get("zoomY");
      String windowWidth = (String)mProps.get("windowWidth");
      String windowHeight = (String)mProps.get("windowHeight");

      double _zoomRatio = 1;
      int _zoomX = 0, _zoomY = 0, _windowWidth = 0, _windowHeight = 0;
      if (zoomRatio != null) 
	try {
	  _zoomRatio = Double.parseDouble(zoomRatio);
	} catch (Exception e) {e.printStackTrace();}

      if (zoomX != null)
	try {
	  _zoomX = Integer.parseInt(zoomX);
	} catch (Exception e) {e.printStackTrace();}
      if (zoomY != null)
	try {
	  _zoomY = Integer.parseInt(zoomY);
	} catch (Exception e) {e.printStackTrace();}
      if (windowWidth != null)
	try {
	  _windowWidth = Integer.parseInt(windowWidth);
	} catch (Exception e) {e.printStackTrace();}
      if (windowHeight != null)
	try {
	  _windowHeight = Integer.parseInt(windowHeight);
	} catch (Exception e) {e.printStackTrace();}
      
      // The ratio is cast to int for setZoomRatio, while the sizes below use the parsed value. A
      // zoomRatio of 1.5 with windowWidth 800 sets the ratio to 1 and the width to 1200, provided
      // 800 exceeds the view width.
      if (zoomRatio != null)
	mapObj.model.setZoomRatio((int)_zoomRatio);
      mapObj.model.layoutMap();
      if (zoomX != null)
	mapObj.model.setZoomX(_zoomX);
      if (zoomY != null)
	mapObj.model.setZoomY(_zoomY);
      if (_windowWidth > mapObj.model.getViewWidth())
	mapObj.model.setWidth((int)(_windowWidth * _zoomRatio));
      if (_windowHeight > mapObj.model.getViewHeight())
	mapObj.model.setHeight((int)(_windowHeight * _zoomRatio));
      mapObj.emap.setupScrollBars();
    } else if(eventType == 5) {
      String stausMsg = evt.getMessage();
      String mapFileName = evt.getMapName();
      // The cursor is reset only when the event asks for it and names a map.
      if(evt.getCursor() && mapFileName != null && !mapFileName.equals("null") && !mapFileName.equals("")) {
        NmsClientUtil.normalCursor(getMapAppletForUpdate(mapFileName));
      }
      NmsClientUtil.showStatusOnLabel(stausMsg);
    } else if(eventType == 6) {
      // Refreshes the menus of the map set by the last manage request, once, and then clears it.
      if( mapMenuToBeUpdated!=null ) {
        MapApplet mapInstance = getMapAppletForUpdate (mapMenuToBeUpdated);
        mapInstance.updateMenuBar();
        mapMenuToBeUpdated = null;
      }
    }
  }

  /**
   * A registered map gets a tree icon event, and any other map changes only its frame icons. A
   * missing or "null" file name changes nothing.
   */
  private void updateTreeIconFileNameIfNeeded(String nodeName,Properties props) {
    String fileName=props.getProperty("treeIconFileName");
    if ( fileName!= null && !fileName.equals("null") ){
      if (doesTheMapExist(nodeName))
	changeTreeIconFileName(nodeName, (String)props.get("parentMapKey"),fileName);
      else changeTreeIcon(nodeName, fileName);
    }
  }

  /**
   * A non-empty label on a registered map updates the table, the tree node and open frame titles;
   * the parent comes from parentMapKey and is "Maps" when absent. For other maps only the frame
   * titles change.
   */
  private void updateLabelIfNeeded(String nodeName, Properties props) {
    getLabelForMap(nodeName);
    String ret = props.getProperty("label");
    if(ret != null && !ret.equals("")) {
      if (doesTheMapExist(nodeName)) {
	mapNameVsLabel.remove(nodeName);
	mapNameVsLabel.put(nodeName, ret);
	String pKey = (String)props.get("parentMapKey");
	if (pKey == null || pKey.equals("null"))
	  pKey = "Maps";
	modifyTreeLabel(nodeName, pKey,ret);
      }
      else
	changeLabel(nodeName, ret);
    }
  }
  
  /**
   * Fires event 588 to move the node under the new parent, "Maps" when none is given, at the index
   * when one is given.
   */
  void updateParentNodeAndIndex(String nName, String pNode, int index) {
     if (pNode == null || pNode.equals("null"))
       pNode = "Maps";
     Hashtable hash = new Hashtable();
     hash.put("nodetobemoved", nName);
     hash.put("newparentnode", pNode);
     if (index > -1) 
	 hash.put("index", new Integer(index));
     
     Event evt = new Event(this,588,hash);
     fireNmsPanelEvent(new NmsPanelEvent(evt));
  }

  /**
   * Fires event 587 with the node id and the label, then retitles the map's internal and detached
   * frames when it has a panel.
   */
  void modifyTreeLabel(String nodeName, String par, String label) {
    Hashtable hash = new Hashtable();
    hash.put("id",nodeName);	
    hash.put("label",label);
    hash.put("FRAME-TITLE", label);

    Event event  = new Event(this,587, hash);
    fireNmsPanelEvent(new NmsPanelEvent(event));

    MapApplet mapObj = (MapApplet)mapAppletObjects.get(nodeName);
    JInternalFrame iframe;
    Frame frame;
    if (mapObj != null) {
      iframe = NmsUiAPI.getInternalFrame(nodeName);
      if (iframe != null)
	iframe.setTitle(label);
      frame = NmsUiAPI.getDetachedFrame(nodeName);
      if (frame != null)
	frame.setTitle(label);
    }
  }

  /**
   * A name in the pending submap list retitles the internal frame; any other name retitles the
   * detached frame.
   */
  void changeLabel(String mapName, String label) {
    if (checkOpenSubMapSWBuffAndDelFromBuffer(mapName, false)) {
      JInternalFrame iframe = NmsUiAPI.getInternalFrame(mapName);
      if (iframe != null)
        iframe.setTitle(label);
    }
    else {
      Frame fr = NmsUiAPI.getDetachedFrame(mapName);
      if (fr != null)
        fr.setTitle(label);
    }
  }

  /**
   * Returns the parent map key, or "Maps" when it is missing or "null".
   */
  private String getParentMapName(DefaultMapModel mod) {
      String pKey = "Maps";
      if (mod.getParentMapKey() != null &&
	!(mod.getParentMapKey()).equals("null"))
	pKey = mod.getParentMapKey();
      return pKey;
  }
  
  void changeTreeIconFileName(String fileName) {
    changeTreeIconFileName(model.getMapName(), model.getParentMapKey(),
			   fileName);
  }

  /**
   * Stores the file name in this panel's model, then fires event 589 with the node id and the icon
   * file. The Maps node and blank names are ignored.
   */
  void changeTreeIconFileName(String nodeName, String par,  String fileName) {
    if (nodeName.equals("Maps")) return;
    if (fileName == null || fileName.equals("") || fileName.equals("null"))
      return;
    model.setTreeIconFileName(fileName);
    Hashtable hash = new Hashtable();
	
    hash.put("id",nodeName);
    hash.put("newLeafIconFile",fileName);
    Event evt = new Event(this,589,hash);
    fireNmsPanelEvent(new NmsPanelEvent(evt));
  }

  /**
   * mapFile here is an icon path relative to the parent of the document base; redDot.png is used
   * when that path cannot be loaded.
   */
  void changeTreeIcon(String mapName, String mapFile)
	{
	    Image img = NmsClientUtil.getImage(applet.getDocumentBase()+"../images/redDot.png");

	    //loading the tree icon image
	    String iconFile = applet.getDocumentBase()+"../"+mapFile;
	    if (NmsClientUtil.getImage(iconFile) != null)
	        img = NmsClientUtil.getImage(iconFile);

	    if (img != null)
		{
		    JInternalFrame iframe = NmsUiAPI.getInternalFrame(mapName);
		    //changing the internal frame icon image
		    ImageIcon imgIcon = new ImageIcon(img);
		    if (iframe != null)
		        iframe.setFrameIcon(imgIcon);

		    Frame frame = NmsUiAPI.getDetachedFrame(mapName);
		    //changing the detached frame icon image 
		    if (frame!=null)
		    frame.setIconImage(img);
		}
	}

  /**
   * Adds the trimmed panel properties to the shared table before handing them to the base panel.
   */
  public void init(Properties props) {

    for (Enumeration propNames = props.propertyNames() ; propNames.hasMoreElements() ;) {
      String key = (String) propNames.nextElement();
      String value =(String) props.get(key);
      if (key == null || value == null) continue;
      commonPanelProps.put(key.trim(), value.trim());
    } 

    // The recent-maps limit is read once for the whole client. A positive number creates the list;
    // zero, a negative number or a value that cannot be parsed leaves it off.
    if (mapsToBeRemembered == null) {
      String type = commonPanelProps.getProperty(
					   "NO-OF-MAPS-TO-BE-REMEMBERED");
      if (type != null) {
	try {
	  int n = Integer.parseInt(type.trim());
	  if ( n <= 0){
	      mapsToBeRemembered = null;
	      super.init(props);
	      return;
	  }
	  mapsToBeRemembered = new FixedSizeVector(n);
	} catch (NumberFormatException ne) {
	  mapsToBeRemembered = null;
	}
      }
    }
    super.init(props);
  }

  /**
   * Uses the class in the node's PANEL-NAME when it loads, or else this object's own class. Falls
   * back to a plain MapApplet when construction fails. checkOutMapsToBeRemembered runs before
   * construction, so the new map counts as used.
   */
  MapApplet createNewInstance(String mapFile) {
    Class cls = null;
    MapApplet mapInstance = null;
    String className = null;
    Hashtable props = getCurrentNodeProperties();
    
    try {
        if(props != null) {
		 className = (String)props.get("PANEL-NAME");
		 if (className != null)
		     cls = Class.forName(className.trim());
	     }
    } catch (ClassNotFoundException e) {
      System.err.println(NmsClientUtil.GetString("Exception ocurred while trying to instantiate ")+NmsClientUtil.GetString(mapFile));
      System.err.println(NmsClientUtil.GetString("Class not found")+className);
    } catch (Error e) {
      System.err.println(NmsClientUtil.GetString("Exception occurred while trying to instantiate ")+mapFile);
      e.printStackTrace();
    }
    
    try {
      if (cls == null)
	  cls = this.getClass();
      checkOutMapsToBeRemembered(mapFile);
      mapInstance = (MapApplet) cls.newInstance();
    } 
    catch (Exception e) {
        System.err.println(NmsClientUtil.GetString("MAPS : Exception occurred while trying to instantiate ")+cls.getName()+NmsClientUtil.GetString(" for ")+NmsClientUtil.GetString(mapFile));
        e.printStackTrace(); 
    }     
    catch (Error e) {
      System.err.println(NmsClientUtil.GetString("MAPS : Error occurred while trying to instantiate ")+cls.getName()+NmsClientUtil.GetString(" for ")+NmsClientUtil.GetString(mapFile));
      e.printStackTrace();
    }
    
    if (mapInstance == null) {
        checkOutMapsToBeRemembered(mapFile);
        mapInstance = new MapApplet();
    } 

    return(mapInstance);
  }

  /**
   * Sets the node properties before the map properties, so that the background and popup are in
   * place first.
   */
  public synchronized void setProps(Hashtable currProps, Properties props) {
    setCurrentNodeProperties(currProps);
    setProperties(props);
  }

  /**
   * A background colour that the map cannot apply directly is stored back in parsed form.
   */
  public synchronized void setCurrentNodeProperties(Hashtable currProps) {

    String bgColor = (String)currProps.get("BACKGROUND-COLOR");

    // The folder instance keeps its current properties in backUpHt before they are replaced.
    if (equals(firstInstance)) backUpHt = getCurrentNodeProperties();

    if (bgColor != null && emap != null && emap.basicMap != null) {
      if (!emap.basicMap.setBackgroundColor(bgColor))
	currProps.put("BACKGROUND-COLOR", MapClientUtil.parseColorString(bgColor));
      emap.basicMap.alterBuffer();
    }
    
    // Panels other than the folder keep their tree popup even when the new properties lack one.
    if ((String)currProps.get("TREE-POPUP-MENU") == null)
      if (treePopup != null)
	if (!equals(firstInstance)) {
	  currProps.put("TREE-POPUP-MENU", treePopup);
	}

    super.setCurrentNodeProperties(currProps);
  }


  /**
   * Stops listening to the model and the mouse and points the map client back at the folder
   * instance. It empties and drops the view, menus and selections, then removes the map from the
   * cache server, the model cache and the panel table. The panel cannot be used after this call.
   */
  public void removeReferences() {

    model.removeMapListener(this);
    emap.basicMap.removeMouseListener(this);

    // Resetting panel object associated to firstInstance (maps_cptree -> first map icon)
    MapClientInitializer.masclient.app = firstInstance;

    emap.removeReferences();
    emap = null;
    removeAll();
    menus.clear();
    model.clearAll();
    model = null;
    currentMenu = objectMenu = null;
    if ( menuBar != null ){
      menuBar.removeAll();
      menuBar = null;
    }
    menusVector = null;
    userProperties = null;
    selectedSymbols = null;
    containSymbols = null;
    if (getParent() != null)
      getParent().remove(this);
    dummyMapMenuItem = null;
    
    // send message to CacheServer to de-register this map.
    MapClientInitializer.masclient.sendReqForRemoveMapFromCache(currentMapViewed);

    // currentMapViewed is not cleared above, so it still names the map here.
    MapClientInitializer.cacheMapTable.remove(currentMapViewed);
    mapAppletObjects.remove(currentMapViewed);
    
    // For maps on the tree, the main panel maps the key back to MapApplet.
    if(isMapPresentOnTree)((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.updateKeyTreeList(mapFile,"MapApplet");
  }

  /**
   * Activating the frame counts as using the viewed map.
   */
  public void windowActivated(WindowEvent e) {
    checkOutMapsToBeRemembered(currentMapViewed);
  }

  public void windowDeactivated(WindowEvent e) {
  }
  
  public void windowClosed(WindowEvent e) {}

  /**
   * The folder instance is closed under "Maps". Maps not on the tree are also disposed and removed
   * from mapNames and from the pending submap list. Event 591 carries the panel name.
   */
  public void windowClosing(WindowEvent e) {
    Hashtable props = new Properties();
    if ( equals( firstInstance ) ) mapFile = "Maps";
    props.put("PANEL_NAME",mapFile);
    
    if (!isMapPresentOnTree){
	    props.put("DEFAULT-CLOSE-OPERATION","DISPOSE_ON_CLOSE");
	    if (mapNames != null)
		mapNames.removeElement(mapFile);
	    checkOpenSubMapSWBuffAndDelFromBuffer(mapFile, true);
    }
    Event event  = new Event(this,591, props);
    fireNmsPanelEvent(new NmsPanelEvent(event));
  }
  
  public void windowDeiconified (WindowEvent e) {}
  
  public void windowIconified (WindowEvent e) {}

    public void windowOpened(WindowEvent w) {
    }

    /**
     * With a limit of 2 and maps a and b in use, using c evicts a, which is closed with
     * DISPOSE_ON_CLOSE through event 591. The folder name Maps is never recorded.
     */
    private void checkOutMapsToBeRemembered(String mapName) {
        if(mapName.equals("Maps"))return;
            if (mapsToBeRemembered != null) {
                String mapToBeRemoved = mapsToBeRemembered.addToBuffer(mapName);
                if (mapToBeRemoved != null) {
                    Hashtable ht = new Properties();
                    ht.put("PANEL_NAME", mapToBeRemoved);
                    ht.put("DEFAULT-CLOSE-OPERATION", "DISPOSE_ON_CLOSE");
                    Event closeTopologyEvent = new Event(this, 591, ht);
                    NmsPanelEvent changePanelTitleEvent1 = new NmsPanelEvent(closeTopologyEvent);
                    fireNmsPanelEvent(changePanelTitleEvent1);
                }
            }
    }

    /**
     * Reports whether the name is in openSubMapSWBuffer, and removes it when removeFromBufferFlag
     * is true.
     */
    boolean checkOpenSubMapSWBuffAndDelFromBuffer(String openSubMapName, boolean removeFromBufferFlag) {
        if (openSubMapName == null) {
            return false;
        }
        Enumeration enumOpenSubMapBuffer = openSubMapSWBuffer.elements();
        while (enumOpenSubMapBuffer.hasMoreElements()) {
            String openSubMapVal = (String) enumOpenSubMapBuffer.nextElement();
            if (openSubMapVal.equals(openSubMapName) == true) {
                if (removeFromBufferFlag == true) {
                    openSubMapSWBuffer.removeElement(openSubMapName);
                }
                return true;
            }
        }
        return false;
    }

    protected void openMapInDetachedWindow(String node , String label   ) {
        
        ((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.detachPanel(node, label);
       
    }

    public void internalFrameClosed(InternalFrameEvent p0) {
    }

    /**
     * Closing follows the same rules as windowClosing.
     */
    public void internalFrameClosing(InternalFrameEvent p0) {
        Hashtable ht = new Properties();
        if (this.equals(MapApplet.firstInstance)) {
            mapFile = "Maps";
        }
        ht.put("PANEL_NAME", mapFile);
        if (!isMapPresentOnTree) {
            ht.put("DEFAULT-CLOSE-OPERATION", "DISPOSE_ON_CLOSE");
            if (mapNames != null) {
                mapNames.removeElement(mapFile);
            }
            checkOpenSubMapSWBuffAndDelFromBuffer(mapFile, true);
        }

        Event closeTopologyEvent = new Event(this, 591, ht);
        NmsPanelEvent changePanelTitleEvent1 = new NmsPanelEvent(closeTopologyEvent);
        fireNmsPanelEvent(changePanelTitleEvent1);
    }

    public void internalFrameDeactivated(InternalFrameEvent event) {
    }

    public void internalFrameDeiconified(InternalFrameEvent p0) {
    }

    public void internalFrameIconified(InternalFrameEvent p0) {
    }

    public void internalFrameOpened(InternalFrameEvent p0) {
    }

    /**
     * Titles the frame from the cached model of the map that the frame is named after, or from the
     * node's TREE-NAME, and marks the viewed map as used.
     */
    public void internalFrameActivated(InternalFrameEvent event) {

        JInternalFrame jif = (JInternalFrame) event.getSource();
        String title = "";

       DefaultMapModel m = (DefaultMapModel)
               (MapClientInitializer.cacheMapTable.get(jif.getName()));

       if(m!=null)
       {
        title = m.getTitle();
       }
       else
       {
        Properties props = getCurrentNodeProperties();
        title = (String)props.get("TREE-NAME");
       }

       jif.setTitle(title);
       checkOutMapsToBeRemembered(this.currentMapViewed);
    }

    /**
       * Returns the map file name, the hash code and the panel's own string representation.
       * @return String
       */
    public String toString() {
        return mapFile + " " + ":" + " " + this.hashCode() + super.toString();
    }

    /**
     * Gathers a new map's properties from the default form or a configured DataFormCustomizer,
     * checks them, and registers the map locally, on the server and in the tree.
     */
    class AddMap implements PropComponent, PropertyChangeListener {
        MapApplet app = null;
        PropForm form = null;
        String parentMapName = null;
        Properties mapCriteriaProperties = null;

        AddMap(MapApplet mapApplet) {
            this(mapApplet, null);
        }

        AddMap(MapApplet mapApplet, String pMapName) {

            app = mapApplet;
            parentMapName = pMapName;
            // An ADD-MAP-FORM other than default names a customizer class; if it cannot be shown,
            // an error is reported.
            String formClass = (String) getCurrentNodeProperties().get("ADD-MAP-FORM");
            if (formClass == null || formClass.trim().equalsIgnoreCase("default")) {
                showDefaultAddMapForm(pMapName);
            } else {
                try {
                    showMapCustomizer(formClass);
                } catch (Exception e) {
                    e.printStackTrace();
                    NmsClientUtil.showError(NmsClientUtil.GetString("Problem in bringing up add map form.") + "\n" +
                            NmsClientUtil.GetString("Please refer the logs for more details."));
                }
            }
        }

        private void showDefaultAddMapForm(String pMapName) {
            form = getPropForm(pMapName);
            JFrame applet = null;
            // The form is parented to the frame of the parent map's panel when one exists.
            MapApplet map = getMapAppletForUpdate(pMapName);
            if (map != null) {
                applet = getFrame(map);
            } else {
                applet = getFrame(app);
            }
            FormView win = new FormView(form, applet);
            if (win != null) {
                NmsClientUtil.centerWindow(win);
                win.setVisible(true);
            }
        }
        public PropForm getPropForm() {
            return app.getPropForm(this, null);
        }

        public PropForm getPropForm(String mapName) {
            return app.getPropForm(this, mapName);
        }

        /**
         * Add Map takes every non-blank field whose name is in userProperties, plus the parent
         * node. More ... opens the criteria dialog and keeps the form open.
         */
        public boolean PropAction(Event event, Object obj) {
            if (obj.equals(NmsClientUtil.GetString("Add Map"))) {
                Properties p = new Properties();
                Enumeration enProps = app.userProperties.propertyNames();
                while (enProps.hasMoreElements()) {
                    String name = (String) enProps.nextElement();
                    String value = form.getTextFieldVal(name);
                    if (!value.trim().equals("")) {
                        p.put(name, value.trim());
                    }
                }
                String pMapName = form.getTextFieldVal(NmsClientUtil.GetString("ParentNode"));
                if (pMapName != null && !pMapName.trim().equals("")) {
                    p.put("parentNode", pMapName.trim());
                }
                return handleAddMapOperation(p);
            } else
            if (obj.equals(NmsClientUtil.GetString("More ..."))) {
                new UserPropDialog(MapApplet.this,this, app);
                return false;
            }
            return false;
        }

        public void setCriteriaProperties(Properties criteriaProps) {
            mapCriteriaProperties = criteriaProps;
        }

        public void setValues() {
        }

        public Properties getProperties() {
            return null;
        }

        public void setProperties(Properties prop) {
        }
        
        /**
         * The customizer receives the current map properties, with the criteria under mapcriteria,
         * or an empty table when none are set.
         */
        private void showMapCustomizer(String formClass) throws Exception {
            Object obj = Class.forName(formClass).newInstance();
            if (obj instanceof DataFormCustomizer) {
                Properties props  = app.getProperties();
                if (mapCriteriaProperties != null) {
                    props.put("mapcriteria", mapCriteriaProperties);
                } else {
                    props.put("mapcriteria", new Properties());
                }
                Vector uris = MapApplet.this.getBundleURIs(props, "ADDMAP");
                NmsClientUtil.invokeDataFormCustomizer("ADDMAP", formClass, app, uris, this, true);
            }
        }
        
        /**
         * A non-empty mapcriteria table replaces the stored criteria, and it is removed before the
         * properties are checked.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            Object source = evt.getSource();
            DataFormCustomizer customizer = (DataFormCustomizer)(source);
            Vector vect = customizer.getFormProperties();
            Properties props = MapApplet.this.getFormProperties(vect);
            Object obj = props.get("mapcriteria");
            if (obj != null && obj instanceof Properties) {
                Properties mapCriteriaProps = (Properties)obj;
                if (mapCriteriaProps.size() > 0) {
                    mapCriteriaProperties = mapCriteriaProps;
                }
            }
            props.remove("mapcriteria");
            handleAddMapOperation(props);
        }
        /**
         * Checks the name and the label, shows every problem found, and on success registers and
         * creates the map.
         */
        private boolean handleAddMapOperation(Properties p) {

            int countInvalidInp = 0;
            String[] arInpVal = new String[3];

            String mapName = (String) p.get("name");
            if (mapName == null || mapName.equals("null") || mapName.equals("")) {
                arInpVal[countInvalidInp] = "name";
                countInvalidInp = countInvalidInp + 1;
            }

            String mapLabel = (String) p.get("label");
            if (countInvalidInp == 0) {
                // Without a label, the name minus ".netmap" is used, and the name gets ".netmap"
                // added if missing: "core" becomes core.netmap with the label core.
                if (mapLabel == null || mapLabel.equals("null") || mapLabel.equals("")) {
                    mapLabel = mapName;
                    int in = mapName.indexOf(".netmap");
                    if (in >= 0) {
                        mapLabel = mapLabel.substring(0, in);
                    }
                }
                if (!mapName.endsWith(".netmap")) {
                    mapName = mapName + ".netmap";
                }

                // A name that is already registered is invalid.
                if (mapNameVsLabel.containsKey(mapName)) {
                    arInpVal[countInvalidInp] = "name";
                    countInvalidInp = countInvalidInp + 1;
                }
            }

            String parentNodeName = (String) p.get("parentNode");
            if (parentNodeName == null) {
                // Without a parent node, the map goes under the map being viewed.
                parentNodeName = MapApplet.this.currentMapViewed;
            }

            XMLNode root = (XMLNode) NmsUiAPI.getNmsTree().getModel().getRoot();
            XMLNode parentNode = getNodeOfView(root, parentNodeName);
            // A label already used by a sibling under the parent is reported at once when the name
            // was valid. Otherwise label is added to the invalid inputs, if a label was given.
            if (getChildNode(parentNode, null, mapLabel)) {
                String pLabel = (String) p.get("label");
                if (countInvalidInp == 0) {
                    if (pLabel != null && !pLabel.equals("") && !pLabel.equals("null")) {
                        NmsClientUtil.showError(NmsClientUtil.getFrame(app),
                                MessageFormat.format(NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.") + " \n" +
                                NmsClientUtil.GetString("Maps with same label can exists at the different levels in the tree."), new String[] {mapLabel }));

                    } else {
                        NmsClientUtil.showError(NmsClientUtil.getFrame(app),
                                MessageFormat.format(NmsClientUtil.GetString(" Invalid map label : map with label {0} already exists at the same level in the tree.") + " \n" +
                                NmsClientUtil.GetString("Map label property is taken from the map name if no label is specified while \nadding map. Maps with same label can only exists at the different levels in the tree."), new String[] {mapLabel }));
                    }
                    return false;
                } else {
                    if (pLabel != null) {
                        arInpVal[countInvalidInp] = "label";
                        countInvalidInp = countInvalidInp + 1;
                    }
                }
            }

            // The invalid attributes are listed in one sentence: one gives "name.", and two give
            // "name and label.".
            if (countInvalidInp > 0) {
                StringBuffer values = new StringBuffer();
                for (int i = 0; i < countInvalidInp; i++) {
                    if (i == countInvalidInp - 2) {
                        values.append(NmsClientUtil.GetString(arInpVal[i]));
                    } else if (i == countInvalidInp - 1 && countInvalidInp != 1) {
                        values.append(" " + NmsClientUtil.GetString("and") + " " + NmsClientUtil.GetString(arInpVal[i]) + ".");
                    } else if (countInvalidInp == 1) {
                        values.append(NmsClientUtil.GetString(arInpVal[i]) + ".");
                    } else {
                        values.append(NmsClientUtil.GetString(arInpVal[i]) + ", ");
                    }
                }

                    JOptionPane.showMessageDialog(null,NmsClientUtil.GetString("   Invalid inputs for following attribute(s) ")+"\n"+ NmsClientUtil.GetString(values.toString()),
                        NmsClientUtil.GetString("Error"), JOptionPane.ERROR_MESSAGE);

                return false;
            }
            p.put("label", mapLabel);
            // The map is registered locally before the request goes to the server.
            mapNameVsLabel.put(mapName, mapLabel);
            mapNames.addElement(mapName);
            String icon = (String) p.get("treeIconFileName");

            // The icon defaults to images/redDot.png, and a bare file name gets the images/
            // prefix.
            if (icon == null) {
                icon = "images/redDot.png";
            } else {
                if (icon.indexOf("images/") == -1) {
                    icon = "images/" + icon;
                }
            }

            
               mapClientInitializer.addNewMap(mapName , null, -1, p , mapCriteriaProperties);
               // The map is added to the tree through the folder instance and selected. Request 11
               // stores the node with the parent's ID, the label and the icon when the parent node
               // was found.
               MapApplet.firstInstance.addToTree(mapName, parentNodeName, icon, true, -1);
               if (parentNode != null) {
                   Properties node = new Properties();
                   node.put("parent", parentNode.getAttribute("ID"));
                   node.put("TREE-NAME", mapLabel);
                   node.put("ICON-FILE", icon);
                   sendTreeNodeRequest(11, mapName, node);
               }
            
            return true;
        }
    }



    /**
     * A dialog of key and value rows for custom map criteria. OK hands the non-blank pairs to the
     * AddMap form.
     */
    static class UserPropDialog extends JDialog implements ActionListener {
        MapApplet app;
        AddMap addMap;
        java.awt.GridLayout layout;
        JPanel p;
        Vector keys;
        Vector values;
        int countOfRows;
        private final MapApplet mapApplet;

        /**
         * The dialog is parented to the frame of the third argument, and the first argument is
         * kept in mapApplet. It opens with one row and shows itself from the constructor.
         */
        UserPropDialog(MapApplet mapApplet1, AddMap a, MapApplet mapApplet) {
            super(NmsClientUtil.getFrame(mapApplet));
            this.mapApplet = mapApplet1;
            app = null;
            addMap = null;
            layout = new java.awt.GridLayout();
            p = new JPanel(layout);
            keys = new Vector();
            values = new Vector();
            countOfRows = 0;
            setTitle(NmsClientUtil.GetString("AdventNet") + " " + NmsClientUtil.GetString("Custom Map Properties"));
            app = mapApplet;
            addMap = a;
            getContentPane().setLayout(new BorderLayout());
            layout.setColumns(2);
            layout.setHgap(20);
            layout.setVgap(20);
            layout.setRows(1);
            countOfRows = 1;
            JTextField key = new JTextField(20);
            key.setFont(NmsClientUtil.getFont("DIALOG"));
            JTextField value = new JTextField(20);
            value.setFont(NmsClientUtil.getFont("DIALOG"));
            keys.addElement(key);
            values.addElement(value);
            p.add(key);
            p.add(value);
            JPanel mainPanel = new JPanel();
            JButton more = new JButton(NmsClientUtil.GetString("More"));
            more.setActionCommand("More");
            more.setFont(NmsClientUtil.getFont("DIALOG"));

            JButton fewer = new JButton(NmsClientUtil.GetString("Fewer"));
            fewer.setActionCommand("Fewer");
            fewer.setFont(NmsClientUtil.getFont("DIALOG"));

            mainPanel.setLayout(new BorderLayout());
            mainPanel.add(p, BorderLayout.CENTER);

            JPanel morePanel = new JPanel();
            morePanel.add(more);
            morePanel.add(fewer);
            mainPanel.add(morePanel, BorderLayout.SOUTH);
            mainPanel.setBorder(new TitledBorder(NmsClientUtil.GetString("Please fill in the Custom Map Criteria")));

            JButton ok = new JButton(NmsClientUtil.GetString("OK"));
            ok.setActionCommand("OK");
            ok.setFont(NmsClientUtil.getFont("DIALOG"));

            JButton cancel = new JButton(NmsClientUtil.GetString("Cancel"));
            cancel.setActionCommand("Cancel");
            cancel.setFont(NmsClientUtil.getFont("DIALOG"));

            more.addActionListener(this);
            fewer.addActionListener(this);
            ok.addActionListener(this);
            cancel.addActionListener(this);

            getContentPane().add(mainPanel, BorderLayout.CENTER);
            JPanel buttonPanel = new JPanel();
            buttonPanel.add(ok);
            buttonPanel.add(cancel);

            getContentPane().add(buttonPanel, BorderLayout.SOUTH);

            pack();
            setLocationRelativeTo(NmsClientUtil.getFrame(mapApplet));
            this.setFont(NmsClientUtil.getFont("DIALOG"));
            show();
        }

        public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if (command.equals("More")) {
                JTextField key = new JTextField(20);
                key.setFont(NmsClientUtil.getFont("DIALOG"));
                JTextField value = new JTextField(20);
                value.setFont(NmsClientUtil.getFont("DIALOG"));
                keys.addElement(key);
                values.addElement(value);
                // More adds a row and grows the grid by one row.
                layout.setRows(++countOfRows);
                p.add(key);
                p.add(value);
                this.pack();
                setLocationRelativeTo(NmsClientUtil.getFrame(app));
            } else
            if (command.equals("Fewer")) {
                // Fewer removes the last row; with no rows left it does nothing.
                if (keys.size() == 0) {
                    return;
                }
                JTextField key = (JTextField) keys.elementAt(keys.size() - 1);
                JTextField value = (JTextField) values.elementAt(values.size() - 1);
                keys.removeElementAt(keys.size() - 1);
                values.removeElementAt(values.size() - 1);
                layout.setRows(--countOfRows);
                p.remove(key);
                p.remove(value);
                this.pack();
                setLocationRelativeTo(NmsClientUtil.getFrame(app));
            } else
            if (command.equals("OK")) {
                Properties props = new Properties();
                for (int i = 0; i < keys.size(); i++) {
                    JTextField key = (JTextField) keys.elementAt(i);
                    JTextField value = (JTextField) values.elementAt(i);
                    // Rows missing a key or a value are dropped, and for a repeated key the last
                    // value wins.
                    if (!key.getText().trim().equals("") && !value.getText().trim().equals("")) {
                        props.put(key.getText().trim(), value.getText().trim());
                    }
                }
                addMap.setCriteriaProperties(props);
                this.dispose();

            } else
            if (command.equals("Cancel")) {
                this.dispose();
            }
        }
    }
}
