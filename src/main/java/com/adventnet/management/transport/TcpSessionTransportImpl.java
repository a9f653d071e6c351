package com.adventnet.management.transport;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

/**
 * A session over one TCP socket: each message is sent as its length (4 bytes) followed by its
 * bytes.
 */
public class TcpSessionTransportImpl implements SessionTransportProvider
{
	private Socket sock = null;
	private DataInputStream in = null;
	private DataOutputStream out = null;

	public TcpSessionTransportImpl(Socket sock)
	{
		this.sock = sock;
	}

	public int open(String[] args) throws TransportException
	{
		try
		{
			// Streams are made once, on the first open, read or write; later calls reuse them.
			if(in == null)
			{
				in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
				out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			}
			return 0;
		}
		catch(Exception e)
		{
			throw new TransportException(e.toString());
		}
	}

	public byte[] read() throws TransportException
	{
		open(null);
		try
		{
			// A length of 0 gives an empty array.
			int length = in.readInt();
			if(length < 0)
			{
				throw new TransportException("Invalid message length " + length);
			}
			// The buffer starts at no more than 8192 bytes and doubles as bytes arrive, so a large
			// length prefix costs memory only for data received. Example: length 20000 fills 8192,
			// then 16384, then 20000.
			byte[] data = new byte[Math.min(length, 8192)];
			in.readFully(data);
			while(data.length < length)
			{
				int filled = data.length;
				// The long arithmetic keeps 2 * filled from overflowing int near the top of the
				// range.
				data = Arrays.copyOf(data, (int) Math.min((long) length, 2L * filled));
				in.readFully(data, filled, data.length - filled);
			}
			return data;
		}
		catch(IOException e)
		{
			throw new TransportException(e.toString());
		}
	}

	public int write(byte[] data, int length) throws TransportException
	{
		open(null);
		try
		{
			// Locking out keeps the length and body of concurrent writes together.
			synchronized(out)
			{
				out.writeInt(length);
				out.write(data, 0, length);
				out.flush();
			}
			return length;
		}
		catch(IOException e)
		{
			throw new TransportException(e.toString());
		}
	}

	public int close() throws TransportException
	{
		try
		{
			// Closing the socket also closes its streams.
			sock.close();
			return 0;
		}
		catch(IOException e)
		{
			throw new TransportException(e.toString());
		}
	}

	/**
	 * The address of the peer, as host:port.
	 */
	public String getAddress()
	{
		return sock.getInetAddress().getHostAddress() + ":" + sock.getPort();
	}
}
