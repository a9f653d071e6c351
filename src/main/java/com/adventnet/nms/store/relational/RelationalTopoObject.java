/*
 * Maps TopoObject instances onto a TopoObject table that is joined with the ManagedObject table,
 * building on the superclass's relational handling. init loads the table metadata and registers
 * four prepared statements whose IDs are kept in static fields, so one registration serves every
 * instance. The getStatementsFor methods fetch those statements, bind values from the object and
 * append them to what the superclass returns. When the store uses encrypted format, community
 * strings are decoded on every load path. init must run before any statement method, since those
 * methods rely on the tData and IDs it sets.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalTopoObject extends RelationalManagedObject {
    /**
     * Shared by all instances: once true, later init calls only load tData and skip statement
     * registration.
     */
    static boolean initialized = false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForUpdate;
    static int psIDForDelete;
    /**
     * Column metadata for the TopoObject table, used to build and bind the insert and update
     * statements and by isColumnPresent; null until init runs.
     */
    MetaDataInfo tData=null;

    /**
    * Method overridden from super class.
    */
    public void init(RelationalAPI api) {
        super.init(api);

        // Loaded per instance before the static check, because the insert and update builders
        // below need it and each instance later binds and checks columns with its own copy.
        if (tData==null) {
            tData=RelationalUtil.getMetaData("TopoObject");
        }

        if (initialized) {
            return;
        }
        // Both tables are keyed the same way, so name and ownerName are each bound twice, once per
        // table, in the order getStatementsForGet fills them.
        psIDForGet = api.getPreparedStatementID(new String(
                        "select * from ManagedObject,TopoObject "
                        + " where "
                        + "( ManagedObject." + RelationalUtil.getAlias("name") + " = ? " + " AND ManagedObject." + RelationalUtil.getAlias("ownerName") + " = ? "
                        + " AND TopoObject." + RelationalUtil.getAlias("name") + " = ? " + " AND TopoObject." + RelationalUtil.getAlias("ownerName") + "= ? "
                        + ")"
                        ));
        psIDForAdd = api.getPreparedStatementID(getInsertString(tData));
        psIDForUpdate = api.getPreparedStatementID(getUpdateString(tData));
        psIDForDelete = api.getPreparedStatementID(new String(
                "delete from TopoObject "
                + " where ("+RelationalUtil.getAlias("name")+"= ?" 
                + " AND "+RelationalUtil.getAlias("ownerName")+" = ? "+")"));
        initialized = true;
    }

    /**
    * Method overridden from super class.
    */
    public boolean fillProperties(DBInterface dbi, Properties prop) {
        TopoObject topoObject = (TopoObject) dbi;

        // Returns false, leaving the object untouched, when prop is null or has no name entry.
        if ((prop != null) && (prop.getProperty("name") != null)) {
            topoObject.setName(prop.getProperty("name"));
            topoObject.setProperties(prop);
            if(NmsUtil.isStoreEncryptedFormat())
            {
                // Decryption runs after setProperties, so it acts on the community values read
                // from prop.
                decryptCommunityInTopoObject(topoObject);
            }
            return true;
        }
        return false;
    }
    private void decryptCommunityInTopoObject(TopoObject topoObject)
    {
        try
        {
            String community = topoObject.getCommunity();
            // Only values with a leading 0x are converted, after the prefix is removed; e.g. 0xABC
            // passes ABC to convertFromBase, while a value without the prefix stays as stored.
            if(community != null && community.startsWith("0x")) {
                community = community.substring(2);
                topoObject.setCommunity(Coding.convertFromBase(community));
            }
            String writeCommunity = topoObject.getWriteCommunity();
            if(writeCommunity != null && writeCommunity.startsWith("0x")) {
                writeCommunity = writeCommunity.substring(2);
                topoObject.setWriteCommunity(Coding.convertFromBase(writeCommunity));
            }
        }
        catch (Exception ex)
        {
            // A failure on the read community also skips the write community; the object keeps the
            // values already set and loading carries on.
            System.err.println(NmsUtil.GetString("server.topodb.topoobject.decrypt"));
            ex.printStackTrace();
        }
    }
    /**
    * Method overridden from super class.
    */
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, String seqStr) {
        // Community values are decoded before the superclass call, as in the other two overloads,
        // which differ only in the last argument passed on.
        if(NmsUtil.isStoreEncryptedFormat())
        {
            decryptCommunityInTopoObject((TopoObject)dbi);
        }
        super.fillCustomProperties(dbi, rs, seqStr);
    }

    /**
    * Method overridden from super class.
    */
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, 
                    PreparedStatement pst) {
        if(NmsUtil.isStoreEncryptedFormat())
        {
            decryptCommunityInTopoObject((TopoObject)dbi);
        }
        super.fillCustomProperties(dbi, rs, pst);
    }
    
    
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, 
                    int seqNo) {
        if(NmsUtil.isStoreEncryptedFormat())
        {
            decryptCommunityInTopoObject((TopoObject)dbi);
        }
        super.fillCustomProperties(dbi, rs, seqNo);
    }

    /**
     * Returns only the joined select, with no superclass statements; names needs the name at index
     * 0 and the owner at index 1, e.g. {nodeA, ownerB} binds nodeA, ownerB, nodeA, ownerB. A null
     * statement or a binding error yields an empty Vector.
     */
    public Vector getStatementsForGet(String[] names) {
        Vector pstToExecute = new Vector();
        PreparedStatementWrapper psw =
            relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement preparedStatement = psw.getPreparedStatement();

        if (preparedStatement != null) {
            try {
                preparedStatement.setString(1, names[0]);
                preparedStatement.setString(2, names[1]);
                preparedStatement.setString(3, names[0]);
                preparedStatement.setString(4, names[1]);

                pstToExecute.addElement(psw);
            } catch (SQLException e) {
                NmsLogMgr.TOPOERR.fail(
                    NmsUtil.GetString("Exception setting prepared statement for TOPOOBJECT ") + names[0], e);
            }
        }
        return pstToExecute;
    }

    /**
    * Method overridden from super class.
    */
    public Vector getCustomStatements(DBInterface dbi, String[] keys) {
       return  super.getCustomStatements(dbi,keys);
    }

    public Vector getStatementsForAdd(DBInterface dbi) {
        TopoObject topoObject = (TopoObject) dbi;
        // The TopoObject insert is appended after the superclass's statements; on a null statement
        // or a binding error, only the superclass's statements come back.
        Vector pstToExecute = super.getStatementsForAdd(dbi);
        PreparedStatementWrapper psw =
            relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement preparedStatement = psw.getPreparedStatement();

        if (preparedStatement != null) {
            Properties properties = topoObject.getProperties();

            try {
                setValuesForInsert(tData,preparedStatement, properties);
                pstToExecute.addElement(psw);
            } catch (SQLException e) {
                NmsLogMgr.TOPOERR.fail(
                    NmsUtil.GetString("Exception setting preparedStatement for TOPOOBJECT:") + e,e);
            }
        }
        return pstToExecute;
    }

    public Vector getStatementsForDelete(DBInterface dbi) {
        TopoObject topoObject = (TopoObject) dbi;
        Vector pstToExecute = super.getStatementsForDelete(dbi);
        PreparedStatementWrapper psw =
            relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement preparedStatement = psw.getPreparedStatement();

        if (preparedStatement != null) {
            try {
                // Binds the key in the same name-then-owner order as the WHERE clause.
                preparedStatement.setString(1, 
                        db2str(topoObject.getName()));
                preparedStatement.setString(2, 
                        db2str(topoObject.getOwnerName()));
                pstToExecute.addElement(psw);
            } catch (SQLException e) {
                NmsLogMgr.TOPOERR.fail(
                    NmsUtil.GetString("Exception setting preparedStatement for TOPOOBJECT:") + e, null);
            }
        }
        return pstToExecute;
    }
    public Vector getStatementsForUpdate(DBInterface dbi){
        TopoObject topoObject = (TopoObject) dbi;
        // Same order as add: superclass statements first, then the TopoObject update bound from
        // the object's properties.
        Vector pstToExecute = super.getStatementsForUpdate(dbi);
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement preparedStatement = psw.getPreparedStatement();

        if (preparedStatement != null) {
            Properties properties = topoObject.getProperties();
            try {
                setValuesForUpdate(tData,preparedStatement, properties);
                pstToExecute.addElement(psw);
            } catch (SQLException e) {
                NmsLogMgr.TOPOERR.fail(
                     NmsUtil.GetString("Exception setting preparedStatement for TOPOOBJECT:") + e, e);
            }
        }
        return pstToExecute;
    }
    public boolean isColumnPresent(String column){
        // The TopoObject columns are checked first and the superclass decides the rest, so a
        // column counts if either level has it.
        if((tData!=null) && tData.containsColumn(column)) return true;
        return super.isColumnPresent(column);
    }
}
