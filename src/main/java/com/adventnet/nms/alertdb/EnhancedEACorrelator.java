/*
 * Periodically flags alert entities whose recent non-informational events either flip between two
 * severities (jitter) or keep repeating one severity (repeater), and later clears those flags. The
 * singleton reads its switch, counts and time windows from conf/alarmCorrelator.xml, and only when
 * correlation is enabled does it prepare queries and start a scheduler. Each marking run queries
 * events in a time window and groups severities per entity into Properties of ArrayLists. It then
 * screens them by count and pattern, sends an event to the fault manager and posts an
 * informational notice. Unmarking reads the marked entities into the shared jitterRepeater table,
 * jitter first because the repeater step reuses that table, and runs either inside the marking
 * task or in the UnMarker when a clearance time is set.
 */
package com.adventnet.nms.alertdb;

import com.adventnet.management.log.Log;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

	/**
 	 *  This class is used to detect the jitter and repeaters in the system 
  	 */
public class EnhancedEACorrelator implements Runnable {
		
	/** the flag to check whether the EAC correlator is enbaled or not . */
	boolean jitterCorrelation = false;
	/** the schedule time */
	long  scheduleTime = 10 * 60 *1000;   // 10 miniutes
	/** the time to get the jitter events  from the DB*/
	long jitterTime = 10 * 60 * 1000;  //10 miniutes
	/**the time to get the repeaters events from  the DB*/
	long repeaterTime = 30 * 60 * 1000;  //30 miniutes
	/** the limit to mark an entity as repeater */
	int repetitiveCount = 10;
	/** the limit to mark an entity as jitter*/
	int jitterCount = 5;
	/** the time to reset the jitter and repeaters */ 
	long  unMarkingTime = 0;
	/** the scheduler class */
	private Scheduler jitterScheduler;
	/** severitycInfo class object */
	private SeverityInfo severityInfo;
	/** the query to get the jitters and repeater */
	private String repeaterQuery;
	/**
	 * Same shape as repeaterQuery but also requires the alert to have been modified inside the
	 * window, so it takes the window start twice.
	 */
	private String jitterQuery;
	/** the iids for queries */
	private static int jitterId;
	/**
	 * These handles are passed to fetchPreparedStatement and returnPreparedStatement on every
	 * query run; they are static but only set by the singleton's constructor.
	 */
	private static int repeaterId;	
	private static int jitterRepeaterId;
	/**
	 * Fixed query listing every entity whose alert is already marked jitter or repeater; read by
	 * populateJitterRepeater.
	 */
	private String jitterRepeaterQry ;
	/**
	 * Prefix ending in an open quote: constructQuery appends the window start, the closing quote
	 * and an ENTITY IN list.
	 */
	private String unMarkJitterRepeaterQry;
	/**
	 * Severity treated as informational: every detection query excludes it, and the notices this
	 * class posts use it, so those notices never count toward a pattern.
	 */
	private int infoValue = 0;
	private FaultMgr fmgr;
	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static EnhancedEACorrelator eac = null;
	ConnectionPool cp;
	/**
	 * Rebuilt by populateJitterRepeater: maps "jitter" and "repeater" to the ArrayList of entities
	 * currently in that state; unMarkJitter and unMarkRepeater each take their list out of it.
	 */
	Properties jitterRepeater;
	
	/**
	 * this method will return the EnhancedEACorrelator object 
	 */
	public static synchronized EnhancedEACorrelator getInstance (){
		// Construction parses the XML and, when enabled, starts the scheduler, so it must happen
		// once; the method is synchronized for that reason.
		if ( eac == null ){
			eac = new EnhancedEACorrelator();
		}
		return eac;
	}
	
	/**
	 * constructor which will initialize the unmarkers and markers 
	 */
	private EnhancedEACorrelator (){
		NmsLogMgr.ALERTUSER.log("Constructor called in EEAC ",Log.DEBUG); 
		// parseXml must run first because it sets jitterCorrelation and the counts and times that
		// the scheduler and queries use.
		parseXml();
		// When correlation is disabled, no collaborator, query or scheduler is set up and no task
		// is ever scheduled.
		if(jitterCorrelation){
			fmgr = EventMgr.getFaultMgr();	
			cp = ConnectionPool.getInstance();		
			severityInfo = SeverityInfo.getInstance(); 
			infoValue = severityInfo.getInfo();
			NmsLogMgr.ALERTUSER.log("The infoValue from severityInfo is "+ infoValue, Log.DEBUG);		
			initializeScheduler();
			
			// Jitter candidates: each non-informational event since the window start for entities
			// whose alert is not yet marked; the join on ENTITY keeps only entities that have an
			// alert, and each row becomes one severity in that entity's list.
			jitterQuery = new StringBuffer().append("SELECT Event.ENTITY,Event.SEVERITY ")	
				   .append("from Alert, Event Where Alert.ENTITY=Event.ENTITY ")
				   .append("and Alert.SPECIALSTATE NOT IN ('jitter','repeater') ")
				   .append("and Event.SEVERITY NOT IN ('").append(infoValue).append("') ")
				   .append("and Event.TTIME > ? ")
				   .append("and Alert.MODTIME > ?").toString();

			// The id is obtained once; getEventsFromDB fetches the statement by this id on each
			// run and returns it afterwards.
			jitterId =  NmsUtil.relapi.getPreparedStatementID(jitterQuery);							
	         	// Repeater candidates: same filter without the Alert.MODTIME condition, so only
	         	// the event time bounds the window.
	         	repeaterQuery = new StringBuffer().append("SELECT Event.ENTITY,Event.SEVERITY ")
		   		   .append("from Alert, Event Where Alert.ENTITY=Event.ENTITY ")
		   		   .append("and Alert.SPECIALSTATE NOT IN ('jitter','repeater') ")
		   		   .append("and Event.SEVERITY NOT IN ('").append(infoValue).append("') ")
		   		   .append("and Event.TTIME > ?").toString();
		   	repeaterId = NmsUtil.relapi.getPreparedStatementID(repeaterQuery);
			// Left open after TTIME >' so constructQuery can append the time and an ENTITY IN
			// list; it is run as a plain statement, not a prepared one.
			unMarkJitterRepeaterQry = new StringBuffer().append("SELECT Event.ENTITY,Event.SEVERITY ")
				  .append("from Event where Event.SEVERITY NOT IN ('").append(infoValue).append("') ")
				  .append("and Event.TTIME >'").toString();
			jitterRepeaterQry =   "SELECT SPECIALSTATE,ENTITY from Alert where SPECIALSTATE IN ('jitter','repeater')";     
		  	jitterRepeaterId = NmsUtil.relapi.getPreparedStatementID(jitterRepeaterQry);		   	
			NmsLogMgr.ALERTUSER.log("Jitter Correlation scheduler initialized ",Log.DEBUG); 	
		}	
	}
	
