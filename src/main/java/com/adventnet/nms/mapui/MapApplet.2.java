package com.adventnet.nms.mapui;
import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsMenu;
import com.adventnet.nms.util.NmsMenuItem;
import com.adventnet.nms.util.NmsUiAPI;
import com.adventnet.nms.util.PropComponent;
import com.adventnet.nms.util.PropForm;
import com.adventnet.nms.util.XMLNode;
import java.awt.Event;
import java.awt.event.MouseListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.event.InternalFrameListener;

public class MapApplet extends AbstractBaseNmsPanel implements PropComponent,
        WindowListener, MouseListener, PropertyChangeListener, MapListener,
        InternalFrameListener, MapModelListener {
    EditableMap emap;
    DefaultMapModel model = new DefaultMapModel();
    public static MapClientInitializer mapClientInitializer = null;
    /**
     * Menus cached by name, including "objectmenu" and each symbol-specific menu once it has been
     * built.
     */
    Hashtable menus = new Hashtable();
    Properties userProperties = new Properties();
    public Vector selectedSymbols = new Vector(); // contains selected
                                                  // MapSymbolComponent objects
                                                  // on the map
    public String currentMapViewed;
    public boolean changeMenuBar = false;
    JMenu currentMenu;
    String currentMenuName = "";
    JMenu objectMenu = null;
    PropForm form = null;
    public String webNMS = "";
    public String groupName = "";

    /**
     * Rebuilds the symbol-specific menus for the current selection and puts them in the menu bar.
     * The default "objectmenu" is created once and then cached. This method always returns true.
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
        int numObjects = selectedSymbols.size();
        if (numObjects > 0) {
            MapSymbolComponent sym = (MapSymbolComponent) selectedSymbols.firstElement();
            menuName = getCommonObjectMenu(numObjects);
            managedStatus = sym.getUserProperty("managed");
            sym.getUserProperty("discover");
        }
        String text = null;
        if (managedStatus == null) {
            managedStatus = "false";
        }
        if (menuName != null) {
            // countTokens is read before any token is consumed, so both arrays match the name
            // count. For example, "a, b" gives 2 slots each.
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
            // menuFound stays true only when every listed menu is already cached and there is at
            // least one name. A single missing menu makes the whole list get rebuilt below.
            if (menuNotFound == true) {
                menuFound = false;
            }
        } else {
            menuList = new JMenu[1];
            menuNames = new String[1];
            menuNames[0] = "OBJECT-SPECIFIC";
            menuList[0] = objectMenu; // else the defaultObjectMenu is the only
                                      // one used
        }

        if (!menuFound) // default items are appended
        {
            boolean appendDef = true; // default menu appendDef

            for (i = 0; i < menuNames.length; i++) // creating and populating
                                                   // now with symbol specific
                                                   // menu stuff
            {
                MapMenu menu = null;
                // The reserved names are never rebuilt, so their slot keeps whatever the cache
                // held.
                if (!menuNames[i].equals("MAP-SPECIFIC") && !menuNames[i].equals("OBJECT-SPECIFIC")) {
                    menu = new MapMenu(menuNames[i], this);
                    if (menu != null) {
                        appendDef = menu.getAppendObjectMenu();
                        menuList[i] = menu;
                        menuList[i].setName("OBJECT-SPECIFIC," + menuNames[i]);
                        // Caching the new menu lets the next selection with the same menu list
                        // skip the rebuild.
                        menus.put(menuNames[i], menuList[i]);
                    }
                }
                // Only the first symbol-specific menu receives the object menu's items. appendDef
                // at this point comes from the menu just created in this pass.
                if (i == 0
                        && (!menuNames[i].equals("OBJECT-SPECIFIC")) && (!menuNames[i].equals("MAP-SPECIFIC")))
                // only the first symbol specific menu gets the items of the
                // object menu
                {

                    Vector items = null;
                    items = ((MapMenu) objectMenu).items;

                    boolean hasManage = false;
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

                    // managedStatus is never null here because it defaulted to "false" above. A
                    // "true" managed property gives UnManage; any other value gives Manage.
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

                    if (appendDef) // has to populate object menu also into this
                                   // Menu
                    {
                        // Manage and UnManage are skipped because the single item added above
                        // already reflects the selection's managed state.
                        for (int k = 0; k < items.size(); k++) {
                            String st = ((JMenuItem) items.elementAt(k)).getText();
                            if (st.equals(NmsClientUtil.GetString("Manage"))
                                    || st.equals(NmsClientUtil.GetString("UnManage"))) {
                                continue;
                            }
                            MapMenuItem temp1 = (MapMenuItem) items.elementAt(k);
                            String tempText = temp1.getText();

                            // Items are copied rather than reused, because adding a Swing item to
                            // this menu would take it out of the object menu.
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
        // The name list is empty only when the common menu string holds no tokens.
        if (menuNames.length != 0) {
            boolean populateMemoryFields = false;
            // Memory fields are populated only for a multi-symbol selection.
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

                    // Items with a property-to-display-name table are reset to their default name
                    // first. The first property whose value on the first selected symbol maps to a
                    // display name sets the label. Hashtable key order is unspecified, so when
                    // several properties match, which one wins is not fixed.
                    Hashtable prop = ((NmsMenuItem) jmenuItem).getPropertyVsDisplayName();

                    if (prop == null || prop.size() == 0) {
                        continue;
                    } else {
                        jmenuItem.setText(((NmsMenuItem) jmenuItem).getDefaultName());
                    }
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
            clonedMenu = cloneAndGiveValidMenus(menuList, populateMemoryFields);
            if (clonedMenu != null) {
                // Default items are relabelled only on the first cloned menu.
                if (((NmsMenu) clonedMenu[0]).getAppendObjectMenu()) {
                    updateDefaultMenuItems(clonedMenu[0], menuNames[0]);
                }
                changeMenuBar(clonedMenu);
                currentMenu = clonedMenu[0];
                currentMenuName = menuNames[0];
                return true;
            } else {
                // When no menu survives cloning, the cached object menu is shown disabled.
                JMenu[] mapMenu = new MapMenu[1];
                objectMenu.setEnabled(false);
                mapMenu[0] = objectMenu;
                changeMenuBar(mapMenu); // finally default is applied
                currentMenu = mapMenu[0];
                currentMenuName = menuNames[0];
                return true;
            }
        } else {
            JMenu[] mapMenu = new JMenu[1];
            objectMenu.setEnabled(false);
            mapMenu[0] = objectMenu;
            changeMenuBar(mapMenu); // finally default is applied
            // With no menu names, nothing is tracked as current.
            currentMenu = null;
            currentMenuName = null;
            return true;
        }
    }

    /**
     * Returns the first selected symbol's properties. The selection must not be empty, or
     * elementAt(0) throws.
     */
    public Properties getSelectedSymbolProperties() {
        MapSymbolComponent mapSymbolComp = null;
        mapSymbolComp = (MapSymbolComponent) selectedSymbols.elementAt(0);
        return mapSymbolComp.getProperties();
    }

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
     * Clones each menu and keeps the non-null clones in their original order. For example, 3 menus
     * whose middle clone is null give an array of 2. Returns null instead of an empty array when
     * the input is empty or no clone is produced.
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
     * Relabels the default items (Manage/UnManage, Start/Stop Discovery, Update Status) to match
     * the first selected symbol. Menus with the reserved names are left unchanged.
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

        // Manage/UnManage is enabled only when the symbol has a "managed" property.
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

            // Items whose label is Update Status fall through and keep that label.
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
                    // With several symbols selected, the first symbol's discover flag decides the
                    // label.
                    if (selectedSymbols.size() != 1) {
                        stringToRename = (discoverStatus.trim().equalsIgnoreCase("true")) ? "Stop Discovery"
                                : "Start Discovery";
                    } else {
                        if (discoverStatus.equalsIgnoreCase("true")) {

                            // for a single selected symbol the latest
                            // discovery status is taken from the properties
                            // of the symbol's own map
                            String discoveryStatus = "";
                            Hashtable symMapProps = null;
                            MapSymbolComponent symComp = (MapSymbolComponent) selectedSymbols.firstElement();
                            // A single symbol's own map, named "<objName>.netmap", is asked for
                            // its discoveryStatus. Only "In Progress" shows Stop Discovery.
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
            // The item shows the localized text, but its action keeps the unlocalized key.
            mapMenuItem.setText(NmsClientUtil.GetString(stringToRename));
            String actionCommand = mapMenuItem.getActionCommand();
            // Items with no action command have their "function" action switched from the old
            // label to the new key. Otherwise the key becomes the action command.
            if (actionCommand == null || actionCommand.trim().equals("")) {
                mapMenuItem.replaceAction("function", "function", labelField,
                        stringToRename);
            } else {
                mapMenuItem.setActionCommand(stringToRename);
            }

        }
    }

    /**
     * Labels are compared in their localized form, as they appear on the items.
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
     * The form is kept so that PropAction can read the entered values back.
     */
    public PropForm getPropForm(AddMap addMap, String nodeName) {
        form = MapClientUtil.getPropForm(this, addMap, nodeName);
        return form;
    }

    /**
     * Applies the property form that getPropForm stored. It returns false, keeping the form, when
     * the label clashes with a sibling under the chosen parent node.
     */
    public boolean PropAction(Event evt, Object what) {
        // The layout is captured before the form values are applied, so a change can be detected
        // afterwards.
        String oldLayout = model.layout;
        XMLNode root = (XMLNode) NmsUiAPI.getNmsTree().getModel().getRoot();
        String nodeName = form.getTextFieldVal(NmsClientUtil.GetString("ParentNode"));
        String label = form.getTextFieldVal(NmsClientUtil.GetString("label"));
        String mapName = form.getTextFieldVal(NmsClientUtil.GetString("name"));
        boolean labelFromName = false;
        if (label == null || label.equals("") || label.equals("null")) {
            // the label is taken from the map name
            labelFromName = true;
            // A missing label is taken from the map name without its suffix, so "core.netmap"
            // becomes "core". A name without the suffix, or one starting with it, leaves the label
            // unchanged.
            if (mapName != null) {
                int index = mapName.indexOf(".netmap");
                if (index > 0) {
                    label = mapName.substring(0, index);
                }
            }
        }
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

        // Every key in userProperties, the keys written by getProperties, is read back from the
        // form into the model.
        Enumeration en = userProperties.propertyNames();
        while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            setParameter(key, form.getTextFieldVal(key));
        }

        // Only a real layout change triggers the costly re-setup of the map.
        if (model.layout != null && !model.layout.equals(oldLayout)) {
            setupMap(model, true);
        }

        if (form.getTextFieldVal("Save Changes On Server").equals("true")) {
            Properties mapToBeStored = getProperties();

            String mapKeyName = (String) mapToBeStored.get("name");
            // Criteria values are read from the form under the same keys the model's criteria
            // table holds.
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
            // When nothing is saved on the server, only the local listeners are refreshed.
            model.updateListeners();
        }

        // Clearing the form means a further PropAction needs a new getPropForm call first.
        form = null;
        return true;
    }

    void callRepaint(String tmpMapName) {
        callRepaint(tmpMapName, false, null, null);
    }

    void callRepaint(String tmpMapName, boolean newMap) {
        callRepaint(tmpMapName, newMap, null, null);
    }

    void callRepaint(String tmpMapName, boolean newMap, String symProperty,
            MapSymbolComponent changedSymbol) {
        if (tmpMapName == null) {
            return;
        }
        // Only the map being viewed is refreshed, and its name is matched case-insensitively. A
        // new map is set up again before listeners are notified.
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
     * Fills userProperties in place and returns that same object. Null fields are stored as the
     * string "null", because Properties cannot hold null values.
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

        // The topology defaults to "grid" when none is set.
        userProperties.put("topology",
                (model.topology != null) ? model.topology : "grid");

        if (model.layout != null) {
            // This also sets the model's current layout as a side effect. currentTopology is the
            // layout's name, or its class name when the name is null, or "grid" when there is no
            // layout.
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

    void setParameter(String key, String val) {
        setParameter(model, key, val);
    }

}
