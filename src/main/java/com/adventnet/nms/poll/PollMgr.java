package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonToRelational;
import com.adventnet.nms.store.relational.PollToRelationalAPI;
import com.adventnet.nms.store.relational.RelationalObject;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoActionListener;
import com.adventnet.nms.topodb.TopoNotificationEvent;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.ParseOptions;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.RunProcessInterface;

import java.io.FileWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The poll module of the back end server: it keeps the PolledData (PolledData table), the
 * threshold objects (ThresholdObjects) and polling objects (PollingObjects), runs the Collector,
 * stores the collected values in the statistics tables (POLLID, INSTANCE, TTIME, VAL), and makes
 * the PolledData of the new managed objects with the enabled polling objects they match and the
 * poll filters. It is published as "PollAPI".
 * Arguments: [DEBUG true/false] [SNMP_RETRIES n] [SNMP_TIMEOUT seconds] [INTERPACKET_DELAY ms]
 * [ENABLE_SECURITY true/false].
 */
public class PollMgr implements RunProcessInterface, PollAPI, TopoActionListener, SocketServerConnectionBE
{
    /**
     * Created in callMain only after the stored data has loaded; update() reads its filter list,
     * so topology events must not arrive before it is set.
     */
    public PollInitializer initializer = null;

    private CommonToRelational store;
    private RelationalObject thresholdMapper = new RelationalObject();
    private RelationalObject pollingMapper = new RelationalObject();
    private Hashtable polledData = new Hashtable();
    private Hashtable thresholds = new Hashtable();
    private Hashtable pollingObjects = new Hashtable();
    private Hashtable schemas = new Hashtable();
    private Vector createdTables = new Vector();
    private long lastId = 0;

    public void callMain(String[] args)
    {
        // The order of these names fixes the index of each option in values: 0 DEBUG through 4
        // ENABLE_SECURITY.
        String[] options = { "DEBUG", "SNMP_RETRIES", "SNMP_TIMEOUT", "INTERPACKET_DELAY", "ENABLE_SECURITY" };
        String[] values = new String[options.length];
        new ParseOptions(args, options, values, "java com.adventnet.nms.poll.PollMgr [DEBUG true/false] [SNMP_RETRIES n] [SNMP_TIMEOUT s] [INTERPACKET_DELAY ms] [ENABLE_SECURITY true/false]");
        DataCollectionConstants.DEBUGGING_MODE = "true".equalsIgnoreCase(values[0]);
        // A non-numeric value throws NumberFormatException here, outside the try, so the module
        // starts nothing.
        if (values[1] != null) DataCollectionConstants.snmpRetries = Integer.parseInt(values[1]);
        if (values[2] != null) DataCollectionConstants.SNMP_TIMEOUT = Integer.parseInt(values[2]);
        if (values[3] != null) DataCollectionConstants.INTERPACKET_DELAY = Integer.parseInt(values[3]);
        PollUtil.enableSecurity = "true".equalsIgnoreCase(values[4]);
        try
        {
            // The mappers need store.relapi, so they are initialised after the store, and load()
            // needs the mappers. The RMI binding and socket registration come last, so clients
            // only reach a loaded module.
            Collector.porelapi = new PollToRelationalAPI();
            store = new CommonToRelational("polldb", "PolledData", null, null);
            thresholdMapper.init(store.relapi);
            pollingMapper.init(store.relapi);
            load();
            PolledData.setPollApi(this);
            PolledData.setIsPoller(true);
            initializer = new PollInitializer();
            RMIUtil.bindObjectInRegistry(this, "PollAPI", true);
            PureServerUtilsBE.serverSocketBE.registerForResponses(this);
        }
        catch (Exception e)
        {
            // On any failure the Collector is never started and isInitialized stays false.
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Poll module not initialised"), e);
            return;
        }
        // pollmgr is set before isInitialized and before the thread starts, so the Collector never
        // sees an initialised flag without a manager.
        Collector.pollmgr = this;
        Collector.isInitialized = true;
        Thread t = new Thread(new Collector(), "DataCollector");
        t.setDaemon(true);
        t.start();
        new Thread("PollTopoRegistration")
        {
            public void run()
            {
                // Looks for TopoAPI once a second for up to 600 tries (about ten minutes), and
                // stops early if shutDown clears isInitialized.
                for (int i = 0; i < 600 && Collector.isInitialized; i++)
                {
                    TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
                    try
                    {
                        if (topo != null)
                        {
                            topo.register(PollMgr.this);
                            return;
                        }
                        Thread.sleep(1000);
                    }
                    catch (Exception e)
                    {
                        // Any failure to register ends the attempts without a log entry.
                        return;
                    }
                }
            }
        }.start();
        NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Module POLL (BE) Initialised."), 3);
    }

