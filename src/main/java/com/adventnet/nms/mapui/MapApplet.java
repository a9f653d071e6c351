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

public class MapApplet extends AbstractBaseNmsPanel implements PropComponent, WindowListener, MouseListener, PropertyChangeListener, MapListener, InternalFrameListener , MapModelListener
{
	EditableMap emap;
	DefaultMapModel model = new DefaultMapModel();

	boolean firstTime=true;

	static JApplet applet;

	protected JMenuBar menuBar;

	static boolean appletLoadingForFirstTime = true;

	public static NmsMenuItem doubleClickMenuItem = null;

	public static String MAPLET_ROOT = "../";

	public static Properties commonPanelProps = new Properties();

  	public static String imageDir="../images/";

	public static MapClientInitializer mapClientInitializer = null;

	public static String mapDir="mapdata";

	public String mapFile="ipnet.netmap";

	public boolean autoPlacement=false;

	public static String helpDoc = NmsClientUtil.getHelpURL("Map_Client_Features");

	public int poll_interval=0;

	boolean isMapPresentOnTree = true;

	static Vector openSubMapSWBuffer=new Vector();

	boolean newMap=true;

	boolean firstStart=true;
	boolean openMap=false;

	Hashtable menus = new Hashtable();
	Properties userProperties=new Properties();
	static Properties groupProperties = new Properties();
	public Vector selectedSymbols=new Vector();
	public Vector containSymbols= new Vector();


	private static Vector searchHistory = null;
	private static FixedSizeVector mapsToBeRemembered = null;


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
		 * Returns the name pushed out, or null. A repeated name moves to the end. For example,
		 * with size 3 and [a,b,c], adding d returns a and leaves [b,c,d], while adding b leaves
		 * [a,c,b] and returns null.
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

	
	protected static Vector NmsPanelEventListeners = new Vector(5);

	public String panelkey = "MapApplet";


	public String currentMapViewed;
	public boolean changeMenuBar=false;

	protected boolean newMenuBar = false;

	protected int menuCount = 0;
	protected Vector menusVector = new Vector();

	static Hashtable mapAppletObjects = new Hashtable(25);
	static Hashtable mapNameVsLabel = new Hashtable(25);
	static Vector mapNames=new Vector();

	static String mapMenuToBeUpdated = null;
	protected static boolean openMultipleMaps = true;

	static  MapApplet firstInstance = null;

	private boolean addObjectMenu = false;
	private boolean addMapSpecificMenu = false;
	
	boolean saveMenuUpdated;

	boolean mapChanged = false;

	private Vector eventsToBeFired = null;
	private boolean cacheThreadStarted = false;

	private boolean isTreeConstructed = false;

	private Vector symbolsWhenGettingTheMoName = null;

	private boolean mapBeingLoaded = false;

	JMenu currentMenu, objectMenu = null;
	String currentMenuName = "";
	JMenuBar menubar=menuBar;
	MapMenu editMenu;
	JMenu mapSpecificMenu = null;

	PropForm form = null;

	public String webNMS = "";
	public String groupName = "";
	String filename = "";
	private boolean disable = false;
	private boolean firsttime = true;

	private String tempTopo="grid";

	JFrame frm = null;

	MapMenuItem dummyMapMenuItem = new MapMenuItem(this, editMenu);

	private static String mapToolbarEnabledTooltip = "";

	boolean isMapAppletUsedForNetworkMap = false;

	JFrame exFrame = null;

	String treePopup = null;

	Hashtable backUpHt = null;

	public MapApplet()
	{
	}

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

	public static void updateMapNameVsLabel(String mapName, String label)
	{
		mapNameVsLabel.put(mapName, label);
		// Calling this twice with the same name adds it to mapNames twice.
		// removeFromMapNameVsLabel removes only one occurrence.
		mapNames.addElement(mapName);
	}

	public static void removeFromMapNameVsLabel(String mapName)
	{
		mapNameVsLabel.remove(mapName);
		mapNames.removeElement(mapName);
	}

	public void init(JApplet applet, boolean initFlag)
	{
		// Only the first instance ever created registers itself under the key "MapApplet" and with
		// the session. It then serves as the "Maps" folder view, without a toolbar.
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

		// STATUS_FILE replaces the default map file only when newMap is false.
		if (!newMap)
		{
			String prop = applet.getParameter("STATUS_FILE");
			if (prop != null) 
			{
				mapFile = prop;
			}
		}

		initComponent();
		if(this.equals(firstInstance))
		{
			emap.hideToolBar(); //For Maps folder hide the toolbar
			currentMapViewed="Maps";
		}

		mapClientInitializer = new MapClientInitializer(this,applet);
		mapClientInitializer.addModelListener(this);

		initializeStaticMembers();
		
	}

	public void init(JApplet applet)
	{
		init(applet, true);
		// Each call starts a new, empty search history shared by all instances.
		searchHistory = new Vector();
		start();
	}

