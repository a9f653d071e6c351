/*
 * Maps AMAStaticVlan objects to rows of the AMAStaticVlan table, whose key is the triple
 * deviceType, deviceName and vlanIndex. Statement IDs are registered once through init and kept in
 * static fields. Each getStatementsFor* method then fetches its statement, binds values and
 * returns a Vector holding the wrapper, or an empty Vector when the statement is null or binding
 * throws SQLException.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAStaticVlan;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalAMAStaticVlan extends CommonRelationalObject
{
    /**
     * Shared by all instances, so registration happens on the first init only.
     */
    static boolean initialized=false;
    static int psIDForGet;static int psIDForAdd;static int psIDForDelete;static int psIDForUpdate;
	private void init1(RelationalAPI relapi)
	{
		if(initialized)
			return;
		psIDForGet=relapi.getPreparedStatementID("select * from AMAStaticVlan where ( "+"( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("vlanIndex")+" = ? )"+")");
		// Ten positional placeholders in the table's column order, with the three key columns
		// first, as getStatementsForAdd binds them.
		psIDForAdd=relapi.getPreparedStatementID("insert into "+"AMAStaticVlan"+" values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		// Seven SET placeholders followed by the three key placeholders in the WHERE clause, so
		// update binds the key at indexes 8 to 10.
		psIDForUpdate=relapi.getPreparedStatementID("update "+"AMAStaticVlan"+" set "+RelationalUtil.getAlias("vlanName")+" = ?,"+RelationalUtil.getAlias("forbiddenPorts")+" = ?,"+RelationalUtil.getAlias("fullBridgeStatus")+" = ?,"+RelationalUtil.getAlias("egressPorts")+" = ?,"+RelationalUtil.getAlias("bcastSupportStatus")+" = ?,"+RelationalUtil.getAlias("untaggedPorts")+" = ?,"+RelationalUtil.getAlias("floodSupportStatus")+" = ?"+" where ( "+"( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("vlanIndex")+" = ? )"+")");
		psIDForDelete=relapi.getPreparedStatementID("delete from AMAStaticVlan where ( "+"( "+RelationalUtil.getAlias("deviceType")+" = ? ) AND "+"( "+RelationalUtil.getAlias("deviceName")+" = ? ) AND "+"( "+RelationalUtil.getAlias("vlanIndex")+" = ? )"+")");
		initialized=true;
	}
	public void init(RelationalAPI relAPI)
	{
		super.init(relAPI);
		init1(relAPI);
	}
	/**
	 * deviceType, vlanIndex and the three status fields are parsed with Integer.parseInt, which
	 * throws NumberFormatException if the property is missing or not numeric; the name and port
	 * fields are copied as strings and may be null.
	 */
	public Object fillPropertiesForObject(Properties props) 
	{
		AMAStaticVlan amastaticvlan=new AMAStaticVlan();
		amastaticvlan.setDeviceType(Integer.parseInt(props.getProperty("deviceType"))); 
		amastaticvlan.setDeviceName(props.getProperty("deviceName")); 
		amastaticvlan.setVlanIndex(Integer.parseInt(props.getProperty("vlanIndex"))); 
		amastaticvlan.setVlanName(props.getProperty("vlanName")); 
		amastaticvlan.setForbiddenPorts(props.getProperty("forbiddenPorts")); 
		amastaticvlan.setFullBridgeStatus(Integer.parseInt(props.getProperty("fullBridgeStatus"))); 
		amastaticvlan.setEgressPorts(props.getProperty("egressPorts")); 
		amastaticvlan.setBcastSupportStatus(Integer.parseInt(props.getProperty("bcastSupportStatus"))); 
		amastaticvlan.setUntaggedPorts(props.getProperty("untaggedPorts")); 
		amastaticvlan.setFloodSupportStatus(Integer.parseInt(props.getProperty("floodSupportStatus"))); 

                return amastaticvlan;
        }
        /**
         * Each tab-separated key token is bound with setString in order, so the key 2, tab,
         * dslamA, tab, 7 sets deviceType "2", deviceName "dslamA" and vlanIndex "7"; the int key
         * columns are bound as strings here, while delete and update use setInt for them.
         */
        public Vector getStatementsForGet(String key)
        {
                Vector pss = new Vector();
                PreparedStatementWrapper psw=relapi.fetchPreparedStatement(psIDForGet);
                PreparedStatement ps = psw.getPreparedStatement();
		if(ps!=null)
		{
			try
			{
				// key values are tab-separated, in primary key column order
				StringTokenizer st=new StringTokenizer(key,"\t");
				int i=1;
				while(st.hasMoreTokens())
				{
					ps.setString(i,st.nextToken());
					i++;
				}
				pss.addElement(psw);
	        	}catch(SQLException se)
			{
				System.err.println("Exception setting prepared statement for "+" AMAStaticVlan "+key+":"+se);
			}
		}
		return pss;
        }
        /**
         * Binds all ten fields in insert order; object1 must be an AMAStaticVlan. String fields go
         * through db2str, and int fields are bound directly.
         */
        public Vector getStatementsForAdd(Object object1)
        {
		AMAStaticVlan amastaticvlan=(AMAStaticVlan)object1;
                Vector pss = new Vector();
                PreparedStatementWrapper psw=relapi.fetchPreparedStatement(psIDForAdd);
                PreparedStatement ps = psw.getPreparedStatement();
		if(ps!=null)
		{
			try
			{
				ps.setInt(1,amastaticvlan.getDeviceType());
				ps.setString(2,db2str(amastaticvlan.getDeviceName()));
				ps.setInt(3,amastaticvlan.getVlanIndex());
				ps.setString(4,db2str(amastaticvlan.getVlanName()));
				ps.setString(5,db2str(amastaticvlan.getForbiddenPorts()));
				ps.setInt(6,amastaticvlan.getFullBridgeStatus());
				ps.setString(7,db2str(amastaticvlan.getEgressPorts()));
				ps.setInt(8,amastaticvlan.getBcastSupportStatus());
				ps.setString(9,db2str(amastaticvlan.getUntaggedPorts()));
				ps.setInt(10,amastaticvlan.getFloodSupportStatus());
				pss.addElement(psw);
	        	}catch(SQLException se)
			{
				System.err.println("Exception setting preparedStatement for "+" AMAStaticVlan :"+se);se.printStackTrace();
			}
		}
		return pss;
        }
        /**
         * Binds only the three key fields, in the WHERE order deviceType, deviceName, vlanIndex.
         */
        public Vector getStatementsForDelete(Object object1)
        {
		AMAStaticVlan amastaticvlan=(AMAStaticVlan)object1;
                Vector pss = new Vector();
                PreparedStatementWrapper psw=relapi.fetchPreparedStatement(psIDForDelete);
                PreparedStatement ps = psw.getPreparedStatement();
		if(ps!=null)
		{
			try
			{
				ps.setInt(1,amastaticvlan.getDeviceType());
				ps.setString(2,db2str(amastaticvlan.getDeviceName()));
				ps.setInt(3,amastaticvlan.getVlanIndex());
				pss.addElement(psw);
	        	}catch(SQLException se)
			{
				System.err.println("Exception setting preparedStatement for "+" AMAStaticVlan :"+se);
			}
		}
		return pss; 
        }
        /**
         * Non-key fields fill parameters 1 to 7 in SET order and the key triple fills 8 to 10, so
         * the key fields themselves are never updated.
         */
        public Vector getStatementsForUpdate(Object object1)
        {
		AMAStaticVlan amastaticvlan=(AMAStaticVlan)object1;
                Vector pss = new Vector();
                PreparedStatementWrapper psw=relapi.fetchPreparedStatement(psIDForUpdate);
                PreparedStatement ps = psw.getPreparedStatement();
		if(ps!=null)
		{
			try
			{
				ps.setString(1,db2str(amastaticvlan.getVlanName()));
				ps.setString(2,db2str(amastaticvlan.getForbiddenPorts()));
				ps.setInt(3,amastaticvlan.getFullBridgeStatus());
				ps.setString(4,db2str(amastaticvlan.getEgressPorts()));
				ps.setInt(5,amastaticvlan.getBcastSupportStatus());
				ps.setString(6,db2str(amastaticvlan.getUntaggedPorts()));
				ps.setInt(7,amastaticvlan.getFloodSupportStatus());
				// Key columns come last to match the WHERE placeholders that follow the SET list.
				ps.setInt(8,amastaticvlan.getDeviceType());
				ps.setString(9,db2str(amastaticvlan.getDeviceName()));
				ps.setInt(10,amastaticvlan.getVlanIndex());
				pss.addElement(psw);
	        		}catch(SQLException se)
			{
				System.err.println("Exception setting preparedStatement for "+" AMAStaticVlan :"+se);
				se.printStackTrace();
			}
		}
		return pss;
        }
}
