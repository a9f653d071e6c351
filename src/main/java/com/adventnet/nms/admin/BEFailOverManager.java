package com.adventnet.nms.admin;

/**
 * The heartbeat of this BE: a count that goes up once a second while the server runs, which a
 * standby reads (GenericBEAPI.checkHeartBeat) to see that the primary is alive.
 */
public class BEFailOverManager implements Runnable
{
    /**
     * Made on first use, so only one counting thread is started.
     */
    private static BEFailOverManager instance = null;

    private long heartBeat = 0;

    private BEFailOverManager()
    {
        // Daemon thread, so the counter never keeps the JVM running by itself.
        Thread t = new Thread(this, "BEFailOverManager");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized BEFailOverManager getInstance()
    {
        if (instance == null)
            instance = new BEFailOverManager();
        return instance;
    }

    /**
     * Synchronized because a long read or write may be split in two without it.
     */
    public synchronized long checkHeartBeat()
    {
        return heartBeat;
    }

    /**
     * About one increment a second. An interrupt ends the thread, the count then stays unchanged,
     * and a standby reading it sees the primary as stopped.
     */
    public void run()
    {
        while (true)
        {
            synchronized (this)
            {
                heartBeat++;
            }
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }
}
