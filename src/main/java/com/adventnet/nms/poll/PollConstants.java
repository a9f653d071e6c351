package com.adventnet.nms.poll;

/**
 * Marks the poll client session of the back end server (it sends its message codes as literals).
 */
public interface PollConstants
{
}
