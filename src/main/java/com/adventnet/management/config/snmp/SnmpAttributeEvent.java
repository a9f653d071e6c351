package com.adventnet.management.config.snmp;

import com.adventnet.management.config.AttributeEvent;

/**
 * The result of setting one SNMP attribute (an object id) on a device.
 */
public class SnmpAttributeEvent extends AttributeEvent
{
	public SnmpAttributeEvent(String subTaskName, String taskName, String deviceName, String oid, String label, String value, int status, String message, boolean recovery)
	{
		super(subTaskName, taskName, deviceName, oid, label, value, status, message, recovery);
	}
}
