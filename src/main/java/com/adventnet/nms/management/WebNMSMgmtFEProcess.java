/*
 * Starts JVM monitoring inside a Web NMS frontend process and attaches a WebNMSMgmtFESession to
 * each frontend socket session. callMain reads four options, waits for the frontend to start, and
 * stores them in static flags that other classes in this package read. When FE memory monitoring
 * stays enabled on a JVM that passes the version check, it loads the FE_MEMORY_NOTIFICATION
 * entries from mailer.conf. It then builds an FEMemoryMonitor and hands it the threshold and the
 * garbage-collection flag.
 */
package com.adventnet.nms.management;

import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.startnms.SocketServerConnectionFE;
import com.adventnet.nms.util.MailConfigParser;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.File;
import java.util.Hashtable;

public class WebNMSMgmtFEProcess implements RunProcessInterface, SocketServerConnectionFE{

    /**
     * Fraction of memory use that triggers a notification; the usage text gives 0.1 to 1.0, and
     * 0.0 is logged as meaning no memory notifications.
     */
    static double FE_MEMORY_USAGE_THRESHOLD = 0.0d;
	static boolean MONITOR_FE_MEMORY_USAGE = true;
	static boolean MONITOR_CLIENT_JVM = true;
	private Hashtable feMemNotifDetails = new Hashtable();
	
	static boolean RUN_GARBAGE_COLLECTOR_ON_FE = false;
	boolean initialized = false;

	/** Creates a new instance of WebNMSMgmtFEProcess */
    public WebNMSMgmtFEProcess() { PureServerUtilsFE.serverSocketFE.registerForResponses(this); }

    /**
     * Called once per frontend socket session; the new session object is not kept here.
     */
    public void init(MainSocketSessionFE mssFE) { new WebNMSMgmtFESession(mssFE); }

    public void callMain(String[] mainParams) {
    	String jvmMonitoringUse = "java com.adventnet.nms.management.WebNMSMgmtFEProcess [MEMORY_USAGE_THRESHOLD 0.1-1.0] [MONITOR_FE_MEMORY_USAGE true/false] [MONITOR_CLIENT_JVM true/false] [RUN_GARBAGE_COLLECTOR true/false]";
    	String[] argValues = {"MEMORY_USAGE_THRESHOLD","MONITOR_FE_MEMORY_USAGE","MONITOR_CLIENT_JVM","RUN_GARBAGE_COLLECTOR"}; // NO I18N
		String[] optionsValues = {null,null,null,null};
		// ParseOptions fills optionsValues by position, so index i always pairs with argValues[i];
		// an option left unset stays null.
		new ParseOptions(mainParams,argValues,optionsValues,jvmMonitoringUse);
		// Blocks the caller, polling once a second, until the frontend has started. No option is
		// applied before this.
		while(NmsMainFE.isStarted == false){
			try{ Thread.sleep(1000);}catch(Exception e){}
		}
		// Set before any option is applied, so isInitialized can return true while the flags still
		// hold their defaults.
		initialized = true;
		//defining MONITOR_CLIENT_JVM parameter
		if(optionsValues[2] != null) {
			// Only a command-line value reaches this flag, because the fallback lookup below runs
			// afterwards and nothing reads index 2 again. new Boolean gives true only for "true"
			// in any case; any other text gives false.
			MONITOR_CLIENT_JVM = new Boolean(optionsValues[2]).booleanValue();
			if(!MONITOR_CLIENT_JVM) {
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" WebNMS Client JVMs will not be monitored as MONITOR_CLIENT_JVM parameter is set as False"), 1); // NO I18N
			}
		}
		// In a single-JVM setup every option except MONITOR_CLIENT_JVM is ignored, and no memory
		// monitor is created.
		if(!(NmsMainFE.singleJVM)){
	    	for(int i=0;i<argValues.length;i++){
	    		if(optionsValues[i] == null){
			  	    String paramValue = NmsUtil.getParameter(argValues[i]); 
			  		optionsValues[i] = paramValue;
	  			}                      
			}

	    	//defining MEMORY_USAGE_THRESHOLD parameter
			if(optionsValues[0] != null) {
				// Non-numeric text throws NumberFormatException here, and callMain does not catch
				// it.
				FE_MEMORY_USAGE_THRESHOLD = new Double(optionsValues[0]).doubleValue();
				if((FE_MEMORY_USAGE_THRESHOLD == 0.0d)) {
				   	NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" MEMORY_USAGE_THRESHOLD parameter in NmsProcessesFE.conf file set with value 0.0 - Administrator will not receive notifications about Memory Usage"), 1); // NO I18N
				}
			}
			
			//defining MONITOR_FE_MEMORY_USAGE parameter
			if(optionsValues[1] != null) {
				MONITOR_FE_MEMORY_USAGE = new Boolean(optionsValues[1]).booleanValue();
				if(!MONITOR_FE_MEMORY_USAGE) {
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" WebNMS Frontend server monitoring feature is disabled. MONITOR_FE_MEMORY_USAGE parameter can be reset to enable monitoring"), 1); // NO I18N
				}
			}
			
			//defining RUN_GARBAGE_COLLECTOR_ON_FE parameter
			if(optionsValues[3] != null) {
				RUN_GARBAGE_COLLECTOR_ON_FE = new Boolean(optionsValues[3]).booleanValue();
				if(!RUN_GARBAGE_COLLECTOR_ON_FE) {
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString(" Garbage Collection will not take place while memory usage exceeds the threshold value as RUN_GARBAGE_COLLECTOR_ON_FE parameter is set as false"), 1); // NO I18N
				}
			}

            String jVersion = System.getProperty("java.version");
            // Returns on 1.2 to 1.4 JVMs after the flags are already set, so only the monitor
            // setup is skipped.
            if(jVersion.startsWith("1.3") || jVersion.startsWith("1.4") || jVersion.startsWith("1.2")) {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("[Warning] ::: Web NMS JVM monitoring has been disabled. Use JDK1.5.X to enable this feature."), 1);
                return;
            }

            if (MONITOR_FE_MEMORY_USAGE) {
                String confDir = PureUtils.rootDir+"conf"+File.separator;
                String confFile = confDir+"mailer.conf"; // NO I18N
                MailConfigParser mailParser = MailConfigParser.getInstance(confFile);
                feMemNotifDetails = mailParser.getAllChildNodes("FE_MEMORY_NOTIFICATION"); // NO I18N

                try {
                    // FEMemoryMonitor is loaded by name, so the class is resolved only once this
                    // branch runs. Both setters are looked up with wrapper parameter types, Double
                    // and Boolean, to match the boxed arguments.
                    Object monitor = Class.forName("com.adventnet.nms.management.FEMemoryMonitor").getConstructor(null).newInstance(null);
                    Class.forName("com.adventnet.nms.management.FEMemoryMonitor").getMethod("setPercentageUsageThreshold", new Class[]{Double.class}).invoke(monitor, new Object[]{new Double(FE_MEMORY_USAGE_THRESHOLD)});
                    Class.forName("com.adventnet.nms.management.FEMemoryMonitor").getMethod("registerForMemoryNotification", new Class[]{Boolean.class}).invoke(monitor, new Object[]{new Boolean(RUN_GARBAGE_COLLECTOR_ON_FE)});
                } catch(Exception e) { e.printStackTrace(); }
            }
		}
    }
	
	public boolean isInitialized()
	{
		return initialized;
	}
	
    public void shutDown() { }
}
