/*
 * Holds one event as plain public fields and converts it to and from java.util.Properties, export
 * rows and display text. setProperties fills the known fields from string keys and puts every
 * other key into userProperties; getProperty and getProperties read them back under the same key
 * names. Severity names and colours come from the SeverityInfo singleton, and every date shown
 * goes through NmsClientUtil.formatDate after adding the shared static dateDiff. getColumnType
 * gives the sort type for each column name, so a table can order the same keys that getProperty
 * returns.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.ColumnSorter;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class DEvent {
    EventBrowser app = null;

    public int severity;
    public String source;
    public String helpURL;
    public long date = 0;
    /**
     * Offset in milliseconds shared by all events: it is added to every timestamp before
     * formatting and subtracted in getParsedTime, so with dateDiff 1000 a stored time of 5000 is
     * shown as 6000.
     */
    public static long dateDiff = 0;
    public String text;
    public int id;
    public String category;
    public String domain;
    public String network;
    public String node;
    public String entity;
    public String groupName;
    public String ownerName;
    /**
     * Keeps every key that setProperties does not map to a field; getProperty falls back to it and
     * getProperties copies it first.
     */
    public Properties userProperties = new Properties();

    public DEvent() {
    }

    public DEvent(Properties props) {
        setProperties(props);
    }

    /**
     * Overwrites only the fields whose keys are present, so fields set earlier on the same object
     * stay. Keys are matched exactly, without trimming, and a non-string value or a non-numeric
     * "severity", "time" or "id" throws out of the loop partway through.
     */
    public void setProperties(Properties props) {
        if (props == null) {
            return;
        }

        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Values are trimmed before storing or parsing, so " 5 " for "id" parses as 5.
            String value = ((String) props.get(key)).trim();

            // A key that is empty or only whitespace is dropped and is not stored in
            // userProperties.
            if ((key.trim()).equals("")) {
                continue;
            } else if (key.equals("severity")) {
                severity = Integer.parseInt(value);
            } else if (key.equals("entity")) {
                entity = value;
            } else if (key.equals("text")) {
                text = value;
            } else if (key.equals("source")) {
                source = value;
            } else if (key.equals("helpURL")) {
                helpURL = value;
            } else if (key.equals("time")) {
                date = Long.valueOf(value).longValue();
            } else if (key.equals("id")) {
                id = Integer.valueOf(value).intValue();
            } else if (key.equals("category")) {
                category = value;
            } else if (key.equals("domain")) {
                domain = value;
            } else if (key.equals("network")) {
                network = value;
            } else if (key.equals("node")) {
                node = value;
            } else if (key.equals("groupName")) {
                groupName = value;
            } else if (key.equals("ownerName")) {
                ownerName = value;
            } else {
                // Any unrecognised key, including "severity_int", lands here.
                userProperties.put(key, value);
            }
        }

        // Defaults are applied after the loop, so they only fill text and source when no call has
        // set them.
        if (text == null)
            text = "No text";

        if (source == null)
            source = "";
    }

    /**
     * Returns "" for a value that SeverityInfo does not know, and "All" when it knows the value
     * but has no name for it.
     */
    public static String severityStr(int s) {
        if (!SeverityInfo.getInstance().contains(s)) {
            return "";
        }
        String sev = SeverityInfo.getInstance().getName(s);
        if (sev == null)
            sev = "All";
        return sev;
    }

    public static int severityInt(String sev) {
        return SeverityInfo.getInstance().getValue(sev);
    }

    public String severityStr() {
        return severityStr(severity);
    }

    /**
     * Falls back to white when SeverityInfo has no colour for this severity.
     */
    public Color getColor() {
        Color color = SeverityInfo.getInstance().getColor(severity);
        if (color == null)
            return Color.white;
        return color;
    }

    public String dateString() {
        return NmsClientUtil.formatDate(date + dateDiff);
    }

    public static String dateString(long d) {
        return dateString(d, null);
    }

    /**
     * A null format uses the default pattern of NmsClientUtil.formatDate; either way dateDiff is
     * added first.
     */
    public static String dateString(long d, String dateFormat) {
        String val;
        if (dateFormat == null) {
            val = NmsClientUtil.formatDate(d + dateDiff);
        } else {
            val = NmsClientUtil.formatDate(d + dateDiff, dateFormat);
        }
        return val;
    }

    public static String dateString(String date) {
        return dateString(date, null);
    }

    /**
     * Parses a millisecond string and formats it; null, empty or unparseable input gives "".
     */
    public static String dateString(String date, String dateFormat) {
        String dstring = "";

        try {
            if (date != null && !date.equals("")) {
                long d = Long.parseLong(date);
                if (dateFormat == null) {
                    dstring = dateString(d);
                } else {
                    dstring = dateString(d, dateFormat);
                }
                // A formatted result beginning with "Inv" is treated as a failed format, so the
                // caller gets "" and the input is logged.
                if (dstring.startsWith("Inv")) {
                    dstring = "";
                    System.err.println(NmsClientUtil.GetString("Invalid date specification ") + date);
                }
            }
        } catch (Exception e) {
            System.err.println(NmsClientUtil.GetString("Invalid date in event filter ") + date + e);
            dstring = "";
        }

        return dstring;
    }

    /**
     * Inverse of the display shift: subtracting dateDiff turns a displayed Date back into a stored
     * time.
     */
    public static long getParsedTime(Date d) {
        return d.getTime() - dateDiff;
    }

    /**
     * Left-pads to two characters: 7 gives "07", 12 stays "12".
     */
    static String fmt(int n) {
        String s = "" + n;
        if (s.length() < 2)
            s = "0" + s;
        return s;
    }

    /**
     * Each field is prefixed with ":", and null category, source or text become empty, so a
     * missing category gives "::" between severity and source.
     */
    public String toPrintString() {
        StringBuffer sb = new StringBuffer();
        sb.append(":" + severityStr(severity));
        sb.append(":" + prtStr(category));
        sb.append(":" + prtStr(source));
        sb.append(":" + dateString());
        sb.append(":" + prtStr(text) + "\r\n");
        return (sb.toString());
    }

    /**
     * Writes the columns in the given order through getProperty, separated by " : ".
     */
    public String toPrintString(Vector exportColumns) {
        // Iterates over a shallow copy, so changes to the caller's vector cannot disturb the
        // enumeration.
        exportColumns = (Vector) exportColumns.clone();
        StringBuffer sb = new StringBuffer();
        Enumeration senum = exportColumns.elements();
        while (senum.hasMoreElements()) {
            String key = (String) senum.nextElement();
            sb.append(getProperty(key) + " : ");
        }
        // Drops the last two characters, ": ", of the final separator, so the row ends with a
        // space and then CRLF.
        sb.delete(sb.length() - 2, sb.length());
        sb.append("\r\n");
        return (sb.toString());
    }

    String prtStr(String s) {
        if (s == null)
            return "";
        else
            return s;
    }

    /**
     * Builds one entry per requested column; unknown or null columns become "", since Properties
     * cannot hold a null value.
     */
    public Properties toExportProperties(Vector exportColumns) {
        Properties properties = new Properties();
        Enumeration senum = exportColumns.elements();
        while (senum.hasMoreElements()) {
            String key = (String) senum.nextElement();
            properties.setProperty(key, prtStr(getProperty(key)));
        }
        return properties;
    }

    /**
     * Built-in keys are checked before userProperties, so a user property under a built-in name is
     * never returned. "severity" gives the name and "severity_int" the number, and "time" gives
     * the formatted date rather than raw milliseconds.
     */
    public String getProperty(String key) {
        //adding the property to export file with  severity_int 
        if (key.equals("severity_int"))
            return String.valueOf(severity);
        else if (key.equals("severity"))
            return severityStr();
        else if (key.equals("source"))
            return source;
        else if (key.equals("helpURL"))
            return helpURL;
        else if (key.equals("time"))
            return dateString();
        else if (key.equals("text"))
            return text;
        else if (key.equals("id"))
            return String.valueOf(id);
        else if (key.equals("category"))
            return category;
        else if (key.equals("domain"))
            return domain;
        else if (key.equals("network"))
            return network;
        else if (key.equals("node"))
            return node;
        else if (key.equals("entity"))
            return entity;
        else if (key.equals("groupName"))
            return groupName;
        else if (key.equals("ownerName"))
            return ownerName;
        else if (userProperties != null && userProperties.containsKey(key))
            return userProperties.getProperty(key);
        else
            return null;
    }

    /**
     * User properties are copied first, so built-in fields put afterwards replace any user entry
     * under the same key.
     */
    public Properties getProperties() {
        Properties props = new Properties();
        String st;
        if (userProperties != null && userProperties.size() > 0) {
            Enumeration userKeys = userProperties.keys();
            Object ukey;
            while (userKeys.hasMoreElements()) {
                ukey = userKeys.nextElement();
                props.put(ukey, userProperties.get(ukey));
            }
        }
        // Stored under "severity" as the integer text, unlike getProperty, which returns the
        // severity name for that key.
        st = severityStr();
        if (st != null)
            props.put("severity", String.valueOf(severity));
        st = source;
        if (st != null)
            props.put("source", String.valueOf(source));
        st = helpURL;
        if (st != null)
            props.put("helpURL", String.valueOf(helpURL));
        // "time" is stored as the formatted date string, including dateDiff, not as milliseconds.
        st = dateString();
        if (st != null)
            props.put("time", dateString());
        st = text;
        if (st != null)
            props.put("text", String.valueOf(text));
        st = String.valueOf(id);
        if (st != null)
            props.put("id", String.valueOf(id));
        st = category;
        if (st != null)
            props.put("category", category);
        st = domain;
        if (st != null)
            props.put("domain", String.valueOf(domain));
        st = network;
        if (st != null)
            props.put("network", String.valueOf(network));
        st = node;
        if (st != null)
            props.put("node", String.valueOf(node));
        st = entity;
        if (st != null)
            props.put("entity", entity);
        st = groupName;
        if (st != null)
            props.put("groupName", String.valueOf(groupName));
        st = ownerName;
        if (st != null)
            props.put("ownerName", ownerName);
        return props;
    }

    /**
     * Maps a column name to its sort type; unknown names, as well as the explicit string columns,
     * fall through to STRING_TYPE.
     */
    public static Integer getColumnType(String columnName) {
        if (columnName.equals("severity"))
            return ColumnSorter.SEVERITY_TYPE;
        if (columnName.equals("source"))
            return ColumnSorter.STRING_TYPE;
        if (columnName.equals("helpURL"))
            return ColumnSorter.STRING_TYPE;
        if (columnName.equals("time"))
            return ColumnSorter.DATE_TYPE;
        if (columnName.equals("text"))
            return ColumnSorter.STRING_TYPE;
        if (columnName.equals("id"))
            return ColumnSorter.NUMERIC_TYPE;
        if (columnName.equals("category"))
            return ColumnSorter.STRING_TYPE;
        if (columnName.equals("domain"))
            return ColumnSorter.STRING_TYPE;
        // "network" and "ipAddress" sort as IP addresses, not as text.
        if (columnName.equals("network"))
            return ColumnSorter.IPADDR_TYPE;
        if (columnName.equals("node"))
            return ColumnSorter.STRING_TYPE;
        if (columnName.equals("entity"))
            return ColumnSorter.STRING_TYPE;
        if (columnName.equals("groupName"))
            return ColumnSorter.STRING_TYPE;
        if (columnName.equals("ipAddress"))
            return ColumnSorter.IPADDR_TYPE;
        if (columnName.equals("BaseMibs"))
            return ColumnSorter.STRING_TYPE;
        if (columnName.equals("ownerName"))
            return ColumnSorter.STRING_TYPE;
        // Any unimplemented are String type
        return (ColumnSorter.STRING_TYPE);

    }
}
