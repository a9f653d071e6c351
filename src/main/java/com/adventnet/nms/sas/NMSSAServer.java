/*
 * Runs the SNMP applet server (SAServer) inside NMS on its own thread and acts as its transport
 * provider. callMain takes each option from the arguments or, if absent, from NMS parameters,
 * turns them into SAServer flags, and starts the thread. run registers with the backend socket
 * server, hands over JDBC settings and calls SAServer.main. Backend connections produce sessions
 * that are queued by createNewSession and handed out by open, and shutDown ends any wait in open.
 */
package com.adventnet.nms.sas;

import com.adventnet.management.log.LogMgr;
import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.snmp.sas.SAServer;

import java.util.Vector;

public class NMSSAServer extends Thread implements RunProcessInterface,SocketServerConnectionBE, TransportProvider {

	private boolean initialized = false;
	private boolean stop = false;
	private SAServer saserver = null;
	private String[] sasArgs = null;

	/** Constructor for SAS Server */
	public NMSSAServer(){
		super("NMSSAServer");
	}

	public void callMain(String[] args) {

		LogMgr.MISCUSER.log(NmsUtil.GetString("Main called : SAS Server"), 1);
		String usageError="SAServer [SAS_DEBUG true/false] [SAS_PORT port] [APPLET_DIRECTORY applet_directory] [WEBSERVER_ROOT directory] [RESTRICT_SOCKETS true/false] [FILE_OUTPUT true/false] [SERVER_CLIENT class] [SESSION_CLIENT class] [LOG_CLASS class] [REGISTER_CLIENT class]";
		// Names are index-aligned with opts; the flag-building code below reads fixed positions 0
		// to 9.
		String[] mamas={"SAS_DEBUG","SAS_PORT","APPLET_DIRECTORY","WEBSERVER_ROOT","RESTRICT_SOCKETS","FILE_OUTPUT","SERVER_CLIENT","SESSION_CLIENT","LOG_CLASS","REGISTER_CLIENT"};
		String[] opts={null,null,null,null,null,null,null,null,null,null};
		ParseOptions p=new ParseOptions(args,mamas,opts,usageError);
		// Any argument not matched to an option name is a usage error.
		if (p.remArgs.length>0) p.usage_error();
		
		Vector vec=new Vector();
		// Values given on the command line win; only options still null are filled from NMS
		// parameters.
		for (int a=0;a<mamas.length;a++){
			if (opts[a]==null){
				opts[a]=NmsUtil.getParameter(mamas[a]);
			}
		}

		// SAS_DEBUG adds -D only for "true", and FILE_OUTPUT adds -no_file_output only for
		// "false". Valued options add a pair, so SAS_PORT 8080 yields "-p", "8080".
		if (opts[0]!=null && opts[0].equals("true"))       vec.addElement("-D");
		if (opts[1]!=null) {vec.addElement("-p");          vec.addElement(opts[1]);}
		// APPLET_DIRECTORY also sets the directory where getNmsSasPort looks for SASPort.html,
		// unless the port was already read and cached.
		if (opts[2]!=null) {vec.addElement("-d");	   vec.addElement(opts[2]);sasPortDir=opts[2];}
		if (opts[3]!=null) {vec.addElement("-webserver_root"); vec.addElement(opts[3]);}
		if (opts[4]!=null && opts[4].equals("true"))       vec.addElement("-restrict_sockets");
		if (opts[5]!=null && opts[5].equals("false"))      vec.addElement("-no_file_output");

		if (opts[6]!=null) {vec.addElement("-server_client");vec.addElement(opts[6]);}
		if (opts[7]!=null) {vec.addElement("-session_client");vec.addElement(opts[7]);}
		if (opts[8]!=null) {vec.addElement("-log_class");    vec.addElement(opts[8]);}
		if (opts[9]!=null) {vec.addElement("-register_client"); vec.addElement(opts[9]);}

		String[] sa = new String[vec.size()];
		for (int a=0;a<vec.size();a++){
			String s=(String)vec.elementAt(a);
			sa[a]=s;
		}
		sasArgs = sa;
		// start runs run() on a new thread, so initialized becomes true right after that thread
		// begins, not when SAServer is up.
		this.start();
		initialized = true;
		LogMgr.MISCUSER.log(NmsUtil.GetString("NMSSAServer module Initialized"), 1);
	}
	public boolean isInitialized(){
		return initialized;
	}

