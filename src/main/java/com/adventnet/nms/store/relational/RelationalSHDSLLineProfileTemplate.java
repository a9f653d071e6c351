/*
 * Maps SHDSLLineProfileTemplate objects to and from rows of the SHDSLLineProfileTemplate table,
 * keyed by profileName. init registers four parameterized SQL statements (select, insert, update
 * and delete) with the RelationalAPI, once per class, and keeps their IDs in static fields. Each
 * getStatementsFor method fetches its statement by that ID, binds values from a key string or an
 * object, and returns it in a Vector. fillPropertiesForObject goes the other way and builds an
 * object from a Properties map of column values. init must run before any getStatementsFor method,
 * because the IDs are only assigned there.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SHDSLLineProfileTemplate;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalSHDSLLineProfileTemplate extends CommonRelationalObject {
			

	/**
	 * Statement IDs shared by every instance; they stay 0 until the first init call assigns them.
	 */
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
    	/**
    	 * Set by the first init, so later instances reuse the registered statements instead of
    	 * registering them again.
    	 */
    	static boolean initialized=false;

	public void init(RelationalAPI relapi)
	{
		super.init(relapi);
		// super.init runs before this guard, so each instance still goes through the parent setup
		// even when the statements already exist.
		if(initialized)
			return;
			
		psIDForGet = relapi.getPreparedStatementID("select * from SHDSLLineProfileTemplate where ( ( "+RelationalUtil.getAlias("profileName")+" = ? )"+")");
		// The insert names no columns, so its twelve placeholders must follow the table's column
		// order, and getStatementsForAdd binds them in that order, starting with profileName.
		psIDForAdd = relapi.getPreparedStatementID("insert into SHDSLLineProfileTemplate values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		// The eleven set columns take placeholders 1 to 11, and profileName in the where clause
		// takes 12.
		psIDForUpdate = relapi.getPreparedStatementID("update SHDSLLineProfileTemplate set "+RelationalUtil.getAlias("rateMode")+" = ?,"+RelationalUtil.getAlias("minRate")+" = ?,"+RelationalUtil.getAlias("maxRate")+" = ?,"+RelationalUtil.getAlias("currentTargetMarginUp")+" = ?,"+RelationalUtil.getAlias("worstTargetMarinUp")+" = ?,"+RelationalUtil.getAlias("currentTargetMarginDown")+" = ?,"+RelationalUtil.getAlias("worstTargetMarinDown")+" = ?,"+RelationalUtil.getAlias("txMode")+" = ?,"+RelationalUtil.getAlias("lineProbe")+" = ?,"+RelationalUtil.getAlias("usedTargetMargins")+" = ?,"+RelationalUtil.getAlias("PSDMask")+" = ?"+" where ( "+"( "+RelationalUtil.getAlias("profileName")+" = ? )"+")");

		psIDForDelete = relapi.getPreparedStatementID("delete from SHDSLLineProfileTemplate where ( ( "+RelationalUtil.getAlias("profileName")+" = ? )"+")");
		
    			initialized=true;
	}
	
	/**
	 * Integer fields go through Integer.parseInt, so a missing or non-numeric value throws
	 * NumberFormatException; txMode and usedTargetMargins are copied as strings and may be null.
	 */
	public Object fillPropertiesForObject(Properties prop)
	{
		SHDSLLineProfileTemplate myObject = new SHDSLLineProfileTemplate();
		myObject.setProfileName(prop.getProperty("profileName"));
		myObject.setRateMode(Integer.parseInt(prop.getProperty("rateMode")));
		myObject.setMinRate(Integer.parseInt(prop.getProperty("minRate")));
		myObject.setMaxRate(Integer.parseInt(prop.getProperty("maxRate")));
		myObject.setCurrentTargetMarginUp(Integer.parseInt(prop.getProperty("currentTargetMarginUp")));
		myObject.setWorstTargetMarinUp(Integer.parseInt(prop.getProperty("worstTargetMarinUp")));
		myObject.setCurrentTargetMarginDown(Integer.parseInt(prop.getProperty("currentTargetMarginDown")));
		myObject.setWorstTargetMarinDown(Integer.parseInt(prop.getProperty("worstTargetMarinDown")));
		myObject.setTxMode(prop.getProperty("txMode"));
		myObject.setLineProbe(Integer.parseInt(prop.getProperty("lineProbe")));
		myObject.setUsedTargetMargins(prop.getProperty("usedTargetMargins"));
		myObject.setPSDMask(Integer.parseInt(prop.getProperty("PSDMask")));
		return myObject;
	}	

	/**
	 * PK holds key values separated by tabs and bound in order from placeholder 1; here the key is
	 * profileName alone, so "prof1" binds placeholder 1.
	 */
	public Vector getStatementsForGet(String PK)
	{
		
		Vector statementsToExecute	= new Vector();
		PreparedStatementWrapper psw    = relapi.fetchPreparedStatement(psIDForGet);
		PreparedStatement ps	= psw.getPreparedStatement();
		int            j		= 1;
		if(ps!=null)
		{
			try
			{
				// StringTokenizer skips empty tokens, so adjacent tabs never yield an empty key
				// value.
				StringTokenizer st = new StringTokenizer(PK,"\t");
				while(st.hasMoreTokens())
				{
					ps.setString(j++,st.nextToken());
				}
				// Reached only when every binding succeeded; after an SQLException or with a null
				// statement the Vector comes back empty.
				statementsToExecute.addElement(psw);			
			}
			catch(SQLException e)
			{
				System.err.println("Exception setting prepared statement for  SHDSLLineProfileTemplate "+PK+":"+e);
			}
		}	
		return statementsToExecute;
	}
	
	/**
	 * Any object that is not a SHDSLLineProfileTemplate throws ClassCastException here, before a
	 * statement is fetched.
	 */
	public Vector getStatementsForAdd(Object obj)
	{
		SHDSLLineProfileTemplate myObject = (SHDSLLineProfileTemplate)obj;

		Vector statementsToExecute	= new Vector();
		PreparedStatementWrapper psw    = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement ps	= psw.getPreparedStatement();
		if(ps!=null)
		{
		 	try
			{
		 		// String fields pass through db2str before binding, while integer fields go in
		 		// directly with setInt.
		 		ps.setString(1,db2str(myObject.getProfileName()));
		 		ps.setInt(2,myObject.getRateMode());
		 		ps.setInt(3,myObject.getMinRate());
		 		ps.setInt(4,myObject.getMaxRate());
		 		ps.setInt(5,myObject.getCurrentTargetMarginUp());
		 		ps.setInt(6,myObject.getWorstTargetMarinUp());
		 		ps.setInt(7,myObject.getCurrentTargetMarginDown());
		 		ps.setInt(8,myObject.getWorstTargetMarinDown());
		 		ps.setString(9,db2str(myObject.getTxMode()));
		 		ps.setInt(10,myObject.getLineProbe());
		 		ps.setString(11,db2str(myObject.getUsedTargetMargins()));
		 		ps.setInt(12,myObject.getPSDMask());
				statementsToExecute.addElement(psw);

			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  SHDSLLineProfileTemplate :"+e);
				e.printStackTrace();
			}
		}
		return statementsToExecute;
	}
	
	/**
	 * Binds only profileName, the single column in the delete's where clause.
	 */
	public Vector getStatementsForDelete(Object obj)
	{
		SHDSLLineProfileTemplate myObject = (SHDSLLineProfileTemplate)obj;
		Vector statementsToExecute	= new Vector();		
		PreparedStatementWrapper psw    = relapi.fetchPreparedStatement(psIDForDelete);

		PreparedStatement ps	= psw.getPreparedStatement();
		if(ps!=null)
		{
		 	try
			{
		 		ps.setString(1,db2str(myObject.getProfileName()));
				statementsToExecute.addElement(psw);
			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  SHDSLLineProfileTemplate :"+e);
			}
		}
		
		return statementsToExecute;
	}
	
	/**
	 * Unlike add, the non-key columns come first, and profileName goes last, at 12, to match the
	 * where clause.
	 */
	public Vector getStatementsForUpdate(Object obj)
	{
		SHDSLLineProfileTemplate myObject = (SHDSLLineProfileTemplate)obj;

		Vector statementsToExecute	= new Vector();
		PreparedStatementWrapper psw    = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement ps	= psw.getPreparedStatement();
		if(ps!=null)
		{
		 	try
			{
		 		ps.setInt(1,myObject.getRateMode());
		 		ps.setInt(2,myObject.getMinRate());
		 		ps.setInt(3,myObject.getMaxRate());
		 		ps.setInt(4,myObject.getCurrentTargetMarginUp());
		 		ps.setInt(5,myObject.getWorstTargetMarinUp());
		 		ps.setInt(6,myObject.getCurrentTargetMarginDown());
		 		ps.setInt(7,myObject.getWorstTargetMarinDown());
		 		ps.setString(8,db2str(myObject.getTxMode()));
		 		ps.setInt(9,myObject.getLineProbe());
		 		ps.setString(10,db2str(myObject.getUsedTargetMargins()));
		 		ps.setInt(11,myObject.getPSDMask());
		 		ps.setString(12,db2str(myObject.getProfileName()));
				statementsToExecute.addElement(psw);

			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  SHDSLLineProfileTemplate :"+e);
				e.printStackTrace();
			}
		}
		return statementsToExecute;
	}
	
														
}
