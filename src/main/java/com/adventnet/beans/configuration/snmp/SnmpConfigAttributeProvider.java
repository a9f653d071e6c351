package com.adventnet.beans.configuration.snmp;

import com.adventnet.beans.configuration.ConfigAttributeProvider;
import com.adventnet.beans.configuration.GroupInfoCache;
import com.adventnet.management.config.xml.Attribute;

import java.util.Properties;
import java.util.Vector;

/**
 * The attributes of an SNMP configuration group (ConfigClassProvider.xml, protocol snmp): each
 * identifier of the group becomes a task attribute with its label, value and type name, and, in a
 * table group, the index of the row; the configuration server's SNMP provider sets them.
 */
public class SnmpConfigAttributeProvider implements ConfigAttributeProvider
{
	/** SNMP type tags and the type names of the task attributes. */
	private static final byte[] TYPES = {2, 4, 6, 64, 65, 66, 67};
	/**
	 * TYPE_NAMES[i] names TYPES[i]; both arrays must keep the same order and length.
	 */
	private static final String[] TYPE_NAMES = {"INTEGER", "STRING", "OID", "IPADDRESS", "COUNTER", "GAUGE", "TIMETICKS"};

	public String getProtocolName()
	{
		return "snmp";
	}

	public Attribute[] getAttributeArray(GroupInfoCache groupInfo)
	{
		String[] identifiers = groupInfo.getIdentifiers();
		// A group without identifiers gives null, not an empty array, so callers must check for
		// null.
		if(identifiers == null)
		{
			return null;
		}
		String[] names = groupInfo.getIdentifierNames();
		// Unlike names, values and types are read without a null check, so a group that has
		// identifiers must have both.
		String[] values = groupInfo.getValues();
		byte[] types = groupInfo.getTypes();
		Attribute[] attributes = new Attribute[identifiers.length];
		for(int i = 0; i < identifiers.length; i++)
		{
			attributes[i] = new Attribute();
			attributes[i].setAttribute("identifier", identifiers[i]);
			if(names != null && i < names.length && names[i] != null)
			{
				attributes[i].setAttribute("label", names[i]);
			}
			// A values or types array shorter than identifiers leaves those attributes out instead
			// of failing.
			if(i < values.length && values[i] != null)
			{
				attributes[i].setAttribute("value", values[i]);
			}
			// A tag not in TYPES gets no type attribute, and getGroupInfoCache then reads it back
			// as 4, the tag listed for STRING.
			if(i < types.length && typeName(types[i]) != null)
			{
				attributes[i].setAttribute("type", typeName(types[i]));
			}
			// Every attribute of a table group carries the same row index, so the reverse
			// direction can take it from any of them.
			if(groupInfo.isTableGroup() && groupInfo.getTableIndex() != null)
			{
				attributes[i].setAttribute("index", groupInfo.getTableIndex());
			}
		}
		return attributes;
	}

	public GroupInfoCache getGroupInfoCache(Attribute[] attributes, String groupName, String[] userData, boolean debug)
	{
		// attributes must not be null; an empty array gives an empty group that is not a table.
		String[] identifiers = new String[attributes.length];
		String[] names = new String[attributes.length];
		Vector values = new Vector();
		String index = null;
		for(int i = 0; i < attributes.length; i++)
		{
			identifiers[i] = attributes[i].getIdentifier();
			names[i] = attributes[i].getAttribute("label");
			Properties props = new Properties();
			// Without a label the identifier serves as the label in the value properties, but
			// names[i] stays null.
			props.setProperty("label", names[i] == null ? identifiers[i] : names[i]);
			props.setProperty("type", String.valueOf(typeOf(attributes[i].getAttribute("type"))));
			if(attributes[i].getAttribute("value") != null)
			{
				props.setProperty("value", attributes[i].getAttribute("value"));
			}
			values.addElement(props);
			// The last attribute with an index wins, and the group counts as a table only when at
			// least one attribute has an index.
			if(attributes[i].getAttribute("index") != null)
			{
				index = attributes[i].getAttribute("index");
			}
		}
		if(debug)
		{
			System.out.println("SnmpConfigAttributeProvider :: group " + groupName + " of " + attributes.length + " attributes");
		}
		return new GroupInfoCache(groupName, names, identifiers, values, index != null, index, null, userData, "SNMP");
	}

	/**
	 * Linear search over the seven known tags; an unknown tag gives null.
	 */
	private static String typeName(byte type)
	{
		for(int i = 0; i < TYPES.length; i++)
		{
			if(TYPES[i] == type)
			{
				return TYPE_NAMES[i];
			}
		}
		return null;
	}

	/**
	 * Matching ignores case; a null or unknown name maps to 4, the STRING tag.
	 */
	private static byte typeOf(String name)
	{
		for(int i = 0; name != null && i < TYPE_NAMES.length; i++)
		{
			if(TYPE_NAMES[i].equalsIgnoreCase(name))
			{
				return TYPES[i];
			}
		}
		return 4;
	}
}
