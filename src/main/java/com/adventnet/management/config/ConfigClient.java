package com.adventnet.management.config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

/**
 * The client side interface implemented by the configuration client classes.
 * This class maintains a static list<p>
 * of instances of the client class.The client instance is obtained using the<p>
 * <code>getInstance(...)</code> methods.<p>
 * <p>
 * Note that this class will try to ensure a singleon instance of a class<p>
 * specified by the implementer/user.<p>
 * After all configuration requests are issued,close() needs to be called.<p>
 */
public abstract class ConfigClient {

    /**
     * This holds one cached client per implementation class, resolved server IP, port and user. It
     * is shared by all subclasses.
     */
    private static Hashtable clientList = new Hashtable(5);

    private String serverName;
    private String serverPort;
    private String userName="user";
    private String password=null;
    private static Random rand = new Random();

    //Responses for the sync api are stored here.
    private Hashtable timeouts = new Hashtable(5);
    /**
     * This is guarded by this object's monitor. The timeouts table above is also used under its
     * own lock in syncSend and callback.
     */
    private Hashtable responseList = new Hashtable(5);

    /**
     * This is 20 seconds. It is used both as the deadline for sync requests and as the length of
     * each wait.
     */
    private long timeOut=20000L; //Default time out for sync requests.
    
    private AuthenticationModel authModel=null; //will be used to encode the password

    /**
     * This is static, so listeners are shared by every client instance, and any client's callback
     * can deliver to them.
     */
    protected static Hashtable resultListeners = new Hashtable(5);

    /**
     * Returns the user name under which the connection to the server is established.
     * @return String the user name
     */
    public String getUserName(){
	return this.userName;
    }

    /**
     * Sets the host name for the server.
     * @param host
     */
    protected void setServerName(String host){
	this.serverName=host;
    }

    /**
     * Returns the host name for the server.
     * @return String the host name
     */
    public String getServerName(){
	return this.serverName;
    }
    
    /**
     * Sets the port for the server.
     * @param port
     */
    protected void setServerPort(String port){
	this.serverPort=port;
    }
    
    /**
     * Returns the port on which the server is listening
     * @return String the port on which the server is listening
     */
    public String getServerPort(){
	return this.serverPort;
    }

    /**
     * This method sets the Timeout value for synchronous calls.
     * @param timeOut in milliseconds
     */
    public void setTimeout(long timeOut){
	this.timeOut=timeOut;
    }

    /**
     * This method returns the current Timeout value for synchronous calls.
     * @return timeout value in milliseconds
     */
    public long getTimeout(){
	return this.timeOut;
    }

    /**
     * This method initializes the client for the server running on the given host and port.<p>
     * It is called by getInstance() when a new client instance is created.
     * @param host Name or IP address of the host on which the server is running.
     * @param port Port on which the server is listening.
     * @throws ConfigException
     */
    public abstract void init(String host, String port) throws ConfigException;
    
    /**
     * This method sends a configuration request to the server and returns immediately.<p>
     * The response carries an ID made of the userId and the returned request ID.<p>
     * @param userId userId specifies as to who is sending the request
     * to the server.<p>
     * There is no duplicacy checking done on this ID.
     * @param commandId Identifier specifying the config request to be made.
     * @param clientData Represents data associated with the command that is sent to the server.
     * If there is no data associated with the command,then this parameter must be <tt>null</tt>
     * @return String Identifier of the request.This may be used to match the<p>
     * corresponding response to the request.The same ID is set in the response.
     * @throws ConfigException
     */
    public abstract String send(String userId,int commandId, byte[] clientData) throws ConfigException;

    
   /**
    * This method is used to register a listener which is interested in configuration responses.
    * <p>
    * @param listener implements ConfigResultListener
    * @return String the unique identifier,which the user can use to deregister at a future point.
    */
    public String registerResultListener(ConfigResultListener listener){
	String listenerID=null;
	listenerID = genReqID();
	if(listener!=null){
	    // Hashtable rejects null values, so a null listener gets no entry and null is returned,
	    // although an ID was generated.
	    resultListeners.put(listenerID, listener);
	}else
	    listenerID= null;
	
	return listenerID;
    }

