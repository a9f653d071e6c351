package com.adventnet.nms.db.util;

import java.util.Vector;

/**
 * What the query generators of the custom views need to know of the schema: the tables of a
 * module, the columns of a table and the aliases of the property names.
 */
public interface RelationalInterface
{
    /**
     * SQLQueryGenerator takes a null result as a module with no tables besides its main one.
     */
    public Vector getTablesBelongingToModule(String module);

    public Vector getColumnNamesOfTable(String table);

    /** The column of the property. */
    public String getAlias(String name);

    /** The property of the column. */
    public String getAntiAlias(String column);
}
