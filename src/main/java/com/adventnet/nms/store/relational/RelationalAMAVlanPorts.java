/*
 * Maps AMAVlanPorts rows to and from the AMAVlanPorts table, with deviceType, deviceName and
 * bridgeId as the key. init stores the IDs of four prepared statements in static fields the first
 * time any instance runs it. The getStatementsFor methods use those IDs to fetch a wrapper from
 * relapi, fill its parameters from a row or from a tab-separated key string, and hand it back in a
 * Vector for the caller to execute. fillPropertiesForObject does the reverse, building a row from
 * Properties named after the columns. Calling a getStatementsFor method before init would use
 * unset statement IDs.
 */
package com.adventnet.nms.store.relational;

import com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAVlanPorts;

public class RelationalAMAVlanPorts extends CommonRelationalObject
{
	/**
	 * One flag for the whole class: once set, init does no more registration, though super.init
	 * still runs for each instance.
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
		// Select by the three key columns, each resolved through RelationalUtil.getAlias, in the
		// order deviceType, deviceName, bridgeId.
		psIDForGet = api.getPreparedStatementID("select * from AMAVlanPorts where ( ( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("bridgeId")+" = ? )"+")" );
		// The nine positional values must follow the table's column order; here vpi comes before
		// vci, unlike the AMAVlanGvrp insert.
		psIDForAdd = api.getPreparedStatementID("insert into AMAVlanPorts values (  ?, ?, ?, ?, ?, ?, ?, ?, ? )" );
		// portId, ingressFilter, frameType, vpi, vci and pvid take placeholders 1 to 6, and the
		// key takes 7 to 9.
		psIDForUpdate = api.getPreparedStatementID("update AMAVlanPorts set "+RelationalUtil.getAlias("portId")+" = "+"?,"+RelationalUtil.getAlias("ingressFilter")+" = "+"?,"+RelationalUtil.getAlias("frameType")+" = "+"?,"+RelationalUtil.getAlias("vpi")+" = "+"?,"+RelationalUtil.getAlias("vci")+" = "+"?,"+RelationalUtil.getAlias("pvid")+" = "+"?"+" where ( "+"( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("bridgeId")+" = ? )"+")" );
		psIDForDelete = api.getPreparedStatementID("delete from AMAVlanPorts where ( ( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("bridgeId")+" = ? )"+")" );
		initialized=true;		
	}
	public Object fillPropertiesForObject(java.util.Properties properties)
	{
		AMAVlanPorts row = new AMAVlanPorts();
		// Integer.parseInt raises NumberFormatException on a missing or non-numeric property, so
		// all eight int columns must be present; only deviceName stays a string.
		row.setDeviceType(Integer.parseInt(properties.getProperty("deviceType")));
		row.setDeviceName(properties.getProperty("deviceName"));
		row.setBridgeId(Integer.parseInt(properties.getProperty("bridgeId")));
		row.setPortId(Integer.parseInt(properties.getProperty("portId")));
		row.setIngressFilter(Integer.parseInt(properties.getProperty("ingressFilter")));
		row.setFrameType(Integer.parseInt(properties.getProperty("frameType")));
		row.setVpi(Integer.parseInt(properties.getProperty("vpi")));
		row.setVci(Integer.parseInt(properties.getProperty("vci")));
		row.setPvid(Integer.parseInt(properties.getProperty("pvid")));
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
				// Each tab-separated token is bound with setString at the next position, so 2 TAB
				// node1 TAB 3 sets deviceType 2, deviceName node1, bridgeId 3. StringTokenizer
				// skips empty fields, so an empty value moves later ones forward.
				java.util.StringTokenizer st = new java.util.StringTokenizer(primaryKey,"\t");
				int count=1;
				while(st.hasMoreTokens())
				{
					stmt.setString(count,st.nextToken());
					count++;
				}
				// The wrapper goes into the Vector only when binding finishes; a null statement or
				// an SQLException leaves the Vector empty.
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting prepared statement for  AMAVlanPorts "+primaryKey+":"+e);
			}
		}
		return queries;
	}
	public java.util.Vector getStatementsForAdd(Object object)
	{
		AMAVlanPorts row = (AMAVlanPorts) object;
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				stmt.setInt(1,row.getDeviceType());
				// deviceName is the only string column and passes through db2str before binding.
				stmt.setString(2,db2str(row.getDeviceName()));
				stmt.setInt(3,row.getBridgeId());
				stmt.setInt(4,row.getPortId());
				stmt.setInt(5,row.getIngressFilter());
				stmt.setInt(6,row.getFrameType());
				// vpi is bound at 7 and vci at 8, matching this table's order rather than
				// AMAVlanGvrp's.
				stmt.setInt(7,row.getVpi());
				stmt.setInt(8,row.getVci());
				stmt.setInt(9,row.getPvid());
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAVlanPorts :"+e );
				e.printStackTrace();
			}
		}
		return queries;
	}
	public java.util.Vector getStatementsForDelete(Object object)
	{
		AMAVlanPorts row = (AMAVlanPorts) object;
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				// The delete needs only the key, bound in WHERE-clause order.
				stmt.setInt(1,row.getDeviceType());
				stmt.setString(2,db2str(row.getDeviceName()));
				stmt.setInt(3,row.getBridgeId());
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAVlanPorts :"+e );
			}
		}
		return queries;
	}
	public java.util.Vector getStatementsForUpdate(Object object)
	{
		AMAVlanPorts row = (AMAVlanPorts) object;
		java.util.Vector queries = new java.util.Vector();
		com.adventnet.management.transaction.PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
		java.sql.PreparedStatement stmt = psw.getPreparedStatement();
		if(stmt!=null)
		{
			try
			{
				// The six non-key values are bound first, in SET-clause order, with vpi at 4 and
				// vci at 5.
				stmt.setInt(1,row.getPortId());
				stmt.setInt(2,row.getIngressFilter());
				stmt.setInt(3,row.getFrameType());
				stmt.setInt(4,row.getVpi());
				stmt.setInt(5,row.getVci());
				stmt.setInt(6,row.getPvid());
				// The key is bound last at 7 to 9, so the update touches only the row that matches
				// all three columns.
				stmt.setInt(7,row.getDeviceType());
				stmt.setString(8,db2str(row.getDeviceName()));
				stmt.setInt(9,row.getBridgeId());
				queries.addElement(psw);
			}
			catch(java.sql.SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAVlanPorts :"+e );
				e.printStackTrace();
			}
		}
		return queries;
	}
}
