package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The discovery filters (conf/discovery.filters), an XML document whose root holds FILTER
 * elements (className: a FoundFilter, applied in their order), TYPE elements (OID, TYPE: the type
 * of the objects whose sysOID starts with the OID) and PROPERTIES elements (CLASSNAME: the short
 * class name of the objects that get the other attributes as properties when found).
 */
public class FoundFilterList
{
    /** OID to the type of the objects of that OID. */
    public Hashtable types = new Hashtable();
    private Vector filters = new Vector();
    private Hashtable presets = new Hashtable();

    public FoundFilterList(String file)
    {
        // A missing file leaves no filters, types or presets. applyFilters then returns the object
        // unchanged.
        if (!new File(file).exists()) return;
        Vector nodes;
        try
        {
            nodes = new XMLDataReader(file).getRootNode().getChildNodes();
        }
        catch (Exception e)
        {
            NmsLogMgr.TOPOERR.fail("Cannot read the discovery filters " + file, e);
            return;
        }
        for (int i = 0; nodes != null && i < nodes.size(); i++)
        {
            XMLNode node = (XMLNode) nodes.elementAt(i);
            Hashtable a = node.getAttributeList();
            // Only element nodes (DOM type 1) are read. Text and comments between the elements are
            // skipped.
            if (node.getNodeType() != 1) continue;
            if (node.getNodeName().equals("FILTER") && a.get("className") != null)
            {
                try
                {
                    // The class needs a no-argument constructor and must implement FoundFilter.
                    // One that fails to load is logged and left out, and the rest still load.
                    filters.addElement((FoundFilter) Class.forName((String) a.get("className")).newInstance());
                }
                catch (Exception e)
                {
                    NmsLogMgr.TOPOERR.fail("Cannot load the discovery filter " + a.get("className"), e);
                }
            }
            else if (node.getNodeName().equals("TYPE") && a.get("OID") != null && a.get("TYPE") != null) types.put(a.get("OID"), a.get("TYPE"));
            else if (node.getNodeName().equals("PROPERTIES") && a.get("CLASSNAME") != null)
            {
                // Copied so CLASSNAME can be taken out as the key, leaving the other attributes as
                // the preset. A later element for the same class replaces the earlier one.
                Properties p = new Properties();
                p.putAll(a);
                presets.put(p.remove("CLASSNAME"), p);
            }
        }
    }

    /** The object after all filters, or null when one drops it; a failing filter is skipped. */
    public ManagedObject applyFilters(ManagedObject mo, TopoAPI topoapi)
    {
        // Filters run in file order, each seeing the previous one's result. The loop stops at the
        // first null.
        for (int i = 0; i < filters.size() && mo != null; i++)
        {
            try
            {
                mo = ((FoundFilter) filters.elementAt(i)).filterObject(mo, topoapi);
            }
            catch (Exception e)
            {
                // On an exception mo keeps its value from before that filter, and the next filter
                // still runs.
                NmsLogMgr.TOPOERR.fail("Discovery filter " + filters.elementAt(i).getClass().getName() + " failed on " + mo.getName(), e);
            }
        }
        return mo;
    }

    /** The object with the properties configured for its class, or null when there are none. */
    public ManagedObject getMOProperties(ManagedObject mo)
    {
        String cls = mo.getClass().getName();
        // The lookup uses the short class name, e.g. com.adventnet.nms.topodb.SnmpNode gives
        // SnmpNode.
        Properties p = (Properties) presets.get(cls.substring(cls.lastIndexOf('.') + 1));
        if (p == null) return null;
        // A clone, so changes to the object's properties never reach the shared preset.
        mo.setProperties((Properties) p.clone());
        return mo;
    }

    /** The longest OID of the types that the sysOID of the interface starts with, or null. */
    public String getNearestOID(SnmpInterface iface)
    {
        String sysOID = iface.getSysOID();
        String best = null;
        for (Enumeration e = types.keys(); sysOID != null && e.hasMoreElements();)
        {
            String oid = (String) e.nextElement();
            // Matches whole arcs only: OID 1.3.6.1.4.1.9 matches sysOID 1.3.6.1.4.1.9.1 but not
            // 1.3.6.1.4.1.99.
            boolean prefix = sysOID.equals(oid) || sysOID.startsWith(oid.endsWith(".") ? oid : oid + ".");
            // The longest match wins, so a specific OID overrides a general one. A null sysOID
            // gives null.
            if (prefix && (best == null || oid.length() > best.length())) best = oid;
        }
        return best;
    }
}
