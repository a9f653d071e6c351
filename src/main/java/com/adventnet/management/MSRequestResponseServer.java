package com.adventnet.management;

import com.adventnet.management.log.Log;
import com.adventnet.management.snmp.table.MsSnmpTableModel;
import com.adventnet.management.util.MSLogger;
import com.adventnet.management.xml.ClientXmlParser;
import com.adventnet.management.xml.MSTableResult;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sends each request Property to the protocol provider of its class and hands the result to the
 * property's component (a ProtocolListener); results of properties without one are kept for
 * receive. Providers in communication mode 0 answer through callback, the others through syncSend.
 */
public class MSRequestResponseServer implements MSCallbackListener
{
	private ManagementServer msServer = null;
	private Applet applet = null;
	private ManagementServerUtil msUtil = null;
	private boolean DEBUG = false;
	/**
	 * requests maps request ids to properties while a result is awaited; responses holds results
	 * of properties without a component until receive takes them.
	 */
	private Hashtable requests = new Hashtable();
	private Hashtable responses = new Hashtable();

	public MSRequestResponseServer(ManagementServer msServer, Applet applet)
	{
		this.msServer = msServer;
		this.applet = applet;
	}

	/**
	 * Must run before any send, because msUtil stays null until then.
	 */
	public void setMSUtil()
	{
		msUtil = msServer.getMSUtil();
	}

	public void setDebug(boolean debug)
	{
		DEBUG = debug;
	}

	private ProtocolProvider getProvider(Property property)
	{
		return msUtil.getProtocolProviderFromPropertyName(property.getClass().getName());
	}

	/**
	 * Gives the property a new request id under which the results of its requests are passed on.
	 */
	public void updateRequestProperty(Property property)
	{
		int id = msUtil.getMSRequestId();
		property.setRequestID(id);
		// Stored under the new id so that callback finds the property; Integer keys compare by
		// value.
		requests.put(new Integer(id), property);
	}

	/**
	 * Sends the request and waits for its result; an error becomes the error string of the
	 * result. While it runs the property carries the user property "requestInProgress".
	 */
	public ManagementServerResultEvent syncSend(Property property)
	{
		ManagementServerResultEvent event = null;
		// a client property (a URL into a protocol map) is sent as its protocol's property, as the XML server does
		Property protocolProperty = ClientXmlParser.getPropertyFromClientProperty(property, false);
		if(protocolProperty != null)
			property = protocolProperty;
		ProtocolProvider provider = getProvider(property);
		if(provider == null)
		{
			// Without a provider the caller still gets an error event, never null.
			event = new ManagementServerResultEvent(property.getRequestID(), null);
			event.setErrString("No provider for " + property.getClass().getName());
			event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
			return event;
		}
		// Set before sending and removed in finally, so it never outlives the call, even when the
		// send fails.
		property.setUserProperty("requestInProgress", "true");
		// a request of its own (the TL1 CTAG) and the device session its session id names
		if(property.getRequestID() == -1)
		{
			// Only a property still at -1 gets an id here; an id set by send is kept.
			property.setRequestID(msUtil.getMSRequestId());
		}
		// The session id is refreshed before each send.
		msServer.updatePropertySessionId(property);
		try
		{
			if(DEBUG)
			{
				MSLogger.MSOUT.log("syncSend : " + ManagementServerUtil.getFilteredHashtable(property.getProperties()), Log.DEBUG);
			}
			event = provider.syncSend(property);
			// a table reaches the property's component through MSTableResult: columns, then rows
			if(event != null && event.getResult() instanceof MsSnmpTableModel && property.getComponent() != null)
			{
				event = new MSTableResult(property).setResult(event, property.getRequestID());
			}
		}
		catch(Exception e)
		{
			// the error event is the one answer to the request
			event = new ManagementServerResultEvent(property.getRequestID(), null);
			event.setErrString(e.toString());
			event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
		}
		finally
		{
			property.removeUserProperty("requestInProgress");
		}
		// A provider that returns null also yields an error event, so syncSend never returns null.
		if(event == null)
		{
			event = new ManagementServerResultEvent(property.getRequestID(), null);
			event.setErrString("No response");
			event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
		}
		return event;
	}

	/**
	 * Sends the request and returns its request id, or -1 when it cannot be sent. The result
	 * reaches the property's component.
	 */
	public int send(Property property)
	{
		ProtocolProvider provider = getProvider(property);
		if(provider == null)
		{
			MSLogger.MSERR.log("No provider for " + property.getClass().getName(), 1);
			return -1;
		}
		// The id is reserved before sending, so a callback that comes back fast finds the
		// property.
		updateRequestProperty(property);
		int id = property.getRequestID();
		try
		{
			if(provider.getCommunicationMode() == 0)
			{
				msServer.updatePropertySessionId(property);
				int providerId = provider.send(property);
				// -1 from the provider means nothing was sent, so the reservation is dropped.
				if(providerId == -1)
				{
					requests.remove(new Integer(id));
					return -1;
				}
				// A provider may answer under its own id; the property is re-keyed so that
				// callback finds it.
				if(providerId != id)
				{
					requests.remove(new Integer(id));
					requests.put(new Integer(providerId), property);
					id = providerId;
				}
			}
			else
			{
				ManagementServerResultEvent event = syncSend(property);
				// The event is stamped with this send's id, so a result held for receive sits
				// under the id returned.
				event.setRequestID(id);
				// The result is delivered here and now, so the reservation is dropped and callback
				// never sees this id.
				requests.remove(new Integer(id));
				deliver(property, event);
			}
		}
		catch(Exception e)
		{
			// On failure the reservation is dropped and the error goes to the property's exception
			// handling.
			requests.remove(new Integer(id));
			msUtil.setExceptionResult(property, e);
			return -1;
		}
		return id;
	}

