/*
 * Serves one client's custom-view session on the front end: it decodes binary requests whose first
 * int is a message type, carries them out against the CustomSessionBean, and writes binary replies
 * back through the MainSocketSessionFE. A READY request has to come first, because it sets
 * connected, userName and the update handler and starts the update processor; until userName is
 * set, every other request is logged and dropped, and no reply goes out while connected is false.
 * Live table updates come in through sendUpdate and wait in a bounded queue. A task that
 * reschedules itself about every 100 ms drains that queue, and when the queue overflows it is
 * cleared and the whole page is sent again instead. close() clears connected and deregisters the
 * handler. Subclasses supply the session bean, the update handler, logging, and the handling of
 * any message type not decoded here.
 */
package com.adventnet.nms.fe.common;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.commonfe.GenericFESession;
import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.startnms.SessionUpdateClient;
import com.adventnet.nms.startnms.SocketSessionConnectionFE;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.DataExport;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.util.Queue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Abstract base class: subclasses supply getSession, getUpdateHandler, receiveTheData and log, and
 * may override the protected hooks doClean, getRefreshPeriod, getViewCriteria and
 * handleQueueFullAction.
 */
public abstract class CustomSessionForwarder implements SocketSessionConnectionFE, CustomViewUser {
     
	/**
	 * Socket session that carries every reply; close() sets it to null.
	 */
	MainSocketSessionFE    mssfe	= null;
	protected CustomSessionBean          session	= null;
	protected String uniqueID = null;
	protected String userName = null;
	/**
	 * Static, so a single DataExport instance is shared by every forwarder once
	 * initializeDataExportImpl has created it.
	 */
	static DataExport instance = null;
	/**
	 * Read from the READY message.
	 */
	protected boolean isMultipleView = false;
	/**
	 * Key used both to register the handler with the CVC_UPDATE update client on READY and to
	 * deregister it in close, so it must hold the same value at both times.
	 */
	protected String updateModuleId;
	protected String sessionId;
	protected String primaryKey;

	/**
	 * Message type codes: each request starts with one, and each reply written here starts with
	 * the code of the matching request, so these values must match the client's.
	 */
	static final int GET_TEMP_FILTER_OBJECTS= 88;
	static final int BULK_DELETE = 87;
	static final int GET_DATA_FOR_TEMP_CV = 86;
	static final int ERROR	= 89;
	/**
	 * Overwritten by every GET_FILTER_OBJECTS request, where it may be rewritten to moduleId or to
	 * the name after "Add|".
	 */
	String displayType = "";
	static final int CONFIRM    = 99;
	static final int READY    = 100;
	static final int GET_FILTER_OBJECTS = 90;
	static final int GET_SO_MANY_MAP_PROPERTY = 91;
	static final int GET_ALL_COLUMNS_OF_MODULE = 1000;
	static final int SEND_UPDATE_OBJECT = 92;
	static final int GET_VIEW_PROP = 94;
	static final int SEND_REMOVE_FILTER = 95;
	static final int SEND_SAVE_FILTER = 96;
	static final int RENAME_CUSTOM_VIEW = 97;
	static final int SAVE_STATE = 98;
	static final int FREEZE_UPDATES = 101;
 
	/**
	 * Response type under which the constructor registers with mssfe; it is also the type passed
	 * with every reply sent.
	 */
	protected String CUSTOMID = "";
	/**
	 * The view id that the client calls "All"; requests map "All" to this value, and replies map
	 * it back to "All".
	 */
	protected String moduleId="";
	protected String customViewName = " ";
	/**
	 * Copied from the session bean in the constructor.
	 */
	protected boolean latest;

	/**
	 * Obtained on READY; it is null before that and after close. Its monitor is the lock that
	 * guards page sends and the queue-full refresh.
	 */
	protected  UpdateHandlerImpl handler; 
	protected GenericFESession genericSession = null;
	/**
	 * Update id of the last ViewData sent, written while the handler's monitor is held.
	 */
	private long uniqueIdToUpdate = 0;

	/**
	 * Pending update events. The queue is created on READY, so sendUpdate needs READY to have
	 * happened first.
	 */
	private Queue updateQ = null;
	/**
	 * sendUpdate still enqueues when the size is exactly 25, so the queue can reach 26; the drain
	 * task then sees 26 > 25 and does a full refresh instead of sending single updates.
	 */
	private static final int MAX_UPDATE_QUEUE_SIZE = 25;

	private Scheduler schForUpdateProcessing = null;

	/**
	 * Set by READY and cleared by close. It gates every sendDataToClient, the page senders and the
	 * rescheduling of the drain task.
	 */
	protected boolean connected = false;
	//Constructor 
	public CustomSessionForwarder(MainSocketSessionFE mssfe,String CUSTOMID ){
	         this.mssfe=mssfe;
		 this.CUSTOMID=CUSTOMID;
		 // Because the constructor calls getSession, a subclass's override runs before that
		 // subclass's own field initializers. It must not return null, since getLatest is called
		 // on the result at once.
		 session = getSession();
                 latest = session.getLatest();
		 // Registering here is what makes mssfe deliver requests of type CUSTOMID to receive.
		 mssfe.registerForResponses(this,CUSTOMID);
		 sessionId = new String (this.mssfe.getSessionId());
		 genericSession = mssfe.getGenericSession();
	}

	/**
	 * Called once, from the constructor.
	 */
	protected abstract CustomSessionBean getSession(); 

	/**
	 * Called on each READY; the result is registered with the CVC_UPDATE update client.
	 */
	protected abstract UpdateHandlerImpl getUpdateHandler();

	//customized hooks to extend exsiting CVcustomizer
	protected abstract boolean receiveTheData(String uniqueID,int dataType, DataInputStream inStr );

	protected abstract void log(String msg);

	/**
	 * Same as the three-argument form with a null session id.
	 */
	public boolean receive(String uniqueID, byte[] data ) {
		return receive(uniqueID, data, null);
	}

