// Stand-in for the SNMP API's Counter64 value.
package com.adventnet.snmp.snmp2;

import java.math.BigInteger;

import org.snmp4j.smi.Variable;

public class SnmpCounter64 extends SnmpVar
{
    private BigInteger value;

    public SnmpCounter64(BigInteger value)
    {
        this.value = value;
    }

    public BigInteger toBigInteger()
    {
        return value;
    }

    public byte getType()
    {
        return 70;
    }

    public Object toValue()
    {
        return value;
    }

    public String toString()
    {
        return value.toString();
    }

    Variable toVariable()
    {
        return toVariable(value);
    }
}
