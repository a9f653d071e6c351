package com.adventnet.management.client;

import com.adventnet.management.Property;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A request described by a client XML file: the URL names the file and, after '#', the element
 * of the object; the user properties are the settings given to the property made from it.
 */
public class ClientProperty extends Property
{
	private String url = null;

	public ClientProperty()
	{
		setPropertyType("CLIENT");
	}

	public String getURL()
	{
		return url;
	}

	public void setURL(String url)
	{
		this.url = url;
	}

	/**
	 * The user properties, the URL and the write values.
	 */
	public Hashtable getProperties()
	{
		// Timeout, retries and the other common settings are left out, so copy does not carry
		// them.
		Hashtable table = new Hashtable(getUserProperties());
		if(url != null)
		{
			table.put("URL", url);
		}
		if(getWriteValues() != null)
		{
			table.put("WriteValues", getWriteValues());
		}
		return table;
	}

	public void setProperties(Hashtable properties)
	{
		for(Enumeration e = properties.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			Object value = properties.get(key);
			if(key.equals("URL"))
			{
				// A URL value that is not a String throws ClassCastException.
				setURL((String)value);
			}
			else if(key.equals("WriteValues") && value instanceof String[])
			{
				setWriteValues((String[])value);
			}
			else if(value instanceof String)
			{
				setUserProperty(key.toString(), (String)value);
			}
		}
	}

	public void copy(Property property)
	{
		setProperties(property.getProperties());
	}

	public String getCombinedPropKey()
	{
		// Properties with the same URL share one combined poll and one event key.
		return url;
	}

	public String getEventKey()
	{
		return url;
	}

	public String getSessionKey()
	{
		return null;
	}
}
