package com.adventnet.management;

/**
 * Turns a raw notification of a protocol into an Event; null drops it.
 */
public interface MSEventFilter
{
	/**
	 * Exceptions thrown here are reported to the property, and a null return drops the
	 * notification.
	 */
	public Event filterEvent(Object notification);
}
