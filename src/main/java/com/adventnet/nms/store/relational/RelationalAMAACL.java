package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAACL;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * this class represents the persistence mechanism of the bean AMAACL
 * This class can be used to get,add,delete and update the data pertaining to the JavaBean with a Relational Database.
 */
public class RelationalAMAACL extends CommonRelationalObject
{
	static boolean initialized = false;
	static int psIDForGet, psIDForAdd, psIDForDelete, psIDForUpdate;
	
	/**
	 * initializes the PreparedStatements.
	 */
	
	public void init(RelationalAPI relapi)
	{
		super.init(relapi);
		if (initialized)
		return;
		// Key columns: deviceType, name, bridgeId and macAddress. Delete and update use the same
		// four in the same order.
		psIDForGet = relapi.getPreparedStatementID ( "select * from AMAACL where ( ( " 				+RelationalUtil.getAlias("deviceType")
+ " = ? ) AND ( " 				+RelationalUtil.getAlias("name")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("bridgeId")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("macAddress")
+ " = ? ))");
		// Positional insert. Values are bound as deviceType, name, bridgeId, macAddress, so the
		// table's column order must match.
		psIDForAdd = relapi.getPreparedStatementID ( 			"insert into AMAACL values (  ?, ?, ?, ? )"
	);
		psIDForUpdate = relapi.getPreparedStatementID ( "update AMAACL set " + RelationalUtil.getAlias("deviceType") + " = " + RelationalUtil.getAlias("deviceType") + " where ( ( " 				+RelationalUtil.getAlias("deviceType")
+ " = ? ) AND ( " 				+RelationalUtil.getAlias("name")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("bridgeId")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("macAddress")
+ " = ? ))");
		psIDForDelete = relapi.getPreparedStatementID ( "delete from AMAACL where ( ( " 				+RelationalUtil.getAlias("deviceType")
+ " = ? ) AND ( " 				+RelationalUtil.getAlias("name")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("bridgeId")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("macAddress")
+ " = ? ))");
		initialized = true;
	}
	
	
                

	/**
	 * fills the JavaBean class AMAACL with the values received in the Properties.
	 */
	
	public  Object fillPropertiesForObject(Properties prop)
	{
		
		AMAACL amaacl = new AMAACL();
					// deviceType and bridgeId go through Integer.parseInt, which throws
					// NumberFormatException on a missing or non-numeric value.
					amaacl.setDeviceType(Integer.parseInt(prop.getProperty("deviceType")));
			amaacl.setName( prop.getProperty("name"));
			amaacl.setBridgeId(Integer.parseInt(prop.getProperty("bridgeId")));
			amaacl.setMacAddress( prop.getProperty("macAddress"));
				
		return amaacl;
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
				// The key is tab-separated in WHERE order, for example
				// "1\tdslam\t2\t00:11:22:33:44:55". All four tokens are bound with setString,
				// including the integer columns.
				StringTokenizer tokenizer = new StringTokenizer(key, "\t");
				int index = 1;
				while ( tokenizer.hasMoreTokens() )
				{
					pAdd.setString(index++, tokenizer.nextToken());
				}
				
				// Added only when every parameter was bound. On SQLException the returned vector
				// is empty.
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting prepared statement for  AMAACL "+key + ":"+e);
			}
		}
		return vec;
	}

	/**
	 * Returns a vector containing the insert statement filled with the values of the bean.
	 */
	                                                                                 
	public Vector getStatementsForAdd(Object obj)
	{
		AMAACL 	amaacl  = (AMAACL) obj;
		Vector vec = new Vector();

		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForAdd);
		PreparedStatement pAdd = wrapper.getPreparedStatement();
		
		if (pAdd != null)
		{
			try
			{
				pAdd.setInt(1, amaacl.getDeviceType());
				pAdd.setString(2, db2str(amaacl.getName()));
				pAdd.setInt(3, amaacl.getBridgeId());
				pAdd.setString(4, db2str(amaacl.getMacAddress()));
					
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAACL "+":"+e);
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
		
		AMAACL 	amaacl  = (AMAACL) obj;
		Vector vec = new Vector();

		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForDelete);
		PreparedStatement pDelete = wrapper.getPreparedStatement();

		if (pDelete != null)
		{
			try
			{
			
				// Binds all four key columns. Since every column is part of the key, this removes
				// only one exact row.
				pDelete.setInt(1, amaacl.getDeviceType());
				pDelete.setString(2, db2str(amaacl.getName()));
				pDelete.setInt(3, amaacl.getBridgeId());
				pDelete.setString(4, db2str(amaacl.getMacAddress()));
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAACL "+":"+e);
			}
		}
		return vec;
	}
	
	/**
	 * Returns a vector containing the update statement filled with the key values of the bean.
	 */

	public Vector getStatementsForUpdate(Object obj)
	{
		AMAACL 	amaacl  = (AMAACL) obj;
		Vector vec = new Vector();
		
		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForUpdate);
		PreparedStatement pUpdate = wrapper.getPreparedStatement();
		
		if (pUpdate != null)
		{
			try
			{
				
				// Binds the same four key values in the same order as the delete statement.
				pUpdate.setInt(1, amaacl.getDeviceType());
				pUpdate.setString(2, db2str(amaacl.getName()));
				pUpdate.setInt(3, amaacl.getBridgeId());
				pUpdate.setString(4, db2str(amaacl.getMacAddress()));
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMAACL "+":"+e);
				e.printStackTrace();
			}
		}
		return vec;
	}
	
	
	
	
}
