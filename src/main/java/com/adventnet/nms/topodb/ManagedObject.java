package com.adventnet.nms.topodb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.PropertyObject;
import com.adventnet.nms.util.NmsUtil;

import java.net.InetAddress;
import java.util.Vector;

/**
 * An object of the topology database: its name is its key; status is a severity value of
 * SeverityInfo. A managed object whose parentKey names another object is one of that object's
 * children (childrenKeys, kept by the topology database).
 */
public class ManagedObject extends PropertyObject
{
    static
    {
        // The names ending in * are the ones read through list().
        define(ManagedObject.class, "name ownerName type status managed classname displayName parentKey childrenKeys* "
                + "webNMS statusPollEnabled pollInterval tester statusChangeTime statusUpdateTime isContainer isGroup");
    }

    public ManagedObject()
    {
        // classname and type both start as the short class name, e.g. SnmpNode. Store lookups by
        // class match classname.
        String c = getClass().getName();
        set("classname", c.substring(c.lastIndexOf('.') + 1));
        set("type", c.substring(c.lastIndexOf('.') + 1));
        set("managed", true);
        set("statusPollEnabled", true);
    }

    public String getKey()
    {
        // The name is the key, so renaming an object changes its key.
        return getName();
    }

    public String getName()
    {
        return get("name");
    }

    public void setName(String name)
    {
        set("name", name);
    }

    public String getOwnerName()
    {
        return get("ownerName");
    }

    public void setOwnerName(String ownerName)
    {
        set("ownerName", ownerName);
    }

    public String getType()
    {
        return get("type");
    }

    public void setType(String type)
    {
        set("type", type);
    }

    public int getStatus()
    {
        // An unset status reads as SeverityInfo's unknown.
        return getInt("status", SeverityInfo.getInstance().getUnknown());
    }

    /** Sets the status, and the status change time when it changes. */
    public void setStatus(int status)
    {
        long now = System.currentTimeMillis();
        // Compared before status is overwritten. statusUpdateTime moves on every call,
        // statusChangeTime only on a change.
        if (status != getStatus()) set("statusChangeTime", now);
        set("statusUpdateTime", now);
        set("status", status);
    }

    public boolean getManaged()
    {
        return getBool("managed", true);
    }

    public void setManaged(boolean managed)
    {
        set("managed", managed);
    }

    public String getClassname()
    {
        return get("classname");
    }

    public void setClassname(String classname)
    {
        set("classname", classname);
    }

    public String getDisplayName()
    {
        String d = get("displayName");
        // Falls back to the name while no display name is set.
        return d == null ? getName() : d;
    }

    public void setDisplayName(String displayName)
    {
        set("displayName", displayName);
    }

    public String getParentKey()
    {
        return get("parentKey");
    }

    public void setParentKey(String parentKey)
    {
        set("parentKey", parentKey);
    }

    /** The keys of the children of the object, an empty array when it has none. */
    public String[] getChildrenKeys()
    {
        Vector v = list("childrenKeys");
        String[] keys = new String[v.size()];
        v.copyInto(keys);
        return keys;
    }

    /** Adds (or with add false removes) a child key. */
    void changeChild(String key, boolean add)
    {
        // Removed first so that adding never duplicates a key. Removing an absent key does
        // nothing.
        list("childrenKeys").removeElement(key);
        if (add) list("childrenKeys").addElement(key);
    }

    public String getWebNMS()
    {
        return get("webNMS");
    }

    public void setWebNMS(String webNMS)
    {
        set("webNMS", webNMS);
    }

    public boolean getStatusPollEnabled()
    {
        return getBool("statusPollEnabled", true);
    }

    public void setStatusPollEnabled(boolean enabled)
    {
        set("statusPollEnabled", enabled);
    }

    public void setPollInterval(int interval)
    {
        set("pollInterval", interval);
    }

    /** The status test: "ping" (the default), "snmpping" or "none". */
    public void setTester(String tester)
    {
        set("tester", tester);
    }

    public void setIsContainer(boolean isContainer)
    {
        set("isContainer", isContainer);
    }

    public void setIsGroup(boolean isGroup)
    {
        set("isGroup", isGroup);
    }

    /** True when the object answers its status test. */
    protected boolean test()
    {
        String tester = get("tester");
        // Every tester but "none" is checked by reaching the host of the object's name within 3000
        // ms. An unknown host or any error counts as no answer.
        if ("none".equals(tester)) return true;
        try
        {
            return InetAddress.getByName(getName()).isReachable(3000);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Tests the object and sets its status (clear when it answers, critical otherwise); the
     * topology database is told of a change. Returns the status.
     */
    public int pollStatus()
    {
        // Unmanaged objects are not tested, and their stored status is returned.
        if (!getManaged()) return getStatus();
        SeverityInfo sev = SeverityInfo.getInstance();
        // test() may block for up to 3 seconds.
        int status = test() ? sev.getClear() : sev.getCritical();
        if (status != getStatus())
        {
            // The database is told while getStatus still holds the old value. If that fails, the
            // error is printed and the local status is set anyway.
            TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
            try
            {
                if (api != null) api.updateStatus(getName(), status);
            }
            catch (Exception e)
            {
                System.err.println("Cannot update the status of " + getName() + " : " + e);
            }
        }
        setStatus(status);
        return status;
    }
}
