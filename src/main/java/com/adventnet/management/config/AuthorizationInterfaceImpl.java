/*
 * Decides per operation whether a user may create or execute a configuration task, and throws
 * ConfigAuthorizationException on refusal. The authorization engine is fetched through NmsUtil on
 * first use and cached in a field for later calls. Creating a task is checked once against the
 * task name. Executing a task is checked once per target device, using that device's
 * managed-object properties looked up through TopoAPI. Any other operation string passes without a
 * check.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.AuthorizationEngineExt;
import com.adventnet.security.authorization.AuthorizationException;

import java.rmi.RemoteException;
import java.util.Properties;

/*
 * This class is used by Configuration module to check authorization. 
 * User can authorize for creating the task and the diffent operations on it.
 * If not authorized , ConfigAuthorizationException is thrown.
 * 
 */

public class AuthorizationInterfaceImpl implements AuthorizationInterface
{
    /**
     * Cached authorization engine, looked up only while still null, so a failed lookup is retried
     * on the next call.
     */
    AuthorizationEngineExt ext = null;
    
    /*
	User name and task and configuration to be authorized are got as params. Also operation to be executed by the user 
	on the task is sent.
	*/
    public void isAuthorized(String userName, ConfigTask task, Device[] deviceArray, String operation) throws ConfigAuthorizationException
    {
        if (ext == null)
        {
            ext = (AuthorizationEngineExt)NmsUtil.getAPI("NmsAuthEngineAPI");               
        }
        
        // Without an engine no check can be made, so the call fails instead of allowing the
        // operation.
        if (ext == null)
        {
            ConfigLogger.CONFIGOUT.log("Unable to get NmsAuthEngineAPI ,Authorization not done",1);
            throw new ConfigAuthorizationException(NmsUtil.GetString("Unable to get NmsAuthEngineAPI ,Authorization not done"));
        }
        
        // Operation names are compared exactly and case-sensitively; any value other than the two
        // handled here returns with no check and no exception.
        if (operation.equals("Create Task"))
        {
            try
            {
                Properties props = new Properties();
                // The task name is recorded as the audited object, and the category is set to
                // Configuration for the engine's auditing.
                props.setProperty("auditedObj", task.getTaskName());
                props.setProperty("category", "Configuration");
                if (!ext.isAuthorized(userName, operation, props, true))
                {                    
                    throw new ConfigAuthorizationException(NmsUtil.GetString("User: ") + userName + NmsUtil.GetString(" is not authorized for creating the task ") + task.getTaskName());
                    
                }
            }
            catch(RemoteException re) 
            {
                // Remote and engine failures are rewrapped so callers only have to handle
                // ConfigAuthorizationException.
                throw new ConfigAuthorizationException(re.toString());
            }
            catch(AuthorizationException ae)
            {
                throw new ConfigAuthorizationException(ae.toString());
            }
        }
        else if (operation.equals("Execute Task"))
        {
            TopoAPI topoAPI = (TopoAPI)com.adventnet.nms.util.NmsUtil.getAPI("TopoAPI");
            ManagedObject mo = null;
            // Devices are checked in array order, and the first refusal or lookup failure stops
            // the loop; an empty array authorizes the execution.
            for(int i=0; i<deviceArray.length; i++)
            {
                String name = deviceArray[i].getDeviceName();
                try
                {
                    // A storage, transaction or remote failure during the lookup denies the whole
                    // task, and the message names the device.
                    mo = topoAPI.getByName(name);
                }
                catch(NmsStorageException nse)
                {
                    throw new ConfigAuthorizationException(NmsUtil.GetString("Could not able to get  Managed Object ")+name + "\n" + nse.getMessage());
                }
                catch(UserTransactionException ute)
                {
                    throw new ConfigAuthorizationException(NmsUtil.GetString("Could not able to get  Managed Object ")+name + "\n" + ute.getMessage());
                }
                catch(RemoteException re)
                {
                    throw new ConfigAuthorizationException(NmsUtil.GetString("Could not able to get  Managed Object ")+name + "\n" + re.getMessage());
                }    
                Properties managedObjProps = null;
                // A device with no managed object is still checked, with null object properties
                // and no auditedObj entry.
                if (mo != null)
                {
                    managedObjProps = mo.getProperties();
                }
                else if(ConfigLogger.DEBUG)
                {
                    ConfigLogger.CONFIGOUT.log(NmsUtil.GetString("Could not able to get Managed Object ") + deviceArray[i].getDeviceName() + 
                                            NmsUtil.GetString(" ,passing null for isAuthorized method"), 1);
                }
                try
                {
                    Properties props = new Properties();
                    if (mo != null && mo.getName() != null)
                    {
                        props.setProperty("auditedObj", mo.getName());
                    }
                    props.setProperty("category", "Configuration");
                    // Unlike the create check, this overload also receives the device's
                    // managed-object properties, so the engine can decide per device.
                    if (!ext.isAuthorized(userName, operation, managedObjProps, props, true))            
                    {                    
                        throw new ConfigAuthorizationException(NmsUtil.GetString("User: ") + userName + NmsUtil.GetString(" is not authorized for executing the task ") + task.getTaskName() +
                                                               NmsUtil.GetString(" on the device ")+ deviceArray[i].getDeviceName());
                    } 
                }
                catch(RemoteException re) 
                {
                    throw new ConfigAuthorizationException(re.toString());
                }
                catch(AuthorizationException ae)
                {
                    throw new ConfigAuthorizationException(ae.toString());
                }
            }        
        }
        
    }
    
}
