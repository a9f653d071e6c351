/*
 * Accepts front end client connections through a pluggable TransportProvider and gives each one a
 * MainSocketSessionFE on its own thread. The constructor creates the provider from the given
 * class. run sets up its logging, initializes it with the stored arguments, then loops on open.
 * Each new session is passed to every listener registered through registerForResponses before its
 * thread starts. shutDown sets a flag that ends the loop, shuts down all sessions and closes the
 * provider, and the provider's log calls are routed into NmsLogMgr.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.management.mstransport.TransportUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.ShutDownObserver;

import java.util.Enumeration;
import java.util.Vector;

/**
 * All listener classes present in the FE side are spawned from this class.
 * Register for Responses Methods supply the sessions to their corresponding
 * Listeners.
 * 
 */

public class MainSocketServerFE implements Runnable, ShutDownObserver, LogInterface {

	// Holds all the listeners
	Vector serverTable = new Vector(5);
	/**
	 * Created from the class given to the constructor; set to null by shutDown, which also ends
	 * the accept loop.
	 */
	private TransportProvider transportServer = null;
	String []args = null;
    /**
     * Passed to every session created here and used in thread names to tell generic sessions from
     * main ones.
     */
    private boolean isGenericSocket = false;

	public MainSocketServerFE(Class transportImplClass, String[] args) 
    throws Exception 
    {
       this(transportImplClass, args, false);
    }
	
	public MainSocketServerFE(Class tranportImplClass, String[] args, boolean enableGenericSocketForFE)
        throws Exception {
        this.isGenericSocket = enableGenericSocketForFE;
		try {
		    this.args = args;
			// A null class is reported on standard error and rejected before newInstance; the
			// catch below logs it again and rethrows it.
			if (tranportImplClass == null || tranportImplClass.equals("")) {
                    System.err.println("Transport provider is not provided");
                    throw new Exception("Transport provider is not provided");
            }	
	        // The class needs an accessible no-argument constructor and must implement
	        // TransportProvider, or the failure is logged and rethrown.
	        transportServer = (TransportProvider)tranportImplClass.newInstance();
            TransportUtil.setTransportHome(PureUtils.rootDir);
            PureServerUtils.registerForShutDown(this);
	        
		} catch(Exception e) {
			NmsLogMgr.MISCERR.fail("Wrong class given for TransportProvider ", e);
			throw e;
		}
	} 
	
	public void run() {
		try {
		    if (transportServer == null)
                    return;
            // Logging is set up before init, so messages raised during init already reach
            // NmsLogMgr.
            transportServer.setLogInterface(this);
		    transportServer.init(args);
		} catch(Exception e) {
		   NmsLogMgr.MISCERR.fail(" ********* Panic !!! Server timed out. *************", e);
			return;
		}
		// Each open call waits for one client; a null result or a connection that arrives after
		// shutDown gets no session, and each successful open is followed by a 100 ms pause.
		while (transportServer != null && shutDown == false) {
			try {
				SessionTransportProvider sessionTransport = transportServer.open(new String[]{});
                if(sessionTransport != null && shutDown == false) {
                    startMainSocketSession(sessionTransport); //start Session
                }
           		sessionTransport = null;
				
		try {
			Thread.currentThread().sleep(100); 
		}	
		catch(Exception ex){}
			} catch(Exception ex) {
                // Exceptions thrown once shutDown is set are not logged.
                if(shutDown == false) {
                    NmsLogMgr.MISCERR.fail("Exception while trying to get a new Connection from a client ", ex);
                }
			}
		}
	}

	/**
	 * Starts a session for a transport opened outside the accept loop; it gets an id, listener
	 * setup and a thread the same way as a looped connection.
	 */
	public void startSession(SessionTransportProvider sessionTransport) {
        startMainSocketSession(sessionTransport); //start Session
    }
    
    private static long uniqueId = 0L;
    
    /**
     * Synchronized so two sessions never get the same id; ids count up from 1 as decimal strings.
     */
    private static synchronized String genSessionId() {
        uniqueId++;
        return String.valueOf(uniqueId);
    }
	private void startMainSocketSession(SessionTransportProvider sessionTransport) {

        String sessionID= genSessionId();
		MainSocketSessionFE newSession = new MainSocketSessionFE(sessionTransport, sessionID, isGenericSocket);
		for(Enumeration e = serverTable.elements(); e.hasMoreElements();) {
			SocketServerConnectionFE serFESocket = (SocketServerConnectionFE) e.nextElement();
			// Listeners are initialized before the session thread starts, so a listener registered
			// later does not reach sessions already running.
			serFESocket.init(newSession);
		}

        String sessionType = (isGenericSocket) ? "GenericSession " : "MainSession ";
		Thread t = new Thread((Runnable)newSession);
        if (sessionTransport instanceof TcpSessionTransportImpl) {
            // TCP transports add the remote address to the thread name, for example "MainSession 3
            // - " followed by the address.
            t.setName(sessionType + sessionID + " - " + ((TcpSessionTransportImpl)sessionTransport).getAddress());
	    }
        else {
            t.setName(sessionType + sessionID);
        }
		t.start();
		t = null;
	}

	public void registerForResponses(SocketServerConnectionFE socketServerConnectionFE) {
		serverTable.addElement(socketServerConnectionFE);
	}

    /**
     * Set once by shutDown and checked by the accept loop before and after each open.
     */
    private boolean shutDown = false;
	public void shutDown() {
        shutDown = true;
        // Shutting down all sessions.
       PureServerUtilsFE.clientSocketFE.shutDownAllSessions(); 
	    try {
            if(transportServer != null) {
                transportServer.close();
            }
	        transportServer = null;
        }
        catch(TransportException e) {}
	}
    
    /**
     * Debug output from the provider is logged at the same level as normal output.
     */
    public void dbg(String msg) {
        out(msg);
    }
    
    public void err(String msg) {
        NmsLogMgr.MISCERR.fail(msg, null);
    }
    
    public void out(String msg) {
        NmsLogMgr.MISCUSER.log(msg, 3);
    }

}
