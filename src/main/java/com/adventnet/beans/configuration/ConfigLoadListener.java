package com.adventnet.beans.configuration;

import java.util.EventListener;

/**
 * Told when a ConfigCache has loaded a saved configuration or the configuration of a device.
 */
public interface ConfigLoadListener extends EventListener
{
	public void configXmlLoaded(ConfigLoadEvent event);

	/**
	 * Both callbacks take the same event type; which method is called tells which kind of load
	 * ended.
	 */
	public void configurationUpLoaded(ConfigLoadEvent event);
}
