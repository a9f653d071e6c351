/*
 * Starts and stops the configuration server inside the NMS back end and serves FE configuration
 * sessions. The constructor registers with the back-end server socket, and init wraps each
 * incoming FE session in an NmsConfigSession. callMain reads the BIND_IN_REG and
 * CREATE_DEFAULT_TASK arguments, installs the NMS update maintainer and request handler, and runs
 * ConfigServer.main. It then blocks until TopoAPI is available, optionally binds the config API
 * factory in the RMI registry, marks the server initialized, and tries for a bounded time to
 * register an authorization observer. shutDown undoes the registry binding and closes and saves
 * the configurator.
 */
package com.adventnet.nms.config;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.config.CommonConfigToRelational;
import com.adventnet.management.config.ConfigLogger;
import com.adventnet.management.config.ConfigServer;
import com.adventnet.management.config.ConfigUtil;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.nms.fe.security.authorization.AuthObserverImpl;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.AuthorizationAdmin;

import java.io.File;
import java.rmi.RemoteException;

/**
 * The NmsConfigurationServer.java is a part of SocketServer mechanism which receives requests 
 * from the FE and processes them.
 */

public class NmsConfigurationServer implements RunProcessInterface, SocketServerConnectionBE
{

	static ManagementServer mgmServer = null;
	static TopoAPI topoapi = null;
	/**
	 * Set from ConfigServer.getInstance after ConfigServer.main has run; shutDown closes and saves
	 * it only when non-null.
	 */
	static ConfigServer configurator = null;

	/**
	* Constructor for NmsConfigurationServer
	*/
	public NmsConfigurationServer()
	{
		PureServerUtilsBE.serverSocketBE. registerForResponses(this);
	}
	
	/**This method will get called from MainSocketSessionBE class , when a request arrives from FE.
	 * 
	 * @param mSession MainSocketSession which will handle all incoming requests.
	 */
	public void init(MainSocketSessionBE mSession)
	{
		// Each FE session gets its own NmsConfigSession; no reference to it is kept here.
		new NmsConfigSession(mSession);
	}

	
	/**Returns the initialized status.
	 * 
	 * @return boolean specifying, whether the ConfigurationServer is successfully initialized
	 */
	public boolean isInitialized()
		{
			return isInitialized;
	}
	
    /**
     * Static and shared by all instances; callMain sets it after startup and the optional registry
     * binding, before the authorization step.
     */
    public static boolean isInitialized;
	
	private TopoAPI getTopoAPI()
	{
		return( ((TopoAPI)NmsUtil.getAPI("TopoAPI")) ) ;
	}

	private void assignTopoAPI()
	{
		this.topoapi = getTopoAPI();
		// Polls every 100 ms with no limit, so callMain blocks until TopoAPI is registered;
		// exceptions are printed and polling continues.
		while(this.topoapi == null)
		{
			try
			{
				this.topoapi = getTopoAPI();
				Thread.sleep(100L);
			}
			catch(Exception exp)
			{
				exp.printStackTrace(); 		
			}
		}
	}

