package com.adventnet.management.mstransport;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.TransPortServer;
import com.adventnet.management.log.Log;
import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.management.util.MSLogger;
import com.adventnet.management.xml.MSXmlProcessor;

import java.util.Vector;

/**
 * The transport server of the management server: it takes client sessions from the transport
 * provider set on MSXmlProcessor or, by default, from a TCP server socket on the given port, and
 * queues the requests they bring for MSXmlProcessor. As a service of ManagementServerService it
 * starts an MSXmlProcessor with the words of its ARGS line.
 */
public class MsTpServer implements TransPortServer, Runnable, LogInterface
{
	public static final String DEFAULT_PORT = "9001";

	private TransportProvider transport = null;
	private Vector received = new Vector();
	private boolean stop = false;
	private String[] args = new String[0];

	public MsTpServer()
	{
	}

	public MsTpServer(String protocol, String port, ManagementServer ms)
	{
		// A provider set on MSXmlProcessor takes precedence and gets only the port.
		transport = MSXmlProcessor.getTransportProvider();
		try
		{
			if(transport == null)
			{
				if(!"TCP".equalsIgnoreCase(protocol))
				{
					MSLogger.MSERR.log("MS transport " + protocol + " is not known, TCP is used", 1);
				}
				transport = new TcpServerTransportImpl();
				transport.setLogInterface(this);
				// A null port falls back to DEFAULT_PORT.
				transport.init(new Object[]{port == null ? DEFAULT_PORT : port, "50"});
			}
			else
			{
				transport.setLogInterface(this);
				transport.init(new Object[]{port});
			}
		}
		catch(TransportException e)
		{
			// With transport null no accept thread starts, and run would end at once.
			MSLogger.MSERR.fail("MS transport could not be started on port " + port, e);
			transport = null;
			return;
		}
		Thread accept = new Thread(this, "MSTransportServer");
		accept.setDaemon(true);
		accept.start();
	}

	public void run()
	{
		while(!stop && transport != null)
		{
			try
			{
				SessionTransportProvider session = transport.open(new String[0]);
				// A session obtained after stop is not started.
				if(session != null && !stop)
				{
					new MainSocketSession(session, this).start();
				}
				else if(session == null && !stop)
				{
					// A null session leads to a 10 ms pause, so the loop does not spin.
					Thread.sleep(10);
				}
			}
			catch(Exception e)
			{
				if(!stop)
				{
					MSLogger.MSERR.fail("MS transport : cannot take a client session", e);
				}
			}
		}
	}

	/**
	 * Called by the reader thread of every session; requests of all sessions are kept in one queue
	 * in arrival order.
	 */
	void received(SesssionRecvByteMap request)
	{
		received.addElement(request);
	}

	/**
	 * The oldest request not yet handled, or null.
	 */
	public SesssionRecvByteMap serverRecieve()
	{
		synchronized(received)
		{
			return received.isEmpty() ? null : (SesssionRecvByteMap)received.remove(0);
		}
	}

	public void stop()
	{
		// stop is set before the transport closes, so the exception this causes in the pending
		// open is not logged.
		stop = true;
		try
		{
			if(transport != null)
			{
				transport.close();
			}
		}
		catch(TransportException e)
		{
			MSLogger.MSERR.log("MS transport : " + e.getMessage(), 1);
		}
	}

	public void parse(String[] args)
	{
		// Null keeps the arguments set before, empty by default.
		if(args != null)
		{
			this.args = args;
		}
	}

	public void start()
	{
		MSXmlProcessor.getInstance(args).start();
	}

	public void dbg(String msg)
	{
		MSLogger.MSOUT.log(msg, Log.DEBUG);
	}

	public void err(String msg)
	{
		MSLogger.MSERR.log(msg, 1);
	}

	public void out(String msg)
	{
		MSLogger.MSOUT.log(msg, 1);
	}
}
