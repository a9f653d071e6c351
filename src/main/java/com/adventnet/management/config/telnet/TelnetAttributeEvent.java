package com.adventnet.management.config.telnet;

import com.adventnet.management.config.AttributeEvent;

/**
 * The result of one command of a telnet configuration on a device; the label holds the command
 * arguments.
 */
public class TelnetAttributeEvent extends AttributeEvent
{
	public TelnetAttributeEvent(String subTaskName, String taskName, String deviceName, String command, String cmdArgs, String value, int status, String message, boolean recovery)
	{
		super(subTaskName, taskName, deviceName, command, cmdArgs, value, status, message, recovery);
	}
}
