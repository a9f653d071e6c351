package com.adventnet.nms.eventdb;

import com.adventnet.nms.fault.FaultUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLNode;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Reads and writes the trap configuration: conf/trap.filters (a TRAP_FILTER element per
 * TrapFilterHolder, its properties as attributes), conf/trap.parsers (a TRAP_PARSER element per
 * parser; the key prefixes "%", "@" and "$" are written "_", "-" and ":", new lines of textDefn
 * "_") and conf/trapport.conf (the trap ports, comma separated).
 */
public class TrapConfReader
{
    /**
     * This counter belongs to this reader, so a new reader starts again at TrapFilter1.
     */
    private int defaultNames = 0;

    public Vector getTheTrapFilters(String file)
    {
        // A missing file gives an empty list, not an error.
        if (!new java.io.File(file).exists()) return new Vector();
        return getFiltersFromNode(new com.adventnet.nms.util.XMLDataReader(file).getRootNode());
    }

    public Vector getFiltersFromNode(XMLNode root)
    {
        Vector filters = new Vector();
        if (root == null) return filters;
        Vector nodes = ConfXML.elements(root);
        for (int i = 0; i < nodes.size(); i++)
        {
            TrapFilterHolder holder = new TrapFilterHolder();
            holder.setProperties(ConfXML.attributes((XMLNode) nodes.elementAt(i)));
            filters.addElement(holder);
        }
        return filters;
    }

    public XMLNode addToXMLTree(Vector filters)
    {
        XMLNode root = ConfXML.element("TRAP_FILTERS", null);
        for (int i = 0; i < filters.size(); i++)
        {
            root.addChildNode(ConfXML.element("TRAP_FILTER", ((TrapFilterHolder) filters.elementAt(i)).getProperties()));
        }
        return root;
    }

    public void saveFiltersToFile(String file, Vector filters)
    {
        // A null list writes an empty TRAP_FILTERS element.
        ConfXML.write(file, addToXMLTree(filters == null ? new Vector() : filters));
    }

    /** Reads conf/trap.filters again into the trap input of the event module. */
    public void reloadTrapFilters()
    {
        // A missing conf/trap.filters sets an empty filter list.
        EventMgr.emgr.getTrapInput().setTrapFilters(getTheTrapFilters(PureUtils.rootDir + "conf/trap.filters"));
    }

    public synchronized String getDefaultTrapFilterName()
    {
        // The method is synchronized so concurrent callers get distinct names. The first call
        // returns "TrapFilter1".
        return "TrapFilter" + (++defaultNames);
    }

    /** Writes the parsers to the file on behalf of the user. */
    public void saveParsers(String file, String user, Vector parsers) throws IOException
    {
        XMLNode root = ConfXML.element("TRAP_PARSERS", null);
        for (int i = 0; i < parsers.size(); i++)
        {
            Properties p = ((TrapParser) parsers.elementAt(i)).getProperties();
            Properties attrs = new Properties();
            for (Enumeration e = p.keys(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                String value = p.getProperty(key);
                // New lines are replaced so the text fits in one attribute value.
                if (key.equals("textDefn")) value = FaultUtil.replaceNewlineByUnderscore(value);
                char c = key.charAt(0);
                // Only the first character is mapped. For example, "%1" is written as "_1", "@2"
                // as "-2" and "$host" as ":host".
                if (c == '%' || c == '@' || c == '$') key = (c == '%' ? "_" : c == '@' ? "-" : ":") + key.substring(1);
                attrs.put(key, value);
            }
            root.addChildNode(ConfXML.element("TRAP_PARSER", attrs));
        }
        ConfXML.write(file, root);
        // This is logged only after the write returns.
        NmsLogMgr.EVENTUSER.log("Trap parsers saved to " + file + " by " + user, 3);
    }

    public void saveTrapPortToFile(String file, String ports)
    {
        try
        {
            // The file is overwritten with the ports and a trailing new line. Null ports leave
            // just the new line.
            FileWriter out = new FileWriter(file);
            out.write(ports == null ? "" : ports);
            out.write("\n");
            out.close();
        }
        catch (IOException e)
        {
            // The failure is logged, not thrown, so callers cannot tell it happened.
            NmsLogMgr.EVENTERR.fail("Cannot save the trap ports to " + file, e);
        }
    }
}
