/*
 * Keeps one client session's custom-view updates and delivers them to a table listener in timed
 * batches. The session's update handler is registered with the "CVC_UPDATE" update client, and a
 * ScheduledUpdater is created for it. The first setHandlerData call starts that updater.
 * sendUpdate and sendBulkUpdate put events on the shared dataToClient queue, and every 500 ms the
 * updater empties the queue into listener.tableChanged. If the listener throws, the loop stops and
 * the session is ended. close deregisters the handler, stops the loop and clears all references.
 */
package com.adventnet.nms.fe.common;

import com.adventnet.nms.server.NmsTableModelEvent;
import com.adventnet.nms.server.NmsTableModelListener;
import com.adventnet.nms.startnms.SessionUpdateClient;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.util.Queue;

import java.util.Vector;

public class ClientAPICVUserImpl implements CustomViewUser{
	
    String sessionId;
    NmsTableModelListener listener;
    UpdateHandlerImpl handler;
    SessionUpdateClient updateClient;
    String updateModuleId;
    ServerCVAPIImpl serverCVAPIImpl;

    //queue of UpdateData
    Queue dataToClient = new Queue();
    /**
     * Created only when setUpdateHandler receives a non-null handler. setHandlerData calls
     * schedule on it, so a handler must be set first.
     */
    ScheduledUpdater scheduledUpdater;

    /**
     * Set true by the first setHandlerData call and cleared by close or by a listener failure. run
     * reschedules only while it is true, so clearing it ends the half-second loop.
     */
    boolean sendUpdates = false;
    
    ClientAPICVUserImpl(ServerCVAPIImpl serverCVAPIImpl, String sessionId, NmsTableModelListener listener, String updateModuleId)
    {
        this.serverCVAPIImpl = serverCVAPIImpl;
        this.sessionId = sessionId;
        this.listener = listener;
        this.updateModuleId = updateModuleId;
        // The handler is registered with this client later, in setUpdateHandler, under
        // updateModuleId.
        updateClient = (SessionUpdateClient) PureServerUtilsFE.clientSocketFE.getUpdateClient("CVC_UPDATE");
    }

    public void setUpdateHandler(UpdateHandlerImpl handler)
    {
        this.handler = handler;
        if(handler != null) {
            updateClient.registerHandler(updateModuleId, handler);
            scheduledUpdater = new ScheduledUpdater();
        }
    }

    public void setHandlerData(String viewIdToUpdate, ViewData viewData)
    {
        // setHandlerData locks on and dereferences the handler, so setUpdateHandler must have
        // stored a non-null one.
        synchronized(handler) {
            handler.setViewIdToUpdate( viewIdToUpdate );
            // The handler gets its own clone. The clone's unique id is copied back so the caller's
            // ViewData and the handler's copy carry the same update id.
            ViewData viewDataForUpdate = (ViewData)viewData.clone();
            handler.setViewDataForUpdate( viewDataForUpdate );
            viewData.setUniqueIdForUpdate( viewDataForUpdate.getUniqueIdForUpdate() );
            handler.setDoesThisSessionHaveCustomViews(true);
            // Only the first call schedules the updater. Later calls just replace the handler's
            // data, so a single self-rescheduling chain runs.
            if(!this.sendUpdates)
            {
                sendUpdates = true;
                scheduledUpdater.schedule();
            }
        }
        // Called after the lock on the handler is released.
        handler.notifyViewRefresh();
    }

    private void nullifyObjects()
    {
    	listener = null;
        handler = null;
        updateClient = null;
        updateModuleId = null;
        serverCVAPIImpl = null;
        scheduledUpdater = null;
        dataToClient = null;
    }