	// receive function for GUIClient(having SessionId)
	public boolean receive(String uniqueID, byte[] data, String sessionId) {
		// Stored in the field, so every later reply from sendOneString, sendBytes and the other
		// senders goes to the requester of the most recent message.
		this.uniqueID=uniqueID;
		ByteArrayInputStream baio = new ByteArrayInputStream(data);
		DataInputStream dataIn = new DataInputStream(baio);
		try {
			// The rest of the payload is read field by field in the client's write order, and that
			// order depends on this type; reading one field too many or too few misaligns all the
			// fields after it.
			int dataType = dataIn.readInt();
			// READY carries the user name and the multiple-view flag. The OK reply goes out before
			// the update processor starts and before the handler is fetched and registered.
			if (dataType == READY){	
				connected = true;
				userName=dataIn.readUTF();
				isMultipleView = dataIn.readBoolean();
				mssfe.sendUserNameToBE(userName);
				sendOneString (READY,"OK", sessionId);		
				initUpdateProcessor ();
				handler = getUpdateHandler();
				((SessionUpdateClient)PureServerUtilsFE.clientSocketFE.getUpdateClient
				 ("CVC_UPDATE")).registerHandler(updateModuleId,handler);
			}
			else if(userName == null){
				// Any message other than READY that arrives before a user name exists is dropped,
				// with true returned.
				log("Need to register the userName before saving the Custom View");
				return true;
			}
			else if (dataType == CONFIRM){	
				String confirmMessage = dataIn.readUTF();
				// Only confirm messages that begin with "Respond" get an OK reply; any other text
				// gets no reply.
				if(confirmMessage.startsWith("Respond")){
					sendOneString (CONFIRM,"OK", sessionId);	
				}				
			}
			else if (dataType == GET_ALL_COLUMNS_OF_MODULE ){
				// The column list is fetched once and then cached; an IOException thrown while
				// sending it reaches the catch below.
				sendColumnsOfModule(getAllColumnsOfModule(), sessionId);
			}
			else if (dataType == SEND_REMOVE_FILTER){
				String viewName = dataIn.readUTF();
				removeCustomView(viewName, sessionId);
			}
			else if (dataType == SEND_SAVE_FILTER){
				// the view name is read but not used
				dataIn.readUTF();
			}
			else if (dataType == GET_VIEW_PROP){
				String viewName = dataIn.readUTF();
				sendViewProperties(viewName, sessionId);
			}
			else if (dataType == GET_FILTER_OBJECTS ){
				// Selects the action: "All" becomes moduleId; "Add|Name" creates a view called
				// Name; any other value names an existing view, which is modified with the
				// request's fields and criteria.
				displayType = dataIn.readUTF();
				String origModuleId = dataIn.readUTF();
				int viewLength = dataIn.readInt();
				String addCriteria = dataIn.readUTF();
				String originalNode = dataIn.readUTF();
				String node = dataIn.readUTF();
				String orderByColumn = null;
				boolean sortingOrder = false ;
				boolean hasOrderByColumn = dataIn.readBoolean();
				if(hasOrderByColumn){
					orderByColumn = dataIn.readUTF();
					sortingOrder = dataIn.readBoolean();
				}
				boolean updateView = dataIn.readBoolean();
				Properties addCriteriaProps = new Properties();
				Properties nodeProps = new Properties();
				// "SORRY" means the request carries no criteria, so addCriteriaProps and nodeProps
				// both stay empty.
				if(!addCriteria.equals("SORRY")){
					addCriteriaProps = getProps(addCriteria);
					// the view's parent in the client's tree (<PARENT>) is no criterion
					addCriteriaProps.remove("<PARENT>");
					nodeProps = getProps(originalNode);
				}
				if(displayType.equalsIgnoreCase("All") ){
					displayType = moduleId;
					nodeProps.setProperty("NODE-TYPE",origModuleId);
					sendobjectswithprops(uniqueID, addCriteriaProps, nodeProps, displayType, viewLength, node,false,
														 orderByColumn,sortingOrder, sessionId, updateView);
				}
				else if (displayType.startsWith("Add|")){
					// Example: "Add|Routers" gives index 3, so displayType becomes "Routers".
					int index = displayType.indexOf("|");
					displayType = displayType.substring(index+1);
					nodeProps.setProperty("NODE-TYPE",origModuleId);
					sendobjectswithprops(uniqueID, addCriteriaProps, nodeProps, displayType, viewLength, node,true,
														 orderByColumn,sortingOrder, sessionId, updateView);
				}			
				else{
					// FieldsWanted and show_first_page are removed so they are not stored as
					// criteria of the view. show_first_page is put back afterwards so that
					// sendobjectswithprops can read it.
					String modifyValues =(String) addCriteriaProps.remove("FieldsWanted");	
					String showFirstPage = (String)addCriteriaProps.remove("show_first_page");								
					TableColumn[] fieldsWanted = getTableColumns(modifyValues);
					try{
						// The generic session is marked busy while the view is changed, and the
						// finally block clears the flag again even if the change throws.
						genericSession.setProcessingRequest(true);	
						session.modifyCustomView(userName,displayType,fieldsWanted,nodeProps, addCriteriaProps);
						if(showFirstPage != null) {
							addCriteriaProps.setProperty("show_first_page", showFirstPage);
						}
						sendobjectswithprops(uniqueID, addCriteriaProps, nodeProps, displayType, viewLength, node,false,
						 									orderByColumn,sortingOrder, sessionId, updateView);
					}
					catch(RemoteException rex){}
					catch(CustomViewException cex){sendErrorString(cex.getMessage());}
					finally{
						genericSession.setProcessingRequest(false);
					}
				}
			}
			else if (dataType == GET_DATA_FOR_TEMP_CV){
				// Temporary view: the criteria are always appended, and the result is marked
				// temporary before it is fetched.
				String viewId = dataIn.readUTF();
				// the original node is read but not used
				dataIn.readUTF();
				int viewLength = dataIn.readInt();
				int fromIndex = dataIn.readInt();
				String tableColumns = dataIn.readUTF();
				TableColumn[] fieldsWanted = getTableColumns(tableColumns);
				String orderByColumn = dataIn.readUTF();
				boolean sortingOrder = dataIn.readBoolean();
				boolean updateView = dataIn.readBoolean();
				String criteria = dataIn.readUTF();
				boolean performOR = dataIn.readBoolean();
				boolean appendCriteria = true;
				// getProps returns null if the criteria text fails to parse.
				Properties criteriaProps = getProps(criteria);				
				ViewCriteria cv = getViewCriteria(userName,viewId,viewLength,fromIndex,orderByColumn,criteriaProps,performOR,appendCriteria,sortingOrder);
				cv.setTemporaryCustomView(true);
				cv.setTableColumns(fieldsWanted);		
				sendSoManyObjects(uniqueID, cv, sessionId, updateView);
			}
			else if (dataType == GET_TEMP_FILTER_OBJECTS ){
				String viewId = dataIn.readUTF();
				// the current order node is read but not used
				dataIn.readUTF();
				int viewLength = dataIn.readInt();
				int fromIndex = dataIn.readInt();
				String orderByColumn = dataIn.readUTF();
				boolean ascending = dataIn.readBoolean();
				boolean updateView = dataIn.readBoolean();
				String addCriteria = dataIn.readUTF();
				boolean performOR = dataIn.readBoolean();
				boolean appendCriteria = dataIn.readBoolean();
				Properties criteriaProps = getProps(addCriteria);				
				// rowSelected is removed from the filter criteria; it is passed on as a special
				// property unless it is "-1".
				String rowSelected = (String)criteriaProps.remove("rowSelected"); 
				// This branch maps "All" to moduleId; the temporary-view branch above does not.
				if (viewId.equalsIgnoreCase("All") ){
					viewId = moduleId;
				}
				ViewCriteria cv = getViewCriteria(userName,viewId,viewLength,fromIndex,orderByColumn,criteriaProps,performOR,appendCriteria,ascending);
				cv.setTemporaryCustomView(false);
				if(rowSelected != null && !rowSelected.equals("-1")){
					Properties specialProps = new Properties();
					specialProps.setProperty("rowSelected",rowSelected);
					cv.setSpecialProperties(specialProps);
				}
				sendSoManyObjects(uniqueID, cv, sessionId, updateView); 
			}
			else if (dataType == GET_SO_MANY_MAP_PROPERTY){
				String viewId = dataIn.readUTF();
				// Passed through to sendSoManyObjects.
				String start = dataIn.readUTF();//"next/previous";
				int viewLength = dataIn.readInt();
				int fromIndex  = dataIn.readInt();

				String orderByColumn =dataIn.readUTF();
				boolean sortingOrder  = dataIn.readBoolean();
				boolean updateView = dataIn.readBoolean();
				String rowSelected = dataIn.readUTF(); 
				Properties selectionProps = null;
				// "NoRowSelected" means no selection. Any other text is parsed as properties, and
				// sendSoManyObjects expects those properties to contain rowSelected.
				if(!rowSelected.equals("NoRowSelected")){
					selectionProps = getProps(rowSelected);
				}
				// A paging request sends no extra criteria, and performOR and appendCriteria are
				// both false.
				sendSoManyObjects(uniqueID, viewId,start,viewLength,fromIndex,orderByColumn,null,false,
																	false,sortingOrder, sessionId,updateView, selectionProps);
			}
			else if (dataType ==  SAVE_STATE){
				String viewId = dataIn.readUTF();
				// The value read here is passed to saveViewState as its firstIndex argument.
				int columns = dataIn.readInt();
				String colName = dataIn.readUTF();
				boolean ascending = dataIn.readBoolean();
				String colsProps = dataIn.readUTF();
				// Unlike getTableColumns, getColumns needs all three parts of each column entry.
				TableColumn[] columnObjects = getColumns(colsProps);
				saveViewState(viewId, columns,colName,ascending,columnObjects,sessionId);

			}
			else if(dataType ==  RENAME_CUSTOM_VIEW){
				String oldName = dataIn.readUTF();
				String newName = dataIn.readUTF();
				renameCustomView(oldName, newName, sessionId);
			}
			else if(dataType == FREEZE_UPDATES){
				// Both cases record the view to update. isCVD tells the handler that the session
				// has no custom views and also runs the doClean hook; otherwise the handler is
				// told that it does.
				boolean isCVD = dataIn.readBoolean();
				String viewId = dataIn.readUTF();
				if(viewId.equalsIgnoreCase("All")){
					viewId=moduleId;
				}
				if(isCVD){
					handler.setViewIdToUpdate(viewId);
					handler.setDoesThisSessionHaveCustomViews(false);
					doClean(viewId);
				}else{
					handler.setViewIdToUpdate(viewId);
					handler.setDoesThisSessionHaveCustomViews(true);
				}
				sendOneString(FREEZE_UPDATES, "OK", sessionId);
			}else {
				// Types not decoded above go to the subclass.
				return (receiveTheData(this.uniqueID,dataType,dataIn));
			}
		} 
		catch (RemoteException ex) {
		}
		catch (IOException e) {
			// Read and send failures end here and, like the normal path, return true.
			log("Error in Client Session.Aborting  Session." + e);  
			return true;
		}
		finally {
			try{ 
				// Releases the request streams; any failure while closing is ignored.
				baio.reset();
				baio.close();
				dataIn.close();
			} catch( Exception ex){}		
		}
		return true;
	}

