package com.adventnet.nms.fe.event;

import com.adventnet.nms.fe.common.ServerCustomViewAPI;

/**
 * The custom views of the events for RMI clients ("EventCustomViewAPI").
 */
public interface EventCustomViewAPI extends ServerCustomViewAPI
{
}