    private boolean closed = false;
    /**
     * The closed flag makes repeated calls return at once. It is set even when a step throws, so a
     * failed close is not retried.
     */
    public synchronized void  close()
    {
        if ( this.closed )
        {
            return;
        }
        try {
            sendUpdates=false;
            updateClient.deRegisterHandler( updateModuleId, handler );
            handler.close();
            dataToClient.removeAllElements();
            // References are cleared last because the steps before it still use them.
            nullifyObjects();
        } catch(Exception e) {
            NmsLogMgr.MISCERR.fail("ClientAPICVUserImpl : Error during close : "+e.getMessage(),e);
        }
        this.closed = true;
    }

    public void sendUpdate( NmsTableModelEvent e )
    {
    	// The listener is null after close, so events that arrive late are dropped without being
    	// queued.
    	if( this.listener == null ) {
    		return;
    	}
        String viewIdToUpdate = e.getSource().toString();
        NmsTableModelEvent tableModelEvent = e;
        // The size is read before this event is added. A backlog of 26 or more pending events
        // triggers the collapse below.
        int size = dataToClient.size();

        tableModelEvent.getType();
        //If size is big then remove all the elements and send an bulk update
        if(size > 25)
        {
            // The whole backlog is thrown away. After the enQ at the end, the queue holds just the
            // one snapshot event built here.
            dataToClient.removeAllElements();
            
            ViewData cloneViewData = handler.getViewDataForUpdate();
            
            // For "poll", the event becomes a type 2 range notice with no rows. With fromIndex 50
            // and viewLength 25 it covers rows 50 to 75 and enables both navigation flags.
            if(updateModuleId.equals("poll"))
            {
                tableModelEvent = new NmsTableModelEvent(viewIdToUpdate);
                tableModelEvent.setType(2);
                tableModelEvent.setParameters(null,
                                              new Vector<Object>(),
                                              null,
                                              null,
                                              null,
                                              cloneViewData.getTotalLength(),
                                              cloneViewData.getFromIndex(),
                                              cloneViewData.getViewLength() + cloneViewData.getFromIndex(),
                                              true,
                                              true
                                              );
            }
            else
            {
                // An event that is already type 22 is kept unchanged. Any other event is rebuilt
                // as type 22, carrying a copy of the keys, a cloned data vector and the handler
                // view's own range and paging flags.
                if(tableModelEvent.getType() != 22)
                {
                    tableModelEvent = new NmsTableModelEvent(viewIdToUpdate,-1,-1,-1,22);
                    String[] keys = new String[cloneViewData.getKeys().size()];
                    cloneViewData.getKeys().copyInto(keys);
                    tableModelEvent.setParameters(keys,
                                                  (Vector<?>)cloneViewData.getData().clone(),
                                                  null,
                                                  null,
                                                  null,
                                                  cloneViewData.getTotalLength(),
                                                  cloneViewData.getFromIndex(),
                                                  cloneViewData.getEndIndex(),
                                                  cloneViewData.isEnableNext(),
                                                  cloneViewData.isEnablePrevious()
                                                  );
                }
            }
            // Both branches stamp the event with the handler view's update id, and this also
            // applies to a type 22 event that was kept.
            tableModelEvent.setUpdateId(cloneViewData.getUniqueIdForUpdate());
        }
        dataToClient.enQ(new UpdateData(viewIdToUpdate, tableModelEvent));
    }

    public void sendBulkUpdate( String viewIdToUpdate, ViewData viewData )
    {
        if( this.listener == null ) {
    		return;
    	}
        // Unlike sendUpdate, this does not check the queue size. It always enqueues a type 2 range
        // notice with an empty row vector.
        NmsTableModelEvent tableModelEvent = new NmsTableModelEvent(viewIdToUpdate);
        tableModelEvent.setType(2);
        int from = viewData.getFromIndex();
        // The end of the range is derived as from plus the view length, for example 0 plus 50
        // gives 0 to 50.
        int to = from + viewData.getViewLength();
        int totalRows = viewData.getTotalLength();
        viewData.isTopEdge();
        tableModelEvent.setParameters(null,
                                      new Vector<Object>(),
                                      null,
                                      null,
                                      null,
                                      totalRows,
                                      from,
                                      to,
                                      true, //Enable Next
                                      true  //Enable Previous
                                      );
        // The update id comes from the ViewData passed in, not from the handler's copy.
        tableModelEvent.setUpdateId(viewData.getUniqueIdForUpdate());
        dataToClient.enQ( new UpdateData(viewIdToUpdate, tableModelEvent));
    }

