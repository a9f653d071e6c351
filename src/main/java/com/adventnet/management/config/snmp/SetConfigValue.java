package com.adventnet.management.config.snmp;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.snmp.beans.ErrorMessages;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.util.Hashtable;

/**
 * Sets the SNMP attributes of a task on a device through the SNMP API (SNMP v1 or v2c, with the
 * device's writeCommunity or community). The OID of a scalar is its identifier followed by its
 * index when it has one, read as the SNMP API reads an OID (without a leading dot, relative to
 * mib-2); the value is sent as the SNMP type its "type" names (INTEGER, STRING, IPADDRESS, OID,
 * GAUGE, COUNTER, TIMETICKS), by default as an integer when it is one and else as a string.
 * With partial set each attribute goes in a request of its own; without, all go in one request
 * that succeeds or fails as a whole.
 */
public class SetConfigValue
{
	private ConfigTask configTask = null;
	private String mibsToBeLoaded = null;
	private boolean partialSet = true;

	/**
	 * The SNMP PDU tags: 0xA0 is GetRequest, 0xA3 SetRequest.
	 */
	private static final byte GET_REQUEST = (byte) 0xA0;
	private static final byte SET_REQUEST = (byte) 0xA3;
	/**
	 * One SnmpAPI for all instances; each send opens and closes its own session on it.
	 */
	private static SnmpAPI api = new SnmpAPI();

	public void setConfigTask(ConfigTask task)
	{
		configTask = task;
	}

	public void setMibsToBeLoaded(String mibs)
	{
		mibsToBeLoaded = mibs;
	}

	public void setPartialSet(boolean partial)
	{
		partialSet = partial;
	}

	/**
	 * Sets the attributes; returns the messages of the failed ones by their position (empty when
	 * all succeeded), or null when the device did not answer. With getOldValues the values before
	 * the set are first read into oldValues by position.
	 */
	public Object setValues(Attribute[] attrs, Device device, boolean getOldValues, Hashtable oldValues)
	{
		Hashtable failures = new Hashtable();
		try
		{
			// The old values are read in one get; if it has no answer, nothing is set and null is
			// returned.
			if(getOldValues && oldValues != null)
			{
				SnmpPDU get = new SnmpPDU();
				get.setCommand(GET_REQUEST);
				for(int i = 0; i < attrs.length; i++)
				{
					get.addVariableBinding(new SnmpVarBind(new SnmpOID(oidOf(attrs[i])), new SnmpNull()));
				}
				SnmpPDU response = send(get, device);
				if(response == null)
				{
					return null;
				}
				// Values are kept only when the get succeeded as a whole; an error leaves
				// oldValues unfilled.
				for(int i = 0; response.getErrstat() == 0 && i < response.getVariableBindings().size() && i < attrs.length; i++)
				{
					oldValues.put(new Integer(i), response.getVariable(i).toString());
				}
			}
			if(partialSet)
			{
				int answered = 0;
				for(int i = 0; i < attrs.length; i++)
				{
					SnmpPDU set = new SnmpPDU();
					set.setCommand(SET_REQUEST);
					set.addVariableBinding(binding(oidOf(attrs[i]), attrs[i]));
					SnmpPDU response = send(set, device);
					if(response == null)
					{
						// A timed out attribute is a failure, but the remaining ones are still
						// tried.
						failures.put(new Integer(i), "Request timed out");
						continue;
					}
					answered++;
					if(response.getErrstat() != 0)
					{
						failures.put(new Integer(i), ErrorMessages.getErrorString(response.getErrstat()));
					}
				}
				// Null only when not one set was answered; with no attributes the empty table is
				// returned.
				return answered == 0 && attrs.length > 0 ? null : failures;
			}
			SnmpPDU set = new SnmpPDU();
			set.setCommand(SET_REQUEST);
			for(int i = 0; i < attrs.length; i++)
			{
				set.addVariableBinding(binding(oidOf(attrs[i]), attrs[i]));
			}
			SnmpPDU response = send(set, device);
			if(response == null)
			{
				return null;
			}
			if(response.getErrstat() != 0)
			{
				// errindex is 1-based and 0 means no index, which is charged to the first
				// attribute; e.g. errindex 3 blames attrs[2].
				int index = Math.max(1, response.getErrindex()) - 1;
				for(int i = 0; i < attrs.length; i++)
				{
					// The others are reported as not set, since the request failed as a whole.
					failures.put(new Integer(i), i == index ? ErrorMessages.getErrorString(response.getErrstat()) : "Not set : the request failed");
				}
			}
		}
		catch(Exception e)
		{
			// An exception marks every attribute failed, even those a partial set had already set.
			for(int i = 0; i < attrs.length; i++)
			{
				failures.put(new Integer(i), e.toString());
			}
		}
		return failures;
	}

