/*
 * Recognises SNMP nodes whose sysObjectID lies under one fixed subtree, tags each with a
 * device-type name and passes its connection parameters to the AMS discovery service.
 * getDslamDevice is the entry point: it remembers the matched node in the mo field, builds a
 * Properties set through getDefaultParams and calls AMSDiscoveryAPIImpl.discover. The SNMP query
 * helpers share one lazily created SnmpTarget that init re-aims at that remembered node before
 * each request, so they need getDslamDevice to have matched a node first. queryValues picks one of
 * those helpers by a query-kind code and returns an untyped result. The create...IPDSLAM methods
 * build IPDSLAMDevice objects, take settings from an existing topology entry and add a Mismatch
 * suffix when stored and online device types differ.
 */
package com.evderel.ems.ipdslam.server.common.test;

import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;
import com.evderel.ems.ipdslam.clientserver.ama.common.topodb.MiniDslamEthernetPort;
import com.evderel.ems.ipdslam.clientserver.ama.common.topodb.MiniDslamLinePort;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AMSDiscoveryAPI;
import com.evderel.ems.ipdslam.server.common.AMSDiscoveryAPIImpl;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Discovery filter that recognises the supported DSLAM devices by their
 * sysObjectID and hands them over to the AMS discovery.
 */
public final class DefaultDslamDiscoveryFilterAdapter extends AbstractDefaultDslamDiscoveryFilter {

    private static boolean debug = true;

    /**
     * Fetched from NmsUtil in the constructor; getIPDSLAMInstance uses it to look up an existing
     * topology entry with the same name.
     */
    TopoAPI topoAPI = null;

    MapAPI mapAPI = null;

    /**
     * Query-kind codes for queryValues. Each code selects one SNMP getter and so fixes the runtime
     * type of the returned Object: String, String[], String[][] or a two-element Object[].
     */
    private static final int SINGLE_SCALAR_QUERY = 1;
    private static final int MULTIPLE_SCALAR_QUERY = 2;
    private static final int SINGLE_COLUMNAR_QUERY = 3;
    private static final int MULTIPLE_COLUMAR_QUERY = 4;
    private static final int MULTIPLE_COLUNMAR_AND_OID_QUERY = 5;

    /**
     * Last node matched by getDslamDevice. init casts it to SnmpNode to aim every query, so this
     * field is the state that the discovery entry point shares with all query helpers.
     */
    private ManagedObject mo = null;
    /**
     * Created on the first init call and reused afterwards; every query overwrites its host, port,
     * community and OID list, so queries on one adapter must not overlap.
     */
    private SnmpTarget snmpTarget = null;

    /**
     * Builds the parameter set handed to AMS discovery: the IP address serves as both name and
     * display name, the parent key is fixed to rootlocation, and deviceType is the DeviceType user
     * property that getDslamDevice stores just before calling this.
     */
    Properties getDefaultParams(SnmpNode node) {
        NmsLogMgr.DISCOVERYUSER.log("getDefaultParams: \n", 3);
        NmsLogMgr.DISCOVERYUSER.log("name: " + node.getIpAddress(), 3);
        NmsLogMgr.DISCOVERYUSER.log("ipAddress: " + node.getIpAddress(), 3);
        NmsLogMgr.DISCOVERYUSER.log("community: " + node.getCommunity(), 3);
        NmsLogMgr.DISCOVERYUSER.log("writeCommunity: " + node.getWriteCommunity(), 3);
        NmsLogMgr.DISCOVERYUSER.log("netmask: " + String.valueOf(node.getSnmpport()), 3);
        NmsLogMgr.DISCOVERYUSER.log("displayName: " + node.getIpAddress(), 3);
        NmsLogMgr.DISCOVERYUSER.log("parentKey: " + "rootlocation", 3);
        NmsLogMgr.DISCOVERYUSER.log("deviceType: " + node.getUserProperty("DeviceType"), 3);

        // Properties rejects null values, so a null from any getter below makes setProperty throw
        // NullPointerException; getDslamDevice catches and logs it.
        Properties props = new Properties();
        props.setProperty("name", node.getIpAddress());
        props.setProperty("ipAddress", node.getIpAddress());
        props.setProperty("netmask", node.getNetmask());
        props.setProperty("community", node.getCommunity());
        props.setProperty("writeCommunity", node.getWriteCommunity());
        props.setProperty("snmpport", String.valueOf(node.getSnmpport()));
        props.setProperty("displayName", node.getIpAddress());
        props.setProperty("parentKey", "rootlocation");
        props.setProperty("deviceType", node.getUserProperty("DeviceType"));

        return props;
    }

