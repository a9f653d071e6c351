/*
 * Connects a management-server client API to a TL1 protocol stack. establishSession builds a
 * TL1Session from a TL1Property, opens it, registers this object as its client and connection
 * listener, and stores it in static tables under the property's session key. send and syncSend
 * look sessions up by id, turn properties into TL1 input messages through formTL1Message and
 * dispatch them. Acknowledgements and responses come back through callback, are stored by numeric
 * request id for receive and checkResponses, and are forwarded to callback listeners. Autonomous
 * messages reach the notify listener only for sessions registered through registerForNotification.
 * The session tables are static and shared by every provider instance, while listeners and
 * received messages belong to one instance.
 */
package com.adventnet.management.tl1;

import com.adventnet.management.MSCallbackListener;
import com.adventnet.management.MSConnectionListener;
import com.adventnet.management.MSNotification;
import com.adventnet.management.MSNotifyListener;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolProvider;
import com.adventnet.tl1.ConnectionHandler;
import com.adventnet.tl1.ConnectionListener;
import com.adventnet.tl1.IdleTimeMonitor;
import com.adventnet.tl1.MessageFormatter;
import com.adventnet.tl1.MessageRationalizer;
import com.adventnet.tl1.TL1API;
import com.adventnet.tl1.TL1Client;
import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1AckMessage;
import com.adventnet.tl1.message.TL1AutonomousMessage;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1ResponseMessage;
import com.adventnet.tl1.parser.TL1MessageParser;
import com.adventnet.tl1.transport.TL1TransportProvider;
import com.adventnet.tl1.utils.OrderedProperties;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Acts as the management-side provider, as a TL1Client that receives parsed messages and errors,
 * and as the ConnectionListener told when a session's connection goes down.
 */
public class TL1ProtocolProvider implements ProtocolProvider , TL1Client , ConnectionListener
{
    /**
     * When non-null, establishSession returns null without opening the session it created.
     */
    private Applet applet = null;
    /**
     * Built in initProvider and handed to each new TL1Session; genReqID draws correlation tags
     * from it, and close() sets it to null.
     */
    private TL1API api = null;
    /**
     * Holds the session most recently created by establishSession, even one whose open failed;
     * syncSend in shared mode reads it right after calling establishSession.
     */
    private TL1Session  session = null;
    /**
     * Receives the events built in callback and error; addMSCallbackListener keeps each listener
     * at most once.
     */
    private Vector mscallbacklistener = null;
    /**
     * Only stored and returned by setCommunicationMode and getCommunicationMode.
     */
    private int sendType = 1;
    /**
     * Keyed by the decimal request id; a later message with the same tag replaces the earlier one,
     * and receive removes the entry it returns.
     */
    private OrderedProperties receivedMsgs = null;
    /**
     * Copied into each new session by establishSession, so setDebug affects only sessions opened
     * afterwards unless setAllSessionDebug runs.
     */
    private boolean DEBUG = false;

    // we are going to use a hash table to store the multiple sessions..
    private static Hashtable sessionTable = new Hashtable();

    /**
     * Maps each session to the key it was first stored under; processConnectionDown reports that
     * key and terminateSession removes the entry.
     */
    private static Hashtable sessionToSessionIdTable = new Hashtable();
    /**
     * Maps a session to the request id string given when it was registered for notifications;
     * genAutonomousMessage sends that string as the notification's request id.
     */
    private static Hashtable sessionToSessionIdTable1 = new Hashtable();
    private Hashtable transportHash = null;
    private String transportProviderClassName = null;
    /**
     * A single listener is held, so adding another replaces the previous one.
     */
    private MSConnectionListener msConnectionListener = null;
    private MSNotifyListener msNotifyListener = null;

    /**
     * Read through getShareSessions by syncSend to decide whether a missing session is opened on
     * demand.
     */
    private boolean  shareSessionsAmongClients  = false;
    /**
     * Default constructor
     */
    public TL1ProtocolProvider()
    {
	initProvider(null);
    }

    /**
     * If the usage of the created ProtocolProvider class is in an applet,
     * this constructor has to be used.
     * @param applet The Applet pointer is passed as an argument.
     */
    public TL1ProtocolProvider(Applet applet)
    {
	initProvider(applet);
    }

    /**
     * Adds/registers an object which shall receive the TL1 responses for the commands sent
     * from the client. 
     *
     * @param msc The object implementing MSCallbackListener is passed as an 
     * argument.
     **/
   public void addMSCallbackListener(MSCallbackListener msc)
    {
	// Vector.contains uses equals, so registering the same listener twice does not make it receive
	// each event twice.
	if(!mscallbacklistener.contains(msc))
	    mscallbacklistener.addElement(msc);
    }

