package com.adventnet.nms.poll;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The results of one round of polls of an agent: for each PolledData the values by instance
 * ("-1" for a scalar), and the info and error messages of the round.
 */
public class CollectedInfo
{
    String agent;
    /**
     * Key of each PolledData to a table of instance to value; polledData maps the same keys to the
     * PolledData.
     */
    Hashtable values = new Hashtable();
    Hashtable polledData = new Hashtable();
    Hashtable infoMessages = new Hashtable();

    public void setAgent(String agent)
    {
        this.agent = agent;
    }

    /** Counts the PolledData in the round without a value (its first sample of a rate). */
    public synchronized void addPolledData(PolledData pd)
    {
        polledData.put(pd.getKey(), pd);
        // An existing table is kept, so the values of several instances of one PolledData collect
        // in the same round.
        if (values.get(pd.getKey()) == null) values.put(pd.getKey(), new Hashtable());
    }

    /** Keeps the value of the instance; the PolledData is marked numeric (1) or string (2). */
    public synchronized void setValue(PolledData pd, long value, String instance)
    {
        // The type follows the last setValue, so a later String value for the same PolledData
        // marks it 2.
        pd.setNumericType(1);
        addPolledData(pd);
        ((Hashtable) values.get(pd.getKey())).put(instance, new Long(value));
    }

    public synchronized void setValue(PolledData pd, String value, String instance)
    {
        pd.setNumericType(2);
        addPolledData(pd);
        ((Hashtable) values.get(pd.getKey())).put(instance, value);
    }

    /**
     * Registers the PolledData without a value table, so getInstanceValuePair returns null for its
     * key.
     */
    public void setErrorMessage(PolledData pd, String msg)
    {
        polledData.put(pd.getKey(), pd);
        infoMessages.put(pd.getKey(), "Error: " + msg);
    }

    /**
     * Replaces any earlier message for the key, including an error, and does not register the
     * PolledData.
     */
    public void setInfoMessage(PolledData pd, String msg)
    {
        infoMessages.put(pd.getKey(), msg);
    }

    public String getInfoMessage(String key)
    {
        return (String) infoMessages.get(key);
    }

    public PolledData getPolledData(String key)
    {
        return (PolledData) polledData.get(key);
    }

    /** The values of the PolledData of the key by instance (a Long or a String each). */
    public Hashtable getInstanceValuePair(String key)
    {
        return (Hashtable) values.get(key);
    }

    Enumeration keys()
    {
        return polledData.keys();
    }
}