	/**
	 * Loads the class named under "exportData" in the interfaces list, once, by reflection. If the
	 * list, the entry or the instantiation is missing or fails, the method returns null and tries
	 * again on its next call.
	 */
	public DataExport initializeDataExportImpl(){
		if(instance == null) { 
			Hashtable interfacesList = NmsUtil.loadInterfacesList();
			String exportImplClass = null;
			if(interfacesList != null) { 
				exportImplClass = (String)interfacesList.get("exportData");
				if(exportImplClass != null) { 
					try {
						// Needs the class to have an accessible no-argument constructor and to
						// implement DataExport.
						instance =(DataExport)Class.forName(exportImplClass).newInstance(); 
					}
					catch(Exception e) { e.printStackTrace(); }
				}
			}
		}
		return instance;
	}

	private void initUpdateProcessor(){
		// A shared scheduler, found by name.
		schForUpdateProcessing = Scheduler.getScheduler("UpdateProcessor");
		// Replaces any existing queue with an empty one.
		updateQ = new Queue();

		UpdateProcessorRunnable obj = new UpdateProcessorRunnable();

		// First drain runs about 100 ms from now.
		schForUpdateProcessing.scheduleTask(obj,(System.currentTimeMillis()+100));
	}

	/**
	 * Drains updateQ about every 100 ms. While connected, each run schedules the next one; after
	 * close clears connected, the next run does nothing and the chain ends.
	 */
	private class UpdateProcessorRunnable implements Runnable{

