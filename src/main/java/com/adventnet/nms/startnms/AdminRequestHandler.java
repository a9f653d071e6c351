/*
 * Serves admin requests that arrive on a backend session: each message is a UTF command name
 * followed by a payload specific to that command, and the reply is built and queued on the same
 * session under ADMIN_ID. The no-argument constructor registers an instance with the shared BE
 * server socket, while init, given a MainSocketSessionBE, creates a separate handler registered
 * for that session. Each handler's receive reads the command and passes the rest of the stream to
 * sendAdminDetails. Some commands report memory, scheduler, port, discovery, fault and client
 * details. Others replace the notifier and filter lists held by NotifierList and EventMgr, or
 * write XML trees to files; payload objects pass through a local deserializer that admits only
 * listed classes, and every reply is framed by sendResponse.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.alertdb.AlertFilter;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventFilter;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.ParserList;
import com.adventnet.nms.eventdb.UserFilter;
import com.adventnet.nms.eventdb.trapstore.TrapStore;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* This class handles the request specific to the Admin Module, Port details, 
* BE Status etc
*/
public class AdminRequestHandler implements SocketServerConnectionBE,SocketSessionConnectionBE
{
  /**
   * Key under which a handler registers with its session and under which replies are queued, so
   * admin messages and their answers go through the same handler.
   */
  private static String ADMIN_SESSION_ID="ADMIN_ID";
  /**
   * Session that carries this handler's replies; only the session constructor sets it, and the
   * no-argument constructor leaves it null.
   */
  MainSocketSessionBE mainSession=null;
	
		public AdminRequestHandler()
		{
    	registerForResponse();
		}
		
	
	/**
	*The Constructor is called with MainSocketSessionBE and returns an AdminRequestHandler object
	*and makes the current AdminRequestHandler instance a listener for the admin messages of that session.
	*@param mainSession the session to register with
	*@see <code>com.adventnet.nms.startnms.SocketServerConnectionBE</code>
	*@see <code>com.adventnet.nms.startnms.MainSocketSessionBE</code>
	*/
	
	public AdminRequestHandler(MainSocketSessionBE mainSession)
	{
   	 this.mainSession=mainSession;
   	 // The field is set before registering, so a message that arrives right after registration
   	 // already has a session for its reply.
   	 mainSession.registerForResponses(this,ADMIN_SESSION_ID);
  }
	
	
	/**
	* Registers this <code>AdminRequestHandler</code> with the BE server socket
  	* @see com.adventnet.nms.util.PureServerUtilsBE
	*/
	
	private void registerForResponse()
	{
    PureServerUtilsBE.serverSocketBE.registerForResponses(this);
  }
	
	/**
	* Creates an <code>AdminRequestHandler</code> for the given session.
	* @param sessionBE the <code>MainSocketSessionBE</code> reference
	* @see <code>com.adventnet.nms.startnms.MainSocketSessionBE</code>
	* @see <code>com.adventnet.nms.startnms.AdminRequestHandler</code>
	*/

  public void init(MainSocketSessionBE sessionBE)
  {
			// The new handler is not kept here; its own constructor registers it with the session.
			new AdminRequestHandler(sessionBE);
  }