    public void addMSConnectionListener(MSConnectionListener msc)throws Exception
    {
	msConnectionListener=msc;
    }

    public void addMSNotifyListener(MSNotifyListener msc)throws Exception
    {
	msNotifyListener=msc;
    }

    /**
     * Sorts incoming messages: autonomous ones go to genAutonomousMessage, and acknowledgements
     * and responses are stored under their request id before every callback listener gets an event
     * carrying the message text.
     */
    public void callback(TL1Session session,String sessionId,TL1Message message)
    {
	int requestId = 0;
	String reqId = null;

	// Messages that carry no session id are dropped before anything is stored or reported.
	if(sessionId == null)
	    return;

	// initProvider already creates the table; this guard only recreates it if it is missing.
	if(receivedMsgs == null)
	    receivedMsgs = new OrderedProperties();

	// Autonomous messages are neither stored nor passed to callback listeners.
	if(message.getType() == TL1Message.AUTONOMOUS)
	{
	    genAutonomousMessage(session,message);
	    return;
	}

	if(message.getType() == TL1Message.ACK)
	{
	    try
	    {
		// The message tag must be a decimal integer; a tag of "abc" is logged and the whole
		// message is dropped, so no listener hears of it.
		requestId = Integer.parseInt(((TL1AckMessage)message).getMessageTag());
	    }
	    catch(NumberFormatException ne)
	    {
		System.err.println("Request Id is not Integer");
		return;
	    }
	    // Going through int normalises the key, so a tag of "007" is stored as "7" and receive(7)
	    // finds it.
	    reqId = String.valueOf(requestId);
	    receivedMsgs.put(reqId,message);
	}
	if(message instanceof TL1ResponseMessage)
	{
	    try
	    {
		requestId = Integer.parseInt(((TL1ResponseMessage)message).getMessageTag());
	    }
	    catch(NumberFormatException ne)
	    {
		System.err.println("Request Id is not Integer");
		return;
	    }
	    reqId = String.valueOf(requestId);
	    receivedMsgs.put(reqId,message);
	}

	// A message that is neither an acknowledgement nor a response still reaches the listeners,
	// with request id 0.
	String smsg = message.toString();
	for(int i=0;i<mscallbacklistener.size();i++)
	{
	    // Each listener gets its own event object, so marking one in progress does not touch
	    // another.
	    ManagementServerResultEvent mse = new ManagementServerResultEvent(requestId,smsg);
	    if(message.getType() == TL1Message.ACK)
	    {
		// Acknowledgement codes IP and PF mark the event as in progress; any other code leaves it
		// unmarked.
		String ackcode=((TL1AckMessage)message).getAckCode();
		if(ackcode.equals("IP")||ackcode.equals("PF"))
		    mse.setInProgress(true);
	    }
	    ((MSCallbackListener)mscallbacklistener.elementAt(i)).callback(mse);
	}
    }

    /**
     * Returns the request Ids of the asynchronous commands that have got the responses.
     * However the responses are not returned.
     * @return int[] Returns an Array of response Ids
     */
    public synchronized int[] checkResponses()
    {
	// Lists every id still stored, in the table's key order; ids stay until receive removes them,
	// so repeated calls return the same ids, and an empty table gives a zero-length array.
	Enumeration elems = null;

	int[] req = new int[receivedMsgs.size()];
	int cnt = 0;
	elems = receivedMsgs.keys();
	while(elems.hasMoreElements())
	{
	    String s = (String)elems.nextElement();
	    // Keys were written from int values in callback, so parsing them back succeeds.
	    req[cnt] = Integer.parseInt(s);
	    cnt++;
	}
	return req;
    }

    public void close()
    {
	// Nothing here rebuilds api, which only initProvider creates; the static session tables keep
	// their entries.
	api.close();
	api = null;
	session = null;
    }

    public void combineSend(Property[] connArr)
    {

    }