    /**
     * This method is used to deregister the listener from the list of registered<p>
     * listeners.
     * <p>
     * @param listener basically one of the registered result listeners.
     */
    public void deregisterResultListener(ConfigResultListener listener){
	String listenerID=null;
	for(Enumeration enums=resultListeners.keys();enums.hasMoreElements();){
	    listenerID=(String)enums.nextElement();
	    // This compares by identity, not equals. The loop continues, so every ID registered for
	    // this listener is removed.
	    if(listener==(ConfigResultListener)resultListeners.get(listenerID))
		resultListeners.remove(listenerID);
	}
    }
    
    /**
     * This method is used to deregister the listener from the list of registered<p>
     * listeners.This method should be used by a deregisterResultListener caller<p>
     * who has the ListenerID that was returned by the registerResultListener call.
     * <p>
     * @param listenerID the ID whose entry is removed.
     */
    public void deregisterResultListener(String listenerID){
	resultListeners.remove(listenerID);
    }

    /**
     * This method creates a singleton <code>ConfigClient</code> object
     * of the default client class with the default <b>user</b> name
     * and connects the client to the server who's information is specified by
     * <code>host, port</code>.
     *
     * @param host Name of the host on which the server is running.
     * @param port Name of the port on which the Config server is listening for connections.
     * @return ConfigClient Instance of the configuration client.
     * @throws ConfigException
     */
    public static ConfigClient getInstance(String host, String port) throws ConfigException {
        return getInstance("com.adventnet.management.config.DefaultConfigClientImpl", host,
                port, "user", null);
    }

    /**
     * This method creates a singleton <code>ConfigClient</code> object
     * of the specified client class with the default <b>user</b> name
     * and connects the client to the server who's information is specified by
     * <code>host, port</code>.
     *
     * @param clientImplClassName Name of the implementation class.<p>
     * @param host Name of the host or IP address of the host on which the server is running.
     * @param port Name of the port on which the Config server is listening for connections. 
     * @return ConfigClient Instance of the configuration client.
     * @throws ConfigException
     */
    public static ConfigClient getInstance(String clientImplClassName, String host, String port) throws ConfigException {
        return getInstance(clientImplClassName, host, port, "user", null);
    }

    /**
     * This method creates a singleton <code>ConfigClient</code> object
     * of the specified client class with the specified <b>user</b> name
     * and connects the client to the server who's information is specified by
     * <code>host, port</code>.
     *
     * @param clientImplClassName Name of the implementation class.<p>
     * @param host Name of the host or IP address of the host on which the server is running.
     * @param port Name of the port on which the Config server is listening for connections.
     * @param user Username
     * @return ConfigClient Instance of the configuration client.
     * @throws ConfigException
     */
    public static ConfigClient getInstance(String clientImplClassName, String host, String port, String user) throws ConfigException {
        return getInstance(clientImplClassName, host, port, user, null);
    }

    /**
     * This method creates a singleton <code>ConfigClient</code> object
     * of the specified client class with the specified <b>user</b> name
     * and connects the client to the server who's information is specified by
     * <code>host, port</code>.
     *
     * @param clientImplClassName Name of the implementation class.<p>
     * @param host Name of the host or IP address of the host on which the server is running.
     * @param port Name of the port on which the Config server is listening for connections.
     * @param user Username
     * @param password password of the user
     * @return ConfigClient Instance of the configuration client.
     * @throws ConfigException
     */
    public static ConfigClient getInstance(String clientImplClassName, String host, String port, String user,String password) throws ConfigException {
        return getInstance(clientImplClassName, host, port, user, password, null);
    }
    

