// Stand-in for the SSH proxy of the server (bound as "SSH"): SSH shell sessions through jsch,
// buffered for the clients that read them. Host keys are not checked (the devices' keys are not
// known to the server).
package com.adventnet.cli.ssh.sshwindow;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

public class SshProxyClientAPIImpl extends UnicastRemoteObject implements SshProxyClientAPI
{
    private JSch jsch = new JSch();
    private Hashtable sessions = new Hashtable();
    private Hashtable outputs = new Hashtable();
    private Hashtable buffers = new Hashtable();
    private int lastId;

    public SshProxyClientAPIImpl() throws RemoteException
    {
    }

    public synchronized int open(String host, int port, String user, String password) throws RemoteException
    {
        final Session s;
        final ChannelShell shell;
        final InputStream in;
        try
        {
            s = jsch.getSession(user, host, port);
            s.setPassword(password);
            s.setConfig("StrictHostKeyChecking", "no");
            s.connect(30000);
            shell = (ChannelShell)s.openChannel("shell");
            in = shell.getInputStream();
            outputs.put(new Integer(lastId + 1), shell.getOutputStream());
            shell.connect(30000);
        }
        catch (Exception e)
        {
            outputs.remove(new Integer(lastId + 1));
            throw new RemoteException("Cannot open an SSH session to " + host + ":" + port, e);
        }
        final Integer id = new Integer(++lastId);
        final ByteArrayOutputStream buf = new ByteArrayOutputStream();
        sessions.put(id, s);
        buffers.put(id, buf);
        Thread reader = new Thread("ssh proxy " + id) {
            public void run()
            {
                try
                {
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
                sessions.remove(id);
                s.disconnect();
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
            if (b.length == 0 && sessions.get(new Integer(id)) == null)
            {
                buffers.remove(new Integer(id));
                outputs.remove(new Integer(id));
                return null;
            }
            return b;
        }
    }

    public void write(int id, byte[] data) throws RemoteException
    {
        OutputStream out = (OutputStream)outputs.get(new Integer(id));
        if (out == null)
            throw new RemoteException("Session " + id + " is closed");
        try
        {
            out.write(data);
            out.flush();
        }
        catch (Exception e)
        {
            throw new RemoteException("Cannot write to session " + id, e);
        }
    }

    public void close(int id) throws RemoteException
    {
        Session s = (Session)sessions.remove(new Integer(id));
        if (s != null)
            s.disconnect();
    }
}
