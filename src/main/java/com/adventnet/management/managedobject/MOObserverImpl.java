package com.adventnet.management.managedobject;

import com.adventnet.management.MSNotification;

import java.rmi.RemoteException;

/**
 * The observer of a ManagedObjectProtocolProvider: each change becomes a notification of the
 * provider's registration.
 */
public class MOObserverImpl implements MOObserver
{
	public ManagedObjectProtocolProvider prop = null;

	public void update(String updateType, ManagedObjectPDU pdu) throws RemoteException
	{
		// Changes that arrive before a provider with a listener is set are dropped.
		if(prop == null || prop.notifyLis == null)
		{
			return;
		}
		MSNotification notification = new MSNotification();
		// Carries the provider's registration id, so the listener can match the notification to
		// that registration.
		notification.requestId = String.valueOf(prop.notifReqId);
		notification.notifResult = pdu;
		prop.notifyLis.msNotify(notification);
	}
}
