package com.adventnet.nms.map.common;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Reads conf/mapIcon.data: one DATA element per object type (TYPE) with the map settings of its
 * symbols (iconName, menuName ...).
 */
public class MapIconDataReader
{
    private Hashtable objTypes = new Hashtable();

    public MapIconDataReader(URL source) throws Exception
    {
        Vector nodes = new XMLDataReader(source.openStream()).getRootChildNodes();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            // Only element nodes (type 1) named DATA are read, and every other root child is
            // skipped.
            if (node.getNodeType() != 1 || !"DATA".equals(node.getNodeName())) continue;
            Properties p = new Properties();
            Hashtable attrs = node.getAttributeList();
            for (Enumeration e = attrs.keys(); e.hasMoreElements();)
            {
                Object k = e.nextElement();
                // Every value is kept as a string, so a null attribute value becomes the text
                // "null".
                p.put(k, String.valueOf(attrs.get(k)));
            }
            // A DATA with no TYPE goes under "", and a later DATA with the same TYPE replaces the
            // earlier one.
            objTypes.put(p.getProperty("TYPE", ""), p);
        }
    }

    /** The settings of each object type: TYPE to the Properties of its DATA element. */
    public Hashtable getObjTypes()
    {
        return objTypes;
    }
}
