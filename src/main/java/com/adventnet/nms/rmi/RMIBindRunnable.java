package com.adventnet.nms.rmi;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.Naming;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Binds the queued remote objects in the RMI registry at host:port, in its own thread, trying
 * each up to 30 times a second apart while the registry is not up. bindStatus holds each
 * name's state: RMIUtil.BINDING_IN_PROGRESS, BOUND_IN_REGISTRY or NOT_BOUND_IN_REGISTRY.
 */
public class RMIBindRunnable implements Runnable
{
    /**
     * Static and shared by every instance, so the same name queued on two runners shares one
     * status entry.
     */
    public static Hashtable bindStatus = new Hashtable();

    private String host;
    private String port;
    private Vector queue = new Vector();

    public RMIBindRunnable(String host, String port)
    {
        this.host = host;
        this.port = port;
        Thread t = new Thread(this, "RMIBindRunnable");
        // Daemon, so a binder still waiting for work does not keep the JVM alive.
        t.setDaemon(true);
        t.start();
    }

    public void addRmiObjects(NmsRemoteObject obj)
    {
        // Set before queuing so a caller checking right away sees BINDING_IN_PROGRESS, not
        // NOT_BOUND_IN_REGISTRY.
        bindStatus.put(obj.getName(), new Integer(RMIUtil.BINDING_IN_PROGRESS));
        synchronized (queue)
        {
            queue.addElement(obj);
            queue.notifyAll();
        }
    }

    /**
     * NOT_BOUND_IN_REGISTRY for a name never queued.
     */
    public static int getRMIBindStatus(String name)
    {
        Integer status = (Integer) bindStatus.get(name);
        return (status == null) ? RMIUtil.NOT_BOUND_IN_REGISTRY : status.intValue();
    }

    public void run()
    {
        while (true)
        {
            NmsRemoteObject obj;
            synchronized (queue)
            {
                while (queue.isEmpty())
                {
                    try
                    {
                        queue.wait();
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt while waiting ends the thread for good.
                        return;
                    }
                }
                obj = (NmsRemoteObject) queue.remove(0);
            }
            bind(obj);
        }
    }

    private void bind(NmsRemoteObject obj)
    {
        String url = "//" + host + ":" + port + "/" + obj.getName();
        for (int i = 0; i < 30; i++)
        {
            try
            {
                // rebind replaces any object already bound under the name.
                Naming.rebind(url, obj.getRemoteObject());
                bindStatus.put(obj.getName(), new Integer(RMIUtil.BOUND_IN_REGISTRY));
                NmsLogMgr.MISCUSER.log(obj.getName() + " " + NmsUtil.GetString("bound in registry"), 1);
                return;
            }
            catch (Exception e)
            {
                // Only the last failure is logged, after about 30 seconds of tries.
                if (i == 29)
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("RMI Bind Exception. ") + obj.getName() + " " + e, null);
            }
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // An interrupt stops the retries and marks the name NOT_BOUND_IN_REGISTRY.
                break;
            }
        }
        bindStatus.put(obj.getName(), new Integer(RMIUtil.NOT_BOUND_IN_REGISTRY));
    }
}
