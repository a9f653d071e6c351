package com.adventnet.management.config;

/**
 * A connection of a configuration client to the server, through which its responses go.
 */
public interface GenericConfigSession
{
	/**
	 * Sends the data of a work id to the client under its unique id.
	 */
	public void send(String uniqueID, int workID, byte[] data) throws Exception;
}
