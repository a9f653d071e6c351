/*
 * Registers IP DSLAM devices in the topology store, probes them by ICMP and SNMP ping, and turns
 * their module alarm tables into stored alarm objects, events and alerts. discover builds a device
 * and its interface from a Properties map and adds the device. Only if both pings succeed does it
 * add the interface and run per-type discovery; otherwise the interface goes in with status 4 and
 * its alert is updated. Per-type discovery adds port objects, or for type codes 1 and 2 reloads
 * alarm definitions, checks the reported system OID and walks the alarm table. One shared
 * SnmpTarget is reconfigured before every request.
 */
package com.evderel.ems.ipdslam.server.common;

import com.adventnet.management.log.Log;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.AccessDeniedException;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.DslamAlarm;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.MapLocation;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinition;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinitionTemplate;
import com.evderel.ems.ipdslam.clientserver.ama.common.topodb.MiniDslamEthernetPort;
import com.evderel.ems.ipdslam.clientserver.ama.common.topodb.MiniDslamLinePort;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AMSDiscoveryAPI;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AlarmDefinitionAPI;
import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMConstants;
import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMUtil;
import com.evderel.ems.ipdslam.server.util.ServerUtil;

import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote object whose public methods are reached over RMI. Discovery state lives in the fields
 * below, so calls from different clients share one SNMP target and one set of API handles, and
 * only discover(IPDSLAMDevice) is synchronized.
 */
