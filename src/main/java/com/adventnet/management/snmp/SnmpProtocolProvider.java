package com.adventnet.management.snmp;

import com.adventnet.management.MSCallbackListener;
import com.adventnet.management.MSConnectionListener;
import com.adventnet.management.MSNotifyListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolProvider;
import com.adventnet.snmp.beans.SnmpTarget;

import java.util.Vector;

/**
 * The SNMP protocol of the management server (TYPE SNMP in conf/provider.xml): a request of an
 * SnmpProperty reads the values of its object IDs from its target; the result is the Object[]
 * of the values in the order of the IDs. It reads only, keeps no sessions of its own and
 * receives no notifications.
 */
public class SnmpProtocolProvider implements ProtocolProvider
{
	private Vector listeners = new Vector();
	private int reqID = 0;

	public ManagementServerResultEvent syncSend(Property property) throws Exception
	{
		SnmpProperty sp = (SnmpProperty)property;
		ManagementServerResultEvent event = new ManagementServerResultEvent(property.getRequestID(), null);
		if(sp.getOperationType() != Property.OP_READ)
		{
			event.setErrString("Only reads are supported over SNMP");
			event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
			return event;
		}
		SnmpTarget target = new SnmpTarget();
		try
		{
			if(sp.getMibsToBeLoaded() != null)
			{
				target.loadMibs(sp.getMibsToBeLoaded());
			}
			target.setTargetHost(sp.getTargetHost());
			target.setTargetPort(Integer.parseInt(sp.getTargetPort().trim()));
			target.setCommunity(sp.getCommunity());
			target.setSnmpVersion("v3".equals(sp.getVersion()) ? 3 : String.valueOf(sp.getVersion()).startsWith("v2") ? 1 : 0);
			target.setPrincipal(sp.getUserName());
			target.setRetries(sp.getRetries());
			if(sp.getTimeout() > 0)
			{
				target.setTimeout(sp.getTimeout());
			}
			target.setObjectIDList(sp.getObjectIDList());
			String[] values = target.snmpGetList();
			if(values == null)
			{
				event.setErrString(target.getErrorString());
				event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
			}
			else
			{
				event.setResult(values);
			}
		}
		finally
		{
			target.releaseResources();
		}
		return event;
	}

	public int send(Property property) throws Exception
	{
		ManagementServerResultEvent event = syncSend(property);
		for(int i = 0; i < listeners.size(); i++)
		{
			((MSCallbackListener)listeners.elementAt(i)).callback(event);
		}
		return property.getRequestID();
	}

	public ManagementServerResultEvent receive(int requestId)
	{
		return null;
	}

	public void combineSend(Property[] properties) throws Exception
	{
		for(int i = 0; i < properties.length; i++)
		{
			send(properties[i]);
		}
	}

	public void sendAction(Property property) throws Exception
	{
		send(property);
	}

	public int[] checkResponses()
	{
		return null;
	}

	public int getCommunicationMode()
	{
		return 1;
	}

	public void setCommunicationMode(int mode) throws Exception
	{
		if(mode != 1)
		{
			throw new Exception("Invalid Mode : This mode is not supported");
		}
	}

	public void addMSCallbackListener(MSCallbackListener listener) throws Exception
	{
		if(!listeners.contains(listener))
		{
			listeners.addElement(listener);
		}
	}

	public void removeMSCallbackListener(MSCallbackListener listener)
	{
		listeners.removeElement(listener);
	}

	public void addMSNotifyListener(MSNotifyListener listener) throws Exception
	{
	}

	public void removeMSNotifyListener(MSNotifyListener listener)
	{
	}

	public void addMSConnectionListener(MSConnectionListener listener) throws Exception
	{
	}

	public void removeMSConnectionListener(MSConnectionListener listener)
	{
	}

	public void registerForNotification(Property property)
	{
	}

	public void unregisterForNotification(Property property)
	{
	}

	public String establishSession(Property property)
	{
		return null;
	}

	public void terminateSession(Property property)
	{
	}

	public boolean getShareSessions()
	{
		return true;
	}

	public void setShareSessions(boolean share) throws Exception
	{
	}

	public synchronized int genReqID()
	{
		return ++reqID;
	}

	public String getErrorString(byte errorStatus)
	{
		return null;
	}

	public Vector filterProperties(Object context, Vector properties) throws Exception
	{
		return properties;
	}

	public void setDebug(boolean debug)
	{
	}

	public void close() throws Exception
	{
	}
}
