package com.adventnet.nms.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reads conf/database_params.conf. The lines "url VALUE AppModules M1,M2", and likewise
 * drivername, username and password, give a value for the listed modules (a missing value, as
 * in "password AppModules ALL", is empty); the first line of each kind is the default.
 * "DatabaseName NAME", "TransactionConnections N" and "NonTransactionConnections N" give the
 * database and the connection pool sizes. Lines starting with # are comments.
 */
public class DBParamsParser
{
    private String databaseName = null;
    private String url = null;
    private String driverName = null;
    private String userName = null;
    private String password = null;
    private Hashtable urlTable = new Hashtable();
    private Hashtable driverNameTable = new Hashtable();
    private Hashtable userNameTable = new Hashtable();
    private Hashtable passwordTable = new Hashtable();
    private int transactionalConnections = 0;
    private int nonTransactionalConnections = 0;

    private DBParamsParser(File file) throws IOException
    {
        // FileReader reads in the platform's default charset.
        BufferedReader in = new BufferedReader(new FileReader(file));
        try
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                line = line.trim();
                // Only lines whose first character is # are comments. A # after other text is part
                // of the value.
                if (line.length() == 0 || line.startsWith("#"))
                    continue;
                parseLine(line);
            }
        }
        finally
        {
            in.close();
        }
    }

    public static DBParamsParser getInstance(File file) throws IOException
    {
        return new DBParamsParser(file);
    }

    private void parseLine(String line)
    {
        StringTokenizer st = new StringTokenizer(line);
        // The first token is the key. Unknown keys are ignored.
        String key = st.nextToken();
        String value = "";
        String modules = "";
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            if (token.equals("AppModules"))
            {
                // Every token after AppModules is a module name. The value is the tokens before
                // it, joined by single spaces. For example, "url jdbc:x:y AppModules Topo,Alert"
                // maps Topo and Alert to "jdbc:x:y".
                while (st.hasMoreTokens())
                    modules = modules + " " + st.nextToken();
                break;
            }
            value = value.length() == 0 ? token : value + " " + token;
        }
        if (key.equalsIgnoreCase("url"))
            url = put(urlTable, url, value, modules);
        else if (key.equalsIgnoreCase("drivername"))
            driverName = put(driverNameTable, driverName, value, modules);
        else if (key.equalsIgnoreCase("username"))
            userName = put(userNameTable, userName, value, modules);
        else if (key.equalsIgnoreCase("password"))
            password = put(passwordTable, password, value, modules);
        else if (key.equalsIgnoreCase("DatabaseName"))
            databaseName = value;
        else if (key.equalsIgnoreCase("TransactionConnections"))
            transactionalConnections = Integer.parseInt(value);
        else if (key.equalsIgnoreCase("NonTransactionConnections"))
            nonTransactionalConnections = Integer.parseInt(value);
    }

    private static String put(Hashtable table, String current, String value, String modules)
    {
        // Modules are split on spaces and commas. A later line for the same module overwrites the
        // earlier value.
        StringTokenizer st = new StringTokenizer(modules, " ,");
        while (st.hasMoreTokens())
            table.put(st.nextToken(), value);
        // The first line of a key sets the default, and later lines only fill the table. A line
        // without AppModules can still be that default.
        return (current == null) ? value : current;
    }

    public String getDatabaseName()
    {
        return databaseName;
    }

    public void setDatabaseName(String name)
    {
        // Overrides the DatabaseName line of the file.
        databaseName = name;
    }

    public String getURL()
    {
        return url;
    }

    public String getDriverName()
    {
        return driverName;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getPassword()
    {
        return password;
    }

    public Hashtable getURLTable()
    {
        // Returns the parser's own table, so changes made through it show in later calls.
        return urlTable;
    }

    public Hashtable getDriverNameTable()
    {
        return driverNameTable;
    }

    public Hashtable getUserNameTable()
    {
        return userNameTable;
    }

    public Hashtable getPasswordTable()
    {
        return passwordTable;
    }

    public int getNumberOfTransactionalConnections()
    {
        return transactionalConnections;
    }

    public int getNumberOfNonTransactionalConnections()
    {
        return nonTransactionalConnections;
    }
}
