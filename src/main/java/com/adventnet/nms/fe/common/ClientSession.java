package com.adventnet.nms.fe.common;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The callback of an RMI client of the custom view API, through which the FE sends it
 * messages.
 */
public interface ClientSession extends Remote
{
	/**
	 * Throws RemoteException when the client cannot be reached.
	 */
	public void send(String message) throws RemoteException;
}