  /**
   * Each message begins with a UTF command name; the stream is passed on unread past that point so
   * the command can read its own payload. A read failure is printed and no reply is sent.
   */
  public void receive(String uID, byte[] data)
  {
    try
    {
      DataInputStream dis = new DataInputStream( new ByteArrayInputStream(data));
      String command = dis.readUTF();
      sendAdminDetails( uID, command, dis );
    }
    catch(IOException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
  * This method handles the Admin specific requests and sends the response back on the session
  */
  private void sendAdminDetails(String uniqueID,String command,DataInputStream dis)
  {
    // Stays null for an unknown command or for a command that sends no reply; only a non-null
    // value is queued at the end.
    byte[] dataBytes=null;
    // The commands up to FAULT_DETAILS form one else-if chain and the later ones are separate ifs,
    // but the names are all distinct, so at most one branch runs per request.
    if(command.equalsIgnoreCase("BE_STATUS"))
    {
      Properties beProp = new Properties();
      // Integer division by 1024*1024 truncates to whole megabytes: 268435456 bytes gives "256
      // MB", and 1600000 bytes gives "1 MB".
      beProp.setProperty("TotalMemory",String.valueOf(Runtime.getRuntime().totalMemory()/(1024*1024))+" MB");
      beProp.setProperty("FreeMemory",String.valueOf(Runtime.getRuntime().freeMemory()/(1024*1024))+" MB");
      // If the local host cannot be resolved, HostName and IPAddress are left out of the reply,
      // and the other properties are still sent.
      try
  		{
        beProp.setProperty("HostName",InetAddress.getLocalHost().getHostName());
        beProp.setProperty("IPAddress",InetAddress.getLocalHost().getHostAddress());
      }
    	catch(UnknownHostException e) 
      {
        e.printStackTrace();
      }
      beProp.setProperty("OSName",System.getProperty("os.name"));
        
      beProp.setProperty("DBName",PureServerUtils.getDatabaseName());
      beProp.setProperty("StartTime",PureServerUtils.getStartTime());
      dataBytes = sendResponse(command, beProp);
    }
    else if(command.equalsIgnoreCase("SCHEDULER_DETAILS"))
    {
      Vector schdList = Scheduler.getSchedulerList();
      Vector finList = new Vector();
      
      Scheduler tSch = null;
      Properties prop = null;
        
      // Each scheduler becomes one Properties entry, so the reply is a Vector in the order
      // returned by Scheduler.getSchedulerList.
      for (int a = 0; a < schdList.size(); a++)
      {
        tSch = (Scheduler) schdList.elementAt(a);
        prop = new Properties();
        prop.setProperty("index", String.valueOf(tSch.getIndex()));
        prop.setProperty("descriptor", tSch.getDescriptor());
        prop.setProperty("numTasks", String.valueOf(tSch.getNumTasks()));
        prop.setProperty("numThreads", String.valueOf(tSch.getNumThreads()));
        prop.setProperty("activeThreads", String.valueOf(tSch.getActiveThreads()));
        prop.setProperty("idleThreads", String.valueOf(tSch.getIdleThreads()));
        finList.add(prop);
      }
      dataBytes = sendResponse(command, finList);
    }
    else if((command.equalsIgnoreCase("PORT_DETAILS")))
    {
       Properties portProp = new Properties();
       portProp.put("RMI",String.valueOf(NmsUtil.getRegistryPort()));
       portProp.put("NMS_BE",InternalUtil.getInternalValue("NMS_BE_PORT"));
       // putValue skips null because Properties rejects null values; the web server port is left
       // out when the system property is unset.
       putValue(portProp,"WEBSERVER",System.getProperty("webserver.port"));
       // The web container and Tomcat shutdown ports are read from the environment script in the
       // server root: setEnv.bat on Windows and setEnv.sh elsewhere.
       String fileName = PureUtils.rootDir+File.separator+"setEnv.sh";
       String osName = System.getProperty("os.name");
       if(osName.startsWith("Windows") || osName.startsWith("windows"))
         fileName = PureUtils.rootDir+File.separator+"setEnv.bat";
       putValue(portProp,"WEBCONTAINER",getValue(osName,fileName,"WEBCONTAINER_PORT"));
       putValue(portProp,"TOMCAT_SHUTDOWN",getValue(osName,fileName,"TOMCAT_SHUTDOWNPORT"));
	   try
       {
	     EventAPI evtApi = (EventAPI)NmsUtil.getAPI("EventAPI");
	     int[] ports = evtApi.getTrapPort();
	     String trapport = "";
	     // Joins every trap port with commas, so ports {162, 1162} give "162,1162" and an empty
	     // array gives "".
	     for(int i=0;i<ports.length;i++)
	     {	     
	       if(i != 0)
	         trapport += ",";
	       trapport += (new Integer(ports[i])).toString();
         } 
         portProp.put("TRAP",trapport);
      }
      catch(Exception e)
      {
    	// If the EventAPI lookup fails, TRAP is left out, but the other ports are still sent.
    	e.printStackTrace();
      }
      dataBytes = sendResponse( command, portProp );
    }
    else if( command.equalsIgnoreCase( "DISC_DETAILS" ) )
    {
     
      Hashtable discDetails = new Hashtable();
      try
      {
        TopoAPI topo = (TopoAPI)NmsUtil.getAPI("TopoAPI");
        discDetails.put("interfaceCount",String.valueOf(topo.getNumInterfaces()));
        discDetails.put("nodeCount",String.valueOf(topo.getNumNodes()));
        discDetails.put("moCount",String.valueOf(topo.getNumObjects()));
        Vector networkVec = topo.getNetworks();
        discDetails.put("networkCount",String.valueOf(networkVec.size()));
        Vector finalVec = new Vector();
        // Builds a three-element Vector for each network: the network, then the discovery end time
        // and restart time as Date strings when its status is FINISHED, and "-" twice otherwise.
        for(int i=0;i<networkVec.size();i++)
        {
          String network = (String)networkVec.get(i);
          String discStatus = topo.getNet(network).getDiscoveryStringStatus();
          
          Vector vt = new Vector();
          vt.add(network);
          if(discStatus.equalsIgnoreCase("FINISHED"))
          {
             vt.add(new Date(DiscoveryAPI.getInstance().getNetWatcher(network).getDiscEndTime()).toString());
             vt.add(new Date(DiscoveryAPI.getInstance().getNetWatcher(network).getDisRestartTime()).toString());
          }
          else
          {
            vt.add("-");
            vt.add("-");
          }
          finalVec.add(vt);
        }
        discDetails.put("netDiscDetails",finalVec);
      }
      catch(Exception e)
      {
        // A failure stops the filling, so the reply may carry the counts without netDiscDetails,
        // or be an empty Hashtable.
        e.printStackTrace();
      }
      dataBytes = sendResponse( command, discDetails );
    }
    else if(command.equalsIgnoreCase("FE_DETAILS"))
    {
      // The front-end list from UpdateMaintainer is serialized and sent as it is.
      dataBytes = sendResponse(command, UpdateMaintainer.getFEList());
    }
    else if(command.equalsIgnoreCase("CLIENT_DETAILS"))
    {
      // Defaults to "ALL" when no user name can be read, so a request with no payload lists every
      // client.
      String userName = "ALL";
      try
      {
        userName = dis.readUTF();
        dis.close();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
        
      // The comparison ignores case, so a name of "all" also returns every client.
      if(userName.equalsIgnoreCase("ALL"))
        dataBytes = sendResponse(command, UpdateMaintainer.getAllClientList());
      else
        dataBytes = sendResponse(command, UpdateMaintainer.getClientList(userName));
    }
    else if( command.equalsIgnoreCase("WEBCLIENT_INFO") )
    {
      try
      {
        // The payload is an int byte count followed by that many bytes of a serialized object,
        // here the Properties describing a web client; every later command that carries an object
        // uses this framing. This command sends no reply.
        byte[] tempdata=null;
        int length=dis.readInt();
        tempdata=new byte[length];
        dis.readFully(tempdata);
        Properties prop=(Properties)deSerializeObject(tempdata);
        dis.close();

        UpdateMaintainer.addWebClient( prop );
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    else if( command.equalsIgnoreCase("WEBCLIENT_KEY") )
    {
      try
      {
        // Reads two UTF strings, the user name and then the session ID, to remove that web client;
        // this command sends no reply.
        String userName = dis.readUTF();
        String sessionID = dis.readUTF();
        dis.close();

        UpdateMaintainer.removeWebClient( userName,sessionID );
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
    }
    else if(command.equalsIgnoreCase("FAULT_DETAILS"))
    {
      Properties faultDetails=new Properties();
      try
      {
        faultDetails.setProperty("EventQ",String.valueOf(((EventAPI)NmsUtil.getAPI("EventAPI")).getEventQueueSize()));
        faultDetails.setProperty("AlertQ",String.valueOf(((AlertAPI)NmsUtil.getAPI("AlertAPI")).getAlertQueueSize()));
      }
      catch(Exception e)
      {
        // If the API lookups fail, one or both queue sizes are missing, but the trap time and
        // count are still sent.
        e.printStackTrace();
      }
      // A last trap time of zero or less means no trap has been recorded, and it is reported as
      // "-".
      if(TrapStore.getLastTrapTime()<=0L)
        faultDetails.setProperty("LastTrapTime","-");
      else
        faultDetails.setProperty("LastTrapTime",new Date(TrapStore.getLastTrapTime()).toString());
      
      faultDetails.setProperty("TrapCount",String.valueOf(TrapStore.getTrapCount()));
      dataBytes=sendResponse(command,faultDetails);
    }
		if(command.equalsIgnoreCase("NE_RESYNC"))
    {
    	// Both resync commands run ResyncNEHandler.reSyncAllNEs and reply with its boolean; they
    	// differ only in the flag, which is false here and true for NE_RESYNC_BACKUP.
    	ResyncNEHandler resyncNEToDB = new ResyncNEHandler();
			boolean result =resyncNEToDB.reSyncAllNEs(false);
			dataBytes=sendResponse(command,new Boolean(result));
    }
    if(command.equalsIgnoreCase("NE_RESYNC_BACKUP"))
    {
    	ResyncNEHandler resyncNEToDB = new ResyncNEHandler();
			boolean result =resyncNEToDB.reSyncAllNEs(true);
			dataBytes=sendResponse(command,new Boolean(result));
    }
		if(command.equalsIgnoreCase("INIT_CUSTOM_FILTER"))
		{
			try
			{
				byte[] tempdata=null;
				int length=dis.readInt();
				tempdata=new byte[length];
				dis.readFully(tempdata);
				// Element 0 of the payload Vector is the notifier name and element 1 is the
				// UserFilter. Its init runs before it is stored under that name, which replaces
				// any notifier that already has the same name.
				Vector tempV=(Vector)deSerializeObject(tempdata);
				String notifierName=(String)tempV.elementAt(0);
				UserFilter userfilter=(UserFilter)tempV.elementAt(1);
				dis.close();
				userfilter.init();
				NotifierList.notifiers.put(notifierName,userfilter);
				dataBytes=sendResponse(command,new Boolean(true));
			}
			catch(IOException e)
			{
				e.printStackTrace();
				dataBytes=sendResponse(command,new Boolean(false));
			}
		}
		if(command.equalsIgnoreCase("LIST_OF_NOTIFIERS"))
		{
   			// Sends the current notifier table itself, serialized.
   			dataBytes=sendResponse(command,NotifierList.notifiers);
		}
		if(command.equalsIgnoreCase("LIST_OF_EVENT_FILTERS"))
		{
			// The payload names a filter file; its filters are loaded, set as the event manager's
			// active filters and sent back. On any failure the reply is an empty Vector, and since
			// the assignment is never reached the active filters stay as they were.
			FilterList filters=new FilterList();
    		try
    		{
    			byte[] tempdata=null;
    			int length=dis.readInt();
    			tempdata=new byte[length];
    			dis.readFully(tempdata);
    			String filepath=(String)deSerializeObject(tempdata);
    			dis.close();
    			filters.loadFilters(filepath);
				EventMgr.emgr.filters=filters.filters;
    			dataBytes=sendResponse(command,filters.filters);
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
					dataBytes=sendResponse(command,new Vector());
    		}
		}
		
		if(command.equalsIgnoreCase("LIST_OF_ALERT_FILTERS"))
		{
    	// Works the same way for alerts, using the alertdb FilterList and the fault manager's
    	// filters.
    	com.adventnet.nms.alertdb.FilterList filters=new com.adventnet.nms.alertdb.FilterList();
    	try
    	{
    		byte[] tempdata=null;
        int length=dis.readInt();
        tempdata=new byte[length];
        dis.readFully(tempdata);
    		String filepath=(String)deSerializeObject(tempdata);
    		dis.close();
    		filters.loadFilters(filepath);
    		EventMgr.getFaultMgr().filters=filters.filters;
    		dataBytes=sendResponse(command,filters.filters);
    	}
    	catch(Exception e)
    	{
     		e.printStackTrace();
     		dataBytes=sendResponse(command,new Vector());
    	}
		}
		
		
		if(command.equalsIgnoreCase("PUT_ALL_NOTIFIERS"))
		{
      try
      {
        byte[] tempdata=null;
        int length=dis.readInt();
        tempdata=new byte[length];
        dis.readFully(tempdata);
				// Replaces the whole notifier table with the received Hashtable rather than
				// merging into it.
				Hashtable notifiers=(Hashtable)deSerializeObject(tempdata);
				dis.close();
          
				NotifierList.notifiers=notifiers;
        dataBytes=sendResponse(command,new Boolean(true));
      }
      catch(Exception e)
      {
        e.printStackTrace();
        dataBytes=sendResponse(command,new Boolean(false));
      }
		}
		
		if(command.equalsIgnoreCase("PUT_EVENT_FILTERS"))
		{
    	try
    	{	
				byte[] tempdata=null;
        int length=dis.readInt();
        tempdata=new byte[length];
        dis.readFully(tempdata);
		// Replaces the event filters with the received Vector as it is; unlike PUT_ALERT_FILTERS,
		// init is not called on its elements.
		Vector filters=(Vector)deSerializeObject(tempdata);
		dis.close();
		EventMgr.emgr.filters=filters;
		dataBytes=sendResponse(command,new Boolean(true));
	    }
		catch(Exception e)
    	{
			e.printStackTrace();
			dataBytes=sendResponse(command,new Boolean(false));
		}
	}
	
	
		if(command.equalsIgnoreCase("PUT_ALERT_FILTERS"))
		{
    	try
    	{
				byte[] tempdata=null;
      	int length=dis.readInt();
     	tempdata=new byte[length];
      	dis.readFully(tempdata);
				Vector filters=(Vector)deSerializeObject(tempdata);
				dis.close();
				// The list is set before each AlertFilter's init runs, so a failure in init
				// replies false while the new list is already active.
				EventMgr.getFaultMgr().filters=filters;
				Enumeration enu=filters.elements();
				while(enu.hasMoreElements())
				{
					((AlertFilter)enu.nextElement()).init();
				}
				dataBytes=sendResponse(command,new Boolean(true));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				dataBytes=sendResponse(command,new Boolean(false));
			}
		}	
		
		
		if(command.equalsIgnoreCase("SAVE_NOTIFIERS"))
		{
			try
			{
				byte[] tempdata=null;
				int length=dis.readInt();
				tempdata=new byte[length];
				dis.readFully(tempdata);
				// The tree is written to conf/notifications.conf, relative to the working
				// directory. When filerot is null no reply is built, so nothing is sent.
				XMLNode filerot=(XMLNode)deSerializeObject(tempdata);
				dis.close();
				if(filerot!=null) 
				{
					File f = new File("conf/notifications.conf");
					if(f.exists())
					{
						boolean isWritable = f.canWrite();
						if(!isWritable)
						{
							System.err.println("Cannot open file for writing Notifications: conf/notifications.conf");
							// An existing file that cannot be written is answered with false right
							// here, and the return skips the shared send at the end.
							mainSession.scheduleSend(ADMIN_SESSION_ID,uniqueID,sendResponse(command,new Boolean(false)));
							return;
						}
					}
					new XMLDataWriter("conf/notifications.conf",filerot);
					dataBytes=sendResponse(command,new Boolean(true));
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				dataBytes=sendResponse(command,new Boolean(false));
			}
		}
		
		if(command.equalsIgnoreCase("SAVE_EVENT_FILTERS"))
		{
			try
			{
				byte[] tempdata=null;
				int length=dis.readInt();
				tempdata=new byte[length];
				dis.readFully(tempdata);
				// The payload Vector holds the XMLNode tree at index 0 and the target path at
				// index 1.
				Vector params = (Vector)deSerializeObject(tempdata);
				XMLNode filerot=(XMLNode)params.elementAt(0);
				String fileLoc = (String)params.elementAt(1);
				dis.close();
				if(filerot!=null) 
				{
					File f = new File(fileLoc);
					File parent = f.getParentFile();
					// A bare name such as "filters.xml" has no parent, so it is rebuilt as
					// "./filters.xml", whose parent "." can be tested below; without this,
					// parent.exists() would be called on null.
					if(parent == null)
					{
						f = new File(new StringBuffer(".").append(File.separator).append(fileLoc).toString());
						parent = f.getParentFile();
					}
					// The checks run in order: the canonical path must lie under the server root,
					// its directory must exist, and an existing file must be writable. The first
					// check that fails replies false. The writer is given the original fileLoc,
					// not f.
					if(!isUnderRoot(f))
					{
						System.err.println("Cannot save Event Filters outside the server directory: "+fileLoc);
						dataBytes=sendResponse(command,new Boolean(false));
					}
					else if(!parent.exists())
					{
						System.err.println("The specified file for saving Event Filters does not exist: "+fileLoc);
						dataBytes=sendResponse(command,new Boolean(false));
					}
					else if(f.exists() && !f.canWrite())
					{
						System.err.println("Cannot open file for writing Event Filters: "+fileLoc);
						dataBytes=sendResponse(command,new Boolean(false));
					}
					else
					{
						new XMLDataWriter(fileLoc,filerot);
						dataBytes=sendResponse(command,new Boolean(true));
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				dataBytes=sendResponse(command,new Boolean(false));
			}
		}
		
		if(command.equalsIgnoreCase("SAVE_ALERT_FILTERS"))
		{
			try
			{
				byte[] tempdata=null;
				int length=dis.readInt();
				tempdata=new byte[length];
				dis.readFully(tempdata);
				// Same steps as SAVE_EVENT_FILTERS, with alert wording in the messages.
				Vector params = (Vector)deSerializeObject(tempdata);
				XMLNode filerot=(XMLNode)params.elementAt(0);
				String fileLoc = (String)params.elementAt(1);
				dis.close();
				if(filerot!=null) 
				{
					File f = new File(fileLoc);
					File parent = f.getParentFile();
					if(parent == null)
					{
						f = new File(new StringBuffer(".").append(File.separator).append(fileLoc).toString());
						parent = f.getParentFile();
					}
					if(!isUnderRoot(f))
					{
						System.err.println("Cannot save Alert Filters outside the server directory: "+fileLoc);
						dataBytes=sendResponse(command,new Boolean(false));
					}
					else if(!parent.exists())
					{
						System.err.println("The specified file for saving Alert Filters does not exist: "+fileLoc);
						dataBytes=sendResponse(command,new Boolean(false));
					}
					else if(f.exists() && !f.canWrite())
					{
						System.err.println("Cannot open file for writing Alert Filters: "+fileLoc);
						dataBytes=sendResponse(command,new Boolean(false));
					}
					else
					{
						new XMLDataWriter(fileLoc,filerot);
						dataBytes=sendResponse(command,new Boolean(true));
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				dataBytes=sendResponse(command,new Boolean(false));
			}
		}

		if(command.equalsIgnoreCase("GET_EVENT_PARSERS"))
		{
			// Wraps the event manager's current parsers in a ParserList and sends its encodeObj
			// form rather than the list itself.
			ParserList list = new ParserList();
			list.parsers = EventMgr.emgr.parsers;
			dataBytes=sendResponse(command,list.encodeObj());
		}				

		// Queues the reply under ADMIN_ID for the requester identified by uniqueID.
		if(dataBytes!=null)
    	mainSession.scheduleSend(ADMIN_SESSION_ID,uniqueID,dataBytes);
    
  }
  
  
	/**
	* To create the response as byte array from the given arguments, which will be sent back over the session.
	*/
  private byte[] sendResponse(String command, Object data)
  {
    // The reply mirrors the request framing: the UTF command, the int length of the serialized
    // data, then the bytes, so 40 bytes of serialized data are preceded by the int 40. If
    // serializing fails, the error is printed and only the bytes written so far are returned.
    ByteArrayOutputStream bytArraysOS = null;
    byte[] dataBytes;
    try
    {
      bytArraysOS = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytArraysOS);
      out.writeUTF(command);

      dataBytes=CommonUtil.serializeObject(data);
      int byteSize=dataBytes.length;
      out.writeInt(byteSize);
      out.write(dataBytes,0,byteSize);
      out.flush();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return bytArraysOS.toByteArray();
  }
  
  
	/**
	* It is used to perform some jobs while closing the AdminRequestHandler.
	* Now it doesn't do anything.
	*/
  public void close(){}
  
	/**
	* This method is called to shutdown the <code>AdminRequestHandler</code>
	* It doesn't do anything now
	*/
	
  public void shutDown(){}

  /** The types an admin request carries, besides those of java.lang and java.util: its filters, their actions, events and alerts, and XML trees. */
  private static final Class[] REQUEST_CLASSES = { EventFilter.class, AlertFilter.class, FilterAction.class, Event.class, Alert.class, XMLNode.class };

  /** As CommonUtil.deSerializeObject (null when the data cannot be read, the error printed), reading only the classes of REQUEST_CLASSES, their sub- and superclasses. */
  private static Object deSerializeObject(byte[] data)
  {
    try
    {
      // resolveClass runs for each class descriptor in the stream before any object of that class
      // is created, so a refused class stops the whole read.
      ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))
      {
        protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          // Passing false to forName loads the class without running its static initializer, so
          // that does not happen before the check decides.
          Class type = Class.forName(desc.getName(), false, AdminRequestHandler.class.getClassLoader());
          // Arrays are judged by their element type: String[][] is checked as String, and byte[]
          // as the primitive byte.
          while(type.isArray())
            type = type.getComponentType();
          // A class in the unnamed package has no Package; it is treated as "" and so is not
          // admitted by package name.
          String pkg = type.getPackage() == null ? "" : type.getPackage().getName();
          boolean allowed = type.isPrimitive() || pkg.equals("java.lang") || pkg.equals("java.util");
          for(int i = 0; !allowed && i < REQUEST_CLASSES.length; i++)
            allowed = REQUEST_CLASSES[i].isAssignableFrom(type) || type.isAssignableFrom(REQUEST_CLASSES[i]);
          if(!allowed)
            throw new InvalidClassException(desc.getName(), "not allowed in an admin request");
          return super.resolveClass(desc);
        }

        protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
        {
          // Dynamic proxy classes are refused whatever interfaces they name.
          throw new InvalidClassException("proxy classes are not allowed in an admin request");
        }
      };
      Object obj = ois.readObject();
      ois.close();
      return obj;
    }
    catch(Exception e)
    {
      // Any failure, a refused class included, returns null to the caller.
      System.err.println("Error deserializing data : " + e);
      return null;
    }
  }

  private static void putValue(Properties prop,String key,String value)
  {
    if(value != null)
      prop.put(key,value);
  }

  private static boolean isUnderRoot(File f) throws IOException
  {
    // Appending the separator keeps "/opt/nms2/x" from counting as under "/opt/nms", so the root
    // directory itself does not match. Canonical paths resolve "..", and relative paths resolve
    // against the working directory, so "conf/../../etc/x" is compared only after resolving. An
    // IOException is left to the caller.
    String root = new File(PureUtils.rootDir).getCanonicalPath()+File.separator;
    return f.getCanonicalPath().startsWith(root);
  }
  
	/**
	* This method reads the value of the given property from the environment script.
	* @param OSName, the name of the OS on which the server is running.
	* @param path, the absolute path of the environment script.
	* @param property, the required property for which the value is fetched.
	*
	*/
	
  private String getValue(String OSName,String path,String property)
  {
    try
    {
      File f = new File(path);
      BufferedReader br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(f)));
      // Shell scripts start comment lines with "#"; on Windows comment lines start with "rem " and
      // assignments read "set NAME=value", so the key being looked for becomes "set NAME".
      String str = "#";
      if((OSName.startsWith("Windows")) || (OSName.startsWith("windows")))
      {
        str = "rem ";
        property = "set "+property;
      }
      String line = null;
      StringTokenizer st = null;
      while((line=br.readLine())!=null)
      {
        if(!line.startsWith(str))
        {
          // Splitting on "=" gives the name and then the value, so "WEBCONTAINER_PORT=8080"
          // returns "8080". A value that contains "=" is cut at it, and a line with nothing after
          // "=" throws, which is caught below and gives null.
          st = new StringTokenizer(line,"=");
          if(st.hasMoreTokens())
          {
            if(st.nextToken().equals(property))
            {
              br.close();
              return st.nextToken();
            }
          }
        }
      }
      // Null when no line matches or the file cannot be read; putValue then leaves the key out of
      // the port list.
      return null;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
}
