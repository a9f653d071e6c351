/*
 * Builds and decodes binary messages exchanged with a server module over a shared socket, keyed by
 * CUSTOMID, on behalf of a custom-view panel. Each request is written with DataOutputStream as an
 * int opcode followed by fields in a fixed order. It is then handed either to send, with no wait,
 * or to syncSend, whose reply bytes the caller feeds straight into receive. receive reads the
 * opcode, handles the common cases by calling back into the panel, and passes every other opcode
 * to the subclass's receiveTheData. open must run first, because most requests are refused until a
 * READY reply sets connected; sync callers read errorFlag right after receive to learn whether the
 * server answered with ERROR.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsPanelEvent;
import com.adventnet.nms.util.PureClientUtils;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
* This class has send and receive methods which are only helpers, which will
* transfer data for implementing its functioning. The methods in
* the subclasses of this class should take care of the sending of the
* data which needs to be sent through "send" methods from this class.
* All the actual implementations should happen in the receiveTheData()
* method. This is an abstract class and it is expected of the
* class which extends it to implement this method.
*/
public abstract class CustomClient implements SocketConnection, FailOverListener {

    protected String hostname = null;
    protected int port = 0;
    /**
     * Panel that every reply is applied to; receive, getFilteredObjects and the failover handler
     * all read and change its state.
     */
    protected NmsCustomPanel nmscpanel;
    /**
     * Counter appended to generated filter names; getFilteredObjects raises it after each request
     * that was sent, so the next default name differs.
     */
    protected int filternumber = 0;
    protected boolean firstTime=true;
    public String username = "";
    /**
     * Set only by a READY reply carrying "OK" and cleared by close; getFilteredObjects,
     * getTemporaryFilteredObjects, getTemporaryCustomViewObjects and sendSaveFilterState refuse to
     * send while it is false.
     */
    public boolean connected = false;
    /**
     * Module key under which this client registers for responses and addresses every send and
     * syncSend on the common socket.
     */
    protected String CUSTOMID="";
    protected boolean DEBUG = false;
    
    /**
     * Opcodes: each message in either direction starts with one of these ints, and receive
     * dispatches on it, so client and server must agree on every value.
     */
    static int READY    = 100;
    static int CONFIRM  = 99;
    static int CLOSE    = 102;
    //all the static ints used for identification of information between CUSTOMID server and client
    
    static int BULK_DELETE = 87;
    static int GET_TEMP_FILTER_OBJECTS = 88;
    static int ERROR = 89;
    static int GET_FILTER_OBJECTS = 90;
    static int GET_SO_MANY_MAP_PROPERTY = 91;
    static int SEND_UPDATE_OBJECT = 92;
    static int GET_TREE_LIST = 93;
    static int GET_VIEW_PROP = 94;
    static int SEND_REMOVE_FILTER = 95;
    static int SEND_SAVE_FILTER = 96;
    static int RENAME_CUSTOM_VIEW = 97; //rename custom view ( node || custom view) 
    static int SAVE_STATE = 98;
    
    static int GET_DATA_FOR_TEMP_CV = 86; //to fetch data for a temp custom view
    static int FREEZE_UPDATES = 101;

    static int GET_ALL_COLUMNS_OF_MODULE = 1000; //to fetch valid sort columns for a module

    protected int len;
    protected byte data[];
    protected String remoteHost;
    /**
     * Set by preFailOverNotification; from then on send reports true and restores the cursor
     * whatever the socket returns.
     */
    private boolean communicationLost=false;
    /**
     * Cleared around a synchronous receive so an ERROR reply sets errorFlag without popping a
     * dialog.
     */
    protected boolean showErrorDialog = true;
    /**
     * Reset at the start of every receive and set by an ERROR reply or an empty GET_VIEW_PROP
     * reply; sync callers test it and clear it again.
     */
    protected boolean errorFlag = false;

    public CustomClient(NmsCustomPanel nmscpanel,String customid){
	// Registers for responses by default so asynchronous replies reach receive.
	this(nmscpanel,customid,true);
    }

    public CustomClient(NmsCustomPanel nmscpanel,String customid,boolean register){
        this.nmscpanel = nmscpanel;
	this.CUSTOMID = customid;
	// With register false no response listener is added here, so replies to plain send calls only
	// arrive if something else routes them to this object.
	if(register){
	    PureClientUtils.commonSocket.registerForResponses(this,this.CUSTOMID);
	}
    }

    /**
     * Called by receive for any opcode it does not handle itself; the stream is positioned just
     * after the opcode int, and the subclass must read the remaining fields in the server's order.
     */
    public abstract void receiveTheData(int dataType, DataInputStream dis);

    /**
     * Called while decoding a GET_SO_MANY_MAP_PROPERTY reply, with the stream positioned after the
     * paging header; a null result is replaced by an empty Vector.
     */
    public abstract Vector getTheObjectsVector(DataInputStream DIS);

