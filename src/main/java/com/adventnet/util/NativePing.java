package com.adventnet.util;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

/**
 * This ping class uses a native call to send icmp traffic thru a
 * raw socket. There is also a pingNet feature.
 * Specify an IP Address and a Netmask and it pings all the IP's
 *
 * There are 3 ways to use it! Depending upon the application. Listed below
 * :-
 * 1) pingNet(String, String) - This is to be used if you are trying to ping
 *    a range of IP addresses. You may specify the starting address and a netmask and it should
 *    ping all of them. Note that replies are received asynchronously! Observers are notified
 *    through their update method when a reply is received.
 * 2) pingHost(String hostname)) - this is to be used if you want to ping to just one hosts
 *    This is like the ping utility on unix/linux terminals.
 * 3) pingHost(Properties prop) - This is to be used when you want
 *    to control the parameters while pinging. "pingTimeout" is the timeout in milliseconds for
 *    each request and "pingRetries" is the number of times the ping is retried.
 *
 * The pingHost functions return only when the request is complete or has timed out!
 * So you may want to invoke them from another thread!
 *
 * Broadcast is also available:
 * use pingBroadcast(String BroadcastAddress, String netmask);
 */

public class NativePing extends Observable {

  private  static  int              sequencecount        = 11;
  private  static  boolean          socketCreated        = false;
  private  static  long             latestPingTime       = 0;

  private  static  Vector           seqVector            = new Vector();   // This is used to store the sequence no of packets for which replies have been received
  private  static  Vector           reqVector            = new Vector();   // This is used to store the sequence no of packets for which requests are outstanding

  private  static  Object           lockObject           = new Object();

  private  static                  int ICMP_TIME_OUT     = 1000;
  private  static                  int ICMP_RETRIES      = 1;

  private  static                  int socketCanBeIdleTime      = 3 * 60 * 1000;                 // 3 minutes is the default Idle time
  private  static                  int noOfPacketsBeforeSleep   = 10;                           // makes it sleep after sending 10 ping packets
  private  static                  int sleepTimeDuringPingNet   = 1;                            // sleep time after sending n packets

  private  static                  int debuggerLevel            = 1;

  private  static                  String fileName              = "./logs/nativeping_logs.txt";
  private  static                  int   pingIsOn               = 0; // 0 means not processing

  public native int sendechotohost       (int seqno, String hostName);
  public native int sendechotonet        (String network, String netmask, int noOfIPs);
  public native int sendechobroadcast    (String broadcast, String netmaskForBaddr);
  public native int createcommonsocket   ();
  public native void closecommonsocket   ();
  public native void startthelistener    ();
  public native void openlogfile         (String fileName); // called from setLogFileName
  public native void setmaxpacketbeforesleep(int sleepTime);
  public native void setsleeptimeduringpingnet(int sleepTime);
  public native void setdebuggerlevel(int value);
  public native void setprocessid();

  public NativePing() {
    init();
  }

  private void init() {
    setprocessid();
    setLogFileName(fileName);
  }

// This is used to set the time out value for the ECHO Request to return!
  public static void setIcmpTimeOut(int secondsToTimeOut) {
    // The argument is in seconds and is stored in milliseconds; 2 becomes 2000.
    ICMP_TIME_OUT = secondsToTimeOut * 1000;
  }

  public void setDebuggerLevel(int value) {
    debuggerLevel = value;
    setdebuggerlevel(value);
  }

  // This is used to set the number of times the ping request is retried
  public static void setIcmpRetries(int retries) {
    ICMP_RETRIES = retries;
  }

  // the socket will be closed if idle for more than this time
  public static void setSocketIdleTime(int idleTime) {
    // The argument is in seconds; 180 gives the 3 minute default.
    socketCanBeIdleTime  = idleTime * 1000;
  }

  public void setNoOfPacketsBeforeSleep(int value) {
    noOfPacketsBeforeSleep = value;
    setmaxpacketbeforesleep(value);
  }

  public void setSleepTimeDuringPingNet(int value) {
    sleepTimeDuringPingNet = value;
    setsleeptimeduringpingnet(value);
  }


  public void setLogFileName(String value) {
    fileName = value;
    openlogfile(value);
  }

  private boolean unableToCreateSocket = false;  // if this is set true ping thread will not busy wait
  private int sockErrorCode = 0;

  static {
    try {
    String libPath = "";
    if(System.getProperty("os.name").startsWith("Windows"))
    {
        libPath = "lib/ws2ping.dll";
    }
    else
    {
        libPath = "lib/libws2ping.so";
    }
    // The native library is loaded from under PureUtils.rootDir; Windows and others use different
    // file names.
    System.load(PureUtils.rootDir + libPath);
    }catch(Exception e)
    {
        logMsg(NmsUtil.GetString("Error while loading ws2ping lib"),null);
    }

  }