	/**
	 * Sets the columns of one row of a table attribute in one request: "Success", the error, or
	 * null when the device did not answer.
	 */
	public String setTable(Attribute table, Device device)
	{
		try
		{
			String index = table.getAttribute("index");
			Attribute[] columns = table.getAttributeList();
			SnmpPDU set = new SnmpPDU();
			set.setCommand(SET_REQUEST);
			for(int i = 0; i < columns.length; i++)
			{
				String column = columns[i].getIdentifier();
				// A column without a dot, or with a single dot and no leading dot, is taken as
				// relative to the table: "2" or "1.2" gets the table identifier in front, while
				// ".1.3" or "1.3.6" is used as given.
				if(column.indexOf('.') == -1 || !column.startsWith(".") && column.indexOf('.') == column.lastIndexOf('.'))
				{
					column = table.getIdentifier() + "." + column;
				}
				set.addVariableBinding(binding(index == null ? column : column + "." + index, columns[i]));
			}
			SnmpPDU response = send(set, device);
			if(response == null)
			{
				return null;
			}
			return response.getErrstat() == 0 ? "Success" : ErrorMessages.getErrorString(response.getErrstat());
		}
		catch(Exception e)
		{
			return e.toString();
		}
	}

	private static String oidOf(Attribute attr)
	{
		String index = attr.getAttribute("index");
		return index == null ? attr.getIdentifier() : attr.getIdentifier() + "." + index;
	}

	private static SnmpVarBind binding(String oid, Attribute attr) throws Exception
	{
		String value = attr.getAttribute("value");
		String type = attr.getAttribute("type");
		type = type == null ? "" : type.toUpperCase();
		// 4 (OCTET STRING) is the default; the other tags are the SNMP types 2 INTEGER, 64
		// IpAddress, 6 OBJECT IDENTIFIER, 66 Gauge32, 65 Counter32 and 67 TimeTicks.
		byte tag = 4;
		if(type.equals("INTEGER") || (type.length() == 0 && isInteger(value)))
		{
			tag = 2;
		}
		else if(type.equals("IPADDRESS"))
		{
			tag = 64;
		}
		else if(type.equals("OID"))
		{
			tag = 6;
		}
		else if(type.equals("GAUGE") || type.equals("UNSIGNED32"))
		{
			tag = 66;
		}
		else if(type.equals("COUNTER"))
		{
			tag = 65;
		}
		else if(type.equals("TIMETICKS"))
		{
			tag = 67;
		}
		return new SnmpVarBind(new SnmpOID(oid), SnmpVar.createVariable(value == null ? "" : value, tag));
	}

	private static boolean isInteger(String value)
	{
		try
		{
			// A null value throws here and so counts as not an integer.
			Integer.parseInt(value.trim());
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	/**
	 * Sends the request to the device, waiting the task's interPacketDelay (milliseconds) first;
	 * null when it does not answer.
	 */
	private SnmpPDU send(SnmpPDU pdu, Device device) throws Exception
	{
		String version = device.getAttribute("version");
		if("v3".equals(version))
		{
			throw new Exception("SNMP v3 sets are not supported");
		}
		if(configTask != null && configTask.hasAttribute("interPacketDelay"))
		{
			// The delay comes before every request, the get of old values included.
			Thread.sleep(Long.parseLong(configTask.getAttribute("interPacketDelay").trim()));
		}
		String community = device.hasAttribute("writeCommunity") ? device.getAttribute("writeCommunity") : device.getAttribute("community");
		pdu.setRemoteHost(device.getDeviceName());
		// The port defaults to 161, retries are never negative, and the timeout is the device's
		// seconds but at least one, e.g. 5 gives 5000 ms.
		pdu.setRemotePort(device.getPort() == null ? 161 : Integer.parseInt(device.getPort().trim()));
		pdu.setCommunity(community == null ? "private" : community);
		// Version 1 in the PDU is v2c and 0 is v1; anything but "v2c" is sent as v1.
		pdu.setVersion("v2c".equals(version) ? 1 : 0);
		pdu.setRetries(Math.max(0, device.getRetries()));
		pdu.setTimeout(1000 * Math.max(1, device.getTimeout()));
		SnmpSession session = new SnmpSession(api);
		session.open();
		try
		{
			return session.syncSend(pdu);
		}
		finally
		{
			session.close();
		}
	}
}
