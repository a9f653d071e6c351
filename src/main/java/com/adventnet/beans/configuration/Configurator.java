/*
 * Collects configuration groups, target devices and task options, builds a task from them with one
 * reused TaskGenerator, and submits it through a ConfigClient connection that is created on first
 * use. doConfiguration and executeExistingTask always run in the same order: setUPConfigClient,
 * then generateXML, then executeTask. Each records the request id it gets back. The server's
 * results return through setResult, which fires ConfigListener events only for ids that are still
 * recorded and then forgets those ids. Queued groups, devices and options stay on the instance
 * between tasks until resetAll or the setters change them.
 */
package com.adventnet.beans.configuration;

import com.adventnet.management.config.ConfigClient;
import com.adventnet.management.config.ConfigClientAPI;
import com.adventnet.management.config.ConfigException;
import com.adventnet.management.config.ConfigResultEvent;
import com.adventnet.management.config.ConfigResultListener;
import com.adventnet.management.config.TaskGenerator;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.Device;

import java.applet.Applet;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.event.EventListenerList;

public class Configurator implements ConfigResultListener
{

	/**
	 * Optional. When set, it supplies applet parameters and the host of the page it was loaded
	 * from.
	 */
	private Applet applet;
	private ConfigDevice[] devices = null;
	private String serverHostName;
	private String serverPortNum;
	private String userName;
	private String password;
	/**
	 * The id returned by registerResultListener. A non-null value means this instance is
	 * registered; deRegisterServerSideListener clears it.
	 */
	private String uniqueId = null;
	/**
	 * One generator is reused for every task. generateXML clears its attributes and devices before
	 * rebuilding them.
	 */
	private TaskGenerator xmlGen = null;
	private ConfigClient cc;
	private ConfigClientAPI configClientApi;
	private EventListenerList performListener = new EventListenerList();
	/**
	 * Groups queued for the next new task. All of them must share one protocol name.
	 */
	private Vector infoCacheVec = new Vector(3);
	private String taskName = null;
	private String taskDescr = null;
	private boolean debug = false;
	private boolean overWrite = true;
	private boolean sequential = false;
	private boolean persistence = true;
	private String debugInstanceName = "Configurator";
	/**
	 * Ids of submitted tasks still waiting for a result. The Vector is created on the first
	 * submission.
	 */
	private Vector performRequestIDVec = null;
	private boolean rollBackNeeded = false;
	private int rollBackType = 0;
	private String rollBackDocumentName = null;
	/**
	 * Caches one attribute provider for each protocol name, so the provider resource is read only
	 * once per protocol.
	 */
	private Hashtable protocolHash = null;
	/**
	 * rollBackType values. generateXML sends CURRENT_CONFIG as rollback type 1 and DOCUMENT as
	 * type 2.
	 */
	public  static int CURRENT_CONFIG=0;
	public  static int DOCUMENT=1;

	public Configurator ()
	{
		debug(" Inside constructor");
		xmlGen = new TaskGenerator ();
		serverHostName = "";
		serverPortNum = "";
		taskName = "";
		taskDescr = "";
		userName = null;
		password = null;
		rollBackDocumentName = "";
		protocolHash = new Hashtable(7);
	}

	public Configurator (Applet applet)
	{
		this();  
		this.applet = applet;
		debug("Applet =  "+ this.applet);
	}

    
	public void setDevices(com.adventnet.beans.configuration.ConfigSnmpDevice[] deviceList)
	{
		devices = deviceList;
	}
    

	public void setDevices(com.adventnet.beans.configuration.ConfigDevice[] deviceList)
	{
		devices = deviceList;
	}
    

	public ConfigDevice[] getDevices()
	{
		return devices;
	}

	public String getServerHostName()
	{
		return serverHostName;
	}

	public String getServerPortNum()
	{
		return serverPortNum;
	}

	public void setServerHostName(String serverHostName)
	{
		this.serverHostName = serverHostName;
	}

	public void setServerPortNum(String serverPortNum)
	{
		this.serverPortNum = serverPortNum;
	}

