package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.NmsMainFrame;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel implements PropComponent, WindowListener, MouseListener, PropertyChangeListener, MapListener,InternalFrameListener , MapModelListener {
	EditableMap emap;
	DefaultMapModel model = new DefaultMapModel();
	static JApplet applet;      //The main applet.
	protected JMenuBar menuBar;
	public static String MAPLET_ROOT = "../";       //The root path under which the images are placed.
	public static Properties commonPanelProps = new Properties(); // Common properties passed to each new MapApplet instance.
	public static String imageDir = "../images/";
	public static MapClientInitializer mapClientInitializer = null;
	public static String mapDir = "mapdata";
	public String mapFile = "ipnet.netmap";
	public boolean autoPlacement = false;
	public static String helpDoc = NmsClientUtil.getHelpURL("Map_Client_Features");
	boolean isMapPresentOnTree = true;
	boolean openMap = false;
	Hashtable menus=new Hashtable();
	public Vector selectedSymbols=new Vector();
	public String panelkey = "MapApplet";
	public String currentMapViewed ;               //Current viewed map.
	static Hashtable mapAppletObjects = new Hashtable(25);  // Table to hold all the MapApplet Objects(detached MapApplets objects).
	static Hashtable mapNameVsLabel = new Hashtable(25);   // Table to hold Map File name Vs Label name mapping for all the views.
	static Vector mapNames = new Vector();                  // Map file names of the registered views.
	static String mapMenuToBeUpdated = null;                // mapname whose menu's are being updated.
	protected static boolean openMultipleMaps = true;       //Read from the OPEN_MULTIPLE_MAPS parameter.
	static MapApplet firstInstance = null;                  // Holds the first instance of MapApplet object.
	boolean mapChanged = false;
	private boolean mapBeingLoaded = false;                 //Indicates that Map is in loading state.
	boolean isMapAppletUsedForNetworkMap = false;           //Indicates MapApplet for detached window is for Network Map or other than Network Map.
	JFrame exFrame = null;                                  //External Frame handle for detached window.
	String treePopup = null;
	Hashtable backUpHt = null;


	public void openSubMapInNewWindow(String mapName)
	{

		// In multiple-map mode, a map already on the tree opens as a detached panel. Otherwise, if
		// connected and no view exists yet, the map is requested from the server and a wait dialog
		// is shown. In single-map mode, each map gets its own frame, and opening it again only
		// raises that frame.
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
						// If the runtime's Frame has no setState, the call is skipped, and the
						// frame is still shown and brought to the front.
						mapApplet.exFrame.setState(Frame.NORMAL);
					}catch(NoSuchMethodError npe){}
					mapApplet.exFrame.show();
					mapApplet.exFrame.toFront();
				}
			}
        }

	}
	protected void openMapInNewWindow(String label) {

		this.setPanelProperties(mapFile);
		exFrame = new JFrame();
		exFrame.setFont(NmsClientUtil.getFont("DIALOG"));
		exFrame.setTitle(label);
		// The frame name carries the map key. The close handler reads it back from the event
		// source to find which view to deregister.
		exFrame.setName(mapFile);
		exFrame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				String mapName =  ((JFrame)e.getSource()).getName();
				String label = getLabelForMap(mapName);
				int i = JOptionPane.showConfirmDialog(((JFrame)e.getSource()), MessageFormat.format(NmsClientUtil.GetString("Do you want close the opened view '{0}'?"),new String[] {label}),NmsClientUtil.GetString("Confirmation Message"),JOptionPane.YES_NO_OPTION);
				if(i != JOptionPane.YES_OPTION)
					return;
				// The view leaves the table and the main frame's lists only after a YES answer.
				// Any other answer keeps the window open.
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

		// The panel is placed in the frame before the menu bar is built. The bar is set only when
		// createMenuBar produced one.
		exFrame.getContentPane().add(this,BorderLayout.CENTER);
		createMenuBar();
		if(menuBar != null)
			exFrame.setJMenuBar(menuBar);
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
		String label = (String)mapNameVsLabel.get(mapFile);
		int index = -1;
		if(label == null)
		{
			// Everything from the first ".netmap" on is cut off. "ipnet.netmap" gives "ipnet", and
			// "a.netmap.bak" gives "a". Names without it are used unchanged.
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
		// Nothing to refresh when no detached views are registered.
		if(mapAppletObjects.size() <= 0)
			return;
		Enumeration eme = mapAppletObjects.elements();
		while(eme.hasMoreElements())
		{
			MapApplet mapApplet = (MapApplet)eme.nextElement();
			if(mapApplet != null && mapApplet.exFrame != null)
			{
				// The menu bar is refreshed separately after the frame tree.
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
		if(key == null)
			return null;

		// In single-map mode, every registered map name resolves to firstInstance. Unknown names
		// give null.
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
		XMLNode xnmc =(XMLNode)NmsUiAPI.getNmsTree().getModel().getRoot();
		if(doesTheMapExist(mapName)) {
			XMLNode xnm = MapClientUtil.getXMLNode(xnmc,mapName);
			return  MapClientUtil.checkTreeName(xnm.getParentNode(),mapName,nodeName);
		}
		return false;
	}
	void displayMangedObjectProp() {
		int count=selectedSymbols.size();
		// One property request is sent per selected symbol, each tagged with this map's name.
		for(int i=0;i<count;i++){
			MapSymbolComponent msc=(MapSymbolComponent)selectedSymbols.elementAt(i);
			mapClientInitializer.sendReqManagedObjectProperties(msc.getObjName(),model.getMapName());
		}
	}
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
			// Unmanaged networks are split off. For selection [a, n1] with n1 isNetwork=true and
			// managed=false, discovery is sent for [a] only, and the user is asked about [n1]. A
			// missing isNetwork or managed property throws here.
			if(isNetwork.equals("true") && isManaged.equals("false"))
			{
				unmangedNWNames.add(objName);
			}
		}
		// Networks queued for the manage prompt are taken out of the discovery request.
		selectedObjs.removeAll(unmangedNWNames);
		// No discovery request is sent when every selected object was an unmanaged network.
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
	void manage_the_symbols(Vector objectNames){
		Vector selectedObjs = objectNames;
		// removeElement returns true when the list held the "cancel" marker. The marker is dropped
		// and the action is abandoned.
		if(selectedObjs.removeElement("cancel")){
			return;
		}
		setCursor(NmsClientUtil.wait_cursor);
		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request is being processed"));
		// An empty selection means every symbol on the map. This can still be null when the map
		// has no symbols.
		if(selectedObjs == null || (selectedObjs.size() == 0) ){
			selectedObjs = getAllManagedObjectNames();
		}
		// Records which map's menus the pending request will update.
		mapMenuToBeUpdated = model.getMapName();
		mapClientInitializer.manage_the_symbols(selectedObjs,model.getMapName());
	}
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

		final ConfirmMsgDialog dialog = new ConfirmMsgDialog(NmsClientUtil.getFrame(this), choices);

		dialog.setFont(NmsClientUtil.getFont("DIALOG"));
		dialog.setSize(new Dimension(300, 200));
		dialog.pack();
		dialog.setResizable(false);
		dialog.setLocationRelativeTo(NmsClientUtil.getFrame(this));
		dialog.setVisible(true);

		String result = dialog.getResult();
		return result;
	}
	/**
	 * This function returns
	 * a vector of all the managed object
	 * names which are present in the Map data
	 */
	Vector getAllManagedObjectNames() {
		// Returns null, not an empty vector, when there is no model or no symbols.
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
	void updateStatus() {

		Vector selectedObjs = getSelectedManagedObjectNames(NmsClientUtil.GetString("Update Status"));
		if(selectedObjs.removeElement("cancel")) {
			return;
		}
		// Unlike manage and unmanage, an empty selection is reported as an error here instead of
		// falling back to all symbols.
		if(selectedObjs == null || (selectedObjs.size() == 0) ){
			NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Object Selected."));
			return;
		}

		NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Request has been sent for status update"));
    		mapClientInitializer.doStatusPoll(selectedObjs);
	}
	public JMenu getTreePopupMenu() {
		JMenu fav=null;
		JMenu[] mbar = updateMapSpecificMenu();

		if(mbar != null) {
			int menuCount=mbar.length;

			// A single map menu is returned on its own. Several menus are gathered under an
			// untitled root menu. Without map menus, the base popup is used.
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
	public synchronized void preInitialize(String mapName)
	{
		boolean connected_to_server = true;
		connected_to_server = MapApplet.doesTheMapExist(mapName);
		String label = getLabelForMap(mapName);
		createMapAppletInstance(mapName,label,connected_to_server,true);
	}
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
		// mapBeingLoaded stays true from here until the end of this method.
		mapApplet.mapBeingLoaded = true;
		// Only the first instance created for a key is kept in the table. A later call with the
		// same key still builds and initialises a new instance, but does not store it.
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

		// The popup name is removed from the shared commonPanelProps, so it is consumed by this
		// instance only and never reaches init of later instances. A TREE-POPUP-MENU on the tree
		// node still takes precedence over it.
		String treePopup1 = (String)MapApplet.commonPanelProps.remove("TREE-POPUP-MENU");
		if(treePopup == null)
			mapApplet.treePopup = treePopup1;
		else
			mapApplet.treePopup = treePopup;

		mapApplet.init(commonPanelProps);
		// mapFile and the cached model must be set before initForNewMap, which copies mapFile into
		// model.name and currentMapViewed.
		mapApplet.mapFile = mapkey;
		mapApplet.panelkey = mapkey;
		DefaultMapModel dmm = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapkey);

		if(dmm != null)
			mapApplet.model = dmm;

		mapApplet.initForNewMap(preferredTool);
		// Only the first instance restores its own node properties from backUpHt, and only when a
		// backup exists.
		if(this.equals(firstInstance) && backUpHt != null) {
			setCurrentNodeProperties(backUpHt);
		}
		if( connected_to_server ) {
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.updateKeyTreeList(mapkey, treeKey);
		}
		if(initialize)
		{
			((NmsMainApplet)NmsClientUtil.applet).getNmsMainFrame().mp.addPanelToList(mapApplet, false,mapkey);
		}
		mapApplet.initMap();

		/*Set the current MapApplet object to be added to listeners for every map model used in MapApplet.*/
		DefaultMapModel dmmodel = (DefaultMapModel)MapClientInitializer.cacheMapTable.get(mapkey);

		// The applet is registered at most once per cached model, so a model reused by a later
		// view never notifies the same applet twice.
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
			String factorVal = (String)clipHt.get("CLIP-ALLOWANCE-FACTOR");
			// The clip factor is passed on as the raw property string.
			if(factorVal != null)
			{
				mapApplet.emap.basicMap.setClipAllowanceFactor(factorVal);
			}
		}
		mapApplet.updateMenuBar();
		checkOutMapsToBeRemembered(mapkey);
		mapApplet.mapBeingLoaded = false;
		return mapApplet;
	}
	private void initializeStaticMembers(){
		MapSymbolComponent.app = this; //MapSymbolComponent will need this
		String mnetRoot = applet.getParameter("MAPLET_ROOT");
		if(mnetRoot != null){
			// The root always ends in "/": a root of "x" gives MAPLET_ROOT "x/" and imageDir
			// "x/images/".
			MAPLET_ROOT = mnetRoot +"/";
			imageDir = MAPLET_ROOT + "images/";
			mapDir = "mapdata";
		}

		String helpParam = applet.getParameter("HELP_FILE");
		if(helpParam != null){
			helpDoc = helpParam;
		}

		autoPlacement = getBool(applet.getParameter("AUTO_ARRANGE"));

		mapFile = applet.getParameter("MAP_FILE");
		// Without MAP_FILE this returns early, so OPEN_MULTIPLE_MAPS is never read and keeps its
		// default of true.
		if(mapFile == null){
			NmsClientUtil.err(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("No Map data file defined."));
			return;
		}
		/* Reads the "OPEN_MULTIPLE_MAPS" paramater and sets the static flag to true or false.*/
		String openMultipleMapsParam = applet.getParameter("OPEN_MULTIPLE_MAPS");
		// A missing or blank value keeps the current setting. Any other value than "true",
		// ignoring case, turns multiple maps off.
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
		DefaultMapModel dmm1 = (DefaultMapModel)me.getSource();
		boolean isSelectionPerformed = false;

		// Events from any map other than the one being viewed change nothing on screen. The
		// discovery status below is still applied for every event.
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
				// Deselected symbols are looked up by indexOf, so equality, not identity, decides
				// the match.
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

			// The flag is cleared once handled, so a requested relayout runs only once. It is
			// cleared only when the event comes from the viewed map.
			dmm1.repositionObjects = false;
		}

		// The status comes from this applet's own model, not from the model that sent the event.
		Hashtable props=getModel().getProperties();
		if(props.containsKey("discoveryStatus")){
			String status=(String)props.get("discoveryStatus");
			emap.setStatus(status);
		}
	}

}