		public void run() {
			if(connected){
				// Only as many events as were queued at this moment are sent; events added during
				// the loop wait for the next run.
				int updateSize = updateQ.size();
				if(updateSize <= MAX_UPDATE_QUEUE_SIZE){
					// Pushed updates go out with unique id "0", not to the last requester.
					String uniqueIdForMssfe = "0";

					for(int i=0; i<updateSize; i++)
					{
						try
						{				
							NmsTableModelEvent nmsEvent = (NmsTableModelEvent)updateQ.deQFirstElement();   //No I18N
							ByteArrayOutputStream baMain = new ByteArrayOutputStream();
							DataOutputStream out = new DataOutputStream(baMain);

							//Serialize and send NmsTableModelEvent
							byte[] dataForNmsEvent = CommonUtil.serializeObject(nmsEvent);
							// Reply layout: type, byte length, then the serialized event.
							out.writeInt(SEND_UPDATE_OBJECT);
							out.writeInt(dataForNmsEvent.length);
							out.write(dataForNmsEvent);

							out.flush();
							byte[] objectArray = baMain.toByteArray();
							baMain.reset(); baMain.close(); out.close();

							// The session id and view id given here are not sent; this overload
							// sends the same three values as the others.
							sendDataToClient(CUSTOMID,uniqueIdForMssfe,objectArray,null, nmsEvent.getViewId());
						}
						catch(IOException e)
						{
							System.err.println("IOException when sending the CV update (in singles) to client.");  //No I18N
							e.printStackTrace();
						}
						catch(NullPointerException npe)
						{
							//mssfe connection may be null. Ignore
						}
					}
				}else{ //if updateQ size is > maxSize
					// Too many updates since the last run: the queue is dropped and the whole page
					// is sent instead.
					handleQueueFullAction(handler);
				}

				//re-schedule myself
				schForUpdateProcessing.scheduleTask(this,(System.currentTimeMillis()+100));
			}
		}
	}

	/**
	 * Parses "a=b[=width];..." into columns: the first part goes in as TableColumn's second
	 * argument, the second part as its first, and the width defaults to 75. Example:
	 * "X=Name=120;Y=Type" gives (Name, X, 120) and (Type, Y, 75). Null or blank text returns null,
	 * an entry with one part throws NoSuchElementException, and a non-numeric width throws
	 * NumberFormatException.
	 */
	private TableColumn[] getTableColumns(String tableColumns) {
		if(tableColumns == null || tableColumns.trim().length()==0){
			return null;
		}
		StringTokenizer tokens = new StringTokenizer(tableColumns,";");
		int tableSize = tokens.countTokens();
		TableColumn[] fieldsWanted = new TableColumn[tableSize];
		for(int i =0; i< tableSize;i++){
			String toBeDone = tokens.nextToken();
			StringTokenizer columnDetails = new StringTokenizer(toBeDone,"=");
			String columnWidth = columnDetails.nextToken();
			String colName = columnDetails.nextToken();
			String colWidth = "75";
			if(columnDetails.hasMoreTokens()){
				colWidth = columnDetails.nextToken();
			}
			TableColumn col = new TableColumn(colName,columnWidth,Integer.parseInt(colWidth));
			fieldsWanted[i] = col;
		}
		return fieldsWanted;
	}

	/**
	 * Replies with GET_VIEW_PROP, then the view name, then the view's criteria as properties text.
	 * After "All" has been mapped, the name sent back is moduleId.
	 */
	private void sendViewProperties(String viewName, String sessionId){
		try{
			if(viewName.equalsIgnoreCase("All")){
				viewName=moduleId;
			}
			// getViewProperties' result is used directly; only the criteria Properties are checked
			// for null.
			Properties props = session.getViewProperties(userName,viewName).getCriteriaProperties();

			if(props != null) {
				ByteArrayOutputStream baDetails = new ByteArrayOutputStream();
				try{
					props.store(baDetails, "Property Response");  //No I18N
				}catch(IOException io){System.err.println("IOException..."); io.printStackTrace();}
				String properties = baDetails.toString();
				try
				{
					baDetails.reset();
					baDetails.close();
				}
				catch(Exception ex){}
				try
				{
					ByteArrayOutputStream baMain = new ByteArrayOutputStream();
					DataOutputStream outStr = new DataOutputStream(baMain);

					outStr.writeUTF(viewName);
					outStr.writeUTF(properties);

					outStr.flush();
					byte[] viewDataBytes = baMain.toByteArray();
					baMain.reset();
					baMain.close();outStr.close();

					// sendBytes puts the type in front of the name and properties already written
					// here.
					sendBytes(GET_VIEW_PROP, viewDataBytes,sessionId);
				}
				catch(IOException ioException)
				{
					log ("IOException occured while sending view properties for the view "+viewName);
				}
			}
			else
			{
				log ("Unable to get Custom View Properties for view "+viewName);
			}
		}catch(RemoteException ex){}
		catch(CustomViewException ex){
			ex.printStackTrace();
		}
	}

	/**
	 * fromIndex is 1 when show_first_page is "true" and 0 otherwise. For an Add, the view is
	 * created first and its data then fetched without extra criteria; on a CustomViewException
	 * only the error is sent.
	 */
	private void sendobjectswithprops(String uniqueID, Properties addCriteriaProps, Properties nodeProps, String viewId,
	 																	int viewLength, String parent, boolean add, String orderByColumn, boolean sortingOrder,
																		String sessionId, boolean updateView)throws RemoteException{
		int fromIndex =0;
		// Removed so that it never reaches the view criteria.
		String checkToSendOneObject = (String)addCriteriaProps.remove("show_first_page");
		if(checkToSendOneObject != null){
			if(checkToSendOneObject.equals("true")){
				fromIndex = 1;
			}
		}
		if(add){
			try{
				viewId = assignProperties(addCriteriaProps,nodeProps,viewId, viewLength, parent, add);
				// The new view already stores these criteria, so the fetch below passes none.
				addCriteriaProps = null;
			}
			catch(CustomViewException cvox){ 
				sendErrorString(cvox.getMessage() );
				return;
			}
		}
		sendSoManyObjects(uniqueID, viewId, "next",viewLength, fromIndex,orderByColumn,addCriteriaProps,
										 false,false,sortingOrder,  sessionId, updateView );
	}

