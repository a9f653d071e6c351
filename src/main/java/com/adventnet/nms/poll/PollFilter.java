package com.adventnet.nms.poll;

import com.adventnet.nms.topodb.ManagedObject;

import java.util.Vector;

/**
 * A poll filter (conf/pollingfilters): for each new managed object it adds the PolledData to
 * collect from it to the requests and returns them.
 */
public interface PollFilter
{
    public Vector applyPollFilter(ManagedObject obj, Vector pollRequests);
}
