/*
 * Maps AMAIGMPSnooping beans to rows of the AMAIGMPSnooping table. A row is identified by
 * deviceType, deviceName and bridgeId, and leaveMode, vpi, portIndex, vci and igmpStatus are the
 * five non-key integer columns. init registers the select, insert, update and delete statements
 * once per class and keeps their IDs in static fields that every instance shares. Each
 * getStatementsFor method fetches its statement by ID, binds values from a tab-separated key or
 * from a bean, and returns the wrapper in a Vector. That Vector is empty when the statement is
 * null or binding fails. fillPropertiesForObject rebuilds a bean from name/value Properties.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAIGMPSnooping;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * this class represents the persistence mechanism of the bean AMAIGMPSnooping
 * This class can be used to get,add,delete and update the data pertaining to the JavaBean with a Relational Database.
 */
public class RelationalAMAIGMPSnooping extends CommonRelationalObject
{
	/**
	 * These fields are static, so only the first init on any instance registers statements, and
	 * every later instance reads the same IDs.
	 */
	static boolean initialized = false;
	static int psIDForGet, psIDForAdd, psIDForDelete, psIDForUpdate;
	
	/**
	 * initializes the PreparedStatements.
	 */
	
	public void init(RelationalAPI relapi)
	{
		// The superclass init runs on every call, before the flag check, so each instance gets
		// that setup even after registration has been done.
		super.init(relapi);
		if (initialized)
		return;
		// The key placeholders appear in the order deviceType, deviceName, bridgeId, which is the
		// order that getStatementsForGet, getStatementsForDelete and the tail of the update
		// statement bind.
		psIDForGet = relapi.getPreparedStatementID ( "select * from AMAIGMPSnooping where ( ( " 				+RelationalUtil.getAlias("deviceType")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("deviceName")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("bridgeId")
+ " = ? ))");
		// The eight values fill the columns by position with no column list: deviceType,
		// deviceName, bridgeId, leaveMode, vpi, portIndex, vci, igmpStatus.
		psIDForAdd = relapi.getPreparedStatementID ( 			"insert into AMAIGMPSnooping values (  ?, ?, ?, ?, ?, ?, ?, ? )"
	);
		// The five non-key columns take parameters 1 to 5 and the key takes 6 to 8, so reordering
		// these SET clauses means reordering the binds in getStatementsForUpdate.
		psIDForUpdate = relapi.getPreparedStatementID ( "update AMAIGMPSnooping set "
+ RelationalUtil.getAlias("leaveMode")
+ " = ?,"
+ RelationalUtil.getAlias("vpi")
+ " = ?,"
+ RelationalUtil.getAlias("portIndex")
+ " = ?,"
+ RelationalUtil.getAlias("vci")
+ " = ?,"
+ RelationalUtil.getAlias("igmpStatus")
+ " = ? where ( ( "
+ RelationalUtil.getAlias("deviceType")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("deviceName")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("bridgeId")
+ " = ? ))");
		psIDForDelete = relapi.getPreparedStatementID ( "delete from AMAIGMPSnooping where ( ( " 				+RelationalUtil.getAlias("deviceType")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("deviceName")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("bridgeId")
+ " = ? ))");
		// The flag is set only after all four IDs are stored, so a failure partway through leaves
		// it false and the next init tries again.
		initialized = true;
	}
	
	
                

	/**
	 * fills the JavaBean class AMAIGMPSnooping with the values received in the Properties.
	 */
	
	public  Object fillPropertiesForObject(Properties prop)
	{
		
		AMAIGMPSnooping amaigmpsnooping = new AMAIGMPSnooping();
					// Seven of the eight properties go through Integer.parseInt, so any one of
					// them that is missing or not numeric throws NumberFormatException; deviceName
					// is copied as given, null included.
					amaigmpsnooping.setDeviceType(Integer.parseInt(prop.getProperty("deviceType")));
			amaigmpsnooping.setDeviceName( prop.getProperty("deviceName"));
			amaigmpsnooping.setBridgeId(Integer.parseInt(prop.getProperty("bridgeId")));
			amaigmpsnooping.setLeaveMode(Integer.parseInt(prop.getProperty("leaveMode")));
			amaigmpsnooping.setVpi(Integer.parseInt(prop.getProperty("vpi")));
			amaigmpsnooping.setPortIndex(Integer.parseInt(prop.getProperty("portIndex")));
			amaigmpsnooping.setVci(Integer.parseInt(prop.getProperty("vci")));
			amaigmpsnooping.setIgmpStatus(Integer.parseInt(prop.getProperty("igmpStatus")));
				
		return amaigmpsnooping;
	}
		