    /**
     * Both APIs are fetched by name once, so an adapter keeps the same references for its whole
     * lifetime.
     */
    public DefaultDslamDiscoveryFilterAdapter() {
        topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        mapAPI = (MapAPI) NmsUtil.getAPI("MapAPI");
    }

    /**
     * Checks the sysObjectID of the discovered node. For a supported DSLAM it
     * stores the device type as the "DeviceType" user property and passes the
     * node to the AMS discovery.
     * 
     * @param mo
     *            Discovery ManagedObject Passed in by the DiscoveryJob
     * @param topoAPI
     *            To work with the ManagedObjects in the discoverdObjects.
     * 
     * @return always null
     */
    public ManagedObject getDslamDevice(ManagedObject mo, TopoAPI topoAPI) {
        // Any exception during matching or hand-off is logged at level 2 and never reaches the
        // caller; the method returns null either way.
        try {
            if (mo instanceof SnmpNode) {
                SnmpNode snmp = (SnmpNode) mo;
                // A null OID is rejected first so startsWith cannot throw; the prefix test then
                // drops every node outside the subtree before the exact comparisons.
                if ((snmp.getSysOID() != null) && snmp.getSysOID().startsWith(".1.3.6.1.4.1.3646.1300")) {
                    if (!snmp.getSysOID().equals("null")) {
                        // Stored before the device type is known, so even an OID under the prefix
                        // that matches none of the cases below becomes the target of later
                        // queries.
                        this.mo = mo;
                        String deviceType = null;

                        // Exact sysObjectID values map to device-type names; for example
                        // .1.3.6.1.4.1.3646.1300.300.12 yields DAS-3248. The logged tag and the
                        // stored name are separate strings and often differ.
                        if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.6")) {
                            NmsLogMgr.DISCOVERYUSER.log("AM0031 ", 3);
                            deviceType = "DAS-4192";
                        } else if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.7")) {
                            NmsLogMgr.DISCOVERYUSER.log("AM0021 ", 3);
                            deviceType = "DAS-4672";
                        } else if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.8")) {
                            NmsLogMgr.DISCOVERYUSER.log("AMA1011 ", 3);
                            deviceType = "AMA1011";
                        } else if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.12")) {
                            NmsLogMgr.DISCOVERYUSER.log("AMA1011SD ", 3);
                            deviceType = "DAS-3248";
                        } else if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.11")) {
                            NmsLogMgr.DISCOVERYUSER.log("AMA1011SD_DC ", 3);
                            deviceType = "DAS-3248 DC";
                        } else if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.10")) {
                            NmsLogMgr.DISCOVERYUSER.log("AMA1021SD ", 3);
                            deviceType = "AMA1021SD";
                        } else if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.14")) {
                            NmsLogMgr.DISCOVERYUSER.log("AMA1031SD ", 3);
                            deviceType = "DAS-3224";
                        } else if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.13")) {
                            NmsLogMgr.DISCOVERYUSER.log("AMA1031SD_DC ", 3);
                            deviceType = "DAS-3224 DC";
                        } else if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.16")) {
                            NmsLogMgr.DISCOVERYUSER.log("AMA1041SD ", 3);
                            deviceType = "DAS-3216";
                        } else if (snmp.getSysOID().equals(".1.3.6.1.4.1.3646.1300.300.15")) {
                            NmsLogMgr.DISCOVERYUSER.log("AMA1041SD_DC ", 3);
                            deviceType = "DAS-3216 DC";
                        }
                        // When no case matched, deviceType is still null and the concatenation
                        // stores the text "null", so the property is never actually null.
                        snmp.setUserProperty("DeviceType",
                                "" + deviceType);
                        // Must follow setUserProperty, because getDefaultParams reads the
                        // DeviceType property stored just above.
                        Properties prop = this.getDefaultParams(snmp);
                        // A new AMSDiscoveryAPIImpl is created for each matched node, and the
                        // method returns null whether or not discover succeeds.
                        AMSDiscoveryAPI amsdiscoveryAPI = new AMSDiscoveryAPIImpl();
                        amsdiscoveryAPI.discover(snmp.getIpAddress(), prop);
                        return null;
                    }
                }
            }
        } catch (Exception ex) {
            NmsLogMgr.DISCOVERYUSER.logException(ex, 2);
        }
        return null;
    }

    /**
     * Precondition: getDslamDevice must already have matched a node, because mo is cast to
     * SnmpNode here; a null mo makes this throw NullPointerException.
     */
    private void init() {
        if (snmpTarget == null) {
            snmpTarget = new SnmpTarget();
        }
        snmpTarget.setTargetHost(((SnmpNode) mo).getIpAddress());
        snmpTarget.setTargetPort(((SnmpNode) mo).getSnmpport());
        snmpTarget.setCommunity(((SnmpNode) mo).getCommunity());
    }

    /**
     * Builds a fresh IPDSLAMDevice from mo's properties minus name, classname and type, so the
     * explicit setters below decide those. When the topology already holds an object with this
     * name, its managed flag, parent key, display name, communities and device type override the
     * discovered ones; otherwise the device starts unmanaged with the code passed in. Classname
     * and the container flag are set last on every path.
     */
    private IPDSLAMDevice getIPDSLAMInstance(ManagedObject mo, int deviceType) throws Exception {
        ManagedObject lw = null;

        IPDSLAMDevice ipdslam = new IPDSLAMDevice();
        Properties props = mo.getProperties();

        props.remove("name");
        props.remove("classname");
        props.remove("type"); // Force remove type property
        ipdslam.setProperties(props);

        ipdslam.setName(mo.getName());
        ipdslam.setOwnerName(mo.getOwnerName());
        // The cast throws ClassCastException if the existing entry with this name is not an
        // IPDSLAMDevice.
        if (topoAPI.isManagedObjectPresent(ipdslam.getName()) == true) {
            IPDSLAMDevice deviceMO = (IPDSLAMDevice) topoAPI.getByName(mo.getName());
            ipdslam.setManaged(deviceMO.getManaged());
            ipdslam.setParentKey(deviceMO.getParentKey());
            ipdslam.setDisplayName(deviceMO.getDisplayName());
            ipdslam.setCommunity(deviceMO.getCommunity());
            ipdslam.setWriteCommunity(deviceMO.getWriteCommunity());
            ipdslam.setDeviceType(deviceMO.getDeviceType());
        } else {
            ipdslam.setManaged(false);
            ipdslam.setDeviceType(deviceType);
        }

        ipdslam.setClassname("IPDSLAMDevice");
        ipdslam.setIsContainer(true);

        return ipdslam;
    }

    /**
     * Builds the device with code 2. When the stored code differs from the online one, the type is
     * the stored code's name plus Mismatch; for example a stored 4 against an online 2 gives
     * DAS-3248Mismatch. A stored code outside 1 to 5 leaves the type unset here. With equal codes
     * the type is DAS-4192.
     */
    private ManagedObject createAM0031IPDSLAM(ManagedObject mo, TopoAPI topoAPI) throws Exception {
        /** Check the MO has been rediscovered */

        NmsLogMgr.DISCOVERYUSER.log("Discovery :" + mo.getClassname() + " " + mo.getName() + " is a AM0031 IP DSLAM Device.", 3);
        IPDSLAMDevice device = getIPDSLAMInstance(mo, 2);

        NmsLogMgr.DISCOVERYUSER.log("Discovery :" + device.getDeviceType() + " : "
                + device.getOnlineDeviceType() + " in DefaultDslamDiscoveryFilterAdapter createAM0031IPDSLAM()", 4);

        if (device.getDeviceType() != device.getOnlineDeviceType()) {
            if (device.getDeviceType() == 2) {
                device.setType("DAS-4192" + "Mismatch");
            } else if (device.getDeviceType() == 1) {
                device.setType("DAS-4672" + "Mismatch");
            } else if (device.getDeviceType() == 3) {
                device.setType("AMA1011" + "Mismatch");
            } else if (device.getDeviceType() == 4) {
                device.setType("DAS-3248" + "Mismatch");
            } else if (device.getDeviceType() == 5) {
                device.setType("AMA1021SD" + "Mismatch");
            }
        } else
            device.setType("DAS-4192");
        return device;

    }

    /**
     * Same flow as createAM0031IPDSLAM but with code 1; equal codes give DAS-4672, and a stored 2
     * against a different online code gives DAS-4192Mismatch.
     */
    private ManagedObject createAM0021IPDSLAM(ManagedObject mo, TopoAPI topoAPI) throws Exception {
        /** Check the MO has been rediscovered */

        NmsLogMgr.DISCOVERYUSER.log("Discovery :" + mo.getClassname() + " " + mo.getName() + " is a AM0021 IP DSLAM Device.", 3);
        IPDSLAMDevice device = getIPDSLAMInstance(mo, 1);

        if (device.getDeviceType() != device.getOnlineDeviceType()) {
            if (device.getDeviceType() == 2) {
                device.setType("DAS-4192" + "Mismatch");
            } else if (device.getDeviceType() == 1) {
                device.setType("DAS-4672" + "Mismatch");
            } else if (device.getDeviceType() == 3) {
                device.setType("AMA1011" + "Mismatch");
            } else if (device.getDeviceType() == 4) {
                device.setType("DAS-3248" + "Mismatch");
            } else if (device.getDeviceType() == 5) {
                device.setType("AMA1021SD" + "Mismatch");
            }
        } else
            device.setType("DAS-4672");
        return device;
    }

    /**
     * Same flow with code 3; equal codes give AMA1011.
     */
    private ManagedObject createAMA1011IPDSLAM(ManagedObject mo, TopoAPI topoAPI) throws Exception {
        /** Check the MO has been rediscovered */

        NmsLogMgr.DISCOVERYUSER.log("Discovery :" + mo.getClassname() + " " + mo.getName()
                + " is a Examplecorp AMA1011 Device.", 4);

        IPDSLAMDevice device = getIPDSLAMInstance(mo, 3);

        if (device.getDeviceType() != device.getOnlineDeviceType()) {
            if (device.getDeviceType() == 2) {
                device.setType("DAS-4192" + "Mismatch");
            } else if (device.getDeviceType() == 1) {
                device.setType("DAS-4672" + "Mismatch");
            } else if (device.getDeviceType() == 3) {
                device.setType("AMA1011" + "Mismatch");
            } else if (device.getDeviceType() == 4) {
                device.setType("DAS-3248" + "Mismatch");
            } else if (device.getDeviceType() == 5) {
                device.setType("AMA1021SD" + "Mismatch");
            }
        } else
            device.setType("AMA1011");
        return device;
    }

    /**
     * Same flow with code 4; equal codes give DAS-3248.
     */
    private ManagedObject createAMA1011SDIPDSLAM(ManagedObject mo, TopoAPI topoAPI) throws Exception {
        /** Check the MO has been rediscovered */

        NmsLogMgr.DISCOVERYUSER.log("Discovery :" + mo.getClassname() + " " + mo.getName()
                + " is a Examplecorp AMA1011SD Device.", 4);

        IPDSLAMDevice device = getIPDSLAMInstance(mo, 4);

        if (device.getDeviceType() != device.getOnlineDeviceType()) {
            if (device.getDeviceType() == 2) {
                device.setType("DAS-4192" + "Mismatch");
            } else if (device.getDeviceType() == 1) {
                device.setType("DAS-4672" + "Mismatch");
            } else if (device.getDeviceType() == 3) {
                device.setType("AMA1011" + "Mismatch");
            } else if (device.getDeviceType() == 4) {
                device.setType("DAS-3248" + "Mismatch");
            } else if (device.getDeviceType() == 5) {
                device.setType("AMA1021SD" + "Mismatch");
            }
        } else
            device.setType("DAS-3248");
        return device;
    }

    /**
     * Same flow with code 5; equal codes give AMA1021SD, and a stored 5 against a different online
     * code gives AMA1021SDMismatch.
     */
    private ManagedObject createAMA1021SDIPDSLAM(ManagedObject mo, TopoAPI topoAPI) throws Exception {
        /** Check the MO has been rediscovered */

        NmsLogMgr.DISCOVERYUSER.log("Discovery :" + mo.getClassname() + " " + mo.getName()
                + " is a Examplecorp AMA1021SD Device.", 4);

        IPDSLAMDevice device = getIPDSLAMInstance(mo, 5);

        if (device.getDeviceType() != device.getOnlineDeviceType()) {
            if (device.getDeviceType() == 2) {
                device.setType("DAS-4192" + "Mismatch");
            } else if (device.getDeviceType() == 1) {
                device.setType("DAS-4672" + "Mismatch");
            } else if (device.getDeviceType() == 3) {
                device.setType("AMA1011" + "Mismatch");
            } else if (device.getDeviceType() == 4) {
                device.setType("DAS-3248" + "Mismatch");
            } else if (device.getDeviceType() == 5) {
                device.setType("AMA1021SD" + "Mismatch");
            }
        } else
            device.setType("AMA1021SD");
        return device;
    }

    /**
     * Fixes the line port's status at 7 and turns off status polling whatever row data is passed
     * in.
     */
    public void setAdslPortProperties(ManagedObject device, IPDSLAMDevice ipdslam,
            MiniDslamLinePort linePort, Hashtable rows) {
        linePort.setStatus(7);
        linePort.setStatusPollEnabled(false);

    }

    /**
     * Same fixed status 7 and disabled polling for an Ethernet port, independent of the rows
     * given.
     */
    public void setEthernetPortProperties(ManagedObject device, IPDSLAMDevice ipdslam,
            MiniDslamEthernetPort ethernetPort, Hashtable rows) {
        ethernetPort.setStatus(7);
        ethernetPort.setStatusPollEnabled(false);
    }

    /**
     * Exactly two Ethernet port indices, "0" and "1".
     */
    public String[] getEthernetPortIndices() {
        return new String[] {"0", "1"};
    }

    /**
     * Builds the 48 line-port indices "0" through "47" as strings; each call returns a new array,
     * so a caller can modify it freely.
     */
    public String[] getAdslPortIndices() {
        String[] adslPortIndex = new String[48];
        for (int i = 0; i < 48; i++) {
            adslPortIndex[i] = "" + i;
        }
        return adslPortIndex;
    }

    /**
     * Wraps one OID in a one-element list so both overloads share the same dispatch.
     */
    Object queryValues(String command, int type) {
        return queryValues(new String[] {command}, type);
    }

    /**
     * A type outside 1 to 5 matches no case and yields null, as does any exception, which is
     * printed rather than thrown. The single-OID kinds read only commandsList[0], so an empty
     * array ends in that null.
     */
    Object queryValues(String[] commandsList, int type) {
        Object values = null;
        try {
            switch (type) {
                case SINGLE_SCALAR_QUERY:
                    // The result is returned as an Object, which the caller must cast to match
                    // the query kind.
                    values = getScalarValue(commandsList[0]);
                    break;
                case MULTIPLE_SCALAR_QUERY:
                    values = getMultipleScalarValues(commandsList);
                    break;
                case SINGLE_COLUMNAR_QUERY:
                    values = getColumnarValues(commandsList[0]);
                    break;
                case MULTIPLE_COLUMAR_QUERY:
                    values = getMultipleColumnarValues(commandsList);
                    break;
                case MULTIPLE_COLUNMAR_AND_OID_QUERY:
                    values = getMultipleColumnIndexsAndValues(commandsList);
                    break;
            }
        } catch (Exception e) {
            System.out.println("Discovery :Get Information from Device Exception " + e.toString());
            e.printStackTrace();
            return null;

        }

        return values;
    }

    /**
     * Sends every OID in oid as one list request and returns what snmpGetList produced.
     */
    public String[] getMultipleScalarValues(String[] oid) {
        String values[] = null;
        // init() points snmpTarget at the node that getDslamDevice last matched, so these getters
        // query that node.
        init();
        snmpTarget.setObjectIDList(oid);

        values = snmpTarget.snmpGetList();

        // A non-zero error code drops the whole result, so one failing OID gives null for all of
        // them; a null from snmpGetList is returned unchanged.
        if ((values != null) && (snmpTarget.getErrorCode() != 0)) {
            System.out.println("Discovery :ErrorIndex " + snmpTarget.getErrorIndex() + ",ErrorCode " +
                    snmpTarget.getErrorCode() + ",ErrorString " + snmpTarget.getErrorString());
            values = null;
        }

        return values;
    }

    public String getScalarValue(String oid) {
        String strValue;
        init();
        snmpTarget.setObjectID(oid);
        strValue = snmpTarget.snmpGet();

        // Same rule for a single OID: a value that comes back together with a non-zero error code
        // becomes null.
        if ((strValue != null) && (snmpTarget.getErrorCode() != 0)) {
            System.out.println("Discovery :ErrorIndex " + snmpTarget.getErrorIndex() + ",ErrorCode " +
                    snmpTarget.getErrorCode() + ",ErrorString " + snmpTarget.getErrorString());
            strValue = null;
        }

        return strValue;
    }

    public String[][] getMultipleColumnarValues(String[] oid) {
        String values[][] = null;
        init();
        snmpTarget.setObjectIDList(oid);

        // Each row of the table holds one value per requested OID, the same layout that
        // getColumnarValues relies on.
        values = snmpTarget.snmpGetAllList();

        // As in the scalar getters, a non-zero error code discards the whole table.
        if ((values != null) && (snmpTarget.getErrorCode() != 0)) {
            System.out.println("Discovery :ErrorIndex " + snmpTarget.getErrorIndex() + ",ErrorCode " +
                    snmpTarget.getErrorCode() + ",ErrorString " + snmpTarget.getErrorString());
            values = null;
        }

        return values;
    }

    /**
     * Returns an array of two elements: the row indices (the OID suffix after
     * the first requested column) and the values of all columns per row.
     */
    public Object getMultipleColumnIndexsAndValues(String[] oid) {
        init();
        snmpTarget.setObjectIDList(oid);
        Object columnarvalues[] = null;
        Object[] multipleIndices = null;
        Object[] multipleValues = null;
        // Each bind[i] is one row holding one binding per requested column, in request order.
        SnmpVarBind bind[][] = snmpTarget.snmpGetAllVariableBindings();

        if (bind == null) {
            return columnarvalues;
        }

        // On an SNMP error columnarvalues stays null, so callers get null here just as for a null
        // bind above.
        if (snmpTarget.getErrorCode() != 0) {
            System.out.println("Discovery :ErrorIndex " + snmpTarget.getErrorIndex() + ",ErrorCode " +
                    snmpTarget.getErrorCode() + ",ErrorString " + snmpTarget.getErrorString());
        } else {
            columnarvalues = new Object[2];
            multipleIndices = null;
            multipleValues = new String[bind.length][];
            multipleIndices = new String[bind.length];
            for (int i = 0; i < bind.length; i++) {
                // The row index is the OID text after the first requested column and its
                // separating dot: if oid[0] has 20 characters, substring(21) is kept, so column A
                // with row OID A.7 gives 7. This relies on the binding's OID text starting with
                // oid[0] written the same way.
                multipleIndices[i] = (bind[i][0].getObjectID().toString()).substring(oid[0].length() + 1);

                String[] strvals = new String[bind[i].length];
                for (int j = 0; j < strvals.length; j++) {
                    strvals[j] = bind[i][j].getVariable().toString();
                }
                multipleValues[i] = strvals;
            }
            columnarvalues[0] = multipleIndices;
            columnarvalues[1] = multipleValues;
        }
        return columnarvalues;
    }

    /**
     * Reads one column and returns only its values; here a non-null error string, rather than the
     * error code, decides whether the result is dropped.
     */
    String[] getColumnarValues(String oID) {
        String values[] = null;
        init();
        snmpTarget.setObjectIDList(new String[] {
                oID
        });

        String[][] returnValues = snmpTarget.snmpGetAllList();

        if (returnValues != null) {
            if (snmpTarget.getErrorString() != null) {
                System.out.println("Discovery :ErrorIndex " + snmpTarget.getErrorIndex()
                        + ",ErrorCode " + snmpTarget.getErrorCode() + ",ErrorString "
                        + snmpTarget.getErrorString());
            } else {
                values = new String[returnValues.length];
                for (int i = 0; i < values.length; i++) {
                    // Each row holds exactly one value, because only one OID was requested.
                    values[i] = returnValues[i][0];
                }
            }
        }
        return values;
    }

}
