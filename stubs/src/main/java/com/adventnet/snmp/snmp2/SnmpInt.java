// Stand-in for the SNMP API's INTEGER value.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Variable;

public class SnmpInt extends SnmpVar
{
    private int value;

    public SnmpInt(int value)
    {
        this.value = value;
    }

    public byte getType()
    {
        return 2;
    }

    public Object toValue()
    {
        return new Integer(value);
    }

    public String toString()
    {
        return String.valueOf(value);
    }

    Variable toVariable()
    {
        return toVariable(value);
    }
}
