/*
 * Maps SubscriberManagement rows to and from subscriber objects, using the subID column as the
 * key. init registers four SQL strings once per class (select, insert, update and delete by subID)
 * and keeps their IDs in static fields. Each getStatementsFor method fetches the matching prepared
 * statement by ID, binds values from a key or object, and returns it inside a Vector.
 * fillPropertiesForObject builds a subscriber from the column values a select reads back. init
 * must run before any getStatementsFor call, because those calls read the statement IDs it stores.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalSubscriberManagement extends CommonRelationalObject 
{
	
	/**
	 * Shared by every instance: once true, later init calls skip registering the SQL again and
	 * reuse the static IDs below.
	 */
	static boolean initialized = false;
	
	/**
	 * Handles returned by relapi.getPreparedStatementID and later passed to
	 * fetchPreparedStatement; being static, one set serves all instances.
	 */
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
	
	
	public void init (RelationalAPI relapi) 
	{
		// Runs on every call, before the guard, so the base-class init still happens for an
		// instance even when an earlier one already registered the statements.
		super.init (relapi);
		
		if (initialized ) return;
		
		// Column names go through RelationalUtil.getAlias before being placed in the SQL;
		// getStatementsForGet fills the single ? from the key.
		psIDForGet= relapi.getPreparedStatementID ( new StringBuffer ( "select * from SubscriberManagement where ( ( " ).append ( RelationalUtil.getAlias ( "subID" ) ).append ( " = ? )" ).append ( ")" ).toString ( ) );
		
		// With no column list, the seven ? follow the table's own column order;
		// getStatementsForAdd binds them as subID, subName, subTel, subNEIP, subShelf, subSlot,
		// subPort.
		psIDForAdd= relapi.getPreparedStatementID ( "insert into SubscriberManagement values (  ?, ?, ?, ?, ?, ?, ? )" );
		
		// Six SET placeholders come first, then subID in the WHERE clause, giving positions 1 to
		// 7; getStatementsForUpdate must bind in exactly this order, with subID at 7.
		psIDForUpdate= relapi.getPreparedStatementID ( new StringBuffer ( "update SubscriberManagement set " ).append ( RelationalUtil.getAlias ( "subName" ) ).append ( " = ?," ).append ( RelationalUtil.getAlias ( "subTel" ) ).append ( " = ?," ).append ( RelationalUtil.getAlias ( "subNEIP" ) ).append ( " = ?," ).append ( RelationalUtil.getAlias ( "subShelf" ) ).append ( " = ?," ).append ( RelationalUtil.getAlias ( "subSlot" ) ).append ( " = ?," ).append ( RelationalUtil.getAlias ( "subPort" ) ).append ( " = ?" ).append ( " where ( " ).append ( "( " ).append ( RelationalUtil.getAlias ( "subID" ) ).append ( " = ? )" ).append ( ")" ).toString ( ) );

		psIDForDelete= relapi.getPreparedStatementID ( new StringBuffer ( "delete from SubscriberManagement where ( ( " ).append ( RelationalUtil.getAlias ( "subID" ) ).append ( " = ? )" ).append ( ")" ).toString ( ) );

		
		// Set only after all four IDs are stored, so if a registration throws, the flag stays
		// false and the next init tries again.
		initialized = true;
	}	
	
	/**
	 * Copies each named column value into a new subscriber; a column missing from columnValues
	 * makes getProperty return null for that setter.
	 */
	public Object fillPropertiesForObject (java.util.Properties columnValues ) 
	{
		com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SubscriberManagement rmetricsprofile = new com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SubscriberManagement ( );	
		rmetricsprofile.setSubID ( columnValues.getProperty ( "subID" ) );
		rmetricsprofile.setSubName ( columnValues.getProperty ( "subName" ) );
		rmetricsprofile.setSubTel ( columnValues.getProperty ( "subTel" ) );
		rmetricsprofile.setSubNEIP ( columnValues.getProperty ( "subNEIP" ) );
		rmetricsprofile.setSubShelf ( columnValues.getProperty ( "subShelf" ) );
		rmetricsprofile.setSubSlot ( columnValues.getProperty ( "subSlot" ) );
		rmetricsprofile.setSubPort ( columnValues.getProperty ( "subPort" ) );
		
		return (Object) rmetricsprofile;
	}
	
	/**
	 * Binds the key to the select and returns a Vector holding the wrapper, or an empty Vector
	 * when the statement is null or binding fails.
	 */
	public Vector getStatementsForGet (String key) 
	{
		Vector pstmtWrappers =  new Vector ( );
		
		PreparedStatementWrapper  pswrapper = relapi.fetchPreparedStatement ( psIDForGet );
		PreparedStatement pstmt = pswrapper.getPreparedStatement ( );
		
		if (pstmt != null ) 
		{
			try 
			{
				// The key is split on tabs and each token fills the next ?, starting at 1. For key
				// "S100", one token binds position 1. A key "S100\tX" would bind position 2, which
				// the single-placeholder select lacks, so setString throws and the catch leaves
				// the Vector empty. An empty key binds nothing but still returns the wrapper.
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
				System.err.println ( new StringBuffer( "Exception setting prepared statement for " ).append (" SubscriberManagement ").append(key).append(":").append(sqle).toString());
				
			}
		}
		return  pstmtWrappers; 
	}
	
	public Vector getStatementsForAdd (Object obj ) 
	{
		// The cast throws ClassCastException for anything but a SubscriberManagement object,
		// before any statement is fetched.
		com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SubscriberManagement rmetricsprofile = (com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SubscriberManagement) obj;
		
		Vector pstmtWrappers =  new Vector ( );
		
		PreparedStatementWrapper  pswrapper = relapi.fetchPreparedStatement ( psIDForAdd );
				
		PreparedStatement pstmt  = pswrapper.getPreparedStatement ( );
		
		if (pstmt != null )
		{
				try 
				{
					
					// Each value passes through db2str before binding, and the indexes match the
					// insert's column order.
					pstmt.setString ( 1 , db2str (rmetricsprofile.getSubID()) );
					pstmt.setString ( 2 , db2str (rmetricsprofile.getSubName()) );
					pstmt.setString ( 3 , db2str (rmetricsprofile.getSubTel()) );
					pstmt.setString ( 4 , db2str (rmetricsprofile.getSubNEIP()) );
					pstmt.setString ( 5 , db2str (rmetricsprofile.getSubShelf()) );
					pstmt.setString ( 6 , db2str (rmetricsprofile.getSubSlot()) );
					pstmt.setString ( 7 , db2str (rmetricsprofile.getSubPort()) );
					
                    
					// Added only after all seven binds succeed, so a failed bind returns an empty
					// Vector rather than a partly bound statement.
					pstmtWrappers.addElement(pswrapper);
				}
				catch (SQLException sqle) 
				{
					
					System.err.println ( new StringBuffer( "Exception setting preparedStatement for ").append (" SubscriberManagement :").append ( sqle).toString());	
					sqle.printStackTrace ( );
				
				}
		}
		return  pstmtWrappers; 
	}

	public Vector getStatementsForDelete (Object obj) 
	{
		com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SubscriberManagement rmetricsprofile = (com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SubscriberManagement) obj;
		
		Vector pstmtWrappers =  new Vector ( );

		PreparedStatementWrapper pswrapper = relapi.fetchPreparedStatement ( psIDForDelete );
		PreparedStatement pstmt  = pswrapper.getPreparedStatement ( );

		if (pstmt != null )
		{
				try
				{
					
					// Only subID is bound, matching the single ? in the delete's WHERE clause.
					pstmt.setString ( 1, db2str (rmetricsprofile.getSubID()));

					pstmtWrappers.addElement ( pswrapper );
				}
				catch (SQLException sqle)
				{
					System.err.println ( new StringBuffer( "Exception setting preparedStatement for ").append (" SubscriberManagement :").append ( sqle).toString());
				}
		}
		return  pstmtWrappers;
	}


	public Vector getStatementsForUpdate (Object obj) 
	{
		com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SubscriberManagement rmetricsprofile = (com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.SubscriberManagement) obj;
		
		Vector pstmtWrappers =  new Vector ( );

		PreparedStatementWrapper pswrapper = relapi.fetchPreparedStatement ( psIDForUpdate );
		PreparedStatement pstmt  = pswrapper.getPreparedStatement ( );

		if (pstmt != null )
		{
				try
				{
					
					// Positions 1 to 6 follow the SET clause order from init; subID goes last at 7
					// because it fills the WHERE clause.
					pstmt.setString ( 1, db2str (rmetricsprofile.getSubName()) );
					pstmt.setString ( 2, db2str (rmetricsprofile.getSubTel()) ) ;
					pstmt.setString ( 3, db2str (rmetricsprofile.getSubNEIP()) );
					pstmt.setString ( 4, db2str (rmetricsprofile.getSubShelf()) );
					pstmt.setString ( 5, db2str (rmetricsprofile.getSubSlot()) );
					pstmt.setString ( 6, db2str (rmetricsprofile.getSubPort()) );
					pstmt.setString ( 7, db2str (rmetricsprofile.getSubID()) );					

					pstmtWrappers.addElement ( pswrapper );
				}
				catch (SQLException sqle)
				{
					
					System.err.println ( new StringBuffer( "Exception setting preparedStatement for ").append (" SubscriberManagement :").append ( sqle).toString());

					sqle.printStackTrace ( );
				}
		}
		return  pstmtWrappers;
	}	
	
}
