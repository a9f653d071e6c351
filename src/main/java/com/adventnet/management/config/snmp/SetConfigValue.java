package com.adventnet.management.config.snmp;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;

import java.util.Hashtable;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Sets the SNMP attributes of a task on a device (SNMP v1 or v2c, with the device's
 * writeCommunity or community). The OID of a scalar is its identifier followed by its index when
 * it has one; the value is sent as the SNMP type its "type" names (INTEGER, STRING, IPADDRESS,
 * OID, GAUGE, COUNTER, TIMETICKS), by default as an integer when it is one and else as a string.
 * With partial set each attribute goes in a request of its own; without, all go in one request
 * that succeeds or fails as a whole.
 */
public class SetConfigValue
{
	private ConfigTask configTask = null;
	private String mibsToBeLoaded = null;
	private boolean partialSet = true;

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
			if(getOldValues && oldValues != null)
			{
				PDU get = new PDU();
				get.setType(PDU.GET);
				for(int i = 0; i < attrs.length; i++)
				{
					get.add(new VariableBinding(new OID(oidOf(attrs[i]))));
				}
				PDU response = send(get, device);
				if(response == null)
				{
					return null;
				}
				for(int i = 0; i < response.size() && i < attrs.length; i++)
				{
					oldValues.put(new Integer(i), response.get(i).getVariable().toString());
				}
			}
			if(partialSet)
			{
				int answered = 0;
				for(int i = 0; i < attrs.length; i++)
				{
					PDU set = new PDU();
					set.setType(PDU.SET);
					set.add(binding(oidOf(attrs[i]), attrs[i]));
					PDU response = send(set, device);
					if(response == null)
					{
						failures.put(new Integer(i), "Request timed out");
						continue;
					}
					answered++;
					if(response.getErrorStatus() != 0)
					{
						failures.put(new Integer(i), response.getErrorStatusText());
					}
				}
				return answered == 0 && attrs.length > 0 ? null : failures;
			}
			PDU set = new PDU();
			set.setType(PDU.SET);
			for(int i = 0; i < attrs.length; i++)
			{
				set.add(binding(oidOf(attrs[i]), attrs[i]));
			}
			PDU response = send(set, device);
			if(response == null)
			{
				return null;
			}
			if(response.getErrorStatus() != 0)
			{
				int index = Math.max(1, response.getErrorIndex()) - 1;
				for(int i = 0; i < attrs.length; i++)
				{
					failures.put(new Integer(i), i == index ? response.getErrorStatusText() : "Not set : the request failed");
				}
			}
		}
		catch(Exception e)
		{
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
			PDU set = new PDU();
			set.setType(PDU.SET);
			for(int i = 0; i < columns.length; i++)
			{
				String column = columns[i].getIdentifier();
				if(column.indexOf('.') == -1 || !column.startsWith(".") && column.indexOf('.') == column.lastIndexOf('.'))
				{
					column = table.getIdentifier() + "." + column;
				}
				set.add(binding(index == null ? column : column + "." + index, columns[i]));
			}
			PDU response = send(set, device);
			if(response == null)
			{
				return null;
			}
			return response.getErrorStatus() == 0 ? "Success" : response.getErrorStatusText();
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

	private static VariableBinding binding(String oid, Attribute attr)
	{
		String value = attr.getAttribute("value");
		String type = attr.getAttribute("type");
		type = type == null ? "" : type.toUpperCase();
		Variable var = null;
		if(type.equals("INTEGER") || (type.length() == 0 && isInteger(value)))
		{
			var = new Integer32(Integer.parseInt(value.trim()));
		}
		else if(type.equals("IPADDRESS"))
		{
			var = new IpAddress(value);
		}
		else if(type.equals("OID"))
		{
			var = new OID(value);
		}
		else if(type.equals("GAUGE") || type.equals("UNSIGNED32"))
		{
			var = new Gauge32(Long.parseLong(value.trim()));
		}
		else if(type.equals("COUNTER"))
		{
			var = new Counter32(Long.parseLong(value.trim()));
		}
		else if(type.equals("TIMETICKS"))
		{
			var = new TimeTicks(Long.parseLong(value.trim()));
		}
		else
		{
			var = new OctetString(value == null ? "" : value);
		}
		return new VariableBinding(new OID(oid.startsWith(".") ? oid.substring(1) : oid), var);
	}

	private static boolean isInteger(String value)
	{
		try
		{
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
	private PDU send(PDU pdu, Device device) throws Exception
	{
		String version = device.getAttribute("version");
		if("v3".equals(version))
		{
			throw new Exception("SNMP v3 sets are not supported");
		}
		if(configTask != null && configTask.hasAttribute("interPacketDelay"))
		{
			Thread.sleep(Long.parseLong(configTask.getAttribute("interPacketDelay").trim()));
		}
		String community = device.hasAttribute("writeCommunity") ? device.getAttribute("writeCommunity") : device.getAttribute("community");
		String port = device.getPort() == null ? "161" : device.getPort();
		CommunityTarget target = new CommunityTarget(new UdpAddress(device.getDeviceName() + "/" + port), new OctetString(community == null ? "private" : community));
		target.setVersion("v2c".equals(version) ? SnmpConstants.version2c : SnmpConstants.version1);
		target.setRetries(Math.max(0, device.getRetries()));
		target.setTimeout(1000L * Math.max(1, device.getTimeout()));
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
		Snmp snmp = new Snmp(transport);
		try
		{
			transport.listen();
			ResponseEvent event = snmp.send(pdu, target);
			return event == null ? null : event.getResponse();
		}
		finally
		{
			snmp.close();
		}
	}
}
