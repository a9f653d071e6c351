package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.admin.InvalidParameterException;
import com.adventnet.nms.alertdb.FaultMgr;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.NmsInterfacesReader;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The event module of the back end server. Events added through the EventAPI, made by the event
 * parsers of input events, or made of the traps received on the trap ports, are queued, numbered,
 * run through the event filters (conf/event.filters), logged (EventLog, the Event table), passed to
 * the event observers and to the fault module, which makes alerts of them.
 * Arguments (each also read from the server parameters): TRAP_PORT ports (comma separated, else
 * conf/trapport.conf, else 162), EVENT_PERSISTENCE true/false, MAX_EVENT_PROCESS_QUEUE number,
 * EVENT_WINDOW_SIZE number, CLEAN_EVENT_INTERVAL days (0: never), BATCH_UPDATE true/false,
 * TRANSIENT_PDU true/false, DROP_TRAP_WHILE_UNMANAGED true/false, GRACEFUL_SHUTDOWN true/false,
 * SECURITY true/false.
 */
public class EventMgr implements RunProcessInterface, Runnable, SocketServerConnectionBE
{
    /**
     * These are set by callMain and stay null if the event store cannot be opened.
     */
    public static EventMgr emgr = null;
    public static CommonEventAPI comapi = null;
    public static EventAPI eventapi = null;
    public static Notifier trapforwarder = new Notifier();
    public static Notifier eventforwarder = new Notifier();
    public static FaultMgr fmgr = null;
    private static EventToTopoIfc eventToTopo = null;

    public EventLog logger = null;
    public volatile boolean shutDownFlag = false;
    public Vector filters = new Vector();
    public Vector parsers = new Vector();

    /**
     * inQ is both the queue and its lock: addEvent notifies on it, and run() waits on it.
     */
    private Vector inQ = new Vector();
    private Notifier logNotifier = new Notifier();
    private TrapInput trapInput = null;
    private String portString = "162";
    private boolean persistence = true, batchUpdate = false, security = false;
    private int maxQueue = 2000;
    private int cleanInterval = 0;
    private boolean initialized = false;
    private DBHashtable config = null;
    /** The application filter of the events and alerts (interface property FilterClient), or null. */
    public static FilterClient filterClient = null;

    private static final String[] OPTIONS = { "TRAP_PORT", "EVENT_PERSISTENCE", "MAX_EVENT_PROCESS_QUEUE", "EVENT_WINDOW_SIZE",
            "CLEAN_EVENT_INTERVAL", "BATCH_UPDATE", "TRANSIENT_PDU", "DROP_TRAP_WHILE_UNMANAGED", "GRACEFUL_SHUTDOWN", "SECURITY" };

    /**
     * The event session ("EVENT_CLIENT") of each new FE session; its file saves (client names
     * such as "../conf/event.filters", relative to the client's html/) land under conf/ of the root.
     */
    public void init(MainSocketSessionBE session)
    {
        // The session is only constructed here and not kept; dir is taken relative to the root.
        new EventSessionBE(session).dir = "conf";
    }

