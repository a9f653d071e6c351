package com.adventnet.management.snmp;

import com.adventnet.management.Property;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The request of an SNMP get, set (of the values of the value list) or table retrieval, or the
 * registration for the traps received on a local port: target, community or v3 user, and the
 * object ids.
 */
public class SnmpProperty extends Property
{
	/**
	 * Defaults: agent on localhost port 161, communities public and private, SNMP v1, traps on
	 * port 162.
	 */
	private String targetHost = "localhost";
	private String targetPort = "161";
	private String community = "public";
	private String writeCommunity = "private";
	private String version = "v1";
	private String[] objectIDList = null;
	private String[] valueList = null;
	private String trapPort = "162";
	private String index = null;
	private String mibsToBeLoaded = null;
	/**
	 * Unlike the other settings, partialSet is always put in the table, as "true" or "false".
	 */
	private boolean partialSet = false;
	private String attemptComplete = null;
	private String interPacketDelay = null;
	private String maxRepetitions = null;
	private String nonRepeaters = null;
	private String userName = null;
	private String contextName = null;
	private String contextID = null;
	private String authProtocol = null;
	private String authPassword = null;
	private String privPassword = null;

	public SnmpProperty()
	{
		setPropertyType("SNMP");
	}

	public String getTargetHost()
	{
		return targetHost;
	}

	public void setTargetHost(String targetHost)
	{
		this.targetHost = targetHost;
	}

	public String getTargetPort()
	{
		return targetPort;
	}

	public void setTargetPort(String targetPort)
	{
		this.targetPort = targetPort;
	}

	public String getCommunity()
	{
		return community;
	}

	public void setCommunity(String community)
	{
		this.community = community;
	}

	public String getWriteCommunity()
	{
		return writeCommunity;
	}

