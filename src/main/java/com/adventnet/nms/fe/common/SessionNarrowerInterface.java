package com.adventnet.nms.fe.common;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.fe.log.LogAPI;
import com.adventnet.nms.util.CommonAPI;

import java.sql.Connection;

/**
 * Gives the session bean of an FE module, local or from another container.
 */
public interface SessionNarrowerInterface
{
	/**
	 * The session bean of the module; the setters hand it the APIs and the connection it works
	 * with.
	 */
	public Object getInstance();

	public void setAPI(CommonAPI api);

	public void setLogAPI(LogAPI logAPI);

	public void setJdbcAPI(JdbcAPI jdbcAPI);

	public void setConnection(Connection con);
}
