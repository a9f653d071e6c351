package com.adventnet.beans.threshold;

import java.util.EventListener;

/**
 * Told of the status of a polled table: its rows and whether it is complete.
 */
public interface TableStatusListener extends EventListener
{
	/**
	 * The event has public setters, so a listener that keeps it should copy the values it needs.
	 */
	public void setStatus(TableStatusEvent event);
}
