package com.adventnet.nms.fe.log;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Logging for the session beans of the FE modules, by module name.
 */
public interface LogAPI extends Remote
{
	/**
	 * module names the calling bean's module and is put in front of the message.
	 */
	public void out(String module, String message) throws RemoteException;

	public void err(String module, String message, Throwable t) throws RemoteException;
}
