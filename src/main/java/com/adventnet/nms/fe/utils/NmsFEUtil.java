/*
 * Holds process-wide front-end settings in static fields: a resource bundle for localized text,
 * host and port defaults, database-type flags derived from a database name, per-user properties
 * and a table of client JVM details keyed by session ID. The constructor is private and all
 * members are static, so callers use the class directly.
 */
package com.adventnet.nms.fe.utils;

import com.adventnet.management.i18n.AdventNetResourceBundle;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;

public class NmsFEUtil {

	private static AdventNetResourceBundle bundle;

	private  NmsFEUtil() {
    }

    public static void setResourceBundle(AdventNetResourceBundle bundle) {
		NmsFEUtil.bundle = bundle;
	}

	private static boolean firstTime = true;
	
	/**
	 * On the first call only, the bundle is loaded from AdventNetResourceBundle.getInstance(),
	 * which replaces any bundle set earlier. A null bundle, a missing key or a
	 * NullPointerException during lookup each return the key itself, so a failed lookup gives text
	 * instead of an exception.
	 */
	public static String GetString(String key) {
         if(firstTime) {
           firstTime = false;
		 setResourceBundle(AdventNetResourceBundle.getInstance());
	     }
	   if (bundle == null) return key;
	    try {	
	       return bundle.getString(key);
		}catch(MissingResourceException e) {
		    return  key;
		}
        catch(NullPointerException e) {
		    return key;
		}
	}

	public static String FEHost = "localhost";
	public static String WEBSERVER_PORT  = "9090";

	public static boolean UNSUPPORTED_DATABASE = true;	
	public static boolean ORACLE = false;
	public static boolean MYSQL = false;
	public static boolean MSSQL = false;
	public static boolean HSQL = false;
	public static boolean SYBASE = false;
	public static boolean SOLID = false;
	public static boolean TIMESTEN = false;
	public static boolean INFORMIX = false;
	public static boolean FIREBIRD = false;

	private static String dbName = null;
	public static String getDatabaseName(){
		return dbName;
	}

	/**
	 * The lowercased name is matched by substring in a fixed order, and each call sets at most one
	 * flag. For example, "Oracle10g" becomes "oracle10g" and sets ORACLE. A name that matches none
	 * sets UNSUPPORTED_DATABASE back to true. A null name throws after dbName is stored.
	 */
	public static void setDatabaseName(String db){
		dbName = db;
		String databaseName = db.toLowerCase();
		UNSUPPORTED_DATABASE = false;

		if(databaseName.indexOf("oracle") != -1){
        		ORACLE = true;
		}
		else if(databaseName.indexOf("mssql") != -1){
        		MSSQL = true;
		}
		else if(databaseName.indexOf("mysql") != -1){
			MYSQL = true;
		}
		else if(databaseName.indexOf("hypersonicsql") != -1){
			HSQL = true;
		}
		else if(databaseName.indexOf("sybase") != -1){
			SYBASE = true;
		}
		else if(databaseName.indexOf("solid") != -1){
			SOLID = true;
		}
		else if(databaseName.indexOf("timesten") != -1){
			TIMESTEN = true;
		}
		else if(databaseName.indexOf("informix") != -1){
			INFORMIX = true;
		}
		else if(databaseName.indexOf("firebird") != -1){
			FIREBIRD = true;
		}
		else {
			UNSUPPORTED_DATABASE = true;
		}
	}

	public static Hashtable clientJVMDetails = new Hashtable();
	public static Properties userProps = new Properties();

	public static void setUserProps(String key,String val){
		userProps.put(key,val);
	}
	public static String getUserProps(String key){
		return (String)userProps.get(key);
	}

	public static Hashtable getClientJVMDetails(){
		return clientJVMDetails;
	}
	/**
	 * The emptiness check skips the remove call when no sessions are recorded.
	 */
	public static void removeClientJVMDetails(String sessionID){
		if(!(clientJVMDetails.isEmpty()))
			clientJVMDetails.remove(sessionID);
	}
}
