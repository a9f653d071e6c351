/*
 * Turns SNMP traps from DSLAM devices into stored alarm objects and alarm events, or into single
 * Event objects, and hands every other trap back unchanged. applyTrapFilter loads the PDU into the
 * shared PDUTokenUtility. It then checks that the sender is a known IPDSLAMDevice whose online and
 * configured types agree, and dispatches on the agent's sysOID. For two models, the module named
 * in the trap is created or updated as a DslamAlarm in the topology store, and its 32-bit alarm
 * list is compared bit by bit against AlarmDefinition entries to post raise and clear events and
 * delete matching alerts. For the other models, getAMAEvent picks a builder by trap OID prefix and
 * returns one Event filled from the varbinds and from a live SNMP GET of the device clock. Every
 * helper reads the PDU loaded at the start of applyTrapFilter, so the helpers depend on that call
 * coming first.
 */
package com.evderel.ems.ipdslam.server.common;

import com.adventnet.management.ManagementServices;
import com.adventnet.management.ManagementServicesAPI;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.TrapFilter;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.studio.services.filters.trap.PDUTokenUtility;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.DslamAlarm;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.MapLocation;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinition;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AlarmDefinitionAPI;
import com.evderel.ems.ipdslam.clientserver.common.util.IPDSLAMUtil;
import com.evderel.ems.ipdslam.server.ama.amacommon.util.AMAServerUtil;
import com.evderel.ems.ipdslam.server.util.ServerUtil;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * Implements the platform's TrapFilter hook. The object returned by applyTrapFilter goes back to
 * the trap-processing caller: the same PDU, an Event, or null.
 */
public final class DslamTrapFilter implements TrapFilter {

	/**
	 * Holds the trap currently being handled. It is set once per applyTrapFilter call and read by
	 * every helper that calls getVariableValue or getAgentName, including the public alarm
	 * methods. Calling those methods outside a filter pass therefore reads whatever trap was
	 * loaded last.
	 */
	private PDUTokenUtility pduTokenUtility = null;

	ManagementServices ms = null;

	/**
	 * Static, so the handles fetched by the most recent constructor call are shared by all
	 * instances. addEvent, addClearEvent and updateEvent refetch eventAPI when it is null. The AMA
	 * event builders look up TopoAPI in a local variable instead of using this field.
	 */
	private static TopoAPI topoAPI = null;

	private static EventAPI eventAPI = null;

	/**
	 * Passed to topoAPI.lock in updateDslamAlarmToDB as the timeout for locking the stored alarm
	 * object before it is written back.
	 */
	private int lock_timeout = 5;

	/**
	 * Severity codes written with Event.setSeverity. They run from 1 for the most severe to 5 for
	 * a clear and 6 for information. AlarmDefinition severities are compared against CLEAR using
	 * the same numbering.
	 */
	private static final int CRITICAL = 1;
	private static final int MAJOR = 2;
	private static final int MINOR = 3;
	private static final int WARNING = 4;
	private static final int CLEAR = 5;
	private static final int INFO = 6;
	/**
	 * Looks up the platform services once. A missing TopoAPI or EventAPI is only logged here.
	 * applyTrapFilter checks both static fields before doing any work, so in that case it returns
	 * every trap unchanged.
	 */
	public DslamTrapFilter() {
		pduTokenUtility = new PDUTokenUtility();
		topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		eventAPI = (EventAPI) NmsUtil.getAPI("EventAPI");
		ms = ManagementServicesAPI.getInstance((String[]) null, 2);

		if (topoAPI == null) {
			NmsLogMgr.EVENTERR
					.log("Exception while trying to get TopoAPI instance in ipdslam trap filter",
							2);
		}

		if (eventAPI == null) {
			NmsLogMgr.EVENTERR
					.log("Exception while trying to get EventAPI instance in ipdslam trap filter",
							2);
		}

		if (ms == null) {
			NmsLogMgr.EVENTERR
					.log("Exception while trying to get ms instance in ipdslam trap filter",
							2);
		}
	}

