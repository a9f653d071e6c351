package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.ConfigTask;

/**
 * Reads the current configuration of the devices of a task for a protocol in place of its
 * provider; named by the UPLOAD value of the protocol's provider entry.
 */
public interface ConfigurationUpload
{
	/**
	 * Returns the attributes read from the devices of the task; any failure is thrown to the
	 * caller.
	 */
	public Attribute[] uploadConfiguration(ConfigTask task) throws Exception;
}
