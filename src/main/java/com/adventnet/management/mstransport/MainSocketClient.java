package com.adventnet.management.mstransport;

import com.adventnet.management.client.ManagementClient;
import com.adventnet.management.transport.SessionTransportProvider;

import java.applet.Applet;

/**
 * The connection of a ManagementClient to the management server: requests go out as MsPDUs, the
 * results read back are handed to the client, and a TimeoutScheduler keeps the connection alive.
 */
public class MainSocketClient implements Runnable
{
	Applet applet = null;
	boolean connected = false;
	private SessionTransportProvider session = null;
	private ManagementClient client = null;

	public MainSocketClient(ManagementClient client, Applet applet, SessionTransportProvider session)
	{
		this.client = client;
		this.applet = applet;
		this.session = session;
		// connected is set before the reader thread starts, because run loops only while it is
		// true and would otherwise end at once.
		connected = true;
		Thread reader = new Thread(this, "MSClientReader");
		reader.setDaemon(true);
		reader.start();
		new TimeoutScheduler(this);
	}

	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * Sends one serialized MsPDU.
	 */
	public synchronized void send(byte[] pdu) throws Exception
	{
		if(!connected)
		{
			throw new Exception("Not connected to the management server");
		}
		session.write(pdu, pdu.length);
	}

	public void sendRequest(byte[] xml, int respType) throws Exception
	{
		send(MsPDU.serializeMsPDU(new MsPDU(MsPDU.DATA, xml, respType)));
	}

	public void run()
	{
		try
		{
			while(connected)
			{
				MsPDU pdu = MsPDU.deserializeMsPDU(session.read());
				// Only DATA PDUs reach the client; KEEP_ALIVE and any other type is read and
				// ignored.
				if(pdu.type == MsPDU.DATA)
				{
					client.receive(pdu.data, pdu.respType);
				}
			}
		}
		catch(Exception e)
		{
			if(connected)
			{
				System.err.println("ManagementClient : connection to the management server lost : " + e.getMessage());
			}
		}
		connected = false;
	}

	public void close()
	{
		// Cleared before the session is closed, so run ends without reporting the exception that
		// the closing raises in its read.
		connected = false;
		try
		{
			session.close();
		}
		catch(Exception e)
		{
		}
	}
}
