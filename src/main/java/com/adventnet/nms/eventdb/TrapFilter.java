package com.adventnet.nms.eventdb;

import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * A trap filter class of conf/trap.filters: for each trap it matches it returns the Event to log,
 * a changed SnmpPDU to parse further, or null to drop the trap.
 */
public interface TrapFilter
{
    /**
     * The type of the result, not a flag, chooses between logging, further parsing and dropping.
     */
    public Object applyTrapFilter(SnmpPDU pdu);
}
