package com.adventnet.nms.store;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.CommonRelationalObject;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.RunProcessInterface;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The server module that keeps the user storage: it creates the relational classes of the
 * userstoragedb module of conf/relationalclasses.conf and registers itself as "UserStorageAPI".
 */
public class UserStorageAPIImpl implements UserStorageAPI, RunProcessInterface
{
    /**
     * Relational class and table name, by short class name; init alone fills them.
     */
    private Hashtable mappers = new Hashtable();
    private Hashtable tables = new Hashtable();
    private boolean initialized = false;

    public void callMain(String[] args)
    {
        // init runs before binding, so remote callers never reach the module before its mappers
        // exist.
        init(NmsUtil.relapi);
        com.adventnet.nms.rmi.RMIUtil.bindObjectInRegistry(this, "UserStorageAPI", true);
        // Set only after binding, so isInitialized stays false until the object can be reached.
        initialized = true;
        NmsLogMgr.MISCUSER.log("Module USERSTORAGE (BE) Initialised.", 3);
    }

    /** Creates the relational classes of the userstoragedb module on relapi. */
    public void init(RelationalAPI relapi)
    {
        // RelationalUtil is set up before its class lists are read.
        RelationalUtil.init(relapi);
        Vector classes = RelationalUtil.getClassnamesBelongingToModule("userstoragedb");
        for (int i = 0; i < classes.size(); i++)
        {
            String name = (String) classes.elementAt(i);
            // The text after the last dot: a.b.Node gives Node. Two classes of the same short name
            // replace each other's entries.
            String type = name.substring(name.lastIndexOf('.') + 1);
            try
            {
                CommonRelationalObject mapper = (CommonRelationalObject) Class.forName(RelationalUtil.getRelationalObjectNameForClass(name)).newInstance();
                mapper.init(relapi);
                mappers.put(type, mapper);
                tables.put(type, RelationalUtil.getTableNameForClass(name));
            }
            catch (Exception e)
            {
                // A class that fails is logged and skipped; the rest still load, and its type then
                // fails in mapperOf.
                NmsLogMgr.MISCERR.fail("Cannot create the relational class of " + name, e);
            }
        }
    }

    public boolean isInitialized()
    {
        return initialized;
    }

    public void shutDown()
    {
        initialized = false;
    }

    private CommonRelationalObject mapperOf(String type) throws NmsStorageException
    {
        CommonRelationalObject mapper = (CommonRelationalObject) mappers.get(type);
        // An unconfigured type gives NmsStorageException, never null.
        if (mapper == null) throw new NmsStorageException("No relational class for " + type);
        return mapper;
    }

    private static String typeOf(Object obj)
    {
        String name = obj.getClass().getName();
        // Must match the short name init keys mappers by, or the object's type is not found.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public void addObject(Object obj, String key) throws RemoteException, NmsStorageException, UserTransactionException
    {
        mapperOf(typeOf(obj)).addObject(obj);
    }

    public void updateObject(Object obj, String key) throws RemoteException, NmsStorageException, UserTransactionException
    {
        mapperOf(typeOf(obj)).updateObject(obj);
    }

    public void deleteObject(Object obj, String key) throws RemoteException, NmsStorageException, UserTransactionException
    {
        mapperOf(typeOf(obj)).deleteObject(obj);
    }

    public Object getObject(String key, String type) throws RemoteException, NmsStorageException, UserTransactionException
    {
        return mapperOf(type).getObject(key);
    }

    public Vector getObjects(String type, Properties criteria) throws RemoteException, NmsStorageException, UserTransactionException
    {
        // The table is the one configured for the type, found by init.
        return mapperOf(type).getObjects((String) tables.get(type), criteria);
    }
}
