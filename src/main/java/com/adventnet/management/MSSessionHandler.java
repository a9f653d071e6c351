package com.adventnet.management;

import com.adventnet.management.log.Log;
import com.adventnet.management.util.MSLogger;
import com.adventnet.management.xml.ClientXmlParser;

import java.applet.Applet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>  This class implements MSConnectionListener.It handles the establishSession,terminateSession
 * operations.Establish Session is used to establish session with the device.</p>
 * <p> Terminate Session method is used to terminate the established session with the device.It can be done
 * either by terminateSession(Property property) method or terminateSession(String requestId) method.</p>
 *
 */

public class MSSessionHandler implements MSConnectionListener
{

	

    // The ManagementServer this handler belongs to.
	private ManagementServer msServer=null;
	private Vector sessionList=null;
    //Gets the ManagementServer utilities.
	private ManagementServerUtil msUtil=null;
    //Maps each session key to the properties sharing that session
	private Hashtable keyReqIdTable=null;

	private boolean DEBUG=false;
	
	//Hashtable for holding the sessionKeys as keys for synchronizing client requests
	private Hashtable sessionKeyMap = new Hashtable();

	/**
	 * This class form MSSessionHandler instance
	 * @param msServer ManagementServer object
	 * @param applet Applet Object
	 * @see ManagementServer
	 */
	public MSSessionHandler( ManagementServer msServer,Applet applet )
	{
		initSessionHandler( msServer,applet);
	}

	/**
	 * This method initializes MSSessionHandler object
	 * @param msServer ManagementServer object
	 * @param applet Applet Object
	 * @see ManagementServer
	 */
	private void initSessionHandler( ManagementServer msServer,Applet applet)
	{
		this.msServer=msServer;
		keyReqIdTable=new Hashtable();
		sessionList=new Vector();
		
		//Initializes the requestId to Property and SessionId HashTables
		requestIdPropertyTable=new Hashtable();
		requestIdSessionIdTable=new Hashtable();
		
	}

	public void setMSUtil()
	{
		this.msUtil=msServer.getMSUtil();
	}

	/** 
	 * This method is used to make a session on the device with the specified session properties.Returns
     * String type for identifying the session.So it is required for close session calls.
     *
	 * @param property Property object containing details of the Session to be established.In
     * general this property determines the type of protocol that establishes the session.
     * @see Property
	 * @return String  this identifies the session
	 */

	public String establishSession(Property property)
	{
		if( property.getPropertyType().equals("CLIENT") ) {
			// A CLIENT property is swapped for the property the client one maps to, so everything
			// below works on that property and the pair stays linked.
			Property nProperty =ClientXmlParser.getPropertyFromClientProperty( property, true );
			ClientXmlParser.setPropertyForClientProperty( nProperty, property );
			property=nProperty;
		}
		if(DEBUG){
			MSLogger.MSOUT.log( "MS establishSession "+property, Log.DEBUG );
		}
		ProtocolProvider protocolProvider=null;
		Object sessionObj = null;

		// Each call takes a fresh request id; the returned string is this id, not the session key.
		int requestId=this.msUtil.getMSRequestId();
		property.setRequestID(requestId);
		//sessionKey is determined from the properties that is used for identifying the session.
		String sessionKey=property.getSessionKey();
		String propertyName=property.getClass().getName();

		ManagementServerUtil msServerUtil=msServer.getMSUtil();

		protocolProvider=msServerUtil.getProtocolProviderFromPropertyName(propertyName);


		try{
            if(protocolProvider != null){
                 if(sessionKey == null){
                       MSLogger.MSERR.log("SessionKey is NULL",1);
                       return null;
                 }else{
                 	// One String per session key serves as the lock, so calls on different keys
                 	// never block each other.
                 	if(!sessionKeyMap.containsKey(sessionKey))
            			sessionKeyMap.put(sessionKey, sessionKey);
                 	
                 	synchronized(sessionKeyMap.get(sessionKey))
                 	{
                 		// Only the first property for a key opens the session on the device; later
                 		// ones just join the list for that key.
                 		if(keyReqIdTable.get(sessionKey)==null)
                 			{
		                      //calls establishSession operation if the session is not established on the device.
		                      //Otherwise the property is added to the entry for this key
		                      String sessionKeyReturned = protocolProvider.establishSession(property);
		                      // A literal "null" string from the provider counts as failure just
		                      // like a null reference.
		                      if(sessionKeyReturned !=null  && !sessionKeyReturned.equalsIgnoreCase("null")){

                                 //Checks that the session key given in the property and session key in result are equal
		                         if(!sessionKeyReturned.equals(sessionKey)){
		                         	MSLogger.MSERR.log("Invalid Session Id != session Key",1);
                                    MSLogger.MSERR.log("SessionEST -Failed SessionKey="+sessionKey,1);
		                            return null;
		                         }else{
         		                    Vector umsIdsList = new Vector();
         		                    umsIdsList.addElement(property);
         		                    keyReqIdTable.put(sessionKey,umsIdsList);// adds the property to the keys Entry
                                 }
                              }else{
                              	     MSLogger.MSERR.log("Could not be able to establish session ",1);
                                     return null;
                              }
                        }else{
                             Vector umsIdsList = (Vector)keyReqIdTable.get(sessionKey);
                             // Sharing an open session adds the property without calling the
                             // provider again.
                             umsIdsList.addElement(property);
     		             }
                 	}

       	         } // End of else for sessionKey == null
	        } // End of if protocolProvider != null
	        else{
	            MSLogger.MSERR.log("No provider for "+propertyName,1);
	            return null;
	        }
         } catch(Exception ex){
            // The exception is stored as the result on the property before returning null.
            msServerUtil.setExceptionResult(property,ex);
			MSLogger.MSERR.log("SessionHandler - Exception in doing the establishSession operation "+
                                                ex+" SessionKey is = "+sessionKey,1);
	    	
			return null;
		}
		
		try {
			// Runs outside the key lock, so the request-id tables may briefly lag the session
			// list.
			updateRequestIdForSessionID(Integer.toString(requestId), sessionKey, property);
			return Integer.toString(requestId); // returns the session ID
		}catch(Exception ex){
			MSLogger.MSERR.log("Exception in EstablishSession - updateRequestIdForSessionID "+ex, 1);
			return null;
		}

	}

