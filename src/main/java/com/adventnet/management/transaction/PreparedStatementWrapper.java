package com.adventnet.management.transaction;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * A prepared statement lent by the connection pool, with the connection it belongs to; give it
 * back with ConnectionPool.returnPreparedStatement.
 */
public class PreparedStatementWrapper
{
	private PreparedStatement ps = null;
	private Connection connection = null;
	/**
	 * Package-visible and set only by the constructor, which is package-private too, so only
	 * classes of this package make wrappers.
	 */
	boolean transactional = false;

	PreparedStatementWrapper(PreparedStatement ps, Connection connection, boolean transactional)
	{
		this.ps = ps;
		this.connection = connection;
		this.transactional = transactional;
	}

	public PreparedStatement getPreparedStatement()
	{
		return ps;
	}

	public Connection getConnection()
	{
		return connection;
	}
}
