package com.adventnet.nms.db.util;

import java.sql.Connection;

/**
 * Gives DBConnectionUtil the connections it hands to the modules registered with it.
 */
public interface ConnectionFetcher
{
    /**
     * Asked for each connection DBConnectionUtil hands to a registered module.
     */
    public Connection getConnection();
}
