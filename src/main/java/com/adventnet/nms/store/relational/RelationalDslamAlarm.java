package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.DslamAlarm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Store and Retrieve an DslamAlarm in a Relational Database.
 */
public class RelationalDslamAlarm extends RelationalManagedObject {
    /**
     * The flag is static and shared by all instances, so the statement IDs below are registered
     * once per class load, while super.init still runs on every call.
     */
    static boolean initialized = false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;

    public RelationalDslamAlarm(){

    }


    /**
     * Initialize a connection to a Relational Database.
     * Initialization includes setting up caching of prepared statements
     */
    public void init(RelationalAPI relapi) {
        super.init(relapi);
        // Returning after super.init keeps the base class initialized for each relapi but reuses
        // the IDs from the first call; a second RelationalAPI would get IDs fetched from the
        // first.
        if (initialized) {
            return;
        }
        // Rows are keyed by the pair name and ownerName; column names go through
        // RelationalUtil.getAlias so the SQL uses the aliased names, not the property names.
        psIDForGet = relapi.getPreparedStatementID("select * from DslamAlarm where ( ( " + RelationalUtil.getAlias("name") + " = ? ) AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");
        // The insert lists no columns, so the eleven placeholders must match the table's column
        // order: nine value columns, then name and ownerName last, as bound in
        // getStatementsForAdd.
        psIDForAdd = relapi.getPreparedStatementID("insert into DslamAlarm values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
        // The nine SET columns and their order must match parameters 1 to 9 in
        // getStatementsForUpdate; parameters 10 and 11 are the key pair.
        psIDForUpdate = relapi.getPreparedStatementID("update DslamAlarm set " + RelationalUtil.getAlias("alarmSeverity") + " = ?," + RelationalUtil.getAlias("portIndex") + " = ?," + RelationalUtil.getAlias("plannedVenderType") + " = ?," + RelationalUtil.getAlias("alarmList") + " = ?," + RelationalUtil.getAlias("onlineVenderType") + " = ?," + RelationalUtil.getAlias("shelfIndex") + " = ?," + RelationalUtil.getAlias("physicalIndex") + " = ?," + RelationalUtil.getAlias("alarmLastChange") + " = ?," + RelationalUtil.getAlias("slotIndex") + " = ?" + " where ( " + "( " + RelationalUtil.getAlias("name") + " = ? ) AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");
        psIDForDelete = relapi.getPreparedStatementID("delete from DslamAlarm where ( ( " + RelationalUtil.getAlias("name") + " = ? ) AND " + "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");
        initialized = true;
    }

    /**
     * Fill attributes in the object representation with values in properties.
     */
    public boolean fillProperties(DBInterface obj, Properties props) {
        DslamAlarm lo = (DslamAlarm) obj;
        // A missing name means no usable key, so the fill is reported as failed and the object is
        // left untouched.
        if (props == null || props.getProperty("name") == null)
            return false;
        lo.setName(props.getProperty("name"));
        lo.setOwnerName(props.getProperty("ownerName"));

        // All columns, key ones included, stay in the properties; the add and update statements
        // read their values back from here.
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
        // When the wrapper holds no statement, only the rows from the superclass are returned and
        // this table is skipped.
        PreparedStatement ps = psw.getPreparedStatement();
        if (ps != null ) {
            try {
                // key[0] is name and key[1] is ownerName; the array needs at least two entries or
                // this throws ArrayIndexOutOfBoundsException.
                ps.setString(1, key[0]);
                ps.setString(2, key[1]);
                v.addElement(psw);
            } catch (SQLException exp  ) {
                // On a bind failure the statement is left out of the vector, so the get runs
                // without this table instead of failing.
                System.err.println("Exception setting prepared statement for  DslamAlarm " + key[0]+ ":" + exp);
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
        DslamAlarm lo = (DslamAlarm)obj;
        Vector v = super.getStatementsForAdd(obj);
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ddsi = psw.getPreparedStatement();
        if (ddsi != null) {
            // Each value column is parsed from its string property; a missing or non-numeric value
            // throws NumberFormatException, which the SQLException handler below does not catch.
            Properties prop = lo.getProperties();
            try {
                //to all the fields in the table
                ddsi.setInt(1, Integer.parseInt(prop.getProperty("alarmSeverity")));
                 
                ddsi.setInt(2, Integer.parseInt(prop.getProperty("portIndex")));
                 
                ddsi.setInt(3, Integer.parseInt(prop.getProperty("plannedVenderType")));
                 
                // alarmList and alarmLastChange are bound as long, so values above the int range
                // are kept; the other value columns are int.
                ddsi.setLong(4, Long.parseLong(prop.getProperty("alarmList")));
                 
                ddsi.setInt(5, Integer.parseInt(prop.getProperty("onlineVenderType")));
                 
                ddsi.setInt(6, Integer.parseInt(prop.getProperty("shelfIndex")));
                 
                ddsi.setInt(7, Integer.parseInt(prop.getProperty("physicalIndex")));
                 
                ddsi.setLong(8, Long.parseLong(prop.getProperty("alarmLastChange")));
                 
                ddsi.setInt(9, Integer.parseInt(prop.getProperty("slotIndex")));
                 
                //to all the key fields in the table
                ddsi.setString(10, (db2str(prop.getProperty("name"))));
                 
                ddsi.setString(11, (db2str(prop.getProperty("ownerName"))));
                 
                // The wrapper is added only after every parameter is bound, so a partly bound
                // insert is never returned.
                v.addElement(psw);
            } catch (SQLException exp  ) {
                System.err.println("Exception setting preparedStatement for  DslamAlarm :"  +exp);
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
        DslamAlarm lo = (DslamAlarm)obj;
        Vector v = super.getStatementsForDelete(obj);
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement dsi = psw.getPreparedStatement();
        if (dsi != null) {
            // This result is discarded; the key comes from getName and getOwnerName, not from the
            // properties.
            lo.getProperties();

            try {
                dsi.setString(1, (db2str(lo.getName())));
                dsi.setString(2, (db2str(lo.getOwnerName())));
                v.addElement(psw);
            } catch (SQLException exp  ) {
            System.err.println("Exception setting preparedStatement for  DslamAlarm :"  +exp);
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
        DslamAlarm lo = (DslamAlarm)obj;
        Vector v = super.getStatementsForUpdate(obj);
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement udsi = psw.getPreparedStatement();
        if (udsi != null) {
            Properties prop = lo.getProperties();

            try {
                // Parameters 1 to 9 follow the SET order built in init; changing one order without
                // the other writes values into the wrong columns.
                udsi.setInt(1, Integer.parseInt(prop.getProperty("alarmSeverity")));
                // for the values of the fields in the table
                udsi.setInt(2, Integer.parseInt(prop.getProperty("portIndex")));
                // for the values of the fields in the table
                udsi.setInt(3, Integer.parseInt(prop.getProperty("plannedVenderType")));
                // for the values of the fields in the table
                udsi.setLong(4, Long.parseLong(prop.getProperty("alarmList")));
                // for the values of the fields in the table
                udsi.setInt(5, Integer.parseInt(prop.getProperty("onlineVenderType")));
                // for the values of the fields in the table
                udsi.setInt(6, Integer.parseInt(prop.getProperty("shelfIndex")));
                // for the values of the fields in the table
                udsi.setInt(7, Integer.parseInt(prop.getProperty("physicalIndex")));
                // for the values of the fields in the table
                udsi.setLong(8, Long.parseLong(prop.getProperty("alarmLastChange")));
                // for the values of the fields in the table
                udsi.setInt(9, Integer.parseInt(prop.getProperty("slotIndex")));
                
                
                
                // for all the keys
                udsi.setString(10, (db2str(prop.getProperty("name"))));
                // for all the keys
                udsi.setString(11, (db2str(prop.getProperty("ownerName"))));
                v.addElement(psw);
            } catch (SQLException exp  ) {
                System.err.println("Exception setting preparedStatement for  DslamAlarm :"  +exp);
                exp.printStackTrace();
            }
        }
        return v;
    }
    
    
}
