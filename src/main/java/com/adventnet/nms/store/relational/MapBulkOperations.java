package com.adventnet.nms.store.relational;

import com.adventnet.nms.util.NmsException;
import com.adventnet.nms.util.XMLNode;

import java.sql.PreparedStatement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Deletes map objects in bulk. Each child element of the node names a map table (MapSymbol,
 * MapLink, MapContainer or MapGroup) and gives as attributes the properties the objects to delete
 * have ("*" wild cards allowed); the deletes run in batches of the maximum query size.
 */
public class MapBulkOperations
{
    RelationalAPI relapi;
    /**
     * The number of rows per batch. setMaxQuerySize ignores zero and negative sizes.
     */
    int maxQuerySize = 999;

    public MapBulkOperations(RelationalAPI relapi)
    {
        this.relapi = relapi;
    }

    public void setMaxQuerySize(int size)
    {
        if (size > 0) maxQuerySize = size;
    }

    /** Deletes the objects the node describes; returns their keys. */
    public Vector deleteObject(XMLNode node) throws NmsException
    {
        Vector deleted = new Vector();
        Vector children = node.getChildNodes();
        try
        {
            for (int c = 0; children != null && c < children.size(); c++)
            {
                XMLNode child = (XMLNode) children.elementAt(c);
                // Only element children (type 1) are read; text and other nodes are skipped.
                if (child.getNodeType() != 1) continue;
                String table = child.getNodeName();
                Properties criteria = new Properties();
                Hashtable attrs = child.getAttributeList();
                for (Enumeration e = attrs.keys(); e.hasMoreElements();)
                {
                    Object name = e.nextElement();
                    criteria.put(name, String.valueOf(attrs.get(name)));
                }
                Vector keys = new TableProperties(null, table).getObjectNamesWithProps(criteria, relapi);
                String[] pks = RelationalUtil.getMetaData(table).getPrimaryKeys();
                StringBuffer sql = new StringBuffer("delete from ").append(table).append(" where ");
                for (int i = 0; i < pks.length; i++) sql.append(i == 0 ? "" : " AND ").append(RelationalUtil.getAlias(pks[i])).append(" = ?");
                PreparedStatement ps = relapi.getPreparedStatement(sql.toString());
                for (int k = 0; k < keys.size(); k++)
                {
                    String[] values = RelationalUtil.getSearchKeys((String) keys.elementAt(k));
                    // Missing key parts are bound as "NULL", the stored value of unset keys.
                    for (int i = 0; i < pks.length; i++) ps.setString(i + 1, i < values.length ? values[i] : "NULL");
                    ps.addBatch();
                    // With 2500 keys and 999 per batch, batches of 999 and 999 run here, and the
                    // last 502 run after the loop.
                    if ((k + 1) % maxQuerySize == 0) ps.executeBatch();
                }
                ps.executeBatch();
                ps.close();
                // A key is reported only after its table's batches have run. A later failure does
                // not undo tables already processed in this method.
                deleted.addAll(keys);
            }
        }
        catch (Exception e)
        {
            throw new NmsException("Bulk delete of map objects failed : " + e.getMessage(), 2);
        }
        return deleted;
    }
}