	/**
	 * creates the scheduler 
	 */
	private void createScheduler(int numberOfTHreads){
		// Started at once so that tasks scheduled right afterwards can fire.
		jitterScheduler = Scheduler.createScheduler ("Jitter-Scheduler", numberOfTHreads);
		jitterScheduler.start ();
	}

	/**
	 * Creates the scheduler and schedules the marking task
	 */
	private void initializeScheduler ()
	{
		NmsLogMgr.ALERTUSER.log("Jitter Correlation scheduler initialize method called ", Log.DEBUG);
		// A positive clearance time gives unmarking its own task, so the scheduler gets a second
		// thread for it; otherwise run() unmarks inside the marking thread.
		if  (unMarkingTime > 0 ){
		        NmsLogMgr.ALERTUSER.log("The UNMARKING TIME IS " + unMarkingTime, Log.DEBUG);
			createScheduler(2); //creating scheduler with two threads.
			// The UnMarker's constructor schedules it, so the new instance need not be stored
			// here.
			new UnMarker ();
		}else {
			NmsLogMgr.ALERTUSER.log("The UNMARKING TIME IS ZERO", Log.DEBUG);
			createScheduler(1);  //creating a scheduler with one thread.
		}
		// The first marking run fires one scheduleTime from now; run() reschedules itself after
		// each cycle.
		jitterScheduler.scheduleTask (this, System.currentTimeMillis () + scheduleTime);
	}
	/**
	  * this method will be invoked by scheduler
	  */
	public void run () {
	 try
	  {
		 NmsLogMgr.ALERTUSER.log("The MARKING THREAD RUN METHOD CALLED @ " +new Date(System.currentTimeMillis()), Log.DEBUG);
		 // Window starts: with jitterTime of 10 minutes, markJitterTime is now minus 600000 ms,
		 // and only events after that instant count.
		 long currentTime = System.currentTimeMillis();
		 long markJitterTime = currentTime - jitterTime;
		 long markRepeatertime = currentTime - repeaterTime;

		// With no clearance time there is no UnMarker, so this task also unmarks, using the same
		// windows as marking.
		if ( unMarkingTime <= 0 ) {  //if no unmarker thread present, mark thread responsible for unmarking also
			// unMarkJitter must come before unMarkRepeater, because only unMarkJitter refreshes
			// the jitterRepeater table that unMarkRepeater reads.
			try {
			        unMarkJitter ( markJitterTime );
			  } catch (Exception e){
			        NmsLogMgr.ALERTERR.fail("Exception occured while unMarkJitter in MARKING THREAD RUN METHOD", e);
			}
			try {
	                	 unMarkRepeater( markRepeatertime );
			} catch (Exception e){
	                	NmsLogMgr.ALERTERR.fail("Exception occured while unMarkRepeater in MARKING THREAD RUN METHOD", e);
			} 
		}
		// Each step has its own try, so a failure in one still lets the later steps run.
		try{
			markJitter ( markJitterTime);
		}catch (Exception e) {
			 NmsLogMgr.ALERTERR.fail("Exception occured while marking jitter in MARKING THREAD RUN METHOD",e);
		}
		try{
			markRepeater( markRepeatertime ); 
		}catch (Exception e){
			    NmsLogMgr.ALERTERR.fail("Exception occured while marking reapeater in MARKING THREAD RUN METHOD",e);
		}
	    }catch (Exception e) {
			 NmsLogMgr.ALERTERR.fail("Exception occured in MARKING THREAD RUN METHOD",e);
	    }
	    // Rescheduling sits outside every try, so the task keeps repeating after a failed cycle;
	    // the next run starts scheduleTime after this one ends.
	    jitterScheduler.scheduleTask (this, System.currentTimeMillis () + scheduleTime);
	}

	/**
  	 *This method will the get jitter events from the DB .This is schedueled periodically.
  	 */ 

