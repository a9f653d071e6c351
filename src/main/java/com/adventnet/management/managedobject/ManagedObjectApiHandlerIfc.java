package com.adventnet.management.managedobject;

import com.adventnet.management.ManagementServerResultEvent;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The service of the NMS server that reads and writes managed objects for the management server
 * and tells its observers of their changes.
 */
public interface ManagedObjectApiHandlerIfc extends Remote
{
	/**
	 * ManagedObjectApiHandler reports a failed lookup or call through the event's success code and
	 * error string, not by throwing.
	 */
	public ManagementServerResultEvent getMOResult(ManagedObjectPropertyWrapper wrapper) throws RemoteException;

	/**
	 * ManagedObjectApiHandler's register returns false until init has run.
	 */
	public void init(String host) throws Exception;

	public boolean register(MOObserver observer) throws RemoteException;

	public boolean unregister(MOObserver observer) throws RemoteException;

	public void setDebug(boolean debug) throws RemoteException;
}
