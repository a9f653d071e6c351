package com.evderel.ems.ipdslam.server.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.DslamAlarm;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.MapLocation;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinition;
import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMConstants.DeviceTypeConstants;
import com.evderel.ems.ipdslam.server.rmi.AlarmDefinitionAPIImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class DslamPollAPIImplTest {

    /** An agent on a free port of 127.0.0.1 that answers the first OID of each request with the value given. */
    static DefaultUdpTransportMapping agent(final Variable answer) throws Exception {
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        Snmp agent = new Snmp(transport);
        agent.addCommandResponder(new CommandResponder() {
            public void processPdu(CommandResponderEvent e) {
                PDU response = (PDU) e.getPDU().clone();
                response.setType(PDU.RESPONSE);
                response.get(0).setVariable(answer);
                try {
                    e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
                            e.getSecurityName(), e.getSecurityLevel(), response, e.getMaxSizeResponsePDU(),
                            e.getStateReference(), new StatusInformation());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                e.setProcessed(true);
            }
        });
        agent.listen();
        return transport;
    }

    @Test
    public void deviceAnsweringWithAnotherModelBecomesAMismatch() throws Exception {
        DefaultUdpTransportMapping transport = agent(new OID(DeviceTypeConstants.AM0021_SYSOID.substring(1)));
        final Vector calls = new Vector();
        InvocationHandler record = new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                calls.add(m.getName());
                if (a != null) {
                    calls.addAll(Arrays.asList(a));
                }
                return m.getName().equals("lock") ? a[0] : (m.getReturnType() == boolean.class ? Boolean.TRUE : null);
            }
        };
        NmsUtil.setAPI("TopoAPI", ASKEYModuleBETest.fake(TopoAPI.class, record));
        NmsUtil.setAPI("MapAPI", ASKEYModuleBETest.fake(MapAPI.class, record));
        IPDSLAMDevice dslam = new IPDSLAMDevice();
        dslam.setName("127.0.0.1");
        dslam.setIpAddress("127.0.0.1");
        dslam.setCommunity("public");
        dslam.setSnmpport(transport.getListenAddress().getPort());
        dslam.setVersion("v2");
        dslam.setParentKey("rootlocation");
        dslam.setDeviceType(DeviceTypeConstants.AM0031);
        dslam.setSysOID(DeviceTypeConstants.AM0031_SYSOID);
        dslam.setType(DeviceTypeConstants.AM0031_STRING);
        try {
            new DslamPollAPIImpl().discoveryDeviceObject(dslam);
        } finally {
            transport.close();
        }
        assertEquals("DAS-4192Mismatch", dslam.getType());
        assertEquals(DeviceTypeConstants.AM0021, dslam.getOnlineDeviceType());
        assertTrue(calls.contains("updateObject"));
        int symbol = calls.indexOf("updateSymbol");
        assertEquals("rootlocation.netmap", calls.get(symbol + 1));
        assertEquals("am0031chassis/AM0031_mismatch.png", ((Properties) calls.get(symbol + 2)).getProperty("iconName"));
    }

    /** A device whose agent answers sysObjectID with a string fails its poll; the poller still polls in the next cycles. */
    @Test
    public void aFailingDeviceLeavesThePollerRunning() throws Exception {
        DefaultUdpTransportMapping transport = agent(new OctetString("DAS-4192"));
        final IPDSLAMDevice dslam = new IPDSLAMDevice();
        dslam.setIpAddress("127.0.0.1");
        dslam.setCommunity("public");
        dslam.setSnmpport(transport.getListenAddress().getPort());
        dslam.setVersion("v2");
        dslam.setManaged(true);
        final Vector polls = new Vector();
        NmsUtil.setAPI("TopoAPI", ASKEYModuleBETest.fake(TopoAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                polls.add(m.getName());
                return m.getName().equals("getObjects") ? new Vector(Arrays.asList(new Object[] {dslam})) : null;
            }
        }));
        DslamPollAPIImpl poller = new DslamPollAPIImpl();
        poller.setPollInterval(0);
        poller.pollInit();
        Thread thread = poller.thisThread;
        for (int i = 0; i < 100 && polls.size() <= 4; i++) {
            Thread.sleep(100);
        }
        poller.close();
        thread.join(10000);
        transport.close();
        assertTrue(polls.toString(), polls.size() > 4);
    }

    /** The definition of fan failure (vendor type 3, alarm type 30) for 10.0.0.5; the list gets the events added. */
    static Vector clearEvents() throws Exception {
        AlarmDefinition fan = new AlarmDefinition();
        fan.setName("10.0.0.5");
        fan.setVenderType(3);
        fan.setAlarmType(30);
        fan.setAlarmName("fanFail");
        fan.setAlarmDescription("Fan failure");
        final Vector definitions = new Vector();
        definitions.add(fan);
        NmsUtil.setAPI("UserStorageAPI", ASKEYModuleBETest.fake(UserStorageAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return m.getName().equals("getObjects") ? definitions : null;
            }
        }));
        NmsUtil.setAPI("AlarmDefinitionAPI", new AlarmDefinitionAPIImpl());
        final MapLocation root = new MapLocation();
        root.setName("rootlocation");
        root.setDisplayName("Location Map");
        NmsUtil.setAPI("TopoAPI", ASKEYModuleBETest.fake(TopoAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                Vector v = new Vector();
                v.add(root);
                return m.getName().equals("getObjects") ? v : null;
            }
        }));
        final Vector events = new Vector();
        NmsUtil.setAPI("EventAPI", ASKEYModuleBETest.fake(EventAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                if (m.getName().equals("addEvent")) {
                    events.add(a[0]);
                }
                return null;
            }
        }));
        NmsUtil.setAPI("AlertAPI", ASKEYModuleBETest.fake(AlertAPI.class, new InvocationHandler() {
            public Object invoke(Object p, Method m, Object[] a) {
                return null;
            }
        }));
        return events;
    }

    static IPDSLAMDevice device() {
        IPDSLAMDevice dslam = new IPDSLAMDevice();
        dslam.setName("10.0.0.5");
        dslam.setIpAddress("10.0.0.5");
        dslam.setParentKey("rootlocation");
        return dslam;
    }

    static DslamAlarm chassisAlarm() {
        DslamAlarm alarm = new DslamAlarm();
        alarm.setName("10.0.0.5_Chassis");
        alarm.setParentKey("10.0.0.5");
        return alarm;
    }

    @Test
    public void aClearedBitWithoutDefinitionLeavesTheOtherClears() throws Exception {
        Vector events = clearEvents();
        DslamAlarm alarm = chassisAlarm();
        // bits 31 (no definition) and 30 (fan) were set
        new DslamPollAPIImpl().addClearEvent(device(), alarm, DeviceTypeConstants.AM0031, 3, 0xC0000000L);
        assertEquals(1, events.size());
        assertEquals("Clear Fan failure", ((Event) events.get(0)).getText());
    }

    /** A module of no planned type whose fan alarm was raised under its online type 3 is gone from the device. */
    @Test
    public void aGoneModuleIsClearedUnderItsOnlineType() throws Exception {
        Vector events = clearEvents();
        DslamAlarm alarm = chassisAlarm();
        alarm.setPlannedVenderType(1);
        alarm.setOnlineVenderType(3);
        alarm.setAlarmList(0x40000000L);
        new DslamPollAPIImpl().updateDslamAlarmToDB(null, device(), alarm, DeviceTypeConstants.AM0031);
        assertEquals(1, events.size());
        assertEquals("Clear Fan failure", ((Event) events.get(0)).getText());
    }

    /** The scheduled backup logs in to the device's FTP with the account of conf/serverparameters.conf. */
    @Test
    public void scheduledBackupLogsInWithTheConfiguredAccount() throws Exception {
        Vector calls = ASKEYModuleBETest.backupCalls();
        IPDSLAMDevice dslam = new IPDSLAMDevice();
        dslam.setIpAddress("10.0.0.5");
        new DslamPollAPIImpl().AutoBackup(dslam);
        assertEquals(Arrays.asList(new Object[] {"10.0.0.5", "10.0.0.5", "admin", "secret", "AUTO"}), calls);
    }
}
