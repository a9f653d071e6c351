// Stand-in for the SNMP API's v1 trap definition (a TRAP-TYPE of a loaded MIB).
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpOID;

import java.io.Serializable;

public class MibTrap implements Serializable
{
    String name;
    String enterpriseName;
    int value;
    String description;
    transient MibOperations ops;

    public String getName()
    {
        return name;
    }

    /** The enterprise OID, or null when its name is not defined in the loaded MIBs. */
    public SnmpOID getEnterprise()
    {
        MibNode n = ops == null ? null : ops.getNode(enterpriseName);
        return n == null || n.getOID() == null ? null : new SnmpOID(MibOperations.dotted(n.getOID()));
    }

    /** The enterprise as written in the MIB (a name). */
    public String getEnterpriseString()
    {
        return enterpriseName;
    }

    /** The specific trap number (the generic one for the enterprise snmp). */
    public int getValue()
    {
        return value;
    }

    public String getDescription()
    {
        return description;
    }

    public String toString()
    {
        return name;
    }
}
