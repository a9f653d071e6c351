package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;

/**
 * The application filter of the fault module, the class named by the interface property
 * "FilterClient": it sees each event before the event filters and each alert before the alert
 * filters, and may change them or drop them (null).
 */
public interface FilterClient
{
    public void init();

    /**
     * A null return drops the event, so no event filter runs on it.
     */
    public Event filter(Event event);

    public Alert filter(Alert alert);
}
