package com.adventnet.nms.startclient;

/**
 * A client module that the socket connection of the client hands the messages of its id to.
 */
public interface SocketConnection
{
	/**
	 * data is the body of one message that carries this module's id.
	 */
	public void receive(byte[] data);

	public void close();
}
