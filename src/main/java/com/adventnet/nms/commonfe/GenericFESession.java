package com.adventnet.nms.commonfe;

import com.adventnet.management.log.Log;
import com.adventnet.nms.db.util.DBXMLNodeListener;
import com.adventnet.nms.db.util.DBXmlUpdate;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.db.util.TreeAPI;
import com.adventnet.nms.jsp.AddNetwork;
import com.adventnet.nms.jsp.AddNode;
import com.adventnet.nms.jsp.RefreshNode;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.util.Observable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * One instance per client session; it handles socket requests, is registered with DBXmlUtility as
 * the listener for this user's node changes, and as an Observer unpacks Vector notifications into
 * the same update path.
 */
public class GenericFESession implements com.adventnet.nms.startnms.SocketSessionConnectionFE , Runnable ,
	       			          DBXMLNodeListener , java.util.Observer 
{
	/**
	 * Text of the last add or refresh result; it is reused as the reply body and, while a refresh
	 * is running, holds the marker "IP" that the catch at the end of receive checks.
	 */
	String lastMessage 	= "Error in getting received data.Refer logs";
	/**
	 * Transport for all replies; transient, so it is left out if the session is serialized.
	 */
	transient MainSocketSessionFE mss;

	/**
	 * Both helpers are set in the constructor from one connection; if that fails they stay null,
	 * and requests that use them end in receive's catch blocks.
	 */
	protected DBXmlUtility dbUtility = null;
	private TreeAPI treeAPI = null;
        
	/**
	 * Set by the READY request; null until then, which close checks before deregistering.
	 */
	protected String userName = null;
	/**
	 * Table name passed to the add, insert, remove and modify panel calls, but not to moveNode or
	 * updateNode.
	 */
	private String tableName = "Default";

	/**
	 * Request codes: the first int of every client message, echoed as the first int of the
	 * matching reply. IPADDR is only ever sent, never received.
	 */
	static final int ADD_NODE=1;
	static final int ADD_NETWORK=2;
	static final int REFRESH_NODE=3;
	static final int CLOSE=4;
	static final int READY = 5;
	static final int IPADDR=9;
	static final int ROUTER_PROPERTIES=10;
        static final int ADD_PANEL = 11;
        static final int INSERT_PANEL = 12;
        static final int REMOVE_PANEL = 13;
        static final int MODIFY_PANEL = 14;
        static final int MOVE_PANEL = 15;
        static final int GET_PANEL_PROP = 16;
        static final int SAVE_TEMP_FILTERS = 17;
        static final int GET_TREE = 20;
	/**
	 * Service name this session registers under and sends every reply with.
	 */
	static final String ID = "GENERIC_ID";
	/**
	 * Properties of the request being handled; overwritten by each request that carries a property
	 * block.
	 */
	Properties props;
	/**
	 * Id of the request being handled; replies built by sendToClient, sendBytes and
	 * sendDataToClient are tagged with it.
	 */
	String uniqueID;


	/**
	 * Set true at the start of receive and false in its finally block, so the flag reads true only
	 * while a request is being handled.
	 */
	public void setProcessingRequest( boolean flag ) 
	{
		processingRequest = flag;
	}
	/**
	 * Registers with the socket session before anything else so replies can be routed to this
	 * handler, then opens the database helpers; a failure there is only printed.
	 */
	public GenericFESession(MainSocketSessionFE mss) 
	{
		this.mss = mss;
		mss.registerForResponses(this , ID);
                try 
                {
                     Connection con = NmsUtil.relapi.getConnection();
                     dbUtility = DBXmlUtility.getInstance(con);
                     treeAPI = new TreeAPI(con);
                }
                catch( Exception e ) 
                {
                     e.printStackTrace();
                }
	}

        private boolean processingRequest = false;

	/**
	 * Decodes and answers one request. Returns false only for an unrecognised code; handled
	 * requests return true even when the operation failed, the failure being reported to the
	 * client instead.
	 */
	public synchronized boolean receive(String uniqueId , byte[] bytes)
        {
                setProcessingRequest( true );
		DataInputStream dis=null;
                uniqueID = uniqueId;
		int status=0;
		try 
                {
			dis= new DataInputStream(new ByteArrayInputStream(bytes));
			// The leading int picks the branch below and is reused by the NmsStorageException
			// catch as the reply code.
			status = dis.readInt();
			if(status == READY)
			{
       				// READY body: the user name, then a length-prefixed serialized Properties
       				// block.
       				userName = dis.readUTF();
				int size=dis.readInt();
				byte[] data= new byte[size];
				dis.read(data, 0, size);
                                Properties p = CommonUtil.deSerializeProperties(data);
                                // The client's address is taken from the socket rather than from
                                // the data the client sent.
                                p.put("CLIENT_IPADDRESS" , mss.getClientInetAddress().getHostAddress());
                                // Order matters: the session registers for node updates and the
                                // user's tree is loaded before the READY reply, carrying the
                                // session id, is sent, so a GET_TREE sent after READY finds the
                                // tree stored.
                                dbUtility.registerForUpdates(userName,this);
                                populateTree();
                                sendToClient(READY , mss.getSessionId());
				GenericFEAPIImpl.getAPI().addActiveUser(userName);
				GenericFEAPIImpl.getAPI().addActiveUserProps(mss,p);
			}
                        else if(status == CLOSE)
                        {
                             // Do Nothing
                        }
			else if(status == ADD_NODE)
			{
				// Body: a flag, then a length-prefixed Properties block. With the flag false the
				// node is added inside this synchronized call; with true the client gets an
				// immediate "Processing" reply and the result later from a separate thread.
				boolean runInThread = dis.readBoolean();
                                byte[] data = new byte[dis.readInt()];
				dis.readFully(data);
                                props = CommonUtil.deSerializeProperties(data);
				if(!runInThread)
				{
					addNewNode();
				}
				else
				{
					startAddNodeThread();
				}
			}
			else if(status == ADD_NETWORK)
			{
                                byte[] data = new byte[dis.readInt()];
				dis.readFully(data);
                                props = CommonUtil.deSerializeProperties(data);
				try
				{
					AddNetwork an = new AddNetwork();
                                        // A userName in the request wins; the session's user is
                                        // only a default.
                                        if(!props.containsKey("userName")) {
                                             props.put("userName",userName);
                                        }
					// The returned string goes to the client unchanged; any exception is logged
					// and reported as "failed".
					lastMessage = an.addNetwork( props );
				}
				catch(Exception e)
				{
					NmsLogMgr.MISCERR.fail("GenericFESession : "
				                   		+"Exception when adding Network : "+e,e);
					lastMessage = "failed";
				}
                                sendToClient( ADD_NETWORK , lastMessage );
			}
			else if( status == REFRESH_NODE ) 
			{
                                byte[] data = new byte[dis.readInt()];
				dis.readFully(data);
                                props = CommonUtil.deSerializeProperties(data);

				boolean flag = false; 
				try
				{
					RefreshNode rN = new RefreshNode();
					// Marker for the catch blocks at the end of receive, set before the refresh
					// starts.
					lastMessage = "IP";
                                        if( !props.containsKey( "userName" ) ) {
                                            props.put( "userName" , userName );
                                        }
					// Exceptions here are caught below and leave flag false, so the reply is
					// "Refreshed" only when refreshNode returns true.
					flag = rN.refreshNode( props );	
				}
				catch(Exception e){
					NmsLogMgr.MISCERR.fail("GenericFESession : "
				                   		+"Exception when refreshing Node : "+e,e);
				}	
				if(flag){
					lastMessage = "Refreshed";
				}
				else{
					lastMessage = "failed";
				}
                                sendToClient( REFRESH_NODE , lastMessage);
                        }
                        else if( status == ADD_PANEL ) {
                                // Body: panel name, type, then a Properties block whose "parent"
                                // entry is removed from the block and passed to the database call
                                // as its own argument.
                                String name = dis.readUTF();
                                String type = dis.readUTF();
                                byte[] data = new byte[dis.readInt()];
                                dis.readFully(data);
                                props = CommonUtil.deSerializeProperties(data);

                                String parent = (String)props.remove("parent");

                                boolean flag = false;
                                try {
                                    // Any exception from addNode is swallowed and answered as a
                                    // failure, unlike the other panel branches, whose exceptions
                                    // reach the catches at the end of receive.
                                    flag = dbUtility.addNode(name , type , userName , parent , tableName , props , null);
                                }
                                catch(Exception e) { }
                               if( flag ) {
                                    // Panel replies carry five fields: code, success flag, panel
                                    // name, parent name and message text.
                                    sendToClient( status , true , name , parent , "OK" );
                               }
                               else {
                                    sendToClient( status , false , name , parent , "Error in adding a user defined panel");
                               }
                        }
                        else if( status == INSERT_PANEL ) {
                                String name = dis.readUTF();
                                String type = dis.readUTF();
                                int index = dis.readInt();
                                byte[] data = new byte[dis.readInt()];
                                dis.readFully(data);
                                props = CommonUtil.deSerializeProperties(data);

                                String parent = (String)props.remove("parent");

                                if( dbUtility.insertNode(name, type , userName , parent , index , tableName , props , null) ) {
                                    sendToClient( status , true , name , parent , "OK" );
                                }
                                else {
                                    sendToClient( status , false , name , parent , "Error in inserting a user defined panel");
                                }
                        }
                        else if( status == REMOVE_PANEL ) {
                                String name = dis.readUTF();
                                // The reply uses the literal text "null" for the parent name, as
                                // do the modify replies.
                                if( dbUtility.removeNode( name , userName , tableName , true )) {
                                    sendToClient( status , true , name , "null" , "OK" );
                                }
                                else {
                                    sendToClient( status , false , name , "null" , "Error in removing a user defined panel");
                                }
                        }
                        else if( status == MODIFY_PANEL ) {
                                String name = dis.readUTF();
                                byte[] data = new byte[dis.readInt()];
                                dis.readFully(data);
                                props = CommonUtil.deSerializeProperties(data);

                                if( dbUtility.modifyNode( name , userName , tableName , props , null ) ) {
                                    sendToClient( status , true , name , "null" , "OK" );
                                }
                                else {
                                    sendToClient( status , false , name , "null" , "Error in modifying a user defined panel");
                                }
                        }
                        else if( status == MOVE_PANEL ) {
                                // Body: panel name, new parent name and index, with no property
                                // block.
                                String name = dis.readUTF();
                                String parent = dis.readUTF();
                                int index = dis.readInt();

                                if( dbUtility.moveNode( name , userName, parent , index ) ) {
                                    sendToClient( status , true , name , parent , "OK" );
                                }
                                else {
                                    sendToClient( status , false , name , parent ,"Error in moving a user defined panel");
                                }
                        }
                        else if( status == GET_PANEL_PROP)
                        {
                             // Answered by sendPanelProps with a three-field reply rather than the
                             // five-field panel reply.
                             String nodeName = dis.readUTF();
                             sendPanelProps(nodeName);
                        }
                        else if(status == ROUTER_PROPERTIES)
                        { 
				String nodeName = dis.readUTF();
				sendRouterPropsToClient(nodeName);
                        }
                        else if(status == SAVE_TEMP_FILTERS) 
                        {
                                NmsLogMgr.MISCUSER.log("Received call from Client for SAVE_TEMP_FILTERS" , Log.DEBUG);
                                // Body: a length-prefixed serialized Vector whose entries are
                                // themselves encoded panels, decoded by saveTempFilters.
                                byte[] data = new byte[dis.readInt()];
                                dis.readFully( data );
                                Vector v = NmsUtil.deSerializeVector( data );
 				saveTempFilters( v );
                                NmsLogMgr.MISCUSER.log("Processed call from Client for SAVE_TEMP_FILTERS" , Log.DEBUG);
                        }
                        else if( status == GET_TREE )
                        {
                                 // Body: one int that getActionString maps to an operation name;
                                 // values other than 0 to 3 give null.
                                 String operationStr = getActionString( dis.readInt() );
                                 Element e = treeAPI.getNodeFromDB( userName, null, operationStr );
                                 // The element's string form is parsed into a fresh document and
                                 // the element is imported into it; if that text does not parse,
                                 // the exception reaches the generic catch and no tree reply is
                                 // sent.
                                 InputSource is = new InputSource( new StringReader( e.toString() ) );
                                 is.setEncoding( "UTF-8" );
                                 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                                 DocumentBuilder db = dbf.newDocumentBuilder();
                                 Document d = db.parse( is );
                                 Element element = (Element)d.importNode( e , true );
                                 // The reply is only the UTF-8 bytes of the imported element's
                                 // string form, with no leading code or length.
                                 byte[] data = element.toString().getBytes( "UTF-8" );
                                 sendDataToClient( ID , uniqueID , data );
                        }
                        else
                        {
                                // Unknown request type
                                return false;
                        }
		}
       catch(NmsStorageException nse)
       {
			// Storage failures from the panel branches get a five-field failure reply with the
			// request code, "null" names and the exception's message.
			nse.printStackTrace();
            sendToClient(status , false , "null" , "null" , nse.getMessage() );
			}
      catch(Exception e) 
      {
			e.printStackTrace();
			// Other exceptions produce a reply only when lastMessage still holds the "IP" marker;
			// otherwise they are just printed.
			if(lastMessage.equals("IP")){
				sendToClient(IPADDR,"The Node's IP address is unavailable.");
			}
			else{
				System.err.println("Error in getting the received data");
			}
      }
		finally {
			// Runs on every path, including the unknown-code return: the stream is closed and the
			// processing flag cleared.
			try {
				if(dis != null) {
					dis.close();
				}
			}
			catch(java.io.IOException ie){}
                        setProcessingRequest( false );
		}
		return true;
	}

	/**
	 * Listener callback for a node change. The state is reduced modulo 100000, so 100011 is
	 * handled as ADD_PANEL (11). Except on REMOVE_PANEL, the node's stored attributes are fetched
	 * and its position under the parent added as NODE-INDEX; a failed lookup leaves an empty set.
	 * If the attributes name an OPERATION, the change goes on only when the user's permitted
	 * operations include it.
	 */
	public void update(String userName,int state,String nodeName,String parentName) 
        {
                Properties prop = null;
                int state1 = state % 100000;

                try
                {
                        prop = dbUtility.getAllAttributes( userName , nodeName );
                        if(state1 != REMOVE_PANEL) {
                            prop.setProperty("NODE-INDEX" , Integer.toString(dbUtility.getNodeIndex( userName , nodeName , parentName)));
                        }
                }
                catch(Exception e) {
                     e.printStackTrace();
                }

                if(prop == null) {
                     prop = new Properties();
                }
                String operation = prop.getProperty("OPERATION");
                if(operation != null) {
                     Vector list = GenericUtility.getOperationsForUser( userName );
                     if( list.contains( operation ) ) {
                          update( userName , state1 , nodeName , parentName , prop );
                     }
                }
                else {
                     update(userName, state1, nodeName, parentName, prop);
                }
        }

        /**
         * Sends one node change to the client. An empty property set, as when a lookup failed or
         * none was passed, is refilled from the database except on REMOVE_PANEL, so a removal
         * normally goes out with the message "Sorry" from getPropsString. The same OPERATION check
         * decides whether anything is sent.
         */
        public void update(String userName,int state,String nodeName,String parentName,Properties prop)
	{
                boolean isRegistered = true;
                int state1 = state % 100000;

                if( prop.isEmpty() ) {
                     try
                     {
                        if(state1 != REMOVE_PANEL) {
                            prop = dbUtility.getAllAttributes( userName , nodeName );
                            prop.setProperty("NODE-INDEX" , Integer.toString(dbUtility.getNodeIndex( userName , nodeName , parentName)));
                        }
                     }
                     catch(Exception e) {
                          e.printStackTrace();
                     }
                }

		String operation = prop.getProperty("OPERATION");
		if( operation != null ){
			Vector list = GenericUtility.getOperationsForUser( userName ); 
			if( !list.contains( operation ) ) {
				isRegistered = false;
			}
		}
                if( isRegistered )
                {
                     // Change notices carry a success flag of true and are tagged with id "0"
                     // rather than the id of the request being handled.
                     sendUpdateToClient(state1,true,nodeName,parentName,getPropsString( prop ));
		}
	}

	/**
	 * Acts only on a Vector holding, in order, the user name, an Integer state, node name, parent
	 * name and a Properties set; any other argument is ignored.
	 */
	public void update(Observable o, Object arg)
	{
		if(arg instanceof Vector)
		{
			update((String)((Vector)arg).elementAt(0)	,
			(((Integer)((Vector)arg).elementAt(1)).intValue())	,
			(String)((Vector)arg).elementAt(2)	,
			(String)((Vector)arg).elementAt(3)	,
			(Properties)((Vector)arg).elementAt(4));
		}
	}

	/**
	 * Renders properties in the Properties.save text format: a "#Property Response" comment line,
	 * a timestamp comment line, then escaped key=value lines. Null or empty input gives the
	 * literal "Sorry", which the client receives in place of properties.
	 */
	private String getPropsString(Properties props) 
        {
                if( props == null || props.size() == 0 ) {
                    return ("Sorry");
                }
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		props.save( out , "Property Response" );
		String str = out.toString();

		try
		{
			out.reset();
			out.close();
		}
		catch(Exception e){}

		return (str);
	}



	/**
	 * Copies props and uniqueID into finals before starting the thread, because receive returns at
	 * once and the next request overwrites both fields; the result reply thus goes to the id of
	 * the request that asked for it. The "Processing" reply is sent before the thread starts.
	 */
	private void startAddNodeThread()
	{
		final Properties requestProps = props;
		final String requestId = uniqueID;
		Thread addNodeThread = new Thread(new Runnable() {
			public void run() {
				addNewNode(requestProps, requestId);
			}
		}, "AddNode");
		sendToClient(ADD_NODE,"Processing");
		addNodeThread.start();
	}

	/**
	 * Synchronous form: works on the shared props and lastMessage fields and replies to the
	 * current uniqueID with a two-field ADD_NODE reply.
	 */
	private void addNewNode()
	{
		try
		{
			AddNode an = new AddNode();
                        if(!props.containsKey("userName")) {
                            props.put("userName",userName);
                        }
                        lastMessage = an.addNode( props );
		}
		catch(Exception e){
			NmsLogMgr.MISCERR.fail("GenericFESession : "
				                   		+"Exception when adding Node : "+e,e);
			lastMessage = "failed";
		}
                sendToClient( ADD_NODE , lastMessage);
	}

	/**
	 * Threaded form: uses only its arguments and a local message, leaving lastMessage untouched,
	 * and builds the two-field ADD_NODE reply itself so it can address the captured id. A missing
	 * userName is filled from the session's current user.
	 */
	private void addNewNode(Properties p, String id)
	{
		String message;
		try
		{
			if(!p.containsKey("userName")) {
				p.put("userName",userName);
			}
			message = new AddNode().addNode( p );
		}
		catch(Exception e){
			NmsLogMgr.MISCERR.fail("GenericFESession : "
				                   		+"Exception when adding Node : "+e,e);
			message = "failed";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(out);
			stream.writeInt(ADD_NODE);
			stream.writeUTF(message);
			stream.flush();
			mss.send( ID , id , out.toByteArray());
			out.close();
			stream.close();
		}
		catch(Exception ex)
		{
			System.err.println("Exception in sending the data from FE to client");
			ex.printStackTrace();
		}
	}

	/**
	 * Runs the synchronous add only when the current thread is named "AddNode"; on any other
	 * thread it does nothing. Unlike the thread started by startAddNodeThread, it reads the shared
	 * fields at the moment it runs.
	 */
	public void run()
	{
		String threadName = Thread.currentThread().getName();
		if(threadName.equals("AddNode"))
		{
			addNewNode();
		}
	}


        /**
         * Undoes what READY set up: the active-user entry, its properties and the update
         * registration. If READY never arrived, userName is null and nothing is done.
         */
        public void close()
        {
             if(userName != null)
             {
                     GenericFEAPIImpl.getAPI().removeActiveUser(userName);
		     GenericFEAPIImpl.getAPI().removeActiveUserProps(mss);
                     dbUtility.deRegisterForUpdates(userName,this);
             }
        }

        /**
         * Replies with GET_PANEL_PROP, a success flag and either the properties in getPropsString
         * form or an error text; a null result and an exception are both reported as failure.
         */
        private void sendPanelProps( String name ) {
                try {
                      Properties prop = dbUtility.getNodeAttributes( name , userName , null );
                      if(prop != null) {
                          sendBytes( GET_PANEL_PROP , true , getPropsString( prop ) );
                      }
                      else {
                          sendBytes( GET_PANEL_PROP , false , "Error while getting panel properties" );
                      }
                }
                catch(Exception e) {
                     sendBytes( GET_PANEL_PROP, false , e.getMessage() );
                }
        }

        /**
         * Three-field reply: code, flag and UTF message. Failures while building or sending are
         * only printed.
         */
        private void sendBytes( int state , boolean status , String message ) {
                try {
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    DataOutputStream stream = new DataOutputStream(bao);
                    stream.writeInt(state);
                    stream.writeBoolean( status );
                    stream.writeUTF(message);
                    stream.flush();
                
                    byte[] bytes = bao.toByteArray();
                    bao.reset();
                    bao.close();
                    stream.close();
                    sendDataToClient(ID,uniqueID,bytes);
                } 
                catch(Exception ex)
                {
                     System.err.println("Error communicating to " + ID + ex);
                }
        }

        /**
         * Protected so subclasses can change delivery. The message goes out under ID and the
         * current uniqueID field; the id argument appears only in the log line.
         */
        protected void sendDataToClient(String serviceName, String id,byte[] bytes)
	{

                 System.out.println("Sending data to client " + id);
                 mss.send(ID,uniqueID,bytes);
        }

	/**
	 * Two-field reply: code and UTF text, tagged with the current uniqueID.
	 */
	private void sendToClient( int state , String statement )
	{
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(out);
			stream.writeInt(state);
			stream.writeUTF(statement);
			stream.flush();

			mss.send( ID , uniqueID , out.toByteArray());
			out.close();
			stream.close();
		}
		catch(Exception ex)
		{
			System.err.println("Exception in sending the data from FE to client");
			ex.printStackTrace();
		}
	}
        /**
         * Five-field change notice with the same layout as the panel replies, sent with id "0".
         */
        private void sendUpdateToClient( int state,boolean status ,String name,String parentName,String message )
        {
                try {
                         ByteArrayOutputStream out = new ByteArrayOutputStream();
                         DataOutputStream stream = new DataOutputStream(out);
                         stream.writeInt(state);
                         stream.writeBoolean(status);
                         stream.writeUTF(name);
                         stream.writeUTF(parentName);
                         stream.writeUTF(message);
                         stream.flush();
			 mss.send( ID , "0" , out.toByteArray());
                         out.close();
                         stream.close();
                }
                catch(Exception ex)
                {
                         System.err.println("Exception in sending the data from FE to client");
                         ex.printStackTrace();
                }
        }
        /**
         * Five-field reply to the current request; the layout the client reads for every panel
         * operation and for storage failures.
         */
        private void sendToClient( int state,boolean status ,String name,String parentName,String message )
        {
                try {
                         ByteArrayOutputStream out = new ByteArrayOutputStream();
                         DataOutputStream stream = new DataOutputStream(out);
                         stream.writeInt(state);
                         stream.writeBoolean(status);
                         stream.writeUTF(name);
                         stream.writeUTF(parentName);
                         stream.writeUTF(message);
                         stream.flush();
			 mss.send( ID , uniqueID , out.toByteArray());
                         out.close();
                         stream.close();
                }
                catch(Exception ex)
                {
                         System.err.println("Exception in sending the data from FE to client");
                         ex.printStackTrace();
                }
        }

	/**
	 * Collects the node's properties followed by those of each interface returned by
	 * getInterfacesOfNode, in that order, so a node with two interfaces yields a Vector of three
	 * Properties. The reply is the ROUTER_PROPERTIES code, the serialized Vector's length and its
	 * bytes. Every exception is caught and printed, and then no reply is sent.
	 */
	private void sendRouterPropsToClient( String nodeName ) throws java.rmi.RemoteException
	{
		try{
			TopoAPI topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
			ManagedObject thisObject = topoAPI.getByName(nodeName);
			Vector v = new Vector();
			Properties props = thisObject.getProperties();
			Vector interfacesOfNode = topoAPI.getInterfacesOfNode( nodeName ); 
			v.addElement( props );

			for(int i=0;i<interfacesOfNode.size();i++){
				v.addElement( topoAPI.getByName( (String)interfacesOfNode.elementAt(i) ).getProperties() );
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
                        DataOutputStream stream = new DataOutputStream(out);
                        stream.writeInt(ROUTER_PROPERTIES);
			
			byte[] data = NmsUtil.serializeVector( v );
			int size = data.length;
			stream.writeInt(size);
			stream.write(data,0,size);
    			stream.flush();

			mss.send( ID , uniqueID , out.toByteArray());
		}
		catch(Exception ex)
                {
                         System.err.println("Exception in sending the data from FE to client");
                         ex.printStackTrace();
                }
	}

        /**
         * Each entry is a byte array holding a UTF node name, a UTF module name and a
         * length-prefixed Properties block. The module name is stored as MODULE-NAME, and
         * listeners get an ADD_PANEL notice with the PARENT property as parent only when
         * updateNode reports success. The first exception stops the loop: earlier entries stay
         * saved and the reply carries completed false with the exception's message.
         */
        private void saveTempFilters( Vector v) {
                int len = v.size();

                String reason="";
                boolean completed = false;
                Vector nodes = new Vector(len);
                reason = "Saving of Temporary Custom Views completed successfully." ;
                try {
                   for(int i=0 ; i < len ; i++) {
                        // len is fixed before the loop, so taking from the front drains the Vector
                        // one entry per pass.
                        byte[] data = (byte[])v.remove(0); // Release each entry as it is read
                        DataInputStream dis1 = new DataInputStream(new ByteArrayInputStream(data));
                        String nodeName = dis1.readUTF();
                        String moduleName = dis1.readUTF();
                        byte[] propData = new byte[dis1.readInt()];
                        dis1.readFully(propData);
                        Properties prop = CommonUtil.deSerializeProperties( propData );
                        String parentName = prop.getProperty("PARENT");
                        prop.setProperty("MODULE-NAME",moduleName);
                        if(dbUtility.updateNode(nodeName,userName,prop)) {
                           dbUtility.notifyTheListeners( userName , ADD_PANEL , nodeName , parentName );
                        }
                    }
                    completed = true;
               }
               catch(NmsStorageException e) {
                     reason = e.getMessage();
               }
               catch(Exception e1) {
                     reason = e1.getMessage();
               }
               NmsLogMgr.MISCUSER.log("SAVE_TEMP_FILTERS : operationCompleted : " + completed + " ; reasonForOperationFailure : "
                                       + reason + " Saved Nodes : " + nodes  , 4 );
               // Reply: SAVE_TEMP_FILTERS, the completed flag and the reason text; a failure to
               // send is logged.
               try {
                   ByteArrayOutputStream out = new ByteArrayOutputStream();
                   DataOutputStream stream = new DataOutputStream(out);
                   stream.writeInt(SAVE_TEMP_FILTERS);
                   stream.writeBoolean( completed );
                   stream.writeUTF( reason );
                   stream.flush();
                   byte[] data = out.toByteArray();

                    out.reset();
                    out.close();
                    stream.close();
                mss.send( ID , uniqueID , data );
               }
               catch(Exception e) {
                      NmsLogMgr.MISCERR.fail("Exception when processing for SAVE_TEMP_FILTERS request "+e,e);
               }
        }
        /**
         * Loads the user's tree (users/USER/Tree.xml, else html/defaultsToAllUsers/Tree.xml) into
         * the database for GET_TREE, when the user has none there yet.
         */
        private void populateTree()
        {
                try
                {
                        new DBXmlUpdate(NmsUtil.relapi.getConnection()).updateDB(userName, "Tree.xml");
                }
                catch(Exception e)
                {
                        // A failed load is only logged; READY still completes and replies.
                        NmsLogMgr.MISCERR.fail("Could not load the tree of the user " + userName, e);
                }
        }

        /**
         * Maps the GET_TREE operand to an operation name: 0 to HIDE, 1 to 3 to the three DISABLE
         * variants; any other value returns null, which is passed to getNodeFromDB unchanged.
         */
        private String getActionString( int operation ) {
                 String operationStr = null;
                 switch( operation ) {
                     case 0:
                          operationStr = "HIDE";
                          break;
                     case 1:
                          operationStr = "DISABLE-AND-ALLOW-CHILDREN";
                          break;
                     case 2:
                          operationStr = "DISABLE-AND-DISALLOW-CHILDREN";
                          break;
                     case 3:
                          operationStr = "DISABLE-AND-REMOVE-CHILDREN";
                          break;
                 }

           return operationStr;
        }
}
