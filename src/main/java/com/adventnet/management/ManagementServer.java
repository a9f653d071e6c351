package com.adventnet.management;

import com.adventnet.management.util.MSLogger;

import java.applet.Applet;
import java.util.Hashtable;

/**
 * ManagementServer is a class that provide gateway for admin/fault/security.
 * It supports methods for registration/deregistration/session/normal operations
 *
 */
public class ManagementServer implements ManagementServices
{
    private boolean STOP_RUN=false;
	/**
	 * Shared across all instances, so stopping any one server reports every server as not running.
	 */
	private static boolean msRunningStatus=false;
	private static Hashtable msStore=null;
	private Applet applet=null;
	private PollServer msPollServer=null;
	private MSRequestResponseServer msRequestResponseServer=null;
	private MSEventServer msEventServer=null;
	private MSSessionHandler msSessionHandler=null;
	private static boolean pollCacheMode = false;

	private ManagementServerUtil msServerUtil=null;

	/**
	   This is the Constructor class for the ManagementServer.
	   Use getInstance() to obtain an instance.
	*/
	private ManagementServer(){
		initMS(null);
		msRunningStatus=true;
	}
	private ManagementServer (Applet applet){
		initMS(applet);
	    msRunningStatus=true;
	}
	/**
	 * Any Poll request is given first to cache and then the result from the respective polls are cached.
	 * If there exists a result in the cache, the response is sent back from the cache itself,
	 * otherwise it is sent to the polling engine.
	 * <b> This mode should be used for applications that do count collection and applications that need only numeric values
	 * as the response and will cause exceptions if the polled data is non-numeric values. </b>
     * @param mode boolean
     * @see #getPollServerCacheMode
	 */
	public static void setPollServerCacheMode(boolean mode){
		pollCacheMode = mode;
	}
	/**
	 * Returns the mode in which PollServer is made to act. The argument is ignored.
     * @param mode boolean
     * @see #setPollServerCacheMode
	 */

	public static boolean getPollServerCacheMode(boolean mode){
		return pollCacheMode;
	}

	/**
	 * Without an applet, one shared instance is stored under the "msAppln" key.
	 */
	public static synchronized ManagementServer getInstance()
	{	
		if(msStore==null)
			msStore=new Hashtable();
	
		if(msStore.get("msAppln")!=null)
			return (ManagementServer)msStore.get("msAppln");
		else{
			ManagementServer msServer=new ManagementServer();
			msStore.put("msAppln",msServer);
			return msServer;
		}
	}

	/**
	 * One instance per applet; the first applet-bound instance is also kept as the default under
	 * "msApplet".
	 */
	public static synchronized ManagementServer getInstance(Applet applet)
	{	
		if(msStore==null)
			msStore=new Hashtable();
	
		if(msStore.get(applet)!=null)
			return (ManagementServer)msStore.get(applet);
		else{
			ManagementServer msServer=new ManagementServer(applet);
			msStore.put(applet,msServer);
			if(msStore.get("msApplet")==null)
				msStore.put("msApplet",msServer);
			return msServer;
		}
	}
       	
    /**
       Gets the Applet instance of the ManagementServer.
    */
    public static ManagementServer getAppletInstance(){
		if(msStore==null)
		    return null;
		if(msStore.get("msApplet")!=null)
			return (ManagementServer)msStore.get("msApplet");
		else
			return null;
    }

	private void initMS(Applet applet){
		this.applet=applet;
		msRequestResponseServer = new MSRequestResponseServer(this,applet);
		// The cache mode must be set before the first instance is built; later changes do not swap
		// the poll server.
		if( ManagementServer.getPollServerCacheMode( false ) == true)
		    msPollServer = new MSPollCacheServer(this,msRequestResponseServer,applet);
		else
			msPollServer = new MSPollServer(this,msRequestResponseServer,applet);
		
		msEventServer = new MSEventServer(this,applet);
		msSessionHandler=new MSSessionHandler(this,applet);
		// The util is created after the handlers but before their setMSUtil calls, since those
		// read it from this server.
		msServerUtil = new ManagementServerUtil(this,applet);
		msEventServer.setMSUtil();
		msRequestResponseServer.setMSUtil();
		msSessionHandler.setMSUtil();
		msPollServer.setMSUtil();
	}

