package com.adventnet.nms.db.util;

import com.adventnet.nms.util.NmsInterfacesReader;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Singleton that hands out connections only to modules that registered by name, and repairs
 * connections through a pluggable RepairConnection class.
 */
public class DBConnectionUtil 
{
        private static DBConnectionUtil connutil =null;
        private RepairConnection repairConn = null;
        private ConnectionFetcher conFetcher = null;
        private Vector moduleNames = new Vector();
        
        private DBConnectionUtil()
        {

        }
        
        /**
         * Synchronized so that two threads calling at the same time cannot each create their own
         * instance.
         */
        public static synchronized DBConnectionUtil getInstance()
        {
                if( connutil == null)
                        connutil = new DBConnectionUtil();
                return connutil;
        }
        
        public void setConnectionFetcher(ConnectionFetcher cfetcher)
        {
    			System.out.println(" [DBConnectionUtil] : ConnectionFetcher is set. : " + cfetcher);
                conFetcher = cfetcher;
        }
        
        /**
         * Register for connection with module name.
         * @param moduleName
         * moduleName will be used for registration.
         */
        public void registerForConnection(String moduleName)
        {
        		// Duplicate names are ignored, so registering the same module twice is harmless.
        		if(!moduleNames.contains(moduleName))
        		{
        			System.out.println(" [DBConnectionUtil] : Register For CONNECTION :  "+moduleName	+" [Thread] : " + Thread.currentThread());
        			moduleNames.add(moduleName);
        		}
        }
        
        /**
         * 
         * @param moduleName
         * If the registerForConnection is done with the modulename then getConnection
         * has to be called with the same modulename.
         * @return Connection object will be returned, or null if no fetcher is set
         * or the module is not registered.
         */
        public Connection getConnection(String moduleName)
        {
                Connection conn = null;
                // Returns null when no fetcher has been set or when the module never registered,
                // so callers must check for null.
                if(conFetcher != null)
                	if(moduleNames.contains(moduleName)) 
                		conn = conFetcher.getConnection();
                return conn;
                                
        }
        /**
         * Hands the connection and the error over to the RepairConnection
         * implementation configured as "repairConnectionImpl".
         * @param con
         * 		Connection object.
         * @param ex
         * 		SQLException that occurred while using the connection object.
         */
        public void refreshConnection(Connection con,SQLException ex)
        {
                // The repair class is looked up on the first call only. If the lookup yields null,
                // repairConn stays null, nothing is repaired and the lookup runs again on the next call.
                if(repairConn == null)
                {
                        repairConn = getRepairConnection();
                }
                if(repairConn != null) repairConn.repairConnection(con,ex);
        }
        public void refreshConnection()
        {
                if(repairConn == null)
                        repairConn = getRepairConnection();
                if(repairConn != null) repairConn.repairConnection();
        }
        /**
         * Reads the class name from the "repairConnectionImpl" interface property and needs a
         * public no-argument constructor. Returns null when the property is absent or the class
         * cannot be created; the errors are printed, not thrown.
         */
        private RepairConnection getRepairConnection()
        {
                String className = NmsInterfacesReader.getInstance().getInterfacesList().getProperty("repairConnectionImpl");
                RepairConnection rconn = null;
                if( className != null)
                {
                        try
                        {
                                rconn = (RepairConnection)Class.forName(className).newInstance();
                        }
                        catch( ClassNotFoundException cex)
                        {
                                System.err.println("Exception while instantiating the RepairConnection Implementation class. The class "+className+" is not there in the classpath");
                        }
                        catch( InstantiationException ie)
                        {
                                System.err.println("Exception while instantiating the RepairConnection Implementation class.");
                        }
                        catch( IllegalAccessException iae)
                        {
                                System.err.println("Exception while instantiating the RepairConnection Implementation class. The class "+className+" can represent an Interface or an Acstract class.");
                        }
                }
                return rconn;
        }
}
