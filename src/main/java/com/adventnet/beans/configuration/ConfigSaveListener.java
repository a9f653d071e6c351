package com.adventnet.beans.configuration;

import java.util.EventListener;

/**
 * Told when a ConfigCache has saved its configuration.
 */
public interface ConfigSaveListener extends EventListener
{
	/**
	 * Called when the save ends; the event's error code is 0 on success.
	 */
	public void configSaved(ConfigSaveEvent event);
}
