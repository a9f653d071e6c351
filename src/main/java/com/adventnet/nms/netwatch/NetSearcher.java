package com.adventnet.nms.netwatch;

import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.WatchUtil;

import java.util.Vector;

/**
 * Runs the discovery of the network of a NetWatcher on its own thread (disc): a pass after
 * DISC_DELAY (the first) or REDISCOVER_INTERVAL (the next ones) while it is scheduled. A pass
 * hands the seed hosts to the NetWatcherClient, then pings the host addresses of the network,
 * DBServer.discovery_requests_per_interval at a time with DISC_DELAY between, and gives the
 * hosts that answer to the client's SNMP discovery, whose replies are turned into objects as
 * they come. startval is the first host address (as a number), numips the number of host
 * addresses, ii the next one to ping; ipLoop is set while they are pinged. Unscheduled, a pass
 * ends after the hosts being pinged unless doNotStopNow is set.
 */
public class NetSearcher
{
    boolean doNotStopNow = false;
    boolean firstTime = true;
    boolean ipLoop = false;
    long startval = 0;
    int numips = 0;
    int ii = 0;
    Disc disc = null;

    private DiscoveryAPI api;
    private NetWatcher watch;
    private volatile boolean scheduled = false;

    NetSearcher(DiscoveryAPI api, NetWatcher watch)
    {
        this.api = api;
        this.watch = watch;
    }

    /** Starts the discovery thread unless it runs. */
    synchronized void schedule()
    {
        scheduled = true;
        if (!isalive())
        {
            disc = new Disc();
            disc.start();
        }
    }

    public boolean isalive()
    {
        return disc != null && disc.isAlive();
    }

    /** No pass starts any more, and the running one stops (unless doNotStopNow). */
    public synchronized void unSchedule()
    {
        scheduled = false;
        notifyAll();
    }

    private boolean running()
    {
        return scheduled || doNotStopNow;
    }

    /** Waits the time while scheduled; false when unscheduled. */
    private synchronized boolean waitFor(long ms)
    {
        long end = System.currentTimeMillis() + ms;
        try
        {
            // The time left is computed again after each wake-up, because wait can return early;
            // notifyAll from unSchedule ends the wait.
            for (long left = ms; scheduled && left > 0; left = end - System.currentTimeMillis()) wait(left);
        }
        catch (InterruptedException e)
        {
            // An interrupt, as sent by stopThread, ends the wait with false, and run returns.
            return false;
        }
        return scheduled;
    }

    class Disc extends Thread
    {
        Disc()
        {
            super("NetSearcher " + watch.getNet());
            setDaemon(true);
        }

        public void run()
        {
            // The first wait uses DISC_DELAY. firstTime is cleared only once that wait has ended
            // while still scheduled.
            while (waitFor(firstTime ? watch.DISC_DELAY : watch.REDISCOVER_INTERVAL))
            {
                firstTime = false;
                pass();
            }
        }

        /** Ends the thread. */
        void stopThread()
        {
            unSchedule();
            interrupt();
        }
    }

    private void pass()
    {
        NetWatcherClient client = watch.getNetWatcherClient();
        // With no client yet, the pass does nothing and the thread waits for the next interval.
        if (client == null) return;
        try
        {
            client.initializeResources();
            client.discoveryStart(watch);
            Ping.setPingTimeout(watch.ping_timeout);
            Vector seeds = (Vector) watch.seed_nodes.clone();
            for (int i = 0; i < seeds.size() && running(); i++)
            {
                String host = (String) seeds.elementAt(i);
                if (watch.discovered_nodes.contains(host) && !NetWatcher.rediscoverAlreadyDiscovered) continue;
                // A seed host is recorded as discovered only when update returns 0, and it is
                // never added twice.
                if (client.update(host, true, false) == 0 && !watch.discovered_nodes.contains(host)) watch.discovered_nodes.addElement(host);
            }
            if (watch.performDiscovery) sweep(client);
            // Up to two minutes are given for the SNMP replies still due.
            drain(client, 120000);
            // An unscheduled pass reports no finish and sets no end or restart time.
            if (!running()) return;
            client.discoveryFinish(watch);
            watch.discEndTime = System.currentTimeMillis();
            watch.discRestartTime = watch.discEndTime + watch.REDISCOVER_INTERVAL;
            // Only the first completed pass sets steady_state and initializes the watcher again
            // with the seed.
            if (!watch.steady_state)
            {
                watch.steady_state = true;
                watch.init(api.seed);
            }
        }
        catch (Exception e)
        {
            DiscoveryAPI.println(NmsUtil.GetString("Discovery of the network failed ") + watch.getNet() + " : " + e);
        }
    }

