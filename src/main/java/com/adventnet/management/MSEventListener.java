package com.adventnet.management;

/**
 * Receives the events of the notifications it registered for; the event is an Event.
 */
public interface MSEventListener
{
	/**
	 * property is the client's own property, mapped back from the protocol property.
	 */
	public void setEventResult(Property property, Object event);
}
