/*
 * Maps DSLAM interface indexes from SNMP responses to port names and protocol labels. It uses the
 * per-model index ranges that AMAIndexUtil supplies, and the methods keep no state.
 */
package com.evderel.ems.ipdslam.server.ama.amacommon.util;

import com.adventnet.snmp.snmp2.SnmpPDU;
import com.evderel.ems.ipdslam.clientserver.ama.common.util.AMAIndexUtil;

/**
 * Wrap some non infrastructure business methods from business code which are used frequently
 */
public final class AMAServerUtil {

    /**
     * Ten fixed status names kept in this order, so a caller can pick one by its array position.
     */
    public static final String[] adslCurrStatusArray = {"noDefect", "lossOfFraming", "lossOfSignal", "lossOfPower",
            "lossOfSignalQuality", "lossOfLink", "dataInitFailure", "configInitFailure", "protocolInitFailure",
            "noPeerAtuPresent"};

    /**
     * Takes the last arc of the OID of the variable at position index, so an OID ending in ".45"
     * gives 45. A non-numeric last arc prints the NumberFormatException and returns -1.
     */
    public static final int getDslIfIndexByPdu(SnmpPDU pdu, int index) {
        int ifindex = -1;
        try {
            String str = pdu.getObjectID(index).toString();
            ifindex = Integer.parseInt(str.substring(str.lastIndexOf('.') + 1));
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return ifindex;
    }

    public static final String getPortNameByIfIndex(int ifindex, int modelIndex) {

        // Indexes below 3 are named as Ethernet ports by their own number, so 2 gives
        // "EthernetPort2". All others go through the model's line port mapping.
        if (ifindex < 3)
            return "EthernetPort" + ifindex;
        else
            return "AdslPort" + AMAIndexUtil.getLinePortIndexByDslIfIndex(ifindex, modelIndex);
    }

    public static final String getProtocolByIfIndex(int ifIndex, int modelIndex) {
        int minDslIfIndex = AMAIndexUtil.getMinDslIfIndex(modelIndex);
        if (ifIndex < minDslIfIndex)
            return "ETHERNET";
        // DSL interface indexes are grouped in blocks of 48
        switch ((ifIndex - minDslIfIndex) / 48) {
            case 0:
                return "ADSLLINK";
            case 1:
                return "AdslCHANNEL";
            case 2:
                return "AdslCHANNEL";
            case 3:
                return "ATM";
            default:
                if (ifIndex >= AMAIndexUtil.getMinAal5IfIndex(modelIndex)
                        && ifIndex <= AMAIndexUtil.getMaxAal5IfIndex(modelIndex))
                    return "AAL5";
                if (ifIndex >= AMAIndexUtil.getMinEoaIfIndex(modelIndex)
                        && ifIndex <= AMAIndexUtil.getMaxEoaIfIndex(modelIndex))
                    return "EOA";
                return "OTHER";
        }
    }
}
