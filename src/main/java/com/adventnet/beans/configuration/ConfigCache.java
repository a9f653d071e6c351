/*
 * Holds configuration groups in an in-memory cache keyed by string save IDs, and moves them to and
 * from an output stream, a file or a config server. Two parallel vectors keep each ID and its
 * GroupInfoCache at the same index. generateXML turns the groups into task XML through a
 * per-protocol ConfigAttributeProvider, and fillInfoCacheAndIdVec rebuilds groups from parsed XML.
 * Server calls first run setUPConfigClient, then record a request ID and return at once. The reply
 * arrives later in setResult, which refills the cache when needed, drops the request ID and fires
 * load, save or upload events to the registered listeners.
 */
package com.adventnet.beans.configuration;

import com.adventnet.management.config.ConfigClient;
import com.adventnet.management.config.ConfigClientAPI;
import com.adventnet.management.config.ConfigException;
import com.adventnet.management.config.ConfigResultEvent;
import com.adventnet.management.config.ConfigResultListener;
import com.adventnet.management.config.TaskGenerator;
import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.InvalidTemplateException;

import java.applet.Applet;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.EventListenerList;

/**
 * This class provides methods to provide an intermediate cache for the
 * configuration data. {@link ConfigInfo Configuration Info} objects are
 * grouped into lists and saved into this cache against some id (represented by
 * String). These objects can then be saved into the config server for
 * persistence or else be saved to (or read from) an XML file.

 */

