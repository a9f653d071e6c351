/*
 * Keeps one EventUpdateHandlerImpl per view id and forwards calls to the handler for the inherited
 * viewIdToUpdate. The first setViewDataForUpdate for a view id builds a handler, registers it
 * under "event" with the "CVC_UPDATE" update client, and stores it. Later calls for that id only
 * pass the new data on. removeHandler tears down one handler, and close tears down all of them.
 * The other forwarding methods return quietly, or with null, when no view id is set or it has no
 * handler.
 */
package com.adventnet.nms.fe.event;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomViewUser;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.fe.common.ViewData;
import com.adventnet.nms.startnms.SessionUpdateClient;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.util.Enumeration;
import java.util.Hashtable;

public class CustomEventUpdateHandlerImpl extends UpdateHandlerImpl
{

	/**
	 * Maps view id strings to their handlers. Hashtable rejects null keys, so setViewDataForUpdate
	 * needs viewIdToUpdate to be non-null.
	 */
	private Hashtable viewIdVsHandler = new Hashtable();
	
	public CustomEventUpdateHandlerImpl( CustomViewUser cvUser , CustomSessionBean session , String userName, String moduleId, boolean enableLog ) 
	{
        super(cvUser, session, userName, moduleId, enableLog );
    }

	/**
	 * When a handler already exists for the current view id, the data is handed to it, and no
	 * second handler is built or registered.
	 */
	public synchronized void setViewDataForUpdate ( ViewData viewData )
	{
		if( viewIdVsHandler.containsKey( this.viewIdToUpdate ) )
		{
			EventUpdateHandlerImpl handler  = (EventUpdateHandlerImpl) viewIdVsHandler.get( this.viewIdToUpdate );

			handler.setViewDataForUpdate( viewData );

			return;
		}

		// The handler is given its view id and data before it is registered with the update client
		// and stored. From then on, later calls for the same id take the branch above.
		EventUpdateHandlerImpl handler  = new EventUpdateHandlerImpl( this.cvUser,
															this.session, this.userName, this.moduleId, this.latest );
		
		handler.setViewIdToUpdate( this.viewIdToUpdate );
		
		handler.setViewDataForUpdate( viewData );

		handler.setDoesThisSessionHaveCustomViews( true );
		
		SessionUpdateClient updateClient = (SessionUpdateClient) PureServerUtilsFE.clientSocketFE.getUpdateClient("CVC_UPDATE");
		
		updateClient.registerHandler( "event" , handler );
		 
		viewIdVsHandler.put( this.viewIdToUpdate , handler );
	}
	
	/**
	 * Forwards to the handler of the current view. It does nothing when no view id is set or no
	 * handler exists for it.
	 */
	public synchronized  void notifyViewRefresh()
	{
		if( this.viewIdToUpdate == null || viewIdVsHandler.get( this.viewIdToUpdate ) == null)
		{
			return;		
		}

		( (EventUpdateHandlerImpl) viewIdVsHandler.get( this.viewIdToUpdate ) ).notifyViewRefresh();
	}
	
	/**
     * Unregisters the Event Update Handlers for all ViewIds
     * from the client socket, closes them and makes the variables null.
     */
    protected void close()
    {
    	// Each handler is removed from the table, deregistered from the same client it was
    	// registered with, and closed. Afterwards the table reference is null, so the other
    	// methods of this instance can no longer be used.
    	SessionUpdateClient updateClient = (SessionUpdateClient) PureServerUtilsFE.clientSocketFE.getUpdateClient("CVC_UPDATE");	

    	Enumeration enu = viewIdVsHandler.keys();
		
		while( enu.hasMoreElements())
		{
			String viewId = (String) enu.nextElement();

			EventUpdateHandlerImpl handler = (EventUpdateHandlerImpl) viewIdVsHandler.remove( viewId );

			updateClient.deRegisterHandler( "event" , handler );

			handler.close();
			
			// releasing unreferenced objects
			viewId = null;	handler = null;
		}
		
		enu = null;	viewIdVsHandler = null;
      
    }

	/**
	 * Forwards the flag only to an existing handler for the current view. Otherwise the call is
	 * ignored.
	 */
	public void setDoesThisSessionHaveCustomViews( boolean enable )
	{
		if(this.viewIdToUpdate == null || viewIdVsHandler.get( this.viewIdToUpdate ) == null )	
		{
			return;
		}		

		( (EventUpdateHandlerImpl) viewIdVsHandler.get( this.viewIdToUpdate )).setDoesThisSessionHaveCustomViews( enable );
	}
	
	/**
	 * Returns null when no view id is set or its handler does not exist yet, that is, before the
	 * first setViewDataForUpdate for that id.
	 */
	public ViewData getViewDataForUpdate()
	{
		if(this.viewIdToUpdate == null || viewIdVsHandler.get( this.viewIdToUpdate ) == null )	
		{
			return null;
		}
	
		return ( (EventUpdateHandlerImpl) viewIdVsHandler.get( this.viewIdToUpdate )).getViewDataForUpdate();
	}
	
	/**
	 * Returns the table of registered handlers keyed by view id.
	 */
	Hashtable getHandlerHash()
	{
		// The live table is returned rather than a copy, so callers see and affect the same
		// entries.
		return viewIdVsHandler;
	}


    /**
     * Performs the same teardown as close, but for a single view. A null or unknown view id is a
     * no-op.
     */
    void removeHandler( String viewId )
    {

    	if( viewId == null  || viewIdVsHandler.get( viewId ) == null)
    	{
    		return;
    	}

    	// get hold of the  handler from the hashtable
    	EventUpdateHandlerImpl handler = (EventUpdateHandlerImpl) viewIdVsHandler.remove( viewId );

    	// get hold of the session update client	
    	SessionUpdateClient updateClient = (SessionUpdateClient) PureServerUtilsFE.clientSocketFE.getUpdateClient("CVC_UPDATE");	

    	// deregister the handler from the socket
    	updateClient.deRegisterHandler( "event" , handler );

		handler.close();

		// make the variables to null for gc
		updateClient = null; 	handler = null;
    }

}
