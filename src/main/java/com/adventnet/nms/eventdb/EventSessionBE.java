/*
 * Serves one client's event-configuration channel, which is registered on the main socket session
 * under the EVENT_CLIENT tag. An incoming message is either a runtime-admin request or a
 * length-prefixed serialized Hashtable that carries a listener id and an inner payload. The first
 * int of the payload selects a branch in receiveTheData. That branch checks the user's permission
 * through the main session, reads its own fields and may replace the shared filters, notifiers or
 * parsers held on EAServerBE.emgr before writing them to conf files and the database. Most replies
 * go back wrapped by mainSessionSend, while runtime-admin replies go unwrapped through the generic
 * session. Per-session authorization flags are set by the GET branches before the matching send
 * method writes them into its reply.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.AlertSessionBE;
import com.adventnet.nms.startnms.GenericConstants;
import com.adventnet.nms.startnms.GenericSessionBE;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * One instance exists per main socket session, and the constructor ties it to that session. All
 * outgoing messages carry EVENTID as their tag, and everything returned to a client's listener is
 * addressed by the listenerId that arrived with the request.
 */
class EventSessionBE implements SocketSessionConnectionBE, EventConstants {

    /**
     * Copied onto each EventCommand that the EAS_PRINT branch starts.
     */
    boolean DEBUG = false;
    static String password = "public";
    boolean authorized = true;
    /**
     * Static and shared by every session. While it is null, the EAS_PRINT branch answers with
     * "Server printing not configured" and runs nothing.
     */
    static String printCommand = null;
    EventFilter filter = null;
    /**
     * Save directory, relative to PureUtils.rootDir, used by EAS_SAVE, EAS_APPEND and printing.
     * When it is null, the save and append branches tell the client that saving is disabled.
     * saveFile also treats an empty string as "no prefix" and uses the file name as given.
     */
    public String dir = null;
    /**
     * Used both as the registration key with the main session and as the message tag on every
     * reply this class sends.
     */
    static String EVENTID = "EVENT_CLIENT";
    /**
     * Sent as the leading type int of every error reply built by error().
     */
    static int ERROR = 89;

    /**
     * Each of these three flags is set to true only when the matching GET request passes
     * authorization, and no shown code sets one back to false. The send methods copy the flag into
     * their reply as a boolean.
     */
    private boolean isAuthorised_EAS_FIL = false;
    private boolean isAuthorised_EAS_PAR = false;
    private boolean isAuthorised_TI = false;
    /**
     * Owner of the socket. It handles registration, sending, scheduled sending, authorization
     * checks and access to the generic session.
     */
    private MainSocketSessionBE mainSession =null;

    /**
     * Registering under EVENTID makes the main session hand this object the client messages tagged
     * with that id, and gives it a target for responses.
     */
    public EventSessionBE(MainSocketSessionBE mainSession)
    {

        this.mainSession = mainSession;
        this.mainSession.registerForResponses(this, EVENTID);
    }

