/*
 * Keeps the range of event ids held in the Event table, stores incoming events and passes their
 * properties to the custom view maintainer on a timer. Events arrive through the Observer callback
 * as one Event or a Vector of them. They are stored inside a transaction, widen the id window and
 * are queued under a lock. A self-rescheduling inner task drains that queue every 200 ms or more.
 * The bulk deletes reset the window's lower bound from the smallest id left in the table.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.NotSupportedException;
import javax.transaction.SystemException;

/*
 * Stores the logged Events and queues the custom view updates for them.
 * It maintains the min and max eventid
 */
class EventLog implements Observer
{
    //used when events are expired for MAX number of events in event table , but is within the range
    //to keep a sliding window effect
    int EVENT_WINDOW_SIZE=500;
    /**
     * 0 until the first addToEvents call sets it to 1; after that it is raised by addToEvents and
     * setIdFromDB.
     */
    public int startId=0;
    /**
     * Highest id counted so far; addToEvents raises it by one per event and nothing here lowers
     * it, so getTotalEventCount treats 0 as an empty log.
     */
    public int endId=0;

    transient EventMgr emgr=null;

    /**
     * Must be set through setTranscationAPI before logging or deleting; the private helpers
     * swallow any exception, a null handle included, but removeAllLogs calls it unguarded.
     */
    private transient TransactionAPI transapi = null;
	public EventLog(EventMgr eMgr)
    {
        emgr=eMgr;
        // With hot standby enabled the updater is not started here; postFailOverNotification is
        // the other place that starts it.
        if(NmsUtil.isHotStandbyEnabled() == false)
        {
            new CustomViewUpdater().schedule();
        }
	}

    void setTranscationAPI(TransactionAPI transapi)
    {
        this.transapi = transapi;
    }

    /**
     * A failure to begin is ignored, so the work that follows still runs.
     */
    private void begin() {
        try{
            transapi.begin();
        }catch(Exception ex){}
    }

    private void begin(int timeout){
        try{
            transapi.begin(timeout);
        }catch(Exception ex){}

    }

    /**
     * A null message selects the no-argument rollback; any rollback failure is swallowed.
     */
    private void rollback(String msg){
        try {
            if(msg == null) transapi.rollback();
            else transapi.rollback(msg);
        }catch(Exception ex){}
    }

    /**
     * A failed commit becomes a rollback carrying the commit error's message, and neither outcome
     * reaches the caller.
     */
    private void commit() {
        try{
            transapi.commit();
        }catch(Exception ex){rollback(ex.getMessage());}
    }