    /**
     * This function is called by the protocol stack when there is any error. For a
     * timeout (code 1) or a parser error in a response (code 2), it creates a
     * ManagementServerResultEvent with the matching error string and passes it to
     * all registered callback listeners.
     * @param session The TL1Session on which the error occurred.
     * @param errcode The error code.
     * @param ctag The correlation tag of the request concerned.
     * @param errstr The error details, set as the result of the event.
     */
   public void error(TL1Session session,byte errcode,String ctag, Object errstr)
    {
	int reqId = 0;

	// code 1: timeout
	if(errcode == 1)
	{
	    // Timeouts with no tag, or with a tag that is not a number, are dropped without notifying
	    // any listener.
	    if(ctag == null)
		return;

	    try
	    {
		reqId = Integer.parseInt(ctag);
	    }
	    catch(NumberFormatException nfe)
	    {
		return;
	    }

	    for(int i=0;i<mscallbacklistener.size();i++)
	    {
		// For ctag "15" each listener gets request id 15, no initial result, and the error string
		// ending "CTag = 15"; the result is then set to the error detail as text, or left null.
		ManagementServerResultEvent mre = new ManagementServerResultEvent(reqId,null);
		mre.setErrString("Timed out for the request sent with CTag = "+ctag);
		if(errstr == null)
		    mre.setResult(errstr);
		else
		    mre.setResult(errstr.toString());
		((MSCallbackListener)mscallbacklistener.elementAt(i)).callback(mre);
	    }
	}
	// code 2: parser error in the response
	else if(errcode == 2)
	{
	    // Parser errors with no tag are ignored, as are error codes other than 1 and 2.
	    if(ctag != null)
	    {
		try{reqId = Integer.parseInt(ctag);}catch(NumberFormatException nfe){return;}

		for(int i=0;i < mscallbacklistener.size();i++)
		{
		    // When no error detail is given, no event is sent to any listener.
		    if(errstr != null)
		    {
			ManagementServerResultEvent mre = new ManagementServerResultEvent(reqId,errstr.toString());
			if(ctag != null)
			{
			    mre.setErrString("Parser Exception in the Response for the request sent with CTag "+ctag);
			}	
			((MSCallbackListener)mscallbacklistener.elementAt(i)).callback(mre);
		    }
		}
	    }
	}
    }

    
    /**
     * Builds, configures and opens a session from a TL1Property. It returns the property's session
     * key when open yields an id, null when open yields null, and null on any exception or when an
     * applet is set.
     */
    public synchronized String establishSession(Property propertyObj)
    {

	 
        TL1Property     p = (TL1Property) propertyObj;

	Hashtable       connPropertiesHashtable = p.getConnectionParameters();
 
	String          hostName  = p.getTargetHost();
	 
	String          q = p.getTargetPort();
 

	// An explicit connection table takes precedence; host and port go in under REMOTE_HOST and
	// REMOTE_PORT only when no table was supplied and both are present.
	if (connPropertiesHashtable == null && hostName!=null && q != null)
	    {
		connPropertiesHashtable = new Hashtable();
		connPropertiesHashtable.put("REMOTE_HOST",hostName);
		connPropertiesHashtable.put("REMOTE_PORT",q);
	    }
 
	// create a session. check the mode first.
	if("CRAFT".equals(p.getMode()))
	    session = new TL1Session(api,false);
	else
	{
	    // Every mode other than CRAFT uses the one-argument constructor; CRAFT passes false as the
	    // second argument.
	    session = new TL1Session(api);
	}   	 

	if(applet == null) // build your own classes
        {
            try
            {
                if(p.getConnectionHandler() != null)
                {
                    // Each pluggable class named by the property is loaded by name and built with
                    // its no-argument constructor; a missing class or wrong type lands in the
                    // catch below, so the method returns null with the session unopened.
                    ConnectionHandler ch = (ConnectionHandler)Class.forName(p.getConnectionHandler()).newInstance();
                    session.setConnectionHandler(ch);
                }
                if(p.getTransportProvider() != null)
                {
                    TL1TransportProvider tp = (TL1TransportProvider)Class.forName(p.getTransportProvider()).newInstance();
                    session.setTransportProvider(tp);
                }
                if(p.getMessageParser() != null)
                {
                    TL1MessageParser mp = (TL1MessageParser)Class.forName(p.getMessageParser()).newInstance();
                    session.setParser(mp);
                }
                if(p.getMessageFormatter() != null)
                {
                    MessageFormatter mf = (MessageFormatter)Class.forName(p.getMessageFormatter()).newInstance();
                    session.setMessageFormatter(mf);
                }
                if(p.getMessageRationalizer() != null)
                {
                    MessageRationalizer mr = (MessageRationalizer)Class.forName(p.getMessageRationalizer()).newInstance();
                    session.setMessageRationalizer(mr);
                }
                // Runs after the parser may have been replaced, because the keep-alive text is
                // parsed with the session's current parser.
                if(p.getKeepAlive() == true)
                {
                    String msg = p.getKeepAliveMessage();
                    int time = p.getKeepAliveInterval();
                    TL1Message message = session.getParser().createTL1Message(msg);
                    session.setKeepAlive(message,time);
                }
                if(p.getIdleTimeMonitor() != null)
                {
                    String classN = p.getIdleTimeMonitor();
                    long inputIdle = p.getIdleInputTime();
                    long outputIdle = p.getIdleOutputTime();
                    IdleTimeMonitor itm = (IdleTimeMonitor)Class.forName(classN).newInstance();
                    session.setIdleTimeMonitor(inputIdle,outputIdle,itm);
                }
	
                session.setLog(DEBUG);

                if(p.getAppendFront() != null)
                    session.setAppendFront(p.getAppendFront());
                if(p.getAppendEnd() != null)
                    session.setAppendEnd(p.getAppendEnd());
                if(p.getInputRetryCodes() != null)
                    session.setInputRetryCodes(p.getInputRetryCodes());
                // Zero or negative values leave the session's own timeout and retry settings in
                // place.
                if(p.getTimeout() > 0)
                    session.setTimeout(p.getTimeout());
                if(p.getRetries() > 0)
                    session.setRetries(p.getRetries());

                transportHash=p.getUserProperties();
                String theTargetSessionId = null;
		 
                // PROTOCOL_OPTIONS_PROPERTIES holds comma-separated names of other user
                // properties; for "a,b" the values of user properties a and b are copied into the
                // connection table under those names. Hashtable rejects null values, so a listed
                // name with no value ends in the catch and a null return.
                if(transportHash != null && transportHash.containsKey("PROTOCOL_OPTIONS_PROPERTIES"))
                {
                    if (connPropertiesHashtable == null)
			connPropertiesHashtable = new Hashtable();

                    String protocolOptions = (String) transportHash.get("PROTOCOL_OPTIONS_PROPERTIES");
                    StringTokenizer st = new StringTokenizer(protocolOptions, ",");
                    while (st.hasMoreTokens())
                    {
                        String opName = st.nextToken();
                        String value = (String) transportHash.get(opName);
                        connPropertiesHashtable.put(opName,value);
                    }
                    // The class name entry is read from the user property table and left in it,
                    // so a second call with the same table finds it again.
                    transportProviderClassName = (String)transportHash.get("TransportProviderClassName");

                    // This transport provider replaces any one set earlier from
                    // getTransportProvider.
                    TL1TransportProvider tp = (TL1TransportProvider)Class.forName(transportProviderClassName).newInstance();
                    session.setTransportProvider(tp);

                    theTargetSessionId = session.open(connPropertiesHashtable);

                }
                else
                {
		    theTargetSessionId = session.open(connPropertiesHashtable);
                }
		 
                // Registering here lets this instance's callback, error and processConnectionDown
                // receive the session's events.
                session.setConnectionListener(this);
		 
                session.addTL1Client(this);
		 
                // The session is stored under the property's session key rather than the id open
                // returned; a second session with the same key replaces the first in sessionTable,
                // while the reverse table keeps the first key recorded for each session.
                if(theTargetSessionId!=null)
		    {
			String tl1SessionId=getTL1SessionId(p);
			sessionTable.put(tl1SessionId,session);
			if(sessionToSessionIdTable.get(session) == null)
			    {
				sessionToSessionIdTable.put(session,tl1SessionId);
			    }
			return tl1SessionId;
		    }
	
                else
                {
                    return theTargetSessionId;
                }
            }
            catch(Exception intLogon)
            {
		// Every failure, including a failed open, is turned into a null return with no message.
		return null;
	 
            }
        }
        else
        {

	    return null;
        }
    }