    /** Reads the stored PolledData, threshold and polling objects. */
    private void load() throws Exception
    {
        // Empty Properties selects every stored PolledData name.
        Vector keys = store.getObjectNamesWithProps(new Properties());
        for (int i = 0; i < keys.size(); i++)
        {
            PolledData pd = (PolledData) store.getObject((String) keys.elementAt(i));
            if (pd == null) continue;
            polledData.put(pd.getKey(), asPolled(pd));
            // Keeps lastId at the highest stored id, so ids handed out by addPoll never reuse one.
            lastId = Math.max(lastId, pd.getId());
        }
        loadAll("ThresholdObjects", thresholdMapper, ThresholdObject.class, thresholds);
        loadAll("PollingObjects", pollingMapper, PollingObject.class, pollingObjects);
    }

    private void loadAll(String table, RelationalObject mapper, Class c, Hashtable into) throws Exception
    {
        // All names are read and the result set closed before mapper.getObject runs its own
        // queries.
        ResultSet rs = store.relapi.query("select name from " + table);
        Vector names = new Vector();
        while (rs.next()) names.addElement(rs.getString(1));
        rs.close();
        for (int i = 0; i < names.size(); i++)
        {
            // The class must have a public no-argument constructor for newInstance.
            com.adventnet.nms.store.DBInterface o = mapper.getObject((com.adventnet.nms.store.DBInterface) c.newInstance(), new String[] { (String) names.elementAt(i) });
            if (o != null) into.put(o.getKey(), o);
        }
    }

    public boolean isInitialized()
    {
        return Collector.isInitialized;
    }

    /** The poll session ("POLL_CLIENT") of each new FE session. */
    public void init(MainSocketSessionBE session)
    {
        new PollSessionBE(this, session);
    }

