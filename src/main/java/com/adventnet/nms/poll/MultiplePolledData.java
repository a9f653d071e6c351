package com.adventnet.nms.poll;

/**
 * A PolledData collected from every instance of a table column (walked with GETNEXT).
 */
public class MultiplePolledData extends PolledData
{
    public MultiplePolledData()
    {
        // Set at construction, so every instance carries the flag of a table-column poll.
        setIsMultiplePolledData(true);
    }
}
