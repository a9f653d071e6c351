package com.adventnet.tl1.tools.craftinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote TL1 session manager that the craft interface client uses: requests open, configure,
 * use and close sessions; responses come back through the forwarder.
 */
public interface TL1AppletSessionManager extends Remote
{
	public CraftInterfaceRequest request(CraftInterfaceRequest request) throws Exception;

	/**
	 * The response is the return value here, not a call to the forwarder.
	 */
	public CraftInterfaceResponse syncSend(CraftInterfaceRequest request) throws Exception;

	/**
	 * The forwarder is itself Remote, so the manager calls back into the client over RMI.
	 */
	public void setForwarder(TL1AppletClientReceiver forwarder) throws RemoteException;
}
