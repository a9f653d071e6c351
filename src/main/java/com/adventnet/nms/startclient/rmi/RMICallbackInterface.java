package com.adventnet.nms.startclient.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The callback through which a BE session sends its data to an FE connected over RMI.
 */
public interface RMICallbackInterface extends Remote
{
	/**
	 * Declares RemoteException, as every method of a Remote interface must. Each call carries the
	 * bytes of one message.
	 */
	public void receiveServerData(byte[] data) throws RemoteException;
}