    public void callMain(String[] args)
    {
        String[] values = new String[OPTIONS.length];
        new ParseOptions(args, OPTIONS, values, "java com.adventnet.nms.eventdb.EventMgr [TRAP_PORT ports] [EVENT_PERSISTENCE true/false] ...");
        // A command line value wins over the server parameter of the same name.
        for (int i = 0; i < values.length; i++) if (values[i] == null) values[i] = NmsUtil.getParameter(OPTIONS[i]);
        // Ports come from the TRAP_PORT argument, then the first line of conf/trapport.conf, then
        // 162.
        portString = values[0] != null ? values[0] : getTrapPortFromFile(PureUtils.rootDir + "conf/trapport.conf");
        if (portString == null) portString = "162";
        // Persistence is on unless a value other than "true" is given.
        persistence = values[1] == null || values[1].equalsIgnoreCase("true");
        // A missing or non-numeric value falls back to 2000.
        maxQueue = intOf(values[2], 2000);
        batchUpdate = "true".equalsIgnoreCase(values[5]);
        security = "true".equalsIgnoreCase(values[9]);
        try
        {
            comapi = new CommonEventAPI(PureServerUtils.useJDBC);
            if (PureServerUtils.useJDBC)
            {
                config = new DBHashtable("EVENTCONFIG", NmsUtil.relapi.getConnection());
                config.restore();
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Event module not initialised: the event store cannot be opened"), e);
            // On failure, nothing else is set up: emgr stays null and initialized stays false.
            return;
        }
        logger = new EventLog(this);
        logger.setTranscationAPI(TransactionAPI.getInstance());
        logger.EVENT_WINDOW_SIZE = intOf(values[3], 500);
        // Numbering resumes after the largest stored id. Without a database or with an empty
        // table, queryOne gives null, intOf falls back, and endId is 0.
        logger.endId = intOf(queryOne("select max(" + com.adventnet.nms.store.relational.RelationalUtil.getAlias("id") + ") from Event"), 0);
        logger.setIdFromDB(logger.getIdFromDB("select min(" + com.adventnet.nms.store.relational.RelationalUtil.getAlias("id") + ") from Event"));
        // Events reach the logger through logNotifier in process().
        logNotifier.addObserver(logger);
        String fc = NmsInterfacesReader.getInstance().getInterfacesList().getProperty("FilterClient");
        try
        {
            // The filter client class needs a public no-argument constructor; a failure is logged
            // and start-up goes on.
            if (fc != null) (filterClient = (FilterClient) Class.forName(fc).newInstance()).init();
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Cannot load the filter client ") + fc, e);
        }
        FilterList fl = new FilterList();
        fl.loadFilters(PureUtils.rootDir + "conf/event.filters");
        filters = fl.filters;
        new NotifierList().loadNotifiers(PureUtils.rootDir + "conf/notifications.conf");
        ParserList pl = new ParserList();
        pl.loadParsers(PureUtils.rootDir + "conf/event.parsers");
        parsers = pl.parsers;
        // emgr is set only after the filters and parsers are loaded.
        emgr = this;
        EAServerBE.emgr = this;
        eventToTopo = new EventToTopoImpl();
        try
        {
            EventAPIImpl api = new EventAPIImpl(this);
            eventapi = api;
            RMIUtil.bindObjectInRegistry(api, "EventAPI", true);
            TrapAPIImpl trapapi = new TrapAPIImpl();
            RMIUtil.bindObjectInRegistry(trapapi, "TrapAPI", true);
            SeverityInfo.bindInRegistry();
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Cannot publish the EventAPI"), e);
        }
        // The three flags are TRANSIENT_PDU, DROP_TRAP_WHILE_UNMANAGED and GRACEFUL_SHUTDOWN.
        trapInput = new TrapInput(portString, "true".equalsIgnoreCase(values[6]), "true".equalsIgnoreCase(values[7]), "true".equalsIgnoreCase(values[8]));
        Thread t = new Thread(this, "EventProcessor");
        t.setDaemon(true);
        t.start();
        // The topology link and the EventFilterAPI start on their own thread, so callMain does not
        // wait for them.
        new Thread("EventModuleStart")
        {
            public void run()
            {
                eventToTopo.init(EventMgr.this);
                try
                {
                    new EventFilterAPIImpl();
                }
                catch (Exception e)
                {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Cannot publish the EventFilterAPI"), e);
                }
            }
        }.start();
        // CLEAN_EVENT_INTERVAL defaults to 0, which means never clean.
        setLogInterval(intOf(values[4], 0));
        initialized = true;
        NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Module EVENT (BE) Initialised."), 3);
    }

    /**
     * A null, blank or non-numeric value gives the default; for example, " 500 " gives 500 and
     * "abc" gives def.
     */
    private static int intOf(String s, int def)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch (Exception e)
        {
            return def;
        }
    }

