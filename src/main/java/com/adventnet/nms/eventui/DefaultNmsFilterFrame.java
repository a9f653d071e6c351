package com.adventnet.nms.eventui;

/**
 * The filter editor used when the NMS_FILTER_FRAME applet parameter names none.
 */
public class DefaultNmsFilterFrame extends NmsFilterFrame
{
}