    /**
     * Keeps the properties whose OutputCode user property matches the message's output code
     * ignoring case, so "abc" matches "ABC"; properties with no or empty OutputCode always pass,
     * and null entries are left out. A null list is returned unchanged, and a message that is not
     * autonomous or an entry that is not a TL1Property raises ClassCastException, which returns
     * the whole list unfiltered.
     */
    public Vector filterProperties(Object msg,Vector v)
    {
        Vector vec = new Vector();
	try
	{
	    String code = ((TL1AutonomousMessage)((TL1Message)msg)).getOutputCode();
	    if(v != null)
	    {
		Vector tvec = new Vector();
		for(int i=0;i<v.size();i++)
		{
		    Property p=null;
		    if(v.elementAt(i) != null)
		    {
			p = (TL1Property)v.elementAt(i);
			String key = "OutputCode";
			String value=p.getUserProperty(key);
			if(value != null && value.length()>0)
			{
			    if(value.equalsIgnoreCase(code))
			    {
				vec.addElement(p);
			    }
			}
			else
			    vec.addElement(p);
		    }
		}
		return vec;
	    }
	    else
		return v;
	}
	catch(ClassCastException cce) // Don't Filter any object..
	{
	    return v;	
	}
    }

    /**
     * Uses the property's protocol PDU text as given; otherwise it builds the text from its parts
     * and returns null when there is no command code. With command "CMD", target "T1", no access
     * id, request id 5, no general block and payload "X", the text is "CMD:T1::5::X;".
     */
    private TL1Message formTL1Message(Property propObj) throws Exception
    {
	TL1Property p = (TL1Property)propObj;
	String message = null;
	String commandCode = null;
	TL1Message tmessage = null;
	String msgTag = null;
	String sessionId = propObj.getSessionId();
	// With no session under this id, ts is null and the parser lookup throws inside the try below,
	// where it is printed and rethrown.
	TL1Session ts = (TL1Session)sessionTable.get(sessionId);
	message = (String)propObj.getProtocolPDU();
	if(message == null)
	{
	    commandCode = p.getCommandCode();
	    if(commandCode == null)
		return null;
	    String togen = p.getTargetId();
	    if(togen != null)
		message = commandCode+":"+p.getTargetId();
	    else 
		message = commandCode+":";

	    String aidgen = p.getAccessId();
	    if(aidgen != null)
		message+=":"+p.getAccessId();
	    else 
		message+=":";

	    msgTag = ":"+p.getRequestID();
	    message += msgTag;

	    String theGeneralBlock = p.getGeneralBlock();
	    String thePayloadBlock = p.getMessagePayloadBlock();
	    if(theGeneralBlock != null || thePayloadBlock != null)
	    {
		if(theGeneralBlock != null)
		    message += ":"+theGeneralBlock;
		else 
		    message += ":";
		if(thePayloadBlock != null)
		    message += ":"+thePayloadBlock;
	    }
	    message+=";";
	}
		
	try
	{
	    // The correlation tag is set from the property's request id, replacing any tag in the PDU
	    // text, and send reads it back as its return value; text that parses into a message other
	    // than an input message throws ClassCastException, which is rethrown.
	    tmessage = ((TL1MessageParser)ts.getParser()).createTL1Message(message);
	    ((TL1InputMessage) tmessage).setCorrelationTag(String.valueOf(p.getRequestID()));
	    ((TL1InputMessage) tmessage).setTimeout(p.getTimeout());
	    ((TL1InputMessage) tmessage).setRetries(p.getRetries());

	    if(p.getAppendFront() != null)
		((TL1InputMessage)tmessage).setAppendFront(p.getAppendFront());
	    if(p.getAppendEnd() != null)
		((TL1InputMessage)tmessage).setAppendEnd(p.getAppendEnd()); 
	    if(p.getInputRetryCodes() != null)
		((TL1InputMessage)tmessage).setRetryCodes(p.getInputRetryCodes());
	    return tmessage;
	}
	catch(Exception e)
	{
	    System.out.println("Exception while parsing input message..."+e);
	    throw e;
	}
    }

