/*
 * Polls DSLAM devices over SNMP on a background thread and turns what it reads into topology
 * objects, map symbols, alarm definitions, events and alerts. run sleeps for pollInterval, then
 * asks the topology store for devices of each type in polledType and passes each one to discover.
 * discover checks that the device is reachable, reloads its alarm definitions and compares the
 * object ID it reports with its planned type. Only when the planned and online type numbers agree
 * does it walk the module alarm table. Each module's 32-bit alarm list is compared with the stored
 * copy, and each changed bit becomes a new event, an updated alert or a clear event, with text and
 * severity taken from the definitions loaded earlier. All methods share one SnmpTarget and lazily
 * fetched service handles, so each SNMP method sets host, community, port and OIDs again before
 * its request.
 */
package com.evderel.ems.ipdslam.server.common;

import com.adventnet.management.Property;
import com.adventnet.management.ProtocolListener;
import com.adventnet.management.client.xml.MCTableResult;
import com.adventnet.management.log.Log;
import com.adventnet.management.snmp.SnmpProperty;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.DslamAlarm;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.MapLocation;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinition;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinitionTemplate;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AutoSchedule;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AlarmDefinitionAPI;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.DslamPollAPI;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.RemoteAPIInterface;
import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMConstants;
import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMUtil;
import com.evderel.ems.ipdslam.server.util.ServerUtil;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

/**
 * Remote object that is also the poll thread's Runnable and a protocol listener for SNMP
 * callbacks. Its fields hold the service handles, the shared SNMP target and the poll settings.
 * The no-argument UnicastRemoteObject constructor exports each instance for remote calls as soon
 * as it is built.
 */
