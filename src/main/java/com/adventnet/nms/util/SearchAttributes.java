package com.adventnet.nms.util;

/**
 * A column the Search dialog offers: its shown name, its property key and its type.
 */
public class SearchAttributes
{
    /**
     * columnName is translated for the label; key names both the criterion property and its
     * history.
     */
    public String columnName;
    public String key;
    public int type;
}
