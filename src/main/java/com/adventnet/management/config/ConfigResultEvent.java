package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigResult;
import com.adventnet.management.config.xml.DeviceResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* ConfigResultEvent is the class representing the result of any task given to the
* Configuration Management Server. Depending upon the type of task, an integer
* workID is assigned to each task. ConfigResultEvent alongwith the getWorkID() gives
* the workID and accordingly the result may be retrieved. The returned data may be
* parsed with the appropriate getXXX() functions given in this class.
*/
public class ConfigResultEvent {

    /**
     * These fields are package-private, so classes in the same package can read or replace them
     * after construction.
     */
    byte [] data = null;
    /**
     * -1 is only a placeholder, since the constructor always assigns a value.
     */
    int workID = -1;

    private int errorCode = 0;
    private String errorString = null;
    private String reqID = null;
    /**
     * errorID is either 0 or 251 and never changes after construction. Every getter checks it
     * first, because workID no longer reads 251 once an error event has been decoded.
     */
    private int errorID = 0;

    public ConfigResultEvent (int workID, byte data[], String requestID) {
        this.data = data;
        this.workID = workID;
        this.reqID = requestID;
        // This must run after data and workID are assigned, because it reads both and may replace
        // workID.
        assignErrorCode();
    }

    // workID 251 marks an exception event; the real workID, error code and message are read from the data
    private void assignErrorCode() {
        // The error layout is int workID, int errorCode, then a UTF message, all after the object
        // stream header.
        if ( workID != 251 ) {
            return;
        }
        // With no data on an error event, errorID stays 0 and workID stays 251. No getter matches
        // 251, so all of them still return null or -1.
        if ( data == null ) {
            return;
        }
        ByteArrayInputStream bas = new ByteArrayInputStream(data);
        ObjectInputStream ois = null;
        try {
            // errorID is set before anything is read, so even if the stream turns out to be short
            // or corrupt, every getter still sees 251 and returns null or -1 instead of parsing
            // error bytes as a normal result.
            errorID = 251;
            ois = new ObjectInputStream(bas);
            // This overwrites the 251 with the workID of the task that failed, so getWorkID
            // reports which task the error belongs to. That is also why errorID, not workID,
            // carries the error flag.
            this.workID = ois.readInt();
            this.errorCode = ois.readInt();
            this.errorString = ois.readUTF();
        }
        catch (Exception e) {
            System.err.println(I18NUtil.getString("Exception in reading data from the stream"));
            e.printStackTrace();
        }
        finally {
            try {
                bas.close();
                ois.close();
            }
            catch(Exception ex) {
            }
        }
    }


    /**
    * <p>Allows the getting the actual data in byte format.</p>
    * <P> The data has to be parsed after checking for the workID. The functions
    * provided by this class could be used for such a purpose. </P>
    */
    public byte [] getResponseData() {
        // This returns the internal array itself, not a copy.
        return data;
    }


    /**
    * Gives work ID.
    */
    public int getWorkID() {
        return this.workID;
    }

    /**
    * If an error has occured while processing this task, then returned error code
    * will be non-zero, else zero.
    */
    public int getErrorCode() {

        return errorCode;

    }

    /**
    * Detailed message for the error occurred.
    */
    public String getErrorString() {

        return errorString;

    }


    /**
    * Returns the request Id given when this event was created.
    */
    public String getRequestID() {

        return reqID;

    }

    /**
    * Gives the parsed result of the Task given through execute(). This is used for
    * fetching configuration from a device or multiple devices.
    */
    public DeviceResult[] getConfigResult() {
        DeviceResult [] devRes  = null;
        // Error events always return null here, whatever the decoded workID is.
        if( errorID == 251 ) {
            return null;
        }
        // workIDs 1 and 31 share one layout: an int length, then that many bytes of XML. For
        // example, a length of 5 followed by 5 bytes gives a 5-character string in the platform
        // default charset.
        if ( workID == 1 || workID == 31 ) {
            String xmlStr = null;
            ByteArrayInputStream bas = null;
            ObjectInputStream ois = null;
            try {
                bas = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bas);
                int size = ois.readInt();
                byte [] buffer = new byte[size];
                ois.readFully(buffer, 0, size);
                xmlStr = new String(buffer);
                devRes = (new ConfigResult(xmlStr)).getConfigResult();
            }
            catch (Exception e) {
                // A failure is logged and devRes stays null, so callers cannot tell a parse error
                // from an empty result.
                System.err.println(I18NUtil.getString("Exception in parsing the XML string "));
                e.printStackTrace();
            }
            finally {
                closeStream(bas);
                closeStream(ois);
            }
            return devRes;
        }

