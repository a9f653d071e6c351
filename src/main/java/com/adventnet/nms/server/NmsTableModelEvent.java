package com.adventnet.nms.server;

import java.io.Serializable;
import java.util.EventObject;
import java.util.Properties;
import java.util.Vector;

/**
 * A change of a custom view, sent from the FE to the client: the view id, the type (1 insert,
 * -1 delete, 0 update, 2 refresh of a range, 22 full view data), the rows' properties and
 * their indexes in the client's table, and the view's range and total length.
 */
public class NmsTableModelEvent extends EventObject implements Serializable
{
    private String viewId;
    private int type;
    private int startIndex;
    private int endIndex;
    private int totalRowCount;
    private String[] keys;
    private Vector properties = new Vector();
    private int[] clientRowIndexes;
    private int[] serverRowIndexes;
    private Properties criteria;
    private boolean enableNext;
    private boolean enablePrevious;
    private long updateId;

    public NmsTableModelEvent(Object viewId)
    {
        // No range yet (-1 for each index) and type 0, an update.
        this(viewId, -1, -1, -1, 0);
    }

    public NmsTableModelEvent(Object viewId, int startIndex, int endIndex, int totalRowCount, int type)
    {
        // EventObject rejects a null source, so viewId is never the string "null" here.
        super(viewId);
        this.viewId = String.valueOf(viewId);
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.totalRowCount = totalRowCount;
        this.type = type;
    }

    /**
     * Overwrites the range and total that the constructor set.
     */
    public void setParameters(String[] keys, Vector properties, int[] clientRowIndexes, int[] serverRowIndexes,
                              Properties criteria, int totalRowCount, int startIndex, int endIndex,
                              boolean enableNext, boolean enablePrevious)
    {
        this.keys = keys;
        // A null vector is replaced, so getProperties never returns null.
        this.properties = (properties == null) ? new Vector() : properties;
        this.clientRowIndexes = clientRowIndexes;
        this.serverRowIndexes = serverRowIndexes;
        this.criteria = criteria;
        this.totalRowCount = totalRowCount;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.enableNext = enableNext;
        this.enablePrevious = enablePrevious;
    }

    /**
     * The view id; kept apart from the event source, which is not serialized.
     */
    public String getViewId()
    {
        return viewId;
    }

    public void setViewId(String viewId)
    {
        this.viewId = viewId;
    }

    /**
     * EventObject's source is transient. After deserialization it is null, and the view id string
     * stands in for it.
     */
    public Object getSource()
    {
        return (source != null) ? source : viewId;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public Vector getProperties()
    {
        return properties;
    }

    public int[] getRowIndexesOfClientTableModel()
    {
        return clientRowIndexes;
    }

    public int getStartIndex()
    {
        return startIndex;
    }

    public int getEndIndex()
    {
        return endIndex;
    }

    public int getTotalRowCount()
    {
        return totalRowCount;
    }

    public void setUpdateId(long updateId)
    {
        this.updateId = updateId;
    }
}
