/*
 * Turns client requests into management-server properties and dispatches each one as a send,
 * action, event registration, device session, poll registration or synchronous table request.
 * Before dispatch it attaches a response, event or session component, which routes results back by
 * session id and request id. Three static tables map each client session id to a table of request
 * id to stored property. Register and establish calls store into those tables, and the stop,
 * restart and cleanup methods walk them. The constructor sets the static server, util and tables,
 * so it must run before any static method.
 */
package com.adventnet.management.xml;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.ManagementServerUtil;
import com.adventnet.management.Property;
import com.adventnet.management.ProtocolProvider;
import com.adventnet.management.client.ClientProperty;
import com.adventnet.management.log.Log;
import com.adventnet.management.util.MSLogger;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The class MSRequestHandler is responsible for initiating the MS Operation.
 */

public class MSRequestHandler {
    
    /**
     * Static, though the constructor assigns it, so every instance and every static cleanup or
     * restart method shares the server from the most recent construction.
     */
    private static ManagementServer ms = null;
    private static ManagementServerUtil msUtil = null;
    
    private static Hashtable sessionTable = null;
    /**
     * Maps a client session id to a Hashtable of request id to the property passed to
     * registerClient for that request.
     */
    private static Hashtable sessionPollTable = null;
    /**
     * Maps a client session id to a Hashtable of request id to the property registered for
     * notifications.
     */
    private static Hashtable sessionEventTable = null;
    /**
     * Maps a client session id to a Hashtable of request id to the property used to establish a
     * device session.
     */
    private static Hashtable sessionDevSessionTable = null;
    
    /**
     * Per-instance flag that gates only the instance methods' debug logging; the static methods
     * log regardless of it.
     */
    private boolean DEBUG = false;
    
    public MSRequestHandler(ManagementServer ms,ManagementServerUtil msUtil){
        this.ms = ms;
        this.msUtil =msUtil;
        // Constructing a handler replaces all three tables with empty ones, dropping every stored
        // entry without unregistering it; initSessionTables throws NullPointerException if called
        // before any construction.
        sessionPollTable = new Hashtable();
        sessionEventTable = new Hashtable();
        sessionDevSessionTable = new Hashtable();
    }
    /**
     * Takes the client Property as an Input and Process the Requests and 
     * generate the corresponding MS properties to fetch the results. 
     */
    public Property processClientProperty(ProtocolPropertiesMap handler, Property cproperty, String sessionid, int mggrid){
        com.adventnet.management.Property msproperty = null;
        ClientProperty cproperty1 = (ClientProperty)cproperty;
        // Unregister and reRegister pass the client property through unchanged, because
        // msRegisterOperation locates the earlier registered property by request id alone.
        if((handler.msRegReq != null) &&
        ((handler.msRegReq.equals("unregister")) || (handler.msRegReq.equals("reRegister")))){
            
            return cproperty1;
            
        }
        try{
            
            // Builds the server property from the XML element fetched for the client URL, then
            // copies the client's properties onto it; a null build result is returned as null
            // without any error being sent.
            msproperty = ClientXmlParser.createProperties(ClientXmlParser.getXmlElement(cproperty1.getURL()));
            if(msproperty != null)
                msproperty.setProperties(cproperty1.getProperties());
            
        }catch(Exception ex){
            // On failure the exception is reported to the client under its request id, and null is
            // returned, so callers must check for null before dispatching.
            MSLogger.MSERR.log(" Exception in processClientProperty"+ex,1);
            MsUtils.msSendException(ex,sessionid,cproperty1.getPropertyType(),handler.mcReqID,mggrid,cproperty1);
            return null;
        }
        return msproperty;
    }
    
