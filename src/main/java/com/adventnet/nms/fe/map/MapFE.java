/*
 * Starts the map front-end module and hands out map session objects. callMain reads the
 * MAP_SESSION_EJB and MAX_QUERY_EXPRESSION options, takes storage handles, binds the RMI APIs,
 * starts MapServerFE and only then sets isInitialized. getMapSession refuses to work until that
 * flag is set, then builds one session bean and caches it for all later callers. shutDown
 * unexports the objects that publishMapAPIProxy exported and removes their registry names. All
 * state is static, so every MapFE instance in the JVM shares it.
 */
package com.adventnet.nms.fe.map;

import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SessionNarrowerInterface;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapAPIProxyImpl;
import com.adventnet.nms.mapdb.MapCustomViewApiImpl;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.server.UnicastRemoteObject;

public class MapFE implements RunProcessInterface
{
	/**
	 * Stays null unless PureServerUtils.useJDBC is set when connectToStorageMedium runs.
	 */
	private static MapCustomViewApiImpl customapi = null;
	/**
	 * Set only in single-JVM mode, from MapManager.mapapi.
	 */
	private static MapAPI mapapi = null;
	/**
	 * The thin API object bound as "ThinMapAPI"; getMapSession also passes it to non-EJB session
	 * beans.
	 */
	private static ThinMapAPI thinapi = null;

	/**
	 * Defaults to -1 and stays -1 when MAX_QUERY_EXPRESSION is missing or not an integer.
	 */
	public static int maxQueryExp = -1;

	public static transient MapAPIProxyImpl mapapiproxy = null; 

	private static final int MAP_OBJECTS_IN_MEMORY_FE = 0;

	
	/**
	 * The steps run in a fixed order: options first, so ejbMode and maxQueryExp are set before
	 * anything reads them, then storage, then RMI binding. Any early return leaves isInitialized
	 * false, so getMapSession keeps throwing.
	 */
	public void callMain(String args[])
	{
		parseArgs(args);
		try
		{
			connectToStorageMedium();
		}
		catch (NmsStorageException nse) 
		{
			NmsLogMgr.MAPERR.fail("MapCustomViewApiImpl failed to initialize : "
				+nse,nse);
			return;
		}
		publishMapAPIProxy();
		// A failed publish is logged there and leaves the module uninitialized, as a storage failure does.
		if(thinapi == null)
			return;
		new MapServerFE();
		// Set only after MapServerFE is created, so getMapSession never serves a session before
		// the server side exists.
		isInitialized = true;
	
		NmsLogMgr.MAPUSER.log("Map FrontEnd Module Initialized Successfully", 
			3);

	}

	public boolean isInitialized()
	{
		return isInitialized;
	
	}
	
	/**
	 * Gates getMapSession; only a complete run of callMain sets it.
	 */
	private static boolean isInitialized = false;
	private static boolean ejbMode = false;
	public static void main(String args[])
	{
		MapFE mapfe = new MapFE();
		mapfe.callMain(args);
	}

	/**
	 * The defaults are "false" and "-1". Any value still null after ParseOptions is read from
	 * NmsUtil.getParameter under the same name.
	 */
	private static void parseArgs(String args[])
	{
		String usage = "[MAP_SESSION_EJB true/false MAX_QUERY_EXPRESSION 500]";
		String params[] = {"MAP_SESSION_EJB", "MAX_QUERY_EXPRESSION"};	
		String vals[] = {"false", "-1"}; 	
		new ParseOptions(args, params, vals, usage);
		for(int i = 0 ; i < params.length ; i ++)
		{
			if(vals[i] == null)
			{
				vals[i] = NmsUtil.getParameter(params[i]);
			}
		}
		// Case is ignored, so "TRUE" also turns on EJB mode; any other value keeps the plain
		// session bean.
		if(vals[0] != null && vals[0].equalsIgnoreCase("true"))
			ejbMode = true;
		if(vals[1] != null)
			try
			{
				// A value such as "abc" throws here, the exception is ignored, and maxQueryExp
				// keeps -1.
				maxQueryExp = Integer.parseInt(vals[1]);
			}
			catch(Exception e) {}
	}

	/**
	 * Both handles are optional: with neither JDBC nor single-JVM mode, both stay null and no
	 * exception is thrown.
	 */
	void connectToStorageMedium() throws NmsStorageException
	{
		if (PureServerUtils.useJDBC)
                        customapi = new MapCustomViewApiImpl(0);
		if(NmsMainFE.singleJVM)
                   mapapi = MapManager.mapapi;
		
	}

	private static boolean boundStatus = false;

