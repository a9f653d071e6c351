package com.adventnet.nms.fe.sas;

import com.adventnet.management.log.LogMgr;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.snmp.sas.SAServer;

import java.util.Vector;

public class NmsSAServerFE extends Thread implements RunProcessInterface {
	private boolean initialized = false;
	private SAServer saserver = null ;
    private static boolean isSAServerFERunning = false;
	private String[] sasArgs = null;

    public NmsSAServerFE(){
		super("NMSSAServerFE"); //No I18N
    }

	public void callMain(String[] args) {
		if( NmsMainFE.singleJVM){
                    if( NmsUtil.runProcessModules.containsKey("com.adventnet.nms.sas.NMSSAServer")){
                        this.initialized = true;
                        return;
                    }
		}
		LogMgr.MISCUSER.log("Main called : SAS Server", 1);
        // Usage text shown when unrecognised arguments remain after option parsing.
        final String nSyntax = "SAServer [SAS_DEBUG true/false] [SAS_PORT port] "+ //NO I18N
		"[APPLET_DIRECTORY applet_directory] "+ //NO I18N
		"[WEBSERVER_ROOT directory] "+ //NO I18N
		"[RESTRICT_SOCKETS true/false] "+ //NO I18N
		"[FILE_OUTPUT true/false] [SERVER_CLIENT class] "+ //NO I18N
		"[SESSION_CLIENT class] [LOG_CLASS class]"; //NO I18N

		//		Options not specified stay null and are looked up from the NMS parameters below.
		String [] options = new String[] {"SAS_DEBUG", "SAS_PORT", //NO I18N
										  "APPLET_DIRECTORY", "WEBSERVER_ROOT", "RESTRICT_SOCKETS", //NO I18N
										  "FILE_OUTPUT", "SERVER_CLIENT", "SESSION_CLIENT", "LOG_CLASS"}; //NO I18N
		// values[i] pairs with options[i]; the flag-building code below depends on this order.
		String [] values = new String[] { null, null, null, null, null, null, null, null, null};

		ParseOptions po = new ParseOptions (args, options, values, nSyntax);
		if (po.remArgs.length > 0) po.usage_error();


		Vector vc = new Vector();

		// Command-line values take precedence; only options not given fall back to the NMS
		// parameter.
		for (int i = 0; i< options.length; i++) {
			if (values [i] == null)
				values [i] = NmsUtil.getParameter(options[i]);
		}

		// Switch options are added only for the exact, case-sensitive string "true" ("false" for FILE_OUTPUT).
		if (values[0] != null && values[0].equals("true")) vc.addElement("-D"); //NO I18N
		if (values[1] != null) {
			vc.addElement("-p"); //NO I18N
			vc.addElement(values[1]);
		}
		if (values[2] != null) {
			vc.addElement("-d"); //NO I18N
			vc.addElement(values[2]);
		}
		if (values[3] != null) {
			vc.addElement("-webserver_root"); //NO I18N
			vc.addElement(values[3]);
		}
		if (values[4] != null && values[4].equals("true")) vc.addElement("-restrict_sockets");
		// FILE_OUTPUT false adds -no_file_output.
		if (values[5] != null && values[5].equals("false")) vc.addElement("-no_file_output");

// These are very advanced options, interested people can try it out.
		if (values[6] != null) {
			vc.addElement("-server_client"); //NO I18N
			vc.addElement(values[6]);
		}
		if (values[7] != null) {
			vc.addElement("-session_client"); //NO I18N
			vc.addElement(values[7]);
		}
		if (values[8] != null) {
			vc.addElement("-log_class"); //NO I18N
			vc.addElement(values[8]);
		}

		String[] args1 = new String[vc.size()];
		for (int i = 0; i < vc.size(); i++) args1[i] = (String) vc.elementAt(i);


//                Now start the SAS Server
		sasArgs = args1;
		start();
		this.initialized = true;
		LogMgr.MISCUSER.log("NmsSAServerFE module Initialized",1);
	}

	public boolean isInitialized(){
		return this.initialized;
	}

	public static void main(String args[] ) {
		NmsSAServerFE sasController = new NmsSAServerFE();
		sasController.callMain(args);
	}




	public void run() {
		String dataBaseURL = NmsUtil.relapi.url;
		String dataBaseUser = NmsUtil.relapi.userName;
		String dataBaseDriver = NmsUtil.relapi.driverName;
		String dataBasePassword = NmsUtil.relapi.password;
		System.out.println("Inside NmsSAServerFE run : calling SAServer's initJdbc");
		try
		{
			// A JDBC setup failure is only printed; the SAS server is still started.
			SAServer.initJdbcParams(dataBaseDriver,dataBaseURL,dataBaseUser,dataBasePassword);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
        // Set once and never cleared by this class.
        isSAServerFERunning = true;
        SAServer.main(sasArgs);
	}

    public void shutDown(){

    }

    public static boolean isSAServerRunning(){
        return isSAServerFERunning;
    }
}
