/*
 * Adds a plug-in's menu entry to frame menu files and panel menu files for a list of users. When a
 * user's copy is missing, it is first copied from the shared defaults under the working directory.
 * start reorders the user list, then setType turns the extracter's CLASS_NAME, KEY and PARAMETERS
 * attributes into the action kept in type and name. Only after that do editFrameMenu and
 * editPanelMenu copy those two fields into each new MENU-ITEM. setParams and getClose share the
 * moreTokens field, so getClose gives a meaningful answer only while setParams is looping. Any
 * exception inside an edit method is printed and clears the shared result flag, which start
 * returns.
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

/**
 * One instance serves one install: start fills user, h, type and name, and the edit methods read
 * them afterwards.
 */
class NonDeviceSpecificInstall {
    /**
     * Menu description being applied, first the frame table and then the panel table, with
     * menuname and menuitem entries and optional operation, privilege and key entries.
     */
    Hashtable h;
    /**
     * Target user names from the "users" argument; it stays null when that argument is absent, and
     * the edit methods then throw on user.size() and report failure.
     */
    Vector user = null;
    /**
     * Starts true and is only ever set false, in an edit method's catch block.
     */
    boolean result = true;
    NarExtracter org_extract;
    /**
     * Same table object as the extracter's attribute map; setType reads CLASS_NAME, KEY and
     * PARAMETERS from it.
     */
    Hashtable attributes = null;
    /**
     * Action type and action value written into every MENU-ITEM; setType sets both before any menu
     * edit.
     */
    String type = "";
    String name = "";
    private BuilderResourceBundle resBundle = ToolsUtil.getBundle();
    /**
     * Set by setParams before each token so getClose knows whether another token follows and a "&"
     * separator is due.
     */
    boolean moreTokens = false;

    NonDeviceSpecificInstall(NarExtracter org_extract) {
        this.org_extract = org_extract;
        this.attributes = org_extract.attribute;
    }

    /**
     * Returns false if either menu edit threw; a kind of menu whose table is absent or empty is
     * skipped and cannot fail.
     */
    public boolean start(Hashtable args) {
        if (args.containsKey("users")) {
            this.user = (Vector) args.get("users");
            // Moves the defaults entry to the end so the shared defaults file is edited last.
            // Users whose own file is missing copy it from the defaults first, and if the defaults
            // already held the new item, that copy would then get it a second time.
            if (user.contains("<Any NewUser>")) {
                user.remove("<Any NewUser>");
                user.add("<Any NewUser>");
            }
        }
        // Must run before the edits, which copy type and name into each item.
        setType();
        if (args.containsKey("frame")) {
            h = (Hashtable) args.get("frame");
            if (!(h.isEmpty())) editFrameMenu(h);
        }
        if (args.containsKey("panel")) {
            h = (Hashtable) args.get("panel");
            if (!(h.isEmpty())) editPanelMenu(h);
        }
        return this.result;
    }

    /**
     * Picks one of three actions. A KEY gives openpanel with the key; otherwise the extracter's
     * applet flag gives opennw with a servlet URL naming htmlName; otherwise openframe with the
     * class name. Converted parameters follow after "?" (after "&" for the URL). Example: KEY
     * "Net" and PARAMETERS "a=1,b=2" give params "a=1&b=2", name "Net?a=1&b=2" and type openpanel.
     */
    public void setType() {
        String key = "";
        String parameters = "";
        String params = "";
        // CLASS_NAME must be present; a missing entry makes toString throw here, and nothing in
        // start catches it.
        name = attributes.get("CLASS_NAME").toString();
        if (attributes.containsKey("KEY")) {
            key = attributes.get("KEY").toString();
        }
        if (attributes.containsKey("PARAMETERS")) {
            parameters = attributes.get("PARAMETERS").toString();
        }
        params = setParams(parameters);
        if (params != null && (!params.equals(""))) {
            if (!key.equals("")) {
                name = key + "?" + params;
                type = "openpanel";
            } else if (org_extract.applet) {
                type = "opennw";
                name = "../unauthenticatedservlets/com.adventnet.nms.servlets.NetMonitorPluginServlet?nms_name=" + org_extract.htmlName + "&" + params;
            } else {
                type = "openframe";
                name = name + "?" + params;
            }
        } else if (!key.equals("")) {
            name = key;
            type = "openpanel";
        } else if (org_extract.applet) {
            type = "opennw";
            // With no parameters params is empty, so this URL ends in a bare "&".
            name = "../unauthenticatedservlets/com.adventnet.nms.servlets.NetMonitorPluginServlet?nms_name=" + org_extract.htmlName + "&" + params;
        } else {
            // name keeps the plain CLASS_NAME here.
            type = "openframe";
        }
    }

