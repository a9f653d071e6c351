package com.adventnet.nms.topodb;

import com.adventnet.nms.netwatch.NetOperations;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.TooManyListenersException;

/**
 * The topology side of discovery: the network object of each network watched (added to the
 * topology database when it has none, through the discovery filters) and the SetupNode that
 * stores what is found in it.
 */
public class DiscoveryClientImpl implements NetOperations
{
    public ManagedObject addNetwork(NetWatcher watch)
    {
        TopoDB topo = DBServer.topodb;
        Network net = topo.getNet(watch.getNet());
        if (net == null)
        {
            Network fresh = new Network(watch.getNet(), watch.getNetmask(), watch.getDomainName());
            // With parent status polling off, a new network starts with its own polling off.
            if (!DBServer.enableParentSP) fresh.setStatusPollEnabled(false);
            // A filter may change, replace or drop (null) the network. A dropped network is not
            // added.
            ManagedObject mo = DBServer.filterList == null ? fresh : DBServer.filterList.applyFilters(fresh, topo);
            try
            {
                if (mo != null) topo.addObject(mo);
            }
            catch (Exception e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot add the network ") + watch.getNet(), e);
            }
            // Read back rather than using fresh, since a filter may have replaced it. When it was
            // dropped or failed to add, null is returned.
            net = topo.getNet(watch.getNet());
        }
        // One client per watcher. A TooManyListenersException is logged, not thrown, and the
        // network is still returned.
        if (watch.getNetWatcherClient() == null)
        {
            try
            {
                watch.addNetWatcherClient(new SetupNode(watch));
            }
            catch (TooManyListenersException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("The network has a discovery client already: ") + watch.getNet(), null);
            }
        }
        return net;
    }
}
