package com.adventnet.management.tl1;

import com.adventnet.management.Property;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The request of a TL1 command: the session settings of the network element and the parts of the command.
 */
public class TL1Property extends Property
{
	/**
	 * All settings start null; the keys below then read "null" for an unset host or port.
	 */
	private String targetHost = null;
	private String targetPort = null;
	private String mode = null;
	private String commandCode = null;
	private String targetId = null;
	private String accessId = null;
	private String generalBlock = null;
	private String messagePayloadBlock = null;
	private String appendFront = null;
	private String appendEnd = null;
	private String[] inputRetryCodes = null;
	/**
	 * Stored and copied by reference, so a copy shares this table with its source.
	 */
	private Hashtable connectionParameters = null;
	private String connectionHandler = null;
	private String transportProvider = null;
	private String messageParser = null;
	private String messageFormatter = null;
	private String messageRationalizer = null;
	private boolean keepAlive = false;
	private String keepAliveMessage = null;
	private int keepAliveInterval = 0;
	private String idleTimeMonitor = null;
	private long idleInputTime = 0;
	private long idleOutputTime = 0;
	/**
	 * Stored by reference, like connectionParameters.
	 */
	private Vector propertiesList = null;

	public TL1Property()
	{
		setPropertyType("TL1");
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

	public String getMode()
	{
		return mode;
	}

	public void setMode(String mode)
	{
		this.mode = mode;
	}

	public String getCommandCode()
	{
		return commandCode;
	}

	public void setCommandCode(String commandCode)
	{
		this.commandCode = commandCode;
	}

	public String getTargetId()
	{
		return targetId;
	}

	public void setTargetId(String targetId)
	{
		this.targetId = targetId;
	}

	public String getAccessId()
	{
		return accessId;
	}

	public void setAccessId(String accessId)
	{
		this.accessId = accessId;
	}

	public String getGeneralBlock()
	{
		return generalBlock;
	}

	public void setGeneralBlock(String generalBlock)
	{
		this.generalBlock = generalBlock;
	}

	public String getMessagePayloadBlock()
	{
		return messagePayloadBlock;
	}

	public void setMessagePayloadBlock(String messagePayloadBlock)
	{
		this.messagePayloadBlock = messagePayloadBlock;
	}

	public String getAppendFront()
	{
		return appendFront;
	}

	public void setAppendFront(String appendFront)
	{
		this.appendFront = appendFront;
	}

	public String getAppendEnd()
	{
		return appendEnd;
	}

	public void setAppendEnd(String appendEnd)
	{
		this.appendEnd = appendEnd;
	}

	public String[] getInputRetryCodes()
	{
		return inputRetryCodes;
	}

	public void setInputRetryCodes(String[] inputRetryCodes)
	{
		this.inputRetryCodes = inputRetryCodes;
	}

	public Hashtable getConnectionParameters()
	{
		return connectionParameters;
	}

	public void setConnectionParameters(Hashtable connectionParameters)
	{
		this.connectionParameters = connectionParameters;
	}

	public String getConnectionHandler()
	{
		return connectionHandler;
	}

	public void setConnectionHandler(String connectionHandler)
	{
		this.connectionHandler = connectionHandler;
	}

	public String getTransportProvider()
	{
		return transportProvider;
	}

	public void setTransportProvider(String transportProvider)
	{
		this.transportProvider = transportProvider;
	}

	public String getMessageParser()
	{
		return messageParser;
	}

	public void setMessageParser(String messageParser)
	{
		this.messageParser = messageParser;
	}

	public String getMessageFormatter()
	{
		return messageFormatter;
	}

	public void setMessageFormatter(String messageFormatter)
	{
		this.messageFormatter = messageFormatter;
	}

	public String getMessageRationalizer()
	{
		return messageRationalizer;
	}

	public void setMessageRationalizer(String messageRationalizer)
	{
		this.messageRationalizer = messageRationalizer;
	}

	public boolean getKeepAlive()
	{
		return keepAlive;
	}

	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}

	public String getKeepAliveMessage()
	{
		return keepAliveMessage;
	}

	public void setKeepAliveMessage(String keepAliveMessage)
	{
		this.keepAliveMessage = keepAliveMessage;
	}

	public int getKeepAliveInterval()
	{
		return keepAliveInterval;
	}

	public void setKeepAliveInterval(int keepAliveInterval)
	{
		this.keepAliveInterval = keepAliveInterval;
	}

	public String getIdleTimeMonitor()
	{
		return idleTimeMonitor;
	}

	public void setIdleTimeMonitor(String idleTimeMonitor)
	{
		this.idleTimeMonitor = idleTimeMonitor;
	}

	public long getIdleInputTime()
	{
		return idleInputTime;
	}

	public void setIdleInputTime(long idleInputTime)
	{
		this.idleInputTime = idleInputTime;
	}

	public long getIdleOutputTime()
	{
		return idleOutputTime;
	}

	public void setIdleOutputTime(long idleOutputTime)
	{
		this.idleOutputTime = idleOutputTime;
	}

	public Vector getPropertiesList()
	{
		return propertiesList;
	}

	public void setPropertiesList(Vector propertiesList)
	{
		this.propertiesList = propertiesList;
	}