    /**
     * This method creates a singleton <code>ConfigClient</code> object
     * of the specified client class with the specified <b>user</b> name
     * and connects the client to the server who's information is specified by
     * <code>host, port</code>.
     *
     * @param clientImplClassName Name of the implementation class.<p>
     * @param host Name of the host or IP address of the host on which the server is running.
     * @param port Name of the port on which the Config server is listening for connections.
     * @param user Username
     * @param password password of the user
     * @param authModel class which implements the AuthenticationModel interface specifying the encoding mechanism
     * @return ConfigClient Instance of the configuration client.
     * @throws ConfigException
     */
    public static ConfigClient getInstance(String clientImplClassName, String host, String port, String user,String password, AuthenticationModel authModel) throws ConfigException {
        
        if (clientImplClassName == null) throw new ConfigException(I18NUtil.getString("clientImplClassName can n't be null"));
        if (user == null) throw new ConfigException(I18NUtil.getString("UserName can n't be null"));
	
        String clientImplName = clientImplClassName.trim();
        String key             = null;	
        String serverIP = "";
        ConfigClient client=null;
        if(host != null)
        {
            host=host.trim();
	    try {
		// The host is resolved to an IP so that different names for the same host share one cached
		// client.
		serverIP   = InetAddress.getByName(host).getHostAddress();
            } catch(UnknownHostException e) {
		throw new ConfigException(e.getMessage());
            }
            // The parts are joined with no separator. The put below must build the same string for
            // the cache lookup to hit.
            key = clientImplName + serverIP + ((port == null) ? "" : port) + user;
            client = (ConfigClient)clientList.get(key);
        }
        else
        {
	    key    = clientImplName + user;
	    client = (ConfigClient)clientList.get(key);
        }
        if (client != null){
	    // A cached client keeps its connection, but its reported server name and port are replaced
	    // with the values given here.
	    client.setServerName(host);
	    client.setServerPort(port);
            return client;
	}
        try {
	    client = (ConfigClient)Class.forName(clientImplName).newInstance();

	    client.authModel=authModel;	
	    client.userName=user;
	    client.password=password;
	    
	    client.init(host,port);
            
	    //The NmsConfigClient is not authenticated here.
	    if(!(clientImplName.trim().equals("com.adventnet.nms.config.NmsConfigClient"))){
		// This request carries the user name and encoded password. A null event means the wait ran
		// past timeOut.
		ConfigResultEvent evnt = client.syncSend(14, client.getAuthByteArray(user, password));

		if(evnt == null){
		    throw new ConfigException(I18NUtil.getString("Request Timed Out - Authentication Failed "));
		} else {
		    if (evnt.getErrorCode() != 0){
			throw new ConfigException(evnt.getErrorString());
		    }
		} 
		String authMessage=evnt.getAuthenticationMessage();
		// Only the exact reply "OK" counts as success. A null message also fails.
		if(authMessage==null || !(authMessage.equals("OK")))
		    throw new ConfigException(I18NUtil.getString("Authentication Failed: ")+authMessage);
	    }
	    client.setServerName(host);
	    client.setServerPort(port);
	    clientList.put(clientImplName + serverIP + ((port == null) ? "" : port) + user, client);
	} catch (Exception e) {
	    // The client is not yet in the cache here, so close only undoes registration. The original
	    // exception is reduced to its message.
	    if(client!=null)client.close();
	    throw new ConfigException(e.getMessage());
	}
        return client;
    }

    public static String readConfigServerPort(URL url) throws IOException {
	InputStreamReader input_reader = null;
	BufferedReader reader = null;
	
	try {
	    input_reader = new InputStreamReader(url.openStream());
	    reader = new BufferedReader(input_reader);
	    String line = null;
	    StringBuffer buffer = new StringBuffer();
	    
	    while ((line = reader.readLine()) != null)
		{
		    buffer.append(line + "\n");
		}
	    String bufferStr = buffer.toString();
	    // This returns the text between "CSPort: " (8 characters) and "\n</HTML>". For example,
	    // "CSPort: 2000\n</HTML>" gives "2000". Lines are re-joined with "\n" above so the end
	    // marker still matches.
	    bufferStr  = bufferStr.substring(bufferStr.indexOf("CSPort: ") + 8, bufferStr.indexOf("\n</HTML>"));
	    return bufferStr;
	} finally {
	    closeStream(input_reader);
	    closeStream(reader);
	}
    }
    
    /**
     * This method generates a unique reqID,which can be passed to the<p>
     * send() method of this class.Whenever a response for a send() <p>
     * is got for a event which was send using this reqID,the same reqID <p>
     * is sent as a part of the response.
     * @return String reqID for a request
     */
    public static String genReqID(){
	// The result is made non-negative, then folded into the lower range. For example, 2000000000
	// becomes 2000000000 - 1073741823 = 926258177. IDs are random, so repeats are possible.
	int i = rand.nextInt();
	if (i < 0){
	    i = -i;
	}
	
	if (i > 1073741823){
	    i = i - 1073741823;
	}
	
	return Integer.toString(i);   
    }