	private void markJitter(long markJitterTime) {
		 NmsLogMgr.ALERTUSER.log("The MarkJITTER  method called with time as "+ markJitterTime, Log.DEBUG);
		 // The result maps each entity to its severity strings since the window start.
		 Properties jitterEvents = getEventsFromDB(markJitterTime, "jitter");
		 NmsLogMgr.ALERTUSER.log("the Events props from DB for marking jitter: " + jitterEvents, Log.DEBUG);
		 // getScreenedEvents trims jitterEvents in place and returns the same object; survivors
		 // alternate between two severities over at least jitterCount events.
		 Properties jitterEventsvents = getScreenedEvents(jitterEvents,jitterCount, "jitter");
		 NmsLogMgr.ALERTUSER.log("the Screened Events props for marking jitter: " + jitterEventsvents, Log.DEBUG);
		 String text = NmsUtil.GetString("The state has been updated as Jitter");
		 if (jitterEventsvents.size() > 0) {
		 	generateEvents(jitterEventsvents,"jitter",text);
		}
	}	

	/**
	 * Unmarking variant: for each entity, builds the event with specialState "unMarkingEvent" and
	 * the given text, sends it to the fault manager, then posts an informational notice with the
	 * source, category and time of that event. Entities whose alert cannot be checked out are
	 * skipped.
	 */
	private void generateEvents(ArrayList unMarkingEvents, String state, String genText){
	
		 NmsLogMgr.ALERTUSER.log("Gen Events ArrayList: " + unMarkingEvents +" state: "+state+" text: "+genText, Log.DEBUG);
		 Event event = null;
		 int size = unMarkingEvents.size();	
	 	 for(int i = 0; i < size ; i++) {
			 String entity = (String) unMarkingEvents.get(i);
			 Event ev = constructEvent("unMarkingEvent", entity,genText);
			 NmsLogMgr.ALERTUSER.log("Going to Gen Events for unmarking entity "+entity, Log.DEBUG);
			if(ev!=null) {
				 event = new Event();
		                 event.setSource(ev.getSource());
				 event.setCategory(ev.getCategory());			
				 event.setTime(ev.getTime());
			     	 // The constructed event goes to the fault manager; the separate informational
			     	 // notice goes to the event manager.
			     	 fmgr.addEvent(ev);
			     	 event.setEntity(entity);
			     	 event.setText ("The Entity " + entity + " is unMarked from " + state);
			     	 event.setSeverity(infoValue);
			     	 EventMgr.emgr.addEvent(event);
				}
		  }
		}

	/**
	 * Checks out the entity's alert and copies its severity, category, source, id and web NMS into
	 * a new event stamped with the current time; the first argument becomes the specialState user
	 * property. Any exception while reading the alert, including a null from checkOutIfAvailable,
	 * is printed and yields null.
	 */
	private Event constructEvent(String unMarkingEvent, String entity, String text) {
		Alert alert = null;
		int severity = 0;
		AlertAPI alertapi = null;
		String categoryName = null;
		String source = null;
		int alertId = 0;
		String webNMS = null;
		alertapi = (AlertAPI)NmsUtil.getAPI("AlertAPI");
		try {
			NmsLogMgr.ALERTUSER.log("Going to checkout alert with entity "+entity, Log.DEBUG);
			alert = alertapi.checkOutIfAvailable(entity);
			severity     = alert.getSeverity();
			alert.getGroupName();
			categoryName = alert.getCategory();
			source       = alert.getSource();
			alertId      = alert.getId();
			webNMS       = alert.getWebNMS();
		}catch (Exception ex) {
			ex.printStackTrace();
			System.err.println("Exception occured while gen events for state: "+ unMarkingEvent +"with entity: "+entity);
			return null;
		} finally {

			// Once obtained, the checked-out alert is unlocked on every path, even when reading it
			// failed; an unlock failure is only logged.
			try {
				if(alert != null) {
					alertapi.unlock(alert);
					NmsLogMgr.ALERTUSER.log("Unlock of alert done with entity "+entity, Log.DEBUG);
				}
			}catch (Exception ex){
				NmsLogMgr.ALERTERR.fail("Exception occured while unlocking Alert for the entity: "+entity, null);
			}
		}
		Event event = new Event();
		event.setSource(source);
		event.setEntity(entity);
		event.setCategory(categoryName);
		event.setWebNMS(webNMS);
		event.setId(alertId);
		event.setSeverity(severity);
		long currentTime = System.currentTimeMillis();
		event.setTime(currentTime);
		event.setUserProperty("specialState", unMarkingEvent);
		event.setText(text);
		return event;
	}	
	/**
  	 *This method will generate events ond entities with both details
  	 */ 
	private void generateEvents(Properties unMarkingEvents, String state, String genText) {
		Enumeration entities = (unMarkingEvents.propertyNames());
		 NmsLogMgr.ALERTUSER.log("In Generate Events props: " + unMarkingEvents +" the state: "+state+" text: "+genText, Log.DEBUG);
		Event event  = null;
		while(entities.hasMoreElements())
		{
			String entity = (String)entities.nextElement();
			Event ev =  constructEvent(state,entity,genText);
			NmsLogMgr.ALERTUSER.log("Adding event through FMGR.addEvent with entity"+entity, Log.DEBUG);
			if (ev != null) {
				 event = new Event();
		                 event.setSource( ev.getSource());
				 event.setCategory( ev.getCategory());
				 event.setTime( ev.getTime());
				 fmgr.addEvent(ev);
				 event.setEntity(entity);         
				 event.setText ("The Entity " + entity + " is Marked as " + state);
				 event.setSeverity(infoValue);
				 EventMgr.emgr.addEvent ( event ); 
			}
		} 
	}
	/**
  	 *This method will get the repeaters details from the DB 
  	 */
	private void markRepeater(long repeaterTime) {
		 NmsLogMgr.ALERTUSER.log("Marking repeater called with time: "+repeaterTime, Log.DEBUG);
		 Properties repeaterEvents  = getEventsFromDB(repeaterTime, "repeater");
		 NmsLogMgr.ALERTUSER.log("Events from DB props in marking repater: "+repeaterEvents, Log.DEBUG);
		 Properties repeaterEventss = getScreenedEvents(repeaterEvents,repetitiveCount,"repeater");
		 NmsLogMgr.ALERTUSER.log("Screened Events props in marking repater: " + repeaterEventss, Log.DEBUG);
		 String text = NmsUtil.GetString("The state has been updated as Repeater");
		 if (repeaterEventss.size() > 0) { 
		 	generateEvents(repeaterEventss, "repeater", text);
		} 
	}	

