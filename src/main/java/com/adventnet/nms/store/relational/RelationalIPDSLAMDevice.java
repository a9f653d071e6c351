package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.IPDSLAMDevice;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Store and Retrieve an IPDSLAMDevice in a Relational Database.
 */
public class RelationalIPDSLAMDevice extends RelationalSnmpNode {
    /**
     * The flag is static and per class, separate from the one in RelationalSnmpNode, so this class
     * registers its own four statements once.
     */
    static boolean initialized = false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;

    public RelationalIPDSLAMDevice(){

    }


    /**
     * Initialize a connection to a Relational Database.
     * Initialization includes setting up caching of prepared statements
     */
    public void init(RelationalAPI relapi) {
        super.init(relapi);
        if (initialized) {
            return;
        }
        psIDForGet = relapi.getPreparedStatementID("select * from IPDSLAMDevice where ( ( " + RelationalUtil.getAlias("name") + " = ? ) AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");
        // The three placeholders follow table column order: name, ownerName, then deviceType,
        // which differs from the value-first order used for DslamAlarm.
        psIDForAdd = relapi.getPreparedStatementID("insert into IPDSLAMDevice values (  ?, ?, ? )");
        // deviceType is the only column this update changes; the remaining node columns are
        // handled by the statements from the superclass.
        psIDForUpdate = relapi.getPreparedStatementID("update IPDSLAMDevice set " + RelationalUtil.getAlias("deviceType") + " = ?" + " where ( " + "( " + RelationalUtil.getAlias("name") + " = ? ) AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");
        psIDForDelete = relapi.getPreparedStatementID("delete from IPDSLAMDevice where ( ( " + RelationalUtil.getAlias("name") + " = ? ) AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");
        initialized = true;
    }

    /**
     * Fill attributes in the object representation with values in properties.
     */
    public boolean fillProperties(DBInterface obj, Properties props) {
        IPDSLAMDevice lo = (IPDSLAMDevice) obj;
        // Without a name there is no key, so false is returned and the object keeps its old state.
        if (props == null || props.getProperty("name") == null)
            return false;
        lo.setName(props.getProperty("name"));
        lo.setOwnerName(props.getProperty("ownerName"));

        lo.setProperties(props);
        return true;
    }


    /**
     * Gets the Prepared Statements for Getting an Obect.
     *
     * @param key.
     * @return Vector of PreparedStatemnt.
     */
    public Vector getStatementsForGet(String[] key) {
        Vector v = super.getStatementsForGet(key);
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps = psw.getPreparedStatement();
        if (ps != null ) {
            try {
                // key[0] is name and key[1] is ownerName, the same pair used in the WHERE clause
                // built in init.
                ps.setString(1, key[0]);
                ps.setString(2, key[1]);
                v.addElement(psw);
            } catch (SQLException exp  ) {
                System.err.println("Exception setting prepared statement for  IPDSLAMDevice " + key[0]+ ":" + exp);
            }
        }
        return v;
    }
    /**
     * Override this function if this Object's Get Operation fetches additional
     * Data.
     * @param mo partially initialized ManagedObject that represents key.
     * @param key key for the object represented by ManagedObject
     * @return Vector of additional PreparedStatements that are
     * needed to retrieve additional properties.
     */
    public Vector getCustomStatements(DBInterface mo, String[] key) {
        return super.getCustomStatements(mo, key);
    }
    
    /**
     * Override this function if this Object's Get Operation fetches additional
     * Data.
     * @param mo partially initialized ManagedObject that represents key.
     * @param rs ResultSet for the statement returned by getCustomStatements
     * @param extraStr Extra String specified in the get Transaction.
     **/
    public void fillCustomProperties(DBInterface mo, ResultSet rs, String extraStr ) {
        super.fillCustomProperties(mo, rs, extraStr);
    }
    
