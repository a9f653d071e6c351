/*
 * Holds server-side static state and helpers for the NMS server. The static initializer builds one
 * shared SnmpTarget, bound to the server host address when SocketUtil reports one.
 * getDatabaseParams fills the public database fields from conf/database_params.conf. loadMibs
 * configures that target for SNMPv3, then loads the MIBs listed in conf/mibsToBeLoaded.conf and
 * converts a plain-text list to XML. The file helpers (backup, copy, delete) all act only on files
 * that pass isEveryThingOk. The rest covers netstat capture, key lookup in config files, polling
 * waits on the backup flags, RMI URL lookup, shutdown observers and port reading.
 */
package com.adventnet.nms.util;

import com.adventnet.snmp.beans.SnmpServer;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.Naming;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class PureServerUtils {

	/**
	 * Static blocks and field initializers run in textual order; target is declared further down
	 * without an initializer, so the value set here is not overwritten when class initialization
	 * reaches that declaration.
	 */
	static
	{
        String ip = SocketUtil.getServerHost();
        if (ip != null) {
            UDPProtocolOptions protocolOptions = new UDPProtocolOptions();
            protocolOptions.setLocalAddresses(new String[] { ip });
            target = new SnmpTarget(1, protocolOptions);
        } else {
            target = new SnmpTarget();
        }
	}

	private PureServerUtils(){}

	/**
	 * Captured once, when the class is initialized, as Date.toString() text.
	 */
	private static String startTime = new Date(System.currentTimeMillis()).toString();

	public static String getStartTime(){
		return startTime;
	}
	private static SnmpTarget	target;

    public static boolean smallNet = false;
    public static boolean useJDBC = false;
    public static boolean backUpInProcess_Session = false;
	public static boolean backUpInProcess = false;
	private static String databaseName = null;
	public static String url  = null;
	public static String driverName = null;
	public static String userName  = null;
	public static String password = null;
	public static Hashtable urlTable = new Hashtable(5);
	public static Hashtable driverNameTable = new Hashtable(5);
	public static Hashtable passwordTable = new Hashtable(5);
	public static Hashtable userNameTable = new Hashtable(5);
	public static int transactionalConnections =0;
	public static int nonTransactionalConnections =0;

	/**
	 * Copies every value the parser reports into the static fields, so url, driverName, userName
	 * and password are set before the metadata fallback below needs them. Synchronized on the
	 * class, so concurrent callers cannot interleave their assignments. On any exception the error
	 * is printed and fields assigned before the failure keep their new values.
	 */
	public static synchronized void getDatabaseParams(){
    	DBParamsParser parser = null;
    	try{
        	parser=DBParamsParser.getInstance(new File(PureUtils.rootDir + "conf/database_params.conf"));
    	databaseName = parser.getDatabaseName();
		url = parser.getURL();
		driverName = parser.getDriverName();
		userName = parser.getUserName();
		password = parser.getPassword();
		urlTable = parser.getURLTable();
		driverNameTable = parser.getDriverNameTable();
		userNameTable = parser.getUserNameTable();
		passwordTable = parser.getPasswordTable();
		transactionalConnections = parser.getNumberOfTransactionalConnections();
		nonTransactionalConnections = parser.getNumberOfNonTransactionalConnections();
		// Only when the conf gives no name is a live connection opened to derive it; the result is
		// also handed back to the parser.
		if(databaseName == null)
		{
			databaseName = getDatabaseNameFromMetaData();
			parser.setDatabaseName(databaseName) ;
		}
       }
       catch (Exception e)
       {
           System.err.println(NmsUtil.GetString("FileReader Exception trying to get database parameters :")+e) ;
       }
   }

	 /**
	  * Maps the database product name to a known database name; unknown products
	  * keep the name reported by the driver.
	  */
	 private static String getDatabaseNameFromMetaData()
	 {
		Connection c = null;
		DatabaseMetaData dbdata = null;
		String dbProdName = null;
		String dbName = null;
		try
		{
			// A driver that cannot be loaded ends the JVM with status 1 rather than returning.
			try
			{
				Class.forName(driverName);
			}
			catch(Exception ex)
			{
				System.err.println("Error while instantiating Driver - "+driverName);
				ex.printStackTrace();
				System.err.println("Exiting Web NMS.");
				System.exit(1);
			}
			// Uses the static url, userName and password that getDatabaseParams set just before
			// calling this method.
			c = DriverManager.getConnection(url,userName,password);
			dbdata = c.getMetaData();
			dbProdName = dbdata.getDatabaseProductName();
			// Matching is done by prefix on the trimmed, lower-cased product name; for example
			// "Microsoft SQL Server" becomes "microsoft sql server" and maps to MSSQL, while a
			// name containing "flowengine" anywhere maps to SOLID.
			String prodName = dbProdName.trim().toLowerCase();
			if(prodName.startsWith("oracle"))
			{
				dbName ="ORACLE";
			}
			else if(prodName.startsWith("microsoft sql server"))
			{
				dbName = "MSSQL";
			}else if(prodName.startsWith("mysql"))
			{
				dbName = "MYSQL";
			}
			else if(prodName.startsWith("hypersonicsql"))
			{
				dbName = "HYPERSONICSQL";
			}
			else if(prodName.startsWith("adaptive") || prodName.startsWith("sybase"))
			{
				dbName = "SYBASE";
			}
			else if(prodName.startsWith("solid") || prodName.indexOf("flowengine") != -1)
			{
				dbName = "SOLID";
			}else if( prodName.startsWith("timesten") )
			{
				dbName = "TIMESTEN";
			}
			else if( prodName.startsWith("firebird") )
			{
				dbName = "FIREBIRD";
			}
			
		}
		catch(SQLException s)
		{
			// A connection failure also ends the JVM with status 1.
			System.err.println("SQLException while getting database connection. Check if database deamon is running");
			s.printStackTrace();
			System.err.println("Exiting Web NMS.");
			System.exit(1);
		}
		finally
		{
			try
			{
				// The connection is only used to read metadata, so it is closed here on every
				// path; close failures are ignored.
				if(c!= null)
				{
					c.close();
					c = null;
				}
			}
			catch(Exception ex){}
		}
		// Products matched by none of the prefixes keep the driver's own product name, unchanged
		// in case.
		if(dbName == null)
		{
			dbName = dbProdName;
		}
		return dbName;
	 }

     /**
      * Returns null until getDatabaseParams has run and found or derived a name.
      */
     public static String getDatabaseName()
	 {
		return databaseName;
	 }

    /**
     * Used to load MIBS specified in the file mibsToBeLoaded.conf.
     */
    public static void loadMibs() {
        // SNMPv3 setup on the shared target runs before any MIB is loaded.
        initializeForV3Changes();

        //The flag LOAD_FROM_PRECOMPILED_MIBS (true or false) decides whether precompiled mibs are loaded.

        String mibFiles = "";
        // The flag is applied only when the value is "true" or "false", ignoring case and
        // surrounding spaces; any other value or a missing parameter leaves the target's default
        // in place.
        String compileFlag = NmsUtil.getParameter("LOAD_FROM_PRECOMPILED_MIBS");
        if(compileFlag != null && (compileFlag.trim().equalsIgnoreCase("true") || compileFlag.trim().equalsIgnoreCase("false"))) {
        	boolean loadMibFlag = new Boolean(compileFlag).booleanValue();
        	((SnmpServer)target).setLoadFromCompiledMibs(loadMibFlag);
        }

        try {
            String fileName = PureUtils.rootDir + "/conf/mibsToBeLoaded.conf";
            BufferedReader br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(fileName))));
            String tmpStr = null;
            // Skips blank lines; afterwards tmpStr holds the first non-blank line, trimmed, or
            // null if the file has no such line.
            while((tmpStr = br.readLine()) != null) {
                tmpStr = tmpStr.trim();
                if(!tmpStr.equals("")) {
                    break;
                }
            }

            // The format is decided by the first non-blank line alone. An empty file takes the
            // plain-text branch, which then backs it up and rewrites it as XML with no MIB
            // entries.
            if(tmpStr != null && tmpStr.startsWith("<?xml")) {
                XMLDataReader reader = new XMLDataReader(fileName, false);
                Vector v = reader.getRootChildNodes();
                XMLNode xmlNode = null;
                for(Enumeration en = v.elements(); en.hasMoreElements();) {
                    xmlNode = (XMLNode)(en.nextElement());
                    // node type 1: element
                    if(xmlNode.getNodeType() == 1) {
                        tmpStr = (String)xmlNode.getAttribute("fileName");
                        // Each entry is quoted and prefixed with rootDir; for example fileName
                        // "mibs/TEST1-MIB" appends  "<rootDir>mibs/TEST1-MIB", giving a
                        // space-separated list for target.loadMibs.
                        mibFiles += " \"" + PureUtils.rootDir + tmpStr + "\"";
                    }
                }
            }
            else {
                // old plain text format: read the entries, then rewrite the file as XML
                Vector fileNameVector = new Vector(1);
                String line;
                // Starts with the first non-blank line already read above, then continues through
                // the rest; lines beginning with # are skipped.
                while(tmpStr != null) {
                    line = tmpStr.trim();
                    if(!line.equals("") && !line.startsWith("#")) {
                        mibFiles += " \"" + PureUtils.rootDir + line + "\"";
                        fileNameVector.addElement(line);
                    }
                    tmpStr = br.readLine();
                }

                // The original file is copied into conf/backup before it is overwritten.
                File oldFile = new File(fileName);
                File backupDir = new File(PureUtils.rootDir + "conf/backup");
                backupFile(oldFile, backupDir);

                // Rewriting needs the file to exist and be readable and writable; otherwise the
                // entries read are still loaded but the file stays in the old format.
                if(isEveryThingOk(oldFile))
                {
                    XMLNode xmlBaseNode = new XMLNode();
                    xmlBaseNode.setNodeType(1);
                    xmlBaseNode.setNodeName("MIBS_TO_BE_LOADED_CONF");

                    XMLNode noteNode = new XMLNode();
                    String note = "\nThis conf file is to specify mibs to be loaded by the WebNMS server.\n"
                    + "   Please see to that the mib file path is given relative to WebNMS_HOME directory.\n\n"
                    + "   For example,\n"
                    + "   \t  <MIB fileName=\"mibs/TEST1-MIB\" />\n"
                    + "      <MIB fileName=\"mibs/TEST2-MIB\" />\n";
                    noteNode.setNodeValue(note);
                    noteNode.setNodeType(4);
                    xmlBaseNode.addChildNode(noteNode);

                    for(int i = 0, count = fileNameVector.size(); i < count; i++) {
                        XMLNode elementNode = new XMLNode();
                        elementNode.setNodeType(1);
                        elementNode.setNodeName("MIB");
                        elementNode.setAttribute("fileName", fileNameVector.elementAt(i));
                        xmlBaseNode.addChildNode(elementNode);
                    }

                    // Constructing the writer writes the node tree to fileName.
                    new XMLDataWriter(fileName, xmlBaseNode);
                }
                else
                {
                    System.err.println(NmsUtil.GetString("Error writing in XML format: ") + fileName);
                }
            }
        }
        catch(FileNotFoundException fe) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Config file") + " [mibsToBeLoaded.conf] " + NmsUtil.GetString("open error... try again"), null);
            return;
        }
        catch(IOException ie) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in reading mibsToBeLoaded.conf: "), null);
            return;
        }
        // Removes the leading space left by the first appended entry; an empty result means
        // nothing is loaded.
        mibFiles = mibFiles.trim();
        if(!mibFiles.equals("")) {
            try {
                target.loadMibs(mibFiles);
            }
            catch(Exception e) {
                System.err.println(NmsUtil.GetString("Exception while loading mibs on server : ") + e);
            }
        }
    }

    /**
     * mkdir creates only the last directory level, so if the parent of backupDir is missing the
     * backup is skipped and logged. An existing backup with the same file name is replaced.
     */
    public static void backupFile(File oldFile, File backupDir) {
        if(!backupDir.exists()){
			if(!backupDir.mkdir()){
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Failed to take backup of")+" "+ oldFile +" "+NmsUtil.GetString("in the folder ") + backupDir, 3);
				return;
			}
		}
		String fileName = oldFile.getName();
		copyFile(oldFile, new File(backupDir.toString() + File.separator + fileName));
    }

    public static void copyFile(String oldFileName, String newFileName) {
        if(!((oldFileName == null) || (newFileName == null))) {
            copyFile(new File(oldFileName), new File(newFileName));
        }
    }

    /**
     * Copies line by line, so line endings in the copy become the platform separator written by
     * println. The source must also be writable, because isEveryThingOk checks write permission.
     */
    public static void copyFile(File oldFile, File newFile) {
        if((oldFile == null) || (newFile == null)) {
            return;
        }

        if(!isEveryThingOk(oldFile)) {
            return;
        }

        try
        {
            BufferedReader br = new BufferedReader(new FileReader(oldFile));
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(newFile)));
            String tmpStr = null;
            while((tmpStr = br.readLine()) != null) {
                pw.println(tmpStr);
            }
            br.close();
            pw.flush();
            pw.close();
        }
        catch(Exception e){
            System.err.println(NmsUtil.GetString("Exception while copying file ") + oldFile.getAbsolutePath() + " " + NmsUtil.GetString("as") + " " + newFile.getAbsolutePath());
            e.printStackTrace();
        }
    }

    /**
     * Deletes only a regular file that exists and is readable and writable; the result of delete
     * is not reported.
     */
    public static void deleteFile(File file) {
        if(file == null) {
            return;
        }
        else
        {
            if(isEveryThingOk(file))
            {
                file.delete();
            }
        }
    }

    /**
     * Checks run in a fixed order (exists, regular file, readable, writable); the first failing
     * check is printed and ends the method with false. The argument must not be null.
     */
    public static boolean isEveryThingOk(File file) {
        if(!file.exists()){
            System.err.println(NmsUtil.GetString("The File: ") + file + " " + NmsUtil.GetString("does not exist"));
            return false;
        }

        if(!file.isFile()){
            System.err.println(file + " : " + NmsUtil.GetString("is not a file"));
            return false;
        }

        if(!file.canRead()) {
            System.err.println(NmsUtil.GetString("The File: ") + file + " " + NmsUtil.GetString("does not have read permission"));
            return false;
        }

        if(!file.canWrite()) {
            System.err.println(NmsUtil.GetString("The File: ") + file + " " + NmsUtil.GetString("does not have write permission"));
            return false;
        }

        return true;
    }

    /**
     * Runs "netstat -r -n" and writes its standard output to netstat.txt in the working directory.
     * Error output is not captured.
     */
    public static void executeNetstatCommand(){
		Process process = null;
		String netstat = "netstat -r -n";
		InputStreamReader inr = null;
		try
		{
			process = Runtime.getRuntime().exec(netstat) ;
			if(process != null)
			{
				inr = new InputStreamReader(process.getInputStream());
				File outFile = new File(System.getProperty("user.dir")+File.separator+"netstat.txt");
				FileOutputStream fout = new FileOutputStream(outFile);
				boolean processRunning = true;
				try
				{
					// The first read blocks until the command produces output or closes its
					// stream.
					int inread = inr.read();
					if(inread != -1)
					{
						fout.write(inread);
					}
					while(inread != -1)
					{
						// When no input is ready, exitValue either returns, meaning the process
						// has ended and the loop stops, or throws IllegalThreadStateException,
						// meaning it is still running, so the loop sleeps 100 ms and polls again.
						if(inr.ready() == false )
						{
							try
							{
								process.exitValue();
								processRunning = false;
							}
							catch(IllegalThreadStateException ile)
							{
								try{Thread.sleep(100);}catch(InterruptedException ex){}
								processRunning = true;
							}
							if(processRunning == false)
							{
								break;
							}
						}
						else
						{
							inread = inr.read();
							fout.write(inread);
						}

					}
				}
                                catch(IOException io)
                                {
                                    System .err .println (NmsUtil .GetString ("Error running netstat command")+io);
                                    process.destroy();
                                }

				try
				{
					if( inr!=null )
					{
						inr.close();
					}
					if( fout!=null )
					{
						fout.close();
					}
				}
				catch( IOException ie)
				{
					System .err .println (NmsUtil .GetString ("Error closing InputStream")+ie) ;
				}
			}
		}
		catch(Exception ne)
		{
                    System .err .println ("Error while executing netstat command: "+ne.getMessage());
				ne.printStackTrace();
		}
	}

	/**
	 * Returns the second whitespace-separated token of the first line whose first token equals
	 * key; for example the line "PORT 9090" with key "PORT" gives "9090". Only lines starting with
	 * # in the first column are skipped. A matching line without a second token throws, which is
	 * caught, and the method returns null.
	 */
	public static String getValue(File file,String key)
	{
		BufferedReader br = null;
		try
		{
			br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(file)));
			String tmpStr = null;
			while((tmpStr=br.readLine())!=null)
			{
				if(tmpStr.startsWith("#")){
					continue;
				}
				StringTokenizer token = new StringTokenizer(tmpStr);
				if(token.hasMoreTokens() && token.nextToken().equals(key))
				{
					br.close();
					return token.nextToken();
				}
            }
		}catch(Exception ne){
                    System .err .println ("Exception while getting value for : "+key+"from the file: "+file+""+ne.getMessage());
			ne.printStackTrace();
		}
		return null;
	}

	/**
	 * Blocks in one-second steps while the session backup flag is set; an interrupt ends the wait
	 * early.
	 */
	public static void backUpInProcess_Session()
	{
		while(backUpInProcess_Session)
		{
			try{Thread.sleep(1000);}catch(InterruptedException e){break;}
		}
	}

	/**
	 * Returns false at once when no backup is running; otherwise waits until the flag clears, or
	 * until an interrupt, and returns true.
	 */
	public static boolean backUpInProcess()
	{
		if(!backUpInProcess)
		{
			return false;
		}
		while(backUpInProcess)
		{
			try{Thread.sleep(1000);}catch(InterruptedException e){break;}
		}
		return true;
	}

	/**
	 * Lists the names bound in the RMI registry on the local host name and returns
	 * "//host:port/BEName" when any listed entry contains that text as a substring; port -1 from
	 * NmsUtil falls back to 1099. Returns null for a null name or when no entry matches; registry
	 * errors reach the caller.
	 */
	public static String getRMIURL(String BEName) throws Exception
	{
		if (BEName == null)
		{
			return null;
		}
		try
		{
			String serverIP = InetAddress.getLocalHost().getHostName();
			int registryPort = NmsUtil.getRegistryPort() ;
			if (registryPort == -1)
			{
				registryPort = 1099;
			}
			String BEs[] = Naming.list("rmi://"+serverIP +":"+registryPort);
			for (int i = 0; i < BEs.length; i++)
			{
				String tmpURL = "//"+serverIP +":"+registryPort+"/"+BEName;
				if(BEs[i].indexOf(tmpURL) != -1)
				{
					return tmpURL;
				}
			}
		}
		catch( ConnectException ce)
		{
			throw ce;
		}
		return null;
	}
	/**
	 * Created on the first registration, so getAllShutDownObservers returns null until then and
	 * afterwards returns this same Vector, not a copy.
	 */
	private static Vector shutDownObservers = null;

	public static void registerForShutDown(ShutDownObserver sdob)
	{
		if(shutDownObservers == null)
			shutDownObservers = new Vector(5,5);
		shutDownObservers.addElement(sdob);
	}
	public static Vector getAllShutDownObservers()
	{
		return shutDownObservers;
	}
	public static SnmpTarget getSnmpTarget()
	{
		return target;
	}

    /**
     * The schema file is optional; when present, its absolute path is published as a file URL in
     * the SNMP_DBSCHEMA_URL system property. The JDBC settings come from NmsUtil.relapi, and any
     * exception is logged rather than thrown.
     */
    private static void initializeForV3Changes() {
        try {
            final File sgenConfFile = new File(PureUtils.rootDir + "conf/snmpDatabaseSchema.config");
            if(sgenConfFile.exists()) {
                final String fileName = sgenConfFile.getAbsolutePath();
                System.setProperty("SNMP_DBSCHEMA_URL", "file:///" + fileName);
            }
            ((SnmpServer)target).setV3DatabaseFlag(true);
            ((SnmpServer)target).initJdbcParams(NmsUtil.relapi.driverName, NmsUtil.relapi.url, NmsUtil.relapi.userName, NmsUtil.relapi.password);
            ((SnmpServer)target).setV3ConfigTable("USERTABLE");
        }
        catch(Exception ex) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception during initializing SnmpTarget for V3 changes"), ex);
        }
    }

    /**
     * Reads the whole file, takes the text after the first colon and parses its first
     * whitespace-separated token; for example "PORT: 2000" gives 2000. A missing file, no colon or
     * an unparsable token gives -1.
     */
    public static int readPort(String serverFile) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(serverFile);
        }
        catch(IOException fe) {
            System .err .println (NmsUtil .GetString ("Error while opening")+" "+serverFile+""+fe.getMessage());
        }
        if(fis == null) {
            System .err .println (NmsUtil .GetString ("Error while getting input stream for")+" "+serverFile);
            return -1;
        }

		try {
            byte[] b = new byte[fis.available()];
            fis.read(b);
            String data = new String(b);
            int i = 0;
            if((i = data.indexOf(":")) != -1) {
                data = data.substring(i + 1);
                StringTokenizer st = new StringTokenizer(data);
                data = st.nextToken().trim();
                return Integer.parseInt(data);
            }
		} catch(Exception e) {
			System .err .println (NmsUtil .GetString ("Exception while reading")+" "+serverFile+" "+e);
		}
        return -1;
	}
}
