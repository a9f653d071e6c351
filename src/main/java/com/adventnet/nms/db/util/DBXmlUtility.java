package com.adventnet.nms.db.util;

import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Keeps the trees of panels of the users (Tree.xml) in the table PANELTREE (USERNAME, NODEID,
 * PROPNAME, PROPVAL): one row an attribute of a node. The node type is kept as NODETYPE, the
 * parent node as PARENT ("null" for the root) and the order of the children of a node by
 * PREVIOUS-NODE, the node before (START for the first child). Listeners registered for a user
 * hear of the panels added (11), inserted (12), removed (13), modified (14) and moved (15).
 */
public class DBXmlUtility
{
    /**
     * Passed to the listeners as the type of the change: ADD for a node appended as the last
     * child, INSERT for one placed at an index.
     */
    static final int ADD = 11, INSERT = 12, REMOVE = 13, MODIFY = 14, MOVE = 15;
    private static final String PARENT = "PARENT", PREV = "PREVIOUS-NODE", START = "START";

    private static DBXmlUtility utility = null;
    private Connection con;
    /**
     * User name to the Vector of that user's listeners; tables maps a table name to its
     * CustomViewUtility.
     */
    private Hashtable listeners = new Hashtable();
    private Hashtable tables = new Hashtable();

    private DBXmlUtility(Connection con)
    {
        this.con = con;
    }

    /** The utility; a connection given replaces the one it uses. */
    public static synchronized DBXmlUtility getInstance(Connection con)
    {
        // The first call fixes the instance, even with a null connection. Later non-null
        // connections replace it for every caller, and null keeps the current one.
        if (utility == null) utility = new DBXmlUtility(con);
        else if (con != null) utility.con = con;
        return utility;
    }

    /**
     * A connection passed by the caller wins, then the held one, then the server's relational API.
     */
    private Connection con(Connection given)
    {
        if (given != null) return given;
        return con != null ? con : NmsUtil.relapi.getConnection();
    }

    // ---- listeners

    public void registerForUpdates(String userName, DBXMLNodeListener listener)
    {
        Vector v = (Vector) listeners.get(userName);
        if (v == null) listeners.put(userName, v = new Vector());
        // A listener registered twice is kept once, so it hears each change once.
        if (!v.contains(listener)) v.addElement(listener);
    }

    public void deRegisterForUpdates(String userName, DBXMLNodeListener listener)
    {
        Vector v = (Vector) listeners.get(userName);
        if (v != null) v.removeElement(listener);
    }

    public void notifyTheListeners(String userName, int type, String nodeId, String parentId)
    {
        Vector v = (Vector) listeners.get(userName);
        if (v == null) return;
        // The copy lets a listener register or deregister during its update without changing who
        // hears this change.
        Object[] all = v.toArray();
        for (int i = 0; i < all.length; i++)
        {
            // A listener that throws is reported and skipped; the rest still hear the change.
            try
            {
                ((DBXMLNodeListener) all[i]).update(userName, type, nodeId, parentId);
            }
            catch (Exception e)
            {
                System.err.println("DBXmlUtility: a listener failed on the update of " + nodeId + " : " + e);
            }
        }
    }

    /** The custom view utility of the panels of the table (e.g. "Alerts") names their module. */
    public void registerObjectForTable(String tableName, CustomViewUtility cvu)
    {
        tables.put(tableName, cvu);
    }

    // ---- storage

    /** The nodes of the user by id, each with its attributes and NODEID. */
    private Hashtable load(String userName, Connection given) throws NmsStorageException
    {
        Hashtable nodes = new Hashtable();
        try
        {
            PreparedStatement ps = con(given).prepareStatement("select NODEID, PROPNAME, PROPVAL from PANELTREE where USERNAME = ?");
            ps.setString(1, userName);
            ResultSet rs = ps.executeQuery();
            while (rs.next())
            {
                String id = rs.getString(1);
                // Rows come one attribute at a time, so a node's Properties is created with its
                // first row. Every loaded node carries NODEID, and a user with no rows gives an
                // empty Hashtable.
                Properties p = (Properties) nodes.get(id);
                if (p == null)
                {
                    nodes.put(id, p = new Properties());
                    p.setProperty("NODEID", id);
                }
                // A null PROPVAL leaves the attribute absent rather than stored as text.
                if (rs.getString(3) != null) p.setProperty(rs.getString(2), rs.getString(3));
            }
            rs.close();
            ps.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot read the tree of " + userName + " : " + e.getMessage(), e);
        }
        return nodes;
    }

