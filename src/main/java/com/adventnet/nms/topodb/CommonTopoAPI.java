package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonToRelational;
import com.adventnet.nms.store.serialize.CommonToSerialize;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The store of the topology database: the managed objects in the tables of the topodb module
 * (TOPOUSERPROPS for their user properties), or, without a database, in the file state/TOPODB.
 */
public class CommonTopoAPI extends CommonDBStore
{
    /** Keys of objects the topology database treats specially (shared with TopoDB). */
    public Hashtable specialTable = new Hashtable();
    CommonToRelational comtorel = null;
    CommonToSerialize comtoser = null;

    /**
     * useJDBC picks the only backend: exactly one of comtorel and comtoser is set. The methods
     * below test which one it is to choose their path.
     */
    public CommonTopoAPI(int numInMemory, boolean useJDBC) throws NmsStorageException
    {
        super(numInMemory);
        if (useJDBC)
        {
            comtorel = new CommonToRelational("topodb", "ManagedObject", "classname", "TOPOUSERPROPS");
            // storage is set to the same backend as the typed field.
            storage = comtorel;
        }
        else
        {
            comtoser = new CommonToSerialize("TOPODB");
            storage = comtoser;
        }
    }

    public boolean isAnyManagedObjectPresent() throws NmsStorageException, UserTransactionException
    {
        // Without a database, the count comes from the file store's names matching empty criteria.
        if (comtoser != null) return !comtoser.getObjectNamesWithProps(new Properties()).isEmpty();
        ResultSet rs = comtorel.relapi.query("select count(*) from ManagedObject");
        try
        {
            // An empty result set counts as no objects.
            boolean present = rs.next() && rs.getInt(1) > 0;
            rs.close();
            return present;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot count the managed objects : " + e.getMessage(), e);
        }
    }

    /** The number of objects whose class is one of the quoted, comma separated short class names. */
    public int getDeviceMOCount(String classNames) throws NmsStorageException, UserTransactionException
    {
        // Splits on commas, quotes and spaces, so "'SnmpNode','Node'" gives SnmpNode and Node.
        StringTokenizer st = new StringTokenizer(classNames, ",' ");
        Vector names = new Vector();
        while (st.hasMoreTokens()) names.addElement(st.nextToken());
        if (comtoser != null)
        {
            int count = 0;
            for (int i = 0; i < names.size(); i++)
            {
                Properties p = new Properties();
                p.put("classname", names.elementAt(i));
                // The total is the sum of one lookup per class name.
                count += comtoser.getObjectNamesWithProps(p).size();
            }
            return count;
        }
        StringBuffer sql = new StringBuffer("select count(*) from ManagedObject where classname in (");
        // Adds one placeholder per name, e.g. two names give "in (?,?)". The names are bound as
        // parameters below rather than written into the text.
        for (int i = 0; i < names.size(); i++) sql.append(i == 0 ? "?" : ",?");
        PreparedStatement ps = comtorel.relapi.getPreparedStatement(sql.append(")").toString());
        try
        {
            // JDBC parameter indexes start at 1.
            for (int i = 0; i < names.size(); i++) ps.setString(i + 1, (String) names.elementAt(i));
            ResultSet rs = comtorel.relapi.executeQuery(ps);
            int count = rs.next() ? rs.getInt(1) : 0;
            rs.close();
            ps.close();
            return count;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot count the devices : " + e.getMessage(), e);
        }
    }

    /** Drops the objects kept in memory, so that they are read from the store again. */
    public void wipeOutThingsFromMemoryTable()
    {
        clearMemory();
    }

    /** Stores the interface list of the network. */
    public void updateNetworkIfcList(Network net) throws NmsStorageException, UserTransactionException
    {
        // The whole network object is written, so this and updateNetworkNodeList store the same
        // thing.
        updateObject(net);
    }

    /** Stores the node list of the network. */
    public void updateNetworkNodeList(Network net) throws NmsStorageException, UserTransactionException
    {
        updateObject(net);
    }

    /** The objects of the class (short name, or all when null) that have the properties. */
    public Vector getObjects(String className, Properties props) throws NmsStorageException, UserTransactionException
    {
        // With a database, the relational store answers the query itself.
        if (comtorel != null) return comtorel.getObjects(className, props);
        // Cloned so that adding classname never changes the caller's properties. Null props means
        // no criteria beyond the class.
        Properties criteria = props == null ? new Properties() : (Properties) props.clone();
        if (className != null) criteria.put("classname", className);
        Vector keys = comtoser.getObjectNamesWithProps(criteria);
        Vector objects = new Vector();
        for (int i = 0; i < keys.size(); i++) objects.addElement(comtoser.getObject((String) keys.elementAt(i)));
        return objects;
    }

    /** Writes the objects of a store without database to its file. */
    public void saveState()
    {
        // Does nothing with a database.
        if (comtoser != null) comtoser.saveState();
    }

    public ResultSet query(String sql) throws NmsStorageException, UserTransactionException
    {
        // Raw SQL works only with a database. The file store refuses it with NmsStorageException.
        if (comtorel == null) throw new NmsStorageException("The topology database has no relational store");
        return comtorel.relapi.query(sql);
    }

    public void execute(String sql) throws NmsStorageException, UserTransactionException
    {
        if (comtorel == null) throw new NmsStorageException("The topology database has no relational store");
        comtorel.relapi.execute(sql);
    }
}
