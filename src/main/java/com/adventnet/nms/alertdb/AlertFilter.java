package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.UserFilter;
import com.adventnet.nms.util.NmsUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * An alert filter: the alerts whose properties match the criteria (an alert; a second alert gives
 * the end of a range of modification times) get the filter's actions run on them.
 */
public class AlertFilter implements Serializable
{
    public String name = "new filter";
    public boolean enabled = true;
    public Vector actions = new Vector();
    private Alert from;
    private Alert to;

    public AlertFilter()
    {
        this(new Alert(), null);
    }

    public AlertFilter(Alert alert)
    {
        this(alert, null);
    }

    public AlertFilter(Alert from, Alert to)
    {
        // A null start alert becomes an empty alert, which matches on nothing but the defaults.
        this.from = from == null ? new Alert() : from;
        // Null means modTime is matched as a plain property, not as a range.
        this.to = to;
    }

    /** Initialises the user filters among the actions. */
    public void init()
    {
        for (int i = 0; i < actions.size(); i++)
        {
            if (actions.elementAt(i) instanceof UserFilter) ((UserFilter) actions.elementAt(i)).init();
        }
    }

    /**
     * The criteria as search properties: modTime becomes "<between> start and end" for a range,
     * and severity 0 (no severity) is left out.
     */
    public Properties getFilterProperties()
    {
        Properties p = from.getProperties();
        // 0 means the filter has no severity condition, so the key is removed.
        if (from.getSeverity() == 0) p.remove("severity");
        // Never part of the criteria.
        p.remove("previousSeverity");
        if (to != null)
        {
            long s = from.getModTime(), e = to.getModTime();
            // A bound of 0 is left empty. Example: from modTime 1000, to modTime 0 gives
            // "<between> 1000 and ".
            p.put("modTime", "<between> " + (s == 0 ? "" : String.valueOf(s)) + " and " + (e == 0 ? "" : String.valueOf(e)));
        }
        return p;
    }

    /** The criteria with the filter's name and state, as kept in the configuration. */
    public Properties getProperties()
    {
        Properties p = getFilterProperties();
        p.put("name", name);
        p.put("enable", String.valueOf(enabled));
        return p;
    }

    public void setProperties(Properties p)
    {
        // Works on a copy so the caller's properties keep their name and enable keys.
        Properties q = (Properties) p.clone();
        name = (String) q.remove("name");
        // Only "false" disables the filter; a missing key leaves it enabled.
        enabled = !"false".equals(q.remove("enable"));
        // Only the start alert is rebuilt; the end alert of a range is left as it was.
        from = new Alert();
        from.setProperties(q);
    }

    /** Runs the actions on the alert if the filter is enabled and the alert matches; null drops it. */
    public Alert doFilter(Alert alert)
    {
        // A disabled filter, or a null alert, passes the alert on unchanged.
        if (!enabled || alert == null) return alert;
        Properties criteria = getFilterProperties();
        Properties props = alert.getProperties();
        for (Enumeration e = criteria.keys(); e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            // Range test on numbers: from 0 and to 0 mean no bound, and both ends are inclusive.
            // Example: range 100 to 200 keeps 100 and 200 but skips 99.
            if (key.equals("modTime") && to != null)
            {
                long t = alert.getModTime(), s = from.getModTime(), end = to.getModTime();
                // A failed criterion returns the alert unchanged, without running any action.
                if ((s != 0 && t < s) || (end != 0 && t > end)) return alert;
                continue;
            }
            if (!NmsUtil.checkString(props.getProperty(key), criteria.getProperty(key))) return alert;
        }
        // Each action gets the result of the one before it; a null result stops the chain and
        // drops the alert.
        for (int i = 0; alert != null && i < actions.size(); i++) alert = ((FilterAction) actions.elementAt(i)).runAction(alert);
        return alert;
    }
}
