package com.evderel.ems.ipdslam.server.ama.amacommon.util;

import static org.junit.Assert.assertEquals;

import com.evderel.ems.ipdslam.clientserver.ama.common.util.AMAIndexUtil;

import org.junit.Test;

public class AMAServerUtilTest {

    @Test
    public void trapIfIndexGivesThePortAndProtocolOfA24PortModel() {
        // This model value is what the test name calls a 24-port model.
        int das3224 = 7;
        assertEquals("EthernetPort2", AMAServerUtil.getPortNameByIfIndex(2, das3224));
        assertEquals("AdslPort1", AMAServerUtil.getPortNameByIfIndex(3, das3224));
        // The asserts show 3 is ADSL port 1 and 3 + 48 + 4 = 55 is port 5 again, on the channel
        // protocol.
        assertEquals("AdslPort5", AMAServerUtil.getPortNameByIfIndex(3 + 48 + 4, das3224));
        assertEquals("AdslCHANNEL", AMAServerUtil.getProtocolByIfIndex(3 + 48 + 4, das3224));
        int aal5 = AMAIndexUtil.getMinAal5IfIndex(das3224);
        // AAL5 indices run eight per port from the minimum. Offset 8*23 + 7 = 191 is the last of
        // port 24, and offset 192 already falls outside, giving OTHER.
        assertEquals("AdslPort24", AMAServerUtil.getPortNameByIfIndex(aal5 + 8 * 23 + 7, das3224));
        assertEquals("AAL5", AMAServerUtil.getProtocolByIfIndex(aal5 + 8 * 23 + 7, das3224));
        assertEquals("OTHER", AMAServerUtil.getProtocolByIfIndex(aal5 + 8 * 24, das3224));
        assertEquals("EOA", AMAServerUtil.getProtocolByIfIndex(AMAIndexUtil.getMinEoaIfIndex(das3224), das3224));
    }
}
