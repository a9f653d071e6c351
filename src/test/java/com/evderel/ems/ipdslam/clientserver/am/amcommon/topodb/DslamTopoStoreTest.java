package com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb;

import static org.junit.Assert.assertEquals;

import com.adventnet.nms.store.relational.BackendDBTest;
import com.adventnet.nms.store.relational.CommonToRelational;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.authorization.Coding;
import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMConstants.DeviceTypeConstants;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class DslamTopoStoreTest {

    @Test
    public void storedDslamAndModuleAlarmComeBackWithTheirState() throws Exception {
        BackendDBTest.db();
        CommonToRelational store = new CommonToRelational("topodb", "ManagedObject", "classname", "TOPOUSERPROPS");
        IPDSLAMDevice device = new IPDSLAMDevice();
        device.setName("10.8.0.9");
        device.setIpAddress("10.8.0.9");
        device.setDeviceType(DeviceTypeConstants.AM0031);
        device.setSysOID(DeviceTypeConstants.AM0021_SYSOID);
        store.addObject(device);
        DslamAlarm alarm = new DslamAlarm();
        alarm.setName("10.8.0.9_LC2_Port3");
        alarm.setParentKey("10.8.0.9");
        alarm.setPhysicalIndex(10203);
        alarm.setOnlineVenderType(458767);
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

    /** With STORE_ENCRYPTED_FORMAT true, a node's community kept encoded in the store comes back decoded. */
    @Test
    public void anEncodedCommunityComesBackDecoded() throws Exception {
        BackendDBTest.db();
        File root = Files.createTempDirectory("topostore").toFile();
        new File(root, "conf").mkdir();
        Files.write(new File(root, "conf/serverparameters.conf").toPath(), "STORE_ENCRYPTED_FORMAT true\n".getBytes());
        String old = PureUtils.rootDir;
        PureUtils.rootDir = root.getPath() + File.separator;
        try {
            NmsUtil.readServerParams();
        } finally {
            PureUtils.rootDir = old;
        }
        CommonToRelational store = new CommonToRelational("topodb", "ManagedObject", "classname", "TOPOUSERPROPS");
        SnmpNode node = new SnmpNode();
        node.setName("10.8.0.7");
        node.setCommunity("0x" + Coding.convertToNewBase("public"));
        store.addObject(node);
        assertEquals("public", ((SnmpNode) store.getObject("10.8.0.7")).getCommunity());
    }
}
