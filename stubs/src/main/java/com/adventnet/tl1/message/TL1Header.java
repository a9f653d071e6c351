// Part of the TL1 API stand-in: the header line of an output message, "SID YY-MM-DD HH:MM:SS".
package com.adventnet.tl1.message;

import java.io.Serializable;

public class TL1Header implements Serializable
{
    private String sourceId;
    private String date;
    private String time;

    TL1Header(String line)
    {
        String[] f = line.trim().split("\\s+");
        sourceId = f.length > 0 ? f[0] : "";
        date = f.length > 1 ? f[1] : "";
        time = f.length > 2 ? f[2] : "";
    }

    /** The system (target) identifier of the network element. */
    public String getSourceId() { return sourceId; }

    public String toString()
    {
        return sourceId + " " + date + " " + time;
    }
}