	/**
  	 *This method will get the required events depending on the state 
  	 */
	private Properties getEventsFromDB(long time, String state){
		ResultSet eventsRs = null;
		PreparedStatementWrapper pstmtIdx = null;
		PreparedStatement pstmt = null;
		Properties props = new Properties();
		try {
			  if(state.equals("jitter")){
				pstmtIdx = NmsUtil.relapi.fetchPreparedStatement(jitterId);
				pstmt = pstmtIdx.getPreparedStatement();
				pstmt.setLong(1,time);
				pstmt.setLong(2,time);
			  }else if(state.equals("repeater")){
				pstmtIdx = NmsUtil.relapi.fetchPreparedStatement(repeaterId);
				pstmt = pstmtIdx.getPreparedStatement();
				pstmt.setLong(1,time);
			   }
			   eventsRs = cp.executeQuery(pstmt);
			   while(eventsRs.next()){
				   String entity = eventsRs.getString(1);
				   int severity = eventsRs.getInt(2);
				   // Example: rows (e1,S1), (e2,S2), (e1,S3) give e1=[S1,S3] and e2=[S2].
				   ArrayList arraylist = (ArrayList) props.get(entity);
				   if (arraylist == null) {
					   arraylist = new ArrayList();
				            // Severities are kept as strings so that screening compares them with
				            // equals and parses them only for the Clear test.
				            String sevr = severity+"";
					   arraylist.add(sevr);
					   props.put(entity,arraylist);				
				}else {
					String sevr = severity+"";
					arraylist.add(sevr);
					props.put(entity,arraylist);
					}
			     }
			     NmsLogMgr.ALERTUSER.log("The properties" + props +" in getEventsFromDB jitter/repeater" , Log.DEBUG);
		}catch (com.adventnet.nms.store.NmsStorageException e) {
			e.printStackTrace();
		} catch(java.sql.SQLException se) {
			se.printStackTrace();
		}catch(com.adventnet.management.transaction.UserTransactionException ute) {
			ute.printStackTrace();
		}finally{ 
			try {
				if (eventsRs != null){ eventsRs.close(); }
			  	// The pooled statement goes back by id even when the query failed.
			  	NmsUtil.relapi.returnPreparedStatement(pstmtIdx); 
			}catch(Exception exp) { }
		}
		return props;
	}

	/**
	 * Runs a ready-made SQL string as a plain statement and groups rows the same way as the
	 * prepared variant; unmarking uses it with queries from constructQuery. No pooled statement is
	 * involved, so only the result set is closed.
	 */
	private Properties getEventsFromDB(String query){
		ResultSet eventsRs = null;
		Properties props = new Properties();
		try{
			  eventsRs = cp.executeQueryStmt(query);
			   while(eventsRs.next()){
				   String entity = eventsRs.getString(1);
				   int severity = eventsRs.getInt(2);
				   ArrayList arraylist = (ArrayList) props.get(entity);
				   if (arraylist == null) {
					   arraylist = new ArrayList();
				           String sevr = severity+"";
					   arraylist.add(sevr);
					   props.put(entity,arraylist);				
				}else {
					String sevr = severity+"";
					arraylist.add(sevr);
					props.put(entity,arraylist);
					}
			     }
			     NmsLogMgr.ALERTUSER.log("The properties" + props +" for the query: "+query , Log.DEBUG);
		}catch (com.adventnet.nms.store.NmsStorageException e) {
			e.printStackTrace();
		} catch(java.sql.SQLException se) {
			se.printStackTrace();
		}catch(com.adventnet.management.transaction.UserTransactionException ute) {
			ute.printStackTrace();
		}finally{ 
			try {
				if (eventsRs != null){ eventsRs.close(); }
			}catch(Exception exp) { }

		}
		return props;
	}

