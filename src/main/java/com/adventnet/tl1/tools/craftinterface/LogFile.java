package com.adventnet.tl1.tools.craftinterface;

import java.io.Serializable;

/**
 * Settings of a session log file (raw or information log) exchanged between the craft interface
 * client and the session manager. The file name is split into the name and its extension, e.g.
 * "logs/tl1.ilog" gives "logs/tl1" and "ilog".
 */
public class LogFile implements Serializable
{
	private String name;
	/**
	 * Starts as "" and has no setter, so it is never null.
	 */
	private String extension = "";
	private String absoluteName;
	private boolean enabled = true;
	private boolean timeStamp = true;
	private boolean append = true;
	private String pattern;
	private String format;
	private int rolloverCount;
	private long rolloverSize;
	private String rolloverTime;
	private long rolloverInterval;

	public LogFile(String fileName)
	{
		// A null file name leaves the name null and the extension "".
		name = fileName;
		if(fileName != null)
		{
			int dot = fileName.lastIndexOf('.');
			// A dot counts only if it comes after the last '/' or '\'. So "dir.v2/log" keeps its
			// whole name with no extension. ".ilog" gives name "" and extension "ilog", and "a."
			// gives name "a" and extension "".
			if(dot > Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')))
			{
				name = fileName.substring(0, dot);
				extension = fileName.substring(dot + 1);
			}
		}
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Returns the same value as getName: the name without its extension.
	 */
	public String getFileName()
	{
		return name;
	}

	public String getExtension()
	{
		return extension;
	}

	public void setAbsoluteName(String absoluteName)
	{
		this.absoluteName = absoluteName;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(boolean timeStamp)
	{
		this.timeStamp = timeStamp;
	}

	public boolean isAppend()
	{
		return append;
	}

	public void setAppend(boolean append)
	{
		this.append = append;
	}

	public String getPattern()
	{
		return pattern;
	}

	public String getFormat()
	{
		return format;
	}

	public void setFormat(String format)
	{
		this.format = format;
	}

	public int getRolloverCount()
	{
		return rolloverCount;
	}

	public void setRolloverCount(int rolloverCount)
	{
		this.rolloverCount = rolloverCount;
	}

	public long getRolloverSize()
	{
		return rolloverSize;
	}

	public void setRolloverSize(long rolloverSize)
	{
		this.rolloverSize = rolloverSize;
	}

	public String getRolloverTime()
	{
		return rolloverTime;
	}

	public void setRolloverTime(String rolloverTime)
	{
		this.rolloverTime = rolloverTime;
	}

	public long getRolloverInterval()
	{
		return rolloverInterval;
	}

	public void setRolloverInterval(long rolloverInterval)
	{
		this.rolloverInterval = rolloverInterval;
	}
}
