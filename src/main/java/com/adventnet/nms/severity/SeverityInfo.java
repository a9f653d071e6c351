package com.adventnet.nms.severity;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authentication.AuthTicket;

import java.awt.Color;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * The severities of events, alerts and objects, read from conf/SeverityInfo.conf: one SEVERITY
 * element each with NAME, VALUE, LEVEL (its criticality, 0 for none), COLOR ("r,g,b") and
 * IMAGE; the root element names the clear, info and unknown severities (CLEAR, INFO, UNKNOWN) and
 * the special purpose value that is no severity (SPECIAL). The names options of getNames are
 * ALL, NO_CRITICALITY and CRITICALITY.
 */
public class SeverityInfo implements Serializable
{
    public static final int ALL = 1;
    public static final int NO_CRITICALITY = 2;
    public static final int CRITICALITY = 3;

    private static SeverityInfo instance = null;

    /**
     * Every SEVERITY element, in file order. Lookups by value or name take the first match.
     */
    private Vector nodes = new Vector();
    /**
     * The distinct positive LEVEL values, highest first. Index 0 is the most critical level.
     */
    private Vector levels = new Vector();
    private int clear, info, unknown, special;

    private SeverityInfo(String path)
    {
        XMLDataReader reader = new XMLDataReader(path);
        XMLNode root = reader.getRootNode();
        Vector children = reader.getRootChildNodes();
        for (int i = 0; i < children.size(); i++)
        {
            XMLNode node = (XMLNode) children.elementAt(i);
            // Only SEVERITY elements count. Text and other elements under the root are skipped.
            if (node.getNodeType() != 1 || !"SEVERITY".equals(node.getNodeName())) continue;
            nodes.addElement(node);
            // A missing LEVEL gives 0: no criticality, and not added to levels.
            Integer level = new Integer(attr(node, "LEVEL"));
            if (level.intValue() > 0 && !levels.contains(level))
            {
                int j = 0;
                while (j < levels.size() && ((Integer) levels.elementAt(j)).intValue() > level.intValue()) j++;
                levels.insertElementAt(level, j);
            }
        }
        clear = getValue(String.valueOf(root.getAttribute("CLEAR")));
        info = getValue(String.valueOf(root.getAttribute("INFO")));
        unknown = getValue(String.valueOf(root.getAttribute("UNKNOWN")));
        // SPECIAL must be a number. A missing attribute reads as "null", and parseInt throws.
        special = Integer.parseInt(String.valueOf(root.getAttribute("SPECIAL")).trim());
    }

    private static int attr(XMLNode node, String name)
    {
        Object v = node.getAttribute(name);
        // A missing attribute gives 0. A value that is not a number throws NumberFormatException.
        return v == null ? 0 : Integer.parseInt(v.toString().trim());
    }

    /** The severities of this server (conf/SeverityInfo.conf under the root directory). */
    public static synchronized SeverityInfo getInstance()
    {
        // Read once per JVM, on first use. Later calls share that instance until getInstance(path)
        // replaces it.
        if (instance == null) instance = new SeverityInfo(PureUtils.rootDir + "conf/SeverityInfo.conf");
        return instance;
    }

    /** The severities of the file or URL; it becomes the instance of this JVM. */
    public static synchronized SeverityInfo getInstance(String path)
    {
        // Replaces the instance that every later getInstance() returns, including what Server
        // hands to remote clients.
        instance = new SeverityInfo(path);
        return instance;
    }

    /** The severities of the server whose RMI registry is at host:port. */
    public static SeverityInfo getInstanceFromHost(String host, int port) throws Exception
    {
        return ((SeverityAPI) NmsUtil.lookupObjectInRegistry(host, port, "SeverityAPI")).getInstance();
    }

    /** As getInstanceFromHost(host, port), for a server in secure mode. */
    public static SeverityInfo getInstanceFromHost(String host, int port, String userName, AuthTicket ticket) throws Exception
    {
        if (userName == null || ticket == null || ticket.getKey() == null)
        {
            throw new SecurityException("No authentication ticket for " + userName);
        }
        return getInstanceFromHost(host, port);
    }

    /** Binds the severities of this server as "SeverityAPI" in its RMI registry. */
    public static void bindInRegistry() throws RemoteException
    {
        NmsUtil.bindObjectInRegistry(new Server(), "SeverityAPI", false);
    }

    /**
     * Remote clients get whatever this JVM's getInstance() holds at the time of the call.
     */
    static class Server extends UnicastRemoteObject implements SeverityAPI
    {
        Server() throws RemoteException
        {
        }

