package com.adventnet.nms.store.relational;

import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.Network;

import java.util.Vector;

/**
 * Maps the topology objects beyond TopoObject: the rows of nodes (Node, SnmpNode and their
 * subclasses) go to the Node table, those of networks to the Network table, after the
 * ManagedObject and TopoObject rows.
 */
public class RelationalSnmpNode extends RelationalTopoObject
{
    MetaDataInfo extraData = null;

    /**
     * The table is chosen once, from the first non-null object: a Network picks the Network table
     * and anything else picks the Node table. Later objects reuse that choice.
     */
    protected void prepareFor(DBInterface obj)
    {
        super.prepareFor(obj);
        if (extraData == null && obj != null)
        {
            extraData = RelationalUtil.getMetaData(obj instanceof Network ? "Network" : "Node");
        }
    }

    public Vector getStatementsForGet(String[] keys)
    {
        Vector v = super.getStatementsForGet(keys);
        v.addAll(getStatementsForGet(extraData, keys));
        return v;
    }

    public Vector getStatementsForAdd(DBInterface dbi)
    {
        Vector v = super.getStatementsForAdd(dbi);
        v.addAll(getStatementsForAdd(extraData, dbi));
        return v;
    }

    public Vector getStatementsForUpdate(DBInterface dbi)
    {
        Vector v = super.getStatementsForUpdate(dbi);
        v.addAll(getStatementsForUpdate(extraData, dbi));
        return v;
    }

    public Vector getStatementsForDelete(DBInterface dbi)
    {
        // Deletes run in reverse of add order. The Node or Network rows go first, then the
        // TopoObject and ManagedObject rows.
        Vector v = getStatementsForDelete(extraData, dbi);
        v.addAll(super.getStatementsForDelete(dbi));
        return v;
    }

    public boolean isColumnPresent(String column)
    {
        // Before prepareFor has set extraData, only the columns of the superclasses count.
        return (extraData != null && extraData.containsColumn(column)) || super.isColumnPresent(column);
    }
}
