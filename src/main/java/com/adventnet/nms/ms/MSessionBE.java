/*
 * Turns framed messages that arrive on a main socket session under the "MS_CLIENT" id into
 * per-session transports served by NMSMServer. Each message starts with an int command. READY
 * creates a transport, queues it with the server and records it in sessionTable by session id.
 * MS_DATA carries a length-prefixed payload that is queued on that session's transport.
 * CLOSE_CLIENT removes and closes the transport.
 */
package com.adventnet.nms.ms;

import com.adventnet.management.transport.TransportException;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Hashtable;

public class MSessionBE implements SocketSessionConnectionBE {
	boolean DEBUG = false;
	private static final int READY = 100;
	private static final int START_SESSION = 1;
	private static final int MS_DATA = 2;
	private static final int CLOSE_CLIENT = -1;
	private final String MSID = "MS_CLIENT";
	private String clientID = null;
	private String userName = null;
	private boolean connected = true;
	private String uniqueID = null;
	private Hashtable sessionTable = new Hashtable(1);
	private NMSMServer nmsMServer = null;
	MainSocketSessionBE mainSession;


	public MSessionBE (){
	}

	public MSessionBE (MainSocketSessionBE mssBE,NMSMServer nmsMServer){
    this.nmsMServer = nmsMServer;
		this.mainSession = mssBE; //store the MainSocketSession session
    // Registers under the same literal that MSessionTransport.write sends with, so traffic for
    // that id in both directions goes through this pairing.
    mainSession.registerForResponses (this, MSID);
		connected = true;
	}

	public void receive (String sessionID, byte[] data){
         // Overwritten on every message, so it holds only the id of the most recent sender.
         uniqueID = sessionID;
		 ByteArrayInputStream byteIs = new ByteArrayInputStream(data);
    	 DataInputStream dis = new DataInputStream(byteIs);
    	 try{
              // Codes other than READY, MS_DATA and CLOSE_CLIENT fall through with no effect.
              int n = dis.readInt();
              if (n == READY)
                  sendToMSession(START_SESSION,sessionID,null);
							else if (n == MS_DATA){
                  int dataLen = dis.readInt();
                  // For a frame of 4+4+10 bytes, dataLen 10 leaves exactly 10 available and
                  // passes; dataLen 11 throws, which is caught below, so nothing is queued.
                  if (dataLen < 0 || dataLen > dis.available())
                      throw new EOFException("Invalid data length " + dataLen);
                  byte[] data1 = new byte[dataLen];
                  dis.readFully(data1,0,dataLen);
                  sendToMSession(MS_DATA,sessionID,data1);
			      }
						else if(n == CLOSE_CLIENT)
							closeClient(sessionID);
			      byteIs.close();
    	 }catch (Exception ioe){
   	           NmsLogMgr.MISCERR.fail(NmsUtil.GetString(" IOException in receive method of MSessionBE"), ioe);
    	 }
	}

	private void sendToMSession(int n,String sessionID,byte[] data){
	    MSessionTransport msessTransport = null;
	    if (n == START_SESSION){
	    	msessTransport = new MSessionTransport(sessionID,this.mainSession);
	    	nmsMServer.createNewSession(msessTransport);
				// put replaces any earlier entry for the same session id.
				sessionTable.put(sessionID,msessTransport);
	    }
	    else if (n == MS_DATA){
				msessTransport = (MSessionTransport)sessionTable.get(sessionID);
	    	// Data for a session id with no READY seen, or one already closed, is discarded
	    	// silently.
	    	if (msessTransport != null)
	    		msessTransport.processData(data);
	    }
	}


    public void close(){
    	connected = false;
    }

		public void closeClient(String sessionID){
 			if(sessionTable != null){
 				// Removing from the server's queue first means a transport that was never opened
 				// cannot be handed out after its client has gone.
 				MSessionTransport msessTransport = (MSessionTransport)sessionTable.remove(sessionID);
 				nmsMServer.cleanSession(msessTransport);
 				if(msessTransport != null){
 					try{
 						msessTransport.close();
 					}catch (TransportException e) {
 						e.printStackTrace();
					}
 				}
 			}
		}
}
