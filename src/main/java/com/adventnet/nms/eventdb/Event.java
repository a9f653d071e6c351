package com.adventnet.nms.eventdb;

import com.adventnet.nms.store.PropertyObject;
import com.adventnet.snmp.snmp2.SnmpPDU;

/**
 * An event of the fault module: its id is its key; severity is a value of SeverityInfo (0, the
 * special purpose value, until set). A trap event also carries its PDU while it is processed.
 */
public class Event extends PropertyObject
{
    static
    {
        // These are the property names of an Event, space separated.
        define(Event.class, "id source node entity text category severity time domain network groupName helpURL ownerName webNMS");
    }

    /**
     * Transient, so an Event that is serialized or stored loses its PDU.
     */
    private transient SnmpPDU snmpPDU = null;

    public String getKey()
    {
        // The key is the id in decimal; it is "0" until an id is set.
        return String.valueOf(getId());
    }

    public int getId()
    {
        return getInt("id", 0);
    }

    public void setId(int id)
    {
        set("id", id);
    }

    public String getSource()
    {
        return get("source");
    }

    public void setSource(String source)
    {
        set("source", source);
    }

    public String getNode()
    {
        return get("node");
    }

    public void setNode(String node)
    {
        set("node", node);
    }

    public String getEntity()
    {
        return get("entity");
    }

    public void setEntity(String entity)
    {
        set("entity", entity);
    }

    public String getText()
    {
        return get("text");
    }

    public void setText(String text)
    {
        set("text", text);
    }

    public String getCategory()
    {
        return get("category");
    }

    public void setCategory(String category)
    {
        set("category", category);
    }

    public int getSeverity()
    {
        // 0 is the special purpose value, which EventMgr replaces with the Info severity.
        return getInt("severity", 0);
    }

    public void setSeverity(int severity)
    {
        set("severity", severity);
    }

    public long getTime()
    {
        // 0 means no time was set; EventMgr then uses the current time.
        return getLong("time", 0);
    }

    public void setTime(long time)
    {
        set("time", time);
    }

    public String getDomain()
    {
        return get("domain");
    }

    public String getNetwork()
    {
        return get("network");
    }

    public String getGroupName()
    {
        return get("groupName");
    }

    public void setGroupName(String groupName)
    {
        set("groupName", groupName);
    }

    public String getHelpURL()
    {
        return get("helpURL");
    }

    public String getOwnerName()
    {
        return get("ownerName");
    }

    public void setWebNMS(String webNMS)
    {
        set("webNMS", webNMS);
    }

    public SnmpPDU getSnmpPDU()
    {
        return snmpPDU;
    }

    public void setSnmpPDU(SnmpPDU pdu)
    {
        snmpPDU = pdu;
    }

    /** One line describing the event for the logs. */
    public String toLogString()
    {
        return "id=" + getId() + " source=" + getSource() + " entity=" + getEntity() + " severity=" + getSeverity()
                + " category=" + getCategory() + " text=" + getText();
    }
}