	/**
	 * Takes NODE-TYPE out as the original node, adds parent and VIEW-LENGTH, uses TREE-NAME or
	 * else viewId as the tree name, and creates the view. viewId is returned unchanged even when
	 * creation fails, so the caller still goes on to fetch data for it.
	 */
	private String assignProperties(Properties addCriteriaProps, Properties nodeProps, String viewId,int viewLength, String parent, boolean add) 
																																																																		throws CustomViewException{
		String newViewId = viewId;
		if(addCriteriaProps == null){
			addCriteriaProps = new Properties();
		}
		if(nodeProps == null) {
			nodeProps = new Properties();
		}
		String origNode = (String)nodeProps.remove("NODE-TYPE");
		nodeProps.setProperty("parent",parent);
		nodeProps.setProperty("VIEW-LENGTH",String.valueOf(viewLength));

		String columns = (String)addCriteriaProps.remove("FieldsWanted");
		TableColumn[] fieldsWanted = getTableColumns(columns);
		String treeName = (String)nodeProps.remove("TREE-NAME");
		if(treeName == null){
			treeName = viewId;
		}
		if(add){
			try{
				genericSession.setProcessingRequest(true);
				// TABLE-COLUMNS and VIEW-CRITERIA are removed from the node properties; the
				// columns and criteria are passed as separate arguments.
				nodeProps.remove("TABLE-COLUMNS");
				nodeProps.remove("VIEW-CRITERIA");

				boolean success = session.createCustomView(userName,newViewId,treeName,origNode,fieldsWanted,nodeProps, addCriteriaProps);
				if(!success){
					sendErrorString("Can not add custom view with the id "+newViewId);
				} 
			}
			catch(RemoteException rexp){	}	
			finally{
				genericSession.setProcessingRequest(false);	
			}
		}
		return newViewId;	
	}

	/**
	 * Sent with a null session id to the most recent requester.
	 */
	public void sendErrorString(String errorString){
		sendOneString(ERROR, errorString);
	}

	// Hook for subclasses to get the refresh period from
	// runtime view filter properties. 
	protected long getRefreshPeriod(Properties runtimeViewProperties) {
		// Zero unless a subclass overrides it.
		return 0;
	}

	// Used for temporary custom views and temporary filters
	private void sendSoManyObjects(String  uniqueID, ViewCriteria cv, String sessionId, boolean updateView){
		// Nothing is fetched or sent while disconnected. The reply layout is: type, view id ("All"
		// for moduleId), fromIndex, viewLength, totalLength, orderBy ("" if null), the ascending
		// flag, then the byte length and the serialized rows.
		if(!connected){
			return;
		} 
		try {
			String viewId = cv.getViewId();
			ViewData vd = null;
			try {
				// Asks the data source to adjust the requested start index as needed.
				cv.setAdjustFromIndex(true);	
				vd = session.getData(cv);
			}
			catch(RemoteException rnse ) {
			} catch(CustomViewException cex ) {
				cex.printStackTrace();
				sendErrorString(cex.getMessage()); 

			}
			// vd is null both when getData threw and when it returned null. The early return then
			// also skips notifyViewRefresh.
			if(vd == null)
			{
				log("Unable to retrieve data for the view " + viewId);   // No I18N.
				return;
			}
			try
			{
				ByteArrayOutputStream baMain = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(baMain);

				out.writeInt(GET_SO_MANY_MAP_PROPERTY);
				if(viewId.equals(moduleId)){
					viewId = "All";
				}
				out.writeUTF(viewId);
				out.writeInt(vd.getFromIndex());
				out.writeInt(vd.getViewLength());
				out.writeInt(vd.getTotalLength());
				String orderByColumn = cv.getOrderbyColumn();
				if(orderByColumn == null){
					orderByColumn = "";
				}
				out.writeUTF(orderByColumn);
				// This overload sends back the order stored in the criteria; the other overload
				// sends back the flag that came with the request.
				out.writeBoolean(cv.isAscendingOrder());

				Vector data = vd.getData();
				byte[] dataBytes = NmsUtil.serializeVector(data);
				out.writeInt(dataBytes.length);
				out.write(dataBytes);

				byte[] viewDataBytes = baMain.toByteArray();
				baMain.reset();
				baMain.close();out.close();

				if(viewId.equalsIgnoreCase("All")){
					viewId=moduleId;
				}				
				// The update target, the view data and the reply are set and sent under the
				// handler's monitor, the same lock handleQueueFullAction takes, so a queue-full
				// refresh cannot run in between.
				synchronized(handler){
					if(updateView){
						handler.setViewIdToUpdate(viewId);
						handler.setViewDataForUpdate(vd);
					}
					uniqueIdToUpdate = vd.getUniqueIdForUpdate();
					sendDataToClient(CUSTOMID,uniqueID,viewDataBytes,sessionId);
				}
			}
			catch(IOException ioe)
			{
				System.err.println("IOException..."); ioe.printStackTrace(); 
			}
		}
		catch(NullPointerException nexp ){
			// A NullPointerException here most likely comes from a handler or mssfe that close has
			// cleared; if the session is still connected, control falls through to the refresh
			// notice.
			if(!connected){
				return;
			} 
		}
		// Reached after a send, after an IOException, or after a caught NullPointerException while
		// still connected.
		handler.notifyViewRefresh();
	}

	// Filters use this one - for objects
	// type/view of message , sessionId
	private void sendSoManyObjects(String uniqueID,String viewId,String start,int viewLength, int fromIndex,String orderByColumn,
                                Properties addCriteriaProps, boolean performOR, boolean appendCriteria , boolean sortingOrder,
                                String sessionId, boolean updateView){
		// Same as the full form with no row selection.
		sendSoManyObjects(uniqueID, viewId,start,viewLength, fromIndex,orderByColumn, addCriteriaProps, performOR, appendCriteria , sortingOrder,
                                sessionId, updateView,null);
	}


