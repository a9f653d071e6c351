package com.adventnet.management;

import java.util.Hashtable;
import java.util.Properties;

/**
 * An event made from a notification by the MSEventFilter of its protocol.
 */
public abstract class Event implements java.io.Serializable
{
	private String text = null;
	private String category = null;
	private String domain = null;
	private String network = null;
	private String node = null;
	private String entity = null;
	private int severity = 0;
	private long time = 0;
	/**
	 * object and userProperties must hold serializable values for the event to serialize.
	 */
	private Object object = null;
	private Hashtable userProperties = null;

	/**
	 * copy, getProperties and setProperties are left to the event class of each protocol.
	 */
	public abstract void copy(Event event);

	public abstract Properties getProperties();

	public abstract void setProperties(Properties properties);

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public String getNetwork()
	{
		return network;
	}

	public void setNetwork(String network)
	{
		this.network = network;
	}

	public String getNode()
	{
		return node;
	}

	public void setNode(String node)
	{
		this.node = node;
	}

	public String getEntity()
	{
		return entity;
	}

	public void setEntity(String entity)
	{
		this.entity = entity;
	}

	public int getSeverity()
	{
		return severity;
	}

	public void setSeverity(int severity)
	{
		this.severity = severity;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	/**
	 * The payload passed on to the listener: values, a table or the raw message.
	 */
	public Object getObject()
	{
		return object;
	}

	public void setObject(Object object)
	{
		this.object = object;
	}

	public void setUserProperty(String key, String value)
	{
		// The table is created on the first call even when key or value is null, so
		// getUserProperties returns null only before any call.
		if(userProperties == null)
		{
			userProperties = new Hashtable();
		}
		// Null keys or values are ignored, since Hashtable rejects both.
		if(key != null && value != null)
		{
			userProperties.put(key, value);
		}
	}

	public String getUserProperty(String key)
	{
		// The cast holds for entries put by setUserProperty, which stores only Strings.
		return userProperties == null ? null : (String)userProperties.get(key);
	}

	/**
	 * Returns the live table, not a copy; changes made through it show in getUserProperty.
	 */
	public Hashtable getUserProperties()
	{
		return userProperties;
	}
}