    /**
     * This method is same as send() except that it waits until it gets the response.
     * @param type Identifier specifying the type of request.
     * @param data Represents data associated with the request.
     * @return ConfigResultEvent contanining the response for this request.
     * @throws ConfigException
     */

    public ConfigResultEvent syncSend(int type,byte[] data) throws ConfigException{
	String key;
	// The entry is made before callback can look for it: a quick response is otherwise dropped
	// as timed out.
	synchronized (timeouts){
	    // The key is "0|" plus the request ID. Callback routes any response whose ID starts with
	    // "0|" to the sync queue, so user IDs passed to send() must not be "0" if their responses
	    // should reach listeners.
	    key="0"+"|"+send("0",type, data);
	    timeouts.put(key,new Long(System.currentTimeMillis()));
	}
	int ret;
	// A result of 0 means the wait ended without a response (a notify for another request, an
	// interrupt, or the wait ran out). The loop then checks again until the response arrives (1)
	// or the deadline passes (-1).
	do{
	    ret=checkSyncResponse(key);
	    if(ret==-1)
		throw new ConfigException("Request Timed out ");
	}while(ret<=0);
        return deQ(key);
    }
    
    /**
     * This method is called by the classes which extend ConfigClient on receiving responses.<p>
     * @param response serialized configPDU.
     */
    protected void callback(byte[] response) {
	try {
	    ConfigResultEvent event = null;
	    ConfigPDU pdu = ConfigPDU.deSerializeConfigPDU(response);
	    String receivedKey=pdu.uniqueID;
	    // The ID has the form "userId|requestId". With no "|", i is -1, so the whole ID is used
	    // both as the listener key and as the event's request ID.
	    int i=receivedKey.indexOf("|");
	    String reqKey=(i<0)?receivedKey:receivedKey.substring(0,i);
	    // Listeners are looked up by the part before "|". This is the userId given to send(),
	    // normally the ID returned by registerResultListener.
	    ConfigResultListener listener=(ConfigResultListener)resultListeners.get(reqKey);
	    byte[] bWrapObject=pdu.data;

	    event=new ConfigResultEvent(pdu.id,bWrapObject,receivedKey.substring(i+1));
	    if(listener!=null)
		listener.setResult(event);//Send To Appropriate Listener.
	    else{
		// An ID of exactly "0" with no "|" is broadcast to every registered listener.
		if(receivedKey.trim().equals("0")){
		    for(Enumeration enums=resultListeners.elements();enums.hasMoreElements();)
			((ConfigResultListener)enums.nextElement()).setResult(event);
		}else if(receivedKey.startsWith("0|")){
		    synchronized (timeouts){
			// A missing entry means the waiting thread already timed out or already took a
			// response for this key.
			if(timeouts.get(receivedKey)==null){
			    System.out.println("Config: Request Timed Out for reqID "+ receivedKey.substring(receivedKey.indexOf("|")+1));
			    return;
			}
		    }
		    enQ(receivedKey,event);
		}else{
		    System.err.println(I18NUtil.getString("CONFIG: Unidentified response with reqID ")+receivedKey);
		}
	    }
	} catch (Exception exc) {
	    System.err.println(I18NUtil.getString("Error in callback method of ConfigClient ")+exc);
	    exc.printStackTrace();
	}
    }
    
    /**
     * This method is used by the syncSend.
     * @param reqID Unique identifier of a request event.
     * @return Status of the check in the sync queue
     */
    private synchronized int checkSyncResponse(String reqID){
	if(responseList.get(reqID)!=null)
	    return 1;//responseExists
	if(checkTimeout(reqID))
	    return -1;//timedout
	try{
	    // Waiting releases this object's monitor so enQ can store the response and call notifyAll.
	    // The deadline is only tested on the next pass through the loop.
	    wait(timeOut);
	}catch(InterruptedException ie){
	}
	return 0;//no response yet
    }
    
