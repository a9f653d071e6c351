// Stand-in for the telnet proxy of the server (bound as "TELNET"): telnet connections through
// commons-net, buffered for the clients that read them.
package com.adventnet.telnet.telnetwindow;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetProxyClientAPIImpl extends UnicastRemoteObject implements TelnetProxyClientAPI
{
    private Hashtable clients = new Hashtable();
    private Hashtable buffers = new Hashtable();
    private int lastId;

    public TelnetProxyClientAPIImpl() throws RemoteException
    {
    }

    public synchronized int open(String host, int port) throws RemoteException
    {
        final TelnetClient t = new TelnetClient();
        try
        {
            t.connect(host, port);
        }
        catch (Exception e)
        {
            throw new RemoteException("Cannot connect to " + host + ":" + port, e);
        }
        final Integer id = new Integer(++lastId);
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        clients.put(id, t);
        buffers.put(id, buf);
        Thread reader = new Thread("telnet proxy " + id) {
            public void run()
            {
                try
                {
                    InputStream in = t.getInputStream();
                    byte[] b = new byte[1024];
                    int n;
                    while ((n = in.read(b)) > 0)
                        synchronized (buf)
                        {
                            buf.write(b, 0, n);
                        }
                }
                catch (Exception e)
                {
                }
                clients.remove(id);
            }
        };
        reader.setDaemon(true);
        reader.start();
        return id.intValue();
    }

    public byte[] read(int id) throws RemoteException
    {
        ByteArrayOutputStream buf = (ByteArrayOutputStream)buffers.get(new Integer(id));
        if (buf == null)
            return null;
        synchronized (buf)
        {
            byte[] b = buf.toByteArray();
            buf.reset();
            if (b.length == 0 && clients.get(new Integer(id)) == null)
            {
                buffers.remove(new Integer(id));
                return null;
            }
            return b;
        }
    }

    public void write(int id, byte[] data) throws RemoteException
    {
        TelnetClient t = (TelnetClient)clients.get(new Integer(id));
        if (t == null)
            throw new RemoteException("Connection " + id + " is closed");
        try
        {
            t.getOutputStream().write(data);
            t.getOutputStream().flush();
        }
        catch (Exception e)
        {
            throw new RemoteException("Cannot write to connection " + id, e);
        }
    }

    public void close(int id) throws RemoteException
    {
        TelnetClient t = (TelnetClient)clients.remove(new Integer(id));
        try
        {
            if (t != null)
                t.disconnect();
        }
        catch (Exception e)
        {
        }
    }
}
