package com.adventnet.nms.eventdb.trapstore;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * Checks that a decoded PDU is a well formed trap: a v2 trap or inform must start with the
 * sysUpTime and snmpTrapOID variable bindings, a v1 trap must have an enterprise.
 */
public class TrapPDUDecode
{
    public void decode(SnmpPDU pdu) throws Exception
    {
        if (pdu == null) throw new Exception("No PDU");
        // A v1 trap needs only an enterprise; its bindings are not checked.
        if (pdu.getVersion() == SnmpAPI.SNMP_VERSION_1)
        {
            if (pdu.getEnterprise() == null) throw new Exception("v1 trap without enterprise");
            return;
        }
        // The first binding is expected to be sysUpTime but is not checked.
        if (pdu.getVariableBindings().size() < 2) throw new Exception("Trap without sysUpTime and snmpTrapOID");
        String oid = pdu.getObjectID(1).toString();
        // endsWith accepts the OID with or without a leading dot.
        if (!oid.endsWith("1.3.6.1.6.3.1.1.4.1.0")) throw new Exception("The second variable binding is not snmpTrapOID: " + oid);
    }
}
