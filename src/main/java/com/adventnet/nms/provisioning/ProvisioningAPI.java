package com.adventnet.nms.provisioning;

import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Remote interface of the provisioning module: templates, provisioning operations,
 * scheduled infos and provision results. Implemented by ProvisioningAPIImpl in the BE,
 * by ProvisioningAPIProxyImpl in the FE, and by the RMI stub of the implementation.
 */
public interface ProvisioningAPI extends CommonModuleAPI, Remote
{
    /**
     * A name that no extension is registered under throws ExtensionNotFoundException.
     */
    public ProvisioningAPI getExtensionAPI(String extensionName) throws RemoteException, ExtensionNotFoundException;

    public String[] getTemplateList() throws RemoteException;

    public String[] getTemplateList(String path) throws RemoteException;

    /**
     * The getTemplate forms can fail in two ways: an unknown name throws
     * TemplateNotFoundException, and a template that cannot be prepared throws
     * TemplateInitializationException.
     */
    public String getTemplate(String templateName) throws RemoteException, TemplateNotFoundException, TemplateInitializationException;

    public String getTemplate(String templateName, String values) throws RemoteException, TemplateNotFoundException, TemplateInitializationException;

    public String getTemplate(String path, String templateName, String values) throws RemoteException, TemplateNotFoundException, TemplateInitializationException;

    public String getTemplateParameters(String templateName) throws RemoteException, TemplateNotFoundException;

    public String getTemplateParameters(String path, String templateName) throws RemoteException, TemplateNotFoundException;

    public String provision(String templateXML) throws RemoteException, InvalidTemplateException, OperationFailedException;

    /**
     * An unknown id throws NoSuchOperationException rather than returning null.
     */
    public String getStatus(String operationId) throws RemoteException, NoSuchOperationException;

    /**
     * Throws IncompleteOperationException when the result is asked for before the operation has
     * finished.
     */
    public String getResult(String identifierString) throws RemoteException, IncompleteOperationException;

    public void cleanUpResources() throws RemoteException;

    /**
     * ScheduledInfoListener is Remote, so the listener can be a client that is called back over
     * RMI.
     */
    public boolean registerScheduledInfoListener(ScheduledInfoListener listener) throws RemoteException;

    public boolean deRegisterScheduledInfoListener(ScheduledInfoListener listener) throws RemoteException;

    public Hashtable getAllScheduledInfo() throws RemoteException;

    /**
     * Scheduled infos are identified by a long id, not by a String. An unknown id or a change that
     * is not allowed throws InvalidScheduledInfoException.
     */
    public void modifyScheduledInfo(long scheduleId, Properties props) throws RemoteException, InvalidScheduledInfoException;

    public void modifyScheduledInfo(long scheduleId, String propertyName, String value) throws RemoteException, InvalidScheduledInfoException;

    public void enableScheduledInfo(long scheduleId) throws RemoteException, InvalidScheduledInfoException;

    public void disableScheduledInfo(long scheduleId) throws RemoteException, InvalidScheduledInfoException;

    public void deleteScheduledInfo(long scheduleId) throws RemoteException, InvalidScheduledInfoException;

    /**
     * The prId methods read or write stored provision results, so they can also throw
     * NmsStorageException.
     */
    public Properties getUserInputs(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    public void setUserInputs(long prId, String name, Properties value) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    public String getProvisionResultStatus(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    public String getProvisionResultDetails(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    public void updateStatus(long prId, String status) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    public void updateDetails(long prId, String details) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    /**
     * Sets the status and the details in a single call.
     */
    public void updateStatusAndDetails(long prId, String status, String details) throws RemoteException, InvalidProvisionResultException, NmsStorageException;

    /**
     * Only cancelExecution and deleteProvisionResult declare ProvisioningException.
     */
    public void cancelExecution(long prId) throws RemoteException, ProvisioningException, InvalidProvisionResultException, NmsStorageException;

    public void deleteProvisionResult(long prId) throws RemoteException, InvalidProvisionResultException, NmsStorageException, ProvisioningException;

    public void deleteProvisionResult(long prId, boolean force) throws RemoteException, InvalidProvisionResultException, NmsStorageException, ProvisioningException;
}
