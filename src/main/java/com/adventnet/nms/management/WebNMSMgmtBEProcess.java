/*
 * Starts and stops the back-end management process that watches this JVM. callMain reads four
 * monitoring options from the command line, falling back to server parameters, and picks a
 * database-specific table schema for stored poll values. On runtimes other than 1.2 to 1.4 it may
 * start a memory monitor through reflection, then gets the PollAPI handle and host name and
 * registers two SNMP polled data entries for this JVM's threads and memory. Each entry is found
 * again by a tab-separated key built from the SNMP port, host name, OID and the owner JVMPD, and
 * shutDown uses that key to deactivate both.
 */
package com.adventnet.nms.management;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.util.MailConfigParser;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;

public class WebNMSMgmtBEProcess implements RunProcessInterface ,SocketServerConnectionBE{	

    String hostName = null;
    boolean initialized = false;
    private PollAPI pollAPI = null;
    /**
     * These option flags are static, so values set by callMain are shared by every instance; the
     * initial values apply when an option is given nowhere.
     */
    static boolean MONITOR_FE_JVM = true;
    /**
     * A threshold of 0.0 is kept as given, and callMain logs that no memory usage notifications
     * will be sent.
     */
    static double MEMORY_USAGE_THRESHOLD = 0.0;
	static boolean MONITOR_BE_MEMORY_USAGE = true;
	static boolean RUN_GARBAGE_COLLECTOR_ON_BE = false;
	/**
	 * Replaced in callMain by the BE_MEMORY_NOTIFICATION nodes of mailer.conf, and only when
	 * back-end memory monitoring is on.
	 */
	Hashtable beMemNotifDetails = new Hashtable();
	/**
	 * Stays empty until callMain fills it; the "<>" marker is kept in the text handed to
	 * addCreateSchema with the NMS_STATUS_MONITOR% table name.
	 */
	private String tblSchema = "";
    /**
     * These OID strings go into both the polled data and its lookup key, so a change here also
     * changes which existing entries are found.
     */
    private String threadOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.3.1.0";
    private String heapMemoryUsed =".1.3.6.1.4.1.42.2.145.3.163.1.1.2.11.0";
    private String nonHeapMemoryUsed =".1.3.6.1.4.1.42.2.145.3.163.1.1.2.21.0";

	
	public WebNMSMgmtBEProcess()
	{
		// Registers for socket responses as soon as the object is built, before callMain runs.
		PureServerUtilsBE.serverSocketBE.registerForResponses(this);
	}
    public void init (MainSocketSessionBE ses)
    {
        new WebNMSMgmtBESession(ses);
    }
    