    /**
     * Works through the users in list order. For each one it makes sure framemenu.xml and
     * panelmenubar.dtd exist by copying the defaults. It then adds the item to every top-level
     * menu whose name attribute equals the requested menu, or appends a new MENU holding it when
     * none matches. The first exception ends the loop: users already done keep their changes and
     * later ones are skipped.
     */
    public void editFrameMenu(Hashtable framehash) {
        try {
            for (int i = 0; i < user.size(); i++) {
                String greatuser = user.elementAt(i).toString();

                File framemenufile = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + "framemenu.xml");
                File panelmenudtd = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + "panelmenubar.dtd");
                File newmenufile = null;
                File newmenudtd = null;

                // For the defaults entry, source and target are the same files, so the exists
                // checks below skip copying whenever the defaults are present.
                if (greatuser.equals("<Any NewUser>")) {
                    newmenufile = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + "framemenu.xml");
                    newmenudtd = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + "panelmenubar.dtd");
                } else {
                    newmenufile = new File(System.getProperty("user.dir") + File.separator + "users" + File.separator + greatuser + File.separator + "framemenu.xml");
                    newmenudtd = new File(System.getProperty("user.dir") + File.separator + "users" + File.separator + greatuser + File.separator + "panelmenubar.dtd");
                }
                // The DTD is copied with the menu file because the rewritten file names
                // panelmenubar.dtd.
                if (!(newmenudtd.exists())) NarUtils.copyFile(panelmenudtd, newmenudtd);
                if (!(newmenufile.exists())) NarUtils.copyFile(framemenufile, newmenufile);
                // One attribute table per user, filled with name, action_type and action_value for
                // the new item.
                Hashtable h = new Hashtable();
                XMLDataReader reader = new XMLDataReader(newmenufile.toString(), false);
                XMLNode root = reader.getRootNode();

                Vector menu = root.getChildNodes();
                boolean menupresent = false;
                for (int j = 0; j < menu.size(); j++) {
                    XMLNode menunode = (XMLNode) menu.elementAt(j);
                    // Only nodes of type 1, the type this code gives every node it creates, are
                    // compared by name.
                    if (menunode.getNodeType() == 1) {
                        String menuname = menunode.getAttribute("name").toString();
                        String MenuName = framehash.get("menuname").toString();
                        // Each matching menu gets its own item, so duplicate menu names give
                        // duplicate items.
                        if (MenuName.equals(menuname)) {
                            XMLNode menuitem = new XMLNode();
                            menuitem.setNodeType(1);
                            menuitem.setNodeName("MENU-ITEM");
                            h.put("name", framehash.get("menuitem").toString());
                            h.put("action_type", type);
                            h.put("action_value", name);
                            menuitem.setAttributeList(h);
                            menunode.addChildNode(menuitem);
                            // The OPERATION child and its privilege attribute go only into the
                            // shared defaults file, never into a named user's copy.
                            if (greatuser.equals("<Any NewUser>")) {
                                addOperation(menuitem, framehash);
                            }
                            addKeys(menuitem, framehash);
                            menupresent = true;
                        }
                    }
                }
                // No menu matched, so a new MENU holding the item is added after all existing
                // children.
                if (!(menupresent)) {
                    XMLNode menunode = new XMLNode();
                    menunode.setNodeType(1);
                    menunode.setNodeName("MENU");
                    menunode.setAttribute("name", framehash.get("menuname").toString());
                    XMLNode menuitem = new XMLNode();
                    menuitem.setNodeType(1);
                    menuitem.setNodeName("MENU-ITEM");
                    h.put("name", framehash.get("menuitem").toString());
                    h.put("action_type", type);
                    h.put("action_value", name);
                    menuitem.setAttributeList(h);
                    menunode.addChildNode(menuitem);
                    if (greatuser.equals("<Any NewUser>")) {
                        addOperation(menuitem, framehash);
                    }
                    addKeys(menuitem, framehash);
                    root.addChildNode(menunode);
                }
                // Saves the edited tree back over the same file with panelmenubar.dtd as its DTD.
                XMLDataWriter writer = new XMLDataWriter(newmenufile.toString(), root, "panelmenubar.dtd");
            }
        } catch (Exception e) {
            System.out.println(resBundle.getString(" installation failed for frame"));
            result = false;
        }
    }

    /**
     * Follows the same per-user flow as editFrameMenu, but the file name comes from the
     * menufilename entry. The defaults copy is made only when the default file exists. When
     * NarUtils.isEveryThingOk rejects the user's file, a fresh PANELMENUBAR document is built and
     * written to that path instead of being edited.
     */
    public void editPanelMenu(Hashtable panelhash) {
        try {
            String greatuser = null;
            File menufile = null;
            File menudtd = null;
            for (int i = 0; i < user.size(); i++) {
                greatuser = user.elementAt(i).toString();
                String filename = panelhash.get("menufilename").toString();
                menufile = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + filename);
                menudtd = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + "panelmenubar.dtd");
                File newmenufile = null;
                File newmenu_dtd = null;

                if (greatuser.equals("<Any NewUser>")) {
                    newmenufile = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + filename);
                    newmenu_dtd = new File(System.getProperty("user.dir") + File.separator + "html" + File.separator + "defaultsToAllUsers" + File.separator + "panelmenubar.dtd");
                } else {
                    newmenufile = new File(System.getProperty("user.dir") + File.separator + "users" + File.separator + greatuser + File.separator + filename);
                    newmenu_dtd = new File(System.getProperty("user.dir") + File.separator + "users" + File.separator + greatuser + File.separator + "panelmenubar.dtd");
                }

                if (!(newmenu_dtd.exists())) NarUtils.copyFile(menudtd, newmenu_dtd);
                // When no default file exists nothing is copied, and the check below then decides
                // that a new file must be built.
                if (!(newmenufile.exists()) && menufile.exists()) NarUtils.copyFile(menufile, newmenufile);

                if (NarUtils.isEveryThingOk(newmenufile)) {
                    Hashtable h = new Hashtable();
                    XMLDataReader reader = new XMLDataReader(newmenufile.toString(), false);
                    XMLNode root = reader.getRootNode();
                    Vector menu = root.getChildNodes();
                    boolean menupresent = false;
                    for (int j = 0; j < menu.size(); j++) {
                        XMLNode menunode = (XMLNode) menu.elementAt(j);
                        if (menunode.getNodeType() == 1) {
                            String PanelMenuName = menunode.getAttribute("name").toString();
                            String MenuName = panelhash.get("menuname").toString();
                            if (MenuName.equals(PanelMenuName)) {
                                XMLNode menuitem = new XMLNode();
                                menuitem.setNodeType(1);
                                menuitem.setNodeName("MENU-ITEM");
                                h.put("name", panelhash.get("menuitem").toString());
                                h.put("action_type", type);
                                h.put("action_value", name);
                                menuitem.setAttributeList(h);
                                menunode.addChildNode(menuitem);
                                if (greatuser.equals("<Any NewUser>")) {
                                    addOperation(menuitem, panelhash);
                                }
                                menupresent = true;
                                addKeys(menuitem, panelhash);
                            }
                        }
                    }
                    if (!(menupresent)) {
                        XMLNode menunode = new XMLNode();
                        menunode.setNodeType(1);
                        menunode.setNodeName("MENU");
                        menunode.setAttribute("name", panelhash.get("menuname").toString());
                        XMLNode menuitem = new XMLNode();
                        menuitem.setNodeType(1);
                        menuitem.setNodeName("MENU-ITEM");
                        h.put("name", panelhash.get("menuitem").toString());
                        h.put("action_type", type);
                        h.put("action_value", name);
                        menuitem.setAttributeList(h);
                        menunode.addChildNode(menuitem);
                        if (greatuser.equals("<Any NewUser>")) {
                            addOperation(menuitem, panelhash);
                        }
                        addKeys(menuitem, panelhash);
                        root.addChildNode(menunode);
                    }
                    XMLDataWriter writer = new XMLDataWriter(newmenufile.toString(), root, "panelmenubar.dtd");
                } else {
                    // The new file is not attached to any panel, so the message asks for that to
                    // be done by hand.
                    System.out.println("Creating File  :" + newmenufile.toString() + "\nPlease associate this menu file with any of the panel");
                    String filenameres = newmenufile.getName();
                    Hashtable h = new Hashtable();
                    // The root is named after the file name minus its last extension, so
                    // "mypanel.xml" gives "mypanel". A name with no dot makes substring throw, and
                    // the catch reports failure.
                    filenameres = filenameres.substring(0, filenameres.lastIndexOf("."));
                    XMLNode root = new XMLNode();
                    root.setNodeType(1);
                    root.setNodeName("PANELMENUBAR");
                    root.setAttribute("name", filenameres);
                    XMLNode menunode = new XMLNode();
                    menunode.setNodeType(1);
                    menunode.setNodeName("MENU");
                    menunode.setAttribute("name", panelhash.get("menuname").toString());
                    XMLNode menuitem = new XMLNode();
                    menuitem.setNodeType(1);
                    menuitem.setNodeName("MENU-ITEM");
                    h.put("name", panelhash.get("menuitem").toString());
                    h.put("action_type", type);
                    h.put("action_value", name);
                    menuitem.setAttributeList(h);
                    menunode.addChildNode(menuitem);
                    if (greatuser.equals("<Any NewUser>")) {
                        addOperation(menuitem, panelhash);
                    }
                    addKeys(menuitem, panelhash);
                    root.addChildNode(menunode);
                    XMLDataWriter writer = new XMLDataWriter(newmenufile.toString(), root, "panelmenubar.dtd");
                }
            }
        } catch (Exception e) {
            System.out.println(resBundle.getString(" installation failed for panel specific menu"));
            result = false;
        }
    }

    /**
     * Does nothing unless the table has an operation entry. The operation becomes a child
     * OPERATION element, and privilege is applied only together with it, as an
     * ACTION-ON-NO-PRIVILEGE attribute on the item itself.
     */
    public void addOperation(XMLNode node, Hashtable h) {
        if (h.containsKey("operation")) {
            XMLNode operation = new XMLNode();
            operation.setNodeType(1);
            operation.setNodeName("OPERATION");
            operation.setAttribute("name", h.get("operation").toString());
            if (h.containsKey("privilege")) {
                node.setAttribute("ACTION-ON-NO-PRIVILEGE", h.get("privilege").toString());
            }
            node.addChildNode(operation);
        }
    }

    /**
     * accelerator_modifier is written only when acceleratorkey is also given; shortcut_key does
     * not depend on either.
     */
    public void addKeys(XMLNode node, Hashtable h) {
        if (h.containsKey("acceleratorkey")) {
            node.setAttribute("accelerator_key", h.get("acceleratorkey").toString());
            if (h.containsKey("acceleratormodifier")) {
                node.setAttribute("accelerator_modifier", h.get("acceleratormodifier").toString());
            }
        }
        if (h.containsKey("shortcutkey")) {
            node.setAttribute("shortcut_key", h.get("shortcutkey").toString());
        }
    }

    /**
     * Strips every element named operation, in any letter case, from the whole tree of a menu
     * file, then rewrites the file without naming a DTD.
     */
    public void removeOperationTag(File filetoedit) {
        XMLDataReader reader = new XMLDataReader(filetoedit.toString(), false);
        XMLNode root = reader.getRootNode();
        Vector menu = root.getChildNodes();
        for (int j = 0; j < menu.size(); j++) {
            XMLNode menunode = (XMLNode) menu.elementAt(j);
            removeOperation(root, menunode);
        }
        XMLDataWriter writer = new XMLDataWriter(filetoedit.toString(), root);
    }

    /**
     * Works depth-first. A node named operation is removed from the parent passed in, and its own
     * children are still visited afterwards with it as their parent.
     */
    public void removeOperation(XMLNode root, XMLNode menu) {
        if (menu.getNodeName().equalsIgnoreCase("operation")) {
            root.deleteChildNode(menu);
        }
        Vector list = menu.getChildNodes();
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                XMLNode child = (XMLNode) list.elementAt(i);
                removeOperation(menu, child);
            }
        }
    }

    /**
     * Turns the comma-separated PARAMETERS into a "&"-joined string with placeholders in ${...}
     * form, using the first rule that applies. A token with "${" is kept; one with "{" gets "$"
     * before its first "{"; one with "$" gets "{" after its first "$". getClose then adds a
     * missing "}". Example: "host=$HOST,port={P}" gives "host=${HOST}&port=${P}". Empty input
     * yields "", and StringTokenizer drops empty tokens between commas.
     */
    public String setParams(String params) {
        StringTokenizer stk = new StringTokenizer(params, ",");
        StringBuffer buf = new StringBuffer();
        String paramString;
        while (stk.hasMoreTokens()) {
            String param = stk.nextToken();
            // Must be updated before getClose runs for this token.
            moreTokens = stk.hasMoreTokens();
            if (param.indexOf("${") != -1) {
                buf.append(param);
                buf.append(getClose(param));
            } else if (param.indexOf("{") != -1) {
                paramString = param.substring(0, param.indexOf("{")) + "$" + param.substring(param.indexOf("{"));
                buf.append(paramString);
                buf.append(getClose(param));
            } else if (param.indexOf("$") != -1) {
                paramString = param.substring(0, param.indexOf("$") + 1) + "{" + param.substring(param.indexOf("$") + 1);
                buf.append(paramString);
                buf.append(getClose(param));
            } else {
                buf.append(param);
                // Plain tokens add their own separator because getClose is not called for them.
                if (moreTokens) buf.append("&");
            }
        }
        return buf.toString();
    }

    /**
     * Looks at the unconverted token. One already holding "}" gets only the separator: "&" when
     * moreTokens says another token follows, otherwise nothing. Any other token gets "}" in front
     * of that separator.
     */
    public String getClose(String name) {
        if (name.indexOf("}") != -1) {
            if (moreTokens) {
                return "&";
            } else {
                return "";
            }
        } else {
            if (moreTokens) {
                return "}&";
            } else {
                return "}";
            }
        }
    }
}
