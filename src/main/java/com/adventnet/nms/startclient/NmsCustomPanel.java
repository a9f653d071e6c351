/*
 * Abstract Swing panel that shows one server-backed, paged table view per navigation-tree node and
 * keeps a paging bar in step with it: total count, editable from/to range, optional page-length
 * combo, First/Previous/Next/Last buttons and an optional pause button. setProperties runs when a
 * node is chosen. It either shows rows cached in proplisthash or asks the CustomClient for a page.
 * Replies come back through setTheParameters, correctTotalNumbers and run, which fill hashtables
 * keyed by display type (page length, total, start index, edge bitmask, sort info) and enable the
 * buttons to match. addNewFilter and addNewTempFilter create custom views, and tree changes are
 * announced as NmsPanelEvents that carry numbered java.awt.Event objects. init(JApplet) must run
 * before init(Properties), which adds to the bar and uses its icons, and the subclass must set
 * cclient before start.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.alertui.AlertApplet;
import com.adventnet.nms.alertui.AlertCounts;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.tree.DeviceDB;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.Search;
import com.adventnet.nms.util.XMLNode;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Acts as its own listener for the widgets it builds: key presses and focus on the range fields,
 * item changes on the page-length combo, and mouse entry and exit for hover icons. Button and menu
 * commands reach actionPerformed, and commands it does not match go on to the superclass. run is
 * called directly by startThreadToAddObjects, so it executes on the caller's thread.
 */
public abstract class NmsCustomPanel extends AbstractBaseNmsPanel implements Runnable, ItemListener, KeyListener, MouseListener, FocusListener{
    /**
     * Key returned by key() and sent as "panelkey" in the tree events this panel fires.
     */
    protected String panelkey = "";

    /** Argument given to the MainPanel started for this panel.
     */

    protected String argumentForMainPanel = "";

    /** Specifies the parent of this node as seen in the treeview.
     */

    public String parentNameInTreeView = "";

    /**protcted variable for setting the next and previous buttons usage in the panel
     */

    protected boolean nextprevButtonRequired = false;
    /**
     * Both flags are read while init(JApplet) builds the bar, so a subclass sets them in
     * customizeThePanel; choiceRequired adds the page-length combo.
     */
    protected boolean choiceRequired = false;
    /**
     * Also switched on by FREEZE_UPDATE_OPTION in init(Properties), which is where the pause
     * button is created.
     */
    protected boolean stopButtonRequired = false;

    /**
     * Direction passed with first-page requests. doRefresh and itemStateChanged map "latest" (and,
     * in doRefresh, "all") to their own request type, and anything else to "samestart".
     */
    protected String preferredDirection = "next";

    /**
     * Rows per page used for first requests. init seeds it from the first page-length choice, and
     * setProperties replaces it with the stored length for the view when one exists.
     */
    protected int preferredViewLength = 10;

    protected String retValueOfHandleEvent = "super";
    /**
     *The applet tag used for the context.
     */
    public JApplet applet;

    /**
     * Client that talks to the server. A subclass must assign it before start; most request paths
     * dereference it and check its connected flag.
     */
    protected CustomClient cclient;

    protected JMenuBar menuBar;

    /**
     * Properties last passed to setProperties, without ACTION_SOURCE and tempSelected; the
     * temporary-search branch also strips Type and Arg from it. checkTempCV and the modulename
     * lookup read it.
     */
    protected Properties shownProperties;

    /**
     * Paging bar holding the total field, range panel, combo and buttons; JPanel's default flow
     * layout places them in the order they are added.
     */
    protected JPanel p;

    protected JTextField tf;

    public JPanel rangePanel;

    /**
     * Paging buttons exist only when nextprevButtonRequired is set; showallbutton is added to and
     * removed from the bar on demand.
     */
    protected JButton nextbutton, previousbutton, showallbutton, firstbutton, lastbutton, stopButton;

    protected JLabel totallabel, rangeLabel, minusLabel;

    /**
     * Icon slots filled by init: 0/1 previous normal/hover, 2/3 next, 4/5 first, 6/7 last, 8
     * pause, 9 resume, and 10 to 13 the disabled previous, next, first and last icons.
     */
    protected ImageIcon imageIcons[] = new ImageIcon[14];

    /**
     * First and last row numbers of the page on screen; pressing Enter in either asks for that
     * range.
     */
    protected JTextField rangeTextField1, rangeTextField2;

    protected PageLengthCombo c;

    /**
     * Page-length choices as strings, such as "10" to "50"; the first one becomes
     * preferredViewLength.
     */
    protected Vector choiceElementsVector;

    /**
     * Rows per page for the view on screen; restored from viewLengthHash when the view is shown
     * again.
     */
    public int viewLength;

    /**
     * Total rows reported for the view on screen; shown in tf and used to bound range edits.
     */
    protected int totalLength = 0;

    protected String direction = "next";

    protected Vector allPropertyVector = new Vector();

    protected Properties filterProp;

    /**
     * Display type to the Vector of rows last received for it; setProperties with Arg None shows
     * these rows without asking the server.
     */
    protected Hashtable proplisthash = new Hashtable(15);//hastable for keeping the properties

    /**
     * Ids of views recorded as tree leaves. Checked before adding columns or leaves, and pruned
     * together with their dotted children on removal.
     */
    protected Vector treelist = new Vector(15);// vector containing ids of nodes that have filter properties

    /**
     * View id to its filter Properties, such as FieldsWanted, <PARENT> and criteria values. check
     * and setCurrentNodeProperties rebuild entries from node attributes.
     */
    protected Hashtable filterprophash = new Hashtable(15);

    /**
     * Index 0 is the primary column and index 1 its order flag as 1 or 0; indexes 2 and 3 hold the
     * secondary column and its flag, with -1 meaning no column.
     */
    protected Hashtable sortColumnHash = new Hashtable(15);//display type => int[4] of sort columns and their orders

    protected Hashtable selectedRowsHash = new Hashtable();

    /**
     * View id to Object[3]: a String[] of column labels, a Vector of property names and a Vector
     * of Integer widths. setProperties, addNewTempFilter, saveFilter and saveFilterState all read
     * this layout.
     */
    protected Hashtable displayTypeVsColumns = new Hashtable(15);

    /**
     * Edge bitmask as text: bit 1 enables Previous and First, bit 2 enables Next and Last, so "3"
     * enables all four.
     */
    protected String endSpecification = "OK";

    /**
     * Per-view copies of the edge bitmask, the page length (a String) and the total (an Integer).
     * Server replies write them, and they are read back when a view is shown again.
     */
    protected Hashtable endSpecificationHash = new Hashtable(15);

    protected Hashtable viewLengthHash = new Hashtable(15);

    protected Hashtable totalLengthHash = new Hashtable(15);

    /**
     * "All" stands for the panel's own top node; otherwise this is a view id from the tree. Most
     * per-view hashtables are read with this key.
     */
    protected String displayType = "All";

    protected boolean started = false;

    protected boolean temporaryFilterOn = false;

    /**
     * Static, so the clock correction is computed once for every panel in the JVM.
     */
    private static boolean datehasbeenadjusted = false;

    /**
     * Millisecond value, as decimal text, that adjustDate compares with midnight on 1 January 1998
     * computed on the client.
     */
    public static String jan1_98;

    /**
     * Milliseconds added by correctTimeInLong and subtracted by reverseCorrectTimeInLong; stays 0
     * until adjustDate runs with a non-empty jan1_98.
     */
    public static long dateDiff = 0;

    protected Vector menusVector = new Vector();

    /**
     * Key looked up in the increments map for the page-length choices. It must be non-null once
     * that map is loaded, since Hashtable rejects null keys.
     */
    protected String keyForIncrements = null;

    /**
     * Static map from increments key to page-length choices, loaded once by setIncrements and
     * shared by all panels.
     */
    private static Hashtable incrementsHash = null;

    private boolean panelInitialized = false;

    /**
     * Static map from view id to display name, built as the parent's name, a dot and the leaf
     * name; getDisplayName falls back to the id.
     */
    public static Hashtable typeVsName = new Hashtable();

    protected Vector SearchElements = new Vector();

    protected Properties attributeList;//This properties has the required attributes for saving filter

    /**
     * Display type to the Integer first row of the last page received; paging, refresh and sorting
     * start from it.
     */
    private Hashtable startIndexHash= new Hashtable(5);

    /**
     * First and last row of the last page received; used to refill the range fields after invalid
     * input or a focus change.
     */
    public int prevValues1;

    public int prevValues2;

    /**
     * Display type to the Properties of an active temporary search. While an entry is present,
     * requests go through getTemporaryFilteredObjects and the Show All button is shown.
     */
    private Hashtable forSearch= new Hashtable();

    /**
     * Display type to the Properties of a temporary custom view; checked before forSearch, so it
     * wins when both exist.
     */
    private Hashtable forTempCv= new Hashtable();

    protected Search search=null;

    /**
     * Display type to "true" or "false". setTheParameters stores "true" when total minus page
     * length is not above the start, and "false" otherwise. setProperties uses it to choose
     * between a start-index request and a last-page request.
     */
    private Hashtable topDisplayModeHash= new Hashtable();

    public NmsMenuItem doubleClickMenuItem = null;

    /**
     * Display type to String[2]: the sort column name, and "1" or "0" for the ascending flag sent
     * with every page request.
     */
    private Hashtable serverSortInfoHash= new Hashtable();

    private boolean hidePropsUI = false;

    /** The column which should be used for rendering icons in the JTable.
     */

    protected String columnsToRenderer;
/**
 * Scratch slot reused by the paging handlers for the temporary custom view properties of the
 * current request.
 */
Properties tempProp;

    /**
     * View criteria text built by getViewCriteria in addNewFilter and attached as VIEW-CRITERIA
     * when addToTreeView announces the new leaf.
     */
    private String presentViewCriteria=null;

    /**
     * Combo value before the latest change; itemStateChanged restores it while the view has no
     * rows.
     */
    private String previousSelectedItem = null;
    /**
     * Set only after addNewFilter's request succeeds; setCurrentNodeProperties then skips its own
     * reload once and clears the flag.
     */
    private boolean bCanbeRefreshed = false;

    /**
     * Sort column and direction text taken from node attributes or from a temporary view's
     * attribute list.
     */
    protected String sortOrderColumn = null;
    protected String sortOrderDir = null ;

    /**
     * Search history, a vector of recent values per search key.
     */
public static Hashtable searchHistory = null;
    public static Vector searchHistoryVector = null;

    /**
     * Builds the paging bar. customizeThePanel runs first, so the subclass flags, keyForIncrements
     * and choices are in place before any widget is created. searchHistory is static, so each call
     * replaces the history for every panel.
     */
    public void init(JApplet app) {
        applet = app;
	searchHistory = new Hashtable();
        customizeThePanel();

        // Page-length choices come from increments.conf only when the combo is wanted and the
        // subclass has not supplied its own.
        if(choiceRequired && choiceElementsVector == null) {
            setIncrements();
            choiceElementsVector = getIncrements();
        }

        // The first choice is the default page length; with the built-in choices "10" to "50" it
        // is 10.
        preferredViewLength = Integer.parseInt((String)choiceElementsVector.elementAt(0));

        // The static flag makes the clock correction run once per JVM, and only after jan1_98 has
        // been set.
        if (!datehasbeenadjusted && jan1_98 != null) {
            adjustDate();
            datehasbeenadjusted = true;
        }

        filterProp = new Properties();
        p = new JPanel();
        viewLength = preferredViewLength;
        rangePanel = new JPanel();
	// Null layout: the range panel's children are placed by absolute bounds, with field one at x 1
	// to 56, the "to" label at 58 to 76 and field two at 76 to 131, inside the 134-pixel preferred
	// width.
	rangePanel.setLayout(null);
        rangePanel.setPreferredSize(new Dimension(134,20));
	rangePanel.addMouseListener(this);

        totallabel = new JLabel(NmsClientUtil.GetString("Total"));
        rangeLabel = new JLabel(NmsClientUtil.GetString("Displaying"));
        minusLabel = new JLabel(NmsClientUtil.GetString("to"));
        minusLabel.setBorder(new EmptyBorder(1, 1, 1, 1));
        minusLabel.setPreferredSize(new Dimension(18, 18));

	minusLabel.setBounds(58, 0, 18, 18);

        // Five-column total field, made read-only below; focus on it puts the last received range
        // back into the range fields.
        tf = new JTextField("0", 5);
        tf.addFocusListener(this);

        rangeTextField1 = new JTextField("0");
        rangeTextField2 = new JTextField("0");
        rangeTextField1.setHorizontalAlignment(JTextField.CENTER);
        rangeTextField2.setHorizontalAlignment(JTextField.CENTER);

        // keyPressed handles Enter in the range fields, and correctTotalNumbers leaves them alone
        // while either has focus.
        rangeTextField1.addMouseListener(this);
        rangeTextField2.addMouseListener(this);
        minusLabel.addMouseListener(this);
        rangeTextField1.addKeyListener(this);
        rangeTextField2.addKeyListener(this);
        rangeTextField1.addFocusListener(this);
        rangeTextField2.addFocusListener(this);

	rangeTextField1.setBounds(1, 0, 55, 18);
	rangeTextField2.setBounds(76, 0, 55, 18);

	rangeTextField1.setPreferredSize(new Dimension(55, 18));
	rangeTextField2.setPreferredSize(new Dimension(55, 18));

	rangePanel.add(rangeTextField1);
	rangePanel.add(minusLabel);
	rangePanel.add(rangeTextField2);

	rangeTextField1.setActionCommand("rangetextfield11");
	rangeTextField2.setActionCommand("rangetextfield12");

        // Icons load from the images folder next to the document base. Without an applet the text
        // begins with "null/", which has no protocol, so the URL constructor throws and the catch
        // below supplies empty icons.
        String imageBase = null;
        if(NmsClientUtil.applet!=null) {
            imageBase = NmsClientUtil.applet.getDocumentBase()+"../images";
        }
        try {
            imageIcons[0] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/back1"+NmsClientUtil.getImageType()));
            imageIcons[1] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/back_mo"+NmsClientUtil.getImageType()));
            imageIcons[2] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/next"+NmsClientUtil.getImageType()));
            imageIcons[3] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/next_mo"+NmsClientUtil.getImageType()));
            imageIcons[4] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/first"+NmsClientUtil.getImageType()));
            imageIcons[5] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/first_mo"+NmsClientUtil.getImageType()));
            imageIcons[6] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/last"+NmsClientUtil.getImageType()));
            imageIcons[7] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/last_mo"+NmsClientUtil.getImageType()));
            imageIcons[8] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/pause"+NmsClientUtil.getImageType()));
            imageIcons[9] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/resume"+NmsClientUtil.getImageType()));
            imageIcons[10] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/back1_dis"+NmsClientUtil.getImageType()));
            imageIcons[11] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/next_dis"+NmsClientUtil.getImageType()));
            imageIcons[12] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/first_dis"+NmsClientUtil.getImageType()));
            imageIcons[13] = NmsClientUtil.getImageIcon(new java.net.URL(imageBase+"/last_dis"+NmsClientUtil.getImageType()));
        }
        catch(Exception e) {
            // Any failure replaces all fourteen slots with empty icons, so later lookups by index
            // find an icon object in every slot.
            NmsClientUtil.err(null,NmsClientUtil.GetString("Sorting Images not found : ")+e.getMessage());
            imageIcons[0] = new ImageIcon();
            imageIcons[1] = new ImageIcon();
            imageIcons[2] = new ImageIcon();
            imageIcons[3] = new ImageIcon();
            imageIcons[4] = new ImageIcon();
            imageIcons[5] = new ImageIcon();
            imageIcons[6] = new ImageIcon();
            imageIcons[7] = new ImageIcon();
            imageIcons[8] = new ImageIcon();
            imageIcons[9] = new ImageIcon();
            imageIcons[10] = new ImageIcon();
            imageIcons[11] = new ImageIcon();
            imageIcons[12] = new ImageIcon();
            imageIcons[13] = new ImageIcon();
        }

        tf.setEditable(false);

        // The order of adding sets the left-to-right order in the bar: total, range, then the
        // optional combo, paging buttons and pause button.
        p.add(totallabel);
        p.add(tf);
        p.add(rangeLabel);
        p.add(rangePanel);

        // A page-length combo is built only when choiceRequired is set; c stays null otherwise,
        // yet the Next/Previous/First/Last handlers call c.requestFocus without checking for
        // null.
        if(choiceRequired) {
	    JLabel label = new JLabel(NmsClientUtil.GetString(" Page Length"));
	    p.add(label);
            c = new PageLengthCombo(this);
            for(int i=0;i<choiceElementsVector.size();i++) {
                String choice = (String)choiceElementsVector.elementAt(i);
                c.addItem(choice);
            }
            c.addItemListener(this);
            // previousSelectedItem is seeded with the starting length, so itemStateChanged has a
            // value to restore while the view is empty.
            String selectedLength = String.valueOf(viewLength);
            previousSelectedItem = selectedLength;
            c.setSelectedItem(selectedLength);
            p.add(c);
            c.addFocusListener(this);
        }

        // Each button listens for its action, matched by command in actionPerformed, and for mouse
        // entry and exit, which swap in the hover icons.
        if(nextprevButtonRequired) {
            nextbutton = new JButton(imageIcons[2]);
            nextbutton.setDisabledIcon(imageIcons[11]);
            nextbutton.addActionListener(this);
            nextbutton.addMouseListener(this);
            nextbutton.setActionCommand("Next");
            nextbutton.setBorderPainted(false);
            nextbutton.setContentAreaFilled(false);
            nextbutton.setPreferredSize(new Dimension(35, 35));
            nextbutton.setToolTipText(NmsClientUtil.GetString("Next Page"));
            previousbutton = new JButton(imageIcons[0]);
            previousbutton.setDisabledIcon(imageIcons[10]);
            previousbutton.addActionListener(this);
            previousbutton.addMouseListener(this);
            previousbutton.setBorderPainted(false);
            previousbutton.setContentAreaFilled(false);
            previousbutton.setActionCommand("Previous");
            previousbutton.setPreferredSize(new Dimension(35, 35));
            previousbutton.setToolTipText(NmsClientUtil.GetString("Previous Page"));

            firstbutton = new JButton(imageIcons[4]);
            firstbutton.setDisabledIcon(imageIcons[12]);
            firstbutton.addActionListener(this);
            firstbutton.addMouseListener(this);
            firstbutton.setBorderPainted(false);
            firstbutton.setContentAreaFilled(false);
            firstbutton.setActionCommand("First");
            firstbutton.setPreferredSize(new Dimension(35, 35));
            firstbutton.setToolTipText(NmsClientUtil.GetString("First Page"));

            lastbutton = new JButton(imageIcons[6]);
            lastbutton.setDisabledIcon(imageIcons[13]);
            lastbutton.addActionListener(this);
            lastbutton.addMouseListener(this);
            lastbutton.setActionCommand("Last");
            lastbutton.setBorderPainted(false);
            lastbutton.setContentAreaFilled(false);
            lastbutton.setPreferredSize(new Dimension(35, 35));
            lastbutton.setToolTipText(NmsClientUtil.GetString("Last Page"));

            // showallbutton is created only inside this branch, yet addShowAllButton uses it
            // without a null check, so panels without paging buttons must not reach it.
            showallbutton = new JButton(NmsClientUtil.GetString("Show All"));
            showallbutton.setFont(NmsClientUtil.getFont());
            showallbutton.addActionListener(this);
            p.add(firstbutton);
            p.add(previousbutton);
            p.add(nextbutton);
            p.add(lastbutton);

        }
        // setTheFont reaches only direct children, so the range panel is set separately.
        setTheFont(p,NmsClientUtil.getFont());
        setTheFont(rangePanel,NmsClientUtil.getFont());

                        }
    /**
     * Returns the stored Vector itself, so callers share it; an unknown key gives a new empty
     * Vector. searchHistory must already have been created by init(JApplet).
     */
    public static Vector getSearchHistory(String sub){
        if(searchHistory.containsKey(sub)){
          return ((Vector)(searchHistory.get(sub)));
        }else return new Vector();
    }
    /**
     * Puts each value of qc at the front of its key's history, most recent first, keeping at most
     * twenty entries. Below twenty, a value already in the list is not added again. At twenty, the
     * last entry is dropped and the value is inserted even if it is already present. A key seen
     * for the first time starts a one-entry list.
     */
    public static void setSearchHistory(Properties qc){
        Vector <String> v = new Vector<String>();
        int qc_size = qc.size();
		int HISTORY_SIZE = 20;
        Enumeration colsEl = qc.keys();
        while(colsEl.hasMoreElements()){
            Object iobj = colsEl.nextElement();
			if((searchHistory != null) && searchHistory.containsKey(iobj)){
                Vector v2 = ((Vector)(searchHistory.get(iobj)));
                        int v_size = v2.size();
                if(v_size < HISTORY_SIZE){
                    if(!v2.contains(qc.get(iobj))){
                        (v2).add(0,qc.get(iobj));
                        searchHistory.put(iobj,v2);
                    }
                }else{
                  v2.removeElementAt(HISTORY_SIZE - 1);
                 v2.add(0,qc.get(iobj));
                 searchHistory.put(iobj,v2);
                }

            }else {
               Vector v2 = new Vector();
              v2.add(qc.get(iobj));
              searchHistory.put(iobj,v2);
            }
        }
    }

