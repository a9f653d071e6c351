package com.adventnet.nms.eventdb.trapstore;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.startnms.PrintMessage;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SocketUtil;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class TrapStore extends Thread implements TrapStoreIfc {

	public static boolean shutDown = false;
    static Integer syncInt = new Integer(1); // for synchronizing instance objects

    /**
     * Static, so the state/traps directory is emptied only by the first instance to call init,
     * even when several ports are opened.
     */
    private static boolean firstTime = true;  // this flag is needed to clean out state/traps the very first time this class is initialized
    private static int nameInt = 0;

	private static long lastTrapTime = 0L;


	public TrapStore() {
		super("TRAPSTORE" + (nameInt++));
	}

    /**
     * Returns false and starts no thread if the socket cannot be bound or the state/traps
     * directory cannot be cleared. Threads waiting on syncInt are woken either way.
     */
    public boolean init(int port) {
        local_port = port;
        boolean ok = open();
        try { // make sure there are no unprocessed traps stored in state/traps
	    if (firstTime) {
		File f = new File(PureUtils.rootDir+"state/traps");
		String [] list = f.list();
		if (list!=null) {
		    for (int i=0; i < list.length; i++) {
			new File(f, list[i]).delete();
		    }
		}
		f = null;
		firstTime = false;
	    }
	}catch (Exception e) {
	    System.err.println(NmsUtil.GetString("Problem with state/traps directory: ")+e);
	    System.err.println(NmsUtil.GetString("Either doesn't exist, or cannot be cleared."));
	    System.err.println(NmsUtil.GetString("Traps turned off until fixed and NMS restarted"));
	    return false;
	}
        if (ok) {
            // The reader and file are static and shared by every receiver port. Only the first
            // successful init creates them.
            if (trapreader == null) {
                trapfile = new TrapFile();
                trapreader = new TrapReader(trapfile); // must be before start or it can get a null ref
            }
            start();  // start this thread
        } else {
            PrintMessage.stopBusyCursor();
            SystemUtil.cout.println(NmsUtil.GetString("WARNING : Traps cannot be received on port : ")+local_port);
	    System.err.println(NmsUtil.GetString("Traps cannot be received on port ")+local_port);
        }

        synchronized(syncInt) {
            syncInt.notifyAll();
        }

        return ok;
    }

    public void run() {
		// One above normal priority, so the receive loop drains the socket quickly and fewer
		// datagrams are dropped.
		this.setPriority(NORM_PRIORITY+1);
		System.out.println(NmsUtil.GetString("TrapReceiver thread for port ") +  local_port+NmsUtil.GetString(" started and Priority set to ")+this.getPriority()+"/"+this.getThreadGroup().getMaxPriority());
        byte[] buf = new byte[MAX_BUFFER];
        DatagramPacket dp = new DatagramPacket(buf, MAX_BUFFER);
        while (!stopThread) {
            try {
                sock.receive(dp);  // note this is a blocking receive
                if (!stopThread) receivedPacket(dp); // saves the packet to the trap file, not the one that wakes the stop
                // Resets the length after each receive, because receive shrinks it to the size of
                // the last datagram and a shorter limit would cut off later packets.
                dp.setLength(MAX_BUFFER);
                dp.setData(buf);   // reuse the packet at the top of the loop
                dp.setAddress(null);
            } catch (Exception e) {
 	        System.err.println(NmsUtil.GetString("Trap Receiver error: ")+e);
                System.err.println(NmsUtil.GetString("Traps will no longer be received at port :")+local_port);
            }
        } // end of while true loop
    }

    public void receivedPacket(DatagramPacket dp) {
	try {
		lastTrapTime = System.currentTimeMillis();
	    String ip = dp.getAddress().getHostAddress();
	    int port = dp.getPort();
	    int len = dp.getLength();
	    byte [] buf = dp.getData();
	    trapfile.saveTrap(buf, len, ip, port, count++, local_port );
	}catch (Exception e) {
	    System.err.println(NmsUtil.GetString("Save Error: ")+e);
	    e.printStackTrace();
	}
    }

    /**
     * The junk datagram wakes the blocked receive so the loop sees stopThread. The socket is then
     * closed and join waits for the thread to finish.
     */
    public void close() {
        stopThread = true;
        if (sock != null) {
            sendOneJunkDatagramPacket();
            sock.close(); // this helps things move along
            instCount--;
            synchronized(syncInt) {
                syncInt.notifyAll();
	    }
	    try {
		join();
	    }catch( Exception e) {}
	    sock = null;
        }
        return;
    }


    boolean open() {
        try {
	    if (sock != null) sock.close();
		// Port 0 binds to any free port, and local_port is updated to the port actually chosen.
		if (local_port == 0) {
			sock = SocketUtil.createDatagramSocket();
			local_port = sock.getLocalPort();
		}else
			sock = SocketUtil.createDatagramSocket(local_port);

	    // 65535 asks for a large kernel buffer so bursts of traps are held instead of dropped. The
	    // OS may grant less.
	    sock.setReceiveBufferSize(65535);   // to try to get the biggest socket buffer
        } catch (SocketException se) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Open Socket Error in TrapStore while binding at port no :")+local_port, null);
            return false;
        } catch (Exception le) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in TrapStore while binding at port no :")+local_port+". "+le, null);
            return false;
        }
        instCount++;
        return true;
    }

    static TrapReader trapreader = null;  // shared for the trapreceivers
    static TrapFile trapfile = null;

    private DatagramSocket sock;
    private int  local_port = 162;


    int getLocalPort() {
    	return local_port;
	}

    void setLocalPort(int x) {
    	local_port = x;
	}

    TrapReader getTrapReader() {
		return trapreader;
   }

    public Object getTheTrapPDU() {
        Object result = (trapreader.getTrapPDU());
	retTrapCount++;
        return result;
    }

    /**
     * Datagrams longer than 8000 bytes are cut off at that size by DatagramSocket.receive.
     */
    private static int MAX_BUFFER = 8000;
    static long count;
    static long retTrapCount;
    static int instCount = 0;  // number of currently open sockets

    private volatile boolean  stopThread = false;

    // unblocks the receiving thread so that it can see the stop flag
    private void sendOneJunkDatagramPacket() {
        int MAX = 1000;
        try {
            DatagramPacket dp = new DatagramPacket(new byte[MAX], MAX );
            dp.setPort(local_port);
            dp.setAddress(InetAddress.getLocalHost()) ;
            // The payload is replaced by the 4- or 16-byte local address. Its content does not
            // matter, since it only serves to wake the receiver.
            dp.setData(dp.getAddress().getAddress());
	    // make sure sock exists
	    if (sock != null) sock.send(dp);
        }catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught while sending Datagram packet when shut down is initiated\u0018OA. ") + e, null);
        }
    }

	/*
		Get last trap received time
		Returns 0 if no Traps received yet
	*/

	public static long getLastTrapTime(){
		return lastTrapTime;
	}

	/**
	 * Traps saved but not yet handed out by getTheTrapPDU; for example, 10 received and 7 returned
	 * gives 3. These counters are not synchronized.
	 */
	public static long getTrapCount(){
		return (count-retTrapCount);
	}
	public DatagramSocket getDatagramSocket(){
		return this.sock;
	}

	public void shutDown(){
			shutDown = true;
	}

}
