package com.adventnet.management.config;

import com.adventnet.management.transport.TcpSessionTransportImpl;

import java.net.Socket;

/**
 * The configuration client over TCP: each request and response is a ConfigPDU sent as one
 * message of a TcpSessionTransportImpl.
 */
public class DefaultConfigClientImpl extends ConfigClient implements Runnable
{
	private TcpSessionTransportImpl session = null;
	private boolean closed = false;

	public void init(String host, String port) throws ConfigException
	{
		try
		{
			// A null host or port falls back to localhost and 7050; the port is trimmed before it
			// is parsed.
			session = new TcpSessionTransportImpl(new Socket(host == null ? "localhost" : host, Integer.parseInt(port == null ? "7050" : port.trim())));
			session.open(null);
		}
		catch(Exception e)
		{
			throw new ConfigException(I18NUtil.getString("Cannot connect to the configuration server : ") + e.getMessage());
		}
		// The reader starts only after the session opened, and as a daemon it does not keep the
		// JVM alive.
		Thread reader = new Thread(this, "ConfigClientReader");
		reader.setDaemon(true);
		reader.start();
	}

	public String send(String userId, int commandId, byte[] clientData) throws ConfigException
	{
		String reqID = genReqID();
		try
		{
			// The user id and the request id travel in one field, joined by '|'.
			byte[] pdu = ConfigPDU.serializeConfigPDU(new ConfigPDU(userId + "|" + reqID, commandId, clientData));
			session.write(pdu, pdu.length);
		}
		catch(Exception e)
		{
			throw new ConfigException(e.getMessage());
		}
		return reqID;
	}

	public void run()
	{
		try
		{
			while(!closed)
			{
				callback(session.read());
			}
		}
		catch(Exception e)
		{
			if(!closed)
			{
				System.err.println(I18NUtil.getString("Connection to the configuration server lost : ") + e.getMessage());
			}
		}
	}

	public void close()
	{
		// Set before the session is closed so that the reader takes its failing read as the end,
		// not as a lost connection.
		closed = true;
		super.close();
		try
		{
			if(session != null)
			{
				session.close();
			}
		}
		catch(Exception e)
		{
		}
	}
}
