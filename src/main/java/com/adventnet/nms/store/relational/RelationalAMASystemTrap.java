/*
 * Maps AMASystemTrap rows to and from the AMASystemTrap table. init registers four parameterised
 * SQL statements and keeps their IDs in static fields. Each getStatementsFor method then fetches
 * the wrapper for its ID from relapi, binds values from a row object or a key string, and returns
 * it in a Vector for the caller to run. The key columns deviceType, deviceName and portId select
 * the row for get, update and delete, while fillPropertiesForObject turns column values held in
 * Properties back into a row. init must have run before any getStatementsFor call, because the
 * statement IDs are only assigned there.
 */
package com.adventnet.nms.store.relational;

import com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMASystemTrap;

public class RelationalAMASystemTrap extends CommonRelationalObject
{
	/**
	 * Shared by every instance, so statements are registered once per class; later init calls
	 * return early but still call super.init first.
	 */
	static boolean initialized=false;
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
	public void init(RelationalAPI api)
	{
		super.init(api);
		if(initialized)
	           return;
		// Column names pass through RelationalUtil.getAlias, so the SQL uses whatever name each
		// maps to; the three placeholders are the key in the order deviceType, deviceName, portId.
		psIDForGet = api.getPreparedStatementID("select * from AMASystemTrap where ( ( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("portId")+" = ? )"+")" );
		// Positional insert with no column list: the seven values bound in getStatementsForAdd
		// must follow the table's own column order.
		psIDForAdd = api.getPreparedStatementID("insert into AMASystemTrap values (  ?, ?, ?, ?, ?, ?, ? )" );
		// Placeholders 1 to 4 are the SET columns and 5 to 7 the key, the same order
		// getStatementsForUpdate binds them in.
		psIDForUpdate = api.getPreparedStatementID("update AMASystemTrap set "+RelationalUtil.getAlias("failTrap")+" = "+"?,"+RelationalUtil.getAlias("linkTrap")+" = "+"?,"+RelationalUtil.getAlias("powerTrap")+" = "+"?,"+RelationalUtil.getAlias("opTrap")+" = "+"?"+" where ( "+"( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("portId")+" = ? )"+")" );
		psIDForDelete = api.getPreparedStatementID("delete from AMASystemTrap where ( ( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("portId")+" = ? )"+")" );
		initialized=true;		
	}
	public Object fillPropertiesForObject(java.util.Properties properties)
	{
		AMASystemTrap row = new AMASystemTrap();
		// Integer.parseInt throws NumberFormatException when a property is missing or not a whole
		// number, so every int column must be present; deviceName is copied as is.
		row.setDeviceType(Integer.parseInt(properties.getProperty("deviceType")));
		row.setDeviceName(properties.getProperty("deviceName"));
		row.setPortId(Integer.parseInt(properties.getProperty("portId")));
		row.setFailTrap(Integer.parseInt(properties.getProperty("failTrap")));
		row.setLinkTrap(Integer.parseInt(properties.getProperty("linkTrap")));
		row.setPowerTrap(Integer.parseInt(properties.getProperty("powerTrap")));
		row.setOpTrap(Integer.parseInt(properties.getProperty("opTrap")));
		return row;
	}
	public java.util.Vector getStatementsForGet(String primaryKey)
	{
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForGet);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				// The key is tab-separated and each token is bound as a string in turn, so 2 TAB
				// nodeA TAB 5 binds deviceType 2, deviceName nodeA, portId 5. StringTokenizer
				// skips empty tokens, so two tabs in a row shift later values one place left.
				java.util.StringTokenizer st = new java.util.StringTokenizer(primaryKey,"\t");
				int count=1;
				while(st.hasMoreTokens())
				{
					stmt.setString(count,st.nextToken());
					count++;
				}
				// The wrapper is added only after every bind succeeds; on SQLException or a null
				// statement the returned Vector is empty.
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting prepared statement for  AMASystemTrap "+primaryKey+":"+e);
			}
		}
		return queries;
	}
	public java.util.Vector getStatementsForAdd(Object object)
	{
		AMASystemTrap row = (AMASystemTrap) object;
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				stmt.setInt(1,row.getDeviceType());
				// String values go through db2str before binding, as every string column in this
				// class does.
				stmt.setString(2,db2str(row.getDeviceName()));
				stmt.setInt(3,row.getPortId());
				stmt.setInt(4,row.getFailTrap());
				stmt.setInt(5,row.getLinkTrap());
				stmt.setInt(6,row.getPowerTrap());
				stmt.setInt(7,row.getOpTrap());
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMASystemTrap :"+e );
				e.printStackTrace();
			}
		}
		return queries;
	}
	public java.util.Vector getStatementsForDelete(Object object)
	{
		AMASystemTrap row = (AMASystemTrap) object;
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				// Only the key columns are bound, matching the three placeholders of the delete
				// SQL.
				stmt.setInt(1,row.getDeviceType());
				stmt.setString(2,db2str(row.getDeviceName()));
				stmt.setInt(3,row.getPortId());
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMASystemTrap :"+e );
			}
		}
		return queries;
	}
	public java.util.Vector getStatementsForUpdate(Object object)
	{
		AMASystemTrap row = (AMASystemTrap) object;
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				// Bind order follows the update SQL: the four trap values first, then the key at 5
				// to 7.
				stmt.setInt(1,row.getFailTrap());
				stmt.setInt(2,row.getLinkTrap());
				stmt.setInt(3,row.getPowerTrap());
				stmt.setInt(4,row.getOpTrap());
				stmt.setInt(5,row.getDeviceType());
				stmt.setString(6,db2str(row.getDeviceName()));
				stmt.setInt(7,row.getPortId());
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMASystemTrap :"+e );
				e.printStackTrace();
			}
		}
		return queries;
	}
}