	/**
	 * <p> This method is used to close a session on the device corresponding to the one that
     * is been identified with the session property.In general the session property is the one that is
     * used in establishing the session.
     * </p>
	 * 
	 * @param property Property object identifying the Session to be closed
	 * 
     * @see Property
     */

	public void terminateSession(Property property)
	{
		if( property != null ) {
			if( property.getPropertyType().equals("CLIENT") ) {
				// The CLIENT wrapper is unlinked first so the property actually held in the
				// session list is the one removed.
				property= ClientXmlParser.removePropertyInstanceFromClientProperty( property );
				ClientXmlParser.removeClientPropertyForProperty( property );
			}
		}
		if(DEBUG){
			MSLogger.MSOUT.log( "MS terminateSession "+property, Log.DEBUG );
		}
		if(property == null)
			return;
	
		String propertyName=property.getClass().getName();
		ManagementServerUtil msServerUtil=msServer.getMSUtil();
		ProtocolProvider protocolProvider=null;
		protocolProvider=msServerUtil.getProtocolProviderFromPropertyName(propertyName);
        
		String requestId=Integer.toString(property.getRequestID());

		if(protocolProvider != null){
			String sessionKey=property.getSessionKey();
			
			if(!sessionKeyMap.containsKey(sessionKey))
				sessionKeyMap.put(sessionKey, sessionKey);
			
			synchronized(sessionKeyMap.get(sessionKey))
			{
				if(keyReqIdTable.get(sessionKey)!=null){
    		
					Vector umsIds=null;
					umsIds=(Vector)keyReqIdTable.get(sessionKey);
    		
					// The device session is closed only when the last property sharing the key is
					// removed.
					umsIds.remove(property); // removes that property from the entry for this key
					if(umsIds.isEmpty()){
						protocolProvider.terminateSession(property); //calls terminte session on the device
						keyReqIdTable.remove(sessionKey);
					}
				}
			}
			// The request-id entries are dropped whether or not the key still had a session list.
			deleteRequestIdForSessionID(requestId, sessionKey, property);
		} // End of if protocolProvider != null
	}

	/**
	 * This is another method to terminate the session.It is used to close a session on the device corresponding to the one that
     * is been identified with the request Id returned by establishSession.
     * 
	 * @param requestId String identifying the Session to be closed
     */

	public void terminateSession(String requestId)
	{
		// A request id not present in the table yields null here.
		terminateSession(getPropertyFromRequestID(requestId));
	}

