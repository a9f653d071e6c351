package com.adventnet.nms.eventdb;

/**
 * Gives the event client sessions of the back end server (EventSessionBE) the event module they
 * serve; EventMgr sets it when it starts.
 */
public class EAServerBE
{
    /**
     * This stays null until EventMgr.callMain has loaded its filters and parsers.
     */
    public static EventMgr emgr = null;
}
