package com.adventnet.beans.configuration;

import com.adventnet.management.config.ConfigResultEvent;
import com.adventnet.management.config.xml.DeviceResult;

import java.util.EventObject;

/**
 * The result of a task a Configurator ran: the device results, or the error of the server.
 */
public class ConfigEvent extends EventObject
{
	private ConfigResultEvent result = null;
	/**
	 * debug and debugName serve only the trace printed by the constructor.
	 */
	private boolean debug = false;
	private String debugName = null;

	/**
	 * result must not be null: every getter, and the debug trace when debug is on, read it without
	 * a check.
	 */
	public ConfigEvent(ConfigResultEvent result, Object source, boolean debug, String debugName)
	{
		super(source);
		this.result = result;
		this.debug = debug;
		this.debugName = debugName;
		if(debug)
		{
			System.out.println(debugName + " :: result of request " + result.getRequestID() + " error " + result.getErrorCode());
		}
	}

	public int getErrorCode()
	{
		return result.getErrorCode();
	}

	public String getErrorString()
	{
		return result.getErrorString();
	}

	public DeviceResult[] getDeviceResults()
	{
		return result.getConfigResult();
	}
}
