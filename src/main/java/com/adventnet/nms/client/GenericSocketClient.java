/*
 * Keeps one socket connection from an applet client to a server and routes messages over it by
 * type. Each SocketConnection registers under a type string. run starts a keep-alive thread, then
 * reads length-prefixed frames in a loop and hands each decoded payload to the connection
 * registered for its type. Outgoing data is framed the same way, or held per type in
 * moduleIdVsCachedRequests while caching is on or after a failed write, until
 * processTheCachedRequests sends it. When a session is lost or closed,
 * PureClientUtils.reEstablishConnection is tried, and if that fails the client closes every
 * registered connection.
 */
package com.adventnet.nms.client;

import com.adventnet.management.mstransport.TransportUtil;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startclient.NmsMainApplet;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GenericSocketClient implements Runnable
	{

		Applet applet = null;

		Socket socket = null;

		DataOutputStream out = null;

		DataInputStream in = null;

	    //Indicates whether requests are cached instead of being sent
	    //to the server
	    boolean cacheTheRequest = false;
	    
	    //Table for storing the cached requests 
	    private Hashtable moduleIdVsCachedRequests = new Hashtable(10);

		private Hashtable clientTable = null;

		/**
		 * Set true only after both streams are open; a failed write, a lost read, a close-session
		 * message or close() clears it, which also ends the run loop.
		 */
		private boolean connected = false;

		public GenericSocketClient (Applet applet)
		{
			// The table is created before connecting, so registrations work even when the
			// connection fails; that failure is only logged.
			clientTable = new Hashtable (1);

			//To create connection to the main server
			if (!establishConnection(applet))
			{
				String host=applet.getCodeBase().getHost();
				System.err.println(PureClientUtils.GetString("Unable to establish connection with the host")+host);
			}
		}
	
		public synchronized boolean establishConnection (Applet applet)
		{
			this.applet = applet;

			URL  coderBase = applet.getCodeBase ();
			String host = coderBase.getHost ();
			int port = 0;

			try
			{
				// A missing or non-numeric parameter throws, lands in the empty catch, and leaves
				// connected unchanged.
				port = Integer.parseInt(applet.getParameter("NMS_FE_SECONDARY_PORT"));
				
				// A port of 0 means the port is read from a file relative to the code base
				if (port == 0)
				{
					// The file URL is the code base string, then ../, the
					// NMS_FE_SECONDARY_PORT_DIR value, a slash and the file name.
					String portdir = "../"+applet.getParameter("NMS_FE_SECONDARY_PORT_DIR");
					String portfile = "NMS_FE_SecondaryPort.html";	
					String tmpDir = coderBase.toString ();
					URL tmpURL = new URL (tmpDir+portdir+"/"+portfile);
					port = TransportUtil.readPort (tmpURL, portfile);
				}
					
	
				// A repeated call closes the earlier socket before opening a new one, so
				// reconnecting reuses this object.
				if (socket != null)
					socket.close ();

				socket = new Socket (host, port);
				
				in = new DataInputStream (new BufferedInputStream (socket.getInputStream ()));

				out = new DataOutputStream (new BufferedOutputStream (socket.getOutputStream ()));
				
				connected = true;
			}
			catch (Exception e)
			{
			}
			return connected;
		}

		/**
		 * Keeps one connection per type, so registering the same type again replaces the earlier
		 * entry; connections that are FailOverListeners are also added as fail-over listeners.
		 */
		public String registerForResponses(SocketConnection connection, String type)
		{
			System.out.println(PureClientUtils.GetString("Registering for responses ")+" "+type);
			clientTable.put(type, connection);
			if (connection instanceof FailOverListener)
				PureClientUtils.addFailOverListener ((FailOverListener)connection,1);
			return type;
		}
	
		/**
		 * The loop ends as soon as connected turns false or the common socket is gone; the
		 * keep-alive thread started here runs on by itself.
		 */
		public void run ()
		{
			new TimeoutScheduler(this);
			while ((PureClientUtils.commonSocket != null) && connected)
					receive ();
		}
	
		/**
		 * While caching is on, the data is appended to its type's Vector in arrival order and true
		 * is returned without using the socket; otherwise it is sent with unique id "0".
		 */
		public synchronized boolean send (String type, byte[] data)
		{
			boolean isSent = true;
			// While caching is on, the requests are stored instead of being sent.
			if(cacheTheRequest)
			{
				Vector cachedVector = 
					(Vector)moduleIdVsCachedRequests.get(type);
			    if(cachedVector == null)
			    {
					Vector requests = new Vector();
					requests.addElement(data);
					moduleIdVsCachedRequests.put(type,requests);	
			    }
			   	else
				{
				    cachedVector.addElement(data);
				}	
			}
			else
			{
				isSent = send (type, "0", data);
			}
			return isSent;
		}
		
		public synchronized boolean send (String type, String uniqueID, byte[] data)
		{			
			if (!connected)
					return false;

			try
			{

				// Each frame is the 4-byte big-endian length from writeInt followed by the
				// serialized PDU, the format receive reads back; the flush is needed because the
				// output is buffered.
				NmsPDU nmsPDU = new NmsPDU(type, uniqueID, data);
				byte[] outgoingMessage = NmsPDU.serializeNmsPDU(nmsPDU);
				int dataLength = outgoingMessage.length;
				out.writeInt(dataLength);
				out.write(outgoingMessage, 0, dataLength);
				out.flush();
			}
			catch (Exception e)
			{

				// A failed write caches the data under its type so processTheCachedRequests can
				// resend it later. Reconnection runs on its own thread, so this synchronized
				// method returns without waiting for it.
				connected = false;
		    	Vector cachedVector = 
					(Vector)moduleIdVsCachedRequests.get(type);
				if(cachedVector == null)
				{
				    Vector requests = new Vector();
					requests.addElement(data);
					moduleIdVsCachedRequests.put(type,requests);
				}
				else
				{
					cachedVector.addElement(data);
				}

				Thread unnecThread = new Thread()
				{
				    public void run()
				    {
				    	PureClientUtils.reEstablishConnection (1);
				    }
				};
				unnecThread.start();
			}

			return true;
		}

		private void receive()
		{
			int           dataLength        =    0;
			String        type              =    null;
			String        uniqueID          =    null;
			byte[]        data              =    null;
			NmsPDU        nmsPDU            =    null;
			SocketConnection transObject = null;

			if (!connected)
				return; 

			try
			{
				// The declared length comes first; a negative value makes readData throw, which
				// leads to the reconnect path below.
				dataLength = in.readInt();
				data = readData(dataLength);
				
				if (data == null)
					return;

				// Content comparison: matches when the received bytes equal the CLOSE_SESSION
				// array.
				if (Arrays.equals(data, NmsPDU.CLOSE_SESSION))
				{
					// A close can arrive either as these raw bytes or as a decoded PDU whose id is
					// CLOSE_SESSION; both clear connected and try to reconnect, and close only if
					// that fails.
					connected = false;
					//To check whether connection can be re-established or not
					if (!PureClientUtils.reEstablishConnection (1))
					{
						close();
						showCloseDialog();
					}
					return;
				}
				nmsPDU    =	 NmsPDU.deSerializeNmsPDU(data);

				if (nmsPDU != null)
				{
					type      =  nmsPDU.id;
					uniqueID  =  nmsPDU.uniqueID;
					data      =  nmsPDU.data;
				}
				else
					return;

				if (type.equals ("CLOSE_SESSION"))
				{
					connected = false;
					//To check whether connection can be re-established or not
					if (!PureClientUtils.reEstablishConnection (1))
					{
						close();
						showCloseDialog();
					}
					return;
				}

				// Payloads whose type has no registered connection are logged and dropped.
				transObject = (SocketConnection)clientTable.get(type);

				if (transObject != null)
				{
					transObject.receive(data);
				}
				else
				{
					System.err.println (PureClientUtils.GetString ("unknown type received ")+type);
				}

			}
			catch (Exception e)
			{
				// Unless the user changed the session status, try to reconnect
				// and close the connection if that fails.
				if (connected)
				{
					connected = false;
					// Reconnection is skipped when there is no common socket or its user status
					// was modified; connected stays false either way.
					if(PureClientUtils.commonSocket != null)
					{
						if (!PureClientUtils.commonSocket.isUserStatusModified())
						{
							if (!PureClientUtils.reEstablishConnection (1))
							{
								String exp = PureClientUtils.GetString ("GenericSocketClient: Error in communicating with Nms Main Server. Hence closing the connection");
								System.err.println(exp+e);
								close ();
								showCloseDialog ();
							}
						}
					}
				}
			}
		}

		private byte[] readData(int dataLength) throws IOException
		{
			if (dataLength < 0)
				throw new IOException("Invalid data length: " + dataLength);
			// Reading in chunks of at most 8192 bytes avoids allocating a large declared length
			// all at once: a length of 20000 is read as 8192, 8192 and 3616 bytes. A length of 0
			// skips the loop and returns an empty array, and readFully throws if the stream ends
			// early.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(dataLength, 8192));
			byte[] chunk = new byte[Math.min(dataLength, 8192)];
			int remaining = dataLength;
			while (remaining > 0)
			{
				int count = Math.min(remaining, chunk.length);
				in.readFully(chunk, 0, count);
				buffer.write(chunk, 0, count);
				remaining -= count;
			}
			return buffer.toByteArray();
		}

		public void showCloseDialog()
		{
			System.err.println(PureClientUtils.GetString("Connection lost in GenericSocketClient"));
		}

		/**
		 * close sets this even when no socket was open, so killMeSilently closes at most once.
		 */
		private boolean alreadyClosed = false;
	
		public void killMeSilently()
		{
			if(!alreadyClosed)
				close();
		}

		public void close()
		{
			if (socket != null)
			{
				try
				{
					// Registered connections are closed before the socket, but their entries stay
					// in clientTable.
					deRegisterAllConnections();
					socket.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}	
			alreadyClosed = true;
			connected		=	 false;
		}

		private void deRegisterAllConnections()
		{
			if(NmsClientUtil.applet instanceof NmsMainApplet)
				((NmsMainApplet)NmsClientUtil.applet).setParameter("CONNECTION_STATUS", "2");
			Enumeration enumr = clientTable.keys();
			SocketConnection transObject = null;
			String type = null;
			while (enumr.hasMoreElements())
			{
				type = (String)enumr.nextElement();
				transObject = (SocketConnection)clientTable.get(type);
				if (transObject != null)
				{
					transObject.close ();  		
					System.err.println(PureClientUtils.GetString(type)+ " "+PureClientUtils.GetString("deregistered sucessfully."));
				}
			}
		}

		class TimeoutScheduler implements Runnable
		{
			GenericSocketClient msClient = null;

			byte[] data = new byte[1];

			int keepalive_window_size = 30000;

			TimeoutScheduler(GenericSocketClient msClient) 
			{
				data[0] = (byte)0;
				this.msClient = msClient;

				int window_size = -1;

				try
				{
					window_size = Integer.parseInt(msClient.applet.getParameter("MAX_THREADS"));
				}
				catch (Exception e)
				{
					window_size = 4;
				}
				try
				{
					// KEEPALIVE_WINDOW_SIZE is the pause in milliseconds between keep-alives; a
					// missing or non-numeric value falls back to 30000.
					keepalive_window_size = Integer.parseInt(msClient.applet.getParameter("KEEPALIVE_WINDOW_SIZE"));
				}
				catch(Exception e)
				{
					keepalive_window_size = 30000;
				}	
				Thread t = new Thread(this);
				t.setName("TimeoutScheduler1");
 				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
			}
		
			public void run()
			{
				for(;;)
				{
					// The keep-alive uses the caching send, so while caching is on, keep-alives
					// are stored like other requests.
					if (connected)
						msClient.send("KEEP_ALIVE", data);
					try
					{
						Thread.sleep(keepalive_window_size);
					}
					catch (Exception e){}
				}
			}	
		}

		public boolean isConnected()
		{
			return connected;
		}
	
		/**
		 * Sets the flag to cache the requests. If the flag is true 
		 * then all the client requests are cached instead of being sent.
		 * The requests cached are stored in <code>moduleIdVsCachedRequests</code>.
		*/
		
		public void setCachingState(boolean cacheTheRequest)
		{
			this.cacheTheRequest = cacheTheRequest;
		}

		/**
		 * Sends all the cached requests for each moduleId and removes them
		 * from <code>moduleIdVsCachedRequests</code>.
		*/

		public void processTheCachedRequests()
		{
		
			 // Each type's list is removed before sending, and its requests go out oldest first
			 // with unique id "0". send returns false only when not connected. In that case the
			 // failed request goes back to the head of the list, and the unsent rest is appended
			 // to any list cached for the type in the meantime, or else stored as that type's
			 // list. The remaining types are still tried.
			 Enumeration cachedkeys = moduleIdVsCachedRequests.keys();
			 String tmpModuleId = null;
			 Vector tmpCachedRequests = null;
			 while(cachedkeys.hasMoreElements())
			 {
			 	tmpModuleId = (String)cachedkeys.nextElement();
				tmpCachedRequests = 
					(Vector)moduleIdVsCachedRequests.remove(tmpModuleId);
			  	if(tmpCachedRequests != null)
				{
					while(tmpCachedRequests.size()>0)
					{
						//"0" is used as the default uniqueId for cached requests.
						byte[] request = (byte[])tmpCachedRequests.remove(0);
						if(!send(tmpModuleId,"0",request))
						{
							tmpCachedRequests.insertElementAt(request,0);
							Vector recached = (Vector)moduleIdVsCachedRequests.get(tmpModuleId);
							if(recached != null)
								recached.addAll(tmpCachedRequests);
							else
								moduleIdVsCachedRequests.put(tmpModuleId,tmpCachedRequests);
							break;
						}
					}
				}
 			}
		
		}
		/**
		 * Returns the cached Vector itself, or null for a null id or a type with nothing cached;
		 * the null check matters because Hashtable rejects null keys.
		 */
		public Vector getCachedRequests(String moduleId)
		{
			if(moduleId == null)
				return null;
			return (Vector)moduleIdVsCachedRequests.get(moduleId);
		}
		
		public Vector removeCachedRequests(String moduleId)
		{
			if(moduleId == null)
				return null;
			return (Vector)moduleIdVsCachedRequests.remove(moduleId);
		}
	}