public class DslamPollAPIImpl extends UnicastRemoteObject
    implements DslamPollAPI, Serializable, Runnable, CommonModuleAPI, ProtocolListener {
    /**
     * Created by pollInit and started by start. close interrupts the thread and drops this
     * reference, so calling start later without pollInit throws NullPointerException.
     */
    Thread thisThread = null;
    /**
     * Topology store handle. pollInit fills it, and several methods fetch it again when it is
     * null, because close clears it.
     */
    TopoAPI tApi = null;
    /**
     * User-storage handle used for alarm definition templates and auto schedules. close leaves it
     * set.
     */
    UserStorageAPI storageAPI = null;
    /**
     * Event store handle. close clears it, and addEvent, addClearEvent and updateEvent fetch it
     * again when they find it null.
     */
    EventAPI eventApi = null;
    /**
     * When true, pollInit returns at once without fetching services or creating the thread.
     */
    boolean debug = false;
    /**
     * Timeout passed to every tApi.lock call before a device or module object is saved.
     */
    private int lock_timeout = 5;
    /**
     * Type strings the poll thread queries each cycle. They are the matched and Mismatch forms
     * that getDeviceType returns for type numbers 1 and 2.
     */
    private static String[] polledType = {"DAS-4192", "DAS-4672", "DAS-4192Mismatch", "DAS-4672Mismatch"};
    /**
     * Single SNMP target reused by every request in this class. The previous caller's settings
     * stay in effect, which is why each request first sets host, community, port and OIDs.
     */
    SnmpTarget snmpTarget = new SnmpTarget();
    /**
     * Six columns of the module alarm table. By position, a row holds the physical index, planned
     * vendor type, online vendor type, alarm bit list, last change and severity; createDslamAlarm
     * and updateDslamAlarm parse rows in this order.
     */
    String[] alarmTableOIDs = {".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.1",
        ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.2",
        ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.3",
        ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.4",
        ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.5",
        ".1.3.6.1.4.1.3646.1300.2.12.1.3.1.1.6"};
    /**
     * Five alarm definition columns, giving name, description, severity, filtered flag and
     * suppressed-by value in that order. Each OID has 15 sub-identifiers, so entries 15 and 16 of
     * a returned OID are the row's index parts.
     */
    String[] alarmDefinitionOIDs = {".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.3",
        ".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.4",
        ".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.5",
        ".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.6",
        ".1.3.6.1.4.1.3646.1300.2.12.1.2.1.1.7"};
    /**
     * Scalar read by discoveryDeviceObject. Its value must be an OID, which IPDSLAMConstants maps
     * to a device type number.
     */
    String sysOID = ".1.3.6.1.2.1.1.2.0";
    /**
     * Set by close. run checks it before and after each sleep to end the loop.
     */
    private boolean isThreadStop = false;
    /**
     * Poll period in milliseconds, 600000 (ten minutes) by default. setPollInterval and
     * getPollInterval convert from and to minutes.
     */
    private int pollInterval = 10 * 60 * 1000;
    
    /**
     * Only exports the object; services and the poll thread are attached later by pollInit.
     */
    public DslamPollAPIImpl() throws RemoteException {
        super();
    }

    /**
     * Turns debug on before pollInit, so pollInit returns before fetching services or starting the
     * thread, and main only builds and exports the object.
     */
    public static void main(String[] args) {
        DslamPollAPIImpl pollAPIImpl = null;
        try {
            pollAPIImpl = new DslamPollAPIImpl();
            pollAPIImpl.setDebug(true);
            pollAPIImpl.pollInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }


    /**
     * Creates the poll thread, fetches any missing topology, storage and event handles, then
     * starts the thread. If a fetch or the start throws, the failure is logged and no polling
     * happens.
     */
    public void pollInit() {
    	
        if (debug) {
            return;
        }
        try {
            // The thread runs this object's run method under the name DSLAMPOLL.
            thisThread = new Thread(this, "DSLAMPOLL");
            if (tApi == null) {
                tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            }
            if (storageAPI == null) {
                storageAPI = (UserStorageAPI) NmsUtil.getAPI("UserStorageAPI");
            }
            if (eventApi == null) {
                eventApi = (EventAPI) NmsUtil.getAPI("EventAPI");
            }
            start();
        } catch (Exception ex) {
            NmsLogMgr.POLLUSER.log("DSLAM Poller: Dslam Poll API initial Fail!",
                                   2);
            NmsLogMgr.POLLERR.logException(ex, 2);
        }
    }

    /**
     * Takes minutes and stores milliseconds, so 15 becomes 900000. The product wraps past
     * Integer.MAX_VALUE for any value above 35791. A running thread keeps its current sleep and
     * uses the new value from its next sleep on.
     */
    public void setPollInterval(int interv) throws RemoteException {
        pollInterval = interv * 60 * 1000;
    }

    /**
     * Integer division turns the stored milliseconds back into whole minutes, for example 900000
     * back to 15.
     */
    public int getPollInterval() throws RemoteException {
        return pollInterval / (60 * 1000);
    }

    /**
     * Clears the stop flag and starts thisThread, which pollInit must already have created. A
     * Thread object can be started only once.
     */
    public void start() {
        isThreadStop = false;
        thisThread.start();
    }

    /**
     * Sets the stop flag and interrupts the sleep, so run leaves through InterruptedException. The
     * topology and event handles are cleared, while storageAPI and snmpTarget are kept.
     */
    public void close() {
        isThreadStop = true;
        if (thisThread != null) {
            thisThread.interrupt();
        }
        thisThread = null;
        tApi = null;
        eventApi = null;
    }


    /**
     * On-demand discovery of one device. It runs the same steps as a poll cycle, on the caller's
     * thread, and uses the same snmpTarget as the poll thread.
     */
    public void discoverNE(IPDSLAMDevice dslam) {
        discover(dslam);
    }

    /**
     * Runs the per-device steps in order and stops at the first one that fails: managed flag,
     * ping, SNMP ping, alarm definition reload, device type check and, last, the module alarm
     * table. Definitions are loaded before alarms because event creation looks them up by IP,
     * vendor type and bit.
     */
    private void discover(IPDSLAMDevice dslam) {
        if (!dslam.getManaged()) {
            return;
        }
        // Both reachability checks use the device's stored IP. A host that fails the plain ping is
        // never queried over SNMP.
        if (!isPingOK(dslam.getIpAddress())) {
            return;
        }
        if (!isSnmpPingOK(dslam.getIpAddress(), dslam.getCommunity(), dslam.getSnmpport())) {
            return;
        }

        NmsLogMgr.POLLUSER.log("DSLAM Poller: initAlarmDefinition() ",
                               2);
        initAlarmDefinition(dslam);

        NmsLogMgr.POLLUSER.log("DSLAM Poller: discoveryDeviceObject() ",
                               2);
        discoveryDeviceObject(dslam);
        // The alarm table is read only while the planned and online type numbers agree.
        // discoveryDeviceObject changes only the sysOID and type string, so this test uses the
        // numbers the device object already carried.
        if (dslam.getDeviceType() != dslam.getOnlineDeviceType()) {
            return;
        }
        NmsLogMgr.POLLUSER.log("DSLAM Poller: discoveryAlarmObject() ",
                               2);
        discoveryAlarmObject(dslam);
    }

    /**
     * Replaces the alarm definitions stored for this device with the rows it returns now, and
     * seeds templates for its device type when none exist. A null device, definition API, target
     * or storage handle is logged and ends the call without changes.
     */
    public void initAlarmDefinition(IPDSLAMDevice dslam) {
        NmsLogMgr.POLLUSER.log("DSLAMPollAPI: initAlarmDefinition()" +
                               (dslam == null ? null : dslam.getIpAddress()), 2);
        try {
            if (dslam == null) {
                NmsLogMgr.POLLUSER.log(
                    "DSLAMPollAPI:initAlarmDefinition() device ==null!!! ", 2);
                return;
            }
            AlarmDefinitionAPI alarmDefinitionAp = (AlarmDefinitionAPI)
                NmsUtil.getAPI(
                    "AlarmDefinitionAPI");
            if (alarmDefinitionAp == null) {
                NmsLogMgr.POLLUSER.log(
                    "DSLAMPollAPI:initAlarmDefinition() alarmDefinitionAp ==null!!! " +
                    dslam.getIpAddress(), 2);
                return;
            }
            if (snmpTarget == null) {
                NmsLogMgr.POLLUSER.log(
                    "DSLAMPollAPI:initAlarmDefinition() snmpTarget ==null!!! " +
                    dslam.getIpAddress(), 2);
                return;
            }
            if (storageAPI == null) {
                NmsLogMgr.POLLUSER.log(
                    "DSLAMPollAPI:initAlarmDefinition() storageAPI ==null!!! " +
                    dslam.getIpAddress(), 2);
                return;
            }

            // Sets up the shared target for a table read of the five definition columns. Version
            // value 1 is used whatever dslam.getVersion() says; discoveryDeviceObject picks the
            // same value for a version string containing 2.
            snmpTarget.setAttemptComplete(true);
            snmpTarget.setRetries(2);
            snmpTarget.setTimeout(30);
            snmpTarget.setObjectIDList(alarmDefinitionOIDs);
            snmpTarget.setTargetHost(dslam.getIpAddress());
            snmpTarget.setCommunity(dslam.getCommunity());
            snmpTarget.setWriteCommunity(dslam.getWriteCommunity());
            snmpTarget.setTargetPort(dslam.getSnmpport());
            snmpTarget.setSnmpVersion(1);

            // Existing rows for this IP are removed before the read. After a full run the stored
            // set holds exactly the rows the device returns, and if the read returns null the IP
            // is left with none.
            if (!alarmDefinitionAp.isEmpty(dslam.getIpAddress())) {
                // Alarm definitions of this device already exist in the database, so remove them first
                alarmDefinitionAp.deleteAlarmDefinitionList(dslam.
                    getIpAddress());
            }

            // Templates are looked up by device type number. The result decides below whether rows
            // are also stored as templates.
            Properties pt = new Properties();
            pt.setProperty("deviceType", "" + dslam.getDeviceType());
            Vector objs = storageAPI.getObjects("AlarmDefinitionTemplate",
                pt);

            // One row per table index, with columns in alarmDefinitionOIDs order, so [i][0] is the
            // name and [i][4] the suppressed-by value.
            SnmpVarBind[][] varBinds = snmpTarget.snmpGetAllVariableBindings();
            // [{AlarmDefinition OID, AlarmDefinition Value}]

            if (varBinds != null) {
                for (int i = 0; i < varBinds.length; i++) { //AlarmDefinition Rows

                    AlarmDefinition alarmDefinition = new AlarmDefinition();
                    // The last two parts of the row's OID are its index. Because each column OID
                    // has 15 parts, a row reached as column.9.4 gives vendor type 9 and alarm type
                    // 4.
                    int[] oid = varBinds[i][0].getObjectID().toIntArray();
                    alarmDefinition.setName(dslam.getIpAddress());
                    alarmDefinition.setVenderType(oid[15]);
                    alarmDefinition.setAlarmType(oid[16]);
                    alarmDefinition.setAlarmName(varBinds[i][0].getVariable().
                        toString());
                    alarmDefinition.setAlarmDescription(varBinds[i][1].
                        getVariable().
                        toString());
                    // Severity, filtered and suppressed-by must be decimal integers. A
                    // NumberFormatException ends the loop in the outer catch and keeps the rows
                    // already added.
                    alarmDefinition.setAlarmSeverity(Integer.parseInt(
                        varBinds[i][2].getVariable().toString()));
                    alarmDefinition.setAlarmFiltered(Integer.parseInt(
                        varBinds[i][3].getVariable().toString()));
                    alarmDefinition.setAlarmSuppressedby(Integer.parseInt(
                        varBinds[i][4].getVariable().toString()));
                    alarmDefinitionAp.addAlarmDefinition(alarmDefinition);
                    // objs was read once before the loop, so either every row becomes a template
                    // or none does.
                    if (objs == null || objs.isEmpty()) {
                        AlarmDefinitionTemplate adt = new AlarmDefinitionTemplate();
                        adt.setDeviceType(dslam.getDeviceType());
                        adt.setVenderType(oid[15]);
                        adt.setAlarmType(oid[16]);
                        adt.setAlarmName(varBinds[i][0].getVariable().toString());
                        adt.setAlarmDescription(varBinds[i][1].getVariable().
                            toString());
                        adt.setAlarmSeverity(Integer.parseInt(
                            varBinds[i][2].getVariable().toString()));
                        adt.setAlarmFiltered(Integer.parseInt(
                            varBinds[i][3].getVariable().toString()));
                        adt.setAlarmSuppressedby(Integer.parseInt(
                            varBinds[i][4].getVariable().toString()));
                        // The template key joins device type, vendor type and alarm type with
                        // tabs, for example 2, 9 and 4.
                        storageAPI.addObject(adt,
                                             dslam.getDeviceType() + "\t" +
                                             oid[15] + "\t" + oid[16]);
                    }
                }
            } else {
                // Null means the read failed. The definitions deleted above are not restored.
                NmsLogMgr.POLLUSER.log(
                    "DSLAMPollAPI:varBinds is NULL " + dslam.getIpAddress(),
                    2);
            }

        } catch (Exception e) {
            NmsLogMgr.POLLERR.logException(e, 2);
        }
    }

    /**
     * Poll loop: it sleeps first, then queries IPDSLAMDevice objects for each string in polledType
     * and runs discover on each device. A failure on one device is logged and the loop moves on.
     * An interrupt from close ends the thread quietly. Any other exception outside the per-device
     * try, for example from getObjects, ends polling for good.
     */
    public void run() {
        try {
            while (!isThreadStop) {
                // The first poll comes one full interval after start. sleep is static, so calling
                // it through currentThread() still puts the running thread to sleep.
                Thread.currentThread().sleep(pollInterval);
                if (isThreadStop) {
                    return;
                }
                // One Properties object is reused, and setting type on each pass replaces the
                // previous criterion.
                Properties p = new Properties();
                for (int j = 0; j < polledType.length; j++) {

                    p.setProperty("type", polledType[j]);
                    // The handle is fetched again on each pass while it is null. If the fetch
                    // fails, that type is skipped with a log line and the next type is tried.
                    if (tApi == null) {
                        tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                    }
                    NmsLogMgr.POLLUSER.log("DSLAM Poller: disovery " +
                                           polledType[j] +
                                           "device", 2);
                    if (tApi != null) {
                        Vector vVector = tApi.getObjects(
                            "IPDSLAMDevice",
                            p);
                        if (vVector != null) {
                            NmsLogMgr.POLLUSER.log(
                                "DSLAM Poller: Polling " + vVector.size() +
                                " Device...", 2);
                            for (int i = 0; i < vVector.size(); i++) {
                                IPDSLAMDevice dslam = (IPDSLAMDevice)
                                    vVector.get(i);
                                NmsLogMgr.POLLUSER.log("DSLAM Poller: polling " +
                                    dslam.getIpAddress(),
                                    2);
                                try {
                                    // The per-device try keeps one bad device, such as one with a
                                    // null version string, from stopping the rest of the cycle.
                                    discover(dslam);
                                } catch (Exception ex) {
                                    NmsLogMgr.POLLERR.logException(ex, 2);
                                }
                            }
                        }
                    } else {
                        NmsLogMgr.POLLUSER.log("DSLAM Poller: TopoAPI is null",
                            2);
                    }
                }
            }
        } catch (InterruptedException intx) {
            return;
        } catch (Exception ex) {
            NmsLogMgr.POLLERR.logException(ex, 2);
        }

    }

    /**
     * Returns true only when Ping.ping reports the host reachable. Both outcomes are logged.
     */
    private boolean isPingOK(String ipaddr) {
        NmsLogMgr.POLLUSER.log("DSLAM Poller: Ping device " +
                               ipaddr + ".........",
                               2);
        Ping ping = new Ping();
        if (ping.ping(ipaddr)) {
            NmsLogMgr.POLLUSER.log("DSLAM Poller: Success!",
                                   2);

        } else {
            NmsLogMgr.POLLUSER.log("DSLAM Poller: Ping Failed!",
                                   2);
            return false;
        }
        return true;
    }

    /**
     * Same check at SNMP level, using the device's read community and port.
     */
    private boolean isSnmpPingOK(String ipaddr, String community, int port) {
        NmsLogMgr.POLLUSER.log("DSLAM Poller: SnmpPing device " +
                               ipaddr + ".........",
                               2);
        SnmpPing snmpPing = new SnmpPing();
        if (snmpPing.snmpping(ipaddr, community, port)) {
            NmsLogMgr.POLLUSER.log("DSLAM Poller: Snmp Ping Success!",
                                   2);
        } else {
            NmsLogMgr.POLLUSER.log("DSLAM Poller: Snmp Ping Failed!",
                                   2);
            return false;
        }
        return true;
    }

    /**
     * Runs scheduled jobs for one device when the current day and hour match its stored
     * AutoSchedule entries: a flash write under key ip tab AUTO_WRITEFLASH and a configuration
     * backup under ip tab AUTO_BACKUP_CONFIGURATION. Each matching call runs the job once more.
     * Exceptions are printed and swallowed.
     */
    public void AutoBackup(IPDSLAMDevice dslam) {

        
        try {
            if (storageAPI == null) {
                storageAPI = (UserStorageAPI) NmsUtil.getAPI(
                    "UserStorageAPI");
            }
            Calendar rightNow = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so today runs from 0 for
            // Sunday to 6 for Saturday, the scale compared with getWeekDay.
            int today = rightNow.get(Calendar.DAY_OF_WEEK) - 1;
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);

            String deviceKey = dslam.getIpAddress() + "\t" +
                "AUTO_WRITEFLASH";
            Object writeObj = storageAPI.getObject(deviceKey, "AutoSchedule");
            if (writeObj != null) {
                AutoSchedule as = (AutoSchedule) writeObj;

                // A stored weekday of 0 matches every day at the stored hour, so this branch fires
                // daily. The else branch fires only on the stored weekday. For weekday 3 and hour
                // 2, only a call on Wednesday between 02:00 and 02:59 writes flash.
                if (as.getWeekDay() == 0 && hour == as.getHours()) {
                    RemoteAPIInterface rapi = (RemoteAPIInterface) NmsUtil.
                        getAPI(
                            "RemoteAPIInterface");
                    rapi.writeFlash(dslam.getIpAddress());

                } else if (today == as.getWeekDay() && hour == as.getHours()) {
                    RemoteAPIInterface rapi = (RemoteAPIInterface) NmsUtil.
                        getAPI(
                            "RemoteAPIInterface");

                    rapi.writeFlash(dslam.getIpAddress());
                }
            }

            // The backup schedule is read and checked with the same day and hour rules as the
            // flash write, independently of it.
            String recallKey = dslam.getIpAddress() + "\t" +
                "AUTO_BACKUP_CONFIGURATION";
            Object backupObj = storageAPI.getObject(recallKey, "AutoSchedule");
            if (backupObj != null) {
                AutoSchedule as = (AutoSchedule) backupObj;
                if (as.getWeekDay() == 0 && hour == as.getHours()) {
                    RemoteAPIInterface rapi = (RemoteAPIInterface) NmsUtil.
                        getAPI(
                            "RemoteAPIInterface");
                    NmsLogMgr.POLLUSER.log("DSLAM Poller: start auto backup " +
                                           dslam.getIpAddress(),
                                           2);
                    // The backup call passes the device IP twice, FTP credentials read from server
                    // parameters by name, and the mode string AUTO.
                    rapi.backup(dslam.getIpAddress(), dslam.getIpAddress(), NmsUtil.getParameter("DSLAM_FTP_USERNAME"),
                                NmsUtil.getParameter("DSLAM_FTP_PASSWORD"), "AUTO");

                } else if (today == as.getWeekDay() && hour == as.getHours()) {
                    RemoteAPIInterface rapi = (RemoteAPIInterface) NmsUtil.
                        getAPI(
                            "RemoteAPIInterface");
                    NmsLogMgr.POLLUSER.log("DSLAM Poller: start auto backup " +
                                           dslam.getIpAddress(),
                                           2);
                    rapi.backup(dslam.getIpAddress(), dslam.getIpAddress(), NmsUtil.getParameter("DSLAM_FTP_USERNAME"),
                                NmsUtil.getParameter("DSLAM_FTP_PASSWORD"), "AUTO");
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads the object ID the device reports and records whether its model still matches the
     * planned type. A device counts as matched while its planned type number equals its online
     * one. Only the sysOID string and the type string change here, never those numbers.
     */
    public void discoveryDeviceObject(IPDSLAMDevice dslam) {
        snmpTarget.setRetries(2);
        snmpTarget.setTimeout(30);
        snmpTarget.setObjectID(sysOID);
        snmpTarget.setTargetHost(dslam.getIpAddress());
        snmpTarget.setCommunity(dslam.getCommunity());
        snmpTarget.setWriteCommunity(dslam.getWriteCommunity());
        snmpTarget.setTargetPort(dslam.getSnmpport());
        // Version strings are searched, not compared. One containing 1 selects 0; otherwise one
        // containing 2 selects 1. Anything else leaves whatever version the last request set on
        // the shared target.
        if (dslam.getVersion().indexOf("1") != -1) {
            snmpTarget.setSnmpVersion(0);
        } else if (dslam.getVersion().indexOf("2") != -1) {
            snmpTarget.setSnmpVersion(1);
        }
        // The reply must be an OID value; any other variable type raises ClassCastException, which
        // is not caught here. A null reply leaves the device unchanged.
        SnmpOID deviceOid = (SnmpOID) snmpTarget.snmpGetVariable();
        if (deviceOid == null) {
            return;
        }

        String deviceOidString = deviceOid.toString();
        NmsLogMgr.POLLUSER.log("Poll DSLAM Device " + dslam.getIpAddress() +
                               ", deviceOid :" + deviceOidString,
                               2);
        if (deviceOidString == null) {
            return;
        }

        // Maps the OID string to the same type numbering that getDeviceType turns back into
        // strings.
        int deviceType = IPDSLAMConstants.DeviceTypeConstants.getDeviceType(
            deviceOidString);
        // Transitions. Matched and the probe agrees: nothing. Matched and the probe differs: store
        // the OID, switch to the Mismatch string of the planned type, save and redraw symbols.
        // Mismatched and the probe equals the online type: nothing. Mismatched and the probe
        // equals the planned type: back to the matched string, save and redraw. Otherwise only the
        // OID is saved. For planned 2, online 2 and probe 1, the type becomes getDeviceType(2,
        // false).
        if (dslam.getDeviceType() == dslam.getOnlineDeviceType()) {
            if (deviceType == dslam.getDeviceType()) { //match
                return;
            }
            dslam.setSysOID(deviceOidString);
            dslam.setType(getDeviceType(dslam.getDeviceType(), false)); //mismatch
            updateDeviceObject(dslam);
            updateSymbols(dslam);

        } else {
            if (deviceType == dslam.getOnlineDeviceType()) { //still mismatch
                return;
            }

            if (deviceType == dslam.getDeviceType()) { //mismatch --> match
                dslam.setSysOID(deviceOidString);
                dslam.setType(getDeviceType(dslam.getDeviceType(), true));
                updateDeviceObject(dslam);
                updateSymbols(dslam);
            } else { //mismatch --> mismatch
                dslam.setSysOID(deviceOidString);
                // The type string and symbols stay as they were; only the newly reported OID is
                // saved.
                updateDeviceObject(dslam);
            }
        }

    }

    /**
     * Redraws the device's symbol on its parent's map, named parentKey plus .netmap, and on the
     * map of each entry in getParentNets. Any exception, including one from a null MapAPI, stops
     * the remaining maps and is printed.
     */
    private void updateSymbols(IPDSLAMDevice dslam) {
        try {
            MapAPI mapAPI = (MapAPI) NmsUtil.getAPI("MapAPI");
            String mapName = null;
            mapName = dslam.getParentKey() + ".netmap";
            updateSymbol(mapName, dslam, mapAPI);

            if (dslam.getParentNets() != null) {
                for (int i = 0; i < dslam.getParentNets().size(); i++) {
                    mapName = dslam.getParentNets().get(i) + ".netmap";
                    updateSymbol(mapName, dslam, mapAPI);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends one symbol update keyed by map and device name. Menu and icon files are chosen by an
     * exact match of the type string, including its Mismatch suffix and any DC part. An
     * unrecognised type sends only mapName and name.
     */
    private void updateSymbol(String mapName, IPDSLAMDevice dslam, MapAPI mapAPI) throws Exception {
        String menuName = null;
        String iconName = null;
        String symName = dslam.getName();

        Properties symattrs = new Properties();
        symattrs.setProperty("mapName", mapName);
        symattrs.setProperty("name", symName);
        if (dslam.getType().equals("DAS-4672")) { // AM0021
            menuName = "AM0021menu.xml";
            iconName = "am0021chassis/AM0021.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        } else if (dslam.getType().equals("DAS-4192")) { // AM0031
            menuName = "AM0031menu.xml";
            iconName = "am0031chassis/AM0031.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("AMA1011")) {
            menuName = "AMA1011menu.xml";
            iconName = "ama1011/AMA1011.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3248")) {
            menuName = "AMA1011SDmenu.xml";
            iconName = "ama1011sd/AMA1011SD.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3248 DC")) {
            menuName = "AMA1011SDDCmenu.xml";
            iconName = "ama1011sddc/AMA1011SDDC.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("AMA1021SD")) {
            menuName = "AMA1021SDmenu.xml";
            iconName = "ama1021sd/AMA1021SD.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3224")) {
            menuName = "AMA1031SDmenu.xml";
            iconName = "ama1031sd/AMA1031SD.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3216")) {
            menuName = "AMA1041SDmenu.xml";
            iconName = "ama1041sd/AMA1041SD.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3224 DC")) {
            menuName = "AMA1031SDDCmenu.xml";
            iconName = "ama1031sddc/AMA1031SDDC.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3216 DC")) {
            menuName = "AMA1041SDDCmenu.xml";
            iconName = "ama1041sddc/AMA1041SDDC.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-4672Mismatch")) {
            menuName = "AM0021Mismatchmenu.xml";
            iconName = "am0021chassis/AM0021_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        } else if (dslam.getType().equals("DAS-4192Mismatch")) {
            menuName = "AM0031Mismatchmenu.xml";
            iconName = "am0031chassis/AM0031_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("AMA1011Mismatch")) {
            menuName = "AMA1011Mismatchmenu.xml";
            iconName ="ama1011/AMA1011_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3248Mismatch")) {
            menuName = "AMA1011SDMismatchmenu.xml";
            iconName ="ama1011sd/AMA1011SD_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3248 DCMismatch")) {
            menuName = "AMA1011SDDCMismatchmenu.xml";
            iconName ="ama1011sddc/AMA1011SDDC_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("AMA1021SDMismatch")) {
            menuName = "AMA1021SDMismatchmenu.xml";
            iconName ="ama1021sd/AMA1021SD_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        
        else if (dslam.getType().equals("DAS-3224Mismatch")) {
            menuName = "AMA1031SDMismatchmenu.xml";
            iconName ="ama1031sd/AMA1031SD_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3216Mismatch")) {
            menuName = "AMA1041SDMismatchmenu.xml";
            iconName ="ama1041sd/AMA1041SD_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3224 DCMismatch")) {
            menuName = "AMA1031SDDCMismatchmenu.xml";
            iconName ="ama1031sddc/AMA1031SDDC_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        else if (dslam.getType().equals("DAS-3216 DCMismatch")) {
            menuName = "AMA1041SDDCMismatchmenu.xml";
            iconName ="ama1041sddc/AMA1041SDDC_mismatch.png";
            symattrs.setProperty("menuName", menuName);
            symattrs.setProperty("iconName", iconName);
        }
        
        mapAPI.updateSymbol(mapName, symattrs);
    }

    /**
     * Turns a type number into the stored type string. Numbers 1 to 10 each have a matched form,
     * and with isMatch false the result is that same string with Mismatch appended. Any other
     * number returns null, which discoveryDeviceObject would store as the type.
     */
    public String getDeviceType(int type, boolean isMatch) {

        if (isMatch) {

            if (type == 1) {
                return "DAS-4672";
            } else if (type == 2) {
                return "DAS-4192";
            }else if (type == 3) {
                return "AMA1011";
            }
            else if (type == 4) {
                return "DAS-3248";
            }else if (type == 6) {
                return "DAS-3248 DC";
            }
            else if (type == 5) {
                return "AMA1021SD";
            }else if (type == 7) {
                return "DAS-3224";
            }else if (type == 9) {
                return "DAS-3216";
            }
            else if (type == 8) {
                return "DAS-3224 DC";
            }else if (type == 10) {
                return "DAS-3216 DC";
            }
            
        } else {
            if (type == 1) {
                return "DAS-4672Mismatch";
            } else if (type == 2) {
                return "DAS-4192Mismatch";
            }else if (type == 3) {
                return "AMA1011Mismatch";
            }
            else if (type == 4) {
                return "DAS-3248Mismatch";
            }else if (type == 6) {
                return "DAS-3248 DCMismatch";
            }
            else if (type == 5) {
                return "AMA1021SDMismatch";
            }else if (type == 7) {
                return "DAS-3224Mismatch";
            }else if (type == 9) {
                return "DAS-3216Mismatch";
            }
            else if (type == 8) {
                return "DAS-3224 DCMismatch";
            }else if (type == 10) {
                return "DAS-3216 DCMismatch";
            }
        }
        return null;
    }


    /**
     * Locks the device in the topology store with mode 3 and lock_timeout, then saves the object
     * the lock returns. Exceptions from the lock or the save are printed and swallowed, so the
     * caller cannot tell whether the save happened.
     */
    public void updateDeviceObject(IPDSLAMDevice dslam) {
        try {

            if (tApi == null) {
                tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            }
            IPDSLAMDevice device = (IPDSLAMDevice) tApi.lock(
                dslam, 3, lock_timeout);

            tApi.updateObject(device, true, true);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }



    /**
     * Reconciles the device's module alarms with its alarm table. For each expected physical index
     * of the device model, it finds the table row and the stored DslamAlarm by module name, then
     * adds, updates or clears as needed. Only device types 1 and 2 have index lists; other types
     * return after the table read.
     */
    public void discoveryAlarmObject(IPDSLAMDevice dslam) {
        try {
            NmsLogMgr.POLLUSER.log("begin to discovery Alarm Table!",
                                   2);
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: begin to discovery Alarm Table!",
                                        4);
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: discovery device " +
                                        dslam.getName(),
                                        4);
            if (tApi == null) {
                tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                if (tApi == null) {
                    NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: tApi is Null", Log.DEBUG);
                    return;
                }
            }
            // Module alarms name the device as their parent, so nothing is done until the device
            // itself is in the managed-object table.
            if(!tApi.isManagedObjectPresent(dslam.getName())){
                NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: device " +
                        dslam.getName() + " has not existed in mo table.",
                        4);
                return;
            }
            snmpTarget.setAttemptComplete(true);
            snmpTarget.setRetries(2);
            snmpTarget.setTimeout(30);
            snmpTarget.setObjectIDList(alarmTableOIDs);
            snmpTarget.setTargetHost(dslam.getIpAddress());
            snmpTarget.setCommunity(dslam.getCommunity());
            snmpTarget.setWriteCommunity(dslam.getWriteCommunity());
            snmpTarget.setTargetPort(dslam.getSnmpport());
            if (dslam.getVersion().indexOf("1") != -1) {
                snmpTarget.setSnmpVersion(0);
            } else if (dslam.getVersion().indexOf("2") != -1) {
                snmpTarget.setSnmpVersion(1);
            }

            // One SnmpVar array per table row, in alarmTableOIDs order. A null result fails at
            // .length below and ends the call in the catch.
            SnmpVar[][] varBinds = snmpTarget
                .snmpGetAllVariables();
            NmsLogMgr.DISCOVERYUSER.log("IP DSLAM Manager Discovery: ms return result:" +
                                        varBinds.length,
                                        5);

            // discovery start
            NmsLogMgr.DISCOVERYUSER.log("start", Log.DEBUG);
            int deviceType = dslam.getDeviceType();
            int[] physicalindexs = null;
            if(deviceType == 2){
                physicalindexs = IPDSLAMConstants.getAM0031PhysicalIndex();
            }else if(deviceType == 1){
                physicalindexs = IPDSLAMConstants.getAM0021PhysicalIndex();
            }
            if(physicalindexs == null){
                return;
            }
            String name = null;
            String type = null;
            // The loop starts at 1, so entry 0 of the index list is not reconciled.
            for (int k = 1; k < physicalindexs.length; k++) {
                // Shelf and slot come from the decimal digits of the index: characters 1 to 2 and
                // 3 to 4. Index 10203 gives shelf 2 and slot 3, and an index shorter than five
                // digits throws StringIndexOutOfBoundsException.
                int shelfId = Integer.parseInt((physicalindexs[k] + "").substring(1, 3));
                int slotId = Integer.parseInt((physicalindexs[k] + "").substring(3, 5));
                name = IPDSLAMUtil.transToModuleName(dslam.getName(), shelfId, slotId, deviceType);
                type = IPDSLAMUtil.getModuleType(shelfId, slotId, deviceType);
                
                // Null when the device returned no row for this index.
                SnmpVar[] values = inNE(physicalindexs[k], varBinds);
                DslamAlarm dslamAlarm = (DslamAlarm) tApi.getByName(name);
                // Four cases. On the device and in the store: update. On the device only: create
                // and raise events. In the store only: pass null values, which clears the stored
                // bits. In neither: nothing.
                if (values != null) {  //inNE
                    if (dslamAlarm != null) { //inDB
                        NmsLogMgr.DISCOVERYUSER.log("inNE & inDB", Log.DEBUG);
                        updateDslamAlarmToDB(values, dslam,
                                             dslamAlarm,deviceType);

                    } else { //!inDB
                        NmsLogMgr.DISCOVERYUSER.log("inNE & !inDB", Log.DEBUG);
                        DslamAlarm dslamAlarm_temp = createDslamAlarm(dslam.getName(), values,name,type);
                        addDslamAlarmToDB(dslam,dslamAlarm_temp,deviceType);
                    }
                } else {  //!inNE
                    if (dslamAlarm != null) { //inDB
                        NmsLogMgr.DISCOVERYUSER.log("!inNE & inDB", Log.DEBUG);
                        updateDslamAlarmToDB(values, dslam,dslamAlarm,deviceType);
                    } else { //!inDB
                        NmsLogMgr.DISCOVERYUSER.log("!inNE & !inDB", Log.DEBUG);
                    }
                }
            }


        } catch (Exception e) {
            NmsLogMgr.DISCOVERYUSER.logException(e, 2);
            e.printStackTrace();
        }

    }
    /**
     * Linear search for the first row whose column 0 prints as the decimal index; returns that
     * row, or null. The whole table is scanned once for every expected module.
     */
    private SnmpVar[] inNE(int physicalindex,SnmpVar[][] varBinds){
        for(int i = 0; i < varBinds.length; i ++){
            if(varBinds[i][0].toString().equals(physicalindex + "")){
                return varBinds[i];
            }
        }
        return null;
    }
    /**
     * Row-driven variant of discoveryAlarmObject. It visits the rows the device returns instead of
     * an expected index list and skips rows whose shelf digits are 00. Because only returned rows
     * are visited, a module missing from the table is never cleared. It does not first check that
     * the device is in the topology store.
     */
    public void discoveryAlarmObject0(IPDSLAMDevice dslam) {
        try {
            NmsLogMgr.DISCOVERYUSER.log("begin to discovery Alarm Table!",
                                        2);
            NmsLogMgr.POLLUSER.log("discovery device " + dslam.getName(),
                                   2);

            if (tApi == null) {
                tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            }

            snmpTarget.setAttemptComplete(true);
            snmpTarget.setRetries(2);
            snmpTarget.setTimeout(30);
            snmpTarget.setObjectIDList(alarmTableOIDs);
            snmpTarget.setTargetHost(dslam.getIpAddress());
            snmpTarget.setCommunity(dslam.getCommunity());
            snmpTarget.setWriteCommunity(dslam.getWriteCommunity());
            snmpTarget.setTargetPort(dslam.getSnmpport());
            if (dslam.getVersion().indexOf("1") != -1) {
                snmpTarget.setSnmpVersion(0);
            } else if (dslam.getVersion().indexOf("2") != -1) {
                snmpTarget.setSnmpVersion(1);
            }

            SnmpVar[][] varBinds = snmpTarget
                .snmpGetAllVariables();
            NmsLogMgr.POLLUSER.log("ms return result:" + varBinds.length, 3);


            // discovery start

            for (int i = 0; i < varBinds.length; i++) {

                SnmpVar[] values = varBinds[i]; // reference to varbinds
                String portIndex = values[0].toString();
                //find the right Alarm Table... by different Types

                int deviceType = dslam.getDeviceType();
                // Same digit slicing as discoveryAlarmObject. Index 100203 gives shelf 0, so that
                // row is skipped before its slot is parsed.
                int shelfId = Integer.parseInt(portIndex.substring(1, 3));
                if (shelfId == 0) {
                    continue;
                }
                int slotId = Integer.parseInt(portIndex.substring(3, 5));
                String name = IPDSLAMUtil.transToModuleName(dslam.getName(), shelfId, slotId, deviceType);
                String type = IPDSLAMUtil.getModuleType(shelfId, slotId, deviceType);
                // A module present in the store is updated in place; otherwise it is created and
                // its set bits are raised.
                if (tApi.isManagedObjectPresent(name)) { //inDB
                    DslamAlarm dslamAlarm = (DslamAlarm) tApi.getByName(
                        name); //get dslamAlarm from table

                    updateDslamAlarmToDB(values, dslam, dslamAlarm,deviceType);
                } else { //!inDB
                    DslamAlarm dslamAlarm = createDslamAlarm(dslam.getName(),values, name, type);
                    addDslamAlarmToDB(dslam,dslamAlarm,deviceType);

                }
            }

        } catch (Exception e) {
            NmsLogMgr.POLLERR.logException(e, 2);
            e.printStackTrace();
        }

    }


    /**
     * Saves the latest row for one module and raises the events the change implies. A vendor type
     * of 1 counts as no module, so the effective type is the online one when it is not 1, else the
     * planned one. Bits are raised under the new effective type and cleared under the previous
     * one.
     */
    public void updateDslamAlarmToDB(Object[] varbinds,
                                      IPDSLAMDevice dslam,
                                      DslamAlarm dslamAlarm,
                                      int deviceType) {
        try {
            if (tApi == null) {
                tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            }

            // Old values are captured first because updateDslamAlarm writes into the same object.
            long oldAlarmList = dslamAlarm.getAlarmList();
            int oldPlannedVT = dslamAlarm.getPlannedVenderType();
            int oldOnlineVT = dslamAlarm.getOnlineVenderType();
            if (varbinds != null) {
                // Nothing is saved and no events are raised when no column differs from the stored
                // object.
                if(updateDslamAlarm(varbinds,dslamAlarm)){
                    DslamAlarm alarm = (DslamAlarm) tApi.lock(dslamAlarm, 3, lock_timeout);
                    tApi.updateObject(alarm, true, true);
                   
                    // Special case on the old planned type: only bit differences under the new
                    // planned type are reported, and nothing is cleared under an old type.
                    if(oldPlannedVT == 458768){                        
                        updateEvent(dslam,alarm,alarm.getPlannedVenderType(), oldAlarmList, deviceType);
                    }else if(oldOnlineVT != 1 ){ //exist


                         // The previous effective type was the old online one. With old online 9
                         // and new online 7, bits of the old list are cleared under 9 and bits of
                         // the new list are raised under 7. With 9 both times, the two lists are
                         // compared bit by bit instead.
                         if(alarm.getOnlineVenderType() != 1){//exist
                         if(oldOnlineVT != alarm.getOnlineVenderType()){
                         addClearEvent(dslam,alarm,deviceType, oldOnlineVT, oldAlarmList);
                         addEvent(dslam,alarm, deviceType,alarm.getOnlineVenderType());
                         }else{
                        updateEvent(dslam,alarm,alarm.getOnlineVenderType(), oldAlarmList, deviceType);
                         }
                         }else{//not exist
                         
                        if(alarm.getPlannedVenderType() != 1){//exist
                        if(oldOnlineVT != alarm.getPlannedVenderType()){
                        addClearEvent(dslam,alarm,deviceType, oldOnlineVT, oldAlarmList);
                        addEvent(dslam,alarm, deviceType,alarm.getPlannedVenderType());                    
                        }else{
                        updateEvent(dslam,alarm,alarm.getPlannedVenderType(), oldAlarmList, deviceType);
                        }
                        }else{//noalarm
                        // Both new types are 1, so every old bit is cleared under the old online
                        // type.
                        addClearEvent(dslam,alarm,deviceType, oldOnlineVT, oldAlarmList);
                        }
                        }                         
                    }else{//static exist
                     
                         // The old online type was 1, so the old planned type serves as the
                         // previous effective type in the same comparisons.
                         if(oldPlannedVT != 1) { //exist
                                        
                        if(alarm.getOnlineVenderType() != 1){//exist
                        if(oldPlannedVT != alarm.getOnlineVenderType()){
                        addClearEvent(dslam,alarm,deviceType, oldPlannedVT, oldAlarmList);
                        addEvent(dslam,alarm, deviceType,alarm.getOnlineVenderType());
                        }else{
                        updateEvent(dslam,alarm,alarm.getOnlineVenderType(), oldAlarmList, deviceType);
                        }
                        }else{//not exist
                         
                        if(alarm.getPlannedVenderType() != 1){//exist
                        if(oldPlannedVT != alarm.getPlannedVenderType()){
                        addClearEvent(dslam,alarm,deviceType, oldPlannedVT, oldAlarmList);
                        addEvent(dslam,alarm, deviceType,alarm.getPlannedVenderType());
                        }else{
                        updateEvent(dslam,alarm,alarm.getPlannedVenderType(), oldAlarmList, deviceType);
                        }
                        }else{//noalarm
                        addClearEvent(dslam,alarm,deviceType, oldPlannedVT, oldAlarmList);               
                        }
                        }                         
                         
                        }else{//static noalarm

                        // There was no previous effective type, so only the new bits are raised,
                        // and nothing at all when both new types are 1.
                        if(alarm.getOnlineVenderType() != 1){//exist
                        addEvent(dslam,alarm, deviceType,alarm.getOnlineVenderType());
                        }else{//not exist
                         
                        if(alarm.getPlannedVenderType() != 1){//exist
                        addEvent(dslam,alarm, deviceType,alarm.getPlannedVenderType());
                        }
                        }                               
                         
                        }
                    }
                }
            } else {
                // The module is gone from the device. Every bit of the stored list is cleared
                // under the type it was raised with (online, else planned), and the database
                // object is left unchanged.
                addClearEvent(dslam, dslamAlarm, deviceType, oldOnlineVT != 1 ? oldOnlineVT : oldPlannedVT, oldAlarmList);
            }

            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies columns 1 to 5 of a row into the alarm object where they differ and reports whether
     * anything changed. Column 0, the physical index, is not compared. All parsing comes first, so
     * a non-numeric column throws NumberFormatException before any field is written.
     */
    public boolean updateDslamAlarm(Object[] varbinds, DslamAlarm dslamAlarm) {
        boolean isUpdate = false;
        
        int plannedVenderType = Integer.parseInt(varbinds[1].toString());
        int onlineVenderType = Integer.parseInt(varbinds[2].toString());
        long alarmList = Long.parseLong(varbinds[3].toString());
        long alarmLastChange =  Long.parseLong(varbinds[4].toString());
        int alarmSeverity = Integer.parseInt(varbinds[5].toString());
        
        if(dslamAlarm.getAlarmSeverity()!=alarmSeverity){
        	isUpdate = true;
        	dslamAlarm.setAlarmSeverity(alarmSeverity);
        }

        if(dslamAlarm.getAlarmLastChange() != alarmLastChange){
        	isUpdate = true;
        	dslamAlarm.setAlarmLastChange(alarmLastChange);
        }

        if(dslamAlarm.getAlarmList() != alarmList){
        	isUpdate = true;
        	dslamAlarm.setAlarmList(alarmList);
        }

        if(dslamAlarm.getOnlineVenderType() != onlineVenderType){
        	isUpdate = true;
        	dslamAlarm.setOnlineVenderType(onlineVenderType);
        }

        if(dslamAlarm.getPlannedVenderType() != plannedVenderType){
        	isUpdate = true;
        	dslamAlarm.setPlannedVenderType(plannedVenderType);
        }
        
        return isUpdate;
    }

    /**
     * Builds a module alarm from all six columns without storing it. parentKey is the device name,
     * and status 5 with status polling off is set on every new module.
     */
    public DslamAlarm createDslamAlarm(String parentKey,Object[] varbinds, String myname, String mytype) {
    	
        int physicalIndex = Integer.parseInt(varbinds[0].toString());
        int plannedVenderType = Integer.parseInt(varbinds[1].toString());
        int onlineVenderType = Integer.parseInt(varbinds[2].toString());
        long alarmList = Long.parseLong(varbinds[3].toString());
        long alarmLastChange =  Long.parseLong(varbinds[4].toString());
        int alarmSeverity = Integer.parseInt(varbinds[5].toString());
        DslamAlarm dslamAlarm_temp = new DslamAlarm();
        dslamAlarm_temp.setPhysicalIndex(physicalIndex);
        dslamAlarm_temp.setPlannedVenderType(plannedVenderType);
        dslamAlarm_temp.setOnlineVenderType(onlineVenderType);
        dslamAlarm_temp.setAlarmList(alarmList);
        dslamAlarm_temp.setAlarmLastChange(alarmLastChange);
        dslamAlarm_temp.setAlarmSeverity(alarmSeverity);
        dslamAlarm_temp.setName(myname);
        dslamAlarm_temp.setType(mytype);
        dslamAlarm_temp.setParentKey(parentKey);
        dslamAlarm_temp.setClassname("DslamAlarm");
        dslamAlarm_temp.setStatus(5);
        dslamAlarm_temp.setStatusPollEnabled(false);
        dslamAlarm_temp.setTester("max");
        
        return dslamAlarm_temp;
    }


    /**
     * Adds the module to the topology store, then raises its set bits under the online vendor type
     * when that is not 1, else under the planned type; nothing is raised when both are 1. If
     * addObject throws, no events are raised.
     */
    public void addDslamAlarmToDB(IPDSLAMDevice dslam, DslamAlarm dslamAlarm,int deviceType) {
        try {
            if (tApi == null) {
                tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            }
            
            tApi.addObject(dslamAlarm);
            if(dslamAlarm.getOnlineVenderType() != 1){
                addEvent(dslam, dslamAlarm, deviceType, dslamAlarm.getOnlineVenderType());
            }else{
                if(dslamAlarm.getPlannedVenderType() != 1){
                    addEvent(dslam, dslamAlarm, deviceType, dslamAlarm.getPlannedVenderType());
                }
            }
        } catch (Exception e) {
        	NmsLogMgr.POLLERR.logException(e, 2);
        }
    }
    /**
     * Raises one event for each set bit of the module's current alarm list that has a definition
     * for this IP and vendor type. Bit position is the alarm type, from 31 down to 0. Vendor type
     * 1 returns without events.
     */
    public void addEvent(IPDSLAMDevice dslam, DslamAlarm dslamAlarm,
                              int deviceType,int vendorType) {
        try {
            AlarmDefinitionAPI alarmDefinitionAPI = (AlarmDefinitionAPI) NmsUtil.
                getAPI("AlarmDefinitionAPI");
            if(vendorType == 1){
                return;
            }
            // The mask is Integer.MIN_VALUE shifted right by i - 1, an int widened to long. For i
            // = 1 it is negative, so a set top bit divides to -1, which is why Math.abs is used.
            // For i = 2 it is 0x40000000 and a set bit divides to 1. The alarm type looked up is
            // 32 - i.
            for(int i = 1; i <= 32; i ++){
                // bit mask from the highest bit of the 32-bit alarm list downwards
                long temp = Integer.MIN_VALUE >>> (i - 1);
                long tempAlarmList = dslamAlarm.getAlarmList();
                tempAlarmList = (tempAlarmList & temp);
                boolean isDefault = (Math.abs((int)(tempAlarmList / temp)) == 1);
                if (isDefault) {
                    AlarmDefinition alarmDefinition = null;                                            
                        alarmDefinition = alarmDefinitionAPI.getAlarmDefinition(
                            dslam.getIpAddress(), vendorType, 32 - i);
                    
                    if (alarmDefinition != null) {
                        Event event = new Event();
                        event.setUserProperty("OCDate", ServerUtil.getAlarmOccurTime(dslamAlarm));
                        TopoAPI tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                        java.util.Properties p = new java.util.Properties();
                        p.setProperty("name", dslam.getParentKey());
                        // The location is the display name of the first MapLocation named by the
                        // device's parentKey. An empty result throws at get(0), caught below, and
                        // no events are raised for the remaining bits.
                        Vector vLocations = tApi.getObjects("MapLocation", p);
                        MapLocation location = (MapLocation) vLocations.get(0);
                        
                        event.setUserProperty("Location", location.getDisplayName());
                        event.setUserProperty("NEName", dslam.getDisplayName());

                        event.setWebNMS(dslam.getParentKey());
                        event.setText(alarmDefinition.getAlarmDescription());
                        event.setCategory(alarmDefinition.getAlarmName());
                        event.setNode(dslamAlarm.getParentKey());
                        // A definition severity of 5 is raised as 4; any other value is used as it
                        // is. Clear events use 5.
                        if (alarmDefinition.getAlarmSeverity() == 5) {
                            event.setSeverity(alarmDefinition.getAlarmSeverity() - 1);
                        } else {
                            event.setSeverity(alarmDefinition.getAlarmSeverity());
                        }

                        event.setTime(new java.util.Date().getTime());
                        event.setSource(dslamAlarm.getName());
                        // The entity is the module name, an underscore and the alarm name.
                        // addClearEvent and updateEvent look up alerts by this same key.
                        event.setEntity(dslamAlarm.getName() + "_" +
                                        alarmDefinition.getAlarmName());
                        event.setGroupName(dslamAlarm.getParentKey());
                        if (eventApi == null) {
                            eventApi = (EventAPI) NmsUtil.getAPI(
                                "EventAPI");
                        }
                        NmsLogMgr.POLLUSER.log("DSLAMPollAPI addEvent " +
                                               event,
                                               2);
                        eventApi.addEvent(event);

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Raises a clear event with severity 5 for each set bit of oldAlarmList that has a definition
     * under vendorType. It also deletes the alert with the matching key when checkOutIfAvailable
     * returns one. The module's current list is not consulted, so every old bit is cleared.
     */
    public void addClearEvent(IPDSLAMDevice dslam, DslamAlarm dslamAlarm,
                              int deviceType,int vendorType,long oldAlarmList) {
        try {

            AlarmDefinition alarmDefinition = null;
            AlarmDefinitionAPI alarmDefinitionAPI = null;
            // getAPI is called again until it returns a handle, so the call waits for as long as
            // the service is missing. AlertAPI is fetched the same way below.
            while (alarmDefinitionAPI == null) {
                alarmDefinitionAPI = (AlarmDefinitionAPI) NmsUtil.getAPI(
                    "AlarmDefinitionAPI");
            }
            for(int i = 1; i <= 32; i ++){
                long temp = Integer.MIN_VALUE >>> (i - 1);
                long tempAlarmList = oldAlarmList;
                tempAlarmList = (tempAlarmList & temp);
                boolean isDefaultOld = (Math.abs((int)(tempAlarmList / temp)) == 1);
                if (isDefaultOld) {
                    alarmDefinition = alarmDefinitionAPI.getAlarmDefinition(
                        dslam.getIpAddress(), vendorType, 32 - i);
                    if (alarmDefinition == null) {
                        continue;
                    }

                Event event = new Event();
                event.setUserProperty("OCDate", ServerUtil.getAlarmOccurTime(dslamAlarm));
                TopoAPI tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                java.util.Properties p = new java.util.Properties();
                p.setProperty("name", dslam.getParentKey());
                Vector vLocations = tApi.getObjects("MapLocation", p);
                MapLocation location = (MapLocation) vLocations.get(0);
                
                event.setUserProperty("Location", location.getDisplayName());
                event.setUserProperty("NEName", dslam.getDisplayName());                        
                
                event.setWebNMS(dslam.getParentKey());
                // Same fields as addEvent, except the text is prefixed with Clear and the severity
                // is fixed at 5.
                event.setText("Clear " +
                              alarmDefinition.getAlarmDescription());
                event.setCategory(alarmDefinition.getAlarmName());
                event.setNode(dslamAlarm.getParentKey());
                event.setSeverity(5);
                event.setTime(new java.util.Date().getTime());
                event.setSource(dslamAlarm.getName());
                event.setEntity(dslamAlarm.getName() + "_" +
                                alarmDefinition.getAlarmName());
                event.setGroupName(dslamAlarm.getParentKey());
                if (eventApi == null) {
                    eventApi = (EventAPI) NmsUtil.getAPI("EventAPI");
                }
                NmsLogMgr.DISCOVERYUSER.log(
                    "AMSDiscoveryAPI addClearEvent " + event,
                    2);
                eventApi.addEvent(event);

                AlertAPI alertAPI = null;
                while (alertAPI == null) {
                    alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
                }
                // A null checkout skips the delete, leaving only the clear event recorded.
                Alert deleteAlert = alertAPI.checkOutIfAvailable(dslamAlarm.
                    getName() + "_" + alarmDefinition.getAlarmName());
                if (deleteAlert != null) {
                    alertAPI = null;
                    while (alertAPI == null) {
                        alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
                    }
                    alertAPI.deleteAlert(deleteAlert, true);
                }
            }
        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Compares the new and old alarm lists of one module bit by bit under one vendor type. A bit
     * set in both refreshes the existing alert. Set only now adds an event. Set only before adds a
     * clear event and deletes the alert. Clear in both is only logged. deviceType is the last
     * parameter here, unlike in addClearEvent.
     */
    public void updateEvent(IPDSLAMDevice dslam, DslamAlarm dslamAlarm,
                            int vendorType, long oldAlarmList,int deviceType) {
        try {

            if (eventApi == null) {
                eventApi = (EventAPI) NmsUtil.getAPI("EventAPI");
            }

            AlarmDefinitionAPI alarmDefinitionAPI = (AlarmDefinitionAPI) NmsUtil.
                getAPI("AlarmDefinitionAPI");

            // Same mask as addEvent. Example: a new list of 0x5 and an old list of 0x4 keep bit 2
            // set in both and set bit 0 anew, so bit 2's alert is refreshed and an event is added
            // for alarm type 0.
            for(int k = 1; k <= 32; k ++){
                long temp = Integer.MIN_VALUE >>> (k - 1);
                int remainder = Math.abs((int)((dslamAlarm.getAlarmList() & temp)/temp)); 
                int remainderOld = Math.abs((int)((oldAlarmList & temp)/temp));
                
                AlarmDefinition alarmDefinition = null;  
                alarmDefinition = alarmDefinitionAPI.
                    getAlarmDefinition(
                        dslam.getIpAddress(), vendorType, 32 - k);          
                // The definition lookup runs before the bit test, so a missing definition is
                // logged for its bit even when that bit is clear in both lists.
                if(alarmDefinition == null){
                    NmsLogMgr.POLLERR.log("DslamPollAPI.updateEvent(): AlarmDefinition hasn't the VenderType: " + vendorType + " for " + dslam.getIpAddress() + "; alarm type: " + (32 - k), 2);
                    continue;
                }
                if(remainder == 1 && remainderOld == 1){   
                    AlertAPI alertAPI = (AlertAPI) NmsUtil.getAPI(
                    "AlertAPI");
                Alert updateAlert = alertAPI.checkOutIfAvailable(dslamAlarm.
                    getName() + "_" + alarmDefinition.getAlarmName());
                // The alert fields are refreshed, with the create time set to now, then saved, and
                // unlock releases the checkout. If no alert can be checked out, nothing happens
                // for this bit.
                if (updateAlert != null) {
                    updateAlert.setUserProperty("OCDate", ServerUtil.getAlarmOccurTime(dslamAlarm));
                    TopoAPI tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                    java.util.Properties p = new java.util.Properties();
                    p.setProperty("name", dslam.getParentKey());
                    Vector vLocations = tApi.getObjects("MapLocation", p);
                    MapLocation location = (MapLocation) vLocations.get(0);
                    
                    updateAlert.setUserProperty("Location", location.getDisplayName());
                    updateAlert.setUserProperty("NEName", dslam.getDisplayName());                            

                    updateAlert.setWebNMS(dslam.getParentKey());
                    updateAlert.setMessage(alarmDefinition.getAlarmDescription());
                    updateAlert.setCategory(alarmDefinition.getAlarmName());
                    if (alarmDefinition.getAlarmSeverity() == 5) {
                        updateAlert.setSeverity(alarmDefinition.getAlarmSeverity() - 1);
                    } else {
                        updateAlert.setSeverity(alarmDefinition.getAlarmSeverity());
                    }
                    updateAlert.setCreateTime(new java.util.Date().getTime());
                    updateAlert.setSource(dslamAlarm.getName());
                    updateAlert.setEntity(dslamAlarm.getName() + "_" +
                                          alarmDefinition.getAlarmName());
                    updateAlert.setGroupName(dslamAlarm.getParentKey());


                    NmsLogMgr.POLLUSER.log("DSLAMPollAPI updateAlert " +
                                           updateAlert,
                                           2);
                    alertAPI.updateAlert(updateAlert, true);
                    alertAPI.unlock(updateAlert);
                } 
                    
                }  else if(remainder == 1 && remainderOld == 0) { //add event
                    // Built the same way as in addEvent, so its entity key matches the alert a
                    // later refresh or clear will look for.
                    Event event = new Event();
                    event.setUserProperty("OCDate", ServerUtil.getAlarmOccurTime(dslamAlarm));
                    TopoAPI tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                    java.util.Properties p = new java.util.Properties();
                    p.setProperty("name", dslam.getParentKey());
                    Vector vLocations = tApi.getObjects("MapLocation", p);
                    MapLocation location = (MapLocation) vLocations.get(0);
                    
                    event.setUserProperty("Location", location.getDisplayName());
                    event.setUserProperty("NEName", dslam.getDisplayName());                            
                    event.setWebNMS(dslam.getParentKey());
                    event.setText(alarmDefinition.
                                  getAlarmDescription());
                    event.setCategory(alarmDefinition.getAlarmName());
                    event.setNode(dslamAlarm.getParentKey());
                    if (alarmDefinition.getAlarmSeverity() == 5) {
                        event.setSeverity(alarmDefinition.getAlarmSeverity() -
                                          1);
                    } else {
                        event.setSeverity(alarmDefinition.getAlarmSeverity());
                    }
                    event.setTime(new java.util.Date().getTime());
                    event.setSource(dslamAlarm.getName());
                    event.setEntity(dslamAlarm.getName() + "_" +
                                    alarmDefinition.getAlarmName());
                    event.setGroupName(dslamAlarm.getParentKey());

                    NmsLogMgr.POLLUSER.log("DSLAMPollAPI addEvent " +
                                           event, 2);
                    eventApi.addEvent(event);
                }else if(remainderOld == 1){ //remainder == 0  add clear event
                    
                    // Mirrors addClearEvent for a single bit: a clear event with severity 5, then
                    // deletion of the alert with the same key if one can be checked out.
                    Event event = new Event();
                    event.setUserProperty("OCDate", ServerUtil.getAlarmOccurTime(dslamAlarm));
                    TopoAPI tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                    java.util.Properties p = new java.util.Properties();
                    p.setProperty("name", dslam.getParentKey());
                    Vector vLocations = tApi.getObjects("MapLocation", p);
                    MapLocation location = (MapLocation) vLocations.get(0);
                    
                    event.setUserProperty("Location", location.getDisplayName());
                    event.setUserProperty("NEName", dslam.getDisplayName());                            
                    
                    event.setWebNMS(dslam.getParentKey());
                    event.setText("Clear " +
                                  alarmDefinition.getAlarmDescription());
                    event.setCategory(alarmDefinition.getAlarmName());
                    event.setNode(dslamAlarm.getParentKey());
                    event.setSeverity(5);
                    event.setTime(new java.util.Date().getTime());
                    event.setSource(dslamAlarm.getName());
                    event.setEntity(dslamAlarm.getName() + "_" +
                                    alarmDefinition.getAlarmName());
                    event.setGroupName(dslamAlarm.getParentKey());
                    if (eventApi == null) {
                        eventApi = (EventAPI) NmsUtil.getAPI("EventAPI");
                    }
                    NmsLogMgr.POLLUSER.log(
                        "DSLAMPollAPI addClearEvent " + event,
                        2);
                    eventApi.addEvent(event);

                    AlertAPI alertAPI = null;
                    while (alertAPI == null) {
                        alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
                    }
                    Alert deleteAlert = alertAPI.checkOutIfAvailable(
                        dslamAlarm.getName() + "_" +
                        alarmDefinition.getAlarmName());
                    if (deleteAlert != null) {
                        alertAPI = null;
                        while (alertAPI == null) {
                            alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
                        }
                        alertAPI.deleteAlert(deleteAlert, true);
                    }
                }else{
                    //remainder == 0 && oldRemainder == 0
                    NmsLogMgr.POLLUSER.log("DslamPollAPI.updateEvent(): curBit == 0 && oldBit == 0: " + vendorType, 2);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * ProtocolListener error callback. The property must be an SnmpProperty; its target host and
     * the error text are printed to standard error.
     */
    public void processError(Property property, int i, String errorString) {
        SnmpProperty snmpProperty = (SnmpProperty) property;
        System.err.println("Polling " + snmpProperty.getTargetHost() +
                           " Error:" + errorString);
    }

    /**
     * Object form of the same error callback, printing the error object in place of a string.
     */
    public void processError(Property property, Object object) {
        SnmpProperty snmpProperty = (SnmpProperty) property;
        System.err.println("Polling " + snmpProperty.getTargetHost() +
                           " Error:" + object);
    }

    /**
     * Result callback. Only MCTableResult results are recognised, and for them only the target
     * host is printed.
     */
    public void setProtocolResult(Property property, Object object) {
        if (object instanceof MCTableResult) {
            MCTableResult result = (MCTableResult) object;
            SnmpProperty snmpProperty = (SnmpProperty) property;
            System.out.println("Polling:" + snmpProperty.getTargetHost());
        }
    }

}
