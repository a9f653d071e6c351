/*
 * Receives SNMP trap and inform datagrams on a set of ports and turns each one into an Event for
 * the event manager. A CommonTrapNotifier delivers datagrams to receivedData, which queues them in
 * trapVector. This thread's run loop takes them in arrival order and decodes each in getSnmpPDU,
 * which also does optional v3 authentication and queues inform responses, then passes it to
 * callback. callback applies the configured filters, then the first matching parser or a default
 * Info event, checks whether the source node is unmanaged, and hands the event to EventMgr. Both
 * hand-offs apply back-pressure: receivedData blocks above 250 queued datagrams, and addEvent
 * waits while the event manager's queue is over its limit. Inform responses are sent later by
 * TrapInputAckTask on the scheduler, and cleanUp closes the notifier and joins this thread.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.eventdb.trapstore.TrapPDUDecode;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.trap.SocketListener;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.sas.ProtocolDataUnit;
import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpMessage;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.UDPProtocolOptions;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

class TrapInput extends Thread implements SocketListener
{
    
    /**
     * When true, cleanUp lets run keep draining queued datagrams after the notifier closes; when
     * false it clears processFurther so run stops at its next loop check.
     */
    private boolean gracefulShutDown=false;
    
    /**
     * Loop guard for run; only cleanUp sets it false, and only when gracefulShutDown is false.
     */
    private boolean processFurther = true; 
    
    /**
     * A single security provider taken from the server's shared SnmpTarget, used by every
     * TrapInput to parse v3 messages in getSnmpPDU.
     */
    private static  SecurityProvider securityProvider  = PureServerUtils.getSnmpTarget().getSecurityProvider();
    
    TrapPDUDecode decoder = new TrapPDUDecode();
    
    /**
     * Notifier thread that delivers datagrams for the registered ports to receivedData and
     * supplies the per-port sockets used for inform responses.
     */
    private CommonTrapNotifier ctn;
    
    /**
     * Ordered list of TrapParser objects; callback uses the first one whose matchTrap accepts the
     * PDU, so position decides precedence.
     */
    private Vector trapParsers = new Vector(); /* No I18N */
    
    /**
     * Ordered TrapFilterHolder list applied in callback before any parser; named entries replace
     * same-named ones through addTrapFilter.
     */
    private Vector filterList = new Vector(); /* No I18N */
    
    /**
     * Comma-separated port numbers this input is registered on, for example "162,1620"; an empty
     * or blank string means no ports.
     */
    private String portString = "";
    
    /**
     * Consulted first in callback to drop certain traps before any filter runs; other classes
     * reach it through getMoTrapRelMaintainer.
     */
    private MoTrapRelMaintainer moTrapRel = null ;
    
    /**
     * Loads the filter file, supplies generated filter names, and saves the port and parser
     * configuration.
     */
    private TrapConfReader treader = null;
    
    /**
     * When true, each Event produced keeps a reference to the SnmpPDU it came from.
     */
    private boolean transientPDU = false;
    
    /**
     * When true, events whose source topology reports as unmanaged are dropped in
     * checkForDroppingEvent.
     */
    private boolean dropTrapWhileUnmanaged = false;
    
    /**
     * Queue shared by the listener thread, which appends in receivedData, and this thread, which
     * removes from the head in run; receivedData keeps it near 250 entries.
     */
    private Vector trapVector = new Vector();
    
    private CommonTrapInput cti = null;
    
    /**
     * Last SnmpTarget made by getSnmpTarget; cleanSnmpTarget releases it.
     */
    private static SnmpTarget target;
    
    /**
     * Package-wide switch: when set, v2c and v3 inform requests are queued for a response PDU in
     * checkForAuthentication.
     */
    static boolean needInformAck = false;
    /**
     * Package-wide switch: when set, v3 messages must pass USM authentication or they are dropped.
     */
    static boolean v3Auth = false;
    /**
     * Socket for the port the inform arrived on, fetched again from ctn for each acknowledgement.
     */
    private DatagramSocket informSocket = null;
    /**
     * Fallback socket on an ephemeral port, created once when ctn has no socket for the receiving
     * port, and closed by cleanUp.
     */
    private DatagramSocket randomInformSocket = null;
    /**
     * Guards the single creation of ackTask; the same task is rescheduled for every later inform.
     */
    private boolean ifFirstRequest = true;
    /**
     * Copies of inform PDUs awaiting a response; filled by checkForAuthentication on this thread
     * and drained by sendAcknowledgement on the scheduler thread.
     */
    private java.util.Vector informMsg = new java.util.Vector();
    private Runnable ackTask ;
    /**
     * Observers receive each accepted PDU before it becomes an Event; initialize adds the event
     * manager's trap forwarder.
     */
    private Notifier trapNotifier;
    
    /**
     * Monitor used only for the 25 ms back-off wait in receivedData.
     */
    private static Integer syncInt = new Integer(1);
    
    /**
     * The constructor starts the thread itself after initialize, so registration with ctn happens
     * first and datagrams that arrive before run begins simply wait in trapVector.
     */
    TrapInput(String port,boolean transientPDU,boolean dropTrapWhileUnmanaged, boolean gracefulShutDown )
    {
        super("TRAPINPUT");
        portString = port;
        this.transientPDU = transientPDU;
        this.dropTrapWhileUnmanaged = dropTrapWhileUnmanaged;
        this.gracefulShutDown = gracefulShutDown;
        initialize();
        this.start();
    }
    
    /**
     * Builds the collaborators in order: notifier, filters, parsers, then ctn, which is started
     * before registerForTraps hands it the ports. A failure loading either configuration file is
     * logged and leaves that list empty, so traps still reach the default event path.
     */
    private void initialize()
    {
        trapNotifier = new Notifier();
        trapNotifier.addObserver(EventMgr.trapforwarder);
        
        this.moTrapRel = new MoTrapRelMaintainer();
        this.treader = new TrapConfReader();
        
        try
        {
            this.filterList = treader.getTheTrapFilters (PureUtils.rootDir + "conf/trap.filters"); /* No I18N */
        }
        catch(Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while loading TrapFilters ") , e);
        }
        
        Vector parsers=null;
        
        cti = new CommonTrapInput();
        
        try{
            parsers = cti.loadParsers (PureUtils.rootDir + "conf/trap.parsers"); /* No I18N */
            this.setTrapParsers(parsers);
        }
        catch(Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while loading TrapParsers ") , e);
        }
        
        ctn = new CommonTrapNotifier();
        ctn.setGraceShutDown(gracefulShutDown);
        ctn.start();
        registerForTraps();
    }    
    
    void registerForTraps()
    {
        // A blank port string means there is nothing to register, so ctn is not called.
        if( !portString.trim().equals("") ) {  		//NOI18N				
        	ctn.registerForTraps(getPortArray(portString),this);
        }
    }
    
    void deRegisterForTraps()
    {
        ctn.deRegisterForTraps(getPortArray(portString),this);
    }
    
    MoTrapRelMaintainer getMoTrapRelMaintainer(){
        return moTrapRel;
    }
    
    /**
     * Consumer loop: it continues while the notifier is alive or datagrams remain queued, so after
     * a graceful close the backlog is still processed; processFurther set to false stops it at
     * once. Datagrams that fail decoding or authentication come back as null and are skipped.
     */
    public void run(){
        while( (ctn.alive() || (trapVector.size()>0)) && processFurther){
            if(trapVector.size()>0){
                ProtocolDataUnit pdu = ((ProtocolDataUnit) trapVector.remove(0));
                
                if(pdu != null){
                    SnmpPDU snmpPDU = getSnmpPDU(pdu);
                    if(snmpPDU != null)
                        callback(snmpPDU);
                }
            }else{
                try{
                    synchronized(trapVector){
                        // The idle wait is capped at 10 seconds so the loop rechecks ctn.alive()
                        // and processFurther even without a notify; receivedData and cleanUp
                        // notify to wake it sooner.
                        trapVector.wait(10000);
                    }
                }catch(InterruptedException interruptedException){
                }
            }            
        }
    }
    
    
    /**
     * Called by the listener for each datagram. While more than 250 datagrams are queued, the
     * caller waits in 25 ms steps, holding up the listener until run catches up; it then appends
     * and wakes run.
     */
    public void receivedData(ProtocolDataUnit pdu){                            
        while(trapVector.size()>250){
    	    try{
                synchronized(syncInt){
        	        syncInt.wait(25);
                }
            }catch(InterruptedException interruptedException){
            }
        }                
        // The append itself is outside the lock; Vector's synchronized methods keep addElement and
        // run's remove(0) consistent.
        trapVector.addElement(pdu);
	synchronized(trapVector){
	    trapVector.notifyAll();
	}                                            
    }
    
    CommonTrapNotifier getCommonTrapNotifier()
    {
        return this.ctn;
    }
    
    int[] getPortArray()
    {
        // Returns null rather than an empty array when no ports are configured.
        if( portString.trim().equals("") ) {   //NOI18N         	
            return null; 
        } 
        else {
        	return getPortArray(portString);
        }
    }
    
    String getPortString()
    {
        return this.portString;
    }
    
    /**
     * Applies a new port string by difference. Null is ignored, and a blank string deregisters
     * this listener entirely. Otherwise, for old "162,1620" and new "1620,2000", checkForPort
     * yields {162} to deregister and {2000} to register, leaving 1620 untouched; with no old ports
     * the whole new list is registered.
     */
    void checkAndRegister( String newPort ) {
        if( newPort == null  ){
            return;
        }
        
        if( newPort.trim().equals("") ){
            ctn.deRegister(this);
            this.portString="";
            return;
        }
        
        int[] oldPortArray = getPortArray(portString);
        int[] newPortArray = getPortArray(newPort);
        
        
        if(oldPortArray == null ){
            ctn.registerForTraps(newPortArray,this);
        }else{
            Vector deregister = checkForPort(oldPortArray,newPortArray);
            Vector newPorts = checkForPort(newPortArray,oldPortArray);
            int[] arrays = null;
            if( deregister.size() > 0 ){
                arrays = getPortArray (deregister);
                ctn.deRegisterForTraps(arrays,this);
            }
            
            if( newPorts.size() > 0){
                arrays = getPortArray (newPorts);
                ctn.registerForTraps(arrays,this);
            }
            
        }
        
        // The string is stored exactly as given, so its order and spacing are kept rather than
        // rebuilt.
        this.portString = newPort;
    }
    
    /**
     * Edits portString without touching registrations. With add, ports in portArray not already
     * present are appended: "162" with {162,2000} gives "162,2000". Without add, the string is
     * rebuilt from the old ports absent from portArray: "162,2000" with {2000} gives "162".
     */
    void updatePortString( int[] portArray,boolean add){
        if( (portArray == null) || (portArray.length == 0) ){
            return;
        }
        
        int[] oldPortArray = getPortArray (this.portString);
        
        if( add )
        {
            Vector newPorts = checkForPort (portArray,oldPortArray);
            for(int i=0;i<newPorts.size ();i++)
            {
                if(this.portString.equals (""))  //NOI18N		
                {
                    this.portString = this.portString + (String)newPorts.elementAt (i);
                    continue;
                }
                this.portString = this.portString + "," + (String)newPorts.elementAt ( //No I18N 		
                            i);
            }
        }
        else
        {
            Vector deregister = checkForPort (oldPortArray,portArray);
            // Rebuilt from scratch, so the result holds the plain numeric form of each kept port
            // rather than its original spelling.
            this.portString = "";  //NOI18N        	
            for ( int i=0 ; i<deregister.size (); i++ )
            {
                if (this.portString.equals (""))   //NOI18N        		
                {
                    this.portString = this.portString + (String)deregister.elementAt (i);
                    continue;
                }
                this.portString = this.portString + "," + (String)deregister.elementAt ( //No I18N        			
                            i);
            }
        }        
    }
    
    /**
     * Returns, as decimal strings, the members of array1 not found in array2, in array1's order; a
     * null array2 counts as empty, so every member is returned. For {162,1620} against {162} the
     * result is ["1620"].
     */
    private Vector checkForPort (int[] array1,int[] array2) {
        Vector container = new Vector();
        boolean flag = false;
        
        for(int i=0;i<array1.length;i++) {
            flag = false;
            if( array2 != null ) {
                for( int j=0;j<array2.length;j++) {
                    if( array1[i] == array2[j] ) {
                        flag = true;
                        break;
                    }
                }
            }
            
            if( flag ) {
                flag = false;
            }
            else {
                container.addElement(String.valueOf(array1[i]));
            }
            
        }
        
        return container;
    }
    
    /**
     * Splits on commas and trims each token; StringTokenizer skips empty tokens, and non-numeric
     * ones are logged and left out, so "162, x,,1620" yields {162,1620}. A blank string gives
     * null, while a string holding only invalid tokens gives an empty array.
     */
    int[] getPortArray (String port)
    {
        if( port.trim().equals("") ) {   //NOI18N   	
            return null;
        }
        
        StringTokenizer st = new StringTokenizer(port,",");
        int i=st.countTokens();
        int j;
        Vector ports = new Vector();
        for( j=0; j<i; j++ )
        {
            String tempString = (String)st.nextElement();
            try
            {
                int tempValue = Integer.parseInt(tempString.trim());
                ports.addElement(new Integer(tempValue));
            }
            catch(NumberFormatException exception)
            {
                NmsLogMgr.EVENTERR.fail((CommonUtilCarrier.getInstance().GetString("Invalid Integer value, ") + tempString + CommonUtilCarrier.getInstance().GetString(" for port in TrapInput. ") + exception) , exception); 
            }
            
        }
        
        int[] portarray = new int[ports.size()];
        for(j=0;j<portarray.length;j++)
        {
            portarray[j] = ((Integer)ports.elementAt(j)).intValue();
        }
        return portarray;
    }
    
    /**
     * Converts the string lists built by checkForPort back to ints; those strings come from
     * String.valueOf on ints, so parsing cannot fail here.
     */
    private int[] getPortArray(Vector ports){
        int[] portarray = new int[ports.size()];
        for(int j=0;j<portarray.length;j++){
            portarray[j] = Integer.parseInt((String)ports.elementAt(j));
        }
        return portarray;
    }
    
    /**
     * Shutdown order: close ctn, optionally stop processing, close the fallback inform socket,
     * wake run from its timed wait, then join until run exits. With graceful shutdown the join
     * lasts until the queued backlog is processed. It must be called from another thread, since a
     * thread joining itself blocks indefinitely.
     */
    void cleanUp(){
        
        ctn.close();
        
        if( !gracefulShutDown )
            processFurther = false;
        
        if(randomInformSocket != null)
            randomInformSocket.close();
        
        synchronized( trapVector ) {
            trapVector.notifyAll();
        }
        
        try{
            join();
        }catch(Exception exception){
        }
        
        NmsLogMgr.EVENTUSER.log( CommonUtilCarrier.getInstance().GetString ("Trap Receiving Thread has been successfully Shut Down") , 1);
    }
    
    
    /**
     * Only PDUs that Parsers.isSnmpV2_V3 accepts are checked: they must carry an OID value in
     * varbind 1 or 2, where the standard v2 trap layout puts snmpTrapOID after sysUpTime;
     * otherwise the trap is logged and rejected. Other PDUs always pass.
     */
    private boolean checkForTrapValidity ( SnmpPDU pdu){
        
        if( Parsers.isSnmpV2_V3(pdu)) {
            SnmpVar oid1 = pdu.getVariable (1);
            SnmpVar oid2 = pdu.getVariable (2);
            
            if( !(oid1 instanceof SnmpOID) && !(oid2 instanceof SnmpOID )) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString ("Invalid V2c/V3trap PDU received. Dropping trap ") +pdu.printVarBinds());
                
                return false;
            }
            
        }
        
        return true;
     
    }
    
    /**
     * Turns one decoded PDU into at most one Event. Order: drop PDUs moTrapRel flags, reject
     * invalid v2c/v3 traps, run the filters, reject non-trap commands, notify observers, parse,
     * apply the drop check, add. Returns false only for a non-trap command; every other outcome,
     * including drops and caught exceptions, returns true.
     */
    private boolean callback(SnmpPDU snmpPDU) 
    {
        SnmpPDU pdu=null;
        Event event=null;
        boolean matchedFilter=false;     
       
        if( moTrapRel.dropTheTrapPDU (snmpPDU) ) //Dropping MO generated Traps
            return true;
		
  
        if (!checkForTrapValidity (snmpPDU))
            return true;
        
        try{   
            Object evt = null;
            TrapFilterHolder filter = null;
            
            // Filters run in list order. A matching filter may return null, which drops the trap,
            // an Event, which finishes it here and skips the parsers and command check, or a
            // replacement SnmpPDU, which later filters and the parsers then see instead of the
            // original.
            for(int i=0;i < this.filterList.size ();i++){
                filter = (TrapFilterHolder)this.filterList.elementAt(i);
                if( filter == null ) {
                    continue;
                }
                
                if( filter.matchTrap(snmpPDU) ){
                    matchedFilter=true;
                    evt = filter.parseTrapPdu(snmpPDU);
                    if(evt == null)
                        return true;
                    if( evt instanceof Event ) {
                        event=(Event)evt;
                        
                        // checkForDroppingEvent returns true to keep, so false here means the
                        // event is dropped.
                        if( ! checkForDroppingEvent( event ) )  {
                            return true;  
                        }
                        
                        else      {
                            if(this.trapNotifier != null)
                            {
                                this.trapNotifier.notify (snmpPDU);
                            }
                            
                            if( transientPDU ) {
                                event.setSnmpPDU(snmpPDU);
                            }
                            addEvent (event);
                            return true;
                        }
                    }
                    else if( evt instanceof SnmpPDU ) {
                        pdu = (SnmpPDU)evt;
                        snmpPDU = pdu;
                    }
                }
            }
            
            if( (evt == null) && matchedFilter)
                return true;
            
            // -89: v2 trap, -90: inform request, -92: v1 trap
            if ( snmpPDU.getCommand()  != -89 && snmpPDU.getCommand() != -92 && snmpPDU.getCommand() != -90 ) 
            {
                CommonUtilCarrier.getInstance().err( CommonUtilCarrier.getInstance().GetString ("Non trap PDU received.") );
                return false;
            }
            
            // Observers get the possibly filter-replaced PDU before parsing, so they see the trap
            // even if its event is later dropped as unmanaged.
            if(trapNotifier != null)
            {
                this.trapNotifier.notify (snmpPDU);
            }
            
            
            // Start processing the PDU
            
            event=new Event();
            
            // The event time is the local receipt time, set before any parser sees the event.
            event.setTime (System.currentTimeMillis ());
            
            boolean hasParsed=false;
            
            Enumeration enum1 = trapParsers.elements();
            while( enum1.hasMoreElements() )
            {
                TrapParser parser = (TrapParser)enum1.nextElement();
                
                // Only the first matching parser is used; the break stops the search even if later
                // parsers would also match.
                if( parser.matchTrap(snmpPDU) ){
                    
                    event=parser.parseTrap(event,snmpPDU);
                    hasParsed=true;
                    break;
                    
                }
            }
            
            // Traps that no parser matches still become Info events through createDefaultEvent.
            if(!hasParsed){
                event = createDefaultEvent(event,snmpPDU);
            }
            
            
            if( ! checkForDroppingEvent( event ) ) {
                return true;
            }
            
            //Add this PDU to the event here only if transientPDU is true
            
            
            if( transientPDU ) {
                event.setSnmpPDU(snmpPDU);
            }
            
            addEvent (event);
            
        } catch(Exception exception) {
            printException( exception, snmpPDU );
        }
        return true;
    }
    
    /**
     * Resolves an address to the name the topology implementation supplies; with no topology
     * implementation the dotted address is used unchanged.
     */
    static String doDNSmod(InetAddress address)
    {
        if(EventMgr.getEventToTopoImpl() != null)
            return EventMgr.getEventToTopoImpl().doDNSmod (address);
        
        return address.getHostAddress ();
        
    }
    
    static String doDNSmod(String address)
    {
        if(EventMgr.getEventToTopoImpl() != null)
            return EventMgr.getEventToTopoImpl().doDNSmod (address);
        
        return address;
    }
    Vector getTrapParsers()
    {
        return this.trapParsers;
    }
    
    Vector getTrapFilters()
    {
        return this.filterList;
    }
    
    /**
     * Replaces the first filter with the same name in place, keeping its position in the match
     * order; otherwise appends. Names are compared with equals on the new name, so a stored filter
     * with a null name never matches.
     */
    private void checkForFilterName( TrapFilterHolder filter) 
    {
        String newName = filter.getFilterName();
        
        for(int i=0;i<this.filterList.size();i++)
        {
            if(newName.equals((((TrapFilterHolder)filterList.elementAt(i)).getFilterName())))
            {
                filterList.setElementAt (filter, i);
                NmsLogMgr.EVENTUSER.log ( CommonUtilCarrier.getInstance().GetString ("TrapFilterName already exists replacing Trap Filter ") +filter.getFilterName () , 2);
                return;
            }
        }
        
        filterList.addElement (filter);
    }
    
    /**
     * Unnamed filters get a generated name from treader and are appended directly, bypassing the
     * duplicate-name check; named ones go through checkForFilterName.
     */
    void addTrapFilter( TrapFilterHolder filter )
    {
        if( filter.getFilterName() == null ) {
            filter.setFilterName(treader.getDefaultTrapFilterName());
            filterList.addElement (filter);
            
            NmsLogMgr.EVENTUSER.log( CommonUtilCarrier.getInstance().GetString ("TrapFilterName is not specified.  Generating Default Name  ") +filter.getFilterName (),  2);
        }
        else
        {
            checkForFilterName (filter);
        }
    }
    
    /**
     * Null keeps the current list; otherwise the given Vector itself becomes the live list, so the
     * caller's later changes to it are seen by callback.
     */
    void setTrapFilters( Vector filters )
    {
        if( filters != null )
            this.filterList = filters;
    }
    
    /**
     * Waits up to one second on this object's monitor; addEvent calls it between checks of the
     * event queue size.
     */
    private synchronized void doWait ()
    {    	  
        try
        {
            wait(1000);        	
        }
        catch(InterruptedException e)
        {
        }
    }
    
    /**
     * The given Vector itself becomes the live parser list used by callback.
     */
    void setTrapParsers( Vector parsers )
    {
        this.trapParsers = parsers;
    }
    
    void setParser(TrapParser parser)
    {
        updateParsers(parser);
    }
    
    /**
     * Parsers without a name are refused with a warning. A parser whose name matches an existing
     * one replaces it at the same index, keeping its priority in callback; a new name is appended
     * and so is tried after all existing parsers. Null entries are skipped while searching.
     */
    private void updateParsers(TrapParser parser){
        String parserName = parser.getTrapParserName ();
        
        if(parserName == null || parserName.trim().equals (""))
        {
            NmsLogMgr.EVENTERR.fail ("Warning : TrapParser added without \'name\' field.  Please specify valid Parser name." , null);
            return;
        }
        
        if(this.trapParsers.size () == 0)
        {
            this.trapParsers.addElement (parser);
            return;
        }
        
        boolean foundAnyParser = false;
        
        for(int i=0;i<this.trapParsers.size ();i++)
        {
            TrapParser tempParser = (TrapParser)trapParsers.elementAt (i);
            if( tempParser == null )
                continue;
            
            if(parserName.equals (tempParser.getTrapParserName ()))
            {
                trapParsers.setElementAt (parser,i);
                foundAnyParser=true;
                break;
            }
        }
        
        if(!foundAnyParser)
            trapParsers.addElement (parser);
    }
    
    
    /**
     * Records the trap's identity as user properties: version 0 (v1) gets GT, ST and enterprise
     * from the PDU header, and any other version gets trapOid from varbind 1.
     */
    Event addUserProperty(Event event,SnmpPDU pdu)
    {
        if(pdu.getVersion () != 0)
        {
            event.setUserProperty("trapOid",TrapParser.getOIDString(pdu.getVariable (1)));   	 //NOI18N
        }
        else
        {
            event.setUserProperty("GT", String.valueOf(pdu.getTrapType()));    //NOI18N
            event.setUserProperty("ST", String.valueOf(pdu.getSpecificType()));        //NOI18N
            event.setUserProperty("enterprise", TrapParser.getOIDString(pdu.getEnterprise()));  //NOI18N
        }
        return event;
    }
    
    /**
     * Returns true to keep the event. It returns false for null, or when dropTrapWhileUnmanaged is
     * set and topology reports the source as unmanaged; with no topology implementation nothing is
     * dropped as unmanaged.
     */
    private boolean checkForDroppingEvent( Event event ) 
    {
        if(event == null) {
            return false; 
        }        
        
        if( dropTrapWhileUnmanaged == true ) {
            String node = event.getSource ();
            if( EventMgr.getEventToTopoImpl() != null && EventMgr.getEventToTopoImpl().isNodeUnmanaged (node) ) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Back-pressure toward the event manager: while its input queue is over its limit this thread
     * waits in one-second steps, which in turn lets trapVector fill and hold up receivedData. The
     * wait loop ends once the manager's shutdown flag is set.
     */
    private void addEvent (Event event)
    {
        while(!EventMgr.emgr.shutDownFlag && EventMgr.emgr.is_inQ_SizeBeyondLimit())
            doWait();
        
        EventMgr.emgr.addEvent(event);
    }
    
    
    private Event createDefaultEvent(Event event ,SnmpPDU pdu)
    {
        // These protocol options were attached in getSnmpPDU and carry the sender address.
        UDPProtocolOptions opt = (UDPProtocolOptions)pdu.getProtocolOptions ();
        
        String remoteAddr = opt.getRemoteHost();
        
        event.setCategory("Info Events");
        StringBuffer varBinds = new StringBuffer ();
        
        Parsers.allVarBinds (pdu.getVariableBindings(),varBinds,true,true);
        
        if(pdu.getVersion () == 0){
            String agentAddr = pdu.getAgentAddr();
            
            event.setSource(doDNSmod(agentAddr));
            
            
            if(agentAddr.equals (remoteAddr))
                event.setNode(event.getSource ());
            else
                event.setNode(doDNSmod(remoteAddr));
            
            event.setText(NmsUtil.GetString("No Trap Parser defined for received trap:")+ " Enterprise: " + TrapParser.getOIDString(pdu.getEnterprise())+ " Generic Type: " + pdu.getTrapType()+ " Specific Type: " + pdu.getSpecificType() +" Variable Bindings: " +varBinds.toString ());
        }
        else
        {
            event.setText(NmsUtil.GetString("No Trap Parser defined for received trap:")+" TrapOid : "+ TrapParser.getOIDString(pdu.getVariable (1)) +" Variable Bindings: " +varBinds.toString());
            
            String agentAddr = pdu.getAgentAddr();
            
            if(agentAddr != null)
            {
                event.setSource(doDNSmod(agentAddr));
                
                if(agentAddr.equals (remoteAddr))
                    event.setNode(event.getSource ());
                else
                    event.setNode(doDNSmod(remoteAddr));
                
            }
            else
            {
                event.setSource(doDNSmod(remoteAddr));
                event.setNode(event.getSource ());
            }
        }
        
        
        // Entity mirrors the resolved source so the default event is grouped per sending agent.
        event.setEntity(event.getSource());
        event.setSeverity(SeverityInfo.getInstance().getInfo());
        
        return event;
    }
    
    /**
     * Persists the current portString through treader under the given root.
     */
    void saveTrapPortToFile(String myRoot) {
        this.treader.saveTrapPortToFile(myRoot,this.portString);
    }
    
    void saveParsers(String myRoot,String parsers) throws IOException
    {
        this.treader.saveParsers(myRoot,parsers,this.trapParsers);
    }
    
    TrapConfReader getTrapConfReader()
    {
        return this.treader;
    }
    
    void setDropTrapWhileUnmanaged(boolean flag)
    {
        dropTrapWhileUnmanaged = flag;
    }
    
    
    /**
     * Decodes a raw datagram: parse it with the shared securityProvider, run the decoder, then
     * attach UDP options with sender host, sender port and local port, which createDefaultEvent,
     * printException and sendAcknowledgement read later. Any exception is logged and gives null,
     * which run skips.
     */
    private SnmpPDU getSnmpPDU(ProtocolDataUnit datagram) 
    { 
        SnmpPDU pdu = null;
        try 
        {
            Snmp3Message msg;  
            msg = new Snmp3Message(datagram.getData(),securityProvider); 
            pdu = msg.getPDU();
            decoder.decode(pdu);
            UDPProtocolOptions uop = new UDPProtocolOptions();
            uop.setRemoteHost(datagram.getHostAddress());
            uop.setRemotePort(datagram.getRemotePort());
            uop.setLocalPort(datagram.getLocalPort());
            pdu.setProtocolOptions(uop);
            pdu = checkForAuthentication(pdu,msg);
        } 
        catch(Exception ex) 
        {
            NmsLogMgr.EVENTERR.fail (CommonUtilCarrier.getInstance().GetString ("Exception caught in TrapInput while converting the received trap into SnmpPDU object. ") +ex, null);
            return null;
        } 
        return pdu;
    }
    /**
     * Returns null to drop a v3 message when v3Auth is on and USM authentication reports a
     * negative status. For accepted v2c/v3 informs with needInformAck set, a copy is queued and
     * the ack task is scheduled; the copy matters because sendAcknowledgement rewrites its
     * command, while the original continues through callback as an inform.
     */
    private SnmpPDU checkForAuthentication(SnmpPDU pdu ,SnmpMessage msg){
        if(v3Auth && pdu.getVersion() == SnmpAPI.SNMP_VERSION_3){
            USMUserEntry userEntry = (USMUserEntry)((Snmp3Message)msg).getSecurity();
            int authStatus = userEntry.authenticateReceivedMessage((Snmp3Message)msg,null);
            if(authStatus < 0){
                NmsLogMgr.EVENTUSER.log (CommonUtilCarrier.getInstance().GetString ("Authentication failed for the received trap"), 2);
                return null;
            }
        }
        // acknowledge v2c / v3 inform requests (-90)
        if(needInformAck && (pdu.getVersion() == SnmpAPI.SNMP_VERSION_3 || pdu.getVersion() == SnmpAPI.SNMP_VERSION_2C ) && pdu.getCommand() == -90){
            informMsg.addElement(pdu.copy());
            if(ifFirstRequest)
            {
                ackTask = new TrapInputAckTask(this);
                ifFirstRequest = false;
            }
            // Scheduling at the current time asks the scheduler to run the task as soon as it can;
            // the same Runnable serves every request.
            NmsUtil.scheduler.scheduleTask(ackTask,System.currentTimeMillis() + (long)0);
        }
        return pdu;
    }
    
    /**
     * Logs what is known of the failed trap by version: v1, or v2c and v3. Any error
     * while logging is itself only printed, so this never throws.
     */
    private void printException(Exception exception, SnmpPDU snmpPDU) {
        
        UDPProtocolOptions opt = (UDPProtocolOptions)snmpPDU.getProtocolOptions ();
        String remoteAddr = opt.getRemoteHost();
        
        try
        {
            String enterprise = null;
            int version = snmpPDU.getVersion ();
            // v2c and v3 use varbind 1 as the trap identity and the UDP sender as agent, since
            // their PDUs carry no agent field in the header.
            switch( version ){
                case SnmpAPI.SNMP_VERSION_1: 
                    if(snmpPDU.getEnterprise() != null)
                    {
                        enterprise = snmpPDU.getEnterprise().toString();
                    }
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Trap Processing failed for v1 trap.  Enterprise : ") +enterprise);
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("GT: ") +snmpPDU.getTrapType () + CommonUtilCarrier.getInstance().GetString (" ST: ") +snmpPDU.getSpecificType ());
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Agent: ") +snmpPDU.getAgentAddr( ));
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Varbinds: ") + snmpPDU.printVarBinds( ));
                    break;
                    
                case SnmpAPI.SNMP_VERSION_2C: case SnmpAPI.SNMP_VERSION_3:
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Trap Processing for v2 / v2c trap failed : ") +snmpPDU.getVariable( 1 ));
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Agent: ") + remoteAddr);
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Varbinds: ") + snmpPDU.printVarBinds( ));
                    break;
                    
                default:
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Trap Processing failed for trap version other than v1, v2, v2c, V3 trap : "));
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Version: ") + version);
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Agent: ") + remoteAddr);
                    CommonUtilCarrier.getInstance().err ( CommonUtilCarrier.getInstance().GetString ("Varbinds: ") + snmpPDU.printVarBinds( ));
                    break;
            }
            exception.printStackTrace();
        }
        catch( Exception e ){
            CommonUtilCarrier.getInstance().err (  CommonUtilCarrier.getInstance().GetString (" PDU Processing failed. PDU Version : " + snmpPDU.getVersion () + " : " ) +e);
            e.printStackTrace();
        }
        catch( Error error ) {
            error.printStackTrace();
        }
    }
    /**
     * Runs on the scheduler thread through TrapInputAckTask. Each pass removes the oldest queued
     * inform copy, sets its command to -94 (response) with the rest unchanged, and sends it to the
     * sender's host and port.
     */
    final void sendAcknowledgement()
    {
        if(informMsg.size() > 0)
        {
            for(int ii=0;ii<informMsg.size();ii++)
            {
                try
                {
                    SnmpPDU pdu = (SnmpPDU)informMsg.remove(0);
                    UDPProtocolOptions opt = (UDPProtocolOptions)pdu.getProtocolOptions();
                    // An unresolvable host throws UnknownHostException, an IOException, so the
                    // failure is logged and the loop moves on.
                    InetAddress host = InetAddress.getByName(opt.getRemoteHost());
                    int remotePort = opt.getRemotePort();
                    int receivePort = opt.getLocalPort();
                    // -94: response PDU
                    pdu.setCommand((byte)-94);
                    pdu.getEncodedLength(null);
                    byte[] data = pdu.getData();
                    try
                    {
                        // Prefers ctn's socket for the port the inform came in on, so the reply
                        // leaves from that port; only when none exists is the fallback socket
                        // created, and only once.
                        informSocket=ctn.getTrapStoreSocket(receivePort);
                        if(informSocket==null&&randomInformSocket==null){    
                            randomInformSocket = new DatagramSocket();
                        }
                    }
                    catch(SocketException se)
                    {
                        NmsLogMgr.EVENTERR.fail (NmsUtil.GetString("Socket Exception in sendAcknowledgement") + se, null); 
                    }
                    if(host != null) 
                    {
                        if(informSocket!=null)   
                      		informSocket.send(new DatagramPacket(data, data.length, host, remotePort) );
                    	else if(randomInformSocket != null)
                            randomInformSocket.send(new DatagramPacket(data, data.length, host, remotePort) );
                    }
                }
                catch(IOException ioe)
                {
                    NmsLogMgr.EVENTERR.fail (CommonUtilCarrier.getInstance().GetString ("Error in sending Acknowledgement to Agent. IOException is occured"), null);
                }
            }
        }
    }
    /**
     * Makes a new SnmpTarget on every call and keeps only the latest in the static field;
     * cleanSnmpTarget releases just that one.
     */
    static SnmpTarget getSnmpTarget() {
        target = new SnmpTarget();
        return target;
    }
    void cleanSnmpTarget()
    {
        if( target != null )
        {
            target.releaseResources();
            target = null;
        }
    }
    
    
    
    void setTransientPduFlag(boolean transientPDU)
    {
        this.transientPDU = transientPDU;
    }
    
    boolean getTransientPduFlag()
    {
        return this.transientPDU;
    }
    
    boolean getDropTrapWhileUnmanaged()
    {
        return this.dropTrapWhileUnmanaged;
    }    
    
    /**
     * Keeps ctn's graceful flag in step with this one, as initialize does.
     */
    void setGracefulShutDown(boolean gracefulShutDown)
    {
        this.gracefulShutDown = gracefulShutDown;
        this.ctn.setGraceShutDown(gracefulShutDown);
    }
    
    boolean getGracefulShutDown()
    {
        return this.gracefulShutDown;
    }
    
    /**
     * Swaps in a fresh empty queue instead of clearing the old one; run and receivedData read the
     * field on each access, so they move to the new Vector and the queued datagrams are discarded.
     */
    void clearTrapVector()
    {
        synchronized( this.trapVector ) {
            this.trapVector = new Vector();
        }
    }
    
}
