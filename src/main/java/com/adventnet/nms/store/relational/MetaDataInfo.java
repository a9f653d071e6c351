/*
 * Builds a per-table cache of column metadata: names, JDBC type codes, type names, primary keys
 * and non-key columns. getMetaDataInfo reads DatabaseMetaData.getColumns once for the requested
 * tables and groups the type codes and type names by table. It then builds one instance per table,
 * whose constructor pulls column and key names from RelationalUtil. The static getUserName caches
 * a schema name shared by every caller and is used to narrow the metadata queries on databases
 * other than FIREBIRD.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MetaDataInfo
{
	
	/**
	 * JDBC type codes in the order getColumns returned them; the constructor looks them up by the
	 * position of each column in RelationalUtil's column list, so both lists must share one order.
	 */
	private Integer[] dataTypes = null;
	private String[] columnNames = null; 
	private String tableName = null;
	private String[] primaryKeys = null;
	private Integer[] dataTypesForPK = null;
	private String[] nonPKKeys = null;
	private Integer[] nonPKKeysDataTypes = null;
	private String [] typeNames = null;
	
	/**
	 * The types and type names come from getMetaDataInfo, while column and key names come from
	 * RelationalUtil. Example: columns [a,b,c], key [b], types [t0,t1,t2] give non-key columns
	 * [a,c] with types [t0,t2] and key types [t1].
	 */
	private MetaDataInfo(String tableName, Vector types,Vector typeNameList)
	{
		try
		{
			this.tableName = tableName;
		
			dataTypes = new Integer[types.size()];
			types.copyInto(dataTypes);
		
			typeNames = new String[typeNameList.size()];
			typeNameList.copyInto(typeNames);
			Vector columns = RelationalUtil.getColumnNamesOfTable(tableName); 

			//Checking for AntiAlias
			columnNames = new String[columns.size()];
			for(int i=0;i<columns.size();i++)
			{
				String column = (String)columns.elementAt(i);
				columnNames[i] = RelationalUtil.getAntiAlias(column);
			}
		
			Vector pks = RelationalUtil.getPrimaryKeysOfTable(tableName);

			//Checking for AntiAlias
			primaryKeys = new String[pks.size()];
			for(int i=0;i<pks.size();i++)
			{
				String column = (String)pks.elementAt(i);
				primaryKeys[i] = RelationalUtil.getAntiAlias(column);
			}

			dataTypesForPK = new Integer[pks.size()];
			for(int i=0;i<pks.size();i++)
			{
				// The stored key name is mapped back through getAlias so it matches the raw
				// entries of columns. A name that is not found gives -1, and the array access then
				// throws a RuntimeException, which is logged and rethrown below.
				int index = columns.indexOf(RelationalUtil.getAlias(primaryKeys[i]));
				dataTypesForPK[i] = dataTypes[index];
			}

			//Take the columns which are not primary keys
			Vector tempNonPKKeys = new Vector();
			for(int i=0;i<columns.size();i++)
			{
				String column = (String) columns.elementAt(i);
				// Raw names are compared here, before getAntiAlias is applied, because pks holds
				// raw names too.
				if (!pks.contains(column))
				{
					//Checking for AntiAlias
					tempNonPKKeys.addElement(RelationalUtil.getAntiAlias(column));
				}
			}

			nonPKKeys = new String[tempNonPKKeys.size()];
			tempNonPKKeys.copyInto(nonPKKeys);

			nonPKKeysDataTypes = new Integer[tempNonPKKeys.size()];
			for(int i=0;i<tempNonPKKeys.size();i++)
			{
				int index = columns.indexOf(RelationalUtil.getAlias((String)tempNonPKKeys.elementAt(i)));
				nonPKKeysDataTypes[i] = dataTypes[index];
			}
		}
		catch(RuntimeException rte)
		{
			System.err.println(" Exception while constructing MetaDataInfo for the Table : "+tableName+" : "+rte+"\n Possible Causes are : \n 1. Schema for Table :" +tableName+" defined in DatabaseSchema.conf  is not consistent with the one defined in Database "+"\n 2. In a distributed server setup, DatabaseSchema.conf present in Front End Server is not same as the one present in the Back End Server");
			throw rte;
		}	
		catch(Exception e)
		{
			System.err.println(" Exception while constructing MetaDataInfo for the Table : "+tableName+" : "+e+"\n Possible Causes are : \n 1. Schema for Table :" +tableName+" defined in DatabaseSchema.conf  is not consistent with the one defined in Database "+"\n 2. In a distributed server setup, DatabaseSchema.conf present in Front End Server is not same as the one present in the Back End Server");	
			e.printStackTrace();
			
		}
		
	}

	public String[] getPrimaryKeys()
	{
		return primaryKeys;
	}
	
	public String[] getColumnNames()
	{
		return columnNames;
	}
	
	public Integer[] getDataTypes()
	{
		return dataTypes;
	}

	public Integer[] getDataTypesForPK()
	{
		return dataTypesForPK;
	}

	public String getTableName()
	{
		return tableName;
	}
	
	/**
	 * Exact, case-sensitive match against the names after getAntiAlias.
	 */
	public boolean containsColumn(String columnName) 
	{
		for(int i=0;i<columnNames.length;i++)
		{
			if (columnNames[i].equals(columnName))
			{
				return true;
			}	
		}	
		return false;
	}

	public String[] getNonPrimaryKeys()
	{
		return nonPKKeys;
	}
	
	public Integer[] getDataTypesForNonPK()
	{
		return nonPKKeysDataTypes;
	}
	
	/**
	 * Returns table names trimmed and lower-cased. If an error occurs it returns the names read so
	 * far, or an empty Vector.
	 */
	public static Vector getTables(Connection con)
	{
		Vector result = new Vector();
		ResultSet rs = null;
		try
		{
			DatabaseMetaData md = con.getMetaData();
			if(getDatabaseName(md).equalsIgnoreCase("FIREBIRD"))
			{		rs = md.getTables(null,null,null,null);
			}
			else
			{		rs = md.getTables(null, getUserName(con), null, null);	
			}
			
			while (rs.next())
			{
				// Column 3 of a JDBC getTables row is TABLE_NAME.
				result.addElement((rs.getString(3)).trim().toLowerCase()); //Taking 3rd column
			}		
		}		
		catch(Exception re)
		{
				System.err.println("Exception while getting table names: "+re.getMessage());
				re.printStackTrace();
		}
		finally{
				try{if(rs!=null){rs.close();}}catch(Exception e){}
			}
			
		return result;	
			
	}
	/**
	 * Shared across all instances and connections. Once set, it is never refreshed.
	 */
	private static String userName =  null;
	
	public static String getUserName(Connection con)
	{
		// With no connection, returns whatever was cached, which may still be null.
		if ( con == null )
		{
			return userName;
		}

		// On failure the cache stays null, so the next call with a connection tries again.
		if (userName == null )
		{
			try {
				DatabaseMetaData md = con.getMetaData();
				if (isSysAdminUser(md) )
				{
					userName = "dbo";
				}
				else
				{
					userName = md.getUserName();	
				}
			} catch (Exception exp) {
				System.err.println ("Exception while getting userName "+exp);
				exp.printStackTrace();
			}
		}
		return userName;

	}

	/**
	 * Used only for SQL Server: sysadmin members own objects under the dbo schema, so getUserName
	 * uses "dbo" instead of the login name.
	 */
	private static boolean isSysAdminUser(DatabaseMetaData md) throws SQLException {
		boolean isSysAdminUser = false;
		String userName = md.getUserName();
		
		String database = null;
		try
		{
			database = DBParamsParser.getInstance( new File(PureUtils.rootDir +  "conf"  + File.separator + "database_params.conf" ) ).getDatabaseName();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// If the config file gives no name or cannot be read, the driver's product name is used
		// instead.
		if (database == null)
		{
			database = md.getDatabaseProductName().trim();
		}
		
		if ( database.equalsIgnoreCase("Microsoft SQL Server") || database.equalsIgnoreCase("MSSQL") ) { 
			Statement stmt = null;
			ResultSet rs = null;
			try {
				stmt = md.getConnection().createStatement();
				rs = stmt.executeQuery("sp_helpsrvrolemember sysadmin");
				// Column 2 of the sysadmin role listing is compared with the login name, ignoring
				// case.
				while ( rs.next() ) {
					String tst = rs.getString(2);
					if ( tst.equalsIgnoreCase(userName) )
					{
						isSysAdminUser = true;
						break;
					}
				}
			} finally {
				try {
					if ( rs != null ) rs.close();
					if ( stmt != null ) stmt.close();
				} catch (Exception exp) {
					// Ignore
				}
			}
		} 
		return isSysAdminUser;
	}

	//Reads the column types and type names of the given tables from the database metadata
	public static Hashtable getMetaDataInfo(String[] tableNames,Connection con)
	{
		// Maps each table name, spelled as the caller gave it, to a Vector of Integer type codes;
		// tableColumnNames holds the matching type names in the same order.
		Hashtable tableColumns = new Hashtable();
		ResultSet rs = null;
		Hashtable tableColumnNames = new Hashtable();
		try
		{
			DatabaseMetaData md = con.getMetaData();
			if(getDatabaseName(md).equalsIgnoreCase("FIREBIRD"))
			{		rs = md.getColumns(null,null,null,null);
			}
			else
			{		rs = md.getColumns(null, getUserName(con), null, null);	
			}
			
			while (rs.next())
			{
				// Rows for every table in the schema are read and filtered here. The key is the
				// caller's spelling, whatever case the database reports.
				String tname = inList(rs.getString(3),tableNames); 
				if (tname != null)
				{
					if (tableColumns.get(tname) != null)
					{
						Vector v = (Vector) tableColumns.get(tname);
						// Column 5 is DATA_TYPE (a java.sql.Types code) and column 6 is TYPE_NAME.
						int temptype= rs.getInt(5);
						v.addElement(new Integer(temptype));
						Vector columnNameList = (Vector) tableColumnNames.get(tname);
						columnNameList.addElement(rs.getString(6)); 
					}  
					else
					{
						Vector v = new Vector();
						int temptype= rs.getInt(5);
						v.addElement(new Integer(temptype));
						tableColumns.put(tname,v);
						Vector columnNameList = new Vector();
						columnNameList.addElement(rs.getString(6));
						tableColumnNames.put(tname,columnNameList);
					}
				}
			}		
		}
		catch(Exception re)
		{
			System.err.println("Exception while getting MetaDataInfo : "+re.getMessage());
			re.printStackTrace();
		}
		finally{
				try{if(rs!=null){rs.close();}}catch(Exception e){}
			}

		Hashtable metaDataList = new Hashtable();
		// Only tables that had at least one column row get an entry. A requested table that does
		// not exist is absent from the result.
		for(Enumeration e = tableColumns.keys(); e.hasMoreElements();)
		{
			String tblname = (String)e.nextElement();
			Vector v = (Vector)tableColumns.get(tblname);
			Vector columns = (Vector)tableColumnNames.get(tblname);
			MetaDataInfo metarow = new MetaDataInfo(tblname,v,columns);
			metaDataList.put(tblname,metarow);
		}

		return metaDataList;
		
	}
	/**
	 * This method gives the database name
	 * @param md
	 * @return database name
	 */
	private static String getDatabaseName(DatabaseMetaData md){
		String database = null;
		try{
			database = DBParamsParser.getInstance( new File(PureUtils.rootDir +  "conf"  + File.separator + "database_params.conf" ) ).getDatabaseName();
		
			// The config file takes precedence. The driver's product name is read only when the
			// file names no database. Any exception leaves null, which the callers then call
			// equalsIgnoreCase on.
			if (database == null)
			{
				database = md.getDatabaseProductName().trim();
			}
		}
		catch(Exception re)
		{
			System.err.println("Exception while getting the database name: "+re.getMessage());
			re.printStackTrace();
		}
		return database;
	}
	
	
	/**
	 * Case-insensitive lookup that returns the list's own entry, or null if none matches.
	 */
	private static String inList(String element, String [] list)
	{
		for(int i=0;i<list.length;i++)
		{
			if (element.equalsIgnoreCase(list[i]))
			{
				return list[i];
			}
		}
		return null;
	}
	public String[] getDataTypesName()
	{
		return typeNames;
	}

	/**
	 * Same exact match as containsColumn, giving the position in getColumnNames and getDataTypes,
	 * or -1.
	 */
	public int getColumnIndex(String columnName) 
	{
		for(int i=0;i<columnNames.length;i++)
		{
			if (columnNames[i].equals(columnName))
			{
				return i;
			}
		}
		return -1;	
	}

}
