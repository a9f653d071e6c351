package com.adventnet.nms.db.util;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Mends the database connections after errors; DBConnectionUtil uses the class named by the
 * interface property "repairConnectionImpl".
 */
public interface RepairConnection
{
    /** Mends the connection that failed with the exception. */
    public void repairConnection(Connection con, SQLException ex);

    /** Mends the connections of the server. */
    public void repairConnection();
}
