package com.adventnet.nms.client;

import com.adventnet.management.mstransport.TransportUtil;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The client's main connection to the FE server (PureClientUtils.commonSocket). PDUs are
 * framed as an int length and the serialized NmsPDU. A PDU from the server goes to the
 * SocketConnection registered for its id, or, when its request id is that of a waiting
 * syncSend, to that caller; FE_LIST updates PureClientUtils.feList. A KEEP_ALIVE goes out every
 * 30 seconds. When the connection breaks (and the user did not close it), PureClientUtils
 * tries to connect again.
 */
public class MainSocketClient implements Runnable
{
    private static final long SYNC_TIMEOUT = 120000L;

    private Applet applet;
    private String host;
    private int port;
    private Socket socket = null;
    private DataInputStream in = null;
    private DataOutputStream out = null;
    private boolean connected = false;
    private boolean userStatusModified = false;
    private Hashtable clientTable = new Hashtable();
    private Hashtable pending = new Hashtable();
    private long lastReqId = 0;

    /**
     * Connects to the FE host of the applet's code base, at the port given by the NMS_SOCKETPORT
     * parameter (0: read from NMSSocketPort.html in NMS_SOCKETPORT_DIR).
     */
    public MainSocketClient(Applet applet) throws IOException
    {
        this.applet = applet;
        host = applet.getCodeBase().getHost();
        port = readPort();
        if (!connect())
            throw new IOException("Unable to connect to " + host + ":" + port);
        Thread reader = new Thread(this, "MainSocketClient");
        reader.setDaemon(true);
        reader.start();
        Thread keepAlive = new Thread("MainSocketClientKeepAlive")
        {
            public void run()
            {
                while (!userStatusModified)
                {
                    try
                    {
                        Thread.sleep(30000);
                    }
                    catch (InterruptedException e)
                    {
                        return;
                    }
                    if (connected)
                        send("KEEP_ALIVE", new byte[1]);
                }
            }
        };
        keepAlive.setDaemon(true);
        keepAlive.start();
    }

    private int readPort() throws IOException
    {
        String param = applet.getParameter("NMS_SOCKETPORT");
        int p = (param == null) ? 0 : Integer.parseInt(param.trim());
        if (p == 0)
        {
            String dir = applet.getParameter("NMS_SOCKETPORT_DIR");
            URL url = new URL(applet.getCodeBase() + "../" + (dir == null ? "html" : dir) + "/NMSSocketPort.html");
            try
            {
                p = TransportUtil.readPort(url, "NMSSocketPort.html");
            }
            catch (Exception e)
            {
                throw new IOException("Unable to read the server port from " + url + " : " + e);
            }
        }
        return p;
    }

    /**
     * Opens a new connection; false when the server cannot be reached.
     */
    public synchronized boolean connect()
    {
        try
        {
            if (socket != null)
                socket.close();
            socket = new Socket(host, port);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            connected = true;
        }
        catch (IOException e)
        {
            connected = false;
        }
        notifyAll();
        return connected;
    }

    public String registerForResponses(SocketConnection connection, String type)
    {
        clientTable.put(type, connection);
        return type;
    }

    public synchronized String genReqID()
    {
        return String.valueOf(++lastReqId);
    }

    public boolean send(String type, byte[] data)
    {
        return send(type, "0", data);
    }

    public boolean send(String type, String uniqueID, byte[] data)
    {
        if (!connected)
            return false;
        try
        {
            byte[] bytes = NmsPDU.serializeNmsPDU(new NmsPDU(type, uniqueID, data));
            synchronized (this)
            {
                out.writeInt(bytes.length);
                out.write(bytes, 0, bytes.length);
                out.flush();
            }
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }

    /**
     * Sends a request and waits (two minutes at most) for the answer with the same request id;
     * null when there is none.
     */
    public byte[] syncSend(String type, byte[] data)
    {
        String uniqueID = "SYNC" + genReqID();
        Object[] holder = new Object[1];
        pending.put(uniqueID, holder);
        try
        {
            synchronized (holder)
            {
                if (!send(type, uniqueID, data))
                    return null;
                long end = System.currentTimeMillis() + SYNC_TIMEOUT;
                while (holder[0] == null && connected && System.currentTimeMillis() < end)
                    holder.wait(1000);
                return (byte[]) holder[0];
            }
        }
        catch (InterruptedException e)
        {
            return null;
        }
        finally
        {
            pending.remove(uniqueID);
        }
    }

    public void run()
    {
        while (!userStatusModified)
        {
            try
            {
                int length = in.readInt();
                if (length < 0)
                    throw new IOException("Invalid PDU length " + length);
                byte[] bytes = new byte[length];
                in.readFully(bytes);
                NmsPDU pdu = NmsPDU.deSerializeNmsPDU(bytes);
                receive(pdu);
            }
            catch (Exception e)
            {
                if (userStatusModified)
                    return;
                connected = false;
                if (!PureClientUtils.reEstablishConnection(0))
                {
                    System.err.println(PureClientUtils.GetString("Connection with the server lost") + " " + e);
                    close();
                    return;
                }
            }
        }
    }

    private void receive(NmsPDU pdu)
    {
        if (pdu.id.equals("FE_LIST"))
        {
            Object list = CommonUtil.deSerializeObject(pdu.data);
            if (list instanceof Vector)
                PureClientUtils.feList = (Vector) list;
            return;
        }
        Object[] holder = (Object[]) pending.get(pdu.uniqueID);
        if (holder != null)
        {
            synchronized (holder)
            {
                holder[0] = pdu.data;
                holder.notifyAll();
            }
            return;
        }
        SocketConnection connection = (SocketConnection) clientTable.get(pdu.id);
        if (connection != null)
            connection.receive(pdu.data);
        else
            System.err.println(PureClientUtils.GetString("unknown type received ") + pdu.id);
    }

    public boolean isConnected()
    {
        return connected;
    }

    /**
     * True once the user closed the connection; then no reconnection is tried.
     */
    public boolean isUserStatusModified()
    {
        return userStatusModified;
    }

    public void killMeSilently()
    {
        userStatusModified = true;
        close();
    }

    private void close()
    {
        connected = false;
        try
        {
            if (socket != null)
                socket.close();
        }
        catch (IOException e)
        {
        }
        for (Enumeration e = clientTable.elements(); e.hasMoreElements();)
            ((SocketConnection) e.nextElement()).close();
    }
}