    //overload
    public void receive( String clientName, byte[] input )
    {
        // Entry point for raw client bytes. A leading RUNTIME_ADMIN int means the rest of the
        // stream is a runtime-admin request, passed on without a listener id. Any other leading
        // int is the byte length of a wrapped Hashtable, whose "data" entry is then dispatched
        // through the three-argument overload with its "listener_id".
        ByteArrayInputStream byteIn = null;
        DataInputStream in = null;
        try {
            byteIn = new ByteArrayInputStream(input);
            in = new DataInputStream(byteIn);
            try {
                // This int is read twice over. If it equals RUNTIME_ADMIN it is a marker;
                // otherwise it is the size of the wrapped block. For example, a leading 240 makes
                // the next 240 bytes be read as the serialized table.
                int eventType = in.readInt();
                if(eventType == GenericConstants.RUNTIME_ADMIN)
                {
                    // Just pipe the message to the handler as it is
                    receiveTheData(clientName, GenericConstants.RUNTIME_ADMIN, in, null);
                }
                else
                {
                    // A negative length throws NegativeArraySizeException, and a short stream
                    // throws EOFException from readFully. The catch below logs both and sends no
                    // reply.
                    byte[] dataObject = new byte[eventType];
                    in.readFully(dataObject);
                    // Mirrors the layout that mainSessionSend writes: a Hashtable with the keys
                    // "listener_id" and "data". A payload of any other type fails the cast and is
                    // only logged.
                    Hashtable dataObjectInfo = (Hashtable) AlertSessionBE.readWrapped(dataObject);
                    String listenerId = (String) dataObjectInfo.get("listener_id");
                    byte[] data = (byte[]) dataObjectInfo.get("data");
                    // The unwrapped data begins with its own request-type int, which the overload
                    // reads.
                    receive(clientName, data, listenerId);
                }
            }catch(Exception e ){
                // Malformed input, deserialization and class-cast errors all end here. The client
                // receives nothing, so it cannot tell that its request was dropped.
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while receiving data from client ")
                        + e,e);
            }
        }
        finally
        {
            try
            {
                // Both streams are closed here. ByteArrayInputStream.close has no effect, so this
                // adds no real release beyond the DataInputStream close.
                if (byteIn != null)
                {
                    byteIn.close();
                }
                if (in != null)
                {
                    in.close();
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reads the request type from the first four bytes of the unwrapped payload and hands the rest
     * of the stream to receiveTheData. The listenerId is passed along so that each reply reaches
     * the listener that asked.
     */
    public void receive( String clientName, byte[] input, String listenerId )
    {
        DataInputStream in = null;
        try
        {
            in = new DataInputStream(new ByteArrayInputStream(input));
            int eventType = in.readInt();
            // receiveTheData catches its own IOExceptions. An IOException reaching the catch below
            // can therefore only come from readInt, when the payload is shorter than four bytes.
            receiveTheData(clientName, eventType, in, listenerId);
        }
        catch(IOException e)
        {
            // The failure is logged twice at level 1, first with a message prefix and then as the
            // bare exception text. No reply is sent.
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error in Fe session in EventSessionBE. Aborting Session.") + e, 1);
            NmsLogMgr.EVENTUSER.log(e.toString(), 1);
        }
        finally
        {
            try
            {
                if( in != null) { in.close()  ; }
            }
            catch(IOException e)
            {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in closing IO Streams:") + e);
            }
        }
    }

    /**
     * Inverse of the unwrapping in receive. It pairs the reply bytes with the listenerId in a
     * Hashtable, serializes the table and writes a four-byte length before it. For example, a
     * 310-byte serialized table becomes a 314-byte message.
     */
    public void mainSessionSend(String clientMsgTag, String clientName, byte[] data, boolean schedule, String listenerId)
    {
        ByteArrayOutputStream byteOut = null;
        DataOutputStream newOut = null;
        try
        {
            byteOut = new ByteArrayOutputStream();
            newOut = new DataOutputStream( byteOut );

            Hashtable rspData = new Hashtable();
            rspData.put("listener_id", listenerId);
            rspData.put("data", data);

            // The listenerId must be non-null, because Hashtable.put throws NullPointerException
            // on a null value. That exception is not an IOException and is not caught here.
            byte[] byt = CommonUtil.serializeObject(rspData);
            int length = byt.length;
            // If serialization yields zero bytes, no length is written either, and an empty
            // message is sent.
            if( length > 0 )
            {
                newOut.writeInt( length );
                newOut.write( byt );
            }
            newOut.flush();

            // The parameter is reused to hold the framed bytes that actually go on the wire.
            data = byteOut.toByteArray();
            // Every caller in this file passes false, so replies are sent immediately rather than
            // through scheduleSend.
            if( schedule )
            {
                mainSession.scheduleSend(clientMsgTag, clientName, data);
            }
            else
            {
                mainSession.send(clientMsgTag, clientName, data);
            }
        }
        catch( IOException e )
        {
            // Only IOExceptions are caught here. Failures inside the main session's send that are
            // not IOExceptions propagate to the caller.
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while sending data to client ") + e,e);
        }
        finally
        {
            try
            {
                if (byteOut != null)
                {
                    byteOut.close();
                }
                if (newOut != null)
                {
                    newOut.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dispatches one request by its type code. Each branch must read its fields in exactly the
     * order the client wrote them, since nothing in the stream marks field boundaries. Most
     * branches that change state first call checkAuthorization and return straight after a denial
     * reply. An IOException from any branch, such as a truncated payload or a failed stdout, stops
     * the command started by this call, if any, and calls close().
     */
    private void receiveTheData(String clientID, int type, DataInputStream in, String listenerId) {
        String uid = "";
        // Local to this call, so it holds only the print job started by the EAS_PRINT branch
        // during the same call.
        EventCommand command = null ;
        try {

            // One UTF string is consumed and no reply is sent.
            if( type==EAS_FILE )             {
                in.readUTF();
            }
            else if( type==EAS_GET_FILTERS){
                // Both the permission check and the flag decide what sendFilters reports. The flag
                // is set before sendFilters reads it, so a user who passes the check sees true in
                // the reply.
                if(checkAuthorization(clientID,"Get Event Filters")){
                    isAuthorised_EAS_FIL = true;
                }
                else{
                    // The failure reply uses EAS_FILTERS as its type, so the client can match it
                    // to the list it asked for. The return skips sending the list.
                    sendAuthFailure(clientID, EAS_FILTERS, "Access Denied: User is not Authorized to Get Event Filters", listenerId);////NO I18N
                    return ;
                }
                sendFilters(clientID, listenerId);
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(byteOut);
                byte[] encodedBytes = null;
                try {
                    out.writeInt(EAS_DONE);
                    out.flush();
                    encodedBytes = byteOut.toByteArray();
                }catch (IOException ex){
                    throw ex;
                }finally{
                    try {
                        byteOut.reset();
                        byteOut.close();
                        out.close();
                    } catch (IOException e) {
                        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e);//NO I18N
                    }
                }
            }else if( type==EAS_GET_NOTIFIERS){
                // Notifiers are gated by the same "Get Event Filters" permission and share the
                // filter flag. A denial is answered with the EAS_FILTERS type code.
                if(checkAuthorization(clientID,"Get Event Filters")){
                    isAuthorised_EAS_FIL = true;
                }
                else{
                    sendAuthFailure(clientID, EAS_FILTERS, "Access Denied: User is not Authorized to Get Event Filters", listenerId);////NO I18N
                    return ;
                }
                // The reply goes out typed EAS_NOTIFIERS, with isAuthorised_EAS_FIL as its
                // boolean.
                sendNotifiers(clientID, listenerId);
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(byteOut);
                byte[] encodedBytes = null;
                try {
                    out.writeInt(EAS_DONE);
                    out.flush();
                    encodedBytes = byteOut.toByteArray();
                } catch (IOException ex) {
                    throw ex;
                } finally {
                    try {
                        byteOut.reset();
                        byteOut.close();
                        out.close();
                    } catch (IOException e) {
                        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e);//NO I18N
                    }
                }
            }else if(type == GenericConstants.RUNTIME_ADMIN){
                // A runtime-admin request reads a poll uid string and a poll type. Only
                // TRAP_FILTERS is handled; any other poll type is read and ignored without a
                // reply.
                String pollUid = in.readUTF();
                int pollType = in.readInt();
                if(pollType == GenericConstants.TRAP_FILTERS)
                {
                    // Sub-types RELOAD, SET and GET are handled. Each needs its own permission and
                    // answers a denial with sendRuntimeAuthFailure carrying that sub-type.
                    int subType = in.readInt();
                    if(subType == GenericConstants.RELOAD)
                    {
                        if(checkAuthorization(clientID, "Reload Trap Filters"))//No I18N
                        {
                            try {
                                // The reload payload is a length-prefixed serialized vector. It is
                                // deserialized and then discarded, because the reload itself takes
                                // its filters from the trap config reader.
                                int count = in.readInt();
                                byte[] tempReplyBytes = new byte[count];
                                in.readFully(tempReplyBytes,0,count);
                                NmsUtil.deSerializeVector(tempReplyBytes);
                                TrapInput ti = EAServerBE.emgr.getTrapInput();
                                ti.getTrapConfReader().reloadTrapFilters();
                                // The confirmation echoes pollUid, pollType and subType so the
                                // client can match it to its request. It is addressed by clientID
                                // and goes through the generic session.
                                sendConfirmMessage(GenericConstants.RUNTIME_ADMIN, pollUid, pollType, subType, clientID);
                            }catch(Exception exp){
                                // Only a log entry records a failed reload. The client gets
                                // neither a confirmation nor an error reply.
                                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in reloading TrapFilter:") + exp);
                            }
                        }else{
                            sendRuntimeAuthFailure(pollType, GenericConstants.RELOAD, NmsUtil.GetString("Access Denied: User is not Authorized to Reload Trap Filters"), clientID);
                            return;
                        }
                    }else if(subType == GenericConstants.SET){
                        if(checkAuthorization(clientID, "Set Trap Filters")){
                            // The SET payload is a length-prefixed serialized XMLNode tree
                            // describing the new trap filters.
                            int count = in.readInt();
                            byte[] tempReplyBytes = new byte[count];
                            in.readFully(tempReplyBytes,0,count);
                            XMLNode tree = (XMLNode)CommonUtil.deSerializeObject(tempReplyBytes);

                            TrapInput ti;
                            Vector temp;
                            ti = EAServerBE.emgr.getTrapInput();
                            // The live filters are replaced only when the tree yields a non-null
                            // vector. The save below runs either way and is given temp as it came
                            // back.
                            temp = ti.getTrapConfReader().getFiltersFromNode(tree);
                            if (temp != null) { ti.setTrapFilters(temp); }
                            ti.getTrapConfReader().saveFiltersToFile(PureUtils.rootDir + "conf/trap.filters", temp);
                            try {
                                // The database is filled from the TrapInput's current filters. If
                                // temp was null, these are still the previous filters.
                                EAServerBE.emgr.populateTrapFilterDB(ti.getTrapFilters());
                            }catch(NmsStorageException nsex){
                                // Storage failures are logged only, and the client is still sent
                                // the success confirmation below.
                                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventSessionBE. ") + nsex,nsex);
                            }catch(Exception e){
                                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while adding TrapFilters ") + e,e);
                            }
                            //send success message to the client.
                            sendConfirmMessage(GenericConstants.RUNTIME_ADMIN, pollUid, pollType, subType, clientID);
                        }else{
                            sendRuntimeAuthFailure(pollType, GenericConstants.SET, NmsUtil.GetString("Access Denied: User is not Authorized to Set Trap Filters"), clientID);////NO I18N
                            return ;
                        }
                    }else if(subType == GenericConstants.GET){
                        if(checkAuthorization(clientID, "Get Trap Filters")){
                            // The current trap filters are converted to an XML tree and sent
                            // unwrapped through the generic session.
                            sendTrapFilters(clientID);
                        }else{
                            sendRuntimeAuthFailure(pollType, GenericConstants.GET, NmsUtil.GetString("Access Denied: User is not Authorized to Get Trap Filters"), clientID);
                            return ;
                        }
                    }
                }
            }else if( type==EAS_GET_PARSERS){
                // Same pattern as the filter request: a pass sets the parser flag so that
                // sendParsers reports true, and a denial is answered with the EAS_PARSERS type
                // code.
                if(checkAuthorization(clientID,"Get Event Parsers")){
                    isAuthorised_EAS_PAR = true;
                }
                else{
                    sendAuthFailure(clientID, EAS_PARSERS, "Access Denied: User is not Authorized to get Event Parsers", listenerId);////NO I18N
                    return ;
                }
                sendParsers(clientID, listenerId);
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(byteOut);
                byte[] encodedBytes = null;
                try {
                    out.writeInt(EAS_DONE);
                    out.flush();
                    encodedBytes = byteOut.toByteArray();
                }catch (IOException ex){
                    throw ex;
                }finally{
                    try {
                        byteOut.reset();
                        byteOut.close();
                        out.close();
                    } catch (IOException e) {
                        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e);//NO I18N
                    }
                }
            }else if( type==EAS_GET_TI){
                // Guarded by "Get Trap Parsers". A pass lets sendTI report true in its boolean
                // field, and a denial is answered with the EAS_TI type code.
                if(checkAuthorization(clientID,"Get Trap Parsers")){
                    isAuthorised_TI = true;
                }
                else{
                    sendAuthFailure(clientID, EAS_TI, "Access Denied: User is not Authorized to Get Trap Parsers", listenerId);////NO I18N
                    return ;
                }
                sendTI(clientID, listenerId);
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(byteOut);
                byte[] encodedBytes = null;
                try {
                    out.writeInt(EAS_DONE);
                    out.flush();
                    encodedBytes = byteOut.toByteArray();
                }catch (IOException ex){
                    throw ex;
                }finally{
                    try {
                        byteOut.reset();
                        byteOut.close();
                        out.close();
                    } catch (IOException e) {
                        CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e);//NO I18N
                    }
                }
            }else if( type==EAS_PUT_FILTERS){

                // The list is created before the permission check, but it is filled only after the
                // check passes.
                FilterList fl = new FilterList();
                int count=0;

                if(checkAuthorization(clientID,"Set Event Filters")){
                    // The payload is a length-prefixed block encoded by FilterList. decodeObj
                    // reads it into fl.filters.
                    count = in.readInt();
                    byte[] tempReplyBytes = new byte[count];
                    in.readFully(tempReplyBytes,0,count);
                    fl.decodeObj(tempReplyBytes);

                    Enumeration e = (fl.filters.elements());
                    while(e.hasMoreElements()){
                        EventFilter ef = (EventFilter) e.nextElement();
                        // Every decoded filter is initialised before the list is published, so no
                        // session ever sees an uninitialised filter in the shared list.
                        ef.init();
                    }

                    // This replaces the shared list on the event manager, so the change applies
                    // server-wide and not just to this session. The new list is then written to
                    // conf/event.filters.
                    EAServerBE.emgr.filters = fl.filters;
                    fl.saveFilters(PureUtils.rootDir + "conf/event.filters", "root");

                    try {
                        // Database failures are logged but do not stop the acknowledgement. The
                        // in-memory list and the conf file already hold the new filters even if
                        // the database does not.
                        EAServerBE.emgr.populateEventFilterDB(EAServerBE.emgr.filters);
                    }catch(NmsStorageException nsex){
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventSessionBE. ") + nsex,nsex);
                    }catch(Exception exception){
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while adding EventFilters. ") + exception,exception);
                    }

                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(byteOut);
                    byte[] encodedBytes = null;
                    try {
                        out.writeInt(EAS_DONE);
                        out.flush();
                        encodedBytes = byteOut.toByteArray();
                        // EAS_DONE is sent as the acknowledgement that the filters were stored.
                        mainSessionSend(EVENTID, clientID, encodedBytes, false, listenerId);
                    }catch (IOException ex){
                        throw ex;
                    }finally{
                        try {
                            byteOut.reset();
                            byteOut.close();
                            out.close();
                        } catch (IOException ex) {
                            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);//NO I18N
                        }
                    }
                }else{
                    // Denials on the PUT branches use error(), which sends the ERROR type code,
                    // instead of sendAuthFailure.
                    error("Access Denied: User is not Authorized to Set Event Filters", clientID,listenerId);////NO I18N
                    return ;
                }


            }else if( type==EAS_PUT_NOTIFIERS){

                // Writing notifiers needs the same "Set Event Filters" permission as writing
                // filters.
                int count=0;
                if(checkAuthorization(clientID,"Set Event Filters")){
                    count = in.readInt();
                    byte[] tempReplyBytes = new byte[count];
                    in.readFully(tempReplyBytes,0,count);

                    // The static table is replaced with an empty Hashtable before decoding.
                    // Afterwards the instance field is pointed at that static table, so the
                    // notifiers used below are the ones in NotifierList.notifiers once decodeObj
                    // has run.
                    NotifierList.notifiers = new Hashtable();
                    NotifierList nl = new NotifierList();
                    nl.decodeObj(tempReplyBytes);

                    nl.notifiers = NotifierList.notifiers;

                    if(nl.notifiers != null){
                        Enumeration e = nl.notifiers.keys();
                        while (e.hasMoreElements()){
                            String key = (String)e.nextElement();
                            Object obj = nl.notifiers.get(key);
                            // Only UserFilter entries are initialised. Entries of any other type
                            // are saved as they are.
                            if(obj != null && obj instanceof UserFilter){
                                UserFilter uf = (UserFilter) obj;
                                uf.init();
                            }
                        }
                    }

                    // The notifiers are written to conf/notifications.conf.
                    nl.saveNotifiers(PureUtils.rootDir + "conf/notifications.conf", "root");

                    try {
                        // Repopulates the event filter database from emgr.filters, the current
                        // filter list, and not from the notifiers just received.
                        EAServerBE.emgr.populateEventFilterDB(EAServerBE.emgr.filters);
                    }catch(NmsStorageException nsex){
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventSessionBE. ") + nsex,nsex);
                    }catch(Exception exception){
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while adding EventFilters. ") + exception,exception);
                    }

                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(byteOut);
                    byte[] encodedBytes = null;
                    try {
                        out.writeInt(EAS_DONE);
                        out.flush();
                        encodedBytes = byteOut.toByteArray();
                        // The acknowledgement is sent after the save and the database step,
                        // whether or not the database step failed.
                        mainSessionSend(EVENTID, clientID, encodedBytes, false, listenerId);
                    }catch (IOException ex){
                        throw ex;
                    }finally{
                        try {
                            byteOut.reset();
                            byteOut.close();
                            out.close();
                        } catch (IOException ex) {
                            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);//NO I18N
                        }
                    }
                }
                else{
                    error("Access Denied: User is not Authorized to Set Notifiers", clientID,listenerId);////NO I18N
                    return;
                }

            }else if( type==EAS_PUT_PARSERS){

                // Same flow as the filter update: decode, replace the shared list on the event
                // manager, save to conf/event.parsers, update the database, then acknowledge.
                ParserList pl = new ParserList();
                int count=0;

                if(checkAuthorization(clientID,"Set Event Parsers")){
                    count = in.readInt();
                    byte[] tempReplyBytes = new byte[count];
                    in.readFully(tempReplyBytes,0,count);
                    pl.decodeObj(tempReplyBytes);
                    // The new parsers are not initialised here, unlike the filters and notifiers.
                    // The decoded list is published as it is.
                    EAServerBE.emgr.parsers = pl.parsers;
                    pl.saveParsers(PureUtils.rootDir + "conf/event.parsers", "root");

                    try {
                        EAServerBE.emgr.populateEventParserDB(EAServerBE.emgr.parsers);
                    }catch(NmsStorageException nsex){
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventSessionBE. ") + nsex,nsex);
                    }catch(Exception exception){
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while adding EventParsers. ") + exception,exception);
                    }

                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(byteOut);
                    byte[] encodedBytes = null;
                    try {
                        out.writeInt(EAS_DONE);
                        out.flush();
                        encodedBytes = byteOut.toByteArray();
                        mainSessionSend(EVENTID, clientID, encodedBytes, false, listenerId);
                    }catch (IOException ex){
                        throw ex;
                    }finally{
                        try {
                            byteOut.reset();
                            byteOut.close();
                            out.close();
                        } catch (IOException ex) {
                            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);//NO I18N
                        }
                    }
                }else{
                    error("Access Denied:User is not Authorized to Set Event Parsers", clientID,listenerId);////NO I18N
                    return ;
                }
            }else if( type==EAS_PUT_FI){

                // The payload is a UTF port string followed by a length-prefixed serialized vector
                // of trap parsers. Both are read only after the permission check passes.
                if(checkAuthorization(clientID,"Set Trap Parsers")){
                    TrapInput tpm=null ;
                    String portString = in.readUTF();
                    int count = in.readInt();
                    byte[] tempReplyBytes = new byte[count];
                    in.readFully(tempReplyBytes,0,count);
                    Vector temp2 = NmsUtil.deSerializeVector(tempReplyBytes);

                    tpm = EAServerBE.emgr.getTrapInput();
                    // The parsers are set on the live TrapInput and written to conf/trap.parsers
                    // before the database step.
                    tpm.setTrapParsers(temp2);
                    tpm.saveParsers(PureUtils.rootDir + "conf/trap.parsers", "root");

                    try {
                        EAServerBE.emgr.populateTrapParserDB(tpm.getTrapParsers());
                    }catch(NmsStorageException nsex){
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventSessionBE. ") + nsex,nsex);
                    }catch(Exception exception){
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while adding TrapParsers. ") + exception,exception);
                    }

                    // The port is re-registered only when the string differs from the current one.
                    // When the two are equal, the four steps below are skipped and only the
                    // parsers change.
                    if(!tpm.getPortString().equals(portString)){
                        EAServerBE.emgr.setPortString(portString);
                        // The manager's port string is updated before checkAndRegister runs for
                        // the new port. The port is then saved to conf/trapport.conf and the
                        // database.
                        tpm.checkAndRegister(portString);
                        tpm.saveTrapPortToFile(PureUtils.rootDir + "conf/trapport.conf");

                        try {
                            EAServerBE.emgr.populateTrapPortDB(portString);
                        }catch(NmsStorageException nsex){
                            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException caught in EventSessionBE. ") + nsex,nsex);
                        }catch(Exception e){
                            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception caught in EventSessionBE while changing Trap Port. ") + e,e);
                        }
                    }

                    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(byteOut);
                    byte[] encodedBytes = null;
                    try {
                        out.writeInt(EAS_DONE);
                        out.flush();
                        encodedBytes = byteOut.toByteArray();
                        mainSessionSend(EVENTID, clientID, encodedBytes, false, listenerId);
                    }catch (IOException ex){
                        throw ex;
                    }finally{
                        try {
                            byteOut.reset();
                            byteOut.close();
                            out.close();
                        } catch (IOException ex) {
                            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);//NO I18N
                        }
                    }
                }else{
                    error("Access Denied: User is not Authorized to Set Trap Parsers", clientID,listenerId);////NO I18N
                    return ;
                }
            }else if( type==EAS_AUTH ){
                // nothing to do for this request type

            }else if( type==EAS_CMD ){
                // The command string is consumed from the stream. A reply is sent only when a
                // command is still running, and it names the rejected command.
                String cmd = in.readUTF() ;
                if( command!=null && command.isAlive()) {
                    error("Previous command has not completed execution.Cannot execute another:" + cmd, clientID,listenerId);
                    return ;
                }
            }else if( type==EAS_STOP ){
                // The command is stopped first, and then its runc, when present, is told to stop
                // its command. Clearing the reference afterwards lets a later check see nothing as
                // running.
                if( command!=null ) {
                    command.stop();
                    if( command.runc!=null ) {
                        command.runc.stopCommand();
                    }
                    command = null;
                }
            }else if( type==EAS_CLOSE ){
                if( command!=null ) {
                    command.stop();
                }
            }else if(type==EAS_PRINT){
                // The empty block is the allowed case. Only a denial replies and returns before
                // the payload is read.
                if(checkAuthorization(clientID,"Print Event View")){

                }
                else{
                    error("Access Denied: User is not Authorized to Print Event view", clientID,listenerId);////NO I18N
                    return ;
                }

                // The print payload is a length-prefixed block of bytes, written to a temporary
                // file and handed to the configured print command.
                int count = in.readInt();
                byte[] tempReplyBytes = new byte[count];
                in.readFully(tempReplyBytes,0,count);
                if(tempReplyBytes == null){
                    NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error reading data from client"), 2);
                }
                // This check comes after the payload is read, so the stream is fully consumed even
                // when printing is not configured.
                if(printCommand == null) {
                    error(NmsUtil.GetString("Server printing not configured."), clientID,listenerId);
                    return ;
                }

                // The bytes are written raw, with no XML handling, to printfile.tmp. saveFile puts
                // that name under rootDir/dir when dir is non-empty.
                if(saveFile("printfile.tmp",tempReplyBytes,false))
                {
                    if( command!=null &&  command.isAlive() ) {
                        error("Cannot execute another:" + printCommand, clientID,listenerId);
                        return;
                    }

                    // The job is given the print command, this session, the value 60 and the
                    // listenerId, and it is tagged with the client id before it starts.
                    command = new EventCommand(printCommand,this , 60, listenerId );
                    command.DEBUG = DEBUG;
                    command.setUID(new String(clientID));
                    command.start();
                }
                else
                {
                    error("Error Printing Events.", clientID,listenerId);////NO I18N
                }


            }else if( type==EAS_SAVE ){
                //check  for authorization...
                if(checkAuthorization(clientID,"Save Events To File")){

                }
                else{
                    error("Access Denied: User is not Authorized for Saving", clientID,listenerId);////NO I18N
                    return ;
                }

                // The save payload is a file name, a second UTF string that is read and not used,
                // an XML flag, and a length-prefixed data block.
                String filename= in.readUTF() ;
                in.readUTF() ;
                Boolean is_xml = false;
                int count = 0;

                is_xml = in.readBoolean();

                count = in.readInt();
                byte[] tempReplyBytes = new byte[count];
                in.readFully(tempReplyBytes,0,count);
                if(tempReplyBytes == null){
                    NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error reading data from client"), 2);
                }

                EventSessionBE.password = "root"; //No I18N

                // With no save directory the client gets a notice through stdout, not an error
                // reply.
                if( dir!=null )
                {
                    // canonical paths, so that ".." in the file name cannot leave the save directory
                    String filenamedir = new File(PureUtils.rootDir + dir).getCanonicalPath();
                    // Both paths are resolved canonically, and the directory path is given a
                    // trailing separator. With dir "logs", a name "a.txt" resolves under
                    // rootDir/logs/ and passes. A name "../x" resolves outside it and fails. A
                    // sibling such as rootDir/logs2/x also fails because of the separator.
                    if(!(new File(PureUtils.rootDir + dir + "/" + filename)
                    .getCanonicalPath().startsWith(filenamedir + File.separator)))
                    {
                        error("Cannot save event.Filename not valid:" + filename, clientID,listenerId);
                        return ;
                    }

                    // saveFile is given the bare file name because it adds rootDir and dir to the
                    // name itself.
                    if(saveFile(filename,tempReplyBytes,is_xml))
                    {
                        // On success the client gets the localized "file saved" text, filled in
                        // with the directory and file name.
                        stdout(MessageFormat.format(NmsUtil.GetString("nms.fault.filesaved"), new Object[] {dir + File.separator + filename
                        }),clientID,listenerId);
                    }
                    else
                    {
                        error(MessageFormat.format(NmsUtil.GetString("nms.fault.filesaveerr"), new Object[] {dir + File.separator + filename
                        }),clientID,listenerId);
                    }
                }
                else
                {
                    stdout(NmsUtil.GetString("Cannot save event. File saving disabled on server."), clientID,listenerId);////NO I18N
                }
            }else if( type==EAS_APPEND ){
                // This check is the negated form of the one in the save branch, but it guards the
                // same "Save Events To File" permission.
                if(!checkAuthorization(clientID,"Save Events To File")){
                    error("Access Denied: User is not Authorized for Saving", clientID,listenerId);////NO I18N
                    return ;
                }
                // The append payload is a file name, an unused UTF string and a length-prefixed
                // data block. It has no XML flag.
                String filename= in.readUTF() ;
                in.readUTF() ;
                int count = 0;

                count = in.readInt();
                byte[] tempReplyBytes = new byte[count];
                in.readFully(tempReplyBytes,0,count);

                if(tempReplyBytes == null){
                    NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error reading data from client"), 2);
                }

                EventSessionBE.password = "root"; //No I18N

                // only the last path element of the requested name is used
                String name = new File(PureUtils.rootDir + filename).getName();
                if( dir!=null )
                {
                    // Unlike the save branch, this compares absolute paths, which are not
                    // canonical. Since name has no directory part, the joined path always starts
                    // with the directory prefix as a string.
                    String filenamedir = new File(PureUtils.rootDir + dir).getAbsolutePath();
                    if(!(new File(PureUtils.rootDir + dir + "/" + name)
                    .getAbsolutePath().startsWith(filenamedir))) {

                        error("Cannot save event.Filename not valid:" + name, clientID,listenerId);
                        return ;
                    }
                    // appendFile adds rootDir and dir to the bare name itself, and it requires dir
                    // to be non-null. The enclosing check guarantees that.
                    if( appendFile(name,tempReplyBytes) ) {
                        stdout("File data appended: " + dir + "/" + name, clientID,listenerId);
                    }
                    else {
                        error("File data append Failed:" + dir + "/" + name, clientID,listenerId);
                    }
                }
                else
                {
                    stdout(NmsUtil.GetString("Cannot save event.File saving disabled on server."), clientID,listenerId);////NO I18N
                }
            }else{
                // An unknown type stops any running command from this call and logs the type. No
                // reply is sent.
                if( command!=null ) {
                    command.stop();
                }
                NmsLogMgr.EVENTUSER.log(MessageFormat.format(NmsUtil.GetString("In EventSessionBE - unknown type {0} received."), new Object[] {type + ""
                }), 1);
            }
        }
        catch( IOException e )
        {
            // IOException covers truncated payloads and failures thrown by stdout. The session's
            // close() is called here, and its body is empty.
            if( command!=null ) {
                command.stop();
            }
            close();
        }
    }

    /**
     * Unwrapped denial reply for runtime-admin requests. The layout is RUNTIME_ADMIN, EVENTID,
     * poll type, sub-type, NO_AUTH and the message. It goes straight through the generic session
     * to the id passed as listenerId, which callers supply as the client id. DataOutputStream
     * writes straight through to the byte array, so the missing flush loses no data.
     */
    private void sendRuntimeAuthFailure(int type ,int subType, String authMsg, String listenerId)
    {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream( byteOut );
        byte[] data = null;
        try
        {
            out.writeInt(GenericConstants.RUNTIME_ADMIN);
            out.writeUTF(EVENTID);
            out.writeInt(type);
            out.writeInt(subType);
            out.writeInt(GenericConstants.NO_AUTH);
            out.writeUTF(authMsg);
            data = byteOut.toByteArray();
            ((GenericSessionBE)mainSession.getGenericSession()).send( EVENTID, listenerId, data );
        }
        catch(IOException exception) {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending confirm message to client.") + exception, 2);
        }
        finally
        {
            try {
                byteOut.reset();
                byteOut.close();
                out.close();
            } catch (IOException e) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e);//NO I18N
            }

        }

    }

    /**
     * Success reply for runtime-admin requests. Its layout matches the denial reply except that
     * the poll uid stands where EVENTID would be, and AUTH_OK is followed by a fixed int of 17.
     * The reply goes through the generic session without the listener wrapper.
     */
    private void sendConfirmMessage(int type, String uid, int subType2, int subType, String listenerId){
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream( byteOut );
        byte[] data = null;
        try
        {
            out.writeInt(type); //packet type
            out.writeUTF(uid); //uid
            out.writeInt(subType2);
            out.writeInt(subType);
            out.writeInt(GenericConstants.AUTH_OK);
            out.writeInt(17);
            out.flush();
            data = byteOut.toByteArray();
            ((GenericSessionBE)mainSession.getGenericSession()).send( EVENTID, listenerId, data );
        }
        catch(IOException exception) {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending confirm message to client.") + exception, 2);
        }
        finally
        {
            try {
                byteOut.reset();
                byteOut.close();
                out.close();
            } catch (IOException e) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e);//NO I18N
            }

        }

    }


    /**
     * Runtime-admin GET reply. The layout is RUNTIME_ADMIN, EVENTID, TRAP_FILTERS, GET, AUTH_OK,
     * and then the serialized XML tree of the current trap filters with its length in front. It is
     * synchronized on the session, as are the other list senders.
     */
    synchronized void sendTrapFilters(String uid){
        TrapInput tp = EAServerBE.emgr.getTrapInput();
        XMLNode tree = tp.getTrapConfReader().addToXMLTree(tp.getTrapFilters());

        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        byte[] encodedBytes = null;
        try {
            out.writeInt(GenericConstants.RUNTIME_ADMIN);//type
            out.writeUTF(EVENTID);
            out.writeInt(GenericConstants.TRAP_FILTERS);
            out.writeInt(GenericConstants.GET);
            out.writeInt(GenericConstants.AUTH_OK);
            byte[] nodeBytes = CommonUtil.serializeObject(tree);
            out.writeInt(nodeBytes.length);
            out.write(nodeBytes,0,nodeBytes.length);
            out.flush();
            encodedBytes = byteOut.toByteArray();
            ((GenericSessionBE)mainSession.getGenericSession()).send(EVENTID, uid, encodedBytes);
        }catch (IOException ex){
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Trap Filter List to applet.") + ex, 2);
        }finally{
            try {
                byteOut.reset();
                byteOut.close();
                out.close();
            } catch (IOException ex) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);//NO I18N
            }
        }

    }


    /**
     * Writes one event to out as a length followed by its encoded bytes, or writes -100 when the
     * manager has no event by that name. A null stream returns at once. Every exception is
     * swallowed, so a failure part way through leaves a partial record with no signal to the
     * caller.
     */
    public void sendOneObjectProp(String name, DataOutputStream out) {
        try {
            if (out == null) return;

            Event temp = EAServerBE.emgr.getEvent(name);

            if (temp == null) {
                out.writeInt(-100);
                return;
            }

            byte[] rec = temp.encodeObj();

            int len = rec.length;

            out.writeInt(len);
            out.write(rec, 0, len);

        } catch (Exception e) { }
    }

    /**
     * Looks up each name and skips the ones the manager does not find, so the count written equals
     * the number of events found. For example, names a, b and c with b missing write 2, then a
     * length and bytes for a and for c. If none are found, -100 is written instead of a count.
     * Exceptions are swallowed, as in sendOneObjectProp.
     */
    public void sendTheseManyObjectProps(Vector allObjectNames, DataOutputStream out) {
        try {

            if(out == null) return;

            int i = 0;
            Event temp = null;
            Vector v = new Vector();

            for(i = 0; i < allObjectNames.size(); i++) {
                temp = EAServerBE.emgr.getEvent((String)allObjectNames.elementAt(i));
                if( temp != null) {
                    v.addElement(temp);
                }
            }

            int vSize = v.size();

            if(vSize <= 0) {
                out.writeInt(-100);
                return;
            }

            byte[] rec = null;
            int len = 0;
            Enumeration enume = null;
            out.writeInt(vSize);

            for(enume = v.elements(); enume.hasMoreElements(); ) {

                temp = (Event) enume.nextElement();
                rec = temp.encodeObj();
                len = rec.length;

                out.writeInt(len);
                out.write(rec, 0, len);
                out.flush();
            }
        } catch(Exception e) { }
    }

    /**
     * Denial reply for the GET requests. It holds the given type code, a fixed int of 45 and the
     * localized message, wrapped for the listener by mainSessionSend.
     */
    private void sendAuthFailure(String uid, int type, String authMsg, String listenerId) {
        DataOutputStream out = null;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        out = new DataOutputStream( byteOut );
        byte[] data = null;
        try
        {
            out.writeInt(type);
            out.writeInt(45);
            out.writeUTF(NmsUtil.GetString(authMsg));
            out.flush();
            data = byteOut.toByteArray();
            mainSessionSend(EVENTID, uid, data,false, listenerId);
        }
        catch(IOException e)
        {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Auth Failure to applet.") + e, 2);
        }
        finally
        {
            try {
                byteOut.reset();
                byteOut.close();
                out.close();
            } catch (IOException e) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams in sendAuthFailure:  ") + e);//NO I18N
            }

        }
    }

    /**
     * The reply layout is EAS_FILTERS, a fixed 44, the filter authorization flag and the
     * length-prefixed encoded FilterList. If the event manager is null, the FilterList is sent as
     * newly constructed.
     */
    synchronized void sendFilters(String uid, String listenerId){
        FilterList fl = new FilterList();

        if (EAServerBE.emgr != null) {
            fl.filters = EAServerBE.emgr.filters;
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        byte[] encodedBytes = null;
        try {
            out.writeInt(EAS_FILTERS);
            out.writeInt(44);
            out.writeBoolean(isAuthorised_EAS_FIL);
            byte[] listBytes = fl.encodeObj();
            out.writeInt(listBytes.length);
            out.write(listBytes);
            out.flush();
            encodedBytes = byteOut.toByteArray();
            mainSessionSend(EVENTID, uid, encodedBytes,false, listenerId);
        }catch (IOException ex){
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Filter List to applet.") + ex, 2);
        }finally{
            try {
                byteOut.reset();
                byteOut.close();
                out.close();
            } catch (IOException ex) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);//NO I18N
            }
        }

    }

    /**
     * The list comes from the static NotifierList.notifiers, so every session sends the same
     * table. The reply reports the filter flag, because notifiers share the filter permission.
     */
    synchronized void sendNotifiers(String uid, String listenerId){
        NotifierList fl = new NotifierList();
        fl.notifiers = NotifierList.notifiers;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        byte[] encodedBytes = null;
        try {
            out.writeInt(EAS_NOTIFIERS);
            out.writeInt(44);
            out.writeBoolean(isAuthorised_EAS_FIL);
            byte[] listBytes = fl.encodeObj();
            out.writeInt(listBytes.length);
            out.write(listBytes);
            out.flush();
            encodedBytes = byteOut.toByteArray();
            mainSessionSend(EVENTID, uid, encodedBytes,false, listenerId);
        }catch (IOException ex){
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Filter List to applet.") + ex, 2);
        }finally{
            try {
                byteOut.reset();
                byteOut.close();
                out.close();
            } catch (IOException ex) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);//NO I18N
            }
        }

    }

    /**
     * encodeObj runs before the flag is written, but the wire order is unchanged: EAS_PARSERS, 44,
     * flag, length, bytes. If the event manager is null, the ParserList is sent as newly
     * constructed.
     */
    synchronized void sendParsers(String uid, String listenerId){
        ParserList pl = new ParserList();
        if (EAServerBE.emgr != null) {
            pl.parsers = EAServerBE.emgr.parsers;
        }
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        byte[] encodedBytes = null;
        try {
            out.writeInt(EAS_PARSERS);
            out.writeInt(44);
            byte[] listBytes = pl.encodeObj();
            out.writeBoolean(isAuthorised_EAS_PAR);
            out.writeInt(listBytes.length);
            out.write(listBytes);
            out.flush();
            encodedBytes = byteOut.toByteArray();
            mainSessionSend(EVENTID, uid, encodedBytes,false, listenerId);
        }catch (IOException ex){
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Parser List to applet.") + ex, 2);
        }finally{
            try {
                byteOut.reset();
                byteOut.close();
                out.close();
            } catch (IOException ex) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);//NO I18N
            }
        }

    }

    /**
     * The reply layout is EAS_TI, a fixed 44, the trap flag, the port string and the
     * length-prefixed serialized vector of trap parsers. Unlike sendFilters, this dereferences
     * EAServerBE.emgr without a null check.
     */
    synchronized void sendTI(String uid, String listenerId){
        TrapInput ti = EAServerBE.emgr.getTrapInput();
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);
        byte[] encodedBytes = null;
        try {
            out.writeInt(EAS_TI);
            out.writeInt(44);
            out.writeBoolean(isAuthorised_TI);
            out.writeUTF(ti.getPortString());
            byte[] tempReplyBytes = NmsUtil.serializeVector(ti.getTrapParsers());
            out.writeInt(tempReplyBytes.length);
            out.write(tempReplyBytes);
            out.flush();
            encodedBytes = byteOut.toByteArray();
            mainSessionSend(EVENTID, uid, encodedBytes,false, listenerId);
        }catch (IOException ex){
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("IO Error sending Trap Input to applet.") + ex, 2);
        }finally{
            try {
                byteOut.reset();
                byteOut.close();
                out.close();
            } catch (IOException ex) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + ex);//NO I18N
            }
        }

    }

    /**
     * Writes records to a file and returns true only when the write completed. When dir is
     * non-empty, the name is joined as rootDir + dir + "/" + name. Otherwise the name is used as
     * given, relative to the working directory. With is_xml set, the bytes must hold a serialized
     * XMLNode, and the writing is left to XMLDataWriter.
     */
    public boolean saveFile(String filename,  byte[] records, boolean is_xml)
    {
        FileOutputStream newOut = null;
        boolean ret = false;
        File file = null;

        NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("from EventSessionBE: save file"),1);

        if (dir != null && !dir.equals("")){ //No I18N
            filename = new String(PureUtils.rootDir + dir + "/" + filename); //No I18N
        }
        file = new File(filename);

        // An existing read-only file is only logged here. In the raw branch, opening the
        // FileOutputStream then throws, and the method returns false.
        if( file.exists() && !file.canWrite())
        {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Cannot open file for writing:") + filename, 2);
        }

        try {
            File parentFile = file.getParentFile();
            // A missing parent is created only when its own name equals dir, that is, when it is
            // the save directory itself. With dir "logs", a missing rootDir/logs is created. A
            // missing rootDir/logs/sub is rejected. mkdir creates just one level.
            if( parentFile != null && !parentFile.exists()){

                    if(!(parentFile.getName()).equals(dir)){
                        String errStr = NmsUtil.GetString("Non existing directory is given :") + filename;
                        NmsLogMgr.EVENTUSER.log(errStr, 2);
                        return false;
                    }else{
                        try{
                            parentFile.mkdir();
                        }catch(Exception e){
                            String errStr =NmsUtil.GetString("cannot create the directory: ") + dir + ": " + e;//No I18N
                            NmsLogMgr.EVENTUSER.log(errStr, 2);
                            return false;
                        }
                    }
            }
            if(is_xml){

                XMLDataWriter xmlWriter = null;
                XMLNode xmlNode = null;

                try{
                    // The bytes must deserialize to an XMLNode. Any other content, or a failure
                    // inside XMLDataWriter, is logged and gives false.
                    xmlNode = (XMLNode)CommonUtil.deSerializeObject(records);

                    xmlWriter = new XMLDataWriter(filename,xmlNode);
                }catch(Exception e){
                    NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error writing to:") + filename + ":" + e, 2);
                    return false;
                }

            }else{
                // FileOutputStream truncates an existing file, so a save replaces the earlier
                // contents instead of adding to them.
                newOut = new FileOutputStream(file);
                newOut.write(records);
            }

            ret = true;
        } catch( IOException e ) {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error writing to:") + filename + ":" + e, 2);
            return false;
        }finally{
            try {
                if(newOut != null) {
                    newOut.close();
                }
            } catch (IOException e) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in closing IO Streams:") + e);//NO I18N
            }
        }

        return( ret ) ;
    }
    /**
     * Adds records to the end of a file and returns true on success. dir must be non-null, because
     * it is dereferenced before any check. Opening with "rw" creates the file when it is absent. A
     * 100-byte file given 20 bytes ends at 120 bytes.
     */
    public boolean appendFile(String filename,  byte[] records)
    {
        RandomAccessFile newOut = null;

        boolean ret = false;
        File file = null;

        NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("from EventSessionBE: append file"),1);

        if( !dir.equals(""))
        {
            filename = new String(PureUtils.rootDir + dir + "/" + filename);
        }
        file = new File(filename);
        if( file.exists() && !file.canWrite())
        {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Cannot open file for writing:") + filename, 2);
        }

        try {
            // Seeking to the current length before writing makes every call append rather than
            // overwrite.
            newOut = new RandomAccessFile(file,"rw"); //No I18N
            newOut.seek(newOut.length());
            newOut.write(records);

            ret = true;
        } catch( IOException e ) {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error writing to:") + filename + ":" + e, 2);
            return false;
        }finally{
            try {
                if(newOut != null) {
                    newOut.close();
                }
            } catch (IOException e) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in closing IO Streams:") + e);//NO I18N
            }
        }

        return( ret ) ;
        }


    public static String netbToString( byte netb[] )
    {
        int l = netb.length;
        int i1[] = new int[l];
        for( int i = 0; i < l; i++ )
        {
            i1[i] = byteToInt( netb[i] );
        }
        return i1[0] + "." + i1[1] + "." + i1[2] + "." + i1[3];
    }

    /**
     * Maps a signed byte to 0..255 by adding 256 to negative values, so -1 becomes 255 and -128
     * becomes 128.
     */
    public static int byteToInt( byte b )
    {
            if( b < 0 )
                return 256 + b;
            else
                return b;

    }

    /**
     * Sends an informational text reply typed EAS_STDOUT. Unlike error(), it rethrows IOException.
     * In receiveTheData that exception reaches the outer catch, which stops the command and closes
     * the session.
     */
    synchronized void stdout( String data, String uid, String listenerId )
            throws IOException
    {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(byteOut);

        byte[] encodedBytes = null;
        try {
            out.writeInt(EAS_STDOUT);
            out.writeUTF( data );
            out.flush();
            encodedBytes = byteOut.toByteArray();
            mainSessionSend(EVENTID, uid, encodedBytes,false, listenerId);
        }catch (IOException ex){
            throw ex;
        }finally{
            try {
                byteOut.reset();
                byteOut.close();
                out.close();
            } catch (IOException e) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e);//NO I18N
            }
        }

    }

    /**
     * Error replies carry the ERROR code as their type, followed by the message, and reach the
     * client through the same wrapper as other replies.
     */
    public void error( String errorString, String uid, String listenerId )
    {
        sendOneString( ERROR, errorString, uid, listenerId );
    }

    /**
     * When the manager's security flag is off, every action is allowed. When it is on, the main
     * session decides, based on the client id passed as nodeName and the action name. Any
     * exception, including a null event manager, is logged and treated as a denial.
     */
    boolean checkAuthorization(String nodeName,String action){
        boolean success =false;
        try{
            if(EAServerBE.emgr.getSecurityFlag()){
                return mainSession.checkAuthorization(nodeName,action);
            }else{
                return true;
            }
        }catch(Exception e){
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in Checking Authorization " + action) + e);
            return success;
        }
    }

    /**
     * Same decision rules as the two-argument form, but with extra properties passed on to the
     * main session's check.
     */
    boolean checkAuthorization(String nodeName,String action, Properties props){
        boolean success =false;
        try{
            if(EAServerBE.emgr.getSecurityFlag()){
                return mainSession.checkAuthorization( nodeName, action, props);
            }else{
                return true;
            }
        }catch(Exception e){
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in Checking Authorization " + action) + e);
            return success;
        }
    }

    /**
     * Sends a reply made of a type int and one UTF string, wrapped for the listener. Every
     * exception is caught and logged, including UTFDataFormatException from writeUTF when the
     * encoded string exceeds 65535 bytes. A failed send is therefore never reported to the caller.
     */
    public void sendOneString( int type, String value, String uid, String listenerId )
    {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream newOut = new DataOutputStream( byteOut );

        byte[] data = null;
        try
        {
            newOut.writeInt( type );
            newOut.writeUTF( value );
            newOut.flush();
            data = byteOut.toByteArray();
            mainSessionSend(EVENTID, uid, data,false, listenerId);
        }
        catch( Exception e )
        {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error communicating to ") + EVENTID + e, 2);
        }
        finally
        {
            try {
                byteOut.reset();
                byteOut.close();
                newOut.close();
            } catch (IOException e) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:") + e);//NO I18N
            }
        }
    }

    /**
     * Called from receiveTheData after an IOException. The body is empty, so the session and its
     * registration stay as they are.
     */
    public void close()
    {
    }

}