  private boolean createCommonSocket() throws com.adventnet.nms.util.AccessDeniedException {
    // Cleared before each attempt so that a failure from an earlier attempt does not end the wait
    // loop at once.
    unableToCreateSocket = false;
    if(!socketCreated) {
      Runnable runnable = new Runnable() {
        public void run() {
          int retCode = createcommonsocket();
          if(retCode == 0) {
            socketCreated = true;
            latestPingTime = System.currentTimeMillis();
            startthelistener();
          }
          else {
            logMsg(NmsUtil.GetString("Unable to create raw socket"),null);
            unableToCreateSocket = true;
            sockErrorCode = retCode;

          }
        }
      };
      new Thread(runnable,"LISTENER").start();
      // Busy waits in 25 ms steps until the listener thread reports either a socket or a failure;
      // without the failure flag this loop would never end.
      while(true) {
        if(socketCreated) return true;
        try {
          Thread.currentThread().sleep(25);
        }
        catch(Exception e) {}
        if(unableToCreateSocket) {
          // A return code of -6 from the native socket call is turned into AccessDeniedException;
          // any other nonzero code only makes this return false.
          if(sockErrorCode == -6) {           //Access Denied error code sent from the native library
            throw new com.adventnet.nms.util.AccessDeniedException();
          }else
            return false;
        }
      }
    }
    return true;
  }

  private void startTheSocketChecker() {
    Runnable runnable = new Runnable() {
      public void run() {
        while(true) {
          long thisTime = System.currentTimeMillis();
          // The socket is closed only when no net or broadcast ping is in progress and nothing has
          // been sent for longer than the idle time.
          if(pingIsOn == 0 && ((thisTime - latestPingTime) > socketCanBeIdleTime)) {
            closeCommonSocket();
            return;
          }
          try {
            // Checks three times per idle period; with the 3 minute default that is once a minute.
            Thread.currentThread().sleep(socketCanBeIdleTime/3);
          }catch(Exception e) {}
        }
      }
    };
    new Thread(runnable,"SOCKET CHECKER").start();
  }

  private void closeCommonSocket() {
    synchronized(lockObject) {
      if(socketCreated) {
        closecommonsocket();
        socketCreated = false;
      }
    }
  }

  /**
   * Invoked on each echo reply; observers receive the sender as a dotted address string.
   */
  public void pingReply(long addr) {
    String ipAddr = convertAddr(addr);
    setChanged();
    notifyObservers(ipAddr);
  }

  public void recreateSocket() throws com.adventnet.nms.util.AccessDeniedException {
    synchronized(lockObject) {
      // Clearing the flag forces createCommonSocket to start a new listener and socket.
      socketCreated = false;
      createCommonSocket();
    }
  }

  /**
   * Called with the sequence number of each reply; replies to numbers no longer outstanding (timed
   * out or never sent) are ignored.
   */
  public void pingResult(int seqnumber) {
    Integer inte = new Integer(seqnumber);
    if(reqVector.contains(inte))
    {
      this.seqVector.addElement(inte);
    }
  }

  public static String convertAddr(long Addr) {
    int intArray [] = new int[4];
    for (int i = 0; i < 4; i++) {
      intArray[i] = (int)((Addr >> (8 *(3 - i))) & 0xFF);
    }
    return new String(intArray[0] + "." + intArray[1] + "." + intArray[2] + "." + intArray[3]);
  }

  public void pingNet(String IPAddress, String NetMask) throws com.adventnet.nms.util.AccessDeniedException {
    synchronized(lockObject) {
      // Counted before the socket check so the idle checker will not close the socket while this
      // send is running.
      pingIsOn++;
     if(!socketCreated) {
      if(!createCommonSocket()) {
        logMsg(NmsUtil.GetString("Unable to create socket"),null);
        // Returning here leaves pingIsOn raised, so the idle checker will not close the socket
        // after this path.
        return;
      }
     }
   }
    int retCode  = -1;
    retCode      = sendechotonet (IPAddress, NetMask, 1);
    if(retCode != 0) {
      logMsg(NmsUtil.GetString("Problem in ping net"),null);
    }
    synchronized(lockObject) {
      pingIsOn--;
      latestPingTime = System.currentTimeMillis();
    }
  }

  public int pingHost(String HostName) throws com.adventnet.nms.util.AccessDeniedException {
    return pingHost(HostName, ICMP_RETRIES);
  }
  public int pingHost(String HostName, int tries)throws com.adventnet.nms.util.AccessDeniedException {
    int retCode  = -1;
    // With tries of zero or less no echo is sent and -1 is returned.
    for(int i = 0; i < tries; i++) {

      retCode      = getResultForTheHost(HostName, ICMP_TIME_OUT);
      if(retCode == 0)
        return retCode;
    }
    return retCode;
  }

