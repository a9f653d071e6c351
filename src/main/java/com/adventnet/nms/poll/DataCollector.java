package com.adventnet.nms.poll;

/**
 * One round of polls of the Collector: each poll reports its end with setResult; when the last
 * has, the values collected in the round are stored and checked against their thresholds.
 */
public class DataCollector
{
    private int pending;
    private CollectedInfo info;
    private long time;

    DataCollector(int polls, CollectedInfo info, long time)
    {
        this.pending = polls;
        this.info = info;
        this.time = time;
    }

    public void setResult()
    {
        synchronized (this)
        {
            // Only the call that takes pending to 0 stores, and the store runs outside the lock. A
            // round started with 0 polls never stores.
            if (--pending != 0) return;
        }
        if (Collector.pollmgr != null) Collector.pollmgr.store(info, time);
    }
}
