package com.adventnet.beans.configuration;

import java.util.EventListener;

/**
 * Receives the result of a configuration of a Configurator.
 */
public interface ConfigListener extends EventListener
{
	/**
	 * The event carries either the device results or the error code and text of the server.
	 */
	public void configPerformed(ConfigEvent event);
}