	/** Implementation of MSConnectionListener interface */
	public void processConnectionDown(java.util.Properties properties)
	{
		String sessionId="";

        if(properties.get("sessionId")!=null)
        {
			sessionId=properties.get("sessionId").toString();
			if(DEBUG){
				MSLogger.MSOUT.log("MS SessionHandler : Device Connection down for "+sessionId, Log.DEBUG);
			}
		}else
            return;

	  	// The connection-down message names the session by the same string used as the session
	  	// key.
	  	String sessionKey=sessionId;
		if(!sessionKeyMap.containsKey(sessionKey))
			sessionKeyMap.put(sessionKey, sessionKey);
	  	
		Vector umsIds=null;
		ProtocolProvider protocolProvider=null;
		Property property=null;
		Vector sendUmsIds=null;
		Object component=null;

    	synchronized(sessionKeyMap.get(sessionKey))
    	{
        
    		// checks if there are any properties to be cleaned from the client tables for this key
    		if(keyReqIdTable.get(sessionKey)!=null){
    			Vector listeners=new Vector();
    			umsIds=(Vector)keyReqIdTable.get(sessionKey);
    			// An empty list means nothing to clean up and nobody to notify.
    			if(umsIds.isEmpty()){
    				return;
    			}
    			protocolProvider=msUtil.getProtocolProviderFromPropertyName(keyReqIdTable.get(sessionKey).getClass().getName());
    			sendUmsIds=new Vector();
        		int delIndex=0;
    			// terminateSession removes each property from umsIds
    			while(!umsIds.isEmpty()){
    				property=(Property)umsIds.firstElement();
    		
    				// Get the listener for this messege
    				component=property.getComponent();
                    // gets the Client Property For the Property
					Property cProperty=ClientXmlParser.getClientPropertyForProperty(property);
					
    				// Only components that are DeviceConnectionListeners are told; their client
    				// properties are kept in matching order.
    				if(component instanceof DeviceConnectionListener){
    					// keeps the listener and its client property to send the conn. down message
    					listeners.addElement(component);
    					sendUmsIds.addElement(cProperty);
    				}
    				// Removes all the entries stored for this property in the session tables
    				msServer.clearSessionTables(property);
        		
    				// calls terminate session of the protocol provider 
    				terminateSession(cProperty);
        		
    				delIndex++;
    			}
    			int listIndex=0;
				// Listeners are notified after all properties are terminated, always taking index
				// zero since each removal shifts the rest down.
				while(sendUmsIds.size()>0){
					component=listeners.elementAt(listIndex); 
					((DeviceConnectionListener)component).processConnectionDown((Property)sendUmsIds.elementAt(listIndex)); // sends the event to the clients about conn. down
					sendUmsIds.remove(listIndex);
					listeners.remove(listIndex);
        		}
    	   	}// end of if keyReqId != null
		}	
	}

	/** Implementation of MSConnectionListener interface */
	public void processConnectionUp(java.util.Properties properties){}

	public void setDebug(boolean dbg)
	{
		DEBUG=dbg;
	}

	// Stores a request Id and its corresponding Session Id returned by the established
	// session on the device.
	private static Hashtable requestIdSessionIdTable=null;
	private static Hashtable requestIdPropertyTable=null;
	
	/**
	 * Nothing is stored without both a request id and a session key.
	 */
	private void updateRequestIdForSessionID(String requestId, String sessionKey, Property property) {
		
		
		if(requestId==null || sessionKey==null)
			return;
		
		requestIdSessionIdTable.put(requestId,sessionKey);
		requestIdPropertyTable.put(requestId,property);
	
	}
	
	private void deleteRequestIdForSessionID(String requestId, String sessionKey, Property property) {
		
		if(requestId==null || sessionKey==null)
			return;
		
		requestIdSessionIdTable.remove(requestId);
		requestIdPropertyTable.remove(requestId);
	}
	
	/**
	 * Gets the SessionID for the RequestId
	 * @param requestId String representing the request Id.
	 * @return String sessionId
	 */
	public String getSessionIDFromRequestID(String requestId)
	{
		return (String) requestIdSessionIdTable.get(requestId);
	
	}
	/**
	 * To get the session property for the requestId.
	 * @param requestId String representing the request Id.
	 * @return Property for the requestId.
	 */
	public static Property getPropertyFromRequestID(String requestId)
	{
		return (Property)requestIdPropertyTable.get(requestId);
	
	}
	public void updatePropertySessionId(Property property){
		// The property's session id is looked up as a request id; if it maps to a key, that key
		// becomes the session id.
		String sessionId = getSessionIDFromRequestID(property.getSessionId());
		if(sessionId !=null){
			property.setSessionId(sessionId);
		}else{
			// A session id of "default" with no mapping falls back to the property's own session
			// key, when it has one.
			if(property.getSessionId().equals("default") && property.getSessionKey() != null)
				property.setSessionId(property.getSessionKey());
		}
	}
	/**
	 * Gets the session property if session has be established with the property,otherwise returns null.
	 * @param property Property representing the session on the device.
	 * @return Property the property that is used to establish the session.
	 */
	public Property getSessionProperty(Property property)
	{
		String sessionKey = property.getSessionKey();
		if(!sessionKeyMap.containsKey(sessionKey))
			sessionKeyMap.put(sessionKey, sessionKey);
		
		synchronized(sessionKeyMap.get(property.getSessionKey()))
		{
			Vector sessionUmsIds = (Vector) keyReqIdTable.get(property.getSessionKey());
			if(sessionUmsIds != null){
				// Returns the first property that joined this key, the one that opened the
				// session.
				return (Property)sessionUmsIds.firstElement();
			}else
				return null;
		}
	}
}
