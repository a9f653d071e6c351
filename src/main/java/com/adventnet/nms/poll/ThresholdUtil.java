package com.adventnet.nms.poll;

import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Vector;

/**
 * Checks a collected value against the thresholds of its PolledData (the policy name, else its
 * threshold names): the most critical threshold crossed gives the new severity, clear when none
 * is and the value is back past the rearm value of the threshold that gave the previous severity
 * (its rearmMessage then is the text). An event is raised when the severity changes.
 */
public class ThresholdUtil
{
    public static int checkThreshold(long value, String policyName, PolledData pd)
    {
        return check(new Long(value), String.valueOf(value), policyName, pd);
    }

    public static int checkThreshold(String value, String policyName, PolledData pd)
    {
        return check(null, value, policyName, pd);
    }

    /** The type of the threshold as the client's window writes it: thresholdType (max, min or equal) of kind long or percentage, else the kind. */
    private static String type(ThresholdObject t)
    {
        String kind = t.prop("kind");
        // For kinds long and percentage, thresholdType decides the comparison; any other kind is
        // the type itself.
        return ("long".equals(kind) || "percentage".equals(kind)) ? t.prop("thresholdType") : kind;
    }

    private static boolean crossed(ThresholdObject t, Long number, String text)
    {
        String kind = type(t);
        String limit = t.prop("thresholdValue");
        // A string threshold with a disallowed pattern is crossed by a match on it, or by a value
        // that does not match allowedValue.
        if ("string".equals(kind) && t.prop("disAllowedValue") != null) return NmsUtil.checkString(text, t.prop("disAllowedValue")) || !NmsUtil.checkString(text, t.prop("allowedValue"));
        if (limit == null) return false;
        // A numeric threshold checked with a text value falls back to a pattern match on
        // thresholdValue.
        if ("string".equals(kind) || number == null) return NmsUtil.checkString(text, limit);
        // A non-numeric limit throws NumberFormatException; check() then skips this threshold.
        long l = Long.parseLong(limit.trim());
        if ("min".equals(kind)) return number.longValue() < l;
        if ("equal".equals(kind)) return number.longValue() == l;
        // "max" and any unrecognised type are crossed only by a value strictly above the limit.
        return number.longValue() > l;
    }

    /** Whether the value is back past the rearm value of the threshold (no longer crossing it, when it has none). */
    private static boolean rearmed(ThresholdObject t, Long number, String text)
    {
        String kind = type(t);
        String rearm = t.prop("rearmValue");
        // Without a rearm value, or for text and equal thresholds, rearmed just means not crossed.
        // For example, max 90 with rearm 80: a value of 85 is neither crossed nor rearmed.
        if (rearm == null || number == null || "string".equals(kind) || "equal".equals(kind)) return !crossed(t, number, text);
        // A min threshold rearms only strictly above its rearm value; a max one only strictly
        // below.
        if ("min".equals(kind)) return number.longValue() > Long.parseLong(rearm.trim());
        return number.longValue() < Long.parseLong(rearm.trim());
    }

    private static int check(Long number, String text, String policyName, PolledData pd)
    {
        SeverityInfo sev = SeverityInfo.getInstance();
        Vector names = new Vector();
        // A policy name replaces the threshold names entirely.
        if (policyName != null && policyName.length() > 0) names.addElement(policyName);
        else names.addAll(pd.getThresholdNames());
        int severity = sev.getClear();
        ThresholdObject hit = null;
        ThresholdObject armed = null;
        ThresholdObject held = null;
        for (int i = 0; i < names.size(); i++)
        {
            ThresholdObject t = Collector.pollmgr == null ? null : Collector.pollmgr.getThresholdObject((String) names.elementAt(i));
            if (t == null) continue;
            // Severity defaults to critical. A non-numeric severity throws here, outside the try,
            // and ends the check.
            int s = Integer.parseInt(t.prop("severity") == null ? String.valueOf(sev.getCritical()) : t.prop("severity"));
            try
            {
                if (!crossed(t, number, text))
                {
                    // the threshold that gave the previous severity holds it until the value is back past its rearm value
                    if (s == pd.getPreviousSeverity() && rearmed(t, number, text)) armed = t;
                    else if (s == pd.getPreviousSeverity()) held = t;
                    continue;
                }
            }
            catch (NumberFormatException e)
            {
                continue;
            }
            // The first crossed threshold is taken; a later one replaces it only when sev.compare
            // ranks it more critical.
            if (hit == null || sev.compare(s, severity) > 0)
            {
                severity = s;
                hit = t;
            }
        }
        // While no threshold is crossed and the one behind the previous severity is not yet
        // rearmed, that severity is kept with no event.
        if (hit == null && held != null) return pd.getPreviousSeverity();
        // An event is raised only on a change of severity, and not when nothing is crossed and the
        // previous severity is 0.
        if (severity != pd.getPreviousSeverity() && !(hit == null && pd.getPreviousSeverity() == 0))
        {
            Event e = new Event();
            e.setSource(pd.getAgent());
            e.setEntity(pd.getAgent() + "_" + pd.getName());
            e.setCategory("Threshold");
            e.setSeverity(severity);
            e.setTime(System.currentTimeMillis());
            String msg = hit == null ? (armed != null && armed.prop("rearmMessage") != null ? armed.prop("rearmMessage") : "Value of " + pd.getName() + " back to normal: $value") : (hit.prop("message") == null ? "Threshold " + hit.getName() + " crossed by " + pd.getName() + ": $value" : hit.prop("message"));
            // Every "$value" in the message becomes the value's text.
            e.setText(msg.replace("$value", text));
            try
            {
                EventAPI api = (EventAPI) NmsUtil.getAPI("EventAPI");
                // With no EventAPI no event is raised, but the new severity is still returned.
                if (api != null) api.addEvent(e);
            }
            catch (Exception ex)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot raise the threshold event of ") + pd.getKey(), ex);
            }
        }
        return severity;
    }
}
