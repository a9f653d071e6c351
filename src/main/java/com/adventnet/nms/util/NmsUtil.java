/*
 * Static server-side helpers for a network management server. They cover startup of the database
 * connection pool, schedulers, RMI codebase, SSL and translation bundle, and a parameter table
 * read from conf/serverparameters.conf. They also handle serialization, filter-string matching,
 * RMI registry binding, authorization lookups and reporting of ports, host, license and interface
 * data. Most shared state lives in static fields, so call order matters: readServerParams fills
 * the table that getParameter, init and setTheDateFormat read, and initializeScheduler supplies
 * the scheduler the connection pool receives. Module APIs are shared through a name-keyed table
 * written by setAPI and bindObjectInRegistry and read by getAPI and checkAuthorization.
 * checkString splits compound filters on commas or && and passes each part to checkOneString,
 * which handles exact, negated, wildcard, prefix and numeric range forms.
 */
package com.adventnet.nms.util;

import com.adventnet.management.authorization.ConfirmAuth;
import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.log.NmsPrintStream;
import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.ConnectionBreakHandler;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.mstransport.TransportUtil;
import com.adventnet.nms.netwatch.ServerDetails;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBIndexedVector;
import com.adventnet.nms.store.DBPropertytable;
import com.adventnet.nms.store.DBSchedulerVector;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.DBVectortable;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.SerializeHashtable;
import com.adventnet.nms.store.SerializeVector;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalObject;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.DBServer;
import com.adventnet.security.authentication.AuthenticationException;
import com.adventnet.security.authorization.AuthorizationEngine;
import com.adventnet.security.authorization.AuthorizationEngineExt;
import com.adventnet.security.crypto.CryptoGraphAPI;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.tools.prevalent.Wield;
import com.adventnet.tools.utils.KeyDetails;
import com.adventnet.util.NmsStringTokenizer;
import com.adventnet.util.PortChecker;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.rmi.AlreadyBoundException;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jdbc.CreateSchema;

import org.apache.crimson.parser.Resolver;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * NmsUtil contains many utility methods used by server.
 * Many static variables are defined here.
 *
 */
public class NmsUtil extends CommonUtil 
{

    public static KeyDetails keydetails = null;
	/**
	 * Set by setConfirmAuth; isAuthorised_ipAndPort and isAuthorised_userName call it directly, so
	 * it has to be set before either runs.
	 */
	private static ConfirmAuth conAuth;
    /**
     * Filled by initializeResourceBundle; while it is null, GetString hands back its argument
     * unchanged.
     */
    private static AdventNetResourceBundle  englishToNative = null;
    /**
     * Rebuilt from scratch on each getDeviceOIDAndTypes call rather than reused, so later edits to
     * the data file are picked up.
     */
    private static Hashtable deviceTypesAndOIDs=null;
	private static Document oidTypeDocument=null;
	/**
	 * Resolved once at class load from PureUtils.rootDir, so rootDir has to hold its final value
	 * before this class is first used.
	 */
	private static final String OIDTYPEXML = PureUtils.rootDir + File.separator + "conf"+
                                             File.separator+"OIDType.data";
	public static String language = "en";
    public static String country = "US";
	/**
	 * Parameter name to trimmed value, filled only by readServerParams; blank and NULL values are
	 * never stored, so getParameter gives null for them just as for names that are absent.
	 */
	private static Hashtable serverParamsTable = new Hashtable();
    public static Hashtable runProcessModules = new Hashtable();
    public static boolean webNMSModulesStarted = false;
    public static boolean webNMSModulesInitialized = false;

    /**
     * The retry and timeout counts below start from the static block, and their setters drop
     * negative arguments, so they stay at zero or more.
     */
    private static int STATUS_POLL_PING_RETRIES;
    private static int STATUS_POLL_PING_TIMEOUT;
    private static int STATUS_POLL_SNMP_RETRIES;
    private static boolean STATUSPOLL_DHCPCHECK;

    public static int SNMP_TIMEOUT;

    /**
     * Runs once when the class loads, giving status polling and SNMP their starting values before
     * any setter or init call.
     */
    static
    {

        STATUS_POLL_PING_RETRIES = 0;
        STATUS_POLL_PING_TIMEOUT = 5;
        STATUS_POLL_SNMP_RETRIES = 0;

        STATUSPOLL_DHCPCHECK = true;

        SNMP_TIMEOUT = 5;
    } //End static of the NmsUtil.



    public static String userName = "";
    public static String mode = "";
    public static Vector current_keys = new Vector();
    public static boolean nativePing;


    public static String USER_NAME = "";
    public static String KEY = "";
    public static String AIM_ROOT = ".";

	public static final String version = "Version 2.2.1";

    static boolean notAccepted = true;
    static boolean licenseClosed = false;
    public static String STATEDIR = "state";
    public static int SAVE_PERIOD = 120;
    /**
     * init replaces this with PureUtils.rootDir plus mibs/; addMIBModule appends file names
     * straight onto it, so the value has to end with a separator.
     */
    public static String MIBDIR = "mibs/";
    /**
     * Names of MIB modules recorded as loaded; addMIBModule consults it to skip repeats and
     * appends a name only after its load succeeds.
     */
    public static Vector mibFiles = new Vector();

    /**
     * Line separator; replaced by the system dependent separator in init().
     */
    static String lineSep = "\n";

    /**
     * Built once by init when JDBC storage is on; the null test in init keeps a later init call
     * from creating a second API and pool.
     */
    public static RelationalAPI relapi = null;
	/**
	 * Decided by checkForFreshStart during init and read through isFreshStart; stays false when
	 * JDBC is not used.
	 */
	private static boolean freshStart;
    /**
     * Holds the result of loadInterfacesList; once it is filled, the configuration file is not
     * read again.
     */
    private static Properties interfacesList = null;

    public static int keepalive_window_size = 30000;

    /**
     * Set at the end of init; when true, bindObjectInRegistry and unbindObjectFromRegistry work
     * with the local API table instead of the local RMI registry.
     */
    private static boolean ENABLE_RMI_SECURITY = false;

    /**
     * The class has only static members, so no instances are made.
     */
    private NmsUtil()
    {
    }

    /**
     * Copied from the connection pool near the end of initializeConnectionPool; stays false when
     * JDBC storage is off.
     */
    private static boolean transaction = false;
    /**
     * Class name taken from the CRYPTO_CLASS server parameter; getCryptoGraphAPI instantiates it
     * on first demand.
     */
    public static String CRYPTO_CLASS = null;

    public static boolean isTransactionEnabled()
    {
        return transaction;
    }
    /**
     * Server bootstrap, synchronized so two threads cannot build the database layer at once.
     * readServerParams has to run first, because this method and initializeConnectionPool read
     * parameters through getParameter. initializeScheduler should run before it so the pool
     * receives a live scheduler.
     */
    public static synchronized void init()
    {
        // Runs before anything else that may export or load remote classes, so the normalized
        // codebase is already in place.
        initializeRMICodeBaseProperty();
        // getProtocolName answers https only when javax.net.ssl.trustStore is set, so SSL setup
        // follows that property.
        if(getProtocolName().equalsIgnoreCase("https"))
            loadSSLUtil();
        // Marks RFC1213-MIB as present, so addMIBModule returns early for that name.
        mibFiles.addElement("RFC1213-MIB");
        AIM_ROOT = PureUtils.rootDir;
        MIBDIR = PureUtils.rootDir + "mibs/";
        
        // getComments builds the DBObjects.conf header with this separator; if the property is
        // absent, a plain newline is kept.
        lineSep = System.getProperty("line.separator");
        if (lineSep == null)
        {
            lineSep = "\n";
        }
        // Runs only for JDBC storage and only while relapi is still unset.
        if(PureServerUtils.useJDBC && relapi == null)
        {
            String url = PureServerUtils.url;
            String driverName = PureServerUtils.driverName;
            String userName = PureServerUtils.userName;
            String password = PureServerUtils.password;
            relapi = new RelationalAPI(url,userName,password,driverName,true);
            
            Connection dbcon = null;
            // Order matters here: the pool must exist before the probes below ask relapi for a
            // connection, and checkForBatchUpdateSupport reads the transaction flag that
            // initializeConnectionPool sets.
            initializeConnectionPool();
            checkForSubQuerySupport(relapi.getConnection());
            checkForBatchUpdateSupport();
            // A database with no failover rows and no ManagedObject names counts as fresh.
            freshStart = checkForFreshStart(relapi.getConnection());
            try
            {
                if(dbcon != null)
                {
                    dbcon.close();
                    dbcon = null;
                }
            }
            catch(SQLException se)
            {
            }
        }
        // new Boolean(String) is true only for true in any letter case, so an absent or misspelled
        // parameter leaves RMI security off.
        ENABLE_RMI_SECURITY = (new Boolean(getParameter("ENABLE_RMI_SECURITY"))).booleanValue();
    }


	/**
	 * Parses conf/OIDType.data without validation and returns a table mapping each child element's
	 * TYPE attribute to its OID attribute, keeping the document and table in static fields as
	 * well.
	 */
	public static Hashtable getDeviceOIDAndTypes(){

		Node supportedDeviceEle=null;
        try
        {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			// Any parse or IO failure is printed here and not rethrown.
			oidTypeDocument = builder.parse(Resolver.createInputSource(new File(OIDTYPEXML)));
			supportedDeviceEle = oidTypeDocument.getDocumentElement();
        }
        catch (Exception parsingEx)
        {
             System.err.println("Exception while initializing elements "+parsingEx);
        }
        NodeList supportedDeviceNodes = supportedDeviceEle.getChildNodes();
       	deviceTypesAndOIDs = new Hashtable();
		int nodeSize = supportedDeviceNodes.getLength();
		for(int i=0;i<nodeSize;i++)
		{
			Node deviceNode= supportedDeviceNodes.item(i);
			// Only element children count; whitespace text and comments between elements are
			// skipped.
			if (deviceNode.getNodeType() == Node.ELEMENT_NODE)
            {
				Element deviceElement = (Element)deviceNode;
				// The DOM gives an empty string for an absent attribute, and a TYPE seen twice
				// keeps the OID of its last element. For example, an element with TYPE router and
				// OID x adds the entry router to x.
				deviceTypesAndOIDs.put(deviceElement.getAttribute("TYPE"),deviceElement.getAttribute("OID"));
			}
		}
		return deviceTypesAndOIDs;

	}

	/**
	 * Rewrites java.rmi.server.codebase in place. File URLs become canonical paths with forward
	 * slashes, and directories gain a trailing slash. Without the property, nothing happens.
	 */
	private static void initializeRMICodeBaseProperty()
	{
		Properties prop = System.getProperties();
		String codeBaseProperty =  prop.getProperty("java.rmi.server.codebase");
		if(codeBaseProperty != null){
			// Quotes and commas become spaces, so entries that were quoted or comma-separated end
			// up separated only by spaces.
			codeBaseProperty = codeBaseProperty.replace('"',' ');
			codeBaseProperty = codeBaseProperty.replace(',',' ');
		}
        else{
			return;
	    }   
		// Only codebases containing file URLs are rewritten; others are stored back with just the
		// quote and comma cleanup.
		if ( codeBaseProperty.indexOf("file:///") >=0){
			try
            {
                StringBuffer paths = new StringBuffer();
                NmsStringTokenizer tokenizer = null;
				tokenizer = new NmsStringTokenizer(codeBaseProperty,"file:///");
                while( tokenizer.hasMoreTokens() )
                {
                    String path = tokenizer.nextToken().trim();
                    if( path.length() > 0 )
                    {
                        String endToken = " ";
                        File fileObj = new File(path);
                        // A codebase URL ending in a slash is loaded as a directory by URL class
                        // loading, while one without a slash is taken as a JAR file.
                        if( fileObj.isDirectory() )
                        {
                            endToken ="/ ";
                        }
                        //append the canonical path to the rmi codebase property
                        paths.append( "file:///" ).append(fileObj.getCanonicalPath()).append(endToken);
                    }
                }
				// Backslashes from Windows canonical paths become URL slashes across the whole
				// value.
				prop.put("java.rmi.server.codebase",(paths.toString()).replace('\\','/'));
				return;
            }
			catch ( Exception ex )
            {
               // On failure, the value with quotes and commas cleaned but paths untouched is kept.
               System.err.println(GetString("Error while setting rmi code base")+ex.getMessage()); 
               prop.put("java.rmi.server.codebase",codeBaseProperty);
               return;
            }
		}
		prop.put("java.rmi.server.codebase",codeBaseProperty);
		return;
	}

