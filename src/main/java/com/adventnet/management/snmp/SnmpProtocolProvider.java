package com.adventnet.management.snmp;

import com.adventnet.management.MSCallbackListener;
import com.adventnet.management.MSConnectionListener;
import com.adventnet.management.MSNotification;
import com.adventnet.management.MSNotifyListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolProvider;
import com.adventnet.management.snmp.table.MsSnmpTableModel;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The SNMP protocol of the management server (TYPE SNMP in conf/provider.xml). A request of an
 * SnmpProperty reads the values of its object IDs from its target (operation type 0; the result
 * is the Object[] of the values in the order of the IDs), sets them to the values of its value
 * list (type 1, each value of the type the agent gives the object; the result is the values
 * set), or retrieves the table whose columns the IDs are (types 7 and 9; the result is an
 * MsSnmpTableModel with a row for each instance, complete). A registration for notifications
 * receives the traps that come to the property's trap port on this machine; each goes to the
 * MSNotifyListeners as the SnmpPDU of an MSNotification, which SnmpEventFilter makes an event.
 */
public class SnmpProtocolProvider implements ProtocolProvider
{
	private Vector listeners = new Vector();
	private Vector notifyListeners = new Vector();
	private Hashtable trapReceivers = new Hashtable();
	private int reqID = 0;

	public ManagementServerResultEvent syncSend(Property property) throws Exception
	{
		SnmpProperty sp = (SnmpProperty)property;
		ManagementServerResultEvent event = new ManagementServerResultEvent(property.getRequestID(), null);
		int operation = sp.getOperationType();
		// Other operation types give a NOSUCCESS result, not an exception.
		if(operation != Property.OP_READ && operation != Property.OP_WRITE && operation != 7 && operation != 9)
		{
			event.setErrString("Operation type " + operation + " is not supported over SNMP");
			event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
			return event;
		}
		// A new target for each request, released in the finally block even when a step throws;
		// exceptions still reach the caller.
		SnmpTarget target = new SnmpTarget();
		try
		{
			if(sp.getMibsToBeLoaded() != null)
			{
				target.loadMibs(sp.getMibsToBeLoaded());
			}
			target.setTargetHost(sp.getTargetHost());
			// A port that is not a number throws out of syncSend.
			target.setTargetPort(Integer.parseInt(sp.getTargetPort().trim()));
			target.setCommunity(sp.getCommunity());
			target.setWriteCommunity(sp.getWriteCommunity());
			// Exactly "v3" selects version 3, any text starting with "v2" (such as "v2c") 2c,
			// everything else, null included, version 1.
			target.setSnmpVersion("v3".equals(sp.getVersion()) ? SnmpAPI.SNMP_VERSION_3 : String.valueOf(sp.getVersion()).startsWith("v2") ? SnmpAPI.SNMP_VERSION_2C : SnmpAPI.SNMP_VERSION_1);
			target.setPrincipal(sp.getUserName());
			target.setRetries(sp.getRetries());
			// A timeout of 0 or less keeps the target's default.
			if(sp.getTimeout() > 0)
			{
				target.setTimeout(sp.getTimeout());
			}
			target.setObjectIDList(sp.getObjectIDList());
			Object result = null;
			if(operation == Property.OP_WRITE)
			{
				result = set(target, sp);
			}
			else if(operation == 7 || operation == 9)
			{
				result = getTable(target, sp);
			}
			else
			{
				result = target.snmpGetList();
			}
			// A null result is a failure; the target's error string tells why.
			if(result == null)
			{
				event.setErrString(target.getErrorString());
				event.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
			}
			else
			{
				event.setResult(result);
			}
		}
		finally
		{
			target.releaseResources();
		}
		return event;
	}

	/**
	 * Sets each object ID to its value of the value list, as a value of the type the agent gives
	 * the object; the values the agent answered with, or null on the first failure.
	 */
	private String[] set(SnmpTarget target, SnmpProperty sp) throws Exception
	{
		String[] oids = sp.getObjectIDList();
		String[] values = sp.getValueList();
		// A mismatch throws before anything is sent, rather than setting some of the objects.
		if(oids == null || values == null || values.length != oids.length)
		{
			throw new Exception("A set needs one value for each object ID");
		}
		// The current values are read only to learn each object's type.
		SnmpVarBind[] current = target.snmpGetVariableBindings();
		if(current == null)
		{
			return null;
		}
		String[] result = new String[oids.length];
		for(int i = 0; i < oids.length; i++)
		{
			// SnmpNull means the agent has no such object.
			if(current[i].getVariable() instanceof SnmpNull)
			{
				throw new Exception("No object " + oids[i] + " on " + sp.getTargetHost());
			}
			SnmpVar value = SnmpVar.createVariable(values[i], current[i].getVariable().getType());
			// Each object is set by its own request, so objects set before a failure stay set.
			target.setObjectID(oids[i]);
			SnmpVar answer = target.snmpSetVariable(value);
			if(answer == null)
			{
				return null;
			}
			result[i] = answer.toString();
		}
		return result;
	}

