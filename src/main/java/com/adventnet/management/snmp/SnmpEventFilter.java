/*
 * Turns a received SNMP trap PDU into an SnmpEvent. filterEvent first obtains MIB operations once,
 * then has getEvent record receipt time, header fields and the version-specific trap identity. It
 * then sets entity and node to the sender's host and adds one user property per variable binding.
 * Whether an applet was supplied decides if addresses are read as InetAddress objects or as
 * remote-host strings. A trap whose sender host cannot be found yields null.
 */
package com.adventnet.management.snmp;

import com.adventnet.management.Event;
import com.adventnet.management.MSEventFilter;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.mibs.MibTrap;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpIpAddress;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.applet.Applet;
import java.net.InetAddress;
import java.util.Date;
import java.util.Vector;

/** This class is an example event filter for snmp trap events.
  * This class can handle  SNMP - V1, V2 and V3 traps.
  */
public class SnmpEventFilter implements MSEventFilter {

/**
 * Created lazily by the first filterEvent call and reused for later traps.
 */
MibOperations mibOps = null;
Applet applet= null;

public SnmpEventFilter() {}

public SnmpEventFilter(Applet a) {
	applet = a;
}

/** This is the actual event filter to be implemented.
  * The filter event method is supposed to return an event object
  * which is a subclass of the Event object.
  */
public Event filterEvent (Object trap ) {
	// Must run before getEvent, whose v2 and v3 branch calls mibOps without a null check.
	if (mibOps == null) mibOps = new SnmpTarget(applet).getMibOperations();
	// Callers must pass an SnmpPDU; any other object throws ClassCastException here.
	SnmpPDU pdu = (SnmpPDU) trap;
	SnmpEvent event = getEvent (pdu);
	String host_nm=null;
	// Without an applet the sender's InetAddress is resolved to a host name; with one, the PDU's
	// remote-host string is used as given.
	if(applet == null ) {
		InetAddress addr = pdu.getAddress();
		if (addr == null) return null;
		host_nm = addr.getHostName();
	}else {
		host_nm = pdu.getRemoteHost();
		if(host_nm == null) return null;
	}
	event.setEntity(host_nm);
	event.setNode(host_nm);
	Vector varbinds = pdu.getVariableBindings();
	for(int i=0; i < varbinds.size(); i++){
		SnmpVarBind varbind  = (SnmpVarBind) varbinds.elementAt(i);
		SnmpOID oid = varbind.getObjectID();
		// Bindings whose OID resolves in the loaded MIBs are stored under the node's label;
		// unresolved ones fall back to the numeric OID string as the key.
		MibNode node = mibOps.getMibNode(oid);
		if (node != null) { 
			// For a table column, the OID part after the column is the row instance. It is decoded
			// against the table's index objects, and each index value becomes its own property
			// named by the index's label.
			if (node.isTableColumn()) {
				String instanceString = mibOps.getInstanceString(oid);
				Vector indexlist = node.getIndexes(mibOps);
				Vector indexes = node.getSyntax().decodeInstanceString(instanceString, indexlist);
				if(indexes != null){
					// The decoded values and the index nodes are paired by position.
					for (int j=0; j < indexes.size(); j++) {
						MibNode nd = (MibNode) indexlist.elementAt(j);
						SnmpVar var = (SnmpVar) indexes.elementAt(j);
						String value = mibOps.toString(var, mibOps.getSnmpOID( nd.getLabel()));
						// String-typed indexes whose label contains "Address" are rebuilt from
						// their raw bytes as an IP address string.
						if(var instanceof SnmpString) {
							if(nd.getLabel().indexOf("Address") != -1) {
								SnmpIpAddress add = new SnmpIpAddress( var.toBytes() );
								value = add.toString();
							}
						}
						event.setUserProperty ( nd.getLabel() ,value );
					}
				}
			} 
			// The column's own value is still recorded after its indexes.
			event.setUserProperty ( node.getLabel() , varbind.getVariable().toString() );
		}else if (node == null)
			event.setUserProperty ( oid.toString() , varbind.getVariable().toString() );
	}
	return event;
}

/**
 * Domain, Network and Category are set to empty strings, so getProperties always emits them.
 */
private SnmpEvent getEvent (SnmpPDU trap) {
	SnmpEvent event = new SnmpEvent();
	event.setTime( new Date().getTime() );
	event.setDomain ("");
	event.setNetwork ("");
	event.setCategory ("");
	String community = trap.getCommunity ();
	if (community != null) event.setUserProperty ("Community", community);
	event.setUserProperty ("RemoteHost", trap.getRemoteHost ());
	// The command byte is stored as a signed decimal string.
	event.setUserProperty ("Command", Byte.toString(trap.getCommand ()));
	if (applet != null) event.setUserProperty ("AppletInfo", applet.toString());
	
	// version codes: 0 = v1, 1 = v2c, 2 = v2, 3 = v3
	if ( trap.getVersion () == SnmpAPI.SNMP_VERSION_1) {
		// v1 traps carry the enterprise OID and generic and specific types in the header, and
		// these three also select the MIB trap definition below.
		event.setUserProperty ("Enterprise", trap.getEnterprise ().toString());
		event.setUserProperty ("GenericType", String.valueOf (trap.getTrapType ()));
		event.setUserProperty ("SpecificType",String.valueOf(trap.getSpecificType()));
		event.setUserProperty ("Date", new Date().toString());
		if (mibOps != null) {
			MibTrap mt = mibOps.getMibTrap(trap.getEnterprise(), trap.getTrapType(), trap.getSpecificType());
			if (mt != null) {
				event.setUserProperty ("NotificationDefinition", mt.getName());
				event.setUserProperty ("Message", mt.getDescription());
			}
		}
		if (trap.getAgentAddr() != null) {
			// Without an applet the header agent address is resolved to both a host name and a
			// dotted IP; with one, the raw string fills both properties.
			if(applet == null) {
				event.setUserProperty ("AgentAddress", trap.getAgentAddress ().getHostName());
				event.setUserProperty ("AgentIpAddress", trap.getAgentAddress().getHostAddress ());
			}else {
				event.setUserProperty ("AgentAddress", trap.getAgentAddr () );
				event.setUserProperty ("AgentIpAddress", trap.getAgentAddr () );
			}
		}
		event.setUserProperty ("Version","SNMP_V1");
	}else if (trap.getVersion () == SnmpAPI.SNMP_VERSION_2 || trap.getVersion() == SnmpAPI.SNMP_VERSION_2C 
        || trap.getVersion() == SnmpAPI.SNMP_VERSION_3) {
		event.setUserProperty ("Date", new Date().toString());
 		// The variable at index 1 is taken as the notification OID, both as text and, cast to
 		// SnmpOID, for the MIB lookup.
 		String trapOid = String.valueOf (trap.getVariable(1));
    		event.setUserProperty ("Trapoid", trapOid);
			MibNode mt = null;
			mt = mibOps.getMibNode((SnmpOID)trap.getVariable(1));
			if (mt == null && trapOid.endsWith(".0"))
			{	
				String str =  trapOid.substring(0,trapOid.length()-2);
				mt = mibOps.getMibNode(new SnmpOID(str));
			}	
			if (mt != null) {
				// The v2 path names the definition by the node label, while the v1 path uses the
				// MibTrap name.
				event.setUserProperty ( "NotificationDefinition", mt.getLabel());
				event.setUserProperty ("Message",  mt.getDescription());
			}

		if (trap.getVersion() == SnmpAPI.SNMP_VERSION_2)
			event.setUserProperty ("Version", "SNMP_V2");
		else if (trap.getVersion() == SnmpAPI.SNMP_VERSION_2C)
			event.setUserProperty ("Version", "SNMP_V2C");
		else if (trap.getVersion() == SnmpAPI.SNMP_VERSION_3)
			event.setUserProperty ("Version", "SNMP_V3");
		// This branch reads no agent-address field, so the agent properties come from the packet's
		// sender, resolved or as a raw string depending on the applet.
		if(applet == null) {
			event.setUserProperty ("AgentAddress", trap.getAddress().getHostName ());
			event.setUserProperty ("AgentIpAddress", trap.getAddress().getHostAddress ());
		}else {
			event.setUserProperty ("AgentAddress", trap.getRemoteHost() );
			event.setUserProperty ("AgentIpAddress", trap.getRemoteHost() );
		}
	}
	return event;
}
}