    public abstract Object getTheObject(NmsTableModelEvent NMTME);

    /** Used to send username when the socket connection is established; connected once the
     *  server answered READY.
     */

    public void open() {

	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream dos;
        try {
            dos = new DataOutputStream(baos);
	    
	    // An empty name is filled from the client utility; if that yields null, "root" is used so
	    // writeUTF never gets null.
	    if (this.username.equals("")) {
		username = NmsClientUtil.getUserName();
	    }
	    if (this.username == null) {
		this.username = "root";
	    }
	    // READY message layout: opcode, username, then a false flag.
	    dos.writeInt( READY ) ;
	    dos.writeUTF( this.username ) ;
	    dos.writeBoolean(false);
	    dos.flush();
	    byte buf[] = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
	    // The reply is handled at once, so a READY "OK" answer sets connected before open returns;
	    // a null reply leaves connected unchanged.
	    byte reply[] = this.syncSend( buf );
	    if (reply != null) {
		this.receive( reply );
	    }
        } catch (IOException ie) {
	    System.err.println(NmsClientUtil.GetString("Could not open")+" "+this.CUSTOMID + ie);
        }
    }

    protected boolean send(byte[] buf){
	try{
	    // During failover the socket result is ignored and the busy cursor is cleared, so callers
	    // see success even if nothing went out.
	    if(communicationLost){
		PureClientUtils.commonSocket.send(CUSTOMID,buf);
		NmsClientUtil.normalCursor(nmscpanel);
		return true;
	    }
            else
            {
                return PureClientUtils.commonSocket.send(CUSTOMID,buf);
            }
   
	} catch (Exception e) {
	    System.err.println(NmsClientUtil.GetString("Could not send request")+" "+CUSTOMID+ e);
	    return false;
	}
    }
    
