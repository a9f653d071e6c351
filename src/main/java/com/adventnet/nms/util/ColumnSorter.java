package com.adventnet.nms.util;

import java.util.StringTokenizer;

/**
 * Compares two cell texts of a column by the column's type: text, number, date (milliseconds
 * or the display date format), severity (Critical, Major, Minor, Warning, Clear, Info) or IPv4
 * address. Values that do not read as the type compare as text.
 */
public class ColumnSorter
{
    public static final Integer STRING_TYPE = new Integer(0);
    public static final Integer NUMERIC_TYPE = new Integer(1);
    public static final Integer DATE_TYPE = new Integer(2);
    public static final Integer SEVERITY_TYPE = new Integer(3);
    public static final Integer IPADDR_TYPE = new Integer(4);

    private static final String[] SEVERITIES = { "critical", "major", "minor", "warning", "clear", "info" };

    private boolean ascending;

    public ColumnSorter(boolean ascending)
    {
        this.ascending = ascending;
    }

    public int compare(Integer type, String a, String b)
    {
        // null compares as empty text.
        a = (a == null) ? "" : a;
        b = (b == null) ? "" : b;
        int result;
        try
        {
            if (NUMERIC_TYPE.equals(type))
                result = Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
            else if (DATE_TYPE.equals(type))
                result = compareLong(dateValue(a), dateValue(b));
            else if (SEVERITY_TYPE.equals(type))
                result = severity(a) - severity(b);
            else if (IPADDR_TYPE.equals(type))
                result = compareLong(ipValue(a), ipValue(b));
            else
                result = a.compareToIgnoreCase(b);
        }
        catch (Exception e)
        {
            // A value of either side that fails to parse makes only this pair compare as
            // case-insensitive text.
            result = a.compareToIgnoreCase(b);
        }
        return ascending ? result : -result;
    }

    private static int compareLong(long x, long y)
    {
        return (x < y) ? -1 : ((x == y) ? 0 : 1);
    }

    private static long dateValue(String s) throws Exception
    {
        try
        {
            // A plain number is read as milliseconds. Anything else is parsed with NmsFormatter's
            // pattern.
            return Long.parseLong(s.trim());
        }
        catch (NumberFormatException e)
        {
            return CommonUtil.NmsFormatter.parse(s).getTime();
        }
    }

    private static int severity(String s)
    {
        for (int i = 0; i < SEVERITIES.length; i++)
        {
            if (SEVERITIES[i].equalsIgnoreCase(s.trim()))
                return i;
        }
        // Unknown severities sort after Info and are equal to one another. Ascending order puts
        // Critical first.
        return SEVERITIES.length;
    }

    private static long ipValue(String s)
    {
        StringTokenizer st = new StringTokenizer(s.trim(), ".");
        if (st.countTokens() != 4)
            throw new IllegalArgumentException(s);
        long v = 0;
        while (st.hasMoreTokens())
            v = v * 256 + Integer.parseInt(st.nextToken());
        return v;
    }
}
