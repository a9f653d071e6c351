package com.adventnet.management.mstransport;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.management.util.MSLogger;
import com.adventnet.management.xml.MSXmlProcessor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One client connection of the management server: a reader thread passes the requests to the
 * MsTpServer and a writer thread sends the queued results. At most MSXmlProcessor.responseQueue
 * results wait; beyond that the oldest MSXmlProcessor.cleanLimit are dropped.
 */
public class MainSocketSession implements Runnable
{
	private static Hashtable sessions = new Hashtable();
	private static int lastId = 0;

	private String sessionId = null;
	private SessionTransportProvider transport = null;
	private MsTpServer server = null;
	private String clientHost = null;
	private Vector outQueue = new Vector();
	private boolean closed = false;

	MainSocketSession(SessionTransportProvider transport, MsTpServer server)
	{
		this.transport = transport;
		this.server = server;
		// lastId is static and shared by all sessions, so the increment is guarded by the class
		// lock; the first session gets id "1".
		synchronized(MainSocketSession.class)
		{
			sessionId = String.valueOf(++lastId);
		}
		if(transport instanceof TcpSessionTransportImpl)
		{
			String address = ((TcpSessionTransportImpl)transport).getAddress();
			clientHost = address.substring(0, address.lastIndexOf(':'));
		}
	}

	public static MainSocketSession getSessionFromId(String sessionId)
	{
		return sessionId == null ? null : (MainSocketSession)sessions.get(sessionId);
	}

	void start()
	{
		// The session is registered before its threads start, so getSessionFromId finds it by the
		// time its first request reaches the server.
		sessions.put(sessionId, this);
		MSXmlProcessor.addSession(sessionId);
		Thread reader = new Thread(this, "MSSession-" + sessionId);
		reader.setDaemon(true);
		reader.start();
		Thread writer = new Thread("MSSessionWriter-" + sessionId)
		{
			public void run()
			{
				write();
			}
		};
		writer.setDaemon(true);
		writer.start();
	}

	public void run()
	{
		try
		{
			transport.open(null);
			while(!closed)
			{
				byte[] bytes = transport.read();
				// A null read is the end of the connection; the loop ends and the session is
				// cleaned up below.
				if(bytes == null)
				{
					break;
				}
				MsPDU pdu = MsPDU.deserializeMsPDU(bytes);
				if(pdu.type == MsPDU.DATA)
				{
					server.received(new SesssionRecvByteMap(pdu.data, sessionId, pdu.respType, clientHost));
				}
			}
		}
		catch(Exception e)
		{
			if(!closed)
			{
				MSLogger.MSOUT.log("MS session " + sessionId + " closed : " + e.getMessage(), 3);
			}
		}
		// True only when the connection ended by itself; a session already closed through cleanUp
		// skips both calls.
		if(!closed)
		{
			cleanUp();
			MSXmlProcessor.msSessionCleanup(sessionId);
		}
	}

	/**
	 * Queues a result for the client.
	 */
	public void send(byte[] xml, int respType)
	{
		synchronized(outQueue)
		{
			if(closed)
			{
				return;
			}
			if(outQueue.size() >= MSXmlProcessor.responseQueue)
			{
				// At least one result is dropped even when cleanLimit is 0 or negative, and never
				// more than are queued; e.g. responseQueue 100 and cleanLimit 20 drop the 20
				// oldest before the new one is added.
				int drop = Math.min(Math.max(1, MSXmlProcessor.cleanLimit), outQueue.size());
				MSLogger.MSERR.log("MS session " + sessionId + " : " + drop + " results dropped, the client does not read", 1);
				for(int i = 0; i < drop; i++)
				{
					outQueue.removeElementAt(0);
				}
			}
			outQueue.addElement(new MsPDU(MsPDU.DATA, xml, respType));
			outQueue.notifyAll();
		}
	}

	private void write()
	{
		while(true)
		{
			MsPDU pdu = null;
			synchronized(outQueue)
			{
				// send and cleanUp notify on the queue; once closed the writer returns even if
				// results were still waiting.
				while(outQueue.isEmpty() && !closed)
				{
					try
					{
						outQueue.wait();
					}
					catch(InterruptedException ie)
					{
						return;
					}
				}
				if(closed)
				{
					return;
				}
				// The PDU is taken under the lock but written outside it, so a slow client does
				// not block send.
				pdu = (MsPDU)outQueue.remove(0);
			}
			try
			{
				byte[] bytes = MsPDU.serializeMsPDU(pdu);
				transport.write(bytes, bytes.length);
			}
			catch(Exception e)
			{
				// A failed write loses only that result; the writer goes on with the next.
				MSLogger.MSERR.log("MS session " + sessionId + " : cannot send result : " + e.getMessage(), 1);
			}
		}
	}

	/**
	 * Closes the connection; the requests of the session are not cleaned up here.
	 */
	public void cleanUp()
	{
		synchronized(outQueue)
		{
			if(closed)
			{
				return;
			}
			closed = true;
			// Emptying the queue and notifying wakes the writer, which then sees closed and
			// returns.
			outQueue.removeAllElements();
			outQueue.notifyAll();
		}
		sessions.remove(sessionId);
		try
		{
			transport.close();
		}
		catch(Exception e)
		{
			MSLogger.MSERR.log("MS session " + sessionId + " : " + e.getMessage(), 3);
		}
	}
}