	public ManagementServerUtil getMSUtil()
	{
        return msServerUtil;
	}

	public void restartMS( ) {
        this.STOP_RUN=false;
	    msPollServer.restartPollServer();
		msRunningStatus=true;
	}

	/**
	 * Same as stop(); both flip the instance flag and the shared running status.
	 */
	public void stopMS() {
		this.STOP_RUN=true;
	    msPollServer.stopPollServer(); 
		msRunningStatus=false;
	}

	/**
	   Restarts the ManagementServer. This method can be 
	   used to restart this ManagementServer in case it was stopped.
	*/
	public void restart( ) {
        this.STOP_RUN=false;
	    msPollServer.restartPollServer();
		msRunningStatus=true;
	}

	/**
	   Stops the ManagementServer
 	*/
	public void stop() {
		this.STOP_RUN=true;
	    msPollServer.stopPollServer(); 
		msRunningStatus=false;
	}

	/**
	 * This method is used to add the client to the poll schedule queue in the ManagementServer.
	 * If multiple Property objects are given in the array, each of these should be unique.
     * @param property Property object .
	 * @throws Exception
     */
	public synchronized void registerClient(Property property) throws Exception{

		msPollServer.registerClient(property);
		
	}

	public synchronized void registerClient(Property[] property) throws Exception
	{
		if(property==null)
			return;
		for(int i=0;i<property.length;i++)
			registerClient(property[i]);
	}


	/**
	 * This method is used for un-registering the client from the polling queue.This method is to be called when the client
	 * instance is in a stage where it will not poll for the elements or getting any responses.Like while exiting from the
	 * application.
     * @param property object of the Property class
     */
	public synchronized void unregisterClient(Property property)
	{
		try{
			//Catching the exception
			msPollServer.unregisterClient(property);

		}
		catch(Exception ex){
			//Logging the exception in the log file
			MSLogger.MSERR.fail(" In Unregister Client :",ex);
		}
	}

	public synchronized void unregisterClient(Property[] property)
	{
        if(property==null)
			return;
		for (int i=0;i<property.length;i++)
			unregisterClient(property[i]);
	}

	/**
	 * This method is same as that of register method. It is used when the Property fields have been modified after registration.
	 * In that case only those fields are changed in the schedule queue.
     * @param property Property is the object that has information about session ,variable list etc.
     * @throws Exception if any error occurs while registering the client.
     */
	public synchronized void reRegisterClient(Property property)throws Exception
	{
		// Re-registering is a full unregister then register; unregister errors are only logged.
		unregisterClient(property);
		 registerClient(property);
	}

	public synchronized void reRegisterClient(Property[] property)throws Exception
	{
		if(property==null)
			return;
		for (int i=0;i<property.length;i++)
			reRegisterClient(property[i]);
	}

	/**
	 * This method sends Request to the Device and waits for an response from the Device,
	 * after getting the response it gives back to the application ManagementServerResultEvent .
     * @param property Property Object having session ,variable list etc.
     * @return ManagementServerResultEvent
     * @see ManagementServerResultEvent
     */

	public ManagementServerResultEvent syncSend(Property property)
	{
		return msRequestResponseServer.syncSend(property);
	}

	/**
	 * This method Sends the Request to the Device and return the unique id to identify it.
	 * The application then waits on this Id.
     * @param property Property object,which has session,option etc.
     * which describes how to do the operation.
     * @return int number representing unique request Id
     * @see MSListener
	 */
	public int send(Property property)
	{
		return msRequestResponseServer.send(property);
	}

	/** This method sends an request on the property passed with ManagementServer.Generates an ManagementServerResultEvent
     * and sends it to the ManagementServerResultEvent
     * @param property Property object having information about the poll wheather it is snmp or any other protocol.
     * @see #send
     * @see #receive
     * @see ManagementServerResultEvent
    */
	public void sendAction(Property property)
	{
		msRequestResponseServer.sendAction(property);
	}

	/** This method sends an request on the property passed with ManagementServer.Generates an ManagementServerResultEvent
     * and sends it to the ManagementServerResultEvent
     * @param propertys Property array that contains property objects vector representing combine Send.Each Property object in the vector should
     * the same Session Key.And the corresponding Session will be with the Agent ,this vector helps to combine requests to
     * the Agent.
     * @see #send
     * @see #receive
     * @see ManagementServerResultEvent
    */
	public void combineSend(Property[] propertys)
	{
		msRequestResponseServer.combineSend(propertys);
	}

