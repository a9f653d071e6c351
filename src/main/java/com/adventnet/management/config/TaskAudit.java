/*
 * Read-only view of a task audit record held in Properties; each getter returns null, or -1 for
 * the execution ID, when the record or its key is absent.
 */
package com.adventnet.management.config;

import java.io.Serializable;
import java.util.Properties;
import java.util.StringTokenizer;

public class TaskAudit implements Serializable
{
	Properties prop=null;
	public TaskAudit(Properties data)
	{
		prop=data;
	}
	public String getTaskName()
	{
		if(prop==null) return null;
		return prop.getProperty("taskName");
	}

	/**
	 * Also -1 for missing or non-numeric values, since parseInt(null) throws
	 * NumberFormatException.
	 */
	public int getExecutionID()
	{
		if(prop==null) return -1;
		try
		{
			return Integer.parseInt(prop.getProperty("executionID"));
		}
		catch(NumberFormatException nfe){
			return -1;
		}
	}
	public String getUserName()
	{
		if(prop==null) return null;
		return prop.getProperty("userName");
	}
	/**
	 * Splits the comma-separated deviceList and skips empty tokens, so "a,,b" gives {"a","b"} and
	 * a list of only commas gives null.
	 */
	public String[] getDeviceList()
	{
		if(prop==null) return null;
		String devlist= prop.getProperty("deviceList");
		if(devlist==null) return null;
		StringTokenizer stVal=new StringTokenizer(devlist,",");
                 if(stVal.countTokens()==0) return null;
		String dev[]=new String[stVal.countTokens()];
		for(int i=0;i<dev.length;i++)
		{
			dev[i]=stVal.nextToken();
		}
		return dev;
	}
	public String getExecutedTime()
	{
		if(prop==null) return null;
		return prop.getProperty("executedTime");
	}
	public String getDataSource()
	{
		if(prop==null) return null;
		return prop.getProperty("datasource");
	}
}
