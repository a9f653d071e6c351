/*
 * Acts as the front-end remote proxy for the provisioning API. Each ProvisioningAPI method
 * forwards unchanged to the proapi delegate. The no-argument constructor looks that delegate up
 * from the back end and registers for a fresh lookup after a back-end fail-over. getExtensionAPI
 * adds a per-name cache of extension proxies: it reads the proxy configuration file once, then
 * builds the configured proxy class around the back end's ExtensionAPI. The second constructor
 * wraps a given ExtensionAPI and registers no fail-over listener, so its delegate is never
 * replaced.
 */
package com.adventnet.nms.fe.provisioning;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.provisioning.ExtensionNotFoundException;
import com.adventnet.nms.provisioning.IncompleteOperationException;
import com.adventnet.nms.provisioning.InvalidProvisionResultException;
import com.adventnet.nms.provisioning.InvalidScheduledInfoException;
import com.adventnet.nms.provisioning.NoSuchOperationException;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.provisioning.ProvisioningAPI;
import com.adventnet.nms.provisioning.ProvisioningException;
import com.adventnet.nms.provisioning.ScheduledInfoListener;
import com.adventnet.nms.provisioning.TemplateInitializationException;
import com.adventnet.nms.provisioning.TemplateNotFoundException;
import com.adventnet.nms.provisioning.ext.ExtensionAPI;
import com.adventnet.nms.provisioning.server.ExtensionConfig;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;

public class ProvisioningAPIProxyImpl extends UnicastRemoteObject implements ProvisioningAPI, BEFailOverListener
{

    /**
     * Receives every forwarded call. If the initial lookup fails it stays null, and forwarded
     * calls throw NullPointerException until a fail-over notification sets it.
     */
    protected ProvisioningAPI proapi;
    /**
     * Holds the parsed extension proxy configuration. It is loaded on the first cache miss in
     * getExtensionAPI and is null until then.
     */
    private ExtensionConfig extConfig;
    /**
     * Maps each extension name to its proxy instance. It is created together with extConfig and
     * sized by the configured extension count.
     */
    private Hashtable extensionAPIProxys; 
    public ProvisioningAPIProxyImpl() throws RemoteException
    {
        super();
        // A failed lookup is only logged, so construction still succeeds with a null delegate.
        this.lookupAPI();
	// Registering here lets postBEFailOverNotification fetch proapi again when the back end
	// switches over.
	PureServerUtilsFE.clientSocketFE.registerBEFailOverListener((BEFailOverListener) this);
    }

    /**
     * Wraps an already constructed ExtensionAPI.
     */
    public ProvisioningAPIProxyImpl(ExtensionAPI proapi) throws RemoteException
    {
        super();
        // ExtensionAPI is stored as the ProvisioningAPI delegate, so every forwarded method calls
        // straight into the given extension.
        this.proapi = proapi;
    }

    public ProvisioningAPI getExtensionAPI(String extName) throws RemoteException, ExtensionNotFoundException
    {
        
        // A cached proxy is returned without contacting the back end. The null check on the table
        // covers calls made before the configuration has ever been loaded.
        if(extensionAPIProxys != null && extensionAPIProxys.get(extName) != null){
            return (ProvisioningAPI)extensionAPIProxys.get(extName);
        }else{
            try{
                // The configuration is read only once. If reading or parsing throws, extConfig
                // stays null and the next call tries again.
                if(extConfig == null){
                    String xml = getFileAsString(PureUtils.rootDir + "conf/ProvisioningExtensionProxies.xml");
                    extConfig = new ExtensionConfig(xml);
                    extensionAPIProxys = new Hashtable(extConfig.getNumber());
                }
                
                // The back end supplies the real extension for this name, which the configured
                // proxy class then wraps.
                ExtensionAPI extAPI = (ExtensionAPI)proapi.getExtensionAPI(extName);
                
		// The configured proxy class is loaded at runtime and given the ExtensionAPI to wrap
                ExtensionAPI extProxy = (ExtensionAPI) Class.forName(extConfig.getProxyClass(extName))
						.getConstructor(Class.forName("com.adventnet.nms.provisioning.ext.ExtensionAPI"))
						.newInstance( extAPI); 
		
                // Only a proxy that was fully built is cached, so a failed attempt for a name is
                // retried on the next call.
                extensionAPIProxys.put(extName, extProxy);
                return extProxy;  
                  
            }catch(Exception e){
                e.printStackTrace();
                // Any failure, from file I/O through class loading to reflection, is turned into
                // ExtensionNotFoundException. The cause's message is used, or its toString when
                // the message is null.
                String message = (e.getMessage() != null) ?e.getMessage():e.toString();
                // For example, name "snmp" with message "not found" fills the pattern from
                // NmsUtil.GetString as "Unable to get the Extension API named snmp : not found"
                // when the pattern comes back unchanged.
                throw new ExtensionNotFoundException(MessageFormat.format(NmsUtil.GetString("Unable to get the Extension API named {0} : {1}"),extName, message));
            }
        }
    }
    
