// Part of the SNMP API stand-in: the SYNTAX of a MIB object or textual convention (its type,
// enumerated labels and fixed size), and the decoding of table instance strings.
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpInt;
import com.adventnet.snmp.snmp2.SnmpIpAddress;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class MibSyntax implements Serializable
{
    static final String BASE = " INTEGER Integer32 Unsigned32 Gauge32 Gauge Counter32 Counter Counter64 TimeTicks"
        + " IpAddress NetworkAddress OCTET STRING OBJECT IDENTIFIER Opaque BITS ";

    /** The type as written (e.g. "INTEGER", "OCTET STRING", "DisplayString"). */
    String name;
    /** Enumerated value (Long) -> label. */
    Hashtable enums;
    int fixedSize = -1;
    transient MibOperations ops;

    /** The base SMI type behind textual conventions, e.g. "OCTET STRING" for DisplayString. */
    String base()
    {
        MibSyntax s = this;
        for (int i = 0; i < 10 && s != null; i++)
        {
            if (BASE.indexOf(" " + s.name + " ") != -1)
                return s.name;
            s = ops == null ? null : ops.getType(s.name);
        }
        return "OCTET STRING";
    }

    int size()
    {
        MibSyntax s = this;
        for (int i = 0; i < 10 && s != null; i++)
        {
            if (s.fixedSize >= 0)
                return s.fixedSize;
            s = ops == null ? null : ops.getType(s.name);
        }
        return -1;
    }

    String enumLabel(long value)
    {
        MibSyntax s = this;
        for (int i = 0; i < 10 && s != null; i++)
        {
            if (s.enums != null)
                return (String)s.enums.get(new Long(value));
            s = ops == null ? null : ops.getType(s.name);
        }
        return null;
    }

    /** True for an INTEGER with named values. */
    public boolean isEnumerated()
    {
        MibSyntax s = this;
        for (int i = 0; i < 10 && s != null; i++)
        {
            if (s.enums != null)
                return !s.enums.isEmpty();
            s = ops == null ? null : ops.getType(s.name);
        }
        return false;
    }

    /**
     * Splits an instance string (e.g. "2.16.254.128...") into one SnmpVar per index node, by the
     * index syntaxes: integers take one sub-identifier, IpAddress four, fixed-size strings their
     * size, other strings and OIDs a length first (or the rest, for the last index). Returns null
     * when the instance is too short.
     */
    public Vector decodeInstanceString(String instance, Vector indexNodes)
    {
        if (instance == null || indexNodes == null)
            return null;
        StringTokenizer st = new StringTokenizer(instance, ".");
        long[] ids = new long[st.countTokens()];
        try
        {
            for (int i = 0; i < ids.length; i++)
                ids[i] = Long.parseLong(st.nextToken());
        }
        catch (NumberFormatException e)
        {
            return null;
        }
        Vector values = new Vector();
        int pos = 0;
        for (int j = 0; j < indexNodes.size(); j++)
        {
            MibSyntax syn = ((MibNode)indexNodes.elementAt(j)).getSyntax();
            String base = syn == null ? "INTEGER" : syn.base();
            boolean last = j == indexNodes.size() - 1;
            int len;
            if (base.equals("IpAddress") || base.equals("NetworkAddress"))
                len = 4;
            else if (!base.equals("OCTET STRING") && !base.equals("OBJECT IDENTIFIER")
                     && !base.equals("Opaque") && !base.equals("BITS"))
                len = 1;
            else if (syn.size() >= 0)
                len = syn.size();
            else if (pos < ids.length && (!last || ids[pos] == ids.length - pos - 1))
                len = (int)ids[pos++];
            else
                len = ids.length - pos;
            if (len < 0 || pos + len > ids.length)
                return null;
            if (len == 1 && base.indexOf("STRING") == -1 && !base.equals("OBJECT IDENTIFIER"))
                values.addElement(new SnmpInt((int)ids[pos]));
            else if (base.equals("OBJECT IDENTIFIER"))
                values.addElement(new SnmpOID(MibOperations.dotted(ids, pos, len)));
            else
            {
                byte[] b = new byte[len];
                for (int k = 0; k < len; k++)
                    b[k] = (byte)ids[pos + k];
                values.addElement(len == 4 && base.indexOf("Address") != -1 ? (Object)new SnmpIpAddress(b) : new SnmpString(b));
            }
            pos += len;
        }
        return values;
    }

    public String toString()
    {
        return name;
    }
}