    //assuming that id will be huge as modulo logic is not applied.
    public Event getEvent(String id)
    {
        // Null or malformed ids give -1, which the checks below reject. Example: with the window
        // 701..1200, "650" and "1300" both return null without touching storage.
        int key = getIntVal(id);
        if (key < startId)
        {//windowing logic
            return null;
        }
        if (key > endId)
        {//windowing logic
            return null;
        }

        // Catches key 0 while the window is still 0..0, which the two range checks let through.
        if(key <=0) return null;

        try
        {
			return (Event)EventMgr.comapi.getObject(id);
		}
        catch (NmsStorageException ne)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException in getting event with id ")+id+" : "+ne, null);
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error getting event with id ")+id, e);
        }
        return null;

	}

    private void updateTheCvc(String action,Vector v, Vector vprops){
        try{
            if(vprops.size() == 0) return; //Simply ignorying, do not notify
		    CvcMaintainer.update("event", action,v , vprops);
        }catch(Exception ex){
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error updating customViewController for events ")+ex,2);
        }
    }

    /**
     * Builds the id vector from each element's "id" property, so every element must be a
     * Properties; any other type throws a ClassCastException that is logged like other update
     * failures.
     */
    public void updateTheCvc(String action,Vector arg){
        try{
            if(arg.size() == 0) return; //Simply ignorying, do not notify
            Vector v = new Vector();
            for(Enumeration e = arg.elements();e.hasMoreElements();v.addElement((
                            (Properties)e.nextElement()).getProperty("id")));
		    CvcMaintainer.update("event", action,v , arg);
        }catch(Exception ex){
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Error updating customViewController for events ")+ex,2);
        }
    }

    /**
     * Called by the observed event source. Any failure while adding rolls back and returns before
     * anything is queued, so a partly added batch sends no view update.
     */
    public void update(Observable o, Object arg)
    {
        Vector vprops = new Vector();
        Vector vids = new Vector();
        Event evt;
        if( arg instanceof Event )
        {
            evt = (Event)arg;
            begin();
            try
            {
				// Without persistence the event is only counted in the id window, not stored.
				if (emgr.isEventPersistence())
                {
                    EventMgr.comapi.addObject(evt);
                }
				addToEvents(evt);
                vprops.addElement(evt.getProperties());
                vids.addElement(evt.getId()+"");
			}
	        catch ( NmsStorageException nse)
            {
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException while adding events "+
                            " - update(Observable,Object), single Event with key  ")+evt.getId(),nse );
                rollback(nse.getMessage());
                return;
			}
            catch (Exception e)
            {
				NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error while adding events "+
                            " - update(Observable,Object), single Event with key")+evt.getKey()+e, e);
                rollback(e.getMessage());
                return;
			}
            commit();
		}
        else if(arg instanceof Vector)
        {
            begin(-1);
            // Batch mode stores the whole Vector with one addObjects call before counting each
            // event; otherwise each event is stored and counted in turn.
            if(emgr.isBatchUpdate() && NmsUtil.isBatchUpdateSupported())
            {
                try
                {
                    Vector va = (Vector)arg;
                    if(emgr.isEventPersistence()){
                        EventMgr.comapi.addObjects(va);
                    }
                    for(Enumeration e1 = va.elements();e1.hasMoreElements();)
                    {
                        evt = (Event)e1.nextElement();
                        addToEvents(evt);
                        vprops.addElement(evt.getProperties());
                        vids.addElement(evt.getId()+"");
                    }

                } catch ( NmsStorageException nse)
                {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException while adding bulk events in BATCHUPDATE mode"+
                                " - update(Observable,Object)"), nse);
                    rollback(nse.getMessage());
                    return;
			    }
                catch (Throwable e)
                {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error while adding bulk events in BATCHUPDATE mode"+
                                " - update(Observable,Object)"), e);
                    rollback(e.getMessage());
                    return;
			    }
            } else
            {
                // Any failing event ends the loop and rolls back the whole transaction, while the
                // endId increments already made for earlier events stay in place.
                for(Enumeration e1 = ((Vector)arg).elements();e1.hasMoreElements();)
                {
                    evt = (Event)e1.nextElement();
				    try
                    {
					    if (emgr.isEventPersistence())
                        {
                            EventMgr.comapi.addObject(evt);
					    }
					    addToEvents(evt);
                        vprops.addElement(evt.getProperties());
                        vids.addElement(evt.getId()+"");
				    }
                    catch ( NmsStorageException nse)
                    {
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("NmsStorageException while adding events "+
                                    " - update(Observable,Object), bulk Events with key  ")+evt.getKey(), nse);
                        rollback(nse.getMessage());
                        return;
				    }
                    catch (Throwable e)
                    {
                        NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error while adding events "+
                                    " - update(Observable,Object), bulk Events with key ")+evt.getKey()+e, e);
                        rollback(e.getMessage());
                        return;
				    }
                }//end of For
            }
            commit();
        }//end of Vector
        else {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Invalid event log object."),3);
            return;
        }
        // Reached only after commit() has been called for one of the two accepted argument types.
        addInCustomVector("Added",vids, vprops);
    }

    /**
     * Synchronized on the EventLog instance, the same lock CustomViewUpdater takes to swap the
     * queue, so nothing is appended to a vector that is being drained.
     */
    private synchronized void addInCustomVector(String action, Vector vins, Vector vprops){
        Object[] obj = new Object[3];
        obj[0] = action;
        obj[1] = vins;
        obj[2] = vprops;
        cvUpdateVector.addElement(obj);
    }

    /**
     * Each element is a three-slot array: action, id vector, properties vector.
     */
    Vector cvUpdateVector = new Vector();
    /**
     * Runs on NmsUtil.scheduler and keeps itself alive by scheduling its next run at the end of
     * every run, even when the queue was empty.
     */
    class CustomViewUpdater implements Runnable{
        public void run(){
            if(cvUpdateVector.size() == 0) {
                schedule(200);
                return;
            }
            Vector vtemp;
            synchronized(EventLog.this){
                // The swap lets producers keep queueing while the taken batch is sent outside the
                // lock.
                vtemp = cvUpdateVector;
                cvUpdateVector = new Vector();
            }
            for(int i=0, len = vtemp.size();i<len;i++){
                Object[] objects = (Object[])vtemp.elementAt(i);
                String action = (String)objects[0];
                Vector vins = (Vector)objects[1];
                Vector vprops = (Vector)objects[2];
                updateTheCvc(action, vins, vprops);
            }
            schedule(200);
        }
        void schedule(){
            schedule(200);
        }

        void schedule(long interval){
            // Intervals below 200 ms are raised to 200. For example, schedule(50) runs 200 ms
            // later and schedule(1000) runs 1000 ms later.
            long time = 200;
            if(interval > time) time = interval;
            NmsUtil.scheduler.scheduleTask(this, System.currentTimeMillis() +  time);
        }
    }

	void removeAllLogs() throws NmsStorageException, UserTransactionException
    {
        boolean begun = false;
        try{
            // NotSupportedException from begin is ignored and the delete still runs, in the
            // caller's transaction if there is one: only a transaction begun here is committed or
            // rolled back below. A SystemException aborts before anything is deleted.
            transapi.begin(-1);
            begun = true;
        }
        catch(SystemException sex){
            throw new UserTransactionException(sex.getMessage(), sex);
        }
        catch(NotSupportedException nsex){}

        try{
		    EventMgr.comapi.deleteAllEvents();
        }
        catch(NmsStorageException nsex){
            if(begun) transapi.rollback(nsex.getMessage());
            throw nsex;
        }

        // If no row is left, min(id) is SQL NULL, which getInt reads as 0. setIdFromDB then sets
        // startId to endId+1, and getTotalEventCount reports 0.
        String minQuery = "select min("+RelationalUtil.getAlias("id")+") from Event";
        int id = getIdFromDB( minQuery );
        setIdFromDB( id );

        try {
            if(begun) transapi.commit();
        }
        catch(Exception ex){
            throw new UserTransactionException(ex.getMessage(), ex);
        }
		// Views are told only after the commit; a failed commit throws before this call.
		CvcMaintainer.update("event", "BulkDelete", "AllDeleted", new Properties());
	}//end of removeAllLogs

    /**
     * A nonzero ret lifts startId to the smallest stored id, but never below
     * endId-EVENT_WINDOW_SIZE+1. Example: endId 1200 gives a floor of 701, so ret 300 yields 701
     * and ret 900 yields 900. Zero marks an empty table and leaves startId one past endId.
     */
    public void setIdFromDB(int ret)
    {
        if(ret!=0)
        {
            //ret is the begin window
            startId=(ret>=endId-EVENT_WINDOW_SIZE+1)?ret:(endId-EVENT_WINDOW_SIZE+1);
        }
        else{
            startId=endId + 1;
        }

    }

    /**
     * Returns the first column of the first row. It returns 0 when there is no statement, no row,
     * SQL NULL, or a storage or SQL error, and setIdFromDB reads that 0 as an empty table.
     */
    public int getIdFromDB(String minQuery)
    {
        Statement stmt = null;
		ResultSet rs = null;
        int ret=0;
        try
        {
            stmt = emgr.query(minQuery , true);
            if(stmt!=null) rs = stmt.getResultSet();
            if(rs!=null)
            {
                if (rs.next())
                {
                    ret=rs.getInt(1);
                }
            }

        }
        catch(NmsStorageException ne)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in fetching the minimum id from event in setIdFromDB ")
                    , ne);
        }
        catch(SQLException se)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception in fetching the minimum id from event in setIdFromDB ")
                    , se);
        }
        finally {
            try {
                if(rs!=null) rs.close();
                if(stmt!=null) stmt.close();
            }catch(SQLException se) {
                NmsLogMgr.EVENTERR.fail(
                        NmsUtil.GetString("Exception in fetching the minimum id from event in setIdFromDB ") , se);
            }
        }
        return ret;
    }//end of getIdFromDB(String)

	/**
	 * Passes now minus interval, in milliseconds, as the cutoff for bulkDeleteOfEvents; an
	 * interval of 3600000 sends the time one hour ago. The window is reset inside the same
	 * transaction before commit.
	 */
	void cleanLogs(long interval)
    {
        try
        {
            begin(-1);
            Date now=new Date();
            long time=now.getTime() - interval;
            EventMgr.comapi.bulkDeleteOfEvents(time);
            String minQuery = "select min("+RelationalUtil.getAlias("id")+") from Event";
            setIdFromDB( getIdFromDB( minQuery ) );
        }
        catch(NmsStorageException se)
        {
            NmsLogMgr.EVENTERR.fail(" Exception while clearing Events for CLEAN_EVENT_INTERVAL ",se);
            rollback(se.getMessage());
            return ;
        }
        commit();
		CvcMaintainer.update("event", "BulkDelete","cleanEventInterval", new Properties());
    }

    /**
     * Returns -1 for null or malformed text, which getEvent then treats as out of range.
     */
    int getIntVal(String s)
    {
        try
        {
            return Integer.parseInt(s) ;
        }
        catch(NumberFormatException e)
        {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Invalid format for integer val in Log File:")+s,
                                             2);
        }
        return -1;
    }

    /**
     * Same -1 fallback as getIntVal, so a real -1 cannot be told apart from bad input.
     */
    long getLongVal(String s)
    {
        try
        {
            return Long.parseLong(s);
        }
        catch(NumberFormatException e)
        {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Invalid format for long val in Log File:")+s,
                                             2);
        }
        return -1;

    }
    /**
     * Turns the literal text "null" back into a null reference; other values, null included, pass
     * through unchanged.
     */
    String getStringVal(String s)
    {
        if(s!=null && s.equals("null"))
        {
            return null;
        }
        return s;
    }

    void err(String s)
    {
        NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Invalid Event in Log File:")+s,
                                     2);
    }

    //It assumes that Ids of new Event is monotonically increasing.
    //and it keeps exact track of RANGE of event ids
	void addToEvents(Event evt)
    {
        if(evt==null) return;
        addToEvents(evt.getId());
    }

	void addToEvents(int id)
    {

        if (startId == 0)
	    {
		    //new table. no entry in event
		    startId=1;
	    }
        endId++;
        // Keeps at most EVENT_WINDOW_SIZE ids in range. From 1..500, the 501st call makes endId
        // 501, the difference reaches 500 and startId moves to 2, so the range still holds 500
        // ids.
        if (EVENT_WINDOW_SIZE <= (endId-startId))
        {
            startId++;
        }
	}

    public int getTotalEventCount()
    {
        // endId 0 means nothing was ever added. Otherwise this is the inclusive count, e.g. 2..501
        // gives 500, and 0 after an empty-table reset where startId is endId+1.
        if(endId!=0)
        {
            return (endId-startId + 1);
        }
        return 0;
    }

    /**
     * Starts a new updater task; each call adds another self-rescheduling task.
     */
    void postFailOverNotification() {
        new CustomViewUpdater().schedule();
    }
}