    protected void genAutonomousMessage(TL1Session ts,TL1Message message)
    {
	String reqId;
	// Forwards only when the session was registered through registerForNotification and a notify
	// listener is set; otherwise the message is dropped.
	if((reqId = (String)sessionToSessionIdTable1.get(ts)) != null && msNotifyListener != null)
	{
	    MSNotification msn = new MSNotification();
	    msn.notifResult = new Object();
	    msn.notifResult = message;
	    msn.requestId = reqId;
	    msNotifyListener.msNotify(msn);
	}
    }

    public synchronized int genReqID()
    {
	// Synchronized so callers sharing this provider do not enter genCTag at the same time.
	return api.genCTag();
    }

    public int getCommunicationMode()
    {
	return sendType;
    }

    public String getErrorString(byte errcode)
    {
	return null;
    }

    public boolean getShareSessions()
    {
	return shareSessionsAmongClients;
    }

    private TL1Session getTL1Session(String sessionId)
    {
	TL1Session session = null;

        if(sessionId == null)
                return null;
        
        // The session is looked up in the static table, so syncSend's shared mode reuses a
        // session already opened under this id.
        session = (TL1Session)sessionTable.get(sessionId);
	return session;
    }


    /**
     * Sessions are stored and removed under the session key, but send, syncSend and the
     * notification methods look them up with getSessionId, so both must give the same value for a
     * session to be found.
     */
    private static String getTL1SessionId(Property p)
    {
	return ((TL1Property)p).getSessionKey();
	
    }