	/**
	 * Returns the PDU itself when the trap is not for this filter. It returns null for the two
	 * DslamAlarm models and after any exception. For the other models it returns the Event from
	 * getAMAEvent, which may be null for an unmatched generic trap. Example: a trap from an agent
	 * missing from the topology store, or from an agent stored as some other class, comes back as
	 * the same PDU object.
	 */
	public Object applyTrapFilter(SnmpPDU snmppdu) {

		try {
			// Must come first: every later getValueFromAgentMO, getAgentName and getVariableValue
			// call, here and in the helpers, reads from this PDU.
			pduTokenUtility.setSnmpPDU(snmppdu);
			String enterpriseId = null;

			// Version 0 is SNMPv1 in the SNMP message encoding, and such traps go through
			// unchanged. The helpers read the trap OID from a varbind, which is where SNMPv2
			// notifications carry it.
			if (topoAPI == null || eventAPI == null
					|| snmppdu.getVersion() == 0)
				return snmppdu;

			// The sysOID stored for the agent decides which model handler runs. Without one the
			// trap cannot be routed, so it is returned unchanged.
			enterpriseId = pduTokenUtility.getValueFromAgentMO("sysOID");
			if (enterpriseId == null)
				return snmppdu;

			String sourceName = pduTokenUtility.getAgentName();

			// Traps of agents that are not DSLAM devices go on to the other filters and the parsers.
			if (topoAPI.isManagedObjectPresent(sourceName) == false || !(topoAPI.getByName(sourceName) instanceof IPDSLAMDevice))
				return snmppdu;

			IPDSLAMDevice device = (IPDSLAMDevice) topoAPI.getByName(sourceName);
			// A device whose online type differs from its configured type is skipped. A trap is
			// therefore only interpreted by a handler when the configured and present models
			// agree.
			if (device.getDeviceType() != device.getOnlineDeviceType()) {
				return snmppdu;
			}

			// Each branch compares the trimmed sysOID for exact equality, so an OID with any extra
			// suffix falls to the final else and passes through. The first two branches update
			// DslamAlarm objects and return null. The rest build an Event through getAMAEvent,
			// each with its own model type number.
			if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.6")) {
				return am0031TrapFilter(device, snmppdu);
			} else if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.7")) {
				return am0021TrapFilter(device, snmppdu);
			} else if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.8")) {
				return ama1011TrapFilter(device, snmppdu);
			} else if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.12")) {
				return ama1011sdTrapFilter(device, snmppdu);
			} else if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.11")) {
				return ama1011sddcTrapFilter(device, snmppdu);
			} else if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.10")) {
				return ama1021sdTrapFilter(device, snmppdu);
			} else if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.14")) {
				return ama1031sdTrapFilter(device, snmppdu);
			} else if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.16")) {
				return ama1041sdTrapFilter(device, snmppdu);
			} else if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.13")) {
				return ama1031sddcTrapFilter(device, snmppdu);
			} else if (enterpriseId.trim().equals(".1.3.6.1.4.1.3646.1300.300.15")) {
				return ama1041sddcTrapFilter(device, snmppdu);
			} else {
				return snmppdu;
			}
		} catch (Exception exception) {
			// Exceptions the handlers do not catch themselves end here: a null trap OID, a failed
			// date substring in getAMATrapUpTime, or a missing MapLocation. The method then
			// returns null rather than the PDU.
			NmsLogMgr.EVENTERR.logException(exception, 2);
		}
		return null;
	}

	/**
	 * Handles module-alarm traps for one DslamAlarm model. The trap OID must start with the
	 * module-alarm prefix and the second varbind names slot and port; the module's DslamAlarm is
	 * then created or updated. It returns null whether or not the trap matched the prefix.
	 */
	private Object am0031TrapFilter(IPDSLAMDevice device, SnmpPDU snmppdu) {

		NmsLogMgr.ALERTUSER.log("DSLAMTrapFilter am0031TrapFilter " + device.getIpAddress() + " " + snmppdu, 2);

		// getVariableValue(1) is read again in the condition below and checked for null there,
		// before startsWith is called on this copy.
		String snmpTrapOID = pduTokenUtility.getVariableValue(1);
		String agentName = pduTokenUtility.getAgentName();

		if (pduTokenUtility.getVariableValue(1) != null && snmpTrapOID.startsWith(".1.3.6.1.4.1.3646.1300.2.12.2.0.1")) {
			try {
				String dslamPISNM = pduTokenUtility.getVariableValue(2);
				// for AM0031, the type=2
				int telnetType = 2;
				// Slot and port are two-digit fields at character offsets 1–2 and 3–4. For
				// example, "10305" gives slot 3 and port 5. A value shorter than five characters,
				// or with non-digits in those places, throws. The catch below logs it and leaves
				// the store untouched.
				int slot = Integer.parseInt(dslamPISNM.substring(1, 3));
				int port = Integer.parseInt(dslamPISNM.substring(3, 5));
				// The same agent, slot, port and type number give the same module name each time.
				// That is what lets a later trap find the object created by an earlier one through
				// isManagedObjectPresent.
				String pisnm_name = IPDSLAMUtil.transToModuleName(agentName,
						slot, port, telnetType);
				String pisnm_type = IPDSLAMUtil.getModuleType(slot, port,
						telnetType);

				// The first trap for a module creates its DslamAlarm and raises events for every
				// set alarm bit. Later traps update the stored object and raise or clear only what
				// changed.
				if (topoAPI.isManagedObjectPresent(pisnm_name)) {
					updateDslamAlarmToDB(device, (DslamAlarm) topoAPI
							.getByName(pisnm_name), snmppdu, telnetType);
				} else {
					// The first argument becomes the alarm's name and the second its type,
					// whatever createDslamAlarm's parameter names say.
					DslamAlarm dslamAlarm = createDslamAlarm(pisnm_name,
							pisnm_type);
					addDslamAlarmToDB(device, dslamAlarm, snmppdu, telnetType);
				}
			} catch (Exception ex) {
				NmsLogMgr.EVENTERR.logException(ex, 2);
			}
		}
		return null;
	}

	/**
	 * Same flow as am0031TrapFilter, but with type number 1 for module naming and type lookup, and
	 * without the initial ALERTUSER log line. It also returns null in every case.
	 */
	private Object am0021TrapFilter(IPDSLAMDevice device, SnmpPDU snmppdu) {

		String snmpTrapOID = pduTokenUtility.getVariableValue(1);
		String agentName = pduTokenUtility.getAgentName();

		if (pduTokenUtility.getVariableValue(1) != null && snmpTrapOID.startsWith(".1.3.6.1.4.1.3646.1300.2.12.2.0.1")) {
			try {
				String dslamPISNM = pduTokenUtility.getVariableValue(2);
				// for AM0021, the type=1
				int webType = 1;
				// Same offsets as in am0031TrapFilter: for example, "10305" gives slot 3 and port
				// 5. Parse failures are caught and logged below.
				int slot = Integer.parseInt(dslamPISNM.substring(1, 3));
				int port = Integer.parseInt(dslamPISNM.substring(3, 5));
				String pisnm_name = IPDSLAMUtil.transToModuleName(agentName, slot, port, webType);
				String pisnm_type = IPDSLAMUtil.getModuleType(slot, port,
						webType);

				if (topoAPI.isManagedObjectPresent(pisnm_name)) {
					updateDslamAlarmToDB(device, (DslamAlarm) topoAPI
							.getByName(pisnm_name), snmppdu, webType);
				} else {
					DslamAlarm dslamAlarm = createDslamAlarm(pisnm_name,
							pisnm_type);
					addDslamAlarmToDB(device, dslamAlarm, snmppdu, webType);
				}
			} catch (Exception ex) {
				NmsLogMgr.EVENTERR.logException(ex, 2);
			}
		}
		return null;
	}

	/**
	 * Reads one object from the device with an SNMP GET, using the device's address, SNMP port and
	 * communities, then reformats the returned text. Every AMA event builder calls it, so each
	 * such trap costs one request to the device before any event is built.
	 */
	public Object getAMATrapUpTime(IPDSLAMDevice device, SnmpPDU snmppdu) {
		SnmpTarget snmptarget = new SnmpTarget();
		snmptarget.setAttemptComplete(true);
		snmptarget.setRetries(1);
		snmptarget.setTimeout(5);
		snmptarget.setTargetHost(device.getIpAddress());
		snmptarget.setCommunity(device.getCommunity());
		snmptarget.setWriteCommunity(device.getWriteCommunity());
		snmptarget.setTargetPort(device.getSnmpport());
		snmptarget.setSnmpVersion(1);
		snmptarget.setObjectID(".1.3.6.1.4.1.4900.1.2.10.6.1.10.0");
		String date = snmptarget.snmpGet();
		// When snmpGet gives null, the OCDate property of the event becomes an empty string
		// instead.
		if (date == null) {
			return "";
		}

		// reformat the agent's date as year-month-day AM/PM time
		String tempString = null;
		// The offsets assume a layout like "Mon Jan 05 13:45:10 2009": month at 4–6, day at 8–9,
		// hour at 11–12, time at 11–18 and year from 20. That example gives "2009-Jan-05 PM " here
		// and "2009-01-05 PM " after the month replacements. The hour only selects the label and
		// stays in 24-hour form. A shorter string or a non-numeric hour throws out to
		// applyTrapFilter's catch.
		if (Integer.parseInt(date.substring(11, 13)) >= 0
				&& Integer.parseInt(date.substring(11, 13)) < 12) {
			tempString = date.substring(20) + "-" + date.substring(4, 7) + "-"
					+ date.substring(8, 10) + " " + "AM" + " ";
		} else {
			tempString = date.substring(20) + "-" + date.substring(4, 7) + "-"
					+ date.substring(8, 10) + " " + "PM" + " ";
		}

		// Maps three-letter English month names to two-digit numbers. A month spelled any other
		// way stays as letters in the result.
		tempString = tempString.replaceAll("Jan", "01");
		tempString = tempString.replaceAll("Feb", "02");
		tempString = tempString.replaceAll("Mar", "03");
		tempString = tempString.replaceAll("Apr", "04");
		tempString = tempString.replaceAll("May", "05");
		tempString = tempString.replaceAll("Jun", "06");
		tempString = tempString.replaceAll("Jul", "07");
		tempString = tempString.replaceAll("Aug", "08");
		tempString = tempString.replaceAll("Sep", "09");
		tempString = tempString.replaceAll("Oct", "10");
		tempString = tempString.replaceAll("Nov", "11");
		tempString = tempString.replaceAll("Dec", "12");

		// Appends hh:mm:ss straight from the agent's text, so the example ends as "2009-01-05 PM
		// 13:45:10".
		tempString = tempString + date.substring(11, 19);

		return tempString;
	}

	/**
	 * Builds the Event for the generic start, link and authentication traps. Unlike the other
	 * builders, an unmatched final digit returns null instead of an unknown-trap event, and
	 * applyTrapFilter then returns null for the trap.
	 */
	private Event getAMAGeneralEvent(IPDSLAMDevice ipdslamdevice, int type,
			SnmpPDU trap, String trapoid, String agentName) throws Exception {

		String description = null;

		Event event = new Event();
		// The opening steps shared by all AMA builders: OCDate from the device clock, Location
		// from the MapLocation whose name is the device's parent key, then NEName and the WebNMS
		// field. If no MapLocation matches, get(0) throws and applyTrapFilter returns null.
		event
				.setUserProperty("OCDate", getAMATrapUpTime(ipdslamdevice,
						trap).toString());
		TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		Properties properties = new Properties();
		properties.setProperty("name", ipdslamdevice.getParentKey());
		event.setUserProperty("Location", ((MapLocation) topoAPI.getObjects(
				"MapLocation", properties).get(0)).getDisplayName());
		event.setUserProperty("NEName", ipdslamdevice.getDisplayName());
		event.setWebNMS(ipdslamdevice.getParentKey());

		// Each branch is chosen by the last character of the trap OID alone, so these branches
		// depend on trap numbers 1 to 5 being the final digit.
		if (trapoid.endsWith("1")) { // coldstart
			String event_type = "Cold Start";
			String event_category = "Device";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(CRITICAL);
			event.setTime((new Date()).getTime());
			event.setSource(agentName);
			// Start and authentication events use the agent name as source, so each kind has one
			// entity per device. The link branches use a port-level source instead.
			event.setEntity(agentName + "_ColdStart");
			event.setGroupName(agentName);
			return event;
		} else if (trapoid.endsWith("2")) { // warmstart
			String event_type = "Warm Start";
			String event_category = "Device";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MAJOR);
			event.setTime((new Date()).getTime());
			event.setSource(agentName);
			event.setEntity(agentName + "_WarmStart");
			event.setGroupName(agentName);
			return event;
		} else if (trapoid.endsWith("3")) {// linkdown
			String event_type = "Link Down";
			String event_category = "Interface Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			// The ifIndex comes from the varbind at index 2. getPortNameByIfIndex turns it,
			// together with this model's type number, into a port name that becomes part of the
			// event source.
			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			System.out.println("ifIndex: " + ifIndex);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(CRITICAL);
			event.setTime((new Date()).getTime());
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setSource(source);
			// Link Down and Link Up both use the entity suffix "_InterfaceStatus". The CRITICAL
			// down event and the CLEAR up event of one port therefore report against the same
			// entity.
			event.setEntity(source + "_" + "InterfaceStatus");
			event.setGroupName(agentName);

			// addEvent(Event, String) has an empty body, so this call posts nothing; the returned
			// Event is the only output of this branch.
			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("4")) {// linkup
			String event_type = "Link Up";
			String event_category = "Interface Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(CLEAR);
			event.setTime((new Date()).getTime());
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setSource(source);
			event.setEntity(source + "_" + "InterfaceStatus");
			event.setGroupName(agentName);
			return event;

		} else if (trapoid.endsWith("5")) {// authenticationFailure
			String event_type = "Snmp Authentication Failure";
			String event_category = "System";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MAJOR);
			event.setTime((new Date()).getTime());
			event.setSource(agentName);
			event.setEntity(agentName + "_" + "AuthFailure");
			event.setGroupName(agentName);
			return event;
		}

		return null;
	}

	/**
	 * Builds events for the ADSL ATU-C traps, chosen by final digit. The threshold and rate
	 * branches put the values of varbinds 2 and 3 into the event text, and all of them are MINOR
	 * except the init-failure branch. Any other digit falls through to getNotParseEvent.
	 */
	private Event getAMAAdslAtucEvent(IPDSLAMDevice ipdslamdevice, int type,
			SnmpPDU trap, String trapoid, String agentName) throws Exception {
		String description = null;

		Event event = new Event();
		event
				.setUserProperty("OCDate", getAMATrapUpTime(ipdslamdevice,
						trap).toString());
		TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		Properties properties = new Properties();
		properties.setProperty("name", ipdslamdevice.getParentKey());
		event.setUserProperty("Location", ((MapLocation) topoAPI.getObjects(
				"MapLocation", properties).get(0)).getDisplayName());
		event.setUserProperty("NEName", ipdslamdevice.getDisplayName());
		event.setWebNMS(ipdslamdevice.getParentKey());

		// Threshold events use a source of agent plus port name, and an entity suffix naming the
		// counter, such as ATUC_Lofs. Repeated crossings of one counter on one port therefore
		// share one entity.
		if (trapoid.endsWith("1")) { // 15-minute Threshold
										// Lofs(AdslAtucPerfLofsThreshTrap)
			String event_type = "ATUC Loss of Framing Threshold has reached!("
					+ "Current 15-minute Lofs:"
					+ pduTokenUtility.getVariableValue(2) + "; "
					+ "Threshold 15-minute Lofs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_Lofs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("2")) { // 15-minute Threshold
											// Loss(AdslAtucPerfLossThresholdTrap)
			String event_type = "ATUC Loss of Signal Threshold has reached!("
					+ "Current 15-minute Loss:"
					+ pduTokenUtility.getVariableValue(2) + "; "
					+ "Threshold 15-minute Loss:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_Loss");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("3")) { // 15-minute Threshold
											// Lprs(AdslAtucPerfLprsThreshTrap)
			String event_type = "ATUC Loss of Power Threshold has reached!("
					+ "Current 15-minute Lprs:"
					+ pduTokenUtility.getVariableValue(2) + "; "
					+ "Threshold 15-minute Lprs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_Lprs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("4")) { // 15-minute Threshold
											// ESs(AdslAtucPerfESsThreshTrap)
			String event_type = "ATUC Error Second Threshold has reached!("
					+ "Current 15-minute ESs:"
					+ pduTokenUtility.getVariableValue(2) + "; "
					+ "Threshlod 15-minute ESs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_ESs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("5")) { // ChanRate change(AdslAtucChanCurrTxRate)
			String event_type = "ATUC Channel CurrTxRate changed!("
					+ "Current Transmit Rate:"
					+ pduTokenUtility.getVariableValue(2) + "; "
					+ "Previous Transmit Rate:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_CurrTxRate");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("6")) { // 15-minute Threshold
											// Lols(AdslAtucPerfLolsThreshTrap)

			String event_type = "ATUC Loss of Link Threshold has reached!("
					+ "Current 15-minute Lols:"
					+ pduTokenUtility.getVariableValue(2) + "; "
					+ "Threshold 15-minute Lols:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_Lols");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("7")) { // AdslAtucInitFailureTrap

			// The status text is taken from adslCurrStatusArray at the position getBitSetPosition
			// finds in varbind 2. For example, bytes 0x00 0x20 give position 10. When no character
			// holds exactly one set bit the position is -1, the array access throws, and
			// applyTrapFilter returns null.
			String event_type = "ATUC Current Status:"
					+ AMAServerUtil.adslCurrStatusArray[getBitSetPosition(trap
							.getVariable(2))];

			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MAJOR);
			event.setTime((new Date()).getTime());
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setSource(source);
			event.setEntity(source + "_" + "InitFailure");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;
		}

		// Reached only when no suffix matched. The partly filled event above is dropped and a
		// generic unknown-trap event is built instead, which carries no OCDate, Location or NEName
		// properties.
		return getNotParseEvent(type, trap, trapoid, agentName);

	}


	/**
	 * ATU-R counterpart of getAMAAdslAtucEvent, with five threshold and rate branches on the final
	 * digit. Texts join the two varbind values with ";" without a following space, and unmatched
	 * digits fall through to getNotParseEvent.
	 */
	private Event getAMAAdslAturEvent(IPDSLAMDevice ipdslamdevice, int type,
			SnmpPDU trap, String trapoid, String agentName) throws Exception {
		String description = null;

		Event event = new Event();
		event
				.setUserProperty("OCDate", getAMATrapUpTime(ipdslamdevice,
						trap).toString());
		TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		Properties properties = new Properties();
		properties.setProperty("name", ipdslamdevice.getParentKey());
		event.setUserProperty("Location", ((MapLocation) topoAPI.getObjects(
				"MapLocation", properties).get(0)).getDisplayName());
		event.setUserProperty("NEName", ipdslamdevice.getDisplayName());
		event.setWebNMS(ipdslamdevice.getParentKey());

		if (trapoid.endsWith("1")) { // 15-minute Threshold
			// Lofs(AdslAturPerfLofsThreshTrap)
			String event_type = "ATUR Loss of Framing Threshold has reached!("
					+ "Current 15-minute Lofs:"
					+ pduTokenUtility.getVariableValue(2) + ";"
					+ "Threshold 15-minute Lofs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			// Here the port-level source is computed before the setters run; the resulting event
			// is the same as in the ATU-C builder apart from text and entity suffix.
			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_Lofs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("2")) { // 15-minute Threshold
			// Loss(AdslAturPerfLossThreshTrap)
			String event_type = "ATUR Loss of Signal Threshold has reached!("
					+ "Current 15-minute Loss:"
					+ pduTokenUtility.getVariableValue(2) + ";"
					+ "Threshold 15-minute Loss:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_Loss");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("3")) { // 15-minute Threshold
			// Lprs(AdslAturPerfLprsThreshTrap)
			String event_type = "ATUR Loss of Power Threshold has reached!("
					+ "Current 15-minute Lprs:"
					+ pduTokenUtility.getVariableValue(2) + ";"
					+ "Threshold 15-minute Lprs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_Lprs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("4")) { // 15-minute Threshold
			// ESs(AdslAturPerfESsThreshTrap)
			String event_type = "ATUR Error Second Threshold has reached!("
					+ "Current 15-minute ESs:"
					+ pduTokenUtility.getVariableValue(2) + ";"
					+ "Threshold 15-minute ESs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_ESs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("5")) { // ChanCurrTxRate
			// Threshold(AdslAturChanCurrTxRateThreshTrap)
			String event_type = "ATUR Channel CurrTxRate Threshold has reached!("
					+ "Channel Current Transmit Rate:"
					+ pduTokenUtility.getVariableValue(2)
					+ ";"
					+ "Previous Transmit Rate:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_CurrTxRate");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;
		}

		return getNotParseEvent(type, trap, trapoid, agentName);
	}

	private Event getAMAAdslExtAtucEvent(IPDSLAMDevice ipdslamdevice, int type,
			SnmpPDU trap, String trapoid, String agentName) throws Exception {
		String description = null;

		Event event = new Event();
		event
				.setUserProperty("OCDate", getAMATrapUpTime(ipdslamdevice,
						trap).toString());
		TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		Properties properties = new Properties();
		properties.setProperty("name", ipdslamdevice.getParentKey());
		event.setUserProperty("Location", ((MapLocation) topoAPI.getObjects(
				"MapLocation", properties).get(0)).getDisplayName());
		event.setUserProperty("NEName", ipdslamdevice.getDisplayName());
		event.setWebNMS(ipdslamdevice.getParentKey());

		// Extended ATU-C line counters: the texts carry only the current value from varbind 2, and
		// entity suffixes such as ATUC_SesL match those of the 1-day branches in getAMAGsvEvent.
		if (trapoid.endsWith("1")) { // 15-minute Threshold
											// FailedFastR(AdslExtAtucPerfFastrThreshTrap)
			String event_type = "ATUC Failed Fast Retrains 15-minute Threshold has reached!("
					+ "Current 15-minute FailedFastR:"
					+ pduTokenUtility.getVariableValue(2)
					+ ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_FailedFastR");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("2")) { // 15-minute Threshold
											// SesL(AdslExtAtucPerfSesLThreshTrap)
			String event_type = "ATUC Severely Errored Seconds-line 15-minute Threshold has reached!("
					+ "Current 15-minute SesL:"
					+ pduTokenUtility.getVariableValue(2) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_SesL");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("3")) { // 15-minute Threshold
											// UasL(AdslExtAtucPerfUasLThreshTrap)
			String event_type = "ATUC Unavailable Seconds-line 15-minute Threshold has reached!("
					+ "Current 15-minute UasL:"
					+ pduTokenUtility.getVariableValue(2) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_UasL");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		}

		return getNotParseEvent(type, trap, trapoid, agentName);

	}

	/**
	 * Extended ATU-R line counters, with two branches on the final digit. Both are MINOR,
	 * port-level and built like the extended ATU-C ones; other digits become unknown-trap events.
	 */
	private Event getAMAAdslExtAturEvent(IPDSLAMDevice ipdslamdevice, int type,
			SnmpPDU trap, String trapoid, String agentName) throws Exception {
		String description = null;

		Event event = new Event();
		event
				.setUserProperty("OCDate", getAMATrapUpTime(ipdslamdevice,
						trap).toString());
		TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		Properties properties = new Properties();
		properties.setProperty("name", ipdslamdevice.getParentKey());
		event.setUserProperty("Location", ((MapLocation) topoAPI.getObjects(
				"MapLocation", properties).get(0)).getDisplayName());
		event.setUserProperty("NEName", ipdslamdevice.getDisplayName());
		event.setWebNMS(ipdslamdevice.getParentKey());

		if (trapoid.endsWith("1")) { // 15-minute Threshold
											// SesL(AdslExtAturPerfSesLThreshTrap)
			String event_type = "ATUR Severely Errored Seconds-line 15-minute Threshold has reached!("
					+ "Current 15-minute SesL:"
					+ pduTokenUtility.getVariableValue(2) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_SesL");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("2")) { // 15-minute Threshold
											// UasL(AdslExtAturPerfUasLThreshTrap)
			String event_type = "ATUR Unavailable Seconds-line 15-minute Threshold has reached!("
					+ "Current 15-minute UasL:"
					+ pduTokenUtility.getVariableValue(2) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_UasL");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		}

		return getNotParseEvent(type, trap, trapoid, agentName);

	}

	/**
	 * Builder for the group that mixes port-status, MAC-tracking, DHCP, congestion and stats-reset
	 * notices with the 1-day ADSL thresholds. The suffixes ".1" to ".8" include the dot, so an OID
	 * ending in "21" does not match ".1". The two-digit suffixes 16 to 28 are tested only after
	 * these.
	 */
	private Event getAMAGsvEvent(IPDSLAMDevice ipdslamdevice, int type,
			SnmpPDU trap, String trapoid, String agentName) throws Exception {
		String description = null;

		Event event = new Event();
		event
				.setUserProperty("OCDate", getAMATrapUpTime(ipdslamdevice,
						trap).toString());
		TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
		Properties properties = new Properties();
		properties.setProperty("name", ipdslamdevice.getParentKey());
		event.setUserProperty("Location", ((MapLocation) topoAPI.getObjects(
				"MapLocation", properties).get(0)).getDisplayName());
		event.setUserProperty("NEName", ipdslamdevice.getDisplayName());
		event.setWebNMS(ipdslamdevice.getParentKey());

		// The first two notices are WARNING and the rest INFO. All of them use a port-level source
		// built from the ifIndex in varbind 2.
		if (trapoid.endsWith(".1")) {
			String event_type = "The operational status of the port has changed.";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(WARNING);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "OpStateChange");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith(".2")) {
			String event_type = "The port on which the mac address has been learned has changed.";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(WARNING);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "PortBindingInFdbChanged");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith(".3")) {
			String event_type = "The port on which the tracked MAC address is being received has changed.";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(INFO);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "PortMacAddrChange");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith(".4")) {
			String event_type = "The particular mac address has been received for the first time.";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(INFO);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "PortMacAddrFirstTrack");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith(".5")) {
			String event_type = "Getting IP address from DHCP server failed.";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(INFO);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "IpaddrGetFail");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith(".6")) {
			String event_type = "The interface is in congestion.";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(INFO);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ControlQueueCongestionStart");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith(".7")) {
			String event_type = "The congestion on this interface has eased.";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(INFO);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ControlQueueCongestionStop");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith(".8")) {
			String event_type = "Interface stats reset";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(INFO);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "InterfaceStatsReset");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("16")) { // 1-day Threshold
			// Lofs(AdslAtucPerfDayLofsThreshTrap)
			String event_type = "ATUC Loss of Framing Threshold has reached!("
					+ "Current 1-day Lofs:"
					+ pduTokenUtility.getVariableValue(2) + ";"
					+ "Previous 1-day Lofs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_Lofs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("17")) { // 1-day Threshold
			// Loss(AdslAtucPerfDayLossThreshTrap)
			String event_type = "ATUC Loss of Signal Threshold has reached!("
					+ "Current 1-day Loss:" + pduTokenUtility.getVariableValue(2)
					+ ";" + "Previous 1-day Loss:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_Loss");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("18")) { // 1-day Threshold
			// Lols(AdslAtucPerfDayLolsThreshTrap)
			String event_type = "ATUC Loss of Link Threshold has reached!("
					+ "Current 1-day Lols:" + pduTokenUtility.getVariableValue(2)
					+ ";" + "Previous 1-day Lols:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_Lols");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;
		} else if (trapoid.endsWith("19")) { // 1-day Threshold
			// Lprs(AdslAtucPerfDayLprsThreshTrap)
			String event_type = "ATUC Loss of Power Threshold has reached!("
					+ "Current 1-day Lprs:" + pduTokenUtility.getVariableValue(2)
					+ ";" + "Previous 1-day Lprs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_Lprs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("20")) { // 1-day Threshold
			// ESs(AdslAtucPerfDayESsThreshTrap)
			String event_type = "ATUC Error Second Threshold has reached!("
					+ "Current 1-day ESs:" + pduTokenUtility.getVariableValue(2)
					+ ";" + "Previous 1-day ESs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_ESs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("21")) { // 1-Day Threshold
			// SesL(AdslExtAtucPerf1DaySesLThreshTrap)
			String event_type = "ATUC Severely Errored Seconds-line 1-Day Threshold has reached!("
					+ "Current 1-day SesL:"
					+ pduTokenUtility.getVariableValue(2)
					+ ";"
					+ "Previous 1-day SesL:" + pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_SesL");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("22")) { // 1-Day Threshold
			// UasL(AdslExtAtucPerf1DayUasLThreshTrap)
			String event_type = "ATUC Unavailable Seconds-line 1-Day Threshold has reached!("
					+ "Current 1-day UasL:"
					+ pduTokenUtility.getVariableValue(2)
					+ ";"
					+ "Previous 1-day UasL:" + pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUC_UasL");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("23")) { // 1-day Threshold
			// Lofs(AdslAturPerfDayLofsThreshTrap)
			String event_type = "ATUR Loss of Framing Threshold has reached!("
					+ "Current 1-day Lofs:" + pduTokenUtility.getVariableValue(2)
					+ ";" + "Previous 1-day Lofs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setGroupName(agentName);
			event.setEntity(source + "_" + "ATUR_Lofs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("24")) { // 1-day Threshold
			// Loss(AdslAturPerfDayLossThreshTrap)
			String event_type = "ATUR Loss of Signal Threshold has reached!("
					+ "Current 1-day Loss:" + pduTokenUtility.getVariableValue(2)
					+ ";" + "Previous 1-day Loss:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_Loss");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("25")) { // 1-day Threshold
			// Lprs(AdslAturPerfDayLprsThreshTrap)
			String event_type = "ATUR Loss of Power Threshold has reached!("
					+ "Current 1-day Lprs:" + pduTokenUtility.getVariableValue(2)
					+ ";" + "Previous 1-day Lprs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_Lprs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("26")) { // 1-day Threshold
			// ESs(AdslAturPerfDayESsThreshTrap)
			String event_type = "ATUR Error Second Threshold has reached!("
					+ "Current 1-day ESs:" + pduTokenUtility.getVariableValue(2)
					+ ";" + "Previous 1-day ESs:"
					+ pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_ESs");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("27")) { // 1-Day Threshold
			// SesL(AdslExtAturPerf1DaySesLThreshTrap)
			String event_type = "ATUR Severely Errored Seconds-line 1-Day Threshold has reached!("
					+ "Current 1-day SesL:"
					+ pduTokenUtility.getVariableValue(2)
					+ ";"
					+ "Previous 1-day SesL:" + pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_SesL");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;

		} else if (trapoid.endsWith("28")) { // 1-Day Threshold
			// UasL(AdslExtAturPerf1DayUasLThreshTrap)
			String event_type = "ATUR Unavailable Seconds-line 1-Day Threshold has reached!("
					+ "Current 1-day UasL:"
					+ pduTokenUtility.getVariableValue(2)
					+ ";" + "Previous 1-day UasL:" + pduTokenUtility.getVariableValue(3) + ")";
			String event_category = "Port Status";
			description = "AMA1011 Trap:" + trapoid;
			NmsLogMgr.EVENTERR.log(description, 2);

			int ifIndex = AMAServerUtil.getDslIfIndexByPdu(trap, 2);
			String source = agentName + "_"
					+ AMAServerUtil.getPortNameByIfIndex(ifIndex, type);
			event.setText(event_type);
			event.setCategory(event_category);
			event.setNode(agentName);
			event.setSeverity(MINOR);
			event.setTime((new Date()).getTime());
			event.setSource(source);
			event.setEntity(source + "_" + "ATUR_UasL");
			event.setGroupName(agentName);

			addEvent(event, agentName);
			return event;
		}

		return getNotParseEvent(type, trap, trapoid, agentName);

	}

	/**
	 * Fallback for traps that no builder recognises. The text lists every binding after the first
	 * two as OID/value pairs. For example, two extra bindings give "Trapoid:X not parsed.( Oid:A
	 * Value:1 Oid:B Value:2)". The source is the agent, so all unknown traps from one device share
	 * the entity agent_UnknownTrap.
	 */
	private Event getNotParseEvent(int type, SnmpPDU trap, String trapoid,
			String agentName) throws Exception {
		Event event = new Event();
		String description = "AMA1011 Trap:" + trapoid;
		NmsLogMgr.EVENTERR.log(description, 2);

		String event_type = "Trapoid:" + trapoid + " not parsed.";
		String event_category = "Unknown Trap";
		Vector variables = null;
		SnmpVarBind sbind = null;
		SnmpVar var = null;
		// Bindings 0 and 1 are skipped; in an SNMPv2 trap these are sysUpTime and snmpTrapOID.
		// With two or fewer bindings the text has no parenthesised list. A null binding vector
		// also leaves the text without a list.
		if ((variables = trap.getVariableBindings()) != null
				&& variables.size() > 2) {
			event_type += "(";
			for (int i = 2, l = variables.size(); i < l; i++) {
				// Each pass fetches the binding vector from the PDU again, but reads the same
				// vector the size check used, so the loop bound holds.
				sbind = (SnmpVarBind) trap.getVariableBindings().elementAt(i);
				description = sbind.getObjectID().toString();
				event_type += " Oid:" + description;
				var = sbind.getVariable();
				description = var.toString();
				event_type += " Value:" + description;
			}
			event_type += ")";
		}
		event.setText(event_type);
		event.setCategory(event_category);
		event.setNode(agentName);
		event.setSeverity(WARNING);
		event.setTime((new Date()).getTime());
		event.setEntity(agentName + "_" + "UnknownTrap");
		event.setGroupName(agentName);
		event.setSource(agentName);

		return event;
	}

	/**
	 * Chooses a builder by trap OID prefix and passes the model type number on, where it is used
	 * only for port naming. A null trap OID throws at the first startsWith, and applyTrapFilter
	 * catches it.
	 */
	private Event getAMAEvent(IPDSLAMDevice ipdslamdevice, SnmpPDU trap,
			int type) throws Exception {
		Event localEvent = null;
		String trapoid = pduTokenUtility.getVariableValue(1);
		String agentName = pduTokenUtility.getAgentName();
		// The prefixes are tested in this order with startsWith, so a trap OID must begin with one
		// of these exact strings. Anything else becomes an unknown-trap event rather than being
		// passed through.
		if (trapoid.startsWith(".1.3.6.1.6.3.1.1.5")) {
			localEvent = getAMAGeneralEvent(ipdslamdevice, type, trap, trapoid,
					agentName);

		} else if (trapoid.startsWith(".1.3.6.1.2.1.10.94.1.2.1.0")) {

			localEvent = getAMAAdslAtucEvent(ipdslamdevice, type, trap, trapoid,
					agentName);

		} else if (trapoid.startsWith(".1.3.6.1.2.1.10.94.1.2.2.0")) {

			localEvent = getAMAAdslAturEvent(ipdslamdevice, type, trap, trapoid,
					agentName);

		} else if (trapoid.startsWith(".1.3.6.1.2.1.10.94.3.1.24.1.0")) {

			localEvent = getAMAAdslExtAtucEvent(ipdslamdevice, type, trap,
					trapoid, agentName);

		} else if (trapoid.startsWith(".1.3.6.1.2.1.10.94.3.1.24.2.0")) {

			localEvent = getAMAAdslExtAturEvent(ipdslamdevice, type, trap,
					trapoid, agentName);

		} else if (trapoid.startsWith(".1.3.6.1.4.1.4900.1.2.10.500.200.0")) {

			localEvent = getAMAGsvEvent(ipdslamdevice, type, trap, trapoid,
					agentName);

		} else {

			localEvent = getNotParseEvent(type, trap, trapoid, agentName);

		}
		return localEvent;
	}

	/**
	 * Each model handler differs only in the type number it passes, 3 to 10 across the eight
	 * models. The builders hand that number to AMAServerUtil.getPortNameByIfIndex with the
	 * ifIndex.
	 */
	private Object ama1011TrapFilter(IPDSLAMDevice ipdslamdevice, SnmpPDU trap)
			throws Exception {
		return getAMAEvent(ipdslamdevice, trap, 3);
	}

	private Object ama1011sdTrapFilter(IPDSLAMDevice ipdslamdevice, SnmpPDU trap)
			throws Exception {
		return getAMAEvent(ipdslamdevice, trap, 4);
	}

	private Object ama1011sddcTrapFilter(IPDSLAMDevice ipdslamdevice,
			SnmpPDU trap) throws Exception {
		return getAMAEvent(ipdslamdevice, trap, 6);
	}

	private Object ama1021sdTrapFilter(IPDSLAMDevice ipdslamdevice, SnmpPDU trap)
			throws Exception {
		return getAMAEvent(ipdslamdevice, trap, 5);
	}

	private Object ama1031sdTrapFilter(IPDSLAMDevice ipdslamdevice, SnmpPDU trap)
			throws Exception {
		return getAMAEvent(ipdslamdevice, trap, 7);
	}

	private Object ama1041sdTrapFilter(IPDSLAMDevice ipdslamdevice, SnmpPDU trap)
			throws Exception {
		return getAMAEvent(ipdslamdevice, trap, 9);
	}

	private Object ama1031sddcTrapFilter(IPDSLAMDevice ipdslamdevice,
			SnmpPDU trap) throws Exception {
		return getAMAEvent(ipdslamdevice, trap, 8);
	}

	private Object ama1041sddcTrapFilter(IPDSLAMDevice ipdslamdevice,
			SnmpPDU trap) throws Exception {
		return getAMAEvent(ipdslamdevice, trap, 10);
	}

	/**
	 * This is the overload the AMA builders call with (Event, String); the five-argument addEvent
	 * further down is a separate method.
	 */
	private void addEvent(Event event, String modulename)
			throws FaultException, NmsStorageException, RemoteException {
		// does nothing; the event is returned to the trap filter caller
	}

	/**
	 * Builds a new, unsaved DslamAlarm from varbinds 2 to 7 of the loaded trap, sets its name,
	 * type and parent key, then fixed status, polling and tester values. Any varbind that does not
	 * parse as a number throws NumberFormatException to the caller. The am00x1 handlers catch and
	 * log it, so no object is added.
	 */
	public DslamAlarm createDslamAlarm(String type, String disName) {
		String ipAddress = pduTokenUtility.getAgentName();
		// Varbind 2 is parsed here as a whole integer index, while the handlers cut slot and port
		// out of the same varbind as text.
		int physicalIndex = Integer.parseInt(pduTokenUtility
				.getVariableValue(2));
		int plannedVenderType = Integer.parseInt(pduTokenUtility
				.getVariableValue(3));
		int onlineVenderType = Integer.parseInt(pduTokenUtility
				.getVariableValue(4));
		// alarmList is a long, so an unsigned 32-bit mask with the top bit set, such as
		// 2147483648, parses without overflow. The bit loops read its low 32 bits as alarm numbers
		// 31 down to 0.
		long alarmList = Long.parseLong(pduTokenUtility.getVariableValue(5));
		long alarmLastChange = Long.parseLong(pduTokenUtility
				.getVariableValue(6));
		int alarmSeverity = Integer.parseInt(pduTokenUtility
				.getVariableValue(7));

		DslamAlarm dslamAlarm = new DslamAlarm();
		dslamAlarm.setPhysicalIndex(physicalIndex);
		dslamAlarm.setPlannedVenderType(plannedVenderType);
		dslamAlarm.setOnlineVenderType(onlineVenderType);
		dslamAlarm.setAlarmList(alarmList);
		dslamAlarm.setAlarmLastChange(alarmLastChange);
		dslamAlarm.setAlarmSeverity(alarmSeverity);

		dslamAlarm.setName(type);
		dslamAlarm.setType(disName);
		// The parent key is the agent name. Later events use it as node and group, tying every
		// module alarm back to its device.
		dslamAlarm.setParentKey(ipAddress);
		dslamAlarm.setClassname("DslamAlarm");
		dslamAlarm.setStatus(5);
		dslamAlarm.setStatusPollEnabled(false);
		dslamAlarm.setTester("max");
		return dslamAlarm;
	}

	/**
	 * Stores a newly created alarm, then raises one event per set bit under the online vendor type
	 * if it is not 1, otherwise under the planned one if it is not 1. The code's own comments call
	 * the value 1 Unknown. When both are 1 the object is stored with no events. Failures are
	 * logged and swallowed.
	 */
	public void addDslamAlarmToDB(IPDSLAMDevice ipdslamdevice,
			DslamAlarm dslamAlarm, SnmpPDU trap, int type) {
		try {
			topoAPI.addObject(dslamAlarm);
			// Online takes precedence over planned, the same effective-type rule
			// updateDslamAlarmToDB applies when it compares old and new states.
			if (dslamAlarm.getOnlineVenderType() != 1) {
				addEvent(ipdslamdevice, dslamAlarm, trap, type, dslamAlarm
						.getOnlineVenderType());
			} else if (dslamAlarm.getPlannedVenderType() != 1) {
				addEvent(ipdslamdevice, dslamAlarm, trap, type, dslamAlarm
						.getPlannedVenderType());
			}

		} catch (Exception e) {
			NmsLogMgr.EVENTERR.logException(e, 2);
		}
	}

	/**
	 * Reconciles a stored alarm with a new trap. The old alarm list and vendor types are copied
	 * first because updateDslamAlarm overwrites them on the same object. Only when something
	 * changed is the object locked and written back, and events then follow an effective vendor
	 * type: online if not 1, else planned if not 1, else none.
	 */
	public void updateDslamAlarmToDB(IPDSLAMDevice ipdslamdevice,
			DslamAlarm dslamAlarm, SnmpPDU trap, int type) {
		try {
			long lastAlarmlist = dslamAlarm.getAlarmList();
			int lastPlannedVenderType = dslamAlarm.getPlannedVenderType();
			int lastOnlineVenderType = dslamAlarm.getOnlineVenderType();

			// False when all five trap-carried fields already match. That skips the store write
			// and every event, so repeated identical traps cause nothing.
			boolean auditSuccess = updateDslamAlarm(dslamAlarm);

			if (auditSuccess == true) {
				// All event calls below read the copy returned by lock, not the argument, and
				// receive the alarm list captured before the update as the previous state.
				DslamAlarm lockDslamAlarm = (DslamAlarm) topoAPI.lock(dslamAlarm, 3, this.lock_timeout);
				topoAPI.updateObject(lockDslamAlarm, true, true);
				// Old and new effective types both known and different: clear the old bits under
				// the old type, then raise the current bits under the new type. Same type:
				// updateEvent posts only the bits that flipped. Old known, new unknown: clear
				// only. Old unknown, new known: raise every set bit. Both unknown: nothing.
				// Example: last online 7, new online 1 and planned 7 give equal effective types,
				// so updateEvent runs with type 7.
				if (lastOnlineVenderType != 1) {
					if (lockDslamAlarm.getOnlineVenderType() != 1) { // Not first
						// get alarm
						// and online
						// vender type
						// is not Unknown
					   if (lastOnlineVenderType != lockDslamAlarm
								.getOnlineVenderType()) {
							addClearEvent(ipdslamdevice, lockDslamAlarm, trap,
									type, lastOnlineVenderType, lastAlarmlist);
							addEvent(ipdslamdevice, lockDslamAlarm, trap, type,
									lockDslamAlarm.getOnlineVenderType());
						} else {
							// both are the same
							updateEvent(ipdslamdevice, lockDslamAlarm, trap,
									lockDslamAlarm.getOnlineVenderType(),
									lastAlarmlist, type);
						}
					} else {
						// clear last time event
						if (lockDslamAlarm.getPlannedVenderType() != 1) { // Not
							// first
							// get
							// alarm
							// and
							// online
							// vender
							// type is
							// Unknown
							// and
							// planned
							// vender
							// type is
							// not
							// Unknown
							if (lastOnlineVenderType != lockDslamAlarm
									.getPlannedVenderType()) {
								// all are different
								addClearEvent(ipdslamdevice, lockDslamAlarm,
										trap, type, lastOnlineVenderType,
										lastAlarmlist);
								addEvent(ipdslamdevice, lockDslamAlarm, trap,
										type, lockDslamAlarm
												.getPlannedVenderType());
							} else {
								// online and planned are the same
								updateEvent(ipdslamdevice, lockDslamAlarm, trap,
										lockDslamAlarm.getPlannedVenderType(),
										lastAlarmlist, type);
							}
						} else {
							// get alarm and online and planned is unknown(need
							// to
							// clear last time event.)
							addClearEvent(ipdslamdevice, lockDslamAlarm, trap,
									type, lastOnlineVenderType, lastAlarmlist);
						}
					}
				} else {
					// clear last time event
					if (lastPlannedVenderType != 1) { // Not first get alarm
						// and online vender type is
						// Unknown and planned vender
						// type is not Unknown
						if (lockDslamAlarm.getOnlineVenderType() != 1) { // not
							// first
							// get
							// alarm
							// and
							// online
							// vender
							// type is
							// not
							// Unknown
							if (lastPlannedVenderType != lockDslamAlarm
									.getOnlineVenderType()) {
								// all are different
								addClearEvent(ipdslamdevice, lockDslamAlarm,
										trap, type, lastPlannedVenderType,
										lastAlarmlist);
								addEvent(ipdslamdevice, lockDslamAlarm, trap,
										type, lockDslamAlarm
												.getOnlineVenderType());
							} else {
								// planned and online are the same
								updateEvent(ipdslamdevice, lockDslamAlarm, trap,
										lockDslamAlarm.getOnlineVenderType(),
										lastAlarmlist, type);
							}
						} else {
							// get alarm and online is unknown
							if (lockDslamAlarm.getPlannedVenderType() != 1) {
								if (lastPlannedVenderType != lockDslamAlarm
										.getPlannedVenderType()) {
									// all are different
									addClearEvent(ipdslamdevice, lockDslamAlarm,
											trap, type, lastPlannedVenderType,
											lastAlarmlist);
									addEvent(ipdslamdevice, lockDslamAlarm,
											trap, type, lockDslamAlarm
													.getPlannedVenderType());
								} else {
									// all are the same
									updateEvent(ipdslamdevice, lockDslamAlarm,
											trap, lockDslamAlarm
													.getPlannedVenderType(),
											lastAlarmlist, type);
								}
							} else {
								// get alarm and online and planned are unknown
								addClearEvent(ipdslamdevice, lockDslamAlarm,
										trap, type, lastPlannedVenderType,
										lastAlarmlist);
							}
						}
					} else {
						// last planned vender type is Unknown.
						if (lockDslamAlarm.getOnlineVenderType() != 1) {// last:
							// online
							// Unknown
							// new:
							// online
							// Known
							addEvent(ipdslamdevice, lockDslamAlarm, trap, type,
									lockDslamAlarm.getOnlineVenderType());
						} else if (lockDslamAlarm.getPlannedVenderType() != 1) {
							// last: planned Unknown, new: planned Known
							addEvent(ipdslamdevice, lockDslamAlarm, trap,
									type, lockDslamAlarm
											.getPlannedVenderType());
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one from lock or updateObject, is printed to standard
			// error, and the rest of the event work for this trap is skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Copies the planned and online types, alarm list, last-change time and severity from varbinds
	 * 3 to 7 onto the given object, returning true if any of them differed. Example: stored
	 * severity 2 and trap severity 3, with all else equal, sets severity 3 and returns true.
	 * Varbind 2, the physical index, is neither compared nor updated.
	 */
	public boolean updateDslamAlarm(DslamAlarm dslamAlarm) {
		boolean auditSuccess = false;
		int plannedVenderType = Integer.parseInt(pduTokenUtility
				.getVariableValue(3));
		int onlineVenderType = Integer.parseInt(pduTokenUtility
				.getVariableValue(4));
		long alarmList = Long.parseLong(pduTokenUtility.getVariableValue(5));
		long alarmLastChange = Long.parseLong(pduTokenUtility
				.getVariableValue(6));
		int alarmSeverity = Integer.parseInt(pduTokenUtility
				.getVariableValue(7));

		if (dslamAlarm.getAlarmSeverity() != alarmSeverity) {
			auditSuccess = true;
			dslamAlarm.setAlarmSeverity(alarmSeverity);
		}

		if (dslamAlarm.getAlarmLastChange() != alarmLastChange) {
			auditSuccess = true;
			dslamAlarm.setAlarmLastChange(alarmLastChange);
		}

		if (dslamAlarm.getAlarmList() != alarmList) {
			auditSuccess = true;
			dslamAlarm.setAlarmList(alarmList);
		}

		if (dslamAlarm.getOnlineVenderType() != onlineVenderType) {
			auditSuccess = true;
			dslamAlarm.setOnlineVenderType(onlineVenderType);
		}

		if (dslamAlarm.getPlannedVenderType() != plannedVenderType) {
			auditSuccess = true;
			dslamAlarm.setPlannedVenderType(plannedVenderType);
		}
		return auditSuccess;
	}

	/**
	 * Raises one event per set bit of the alarm's current list, using the AlarmDefinition found
	 * for the device address, vendor type and bit number. Bits with no definition are skipped
	 * without a log line. With vendor type 1 the loop does not run and nothing is posted.
	 * Exceptions are printed and end the loop early.
	 */
	public void addEvent(IPDSLAMDevice ipdslamdevice, DslamAlarm dslamAlarm,
			SnmpPDU trap, int type, int venderType) {
		try {
			AlarmDefinitionAPI alarmDefinitionAPI = (AlarmDefinitionAPI) NmsUtil
					.getAPI("AlarmDefinitionAPI");

			if (venderType != 1) { // vender type is unknown, so do nothing

				// Position 0 tests the top bit and position 31 the lowest. The definition is
				// looked up by 31 minus position, which is the bit number counted from the least
				// significant bit. Example: list 0x80000001 raises definitions 31 and 0.
				for (int position = 0; position < 32; position++) {
					// 0x80000000 is an int, so at position 0 the shift leaves it negative and
					// widening gives -2147483648 as a long. For a set top bit, test/bitValue is
					// then -1, which Math.abs turns into 1. For positions 1 to 31 the quotient is
					// 0 or 1 directly.
					long bitValue = 0x80000000 >>> position;
					long test = dslamAlarm.getAlarmList() & bitValue;
					if (Math.abs((int) (test / bitValue)) == 1) {
						AlarmDefinition alarmDefinition = null;

						alarmDefinition = alarmDefinitionAPI
								.getAlarmDefinition(ipdslamdevice
										.getIpAddress(), venderType,
										((32 - 1) - position));
						if (alarmDefinition != null) {
							Event event = new Event();
							event.setUserProperty("OCDate", ServerUtil
									.getTrapOccurTime(trap));
							TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
							Properties properties = new Properties();
							properties.setProperty("name", ipdslamdevice
									.getParentKey());
							event
									.setUserProperty("Location", ((MapLocation) topoAPI
											.getObjects("MapLocation", properties)
											.get(0)).getDisplayName());
							event.setUserProperty("NEName", ipdslamdevice
									.getDisplayName());
							event.setWebNMS(ipdslamdevice.getParentKey());
							event.setText(alarmDefinition.getAlarmDescription());
							event.setCategory(alarmDefinition.getAlarmName());
							event.setNode(dslamAlarm.getParentKey());
							// A definition whose severity is CLEAR is posted at 4 instead. A newly
							// set bit therefore never posts a clear-severity event; clears come
							// only from addClearEvent and updateEvent.
							if (alarmDefinition.getAlarmSeverity() == CLEAR) {
								event.setSeverity(alarmDefinition
										.getAlarmSeverity() - 1);
							} else {
								event.setSeverity(alarmDefinition
										.getAlarmSeverity());
							}
							event.setTime((new Date()).getTime());
							event.setSource(dslamAlarm.getName());
							// The entity, alarm name plus "_" plus definition name, is the key
							// addClearEvent and updateEvent use to check out and delete the alert.
							// The raise and the clear of one bit therefore refer to one alert.
							event.setEntity(dslamAlarm.getName() + "_"
									+ alarmDefinition.getAlarmName());
							event.setGroupName(dslamAlarm.getParentKey());

							String eventLogMessage = null;
							// Refetches EventAPI when the static field was never filled, for
							// example when the constructor's lookup returned null.
							if (eventAPI == null) {
								eventAPI = (EventAPI) NmsUtil
										.getAPI("EventAPI");
							}
							eventLogMessage = event.toString();
							NmsLogMgr.EVENTUSER.log(
									"DSLAMTrapFilter addEvent " + eventLogMessage, 2);
							eventAPI.addEvent(event);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clears every bit set in the previous alarm list under the previous vendor type. For each bit
	 * it posts a "Clear " event with CLEAR severity and deletes the alert keyed like the raise
	 * event. The current list is not consulted, so a bit still set is cleared too. In the
	 * type-change branches the caller then raises the current bits under the new type. Definitions
	 * that come back null are skipped.
	 */
	public void addClearEvent(IPDSLAMDevice ipdslamdevice,
			DslamAlarm dslamAlarm, SnmpPDU trap, int type, int venderType,
			long lastAlarmlist) {
		try {
			AlarmDefinition alarmDefinition = null;
			AlarmDefinitionAPI alarmDefinitionAPI = (AlarmDefinitionAPI) NmsUtil
					.getAPI("AlarmDefinitionAPI");
			for (int position = 0; position < 32; position++) {
				long bitValue = 0x80000000 >>> position;
				long test = lastAlarmlist & bitValue;
				if (Math.abs((int) (test / bitValue)) == 1) {
					alarmDefinition = alarmDefinitionAPI.getAlarmDefinition(
							ipdslamdevice.getIpAddress(), venderType,
							((32 - 1) - position));
					if (alarmDefinition == null) {
						continue;
					}
					Event event = new Event();
					event.setUserProperty("OCDate", ServerUtil
							.getTrapOccurTime(trap));
					TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
					Properties properties = new Properties();
					properties.setProperty("name", ipdslamdevice
							.getParentKey());
					event.setUserProperty("Location", ((MapLocation) topoAPI
							.getObjects("MapLocation", properties).get(0))
							.getDisplayName());
					event.setUserProperty("NEName", ipdslamdevice
							.getDisplayName());
					event.setWebNMS(ipdslamdevice.getParentKey());
					event.setText("Clear "
							+ alarmDefinition.getAlarmDescription());
					event.setCategory(alarmDefinition.getAlarmName());
					event.setNode(dslamAlarm.getParentKey());
					event.setSeverity(CLEAR);
					event.setTime((new Date()).getTime());
					event.setSource(dslamAlarm.getName());
					event.setEntity(dslamAlarm.getName() + "_"
							+ alarmDefinition.getAlarmName());
					event.setGroupName(dslamAlarm.getParentKey());

					String eventLogMessage = null;
					if (eventAPI == null) {
						eventAPI = (EventAPI) NmsUtil.getAPI("EventAPI");
					}
					eventLogMessage = event.toString();
					NmsLogMgr.EVENTUSER.log(
							"DSLAMTrapFilter addClearEvent " + eventLogMessage, 2);
					eventAPI.addEvent(event);

					/* clear WebNMS alarm */
					AlertAPI alertAPI = null;
					// Loops until the API lookup gives non-null, so the thread waits here for as
					// long as AlertAPI is unavailable.
					while (alertAPI == null) {
						alertAPI = (AlertAPI) NmsUtil.getAPI("AlertAPI");
					}
					// Takes the alert by the same entity key the raise event used. When none is
					// present, for example because the bit was never raised, only the clear event
					// is left.
					Alert alert = alertAPI.checkOutIfAvailable(dslamAlarm
							.getName()
							+ "_" + alarmDefinition.getAlarmName());
					if (alert != null) {
						AlertAPI alertAPIForDelete = null;
						while (alertAPIForDelete == null) {
							alertAPIForDelete = (AlertAPI) NmsUtil
									.getAPI("AlertAPI");
						}
						alertAPIForDelete.deleteAlert(alert, true);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Compares the old and new alarm lists bit by bit and acts only on bits that flipped. A bit
	 * going from 0 to 1 raises its definition's event; a bit going from 1 to 0 posts a clear and
	 * deletes the alert. Example: last 0x5 and current 0x6 give a clear for definition 0, a raise
	 * for definition 1 and nothing for definition 2. Equal lists do nothing.
	 */
	public void updateEvent(IPDSLAMDevice ipdslamdevice,
			DslamAlarm dslamAlarm, SnmpPDU trap, int venderType,
			long lastAlarmlist, int type) {
		try {
			AlarmDefinition alarmDefinition = null;
			int temp = 0;
			AlarmDefinitionAPI alarmDefinitionAPI = (AlarmDefinitionAPI) NmsUtil
					.getAPI("AlarmDefinitionAPI");
			if (lastAlarmlist != dslamAlarm.getAlarmList()) {
				for (int position = 0; position < 32; position++) {
					long bitValue = 0x80000000 >>> position;
					// Same sign handling as in addEvent: at position 0 a set bit gives a quotient
					// of -1, which Math.abs maps to 1, so both values here are 0 or 1.
					long currentAlarmlist = Math.abs((int) ((dslamAlarm
							.getAlarmList() & bitValue) / bitValue));
					temp = Math
							.abs((int) ((lastAlarmlist & bitValue) / bitValue));

					if (currentAlarmlist != temp) {
						alarmDefinition = alarmDefinitionAPI
								.getAlarmDefinition(ipdslamdevice
										.getIpAddress(), venderType,
										((32 - 1) - position));

						if (alarmDefinition != null) {
							if (currentAlarmlist == 1) {
								Event event = new Event();
								event.setUserProperty("OCDate", ServerUtil
										.getTrapOccurTime(trap));
								TopoAPI topoAPI = (TopoAPI) NmsUtil
										.getAPI("TopoAPI");
								Properties properties = new Properties();
								properties
										.setProperty("name", ipdslamdevice
												.getParentKey());
								event
										.setUserProperty("Location", ((MapLocation) topoAPI
												.getObjects("MapLocation",
														properties).get(0))
												.getDisplayName());
								event.setUserProperty("NEName", ipdslamdevice
										.getDisplayName());
								event.setWebNMS(ipdslamdevice.getParentKey());
								event.setText(alarmDefinition
										.getAlarmDescription());
								event.setCategory(alarmDefinition
										.getAlarmName());
								event.setNode(dslamAlarm.getParentKey());
								// As in addEvent, a definition with CLEAR severity is raised at 4,
								// so only the 1-to-0 branch below posts CLEAR.
								if (alarmDefinition.getAlarmSeverity() == CLEAR) {
									event.setSeverity(alarmDefinition
											.getAlarmSeverity() - 1);
								} else {
									event.setSeverity(alarmDefinition
											.getAlarmSeverity());
								}
								event.setTime((new Date()).getTime());
								event.setSource(dslamAlarm.getName());
								event.setEntity(dslamAlarm.getName() + "_"
										+ alarmDefinition.getAlarmName());
								event
										.setGroupName(dslamAlarm.getParentKey());

								String eventLogMessage = null;
								eventLogMessage = event.toString();
								NmsLogMgr.EVENTUSER.log(
										"DSLAMTrapFilter addEvent "
												+ eventLogMessage, 2);
								eventAPI.addEvent(event);

							} else {
								Event event = new Event();
								event.setUserProperty("OCDate", ServerUtil
										.getTrapOccurTime(trap));
								TopoAPI topoAPI = (TopoAPI) NmsUtil
										.getAPI("TopoAPI");
								Properties properties = new Properties();
								properties
										.setProperty("name", ipdslamdevice
												.getParentKey());
								event
										.setUserProperty("Location", ((MapLocation) topoAPI
												.getObjects("MapLocation",
														properties).get(0))
												.getDisplayName());
								event.setUserProperty("NEName", ipdslamdevice
										.getDisplayName());
								event.setWebNMS(ipdslamdevice.getParentKey());
								event.setText("Clear "
										+ alarmDefinition.getAlarmDescription());
								event.setCategory(alarmDefinition
										.getAlarmName());
								event.setNode(dslamAlarm.getParentKey());
								event.setSeverity(CLEAR);
								event.setTime((new Date()).getTime());
								event.setSource(dslamAlarm.getName());
								event.setEntity(dslamAlarm.getName() + "_"
										+ alarmDefinition.getAlarmName());
								event
										.setGroupName(dslamAlarm.getParentKey());

								String eventLogMessage = null;
								if (eventAPI == null) {
									eventAPI = (EventAPI) NmsUtil
											.getAPI("EventAPI");
								}
								eventLogMessage = event.toString();
								NmsLogMgr.EVENTUSER.log(
										"DSLAMTrapFilter addClearEvent "
												+ eventLogMessage, 2);
								eventAPI.addEvent(event);

								/* clear WebNMS alarm */
								AlertAPI alertAPI = null;
								while (alertAPI == null) {
									alertAPI = (AlertAPI) NmsUtil
											.getAPI("AlertAPI");
								}
								Alert alert = alertAPI
										.checkOutIfAvailable(dslamAlarm
												.getName()
												+ "_"
												+ alarmDefinition.getAlarmName());
								if (alert != null) {
									AlertAPI alertAPIForDelete = null;
									while (alertAPIForDelete == null) {
										alertAPIForDelete = (AlertAPI) NmsUtil
												.getAPI("AlertAPI");
									}
									alertAPIForDelete.deleteAlert(alert, true);
								}
							}
						} else {
							// Unlike addEvent and addClearEvent, a missing definition for a
							// flipped bit is logged here with the vendor type and device address.
							NmsLogMgr.EVENTERR.log(
									"DSLAMTrapFilter updateEvent(): AlarmDefinition hasn't the VenderType: "
											+ venderType
											+ " for "
											+ ipdslamdevice.getIpAddress(), 2);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the position of the set bit, counted from the most significant bit of the first
	 * character, in the first character whose value has exactly one bit set. Characters with
	 * several set bits or none are skipped. Examples: 0x00, 0x20 gives 1*8+2 = 10; 0x03, 0x01
	 * gives 15 because 0x03 is skipped; no match gives -1. The characters come from
	 * SnmpVar.toString, so the result follows that string form of the value.
	 */
	public static int getBitSetPosition(SnmpVar snmpVar) {
		char[] chars = snmpVar.toString().toCharArray();

		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
				case 0x01 :
					return (i * 8 + 7);
				case 0x02 :
					return (i * 8 + 6);
				case 0x04 :
					return (i * 8 + 5);
				case 0x08 :
					return (i * 8 + 4);
				case 0x10 :
					return (i * 8 + 3);
				case 0x20 :
					return (i * 8 + 2);
				case 0x40 :
					return (i * 8 + 1);
				case 0x80 :
					return (i * 8);
				default :
					break;
			}
		}
		return -1;
	}

}
