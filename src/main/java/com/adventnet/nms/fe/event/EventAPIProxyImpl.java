/*
 * An RMI remote object that stands in on the front end for the back-end EventAPI. Most methods
 * forward directly to the held eventapi, and write operations first call
 * PureServerUtils.backUpInProcess_Session. It also fans out updates. It registers itself with the
 * back end for events, or for traps, when the first local observer of that kind arrives. It keeps
 * local observers in two vectors and relays each update to each of them. After a back-end failover
 * it looks up the EventAPI again and re-registers for whichever streams still have observers. On
 * shutdown it clears both lists and deregisters.
 */
package com.adventnet.nms.fe.event;

import com.adventnet.management.log.Log;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.EventObserver;
import com.adventnet.nms.eventdb.InputEvent;
import com.adventnet.nms.eventdb.TrapObserver;
import com.adventnet.nms.fault.FaultException;
import com.adventnet.nms.fe.common.BEFailOverEvent;
import com.adventnet.nms.fe.common.BEFailOverListener;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.startnms.NmsMainFE;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.nms.util.ShutDownObserver;
import com.adventnet.snmp.snmp2.SnmpPDU;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class EventAPIProxyImpl extends UnicastRemoteObject implements EventAPI, EventObserver,TrapObserver,BEFailOverListener,ShutDownObserver {

	/**
	 * Holds the in-process EventMgr.eventapi in a single JVM, and otherwise the looked-up back-end
	 * API. It stays null if the constructor's lookup throws, until a successful failover lookup
	 * replaces it.
	 */
	private EventAPI eventapi = null;
	/**
	 * Local event observers, kept transient so they are not serialized with the remote object.
	 * This proxy registers itself once with the back end on their behalf.
	 */
	private transient Vector listOfObserver;
        /**
         * Local trap observers, handled the same way as event observers but for SNMP trap PDUs.
         */
        private transient Vector listOfTrapObserver;

	/**
	 * The lists are created before this object registers for failover and shutdown, because
	 * postBEFailOverNotification and shutDown both read them.
	 */
	public EventAPIProxyImpl() throws RemoteException{
                if(!NmsMainFE.singleJVM){
                        try{
                                	eventapi = getEventAPI();
                        	}catch(Exception e){
                        	}
                }else{
                        eventapi = EventMgr.eventapi;
                }
		listOfObserver = new Vector();
                listOfTrapObserver = new Vector();
                PureServerUtilsFE.clientSocketFE.registerBEFailOverListener(this);
                PureServerUtils.registerForShutDown(this);
	}

	/**
	 * Writes, such as both addEvent forms, pickUpAlert, deleteAlert, clearAlert and updateNotes,
	 * store the user session before forwarding. Read-only calls skip that step.
	 */
	public void addEvent(InputEvent input)throws RemoteException,NmsStorageException, FaultException{
        	PureServerUtils.backUpInProcess_Session();//function that stores the user session

		eventapi.addEvent(input);
	}

	public void addEvent(Event event) throws RemoteException,NmsStorageException, FaultException{
        	PureServerUtils.backUpInProcess_Session();//function that stores the user session

		eventapi.addEvent(event);
	}
        /**
         * The back-end registration happens only when the list is empty, so the proxy registers
         * once for all local observers. If it throws, false is returned and the observer is not
         * added. Otherwise the result is true only when the observer is newly added. For example,
         * adding the same observer twice gives true and then false. A null observer returns false.
         */
        public boolean register(TrapObserver observer) throws RemoteException
        {
                boolean result = false;
                if(observer != null){
                        if (listOfTrapObserver.size() == 0){
                                try{
                                        result = eventapi.register(this);
                                        System.out.println("EventAPIProxy REGISTERED For Trap updates");
                                }catch(Exception e){
                                        e.printStackTrace();
                                        return false;
                                }
                        }
                        if(!listOfTrapObserver.contains(observer)){
                                listOfTrapObserver.addElement(observer);
                                result = true;
                        }
                }
                return result;
        }

        /**
         * Whenever the list is empty after the removal attempt, the proxy deregisters itself from
         * the back end. This includes calls for an observer that was never added. The return value
         * is whether the observer was in the list.
         */
        public boolean deregister(TrapObserver observer) throws RemoteException
        {
                boolean result = false;
                if(observer != null){
                        result = listOfTrapObserver.remove(observer);
                        if (listOfTrapObserver.size() == 0)
                                eventapi.deregister(this);
                }
                return result;
        }

	/**
	 * Mirrors register for event observers. Only the first observer triggers
	 * eventapi.registerForEvents(this), and a failure there keeps the observer out of the list and
	 * returns false.
	 */
	public boolean registerForEvents(EventObserver observer) throws RemoteException
	{
		boolean result = false;
                if(observer != null){
                        if (listOfObserver.size() == 0){
                                try{
                                        result = eventapi.registerForEvents(this);
                                        System.out.println("EventAPIProxy REGISTERED For Event updates");
                                }catch(Exception e){
                                        e.printStackTrace();
                                        return false;
                                }
                        }
                        if(!listOfObserver.contains(observer)){
                                listOfObserver.addElement(observer);
                                result = true;
                        }
                }
                return result;
	}

	/**
	 * Mirrors deregister. An empty list after removal causes eventapi.deregisterForEvents(this).
	 */
	public boolean deregisterForEvents(EventObserver observer) throws RemoteException{
		boolean result = false;
                if(observer != null){
                        result = listOfObserver.remove(observer);
                        if (listOfObserver.size() == 0)
                                eventapi.deregisterForEvents(this);
                }
                return result;
	}

	/**
	 * Query methods from here on pass arguments and results through unchanged. Remote and fault
	 * exceptions propagate to the caller.
	 */
	public Vector getEvents(InputEvent input)throws RemoteException, FaultException{
		return eventapi.getEvents(input);
	}

	public Vector getEvents(InputEvent input, InputEvent input1)throws RemoteException, FaultException{
		return eventapi.getEvents(input, input1);
	}

	public Vector getEvents(InputEvent input, long endtime)throws RemoteException, FaultException{
		return eventapi.getEvents(input,endtime);
	}

	public void purgeEventDB()throws RemoteException, NmsStorageException, UserTransactionException{
		eventapi.purgeEventDB();
	}

	public Event getEventByID(int eventid)throws RemoteException, FaultException{
		return eventapi.getEventByID(eventid);
	}

	public void pickUpAlert(Alert alert, String user)throws RemoteException{
        	PureServerUtils.backUpInProcess_Session();//function that stores the user session

		eventapi.pickUpAlert(alert, user);
	}

	public Alert getAlert(String importance)throws RemoteException{
		return eventapi.getAlert(importance);
	}

	public Vector getAlerts(Alert startAlert)throws RemoteException{
		return eventapi.getAlerts(startAlert);
	}

	public Vector getAlerts(Alert startAlert, Alert endAlert)throws RemoteException{
		return eventapi.getAlerts(startAlert, endAlert);
	}

	public void deleteAlert(Alert alert)throws RemoteException{
        	PureServerUtils.backUpInProcess_Session();//function that stores the user session

		eventapi.deleteAlert(alert);
	}

	public void clearAlert(Alert alert)throws RemoteException{
        	PureServerUtils.backUpInProcess_Session();//function that stores the user session

		eventapi.clearAlert(alert);
	}

	public void updateNotes(Alert alert, String notes)throws RemoteException{
        	PureServerUtils.backUpInProcess_Session();//function that stores the user session

		eventapi.updateNotes(alert, notes);
	}

	public int getMaxSeverityofAlerts()throws RemoteException{
		return eventapi.getMaxSeverityofAlerts();
	}

	public int getCriticalAlertsCount()throws RemoteException{
		return eventapi.getCriticalAlertsCount();
	}

	public int getMajorAlertsCount()throws RemoteException{
		return eventapi.getMajorAlertsCount();
	}

	public int getMinorAlertsCount()throws RemoteException{
		return eventapi.getMinorAlertsCount();
	}

	public int getWarningAlertsCount()throws RemoteException{
		return eventapi.getWarningAlertsCount();
	}

	public int getClearAlertsCount()throws RemoteException{
		return eventapi.getClearAlertsCount();
	}

        public void saveEventState() throws RemoteException{
                eventapi.saveEventState();
        }

        public void saveAlertState() throws RemoteException{
                eventapi.saveAlertState();
        }

        public Vector getObjects(String entity, Properties filter)throws RemoteException,FaultException{
		return eventapi.getObjects(entity,filter);
	}

	public boolean setAutoCommit(boolean mode) throws RemoteException,SQLException{
		return eventapi.setAutoCommit(mode);
	}

   /**
    * Both caught exception types are rethrown unchanged. The method therefore behaves like a
    * direct forward, returning the back end's result or propagating its exception.
    */
   public Properties getPropertiesOfObject(String objectName) throws RemoteException, NmsStorageException, UserTransactionException{
        Properties result = new Properties();
        try{
		result = eventapi.getPropertiesOfObject(objectName);
        }catch(UserTransactionException e){
            throw e;
        }catch(NmsStorageException e){
            throw e;
        }
        return result;
   }

       /**
        * Same pass-through pattern as getPropertiesOfObject, applied to the names lookup.
        */
       public Vector getObjectNamesWithProps(Properties props) throws RemoteException, UserTransactionException, NmsStorageException{
        Vector result = new Vector();
        try{
                result = eventapi.getObjectNamesWithProps(props);
        }catch(UserTransactionException e){
            throw e;
        }catch(NmsStorageException e){
            throw e;
        }
        return result;
   }

   /**
    * Same pass-through pattern, for the full list.
    */
   public Vector getCompleteList() throws RemoteException, NmsStorageException, UserTransactionException{
        Vector result  = new Vector();
        try{
                result = eventapi.getCompleteList();
        }catch(UserTransactionException e){
            throw e;
        }catch(NmsStorageException e){
            throw e;
        }
        return result;
   }

   public int getEventQueueSize()throws RemoteException{
	return eventapi.getEventQueueSize();
   }

   public void setCleanEventInterval(int interval) throws RemoteException,FaultException{
	eventapi.setCleanEventInterval(interval);
   }
	
        public int getCleanEventInterval()throws RemoteException{
	   return eventapi.getCleanEventInterval();
        }

        public int[] getTrapPort() throws RemoteException{
	   return eventapi.getTrapPort();
        }

        public int getTotalEventCount() throws RemoteException{
	   return eventapi.getTotalEventCount();
        }

        public boolean is_inQ_SizeBeyondLimit() throws RemoteException{
	   return eventapi.is_inQ_SizeBeyondLimit();
        }

        public int getEventWindowSize()throws RemoteException,NmsStorageException{
	   return eventapi.getEventWindowSize();
        }

        /**
         * Called by the back end with each event. Each local observer gets it in list order. An
         * exception from one observer is printed and the loop moves on, so one failing observer
         * does not block the rest.
         */
        public void update(Event event)throws RemoteException{
                for(Enumeration e = listOfObserver.elements() ; e.hasMoreElements();){
                        try{
                                EventObserver localObserver = (EventObserver)e.nextElement();
                                localObserver.update(event);
                        } catch(Exception e1){
                                e1.printStackTrace();
                        }
                }
        }

        /**
         * Trap counterpart of update(Event), with the same per-observer error isolation.
         */
        public void update(SnmpPDU pdu)throws RemoteException{
                for(Enumeration e = listOfTrapObserver.elements() ; e.hasMoreElements();){
                        try{
                                TrapObserver localObserver = (TrapObserver)e.nextElement();
                                localObserver.update(pdu);
                        } catch(Exception e1){
                                e1.printStackTrace();
                        }
                }
        }

        /**
         * Before failover only a debug line is logged. The old eventapi reference is kept until
         * postBEFailOverNotification.
         */
        public void preBEFailOverNotification(BEFailOverEvent be){
                NmsLogMgr.EVENTUSER.log("Communication break occured between BE and FE",Log.DEBUG);                
	}

        /**
         * If the new lookup throws, the assignment never happens, so the old reference remains and
         * nothing is re-registered. Re-registration covers only non-empty lists. Empty ones
         * register later through the first register or registerForEvents call.
         */
        public void postBEFailOverNotification(BEFailOverEvent be){
                try{
			// look up the EventAPI from the BE again
			this.eventapi = getEventAPI();
                        NmsLogMgr.EVENTUSER.log("EventAPI : "+eventapi,Log.DEBUG);
                }catch(Exception ex){
                        NmsLogMgr.EVENTERR.fail("Reconnect Failed : Problem in getting EventAPI in EventAPIProxyImpl "+ex,null);
			return;
                }
                if(listOfObserver.size() > 0){
                        try{
                                boolean result = eventapi.registerForEvents(this);
                                if(result)
                                        NmsLogMgr.EVENTUSER.log("BEFailOver Operation : EventAPIProxy REGISTERED For Event updates",Log.DEBUG);
                        }catch(Exception e){
                                NmsLogMgr.EVENTERR.fail("BEFailOver Operation Failed. EventAPIProxy could not be registered For Event updates", e);
                        }
                }
                if(listOfTrapObserver.size() > 0){
                        try{
                                boolean result = eventapi.register(this);
                                if(result)
                                        NmsLogMgr.EVENTUSER.log("BEFailOver Operation : EventAPIProxy REGISTERED For Trap updates",Log.DEBUG);
                        }catch(Exception e){
                                NmsLogMgr.EVENTERR.fail("BEFailOver Operation Failed. EventAPIProxy could not be registered For Trap updates", e);
                        }
                }
        }

        /**
         * Both lists are emptied before the back-end deregistration calls. A RemoteException from
         * either call is printed and does not stop the other. The success message is printed even
         * if a deregistration failed.
         */
        public void shutDown(){
                //unregister from backend
                if(listOfObserver.size() != 0){
                        listOfObserver.removeAllElements();
                        if (listOfObserver.size() == 0)
                                try{
                                        eventapi.deregisterForEvents(this);
                                }catch(RemoteException e){
                                        e.printStackTrace();
                                }
                }
                if(listOfTrapObserver.size() != 0){
                        listOfTrapObserver.removeAllElements();
                        if (listOfTrapObserver.size() == 0)
                                try{
                                        eventapi.deregister(this);
                                }catch(RemoteException e){
                                        e.printStackTrace();
                                }
                }
                System.out.println("Successfully EventAPIProxy deregistred from BE ..");
        }

    /**
     * The local variable shadows the field, so only callers that assign the result change
     * this.eventapi. Lookup failures are logged and rethrown to the caller.
     */
    private EventAPI getEventAPI() throws Exception
    {
        EventAPI eventapi = null;
	try{
		eventapi = (EventAPI) PureServerUtilsFE.lookupBEAPI("EventAPI");
        }catch( Exception e ){
		NmsLogMgr.EVENTERR.fail(NmsFEUtil.GetString("Problem in getting EventAPI in EventAPIProxyImpl.")+e, e);
                throw e;
        }
	return eventapi;
    }
	
	/**
	 * Module parameter reads and writes pass straight through. The set call skips the session
	 * backup used by the other writes.
	 */
	public Properties getEventModuleParams() throws RemoteException 
	{
		return eventapi.getEventModuleParams();
	}

	public void setEventModuleParams(Properties props) throws RemoteException, InvalidParameterException
	{ 
		eventapi.setEventModuleParams(props);
	}
}
