/*
 * Maps Subscriber objects to and from rows of the Subscriber table, whose key is the four columns
 * subsriberIP, shelf, slot and port. init registers select, insert, update and delete statements
 * once per class and keeps their IDs in static fields. The getStatementsFor methods fetch the
 * statement for an ID, bind key or field values as strings, and return it in a Vector.
 * fillPropertiesForObject builds a Subscriber from column values in Properties. init has to be
 * called before any statement is built.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.Subscriber;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalSubscriber extends CommonRelationalObject {
			

	/**
	 * Shared by every instance and assigned only on the first init call.
	 */
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
    	/**
    	 * Makes later init calls skip registration once the statements exist.
    	 */
    	static boolean initialized=false;

	public void init(RelationalAPI relapi)
	{
		super.init(relapi);
		if(initialized)
			return;
			
		// The four key columns take placeholders 1 to 4 in the order subsriberIP, shelf, slot,
		// port.
		psIDForGet = relapi.getPreparedStatementID("select * from Subscriber where ( ( "+RelationalUtil.getAlias("subsriberIP")+" = ? ) AND "+"( "+RelationalUtil.getAlias("shelf")+" = ? ) AND "+"( "+RelationalUtil.getAlias("slot")+" = ? ) AND "+"( "+RelationalUtil.getAlias("port")+" = ? )"+")");
		// No column list, so the eleven placeholders follow table column order, with the four key
		// columns first and then the seven other fields.
		psIDForAdd = relapi.getPreparedStatementID("insert into Subscriber values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
		// Seven set columns take placeholders 1 to 7, and the four key columns of the where clause
		// take 8 to 11.
		psIDForUpdate = relapi.getPreparedStatementID("update Subscriber set "+RelationalUtil.getAlias("subID")+" = ?,"+RelationalUtil.getAlias("subClass")+" = ?,"+RelationalUtil.getAlias("email")+" = ?,"+RelationalUtil.getAlias("tel")+" = ?,"+RelationalUtil.getAlias("mobile")+" = ?,"+RelationalUtil.getAlias("serviceType")+" = ?,"+RelationalUtil.getAlias("address")+" = ?"+" where ( "+"( "+RelationalUtil.getAlias("subsriberIP")+" = ? ) AND "+"( "+RelationalUtil.getAlias("shelf")+" = ? ) AND "+"( "+RelationalUtil.getAlias("slot")+" = ? ) AND "+"( "+RelationalUtil.getAlias("port")+" = ? )"+")");

		psIDForDelete = relapi.getPreparedStatementID("delete from Subscriber where ( ( "+RelationalUtil.getAlias("subsriberIP")+" = ? ) AND "+"( "+RelationalUtil.getAlias("shelf")+" = ? ) AND "+"( "+RelationalUtil.getAlias("slot")+" = ? ) AND "+"( "+RelationalUtil.getAlias("port")+" = ? )"+")");
		
    			initialized=true;
	}
	
	/**
	 * Every field is copied as a string with no parsing, so a missing property leaves that field
	 * null rather than throwing.
	 */
	public Object fillPropertiesForObject(Properties prop)
	{
		Subscriber myObject = new Subscriber();
		myObject.setSubsriberIP(prop.getProperty("subsriberIP"));
		myObject.setShelf(prop.getProperty("shelf"));
		myObject.setSlot(prop.getProperty("slot"));
		myObject.setPort(prop.getProperty("port"));
		myObject.setSubID(prop.getProperty("subID"));
		myObject.setSubClass(prop.getProperty("subClass"));
		myObject.setEmail(prop.getProperty("email"));
		myObject.setTel(prop.getProperty("tel"));
		myObject.setMobile(prop.getProperty("mobile"));
		myObject.setServiceType(prop.getProperty("serviceType"));
		myObject.setAddress(prop.getProperty("address"));
		return myObject;
	}	

	/**
	 * PK must carry the four key values in key order, separated by tabs; for example,
	 * "ip\t1\t3\t12" binds subsriberIP to 1, shelf to 2, slot to 3 and port to 4.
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
				// StringTokenizer skips empty tokens, so an empty key part would shift the later
				// values into earlier placeholders.
				StringTokenizer st = new StringTokenizer(PK,"\t");
				while(st.hasMoreTokens())
				{
					ps.setString(j++,st.nextToken());
				}
				// Added only when every token was bound; otherwise the returned Vector is empty.
				statementsToExecute.addElement(psw);			
			}
			catch(SQLException e)
			{
				System.err.println("Exception setting prepared statement for  Subscriber "+PK+":"+e);
			}
		}	
		return statementsToExecute;
	}
	
	public Vector getStatementsForAdd(Object obj)
	{
		// The cast throws ClassCastException for any object that is not a Subscriber.
		Subscriber myObject = (Subscriber)obj;

		Vector statementsToExecute	= new Vector();
		PreparedStatementWrapper psw    = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement ps	= psw.getPreparedStatement();
		if(ps!=null)
		{
		 	try
			{
		 		// All eleven values are strings passed through db2str, bound in table column
		 		// order.
		 		ps.setString(1,db2str(myObject.getSubsriberIP()));
		 		ps.setString(2,db2str(myObject.getShelf()));
		 		ps.setString(3,db2str(myObject.getSlot()));
		 		ps.setString(4,db2str(myObject.getPort()));
		 		ps.setString(5,db2str(myObject.getSubID()));
		 		ps.setString(6,db2str(myObject.getSubClass()));
		 		ps.setString(7,db2str(myObject.getEmail()));
		 		ps.setString(8,db2str(myObject.getTel()));
		 		ps.setString(9,db2str(myObject.getMobile()));
		 		ps.setString(10,db2str(myObject.getServiceType()));
		 		ps.setString(11,db2str(myObject.getAddress()));
				statementsToExecute.addElement(psw);

			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  Subscriber :"+e);
				e.printStackTrace();
			}
		}
		return statementsToExecute;
	}
	
	/**
	 * Binds just the four key columns that the delete's where clause matches on.
	 */
	public Vector getStatementsForDelete(Object obj)
	{
		Subscriber myObject = (Subscriber)obj;
		Vector statementsToExecute	= new Vector();		
		PreparedStatementWrapper psw    = relapi.fetchPreparedStatement(psIDForDelete);

		PreparedStatement ps	= psw.getPreparedStatement();
		if(ps!=null)
		{
		 	try
			{
		 		ps.setString(1,db2str(myObject.getSubsriberIP()));
		 		ps.setString(2,db2str(myObject.getShelf()));
		 		ps.setString(3,db2str(myObject.getSlot()));
		 		ps.setString(4,db2str(myObject.getPort()));
				statementsToExecute.addElement(psw);
			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  Subscriber :"+e);
			}
		}
		
		return statementsToExecute;
	}
	
	/**
	 * Non-key fields fill placeholders 1 to 7 first, and the key follows at 8 to 11.
	 */
	public Vector getStatementsForUpdate(Object obj)
	{
		Subscriber myObject = (Subscriber)obj;

		Vector statementsToExecute	= new Vector();
		PreparedStatementWrapper psw    = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement ps	= psw.getPreparedStatement();
		if(ps!=null)
		{
		 	try
			{
		 		ps.setString(1,db2str(myObject.getSubID()));
		 		ps.setString(2,db2str(myObject.getSubClass()));
		 		ps.setString(3,db2str(myObject.getEmail()));
		 		ps.setString(4,db2str(myObject.getTel()));
		 		ps.setString(5,db2str(myObject.getMobile()));
		 		ps.setString(6,db2str(myObject.getServiceType()));
		 		ps.setString(7,db2str(myObject.getAddress()));
		 		// The key values select the row; they are not changed by the update.
		 		ps.setString(8,db2str(myObject.getSubsriberIP()));
		 		ps.setString(9,db2str(myObject.getShelf()));
		 		ps.setString(10,db2str(myObject.getSlot()));
		 		ps.setString(11,db2str(myObject.getPort()));
				statementsToExecute.addElement(psw);

			}
			catch(SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  Subscriber :"+e);
				e.printStackTrace();
			}
		}
		// Empty when the statement was null or a binding failed.
		return statementsToExecute;
	}
	
														
}