public class ConfigCache implements ConfigResultListener,
        ConfigAttributeConstants {

    // To store saved ids.
    private Vector idVec = new Vector(3);

    // Group info caches, kept at the same index as their save id.
    private Vector infoCacheVec = new Vector(3);

    /**
     * When true, debug() prints messages and the save and refresh paths also print the generated
     * task XML to standard out.
     */
    private boolean debug;

    /**
     * Passed to the task generator only when saving as a task at the server; resetAll sets it back
     * to true, so loading any XML restores the default.
     */
    private boolean overWrite = true;

    // Device used to refresh the cache from
    private ConfigDevice upLoadDevice = null;

    /**
     * Created on the first generateXML call and reused afterwards; each reuse clears its
     * attributes and devices before the groups are added again.
     */
    private TaskGenerator xmlGen = null;

    /**
     * Prefix for debug lines; it is also handed to ConfigClassProviderUtils when an attribute
     * provider is looked up.
     */
    private String debugInstanceName = "ConfigCache";

    /**
     * Shared by both load and device-upload notifications: fireConfigLoaded and fireConfigUpLoaded
     * both read this list.
     */
    private EventListenerList loadListenerList = new EventListenerList();

    private EventListenerList saveListenerList = new EventListenerList();

    /**
     * Request IDs of pending server saves, created on the first save; setResult removes an ID when
     * its reply arrives and uses this vector to route error events.
     */
    private Vector saveRequestIDVec = null;

    /**
     * Request IDs of pending profile or task loads, used the same way as the save IDs.
     */
    private Vector loadRequestIDVec = null;

    /**
     * Request IDs of pending device refreshes, used the same way as the save IDs.
     */
    private Vector upLoadRequestIDVec = null;

    /**
     * generateXML mode that also attaches the refresh device, task name and description.
     */
    private static final int UPLOAD_CACHE = 0;

    /**
     * generateXML mode that builds only the groups and protocol, with no device.
     */
    private static final int SAVE_CACHE = 1;

    /**
     * Maps a protocol name to its ConfigAttributeProvider, filled lazily so that the provider
     * lookup runs once per protocol for this cache.
     */
    private Hashtable protocolHash = null;

    /**
     * Host and port start as empty strings so that setUPConfigClient falls back to its defaults; a
     * null user name is later replaced by the applet parameter or "User".
     */
    public ConfigCache() {
        debug = false;
        serverHostName = "";
        serverPortNum = "";
        userName = null;
        password = null;

        protocolHash = new Hashtable(7);

    }

    /**
     * The applet can supply the client implementation, the user name and the document base that
     * setUPConfigClient uses for the host and port.
     */
    public ConfigCache(Applet applet) {
        this();
        this.applet = applet;
    }

    public String getServerHostName() {
        return this.serverHostName;
    }

    public String getServerPortNum() {
        return this.serverPortNum;
    }

    public void setServerHostName(String serverHostName) {
        this.serverHostName = serverHostName;
    }

    public void setServerPortNum(String serverPortNum) {
        this.serverPortNum = serverPortNum;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String name) {
        this.userName = name;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    public String getDebugName() {
        return debugInstanceName;
    }

    public void setDebugName(String str) {
        this.debugInstanceName = str;
    }

    /**
     * This method can be used to set the device on which configuration
     * refresh request should be made.
     *  @param device The device object that is required to be used.
     */

    public void setDeviceUsedToRefreshCache(ConfigDevice device) {
        this.upLoadDevice = device;
    }

    /**
     *  To Set Device Used to Upload Configuration Information
     */
    public void setDeviceUsedToRefreshCache(ConfigSnmpDevice device) {
        // Stores into the same field as the ConfigDevice overload, so the most recent call of
        // either one wins.
        this.upLoadDevice = device;
    }

    /**
     * This method can be used to retrieve the device object used to set
     * the configuration refresh request.
     * @return device that is being used
     */
    public ConfigDevice getDeviceUsedToRefreshCache() {
        return this.upLoadDevice;
    }

    /**
     *  @param taskName Task name is the name which will be associated with the proposed
     *  configuration task.
     */

    public void setTaskName(String taskName) {
        // Used only when generateXML builds an upload (refresh) task; saving a task at the server
        // uses the name argument instead.
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName;
    }

    /**
     *  @param taskDescription The description of the proposed configuration task.
     */

    public void setTaskDescription(String taskDescription) {
        // Also replaced by the description read from any XML loaded into the cache.
        this.taskDescr = taskDescription;
    }

    public String getTaskDescription() {
        return taskDescr;
    }

    private String taskName;

    private String taskDescr;

    // Parameter to be used in the case of applet.
    private String userName;

    private String password;

    /**
     * Created once by setUPConfigClient and kept even after deregistration.
     */
    private ConfigClient cc;

    private ConfigClientAPI configClientApi;

    /**
     * ID returned when this cache registers as a result listener; a non-null value means it is
     * registered.
     */
    private String uniqueId = null;

    private String serverHostName;

    private String serverPortNum;

    private Applet applet = null;

    /**
     * Wraps the group as a SAVEGROUP cache; an existing ID keeps its position and has its group
     * replaced.
     */
    public void saveConfigInfo(String saveId, String groupName,
            ConfigInfo configInfo, Object[] userData) throws Exception {

        addIntoVectors(saveId, new GroupInfoCache(groupName, configInfo,
                userData, GroupInfoCache.SAVEGROUP));
    }

    public void saveConfigInfo(String ID, GroupInfoCache saveInfoCache)
            throws Exception {
        addIntoVectors(ID, saveInfoCache);
    }

    /**
     * Only stores an UPLOADGROUP cache; nothing is sent until refreshCacheValueFromDevice is
     * called.
     */
    public void extractInfoFromDevice(String ID, String groupName,
            ConfigInfo configInfo, Object[] userData) throws Exception {
        addIntoVectors(ID, new GroupInfoCache(groupName, configInfo, userData,
                GroupInfoCache.UPLOADGROUP));
    }

    public void extractInfoFromDevice(String ID, GroupInfoCache upLoadInfoCache) {
        addIntoVectors(ID, upLoadInfoCache);
    }

    /**
     * Copies the cached group into loadObj and userLoadInfo through loadGroupInfo; for an unknown
     * ID it returns false and leaves loadObj untouched.
     */
    public boolean loadConfigInfo(String ID, ConfigInfo loadObj,
            Object[] userLoadInfo) {
        int index = idVec.indexOf(ID);
        if (index == -1) {
            return false;
        }
        GroupInfoCache loadCache = (GroupInfoCache) infoCacheVec
                .elementAt(index);
        loadCache.loadGroupInfo(loadObj, userLoadInfo);
        return true;
    }

    public void SaveIntoXMLAtServer(String name) throws Exception {
        // Without the flag the cache is saved as a configuration profile rather than as a task.
        SaveIntoXMLAtServer(name, false);
    }

    public void SaveIntoXMLAtServer(String name, boolean saveAsATask)
            throws Exception {

        setUPConfigClient();
        try {
            String requestID = null;
            // SAVE_CACHE builds the group XML with no device, so a refresh device is not needed
            // here.
            generateXML(SAVE_CACHE);
            if (saveAsATask == true) {
                xmlGen.setTaskName(name);
                if (taskDescr != null) {
                    xmlGen.setDescription(taskDescr);
                }
                xmlGen.setOverwrite(overWrite);
                if (debug) {
                    System.out.println(xmlGen.getTask());
                }
                // Returns at once with a request ID; whether the save succeeded is known only when
                // setResult fires a save event.
                requestID = configClientApi.saveTask(xmlGen.getTask());

            } else {
                requestID = configClientApi.saveConfigurationProfile(name,
                        xmlGen.getTask());
            }

            if (saveRequestIDVec == null) {
                saveRequestIDVec = new Vector(3);
            }
            saveRequestIDVec.add(requestID);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Writes the task XML with the platform default charset, which loadCacheValueFromXML uses
     * again when it reads; the stream is not closed here, so the caller owns it.
     */
    public void SaveIntoXML(OutputStream out) throws Exception {
        String xmlString = null;
        try {
            generateXML(SAVE_CACHE);
            xmlString = xmlGen.getTask();
            if (debug) {
                System.out.println(xmlGen.getTask());
            }
            out.write(xmlString.getBytes());
        } catch (NullPointerException npe) {
            throw npe;
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception ex) {
            throw ex;
        }
    }

    public void SaveIntoXML(String fileName) throws Exception {
        // 'fileName' is the pathname of the save file
        fileName = fileName.trim();
        fileName = fileName.replace('\\', '/');

        String dirName = null;
        String buf = null;
        int index = fileName.lastIndexOf("/");
        if (index != -1) {
            dirName = fileName.substring(0, index);
            buf = fileName.substring(index + 1);
        } else {
            buf = fileName;
        }

        if (dirName != null) {
            File dir = new File(dirName);
            if (!dir.exists()) {
                // mkdirs also creates any missing parent directories, so a nested path such as
                // "x/y/z" works in one call.
                if (!dir.mkdirs()) {
                    throw new IOException(
                            "Exception in creating directory " + dirName);
                }
            }
        }

        FileOutputStream out = null;

        try {
            // With no directory part, dirName is null and File(null, buf) resolves buf against the
            // working directory.
            out = new FileOutputStream(new File(dirName, buf));
            SaveIntoXML(out);
        } catch (FileNotFoundException fnf) {
            throw fnf;
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception ex) {
            throw ex;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    throw ex;
                }
            }
        }
    }

    public void loadCacheValueFromXML(String filename) throws Exception {
        // 'filename' is the pathname of the load file
        filename = filename.trim();

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filename);
            loadCacheValueFromXML(inputStream);
        } catch (FileNotFoundException fnf) {
            throw fnf;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Reads the whole stream, parses it as a ConfigTask and only then resets the cache, so a
     * template that fails to parse leaves the existing groups in place.
     */
    public void loadCacheValueFromXML(InputStream inputStream)
            throws RuntimeException, InvalidTemplateException, IOException {

        // Create a buffer for reading the file:

        debug("Inside loadCacheValueFromXML");
        // The buffer is sized from available(), and the loop below then fills it one byte at a
        // time until end of stream.
        byte[] buf = new byte[inputStream.available()];

        // Read bytes from the input stream into the byte array:
        int i = 0;
        while (true) {
            int ch = inputStream.read();
            if (ch == -1) {
                break;
            }
            buf[i++] = (byte) ch;
        }

        // Decoded with the default charset, matching the getBytes call in SaveIntoXML.
        String xmlData = new String(buf);
        debug(xmlData);
        ConfigTask task = new ConfigTask(xmlData);
        // Also resets overWrite; protocolHash, xmlGen and the pending request IDs are kept.
        resetAll();
        taskDescr = task.getDescription();
        Attribute[] attribs = task.getConfigAttributes();
        task.getProtocol();
        // A group that breaks the rules partway through leaves the groups before it in the cache.
        fillInfoCacheAndIdVec(attribs);

    }

    public void loadCacheValueFromXMLAtServer(String name) throws Exception {
        loadCacheValueFromXMLAtServer(name, false);
    }

    /**
     * Only sends the request; setResult later replaces the cache with the returned XML and tells
     * the load listeners.
     */
    public void loadCacheValueFromXMLAtServer(String name, boolean isATask)
            throws Exception {
        setUPConfigClient();
        String requestID = null;
        if (isATask == true) {
            requestID = configClientApi.requestTask(name);
        } else {
            requestID = configClientApi.requestConfigurationProfile(name);
        }
        if (loadRequestIDVec == null) {
            loadRequestIDVec = new Vector(3);
        }
        loadRequestIDVec.add(requestID);
    }

    /**
     * generateXML(UPLOAD_CACHE) needs a refresh device whenever the cache holds groups; setResult
     * later replaces the cache with the device configuration and calls configurationUpLoaded on
     * the load listeners.
     */
    public void refreshCacheValueFromDevice() throws Exception {
        setUPConfigClient();

        try {
            generateXML(UPLOAD_CACHE);
            String requestID = configClientApi.requestDeviceConfiguration(
                    xmlGen.getTask());
            if (debug) {
                System.out.println(xmlGen.getTask());
            }
            if (upLoadRequestIDVec == null) {
                upLoadRequestIDVec = new Vector(3);
            }
            upLoadRequestIDVec.add(requestID);
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns a new array in ID order, but its elements are the cached objects themselves, so
     * changes to them alter the cache.
     */
    public GroupInfoCache[] getGroupInfoCaches() {
        GroupInfoCache[] retGinfoArr = new GroupInfoCache[infoCacheVec.size()];
        infoCacheVec.copyInto(retGinfoArr);
        return retGinfoArr;
    }

    public GroupInfoCache getGroupInfoCache(String id) {
        int index = idVec.indexOf(id);
        if (index == -1) {
            return null;
        }
        return (GroupInfoCache) infoCacheVec.elementAt(index);
    }

    /**
     * Removes from both vectors at the same index so that IDs and groups stay aligned.
     */
    public GroupInfoCache remove(String id) {
        int index = idVec.indexOf(id);
        if (index == -1) {
            return null;
        }
        idVec.remove(index);
        return (GroupInfoCache) infoCacheVec.remove(index);
    }

    /**
     * An empty prefix matches every ID, so the result is then the full cache size.
     */
    public int getCountOfIDsStartsWith(String start) {
        Vector countVec = new Vector();
        String idStr;
        for (int i = 0; i < idVec.size(); i++) {
            idStr = (String) idVec.elementAt(i);
            if (idStr.startsWith(start)) {
                countVec.addElement(idStr);
            }
        }
        return countVec.size();
    }

    /**
     * Returns null instead of an empty array when nothing matches.
     */
    public String[] getIDsStartsWith(String start) {
        Vector countVec = new Vector();
        String idStr;
        for (int i = 0; i < idVec.size(); i++) {
            idStr = (String) idVec.elementAt(i);
            if (idStr.startsWith(start)) {
                countVec.addElement(idStr);
            }
        }

        if (countVec.size() == 0) {
            return null;
        }
        String[] ret = new String[countVec.size()];
        countVec.copyInto(ret);
        return ret;
    }

    // Builds the task XML from the cached groups; gtype is UPLOAD_CACHE or SAVE_CACHE.
    private void generateXML(int gtype) throws Exception {
        debug("gtype=" + gtype);
        GroupInfoCache[] retGinfoArr = getGroupInfoCaches();
        if (xmlGen == null) {
            xmlGen = new TaskGenerator();
        } else {
            // Earlier attributes are cleared by emptying the vector the generator returns, and
            // devices are reset so that a save after a refresh carries no device.
            Vector attrList = xmlGen.getAttributes();
            xmlGen.setDevices(null);
            if (attrList != null) {
                attrList.removeAllElements();
            }
        }

        Attribute[] attrib = null;

        int length = retGinfoArr.length;
        if (length > 0) {
            GroupInfoCache giC = retGinfoArr[0];
            String protocolName = giC.getProtocolName();
            if (protocolName.trim().length() == 0) {
                throw new Exception(
                        "No Protocol name specified for the group: "
                                + giC.getGroupName());
            }

            ConfigAttributeProvider attrProvider = (ConfigAttributeProvider) protocolHash
                    .get(protocolName);
            if (attrProvider == null) {

                // The provider is looked up in the ConfigClassProvider.xml resource found beside
                // this class.
                attrProvider = ConfigClassProviderUtils.getAttributeProvider(
                        protocolName, this.getClass().getResource(
                                "ConfigClassProvider.xml"), debug,
                        debugInstanceName);
                protocolHash.put(protocolName, attrProvider);
            }
            xmlGen.setProtocol(attrProvider.getProtocolName());

            for (int i = 0; i < length; i++) {
                giC = retGinfoArr[i];
                if (!giC.getProtocolName().equals(protocolName)) {
                    throw new Exception(
                            "Cannot provide multiple protocols for the same task");
                }

                Properties groupProp = new Properties();
                // These four keys are the ones fillInfoCacheAndIdVec reads back, so a save
                // followed by a load restores the same IDs and groups. idVec.elementAt(i) pairs
                // with retGinfoArr[i] because that array copies infoCacheVec in order.
                groupProp.setProperty("saveID", idVec.elementAt(i).toString());
                groupProp.setProperty("groupName", giC.getGroupName());

                groupProp.setProperty("userData", giC.getUserSaveData());
                groupProp.setProperty("protocolName", giC.getProtocolName());

                attrib = attrProvider.getAttributeArray(giC);
                // A group for which the provider returns null is left out of the XML, so it will
                // not come back on reload.
                if (attrib != null) {
                    xmlGen.addGroupAttribute(attrib, groupProp);
                }
            }

            if (gtype == UPLOAD_CACHE) {

                if (upLoadDevice == null) {
                    throw new NullPointerException(
                            "No Device is Specified for Configuration");
                }
                // The task targets exactly one device, the one set through
                // setDeviceUsedToRefreshCache.
                Device[] devices = new Device[1];
                devices[0] = upLoadDevice.getDevice();

                xmlGen.setDevices(devices);

                xmlGen.setTaskName(taskName);
                if (taskDescr != null) {
                    xmlGen.setDescription(taskDescr);
                }
            }
        }
    }

    /**
     * Clears only the cached groups and the overwrite flag; listeners, the client connection and
     * the pending request IDs stay.
     */
    public void resetAll() {
        idVec.clear();
        infoCacheVec.clear();
        overWrite = true;
    }

    /**
     * StringTokenizer treats each character of "|*|" as its own delimiter and drops empty tokens,
     * so "a|*|b" gives {"a","b"}, "a|*||*|b" also gives {"a","b"}, and a value holding "*" or "|"
     * is split further.
     */
    private String[] getUserDataArray(String userData) {
        String[] userDataArray = null;

        StringTokenizer st = new StringTokenizer(userData, "|*|");
        userDataArray = new String[st.countTokens()];
        int i = 0;
        while (st.hasMoreElements()) {
            userDataArray[i] = st.nextToken();
            i++;
        }
        return userDataArray;
    }

    /**
     * The steps run in order: create the client, register for results, then build the API, because
     * the API needs both the client and the registration ID. Each step is skipped if it is already
     * done.
     */
    private void setUPConfigClient() throws Exception {

        debug("Inside setUPConfigClient");
        if (cc == null) {
            debug("Config client is null. Trying to create one ");
            String clientName = null;
            if (applet != null) {
                clientName = applet.getParameter("CONFIG_CLIENT_IMPL");
            }
            if (clientName == null) {
                debug(" Applet parameter \"CONFIG_CLIENT_IMPL\" is not present.");

                // Host resolution order: the value already set, then the applet's document host,
                // then "localhost".
                if (serverHostName == null || serverHostName.length() == 0) {
                    if (applet != null) {
                        debug("Getting serverHostName from applet DocumentBase");
                        serverHostName = applet.getDocumentBase().getHost();
                    } else {
                        serverHostName = "localhost";
                    }
                }
                debug("serverHostName =" + serverHostName);

                // Port resolution order: the value already set, then the port read from
                // CSPORT.html, then 7050.
                if (serverPortNum == null || serverPortNum.length() == 0) {
                    debug("ServerPortNum = null");

                    // try to get the port Number from the Server html files
                    try {
                        URL url = null;
                        if (applet != null) {
                            URL base = applet.getDocumentBase();
                            url = new URL(base.getProtocol(), base.getHost(),
                                    base.getPort(), "/html/CSPORT.html");
                        } else {
                            // Without an applet the port file is looked up relative to the working
                            // directory.
                            url = toURL(new File("./html/CSPORT.html"));
                        }
                        debug("Url for CSPORT.html is " + url);
                        serverPortNum = ConfigClient.readConfigServerPort(url);
                        debug("serverPortNum Read from CSPORT.html="
                                + serverPortNum);
                    } catch (Exception e) {
                        // A failed read is only logged, so the default port below is used.
                        debug(e.getClass().getName()
                                + " occured when trying to read CSPORT.html. Reason : "
                                + e.getMessage());
                    }
                }

                if (serverPortNum == null || serverPortNum.length() == 0) {
                	serverPortNum = "7050";
                }
                debug("serverPortNum = " + serverPortNum);
                try {
                    clientName = "com.adventnet.management.config.DefaultConfigClientImpl";
                    // The user name falls back to the USER_NAME applet parameter and then to
                    // "User".
                    if (userName == null && applet != null) {
                        userName = applet.getParameter("USER_NAME");
                    }
                    if (userName == null) {
                        userName = "User";
                    }
                    cc = ConfigClient.getInstance(clientName, serverHostName,
                            serverPortNum, userName, password);
                } catch (ConfigException ce) {
                    throw new Exception(
                            "Unable to connect to the ConfigServer.(Not able to get the instance of ConfigClient)");
                }
            } else {
                debug("clientName from applet parameter \"CONFIG_CLIENT_IMPL\" : "
                        + clientName);
                if (userName == null && applet != null) {
                    userName = applet.getParameter("USER_NAME");
                }
                // A client named by the applet parameter gets no host or port; only the user name
                // and password are passed.
                cc = ConfigClient.getInstance(clientName, null, null, userName,
                        password);
            }
            if (cc == null) {
                throw new Exception(
                        "Unable to connect to the ConfigServer.(Not able to get the instance of ConfigClient)");
            }
            debug("Got instance of Config client " + cc);
        }

        if (uniqueId == null) {
            // Registering this object makes the client deliver every reply to setResult.
            uniqueId = cc.registerResultListener(this);
            debug("uniqueId got when registering with config client is : "
                    + uniqueId);

        }

        if (configClientApi == null) {
            configClientApi = new ConfigClientAPI(cc, uniqueId);
        }
    }

    /**
     * Sets up the client and registration lazily, so callers can use the API without a prior
     * server call.
     */
    public ConfigClientAPI getConfigClientAPI() throws Exception {
        if (configClientApi == null) {
            setUPConfigClient();
        }
        return this.configClientApi;
    }

    /**
     * Clears the registration ID and the API so that the next server call registers again; the
     * client object itself is kept.
     */
    public void deRegisterServerSideListener() {
        if (uniqueId != null) {
            cc.deregisterResultListener(this);
            uniqueId = null;
            configClientApi = null;
        }
    }

    /**
     * Dispatches on the event's work ID, fires the matching listener event, and drops the request
     * ID from its pending vector.
     */
    public void setResult(ConfigResultEvent event) {
        debug("Inside setResult");
        debug("WorkId=" + event.getWorkID());
        String requestID = event.getRequestID();
        if ((event.getWorkID() == 2)
                || (event.getWorkID() == 5)) {
            // The cache is emptied before the error code is checked, so an error reply for IDs 2
            // or 5 also leaves the cache empty.
            resetAll();
            if (event.getErrorCode() == 0) {
                debug("No Error");

                String xmlString = null;

                // Work ID 2 carries the XML as a configuration profile and 5 carries it as a task.
                if (event.getWorkID() == 2) {
                    debug("Getting Configuration Profile");
                    xmlString = event.getConfigurationProfile();

                } else {
                    debug("Getting Configuration Task");
                    xmlString = event.getTask();
                }

                ByteArrayInputStream bais = new ByteArrayInputStream(xmlString
                        .getBytes());
                try {
                    loadCacheValueFromXML(bais);
                    fireConfigLoaded(new ConfigLoadEvent(this,
                            0, null));
                } catch (Exception ex) {
                    // Any failure while parsing or loading is reported to load listeners with code
                    // 253 and the exception message.
                    fireConfigLoaded(new ConfigLoadEvent(this,
                            253, ex
                                    .getMessage()));
                } finally {
                    if (bais != null) {
                        try {
                            bais.close();
                        } catch (IOException ex) {
                            debug("Exception While Closing Stream");
                            debug(ex);
                        }
                    }
                }
            } else {
                debug("Error" + event.getErrorString());
                fireConfigLoaded(new ConfigLoadEvent(this,
                        event.getErrorCode(), event.getErrorString()));
            }
            this.loadRequestIDVec.remove(requestID);
        } else if ((event.getWorkID() == 3)
                || (event.getWorkID() == 13)) {
            // Save replies do not touch the cache; listeners get 0 on success or the server's code
            // and text.
            if (event.getErrorCode() == 0) {
                debug("No Error");
                fireConfigSaved(new ConfigSaveEvent(this,
                        0, null));
            } else {
                debug("Error" + event.getErrorString());
                fireConfigSaved(new ConfigSaveEvent(this,
                        event.getErrorCode(), event.getErrorString()));
            }
            this.saveRequestIDVec.remove(requestID);
        } else if (event.getWorkID() == 20) {
            // For device replies the cache is cleared only on success, so a failed refresh keeps
            // the current groups.
            if (event.getErrorCode() == 0) {
                resetAll();
                try {
                    fillInfoCacheAndIdVec((new ConfigTask(event
                            .getDeviceConfiguration())).getConfigAttributes());
                    fireConfigUpLoaded(new ConfigLoadEvent(this,
                            0, null));
                } catch (InvalidTemplateException e) {
                    // A device configuration that fails to parse is reported to the upload
                    // callback with code 251.
                    fireConfigUpLoaded(new ConfigLoadEvent(this,
                            251, e
                                    .getMessage()));
                }
            } else {
                debug("Error" + event.getErrorString());
                fireConfigUpLoaded(new ConfigLoadEvent(this,
                        event.getErrorCode(), event.getErrorString()));
            }
            this.upLoadRequestIDVec.remove(requestID);
        } else if (event.getWorkID() == 251) {
            debug("ErrorCode=" + event.getErrorCode());
            // Error replies are routed by whichever pending vector holds the request ID, checked
            // in the order load, save, upload; an ID found in none is ignored.
            if (loadRequestIDVec != null && loadRequestIDVec.contains(requestID)) {
                this.loadRequestIDVec.remove(requestID);
                debug("Error" + event.getErrorString());
                fireConfigLoaded(new ConfigLoadEvent(this,
                        event.getErrorCode(), event.getErrorString()));
            } else if (saveRequestIDVec != null
                    && saveRequestIDVec.contains(requestID)) {
                this.saveRequestIDVec.remove(requestID);
                debug("Error" + event.getErrorString());
                fireConfigSaved(new ConfigSaveEvent(this,
                        event.getErrorCode(), event.getErrorString()));
            } else if (upLoadRequestIDVec != null
                    && upLoadRequestIDVec.contains(requestID)) {
                this.upLoadRequestIDVec.remove(requestID);
                debug("Error" + event.getErrorString());
                fireConfigUpLoaded(new ConfigLoadEvent(this,
                        event.getErrorCode(), event.getErrorString()));
            }
        }
    }

    public void addConfigSaveListener(ConfigSaveListener csl) {
        this.saveListenerList.add(
                ConfigSaveListener.class,
                csl);
    }

    public void removeConfigSaveListener(ConfigSaveListener csl) {
        this.saveListenerList.remove(
                ConfigSaveListener.class,
                csl);
    }

    protected void fireConfigSaved(ConfigSaveEvent event) {
        debug("firing config save event ");
        // EventListenerList stores (class, listener) pairs, so listeners sit at odd indices and
        // the loop steps by two, calling them in the order they were added.
        Object[] listeners = this.saveListenerList.getListenerList();

        if (listeners == null) {
            return;
        }
        for (int i = 0; i < listeners.length; i += 2) {
            ((ConfigSaveListener) listeners[(i + 1)]).configSaved(event);
        }
    }

    public void addConfigLoadListener(ConfigLoadListener cll) {
        this.loadListenerList.add(
                ConfigLoadListener.class,
                cll);
    }

    public void removeConfigLoadListener(ConfigLoadListener cll) {
        this.loadListenerList.remove(
                ConfigLoadListener.class,
                cll);
    }

    protected void fireConfigLoaded(ConfigLoadEvent event) {
        debug("firing config load event ");

        Object[] listeners = this.loadListenerList.getListenerList();

        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.length; i += 2) {
            ((ConfigLoadListener) listeners[(i + 1)]).configXmlLoaded(event);
        }
    }

    /**
     * Uses the load listener list but calls configurationUpLoaded instead of configXmlLoaded.
     */
    protected void fireConfigUpLoaded(ConfigLoadEvent event) {
        debug("firing config load event ");

        Object[] listeners = this.loadListenerList.getListenerList();

        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.length; i += 2) {
            ((ConfigLoadListener) listeners[(i + 1)])
                    .configurationUpLoaded(event);
        }
    }

    /**
     * Builds a file URL from the absolute path; on Windows "C:\\app\\html\\CSPORT.html" becomes
     * "/C:/app/html/CSPORT.html", and a directory gets a trailing slash.
     */
    private static URL toURL(File paramFile) throws MalformedURLException {
        String str = paramFile.getAbsolutePath();
        if (File.separatorChar != '/') {
            str = str.replace(File.separatorChar, '/');
        }
        if (!str.startsWith("/")) {
            str = '/' + str;
        }
        if ((!str.endsWith("/")) && (paramFile.isDirectory())) {
            str = str + "/";
        }

        return new URL("file", "", str);
    }

    /**
     * Rebuilds cache entries from the top-level attributes of a parsed task, appending them
     * without checking for duplicates; a repeated saveID adds a second entry, and indexOf lookups
     * then find only the first one.
     */
    private void fillInfoCacheAndIdVec(Attribute[] attribs) {
        for (int loopIndex = 0; loopIndex < attribs.length; loopIndex++) {
            Attribute selAttr = attribs[loopIndex];
            // Only attributes of type 3 are accepted; any other type is rejected as a non-group
            // member.
            if (selAttr.getAttributeType() != 3) {
                throw new RuntimeException(
                        "Exception While Parsing XML file, File Contains NonGroup members");
            }
            Properties userGroupInfo = selAttr.getUserAttributes();
            if (userGroupInfo == null) {
                throw new RuntimeException(
                        "Exception While Parsing XML file, UserAttributeInformation Missing");
            }

            String groupName = userGroupInfo.getProperty("groupName");
            if (groupName == null) {
                throw new RuntimeException(
                        "Exception While Parsing XML file, GroupName is Missing");
            }

            String[] userDataArray = getUserDataArray(userGroupInfo
                    .getProperty("userData"));

            String saveId = userGroupInfo.getProperty("saveID");
            if (saveId == null) {
                throw new RuntimeException(
                        "Exception While Parsing XML file, SaveId is Missing");
            }

            String curProtoName = userGroupInfo.getProperty("protocolName");

            if (curProtoName == null) {
                // XML with no protocol name is read as SNMP.
                curProtoName = "SNMP";

            }

            Attribute[] groupArr = selAttr.getAttributeList();

            ConfigAttributeProvider attrProvider = (ConfigAttributeProvider) protocolHash
                    .get(curProtoName);

            if (attrProvider == null) {
                try {
                    attrProvider = ConfigClassProviderUtils
                            .getAttributeProvider(curProtoName, this.getClass()
                                    .getResource("ConfigClassProvider.xml"),
                                    debug, debugInstanceName);
                } catch (Exception e) {
                    debug("Exception whily trying to get the attribute provider");
                    e.printStackTrace();
                }

                // The provider is cached under the protocol name even when the lookup above
                // failed.
                protocolHash.put(curProtoName, attrProvider);
            }
            GroupInfoCache newCache = attrProvider.getGroupInfoCache(groupArr,
                    groupName, userDataArray, debug);

            idVec.add(saveId);
            infoCacheVec.add(newCache);
        }
    }

    /**
     * Replacing in place keeps the original order, which sets the XML group order and which group
     * decides the protocol in generateXML.
     */
    private void addIntoVectors(String ID, GroupInfoCache newCache) {
        int index = idVec.indexOf(ID);
        if (index == -1) {
            idVec.add(ID);
            infoCacheVec.add(newCache);

        } else {
            infoCacheVec.setElementAt(newCache, index);
        }
    }

    public void setOverWrite(boolean overWrite) {
        this.overWrite = overWrite;
    }

    public boolean getOverWrite() {
        return overWrite;
    }

    /**
     * Prints only while debug is on, prefixed with the instance name, e.g. "ConfigCache ::
     * message".
     */
    public void debug(Object message) {
        if (debug) {
            System.out.println(debugInstanceName + " :: " + message);
        }
    }
}