    /**
     * This method is called when the handling thread wakes up to find if there<p>
     * is a response and it needs to find if the timeout occoured or it should <p>
     * wait a little more.
     * @param reqID Unique identifier of a request event.
     * @return <code>true</code> if the request has timed out or<br>
     * 	       <code>false</code> if the request has not yet timed out
     */
    private synchronized boolean checkTimeout(String reqID){
	Long currentTime=new Long(System.currentTimeMillis());
	Long prevTime=(Long)timeouts.get(reqID);
	// For example, with a send at 1000 ms and timeOut 20000, a check at 21000 or later times out.
	// The current timeOut is used, so setTimeout also moves the deadline of requests already
	// waiting.
	if(currentTime.compareTo(new Long(prevTime.longValue()+timeOut))>=0){
	    // Removing the entry makes a late response hit the "Request Timed Out" branch in callback
	    // instead of filling responseList with an entry nobody will take.
	    timeouts.remove(reqID);
	    return true;
	}else {
	    return false;
	}
    }
    
    /**
     * This method is called when a response is received for synchronous<p>
     * requests.This fills the response in the appropriate slot
     * (identified by reqID)
     * <p>
     * @param reqID Unique identifier of a request event.
     * @param event Specifies the configuration response.
     */
    private synchronized void enQ(String reqID,ConfigResultEvent event){
	responseList.put(reqID,event);
	notifyAll();
    }

    /**
     * This method is called by the requesting thread to take the from the slot
     * <p>
     * identified by reqID.It also removes the associated timeOutEvnt.
     * <p>
     * @param reqID Unique identifier of a request event.
     * @return configResultEvent Specifies the configuration response.
     */
    private synchronized  ConfigResultEvent deQ(String reqID){
	// Clearing the deadline entry as well means a duplicate response for this key is also dropped
	// by callback.
	timeouts.remove(reqID);
	return (ConfigResultEvent)responseList.remove(reqID);
    }

    /**
     * This method closes this configClient object.<p>
     * This method removes this client from the cache.Take care to nullify <p>
     * all the references of this client which can still exist,after closing it.
     */
    public void close(){
        Enumeration keysFromClientList = clientList.keys();
        if (keysFromClientList == null){
            return;
        }
        String clientListKey = null;

        // Only the first cache entry holding this instance is removed. Nothing else is closed
        // here.
        while (keysFromClientList.hasMoreElements()) {
            clientListKey = (String)keysFromClientList.nextElement();
            if (this == (ConfigClient)clientList.get(clientListKey)) {
                clientList.remove(clientListKey);
                break;
            }
        }
    }
     
    /**
     * This method builds the authentication data: the user name followed by the
     * length and bytes of the password, encoded by the authentication model if one is set.
     * 
     * @param user userName
     * @param password password
     * @return byte[] encoded username and password used for Authentication
     * @throws Exception
     */
    private byte[] getAuthByteArray(String user, String password)throws  Exception{
	byte[] encodedPassword=null;
	if(authModel!=null){
	    if(password!=null){
		encodedPassword=authModel.encode(user,password);
	    }
	}else{
	    if(password!=null){
		encodedPassword=password.getBytes("UTF-8");
	    }
	}
	ByteArrayOutputStream bos=null;
	ObjectOutputStream oos=null;
	
	try{
	    bos=new ByteArrayOutputStream();
	    // ObjectOutputStream first writes its stream header. The layout after it is the
	    // modified-UTF user name, an int length, then the password bytes.
	    oos=new ObjectOutputStream(bos);
	    oos.writeUTF(user);
	    if(encodedPassword!=null){
		oos.writeInt(encodedPassword.length);
		oos.write(encodedPassword);
	    }else{
		// Without an authModel, a null and an empty password both produce length 0.
		oos.writeInt(0);
	    }
	    // The flush is needed because ObjectOutputStream buffers block data, which toByteArray
	    // would otherwise miss.
	    oos.flush();
	    return bos.toByteArray();
	}finally{
	    closeStream(bos);
	    closeStream(oos);
	}
    }

    private static void closeStream(Object stream) {
	if (stream == null) {
	    return;
	}
	// IOExceptions on close are ignored so that closing one stream never stops the next from being
	// closed.
	try {
	    if (stream instanceof InputStream) {
		((InputStream)stream).close();
	    }
	    else if (stream instanceof OutputStream) {
		((OutputStream)stream).close();
	    }
	    else if (stream instanceof Reader) {
		((Reader)stream).close();
	    }
	}
	catch (IOException ioe) {
	}
    }
}
