package com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb;

import static org.junit.Assert.assertEquals;

import com.adventnet.nms.store.relational.BackendDBTest;
import com.adventnet.nms.store.relational.CommonToRelational;
import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMConstants.DeviceTypeConstants;

import org.junit.Test;

public class DslamTopoStoreTest {

    @Test
    public void storedDslamAndModuleAlarmComeBackWithTheirState() throws Exception {
        BackendDBTest.db();
        CommonToRelational store = new CommonToRelational("topodb", "ManagedObject", "classname", "TOPOUSERPROPS");
        IPDSLAMDevice device = new IPDSLAMDevice();
        device.setName("10.8.0.9");
        device.setIpAddress("10.8.0.9");
        // The stored type AM0031 and the AM0021 sysOID differ on purpose. After the round trip,
        // the type is kept and the online type follows the sysOID.
        device.setDeviceType(DeviceTypeConstants.AM0031);
        device.setSysOID(DeviceTypeConstants.AM0021_SYSOID);
        store.addObject(device);
        DslamAlarm alarm = new DslamAlarm();
        alarm.setName("10.8.0.9_LC2_Port3");
        alarm.setParentKey("10.8.0.9");
        // Index 10203 must match the name's LC2 and Port3; the asserts read slot 2 and port 3
        // back.
        alarm.setPhysicalIndex(10203);
        alarm.setOnlineVenderType(458767);
        // The round trip must keep a long with bit 31 set, not sign-extend or truncate it.
        alarm.setAlarmList(0x80000001L);
        alarm.setAlarmLastChange(1177380897L);
        store.addObject(alarm);

        IPDSLAMDevice storedDevice = (IPDSLAMDevice) store.getObject("10.8.0.9");
        assertEquals(DeviceTypeConstants.AM0031, storedDevice.getDeviceType());
        assertEquals(DeviceTypeConstants.AM0021, storedDevice.getOnlineDeviceType());
        DslamAlarm storedAlarm = (DslamAlarm) store.getObject("10.8.0.9_LC2_Port3");
        assertEquals(2, storedAlarm.getSlotIndex());
        assertEquals(3, storedAlarm.getPortIndex());
        assertEquals(458767, storedAlarm.getOnlineVenderType());
        assertEquals(0x80000001L, storedAlarm.getAlarmList());
        assertEquals(1177380897L, storedAlarm.getAlarmLastChange());
    }
}
