package com.adventnet.beans.management;

import com.adventnet.management.ManagementServices;

/**
 * A bean that polls or configures through ManagementServices and that MultipleMSBeansHandler
 * drives with the others.
 */
public interface MSBeansInterface
{
	/**
	 * Only setProperty declares a checked exception; the lifecycle methods report nothing back to
	 * the caller.
	 */
	public void setProperty(String key, String value) throws Exception;

	public void setUpAdvancedParameters();

	public void start();

	public void stop();

	public void refresh();

	public void setManagementServiceInstance(ManagementServices ms);
}
