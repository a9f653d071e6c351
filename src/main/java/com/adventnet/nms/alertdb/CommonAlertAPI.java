package com.adventnet.nms.alertdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.eventdb.ConfXML;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonToRelational;
import com.adventnet.nms.store.serialize.CommonToSerialize;
import com.adventnet.nms.util.XMLNode;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The store of the alerts: the Alert table of the alertdb module (ALERTUSERPROPS for their user
 * properties) with their annotations and history in ALERTANNOTATION (entity, who, time, notes,
 * type); or, without a database, the file state/ALERTDB.
 */
public class CommonAlertAPI extends CommonDBStore
{
    CommonToRelational comtorel = null;
    CommonToSerialize comtoser = null;
    private Vector annotations = new Vector();

    public CommonAlertAPI(boolean useJDBC) throws NmsStorageException
    {
        super(1000);
        // storage is set in both modes. Exactly one of comtorel and comtoser is non-null, and
        // every method below branches on comtorel.
        if (useJDBC) storage = comtorel = new CommonToRelational("alertdb", "Alert", null, "ALERTUSERPROPS");
        else storage = comtoser = new CommonToSerialize("ALERTDB");
    }

    public boolean isDatabaseMode()
    {
        return comtorel != null;
    }

    public boolean setAutoCommit(boolean mode) throws SQLException
    {
        // Always false without a database, where there is nothing to commit.
        return comtorel != null && comtorel.relapi.setAutoCommit(mode);
    }

    /** The alerts (all when className is null or "Alert") that have the properties. */
    public Vector getObjects(String className, Properties props) throws NmsStorageException, UserTransactionException
    {
        // className is not used; both modes read the Alert store.
        if (comtorel != null) return comtorel.getObjects(null, props);
        // Null properties mean no condition, so every alert is returned.
        Vector keys = comtoser.getObjectNamesWithProps(props == null ? new Properties() : props);
        Vector result = new Vector();
        for (int i = 0; i < keys.size(); i++) result.addElement(comtoser.getObject((String) keys.elementAt(i)));
        return result;
    }

    /** The count the query ("select count(*) ...") gives. */
    public int getAlertCountFromDB(String sql) throws NmsStorageException, UserTransactionException
    {
        // Without a database the query is not run, and the count is of all alerts.
        if (comtorel == null) return comtoser.getObjectNamesWithProps(new Properties()).size();
        ResultSet rs = comtorel.relapi.query(sql);
        try
        {
            // A query with no rows counts 0.
            int n = rs.next() ? rs.getInt(1) : 0;
            rs.close();
            return n;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot count the alerts : " + e.getMessage(), e);
        }
    }

    /** Deletes the alerts that have the attributes of a child element of the node. */
    public boolean deleteObject(XMLNode node)
    {
        Vector children = ConfXML.elements(node);
        try
        {
            // Each child's attributes are one set of match properties, and every matching alert is
            // deleted.
            for (int i = 0; i < children.size(); i++)
            {
                Vector keys = getObjectNamesWithProps(ConfXML.attributes((XMLNode) children.elementAt(i)));
                for (int k = 0; k < keys.size(); k++) deleteObject((String) keys.elementAt(k));
            }
            return true;
        }
        catch (Exception e)
        {
            // Alerts deleted before the failure stay deleted.
            return false;
        }
    }

    // ---- annotations and history

    void addAnnotation(AlertAnnotation a, String type) throws NmsStorageException, UserTransactionException
    {
        // Without a database, annotations are kept only in memory in this instance and are lost
        // when it goes.
        if (comtorel == null)
        {
            annotations.addElement(new Object[] { a, type });
            return;
        }
        PreparedStatement ps = comtorel.relapi.getPreparedStatement("insert into ALERTANNOTATION values (?,?,?,?,?)");
        try
        {
            ps.setString(1, a.getEntity());
            // A null who is stored as the text "NULL", and null notes as "".
            ps.setString(2, a.getWho() == null ? "NULL" : a.getWho());
            ps.setLong(3, a.getTime());
            ps.setString(4, a.getNotes() == null ? "" : a.getNotes());
            // "annotation" or "history"; reads and deletes select by this type.
            ps.setString(5, type);
            comtorel.relapi.executeUpdate(ps);
            ps.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot store the annotation of " + a.getEntity() + " : " + e.getMessage(), e);
        }
    }

    Vector getAnnotations(String entity, String type) throws NmsStorageException, UserTransactionException
    {
        Vector result = new Vector();
        if (comtorel == null)
        {
            for (int i = 0; i < annotations.size(); i++)
            {
                Object[] o = (Object[]) annotations.elementAt(i);
                if (((AlertAnnotation) o[0]).getEntity().equals(entity) && o[1].equals(type)) result.addElement(o[0]);
            }
            return result;
        }
        // Oldest first.
        PreparedStatement ps = comtorel.relapi.getPreparedStatement("select ENTITY, WHO, ATIME, NOTES from ALERTANNOTATION where ENTITY = ? AND ATYPE = ? order by ATIME");
        try
        {
            ps.setString(1, entity);
            ps.setString(2, type);
            ResultSet rs = comtorel.relapi.executeQuery(ps);
            while (rs.next()) result.addElement(new AlertAnnotation(rs.getString(1), rs.getString(2), rs.getLong(3), rs.getString(4)));
            rs.close();
            ps.close();
            return result;
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot read the annotations of " + entity + " : " + e.getMessage(), e);
        }
    }

    void deleteAnnotations(String entity, String type) throws NmsStorageException, UserTransactionException
    {
        if (comtorel == null)
        {
            Vector v = getAnnotations(entity, type);
            // Walks backwards so that a removal does not shift entries not yet visited. contains
            // compares the same objects, since AlertAnnotation has no equals.
            for (int i = annotations.size() - 1; i >= 0; i--) if (v.contains(((Object[]) annotations.elementAt(i))[0])) annotations.removeElementAt(i);
            return;
        }
        PreparedStatement ps = comtorel.relapi.getPreparedStatement("delete from ALERTANNOTATION where ENTITY = ? AND ATYPE = ?");
        try
        {
            ps.setString(1, entity);
            ps.setString(2, type);
            comtorel.relapi.executeUpdate(ps);
            ps.close();
        }
        catch (SQLException e)
        {
            throw new NmsStorageException("Cannot delete the annotations of " + entity + " : " + e.getMessage(), e);
        }
    }

    /** The annotations of the alert (AlertAnnotation each). */
    public Vector getAnnotation(String entity) throws NmsStorageException, UserTransactionException
    {
        return getAnnotations(entity, "annotation");
    }

    /** The recorded changes of the alert (AlertAnnotation each). */
    public Vector getHistory(String entity) throws NmsStorageException, UserTransactionException
    {
        return getAnnotations(entity, "history");
    }

    /** The notes of the annotations of the alert, one a line ("" when it cannot be read). */
    public String getAnnotationNotes(String entity)
    {
        StringBuffer sb = new StringBuffer();
        try
        {
            Vector v = getAnnotation(entity);
            for (int i = 0; i < v.size(); i++)
            {
                AlertAnnotation a = (AlertAnnotation) v.elementAt(i);
                // A null who or notes prints as "null".
                sb.append(a.getWho()).append(": ").append(a.getNotes()).append("\n");
            }
        }
        catch (Exception e)
        {
            // A failure gives the notes read so far, or "" when none were read.
            System.err.println("Cannot read the annotations of " + entity + " : " + e);
        }
        return sb.toString();
    }
}
