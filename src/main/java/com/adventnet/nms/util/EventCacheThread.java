package com.adventnet.nms.util;

/**
 * Holds the generic session's results while the client's main panel is not yet up, then
 * delivers the cached ones and lets later ones go straight to the listeners.
 */
public class EventCacheThread extends Thread
{
    private GenericSession session;

    public EventCacheThread(GenericSession session)
    {
        super("EventCacheThread");
        this.session = session;
        // It is a daemon, so it does not keep the client's JVM alive.
        setDaemon(true);
    }

    public void run()
    {
        // Polls every half second. An interrupt ends the thread without delivering the cache.
        while (NmsClientUtil.getMainPanel() == null || !NmsClientUtil.getMainPanel().isInitialized)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
        // The flag is set and the cache drained under the session's lock; results are fired in the
        // order cached.
        synchronized (session)
        {
            session.isMainPanelInstantiated = true;
            for (int i = 0; i < session.cacheEventVector.size(); i++)
                session.fireResultEvent((ResultEventObject) session.cacheEventVector.elementAt(i));
            session.cacheEventVector.removeAllElements();
        }
    }
}