    /**
     * This function initializes the default data.
     */
    private void initProvider(Applet applet)
    {
	// The applet argument is not stored here.
	api = new TL1API();	
	mscallbacklistener = new Vector();
	receivedMsgs = new OrderedProperties();
    }

    public void processConnectionDown(TL1Session session)
    {
	Properties props = new Properties();
	// Only sessions recorded by establishSession are reported; cleanup runs before the listener is
	// told, and the session stays in both static tables.
	if(sessionToSessionIdTable.get(session) != null)
	{	
	    String sId = (String)sessionToSessionIdTable.get(session);
	    session.cleanup();
	    // The listener receives the session key under the property name "sessionId".
	    props.setProperty("sessionId",sId);
	    if(msConnectionListener != null)
	    {
		msConnectionListener.processConnectionDown(props);
	    }
	}
    }

    public void rawcallback(TL1Session session,String rawMsg)
    {
	// Only prints a marker; the raw text is ignored.
	System.out.println("********Inside Raw Callback**********");
    }

    public ManagementServerResultEvent receive(int requestId)
    {
	String s = String.valueOf(requestId).trim();
	ManagementServerResultEvent mse = null;

	String reqId = String.valueOf(requestId);
	// Removing the entry means a second call with the same id returns null, as does a call made
	// before any acknowledgement or response has arrived.
	TL1Message message = (TL1Message)receivedMsgs.remove(reqId);

	if(message != null)
	    mse = new ManagementServerResultEvent(requestId,message);

	return mse;
    }
    
    public void registerForNotification(Property p)
    {
	String sessionId=p.getSessionId();
	if(sessionId == null)
	    return;
	TL1Session ts = (TL1Session)sessionTable.get(sessionId); 
	if(ts == null)
	{
	    System.err.println(" Invalid Session For Event Register"+sessionId);
	    return;
	}
	// The first registration for a session wins; later request ids are ignored until
	// unregisterForNotification removes it.
	if(sessionToSessionIdTable1.get(ts) == null)
	{
	    sessionToSessionIdTable1.put(ts,Integer.toString(p.getRequestID()));
	}
	return;
    }

    /**Method to remove a MSCallbackListener.*/
    public void removeMSCallbackListener(MSCallbackListener msc)
    {
	if(mscallbacklistener.contains(msc))
	    mscallbacklistener.removeElement(msc);
    }

    public void removeMSConnectionListener(MSConnectionListener msc)
    {
	// Clears the listener whatever argument is passed.
	msConnectionListener=null;
    }

    public void removeMSNotifyListener(MSNotifyListener msn)
    {
	
    }

    /**
     * Sends an asynchronous command using the current connection.
     * @param propObj The propObj specified must contain the TL1 command to be sent. 
     * @return int Returns the request Id.
     */
    public int send(Property propObj) throws Exception
    {
	TL1Message m;
	int requestId = 0;
	String sessionId = propObj.getSessionId();
	// Returns -1 for a missing or unknown session id, a message that cannot be formed, a null
	// message or a failed send; the response arrives later through callback and is stored under
	// the returned id.
	if(sessionId == null)
	    return -1;
	TL1Session ts = (TL1Session)sessionTable.get(sessionId); 
	if(ts == null)
	{
	    System.err.println(" Invalid TL1 Session -send"+sessionId);
	    return -1;
	}
	m = null;

	try
	{
	    m = formTL1Message(propObj);
	}
	catch(Exception ee)
	{
	    System.out.println("Exception while forming Input Message");
	    return -1;
	}
	if(m == null)
	{
	    System.out.println("Message syntax Error..");
	    return -1;
	}
	// formTL1Message set the correlation tag from the property's request id, so this parse yields
	// that id.
	requestId=Integer.parseInt(((TL1InputMessage)m).getCorrelationTag());

	try
	{
	    ts.send(m);
	}
	catch(Exception ee)
	{
	    System.out.println("Exception while sending message..."+ee);
	    return -1;
	}
    
	return requestId;
    }

    public void sendAction(Property propObj)
    {
	
    }

    private void setAllSessionDebug()
    {
	// Applies the current DEBUG value to every session the API lists, including ones opened
	// earlier.
	Vector v = api.getSessionList();
	for(int i=0;i<v.size();i++)
	{
	    TL1Session ace = (TL1Session)v.elementAt(i);
	    ace.setLog(DEBUG);
	}
    }    

    public void setCommunicationMode(int type)
    {
	sendType = type;
    }

