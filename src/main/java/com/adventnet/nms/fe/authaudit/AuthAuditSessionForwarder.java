/*
 * Serves AuthAudit requests arriving on a client socket session. receiveTheData dispatches on the
 * request code and reads a length-prefixed block from the input. For 1011 it deserializes query
 * properties, fetches the matching audit trails through the audit API, and replies with the
 * request code, payload length and serialized vector. For 1012 it deserializes a vector of
 * property sets and clears each matching trail, but only after the authorization engine confirms
 * that the session user may clear audit trails. The shared session bean comes from AuthAuditFE.
 */
package com.adventnet.nms.fe.authaudit;

import com.adventnet.management.config.ConfigLogger;
import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.audit.AuditAPI;
import com.adventnet.security.authorization.AuthorizationEngine;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Properties;
import java.util.Vector;

public class AuthAuditSessionForwarder extends CustomSessionForwarder
{ 
    private static final int GET_AUTH_AUDIT = 1011;
    private static final int CLEAR_AUTH_AUDIT = 1012;
    /**
     * Client identifier passed to the base class and used as the destination key when replying.
     */
    private static final String AUTHAUDITID = "AUTH_AUDIT_CLIENT";

    public AuthAuditSessionForwarder(MainSocketSessionFE session)
    {
	    super(session,AUTHAUDITID);
	    moduleId = "AuthAudit";
	    updateModuleId = "AuthAudit";
	    primaryKey = "authAuditId";
	    
    }

// *-* Getting the AuthAuditSessionBean *-*

    private static AuthAuditSessionBean auditSessionBean = null;

    protected Vector getAllColumnsOfModule()
    {
        return null;
    }

    protected CustomSessionBean getSession()
    {
        try
        {
            auditSessionBean = AuthAuditFE.getAuthAuditSessionBean();
        }
        catch(ModuleNotInitializedException mne)
        {
            mne.getMessage();
        }
        return auditSessionBean;
    }
    
// Data received from the client. Deserialize the data, check the request code & call the specific method.    
    public boolean receiveTheData(String requestKey,int socketID,DataInputStream input)
    {
	    // The socket ID serves as the request code. Any code other than the two handled here
	    // returns false without reading the input.
	    int        reqCode   = socketID;
        if (reqCode == GET_AUTH_AUDIT)
        {
		    boolean           stored        = true; 
	        DataInputStream   dataStream    = input; 
	        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		    DataOutputStream  dout          = new DataOutputStream(outStream);
	        try 
	        {
		        // Request body: an int length followed by that many bytes holding serialized
		        // properties.
		        byte b[] = readBlock(dataStream);
		        Properties props = CommonUtil.deSerializeProperties(b);
		        Vector v = getAuthAuditDetails(props);
		        byte[] byteVector = NmsUtil.serializeVector(v);
		        // Reply frame: request code, then payload length, then payload, so the client can
		        // match the reply and know its size.
		        dout.writeInt(reqCode);
		        dout.writeInt(byteVector.length);
		        dout.write(byteVector);
		        dout.flush();
		        byte[]  data = outStream.toByteArray();
	            // uniqueID is inherited from the base forwarder.
	            sendDataToClient(AUTHAUDITID, uniqueID, data);
		    
	        }
	        catch(Exception ex)    //If any thing is wrong, that being catched here.
	        {
	            stored = false;
	            log("Exception occured while trying to get data from Auth Audit through SessionBean : ");
		        ex.printStackTrace();
	        }
	        finally
	        {
	            try
	            {
			        // Runs on success and failure alike. The reply bytes were already copied out
			        // by toByteArray, so closing these streams does not affect what was sent.
			        outStream.reset();
		            outStream.close();
                    dout.close();
	            }
	            catch(IOException excpnIO)
	            {
		            log("Error in resetting IO Streams :"+excpnIO);
	            }
	        }
	        // Returns false only when this block throws. If getAuthAuditDetails fails, it catches
	        // the error itself and an empty vector is sent, so this still returns true.
	        return(stored);
        }
        else if (reqCode == CLEAR_AUTH_AUDIT)
        {
            boolean          result      = true;
	        DataInputStream  dataStream  = input;
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            FilterOutputStream dout         = new DataOutputStream(outStream);
            try
            {
                // Request body: a length-prefixed serialized vector whose elements are Properties
                // objects, one per trail to clear.
                byte b[] = readBlock(dataStream);
                Vector auditIds = NmsUtil.deSerializeVector(b);
                clearAuditTrails(auditIds);
            }
            catch(Exception ex)
            {
                // An authorization refusal inside clearAuditTrails does not reach here. The client
                // gets an error string while this still returns true.
                result = false;
                log("Exception occured while trying to clear the Auth Audit Trails : ");
                ex.printStackTrace();
            }
            finally
            {
                try
                {
                    outStream.reset();
                    outStream.close();
                    dout.close();
                }
                catch(IOException excpnIO)
                {
                    log("Error in resetting IO Streams :"+excpnIO);
                }
            }
            return (result);
        }
        return false;
	}

