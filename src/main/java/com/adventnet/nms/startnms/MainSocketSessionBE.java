/*
 * Serves as the back-end side of one front-end (FE) server connection, reached over a TCP socket,
 * through an in-process SocketConnectionBE, or through RMI callbacks. Incoming PDUs are read by
 * run() on the socket, or queued by receiveData and drained by rmirun() under RMI. Both paths end
 * in receive(), which routes module names registered via registerForResponses to a per-module
 * BEModuleDispatcher and handles fixed control signals such as READY, KEEP_ALIVE and USER_NAME
 * inline. Outgoing data goes through send(), which queues PDUs in dataToClient and wakes the
 * SendToClient thread through syncInt; that thread writes each PDU with scheduleSend. cleanUp()
 * tears the session down: it clears connected, shuts dispatchers and sessions, deregisters from
 * UpdateMaintainer and KeepAliveMonitor and unexports the RMI object.
 */
package com.adventnet.nms.startnms;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.sas.NMSSAServer;
import com.adventnet.nms.startclient.rmi.RMICallbackInterface;
import com.adventnet.nms.startnms.rmi.MainSessionRemoteInterface;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.KeepAliveMonitor;
import com.adventnet.nms.util.KeepAliveObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.StringCompareUtil;
import com.adventnet.util.Queue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.Socket;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is not solely used for maintaining socket connection it is
 * also used by RMI.
 *
 */

public class MainSocketSessionBE extends UnicastRemoteObject implements Runnable,MainSessionRemoteInterface
{
        /**
         * True only when built by the no-argument RMI constructor; run() then uses rmirun() and
         * scheduleSend() uses rmiSend() instead of the socket stream.
         */
        private boolean RMI_MODE = false;
        /**
         * True only for the SocketConnectionBE constructor; that constructor creates no
         * keepAliveObj, so receive() skips the keep-alive call and scheduleSend() hands PDUs
         * straight to clientSocket.
         */
        private boolean singleJVM = false;

        /**
         * Created by the socket and RMI constructors and registered with KeepAliveMonitor;
         * receive() and receiveData() call receivedKeepAlive on every PDU, and its run() cleans
         * the session up.
         */
        private FEKeepAliveObject keepAliveObj ;

	Socket sock = null ;

	/**
	 * Assigned in run() before the read loop starts, so scheduleSend() on the socket path needs
	 * run() to have begun; cleanUp() sets it back to null.
	 */
	DataOutputStream outp = null;

	String ipadd = "";
	String ipname = "";

	/**
	 * Maps a module class name to its SocketSessionConnectionBE; receive() uses a hit here to tell
	 * module traffic from control signals, and cleanUp() closes every entry.
	 */
	Hashtable sessionTable = new Hashtable();

	SendToClient stc;

        /**
         * Set by CLIENTS_UP_TRUE and CLIENTS_UP_FALSE; send() queues data only while this is true,
         * or when the unique ID carries a '+' after its first character.
         */
        boolean clientsUp = false;

        SocketConnectionBE clientSocket = null;

        /**
         * Monitor shared by send(), cleanUp() and the SendToClient thread: the thread waits on it
         * when dataToClient is empty, and the others call notifyAll after queuing data or
         * disconnecting.
         */
        private Integer syncInt = new Integer(1);
	
        /**
         * Parallel to sessionTable, holding one BEModuleDispatcher per module name; receive()
         * hands module requests to it and cleanUp() shuts each one down.
         */
        private Hashtable dispatchers = new Hashtable();

        /**
         * Keys are sessionCreateId followed by the client's sequence string, so sessionCreateId 7
         * and sequence "12" give key "712"; this keeps equal client sequences on different FE
         * sessions apart.
         */
        private Hashtable userNameHash = new Hashtable();
        private int sessionCreateId;
	
	/**
	 * Socket constructor; it only prepares the session and starts the sender thread, while reading
	 * starts when run() is executed on its own thread.
	 */
	public MainSocketSessionBE ( Socket sock_ ) throws RemoteException 
	{
		sock = sock_ ;
		
		ipadd = sock.getInetAddress().getHostAddress();
		ipname = sock.getInetAddress().getHostName();

                UpdateMaintainer.registerMssbe(this);

		stc =  new SendToClient(this) ;
		stc.setName("SendToClient - "+ipname);
		
		stc.start();
                sessionCreateId = MainSocketServerBE.getSequenceId();
                String feKeepAliveStr = "FEKeepAliveObject - "+ipadd;
                keepAliveObj = new FEKeepAliveObject(feKeepAliveStr,30000,6);
                KeepAliveMonitor.register(keepAliveObj);
                setMaxQueueSize();
	}

