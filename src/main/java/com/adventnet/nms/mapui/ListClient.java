/*
 * Sends requests from a list view to a map server and handles the replies that come back. Each
 * outgoing request is built as a byte frame that starts with an int type code, followed by UTF
 * strings or length-prefixed serialized data, and is sent under the MAPID channel name on
 * PureClientUtils.commonSocket. Most requests are sent without waiting, but getSyncFile and
 * getSyncProperty block on syncSend and decode the reply themselves. Replies that arrive later go
 * to receiveTheData, which picks a branch by type code and shows the result on the status label or
 * in dialogs owned by the list view's frame.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startclient.CustomClient;
import com.adventnet.nms.topodb.TopoConstants;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.PureClientUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class ListClient extends CustomClient implements TopoConstants
{
	String hostname=null;
	int port=0;
	
	
	 NmsListView listApplet;

	/**
	 * Every frame this class sends is keyed by MAPID, which is set here to the same name passed to
	 * the superclass.
	 */
	public ListClient(NmsListView listApplet) {
		super(listApplet, "LIST_CLIENT");
		this.listApplet = listApplet;

		MAPID = "LIST_CLIENT";
	}

	/**
	 * Hands the path to the inherited sendOneString under code 22.
	 */
	void startApplication(String path)
	{
		sendOneString(22,path);
	}

	/**
	 * Frame layout is int 15, then the old name, then the new name, both as UTF strings.
	 * Exceptions are only logged, so the caller gets no sign of failure.
	 */
	public void sendRequestForMapFile(String oldmapFileName,String newmapFileName)
	{
		try
		{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
	    	DataOutputStream outp=new DataOutputStream(baos);
			outp.writeInt(15);
			outp.writeUTF(oldmapFileName);
    	    outp.writeUTF(newmapFileName);
			outp.flush();
			// toByteArray returns a copy of the buffer, so it must run before reset; in the other
			// order the frame would be empty.
			byte[] abyte = baos.toByteArray();
			baos.reset();
			baos.close();
			PureClientUtils.commonSocket.send(MAPID, abyte);
		}
		catch(Exception exp)
		{
			System.err.println(NmsClientUtil.GetString("exception in sendRequest for map file ")+exp );
		}
	}

	String MAPID = "LIST_CLIENT";

	void runCommand(String cmd)
	{
		sendOneString(11,cmd);
	}

	/**
	 * Case-insensitive mode picks the code: "invokeclassonbe" gives 28 and "invokeclassonfe" gives
	 * 27. Any other mode returns before anything is sent, and a null mode throws, which is caught
	 * and logged below.
	 */
	void invokeClass(String cls,String[] strings, String mode)
	{
		try
		{
			ByteArrayOutputStream baos=new ByteArrayOutputStream();
			DataOutputStream outp=new DataOutputStream(baos);
			if(mode.equalsIgnoreCase("invokeclassonbe"))
				outp.writeInt(28);
			else if(mode.equalsIgnoreCase("invokeclassonfe"))
				outp.writeInt(27);
			else
				return;
			outp.writeUTF(cls);
			byte[] stringBytes = NmsClientUtil.serializeStringArray(strings);
			// The length prefix tells the reader how many bytes follow; a 40-byte serialized array
			// becomes int 40 followed by those 40 bytes.
			int stringLen = stringBytes.length;
			outp.writeInt(stringLen);
			outp.write(stringBytes,0,stringLen);
			outp.flush();
			byte[] abyte = baos.toByteArray();
			baos.reset();
			baos.close();
			PureClientUtils.commonSocket.send(MAPID, abyte);		
		}
	 	catch(Exception e)
		{
	 		NmsClientUtil.err(NmsClientUtil.GetString("Communication error with Map Server: ")+e);
		}	 			
	}

	/**
	 * Frame layout is int 17, then the key from NmsClientUtil.getPasswordKey as UTF, then the
	 * serialized properties with a length prefix.
	 */
	public void setMapProperties(Properties mapproperties)
		{ 
			try
		 	{
				Properties p = mapproperties;
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream outp=new DataOutputStream(baos);
				String managerName = NmsClientUtil.getPasswordKey();
		 		outp.writeInt(17);
				outp.writeUTF(managerName);
				if(outp==null)
			  	{
					System.err.println(NmsClientUtil.GetString("outp is null"));
					return;
			  	}
				byte[] dataBytes = CommonUtil.serializeProperties(p);
				int dataLen = dataBytes.length;
				outp.writeInt(dataLen);
				outp.write(dataBytes,0,dataLen);
				outp.flush();
				byte[] abyte = baos.toByteArray();
				baos.reset();
				baos.close();
				PureClientUtils.commonSocket.send(MAPID, abyte);
			}
			catch(Exception e)
			{
				NmsClientUtil.err(NmsClientUtil.GetString("IO Error sending request to server.")+" "+e);
			}			
		}

	/**
	 * Serializes the properties and passes them with code 16 to the inherited sendBytes. Although
	 * IOException is declared, every exception is caught and reported through NmsClientUtil.err.
	 */
	public void sendReqMapProperties(String mapName,Properties mapprop) 
			throws IOException
	{	
			try 
		 	{				
				Properties p=mapprop;
				byte[] abyte = CommonUtil.serializeProperties(p);
				sendBytes(16,abyte);						
			}
			catch(Exception e)
			{
				NmsClientUtil.err(NmsClientUtil.GetString("Error sending request to server.")+e);
			}
	}

	/**
	 * Sends the serialized properties under code 23; on failure the error message includes the
	 * "name" property.
	 */
	public void deleteFromDB(Properties props)
		{
		try
		   	{
			   sendBytes(23,CommonUtil.serializeProperties(props));
		   	}
		catch(Exception e)
			 {
		NmsClientUtil.err(NmsClientUtil.GetString("Error in sending request to server.Could not delete the object")+props.getProperty("name"));
			}
	}

		int count=0;

			
		/**
		 * Blocking round trip. The request is int 19 plus three UTF strings, and the reply must
		 * also start with 19. A null reply, a different code or an IOException each return null;
		 * otherwise a length-prefixed byte block is decoded as UTF-8.
		 */
		public String getSyncFile(String fileName, String fileType, String startCom)
		{			
			try 
			{
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream outp=new DataOutputStream(baos);
				outp.writeInt(19);
				outp.writeUTF(fileName);
				outp.writeUTF(fileType);
				outp.writeUTF(startCom);
				outp.flush();
				byte[] obj = PureClientUtils.commonSocket.syncSend(MAPID, baos.toByteArray());
				if(obj==null) 
				{
					return null;
				}
				DataInputStream inp=new DataInputStream(new ByteArrayInputStream(obj));
				int receivedType=inp.readInt();
				if(receivedType != 19) 
				{
					System.err.println(NmsClientUtil.GetString("Received response is not GET_SYNC_FILE ")+receivedType);
					return null;
				}
				int len=inp.readInt();
				byte[] bytes=new byte[len];
				inp.read(bytes,0,len);
				return new String(bytes,"UTF-8").toString();
			} 
			catch (IOException e) 
			{
				System.err.println(NmsClientUtil.GetString("Communication error with Map Server:")+e);
				return null;
			}
		}
		/**
		 * Uses "dummy" as the startCom argument.
		 */
		public String getSyncFile(String fileName, String fileType)
		{
			return getSyncFile(fileName, fileType, "dummy");
		}

		int num=0;

		/**
		 * Splits on commas, so "a,b,c" becomes three ids. StringTokenizer skips empty tokens, so
		 * "a,,b" gives two.
		 */
		public Vector getSyncProperty(String propIds)
		{
			Vector props=new Vector();
			StringTokenizer st=new StringTokenizer(propIds,",");
			while(st.hasMoreTokens())
			{
				props.addElement(st.nextToken());
			}
			return getSyncProperty(props);
		}

		/**
		 * Blocking round trip. The request is int 20 plus the serialized id vector with a length
		 * prefix; the reply must start with 20, followed by a length-prefixed serialized vector of
		 * Properties.
		 */
		public Vector getSyncProperty(Vector propIds)
		{
			try 
			{
				ByteArrayOutputStream baos=new ByteArrayOutputStream();
				DataOutputStream outp=new DataOutputStream(baos);
				outp.writeInt(20);

				byte[] abyte = NmsClientUtil.serializeVector(propIds);
				int len = abyte.length;
				outp.writeInt(len);
				outp.write(abyte,0,len);
				outp.flush();
				byte[] obj = PureClientUtils.commonSocket.syncSend(MAPID, baos.toByteArray());
				if(obj==null) 
				{
					return null;
				}
				DataInputStream inp=new DataInputStream(new ByteArrayInputStream(obj));
               	int receivedType=inp.readInt();
				if(receivedType==20)
				{

					int len1 = inp.readInt();
					byte[] bytes = new byte[len1];
    				// readFully waits for all len1 bytes or throws EOFException, which the catch
    				// below turns into a null result.
    				inp.readFully(bytes);
					Vector propVals=NmsClientUtil.deSerializeVector(bytes);
					
					

						// Each element must be a Properties whose time keys hold numeric strings;
						// each value is replaced by a formatted date string for display. A missing
						// or non-numeric value throws NumberFormatException, which is not caught
						// here and reaches the caller.
						int size=propVals.size();
						for(int i=0;i<size;i++)
						{
							Properties props=(Properties)propVals.elementAt(i);
							long statusChangeTime=Long.parseLong(props.getProperty("statusChangeTime"));
							props.put("statusChangeTime",NmsClientUtil.formatDate(statusChangeTime));
							long statusUpdateTime=Long.parseLong(props.getProperty("statusUpdateTime"));
							props.put("statusUpdateTime",NmsClientUtil.formatDate(statusUpdateTime));
							String tempStatusTime=props.getProperty("nextStatusPollTime");
							
							// A value that trims to "0", such as " 0 ", is replaced with the text
							// "Status Polling disabled"; any other value is parsed and formatted
							// as a date.
							if(!tempStatusTime.trim().equals("0"))
							{
								long nextStatusPollTime=Long.parseLong(tempStatusTime);
								props.put("nextStatusPollTime",NmsClientUtil.formatDate(nextStatusPollTime));
							}
							else
							{
								props.put("nextStatusPollTime","Status Polling disabled");
							}
						}
					
					return propVals;
				}
				else
				{
					System.err.println(NmsClientUtil.GetString("Received response is not GET_SYNC_PROPERTY ")+receivedType);
					return null;
				}
			} 
			catch (IOException e) 
			{
				System.err.println(NmsClientUtil.GetString("Communication error with Map Server:")+e);
				return null;
			}
		}

		// dispatches on the message type code sent back by the map server
		public void receiveTheData(int type,DataInputStream inp)
		{
			// An unlisted code throws IOException, which is caught at the end of the method, so
			// unknown types and read failures in any branch are only logged to stderr.
			try {		
			if((type==23))
			{
				// The payload is a length-prefixed byte block, decoded with the platform default
				// charset and shown on the status label.
				int len1 = inp.readInt();
				byte[] bytes = new byte[len1];
	    		inp.readFully(bytes);
				String message = new String(bytes);
				NmsClientUtil.showStatusOnLabel(message);
			}
			
			else if(type==15)
			{
				int len = inp.readInt();
 	    		byte[] bytes = new byte[len];
				inp.readFully(bytes);
				String s = new String(bytes);
			}

			else if(type == 14)
			{
				// Codes 14 and 13 both show "Done." and read one UTF string. For 14 a non-blank
				// string opens an error dialog; for 13 it opens an output dialog.
				NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
				String error = inp.readUTF();
				if(error != null && !error.trim().equals(""))
					NmsClientUtil.err(NmsClientUtil.getFrame(listApplet),error);
			}
			else if(type == 13)
			{
				NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
				String result = inp.readUTF();
				if(result != null && !result.trim().equals(""))
					NmsClientUtil.out(NmsClientUtil.getFrame(listApplet),result);
			}
			else if(type == 16)
			{
				// Passes the string to receiveMapProperties, which does nothing in this class
				// unless a subclass overrides it.
				String properties = inp.readUTF();
				receiveMapProperties(properties);

			}
			else if(type == 31)
			{
				String fileName = inp.readUTF();
				if(fileName != null && !fileName.trim().equals(""))
				{
					String hostname = NmsClientUtil.applet.getDocumentBase().getHost();
					int port = NmsClientUtil.applet.getDocumentBase().getPort();
					if(port == -1)
						port = NmsClientUtil.applet.getDocumentBase().getDefaultPort();

					String msg = NmsClientUtil.GetString("feserver.exportdata.topofe.topoclientdata.filesaved");
					String p = new Integer(port).toString();
					msg = msg + "http://" + hostname + ":" + p + "/" + fileName;
					NmsClientUtil.showInfo(NmsClientUtil.getFrame(listApplet),msg);

				}
			}
			else if(type == 32)
			{
				String msg = inp.readUTF();
				if(msg != null && !msg.trim().equals(""))
					NmsClientUtil.showError(NmsClientUtil.getFrame(listApplet),msg);
			}
			else if(type == 17)
			{
				NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done."));
				String result = inp.readUTF();
			}
			else if(type == 21)
			{
				NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Status update over"));
			}
			else if(type == 28 || type == 27 )
			{
				// Codes 28 and 27 match the codes invokeClass sends. A non-blank result is printed
				// through NmsClientUtil.out.
				String result = inp.readUTF();
				if(result != null && result.trim().length()> 0)
				{
					NmsClientUtil.out(result);
				}
			}
			else
			{
				throw new IOException(NmsClientUtil.GetString("Unknown Type Received in Map ")+type);
			}
		}
		catch (IOException io)
		{
			System.err.println(NmsClientUtil.GetString("Receive error :")+io);
		}
	}

		/**
		 * Hook for code 16 replies; it ignores the string.
		 */
		public void receiveMapProperties(String  props)
		{
			/*Do nothing*/
		}

		/**
		 * Reads a length-prefixed serialized vector and copies its elements into a new vector. An
		 * element that is not a Properties throws ClassCastException. On IOException the read
		 * fails before any copying starts, so an empty vector is returned.
		 */
		public Vector getTheObjectsVector(DataInputStream inp)
	{
		Vector v = new Vector();
		try {
			byte[] bytes;
		       	int len1 = inp.readInt();
			bytes = new byte[len1];
			inp.readFully(bytes);
			Vector proVector = NmsClientUtil.deSerializeVector(bytes);
			Enumeration e = proVector.elements();
			while(e.hasMoreElements())
			{
				Properties p = (Properties)e.nextElement();
				v.addElement(p);
			}
		}
		catch(IOException e){}
		
		return v;
	}	

		/**
		 * Returns null for every event.
		 */
		public Object getTheObject(NmsTableModelEvent event)
		{
			return null;
		}

		/**
		 * The one-int frame with code 4 is sent only while connected. The flag is cleared even if
		 * sending fails, so later calls send nothing.
		 */
		public void close() 
		{
			if(connected) 
			{		
			try 
				{
					ByteArrayOutputStream baos=new ByteArrayOutputStream();
					DataOutputStream outp=new DataOutputStream(baos);
					outp.writeInt(4);
					outp.flush();
					byte[] abyte = baos.toByteArray();
					baos.reset();
					baos.close();
					PureClientUtils.commonSocket.send(MAPID, abyte);
				} 
			catch (Exception e) 
				{
					System.err.println(NmsClientUtil.GetString("Receive error :")+e);
				}
			}	
			connected = false;

		}
		/**
		 * Hands the path to the inherited sendOneString under code 21.
		 */
		void doStatusPoll(String path)
		{
			sendOneString(21,path);
		}	
}