    /**
     * Reads panel options from the node properties before passing them on to the superclass.
     * HIDE-PROPS-UI is removed, so the superclass never sees it, while FREEZE_UPDATE_OPTION stays.
     * It adds to the bar and uses the pause icon, so init(JApplet) must have run.
     */
    public void init(Properties prop) {
        String hideValue = (String)prop.remove("HIDE-PROPS-UI");

        if(hideValue != null && hideValue.equals("true")){
            hidePropsUI = true;
        }

        String freezeValue = (String)prop.get("FREEZE_UPDATE_OPTION");

        if(freezeValue != null && freezeValue.equalsIgnoreCase("true")){
            stopButtonRequired = true;
        }

        // The button's name, "stop" or "resume", holds the pause state that actionPerformed,
        // setTheResultsOfFreezeUpdates and isUpdateNeeded read.
        if(stopButtonRequired) {
            stopButton = new JButton(imageIcons[8]);
            stopButton.setBorderPainted(false);
            stopButton.setContentAreaFilled(false);
            stopButton.setPreferredSize(new Dimension(30, 22));
            stopButton.setToolTipText(NmsClientUtil.GetString("Pause Updates"));
            stopButton.addActionListener(this);
            stopButton.addMouseListener(this);
            stopButton.setActionCommand("stop");
            stopButton.setName("stop");
            p.add(stopButton);
        }

        // Column used for icon rendering, read before super.init.
        columnsToRenderer = (String) prop.get("ICON-RENDERER-COLUMN");
        super.init(prop);
    }

    public boolean isInitialized(){
        return panelInitialized;
    }

    /**
     * Sets the font on direct children only; nested containers keep theirs.
     */
    void setTheFont(Container c, Font f) {
        Component direct[] = c.getComponents();
        for(int i=0;i<direct.length;i++) {
            direct[i].setFont(f);
        }
    }