	/**
	 * Returns the result for the given request Id.
     * @see #send
	 */
	public synchronized ManagementServerResultEvent receive(int requestId)
	{
		return msRequestResponseServer.receive(requestId);
	}

	/**
     * indicated that the application needs to get events registered under the CLIENT_ID.
       The CLIENT_ID is the component under which the application registers with ManagementServer(
       for receiving Events)
     * @param  property Property  is the object that has information about session ,variable list etc.
     * @return String notificationKey can be used as key when the application needs to do unregister for this event.
	 */
	public String registerForNotification(Property property)
	{
		return msEventServer.registerForNotification(property);
	}
	/**
	 * This method is used to remove the client from the Event Scheduling Queue.
     * @param property Property object
     * @see #registerForNotification
	 */

	public void unregisterForNotification(Property property)
	{
		msEventServer.unregisterForNotification(property);
	}

	/**
       Unregister the notification specified by the key.
	*/
	public void unregisterForNotification(String notificationKey)
	{
        msEventServer.unregisterForNotification(notificationKey);
	}


	/**
       This method establishes the session on the Agent.
	   @param property Property information regarding the session establishment.
       Example : Host address, Security parameters.
	   @return String which represents the sessionID.
	*/
    public String establishSession(Property property)
    {
	  return msSessionHandler.establishSession(property);
    }

	/**
	   terminates the session on the Agent.
	   @param property Property information regarding the session establishment.
       Example : Session ID, Host address etc
	*/

	public void terminateSession(Property property)
	{
		msSessionHandler.terminateSession(property);
	}

	/**
	   @param sessionId is the sessionId to be terminated.
	   session will be terminated if it has been established using requestID
	   as sessionId
	*/
	public void terminateSession(String sessionId)
	{
        msSessionHandler.terminateSession(sessionId);
	}
     /**
		Returns true if the response for the requestId has been received by the
		ManagementServer and been stored in the Hashtable
	 */
	public synchronized boolean checkResponse(int requestId){
	    return msRequestResponseServer.checkResponse(requestId);
	}
    /**
		Returns an array of integers which represents the requestIds
		of the messages.
	 */
	public synchronized int[] checkResponses(){
	    return msRequestResponseServer.checkResponses();
	}

	 public static boolean isManagementServerRunning()
		 {
			 return msRunningStatus;
	 }

	 public boolean isRunning()
		 {
			 return msRunningStatus;
	 }

	 public boolean ifMsStopped()
	 {
		 return STOP_RUN;
	 }
	 public MSRequestResponseServer getMSRequestResponseServer(){
	 	return msRequestResponseServer;
	 }

	 public MSEventServer getMSEventServer(){
	 	return msEventServer;
	 }
	 public void clearSessionTables(Property property)
	 {
	 	msEventServer.clearSessionTables(property);
	 }

	 public MSSessionHandler getMSSessionHandler()
	 {
		 return msSessionHandler;
	 }
	
	/** Sets the Debug in all the components of The Management Server.
	 * @param debug boolean 
	*/	
	
	public void setDebug(boolean debug)
	{
		msServerUtil.setDebug(debug);
		msPollServer.setDebug(debug);
		msRequestResponseServer.setDebug(debug);
		msEventServer.setDebug(debug);
		msSessionHandler.setDebug(debug);
	}
	/**
	 * Like setDebug, but leaves the util's debug setting unchanged.
	 */
	public void setDebugMS(boolean debug){
		msPollServer.setDebug(debug);
		msRequestResponseServer.setDebug(debug);
		msEventServer.setDebug(debug);
		msSessionHandler.setDebug(debug);
	}
	/**
	 * Sets the maximum number of threads that run the polls.
	 * @param noOfThreads int
	 */
	public void setNumberOfThreads(int noOfThreads)
	{
		msPollServer.setNumberOfThreads(noOfThreads);
	}

	public int getNumberOfThreads()
	{
		return msPollServer.getNumberOfThreads();
	}

	public void updatePropertySessionId(Property property){
		msSessionHandler.updatePropertySessionId(property);
	}
}
