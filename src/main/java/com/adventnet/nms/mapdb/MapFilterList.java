package com.adventnet.nms.mapdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The map filters of conf/map.filters: FILTER elements name (className) the ExtendedMapFilter
 * classes; SYMBOL elements give, for the managed objects of their type, the properties of their
 * map symbols (a value "MO(name)" takes the object's property name).
 */
public class MapFilterList
{
    /** Symbol properties by managed object type. */
    public static Hashtable propertiesTable = new Hashtable();

    /**
     * The filter instances, in the order of the file; MapManager runs them in this order, each on
     * the output of the one before.
     */
    Vector filters = new Vector();

    public MapFilterList(String file)
    {
        // A missing file leaves no filters, and the symbol properties table is left unchanged.
        if (!new File(file).exists()) return;
        Vector nodes = new XMLDataReader(file).getRootChildNodes();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            // Nodes of any type other than 1 are skipped.
            if (node.getNodeType() != 1) continue;
            Hashtable attrs = node.getAttributeList();
            if ("FILTER".equals(node.getNodeName()))
            {
                try
                {
                    // Each class needs a public no-argument constructor. A class that fails to
                    // load is logged and skipped, and the rest of the file is still read.
                    filters.addElement(Class.forName(String.valueOf(attrs.get("className"))).newInstance());
                }
                catch (Exception e)
                {
                    NmsLogMgr.MAPERR.fail("Cannot load the map filter " + attrs.get("className"), e);
                }
            }
            else if ("SYMBOL".equals(node.getNodeName()))
            {
                Properties p = new Properties();
                for (Enumeration e = attrs.keys(); e.hasMoreElements();)
                {
                    Object k = e.nextElement();
                    // Every attribute except type becomes a symbol property.
                    if (!"type".equals(k)) p.put(k, String.valueOf(attrs.get(k)));
                }
                // A later SYMBOL of the same type replaces the earlier one. The table is static,
                // so every list that is loaded writes into the same table.
                propertiesTable.put(String.valueOf(attrs.get("type")), p);
            }
        }
    }

    static MapFilterList load()
    {
        return new MapFilterList(PureUtils.rootDir + "conf/map.filters");
    }
}
