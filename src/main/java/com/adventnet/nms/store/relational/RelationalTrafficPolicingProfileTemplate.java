/*
 * Maps TrafficPolicingProfileTemplate rows to and from profile objects keyed on profileName, with
 * PIR, CIR and action held as ints. init registers select, insert, update and delete SQL once per
 * class and stores their IDs in static fields. Each getStatementsFor method fetches its statement
 * by that ID, binds values from a key or object, and returns it in a Vector, which is empty when
 * the statement is null or binding fails. fillPropertiesForObject turns the select's column values
 * back into a profile, parsing the three numeric columns. init must come before the
 * getStatementsFor calls, which depend on the IDs it stores.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalTrafficPolicingProfileTemplate extends CommonRelationalObject 
{
	
	/**
	 * Class-wide guard: the first init registers the SQL and later instances reuse the static IDs.
	 */
	static boolean initialized = false;
	
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
	
	
	public void init (RelationalAPI relapi) 
	{
		// Runs before the guard, so it happens for every instance, not just the first.
		super.init (relapi);
		
		if (initialized ) return;
		
		// profileName is the sole key column; its alias from RelationalUtil.getAlias goes into the
		// WHERE clause.
		psIDForGet= relapi.getPreparedStatementID ( new StringBuffer ( "select * from TrafficPolicingProfileTemplate where ( ( " ).append ( RelationalUtil.getAlias ( "profileName" ) ).append ( " = ? )" ).append ( ")" ).toString ( ) );
		
		// Four positional values in table column order (profileName, PIR, CIR, action), as bound
		// in getStatementsForAdd.
		psIDForAdd= relapi.getPreparedStatementID ( "insert into TrafficPolicingProfileTemplate values (  ?, ?, ?, ? )" );
		
		// Parameter order is PIR at 1, CIR at 2, action at 3, then profileName at 4 in the WHERE
		// clause; getStatementsForUpdate relies on this order.
		psIDForUpdate= relapi.getPreparedStatementID ( new StringBuffer ( "update TrafficPolicingProfileTemplate set " ).append ( RelationalUtil.getAlias ( "PIR" ) ).append ( " = ?," ).append ( RelationalUtil.getAlias ( "CIR" ) ).append ( " = ?," ).append ( RelationalUtil.getAlias ( "action" ) ).append ( " = ?" ).append ( " where ( " ).append ( "( " ).append ( RelationalUtil.getAlias ( "profileName" ) ).append ( " = ? )" ).append ( ")" ).toString ( ) );

		psIDForDelete= relapi.getPreparedStatementID ( new StringBuffer ( "delete from TrafficPolicingProfileTemplate where ( ( " ).append ( RelationalUtil.getAlias ( "profileName" ) ).append ( " = ? )" ).append ( ")" ).toString ( ) );

		
		// The flag is set last, so a failed registration leaves init able to retry on the next
		// call.
		initialized = true;
	}	
	
	/**
	 * Builds a profile from column values; PIR, CIR and action arrive as strings and go through
	 * Integer.parseInt.
	 */
	public Object fillPropertiesForObject (java.util.Properties columnValues ) 
	{
		com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.TrafficPolicingProfileTemplate rmetricsprofile = new com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.TrafficPolicingProfileTemplate ( );	
		rmetricsprofile.setProfileName ( columnValues.getProperty ( "profileName" ) );
		// Integer.parseInt throws NumberFormatException on a missing (null) or non-numeric value:
		// "2048" becomes 2048, but "2048k" fails, and nothing here catches the exception.
		rmetricsprofile.setPIR ( Integer.parseInt(columnValues.getProperty ( "PIR" )) );
		rmetricsprofile.setCIR ( Integer.parseInt(columnValues.getProperty ( "CIR" )) );
		rmetricsprofile.setAction ( Integer.parseInt(columnValues.getProperty ( "action" )) );
		
		return (Object) rmetricsprofile;
	}
	
	public Vector getStatementsForGet (String key) 
	{
		Vector pstmtWrappers =  new Vector ( );
		
		PreparedStatementWrapper  pswrapper = relapi.fetchPreparedStatement ( psIDForGet );
		PreparedStatement pstmt = pswrapper.getPreparedStatement ( );
		
		if (pstmt != null ) 
		{
			try 
			{
				// Tab-separated tokens bind positions 1, 2 and so on. With one ?, only a one-token
				// key such as "gold" binds cleanly; a second token makes setString throw, and the
				// Vector comes back empty.
				StringTokenizer st = new StringTokenizer ( key, "\t" );
				int pos = 1;
				while ( st.hasMoreTokens ( ) )
				{
				    pstmt.setString ( pos, st.nextToken ( ) );
					    pos++;
				}
				
				pstmtWrappers.addElement(pswrapper);
			}
			catch (SQLException sqle) 
			{
				System.err.println ( new StringBuffer( "Exception setting prepared statement for " ).append (" TrafficPolicingProfileTemplate ").append(key).append(":").append(sqle).toString());
				
			}
		}
		return  pstmtWrappers; 
	}
	
	public Vector getStatementsForAdd (Object obj ) 
	{
		// The cast throws ClassCastException if obj is not a TrafficPolicingProfileTemplate.
		com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.TrafficPolicingProfileTemplate rmetricsprofile = (com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.TrafficPolicingProfileTemplate) obj;
		
		Vector pstmtWrappers =  new Vector ( );
		
		PreparedStatementWrapper  pswrapper = relapi.fetchPreparedStatement ( psIDForAdd );
				
		PreparedStatement pstmt  = pswrapper.getPreparedStatement ( );
		
		if (pstmt != null )
		{
				try 
				{
					
					pstmt.setString ( 1 , db2str (rmetricsprofile.getProfileName()) );
					// The numeric fields bind with setInt straight from the getters, while the
					// name goes through db2str.
					pstmt.setInt ( 2 , rmetricsprofile.getPIR() );
					pstmt.setInt ( 3 , rmetricsprofile.getCIR() );
					pstmt.setInt ( 4 , rmetricsprofile.getAction() );
					
                    
					// Reached only when every bind succeeded; otherwise the catch logs and the
					// returned Vector is empty.
					pstmtWrappers.addElement(pswrapper);
				}
				catch (SQLException sqle) 
				{
					
					System.err.println ( new StringBuffer( "Exception setting preparedStatement for ").append (" TrafficPolicingProfileTemplate :").append ( sqle).toString());	
					sqle.printStackTrace ( );
				
				}
		}
		return  pstmtWrappers; 
	}

	public Vector getStatementsForDelete (Object obj) 
	{
		com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.TrafficPolicingProfileTemplate rmetricsprofile = (com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.TrafficPolicingProfileTemplate) obj;
		
		Vector pstmtWrappers =  new Vector ( );

		PreparedStatementWrapper pswrapper = relapi.fetchPreparedStatement ( psIDForDelete );
		PreparedStatement pstmt  = pswrapper.getPreparedStatement ( );

		if (pstmt != null )
		{
				try
				{
					
					// The profile's name alone identifies the row to delete.
					pstmt.setString ( 1, db2str (rmetricsprofile.getProfileName()));

					pstmtWrappers.addElement ( pswrapper );
				}
				catch (SQLException sqle)
				{
					System.err.println ( new StringBuffer( "Exception setting preparedStatement for ").append (" TrafficPolicingProfileTemplate :").append ( sqle).toString());
				}
		}
		return  pstmtWrappers;
	}


	public Vector getStatementsForUpdate (Object obj) 
	{
		com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.TrafficPolicingProfileTemplate rmetricsprofile = (com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.TrafficPolicingProfileTemplate) obj;
		
		Vector pstmtWrappers =  new Vector ( );

		PreparedStatementWrapper pswrapper = relapi.fetchPreparedStatement ( psIDForUpdate );
		PreparedStatement pstmt  = pswrapper.getPreparedStatement ( );

		if (pstmt != null )
		{
				try
				{
					
					// Indexes mirror the update built in init: three SET values, then profileName
					// for the WHERE clause.
					pstmt.setInt ( 1, rmetricsprofile.getPIR() );
					pstmt.setInt ( 2, rmetricsprofile.getCIR() ) ;
					pstmt.setInt ( 3, rmetricsprofile.getAction() );
					pstmt.setString ( 4, db2str (rmetricsprofile.getProfileName()) );					

					pstmtWrappers.addElement ( pswrapper );
				}
				catch (SQLException sqle)
				{
					
					System.err.println ( new StringBuffer( "Exception setting preparedStatement for ").append (" TrafficPolicingProfileTemplate :").append ( sqle).toString());

					sqle.printStackTrace ( );
				}
		}
		return  pstmtWrappers;
	}	
	
}
