package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.severity.SeverityInfo;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * An action that event and alert filters run on the events and alerts they match (a command, a
 * notification, a user filter ...). This base action keeps its name and passes events and alerts
 * on unchanged; subclasses act in runAction. "$name" in their settings stands for the property
 * name of the event or alert (parseStr).
 */
public class FilterAction implements Serializable
{
    /**
     * Defaults to empty, never null, because setValues calls name.equals; all unnamed actions
     * share one slot in actionList.
     */
    public String name = "";
    /** The actions of the filter this action belongs to (setValues adds it there). */
    public Vector actionList = null;

    public Event runAction(Event e)
    {
        return e;
    }

    public Alert runAction(Alert a)
    {
        return a;
    }

    public Properties getProperties()
    {
        Properties p = new Properties();
        p.put("name", name);
        return p;
    }

    public void setProperties(Properties p)
    {
        // A missing "name" keeps the current name rather than clearing it.
        name = p.getProperty("name", name);
    }

    public byte[] encodeObj()
    {
        return ConfXML.encode(getProperties());
    }

    public void decodeObj(byte[] bytes) throws IOException
    {
        setProperties((Properties) ConfXML.decode(bytes));
    }

    /** Puts this action in actionList, in place of an action of the same name. */
    public void setValues()
    {
        if (actionList == null) return;
        // Walks backwards so that removing an element does not skip the one after it; every action
        // of the same name goes, not just the first.
        for (int i = actionList.size() - 1; i >= 0; i--)
        {
            if (name.equals(((FilterAction) actionList.elementAt(i)).name)) actionList.removeElementAt(i);
        }
        actionList.addElement(this);
    }

    public static boolean getBooleanProp(String value)
    {
        // Only "true", in any case and with any padding, is true; null and everything else are
        // false.
        return value != null && value.trim().equalsIgnoreCase("true");
    }

    public static void putBooleanProp(Properties p, String key, boolean value)
    {
        p.put(key, String.valueOf(value));
    }

    /** s with each "$name" replaced by the property name of the object (longest names first). */
    private static String parse(String s, Properties props)
    {
        if (s == null) return null;
        Vector names = new Vector();
        for (Enumeration e = props.keys(); e.hasMoreElements();)
        {
            String n = (String) e.nextElement();
            int i = 0;
            while (i < names.size() && ((String) names.elementAt(i)).length() >= n.length()) i++;
            names.insertElementAt(n, i);
        }
        for (int i = 0; i < names.size(); i++)
        {
            String n = (String) names.elementAt(i);
            s = s.replace("$" + n, props.getProperty(n));
        }
        return s;
    }

    protected String parseStr(String s, Alert a)
    {
        return parse(s, a.getProperties());
    }

    /** As parseStr for an alert; with severityName, "$severity" is the name of the severity. */
    protected String parseStr(String s, Event e, boolean severityName)
    {
        Properties p = e.getProperties();
        if (severityName)
        {
            String sev = SeverityInfo.getInstance().getName(e.getSeverity());
            // Without a known name, "$severity" keeps the event's own severity property.
            if (sev != null) p.put("severity", sev);
        }
        return parse(s, p);
    }
}