	/**
  	 *This method will filt even much more accuretle 
  	 */
	private Properties getScreenedEvents(Properties events, int count, String state){
		Properties screenedEvents = events;
		Enumeration en = (screenedEvents.propertyNames());
		 NmsLogMgr.ALERTUSER.log("Inside screened Events method props: " + screenedEvents +" for count "+count+" STATE: "+state, Log.DEBUG);
		while (en.hasMoreElements()) {
			String entity = (String)en.nextElement();
			ArrayList al = (ArrayList) screenedEvents.get(entity);
		 	int size = al.size();
		 	NmsLogMgr.ALERTUSER.log("Event's entity: "+entity+" the arrayList: " +al+ " the size: "+size, Log.DEBUG);
		 	if(size >= count) {
				boolean remove = false;
				String prevValue = (String)al.get(0);
				NmsLogMgr.ALERTUSER.log("Prev value Events: " + prevValue, Log.DEBUG);
				// Jitter keeps an entity only if its first two severities differ, at least one of
				// them is Clear, every even position equals the first and every odd position
				// equals the second. With count 5, [Clear, A, Clear, A, Clear] stays, while
				// [Clear, A, Clear, B, Clear] is removed at position 3.
				if (state.equals("jitter")) {
					// Reading position 1 needs at least two entries, which size >= count
					// guarantees when jitterCount is 2 or more.
					String firstValue = (String)al.get(1);
					 NmsLogMgr.ALERTUSER.log("First value Events: " + firstValue, Log.DEBUG);	
					if (prevValue.equals(firstValue)) {
						NmsLogMgr.ALERTUSER.log("For state JITTER... First value equals Prev value. Hence removing the entity: "+entity, Log.DEBUG);
						screenedEvents.remove(entity);
						continue;
				}
				 //if neither of the two first values is Clear, remove entry.
				 if ((!severityInfo.isClear(Integer.parseInt(prevValue))) && (!severityInfo.isClear(Integer.parseInt(firstValue)))) {
						NmsLogMgr.ALERTUSER.log("JITTER CHK first value & prev values is not Clear. Hence removing the entity: " + entity , Log.DEBUG);
						screenedEvents.remove(entity);
						continue;
				}
				 // Checks even positions 0, 2, 4 and onward against the first severity.
				 for(int i =0;i<size;i=i+2){
						 remove = false;
						 String next = (String)al.get(i);
						if (!prevValue.equals(next)) {
							   screenedEvents.remove(entity);
								NmsLogMgr.ALERTUSER.log("JITTER CHK prev value is not in alternate order. Hence removing the entity: "+entity, Log.DEBUG);
							   remove = true;
							   break;
						}
						prevValue = (String)al.get(i);
				 	}
				// Odd positions are checked only if the even ones all matched, so an entity is
				// removed at most once.
				if (!remove) {
					 for(int i =1;i<size;i=i+2){
						String next = (String)al.get(i);
						if(! firstValue.equals(next)) {
							NmsLogMgr.ALERTUSER.log("JITTER CHK first value is not in alternate order. Hence removing the entity: "+entity, Log.DEBUG);
							screenedEvents.remove(entity);
							break;
						}
						firstValue = (String)al.get(i);
					 }
				}
			    }else {
				// for repeaters, directly check for whether all are equal.
				for(int i =0;i<size;i++){
					 String next = (String)al.get(i);
					if(! prevValue.equals(next)) {
						NmsLogMgr.ALERTUSER.log("REPEATER CHK  values are not same. Hence removing the entity: "+entity, Log.DEBUG);
						screenedEvents.remove(entity);
						 break;
					}
					prevValue = (String)al.get(i);
					}	
			 	}
			 }else {
			   NmsLogMgr.ALERTUSER.log(state + " CHK  size is less than count. Hence removing the entity: " +entity, Log.DEBUG);
			   screenedEvents.remove(entity);
			  }
		 }
		 return screenedEvents;		
	}
	/**
  	 *This method will reset the value of jitter.
  	 */ 

	private void unMarkJitter(long time){
		NmsLogMgr.ALERTUSER.log("The unMarkJitter called with time "+time, Log.DEBUG);
		// This refresh also serves unMarkRepeater, which runs after this method and does not
		// reload the table.
		populateJitterRepeater();		
		ArrayList list  =  (ArrayList)jitterRepeater.remove("jitter");
		// No entity is marked jitter, so no query is built; constructQuery is only ever given a
		// list holding at least one entity.
		if (list == null) {
			NmsLogMgr.ALERTUSER.log("The Jitter entities are null. Hence returning ", Log.DEBUG);
			return;
		}
		String query   = constructQuery(time,list);	
		NmsLogMgr.ALERTUSER.log("UnMark Jitter  Query "+query, Log.DEBUG); 
		Properties props = getEventsFromDB(query);		
		NmsLogMgr.ALERTUSER.log("UnMark Jitter  propsfrom DB "+props, Log.DEBUG); 
		Hashtable table = getUnMarkingEvents(props,jitterCount,"jitter");
		if (table.size() > 0) {
			NmsLogMgr.ALERTUSER.log("UnMark Jitter  Props size zero. Hence removing the list "+list, Log.DEBUG);
			// Iterates over a copy because entities are removed from list inside the loop.
			ArrayList cloneList = (ArrayList)list.clone();
			int size = cloneList.size();
			 for(int i = 0; i < size ; i++) {
				String entity =(String)cloneList.get(i);
				if(table.get(entity) == null) {
					list.remove(entity);
				}
			}
		}
		NmsLogMgr.ALERTUSER.log("UnMark Jitter for the events with entities "+list, Log.DEBUG); 
		String text = NmsUtil.GetString("The state has been reset from Jitter");		
		generateEvents(list,"jitter",text);
	}

	/**
	 * Appends the time as a quoted literal and an IN list to the unmarking prefix. For entities a
	 * and b the loop builds ('a','b',' and the substring drops the last two characters, giving
	 * ('a','b') once the parenthesis is added. An entity named o'x becomes 'o''x'.
	 */
	private String constructQuery(long time, ArrayList list){
		int size = list.size();
		String temp1 = "('";
		String temp2 = "','";
		for(int i = 0; i < size ; i++) {
			// quotes inside entity names are doubled so they stay inside the SQL literal
			temp1 = temp1 + ((String)list.get(i)).replace("'", "''") + temp2;
		}
		  temp1 = temp1.substring(0,(temp1.length()-2));
		  temp1 = temp1 + ")";
		  return unMarkJitterRepeaterQry + time+"' "+"and "+"Event.ENTITY"+" IN "+temp1;
	}

