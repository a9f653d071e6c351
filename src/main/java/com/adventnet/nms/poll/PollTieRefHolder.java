package com.adventnet.nms.poll;

/**
 * Holds the PolledData a CORBA tie of the poll module serves.
 */
public class PollTieRefHolder
{
    private PolledData polledData;

    public PollTieRefHolder(PolledData polledData)
    {
        // Keeps the reference it is given, not a copy.
        this.polledData = polledData;
    }
}
