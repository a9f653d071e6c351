package com.adventnet.nms.util;

/**
 * Gets the events a client panel fires (opening views, tree changes, frame titles ...).
 */
public interface NmsPanelEventListener
{
    /**
     * Called with each panel event; the Event's id tells which kind it is.
     */
    public void handleNmsPanelEvent(NmsPanelEvent event);
}
