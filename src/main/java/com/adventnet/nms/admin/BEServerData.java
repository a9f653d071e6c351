package com.adventnet.nms.admin;

/**
 * What a primary BE knows of a standby BE it monitors: its address and port, the last
 * heartbeat count read from BEFailOver, how often to read it and how many unchanged reads
 * mean the standby is gone.
 */
public class BEServerData
{
    private String hostAddress;
    private int bePort;
    private long lastCount;
    /**
     * In milliseconds. With 3 retries, about 3 × 60000 ms = 180 s of unchanged counts pass before
     * the standby counts as gone.
     */
    private long failOverInterval = 60000L;
    private int retryCount = 3;

    public String getHostAddress()
    {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress)
    {
        this.hostAddress = hostAddress;
    }

    public int getBePort()
    {
        return bePort;
    }

    public void setBePort(int bePort)
    {
        this.bePort = bePort;
    }

    /**
     * The count seen on the previous read; an equal count on the next read is one unchanged read.
     */
    public long getLastCount()
    {
        return lastCount;
    }

    public void setLastCount(long lastCount)
    {
        this.lastCount = lastCount;
    }

    public long getFailOverInterval()
    {
        return failOverInterval;
    }

    public int getRetryCount()
    {
        return retryCount;
    }
}
