/*
 * Starts authentication: callMain picks an AuthenticationAPI from its arguments, initializes it
 * with the shared RelationalAPI, registers it under "NmsAuthenticationAPI" and binds it. It then
 * builds and binds an RMIAccessAPIImpl under "RMIAccessAPI". The order matters because
 * RMIAccessAPIImpl's constructor looks up the registered authentication API by that name and
 * throws if it is absent. shutDown undoes this work by unexporting both objects and unbinding both
 * names, and isInitialized reports only that callMain has finished, whether or not it succeeded.
 */
package com.adventnet.nms.security.authentication;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.RMIAccessAPI;

import java.net.InetAddress;
import java.rmi.server.UnicastRemoteObject;
import java.security.SecureRandom;

/**
 * Loads the appropriate AuthenticationAPI class and binds it, together with
 * the RMIAccessAPI, in the registry.
 * @see com.adventnet.security.authentication.AuthenticationAPI
 */


public class NmsAuthenticationManager implements RunProcessInterface
{	
    String regAPIName       = "NmsAuthenticationAPI";
    String name             = "RMIAccessAPI";


    boolean isInitialized   = false;

    AuthenticationAPI authenAPI = null;
    RMIAccessAPI rmiAccessApi	= null;


    public void callMain(String[] args)
    {

	RelationalAPI relapi = NmsUtil.relapi;
	if(relapi == null)
	{
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("NmsAuthManager : failed to get instance of RelationaAPI "),null);
	    isInitialized = true;
	    return ;
	}

	NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Main called : NmsAuthenticationManager"),3);

	// Up to two arguments are read by position in doInitialization; more arguments are parsed as
	// named options by ParseOptions into opts.
	if(args.length <= 2) 
	{
	    doInitialization(args , relapi);
	}
	else
	{
	    String usageError = "java com.adventnet.nms.security.authentication.NmsAuthenticationManager [ AuthenticationImpl ] [ maximum_allowed_login_failed_count ]";
         	    String[] mamas={"AuthenticationImpl","maximum_allowed_login_failed_count"};
	    String[] opts={null,null};
	    new ParseOptions(args,mamas,opts,usageError);    	

	    try 
	    {
		// A missing class name or the literal "NULL" selects the default NmsAuthenticationAPI,
		// whose failed-login count defaults to "0".
		if( (opts[0] != null) && !(opts[0].equals("NULL")) )
		{
		    authenAPI = (AuthenticationAPI)Class.forName(opts[0]).newInstance();
		}
		else
		{
		    if(opts[1] != null)
		    {
			authenAPI = new NmsAuthenticationAPI(opts[1]);
		    }
		    else
		    {
			authenAPI = new NmsAuthenticationAPI("0");
		    }
		}
		authenAPI.init(relapi);
	    }
	    catch(Exception e) 
	    {
		e.getMessage();
		NmsLogMgr.MISCERR.fail(NmsUtil.GetString("NmsAuthenticationManager : Exception in initializing AuthorizationEngine ") + e.getMessage() ,null);
	    }
	}
	// This must happen before RMIAccessAPIImpl is constructed below, since its constructor fetches
	// this name from NmsUtil.
	NmsUtil.setAPI(regAPIName,(CommonModuleAPI)authenAPI);
       	
	RMIUtil.bindObjectInRegistry(authenAPI, regAPIName, true);

	try{
	    rmiAccessApi = new RMIAccessAPIImpl();
	}catch(Exception e){
	    NmsLogMgr.MISCERR.fail( e.getMessage() ,null);
	}
	
	RMIUtil.bindObjectInRegistry(rmiAccessApi, name, true);

	isInitialized = true;

	// A SecureRandom is requested by vendor name and ten bytes are drawn. The bytes are not used
	// afterward, and any exception here, including one from a vendor matching neither name, is
	// ignored.
	SecureRandom ran = null;
	try
	{
	    String tString = System.getProperty("java.vendor");
	    if(tString.equalsIgnoreCase("Sun Microsystems Inc.")) 
		ran = SecureRandom.getInstance("SHA1PRNG");
	    else if(tString.equalsIgnoreCase("IBM Corporation"))
		ran = SecureRandom.getInstance("IBMSecureRandom");
	    byte rbyte[] = new byte[10];
	    ran.nextBytes(rbyte);
	}
	catch(Exception e) 
	{
	}
    } 
	      
    /**
     * Maps positional arguments to an implementation. Examples: no arguments gives
     * NmsAuthenticationAPI("0"); ["NULL","5"] gives NmsAuthenticationAPI("5"); ["my.Impl"] or
     * ["my.Impl","5"] loads my.Impl reflectively through its public no-argument constructor and
     * ignores the count. Failures are logged, not thrown.
     */
    void doInitialization(String[] args , RelationalAPI relapi)
    {
    	String mainsArgs[] = new String[2];
    	if(args.length < 1) mainsArgs[0] = "NULL" ;
    	else if(args.length == 1) mainsArgs[0] = args[0];
    	else if(args.length == 2) {
    	    mainsArgs[0] = args[0];
    	    mainsArgs[1] = args[1];
    	}
		
    	try
    	{
    	    if(mainsArgs[0].equals("NULL") && (args.length == 2) )
    	    {
    		authenAPI = new NmsAuthenticationAPI(mainsArgs[1]);
    		authenAPI.init (relapi);
    	    }
    	    else if(mainsArgs[0].equals("NULL") && (args.length <= 1) )
    	    {
    		authenAPI = new NmsAuthenticationAPI("0");
    		authenAPI.init (relapi);
    	    }
    	    else if(!mainsArgs[0].equals("NULL") && ((args.length == 1) || (args.length == 2)))
    	    {
    		authenAPI = (AuthenticationAPI) Class.forName(mainsArgs[0]).newInstance();
    		authenAPI.init(relapi);
    	    }
    	}
    	catch(Exception e) 
    	{
    	    e.getMessage();	
    	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("NmsAuthenticationManager : Exception in initializing AuthorizationEngine ") + e.getMessage() ,null);
    	}
    }

    /**
     * @param args String 
     * <P> $NMS_HOME>java com.adventnet.nms.security.authentication.NmsAuthenticationManager [ AuthenticationImpl ] [ maximum_allowed_login_failed_count ]
    */
    public static void main(String[] args)
    {
    	new com.adventnet.nms.security.authentication.NmsAuthenticationManager().callMain(args);
    }

    public boolean isInitialized()
    {
	return isInitialized;
    }

    /**
     * Each object is unexported with force set to true, so calls in progress do not hold up
     * removal. The two unexports are caught separately, so one failing skips neither the other nor
     * the unbinding of both names.
     */
    public void shutDown()
    {
	try
	{
	    if(rmiAccessApi != null){
		UnicastRemoteObject.unexportObject(rmiAccessApi,true);
	    }
	}	catch(Exception e){
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while unexporting " )  + e.getMessage() ,null);
	}

	try
	{
	    if(authenAPI != null){
		UnicastRemoteObject.unexportObject(authenAPI,true);
	    }
	}	catch(Exception e){
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while unexporting " )  + e.getMessage() ,null);
	}
	try
	{
	    NmsUtil.unbindObjectFromRegistry(regAPIName);

	    int registryPort = NmsUtil.getRegistryPort();
	    String bindURL = "" + "//" + InetAddress.getLocalHost().getHostName() + ":" + registryPort ;
	    NmsUtil.unbindObjectFromRegistry(name);
	}	catch(Exception e){
	    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while unbinding " )  + e.getMessage() ,null);
	}
    }
}