	/**
	 * The table whose columns the object IDs are: a row for each instance, the columns named by
	 * the IDs; null when the agent cannot be read.
	 */
	private MsSnmpTableModel getTable(SnmpTarget target, SnmpProperty sp)
	{
		String[][] rows = target.snmpGetAllList();
		if(rows == null)
		{
			return null;
		}
		MsSnmpTableModel table = new MsSnmpTableModel(sp, sp.getObjectIDList());
		for(int i = 0; i < rows.length; i++)
		{
			table.addRow(rows[i]);
		}
		// All rows are added before the end is marked, so the model returned is complete.
		table.setEndOfTable(true);
		return table;
	}

	public int send(Property property) throws Exception
	{
		// Synchronous: every callback listener has the result before send returns.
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
		// Only mode 1 is supported; setCommunicationMode refuses any other.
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
		if(!notifyListeners.contains(listener))
		{
			notifyListeners.addElement(listener);
		}
	}

	public void removeMSNotifyListener(MSNotifyListener listener)
	{
		notifyListeners.removeElement(listener);
	}

	public void addMSConnectionListener(MSConnectionListener listener) throws Exception
	{
	}

	public void removeMSConnectionListener(MSConnectionListener listener)
	{
	}

	/**
	 * The traps that come to the property's trap port go to the listeners under the property's
	 * request id; one receiver serves all the registrations of a port.
	 */
	public void registerForNotification(Property property)
	{
		String port = ((SnmpProperty)property).getTrapPort();
		synchronized(trapReceivers)
		{
			// Receivers are keyed by the port text as given, so " 162" and "162" look for separate
			// receivers.
			TrapReceiver receiver = (TrapReceiver)trapReceivers.get(port);
			if(receiver == null)
			{
				try
				{
					// A receiver is created and started only for the first registration of a port;
					// if the port cannot be bound, the registration is dropped with a message.
					receiver = new TrapReceiver(Integer.parseInt(port.trim()));
				}
				catch(Exception e)
				{
					System.err.println("SnmpProtocolProvider : cannot receive traps on port " + port + " : " + e);
					return;
				}
				trapReceivers.put(port, receiver);
				receiver.start();
			}
			receiver.properties.addElement(property);
		}
	}

	public void unregisterForNotification(Property property)
	{
		String port = ((SnmpProperty)property).getTrapPort();
		synchronized(trapReceivers)
		{
			TrapReceiver receiver = (TrapReceiver)trapReceivers.get(port);
			if(receiver == null)
			{
				return;
			}
			receiver.properties.removeElement(property);
			if(receiver.properties.isEmpty())
			{
				trapReceivers.remove(port);
				// Closing the socket ends the receiver's loop.
				receiver.socket.close();
			}
		}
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
		// The first id is 1.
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
		synchronized(trapReceivers)
		{
			for(Enumeration e = trapReceivers.elements(); e.hasMoreElements();)
			{
				((TrapReceiver)e.nextElement()).socket.close();
			}
			trapReceivers.clear();
		}
	}

	/**
	 * Receives the traps of one port and hands each, decoded, to the notify listeners for every
	 * property registered on the port.
	 */
	private class TrapReceiver extends Thread
	{
		DatagramSocket socket = null;
		Vector properties = new Vector();

		TrapReceiver(int port) throws Exception
		{
			super("SnmpProtocolProvider traps " + port);
			setDaemon(true);
			socket = new DatagramSocket(port);
		}

		public void run()
		{
			// 65535 bytes hold any UDP datagram.
			byte[] buffer = new byte[65535];
			while(!socket.isClosed())
			{
				SnmpPDU pdu = null;
				try
				{
					DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
					socket.receive(packet);
					// Copied out because the buffer is reused for the next packet.
					byte[] data = new byte[packet.getLength()];
					System.arraycopy(buffer, 0, data, 0, data.length);
					pdu = new Snmp3Message(data, SnmpAPI.getSecurityProvider()).getPDU();
					UDPProtocolOptions options = new UDPProtocolOptions();
					// Listeners learn the sender's address and port and the local port from these
					// options.
					options.setRemoteHost(packet.getAddress().getHostAddress());
					options.setRemotePort(packet.getPort());
					options.setLocalPort(socket.getLocalPort());
					pdu.setProtocolOptions(options);
				}
				catch(Exception e)
				{
					if(!socket.isClosed())
					{
						System.err.println("SnmpProtocolProvider : cannot read a trap : " + e);
					}
					// An unreadable packet is skipped; the loop runs until the socket is closed.
					continue;
				}
				// A copy, so registrations changed during delivery do not disturb the loop.
				Vector registered = (Vector)properties.clone();
				for(int i = 0; i < registered.size(); i++)
				{
					// One notification for each registered property, all sharing the same PDU;
					// with n registrations each listener gets the trap n times, under different
					// request ids.
					MSNotification notification = new MSNotification();
					notification.requestId = String.valueOf(((Property)registered.elementAt(i)).getRequestID());
					notification.notifResult = pdu;
					for(int j = 0; j < notifyListeners.size(); j++)
					{
						((MSNotifyListener)notifyListeners.elementAt(j)).msNotify(notification);
					}
				}
			}
		}
	}
}