	// Filters use this one - for objects
	// type/view of message , sessionId
	private void sendSoManyObjects(String uniqueID,String viewId,String start,int viewLength, int fromIndex,String orderByColumn,
                                Properties addCriteriaProps, boolean performOR, boolean appendCriteria , boolean sortingOrder,
                                String sessionId, boolean updateView, Properties selectionProps){
		// Same flow and reply layout as the ViewCriteria overload, but the criteria are built here
		// from the separate arguments.
		if(!connected){
			return;
		} 
		try 
		{
			handler.getViewIdToUpdate();
			ViewData vd = null;
			try 
			{
				// An exact, case-sensitive match, unlike the equalsIgnoreCase checks elsewhere.
				if(viewId.equals("All"))
				{
					viewId = moduleId;
				}
				ViewCriteria cv = getViewCriteria(userName,viewId, viewLength, fromIndex,orderByColumn, addCriteriaProps,performOR, appendCriteria,sortingOrder);
				cv.setAdjustFromIndex(true);
				String rowSelected = null;
				// A non-null selectionProps must hold rowSelected; "-1" means no selected row.
				if(selectionProps !=null){
					rowSelected =selectionProps.getProperty("rowSelected");
					if(!rowSelected.equals("-1")){
						Properties specialProps = new Properties();
						specialProps.setProperty("rowSelected",rowSelected);
						cv.setSpecialProperties(specialProps);
					}
				}
				vd = session.getData(cv);
			}
			catch(RemoteException rnse )
			{
			}
			catch(CustomViewException cex )
			{
				cex.printStackTrace();
				sendErrorString(cex.getMessage()); 

			}
			if(vd == null)
			{
				log("Unable to retrieve data for the view " + viewId);   // No I18N.
				return;
			}
			try
			{
				ByteArrayOutputStream baMain = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(baMain);

				out.writeInt(GET_SO_MANY_MAP_PROPERTY);
				if(viewId.equals(moduleId))
				{
					viewId = "All";
				}
				out.writeUTF(viewId);
				out.writeInt(vd.getFromIndex());
				out.writeInt(vd.getViewLength());
				out.writeInt(vd.getTotalLength());
				if(orderByColumn == null){
					orderByColumn = "";
				}
				out.writeUTF(orderByColumn);
				// Sends back the requested sort flag, not one read from the fetched data.
				out.writeBoolean(sortingOrder);
				Vector data = vd.getData();
				byte[] dataBytes = NmsUtil.serializeVector(data);
				out.writeInt(dataBytes.length);
				out.write(dataBytes);

				byte[] viewDataBytes = baMain.toByteArray();
				baMain.reset();
				baMain.close();out.close();

				if(viewId.equalsIgnoreCase("All"))
				{
					viewId=moduleId;
				}
				synchronized(handler){
					if(updateView){
						handler.setViewIdToUpdate(viewId);
						handler.setViewDataForUpdate(vd);
					}
					uniqueIdToUpdate = vd.getUniqueIdForUpdate();
					sendDataToClient(CUSTOMID,uniqueID,viewDataBytes, sessionId);
				}
			}
			catch(IOException ioe)
			{
				System.err.println("IOException..."); ioe.printStackTrace(); 
			}
		}catch(NullPointerException nexp ){
			if(!connected){
				return;
			} 
		}
		handler.notifyViewRefresh();
	}


	/**
	 * Copies each argument into a new ViewCriteria; subclasses can override it to add fields.
	 */
	protected ViewCriteria getViewCriteria(String userName, String viewId, int viewLength, int firstIndex,
		String orderBy, Properties criteriaProperties,boolean isPerformOR, boolean appendCriteria, boolean ascendingOrder ){
		ViewCriteria criteria = new ViewCriteria(userName, viewId);
		criteria.setViewLength(viewLength);
		criteria.setFromIndex(firstIndex);
		criteria.setOrderbyColumn(orderBy);
		criteria.setCriteria(criteriaProperties);
		criteria.setPerformOR(isPerformOR);
		criteria.setAppendCriteria(appendCriteria);
		criteria.setAscendingOrder(ascendingOrder);
		return criteria;
	}