    /**
     * Reads a whole file into a String. It sizes the buffer from available() and then loops on
     * read until that many bytes have arrived, since a single read may return fewer.
     */
    private String getFileAsString(String filepath) throws java.io.IOException, java.io.FileNotFoundException {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(filepath));

        int size = bis.available();
        byte[] bytes = new byte[size];

        int bytesRead = 0;

        while (bytesRead != size)
        {
            int count = bis.read(bytes, bytesRead, size - bytesRead);
            bytesRead += count;
        }

        // The bytes are decoded with the platform default charset.
        return new String(bytes);
    }
    
    /**
     * From here on, each ProvisioningAPI method passes its arguments to proapi unchanged, so the
     * results and exceptions, including RemoteException, are those of the current delegate.
     */
    public String[] getTemplateList() throws RemoteException
    {
        return proapi.getTemplateList();
    }
    
    public String getTemplate(String templateName) throws RemoteException, TemplateNotFoundException, TemplateInitializationException
    {
        return proapi.getTemplate(templateName);
    }
    
    public String getTemplate(String templateName,String qualifier) throws RemoteException, TemplateNotFoundException, TemplateInitializationException
    {
        return proapi.getTemplate(templateName,qualifier);
    }
    
    public String getTemplateParameters(String templateName) throws RemoteException, TemplateNotFoundException
    {
        return proapi.getTemplateParameters(templateName);
    }
    
    public String provision(String templateXML) throws RemoteException, InvalidTemplateException, OperationFailedException
    {
        return proapi.provision(templateXML);
    }

    public String getStatus(String instanceID) throws RemoteException, NoSuchOperationException
    {
        return proapi.getStatus(instanceID);
    }
    
    public String getResult(String instanceID) throws RemoteException, IncompleteOperationException
    {
        return proapi.getResult(instanceID);
    }
    
    public void cleanUpResources() throws RemoteException
    {
        proapi.cleanUpResources();
    }
    public String getTemplateParameters(String templateName,String qualifier) throws RemoteException, TemplateNotFoundException
    {
        return proapi.getTemplateParameters(templateName,qualifier);
    }

    public String getTemplate(String templateName, String template_id, String qualifier) throws RemoteException, TemplateNotFoundException, TemplateInitializationException
    {
        return proapi.getTemplate(templateName,template_id,qualifier);
    }
    public String[] getTemplateList(String templateName) throws RemoteException
    {
        return proapi.getTemplateList(templateName);
    }
    
    public void deleteScheduledInfo(long prId) throws RemoteException, InvalidScheduledInfoException
    {
        proapi.deleteScheduledInfo(prId);
    }
    public void disableScheduledInfo(long prId) throws RemoteException, InvalidScheduledInfoException
    {
        proapi.disableScheduledInfo(prId);
    }

    public void enableScheduledInfo(long prId) throws RemoteException, InvalidScheduledInfoException
    {
        proapi.enableScheduledInfo(prId);
    }
    public void modifyScheduledInfo(long prId, java.util.Properties prop) throws RemoteException, InvalidScheduledInfoException
    {
        proapi.modifyScheduledInfo(prId,prop);
    }
    public void modifyScheduledInfo(long prId, String key, String val) throws RemoteException, InvalidScheduledInfoException
    {
        proapi.modifyScheduledInfo(prId,key,val);
    }
    
    public java.util.Hashtable getAllScheduledInfo() throws RemoteException
    {
        return proapi.getAllScheduledInfo();
    }
    
    /**
     * The listener object is passed through as it is, so the back end deals with it directly and
     * this proxy keeps no record of it.
     */
    public boolean registerScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener sl) throws RemoteException
    {
        return proapi.registerScheduledInfoListener(sl);
    }
    
    public boolean deRegisterScheduledInfoListener(com.adventnet.nms.provisioning.ScheduledInfoListener sl) throws RemoteException
    {
        return proapi.deRegisterScheduledInfoListener(sl);
    }
    
    public Properties getUserInputs(long prid) throws RemoteException, InvalidProvisionResultException , NmsStorageException
    {
        return proapi.getUserInputs(prid);
    }
    
    public void setUserInputs(long prid, String paramName, Properties userInputProp) throws RemoteException, InvalidProvisionResultException , NmsStorageException
    {
        proapi.setUserInputs(prid,paramName,userInputProp);
    }
    
    public String getProvisionResultStatus(long prid) throws RemoteException, InvalidProvisionResultException , NmsStorageException 
    {
        return proapi.getProvisionResultStatus(prid);
    }
    
    public String getProvisionResultDetails(long prid) throws RemoteException, InvalidProvisionResultException , NmsStorageException
    {
        return proapi.getProvisionResultDetails(prid);
    }
    
    public void updateStatus(long prid, String status) throws RemoteException, InvalidProvisionResultException , NmsStorageException 
    {
        proapi.updateStatus(prid,status);
    }
    
    public void updateDetails(long prid, String details) throws RemoteException, InvalidProvisionResultException , NmsStorageException
    {
        proapi.updateDetails(prid,details);
    }
    
    public void updateStatusAndDetails(long prid, String status, String details) throws RemoteException, InvalidProvisionResultException , NmsStorageException
    {
        proapi.updateStatusAndDetails(prid,status,details);
    }
    public void deleteProvisionResult(long prid) throws RemoteException, InvalidProvisionResultException , NmsStorageException,ProvisioningException
    {
        proapi.deleteProvisionResult(prid);
    }
    public void deleteProvisionResult(long prid, boolean fileDelete) throws RemoteException, InvalidProvisionResultException , NmsStorageException,ProvisioningException
    {
        proapi.deleteProvisionResult(prid,fileDelete);
    }
    public void cancelExecution(long prid) throws RemoteException, ProvisioningException,
     InvalidProvisionResultException , NmsStorageException
    {
        proapi.cancelExecution(prid);
    }
     /**
      * Nothing needs doing before a fail-over; the delegate is swapped only once the new back end
      * is available.
      */
     public void preBEFailOverNotification(BEFailOverEvent event){
     }
    /*
     * Looks up the ProvisioningAPI again after the BackEnd has switched over
     */
    public void postBEFailOverNotification(BEFailOverEvent event){
        try{
            // Replacing proapi points every forwarded method at the new back end. Extension
            // proxies already in extensionAPIProxys are not rebuilt and keep wrapping the
            // ExtensionAPI they were built with. If this lookup throws, the old delegate is kept
            // and only a message is printed.
            proapi = (ProvisioningAPI) PureServerUtilsFE.lookupBEAPI("ProvisioningAPI");
        }catch(Exception e){
	    System.err.println(NmsUtil.GetString("Reconnect Failed : Problem in getting ProvisioningAPI in different JVM"));
        }
    }

    private void lookupAPI(){
	// Fetches the back end's API registered as "ProvisioningAPI". On failure proapi keeps its
	// earlier value, which is null during construction, and the stack trace is printed.
	try{
	    proapi = (ProvisioningAPI) PureServerUtilsFE.lookupBEAPI("ProvisioningAPI");
	}
	catch(Exception e){
	    System.err.println(NmsUtil.GetString("Problem in getting ProvisioningAPI in ProvisioningAPIProxyImpl in different JVM"));
	    e.printStackTrace();
	}
    }

}
