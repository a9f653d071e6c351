package com.adventnet.nms.startnms;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.rmi.MainSessionRemoteInterface;
import com.adventnet.nms.startnms.rmi.MainSocketAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.ShutDownObserver;
import com.adventnet.nms.util.SocketUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

/**
 * All the listener classes are spawned from this class.<br>
 * This class interacts between the different listeners and the different
 * sessions. The instance variable mgrTable has to be updated vith the
 * different listening classes to get the sessions <br>
 * The ability to be a SOCKET/RMI server is instantiated by this class.
 * By using this,you can start the listener on a different port other than the
 * given one.<br>
 * Register for Responses Methods supply the sessions to their corresponding
 * Listeners.
 */

public class MainSocketServerBE extends UnicastRemoteObject implements MainSocketAPI, Runnable, ShutDownObserver {

    private String protocol ="";

	// Holds all the listeners
	Vector mgrTable = new Vector();
	/**
	 * Default listening port, replaced by a positive port argument or by 0 when
	 * allowNonSpecificPort is true.
	 */
	public int nmsSocketPortBE = 2000;
	private int localPort;

	private ServerSocket serverSocket = null;


    public int getLocalPort() {
        return localPort;
    }

	public MainSocketServerBE(int portnum ) throws RemoteException {
		this(portnum, false);
	}
	
	public MainSocketServerBE(int portnum, boolean allowNonSpecificPort) throws RemoteException {
		this();
		// Port 0 lets the operating system choose a free port; getLocalPort reports the port
		// actually bound.
		if (allowNonSpecificPort && (portnum == 0)) {
			nmsSocketPortBE = portnum;
		}
		else if (portnum > 0) {
			nmsSocketPortBE = portnum;
		}
	}
	
	

	public MainSocketServerBE() throws RemoteException {
		String fn = null;
		
		Thread scheduler;
		
		int specified_threads=com.adventnet.management.scheduler.Scheduler.getNoOfThreadsSpecified("BEModuleDispatcher");
			// -1 means no thread count was configured, so two dispatcher threads are used.
			if(specified_threads == -1)
			    scheduler=com.adventnet.management.scheduler.Scheduler.createScheduler("BEModuleDispatcher", 2);
			else
			    scheduler=com.adventnet.management.scheduler.Scheduler.createScheduler("BEModuleDispatcher", specified_threads);
		scheduler.start();
				
		PureServerUtils.registerForShutDown(this);
	}
	
	/**
	* A function to create a session in BE and instantiate the other servers.
	*/
	public void instantiateMainSocketSessionBE(SocketConnectionBE connectionBE) throws RemoteException {
		MainSocketSessionBE newSession = new MainSocketSessionBE( connectionBE);
		for(Enumeration e = mgrTable.elements(); e.hasMoreElements();) {
			SocketServerConnectionBE serBESocket = (SocketServerConnectionBE) e.nextElement();
			serBESocket.init(newSession);
		}
		// The last session created here becomes the special BE session, replacing any earlier one.
		PureServerUtilsBE.specialSessionBE = newSession;
	}

