/*
 * Describes an FTP job as a Property of type "FTP": server host, port (21 unless set), user name
 * and password, plus four parallel arrays. For each step the arrays give the command ("get" or
 * "put"), source file, destination file and transfer mode ("ascii" or "binary"). setProperties and
 * getProperties convert these to and from a Hashtable, carrying port, timeout and retries as
 * decimal strings. The provider reads all four arrays by the same index up to the command list's
 * length.
 */
package com.adventnet.management.ftp;

import com.adventnet.management.Property;

import java.util.Hashtable;

public class FTPProperty extends Property
{
	public static final String GET_COMMAND = "get",
							   PUT_COMMAND = "put",
							   ASCII_MODE  = "ascii",
							   BINARY_MODE = "binary";
	private String targetHost = null , 
				   userName = null ,
				   password =  null;
	private int targetPort = 21;

	/**
	 * Index i of each list describes the same transfer step, so the other three lists need at
	 * least as many entries as commandList.
	 */
	private String commandList[] = null , srcFileNameList[] = null , destFileNameList[] = null,
				   modeList[] = null;

	public FTPProperty()
	{
		super.setPropertyType("FTP");
	}

	public void setTargetHost(String host)
	{
		this.targetHost = host;
	}
	public String getTargetHost()
	{
		return this.targetHost;
	}
	public void setTargetPort(int port)
	{
		this.targetPort = port;
	}
	public int getTargetPort()
	{
		return this.targetPort;
	}
	public void setUserName(String user)
	{
		this.userName = user;
	}
	public String getUserName()
	{
		return this.userName;
	}
	public void setPassword( String passwd) 
	{
		this.password = passwd;
	}
	public String getPassword()
	{
		return this.password;
	}

	public void setCommandList(String cmd_list[])
	{
		this.commandList = cmd_list;
	}
	public String[] getCommandList()
	{
		return this.commandList ;
	}
	public void setSourceFileList(String flist[])
	{
		 this.srcFileNameList = flist;
	}
	public String[] getSourceFileList()
	{
		return this.srcFileNameList;
	}
	public void setDestinationFileList(String dlist[])
	{
		this.destFileNameList = dlist;
	}
	public String[] getDestinationFileList()
	{
		return this.destFileNameList ;
	}
	public void setModeList(String mlist[])
	{
		this.modeList = mlist;
	}	
	public String[] getModeList()
	{
		return this.modeList ;
	}
	
	/**
	 * Only keys present in the table are applied; port, retries and timeout must be decimal
	 * strings or parseInt throws; the lists are String[].
	 */
	public void setProperties(Hashtable table)
	{
		if( table.containsKey("host")  )
		{
			setTargetHost( (String)table.get("host"));
		}
		if( table.containsKey("port")  )
		{
			int temp = Integer.parseInt((String)table.get("port"));
			setTargetPort( temp );
		}
		if( table.containsKey("userName")  )
		{
			setUserName( (String)table.get("userName"));
		}
		if( table.containsKey("password")  )
		{
			setPassword( (String)table.get("password"));
		}
		if( table.containsKey("retries")  )
		{
			setRetries( Integer.parseInt((String)table.get("retries")));
		}
		if( table.containsKey("timeout")  )
		{
			setTimeout( Integer.parseInt((String)table.get("timeout")) );
		}
		// instanceof is false for a missing key, so an absent or non-array value leaves the
		// current list unchanged.
		if( table.get("commandList") instanceof String[] )
		{
			setCommandList( (String[])table.get("commandList"));
		}
		if( table.get("srcFileNameList") instanceof String[] )
		{
			setSourceFileList( (String[])table.get("srcFileNameList"));
		}
		if( table.get("destFileNameList") instanceof String[] )
		{
			setDestinationFileList( (String[])table.get("destFileNameList"));
		}
		if( table.get("modeList") instanceof String[] )
		{
			setModeList( (String[])table.get("modeList"));
		}
	}
	/**
	 * Connection settings and the command, file and mode lists (as String[]).
	 */
	public Hashtable getProperties()
	{
		Hashtable table = new Hashtable() ;
		if( targetHost != null )
		{
			table.put("host", targetHost);
		}
		if( userName != null )
		{
			table.put("userName", userName);
		}
		if( password != null )
		{
			table.put("password", password);
		}
		// Port, timeout and retries are written even when never set, so a table from getProperties
		// fed back to setProperties parses without error.
		table.put("port", String.valueOf(targetPort));
		table.put("timeout", String.valueOf(getTimeout()));
		table.put("retries", String.valueOf(getRetries()));
		if( commandList != null )
		{
			// Hashtable.put stores the array reference itself, so later changes a caller makes to
			// that array show up in this property.
			table.put("commandList", commandList);
		}
		if( srcFileNameList != null )
		{
			table.put("srcFileNameList", srcFileNameList);
		}
		if( destFileNameList != null )
		{
			table.put("destFileNameList", destFileNameList);
		}
		if( modeList != null )
		{
			table.put("modeList", modeList);
		}
		return table;
	}
	public void copy(Property event)
	{
		
	}
	public String getCombinedPropKey()
	{
		return null;
	}
	public String getEventKey()
	{
		return null;
	}
	public String getSessionKey()
	{
		return null;
	}

}