	/**
	 * Starts a new table on each call, then maps each SPECIALSTATE value read from the alerts to
	 * the list of its entities. After a caught database error the table is empty or partial, so
	 * the unmarking steps find fewer lists or none.
	 */
	private void populateJitterRepeater(){

		ResultSet eventsRs = null;
		PreparedStatementWrapper pstmtIdx = null;
		jitterRepeater = new Properties();
		try{
			pstmtIdx = NmsUtil.relapi.fetchPreparedStatement(jitterRepeaterId);
			PreparedStatement pstmt = pstmtIdx.getPreparedStatement();				
			eventsRs = cp.executeQuery(pstmt);
			   while(eventsRs.next()){
				   String state = eventsRs.getString(1);
				   String entity  = eventsRs.getString(2);
				   ArrayList arraylist = (ArrayList) jitterRepeater.get(state);
				   if (arraylist == null) {
					   arraylist = new ArrayList();
					   arraylist.add(entity);
					   jitterRepeater.put(state,arraylist);				
				}else {
					arraylist.add(entity);
					jitterRepeater.put(state,arraylist);
					}
			      }
			     NmsLogMgr.ALERTUSER.log(" Jitter Repeaters from the DB " +jitterRepeater, Log.DEBUG); 
		}catch (com.adventnet.nms.store.NmsStorageException e) {
			e.printStackTrace();
		} catch(java.sql.SQLException se) {
			se.printStackTrace();
		}catch(com.adventnet.management.transaction.UserTransactionException ute) {
			ute.printStackTrace();
		}finally{
			try {			
				if (eventsRs != null){ eventsRs.close(); } 
			  	NmsUtil.relapi.returnPreparedStatement(pstmtIdx);
			}catch(Exception exp) { }
		}
	}

	/**
	 * Works on and returns the same Properties passed in. An entity is removed only when it still
	 * fits its pattern: for jitter, alternating severities as in getScreenedEvents; for repeater,
	 * at least count identical severities. Entities with fewer than count events, or whose events
	 * break the pattern, stay in the table, which the caller treats as the set of entities to
	 * unmark.
	 */
	private Properties getUnMarkingEvents(Properties props1, int count, String state){
		Properties props = props1;
		Enumeration en = (props.propertyNames());
		Properties unMarkingEvents = props;
		while (en.hasMoreElements()) {
			String entity = (String)en.nextElement();
			ArrayList al = (ArrayList)props.get(entity);
		 	int size = al.size();
		 	if(size >= count) {
				boolean remove = false;
				String prevValue = (String)al.get(0);
				if (state.equals("jitter")) {
					SeverityInfo severityInfo = SeverityInfo.getInstance();
					String firstValue = (String)al.get(1);	
					if (prevValue.equals(firstValue)) {
						NmsLogMgr.ALERTUSER.log(" Still the entity: "+entity+" is a jitter. Hence retaining", Log.DEBUG); 
						continue;
				}
				 //if neither of the two first values is Clear, retain entry.
				 if ((!severityInfo.isClear(Integer.parseInt(prevValue))) && (!severityInfo.isClear(Integer.parseInt(firstValue)))) {
						continue;
				}
				 // Here remove marks a broken pattern rather than a removal: the entity is taken
				 // out only when both loops finish with remove still false.
				 for(int i =0;i<size;i=i+2){
						 remove = false;
						 String next = (String)al.get(i);
						if (!prevValue.equals(next)) {
							NmsLogMgr.ALERTUSER.log(" Still the entity: "+entity+" is a jitter. Hence retaining", Log.DEBUG); 
							   remove = true;
							   break;
						}
						prevValue = (String)al.get(i);
				 	}
				if (!remove) {
					 for(int i =1;i<size;i=i+2){
						String next = (String)al.get(i);
						if(! firstValue.equals(next)) {
							remove = true;
							NmsLogMgr.ALERTUSER.log(" Still the entity: "+entity+" is a jitter. Hence retaining", Log.DEBUG); 
							break;
						}
						firstValue = (String)al.get(i);
					 }
					if (!remove) {
					   NmsLogMgr.ALERTUSER.log("Now the entity: "+entity+" is  not a jitter. Hence removing", Log.DEBUG); 
					   unMarkingEvents.remove(entity);
					}
				}
			    }else {
				// for repeaters directly check for whether all are equal.
					remove = true;
					// remove starts true and turns false at the first differing severity, so only
					// an all-equal list takes the entity out.
					for(int i =0;i<size;i++){
						String next = (String)al.get(i);
						if(! prevValue.equals(next)) {
						      remove = false;
							NmsLogMgr.ALERTUSER.log(" Still the entity: "+entity+" is a repeater. Hence retaining ", Log.DEBUG); 
							 break;
						}
						prevValue = (String)al.get(i);
					}
					if (remove) {
						unMarkingEvents.remove(entity);
			        	 NmsLogMgr.ALERTUSER.log("Now the entity: "+entity+" is not a repeater. Hence removing ", Log.DEBUG); 
					}
			 	}
			 }
		 }
		 return unMarkingEvents;		
	}

