package com.adventnet.management.tftp;

import com.adventnet.management.Property;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The transfers of a TFTP request: target and, by index, the command (get or put), source and destination file and binary mode of each.
 */
public class TftpProperty extends Property
{
	/**
	 * Host and port default to "localhost" and "69", so getProperties sends them unless they are
	 * set to null.
	 */
	private String targetHost = "localhost";
	private String targetPort = "69";
	/**
	 * Index i of each list describes the same transfer; the setters keep the arrays as given and
	 * do not compare their lengths.
	 */
	private String[] commandList = null;
	private String[] sourceFileList = null;
	private String[] destinationFileList = null;
	private boolean[] binaryModeList = null;

	public TftpProperty()
	{
		setPropertyType("TFTP");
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
		// The caller's array is kept, so later changes to it show here.
		this.commandList = commandList;
	}

	public String[] getSourceFileList()
	{
		return sourceFileList;
	}

	public void setSourceFileList(String[] sourceFileList)
	{
		this.sourceFileList = sourceFileList;
	}

	public String[] getDestinationFileList()
	{
		return destinationFileList;
	}

	public void setDestinationFileList(String[] destinationFileList)
	{
		this.destinationFileList = destinationFileList;
	}

	public boolean[] getBinaryModeList()
	{
		return binaryModeList;
	}

	public void setBinaryModeList(boolean[] binaryModeList)
	{
		this.binaryModeList = binaryModeList;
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
		if(commandList != null)
		{
			table.put("CommandList", commandList);
		}
		if(sourceFileList != null)
		{
			table.put("SourceFileList", sourceFileList);
		}
		if(destinationFileList != null)
		{
			table.put("DestinationFileList", destinationFileList);
		}
		if(binaryModeList != null)
		{
			table.put("BinaryModeList", binaryModeList);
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
			// Non-String values get no text, so only the array keys can take them; a non-String
			// value under any other key is dropped.
			String text = (value instanceof String) ? (String)value : null;
			// When setCommonProperty returns true the key goes no further, even if it is also
			// named below.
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
			else if(key.equals("SourceFileList") && value instanceof String[])
			{
				setSourceFileList((String[])value);
			}
			else if(key.equals("DestinationFileList") && value instanceof String[])
			{
				setDestinationFileList((String[])value);
			}
			else if(key.equals("BinaryModeList") && value instanceof boolean[])
			{
				setBinaryModeList((boolean[])value);
			}
			else if(text != null)
			{
				setUserProperty(key, text);
			}
		}
	}

	public void copy(Property property)
	{
		// getProperties leaves out null fields, so fields the source has unset keep their values
		// here.
		setProperties(property.getProperties());
	}

	public String getSessionKey()
	{
		// No session, combined or event key for TFTP requests.
		return null;
	}

	public String getCombinedPropKey()
	{
		return null;
	}

	public String getEventKey()
	{
		return null;
	}
}