    public void callMain (String[] args)
    {
		
		String usage = "java com.adventnet.nms.management.WebNMSMgmtBEProcess [MEMORY_USAGE_THRESHOLD 0.1-1.0] [MONITOR_BE_MEMORY_USAGE true/false] [MONITOR_FE_JVM true/false] [RUN_GARBAGE_COLLECTOR true/false]";
		String[] attribnames = {"MEMORY_USAGE_THRESHOLD","MONITOR_BE_MEMORY_USAGE","MONITOR_FE_JVM","RUN_GARBAGE_COLLECTOR"};
		String[] attribvalues ={null,null,null,null};
		// Command-line values land in attribvalues at the index of their name; any left null are
		// read from server parameters next, so the command line wins.
		new ParseOptions(args,attribnames,attribvalues,usage);
		for (int i=0;i<attribnames.length;i++)
		{
			if (attribvalues[i]==null)
			{
				attribvalues[i] = NmsUtil.getParameter(attribnames[i]);
			}
		}
		if (attribvalues[0]!=null)
		{
			this.MEMORY_USAGE_THRESHOLD=new Double(attribvalues[0]);
			if (MEMORY_USAGE_THRESHOLD==0)
			{
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" MEMORY_USAGE_THRESHOLD parameter in NmsProcessesBE.conf file set with value 0.0 - Administrator will not receive notifications about Memory Usage"),1);
			}
		}
		if (attribvalues[1]!=null)
		{
			// Boolean(String) is true only for "true" in any case, so a value such as "yes" turns
			// monitoring off and logs the disabled message.
			this.MONITOR_BE_MEMORY_USAGE = new Boolean(attribvalues[1]).booleanValue();
			if (!MONITOR_BE_MEMORY_USAGE)
				{
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" WebNMS Backend server monitoring feature is disabled. MONITOR_BE_MEMORY_USAGE parameter can be reset to enable monitoring"),1);
				}
		}
		if (attribvalues[2]!=null)
		{
			this.MONITOR_FE_JVM = new Boolean(attribvalues[2]).booleanValue();
			if (!MONITOR_FE_JVM)
			{
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" WebNMS Frontend servers will not be monitored as MONITOR_FE_JVM parameter is set as False"),1);
			}
		}
		if (attribvalues[3]!=null)
		{
			this.RUN_GARBAGE_COLLECTOR_ON_BE = new Boolean(attribvalues[3]).booleanValue();
			if (!RUN_GARBAGE_COLLECTOR_ON_BE)
				{
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" Garbage Collection will not take place while memory usage exceeds the threshold value as RUN_GARBAGE_COLLECTOR_ON_BE parameter is set as false"),1);
				}
		}
		// Set before the monitoring setup below, so isInitialized reports true even while
		// getPollAPIInstance is still waiting.
		initialized=true;
		// Falls back to mysql when the database name lookup throws.
		String dbname="mysql";
		try
		{
			dbname=PureServerUtils.getDatabaseName();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// For example, oracle gets NUMBER(19) columns, firebird Numeric(12,0), and any other name
		// Numeric(19,0).
		if((dbname.equalsIgnoreCase("mysql")))
		{
			tblSchema="create table <> (POLLID BIGINT,INSTANCE varchar(100),TTIME BIGINT,VAL BIGINT)";
		}
		else if((dbname.equalsIgnoreCase("oracle")))
		{
			tblSchema="create table <> (POLLID NUMBER(19),INSTANCE varchar(100),TTIME NUMBER(19),VAL NUMBER(13))";
		}	
		else if((dbname.equalsIgnoreCase("firebird")))
		{
			tblSchema="create table <> (POLLID Numeric(12,0),INSTANCE varchar(100),TTIME Numeric(12,0),VAL Numeric(12,0))";
		}		
		else
		{
			tblSchema="create table <> (POLLID Numeric(19,0),INSTANCE varchar(100),TTIME Numeric(19,0),VAL Numeric(19,0))";
		}
		String javaVersion = System.getProperty("java.version");
		// Only the version prefixes 1.2, 1.3 and 1.4 skip monitoring; a version such as "1.5.0"
		// takes the else branch.
		if(javaVersion.startsWith("1.3") || javaVersion.startsWith("1.4") || javaVersion.startsWith("1.2")){
			NmsLogMgr.MISCUSER.log(NmsUtil.GetString("[WARNING] ::: Web NMS JVM monitoring has been disabled. Use JDK1.5.X to enable this feature."), 1);
		}
		else
		{
			if (MONITOR_BE_MEMORY_USAGE)
			{
				beMemNotifDetails=MailConfigParser.getInstance(PureUtils.rootDir+"conf"+File.separator+ "mailer.conf").getAllChildNodes("BE_MEMORY_NOTIFICATION");
				try
				{
					// The monitor class is loaded and called by reflection, so any failure is
					// printed and startup still goes on to the poll setup.
					Class memoryMonitorClass=Class.forName("com.adventnet.nms.management.BEMemoryMonitor");
					Object memoryMonitorObject=memoryMonitorClass.getConstructor(null).newInstance(null);
					Method m1=memoryMonitorClass.getMethod("setPercentageUsageThreshold",new Class[]{Double.class});
					// The threshold is passed in before registering for notifications, with the
					// garbage collection flag going to the registration call.
					m1.invoke(memoryMonitorObject,new Object[]{new Double(MEMORY_USAGE_THRESHOLD)});
					Method m2=memoryMonitorClass.getMethod("registerForMemoryNotification",new Class[]{Boolean.class});
					m2.invoke(memoryMonitorObject,new Object[]{new Boolean(RUN_GARBAGE_COLLECTOR_ON_BE)});
				}
				catch(Exception e)
				{
					e.printStackTrace();							
				}					
			}
			// May block, since getPollAPIInstance retries once a second.
			invokeUtilityMethods();
			// Polled data is added only if a PollAPI handle was obtained.
			if(pollAPI != null)
			{
				addBEJVMPolledData();
			}		
		}	
    }

	public boolean isInitialized()
	{
		return initialized;
	}
    
    public void shutDown()
    {
		String  javaVersion = System.getProperty("java.version");		
		// Nothing to deactivate on these runtimes, because callMain never added polled data on
		// them.
		if( javaVersion.startsWith("1.3") || javaVersion.startsWith("1.4") || javaVersion.startsWith("1.2")){
		}
		else{
			setBEJVMPolledDataStatus(false);
		}
    }
	
	/*
	 * If the Backend and Frontend JVM's of the WebNMS server are started, then
	 * there will be polled data created for monitoring the Backend and Frontend JVM.
	 * This method adds the polled data's for monitoring Backend JVM. 
	 */ 
	public void addBEJVMPolledData()
	{
		// Without this system property no JVM monitoring entries are added at all.
		String dbPort = System.getProperty("com.sun.management.snmp.port");
		if (dbPort != null)
		{		
			//Waiting to get the handle of pollMgr.
			try{
				waitForPollMgrToInitialize();
			}
			catch(NullPointerException npe){
				// Returning here skips both the thread and the memory entries.
				return;
			}
			addThreadMonitoringPolledData(dbPort);
			addMemoryMonitoringPolledData(dbPort);			
		}	
	}
	
	/*
	 * Method to add Thread monitoring polled data for Backgend JVM
	 * @param dbPort,the SNMP port of the JVM's management agent
	 * OID used for monitoring is ".1.3.6.1.4.1.42.2.145.3.163.1.1.3.1.0"
	 */ 
	
	public void addThreadMonitoringPolledData(String dbPort)
	{
		try{	
			// For example, port 1161 and host nms1 give "BE_1161_MonitorThread", a tab, "nms1", a
			// tab, the thread OID, a tab, and "JVMPD".
			String POD = "BE_"+dbPort+"_MonitorThread"+"\t"+hostName+"\t"+threadOID+"\tJVMPD";
			// An existing entry is not rebuilt; it is re-enabled instead, and that call
			// re-activates the memory entry as well.
			if(pollAPI.getPolledData(POD) == null)
			{
				PolledData monitorThreadPolledData =  new PolledData();
				monitorThreadPolledData.setName("BE_"+dbPort+"_MonitorThread");
				monitorThreadPolledData.setSave(true);
				monitorThreadPolledData.setPeriod(60);
				monitorThreadPolledData.setOid(threadOID);
				monitorThreadPolledData.setAgent(hostName);
				monitorThreadPolledData.setSnmpVersion("v2");
				monitorThreadPolledData.setDnsName(hostName);
				// The schema is registered and the table created before the polled data names it
				// as its stats table.
				pollAPI.addCreateSchema("NMS_STATUS_MONITOR%", tblSchema);
				pollAPI.createTable("NMS_STATUS_MONITOR%");
				monitorThreadPolledData.setStatsDataTableName("NMS_STATUS_MONITOR%");
                monitorThreadPolledData.setOwnerName("JVMPD");
				// A port that is not a number throws here; the catch below prints it and the entry
				// is not added.
				monitorThreadPolledData.setPort(new Integer(dbPort));
				pollAPI.addPoll(monitorThreadPolledData);
			}
			else
			{
				//Poll data is enabled.
				setBEJVMPolledDataStatus(true);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/*
	 * Method to add Memory monitoring polled data for Backgend JVM
	 * @param dbPort,the SNMP port of the JVM's management agent
	 * OID used for monitoring is ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.11.0" and ".1.3.6.1.4.1.42.2.145.3.163.1.1.2.21.0"
	 */ 
	public void addMemoryMonitoringPolledData(String dbPort)
	{
		try{		
			// The two OIDs are joined with "+", and the same joined string is passed to setOid, so
			// this key matches the stored entry.
			String bePort = "BE_"+dbPort+"_MonitorMemory"+"\t"+hostName+"\t"+heapMemoryUsed+"+"+nonHeapMemoryUsed+"\tJVMPD";
			if(pollAPI.getPolledData(bePort) == null)
			{
				PolledData monitorMemoryPolledData = new PolledData();
                monitorMemoryPolledData.setName("BE_"+dbPort+"_MonitorMemory");
                monitorMemoryPolledData.setSave(true);
                monitorMemoryPolledData.setPeriod(60);
                monitorMemoryPolledData.setAgent(hostName);
                monitorMemoryPolledData.setDnsName(hostName);
                monitorMemoryPolledData.setSnmpVersion("v2");
                monitorMemoryPolledData.setOwnerName("JVMPD");
                pollAPI.addCreateSchema("NMS_STATUS_MONITOR%", tblSchema);
                pollAPI.createTable("NMS_STATUS_MONITOR%");
                monitorMemoryPolledData.setStatsDataTableName("NMS_STATUS_MONITOR%");
                monitorMemoryPolledData.setOid(heapMemoryUsed+"+"+nonHeapMemoryUsed);
                // Only the memory entry saves absolute values; the thread entry leaves this
                // setting alone.
                monitorMemoryPolledData.setSaveAbsolutes(true);
				monitorMemoryPolledData.setPort(new Integer(dbPort));
                pollAPI.addPoll(monitorMemoryPolledData);
			}
			else
			{
				//Poll data is enabled.
				setBEJVMPolledDataStatus(true);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}		

	 /*
	  * Method to enable or diable Backend JVM monitoring polled data
	  * @param state,the status of polled data to be set
	  */
	 public void setBEJVMPolledDataStatus(boolean state)
	 {
		 // These keys are built exactly as in the two add methods, so all three must change
		 // together or lookups find nothing.
		 String dbPort = System.getProperty("com.sun.management.snmp.port");
		 String threadMonitor = "BE_"+dbPort+"_MonitorThread"+"\t"+hostName+"\t"+threadOID+"\tJVMPD";
		 String memoryMonitor = "BE_"+dbPort+"_MonitorMemory"+"\t"+hostName+"\t"+heapMemoryUsed+"+"+nonHeapMemoryUsed+"\tJVMPD";
		try {     	
            // With no handle, as on old runtimes or a shutdown before callMain finished, nothing
            // is changed.
            if(pollAPI != null)
            {
				PolledData threadMonitorPolledData = pollAPI.getPolledData(threadMonitor);
				PolledData memoryMonitorPolledData = pollAPI.getPolledData(memoryMonitor);
				if(threadMonitorPolledData != null)
				{
					threadMonitorPolledData.setActive(state);
					// modifyPoll stores the new active state; setActive alone changes only this
					// object.
					pollAPI.modifyPoll(threadMonitorPolledData);
				}
				if(memoryMonitorPolledData != null)
				{
					memoryMonitorPolledData.setActive(state);
					pollAPI.modifyPoll(memoryMonitorPolledData);
				}
            }
	   }
	   catch (UserTransactionException utex) {
            utex.printStackTrace();
       }
	   catch (Exception e) {
            e.printStackTrace();
       }
	 }
	
	/*
	 * Method to get the handle of the PollAPI and to read the Host Name of 
	 * the WebNMS Server environment under which the server is started.  
	 */
	private void invokeUtilityMethods()
	{
		
		// Both run before addBEJVMPolledData because the polled data keys and agent fields use
		// hostName.
		getPollAPIInstance();
		getHostName();
	}
	
	/*
	 * Method to get the handle of PollAPI.
	 * Retries every second until the handle is obtained or the
	 * WebNMS modules and the front end have started.
	 */
	
	private void getPollAPIInstance()
	{
		// Each pass asks for the handle and then sleeps 1000 ms even if it succeeded; the loop
		// also ends once modules and the front end are started, and keeps going while neither
		// holds.
		while(pollAPI == null) {
			try{
			    pollAPI=(PollAPI) NmsUtil.getAPI("PollAPI");
				Thread.currentThread().sleep(1000);
			}catch(Exception e){ 
				System.out.println(" Exception in getting Poll API handle "+e);
				e.printStackTrace();
			}
			if(NmsUtil.webNMSModulesStarted && NmsMainFE.isStarted){
				break;
			}
		}
		if(pollAPI == null){
			System.err.println(" Problem in getting PollAPI handle from the WebNMSMgmtBEProcess. No JVM Monitoring Polled data will be added. ");
		}
	}
	
	private void getHostName()
	{
		// The nms.server.host property wins; otherwise the local host name is used, and if that
		// lookup fails hostName stays null and becomes "null" in the keys.
		hostName = System.getProperty("nms.server.host");	
		if(hostName == null)
		{
			try{
			    hostName = InetAddress.getLocalHost().getHostName();
			}
			catch(UnknownHostException unknown){
				unknown.printStackTrace();
			}
		}
	}
	
	
	/*
	 * Before adding the polled data's we need to havea handle for the polling
	 * engine. This method waits for 25 seconds for PollMgr to initialize.
	 * If the poll manager is not available, a NullPointerException is thrown.
	 */ 
	private void waitForPollMgrToInitialize()
	{
		// Checks up to 25 times with a 1 second sleep between, leaving early once the poll manager
		// is initialized; after 25 tries it returns without error.
		for(int i=1; ((Collector.pollmgr.isInitialized() != true) && (i <= 25)); i++){
			try
			{
			    Thread.currentThread().sleep(1000);
			}
			catch(Exception exp){}
		}
	}
}
