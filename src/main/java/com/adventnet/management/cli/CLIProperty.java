package com.adventnet.management.cli;

import com.adventnet.management.Property;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The commands of a command line (telnet) session and the prompt that ends the answer of each.
 */
public class CLIProperty extends Property
{
	private String targetHost = null;
	private String targetPort = "23";
	private String[] commandList = null;
	private String[] promptList = null;

	public CLIProperty()
	{
		setPropertyType("CLI");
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

	public String[] getCommandList()
	{
		return commandList;
	}

	public void setCommandList(String[] commandList)
	{
		this.commandList = commandList;
	}

	public String[] getPromptList()
	{
		return promptList;
	}

	public void setPromptList(String[] promptList)
	{
		this.promptList = promptList;
	}

	public Hashtable getProperties()
	{
		// Starts from the user properties, so a named setting replaces a user property with the
		// same key.
		Hashtable table = new Hashtable(getUserProperties());
		if(targetHost != null)
		{
			table.put("TargetHost", targetHost);
		}
		if(targetPort != null)
		{
			table.put("TargetPort", targetPort);
		}
		if(commandList != null)
		{
			table.put("CommandList", commandList);
		}
		if(promptList != null)
		{
			table.put("PromptList", promptList);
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
			String text = (value instanceof String) ? (String)value : null;
			// Common keys are tried first, so a user property named Timeout sets the timeout
			// instead.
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
			else if(key.equals("CommandList") && value instanceof String[])
			{
				setCommandList((String[])value);
			}
			else if(key.equals("PromptList") && value instanceof String[])
			{
				setPromptList((String[])value);
			}
			else if(text != null)
			{
				setUserProperty(key, text);
			}
		}
	}

	public void copy(Property property)
	{
		// Goes through the table, so the command and prompt arrays are shared, not copied.
		setProperties(property.getProperties());
	}

	public String getSessionKey()
	{
		// Host h, port 23 and userName u give "h:23:u"; unset parts appear as "null".
		return targetHost + ":" + targetPort + ":" + getUserProperty("userName");
	}

	public String getCombinedPropKey()
	{
		// Never combined with other properties.
		return null;
	}

	public String getEventKey()
	{
		return null;
	}
}