    /** The trap ports (comma separated) written in the first line of the file, or null. */
    public String getTrapPortFromFile(String file)
    {
        try
        {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String line = in.readLine();
            in.close();
            // Only the first line is read, trimmed. A blank line gives null so the caller falls
            // back.
            return line == null || line.trim().length() == 0 ? null : line.trim();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /** Drops the queued events and the received traps not yet decoded. */
    public void clearAllQueues()
    {
        synchronized (inQ)
        {
            inQ.removeAllElements();
        }
        if (trapInput != null) trapInput.clearTrapVector();
    }

    /** The first column of the first row of the query, or null. */
    private String queryOne(String sql)
    {
        // Without a database this gives null, so the caller's default applies.
        if (!PureServerUtils.useJDBC) return null;
        try
        {
            Statement st = query(sql, false);
            ResultSet rs = st.getResultSet();
            String v = rs.next() ? rs.getString(1) : null;
            rs.close();
            st.close();
            return v;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    /**
     * The processor is woken so it can finish: run() keeps going until the queue is empty.
     */
    public void shutDown()
    {
        shutDownFlag = true;
        initialized = false;
        if (trapInput != null) trapInput.cleanUp();
        synchronized (inQ)
        {
            inQ.notifyAll();
        }
    }

    public static EventToTopoIfc getEventToTopoImpl()
    {
        return eventToTopo;
    }

    public static FaultMgr getFaultMgr()
    {
        return fmgr;
    }

    TrapInput getTrapInput()
    {
        return trapInput;
    }

    // ---- the event queue

    public void addEvent(Event event)
    {
        synchronized (inQ)
        {
            // The event is queued whatever the queue size; is_inQ_SizeBeyondLimit only reports the
            // size.
            inQ.addElement(event);
            inQ.notifyAll();
        }
    }

    /** Makes the event of the input with the event parsers and adds it. */
    public void addEvent(InputEvent input)
    {
        Event event = new Event();
        event.setProperties(ParserList.parse(parsers, input.getProperties()));
        // When the parsers set no time, the time of parsing is used.
        if (event.getTime() == 0) event.setTime(System.currentTimeMillis());
        addEvent(event);
    }

    public int getEventQueueSize()
    {
        return inQ.size();
    }

    public boolean is_inQ_SizeBeyondLimit()
    {
        // With the default of 2000, this is true once 2000 or more events are waiting.
        return inQ.size() >= maxQueue;
    }

    /** Numbers, filters, logs and forwards the queued events. */
    public void run()
    {
        // After shut down, the loop still processes the queued events until none are left.
        while (!shutDownFlag || !inQ.isEmpty())
        {
            Event event;
            synchronized (inQ)
            {
                while (inQ.isEmpty() && !shutDownFlag)
                {
                    try
                    {
                        // Waiting releases the inQ lock, so addEvent can queue while the processor
                        // sleeps.
                        inQ.wait();
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt ends the processor and leaves the queued events
                        // unprocessed.
                        return;
                    }
                }
                if (inQ.isEmpty()) return;
                // Events are processed in the order they were queued.
                event = (Event) inQ.remove(0);
            }
            try
            {
                process(event);
            }
            catch (Exception e)
            {
                // A failing event is logged, and the loop goes on with the next one.
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error processing the event ") + event.toLogString(), e);
            }
        }
    }

    private void process(Event event)
    {
        // The defaults are filled in before the filters run, so the filters see a time, an entity
        // and a severity.
        if (event.getTime() == 0) event.setTime(System.currentTimeMillis());
        if (event.getEntity() == null) event.setEntity(event.getSource());
        if (event.getSeverity() == SeverityInfo.getInstance().getSpecialPurposeSeverity()) event.setSeverity(SeverityInfo.getInstance().getInfo());
        // The id is set before filtering so the filters see the id the event will be logged with.
        event.setId(logger.endId + 1);
        // A null from the filter client drops the event.
        if (filterClient != null) event = filterClient.filter(event);
        if (event == null) return;
        // A local copy of the list, so the whole event goes through one list even if the filters
        // field is replaced meanwhile.
        Vector v = filters;
        // Each filter gets the previous filter's result, and a null stops the chain.
        for (int i = 0; event != null && i < v.size(); i++) event = ((EventFilter) v.elementAt(i)).doFilter(event);
        if (event == null) return;
        // The id is set again because a filter may return a different Event object.
        event.setId(logger.endId + 1);
        // The event is logged first, then passed to the observers, then to the fault module.
        logNotifier.notify(event);
        eventforwarder.notify(event);
        if (fmgr != null) fmgr.addEvent(event);
    }

    // ---- reading

    public Event getEvent(String id)
    {
        return logger.getEvent(id);
    }

    public Properties getPropertiesOfEvent(String id)
    {
        Event e = getEvent(id);
        return e == null ? null : e.getProperties();
    }

    /** The ids of the logged events that have the properties (none when they cannot be read). */
    public Vector getObjectNamesWithProps(Properties props)
    {
        try
        {
            // A null filter matches every event.
            return comapi.getObjectNamesWithProps(props == null ? new Properties() : props);
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Cannot search the events"), e);
            return new Vector();
        }
    }

    public Vector getObjects(String className, Properties props) throws NmsStorageException, UserTransactionException
    {
        return comapi.getObjects(className, props);
    }

    public Statement query(String sql, boolean logIt) throws NmsStorageException
    {
        try
        {
            return NmsUtil.relapi.query(sql, logIt);
        }
        catch (UserTransactionException e)
        {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public void purgeEventDB() throws NmsStorageException, UserTransactionException
    {
        logger.removeAllLogs();
    }

    /** Writes the events of a store without database to its file. */
    public void saveState()
    {
        // This does nothing with a database.
        if (comapi.comtoser != null) comapi.comtoser.saveState();
    }

    // ---- settings

    public boolean isEventPersistence()
    {
        return persistence;
    }

    public boolean isBatchUpdate()
    {
        return batchUpdate;
    }

    public boolean getSecurityFlag()
    {
        return security;
    }

    public int getEventWindowSize()
    {
        return logger.EVENT_WINDOW_SIZE;
    }

    public int getLogInterval()
    {
        return cleanInterval;
    }

    /** Deletes, once a day, the events older than the interval in days (0: never). */
    public void setLogInterval(int days)
    {
        // A task is scheduled only when cleaning goes from off to on. A running task rereads
        // cleanInterval, so other changes take effect at its next run, and 0 stops it.
        boolean schedule = cleanInterval <= 0 && days > 0;
        cleanInterval = days;
        if (!schedule) return;
        NmsUtil.scheduler.scheduleTask(new Runnable()
        {
            public void run()
            {
                if (cleanInterval <= 0 || shutDownFlag) return;
                // Days are converted to milliseconds in long arithmetic. For example, 30 days is
                // 2,592,000,000 ms, which exceeds Integer.MAX_VALUE.
                logger.cleanLogs(cleanInterval * 24L * 3600 * 1000);
                // The task reschedules itself to run once a day.
                NmsUtil.scheduler.scheduleTask(this, System.currentTimeMillis() + 24L * 3600 * 1000);
            }
        }, System.currentTimeMillis() + 60000);
    }

    public int[] getTrapPorts()
    {
        int[] ports = trapInput.getPortArray();
        return ports == null ? new int[0] : ports;
    }

    public void setPortString(String ports)
    {
        // Only the reported TRAP_PORT value changes; the open ports stay as they are.
        portString = ports;
    }

    public Properties getEventModuleParams()
    {
        Properties p = new Properties();
        p.put("EVENT_WINDOW_SIZE", String.valueOf(logger.EVENT_WINDOW_SIZE));
        p.put("CLEAN_EVENT_INTERVAL", String.valueOf(cleanInterval));
        p.put("MAX_EVENT_PROCESS_QUEUE", String.valueOf(maxQueue));
        p.put("EVENT_PERSISTENCE", String.valueOf(persistence));
        p.put("TRAP_PORT", portString);
        return p;
    }

    public void setEventModuleParams(Properties p) throws InvalidParameterException
    {
        try
        {
            // Settings are applied one at a time, so a bad number throws after the settings before
            // it have already taken effect.
            if (p.getProperty("EVENT_WINDOW_SIZE") != null) logger.EVENT_WINDOW_SIZE = Integer.parseInt(p.getProperty("EVENT_WINDOW_SIZE"));
            if (p.getProperty("MAX_EVENT_PROCESS_QUEUE") != null) maxQueue = Integer.parseInt(p.getProperty("MAX_EVENT_PROCESS_QUEUE"));
            if (p.getProperty("CLEAN_EVENT_INTERVAL") != null) setLogInterval(Integer.parseInt(p.getProperty("CLEAN_EVENT_INTERVAL")));
        }
        catch (NumberFormatException e)
        {
            throw new InvalidParameterException("Invalid event module parameter : " + e.getMessage());
        }
        // Any value other than "true" turns persistence off.
        if (p.getProperty("EVENT_PERSISTENCE") != null) persistence = p.getProperty("EVENT_PERSISTENCE").equalsIgnoreCase("true");
    }

    // ---- the configuration kept in the database (EVENTCONFIG) for a standby server

    private void populate(String key, Object value) throws NmsStorageException
    {
        // Without a database, nothing is kept.
        if (config == null) return;
        // The value is serialized, Base64 encoded and saved at once.
        config.put(key, new String(java.util.Base64.getEncoder().encode(ConfXML.encode(value))));
        config.saveState();
    }

    public void populateEventFilterDB(Vector filters) throws NmsStorageException
    {
        populate("EventFilters", filters);
    }

    public void populateEventParserDB(Vector parsers) throws NmsStorageException
    {
        populate("EventParsers", parsers);
    }

    public void populateTrapFilterDB(Vector filters) throws NmsStorageException
    {
        populate("TrapFilters", filters);
    }

    public void populateTrapParserDB(Vector parsers) throws NmsStorageException
    {
        populate("TrapParsers", parsers);
    }

    public void populateTrapPortDB(String ports) throws NmsStorageException
    {
        populate("TrapPort", ports);
    }
}
