// Stand-in for the SNMP API's variable binding: an OID with its value. For a v2 exception value
// (noSuchObject 128, noSuchInstance 129, endOfMibView 130) the value is an SnmpNull and the
// exception code is kept as the error index.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;

public class SnmpVarBind implements Serializable
{
    private SnmpOID oid;
    private SnmpVar variable;
    private int errindex;

    public SnmpVarBind(SnmpOID oid, SnmpVar variable)
    {
        this.oid = oid;
        this.variable = variable;
    }

    SnmpVarBind(SnmpOID oid, SnmpVar variable, int errindex)
    {
        this(oid, variable);
        this.errindex = errindex;
    }

    public SnmpOID getObjectID()
    {
        return oid;
    }

    public SnmpVar getVariable()
    {
        return variable;
    }

    /** 0, or the v2 exception code of the value. */
    public int getErrindex()
    {
        return errindex;
    }

    public String toString()
    {
        return oid + ": " + variable;
    }
}
