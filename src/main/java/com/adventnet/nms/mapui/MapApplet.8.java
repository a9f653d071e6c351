package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.event.InternalFrameListener;

/**
 * <code>MapApplet.java</code> is Base Class for Starting and Viewing
 * the network Map.
 */
public class MapApplet extends AbstractBaseNmsPanel
  implements PropComponent,WindowListener,MouseListener,PropertyChangeListener,MapListener, InternalFrameListener, MapModelListener {

  EditableMap emap;  
  DefaultMapModel model = new DefaultMapModel();

  static JApplet applet;
  protected JMenuBar menuBar;

  public static Properties commonPanelProps = new Properties();
  public String mapFile = "ipnet.netmap";
  
  boolean isMapPresentOnTree = true;

  Hashtable menus = new Hashtable();
  Properties userProperties = new Properties();
  public Vector selectedSymbols = new Vector();
  public Vector containSymbols = new Vector();

  public String currentMapViewed;
  protected Vector menusVector = new Vector();

  static Hashtable mapAppletObjects = new Hashtable(25);
  static Hashtable mapNameVsLabel = new Hashtable(25);
  static Vector mapNames = new Vector();
  static String mapMenuToBeUpdated = null;
  static MapApplet firstInstance = null;

  boolean mapChanged = false;

  private static FixedSizeVector mapsToBeRemembered = null;
  private boolean mapBeingLoaded = false;

  /**
   * Recently used map names, oldest at index 0, holding at most bufferSize entries.
   */
  class FixedSizeVector {
    private Vector buffer = null;
    private int bufferSize;

    FixedSizeVector(int bufferSize) {
      this.bufferSize = bufferSize;
      buffer = new Vector(bufferSize);
    }

    /** Adds the entry and returns the oldest entry pushed out of a full buffer, or null. */
    String addToBuffer (String obj) {
      // A name already present moves to the end as most recent, and nothing is evicted.
      if (buffer.contains(obj)) {
	buffer.removeElement(obj);
	buffer.addElement(obj);
	return null;
      }
      // Full buffer: the oldest name is dropped and returned. With size 3 and [a,b,c], adding d
      // gives [b,c,d] and returns "a".
      if (buffer.size() == bufferSize) {
	String mp = (String) buffer.elementAt(0);
	buffer.removeElementAt(0);
	buffer.addElement(obj);
	return mp;
      }
      buffer.addElement(obj);
      return null;
    }

    public String toString() {
      if (buffer != null) return buffer.toString();
      return null;
    }

    public boolean removeElement(String obj) {
      if (buffer.contains(obj)) {
	buffer.removeElement(obj);
	return true;
      }
      return false;   
    }

  }

  JMenu currentMenu, objectMenu = null;
  MapMenuItem dummyMapMenuItem = new MapMenuItem(this,editMenu);

  String treePopup = null;

  public void changeModel(MapModelEvent evt) {
    int eventType = evt.getEventType();
    
    // Type 1 delivers a loaded model. It is applied to the MapApplet registered for that map name,
    // not necessarily to this one.
    if(eventType == 1) {
      DefaultMapModel _model = (DefaultMapModel)evt.getObjects()[0];
      String _mapFile = _model.getName();

      MapApplet mapObj = getMapAppletForUpdate(_mapFile);
      
      if (mapObj == null) return;

      if (mapObj.mapBeingLoaded) mapObj.mapBeingLoaded = false;
      // The cast applies to zoomRatio before the multiplication, so a ratio of 1.5 gives a slider
      // value of 10.
      mapObj.emap.setZoomSliderValue((int)_model.zoomRatio*10);
      
      mapObj.model = _model;

      int _width = mapObj.emap.basicMap.getWidth();
      int _height = mapObj.emap.basicMap.getHeight();
      // A zero size means unset. Window and virtual sizes are raised to at least the visible map
      // area.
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

      // Pulls the zoom origin back so the view ends at the model edge. With zoomX 100, view width
      // 500 and model width 550, zoomX becomes 50.
      if (_model.zoomX + _width > _model.getWidth()) 
	  _model.zoomX = _model.zoomX + _width - _model.getWidth();
      if (_model.zoomY + _height > _model.getHeight()) 
	  _model.zoomY = _model.zoomY + _height - _model.getHeight();

      _model.setViewWidth(mapObj.emap.basicMap.getWidth());
      _model.setViewHeight(mapObj.emap.basicMap.getHeight());

      // The listener is registered before the model is handed to the map components.
      _model.addMapListener(mapObj);
      
      mapObj.updateTreeIconFileNameIfNeeded(_mapFile,_model.getProperties());
      mapObj.updateLabelIfNeeded(_mapFile, _model.getProperties());

      mapObj.emap.setModel(_model);
      mapObj.emap.basicMap.setModel(_model);

      Hashtable currProps = mapObj.getCurrentNodeProperties();
      // A tree popup held by the receiving instance is copied into the map's node properties.
      if (treePopup != null) currProps.put("TREE-POPUP-MENU",
					    treePopup);
      mapObj.setCurrentNodeProperties(currProps);

      // Layout runs before loadingMap is cleared and before the repaint, so the first paint shows
      // positioned symbols.
      mapObj.model.layoutMap();
      mapObj.emap.basicMap.loadingMap = false;
      mapObj.repaint();
      mapObj.emap.basicMap.alterBuffer();
      mapObj.clearAllSelectedSymbols();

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
      // Type 3 deletes the map named by the mapName property.
      deleteMap(evt.getMapProps().getProperty("mapName"));
    } else if(eventType == 4) {
      Properties mProps = evt.getMapProps();
      // mapName is removed so that only map properties remain in mProps for the label and icon
      // updates.
      String nodeName = (String)mProps.remove("mapName");
      
      Hashtable props = evt.getPanelProps();
      // Label and tree icon are updated even when no MapApplet is open for the map.
      updateLabelIfNeeded(nodeName, mProps);
      updateTreeIconFileNameIfNeeded(nodeName,mProps);
      
      String pNode = null;
      if (props != null) pNode  = (String)props.get("PARENT");
      int index = -1;
      try {
	  if (props != null) {
	      // index is taken out of the panel properties. A missing or unparsable value leaves -1,
	      // and then no index is sent with the move.
	      String s = (String)props.remove("index");
	      if (s != null) index = Integer.parseInt(s);
	  }
      }
      catch (NumberFormatException  nfe) {}
      
      MapApplet mapObj = getMapAppletForUpdate(nodeName);
      
      if (mapObj == null) return;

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

      // Defaults are used when a value is absent. An unparsable value prints a trace and keeps its
      // default.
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
      
      // setZoomRatio takes an int, so the fractional part of the ratio is dropped here. It is kept
      // for the width and height scaling below.
      if (zoomRatio != null)
	mapObj.model.setZoomRatio((int)_zoomRatio);
      mapObj.model.layoutMap();
      if (zoomX != null)
	mapObj.model.setZoomX(_zoomX);
      if (zoomY != null)
	mapObj.model.setZoomY(_zoomY);
      // The model only grows, and only when the saved window exceeds the current view. A width of
      // 800 at ratio 1.5 sets 1200.
      if (_windowWidth > mapObj.model.getViewWidth())
	mapObj.model.setWidth((int)(_windowWidth * _zoomRatio));
      if (_windowHeight > mapObj.model.getViewHeight())
	mapObj.model.setHeight((int)(_windowHeight * _zoomRatio));
      mapObj.emap.setupScrollBars();
    } else if(eventType == 5) {
      String stausMsg = evt.getMessage();
      String mapFileName = evt.getMapName();
      // The literal string "null" counts as no map name.
      if(evt.getCursor() && mapFileName != null && !mapFileName.equals("null") && !mapFileName.equals("")) {
        NmsClientUtil.normalCursor(getMapAppletForUpdate(mapFileName));
      }
      NmsClientUtil.showStatusOnLabel(stausMsg);
    } else if(eventType == 6) {
      // Type 6 applies a menu bar update deferred through mapMenuToBeUpdated, then clears it.
      if( mapMenuToBeUpdated!=null ) {
        MapApplet mapInstance = getMapAppletForUpdate (mapMenuToBeUpdated);
        mapInstance.updateMenuBar();
        mapMenuToBeUpdated = null;
      }
    }
  }

  private void updateTreeIconFileNameIfNeeded(String nodeName,Properties props) {
    String fileName=props.getProperty("treeIconFileName");
    // The literal "null" counts as absent. Maps in the tree get a tree icon change; others get
    // only a frame icon change.
    if ( fileName!= null && !fileName.equals("null") ){
      if (doesTheMapExist(nodeName))
	changeTreeIconFileName(nodeName, (String)props.get("parentMapKey"),fileName);
      else changeTreeIcon(nodeName, fileName);
    }
  }

  private void updateLabelIfNeeded(String nodeName, Properties props) {
    getLabelForMap(nodeName);
    String ret = props.getProperty("label");
    if(ret != null && !ret.equals("")) {
      if (doesTheMapExist(nodeName)) {
	// The label is cached per map name, and a missing parent key falls back to the root "Maps".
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
  
  void updateParentNodeAndIndex(String nName, String pNode, int index) {
     // A missing parent means the root "Maps". Event 588 moves the node, with an index only when
     // it is 0 or more.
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

  void changeTreeIconFileName(String nodeName, String par,  String fileName) {
    // The root node's icon is never changed, and an empty or "null" file name is ignored.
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

  void changeTreeIcon(String mapName, String mapFile)
	{
	    // The red dot is the fallback when the given icon file cannot be loaded.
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

  public void init(Properties props) {

    // Trimmed keys and values go into the static table that all map instances share.
    for (Enumeration propNames = props.propertyNames() ; propNames.hasMoreElements() ;) {
      String key = (String) propNames.nextElement();
      String value =(String) props.get(key);
      if (key == null || value == null) continue;
      commonPanelProps.put(key.trim(), value.trim());
    } 

    // The buffer is created only once, by the first init that finds a parsable count. A count of
    // zero or less, or an unparsable one, leaves it null.
    if (mapsToBeRemembered == null) {
      String type = (String)commonPanelProps.getProperty(
					   "NO-OF-MAPS-TO-BE-REMEMBERED");
      if (type != null) {
	try {
	  int n = Integer.parseInt(type.trim());
	  if ( n <= 0){
	      mapsToBeRemembered = null;
	      // The early return still runs the base class init.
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

  MapApplet createNewInstance(String mapFile) {
    Class cls = null;
    MapApplet mapInstance = null;
    String className = null;
    Hashtable props = getCurrentNodeProperties();
    
    try {
        if(props != null) {
		 // PANEL-NAME may name a MapApplet subclass. Without it, or when it fails to load, this
		 // object's own class is used.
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
    
    // If instantiation fails, a plain MapApplet is used, so a non-null instance is always
    // returned.
    if (mapInstance == null) {
        checkOutMapsToBeRemembered(mapFile);
        mapInstance = new MapApplet();
    } 

    return(mapInstance);
  }

  public synchronized void setProps(Hashtable currProps, Properties props) {
    setCurrentNodeProperties(currProps);
    setProperties(props);
  }

  Hashtable backUpHt = null;

  public synchronized void setCurrentNodeProperties(Hashtable currProps) {

    String bgColor = (String)currProps.get("BACKGROUND-COLOR");

    // Only the first instance keeps a backup of its properties, taken before they are replaced.
    if (equals(firstInstance)) backUpHt = getCurrentNodeProperties();

    if (bgColor != null && emap != null && emap.basicMap != null) {
      // A color the map cannot apply directly is stored in its parsed form.
      if (!emap.basicMap.setBackgroundColor(bgColor))
	currProps.put("BACKGROUND-COLOR", MapClientUtil.parseColorString(bgColor));
      emap.basicMap.alterBuffer();
    }
    
    // Other instances inherit the tree popup only when their properties have none; the first
    // instance never does.
    if ((String)currProps.get("TREE-POPUP-MENU") == null)
      if (treePopup != null)
	if (!equals(firstInstance)) {
	  currProps.put("TREE-POPUP-MENU", treePopup);
	}

    super.setCurrentNodeProperties(currProps);
  }


  public void removeReferences() {

    // Listeners are detached before emap and model are cleared below.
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

    MapClientInitializer.cacheMapTable.remove(currentMapViewed);
    mapAppletObjects.remove(currentMapViewed);
    
    if(isMapPresentOnTree)((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.updateKeyTreeList(mapFile,"MapApplet");
  }

  public void windowActivated(WindowEvent e) {
    // Activating a window marks its map as most recently used.
    checkOutMapsToBeRemembered(currentMapViewed);
  }

  public void windowDeactivated(WindowEvent e) {
  }
  
  public void windowClosed(WindowEvent e) {}

  public void windowClosing(WindowEvent e) {
    Hashtable props = new Properties();
    // The first instance closes under the root name "Maps".
    if ( equals( firstInstance ) ) mapFile = "Maps";
    props.put("PANEL_NAME",mapFile);
    
    // A map that is not in the tree is disposed on close and removed from mapNames and from the
    // open-map buffer.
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
}
