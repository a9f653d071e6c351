package com.adventnet.beans.configuration.snmp;

/**
 * Marks the classes that work on SNMP configuration attributes.
 */
public interface SnmpConfigAttributeConstants
{
}
