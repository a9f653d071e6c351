package com.adventnet.nms.util;

/**
 * Gives a ListView the text of an object's column and the column's type (a ColumnSorter
 * type) for sorting.
 */
public interface ListViewModel
{
    /**
     * A null result is shown as an empty cell.
     */
    public String getProperty(Object obj, String key);

    /**
     * Read only for the first object of each compared pair.
     */
    public Integer getColumnType(Object obj, String key);
}