        public SeverityInfo getInstance()
        {
            return SeverityInfo.getInstance();
        }
    }

    private XMLNode nodeOf(int value)
    {
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            if (attr(node, "VALUE") == value) return node;
        }
        return null;
    }

    public XMLNode getSeverityNode(String name)
    {
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            // Matched case-insensitively. A null name matches nothing.
            if (String.valueOf(node.getAttribute("NAME")).equalsIgnoreCase(name)) return node;
        }
        return null;
    }

    /** The value of the severity name, or the special purpose value for an unknown name. */
    public int getValue(String name)
    {
        XMLNode node = getSeverityNode(name);
        return node == null ? special : attr(node, "VALUE");
    }

    public String getName(int value)
    {
        XMLNode node = nodeOf(value);
        return node == null ? null : String.valueOf(node.getAttribute("NAME"));
    }

    public Vector getNames()
    {
        return getNames(ALL);
    }

    public Vector getNames(int option)
    {
        Vector names = new Vector();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            boolean critical = attr(node, "LEVEL") > 0;
            // CRITICALITY keeps LEVEL > 0. Any other option except ALL keeps LEVEL 0, so an
            // unrecognized option acts as NO_CRITICALITY.
            if (option == ALL || (option == CRITICALITY) == critical) names.addElement(String.valueOf(node.getAttribute("NAME")));
        }
        return names;
    }

    public int getSeverityCount()
    {
        return nodes.size();
    }

    public int getSeverityCount(int option)
    {
        return getNames(option).size();
    }

    public boolean contains(int value)
    {
        return nodeOf(value) != null;
    }

    private int levelOf(int value)
    {
        XMLNode node = nodeOf(value);
        // An unknown value gives -1, below no criticality (0), so compare ranks unknown values
        // lowest.
        return node == null ? -1 : attr(node, "LEVEL");
    }

    /** Positive when lhs is more critical than rhs, 0 at the same criticality. */
    public int compare(int lhs, int rhs)
    {
        // For example, LEVEL 5 against LEVEL 3 gives 2. Only the sign and zero carry meaning.
        return levelOf(lhs) - levelOf(rhs);
    }

    public boolean isNoCriticality(int value)
    {
        return levelOf(value) == 0;
    }

    /** 1 when more critical severities have higher values, -1 when lower. */
    public int getDirectionOfHighestSeverity()
    {
        int highest = valueOfLevelIndex(0);
        int lowest = valueOfLevelIndex(levels.size() - 1);
        // For example, top-level value 1 and bottom-level value 5 give -1. With one level, or
        // none, the two values are equal and the result is 1.
        return highest >= lowest ? 1 : -1;
    }

    /** The first severity at the index-th criticality level from the top. */
    int valueOfLevelIndex(int index)
    {
        // Out of range gives the special value. SeverityIterator relies on this past the lowest
        // level.
        if (index < 0 || index >= levels.size()) return special;
        int level = ((Integer) levels.elementAt(index)).intValue();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            // If several severities share a level, the first in file order stands for it.
            if (attr(node, "LEVEL") == level) return attr(node, "VALUE");
        }
        return special;
    }

    public SeverityIterator getIterator()
    {
        return new SeverityIterator(this);
    }

    public Color getColor(int value)
    {
        XMLNode node = nodeOf(value);
        // An unknown value or name gets gray instead of an exception.
        return node == null ? Color.gray : colorOf(node);
    }

    public Color getColor(String name)
    {
        XMLNode node = getSeverityNode(name);
        return node == null ? Color.gray : colorOf(node);
    }

    private static Color colorOf(XMLNode node)
    {
        // COLOR needs three comma-separated integers from 0 to 255. Fewer parts, or values out of
        // range, throw.
        String[] rgb = String.valueOf(node.getAttribute("COLOR")).split(",");
        return new Color(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()));
    }

    public int getClear()
    {
        return clear;
    }

    public int getInfo()
    {
        return info;
    }

    public int getUnknown()
    {
        return unknown;
    }

    /** The most critical severity. */
    public int getCritical()
    {
        // The special value when no severity has a positive LEVEL.
        return valueOfLevelIndex(0);
    }

    /** A value that is no severity, used where none applies. */
    public int getSpecialPurposeSeverity()
    {
        return special;
    }

    public boolean isClear(int value)
    {
        return value == clear;
    }

    public boolean isInfo(int value)
    {
        return value == info;
    }

    public boolean isUnknown(int value)
    {
        return value == unknown;
    }
}
