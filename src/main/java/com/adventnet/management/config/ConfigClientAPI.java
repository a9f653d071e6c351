package com.adventnet.management.config;

import com.adventnet.management.config.xml.Device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * This class acts as an interface to interact with the <i>Config Server</i>.
 * Each request is serialized and sent through the associated
 * {@link ConfigClient} together with the client ID.
 *
 */


public class ConfigClientAPI
{
    
    /**
     * Reference to the {@link ConfigClient}.
     */
    private ConfigClient configClient;

    /**
     * The unique identifier identifying this client.
     */
    private String uniqueID;
    
    
    /**
     * Constructs an instance of <code>ConfigClientAPI</code> with the specified
     * <i>Config Client</i> reference and client ID.
     * 
     * @param configClient the <i>Config Client</i> object reference
     * @param uniqueID the client ID 
     */

    public ConfigClientAPI(ConfigClient configClient, String uniqueID)
    {
        // Neither argument is checked here; a null configClient causes NullPointerException at the
        // first request.
        this.configClient = configClient;
        this.uniqueID = uniqueID;
    }

    /**
     * Sets the client ID.
     *
     * @param uniqueID the client ID
     */

    public void setUniqueID(String uniqueID)
    {
        // Later requests carry the new ID; it is read on every send.
        this.uniqueID = uniqueID;
    }

    /**
     * Gets the client ID.
     *
     * @return the client ID 
     */

    public String getUniqueID()
    {
        return uniqueID;
    }

    /**
     * Sets the <code>ConfigClient</code> object to be associated with this API 
     * client.
     *
     * @param configClient the <i>Config Client</i> object
     */

    public void setConfigClient(ConfigClient configClient)
    {
        // Replacing the client redirects all later requests; nothing is cached from the previous
        // one.
        this.configClient = configClient;
    }

    /**
     * Gets the <i>Config Client</i> reference associated with this 
     * <code>ConfigClientAPI</code> object.
     *
     * @return the <i>Config Client</i> object.
     */

    public ConfigClient getConfigClient()
    {
        return configClient;
    }

    // Serializes each string with writeUTF.
    private byte[] getByteArray(String param[]) throws IOException
    {
        ByteArrayOutputStream bytestream=null;
        ObjectOutputStream objstream=null;
        try
        {
            bytestream = new ByteArrayOutputStream();
            objstream = new ObjectOutputStream(bytestream);
            
            if(param != null)
            {
                for(int i=0; i<param.length; i++)
                {
                    objstream.writeUTF(param[i]);
                } 
            }
            // ObjectOutputStream buffers primitive writes internally; without this flush,
            // toByteArray would return only the header and lose the arguments.
            objstream.flush();
            // The array is copied out before the finally block closes the streams, so closing
            // cannot truncate the returned payload.
            return bytestream.toByteArray();
        }
        finally
        {
            // Closing the ByteArrayOutputStream first does not discard its contents; the bytes
            // have already been copied into temp.
            closeStream(bytestream);
            closeStream(objstream);
        }
    }

    /**
     * Each int goes out as four big-endian bytes in block-data mode, in array order. For example,
     * {7} adds the int 7 after the stream header.
     */
    private byte[] getByteArray(int param[]) throws IOException
    {
        ByteArrayOutputStream bytestream=null;
        ObjectOutputStream objstream=null;
        try
        {
            bytestream = new ByteArrayOutputStream();
            objstream = new ObjectOutputStream(bytestream);

            for(int i=0; i<param.length; i++)
            {
                objstream.writeInt(param[i]);
            } 

            objstream.flush();
            return bytestream.toByteArray();
        }
        finally
        {
            closeStream(bytestream);
            closeStream(objstream);
        }
    }

