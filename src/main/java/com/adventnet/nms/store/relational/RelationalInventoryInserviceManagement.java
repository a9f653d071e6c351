/*
 * Maps InventoryInserviceManagement objects to rows of a table keyed by NEIP and slot, and builds
 * the bound JDBC statements needed to get, add, update and delete them. init must run first. It
 * registers the four SQL texts with the RelationalAPI once per class and keeps their IDs in static
 * fields that every instance then uses. Each getStatementsFor method fetches its statement by ID,
 * binds values from the object or key string, and returns it in a Vector. That Vector is empty
 * when the statement is null or binding fails. fillPropertiesForObject goes the other way,
 * rebuilding an object from a row's properties.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.common.userstoragedb.InventoryInserviceManagement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalInventoryInserviceManagement extends CommonRelationalObject
{

/**
 * Static, so only the first instance to call init registers the SQL, and later instances reuse the
 * stored IDs.
 */
static boolean initialized = false;
static int psIDForGet;
static int psIDForAdd;
static int psIDForDelete;
static int psIDForUpdate;
/**
 * super.init is called before the guard, so every instance gets the RelationalAPI even when the
 * statements are already registered. Column names pass through RelationalUtil.getAlias instead of
 * being written literally.
 */
public void init (RelationalAPI rel)
{
	super.init(rel);
	if (initialized) return;
	psIDForGet = rel.getPreparedStatementID
			( "select * from InventoryInserviceManagement where ( ( " + RelationalUtil.getAlias("NEIP") +   " = ? ) AND ( " + RelationalUtil.getAlias("slot") +   " = ? )" + ")");
	// The insert names no columns, so its twelve placeholders bind by the table's column position;
	// getStatementsForAdd sets them in the same order that fillPropertiesForObject reads them.
	psIDForAdd = rel.getPreparedStatementID
			( "insert into InventoryInserviceManagement values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
	// The ten SET placeholders come first, then NEIP and slot in the WHERE clause as parameters 11
	// and 12.
	psIDForUpdate = rel.getPreparedStatementID
			( "update InventoryInserviceManagement set " + RelationalUtil.getAlias("planCardType") +   " = ?," + RelationalUtil.getAlias("assginCardType") +   " = ?," + RelationalUtil.getAlias("status") +   " = ?," + RelationalUtil.getAlias("assginFrom") +   " = ?," + RelationalUtil.getAlias("assignCardNo") +   " = ?," + RelationalUtil.getAlias("NEName") +   " = ?," + RelationalUtil.getAlias("location") +   " = ?," + RelationalUtil.getAlias("deviceType") +   " = ?," + RelationalUtil.getAlias("onlineCardType") +   " = ?," + RelationalUtil.getAlias("onlineCardNo") +   " = ?" + " where ( " + "( " + RelationalUtil.getAlias("NEIP") +   " = ? ) AND " + "( " + RelationalUtil.getAlias("slot") +   " = ? )" + ")");
	psIDForDelete = rel.getPreparedStatementID
			( "delete from InventoryInserviceManagement where ( ( " + RelationalUtil.getAlias("NEIP") +   " = ? ) AND ( " + RelationalUtil.getAlias("slot") +   " = ? )" + ")");
	initialized = true;
}

/**
 * Integer.parseInt throws NumberFormatException when any of the six numeric properties is missing
 * or is not a decimal integer, so a row must carry all of them.
 */
public Object fillPropertiesForObject (Properties p)
{
	InventoryInserviceManagement object = new InventoryInserviceManagement();
	object.setNEIP(p.getProperty("NEIP"));
	object.setSlot(Integer.parseInt(p.getProperty("slot")));
	object.setPlanCardType(Integer.parseInt(p.getProperty("planCardType")));
	object.setAssginCardType(Integer.parseInt(p.getProperty("assginCardType")));
	object.setStatus(Integer.parseInt(p.getProperty("status")));
	object.setAssginFrom(p.getProperty("assginFrom"));
	object.setAssignCardNo(p.getProperty("assignCardNo"));
	object.setNEName(p.getProperty("NEName"));
	object.setLocation(p.getProperty("location"));
	object.setDeviceType(Integer.parseInt(p.getProperty("deviceType")));
	object.setOnlineCardType(Integer.parseInt(p.getProperty("onlineCardType")));
	object.setOnlineCardNo(p.getProperty("onlineCardNo"));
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
			// On a binding error the wrapper is not added, so the caller gets an empty Vector and
			// has nothing to execute.
			System.err.println("Exception setting prepared statement for  InventoryInserviceManagement "+ ID + ":"+e);
		}
	}
	return stmts;
}

