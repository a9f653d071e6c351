package com.adventnet.nms.util;

import java.util.Vector;

/**
 * Checks the registered KeepAliveObjects once a second and runs, then drops, those whose
 * peer has stopped sending keep-alives.
 */
public class KeepAliveMonitor implements Runnable
{
    private static Vector objects = new Vector();
    private static Thread monitor = null;

    public static synchronized void register(KeepAliveObject obj)
    {
        // Registering again resets the timer and adds no duplicate.
        obj.lastCheck = System.currentTimeMillis();
        if (!objects.contains(obj))
            objects.addElement(obj);
        // One monitor thread is started on the first register, as a daemon so it does not keep the
        // JVM alive.
        if (monitor == null)
        {
            monitor = new Thread(new KeepAliveMonitor(), "KeepAliveMonitor");
            monitor.setDaemon(true);
            monitor.start();
        }
    }

    public static synchronized void deRegister(KeepAliveObject obj)
    {
        objects.removeElement(obj);
    }

    public void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                return;
            }
            // The loop works on a snapshot, so deRegister during it does not disturb the loop.
            Object[] current = objects.toArray();
            long now = System.currentTimeMillis();
            for (int i = 0; i < current.length; i++)
            {
                KeepAliveObject obj = (KeepAliveObject) current[i];
                // An object is checked once its interval in ms has passed since the last check;
                // with interval 5000 that is about every 5 s, to the nearest second.
                if (now - obj.lastCheck < obj.interval)
                    continue;
                obj.lastCheck = now;
                if (obj.checkExpired())
                {
                    // It is dropped before its timeout runs, so the timeout runs once.
                    deRegister(obj);
                    try
                    {
                        obj.run();
                    }
                    catch (Throwable t)
                    {
                        // A failing timeout is printed, and the loop goes on with the others.
                        System.err.println("Error in keep alive timeout of " + obj + " : " + t);
                    }
                }
            }
        }
    }
}