        return null;

    }

    /**
    * Gives the first DeviceResult parsed from the response, or null.
    */
	public DeviceResult getDeviceResult(){
		// Error events are rejected before workID 39 is checked, so a failed 39 task returns null.
		if(errorID == 251 )
				return null;
		if(workID == 39 ){
				 String xmlStr = null;
				 DeviceResult [] devRes  = null;
				ByteArrayInputStream bas = null;
				ObjectInputStream ois = null;
				DeviceResult devResult =  null;
				try {
					bas = new ByteArrayInputStream(data);
					ois = new ObjectInputStream(bas);
					int size = ois.readInt();
					byte [] buffer = new byte[size];
					ois.readFully(buffer, 0, size);
					xmlStr = new String(buffer);
					devRes = ( new ConfigResult(xmlStr)).getConfigResult();
					if(devRes == null ) {
						return null;
					}
					// Only the first device is returned. An empty array throws here, and the catch
					// turns that into null.
					devResult = devRes[0];
					return devResult;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					closeStream(bas);
					closeStream(ois);
				}
		}
		return null;
	}

    /**
    * Gives all the device information in a Hashtable.
    */
    public Hashtable getDeviceInfo() {
        // workID 1001 carries a single serialized Hashtable.
        if( errorID != 251 && workID == 1001)
            return (Hashtable)getObject();
        return null;
    }

    /**
    * Gives all the networks added to the server.
    */
    public Vector getAllNetworks() {
        Vector nets  = null;
        // A failed task reports null rather than an empty Vector.
        if(errorID == 251)
            return null;
        if( workID == 1002 ) {
            ByteArrayInputStream bas = null;
            ObjectInputStream ois = null;
            try {
                bas = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bas);
                nets  = (Vector)ois.readObject();
            }
            catch(ClassNotFoundException classEx) {
                System.out.println(classEx.toString());
                classEx.printStackTrace();
            }
            catch (IOException e) {
                System.err.println(I18NUtil.getString("Exception in reading device information from the stream"));
                e.printStackTrace();
                // Unlike the ClassNotFoundException branch, this returns explicitly, but both give
                // null.
                return null;
            }
            finally {
                closeStream(bas);
                closeStream(ois);
            }
        }
        return nets;
    }

    /**
    * Gives all the tasks currently available in the server.
    */
    public Vector getTasks() {
        if(errorID != 251)
            if(workID == 4)
                return (Vector)getObject();
        return null;
    }

    /**
    * Gives the tasks specific to the protocol type.
    */
    public Vector getProtocolSpecificTasks() {
        if(errorID != 251)
            if(workID == 18)
                return (Vector)getObject();
        return null;
    }

    /**
    * Gives the task list in a Hashtable.
    */
    public Hashtable getTaskList() {
        if(errorID != 251)
            if(workID == 19)
                return (Hashtable)getObject();
        return null;
    }

    /**
    * All the information about a particular task is returned in a String.
    */
    public String getTask() {
        // workID 5 uses the shared file-name, length and bytes layout read by processData.
        if(errorID != 251)
            if(workID == 5)
                return processData(getResponseData());
        return null;
    }

    /**
    * Gives the content of a configuration profile as a String.
    */
    public String getConfigurationProfile() {
        if(errorID != 251)
            if(workID == 2) {
                ByteArrayInputStream bas = null;
                ObjectInputStream ois = null;
                String xmlData = null;
                try {
                    bas = new ByteArrayInputStream(data);
                    ois = new ObjectInputStream(bas);
                    // The file name comes before the size and content, and it has to be read to
                    // reach them. Its value is not used.
                    String fileName = ois.readUTF();
                    int size = ois.readInt();
                    byte [] buffer = new byte[size];
                    ois.readFully(buffer, 0, size);
                    xmlData = new String(buffer);
                } catch (Exception e) {
                    // Any read or decode failure gives null rather than a partial string.
                    System.err.println(I18NUtil.getString("Exception in getting the xml file content"));
                    e.printStackTrace();
                    return null;
                }
                finally {
                    closeStream(ois);
                    closeStream(bas);
                }
                return xmlData;

            }
        return null;
    }

    /**
    * Gives all the devices under a given node.
    */
    public Vector getDevices() {
        Vector nodes = null;
        if(errorID != 251)
            if(workID == 7) {
                ByteArrayInputStream bas= null;
                ObjectInputStream ois = null;
                try {
                    bas= new ByteArrayInputStream(data);
                    ois = new ObjectInputStream(bas);
                    // A leading UTF string precedes the serialized Vector and is skipped. workIDs
                    // 12 and 9 use the same prefix.
                    String fileName = ois.readUTF();
                    nodes = (Vector) ois.readObject();
                } catch (Exception e) {
                    // Only exception text is logged. The caller just sees null.
                    System.err.println(e.toString());
                    e.printStackTrace();
                    return null;
                }
                finally {
                    closeStream(bas);
                    closeStream(ois);
                }
                return nodes;
            }
        return null;
    }



    /**
    * Gives all the devices that are currently being scanned.
    */
    public Vector getPendingDevices() {
        Vector nodes = null;
        if(errorID != 251)
            if(workID == 12) {
                ByteArrayInputStream bas= null;
                ObjectInputStream ois = null;
                try {
                    bas= new ByteArrayInputStream(data);
                    ois = new ObjectInputStream(bas);
                    String fileName = ois.readUTF();
                    nodes = (Vector) ois.readObject();
                } catch (Exception e) {
                    System.err.println(e.toString());
                    e.printStackTrace();
                    return null;
                }
                finally {
                    closeStream(bas);
                    closeStream(ois);
                }
                return nodes;
            }
        return null;
    }

    /**
    * Fetches the devices along with their status in a Hashtable.
    */
    public Hashtable getDevicesWithStatus() {
       Hashtable nodeStatus = null;
       if(errorID != 251)
            if(workID == 9) {
                ByteArrayInputStream bas= null;
                ObjectInputStream ois = null;
                try {
                    bas= new ByteArrayInputStream(data);
                    ois = new ObjectInputStream(bas);
                    String fileName = ois.readUTF();
                    nodeStatus = (Hashtable) ois.readObject();
                } catch (Exception e) {
                    System.err.println(e.toString());
                    e.printStackTrace();
                    return null;
                }
                finally {
                    closeStream(bas);
                    closeStream(ois);
                }
            return nodeStatus;
            }
        return null;
    }

    /**
    * Gives whether a particular device is reachable or not.
    * It returns the corresponding String.
    */
    public String getDeviceStatus() {
        if(errorID != 251)
            if(workID == 15) {
                return getString();
            }
        return null;
    }

     /**
    * Gives the status of a task as a String.
    */
    public String getTaskStatus() {
        if(errorID != 251)
            if(workID == 16) {
                return getString();
            }
        return null;
    }

     /**
    * Reads a single UTF string from the response data; an empty string is returned as null.
    */
    private String getString() {
        // A null data field makes the ByteArrayInputStream constructor throw, which is caught and
        // reported as a null status.
        ByteArrayInputStream bas = null;
        ObjectInputStream ois = null;
        String status = null;
        try {
            bas = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bas);
            status = ois.readUTF();
        }
        catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
        finally {
            closeStream(bas);
            closeStream(ois);
        }
        // An empty status is turned into null, so callers get null both for an empty reply and for
        // a read failure.
        if(status == null)
            status = null;
        else if(status.length() == 0)
            status = null;
        return status;

    }


    /**
    * Gives the percentage completed of the current execution when execute is given,
    * or -1 if it is not available.
    */
   public int getPercentageCompleted() {
       // The same -1 is returned for every non-result case.
       if(errorID != 251)
            if(workID == 11) {
                ByteArrayInputStream bas = null;
                ObjectInputStream ois = null;
                try {
                    bas = new ByteArrayInputStream(data);
                    ois = new ObjectInputStream(bas);
                    String convStr = ois.readUTF();
                    // Returning inside the try still runs the finally block, so both streams are
                    // closed. A leading UTF string comes before the int.
                    return (ois.readInt());
                }
                catch (Exception e) {
                    System.err.println(e.toString());
                    e.printStackTrace();
                }
                finally {
                    closeStream(bas);
                    closeStream(ois);
                }
            }
        // -1 means either a wrong workID, an error event or a read failure.
        return -1;

    }

    /**
    * Gets tasks which are available for a particular device.
    */
    public Vector getAllTasksForADevice() {
        Vector tasks = null;
        if(errorID != 251)
            if(workID == 8) {
                ByteArrayInputStream bas = null;
                ObjectInputStream ois = null;
                try {
                    bas = new ByteArrayInputStream(data);
                    ois = new ObjectInputStream(bas);
                    // The leading UTF string is skipped before the task Vector.
                    String convStr = ois.readUTF();
                    tasks =(Vector)  ois.readObject();
                }
                catch (Exception e) {
                    System.err.println(e.toString());
                    e.printStackTrace();
                    return null;
                }
                finally {
                    closeStream(bas);
                    closeStream(ois);
                }
            return tasks;
            }
        return null;
    }




   /**
    * This reads one serialized object straight after the stream header and returns null on any
    * failure. Callers cast the result, so an object of another type makes the caller throw
    * ClassCastException.
    */
   private Object getObject() {
        ByteArrayInputStream bas = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            bas = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bas);
            obj = ois.readObject();
        }
        catch (Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
            return null;
        }
        finally {
            closeStream(bas);
            closeStream(ois);
        }
        return obj;
    }


    /**
     * workID 1004 carries a single serialized Hashtable.
     */
    public Hashtable getParentNets() {
        if(errorID != 251)
            if(workID == 1004)
                return (Hashtable)getObject();
        return null;
    }

    /**
     * workID 1003 carries a single serialized Vector.
     */
    public Vector getAllNodes() {
        if(errorID != 251)
            if(workID == 1003)
                return (Vector)getObject();
        return null;
    }

    /**
     * workID 1006 carries a single serialized Hashtable.
     */
    public Hashtable getSnmpInfo() {
        if(errorID != 251)
            if(workID == 1006)
                return (Hashtable)getObject();
        return null;
    }

    /**
     * workID 1005 carries a single serialized Vector.
     */
    public Vector getSnmpNodes() {
        if(errorID != 251)
            if(workID == 1005)
                return (Vector)getObject();
        return null;
    }

    /**
     * This accepts null, so callers can close both streams even when construction stopped early.
     * Close failures are ignored.
     */
    private void closeStream(InputStream is) {
        if (is == null) {
            return;
        }
        try {
             is.close();
        } catch (IOException ioe) {
        }
    }

     /**
    * Gives the authentication message contained in the response.
    */
    public String getAuthenticationMessage() {
        String authhMsg = null;
        if(errorID != 251)
            if(workID == 14) {
                // This getter checks for null data itself. The others pass data straight to
                // ByteArrayInputStream.
                if( data == null ) {
                    return null;
                }
                ByteArrayInputStream bas = new ByteArrayInputStream(data);
                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(bas);
                    // A missing or truncated message leaves authhMsg null.
                    authhMsg = ois.readUTF();
                }
                catch (Exception e) {
                    System.err.println(I18NUtil.getString("Exception in reading data from the stream"));
                    e.printStackTrace();
                }
                finally {
                    // ois is closed before bas. If the object stream was never created, the
                    // exception from closing it is swallowed by the empty catch.
                    try {
                        ois.close();
                        bas.close();
                    }
                    catch(Exception ex) {
                    }
                }
                return authhMsg;
            }
        return null;
    }

     /**
    * Gives the device configuration content back to the requesting client.
    */
    public String getDeviceConfiguration() {
        String xmlStr = null;
        if(errorID != 251)
            if(workID == 20) {
                ByteArrayInputStream bas = null;
                ObjectInputStream ois = null;
                try {
                    bas = new ByteArrayInputStream(data);
                    ois = new ObjectInputStream(bas);
                    // A leading UTF string is read and discarded before the length-prefixed
                    // content.
                    ois.readUTF();
                    int size = ois.readInt();
                    byte [] buffer = new byte[size];
                    ois.readFully(buffer, 0, size);
                    xmlStr = new String(buffer);
                    // Returning inside the try still closes both streams in the finally block.
                    return xmlStr;
                } catch (Exception e) {
                    // Errors fall through to the null return after the streams are closed.
                    System.err.println(I18NUtil.getString("Exception in uploading the Configuration "));
                    e.printStackTrace();
                }
                finally {
                    closeStream(ois);
                    closeStream(bas);
                }
            }
        return null;
    }

   /**
    * Gives the audit details for a task.
    */
    public Vector getAuditForTask() {
       if(errorID != 251)
            if(workID == 604)
                return (Vector)getObject();
        return null;

    }

    /**
    * Gives the audit instances for a device.
    */
    public Vector getAuditForDevice() {
        if(errorID != 251)
            if(workID == 606)
                return (Vector)getObject();
        return null;

    }

   /**
    * Gives the audit instances generated for all tasks performed by a user.
    */
    public Vector getAllAuditForUser() {
        if(errorID != 251)
            if(workID == 607)
                return (Vector)getObject();
        return null;

    }

    /**
    * Gives the audit of a specific task.
    */
    public Vector getSpecificAudit() {
        if(errorID != 251)
            if(workID == 609)
                return (Vector)getObject();
        return null;

    }

    /**
    * Gives the <em>AttributeAuditResult</em> objects for a task.
    */
    public Vector getAttributeAuditForTask() {
       if(errorID != 251)
            if(workID == 704)
                return (Vector)getObject();
        return null;

    }

    /**
    * Gives the <em>AttributeAudit</em> objects for a device.
    */
    public Vector getAttributeAuditForDevice() {
        if(errorID != 251)
            if(workID == 706)
                return (Vector)getObject();
        return null;

    }

   /**
    * Gives all <em>AttributeAudit</em> instances generated for all tasks performed by a user.
    */
    public Vector getAllAttributeAuditForUser() {
        if(errorID != 251)
            if(workID == 707)
                return (Vector)getObject();
        return null;

    }

    /**
    * Gives the attribute audit of a specific task.
    */
    public Vector getSpecificAttributeAudit() {
        if(errorID != 251)
            if(workID == 709)
                return (Vector)getObject();
        return null;

    }

    /**
    * Gives the <em>AttributeAuditResult</em> objects for a taskExecutionID.
    */
    public Vector getAttributeAuditForID() {
       if(errorID != 251)
            if(workID == 800)
                return (Vector)getObject();
        return null;

    }

    /**
    * Returns the list of managed objects matching a search criteria.
    */
    public Vector getMatchedManagedObjects() {
        if(errorID != 251)
            if(workID == 1007)
                return (Vector)getObject();
        return null;
    }

    /**
    * Returns the maximum number of devices/managed objects supported, or -1.
    */
    public int getMaxCountOfMOSupported() {
        // -1 covers a wrong workID, an error event and a read failure, so a real value of -1
        // cannot be told apart.
        if(errorID != 251)
            if(workID == 1009)
                return getInt();
        return -1;
    }


    /**
    * Gets the number of devices for which the <em>device properties</em> will be fetched, or -1.
    */
    public int getDevicePropertiesFetchLimit() {
        // -1 is shared by the not-available and failure cases, as in getMaxCountOfMOSupported.
        if (errorID != 251)
            if(workID == 1010)
                return getInt();
        return -1;
    }
    /**
     * Gives the list of combined tasks.
     */
    public Vector getCombinedTasks() {
        if (errorID != 251)
            if(workID == 22)
                return (Vector) getObject();
        return null;
    }

    /**
    * Gets the device list content as a String.
    */
    public String getDeviceList() {
        if (errorID != 251)
            if(workID == 24)
                return processData(getResponseData());
        return null;
    }

    /**
    * returns all the device lists names added to the server.
    */
    public Vector getDeviceListNames() {
        if (errorID != 251)
            if(workID == 25)
                return (Vector) getObject();

        return null;
    }


    /**
    * returns all the device lists names matching a protocol type.
    */
    public Vector getProtocolSpecificDeviceListNames() {
        if (errorID != 251)
            if(workID == 26)
                return (Vector) getObject();

        return null;
    }

    /**
    * returns all the device lists names used by a particular task.
    * The names are received as a comma separated String.
    */
    public Vector getTaskSpecificDeviceListNames() {
        if (errorID != 251)
            if(workID == 29) {
                // The server sends the names as one serialized String, not a Vector.
                String list = (String)getObject();
                // StringTokenizer drops empty tokens, so "a,,b" gives the two names "a" and "b".
                // An empty string gives an empty Vector, not null.
                StringTokenizer tokens = new StringTokenizer(list,",");
                Vector listNames = new Vector(1);
                while(tokens.hasMoreTokens()) {
                    listNames.addElement(tokens.nextToken());
                }
                return listNames;
            }
        return null;
    }


    /**
    * returns the task audit information.
    */
    public TaskAudit getTaskAudit() {
        // The cast assumes the server sent a TaskAudit for workID 710.
        if (errorID != 251)
            if(workID == 710)
                return (TaskAudit) getObject();
        return null;
    }

    /**
     * returns the device audit information.
     */
    public Vector getDeviceAudit() {
        if (errorID != 251)
            if(workID == 711)
                return (Vector) getObject();
        return null;
    }

    /**
    * Gives the last executed time values.
    */
    public String [] getLastExecutedTime() {
        // workID 801 carries a serialized String array.
        if(errorID != 251)
            if(workID == 801)
                return (String [])getObject();
        return null;
    }

    /**
     * workID 33 uses the same layout as getTask and getDeviceList.
     */
    public String getDataSource() {
        if (errorID != 251)
            if(workID == 33)
                return processData(getResponseData());
        return null;
    }

        /**
        * returns all the data sources for a device.
        * The returned String[] object has the names of the data sources.
        */
        public String [] getAssociatedDataSources() {
            if(errorID != 251)
                if(workID == 38) {
                    Vector retVector = (Vector)getObject();
                    // Both null and an empty Vector give null, never a zero-length array.
                    if(retVector == null)
                        return null;
                    else if(retVector.size() == 0)
                        return null;
                    else {
                        // copyInto needs every element to be a String, or it throws
                        // ArrayStoreException.
                        String [] strArray = new String[retVector.size()];
                        retVector.copyInto(strArray);
                        return strArray;
                    }
                }
            return null;
        }

    /**
     * The int is read directly after the stream header, with no leading string. Unlike the other
     * readers, this one logs the exception without a stack trace and returns -1.
     */
    private int getInt() {
        ByteArrayInputStream bas = null;
        ObjectInputStream ois = null;
        try {
            bas = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bas);
            return ois.readInt();
        }
        catch (Exception e) {
            System.err.println(e.toString());
        }
        finally {
            closeStream(bas);
            closeStream(ois);
        }
        return -1;
    }

     /**
      * The parameter shadows the data field. The layout is a UTF file name (discarded), an int
      * length, then that many bytes, and it is shared by workIDs 5, 24 and 33.
      */
     private String processData(byte[] data) {
        ByteArrayInputStream bas = null;
        ObjectInputStream ois = null;
        String xmlStr = null;
        try {
            bas = new ByteArrayInputStream(data);
            ois = new ObjectInputStream(bas);
            String fileName = ois.readUTF();
            // A length of 0 yields an empty string rather than null.
            int size = ois.readInt();
            byte [] buffer = new byte[size];
            ois.readFully(buffer, 0, size);
            xmlStr = new String(buffer);
        } catch (Exception e) {
            System.err.println(I18NUtil.getString("Exception in getting the xml file content"));
            e.printStackTrace();
            // The finally block still runs after this return.
            return null;
        }
        finally {
            closeStream(ois);
            closeStream(bas);
        }
        return xmlStr;
    }

}
