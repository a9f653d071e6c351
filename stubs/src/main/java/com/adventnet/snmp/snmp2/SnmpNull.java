// Stand-in for the SNMP API's NULL value; also stands for the v2 exceptions (noSuchObject,
// noSuchInstance, endOfMibView), whose code the varbind keeps as its error index.
package com.adventnet.snmp.snmp2;

import org.snmp4j.smi.Null;
import org.snmp4j.smi.Variable;

public class SnmpNull extends SnmpVar
{
    public SnmpNull()
    {
    }

    public byte getType()
    {
        return 5;
    }

    public Object toValue()
    {
        return null;
    }

    public String toString()
    {
        return "NULL";
    }

    Variable toVariable()
    {
        return new Null();
    }
}
