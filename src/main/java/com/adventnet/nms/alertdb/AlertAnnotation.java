package com.adventnet.nms.alertdb;

import java.io.Serializable;

/**
 * A note a user adds to an alert, or a change of the alert recorded in its history.
 */
public class AlertAnnotation implements Serializable
{
    /**
     * Fixed at construction. There is no equals override, so two annotations are equal only when
     * they are the same object.
     */
    private String entity;
    private String who;
    private long time;
    private String notes;

    public AlertAnnotation(String entity, String who, long time, String notes)
    {
        this.entity = entity;
        this.who = who;
        // Kept in the ATIME column, which orders the annotations of an alert when they are read.
        this.time = time;
        this.notes = notes;
    }

    public String getEntity()
    {
        return entity;
    }

    public String getWho()
    {
        return who;
    }

    public long getTime()
    {
        return time;
    }

    public String getNotes()
    {
        return notes;
    }
}
