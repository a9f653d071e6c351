package com.adventnet.nms.fe.event;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The exported ThinEventAPI of the FE.
 */
public class ThinEventAPIImpl extends UnicastRemoteObject implements ThinEventAPI
{
	public ThinEventAPIImpl() throws RemoteException
	{
		// The UnicastRemoteObject constructor exports the object, which is why it can throw
		// RemoteException.
		super();
	}
}