	/**
	 * Clears the queued groups and restores the overwrite, sequential and persistence defaults.
	 * The task name, devices, rollback settings and credentials are kept.
	 */
	public void resetAll()
	{
		debug("resetAll called");
		infoCacheVec.removeAllElements();
		overWrite = true;
		sequential = false;
		persistence = true;
	}    

	public void setTaskName(String taskName)
	{
		this.taskName = taskName;
	}

	public String getTaskName()
	{
		return this.taskName;
	}

	public void setTaskDescription(String taskDescr)
	{
		this.taskDescr = taskDescr;
	}

	public String getTaskDescription()
	{
		return this.taskDescr;
	}

	public void setOverWrite(boolean overWrite)
	{
		this.overWrite = overWrite;
	}

	public boolean getOverWrite()
	{
		return this.overWrite;
	}

	public void setSequential(boolean sequential)
	{
		this.sequential = sequential;
	}

	public boolean getSequential()
	{
		return this.sequential;
	}

	public void setPersistence(boolean persistence)
	{
		this.persistence = persistence;
	}

	public boolean getPersistence()
	{
		return this.persistence;
	}

	public void setRollBackNeeded(boolean rollBackNeeded)
	{
		this.rollBackNeeded = rollBackNeeded;
	}	

	public boolean getRollBackNeeded()
	{
		return this.rollBackNeeded;
	}

	public void setRollBackType(int rollBackType)
	{
		this.rollBackType = rollBackType;
	}	

	public int getRollBackType()
	{
		return this.rollBackType;
	}

	public void setRollBackDocumentName(String rollBackDocumentName)
	{
		this.rollBackDocumentName = rollBackDocumentName;
	}

	public String getRollBackDocumentName()
	{
		return this.rollBackDocumentName;
	}

    public void setDebug(boolean debug)
    {
    	this.debug = debug;
    }
    
    public boolean getDebug()
    {
    	return this.debug; 
    }
    
    public String getDebugName()
    {
    	return this.debugInstanceName ;
    }
    
    public void setDebugName(String debugInstanceName)
    {
    	this.debugInstanceName = debugInstanceName;
    }