    /**
     * The raw bytes are written as block data, not as a serialized array object. For example, {0}
     * sends a header followed by one data byte.
     */
    private byte[] getByteArray(byte param[]) throws IOException
    {
        ByteArrayOutputStream bytestream=null;
        ObjectOutputStream objstream=null;
        try
        {
            bytestream = new ByteArrayOutputStream();
            objstream = new ObjectOutputStream(bytestream);
            objstream.write(param);
            objstream.flush();
            return bytestream.toByteArray();
        }
        finally
        {
            closeStream(bytestream);
            closeStream(objstream);
        }
    }

    /**
     * The whole argument goes out as one serialized object graph, so it must implement
     * Serializable. A null argument is written as a null reference.
     */
    private byte[] getByteArray(Object param) throws IOException
    {
        ByteArrayOutputStream bytestream=null;
        ObjectOutputStream objstream=null;
        try
        {
            bytestream = new ByteArrayOutputStream();
            objstream = new ObjectOutputStream(bytestream);
            // Callers choose this overload for a Vector, a Properties or an array cast to Object,
            // so the receiver reads back a single object rather than a sequence of primitives.
            objstream.writeObject(param);
            objstream.flush();
            return bytestream.toByteArray();
        }
        finally
        {
            closeStream(bytestream);
            closeStream(objstream);
        }
    }
    
    // Writes each string as a length-prefixed byte array, followed by the objects.
    private byte[] getBytes(String param[], Object param1[]) throws IOException
    {
        ByteArrayOutputStream bytestream=null;
        ObjectOutputStream objstream=null;
        try
        {
            bytestream = new ByteArrayOutputStream();
            objstream = new ObjectOutputStream(bytestream);
            
            if(param != null)
            {
                for(int i=0; i<param.length; i++)
                {
                    // String.getBytes() uses the platform default charset, so the byte count can
                    // differ from the character count. For example, "abc" is written as the int 3
                    // followed by three bytes.
                    byte bytearr[] = param[i].getBytes();
                    objstream.writeInt(bytearr.length);
                    objstream.write(bytearr);
                }
                if(param1 != null)
                {
                    for(int i=0; i<param1.length; i++)
                    {
                        // The objects follow every string, so the receiver must read all the
                        // length-prefixed strings before the first object.
                        objstream.writeObject(param1[i]);
                    }
                }
            }
            objstream.flush();
            return bytestream.toByteArray();
        }
        finally
        {
            closeStream(bytestream);
            closeStream(objstream);
        }
    }

    /**
     * Same layout as getBytes(String[], Object[]) except that the strings use writeUTF, so each
     * one is limited to 65535 encoded bytes. The objects are skipped when the string array is
     * null.
     */
    private byte[] getByteArray(String param[], Object param1[]) throws IOException
    {
        ByteArrayOutputStream bytestream=null;
        ObjectOutputStream objstream=null;
        try
        {
            bytestream = new ByteArrayOutputStream();
            objstream = new ObjectOutputStream(bytestream);

            if(param != null)
            {
                for(int i=0; i<param.length; i++)
                {
                    objstream.writeUTF(param[i]);
                }

                if(param1 != null)
                {
                    for(int i=0; i<param1.length; i++)
                    {
                        objstream.writeObject(param1[i]);
                    }
                }
            }
            objstream.flush();
            return bytestream.toByteArray();
        }
        finally
        {
            closeStream(bytestream);
            closeStream(objstream);
        }
    }

    // Writes the string, the object count and then the objects.
    private byte[] getBytes(String param,Object[] props) throws IOException
    {
        ByteArrayOutputStream bytestream=null;
        ObjectOutputStream objstream=null;
        try
        {
            bytestream = new ByteArrayOutputStream();
            objstream = new ObjectOutputStream(bytestream);
            // writeUTF throws NullPointerException for a null name, so the device list name must
            // not be null.
            objstream.writeUTF(param);
            objstream.writeInt(props == null ? 0 : props.length);
            if(props != null)
            {
                for(int i=0; i<props.length; i++)
                {
                    objstream.writeObject(props[i]);
                }
            }
            objstream.flush();
            return bytestream.toByteArray();
        }
        finally
        {
            closeStream(bytestream);
            closeStream(objstream);
        }
    }