public Vector getStatementsForAdd (Object object)
{
	InventoryInserviceManagement obj = (InventoryInserviceManagement) object;
	Vector stmts = new Vector();
	PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (psIDForAdd);
	PreparedStatement ps = psWrapper.getPreparedStatement();
	if (ps != null)
	{
		try 
		{
			// This order must match the table's column order, because the insert lists no column
			// names.
			ps.setString(1,db2str (obj.getNEIP()));
			ps.setInt(2,obj.getSlot());
			ps.setInt(3,obj.getPlanCardType());
			ps.setInt(4,obj.getAssginCardType());
			ps.setInt(5,obj.getStatus());
			ps.setString(6,db2str (obj.getAssginFrom()));
			ps.setString(7,db2str (obj.getAssignCardNo()));
			ps.setString(8,db2str (obj.getNEName()));
			ps.setString(9,db2str (obj.getLocation()));
			ps.setInt(10,obj.getDeviceType());
			ps.setInt(11,obj.getOnlineCardType());
			ps.setString(12,db2str (obj.getOnlineCardNo()));
			stmts.addElement(psWrapper);
		}
		catch (SQLException e)
		{
			System.err.println("Exception setting preparedStatement for  InventoryInserviceManagement :"+e);
			e.printStackTrace();
		}
	}
	return stmts;
}

public Vector getStatementsForDelete (Object obj)
{
	InventoryInserviceManagement object = (InventoryInserviceManagement) obj;
	Vector stmts = new Vector();
	PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (psIDForDelete);
	PreparedStatement ps = psWrapper.getPreparedStatement();
	if (ps != null)
	{
		try 
		{
			// Binds NEIP then slot, the same order as the delete's WHERE clause; the object's
			// other fields are ignored.
			ps.setString(1,db2str (object.getNEIP()));
			ps.setInt(2,object.getSlot());
			stmts.addElement(psWrapper);
		}
		catch	(SQLException e)
		{
			System.err.println("Exception setting preparedStatement for  InventoryInserviceManagement :"+e);
		}
	}
	return stmts;
}

public Vector getStatementsForUpdate (Object obj)
{
	InventoryInserviceManagement object = (InventoryInserviceManagement) obj;
	Vector stmts = new Vector();
	PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (psIDForUpdate);
	PreparedStatement ps = psWrapper.getPreparedStatement();
	if (ps != null)
	{
		try 
		{
			// Parameters 1 to 10 follow the SET list, and the key goes last.
			ps.setInt(1,object.getPlanCardType());
			ps.setInt(2,object.getAssginCardType());
			ps.setInt(3,object.getStatus());
			ps.setString(4,db2str (object.getAssginFrom()));
			ps.setString(5,db2str (object.getAssignCardNo()));
			ps.setString(6,db2str (object.getNEName()));
			ps.setString(7,db2str (object.getLocation()));
			ps.setInt(8,object.getDeviceType());
			ps.setInt(9,object.getOnlineCardType());
			ps.setString(10,db2str (object.getOnlineCardNo()));
			// The key fields only select the row, so an update cannot move a record to a different
			// NEIP or slot.
			ps.setString(11,db2str (object.getNEIP()));
			ps.setInt(12,object.getSlot());
			stmts.addElement(psWrapper);
		}
		catch	(SQLException e)
		{
			System.err.println("Exception setting preparedStatement for  InventoryInserviceManagement :"+e);
			e.printStackTrace();
		}
	}
	return stmts;
}

}