    /** Sets the attributes of the node (NODE-TYPE kept as NODETYPE; ID and NODEID not kept). */
    private void store(String userName, String nodeId, Properties props, Connection given) throws NmsStorageException
    {
        try
        {
            Connection c = con(given);
            PreparedStatement del = c.prepareStatement("delete from PANELTREE where USERNAME = ? AND NODEID = ? AND PROPNAME = ?");
            PreparedStatement ins = c.prepareStatement("insert into PANELTREE values (?, ?, ?, ?)");
            // Only the attributes in props are replaced, each by a delete followed by an insert.
            // The node's other rows stay as they are.
            for (Enumeration e = props.keys(); e.hasMoreElements();)
            {
                String name = (String) e.nextElement();
                // NODEID is the key column, ID is added by getAllAttributes and the order of
                // siblings comes from PREVIOUS-NODE, so none of these is stored as an attribute.
                if (name.equals("ID") || name.equals("NODEID") || name.equals("NODE-INDEX")) continue;
                String value = String.valueOf(props.get(name));
                if (name.equals("NODE-TYPE")) name = "NODETYPE";
                del.setString(1, userName);
                del.setString(2, nodeId);
                del.setString(3, name);
                del.executeUpdate();
                ins.setString(1, userName);
                ins.setString(2, nodeId);
                ins.setString(3, name);
                ins.setString(4, value);
                ins.executeUpdate();
            }
            del.close();
            ins.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot store the node " + nodeId + " of " + userName + " : " + e.getMessage(), e);
        }
    }

    private void delete(String sql, String userName, String nodeId, Connection given) throws NmsStorageException
    {
        try
        {
            PreparedStatement ps = con(given).prepareStatement(sql);
            ps.setString(1, userName);
            // With a null nodeId only the user is bound, so sql must then take one parameter.
            if (nodeId != null) ps.setString(2, nodeId);
            ps.executeUpdate();
            ps.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot remove from the tree of " + userName + " : " + e.getMessage(), e);
        }
    }

    private void setPrevious(String userName, String nodeId, String previous) throws NmsStorageException
    {
        Properties p = new Properties();
        p.setProperty(PREV, previous);
        store(userName, nodeId, p, null);
    }

    /** The children of the parent in their order. */
    private Vector children(Hashtable nodes, String parentId)
    {
        // Maps each PREVIOUS-NODE to its node and walks from START. For example, A after START, B
        // after A and C after B give [A, B, C]. Children without PREVIOUS-NODE, or whose
        // predecessor is not in the chain, are left out. Of two children with the same predecessor
        // only one is kept.
        Properties prevToId = new Properties();
        for (Enumeration e = nodes.elements(); e.hasMoreElements();)
        {
            Properties p = (Properties) e.nextElement();
            if (parentId.equals(p.getProperty(PARENT)) && p.getProperty(PREV) != null) prevToId.put(p.getProperty(PREV), p.getProperty("NODEID"));
        }
        return arrangeChild(prevToId, START, new Vector());
    }

    /** Adds to order the chain of nodes that starts after start (prevToId maps a node to the next). */
    public Vector arrangeChild(Properties prevToId, String start, Vector order)
    {
        String id = (String) prevToId.get(start);
        // The walk ends at a missing link or at an id already in order, so a cycle of
        // PREVIOUS-NODE values cannot loop forever.
        while (id != null && !order.contains(id))
        {
            order.addElement(id);
            id = (String) prevToId.get(id);
        }
        return order;
    }

    // ---- queries

    public synchronized boolean isDataExist(String userName) throws NmsStorageException
    {
        return !load(userName, null).isEmpty();
    }

    /** True when the user has a node whose parent is parentId ("null" for the root). */
    public synchronized boolean isRootNodeExist(String userName, String parentId) throws NmsStorageException
    {
        return getRootNodeID(userName, parentId) != null;
    }

    /** The first node of the user whose parent is parentId (the root when null). */
    public synchronized String getRootNodeID(String userName, String parentId) throws NmsStorageException
    {
        Hashtable nodes = load(userName, null);
        String parent = parentId == null ? "null" : parentId;
        Vector v = children(nodes, parent);
        if (!v.isEmpty()) return (String) v.elementAt(0);
        // When no chain starts at START, any node with that parent is returned, in Hashtable
        // order.
        for (Enumeration e = nodes.elements(); e.hasMoreElements();)
        {
            Properties p = (Properties) e.nextElement();
            if (parent.equals(p.getProperty(PARENT))) return p.getProperty("NODEID");
        }
        return null;
    }

    /** The nodes of the user by id. */
    public synchronized Hashtable getPanelTreeData(String userName) throws NmsStorageException
    {
        return load(userName, null);
    }

