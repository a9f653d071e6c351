package com.adventnet.nms.db.util;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.fe.alert.AlertCustomViewUtility;
import com.adventnet.nms.fe.authaudit.AuthAuditCustomViewUtility;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.config.AuditCustomViewUtility;
import com.adventnet.nms.fe.event.EventCustomViewUtility;
import com.adventnet.nms.fe.perf.PerfCustomViewUtility;
import com.adventnet.nms.fe.topo.TopoCustomViewUtility;
import com.adventnet.nms.fe.utils.CustomViewUtility;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Vector;

/**
 * This is a tool used for manipulating tree information in database.
 * This is used for updating information in database from XML and for 
 * updating XMLs from database.
 * 
 * This tool is built upon DBXmlUpdate and DBXmlUtility. This is a user friendly 
 * wrapper class for DBXmlUpdate and DBXmlUtility.
 *
 * Operations:
 * updateDB would insert information to the database from XML. 
 * updateXML would write information to XML from database.
 *
 * The OperationResult class contains the details of success for each user.
 */

public class DBXmlTool
{

        /**
         * These are static, so every instance shares them, and each performOperation call replaces
         * them with a fresh connection and helpers.
         */
        private static Connection con = null;
        private static DBXmlUpdate dbxmlupdate = null;
        private static DBXmlUtility dbxmlutil = null;
        private static DBParamsParser parse = null;
        private String operation = null;
        private Vector usersList = null;