	public String getUserName()
	{
		return this.userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return this.password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void addGroup (String protocolName, ConfigInfo configInfo, Object[] groupKeys) throws Exception
	{
		// Groups added this way are marked PERFORMGROUP.
		infoCacheVec.add(new GroupInfoCache(protocolName, configInfo, groupKeys, GroupInfoCache.PERFORMGROUP));
	}
    
	public void addGroup(GroupInfoCache infoCache)
	{
		infoCacheVec.add(infoCache);	
	}

	/**
	 * protocolName and configInfos are parallel arrays, and configInfos must be at least as long.
	 * All the names must match, because generateXML rejects a task with mixed protocols. The task
	 * name survives resetAll, so setting it first is safe.
	 */
	public void doConfiguration(String taskName, String[] protocolName, ConfigInfo[] configInfos) throws Exception
	{
		setTaskName(taskName);
		resetAll();

		for(int i = 0; i < protocolName.length; i++)
		{
			addGroup(protocolName[i], configInfos[i], null);
		}

		doConfiguration();
	}

	public void doConfiguration () throws Exception
	{

		debug(" Inside doConfiguration()");
		setUPConfigClient();
		generateXML(false);
		if (debug) debug(xmlGen.getTask());
		// The id is recorded so that setResult raises events only for tasks this instance
		// submitted.
		String id = configClientApi.executeTask(xmlGen.getTask());
		if (performRequestIDVec == null)
		{
		    performRequestIDVec = new Vector(3);
		}
		performRequestIDVec.add(id);
	}

	/**
	 * Resubmits the task named by taskName. generateXML(true) sends the devices, name, description
	 * and rollback settings but not the queued groups.
	 */
	public void executeExistingTask () throws Exception
	{
		debug("Inside Existing Task Execution");
		setUPConfigClient ();
		generateXML(true);	
		if(debug) debug(xmlGen.getTask());
		String id = configClientApi.executeTask(xmlGen.getTask());
		if (performRequestIDVec == null)
		{
		    performRequestIDVec = new Vector(3);
		}
		performRequestIDVec.add(id);
	}

	/**
	 * Creates the client on first use and reuses it afterwards. Registration and the API wrapper
	 * are each redone only when they have been cleared.
	 */
	private void setUPConfigClient() throws Exception
	{
		debug ("Inside setUPConfigClient");

		if(cc == null)
		{
			String clientName = null;

			debug("Config client is null. Trying to create one ");

			if(applet != null)
			{
				// If the CONFIG_CLIENT_IMPL parameter is present, it names the client class, and
				// host and port are passed as null.
				clientName = applet.getParameter("CONFIG_CLIENT_IMPL");
			}

			if(clientName == null)
			{
				debug( " Applet parameter \"CONFIG_CLIENT_IMPL\" is not present.");

				// The host comes from the page's host, or "localhost" when there is no applet.
				if(serverHostName == null || serverHostName.length() == 0)
				{
					if(applet != null)
					{
						debug("Getting serverHostName from applet DocimentBase");
						serverHostName = applet.getDocumentBase().getHost();
					}
					else
					{
						serverHostName = "localhost";                                                       // No I18N
					}
				}

				debug("serverHostName =" + serverHostName);

				if(serverPortNum == null || serverPortNum.length() == 0)
				{
					debug("ServerPortNum = null");

					// read the config server port from CSPORT.html
					try
					{
						Object _portTest = null;
						URL url = null;


						// The port is read from /html/CSPORT.html on the applet's server, or from
						// ./html/CSPORT.html under the working directory. A failure is only
						// logged, and the port then falls back to 7050 below.
						if (applet != null)
						{
                                                        URL base = applet.getDocumentBase();
                                                        url = new URL (base.getProtocol(), base.getHost (), base.getPort(), "/html/CSPORT.html");
                                                }
                                                else
                                                {

                                                        url = toURL(new File("./html/CSPORT.html"));                                                                                                                                                                // No I18N
                                                }
                                                debug ("Url for CSPORT.html is " + url);
                                                serverPortNum = ConfigClient.readConfigServerPort(url);
                                                debug("serverPortNum Read from CSPORT.html=" + serverPortNum);
                                }
                                catch (Exception e)
                                {
                                        debug (e.getClass ().getName () +" occured when trying to read CSPORT.html. Reason : " + e.getMessage());
                                }
                        }

                	if(serverPortNum == null || serverPortNum.length() == 0)
                	{
                        	serverPortNum = "7050";
                	}

                	debug("serverPortNum = " + serverPortNum);

                	try
                	{
                        	String className = "com.adventnet.management.config.DefaultConfigClientImpl";
							// The user name comes from the USER_NAME applet parameter and then
							// from "User". The CONFIG_CLIENT_IMPL branch below has no "User"
							// fallback.
							if (userName == null)
							{
								if (applet != null)
								 userName = applet.getParameter("USER_NAME");
							}

                        	if(userName == null)
                        	{
                        		userName = "User";
							}	
							cc = ConfigClient.getInstance (className, serverHostName,serverPortNum, userName, password);
                	}
                	catch(ConfigException e)
                	{
                        	// The ConfigException is replaced by a plain Exception. Its stack
                        	// trace is printed only in debug mode.
                        	if(debug) e.printStackTrace();
                        	throw new Exception ("Unable to connect to the ConfigServer.(Not able to get the instance of ConfigClient)"); // No I18N
                	}
			}
			else
			{
				debug("clientName from applet parameter \"CONFIG_CLIENT_IMPL\" : " + clientName);
				if (userName == null)
                                                {
                                                        if (applet != null)
                                                         userName = applet.getParameter("USER_NAME");
                                                }

				
				
                                                cc = ConfigClient.getInstance(clientName ,null,null, userName, password);

			}

                	// Covers a null return from either getInstance call.
                	if (cc == null)
                	{
                        		throw new Exception ("Unable to connect to the ConfigServer.(Not able to get the instance of ConfigClient)"); // No I18N
                	}

                	debug ("Got instance of Config client " + cc);

        	}

        	// Registration must come before the API is built, because ConfigClientAPI is bound to
        	// uniqueId.
        	if(uniqueId == null)
        	{
                	uniqueId = cc.registerResultListener(this);
                	debug("uniqueId got when registering with config client is : " + uniqueId);
        	}

        	if(configClientApi == null)
		{
                	configClientApi = new ConfigClientAPI(cc, uniqueId);
        	}

	}

	/**
	 * Sets up the connection if it has not been set up yet, so callers always get a usable API.
	 */
	public ConfigClientAPI getConfigClientAPI() throws Exception
	{
        if (configClientApi == null)
        {
            setUPConfigClient();
        }
	    return configClientApi;
	}

	/**
	 * Clearing configClientApi forces a new API with a new id at the next setup. cc itself is
	 * kept.
	 */
	public void deRegisterServerSideListener ()
	{
	
		if (uniqueId != null)
		{
			cc.deregisterResultListener(this);
			uniqueId = null;
			configClientApi = null;
		}
	}

	/**
	 * Fills xmlGen for either a new task (groups plus the overwrite, sequential and persistence
	 * options) or an existing task, then adds the devices, name, description and rollback
	 * settings.
	 */
	private void generateXML (boolean existingTask) throws Exception
	{
		debug(" Inside generateXML");
		Vector taskAttrVec = null;
		taskAttrVec = xmlGen.getAttributes();
		// Clears the previous task's devices and attributes so that nothing carries over into this
		// one.
		xmlGen.setDevices (null);

		if(taskAttrVec != null)
		{
			taskAttrVec.removeAllElements();
		}

		if(existingTask == false)
		{

			ConfigAttributeProvider attributeProvider = null;
			String lastProtocol = null;

			int configInfocacheVecSize = infoCacheVec.size();
			if (configInfocacheVecSize > 0)
			{
				// The first group's protocol decides the task protocol. Its provider is loaded
				// from the ConfigClassProvider.xml resource next to this class and then cached.
				lastProtocol = ((GroupInfoCache)infoCacheVec.elementAt(0)).getProtocolName();
				attributeProvider = (ConfigAttributeProvider)protocolHash.get(lastProtocol);
				if(attributeProvider == null) //Attribute provider for the protocol not present
				{
					attributeProvider = ConfigClassProviderUtils.getAttributeProvider(lastProtocol,this.getClass().getResource("ConfigClassProvider.xml"),debug,debugInstanceName);
					protocolHash.put(lastProtocol, attributeProvider);
				}
				xmlGen.setProtocol(attributeProvider.getProtocolName());
				for(int i = 0 ; i < configInfocacheVecSize; i++)
				{
					GroupInfoCache infoCache = (GroupInfoCache)infoCacheVec.elementAt(i);
					// Example: with groups "snmp", "snmp", "tftp", the first two are added to
					// xmlGen before the third throws.
					if(!infoCache.getProtocolName().equals(lastProtocol))
					{
						throw new Exception("Cannot provide multiple protocols for the same task");
					}
					Attribute[] attributeArray = attributeProvider.getAttributeArray(infoCache);	
					if(attributeArray != null)
					{
						xmlGen.addGroupAttribute(attributeArray, null);
					}
				}
			}

			xmlGen.setOverwrite(overWrite);
			xmlGen.setSequential(sequential);
			xmlGen.setPersistence(persistence);
			xmlGen.setNewTask (true);
		}
		else
		{
			xmlGen.setNewTask (false);
		}

		// This check runs after the groups are added. An empty array is rejected the same way as
		// null.
		if(devices == null || devices.length == 0)
		{
			throw new NullPointerException("No Device is Specified for Configuration");
		}

		Device[] deviceArr = new Device[devices.length];
		for(int i = 0; i < devices.length; i++)
		{
			// Each device converts itself; for example, ConfigSnmpDevice builds a SnmpDevice.
			deviceArr[i] = devices[i].getDevice();
		}

		xmlGen.setDevices(deviceArr);
		xmlGen.setTaskName(taskName);
		
		if(taskDescr != null)
		{
			xmlGen.setDescription(taskDescr);	
		}

		if(rollBackNeeded)
		{
			xmlGen.setRollback(rollBackNeeded);		
			// setRollback(true) has already been applied when any of the exceptions below is
			// thrown. A rollBackType other than 0 or 1 is rejected.
			if(rollBackType == CURRENT_CONFIG)
			{
				// roll back to the current configuration
				xmlGen.setRollbackType(1);
			}
			else if(rollBackType == DOCUMENT)
			{
				// roll back to a named document
				xmlGen.setRollbackType(2);
				if(rollBackDocumentName == null || rollBackDocumentName.length() == 0)
				{
					throw new NullPointerException("RollBack type is set as Document, but the RollbackDocumentName is not given");		
				}
				else
				{
					xmlGen.setRollbackDocument(rollBackDocumentName);	
				}
			}
			else
				throw new NullPointerException("RollBack needed is set, but Roll Back type is not specified");
		}
		else
		{
			xmlGen.setRollback(false);
		}
	}



	/**
	 * Appends to the groups already queued without resetting them. A null array throws
	 * NullPointerException.
	 */
	public void addGroupInfoCaches (GroupInfoCache[] groupInfos)
	{
		for (int i = 0; i < groupInfos.length; i ++)
		{
			infoCacheVec.addElement (groupInfos[i]);
		}
	}

	public void addConfigListener (ConfigListener lsn)
	{
		this.performListener.add (ConfigListener.class, lsn);
	}

	public void removeConfigListener (ConfigListener lsn)
	{
		this.performListener.remove (ConfigListener.class, lsn);
	}

	protected void fireConfigEvent (ConfigEvent configEvent)
	{
		debug( "firing config event ");
		// EventListenerList stores (class, listener) pairs, so the loop steps by 2 and takes the
		// listener at the odd index. Every entry was added as a ConfigListener.
		Object[] listeners = this.performListener.getListenerList ();
		if (listeners != null)
		{
			for (int i = 0; i < listeners.length; i = i + 2)
			{
				((ConfigListener) listeners[i + 1]).configPerformed (configEvent);
			}
		}
	}

	/**
	 * The ConfigClient calls this back for results. Events whose request id is not recorded here
	 * are ignored.
	 */
	public void setResult (ConfigResultEvent evt)
	{
		String requestID = evt.getRequestID();

		// work id 1: task performed
		if(evt.getWorkID() == 1)
		{
			if (performRequestIDVec != null && performRequestIDVec.contains(requestID))
			{
				fireConfigEvent(new ConfigEvent(evt,this,debug,debugInstanceName));
				performRequestIDVec.remove(requestID);
			}
		}
		// work id 251: task error
		else if(evt.getWorkID() == 251)
		{

			debug("ErrorCode=" + evt.getErrorCode());
			if (performRequestIDVec == null)
			{
				performRequestIDVec = new Vector(3);
			}
			if (performRequestIDVec.contains(requestID))
			{
				performRequestIDVec.remove(requestID);
				fireConfigEvent(new ConfigEvent(evt,this,debug,debugInstanceName));
			}
		}
	}

	/**
	 * Example: on Windows, "C:\app\html\CSPORT.html" becomes "/C:/app/html/CSPORT.html". A
	 * trailing slash is added only for an existing directory.
	 */
	private static URL toURL(File f) throws MalformedURLException {					// No I18N

                String dirPath = f.getAbsolutePath();
                if (File.separatorChar != '/') {						// No I18N
                        dirPath = dirPath.replace(File.separatorChar, '/');			// No I18N
                }

                if (!dirPath.startsWith("/")) {							// No I18N
                        dirPath = "/" + dirPath;						// No I18N
                }

                if (!dirPath.endsWith("/") && f.isDirectory()) {				// No I18N
                        dirPath = dirPath + "/";						// No I18N
                }

                return new URL("file", "", dirPath);						// No I18N
        }

	/**
	 * Prints with the instance name as a prefix, and only when debug is on. Callers still build
	 * the message string either way.
	 */
	public void debug(Object ob)
	{
		if (debug)
		{
			System.out.println(debugInstanceName+ " :: "+ob);
		}
	}
}