	public void callMain(String args[])
	{
		configurator.isStandAlone = false;
		boolean bindInReg = true;
		NmsRequestHandler nmsHandler = new NmsRequestHandler();
		BaseElement.isServer=true;
		String createDefaultTask = "true"; 
	        
		System.getProperties().put("CONFIG_ROOT_DIR", PureUtils.rootDir);
		ConfigServer.setRMIPort(NmsUtil.getRegistryPort());
		CommonConfigToRelational.setRelationalAPI(NmsUtil.relapi);
		// Scanning stops at BIND_IN_REG, so a CREATE_DEFAULT_TASK placed after it is not read;
		// each flag takes its value from the following argument.
		for(int i = 0; i< args.length; i++)
		{
			if(args[i].equalsIgnoreCase("BIND_IN_REG"))
			{
				String bindinregis = args[i+1];
				// Any value other than true or false leaves bindInReg at its default of true.
				if(bindinregis.equalsIgnoreCase("true"))
				{
					bindInReg = true;
					// The value is rewritten to false in the array later passed to
					// ConfigServer.main, while this class binds the factory itself below.
					args[i+1] = "false";
				}
				else if(bindinregis.equalsIgnoreCase("false"))
					bindInReg = false;

				break;
			}
			else if(args[i].equalsIgnoreCase("CREATE_DEFAULT_TASK"))
			{
				createDefaultTask = args[i+1];
			}
		}
			// Installed before ConfigServer.main so the server starts with these handlers.
			ConfigUtil.setUpdateMaintainer(new NmsUpdateMaintainer());
			ConfigServer.setNmsRequestHandler(nmsHandler);
			ConfigServer.main(args);

		assignTopoAPI();
		configurator = ConfigServer.getInstance();

		if(bindInReg)
		{
			try
			{
				NmsConfigAPIFactoryImpl nmsImpl = new NmsConfigAPIFactoryImpl();
				configurator.setConfigAPIFactory(nmsImpl);
				// Bound under ConfigurationAPI, the same name shutDown unbinds; a RemoteException
				// is logged and startup continues unbound.
				RMIUtil.bindObjectInRegistry(nmsImpl, "ConfigurationAPI", true);
			}
			catch(RemoteException remoteExp)
			{
				ConfigLogger.CONFIGERR.log(NmsUtil.GetString("Exception in creating an instance of NmsConfigAPIFactoryImpl")+(remoteExp.toString()),1);
			}
		}
		isInitialized = true;
		// With CREATE_DEFAULT_TASK set to false, the authorization observer is never registered.
		if(createDefaultTask.equalsIgnoreCase("false"))
		{
			return;
		}

		AuthorizationAdmin admin = null;
		int sleepCount = 0;

		// get NmsAuthAdminAPI
		while(admin == null)
		{
			try
			{
				admin = (AuthorizationAdmin)NmsUtil.getAPI("NmsAuthAdminAPI");
           		++sleepCount;
				
				// sleepCount is 1 after the first lookup, so a null result is retried until the
				// eleventh lookup, with ten 500 ms sleeps, about five seconds; an exception ends
				// the wait at once.
				if (admin == null && sleepCount <= 10)
				{
					Thread.sleep(500);
				}
				else
				{
					break;
				}
			}
           	catch(Exception e)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
				break;
			}
		}

		if (admin == null)
		{
			ConfigLogger.CONFIGOUT.log(NmsUtil.GetString ("Unable to get the AuthorizationAdmin"), 1);
		}
		else
		{
		   try
		{
			admin.registerForUserUpdates(AuthObserverImpl.getInstance());
		}
           catch(Exception e)
			{
				ConfigLogger.CONFIGERR.logException(e, 1);
			}
		}
	}

	/**
	 * Continues after an unbind failure, so the configurator is still closed and then has its
	 * state saved.
	 */
	public void shutDown()
	{
			if (mgmServer != null)
			{
				mgmServer.stopMS();
			}
		try
		{
			NmsUtil.unbindObjectFromRegistry("ConfigurationAPI");
		}
		catch(Exception exp)
		{
			ConfigLogger.CONFIGERR.log(NmsUtil.GetString("Exception in unbinding ConfigurationAPI"),1);
			exp.printStackTrace();
		}

		if (configurator != null)
		{
			configurator.close();
			configurator.saveState();
		}
	}
	
	public static void main(String args[]) 
	{
		// The new instance also registers itself with the server socket in its constructor.
		new NmsConfigurationServer().callMain(args);
	}

	/**
	 * Deletes depth-first, removing a directory's entries before the directory itself, since
	 * File.delete does not remove a non-empty directory.
	 */
	private void deleteFiles(File dir)

	{
		if(!dir.isDirectory())
		{
			dir.delete();
			return;
		}

		String files[] = dir.list();

		for(int i =0; i< files.length; i++)
		{
			File file = new File(dir.toString()+"/"+files[i]);

			if(file.isDirectory())
				deleteFiles(file);
			else
				file.delete();
		}
		dir.delete();
	}
}
