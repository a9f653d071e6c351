/*
 * Creates TCP and UDP sockets bound to the address named by the nms.server.host system property,
 * so the server can be tied to one local interface. The address is resolved once, when the class
 * loads. When the property is unset or cannot be resolved, each factory falls back to the plain
 * constructor with no local address.
 */
package com.adventnet.nms.util;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;

public class SocketUtil
{
	private static String host = System.getProperty("nms.server.host");
	private static InetAddress bindAddress = null;


	static 
	{	
		if(host != null)
		{	
			try	
			{
				// An unresolvable host is only printed, which leaves bindAddress null, so no
				// socket is bound to a specific local address.
				bindAddress = InetAddress.getByName(host);
			}
			catch(UnknownHostException e)
			{
				e.printStackTrace();
			}
		}
	}
		
	public static ServerSocket createTCPServerSocket(int port, int backlog) throws IOException
	{
		if(bindAddress != null)
		{
			return new ServerSocket(port, backlog, bindAddress);
		}	
		
		return new ServerSocket(port, backlog);
	}

	/**
	 * With a bind address set, the local end of the socket is bound to that bind address.
	 */
	public static Socket createTCPSocket(InetAddress host, int port) throws IOException
	{
		if(bindAddress != null)
		{
			// Local port 0 lets the system pick a free port.
			return new Socket(host, port, bindAddress, 0);
		}	

		return new Socket(host, port);
	}

	public static Socket createTCPSocket(String host, int port) throws IOException
	{
		if(bindAddress != null)
		{
			return new Socket(host, port, bindAddress, 0);
		}	

		return new Socket(host, port);
	}

	public static DatagramSocket createDatagramSocket(int port) throws SocketException
	{
		if(bindAddress != null)
		{
			return new DatagramSocket(port, bindAddress);
		}	

		return new DatagramSocket(port);
	}

	/**
	 * The configured bind address takes precedence over the address passed in, which is used only
	 * when no bind address is set.
	 */
	public static DatagramSocket createDatagramSocket(int port, InetAddress address) throws SocketException
	{
		if(bindAddress != null)
		{
			return new DatagramSocket(port, bindAddress);
		}	

		return new DatagramSocket(port, address);
	}

	public static DatagramSocket createDatagramSocket() throws SocketException
	{
		if(bindAddress != null)
		{
			return new DatagramSocket(0, bindAddress);
		}	

		return new DatagramSocket();
	}

	/**
	 * Returns the raw property value, which is null when the property was not set, and is returned
	 * even if the address failed to resolve.
	 */
	public static String getServerHost()
	{
		return host;
	}

}