        /**
         * In-process constructor: it opens no socket and creates no keep-alive object, and both
         * host fields are fixed to "localhost".
         */
        public MainSocketSessionBE (SocketConnectionBE sock ) throws RemoteException  {
                singleJVM = true;
                clientSocket = sock;
                UpdateMaintainer.registerMssbe(this);
                ipadd = "localhost";
                ipname = "localhost";
                UpdateMaintainer.deRegisterSingleMssbe(this);
                stc = new SendToClient(this);
                stc.setName("SendToClient - "+ipname);
                stc.start();
                sessionCreateId = MainSocketServerBE.getSequenceId();
                setMaxQueueSize();
        }
	
	/**
	 * Registering the same name twice replaces both the session and its dispatcher; the name is
	 * returned unchanged as the lookup key.
	 */
	public String registerForResponses( SocketSessionConnectionBE socksessconbe , String BeClassFullName ) 
	{
		sessionTable.put ( BeClassFullName , socksessconbe);
                dispatchers.put(BeClassFullName,new BEModuleDispatcher(BeClassFullName,socksessconbe));
		return BeClassFullName;
	}

        /**
         * False while a PDU is being processed and true between reads; ClientKeepAlive only times
         * the session out while this is true.
         */
        boolean waiting = true;
        /**
         * Loop condition for rmirun() and SendToClient, and the guard scheduleSend() checks; only
         * cleanUp() clears it.
         */
        boolean connected = true;
        // Time of the last KEEP_ALIVE from the FE; null until the first one.
        Date clientKeepAliveTime = null;

        /**
         * Polls dataFromClient every 100 ms, deserializing each raw PDU and passing it to
         * receive(); an exception on one PDU is logged and the loop moves on to the next.
         */
        private void rmirun() {

            while (connected) {
                while (dataFromClient.size() > 0) {
                    waiting = false;
                    try {
                        NmsPDU nmspdu = NmsPDU.deSerializeNmsPDU((byte[])dataFromClient.deQFirstElement()); 
                        String uniqueID = nmspdu.uniqueID;
                        receive(nmspdu.id,uniqueID,nmspdu.data);
                    }
                    catch (Exception ex) {
                        NmsLogMgr.MISCERR.fail
                                (NmsUtil.GetString(
                                 "Exception in MainSocketSessionBE " +
                                 "while processing client requests.")
                                 +ex,ex);
                    }
                }
                try {Thread.sleep(100);} catch (Exception e) {}
                waiting = true;
            }
        }