    /**
     * Configures and fills relapi's connection pool from server parameters and nmsInterfaces.conf,
     * then logs database product details. It records whether transactions are enabled and attaches
     * an optional connection-break handler. A storage failure while creating connections ends the
     * process.
     */
    private static void initializeConnectionPool()
    {
        RelationalAPI relApi = relapi;
        int trans = PureServerUtils.transactionalConnections;
        int nonTrans = PureServerUtils.nonTransactionalConnections;
        
        //if invalid value give it default values.
        
        if( trans < 0 )
        {
            trans=0;
        }
        if( nonTrans <= 0 )
        {
            nonTrans=3;
        }
            
        
        int count = trans+nonTrans;
        //get the className implements ConnectionAuthInterface;
        Properties relProperties =loadInterfacesList();
        // The ConnectionAuthInterface class name from nmsInterfaces.conf is handed to the pool as
        // a name, not loaded here.
        String conAuthInterfaceName = relProperties.getProperty("ConnectionAuthInterface");
        relApi.getConnectionPool().setConAuthInterfaceClassName(conAuthInterfaceName);
        //get PSCacheSize,StmtCacheSize,maxTime from serverparameters.conf
        //if the entry is not present in the serverparameters.conf file or incorrect, then the default values are taken.
        int psCacheSize = 5, stmtCacheSize = 200, maxTime = 10000;
        // Each parameter below keeps its default when absent or not a number: getParameter gives
        // null, Integer.parseInt(null) throws NumberFormatException, and the catch keeps the
        // starting value.
        try
        {
            psCacheSize = Integer.parseInt(getParameter("PREPAREDSTATEMENT_CACHE_SIZE"));
        }
        catch(Exception ex)
        {
            System.out.println(GetString("Error in setting the PreparedStatement cache size , reverting to default 200"));
        }
        try
        {
            stmtCacheSize = Integer.parseInt(getParameter("STATEMENT_CACHE_SIZE"));
        }catch(Exception ex)
        {
            System.out.println(GetString("Error in setting the Statement cache size , reverting to default 5"));
        }
        try
        {
            // The default is 10000, which the message below reports as 10 seconds.
            maxTime = Integer.parseInt(getParameter("PREPAREDSTATEMENT_TIMEOUT"));
        }
        catch(Exception ex)
        {
            System.out.println(GetString("Error in setting the timeOut for PreparedStatetment , reverting to default 10 seconds "));
        }
        //get the default Transaction timeOut Value from serverparameters.conf
        int DEFAULT_TIMEOUT = 20 *1000;
        // Transaction timeout starts at 20000, reported as 20 seconds when
        // TRANSACTION_TIMEOUT_VALUE cannot be parsed.
        try
        {
            DEFAULT_TIMEOUT=Integer.parseInt(getParameter("TRANSACTION_TIMEOUT_VALUE"));
        }
        catch(Exception ex)
        {
            System.out.println(GetString("Error in setting the Default Transaction timeOut value, reverting to default 20 seconds "));
        }
        relApi.getConnectionPool().setPSCacheSize(psCacheSize);
        relApi.getConnectionPool().setStmtCacheSize(stmtCacheSize);
        relApi.getConnectionPool().setMaxTime(maxTime);
        // The field is passed as it stands, so if initializeScheduler has not run yet the pool
        // gets null.
        relApi.getConnectionPool().setScheduler(scheduler);
        //Transaction notification type /Transaction timeOut value

        TransactionAPI trapi = TransactionAPI.getInstance();
        trapi.setTransactionTimeout(DEFAULT_TIMEOUT);
        try
        {
            // A bad or absent NOTIFICATION_TYPE leaves the TransactionAPI setting alone and only
            // prints a message.
            trapi.setNotificationType(Integer.parseInt(getParameter("NOTIFICATION_TYPE")));
        }
        catch(Exception ex)
        {
            System.err.println(GetString("Error in setting the Notification Type, reverting to default Type NOTIFY_TC(2) "));
        }
        String databaseName = null;
        try
        {
            if(count >0)
            {
                // Creates trans transactional and nonTrans non-transactional connections; an
                // NmsStorageException here jumps to the handler that exits.
                relApi.getConnectionPool().createConnection(trans,nonTrans);
                System.out.println(count+" "+GetString("connections created"));
            }
            else
            {
                System.out.println(GetString("Number of connections are not specified in the database_params.conf. So, by default total connections is taken as 5"));
                relApi.getConnectionPool().createConnection(0, 5);
            }
            // Metadata comes from a pooled connection and feeds a banner sent to both logs, both
            // standard streams and the log header.
            DatabaseMetaData dbmet = relApi.getConnection().getMetaData();
			String newLine = System.getProperty("line.separator");
            String dbInfo="         "+GetString("-------RDBMS related information------")+newLine
							+"\t  "+GetString("database product name = ")+dbmet.getDatabaseProductName()+newLine
							+"\t  "+GetString("database product version=")+dbmet.getDatabaseProductVersion()+newLine
							+"\t  "+GetString("database driver name=")+dbmet.getDriverName()+newLine
							+"\t  "+GetString("database driver version=")+dbmet.getDriverVersion()+newLine
							+"\t  "+GetString("database user name=")+dbmet.getUserName()+newLine
							+"\t  "+GetString("database URL=")+dbmet.getURL()+newLine
							+"\t  ******************************************************";
            NmsLogMgr.MISCUSER.log(dbInfo,1);
            NmsLogMgr.MISCERR.log(dbInfo,1);
			System.out.println(dbInfo);
			System.err.println(dbInfo);
            NmsLogMgr.appendHeaderInfo(dbInfo);
            //Header is changed to add RDBMS information.
            // check innoDB
            String intypeOfTables = CreateSchema.innoDB;
            if(intypeOfTables != null)
            {
                System.out.println("MySQL tables created with option"+ intypeOfTables);
            }
            dbInfo =null;
            // Kept for the MySQL check after the try block; it stays null if anything above
            // failed.
            databaseName = dbmet.getDatabaseProductName();
            //Header is changed to add RDBMS information
            NmsPrintStream.HEADER_CONTINUE = NmsPrintStream.HEADER_CONTINUE +newLine +NmsLogMgr.getHeaderInfo();
        }
        catch(NmsStorageException ne)
        {
            String message = GetString("Could not instantiate RelationalAPI in NmsUtil. ");
            NmsLogMgr.MISCERR.fail(message,ne);
            System.err.println(GetString("Could not instantiate RelationalAPI in NmsUtil. Server quitting")); 
            SystemUtil.cout.println("\n\n"+GetString("Could not instantiate RelationalAPI in NmsUtil. Server quitting"));
            SystemUtil.cout.println(GetString("Check for the NmsStorageException : ")+"\n"+ne.getMessage());
			// A pool that cannot be built is fatal: the process exits with status 1 after logging.
			System.exit(1);
        }
        catch(Exception ex)
        {
            // Other failures, such as metadata errors, are logged and startup continues.
            NmsLogMgr.MISCERR.fail(GetString("Could not get Database Related information")+ex.getMessage(),null);
            ex.printStackTrace();
        }
        // Read after pool creation, so later code such as checkForBatchUpdateSupport sees the
        // pool's real setting.
        NmsUtil.transaction = relApi.getConnectionPool().isTransactionEnabled();
        // start connection maintainer for MySQL
        if(databaseName != null && databaseName.equalsIgnoreCase("MySQL"))
        {
            // For a MySQL database, the pool's connection maintainer is started with a small query
            // against the Event table.
            String query = "select id from Event where id = 1";
            relApi.getConnectionPool().startConnectionMaintainer(query);
        }
        String className = relProperties.getProperty("connectionBreakHandler");
        ConnectionBreakHandler breakHandler = null;
        if(className != null)
        {
            try
            {
                // The handler class needs a public no-argument constructor; loading, instantiation
                // or cast failures are printed and leave no handler.
                Class conBreakHanderClass = Class.forName(className);
                breakHandler=(ConnectionBreakHandler)conBreakHanderClass.newInstance();
            }
            catch (Exception ex)
            {
                System.err.println("Exception while instantiating ConnectionBreakHandler "+ex);
            }
        }
        //set the breakHandler to ConnectionPool 
		if(breakHandler!=null){
     	   relApi.getConnectionPool().setConnectionBreakHandler(breakHandler);
       	   RelationalObject.setConnectionBreakHandler(breakHandler);
       }
    }


    public static Vector getMibFiles()
    {
        return mibFiles;
    }

    public static String getMIBDIR()
    {
        return MIBDIR;
    }
    public static String getAIM_ROOT()
    {
        return AIM_ROOT;
    }

    public static void setAIM_ROOT(String root)
    {
        AIM_ROOT = root;
    }

    /**
     * Shared SNMP objects set elsewhere; addMIBModule calls mibOps directly, so it has to be set
     * before modules are added.
     */
    public static SnmpAPI snmpapi = null;
    public static SnmpSession snmpsession = null;
    public static MibOperations mibOps = null;


    /**
     * Loads a MIB module from MIBDIR at most once per name. Null names and names already listed
     * return at once. A failed load is logged and leaves the name unlisted, so a later call tries
     * again.
     */
    public static synchronized void addMIBModule(String mibFile)
    {
        if (mibFile == null)
            return;
        try 
        {
            if (mibFiles.contains(mibFile)) 
            {
                return;
            }
            // The path is MIBDIR plus the given name; with MIBDIR /nms/mibs/ and IF-MIB it is
            // /nms/mibs/IF-MIB.
            mibOps.loadMibModule(new String(MIBDIR + mibFile));
            mibFiles.addElement(mibFile);
        } 
        catch (Exception e) 
        {
            NmsLogMgr.MISCUSER.log(GetString("Error in adding MIB Module")+e.toString(), 3);
        }
    }

    /**
     * Stores the boolean as the text true or false, which getBooleanProp reads back.
     */
    public static void putBooleanProp(Properties conf,String key,boolean value)
    {
        if (value)
        {
            conf.put(key,"true");
        }
        else
        {
            conf.put(key,"false");
        }
    }

    /**
     * Only the exact lower-case text true gives true; TRUE, yes, null or anything else give false.
     */
    public static boolean getBooleanProp(String value)
    {
        if (value != null && value.equals("true"))
        {
            return true;
        }
        return false;
    }

    public static void putIntProp(Properties conf,String key,int value)
    {
        conf.put(key,String.valueOf(value));
    }

    /**
     * Returns 0 for text that is not an int, including null, because Integer.parseInt(null) throws
     * NumberFormatException; the problem is printed, not thrown.
     */
    public static int getIntProp(String intprop)
    {
        int value = 0;
        try 
        {
            value = Integer.parseInt(intprop);
        } 
        catch (NumberFormatException nfe) 
        {
            System.err.println(GetString("Invalid number format: ")+ intprop + " " + nfe);
        }
        return value;
    }

    public static void putLongProp(Properties conf,String key,long value)
    {
        conf.put(key,String.valueOf(value));
    }

    /**
     * Same rule for long values: 42 gives 42, while 12x or null give 0.
     */
    public static long getLongProp(String longprop)
    {
        long value = 0;
        try 
        {
            value = Long.parseLong(longprop);
        } 
        catch (NumberFormatException nfe) 
        {
            System.err.println(GetString("Invalid number format: ")+ longprop + " " + nfe);
        }
        return value;
    }


    /**
     * Removes a given file from the given directory
     */

    public static boolean deleteFile(String dir, String file)
    {
        // Returns false when either name is null, the file does not exist or the delete fails;
        // true only after a successful delete.
        if (file == null)
            return false;
        if (dir == null)
            return false;
        try 
        {
            File f1 = new File(dir, file);
            if (f1.exists())
            {
                return f1.delete();
            }
        } 
        catch (Exception e) 
        {
            System.err.println(GetString("Exception deleting file ")+ dir + File.separator + file + " :" + e);
        }
        return false;
    }

