/*
 * Keeps a single client-side session on the shared socket's "GENERIC_ID" channel. getInstance
 * builds it once, and the constructor starts an EventCacheThread, registers for replies, sends the
 * handshake from open and registers a GenericClient. The handshake carries an int 5, the user name
 * and a serialized Properties block that describes the client. receive handles each incoming
 * buffer: a kind-5 reply stores the session id and sets connected, and other kinds become result
 * events that are either queued in cacheEventVector or fired at once. Fail-over notices clear
 * connected and, on success, send the handshake again.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.startclient.SocketConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

public class GenericSession extends ResultEventAdapter implements SocketConnection, FailOverListener {

    /**
     * Set on the first getInstance call and returned by every later one.
     */
    public static GenericSession genericSession ;
    private GenericClient client ;
    public boolean connected = false ;
    /**
     * Holds result events that arrive while isMainPanelInstantiated is false, in arrival order.
     */
    public Vector cacheEventVector = new Vector();
    boolean isMainPanelInstantiated = false;
    
    private GenericSession ()
    {
        // The cache thread and the reply registration come before open, so the handshake reply
        // sent back on "GENERIC_ID" already has a registered receiver.
        Thread t = new EventCacheThread( this );
        t.start();
        PureClientUtils.commonSocket.registerForResponses(this ,"GENERIC_ID" );
        open();
        if (client == null)
	    {
            client = new GenericClient();
            register (client);
	    }
    }
    
    public static GenericSession getInstance()
    {
        if (genericSession == null)
            genericSession = new GenericSession();
        return genericSession ;
    }
    
    public void open()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            DataOutputStream dos = new DataOutputStream(baos);
            Properties property = new Properties();

            String clientType = NmsClientUtil.getClientType();
            if (clientType == null || clientType.equals(""))
            {
                clientType = "UNKNOWN";
            }
            property.setProperty("CLIENT_TYPE", clientType);
            property.setProperty("CLIENT_TIME", (new Date(System.currentTimeMillis())).toString());
            property.setProperty("USER_NAME", NmsClientUtil.getUserName());
            String urlHostName = NmsClientUtil.applet.getDocumentBase().getHost().toString();
            String clientHostName = null;
            String IpAddress = null;
            try
            {
                // If the host cannot be resolved, both values stay null, FE_SERVER_NAME falls back
                // to the URL host and no IPAddress entry is written.
                InetAddress inet = InetAddress.getByName(urlHostName);
                IpAddress = inet.getHostAddress();
                clientHostName = inet.getHostName();
            }
            catch (UnknownHostException uhe){}

            if(clientHostName != null)
                {
                    property.setProperty("FE_SERVER_NAME", clientHostName);
                }
            else
                {
                    property.setProperty("FE_SERVER_NAME", urlHostName);
                }

            if(IpAddress != null)
                {
                    property.setProperty("IPAddress", IpAddress);
                }
            // This replaces the FE_SERVER_NAME set above, so the value sent is the document base
            // host as it appears in the URL.
            property.setProperty("FE_SERVER_NAME", String.valueOf(NmsClientUtil.applet.getDocumentBase().getHost()));
            property.setProperty("FE_SERVER_PORT", String.valueOf(NmsClientUtil.applet.getDocumentBase().getPort()));
            String userName = NmsClientUtil.getUserName();

            // The leading int 5 marks the handshake, and receive treats a reply with the same
            // leading int as the handshake answer.
            int count = 5;
            dos.writeInt(count);
            dos.writeUTF(userName);

            // Written as a length followed by the bytes, so the reader knows where the properties
            // block ends.
            byte[] propBytes = CommonUtil.serializeProperties(property);
            int size =  propBytes.length;
            dos.writeInt(size);
            dos.write(propBytes,0,size);

            dos.flush();
            byte[] opbuf = baos.toByteArray();
            dos.close();
            baos.reset();
            baos.close();
            // Errors while building or sending are printed and not rethrown, so connected stays
            // false until a kind-5 reply arrives.
            PureClientUtils.commonSocket.send("GENERIC_ID",opbuf);

        } catch(Exception e)
        {
            System.err.println(NmsClientUtil.GetString("Could not open GenericSession  ")+e);
	}
    }

    /**
     * Message kind comes from the leading int. 5 is the handshake reply, with the FE's id of this
     * client's session, and sets connected. 4 is
     * read and dropped. Any other value is wrapped as a result event from the remaining bytes.
     */
    public synchronized void receive(byte[] receivedBuf)
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(receivedBuf);
        try
	{
            DataInputStream dis = new DataInputStream (bais);
            int count = dis.readInt();
            if (count == 5)
	    {
                NmsClientUtil.sessionId = dis.readUTF();
                connected = true;
	    }
            else if (count != 4)
	    {
                // The stream is already past the leading int, so the event is built from the
                // remaining bytes, with the kind passed along.
                ResultEventObject reox = new ResultEventObject(this,bais,count);

	     // Add the ResultEvents to the cache during the client initialization
                if(isMainPanelInstantiated == false)
                    cacheEventVector.addElement(reox);
                else
                    fireResultEvent(reox);
            }
            bais.close();
            dis.close();
        }
        catch( Exception e )
        {
            System.err.println(NmsClientUtil.GetString("Exception in receiving data from FE"));
            e.printStackTrace();
        }
    }

    public void close()
    {
    }


    public void send(byte[] resultBuf)
    {
        PureClientUtils.commonSocket.send("GENERIC_ID",resultBuf);
    }

    /**
     * Unlike send, this waits for the shared socket's response on the same channel and returns its
     * bytes.
     */
    public byte[] syncSend( byte[] syncBuf){
        return PureClientUtils.commonSocket.syncSend("GENERIC_ID",syncBuf);
    }

    public void preFailOverNotification(FailOverEvent e){ connected = false; }
    public void postFailOverNotification(FailOverEvent e){
        // A successful fail-over repeats the handshake, and connected turns true again only when
        // its kind-5 reply reaches receive.
        if(e.getResult())
            open();
        else
            connected = false;
    }
}