	/**
	 * Returns a vector containing the select statement, with the tab-separated key values bound to its parameters.
	 */
	
	public Vector getStatementsForGet (String key)
	{
		Vector vec = new Vector();
		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForGet);
		PreparedStatement pAdd = wrapper.getPreparedStatement();
		
		if (pAdd != null)
		{
			try
			{
				// Every token is bound with setString, whatever the column's type: the key
				// "2\tdslam7\t4" binds 1="2", 2="dslam7", 3="4". Consecutive tabs count as one
				// separator, so an empty field shifts later values forward.
				StringTokenizer tokenizer = new StringTokenizer(key, "\t");
				int index = 1;
				while ( tokenizer.hasMoreTokens() )
				{
					pAdd.setString(index++, tokenizer.nextToken());
				}
				
				// The wrapper is added only after all binds succeed; otherwise the caller gets an
				// empty Vector.
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting prepared statement for  AMAIGMPSnooping "+key + ":"+e);
			}
		}
		return vec;
	}

	/**
	 * Returns a vector containing the insert statement filled with the values of the bean.
	 */
	                                                                                 
	public Vector getStatementsForAdd(Object obj)
	{
		AMAIGMPSnooping 	amaigmpsnooping  = (AMAIGMPSnooping) obj;
		Vector vec = new Vector();

		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForAdd);
		PreparedStatement pAdd = wrapper.getPreparedStatement();
		
		if (pAdd != null)
		{
			try
			{
				// The bind order matches the insert's positional values listed in init.
				pAdd.setInt(1, amaigmpsnooping.getDeviceType());
				pAdd.setString(2, db2str(amaigmpsnooping.getDeviceName()));
				pAdd.setInt(3, amaigmpsnooping.getBridgeId());
				pAdd.setInt(4, amaigmpsnooping.getLeaveMode());
				pAdd.setInt(5, amaigmpsnooping.getVpi());
				pAdd.setInt(6, amaigmpsnooping.getPortIndex());
				pAdd.setInt(7, amaigmpsnooping.getVci());
				pAdd.setInt(8, amaigmpsnooping.getIgmpStatus());
					
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAIGMPSnooping "+":"+e);
				e.printStackTrace();
			}
		}	
		return vec;
	}

	
	/**
	 * Returns a vector containing the delete statement filled with the key values of the bean.
	 */
	
	public Vector getStatementsForDelete(Object obj)
	{
		
		AMAIGMPSnooping 	amaigmpsnooping  = (AMAIGMPSnooping) obj;
		Vector vec = new Vector();

		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForDelete);
		PreparedStatement pDelete = wrapper.getPreparedStatement();

		if (pDelete != null)
		{
			try
			{
			
				// Only the three key columns are bound; the five non-key values do not affect
				// which row is deleted.
				pDelete.setInt(1, amaigmpsnooping.getDeviceType());
				pDelete.setString(2, db2str(amaigmpsnooping.getDeviceName()));
				pDelete.setInt(3, amaigmpsnooping.getBridgeId());
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAIGMPSnooping "+":"+e);
			}
		}
		return vec;
	}
	
	/**
	 * Returns a vector containing the update statement filled with the values of the bean.
	 */

	public Vector getStatementsForUpdate(Object obj)
	{
		AMAIGMPSnooping 	amaigmpsnooping  = (AMAIGMPSnooping) obj;
		Vector vec = new Vector();
		
		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForUpdate);
		PreparedStatement pUpdate = wrapper.getPreparedStatement();
		
		if (pUpdate != null)
		{
			try
			{
				
				// Non-key values come first and key values last: a bean with leaveMode 1 and
				// bridgeId 4 binds 1 to parameter 1 and 4 to parameter 8.
				pUpdate.setInt(1, amaigmpsnooping.getLeaveMode());
				pUpdate.setInt(2, amaigmpsnooping.getVpi());
				pUpdate.setInt(3, amaigmpsnooping.getPortIndex());
				pUpdate.setInt(4, amaigmpsnooping.getVci());
				pUpdate.setInt(5, amaigmpsnooping.getIgmpStatus());
				pUpdate.setInt(6, amaigmpsnooping.getDeviceType());
				pUpdate.setString(7, db2str(amaigmpsnooping.getDeviceName()));
				pUpdate.setInt(8, amaigmpsnooping.getBridgeId());
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				// After a failed bind the wrapper is not added, so the caller receives an empty
				// Vector and the partly bound statement stays with the RelationalAPI.
				System.err.println("Exception setting preparedStatement for  AMAIGMPSnooping "+":"+e);
				e.printStackTrace();
			}
		}
		return vec;
	}
	
	
	
	
}