    /** The ids of the nodes of the user, parents before their children in the order of the tree. */
    public synchronized Vector getOrderedData(String userName) throws NmsStorageException
    {
        Hashtable nodes = load(userName, null);
        Vector order = new Vector();
        // Nodes not reached from the root, for example through a broken chain, are appended
        // afterwards, so each node appears exactly once.
        addSubtree(nodes, "null", order);
        for (Enumeration e = nodes.keys(); e.hasMoreElements();)
        {
            Object id = e.nextElement();
            if (!order.contains(id)) order.addElement(id);
        }
        return order;
    }

    private void addSubtree(Hashtable nodes, String parentId, Vector order)
    {
        Vector v = children(nodes, parentId);
        for (int i = 0; i < v.size(); i++)
        {
            // Skipping ids already placed stops a PARENT cycle from recursing without end.
            if (order.contains(v.elementAt(i))) continue;
            order.addElement(v.elementAt(i));
            addSubtree(nodes, (String) v.elementAt(i), order);
        }
    }

    /** The last child of the parent, or null when it has none. */
    public synchronized String getLastChild(String userName, String parentId) throws NmsStorageException
    {
        // parentId is matched as stored, so the root's children are found with "null".
        Vector v = children(load(userName, null), parentId);
        return v.isEmpty() ? null : (String) v.lastElement();
    }

    /** The attributes of the node with ID; empty when the user has no such node. */
    public synchronized Properties getAllAttributes(String userName, String nodeId) throws NmsStorageException
    {
        Properties p = getNodeAttributes(nodeId, userName, null);
        if (p == null) return new Properties();
        // ID goes only on this freshly loaded copy, and store skips it if the Properties is
        // written back.
        p.setProperty("ID", nodeId);
        return p;
    }

    /** The attributes of the node, or null when the user has no such node. */
    public synchronized Properties getNodeAttributes(String nodeId, String userName, Connection given) throws NmsStorageException
    {
        return (Properties) load(userName, given).get(nodeId);
    }

    /** The place of the node among the children of the parent, -1 when it is none of them. */
    public synchronized int getNodeIndex(String userName, String nodeId, String parentId) throws NmsStorageException
    {
        return children(load(userName, null), parentId == null ? "null" : parentId).indexOf(nodeId);
    }

    // ---- changes

    /**
     * Sets the attributes of the node; a new node without PREVIOUS-NODE becomes the last child
     * of its PARENT.
     */
    public synchronized boolean updateNode(String nodeId, String userName, Properties props) throws NmsStorageException
    {
        Hashtable nodes = load(userName, null);
        // Only a new node that names a parent but no predecessor is placed, after the current last
        // child (START if there is none). The clone keeps the caller's props unchanged. No other
        // node's PREVIOUS-NODE is touched.
        if (!nodes.containsKey(nodeId) && props.getProperty(PREV) == null && props.getProperty(PARENT) != null)
        {
            props = (Properties) props.clone();
            Vector v = children(nodes, props.getProperty(PARENT));
            props.setProperty(PREV, v.isEmpty() ? START : (String) v.lastElement());
        }
        store(userName, nodeId, props, null);
        return true;
    }

    /** Adds the node as the last child of the parent; false when the user has the node already. */
    public synchronized boolean addNode(String nodeId, String type, String userName, String parentId, String tableName,
            Properties props, Connection given) throws NmsStorageException
    {
        Hashtable nodes = load(userName, given);
        return insert(nodes, nodeId, type, userName, parentId, children(nodes, parentId).size(), tableName, props, given, ADD);
    }

    /** Inserts the node at the index among the children of the parent. */
    public synchronized boolean insertNode(String nodeId, String type, String userName, String parentId, int index,
            String tableName, Properties props, Connection given) throws NmsStorageException
    {
        return insert(load(userName, given), nodeId, type, userName, parentId, index, tableName, props, given, INSERT);
    }

