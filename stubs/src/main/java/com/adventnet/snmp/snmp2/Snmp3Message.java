// Stand-in for the SNMP API's message decoder: decodes a received v1, v2c or v3 datagram; a v3
// message is checked by the security provider's user-based security model (unknown users and
// wrong digests fail the decoding).
package com.adventnet.snmp.snmp2;

import com.adventnet.snmp.snmp2.usm.USMUserEntry;

public class Snmp3Message extends SnmpMessage
{
    private USMUserEntry security;
    private int securityLevel;

    public Snmp3Message(byte[] data, SecurityProvider provider) throws SnmpException
    {
        pdu = provider.decode(data, this);
    }

    void setSecurity(USMUserEntry security, int securityLevel)
    {
        this.security = security;
        this.securityLevel = securityLevel;
    }

    /** The user entry of a v3 message, null for v1/v2c. */
    public Object getSecurity()
    {
        return security;
    }

    /** 1 noAuthNoPriv, 2 authNoPriv, 3 authPriv. */
    public int getSecurityLevel()
    {
        return securityLevel;
    }
}