	/**
	 * Each socket frame is a 4-byte length followed by that many bytes of a serialized NmsPDU; for
	 * example, a length of 120 makes readFully block until all 120 bytes have arrived.
	 */
	public void run ()
	{
	     try { 
                if (RMI_MODE) {
                    rmirun();
                    return;
                }
		DataInputStream inp = new DataInputStream ( sock.getInputStream()); 
		outp = new DataOutputStream ( sock.getOutputStream()); 
		
		while ( sock != null )
		{
    			try 
			{ 
                                waiting = true;
				// Checking available() and sleeping 100 ms when nothing is pending keeps the loop
				// polling rather than blocking inside readInt.
				if ( inp.available() > 0)
			    	{
                                        {
                                            int socketCounter = inp.readInt();
                                            byte [] data = new byte[socketCounter];
                                            inp.readFully(data);
                                            NmsPDU nmspdu = NmsPDU.deSerializeNmsPDU(data);
                                            receive(nmspdu.id,nmspdu.uniqueID,nmspdu.data );
                                        }
			    	}
                                else {
                                    Thread.sleep(100);
                                }
                        }
			catch (java.io.StreamCorruptedException ex )
			{
                                // A corrupted stream makes the FE reconnect:
                                // sendReconnectRequestToFE() writes RECONNECT and then cleans up,
                                // which nulls sock and ends the loop.
                                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ")+ex,null);
                                sendReconnectRequestToFE();
                        }
			catch ( java.io.EOFException ex )
			{
                                // EOF means the FE closed the connection; cleanUp() sets sock to
                                // null, which ends the loop.
                                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Error in MainSocketSessionBE ") +ex,1);
				cleanUp();
			}
			catch ( java.io.IOException ex )
			{
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ") + ex,null);
				cleanUp();
			}
                        catch (Exception e)
                        {
                                // Any other per-frame exception is only logged, and reading goes
                                // on with the next frame.
                                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception occured ") + e,e);
                        }
		}	
  	     }
	     catch (StreamCorruptedException ex)
	     {
			// Reached when opening the streams fails or an exception escapes the loop; the session
			// is then torn down.
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ")+ ex,null);
    		 	sendReconnectRequestToFE();	
	     }
	     catch (Exception ex)
	     {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ") + ex,null);
			cleanUp();
	     }
	}

        
	/**
	 * Every PDU counts as a keep-alive outside single-JVM mode. A signal found in sessionTable is
	 * a module request and goes to that module's dispatcher with its sequence string; any other
	 * signal is matched against the fixed control names below.
	 */
	public void receive(String signal,String seqString,byte data[]) {
            if(!(singleJVM))
                 keepAliveObj.receivedKeepAlive();
            SocketSessionConnectionBE sockssconbe = (SocketSessionConnectionBE)sessionTable.get(signal);
            if(sockssconbe != null) {
                PureServerUtils.backUpInProcess_Session();
                waiting = false;
                ((BEModuleDispatcher)dispatchers.get(signal)).addRequest(seqString,data);
            }		
            else {
                waiting = false;
                 // READY is the FE's first message: it is logged, the FE's Properties payload is
                 // added to the FE list and broadcast, and then the module sessions for this FE
                 // are created.
                 if(signal.equals("READY"))
                 {
			if ( sock != null )
			{
				int port = sock.getPort();
				if ( ipadd.equals("127.0.0.1") )
				{
					NmsLogMgr.MISCUSER.log( NmsUtil.GetString("FE has connected through TCP from the localhost from the port ") + port,1);
				}
				else
				{
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString("FE has connected through TCP from the RemoteHost ")+ ipname + " " + NmsUtil.GetString("From Remote Port ") + port, 1);
				}
			}
                       // An empty payload only means the FE sent no failover information; sessions
                       // are still created below.
                       if (data.length > 0) {
                        Properties properties = (Properties) CommonUtil.deSerializeObject(data);
                        UpdateMaintainer.addToFEList(this.toString(),properties);
                        updateFEListToClients("0");
                       } else {
                           NmsLogMgr.MISCERR.log(NmsUtil.GetString("[MAINSOCKETSESSIONBE]:  No information from FE server "+ipadd+" for FAILOVER support"),1);
                       }
                       PureServerUtilsBE.serverSocketBE.createSessions(this);
		 }
                 else if(signal.equals("FE_LIST"))
                 {
                        updateFEListToClients(seqString);
                 }
                 else if(signal.equals("CLOSE_FE_SESSION")) {
                        cleanUp();
                        updateFEListToClients("0");
                 }
                 else if(signal.equals("GENERIC_ID"))
                 {
                        if (genericSession == null) {
                            new GenericSessionBE ( this );
                        }				
                        genericSession.receive( seqString,data );
                 }	
                 else if(signal.equals("KEEP_ALIVE")) {
                        // Only records the time; ClientKeepAlive compares against it.
                        clientKeepAliveTime = new Date();
                 }
                 else if(signal.equals("CLIENTS_UP_TRUE")) {
                        clientsUp = true;
                        UpdateMaintainer.addToListOfFEsWithClients(this);
                 }
                 else if(signal.equals("CLIENTS_UP_FALSE")) {
                        clientsUp = false;
                        UpdateMaintainer.removeFromListOfFEsWithClients(this);
                 }
                 else if(signal.equals("BROADCAST_FROM_CLIENT")) {
                        broadcastToAllClients(signal,seqString,data);
                 }
                 else if(signal.equals("USER_NAME")) {
                     // The payload bytes are the user name for that client sequence;
                     // getUserNameForSession reads it back for authorization checks.
                     String userName = new String(data);
                     userNameHash.put(sessionCreateId+seqString,userName);
                 }
                 else if(signal.equals("REMOVE_USER")) {
                     userNameHash.remove(sessionCreateId+seqString);
                     UpdateMaintainer.removeClientDetails(this.toString(),sessionCreateId+seqString);
                 }
                 else if(signal.equals("SAS_PORT") || signal.equals("TAS_PORT") || signal.equals("GENERIC_SOCKET_PORT")) {
                     // The reply carries the requested port, built by sendPortInfoToFE and sent
                     // back under the same sequence string.
                     sendPortInfoToFE(signal,seqString);
                 }
                 else if(signal.equals("REFRESH_QUEUE")) {
                     // The FE's answer to the REFRESH_QUEUE marker queued after an overflow; it
                     // stops the RefreshFEQueue thread from closing the session and lets send()
                     // accept data again.
                     refreshResponse = true;
                     queuePiledUp = false;
                 }
                 else if(signal.equals("LICENSE_OKAY")) {
                     sendLicenseResultToFE(seqString);
                 }
                 else if(signal.equals("CLIENT_DETAILS")) {
                     UpdateMaintainer.addClientDetails(this.toString(),sessionCreateId+seqString, data);
                 }
                 else if(signal.equals("REFRESH_CLIENTCOUNT")) {
                     updateClientCount(data);
                 }
                 else if(signal.equals("DECREMENT_CLIENTCOUNT")) {
                     decrementClientCount();
                 }
                 else if(signal.equals("SEND_CLIENT_DETAILS")) {
                     sendClientJVMDetailsToFE(seqString,data);
                 }
		 else
		 {   
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("unknown type received ")+signal,null);	
		 }
		
            }
	}

    /**
     * The payload names an FE server; its client list is sent as CLIENT_JVM_LIST through
     * UpdateMaintainer.send rather than this session's send().
     */
    private void sendClientJVMDetailsToFE(String seqString, byte[] data) {
        try {
            String feServerName = new String(data);
            Vector feList = UpdateMaintainer.getClientList(feServerName);
            UpdateMaintainer.send("CLIENT_JVM_LIST",seqString,CommonUtil.serializeObject(feList));
        } catch(Exception e) {
            System.err.println(" Exception while deserializing client count result"+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Sequence "0" is used for unsolicited updates, after READY or CLOSE_FE_SESSION, while FE_LIST
     * requests echo the caller's sequence.
     */
    private void updateFEListToClients(String seqString) {
        Vector list =  UpdateMaintainer.getFEList();
        UpdateMaintainer.send("FE_LIST",seqString,CommonUtil.serializeObject(list));
    }

    private ClientLicenseReader clr = ClientLicenseReader.getSingletonInstance();

    /**
     * The result array from the license reader is serialized and sent back only to this FE, under
     * the requesting sequence.
     */
    private void sendLicenseResultToFE(String seqString) {
        Object ob[] = clr.checkClientConnection(this);
        send("LICENSE_OKAY",seqString,CommonUtil.serializeObject(ob));
    }

    /**
     * The payload must be one serialized String; resolveClass rejects every other class and all
     * proxies. A serialized Integer, for example, throws InvalidClassException, which is logged,
     * so the license reader receives "-1".
     */
    private void updateClientCount(byte data[]) {
        String clientsCount = "-1";
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data)) {
                protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in client count data");
                    }
                    return super.resolveClass(desc);
                }

                protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Unexpected proxy class in client count data");
                }
            };
            clientsCount = (String)ois.readObject();
            ois.close();
        } catch(Exception e) {
            System.err.println(" Exception while deserializing client count result"+e.getMessage());
            e.printStackTrace();
        }
        clr.updateFEClientCount(this,clientsCount);
    }

    private void decrementClientCount() {
        clr.decrementClientCount(this);
    }

    /**
     * Relays a client's broadcast unchanged through UpdateMaintainer.send.
     */
    public void broadcastToAllClients(String signal,String seqString,byte [] data){
        UpdateMaintainer.send(signal,seqString,data);
    }

    /**
     * dataToClient holds NmsPDU objects waiting for SendToClient; dataFromClient holds raw PDU
     * bytes from receiveData waiting for rmirun().
     */
    Queue dataToClient = new Queue();
    Queue dataFromClient = new Queue();

    /**
     * refreshResponse is set when the FE answers REFRESH_QUEUE; queuePiledUp is set on overflow
     * and makes send() reject data until that answer arrives.
     */
    boolean refreshResponse = false;
    boolean queuePiledUp = false;
    /**
     * Running total of payload bytes in dataToClient: send() adds each payload length and
     * SendToClient subtracts it on dequeue.
     */
    int currentQueueSize = 0;
    /**
     * Default limit in bytes, replaced by setMaxQueueSize() when BE_FE_MAX_QUEUE_SIZE is set.
     */
    int maxQueueSize = (5)*1000000;//5MB

    /**
     * Returns true once the PDU is queued. It returns false when clients are down and the unique
     * ID has no '+' after position 0, while the queue is piled up, or when this call overflowed
     * it. "abc+3" passes the '+' test; "+3" and "12" do not.
     */
    public boolean send(String type,String seqString,byte[] data) {
        if(clientsUp || seqString.indexOf("+") > 0)
        {
            if(queuePiledUp)
                return false;
            NmsPDU nmspdu = new NmsPDU(type,seqString,data);
            dataToClient.enQ(nmspdu);
            synchronized(syncInt) {
                syncInt.notifyAll();
            }
            // The size is checked after the PDU is already queued; with a 5,000,000-byte limit, a
            // total of 4,999,000 plus a 2,000-byte payload gives 5,001,000, which overflows and
            // discards this PDU along with the rest.
            currentQueueSize += data.length;
            try{
                if(currentQueueSize > maxQueueSize) {
                    queuePiledUp = true;
                    NmsLogMgr.MISCERR.log("Queue for sending data to FE Server - "+ipadd+" Exceeds the Maximum of Size "+(((maxQueueSize)/1E06)+" Mega Bytes - Caused by Module ")+type,1);
                    // A thread dump is taken by reflection only when StringCompareUtil ranks the
                    // running Java version at 1.5 or later; any failure is ignored.
                    try {
                        if(StringCompareUtil.compare("1.5",System.getProperty("java.version")) <= 0) {
                           Class factoryClass = Class.forName("java.lang.management.ManagementFactory");
                           Class threadBeanClass = Class.forName("java.lang.management.ThreadMXBean");
                           Object threadBean = factoryClass.getMethod("getThreadMXBean").invoke(null);
                           Class dumpClass = Class.forName("com.adventnet.nms.management.GenerateThreadDump");
                           dumpClass.getMethod("dumpThreadInfo",threadBeanClass).invoke(dumpClass,threadBean);
                       }
                    }catch (Exception ee) {
                    }
                    // The module ID and unique ID of each discarded PDU are printed before the
                    // queue is emptied.
                    Enumeration enu = dataToClient.getAllElements().elements();
                    while(enu.hasMoreElements()) {
                         NmsPDU nmspdu1 = (NmsPDU)enu.nextElement();
                         System.err.println("[MAINSOCKETSESSIONBE:] Printing the data queue for the FE server -"+ipadd+" "+"ModuleId:"+nmspdu1.id+" "+"UNIQUE ID: "+nmspdu1.uniqueID);
                    }
                    dataToClient.removeAllElements();
                    currentQueueSize = 0;
                    // The RefreshFEQueue thread queues a REFRESH_QUEUE marker, then checks
                    // refreshResponse once a second and returns as soon as it is set. If count
                    // passes 300 without an answer, about 301 seconds, it closes the socket and
                    // cleans the session up.
                    new Thread(new Runnable() {
                        public void run() {
                            NmsPDU nmspdu = new NmsPDU("REFRESH_QUEUE","0",new byte [0]);
                            dataToClient.enQ(nmspdu);
                            synchronized(syncInt) {
                                syncInt.notifyAll();
                            }
                            currentQueueSize = 1;
                            int count = 0;
                            do {
                                count ++;
                                try
                                {
                                    Thread.sleep(1000);
                                }
                                catch(Exception e){}
                                if(refreshResponse)
                                    return;
                            }while(refreshResponse || (count <= 300));
                            try {
                                NmsLogMgr.MISCUSER.log("[MAINSOCKETSESSIONBE]: Session refresh failed for FE Server["+ipadd+"].Cleaning up",3);
                                if(sock != null)
                                    sock.close();
                                cleanUp();
                            }catch(Exception e) {
                                NmsLogMgr.MISCERR.fail("[MAINSOCKETSESSIONBE]: Error closing socket for FE Server["+ipadd+"].",e);
                                cleanUp();
                            }
                        }
                    },"RefreshFEQueue").start();
                    return false;
                }
            }catch(Exception ee) {
                NmsLogMgr.MISCERR.fail("[MAINSOCKETSESSIONBE]: Exception while refresing Queue for FE Server["+ipadd+"].",ee);
            }
            return true;
        }
        return false;
    }

	/**
	 * Synchronized so that the length and bytes of one PDU are never interleaved with another
	 * writer. It is called by SendToClient and by sendReconnectRequestToFE, and it returns false
	 * once disconnected or after a write error, which also runs cleanUp().
	 */
	public synchronized boolean scheduleSend(String type,String seqString,byte[] data)
	{
                if(!singleJVM) {
                	if(!connected)
	                	return false;

        		if(RMI_MODE)
	    		    return rmiSend(type,seqString,data);

			try
			{
                                // Same framing that run() reads: a 4-byte length, then the
                                // serialized PDU.
                                NmsPDU nmspdu = new NmsPDU (type,seqString,data);
                                byte [] nmspdudata = NmsPDU.serializeNmsPDU(nmspdu);
                                int size= nmspdudata.length;
                                outp.writeInt(size);
                                outp.write(nmspdudata,0,size);
				outp.flush();
			}
			catch(Exception ex)
			{
                                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("[MAINSOCKETSESSIONBE]: Exception in send request to FE Server["+ipadd+"+"+sessionCreateId+"].Cleaning up ") , ex);
                                cleanUp();
				return false;
			}
		    return true;
                } else
                {
                    while(!clientSocket.isInitialized()) {

                    }
                    clientSocket.receive(type,seqString,data);
                    return true;
                }
	}

        /**
         * RMI callbacks registered through addRMICallback; rmiSend() delivers each outgoing PDU to
         * every one of them in order.
         */
        Vector rmiClients = new Vector(10);

        // RMI Methods 
        public MainSocketSessionBE ( ) throws java.rmi.RemoteException  
        {
                // RMI constructor. getClientHost only answers inside a remote call, so ipname
                // falls back to "" when it fails, and ipadd stays "".
                RMI_MODE = true;
                try { 
                    ipname = RemoteServer.getClientHost(); }
                catch (ServerNotActiveException ex) 
                { 
                    System.out.println(NmsUtil.GetString("Not able to get the client host name in RMI mode ") + ex); 
                }

                UpdateMaintainer.registerMssbe(this);
                String feKeepAliveStr = "FEKeepAliveObject - "+ipname;
                keepAliveObj = new FEKeepAliveObject(feKeepAliveStr,30000,6);
                KeepAliveMonitor.register(keepAliveObj);
                stc = new SendToClient(this);
                stc.start();
                sessionCreateId = MainSocketServerBE.getSequenceId();
                setMaxQueueSize();
        }

         /**
          * Remote entry point for FE data in RMI mode.
          */
         public boolean sendData ( byte [] data ) throws RemoteException
         {
               return receiveData ( data );
         }

         public void addRMICallback ( RMICallbackInterface rmicbi ) throws RemoteException
         {
                 rmiClients.addElement ( rmicbi ); 
         }

         /**
          * Every call counts as a keep-alive. KEEP_ALIVE, CLIENTS_UP_*, USER_NAME and
          * BROADCAST_FROM_CLIENT are handled at once on the RMI thread; any other PDU is queued as
          * raw bytes for rmirun(), which deserializes it again and passes it to receive().
          */
         private boolean receiveData ( byte [] data )
         {
             keepAliveObj.receivedKeepAlive();
             NmsPDU nmspdu = null;
             try { nmspdu = NmsPDU.deSerializeNmsPDU(data); }
             catch (Exception e) {}

             String id = nmspdu.id;
             String uniqueID = nmspdu.uniqueID;
             byte[] msgdata =  nmspdu.data;


              if(id.equals("KEEP_ALIVE")) {
                        clientKeepAliveTime = new Date();
              }
              else if(id.equals("CLIENTS_UP_TRUE")) {
                        clientsUp = true;
                        UpdateMaintainer.addToListOfFEsWithClients(this);
              }
              else if(id.equals("CLIENTS_UP_FALSE")) {
                        clientsUp = false;
                        UpdateMaintainer.removeFromListOfFEsWithClients(this);
              }
              else if(id.equals("USER_NAME")) {
                     String userName = new String(msgdata);
                     userNameHash.put(sessionCreateId+uniqueID,userName);
              }
              else if(id.equals("BROADCAST_FROM_CLIENT")) {
                        broadcastToAllClients(id,uniqueID,msgdata);
              }
              else {
                        dataFromClient.enQ(data);
              }
             return true;
        }

        /**
         * Rechecks every minute through NmsUtil.scheduler whether the FE has gone silent, and
         * stops rescheduling once the session is disconnected or cleaned up.
         */
        class ClientKeepAlive implements Runnable
        {
            ClientKeepAlive()
            {
                schedule();
            }

            void schedule()
            {
                Date now = new Date();
                long delay = 60*(1000); //1 min
                delay += now.getTime();
                Date due = new Date (delay);
                NmsUtil.scheduler.scheduleTask(this,due);
            }

            public void run()
            {
                if(!connected)
                    return ;
                if(clientKeepAliveTime != null)
                {
                    // The timeout is 600,000 ms: if the last KEEP_ALIVE arrived at time t, the
                    // first check after t plus 600,000 ms while waiting is true cleans up. It
                    // never times out before the first KEEP_ALIVE.
                    long timeOutTime = 10*60*(1000);
                    if((new Date()).after(new Date (clientKeepAliveTime.getTime()+timeOutTime)) && waiting)
                    {
                        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("No keep alive from FE ")+" "+ipname+" "+NmsUtil.GetString("cleaning up"),1);
                        MainSocketSessionBE.this.cleanUp();
                        return ;
                    }
                }
                schedule();
            }
        }
        
        /**
         * The PDU is serialized once and passed to each callback. The first RemoteException stops
         * the loop and returns false, so later callbacks miss that PDU.
         */
        private synchronized boolean rmiSend ( String type, String uniqueID, byte [] data )
        {
            NmsPDU nmspdu = new NmsPDU (type,uniqueID,data);
            byte[] pdudata = null;
            try { pdudata = NmsPDU.serializeNmsPDU ( nmspdu ); }
            catch (Exception ex) {}

            for (Enumeration rmiEnum = rmiClients.elements() ; rmiEnum.hasMoreElements() ;) {

                RMICallbackInterface rmic = (RMICallbackInterface)rmiEnum.nextElement();

                try {
                        rmic.receiveServerData( pdudata );
                }
                catch ( RemoteException ex )
                {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("MainSocketSessionBE Exception while calling client callback ") + ex,null);
                    return false;
                }
            }
            return true;
        }

	/**
	 * The license entry is removed on every call; everything after the connected check runs only
	 * once per session.
	 */
	private synchronized void cleanUp ( ) 
	{
                clr.removeFESessionFromHash(this);
                if(!connected)
                        return;
		NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Closing All sessions  to client  ") + ipadd,null);
                connected = false;
                // Waking SendToClient lets it see connected as false and leave its loop instead of
                // waiting forever.
                synchronized(syncInt)
                {
                    syncInt.notifyAll();
                }
		try 
		{
                         Enumeration enu = dispatchers.elements();
                         BEModuleDispatcher disp = null;
                         while(enu.hasMoreElements())
                         {
                              disp = (BEModuleDispatcher)enu.nextElement();
                              if(disp != null)
                                  disp.shutDown();
                         }
			Enumeration sessionEnum = sessionTable.elements();
			SocketSessionConnectionBE sockssconbe = null;
			while ( sessionEnum.hasMoreElements() ) 
			{
				sockssconbe =( SocketSessionConnectionBE ) sessionEnum.nextElement();
				if ( sockssconbe != null )
				{
					try {
                                        sockssconbe.close();}
					catch(Exception ex)
					{
                                               NmsLogMgr.MISCERR.fail(NmsUtil.GetString("[MAINSOCKETSESSIONBE]: Exception  while cleaning resources occupied by Sessions for FE Server[")+ipadd+"] "+ ex,ex);
					}
				}
			}

                        // Closing the socket makes a blocked or polling read in run() fail, so the
                        // reader stops as well.
                        if ( sock != null )
                                sock.close();

                        UpdateMaintainer.deRegisterMssbe(this);
                        UpdateMaintainer.removeFromFEList(this.toString());
                        UpdateMaintainer.removeFromClientList(this.toString());
                        if(clientsUp)
                           UpdateMaintainer.removeFromListOfFEsWithClients(this);
                       
                }
                catch ( Exception ex )
                {
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("[MAINSOCKETSESSIONBE]: Error closing socket "+" for FE Server["+ipadd+"] ")+ ex,null);
                }
		ipadd = null;
		ipname = null;
		stc = null;
		sessionTable = null;
                // A fresh empty table means getSession() and receive() find no modules after
                // teardown.
                sessionTable = new Hashtable();
		sock= null;
		outp = null;
                dataToClient.removeAllElements();
                currentQueueSize = 0;
                dataFromClient.removeAllElements();
                connected = false;
                synchronized(syncInt)
                {
                    syncInt.notifyAll();
                }
                // Deregistering stops the keep-alive monitor from running cleanUp() again for this
                // session.
                KeepAliveMonitor.deRegister(keepAliveObj);
                genericSession = null;
                // Forced unexport rejects further RMI calls even while some are still running;
                // NoSuchObjectException, raised when the object is not exported, is only logged.
                try {
                    unexportObject(this,true);
                }
                catch(NoSuchObjectException NSOException)
                {
                    String mess = "[MAINSOCKETSESSIONBE]: Error While unexporting MainSocketSessionBE during cleanup"+" for FE Server["+ipadd+"] ";
                    NmsLogMgr.MISCERR.log(mess+NSOException.getMessage(),3);
                }
	}

	/**
	 * Sender thread that gives outgoing writes one ordered path. It drains dataToClient, keeps
	 * currentQueueSize in step, and waits on syncInt while the queue is empty.
	 */
	static class SendToClient extends Thread
	{
		private final MainSocketSessionBE session ;
		SendToClient( MainSocketSessionBE sesssreal)
		{
			session = sesssreal;
		}
		public void run()
		{
                        while(session.connected)
		        {
                            while(session.dataToClient.size() > 0) {
                                try {
                                     NmsPDU nmspdu = (NmsPDU)session.dataToClient.deQFirstElement();
                                     // Keeps the byte total in step with send(), so the overflow
                                     // check counts only what is still queued.
                                     session.currentQueueSize -= nmspdu.data.length;
                                     session.scheduleSend(nmspdu.id,nmspdu.uniqueID,nmspdu.data);
                                 }catch(Exception ee) {
                                     NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception thrown in MainSocketSessionBE$SendToClient run method for FE Server["+session.ipadd+"]"),ee);
                                 }
                            }
                            synchronized(session.syncInt)
                            {
                                try {
                                    // The size is checked while holding the lock that send() takes
                                    // to notify, so a PDU queued just before that notify is seen
                                    // here and the thread does not wait with data pending.
                                    if(session.connected && session.dataToClient.size() == 0)
                                        session.syncInt.wait();
                                }
                                catch(Exception ex){
                                    NmsLogMgr.MISCERR.fail("Exception while waiting in SendToClient Thread for FE Server["+session.ipadd+"]",ex);
                                }
                            }
                        }      
		}
	}
	public void removeRMICallback ( RMICallbackInterface rmic ) {}

	// Methods of MainSessionRemoteInterface
	public String getHostName( ) 
	{ 
		return ipname ;
	}

	public int getPort( ) 
	{ 
                // -1 when there is no socket: in RMI or single-JVM mode, and after cleanUp().
                if(sock == null)
                    return -1;
		return sock.getPort(); 
	}

    SocketSessionConnectionBE genericSession = null;

    public void setGenericSession ( SocketSessionConnectionBE sssconbe )
    {
           genericSession = sssconbe;
    }

    public SocketSessionConnectionBE getGenericSession ()
    {
           return genericSession;
    }

	/**
	 * Returns null for unknown modules, and for all modules after cleanUp().
	 */
	public SocketSessionConnectionBE getSession( String module ) 
	{
		return (SocketSessionConnectionBE)sessionTable.get( module);
	}

        /**
         * The reply payload is one 4-byte port number. It goes out through send(), so it is only
         * queued while clientsUp is true or the sequence has a '+' after its first character.
         */
        private void sendPortInfoToFE(String str,String seq) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            try {
                if(str.equals("GENERIC_SOCKET_PORT"))
                    dos.writeInt(PureServerUtilsBE.genericServerSocketBE.getLocalPort());
                else if(str.equals("SAS_PORT"))
                    dos.writeInt(NMSSAServer.getNmsSasPort());
                else if(str.equals("TAS_PORT"))
                    ;
                dos.flush();
            }
            catch(IOException iex) {

            }
            send(str,seq,bos.toByteArray());
        }

        private void sendReconnectRequestToFE() {
            // RECONNECT is written directly with scheduleSend, skipping the queue, so it goes out
            // before cleanUp() clears connected.
            scheduleSend("RECONNECT","0",new byte[0]);
            cleanUp();
        }

        public boolean checkAuthorization (String accountID,String permission) {
            return checkAuthorization(accountID,permission,null);
        }

        public boolean checkAuthorization (String accountID,String permission,Properties resourceTransform) {
            // An account ID containing "NOAUTH" anywhere passes without any user lookup.
            if(accountID.indexOf("NOAUTH") != -1)
                return true;

            String userName = getUserNameForSession(accountID);
            return NmsUtil.checkAuthorization(userName,permission,resourceTransform);
        }

        /**
         * Same as the variant above but passes primary and secondary resource transforms to
         * NmsUtil.
         */
        public boolean checkAuthorization (String accountID,String permission,Properties primaryResourceTransform,Properties secondaryResourceTransform) {
            if(accountID.indexOf("NOAUTH") != -1)
                return true;

            String userName = getUserNameForSession(accountID);
            return NmsUtil.checkAuthorization(userName,permission,primaryResourceTransform,secondaryResourceTransform);

        }

        /**
         * Only the part after the first '+' is used: with sessionCreateId 7, "abc+12" looks up key
         * "712". It returns null for a null ID, an ID without '+', or a sequence with no USER_NAME
         * recorded.
         */
        public String getUserNameForSession (String accountID) {
            String userName = null;
            if(accountID != null)
            {
                int plusIndex = accountID.indexOf("+");
                if(plusIndex != -1)
                {
                    userName = (String)userNameHash.get(sessionCreateId+accountID.substring(plusIndex+1));
                }
            }
            return userName;
        }

        //FE KeepAlive object
        private class FEKeepAliveObject extends KeepAliveObject
        {
            /**
             * Name, interval and counter are passed unchanged to KeepAliveObject.
             */
            public FEKeepAliveObject (String name, int i,int counter)
            {
                super(name,i,counter);
            }

            /**
             * When run, the session is logged as silent and torn down through cleanUp().
             */
            public void run()
            {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("No keep alive from FE ")+keepAliveObj+" "+NmsUtil.GetString("cleaning Up"),1);
                cleanUp();
            }
        }
        /**
         * The parameter is read in megabytes and multiplied by 1,000,000, so "10" gives a
         * 10,000,000-byte limit; a value that does not parse is logged and the current limit is
         * kept.
         */
        void setMaxQueueSize() {
            String sz = NmsUtil.getParameter("BE_FE_MAX_QUEUE_SIZE");
            if(sz != null)
            {
                try {
                    maxQueueSize = new Integer(sz).intValue();
                    maxQueueSize = maxQueueSize*1000000;
                } catch (Exception e) {
                       NmsLogMgr.MISCERR.fail("Exception while reading BE_FE_MAX_QUEUE_SIZE ",e);
                }
            }
         }

}
