/*
 * Holds the settings for one database query (JDBC driver class name, connection URL, selection
 * statement and column) as a Property whose type is set to "DATABASE". getProperties and
 * setProperties convert between these fields and a Hashtable keyed DBDriver, DBConnectionURL,
 * DBSelectionStmnt and DBColumn. The inherited common properties are merged in through
 * putCommonProperties and setCommonProperty.
 */
package com.adventnet.management.database;

import com.adventnet.management.Property;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

public class DBProperty extends Property implements Serializable
{      
	private String dbdriver       = "";
	private String dbconnectionurl = "";
	private String dbselectionstmnt = "";
	private String dbcolumn   = "";
	/**
	 * Created once in the constructor and refilled on every getProperties call, so each call
	 * returns the same table object holding the current values.
	 */
	private Hashtable property =null; 

	public DBProperty()
	{
		super();
		super.setPropertyType("DATABASE");
		property = new Hashtable();
	}
   
	public void copy(Property  prop)
	{
	System.out.println("Nothing Happened .....! Yet to be implemented");
	}

	public String getCombinedPropKey()
	{
	return null;
	}
	
	/**
	 * The column is kept as text; the provider parses it with Integer.parseInt as a column index
	 * into the result row.
	 */
	public String getDBColumn()
	{
	return dbcolumn;
	}

	public String getDBConnectionURL()
	{
	return dbconnectionurl;
	}

	public String getDBDriver()
	{
	return dbdriver;
	}

	public String getDBSelectionStmnt()
	{
	return dbselectionstmnt;
	}

	public String getEventKey()
	{
	return null;
	}

	public Hashtable getProperties()
	{
    property.put("DBDriver",getDBDriver());
    property.put("DBConnectionURL",getDBConnectionURL());
    property.put("DBSelectionStmnt",getDBSelectionStmnt());
    property.put("DBColumn",getDBColumn());
	putCommonProperties(property);
	return property;
	}

	public String getSessionKey()
	{
	return null;
	}

	public void setDBColumn(String dbcolumn)
	{
	this.dbcolumn = dbcolumn;
	}

	public void setDBConnectionURL(String dbconnectionurl)
	{
	this.dbconnectionurl = dbconnectionurl;
	}

	public void setDBDriver(String dbdriver)
	{
	this.dbdriver = dbdriver;
	}

	public void setDBSelectionStmnt(String dbselectionstmnt)
	{
	this.dbselectionstmnt = dbselectionstmnt;
	}

	/**
	 * Every one of the four keys must be present; a missing key fails on toString() of null before
	 * the later setters run. Timeout, Retries, PollInterval and OperationType are taken when given.
	 */
	public void setProperties(Hashtable property)
	{
	setDBDriver(property.get("DBDriver").toString());
	setDBConnectionURL(property.get("DBConnectionURL").toString());
	setDBSelectionStmnt(property.get("DBSelectionStmnt").toString());
	setDBColumn(property.get("DBColumn").toString());
	for(Enumeration e = property.keys(); e.hasMoreElements();)
	{
		Object key = e.nextElement();
		// Only String values reach setCommonProperty, so the four DB keys pass through it too,
		// along with any other string entries.
		if(property.get(key) instanceof String)
			setCommonProperty(key.toString(), (String)property.get(key));
	}
	}
}
