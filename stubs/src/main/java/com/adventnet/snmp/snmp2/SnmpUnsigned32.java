// Part of the SNMP API stand-in: the unsigned 32-bit values (Counter 65, Gauge 66, TimeTicks 67),
// whose value is a Long.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Variable;

class SnmpUnsigned32 extends SnmpVar
{
    private byte type;
    private long value;

    SnmpUnsigned32(byte type, long value)
    {
        this.type = type;
        this.value = value;
    }

    public byte getType()
    {
        return type;
    }

    public Object toValue()
    {
        return new Long(value);
    }

    public String toString()
    {
        return String.valueOf(value);
    }

    Variable toVariable()
    {
        return toVariable(type, value);
    }
}
