package com.adventnet.nms.sas;

import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportException;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Bridges the SNMP applet clients of one FE, registered under "SAS_CLIENT", to the SAS server:
 * each client gets a transport session of the server. A message starts with an int code:
 * 100 opens the client's session, 2 carries a length-prefixed payload for it, -1 closes it.
 */
public class SASessionBE implements SocketSessionConnectionBE
{
    private static final int READY = 100;
    private static final int SAS_DATA = 2;
    private static final int CLOSE_CLIENT = -1;
    /**
     * Key under which mainSession routes these clients' messages here; write sends back under the
     * same key.
     */
    static final String SASID = "SAS_CLIENT";

    private MainSocketSessionBE mainSession;
    private NMSSAServer server;
    private Hashtable sessionTable = new Hashtable();

    public SASessionBE(MainSocketSessionBE mainSession, NMSSAServer server)
    {
        this.mainSession = mainSession;
        this.server = server;
        mainSession.registerForResponses(this, SASID);
    }

    public void receive(String sessionID, byte[] data)
    {
        try
        {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            int code = dis.readInt();
            if (code == READY)
            {
                Transport t = new Transport(sessionID);
                // A second READY for the same ID replaces the entry; the earlier Transport is then
                // no longer reachable from the table.
                sessionTable.put(sessionID, t);
                server.createNewSession(t);
            }
            else if (code == SAS_DATA)
            {
                int length = dis.readInt();
                // Checked before allocating, so a corrupt or negative length cannot cause a huge
                // array or NegativeArraySizeException; e.g. length 10 with 6 bytes left is
                // rejected.
                if (length < 0 || length > dis.available())
                    throw new EOFException("Invalid data length " + length);
                byte[] payload = new byte[length];
                dis.readFully(payload);
                Transport t = (Transport) sessionTable.get(sessionID);
                // Data for a session that never sent READY, or was already closed, is dropped.
                if (t != null)
                    t.add(payload);
            }
            else if (code == CLOSE_CLIENT)
            {
                Transport t = (Transport) sessionTable.remove(sessionID);
                if (t != null)
                    t.close();
            }
        }
        catch (Exception e)
        {
            // Errors are logged and the message is dropped; the sender is not told.
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in receive of SASessionBE"), e);
        }
    }

    public void close()
    {
        // Copied and cleared first so close does not walk the table while it changes.
        Object[] open = sessionTable.values().toArray();
        sessionTable.clear();
        for (int i = 0; i < open.length; i++)
            ((Transport) open[i]).close();
    }

    /**
     * One client's session: read gives the client's payloads in order, write sends to it.
     */
    class Transport implements SessionTransportProvider
    {
        private String uid;
        private Vector queue = new Vector();
        private boolean closed = false;

        Transport(String uid)
        {
            this.uid = uid;
        }

        synchronized void add(byte[] payload)
        {
            queue.addElement(payload);
            notifyAll();
        }

        public int open(String[] args)
        {
            return 0;
        }

        public synchronized byte[] read() throws TransportException
        {
            // Waits until data arrives or close is called; after close, queued data is gone and
            // read throws.
            while (queue.isEmpty() && !closed)
            {
                try
                {
                    wait();
                }
                catch (InterruptedException e)
                {
                    throw new TransportException("Interrupted");
                }
            }
            if (closed)
                throw new TransportException("Session closed");
            return (byte[]) queue.remove(0);
        }

        public int write(byte[] data, int length) throws TransportException
        {
            byte[] bytes = data;
            // Only the first length bytes are sent; a copy is made when data is longer.
            if (length != data.length)
            {
                bytes = new byte[length];
                System.arraycopy(data, 0, bytes, 0, length);
            }
            if (!mainSession.scheduleSend(SASID, uid, bytes))
                throw new TransportException("Unable to send to the client " + uid);
            return length;
        }

        public synchronized int close()
        {
            closed = true;
            queue.clear();
            notifyAll();
            return 0;
        }
    }
}