	/**
	 * Guards setupStdOutErr so the redirection is done at most once.
	 */
	public static boolean setupStdOutErrDone = false;
	/**
	 * Main scheduler created by initializeScheduler and handed to the connection pool in
	 * initializeConnectionPool.
	 */
	public static Scheduler scheduler;
    /**
     * Created only when the internal NMS_BE_FAILOVER value is true; otherwise null.
     */
    public static Scheduler schedulerForFailOver;

    /**
     * Redirects standard output and error into files under the root directory, once per process,
     * after adding the log header to the print streams' start header.
     */
    public static void setupStdOutErr()
    {
		if(setupStdOutErrDone)return;
		// The flag is set before trying, so a failed redirection is not retried by later calls.
		setupStdOutErrDone = true;
        try
        {
            SystemUtil.init();
            NmsPrintStream.HEADER_START = NmsPrintStream.HEADER_START + System.getProperty("line.separator") + 
                                          NmsLogMgr.getHeaderInfo();
            NmsPrintStream.setErrAndOut(PureUtils.rootDir);
        }
        catch(IOException io)
        {
            System.out.println(GetString("Exception in directing output to file")+io);
            io.printStackTrace();
        }
    }

    public static void initializeScheduler()
    {
		// The threads configuration is registered before any scheduler is created.
		Scheduler.setConfFile(PureUtils.rootDir+"conf/threads.conf");//No I18N
		scheduler = Scheduler.createScheduler("main");//No I18N
		scheduler.start();

		//Failover is enabled if NMS_BE_FAILOVER is set to true

		String backupSupport = InternalUtil.getInternalValue("NMS_BE_FAILOVER");

		// The failover scheduler is made only when the internal value is true in any letter case.
		if(backupSupport != null && backupSupport.equalsIgnoreCase("true"))
		{
		     schedulerForFailOver = Scheduler.createScheduler("SchedulerForFailOver",2);
		     schedulerForFailOver.start();
		}

    }

    /**
     * Returns the result of Scheduler.stopAll; shutDownServer only prints a message when it is
     * false.
     */
    public static boolean stopScheduler()
    {
        return Scheduler.stopAll();
    }

    /**
     * Lets GetString run setTheDateFormat exactly once, on its first call after a bundle exists.
     */
    private static boolean firstTime = true;

    /**
     * On an IOException the message is printed and any earlier bundle stays in place.
     */
    public static void initializeResourceBundle(InputStream inputStream)
    {
        try
        {
            englishToNative = new AdventNetResourceBundle(inputStream);
        }
        catch(IOException iox)
        {
            System.out.println("Error while instantiating AdventNetResourceBundle");
            iox.printStackTrace();
        }
    }

    /**
     * Translates English text through the bundle, falling back to the text itself when no bundle
     * is loaded, the key is absent or a NullPointerException arises.
     */
    public static String GetString(String name)
    {
        if(englishToNative == null){
			return name;
		}
        try
        {
			// The flag is cleared before setTheDateFormat runs, because that method calls
			// GetString itself and would otherwise recurse. DATE_FORMAT has to be read by then,
			// since this is the only time it is applied.
			if(firstTime){
				firstTime = false;
				setTheDateFormat();
			}
        	return englishToNative.getString(name);
        }
        catch( MissingResourceException ee)
        {
            return name;
        }catch(NullPointerException ne){
            return name;
        }
    }

    /**
     * Applies DATE_FORMAT to CommonUtil.NmsFormatter. An absent value leaves the formatter as is,
     * an empty one prints a hint, and a pattern SimpleDateFormat rejects falls back to MMM dd,yyyy
     * hh:mm:ss a.
     */
    private static void setTheDateFormat(){
		String dateFormat = getParameter("DATE_FORMAT");
		if(dateFormat == null)return;
		if(dateFormat.equals(""))
        {
            System.err.println(GetString("You can avail yourself of the DATE_FORMAT variable ")+ 
							   GetString("present in")+"WebNMS/conf/serverparameters.conf"
						   	   +GetString("file")+GetString("to specify the format of dates. "));
			System.err.println(GetString("Using the default format : MMM dd,yyyy hh:mm:ss a "));
			return;
		}
		try{
			CommonUtil.NmsFormatter = new SimpleDateFormat(dateFormat);
			// SimpleDateFormat throws IllegalArgumentException for an invalid pattern, which the
			// catch turns into the default format.
			CommonUtil.NmsFormatter.format(new Date());
		}catch(IllegalArgumentException iae){
			CommonUtil.NmsFormatter = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a");
			System.err.println(GetString("DATE_FORMAT specified is unacceptable. "));
			System.err.println(GetString("Using the default format : MMM dd,yyyy hh:mm:ss a "));
		}
	
	}

    /**
     * Reads conf/serverparameters.conf into serverParamsTable, then derives CRYPTO_CLASS, the
     * encrypted-store flag and the custom log handler settings from it. A read error is printed,
     * and entries read before it are kept.
     */
    public static void readServerParams() throws IOException
    {
        File file = new File(PureUtils.rootDir+"/conf/serverparameters.conf");
        String inLine    = null;
        String[] nameValue = null;
        BufferedReader inFile  = null;
        InputStream fileInputStream  = null;
        fileInputStream = openFile(file);
        inFile = new BufferedReader(new InputStreamReader(fileInputStream));

        try
        {
            while((inLine = inFile.readLine()) != null)
            {
                // Lines starting with # and blank lines are skipped; a # after leading spaces does
                // not mark a comment.
                if(!(inLine.startsWith("#")) && !(inLine.trim().equals("")))
                {
                    // The name ends at the first space, or at the first tab only when the line has
                    // no space at all; a line with neither is reported and skipped.
                    int index= inLine.indexOf(" ");
                    if(index==-1)
					{
						index = inLine.indexOf("\t");
					}
                    if( index == -1 ) {
						System.err.println(GetString("Give space separated value for the string :: ")+inLine);
						continue;
					}
					// The value keeps its leading separator here and is trimmed below;
					// RMI_REG_PORT followed by spaces and 2000 gives name RMI_REG_PORT and value
					// 2000.
					String one = inLine.substring(0,index);
					String two = inLine.substring(index);
					nameValue = new String[2];
                    nameValue[0] = one;
                    nameValue[1] = two;
                    // Blank values and the literal NULL are not stored, so they read back as null;
                    // a name given twice keeps its last value.
                    if(nameValue[1] == null || nameValue[1].trim().equals("") || nameValue[1].trim().equals("NULL"))
                    {
                        continue;
                    }
                    serverParamsTable.put(nameValue[0].trim(), nameValue[1].trim());
                }//end of if for comments..
            }//while at last..
        }catch(IOException e)
        {
            System.err.println(GetString("Fatal Error : Cannot Open File")+e);
            e.printStackTrace();
        }
        if(serverParamsTable.containsKey("CRYPTO_CLASS"))
        {
           CRYPTO_CLASS  = (String) serverParamsTable.get("CRYPTO_CLASS");
        }
        
        String store =getParameter("STORE_ENCRYPTED_FORMAT");
        
         if(store != null)
        {
            // Boolean.valueOf is true only for true in any case, so any other text turns encrypted
            // storage off.
            storeEncrypt = Boolean.valueOf(store).booleanValue();
        }
        if (serverParamsTable.containsKey("LOG_HANDLER_IMPL"))
        {
            // The custom log configuration file is read only when a log handler implementation is
            // configured.
            LOG_HANDLER_IMPL = (String) serverParamsTable.get("LOG_HANDLER_IMPL");
            if (LOG_HANDLER_IMPL != null && LOG_HANDLER_IMPL != "")
            {
                if (serverParamsTable.containsKey("CUSTOMLOG_CONF_FILE"))
                {
                    CUSTOMLOG_CONF_FILE  = (String) serverParamsTable.get("CUSTOMLOG_CONF_FILE");
                }
            }
        }
        
    }

    /**
     * Instance cached by getCryptoGraphAPI.
     */
    private static CryptoGraphAPI crypto = null;

    /**
     * Creates the CRYPTO_CLASS instance on the first call and returns the same one afterwards.
     * Returns null when no class is configured. Any load or instantiation failure is wrapped in an
     * AuthenticationException.
     */
    public static CryptoGraphAPI getCryptoGraphAPI() throws AuthenticationException
    {
        try
        {
            if(crypto != null)
            {
                return crypto;
            }
            else if(CRYPTO_CLASS != null)
           {
                crypto = (CryptoGraphAPI) Class.forName(CRYPTO_CLASS).newInstance();
            }
        }catch(Exception e)
        {
            throw new AuthenticationException(e.getMessage(),e);
        }
        return crypto;
    }

    /**
     * Set from STORE_ENCRYPTED_FORMAT by readServerParams; false otherwise.
     */
    private static boolean storeEncrypt = false;

    public static boolean isStoreEncryptedFormat(){
		return storeEncrypt;
	}

    /**
     * The key is trimmed before lookup, so it must not be null; returns null for absent names and
     * for names whose value was blank or NULL.
     */
    public static String getParameter(String key)
    {
        return (String)serverParamsTable.get(key.trim());
    }

    /**
     * Cache sizes as strings, recorded only for DBVectortable and DBPropertytable; getCacheSize
     * reads them.
     */
    static Hashtable dbCache = new Hashtable();

