package com.adventnet.nms.authaudit;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * AuthAuditClient
 * Customclient for the authaudit option of the Administration. It contains routines
 * for sending and retriving details of an authaudit object to and from the server.
 *
 */
public class AuthAuditClient extends CustomClient {
	private AuthAuditBrowser auditBrowser;
	/**
	 * Request codes written as the first int of every outgoing message.
	 */
	private static final int GET_AUTH_AUDIT=1011;
	private static final int CLEAR_AUTH_AUDIT=1012;
	
	/**
	 * Constructor of AuthAuditClient
	 * @param	auditBrowser	AuthAuditBrowser instance
	 */
	public AuthAuditClient(AuthAuditBrowser auditBrowser){
		super(auditBrowser, "AUTH_AUDIT_CLIENT");
		this.auditBrowser = auditBrowser;
	}

	/**
	 * receiveTheData
	 * Overriding the receiveTheData method to receive the data specific to this class.
	 * @param	sr_code		int value representing the AuthAudit options
	 * @param	dis			DataInputStream from where the data has to be read
	 */
	public void receiveTheData(int sr_code, DataInputStream dis){
		// Only GET_AUTH_AUDIT replies are handled; any other code is ignored.
		switch(sr_code){
			case GET_AUTH_AUDIT:
				extractAttributeAuditDetails(dis);
				break;
		}
	}

	/**
	 *  extractAttributeAuditDetails
	 * Extracts the Authaudit details of the item selected in the AuthAuditBrowser, when
	 * GET_AUTH_AUDIT is sent.
	 * @param	dis	DataInputStream instance from where data has to be read
	 */
	private void extractAttributeAuditDetails(DataInputStream dis){
		Object obj = null;
		try{
			// The reply is an int length followed by that many serialized bytes. readFully blocks
			// until all bytes arrive or throws EOFException.
			byte barray[] = new byte[dis.readInt()];
			dis.readFully(barray);
			Vector details = NmsClientUtil.deSerializeVector(barray);
			auditBrowser.showAttributeAuditDetails(details);	
		}catch(Exception ex){
                        ex.printStackTrace();
		}
	}

	/**
	 * Overriding the getTheObjectsVector to receive the specific data
	 * @param	din	DataInputStream from where the data has to be read
	 * @return	Vector	Vector object received from the stream
	 */
	public Vector getTheObjectsVector(DataInputStream din){
		Vector vect = null;
		try{
			// Returns null if reading or deserializing fails.
			vect = NmsClientUtil.deSerializeVector(getBytes(din));
		}catch(Exception e){
                        e.printStackTrace();
		}
		return vect;
	}
	
	/**
	 * Overriding the getTheObject() to receive only the specific data.
	 * @param	evnt	NmsTableModelEvent instance that occurred
	 * @return	null
	 */
	public Object getTheObject(NmsTableModelEvent evnt){
		return null;
	}

	/**
	 * Reads the specific data from the Datainputstream passed to it.
	 * @param	dis	DataInputStream instance from where the input has to be read
	 * @return	byte[] byte array that has been read from the stream.  
	 */
	private byte [] getBytes(DataInputStream dis) throws Exception{

		// Same framing as replies: an int length, then exactly that many bytes.
		int size = dis.readInt();
		byte result[] = new byte[size];
		dis.readFully(result, 0, size);

		return result;
	}
	
	
	/**
	 * Used to get the details of the authaudit from the server
	 * @param	details	details of the authaudit passed as a single Properties object
	 */
	public void getAuthAuditDetails(Properties details){
		ByteArrayOutputStream bout = null;
		DataOutputStream dout = null;
		try{
			bout = new ByteArrayOutputStream();
			dout = new DataOutputStream(bout);
			// Message layout is code, payload length, payload. A 40-byte payload gives 4 + 4 + 40
			// = 48 bytes.
			dout.writeInt(GET_AUTH_AUDIT);
			byte det[] = CommonUtil.serializeProperties(details);
			dout.writeInt(det.length);
			dout.write(det);
			dout.flush();
			send(bout.toByteArray());
		}catch(Exception ex){
			// On failure nothing is sent and the caller is not told.
			System.err.println("Exception occured during get AttributeAuditDetails request :"+ex);	
		}finally{
			try{
				if(bout!=null){
					bout.close();
				}
				if(dout!=null){
					dout.close();
				}
			}catch(Exception e){}
			
		}	
	}
	/**
         * Used to send the clear audit trail request to the server.
         * @param	details	audit trails to be cleared, passed as a Vector
         */
	public void clearAuditTrails(Vector details){
		ByteArrayOutputStream bout = null;
		DataOutputStream dout = null;
		try{
			bout = new ByteArrayOutputStream();
			dout = new DataOutputStream(bout);
			// Same layout as the details request, but with the clear code and a serialized Vector.
			dout.writeInt(CLEAR_AUTH_AUDIT);
			byte det[] = NmsClientUtil.serializeVector(details);
			dout.writeInt(det.length);
			dout.write(det);
			dout.flush();
			send(bout.toByteArray());
		}catch(Exception ex){
			System.err.println("Exception occured while clearing the AttributeAuditDetails  :"+ex);	
		}finally{
			try{
				if(bout!=null){
					bout.close();
				}
				if(dout!=null){
					dout.close();
				}
			}catch(Exception e){}
			
		}	
	}
}
