/*
 * Maps AlarmDefinition objects to rows of the AlarmDefinition table and back, using prepared
 * statements registered with a RelationalAPI. init must run first: it registers the select,
 * insert, update and delete SQL once per class and keeps their IDs in static fields that every
 * instance shares. Each getStatementsFor method fetches the wrapper for its ID from relapi, binds
 * the parameters and returns it in a Vector. fillPropertiesForObject turns a row held as
 * Properties back into an AlarmDefinition. Rows are keyed by name, venderType and alarmType
 * together.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinition;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalAlarmDefinition extends CommonRelationalObject{

    /**
     * Static, so once one instance has registered the statements, later instances skip
     * registration and reuse the IDs below.
     */
    static boolean initialized = false;

    static int psIDForGet;

    static int psIDForAdd;

    static int psIDForDelete;

    static int psIDForUpdate;

    public void init(RelationalAPI api) {
        super.init(api);
        if(initialized) {
            return;
        }

        // The three key columns are ANDed, so placeholders 1 to 3 take name, venderType and
        // alarmType in that order, and only rows matching all three are selected.
        psIDForGet = api.getPreparedStatementID(
            "select * from AlarmDefinition where ( ( " + RelationalUtil.getAlias("name") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("venderType") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("alarmType") + " = ? )"+")");


        // With no column list, the eight values must follow the table's own column order, which
        // getStatementsForAdd assumes is name, venderType, alarmType, alarmName, alarmDescription,
        // alarmSeverity, alarmFiltered, alarmSuppressedby.
        psIDForAdd = api.getPreparedStatementID(
            "insert into AlarmDefinition values (  ?, ?, ?, ?, ?, ?, ?, ? )");

        // Placeholders 1 to 5 carry the new values of the five non-key columns and 6 to 8 the key
        // in the where clause; getStatementsForUpdate binds them in exactly this order.
        psIDForUpdate = api.getPreparedStatementID(
            "update AlarmDefinition set " + RelationalUtil.getAlias("alarmName") + " = ?,"+ RelationalUtil.getAlias("alarmDescription") + " = ?," + RelationalUtil.getAlias("alarmSeverity") + " = ?," + RelationalUtil.getAlias("alarmFiltered") + " = ?," + RelationalUtil.getAlias("alarmSuppressedby") + " = ?" + " where ( "
            + "( " + RelationalUtil.getAlias("name") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("venderType") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("alarmType") + " = ? )"+")");

        psIDForDelete = api.getPreparedStatementID(
            "delete from AlarmDefinition where ( ( " + RelationalUtil.getAlias("name") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("venderType") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("alarmType") + " = ? )"+")");

        initialized = true;
    }


    /**
     * Numeric fields go through Integer.parseInt or Long.parseLong, so a missing or non-numeric
     * value for any of them throws NumberFormatException; name, alarmName and alarmDescription are
     * copied as they are and may be null.
     */
    public Object fillPropertiesForObject(Properties rs){
                AlarmDefinition alarmDefinition  = new AlarmDefinition();
                        alarmDefinition.setName(rs.getProperty("name"));
                        alarmDefinition.setVenderType(Integer.parseInt(rs.getProperty("venderType")));
                        alarmDefinition.setAlarmType(Integer.parseInt(rs.getProperty("alarmType")));
                        alarmDefinition.setAlarmName(rs.getProperty("alarmName"));
                        alarmDefinition.setAlarmDescription(rs.getProperty("alarmDescription"));
                        alarmDefinition.setAlarmSeverity(Integer.parseInt(rs.getProperty("alarmSeverity")));
                        alarmDefinition.setAlarmFiltered(Integer.parseInt(rs.getProperty("alarmFiltered")));
                        alarmDefinition.setAlarmSuppressedby(Long.parseLong(rs.getProperty("alarmSuppressedby")));
                return alarmDefinition;
    }

    /**
     * The key arrives as one tab-separated string. For example, "nodeA\t2\t5" binds "nodeA", "2"
     * and "5" as strings to placeholders 1, 2 and 3 (name, venderType, alarmType).
     */
    public Vector getStatementsForGet(String get){
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null) {
            try {
                                StringTokenizer strTokens = new StringTokenizer(get, "\t");
                                int index = 1;
                                // StringTokenizer skips empty tokens, so two adjacent tabs act as
                                // one separator and an empty field shifts the later values one
                                // placeholder forward.
                                while(strTokens.hasMoreTokens()){
                                        String val = strTokens.nextToken();
                    ps.setString(index, val);
                                        index++;
                                }
                toReturn.addElement(pstmt);
            }catch(SQLException ex) {
                System.err.println("Exception setting prepared statement for  AlarmDefinition "+get+":"+ex);
            }
        }
        // Holds the one wrapper on success; it stays empty when the statement is null or binding
        // failed.
        return toReturn;
    }

        /**
         * Binds all eight insert values in table order; string fields pass through db2str first.
         * Passing anything but an AlarmDefinition throws ClassCastException at the cast.
         */
        public Vector getStatementsForAdd(Object ae) {
                AlarmDefinition alarmDefinition = (AlarmDefinition) ae;
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null) {
            try{
                        ps.setString(1, db2str(alarmDefinition.getName()));
                ps.setInt(2, alarmDefinition.getVenderType());
                ps.setInt(3, alarmDefinition.getAlarmType());
                ps.setString(4, db2str(alarmDefinition.getAlarmName()));
                ps.setString(5, db2str(alarmDefinition.getAlarmDescription()));
                ps.setInt(6, alarmDefinition.getAlarmSeverity());
                ps.setInt(7, alarmDefinition.getAlarmFiltered());
                ps.setLong(8, alarmDefinition.getAlarmSuppressedby());
                toReturn.addElement(pstmt); 
        }catch(SQLException ex){
            System.err.println("Exception setting preparedStatement for  AlarmDefinition :"+ex);
            ex.printStackTrace();
        }
        }
        return toReturn;
    }


        /**
         * Binds only the three key fields, so every row sharing name, venderType and alarmType is
         * deleted, whatever its other columns hold.
         */
        public Vector getStatementsForDelete(Object de) {
                AlarmDefinition alarmDefinition = (AlarmDefinition) de;
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null) {
            try {
                        ps.setString(1, db2str(alarmDefinition.getName()));
                ps.setInt(2, alarmDefinition.getVenderType());
                ps.setInt(3, alarmDefinition.getAlarmType());
                toReturn.addElement(pstmt);
            }catch(SQLException ex) {
                System.err.println("Exception setting preparedStatement for  AlarmDefinition :"+ex);
            }
        }
        return toReturn;
    }
    /**
     * The key appears only in the where clause, so this can change the five descriptive columns
     * but never move a row to a different key.
     */
    public Vector getStatementsForUpdate(Object ue) {
                AlarmDefinition alarmDefinition = (AlarmDefinition) ue;
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null){
            try{
                      ps.setString(1, db2str(alarmDefinition.getAlarmName()));
              ps.setString(2, db2str(alarmDefinition.getAlarmDescription()));
              ps.setInt(3, alarmDefinition.getAlarmSeverity());
              ps.setInt(4, alarmDefinition.getAlarmFiltered());
              ps.setLong(5, alarmDefinition.getAlarmSuppressedby());
                          ps.setString(6, db2str(alarmDefinition.getName()));
              ps.setInt(7, alarmDefinition.getVenderType());
              ps.setInt(8, alarmDefinition.getAlarmType());
            toReturn.addElement(pstmt);
              } catch (SQLException exc){
            System.err.println("Exception setting preparedStatement for  AlarmDefinition :"+exc);
            exc.printStackTrace();
        }
        }
        return toReturn;

    }

}