    /**
     * Override this function if this Object's Get Operation fetches additional
     * Data.
     * @param mo partially initialized ManagedObject that represents key.
     * @param rs ResultSet for the statement returned by getCustomStatements
     * @param ps PreparedStatement used by this object
     **/
    public void fillCustomProperties(DBInterface mo, ResultSet rs, PreparedStatement ps) {
        super.fillCustomProperties(mo, rs, ps);
    }
    
    /**
     * Override this function if this Object's Get Operation fetches additional
     * Data.
     * @param mo partially initialized ManagedObject that represents key.
     * @param rs ResultSet for the statement returned by getCustomStatements
     **/
    public void fillCustomProperties(DBInterface mo, ResultSet rs, int customStatementSeq) {
        super.fillCustomProperties(mo, rs, customStatementSeq);
    }
    
    /**
     * Gets the Prepared Statements for Adding or Creating an Obect.
     *
     * @param obj DBInterface Object.
     * @return Vector of PreparedStatemnt.
     */
    public Vector getStatementsForAdd(DBInterface obj) {
        IPDSLAMDevice lo = (IPDSLAMDevice)obj;
        // The superclass statements come first in the vector, so the parent rows come before this
        // row in the list of statements.
        Vector v = super.getStatementsForAdd(obj);
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ddsi = psw.getPreparedStatement();
        if (ddsi != null) {
            Properties prop = lo.getProperties();
            try {
                //to all the key fields in the table
                ddsi.setString(1, (db2str(prop.getProperty("name"))));
                 
                ddsi.setString(2, (db2str(prop.getProperty("ownerName"))));
                // A missing or non-numeric deviceType throws NumberFormatException, which escapes
                // the SQLException handler.
                ddsi.setInt(3, Integer.parseInt(prop.getProperty("deviceType")));
                 
                v.addElement(psw);
            } catch (SQLException exp  ) {
                System.err.println("Exception setting preparedStatement for  IPDSLAMDevice :"  +exp);
               exp.printStackTrace();
            }
        }
        return v;
    }
    /**
     * Gets the Prepared Statements for Removing an Obect.
     *
     * @param obj DBInterface Object.
     * @return Vector of PreparedStatemnt.
     */
    public Vector getStatementsForDelete(DBInterface obj) {
        IPDSLAMDevice lo = (IPDSLAMDevice)obj;
        Vector v = super.getStatementsForDelete(obj);
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement dsi = psw.getPreparedStatement();
        if (dsi != null) {
            // The returned properties are not used; the delete key comes from the getters.
            lo.getProperties();

            try {
                dsi.setString(1, (db2str(lo.getName())));
                dsi.setString(2, (db2str(lo.getOwnerName())));
                v.addElement(psw);
            } catch (SQLException exp  ) {
            System.err.println("Exception setting preparedStatement for  IPDSLAMDevice :"  +exp);
            }
        }
        return v;
    }
    
    /**
     * Gets the Prepared Statements for Modifying an Obect.
     *
     * @param obj DBInterface Object.
     * @return Vector of PreparedStatemnt.
     */
    public Vector getStatementsForUpdate(DBInterface obj) {
        IPDSLAMDevice lo = (IPDSLAMDevice)obj;
        Vector v = super.getStatementsForUpdate(obj);
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement udsi = psw.getPreparedStatement();
        if (udsi != null) {
            Properties prop = lo.getProperties();

            try {
                // Parameter 1 is the SET value and parameters 2 and 3 are the key, in the order of
                // the update text.
                udsi.setInt(1, Integer.parseInt(prop.getProperty("deviceType")));
                
                
                
                // for all the keys
                udsi.setString(2, (db2str(prop.getProperty("name"))));
                // for all the keys
                udsi.setString(3, (db2str(prop.getProperty("ownerName"))));
                v.addElement(psw);
            } catch (SQLException exp  ) {
                System.err.println("Exception setting preparedStatement for  IPDSLAMDevice :"  +exp);
                exp.printStackTrace();
            }
        }
        return v;
    }
    
    
}
