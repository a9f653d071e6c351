package com.adventnet.management.transport;

/**
 * One session of a transport: read returns a whole message, write sends one.
 */
public interface SessionTransportProvider
{
	public int open(String[] args) throws TransportException;

	public byte[] read() throws TransportException;

	/**
	 * Sends the first length bytes of data; the TCP session returns length.
	 */
	public int write(byte[] data, int length) throws TransportException;

	public int close() throws TransportException;
}
