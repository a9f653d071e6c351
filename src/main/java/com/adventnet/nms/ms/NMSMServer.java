/*
 * Runs the XML management processor with itself as its transport provider and hands it client
 * sessions. callMain configures and creates the processor, then starts this thread. run registers
 * with the server socket so that each new connection calls init, which builds an MSessionBE. That
 * object pushes transports in through createNewSession, and open hands them out in arrival order.
 * shutDown sets stop, which ends the waits in run and open.
 */
package com.adventnet.nms.ms;

import com.adventnet.management.MSPollServer;
import com.adventnet.management.ManagementServer;
import com.adventnet.management.log.LogMgr;
import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportException;
import com.adventnet.management.transport.TransportProvider;
import com.adventnet.management.xml.MSXmlProcessor;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.util.Vector;

public class NMSMServer extends Thread implements RunProcessInterface,SocketServerConnectionBE,TransportProvider{
	private boolean initialized = false;
	private boolean stop=false;
	private MSXmlProcessor mserver = null;
	private String[] sasArgs = null;

	public void callMain(String[] args) {
		LogMgr.MISCUSER.log(NmsUtil.GetString("Main called : MS Server"),1);
		// Provider and logging are set before getInstance creates the processor from args, and the
		// thread is started last because run uses mserver.
		MSXmlProcessor.setTransportProvider(this);
		MSXmlProcessor.setLogging(false);
		System.getProperties().put("MS_ROOT_DIR",PureUtils.rootDir);
		mserver = MSXmlProcessor.getInstance(args);
		this.start();
                // Set right after start, so isInitialized can be true before run has registered
                // for connections.
                initialized = true;
        LogMgr.MISCUSER.log(NmsUtil.GetString("NMSMServer module Initialized"),1);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public static void main (String[] args){
		NMSMServer n = new NMSMServer();
		n.callMain(args);
	}

	public void run(){
		PureServerUtilsBE.serverSocketBE.registerForResponses(this);
		mserver.start();
		// Once the topology is up, the managed-object provider binds the APIHandler of this
		// server's objects, which XML servers elsewhere reach (sendAction with RECONNECT_NMSHOST).
		while(NmsUtil.getAPI("TopoAPI") == null && !stop){
			try{
				Thread.sleep(100);
			}catch(Exception e){
			}
		}
		// The result is discarded; the call runs even when the loop ended because of stop.
		ManagementServer.getInstance().getMSUtil().getProtocolProvider("ManagedObject");
	}

	public void init(MainSocketSessionBE mainSession){
		new MSessionBE(mainSession,this);
	}

	/**
	 * Also sets the static MSPollServer.shutDown flag and stops the processor.
	 */
	public void shutDown(){
    	this.stop = true;
    	MSPollServer.shutDown = true;
    	mserver.stop();
  }

  /**
   * Queue shared between socket threads that add transports and the thread blocked in open that
   * removes them; each Vector call is synchronized on its own.
   */
  private Vector sessions = new Vector(1,1);

	private LogInterface log = null;

  public void setLogInterface (LogInterface log){
  	this.log = log;
  }

  public void init (Object[] lifInst) throws TransportException{

  }

  public void createNewSession(SessionTransportProvider msessTransport){
  	sessions.addElement(msessTransport);
	}

  /**
   * Blocks with no timeout, polling every 10 ms. Once stop is set it returns null even if sessions
   * are still queued; profile is not used.
   */
  public SessionTransportProvider open (String[] profile) throws TransportException{
                        while(sessions.size() ==0 ){
                                if(stop)
                                        break ;
                                try{
                                        Thread.sleep(10);
                                }catch (Exception e){
				}
                        }
                        if(stop)
                                return null ;
                        SessionTransportProvider msessTransport = (SessionTransportProvider)sessions.elementAt(0);
                        sessions.removeElementAt(0);
                        return msessTransport;
  }

  public void cleanSession(SessionTransportProvider msessTransport){
  	if(sessions != null){
  		// A transport that open has already taken is not in the queue, so this call leaves the
  		// queue unchanged.
  		sessions.remove(msessTransport);
		}
	}

  public void close() throws TransportException{

  }

}
