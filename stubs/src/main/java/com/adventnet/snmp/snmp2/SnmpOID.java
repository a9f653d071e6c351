// Stand-in for the SNMP API's OBJECT IDENTIFIER value. A string without a leading dot is taken
// relative to mib-2 (".1.3.6.1.2.1"), so "1.1.0" is sysDescr.0; ".1.3.6..." is absolute.
// toString() always gives the absolute form with its leading dot.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

public class SnmpOID extends SnmpVar
{
    static final String MIB2 = ".1.3.6.1.2.1.";

    private int[] value;
    private String text;

    public SnmpOID(String oid)
    {
        text = oid;
        if (oid == null)
            return;
        String s = oid.trim();
        s = s.startsWith(".") ? s.substring(1) : (MIB2.substring(1) + s);
        String[] parts = s.split("\\.", -1);
        int[] v = new int[parts.length];
        try
        {
            for (int i = 0; i < parts.length; i++)
            {
                long l = Long.parseLong(parts[i]);
                if (l < 0 || l > 0xffffffffL)
                    return;
                v[i] = (int)l;
            }
        }
        catch (NumberFormatException e)
        {
            return;
        }
        value = v;
    }

    SnmpOID(int[] value)
    {
        this.value = value;
    }

    public byte getType()
    {
        return 6;
    }

    /** The sub-identifiers as int[], or null when the string given was not a valid OID. */
    public Object toValue()
    {
        return value;
    }

    public int[] toIntArray()
    {
        return value;
    }

    /** The sub-identifiers as unsigned values. */
    public long[] toLongArray()
    {
        if (value == null)
            return null;
        long[] l = new long[value.length];
        for (int i = 0; i < value.length; i++)
            l[i] = value[i] & 0xffffffffL;
        return l;
    }

    public String toString()
    {
        if (value == null)
            return text;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; i++)
            sb.append('.').append(value[i] & 0xffffffffL);
        return sb.toString();
    }

    public boolean equals(Object o)
    {
        return (o instanceof SnmpOID) && toString().equals(o.toString());
    }

    public int hashCode()
    {
        return String.valueOf(toString()).hashCode();
    }

    Variable toVariable()
    {
        return new OID(value);
    }
}
