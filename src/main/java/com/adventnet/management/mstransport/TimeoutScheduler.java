/*
 * Sends a keep-alive PDU through the MainSocketClient on a fixed interval, from a thread that the
 * constructor starts. Each round checks msClient.connected and, when it is set, serializes a PDU
 * with a two-byte zero payload and sends it. The thread then sleeps for keepalive_window_size
 * milliseconds.
 */
package com.adventnet.management.mstransport;

class TimeoutScheduler implements Runnable {
MainSocketClient msClient;
byte [] data = new byte[1];
int keepalive_window_size = MsTransportUtils.MS_KEEP_ALIVE_WINDOW_SIZE;


    TimeoutScheduler (MainSocketClient msClient) {
    data[0] = 0;
    this.msClient = msClient;
    int maxthreads = 4;
    try { maxthreads = Integer.parseInt(msClient.applet.getParameter("MAX_THREADS")); }
    catch (Exception ex) { maxthreads = 4; }
    // A missing or non-numeric KEEPALIVE_WINDOW_SIZE applet parameter leaves the default from
    // MsTransportUtils.
    try { keepalive_window_size = Integer.parseInt(msClient.applet.getParameter("KEEPALIVE_WINDOW_SIZE")); }
    catch (Exception ex) {keepalive_window_size = MsTransportUtils.MS_KEEP_ALIVE_WINDOW_SIZE; }
    Thread timerThread = new Thread(this);
    timerThread.setName("TimeoutScheduler");
    timerThread.start();
    }
    public void run(){
        while(true) {
	    if(msClient.connected == true) {
               try {
                    byte [] xData = new byte[2];
                    // keep-alive PDU
                    MsPDU pdu = new MsPDU ( 2, xData, 0);
                    byte mspdubyte[] = MsPDU.serializeMsPDU(pdu);
                    msClient.send(mspdubyte);
               }
               catch(Exception ex) {
                    // Send failures are only printed, so the loop keeps running and tries again on
                    // the next interval.
                    System.err.println(" KEEP_ALIVE"+ex);
               }       	 
            }
            try{ Thread.sleep(keepalive_window_size); }catch(Exception e){}
        }
    }
 
}