 public int pingHost(Properties prop)throws com.adventnet.nms.util.AccessDeniedException {
    int retCode  = -1;
    String currName = prop.getProperty("hostName");
    int currTime=1000;
    int currTries=0;

    // A missing "hostName" returns -1 without touching the socket.
    if(currName==null)
        return retCode;

    String pingtimeout = prop.getProperty("pingTimeout");
    try
    {
        if(pingtimeout != null)
        {
            currTime = Integer.parseInt(pingtimeout);
            // A zero or negative timeout falls back to 1000 ms, as does a value that is not a
            // number.
            if (currTime <= 0)
                currTime = 1000;
        }
    }
    catch(NumberFormatException nfe)
    {
        currTime = 1000;
    }


    String pingretry = prop.getProperty("pingRetries");
    try
    {
        if(pingretry != null)
        {
            currTries = Integer.parseInt(pingretry);
        }
    }
    catch(NumberFormatException nfe)
    {
        currTries = 0;
    }
    // The retry count is added to one first attempt, so "pingRetries" = 2 gives up to 3 attempts;
    // with no or unparsable value only one attempt is made.
    for(int i = 0; i < currTries+1; i++) {
      retCode      = getResultForTheHost(currName, currTime);
      if(retCode == 0)
        return retCode;
    }
    return retCode;
  }


  private int getResultForTheHost(String hostName, int timeout)
            throws com.adventnet.nms.util.AccessDeniedException {
    int retCode  = -1;
    int waiter   = 0;
    int timer    = 0;

    int currentSeq = 0;

    synchronized(lockObject) {
     if(!socketCreated) {
      if(!createCommonSocket()) {
        logMsg(NmsUtil.GetString("Unable to create socket"),null);
        return retCode;
      }
     }
     if(sequencecount > 65000)
       sequencecount = 11;
     else
       sequencecount++;
     // The sequence number actually used is one past the counter, so it runs from 13 up to 65002;
     // after the counter passes 65000 it wraps back to 11 and the next number is 13.
     currentSeq = sequencecount+1;
    }

    Integer curr = new Integer(currentSeq);
    // Any reply left over from an earlier use of this sequence number is dropped first, so that a
    // stale reply cannot count as success for this request.
    seqVector.removeElement(curr);
    // The number must be registered before the echo is sent, because pingResult keeps a reply only
    // if its number is still outstanding in reqVector.
    reqVector.addElement(curr);
    retCode      = sendechotohost(currentSeq, hostName);
    if(retCode == 0) {
      latestPingTime = System.currentTimeMillis();
      long startTime = System.currentTimeMillis();
      long endTime   = 0;
      while(true) {
        endTime  = System.currentTimeMillis();
        try {
          Thread.currentThread().sleep(25);
        } catch(Exception exc) { }
        retCode = checkForResult(hostName, currentSeq);
        if(retCode == 0) {
          reqVector.removeElement(curr);
          break;
        }
        // Elapsed time is measured before each 25 ms sleep, so a request can wait up to about one
        // poll interval past the timeout.
        if((endTime - startTime) > timeout) {
          retCode = -1;
          reqVector.removeElement(curr);
          break;
        }
      }
    }
    else {
      reqVector.removeElement(curr);
    }
    return retCode;
  }

  private int checkForResult(String hostName, int sequencecount) {
    Integer inte = new Integer(sequencecount);
    if(seqVector.contains(inte)) {
      seqVector.removeElement(inte);
      return 0;
    }
    return -1;
  }

  public void pingBroadcast(String BadddrStr,String netmaskForBaddr) throws com.adventnet.nms.util.AccessDeniedException {
    synchronized(lockObject) {
      pingIsOn++;
     if(!socketCreated) {
      if(!createCommonSocket()) {
        logMsg(NmsUtil.GetString("Unable to create socket"),null);
        return;
      }
     }
    }


    int retCode  = -1;

    retCode      = sendechobroadcast    (BadddrStr, netmaskForBaddr);
    if(retCode != 0) {
      logMsg(NmsUtil.GetString("Problem in broadcast"),null);
    }
    synchronized(lockObject) {
      pingIsOn--;
      latestPingTime = System.currentTimeMillis();
    }
  }



  public static void main(String args[]) throws Exception {
    NativePing nat = new NativePing();
    if(args.length == 2)
      nat.pingNet(args[0], args[1]);
    else
      nat.pingHost(args[0]);
  }

  private static void logMsg(String msg, Exception ex) {
    NmsLogMgr.MISCERR.fail(msg,ex);
  }

}