    /**
     * Applies cache limits for the DB storage classes from conf/DBObjects.conf, which may be XML
     * or an older name-value text form. The older form is applied, then backed up and rewritten as
     * XML.
     */
    public static void setDBObjectsCacheSize() throws IOException
    {
        File file = new File(PureUtils.rootDir+"/conf/DBObjects.conf");
        String inLine    = null;
        BufferedReader inFile  = null;
        InputStream fileInputStream  = null;
        fileInputStream = openFile(file);
        inFile = new BufferedReader(new InputStreamReader(fileInputStream));

        // Skips leading blank lines so the first real line decides the format.
        while((inLine = inFile.readLine())!=null){
            inLine = inLine.trim();
            if(inLine.equals(""))continue;
            break;
        }
        // An empty file, or a first non-blank line without an XML declaration, means the old text
        // form.
        if(inLine == null || !inLine.startsWith("<?xml"))
        {
            //in Old format
            Hashtable dbCacheSizeTable = new Hashtable(6);
            String pendingLine = inLine;
            // The line that decided the format has already been read, so pendingLine feeds it in
            // first and is then cleared so later passes read from the file.
            while((inLine = (pendingLine != null ? pendingLine : inFile.readLine())) != null){
                pendingLine = null;
			if(inLine.startsWith("#") || inLine.trim().equals(""))
					continue;
                StringTokenizer st = new StringTokenizer(inLine);
                int tokens = st.countTokens();
                // Each line must hold exactly two tokens, a class name and an integer. The first
                // line that breaks this, or has a non-numeric value, stops reading; limits applied
                // before it stay.
                if(tokens != 2)
                {
                    System.err.println(GetString("Problem in reading conf/DBObjects.conf. It should only have DBObject Name and it's Value"));
                    break;
                }
                String dbObject = null;
                String value = null;
                int dvalue = 0;
                try
                {
                    dbObject = st.nextToken();
                    value = st.nextToken();
                    dvalue = Integer.parseInt(value);
                }catch(NumberFormatException nux)
                {
                    System.err.println(GetString("One of the values in conf/DBObjects.conf is not a valid one."));
                    nux.printStackTrace();
                    break;
                }
                // Each recognised name sets that class's limit; only DBVectortable and
                // DBPropertytable also go into dbCache, and unknown names are reported and
                // skipped. For example, the line DBVector 300 calls DBVector.setMaxValue(300) and
                // records 300 for the XML rewrite.
                if(dbObject.equals("DBVector"))
                {
                    DBVector.setMaxValue(dvalue);
                    dbCacheSizeTable.put("DBVector",value);
                }
                else if(dbObject.equals("DBHashtable")){
                    DBHashtable.setMaxValue(dvalue);
                    dbCacheSizeTable.put("DBHashtable",value);
                }
                else if(dbObject.equals("DBVectortable")){
                    DBVectortable.setMaxValue(dvalue);
                    dbCacheSizeTable.put("DBVectortable",value);
                    dbCache.put("DBVectortable",value);
                }
                else if(dbObject.equals("DBIndexedVector"))
                {
                    DBIndexedVector.setMaxValue(dvalue);
                    dbCacheSizeTable.put("DBIndexedVector",value);
                }
                else if(dbObject.equals("DBPropertytable"))
                {
                    DBPropertytable.setMaxValue(dvalue);
                    dbCacheSizeTable.put("DBPropertytable",value);
                    dbCache.put("DBPropertytable",value);
                }
                else if(dbObject.equals("DBSchedulerVector"))
                {
                    DBSchedulerVector.setMaxValue(dvalue);
                    dbCacheSizeTable.put("DBSchedulerVector",value);
                }
                else
                {
                    System.err.println(GetString("one of the Names in conf/DBObjects.conf is not a valid one"));
                    continue;
                }
            }//while loop
            // The old file is copied to conf/backup before being replaced by the XML form.
            File confFile = new File(PureUtils.rootDir+"conf/backup");
            //Converting it into XML format
            PureServerUtils.backupFile(file,confFile);
            // The XML tree is built and handed to XMLDataWriter only when
            // PureServerUtils.isEveryThingOk accepts the file; otherwise a message is logged.
            if(PureServerUtils.isEveryThingOk(file))
            {
                XMLNode dnode = new XMLNode();
                dnode.setNodeName("DBOBJECTS_CONF");
                dnode.setNodeType(1);
                // add the Comment
                XMLNode commentNode = new XMLNode();
                commentNode.setNodeType(4);
                commentNode.setNodeValue(getComments());
                dnode.addChildNode(commentNode);
                //add the cache parameters node
                XMLNode tnode = new XMLNode();
                tnode.setNodeName("CACHE_PARAMETERS");
                tnode.setNodeType(1);
                dnode.addChildNode(tnode);
                //add attributes to the cache parameters node.
                tnode.setAttribute("DBVector",(String)dbCacheSizeTable.get("DBVector"));
                // Classes not listed in the old file give null attribute values here.
                tnode.setAttribute("DBHashtable",(String)dbCacheSizeTable.get("DBHashtable"));
                tnode.setAttribute("DBVectortable",(String)dbCacheSizeTable.get("DBVectortable"));
                tnode.setAttribute("DBIndexedVector",(String)dbCacheSizeTable.get("DBIndexedVector"));
                tnode.setAttribute("DBPropertytable",(String)dbCacheSizeTable.get("DBPropertytable"));
                tnode.setAttribute("DBSchedulerVector",(String)dbCacheSizeTable.get("DBSchedulerVector"));
                XMLDataWriter dadw = new XMLDataWriter(file.toString(),dnode);
            }
            else
            {
                NmsLogMgr.MISCUSER.log(GetString("Error writing in XML format : ")+file,1);
            }
            return;
        }
        inFile.close();
        // In the XML form, only the first root child whose node type is 1 is read; the method
        // returns after it.
        XMLDataReader dxmlReader = new XMLDataReader(file.toString(),false);//No i18N
        Vector dtcacheNodes = dxmlReader.getRootChildNodes();
        int size = dtcacheNodes.size();
        String value = null;
        int dvalue = 0;
        XMLNode nd = null;
        for(int i=0;i<size;i++)
        {
            nd = (XMLNode)dtcacheNodes.elementAt(i);
            if(nd.getNodeType() != 1)continue;
            try
            {
                //read the attributes. 
                value = (String)nd.getAttribute("DBVector");
                // Each attribute is optional; a present one sets the DB class and, for some
                // classes, the matching Serialize class too.
                if(value != null)
                {
                    dvalue = Integer.parseInt(value);
                    DBVector.setMaxValue(dvalue);
					SerializeVector.setMaxValue(dvalue);
                }
                value = (String)nd.getAttribute("DBHashtable");
                if(value !=null )
                {
                    dvalue = Integer.parseInt(value);
                    DBHashtable.setMaxValue(dvalue);
					SerializeHashtable.setMaxValue(dvalue);
                }
                value = (String)nd.getAttribute("DBVectortable");
                if(value !=null )
                {
                    dvalue = Integer.parseInt(value);
                    dbCache.put("DBVectortable",value);
                    DBVectortable.setMaxValue(dvalue);
					// SerializeHashtable is set by DBHashtable, DBVectortable and DBPropertytable
					// in that order, so the last present one wins; values 100, 200 and 300 leave
					// it at 300.
					SerializeHashtable.setMaxValue(dvalue);
                }
                value = (String)nd.getAttribute("DBIndexedVector");
                if(value !=null )
                {
                    dvalue = Integer.parseInt(value);
                    DBIndexedVector.setMaxValue(dvalue);
                }
                value = (String)nd.getAttribute("DBPropertytable");
                if(value !=null )
                {
                    dvalue = Integer.parseInt(value);
                    dbCache.put("DBPropertytable",value);
                    DBPropertytable.setMaxValue(dvalue);
					SerializeHashtable.setMaxValue(dvalue);
                }
                value = (String)nd.getAttribute("DBSchedulerVector");
                if(value !=null )
                {
                    dvalue = Integer.parseInt(value);
                    DBSchedulerVector.setMaxValue(dvalue);
                }
            }catch(NumberFormatException nux)
            {
                // A bad number skips the remaining attributes of that element; limits applied
                // before it stay.
                System.err.println(GetString("One of the values in conf/DBObjects.conf is not a valid one."));
                nux.printStackTrace();
            }
            // only the first element node is read
            return;
        }//end of for node
        return;
    }

    /**
     * Returns the recorded size for DBVectortable or DBPropertytable, or 0 when none was recorded;
     * stored values already passed Integer.parseInt, so this parse does not fail.
     */
    public static int getCacheSize(String value)
    {
        String val = (String)dbCache.get(value);
        if(val != null )
        {
            return Integer.parseInt(val);
        }
        return 0;
    }



    /**
     * Gives integer hash for given name
     */
    public static int getIntHash(String name, int seed)
    {
        // Whitespace is ignored, so a b hashes like ab. Each other character is XORed in and
        // shifted left two bits, and high bits drop off for long names. For ab with seed 0: a
        // gives (0^97)<<2 = 388, b gives (388^98)<<2 = 1944, and the result is 1944 ^ (1944<<6) ^
        // 0 = 1944 ^ 124416 = 123288.
        int i = 0;
        for (int j = 0 ; j < name.length() ; j++) 
        {
            if (!Character.isWhitespace(name.charAt(j)))
                i = (i ^ name.charAt(j)) << 2;
        }
        
        return i ^ (i << 6) ^ seed;
    }
    
 

    /**
     * Java-serializes the Vector, so every element must be Serializable; a failure while writing
     * is printed, and whatever the buffer holds is returned.
     */
    public static byte[] serializeVector(Vector vector)
    {
        byte[] objArray = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream objOut = null;
        try
        {
			objOut = new ObjectOutputStream(byteOut);
			objOut.writeObject(vector);
		}
        catch(Exception e1)
        {
            System.err.println(GetString("Error encoding vector: ")+e1);
            e1.printStackTrace();
        }
        finally
        {
            try
            {
                // The bytes are copied out before the streams close; close errors are ignored.
                objArray = byteOut.toByteArray();
                objOut.close();
                byteOut.reset();
                byteOut.close();
            }
            catch(IOException io)
            {
            }
        }
        return objArray;
    }

    /**
     * Reads a Vector back from serializeVector output. Any failure, including null or corrupt
     * input or a stored object that is not a Vector, is printed and yields an empty Vector.
     */
    public static Vector deSerializeVector(byte[] byteArray)
    {
        ByteArrayInputStream byteIn = null;
        ObjectInputStream objIn = null;
		Vector vector;
        try
        {
			byteIn = new ByteArrayInputStream(byteArray);
			objIn = new ObjectInputStream(byteIn);
			vector = (Vector)objIn.readObject();
        }
        catch(Exception e)
        {
            e.printStackTrace();
			vector = new Vector();
        }
        finally
        {
            try
            {
                if(objIn != null)
                {
                    objIn.close();
                }
                if(byteIn != null)
                {
                    byteIn.reset();
                    byteIn.close();
                }
            }
            catch(IOException io)
            {
            }
        }
		return vector;

    }
 

    /**
     * Same pattern as serializeVector, applied to a String array.
     */
    public static byte[] serializeStringArray(String[] strArray)
    {
        byte[] objArray = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ObjectOutputStream objOut = null;
        try
        {
			objOut = new ObjectOutputStream(byteOut);
			objOut.writeObject(strArray);
		}
        catch(Exception e1)
        {
            System.err.println(GetString("Error encoding properties: ")+e1);
            e1.printStackTrace();
        }
        finally
        {
            try
            {
                objArray = byteOut.toByteArray();
                objOut.close();
                byteOut.reset();
                byteOut.close();
            }
            catch(IOException io)
            {
            }
        }
        return objArray;

    }