    // Writes the first string with writeUTF and the second as a length-prefixed byte array.
    private byte[] getBytes(String param1, String param2) throws IOException
    {
        ByteArrayOutputStream bytestream=null;
        ObjectOutputStream objstream=null;
        try
        {
            bytestream = new ByteArrayOutputStream();
            objstream = new ObjectOutputStream(bytestream);
            objstream.writeUTF(param1);
            byte[] arry = param2.getBytes();
            // The length comes from the same default-charset encoding that is written next, so
            // prefix and payload always agree.
            objstream.writeInt(arry.length);
            objstream.write(param2.getBytes());
            objstream.flush();
            return bytestream.toByteArray();
        }
        finally
        {
            closeStream(bytestream);
            closeStream(objstream);
        }
    }

    /**
     * Close failures are ignored so that they cannot replace the value being returned or an
     * exception already in flight.
     */
    private void closeStream(OutputStream os)
    {
        // A null stream is accepted because the constructor calls in the try blocks can fail
        // before both streams are assigned.
        if(os==null)
        {
            return;
        }

        try
        {
            os.close();
        }
        catch(IOException ioe)
        {
        }
    }


    /**
     * Gets the device information. This method returns the information of the 
     * specified device name in the specified format for the specified client.
     *
     * @param deviceName the <i>Config</i> device name for which the information has to be fetched
     * @param format information format - normal, xml, formatted
     * @return the formatted device information
     * @throws IOException  if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */ 
    public String requestDeviceInfo(String deviceName, String format) throws IOException, ConfigException
    {
		// Delegates with a null property Vector, so both overloads use the same request code and
		// payload layout.
		return requestDeviceInfo(deviceName, format, null);
	}

    
    /**
     * Gets the device information. This method returns the information of the 
     * specified device name in the specified format for the specified client.
     * The parameter specifies the property that has to be fetched from the
     * device.
     *
     * @param deviceName the <i>Config</i> device name for which the information has to be fetched 
     * @param format information format - normal, xml, formatted
     * @param parameter properties that has to be fetched
     * @return the return value as formatted device information 
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */ 
    public String requestDeviceInfo(String deviceName, String format, Vector parameter) throws IOException, ConfigException
    {
        // The parameter Vector may be null; it is then written as a null reference after the two
        // strings.
        byte arry[] = getByteArray(new String[] {deviceName, format}, new Object[] {parameter});
        // Every request passes the current uniqueID and a fixed request code with the serialized
        // arguments, and returns the server's reply text.
        return configClient.send(uniqueID, 1001, arry);
    }

    /**
     * Gets all networks that are available with the <i>Config Server</i>.
     *
     * @return the list of network names
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs     */
    public String requestAllNetworks() throws IOException, ConfigException
    {
        // An empty array still produces a non-empty payload containing only the ObjectOutputStream
        // header.
        byte arry[] = getByteArray(new String[] {});
        return configClient.send(uniqueID, 1002, arry);
    }

