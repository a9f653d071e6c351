package com.adventnet.nms.util;

import java.io.InputStream;
import java.util.EventObject;

/**
 * A result from the server: its type and the stream of its remaining data (marked, so that
 * each listener can read it from there).
 */
public class ResultEventObject extends EventObject
{
    private InputStream data;
    private int eventType;

    public ResultEventObject(Object source, InputStream data, int eventType)
    {
        super(source);
        this.data = data;
        this.eventType = eventType;
        if (data != null && data.markSupported())
            data.mark(Integer.MAX_VALUE);
    }

    public int getEventType()
    {
        return eventType;
    }

    public InputStream getResultEventData()
    {
        return data;
    }
}
