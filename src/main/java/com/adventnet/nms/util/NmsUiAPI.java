package com.adventnet.nms.util;

import com.adventnet.nms.startclient.NmsPanel;

import java.awt.Frame;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTree;

/**
 * What the client's main window shows, for the panels to reach: the tree (whose nodes are
 * XMLNodes with an ID attribute), the desktop, the panels by module id, the internal and
 * detached frames by name, the selected tree node and the custom view properties of each
 * module's views. The main window registers them with the set/add methods.
 */
public class NmsUiAPI
{
    /**
     * Shared by the whole process; each set or add replaces what was registered before under the
     * same key.
     */
    private static JTree nmsTree = null;
    private static JDesktopPane desktopPane = null;
    private static Hashtable panels = new Hashtable();
    private static Hashtable internalFrames = new Hashtable();
    private static Hashtable detachedFrames = new Hashtable();
    private static Hashtable customViewProperties = new Hashtable();
    private static String currentNodeId = null;
    private static String currentModuleId = null;

    public static void setNmsTree(JTree tree)
    {
        nmsTree = tree;
    }

    public static JTree getNmsTree()
    {
        return nmsTree;
    }

    public static void setDesktopPane(JDesktopPane desktop)
    {
        desktopPane = desktop;
    }

    public static JDesktopPane getDesktopPane()
    {
        return desktopPane;
    }

    /**
     * Hashtable rejects null keys and values, so a null module id or panel throws
     * NullPointerException.
     */
    public static void addNmsPanel(String moduleId, NmsPanel panel)
    {
        panels.put(moduleId, panel);
    }

    public static NmsPanel getNmsPanel(String moduleId)
    {
        // Null is checked first because Hashtable.get throws on a null key.
        return (moduleId == null) ? null : (NmsPanel) panels.get(moduleId);
    }

    /**
     * The panel registered under key (a module id or a panel key such as
     * CLOSETELNETCONNECTIONS); null when there is none.
     */
    public static NmsPanel getNmsPanelInstance(String key)
    {
        return getNmsPanel(key);
    }

    public static void addInternalFrame(String name, JInternalFrame frame)
    {
        internalFrames.put(name, frame);
    }

    public static JInternalFrame getInternalFrame(String name)
    {
        return (name == null) ? null : (JInternalFrame) internalFrames.get(name);
    }

    public static void addDetachedFrame(String name, Frame frame)
    {
        detachedFrames.put(name, frame);
    }

    public static Frame getDetachedFrame(String name)
    {
        return (name == null) ? null : (Frame) detachedFrames.get(name);
    }

    public static void setCurrentNode(String nodeId, String moduleId)
    {
        currentNodeId = nodeId;
        currentModuleId = moduleId;
    }

    public static String getCurrentNodeId()
    {
        return currentNodeId;
    }

    public static String getCurrentModuleId()
    {
        return currentModuleId;
    }

    /**
     * The attributes of the tree node with the given ID; empty when there is no such node.
     */
    public static Properties getTreeNodeProperties(String nodeId)
    {
        Properties props = new Properties();
        XMLNode node = findNode(nodeId);
        if (node != null)
        {
            Hashtable attrs = node.getAttributeList();
            for (Enumeration e = attrs.keys(); e.hasMoreElements();)
            {
                Object key = e.nextElement();
                // String.valueOf keeps every value a String, since Properties.getProperty returns
                // null for values that are not Strings.
                props.put(key, String.valueOf(attrs.get(key)));
            }
        }
        return props;
    }

    static XMLNode findNode(String nodeId)
    {
        // Null when no tree is registered, no id is given, or the root is not an XMLNode.
        if (nmsTree == null || nodeId == null || !(nmsTree.getModel().getRoot() instanceof XMLNode))
            return null;
        return findNode((XMLNode) nmsTree.getModel().getRoot(), nodeId);
    }

    /**
     * Depth-first, parent before children; when IDs repeat, the first node found wins. Every child
     * is cast to XMLNode.
     */
    private static XMLNode findNode(XMLNode node, String nodeId)
    {
        if (nodeId.equals(node.getAttribute("ID")))
            return node;
        Vector children = node.getChildNodes();
        for (int i = 0; i < children.size(); i++)
        {
            XMLNode found = findNode((XMLNode) children.elementAt(i), nodeId);
            if (found != null)
                return found;
        }
        return null;
    }

    public static void setCustomViewProperties(String moduleId, String nodeId, Hashtable props)
    {
        // The key is module id, a tab, then node id; a null id becomes "null" in the key, and null
        // props throws NullPointerException.
        customViewProperties.put(moduleId + "\t" + nodeId, props);
    }

    /**
     * The properties of a module's view (by tree node id); the tree node's own attributes when
     * none were registered.
     */
    public static Hashtable getCustomViewProperties(String moduleId, String nodeId)
    {
        Hashtable props = (Hashtable) customViewProperties.get(moduleId + "\t" + nodeId);
        // The fallback is a fresh Properties (itself a Hashtable), empty but never null when the
        // node is not found.
        return (props != null) ? props : getTreeNodeProperties(nodeId);
    }
}
