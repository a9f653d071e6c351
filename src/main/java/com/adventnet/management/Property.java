package com.adventnet.management;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A request to a protocol provider: what to ask of which device, how often to poll it and which
 * component (ProtocolListener, MSEventListener, ...) gets the results. Each protocol has its own
 * subclass; the provider.xml entry of the protocol type names it.
 */
public abstract class Property implements java.io.Serializable
{
	public static final int OP_READ = 0;
	public static final int OP_WRITE = 1;

	public static final int RESULT_STRING = 0;
	public static final int RESULT_INT = 1;
	public static final int RESULT_LONG = 2;
	public static final int RESULT_OBJECT = 3;
	public static final int RESULT_USERTYPE = 4;

	private String propertyType = null;
	/**
	 * The transient fields (component, PDU, method args) are null after serialization, and the
	 * receiving side must set them again.
	 */
	private transient Object component = null;
	/**
	 * Stays -1 until an id is assigned.
	 */
	private int requestID = -1;
	private String sessionId = "default";
	private String clientAddress = null;
	private int operationType = OP_READ;
	private int resultType = RESULT_STRING;
	private long pollInterval = 0;
	private int retries = 0;
	/**
	 * In seconds; 5 unless set.
	 */
	private int timeout = 5;
	private String methodName = null;
	private String writeValue = null;
	private String[] writeValues = null;
	private Hashtable userProperties = new Hashtable();
	private transient Object protocolPDU = null;
	private String clientMethod = null;
	private int resultIndex = 0;
	private String[] clientMethodTypes = null;
	private transient Object[] clientMethodArgs = null;

	/**
	 * The settings of the property as name/value pairs, in the form setProperties reads.
	 */
	public abstract Hashtable getProperties();

	public abstract void setProperties(Hashtable properties);

	public abstract void copy(Property property);

	/**
	 * Properties with the same key can be polled together by one request.
	 */
	public abstract String getCombinedPropKey();

	public abstract String getEventKey();

	/**
	 * Properties with the same key share one device session.
	 */
	public abstract String getSessionKey();

	/**
	 * Adds a part read from a client XML file: by default its identifier is kept as the user
	 * property of its name.
	 */
	public void addSubProperty(String name, String identifier, String type, ArrayList params)
	{
		setUserProperty(name, identifier);
	}

	public String getPropertyType()
	{
		return propertyType;
	}

	public void setPropertyType(String type)
	{
		propertyType = type;
	}

	public Object getComponent()
	{
		return component;
	}

	public void setComponent(Object component)
	{
		this.component = component;
	}

	public int getRequestID()
	{
		return requestID;
	}

	public void setRequestID(int id)
	{
		requestID = id;
	}

	public String getSessionId()
	{
		return sessionId;
	}

	public void setSessionId(String id)
	{
		sessionId = id;
	}

	public String getClientAddress()
	{
		return clientAddress;
	}

	public void setClientAddress(String address)
	{
		clientAddress = address;
	}

	public int getOperationType()
	{
		return operationType;
	}

	public void setOperationType(int type)
	{
		operationType = type;
	}

	public int getResultType()
	{
		return resultType;
	}

	public void setResultType(int type)
	{
		resultType = type;
	}

	/**
	 * Milliseconds between polls; 0 polls once.
	 */
	public long getPollInterval()
	{
		return pollInterval;
	}

	public void setPollInterval(long interval)
	{
		pollInterval = interval;
	}

	public int getRetries()
	{
		return retries;
	}

	public void setRetries(int retries)
	{
		this.retries = retries;
	}

	/**
	 * Seconds to wait for the device.
	 */
	public int getTimeout()
	{
		return timeout;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public String getMethodName()
	{
		return methodName;
	}

	public void setMethodName(String name)
	{
		methodName = name;
	}

	public String getWriteValue()
	{
		return writeValue;
	}

	public void setWriteValue(String value)
	{
		writeValue = value;
	}

	public String[] getWriteValues()
	{
		return writeValues;
	}

	public void setWriteValues(String[] values)
	{
		writeValues = values;
	}

	public void setUserProperty(String key, String value)
	{
		// Null keys or values are skipped, since a Hashtable cannot hold null.
		if(key != null && value != null)
		{
			userProperties.put(key, value);
		}
	}

	public String getUserProperty(String key)
	{
		return (String)userProperties.get(key);
	}

	public String removeUserProperty(String key)
	{
		return (String)userProperties.remove(key);
	}

	public Hashtable getUserProperties()
	{
		// This is the live table, so changes to it change the property.
		return userProperties;
	}

	/**
	 * A message of the protocol sent as it is, in place of the one made from the settings.
	 */
	public Object getProtocolPDU()
	{
		return protocolPDU;
	}

	public void setProtocolPDU(Object pdu)
	{
		protocolPDU = pdu;
	}

	/**
	 * Names the method of the component that gets the results: its parameter types and the
	 * arguments, of which the one at resultIndex is replaced by each result.
	 */
	public void setMethodDetail(String method, int resultIndex, String[] types, Object[] args)
	{
		clientMethod = method;
		this.resultIndex = resultIndex;
		clientMethodTypes = types;
		clientMethodArgs = args;
	}

	/**
	 * Calls the method set with setMethodDetail on the client with the result; false when no
	 * method is set.
	 */
	boolean invokeClientMethod(Object client, Object result) throws Exception
	{
		if(clientMethod == null || client == null)
		{
			return false;
		}
		Class[] types = new Class[clientMethodTypes.length];
		for(int i = 0; i < types.length; i++)
		{
			// Types are loaded by class name with Class.forName, which cannot load primitive names
			// such as int.
			types[i] = Class.forName(clientMethodTypes[i]);
		}
		// Cloned so the stored arguments keep their values between calls; a resultIndex outside
		// the arguments throws.
		Object[] args = clientMethodArgs.clone();
		args[resultIndex] = result;
		client.getClass().getMethod(clientMethod, types).invoke(client, args);
		return true;
	}

	/**
	 * Puts the Timeout, Retries, PollInterval and OperationType settings in the table, as text.
	 */
	protected void putCommonProperties(Hashtable table)
	{
		// Stored as text so setCommonProperty can read them back: a timeout of 5 becomes "5".
		table.put("Timeout", String.valueOf(timeout));
		table.put("Retries", String.valueOf(retries));
		table.put("PollInterval", String.valueOf(pollInterval));
		table.put("OperationType", String.valueOf(operationType));
	}

	/**
	 * Sets Timeout, Retries, PollInterval or OperationType from its text; false for other keys.
	 */
	protected boolean setCommonProperty(String key, String text)
	{
		if(key.equals("Timeout"))
		{
			// Surrounding blanks are trimmed; text that is not a number throws
			// NumberFormatException to the caller.
			timeout = Integer.parseInt(text.trim());
		}
		else if(key.equals("Retries"))
		{
			retries = Integer.parseInt(text.trim());
		}
		else if(key.equals("PollInterval"))
		{
			pollInterval = Long.parseLong(text.trim());
		}
		else if(key.equals("OperationType"))
		{
			operationType = Integer.parseInt(text.trim());
		}
		else
		{
			return false;
		}
		return true;
	}

	public String toString()
	{
		// For example "com.adventnet.management.cli.CLIProperty[CLI, request 7]".
		return getClass().getName() + "[" + propertyType + ", request " + requestID + "]";
	}
}
