package com.adventnet.nms.eventdb;

import com.adventnet.nms.eventdb.trapstore.TrapStore;
import com.adventnet.nms.trap.SocketListener;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.snmp.sas.ProtocolDataUnit;

import java.net.DatagramSocket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Receives the datagrams of the trap ports (a TrapStore each, spooling them) and hands each one
 * on its own thread to the listeners registered for its port.
 */
public class CommonTrapNotifier extends Thread
{
    private Hashtable stores = new Hashtable();
    private Hashtable listeners = new Hashtable();
    private volatile boolean running = true;
    private boolean graceful = false;

    public CommonTrapNotifier()
    {
        super("CommonTrapNotifier");
        setDaemon(true);
    }

    public void setGraceShutDown(boolean graceful)
    {
        this.graceful = graceful;
    }

    public boolean alive()
    {
        return running || isAlive();
    }

    /** Opens the ports not yet open and adds the listener for each. */
    public synchronized void registerForTraps(int[] ports, SocketListener listener)
    {
        for (int i = 0; ports != null && i < ports.length; i++)
        {
            Integer port = new Integer(ports[i]);
            if (!stores.containsKey(port))
            {
                TrapStore store = new TrapStore();
                if (!store.init(ports[i])) continue;
                stores.put(port, store);
            }
            Vector v = (Vector) listeners.get(port);
            if (v == null) listeners.put(port, v = new Vector());
            if (!v.contains(listener)) v.addElement(listener);
        }
    }

    /** Removes the listener from the ports; a port without listeners is closed. */
    public synchronized void deRegisterForTraps(int[] ports, SocketListener listener)
    {
        for (int i = 0; ports != null && i < ports.length; i++)
        {
            Integer port = new Integer(ports[i]);
            Vector v = (Vector) listeners.get(port);
            if (v == null) continue;
            v.removeElement(listener);
            if (v.isEmpty())
            {
                listeners.remove(port);
                TrapStore store = (TrapStore) stores.remove(port);
                if (store != null) store.close();
            }
        }
    }

    /** Removes the listener from all its ports. */
    public synchronized void deRegister(SocketListener listener)
    {
        Vector ports = new Vector(listeners.keySet());
        int[] p = new int[ports.size()];
        for (int i = 0; i < p.length; i++) p[i] = ((Integer) ports.elementAt(i)).intValue();
        deRegisterForTraps(p, listener);
    }

    /** The socket receiving on the port, or null when the port is not open. */
    public DatagramSocket getTrapStoreSocket(int port)
    {
        TrapStore store = (TrapStore) stores.get(new Integer(port));
        return store == null ? null : store.getDatagramSocket();
    }

    public void run()
    {
        // kept after close, whose graceful shut down still takes the spooled traps through it
        TrapStore any = null;
        while (running || graceful)
        {
            synchronized (this)
            {
                Enumeration e = stores.elements();
                if (e.hasMoreElements()) any = (TrapStore) e.nextElement();
            }
            if (any == null)
            {
                try
                {
                    Thread.sleep(500);
                }
                catch (InterruptedException ie)
                {
                    return;
                }
                continue;
            }
            // after close, only what is spooled: interrupted, an empty spool answers null at once
            if (!running) interrupt();
            ProtocolDataUnit pdu = (ProtocolDataUnit) any.getTheTrapPDU();
            if (pdu == null && !running) return;
            if (pdu == null || !running && !graceful) continue;
            Vector v = (Vector) listeners.get(new Integer(pdu.getLocalPort()));
            for (int i = 0; v != null && i < v.size(); i++)
            {
                try
                {
                    ((SocketListener) v.elementAt(i)).receivedData(pdu);
                }
                catch (Exception ex)
                {
                    NmsLogMgr.EVENTERR.fail("Trap listener failed", ex);
                }
            }
        }
    }

    /** Closes the ports; with graceful shut down the traps already spooled are still handed out. */
    public synchronized void close()
    {
        running = false;
        for (Enumeration e = stores.elements(); e.hasMoreElements();) ((TrapStore) e.nextElement()).close();
        stores.clear();
        if (!graceful) listeners.clear();
        interrupt();
    }
}
