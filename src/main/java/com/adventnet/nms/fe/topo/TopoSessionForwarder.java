/*
 * Handles requests from a list client, picking the action by an integer message type read from a
 * DataInputStream and answering through the main socket session under the LIST_CLIENT map id. Type
 * 23 deletes an object described by a properties block. Type 19 returns either icon image
 * properties or the text of an image file under the root directory. Type 27 invokes a named class
 * with string arguments. Types 29 and 30 write an export report, from rows sent by the client or
 * from rows fetched from the topology session, and report the outcome with reply codes 31 or 32.
 */
package com.adventnet.nms.fe.topo;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.jsp.DeleteObject;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.topodb.TopoConstants;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The constructor sets the inherited moduleId, updateModuleId and primaryKey fields and keeps the
 * converter and main session used when building replies.
 */
public class TopoSessionForwarder extends CustomSessionForwarder implements TopoConstants {

    /**
     * Passed to the superclass and used as the map id on every reply this class sends, through
     * both scheduleSend and sendDataToClient.
     */
    static String MAPID = "LIST_CLIENT";
    
    Vector clientSpecificFields = new Vector();
    Hashtable filterVsClientSpecificFields = new Hashtable();
    
    /**
     * Supplies the menu and per-severity image names returned for a "dummy" icon request of type
     * 19.
     */
    ListXMLConverter listConv = null;

    /**
     * Held separately from the superclass copy so that replies can be queued with scheduleSend.
     */
    private MainSocketSessionFE mainSession = null;
    public TopoSessionForwarder(MainSocketSessionFE mainSession,ListXMLConverter listConv) {
        super(mainSession,MAPID);

        this.moduleId = "Network Database";
        this.updateModuleId = "list";
        this.primaryKey = "name";
        this.listConv = listConv;
        this.mainSession=mainSession;
	}

    /**
     * Static, so it is shared by every forwarder instance and reassigned on each type 30 request.
     */
    private static TopoSessionBean topoSession = null;

    /**
     * Names of the only classes export payloads may contain. Number is needed because
     * deserializing an Integer or Long also resolves its superclass descriptor, and Hashtable is
     * needed because resolving Properties also resolves its superclass.
     */
    private static final java.util.List EXPORT_DATA_CLASSES = Arrays.asList(new String[] {
        "java.util.Vector", "java.util.Hashtable", "java.util.Properties",
        "java.lang.String", "[Ljava.lang.Object;", "java.lang.Number",
        "java.lang.Integer", "java.lang.Long", "java.lang.Boolean"
    });

