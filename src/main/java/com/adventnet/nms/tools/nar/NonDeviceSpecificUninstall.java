/*
 * Removes a plug-in's menu entries from frame and panel menu files for a comma-separated list of
 * users. For each user whose file passes NarUtils.isEveryThingOk, it rebuilds the action type and
 * the start of the action value from CLASS_NAME, KEY and CLASS_TYPE. It then deletes every item of
 * the named menu whose type, value prefix and label all match, and drops the whole menu when that
 * item is its only child. The frame and panel passes share the result flag, which any caught
 * exception clears and start returns.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class NonDeviceSpecificUninstall {
    /**
     * Reset to true by each start call, so one instance can be reused.
     */
    boolean result;
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

    public NonDeviceSpecificUninstall() {
    }

    /**
     * The first argument is passed on as the comma-separated user list. A null frame or panel
     * table skips that pass.
     */
    public boolean start(String operation, Hashtable args, Hashtable frame, Hashtable panel) {
        result = true;
        if (frame != null) editFrameMenu(operation, args, frame);
        if (panel != null) editPanelMenu(operation, args, panel);
        return result;
    }

    /**
     * The frame table must hold MENU-NAME and MENU-ITEM. args must hold CLASS_NAME, and CLASS_TYPE
     * whenever no KEY is given; otherwise the exception ends the whole pass with result false.
     */
    public void editFrameMenu(String rem_users, Hashtable args, Hashtable frame) {
        try {
            StringTokenizer stk = new StringTokenizer(rem_users, ",");
            Vector users = new Vector();
            String framemenuname = frame.get("MENU-NAME").toString();
            String framemenuitem = frame.get("MENU-ITEM").toString();
            File filetoedit = null;
            while (stk.hasMoreTokens()) {
                users.addElement(stk.nextToken());
            }
            for (int usernum = 0; usernum < users.size(); usernum++) {
                String user = (users.elementAt(usernum).toString());
                // The defaults entry is recognised without regard to letter case.
                if (user.equalsIgnoreCase("<Any NewUser>"))
                    filetoedit = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + "framemenu.xml");
                else
                    filetoedit = new File(System.getProperty("user.dir") + File.separator + "users" + File.separator + user + File.separator + "framemenu.xml");

                // A user whose file fails this check is skipped silently, leaving result
                // unchanged.
                if (NarUtils.isEveryThingOk(filetoedit)) {
                    String classname = args.get("CLASS_NAME").toString();
                    String key = "";

                    String actiontype = "openframe";
                    String actionval = "";
                    if (args.containsKey("KEY")) {
                        key = args.get("KEY").toString();
                    }
                    // Same order as the install side: a KEY wins, then an applet, then a frame.
                    if (!key.equals("")) {
                        actiontype = "openpanel";
                        actionval = key;
                    } else if (args.get("CLASS_TYPE").toString().equalsIgnoreCase("applet")) {
                        actiontype = "opennw";
                        // Only the simple class name is kept, so "com.foo.Graph" gives
                        // nms_name=Graph.
                        classname = classname.substring(classname.lastIndexOf(".") + 1);
                        actionval = "../unauthenticatedservlets/com.adventnet.nms.servlets.NetMonitorPluginServlet?nms_name=" + classname;
                    } else
                        actionval = classname;

                    XMLDataReader xmlreader = new XMLDataReader(filetoedit.toString(), false);
                    XMLNode root = xmlreader.getRootNode();

                    Vector menunodes = root.getChildNodes();
                    for (int i = 0; i < menunodes.size(); i++) {
                        XMLNode menu = (XMLNode) menunodes.elementAt(i);
                        if (menu.getAttribute("name").toString().equals(framemenuname)) {
                            Vector menuitems = menu.getChildNodes();
                            for (int j = 0; j < menuitems.size(); j++) {
                                XMLNode menuitem = (XMLNode) menuitems.elementAt(j);
                                String action_type = (String) menuitem.getAttribute("action_type");
                                if (action_type != null) {
                                    // Example: an install with KEY "Net" wrote "Net?a=1&b=2", and
                                    // actionval "Net" matches it.
                                    if (action_type.equals(actiontype)) {
                                        String action_value = (String) (menuitem.getAttribute("action_value"));
                                        if (action_value != null) {
                                            // A prefix match covers values the install extended
                                            // with "?params" or "&params".
                                            if (action_value.startsWith(actionval)) {
                                                String menuitemname = (String) menuitem.getAttribute("name");
                                                if (menuitemname != null) {
                                                    if (menuitemname.equals(framemenuitem)) {
                                                        // A menu whose only child is this item is removed as
                                                        // a whole instead of being left empty.
                                                        if (menuitems.size() == 1)
                                                            root.deleteChildNode(menu);
                                                        else
                                                            menu.deleteChildNode(menuitem);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The file is rewritten even when nothing matched, and without naming a DTD.
                    XMLDataWriter writer = new XMLDataWriter(filetoedit.toString(), root);
                }
            }
        } catch (Exception e) {
            System.out.println(resBundle.getString(" Uninstallation failed for framemenu.xml"));
            result = false;
        }
    }

    /**
     * Mirrors editFrameMenu, but the file name comes from the panel table's MENUFILE-NAME entry,
     * which must be present along with MENU-NAME and MENU-ITEM.
     */
    public void editPanelMenu(String rem_users, Hashtable args, Hashtable panel) {
        try {
            StringTokenizer stk = new StringTokenizer(rem_users, ",");
            Vector users = new Vector();
            String menufilename = panel.get("MENUFILE-NAME").toString();
            String menuname = panel.get("MENU-NAME").toString();
            String menuitem = panel.get("MENU-ITEM").toString();
            File filetoedit = null;
            while (stk.hasMoreTokens()) {
                users.addElement(stk.nextToken());
            }
            for (int usernum = 0; usernum < users.size(); usernum++) {
                String user = (users.elementAt(usernum).toString());
                if (user.equalsIgnoreCase("<Any NewUser>"))
                    filetoedit = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + menufilename);
                else
                    filetoedit = new File(System.getProperty("user.dir") + File.separator + "users" + File.separator + user + File.separator + menufilename);

                // Only files that pass this check are read and rewritten; the rest are left
                // untouched.
                if (NarUtils.isEveryThingOk(filetoedit)) {
                    String classname = args.get("CLASS_NAME").toString();
                    String key = "";

                    String actiontype = "openframe";
                    String actionval = "";
                    if (args.containsKey("KEY")) {
                        key = args.get("KEY").toString();
                    }

                    if (!key.equals("")) {
                        actiontype = "openpanel";
                        actionval = key;
                    } else if (args.get("CLASS_TYPE").toString().equalsIgnoreCase("applet")) {
                        actiontype = "opennw";
                        classname = classname.substring(classname.lastIndexOf(".") + 1);
                        actionval = "../unauthenticatedservlets/com.adventnet.nms.servlets.NetMonitorPluginServlet?nms_name=" + classname;
                    } else
                        actionval = classname;

                    XMLDataReader xmlreader = new XMLDataReader(filetoedit.toString(), false);
                    XMLNode root = xmlreader.getRootNode();

                    Vector menunodes = root.getChildNodes();
                    for (int i = 0; i < menunodes.size(); i++) {
                        XMLNode menu = (XMLNode) menunodes.elementAt(i);
                        if (menu.getAttribute("name").toString().equals(menuname)) {
                            Vector menuitems = menu.getChildNodes();
                            for (int j = 0; j < menuitems.size(); j++) {
                                XMLNode menuitm = (XMLNode) menuitems.elementAt(j);
                                String action_type = (String) menuitm.getAttribute("action_type");
                                if (action_type != null) {
                                    if (action_type.equals(actiontype)) {
                                        String action_value = (String) (menuitm.getAttribute("action_value"));
                                        if (action_value != null) {
                                            if (action_value.startsWith(actionval)) {
                                                String menuitmname = (String) menuitm.getAttribute("name");
                                                if (menuitmname != null) {
                                                    if (menuitmname.equals(menuitem)) {
                                                        // As in the frame pass, deleting the last item
                                                        // removes its menu too.
                                                        if (menuitems.size() == 1)
                                                            root.deleteChildNode(menu);
                                                        else
                                                            menu.deleteChildNode(menuitm);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Saved over the same path whether or not an item was removed.
                    XMLDataWriter writer = new XMLDataWriter(filetoedit.toString(), root);
                }
            }
        } catch (Exception e) {
            // Any exception stops the remaining users and clears result; files already rewritten
            // stay changed.
            System.out.println(resBundle.getString(" Uninstallation failed for framemenu.xml"));
            result = false;
        }
    }
}