	/**
	 * Outside single-JVM mode both "MapAPI" and "ThinMapAPI" are bound; in single-JVM mode only
	 * "ThinMapAPI" is bound.
	 */
	private void publishMapAPIProxy()
	{
    	// This check depends on mapapiproxy, which is set only outside single-JVM mode.
    	if(mapapiproxy != null) //Already Bound
    		return; // duplicate binding is not allowed 
    	try
    	{
			if(NmsMainFE.singleJVM == false)
			{
       	 		mapapiproxy = new MapAPIProxyImpl();
            	RMIUtil.bindObjectInRegistry( mapapiproxy, "MapAPI", false);
			}
			// If this constructor throws, thinapi stays null and callMain returns without
			// initializing.
			thinapi = new ThinMapAPIImpl();
    		RMIUtil.bindObjectInRegistry(thinapi, "ThinMapAPI",false);
        }
        catch (Exception exception)
        {   
           	NmsLogMgr.MAPERR.fail(" In MapFE: RMI Bind Exception. "+ 
           	"MapAPI wont be accessible via RMI "+exception,null);
        }
    
	};
	
	public static MapCustomViewApiImpl getCustomAPI()
	{
		return customapi;
	}
	
	/**
	 * Looks the API up by name through NmsUtil.getAPI rather than returning the mapapi field.
	 */
	public static MapAPI getMapAPI()
	{
		return (MapAPI)NmsUtil.getAPI("MapAPI");
	}
    /**
     * thinapi is handled first. Since one try covers every step, an exception there skips the
     * "MapAPI" cleanup.
     */
    public void shutDown()
    {
    	try
        {
         	UnicastRemoteObject.unexportObject(thinapi,true);
         	checkAndUnbind("ThinMapAPI");
         	if(NmsMainFE.singleJVM == false)
         	{
				UnicastRemoteObject.unexportObject(mapapiproxy,true);
         		checkAndUnbind("MapAPI");
			}		
        }
        catch(Exception e)
        {
            NmsLogMgr.TOPOERR.fail("Exception while unexporting the object ",e);
        } 
	}

	private void checkAndUnbind(String name)
	{
        boolean isBound = false;
        try
        {
            // A status of 1 counts as bound; any other status skips the unbind, so a missing name
            // raises no error.
            isBound = (RMIUtil.getRMIBindStatus(name) == 1);
                    if (isBound)
                                    NmsUtil.unbindObjectFromRegistry(name);
        }

	catch(Exception e)
        {
            NmsLogMgr.MAPERR.fail("Exception in unbinding : "+name +e,null);
        }
	}

	/**
	 * Created lazily by getMapSession and then shared by every caller.
	 */
	private static MapSessionBean msb = null;

	/**
	 * Synchronized, so concurrent first callers still create only one bean. If creation throws,
	 * the trace is printed and null may be returned; msb stays null then, so the next call tries
	 * again.
	 */
	public synchronized static MapSessionBean getMapSession()throws ModuleNotInitializedException
    {
		if(!isInitialized)
		{
			NmsLogMgr.MAPUSER.log("Module MapFE is not yet Initialized.Confirm whether the module is started or not , for this refer conf/NmsProcessesFE.conf file. ",
			1);
			throw new ModuleNotInitializedException("Module MapFE is not yet initialized.Confirm whether the module is started or not, for this refer conf/NmsProcessesFE.conf file.");
        }
        try
        {
            if(msb  == null)
            {
				System.out.println(" Map Session EJB "+ejbMode);
				String sessionClientClassName = "com.adventnet.nms.fe.map.MapSessionBean";
				if(ejbMode == true)
                	sessionClientClassName = "com.adventnet.nms.fe.map.ejb.EJBMapSessionNarrower";
				// The class is loaded by name, so the EJB narrower is needed only when ejbMode is
				// true.
				SessionNarrowerInterface snint = (SessionNarrowerInterface)Class.forName(sessionClientClassName).newInstance();

				// Only the plain bean gets its APIs, log API and database connection injected
				// here; the EJB narrower is used without them.
				if(ejbMode == false)
				{
					snint.setAPI(thinapi);
					snint.setLogAPI(LogAPIImpl.getAPI());
					snint.setConnection(NmsUtil.relapi.getConnection());
					snint.setJdbcAPI(JdbcAPIImpl.getAPI()); 
				}	
            	msb = (MapSessionBean)snint.getInstance();
            	msb.setCustomViewScopeAPI((CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI"));
				System.out.println("MapSessionBean received successfully");
           }
            
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return msb;
    }
    

}