	public Hashtable getProperties()
	{
		// User properties go in first, so a named key below replaces a user property of the same
		// name.
		Hashtable table = new Hashtable(getUserProperties());
		if(targetHost != null)
		{
			table.put("TargetHost", targetHost);
		}
		if(targetPort != null)
		{
			table.put("TargetPort", targetPort);
		}
		if(mode != null)
		{
			table.put("Mode", mode);
		}
		if(commandCode != null)
		{
			table.put("CommandCode", commandCode);
		}
		if(targetId != null)
		{
			table.put("TargetId", targetId);
		}
		if(accessId != null)
		{
			table.put("AccessId", accessId);
		}
		if(generalBlock != null)
		{
			table.put("GeneralBlock", generalBlock);
		}
		if(messagePayloadBlock != null)
		{
			table.put("MessagePayloadBlock", messagePayloadBlock);
		}
		if(appendFront != null)
		{
			table.put("AppendFront", appendFront);
		}
		if(appendEnd != null)
		{
			table.put("AppendEnd", appendEnd);
		}
		if(inputRetryCodes != null)
		{
			table.put("InputRetryCodes", inputRetryCodes);
		}
		if(connectionParameters != null)
		{
			table.put("ConnectionParameters", connectionParameters);
		}
		if(connectionHandler != null)
		{
			table.put("ConnectionHandler", connectionHandler);
		}
		if(transportProvider != null)
		{
			table.put("TransportProvider", transportProvider);
		}
		if(messageParser != null)
		{
			table.put("MessageParser", messageParser);
		}
		if(messageFormatter != null)
		{
			table.put("MessageFormatter", messageFormatter);
		}
		if(messageRationalizer != null)
		{
			table.put("MessageRationalizer", messageRationalizer);
		}
		// Primitives have no null, so these four are always written, as text that setProperties
		// parses back.
		table.put("KeepAlive", String.valueOf(keepAlive));
		if(keepAliveMessage != null)
		{
			table.put("KeepAliveMessage", keepAliveMessage);
		}
		table.put("KeepAliveInterval", String.valueOf(keepAliveInterval));
		if(idleTimeMonitor != null)
		{
			table.put("IdleTimeMonitor", idleTimeMonitor);
		}
		table.put("IdleInputTime", String.valueOf(idleInputTime));
		table.put("IdleOutputTime", String.valueOf(idleOutputTime));
		if(propertiesList != null)
		{
			table.put("PropertiesList", propertiesList);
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
			// Non-String values get no text; only the array, Hashtable and Vector keys can take
			// them.
			String text = (value instanceof String) ? (String)value : null;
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
			else if(key.equals("Mode") && text != null)
			{
				setMode(text);
			}
			else if(key.equals("CommandCode") && text != null)
			{
				setCommandCode(text);
			}
			else if(key.equals("TargetId") && text != null)
			{
				setTargetId(text);
			}
			else if(key.equals("AccessId") && text != null)
			{
				setAccessId(text);
			}
			else if(key.equals("GeneralBlock") && text != null)
			{
				setGeneralBlock(text);
			}
			else if(key.equals("MessagePayloadBlock") && text != null)
			{
				setMessagePayloadBlock(text);
			}
			else if(key.equals("AppendFront") && text != null)
			{
				setAppendFront(text);
			}
			else if(key.equals("AppendEnd") && text != null)
			{
				setAppendEnd(text);
			}
			else if(key.equals("InputRetryCodes") && value instanceof String[])
			{
				setInputRetryCodes((String[])value);
			}
			else if(key.equals("ConnectionParameters") && value instanceof Hashtable)
			{
				setConnectionParameters((Hashtable)value);
			}
			else if(key.equals("ConnectionHandler") && text != null)
			{
				setConnectionHandler(text);
			}
			else if(key.equals("TransportProvider") && text != null)
			{
				setTransportProvider(text);
			}
			else if(key.equals("MessageParser") && text != null)
			{
				setMessageParser(text);
			}
			else if(key.equals("MessageFormatter") && text != null)
			{
				setMessageFormatter(text);
			}
			else if(key.equals("MessageRationalizer") && text != null)
			{
				setMessageRationalizer(text);
			}
			else if(key.equals("KeepAlive") && text != null)
			{
				// Any text other than "true" (ignoring case) gives false.
				setKeepAlive(Boolean.valueOf(text.trim()).booleanValue());
			}
			else if(key.equals("KeepAliveMessage") && text != null)
			{
				setKeepAliveMessage(text);
			}
			else if(key.equals("KeepAliveInterval") && text != null)
			{
				// Non-numeric text throws NumberFormatException and ends the loop; keys handled
				// before it stay applied, and Hashtable order decides which those are.
				setKeepAliveInterval(Integer.parseInt(text.trim()));
			}
			else if(key.equals("IdleTimeMonitor") && text != null)
			{
				setIdleTimeMonitor(text);
			}
			else if(key.equals("IdleInputTime") && text != null)
			{
				// Same as KeepAliveInterval: bad text throws and stops the loop.
				setIdleInputTime(Long.parseLong(text.trim()));
			}
			else if(key.equals("IdleOutputTime") && text != null)
			{
				setIdleOutputTime(Long.parseLong(text.trim()));
			}
			else if(key.equals("PropertiesList") && value instanceof Vector)
			{
				setPropertiesList((Vector)value);
			}
			else if(text != null)
			{
				setUserProperty(key, text);
			}
		}
	}

	public void copy(Property property)
	{
		// Null fields of the source leave values here, while the four primitive settings are
		// always overwritten.
		setProperties(property.getProperties());
	}

	public String getSessionKey()
	{
		// For host "host1" and port "3083" this is "host1:3083".
		return targetHost + ":" + targetPort;
	}

	public String getCombinedPropKey()
	{
		// Adds the command code, so "host1:3083:CMD" differs for each command on one session.
		return targetHost + ":" + targetPort + ":" + commandCode;
	}

	public String getEventKey()
	{
		// The same as the session key, so events are grouped by session.
		return targetHost + ":" + targetPort;
	}
}