    private boolean insert(Hashtable nodes, String nodeId, String type, String userName, String parentId, int index,
            String tableName, Properties props, Connection given, int event) throws NmsStorageException
    {
        // A node id the user already has, or a null parent, adds nothing and tells no listener.
        if (nodes.containsKey(nodeId) || parentId == null) return false;
        Vector v = children(nodes, parentId);
        // Out-of-range indexes are clamped: -3 gives 0, and 10 with two children gives 2 (append).
        index = Math.max(0, Math.min(index, v.size()));
        Properties p = props == null ? new Properties() : (Properties) props.clone();
        CustomViewUtility cvu = tableName == null ? null : (CustomViewUtility) tables.get(tableName);
        if (cvu != null && p.getProperty("MODULE-NAME") == null) p.setProperty("MODULE-NAME", cvu.getModuleName());
        // NODETYPE, PARENT and PREVIOUS-NODE always override what the caller passed.
        p.setProperty("NODETYPE", type);
        p.setProperty(PARENT, parentId);
        p.setProperty(PREV, index == 0 ? START : (String) v.elementAt(index - 1));
        store(userName, nodeId, p, given);
        // The child that held the index now follows the new node. Inserting N at index 1 of [A, B,
        // C] gives A, N, B, C, with N after A and B after N.
        if (index < v.size())
        {
            Properties next = new Properties();
            next.setProperty(PREV, nodeId);
            store(userName, (String) v.elementAt(index), next, given);
        }
        notifyTheListeners(userName, event, nodeId, parentId);
        return true;
    }

    /** Sets the attributes of the node, its place in the tree kept; false when there is no node. */
    public synchronized boolean modifyNode(String nodeId, String userName, String tableName, Properties props, Connection given)
            throws NmsStorageException
    {
        Properties old = (Properties) load(userName, given).get(nodeId);
        if (old == null) return false;
        // PARENT and PREVIOUS-NODE are dropped so a modify never changes the node's place; props
        // must not be null.
        Properties p = (Properties) props.clone();
        p.remove(PARENT);
        p.remove(PREV);
        store(userName, nodeId, p, given);
        notifyTheListeners(userName, MODIFY, nodeId, old.getProperty(PARENT));
        return true;
    }

    /** Takes the node out of the order of its siblings. */
    private void unlink(Hashtable nodes, String userName, Properties node) throws NmsStorageException
    {
        // The node's follower is pointed at its predecessor: removing B from [A, B, C] sets C
        // after A. A last child, or one outside the chain, needs no change.
        Vector v = children(nodes, node.getProperty(PARENT, ""));
        int i = v.indexOf(node.getProperty("NODEID"));
        if (i >= 0 && i + 1 < v.size()) setPrevious(userName, (String) v.elementAt(i + 1), i == 0 ? START : (String) v.elementAt(i - 1));
    }

    /** Removes the node with the nodes below it, telling the listeners when notify. */
    public synchronized boolean removeNode(String nodeId, String userName, String tableName, boolean notify) throws NmsStorageException
    {
        Hashtable nodes = load(userName, null);
        Properties node = (Properties) nodes.get(nodeId);
        if (node == null) return false;
        // Unlinked first so the siblings stay chained once the rows are gone.
        unlink(nodes, userName, node);
        Vector gone = new Vector();
        gone.addElement(nodeId);
        // The node and the descendants reached through the chains are deleted; listeners hear only
        // of the top node.
        addSubtree(nodes, nodeId, gone);
        for (int i = 0; i < gone.size(); i++)
        {
            delete("delete from PANELTREE where USERNAME = ? AND NODEID = ?", userName, (String) gone.elementAt(i), null);
        }
        if (notify) notifyTheListeners(userName, REMOVE, nodeId, node.getProperty(PARENT));
        return true;
    }

    /** Moves the node to the index among the children of the parent. */
    public synchronized boolean moveNode(String nodeId, String userName, String parentId, int index) throws NmsStorageException
    {
        Hashtable nodes = load(userName, null);
        Properties node = (Properties) nodes.get(nodeId);
        if (node == null || parentId == null) return false;
        Vector below = new Vector();
        addSubtree(nodes, nodeId, below);
        // A node cannot move under itself or its own subtree, which would cut it off from the
        // root.
        if (parentId.equals(nodeId) || below.contains(parentId)) return false;
        unlink(nodes, userName, node);
        // Reloaded because unlink changed a sibling's PREVIOUS-NODE in the table. The node itself
        // is dropped so a move within the same parent does not count it. For example, moving A of
        // [A, B, C] to index 2 links A after C.
        nodes = load(userName, null);
        nodes.remove(nodeId);
        Vector v = children(nodes, parentId);
        index = Math.max(0, Math.min(index, v.size()));
        Properties p = new Properties();
        p.setProperty(PARENT, parentId);
        p.setProperty(PREV, index == 0 ? START : (String) v.elementAt(index - 1));
        store(userName, nodeId, p, null);
        if (index < v.size()) setPrevious(userName, (String) v.elementAt(index), nodeId);
        notifyTheListeners(userName, MOVE, nodeId, parentId);
        return true;
    }

    /** Removes the whole tree of the user. */
    public synchronized boolean removeUserEntry(String userName) throws NmsStorageException
    {
        delete("delete from PANELTREE where USERNAME = ?", userName, null, null);
        return true;
    }
}
