package com.adventnet.nms.db.util;

import com.adventnet.nms.store.relational.RelationalUtil;

import java.util.Vector;

/**
 * The RelationalInterface of the schema files of the server (conf/DatabaseSchema.conf,
 * conf/DatabaseAliases.conf).
 */
public class RelationalInterfaceImpl implements RelationalInterface
{
    /**
     * Each method passes straight to the static RelationalUtil, so every instance answers the
     * same; the class holds no state of its own.
     */
    public Vector getTablesBelongingToModule(String module)
    {
        return RelationalUtil.getTablesBelongingToModule(module);
    }

    public Vector getColumnNamesOfTable(String table)
    {
        return RelationalUtil.getColumnNamesOfTable(table);
    }

    public String getAlias(String name)
    {
        return RelationalUtil.getAlias(name);
    }

    public String getAntiAlias(String column)
    {
        return RelationalUtil.getAntiAlias(column);
    }
}