	protected void log(String str)
	{
	    ConfigLogger.CONFIGERR.log(str, 3);
	}

    // Reads a length-prefixed block, growing the buffer only as data actually arrives.
    private static byte[] readBlock(DataInputStream in) throws IOException
    {
        // The length is read first, and a negative value is rejected before any buffer is sized.
        int len = in.readInt();
        if (len < 0)
        {
            throw new IOException("Invalid data length : " + len);
        }
        byte[] chunk = new byte[8192];
        // Initial capacity is capped at 8192, so a large declared length reserves no memory until
        // bytes arrive. For example, len 20000 reads chunks of at most 8192, 8192 and 3616 bytes,
        // fewer if a read returns less.
        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, chunk.length));
        int remaining = len;
        while (remaining > 0)
        {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            // The stream ended before len bytes arrived.
            if (n < 0)
            {
                throw new EOFException();
            }
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

	private UpdateHandlerImpl updateHandler = null;
	
    /**
    * To get the UpdateHandlerImpl instance
    * @return UpdateHandlerImpl instance
    */
    protected UpdateHandlerImpl getUpdateHandler()
    {
	    // One handler per forwarder, created on first use with the current session, user name,
	    // module ID and latest flag.
	    if(updateHandler == null)
	    {
	        updateHandler = new UpdateHandlerImpl(this,session,userName,moduleId,latest);
	    }
	    return updateHandler;
    }

    private Vector getAuthAuditDetails(Properties props)
    {

        Vector auditDetails = new Vector();
	    try
	    {
            AuditAPI auditAPI = (AuditAPI)NmsUtil.getAPI("NmsAuditAPI");
            // The user name for the query is taken from the request properties. Any exception
            // leaves the empty vector to be returned.
            auditDetails = auditAPI.getAuditTrails(props.getProperty("userName"),props);
        }
       	catch (Exception ex)
	    {
	        System.err.println("Exception while getting the Auth Audit Details.");
	    }
	    return auditDetails;
    }

    private void clearAuditTrails(Vector properties)
    {
        Properties finalProp = null;
        // Starts as denied: if the engine is missing or the check throws, the request is refused.
        boolean isAuthorized = false;
        try
        {
            // Only users authorized for "Clear Audit Trails" may clear them
            AuthorizationEngine apiInstance = (AuthorizationEngine)NmsUtil.getAPI("NmsAuthEngineAPI");
            if (apiInstance != null) {
                isAuthorized = apiInstance.isAuthorized(userName, "Clear Audit Trails");
            }
        }
        catch (Exception ex) {}
        if(!isAuthorized){
                 // The error message is formatted with the session user's name and sent back
                 // instead of clearing anything.
                 sendErrorString(MessageFormat.format(NmsUtil.GetString("security.clearaudit.error"),
                 new String[]{userName}));
                 return;
        }
        try
        {
                AuditAPI auditAPI = (AuditAPI)NmsUtil.getAPI("NmsAuditAPI");
                int size = properties.size();
                // Each element must be a Properties object. A wrong type or a failing clear ends
                // the loop, so earlier entries stay cleared and later ones are left untouched.
                for(int i=0;i<size;i++)
                {
                    finalProp = (Properties)properties.elementAt(i);
                    auditAPI.clearAudit(finalProp.getProperty("userName"),finalProp);
                }
        }
        catch(Exception ex)
        {
            System.err.println("Exception while Clearing the Auth Audit Details.");
            ex.printStackTrace();
        }
    }
}
