package com.adventnet.beans.configuration;

import java.util.EventListener;

/**
 * Receives the results of an MOConfigurator.
 */
public interface MoSetResultListener extends EventListener
{
	/**
	 * The event names the managed object and lists the result of each attribute.
	 */
	public void configurationResult(MoConfigEvent event);
}
