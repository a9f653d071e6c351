package com.evderel.ems.ipdslam.clientserver.common.util;

import static org.junit.Assert.assertEquals;

import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.DslamAlarm;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;

import org.junit.Test;

public class IPDSLAMUtilTest {

    @Test
    public void alarmModuleIsNamedFromItsPhysicalIndex() {
        IPDSLAMDevice device = new IPDSLAMDevice();
        device.setName("D");
        device.setDeviceType(IPDSLAMConstants.DeviceTypeConstants.AM0021);
        DslamAlarm alarm = new DslamAlarm();
        // With an AM0021 device, 12102 names module NC1_GE2 under the device name. As a side
        // effect, the alarm type becomes GEPort.
        alarm.setPhysicalIndex(12102);
        assertEquals("D_NC1_GE2", IPDSLAMUtil.transToModuleName(alarm, device));
        assertEquals("GEPort", alarm.getType());
        device.setDeviceType(IPDSLAMConstants.DeviceTypeConstants.AM0031);
        // Reusing the alarm with an AM0031 device gives LC2_Port3 and LCPort, so the device type
        // decides how the index is read.
        alarm.setPhysicalIndex(10203);
        assertEquals("D_LC2_Port3", IPDSLAMUtil.transToModuleName(alarm, device));
        assertEquals("LCPort", alarm.getType());
    }

    @Test
    public void reloadedDeviceKeepsItsTypeAndShowsTheMismatchOfItsSysOID() {
        IPDSLAMDevice device = new IPDSLAMDevice();
        device.setDeviceType(IPDSLAMConstants.DeviceTypeConstants.AM0031);
        device.setSysOID(IPDSLAMConstants.DeviceTypeConstants.AM0021_SYSOID);
        IPDSLAMDevice stored = new IPDSLAMDevice();
        // Copying through getProperties and setProperties acts as a reload. The configured type
        // must survive, and the online type comes from the sysOID.
        stored.setProperties(device.getProperties());
        assertEquals(IPDSLAMConstants.DeviceTypeConstants.AM0031, stored.getDeviceType());
        assertEquals(IPDSLAMConstants.DeviceTypeConstants.AM0021, stored.getOnlineDeviceType());
    }
}
