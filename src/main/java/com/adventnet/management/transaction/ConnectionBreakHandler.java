package com.adventnet.management.transaction;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Told by the connection pool when a connection to the database is found broken; the pool then
 * replaces the connection.
 */
public interface ConnectionBreakHandler
{
	/**
	 * Called with the pool locked, before the broken connection is closed.
	 */
	public void connectionBroken(Connection connection, SQLException cause);
}
