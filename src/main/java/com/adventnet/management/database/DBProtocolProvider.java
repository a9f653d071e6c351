/*
 * Runs a database query on each syncSend call and returns the chosen column of the first row as a
 * result event; most other ProtocolProvider methods are empty or return fixed values. A driver
 * class is loaded once per driver name, tracked in DRIVER. A connection is opened once per
 * connection URL and kept in CONN_URL, so later requests with the same URL reuse it until close()
 * closes and forgets them all. syncSend keeps its connection, statement and result set in instance
 * fields and resets the last two to null in its finally block.
 */
package com.adventnet.management.database;

import com.adventnet.management.MSCallbackListener;
import com.adventnet.management.MSConnectionListener;
import com.adventnet.management.MSNotifyListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolProvider;

import java.applet.Applet;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DBProtocolProvider implements ProtocolProvider
{
	private ManagementServerResultEvent msre = null;
	private Object result = null;
	private int reqID = -1;
	private static int prevId = 0;
	private Vector mscallbacklistener = null;  
	private int sendType = 1;
	private Applet applet = null;
	private Connection conn = null;
    private Statement s = null;
    private ResultSet resultset = null;
	/**
	 * Names of driver classes already passed to Class.forName, so each name is loaded at most once
	 * per provider.
	 */
	private Vector DRIVER =null;
	/**
	 * Maps each connection URL to its open Connection; the key test in syncSend decides whether to
	 * connect or reuse.
	 */
	private Hashtable CONN_URL = null;
	/**
     * Default Constructor.
     */
    public DBProtocolProvider() 
	{
        initProvider(null);
    }

	/**
     * Creates a new instance of ProtocolProvider class. 
     *
     * @param   applet  Applet.
     */
    public DBProtocolProvider(Applet applet) 
	{
        initProvider(applet);
	}

	public void addMSCallbackListener( MSCallbackListener mscallbackListener) throws Exception
	{
	
	    // With one listener already present, any further add throws, even for the same listener,
	    // so the current one must be removed first.
	    if(mscallbacklistener.size() == 1) 
		{
		throw new Exception("TooManyListener: Already listener is added ");
		}	
		if(!(mscallbacklistener.contains(mscallbackListener)))
		{
        mscallbacklistener.addElement(mscallbackListener);
		}
	}
	public void addMSConnectionListener(MSConnectionListener msConnectionListener) throws Exception
	{}
	public void addMSNotifyListener(MSNotifyListener notify) throws Exception
	{}
	public synchronized int[] checkResponses()
	{
	return null;
	}
	
	public void close() throws Exception
	{
	// Closes each cached connection in turn; an SQLException from one is printed and does not stop
	// the rest, and the table is then emptied so the next syncSend connects afresh.
	for(Enumeration e = CONN_URL.elements(); e.hasMoreElements();)
	{
	try
	{
	((Connection)e.nextElement()).close();
	}
	catch(SQLException sqle)
	{
	System.out.println("Exception :"+sqle.toString());
	}
	}
	CONN_URL.clear();
	}
	
	public  void combineSend(Property[] prop) throws Exception
	{}
	
	public String establishSession(Property property)
	{
	return null;
	}
	
	public Vector filterProperties(Object object,Vector vec)
	{
	return null;
	}
	
    public synchronized int  genReqID()
	{
	return 0;
	}

	public int getCommunicationMode()
	{
	return sendType;
	}

	public String getErrorString(byte errorStr)
	{
	return null;
	}

	public boolean getShareSessions()
	{
	return true;

	}

	private void initProvider( Applet parentApplet ) 
	{
        mscallbacklistener = new Vector();
		DRIVER =new Vector();
		CONN_URL =new Hashtable();
	}
	
    public ManagementServerResultEvent receive(int reqId)
	{
		return( new ManagementServerResultEvent(0,null));
	}

	public void registerForNotification(Property property)
	{}
	public void removeMSCallbackListener( MSCallbackListener mscallbackListener)
	{
	if(mscallbacklistener.contains(mscallbackListener))
	{
	mscallbacklistener.removeElement(mscallbackListener);
	}
	}
	public void removeMSConnectionListener(MSConnectionListener connectionListener)
	{}

	public void removeMSNotifyListener(MSNotifyListener notifyListener)
	{}
	
	public int  send(Property prop) throws Exception
	{
	return -1;
	}
	public void sendAction(Property prop) 
	{}

	public void setCommunicationMode(int cmode) throws Exception
	{
	// Only mode 0 is refused; any other value is accepted without changing sendType, which stays
	// 1.
	if(cmode == 0)
	{
	throw new Exception("Invalid Mode : This mode is not supported");
	}
	}
	public void setDebug(boolean debug)
	{}

    public void setShareSessions(boolean shareSessions) throws Exception
	{}
	/*
     * Runs the selection statement of the DBProperty and returns the 
     * management server result event holding the value of the given column.
     *
     * @param   property  Property information to request.
     * @return ManagementServerResultEvent management server result event.
     * @see ManagementServerResultEvent
     */
	public ManagementServerResultEvent syncSend (Property property) throws Exception
	{
    msre = new ManagementServerResultEvent();
	DBProperty dbproperty = (DBProperty)property;
		try 
		{
		// The name is recorded before Class.forName runs, so a later request with the same name
		// skips loading whatever the outcome here.
		if(!DRIVER.contains(dbproperty.getDBDriver()))
		{
		DRIVER.addElement(dbproperty.getDBDriver());
		Class.forName(dbproperty.getDBDriver());
		}
		if(!CONN_URL.containsKey(dbproperty.getDBConnectionURL()))
		{
		conn = DriverManager.getConnection(dbproperty.getDBConnectionURL());
		CONN_URL.put(dbproperty.getDBConnectionURL(),conn);
		}
		else
		{
		conn = (Connection)CONN_URL.get(dbproperty.getDBConnectionURL());
		}
		conn.setAutoCommit(true);
		s = conn.createStatement();
        resultset = s.executeQuery(dbproperty.getDBSelectionStmnt());
		// Moves to the first row; only that row's value is used.
		resultset.next();
			// A result type other than string, int or long returns the event with no result set.
			if(dbproperty.getResultType() == Property.RESULT_STRING)
			{
			// DBColumn is a 1-based JDBC column index: "2" with "SELECT name, count FROM t" reads
			// count, and the string result type stores its toString().
			String str =resultset.getObject(Integer.parseInt(dbproperty.getDBColumn().toString())).toString();
			msre.setResult(str);
			}
			else if(dbproperty.getResultType()== Property.RESULT_INT)
			{
		    // The int result type expects the column to hold an Integer and widens it to Long;
		    // other types fail the cast. The long result type accepts any Number.
		    Integer int1 = (Integer)resultset.getObject(Integer.parseInt(dbproperty.getDBColumn().toString()));
            Long val = new Long(int1.longValue());
			msre.setResult(val);
			}
			else if(dbproperty.getResultType()== Property.RESULT_LONG)
			{
		    // Any Number, such as a Long or BigDecimal, is narrowed with longValue(); a BigDecimal
		    // 12.7 becomes 12.
		    Number int1 = (Number)resultset.getObject(Integer.parseInt(dbproperty.getDBColumn().toString()));
            Long val = new Long(int1.longValue());
			msre.setResult(val);
			}
		// Returning here still runs the finally block, which closes the statement and result set
		// but leaves the connection in CONN_URL for reuse.
		return msre;	
		}
		catch(ClassNotFoundException cnfe)
		{
		// Driver and SQL failures are printed and the method falls through to return null. Other
		// exceptions, such as a non-numeric column from parseInt or a failed cast, propagate to
		// the caller.
		System.out.println("Exception :"+cnfe.toString());
		}
		catch(SQLException sqle)
		{
		System.out.println("Exception :"+sqle.toString());
		}
		finally
		{
		if(resultset != null)
		{
		try { resultset.close(); } catch(SQLException sqle) {}
		resultset = null;
		}
		if(s != null)
		{
		try { s.close(); } catch(SQLException sqle) {}
		s = null;
		}
		}
		return null;
    }

    public void terminateSession(Property property)
	{}
	public void unregisterForNotification(Property property)
	{}
}