	/** get a new SAS Server *
	 * @param args command line arguments to the SAS Server
	 * @see com.adventnet.snmp.sas.SAServer
	 * <P> USAGE : NMSSAServer [SAS_DEBUG true/false] [SAS_PORT port] [APPLET_DIRECTORY applet_directory] [WEBSERVER_ROOT directory] [RESTRICT_SOCKETS true/false] [FILE_OUTPUT true/false] [SERVER_CLIENT class] [SESSION_CLIENT class] [LOG_CLASS class] [REGISTER_CLIENT class]
	 */
	public static void main(String args[]){
		new NMSSAServer().callMain(args);
	}

	public void run(){
		PureServerUtilsBE.serverSocketBE.registerForResponses(this);

		String url  = NmsUtil.relapi.url;
		String user = NmsUtil.relapi.userName;
		String drv  = NmsUtil.relapi.driverName;
		String pwd  = NmsUtil.relapi.password;
		
		System.out.println(NmsUtil.GetString("Inside NMSSAServer run : calling SAServer's initJdbc"));
		try {
			// The provider and JDBC parameters are set before SAServer.main runs. An exception
			// here is only printed, and main still runs.
			SAServer.setTransportProvider(this);
			SAServer.initJdbcParams(drv, url, user, pwd );
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// This call blocks this thread for as long as SAServer.main runs, using the flags built in
		// callMain.
		SAServer.main(sasArgs);
	}
	public void init(MainSocketSessionBE mainSocketSession){
		new SASessionBE(mainSocketSession,this);
	}
	
    public void shutDown() {
		// Setting stop makes a waiting or later open() return null.
		stop = true;
		//shutdown the database connection here
        try {
            // The connection is reached through SAServer's statement; a failure is printed and
            // shutDown still completes.
            SAServer.getStatement().getConnection().close();
        }catch (Exception e) {
            e.printStackTrace();
            System.err.println ("Exception in closing the DBConnection ");
        }
	}

	/**
	 * The value -2 means the port file has not been read yet, so the file is read at most once.
	 */
	private static int nmsSasPort=-2;

	private static String sasPortDir="html";

	public static int getNmsSasPort(){
		if (nmsSasPort==-2)
		nmsSasPort=PureServerUtils.readPort(PureUtils.rootDir+sasPortDir+"/SASPort.html");
		return nmsSasPort;
	}


	/**
	 * Sessions form a first-in, first-out queue: createNewSession appends and open removes from
	 * the front.
	 */
	private Vector sessions = new Vector (1,1);

	private LogInterface log=null;

	public void setLogInterface(LogInterface log) {
		this.log=log;
	}

	public void init (Object[] args) throws TransportException {
	}

	public void createNewSession (SessionTransportProvider sessionProvider) {
		sessions.addElement (sessionProvider);
	}

	public SessionTransportProvider open (String[] args) throws TransportException {
		// This loop polls every 10 ms until a session is queued or stop is set. Interruptions are
		// swallowed.
		while ((sessions.size()==0) && !stop)
		{
			try {
				Thread.sleep(10);
			}
			catch (Exception e){
			}
		}
		// Once stop is set, open returns null even if sessions are still queued.
		if (stop) return null;

		SessionTransportProvider sessionTrans = (SessionTransportProvider)sessions.elementAt(0);
		sessions.removeElementAt(0);	
		return sessionTrans;
	}

	public void close () throws TransportException {
	}
}