    /**
     * resolveClass runs before each class is loaded, so any name outside the list raises
     * InvalidClassException. For example, a Vector of Properties holding String values passes,
     * while a Vector holding any other element type fails.
     */
    private static ObjectInputStream createExportDataInputStream(byte[] data) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(data)) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!EXPORT_DATA_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in export data");
                }
                return super.resolveClass(desc);
            }
        };
    }

	/**
	 * Returns null when the topology module is not initialized, because the exception is caught
	 * and dropped.
	 */
	protected CustomSessionBean getSession() {
		TopoSessionBean session = null;
		try {
		    session = TopoFE.getTopoSession();			
		} catch (ModuleNotInitializedException me) {
			me.getMessage();
		}
		return session;
	}

    /**
     * Returns false only for an unrecognized message type. Every handled type returns true,
     * including when an IOException while reading or replying is caught and logged at the end.
     */
    public boolean receiveTheData(String clientId, int DataReceivedType, DataInputStream dais) {
	try {
	// Type 23 layout is an int length followed by that many bytes of serialized properties. The
	// reply repeats code 23, then an int length and the result bytes.
	if (DataReceivedType == 23) {

	    int totalLength = dais.readInt();

	    byte[] crit = new byte[totalLength];
	    dais.readFully(crit);
		Properties temp = null;
		temp = CommonUtil.deSerializeProperties(crit);
		// Requests that omit userName are attributed to this session's user before deletion.
		if (!temp.containsKey("userName")) {
			temp.put("userName", userName);
		}
	    DeleteObject deleteObj = new DeleteObject();
	    String retString = "";
	    try {
		retString = deleteObj.deleteObject(temp);
	    }
	    catch (ModuleNotInitializedException e) {
		sendErrorString("Module Not Initialized");
		return true;
	    }
	    try {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		DataOutputStream daos = new DataOutputStream(bao);
		daos.writeInt(23);

		// The length sent is the string's char count, and that many bytes of its default-charset
		// encoding are written.
		int len = retString.length();

		daos.writeInt(len);
		daos.write(retString.getBytes(), 0, len);
		
		mainSession.scheduleSend(MAPID, uniqueID, bao.toByteArray());
	    }
	    catch (IOException e) {
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while sending return message from deletion of object. ") + e, null);
	    }
	}
	else if (DataReceivedType == 19) {
	    try {
		// Type 19 layout is three UTF strings: the icon name, the image type directory, and a
		// custom image directory.
		String reqIcon = dais.readUTF();

		String type = dais.readUTF();
		String customImageDirectory = dais.readUTF();

		// "dummy" type: reply with the icon properties instead of file contents
		if (type.equals("dummy")) {
		    // Only image names the converter actually has are put in the table, since Properties
		    // cannot hold null values, so missing severities are simply absent from the reply.
		    Properties table = new Properties();
		    String menu = null;
		    if ((menu = listConv.getMenu(reqIcon)) != null) {
				table.put("MENU", menu);
		    }

		    String clear = null;
		    if ((clear = listConv.getClear(reqIcon)) != null) {
				table.put("CLEAR_IMG", clear);
		    }

		    String warn = null;
		    if ((warn = listConv.getWarn(reqIcon)) != null) {
				table.put("WARN_IMG", warn);
		    }

		    String minor = null;
		    if ((minor = listConv.getMinor(reqIcon)) != null) {
				table.put("MINOR_IMG", minor);
		    }

		    String major = null;
		    if ((major = listConv.getMajor(reqIcon)) != null) {
				table.put("MAJOR_IMG", major);
		    }

		    String critical = null;
		    if ((critical = listConv.getCritical(reqIcon)) != null) {
				table.put("CRITICAL_IMG", critical);
		    }

		    String unknown = null;
		    if ((unknown = listConv.getUnknown(reqIcon)) != null) {
				table.put("UNKNOWN_IMG", unknown);
		    }

		    try {
				// Success reply framing is code 19, an int byte count, then the serialized
				// properties.
				byte[] psp = CommonUtil.serializeProperties(table);
		
		   		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		   		DataOutputStream dos = new DataOutputStream(bao);
		    
		   		dos.writeInt(19);
		   		int sz = psp.length;
		   		dos.writeInt(sz);
		   		dos.write(psp, 0, sz);
		   		dos.flush();
		    
		   		mainSession.scheduleSend(MAPID, uniqueID, bao.toByteArray());
			} catch (Exception ee) {
		    	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while sending sendListIcon") + ee, ee);
			}

		} else {
		    // The path is rootDir/type/reqIcon. For example, type "images" and icon "a.png" give
		    // rootDir/images/a.png.
		    File fl = new File(new String(PureUtils.rootDir + "/" + type + File.separator + reqIcon));

		    // fall back to the custom image directory when the file is not found
		    if (!fl.exists()) {
				// A custom directory of "dummy" means no fallback is attempted.
				if (!customImageDirectory.equalsIgnoreCase("dummy")) {
					fl = new File(new String(PureUtils.rootDir + "/" + customImageDirectory + File.separator + reqIcon));
		    	}
			}
		    // The check runs after any fallback, so whichever path is used must canonicalize
		    // inside the root directory. An icon name whose ".." segments lead outside the root
		    // raises IOException, and the outer catch then sends an empty reply.
		    if (!isUnderRootDir(fl)) {
				throw new IOException("Invalid file path : " + reqIcon);
		    }
		    BufferedReader dis = new BufferedReader(new InputStreamReader(CommonUtil.openFile(fl)));

		    // Each line is re-terminated with "\n", so CRLF endings become LF and the last line
		    // always gains a newline. If reading fails, the error is logged and whatever was read
		    // is still sent.
		    StringBuffer data = new StringBuffer();
		    try {
				String temp = "";
				while ((temp = dis.readLine()) != null) {
		    	    data.append(temp + "\n");
				}
		    }
		    catch (Exception e) {
		    	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Cannot read file") + reqIcon, null);
		    }

		    ByteArrayOutputStream bao = new ByteArrayOutputStream();
		    DataOutputStream dos = new DataOutputStream(bao);

		    dos.writeInt(19);
       	   	    // The file text is sent as UTF-8, preceded by its byte count.
       	   	    byte by[] = data.toString().getBytes("UTF-8");

		    int sz = by.length;
		    dos.writeInt(sz);
		    dos.write(by, 0, sz);
		    dos.flush();
		    mainSession.scheduleSend(MAPID, uniqueID, bao.toByteArray());
		}
	    }
	    catch (Exception ee) {
	    	// The error reply carries code 19 followed by an empty string written with writeUTF,
	    	// which is a two-byte zero length rather than the int-length block used on success.
	    	NmsLogMgr.TOPOERR.fail("Error getting file : GET_SYNC_FILE " + ee, null);
		    StringBuffer data = new StringBuffer();

		    ByteArrayOutputStream bao = new ByteArrayOutputStream();
		    DataOutputStream dos = new DataOutputStream(bao);

		    dos.writeInt(19);
       	   	    dos.writeUTF(data.toString());
		    dos.flush();
		    mainSession.scheduleSend(MAPID, uniqueID, bao.toByteArray());
	    }

	    return true;
	}
	else if (DataReceivedType == 27) {
	    try {

		// Type 27 layout is the class name as UTF, then an int length and a serialized string
		// array of arguments. The invocation result goes back as UTF under code 27, and a failed
		// invocation sends an empty string instead.
		String className = dais.readUTF();
		String outputString = " ";
		 
		int len = dais.readInt();
		byte[] temp = new byte[len];
		 
		dais.read(temp, 0, len);
		 
		String argtypes[] = NmsUtil.deSerializeStringArray(temp);
		try {
		    outputString = NmsUtil.invokeClass(className, (argtypes));
		    ByteArrayOutputStream bao = new ByteArrayOutputStream();
		    DataOutputStream dos = new DataOutputStream(bao);

		    dos.writeInt(DataReceivedType);
		    dos.writeUTF(outputString);
		    dos.flush();
		    mainSession.scheduleSend(MAPID, uniqueID, bao.toByteArray());
		}
		catch (Exception ee) {
		    NmsLogMgr.TOPOERR.fail("Error invoking class : " + DataReceivedType + ee, null);
		    StringBuffer data = new StringBuffer();

		    ByteArrayOutputStream bao = new ByteArrayOutputStream();
		    DataOutputStream dos = new DataOutputStream(bao);

		    dos.writeInt(DataReceivedType);
		    dos.writeUTF(data.toString());
		    dos.flush();
		    mainSession.scheduleSend(MAPID, uniqueID, bao.toByteArray());
		}
	    }
	    catch (IOException ex) {

		// Read failures in this branch end here, and the method still returns true.
		ex.printStackTrace();
	    }
	}

	else if (DataReceivedType == 29) {
				
	    // Type 29 layout is an int row-block length, a discarded UTF string, and the file name.
	    // These are followed by the row block, then two int-length blocks holding column names and
	    // original names.
	    int responseLength = 0;
	    byte[] responseBytes = null;	    
	    Vector propsObjs = null;
	    Vector colNames = null;
	    Vector origNames = null;
	    String fileName = null;
			   	    
	    responseLength = dais.readInt();
	    // Read only to advance past that field in the stream.
	    dais.readUTF();
	    fileName = dais.readUTF();

			
	    responseBytes = new byte[responseLength];
	    dais.readFully(responseBytes, 0, responseLength);	    	    
			
	    int colNamesLength = dais.readInt();
	    byte[] colNamesBytes = new byte[colNamesLength];
	    dais.readFully(colNamesBytes, 0, colNamesLength);
			
	    int origNamesLength = dais.readInt();
	    byte[] origNamesBytes = new byte[origNamesLength];
	    dais.readFully(origNamesBytes, 0, origNamesLength);
			
	    try {
	    
	        // All three blocks go through the restricted stream. A disallowed class or a failed
	        // read is logged, and the affected vectors stay null.
	        ObjectInputStream oin = createExportDataInputStream(responseBytes);
	        propsObjs = (Vector) oin.readObject();
	        oin.close();

	        ObjectInputStream oin1 = createExportDataInputStream(colNamesBytes);
	        colNames = (Vector) oin1.readObject();
	        oin1.close();

	        ObjectInputStream oin2 = createExportDataInputStream(origNamesBytes);
	        origNames = (Vector) oin2.readObject();
	        oin2.close();	        
			
	    } catch (Exception e) {
	    	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("feserver.exportdata.topofe.error.topoclientdata") + e, null);
	    }
	    
			// Names are copied in Vector order, and each element is cast to String. The two arrays
			// are index-aligned only as far as the client sent them aligned.
			String colNamesList[] = new String[colNames.size()];
			int i=0;
			Enumeration colEnum = colNames.elements();
			while(colEnum.hasMoreElements()) {
	    	    String name = (String)colEnum.nextElement();				
				colNamesList[i] = name;
				i++;			
			}
	
			String origNamesList[] = new String[origNames.size()];
			i=0;
			Enumeration origEnum = origNames.elements();
			while(origEnum.hasMoreElements()) {
	    	    String origName = (String)origEnum.nextElement();
				origNamesList[i] = origName;
				i++;
			}	    
	    
                            // A successful report sends the file name with code 31. Otherwise a
                            // localized message plus the file name is sent with code 32.
                            if(initializeDataExportImpl().generateReport(propsObjs, colNamesList, origNamesList, fileName)){
                        	    stdout(fileName);
                            } 
                            else{
                        	    StringBuffer tempBuf = new StringBuffer();
                        	    tempBuf.append(NmsUtil.GetString("feserver.exportdata.topofe.topoclientdata.filesavefailed"));
                        	    tempBuf.append(fileName);				
                        	    stderr(tempBuf.toString());
                            }
	    
	}
	
	else if (DataReceivedType == 30) {
			    
		int responseLength = 0;
		byte[] responseBytes = null;
		Vector propsObjs = null;
		Vector colNames = null;
		String fileName = null;
		String[] colNamesList = null;
		String[] origNamesList = null;
		Vector origNames = null;
		ViewCriteria criteria = null;
		String viewName = null;
		String checkDesign =null;	
			    		    
		// Type 30 layout is an int length, a checkDesign flag string, a discarded UTF string, the
		// view name, the file name, the column-name block, and then an int-length original-names
		// block. Here the first block holds column names, not rows, because the rows are fetched
		// on the server.
		responseLength = dais.readInt();
		checkDesign = dais.readUTF();
		dais.readUTF();
		viewName = dais.readUTF();
		fileName = dais.readUTF();
			
		responseBytes = new byte[responseLength];
		dais.readFully(responseBytes, 0, responseLength);
			
		int origNamesLength = dais.readInt();
		byte[] origNamesBytes = new byte[origNamesLength];
		dais.readFully(origNamesBytes, 0, origNamesLength);
			
			
		try {
			ObjectInputStream oin = createExportDataInputStream(responseBytes);
			colNames= (Vector) oin.readObject();			    							
			oin.close();
			
			ObjectInputStream oin1 = createExportDataInputStream(origNamesBytes);
			origNames= (Vector) oin1.readObject();		   
			oin1.close();	      
		
		    topoSession = (TopoSessionBean)getSession();						
		    
			criteria = new ViewCriteria(viewName, checkDesign);																
			// The criteria's view length is set to the session's total count for this view and
			// flag, so the request spans the whole view.
			criteria.setViewLength(topoSession.getTotalCount(viewName, checkDesign));
		
			propsObjs = topoSession.getData(criteria).getData();														
		
			colNamesList = new String[colNames.size()];
			int i=0;
			Enumeration colEnum = colNames.elements();
			while(colEnum.hasMoreElements()) {
	    		String name = (String)colEnum.nextElement();				
				colNamesList[i] = name;
				i++;			
			}		
				
			origNamesList = new String[origNames.size()];
			i=0;
			Enumeration origEnum = origNames.elements();
			while(origEnum.hasMoreElements()) {
	    		String origName = (String)origEnum.nextElement();
				origNamesList[i] = origName;
				i++;
			}	    

			// Rows are trimmed to the requested columns before the report is written.
			propsObjs = filterData(propsObjs,colNames);

                        if(initializeDataExportImpl().generateReport(propsObjs, colNamesList, origNamesList, fileName)){
       	                    stdout(fileName);						
                        }
                        else{					      
                    	    StringBuffer tempBuf = new StringBuffer();
                    	    tempBuf.append(NmsUtil.GetString("feserver.exportdata.topofe.toposerverdata.filesavefailed"));
                    	    tempBuf.append(fileName);				
                    	    stderr(tempBuf.toString());
                        }			        				   		
		}catch(Exception e){       
			// Any failure in this branch, including deserialization, session access, or report
			// generation, is only logged, and no code 32 reply is sent.
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("feserver.exportdata.topofe.error.toposerverdata") + e, null);
		}
	}
	else {
		return false;
	}
    } catch (IOException ex) {
	NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Error in Client Session.Aborting  Session.") + ex, 2);
	NmsLogMgr.TOPOUSER.log(ex.toString(), 2);
    }
	return true;
    }

    private static boolean isUnderRootDir(File fl) throws IOException {
        String root = new File(PureUtils.rootDir).getCanonicalPath() + File.separator;
        return fl.getCanonicalPath().startsWith(root);
    }

    /**
     * Builds one new Properties per row that keeps only the keys matching some column name,
     * ignoring case, and keeps the row's own key spelling. For example, row {name=a, status=up,
     * ipaddr=x} with columns [NAME, ipaddr] yields {name=a, ipaddr=x}. The row count is unchanged,
     * and a row with no matching keys becomes empty.
     */
    private Vector filterData(Vector viewData, Vector colNames) {
        	    
	    Vector newData = new Vector();
	    Enumeration dataEnum = viewData.elements();
	    while(dataEnum.hasMoreElements()) {
	        Properties pr = (Properties)dataEnum.nextElement();
	        Properties nPr = new Properties();
	        Enumeration propEnum = pr.propertyNames();
	        while (propEnum.hasMoreElements()) {
        	    String key = (String)propEnum.nextElement();
	    	    String val = pr.getProperty(key);
		    Enumeration colNameEnum = colNames.elements();
		    while (colNameEnum.hasMoreElements()) {
	        	String ukey = (String)colNameEnum.nextElement();
	        	if (ukey.equalsIgnoreCase(key)) {
        		    nPr.setProperty(key, val);
	    		    break;
			    }
		        }
		    }
	    	newData.addElement(nPr);												        
	    }
	    return newData;	    
    }
    
    /**
     * Sends code 31 plus the UTF message through the inherited sendDataToClient rather than
     * scheduleSend. Send errors are logged, and both streams are closed afterward.
     */
    private void stdout(String message){
	ByteArrayOutputStream bao = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bao);

	try {
	   
	    dos.writeInt(31);
	    dos.writeUTF(message);
	    dos.flush();
	    byte[] dataToClient = bao.toByteArray();
	    sendDataToClient(MAPID,uniqueID,dataToClient);
	  
	} catch (Exception e) {
	    NmsLogMgr.ALERTERR.fail(NmsFEUtil.GetString("Error while sending data to client : "), e);
	} finally {
	    try {
		bao.reset();
		bao.close();
		dos.close();
	    } catch (IOException e1) {
		CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e1);
	    }
	}
   }	
    
   /**
    * Same framing as stdout but with code 32, used for report failures.
    */
   private void stderr(String message){
	ByteArrayOutputStream bao = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(bao);

	try {
	   
	    dos.writeInt(32);
	    dos.writeUTF(message);
	    dos.flush();
	    byte[] dataToClient = bao.toByteArray();
	    sendDataToClient(MAPID,uniqueID,dataToClient);
	  
	} catch (Exception e) {
	    NmsLogMgr.ALERTERR.fail(NmsFEUtil.GetString("Error while sending data to client : "), e);
	} finally {
	    try {
			bao.reset();
			bao.close();
			dos.close();
	    } catch (IOException e1) {
			CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e1);
	    }
	}
    }
	
	/**
	 * Returns null after logging when the lookup throws for any reason.
	 */
	public Properties getPropertiesOfObject(String objName) {
		try {
			return TopoFE.getCommonAPI().getPropertiesOfObject(objName);
		} catch(Exception ex) {
			log("error getting properties of object "+objName+" "+ex);
		}
		return null;
	}
	
	/**
	 * Writes to the TOPOUSER log at level 3.
	 */
	protected void log(String message) {
            NmsLogMgr.TOPOUSER.log(message, 3);
	}
	
	/**
	 * Creates a new handler on every call from the inherited session, userName, moduleId and
	 * latest fields.
	 */
	protected UpdateHandlerImpl getUpdateHandler() {
		return new UpdateHandlerImpl(this, session, userName, moduleId, latest);
	}
}
