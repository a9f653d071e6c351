/*
 * Configures log4j from a configuration file and exposes its loggers to the logging framework.
 * init() picks the file, configures log4j, fills LevelMatcher and sorts the loggers log4j then
 * holds into three static tables: the component names in names, the SYS_OUT and SYS_ERR streams,
 * and all others. createCustomLogUser() wraps default and custom loggers in Log4jLogUser objects
 * registered with LogMgr, setOutErr() routes System.out and System.err to log4j, and
 * getCustomLogger() looks a logger up by name. The tables are filled in init(), so it must run
 * before the other methods.
 */
package com.adventnet.management.log;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.Loader;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * This handler is to handle Log4j as a custom Log Handler.
 */

public class Log4jHandler implements CustomLogHandler{

		private static URL url = null;
		/**
		 * configureIt reads this field, not its argument, for the classpath fallback and for the
		 * XML or properties choice, so every caller sets it first.
		 */
		private static String conf_file = "log4j_conf.xml";
		/**
		 * assign() maps each of these names to itself as a placeholder; addLoggers() replaces it
		 * with the Logger when the configuration defines one.
		 */
		private static String[] names = {"TOPOUSER","EVENTUSER","ALERTUSER","POLLUSER","MAPUSER","POLICYUSER","MISCUSER","ALERT_AUDITUSER","DISCOVERYUSER",
										"TOPOERR","EVENTERR","ALERTERR"	,"POLLERR","MAPERR","POLICYERR","MISCERR","PINGERR"};
		private static String[] stdNames = {"SYS_OUT","SYS_ERR"};
		//Table contains Log users for default components.
		private static Hashtable defaultLoggers = new Hashtable();
		private static Hashtable stdLoggers = new Hashtable();
		//Table contains custom user logs.
		private static Hashtable customLoggers = new Hashtable();
		private boolean configure = true;

	public Log4jHandler(){
	
	}

	/**
	 * Init method for Log4j Handler.
	 */
	public void init(){
		
		String file = NmsUtil.CUSTOMLOG_CONF_FILE;
		if ((file != null) && (file.length() != 0))
		{
			conf_file = file;
			configure = configureIt(conf_file);
			if (!configure)
			{
				configureDefault();
				// Logged only after configureDefault(), so SYS_ERR goes through the default
				// configuration.
				Logger.getLogger("SYS_ERR").error("Not able to configure the Log4j with the conf file "+file+". Hence configured with the default configuration file "
										+conf_file+" .");
			}
		}
		else
		{
			configureDefault();
		}
		LevelMatcher.init();
		assign(names,defaultLoggers);
		assign(stdNames,stdLoggers);
		// Runs after configuration because it only sees loggers present in the log4j repository at
		// this point.
		addLoggers();
	}
	
	private void configureDefault()
	{
		//Configure Log4j logging .
		conf_file = "log4j_conf.xml";

		configure = configureIt(conf_file);
		if (!configure)
		{
			conf_file = "log4j_conf.properties";
			configure = configureIt(conf_file);
			if (!configure)
			{
				System.out.println("Not able to locate the configuration file for Log4j.Hence Exiting Web NMS. ");
				// With neither default file found, the whole JVM exits.
				System.exit(0);
			}
		}
		
	}
	
	private boolean configureIt(String file)
	{
		// A file under PureUtils.rootDir plus conf/ is used first; if it is absent, or turning it
		// into a URL fails, the classpath is searched.
		File cfile = new File(PureUtils.rootDir+"conf/"+file);
		if (cfile.exists()){
			try{
				url = cfile.toURL();
			}
			catch(Exception e)
			{
				url = Loader.getResource(conf_file);
			}
		}
		else
		{
			url = Loader.getResource(conf_file);
		}
		// The configurator is chosen by extension: log4j_conf.properties goes to
		// PropertyConfigurator, and a name containing .xml is checked first.
		if ((url != null) && (conf_file.indexOf(".xml") != -1))
		{
			DOMConfigurator.configure(url);
			return true;
		} 
		else if ((url != null) && (conf_file.indexOf(".properties") != -1))
		{
			PropertyConfigurator.configure(url);
			return true;
		}
		else
		{
			return false;
		}
	}
	private void assign(String[] name,Hashtable lgrs){
		for (int i=0; i < name.length; i++)
		{
			lgrs.put(name[i],name[i]);			
		}
	}
	private void addLoggers(){
		Enumeration all = LogManager.getLoggerRepository().getCurrentLoggers(); 
	
		while (all.hasMoreElements())
		{
			Logger logr = (Logger)all.nextElement();
			String name = logr.getName() ;
			if (defaultLoggers.containsKey(name))
			{
				defaultLoggers.put(name,logr);		
			}
			else if (stdLoggers.contains(name))
			{
				stdLoggers.put(name, logr);
			}
			else if ((logr != null) && (name != "")){
				customLoggers.put(name,logr);
			}

		}	
		
	}
		
	public void createCustomLogUser(){

		//Default loggers.
		Enumeration all = defaultLoggers.elements();
		while(all.hasMoreElements())
		{
			// A default name the conf file does not name is still mapped to its String: it keeps
			// its built-in log user.
			Object next = all.nextElement();
			if (!(next instanceof Logger))
			{
				continue;
			}
			Logger logr = (Logger)next;
			String name = logr.getName();
			// A default logger without a level of its own takes the one it inherits.
			int level = LevelMatcher.getLevel(logr.getEffectiveLevel());
			Log4jLogUser logruser = new Log4jLogUser(name,level,null);
			LogMgr.putLogUser(name,logruser);
			// The same log user is registered with both NmsLogMgr and LogMgr under the logger's
			// name.
			NmsLogMgr.assignCorrespondingLogUser(logruser,name);
			LogMgr.assignCorrespondingLogUser(logruser,name);
			
		}
		//Custom loggers
		Enumeration all1 = customLoggers.elements();
		while(all1.hasMoreElements())
		{
			Logger logrtemp = (Logger)all1.nextElement();
			String name = logrtemp.getName();
			Level lvl = logrtemp.getLevel();
			// Unlike default loggers, a custom logger without a level of its own gets no log user.
			if (lvl != null)
			{
				int level = LevelMatcher.getLevel(lvl);
				Log4jLogUser logr = new Log4jLogUser(name,level,null);
				LogMgr.putLogUser(name,logr);
			}
		}
		
	}

	public void setOutErr(){
	
		
		Log4jPrintStream.init(Logger.getLogger("SYS_OUT"),Logger.getLogger("SYS_ERR"));
		
	}

	public Object getCustomLogger(String name){
			
		if (defaultLoggers.containsKey(name))
		{
			return (Logger)defaultLoggers.get(name);
		}
		else if (customLoggers.containsKey(name))
		{
			return (Logger)customLoggers.get(name);
		
		}
		else if (stdLoggers.containsKey(name))
		{	
			Object lgr = stdLoggers.get(name);
			// A std name the configuration never defined still holds its String placeholder, so
			// null is returned.
			return (lgr instanceof Logger) ? lgr : null;
		}
		else
		{
			return null;
		}
	}
}