    public void sendBulkDeleteNotification( String viewIdToUpdate, ViewData viewData )
    {
        // A bulk delete goes to the client exactly as a bulk update does.
        sendBulkUpdate(viewIdToUpdate,viewData);
    }
    
	public void sendErrorString(String error)
	{
		// The error is only logged and never queued for the listener.
		NmsLogMgr.MISCUSER.fail("ClientAPICVUserImpl : "+error,null);
	}

    public String toString()
    {
        StringBuffer str = new StringBuffer();
        str.append(" ClientAPICVUserImpl [ "); // No I18N
        str.append(" sessionId : ");  // No I18N
        str.append(this.sessionId);
        str.append(", listener : ");  // No I18N
        str.append(this.listener);
        str.append(", updateModuleId : ");  // No I18N
        str.append(this.updateModuleId);
        str.append(", handler : ");  // No I18N
        str.append(this.handler);
        str.append(" ]"); // No I18N
        return str.toString();
    }
    class UpdateData
    {
        public String viewIdToUpdate;
        public NmsTableModelEvent event;
        UpdateData(String viewIdToUpdate, NmsTableModelEvent event)
        {
            this.viewIdToUpdate = viewIdToUpdate;
            this.event = event;
        }

        public String toString()
        {
            StringBuffer str = new StringBuffer();
                        str.append(" UpdateData [ viewIdToUpdate : ");  // No I18N
            str.append(this.viewIdToUpdate);
            str.append(", event : "); // No I18N
            str.append(this.event.toString());
            str.append("]"); // No I18N
            return str.toString();
        }
    }

    /**
     * Each run empties the queue and then schedules itself again, until sendUpdates is cleared.
     */
    class ScheduledUpdater implements Runnable
    {
        public void run()
        {
            if(sendUpdates)
            {
                sendFromQueue();
                schedule();
            }
        }

        private void sendFromQueue()
        {
            // dataToClient is checked for null because close sets it to null while a run may still
            // be pending.
            while(dataToClient != null && dataToClient.size() > 0){
                UpdateData toSend = (UpdateData)dataToClient.deQFirstElement();
                // A null element ends this pass. Anything still queued waits for the next run.
                if(toSend == null) return;
                sendToClient(toSend.viewIdToUpdate, toSend.event);
            }
        }

        private void sendToClient(String viewIdToUpdate, NmsTableModelEvent tableModelEvent)
        {
            // close may clear the listener between queueing and delivery.
            if( listener == null ) {
        		return;
        	}
            try {
                    listener.tableChanged(tableModelEvent);
            }
            catch(Exception e1) {
                // Clearing the flag first stops run from rescheduling. endSession is asked to end
                // the session only if the server reference has not been cleared.
                sendUpdates = false;
                NmsLogMgr.MISCUSER.log("ClientAPICVUserImpl : Exception occured when invoking tableChanged method of listener "+e1.getMessage()+". Calling endSession for client with sessionId : "+sessionId,1); //No I18N
                try {
                    if( serverCVAPIImpl != null ) {
                    	serverCVAPIImpl.endSession( sessionId );
                    }
                } catch(Exception e2) {
                    NmsLogMgr.MISCERR.fail("ClientAPICVUserImpl : Exception during close : "+e2.getMessage(),e2);
                }
            }
        }
        
        // runs this updater again after half a second
        public void schedule()
        {
            // The time passed is absolute, the current time plus 500 ms.
            NmsUtil.scheduler.scheduleTask(this, System.currentTimeMillis()+500L);
        }
    }
}
