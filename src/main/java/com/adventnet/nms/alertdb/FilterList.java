package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.ConfXML;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.XMLNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * The alert filters (conf/alert.filters): a FILTER element per filter, its attributes the
 * criteria, its ACTION children the actions (className and settings).
 */
public class FilterList implements Serializable
{
    public Vector filters = new Vector();

    public void loadFilters(String file)
    {
        Vector nodes = ConfXML.elements(file);
        filters = new Vector();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            AlertFilter filter = new AlertFilter();
            filter.setProperties(ConfXML.attributes(node));
            Vector children = ConfXML.elements(node);
            for (int j = 0; j < children.size(); j++)
            {
                try
                {
                    filter.actions.addElement(ConfXML.action((XMLNode) children.elementAt(j)));
                }
                catch (Exception e)
                {
                    NmsLogMgr.ALERTERR.fail("Cannot load an action of the alert filter " + filter.name, e);
                }
            }
            filter.init();
            filters.addElement(filter);
        }
    }

    /** Writes the filters to the file. */
    public void saveFilters(String file)
    {
        XMLNode root = ConfXML.element("FILTERS", null);
        for (int i = 0; i < filters.size(); i++)
        {
            AlertFilter filter = (AlertFilter) filters.elementAt(i);
            XMLNode node = ConfXML.element("FILTER", filter.getProperties());
            for (int j = 0; j < filter.actions.size(); j++) node.addChildNode(ConfXML.actionElement("ACTION", (FilterAction) filter.actions.elementAt(j)));
            root.addChildNode(node);
        }
        ConfXML.write(file, root);
    }

    public byte[] encodeObj()
    {
        return ConfXML.encode(filters);
    }

    public void decodeObj(byte[] bytes) throws IOException
    {
        filters = (Vector) ConfXML.decode(bytes);
    }
}
