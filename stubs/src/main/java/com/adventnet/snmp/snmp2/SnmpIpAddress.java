// Stand-in for the SNMP API's IpAddress value.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Variable;

public class SnmpIpAddress extends SnmpVar
{
    private byte[] value;

    /** Takes the four address bytes; longer input is cut to its first four bytes. */
    public SnmpIpAddress(byte[] value)
    {
        this.value = new byte[4];
        System.arraycopy(value, 0, this.value, 0, Math.min(4, value.length));
    }

    public byte getType()
    {
        return 64;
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
        return (value[0] & 0xff) + "." + (value[1] & 0xff) + "." + (value[2] & 0xff) + "." + (value[3] & 0xff);
    }

    Variable toVariable()
    {
        return new IpAddress(value);
    }
}
