/*
 * Maps AMAVlanGvrp rows to and from the AMAVlanGvrp table, keyed by deviceType, deviceName and
 * bridgeId. init prepares one select, insert, update and delete statement and stores their IDs in
 * static fields shared by all instances. The getStatementsFor methods each fetch the matching
 * wrapper from relapi, bind parameters from a row or a tab-separated key, and return a Vector that
 * holds the wrapper, or nothing if binding failed. fillPropertiesForObject rebuilds a row from
 * Properties keyed by column name. The statement IDs exist only after init, so it has to run
 * first.
 */
package com.adventnet.nms.store.relational;

import com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAVlanGvrp;

public class RelationalAMAVlanGvrp extends CommonRelationalObject
{
	/**
	 * Static, so the first instance to run init registers the statements for all; later ones skip
	 * straight back after super.init.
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
		// The WHERE clause binds deviceType, deviceName, bridgeId in that order, which is the
		// order tokens of the get key must appear in.
		psIDForGet = api.getPreparedStatementID("select * from AMAVlanGvrp where ( ( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("bridgeId")+" = ? )"+")" );
		// Nine unnamed values: getStatementsForAdd binds them in the table's column order, with
		// vci before vpi.
		psIDForAdd = api.getPreparedStatementID("insert into AMAVlanGvrp values (  ?, ?, ?, ?, ?, ?, ?, ?, ? )" );
		// Six SET placeholders come first and the three key placeholders last, so
		// getStatementsForUpdate binds the key at 7 to 9.
		psIDForUpdate = api.getPreparedStatementID("update AMAVlanGvrp set "+RelationalUtil.getAlias("portId")+" = "+"?,"+RelationalUtil.getAlias("vci")+" = "+"?,"+RelationalUtil.getAlias("vpi")+" = "+"?,"+RelationalUtil.getAlias("gvrpState")+" = "+"?,"+RelationalUtil.getAlias("lastPduOrigin")+" = "+"?,"+RelationalUtil.getAlias("failedRegistrations")+" = "+"?"+" where ( "+"( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("bridgeId")+" = ? )"+")" );
		psIDForDelete = api.getPreparedStatementID("delete from AMAVlanGvrp where ( ( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("bridgeId")+" = ? )"+")" );
		initialized=true;		
	}
	public Object fillPropertiesForObject(java.util.Properties properties)
	{
		AMAVlanGvrp row = new AMAVlanGvrp();
		// Every int property is run through Integer.parseInt, which throws NumberFormatException
		// if it is absent or non-numeric; deviceName and lastPduOrigin are stored as plain
		// strings.
		row.setDeviceType(Integer.parseInt(properties.getProperty("deviceType")));
		row.setDeviceName(properties.getProperty("deviceName"));
		row.setBridgeId(Integer.parseInt(properties.getProperty("bridgeId")));
		row.setPortId(Integer.parseInt(properties.getProperty("portId")));
		row.setVci(Integer.parseInt(properties.getProperty("vci")));
		row.setVpi(Integer.parseInt(properties.getProperty("vpi")));
		row.setGvrpState(Integer.parseInt(properties.getProperty("gvrpState")));
		row.setLastPduOrigin(properties.getProperty("lastPduOrigin"));
		row.setFailedRegistrations(Integer.parseInt(properties.getProperty("failedRegistrations")));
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
				// Tokens from the tab-separated key are bound with setString at positions 1, 2, 3,
				// so 1 TAB br0 TAB 4 becomes deviceType 1, deviceName br0, bridgeId 4. Empty
				// fields are dropped by StringTokenizer and do not take a position.
				java.util.StringTokenizer st = new java.util.StringTokenizer(primaryKey,"\t");
				int count=1;
				while(st.hasMoreTokens())
				{
					stmt.setString(count,st.nextToken());
					count++;
				}
				// Reached only if all binds succeed; an SQLException is logged and the method
				// returns an empty Vector instead.
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting prepared statement for  AMAVlanGvrp "+primaryKey+":"+e);
			}
		}
		return queries;
	}
	public java.util.Vector getStatementsForAdd(Object object)
	{
		AMAVlanGvrp row = (AMAVlanGvrp) object;
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				stmt.setInt(1,row.getDeviceType());
				// deviceName and lastPduOrigin both pass through db2str before being bound as
				// strings.
				stmt.setString(2,db2str(row.getDeviceName()));
				stmt.setInt(3,row.getBridgeId());
				stmt.setInt(4,row.getPortId());
				stmt.setInt(5,row.getVci());
				stmt.setInt(6,row.getVpi());
				stmt.setInt(7,row.getGvrpState());
				stmt.setString(8,db2str(row.getLastPduOrigin()));
				stmt.setInt(9,row.getFailedRegistrations());
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAVlanGvrp :"+e );
				e.printStackTrace();
			}
		}
		return queries;
	}
	public java.util.Vector getStatementsForDelete(Object object)
	{
		AMAVlanGvrp row = (AMAVlanGvrp) object;
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				// Only the key is bound, in the same order as the WHERE clause of the delete SQL.
				stmt.setInt(1,row.getDeviceType());
				stmt.setString(2,db2str(row.getDeviceName()));
				stmt.setInt(3,row.getBridgeId());
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAVlanGvrp :"+e );
			}
		}
		return queries;
	}
	public java.util.Vector getStatementsForUpdate(Object object)
	{
		AMAVlanGvrp row = (AMAVlanGvrp) object;
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				// SET values are bound first in the order of the update SQL, portId through
				// failedRegistrations, and the key follows at 7 to 9.
				stmt.setInt(1,row.getPortId());
				stmt.setInt(2,row.getVci());
				stmt.setInt(3,row.getVpi());
				stmt.setInt(4,row.getGvrpState());
				// lastPduOrigin is the only non-key string, and it goes through db2str here just
				// as it does in the insert.
				stmt.setString(5,db2str(row.getLastPduOrigin()));
				stmt.setInt(6,row.getFailedRegistrations());
				stmt.setInt(7,row.getDeviceType());
				stmt.setString(8,db2str(row.getDeviceName()));
				stmt.setInt(9,row.getBridgeId());
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAVlanGvrp :"+e );
				e.printStackTrace();
			}
		}
		return queries;
	}
}
