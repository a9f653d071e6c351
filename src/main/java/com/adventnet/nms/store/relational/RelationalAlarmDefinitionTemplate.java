/*
 * Maps AlarmDefinitionTemplate objects to rows of the AlarmDefinitionTemplate table and back,
 * following the same four-statement pattern keyed by deviceType, venderType and alarmType. init
 * registers the SQL once per class and stores the IDs in static fields. Each getStatementsFor
 * method then fetches its wrapper from relapi, binds it from the object or from a tab-separated
 * key, and returns it in a Vector. fillPropertiesForObject rebuilds a template from a row given as
 * Properties. Unlike AlarmDefinition, all three key fields here are integers.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinitionTemplate;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalAlarmDefinitionTemplate extends CommonRelationalObject{

    /**
     * Static flag shared by all instances; it is set only after the four IDs are stored, so
     * registration happens once per class.
     */
    static boolean initialized = false;

    static int psIDForGet;

    static int psIDForAdd;

    static int psIDForDelete;

    static int psIDForUpdate;

    /**
     * super.init runs on every call, before the guard, so each instance passes through the base
     * class even when the statements already exist.
     */
    public void init(RelationalAPI api) {
        super.init(api);
        if(initialized) {
            return;
        }

        // Placeholders 1 to 3 are deviceType, venderType and alarmType, the same order used by the
        // update's where clause and the delete.
        psIDForGet = api.getPreparedStatementID(
            "select * from AlarmDefinitionTemplate where ( ( " + RelationalUtil.getAlias("deviceType") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("venderType") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("alarmType") + " = ? )"+")");


        psIDForAdd = api.getPreparedStatementID(
            "insert into AlarmDefinitionTemplate values (  ?, ?, ?, ?, ?, ?, ?, ? )");

        // The five set placeholders come before the three key placeholders, so the binder must
        // supply new values first and the key last.
        psIDForUpdate = api.getPreparedStatementID(
            "update AlarmDefinitionTemplate set " + RelationalUtil.getAlias("alarmName") + " = ?,"+ RelationalUtil.getAlias("alarmDescription") + " = ?," + RelationalUtil.getAlias("alarmSeverity") + " = ?," + RelationalUtil.getAlias("alarmFiltered") + " = ?," + RelationalUtil.getAlias("alarmSuppressedby") + " = ?" + " where ( "
            + "( " + RelationalUtil.getAlias("deviceType") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("venderType") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("alarmType") + " = ? )"+")");

        psIDForDelete = api.getPreparedStatementID(
            "delete from AlarmDefinitionTemplate where ( ( " + RelationalUtil.getAlias("deviceType") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("venderType") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("alarmType") + " = ? )"+")");

        initialized = true;
    }


    /**
     * The three key fields and alarmSeverity, alarmFiltered and alarmSuppressedby are parsed from
     * strings, so a null or non-numeric property throws NumberFormatException rather than yielding
     * a partial object.
     */
    public Object fillPropertiesForObject(Properties rs){
        AlarmDefinitionTemplate alarmDefinitionTemplate  = new AlarmDefinitionTemplate();
        alarmDefinitionTemplate.setDeviceType(Integer.parseInt(rs.getProperty("deviceType")));
        alarmDefinitionTemplate.setVenderType(Integer.parseInt(rs.getProperty("venderType")));
        alarmDefinitionTemplate.setAlarmType(Integer.parseInt(rs.getProperty("alarmType")));
        alarmDefinitionTemplate.setAlarmName(rs.getProperty("alarmName"));
        alarmDefinitionTemplate.setAlarmDescription(rs.getProperty("alarmDescription"));
        alarmDefinitionTemplate.setAlarmSeverity(Integer.parseInt(rs.getProperty("alarmSeverity")));
        alarmDefinitionTemplate.setAlarmFiltered(Integer.parseInt(rs.getProperty("alarmFiltered")));
        alarmDefinitionTemplate.setAlarmSuppressedby(Long.parseLong(rs.getProperty("alarmSuppressedby")));
        return alarmDefinitionTemplate;
    }

    /**
     * Each tab-separated token of get is bound with setString in turn. For example, "3\t2\t5" sets
     * deviceType="3", venderType="2" and alarmType="5".
     */
    public Vector getStatementsForGet(String get){
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null) {
            try {
                // Empty fields between tabs are dropped by StringTokenizer, so later values slide
                // into earlier placeholders.
                StringTokenizer strTokens = new StringTokenizer(get, "\t");
                int index = 1;
                while(strTokens.hasMoreTokens()){
                    String val = strTokens.nextToken();
                    // A fourth token would target a placeholder that does not exist; setString
                    // then throws SQLException, and the Vector comes back empty.
                    ps.setString(index, val);
                    index++;
                }
                toReturn.addElement(pstmt);
            }catch(SQLException ex) {
                System.err.println("Exception setting prepared statement for  AlarmDefinitionTemplate "+get+":"+ex);
            }
        }
        return toReturn;
    }

    /**
     * Unlike the string key of AlarmDefinition, deviceType is bound with setInt and not passed
     * through db2str; only alarmName and alarmDescription are.
     */
    public Vector getStatementsForAdd(Object ae) {
        AlarmDefinitionTemplate alarmDefinitionTemplate = (AlarmDefinitionTemplate) ae;
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null) {
            try{
                ps.setInt(1, alarmDefinitionTemplate.getDeviceType());
                ps.setInt(2, alarmDefinitionTemplate.getVenderType());
                ps.setInt(3, alarmDefinitionTemplate.getAlarmType());
                ps.setString(4, db2str(alarmDefinitionTemplate.getAlarmName()));
                ps.setString(5, db2str(alarmDefinitionTemplate.getAlarmDescription()));
                ps.setInt(6, alarmDefinitionTemplate.getAlarmSeverity());
                ps.setInt(7, alarmDefinitionTemplate.getAlarmFiltered());
                ps.setLong(8, alarmDefinitionTemplate.getAlarmSuppressedby());
                toReturn.addElement(pstmt); 
            }catch(SQLException ex){
                System.err.println("Exception setting preparedStatement for  AlarmDefinitionTemplate :"+ex);
                ex.printStackTrace();
            }
        }
        // Contains the bound wrapper, or nothing when the statement was null or a setter failed.
        return toReturn;
    }


    /**
     * Deletes every row matching the integer triple deviceType, venderType and alarmType; the
     * other fields of the object are not read.
     */
    public Vector getStatementsForDelete(Object de) {
        AlarmDefinitionTemplate alarmDefinitionTemplate = (AlarmDefinitionTemplate) de;
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null) {
            try {
                ps.setInt(1, alarmDefinitionTemplate.getDeviceType());
                ps.setInt(2, alarmDefinitionTemplate.getVenderType());
                ps.setInt(3, alarmDefinitionTemplate.getAlarmType());
                toReturn.addElement(pstmt);
            }catch(SQLException ex) {
                System.err.println("Exception setting preparedStatement for  AlarmDefinitionTemplate :"+ex);
            }
        }
        return toReturn;
    }
    /**
     * Binds order matters: indices 1 to 5 fill the set list and 6 to 8 the key, mirroring the SQL
     * registered for psIDForUpdate.
     */
    public Vector getStatementsForUpdate(Object ue) {
        AlarmDefinitionTemplate alarmDefinitionTemplate = (AlarmDefinitionTemplate) ue;
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null){
            try{
                ps.setString(1, db2str(alarmDefinitionTemplate.getAlarmName()));
                ps.setString(2, db2str(alarmDefinitionTemplate.getAlarmDescription()));
                ps.setInt(3, alarmDefinitionTemplate.getAlarmSeverity());
                ps.setInt(4, alarmDefinitionTemplate.getAlarmFiltered());
                ps.setLong(5, alarmDefinitionTemplate.getAlarmSuppressedby());
                ps.setInt(6, alarmDefinitionTemplate.getDeviceType());
                ps.setInt(7, alarmDefinitionTemplate.getVenderType());
                ps.setInt(8, alarmDefinitionTemplate.getAlarmType());
                toReturn.addElement(pstmt);
            } catch (SQLException exc){
                System.err.println("Exception setting preparedStatement for  AlarmDefinitionTemplate :"+exc);
                exc.printStackTrace();
            }
        }
        return toReturn;

    }

}
