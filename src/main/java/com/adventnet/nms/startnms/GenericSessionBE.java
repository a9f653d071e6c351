/*
 * Serves the generic channel of a back end main socket session. It registers under a fixed session
 * id and reads an int request type from each packet. Class path, server type, authentication
 * challenge and shutdown requests are answered here, and runtime admin packets are forwarded to
 * the session named in the packet. Each reply is built in memory as the echoed type int plus a
 * payload and queued through mainSession.scheduleSend to the socket id the request came from. A
 * shutdown that is not refused for authentication or authorization closes the front end session
 * and exits the JVM.
 */
package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authentication.AuthenticationAPI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class is implemented by classes that separate channels between client
 * and server for Runtime administration, 
 * authorization and authentiation
 *
 */

public class GenericSessionBE implements SocketSessionConnectionBE, GenericConstants {
    /**
     * Fixed id under which this object registers with the main session and sends every reply.
     */
    private static String GENERIC_SESSION_ID = "GENERIC_ID";

    MainSocketSessionBE mainSession = null;
    /**
     * Overwritten with the socket id of each incoming packet; replies use the socketId argument
     * instead.
     */
    private String uniqueId     = null;

    public GenericSessionBE(MainSocketSessionBE mainSession) {
        this.mainSession = mainSession;
        // Registration happens in the constructor, so the main session can route packets to
        // receive as soon as this object exists.
        mainSession.registerForResponses(this, GENERIC_SESSION_ID);
        mainSession.setGenericSession(this);
    }


    public void receive(String socketId, byte data[]) {
        this.uniqueId = socketId;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int type = in.readInt();

			if (type == RUNTIME_ADMIN)  {
				// Forward the data to the session named in the message.
                String message = in.readUTF();
                SocketSessionConnectionBE s = mainSession.getSession(message);
				if (s != null)
					s.receive(socketId,data);
                // else dont do anything
            }
			else if(type == REQ_CLASS_PATH){
				sendClassPathToClient(type, socketId);
			}
            else if(type == SHUTDOWN_BE_SERVER) {
            	// Shutdown packets carry two UTF strings after the type: the user name, then the
            	// password.
            	String userName = in.readUTF();
                String passwd   = in.readUTF();
                shutDownServer(userName, passwd, type, socketId);                       
            }
            else if(type == GET_AUTH_CHALLENGE) {
                String login = in.readUTF();
                sendChallengeForUser(login, type, socketId);
            }
            else if(type == SERVER_TYPE) {
                sendServerType(type, socketId);
            }
			else{
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unknown type received in the Generic Session : ")
									   + type, null);
			}
        } 
        catch(IOException e) {
            // A packet that ends before its expected fields lands here and is only logged; no
            // reply is sent.
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Error in Fe session in "+
            "GenericSessionBE. Aborting Session.")+e, 2);
            NmsLogMgr.MISCUSER.log(e.toString(), 2);
        }
    }

	/**
	* Schedules messages for sending.
	* @param messageID not used; the generic session id is always used
	* @param uniqueId identifies the socket pair to be used to send messages
	* @param data the message packet as an byte
	*/
    public boolean send(String messageID, String uniqueId, byte data[]) {
		return mainSession.scheduleSend(GENERIC_SESSION_ID, uniqueId, data);
	}

    public void close() {}
	
	
    private void sendClassPathToClient(int type, String uniqueId) {
        ByteArrayOutputStream byteOutPut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOutPut); 
        byte toSend[] = null;
        try {
			out.writeInt(type);
            // Reply layout: type int, then the server JVM class path, then its path separator,
            // which the client needs to split the path.
            out.writeUTF(System.getProperty("java.class.path"));
            out.writeUTF(System.getProperty("path.separator"));
			out.flush();
        }
        catch(IOException e){}
        toSend = byteOutPut.toByteArray();
        send(GENERIC_SESSION_ID ,uniqueId, toSend);
    }

    private void sendServerType(int type, String uniqueId) {
        ByteArrayOutputStream byteOutPut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOutPut); 
        byte toSend[] = null;
        try {
			out.writeInt(type);
			out.writeUTF(NmsUtil.getServerType());
			out.flush();
        }
        catch(IOException e){}
		toSend = byteOutPut.toByteArray();
        send(GENERIC_SESSION_ID ,uniqueId, toSend);
    }

	private void shutDownServer(String uName, String passwd, int type, String uniqueId) {
        int msgtoSend = SHUTDOWN_OK;
        try {
            // exitJVM is cleared before the shutdown call and set back to true only when that call
            // throws ShutDownException.
            com.adventnet.nms.admin.ShutDownHook.exitJVM = false;
            com.adventnet.nms.admin.ShutDownAPIImpl.getInstance().shutDownServer(uName, passwd);
        }
        catch(com.adventnet.nms.admin.ShutDownException e) {
            com.adventnet.nms.admin.ShutDownHook.exitJVM = true;
            // Maps the error code to a reply; a ShutDownException with any other code, or any
            // other exception, leaves SHUTDOWN_OK.
            if(e.getErrorCode() == com.adventnet.nms.admin.ShutDownException.AUTHENTICATION_FAILURE)
                msgtoSend = GenericConstants.SHUTDOWN_AUTHENTICATION_FAILED;
            else if(e.getErrorCode() == com.adventnet.nms.admin.ShutDownException.AUTHORIZATION_FAILURE)
                msgtoSend = GenericConstants.SHUTDOWN_AUTHORIZATION_FAILED;
            else if(e.getErrorCode() == com.adventnet.nms.admin.ShutDownException.WARNING_MESSAGE) {
                msgtoSend = GenericConstants.SHUTDOWN_UNKNOWN_ERROR;
            }
        }
        catch(Exception e){}
        
		ByteArrayOutputStream byteOutPut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOutPut); 
        byte toSend[] = null;
        try {
			// Reply layout: the request type followed by the result code, both as ints.
			out.writeInt(type);
			out.writeInt(msgtoSend);
			out.flush();
        }
        catch(IOException e){}
        
		toSend = byteOutPut.toByteArray();
        send(GENERIC_SESSION_ID ,uniqueId, toSend);
        
        // Only the two failure results keep the server running; SHUTDOWN_OK and
        // SHUTDOWN_UNKNOWN_ERROR go on to close the front end session and exit with status 0.
        if ((msgtoSend == GenericConstants.SHUTDOWN_AUTHENTICATION_FAILED) 
		|| (msgtoSend == GenericConstants.SHUTDOWN_AUTHORIZATION_FAILED)) {
                return;
        }
            
        // shutdown the FE 
        mainSession.receive("CLOSE_FE_SESSION", "0", new byte[0]); 
        
        System.exit(0);
    }
    
    private void sendChallengeForUser(String user, int type, String socketID) {
    	int msgtoSend = SHUTDOWN_OK;
    	String challenge = null;
        try {
            // If the API is missing or any call fails, challenge stays null.
            AuthenticationAPI authAPI = (AuthenticationAPI)NmsUtil.getAPI("NmsAuthenticationAPI");
            if(authAPI != null)
                challenge = authAPI.getChallenge(user);
        }
        catch(Exception e){}
		ByteArrayOutputStream byteOutPut = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(byteOutPut); 
        byte b[] = null;
        try {
			out.writeInt(type);
            // With no challenge the reply is only the four-byte type int, with no string after it.
            if(challenge != null)
                out.writeUTF(challenge);
			out.flush();
        }
        catch(IOException e){}
        
		b = byteOutPut.toByteArray();
        send(GENERIC_SESSION_ID ,socketID, b);
    }    
}
