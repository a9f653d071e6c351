/*
 * Adapts one socket session to SessionTransportProvider. Writes go out through the main session's
 * scheduleSend under "MS_CLIENT" and this uid. Reads poll an in-memory queue that MSessionBE fills
 * through processData. close sets a flag, closes the underlying session and clears the queue, so a
 * blocked read returns null.
 */
package com.adventnet.nms.ms;

import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TransportException;
import com.adventnet.nms.startnms.MainSocketSessionBE;

import java.util.Vector;

public class MSessionTransport implements SessionTransportProvider {
	Vector dataVector = new Vector(1);
	LogInterface log = null;
	MainSocketSessionBE mssbe = null;
	String uid = null;
	/**
	 * Set by the closing thread and read by the polling loop in read, which may run on another
	 * thread.
	 */
	private volatile boolean closed = false;
	public MSessionTransport(String uid,MainSocketSessionBE session){
		this.uid = uid;
		this.mssbe = session;
  }

  public int open(String[] args) throws TransportException {
      closed = false;
      return 0;
  }

  public int write(byte[] data, int length) throws TransportException {
  		mssbe.scheduleSend("MS_CLIENT",uid,data);
      return 0;
  }

  /**
   * Blocks, polling every 10 ms, until data arrives; it has no timeout and returns null once
   * closed with no data left.
   */
  public byte[] read() throws TransportException {
  	while(dataVector.size() == 0 && !closed){
    	try{
    		Thread.sleep(10);
    	}catch (Exception e){}
    }
    if(dataVector.size() == 0)
        return null;
    byte[] msg = (byte[])dataVector.elementAt(0);
    dataVector.removeElementAt(0);
    return msg;
  }

  public int close() throws TransportException {
  		closed = true;
  		if(mssbe != null && mssbe.getSession(uid) != null)
 				mssbe.getSession(uid).close();
      if(dataVector != null)
          dataVector.clear();
      return 0;
  }

  /**
   * Null payloads are ignored, so the queue never holds null and read's null return always means
   * closed.
   */
  public void processData(byte[] data){
    	if(data != null){
  			dataVector.addElement(data);
  		}
  }
}
