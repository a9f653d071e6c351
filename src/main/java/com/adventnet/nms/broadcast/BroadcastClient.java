package com.adventnet.nms.broadcast;

import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.PureClientUtils;

import java.util.Vector;

/**
 * Sends and receives broadcast messages on the client's main connection (PDU id
 * BROADCAST_FROM_CLIENT, request id the target: FECLIENTS for the clients of this FE,
 * ALLCLIENTS for all clients) and passes each received message to the registered listeners.
 */
public class BroadcastClient implements SocketConnection
{
    static final String ID = "BROADCAST_FROM_CLIENT";

    private static BroadcastClient instance = null;

    private Vector listeners = new Vector();

    private BroadcastClient()
    {
        PureClientUtils.commonSocket.registerForResponses(this, ID);
    }

    public static synchronized BroadcastClient getInstance()
    {
        if (instance == null)
            instance = new BroadcastClient();
        return instance;
    }

    public synchronized void registerForResponse(BroadcastListener listener)
    {
        if (!listeners.contains(listener))
            listeners.addElement(listener);
    }

    public synchronized void unRegisterForResponse(BroadcastListener listener)
    {
        listeners.removeElement(listener);
    }

    public void send(String message, String target)
    {
        try
        {
            PureClientUtils.commonSocket.send(ID, target, message.getBytes("UTF-8"));
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            PureClientUtils.commonSocket.send(ID, target, message.getBytes());
        }
    }

    public void receive(byte[] data)
    {
        String message;
        try
        {
            message = new String(data, "UTF-8");
        }
        catch (Exception e)
        {
            message = new String(data);
        }
        Object[] current;
        synchronized (this)
        {
            current = listeners.toArray();
        }
        for (int i = 0; i < current.length; i++)
            ((BroadcastListener) current[i]).receiveAndShow(message);
    }

    public void close()
    {
        listeners.removeAllElements();
    }
}
