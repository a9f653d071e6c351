// Stand-in for the SNMP API's MIB node: one named OID of a loaded MIB (an OBJECT-TYPE, OBJECT
// IDENTIFIER, NOTIFICATION-TYPE, ...) with its syntax, description and table indexes.
package com.adventnet.snmp.mibs;

import java.io.Serializable;
import java.util.Vector;

public class MibNode implements Serializable
{
    String label;
    String moduleName;
    /** The OID value as written: a first name (or number) followed by sub-identifiers. */
    String parentName;
    long[] subIds;
    int[] oid;
    MibSyntax syntax;
    String description;
    Vector indexNames;
    boolean implied;
    String augments;
    boolean notification;
    transient MibOperations ops;

    public String getLabel()
    {
        return label;
    }

    /** The resolved OID, null while a name it is defined under is not loaded. */
    public int[] getOID()
    {
        return oid;
    }

    public String getDescription()
    {
        return description;
    }

    public MibSyntax getSyntax()
    {
        return syntax;
    }

    private MibNode parent()
    {
        if (oid == null || oid.length < 2 || ops == null)
            return null;
        int[] p = new int[oid.length - 1];
        System.arraycopy(oid, 0, p, 0, p.length);
        return ops.getNode(p);
    }

    /** True for a table entry (an object with INDEX or AUGMENTS). */
    public boolean isTableEntry()
    {
        return indexNames != null || augments != null;
    }

    /** True for a columnar object: its parent is a table entry (with INDEX or AUGMENTS). */
    public boolean isTableColumn()
    {
        MibNode entry = parent();
        return syntax != null && entry != null && (entry.indexNames != null || entry.augments != null);
    }

    /**
     * The MibNodes of the table indexes of this column (or entry), following AUGMENTS; null when
     * the node is not in a table or an index object is not loaded.
     */
    public Vector getIndexes(MibOperations mibOps)
    {
        MibNode entry = indexNames != null || augments != null ? this : parent();
        for (int i = 0; entry != null && entry.indexNames == null && entry.augments != null && i < 8; i++)
            entry = mibOps.getNode(entry.augments);
        if (entry == null || entry.indexNames == null)
            return null;
        Vector v = new Vector();
        for (int i = 0; i < entry.indexNames.size(); i++)
        {
            MibNode n = mibOps.getNode((String)entry.indexNames.elementAt(i));
            if (n == null)
                return null;
            v.addElement(n);
        }
        return v;
    }

    public String toString()
    {
        return label;
    }
}
