package com.adventnet.nms.tools.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;

/**
 * This class gives access to the database connection.  It is used 
 * to get the driver name,username,password and url from the given file.
 *
 */

public class DBConnect
{
	String paramFile = null;
    String driverName = null;
    String url = null;
	String userName = null;
	String passwd = null;
	String moduleName = null;
	Connection con = null;
	
	/**
	 * Constructor which assigns the param file. and calls getDatabaseDetails() method
	 * @param file the parameter file
	 */
	
	public DBConnect(String file)
	{
			
		paramFile = file;		
		getDatabaseDetails();
	}
	
	/**
	* Method to get Driver Name 
	*/
	public String getDriverName()
	{
		return driverName;
	}
	
	/**
	 * Method to get Url 
	 */
	 
	public String getUrl()
	{
		return url;
	}
	/**
	 * Method to get User Name
	 */
	 
	public String getUserName()
	{
		if(userName == null)
		{
			return("");
		}
		return userName;
	}
	
	/**
	 * Method to get Password
	 */
	 
	public String getPasswd()
	{
		if(passwd == null)
		{
			return("");
		}
		return passwd;
	}
	
	/**
	 * Method to get Product Module Name
	 */
	 
	public String getModuleName()
	{
		return moduleName;
	}	
	  
	  /**
	 * Method to get Database Details such as driver name,username,pwd
	 * from the given file.
	 */
		   
	private void getDatabaseDetails()
	{
		try
		{
			File file = new File(paramFile);
			BufferedReader in = new BufferedReader(new FileReader(file));
			String temp = null;
			while((temp = in.readLine()) != null)
			{
               // Blank lines are skipped before parsing.
               if(temp.trim().equals(""))continue;
				getData(temp);
            }		
		}
		catch(Exception e)
		{
			System.out.println(" exception in getdatabasedetails");
			e.printStackTrace();
		}	
	}		
	
	private void getData(String line)
	{
		// Lines whose first non-blank character is '#' are comments and set nothing.
		if(line.trim().startsWith("#")) return;

		// Tokens are split on whitespace. Each known key takes the next token as its value, and an
		// unknown token ends the line. A key with no value makes nextToken throw
		// NoSuchElementException; getDatabaseDetails catches it and stops reading the rest of the
		// file.
		StringTokenizer st = new StringTokenizer(line);
		
		while(st.hasMoreTokens())
		{
			String token = st.nextToken();
			if(token.trim().equals("url")) url = st.nextToken();
			else if(token.trim().equals("drivername")) driverName = st.nextToken();
			else if(token.trim().equals("username")) userName = st.nextToken();
			else if(token.trim().equals("password")) { passwd = st.nextToken(); if(passwd.equals("AppModules")) passwd = ""; }
			else if(token.trim().equals("AppModules")) moduleName = st.nextToken();
			else break;
		}
	}
	
	/**
	 * Method to load the Driver name using Class.forName()
	 */
	 
	public void createConnection() throws ClassNotFoundException
	{
		// Loads the driver class by name so it can register with DriverManager. Call this before
		// getConnection.
		Class.forName(driverName);
	}
	
	/**
	 * Method to get Connection using DriverManager.getConnection
	 */
	 
	public Connection getConnection() throws SQLException
	{
		// Passes the raw fields, so a missing username or password arrives here as null rather
		// than the "" the getters return.
		con = DriverManager.getConnection(url , userName , passwd);
		return con;
	}
	/**
	 * Method to get the Table Definition
	 */
	 
	public String getTableDefinition(String table) throws IOException
	{
		File file = null;
		file = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"DatabaseSchema.conf");
		BufferedReader in = new BufferedReader(new FileReader(file));
		String temp = null;
		String def = new String("");
		boolean found = false;
		boolean first = true;
		while((temp = in.readLine()) != null)
		{			
			if(temp.trim().equals(""))continue;
			// Only lines between BeginCreateSchema and EndCreateSchema are scanned for the table.
			if(temp.trim().equals("BeginCreateSchema"))
			{					
				while((temp = in.readLine()) != null && !temp.trim().equals("EndCreateSchema"))
				{
					if(temp.indexOf("create table") != -1)
					{
						StringTokenizer st = new StringTokenizer(temp);
						boolean match = false;
						// The table name must be the third token, either bare or with "("
						// attached, e.g. "create table Foo(" matches "Foo".
						if((st.nextToken().trim().equals("create")) && (st.nextToken().trim().equals("table")))
						{
							String t = st.nextToken();
							if(t.trim().equals(table))match = true;
							else if(t.trim().equals(table+"("))
							{
								match = true;
							}
						}
						if(match)
						{
							found = true;
							def = (def.trim()+temp);
						}	
					}
					if(found)
					{
						// The matching line was already appended above, so the first flag keeps it
						// from being added twice. Every later line of the block is then appended
						// until EndCreateSchema.
						if(!first)
						{
							def += temp;
						}
						first = false;
					}
				}
			}
			found = false;
		}	
		in.close();
		// Double quotes become spaces so the text can be run as plain SQL.
		return (def.replace('"',' '));
	}
	
	/**
	 * Method to check whether the Table is present in Database or not.
	 */
	 
	public boolean isTablePresent(String table)
	{
		ResultSet rs = null;	
			
		try
		{	
			DatabaseMetaData dbMetaData = con.getMetaData();				
			String prodName = dbMetaData.getDatabaseProductName();
			String schemaName = dbMetaData.getUserName();
			if( prodName.trim().equalsIgnoreCase("oracle") )
			{
            	// Oracle keeps unquoted names in upper case under the user's own schema, so both
            	// are used in the lookup.
            	rs = dbMetaData.getTables(null, schemaName, table.toUpperCase(), null);
			}
			else if( prodName.trim().equalsIgnoreCase("mysql") )
			{
				try
				{
					Statement stmt = con.createStatement();
					// For MySQL, presence is probed by creating the table. If that succeeds the
					// table was absent, so it is dropped and false is returned. Any failure is
					// taken to mean the table exists.
					stmt.execute(getTableDefinition(table));
					stmt.execute("drop table "+table);
					stmt.close();
					return false;
				}
				catch(SQLException e)
				{
				    return true;
				}
				catch(java.io.IOException e)
				{
					return true;
				}
			}
			else
            	rs = dbMetaData.getTables(null, null, table, null);
		
			// Any row returned means a matching table was found.
			if(rs.next())
			{
				return true;	
			}
			else return false;
		}
		catch(java.sql.SQLException e)
		{  
			System.err.println(" Exception in checking tables presence ");
			System.err.println(e.getMessage());
			return false;
		}
		finally
		{
			try {
				if (rs != null)
				{
                	rs.close();
				}
            }
            catch (Exception ex)
            {
				System.err.println("Problem while closing ResultSet " + ex.getMessage());
			}
		}
	}
				
}
