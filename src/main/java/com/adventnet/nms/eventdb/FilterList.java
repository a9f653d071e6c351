package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.XMLNode;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * The event filters (conf/event.filters): a FILTER element per filter, its attributes the
 * criteria (EventFilter properties), its ACTION children the actions (className and settings) and
 * its NOTIFIER children the names of the common notifiers it runs when commonAction is set.
 */
public class FilterList implements Serializable
{
    /** When set, the filters run the common notifiers (NotifierList) named in them. */
    public static boolean commonAction = false;

    public Vector filters = new Vector();

    /** The applet whose code base the files are read from; null in the server. */
    private transient java.applet.Applet applet = null;

    public FilterList()
    {
    }

    public FilterList(java.applet.Applet applet)
    {
        this.applet = applet;
    }

    public void loadFilters(String file)
    {
        // Read relative to the applet's code base when there is one. The new Vector replaces the
        // old list, so filters from an earlier load are dropped.
        Vector nodes = ConfXML.elements(file, applet);
        filters = new Vector();
        for (int i = 0; i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            EventFilter filter = new EventFilter();
            filter.setProperties(ConfXML.attributes(node));
            Vector children = ConfXML.elements(node);
            for (int j = 0; j < children.size(); j++)
            {
                XMLNode child = (XMLNode) children.elementAt(j);
                try
                {
                    // A NOTIFIER child adds only a name, which is looked up among the common
                    // notifiers. Every other child is taken as an action.
                    if ("NOTIFIER".equals(child.getNodeName())) filter.actionNames.addElement(child.getAttribute("name"));
                    else filter.actions.addElement(ConfXML.action(child));
                }
                catch (Exception e)
                {
                    // A child that fails to load is logged and skipped, and the filter is still
                    // added with its other actions.
                    NmsLogMgr.EVENTERR.fail("Cannot load an action of the event filter " + filter.name, e);
                }
            }
            filters.addElement(filter);
        }
    }

    /** The XML tree of the filters, as saved to a file. */
    public XMLNode saveFilters(String file)
    {
        XMLNode root = ConfXML.element("FILTERS", null);
        for (int i = 0; i < filters.size(); i++)
        {
            EventFilter filter = (EventFilter) filters.elementAt(i);
            XMLNode node = ConfXML.element("FILTER", filter.getProperties());
            // Actions are written in list order before the NOTIFIER names, and loading adds
            // children in document order, so both lists come back as they were.
            for (int j = 0; j < filter.actions.size(); j++)
            {
                node.addChildNode(ConfXML.actionElement("ACTION", (FilterAction) filter.actions.elementAt(j)));
            }
            for (int j = 0; j < filter.actionNames.size(); j++)
            {
                XMLNode n = ConfXML.element("NOTIFIER", null);
                n.setAttribute("name", filter.actionNames.elementAt(j));
                node.addChildNode(n);
            }
            root.addChildNode(node);
        }
        return root;
    }

    /** Writes the filters to the file on behalf of the user. */
    public void saveFilters(String file, String user) throws IOException
    {
        ConfXML.write(file, saveFilters(file));
        // Logged only after the write succeeds; an IOException skips the log entry.
        NmsLogMgr.EVENTUSER.log("Event filters saved to " + file + " by " + user, 3);
    }

    public byte[] encodeObj()
    {
        return ConfXML.encode(filters);
    }

    public void decodeObj(byte[] bytes) throws IOException
    {
        // Replaces the whole list; bytes that do not decode to a Vector fail with a
        // ClassCastException.
        filters = (Vector) ConfXML.decode(bytes);
    }
}
