/*
 * Starts and stops the Events front-end module. callMain reads three options, binds remote objects
 * in the RMI registry, creates the event session and only then marks the module initialized.
 * shutDown unexports and unbinds the same objects. Proxies, the session and the flags are static,
 * so getEventSession succeeds only after a callMain that finished without an exception. Several
 * helpers poll NmsUtil.getAPI up to ten times, sleeping 100 ms after each attempt.
 */
package com.adventnet.nms.fe.event;

import com.adventnet.nms.db.JdbcAPIImpl;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventFilterAPIProxyImpl;
import com.adventnet.nms.eventdb.EventParserAPIProxyImpl;
import com.adventnet.nms.eventdb.TrapAPIProxyImpl;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.SessionNarrowerInterface;
import com.adventnet.nms.fe.common.SeverityFEAPIImpl;
import com.adventnet.nms.fe.log.LogAPIImpl;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;

public	class EventFE implements RunProcessInterface{

public static transient EventAPIProxyImpl eventapiproxy = null;

public static transient EventFilterAPIProxyImpl  eventFilterAPIProxy = null;

public static transient EventParserAPIProxyImpl  eventParserAPIProxy = null;

public static transient  TrapAPIProxyImpl 		 trapAPIProxy        = null;

private EventCustomViewAPI  eventCV = null;

private static 	  ThinEventAPI	  thinapi 			= null;

private static boolean ejbSession = false;

private static boolean boundEventProxy = false;

private static boolean boundTrapProxy = false;

private static boolean boundEventFilter = false;

private static boolean boundEventParser = false;

private static final int EVENT_OBJECTS_IN_MEMORY_FE = 0;

private static String eventUrl = null;

public	void callMain(String args[]){
	 // Parsing the Command line parameters and getting the values

	  String name1 = "EVENT_SESSION_EJB";
	  String name2 = "EVENT_URL";
	  String name3 = "IGNORE_EVENTUSERPROPS";
	  String eventUsage = "[EVENT_SESSION_EJB true/false] [EVENT_URL event_url]";
	  eventUsage += "[IGNORE_EVENTUSERPROPS true/false]";
	  String[] eventCommand    = {name1, name2, name3};
	  // Defaults line up with eventCommand by index: EVENT_SESSION_EJB "false", EVENT_URL null,
	  // IGNORE_EVENTUSERPROPS "false".
	  String[] eventValue      = {"false", null, "false"};
	  ParseOptions eventParser = new ParseOptions(args, eventCommand, eventValue, eventUsage);
	  
	  // Any value still null after parsing, by default only EVENT_URL, is looked up with
	  // NmsUtil.getParameter.
	  for (int i =0; i < eventCommand.length; i++){
	    if (eventValue[i]  == null){
	       eventValue[i] = NmsUtil.getParameter(eventCommand[i]);
	    }
	  }

	  // The match is case-insensitive, and any value other than "true" leaves ejbSession false.
	  if ((eventValue[0] != null) && (eventValue[0].equalsIgnoreCase("true"))){ 
	    ejbSession = true;
	  }

	  if (eventValue[1] != null) {
	    eventUrl = eventValue[1];
	  }
		
		// Setting this user property makes EventCustomViewUtility.getRequiredColumnNames take its
		// EventDB table scan branch.
		if ((eventValue[2] != null) && (eventValue[2].equalsIgnoreCase("true"))){ 
	    NmsFEUtil.setUserProps("IGNORE_EVENTUSERPROPS", "true");
	  }

	try{
		 // In a single JVM the four proxies are neither created nor bound, and shutDown checks the
		 // same flag before releasing them.
		 if (NmsMainFE.singleJVM == false) { 
		 
		 	 eventapiproxy = new EventAPIProxyImpl();
		 	 RMIUtil.bindObjectInRegistry(eventapiproxy,"EventAPI",false);

		 	 eventFilterAPIProxy = new EventFilterAPIProxyImpl();
		 	 RMIUtil.bindObjectInRegistry(eventFilterAPIProxy,"EventFilterAPI",false);

		 	 eventParserAPIProxy = new EventParserAPIProxyImpl();
		 	 RMIUtil.bindObjectInRegistry(eventParserAPIProxy,"EventParserAPI",false);

		 	trapAPIProxy = new TrapAPIProxyImpl();
		 	RMIUtil.bindObjectInRegistry(trapAPIProxy,"TrapAPI",false);
		}	
		// thinapi must exist before getSession runs, because the non-EJB session is handed
		// thinapi.
		thinapi = new ThinEventAPIImpl();
		RMIUtil.bindObjectInRegistry(thinapi,"ThinEventAPI",false);
		
		eventCV = new EventCVAPIImpl();
		RMIUtil.bindObjectInRegistry(eventCV,"EventCustomViewAPI",false);

		new EAServerFE();
		getSession();   //initialise the session

		// Reached only if every binding and the session setup succeeded.
		isInitialized = true;
    	NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Event Module FE Initialized. "),2);
		}catch(Exception ex) {
    		NmsLogMgr.EVENTERR.fail("Excepiton thrown on Event FE intialization - Initialization aborted",ex);
		}
	}

	public boolean isInitialized(){
		return isInitialized;
	}

	private static boolean isInitialized = false;

	public static void main(String args[]){
		new EventFE().callMain(args);
	}

