package com.adventnet.nms.fe.event;

import com.adventnet.nms.util.CommonAPI;

/**
 * The event API of the FE ("ThinEventAPI"), which the event session bean uses.
 */
public interface ThinEventAPI extends CommonAPI
{
}
