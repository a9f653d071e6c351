package com.adventnet.nms.trap;

import com.adventnet.snmp.sas.ProtocolDataUnit;

/**
 * Gets the datagrams received on the trap ports it registered for.
 */
public interface SocketListener
{
    /**
     * Called once per datagram, given as an SNMP PDU.
     */
    public void receivedData(ProtocolDataUnit pdu);
}
