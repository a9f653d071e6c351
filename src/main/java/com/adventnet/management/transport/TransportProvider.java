package com.adventnet.management.transport;

/**
 * Gives sessions to a server or client: init sets up the connection point and each open returns
 * one session.
 */
public interface TransportProvider
{
	public void init(Object[] connectpoint) throws TransportException;

	/**
	 * Each call after init returns a separate session.
	 */
	public SessionTransportProvider open(String[] connectinfo) throws TransportException;

	public void close() throws TransportException;

	public void setLogInterface(LogInterface log);
}