	public void sendAction(Property property)
	{
		ProtocolProvider provider = getProvider(property);
		if(provider == null)
		{
			MSLogger.MSERR.log("No provider for " + property.getClass().getName(), 1);
			return;
		}
		try
		{
			msServer.updatePropertySessionId(property);
			provider.sendAction(property);
		}
		catch(Exception e)
		{
			msUtil.setExceptionResult(property, e);
		}
	}

	/**
	 * Sends properties of one provider together; each one gets its own request id and result.
	 */
	public void combineSend(Property[] properties)
	{
		// Null or empty input is ignored.
		if(properties == null || properties.length == 0)
		{
			return;
		}
		// The first property's provider serves all of them, so callers must pass properties of one
		// class.
		ProtocolProvider provider = getProvider(properties[0]);
		if(provider == null)
		{
			MSLogger.MSERR.log("No provider for " + properties[0].getClass().getName(), 1);
			return;
		}
		// A provider without callbacks gets the properties one by one through send.
		if(provider.getCommunicationMode() != 0)
		{
			for(int i = 0; i < properties.length; i++)
			{
				send(properties[i]);
			}
			return;
		}
		// Every property is registered before the batch goes out, so callbacks for the early ones
		// find their property.
		for(int i = 0; i < properties.length; i++)
		{
			updateRequestProperty(properties[i]);
			msServer.updatePropertySessionId(properties[i]);
		}
		try
		{
			provider.combineSend(properties);
		}
		catch(Exception e)
		{
			// A failed batch fails every property in it.
			for(int i = 0; i < properties.length; i++)
			{
				requests.remove(new Integer(properties[i].getRequestID()));
				msUtil.setExceptionResult(properties[i], e);
			}
		}
	}

	/**
	 * Result of a provider for a request sent with send.
	 */
	public void callback(ManagementServerResultEvent event)
	{
		// Unknown ids, such as results that arrive after the request was closed, are dropped.
		Property property = (Property)requests.get(new Integer(event.getRequestID()));
		if(property == null)
		{
			if(DEBUG)
			{
				MSLogger.MSOUT.log("Response for unknown request " + event.getRequestID(), Log.DEBUG);
			}
			return;
		}
		// An in-progress result keeps the request open for further callbacks.
		if(!event.isInProgress())
		{
			requests.remove(new Integer(event.getRequestID()));
		}
		deliver(property, event);
	}

	private void deliver(Property property, ManagementServerResultEvent event)
	{
		Object client = property.getComponent();
		if(client == null)
		{
			// Without a component the result waits in responses under its request id until receive
			// takes it.
			responses.put(new Integer(event.getRequestID()), event);
			return;
		}
		// Any error string marks a failure, whatever the result holds.
		if(event.getErrString() != null)
		{
			UpdateErrorStatus(property, event);
		}
		else
		{
			invokeClientMethod(property, client, event.getResult());
		}
	}

	/**
	 * Hands the result to the client: to the method the property names with setMethodDetail, or
	 * else, for a ProtocolListener, to setProtocolResult with the client's own property.
	 */
	public void invokeClientMethod(Property property, Object client, Object result)
	{
		try
		{
			// The ProtocolListener fallback runs only when property.invokeClientMethod returns
			// false.
			if(!property.invokeClientMethod(client, result) && client instanceof ProtocolListener)
			{
				((ProtocolListener)client).setProtocolResult(ClientXmlParser.getClientPropertyForProperty(property), result);
			}
		}
		catch(Exception e)
		{
			// A failing client method is reported as an exception of the property.
			msUtil.setExceptionResult(property, e);
		}
	}

	/**
	 * Hands the error of the result to the property's component.
	 */
	public void UpdateErrorStatus(Property property, ManagementServerResultEvent event)
	{
		Object client = property.getComponent();
		if(client instanceof ProtocolListener)
		{
			Property clientProperty = ClientXmlParser.getClientPropertyForProperty(property);
			// An error object takes precedence over the error status and text.
			if(event.getErrObject() != null)
			{
				((ProtocolListener)client).processError(clientProperty, event.getErrObject());
			}
			else
			{
				((ProtocolListener)client).processError(clientProperty, event.getErrStat(), event.getErrString());
			}
		}
		else
		{
			MSLogger.MSERR.log("Error for " + property + " : " + event.getErrString(), 1);
		}
	}

	public ManagementServerResultEvent receive(int requestId)
	{
		// receive removes the result, so each one is returned once; null when none is waiting.
		return (ManagementServerResultEvent)responses.remove(new Integer(requestId));
	}

	public boolean checkResponse(int requestId)
	{
		// Unlike receive, this leaves the result in place.
		return responses.containsKey(new Integer(requestId));
	}

	public int[] checkResponses()
	{
		// Holding the lock on responses keeps size and keys consistent during the walk, since
		// Hashtable methods lock the same object.
		synchronized(responses)
		{
			int[] ids = new int[responses.size()];
			int i = 0;
			for(Enumeration e = responses.keys(); e.hasMoreElements() && i < ids.length;)
			{
				ids[i++] = ((Integer)e.nextElement()).intValue();
			}
			return ids;
		}
	}
}
