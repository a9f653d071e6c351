/*
 * Maps SHDSLPMProfileTemplate objects to and from rows of the SHDSLPMProfileTemplate table, keyed
 * by profileName. init registers select, insert, update and delete statements once per class and
 * stores their IDs in static fields. The getStatementsFor methods fetch the statement for that ID,
 * bind key or field values, and return it in a Vector. fillPropertiesForObject rebuilds an object
 * from column values held in Properties. init has to run first, since the IDs are assigned only
 * there.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SHDSLPMProfileTemplate;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalSHDSLPMProfileTemplate extends CommonRelationalObject {
			

	/**
	 * Shared by every instance and 0 until the first init assigns them.
	 */
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
    	/**
    	 * Makes statement registration happen once, however many instances call init.
    	 */
    	static boolean initialized=false;

	public void init(RelationalAPI relapi)
	{
		super.init(relapi);
		if(initialized)
			return;
			
		psIDForGet = relapi.getPreparedStatementID("select * from SHDSLPMProfileTemplate where ( ( "+RelationalUtil.getAlias("profileName")+" = ? )"+")");
		// No column list, so the eight placeholders follow table column order: profileName, then
		// the seven integer fields as getStatementsForAdd binds them.
		psIDForAdd = relapi.getPreparedStatementID("insert into SHDSLPMProfileTemplate values (  ?, ?, ?, ?, ?, ?, ?, ? )");
		// Seven set columns take placeholders 1 to 7, and profileName in the where clause takes 8.
		psIDForUpdate = relapi.getPreparedStatementID("update SHDSLPMProfileTemplate set "+RelationalUtil.getAlias("minSNRMargin")+" = ?,"+RelationalUtil.getAlias("maxLoopAttenuation")+" = ?,"+RelationalUtil.getAlias("ES")+" = ?,"+RelationalUtil.getAlias("SES")+" = ?,"+RelationalUtil.getAlias("UAS")+" = ?,"+RelationalUtil.getAlias("LOSWS")+" = ?,"+RelationalUtil.getAlias("CRC")+" = ?"+" where ( "+"( "+RelationalUtil.getAlias("profileName")+" = ? )"+")");

		psIDForDelete = relapi.getPreparedStatementID("delete from SHDSLPMProfileTemplate where ( ( "+RelationalUtil.getAlias("profileName")+" = ? )"+")");
		
    			initialized=true;
	}
	
	/**
	 * Every field except profileName is parsed with Integer.parseInt, so a missing or non-numeric
	 * property throws NumberFormatException.
	 */
	public Object fillPropertiesForObject(Properties prop)
	{
		SHDSLPMProfileTemplate myObject = new SHDSLPMProfileTemplate();
		myObject.setProfileName(prop.getProperty("profileName"));
		myObject.setMinSNRMargin(Integer.parseInt(prop.getProperty("minSNRMargin")));
		myObject.setMaxLoopAttenuation(Integer.parseInt(prop.getProperty("maxLoopAttenuation")));
		myObject.setES(Integer.parseInt(prop.getProperty("ES")));
		myObject.setSES(Integer.parseInt(prop.getProperty("SES")));
		myObject.setUAS(Integer.parseInt(prop.getProperty("UAS")));
		myObject.setLOSWS(Integer.parseInt(prop.getProperty("LOSWS")));
		myObject.setCRC(Integer.parseInt(prop.getProperty("CRC")));
		return myObject;
	}	

	/**
	 * Tab-separated key values are bound to placeholders 1, 2 and so on; the only key is
	 * profileName, so a PK of "pm1" fills placeholder 1.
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
				// Empty tokens are skipped by StringTokenizer, so consecutive tabs count as one
				// separator.
				StringTokenizer st = new StringTokenizer(PK,"\t");
				while(st.hasMoreTokens())
				{
					ps.setString(j++,st.nextToken());
				}
				statementsToExecute.addElement(psw);			
			}
			catch(SQLException e)
			{
				System.err.println("Exception setting prepared statement for  SHDSLPMProfileTemplate "+PK+":"+e);
			}
		}	
		return statementsToExecute;
	}
	
	/**
	 * An empty Vector comes back when the statement is null or a binding throws SQLException,
	 * because the wrapper is added only after the last set call.
	 */
	public Vector getStatementsForAdd(Object obj)
	{
		SHDSLPMProfileTemplate myObject = (SHDSLPMProfileTemplate)obj;

		Vector statementsToExecute	= new Vector();
		PreparedStatementWrapper psw    = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement ps	= psw.getPreparedStatement();
		if(ps!=null)
		{
		 	try
			{
		 		// profileName passes through db2str; the counters and limits are bound as ints.
		 		ps.setString(1,db2str(myObject.getProfileName()));
		 		ps.setInt(2,myObject.getMinSNRMargin());
		 		ps.setInt(3,myObject.getMaxLoopAttenuation());
		 		ps.setInt(4,myObject.getES());
		 		ps.setInt(5,myObject.getSES());
		 		ps.setInt(6,myObject.getUAS());
		 		ps.setInt(7,myObject.getLOSWS());
		 		ps.setInt(8,myObject.getCRC());
				statementsToExecute.addElement(psw);

			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  SHDSLPMProfileTemplate :"+e);
				e.printStackTrace();
			}
		}
		return statementsToExecute;
	}
	
	/**
	 * Only the key is bound, because the delete matches on profileName alone.
	 */
	public Vector getStatementsForDelete(Object obj)
	{
		SHDSLPMProfileTemplate myObject = (SHDSLPMProfileTemplate)obj;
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
				System.err.println("Exception setting preparedStatement for  SHDSLPMProfileTemplate :"+e);
			}
		}
		
		return statementsToExecute;
	}
	
	/**
	 * The order differs from add: the seven values come first, and the key comes last.
	 */
	public Vector getStatementsForUpdate(Object obj)
	{
		SHDSLPMProfileTemplate myObject = (SHDSLPMProfileTemplate)obj;

		Vector statementsToExecute	= new Vector();
		PreparedStatementWrapper psw    = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement ps	= psw.getPreparedStatement();
		if(ps!=null)
		{
		 	try
			{
		 		ps.setInt(1,myObject.getMinSNRMargin());
		 		ps.setInt(2,myObject.getMaxLoopAttenuation());
		 		ps.setInt(3,myObject.getES());
		 		ps.setInt(4,myObject.getSES());
		 		ps.setInt(5,myObject.getUAS());
		 		ps.setInt(6,myObject.getLOSWS());
		 		ps.setInt(7,myObject.getCRC());
		 		// Placeholder 8 is the profileName in the where clause, so this row is the one
		 		// that changes.
		 		ps.setString(8,db2str(myObject.getProfileName()));
				statementsToExecute.addElement(psw);

			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  SHDSLPMProfileTemplate :"+e);
				e.printStackTrace();
			}
		}
		return statementsToExecute;
	}
	
														
}
