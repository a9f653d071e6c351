package com.adventnet.nms.eventdb;

/**
 * An event as an outside source reports it: the event parsers (conf/event.parsers) make the
 * logged event of it. As search criteria (getEvents) it selects the events with its properties.
 */
public class InputEvent extends Event
{
}
