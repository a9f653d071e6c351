package com.adventnet.nms.util;

import com.adventnet.management.log.CustomLogHandler;
import com.adventnet.management.log.DefaultLogUser;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.log.LogUser;
import com.adventnet.tools.update.installer.UpdateManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public class NmsLogMgr
{

	/**
     **To log the  messeages related to TopologyManager 
     */
    public static LogUser TOPOUSER = new DefaultLogUser((Class)null,3,null);
    /**
     **To log the error messeages related to TopologyManager 
     */
    public static LogUser TOPOERR = new DefaultLogUser((Class)null,3,null);
	/**
     **To log the messeages related to EventAction manager ie., Alarms,Event etc.
     */
    public static LogUser EVENTUSER = new DefaultLogUser((Class)null,3,null);
	/**
     **To log the error messeages related to EventAction manager ie., Alarms,Event etc.
     */
    public static LogUser EVENTERR = new DefaultLogUser((Class)null,3,null);
	/**
     **To log the messeages related to Pollmanager.
     */
    public static LogUser POLLUSER = new DefaultLogUser((Class)null,3,null);
	/**
     **To log the error messeages related to Pollmanager.
     */
    public static LogUser POLLERR = new DefaultLogUser((Class)null,3,null);
	/**
     **To log the messeages related to MapServer.
     */
    public static LogUser MAPUSER = new DefaultLogUser((Class)null,3,null);
	/**
     **To log the error messeages related to MapServer.
     */
    public static LogUser MAPERR = new DefaultLogUser((Class)null,3,null);
	/**
     **To log the messeages related to Miscellaneous Information.
     */
    public static LogUser MISCUSER = new DefaultLogUser((Class)null,3,null);
	/**
     **To log the error messeages related to Miscellaneous Information.
     */
    public static LogUser MISCERR = new DefaultLogUser((Class)null,3,null);
	/**
     **To audit the alerts which are performed on the application by various users
     */
    public static LogUser ALERT_AUDITUSER = new DefaultLogUser((Class)null,3,null);

	/**
     **To write the information related to Policies.
     */
    public static LogUser POLICYUSER = new DefaultLogUser((Class)null,3,null);
	/**
     **To write the error information related to Policies.
     */
    public static LogUser POLICYERR = new DefaultLogUser((Class)null,3,null);
	
	/**
     **To write the information related to Alerts.
     */
    public static LogUser ALERTUSER = new DefaultLogUser((Class)null,3,null);
	/**
     **To write the error  information related to Alerts
     */
    public static LogUser ALERTERR = new DefaultLogUser((Class)null,3,null);

	/**
	 **To write the information about discovery
	 */
	public static LogUser DISCOVERYUSER = new DefaultLogUser((Class)null, 3, null);

    /**
     *The method appendHeaderInfo is used to append the header information before
     *<code>init()</code>
     */
    
    public static void appendHeaderInfo(String headerInfo)
    {
        // Must be called before init so the header is written with the logs.
        LogMgr.appendHeaderInfo(headerInfo);
    }

    /**
     *The method gets the headerInfo which is appended by appendHeaderInfo()
     */
    public static String getHeaderInfo()
    {
        return LogMgr.getHeaderInfo();
    }
    
    public static void init()
    {
		String version = null ;
		String servicepack = null;
		UpdateManager upde = null;
		String rootdir = null ;
		String[] fp_versions = null;
		rootdir = PureUtils.rootDir;
		try
		{
			// Loaded reflectively so that a missing UpdateManager class only drops the version
			// details instead of stopping logging setup.
			Class clazz = Class.forName("com.adventnet.tools.update.installer.UpdateManager");
			// classForName throws NoClassDefFoundError, an Error, for a missing class, so none of
			// the catch blocks below handle it.
			Constructor constr = clazz.getConstructor( new Class[]{classForName("java.lang.String"),classForName("java.lang.String")});
			upde = (UpdateManager)(constr.newInstance( new Object[]{"conf",PureUtils.rootDir}));
			// servicepack and version are both set here when construction succeeds; version is
			// also read below whenever servicepack is non-null.
			servicepack = upde.getCurrentPatchVersion();
			version = upde.getProductVersion();
			fp_versions = UpdateManager.getAllFeaturePackVersions(rootdir);
		}
		catch(ClassNotFoundException e)
		{
		}
		catch(NoSuchMethodException e)
		{
		}
		catch(InstantiationException inst)
		{
		}
		catch(IllegalAccessException ill)
		{
		}
		catch(InvocationTargetException target)
		{
		}
		String lineSeparator = System.getProperty("line.separator");
		StringBuffer buff = new StringBuffer();
		buff.append("         "+NmsUtil.GetString("-------General Information------")+lineSeparator+"\t  "+NmsUtil.GetString("Product = ")+NmsUtil.GetString("WebNMS Version x.x"));
		if(servicepack != null)

		{
			// Service pack "SP-8" on version "2.3" is reported as NONE.
			if(version.equals("2.3") && servicepack.equals("SP-8"))
				buff.append(lineSeparator+"\t  "+NmsUtil.GetString("Service Pack Version =")+NmsUtil.GetString("NONE"));

			else
				buff.append(lineSeparator+"\t  "+NmsUtil.GetString("Service Pack Version =")+servicepack);
		}
		else
		{
			buff.append(lineSeparator+"\t  "+NmsUtil.GetString("Service Pack Version =")+NmsUtil.GetString("NONE"));
		}
		// Stays null if the UpdateManager lookup failed, and then no feature pack lines are
		// written.
		if(fp_versions != null)
		{
			for(int i=0 ; i<fp_versions.length ; i++)
			{
				String display_name = UpdateManager.getFeaturePackInfo(rootdir, fp_versions[i] , "DisplayName");
				buff.append(lineSeparator+"\t  "+NmsUtil.GetString("Feature Pack Name = ")+display_name);
				buff.append(lineSeparator+"\t  "+NmsUtil.GetString("Feature Pack Version = ")+fp_versions[i]);
			}
		}

		// java.compiler is usually unset, so the header often shows "null" there.
		buff.append(lineSeparator+"\t  "+NmsUtil.GetString("os name=")+System.getProperty("os.name")+lineSeparator+"\t  "+NmsUtil.GetString("os version=")+System.getProperty("os.version")+lineSeparator+"\t  "+NmsUtil.GetString("os architecture=")+System.getProperty("os.arch")+lineSeparator+"\t  "+NmsUtil.GetString("java version=")+System.getProperty("java.version")+lineSeparator+"\t  "+NmsUtil.GetString("java vendor=")+System.getProperty("java.vendor")+lineSeparator+"\t  "+NmsUtil.GetString("java specification=")+System.getProperty("java.specification.name")+lineSeparator+"\t  "+NmsUtil.GetString("java specification version=")+System.getProperty("java.specification.version")+lineSeparator+"\t  "+NmsUtil.GetString("java vm name=")+System.getProperty("java.vm.name")+lineSeparator+"\t  "+NmsUtil.GetString("java vm information =")+System.getProperty("java.vm.info")+lineSeparator+"\t  "+NmsUtil.GetString("java compiler=")+System.getProperty("java.compiler")+lineSeparator+"\t  ********************************************************"+lineSeparator);
		// The header must be appended before the LogMgr init call below.
		appendHeaderInfo( buff.toString());
		init( PureUtils.rootDir,"conf/logging_parameters.conf");
	}
    /**
     * Initializes LogMgr from the given configuration file and picks up the configured log users.
     */
    
     public static void init(String sPath, String serverConfigFile)
     {
		 try
		 {
			 // A failed init is only reported, and the fields below fall back to their current
			 // users.
			 LogMgr.init(sPath, serverConfigFile);
		 }
		 catch(Exception ex)
		 {
		 	System.err.println(NmsUtil.GetString("Error while initializing LogMgr"));
		 	ex.printStackTrace();
	 	 }
		 // The custom log handler of the server parameters (LOG_HANDLER_IMPL, e.g. Log4jHandler)
		 // puts its log users in LogMgr, so the fields below take them.
		 if(NmsUtil.LOG_HANDLER_IMPL != null)
		 {
			 try
			 {
				 CustomLogHandler handler = (CustomLogHandler)Class.forName(NmsUtil.LOG_HANDLER_IMPL).newInstance();
				 handler.init();
				 handler.createCustomLogUser();
			 }
			 catch(Exception ex)
			 {
				 System.err.println(NmsUtil.GetString("Error while initializing the log handler ")+NmsUtil.LOG_HANDLER_IMPL);
				 ex.printStackTrace();
			 }
		 }
		 // The assignment order does not matter; each field is looked up by its own id.
		 TOPOUSER = assignCorrespondingLogUser( TOPOUSER, "TOPOUSER");
	 	 TOPOERR = assignCorrespondingLogUser( TOPOERR, "TOPOERR");
		 MAPUSER = assignCorrespondingLogUser( MAPUSER, "MAPUSER");
	 	 MAPERR = assignCorrespondingLogUser( MAPERR, "MAPERR");
		 POLLUSER = assignCorrespondingLogUser( POLLUSER,"POLLUSER");
	 	 POLLERR = assignCorrespondingLogUser( POLLERR,"POLLERR");
		 EVENTUSER = assignCorrespondingLogUser( EVENTUSER,"EVENTUSER");
	 	 EVENTERR = assignCorrespondingLogUser( EVENTERR, "EVENTERR");
		 ALERTUSER = assignCorrespondingLogUser( ALERTUSER, "ALERTUSER");
	 	 ALERTERR = assignCorrespondingLogUser( ALERTERR, "ALERTERR");
		 POLICYUSER = assignCorrespondingLogUser( POLICYUSER, "POLICYUSER");
	 	 POLICYERR = assignCorrespondingLogUser( POLICYERR, "POLICYERR");
		 MISCUSER = assignCorrespondingLogUser( MISCUSER,"MISCUSER");
		 MISCERR = assignCorrespondingLogUser( MISCERR, "MISCERR");
		 ALERT_AUDITUSER = assignCorrespondingLogUser(ALERT_AUDITUSER, "ALERT_AUDITUSER");
		 DISCOVERYUSER = assignCorrespondingLogUser(DISCOVERYUSER, "DISCOVERYUSER");
	 }

     
     /**
      * Returns the configured user for id, or cmpUser unchanged when LogMgr has none.
      */
     static public LogUser assignCorrespondingLogUser( LogUser cmpUser, String id)
     {
    	LogUser retVal = LogMgr.getLogUser( id);
    	if( retVal != null)
    	{
    		cmpUser = retVal;
    	}
    	return cmpUser;
	 }

	/**
     * @return Vector of the relative log directories
     */

	public static Vector getRelativelogDirectories()
	{
		return LogMgr.getRelativeLogDirectories();
	}
	/*
	** Loads the named class, turning a missing class into a NoClassDefFoundError
	*/
	static Class classForName( String name)

	{
		Class result = null;
		// Converts the checked ClassNotFoundException into an unchecked error so it can be called
		// inline in the constructor lookup above.
		try{result = Class.forName( name);}
		catch( ClassNotFoundException cnfe) {throw new NoClassDefFoundError( cnfe.getMessage());}
		return result;
	}
}