        /** DBXmlTool updateDB|updateXML userName: run from the root directory (conf/database_params.conf). */
        public static void main(String args[])
        {
                if(args.length < 2)
                {
                        System.err.println("Usage: java com.adventnet.nms.db.util.DBXmlTool updateDB|updateXML userName");
                        return;
                }
                new DBXmlTool(args[0], args[1]);
        }

private DBXmlTool()
{}

//constructor using String
//performs the operation for one user, prints whether it succeeded
//(with the reason on failure) and exits.
        public DBXmlTool(String operation, String userName)
        {
                // Both branches call System.exit(0), so the JVM ends after one user and the exit
                // status is the same on success and on failure.
                this.operation = operation;
                OperationResult res = performOperation(userName);
                if(res.getUpdateOperationResult().equalsIgnoreCase("Success"))
                {
                        System.out.println("\n\""+
        operation+"\" operation Successful for user "+userName);
                        System.exit(0);
                }
                else{
                        System.err.println("\n\""+
        operation+"\" operation Failed for user "+userName+"\n");

                        System.err.println("Reason for Failure : "+
                        res.getExceptionMessage());
                        System.exit(0);
                }
        }


//constructor using String Vector
//the operation is performed for each user when runTool is called
        public DBXmlTool(String operation, Vector usersList)
        {
                this.operation = operation;
                this.usersList = usersList;
        }


//performs the operation for every user and collects the results
        public Vector runTool()
        {
                // Stays null when usersList is empty, so callers get null rather than an empty
                // Vector.
                Vector results = null;

                int no_of_users = usersList.size();
                // One result per user, in the same order as usersList, because each failure is
                // returned as a result instead of being thrown.
                for(int i=0;i<no_of_users;i++)
                {
                        OperationResult res = performOperation((usersList.elementAt(i)).toString());

                        if(results == null)
                        {
                                results = new Vector();
                        }
                        results.add(res);
                }
        return results;
        }


//performing the aptly named operation
        private OperationResult  performOperation(String userName)
        {
                // The configuration is re-read for every user, from rootDir followed directly by
                // conf/database_params.conf.
                String tempPath = PureUtils.rootDir+"conf"+ "/" + "database_params.conf";
                File f = new File(tempPath);
                
                try{
                        parse = DBParamsParser.getInstance (f);
                }
                catch(Exception e)
                {
                        // Setup failures are reported with both statuses "Failed" and the
                        // exception text, so runTool keeps going with the next user.
                        return new OperationResult(userName, "Failed", "Failed", e.toString());
                }


                String url = parse.getURL ();
                String username = parse.getUserName ();
                String driver = parse.getDriverName ();
                String password = parse.getPassword ();

                try
                {
                        // Loading the driver class lets DriverManager find a driver for the URL.
                        Class.forName(driver);

                        // The previous user's connection is closed, and a new one is opened for
                        // this user and stored in the static field.
                        if(con != null) con.close();
                        con=DriverManager.getConnection(url,username,password);
                }
                catch(Exception e)
                {
                        return new OperationResult(userName, "Failed", "Failed", e.toString());
                }

                try{
                        // RelationalUtil is initialized with the same URL, user, password and
                        // driver as the direct connection.
                        RelationalUtil.init (new RelationalAPI(url, username, password, driver, false));
                        }
                catch(Exception e1)
                {
                        return new OperationResult(userName, "Failed", "Failed", e1.toString());
                }

                dbxmlupdate = new DBXmlUpdate(con);
                dbxmlutil = DBXmlUtility.getInstance(con);
                try {
                PureServerUtils.getDatabaseParams();
                // Every custom-view utility gets the same JdbcAPI and severity API and is
                // registered for its table before xmlToDB or dbToXml runs.
                CustomViewUtility alertcust = new   AlertCustomViewUtility(con);
                CustomViewUtility eventCust = new   EventCustomViewUtility(con);
                CustomViewUtility topoCust =  new   TopoCustomViewUtility(con);
                CustomViewUtility configCust = new AuditCustomViewUtility(con);
                CustomViewUtility perfCust = new PerfCustomViewUtility(con);
                CustomViewUtility authAuditCust = new 
                AuthAuditCustomViewUtility(con);
                JdbcAPI jdbcAPI = JdbcAPIImpl.getAPI();
                alertcust.setJDBCAPI(jdbcAPI);
                eventCust.setJDBCAPI(jdbcAPI);
                topoCust.setJDBCAPI(jdbcAPI);
                perfCust.setJDBCAPI(jdbcAPI);
                configCust.setJDBCAPI(jdbcAPI);
                authAuditCust.setJDBCAPI(jdbcAPI);

                SeverityFEAPIImpl severityFEAPI =
                     (SeverityFEAPIImpl)SeverityFEAPIImpl.getAPI(true);
                alertcust.setSeverityAPI(severityFEAPI);
                eventCust.setSeverityAPI(severityFEAPI);
                topoCust.setSeverityAPI(severityFEAPI);
                perfCust.setSeverityAPI(severityFEAPI);
                configCust.setSeverityAPI(severityFEAPI);
                authAuditCust.setSeverityAPI(severityFEAPI);

                dbxmlutil.registerObjectForTable("Alerts",alertcust);
                dbxmlutil.registerObjectForTable("Events",eventCust);
                dbxmlutil.registerObjectForTable("Network Database",topoCust);
                dbxmlutil.registerObjectForTable("Audit",configCust);
                dbxmlutil.registerObjectForTable("Stats Admin",perfCust);
                dbxmlutil.registerObjectForTable("AuthAudit",authAuditCust);
                }
                catch(Exception e)
                {
                       e.printStackTrace(); 
                        return new OperationResult(userName, "Failed", "Failed", e.toString());
                }

                // The database name is set before either operation runs.
                NmsFEUtil.setDatabaseName(PureServerUtils.getDatabaseName());
                OperationResult res = null;
                                
                // The comparison ignores case. Any other operation name gives a failed result.
                if( (operation.equalsIgnoreCase("updateDB") ))
                {
                        res = xmlToDB(userName);
                }
                else if(operation.equalsIgnoreCase("updateXML"))
                {
                        res = dbToXml(userName);
                }
                else
                {
                        res = new OperationResult(userName, "Failed", "Failed", "Unknown operation " + operation);
                }
                return res;
        }


/*
 * Removes the user's existing entry and loads the user's Tree.xml into the
 * database. The result holds the status of both steps.
 */

private OperationResult xmlToDB(String userName)
{
        // Both statuses start as null so the catch block can tell which steps finished. For
        // example, if updateDB throws after a successful remove, the result is remove "Success"
        // and update "Failed".
        String remove_status = null;
        String update_status = null;

        String fileName = "Tree.xml";

                try{
                // Removing comes first because updateDB writes nothing and returns false when a
                // root entry already exists for the user.
                if(dbxmlutil.removeUserEntry (userName))
                {
                        remove_status = "Success";
                }
                else{
                        remove_status = "Failed";
                }

                if(dbxmlupdate.updateDB(userName, fileName))
                {
                update_status = "Success";
                }
                else{
                        update_status = "Failed";
                }
        }

        catch(Exception e)
                {
                        if( remove_status == null)
                                remove_status = "Failed";
                        if( update_status == null)
                                update_status = "Failed";

                        return new OperationResult(userName, remove_status, update_status, e.toString());
                }
        return new OperationResult(userName, remove_status, update_status);
}

/**
 * Writes the user's tree to users/<user>/Tree.xml under rootDir. Any exception marks both statuses
 * "Failed".
 */
private OperationResult dbToXml(String userName)
{
                //XML will get updated from the corresponding DB table.        The DB table should have the specified user-name.
        String outFileName = "Tree.xml";

        try{
                dbxmlupdate.writeToXml(userName, outFileName);
        }
        catch(Exception e)
        {
                return new OperationResult(userName, "Failed", "Failed", e.toString());
        }
return new OperationResult(userName, "Success");
}
}