    private static long toLong(byte[] b)
    {
        // The 0xffL masks keep bytes above 127, which Java stores as negative, from spreading sign
        // bits.
        return ((b[0] & 0xffL) << 24) | ((b[1] & 0xffL) << 16) | ((b[2] & 0xffL) << 8) | (b[3] & 0xffL);
    }

    private static String toIp(long v)
    {
        return ((v >> 24) & 0xff) + "." + ((v >> 16) & 0xff) + "." + ((v >> 8) & 0xff) + "." + (v & 0xff);
    }

    private void sweep(NetWatcherClient client) throws Exception
    {
        byte[] net = WatchUtil.getAddrArray(NetWatchUtil.truncateDomainName(watch.getNet(), watch.getDomainName()));
        byte[] mask = WatchUtil.getAddrArray(watch.getNetmask());
        if (net == null || mask == null) return;
        long hostBits = ~toLong(mask) & 0xffffffffL;
        startval = (toLong(net) & toLong(mask)) + 1;
        numips = (int) Math.max(hostBits - 1, 0);
        // A setting of 0 or less falls back to 20 pings per batch.
        int per = DBServer.discovery_requests_per_interval > 0 ? DBServer.discovery_requests_per_interval : 20;
        ipLoop = true;
        for (ii = 0; ii < numips && running();)
        {
            Vector batch = new Vector();
            // ii advances past skipped addresses as well, but only started pings count towards the
            // batch size.
            for (; ii < numips && batch.size() < per; ii++)
            {
                String ip = toIp(startval + ii);
                if (watch.discovered_nodes.contains(ip) && !NetWatcher.rediscoverAlreadyDiscovered) continue;
                if (watch.isInOutNodesAndMasks(ip, "255.255.255.255")) continue;
                Pinger p = new Pinger(ip, watch.ping_retries);
                p.start();
                batch.addElement(p);
            }
            for (int i = 0; i < batch.size(); i++)
            {
                Pinger p = (Pinger) batch.elementAt(i);
                // The whole batch is joined before any SNMP test, so up is read only after each
                // ping has finished.
                p.join();
                if (p.up && running()) client.doSnmpTest(p.host, false, false);
            }
            drain(client, 0);
            // No delay is added after the last batch or after a batch in which every address was
            // skipped.
            if (ii < numips && !batch.isEmpty()) waitFor(watch.DISC_DELAY);
        }
        ipLoop = false;
    }

    /** Turns the SNMP replies received into objects, waiting up to ms for those still due. */
    private void drain(NetWatcherClient client, long ms) throws InterruptedException
    {
        AdvanceNetSearcher ans = client.getSAP().getAdvNetSearcher();
        long end = System.currentTimeMillis() + ms;
        while (running())
        {
            // Pending ICMP nodes are handled first. With ms 0, only the work that is ready is done
            // before returning.
            if (!ans.getIcmpNodes().isEmpty()) ans.executeTask(client, watch);
            else if (ans.multiRequest.isEmpty() || System.currentTimeMillis() >= end) return;
            else Thread.sleep(100);
        }
    }

    static class Pinger extends Thread
    {
        String host;
        int retries;
        boolean up = false;

        Pinger(String host, int retries)
        {
            this.host = host;
            this.retries = retries;
        }

        public void run()
        {
            up = Ping.ping(host, retries);
        }
    }
}
