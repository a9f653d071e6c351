package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.JDK13Util;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsPanelEventListener;
import com.adventnet.nms.util.PropComponent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.event.InternalFrameListener;

/**
 * Map panel that also acts as window, mouse, property, map and internal-frame listener. The
 * registries of open maps, labels, names and panel-event listeners are static, so every instance
 * in this client shares them.
 */
public class MapApplet extends AbstractBaseNmsPanel implements PropComponent,WindowListener,MouseListener,PropertyChangeListener,MapListener,InternalFrameListener ,MapModelListener {
    EditableMap emap;
    DefaultMapModel model = new DefaultMapModel();
    boolean firstTime = true;
    static JApplet applet;
    protected JMenuBar menuBar;
    static boolean appletLoadingForFirstTime = true;
    public static MapClientInitializer mapClientInitializer = null;
    public String mapFile = "ipnet.netmap" ;
    Hashtable menus = new Hashtable();
    protected static Vector NmsPanelEventListeners = new Vector(5);
    public String panelkey = "MapApplet";
    public String currentMapViewed;
    /**
     * Holds tree-node events raised before the main panel is ready, and fires them in order once
     * it is.
     */
    private static class CacheThread extends Thread{

        public CacheThread(MapApplet frm){
            super();
            owner = frm;
            // Both fields are set in the constructor, so they are set before start() returns. A
            // second addToTree call therefore starts no second thread, and it always has a queue
            // to add to.
            owner.cacheThreadStarted = true;
            owner.eventsToBeFired = new Vector();
        }

        public void run(){
            // Polls every 50 ms until the main panel is initialized. Interrupts are swallowed, so
            // the wait only ends on initialization.
            while( !com.adventnet.nms.util.NmsClientUtil.getMainPanel().isInitialized ) {
                try{
                    sleep(50);
                }catch(Exception e ) { }
            }
            if( owner.eventsToBeFired != null ){
                // The size is checked again on each pass, so events queued while draining are
                // fired too. Each event is removed only after it has been fired.
                while( owner.eventsToBeFired.size() != 0 ) {
                    NmsPanelEvent event = (NmsPanelEvent)owner.eventsToBeFired.firstElement();
                    owner.fireNmsPanelEvent(event);
                    owner.eventsToBeFired.removeElement(event );
                }
                // From here on, addToTree fires events directly instead of queueing them.
                owner.isTreeConstructed = true;
            }
        }
        private final MapApplet owner;

    };

    public boolean changeMenuBar = false;
    protected Vector menusVector = new Vector();
    static Hashtable mapAppletObjects = new Hashtable(25);
    static Hashtable mapNameVsLabel = new Hashtable(25);
    static Vector mapNames = new Vector(); // useful to get all the map names of this client...
    protected static boolean openMultipleMaps =true;
    static MapApplet firstInstance = null;
    private boolean addObjectMenu = false;
    private boolean addMapSpecificMenu = false;
    private static FixedSizeVector mapsToBeRemembered = null;
    private Vector eventsToBeFired = null;
    private boolean cacheThreadStarted = false;
    private boolean isTreeConstructed = false;
    JMenu objectMenu = null;
    private boolean disable = false;
    private boolean firsttime = true;
    private String tempTopo="grid";
    JFrame frm = null;
    JFrame exFrame = null;
    static Class class$java$awt$event$ActionListener;