    /**
     * Reads back a String array written by serializeStringArray, returning an empty array on any
     * failure.
     */
    public static String[] deSerializeStringArray(byte[] byteArray)
    {
        ByteArrayInputStream byteIn = null;
        ObjectInputStream objIn = null;
		String[] sa;
        try
        {
			byteIn = new ByteArrayInputStream(byteArray);
			objIn = new ObjectInputStream(byteIn)
			{
				// The only class the stream may name is String[]; any other class descriptor
				// raises InvalidClassException, which the catch below turns into an empty array.
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					if(!desc.getName().equals("[Ljava.lang.String;"))
					{
						throw new InvalidClassException(desc.getName(), "not a String array");
					}
					return super.resolveClass(desc);
				}
			};
			sa = (String[])objIn.readObject();
        }
        catch(Exception e1)
        {
            e1.printStackTrace();
            sa = new String[0];
        }
        finally
        {
            try
            {
                if(byteIn != null)
                {
                    byteIn.reset();
                    byteIn.close();
                }
                if(objIn != null)
                {
                    objIn.close();
                }
            }
            catch(IOException io)
            {
            }
        }
        return sa;
    }


    /**
     * Stops the schedulers, disconnects the database and ends the JVM with status 0; a scheduler
     * or disconnect problem is reported but does not prevent the exit.
     */
    public static void shutDownServer() throws IOException
    {
		if(!stopScheduler())
        {
			System.err.println(GetString("problem stopping scheduler"));//No i18N
		}
		try{
			RelationalAPI.disconnect();
		}catch(Exception e){
			System.err.println(GetString("ShutDown :Exception in disconnecting database"));
			e.printStackTrace();
		}
        System.exit(0);
    }

    /**
     * Name-to-API table shared by setAPI, getAPI, bindObjectInRegistry and
     * unbindObjectFromRegistry.
     */
    private static Hashtable apitable = new Hashtable();

    /**
     * Returns the API registered under the name, or null when none is; a null name is reported and
     * gives null.
     */
    public static CommonModuleAPI getAPI(String reference)
    {
        if(reference == null)
        {
            System.err.println(GetString("The name of the API reference is null."));
            return null;
        }
        return (CommonModuleAPI)apitable.get(reference);
    }

    /**
     * Null names or APIs are ignored; registering a name again replaces the earlier API.
     */
    public static void setAPI(String reference,CommonModuleAPI parent)
    {
        if((reference == null) || (parent == null)){
            return;
        }
        apitable.put(reference,parent);
    }

    /**
     * These getters look up fixed names and return null until a module registers under them; the
     * policy getter uses the name NmsPolicyAPI.
     */
    public static CommonModuleAPI getTopoAPI()
    {
        return getAPI("TopoAPI");
    }
    public static CommonModuleAPI getEventAPI()
    {
        return getAPI("EventAPI");
    }

    public static CommonModuleAPI getAlertAPI()
    {
        return getAPI("AlertAPI");
    }

    public static CommonModuleAPI getMapAPI()
    {
        return getAPI("MapAPI");
    }

    public static CommonModuleAPI getPollAPI()
    {
        return getAPI("PollAPI");
    }

    public static CommonModuleAPI getPolicyAPI()
    {
        return getAPI("NmsPolicyAPI");
    }

	public static ConfirmAuth getConfirmAuth(){
		return conAuth;
	}

	public static void setConfirmAuth(ConfirmAuth auth){
        conAuth = auth;
	}

    /**
     * The setter stores the given Vector object itself, and the getter hands back that same
     * object.
     */
    private static Vector LOG_DIRECTORIES = new Vector();

    public static Vector getRelativeLogDirectories()
    {
        return LOG_DIRECTORIES;
    }

    public static void setRelativeLogDirectories(Vector directories)
    {
        LOG_DIRECTORIES = directories;
    }


    /**
     * Returns the image file extension for the "Image Type" resource entry.
     * If no specific image type is specified then .gif is returned as default.
     */
    public static String getImageType()
    {
        // Worked out once and then reused, so a first call before initializeResourceBundle fixes
        // .gif for good, since GetString then returns the key. Values other than the five listed
        // also leave .gif; PNG in any case gives .png.
        if(firstTimeforImages)
        {
            String imgType = GetString("Image Type");
            if(imgType.equalsIgnoreCase("gif"))
            {
                imageType = ".gif";
            }
            else if(imgType.equalsIgnoreCase("jpg"))
            {
                imageType = ".jpg";
            }
            else if(imgType.equalsIgnoreCase("jpeg"))
            {
                imageType = ".jpeg";
            }
            else if(imgType.equalsIgnoreCase("bmp"))
            {
                imageType = ".bmp";
            }
            else if(imgType.equalsIgnoreCase("png"))
            {
                imageType = ".png";
            }
            firstTimeforImages = false;
        }
        return imageType;
    }

    /**
     * Flag and value kept by getImageType between calls.
     */
    private static boolean firstTimeforImages = true;
    private static String imageType=".gif";

    /**
     * Returns the Interface Names and their implementing classes
     * This will read the information from the Interfaces Configuration
     * file "nmsInterfaces.conf" placed in <code> AIM_ROOT/conf</code>
     * directory.
     */

    public static Properties loadInterfacesList()
    {
        // After the first successful load, the kept table is returned without reading the file.
        if(interfacesList != null){
            return interfacesList;
        }
        String fileName = AIM_ROOT +"/conf/nmsInterfaces.conf";
        try
        {
            interfacesList = new Properties();
            XMLDataReader xmlReader = new XMLDataReader(fileName,false);//No i18N
            Vector vec = xmlReader.getRootChildNodes();
            for(Enumeration em = vec.elements(); em.hasMoreElements();)
            {
                XMLNode xmlNode = (XMLNode)em.nextElement();
                // Only root children of node type 1 count. Every attribute of each is copied, so a
                // name on two elements keeps the later value.
                if(xmlNode.getNodeType() != 1)continue;
                Hashtable vect = xmlNode.getAttributeList();
                if(vect == null)continue;
                for(Enumeration e = vect.keys(); e.hasMoreElements();)
                {
                    String key = (String)e.nextElement();
                    interfacesList.put(key,(String)vect.get(key));
                }
            }
        }catch(Exception e)
        {
             System.err.println("Unable to load interfaces from the File: "+fileName+" : "+e.getMessage());
             // On a read error the caller receives null.
             return null;
        }
        return interfacesList;
    }


    public static String invokeClass(String className,String[] args)
                                     throws Exception
    {
        // The class needs a public no-argument constructor and must implement UserClassInterface;
        // it is loaded uninitialised and made only when it does.
        Class userClass = Class.forName(className, false, NmsUtil.class.getClassLoader());
        // The arguments pass through unchanged and the class's own result string is returned; a
        // class that does not implement the interface ends in a plain Exception naming it.
        if(UserClassInterface.class.isAssignableFrom(userClass))
        {
            return ((UserClassInterface)userClass.newInstance()).getResultString(args);
        }
        else
            throw new Exception("User class "+className+" not an instance of InvokeCustomClass");
    }

    public static int getStatusPollPingRetries() {
        return STATUS_POLL_PING_RETRIES;
    }

    public static void setStatusPollPingRetries(int packets)
    {
        // Negative values are ignored and the previous value stays; 0 is accepted.
        if(packets >= 0)
        {
            STATUS_POLL_PING_RETRIES = packets;
        }
    }

    public static int getStatusPollPingTimeout() {
        return STATUS_POLL_PING_TIMEOUT;
    }

    public static void setStatusPollPingTimeout(int time)
    {
        // Same rule: a negative timeout leaves the current one in place.
        if(time >= 0)
        {
            STATUS_POLL_PING_TIMEOUT = time;
        }
    }

    public static int getStatusPollSnmpRetries() {
        return STATUS_POLL_SNMP_RETRIES;
    }

    public static void setStatusPollSnmpRetries(int snmpRetries)
    {
        // Same rule for SNMP retries: only zero or more is accepted.
        if(snmpRetries >= 0)
        {
            STATUS_POLL_SNMP_RETRIES = snmpRetries;
        }
    }


	/**
	 * Header text for the XML DBObjects.conf, spaced with lineSep, which init sets to the platform
	 * separator.
	 */
	static String getComments(){
		StringBuffer comment = new StringBuffer();
		comment.append(lineSep);
		comment.append("   This file is used to configure WebNMS objects which uses Cacheing Mechanism.");
		comment.append(lineSep);
		comment.append("   Cache memory size can be modified by using this file.");
		comment.append(lineSep);
		comment.append(lineSep);
		comment.append("   Note: Cacheing Mechanism takes effect only if WebNMS runs in RDBMS mode.");
		comment.append(lineSep);
		comment.append(lineSep);
		return comment.toString();
	}

    /**
     * Case-insensitive form of the three-argument checkString.
     */
    public static synchronized boolean checkString(String str,String filterStr)
    {
        return checkString(str,filterStr,false);
    }

    /**
     * Matches str against a filter that may list alternatives with commas or required parts with
     * &&. A null filter matches anything, and a null str is treated as the text NULL. Both are
     * trimmed and lower-cased first, so bmatchCase only chooses between equality and prefix tests
     * in checkOneString.
     */
    public static synchronized boolean checkString(String str,String filterStr,boolean bmatchCase)
    {
        if( filterStr == null )
        {
            return true;//not checking
        }
        if ( str == null ) {
            str = "NULL";
        }
        boolean temp = true;
        filterStr = filterStr.trim().toLowerCase();
        String tempStr = str.trim().toLowerCase();
        // Comma list: parts are tried in order, and the loop stops at the first plain part that
        // matches or the first negated part that fails; otherwise the last part tried decides. For
        // example, filter abc,def with str defg fails abc, then matches def as a prefix and
        // returns true.
        if( filterStr.indexOf(",") >= 0 )
        {

            int index = 0;
            int available = filterStr.length();
            String subString = "";
            String tString = "";
            while( index < available )
            {
                int first = filterStr.indexOf(",",index);
                if( first == -1 )
                {
                    tString = filterStr.substring(index);
                }
                else{
                    tString = filterStr.substring(index,first);
                }
                String meString = subString + tString;
                // index moves past the part and its comma; with abc,def it goes from 0 to 4, then
                // to 8, which ends the loop because the filter is 7 characters long.
                index += tString.length() +1;
                // A part ending in a backslash is an escaped comma: the backslash becomes a comma
                // and the part is joined to the next one, so a\,b is the single value a,b.
                if( tString.endsWith("\\"))
                {
                    int ti =  meString.length();
                    meString = meString.substring(0,ti-1);
                    meString += ","; //this will replace the ',' where two tokens belong to same filtervalue
                    subString = meString;
                    continue;
                }
                else{
                }
                subString = meString.trim();
                // Empty parts, such as those from a doubled comma, are skipped.
                if( subString.equals("") || subString.equals(",") )
                {
                    continue;
                }
                temp = checkOneString(subString,tempStr,bmatchCase);
                if( temp )
                {
                    // A matching plain part settles the answer as true; a matching negated part
                    // lets the loop continue.
                    if( ! subString.startsWith("!") )
                    {
                        break;
                    }
                }
                else
                {
                    // A negated part that fails means str is excluded, so false is final.
                    if( subString.startsWith("!") )
                    {
                        break;
                    }
                }
                subString = "";
            }
            // Handles a part still pending when an escape ran to the end. For abc\, the loop ends
            // with index 5 equal to the length and pending text abc followed by a comma, which is
            // then checked.
            if( (index == available) && !subString.equals("") && !subString.equals(",") )
            {
                temp = checkOneString(subString,tempStr,bmatchCase);
            }
            return temp;
        }
        else if ( filterStr.indexOf("&&") >= 0 )
        {
            // && list: every part must match, and the first failing part ends the loop with false.
            int index = 0;
            int available = filterStr.length();
            String subString = "";
            String tString = "";
            while( index < available )
            {
                int first = filterStr.indexOf("&&",index);
                if( first == -1 )
                {
                    tString = filterStr.substring(index);
                }
                else{
                    tString = filterStr.substring(index,first);
                }
                String meString = subString + tString;
                // index moves past the part and the two-character separator.
                index += tString.length() +2;
                // A trailing backslash here also joins a part to the next, with a comma put in
                // place of the backslash.
                if( tString.endsWith("\\"))
                {
                    int ti =  meString.length();
                    meString = meString.substring(0,ti-1);
                    meString += ","; //this will replace the ',' where two tokens belong to same filtervalue
                    subString = meString;
                    continue;
                }
                else{
                }
                subString = meString.trim();
                if( subString.equals("") || subString.equals(",") )
                {
                    continue;
                }
                temp = checkOneString(subString,tempStr,bmatchCase);
                if( !temp )
                {
                    break;
                }
                subString = "";
            }
            if( (index == available) && !subString.equals("") && !subString.equals(",") )
            {
                temp = checkOneString(subString,tempStr,bmatchCase);
            }
            return temp;
        }
        else
        {
            // No separators: the whole filter is one pattern.
            temp = checkOneString(filterStr,tempStr,bmatchCase);
            return temp;
        }
    }


    /**
     * Prefix-matching form of the three-argument checkOneString.
     */
    public static synchronized boolean checkOneString(String filterStr,String str)
    {
        return checkOneString(filterStr,str,false);
    }

    /**
     * Tests one trimmed pattern against str, in this order: <between> ranges go to
     * treatSpecialCase, <x> needs exact equality and !<x> needs inequality. A lone * matches
     * everything, a leading ! negates, and a * anywhere makes a wildcard. Plain text is an
     * equality test with bmatchCase or a prefix test without it.
     */
    public static synchronized boolean checkOneString(String filterStr,String str,boolean bmatchCase)
    {
        try{
                if( filterStr == null )
                {
                    return true;//not checking
                }
                if ( str == null ) {
                    str = "NULL";
                }
                filterStr = filterStr.trim();
                str = str.trim();
                // An empty pattern after trimming matches anything.
                if((filterStr == null) || (filterStr.equals("")))
                {
                    return true;
                }
                
                if(filterStr.startsWith("<between>")){
                    return treatSpecialCase(filterStr,str);
                }
                else if (filterStr.charAt(0)=='<' && filterStr.charAt(filterStr.length()-1)=='>'
                    && !
                    filterStr.substring(1,filterStr.length()-1).equalsIgnoreCase("between") ) {
                    // Angle brackets force exact, case-sensitive equality whatever bmatchCase
                    // says; <up> matches up but not upper.
                    if (filterStr.substring(1,filterStr.length()-1).equals(str)) {
                        return true;
                    } else{
                        return false;
                    }
                }
                else if (filterStr.charAt(0) == '!' &&
                    filterStr.substring(1).trim().charAt(0) == '<' &&
                    filterStr.substring(1).trim().charAt(filterStr.substring(1).trim().length()-1)=='>'
                    && !
                    filterStr.substring(1).trim().substring(1,filterStr.substring(1).trim().length()-1).equalsIgnoreCase("between") ) {
                    // !<x> is the reverse: false only when str equals x exactly.
                    if (filterStr.substring(1).trim().substring(1,filterStr.substring(1).trim().length()-1).equals(str)) {
                        return false;
                    } else{
                        //if not equal revert the case
                        return true;
                    }
                } else if ((filterStr.endsWith("*")) && filterStr.length() == 1)
                {
                    return true;
                }
                else if (filterStr.startsWith("!")) {

                    // A lone ! never matches.
                    if (filterStr.length() == 1)
                    {
                        return false;
                    }
                    else
                    {

						filterStr = filterStr.substring(1);

						// With a wildcard, the negation applies to the whole wildcard test; !ab*
						// rejects abc and accepts xbc.
						if (filterStr.indexOf("*")>= 0) {
							return (!checkOneString(filterStr, str, bmatchCase));
						}
						else {
							// Without a wildcard, str is rejected when it equals the rest
							// (bmatchCase) or starts with it; otherwise control falls through to
							// the final true.
							if (bmatchCase) {
								if (str.equals(filterStr)) {
								   return false;
								}
							}
							else {
								if (str.startsWith(filterStr)) {
								   return false;
								}
							}
						}
					}
                }
                else if (filterStr.indexOf("*") != -1)
                {
                    // With returnDelims true, each * is its own token, so a*c yields a, *, c.
                    StringTokenizer st = new StringTokenizer(filterStr,"*",true);
                    int i = 0;
                    String strName = str;
                    if (st.hasMoreTokens())
                    {
                        String starStr = st.nextToken();

						// A pattern that does not start with * must be a prefix of str, and i
						// marks where the search for the next piece begins.
						if (!starStr.equals("*"))
						{
							if (!strName.startsWith(starStr))
							{
							   return false;
							}
							else
							{
							  i = starStr.length();
							}
                        }
                        while (st.hasMoreTokens())
                        {
                            starStr = st.nextToken();
                            // Stars only separate pieces and carry no check of their own.
                            if (starStr.equals("*"))
                            {
                                continue;
                            }
                            if (st.hasMoreTokens())
                            {
                                // Middle pieces must appear in order at or after i. If a piece
                                // ends exactly at the end of str, the pattern matches only when
                                // nothing but a * follows. For example, a*b* against aXb finds b
                                // ending at 3, and the final * gives true.
                                int tmpIndex = strName.indexOf(starStr, i);
                                if (tmpIndex == -1)
                                {
                                   return false;
                                }
                                else
                                {
									i = tmpIndex + starStr.length();
									if(i >= strName.length()){
										// if the '*' tokens ends with '*' return true.
										st.nextToken();
										if(st.hasMoreTokens()){
											return false;
										}else{
											return true;
										}
									}
								 }
                            }
                            else
                            {
                                // The last piece must end str; a*c matches abc but not abd.
                                if (!strName.endsWith(starStr))
                                {
                                   return false;
                                }
                            }
                        } //end of while()
                        // All pieces matched in order; a pattern ending in * leaves the tail of
                        // str free.
                        return true;
                    }
                } 
                else
                {
                    // Plain text means equality with bmatchCase and a prefix test otherwise, so up
                    // matches upper unless bmatchCase is true.
                    if (bmatchCase)
                    {
                        if (!filterStr.equals(str))
                        {
                            return false;
                        }
                    }
                    else
                    {
                        if (!str.startsWith(filterStr))
                        {
                            return false;
                        }
                    }
                }
            }//end of try
        catch(Exception ex){
            NmsLogMgr.MISCUSER.log(GetString("error while checking object properties ")+ex,3);
            ex.printStackTrace();
        }
        // Reached both on success and after an exception, so both count as a match.
        return true;
    }
    
    /**
     * Bounds parsed from the last <between> filter, reused while the same filter text repeats; -1
     * means no bound. Calls arrive through the synchronized checkOneString.
     */
    private static long time1=-1;
    private static long time2=-1;
    private static String prevpropval="";

    /**
     * Checks that a numeric property lies within the <between> lower and upper bounds, both
     * inclusive and each optional; property text that is not a long fails the match.
     */
    private static boolean treatSpecialCase(String filterStr,String propStr){
      filterStr=filterStr.trim();
      propStr=propStr.trim();
      if(filterStr.startsWith("<between>")){
        long propVal=0;
        try{
          propVal=Long.parseLong(propStr);
        }catch(NumberFormatException ne){
            NmsLogMgr.ALERTUSER.log(GetString("Invalid value in event properties ")+propStr,2);
            return false;
        }
        // Bounds are parsed again only when the filter text changes.
        if(!(prevpropval.equals(filterStr))){
          // The upper bound follows the word and; without that word there is no upper bound.
          int and=filterStr.indexOf("and");
          if(and<0){
            and=filterStr.length();
            time2=-1;
          }
          else{
            try{
              String endtime=filterStr.substring(and+3).trim();
              if(endtime==null || (endtime.equals(""))){
                time2=-1;
              }
              time2=Long.parseLong(endtime);
            }
            catch(NumberFormatException ne){
              time2=-1;
              NmsLogMgr.ALERTUSER.log(GetString("Invalid value in event filter properties ")+filterStr,2);
            }
          }
          // The lower bound lies between the > of <between> and the word and. Example: <between>
          // 10 and 20 sets time1 to 10 and time2 to 20, so 15 matches and 25 does not.
          int startIndex=filterStr.indexOf(">");  
          try{
            String stime=filterStr.substring(startIndex+1,and).trim();
            if((stime==null) || (stime.equals(""))){
              time1=-1;
            }
            else{
              time1=Long.parseLong(stime);
            }
          }
          catch(NumberFormatException ne){
            time1=-1;
            NmsLogMgr.ALERTUSER.log(GetString("Invalid value in event filter properties ")+filterStr,2);
          }
          prevpropval=filterStr;

        }

        // A value below time1 or above time2 fails; values equal to a bound pass.
        if(time1!=-1){
          if(propVal<time1){
            return false;
          }
        }
         if(time2!=-1){
            if(propVal>time2){
                return false;
            }
        }
         return true;
      } 
      return false;
    }

    public static boolean isFreshStart()
    {
       return freshStart;
    }

    /**
     * Any row in BEFailOver means the database is not fresh; otherwise the smallest ManagedObject
     * name decides, and no name means fresh. A failed first query is logged and the second still
     * runs; a failed second query gives false.
     */
    private static boolean checkForFreshStart(Connection dbcon)
    {
        // RelationalUtil.getAlias supplies the column name used for name in this database.
        String minNameQuery = "select min("+RelationalUtil.getAlias("name")+") from ManagedObject";
        //Check whether the failOverTable empty or not.
        String column="select * from BEFailOver";
        Statement st = null;
        ResultSet   result = null;
        try
        {
            st = dbcon.createStatement();
            result = st.executeQuery(column);
            if(result.next())
            {
                return false;
            }
        }catch(SQLException sqe)
        {
            NmsLogMgr.MISCERR.log("Exception while checking fresh start of WebNMS. "+sqe.getMessage(),1);
        }
        finally
        {
            try
            {
                result.close();
                st.close();
            }catch(Exception ex)
            {
            }
        }
        //Checking for ManagedObject table
        try{
            st = dbcon.createStatement();
            result = st.executeQuery(minNameQuery);
            if(result.next())
            {
                String minName = result.getString(1);
                // min over an empty table is SQL NULL, which getString returns as null; the text
                // null is treated the same way.
                if(minName == null || minName.equalsIgnoreCase("null"))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
            else
            {
                return true;
            }
        }catch(SQLException sqe)
        {
            NmsLogMgr.MISCUSER.log("Exception occured while querying the MO table to check  fresh start of WebNMS "+sqe.getMessage(),1);
            return false;
        }
        finally
        {
            try
            {
                result.close();
                st.close();
            }catch(Exception ex)
            {
            }
        }
    }

    /**
     * Lets bindObjectInRegistry wait for the registry only on its first call.
     */
    private static  boolean firstTimeForRegistry = true;

    /**
     * Makes a remote object reachable by name; with rebind, CommonModuleAPI objects also go into
     * the local API table. Returns true when bound, or in RMI security mode. Returns false when
     * binding is off, binding fails or the name is already bound.
     */
    public static boolean bindObjectInRegistry(Remote reference,String refName,boolean rebind)
    {
        // In RMI security mode nothing goes to the local registry. A rebound CommonModuleAPI stays
        // local only, other remote objects go through RMIUtil, and a plain bind request does
        // nothing but still returns true.
        if ( ENABLE_RMI_SECURITY ) {
            if ( rebind ) {
                if ( reference instanceof CommonModuleAPI ) {
                    setAPI(refName,(CommonModuleAPI) reference );
                    NmsLogMgr.MISCUSER.log(GetString("RMI security anabled for Remote object ")+refName,1); 
                }
                else
                {
                    RMIUtil.bindObjectInRegistry( reference, refName, rebind );
                }
                return true;
            }
            return true;
        }
        // Outside security mode, the local API table is updated before the registry is touched.
        if( rebind )
        {
            if(reference instanceof CommonModuleAPI)
            {
                setAPI(refName,(CommonModuleAPI)reference);
            }
        }
        boolean retVal = false;
        // getRegistryPort gives 1099 unless RMI_REG_PORT holds another number; -1 configured there
        // is mapped to 1099 as well.
        int port = getRegistryPort();
        if(port == -1)
        {
            port = 1099;
        }
        String localHost = null;
        try{
            localHost = "//"+InetAddress.getLocalHost().getHostName()+":"+port;
        }catch(UnknownHostException unk)
        {
        }
        if(firstTimeForRegistry)
        {
            // Waits for the registry with up to 50 Naming.list tries, sleeping 100 ms after each
            // RemoteException, so about five seconds at most. The outcome is not checked, and
            // binding goes ahead anyway.
            for(int i=0;i < 50;i++)
            {
                try
                {
                    Naming.list(localHost);
                    break;
                }catch(RemoteException re){
                    try
                    {
                        Thread.sleep(100);
                    }catch(InterruptedException inte){
                    }
                }catch(MalformedURLException mue){
                }
            }
            firstTimeForRegistry = false;
        }
        // Binding happens only while rmiBind is true; unbindObjectFromRegistry clears it when the
        // registry refuses connections.
        if( PureServerUtilsBE.rmiBind )
        {
            try
            {
                if(rebind)
                {
                    // rebind replaces any existing binding; bind raises AlreadyBoundException for
                    // a taken name, which is ignored and leaves the result false.
                    Naming.rebind(localHost+"/"+refName,reference);
                }
                else{
                    Naming.bind(localHost+"/"+refName,reference);
                }
                NmsLogMgr.MISCUSER.log(refName+" "+GetString("bound in registry"), 1 );
                retVal = true;
            }catch( AlreadyBoundException ax){
            }catch( Exception ex ){
                NmsLogMgr.MISCERR.fail(GetString("RMI Bind Exception. ")+refName+" "+GetString("wont be accessible via RMI ")+ex,null);
            }
        }
        return retVal;
    }

    /**
     * Port used by the two-argument lookupObjectInRegistry; 0 means not resolved yet.
     */
    private static int rmiLookUpPort = 0;

    /**
     * Only positive ports are accepted.
     */
    public static void setRmiLookUpPort(int port)
    {
        if(port > 0)
        {
            rmiLookUpPort = port;
        }
    }

	public static Object lookupObjectInRegistry(String host,String name) throws NotBoundException,RemoteException,MalformedURLException
	{
		Object obj = null;
        // Resolved from RMI_REG_PORT on the first lookup and then kept; a port set earlier through
        // setRmiLookUpPort takes precedence.
        if(rmiLookUpPort <= 0)
        {
            rmiLookUpPort = getRegistryPort();
            if(rmiLookUpPort == -1)
            {
                rmiLookUpPort = 1099;
            }
        }

		// Host nms1 and name TopoAPI on the default port give the URL //nms1:1099/TopoAPI.
		obj = Naming.lookup("//"+host+":"+rmiLookUpPort+"/"+name);
		return obj;
	}

	public static Object lookupObjectInRegistry(String host,int port,String name) throws NotBoundException,RemoteException,MalformedURLException
    {
		Object obj = null;
		// Zero or negative ports fall back to 1099, the standard RMI registry port.
		if(port<=0)
			port = 1099;
		obj = Naming.lookup("//"+host+":"+port+"/"+name);
		return obj;
    }

    /**
     * Returns RMI_REG_PORT as an int, or 1099 when it is absent, empty or not a number.
     */
    public static int getRegistryPort(){
        String port = getParameter("RMI_REG_PORT");
        int p = 1099;
        if(port == null || port.length() == 0)
        {
            return  1099 ;
        }
        try
        {
            p = Integer.parseInt(port);
        }catch(NumberFormatException nux)
        {
            p = 1099;
        }
        return p;
    }

    public static void unbindObjectFromRegistry(String refName) throws Exception
    {
        // The local entry is removed first, so getAPI stops returning it even if the registry call
        // below fails.
        apitable.remove(refName);
        // In RMI security mode nothing was bound in the local registry, so only the local entry is
        // removed.
        if ( ENABLE_RMI_SECURITY ) {
            NmsLogMgr.MISCUSER.log(GetString("As RMI Security is enabled remote object ")+refName+" "+GetString("removed from local repository"), 1 );
            return;
        }
        if( PureServerUtilsBE.rmiBind )
        {
            try
            {
                // When PureServerUtils.getRMIURL gives null, nothing is unbound.
                String rmiUrl = PureServerUtils.getRMIURL(refName);
                if(rmiUrl != null)
                {
                    Naming.unbind(rmiUrl);
                    NmsLogMgr.MISCUSER.log(refName+" "+GetString("successfully unbound from registry"), 1 );
                }
            }catch(ConnectException cxe)
            {
                NmsLogMgr.MISCERR.fail(GetString("RmiRegistry Killed: Cannot Unbind RMI Objects"),null);
                // A refused connection means the registry is gone; clearing rmiBind stops later
                // bind and unbind calls from trying it.
                PureServerUtilsBE.rmiBind = false;
            }catch(Exception exx)
            {
                NmsLogMgr.MISCERR.fail(GetString("Exception in unbinding ")+refName,exx);
                // Other failures are logged and passed on to the caller.
                throw exx;
            }
        }
    }

    /**
     * Joins a name and an attribute into one key with a tab; a null or NULL attribute gives the
     * name alone. For example, ifIndex and 2 give ifIndex, a tab, then 2.
     */
    public static String getKey(String name, String attribute)
    {
        if(attribute == null || attribute.equals("NULL"))
        {
            return name;
        }
        else
        {
            return name + "\t" + attribute;
        }
    }

    static Properties charsetTable = new Properties();

    /**
     * Reads a comma-separated port list from the resource_check system property and returns true
     * at the first port PortChecker reports busy on localhost. Returns false when the property is
     * absent or every listed port is free.
     */
    public static boolean isNMSRunning()
    {
        	if(System.getProperty("resource_check") != null)
            {
				String portString = System.getProperty("resource_check");
				StringTokenizer portTokens = new StringTokenizer(portString,",");
				String token = null;
				int port = 0;
				PortChecker checker = new PortChecker();
				while(portTokens.hasMoreTokens())
                {
					try
                    {
						token = (portTokens.nextToken()).trim();
						port = Integer.parseInt(token);
                        if(!checker.isPortFree("localhost",port))
                        {
							SystemUtil.cerr.println(GetString("Port :")+port+GetString(" needed by Web NMS is being used by some other application."));
							SystemUtil.cerr.println(GetString("Please free the port and restart Web NMS"));
                            return true;
                        }
					}catch(Exception ee)
                    {
						// A token that is not a number is reported, and the remaining ports are
						// still checked.
						System.err.println(GetString("Error while doing resource check")+ee.getMessage());
					}
				}
			}
	    
        return (false);
    }


	/**
	 * Client IP address to user name; a later entry for the same address replaces the earlier
	 * name.
	 */
	private static Hashtable userNameHash = new Hashtable();

	/**
	 * Null arguments are ignored; Hashtable would throw on them.
	 */
	public static void putUserNameInHash(String userName, String ipAddress) {
		
        if (ipAddress == null || userName == null)
            return;
        userNameHash.put(ipAddress, userName);
	}

	public static String getUserNameFromHash(String ipAddress) {
		
        if (ipAddress != null) {
            return (String) userNameHash.get(ipAddress);
        }

		return null;
	}

	/**
	 * Looks up the user last recorded for the address, which may be null, and asks the ConfirmAuth
	 * whether that user may perform msg.
	 */
	public static boolean isAuthorised_ipAndPort(String ipAddress, String msg) 
    {
        String userName = NmsUtil.getUserNameFromHash(ipAddress);
        return conAuth.isUserAuthorised(userName, msg);
	}

    public static boolean isAuthorised_userName(String userName,String msg)
    {
        return conAuth.isUserAuthorised(userName, msg);
    }

    /**
     * Form of the check below without properties.
     */
    public static boolean checkAuthorization(String userName, String accessedObject)
    {
        return checkAuthorization(userName, accessedObject, null);
    }
    /**
     * This is used to check whether the user has correct privileges.
     * Return true/false depending on the authorization
     */
    public static boolean checkAuthorization(String userName, String accessedObject, Properties propObj)
    {
        // The engine is whatever module registered as NmsAuthEngineAPI; an absent engine or any
        // exception gives false.
        AuthorizationEngine api = (AuthorizationEngine)getAPI("NmsAuthEngineAPI");
        if( api == null )
        {
            NmsLogMgr.MISCUSER.fail(GetString("Nms Authorization API is null. Not able to authorize ")+userName+GetString("for")+accessedObject,null);
            return false;
        }
        try
        {
            return api.isAuthorized(userName,accessedObject, propObj);
        }catch(Exception ex)
        {
            NmsLogMgr.MISCUSER.fail(GetString("Exception while trying to authorize ")+userName+GetString("for")+accessedObject,ex);
            return false;
        }
    }

    /**
     * This is used to check whether the user has correct privileges.
     * Return true/false depending on the authorization
     */
    public static boolean checkAuthorization(String userName, String accessedObject, 
                                             Properties instanceBased, Properties classBased)
    {
        // Same lookup, but the registered object must be an AuthorizationEngineExt for the cast to
        // succeed; instance and class properties are both passed on.
        AuthorizationEngineExt api = (AuthorizationEngineExt)getAPI("NmsAuthEngineAPI");

        if( api == null )
        {
            NmsLogMgr.MISCUSER.fail(GetString("Nms Authorization API is null. Not able to authorize ")+userName+GetString("for")+accessedObject,null);
            return false;
        }
        try
        {
            return api.isAuthorized(userName,accessedObject, instanceBased,classBased, true);
        }catch(Exception ex)
        {
            NmsLogMgr.MISCUSER.fail(GetString("Exception while trying to authorize ")+userName+GetString("for")+accessedObject,ex);
            return false;
        }
    }

    /**
     * Result of the probe in checkForSubQuerySupport; false until the probe succeeds.
     */
    private static boolean isSubQuerySupported = false;

     /**
      * Probes sub-query support by running a nested select on ManagedObject: success sets the
      * flag, and any exception leaves it false. A TimesTen database is marked unsupported without
      * probing.
      */
     private static void checkForSubQuerySupport(Connection dbcon)
    {
        if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TimesTen"))
         {
            isSubQuerySupported =false;
            return;
        }

        
       String query1 = null;
        Statement st = null;
        ResultSet r = null;
    try{
      st = dbcon.createStatement();
      String name = RelationalUtil.getAlias("name");
      query1 = "select "+name+" from ManagedObject where "+name+" = ( select "+name+" from ManagedObject where "+name+" = 'test')";
      r = st.executeQuery(query1);
      isSubQuerySupported = true;
    }catch(Exception e){
    }finally{
        try{
             if(r != null){
                  r.close();
             }
             if(st != null){
                st.close();
             }
        }catch(Exception ex){}
     }
    }

    public static boolean isSubQuerySupported()
    {
        return isSubQuerySupported;
    }


     private static boolean isBatchUpdateSupported = false;
     private static void checkForBatchUpdateSupport()
     {
        try
        {
            DatabaseMetaData dbmet = relapi.getConnection().getMetaData();
			// Needs both driver batch support and pool transactions; the latter comes from
			// initializeConnectionPool, so this has to run after it.
			isBatchUpdateSupported = dbmet.supportsBatchUpdates()&& transaction;
         }catch ( Exception ex )
        	{
           		 System.err.println("Error in reading DB INFO-BatchUpdate:"+ex.getMessage());
      	    }
    }

    public static boolean isBatchUpdateSupported()
    {
      return isBatchUpdateSupported;
    }




    /**
     * 
     * @return the list of registered Front End Servers, each in the format
     *         hostname + tab + port
     */
	public static Vector getListOfFEServers (){
		Vector feServerList = new Vector ();
		// Each front-end session gives host, a tab, then port, such as fe1, a tab, then 9090. Null
		// sessions are reported, and sessions with port -1 or an empty host name are left out.
		Vector allMssbe = UpdateMaintainer.getAllMssbe();
		Enumeration allFeServers = allMssbe.elements();
		MainSocketSessionBE  mssbe = null;
		while (allFeServers.hasMoreElements()){
			mssbe = (MainSocketSessionBE)allFeServers.nextElement();
			if (mssbe != null) {
				String hostname = mssbe.getHostName ();
				int port = mssbe.getPort();
				if (port != -1 && hostname.length() >0 )
					feServerList.addElement (hostname+"\t"+port );
			}else{
				System.out.println (GetString("MainSocketSessionBE is null")+mssbe); //No i18N
			}
		}
		return feServerList;
	}




    
	/**
	 * Set by setServerType and compared with BE in getNmsPorts; getServerType reads SERVER_TYPE
	 * from InternalUtil instead of this field.
	 */
	private static String serverType = "";

	public static void setServerType (String type){
		serverType = type;
	}

	public static String getServerType (){
		return InternalUtil.getInternalValue("SERVER_TYPE");
	}
	
	/**
	 * Uses a new NmsClassLoader on each call to find the class in the given directory.
	 */
	public static Class reloadClass(String className, String searchPath) throws Exception    
	{
		NmsClassLoader loader = new NmsClassLoader();
		return loader.findClassInDir(searchPath , className);
	}

	/**
	 * Read once when the class loads, so a later change to reload.path is not seen.
	 */
	private static String reloadPath = System.getProperty("reload.path");

	/**
	 * Searches reload.path when it is set and non-blank, otherwise ./classes, with a new loader on
	 * each call.
	 */
	public static Class reloadClass(String className) throws Exception    
	{
		NmsClassLoader loader = new NmsClassLoader();
		if(reloadPath != null && ! reloadPath.trim().equals(""))
	    {
			loader.setSearchPath(reloadPath);
		}else{
			loader.setSearchPath("./classes");
		}
		return loader.findClassFromFiles(className);
	}

	public static String getTimeZoneID(){
		return TimeZone.getDefault().getID();
	}		
    public static String LOG_HANDLER_IMPL = null;
    public static String CUSTOMLOG_CONF_FILE = null;
    

	/**
	 * Answer kept by getProtocolName after its first call.
	 */
	private static String strProtocolName = null;
	
	/**
	 * Returns https when javax.net.ssl.trustStore is set and non-empty, http otherwise; the first
	 * answer is kept, so later property changes are not seen.
	 */
	public static String getProtocolName(){
		
		if (strProtocolName != null){
			return strProtocolName;
		}
		
		String trustStoreKey = System.getProperty("javax.net.ssl.trustStore");
		if(trustStoreKey == null ||(trustStoreKey.length() == 0)){
			strProtocolName = "http";
		}
		else
			strProtocolName = "https";
		
		return strProtocolName;
	}

	private static void loadSSLUtil(){
		try{
			String itemToken = System.getProperty("java.version");
			// Reads the leading major number of java.version, and the third character when that is
			// 1. "1.3.1" gives j = 1 and i = 3, which only prints the warning; "1.4.2" gives i = 4,
			// and "11.0.2" gives j = 11, so setup continues.
			int end = 0;
			while(end < itemToken.length() && Character.isDigit(itemToken.charAt(end))) end++;
			int j = Integer.parseInt(itemToken.substring(0,end));
			int i = (j <= 1) ? Integer.parseInt(itemToken.substring(2,3)) : 0;
			

			if(((i < 4) && (j <=1))){
				System.err.println(GetString("WARNING : Use JRE1.4.0 and above for Secured Communication (SSL Mode)"));
				SystemUtil.cout.println(GetString("WARNING : Use JRE1.4.0 and above for Secured Communication (SSL Mode)"));
				return;
			}
			// The truststore property becomes PureUtils.rootDir followed by its current value, so
			// it is taken as relative to the root before SSLUtil loads.
			String trustStore =  System.getProperty("javax.net.ssl.trustStore");
			System.setProperty("javax.net.ssl.trustStore",PureUtils.rootDir+trustStore);
			SSLUtil.loadSSLUtil();
    	}catch(Exception e1){
    	    System.err.println("Error while loading SSLUtil class :"+e1.toString());
		}
	}

    private static boolean hotStandbyEnabled = false;
	
	public static   void setHotStandbyEnabled(boolean value){
		hotStandbyEnabled = value;
	}

	public static boolean isHotStandbyEnabled() {
		return hotStandbyEnabled;
	}


    public static boolean getStatusPollDHCPCheck() {
        return STATUSPOLL_DHCPCHECK;
    }

    public static void setStatusPollDHCPCheck(boolean check) {
        STATUSPOLL_DHCPCHECK = check;
    }




	/**
	 * Returns details for all clients, for the clients of one front-end server, or for clients
	 * whose property named clientType equals clientValue.
	 */
	public static Vector getClientDetailsOfType (String clientType, String clientValue)
	{
		Vector clientList = null;
		if (clientType.equals("ALL"))
		{
		   clientList = UpdateMaintainer.getAllClientList();
		}
		else if (clientType.equals("FE_SERVER"))
		{
			StringTokenizer STjava = new StringTokenizer (clientValue,"\t");// No i18N
			String ip  = null;
			String hostName = null;
			ip = (String)STjava.nextElement ();
			hostName = (String)STjava.nextElement ();
			String serverNameString = ip + ":" + hostName;
			clientList = UpdateMaintainer.getClientList (serverNameString);
		}
		else 
		{
			// Any other type filters the full client list through its iterator, removing clients
			// whose property is absent or differs.
			clientList = UpdateMaintainer.getAllClientList();
			Iterator cliIt =  clientList.iterator();
			while (cliIt.hasNext())
			{
				Properties props = (Properties)cliIt.next();
				String clientVal= (String)props.get(clientType);
				if (clientVal == null || !clientVal.equals(clientValue))
					cliIt.remove ();
			}
		}
		return clientList;
	}



	/**
	 * Ports read from html files under the root; -1 until a read succeeds, after which the value
	 * is kept.
	 */
	private static int nms_fe_secondary_port = -1;
	private static int nmssocket_port = -1;
	/**
	 * Gathers the server's ports as strings. The web server and Tomcat shutdown ports appear only
	 * when set, and the web container port defaults to -1.
	 */
	public static Hashtable getNmsPorts (){
        Hashtable nmsPorts = new Hashtable();

		String httpPort = System.getProperty("webserver.port");
		if (httpPort != null)
			nmsPorts.put("WEBSERVER_PORT",httpPort); //NO I18N

		String tomPort = InternalUtil.getInternalValue("WEBCONTAINER_PORT");
		if (tomPort == null)
			tomPort = "-1";
		nmsPorts.put("WEBCONTAINER_PORT",tomPort); //NO I18N

		String tomcatShutdownPort = InternalUtil.getInternalValue("TOMCAT_SHUTDOWNPORT");
		if (tomcatShutdownPort != null)
			nmsPorts.put("TOMCAT_SHUTDOWNPORT",tomcatShutdownPort); //NO I18N

		// A BE server reports its internal NMS_BE_PORT; any other type reports the back-end port
		// known to the front end.
		if (serverType.equals("BE"))
			nmsPorts.put("NMS_BE_PORT",InternalUtil.getInternalValue("NMS_BE_PORT"));
		else
			nmsPorts.put("NMS_BE_PORT",String.valueOf(PureServerUtilsFE.be_port)); //No I18N

        nmsPorts.put("RMI_REG_PORT",String.valueOf(NmsUtil.getRegistryPort()));

		//Check for Hotstandby mode set up

		if (nms_fe_secondary_port == -1)
		{
			// The port file is read only while the kept value is -1, so an absent or unreadable
			// file is tried again on the next call.
			try{
				String nmsFeSecondaryPort = "file:" +PureUtils.rootDir+"html"+File.separator+"NMS_FE_SecondaryPort.html"; //NO I18N
				int port = TransportUtil.readPort(new URL(nmsFeSecondaryPort),"NMS_FE_SecondaryPort.html");
                if(port != -1)
                {
                    nms_fe_secondary_port = port;
                }
			}catch(Exception ex){}
		}
		nmsPorts.put("NMS_FE_SECONDARY_PORT",String.valueOf(nms_fe_secondary_port)); //No I18N

		if (nmssocket_port == -1)
		{
			try{
				String nmsSecondaryPort = "file:" +PureUtils.rootDir+"html"+File.separator+"NMSSocketPort.html"; //NO I18N
                int port = TransportUtil.readPort(new URL(nmsSecondaryPort),"NMSSocketPort.html");
                if(port != -1)
                {
                    nmssocket_port = port;
                }
			}catch(Exception ex){}
		}

		nmsPorts.put("NMS_SOCKETPORT",String.valueOf(nmssocket_port)); //No i18N

		return nmsPorts;
	}

    public static Properties getServerIPAndHostName()
    {
        String host= null ,hostName=null;
		Properties serverProps = new Properties();
		// The configured server host wins; otherwise the local address is used. A failed lookup is
		// printed, and the table then holds only what was resolved.
		host = SocketUtil.getServerHost();    
        
        try{
			if(host == null){
		   		host = InetAddress.getLocalHost().getHostAddress();
			}
            // getHostName gives the reverse-lookup name, or the address text itself when none is
            // found.
            InetAddress ia =InetAddress.getByName(host);
            hostName = ia.getHostName();
        }catch(UnknownHostException uex){
            uex.printStackTrace();
        }
		if(host != null)
			serverProps.put("SERVER_IP",host);//NO I18N
        if(hostName != null)
			serverProps.put("SERVER_NAME",hostName);//NO I18N
		return serverProps;	
    }

    /**
     * Returns the bundle's translation for the key WebNMS Version x.x, or the key itself when the
     * bundle has none.
     */
    public static String getNmsVersion(){
        return GetString("WebNMS Version x.x");
    }
    public static Properties getJVMSystemProperties(){
        return System.getProperties();
    }
    
    /**
     * STARTTIME holds epoch milliseconds; an absent or non-numeric value makes Long.parseLong
     * throw NumberFormatException.
     */
    public static Date getServerStartTime(){
		String startTimeStr = InternalUtil.getInternalValue("STARTTIME"); //NO I18N
        long startTime = Long.parseLong(startTimeStr);
        return new Date(startTime);
    }
    /**
     * Uptime in milliseconds; STARTTIME 1000 and current time 6000 give 5000.
     */
    public static Long getServerUpTime(){
		String startTimeStr = InternalUtil.getInternalValue("STARTTIME");//NO i18N
        long startTime = Long.parseLong(startTimeStr);
        long curTime = System.currentTimeMillis();
        return new Long(curTime - startTime);
    }
	
	/**
	 * With a topology database, reports the license type and, for limited licenses, the maximum
	 * and current count. That count is devices for DeviceBasedLicenseLimited and managed objects
	 * otherwise; device types also add the device class name. Without one, readFromWield is used.
	 */
	public static Properties getLicenseInformation(){
        Properties props = new Properties();
       if( DBServer.topodb != null ){   
           String mode = DBServer.topodb.getLicenseType();
           props.put("MOLICENSETYPE",mode );//No i18N
           if( mode.indexOf("Unlimited") == -1 ){
                props.put("MAXLICENSELIMIT",String.valueOf(DBServer.topodb.getMaxLicenseLimit()));
				if (mode.equals("DeviceBasedLicenseLimited"))
               		props.put("CURRENTLIMIT",String.valueOf(DBServer.topodb.getCurrentDeviceCount()));
				else 
					props.put("CURRENTLIMIT",String.valueOf(DBServer.topodb.getCurrentMOCount()));

           }
			if (mode.indexOf("Device") != -1){
				props.put("DEVICECLASSNAME",DBServer.topodb.getCsroClassName());
			} 

       }else {
			readFromWield(props);
       }
       return props;
    }

	/**
	 * Returns the Topo module's properties from Wield with licenseType and maxLicenseLimit added.
	 * NumberOfMO means a managed-object license, otherwise NumberOfDevices means a device license,
	 * and unlimited in any case gives the Unlimited type. Without Wield or Topo the given table
	 * comes back; a module without properties gives null.
	 */
	private static Properties readFromWield (Properties props){

		Wield wield = null;
		wield = Wield.getInstance();
		if( wield == null ){
			NmsLogMgr.TOPOERR.fail(GetString("License API not Initialized"),null);
			return props;
		}
	
		if (wield.isModulePresent("Topo")){
			props = wield.getModuleProperties("Topo");
			if (props == null){
				return props;
			}else {
				String deviceCount = props.getProperty("NumberOfMO");
				if ( deviceCount != null){ // MO ManagedObject Based License
					if (deviceCount.equalsIgnoreCase("unlimited"))
						props.put("licenseType","MOBasedLicenseUnlimited");
					else{
						props.put("licenseType","MOBasedLicenseLimited");
						// NumberOfMO 500 gives licenseType MOBasedLicenseLimited and
						// maxLicenseLimit 500.
						props.put("maxLicenseLimit",deviceCount);
					}
				}else{
					 deviceCount = props.getProperty("NumberOfDevices");
					 if (deviceCount != null ){ //Device Based License
						if (deviceCount.equalsIgnoreCase("unlimited"))
							props.put("licenseType","DeviceBasedLicenseUnlimited");
						else {
							props.put("licenseType","DeviceBasedLicenseLimited");
							props.put("maxLicenseLimit",deviceCount);
						}
						props.put("deviceClassName", props.getProperty("DeviceClassName"));
					} 	
				} 
			}		
		}
		return props;
	}

    /**
     * Prefers the discovery server's local IP configuration. When that is unavailable, including a
     * NullPointerException along the way, it falls back to the interfaces Ping reports.
     */
    public static Hashtable getIpConfigInformation(){
		try{
        	ServerDetails servDetails = DBServer.getdisc().getServerDetails();
			if( servDetails != null ){
				return servDetails.getLocalIpConfig();
			}
		}catch(NullPointerException nex){
		}
		return pingGetInfo();
    }

	private static Hashtable pingGetInfo(){
		Hashtable pingInfo = new Hashtable();
		// A null table from Ping.getInterfaces is returned as null.
		pingInfo = Ping.getInterfaces();
		if(pingInfo != null){
			pingInfo = fillUsingPingHt(pingInfo);
			return pingInfo;
		}
		return null;
	}

	/**
	 * Keeps only interface addresses from the Ping table, mapping each to its netmask.
	 */
	private static Hashtable fillUsingPingHt(Hashtable inHt){

		String ipAddress = null;
		Hashtable outHt = new Hashtable();
		String netmask = "";

		for ( Enumeration e = inHt.keys(); e.hasMoreElements(); ) {
			 ipAddress = (String)e.nextElement();
			 // Keys for netmasks, table headers, gateways, separators, 0.0 addresses and 127.0.0
			 // addresses are dropped.
			 if ((ipAddress != null) && ((ipAddress.startsWith("NetMask")) || (ipAddress.startsWith("Table")) || (ipAddress.startsWith("None")) || (ipAddress.startsWith("Gateway")) || (ipAddress.startsWith("==")) || (ipAddress.startsWith("0.0")) || (ipAddress.startsWith("127.0.0"))))
			continue;
			 netmask = (String)inHt.get("NetMask:"+ipAddress);
			 if (netmask != null){
				outHt.put(ipAddress,netmask);
			}else{
				outHt.put(ipAddress,"255.255.255.0");
			}
		}
		return outHt;
	}

}