	/**
	 * Always replies RENAME_CUSTOM_VIEW with the old name and a success flag; a rename that threw
	 * is reported as false.
	 */
	private void renameCustomView(String oldName, String newName, String sessionId){
		boolean success = false;
		try{
			success = session.renameCustomView(userName,oldName,newName);
		}catch(RemoteException rnse){}
		catch(CustomViewException cex){
			cex.printStackTrace();
		}
		try
		{
			ByteArrayOutputStream baMain = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baMain);

			out.writeInt(RENAME_CUSTOM_VIEW);
			out.writeUTF(oldName);
			out.writeBoolean(success);
			byte[] viewDataBytes = baMain.toByteArray();
			baMain.reset();
			baMain.close();out.close();	
			sendDataToClient(CUSTOMID,uniqueID,viewDataBytes,sessionId);
		}catch(IOException ioe){}
		if(!success) {
			log("Error renaming the View " + oldName);
		}

	}

	/**
	 * Parses java.util.Properties text, for example "a=1\nb=2" into {a=1, b=2}. It returns null on
	 * any exception, including a null argument.
	 */
	public Properties getProps(String displayProperties){
		Properties addCriteria = new Properties();
		try
		{
			ByteArrayInputStream inpStream = new ByteArrayInputStream(displayProperties.getBytes());
			addCriteria.load(inpStream);
			inpStream.reset();
			inpStream.close();
			return addCriteria;
		}
		catch(Exception ioe)
		{ioe.printStackTrace();
		}
		return null;
	}

	/**
	 * On success it replies SEND_REMOVE_FILTER with the view id and then runs doClean. A failed
	 * removal is only logged, and the client gets no reply.
	 */
	private void removeCustomView(String viewId, String sessionId){
		boolean success = false;	
		genericSession.setProcessingRequest(true);
		try{			
			success = session.removeCustomView(userName,viewId);
			if(!success){
				log("Unable to remove the Custom View "+viewId);
			}	
			else{
				sendOneString(SEND_REMOVE_FILTER , viewId, sessionId);
				doClean(viewId);
			}
		}
		catch(RemoteException rnse){
		}
		catch(CustomViewException cex){
			cex.printStackTrace();
		}	
		finally{
			genericSession.setProcessingRequest(false);
		}
	}

	/**
	 * Sends with a null session id.
	 */
	public void sendOneString(int messageType, String viewName){
		sendOneString(messageType, viewName,null );
	}

	/**
	 * Reply layout: the type int followed by one UTF string. Failures are logged, not thrown.
	 */
	public void sendOneString(int messageType, String viewName,String sessionId){
		try
		{
			ByteArrayOutputStream baMain = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baMain);

			out.writeInt(messageType);
			out.writeUTF(viewName);

			out.flush();
			byte[] viewDataBytes = baMain.toByteArray();
			baMain.reset();
			baMain.close();out.close();	
			sendDataToClient(CUSTOMID,uniqueID,viewDataBytes,sessionId);
		}catch(Exception ioe){
			log("Error communicating to "+CUSTOMID+ioe);}
	}

	/**
	 * The payload follows the type with no length prefix, so the client must know the payload's
	 * own layout.
	 */
	private void sendBytes(int messageType, byte[] bytes, String sessionId){
		try
		{
			ByteArrayOutputStream baMain = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baMain);
			out.writeInt(messageType);
			out.write(bytes);
			out.flush();
			byte[] viewDataBytes = baMain.toByteArray();
			baMain.reset();
			baMain.close();out.close();
			sendDataToClient(CUSTOMID,uniqueID,viewDataBytes,sessionId);
		}catch(Exception ioe){log("Error communicating to "+CUSTOMID+ioe);}
	}
                                                                                                                                                                                                     
	/**
	 * Only the first call while connected does anything. It deregisters before it checks the
	 * handler for null, closes the handler, then drops mssfe and the scheduler; the drain task
	 * stops at its next run.
	 */
	public synchronized void close() {
		if(connected){
			connected = false;
			((SessionUpdateClient)PureServerUtilsFE.clientSocketFE.getUpdateClient
			 ("CVC_UPDATE")).deRegisterHandler(updateModuleId,handler);
			if(handler == null){
				System.err.println("CustomSessionForwarder : UpdateHandlerImpl reference is null during close");
				Thread.dumpStack();	
			}else{
				handler.close();
			}
			handler = null;
			mssfe = null;
			schForUpdateProcessing = null;
		}
	}

	/**
	 * The session id is not sent. All three overloads are synchronized on this object, so sends
	 * never interleave.
	 */
	protected synchronized void sendDataToClient(String type,String uniqueId,byte[] arrayOfBytes,String sessionId ){
		if(!connected){
			return ;
		} 
		mssfe.send(type,uniqueId,arrayOfBytes);
	}

	protected synchronized void sendDataToClient(String type,String uniqueId,byte[] arrayOfBytes) {
		if(!connected){
			return ;
		} 
		mssfe.send(type,uniqueId,arrayOfBytes);
	}
	
	/**
	 * The view id is not sent either.
	 */
	protected synchronized void sendDataToClient(String type,String uniqueId,byte[] arrayOfBytes,String sessionId,String viewId  ){
		if(!connected){
			return ;
		} 
		mssfe.send(type,uniqueId,arrayOfBytes);
	}
	
	/**
	 * Builds a SEND_UPDATE_OBJECT message whose layout differs from the queued-event form: module,
	 * node, filter, search column, search value, then the length and serialized properties. It is
	 * sent with unique id "0".
	 */
	public void customizedUpdate(String type, Properties properties,String moduleId,String node,
		String filter,String moduleObjSearchColumn,String objSearchValue){
		String uniqueID = "0";
		try 
		{
			ByteArrayOutputStream baMain = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baMain);
			out.writeInt(SEND_UPDATE_OBJECT);
			out.writeUTF(moduleId);
			out.writeUTF(node);
			out.writeUTF(filter);
			out.writeUTF(moduleObjSearchColumn);
			out.writeUTF(objSearchValue);	
			byte[] propsBytes = CommonUtil.serializeProperties(properties);
			out.writeInt(propsBytes.length);	
			out.write(propsBytes);
			out.flush();
			byte[] objectArray = baMain.toByteArray();
			baMain.reset();
			baMain.close();out.close();
			sendDataToClient(CUSTOMID,uniqueID,objectArray);
		}catch(Exception ioe){
			log(NmsUtil.GetString("Exception while sending update to listclient")+ioe);
		}
	}

	/** 
	* Intermediate function for sending NmsTableModelEvent
	* Note: This function is important for Filters
	**/
	public void sendUpdate(NmsTableModelEvent nmsEvent){

		//first condition is important for Filters here
		if(nmsEvent.getViewId().equals(moduleId)){
			// The event itself is changed so that the client sees "All" for the module view.
			nmsEvent.setViewId("All");
		}
			
		// Events are dropped once the queue holds more than 25; the drain task then replaces them
		// with a full refresh.
		if(updateQ.size() <= MAX_UPDATE_QUEUE_SIZE){
			updateQ.enQ(nmsEvent);
		}
	}

	/** 
	* Function called back by UpdateHandler Impl
	* when it receives large number of NmsTableModelEvent
	* type 
	**/
	public void sendBulkUpdate(String componentId, ViewData data){
		// Each call schedules a new fetcher, so two calls close together cause two page sends.
		if(data != null && componentId != null){
			new DataFetcher().scheduleDataFetching(componentId, data);
		}
	}

	/**
	 * Holds the view id and ViewData for a single delayed page resend.
	 */
	private class DataFetcher implements Runnable{
		String viewIdToUpdate = null;
		ViewData data = null;
		
		public void scheduleDataFetching(String componentId, ViewData data){
			if(data != null && componentId != null){
				viewIdToUpdate = componentId;
				this.data = data;
				// Runs about one second later on NmsUtil's scheduler, not on the update processor.
				NmsUtil.scheduler.scheduleTask(this,(System.currentTimeMillis()+1000));
			}
		}
		
		public void run(){
			String whatToSend = " whatToSend ? "+" we ignore direction - need to change.";			
			// Resends the page with the stored view's paging, order and criteria, with updateView
			// true, unique id "0" and no session id.
			sendSoManyObjects("0",viewIdToUpdate,whatToSend,data.getViewLength(), data.getFromIndex(),
			data.getOrderBy(), data.getAdditionalCriteria(),data.isPerformOR(), data.isAppendCriteria(), data.isAscendingOrder(), null, true);
		}
	}
	
	/** 
	* Function called back by UpdateHandler Impl
	* when it's informed to send the deleted 
	* object's data in a bulk delete scenario.
	**/
	public void sendBulkDeleteNotification(String componentId, ViewData data){

		// Reply layout: BULK_DELETE followed by the component id, with moduleId sent as "All".
		try
		{
			ByteArrayOutputStream baMain = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baMain);

			out.writeInt(BULK_DELETE);
			if(componentId.equals(moduleId)){
				componentId = "All";
			}
			out.writeUTF(componentId);
			out.flush();

			byte[] viewDataBytes = baMain.toByteArray();
			baMain.reset();
			baMain.close();out.close();

			sendDataToClient(CUSTOMID,"0",viewDataBytes,null, componentId);
		}
		catch(IOException ioe)
		{System.err.println("IOException..."); ioe.printStackTrace(); }
	}
	
	/**
	 * Always replies SAVE_STATE with the view id, followed by "OK" on success or an error text.
	 */
	private void saveViewState(String viewId, int firstIndex,String sortByCol,boolean ascendingOrder, 
	TableColumn[] columns,String sessionId){
		boolean success = false;
		try{
			success = session.saveViewState(userName,viewId, firstIndex,sortByCol ,ascendingOrder,columns);
		}catch(RemoteException re){}
		catch(CustomViewException cex){
			cex.printStackTrace();
		}
		try
		{
			ByteArrayOutputStream baMain = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baMain);
			out.writeInt(SAVE_STATE);
			out.writeUTF(viewId);
			if(success){
				out.writeUTF("OK");
			}
			else{
				out.writeUTF("Exception during saving the state of the CustomView");
			}
			byte[] viewDataBytes = baMain.toByteArray();
			baMain.reset();
			baMain.close();out.close();
			sendDataToClient(CUSTOMID,uniqueID,viewDataBytes,sessionId);
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Same format as getTableColumns, but the width is required: an entry such as "X=Name" throws
	 * NoSuchElementException.
	 */
	private TableColumn[]getColumns(String colsProps){
		if(colsProps == null || colsProps.trim().length()==0){
			return null;
		}
		StringTokenizer tokens = new StringTokenizer(colsProps,";");
		int tableSize = tokens.countTokens();
		TableColumn[] fieldsWanted = new TableColumn[tableSize];
		for(int i =0; i< tableSize;i++){
			String toBeDone = tokens.nextToken();
			StringTokenizer columnDetails = new StringTokenizer(toBeDone,"=");
			String columnWidth = columnDetails.nextToken();
			String colName = columnDetails.nextToken();
			String colWidth = columnDetails.nextToken();
			TableColumn col = new TableColumn(colName,columnWidth,Integer.parseInt(colWidth));
			fieldsWanted[i] = col;
		}
		return fieldsWanted;
	}

	/**
	 * Per-forwarder cache, filled on first use.
	 */
	private Vector columnsOfModule = null;
	protected Vector getAllColumnsOfModule(){
		if(columnsOfModule == null)
			columnsOfModule= RelationalUtil.getAllColumnsOfModule(handler.getModuleName());
		return columnsOfModule;
	}

	/**
	 * Reply layout: type, byte length, serialized column list. An IOException is passed to
	 * receive.
	 */
	private void sendColumnsOfModule(Vector columns, String sessionId) throws IOException{
		ByteArrayOutputStream baMain = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baMain);

		byte[] dataBytes = NmsUtil.serializeVector(columns);
		out.writeInt(GET_ALL_COLUMNS_OF_MODULE);
		out.writeInt(dataBytes.length);
		out.write(dataBytes);

		out.flush();
		byte[] viewDataBytes = baMain.toByteArray();

		baMain.reset();
		baMain.close();out.close();	
		sendDataToClient(CUSTOMID,uniqueID,viewDataBytes,sessionId);
	}

        /* Invoked when the update queue has grown beyond its maximum size.
         * This method
         * a) removes all the elements of the updateQ
         * b) retrieves the ViewData object from the UpdateHandler
         * c) sends SO_MANY_PROP update
         *
         * The UpdateHandler is used inside a synchronized block.
         */
   protected void handleQueueFullAction(UpdateHandlerImpl updateHandler){
                // Clearing the queue and reading the handler's current view and data happen
                // together under the handler's monitor, the same lock the page senders hold. The
                // reply has the same layout as a page reply.
                ByteArrayOutputStream baMain = null;
                DataOutputStream out = null;
                try{
                        String viewId = null;
                        ViewData vd = null;
                        synchronized(updateHandler){
                                log("MAX_UPDATE_QUEUE_SIZE [ "+MAX_UPDATE_QUEUE_SIZE+" ] size exceeded. Cleaning up the Queue and fetching the data from UpdateHandler");
                                updateQ.removeAllElements();
                                viewId=updateHandler.getViewIdToUpdate();
                                // A null view id or view data throws here, and the
                                // NullPointerException catch below ends the refresh.
                                if(viewId.equals(moduleId)){
                                        viewId = "All";
                                }
                                vd = updateHandler.getViewDataForUpdate();
                                uniqueIdToUpdate =vd.getUniqueIdForUpdate();
                        }

                        baMain = new ByteArrayOutputStream();
                        out = new DataOutputStream(baMain);

                        out.writeInt(GET_SO_MANY_MAP_PROPERTY);
                        out.writeUTF(viewId);
                        out.writeInt(vd.getFromIndex());
                        out.writeInt(vd.getViewLength());
                        out.writeInt(vd.getTotalLength());
                        String orderBy = vd.getOrderBy();
                        if(orderBy == null){
                                orderBy = "";
                        }
                        out.writeUTF(orderBy);
                        out.writeBoolean(vd.isAscendingOrder());
                        Vector data = vd.getData();
                        byte[] dataBytes = NmsUtil.serializeVector(data);
                        out.writeInt(dataBytes.length);
                        out.write(dataBytes);
                        byte[] viewDataBytes = baMain.toByteArray();
                        baMain.reset();
                        baMain.close();out.close();

                        // Sent with unique id "0", like the other pushed updates.
                        sendDataToClient(CUSTOMID,"0",viewDataBytes,null, viewId);
                }
                catch(IOException ioe)
                {
                        System.err.println("IOException when sending the CV update (in bulk) to client."); ioe.printStackTrace(); }
		catch(NullPointerException nullexp){
			//the update handler, its view data or mssfe may be null
		}
                finally{
                        // Both streams are closed again here.
                        try{
                                if(baMain != null){
                                        baMain.close();
                                }
                                if(out != null){
                                        out.close();
                                }
                        }   
                        catch(java.io.IOException ioexp){
                                ioexp.printStackTrace();
                        }    
                }    
        } 
 
	/**
	 * Hook, empty here. It runs after a view is removed, and on FREEZE_UPDATES when isCVD is true.
	 */
	protected void doClean(String updateViewId)
	{}

}
