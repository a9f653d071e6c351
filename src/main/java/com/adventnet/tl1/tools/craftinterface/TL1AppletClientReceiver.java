package com.adventnet.tl1.tools.craftinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The craft interface client's side: it receives the responses and notifications of its sessions.
 */
public interface TL1AppletClientReceiver extends Remote
{
	/**
	 * Called over RMI, so the response and everything it holds must be Serializable.
	 */
	public void response(CraftInterfaceResponse response) throws RemoteException;
}