    public void setDebug(boolean debug)
    {
	DEBUG = debug;
    }
 
    /**
     * Sets whether sessions are shared among clients when sending synchronously.
     */
    public void setShareSessions(boolean flag)
    { 
	shareSessionsAmongClients = flag;
    }
    /**
     * Sends synchronously and packs the outcome into one event. With a property list, each entry's
     * table is applied to propObj in turn and sent; per-entry failures go into an error table
     * keyed by entry index, and responses go into a result vector. Without a list, one message is
     * sent and its response becomes the result.
     */
    public ManagementServerResultEvent syncSend(Property propObj) throws Exception
    {

        String nSessionId = propObj.getSessionId();
        TL1Message m;
        ManagementServerResultEvent msre = null;
        String str =  null;
        TL1Session ts = null;

	Vector nPropList = ((TL1Property)propObj).getPropertiesList();

	Vector vec = new Vector(); 

	// In shared mode the session is looked up per entry, so entries may name different sessions;
	// propObj keeps the values of the last entry applied.
	if (getShareSessions() && nPropList != null)
	{

	    Hashtable nHash = new Hashtable();

	    for (int i = 0; i < nPropList.size(); i++)
            {
		Hashtable temp = (Hashtable)nPropList.elementAt(i);
		((TL1Property)propObj).setProperties(temp);
		m = null;
		// A new event is built on every pass, so only the last one is filled in and returned.
		msre = new ManagementServerResultEvent();
                TL1Message  response = null;
		ts = getTL1Session(propObj.getSessionId());

                // The return value of establishSession is ignored; ts takes whatever it last put
                // in the session field, whether or not the open succeeded.
                if (ts == null)
                {
                    establishSession(propObj);
                    ts = session;
                }

		try
		{
		    m = formTL1Message(propObj);
		}
		catch(Exception ee)
		{
		    // A failed entry leaves a null placeholder in the result vector.
		    nHash.put(String.valueOf(i), "Exception while forming Input Message");
		    vec.addElement(null);
		    continue;
		}
		// A null message, from a property with no command code and no PDU, adds nothing to either
		// table, so it is not counted as a failure.
		if(m == null)
		{
		    System.out.println("Message syntax Error..");
		}
		else
		{
		    try
		    {
			response = ts.syncSend(m);
		    }
		    catch(Exception ee)
		    {
			System.out.println("Exception while sending message synchronously...."+ee);
		    }
		    // Both a send exception and no reply leave response null and are recorded as "Timed
		    // Out".
		    if(response == null)
			nHash.put(String.valueOf(i), "Timed Out");
		    else
			vec.addElement(response);

		    // A non-OK acknowledgement code or a DENY completion code is recorded as an error
		    // although the response stays in the result vector.
		    if(response instanceof TL1AckMessage)
		    {
			str = ((TL1AckMessage)response).getAckCode();
			if(!str.equals("OK"))
			    nHash.put(String.valueOf(i), str); 
		    }
		    if(response instanceof TL1ResponseMessage)
		    {
			str = ((TL1ResponseMessage)response).getResponseId().getCompletionCode();
			if(str.equals("DENY"))
			    nHash.put(String.valueOf(i), str);        
		    }
		}
	    }

	    // Errors are keyed by entry index, so there is at most one per entry; with three entries,
	    // none gives SUCCESS, three give NOSUCCESS and one or two give PARTIAL.
	    int size = nHash.size();

	    if(size == 0)
		msre.setSuccessCode(ManagementServerResultEvent.SUCCESS);
	    else if(size > 0 && size == nPropList.size())
		msre.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
	    else
		msre.setSuccessCode(ManagementServerResultEvent.PARTIAL);
	     
	    msre.setErrObject(nHash);	
	    msre.setResult(vec);
	    return msre;
	}
	else
	{
	    TL1Message response = null;

	    ts = null;

	    msre = new ManagementServerResultEvent();
 
	    // Shared mode opens a session on demand; otherwise the id must already be in sessionTable
	    // or the event carries "Invalid Session Id".
	    if(getShareSessions())
	    {
		ts = getTL1Session(propObj.getSessionId());
		if(ts==null)
		{	
		    establishSession(propObj);
		    ts = session;
		}
	    }
	    else
	    {
		if (nSessionId == null || ! sessionTable.containsKey(nSessionId))
		{
		    msre.setErrString("Invalid Session Id");
		    msre.setResult(null);
		    
		    return msre;
		}
		else
		{
		    ts = (TL1Session)sessionTable.get(nSessionId);
		}
	    }

	    // Same handling per entry as the shared list path, but every entry goes through the single
	    // session chosen above.
	    if(nPropList != null)
	    {
		Hashtable nHash = new Hashtable();
		Hashtable temp = null;

		for(int i = 0; i < nPropList.size(); i++) 
		{
		    temp = (Hashtable)nPropList.elementAt(i);
		    ((TL1Property)propObj).setProperties(temp);

		    m = null;
		    response = null;
		    msre = new ManagementServerResultEvent();

		    try
		    {
			m = formTL1Message(propObj);
		    }
		    catch(Exception ee)
		    {
			nHash.put(String.valueOf(i), "Exception while forming Input Message");
			vec.addElement(null);
			continue;
		    }
		    if(m == null)
		    {
			System.out.println("Message syntax Error..");
		    }
		    else
		    {
			try
			{
			    response = ts.syncSend(m);
			}
			catch(Exception ee)
			{
			    System.out.println("Exception while sending message synchronously...."+ee);
			}
			if(response == null)
			    nHash.put(String.valueOf(i), "Timed Out");
			else
			    vec.addElement(response);
			
			if(response instanceof TL1AckMessage)
			{
			    str = ((TL1AckMessage)response).getAckCode();
			    if(!str.equals("OK"))
				nHash.put(String.valueOf(i), str); 
			}
			if(response instanceof TL1ResponseMessage)
			{
			    str = ((TL1ResponseMessage)response).getResponseId().getCompletionCode();
			    if(str.equals("DENY"))
				nHash.put(String.valueOf(i), str);
			}
		    }
		}
		
		int size = nHash.size();
		
		if(size == 0)
		    msre.setSuccessCode(ManagementServerResultEvent.SUCCESS);
		else if(size > 0 && size == nPropList.size())
		    msre.setSuccessCode(ManagementServerResultEvent.NOSUCCESS);
		else
		    msre.setSuccessCode(ManagementServerResultEvent.PARTIAL);
		
		msre.setErrObject(nHash);
		msre.setResult(vec);
		
		return msre;
		
	    }
	    else
	    {
		// Only a failure to form the message ends early; a null message still goes to ts.syncSend.
		m = null;
		
		try
		{
		    m = formTL1Message(propObj);
		}
		catch(Exception ee)
		{
		    msre.setErrString("Exception while forming TL1Message");
		    msre.setResult(null);
		    return msre;
		}
		
		try
		{
		    response = ts.syncSend(m);
		}
		catch(Exception ee)
		{
		    System.out.println("Exception while sending message synchronously...."+ee);
		}
		// With no response the event carries "Timed Out"; acknowledgement and completion codes are
		// not checked, and the raw response, possibly null, becomes the result.
		if(response == null)
		    msre.setErrString("Timed Out");
		
		if(response instanceof TL1AckMessage)
		{
		    str = ((TL1AckMessage)response).getAckCode();
		    str.equals("OK");
		}
		if(response instanceof TL1ResponseMessage)
		{
		    str = ((TL1ResponseMessage)response).getResponseId().getCompletionCode();
		    str.equals("DENY");
		}
		msre.setResult(response);
		return msre;
	    }
	}
    }