	/**
	* A method to create the Main Session.
	*/
	public void run() {

		try {
			NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Starting WebNMS Server (BackEnd) on port ") + nmsSocketPortBE, 1);

			// 300 is passed as the second argument when the server socket is created.
			serverSocket = SocketUtil.createTCPServerSocket(nmsSocketPortBE,300) ;
			
		} catch (IOException ex) {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception starting WebNMS Server (BackEnd) on port ") + nmsSocketPortBE,ex );
			return;
		}

		localPort = serverSocket.getLocalPort();

		NmsLogMgr.MISCUSER.log(NmsUtil.GetString("NMSBEServer Started on port: ") + String.valueOf(serverSocket.getLocalPort()),
								1);

		
		while(serverSocket != null) {
			// the null check is used here instead of while (true) so that entering null in
			// serverSocket will cause the server to stop - this happens
			// when shutdown is called, thereby stopping the server from listening
			try {				

				// Blocks until a front end connects; an IOException, including one caused by a
				// close during shutdown, ends the loop.
				Socket socket = serverSocket.accept() ;
				
				// Create New MainSocketSessionBE which will handle
				// This user 				
				MainSocketSessionBE newSession = new MainSocketSessionBE(socket);
				
				// Create New Thread for the above
				// MainSocketSessionBE
				new Thread((Runnable)newSession,"MainSocketSessionBE-"+socket.getInetAddress().getHostAddress()).start();
				
				try {
					// Waits two seconds after each accepted connection before accepting the next
					// one.
					Thread.currentThread().sleep(2000);
				} catch(Exception e) {}		
				
				} catch(IOException e) {    
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString("NmsBEServer IO Error - ") + e.toString(), 2);
					break;
			}
		}
	} // end of method run()


	public void createSessions(MainSocketSessionBE newSession )
	{
		for(Enumeration e = mgrTable.elements(); e.hasMoreElements();) 
		{
			SocketServerConnectionBE serBESocket = (SocketServerConnectionBE) e.nextElement();
			serBESocket.init(newSession);
		}
	}


	private boolean objectBoundInRegistry = false;
	private int registryport = 1099;


	/**
	 * @param socketServerConnectionBE takes instance of objects interacting with the createSessions() method
	 */
	// for registering for socket responses
	synchronized public void registerForResponses(SocketServerConnectionBE socketServerConnectionBE)
	{
		mgrTable.addElement(socketServerConnectionBE);
		


        // It is necessary to register MainSocketAPIBE in the
		// RMIRegistry. The registry should be started on well 
		// known port. So we need to know in which port the
		// registry is running. So we get it from NmsUtil<br>
        registryport = NmsUtil.getRegistryPort();
		// -1 means the registry port is unknown, so the default RMI port is used.
		if(registryport  == -1)
			registryport = 1099;


        // The object is bound only once, on the first registration, and only in RMI mode.
        if((protocol.equals("RMI"))&&(objectBoundInRegistry == false)) {
            try {
                RMIUtil.bindObjectInRegistry(this, "MainSocketAPIBE", true);
                objectBoundInRegistry = true;
            }
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
//////////////////////////////////////////
//methods used Only if the protocol is RMI
//////////////////////////////////////////

	public MainSocketServerBE(String protocol) throws RemoteException{
		this();
		if(protocol.equals("RMI")){
			this.protocol="RMI";
		}
	}

	/**
	* This is where every server starts
	* A session is created and returned. That sessions will be used to communicate.
	* A number of sessions can be created using this.<br>
	*/
    public MainSessionRemoteInterface start() throws RemoteException {
        // Client host lookup fails outside an RMI call, so "Unknown" is logged instead.
        String addr = "";
		try{
			addr = RemoteServer.getClientHost();
        }
        catch(Exception ex){
			addr = "Unknown";
        }
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("FE has connected thru RMI From Host :") + addr, 1);
		MainSocketSessionBE session = new MainSocketSessionBE();
        new Thread(session,"RemoteMainSessionThread").start();
        return session;
    }

	/**
	* This version of start() is not implemented and returns null.
	*/
    public MainSessionRemoteInterface start(String ret) throws RemoteException {
        return null;
    }

   /**
	* This version of start() is not implemented and returns null.
	*/
    public MainSessionRemoteInterface start(String str1, String str2) throws RemoteException {
        return null;
    }

	public void shutDown() {
		
		if (protocol.equals("RMI")) {
			try {
				UnicastRemoteObject.unexportObject(this, true);
			}catch(Exception e) {
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unexporting MainSocketAPIBE : ")	 + e, null);
			}
			
			try {
				NmsUtil.unbindObjectFromRegistry("MainSocketAPIBE");
			}catch(Exception e) {
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in unbinding MainSocketAPIBE : ") + e, null);
			}
		}
		else {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Closing the ServerSocket started in BE"), 3);
            try {
                ServerSocket tempServerSocket = this.serverSocket;
                // connecting to the port so that accept() in run() comes out of block
                this.serverSocket = null;
                SocketUtil.createTCPSocket(tempServerSocket.getInetAddress().isAnyLocalAddress() ? InetAddress.getLocalHost() : tempServerSocket.getInetAddress(), localPort);
                tempServerSocket.close();  // closing the socket 

            } 
			catch(Exception e) {
                e.printStackTrace();
            }
		}

	}
    private static int sequenceId=1;
    /**
     * Not synchronized, so concurrent callers could receive the same id.
     */
    public static int getSequenceId(){
        return sequenceId++;
    }
}