    /** 
     * Gets all nodes that are available with the <i>Config Server</i>.
     *
     * @return the list of all device names
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs     
     */
    public String requestAllNodes() throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {});
        return configClient.send(uniqueID, 1003, arry);
    }

    /**
     *  Executes the existing task on the <i>Config Server</i>.
     *
     * @param taskName name of the task to be executed
     * @return the task result message to be delivered
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs     */
    public String executeTask(String taskName) throws IOException, ConfigException
    {
        // An empty object array means only the length-prefixed task name is written.
        byte arry[] = getBytes(new String[] {taskName}, new Object[] {});
        return configClient.send(uniqueID, 1, arry);
    }

    /**
     * Gets the configuration properties for the specified device.
     *
     * @param deviceName name of the device 
     * @return the configuration properties of the device
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs     */
    public String requestDeviceConfiguration(String deviceName) throws IOException, ConfigException
    {
        // A null object array still writes the string, because getBytes only skips the objects
        // when the array is null.
        byte arry[] = getBytes(new String[] {deviceName}, null);
        return configClient.send(uniqueID, 20, arry);
    }

    /**
     * Gets the list of all tasks available with the <i>Config Server</i>.
     *
     * @return the task list message delivered as a constructed message     
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs    
     */
    public String requestTasks() throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {});
        return configClient.send(uniqueID, 4, arry);
    }

    /**
     * Gets the list of tasks, if there are any available tasks associated
     * with the specified device.
     *
     * @param deviceName name of the device 
     * @return the list of tasks as a constructed message   
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs    
     */
    public String requestTasks(String deviceName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {deviceName});
        return configClient.send(uniqueID, 18, arry);
    }

    /**
     * Gets the list of all tasks available with the <i>Config Server</i>.
     *
     * @return the task list information    
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs    
     */
    public String requestTaskList() throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {});
        return configClient.send(uniqueID, 19, arry);
    }

    /**
     * Gets the specified task configuration ie. the entire configuration structure.
     *
     * @param taskName name of the task for which the detail is required  
     * @return returns the entire configuration structure   
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs    
     */ 
    public String requestTask(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 5, arry);
    }
   
    /**
     * Deletes the specified task.
     *
     * @param taskName task name that has to be deleted 
     * @return the deleted task as a constructed string   
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs    
     */
    public String deleteTask(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 17, arry);
    }
    
    /**
     * Gets the status of the task associated with a device.
     *
     * @param taskName name of the task     
     * @param deviceName name of the device     
     * @return the status of the task for the specified device
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestStatus(String taskName, String deviceName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName, deviceName});
        return configClient.send(uniqueID, 15, arry);
    }

    /**
     * Gets the status of the specified task.
     *
     * @param taskName name of the task
     * @return the status of the task
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestStatus(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 16, arry);
    }

    /**
     * Gets the list of computed devices for the specified task name.
     *
     * @param taskName name of the task
     * @return the list of computed devices for the specified task name
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestDevices(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 7, arry);
    }

    /**
     * Gets the list of devices and its status information for the specified task.
     *
     * @param taskName name of the task
     * @return the list of devices with their status information
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestDevicesWithStatus(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 9, arry);
    }

    /**
     * Gets the list of all tasks available with the <i>Config Server</i> with 
     * their respective status.
     *
     * @param taskName name of the task
     * @return the list of all tasks with their respective status
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */ 
    public String requestAllTasks(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 8, arry);
    }

    /**
     * Gets the percentage of task completion for the specified task name.
     *
     * @param taskName name of the task
     * @return the percentage of completion as a constructed message
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestPercentageOfCompletion(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 11, arry);
    }

    /**
     * Fetches the devices for a specified <code>Task</code> whose status is pending.
     *
     * @param taskName name of the task
     * @return the list of pending devices as a constructed message
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestPendingDevices(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 12, arry);
    }

    /**
     * Updates the specified task in the <i>Config Server</i>.
     *
     * @param xml input XML that has to be updated in <i>Config</i> 
     * @return the status of the saved task
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     * @throws NullPointerException if the parameter value is null
     */
    public String saveTask(String xml) throws IOException, ConfigException
    {
        // The check runs before serialization so that a null produces this message instead of a
        // bare exception from String.getBytes inside getBytes.
        if(xml == null)
        {
            throw new NullPointerException(I18NUtil.getString("XML content for the task cannot be null"));
        }
        // The XML is length-prefixed rather than written with writeUTF, so a task document larger
        // than 65535 bytes can be sent.
        byte arry[] = getBytes(new String[] {xml}, null);
        return configClient.send(uniqueID, 13, arry);
    }
    
    /**
     * Gets the networks for the selected devices.
     *
     * @param devices selected devices 
     * @return the list of parent networks as a constructed message 
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestParentNets(Vector devices) throws IOException, ConfigException
    {
        // The Vector is serialized as one object, so every element must be serializable.
        byte arry[] = getByteArray(devices);
        return configClient.send(uniqueID, 1004, arry);
    }

    /**
     * Gets the snmp related information for the selected devices.
     *
     * @param devices devices that has to be searched (can accept single or multiple devices) 
     * @return the snmp information for the specified devices as a constructed message      
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */ 
    public String requestSnmpInfo(Vector devices) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(devices);
        return configClient.send(uniqueID, 1006, arry);
    }

    /**
     * Gets the snmp nodes for a particular selected net.
     *
     * @param net name of the network whose snmp nodes have to be discovered     
     * @return the list of snmp nodes as a constructed message  
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException  if any Configuration exception occurs
     */
    public String requestSnmpNodes(String net) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {net});
        return configClient.send(uniqueID, 1005, arry);
    }


    /**
     * Gets the task audits for the given task ID from the <i>Config Server</i>.
     *
     * @param taskID task ID
     * @return the	Task Audit Records of a given Task ID
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestAttributeAuditForID(int taskID) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new int[] {taskID});
        return configClient.send(uniqueID, 800, arry);
    }
    
    /**
     * Gets the task related audit information for a specified task.
     *
     * @param taskName name of the task
     * @return the audit messages for the specified task
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestAuditForTask(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 604, arry);
    }

    /**
     * Gets the device related audit information for a specified device.
     *
     * @param deviceName name of the device 
     * @return the audit messages for the specified device
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestAuditForDevice(String deviceName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {deviceName});
        return configClient.send(uniqueID, 606, arry);
    }

    /**
     * Gets all audit information for the current user.
     *
     * @return the list of audit messages for the user
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestAllAuditForUser() throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {});
        return configClient.send(uniqueID, 607, arry);
    }
    
    /**
     * Gets audit messages for the specified task name and device name.
     *
     * @param taskName name of the task 
     * @param deviceName name of the device    
     * @return the list of all audit messages for the specified task and the device names
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */ 
    public String requestSpecificAudit(String taskName,String deviceName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName,deviceName});
        return configClient.send(uniqueID, 609, arry);
    }

    /**
     * Gets the task percentage completion audits for the specified task name.
     *
     * @param taskName name of the task
     * @return the list of audited percentage completed messages for the specified 
     * task
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestAttributeAuditForTask(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 704, arry);
    }

    /**
     * Gets the device related audit information for a specified device.
     *
     * @param deviceName name of the device 
     * @return the list of device audit messages for the specified device
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestAttributeAuditForDevice(String deviceName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {deviceName});
        return configClient.send(uniqueID, 706, arry);
    }

    /**
     * Gets the specified percentage completion audit messages.
     *
     * @param taskName name of the task
     * @param deviceName name of the device
     * @return the list of specified completion audit messages
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestSpecificAttributeAudit(String taskName, String deviceName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName, deviceName});
        return configClient.send(uniqueID, 709, arry);
    }

	/**
     * Gets the devices or Managed Objects matching the specified filter properties.
     *
     * @param properties Properties object holding the filters
     * @return the list of devices matching the specified filters
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestManagedObjects(Properties properties) throws IOException, ConfigException
    {
        // The Properties object is serialized whole, keys and values together, as a single object.
        byte arry[] = getByteArray(properties);
        return configClient.send(uniqueID, 1007, arry);
    }
    
	  /** Gets the maximum count of Managed Objects supported by the <i>Config Server</i>. */
	  public String requestMaxCountOfMOSupported() throws IOException,ConfigException {
		// A single zero byte is sent as the only argument.
		byte arry[] = getByteArray(new byte[]{0});
        return configClient.send(uniqueID, 1009, arry);
	  }
	  
	  /** Gets the fetch limit for device properties from the <i>Config Server</i>. */
	  public String requestDevicePropertiesFetchLimit() throws IOException,ConfigException {
		byte arry[] = getByteArray(new byte[]{0});
        return configClient.send(uniqueID, 1010, arry);
	  }
    
	/**
     * Enables the debugging option in the <i>Config Server</i> console.
     *
     * @param option true or false for enabling or disabling the debugging options in 
     * the <i>Config Server</i> console.
     * @return the status of the debugging option information as a constructed message
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String setDebug(boolean option) throws IOException, ConfigException
    {
        // The flag travels as text, so true is sent as the string "true".
        byte arry[] = getByteArray(new String[] {String.valueOf(option)});
        return configClient.send(uniqueID, 21, arry);
    }

	/**
     * Gets the combined tasks.
     *
     * @return the combined tasks available in <i>Config</i>
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestCombinedTasks() throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {});
        return configClient.send(uniqueID, 22, arry);
    }

	 /**
     * Gets the configuration profile with the specified name.
     *
     * @param profileName name of the profile that has to be searched 
     * @return the status message with the task name
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestConfigurationProfile(String profileName) throws IOException, ConfigException
    {
        byte arry[] =getByteArray(new String[] {profileName});
        return configClient.send(uniqueID, 2, arry);
    }

	/**
     * Saves a configuration profile with the profile name and a specified task.
     *
     * @param profileName profile name
     * @param taskName task name 
     * @return the status of the task saved with the profile
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     * @throws NullPointerException if the value of any parameter is null
     */
    public String saveConfigurationProfile(String profileName, String taskName) throws IOException, ConfigException
    {
        // The profile name goes out through writeUTF and the task name as a length-prefixed byte
        // array, so only the task name may exceed 65535 bytes.
        byte arry[] =getBytes(profileName, taskName);
        return configClient.send(uniqueID, 3, arry);
    }


	/**
     * Saves the device list defined in the xml input.
     *
     * @param xml input XML for the device list
     * @return the status message of the device list saved operation
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     * @throws NullPointerException if the value of any parameter is null
     */
    public String saveDeviceList(String xml) throws IOException, ConfigException
    {
        // A null xml throws NullPointerException from getBytes before anything is sent.
        byte arry[] = getBytes(new String[] {xml}, null);
        return configClient.send(uniqueID, 23, arry);
    }

    /**
     * Gets the list of all devices that are part of the specified list name.
     *
     * @param listName name of the list
     * @return the list of devices as a constructed string
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestDeviceList(String listName) throws IOException, ConfigException
    {
        byte arry[] =getByteArray(new String[] {listName});
        return configClient.send(uniqueID, 24, arry);
    }

    /** Gets all device lists available with the <i>Config Server</i>.
	 * 
	 * @return the list of device list names
	 * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
	public String requestDeviceListNames() throws IOException, ConfigException
    {
		byte arry[] = getByteArray(new String[] {});
        return configClient.send(uniqueID, 25, arry);
    }

	/** Gets list of device lists names starting with specified prefix from the <i>Config Server</i>.
	 * 
	 * @param prefix the prefix of the device list names
	 * @return the list of device list names
	 * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestDeviceListNames(String prefix) throws IOException, ConfigException
    {
		byte arry[] = getByteArray(new String[] {prefix});
        return configClient.send(uniqueID, 26, arry);
    }

	/** Saves a device list name along with the list of device names.
	  *
	  * @param devicelistname  device list name
	  * @param deviceNames name of the device to be updated with the device list name
	  * @throws IOException if any input/output exception occurs
      * @throws ConfigException if any Configuration exception occurs 
	  * @return the status message with the device list saved status   
	*/
    public String saveDeviceListMap(String devicelistname ,String[] deviceNames)
    throws IOException, ConfigException {
		// A null deviceNames array is sent as a count of 0 with no objects.
		byte arry[] =getBytes(devicelistname, deviceNames);
        return configClient.send(uniqueID, 27, arry);
	}

	/** Deletes the list of devices for the specified device list name 
	  * 
	  * @param deviceListname name of the device list
	  * @throws IOException if any input/output exception occurs
      * @throws ConfigException if any Configuration exception occurs 
	  * @return the status message with the device being deleted  
	*/
    public String deleteDeviceListMap(String deviceListname)
    throws IOException, ConfigException {
		byte arry[] =getByteArray(new String[] {deviceListname});
        return configClient.send(uniqueID, 28, arry);
	}

	 /** Gets the device list associated with a specified task.
	  * 
	  * @param taskname name of the task
	  * @throws IOException  if any input/output exception occurs
      * @throws ConfigException if any Configuration exception occurs
      * @return the list of devices as a constructed message 
	*/
    public String requestDeviceListForTask(String taskname) throws IOException, ConfigException {
		byte arry[] =getByteArray(new String[] {taskname});
        return configClient.send(uniqueID, 29, arry);
	}

    /** Requests the <i>Config Server</i> to set the debug level received from the API.
     * 
     * @param level argument passed as a number ie debug level
     * @return the status of the task debug level as an acknowledgment message
	 * @throws IOException  if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String setDebugLevel(int level) throws IOException,ConfigException {
	// The level goes out as a raw int, not as text.
	byte[] arry = getByteArray(new int[] {level});
        return configClient.send(uniqueID,30,arry);
    }

    /**
     * Gets all audit messages for the specified task.
     *
     * @param taskName name of the task
     * @return the list of all audit messages for the specified task
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestTaskAudit(String taskName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {taskName});
        return configClient.send(uniqueID, 710, arry);
    }

    /**
     * Gets all the audit messages for the specified batchID and device.
     *
     * @param batchID test operationID
     * @param deviceName device name 
     * @return the list of all audit messages for the specified batchID and device name
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestDeviceAudit(int batchID ,String deviceName) throws IOException, ConfigException
    {
        // The batch ID is sent as decimal text. For example, 42 becomes the string "42", followed
        // by the device name.
        byte arry[] = getByteArray(new String[] {String.valueOf(batchID), deviceName});
        return configClient.send(uniqueID, 711, arry);
    }

    /**
     * Gets the last executed time of the specified tasks.
     *
     * @param taskName names of the tasks
     * @return the last executed time of the specified tasks
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestLastExecutedTime(String taskName[]) throws IOException, ConfigException
    {
        // The cast selects the Object overload, so the array is serialized as one object instead
        // of as a sequence of writeUTF strings.
        byte arry[] = getByteArray((Object)taskName);
        return configClient.send(uniqueID, 801, arry);
    }

    /** Executes the task with the specified report properties object.
     * 
     * @param taskName name of the task
     * @param reportProperties report properties
     * @return the status message
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String executeTask(String taskName,Properties reportProperties) 
    	throws IOException, ConfigException
    {
        // The name is length-prefixed, followed by the Properties object, which may be null and is
        // then written as a null reference.
        byte arry[] = getBytes(new String[] {taskName}, new Object[] {reportProperties});
        return configClient.send(uniqueID, 31, arry);
    }
    
    /**
     * Saves the user defined data source defined in the xml.
     *
     * @param xml input xml
     * @return the saved data source name
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String saveDataSource(String xml) throws IOException, ConfigException
    {
        byte arry[] = getBytes(new String[] {xml}, null);
        return configClient.send(uniqueID, 32, arry);
    }
    /**
     * Gets the user defined data source from the <i>Config Server</i> for the specified
     * data source name.
     *
     * @param dataSourceName name of the data source 
     * @return the corresponding data source entry from the available list
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String requestDataSource(String dataSourceName) throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {dataSourceName});
        return configClient.send(uniqueID, 33, arry);
    }
    /**
     * Terminates the session.
     *
     * @return the acknowledgement message of the terminated operation
     * @throws IOException if any input/output exception occurs
     * @throws ConfigException if any Configuration exception occurs
     */
    public String terminateSession() throws IOException, ConfigException
    {
        byte arry[] = getByteArray(new String[] {});
        return configClient.send(uniqueID, 34, arry);
    }
    


	/** Generates a Task from the given arguments and executes it.
	  * 
	  * @param taskName name of the task
	  * @param dataSource name of the data source
	  * @param devices the devices
	  * @param reportProperties report properties
	  * @throws IOException if any input/output exception occurs
      * @throws ConfigException if any Configuration exception occurs
	  * @return the status message 
	  */
    public String executeTask(String taskName,String dataSource,Device[] devices,Properties reportProperties) 
    	throws IOException, ConfigException {
		// The generated task text is passed to executeTask(String, Properties), which sends it as
		// the task name argument.
		TaskGenerator taskgen = new TaskGenerator();
		taskgen.setTaskName(taskName);
		taskgen.setNewTask(false);
		taskgen.setDataSourceName(dataSource);
		taskgen.setDevices(devices);
		 // Any IOException or ConfigException from sending propagates unchanged to the caller.
		 return executeTask(taskgen.getTask(),reportProperties);
	}

    /** Generates a Task from the given arguments and executes it.
	  * 
	  * @param taskName name of the task
	  * @param dataSource name of the data source
	  * @param devices the device list
	  * @param reportProperties report properties
	  * @throws IOException if any input/output exception occurs
      * @throws ConfigException if any Configuration exception occurs
	  * @return the status message 
	  */
     public String executeTask(String taskName,String dataSource,String[] devices,Properties reportProperties) 
     	throws IOException, ConfigException {
	        // Same as the Device[] variant, except that the devices are given by name through
	        // setDeviceList.
	        TaskGenerator taskgen = new TaskGenerator();
		    taskgen.setTaskName(taskName);
		    taskgen.setNewTask(false);
		    taskgen.setDataSourceName(dataSource);
		    taskgen.setDeviceList(devices);
		     return executeTask(taskgen.getTask(),reportProperties);
	}

	/** Indicates to the <code>Config Server</code> that the client is
	  * still using the session.
	  * 
	  * @throws IOException if any input/output exception occurs
      * @throws ConfigException if any Configuration exception occurs
	  * @return the string message 
	  */

	public String retainSession() throws IOException, ConfigException
	{
		byte arry[] = getByteArray(new String[] {});
            return configClient.send(uniqueID,35,arry);
	}

	/** Deletes DeviceList from the <code>Config Server</code> for the 
	  * specified deviceList
	  * @param deviceListname Name of the deviceList to be deleted
	  * @throws IOException if any input/output exception occurs
      * @throws ConfigException if any Configuration exception occurs
	  * @return the status message
	  */
	public String deleteDeviceList(String deviceListname) 
		throws IOException, ConfigException {
		byte[] arry = getByteArray(new String[] {deviceListname});
        return configClient.send(uniqueID, 36,arry);
	}

	/** Deletes the Specified user defined data source from 
	  * the <code>Config Server</code> */
	  public String deleteDataSource(String dataSourceName) 
	  	throws IOException, ConfigException 
	  {
	    byte[] arry = getByteArray(new String[] {dataSourceName});
        return configClient.send(uniqueID, 37,arry);
	}
     
	/** Gets the dataSources associated with given Task
	  * @param taskName name of the task
	  * @throws IOException if any input/output exception occurs
      * @throws ConfigException if any Configuration exception occurs
      * @return the list of associated data source names
	  */

	public String requestAssociatedDataSources(String taskName)
		throws IOException, ConfigException {
		byte[] arry = getByteArray(new String[] {taskName});
		        return configClient.send(uniqueID,38 ,arry);	
	}
}
