/*
 * Forwards alert-module traffic between one client session and the alert session bean, adding
 * alert request modes on top of the generic forwarder. Incoming frames reach receive, which
 * unwraps a length-prefixed serialized Hashtable, reads a mode int from its "data" bytes, and then
 * runs a client-data export or a server-data export, or hands the payload to the parent class.
 * Replies are built as mode-tagged byte arrays and leave through the five-argument
 * sendDataToClient, which wraps them in the same Hashtable envelope along with the listener id.
 * When multiple views are on, the handler built by getUpdateHandler is kept so that
 * handleQueueFullAction and doClean can reach its per-view handlers.
 */
package com.adventnet.nms.fe.alert;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.common.ViewCriteria;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class AlertSessionForwarder extends CustomSessionForwarder
{
    /**
     * Mode code for the group-view request answered in receiveTheData; the reply starts with the
     * same code.
     */
    private static final int ALS_GROUP_ALERTS_MODE = 32; 
    /**
     * Client type given to the parent constructor and used as the client type of every reply this
     * class sends.
     */
    private static final String ALERTID  = "ALERT_CLIENT";

    /**
     * Set only when getUpdateHandler builds the multi-view handler; while it stays null, doClean
     * does nothing.
     */
    private CustomAlertUpdateHandlerImpl alertUpdate = null;

    //exportdata for Alerts module  
    private static final int ALS_EXPORT_SERVER_DATA = 46;
    /**
     * Request mode in which the client sends rows it already holds, plus header and filter lists,
     * to be written to a file.
     */
    private static final int ALS_EXPORT_CLIENT_DATA = 47;
    /**
     * Reply mode written by stdout, followed by the file name as UTF.
     */
    private static final int ALS_EXPORT_SUCCESS     = 48;
    /**
     * Reply mode written by stderr, followed by the message text as UTF.
     */
    private static final int ALS_EXPORT_ERROR       = 49;

    /**
     * Sets the values the parent uses to route this session: module id "Alerts", update module id
     * "alert" and "entity" as the key column.
     */
    public AlertSessionForwarder (MainSocketSessionFE fe)
    {
	super (fe, ALERTID);
	moduleId = "Alerts";
	updateModuleId = "alert";
	primaryKey = "entity";
    }

    /**
     * Static, so every forwarder instance shares it; receiveTheData overwrites it on each
     * group-view request.
     */
    private static AlertSessionBean alertSession  = null;

    /**
     * Fetches the alert session bean from AlertFE; if the module is not initialized, the exception
     * is caught and null is returned, so callers that use the result fail inside their own try
     * blocks.
     */
    protected CustomSessionBean getSession()
    {
	AlertSessionBean alertRef = null;
	try
	{
	    alertRef = AlertFE.getAlertSession();
	}
	catch ( ModuleNotInitializedException excp)
	{
	    excp.getMessage();
	}

	return alertRef;
    }

    /**
     * Handles only ALS_GROUP_ALERTS_MODE and returns false for any other mode so the caller can
     * route it elsewhere; the input stream is not read. The reply is the mode int followed by the
     * group view mode string for userName, sent under ALERTID to uniqueID with no listener id.
     */
    public boolean receiveTheData(String clientId , int mode , DataInputStream in ) 
    {
	if ( mode == ALS_GROUP_ALERTS_MODE )
	    {
		ByteArrayOutputStream bos = new ByteArrayOutputStream ();
		DataOutputStream dos = new DataOutputStream (bos);
		byte [] readArr = null;
		try
		    {
			dos.writeInt (ALS_GROUP_ALERTS_MODE);
			alertSession = (AlertSessionBean) getSession();
			dos.writeUTF (alertSession.getGroupViewMode(userName));
			dos.flush ();
			readArr = bos.toByteArray ();
			sendDataToClient (ALERTID, uniqueID, readArr);
			return true;            
		    }
		catch ( Exception ex)
		    {
			// After this failure the method still returns true below, because the mode itself was
			// recognized.
			NmsLogMgr.ALERTERR.fail(NmsFEUtil.GetString("Exception occured while trying to get AlertGroupView through SessionBean : "), ex);
		    }
                finally
                {
                        try
                        {
                                bos.reset();
                                bos.close();
                                dos.close();
                        }
                        catch ( IOException ie)
                        {
                                log (NmsFEUtil.GetString("Error in resetting IO Streams:") + ie );
                        }
                }
		return true;
	    }
	return false;
    }

    protected void log (String msg)
    {
	NmsLogMgr.ALERTUSER.log(msg , 3 );
    }

    public java.util.Properties  getPropertiesOfObject ( String type)
    {
	try
	    {
		return AlertFE.getAlertAPI().getPropertiesOfObject( type);
	    }
	catch (Exception e)
	    {
		log(MessageFormat.format(NmsFEUtil.GetString("error getting properties of object {0} : "), new String[] { type }) + e);
		return null;
	    }
    }

    protected ViewCriteria getViewCriteria(String sessionID , String moduleId , int maxIndex , int minIndex , String orderedCol , Properties columnCriteria , boolean queryType, boolean multiParams, boolean order)
    {
	ViewCriteria api = new ViewCriteria(sessionID , moduleId );
	api.setViewLength (maxIndex);
	api.setFromIndex (minIndex);
	api.setOrderbyColumn (orderedCol);
	api.setCriteria (columnCriteria);
	api.setAllProperties ( true);
	api.setPerformOR (queryType);
	api.setAppendCriteria (multiParams);
        api.setAscendingOrder ( order);
	return api;
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
	if ( isMultipleView )
	    {
		alertUpdate = new CustomAlertUpdateHandlerImpl( this, session ,  userName , moduleId , latest );
		return (UpdateHandlerImpl) alertUpdate;
	    }
	else
	    return new AlertUpdateHandlerImpl ( this ,  session,  userName , moduleId , latest);
    }

    /**
     * Expects an int length n followed by n bytes of a serialized Hashtable holding "listener_id"
     * and "data". The data bytes begin with a mode int: 47 runs the client export, 46 runs the
     * server export, and any other value passes the data and listener id to the parent. Exceptions
     * are printed and the method then returns true.
     */
    public boolean receive ( String id, byte[] data)
    {
	ByteArrayInputStream infoStream   = new ByteArrayInputStream(data);
	DataInputStream infoDataStream    = new DataInputStream (infoStream);
        
        ByteArrayInputStream tempStream   = null; 
        DataInputStream tempDataStream    = null;

        try {
            // The length prefix sizes the buffer, and readFully blocks until exactly that many
            // bytes are read or throws at end of stream.
            byte[] bytes = new byte[infoDataStream.readInt() ];
            infoDataStream.readFully(bytes);
            // Goes through the restricted readObject below, so the envelope may only contain
            // java.lang and java.util types.
            Hashtable dataHash = (Hashtable)readObject(bytes);
            String listenerId = (String)dataHash.get("listener_id");

            byte[] updatedData = (byte[]) dataHash.get("data");

            tempStream = new ByteArrayInputStream(updatedData);
            tempDataStream = new DataInputStream(tempStream);

            //exportdata
            int readMode = tempDataStream.readInt();		
            // Client export layout after the mode: int infolength, a UTF string that is skipped, a
            // UTF file name, infolength bytes of serialized rows, then an int plus bytes for the
            // header Vector and an int plus bytes for the filter Vector.
            if(readMode == ALS_EXPORT_CLIENT_DATA)
            {
                Vector fields = null;
                Vector filters = null;
                Vector superFilters = null;
                String filename = null;
                try{
                        int infolength = tempDataStream.readInt();
                        // Read only to move the stream past it.
                        tempDataStream.readUTF();
                        filename = tempDataStream.readUTF();

                        byte[] infobytes = new byte[infolength];
                        tempDataStream.readFully(infobytes,0,infolength);

                        int fieldslength = tempDataStream.readInt();
                        byte[] fieldsbytes = new byte[fieldslength];
                        tempDataStream.readFully(fieldsbytes,0,fieldslength);

                        int filtersLength = tempDataStream.readInt();
                        byte[] filterBytes = new byte[filtersLength];
                        tempDataStream.readFully(filterBytes,0,filtersLength);

                        //client data                   
                        fields = (Vector) readObject(infobytes); 

                        //field headers
                        filters = (Vector) readObject(fieldsbytes); 

                        //filters
                        superFilters = (Vector) readObject(filterBytes); 

                }catch(Exception ex){
                        // Logged with no throwable attached; the method goes on with whatever
                        // vectors were assigned before the failure.
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("feserver.exportdata.alertfe.error.alertclientdata")+ex, null);
                }

                // Copies the header Vector into an array in order; an element that is not a String
                // fails the cast.
                String [] visibleFields = new String[filters.size()];
                int count = 0;
                Enumeration fieldsEnum = filters.elements();
                while(fieldsEnum.hasMoreElements()){
                    visibleFields [count] = (String)fieldsEnum.nextElement();
                    count++;
                }

                // Same copy for the filter list, reusing count from zero.
                String [] visibleFilters = new String[superFilters.size()];
                count = 0;

                fieldsEnum = superFilters.elements();
                while(fieldsEnum.hasMoreElements()){
                    visibleFilters [count] = (String)fieldsEnum.nextElement();
                    count++;
                }

                // On success the client gets ALS_EXPORT_SUCCESS with the file name; on failure it
                // gets ALS_EXPORT_ERROR with a message followed by the file name, both tagged with
                // this request's listener id.
                if(initializeDataExportImpl().generateReport( fields, visibleFields, visibleFilters, filename))
                    stdout(filename, listenerId);
                else
                    stderr(NmsUtil.GetString("feserver.exportdata.alertfe.alertclientdata.filesavefailed")+filename, listenerId);

                return true;
            }
            else if( readMode == ALS_EXPORT_SERVER_DATA)
            {
                // Server export layout after the mode: int infolength, UTF module id, a skipped
                // UTF, UTF view id, UTF file name, infolength bytes of a serialized column-name
                // Vector, then an int plus bytes of a serialized header Vector.
                try{                        
                        int infolength = tempDataStream.readInt();
                        // This local shadows the moduleId field, so the view is looked up under
                        // the module the client names.
                        String moduleId = tempDataStream.readUTF();
                        tempDataStream.readUTF();
                        String viewId = tempDataStream.readUTF();
                        String filename = tempDataStream.readUTF();

                        byte[] infobytes = new byte[infolength];
                        tempDataStream.readFully(infobytes,0,infolength);

                        int fieldslength = tempDataStream.readInt();
                        byte[] fieldsbytes = new byte[fieldslength];
                        tempDataStream.readFully(fieldsbytes,0,fieldslength);

                        Vector server = null;
                        Vector headers = null;
                        Vector exportData = null;
                        //server data                   
                        server = (Vector) readObject(infobytes); 

                        //field headers
                        headers = (Vector) readObject(fieldsbytes); 

                        //data to show by customer
                        ViewCriteria criteria = new ViewCriteria(viewId,moduleId);
                        CustomSessionBean session = (AlertSessionBean)getSession();
                        // The view length is set to the total count, so a single getData call
                        // returns every row of the view instead of one page.
                        criteria.setViewLength(session.getTotalCount(viewId,moduleId));
                        exportData = session.getData(criteria).getData();
                        // Narrows each row to the column names listed in server before the report
                        // is built.
                        exportData = filterData(exportData,server);

                        String [] serverfields = new String[server.size()];
                        int count = 0;

                        Enumeration serverEnum = server.elements();
                        while(serverEnum.hasMoreElements()){
                            serverfields[count] = (String)serverEnum.nextElement();
                            count++;
                        }

                        String [] visiblefields = new String[headers.size()];
                        count = 0;
                        Enumeration fieldsEnum = headers.elements();
                        while(fieldsEnum.hasMoreElements()){
                            visiblefields [count] = (String)fieldsEnum.nextElement();
                            count++;
                        }

                        if(initializeDataExportImpl().generateReport( exportData, serverfields, visiblefields, filename))
                            stdout(filename, listenerId);
                        else
                            stderr(NmsUtil.GetString("feserver.exportdata.alertfe.alertserverdata.filesavefailed")+filename, listenerId);

                }catch(Exception ex){
                        // Any failure in the server export, including a null bean from getSession,
                        // ends here; it is logged, no reply is sent, and true is returned.
                        NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("feserver.exportdata.alertfe.error.alertserverdata")+ex, null);
                }
		return true;
            }
            else {
                // Every other mode goes to the generic forwarder together with the listener id
                // taken from the envelope.
                return super.receive(id, updatedData, listenerId);
            }
        }
        catch (Exception ex)  {
            ex.printStackTrace();
        }
	finally{
            try {
                    // The temp streams are still null if reading stopped before the inner data
                    // bytes were unpacked, hence the null checks.
                    if(infoStream != null)infoStream.close();
                    if(infoDataStream != null) infoDataStream.close();
                    if(tempStream!= null)tempStream.close();
                    if(tempDataStream != null) tempDataStream.close();
                }catch (IOException ex) {
                    ex.printStackTrace();
            }
        }
        return true;
    }

        /**
         * Forwards with no listener id and no view id.
         */
        protected synchronized void sendDataToClient(String clientType, String clientId, byte[] data) {
            sendDataToClient(clientType, clientId, data, null);
        }
        
        /**
         * Forwards with no view id.
         */
        protected synchronized void sendDataToClient(String clientType, String clientId, byte[] data, String listenerId) {
            sendDataToClient(clientType, clientId, data, listenerId, null);
        }
        
        /**
         * Puts the payload in a Hashtable under "data", adding "listener_id" and "viewid" only
         * when they are non-null, serializes it and prefixes the byte length, which is the same
         * envelope receive unpacks. Does nothing while not connected, and being synchronized, only
         * one thread at a time can be in any synchronized method of this instance.
         */
        protected synchronized void sendDataToClient(String clientType, String clientId, byte[] data, String listenerId, String viewId) {
            if (!connected)
                return;
            ByteArrayOutputStream byteArrayStream = null;
            DataOutputStream dataStream = null;
            try {
               byteArrayStream = new ByteArrayOutputStream();
               dataStream = new DataOutputStream(byteArrayStream);
               Hashtable dataHash = new Hashtable();
               if(listenerId != null) {
                   dataHash.put("listener_id", listenerId);
               }
               if(viewId != null) {
                   dataHash.put("viewid", viewId);
               }
               dataHash.put("data", data);
               byte[] writeData = CommonUtil.serializeObject(dataHash);
               int writeDataSize = writeData.length;
               // If serialization yields no bytes, nothing is written and an empty array is passed
               // on.
               if(writeDataSize > 0) {
                   dataStream.writeInt(writeDataSize);
                   dataStream.write(writeData);
               }
               dataStream.flush();
               byte[] dataToWrite = byteArrayStream.toByteArray();
               // Passes the framed bytes to the parent's three-argument sender, not to this
               // class's overload of the same signature.
               super.sendDataToClient(clientType, clientId, dataToWrite);
            } catch (IOException ex) {
                System.err.println(" Exception while sending the data to the Server." +ex ) ;
                ex.printStackTrace() ;
            } finally {
               try {
                   if(byteArrayStream != null) {
                       byteArrayStream.close();
                   }
                   if(dataStream != null) {
                       dataStream.close();
                   }
               } catch (IOException ex) {

               }
            }
        }

	/**
	 * A multi-view handler holds one handler per view; each of those is passed to the parent
	 * separately, and the container itself is not.
	 */
	protected void handleQueueFullAction(UpdateHandlerImpl  module )
	{
		if (module instanceof CustomAlertUpdateHandlerImpl)
		{
			Enumeration handlerVector = ((CustomAlertUpdateHandlerImpl)module).getHandlerHash().elements();
			while ( handlerVector.hasMoreElements())
				super.handleQueueFullAction((UpdateHandlerImpl) handlerVector.nextElement());

			return ;
		}
		super.handleQueueFullAction(module);
	}

    /**
     * Removes the per-view handler for viewID from the multi-view handler; with a single-view
     * handler nothing happens.
     */
    protected void doClean(String viewID)
    {
        if ( alertUpdate != null)
           alertUpdate.removeHandler(viewID);
    }

    /**
     * Deserializes one object, resolving only classes in the java.lang or java.util package,
     * arrays of them and primitive arrays; any other class or any proxy class raises
     * InvalidClassException. Example: "[Ljava.util.Vector;" is stripped to java.util.Vector and
     * accepted, "[I" becomes "I" and resolves as a primitive array, and a class with no package
     * gets an empty package name and is rejected.
     */
    public static Object readObject(byte[] bytes) throws IOException, ClassNotFoundException
    {
        ObjectInputStream reader = new ObjectInputStream(new ByteArrayInputStream(bytes))
        {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                String element = name;
                // Removes one "[" per array dimension so nested arrays reduce to their element
                // type.
                while (element.startsWith("["))
                    element = element.substring(1);
                // Object element types are written as "L" plus name plus ";" and are unwrapped
                // here; a lone letter that differs from the full name is a primitive array element
                // and resolves directly.
                if (element.startsWith("L") && element.endsWith(";"))
                    element = element.substring(1, element.length() - 1);
                else if (element.length() == 1 && !element.equals(name))
                    return super.resolveClass(desc);
                // The package is everything before the last dot, so a subpackage such as
                // java.util.concurrent does not equal java.util and is rejected.
                int dot = element.lastIndexOf('.');
                String pkg = dot < 0 ? "" : element.substring(0, dot);
                if (!pkg.equals("java.lang") && !pkg.equals("java.util"))
                    throw new InvalidClassException(name, "Unsupported class");
                return super.resolveClass(desc);
            }

            protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
            {
                throw new InvalidClassException("Unsupported proxy class");
            }
        };
        try
        {
            return reader.readObject();
        }
        finally
        {
            // The reader is closed whether reading succeeds or throws.
            reader.close();
        }
    }

    //exportdata filtering data 
    private Vector filterData(Vector data, Vector server)
    {
        // Each row is a Properties; only entries whose name matches a server column, ignoring
        // case, are copied. Row count and order are kept, so a row with no matching names becomes
        // an empty Properties. The column list is scanned once per property.
        Vector filterdata = new Vector(); 
        Enumeration dataEnum = data.elements();
        while(dataEnum.hasMoreElements()){
            Properties props = (Properties)dataEnum.nextElement();
            Properties temp = new Properties();

            Enumeration line = props.propertyNames();
            while(line.hasMoreElements()){
                String name = (String)line.nextElement();
                String value = props.getProperty(name);

                Enumeration serverEnum = server.elements();
                while(serverEnum.hasMoreElements()){
                    String column = (String)serverEnum.nextElement();
                    // The copied key keeps the spelling from the row, not from the column list.
                    if(column.equalsIgnoreCase(name)){
                        temp.setProperty(name, value);
                    }
                }                      
            }
            filterdata.addElement(temp);
        }
        return filterdata;
    }

        //exportdata response for success export and send to client
	private void stdout(String fileName, String listenerId){
		// Sends the success reply: mode 48 as an int, then the file name as UTF, routed to
		// listenerId. Failures are logged and not rethrown.
		ByteArrayOutputStream bos = new ByteArrayOutputStream ();
		DataOutputStream dos = new DataOutputStream (bos);
		byte [] readArr = null;
		try{
			dos.writeInt (ALS_EXPORT_SUCCESS);
                        dos.writeUTF (fileName);
			dos.flush ();
			readArr = bos.toByteArray ();
			sendDataToClient (ALERTID, uniqueID, readArr, listenerId);
		}
		catch ( Exception ex)
		{
			NmsLogMgr.ALERTERR.fail(NmsFEUtil.GetString("Error while sending data to client : "), ex);
		}
                finally
                {
                        try
                        {
                                bos.reset();
                                bos.close();
                                dos.close();
                        }
                        catch ( IOException ie)
                        {
                                // Stream-close errors go to the shared utility error log, not to
                                // this module's log.
                                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ie );
                        }
                }
	}

        //exportdata response for error in export and send to client
	private void stderr(String err, String listenerId){
		// Sends the error reply with the same layout as stdout, using mode 49 and the message text
		// in place of the file name.
		ByteArrayOutputStream bos = new ByteArrayOutputStream ();
		DataOutputStream dos = new DataOutputStream (bos);
		byte [] readArr = null;
		try{
			dos.writeInt (ALS_EXPORT_ERROR);
                        dos.writeUTF (err);
			dos.flush ();
			readArr = bos.toByteArray ();
			sendDataToClient (ALERTID, uniqueID, readArr, listenerId);
		}
		catch ( Exception ex)
		{
			NmsLogMgr.ALERTERR.fail(NmsFEUtil.GetString("Error while sending data to client : "), ex);
		}
                finally
                {
                        try
                        {
                                bos.reset();
                                bos.close();
                                dos.close();
                        }
                        catch ( IOException ie)
                        {
                                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ie );
                        }
                }
	}
}
