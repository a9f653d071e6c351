/*
 * Carries management messages between this client and the "MS" peer over the shared socket in
 * PureClientUtils.genericSocket. Construction registers an inner listener under CLIENTID and then
 * announces READY. Outgoing data goes through write, which frames it in send. Incoming messages
 * are appended to dataQueue by the listener and drained one at a time by read. On failover,
 * success makes a running ManagementClient reconnect through MSClientTransporter, and failure
 * empties the queue.
 */
package com.adventnet.nms.client.ms;

import com.adventnet.management.client.ManagementClient;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.startclient.SocketConnection;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

/**
  * <p> Class MSClientSession.java is an <code>SessionTransportProvider</code>
  * for <code>com.adventnet.nms.client.ms.MSClientTransporter</code>
  * </p>
  */

public class MSClientSession implements SessionTransportProvider
{

    String CLIENTID = "MS_CLIENT";     // id used to register for responses and to send to MS
    private static final int  READY         =  100; // sent to MS once the session is set up
    private static final int  CLOSE         =   -1; // sent to MS when the session is closed
    private static final int  MS_DATA       =    2; // used to indicate data messages


    /**
     * The listener's receive fills this and read empties it, possibly on different threads;
     * Vector's synchronized methods keep each single add and remove atomic.
     */
    Vector dataQueue = new Vector(5,5);

    Socket socket = null;
    DataOutputStream out = null;
    DataInputStream in = null;

    public MSClientSession()
    {
		// Registration comes before READY, so a listener under CLIENTID is in place for whatever
		// the peer sends back.
		new SocketConnectionImpl();
		sendReady();
  	}

    private void sendReady()
    {
        send(READY,0,null);
    }

    public void sendClose()
    {
		send(CLOSE,0,null);
    }

   
    public int close()
     {
		 sendClose();
		return 0;
	}
	
	

   

    public int open(String args[])
    {
      return 0;
    }
    
    private boolean firsttime = true;
    public byte[] read(){
	byte[] bytearray = new byte[0];
		// Polls every 50 ms with no timeout, so the caller blocks until the listener queues a
		// message; messages come out in arrival order.
		while(dataQueue.size() == 0)
		{
			try {
				Thread.sleep(50);
			} catch (Exception ex) {}
		}
      return(byte[])dataQueue.remove(0);
 	}

	public int write(byte[] buffer,int bytesToWrite)
	{
            // Turns send's boolean into 0 for success and -1 for failure.
            boolean flag = send(MS_DATA,bytesToWrite,buffer);
            if (flag)
                return 0;
            return -1;
	}

     /**
      * The frame is an int type, then, only when message is non-null, an int size and the first
      * size bytes of message. READY and CLOSE are therefore 4 bytes, and a 3-byte data write
      * becomes 4 + 4 + 3 = 11 bytes. Any exception is printed and reported as false.
      */
     private boolean send(int type,int size,byte[] message)
   {
         try {
             ByteArrayOutputStream outbytes = new ByteArrayOutputStream();
             DataOutputStream outdata = new DataOutputStream(outbytes);
             outdata.writeInt(type);
             if(message!=null)
             {
                outdata.writeInt(size);
                outdata.write(message,0,size);
             }
             outdata.flush();
             byte array[] = outbytes.toByteArray();
             outbytes.reset();
             outbytes.close();
             outdata.close();
             return PureClientUtils.genericSocket.send(CLIENTID, "MS", array);
         }catch (Exception ex){ex.printStackTrace();}
         return false;
    }

        class SocketConnectionImpl  implements SocketConnection, FailOverListener {
            public SocketConnectionImpl() {
                PureClientUtils.genericSocket.registerForResponses(this, CLIENTID);
         }

          public void receive(byte[] message) {
            dataQueue.addElement(message);
          }
          public void close() {
            dataQueue.removeAllElements();
          }

          public void preFailOverNotification(FailOverEvent e) {

          }

          public void postFailOverNotification(FailOverEvent e) {


            if(e.getResult())
              {
                 // Index 1 names the transporter class that ManagementClient should use when
                 // reconnecting; the other slots are empty strings.
                 String[] args = new String[4];
                 args[0] = "";
                 args[1] = "com.adventnet.nms.client.ms.MSClientTransporter";
                 args[2] = "";
                 args[3] = "";
               ManagementClient mc = null;
               mc = ManagementClient.getInstance(args);
               if(mc.isRunning()) {
                 mc.reconnect(args);
               }
              }
              else {
                // Inside this inner class close() resolves to the listener's own method, so a
                // failed failover only discards queued messages and sends no CLOSE to the peer.
                close();
              }
          }

        }

       
}
