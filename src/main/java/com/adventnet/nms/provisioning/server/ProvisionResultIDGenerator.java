package com.adventnet.nms.provisioning.server;

import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
<p>This class is a utility class to get and set the provision result ids, that can 
be assigned to individual provision result entries.</p>
*/

public class ProvisionResultIDGenerator
{
	/**
	It stores the last assigned id; -1 until it has been initialized.
	*/
	private static long AR_ID = -1;

	/**
	This method returns the next available ID for a provision result. When 
	freshstart, the numbers would start from one and then subsequently 
	incremented. Otherwise the numbering continues after the maximum id 
	found in the ProvisionResult table.
	@return long the next provision result id.
	 */
	public static synchronized long getNextID()
	{
		// Only the first call loads the starting value; later calls just increment in memory.
		if( AR_ID == -1 )
		{
			getMaxID();
		}
		// Synchronized, so each concurrent caller receives a distinct id.
		AR_ID++;
		return AR_ID;
	}

	/**
	This method returns the maximum number assigned to any result.
	When freshstart, returns zero for the same.
	@return long the maximum provision result id assigned.
	*/
	public static synchronized long getMaxID()
	{
		// On fresh start the ids begin at 1, because getNextID increments from 0.
		if( AR_ID == -1 && NmsUtil.isFreshStart() )
		{
			// On freshstart the table is not queried
			AR_ID = 0;
		}
		else if( AR_ID == -1 )
		{
			AR_ID = queryDB();
		}
		return AR_ID;
	}

	/**
	For finding this, we need to query the ProvisionResult table and find
	the Max(id) existing in that table.
	@return long the maximum id assigned as prId in the ProvisionResult table.
	*/
	private static long queryDB()
	{
		long maxID = 0L;
		Statement st = null;
		ResultSet rs = null;
		try
		{
			st=NmsUtil.relapi.getConnection().createStatement();
			String query = "select max(ProvisionResult."+RelationalUtil.getAlias("prId")+") from ProvisionResult";
			rs=st.executeQuery(query);
			// max over an empty table returns one row holding SQL NULL, which getLong reads as 0,
			// so ids start at 1.
			if(rs.next())
			{
				maxID=rs.getLong(1);
			}
		}
		catch(SQLException exc)
		{
			// On failure no starting value is cached, so existing ids are not repeated.
			System.err.println("Exception while getting the Max Value of the ID in ProvisionResult table. "+exc);
			throw new IllegalStateException("Unable to read the Max Value of the ID in ProvisionResult table.", exc);
		}
		finally 
		{
			if (rs != null) 
			{
				try 
				{
					rs.close();
				} 
				catch (SQLException ex) 
				{
				}
			}
			if (st != null) 
			{
				try 
				{
					st.close();
				} 
				catch (SQLException ex) 
				{
				}
			}
		}
		return maxID;
	}
}
