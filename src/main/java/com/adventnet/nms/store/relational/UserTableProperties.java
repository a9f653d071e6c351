package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;

import java.util.Properties;
import java.util.Vector;

/**
 * Searches the objects by the values of their user properties.
 */
public interface UserTableProperties
{
    /**
     * Gives the relational API used by getObjectNamesWithProps.
     */
    public void setRelAPI(RelationalAPI relapi);

    /**
     * Returns the keys of the objects whose user properties match every criterion.
     */
    public Vector getObjectNamesWithProps(Properties criteria) throws NmsStorageException, UserTransactionException;
}
