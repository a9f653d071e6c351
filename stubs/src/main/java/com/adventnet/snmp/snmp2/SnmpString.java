// Stand-in for the SNMP API's OCTET STRING value (also used for Opaque).
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Variable;

public class SnmpString extends SnmpVar
{
    private byte[] value;
    private byte type = 4;

    public SnmpString(String value)
    {
        this.value = value.getBytes();
    }

    public SnmpString(byte[] value)
    {
        this.value = value;
    }

    SnmpString(byte[] value, byte type)
    {
        this.value = value;
        this.type = type;
    }

    public byte getType()
    {
        return type;
    }

    public Object toValue()
    {
        return toString();
    }

    public byte[] toBytes()
    {
        return value;
    }

    public String toString()
    {
        return new String(value);
    }

    /** The bytes in hexadecimal, colon separated, e.g. "00:0a:95:9d:68:16" for a MAC address. */
    public String toByteString()
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; i++)
        {
            if (i > 0)
                sb.append(':');
            String h = Integer.toHexString(value[i] & 0xff);
            if (h.length() == 1)
                sb.append('0');
            sb.append(h);
        }
        return sb.toString();
    }

    Variable toVariable()
    {
        return toVariable(value, type);
    }
}
