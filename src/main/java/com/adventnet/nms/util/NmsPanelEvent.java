package com.adventnet.nms.util;

import java.awt.Event;
import java.util.EventObject;

/**
 * An event of a client panel, carrying the AWT Event whose id tells what happened and whose
 * argument holds its data.
 */
public class NmsPanelEvent extends EventObject
{
    private Event event;

    public NmsPanelEvent(Event event)
    {
        // EventObject rejects a null source, so the Event itself serves as source when it has no
        // target.
        super(event.target == null ? event : event.target);
        this.event = event;
    }

    public Event getEvent()
    {
        return event;
    }
}
