// Stand-in for the SNMP API's message base: one decoded SNMP message and the PDU it carries.
package com.adventnet.snmp.snmp2;

public class SnmpMessage
{
    SnmpPDU pdu;

    public SnmpPDU getPDU()
    {
        return pdu;
    }
}