    // the second and third flags are not used by this variant
    private JMenu cloneMenu(JMenu menu,boolean firstFlag,boolean secondFlag,boolean multipleselection){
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

        // The disable flag is sticky. After the first disabled menu is seen, every later clone
        // without multiple selection comes out disabled.
        if( !menu.isEnabled() && firsttime ){
            disable = true;
            firsttime = false;
        }
        if( disable && !multipleselection)
            menuItem.setEnabled(false);
        else
        if(nmsMenu != null && multipleselection){
            // nmsMenu is non-null only when the menu is a MapMenu, so this cast holds.
            String  state = ((MapMenu)menu).getStateOnMultipleSelection();
            if ("HIDE".equalsIgnoreCase(state)) {
                // A menu marked HIDE for multiple selection is not cloned. Callers must accept
                // null.
                return null;
            }
            if ("DISABLE".equalsIgnoreCase(state) ) {
                menuItem.setEnabled(false);
            }
            else{
                // The object menu stays enabled under multiple selection, whatever its own state.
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
        for ( int j=0; j<menu.getMenuComponentCount(); j++ ){
            // null entries are treated as separators
            if ( tempMenuItems[j] == null ){
                menuItem.addSeparator();
            }
            else if( tempMenuItems[j] instanceof JSeparator ) {
                menuItem.addSeparator();
            }
            else if (tempMenuItems[j] instanceof JMenu) {
                // Submenus are cloned recursively. A hidden submenu comes back null and is
                // skipped.
                JMenu resetMenu = cloneMenu((JMenu)tempMenuItems[j], multipleselection);
                if( resetMenu != null ) {
                    menuItem.add(resetMenu );
                }
            }
            else{
                // Every component that is not a separator or a submenu must be an NmsMenuItem, and
                // at line 160 a MapMenuItem, or the cast throws.
                NmsMenuItem resetMenuItem =(NmsMenuItem)tempMenuItems[j];
                MapMenuItem resetMapMenuItem = new MapMenuItem(resetMenuItem.getText());
                resetMapMenuItem.setAccelerator(resetMenuItem.getAccelerator());
                resetMapMenuItem.setApplet(this);
                resetMapMenuItem.setMnemonic(resetMenuItem.getMnemonic());
                resetMapMenuItem.setFont(resetMenuItem.getFont());


                resetMapMenuItem.types     = ((MapMenuItem)resetMenuItem).types;
                resetMapMenuItem.values    = ((MapMenuItem)resetMenuItem).values;

                // Default items keep their action command and send their actions to this panel.
                // Other items copy action_type and action_value, or only the action command when
                // action_type is blank.
                boolean defaultItem = isDefaultMenuItem(resetMenuItem.getText());
                if(defaultItem) {
                    resetMapMenuItem.setActionCommand(resetMenuItem.getActionCommand());
                }
                else{
                    // action_type must be non-null here.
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
                    // The ActionListener Class object is looked up once and kept in a static
                    // field.
                    EventListener[] listener = JDK13Util.getListeners(resetMenuItem.getListenerList(),(class$java$awt$event$ActionListener==null)?(class$java$awt$event$ActionListener = class$("java.awt.event.ActionListener")):class$java$awt$event$ActionListener);
                    if(listener != null){
                        // Walks the listener array from last to first, so listeners are added in
                        // reverse array order.
                        for (int index = listener.length; index > 0; ) {
                            --index;
                            resetMapMenuItem.addActionListener((ActionListener)listener[index]);
                        }
                    }

                }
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
                        // An item is enabled only when its cloned parent menu is enabled.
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
     * Only has an effect once busyCursor or normalCursor has cached the frame.
     */
    void closeWD(){
        if(frm != null)
            frm.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Keyed by map file name, such as "ipnet.netmap".
     */
    public static boolean doesTheMapExist(String mapFile){
        if(mapNameVsLabel.containsKey(mapFile)){
            return true;
        }
        else
            return false;
    }

    public void openSubmap (String map_name){}

    /**
     * Saves the current view for all clients. The map's criteria properties overwrite the panel
     * properties, then zoom and window size are added. The map must be in cacheMapTable, and an
     * instance must be registered under its .netmap name, or this throws.
     */
    synchronized void save(){
        if(currentMapViewed == null)
            return;
        Properties prop = getProperties();
        DefaultMapModel dmodel = (DefaultMapModel) MapClientInitializer.cacheMapTable.get(currentMapViewed);
        MapApplet ma = null;
        String mapname = dmodel.getMapName();
        String mapFile_temp = null;
        // Any name containing ".netmap" is used as is. For example, "ipnet" becomes
        // "ipnet.netmap", while "ipnet.netmap" stays the same.
        if (mapname.indexOf(".netmap") != -1){
            mapFile_temp = mapname;
        }
        else{
            mapFile_temp = mapname + ".netmap";
        }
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
        // 0 is JOptionPane.YES_OPTION. Answering No leaves the map unsaved.
        if (result == 0){
            com.adventnet.nms.util.NmsClientUtil.showStatusOnLabel(com.adventnet.nms.util.NmsClientUtil.GetString("Request is being processed"));
            mapClientInitializer.saveMap(currentMapViewed,prop);
        }


    }
    //TreeNodeCreation
    public void addToTree(String key){
        // Defaults: parent "Maps", no icon, not selected, index -1.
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
     * Builds the properties for the new tree node. The node key, icon and label are each wrapped
     * in a one-element Vector.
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
        // The first call starts the CacheThread. Until it has drained the queue, events are held
        // in eventsToBeFired.
        if(!cacheThreadStarted ){
            ( new CacheThread(this) ).start();
        }
        if(isTreeConstructed )
            fireNmsPanelEvent(ne);
        else
            eventsToBeFired.addElement(ne);

    }

    public void stop(){
        changeMenuBar = false;
    }
    /**
     * SHUT-DOWN resets the shared registries. On the dispose variants, the first instance returns
     * early and keeps its references.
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
     * In single-map mode, every instance reports the same key, "MapApplet".
     */
    public String key(){
        if( !openMultipleMaps )
            panelkey="MapApplet";
        return panelkey;
    }
    /**
     * Replaces the shared collections with new ones rather than clearing them.
     */
    public void cleanupTheStaticVariables(){
        mapAppletObjects = new Hashtable();
        mapNameVsLabel = new Hashtable(25);
        mapNames = new Vector();
        NmsPanelEventListeners = new Vector(5);
        appletLoadingForFirstTime = true;
        System.gc();
    }
    public synchronized void addNmsPanelEventListener(NmsPanelEventListener listener){
        // A listener is added only once.
        if( !NmsPanelEventListeners.contains(listener ) )
            NmsPanelEventListeners.addElement(listener);

    }
    public synchronized void removeNmsPanelEventListener(NmsPanelEventListener listener){
        if( NmsPanelEventListeners.contains(listener ) )
            NmsPanelEventListeners.removeElement(listener);
    }

    public void fireNmsPanelEvent(NmsPanelEvent evt){
        Vector temp;
        // Listeners are called on a snapshot, so they may add or remove listeners while an event
        // is being dispatched.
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
     * The first call records the menus and notes whether OBJECT-SPECIFIC and MAP-SPECIFIC menus
     * are present. Later calls rebuild menusVector.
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
                property = menu.getName();
                // A name holding "SPECIFIC" must contain a comma, or substring(0, -1) throws. For
                // example, "OBJECT-SPECIFIC,router" is stored under the key "router" with type
                // "OBJECT-SPECIFIC".
                if( property != null && property.indexOf("SPECIFIC") != -1 ){
                    length = property.lastIndexOf(",");
                    String menukey = property.substring(length+1);
                    String type = property.substring(0 ,length);
                    menus.put(menukey,menu);
                    // Only the first object menu and the first map menu are replaced by an empty
                    // menu with the localized title. Later ones are added as they are.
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

        // The loop always ends with i == menuCount, so firstTime is false after the first call.
        if ( i == menuCount )
            firstTime = false;
    }

    public JMenuBar getPanelMenuBar(){
        // The first instance in multi-map mode and the root view reuse their bar. Every other case
        // rebuilds it.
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

    public void setProperties(DefaultMapModel dmodel,Properties prop){

        String temp;
        // A "Type" property means "show this map": the remaining properties are ignored.
        if( (temp=prop.getProperty("Type")) != null ){
            setPanelProperties(dmodel,temp);
            return;
        }
        boolean change = false;
        temp = prop.getProperty("topology");
        // The topology is kept only when it is non-blank and not the text "null".
        if ( temp != null && (!temp.trim().equals("")) && (!temp.trim().equals("null")))
            tempTopo = (String)prop.get("topology");


        Enumeration names = prop.propertyNames();
        while( names.hasMoreElements() ) {
            String key = (String) names.nextElement();
            // Every value must be a String, or the cast throws.
            String value = (String) prop.get(key);
            if( key.equals("menuName") && !value.equals(dmodel.menuName) ){
                change = true;
            }
            setParameter(dmodel,key,value);
        }
        // The menu bar is rebuilt only after all parameters are applied, and only if menuName
        // changed.
        if( change ){
            updateMenuBar();
        }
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
     * Returns the component itself if it is a JFrame, otherwise the nearest JFrame ancestor, or
     * null.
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
    protected synchronized void setPanelProperties(DefaultMapModel dmodel,String mapFile){
        // "root" shows the empty map view backed by the cached "Maps" model. cacheMapTable must be
        // non-null at line 525.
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
        if( !openMultipleMaps ) {
            emap.showToolBar();
        }

        NmsClientUtil.busyCursor(this);
        String label = getLabelForMap(mapFile);
        // In single-map mode, a map that already has a detached frame is restored and raised
        // instead of being reloaded.
        if( !openMultipleMaps ){
            MapApplet maProps = (MapApplet) mapAppletObjects.get(mapFile);
            if(maProps != null ){
                JFrame applet = maProps.exFrame;
                if(applet != null) {
                    // Errors from setState are ignored, so the frame is still shown and raised.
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

}