	/**
	 * Same steps as unMarkJitter with the repeater list and repetitiveCount, but it reads
	 * jitterRepeater as the preceding unMarkJitter call left it instead of querying again; run()
	 * and UnMarker.run both call the two in that order.
	 */
	private void unMarkRepeater(long time){

		NmsLogMgr.ALERTUSER.log(" UnMark repeater called with time: " +time, Log.DEBUG);
		ArrayList list = (ArrayList)jitterRepeater.remove("repeater");
		if (list == null)
			return;
		String query   = constructQuery(time,list);	
		 NmsLogMgr.ALERTUSER.log("UnMark repeater query : "+query, Log.DEBUG); 
		Properties props = getEventsFromDB(query);
		NmsLogMgr.ALERTUSER.log("The unMarkRepeater props from DB "+props, Log.DEBUG); 
		Hashtable table = getUnMarkingEvents(props,repetitiveCount,"repeater");
		if (table.size() > 0) {
			ArrayList cloneList = (ArrayList)list.clone();
			int size = cloneList.size();
			 for(int i = 0; i < size ; i++) {
				String entity =(String)cloneList.get(i);
				if(table.get(entity) == null) {
					list.remove(entity);
				}
			}
		}
		NmsLogMgr.ALERTUSER.log("The unMarkRepeater events generated for the list " +list, Log.DEBUG); 
		String text = NmsUtil.GetString("The state has been reset from Repeater");
		generateEvents(list,"repeater",text);
	}

	/**
	 * Reads conf/alarmCorrelator.xml under the product root. Correlation is enabled only when
	 * CORRELATION reads ENABLE in any letter case, and only then are the clearance, jitter and
	 * repeater settings read. A missing file, an unparsable file or any other value leaves
	 * correlation disabled.
	 */
	private void parseXml() {
		File xmlFile = null;
		Element rootElmt = null;
		String correctionflag = null;
		String xmlPath = PureUtils.rootDir + 
			 File.separator + "conf" + File.separator + "alarmCorrelator.xml";
		try{
			xmlFile      = new File(xmlPath);
			if (xmlFile.exists()) {
				rootElmt = getRootElement(xmlFile);
				if(rootElmt != null) {
					correctionflag = getNodeValue(rootElmt , "CORRELATION");
					if (correctionflag != null && (!correctionflag.equals("")) && correctionflag.equalsIgnoreCase("ENABLE")) {
						 NmsLogMgr.ALERTUSER.log("Jitter Correlation set to true. As the value is " + correctionflag, Log.DEBUG); 
						 jitterCorrelation = true;
						 initClearanceTime(rootElmt);
						 initJitterDetails(rootElmt);
						 initRepeaterDetails(rootElmt);
						 // The marking period may not exceed the repeater window: SCHEDULE_TIME 40
						 // and REPEATER_TIME 30 give a 30-minute period, while the jitter window
						 // stays at 40 minutes.
						 if ( scheduleTime > repeaterTime ) {
						 	scheduleTime = repeaterTime;
						 }
					}else {
						NmsLogMgr.ALERTUSER.log("Jitter Correlation set to false. As the value is " + correctionflag, Log.DEBUG);
						jitterCorrelation = false;
					}

				}else {
					NmsLogMgr.ALERTUSER.log("Jitter Correlation set to false. As rootElmt is null "  , Log.DEBUG); 
					jitterCorrelation =  false;	
				}
			}else {
			    	NmsLogMgr.ALERTUSER.log("Jitter Correlatio set to false. As xml file: "+xmlFile +" does not exist " , Log.DEBUG);
				jitterCorrelation = false;
			}
		}catch (Exception e) {
			 NmsLogMgr.ALERTUSER.log("Jitter Correlation set to false. As some exception occured while parsing the file " + e.getMessage(), Log.DEBUG); 
		}
	} 

	/**
	 * Reads JITTER_COUNT and SCHEDULE_TIME from the first JITTER element; a missing element or a
	 * non-numeric value keeps the default, because getNodeValue returns null for a null element
	 * and parse errors are ignored.
	 */
	private void initJitterDetails(Element elmt){
		NodeList jitterNodeList = elmt.getElementsByTagName("JITTER");
    		Node jitterNode = jitterNodeList.item(0);
    		Element jitterElmt = (Element)jitterNode; 
		// Get the Jitter count from the XML file    
    		String jitterCnt = getNodeValue(jitterElmt,"JITTER_COUNT");
   			if((jitterCnt != null) && (!jitterCnt.equals(""))) {
    				try {
    					jitterCount = Integer.parseInt(jitterCnt);
    				}catch (Exception e){
    				}
   			}
    		   NmsLogMgr.ALERTUSER.log("The value for the jittercount in XML is " +jitterCnt, Log.DEBUG);   

		// Get the schedule time from XML file.
    		 String scheduletime = getNodeValue(jitterElmt,"SCHEDULE_TIME");
    		NmsLogMgr.ALERTUSER.log("The value for the scheduletime in XML is " +scheduletime, Log.DEBUG);
    		  if((scheduletime != null) && (!scheduletime.equals(""))) {
    				try {
    					// SCHEDULE_TIME, in minutes, sets both the marking period and the jitter
    					// window, so 15 gives 900000 ms. The product is computed in int, so values
    					// above 35791 minutes overflow before widening to long.
    					scheduleTime = Integer.parseInt(scheduletime) * 60 * 1000;
					jitterTime = scheduleTime;
    				}catch (Exception e){}
   			}
	}

