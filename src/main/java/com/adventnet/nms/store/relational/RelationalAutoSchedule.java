/*
 * Maps AutoSchedule objects to rows of the AutoSchedule table and back, keyed by NEName and
 * module. init registers the four statements once per class and keeps their IDs in static fields.
 * The getStatementsFor methods fetch the matching wrapper from relapi, bind values and return it
 * in a Vector, which is empty when binding is not possible. fillPropertiesForObject rebuilds an
 * AutoSchedule from a row given as Properties.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AutoSchedule;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalAutoSchedule extends CommonRelationalObject{

    /**
     * Static, so the statements are registered by the first instance only; later instances reuse
     * the same IDs.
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

        // The key has two parts, so the select, update and delete each end with two placeholders:
        // NEName, then module.
        psIDForGet = api.getPreparedStatementID(
            "select * from AutoSchedule where ( ( " + RelationalUtil.getAlias("NEName") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("module") + " = ? )"+")");


        // The six values must follow the table's column order: NEName, module, weekDay, hours,
        // minute, latestBackupTime, as bound in getStatementsForAdd.
        psIDForAdd = api.getPreparedStatementID(
            "insert into AutoSchedule values (  ?, ?, ?, ?, ?, ? )");

        // Four set placeholders come first (weekDay, hours, minute, latestBackupTime) and the two
        // key placeholders last.
        psIDForUpdate = api.getPreparedStatementID(
            "update AutoSchedule set " + RelationalUtil.getAlias("weekDay") + " = ?,"+ RelationalUtil.getAlias("hours") + " = ?," + RelationalUtil.getAlias("minute") + " = ?," + RelationalUtil.getAlias("latestBackupTime") + " = ?" + " where ( "
            + "( " + RelationalUtil.getAlias("NEName") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("module") + " = ? )"+")");

        psIDForDelete = api.getPreparedStatementID(
            "delete from AutoSchedule where ( ( " + RelationalUtil.getAlias("NEName") + " = ? ) AND " 
            + "( " + RelationalUtil.getAlias("module") + " = ? )"+")");

        initialized = true;
    }


    /**
     * weekDay, hours and minute are parsed with Integer.parseInt and latestBackupTime with
     * Long.parseLong, so a null or non-numeric value throws NumberFormatException; NEName and
     * module are copied as is.
     */
    public Object fillPropertiesForObject(Properties rs){
        AutoSchedule autoSchedule  = new AutoSchedule();
        autoSchedule.setNEName(rs.getProperty("NEName"));
        autoSchedule.setModule(rs.getProperty("module"));
        autoSchedule.setWeekDay(Integer.parseInt(rs.getProperty("weekDay")));
        autoSchedule.setHours(Integer.parseInt(rs.getProperty("hours")));
        autoSchedule.setMinute(Integer.parseInt(rs.getProperty("minute")));
        autoSchedule.setLatestBackupTime(Long.parseLong(rs.getProperty("latestBackupTime")));
        return autoSchedule;
    }

    /**
     * The key is tab-separated: "NE1\tmodA" binds NEName="NE1" to placeholder 1 and module="modA"
     * to placeholder 2.
     */
    public Vector getStatementsForGet(String get){
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null) {
            try {
                // StringTokenizer drops empty fields, so "\tmodA" yields one token and "modA"
                // lands in the NEName placeholder.
                StringTokenizer strTokens = new StringTokenizer(get, "\t");
                int index = 1;
                while(strTokens.hasMoreTokens()){
                    String val = strTokens.nextToken();
                    ps.setString(index, val);
                    index++;
                }
                toReturn.addElement(pstmt);
            }catch(SQLException ex) {
                System.err.println("Exception setting prepared statement for  AutoSchedule "+get+":"+ex);
            }
        }
        return toReturn;
    }

    /**
     * Both key strings pass through db2str; the three schedule fields are bound as ints and
     * latestBackupTime as a long.
     */
    public Vector getStatementsForAdd(Object ae) {
        AutoSchedule autoSchedule = (AutoSchedule) ae;
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null) {
            try{
                ps.setString(1, db2str(autoSchedule.getNEName()));
                ps.setString(2, db2str(autoSchedule.getModule()));
                ps.setInt(3, autoSchedule.getWeekDay());
                ps.setInt(4, autoSchedule.getHours());
                ps.setInt(5, autoSchedule.getMinute());
                ps.setLong(6, autoSchedule.getLatestBackupTime());
                toReturn.addElement(pstmt); 
            }catch(SQLException ex){
                System.err.println("Exception setting preparedStatement for  AutoSchedule :"+ex);
                ex.printStackTrace();
            }
        }
        return toReturn;
    }


    /**
     * Only NEName and module are bound, so the delete removes the row for that pair, whatever its
     * schedule fields hold.
     */
    public Vector getStatementsForDelete(Object de) {
        AutoSchedule autoSchedule = (AutoSchedule) de;
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null) {
            try {
                ps.setString(1, db2str(autoSchedule.getNEName()));
                ps.setString(2, db2str(autoSchedule.getModule()));
                toReturn.addElement(pstmt);
            }catch(SQLException ex) {
                System.err.println("Exception setting preparedStatement for  AutoSchedule :"+ex);
            }
        }
        return toReturn;
    }
    /**
     * The key appears only in the where clause, so an update can change the schedule and
     * latestBackupTime but cannot rename NEName or module.
     */
    public Vector getStatementsForUpdate(Object ue) {
        AutoSchedule autoSchedule = (AutoSchedule) ue;
        Vector toReturn = new Vector();
        PreparedStatementWrapper pstmt = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps = pstmt.getPreparedStatement();
        if(ps != null){
            try{
                ps.setInt(1, autoSchedule.getWeekDay());
                ps.setInt(2, autoSchedule.getHours());
                ps.setInt(3, autoSchedule.getMinute());
                ps.setLong(4, autoSchedule.getLatestBackupTime());
                ps.setString(5, db2str(autoSchedule.getNEName()));
                ps.setString(6, db2str(autoSchedule.getModule()));
                toReturn.addElement(pstmt);
            } catch (SQLException exc){
                System.err.println("Exception setting preparedStatement for  AutoSchedule :"+exc);
                exc.printStackTrace();
            }
        }
        // Empty when the statement is null or any setter threw SQLException; otherwise it holds
        // the single bound wrapper.
        return toReturn;

    }

}