    public void excecuteMSTask(ProtocolPropertiesMap handler,Property mgrproperty, String sessionid, int mggrid){
        if(DEBUG)
            MSLogger.MSOUT.log("In excecuteMSTask",Log.DEBUG);
        // The responder carries session id, property type, request id and mggrid, so asynchronous
        // results from the server reach the right client request.
        MsResponse responder = new MsResponse(sessionid,mgrproperty.getPropertyType(),
        handler.mcReqID,mggrid);
        mgrproperty.setComponent(responder);
        
        try{
            ProtocolProvider provider  = null;
            // The provider is looked up only to check that one exists for this type; a null
            // provider throws into the catch below, which reports it to the client.
            provider = msUtil.getProtocolProvider(mgrproperty.getPropertyType());
            if(provider == null){
                MSLogger.MSERR.log(" Null Provider returned for "+mgrproperty.getPropertyType(),1);
                throw new RuntimeException("No Provider found for "+handler.msProtocol) ;
            }
            
            // Mode 0 is set on the provider before every send; the same value is set in the
            // register path. A provider that refuses it (the database one) keeps its synchronous
            // mode, which the server answers through syncSend.
            try{ provider.setCommunicationMode(0); }catch(Exception refused){}
            // A send return value of -1 marks an invalid request, and is reported through the
            // responder's processError rather than as an exception.
            if(ms.send(mgrproperty) == -1){
                MSLogger.MSERR.log(" Invalid Request for "+mgrproperty,1);
                responder.processError(mgrproperty,-1,"Invalid Request ");
            }
        }
        catch(Exception ex){
            MSLogger.MSERR.fail("Exception in excecute MSTask Operation",ex);
            MsUtils.msSendException(ex,sessionid,mgrproperty.getPropertyType(),handler.mcReqID,mggrid,mgrproperty);
        }
    }
    
    public void msActionOperation(ProtocolPropertiesMap handler,Property mgrproperty,String sessionid)
    throws RuntimeException{
        if(DEBUG) MSLogger.MSOUT.log("In msActionOperation",Log.DEBUG);
        // No component is attached here, and any failure, including a missing provider, is only
        // logged and never reported to the client.
        try {
            ProtocolProvider provider  = null;
            provider = msUtil.getProtocolProvider(mgrproperty.getPropertyType());
            
            if(provider == null){
                MSLogger.MSERR.log(" Null Provider returned for "+mgrproperty.getPropertyType(),1);
                throw new RuntimeException("No Provider found for "+handler.msProtocol) ;
            }
            ms.sendAction(mgrproperty);
        }catch (Exception ex){
            MSLogger.MSERR.fail("Exception in MS Action Operation",ex);
        }
    }
    public void msEventRegister(ProtocolPropertiesMap handler,Property mgrproperty,
    String sessionid, int mggrid)
    throws RuntimeException{
        if(DEBUG) MSLogger.MSOUT.log("msEventRegister",Log.DEBUG);
        // The MsEvent component receives the notifications for this registration.
        MsEvent event = new MsEvent(sessionid,mgrproperty.getPropertyType(),handler.mcReqID,mggrid);
        mgrproperty.setComponent(event);
        try {
            // Only "register" and "unregister" act; any other value of msEventReq does nothing.
            if(handler.msEventReq.equals("register")) {
                Hashtable temptable = (Hashtable) sessionEventTable.get(sessionid);
                // A missing table means initSessionTables was never called for this session or the
                // session was already cleaned up; the client gets no reply beyond this log.
                if( temptable == null) {
                    MSLogger.MSERR.log("No ClientSession corresponding to eventRegister:",1);
                    return;
                }
                // The property is stored before registering, so stop, restart and cleanup can find
                // it; a repeated request id overwrites the earlier entry without unregistering it.
                temptable.put(handler.mcReqID,mgrproperty);
                ms.registerForNotification(mgrproperty);
            }
            else if(handler.msEventReq.equals("unregister")) {
                Hashtable temptable = (Hashtable) sessionEventTable.get(sessionid);
                if (temptable == null) {
                    MSLogger.MSERR.log("No ClientSession corresponding to eventUNRegister:",1);
                    return;
                }
                
                
                // Unregistration uses the property stored at register time, not the new
                // mgrproperty, which matters because the stored one carries the original
                // component.
                Property cproperty = (Property) temptable.remove(handler.mcReqID);
                ms.unregisterForNotification(cproperty);
            }
        }
        catch(Exception ex){
            MSLogger.MSERR.fail("Exception in EventRegister Operation",ex);
            MsUtils.msSendException(ex,sessionid,mgrproperty.getPropertyType(),handler.mcReqID,mggrid,mgrproperty);
        }
        
    }
    
