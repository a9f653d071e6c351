package com.evderel.ems.ipdslam.clientserver.ama.common.util;

import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMConstants;

/**
 * The ifIndex layout of the AMA models (the model index is the device type code). Indexes 1 and 2
 * are the Ethernet ports. From 3 follow four blocks of 48: the ADSL lines, their fast and their
 * interleaved channels, and the ATM interfaces, each block in line port order. Then come the AAL5
 * interfaces and after them the EOA interfaces, PVC_PER_PORT per line port of the model.
 */
public final class AMAIndexUtil {

    private static final int MIN_DSL_IFINDEX = 3;
    private static final int BLOCK = 48;
    private static final int PVC_PER_PORT = 8;

    /**
     * This is the same for every model; modelIndex is not read.
     */
    public static final int getMinDslIfIndex(int modelIndex) {
        return MIN_DSL_IFINDEX;
    }

    public static final int getMinAal5IfIndex(int modelIndex) {
        // The AAL5 range starts after the four 48-wide blocks: 3 + 4 × 48 = 195, for every model.
        return MIN_DSL_IFINDEX + 4 * BLOCK;
    }

    public static final int getMaxAal5IfIndex(int modelIndex) {
        // This is the last AAL5 ifIndex. For 48 ports it is 195 + 48 × 8 − 1 = 578.
        return getMinAal5IfIndex(modelIndex) + getPortCount(modelIndex) * PVC_PER_PORT - 1;
    }

    public static final int getMinEoaIfIndex(int modelIndex) {
        // The EOA range always leaves room for 48 ports, whatever the model has: 195 + 384 = 579.
        // A 24-port model therefore leaves 387..578 unused.
        return getMinAal5IfIndex(modelIndex) + BLOCK * PVC_PER_PORT;
    }

    public static final int getMaxEoaIfIndex(int modelIndex) {
        return getMinEoaIfIndex(modelIndex) + getPortCount(modelIndex) * PVC_PER_PORT - 1;
    }

    /**
     * The line port (from 1) that a DSL, channel, ATM, AAL5 or EOA ifIndex belongs to.
     */
    public static final int getLinePortIndexByDslIfIndex(int ifIndex, int modelIndex) {
        // The checks run from the top down because each one is only a lower bound. For example,
        // EOA 587 gives (587 − 579) / 8 + 1 = 2.
        if (ifIndex >= getMinEoaIfIndex(modelIndex)) {
            return (ifIndex - getMinEoaIfIndex(modelIndex)) / PVC_PER_PORT + 1;
        }
        if (ifIndex >= getMinAal5IfIndex(modelIndex)) {
            return (ifIndex - getMinAal5IfIndex(modelIndex)) / PVC_PER_PORT + 1;
        }
        // The modulo folds the four 48-wide blocks onto one port, so ifIndex 3 and 51 both give
        // port 1. The Ethernet ifIndexes 1 and 2 give −1 and 0.
        return (ifIndex - MIN_DSL_IFINDEX) % BLOCK + 1;
    }

    private static int getPortCount(int modelIndex) {
        // A negative port count counts as 0. Each max index then falls one below its min, which
        // makes the range empty.
        return Math.max(IPDSLAMConstants.DeviceTypeConstants.getDslPortNumber(modelIndex), 0);
    }
}
