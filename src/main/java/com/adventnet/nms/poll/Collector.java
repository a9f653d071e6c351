package com.adventnet.nms.poll;

import com.adventnet.nms.store.relational.PollToRelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the polls: every second the active PolledData that are due (their timeVal has passed) are
 * grouped by agent, period, version, community and port; each group is one round of SNMP GETs
 * (MultiplePolledData walk their table column on their own), and the next poll is set a period
 * later.
 */
public class Collector implements Runnable
{
    /**
     * Set before the thread starts; clearing isInitialized ends the loop after the current round.
     */
    public static PollMgr pollmgr = null;
    public static boolean isInitialized = false;
    public static PollToRelationalAPI porelapi = null;

    public void run()
    {
        while (isInitialized)
        {
            try
            {
                // A failing round is logged and the loop goes on; only an interrupt or a cleared
                // isInitialized stops it.
                collect(System.currentTimeMillis());
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                return;
            }
            catch (Exception e)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Data collection failed"), e);
            }
        }
    }

    private void collect(long now)
    {
        Hashtable groups = new Hashtable();
        Vector multiple = new Vector();
        Vector all = pollmgr.getAllPolledData();
        for (int i = 0; i < all.size(); i++)
        {
            PolledData pd = (PolledData) all.elementAt(i);
            // Skips inactive PolledData, those with no positive period, those not yet due and
            // those that are not SNMP.
            if (!pd.getActive() || pd.getPeriod() <= 0 || pd.getTimeVal() > now || !"SNMP".equalsIgnoreCase(pd.getProtocol())) continue;
            // The next poll is scheduled before this one runs, so a failed poll waits a full
            // period rather than being retried next second. A period of 300 gives now + 300000 ms.
            pd.setTimeVal(now + pd.getPeriod() * 1000L);
            if (pd instanceof MultiplePolledData)
            {
                multiple.addElement(pd);
                continue;
            }
            // PolledData that agree on all five parts are collected in one round.
            String key = pd.getAgent() + "::" + pd.getPeriod() + "::" + pd.getSnmpVersion() + "::" + pd.getCommunity() + "::" + pd.getPort();
            Vector v = (Vector) groups.get(key);
            if (v == null) groups.put(key, v = new Vector());
            v.addElement(pd);
        }
        for (Enumeration e = groups.elements(); e.hasMoreElements();)
        {
            Vector v = (Vector) e.nextElement();
            // Never empty, because a group is created together with its first PolledData. The
            // first one's SNMP version is used for the whole group.
            PolledData first = (PolledData) v.elementAt(0);
            Vector polls = new Vector();
            SnmpPoll plain = null;
            ExpressionParser parser = new ExpressionParser();
            for (int i = 0; i < v.size(); i++)
            {
                PolledData pd = (PolledData) v.elementAt(i);
                // Each expression gets its own poll; all plain OIDs of the group share a single
                // SnmpPoll.
                if (parser.getIsExpression(pd.getOid())) polls.addElement(new SnmpPoll(pd, now, first.getSnmpVersion()));
                else if (plain == null) polls.addElement(plain = new SnmpPoll(pd, now, first.getSnmpVersion()));
                else plain.addData(pd);
            }
            CollectedInfo info = new CollectedInfo();
            // Counts the polls so that the round is stored once, after every poll has reported. It
            // must exist before any poll runs.
            DataCollector dc = new DataCollector(polls.size(), info, now);
            for (int i = 0; i < polls.size(); i++)
            {
                SnmpPoll poll = (SnmpPoll) polls.elementAt(i);
                poll.init(info);
                poll.run(dc);
            }
        }
        // Each MultiplePolledData is its own round, with its own CollectedInfo.
        for (int i = 0; i < multiple.size(); i++)
        {
            Vector one = new Vector();
            one.addElement(multiple.elementAt(i));
            CollectedInfo info = new CollectedInfo();
            MultipleSnmpPoll poll = new MultipleSnmpPoll(one, ((PolledData) one.elementAt(0)).getStatsDataTableName(), info, now);
            poll.run(new DataCollector(1, info, now));
        }
    }
}
