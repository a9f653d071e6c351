/*
 * Shows audit records of user operations in a Swing table and lets the user search them, open
 * details for one record, or clear records. The panel extends NmsCustomPanel and serves as both
 * the handler of click and sort callbacks from a ListView and its model, reading each row as a
 * Properties object. Column layouts are parsed from a TABLE-COLUMNS spec and cached per display
 * type in displayTypeVsColumns. Rows arrive either as whole lists through addObjects or one at a
 * time through doTheUpdate, and both paths edit the Vector held in proplisthash for displayType
 * and then push it to the list view. Menu commands go through actionPerformed, which forwards
 * detail and clear requests to an AuthAuditClient created once in start.
 */
package com.adventnet.nms.authaudit;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.ListView;
import com.adventnet.nms.util.ListViewCellRenderer;
import com.adventnet.nms.util.ListViewHandler;
import com.adventnet.nms.util.ListViewModel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.SearchAttributes;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class AuthAuditBrowser extends NmsCustomPanel implements ListViewHandler, ListViewModel {
   	/**
   	 * Built lazily by the first changeColumnsOfTable call and null before then;
   	 * getSelectedRowProps, getSelectedAuditProp and handleRightClick use it without a null check.
   	 */
   	private ListView listView = null;
    /**
     * Created together with listView and set on the list view again after every column change, so
     * a rebuilt table keeps the selection colour.
     */
    private ListViewCellRenderer cellRenderer = null;

    /**
     * Kept between searches: while the dialog is visible it is only refocused, and once it is
     * hidden a new one is built with fresh attributes.
     */
    private Search search=null;
    private JLabel frame_title = null;
    /**
     * Assigned at the end of init; being static, it refers to the most recently initialised panel.
     */
    public static AuthAuditBrowser auditBrowserInstance = null;

    /**
     * Six parallel entries in the same order as the default columns that getTableColumnDetails
     * builds for a null spec.
     */
    private Object[] displayNames = {
        NmsClientUtil.GetString("User Name"), NmsClientUtil.GetString("Operation Name"),
		NmsClientUtil.GetString("Audit Time"), NmsClientUtil.GetString("Status"),
		NmsClientUtil.GetString("Category"), NmsClientUtil.GetString("Audited Object")
    };
    private Object[] names = {"userName", "operation", "auditTime", "status", "category", "auditedObj"};
    private Object[] types = {"String", "String", "String", "String", "String", "String"};
    /**
     * Last Properties given to setProperties; getNodeValue reads from it when no current node
     * properties exist.
     */
    private Properties nodeProp = null;

    /**
     * addGUIElements must run before anything calls setFrameTitle, because that method
     * dereferences frame_title.
     */
    public void init(JApplet applet) {
        super.init(applet);
		addGUIElements();
        start();
        auditBrowserInstance = this;
        setLabel();
    }

    public void start() {
        // The null guard means repeated start calls create one client and call super.start only
        // once.
        if(cclient == null) {
            cclient = new AuthAuditClient(this);
            super.start();
        }
    }
    
    /**
     * Puts the title label in the centre and the inherited component p on the east of a header
     * panel docked at the top.
     */
    private void addGUIElements() {
        Container cont = new JPanel();
        cont.setLayout(new BorderLayout());
		frame_title = new JLabel();
        frame_title.setFont(NmsClientUtil.getFont("DIALOG"));
        cont.add(frame_title,"Center");
        cont.add(p,"East");
        add("North",cont);
    }

    public void setProperties(Properties prop) {
        nodeProp = prop;
        // Type is normalised before the base class sees it: null, "all" or "AuthAudit" in any case
        // becomes "All", while any other value such as "Foo" is passed through unchanged.
        String type   = prop.getProperty("Type");
        if(type == null || type.equalsIgnoreCase("all") || type.equalsIgnoreCase("AuthAudit")){
            prop.setProperty("Type","All");
        }
        setFrameTitle();
        setLabel();
        super.setProperties(prop);
    }

    public void actionPerformed(ActionEvent aae){
        String actionCommand = aae.getActionCommand();
        // The window-closing command is swallowed here, so neither this class nor the base class
        // acts on it.
        if(!actionCommand.equals("CUSTOMVIEW_WINDOW_CLOSING")) {
            if(actionCommand.equals("Search")) {
                invokeFindDialog();
            }
            else if(actionCommand.equals("Attribute Audit")){
                // The whole cached row of the first selected line is passed to the client, not a
                // reduced copy.
                Properties auditProp = getSelectedAuditProp();
                if(auditProp != null){
                    ((AuthAuditClient)cclient).getAuthAuditDetails(auditProp);
                }
                else {
                    NmsClientUtil.showError(getFrame(this),NmsClientUtil.GetString("Please select a row for viewing its Details ..."));
                }
            }
            else if(actionCommand.equals("Clear Audit")){
                // Null means no row is selected; a non-null but empty Vector is still sent when
                // every selected index lies beyond the cached rows.
                Vector selectedRowsProp = getSelectedRowProps();
                if(selectedRowsProp != null){
                    ((AuthAuditClient)cclient).clearAuditTrails(selectedRowsProp);
                    // Calling setProperties with only REFRESH_EACH_TIME sets Type to "All", drops a
                    // search in force and reloads the view, so the cleared rows disappear from it.
                    Properties prop = new Properties();
                    prop.setProperty("REFRESH_EACH_TIME","true");
                    setProperties(prop);
                }
                else {
                    NmsClientUtil.showError(getFrame(this),NmsClientUtil.GetString("Please select the Auth Audit to be cleared from the Database ..."));
                }
            }
            else {
                super.actionPerformed(aae);
            }
        }
    }
    
    /**
     * Builds a fresh Properties per selected row that holds only authAuditId and userName.
     * Example: selected rows {0, 3} with two cached rows yield one entry, for row 0. Each cached
     * row must carry both keys, because Properties rejects null values.
     */
    private Vector getSelectedRowProps() {
        int[] selectedRows = listView.getSelectedRows();
        if(selectedRows != null && selectedRows.length != 0) {
            Vector currentProps = (Vector)proplisthash.get(displayType);
            Vector selectedRowsProp = new Vector();
            int index=-1;
            for(int i=0; i<selectedRows.length; i++) {
                index = selectedRows[i];
                if(currentProps != null && currentProps.size() > index) {
                    Properties parentProp = (Properties)currentProps.elementAt(index);
                    Properties prop = new Properties();
                    prop.setProperty("authAuditId",parentProp.getProperty("authAuditId"));
                    prop.setProperty("userName",parentProp.getProperty("userName"));
                    selectedRowsProp.addElement(prop);
                }
            }
            return selectedRowsProp;
        }
        return null;
    }
    
    private Properties getSelectedAuditProp() {
        // -1 means nothing is selected; null is also returned when the index lies beyond the
        // cached rows for displayType.
        int rowIndex = listView.getSelectedRow();
        Properties prop = null;
        if(rowIndex != -1) {
            Vector props = (Vector)proplisthash.get(displayType);
            if(props != null && props.size() > rowIndex) {
                prop = (Properties)props.elementAt(rowIndex);
            }
        }
        return prop;
    }
    
    /**
     * Sets configuration fields that the base class reads: panel key, parent name in the tree,
     * paging buttons, choice control, "latest" direction and a view length of 10.
     */
    public void customizeThePanel() {
        panelkey               = "AuthAuditBrowser";
        parentNameInTreeView   = "AuthAudit";
        nextprevButtonRequired = true;
        choiceRequired         = true;
        preferredDirection     = "latest";
        preferredViewLength    = 10;
        keyForIncrements       = "AuthAudit";
    }
    
    public void createMenuBar() {
    }
    
    public void addObjects(Vector v) {
        // When the preference is "BE", times are shown as the server sent them; otherwise each
        // auditTime is rewritten in place before the table is refreshed.
        if(!NmsClientUtil.timeZonePreference.equals("BE")) {
            convertToAppropriateTimeZone(v);
        }
        listView.updateTable(v);
    }
    
    /**
     * Reads each auditTime text as a time in the zone named by the BE_TIMEZONE_ID applet
     * parameter, turns it into epoch milliseconds, and formats it again with
     * NmsClientUtil.formatDate using the same pattern. A value that fails to parse is reported and
     * left unchanged, and the remaining rows are still converted.
     */
    private void convertToAppropriateTimeZone(Vector auditProps) {
        int size = auditProps.size();
        Properties prop = null;
        String date = null;
        String dateFormat = "yyyy-MM-dd HH:mm:ss.S";
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        formatter.setTimeZone(TimeZone.getTimeZone(NmsClientUtil.applet.getParameter("BE_TIMEZONE_ID")));
        java.util.Date dateObj = null;
        long time = 0L;
        for(int i=0; i<size; i++) {
            prop = (Properties)auditProps.elementAt(i);
            date = prop.getProperty("auditTime");
            try {
                dateObj = formatter.parse(date);
                time = dateObj.getTime();
                date = NmsClientUtil.formatDate(time,dateFormat);
                prop.setProperty("auditTime",date);
            }
            catch(ParseException pe) {
                System.err.println("Exception while converting the AuditTime : "+date+"  from Server Timezone to the Timezone mentioned in clientparameters.conf files. "+pe);
            }
        }
    }
    
    public void doTheUpdate(NmsTableModelEvent nme) {
        // Only the first property and the first row index are used, so each event is treated as
        // one row change.
        Vector vec = nme.getProperties();
        try {
            int [] index = nme.getRowIndexesOfClientTableModel();
            Object obj = vec.elementAt(0);
            int type = nme.getType();
            // 1 = insert, -1 = delete, 0 = update
            if(type == 1) {
                addAudit(obj, index[0]);
            }
            else if(type == -1) {
                deleteAudit(obj, index[0]);
            }
            else if(type == 0) {
                updateAudit(obj, index[0]);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void addAudit(Object obj, int index) throws Exception{
        // If no view length or end entry is stored for displayType, parseInt throws here and the
        // catch in doTheUpdate skips the insert.
        int limit = Integer.parseInt((String)viewLengthHash.get(displayType));
        int endIndex = Integer.parseInt((String)endSpecificationHash.get(displayType));
        Vector currentProps = (Vector)proplisthash.get(displayType);
        if(currentProps != null) {
            // Inserts at the index given by the server table model; for example, index 0 puts the
            // new record at the top.
            currentProps.insertElementAt(obj,index);
            listView.updateTable(currentProps);
        }
    }
    
    /**
     * Removes by position only; the passed object is not compared with the row being removed.
     */
    private void deleteAudit(Object obj, int index) throws Exception{
        Vector currentProps = (Vector)proplisthash.get(displayType);
        if(currentProps != null) {
            currentProps.removeElementAt(index);
            listView.updateTable(currentProps);
        }
    }
    
    /**
     * Replaces the row at the given position with the new Properties, then redraws the table.
     */
    private void updateAudit(Object obj, int index) throws Exception{
        Vector currentProps = (Vector)proplisthash.get(displayType);
        if(currentProps != null) {
            currentProps.setElementAt(obj,index);
            listView.updateTable(currentProps);
        }
    }
    
    public void handleCallForFilter(String type) {
    }
   
    public String getTableColumnWidths() {
        return null;
    }
    
    public void changeColumnsOfTable(String type, String value) {
        Object[] details = null;
        // "all" is mapped to "AuthAudit" so both display types share one cached column layout.
        if(type != null && type.equalsIgnoreCase("all")) {
            type = "AuthAudit";
        }
        details = (Object[])displayTypeVsColumns.get(type);
        // Three cases: no value and nothing cached parses TABLE-COLUMNS from the node; a given
        // value is parsed while keeping the old widths if the keys match; no value with a cached
        // layout reuses that layout.
        if(value == null && details == null) {
            value = getValue("TABLE-COLUMNS");
            details = getTableColumnDetails(value);
        }
        else if(value != null) {
            details = getTableColumnDetails(value,details);
        }
        displayTypeVsColumns.put(type,details);

        // The first call creates the table with this object as handler and model; later calls
        // rebuild its columns with the rows cached for the type, or with none.
        if(listView == null) {
            listView = new ListView((String[])details[0],(Vector)details[1],(Vector)details[2],null,this);
            listView.setListViewModel(this);

            listView.setDrawColumnSeparatorLines(false);
            listView.setDrawRowSeparatorLines   (false);

            add("Center",listView);
            // Selection colour comes from the node's TABLE-SELECTION-BGCOLOR entry.
            String tableSelColor = getValue("TABLE-SELECTION-BGCOLOR");
            cellRenderer = new ListViewCellRenderer(tableSelColor);
        }
        else {
            Vector vec = (Vector)proplisthash.get(type);
            if(vec == null) {
                vec = new Vector();
            }
            listView.updateTable((String[])details[0],(Vector)details[1],(Vector)details[2],vec);
        }
        listView.setTableCellRenderer(cellRenderer);
    }
    
    /**
     * In query mode this returns the position of a key in the cached column keys. Example: with
     * the default keys, "auditTime" gives 2, a blank name gives 0 for userName, and "authAuditId"
     * gives -1. Every other call applies the sort and returns -1.
     */
    public int setSortColumn(int type, boolean ascending, int secondaryType, boolean ascending2, String columnName) {
        if(listView != null) {
            // -99 asks only for the index of the sort column
            if(type == -99) {
                // When no layout is cached, the query falls through and -99 is passed on to the
                // list view as a sort type.
                Object[] details = (Object[])displayTypeVsColumns.get(displayType);
                if(details != null) {
                    Vector keyIndex = (Vector)details[1];
                    if(columnName.trim().equals("")) {
                        return(keyIndex.indexOf("userName"));
                    }
                    else {
                        return(keyIndex.indexOf(columnName));
                    }
                }
            }
            listView.setSortColumn(type,ascending,secondaryType,ascending2,columnName);
        }
        return -1;
    }

    public void selectRowsOfTable(int[] rows) {
    }

    /**
     * The clicked index is ignored; the first menu in menusVector that has a double-click item has
     * that item's command run through actionPerformed.
     */
    public void handleDoubleClick(int index) {
        if(menusVector != null) {
            NmsMenu menu = null;
            for(int i=0; i<menusVector.size(); i++) {
                menu = (NmsMenu)menusVector.elementAt(i);
                if(menu.doubleClickMenuItem != null) {
                    actionPerformed(new ActionEvent(menu.doubleClickMenuItem,ActionEvent.ACTION_PERFORMED, menu.doubleClickMenuItem.getActionCommand()));
                    break;
                }
            }
        }
    }
    public void handleRowSelection(int index) {
    }
    
    public void handleRowDeselection(int index) {
    }
    
    public void handleMultipleSelection(boolean[] ads) {
    }
    
    public boolean handleSorting(String []str) {
        // A null column list is ignored, and true is returned in every case.
        if (str != null) {
            handleAllTypeOfSorting(str);
        }
        return true;
    }
    
    /**
     * TABLE-POPUP-MENU is a comma-separated list. Entries containing ".xml" load menus from that
     * file, and other entries pick the first menu in menusVector whose text matches, using a clone
     * of it. Several menus become submenus separated by lines, while a single menu has its items
     * placed directly in the popup. rowIndex is ignored.
     */
    public void handleRightClick(int rowIndex, Component component, int x, int y) {
        String needMenusInTable = NmsClientUtil.GetString(getValue("TABLE-POPUP-MENU"));

        if(needMenusInTable != null) {
            StringTokenizer tokens = new StringTokenizer(needMenusInTable,",");
            String needMenu = null;
            Vector menus = new Vector();
            Vector vec = null;
            JMenu menu = null;
            while(tokens.hasMoreTokens()) {
                needMenu = tokens.nextToken();
                needMenu = needMenu.trim();
                if(needMenu.indexOf(".xml") != -1) {
                    vec = NmsClientUtil.getMenuVector(needMenu, this);
                    if(vec != null) {
                        for(int i=0; i<vec.size(); i++) {
                            menus.addElement(vec.elementAt(i));
                        }
                    }
                }
                else {
                    if(menusVector != null) {
                        for(int i=0; i<menusVector.size(); i++) {
                            menu = (JMenu)menusVector.elementAt(i);
                            if(NmsClientUtil.validateMenuText(needMenu,menu.getText())) {
                                JMenu cloneMenu = NmsClientUtil.cloneMenu(menu);
                                menus.addElement(cloneMenu);
                                break;
                            }
                        }
                    }
                }
            }
            // State rules for multiple selection are applied only when more than one row is
            // selected.
            if(listView.getSelectedRowCount() > 1) {
                filterMenusForStateOnMultipleSelection(menus);
            }
            if(menus.size() > 0) {
                JPopupMenu popMenu = new JPopupMenu();
                if(menus.size()!=1){
                    for(int i=0; i<menus.size(); i++){
                        menu = (JMenu)menus.elementAt(i);
                        if(menu != null){
                            popMenu.add(menu);
                            if(i<menus.size()-1){
                                popMenu.addSeparator();
                            }
                        }
                    }
                }    
                else {
                    menu = (JMenu)menus.elementAt(0);
                    if(menu != null){
                        // The count is taken first and index 0 is read each time, because adding a
                        // component to the popup removes it from the menu's own list.
                        int count = menu.getMenuComponentCount();
                        Component menuComponent = null;
                        while(count > 0) {
                            menuComponent = menu.getMenuComponent(0);
                            // A disabled menu's items are disabled one by one, since they leave
                            // the menu and would otherwise appear enabled.
                            if(!menu.isEnabled()) {
                                menuComponent.setEnabled(false);
                            }
                            popMenu.add(menuComponent);
                            count--;
                        }
                    }
                }
                // The popup is shown only if it holds something, because filtering can leave it
                // empty.
                if(popMenu.getComponentCount()>0){
                    ShowPopupAdjustedWithScreen(popMenu, component, new Point(x,y));
                }
            }
        }    
    }
    
    // disables or hides menus and menu items according to their state on multiple selection
    private void filterMenusForStateOnMultipleSelection(Vector menus) {
        JMenu menu = null;
        String state = null;
        for(int i=0; i<menus.size(); i++) {
            menu = (JMenu)menus.elementAt(i);
            state = ((NmsMenu)menu).getStateOnMultipleSelection();
            // A menu-level state takes precedence; when it is null, each NmsMenuItem decides for
            // itself whether it is disabled or removed.
            if(state == null) {
                Component [] components = menu.getMenuComponents();
                // Iterates over the array copy returned by getMenuComponents, so removing an item
                // does not disturb the loop.
                for(int j=0; j<components.length; j++) {
                    if(components[j] instanceof NmsMenuItem) {
                        NmsMenuItem item = (NmsMenuItem)components[j];
                        String temp = item.getStateOnMultipleSelection();
                        if(temp != null) {
                            if(temp.equals("DISABLE")) {
                                item.setEnabled(false);
                            }
                            else if(temp.equals("HIDE")) {
                                menu.remove(item);
                            }
                        }
                    }
                }
            }
            else if(state.equals("DISABLE")) {
                menu.setEnabled(false);
            }
            else if(state.equals("HIDE")) {
                // Stepping i back keeps the next menu from being skipped. Example: for [A(HIDE),
                // B], A is removed at i = 0, i becomes -1 and then 0, and B is checked.
                menus.removeElementAt(i);
                i--;
            }
        }
    }
  
    /**
     * Converts the click point to screen coordinates and moves the popup left or up by its own
     * size when it would run past the screen edge. Example: on a screen 1280 wide, a click at x
     * 1200 with a popup 150 wide gives 1350 > 1280, so x becomes 1050.
     */
    private void ShowPopupAdjustedWithScreen(JPopupMenu popupmenu, Component parent, Point pt) {
        SwingUtilities.convertPointToScreen(pt,parent);
        Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (pt.getX() + popupmenu.getPreferredSize().getWidth() > scrSize.getWidth())
            pt.setLocation(pt.getX() - popupmenu.getPreferredSize().getWidth(),pt.getY());
        if(pt.getY() + popupmenu.getPreferredSize().getHeight() > scrSize.getHeight())
            pt.setLocation(pt.getX(),pt.getY() - popupmenu.getPreferredSize().getHeight());
        SwingUtilities.convertPointFromScreen(pt,parent);
        popupmenu.show(parent,(int)(pt.getX()),(int)pt.getY());
    } 
    
    public Object[] handleColumnResizing(Object[] resizedInformation) {
        return null;
	}
    
    public void setCurrentNodeProperties(Hashtable nodeProperties) {
        // Calls the base class first so that the getValue calls in setFrameTitle and setLabel read
        // the new node.
        super.setCurrentNodeProperties(nodeProperties);
        setFrameTitle();
        setLabel();
	}
    
    /**
     * Built once by setLabel and reused on later calls.
     */
    private JLabel auditLabel = null;
    /**
     * Makes sure the header panel is added only on the first setLabel call, even though init,
     * setProperties and setCurrentNodeProperties all call it.
     */
    private boolean firstTime = true;
    
    void setLabel() {
        String title = "AuthAudit";
        try{
            if(auditLabel == null) {
                // The icon path is ICON-FILE taken relative to "../" of the applet's document
                // base, and images/audit.png is used when that icon cannot be loaded.
                ImageIcon ti = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase()+"../"+getNodeValue("ICON-FILE")));
                if(ti == null){
                    ti = NmsClientUtil.getImageIcon(new URL(applet.getDocumentBase()+"../images/audit.png"));
                }
			    auditLabel = new JLabel(title,ti,JLabel.LEFT);
			    auditLabel.setFont(NmsClientUtil.getFont("DIALOG"));
            }
        }
        catch(Exception e){
            // If building the icon URL or label fails, a text-only label padded with two spaces is
            // used instead.
            auditLabel = new JLabel("  "+title);
            e.printStackTrace();
        }
        if(firstTime) {
            Container cont = new JPanel();
            cont.setLayout(new BorderLayout());
            cont.add(auditLabel,"Center");
            cont.add(p,"East");
            add("North",cont);
            firstTime = false;
        }
    }
    
	public void addShowAllButton() {
        super.addShowAllButton();
    }
    /**
     * Scans the keys for an exact match, which returns the same value as a direct get. A null key
     * gives null, and nodeProp is used only when the current node has no property table.
     */
    private String getNodeValue(String searchKey) {
        String retValue = null;
        if(searchKey == null)
            return retValue;
        Hashtable key1= getCurrentNodeProperties();
        if (key1 != null) {
            for(Enumeration e = key1.keys(); e.hasMoreElements();){
                String key = (String)e.nextElement();
                if((key != null) && (key.equals(searchKey))){
                    retValue = (String)key1.get(searchKey);
                    break;
                }
            }
        }
        else
            retValue = (String)nodeProp.get(searchKey);
        return retValue;
    }//end getNodeValue
 
    /**
     * Model callback for the list view: every row is a Properties object, and a missing key gives
     * null.
     */
    public String getProperty(Object obj, String prop) {
        Properties props = (Properties)obj;
        return (String)props.get(prop);
    }
    
    /**
     * Sets how each column sorts: auditTime as a date, authAuditId as a number, and every other
     * key as text.
     */
    public Integer getColumnType(Object obj, String prop) {
        Integer type = ColumnSorter.STRING_TYPE;
        if(prop.equals("auditTime")){
            type = ColumnSorter.DATE_TYPE;
        }
        else if(prop.equals("authAuditId")){
            type = ColumnSorter.NUMERIC_TYPE;
        }
        return type;
    }

    /**
     * Gives null both when there are no node properties and when the field is absent.
     */
    private String getValue(String field){
        Hashtable nhash = getCurrentNodeProperties();
        String retValue =  null;
        if(nhash != null){
            retValue = (String)nhash.get(field);
        }
        return retValue;
    }
    
    /**
     * The title text is the localised TREE-NAME, and the node icon is reduced to at most 16 by 16
     * pixels.
     */
    private void setFrameTitle(){
        frame_title.setText(NmsClientUtil.GetString(getValue("TREE-NAME")));
        ImageIcon ti = NmsClientUtil.getImageIcon(applet.getDocumentBase()+"../"+getValue("ICON-FILE"));
        frame_title.setIcon(getScaledInstance(ti,16,16));
    }
    
    /**
     * Carries the previous column widths into the new layout only when the new key list matches
     * the old one in size, content and order. Example: old and new keys both [userName, status]
     * keep the old widths, while [status, userName] uses the widths from the new spec.
     */
    private Object[] getTableColumnDetails(String spec, Object[] details) {
        Object[] detailsTemp = getTableColumnDetails(spec);
        
        if (details != null) {
            Vector vecColumnId      = (Vector)details[1];
            Vector vecColumnIdTemp  = (Vector)detailsTemp[1];
            
            if (vecColumnId.size() == vecColumnIdTemp.size()) {
                boolean sameColumn = true;
                for (int i = 0; i < vecColumnId.size(); i++) {
                    if (!vecColumnId.elementAt(i).equals(vecColumnIdTemp.elementAt(i))) {
                        sameColumn = false;
                        break;
                    }
                }
                if (sameColumn) {
                    detailsTemp [2] = details[2];
                }
                return detailsTemp;
            }
        }
        return detailsTemp;
    }
    
    /**
     * Reads entries separated by ";", each "Title=key" or "Title=key=width". Example: "User
     * Name=userName=120;Status=status" gives titles [User Name, Status], keys [userName, status]
     * and widths [120], so the widths list can be shorter than the keys list. A width that is not
     * a number throws NumberFormatException.
     */
    private Object[] getTableColumnDetails(String spec) {
        Object[] details    = new Object[3];
        Vector columnKeys   = new Vector();
        Vector columnWidths = new Vector();
        String[] names;
        
        if (spec != null) {
            String colData  = spec;
            Vector vecColumnTitle = new Vector();
            StringTokenizer st = new StringTokenizer(colData, ";");

            int index      = -1;
            int columnWidth;
            String title,key;
            while(st.hasMoreTokens()){
                String token =st.nextToken().trim();
                
                if((index = token.indexOf('=')) != -1){
                    title = token.substring(0,index).trim();
                    int newIndex = token.indexOf('=',index+1);
                    
                    if (newIndex != -1) {
                        key   = token.substring(index+1,newIndex).trim();
                        vecColumnTitle.addElement(title);
                        columnKeys.addElement(key);
                        String temp = token.substring(newIndex+1).trim();
                        columnWidth = Integer.parseInt(temp);
                        columnWidths.addElement(new Integer(columnWidth));
                    }
                    else {
                        key = token.substring(index+1).trim();
                        vecColumnTitle.addElement(title);
                        columnKeys.addElement(key);
                    }
                }
                else {
                    // An entry without "=" is reported and skipped, and the remaining entries are
                    // still parsed.
                    System.err.println(NmsClientUtil.GetString("Invalid Entry of TABLE-COLUMNS for AuthAudit in Tree.xml"));
                }
            }
            names = new String[vecColumnTitle.size()];
            vecColumnTitle.toArray(names);
        }
        else {
            // With no spec, six default columns are used and no widths are set.
            names     = new String[6];
            names[0]  = NmsClientUtil.GetString("User Name");
            names[1]  = NmsClientUtil.GetString("Operation Name");
            names[2]  = NmsClientUtil.GetString("Audit Time");
            names[3]  = NmsClientUtil.GetString("Status");
            names[4]  = NmsClientUtil.GetString("Category");
            names[5]  = NmsClientUtil.GetString("Audited Object"); 
            
            columnKeys.addElement("userName");
            columnKeys.addElement("operation");
            columnKeys.addElement("auditTime");
            columnKeys.addElement("status");
            columnKeys.addElement("category");
            columnKeys.addElement("auditedObj");
        }
        details [0] = names;
        details [1] = columnKeys;
        details [2] = columnWidths;
        return details;
    }
    
    private void invokeFindDialog() {
        // Uses the layout for displayType, falling back to the shared "AuthAudit" layout.
        Object[] details = (Object[])displayTypeVsColumns.get(displayType);
        if(details == null){
            details = (Object[])displayTypeVsColumns.get("AuthAudit");
        }
        if(details != null){
            String[] columnNames = (String[])details[0];
            Vector keys = (Vector)details[1];
            int length = columnNames.length;
            int count = 0;
            if(keys.contains("authAuditId")){
                count++;
            }
            // The id column is not offered in the search. Example: seven columns that include
            // authAuditId give six search attributes.
            SearchAttributes[] searchAttributes = new SearchAttributes[length-count];
            int index = 0;
            for(int i=0; i<length; i++){
                String key = (String)keys.elementAt(i);
                if(!(key.equalsIgnoreCase("authAuditId")) && index<searchAttributes.length){
                    searchAttributes[index]            = new SearchAttributes();
                    searchAttributes[index].columnName = columnNames[i];
                    searchAttributes[index].key        = key;
                    searchAttributes[index++].type     = 10;
                }
            }
            if(search == null) {
                search = new Search(NmsClientUtil.GetString("Search for AuthAudit"),true,this,searchAttributes, applet);
            }
            else {
                // A visible dialog is only brought to the front and keeps its old attributes; a
                // hidden one is replaced.
                if(search.isVisible()) {
                    search.requestFocus();
                }
                else {
                    search = new Search(NmsClientUtil.GetString("Search for AuthAudit"),true,this,searchAttributes, applet);
                }
            }
        }
    }//end invokeFindDialog
    
    /**
     * Writes the view state into the current node's own property table. TABLE-COLUMNS is stored as
     * "Title=key;" for each column, without widths, and VIEW-CRITERIA as "key=value;" for each
     * filter entry other than four bookkeeping keys. Example: a filter of {status=Success,
     * FieldsWanted=x} gives "status=Success;". Entry order follows Hashtable enumeration.
     */
    private Hashtable getCustomViewProperties() {
        Hashtable ht = getCurrentNodeProperties();
        Object[] objTemp = (Object[])displayTypeVsColumns.get(displayType);
        if(objTemp != null){
            StringBuffer buffer = new StringBuffer();
            String[] str = (String[])objTemp[0];
            Vector vec   = (Vector)objTemp[1];
            for(int i=0; i<str.length; i++){
                buffer.append(str[i]);
                buffer.append("=");
                buffer.append(vec.elementAt(i));
                buffer.append(";");
            }
            ht.put("TABLE-COLUMNS",buffer.toString());
        }
        Properties filterProps = (Properties)filterprophash.get(displayType);
        if(filterProps != null) {
            StringBuffer filterBuffer = new StringBuffer();
            for(Enumeration e = filterProps.keys(); e.hasMoreElements();){
                String key = (String)e.nextElement();
                if(!(key.equals("FieldsWanted") || key.equals("attributeList") || key.equals("<PARENT>") || key.equals("NODE-TYPE"))){
                    String value = (String)filterProps.get(key);
                    filterBuffer.append(key);
                    filterBuffer.append("=");
                    filterBuffer.append(value);
                    filterBuffer.append(";");
                }
            }
            ht.put("VIEW-CRITERIA",filterBuffer.toString());
            return ht;
        }
        return ht;
    }
    
	/**
	 * Only shrinks the icon, limiting each side on its own, so the aspect ratio can change: a 32
	 * by 8 icon becomes 16 by 8. The given icon's image is replaced in place and the same object
	 * is returned.
	 */
	private ImageIcon getScaledInstance(ImageIcon ii, int width, int height) {
        ImageIcon ti = ii;
        if(ti != null) {
            int iconHeight = ti.getIconHeight();
            int iconWidth  = ti.getIconWidth();
            if(iconWidth>width || iconHeight>height) {
                if(iconWidth>width) {
                    iconWidth  = width;
                }
                if(iconHeight>height) {
                    iconHeight = height;
                }
                ti.setImage(ti.getImage().getScaledInstance(iconWidth,iconHeight,Image.SCALE_SMOOTH));
            }
        }
        return ti;
    }
    
    public void showAttributeAuditDetails(Vector selectedProps) {
        // Shows only the first record; a null or empty Vector is ignored.
        if(selectedProps != null && selectedProps.size() > 0) {
            Properties auditProps = (Properties)selectedProps.elementAt(0);
            AuthAuditAttributeDetails attributeAuditDetails = new AuthAuditAttributeDetails(this);		
            attributeAuditDetails.showDetails(auditProps);
        }
    }
}