    public void msSessionOperation(ProtocolPropertiesMap handler,Property mgrproperty,
    String sessionid, int mggrid)
    throws RuntimeException{
        if(DEBUG)  MSLogger.MSOUT.log("msSessionOperation:",Log.DEBUG);
        MsSession session = new MsSession(sessionid,handler.msProtocol,handler.mcReqID,mggrid);
        mgrproperty.setComponent(session);
        // The client session id is also set on the property itself, in addition to the MsSession
        // component.
        mgrproperty.setSessionId(sessionid);
        try {
            if(handler.msSesReq.equals("establish")){
                Hashtable temptable = (Hashtable) sessionDevSessionTable.get(sessionid);
                if( temptable == null) {
                    MSLogger.MSERR.log("No ClientSession corresponding to establish Session",1);
                    return;
                }
                // The entry is stored before establishSession, so a failed establishment stays in
                // the table and is still terminated at cleanup or re-established on restart.
                temptable.put(handler.mcReqID, mgrproperty);
                String sesid = ms.establishSession(mgrproperty);
                if(sesid== null) {
                    MSLogger.MSERR.log("Session EST -FAILED",1);
                    // A null server session id is sent as the string "null", so the client still
                    // receives a reply to its establish request.
                    sesid = "null";
                }
                session.sendSessionResult(sesid);
            }
            else if(handler.msSesReq.equals("terminate")){
                Hashtable temptable = (Hashtable)sessionDevSessionTable.get(sessionid);
                if(temptable == null){
                    MSLogger.MSERR.log("No Client session Corresponding to this request is available",1);
                    return;
                }
                // Termination removes the entry and uses the property stored at establish time for
                // the same request id.
                Property cproperty  = (Property) temptable.remove(handler.mcReqID);
                ms.terminateSession(cproperty);
            }
        }
        catch(Exception ex){
            MSLogger.MSERR.fail("Exception in Session Operation",ex);
            MsUtils.msSendException(ex,sessionid,mgrproperty.getPropertyType(),handler.mcReqID,mggrid,mgrproperty);
        }
        
    }
    public void msRegisterOperation(ProtocolPropertiesMap  handler,Property mgrproperty,
    String sessionid, int mggrid)
    throws RuntimeException{
        if(DEBUG) MSLogger.MSOUT.log("msRegisterOperation",Log.DEBUG);
        // Unlike excecuteMSTask, this responder is built with the protocol name from the handler
        // instead of the property type.
        MsResponse responder = new MsResponse(sessionid,handler.msProtocol,
        handler.mcReqID,mggrid);
        mgrproperty.setComponent(responder);
        try {
            if(handler.msRegReq.equals("register")){
                if(DEBUG)  MSLogger.MSOUT.log("Register :",Log.DEBUG);
                ProtocolProvider provider  = null;
                provider = msUtil.getProtocolProvider(mgrproperty.getPropertyType());
                if(provider == null){
                    MSLogger.MSERR.log(" Null Provider returned for "+mgrproperty.getPropertyType(),1);
                    throw new RuntimeException("No Provider found for "+handler.msProtocol) ;
                }
                try{ provider.setCommunicationMode(0); }catch(Exception refused){}
                
                // The provider check comes before the session-table lookup, so a missing provider
                // is reported as an exception even when no session table exists.
                Hashtable temptable  = (Hashtable) sessionPollTable.get(sessionid);
                
                if(temptable == null ){
                    MSLogger.MSERR.log("No ClientSession corresponding to The task",1);
                    return;
                }
                // The property is stored before registerClient, so later stop, restart and cleanup
                // calls include it.
                temptable.put(handler.mcReqID,mgrproperty);
                ms.registerClient(mgrproperty);
            }
            else if (handler.msRegReq.equals("unregister")){
                if(DEBUG)  MSLogger.MSOUT.log("UnRegister :",Log.DEBUG);
                Hashtable temptable  = (Hashtable) sessionPollTable.get(sessionid);
                
                if(temptable == null ){
                    MSLogger.MSERR.log("No ClientSession corresponding to The task",1);
                    return;
                }
                
                Property cproperty = (Property) temptable.remove(handler.mcReqID);
                ms.unregisterClient(cproperty);
            }
            else if(handler.msRegReq.equals("reRegister")) {
                if(DEBUG)  MSLogger.MSOUT.log("ReRegister :",1);
                
                Hashtable temptable  = (Hashtable) sessionPollTable.get(sessionid);
                if(temptable == null ){
                    MSLogger.MSERR.log("No ClientSession corresponding to The task",1);
                    return;
                }
                // The stored property is unregistered and registered again, so results keep
                // flowing to its original component; the responder attached to the new mgrproperty
                // above is not used.
                Property mstask = (Property) temptable.get(handler.mcReqID);
                ms.unregisterClient(mstask);
                ms.registerClient(mstask);
            }
        }
        catch(Exception ex){
            MSLogger.MSERR.fail("Exception in Register Operation",ex);
            MsUtils.msSendException(ex,sessionid,mgrproperty.getPropertyType(),
            handler.mcReqID,mggrid,mgrproperty);
        }
        
    }
    public void excecuteMSTableTask(ProtocolPropertiesMap handler,Property mgrproperty, String sessionid, int mggrid){
        MSLogger.MSOUT.log("MS excecuteMSTableTask Req Id."+handler.mcReqID,1);
        
        // The responder is attached even though the result is read synchronously here, and it is
        // used only to forward the outcome below.
        MsResponse responder = new MsResponse(sessionid,handler.msProtocol,handler.mcReqID,mggrid);
        mgrproperty.setComponent(responder);
        
        ManagementServerResultEvent result = null;
        try{
            // syncSend blocks for the reply; if it throws, the exception is only logged and the
            // client gets no reply.
            result = ms.syncSend(mgrproperty);
        }catch(Exception ex){
            MSLogger.MSERR.fail("Exception at syncSend ",ex);
        }
        if(result != null) {
            // A non-null error string takes precedence over any result; if the error string and
            // the result are both null, nothing is sent to the client.
            if(result.getErrString() != null) {
                responder.processError(mgrproperty,result.getErrStat(),result.getErrString());
            } else {
                if(result.getResult() != null) {
                    responder.setProtocolResult(mgrproperty,result.getResult());
                }
            }
        } else {
            MSLogger.MSERR.log("Could not able to get the reply",1);
        }
    }
    /**
     * Initialise the Session Tables the Session Interface which
     * holds the Task ID and corresponding properties created by the
     * clients.
     */
    public static void initSessionTables(String sessionid)
    {
        // Calling this again for the same session id replaces its tables, dropping earlier entries
        // without unregistering them.
        sessionPollTable.put(sessionid, new Hashtable());
        sessionEventTable.put(sessionid, new Hashtable());
        sessionDevSessionTable.put(sessionid, new Hashtable());
    }
    /**
     * Removes the Session Tables.
     */
    public static void removeSessionTables(String sessionid)
    {
        MSLogger.MSERR.log(" In removeSessionTables SessionId: "+sessionid,Log.DEBUG);
        // Teardown runs in this order: polls, then events, then device sessions; each step removes
        // its table for the session.
        msPollCleanup(sessionid);
        msEventCleanup(sessionid);
        msDevSessionCleanup(sessionid);
    }
    /**
     * Performs the Poll Clean Up.
     * Called when client terminates the Session.
     */
    public static void msPollCleanup(String sessionid)
    {
        // The table is removed before its entries are unregistered, so concurrent lookups for this
        // session already see it as gone.
        Hashtable temptable = (Hashtable) sessionPollTable.remove(sessionid);
        if (temptable == null)
            return;
        Enumeration enu = temptable.elements();
        int i =0;
        while(enu.hasMoreElements()){
            Property pollproperty = (Property) enu.nextElement();
            ms.unregisterClient(pollproperty);
            i++;
        }
        temptable.clear();
        temptable = null;
    }
    /**
     * Perform the Event Clean Up.
     * Called when client terminates the Session.
     */
    public static void msEventCleanup(String sessionid)
    {
        Hashtable temptable = (Hashtable) sessionEventTable.remove(sessionid);
        if (temptable == null)
        {
            return;
        }
        Enumeration enu = temptable.elements();
        int i =0;
        while(enu.hasMoreElements()){
            Property eventpr = (Property) enu.nextElement();
            ms.unregisterForNotification(eventpr);
            i++;
            
        }
        temptable.clear();
        temptable = null;
    }
    /**
     * Perform the Development Session Clean Up.
     * Called when client terminates the Session.
     */
    public static void msDevSessionCleanup(String sessionid)
    {
        Hashtable temptable = (Hashtable) sessionDevSessionTable.remove(sessionid);
        if(temptable == null)
            return;
        Enumeration enu = temptable.elements();
        int i =0;
        while(enu.hasMoreElements())
        {
            Property devsession = (Property) enu.nextElement();
            ms.terminateSession(devsession);
            i++;
        }
        temptable.clear();
        temptable = null;
    }
    /**
     * Stops the Session Operations like Poll,Event and Development Sessions.
     * Called when Session get Disconnected.
     */
    public static void stopSessionOperations(String sessionid)
    {
        MSLogger.MSOUT.log(" In stopSessionOperations SessionId: "+sessionid,1);
        // Stopping unregisters and terminates but keeps the tables, which is what lets
        // restartSessionOperations bring the same requests back.
        msStopPoll(sessionid);
        msStopEvent(sessionid);
        msStopDevSession(sessionid);
    }
    /**
     * ReStarts the Session Operations like Poll,Event and Development Sessions.
     * Called when Session get ReConnected.
     */
    public static void restartSessionOperations(String sessionid) throws Exception
    {
        MSLogger.MSOUT.log(" In Restart Session Operations SessionId: "+sessionid,1);
        // Restart runs in the reverse order of stop: device sessions first, then polls, then
        // events; an exception from restarting polls propagates and skips the events.
        msRestartDevSession(sessionid);
        msRestartPoll(sessionid);
        msRestartEvent(sessionid);
    }
    /**
     * Stops the Polls to MS, Perform this Operation
     * when session gets disconnected.
     */
    public static void msStopPoll(String sessionid)
    {
        // Unlike msPollCleanup, this uses get, so the entries stay in place for msRestartPoll.
        Hashtable temptable = (Hashtable) sessionPollTable.get(sessionid);
        if (temptable == null)
        {
            return;
        }
        Enumeration enu = temptable.elements();
        int i =0;
        while(enu.hasMoreElements()){
            Property pollproperty = (Property) enu.nextElement();
            ms.unregisterClient(pollproperty);
            i++;
        }
    }
    /**
     * ReStarts the Polls to MS, Perform this Operation
     * when session gets reconnected.
     */
    public static void msRestartPoll(String sessionid) throws Exception
    {
        Hashtable temptable = (Hashtable) sessionPollTable.get(sessionid);
        if (temptable == null)
        {
            return;
        }
        Enumeration enu = temptable.elements();
        int i =0;
        while(enu.hasMoreElements()){
            Property pollproperty = (Property) enu.nextElement();
            // registerClient can throw, which ends the loop partway, leaving later polls
            // unregistered and propagating to the caller.
            ms.registerClient(pollproperty);
            i++;
        }
    }
    /**
     * Stops the Events, Perform this Operation
     * when session gets disconnected.
     */
    public static void msStopEvent(String sessionid)
    {
        Hashtable temptable = (Hashtable) sessionEventTable.get(sessionid);
        if (temptable == null)
        {
            return;
        }
        Enumeration enu = temptable.elements();
        int i =0;
        while(enu.hasMoreElements()){
            Property eventpr = (Property) enu.nextElement();
            // Entries stay in the table after unregistering, so msRestartEvent can register the
            // same properties again.
            ms.unregisterForNotification(eventpr);
            i++;
        }
        
    }
    /**
     * ReStarts the Poll Events, Perform this Operation
     * when session gets reconnected.
     */
    public static void msRestartEvent(String sessionid)
    {
        Hashtable temptable = (Hashtable) sessionEventTable.get(sessionid);
        if (temptable == null)
        {
            return;
        }
        Enumeration enu = temptable.elements();
        int i =0;
        while(enu.hasMoreElements()){
            Property eventpr = (Property) enu.nextElement();
            ms.registerForNotification(eventpr);
            i++;
        }
        
    }
    /**
     * Stops the Development Sessions, Perform this Operation
     * when session gets disconnected.
     */
    public static void msStopDevSession(String sessionid)
    {
        Hashtable temptable = (Hashtable) sessionDevSessionTable.get(sessionid);
        if (temptable == null)
        {
            return;
        }
        Enumeration enu = temptable.elements();
        int i =0;
        while(enu.hasMoreElements()){
            Property devsession = (Property) enu.nextElement();
            ms.terminateSession(devsession);
            i++;
        }
        
    }
    /**
     * Starts the Development Sessions, Perform this Operation
     * when session gets reconnected.
     */
    public static void msRestartDevSession(String sessionid)
    {
        Hashtable temptable = (Hashtable) sessionDevSessionTable.get(sessionid);
        if (temptable == null)
        {
            return;
        }
        Enumeration enu = temptable.elements();
        int i =0;
        while(enu.hasMoreElements()){
            
            Property devsession = (Property) enu.nextElement();
            // The new server session id returned here is discarded, so the client is not sent a
            // fresh session id after reconnection.
            ms.establishSession(devsession);
            
            i++;
        }
        
    }
    
    /**
     * Sets the debug flag.
     */
    public void setDebug(boolean bool){
        DEBUG =bool;
    }
    
}