	/**
	 * Sleeps 100 ms after every attempt, even a successful one, so a call takes about 0.1 to 1 s
	 * and returns null after ten misses.
	 */
	public static CommonAPI getCommonAPI() {
    CommonAPI tapi = null;
    int count = 0;
    while ((tapi==null) && (count < 10)){
      tapi = (CommonAPI) NmsUtil.getAPI("EventAPI");
      try{
        Thread.sleep(100);
      }catch (Exception ex){	
			}
      count++;
    }
    return tapi;
  }

  public void shutDown(){
		// Each object is unexported before its registry name is unbound.
		unexportObject(thinapi,true);
		checkAndUnbind("ThinEventAPI");
		unexportObject(eventCV,true);
		checkAndUnbind("EventCustomViewAPI");
		if (NmsMainFE.singleJVM == false) {
			unexportObject(eventapiproxy,true);
			checkAndUnbind("EventAPI");

			unexportObject(eventFilterAPIProxy,true);
			checkAndUnbind("EventFilterAPI");

			unexportObject(eventParserAPIProxy,true);
			checkAndUnbind("EventParserAPI");

			unexportObject(trapAPIProxy,true);
			checkAndUnbind("TrapAPI");
		}
		
  }

	private void checkAndUnbind(String name){
		int startCount =0;
		try{
			// Unbinding is tried only when the bind status equals 1. Exceptions are logged and not
			// rethrown, so shutDown continues.
			boolean isBound = (1 == RMIUtil.getRMIBindStatus(name));
			if (isBound){
				NmsUtil.unbindObjectFromRegistry(name);
			}
		}catch(Exception ex) {
			NmsLogMgr.EVENTERR.fail("Exception in unbinding : "+name+ex,null);
		}
	}

  private static EventSessionBean  session = null;

  /**
   * Throws until callMain has set isInitialized, and returns the lazily built session otherwise.
   */
  public static EventSessionBean getEventSession() throws ModuleNotInitializedException{
    if (!isInitialized){
      NmsLogMgr.EVENTUSER.log("Module EventFE is not yet Initialized. Confirm whether the module is started or not, for this refer conf/NmsProcessesFE.conf file. ",1);
      throw new ModuleNotInitializedException("Module EventFE is not yet initialized.Confirm whether the module is started or not, for this refer conf/NmsProcessesFE.conf file.");
    }else{
      return getSession();
    }
  }

  /**
   * Builds the session once and caches it. On the EJB path the narrower is loaded by reflection,
   * and if that fails the session stays null, so the next call tries again. Otherwise a local bean
   * is given a connection and its APIs, and EventDB is registered for connections.
   */
  private static EventSessionBean getSession(){
     if (session == null) {
      System.out.println(" Event Session EJB "+ejbSession);
      if (ejbSession) {
          try{
            session = (EventSessionBean)((SessionNarrowerInterface)Class.forName("com.adventnet.nms.fe.event.ejb.EJBEventSessionNarrower").newInstance()).getInstance();
            }catch(Exception ex){
            ex.printStackTrace();
          }
       }else{
          session = new EventSessionBean();
          session.setConnection(getConnection());
          session.setAPI(thinapi);
          session.setLogAPI(LogAPIImpl.getAPI());
          session.setJdbcAPI(JdbcAPIImpl.getAPI());
          session.setSeverityAPI(SeverityFEAPIImpl.getAPI());
					session.setCustomViewScopeAPI(EventFE.getCustomViewScopeAPI());
          DBConnectionUtil.getInstance().registerForConnection("EventDB"); 
       }
    }
    return session;
  }
  
  public static EventAPI getEventAPI(){
  	EventAPI evAPI = null;
        int count =0;
        // Same polling as getCommonAPI: up to ten tries, 100 ms apart, null if EventAPI never
        // appears.
        while ((evAPI==null)&&(count < 10)){
         	evAPI = (EventAPI)NmsUtil.getAPI("EventAPI");
	 	try{
	  	 Thread.sleep(100);
	     	}catch (Exception ignored){	
	     	}
	 	count++;
	}
      	return evAPI;
  }

  static Connection getConnection(){
    return NmsUtil.relapi.getConnection(); 
  }

//unexport the remote object
  public	void unexportObject(Remote obj,boolean forcefully){
    try {
      // Exceptions are logged and not thrown, so one failure does not stop shutDown from releasing
      // the other objects.
      UnicastRemoteObject.unexportObject(obj,true);
    } catch(Exception e)
	   	 	{
      NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in unexporting the remote object"+obj+": ")+e,null);
    }
	}

private static CustomViewScopeAPI getCustomViewScopeAPI() {
    CustomViewScopeAPI cvScopeAPI = null;
    int count = 0;
    // count advances only after an uninterrupted sleep, so an interruption is logged and adds
    // another attempt. The result is null if NmsAuthAdminAPI never appears.
    while( (cvScopeAPI == null) && (count < 10) ) {
      try{
  		cvScopeAPI = (CustomViewScopeAPI) NmsUtil.getAPI("NmsAuthAdminAPI");
  		Thread.sleep(100);
  		count++;
      }catch(InterruptedException ie) {
  		NmsLogMgr.EVENTERR.fail("Unable to obtain NmsAuthAdminAPI handle in EventFE.getSession()",null);
      }
    }
    return cvScopeAPI;
  }

  /**
   * Null unless EVENT_URL came from the arguments or from NmsUtil.getParameter.
   */
  public static String getEventUrl(){
    return  eventUrl;
  }
}