    /**
     * Computes dateDiff as the value in jan1_98 minus midnight on 1 January 1998 on the client,
     * after setting the raw offset of the calendar's own time zone to NmsClientUtil.offset. For
     * example, a jan1_98 value 5000 ms above the local result gives a dateDiff of 5000. Empty text
     * leaves dateDiff unchanged; non-numeric text throws NumberFormatException.
     */
    protected static void adjustDate() {
        if (jan1_98 == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.set(1998, 0, 1, 0, 0, 0);
        java.util.TimeZone tz = c.getTimeZone();

        tz.setRawOffset(NmsClientUtil.offset);
        Date serverdate = c.getTime();

        if (!jan1_98.equals("")) {
            long jan1_98Time = Long.parseLong(jan1_98);
            // Difference between the server's and the client's clock
            dateDiff = jan1_98Time - serverdate.getTime();
        }
    }

    /**
     * Adds dateDiff; reverseCorrectTimeInLong subtracts it, so
     * reverseCorrectTimeInLong(correctTimeInLong(t)) equals t.
     */
    public static long correctTimeInLong(long rawTime) {
        return rawTime + dateDiff;
    }

    public static long reverseCorrectTimeInLong(long rawTime) {
        return rawTime - dateDiff;
    }

    /**
     * Abstract method meant for initial set up
     */

    public abstract void customizeThePanel();

    /** Creates the menu bar of this panel.
     */

    public abstract void createMenuBar();

    /**
     * Receives the rows to show in the table. It is called for cached rows, for rows passed to
     * run, and with an empty Vector when adjustTheEdges sees a total of 0.
     */
    public abstract void addObjects(Vector v);

    /**
     * Applies an update from the server to the rows of the table.
     */
    public abstract void doTheUpdate(NmsTableModelEvent evE);

    /**
     * Creates the necessary fields before filtering
     */
    public abstract void handleCallForFilter(String mode);//mode is "Add" or "Modify"

    /**
     * Returns the table column widths
     */
    public abstract String getTableColumnWidths();

    /**
     * Opens the client connection and asks for the valid sort columns. Without a client it prints
     * an error and returns, leaving isInitialized false.
     */
    public void start() {
        if(cclient==null) {
            System.err.println(NmsClientUtil.GetString("CustomClient cclient field null in NmsCustomPanel .Cannot connect to server  "));
            return;
        }
        cclient.open();
        if(cclient.connected) {
        }
        cclient.getValidSortColumns();
        panelInitialized = true;
    }

    public void stop() {

    }

    public void destroy() {

    }

    public String key() {
        return panelkey;
    }

    /**
     * Switches the panel to the view named by the chosen node. Type defaults to "All". Arg "None"
     * shows cached rows or asks for a page, Arg "temporary" runs a search built from the
     * properties, and an <isTempCV> value takes priority over both. The caller's Properties are
     * changed: ACTION_SOURCE and tempSelected are removed, and for a search Type and Arg as well.
     * Because the method is synchronized, node switches from different threads run one after
     * another.
     */
    public synchronized void setProperties(Properties prop) {
        if(NmsClientUtil.debugMode) {
            System.out.println("NmsCustomPanel.setProperties : prop="+prop);
        }
        NmsClientUtil.busyCursor(this);
        // NmsClientUtil.showFirstPage equal to "true", in any case, turns the start index sent
        // with first requests from 0 into 1.
        String pgFirstShowPage = NmsClientUtil.showFirstPage;
		boolean showFirstPage = false;
		if(( pgFirstShowPage != null) && pgFirstShowPage.equalsIgnoreCase("true")){
			showFirstPage = true;
		}
        String actionSrc = (String) prop.remove("ACTION_SOURCE");
	String tempSelected = (String)prop.remove("tempSelected");
        shownProperties = prop;
        String type = prop.getProperty("Type");// [default : all] The .. in tree
        // check runs before Type is defaulted, so a missing Type skips the filter rebuild.
        check(type);
        String arg = prop.getProperty("Arg");
        if(arg == null) {
            arg = "None";
        }
        boolean dontResetSelection = false;
        boolean cachedObjectsShown = false;
	boolean typeEntered = false;
        // typeEntered records that no Type was given; the alert-count and temporary-search
        // branches depend on it.
        if(type == null) {
	  typeEntered = true;
          type = "All";
        }

	// An alert panel switched by something other than the alert count panel clears the count
	// panel's selection.
	if((actionSrc == null || !actionSrc.equals("AlertCountPanel"))
		&& this instanceof AlertApplet  && typeEntered){
		AlertCounts alertCountsPanel = NmsClientUtil.getMainPanel().getAlertCountsInstance();
		if(alertCountsPanel != null){
			alertCountsPanel.deselect();
		}
	}

        // Properties of the tree node now selected; its ID keys the filter and column lookups
        // below.
        Hashtable h = getCurrentNodeProperties();

        //If filter properties are configured for the node, then the fields wanted are updated here
        String id = (String)h.get("ID");
        // FieldsWanted is a ';'-separated list of Label=property=width tokens.
        // "Status=severity=55" adds column "Status", value "severity" and width 55. "Name=name"
        // adds a column and a value with no width. A token without '=' is skipped.
        if(id != null) {
            Properties filterprop = (Properties)filterprophash.get(id);
            if(filterprop != null) {
                String fields = (String)filterprop.get("FieldsWanted");
                if(fields != null && !fields.trim().equals("")) {
                    Object array[] = (Object [])displayTypeVsColumns.get(id);
                    if(array != null && array.length == 3) {
                        StringTokenizer st = new StringTokenizer(fields,";");
                        int size = st.countTokens();
                        Vector tmpColumnsToDisplay = new Vector();
                        Vector displayValues = new Vector(5,5);
                        Vector widths = new Vector(5,5);
                        for(int i=0;i<size;i++) {
                            String tmp = st.nextToken().trim();
                            String propName = null;
                            int beginIndex = -1;

                            if((beginIndex = tmp.indexOf('=')) != -1) {
                                tmpColumnsToDisplay.addElement(tmp.substring(0,beginIndex).trim());

                                beginIndex = tmp.indexOf("=",beginIndex+1);
                                if(beginIndex == -1) {
                                    beginIndex = tmp.indexOf("=")+1;
                                    displayValues.addElement(tmp.substring(beginIndex));
                                    continue;
                                }
                                displayValues.addElement(tmp.substring(tmp.indexOf("=")+1,beginIndex).trim());
                                // A width that is not a number is reported and skipped, while its
                                // column and value stay added.
                                try {
                                    widths.addElement((Integer.valueOf(tmp.substring(beginIndex+1).trim())));
                                }
                                catch(Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                            }
                        }
                        // array[0] and array[1] are replaced inside the stored Object[3], so every
                        // holder of that array sees the new labels and properties; the widths in
                        // array[2] are kept.
                        if(displayValues.size() > 0) {
                            String [] arr = new String[ tmpColumnsToDisplay.size() ];
                            int i;
                            for(i=0;i<tmpColumnsToDisplay.size();i++) {
                                arr[i] = (String)tmpColumnsToDisplay.elementAt(i);
                            }
                            array[0] = arr;
                            array[1] = displayValues;
                            if(i-widths.size()>0) {
                                widths = new Vector(5,5);
                            }
                        }
                    }
                }
            }
        }

        // On the first visit to a type, the node's VIEW-LENGTH becomes its page length when it is
        // numeric; other text is ignored and the current length stays.
        if(viewLengthHash.get(type) ==  null) {
            if(id != null && !treelist.contains(id)) {
                treelist.addElement(id);
            }
            String tmpViewLength = (String)h.get("VIEW-LENGTH");
            if(tmpViewLength != null && !tmpViewLength.trim().equals("")) {
                try {
                    viewLength = Integer.parseInt(tmpViewLength);
                    viewLengthHash.put(type,String.valueOf(viewLength));
                }
                catch(Exception e) {}
            }
        }

        //Takes the sort order from the node if none is stored for this type
        String entityInfo[] = (String[])serverSortInfoHash.get(type);
        // Sort info seeded from the node treats a missing ISASCENDING as descending. Without
        // ORDERBYCOLUMN nothing is stored, so the node is read again on the next visit.
        if(entityInfo == null) {
            entityInfo = new String[2];
            String order = (String)h.get("ORDERBYCOLUMN");
            if(order != null && !order.trim().equals("")) {
                entityInfo[0] = order;
                entityInfo[1] = "true".equals(h.get("ISASCENDING"))? "1" : "0";
                serverSortInfoHash.put(type,entityInfo);
            }
        }

        /*
         * In order to distinguish a type being there from the navtreeevent
         * and a type being set as default section,type is set to null here for a temporary search.
         */
        if(typeEntered && arg.equalsIgnoreCase("temporary")) {
            type = null;
        }
	 // An <isTempCV> value in the passed properties wins over the node's own attribute.
	 String tempCv = prop.getProperty("<isTempCV>");
	 if(tempCv == null){
		tempCv = (String)h.get("<isTempCV>");
	 } 

	// "true" fetches a temporary custom view with the filter stored for the type, then returns.
	// Any other value only sets displayType from modulename or the node ID, shows Show All and
	// returns without a request.
	if(tempCv != null){
		if(tempCv.equals("true")){
			removeShowAllButton();
			// type is null here when no Type was given for a temporary search, so the filter
			// lookup with a null key throws NullPointerException in Hashtable.
			Properties filterProp = (Properties)filterprophash.get(type);
			// The request uses displayType, not type, for its page length, columns and sort.
			if(cclient.connected) {
			    try{
                                if(NmsClientUtil.waitdialog == null) {
                                    NmsClientUtil.showWaitDialog(getFrame(this),NmsClientUtil.GetString("Please wait while your request is being processed"),true);
                                }
				String vlength = (String)viewLengthHash.get(displayType);
				if(vlength != null) {
				    preferredViewLength =  Integer.parseInt(vlength);
				}
				if(filterProp != null) {
				    String fields = filterProp.getProperty("FieldsWanted");
                                    changeColumnsOfTable(displayType,fields);
				}
				else{
					changeColumnsOfTable(displayType,null);
				}
				String sortColumn = "";
				boolean isAsc = false;

				String entity[] = (String[])serverSortInfoHash.get(displayType);

                                if(entity != null) {
                                    sortColumn = entity[0];
                                    isAsc = entity[1].equals("1")? true : false;
                                }
                                int showFirst = 0;
                                if(showFirstPage){
                                    showFirst = 1;
                                }
				cclient.getTemporaryCustomViewObjects(displayType,preferredDirection,preferredViewLength,showFirst,sortColumn,isAsc,filterProp);
                            }
                            catch(Exception e){
                                NmsClientUtil.hideWaitDialog(getFrame(this));
				NmsClientUtil.normalCursor(this);
                                System.err.println(NmsClientUtil.GetString("Cannot send request to client ")+e);
                                e.printStackTrace();
                            }
			}
			return;
		}
		else{
			// A modulename equal to this panel's tree parent maps to "All"; otherwise the name
			// itself becomes the display type. A name not found in the tree falls back to the node
			// ID.
			String displayTypeName = (String)shownProperties.get("modulename");
			if(getXMLNode(displayTypeName) != null){
				if(displayTypeName.equals(this.parentNameInTreeView)){
					displayType = "All";
				}
				else{
					displayType = displayTypeName;
				}
				addShowAllButton();
			}
			else{
				if(id != null && getXMLNode(id) != null){
					if(id.equals(this.parentNameInTreeView)){
						displayType = "All";
					}
					else{
						displayType = id;
					}
					addShowAllButton();
				}
			}
			NmsClientUtil.normalCursor(this);
			return;
		}
	}


        // Arg None: the view switches to type. REFRESH_EACH_TIME defaults to "false" here, so
        // stored search and temporary view state survive unless the node asks otherwise. While
        // such state exists, the Show All button stays.
        if(arg.equals("None")) {
            Vector v = (Vector) proplisthash.get(type);
            String prevDisplayType = displayType;
            displayType = type;
            String refreshTime = shownProperties.getProperty("REFRESH_EACH_TIME");
            if(refreshTime == null){
                        refreshTime = "false";
            }

            if(refreshTime.equalsIgnoreCase("true")){
                forSearch.remove(displayType);
                forTempCv.remove(displayType);
            }
            if(forSearch.containsKey(displayType) || forTempCv.containsKey(displayType)){
                addShowAllButton();
            }
            else{
                removeShowAllButton();
		if(this instanceof AlertApplet){
			AlertCounts alertCountsPanel = NmsClientUtil.getMainPanel().getAlertCountsInstance();
			if(alertCountsPanel != null){
				alertCountsPanel.deselect();
			}
		}
            }
			// The table's sort columns for the new type are restored before any rows are added.
			getAndSetSortColumn();
            if(v != null) {
                cachedObjectsShown = true;
                changeColumnsOfTable(displayType,null);
                addObjects(v);
                NmsClientUtil.hideWaitDialog(getFrame(this));
				NmsClientUtil.normalCursor(this);
                // && binds tighter than ||. Selection is kept when the same type is shown again
                // with a search or temporary view active, or on any panel whose
                // isMultipleCustomView returns "true".
                if(prevDisplayType.equals(type) && forSearch.containsKey(displayType) ||  prevDisplayType.equals(type) && forTempCv.containsKey(displayType)|| (this.isMultipleCustomView()).equals("true")) {
                    dontResetSelection = true;
                }
            }
        }
    else if(arg.equalsIgnoreCase("temporary")){
            // Arg temporary starts a new search. Its REFRESH_EACH_TIME defaults to "true", so
            // earlier search state for the display type is dropped first. Every remaining entry
            // with a non-blank key is copied into the stored search, and the request starts at
            // index 0.
            shownProperties.remove("Type");
            shownProperties.remove("Arg");
            // Without AnyOrAll the search applies to tempSelected, or to "All"; with it,
            // displayType keeps its current value.
            if(shownProperties.getProperty("AnyOrAll") == null){
                if(tempSelected != null){
                    displayType = tempSelected;
                }
                else{
                    displayType = "All";
                }
            }
            String refreshTime = shownProperties.getProperty("REFRESH_EACH_TIME");
            if(refreshTime == null){
              refreshTime = "true";
            }
            if(refreshTime.equalsIgnoreCase("true")){
                forSearch.remove(displayType);
                forTempCv.remove(displayType);
            }

            Hashtable filterCombination = new Properties();

            if( (shownProperties!= null) && (shownProperties.size()>0) ) {
                Enumeration p = shownProperties.keys();
                while(p.hasMoreElements()) {
                    String tmp = (String)p.nextElement();
                    if(tmp!=null && !tmp.trim().equals("")) {
                        filterCombination.put(tmp,shownProperties.get(tmp));
                    }
                }
            }
            forSearch.put(displayType,filterCombination);

            if(cclient.connected) {
                try{
                    if(NmsClientUtil.waitdialog == null) {
                        NmsClientUtil.showWaitDialog(getFrame(this),NmsClientUtil.GetString("Please wait while your request is being processed"),true);
                    }
                    String vlength = (String)viewLengthHash.get(displayType);
                    if(vlength != null) {
                        preferredViewLength =  Integer.parseInt(vlength);
                    }
                    changeColumnsOfTable(displayType,null);
                    String sortColumn = "";
                    boolean isAsc = false;

                    String entity[] = (String[])serverSortInfoHash.get(displayType);

                    if(entity != null) {
                        sortColumn = entity[0];
                        isAsc = entity[1].equals("1")? true : false;
                    }

                    cclient.getTemporaryFilteredObjects(displayType,preferredDirection,preferredViewLength,0,sortColumn,isAsc,shownProperties);
                    // type is null here when no Type was given, so Show All appears unless the
                    // Type was "all" itself.
                    if(!(type != null && type.equalsIgnoreCase("all"))){
                        addShowAllButton();
                    }
                }
                catch(Exception e){
                    NmsClientUtil.hideWaitDialog(getFrame(this));
		    NmsClientUtil.normalCursor(this);
                    System.err.println(NmsClientUtil.GetString("Cannot send request to client ")+e);
                    e.printStackTrace();
                }
            }
            return;
        }


        // Kept selection: paging values come from the per-view hashes, a missing value is only
        // logged, and no page is requested. A missing filter is fetched with
        // getViewProp(...,false).
        if(dontResetSelection) {
            try {
                viewLength = Integer.parseInt((String)viewLengthHash.get(displayType));
                totalLength = ((Integer)totalLengthHash.get(displayType)).intValue();
            }
            catch(Exception e) {
                System.err.println(NmsClientUtil.GetString("Exception while changing view ")+e);
            }
            endSpecification = (String)endSpecificationHash.get(displayType);
            adjustTheEdges(endSpecification);
            filterProp = (Properties)filterprophash.get(displayType);
            if(filterProp == null) {
                filterProp = new Properties();
                if (cclient.connected) {
                    cclient.getViewProp(displayType,false);
                }
            }
        }
		
		// Request the page of the selected view from the server
		if(cclient.connected && !dontResetSelection) {
                String sortColumn = "";
                boolean isAsc = false;

                String entity[] = (String[])serverSortInfoHash.get(displayType);

                if(entity != null) {
                        sortColumn = entity[0];
                        isAsc = entity[1].equals("1")? true : false;
                }
                if(NmsClientUtil.waitdialog == null) {
                    NmsClientUtil.showWaitDialog(getFrame(this),NmsClientUtil.GetString("Please wait while your request is being processed"),true);
                }
                // type is "All" here when no Type was given.
                displayType = type;
                getAndSetSortColumn();
                try {
                    //check for the startindex is present or not
                    if(startIndexHash.get(displayType) != null) {
                            // A stored start index refills the range fields at once. Start 11,
                            // page 10 and total 35 give 11 to 20; with a total of 15 the end is
                            // clipped to 15.
                            viewLength = Integer.parseInt((String)viewLengthHash.get(displayType));
                            totalLength = ((Integer)totalLengthHash.get(displayType)).intValue();
                            endSpecification = (String)endSpecificationHash.get(displayType);
                            adjustTheEdges(endSpecification);
                            int startIndex = ((Integer)startIndexHash.get(displayType)).intValue();
                            int pre1 = startIndex;
                            int pre2= startIndex+viewLength;
                            if(pre2 >= totalLength){
                                    pre2 = totalLength;
                            }
                            else{
                                    pre2 = pre2-1;
                            }
                            rangeTextField1.setText(String.valueOf(pre1));
                            rangeTextField2.setText(String.valueOf(pre2));
                    }
                    // The top node with no cached rows asks for the "All" page, starting at the
                    // stored index when there is one.
                    if(!cachedObjectsShown && arg.equals("None") && type.equalsIgnoreCase("all")) {
                        Properties objectProperties = new Properties();
                        changeColumnsOfTable("All",null);
										int showFirst = 0;
										if(showFirstPage){
											showFirst = 1;
										}
											
                        Integer defaultIndex = (Integer)startIndexHash.get(displayType);
                        if(defaultIndex != null){
                                showFirst = defaultIndex.intValue();
                        }
                        String vlength = (String)viewLengthHash.get(displayType);
                        if(vlength != null) {
                                preferredViewLength =  Integer.parseInt(vlength);
                        }
                        topDisplayModeHash.put(displayType,"true");
                        cclient.sendReqForSoManyMaps("All",preferredDirection,preferredViewLength,showFirst,sortColumn,isAsc);
                    }
                    else{
                        changeColumnsOfTable(displayType,null);
                        if(!treelist.contains(displayType)) {
                            treelist.addElement(displayType);
                        }
						int showFirst = 0;
						Integer defaultIndex = (Integer)startIndexHash.get(displayType);
                        if(defaultIndex != null){
                                showFirst = defaultIndex.intValue();
                        }
						String vlength = (String)viewLengthHash.get(displayType);
                        if(vlength != null) {
                                preferredViewLength =  Integer.parseInt(vlength);
                        }

                        // Other views ask in this order: a temporary custom view, then a temporary
                        // search, then a plain page. A plain view's first request marks it "true".
                        // "false" repeats the start-index request, and "true" asks with "next" and
                        // 1 or -99, the same values the Last button sends.
                        if(forTempCv.containsKey(displayType)) {
								int firstPage = 0;
								if(showFirstPage){
									firstPage = 1;
								}
								
                                cclient.getTemporaryCustomViewObjects(displayType,preferredDirection,preferredViewLength,firstPage,sortColumn,isAsc,(Properties)forTempCv.get(displayType));
                        }
                        else{
                            if(forSearch.containsKey(displayType)) {
								
                                cclient.getTemporaryFilteredObjects(displayType,preferredDirection,preferredViewLength,showFirst,sortColumn,isAsc,(Properties)forSearch.get(displayType));
                            }
							else{
								if(topDisplayModeHash.get(displayType) == null){
									topDisplayModeHash.put(displayType,"true");
									cclient.sendReqForSoManyMaps(displayType,preferredDirection,preferredViewLength,showFirst,sortColumn,isAsc);
								}
								else{
									if(((String)topDisplayModeHash.get(displayType)).equals("false")){
										cclient.sendReqForSoManyMaps(displayType,preferredDirection,preferredViewLength,showFirst,sortColumn,isAsc);
										
									}
									else{
										if(totalLength >= 0){
												int mm = 1;
												// Total 35 with page 10 gives -99; total 5 gives 1.
												if( totalLength - viewLength < 0){
													mm = 1;
												}
												else{
													mm = -99;
												}
											cclient.sendReqForSoManyMaps(displayType,"next",viewLength,mm,sortColumn,isAsc);
										}
									}
								}
							}
							
							
						}

                    }
                }
                catch(Exception e) {
                    NmsClientUtil.hideWaitDialog(getFrame(this));
		    NmsClientUtil.normalCursor(this);
                    System.err.println(NmsClientUtil.GetString("Cannot send request to client ")+e);
                    e.printStackTrace();
                }
            }
            else{
				NmsClientUtil.normalCursor(this);
			}
		NmsClientUtil.normalCursor(this);
        }

    /**
     *This method is used to remove the show all button
     *From the panel
     */
    protected void removeShowAllButton(){
        // p.remove is skipped while the button is null; invalidate and validate around it make the
        // bar lay itself out again.
        p.invalidate();
        if(showallbutton != null) p.remove(showallbutton);
        p.validate();
        p.repaint();

    }




    /**
     *This method is used for add the ShowAll button to the
     *Panel.*/
    protected void addShowAllButton(){
        // Adds the button only when it is not on screen. updateComponentTreeUI refreshes its look
        // and feel, and the enclosing frame, found once and kept in frm, is validated so the bar
        // grows.
        if(!showallbutton.isShowing()){
            SwingUtilities.updateComponentTreeUI(showallbutton);
            p.add(showallbutton);
	     if(frm  == null) {
                frm  = getFrame(this);
             }
             if(frm != null){
                frm.validate();
             }
        }
    }

    /**
     * Keeps the menus of the given bar in menusVector and caches them under the bar's name, or
     * under "dummy" when it has none.
     */
    public void setPanelMenuBar(JMenuBar mb) {
        menuBar = mb;
        menusVector = new Vector();
        for(int i=0;i<menuBar.getMenuCount();i++) {
            menusVector.addElement(menuBar.getMenu(i));
        }
        String name = menuBar.getName();
        if(name == null) name = "dummy";
        menu_ht.put(name, menusVector);
    }

    /** Menus cached by menu bar name or menu file name.
     */

    protected Hashtable menu_ht = new Hashtable();

    /**
     * Builds a new menu bar for the selected node from its MENU-FILE-NAME. Menus are cached in
     * menu_ht by file name, and each menu is cloned so the cached JMenu objects are not put into
     * the bar, since a Swing component has one parent. createMenuBar then lets the subclass add
     * its own menus. A node without a menu file gives an empty bar, and so does a file with no
     * menus, which is not cached.
     */
    public JMenuBar getPanelMenuBar() {
        Hashtable h = getCurrentNodeProperties();
        JMenuBar mb = new JMenuBar();
        String menu_name = (String)h.get("MENU-FILE-NAME");
        String id = (String)h.get("ID");
        String what = null;
	Vector   vc = null;
        if((menu_name != null) && !menu_name.equals("")) {
            if(menu_ht.get(menu_name) == null) {
		vc = NmsClientUtil.getMenuVector(menu_name, this);
		if (vc.size() == 0) return new JMenuBar ();
		
                // A Vector as the first element means two lists. They are joined in order before
                // caching, so [[A,B],[C]] becomes [A,B,C].
                if (vc.elementAt(0) instanceof Vector) {
                    Vector who = vc;
                    Vector tmp1 = (Vector)who.elementAt(0);
                    Vector tmp2 = (Vector)who.elementAt(1);
                    who = new Vector();
                    for(int i=0;i<tmp1.size();i++) {
                        who.addElement(tmp1.elementAt(i));
                    }
                    for(int i=0;i<tmp2.size();i++) {
                        who.addElement(tmp2.elementAt(i));
                    }
                    vc = who;
                }


                menu_ht.put(menu_name,vc);
            }
            else {
		vc = (Vector) menu_ht.get(menu_name);
            }
            if(vc != null) {
            int sz = vc.size();
            for(int i=0;i<sz;i++) {
		mb.add(NmsClientUtil.cloneMenu((JMenu)vc.elementAt(i)));
            }
            menusVector = vc;
            menuBar = mb;
            createMenuBar();
            }
            return mb;
        }
        else {
            return mb;
        }
    }

    /**
     * Next and Last are enabled together, as are Previous and First below; nothing happens without
     * paging buttons.
     */
    public void selectNextButton(boolean b) {
        if(nextprevButtonRequired) {
            if(b) {
                nextbutton.setEnabled(true);
                lastbutton.setEnabled(true);
            }
            else {
                nextbutton.setEnabled(false);
                lastbutton.setEnabled(false);
            }
        }
    }

    public void selectPreviousButton(boolean b) {
        if(nextprevButtonRequired) {
            if(b) {
                previousbutton.setEnabled(true);
                firstbutton.setEnabled(true);
            }
            else {
                previousbutton.setEnabled(false);
                firstbutton.setEnabled(false);
            }
        }
    }

    public void sortOnServerSide(String column, boolean order) {
        sortOnServerSide(column,order,null);
    }

    /**
     * Records the new sort for displayType and asks for the page in "next" direction from the
     * stored start index, or from 0. rowSelected defaults to "-1". With a search active, TopEdge
     * is dropped from the search and temporary view properties, and rowSelected is added only for
     * the call, so the stored search does not keep it.
     */
    public void sortOnServerSide(String column, boolean order, Properties prop) {
        String entity[] = new String[2];
        entity[0] = column;
        entity[1] = order? "1" : "0";
        serverSortInfoHash.put(displayType,entity);
        String selectedRow = "-1";

        if(prop != null) {
            selectedRow = prop.getProperty("rowSelected");
            selectedRow = (selectedRow != null)? selectedRow : "-1";
        }
                        int sVal = 0;
			if(startIndexHash != null){
				Integer startIndex =(Integer)startIndexHash.get(displayType);
				if(startIndex != null){
					sVal = startIndex.intValue();
				}
			}
        if(forSearch.containsKey(displayType)) {
	    Properties sc_prop = (Properties)forSearch.get(displayType);
	    sc_prop.remove("TopEdge");
	    sc_prop = (Properties)forTempCv.get(displayType);
	    if(sc_prop != null){
	    	sc_prop.remove("TopEdge");
	    }
	    sc_prop = (Properties)forSearch.get(displayType);
            sc_prop.put("rowSelected",selectedRow);
            cclient.getTemporaryFilteredObjects(displayType,"next",viewLength,sVal,column,order,sc_prop);
            sc_prop.remove("rowSelected");
        }
        else {
            Properties p1 = new Properties();
            p1.put("rowSelected",selectedRow);
            cclient.sendReqForSoManyMaps(displayType,"next",viewLength,sVal,column,order,p1);
        }
    }

    /**
     * Applies the edge bitmask: "3" enables all four buttons, "1" only Previous and First, and "2"
     * only Next and Last. "0", or text that is not a number, leaves all four disabled. It then
     * shows the total, matches the combo to viewLength and clears the table when the total is 0.
     */
    public void adjustTheEdges(String endSpecification) {
        if(nextprevButtonRequired) {
            selectPreviousButton(false);
            selectNextButton(false);
            try {
                int val = Integer.parseInt(endSpecification);
                if((val&1)==1) {
                    selectPreviousButton(true);
                }
                if((val&2)==2) {
                    selectNextButton(true);
                }
            }
            catch(NumberFormatException ne) {
                // Ignore this.
            }
        }
        // The parameter shadows the field, so this assignment stores the text that was applied.
        this.endSpecification = endSpecification;
        tf.setText(totalLength+"");
        if(choiceRequired) {
            c.setSelectedItem(String.valueOf(viewLength));
        }
        if(totalLength == 0){
		addObjects(new Vector());
	}

    }

    /**
     * Applies the row counts of a table update: stores the total and start for the event's view,
     * refreshes the range fields and recomputes the edges. Start 1, end 10 and total 35 give 2
     * (Next and Last only); start 31, end 35 and total 35 give 1 (Previous and First only).
     */
    public void correctTotalNumbers(NmsTableModelEvent ei) {
        this.totalLength = ei.getTotalRowCount();
        int startIndex = ei.getStartIndex();
        int endIndex = ei.getEndIndex();
        String displayTypeName = ei.getViewId();
        totalLengthHash.put(displayTypeName,new Integer(totalLength));
        prevValues2 = endIndex;
        prevValues1 = startIndex;
         startIndexHash.put(displayTypeName,new Integer(startIndex));
        // Text the user is typing in either range field is not overwritten.
        if (!rangeTextField1.hasFocus() && !rangeTextField2.hasFocus()) {
            rangeTextField1.setText(prevValues1+"");
            rangeTextField2.setText(prevValues2+"");
            }
        int val = 0;
        if(startIndex>1) {
            val = val|1;
        }
        if(totalLength > endIndex) {
            val = val|2;
        }
        endSpecificationHash.put(displayTypeName,String.valueOf(val));

        this.adjustTheEdges(val+"");
    }


    /**
     * Asks the tree to expand a node: "All" maps to this panel's tree parent, and any other value
     * is used as the node id. The name travels in an Event with id 584.
     */
    public void changeTheTreeView(String initialExpand) {
        String expand = parentNameInTreeView;
        if(!initialExpand.equals("All")) {
            expand = initialExpand;
        }
        Event ev = new Event(this,584,expand);
        fireNmsPanelEvent(new NmsPanelEvent(ev));
    }

    /**
     * True only for a non-blank name that is not "all", in any case, and has neither cached rows
     * nor a stored filter.
     */
    private boolean checkitup(String toBeAdded) {
        if(toBeAdded == null || toBeAdded.equals("")) {
            return false;
        }
        if(proplisthash.containsKey(toBeAdded)) {
            return false;
        }
        if(filterprophash.containsKey(toBeAdded)) {
            return false;
        }
        if(toBeAdded.equalsIgnoreCase("all")) {
            return false;
        }
        return true;
    }

    /**
     * Announces several new leaves in one add event, after dropping the names checkitup rejects;
     * the survivors also join treelist. Nothing is fired when none survive. A name listed twice
     * passes both times, since checkitup does not look at treelist.
     */
    public void addToTreeView(Vector removedFromPanel) {

        Vector v = new Vector();
        int sz = removedFromPanel.size();
        for(int i=0;i<sz;i++) {
            String tobeAdd = (String)removedFromPanel.elementAt(i);
            if(!checkitup(tobeAdd)) {
                continue;
            }
            else {
                treelist.addElement(tobeAdd);
                v.addElement(tobeAdd);
            }
        }
        if(v.size()==0) {
            return;
        }
        Hashtable hh = new Hashtable();
        hh.put("newleafs",v);
        hh.put("panelkey",panelkey);
        hh.put("parent",this.parentNameInTreeView);
        hh.put("PANEL-NAME",this.getClass().getName());
        fireAddEvent(hh);
    }

    public void addToTreeView(String removedFromPanel) {
        addToTreeView(removedFromPanel, this.parentNameInTreeView);
    }

    /**
     * A node already in the tree only gets its attributes sent as a modify event, and only when
     * attributeList holds entries. For a new node, the event carries the leaf id, its TREE-NAME
     * and the parent, and multiple-view panels use the leaf id as the panel key. attributeList is
     * cleared afterwards.
     */
    public void addToTreeView(String removedFromPanel, String deletePlace) {
        Hashtable hh;
        Vector v;
        Vector w;
        // An existing node only gets its attributes modified
        if(getXMLNode(removedFromPanel) != null){
            hh = new Hashtable();
            if(attributeList != null && attributeList.size()>0) {
                Enumeration enEl = attributeList.keys();
                while(enEl.hasMoreElements()) {
                    String key = (String)enEl.nextElement();
                    String val = (String)attributeList.get(key);
                    if(key!=null && val!=null){
                        hh.put(key,val);
                    }
                }
             hh.put("ID",removedFromPanel);
             fireModifyEvent(hh);
             attributeList = null;
            }
            return;
        }
        // The id joins treelist before checkitup runs, so even a rejected name is recorded.
        treelist.addElement(removedFromPanel);

        if(!checkitup(removedFromPanel)) {
            return;
        }
        else {
            getFilterProp(removedFromPanel);
            v = new Vector();
            hh = new Hashtable();
            if(attributeList != null && attributeList.size()>0) {
                attributeList.put("VIEW-CRITERIA",presentViewCriteria);
                hh.put("attributeList",attributeList);
            }
            w = new Vector();
            // attributeList is expected to have been filled by addNewFilter, which stores a
            // TREE-NAME in it.
            String temp = (String)attributeList.get("TREE-NAME");
			
            w.addElement(temp);
            v.addElement(removedFromPanel);
            hh.put("newleafs",v);
            hh.put("newleafsName",w);
            hh.put("tobeselected",removedFromPanel);
            if((this.isMultipleCustomView()).equals("true")){
                hh.put("panelkey",removedFromPanel);
            }
            else{
                hh.put("panelkey",panelkey);
            }
            hh.put("parent",deletePlace);
            hh.put("ignoreValueChanged","true");
            hh.put("PANEL-NAME",this.getClass().getName());
            hh.put("updateMenuBar","true");
            fireAddEvent(hh);
        }
        attributeList = null;
    }

    /**
     * Removes the view from the tree and drops its cached rows, filter and paging values.
     */
    public void removeFilterView(String view){
        removeFromTreeView(view);
        removeAllTracesOfType(view);
        if(view.equals(displayType)){
            Properties prop = new Properties();
            prop.put("Type","All");
        }
    }

    /**
     * Drops the view and its dotted descendants from treelist. It then fires an Event with id 586
     * that lists the leaves the main panel names for removal and selects the parent node. For
     * "A.12", the trailing dot makes it remove "A.12.3" but keep "A.123". Nothing is fired when
     * the view is not in the tree. Multiple-view panels also fire id 595 with their key.
     */
    void removeFromTreeView(String view) {
        Hashtable h = new Hashtable();
        treelist.removeElement(view);
        // Enumerates a clone so that removals do not disturb the enumeration.
        Enumeration e = ((Vector)treelist.clone()).elements();

        while(e.hasMoreElements()) {
            String s = (String)e.nextElement();
            if(s.startsWith(view+".")) {
                treelist.removeElement(s);
            }
        }
        Vector v = NmsClientUtil.getMainPanel().getFiltersToBeRemoved(view);
        Hashtable hh = new Hashtable();
        hh.put("removeleafs",v);
	  XMLNode xmlnode = getXMLNode(view);
	  if(xmlnode == null) {
		return ;
	  }
	  XMLNode parent = xmlnode.getParentNode();
	  if(parent != null){
		 String toBeSelected = (String)parent.getAttribute("ID");
		 hh.put("tobeselected",toBeSelected);
		 hh.put("parent",toBeSelected);
	  }

        hh.put("panelkey",panelkey);
        Event ev = new Event(this,586,hh);
        fireNmsPanelEvent(new NmsPanelEvent(ev));
        if((this.isMultipleCustomView()).equals("true")){
            Hashtable h1 = new Hashtable();
            h1.put("panelkey",(this.key()));
            Event ev1 = new Event(this,595,h1);
            fireNmsPanelEvent(new NmsPanelEvent(ev1));
        }
    }

    /**
     * Wraps the hash in an Event with id 592 and hands it to the panel event listeners.
     */
    private void fireModifyEvent(Hashtable hash) {
        Event ev = new Event(this,592,hash);
        fireNmsPanelEvent(new NmsPanelEvent(ev));

    }

    /**
     * Wraps the hash in an Event with id 585 and hands it to the panel event listeners.
     */
    private void fireAddEvent(Hashtable hash) {
        Event ev = new Event(this,585,hash);
        fireNmsPanelEvent(new NmsPanelEvent(ev));

    }

    /**
     * Clears only the per-view caches. treelist, both sort hashes, forSearch, forTempCv and
     * topDisplayModeHash keep their entries.
     */
    void removeAllTracesOfType(String type) { // does not remove from the tree
        proplisthash.remove(type);
        filterprophash.remove(type);
        totalLengthHash.remove(type);
        viewLengthHash.remove(type);
        endSpecificationHash.remove(type);
	startIndexHash.remove(type);

    }

    /**
     * Joins every entry except FieldsWanted and attributeList as key=value; in Hashtable order.
     * {owner=x, severity=1} gives "owner=x;severity=1;" or the reverse. Values must be Strings.
     */
    private String getViewCriteria(Properties prop) {
        Enumeration enEl = prop.keys();
        StringBuffer buf = new StringBuffer();
        while(enEl.hasMoreElements()) {
            String tmp = (String)enEl.nextElement();
            if(tmp.equals("FieldsWanted") || tmp.equals("attributeList")) {
                continue;
            }
            Object obj = prop.get(tmp);
            buf.append(tmp);
            buf.append("=");
            buf.append((String)obj);
            buf.append(";");
        }
        return buf.toString();
    }

    /**
     * Stores the current filterProp under displayType.
     */
    public void putFilterProp() {
        filterprophash.put(displayType,filterProp);
    }

    /**
     * A null prop leaves the stored filter unchanged.
     */
    public void putFilterProp(Properties prop, String id) {
        if(prop == null) return;
        filterprophash.put(id, prop);
    }

    /**
     * For "All", the filter is looked up under the selected node's ID. A missing filter yields a
     * new empty Properties, which is kept in filterProp but not in filterprophash.
     */
    public Properties getFilterProp() {
        String aType = null;
        XMLNode whatNode = null;
        if(displayType.equals("All")) {
            Hashtable h = getCurrentNodeProperties();
            aType = (String)h.get("ID");
        }
        else {
            aType = displayType;
        }
        filterProp =(Properties) filterprophash.get(aType);
        if(filterProp == null) {
            filterProp = new Properties();
        }
        return filterProp;
    }

    /**
     * A missing filter yields a new empty Properties that is not stored, so edits to it are lost
     * unless they are passed to putFilterProp.
     */
    public Properties getFilterProp(String key) {
        Properties retVal = (Properties) filterprophash.get(key);
        if(retVal == null) {
            retVal = new Properties();
        }
        return retVal;
    }

	public void setValidSortColumns(Vector ver){
	}
	
	/**
	 * Reply to a pause or resume request; a false flag only restores the cursor. "stop" becomes
	 * "resume" with the resume icon. "resume" becomes "stop", refreshes the page through doRefresh
	 * and shows the pause icon again.
	 */
	public void setTheResultsOfFreezeUpdates(boolean flag){
		NmsClientUtil.normalCursor(this);
		if (!flag) return;
		String imageName = this.stopButton.getName().trim();
		 if(imageName.equalsIgnoreCase("stop")){
			stopButton.setName("resume");
			stopButton.setIcon(imageIcons[9]);
			stopButton.setToolTipText(NmsClientUtil.GetString("Resume Updates"));
		 }
		 else if(imageName.equalsIgnoreCase("resume")){
			stopButton.setName("stop");
			doRefresh();
			stopButton.setIcon(imageIcons[8]);
			stopButton.setToolTipText(NmsClientUtil.GetString("Pause Updates"));
		 }

	}

    /**
     * Applies the server's paging reply for dtype. Total 35, page 10 and start 11 give bitmask 3,
     * because 11 > 1 and 35 - 10 >= 11; start 26 gives 1. Every value is cached per view, sort
     * info included, and addToTreeView(dtype) then decides whether the tree changes. A reply for a
     * view that is not on screen stops after caching when that view already has a
     * topDisplayModeHash entry.
     */
    public void setTheParameters(String dtype,int totalno,int vlength,int startIndex,String sortedColumn,boolean sortedOrder) {
        if(NmsClientUtil.debugMode) {
            System.out.println("NmsCustomPanel.setTheParameters : dtype="+dtype+", totalno="+totalno+", vlength="+vlength+", startIndex="+startIndex+" , sortedColumn="+sortedColumn+", sortedOrder="+sortedOrder);
        }
        int val = 0;
        if(startIndex > 1) {
            val = val | 1;
        }
        if(totalno - vlength >= startIndex) {
            val = val | 2;
        }
        endSpecificationHash.put(dtype,String.valueOf(val));
        viewLengthHash.put(dtype,String.valueOf(vlength));
        totalLengthHash.put(dtype,new Integer(totalno));
	    startIndexHash.put(dtype, new Integer(startIndex));
        String entityInfo[] = new String[2];
        entityInfo[0] = sortedColumn;
        entityInfo[1] = sortedOrder? "1" : "0";
        serverSortInfoHash.put(dtype,entityInfo);
        int [] columnsList = (int[])sortColumnHash.get(dtype);
        if(columnsList == null) {
            // The first reply for a view seeds its int[4] sort entry. setSortColumn is called with
            // -99 in the index slots and the column name to get the index, then again with that
            // index and no secondary column.
            int col = setSortColumn(-99,true,-99,true,sortedColumn);
            int [] toStore = new int[4];
            toStore[0] = col;
            toStore[1] = sortedOrder? 1 : 0;
            toStore[2] = -1;
            toStore[3] = 1;
            sortColumnHash.put(dtype,toStore);
            setSortColumn(col,sortedOrder,-1,true,null);
        }
        addToTreeView(dtype);// addToTreeview will check the hashes and decide wether to actually add to tree view
        if((!dtype.equals(displayType)) && (topDisplayModeHash.get(dtype) != null)){
            return;
        }
        this.viewLength = vlength;
        this.totalLength = totalno;
        displayType = dtype;
        adjustTheEdges(val+"");
        // Total 35 and page 10: start 11 stores "false", since 25 > 11; start 26 stores "true".
        if(totalLength-viewLength > startIndex){
            topDisplayModeHash.put(displayType,"false");
        }
        else{
            topDisplayModeHash.put(displayType,"true");
        }
        // The shown end is start + page - 1, clipped to the total: start 11 shows 11 to 20, and
        // start 31 of 35 shows 31 to 35.
        int pre1 = startIndex;
        int pre2= startIndex+vlength;
        if(pre2 > totalno){
            pre2 = totalno;
        }
        else{
            pre2 = pre2-1;
        }
        prevValues1 = pre1;
        prevValues2 = pre2;
        rangeTextField1.setText(String.valueOf(prevValues1));
        rangeTextField2.setText(String.valueOf(prevValues2));
    }

    /**
     * Shows the oldest queued row Vector. Rows are cached under displayType, after every cached
     * view is cleared when the module refreshes each time. The Vector is dequeued even when
     * addObjects throws, because the exception is caught first.
     */
    public synchronized void run() {

        Vector vv = (Vector) addObjectPropsVector.firstElement();
        Hashtable h = getCurrentNodeProperties();
        boolean temp = checkIfRefreshEachTimeTrue();
        if(temp){
            proplisthash.clear();
        }
        proplisthash.put(displayType, vv);
        if(!started) {
            started = true;
        }
        try {
            addObjects(vv);
			NmsClientUtil.normalCursor(this);
		}
        catch(Exception e) {
			NmsClientUtil.normalCursor(this);
            System.err.println("Exception occurred while adding rows to the table");
            e.printStackTrace();
        }

        addObjectPropsVector.removeElement(vv);
        NmsClientUtil.hideWaitDialog(getFrame(this));
    }

    /**
     * Maps the node's MODULE-NAME to an applet parameter. Events and ConfigAudit use
     * REFRESH_EVENTS_EACH_TIME, while Alerts, Network Database and Stats Admin use their own. No
     * module name gives true; an unknown module or a missing parameter gives false; any value
     * other than "false" gives true.
     */
    private boolean checkIfRefreshEachTimeTrue() {
        String paramName = null;
        Applet applet = NmsClientUtil.applet;
        Hashtable hash = getCurrentNodeProperties();
        String moduleName = (String)hash.get("MODULE-NAME");

        if(moduleName == null) {
            return true;
        }
        if(moduleName.equals("Events")) {
            // The Events branch casts to NmsMainApplet, so that module needs the applet to be one.
            paramName = ((NmsMainApplet)applet).getParameter("REFRESH_EVENTS_EACH_TIME");
        }
        else if(moduleName.equals("Alerts")) {
            paramName = NmsClientUtil.applet.getParameter("REFRESH_ALERTS_EACH_TIME");
        }
        else if(moduleName.equals("ConfigAudit")) {
            paramName = applet.getParameter("REFRESH_EVENTS_EACH_TIME");
        }
        else if(moduleName.equals("Network Database")) {
            paramName = applet.getParameter("REFRESH_NETWORK_DATABASE_EACH_TIME");
        }
		else if(moduleName.equals("Stats Admin")){
			paramName = applet.getParameter("REFRESH_STATS_EACH_TIME");
		}
        if(paramName != null) {
            if(paramName.equals("false")) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return false;
        }

    }
    /**
     * Queue of row Vectors waiting for run.
     */
    Vector addObjectPropsVector = new Vector();

    /**
     * Rows for a view not on screen are only cached, after all caches are cleared when the module
     * refreshes each time. Rows for the view on screen are queued and shown at once through run.
     */
    void startThreadToAddObjects(Vector vv, String type) {
        if(!type.equals(displayType)) {
            boolean temp = checkIfRefreshEachTimeTrue();
            if(temp){
                proplisthash.clear();
            }
            proplisthash.put(type,vv);
        }
        else {
            addObjectPropsVector.addElement(vv);
            run();
        }
    }
    JFrame frm = null;

    public void busyCursor() {
        if(frm  == null) {
            frm  = getFrame(this);
        }
        if(frm != null)
            frm.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }

    public void normalCursor() {
        if(frm == null) {
            frm  = getFrame(this);
        }
        if(frm != null)
            frm.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Walks up the parents to the first JFrame; returns null when the component is not inside one.
     */
    public JFrame getFrame(Component c) {
        if(c instanceof JFrame) {
            return (JFrame)c;
        }
        Component d = c.getParent();
        while(d!=null && (!(d instanceof JFrame))) {
            d = d.getParent();
        }
        return(JFrame)d;

    }

    /**
     * A non-blank parentName entry, removed from prop, overrides the panel's tree parent.
     */
    public String addNewFilter(Properties prop, String fields) {
        String parent = (String)prop.remove("parentName");
        String parentName = this.parentNameInTreeView;
        if(parent != null && !parent.trim().equals("")) {
            parentName = parent;
        }
        return addNewFilter(prop, fields, parentName);
    }

    public String addNewFilter(Properties prop, String fields, String parentName) {
            return addNewFilter(prop, fields, parentName, false);
    }

    /**
     * Random source for the numeric suffix of new view ids.
     */
    private Random rand = new Random();

    /**
     * Numbers unnamed filters: the first blank name becomes "Filter0", the next "Filter1".
     */
    private  int count = 0;

    /**
     * Creates or updates a custom view on the server and returns its id, or null when it stops
     * early. Values are checked for forbidden characters. Sort defaults come from the current view
     * and are overridden by ORDERBYCOLUMN and ISASCENDING in the attribute list. The tree name
     * must not clash with a sibling. A fields value that is not a known id makes a new view, sent
     * with the "Add|" prefix; a known id updates that view.
     */
    public String addNewFilter(Properties prop, String fields, String parentName, boolean isTemporaryFilterForPanel) {

	bCanbeRefreshed = false;
	String tmpStr = checkForProblematicCharacters(prop);
	if(tmpStr != null) {
	    // The dialog names the first offending value.
	    JOptionPane.showOptionDialog(null,MessageFormat.format(NmsClientUtil.GetString("Invalid characters are specified in {0}"),new String []{tmpStr}),NmsClientUtil.GetString("Error Message"), JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE, null,  new Object [] {"OK"}, "OK");
	    NmsClientUtil.normalCursor(this); 
	    return null;
	}

	removeShowAllButton();
        String sortColumn="";
        boolean isAsc = false;
        String entity[] = (String [])serverSortInfoHash.get(displayType);
        if(entity != null) {
            sortColumn = entity[0];
            isAsc = entity[1].equals("1")? true : false;
        }

        Properties aList = null;
        aList = (Properties) prop.get("attributeList");

        if(aList != null) {
            attributeList = aList;
            // The requested columns are copied into the attributes as TABLE-COLUMNS, so the tree
            // node records them.
            String attributes  =  prop.getProperty("FieldsWanted");
            if(attributes != null && !attributes.trim().equals("")){
                attributeList.put("TABLE-COLUMNS", attributes);
            }
            String tmp= attributeList.getProperty("ORDERBYCOLUMN");
            if(tmp != null) {
                sortColumn = tmp;
            }
            tmp  = attributeList.getProperty("ISASCENDING");
            if(tmp!= null) {
                if(tmp.equals("true")) {
                    isAsc =  true;
                }
                else {
                    isAsc = false;
                }

            }
            // The criteria text is kept for addToTreeView to attach.
            presentViewCriteria = getViewCriteria(prop);
        }


        if(parentName  == null) {
            return null;
        }

        String originalName = fields;

        String viewDisplay = displayType;
        if(displayType.equalsIgnoreCase("All")) {
            viewDisplay = parentNameInTreeView;
        }
        if(fields.trim().length()  ==0) {
            fields = fields+"Filter"+count;
            count++;
        }

        // The random int is negated when negative and becomes the id suffix.
        int val = rand.nextInt();
        if(val < 0) {
            val = Math.abs(val);
        }
        String str = String.valueOf(val);
	String temp = "";
	String lastName;


	// New view: with tree parent P, random 12345 and fields "x.Critical", the id is "P.12345". Its
	// name is the display name of parentName plus ".Critical", since only the part after the last
	// dot is used. A parentName with no name entry puts the text "null" before the dot.
	if(!(typeVsName.containsKey(originalName))){
		originalName = this.parentNameInTreeView+"."+str;
	    	lastName = fields.substring(fields.lastIndexOf(".")+1);
            	typeVsName.put(originalName,typeVsName.get(parentName)+"."+lastName);
	   temp = "Add|";	
	}
	else{
		// Existing view: the active search for the current view is dropped, and the leaf name is
		// taken from its stored display name.
		forSearch.remove(displayType);
		String composite = (String)typeVsName.get(originalName);
		lastName = composite.substring(composite.lastIndexOf(".")+1);
	}

	if(attributeList != null){
		String name = (String)attributeList.get("TREE-NAME");
		if(name == null){
              		attributeList.put("TREE-NAME",lastName.trim());
		}
		else{
			attributeList.put("TREE-NAME",name.trim());
		}
		// A new view must come with a TREE-NAME; without one the request is abandoned.
		if(name==null && temp.equals("Add|")){
			NmsClientUtil.normalCursor(this);
		     	attributeList = null;
			return null;
		}
	}
boolean canbreak = false;
// New views are checked against the children of the parent node. Existing ones are checked against
// their siblings, where the view's own unchanged name does not count.
if(temp.equals("Add|")){
	if(checkTreeName(getXMLNode(parentName), null, (String)attributeList.get("TREE-NAME"))){
		canbreak = true;
	}
}
else{
	if(checkTreeName(originalName, (String)attributeList.get("TREE-NAME"))){
		canbreak = true;
	}
}

	
if(canbreak){
   JFrame pFrame = NmsClientUtil.getFrame(this);
   String name = (String) attributeList.get("TREE-NAME");
   NmsClientUtil.showError(pFrame,MessageFormat.format(NmsClientUtil.GetString("Tree node with name {0} already exists at the same level in the tree ."),
	new String [] {name}) +"\n"+NmsClientUtil.GetString("Tree nodes with the same name can exist only at different levels."));
   NmsClientUtil.normalCursor(this);
    	attributeList = null;
    return null;
}
	if(NmsClientUtil.waitdialog == null) {
            NmsClientUtil.showWaitDialog(getFrame(this),NmsClientUtil.GetString("Please wait while your request is being processed"),true);
        }
	// The parent is sent with the filter as <PARENT>.
	prop.put("<PARENT>",parentName);
	// MODULE-NAME is taken out of the stored attributes; the tree parent stands in when it is
	// missing.
	String moduleName = (String) attributeList.remove("MODULE-NAME");
	if(moduleName == null){
		moduleName = this.parentNameInTreeView;
	}
	String url = attributeList.getProperty("URL");
	if(url == null){
		// The URL comes from the attributes, then from DeviceDB's module table, then from a fixed
		// page for four known modules; other modules get no URL entry.
		url = (String)DeviceDB.moduleVsURL.get(moduleName);
	}
	if(url == null){
		if(moduleName.equals("Alerts")){
			url = "jsp/GetAlerts.jsp";

		}
		else if(moduleName.equals("Events")){
			url = "jsp/GetEvents.jsp";
		}
		else if(moduleName.equals("Stats Admin")){
                        url = "jsp/Report.jsp";
                }
		else if(moduleName.equals("Network Database")){
                        url = "jsp/NetTable.jsp";
                }
	}
	String target = attributeList.getProperty("TARGET");
	if(target == null){
		target = "center";
	}
	if(url != null){
		attributeList.put("URL", url);
	}
	attributeList.put("TARGET",target);
	
	if(NmsClientUtil.showFirstPage != null && NmsClientUtil.showFirstPage.equals("true")){
		prop.setProperty("show_first_page", "true");
	}
	// On success, bCanbeRefreshed tells the next setCurrentNodeProperties not to reload the view
	// itself.
	if(cclient.getFilteredObjects(prop,(temp+originalName),parentName,isTemporaryFilterForPanel,true,sortColumn,isAsc)) {
		bCanbeRefreshed = true;
        	return originalName;
        }

        return null;
    }
    
    /**
     * Returns the first String value that contains an apostrophe, a backslash, or a semicolon
     * outside FieldsWanted; values that are not Strings, such as the attribute list, are not
     * checked. For example "a'b" is returned, while "A=a=10;" under FieldsWanted passes.
     */
    private String checkForProblematicCharacters(Properties prop) {
	Enumeration enEl = prop.keys();
	while(enEl.hasMoreElements()) {
	    String key = (String)enEl.nextElement();
	    Object obj = prop.get(key);
	    if(obj instanceof String){
		if(((String)obj).indexOf("'") > -1) return (String)obj;
		if(((String)obj).indexOf(";")>-1 && !key.equals("FieldsWanted")) return (String)obj;
		if(((String)obj).indexOf("\\") > -1) return (String)obj;
	    }
	}
	return null;
    }


	/**
	 * Builds a temporary custom view from prop, requests its rows and updates the tree. The
	 * attributeList entry is taken out of prop and must be present. For a panel view, the id is
	 * new or reused and the filter is stored; otherwise the search is stored in forTempCv and
	 * forSearch for the selected view. Returns the id, or null when it stops.
	 */
	public String addNewTempFilter(Properties prop,String fields,String parentName,boolean isTemporaryFilterForPanel){
		String sortColumn="";
		boolean isAsc = false;
		String entity[] = (String [])serverSortInfoHash.get(displayType);
		Properties aList = (Properties)prop.remove("attributeList");
		if(entity == null && aList.containsKey("ORDERBYCOLUMN")) {
			entity = new String[2];
		}
		if(aList.containsKey("ORDERBYCOLUMN")) {
			if(!aList.containsKey("ISASCENDING")) {
				System.out.println("The attribute ISASCENDING is not present");
			}
			else {
				// When entity is the array stored for displayType, these writes change that view's
				// stored sort as well.
				entity[0] = aList.getProperty("ORDERBYCOLUMN");
				entity[1] = (aList.getProperty("ISASCENDING").equals("true"))? "1" : "0";
				sortOrderColumn = entity[0];
				sortOrderDir = entity[1] ;
			}
		}

		if(entity != null) {
			sortColumn = entity[0];
			isAsc = entity[1].equals("1")? true : false;
		}

        if(parentName  == null && isTemporaryFilterForPanel) {
            return null;
        }

        // The module name comes from the attributes, or else from the tree node named by fields.
        String moduleName = aList.getProperty("MODULE-NAME");
		if(moduleName == null){
			moduleName = (String)(getXMLNode(fields).getAttribute("MODULE-NAME"));
		}
		String tobeSelected = aList.getProperty("tobeselected");
		
		String columnsWanted = null;
		// Default columns per module in Label=property=width form, used when the request names
		// none.
		if(moduleName.equals("Alerts")) {
			columnsWanted = "Status=severity=55;Failure Object=entity=135;Alarm Group=groupName=150;Owner=who=60;Date/Time=modTime=155;Alarm Message=message=275;";
		}
		else if(moduleName.equals("Events")) {
			columnsWanted = "Status=severity=55;Source=source=135;Date=time=155;Message=text=275;";
		}
		else if(moduleName.equals("Stats Admin")){
			columnsWanted = "Statistic Name=name=160;Poll Id=id=40;DNS Name=dnsName=160;Data Identifier=oid=100;Community=community=75;Interval=period=60;Active=active=30;Multiple=isMultiplePolledData=30;";
		}
		else {
			columnsWanted = "Name=name=150;IPAddress=ipAddress=100;Status=status=70;Type=type=90;IsSnmp=isSNMP=65;NetMask=netmask=100;";
		}
		// Without FieldsWanted, the columns come from the selected view's stored Object[3], joined
		// back as Label=property=width;. Failing that they come from the node's TABLE-COLUMNS
		// attribute, and otherwise the module default is used.
		if(prop.getProperty("FieldsWanted") == null) {
			if(tobeSelected == null){
				tobeSelected = moduleName;
			}
			String names[] = null;
			Vector vectorForColumns = null, widths = null;

			Object array[] = null;
			if((array = (Object [])displayTypeVsColumns.get(tobeSelected)) != null && array.length == 3) {
				names = (String [])array[0];
				vectorForColumns  = (Vector)array[1];
				widths = (Vector)array[2];
				int j = 0;
				columnsWanted  = "";
				while(j < names.length) {
					columnsWanted = columnsWanted+names[j]+"="+((String)vectorForColumns.elementAt(j))+"="+String.valueOf(((Integer)widths.elementAt(j)))+";";
					j++;
				}
			}
			else {
				XMLNode ext2 = getXMLNode(tobeSelected);
				if(ext2 != null){
					columnsWanted = (String)ext2.getAttribute("TABLE-COLUMNS");
				}
			}
            prop.setProperty("FieldsWanted",columnsWanted);
		}
	int val = rand.nextInt();
        if(val < 0) {
            val = Math.abs(val);
        }
        String str = String.valueOf(val);
	String orig = fields;
	String name = aList.getProperty("TREE-NAME");
	// Not a panel view: the search applies to tobeselected, or to "All", and an id missing from
	// typeVsName ends the call with null. The query copy leaves out FieldsWanted, tobeselected,
	// Arg and Type.
	if(!isTemporaryFilterForPanel){
	    orig = aList.getProperty("tobeselected");
	    if(orig == null){
		    orig = "All";
	    }
	    else{
		        if(!typeVsName.containsKey(orig)){
				    System.out.println(NmsClientUtil.GetString(" No CustomView found with id "+orig));
				    return null;
			}
	    }
	    Vector removeAttributes = new Vector();
	    removeAttributes.addElement("FieldsWanted");
	    removeAttributes.addElement("tobeselected");
	    removeAttributes.addElement("Arg");
	    removeAttributes.addElement("Type");
	    Hashtable tempCvQC = new Properties();
            Enumeration enumer = prop.propertyNames();
            while(enumer.hasMoreElements()){
		    String att = (String)enumer.nextElement();
		    if(!removeAttributes.contains(att)){
				tempCvQC.put(att,prop.getProperty(att));
			}
            }
	    // A target equal to the module name is stored under "All", the key that stands for the
	    // panel's top node.
	    if(aList.getProperty("MODULE-NAME").equals(orig)){
	    	forTempCv.put("All",prop);
		    	forSearch.put("All", tempCvQC);
	    }
	    else{
	    	forTempCv.put(orig,prop);
		    	forSearch.put(orig, tempCvQC);
	    }
	}
	else{
		// Panel view: an unknown id becomes the module name, a dot and a random number, named
		// after the parent's name and fields. A known id is renamed when a TREE-NAME is given.
		// Either way its filter is stored.
		boolean canbreak = false;
		if(!typeVsName.containsKey(orig)){
			orig = moduleName+"."+str;
			typeVsName.put(orig,typeVsName.get(parentName)+"."+fields);
		    	putFilterProp(prop,orig);
		}
		else{ 
			if(name != null){
				typeVsName.put(orig,typeVsName.get(parentName)+"."+name);
			}
		    	putFilterProp(prop,orig);
		}
		

		if(typeVsName.containsKey(orig)){
			if(checkTreeName(getXMLNode(parentName), null, (String)aList.get("TREE-NAME"))){
				canbreak = true;
			}
		}
		else{
			if(checkTreeName(orig, (String)aList.get("TREE-NAME"))){
				canbreak = true;
			}
		}
		if(canbreak){
		   JFrame pFrame = NmsClientUtil.getFrame(this);
		   String treeName = (String) aList.get("TREE-NAME");
		   NmsClientUtil.showError(pFrame,MessageFormat.format(NmsClientUtil.GetString("Tree node with name {0} already exists at the same level in the tree ."),
			new String [] {treeName}) +"\n"+NmsClientUtil.GetString("Tree nodes with the same name can exist only at different levels."));
		   NmsClientUtil.normalCursor(this);
		   Object dummy = null;
		   return null;
		}
	}
	int showParam = 0;
	if(NmsClientUtil.showFirstPage != null && NmsClientUtil.showFirstPage.equals("true")){
		showParam = 1;
	}
	cclient.getTemporaryCustomViewObjects(orig,preferredDirection,preferredViewLength,showParam,sortColumn,isAsc,prop);

	// Arguments are passed as aList, then prop, so inside addTempToTree the parameter named prop
	// holds the attribute list and aList holds the request properties.
	addTempToTree(orig,parentName,aList,prop,isTemporaryFilterForPanel);
	return orig;
    }

	/**
	 * Updates the tree for a temporary view. A panel view already in treelist gets a modify event
	 * with the attributes, its ID and tobeselected. A new panel view joins treelist, and an add
	 * event marks it <isTempCV> true and names the panel through the main panel's moduleIds. Other
	 * views fire an Event with id 583 marked <isTempCV> false. The requested columns are then
	 * applied.
	 */
	public void addTempToTree(String type,String parentName, Properties prop,Properties aList,boolean isTemporaryFilterForPanel){
	    String moduleName = prop.getProperty("MODULE-NAME");
	    String fieldsWanted = aList.getProperty("FieldsWanted");
		if(isTemporaryFilterForPanel){
			if(treelist.contains(type)){
				Hashtable h = new Hashtable();
				// An empty attribute list returns before the columns are changed.
				if(prop == null || prop.size() <= 0) {
					return;
				}
				Enumeration enEl = prop.keys();
				while(enEl.hasMoreElements()) {
					String key = (String)enEl.nextElement();
					String val = (String)prop.get(key);
					if(key!=null && val!=null){
						h.put(key,val);
					}
				}
				 h.put("ID",type);
				h.put("tobeselected",type);
             			fireModifyEvent(h);
			}
			else{
			     treelist.addElement(type);
			     Vector v = new Vector();
			     Hashtable hh = new Hashtable();
			     if(prop != null && prop.size()>0) {
				 // The flag is written into the attribute Properties that was passed in, not into
				 // a copy.
				 prop.put("<isTempCV>","true");
                                 hh.put("attributeList",prop);
             			}
				String panelName = (String)NmsClientUtil.getMainPanel().moduleIds.get(moduleName);
             			v.addElement(type);
		 		hh.put("MODULE-NAME",moduleName);
             			hh.put("newleafs",v);
			     hh.put("tobeselected",type);
             			hh.put("panelkey",panelkey);
             			hh.put("parent",parentName);
				hh.put("ignoreValueChanged","true");
				hh.put("PANEL-NAME",panelName);
				hh.put("updateMenuBar","true");
             			fireAddEvent(hh);
			}
			removeShowAllButton();
		}
		else{
			Hashtable h = new Properties();
			if(aList != null && aList.size()>0) {
				Enumeration enEl = aList.keys();
				while(enEl.hasMoreElements()) {
					String key = (String)enEl.nextElement();
					String val = (String)aList.get(key);
					if(key!=null && val!=null){
						h.put(key,val);
					}
				}
			}
			String tobeSelected = prop.getProperty("tobeselected");
           		 String panelName = (String)NmsClientUtil.getMainPanel().moduleIds.get(moduleName);
			h.put("PANEL_NAME",panelName);
			if(tobeSelected !=null){
				h.put("tobeselected",tobeSelected);
				h.put("modulename",tobeSelected);
			}
			else if(getXMLNode(moduleName) != null){
     				// Without tobeselected, the module node is selected when it exists in the
     				// tree.
     				h.put("tobeselected",moduleName);
				h.put("modulename",moduleName);
			}
			h.put("<isTempCV>","false");
			removeShowAllButton();
           		 Event ev = new Event(this,583,h);
           		 fireNmsPanelEvent(new NmsPanelEvent(ev));
		}
		if(fieldsWanted != null){
			changeColumnsOfTable(type,fieldsWanted);
		}
	}


    /**
     *Checks whether a sibling of the given node already has
     *the given tree name.
     */

    private boolean checkTreeName(String xmlNodeId,String nodeName){
	// Checks a node's siblings; the node must exist in the tree.
	return checkTreeName(getXMLNode(xmlNodeId).getParentNode(), xmlNodeId, nodeName);
    }

    /**
     *This method is use to check the tree names of the child nodes
     *of the given parent node, before a node is added to the tree
     *or renamed.
     */
    private boolean checkTreeName(XMLNode parentNode,String xmlNodeId,String nodeName){
	// Scans the children in order and stops at the first decision. A child that is the named node
	// with exactly the same name gives false; any other child with the name, ignoring case, gives
	// true. With siblings "Critical" (id A) and "Major" (id B), renaming A to "Major" gives true
	// at B, while keeping "Critical" gives false at A. A null parent or name gives false.
	if(parentNode != null && nodeName != null){
		Vector childNodes = parentNode.getChildNodes();
		if(childNodes != null && childNodes.size() != 0){
			for(int i = 0; i< childNodes.size() ;i++){
				XMLNode childNode = (XMLNode)childNodes.elementAt(i);
				String name = (String)(childNode.getAttribute("TREE-NAME"));
				if(xmlNodeId != null && xmlNodeId.equals((String)childNode.getAttribute("ID")) 
				     && nodeName.equals(name)){
			 		return false;
			 	}
				else if(nodeName.equalsIgnoreCase(name)){
			 		return true;
			 	}
			}
	        }
	}
	return false;
    }


    /**
     * Depth-first search from node, visiting children in order and returning the first node whose
     * ID equals the trimmed id; leaves and childless nodes end their branch.
     */
    public XMLNode getXMLNode(XMLNode node,String id){

	if(node != null && id != null){
		String nodeId  = (String)(node.getAttribute("ID"));
		if(nodeId != null) {
			id = id.trim();

			if(nodeId.equals(id) ){
				return node;
			}
		}

		if(node.isLeaf()){
			return null;
		}

		Vector childNodes = node.getChildNodes();
		if(childNodes != null && childNodes.size() != 0){
			for(int i = 0; i< childNodes.size() ;i++){
				XMLNode xmlNode = getXMLNode((XMLNode)childNodes.elementAt(i),id);
				if(xmlNode != null){
					return xmlNode;
				}
			}
		}
		else{
			return null;
		}

	}
    		return null;
    }

    /**
     * Blank ids and the text "null", in any case, give null without searching; otherwise the
     * search starts at the root of the NMS tree model.
     */
    public XMLNode getXMLNode(String id){
	if(id != null && !id.trim().equals("") && !id.trim().equalsIgnoreCase("null")){
		return (getXMLNode((XMLNode)NmsUiAPI.getNmsTree().getModel().getRoot(),id));
	}
		return null;
    }


    /**
     * Wrapper function to remove filter for a Panel
     * Wheather the filter stored in the server or not
     */

    public final boolean removeFilter(String type,boolean ignoreCase) {
        // An unknown view gives false after the cursor is restored. When connected, a temporary
        // view only leaves the tree and true is returned; a stored view leaves the tree first and
        // the server's answer is returned. When not connected, nothing changes and false is
        // returned.
        XMLNode xmlnode = getXMLNode(type);
	 if(xmlnode == null) {
		NmsClientUtil.normalCursor(this);
		return false;
	  }
        String tempCV =  (String)(xmlnode.getAttribute("<isTempCV>"));
        if(cclient.connected) {
           if(tempCV == null){
               removeFromTreeView(type);
               return cclient.sendRemoveFilter(type,ignoreCase);
           }
           else{
               removeFromTreeView(type);
               return true;
           }
        }
        return false;
    }

    /** Wrapper function to save the filter for a Panel
     */
    public final boolean saveFilter(String type,boolean ignoreCase) {
        // Sends the view's column widths as the id, "$$$" and each width after a space, so widths
        // 55 and 135 for "V1" give "V1$$$ 55 135". No stored columns gives true without a request;
        // missing widths or no connection gives false.
        if(cclient.connected) {


            Object array[] = (Object [])displayTypeVsColumns.get(type);
            if(array == null) {
                return true;
            }
            Vector widths = (Vector)array[2];
            if(widths != null){
            String widthsAsString = "";
            for(int i=0;i<widths.size();i++) {
                widthsAsString = widthsAsString+" "+(((Integer)widths.elementAt(i)).intValue());

            }
            String str = type+"$$$"+widthsAsString;
            return cclient.sendSaveFilter(str,ignoreCase);
             }
        }
        return false;
    }

	/**
	 * The sort order and the start index are read from the current displayType while the columns
	 * come from the given type, so the two can differ.
	 */
	public boolean saveFilterState(String type, boolean ignoreCase){
         String sortColumn = "";
            boolean isAsc = false;
            String entity[] = (String[])serverSortInfoHash.get(displayType);
            if(entity != null) {
                sortColumn = entity[0];
                isAsc = entity[1].equals("1")? true : false;
            }
 	  if(cclient.connected) {
	  Object array[] = (Object [])displayTypeVsColumns.get(type);
	  if(array == null) {
		return true;
	  }
	  // Columns are joined as Label=property=width;, and the start index defaults to 1 when none
	  // is stored.
	  if(array.length == 3) {
	    String names[] = (String [])array[0];
	    Vector vectorForColumns  = (Vector)array[1];
	    Vector widths = (Vector)array[2];
	    int j = 0;
	    String columnsWanted = "";
	    while(j < names.length) {
		columnsWanted = columnsWanted+names[j]+"="+((String)vectorForColumns.elementAt(j))+"="+String.valueOf(((Integer)widths.elementAt(j)))+";";
		j++;
	    }
	    Integer fromIndex = (Integer)startIndexHash.get(displayType);
	    return cclient.sendSaveFilterState(type,fromIndex == null ? 1 : fromIndex.intValue(),sortColumn,isAsc,columnsWanted,ignoreCase);

	    }
	  }
	return false;
    }

    /**
     * Fetches the view properties from the server only if they are not cached; the request is made
     * for type.
     */
    public final Properties getCustomViewPropertiesSync(String type) {
       Properties prop = (Properties)filterprophash.get(type);
       if(prop == null) {

           // The cache is read again after a true answer; null is returned when it is still empty.
           if (cclient.connected && cclient.getViewProp(type,true)) {
               prop =(Properties) filterprophash.get(type);
           }
       }
       return prop;
    }


    /**
     * Enter in a range field asks for exactly that range. Valid input needs both fields numeric
     * and non-blank, a first row of at least 1 and not above the last, and a last row not above
     * the total. Anything else shows a warning and restores the last range. Fields 11 and 30 of 35
     * ask for 20 rows from row 11.
     */
    public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
            int editedTotalNo = 0;
            int vlength = 0;
            String value1 = rangeTextField1.getText().trim();
            String value2 = rangeTextField2.getText().trim();
            try {
                editedTotalNo = Integer.parseInt(value1);
                vlength = Integer.parseInt(value2);
            }
            catch(Exception ex) {
                editedTotalNo = 0;
            }
            if( editedTotalNo <= vlength && editedTotalNo >= 1 && vlength <= totalLength && !value1.equals("") && !value2.equals("")) {
                NmsClientUtil.busyCursor(this);
                String sortColumn = "";
                boolean isAsc=false;
                String entity[] = (String[])serverSortInfoHash.get(displayType);
                Properties filterProp = null;
                String key = null;
                if(displayType.equalsIgnoreCase("All")){
                	key = parentNameInTreeView;
                }
                else{
                	key = displayType;
                }
                if(entity != null) {
                    sortColumn = entity[0];
                    isAsc  = entity[1].equals("1")? true : false;
                }

                int newTotalNo  = editedTotalNo;
                int newVlength =  vlength;
                startIndexHash.put(displayType,new Integer(newTotalNo));
                int viewVal = newVlength -newTotalNo+1;
                viewLength = viewVal;
                // true while the page length is not one of the combo items
                boolean isInList = true;
                for(int k = 0 ; c != null && k < c.getItemCount(); k++){
                    if(Integer.parseInt((String)c.getItemAt(k)) == viewVal){
                        isInList = false;
                        break;
                    }
                }
                // A new length is inserted at the top of the combo. Once the combo holds more than
                // one extra item, the item at index 1, the previous custom length, is removed, so
                // at most one custom length stays.
                if(isInList && c != null){
                    c.insertItemAt(String.valueOf(viewVal),0);
                    if(c.getItemCount()-1 > choiceElementsVector.size()){
                        c.removeItemAt(1);
                    }
                }
                if(c != null) c.setSelectedItem(String.valueOf(viewVal));
                // Temporary custom views are recognised by forTempCv, or by checkTempCV on the
                // view key with filterprophash supplying the properties. Other views go through
                // the active search or a plain page request.
                if((tempProp = (Properties)forTempCv.get(displayType)) == null && !checkTempCV(key)){
			if(forSearch.containsKey(displayType)) {
			    cclient.getTemporaryFilteredObjects(displayType,"next",viewLength,editedTotalNo,sortColumn,isAsc,(Properties)forSearch.get(displayType));
			}
			else{
                cclient.sendReqForSoManyMaps(displayType,"next",viewLength, editedTotalNo, sortColumn, isAsc);
		    }
            	}else{
		if(tempProp == null){
			tempProp = (Properties)filterprophash.get(displayType);
		}
      		cclient.getTemporaryCustomViewObjects(displayType,"next",viewLength, editedTotalNo, sortColumn, isAsc,tempProp);
            }
            }
            else {
                JOptionPane.showOptionDialog(null,NmsClientUtil.GetString("Invalid range entries"),NmsClientUtil.GetString("Error Message"), JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE, null,  new Object [] {"OK"}, "OK");
                rangeTextField1.setText(prevValues1+"");
                rangeTextField2.setText(prevValues2+"");

            }
            // skipFocus lets focus move to the combo without focusGained putting the old range
            // back.
            if(c != null) {
                skipFocus = true;
                c.requestFocus();
            }

        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void mousePressed(MouseEvent e) {

    }

    public void mouseReleased(MouseEvent e) {

    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Hover icons use the odd slots 1, 3, 5 and 7; mouseExited puts back the even ones.
     */
    public void mouseEntered(MouseEvent e) {
	if(e.getSource() == previousbutton) {
            previousbutton.setIcon(imageIcons[1]);
        }
        else if(e.getSource() == nextbutton) {
            nextbutton.setIcon(imageIcons[3]);
        }
        else if(e.getSource() == firstbutton) {
            firstbutton.setIcon(imageIcons[5]);
        }
        else if(e.getSource() == lastbutton) {
            lastbutton.setIcon(imageIcons[7]);
        }
    }

    public void mouseExited(MouseEvent e) {
	if(e.getSource() == previousbutton) {
            previousbutton.setIcon(imageIcons[0]);
        }
        else if(e.getSource() == nextbutton) {
            nextbutton.setIcon(imageIcons[2]);
        }
        else if(e.getSource() == firstbutton) {
            firstbutton.setIcon(imageIcons[4]);
        }
        else if(e.getSource() == lastbutton) {
            lastbutton.setIcon(imageIcons[6]);
        }
    }
    /**
     * One-shot flag set by keyPressed and cleared by the next focusGained.
     */
    private boolean skipFocus = false;
    /**
     * Focus moving to the total field or the combo discards unsent range edits by showing the last
     * received range.
     */
    public void focusGained(FocusEvent e) {
        if(skipFocus){
            skipFocus = false;
            return ;
        }
        if(e.getSource() == tf || e.getSource() == c){
	    rangeTextField1.setText(prevValues1+"");
	    rangeTextField2.setText(prevValues2+"");
        }
    }

    public void focusLost(FocusEvent e) {
    }

    /**
     * Command text is translated with GetString and compared with translated labels, so buttons
     * and menu items share the branches below. key is the tree id for the view, with the panel's
     * tree parent used for "All". The sort column and order come from the current view.
     */
    public void actionPerformed(ActionEvent evt) {
        String command = NmsClientUtil.GetString(evt.getActionCommand()).trim();
        String key = null;
        String sortColumn = "";
        boolean isAsc=false;
        String entity[] = (String[])serverSortInfoHash.get(displayType);
        Properties filterProp = null;
        if(displayType.equalsIgnoreCase("All")){
            key = parentNameInTreeView;
        }
        else{
            key = displayType;
        }
        if(entity != null) {
            sortColumn = entity[0];
            isAsc  = entity[1].equals("1")? true : false;
        }
        if(command.equals(NmsClientUtil.GetString("Remove Custom View").trim())) {
            if(cclient.connected) {
                // Custom view operations need a node that is not a temporary view, and either a
                // specific view or "All" with a tree node for the selected ID. Removal asks for
                // confirmation and is refused for "All".
                if(getCurrentNodeProperties().get("<isTempCV>") == null && (!displayType.equalsIgnoreCase("all") || getXMLNode((String)getCurrentNodeProperties().get("ID")) != null)){

                    if(!displayType.equalsIgnoreCase("all")) {
                        int choice = JOptionPane.showConfirmDialog(this,NmsClientUtil.GetString("Do you really want to remove the CustomView?"),NmsClientUtil.GetString("Confirmation Message"), JOptionPane.YES_NO_OPTION);
                        if(choice == JOptionPane.YES_OPTION) {
			    NmsClientUtil.busyCursor(this);
			    removeFilter(displayType,false);
			}
                    }
                    else{
                        NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("This view can't be Removed."));
                    }
                }
                else{
                    NmsClientUtil.showError(null,NmsClientUtil.GetString("This specified operation cannot be associated for this view"));
                }
            }
        }
        else if(command.equals(NmsClientUtil.GetString("Save Custom View State").trim())) {
            if(cclient.connected) {
                if(getCurrentNodeProperties().get("<isTempCV>") == null && (!displayType.equalsIgnoreCase("all") || getXMLNode((String)getCurrentNodeProperties().get("ID")) != null)){

                    // The state is saved under the selected node's ID.
                    if(!saveFilterState((String)getCurrentNodeProperties().get("ID"),false)) {
                        NmsClientUtil.showError(NmsClientUtil.GetString("Problem occured while saving the custom view state.")+"\n"+NmsClientUtil.GetString("Please refer logs for more details."));
                    }
                }
                else{
                    NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified operation cannot be associated for this view"));
                }
            }
        }
        else if(command.equals(NmsClientUtil.GetString("Filter Settings").trim())) {
            if(getCurrentNodeProperties().get("<isTempCV>") == null && (!displayType.equalsIgnoreCase("all") || getXMLNode((String)getCurrentNodeProperties().get("ID")) != null)){
                handleCallForFilter("Modify");
            }
            else{
                NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified  operation cannot be associated for this view"));
            }
        }
        else if(command.equals(NmsClientUtil.GetString("Add Custom View").trim())) {
            if(getCurrentNodeProperties().get("<isTempCV>") == null && (!displayType.equalsIgnoreCase("all") || getXMLNode((String)getCurrentNodeProperties().get("ID")) != null)){
                handleCallForFilter("Add");
            }
            else{
                NmsClientUtil.showError(null,NmsClientUtil.GetString("The specified  operation cannot be associated for this view"));
            }
        }
        else if(command.equals(NmsClientUtil.GetString("Rename Custom View").trim())){
            // Renaming needs the main NMS frame, a view that is not temporary, and a tree node
            // when the view is "All"; if these hold, it starts tree editing.
            if(!(NmsClientUtil.getFrame(this) instanceof NmsMainFrame) ||
                checkTempCV(key) ||
                    (displayType.equalsIgnoreCase("all") && getXMLNode((String)getCurrentNodeProperties().get("ID")) == null)){
                NmsClientUtil.showError(NmsClientUtil.getFrame(this),NmsClientUtil.GetString("This view can't be Renamed."));
            }
            else{
                NmsClientUtil.getMainPanel().setTreeEditing();
            }
        }
        else if(command.equals(NmsClientUtil.GetString("Next").trim())) {
            // Next starts one row after the shown end and steps back one page when that is past
            // the total: showing 11 to 20 of 35 asks from 21, and showing 31 to 35 asks from 26.
            if(nextprevButtonRequired){
                try {
		    NmsClientUtil.busyCursor(this);
		    int totalRows = totalLength;
                    Integer defaultIndex = (Integer)startIndexHash.get(displayType);
                    int showFirst = prevValues2+1;
                    if(showFirst > totalLength){
                        showFirst = showFirst - viewLength;
                    }
                if((tempProp = (Properties)forTempCv.get(displayType)) == null && !checkTempCV(key)){
			if(forSearch.containsKey(displayType)) {
			    cclient.getTemporaryFilteredObjects(displayType,"next",viewLength,showFirst,sortColumn,isAsc,(Properties)forSearch.get(displayType));
			}
			else{
                	cclient.sendReqForSoManyMaps(displayType,"next",viewLength,showFirst,sortColumn,isAsc);
		    }
		 }
		    else{
			if(tempProp == null){
				tempProp = (Properties)filterprophash.get(displayType);
			}
              		cclient.getTemporaryCustomViewObjects(displayType,"previous",viewLength, showFirst, sortColumn, isAsc,tempProp);
		    }

                }
                catch(Exception w) {
                    NmsClientUtil.err(null,NmsClientUtil.GetString("Exception:sending request for the database objects")+w);
                }
            }
	    c.requestFocus();
        }
        else if(command.equals(NmsClientUtil.GetString("Previous").trim())) {
            if(nextprevButtonRequired){
                try {
		    NmsClientUtil.busyCursor(this);
                    // Previous starts one page before the first field's value, at least at 1: 21
                    // with page 10 asks from 11, and 5 asks from 1. Text that is not a number
                    // there ends in the logged error.
                    int showFirst = Integer.parseInt(rangeTextField1.getText().trim());
                    showFirst = showFirst - viewLength;
                    if(showFirst < 1){
                        showFirst = 1;
                    }
		    if((tempProp = (Properties)forTempCv.get(displayType)) == null && !checkTempCV(key)){
			    if(forSearch.containsKey(displayType)) {
			        cclient.getTemporaryFilteredObjects(displayType,"previous",viewLength, showFirst ,sortColumn,isAsc,(Properties)forSearch.get(displayType));
			    }
			    else{
                    cclient.sendReqForSoManyMaps(displayType,"previous",viewLength, showFirst ,sortColumn,isAsc);
		    }
		     }
		    else{
			if(tempProp == null){
				tempProp = (Properties)filterprophash.get(displayType);
		    	}
                    	cclient.getTemporaryCustomViewObjects(displayType,"previous",viewLength, showFirst, sortColumn, isAsc,tempProp);
		    }




                }
                catch(Exception w) {
                    NmsClientUtil.err(null,NmsClientUtil.GetString("Exception:sending request for the database objects")+w);
                }
            }
	c.requestFocus();
        }
        else if(command.equals(NmsClientUtil.GetString("Refresh").trim())) {
	    doRefresh();
        }
        else if(command.equals(NmsClientUtil.GetString("Show All").trim())) {
            // Show All drops the search and temporary view for the current view and asks from
            // index 0, using the page length stored for "All".
            if(cclient.connected) {
                try{
                    NmsClientUtil.showWaitDialog(getFrame(this),NmsClientUtil.GetString("Please wait while your request is being processed"),true);
		    NmsClientUtil.busyCursor(this);
                    String vlength = (String)viewLengthHash.get("All");
                    if(vlength != null){
                        preferredViewLength = Integer.parseInt(vlength);
                    }
                    forTempCv.remove(displayType);
                    forSearch.remove(displayType);
                    cclient.sendReqForSoManyMaps(displayType,"next",preferredViewLength,0,sortColumn,isAsc);
                    if(displayType.equalsIgnoreCase("All")){
                        temporaryFilterOn = false;
                    }
                    removeShowAllButton();
					if(this instanceof AlertApplet){
						AlertCounts alertCountsPanel = NmsClientUtil.getMainPanel().getAlertCountsInstance();
						if(alertCountsPanel != null){
							alertCountsPanel.deselect();
						}
					}
                }
                catch(Exception e) {
                    System.err.println(NmsClientUtil.GetString("Cannot send request to client ")+e);
                    e.printStackTrace();
                    NmsClientUtil.hideWaitDialog(getFrame(this));
		    NmsClientUtil.normalCursor(this);

                }
            }

        }
        else if(command.equals(NmsClientUtil.GetString("First").trim())) {
		 // First asks from row 1, and only when the view has rows.
		 NmsClientUtil.busyCursor(this);
	    int totalRows = totalLength;
            int showFirst = 1;
            if(totalRows > 0) {
                if((tempProp = (Properties)forTempCv.get(displayType)) == null && !checkTempCV(key)){
			if(forSearch.containsKey(displayType)) {
			    cclient.getTemporaryFilteredObjects(displayType,"previous",viewLength, showFirst,sortColumn,isAsc,(Properties)forSearch.get(displayType));
			}
			else{
                		cclient.sendReqForSoManyMaps(displayType,"next",viewLength, showFirst,sortColumn,isAsc);
		    }
		}
                else{
			if(tempProp == null){
				tempProp = (Properties)filterprophash.get(displayType);
	        	}
                    cclient.getTemporaryCustomViewObjects(displayType,"previous",viewLength, showFirst,sortColumn,isAsc,tempProp);
                }
            }
	c.requestFocus();
        }
        else if(command.equals(NmsClientUtil.GetString("Last").trim())) {
		 NmsClientUtil.busyCursor(this);
	    int totalRows = totalLength;
            int showFirst = 1;
            if(totalRows > 0) {
                // Last sends -99 when the total is at least one page and 1 otherwise: total 35
                // with page 10 gives -99, and total 7 gives 1.
                if( totalLength - viewLength < 0){
                    showFirst = 1;
                }
                else{
                    showFirst = -99;
                }
                if((tempProp = (Properties)forTempCv.get(displayType)) == null && !checkTempCV(key)){
			if(forSearch.containsKey(displayType)) {
	                   cclient.getTemporaryFilteredObjects(displayType,"previous",viewLength, showFirst,sortColumn,isAsc,(Properties)forSearch.get(displayType));
			}
			else{
		        	cclient.sendReqForSoManyMaps(displayType,"next",viewLength, showFirst,sortColumn,isAsc);
	            	}
		}
                else{
			if(tempProp == null){
				tempProp = (Properties)filterprophash.get(displayType);
	        	}
                    cclient.getTemporaryCustomViewObjects(displayType,"previous",viewLength, showFirst,sortColumn,isAsc,tempProp);
                }

            }
	c.requestFocus();
        }
        else if(command.equals(NmsClientUtil.GetString("stop").trim())){
            // The button's name picks a freeze or resume request; the icon changes only when
            // setTheResultsOfFreezeUpdates gets the answer.
            if(stopButtonRequired){
           	NmsClientUtil.busyCursor(this);
           	 String imageName = this.stopButton.getName().trim();
           	 if(imageName.equalsIgnoreCase("stop")){
          		  cclient.sendReqForFreezeUpdates(true,displayType);
                }
           	 else if(imageName.equalsIgnoreCase("resume")){
           		 cclient.sendReqForFreezeUpdates(false,displayType);
            	}
	c.requestFocus();
            }
        }
        else {
            super.actionPerformed(evt);
        }
    }

    /**
     * Requests the current page again from the stored start index, or from 1 when none is stored.
     * Plain views send "latest" or "all" when preferredDirection says so, and "samestart"
     * otherwise; searches and temporary views send "previous".
     */
    protected void doRefresh(){
	String key = null;
        String sortColumn = "";
        boolean isAsc=false;
        String entity[] = (String[])serverSortInfoHash.get(displayType);
        Properties filterProp = null;
        if(displayType.equalsIgnoreCase("All")){
            key = parentNameInTreeView;
        }
        else{
            key = displayType;
        }
        if(entity != null) {
            sortColumn = entity[0];
            isAsc  = entity[1].equals("1")? true : false;
        }

        try {
            NmsClientUtil.busyCursor(this);
            String reqType = "samestart";
            if(preferredDirection.equals("latest")){
                reqType = "latest";
            }
            else if(preferredDirection.equals("all")){
                reqType = "all";
            }
            int showFirst = 1;
            Integer startingIndex = (Integer)startIndexHash.get(displayType);
            if(startingIndex != null){
                showFirst = startingIndex.intValue();
            }
            if((tempProp = (Properties)forTempCv.get(displayType)) == null && !checkTempCV(key)){
                if(forSearch.containsKey(displayType)) {
                    cclient.getTemporaryFilteredObjects(displayType,"previous",viewLength, showFirst,sortColumn,isAsc,(Properties)forSearch.get(displayType));
                }
                else{
                    cclient.sendReqForSoManyMaps(displayType,reqType,viewLength, showFirst,sortColumn,isAsc);
                }
             }
                else{
                    if(tempProp == null){
                        tempProp = (Properties)filterprophash.get(displayType);
                    }
                    cclient.getTemporaryCustomViewObjects(displayType,"previous",viewLength, showFirst,sortColumn,isAsc,tempProp);
                }
        }
        catch(Exception e) {
            NmsClientUtil.err(null,NmsClientUtil.GetString("Exception:sending request for the database objects")+e);
        }

    }

    /**
     * A view found in the tree is temporary when it carries any <isTempCV> attribute, even
     * "false"; a view not found falls back to the last shown properties.
     */
    private boolean checkTempCV(String key){
	boolean val = false;
	XMLNode xmlNode = getXMLNode(key);
	if(xmlNode != null){
		if(xmlNode.getAttribute("<isTempCV>") != null){
			val = true;
		}
	}else if(shownProperties != null && shownProperties.get("<isTempCV>") != null){
		val = true;
	}
	return val;
    }
    /**
     * Asks for pages of the newly chosen length; with a total of 0 the combo is set back to the
     * recorded choice and nothing is requested. Total 35, start 11: changing from 10 to 20 keeps
     * start 11, since 35-20 >= 11 and 35-10 > 11. Changing to 30 asks for the last page with -99.
     * Start 26, changing from 10 to 5: 30 >= 26, but 35-10 <= 26, so the last page is requested.
     */
    public void itemStateChanged(ItemEvent evt) {
        String val = (String)c.getSelectedItem();
        if((totalLength == 0) && (previousSelectedItem != null) && (previousSelectedItem != val)){
            c.setSelectedItem(previousSelectedItem);
            return;
        }
        previousSelectedItem = val;
        int viewVal = Integer.parseInt(val);
        if(choiceRequired) {
            if(viewVal != viewLength) {
                String sortColumn="";
                boolean isAsc = false;
                String entity[] = (String[])serverSortInfoHash.get(displayType);
                String key = null;
                if(displayType.equalsIgnoreCase("All")){
                    key = parentNameInTreeView;
                }
                else{
                    key = displayType;
                }
                if(entity != null) {
                    sortColumn = entity[0];
                    isAsc = entity[1].equals("1")? true : false;
                }
                try {

                    // true when the new page would run past the end, so the last page is requested
                    boolean gettingObjects = true;
                    int showFirst = 1;
                    Integer defaultIndex = (Integer)startIndexHash.get(displayType);
                    if(defaultIndex != null){
                        showFirst = defaultIndex.intValue();
                    }

		            if((totalLength - viewVal) >= showFirst) {
			              gettingObjects = false;
		            }

		            if(!gettingObjects && ((totalLength - viewLength) <= showFirst)) {
			              gettingObjects = true;
		            }

                    // viewLength is set before the request, so the last-page choice below uses the
                    // new length.
                    viewLength = viewVal;

                    // The request type is "latest" when preferredDirection says so, and
                    // "samestart" otherwise.
                    String borderCase  = "samestart";
                    if(preferredDirection.equals("latest")){
                        borderCase = "latest";
                    }
                    if((tempProp = (Properties)forTempCv.get(displayType)) == null && !checkTempCV(key)){
		        if(forSearch.containsKey(displayType)){
			    if(!gettingObjects) {
				NmsClientUtil.busyCursor(this);
		    	 	cclient.getTemporaryFilteredObjects(displayType,borderCase,viewLength, showFirst, sortColumn, isAsc,(Properties)forSearch.get(displayType));
		    	    }
			    else if(totalLength > 0){
				int mm = 1;
				if( totalLength - viewLength < 0){
					 mm = 1;
				}
				else{
					mm = -99;
				}
				NmsClientUtil.busyCursor(this);
				cclient.getTemporaryFilteredObjects(displayType,"next",viewLength, mm, sortColumn, isAsc,(Properties)forSearch.get(displayType));
			    }
			}
			else{
			    if(!gettingObjects) {
				NmsClientUtil.busyCursor(this);
		    		cclient.sendReqForSoManyMaps(displayType,borderCase,viewLength, showFirst, sortColumn, isAsc);
			    }
			    else if(totalLength > 0){
				int mm = 1;
				if( totalLength - viewLength < 0){
					 mm = 1;
				}
				else{
					mm = -99;
				}
				NmsClientUtil.busyCursor(this);
				cclient.sendReqForSoManyMaps(displayType,"next",viewLength, mm, sortColumn, isAsc);
			     }
			}

                    }
                    else{
			if(tempProp == null){
				tempProp = (Properties)filterprophash.get(displayType);
			}
                    	if(!gettingObjects){
			    NmsClientUtil.busyCursor(this);
                    	    cclient.getTemporaryCustomViewObjects(displayType,borderCase,viewLength, showFirst, sortColumn, isAsc,tempProp);
			}
                    	else if(totalLength > 0){
				int mm = 1;		
				if( totalLength - viewLength < 0){
					mm = 1;
				}
				else{
					mm = -99;
				}					
				NmsClientUtil.busyCursor(this);
				cclient.getTemporaryCustomViewObjects(displayType,"next",viewLength, mm, sortColumn, isAsc,tempProp);
			 }
                    }

                }
                catch(Exception w) {
                    NmsClientUtil.err(null,NmsClientUtil.GetString("Exception:sending request for the database objects")+w);
                }
            }

        }

    }

    public String getDisplayType() {
        return this.displayType;
    }

    public int getViewLength(){
        return this.viewLength;
    }

    public String getEndSpecification(){
        return this.endSpecification;
    }

    public int getTotalLength(){
        return this.totalLength;
    }

    public abstract void changeColumnsOfTable(String dtype,String columnLists);

    /**
     * Loads increments.conf once per JVM from ../users/<USER_NAME>/ next to the document base,
     * using root when no user is given. Each line is a key, one ignored token, then page lengths.
     * Negative numbers lose their sign, zeros are dropped, and a key with no usable numbers gets
     * 10 to 50. "k1 x 25 -50 0 abc" stores "25" and "50" and reports abc. The map is created
     * before reading, so after a failed read it stays empty and is not read again.
     */
    public void setIncrements() {
        if(incrementsHash != null) {
            return;
        }
        try {
            incrementsHash = new Hashtable();
            String userName = applet.getParameter("USER_NAME");
            if(userName == null) {
                userName ="root";
            }
            URL url = new URL(applet.getDocumentBase(),"../users/"+userName+"/"+"increments.conf");
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
            String str;
            while( (str=br.readLine())!=null) {
                // A '#' anywhere skips the whole line, not just the part after it.
                int index = str.indexOf("#");
                boolean process = false;
                if(index<0) {
                    process = true;
                }
                if(!process) {
                    continue;
                }
                StringTokenizer st = null;
                String key = null;
                if(process) {
                    st = new StringTokenizer(str);
                    if(st.hasMoreTokens()) {
                        key = st.nextToken();
                    }
                    else {
                        continue;
                    }
                }
                if(process) {
                    if(st.hasMoreTokens()) {
                        String temp = st.nextToken();
                    }
                    else {
                        continue;
                    }
                }
                Vector v = new Vector();
                while(process && st.hasMoreTokens()) {
                    String num = st.nextToken();
                    try {
                        int n = Integer.parseInt(num);
                        if(n < 0) {
                            n = -n;
                        }
                        if(n>0) {
                            v.addElement(String.valueOf(n));
                        }
                    }
                    catch(NumberFormatException ne) {
                        System.err.println(MessageFormat.format(NmsClientUtil.GetString("Invalid increment value {0} in increments.conf"),new String [] {str}));
                    }
                }
                if(v.size() == 0) {
                    for(int i=1;i<6;i++) {
                        v.addElement(String.valueOf(i*10));
                    }
                }
                incrementsHash.put(key,v);
            }
        }
        catch(IOException e) {
            System.err.println(NmsClientUtil.GetString("Exception reading increments.conf")+e);
        }
    }

    /**
     * Once the map is loaded, returns the stored Vector itself for keyForIncrements, or a new list
     * of "10" to "50" when the key has none.
     */
    private Vector getIncrements() {
        Vector v = null;
        if(incrementsHash != null) {
            Vector tmp = (Vector)incrementsHash.get(keyForIncrements);
            if(tmp != null) {
                return tmp;
            }
            else {
                v = new Vector();
                for(int i=1;i<6;i++) {
                    v.addElement(String.valueOf(i*10));
                }
                return v;
            }
        }
        else {
            for(int i=1;i<6;i++) {
                v.addElement(String.valueOf(i*10));
            }
            return v;
        }
    }

    /**
     * Reapplies the stored primary and secondary sort of displayType to the table; nothing happens
     * when none is stored.
     */
    protected void getAndSetSortColumn() {
        int cols[] = (int[])sortColumnHash.get(displayType);
        int sortColumn1 = -1;
        int sortColumn2 = -1;
        boolean colsOrder1 = true;
        boolean colsOrder2 = true;
        if(cols != null) {
            sortColumn1 = cols[0];
            colsOrder1 = cols[1]==0? false:true;
            sortColumn2 = cols[2];
            colsOrder2 = cols[3]==0?false:true;
            setSortColumn(sortColumn1,colsOrder1,sortColumn2,colsOrder2,null);
        }
    }

    public abstract int setSortColumn(int sortColumn1, boolean colsOrder1, int sortColumn2, boolean colsOrder2,String columnName);

    public abstract void selectRowsOfTable(int [] rows);

    /**
     * Missing or empty names fall back to the id.
     */
    public String getDisplayName(String type) {
        String name = (String)typeVsName.get(type);
        if(name == null || name.equals("")) {
            return type;
        }
        else {
            return name;
        }
    }

    /**
     * renames a treenode properties in the client side and updates the server side tree
     */

    public boolean renameTreeNode(String type,String modifyTo) {
        boolean val = cclient.renameTreeNode(type,modifyTo);
        // The name changes on the client only after the server accepts it.
        if(val) {
            getCurrentNodeProperties().put("TREE-NAME",modifyTo);
            typeVsName.put(type,modifyTo);
        }
        return val;
    }

    /**
     * Rebuilds the stored filter for a view from its FieldsWanted and <PARENT> and from the
     * selected node's VIEW-CRITERIA; "All" maps to the node's ID. Criteria "severity=1;o=x" become
     * stringseverity, holding the name for severity 1, and o=x, so severity values must be
     * integers.
     */
    private void check(String val) {
        if(val == null) {
            return;
        }
        if(val.equalsIgnoreCase("All")) {
            Hashtable h = getCurrentNodeProperties();
            val = (String)h.get("ID");
            if(val == null) return;
        }
        Hashtable h = new Properties();
        Properties prop = getFilterProp(val);
        if(prop!=null) {
            String fieldsWanted = prop.getProperty("FieldsWanted");
            if(fieldsWanted != null) {
                h.put("FieldsWanted",fieldsWanted);
            }
            String parent = prop.getProperty("<PARENT>");
            if(parent != null) {
                h.put("<PARENT>", parent);
            }
        }
        String criteria = null;
        if((criteria = (String)getCurrentNodeProperties().get("VIEW-CRITERIA"))!= null) {
            StringTokenizer st = new StringTokenizer(criteria,";");
            if(st != null) {
                while(st.hasMoreTokens()) {
                    String tmp = st.nextToken();
                    // Each token splits at its first '='.
                    String key = tmp.substring(0,tmp.indexOf("="));
                    String valS = tmp.substring(tmp.indexOf("=")+1);
                    if(key.equalsIgnoreCase("severity")) {
                        key = "stringseverity";
                        valS = NmsClientUtil.severityInfo.getName(Integer.parseInt(valS));
                    }
                    h.put(key,valS);
                }
            }
        }
        filterprophash.put(val,h);
    }

    /**
     * Expands placeholders in val. "@{name}" becomes the applet parameter, or "null"; then
     * "${key}" becomes the value from props, and any "${...}" still left becomes "null". With
     * parameter A=1 and props b=2, "@{A}-${b}-${c}" gives "1-2-null". Text with neither '$' nor
     * "@{" is returned unchanged.
     */
    public String parseVal(Properties props,String val) {
        String tmp = val;
        int start = -1;
        if(tmp.indexOf('$')==-1 && tmp.indexOf("@{")==-1) {
            return tmp;
        }
        while( (start = tmp.indexOf("@{")) != -1) {
            StringBuffer temp = new StringBuffer();
            int end = start + tmp.substring(start).indexOf("}");
            // A missing '}' after "@{" ends the parameter stage.
            if(end==start-1) break;
            String val1 = applet.getParameter(tmp.substring(start+2,end));
            temp.append(tmp.substring(0,start));
            if(val1!=null) {
                temp.append(val1);
            }
            else {
                temp.append("null");
            }
            temp.append(tmp.substring(end+1));
            tmp = temp.toString();
        }

        Enumeration enEl = props.propertyNames();
        while(enEl.hasMoreElements()) {
            // Stops early once no '$' is left.
            if(tmp.indexOf('$')== -1) return tmp;
            int k=-1;
            StringBuffer buff = new StringBuffer();
            String propName = (String)enEl.nextElement();
            String decType = "${"+propName+"}";
            int len = decType.length();
            while((k=tmp.indexOf(decType))!=-1) {
                buff.append(tmp.substring(0,k));
                buff.append((String)props.get(propName));
                if( k+len <tmp.length()) {
                    tmp = tmp.substring(k+len);
                }
                else {
                    tmp = "";
                    break;
                }
            }
            buff.append(tmp);
            tmp = buff.toString();
        }
        if(tmp.indexOf("${")!=-1) {
            start = -1;
            int end = -1;
            StringBuffer temp = new StringBuffer();
            while(tmp.indexOf("${")!=-1) {
                start = tmp.indexOf("${");
                end = tmp.indexOf("}");
                temp.append(tmp.substring(0,start));
                temp.append("null");
                tmp = tmp.substring(end+1);

            }
            temp.append(tmp);
            tmp = temp.toString();
        }
        return tmp;
    }

    /**
     * Splits the query after '?' into key=value pairs at '&', so "page.jsp?a=1&b=2" gives a=1 and
     * b=2. No '?' gives an empty result, and values are not URL-decoded.
     */
    public Properties getParameters(String prod) {
        Properties params = new Properties();
        int a=prod.indexOf('?');
        String val = null;
        if(a!=-1) {
            val = prod.substring(a+1);
        }
        if(val == null) {
            return params;
        }
        int ampersand = -1;
        int prevAmp = 0;
        while(true) {
            int equals = val.indexOf('=',ampersand+1);
            if(equals<0) {
                break;
            }
            String key = val.substring(ampersand+1,equals);
            if((ampersand = val.indexOf('&',equals)) > 0) {
                params.put(key,  val.substring(equals+1,ampersand));
                continue;
            }
            else {
                String str2 = val.substring(equals+1);
                ampersand = ampersand+str2.length();
                params.put(key,str2);
                break;
            }
        }
        return params;
    }

    /**
     * checks wether the menufile defined in the MenuParser is there in the server
     * Argument to the method is the name of the menu file defined in MenuParser
     * if the name is null its returns true
     * if the name of the menufile is specified it checks it in the server
     * and returns true or false depending on the existence of the menufilename
     */
    public boolean checkMenuFile(String menuFileName) {
        if(menuFileName != null && !menuFileName.trim().equals("") && (!menuFileName.trim().equals("null"))) {
            // A name with no '.' is reported missing; otherwise the extension is stripped before
            // asking the server.
            if(menuFileName.lastIndexOf(".")==-1) {
                return false;
            }
            String menuFile = menuFileName.substring(0,menuFileName.lastIndexOf("."));
            Object dummy = null;
            try{
                String url = NmsClientUtil.applet.getDocumentBase()+"../unauthenticatedservlets/com.adventnet.nms.servlets.MenuFileParser?userName="+NmsClientUtil.getUserName()+"&menuFilename="+menuFile+"&checkForFile=TRUE";
                dummy = new URL(url).openStream();
                // Only a first line equal to "File Found", ignoring case, means the file is
                // present. Any exception, including one from an empty reply, also counts as
                // present.
                if((new DataInputStream((InputStream)dummy).readLine()).equalsIgnoreCase("File Found")){
                    return true;
                }
                return false;
            }catch(Exception e){
                return true;
            }
        }
        return true;
    }
    /**
     * Handles a sort request given as Strings. "1" sets the primary column and order in the stored
     * int[4] and clears the secondary to -1. When that array exists, a fifth item is passed on as
     * rowSelected. The server is then asked to sort by the name in temp[3], so
     * ["1","2","1","Status"] stores column 2 and sorts Status with the order flag true. "0" only
     * records the secondary column and order.
     */
    public  void handleAllTypeOfSorting(String [] temp) {
        int operation =  Integer.parseInt(temp[0]);
        int temp1[] = new int[4];
        if(operation == 1){
            temp1 =  (int[])sortColumnHash.get(displayType);
            Properties prod = null;
            if(temp1 != null) {
                temp1[0] = Integer.parseInt(temp[1]);
                temp1[1] = Integer.parseInt(temp[2]);
                temp1[2] = -1;
                if(temp.length == 5) {
                    prod  = new Properties();
                    prod.put("rowSelected",temp[4]);
                }

            }
            sortOnServerSide(temp[3],Integer.parseInt(temp[2])==1,prod);
        }
        else if(operation == 0){
            temp1 = (int[])sortColumnHash.get(displayType);
            if(temp1 != null) {
                temp1[2] = Integer.parseInt(temp[1]);
                temp1[3] = Integer.parseInt(temp[2]);
            }
        }
        if(temp1 != null) {
            sortColumnHash.put(displayType,temp1);
        }
    }

    public boolean hidePropsUI(){
        return hidePropsUI;
    }

    /**
     * Sets the selected node and syncs the view with it. VIEW-CRITERIA is added empty when
     * missing, before the superclass sees the props. ORDERBYCOLUMN with ISASCENDING sets the sort
     * order fields, and without ORDERBYCOLUMN they are cleared. For a known view whose
     * TABLE-COLUMNS differ from its stored FieldsWanted, the table columns change.
     */
    public void setCurrentNodeProperties(Hashtable props){
        if(!props.containsKey("VIEW-CRITERIA")) props.put("VIEW-CRITERIA","");
        super.setCurrentNodeProperties(props);
        if(props.containsKey ("ORDERBYCOLUMN")) {
            if(!props.containsKey ("ISASCENDING")) {
                System.out.println("The value is not specified for the attribute ISASCENDING");
            }
            else {
                if(props.get ("ISASCENDING") != null) {
                    sortOrderColumn = (String)props.get ("ORDERBYCOLUMN");
                    sortOrderDir =  (String)props.get ("ISASCENDING");
                }
            }
        }
        else {
            sortOrderColumn = null;
            sortOrderDir =  null ;
        }


        String id = (String)props.get("ID");
        String fieldsWanted = (String)props.get("TABLE-COLUMNS");
        Properties prop = getFilterProp(id);
        if(prop != null && treelist.contains(id) && fieldsWanted != null) {
                if(!fieldsWanted.equals(prop.getProperty("FieldsWanted"))){
                    changeColumnsOfTable(id, fieldsWanted);
                    prop.put("FieldsWanted",fieldsWanted);
                    putFilterProp(prop,id);
                }
            // Single-view panels not just served by addNewFilter rebuild the filter from the
            // criteria and refresh. An empty VIEW-CRITERIA still passes this check and stores only
            // FieldsWanted.
            if(!bCanbeRefreshed && (this.isMultipleCustomView()).equals("false")) {
                String criteria = (String)props.get("VIEW-CRITERIA");
                if(criteria != null) {
                    Properties tmpProps = new Properties();
                    tmpProps.put("FieldsWanted",fieldsWanted);
                    //reload the data for the node if the view criteria is not empty
                    StringTokenizer st = new StringTokenizer(criteria,";");
                    String tmp = null,key=null,val=null;
                    while(st.hasMoreTokens()) {
                        tmp = st.nextToken();
                        key = tmp.substring(0,tmp.indexOf("="));
                        val = tmp.substring(tmp.indexOf("=")+1);
                        if(key.equalsIgnoreCase("severity")) {
                            key = "stringseverity";
                            val = NmsClientUtil.severityInfo.getName(Integer.parseInt(val));
                        }
                        tmpProps.put(key,val);
                    }
                    putFilterProp(tmpProps,id);
                    // invokeLater runs the refresh after the current event has been handled, once
                    // the node switch has finished.
                    EventQueue.invokeLater( new Runnable() {
                        public void run() {
                            doRefresh();
                        }
                    });
                }
            }
            // Clears the flag set by addNewFilter.
            bCanbeRefreshed = false;
        }
    }

    /**
     * Returns the text "false"; callers compare it with "true" to decide per-view panel keys and
     * kept selections.
     */
    public String isMultipleCustomView(){
     return "false";
 }
    protected void addToViewIdList(){
    }
    /**
     * True without a pause button, or while its name is "stop"; false while paused.
     */
    boolean isUpdateNeeded(){
        if(stopButton == null){
            return true;
        }
        if(this.stopButton.getName().equals("stop")){
            return true;
        }
        return false;
    }
}