	/**
	 * Same handling for the first REPEATER element: REPETITION_COUNT sets repetitiveCount, and
	 * REPEATER_TIME, in minutes, sets the repeater window.
	 */
	private void initRepeaterDetails(Element elmt){
    		NodeList repeaterNodeList = elmt.getElementsByTagName("REPEATER");
    		Node repeaterNode = repeaterNodeList.item(0);
		Element repeaterElmt = (Element)repeaterNode;
		// Get the repeatition count from the XML file    
    		String repCnt = getNodeValue(repeaterElmt,"REPETITION_COUNT");
   			if((repCnt != null) && (!repCnt.equals(""))) {
    				try {
    					repetitiveCount = Integer.parseInt(repCnt);
    				}catch (Exception e){ 
    				}
   			}
    		   NmsLogMgr.ALERTUSER.log("The value for the repetitioncount in XML is " +repCnt, Log.DEBUG);

		 // Get the repetition time from XML file.
    		String repetitiontime = getNodeValue(repeaterElmt,"REPEATER_TIME");
    		NmsLogMgr.ALERTUSER.log("The value for the repetitionTime in XML is " +repetitiontime, Log.DEBUG);
    		 if((repetitiontime != null) && (!repetitiontime.equals(""))) {
    			try {
    				repeaterTime = Integer.parseInt(repetitiontime) * 60 * 1000;
    			}catch (Exception e){}
   		}
	}	
	
	/**
	 * CLEARANCE_TIME, in minutes, may sit at any depth under the root; a positive value makes
	 * initializeScheduler create the separate UnMarker with this period.
	 */
	private void initClearanceTime(Element rootElmt){
		// Get the clearance time from XML file
    		String clearancetime = getNodeValue(rootElmt,"CLEARANCE_TIME");
    		NmsLogMgr.ALERTUSER.log("The value for the clearancetime in XML is "+clearancetime, Log.DEBUG);
   			if((clearancetime != null) && (!clearancetime.equals(""))) {
    				try {
    					unMarkingTime = Integer.parseInt(clearancetime) * 60 * 1000;
    				}catch (Exception e){}
   			}
	}
	/**
	 * Returns the trimmed text of the first descendant with the given tag at any depth, or null
	 * when the element is null, the tag is absent, or its first child is not a text node, as with
	 * an empty tag.
	 */
	private String getNodeValue(Element element, String nodeName){
		String nodeValue = null;
		Node nameNode=null;
			if(element != null && element.getNodeType() == Node.ELEMENT_NODE) {
				NodeList elements=element.getElementsByTagName(nodeName);
				nameNode = elements.item(0);
				if(nameNode != null) {
					Node name = nameNode.getFirstChild();
					if(name != null && name.getNodeType() == Node.TEXT_NODE) {
						nodeValue = name.getNodeValue().trim();
					}
				}
			}
	    	return nodeValue; 	
	}

	/**
	 * Parses with DTD validation on and external general and parameter entities off; any failure
	 * is logged and yields null, which parseXml treats as correlation disabled.
	 */
	private Element getRootElement (File xmlFile) {
		Document xmlDoc     = null;
		Element  rootElmt   = null;
		DocumentBuilderFactory builderFactory = null;
		DocumentBuilder docBuilder = null;

		try {
			builderFactory = DocumentBuilderFactory.newDefaultInstance();
			builderFactory.setValidating (true);
			// external entities are not resolved
			builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilder     = builderFactory.newDocumentBuilder();
			xmlDoc         = docBuilder.parse(xmlFile);
			rootElmt       = xmlDoc.getDocumentElement();
		}catch (Exception e) {
	   		NmsLogMgr.ALERTUSER.log("Exception while parsing the jitterCorrelation.xml " + e.getMessage(), Log.DEBUG);
   		}
		return rootElmt;
	}

	/**
	 * Periodic task used only when the clearance time is positive; it runs the same two unmarking
	 * steps as run(), jitter before repeater, over the same window lengths but on its own
	 * unMarkingTime period.
	 */
	class UnMarker implements Runnable
	{

		/**
	  * Creates the unMarker and schedules it after the unmarking time.
	  */ 
		public UnMarker ()
		{
			NmsLogMgr.ALERTUSER.log("UnMarker thread construct invoked with unMraking time "+unMarkingTime, Log.DEBUG);
			 // Scheduling in the constructor means that creating the object is enough to start its
			 // cycle.
			 jitterScheduler.scheduleTask(this, System.currentTimeMillis () + unMarkingTime);
		}

		/**
	  * this method will be invoked by scheduler
	  */
		public void run ()
	  	{
		
	 		try{
				NmsLogMgr.ALERTUSER.log("UnMarker thread's run method called at: "+new Date(System.currentTimeMillis()), Log.DEBUG);
		 		long currentTime = System.currentTimeMillis(); 
		 		// The windows match marking, so an entity is re-examined over the same jitterTime
		 		// and repeaterTime spans it was marked in.
		 		long unMarkJitterTime = currentTime - jitterTime;
		 		long unMarkRepeatertime = currentTime - repeaterTime;
				try {
					unMarkJitter ( unMarkJitterTime );
				} catch (Exception e){
			 	 	 NmsLogMgr.ALERTERR.fail("Exception occured while unMarkJitter in UNMARKING THREAD RUN METHOD", e);
				}
			 	try {
	                 		unMarkRepeater ( unMarkRepeatertime );
				} catch (Exception e){
	                 		NmsLogMgr.ALERTERR.fail("Exception occured while unMarkRepeater in UNMARKING THREAD RUN METHOD", e);
				}
		   	}catch (Exception e) {
				 NmsLogMgr.ALERTERR.fail("Exception occured in UNMARKING THREAD RUN METHOD", e);
			    }	
		    	// Rescheduled outside the try, so the cycle continues after a failure.
		    	jitterScheduler.scheduleTask (this, System.currentTimeMillis () + unMarkingTime);
		  }
	}
	
}
