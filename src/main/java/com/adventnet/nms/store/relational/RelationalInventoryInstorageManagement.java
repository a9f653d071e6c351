/*
 * Maps InventoryInstorageManagement objects to rows of a table keyed by serialNo, and supplies
 * bound prepared statements for get, add, update and delete. init registers the four SQL texts
 * once per class and keeps their IDs in static fields shared by all instances, so it must run
 * before any getStatementsFor call. Each of those methods fetches its statement by ID, binds the
 * key or object fields, and returns it in a Vector. That Vector stays empty if the statement is
 * null or binding fails. fillPropertiesForObject rebuilds an object from row properties.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.common.userstoragedb.InventoryInstorageManagement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalInventoryInstorageManagement extends CommonRelationalObject
{

/**
 * Shared by every instance, so only the first init call registers the SQL.
 */
static boolean initialized = false;
static int psIDForGet;
static int psIDForAdd;
static int psIDForDelete;
static int psIDForUpdate;
public void init (RelationalAPI rel)
{
	// Runs before the guard, so each instance still receives the RelationalAPI.
	super.init(rel);
	if (initialized) return;
	psIDForGet = rel.getPreparedStatementID
			( "select * from InventoryInstorageManagement where ( ( " + RelationalUtil.getAlias("serialNo") +   " = ? )" + ")");
	// The four placeholders bind by column position: serialNo, cardType, location, status.
	psIDForAdd = rel.getPreparedStatementID
			( "insert into InventoryInstorageManagement values (  ?, ?, ?, ? )");
	// serialNo appears only in the WHERE clause and not in SET, so an update never changes a
	// record's serial number.
	psIDForUpdate = rel.getPreparedStatementID
			( "update InventoryInstorageManagement set " + RelationalUtil.getAlias("cardType") +   " = ?," + RelationalUtil.getAlias("location") +   " = ?," + RelationalUtil.getAlias("status") +   " = ?" + " where ( " + "( " + RelationalUtil.getAlias("serialNo") +   " = ? )" + ")");
	psIDForDelete = rel.getPreparedStatementID
			( "delete from InventoryInstorageManagement where ( ( " + RelationalUtil.getAlias("serialNo") +   " = ? )" + ")");
	initialized = true;
}

public Object fillPropertiesForObject (Properties p)
{
	InventoryInstorageManagement object = new InventoryInstorageManagement();
	object.setSerialNo(p.getProperty("serialNo"));
	// cardType and status go through Integer.parseInt, which throws NumberFormatException if
	// either property is missing or non-numeric.
	object.setCardType(Integer.parseInt(p.getProperty("cardType")));
	object.setLocation(p.getProperty("location"));
	object.setStatus(Integer.parseInt(p.getProperty("status")));
	return object;
}
 
public Vector getStatementsForGet (String ID)
{
	Vector stmts = new Vector();
	PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (psIDForGet);
	PreparedStatement ps = psWrapper.getPreparedStatement();
	if (ps != null)
	{
		try 
		{
			// Only serialNo is a parameter, so ID is expected to be a single token; for example
			// "A17" binds as parameter 1.
			StringTokenizer st = new StringTokenizer(ID, "\t");
			int index=1;
			while(st.hasMoreTokens()) 
			{
				ps.setString(index, st.nextToken());
				index++;
			}
			stmts.addElement(psWrapper);
		}
		catch (SQLException e)
		{
			// On error the wrapper is left out and the returned Vector is empty.
			System.err.println("Exception setting prepared statement for  InventoryInstorageManagement "+ ID + ":"+e);
		}
	}
	return stmts;
}

public Vector getStatementsForAdd (Object object)
{
	InventoryInstorageManagement obj = (InventoryInstorageManagement) object;
	Vector stmts = new Vector();
	PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (psIDForAdd);
	PreparedStatement ps = psWrapper.getPreparedStatement();
	if (ps != null)
	{
		try 
		{
			// Bound in the order that fillPropertiesForObject reads the fields and that the
			// insert's column positions require.
			ps.setString(1,db2str (obj.getSerialNo()));
			ps.setInt(2,obj.getCardType());
			ps.setString(3,db2str (obj.getLocation()));
			ps.setInt(4,obj.getStatus());
			stmts.addElement(psWrapper);
		}
		catch (SQLException e)
		{
			System.err.println("Exception setting preparedStatement for  InventoryInstorageManagement :"+e);
			e.printStackTrace();
		}
	}
	return stmts;
}

public Vector getStatementsForDelete (Object obj)
{
	InventoryInstorageManagement object = (InventoryInstorageManagement) obj;
	Vector stmts = new Vector();
	PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (psIDForDelete);
	PreparedStatement ps = psWrapper.getPreparedStatement();
	if (ps != null)
	{
		try 
		{
			// Deletes by serialNo alone; the object's other fields are ignored.
			ps.setString(1,db2str (object.getSerialNo()));
			stmts.addElement(psWrapper);
		}
		catch	(SQLException e)
		{
			System.err.println("Exception setting preparedStatement for  InventoryInstorageManagement :"+e);
		}
	}
	return stmts;
}

public Vector getStatementsForUpdate (Object obj)
{
	InventoryInstorageManagement object = (InventoryInstorageManagement) obj;
	Vector stmts = new Vector();
	PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (psIDForUpdate);
	PreparedStatement ps = psWrapper.getPreparedStatement();
	if (ps != null)
	{
		try 
		{
			// The SET values come first, then serialNo as parameter 4 for the WHERE clause.
			ps.setInt(1,object.getCardType());
			ps.setString(2,db2str (object.getLocation()));
			ps.setInt(3,object.getStatus());
			ps.setString(4,db2str (object.getSerialNo()));
			stmts.addElement(psWrapper);
		}
		catch	(SQLException e)
		{
			System.err.println("Exception setting preparedStatement for  InventoryInstorageManagement :"+e);
			e.printStackTrace();
		}
	}
	return stmts;
}

}