    /**
     * Sends opcode plus one UTF string without waiting; a null string sends nothing and returns
     * false. True only means the message was built and handed to send, not that send succeeded.
     */
    public boolean sendOneString(int what, String str){
	if(str == null){
	    return false;
	}
	boolean sentBool=false;
	try{
	    ByteArrayOutputStream bais;
	    bais = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bais); 
	    dos.writeInt(what); //Similar like the args
	    dos.writeUTF(str); //similar to the object
	    dos.flush();
	    byte b[] = bais.toByteArray(); //the data is in the form of this buffer
            bais.reset();
            bais.close();
	    this.send(b);
	    sentBool = true;
	} catch (IOException nmsie) {
	    NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),
		    NmsClientUtil.GetString("Communication error with Map Server: ")+nmsie);
	}
	return sentBool;
    }

    /**
     * Same two-field layout as sendOneString but waits for the reply; returns null for a null
     * string, a failed build, or no reply.
     */
    public byte[] syncSendOneString(int what, String str){
	if(str == null){
	    return null;
	}
	byte[] replyBuf = null;
	try{
	    ByteArrayOutputStream bais;
	    bais = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bais); 
	    dos.writeInt(what); //Similar like the args
	    dos.writeUTF(str); //similar to the object
	    dos.flush();
	    byte b[] = bais.toByteArray(); //the data is in the form of this buffer
            bais.reset();
            bais.close();
	    dos.close();
	    replyBuf = this.syncSend(b);
	} catch (Exception ie) {
	    NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),
		    NmsClientUtil.GetString("Communication error with Map Server: ")+ie);
	}
	return replyBuf;
    }

    /**
     * Layout is opcode, byte count, then the raw bytes; a null buffer fails inside the try and is
     * reported through an error dialog.
     */
    public void sendBytes(int what, byte buf[]){
	try{
	ByteArrayOutputStream baos;
	baos = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(baos); 
	out.writeInt(what); //Similar like the args
	int len = buf.length;
	out.writeInt(len);
	out.write(buf,0,len); //similar to the object
	out.flush();
	byte b[] = baos.toByteArray(); //the data is in the form of this buffer
        baos.reset();
        baos.close();
        out.close();
	this.send(b);
	} catch(Exception ie){
	    NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),
		    NmsClientUtil.GetString("Error communicating to ")+CUSTOMID+ie);
	}
    }

    /**
     * Fire-and-forget; the tree list reply is left to whatever opcode handling the server's answer
     * reaches.
     */
    protected void getTreeList(String keyFilter){
	sendOneString(GET_TREE_LIST,keyFilter);
    }
    //defined for removing a filter from the server which is saved by the user.
    public boolean sendRemoveFilter(String currentText,boolean sync){
	boolean isSuccess = false;
	byte[] tempBuf;
	// In sync mode success needs both a reply and no ERROR in it; the dialog is suppressed while
	// the reply is processed and errorFlag is reset for the next call.
	if(sync){
	    tempBuf = this.syncSendOneString(SEND_REMOVE_FILTER,currentText);
	    if(tempBuf != null){
		this.showErrorDialog = false;
		this.receive(tempBuf);
		this.showErrorDialog = true;
		if(!this.errorFlag){
		    isSuccess = true;
		}
		errorFlag = false;
	    }
	}else{
	    isSuccess = this.sendOneString(SEND_REMOVE_FILTER,currentText);
	}
	return isSuccess;
    }

    public boolean sendSaveFilter(String properties, boolean sync){
	// Sends nothing and reports success for any input.
	return true;
    }

    public boolean sendSaveFilterState(String viewId, int startIndex, String orderByColumn, boolean isAscending, String fieldsWanted, boolean sync){
	 // Refuses before READY has been answered, so no request is built.
	 if(!connected){
            System.err.println(NmsClientUtil.GetString("List Server not connected yet"));
            return false;
        }
	boolean isSuccess = false;
	try{
	    ByteArrayOutputStream bais;
	    bais = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bais); 
	    // SAVE_STATE layout: opcode, view id, start index, order column, ascending flag, wanted
	    // fields; none of the strings may be null or writeUTF throws.
	    dos.writeInt(SAVE_STATE);
            dos.writeUTF(viewId);
            dos.writeInt(startIndex);
            dos.writeUTF(orderByColumn);
            dos.writeBoolean(isAscending);
            dos.writeUTF(fieldsWanted);
	    dos.flush();
	    byte b[] = bais.toByteArray();
            bais.reset();
            bais.close();
	    dos.close();
	    if(sync){
		byte[] nodeDetailBuf = this.syncSend(b);
		// In sync mode success only means a reply arrived; its content is not passed to receive
		// here.
		if(nodeDetailBuf != null){
		    isSuccess = true;
		}
	    }else{
		isSuccess = this.send(b);
	    }
	} catch (Exception e) {
	    NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),
		    NmsClientUtil.GetString("IO Error sending request to server. ")+e);        
	}
	return isSuccess;
    }


    public boolean getViewProp(String currentText,boolean sync){
	boolean isSuccess = false;
	byte[] tempBuf;
	if(sync){
	    // The reply goes through receive, which stores the returned properties under the view key
	    // with putFilterProp or sets errorFlag when they are empty; unlike sendRemoveFilter the
	    // error dialog stays enabled.
	    tempBuf = this.syncSendOneString(GET_VIEW_PROP,currentText);
	    if(tempBuf != null){
		this.receive(tempBuf);
		if(!this.errorFlag){
		    isSuccess = true;
		}
		errorFlag = false;
	    }
	}else{
	    isSuccess = this.sendOneString(GET_VIEW_PROP,currentText);
	}
	return isSuccess;
    }

    public void getFilteredObjects(Properties filterProp, String filterName, boolean sync, boolean orderNeeded, String sortedColumn, boolean isAscending) {
        // Passes an empty parent leaf, so a successful request is added with the one-argument
        // addToTreeView.
        getFilteredObjects(filterProp, filterName, "", sync, orderNeeded, sortedColumn, isAscending);
    }

    public void getTemporaryFilteredObjects(String displayType, String direction, int viewLength, int startIndex, String orderByColumn, boolean isAscending, Properties p) {
        if(NmsClientUtil.debugMode) { 
                            System.out.println("CustomClient.getTemporaryFilteredObjects  : type="+displayType+", direction="+direction+", viewLength="+viewLength+",startIndex="+startIndex+", orderByColumn="+orderByColumn+",isAscending"+isAscending+",p="+p); 
        }
        if(!connected){
            System.err.println(NmsClientUtil.GetString("List Server not connected yet"));
            return;
        }
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(GET_TEMP_FILTER_OBJECTS);
            dos.writeUTF(displayType);
            dos.writeUTF(direction);
            dos.writeInt(viewLength);
            dos.writeInt(startIndex);
            dos.writeUTF(orderByColumn);
            dos.writeBoolean(isAscending);
            dos.writeBoolean(nmscpanel.isUpdateNeeded());

            // "SORRY" is sent in place of the properties text when nothing but AnyOrAll was given.
            String propertiesString = "SORRY";
            boolean anyOrAll = false, anyOrAllNeeded =false;
            // AnyOrAll is taken out of band: "MatchAny" gives true, "MatchAll" or any other value
            // false, and anyOrAllNeeded records that the key was present at all. For example
            // {AnyOrAll=MatchAny, type=Node} sends true, true and a properties text holding only
            // type.
            String tempVal = p.getProperty("AnyOrAll");
            if(tempVal != null) {
                anyOrAllNeeded = true;
                if(tempVal.equals("MatchAll")) anyOrAll = false;
                else if(tempVal.equals("MatchAny")) anyOrAll = true;
            }
            // Works on a clone so the caller's properties keep their AnyOrAll entry.
            Properties newProp = (Properties) p.clone();
            newProp.remove("AnyOrAll");
            if (newProp != null && newProp.size() > 0) {
                ByteArrayOutputStream bais = new ByteArrayOutputStream();
                newProp.save(bais, "Property Set Request");
                propertiesString = bais.toString();
            }
            dos.writeUTF(propertiesString);
            dos.writeBoolean(anyOrAll);
            dos.writeBoolean(anyOrAllNeeded);
            dos.flush();
            byte[] b = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            this.send(b);
        }catch(Exception e){
        }
    }

    public void getTemporaryCustomViewObjects(String rootKey, String direction, int viewLength, int startIndex, String orderByColumn, boolean isAscending, Properties p) {
        if(NmsClientUtil.debugMode) {
            System.out.println("CustomClient.getTemporaryFilteredObjects  : viewId="+rootKey+", direction="+direction+", viewLength="+viewLength+", startIndex="+startIndex+", orderByColumn="+orderByColumn+", isAscending="+isAscending+", p="+p);
        }
        if(!connected){
            System.err.println(NmsClientUtil.GetString("List Server not connected yet"));
            return;
        }
        try{
            Properties newProp = (Properties) p.clone();
            // FieldsWanted is sent as its own field and left out of the properties text; it must
            // be present, since writeUTF on null throws and nothing is sent.
            String fieldsWanted = (String) newProp.remove("FieldsWanted");

            boolean anyOrAll = false;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(GET_DATA_FOR_TEMP_CV);
            dos.writeUTF(rootKey);
            dos.writeUTF(direction);
            dos.writeInt(viewLength);
            dos.writeInt(startIndex);
            dos.writeUTF(fieldsWanted);
            dos.writeUTF(orderByColumn);
            dos.writeBoolean(isAscending);
            dos.writeBoolean(nmscpanel.isUpdateNeeded());

            // Unlike getTemporaryFilteredObjects, an empty properties set is sent as an empty
            // string, and the match flag is always false.
            String propertiesString = "";
            if (newProp != null && newProp.size() > 0) {
                ByteArrayOutputStream bais = new ByteArrayOutputStream();
                newProp.save(bais, "Property Set Request");
                propertiesString = bais.toString();
            }
            dos.writeUTF(propertiesString);
            dos.writeBoolean(anyOrAll);
            dos.flush();
            byte[] b = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            this.send(b);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public boolean getFilteredObjects(Properties p, String nameoffilter, String parentleaf, boolean sync, boolean orderNeeded, String sortedColumn, boolean sortedOrder){
	if(NmsClientUtil.debugMode) {
                            System.out.println("CustomClient.getFilteredObjects : nameoffilter="+nameoffilter+",parentleaf="+parentleaf+",sync"+sync+",orderNeeded="+orderNeeded+",orderNeeded="+orderNeeded+",sortedColumn="+sortedColumn+",sortedOrder="+sortedOrder+",p="+p); 
	}
        boolean isRequestSent = false;
        if(!connected){
            System.err.println(NmsClientUtil.GetString("List Server not connected yet"));
            return isRequestSent;
        }
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
	    byte[] xmlBuf = null;
            dos.writeInt(GET_FILTER_OBJECTS);
	    // Without a name a new view name is generated: parentNameInTreeView "Network" with
	    // filternumber 3 gives "Add|NetworkFilter3". The "Add|" prefix marks a new custom view
	    // throughout this method and is stripped later.
	    if(nameoffilter == null || nameoffilter.equals("")){
		nameoffilter = "Add|"+nmscpanel.parentNameInTreeView + "Filter"+filternumber;
	    }
	    String fieldsWanted=null, nodeType="";
	    Properties treeNodeProperties=null;
	    String treePropStr = "";
	    boolean updateNeeded = nmscpanel.isUpdateNeeded();
            String propertiesString = "SORRY";
            if (p!=null && p.size() > 0) {
		// NODE-TYPE and attributeList are removed from the caller's own properties, so they are
		// absent from the text sent and from the set later stored with putFilterProp.
		nodeType = (String)p.remove("NODE-TYPE");
		if(nodeType == null){
		    nodeType = "";
		}
                if((treeNodeProperties = (Properties) p.remove("attributeList")) == null) {
                    treeNodeProperties = new Properties();
                }
                // TABLE-COLUMNS is kept out of the serialized tree properties and put back into
                // the same object once serialization is done.
                String tempObj = (String) treeNodeProperties.remove("TABLE-COLUMNS");
                // A new view in multiple-view mode gets its own panel key (the name without
                // "Add|") and the freeze-updates option, and always asks for updates; otherwise
                // the current panel's key is sent.
                if(nameoffilter.startsWith("Add|") && nmscpanel.isMultipleCustomView().equals("true")) {
                    treeNodeProperties.put("PANEL-KEY", nameoffilter.substring(4));
                    treeNodeProperties.put("FREEZE_UPDATE_OPTION", "true");
                    updateNeeded = true;
                } else {
                    treeNodeProperties.put("PANEL-KEY", nmscpanel.key());
                }
		ByteArrayOutputStream bais = null;
		try {
		    fieldsWanted = (String) p.get("FieldsWanted");
		    bais = new ByteArrayOutputStream();
		    p.save(bais, "Property Set Request");
		    propertiesString = bais.toString();
		    // The same buffer is reused: reset drops the filter text before the tree properties
		    // are written.
		    bais.reset();
		    treeNodeProperties.save(bais, "Tree Properties");
		    treePropStr = bais.toString();
		}
                catch(Exception ex) {
                    System.out.println("Error in reading from IO stream");
                }
		finally {
		    try {
			if(bais != null) {
			    bais.close();
			}
		    }
		    catch(Exception ex) {
			System.out.println("Error in closing IO streams : "+ex.getMessage());
		    }
		}
		if(tempObj != null){
		    treeNodeProperties.put("TABLE-COLUMNS", tempObj);
		}
	    }
	    // Request layout: name, node type, view length, filter text, tree text, parent leaf, order
	    // flag, sort column, ascending flag, update flag; the server reads them in this order.
	    dos.writeUTF(nameoffilter);//equivalent to the filter in adventnet
	    dos.writeUTF(nodeType);//equivalent to NODE-TYPE in adventnet
	    dos.writeInt(nmscpanel.viewLength);
	    dos.writeUTF(propertiesString);
	    dos.writeUTF(treePropStr);
	    dos.writeUTF(parentleaf); //equivalent for NODE-VALUE+NODE-ID adventnet
	    dos.writeBoolean(orderNeeded); //true for ordering is needed otherwie not
	    dos.writeUTF(sortedColumn);
	    dos.writeBoolean(sortedOrder); //true for ascending and false for descending
	    dos.writeBoolean(updateNeeded);
            dos.flush();
	    int customViewType=0;
	    // Table columns change before the reply arrives: for a new view unless it opens in its own
	    // panel, or when the name matches the current node's ID.
	    if(nameoffilter.startsWith("Add|")){
		customViewType=1;
		nameoffilter = nameoffilter.substring(4);
                if(!nmscpanel.isMultipleCustomView().equals("true")) {
                    nmscpanel.changeColumnsOfTable(nameoffilter, fieldsWanted);
                }
	    }else if(nameoffilter.equals((String)nmscpanel.getCurrentNodeProperties().get("ID"))){
		nmscpanel.changeColumnsOfTable(nameoffilter, fieldsWanted);
	    }
	    byte b[] = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
	    // Only a new view in multiple-view mode is forced to the synchronous path even when sync
	    // is false, because its reply is handed on in the panel event below.
	    if(!sync && (customViewType == 0 || !nmscpanel.isMultipleCustomView().equals("true"))){
		isRequestSent = this.send(b);
	    }
	    else {
		xmlBuf = this.syncSend(b);
		if(xmlBuf != null){
		    isRequestSent = true;
		}
	    }
	    if (isRequestSent) {
		// Counting only sent requests keeps generated names unique among views that reached the
		// server.
		this.filternumber++;
		if(parentleaf.equals("")){
		    nmscpanel.addToTreeView(nameoffilter);
		}
                else {
		    nmscpanel.addToTreeView(nameoffilter,parentleaf); 
		}
                if(customViewType == 1 && nmscpanel.isMultipleCustomView().equals("true")) {
                    Hashtable customViewInfo = new Hashtable();
                    customViewInfo.put("panelkey", nameoffilter);
                    customViewInfo.put("result", xmlBuf); 
                    customViewInfo.put("filterprop", p);
                    customViewInfo.put("fieldswanted", fieldsWanted);
                    customViewInfo.put("currentpanel", nmscpanel.key());
                    // event id for a new multiple custom view
                    Event evt = new Event(nmscpanel, 594, customViewInfo);
                    NmsPanelEvent npe = new NmsPanelEvent(evt);
                    nmscpanel.fireNmsPanelEvent(npe);
                    nmscpanel.normalCursor(); 
                }
                else {
                    nmscpanel.putFilterProp(p,nameoffilter);
                    // In sync mode the reply is decoded with the dialog suppressed, and an ERROR
                    // reply turns the result to false after the view was already added to the
                    // tree.
                    if(sync){
                        this.showErrorDialog = false;
                        this.receive(xmlBuf);
                        this.showErrorDialog = true;
                        if(this.errorFlag){
                            isRequestSent = false;
                        errorFlag = false;
                        }
                    }
                }
	    }
	} catch (Exception e) {
	    NmsClientUtil.err(NmsClientUtil.getFrame(nmscpanel),
		    NmsClientUtil.GetString("IO Error sending request to server. ")+e);        
	}
	return isRequestSent;
    }

    public void getValidSortColumns() {
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // The request is the opcode alone; the reply, handled in receive, carries a serialized
            // Vector of column names.
            dos.writeInt(GET_ALL_COLUMNS_OF_MODULE);
            dos.flush();
            byte[] b = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            this.send(b);
        }catch (IOException e) {
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ")+e);
        }
    }

    public void sendReqForFreezeUpdates(boolean freezeUpdatesOption, String panelKey) {
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            // Layout is opcode, freeze option, panel key; receive maps the reply text "ok" (any
            // case) to success.
            dos.writeInt(FREEZE_UPDATES);
            dos.writeBoolean(freezeUpdatesOption);
            dos.writeUTF(panelKey);
            dos.flush();
            byte[] b = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            this.send(b);
        }catch (IOException e) {
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ")+e);
        }
    }

    public void sendReqForSoManyMaps(String type, String direction, int viewLength, int startIndex, String orderByColumn, boolean isAscending) {
        // Delegates with no selected row, so "NoRowSelected" is sent in place of row properties.
        sendReqForSoManyMaps(type, direction, viewLength, startIndex, orderByColumn, isAscending, null);
    }

    public void sendReqForSoManyMaps(String displayType, String direction, int viewLength, int startIndex, String orderByColumn, boolean isAscending, Properties currentRowProp) {
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(GET_SO_MANY_MAP_PROPERTY);
            dos.writeUTF(displayType);
            dos.writeUTF(direction);
            dos.writeInt(viewLength);
            dos.writeInt(startIndex);
            dos.writeUTF(orderByColumn);
            dos.writeBoolean(isAscending);
            dos.writeBoolean(nmscpanel.isUpdateNeeded());
            // Row properties are sent as Properties text, or the "NoRowSelected" marker when the
            // row set is null or empty.
            String propertiesString = "NoRowSelected";
            if (currentRowProp != null && currentRowProp.size() > 0) {
                ByteArrayOutputStream bais = new ByteArrayOutputStream();
                currentRowProp.save(bais, "Property Set Request");
                propertiesString = bais.toString();
            }
            dos.writeUTF(propertiesString);
            dos.flush();
            byte[] b = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            this.send(b);
        }catch (IOException e) {
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ")+e);
        }
    }

    /**
     * Shares the opcode with the other overloads but writes a shorter layout: order column before
     * start index, with no view length, sort direction or update flag.
     */
    public void sendReqForSoManyMaps(String displayType, String direction, String orderByColumn, int startIndex){
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(GET_SO_MANY_MAP_PROPERTY);
            dos.writeUTF(displayType);
            dos.writeUTF(direction);
            dos.writeUTF(orderByColumn);
            dos.writeInt(startIndex);
            dos.flush();
            byte[] b = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            this.send(b);

        }catch (IOException e) {
            System.err.println(NmsClientUtil.GetString("IO Error sending request to server. ")+e);
        }
    }

    public boolean renameTreeNode(String oldName, String newName){
        try{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(RENAME_CUSTOM_VIEW);
            dos.writeUTF(oldName);
            dos.writeUTF(newName);
            dos.flush();
            byte[] b = baos.toByteArray();
            baos.reset();
            baos.close();
            dos.close();
            // Returns true once the request is queued; the server's success flag in the
            // RENAME_CUSTOM_VIEW reply is read and discarded by receive.
            this.send(b);
	    return true;
        }catch (IOException e) {
            System.err.println(NmsClientUtil.GetString("IO Error in sending request to server ")+e);
	    return false;
        }
    }

    /**
     * Synchronized so a synchronous caller's receive and an asynchronous reply cannot interleave
     * their errorFlag and panel changes.
     */
    public synchronized void receive (byte b[]){
        DataInputStream dis;
        int type;
        ByteArrayInputStream bais;
        bais = new ByteArrayInputStream(b);
        dis = new DataInputStream(bais);
	// Cleared first so errorFlag reflects only this reply when a sync caller checks it afterwards.
	errorFlag = false;
	try {
	    type = dis.readInt();
	    if(type == READY) {
		// Only the text "OK", in any case, marks the client connected; any other READY answer
		// leaves connected as it was.
		if (dis.readUTF().equalsIgnoreCase("OK")) {
                    dis.close();
		    this.connected = true;
		}
	    }else if(type == GET_VIEW_PROP){
		String key = dis.readUTF();
		Properties p = this.getProps(dis.readUTF());
		if((p == null) || (p.size() == 0)){
		    this.errorFlag = true;
		}else {
		    nmscpanel.putFilterProp(p,key);
		}
	    }
	    else if(type == BULK_DELETE){
		// A bulk delete refreshes the panel only when its current view is in the tree list, by
		// firing the same "Refresh" action the panel handles from its UI.
		if ( nmscpanel.treelist.contains(nmscpanel.displayType)) {
		    ActionEvent ae = new ActionEvent(nmscpanel, 1001, "Refresh");
		    nmscpanel.actionPerformed(ae);
		}
	    }else if (type == GET_SO_MANY_MAP_PROPERTY) {
		// Reply header: view type, start index, view length, total length, order column, ascending
		// flag, then the objects.
		final String dType = dis.readUTF();
		final int startIndex = dis.readInt();
		final int vLength = dis.readInt();
		final int tLength = dis.readInt();  
                final String orderByColumn = dis.readUTF();
                final boolean isAscending = dis.readBoolean();
		Vector vx = new Vector();
		// Objects are read only while the start index does not pass the total: total 40 with start
		// 50 skips decoding and shows an empty page.
		if (tLength >= startIndex) {
		    try {
			vx = this.getTheObjectsVector(dis);
		    } catch (Exception e) {
                        System.err.println(NmsClientUtil.GetString(" Error while getting objects vector in ")+
                                this.CUSTOMID+" "+e);
                        e.printStackTrace();
		    }
		}    
		if (vx == null) {
		    vx = new Vector();
		}
		final Vector objectsVector = vx;
                // Panel updates are posted to the Swing event thread, which is why the decoded
                // values are copied into finals.
                SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
                        nmscpanel.setTheParameters(dType, tLength, vLength, startIndex, orderByColumn, isAscending);
			nmscpanel.startThreadToAddObjects(objectsVector, dType);
		    }
		});
	    }else if(type == SEND_REMOVE_FILTER) {  
		String filterName = dis.readUTF();
		nmscpanel.removeFilterView(filterName);
	    }else if (type == SEND_UPDATE_OBJECT) {
		// The update is a length-prefixed Java-serialized NmsTableModelEvent and is applied only
		// when its view id matches the panel's current display type.
		int eventLength = dis.readInt();
		final byte eventBuff[] = new byte[eventLength];
		dis.read(eventBuff,0,eventLength);
		final NmsTableModelEvent NMTME = (NmsTableModelEvent)readObject(eventBuff);
                if( NMTME.getViewId().equals(nmscpanel.displayType)) {    
                    NMTME.getType();
                    final String str = NMTME.getTotalRowCount() +"";

                    SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Total counts are corrected unless the row-count text is "SORRY";
                                // the row update itself is always applied.
                                if(!str.equals("SORRY")) {
                                    nmscpanel.correctTotalNumbers(NMTME);
                                }
                                nmscpanel.doTheUpdate(NMTME);
                            }});    
                }
            }else if(type == RENAME_CUSTOM_VIEW){
		dis.readUTF(); //old custom view name
		dis.readBoolean(); //true: success false:failure
	    }else if(type == this.SAVE_STATE){
		String  displayType = dis.readUTF();
		String resultMsg = dis.readUTF();
		// Any result other than "OK" is shown as an error prefixed with the view type; "OK" only
		// updates the status label.
		if((resultMsg != null) && (!resultMsg.trim().equals("OK"))){
                    NmsClientUtil.showError(NmsClientUtil.getFrame(nmscpanel),
		    displayType+" : "+resultMsg);
                } else {
                    NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Custom View state has been saved successfully"));
                }
		nmscpanel.normalCursor();
	    }else if(type == ERROR){
		String msg = dis.readUTF();
		// Blank messages and suppressed dialogs still set errorFlag, so sync callers learn of the
		// failure either way.
		if((msg != null) && (!msg.trim().equals("")) && this.showErrorDialog){
		    NmsClientUtil.showError(NmsClientUtil.getFrame(nmscpanel),msg);
		}
		nmscpanel.normalCursor();
		errorFlag = true;
	    }else if(type == FREEZE_UPDATES){
                String isSuccess = dis.readUTF();
                if(isSuccess.equalsIgnoreCase("ok")){
                    nmscpanel.setTheResultsOfFreezeUpdates(true);
                }else{
                    nmscpanel.setTheResultsOfFreezeUpdates(false);
                }

            }else if(type == GET_ALL_COLUMNS_OF_MODULE){
                // Column list is a byte count followed by that many bytes, read fully before
                // deserializing.
                byte[] colsBuf = new byte[dis.readInt()];
                dis.readFully(colsBuf);
                Vector sortCols = NmsClientUtil.deSerializeVector(colsBuf);
                nmscpanel.setValidSortColumns(sortCols);
            }

	    else{
		// Any other opcode, including subclass-specific ones, goes to the subclass with the stream
		// positioned after the type.
		this.receiveTheData(type, dis);
	    }
	     dis.close();
	}catch (IOException e) {
            System.err.println(NmsClientUtil.GetString("Receive error: ")+e);
	}
    }

    public void close() {
        if(connected) {
            // CLOSE is only sent on a live connection; the flag is cleared even when nothing was
            // sent.
            sendOneString(CLOSE, "OK");
        }
        connected = false;
    }

    public Properties getProps(String filterstr){
	Properties p = new Properties();
	
	try {
	    // Parses standard Properties text; the manual parse below runs only if load throws.
	    p.load(new ByteArrayInputStream(filterstr.getBytes()));
	} catch (Exception e) {
	    e.printStackTrace();
	    
	    // A trailing newline makes the last line end with a delimiter that readTok can find.
	    filterstr += "\n";
	    
	    String temp = "#";
	    
	    while (temp != null) {
		temp = readTok('\n',filterstr);
		if (temp == null) {
		    break;
		}
		// to remove extra characters from filter string 
		filterstr = filterstr.substring(temp.length() + 1);
		// to filter the comments and lines with no text .
		if (!(temp.startsWith("#")) && !(temp.trim().equals(""))) {
		    // get the key value pair from the string
		    String key2, keyvalue2;
		    keyvalue2 = temp;
		    // Splits at the first '=' only, so "url=x=y" gives key "url" and value "x=y"; a line
		    // without '=' yields null and is skipped.
		    key2 =  readTok('=',keyvalue2);
		    if (key2 != null) {
			keyvalue2 = keyvalue2.substring(key2.length() + 1);
		    }
		    if (key2 != null && !(key2.trim().equals("")) && keyvalue2 != null) {
			p.put(key2,keyvalue2);
		    }
		}
		// Stops once every line has been consumed, before readTok would be asked to scan an empty
		// string.
		if(filterstr.equals("")) {
		    break;
		}
	    }
	}
	return p;
    }

    /**
     * Returns the text before the first occurrence of ch, or null if ch never appears: "ab\n" with
     * '\n' gives "ab", "ab" gives null.
     */
    public String readTok(char ch,String linefile) {
	
	char ch1;
	int cnt = 0;
	
	StringBuffer sbuff = new StringBuffer();
	
	while(true) {
	    ch1 = linefile.charAt(cnt);
	    if(ch1 == ch) {
		break;
	    }
	    else {
		sbuff.append(ch1);
		cnt++;
	    }
	    if(cnt >= linefile.length())
		return null;
	}
	return sbuff.toString();    
    }
    
    public Properties convertFromCustomString(String s){
	Properties p =  new Properties();
	// Parses "key|value}" records: the split is at the first '|', so "k1|v1}k2|}x}" gives k1=v1,
	// k2 with an empty value, and drops x, which has no '|'.
	StringTokenizer st = new StringTokenizer(s,"}");
	while(st.hasMoreTokens()){
	    String temp = st.nextToken();
	    int l1 = temp.indexOf("|");
            String tempStr = null;
	    if(l1 != -1){
		String key = temp.substring(0,l1);
                if((l1+1) < temp.length()){
                    tempStr =temp.substring(l1+1, temp.length());
                } else{
                    tempStr ="";
                }
		p.put(key,tempStr);
	    }
	}
	return p;
    }

    /**
     * Inverse of convertFromCustomString; a key containing '|' or a value containing '}' does not
     * survive the round trip.
     */
    public String convertToCustomizedString(Properties p){
	//converts to key1|value1}....
	StringBuffer sBuf = new StringBuffer();
	Enumeration names = p.propertyNames();
	while(names.hasMoreElements()){
	    String key = (String) names.nextElement();
	    String value = (String)p.get(key);
	    sBuf.append(key+"|"+value+"}");
	}
	return sBuf.toString();
    }
    public void preFailOverNotification(FailOverEvent event)
    {
        // Marks the socket as unreliable so send stops reporting failures and resets the cursor.
        communicationLost =true;
    }
    public void postFailOverNotification(FailOverEvent event)
    {
        // After a successful failover READY is sent again to restore connected, and the current
        // tree view is refreshed from the server.
        if(event.getResult())
        {
            this.open();
            if ( nmscpanel.treelist.contains(nmscpanel.displayType)) 
            {
                ActionEvent ae = new ActionEvent(nmscpanel, 1001, "Refresh");
                nmscpanel.actionPerformed(ae);
            }
        }
    }
    
    /**
     * Deserializes one Java object from the buffer; any failure is printed and null is returned.
     */
    private Object readObject(byte data[]){
	Object obj = null;
	try{
	    ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
	    obj = ois.readObject();
	    ois.close();
	}catch(Exception e){
	    e.printStackTrace();
	}
	return obj;
    }
  protected byte[] syncSend(byte b[]) {
  	// Blocks on the common socket for the reply to this module's request; callers treat a null
  	// result as no reply.
  	return PureClientUtils.commonSocket.syncSend(CUSTOMID, b);
  }

  public String getViewId() {
    // Reports the panel's current display type, the same value update events are matched against
    // in receive.
    return this.nmscpanel.displayType;
  }
}