public class AMSDiscoveryAPIImpl extends UnicastRemoteObject implements AMSDiscoveryAPI,
        Serializable, CommonModuleAPI {
    /**
     * Topology API handle, fetched lazily by whichever method first needs it.
     * addAMA1021SDEthernetPort, updateDslamAlarmToDB and addDslamAlarmToDB use it without
     * fetching, so they rely on an earlier call having set it.
     */
    TopoAPI tApi = null;
    /**
     * Event API handle, fetched on first use inside the event builders and then reused by every
     * later event.
     */
    EventAPI eventApi = null;
    /**
     * Fetched once when the object is built; if this first fetch gives null, initAlarmDefinition
     * loops until it is non-null.
     */
    UserStorageAPI storageAPI = (UserStorageAPI) NmsUtil
            .getAPI("UserStorageAPI");
    boolean debug = false;
    /**
     * Timeout passed to every topology lock taken here, for ports, devices and alarm objects
     * alike.
     */
    private int lock_timeout = 5;
    /**
     * The single SNMP client for all requests. discoveryDeviceObject, initAlarmDefinition and the
     * two alarm-table walks each set host, community, port and OIDs afresh before asking, so most
     * settings left by an earlier call are overwritten. The SNMP version is only set when the
     * device's version text contains 1 or 2, except in initAlarmDefinition, which always sets 1.
     */
    SnmpTarget snmpTarget = new SnmpTarget();
    /**
     * Six columns of the alarm table, in the order the row parsers read them: physical index,
     * planned vendor type, online vendor type, alarm bit list, last change and severity.
     */
    String[] alarmTableOIDs = { ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.1",
            ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.2", ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.3",
            ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.4", ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.5",
            ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.6" };
    /**
     * Five columns of the alarm definition table, read in initAlarmDefinition as name,
     * description, severity, filtered value and suppressed-by value. Each column OID has 15
     * sub-identifiers, so in a returned row OID the indexes 15 and 16 are the first two parts of
     * the row index, taken as vendor type and alarm type.
     */
    String[] alarmDefinitionOIDs = { ".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.3",
            ".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.4", ".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.5",
            ".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.6", ".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.7" };

    /**
     * Single object read by discoveryDeviceObject; the OID it returns is mapped by
     * IPDSLAMConstants to a device type code.
     */
    String sysOID = ".1.3.6.1.2.1.1.2.0";

    /**
     * The UnicastRemoteObject super constructor exports this object for RMI, which is why
     * construction may throw RemoteException; field initializers, including the storage API fetch,
     * run right after that export.
     */
    public AMSDiscoveryAPIImpl() throws RemoteException {
    }

    // 创建snmpInterface
    private SnmpInterface createSnmpInterface(String ipAddress, Properties props)
            throws Exception {
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: createSnmpInterface "+ ipAddress +" "+ props, 2);
        // Every property is read without a default: a missing snmpport makes Integer.parseInt
        // throw and a missing deviceType makes the equals chain throw, and discover turns either
        // into a RemoteException before anything is stored.
        String netmask = props.getProperty("netmask"), community = props
                .getProperty("community"), writeCommunity = props
                .getProperty("writeCommunity"), snmpport = props
                .getProperty("snmpport"), parentKey = props
                .getProperty("parentKey"), name = props.getProperty("name"),
                deviceType = props.getProperty("deviceType");
        SnmpInterface si = new SnmpInterface(ipAddress, netmask);
        si.setWebNMS(parentKey);
        // The interface is keyed "IF-" plus the IP. createIPDSLAMDevice lists that same name as
        // the device's only child, and updateIFAlarm and rediscover look up alerts by it, so the
        // prefix must stay identical in all four places.
        si.setName("IF-" + ipAddress);
        si.setDisplayName("IF-" + ipAddress);
        si.setType("Interface");
        si.setManaged(true);
        si.setTester("snmpping");
        si.setClassname("SnmpInterface");
        si.setBaseMibs("RFC1213-MIB");
        si.setCommunity(community);
        si.setWriteCommunity(writeCommunity);
        si.setSnmpport(Integer.parseInt(snmpport));

        
        // The interface's parent key is the name property, while the parentKey property goes to
        // setWebNMS; the device object instead takes parentKey as its own parent key.
        si.setParentKey(name);
        
        
        si.setIsDHCP(false);
        si.setVersion("v2c");
        si.setIsSNMP(true);
        si.setIsNode(false);
        si.setIsNetwork(false);
        si.setIsInterface(true);
        si.setIsRouter(false);
        si.setStatusPollEnabled(true);
        si.setIsContainer(false);
        si.setIsGroup(false);
        si.setParentNode(ipAddress);
        // Network address is the host ANDed byte by byte with the mask: a host byte 77 with mask
        // byte 255 stays 77, with mask byte 0 becomes 0. The result becomes the interface's parent
        // network.
        InetAddress ia = InetAddress.getByName(ipAddress);
        InetAddress ia2 = InetAddress.getByName(netmask);
        byte[] maskByte = ia2.getAddress();
        byte[] hostByte = ia.getAddress();
        byte[] base = new byte[hostByte.length];
        for (int ii = 0; ii < hostByte.length; ii++) {
            base[ii] = (byte) (hostByte[ii] & maskByte[ii]);
        }
        InetAddress ia3 = InetAddress.getByAddress(base);
        si.setParentNet(ia3.getHostAddress());
        // The interface is status-polled with snmpping at interval 300, while the device object
        // built below has status polling turned off.
        si.setPollInterval(300);
        si.setIfIndex(0);
        si.setPhysMedia("bus");
        si.setIfSpeed(0);
        si.setHostNetmask(netmask);
        // The sysOID is chosen from the deviceType string by the same table createIPDSLAMDevice
        // uses; a string not listed leaves it unset.
        if (deviceType.equals("AMA1011"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.8");
        else if (deviceType.equals("DAS-3248"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.12");
        else if (deviceType.equals("DAS-3248 DC"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.11");
        else if (deviceType.equals("AMA1021SD"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.10");
        else if (deviceType.equals("DAS-3224"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.14");
        else if (deviceType.equals("DAS-3216"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.16");
        else if (deviceType.equals("DAS-3224 DC"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.13");
        else if (deviceType.equals("DAS-3216 DC"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.15");
        else if (deviceType.equals("DAS-4192"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.6");
        else if (deviceType.equals("DAS-4672"))
            si.setSysOID(".1.3.6.1.4.1.3646.1300.300.7");
        return si;
    }

    // 创建device
    private IPDSLAMDevice createIPDSLAMDevice(String ip, Properties props)
            throws Exception {
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: createIPDSLAMDevice "+ ip +" "+ props, 2);
        // Takes the same property keys as createSnmpInterface except name, plus displayName;
        // snmpport and deviceType must be present for the same reasons.
        String netmask = props.getProperty("netmask"), community = props
                .getProperty("community"), writeCommunity = props
                .getProperty("writeCommunity"), snmpport = props
                .getProperty("snmpport"), displayName = props
                .getProperty("displayName"), parentKey = props
                .getProperty("parentKey"), deviceType = props
                .getProperty("deviceType");
        IPDSLAMDevice ipdslamDevice = new IPDSLAMDevice();
        // The device name is the IP address itself. Alarm definitions are stored under the IP and
        // addEvent looks them up by name, so the two keys agree for devices built here.
        ipdslamDevice.setName(ip);
        ipdslamDevice.setIpAddress(ip);
        ipdslamDevice.setNetmask(netmask);
        ipdslamDevice.setCommunity(community);
        ipdslamDevice.setWriteCommunity(writeCommunity);
        ipdslamDevice.setSnmpport(Integer.parseInt(snmpport));
        ipdslamDevice.setManaged(true);
        ipdslamDevice.setTester("max");
        ipdslamDevice.setDisplayName(displayName);
        ipdslamDevice.setParentKey(parentKey);
        
        
        ipdslamDevice.setIsNode(true);
        ipdslamDevice.setStatusPollEnabled(false);
        ipdslamDevice.setIsGroup(false);

        ipdslamDevice.setIsDHCP(false);
        ipdslamDevice.setBaseMibs("RFC1213-MIB");
        // Version text "v2" contains a 2 and no 1, so the SNMP methods that read the version pick
        // value 1 for these devices.
        ipdslamDevice.setVersion("v2");
        ipdslamDevice.setIsSNMP(true);
        ipdslamDevice.setIsNode(true);
        ipdslamDevice.setIsNetwork(false);
        ipdslamDevice.setIsInterface(false);
        ipdslamDevice.setIsRouter(false);
        ipdslamDevice.setIsContainer(true);

        Vector ipAddress = new Vector();
        ipAddress.add(ip);
        ipdslamDevice.setIpaddrs(ipAddress);
        // Must match the interface name built in createSnmpInterface.
        String[] childrenkeys = { "IF-" + ip };
        ipdslamDevice.setChildrenKeys(childrenkeys);
        // Each deviceType string fixes the sysOID, the type label and the numeric type code that
        // discover, addAdslPort and getDeviceType branch on; for example the string mapped to code
        // 7 later gets 24 ADSL ports. A string not listed sets none of these.
        if (deviceType.equals("AMA1011")) {
            ipdslamDevice.setSysOID(".1.3.6.1.4.1.3646.1300.300.8");
            ipdslamDevice.setType("AMA1011");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(3);
        } else if (deviceType.equals("AMA1021SD")) {
            ipdslamDevice
                    .setSysOID(".1.3.6.1.4.1.3646.1300.300.10");
            ipdslamDevice.setType("AMA1021SD");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(5);
        } else if (deviceType.equals("DAS-3224")) {
            ipdslamDevice
                    .setSysOID(".1.3.6.1.4.1.3646.1300.300.14");
            ipdslamDevice.setType("DAS-3224");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(7);
        } else if (deviceType.equals("DAS-3224 DC")) {
            ipdslamDevice
                    .setSysOID(".1.3.6.1.4.1.3646.1300.300.13");
            ipdslamDevice.setType("DAS-3224 DC");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(8);
        } else if (deviceType.equals("DAS-3216")) {
            ipdslamDevice
                    .setSysOID(".1.3.6.1.4.1.3646.1300.300.16");
            ipdslamDevice.setType("DAS-3216");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(9);
        } else if (deviceType.equals("DAS-3216 DC")) {
            ipdslamDevice
                    .setSysOID(".1.3.6.1.4.1.3646.1300.300.15");
            ipdslamDevice.setType("DAS-3216 DC");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(10);
        } else if (deviceType.equals("DAS-3248")) {
            ipdslamDevice
                    .setSysOID(".1.3.6.1.4.1.3646.1300.300.12");
            ipdslamDevice.setType("DAS-3248");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(4);
        } else if (deviceType.equals("DAS-3248 DC")) {
            ipdslamDevice
                    .setSysOID(".1.3.6.1.4.1.3646.1300.300.11");
            ipdslamDevice.setType("DAS-3248 DC");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(6);
        }

        else if (deviceType.equals("DAS-4192")) {
            ipdslamDevice
                    .setSysOID(".1.3.6.1.4.1.3646.1300.300.6");
            ipdslamDevice.setType("DAS-4192");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(2);
        }

        else if (deviceType.equals("DAS-4672")) {
            ipdslamDevice
                    .setSysOID(".1.3.6.1.4.1.3646.1300.300.7");
            ipdslamDevice.setType("DAS-4672");
            ipdslamDevice.setClassname("IPDSLAMDevice");
            ipdslamDevice
                    .setDeviceType(1);
        }

        // Same masking as createSnmpInterface; here the network goes into a one-element parentNets
        // vector, which updateSymbols walks to name the network maps.
        InetAddress ia = InetAddress.getByName(ip);
        InetAddress ia2 = InetAddress.getByName(netmask);
        byte[] maskByte = ia2.getAddress();
        byte[] hostByte = ia.getAddress();
        byte[] base = new byte[hostByte.length];
        for (int ii = 0; ii < hostByte.length; ii++) {
            base[ii] = (byte) (hostByte[ii] & maskByte[ii]);
        }
        InetAddress ia3 = InetAddress.getByAddress(base);
        String parentNet = ia3.getHostAddress();
        Vector parentnetsvec = new Vector();
        parentnetsvec.add(parentNet);
        ipdslamDevice.setParentNets(parentnetsvec);
        ipdslamDevice.setHostNetmask(netmask);
        return ipdslamDevice;
    }

    public void addAdslPort(IPDSLAMDevice ipdslamDevice) throws RemoteException,
            AccessDeniedException, NmsStorageException,
            UserTransactionException, TimeoutException {
        // Busy-waits until the topology API is available, with no sleep or limit, so the call
        // blocks for as long as the API is missing.
        while (tApi == null) {
            tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        }
        String[] OIDS = null;
        // Only the array length decides the port count: codes 7, 8, 9 and 10 get 24 ports, every
        // other code 48.
        if ((ipdslamDevice.getDeviceType() == 7)
                || (ipdslamDevice.getDeviceType() == 8)) {
            OIDS = new String[24];
        } else if ((ipdslamDevice.getDeviceType() == 9)
                || (ipdslamDevice.getDeviceType() == 10)) {
            OIDS = new String[24];
        } else {
            OIDS =new String[48];
        }
        for (int r = 0; r < OIDS.length; r++) {
            OIDS[r] = ""+r;
        }
        int i = 1;
        // Ports are numbered from 1, giving names <device name>_AdslPort1 up to _AdslPort24 or
        // _AdslPort48; re-running discovery finds them by name and updates instead of adding a
        // second copy.
        while (i <= OIDS.length) {
            MiniDslamLinePort port = new MiniDslamLinePort();
            port.setName(ipdslamDevice.getName() + "_AdslPort"
                    + String.valueOf(i));
            port.setParentKey(ipdslamDevice.getName());
            port.setClassname("MiniDslamLinePort");
            port.setStatus(7);
            port.setStatusPollEnabled(false);
            // An existing port is locked with lock_timeout and the locked copy is written back
            // with updateObject. Any exception from lock or update leaves the method, so later
            // ports are not processed.
            if (tApi.isManagedObjectPresent(port.getName())) {
                MiniDslamLinePort tempDslamLinePort = (MiniDslamLinePort) tApi
                        .lock(port, 3, lock_timeout);
                tApi.updateObject(tempDslamLinePort, true, true);
            } else
                tApi.addObject(port);

            i++;
        }
    }

    public void addEthernetPort(IPDSLAMDevice ipdslamDevice)
            throws RemoteException, AccessDeniedException,
            NmsStorageException, UserTransactionException, TimeoutException {
        // Same lookup-or-add scheme as addAdslPort with two ports, <device name>_EthernetPort1 and
        // _EthernetPort2; only the length of dtmOIDs matters.
        while (tApi == null) {
            tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        }
        String[] dtmOIDs = { "0", "1" };
        int j = 1;
        while (j <= dtmOIDs.length) {
            MiniDslamEthernetPort port = new MiniDslamEthernetPort();
            port.setName(ipdslamDevice.getName() + "_EthernetPort"
                    + String.valueOf(j));
            port.setParentKey(ipdslamDevice.getName());
            port.setClassname("MiniDslamEthernetPort");
            port.setStatus(7);
            port.setStatusPollEnabled(false);
            if (tApi.isManagedObjectPresent(port.getName())) {
                MiniDslamEthernetPort tempDslamEthernetPort = (MiniDslamEthernetPort) tApi
                        .lock(port, 3, lock_timeout);
                tApi.updateObject(tempDslamEthernetPort, true, true);
            } else
                tApi.addObject(port);
            j++;
        }
    }

    public void addAMA1021SDEthernetPort(IPDSLAMDevice ipdslamDevice)
            throws RemoteException, AccessDeniedException,
            NmsStorageException, UserTransactionException, TimeoutException {
        // Three Ethernet ports instead of two. tApi is not fetched here, so this relies on
        // addAdslPort having run first and set it, as discoverAMA1021SD does.
        String[] dtmOIDs = { "0", "1", "2" };
        int j = 1;
        while (j <= dtmOIDs.length) {
            MiniDslamEthernetPort port = new MiniDslamEthernetPort();
            port.setName(ipdslamDevice.getName() + "_EthernetPort"
                    + String.valueOf(j));
            port.setParentKey(ipdslamDevice.getName());
            port.setClassname("MiniDslamEthernetPort");
            port.setStatus(7);
            port.setStatusPollEnabled(false);
            if (tApi.isManagedObjectPresent(port.getName())) {
                MiniDslamEthernetPort tempDslamEthernetPort = (MiniDslamEthernetPort) tApi
                        .lock(port, 3, lock_timeout);
                tApi.updateObject(tempDslamEthernetPort, true, true);
            } else
                tApi.addObject(port);
            j++;
        }
    }

    private boolean isPingOK(String ip) {
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: Ping device "+ ip +".........", 2);
        // Plain reachability test; the result only picks the branch in discover and rediscover and
        // nothing is stored.
        Ping p = new Ping();
        if (p.ping(ip) == false) {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: Ping Failed!", 2);
            return false;
        } else {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: Success!", 2);
            return true;
        }
    }

    private boolean isSnmpPingOK(String ip, String community, int port) {
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: SnmpPing device "+ ip +".........", 2);
        // SNMP-level test with the device's read community and port; discover and rediscover call
        // it only after isPingOK has succeeded.
        SnmpPing ping = new SnmpPing();
        if (ping.snmpping(ip, community, port) == false) {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: Snmp Ping Failed!", 2);
            return false;
        } else {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: Snmp Ping Success!", 2);
            return true;
        }
    }

    // discover AM0031
    private void discoverAM0031(IPDSLAMDevice ipdslamDevice) throws Exception {
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: initAlarmDefinition() ", 2);
        // Definitions are reloaded first because the events raised by the alarm walk look up a
        // definition for every set bit and skip bits that have none.
        initAlarmDefinition(ipdslamDevice);
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discoverAM0031() ", 2);
        discoveryDeviceObject(ipdslamDevice);
        // The alarm table is walked only when the planned and online type codes on this object
        // agree, so a device flagged as a type mismatch gets no alarm objects or events here.
        if (ipdslamDevice.getDeviceType() == ipdslamDevice.getOnlineDeviceType()) {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discoveryAlarmObject() ", 2);
            discoveryAlarmObject(ipdslamDevice);
        }
    }

    // discover AM0021
    private void discoverAM0021(IPDSLAMDevice ipdslamDevice) throws Exception {

        // Same sequence as discoverAM0031: reload definitions, check the reported type, then walk
        // alarms only when the types agree.
        initAlarmDefinition(ipdslamDevice);
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discoverAM0021() " + ipdslamDevice, 2);
        discoveryDeviceObject(ipdslamDevice);
        if (ipdslamDevice.getDeviceType() == ipdslamDevice.getOnlineDeviceType()) {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discoveryAlarmObject() " + ipdslamDevice, 2);
            discoveryAlarmObject(ipdslamDevice);
        }
    }

    private void discoverAMA1011(IPDSLAMDevice ipdslamDevice) throws Exception {
        // Port-only discovery: no alarm definitions or alarm table are read for this code.
        addAdslPort(ipdslamDevice);
        addEthernetPort(ipdslamDevice);
    }

    /**
     * Codes 4, 6, 7, 8, 9 and 10 all run this same ADSL-plus-two-Ethernet sequence through their
     * own methods; the ADSL port count still differs by code inside addAdslPort.
     */
    private void discoverAMA1011SD(IPDSLAMDevice ipdslamDevice)
            throws Exception {
        addAdslPort(ipdslamDevice);
        addEthernetPort(ipdslamDevice);

    }

    private void discoverAMA1011SD_DC(IPDSLAMDevice ipdslamDevice)
            throws Exception {
        addAdslPort(ipdslamDevice);
        addEthernetPort(ipdslamDevice);

    }

    private void discoverAMA1031SD(IPDSLAMDevice ipdslamDevice)
            throws Exception {
        addAdslPort(ipdslamDevice);
        addEthernetPort(ipdslamDevice);

    }

    private void discoverAMA1041SD(IPDSLAMDevice ipdslamDevice)
            throws Exception {
        addAdslPort(ipdslamDevice);
        addEthernetPort(ipdslamDevice);

    }

    private void discoverAMA1031SD_DC(IPDSLAMDevice ipdslamDevice)
            throws Exception {
        addAdslPort(ipdslamDevice);
        addEthernetPort(ipdslamDevice);

    }

    private void discoverAMA1041SD_DC(IPDSLAMDevice ipdslamDevice)
            throws Exception {
        addAdslPort(ipdslamDevice);
        addEthernetPort(ipdslamDevice);

    }

    /**
     * Code 5 differs only in its three Ethernet ports; addAdslPort runs first so that tApi is set
     * before addAMA1021SDEthernetPort uses it.
     */
    private void discoverAMA1021SD(IPDSLAMDevice ipdslamDevice) throws Exception {
        addAdslPort(ipdslamDevice);
        addAMA1021SDEthernetPort(ipdslamDevice);

    }

    // discover()
    private synchronized void discover(IPDSLAMDevice ipdslamDevice)
            throws Exception {
        // Synchronized on this object so two discoveries through this method do not interleave
        // their use of the shared snmpTarget and tApi.
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discover (IPDSLAMDevice) " + ipdslamDevice, 2);
        // Dispatch on the numeric type code: 3, 4, 5, 6, 7, 8, 9 and 10 only build ports, 1 and 2
        // run alarm discovery; an unmanaged device or any other code does nothing.
        if (ipdslamDevice.getDeviceType() == 3) {
            if (ipdslamDevice.getManaged())
                discoverAMA1011(ipdslamDevice);

        } else if (ipdslamDevice.getDeviceType() == 4) {
            if (ipdslamDevice.getManaged())
                discoverAMA1011SD(ipdslamDevice);

        } else if (ipdslamDevice.getDeviceType() == 6) {
            if (ipdslamDevice.getManaged())
                discoverAMA1011SD_DC(ipdslamDevice);

        } else if (ipdslamDevice.getDeviceType() == 5) {
            if (ipdslamDevice.getManaged())
                discoverAMA1021SD(ipdslamDevice);

        } else if (ipdslamDevice.getDeviceType() == 7) {
            if (ipdslamDevice.getManaged())
                discoverAMA1031SD(ipdslamDevice);

        } else if (ipdslamDevice.getDeviceType() == 9) {
            if (ipdslamDevice.getManaged())
                discoverAMA1041SD(ipdslamDevice);

        }

        else if (ipdslamDevice.getDeviceType() == 8) {
            if (ipdslamDevice.getManaged())
                discoverAMA1031SD_DC(ipdslamDevice);

        } else if (ipdslamDevice.getDeviceType() == 10) {
            if (ipdslamDevice.getManaged())
                discoverAMA1041SD_DC(ipdslamDevice);

        }

        else if (ipdslamDevice.getDeviceType() == 1) {
            if (ipdslamDevice.getManaged())
                discoverAM0021(ipdslamDevice);

        } else if (ipdslamDevice.getDeviceType() == 2) {
            if (ipdslamDevice.getManaged())
                discoverAM0031(ipdslamDevice);

        }

    }

    public boolean discover(String ipaddress, Properties props)
            throws RemoteException {
        try {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discover "+ ipaddress +" "+ props, 2);
            // Both objects are built before anything is stored, so a bad or missing property fails
            // the call with nothing added.
            IPDSLAMDevice ipdslamDevice = createIPDSLAMDevice(ipaddress, props);
            SnmpInterface si = createSnmpInterface(ipaddress, props);
            TopoAPI topoapi = (TopoAPI) NmsUtil.getAPI("TopoAPI");

            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: addObject (IPDSLAMDevice) " + ipdslamDevice + " DeviceType:"+ ipdslamDevice.getDeviceType() +" " + ipdslamDevice.getOnlineDeviceType(), 2);
            // The device is stored before any ping, so an unreachable device still appears in the
            // topology.
            topoapi.addObject(ipdslamDevice, false, false);
            // Both the ICMP and the SNMP ping must succeed before port or alarm discovery runs;
            // either failure adds the interface with status 4 and then updates the existing IF-
            // alert, if there is one.
            if (isPingOK(ipdslamDevice.getIpAddress())) {
                NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: addObject (SnmpInterface) " + si, 2);
                if (isSnmpPingOK(ipdslamDevice.getIpAddress(),
                        ipdslamDevice.getCommunity(), ipdslamDevice.getSnmpport())) {
                    topoapi.addObject(si, false, false);
                    discover(ipdslamDevice);
                } else {
                    si.setStatus(4);
                    topoapi.addObject(si, false, false);
                    updateIFAlarm(ipdslamDevice);
                }
            } else {
                si.setStatus(4);
                NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: addObject (SnmpInterface) " + si, 2);
                topoapi.addObject(si, false, false);
                updateIFAlarm(ipdslamDevice);
            }
        } catch (Exception e) {
            // Every failure, including one from addObject or from discovery, reaches the client as
            // a RemoteException carrying only the original message; true is returned whenever no
            // exception occurred.
            throw new RemoteException(e.getMessage());
        }
        return true;
    }

    public void updateIFAlarm(IPDSLAMDevice dev) {
        try {
            // Sets the severity of an existing alert for the device's IF- entity to 2; it creates
            // nothing, so a device with no such alert is left as it is.
            AlertAPI alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
            Alert alert = new Alert();
            alert.setEntity("IF-" + dev.getIpAddress());
            // Only the first match is used; it is checked out by entity, updated and then unlocked
            // so it can be changed again.
            Vector v = alertAPI.getAlerts(alert, null);
            if ((v != null) && (!v.isEmpty())) {
                alert = (Alert) v.elementAt(0);
                alert = alertAPI.checkOutIfAvailable(alert.getEntity());
                alert.setSeverity(2);
                alertAPI.updateAlert(alert, true);
                alertAPI.unlock(alert);
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so a failure here does not fail discover or
            // rediscover.
            e.printStackTrace();
        }

    }

    public boolean rediscover(IPDSLAMDevice ipdslamDevice)
            throws RemoteException {
        try {
            // Same probe order as discover but on an existing device object; on success the IF-
            // alert is cleared before the device is discovered again, and on failure its severity
            // is raised instead.
            if (isPingOK(ipdslamDevice.getIpAddress())) {
                if (isSnmpPingOK(ipdslamDevice.getIpAddress(),
                        ipdslamDevice.getCommunity(), ipdslamDevice.getSnmpport())) {
                    AlertAPI alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
                    Alert alert = new Alert();
                    alert.setEntity("IF-" + ipdslamDevice.getIpAddress());
                    Vector v = alertAPI.getAlerts(alert, null);
                    if ((v != null) && (!v.isEmpty())) {
                        alert = (Alert) v.elementAt(0);
                        alert = alertAPI.checkOutIfAvailable(alert
                                .getEntity());
                        // The checked-out alert is cleared and then unlocked; if no alert is found
                        // the clear is skipped and discovery still runs.
                        alertAPI.clearAlert(alert, true);
                        alertAPI.unlock(alert);
                    }
                    discover(ipdslamDevice);
                } else updateIFAlarm(ipdslamDevice);
            } else {
                updateIFAlarm(ipdslamDevice);
            }
        } catch (Exception e) {
            throw new RemoteException(e.getMessage());
        }
        return true;
    }

    // snmpGetVariable
    public void discoveryDeviceObject(IPDSLAMDevice ipDSLAMDevice) {
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discoveryDeviceObject() " + ipDSLAMDevice, 2);
        // Reads the single sysOID object with two retries and a timeout of 30.
        snmpTarget.setRetries(2);
        snmpTarget.setTimeout(30);
        snmpTarget.setObjectID(sysOID);
        snmpTarget.setTargetHost(ipDSLAMDevice.getIpAddress());
        snmpTarget.setCommunity(ipDSLAMDevice.getCommunity());
        snmpTarget.setWriteCommunity(ipDSLAMDevice.getWriteCommunity());
        snmpTarget.setTargetPort(ipDSLAMDevice.getSnmpport());
        // Version text containing 1 selects 0 and text containing 2 selects 1, so "v2" gives 1;
        // text with neither keeps whatever version the shared target last had.
        if (ipDSLAMDevice.getVersion().indexOf("1") != -1)
            snmpTarget.setSnmpVersion(0);
        else if (ipDSLAMDevice.getVersion().indexOf("2") != -1)
            snmpTarget.setSnmpVersion(1);
        // A null reply leaves the stored device unchanged.
        SnmpOID deviceOid = (SnmpOID) (Object) snmpTarget.snmpGetVariable();
        if (deviceOid == null) {
            return;
        }
        String deviceOid_String = deviceOid.toString();
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: Poll DSLAM Device "+ipDSLAMDevice.getIpAddress()+", deviceOid :"+deviceOid_String, 2);
        if (deviceOid_String == null)
            return;

        // The reply OID gives the current online type code, which is compared below with the
        // planned code and the last online code held on the object.
        int curOnlineDeviceType = IPDSLAMConstants.DeviceTypeConstants
                .getDeviceType(deviceOid_String);

        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: device.getDeviceType "+ipDSLAMDevice.getDeviceType()+", device.getOnlineDeviceType :"+ipDSLAMDevice.getOnlineDeviceType()+", curOnlineDeviceType "+curOnlineDeviceType, 2);
        // Planned equal to online: nothing happens while the device still reports the planned
        // type. Otherwise the sysOID is stored and the label becomes the planned type's name with
        // Mismatch appended, for example planned code 4 reporting code 7, and updateSymbols then
        // switches the map symbol to its mismatch menu and icon.
        if (ipDSLAMDevice.getDeviceType() == ipDSLAMDevice.getOnlineDeviceType()) {// 匹配
            if (curOnlineDeviceType == ipDSLAMDevice.getDeviceType())
                return;
            else {// online deviceType 不匹配了, 更新
                ipDSLAMDevice.setSysOID(deviceOid_String);
                ipDSLAMDevice.setType(getDeviceType(ipDSLAMDevice
                        .getDeviceType(), false));
                updateDeviceObject(ipDSLAMDevice);
                updateSymbols(ipDSLAMDevice);
            }
        } else {// 不匹配
            // Already mismatched and the device still reports the same online type as before:
            // nothing is written.
            if (curOnlineDeviceType == ipDSLAMDevice.getOnlineDeviceType())
                // 这种情况不总就变回了,所以不更新
                return;
            else if (curOnlineDeviceType == ipDSLAMDevice.getDeviceType()) {
                // 这种情况不总就匹配了,所以要更新
                ipDSLAMDevice.setSysOID(deviceOid_String);
                // The device reports its planned type again, so getDeviceType(code, true) restores
                // the plain label without the Mismatch suffix and the map symbols are redrawn with
                // the normal menu and icon.
                ipDSLAMDevice.setType(getDeviceType(ipDSLAMDevice
                        .getDeviceType(), true));
                updateDeviceObject(ipDSLAMDevice);
                updateSymbols(ipDSLAMDevice);
            }
            else {
                // 这种情况不总也还是不匹配,也要更新
                ipDSLAMDevice.setSysOID(deviceOid_String);
                // A third type: only the new sysOID is stored; the label and map symbols keep
                // their mismatch form.
                updateDeviceObject(ipDSLAMDevice);
            }
        }

    }

    private void updateSymbols(IPDSLAMDevice ipDSLAMDevice) {
        try {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: updateSymbols "+ipDSLAMDevice.getIpAddress()+", device :"+ipDSLAMDevice, 2);
            // A symbol is updated on the map named after the parent key and on one map per parent
            // network, each name being the key with ".netmap" appended; createIPDSLAMDevice puts
            // one network in parentNets.
            MapAPI mapAPI = (MapAPI) NmsUtil.getAPI("MapAPI");
            Properties props = null;
            updateSymbol(ipDSLAMDevice.getParentKey() + ".netmap",
                    ipDSLAMDevice, mapAPI);
            if (ipDSLAMDevice.getParentNets() != null) {
                for (int i = 0; i < ipDSLAMDevice.getParentNets().size(); i++) {

                    updateSymbol(ipDSLAMDevice.getParentNets().get(i) + ".netmap",
                            ipDSLAMDevice, mapAPI);

                }
            }
        } catch (Exception e) {
            // Map failures are printed and swallowed, so the device update already written by
            // updateDeviceObject stays in place.
            e.printStackTrace();
        }

    }

    private void updateSymbol(String mapname, IPDSLAMDevice ipDSLAMDevice,
            MapAPI mapAPI) throws Exception {
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: updateSymbol "+ipDSLAMDevice.getIpAddress()+", device :"+ipDSLAMDevice, 2);
        Properties props = null;
        String name = ipDSLAMDevice.getName();
        // mapName and name locate the symbol to update; menuName and iconName, set below, restyle
        // it.
        props = new Properties();
        props.setProperty("mapName", mapname);
        props.setProperty("name", name);
        // Each plain type label selects a menu file and icon, and each label ending in Mismatch
        // selects the mismatch variants; a label not listed updates the symbol with only mapName
        // and name.
        if (ipDSLAMDevice.getType().equals("DAS-4672")) {
            props.setProperty("menuName", "AM0021menu.xml");
            props.setProperty("iconName", "am0021chassis/AM0021.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-4192")) {
            props.setProperty("menuName", "AM0031menu.xml");
            props.setProperty("iconName", "am0031chassis/AM0031.png");
        } else if (ipDSLAMDevice.getType().equals("AMA1011")) {
            props.setProperty("menuName", "AMA1011menu.xml");
            props.setProperty("iconName", "ama1011/AMA1011.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3248")) {
            props.setProperty("menuName", "AMA1011SDmenu.xml");
            props.setProperty("iconName", "ama1011sd/AMA1011SD.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3248 DC")) {
            props.setProperty("menuName", "AMA1011SDDCmenu.xml");
            props.setProperty("iconName", "ama1011sddc/AMA1011SDDC.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3224")) {
            props.setProperty("menuName", "AMA1031SDmenu.xml");
            props.setProperty("iconName", "ama1031sd/AMA1031SD.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3216")) {
            props.setProperty("menuName", "AMA1041SDmenu.xml");
            props.setProperty("iconName", "ama1041sd/AMA1041SD.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3224 DC")) {
            props.setProperty("menuName", "AMA1031SDDCmenu.xml");
            props.setProperty("iconName", "ama1031sddc/AMA1031SDDC.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3216 DC")) {
            props.setProperty("menuName", "AMA1041SDmenu.xml");
            props.setProperty("iconName", "ama1041sddc/AMA1041SDDC.png");// use
            // AMA1041SDmenu.xml
            // now
        } else if (ipDSLAMDevice.getType().equals("AMA1021SD")) {
            props.setProperty("menuName", "AMA1021SDmenu.xml");
            props.setProperty("iconName", "ama1021sd/AMA1021SD.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-4672Mismatch")) {
            props.setProperty("menuName", "AM0021Mismatchmenu.xml");
            props.setProperty("iconName", "am0021chassis/AM0021_mismatch.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-4192Mismatch")) {
            props.setProperty("menuName", "AM0031Mismatchmenu.xml");
            props.setProperty("iconName", "am0031chassis/AM0031_mismatch.png");
        } else if (ipDSLAMDevice.getType().equals("AMA1011Mismatch")) {
            props.setProperty("menuName", "AMA1011Mismatchmenu.xml");
            props.setProperty("iconName", "ama1011/AMA1011_mismatch.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3248Mismatch")) {
            props.setProperty("menuName", "AMA1011SDMismatchmenu.xml");
            props.setProperty("iconName", "ama1011sd/AMA1011SD_mismatch.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3248 DCMismatch")) {
            props.setProperty("menuName", "AMA1011SDDCMismatchmenu.xml");
            props.setProperty("iconName",
                    "ama1011sddc/AMA1011SDDC_mismatch.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3216Mismatch")) {
            props.setProperty("menuName", "AMA1041SDMismatchmenu.xml");
            props.setProperty("iconName", "ama1041sd/AMA1041SD_mismatch.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3224Mismatch")) {
            props.setProperty("menuName", "AMA1031SDMismatchmenu.xml");
            props.setProperty("iconName", "ama1031sd/AMA1031SD_mismatch.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3216 DCMismatch")) {
            props.setProperty("menuName", "AMA1041SDDCMismatchmenu.xml");
            props.setProperty("iconName",
                    "ama1041sddc/AMA1041SDDC_mismatch.png");
        } else if (ipDSLAMDevice.getType().equals("DAS-3224 DCMismatch")) {
            props.setProperty("menuName", "AMA1031SDDCMismatchmenu.xml");
            props.setProperty("iconName",
                    "ama1031sddc/AMA1031SDDC_mismatch.png");
        } else if (ipDSLAMDevice.getType().equals("AMA1021SDMismatch")) {
            props.setProperty("menuName", "AMA1021SDMismatchmenu.xml");
            props.setProperty("iconName", "ama1021sd/AMA1021SD_mismatch.png");
        }
        NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: mapAPI.updateSymbol "+mapname+", props :"+props, 2);
        mapAPI.updateSymbol(mapname, props);
    }

    public String getDeviceType(int deviceType, boolean online) {
        // online true yields the plain label for the code and false the same label with Mismatch
        // appended; these are exactly the strings updateSymbol compares. Any code outside 1 to 10
        // returns null for either flag.
        if (online == true) {
            if (deviceType == 1)
                return "DAS-4672";
            if (deviceType == 2)
                return "DAS-4192";
            if (deviceType == 3)
                return "AMA1011";
            if (deviceType == 4)
                return "DAS-3248";
            if (deviceType == 6)
                return "DAS-3248 DC";
            if (deviceType == 5)
                return "AMA1021SD";
            if (deviceType == 7)
                return "DAS-3224";
            if (deviceType == 9)
                return "DAS-3216";
            if (deviceType == 8)
                return "DAS-3224 DC";
            if (deviceType == 10)
                return "DAS-3216 DC";
        } else {
            if (deviceType == 1)
                return "DAS-4672Mismatch";
            if (deviceType == 2)
                return "DAS-4192Mismatch";
            if (deviceType == 3)
                return "AMA1011Mismatch";
            if (deviceType == 4)
                return "DAS-3248Mismatch";
            if (deviceType == 6)
                return "DAS-3248 DCMismatch";
            if (deviceType == 5)
                return "AMA1021SDMismatch";
            if (deviceType == 7)
                return "DAS-3224Mismatch";
            if (deviceType == 9)
                return "DAS-3216Mismatch";
            if (deviceType == 8)
                return "DAS-3224 DCMismatch";
            if (deviceType == 10)
                return "DAS-3216 DCMismatch";

        }
        return null;
    }

    public void updateDeviceObject(IPDSLAMDevice ipDSLAMDevice) {
        IPDSLAMDevice tempipDSLAMDevice = ipDSLAMDevice;
        try {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: updateDeviceObject "+ipDSLAMDevice.getIpAddress()+", device :"+ipDSLAMDevice, 2);
            // tApi is fetched once if unset; the stored copy is then locked with lock_timeout and
            // written back by updateObject.
            if (tApi == null)
                tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            tempipDSLAMDevice = (IPDSLAMDevice) tApi.lock(ipDSLAMDevice,
                    3, lock_timeout);
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: topoapi.updateObject , device :"+tempipDSLAMDevice, 2);
            tApi.updateObject(tempipDSLAMDevice, true, true);
        } catch (Exception e) {
            // Errors are printed only; callers such as discoveryDeviceObject go on to update map
            // symbols even if this write failed.
            e.printStackTrace();
        }
    }

    public void initAlarmDefinition(IPDSLAMDevice ipDSLAMDevice) {
        try {
            // Rebuilds this device's alarm definition list from the device's definition table and,
            // when no template yet exists for the device's type code, saves the same rows as
            // templates for that type.
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM ManagerDiscovery: initAlarmDefinition(device) "+ipDSLAMDevice.getIpAddress(), 2);
            if (ipDSLAMDevice == null) {
                NmsLogMgr.DISCOVERYUSER.log("Discovery:initAlarmDefinition() device ==null!!! "+ipDSLAMDevice.getIpAddress(), 2);
                return;
            }
            AlarmDefinitionAPI alarmDefinitionAp = (AlarmDefinitionAPI) NmsUtil
                    .getAPI("AlarmDefinitionAPI");
            if (alarmDefinitionAp == null) {
                NmsLogMgr.DISCOVERYUSER.log("Discovery:initAlarmDefinition() alarmDefinitionAp ==null!!! "+ipDSLAMDevice.getIpAddress(), 2);
                return;
            }
            if (snmpTarget == null) {
                NmsLogMgr.DISCOVERYUSER.log("Discovery:initAlarmDefinition() snmpTarget ==null!!! "+ipDSLAMDevice.getIpAddress(), 2);
                return;
            }
            // Loops without delay until the storage API appears.
            while (storageAPI == null) {
                NmsLogMgr.DISCOVERYUSER.log("Discovery:initAlarmDefinition() storageAPI ==null! get now ... "+ipDSLAMDevice.getIpAddress(), 2);
                storageAPI = (UserStorageAPI) NmsUtil
                        .getAPI("UserStorageAPI");
            }

            // The target is pointed at the five definition columns; the SNMP version is fixed at 1
            // here rather than taken from the device.
            snmpTarget.setAttemptComplete(true);
            snmpTarget.setRetries(2);
            snmpTarget.setTimeout(30);
            snmpTarget.setObjectIDList(this.alarmDefinitionOIDs);
            snmpTarget.setTargetHost(ipDSLAMDevice.getIpAddress());
            snmpTarget.setCommunity(ipDSLAMDevice.getCommunity());
            snmpTarget.setWriteCommunity(ipDSLAMDevice.getWriteCommunity());
            snmpTarget.setTargetPort(ipDSLAMDevice.getSnmpport());
            snmpTarget.setSnmpVersion(1);

            // Delete the definitions stored for this device.
            if (!alarmDefinitionAp.isEmpty(ipDSLAMDevice.getIpAddress())) {
                // The old list is removed before the SNMP walk, so if the walk throws or returns
                // nothing the device is left with no definitions and later events find none.
                alarmDefinitionAp.deleteAlarmDefinitionList(ipDSLAMDevice
                        .getIpAddress());
            }
            
            Properties props = new Properties();
            // Templates are looked up by the numeric type code as text, for example "2".
            props.setProperty("deviceType", ipDSLAMDevice.getDeviceType()+"");
            Vector templates = storageAPI.getObjects(
                    "AlarmDefinitionTemplate", props);

            // Each returned row holds the five columns in OID-list order: 0 name, 1 description, 2
            // severity, 3 filtered, 4 suppressed-by.
            SnmpVarBind[][] varBinds = snmpTarget.snmpGetAllVariableBindings();
            AlarmDefinition alarmDefinition = null;
            if (varBinds != null) {
                for (int i = 0; i < varBinds.length; i++) {
                    alarmDefinition = new AlarmDefinition();
                    // Row OIDs end with the table index; since the column OID has 15
                    // sub-identifiers, oid[15] and oid[16] are its first two parts. A column OID
                    // followed by .7.12 gives vendor type 7 and alarm type 12, and the event
                    // methods later look definitions up by these two numbers, the alarm type being
                    // the bit position.
                    int oid[] = varBinds[i][0].getObjectID().toIntArray();
                    // Definitions are named by IP address; addClearEvent and updateEvent look them
                    // up by IP and addEvent by device name, which createIPDSLAMDevice sets to the
                    // IP.
                    alarmDefinition.setName(ipDSLAMDevice.getIpAddress());
                    alarmDefinition.setVenderType(oid[15]);
                    alarmDefinition.setAlarmType(oid[16]);
                    alarmDefinition.setAlarmName(varBinds[i][0].getVariable()
                            .toString());
                    alarmDefinition
                            .setAlarmDescription(varBinds[i][1].getVariable()
                                    .toString());
                    // A non-numeric severity, filtered or suppressed-by value throws
                    // NumberFormatException into the outer catch, ending the loop with only the
                    // earlier rows stored.
                    alarmDefinition
                            .setAlarmSeverity(Integer.parseInt(varBinds[i][2]
                                    .getVariable().toString()));
                    alarmDefinition
                            .setAlarmFiltered(Integer.parseInt(varBinds[i][3]
                                    .getVariable().toString()));
                    alarmDefinition
                            .setAlarmSuppressedby(Integer
                                    .parseInt(varBinds[i][4].getVariable()
                                            .toString()));
                    alarmDefinitionAp.addAlarmDefinition(alarmDefinition);
                    // AlarmDefinitionTemplate
                    if (templates == null || templates.isEmpty()) {
                        // templates holds the read made before the walk, so when it was empty
                        // every row of this walk is saved as a template, not just the first one.
                        AlarmDefinitionTemplate template = new AlarmDefinitionTemplate();
                        template.setDeviceType(ipDSLAMDevice.getDeviceType());
                        template.setVenderType(oid[15]);
                        template.setAlarmType(oid[16]);
                        template.setAlarmName(varBinds[i][0].getVariable()
                                .toString());
                        template.setAlarmDescription(varBinds[i][1]
                                .getVariable().toString());
                        template
                                .setAlarmSeverity(Integer.parseInt(varBinds[i][2]
                                        .getVariable().toString()));
                        template
                                .setAlarmFiltered(Integer.parseInt(varBinds[i][3]
                                        .getVariable().toString()));
                        template
                                .setAlarmSuppressedby(Integer
                                        .parseInt(varBinds[i][4].getVariable()
                                                .toString()));
                        
                        // Unique key is type code, vendor type and alarm type joined by tabs, for
                        // example "2\t7\t12".
                        String unique = ipDSLAMDevice.getDeviceType()+"\t"+oid[15]+"\t"+oid[16];
                        storageAPI
                        .addObject(
                                template, unique);
                    }

                }
            } else {
                NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: varBinds is NULL "+ipDSLAMDevice.getIpAddress(), 2);
            }
        } catch (Exception e) {
            // Every failure is logged and swallowed, so callers such as discoverAM0031 still go on
            // to the type check and alarm walk.
            NmsLogMgr.DISCOVERYUSER.logException(e, 2);
        }
    }

    public void discoveryAlarmObject0(IPDSLAMDevice ipDSLAMDevice) {
        try {
            // Walks every row the device returns rather than a fixed index list; rows absent from
            // the reply are not touched, unlike discoveryAlarmObject, which clears stored modules
            // the device no longer reports.
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: begin to discovery Alarm Table!", 2);
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discovery device "+ipDSLAMDevice.getName(), 2);
            if (tApi == null) {
                tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                if (tApi == null) {
                    NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: tApi is Null", 2);
                    return;
                }
            }
            // Alarm objects are children of the device entry, so nothing is read until the device
            // is stored.
            if (!tApi.isManagedObjectPresent(ipDSLAMDevice.getName())) {
                NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: device "+ipDSLAMDevice.getName()+" has not existed in mo table.", 2);
                return;
            }

            snmpTarget.setAttemptComplete(true);
            snmpTarget.setRetries(2);
            snmpTarget.setTimeout(30);
            snmpTarget.setObjectIDList(this.alarmTableOIDs);
            snmpTarget.setTargetHost(ipDSLAMDevice.getIpAddress());
            snmpTarget.setCommunity(ipDSLAMDevice.getCommunity());
            snmpTarget.setWriteCommunity(ipDSLAMDevice.getWriteCommunity());
            snmpTarget.setTargetPort(ipDSLAMDevice.getSnmpport());
            if (ipDSLAMDevice.getVersion().indexOf("1") != -1)
                snmpTarget.setSnmpVersion(0);
            else if (ipDSLAMDevice.getVersion().indexOf("2") != -1)
                snmpTarget.setSnmpVersion(1);

            SnmpVar[][] result = snmpTarget.snmpGetAllVariables();
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: ms return result:"+result.length, 2);

            for (int row = 0; row < result.length; row++) {
                SnmpVar[] resultLine = result[row];
                try {
                    String physicalIndex = resultLine[0].toString();
                    int deviceType = ipDSLAMDevice.getDeviceType();
                    // The physical index is read as text with the shelf in characters 1-2 and the
                    // slot in 3-4: "10203" gives shelf 2 and slot 3. An index shorter than five
                    // characters throws and only that row is skipped.
                    int shelf = Integer.parseInt(physicalIndex.substring(1, 3));
                    int slot = Integer.parseInt(physicalIndex.substring(3, 5));
                    // Rows for shelf 0 are ignored.
                    if (shelf == 0)
                        continue;
                    // The module name is the key under which the alarm object is stored and the
                    // prefix of every event entity built from it.
                    String alarmName = IPDSLAMUtil.transToModuleName(ipDSLAMDevice.getName(), shelf, slot, deviceType);
                    String alarmType = IPDSLAMUtil.getModuleType(shelf, slot, deviceType);
                    if ((tApi.isManagedObjectPresent(alarmName))) {
                        updateDslamAlarmToDB(resultLine, ipDSLAMDevice,
                                (DslamAlarm) tApi.getByName(alarmName),
                                deviceType);
                    } else {
                        addDslamAlarmToDB(ipDSLAMDevice,createDslamAlarm(ipDSLAMDevice.getName(),
                                        resultLine, alarmName, alarmType),
                                deviceType);
                    }

                } catch (Exception e) {
                    // Per-row catch: one bad row is logged and the walk goes on with the next.
                    NmsLogMgr.EVENTERR.logException(e, 2);
                }
            }

        } catch (Exception e) {
            NmsLogMgr.DISCOVERYUSER.logException(e, 2);
            e.printStackTrace();
        }

    }

    public void discoveryAlarmObject(IPDSLAMDevice ipDSLAMDevice) {
        try {
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: begin to discovery Alarm Table!", Log.DEBUG);
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discovery device "+ipDSLAMDevice.getName(), Log.DEBUG);

            if (tApi == null) {
                tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                if (tApi == null) {
                    NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: tApi is Null", Log.DEBUG);
                    return;
                }

            }
            // Alarm objects hang under the device entry, so the walk stops if the device is not
            // stored.
            if (!tApi.isManagedObjectPresent(ipDSLAMDevice.getName())) {
                NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: device "+ipDSLAMDevice.getName()+" has not existed in mo table.", Log.DEBUG);
                return;
            }
            snmpTarget.setAttemptComplete(true);
            snmpTarget.setRetries(2);
            snmpTarget.setTimeout(30);
            snmpTarget.setObjectIDList(this.alarmTableOIDs);
            snmpTarget.setTargetHost(ipDSLAMDevice.getIpAddress());
            snmpTarget.setCommunity(ipDSLAMDevice.getCommunity());
            snmpTarget.setWriteCommunity(ipDSLAMDevice.getWriteCommunity());
            snmpTarget.setTargetPort(ipDSLAMDevice.getSnmpport());
            if (ipDSLAMDevice.getVersion().indexOf("1") != -1)
                snmpTarget.setSnmpVersion(0);
            else if (ipDSLAMDevice.getVersion().indexOf("2") != -1)
                snmpTarget.setSnmpVersion(1);

            // result is indexed [row][column], with columns in alarmTableOIDs order.
            SnmpVar[][] result = snmpTarget.snmpGetAllVariables();
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: ms return result:"+result.length, 5);
            int deviceType = ipDSLAMDevice.getDeviceType();
            int [] total =null;
            // Only codes 2 and 1 have a fixed physical index list; for any other code total stays
            // null and nothing runs after the SNMP request.
            if (deviceType==2)
                total=IPDSLAMConstants.getAM0031PhysicalIndex();
            else if (deviceType==1)
                    total=IPDSLAMConstants.getAM0021PhysicalIndex();
            if (total!=null)
            for (int i= 1;i< total.length;i++) {

                // The loop starts at index 1, so total[0] is not visited. Each index is split into
                // shelf and slot as in discoveryAlarmObject0, but with no per-row catch a
                // malformed index ends the whole walk.
                String idx = ""+total[i];
                String physicalIndex = idx;
                int shelf = Integer.parseInt(physicalIndex.substring(1, 3));
                int slot = Integer.parseInt(physicalIndex.substring(3, 5));

                String alarmName = IPDSLAMUtil.transToModuleName(ipDSLAMDevice.getName(), shelf, slot, deviceType);
                String alarmType = IPDSLAMUtil.getModuleType(shelf, slot, deviceType);
                // Finds the device's row for this index, or null when the device did not report
                // it.
                SnmpVar[] resultLine=inNE(total[i] ,result);
                DslamAlarm alm = (DslamAlarm)tApi.getByName(alarmName);
                // Reported module: update the stored object or create it with its events.
                // Unreported module with a stored object: a null row makes updateDslamAlarmToDB
                // clear its alarm bits. Unreported and never stored: skipped.
                if (resultLine !=null) {

                    if ((alm != null)) {
                        updateDslamAlarmToDB(resultLine, ipDSLAMDevice,alm,deviceType);
                    } else {
                        addDslamAlarmToDB(ipDSLAMDevice,createDslamAlarm(ipDSLAMDevice.getName(),
                                resultLine, alarmName, alarmType),
                                deviceType);
                    }
                } else {
                    if (alm != null) {
                        updateDslamAlarmToDB(resultLine, ipDSLAMDevice,alm,deviceType);
                    }
                }
            }

        } catch (Exception e) {
            NmsLogMgr.DISCOVERYUSER.logException(e, 2);
            e.printStackTrace();
        }

    }
    private SnmpVar[] inNE(int physicalIndex, SnmpVar[][] result) {
        // Linear search comparing column 0 as text with the index's decimal form, so a reply value
        // must match digit for digit, leading zeros included.
        for (int i=0;i<result.length;i++) {
            if (result[i][0].toString().equals(""+physicalIndex)) {
                return result[i];
            }
        }
        return null;

    }

    // discovery alarm data to database
    public void updateDslamAlarmToDB(Object[] result, IPDSLAMDevice devImpl,
            DslamAlarm dslamAlarm, int deviceType) {
        try {
            // Old values are captured before updateDslamAlarm overwrites them on the same object;
            // the event logic below needs both old and new.
            long oldAlarmList = dslamAlarm.getAlarmList();
            int oldPlanVT = dslamAlarm.getPlannedVenderType();
            int oldOnlVT = dslamAlarm.getOnlineVenderType();
            if (result != null) {
                boolean change = false;
                change = updateDslamAlarm(result, dslamAlarm);

                // Nothing is stored or raised when no column changed, so repeated polls of a
                // steady module are silent.
                if (change) {
                    // The stored copy is locked and written back; the events below read vendor
                    // types and the alarm list from the object lock returned.
                    dslamAlarm = (DslamAlarm) tApi.lock(dslamAlarm,
                            3, lock_timeout);

                    tApi.updateObject(dslamAlarm, true, true);
                    // When any column changed, a previous planned type of 458768 goes straight to
                    // updateEvent with the new planned type.
                    if (oldPlanVT == 458768) {
                        updateEvent(devImpl, dslamAlarm, dslamAlarm
                                .getPlannedVenderType(), oldAlarmList,
                                deviceType);
                        return;
                    }
                    // In the branches below a vendor type of 1 has nothing raised under it. The
                    // type the old bits were raised under is compared with the one to use now: the
                    // same type updates bit by bit through updateEvent, a different type clears
                    // the old list and raises the new, and no usable new type only clears.
                    if (oldOnlVT != 1) {
                        // Old bits were raised under the old online type.
                        if (dslamAlarm.getOnlineVenderType() != 1) {

                            // Same online type: updateEvent compares old and new bits. Old list 6
                            // (bits 1 and 2) and new list 3 (bits 0 and 1) raise bit 0, refresh
                            // the alert for bit 1 and clear bit 2.
                            if (oldOnlVT == dslamAlarm.getOnlineVenderType()) {
                                updateEvent(devImpl, dslamAlarm, dslamAlarm
                                        .getOnlineVenderType(),
                                        oldAlarmList, deviceType);
                                return;
                            } else {
                                // Clearing comes first: both paths use the entity <module>_<alarm
                                // name>, so clearing after the raise could delete an alert with
                                // the same entity when both types define the same alarm name.
                                addClearEvent(devImpl, dslamAlarm, deviceType,
                                        oldOnlVT, oldAlarmList);
                                addEvent(devImpl, dslamAlarm, deviceType,
                                        dslamAlarm.getOnlineVenderType());
                                return;
                            }

                        } else {
                            // New online type is 1, so the new planned type takes its place.
                            if (dslamAlarm.getPlannedVenderType() != 1) {

                                if (oldOnlVT == dslamAlarm
                                        .getPlannedVenderType()) {
                                    updateEvent(devImpl, dslamAlarm, dslamAlarm
                                            .getPlannedVenderType(),
                                            oldAlarmList, deviceType);
                                    return;
                                } else {
                                    addClearEvent(devImpl, dslamAlarm,
                                            deviceType, oldOnlVT,
                                            oldAlarmList);
                                    addEvent(devImpl, dslamAlarm, deviceType,
                                            dslamAlarm.getPlannedVenderType());
                                    return;
                                }

                            } else {
                                // Neither new type is usable, so the old list is only cleared
                                // under the old online type.
                                addClearEvent(devImpl, dslamAlarm, deviceType,
                                        oldOnlVT, oldAlarmList);
                                return;
                            }
                        }

                    } else {
                        // Old online type was 1, so the old bits were raised under the old planned
                        // type.
                        if (oldPlanVT != 1) {
                            if (dslamAlarm.getOnlineVenderType() != 1) {

                                if (oldPlanVT == dslamAlarm.getOnlineVenderType()) {
                                    updateEvent(devImpl, dslamAlarm, dslamAlarm
                                            .getOnlineVenderType(),
                                            oldAlarmList, deviceType);
                                    return;
                                } else {
                                    addClearEvent(devImpl, dslamAlarm,
                                            deviceType, oldPlanVT,
                                            oldAlarmList);
                                    addEvent(devImpl, dslamAlarm, deviceType,
                                            dslamAlarm.getOnlineVenderType());
                                    return;
                                }

                            } else {
                                // Here the old online type is compared with the new planned type;
                                // when they differ the old list is cleared under oldPlanVT and the
                                // new list raised under the new planned type.
                                if (dslamAlarm.getPlannedVenderType() != 1) {

                                    if (oldOnlVT == dslamAlarm
                                            .getPlannedVenderType()) {
                                        updateEvent(devImpl, dslamAlarm,
                                                dslamAlarm
                                                        .getPlannedVenderType(),
                                                oldAlarmList, deviceType);
                                        return;
                                    } else {
                                        addClearEvent(devImpl, dslamAlarm,
                                                deviceType, oldPlanVT,
                                                oldAlarmList);
                                        addEvent(devImpl, dslamAlarm,
                                                deviceType, dslamAlarm
                                                        .getPlannedVenderType());
                                        return;
                                    }

                                } else {
                                    addClearEvent(devImpl, dslamAlarm,
                                            deviceType, oldPlanVT,
                                            oldAlarmList);
                                    return;
                                }
                            }

                        } else {
                            // No type was in use before, so nothing is cleared; the new list is
                            // raised under the new online type, or the planned one when online is
                            // 1.
                            if (dslamAlarm.getOnlineVenderType() != 1) {
                                addEvent(devImpl, dslamAlarm, deviceType,
                                        dslamAlarm.getOnlineVenderType());
                                return;
                            } else {
                                if (dslamAlarm.getPlannedVenderType() != 1)
                                    addEvent(devImpl, dslamAlarm, deviceType,
                                            dslamAlarm.getPlannedVenderType());
                                return;
                            }

                        }

                    }
                }
            } else {
                // No row from the device: the stored object is left as it is and every bit of its
                // current list is cleared under its planned type.
                addClearEvent(devImpl, dslamAlarm, deviceType, oldPlanVT,
                        oldAlarmList);
                return;
            }
        } catch (Exception e) {
            // Errors are printed and swallowed; a failed lock leaves the stored object and the
            // events unchanged.
            e.printStackTrace();
        }
    }

    public boolean updateDslamAlarm(Object[] result, DslamAlarm dslamAlarm) {
        boolean change = false;
        // Column 0, the physical index, is not compared. All five other columns are parsed before
        // any field changes, so a non-numeric value throws with dslamAlarm untouched. The alarm
        // list is parsed as a long, so 2147483648, bit 31 alone, fits.
        int plannedVenderType = Integer.parseInt(result[1].toString()), onlineVenderType = Integer
                .parseInt(result[2].toString());
        long alarmList = Long.parseLong(result[3].toString()), alarmLastChange = Long
                .parseLong(result[4].toString());
        int alarmSeverity = Integer.parseInt(result[5].toString());

        if (dslamAlarm.getAlarmSeverity() != alarmSeverity) {
            change = true;
            dslamAlarm.setAlarmSeverity(alarmSeverity);
        }
        if (dslamAlarm.getAlarmLastChange() != alarmLastChange) {
            change = true;
            dslamAlarm.setAlarmLastChange(alarmLastChange);
        }
        if (dslamAlarm.getAlarmList() != alarmList) {
            change = true;
            dslamAlarm.setAlarmList(alarmList);
        }
        if (dslamAlarm.getOnlineVenderType() != onlineVenderType) {
            change = true;
            dslamAlarm.setOnlineVenderType(onlineVenderType);
        }
        if (dslamAlarm.getPlannedVenderType() != plannedVenderType) {
            change = true;
            dslamAlarm.setPlannedVenderType(plannedVenderType);
        }
        return change;

    }

    public DslamAlarm createDslamAlarm(String ipDSLAMDeviceName, Object[] result,
            String alarmName, String alarmType) {
        // Parses all six columns in alarmTableOIDs order; the object is keyed by alarmName,
        // becomes a child of the device by its name, and starts with status 5 and status polling
        // off.
        int physicalIndex = Integer.parseInt(result[0].toString()), plannedVenderType = Integer
                .parseInt(result[1].toString()), onlineVenderType = Integer
                .parseInt(result[2].toString());
        long alarmList = Long.parseLong(result[3].toString()), alarmLastChange = Long
                .parseLong(result[4].toString());
        int alarmSeverity = Integer.parseInt(result[5].toString());

        DslamAlarm newDslamAlarm = new DslamAlarm();
        newDslamAlarm.setPhysicalIndex(physicalIndex);
        newDslamAlarm.setPlannedVenderType(plannedVenderType);
        newDslamAlarm.setOnlineVenderType(onlineVenderType);
        newDslamAlarm.setAlarmList(alarmList);
        newDslamAlarm.setAlarmLastChange(alarmLastChange);
        newDslamAlarm.setAlarmSeverity(alarmSeverity);
        newDslamAlarm.setName(alarmName);
        newDslamAlarm.setType(alarmType);
        newDslamAlarm.setParentKey(ipDSLAMDeviceName);
        newDslamAlarm.setClassname("DslamAlarm");
        newDslamAlarm.setStatus(5);
        newDslamAlarm.setStatusPollEnabled(false);
        newDslamAlarm.setTester("max");
        return newDslamAlarm;
    }

    // if discover add
    public void addDslamAlarmToDB(IPDSLAMDevice devImpl,DslamAlarm dslamAlarm,
            int deviceType) {
        try {

            // tApi must already be set; discoveryAlarmObject sets it before calling here.
            tApi.addObject(dslamAlarm);
            // Alarms on a new object are raised under the online vendor type, or the planned one
            // when online is 1; with both at 1 the object is stored with no events.
            if (dslamAlarm.getOnlineVenderType() != 1) {
                addEvent(devImpl, dslamAlarm, deviceType, dslamAlarm
                        .getOnlineVenderType());
            } else {
                if (dslamAlarm.getPlannedVenderType() != 1)
                    addEvent(devImpl, dslamAlarm, deviceType, dslamAlarm
                            .getPlannedVenderType());
                return;
            }
        } catch (Exception ex) {
            NmsLogMgr.EVENTERR.logException(ex, 2);
        }

    }

    // process the device alarm, add event and alert.
    public void addEvent(IPDSLAMDevice devImpl, DslamAlarm dslamAlarm,
            int deviceType, int vt) {
        // mask is to compute the alarm list bit. start from 31.It is on the
        // contrary.from MSB to LSB.
        AlarmDefinitionAPI alarmDefinitionAP;
        try {
            alarmDefinitionAP = (AlarmDefinitionAPI) NmsUtil
                    .getAPI("AlarmDefinitionAPI");

            // vt of 1 raises nothing.
            if (vt != 1) {
                for (int j = 0; j < 32; j++) {// op the alarm list.
                    // Bit j, counted from the most significant of 32, maps to alarm type 31 - j,
                    // so an alarm list of 5 (bits 0 and 2) raises alarm types 0 and 2. 0x80000000
                    // is a negative int, so for j = 0 the mask is negative and a set bit gives -1;
                    // Math.abs turns that into 1.
                    long mask = 0x80000000 >>> j;
                    long tmp = ((dslamAlarm.getAlarmList() & mask) / mask);
                    int curBitValue = Math.abs((int) tmp);
                    if (curBitValue == 1) { 

                        String alarmName = null;
                        // Looked up by device name here and by IP address in the clear paths; for
                        // devices from createIPDSLAMDevice the two are the same. A bit without a
                        // definition is skipped.
                        AlarmDefinition alarmDefinition = alarmDefinitionAP
                                .getAlarmDefinition(devImpl
                                        .getName(), vt, 31 - j);
                        if (alarmDefinition != null) {
                            Event event = new Event();
                            event.setUserProperty("OCDate", ServerUtil
                                    .getAlarmOccurTime(dslamAlarm));
                            TopoAPI topoAPI =(TopoAPI)NmsUtil.getAPI("TopoAPI");
                            Properties props = new Properties();
                            props.setProperty("name", devImpl.getParentKey());
                            // Location comes from the first MapLocation named by the device's
                            // parent key; if none exists, get(0) throws and the outer catch stops
                            // the remaining bits.
                            MapLocation map = (MapLocation)topoAPI.getObjects("MapLocation", props).get(0);
                            event.setUserProperty("Location", map.getDisplayName());
                            event.setUserProperty("NEName", devImpl
                                    .getDisplayName());
                            event.setWebNMS(devImpl.getParentKey());
                            event.setText(alarmDefinition.getAlarmDescription());
                            event.setCategory(alarmDefinition.getAlarmName());
                            event.setNode(dslamAlarm.getParentKey());
                            // Definition severity 5 becomes event severity 4, so a raised event
                            // never carries 5, the severity the clear events use.
                            if (alarmDefinition.getAlarmSeverity() == 5)
                                event.setSeverity(alarmDefinition
                                        .getAlarmSeverity() - 1);
                            else
                                event.setSeverity(alarmDefinition
                                        .getAlarmSeverity());
                            event.setTime(new Date().getTime());
                            event.setSource(dslamAlarm.getName());
                            // Entity <module name>_<alarm name> is the key addClearEvent and
                            // updateEvent use to check out the matching alert.
                            event.setEntity(dslamAlarm
                                    .getName()
                                    + "_"
                                    + alarmDefinition
                                    .getAlarmName());
                            event.setGroupName(dslamAlarm
                                    .getParentKey());
                            if (eventApi == null) {
                                eventApi = (EventAPI) NmsUtil
                                        .getAPI("EventAPI");
                            }
                            NmsLogMgr.DISCOVERYUSER.log("AMSDiscoveryAPI addEvent "+ event, 2);
                            eventApi.addEvent(event);

                        }
                         
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a severity 5 "Clear ..." event and deletes the alert for each bit set in the old list,
     * keyed by the old vendor type. A bit that has no definition is skipped.
     */
    public void addClearEvent(IPDSLAMDevice devImpl, DslamAlarm dslamAlarm,
            int deviceType, int planVT, long oldAlarmList) {
        try {
            // mask is to compute the alarm list bit. start from 31.It is on the
            // contrary.from MSB to LSB.
            AlarmDefinitionAPI alarmDefinitionAP = null;

            // Spins without delay until the definition API is available.
            while (alarmDefinitionAP == null) {
                alarmDefinitionAP = (AlarmDefinitionAPI) NmsUtil
                        .getAPI("AlarmDefinitionAPI");
            }

            for (int j = 0; j < 32; j++) {// op the alarm list.
                long mask = 0x80000000 >>> j;
                // Same bit walk as addEvent but over the old list, so bits that have already gone
                // from the device are still cleared.
                long tmp = ((oldAlarmList & mask) / mask);
                int curBitValue = Math.abs((int) tmp);
                if (curBitValue == 1) {
                    // Looked up by IP address, with the old vendor type passed in as planVT.
                    AlarmDefinition alarmDefinition = alarmDefinitionAP
                            .getAlarmDefinition(devImpl.getIpAddress(),
                                    planVT, 31 - j);
                    if (alarmDefinition == null)
                        continue;
                    Event event = new Event();
                    event.setUserProperty("OCDate", ServerUtil
                            .getAlarmOccurTime(dslamAlarm));
                    TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                    Properties props = new Properties();
                    props.setProperty("name", devImpl.getParentKey());
                    MapLocation map = (MapLocation) topoAPI.getObjects(
                            "MapLocation", props).get(0);
                    event.setUserProperty("Location", map.getDisplayName());
                    event.setUserProperty("NEName", devImpl.getDisplayName());
                    event.setWebNMS(devImpl.getParentKey());
                    event.setText("Clear " + alarmDefinition.getAlarmDescription());
                    event.setCategory(alarmDefinition.getAlarmName());
                    event.setNode(dslamAlarm.getParentKey());
                    event.setSeverity(5);
                    event.setTime(new Date().getTime());
                    event.setSource(dslamAlarm.getName());
                    event.setEntity(dslamAlarm.getName() + "_"
                            + alarmDefinition.getAlarmName());
                    event.setGroupName(dslamAlarm.getParentKey());
                    if (eventApi == null) {
                        eventApi = (EventAPI) NmsUtil.getAPI("EventAPI");
                    }
                    NmsLogMgr.DISCOVERYUSER.log("AMSDiscoveryAPI addClearEvent "+ event, 2);
                    eventApi.addEvent(event);
                    AlertAPI alertAPI = null;
                    while (alertAPI == null) {
                        alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
                    }
                    // The alert with the entity built at raise time is checked out and deleted
                    // after the clear event is sent; with no such alert only the event is sent.
                    Alert alert = alertAPI.checkOutIfAvailable(dslamAlarm
                            .getName()
                            + "_" + alarmDefinition.getAlarmName());
                    if (alert != null) {
                        while (alertAPI == null) {
                            alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
                        }
                        alertAPI.deleteAlert(alert, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // discover update
    // process the device alarm, update alert.
    public void updateEvent(IPDSLAMDevice devImpl, DslamAlarm dslamAlarm,
            int vt, long oldAlarmList, int deviceType) {
        try {
            AlarmDefinitionAPI alarmDefinitionAP = (AlarmDefinitionAPI) NmsUtil
                    .getAPI("AlarmDefinitionAPI");
            // mask is to compute the alarm list bit. start from 31.It is on the
            // contrary.from MSB to LSB.
            for (int j = 0; j < 32; j++) {
                // Each bit of the new list is compared with the same bit of oldAlarmList under one
                // vendor type: set in both refreshes the existing alert, newly set raises an
                // event, newly cleared sends a severity 5 clear event and deletes the alert, clear
                // in both does nothing.
                long mask = 0x80000000 >>> j;
                long tmp = ((dslamAlarm.getAlarmList() & mask) / mask);
                int curBitValue = Math.abs((int) tmp);
                int oldBitValue = Math.abs((int) ((oldAlarmList & mask) / mask));
                AlarmDefinition alarmDefinition = null;
                // The definition is fetched for every one of the 32 bits, set or not; a missing
                // one is only logged.
                alarmDefinition = alarmDefinitionAP
                        .getAlarmDefinition(devImpl.getIpAddress(),
                                vt, 31 - j);
                if (alarmDefinition != null) {
                    if ((curBitValue == 1) && (oldBitValue == 1)) {// on
                        AlertAPI alertAPI = (AlertAPI) NmsUtil
                                .getAPI("AlertAPI");
                        // An alert that cannot be checked out is left untouched; one that can is
                        // rewritten, given a new create time, saved and unlocked.
                        Alert alert = alertAPI.checkOutIfAvailable(dslamAlarm
                                .getName()
                                + "_" + alarmDefinition.getAlarmName());
                        if (alert != null) {
                            alert.setUserProperty("OCDate", ServerUtil
                                    .getAlarmOccurTime(dslamAlarm));
                            TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                            Properties props = new Properties();
                            props.setProperty("name", devImpl.getParentKey());
                            MapLocation map = (MapLocation) topoAPI.getObjects(
                                    "MapLocation", props).get(0);
                            alert.setUserProperty("Location", map.getDisplayName());
                            alert.setUserProperty("NEName", devImpl
                                    .getDisplayName());
                            alert.setWebNMS(devImpl.getParentKey());
                            alert.setMessage(alarmDefinition.getAlarmDescription());
                            alert.setCategory(alarmDefinition.getAlarmName());
                            // Severity 5 maps to 4 here as in addEvent.
                            if (alarmDefinition.getAlarmSeverity() == 5)
                                alert.setSeverity(alarmDefinition
                                        .getAlarmSeverity() - 1);
                            else
                                alert.setSeverity(alarmDefinition
                                        .getAlarmSeverity());

                            alert.setCreateTime(new Date().getTime());
                            alert.setSource(dslamAlarm.getName());
                            alert.setEntity(dslamAlarm.getName()
                                    + "_" + alarmDefinition.getAlarmName());
                            alert.setGroupName(dslamAlarm
                                            .getParentKey());
                            NmsLogMgr.DISCOVERYUSER.log("AMSDiscoveryAPI updateAlert "+ alert,2);
                            alertAPI.updateAlert(alert, true);
                            alertAPI.unlock(alert);
                           }
                    } else if ((curBitValue == 1) && (oldBitValue == 0)) {
                        // Newly set bit: the same event addEvent builds.
                        Event event = new Event();
                        event.setUserProperty("OCDate", ServerUtil
                                .getAlarmOccurTime(dslamAlarm));
                        TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                        Properties props = new Properties();
                        props.setProperty("name", devImpl.getParentKey());
                        MapLocation map = (MapLocation) topoAPI.getObjects(
                                "MapLocation", props).get(0);
                        event.setUserProperty("Location", map.getDisplayName());
                        event.setUserProperty("NEName", devImpl.getDisplayName());
                        event.setWebNMS(devImpl.getParentKey());
                        event.setText(alarmDefinition.getAlarmDescription());
                        event.setCategory(alarmDefinition.getAlarmName());
                        event.setNode(dslamAlarm.getParentKey());
                        if (alarmDefinition.getAlarmSeverity() == 5)
                            event.setSeverity(alarmDefinition.getAlarmSeverity() - 1);
                        else
                            event.setSeverity(alarmDefinition.getAlarmSeverity());
                        event.setTime(new Date().getTime());
                        event.setSource(dslamAlarm.getName());
                        event.setEntity(dslamAlarm.getName() + "_"
                                + alarmDefinition.getAlarmName());
                        event.setGroupName(dslamAlarm.getParentKey());
                        if (eventApi == null) {
                            eventApi = (EventAPI) NmsUtil.getAPI("EventAPI");
                        }
                        NmsLogMgr.DISCOVERYUSER.log("AMSDiscoveryAPI addEvent "+ event, 2);
                        eventApi.addEvent(event);
                    } else if (oldBitValue == 1) {
                        // Newly cleared bit: the same clear event and alert delete as
                        // addClearEvent.
                        Event event = new Event();
                        event.setUserProperty("OCDate", ServerUtil
                                .getAlarmOccurTime(dslamAlarm));
                        TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                        Properties props = new Properties();
                        props.setProperty("name", devImpl.getParentKey());
                        MapLocation map = (MapLocation) topoAPI.getObjects(
                                "MapLocation", props).get(0);
                        event.setUserProperty("Location", map.getDisplayName());
                        event.setUserProperty("NEName", devImpl.getDisplayName());
                        event.setWebNMS(devImpl.getParentKey());
                        event.setText("Clear " + alarmDefinition.getAlarmDescription());
                        event.setCategory(alarmDefinition.getAlarmName());
                        event.setNode(dslamAlarm.getParentKey());
                        event.setSeverity(5);
                        event.setTime(new Date().getTime());
                        event.setSource(dslamAlarm.getName());
                        event.setEntity(dslamAlarm.getName() + "_"
                                + alarmDefinition.getAlarmName());
                        event.setGroupName(dslamAlarm.getParentKey());
                        if (eventApi == null) {
                            eventApi = (EventAPI) NmsUtil.getAPI("EventAPI");
                        }
                        NmsLogMgr.DISCOVERYUSER.log("AMSDiscoveryAPI addClearEvent "+ event, 2);
                        eventApi.addEvent(event);
                        AlertAPI alertAPI = null;
                        while (alertAPI == null) {
                            alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
                        }
                        Alert alert = alertAPI.checkOutIfAvailable(dslamAlarm
                                .getName()
                                + "_" + alarmDefinition.getAlarmName());
                        if (alert != null) {
                            while (alertAPI == null) {
                                alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
                            }
                            alertAPI.deleteAlert(alert, true);
                        }
                    } else {
                        NmsLogMgr.DISCOVERYUSER.log("AMSDiscoveryAPIImp updateEvent(): (no change) curBit = oldBit = 0: "+vt,Log.DEBUG);
                    }// if curBit ==oldBit again, do nothing.
                } else {
                    NmsLogMgr.DISCOVERYUSER.log("AMSDiscoveryAPIImp updateEvent(): AlarmDefinition hasn't the VenderType: "+vt+" for "+devImpl.getIpAddress()+"; alarm type: "+ (31-j),4);
                }
            }
        } catch (Exception e) {
            // Errors are printed; a failure part way leaves the earlier bits handled and the later
            // ones not.
            e.printStackTrace();
        }
    }

}
