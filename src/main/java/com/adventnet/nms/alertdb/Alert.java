package com.adventnet.nms.alertdb;

import com.adventnet.nms.store.PropertyObject;

/**
 * An alert of the fault module: the state of a failing entity (its key), made and updated from
 * the events of the entity; who holds it when a user has picked it up.
 */
public class Alert extends PropertyObject
{
    static
    {
        // The property names the getters and setters use; a name passed to get or set must be one
        // of these.
        define(Alert.class, "entity source severity previousSeverity category message groupName group who createTime modTime "
                + "id ownerName webNMS mapname priority notes helpURL specialState");
    }

    /**
     * The entity is the key, so one alert exists for each failing entity and its events update
     * that alert.
     */
    public String getKey()
    {
        return getEntity();
    }

    public String getEntity()
    {
        return get("entity");
    }

    public void setEntity(String entity)
    {
        set("entity", entity);
    }

    public String getSource()
    {
        return get("source");
    }

    public void setSource(String source)
    {
        set("source", source);
    }

    /**
     * 0 when not set; AlertFilter reads 0 as "no severity".
     */
    public int getSeverity()
    {
        return getInt("severity", 0);
    }

    public void setSeverity(int severity)
    {
        set("severity", severity);
    }

    public int getPreviousSeverity()
    {
        return getInt("previousSeverity", 0);
    }

    public void setPreviousSeverity(int severity)
    {
        set("previousSeverity", severity);
    }

    public String getCategory()
    {
        return get("category");
    }

    public void setCategory(String category)
    {
        set("category", category);
    }

    public String getMessage()
    {
        return get("message");
    }

    public void setMessage(String message)
    {
        set("message", message);
    }

    public String getGroupName()
    {
        return get("groupName");
    }

    public void setGroupName(String groupName)
    {
        set("groupName", groupName);
    }

    public String getGroup()
    {
        return get("group");
    }

    public void setGroup(String group)
    {
        set("group", group);
    }

    /** The user who has picked the alert up, or null. */
    public String getWho()
    {
        return get("who");
    }

    public void setWho(String who)
    {
        set("who", who);
    }

    /**
     * These times and the numbers above read as 0 when the property is absent.
     */
    public long getCreateTime()
    {
        return getLong("createTime", 0);
    }

    public void setCreateTime(long time)
    {
        set("createTime", time);
    }

    public long getModTime()
    {
        return getLong("modTime", 0);
    }

    public void setModTime(long time)
    {
        set("modTime", time);
    }

    /** The id of the last event of the alert. */
    public int getId()
    {
        return getInt("id", 0);
    }

    public void setId(int id)
    {
        set("id", id);
    }

    public String getOwnerName()
    {
        return get("ownerName");
    }

    public void setOwnerName(String ownerName)
    {
        set("ownerName", ownerName);
    }

    public String getWebNMS()
    {
        return get("webNMS");
    }

    public void setWebNMS(String webNMS)
    {
        set("webNMS", webNMS);
    }

    public String getMapname()
    {
        return get("mapname");
    }
}
