package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonToRelational;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.store.serialize.CommonToSerialize;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The store of the logged events: the Event table (EVENTUSERPROPS for their user properties) of
 * the eventdb module, or, without a database, the file state/EVENTDB. Events are not kept in
 * memory.
 */
public class CommonEventAPI extends CommonDBStore
{
    CommonToRelational comtorel = null;
    CommonToSerialize comtoser = null;

    public CommonEventAPI(boolean useJDBC) throws NmsStorageException
    {
        super(0);
        if (useJDBC) storage = comtorel = new CommonToRelational("eventdb", "Event", null, "EVENTUSERPROPS");
        else storage = comtoser = new CommonToSerialize("EVENTDB");
    }

    public void addObjects(Vector events) throws NmsStorageException, UserTransactionException
    {
        for (int i = 0; i < events.size(); i++) addObject(events.elementAt(i));
    }

    public void deleteAllEvents() throws NmsStorageException, UserTransactionException
    {
        bulkDeleteOfEvents(Long.MAX_VALUE);
    }

    /** Deletes the events older than the time. */
    public void bulkDeleteOfEvents(long time) throws NmsStorageException
    {
        if (comtoser != null)
        {
            Vector keys = comtoser.getObjectNamesWithProps(new Properties());
            for (int i = 0; i < keys.size(); i++)
            {
                Event e = (Event) comtoser.getObject((String) keys.elementAt(i));
                if (e.getTime() < time) comtoser.deleteObject(e);
            }
            comtoser.saveState();
            return;
        }
        try
        {
            PreparedStatement ps = comtorel.relapi.getPreparedStatement("delete from Event where " + RelationalUtil.getAlias("time") + " < ?");
            ps.setLong(1, time);
            comtorel.relapi.executeUpdate(ps);
            ps.close();
            comtorel.relapi.executeTheStatement("delete from EVENTUSERPROPS where id not in (select id from Event)");
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot delete the events : " + e.getMessage(), e);
        }
        catch (UserTransactionException e)
        {
            throw new NmsStorageException("Cannot delete the events : " + e.getMessage(), e);
        }
    }

    /** The events of the class (short name, or all) that have the properties. */
    public Vector getObjects(String className, Properties props) throws NmsStorageException, UserTransactionException
    {
        if (comtorel != null) return comtorel.getObjects(className, props);
        Vector keys = comtoser.getObjectNamesWithProps(props == null ? new Properties() : props);
        Vector result = new Vector();
        for (int i = 0; i < keys.size(); i++) result.addElement(comtoser.getObject((String) keys.elementAt(i)));
        return result;
    }

    public boolean setAutoCommit(boolean mode) throws SQLException
    {
        return comtorel != null && comtorel.relapi.setAutoCommit(mode);
    }
}