    public void shutDown()
    {
        Collector.isInitialized = false;
        // Saves each in-memory PolledData; a failed save is logged and the rest are still saved.
        for (Enumeration e = polledData.elements(); e.hasMoreElements();)
        {
            try
            {
                store.updateObject(e.nextElement());
            }
            catch (Exception ex)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot save the polled data"), ex);
            }
        }
    }

    /** A MultiplePolledData for a PolledData marked multiple. */
    private static PolledData asPolled(PolledData pd)
    {
        // Returns the same object unless a conversion is needed. Otherwise it returns a new object
        // carrying the properties and id, so callers must use the return value.
        if (!pd.getIsMultiplePolledData() || pd instanceof MultiplePolledData) return pd;
        MultiplePolledData m = new MultiplePolledData();
        m.setProperties(pd.getProperties());
        m.setId(pd.getId());
        return m;
    }

    Vector getAllPolledData()
    {
        return new Vector(polledData.values());
    }

    // ---- PolledData

    public boolean alreadyContains(String key)
    {
        return polledData.containsKey(key);
    }

    public PolledData getPolledData(String key)
    {
        return (PolledData) polledData.get(key);
    }

    public void addPoll(PolledData pd) throws NmsStorageException, UserTransactionException
    {
        addPoll(pd, true);
    }

    /** Adds the PolledData (stored when save is set); one already present is replaced. */
    public synchronized void addPoll(PolledData pd, boolean save) throws NmsStorageException, UserTransactionException
    {
        // With no DNS name, the agent name is used.
        if (pd.getDnsName() == null) pd.setDnsName(pd.getAgent());
        // A known key goes to modifyPoll, which keeps the old id and always stores, whatever save
        // says.
        if (polledData.containsKey(pd.getKey()))
        {
            modifyPoll(pd);
            return;
        }
        // The id is set before asPolled, so a converted copy carries it. The increment is guarded
        // by the method's lock.
        pd.setId(++lastId);
        pd = asPolled(pd);
        // Stored before it goes into the map, so a storage failure leaves the map unchanged.
        if (save) store.addObject(pd);
        polledData.put(pd.getKey(), pd);
    }

    public synchronized void modifyPoll(PolledData pd) throws NmsStorageException, UserTransactionException
    {
        PolledData old = getPolledData(pd.getKey());
        if (old == null) throw new NmsStorageException("No PolledData " + pd.getKey());
        // Keeps the existing id, so stored statistics rows (POLLID) still belong to it.
        pd.setId(old.getId());
        pd = asPolled(pd);
        store.updateObject(pd);
        polledData.put(pd.getKey(), pd);
    }

    public synchronized void removePoll(String key) throws NmsStorageException, UserTransactionException
    {
        PolledData pd = (PolledData) polledData.remove(key);
        if (pd != null) store.deleteObject(pd);
    }

    public Vector getObjectNamesWithProps(Properties props) throws NmsStorageException, UserTransactionException
    {
        return store.getObjectNamesWithProps(props == null ? new Properties() : props);
    }

    // ---- statistics tables

    public void addCreateSchema(String tableName, String schema)
    {
        schemas.put(tableName, schema);
    }

    /** The table of the name for the day of the time ("%" becomes M_D_YYYY). */
    static String tableFor(String name, long time)
    {
        // Only the first "%" is replaced, and any text after it is dropped. Month is 1-based, with
        // no zero padding, in the default time zone. For example, "STATSDATA%" on the 5th of March
        // gives "STATSDATA3_5_" followed by the four-digit year.
        int i = name.indexOf('%');
        if (i == -1) return name;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(time));
        return name.substring(0, i) + (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.DATE) + "_" + c.get(Calendar.YEAR);
    }

    public void createTable(String tableName) throws NmsStorageException, UserTransactionException
    {
        createTable(tableName, System.currentTimeMillis());
    }

    private synchronized String createTable(String name, long time) throws NmsStorageException, UserTransactionException
    {
        String table = tableFor(name, time);
        // Tables already created or found in this run skip the metadata check.
        if (createdTables.contains(table)) return table;
        // Schemas are looked up by the name before the date is substituted; "<>" in a schema is
        // replaced by the dated table name.
        String schema = (String) schemas.get(name);
        if (schema == null) schema = "create table <> (POLLID BIGINT, INSTANCE varchar(100), TTIME BIGINT, VAL BIGINT)";
        try
        {
            Statement st = store.relapi.getConnection().createStatement();
            ResultSet rs = st.getConnection().getMetaData().getTables(st.getConnection().getCatalog(), null, table, null);
            boolean exists = rs.next();
            rs.close();
            // An existing table is left as it is.
            if (!exists) st.executeUpdate(schema.replace("<>", table));
            st.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot create the table " + table + " : " + e.getMessage(), e);
        }
        // Recorded only after success; a thrown SQLException leaves it out, so the next call tries
        // again.
        createdTables.addElement(table);
        return table;
    }

    /** Stores and checks the values of a finished round of polls. */
    void store(CollectedInfo info, long time)
    {
        for (Enumeration e = info.keys(); e.hasMoreElements();)
        {
            PolledData pd = info.getPolledData((String) e.nextElement());
            Hashtable values = info.getInstanceValuePair(pd.getKey());
            // The last poll time is updated even when the round brought no values.
            pd.setLastTimeValue(time);
            if (values == null) continue;
            for (Enumeration i = values.keys(); i.hasMoreElements();)
            {
                String instance = (String) i.nextElement();
                Object value = values.get(instance);
                try
                {
                    // Long values are threshold-checked and, when save is set, stored. Any other
                    // value is cast to String, so a value of another type fails with
                    // ClassCastException, which is logged for that instance only.
                    if (value instanceof Long)
                    {
                        pd.checkAgainstThresholds(time, ((Long) value).longValue());
                        if (pd.getSave()) save(pd, instance, time, ((Long) value).longValue());
                    }
                    else pd.checkAgainstThresholds(time, (String) value);
                }
                catch (Exception ex)
                {
                    NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot store the value of ") + pd.getKey(), ex);
                }
            }
        }
    }

    private void save(PolledData pd, String instance, long time, long value) throws NmsStorageException, UserTransactionException, SQLException
    {
        // With no table name, values go to the daily "STATSDATA%" table of the poll time.
        String table = createTable(pd.getStatsDataTableName() == null ? "STATSDATA%" : pd.getStatsDataTableName(), time);
        PreparedStatement ps = store.relapi.getPreparedStatement("insert into " + table + " values (?,?,?,?)");
        ps.setLong(1, pd.getId());
        ps.setString(2, instance);
        ps.setLong(3, time);
        ps.setLong(4, value);
        store.relapi.executeUpdate(ps);
        ps.close();
    }

    public CollectedData getCollectedData(String key, Date date) throws NmsStorageException, UserTransactionException
    {
        Vector v = collected(key, date.getTime());
        // Element 0 holds the times and element 1 the values, in time order.
        return new CollectedData((long[]) v.elementAt(0), (long[]) v.elementAt(1));
    }

    public Vector getCollectedData(String key, String date) throws NmsStorageException, UserTransactionException
    {
        // Expects "M-D-YYYY" with a 1-based month. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException; a non-number throws NumberFormatException.
        String[] mdy = date.split("-");
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is local midnight of that day.
        c.clear();
        c.set(Integer.parseInt(mdy[2].trim()), Integer.parseInt(mdy[0].trim()) - 1, Integer.parseInt(mdy[1].trim()));
        return collected(key, c.getTimeInMillis());
    }

    private Vector collected(String key, long time) throws NmsStorageException, UserTransactionException
    {
        PolledData pd = getPolledData(key);
        if (pd == null) throw new NmsStorageException("No PolledData " + key);
        // Creating the table on read makes a day with no data give empty arrays instead of an SQL
        // error.
        String table = createTable(pd.getStatsDataTableName() == null ? "STATSDATA%" : pd.getStatsDataTableName(), time);
        PreparedStatement ps = store.relapi.getPreparedStatement("select TTIME, VAL from " + table + " where POLLID = ? order by TTIME");
        Vector times = new Vector(), vals = new Vector();
        try
        {
            ps.setLong(1, pd.getId());
            ResultSet rs = store.relapi.executeQuery(ps);
            while (rs.next())
            {
                times.addElement(new Long(rs.getLong(1)));
                vals.addElement(new Long(rs.getLong(2)));
            }
            rs.close();
            ps.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot read the values of " + key + " : " + e.getMessage(), e);
        }
        // Both vectors are filled together, so they have the same length.
        long[] t = new long[times.size()], v = new long[vals.size()];
        for (int i = 0; i < t.length; i++)
        {
            t[i] = ((Long) times.elementAt(i)).longValue();
            v[i] = ((Long) vals.elementAt(i)).longValue();
        }
        Vector result = new Vector(2);
        result.addElement(t);
        result.addElement(v);
        return result;
    }

    // ---- threshold objects

    ThresholdObject getThresholdObject(String name)
    {
        return (ThresholdObject) thresholds.get(name);
    }

    /** The names of the threshold objects. */
    public Vector getAllThresholdObjects()
    {
        return new Vector(thresholds.values());
    }

    public void addThresholdObject(ThresholdObject t) throws NmsStorageException, UserTransactionException
    {
        // Stored first; a storage failure leaves the in-memory map unchanged.
        thresholdMapper.addObject(t);
        thresholds.put(t.getName(), t);
    }

    public void modifyThresholdObject(ThresholdObject t) throws NmsStorageException, UserTransactionException
    {
        thresholdMapper.updateObject(t);
        thresholds.put(t.getName(), t);
    }

    public void deleteThresholdObject(String name) throws NmsStorageException, UserTransactionException
    {
        ThresholdObject t = (ThresholdObject) thresholds.remove(name);
        if (t != null) thresholdMapper.deleteObject(t);
    }

    // ---- polling objects

    public PollingObject getPollingObject(String name)
    {
        return (PollingObject) pollingObjects.get(name);
    }

    public Vector getPollingObjects()
    {
        return new Vector(pollingObjects.values());
    }

    /** Adds the polling object; with updateMOs it is applied to the managed objects already present. */
    public void addPollingObject(PollingObject po, boolean updateMOs) throws NmsStorageException, UserTransactionException
    {
        pollingMapper.addObject(po);
        // Keyed by getKey(), the name, which is the key deletePollingObject and getPollingObject
        // use.
        pollingObjects.put(po.getKey(), po);
        if (updateMOs) applyToTopology(po);
    }

    public void modifyPollingObject(PollingObject po, boolean updateMOs) throws NmsStorageException, UserTransactionException
    {
        pollingMapper.updateObject(po);
        pollingObjects.put(po.getKey(), po);
        if (updateMOs) applyToTopology(po);
    }

    public void deletePollingObject(String name) throws NmsStorageException, UserTransactionException
    {
        PollingObject po = (PollingObject) pollingObjects.remove(name);
        if (po != null) pollingMapper.deleteObject(po);
    }

    public void setPollingObjectStatus(String name, boolean status) throws NmsStorageException, UserTransactionException
    {
        PollingObject po = getPollingObject(name);
        if (po == null) return;
        // Only the object changes; PolledData already made from it are left as they are. An
        // unknown name is ignored.
        po.setStatus(status);
        pollingMapper.updateObject(po);
    }

    private void applyToTopology(PollingObject po) throws NmsStorageException, UserTransactionException
    {
        TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        // Nothing is applied when TopoAPI is not available or the polling object is disabled.
        if (topo == null || !po.getStatus()) return;
        try
        {
            Vector mos = topo.getObjects(null, po.getMCProperties());
            // addPoll replaces a PolledData with the same key, so applying the object again
            // updates rather than duplicates.
            for (int i = 0; i < mos.size(); i++) addPoll(polledDataFor(po, (ManagedObject) mos.elementAt(i)), true);
        }
        catch (RemoteException e)
        {
            throw new NmsStorageException("Cannot read the managed objects : " + e.getMessage(), e);
        }
    }

    /** The PolledData the polling object makes for the managed object. */
    private static PolledData polledDataFor(PollingObject po, ManagedObject mo)
    {
        PolledData pd = new PolledData();
        Properties p = po.getProperties();
        pd.setName(p.getProperty("name"));
        pd.setAgent(mo.getName());
        pd.setParentObj(mo.getName());
        pd.setWebNMS(mo.getWebNMS());
        Properties mp = mo.getProperties();
        // The IP address is polled when known, else the managed object name.
        pd.setDnsName(mp.getProperty("ipAddress", mo.getName()));
        if (mp.getProperty("community") != null) pd.setCommunity(mp.getProperty("community"));
        if (mp.getProperty("snmpport") != null) pd.setPort(Integer.parseInt(mp.getProperty("snmpport")));
        pd.setOid(p.getProperty("oid"));
        // Period defaults to 300; a non-numeric period throws NumberFormatException.
        pd.setPeriod(Integer.parseInt(p.getProperty("period", "300")));
        // Values are saved unless "save" is exactly "false".
        pd.setSave(!"false".equals(p.getProperty("save")));
        pd.setStatsDataTableName(p.getProperty("statsDataTableName", "STATSDATA%"));
        pd.setIsMultiplePolledData("true".equals(p.getProperty("isMultiplePolledData")));
        String thresholdList = p.getProperty("thresholdList");
        if (thresholdList != null && thresholdList.trim().length() > 0)
        {
            pd.setThreshold(true);
            // Names are split on commas without trimming, so spaces around them stay part of the
            // names.
            pd.setThresholdNames(new Vector(java.util.Arrays.asList(thresholdList.split(","))));
        }
        return pd;
    }

    /** Adds the PolledData of the polling objects and poll filters for new managed objects; drops those of deleted ones. */
    public void update(TopoNotificationEvent event)
    {
        ManagedObject mo = event.getNewManagedObject();
        if (mo == null) return;
        try
        {
            if ("Deleted".equals(event.getUpdateType()))
            {
                // Iterates a copy because removePoll changes the map. Every PolledData whose agent
                // is the deleted object's name is removed.
                Vector all = getAllPolledData();
                for (int i = 0; i < all.size(); i++)
                {
                    PolledData pd = (PolledData) all.elementAt(i);
                    if (mo.getName().equals(pd.getAgent())) removePoll(pd.getKey());
                }
                return;
            }
            // Only "Added" makes polls; any other update type is ignored.
            if (!"Added".equals(event.getUpdateType())) return;
            Properties mp = mo.getProperties();
            for (Enumeration e = pollingObjects.elements(); e.hasMoreElements();)
            {
                PollingObject po = (PollingObject) e.nextElement();
                if (!po.getStatus()) continue;
                Properties mc = po.getMCProperties();
                boolean match = true;
                // Every criterion must match by NmsUtil.checkString (value first, pattern second);
                // a polling object with no criteria matches every managed object.
                for (Enumeration k = mc.keys(); match && k.hasMoreElements();)
                {
                    String name = (String) k.nextElement();
                    match = NmsUtil.checkString(mp.getProperty(name), mc.getProperty(name));
                }
                if (match) addPoll(polledDataFor(po, mo), true);
            }
            Vector filters = initializer.getFilterList();
            Vector requests = new Vector();
            // Each filter gets the list the previous filters returned, so it can add to it or drop
            // earlier requests.
            for (int i = 0; i < filters.size(); i++) requests = ((PollFilter) filters.elementAt(i)).applyPollFilter(mo, requests);
            for (int i = 0; i < requests.size(); i++)
            {
                PolledData pd = (PolledData) requests.elementAt(i);
                // The managed object's community and port override those the filter set.
                if (mp.getProperty("community") != null) pd.setCommunity(mp.getProperty("community"));
                if (mp.getProperty("snmpport") != null) pd.setPort(Integer.parseInt(mp.getProperty("snmpport")));
                addPoll(pd, true);
            }
        }
        catch (Exception e)
        {
            // Any failure stops the rest of this event's work; what was already added stays.
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Cannot update the polls of ") + mo.getName(), e);
        }
    }

    // ---- poll filters (conf/pollingfilters.conf)

    private void saveFilters(Vector classNames) throws NmsPollException
    {
        try
        {
            // Overwrites the whole file, one class name per line.
            FileWriter out = new FileWriter(PureUtils.rootDir + "conf/pollingfilters.conf");
            for (int i = 0; i < classNames.size(); i++) out.write(classNames.elementAt(i) + "\n");
            out.close();
        }
        catch (java.io.IOException e)
        {
            throw new NmsPollException("Cannot write conf/pollingfilters.conf : " + e.getMessage(), e);
        }
    }

    private Vector filterClassNames()
    {
        Vector names = new Vector();
        Vector filters = initializer.getFilterList();
        // Names come from the filters currently loaded. Adding or deleting only rewrites the file;
        // the running filter list is not changed.
        for (int i = 0; i < filters.size(); i++) names.addElement(filters.elementAt(i).getClass().getName());
        return names;
    }

    public void addPollFilter(String className) throws NmsPollException, UserTransactionException
    {
        Vector names = filterClassNames();
        // A class name already listed is not added twice.
        if (!names.contains(className)) names.addElement(className);
        saveFilters(names);
    }

    public void deletePollFilter(String className) throws NmsPollException, UserTransactionException
    {
        Vector names = filterClassNames();
        names.removeElement(className);
        saveFilters(names);
    }
}
