/*
 * Maps AMA1021SDProxyPort beans to rows of the AMA1021SDProxyPort table. A row is identified by
 * neType, neName and snmptftpProxy, and port is the only non-key column. init registers four SQL
 * statements with the RelationalAPI once per class and keeps their IDs in static fields. The
 * getStatementsFor methods fetch a statement by those IDs, so init must run first. Each one binds
 * values from a tab-separated key or from a bean and returns the wrapper in a Vector.
 * fillPropertiesForObject works the other way, building a bean from name/value Properties.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMA1021SDProxyPort;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * this class represents the persistence mechanism of the bean AMA1021SDProxyPort
 * This class can be used to get,add,delete and update the data pertaining to the JavaBean with a Relational Database.
 */
public class RelationalAMA1021SDProxyPort extends CommonRelationalObject
{
	/**
	 * These fields are static, so every instance shares the flag and the statement IDs: the first
	 * init registers the statements and later instances reuse the same IDs.
	 */
	static boolean initialized = false;
	static int psIDForGet, psIDForAdd, psIDForDelete, psIDForUpdate;
	
	/**
	 * initializes the PreparedStatements.
	 */
	
	public void init(RelationalAPI relapi)
	{
		// The superclass init runs on every call, before the flag check, so each instance gets
		// that setup even when the statements are already registered.
		super.init(relapi);
		if (initialized)
		return;
		// The WHERE clause names the key columns through RelationalUtil.getAlias in the order
		// neType, neName, snmptftpProxy, and getStatementsForGet binds its key tokens to these
		// three placeholders in that order.
		psIDForGet = relapi.getPreparedStatementID ( "select * from AMA1021SDProxyPort where ( ( " +RelationalUtil.getAlias("neType")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("neName")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("snmptftpProxy")
+ " = ? ))");
		// There is no column list, so the four values fill the table's columns by position, and
		// getStatementsForAdd must bind them in the table's column order.
		psIDForAdd = relapi.getPreparedStatementID ( 			"insert into AMA1021SDProxyPort values (  ?, ?, ?, ? )"
	);
		// Only port changes: parameter 1 is the new port and parameters 2 to 4 are the key, which
		// is the order getStatementsForUpdate binds.
		psIDForUpdate = relapi.getPreparedStatementID ( "update AMA1021SDProxyPort set "
+ RelationalUtil.getAlias("port")
+ " = ? where ( ( "
+ RelationalUtil.getAlias("neType")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("neName")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("snmptftpProxy")
+ " = ? ))");
		psIDForDelete = relapi.getPreparedStatementID ( "delete from AMA1021SDProxyPort where ( ( " +RelationalUtil.getAlias("neType")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("neName")
+ " = ? ) AND ( "
+ RelationalUtil.getAlias("snmptftpProxy")
+ " = ? ))");
		// The flag is set only after all four IDs are stored, so an exception from
		// getPreparedStatementID leaves it false and the next init tries again.
		initialized = true;
	}
	
	
                

	/**
	 * fills the JavaBean class AMA1021SDProxyPort with the values received in the Properties.
	 */
	
	public  Object fillPropertiesForObject(Properties prop)
	{
		
		AMA1021SDProxyPort ama1021sdtoxyport = new AMA1021SDProxyPort();
					// Integer.parseInt throws NumberFormatException when neType is missing or not
					// a number, and no bean is returned; the three string properties are copied as
					// given, null included.
					ama1021sdtoxyport.setNeType(Integer.parseInt(prop.getProperty("neType")));
			ama1021sdtoxyport.setNeName( prop.getProperty("neName"));
			ama1021sdtoxyport.setSnmptftpProxy( prop.getProperty("snmptftpProxy"));
			ama1021sdtoxyport.setPort( prop.getProperty("port"));
				
		return ama1021sdtoxyport;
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
				// Each tab-separated token is bound as a string, in order: the key
				// "3\tne1\tproxyA" binds 1="3", 2="ne1", 3="proxyA". Consecutive tabs count as one
				// separator, so an empty field yields no token and later values move forward.
				StringTokenizer tokenizer = new StringTokenizer(key, "\t");
				int index = 1;
				while ( tokenizer.hasMoreTokens() )
				{
					pAdd.setString(index++, tokenizer.nextToken());
				}
				
				// The wrapper is added only after every bind succeeds, so a null statement or an
				// SQLException gives the caller an empty Vector.
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting prepared statement for  AMA1021SDProxyPort "+key + ":"+e);
			}
		}
		return vec;
	}

	/**
	 * Returns a vector containing the insert statement filled with the values of the bean.
	 */
	                                                                                 
	public Vector getStatementsForAdd(Object obj)
	{
		AMA1021SDProxyPort 	ama1021sdproxyport  = (AMA1021SDProxyPort) obj;
		Vector vec = new Vector();

		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForAdd);
		PreparedStatement pAdd = wrapper.getPreparedStatement();
		
		if (pAdd != null)
		{
			try
			{
				// The bind order follows the insert's positional values: neType, neName,
				// snmptftpProxy, port.
				pAdd.setInt(1, ama1021sdproxyport.getNeType());
				pAdd.setString(2, db2str(ama1021sdproxyport.getNeName()));
				pAdd.setString(3, db2str(ama1021sdproxyport.getSnmptftpProxy()));
				pAdd.setString(4, db2str(ama1021sdproxyport.getPort()));
					
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMA1021SDProxyPort "+":"+e);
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
		
		AMA1021SDProxyPort 	ama1021sdproxyport  = (AMA1021SDProxyPort) obj;
		Vector vec = new Vector();

		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForDelete);
		PreparedStatement pDelete = wrapper.getPreparedStatement();

		if (pDelete != null)
		{
			try
			{
			
				// Only the three key columns are bound; port plays no part in choosing the row to
				// delete.
				pDelete.setInt(1, ama1021sdproxyport.getNeType());
				pDelete.setString(2, db2str(ama1021sdproxyport.getNeName()));
				pDelete.setString(3, db2str(ama1021sdproxyport.getSnmptftpProxy()));
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMA1021SDProxyPort "+":"+e);
			}
		}
		return vec;
	}
	
	/**
	 * Returns a vector containing the update statement filled with the values of the bean.
	 */

	public Vector getStatementsForUpdate(Object obj)
	{
		AMA1021SDProxyPort 	ama1021sdproxyport  = (AMA1021SDProxyPort) obj;
		Vector vec = new Vector();
		
		PreparedStatementWrapper wrapper = relapi.fetchPreparedStatement (psIDForUpdate);
		PreparedStatement pUpdate = wrapper.getPreparedStatement();
		
		if (pUpdate != null)
		{
			try
			{
				
				// The port goes first and the key after it, matching the placeholder order of the
				// update statement built in init.
				pUpdate.setString(1, db2str(ama1021sdproxyport.getPort()));
				pUpdate.setInt(2, ama1021sdproxyport.getNeType());
				pUpdate.setString(3, db2str(ama1021sdproxyport.getNeName()));
				pUpdate.setString(4, db2str(ama1021sdproxyport.getSnmptftpProxy()));
				vec.addElement(wrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  AMA1021SDProxyPort "+":"+e);
				e.printStackTrace();
			}
		}
		return vec;
	}
	
	
	
	
}
