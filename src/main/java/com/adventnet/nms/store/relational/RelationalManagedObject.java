package com.adventnet.nms.store.relational;

/**
 * Maps the ManagedObject table, keyed by name and ownerName; the mappers of the ManagedObject
 * subclasses add the rows of their own tables to its statements.
 */
public class RelationalManagedObject extends RelationalObject
{
    public void init(RelationalAPI api)
    {
        super.init(api);
        // The table is fixed to ManagedObject here, so prepareFor never looks up the table of a
        // class.
        metaData = RelationalUtil.getMetaData("ManagedObject");
    }
}