	public void setWriteCommunity(String writeCommunity)
	{
		this.writeCommunity = writeCommunity;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String[] getObjectIDList()
	{
		return objectIDList;
	}

	public void setObjectIDList(String[] objectIDList)
	{
		this.objectIDList = objectIDList;
	}

	/**
	 * The values a set gives the object IDs, one for each, as text of the objects' types.
	 */
	public String[] getValueList()
	{
		return valueList;
	}

	public void setValueList(String[] valueList)
	{
		this.valueList = valueList;
	}

	/**
	 * The local port on which a registration for notifications receives the traps.
	 */
	public String getTrapPort()
	{
		return trapPort;
	}

	public void setTrapPort(String trapPort)
	{
		this.trapPort = trapPort;
	}

	public String getIndex()
	{
		return index;
	}

	public void setIndex(String index)
	{
		this.index = index;
	}

	public String getMibsToBeLoaded()
	{
		return mibsToBeLoaded;
	}

	public void setMibsToBeLoaded(String mibsToBeLoaded)
	{
		this.mibsToBeLoaded = mibsToBeLoaded;
	}

	public boolean getPartialSet()
	{
		return partialSet;
	}

	public void setPartialSet(boolean partialSet)
	{
		this.partialSet = partialSet;
	}

	public String getAttemptComplete()
	{
		return attemptComplete;
	}

	public void setAttemptComplete(String attemptComplete)
	{
		this.attemptComplete = attemptComplete;
	}

	public String getInterPacketDelay()
	{
		return interPacketDelay;
	}

	public void setInterPacketDelay(String interPacketDelay)
	{
		this.interPacketDelay = interPacketDelay;
	}

	public String getMaxRepetitions()
	{
		return maxRepetitions;
	}

	public void setMaxRepetitions(String maxRepetitions)
	{
		this.maxRepetitions = maxRepetitions;
	}

	public String getNonRepeaters()
	{
		return nonRepeaters;
	}

	public void setNonRepeaters(String nonRepeaters)
	{
		this.nonRepeaters = nonRepeaters;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getContextName()
	{
		return contextName;
	}

	public void setContextName(String contextName)
	{
		this.contextName = contextName;
	}

	public String getContextID()
	{
		return contextID;
	}

	public void setContextID(String contextID)
	{
		this.contextID = contextID;
	}

	public String getAuthProtocol()
	{
		return authProtocol;
	}

	public void setAuthProtocol(String authProtocol)
	{
		this.authProtocol = authProtocol;
	}

	public String getAuthPassword()
	{
		return authPassword;
	}

	public void setAuthPassword(String authPassword)
	{
		this.authPassword = authPassword;
	}

	public String getPrivPassword()
	{
		return privPassword;
	}

	public void setPrivPassword(String privPassword)
	{
		this.privPassword = privPassword;
	}

	public Hashtable getProperties()
	{
		// User properties go in first, so a setting of the same name overwrites them; the common
		// properties are put last.
		Hashtable table = new Hashtable(getUserProperties());
		if(targetHost != null)
		{
			table.put("TargetHost", targetHost);
		}
		if(targetPort != null)
		{
			table.put("TargetPort", targetPort);
		}
		if(community != null)
		{
			table.put("Community", community);
		}
		if(writeCommunity != null)
		{
			table.put("WriteCommunity", writeCommunity);
		}
		if(version != null)
		{
			table.put("Version", version);
		}
		if(objectIDList != null)
		{
			// The lists are put as String[], not as text.
			table.put("ObjectIDList", objectIDList);
		}
		if(valueList != null)
		{
			table.put("ValueList", valueList);
		}
		if(trapPort != null)
		{
			table.put("TrapPort", trapPort);
		}
		if(index != null)
		{
			table.put("Index", index);
		}
		if(mibsToBeLoaded != null)
		{
			table.put("MibsToBeLoaded", mibsToBeLoaded);
		}
		table.put("PartialSet", String.valueOf(partialSet));
		if(attemptComplete != null)
		{
			table.put("AttemptComplete", attemptComplete);
		}
		if(interPacketDelay != null)
		{
			table.put("InterPacketDelay", interPacketDelay);
		}
		if(maxRepetitions != null)
		{
			table.put("MaxRepetitions", maxRepetitions);
		}
		if(nonRepeaters != null)
		{
			table.put("NonRepeaters", nonRepeaters);
		}
		if(userName != null)
		{
			table.put("UserName", userName);
		}
		if(contextName != null)
		{
			table.put("ContextName", contextName);
		}
		if(contextID != null)
		{
			table.put("ContextID", contextID);
		}
		if(authProtocol != null)
		{
			table.put("AuthProtocol", authProtocol);
		}
		if(authPassword != null)
		{
			table.put("AuthPassword", authPassword);
		}
		if(privPassword != null)
		{
			table.put("PrivPassword", privPassword);
		}
		putCommonProperties(table);
		return table;
	}

	/**
	 * Keys named as the settings set them; other String entries become user properties.
	 */
	public void setProperties(Hashtable properties)
	{
		for(Enumeration e = properties.keys(); e.hasMoreElements();)
		{
			String key = e.nextElement().toString();
			Object value = properties.get(key);
			// Values other than String are ignored, except String[] for the two lists.
			String text = (value instanceof String) ? (String)value : null;
			// Common properties are handled first, so a key the base class takes never reaches the
			// settings below.
			if(text != null && setCommonProperty(key, text))
			{
				continue;
			}
			if(key.equals("TargetHost") && text != null)
			{
				setTargetHost(text);
			}
			else if(key.equals("TargetPort") && text != null)
			{
				setTargetPort(text);
			}
			else if(key.equals("Community") && text != null)
			{
				setCommunity(text);
			}
			else if(key.equals("WriteCommunity") && text != null)
			{
				setWriteCommunity(text);
			}
			else if(key.equals("Version") && text != null)
			{
				setVersion(text);
			}
			else if(key.equals("ObjectIDList") && value instanceof String[])
			{
				// Text is split at commas with spaces kept, e.g. "1.1, 1.2" gives "1.1" and "
				// 1.2".
				setObjectIDList((String[])value);
			}
			else if(key.equals("ObjectIDList") && text != null)
			{
				// a protocol map (XML) names the object IDs as text, separated by commas
				setObjectIDList(text.split(","));
			}
			else if(key.equals("ValueList") && value instanceof String[])
			{
				// ValueList is taken only as a String[]; text under that key becomes a user
				// property.
				setValueList((String[])value);
			}
			else if(key.equals("TrapPort") && text != null)
			{
				setTrapPort(text);
			}
			else if(key.equals("Index") && text != null)
			{
				setIndex(text);
			}
			else if(key.equals("MibsToBeLoaded") && text != null)
			{
				setMibsToBeLoaded(text);
			}
			else if(key.equals("PartialSet") && text != null)
			{
				// Only "true", in any case, gives true; any other text gives false.
				setPartialSet(Boolean.valueOf(text.trim()).booleanValue());
			}
			else if(key.equals("AttemptComplete") && text != null)
			{
				setAttemptComplete(text);
			}
			else if(key.equals("InterPacketDelay") && text != null)
			{
				setInterPacketDelay(text);
			}
			else if(key.equals("MaxRepetitions") && text != null)
			{
				setMaxRepetitions(text);
			}
			else if(key.equals("NonRepeaters") && text != null)
			{
				setNonRepeaters(text);
			}
			else if(key.equals("UserName") && text != null)
			{
				setUserName(text);
			}
			else if(key.equals("ContextName") && text != null)
			{
				setContextName(text);
			}
			else if(key.equals("ContextID") && text != null)
			{
				setContextID(text);
			}
			else if(key.equals("AuthProtocol") && text != null)
			{
				setAuthProtocol(text);
			}
			else if(key.equals("AuthPassword") && text != null)
			{
				setAuthPassword(text);
			}
			else if(key.equals("PrivPassword") && text != null)
			{
				setPrivPassword(text);
			}
			else if(text != null)
			{
				setUserProperty(key, text);
			}
		}
	}

	public void copy(Property property)
	{
		// Only what the other property's table holds is copied; settings absent from it keep their
		// values here.
		setProperties(property.getProperties());
	}

	public String getSessionKey()
	{
		// A v3 user is told apart by user name, others by community; e.g.
		// "localhost:161:v1:public".
		return targetHost + ":" + targetPort + ":" + version + ":" + (userName != null ? userName : community);
	}

	public String getCombinedPropKey()
	{
		// Unlike getSessionKey, always uses the community.
		return targetHost + ":" + targetPort + ":" + version + ":" + community;
	}

	public String getEventKey()
	{
		// Events are keyed by host alone, so all ports and versions of a host share the key.
		return targetHost;
	}
}
