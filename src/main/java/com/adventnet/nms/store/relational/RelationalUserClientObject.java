/*
 * Maps UserClientObject rows to and from client session objects, using clientSessionID as the key
 * column and storing user name, IP address and login time as strings. init registers the four SQL
 * statements once per class and keeps their IDs in static fields that all instances share. The
 * getStatementsFor methods fetch a statement by ID, bind it, and return it in a Vector that is
 * empty on a null statement or a bind failure. fillPropertiesForObject rebuilds a session object
 * from the select's column values. Call init before the other methods, since they use the IDs it
 * stores.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalUserClientObject extends CommonRelationalObject 
{
	
	/**
	 * Static, so registration happens for the first instance only.
	 */
	static boolean initialized = false;
	
	/**
	 * Statement IDs from relapi.getPreparedStatementID, filled once by init and read by each
	 * getStatementsFor method.
	 */
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
	
	
	public void init (RelationalAPI relapi) 
	{
		super.init (relapi);
		
		// Later instances return here after super.init, reusing the IDs set by the first.
		if (initialized ) return;
		
		// Selects by clientSessionID, the single ? bound by getStatementsForGet.
		psIDForGet= relapi.getPreparedStatementID ( new StringBuffer ( "select * from UserClientObject where ( ( " ).append ( RelationalUtil.getAlias ( "clientSessionID" ) ).append ( " = ? )" ).append ( ")" ).toString ( ) );
		
		// Positions follow table column order: clientSessionID, clientUserName, clientIPAddress,
		// clientLoginTime.
		psIDForAdd= relapi.getPreparedStatementID ( "insert into UserClientObject values (  ?, ?, ?, ? )" );
		
		// The three SET columns take positions 1 to 3, and clientSessionID is both the WHERE key
		// and the fourth parameter.
		psIDForUpdate= relapi.getPreparedStatementID ( new StringBuffer ( "update UserClientObject set " ).append ( RelationalUtil.getAlias ( "clientUserName" ) ).append ( " = ?," ).append ( RelationalUtil.getAlias ( "clientIPAddress" ) ).append ( " = ?," ).append ( RelationalUtil.getAlias ( "clientLoginTime" ) ).append ( " = ?" ).append ( " where ( " ).append ( "( " ).append ( RelationalUtil.getAlias ( "clientSessionID" ) ).append ( " = ? )" ).append ( ")" ).toString ( ) );

		psIDForDelete= relapi.getPreparedStatementID ( new StringBuffer ( "delete from UserClientObject where ( ( " ).append ( RelationalUtil.getAlias ( "clientSessionID" ) ).append ( " = ? )" ).append ( ")" ).toString ( ) );

		
		// Stays false if any registration above throws, so a later init retries.
		initialized = true;
	}	
	
	public Object fillPropertiesForObject (java.util.Properties columnValues ) 
	{
		// Each setter gets getProperty's result directly, so a column absent from columnValues
		// sets null; login time stays a string.
		com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject rmetricsprofile = new com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject ( );	
		rmetricsprofile.setClientSessionID ( columnValues.getProperty ( "clientSessionID" ) );
		rmetricsprofile.setClientUserName ( columnValues.getProperty ( "clientUserName" ) );
		rmetricsprofile.setClientIPAddress ( columnValues.getProperty ( "clientIPAddress" ) );
		rmetricsprofile.setClientLoginTime ( columnValues.getProperty ( "clientLoginTime" ) );
		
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
				// Each tab-delimited token fills the next ?, starting at 1. A one-token session ID
				// binds the only placeholder; a second token makes setString throw, and the catch
				// logs the key and returns the empty Vector.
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
				System.err.println ( new StringBuffer( "Exception setting prepared statement for " ).append (" UserClientObject ").append(key).append(":").append(sqle).toString());
				
			}
		}
		return  pstmtWrappers; 
	}
	
	public Vector getStatementsForAdd (Object obj ) 
	{
		// A non-UserClientObject argument fails this cast with ClassCastException before any
		// statement is fetched.
		com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject rmetricsprofile = (com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject) obj;
		
		Vector pstmtWrappers =  new Vector ( );
		
		PreparedStatementWrapper  pswrapper = relapi.fetchPreparedStatement ( psIDForAdd );
				
		PreparedStatement pstmt  = pswrapper.getPreparedStatement ( );
		
		if (pstmt != null )
		{
				try 
				{
					
					pstmt.setString ( 1 , db2str (rmetricsprofile.getClientSessionID()) );
					pstmt.setString ( 2 , db2str (rmetricsprofile.getClientUserName()) );
					pstmt.setString ( 3 , db2str (rmetricsprofile.getClientIPAddress()) );
					pstmt.setString ( 4 , db2str (rmetricsprofile.getClientLoginTime()) );
					
                    
					// Reached only after all four binds; any SQLException skips it and the caller
					// gets an empty Vector.
					pstmtWrappers.addElement(pswrapper);
				}
				catch (SQLException sqle) 
				{
					
					System.err.println ( new StringBuffer( "Exception setting preparedStatement for ").append (" UserClientObject :").append ( sqle).toString());	
					sqle.printStackTrace ( );
				
				}
		}
		return  pstmtWrappers; 
	}

	public Vector getStatementsForDelete (Object obj) 
	{
		com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject rmetricsprofile = (com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject) obj;
		
		Vector pstmtWrappers =  new Vector ( );

		PreparedStatementWrapper pswrapper = relapi.fetchPreparedStatement ( psIDForDelete );
		PreparedStatement pstmt  = pswrapper.getPreparedStatement ( );

		if (pstmt != null )
		{
				try
				{
					
					// Deletes by session ID alone, the only parameter in the delete's WHERE
					// clause.
					pstmt.setString ( 1, db2str (rmetricsprofile.getClientSessionID()));

					pstmtWrappers.addElement ( pswrapper );
				}
				catch (SQLException sqle)
				{
					System.err.println ( new StringBuffer( "Exception setting preparedStatement for ").append (" UserClientObject :").append ( sqle).toString());
				}
		}
		return  pstmtWrappers;
	}


	public Vector getStatementsForUpdate (Object obj) 
	{
		com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject rmetricsprofile = (com.evderel.ems.ipdslam.clientserver.common.userstoragedb.UserClientObject) obj;
		
		Vector pstmtWrappers =  new Vector ( );

		PreparedStatementWrapper pswrapper = relapi.fetchPreparedStatement ( psIDForUpdate );
		PreparedStatement pstmt  = pswrapper.getPreparedStatement ( );

		if (pstmt != null )
		{
				try
				{
					
					// Bind order must match the SET clause from init, with the session ID last for
					// the WHERE clause.
					pstmt.setString ( 1, db2str (rmetricsprofile.getClientUserName()) );
					pstmt.setString ( 2, db2str (rmetricsprofile.getClientIPAddress()) ) ;
					pstmt.setString ( 3, db2str (rmetricsprofile.getClientLoginTime()) );
					pstmt.setString ( 4, db2str (rmetricsprofile.getClientSessionID()) );					

					pstmtWrappers.addElement ( pswrapper );
				}
				catch (SQLException sqle)
				{
					
					System.err.println ( new StringBuffer( "Exception setting preparedStatement for ").append (" UserClientObject :").append ( sqle).toString());

					sqle.printStackTrace ( );
				}
		}
		return  pstmtWrappers;
	}	
	
}
