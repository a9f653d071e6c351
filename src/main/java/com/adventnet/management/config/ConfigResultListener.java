package com.adventnet.management.config;

/**
 * Receives the responses of the configuration server.
 */
public interface ConfigResultListener
{
	public void setResult(ConfigResultEvent event);
}