	/**
	 * Keeps at most 20 entries, newest first, and ignores a name already present without moving
	 * it. searchHistory is created only by init(JApplet), so that must run before this is called.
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
					// The net effect is the new entry at index 0 with the older entries after it
					// in their previous order; for example [a,b] becomes [x,a,b].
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
		
  	public void initComponent()
	{
		setLayout(new BorderLayout());

		// Needs the static applet to be set already. The DefaultMapModel constructor calls this,
		// so an instance must have gone through init first.
		emap = new EditableMap(applet.getDocumentBase().toString(),null);
		emap.basicMap.addMouseListener(this);
		emap.basicMap.setBackground(Color.lightGray);
		emap.setMapApplet(this);
		this.add("Center",emap);
	}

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
			String pptr=applet.getParameter("POLL_INTERVAL");
			if(pptr!=null)
			{
				try
				{
					// An unparsable value is reported and poll_interval keeps its current value.
					poll_interval = Integer.parseInt(pptr);
				}
				catch(NumberFormatException e)
				{
					System.err.println(NmsClientUtil.GetString("Invalid poll interval")+pptr);
				}
			}
		}
	}

	public boolean isInitialized()
	{
		return true;
	}


	void showWaitDialog()
	{
		showWaitDialog(NmsClientUtil.GetString(
		"Please wait while your request is being processed"));
	}
	
	void showWaitDialog(String msgString)
	{
		// Does nothing while a wait dialog is already showing.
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

	DefaultMapModel getMapModel(String mapName, boolean updateMapTable)
	{
		// Checks the cache first and asks the server only when connected, so this can return null.
		// It also creates a MapApplet for the map when multiple maps are allowed and the caller
		// asks for it.
		DefaultMapModel model = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(mapName);

	 	if ((model == null) && (mapClientInitializer.connected))
	 	{
	 		model = mapClientInitializer.getMapModel(mapName,true);
	 	}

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
			emap.eastScroll.setValues(0,100,0,100);
			emap.southScroll.setValues(0,100,0,100);
			emap.basicMap.loadingMap = true;
			emap.basicMap.repaint();

			// Blocks the calling thread, polling once a second until the client is connected, and
			// then requests a refresh of the current model and shows the wait dialog. If
			// isMapPresentOnTree is false, nothing is requested.
			while(isMapPresentOnTree)
			{	
				if(mapClientInitializer.connected)
				{
					mapClientInitializer.refreshMap(model.name);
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
				setupMap(mapModel,false);
				emap.basicMap.repaint();
				emap.basicMap.alterBuffer();	
				clearWaitDialog();
				NmsClientUtil.normalCursor(this);
				emap.basicMap.setNormalCursor = true;
				emap.setupScrollBars();

		}

	}//end: initMap(String mapFileToBeInitialized)

	synchronized void setupMap(DefaultMapModel mapModel,boolean posChange)
	{
		this.model = mapModel;
		emap.setModel( model);
		// Repositioning happens when the caller asks for it or when the model is flagged. Anchors
		// are cleared first so that layoutMap can move every symbol.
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
			// Any dimension still 0 takes the current size of the map component, so layoutMap
			// never works with a zero extent.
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
		emap.setZoomSliderValue((int)model.zoomRatio*10);
		// Clearing the flag means a later setup with posChange false does not lay the map out
		// again.
		mapModel.repositionObjects = false;
		model.updateListeners();
		currentMapViewed = mapFile;
		emap.basicMap.repaint();
		emap.basicMap.setNormalCursor = true;
	}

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

			// The OBJECT-SPECIFIC and MAP-SPECIFIC placeholders are replaced by menus for the
			// current selection or the current map. Every other menu is added as a clone.
			if ( menu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")) || menu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC")) )
			{
				if( addObjectMenu && menu.getText().equals(NmsClientUtil.GetString("OBJECT-SPECIFIC")) )
				{
					JMenu[] menuArray = null;
					String[] menuNames = null;
					String tempMenuName = null;
					boolean b = false;
					int length = selectedSymbols.size();
					if (length > 0)
					{
						if (length > 1)
						{
							// b is true when more than one symbol is selected, and it is passed on
							// to cloneMenu.
							b = true;
						}	
						MapSymbolComponent symbolComp = (MapSymbolComponent)(selectedSymbols.firstElement());
						tempMenuName = getCommonObjectMenu(length);
					}
					boolean success = false;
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
							if (tempMenu != null)
							{
								menuArray[j] = tempMenu;
								// success is overwritten for each name, so it ends up reflecting
								// only the last name in the list.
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
						menuNames = new String[1];
						menuArray = new JMenu[1];
						menuNames[0] = "OBJECT-SPECIFIC";
						menuArray[0] = objectMenu;
						objectMenu.setName("OBJECT-SPECIFIC"+","+"objectmenu") ;
					}
					// When success is false, every listed name except the two placeholders gets a
					// new MapMenu, which also replaces any entry already cached under that name.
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
						JMenu menu1 = cloneMenu(menuArray[j],b);
						if (menu1 != null)
						{	
							menuBar.add(menu1);
						}
					}
				}
				if( addMapSpecificMenu && menu.getText().equals(NmsClientUtil.GetString("MAP-SPECIFIC")) )
				{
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

	void updateMenuBar()
	{
		updateSymbolSpecificMenu();	
	}

	private JMenu[] updateMapSpecificMenu()
	{
		String menuName = model.menuName;
		// Returns null when the map has no menu name, a blank one, or the literal text "null".
		// Otherwise, menus named in the comma-separated list that are not cached yet are created,
		// named "MAP-SPECIFIC,<name>", and cached.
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
}
