package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.util.DataFormCustomizer;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**************************************************************************************
 * This class provides the interface for creating, invoking and displaying maps.
 * <p>
 * A map is shown in a JInternalFrame.
 *
 * *************************************************************************************/
public class MapApplet extends AbstractBaseNmsPanel implements PropComponent, WindowListener, MouseListener,
        PropertyChangeListener, MapListener, InternalFrameListener, MapModelListener {
    /**
     * Reference to applet.
     *
     */
    static JApplet applet;

    /**
     * Initializer used to add new maps on the client.
     *
     */

    public static MapClientInitializer mapClientInitializer = null;

    /**
     * Reference to the map file name.
     *
     */
    public String mapFile = "ipnet.netmap";
    /**
     * Decides in internalFrameClosing whether the panel is disposed and the map forgotten.
     */
    boolean isMapPresentOnTree = true;

    /**
     * <p>Names of opened sub maps, looked up and removed by
     * checkOpenSubMapSWBuffAndDelFromBuffer. </p>
     *
     */
    static Vector openSubMapSWBuffer = new Vector();

    /**
     * User properties, shown as fields of the add map form.
     *
     */
    Properties userProperties = new Properties();

    /**
     * Reference to current map viewed.
     *
     */
    public String currentMapViewed;
    
    /**
     * Saves map file and its label.
     *
     */
    static Hashtable mapNameVsLabel = new Hashtable(25);
    /**
     * Names of maps added on this client, kept with the .netmap suffix.
     */
    static Vector mapNames = new Vector();
    /**
     * Panel that closes under the name "Maps" and through which new maps are added to the tree.
     */
    static MapApplet firstInstance = null;

    /**
     * Buffers to remember the recently used Maps. FixedSizeVector is inner class.
     *
     */

    private static FixedSizeVector mapsToBeRemembered = null;

    /**
     * Events to be fired once the main panel is initialized.
     */
    private Vector eventsToBeFired = null;

    /**
     * Whether the cache thread has been started.
     */
    private boolean cacheThreadStarted = false;

    /**
     * Boolean that states whether the tree is constructed or not.
     *
     */
    private boolean isTreeConstructed = false;

    public void windowOpened(WindowEvent w) {
    }

    private void checkOutMapsToBeRemembered(String mapName) {
        // The first instance's panel is named "Maps" (see internalFrameClosing). It never enters
        // the buffer, so it is never closed by eviction.
        if(mapName.equals("Maps"))return;
            if (mapsToBeRemembered != null) {
                // A non-null result is the oldest map pushed out of the full buffer. Its panel is
                // closed with DISPOSE_ON_CLOSE, so only the most recently activated maps stay
                // open. With no buffer set, nothing is tracked or closed.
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
     * Returns true if the name is in the buffer, and removes it only when removeFromBufferFlag is
     * set. A null name gives false. The method returns right after the removal, so the enumeration
     * is not advanced over the changed Vector.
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

    public void internalFrameClosing(InternalFrameEvent p0) {
        Hashtable ht = new Properties();
        // The first instance always closes under the panel name "Maps", whatever mapFile held
        // before.
        if (this.equals(MapApplet.firstInstance)) {
            mapFile = "Maps";
        }
        ht.put("PANEL_NAME", mapFile);
        // A map not on the tree is disposed on close and dropped from mapNames and the sub map
        // buffer. A map on the tree gets no close operation entry and stays known.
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

    public void internalFrameActivated(InternalFrameEvent event) {

        JInternalFrame jif = (JInternalFrame) event.getSource();
        String title = "";

       // The title of a cached map model wins. Otherwise the tree name of the current node is
       // used.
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
       // Activation counts as use in the recently used buffer. The name passed must not be null.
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
     * The popup is built and shown on the event dispatch thread through invokeLater. A null event
     * does nothing.
     */
    static class ActionThread extends Thread {
        MouseEvent mE;
        final MapApplet owner;

        public ActionThread(MapApplet mapfrm, MouseEvent m) {
            owner = mapfrm;
            mE = null;
            mE = m;
        }

        public void run() {
            if (mE == null) {
                return;
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                        if (!owner.equals(owner.currentMapViewed)) {
                            Properties props = owner.getCurrentNodeProperties();
                            Component comp = mE.getComponent();
                            Container cont = (comp.getParent()).getParent();
                            int dx = cont.getX();
                            int dy = (comp.getParent()).getY();
                            int ex = mE.getX();
                            int ey = mE.getY();
                            // Screen position of the click. x uses the grandparent's x and y uses
                            // the parent's y. A container at x 10, a component at 5 and a click at
                            // 20 give x 35.
                            int x = dx + comp.getX() + ex;
                            int y = dy + comp.getY() + ey;
                            Point treePos = owner.getLocationOnScreen();
                            final JPopupMenu popup = NmsToolBarMgr.constructPopUpMenu(props, new Point(x, y), treePos);
                            if (popup != null) {
                                NmsClientUtil.showPopUpMenu(popup, x, y, applet);
                            }
                        }
                }
            });
        }
    }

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
            String formClass = (String) getCurrentNodeProperties().get("ADD-MAP-FORM");
            // A missing ADD-MAP-FORM, or "default" in any case with blanks around it, shows the
            // built-in form. Any other value is loaded as a class. A failure is printed and
            // reported to the user, and the constructor still returns.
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
            // The form's owner frame is taken from the map being updated when one is found,
            // otherwise from app.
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

        public boolean PropAction(Event event, Object obj) {
            if (obj.equals(NmsClientUtil.GetString("Add Map"))) {
                Properties p = new Properties();
                // Only user properties with non-blank values are passed on, trimmed. The parent
                // field is looked up by its localized label "ParentNode".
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
        
        private void showMapCustomizer(String formClass) throws Exception {
            Object obj = Class.forName(formClass).newInstance();
            // A class that is not a DataFormCustomizer is created and then ignored. "mapcriteria"
            // is always supplied, as an empty Properties when no criteria were set.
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
        
        public void propertyChange(PropertyChangeEvent evt) {
            Object source = evt.getSource();
            DataFormCustomizer customizer = (DataFormCustomizer)(source);
            Vector vect = customizer.getFormProperties();
            Properties props = MapApplet.this.getFormProperties(vect);
            // Criteria from the form replace saved ones only when non-empty. The key is removed
            // before adding, so it is not passed on as a map property.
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
        private boolean handleAddMapOperation(Properties p) {

            int countInvalidInp = 0;
            // At most two slots are used: "name" once, from either the empty check or the
            // duplicate check, and "label" once.
            String[] arInpVal = new String[3];

            String mapName = (String) p.get("name");
            if (mapName == null || mapName.equals("null") || mapName.equals("")) {
                arInpVal[countInvalidInp] = "name";
                countInvalidInp = countInvalidInp + 1;
            }

            String mapLabel = (String) p.get("label");
            // The label defaults to the name up to the first ".netmap", and the name always gets
            // the suffix. A name of "core" with no label gives the label "core" and the name
            // "core.netmap". The duplicate check runs on the suffixed name.
            if (countInvalidInp == 0) {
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

                if (mapNameVsLabel.containsKey(mapName)) {
                    arInpVal[countInvalidInp] = "name";
                    countInvalidInp = countInvalidInp + 1;
                }
            }

            String parentNodeName = (String) p.get("parentNode");
            // Without an explicit parent, the new map goes under the map currently viewed.
            if (parentNodeName == null) {
                parentNodeName = MapApplet.this.currentMapViewed;
            }

            XMLNode root = (XMLNode) NmsUiAPI.getNmsTree().getModel().getRoot();
            XMLNode parentNode = getNode(root, parentNodeName);
            // A label may repeat across levels of the tree but not among children of one parent.
            // If the name was valid, this stops here with its own message. Otherwise "label" is
            // reported only when a label was given explicitly.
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

            // Joins the invalid attribute names into one sentence. One entry gives "name."; two
            // give "name and label."; with three, the first would get a trailing ", " and the last
            // " and ...".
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
            // The registries are updated only after every check passed. mapClientInitializer and
            // firstInstance must be set for the map to be created and shown on the tree.
            p.put("label", mapLabel);
            mapNameVsLabel.put(mapName, mapLabel);
            mapNames.addElement(mapName);
            String icon = (String) p.get("treeIconFileName");

            // The default icon is images/redDot.png. A name without "images/" is prefixed, so
            // "a.png" becomes "images/a.png".
            if (icon == null) {
                icon = "images/redDot.png";
            } else {
                if (icon.indexOf("images/") == -1) {
                    icon = "images/" + icon;
                }
            }

            
               mapClientInitializer.addNewMap(mapName , null, -1, p , mapCriteriaProperties);
               MapApplet.firstInstance.addToTree(mapName, parentNodeName, icon, true, -1);
            
            return true;
        }
    }



    static class UserPropDialog extends JDialog implements ActionListener {
        MapApplet app;
        AddMap addMap;
        java.awt.GridLayout layout;
        JPanel p;
        Vector keys;
        Vector values;
        int countOfRows;
        private final MapApplet mapApplet;

        UserPropDialog(MapApplet mapApplet1, AddMap a, MapApplet mapApplet) {
            super(NmsClientUtil.getFrame(mapApplet));
            // The first argument is kept in mapApplet. The third argument, app, supplies the owner
            // frame.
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
                // Each More adds one key and value row. Fewer removes the last row, and does
                // nothing once no rows remain.
                layout.setRows(++countOfRows);
                p.add(key);
                p.add(value);
                this.pack();
                setLocationRelativeTo(NmsClientUtil.getFrame(app));
            } else
            if (command.equals("Fewer")) {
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
                    // Only pairs with both key and value non-blank are kept, trimmed. A repeated
                    // key keeps the last value. OK replaces the saved criteria even when the
                    // result is empty.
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
    
    private static class CacheThread extends Thread {

        private final MapApplet owner;
        
        public CacheThread(MapApplet owner) {
            this.owner = owner;
            owner.cacheThreadStarted = true;
            // Both flags are set in the constructor, before the thread starts. Events can
            // therefore be queued as soon as the thread object exists.
            owner.eventsToBeFired = new Vector();
        }

        public void run() {
            // Polls every 50 ms until the main panel is initialized. Interrupts are ignored, so
            // the thread only leaves the loop through initialization.
            while (!NmsClientUtil.getMainPanel().isInitialized) {
               try {
                   Thread.sleep(50);
               } catch (Exception ex) {
               }
            }

            if (owner.eventsToBeFired == null) {
                return;
            }
            
            // Fires the queued events in order, oldest first. Each is removed only after it is
            // fired. Events added while draining are also fired, because the size is checked on
            // each pass.
            while (owner.eventsToBeFired.size() != 0) {
                NmsPanelEvent evt = (NmsPanelEvent)owner.eventsToBeFired.firstElement();
                owner.fireNmsPanelEvent(evt);
                owner.eventsToBeFired.removeElement(evt);
            }
            // Only set once every queued event has been fired.
            owner.isTreeConstructed = true;
        }
    }

    class FixedSizeVector {

        private Vector buffer = null;
        private int bufferSize;

        FixedSizeVector(int bufferSize) {
            this.bufferSize = bufferSize;
            buffer = new Vector(bufferSize);

        }

        /**
         * Keeps names in least-recently-used order with the newest at the end. A name already
         * present moves to the end and nothing is evicted. With size 3, [a,b,c] plus d returns a
         * and leaves [b,c,d]; then b gives [c,d,b] and returns null.
         */
        String addToBuffer(String obj) {
            if (buffer.contains(obj)) {
                buffer.removeElement(obj);
                buffer.addElement(obj);
                return null;
            }

            // bufferSize must be at least 1: with 0, an empty buffer passes this test and
            // elementAt(0) throws.
            if (buffer.size() == bufferSize) {
                String objectToBeRemoved = (String) buffer.elementAt(0);
                buffer.removeElementAt(0);
                buffer.addElement(obj);
                return objectToBeRemoved;
            } else {
                buffer.addElement(obj);
                return null;
            }

        }

        public String toString() {
            if (buffer != null) {
                return buffer.toString();
            } else return null;
        }

        public boolean removeElement(String map) {
            if (buffer.contains(map)) {
                buffer.removeElement(map);
                return true;
            } else return false;
        }
    }

}
