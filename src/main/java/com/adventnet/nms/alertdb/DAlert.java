package com.adventnet.nms.alertdb;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * An alert as the alert view of a client shows it.
 */
public class DAlert implements Serializable
{
    public int severity;
    public String message;
    public long modTime;
    public long createTime;
    public int id;
    public Properties userProps = new Properties();
    public String source;
    public String mapname;
    public String ownerName;
    public String group;
    public String category;
    public String entity;
    public String who;

    public DAlert()
    {
    }

    /** The alert of the properties an alert sends. */
    public DAlert(Properties p)
    {
        // The properties go through Alert.setProperties, so names and defaults are Alert's own;
        // each field is then read back from that alert.
        Alert a = new Alert();
        a.setProperties(p);
        severity = a.getSeverity();
        message = a.getMessage();
        modTime = a.getModTime();
        createTime = a.getCreateTime();
        id = a.getId();
        userProps = a.getUserProperties();
        source = a.getSource();
        mapname = a.getMapname();
        ownerName = a.getOwnerName();
        group = a.getGroup();
        category = a.getCategory();
        entity = a.getEntity();
        who = a.getWho();
    }

    /** The value of the field (or user property) of the name, as text. */
    private String getValue(String field)
    {
        if (field.equals("severity")) return String.valueOf(severity);
        if (field.equals("message")) return message;
        if (field.equals("modTime")) return String.valueOf(modTime);
        if (field.equals("createTime")) return String.valueOf(createTime);
        if (field.equals("id")) return String.valueOf(id);
        if (field.equals("source")) return source;
        if (field.equals("mapname")) return mapname;
        if (field.equals("ownerName")) return ownerName;
        if (field.equals("group")) return group;
        if (field.equals("category")) return category;
        if (field.equals("entity")) return entity;
        if (field.equals("who")) return who;
        // Any name other than the fields above is looked up among the user properties, giving null
        // when userProps is null.
        return userProps == null ? null : userProps.getProperty(field);
    }

    /** The values of the fields, by field name (empty text for none). */
    public Hashtable toExportProperties(Vector fields)
    {
        Hashtable h = new Hashtable();
        for (int i = 0; i < fields.size(); i++)
        {
            // String.valueOf turns a null element into the name "null", which then reads the user
            // property "null".
            String f = String.valueOf(fields.elementAt(i));
            String v = getValue(f);
            // Hashtable throws on a null value, so a missing value is stored as empty text.
            h.put(f, v == null ? "" : v);
        }
        return h;
    }

    /** The values of the fields on one tab separated line. */
    public String toPrintString(Vector fields)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fields.size(); i++)
        {
            String v = getValue(String.valueOf(fields.elementAt(i)));
            // Empty values keep their column: fields [severity, message] with severity 5 and
            // message null give "5\t\n".
            sb.append(i == 0 ? "" : "\t").append(v == null ? "" : v);
        }
        return sb.append("\n").toString();
    }
}