    /**
     * Looks the session up by the property's session key; the reverse-table entry is removed
     * before closing, so it is gone even when close fails.
     */
    public void terminateSession(Property propObj)
    {
	String sessionId = null;
	TL1Session session = null;

	sessionId = getTL1SessionId(propObj);
	if(sessionId == null)
	    return;
	session = (TL1Session)sessionTable.get(sessionId);
	if(session == null)
	    {
		System.err.println("Invalid TL1 Session To Close "+sessionId);
		return;
	    }
	if(sessionToSessionIdTable.get(session) != null)
	    sessionToSessionIdTable.remove(session);
	try
	{
	    // If close or cleanup throws, the sessionTable entry is left in place; any notification
	    // registration for the session is not removed here.
	    session.close();
	    session.cleanup();
	    
	    sessionTable.remove(sessionId);

	}
	catch(Exception ee)
	{
	    System.out.println("Exception while closing application session...."+ee);
	}
    }

    public void unregisterForNotification(Property p)
    {
	String sessionId = p.getSessionId();
	if(sessionId == null)
	    return;
	TL1Session session = (TL1Session)sessionTable.get(sessionId); 
	// Unknown ids and sessions that were never registered are ignored; after removal,
	// genAutonomousMessage stops forwarding this session's autonomous messages.
	if(session != null && sessionToSessionIdTable1.containsKey(session) )
	{
	    sessionToSessionIdTable1.remove(session);
	    return;
	}
    }
}
