package com.adventnet.management;

import com.adventnet.management.log.Log;
import com.adventnet.management.util.MSLogger;
import com.adventnet.management.xml.ClientXmlParser;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registers properties for the notifications of their protocol provider and hands each
 * notification, made an Event by the protocol's MSEventFilter, to the property's component (an
 * MSEventListener).
 */
public class MSEventServer implements MSNotifyListener
{
	private ManagementServer msServer = null;
	private Applet applet = null;
	private ManagementServerUtil msUtil = null;
	private boolean DEBUG = false;
	/**
	 * Maps the request id, as a decimal string, to the registered Property; Hashtable methods are
	 * synchronized.
	 */
	private Hashtable registered = new Hashtable();

	public MSEventServer(ManagementServer msServer, Applet applet)
	{
		this.msServer = msServer;
		this.applet = applet;
	}

	/**
	 * Must be called before any registration or notification, because msUtil stays null until
	 * then.
	 */
	public void setMSUtil()
	{
		msUtil = msServer.getMSUtil();
	}

	public void setDebug(boolean debug)
	{
		DEBUG = debug;
	}

	/**
	 * Returns the key of the registration, for unregisterForNotification(String), or null when the
	 * protocol has no provider.
	 */
	public String registerForNotification(Property property)
	{
		// A client property is replaced by its protocol property, and the two are linked so that
		// msNotify can map events back to the client's property.
		if(property.getPropertyType() != null && property.getPropertyType().equals("CLIENT"))
		{
			Property tmp = ClientXmlParser.getPropertyFromClientProperty(property, true);
			ClientXmlParser.setPropertyForClientProperty(tmp, property);
			property = tmp;
		}
		// The property argument itself must not be null; this catches a client property for which
		// no protocol property was found.
		if(property == null)
		{
			return null;
		}
		ProtocolProvider provider = msUtil.getProtocolProviderFromPropertyName(property.getClass().getName());
		if(provider == null)
		{
			MSLogger.MSERR.log("No provider for notifications of " + property.getClass().getName(), 1);
			return null;
		}
		// Each registration gets a fresh request id, which is both the registry key and the id the
		// provider's notifications carry back.
		property.setRequestID(msUtil.getMSRequestId());
		String key = String.valueOf(property.getRequestID());
		// Stored before the provider is told, so a notification that arrives at once is found.
		registered.put(key, property);
		// The session id is set before the provider registers the property.
		msServer.updatePropertySessionId(property);
		provider.registerForNotification(property);
		if(DEBUG)
		{
			MSLogger.MSOUT.log("Registered for notification : " + key + " " + property, Log.DEBUG);
		}
		return key;
	}

	public void unregisterForNotification(Property property)
	{
		if(property == null)
		{
			return;
		}
		// A client property is unregistered through its linked protocol property; nothing happens
		// when none is linked.
		if(property.getPropertyType() != null && property.getPropertyType().equals("CLIENT"))
		{
			property = ClientXmlParser.removePropertyInstanceFromClientProperty(property);
			ClientXmlParser.removeClientPropertyForProperty(property);
			if(property == null)
			{
				return;
			}
		}
		// Only the registration under the property's current request id is removed this way.
		unregisterForNotification(String.valueOf(property.getRequestID()));
	}

	public void unregisterForNotification(String notificationKey)
	{
		// Removing first makes a second call with the same key a no-op.
		Property property = (Property)registered.remove(notificationKey);
		if(property == null)
		{
			return;
		}
		ProtocolProvider provider = msUtil.getProtocolProviderFromPropertyName(property.getClass().getName());
		if(provider != null)
		{
			provider.unregisterForNotification(property);
		}
	}

	/**
	 * Drops the registrations that use the device session of the property.
	 */
	public void clearSessionTables(Property property)
	{
		// Matches by identity or by an equal session key; a property without a session key drops
		// only its own entries.
		String sessionKey = property.getSessionKey();
		// Keys are collected first because unregistering changes the table during the walk.
		Vector keys = new Vector();
		for(Enumeration e = registered.keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			Property p = (Property)registered.get(key);
			if(p == property || (sessionKey != null && sessionKey.equals(p.getSessionKey())))
			{
				keys.addElement(key);
			}
		}
		for(int i = 0; i < keys.size(); i++)
		{
			unregisterForNotification((String)keys.elementAt(i));
		}
	}

	public void msNotify(MSNotification notification)
	{
		Property property = (Property)registered.get(String.valueOf(notification.requestId));
		if(property == null)
		{
			if(DEBUG)
			{
				MSLogger.MSOUT.log("Notification for unknown registration " + notification.requestId, Log.DEBUG);
			}
			return;
		}
		Event event = null;
		// An event the provider has already built skips the filter.
		if(notification.notifResult instanceof Event)
		{
			event = (Event)notification.notifResult;
		}
		else
		{
			// The filter is chosen by property type, while providers are chosen by class name.
			MSEventFilter filter = msUtil.getEventFilter(property.getPropertyType());
			if(filter == null)
			{
				MSLogger.MSERR.log("No event filter for " + property.getPropertyType(), 1);
				return;
			}
			try
			{
				event = filter.filterEvent(notification.notifResult);
			}
			catch(Exception e)
			{
				// A failing filter is reported to the property and the notification is dropped.
				msUtil.setExceptionResult(property, e);
				return;
			}
		}
		// A null from the filter drops the notification.
		if(event == null)
		{
			return;
		}
		Object client = property.getComponent();
		// The listener gets the client's property, mapped back from the protocol property.
		if(client instanceof MSEventListener)
		{
			((MSEventListener)client).setEventResult(ClientXmlParser.getClientPropertyForProperty(property), event);
		}
		else
		{
			// Without an MSEventListener component the event is only logged at level 3.
			MSLogger.MSOUT.log("Event " + event.getProperties() + " for " + property, 3);
		}
	}
}
