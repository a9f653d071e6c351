/*
 * Maps NEBackup objects to a six-column table whose rows are identified by four fields together:
 * NE name, file name, module name and a long backup time. init registers select, insert, update
 * and delete statements once for the class. Each getStatementsFor method fetches its statement by
 * ID, binds values in placeholder order and returns it in a Vector, which is empty if there was no
 * statement or a bind failed. fillPropertiesForObject rebuilds an object from a Properties row and
 * parses backupTime as a long.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.NEBackup;

import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Relational store for NEBackup objects.
 */
public class RelationalNEBackup extends CommonRelationalObject{
        /**
         * Static, so the four IDs are shared by every instance and registered only by the first
         * init call.
         */
        static boolean initialized = false;
        static int psIDForGet;
        static int psIDForAdd;
        static int psIDForDelete;
        static int psIDForUpdate;
public void init(RelationalAPI api){
         super.init(api);
         if(initialized) return;
        // All four key fields are compared, so a get, update or delete touches only the row that
        // matches every one of them.
        psIDForGet = api.getPreparedStatementID(
                "select * from NEBackup where ( " +
                "( " + RelationalUtil.getAlias("bkNEName") + " = ? ) AND " + 
                "( " + RelationalUtil.getAlias("fileName") + " = ? ) AND " + 
                "( " + RelationalUtil.getAlias("moduleName") + " = ? ) AND " + 
                "( " + RelationalUtil.getAlias("backupTime") + " = ? )" 
    + ")");
        // The insert has no column list, so the six values must arrive in table column order.
        // getStatementsForAdd follows that order, with the four key fields first and then
        // parameters and description.
        psIDForAdd = api.getPreparedStatementID(
                "insert into NEBackup values (  ?, ?, ?, ?, ?, ? " +
                ")");
        // Only parameters and description are changed. The key fields stay fixed and select the
        // row.
        psIDForUpdate = api.getPreparedStatementID(
                "update NEBackup set " + RelationalUtil.getAlias("parameters") + " = ?," + RelationalUtil.getAlias("description") + " = ?" +
                " where ( " + 
                "( " + RelationalUtil.getAlias("bkNEName") + " = ? ) AND " + 
                "( " + RelationalUtil.getAlias("fileName") + " = ? ) AND " + 
                "( " + RelationalUtil.getAlias("moduleName") + " = ? ) AND " + 
                "( " + RelationalUtil.getAlias("backupTime") + " = ? )" + 
                ")");
        psIDForDelete = api.getPreparedStatementID(
                "delete from NEBackup where ( " +
                "( " + RelationalUtil.getAlias("bkNEName") + " = ? ) AND " + 
                "( " + RelationalUtil.getAlias("fileName") + " = ? ) AND " + 
                "( " + RelationalUtil.getAlias("moduleName") + " = ? ) AND " + 
                "( " + RelationalUtil.getAlias("backupTime") + " = ? )" 
    + ")");
        initialized = true;
        }
public Object fillPropertiesForObject(Properties prop){
    NEBackup retVal = new NEBackup();
    retVal.setBkNEName( prop.getProperty("bkNEName"));
    retVal.setFileName( prop.getProperty("fileName"));
    retVal.setModuleName( prop.getProperty("moduleName"));
    // Long.parseLong throws NumberFormatException if backupTime is absent or not a whole number,
    // so a row without it cannot be turned into an object.
    retVal.setBackupTime(Long.parseLong(prop.getProperty("backupTime")));
    retVal.setParameters( prop.getProperty("parameters"));
    retVal.setDescription( prop.getProperty("description"));
    return retVal;
}
public Vector getStatementsForGet(String primarykey){
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForGet);
    PreparedStatement ps = psw.getPreparedStatement();
    if (ps != null ){
        try{
            // Tokens bind in where-clause order, so ne1, cfg.bin, core and 1000 joined by tabs set
            // parameters 1 to 4. StringTokenizer skips empty tokens, so an empty field between two
            // tabs would shift every later token one place left.
            StringTokenizer st = new StringTokenizer(primarykey,"\t");
            int index = 1;
            while(st.hasMoreTokens()){
                ps.setString(index,st.nextToken());
                index++;
            }
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting prepared statement for "+" NEBackup "+primarykey+":"+e);
        }
    }
    return v;
}
public Vector getStatementsForAdd(Object obj){
    NEBackup dataobj = (NEBackup)obj;
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
    PreparedStatement ps = psw.getPreparedStatement();
    if(ps != null ){
        try{
            ps.setString(1,db2str(dataobj.getBkNEName()));
            ps.setString(2,db2str(dataobj.getFileName()));
            ps.setString(3,db2str(dataobj.getModuleName()));
            // backupTime is a long and is bound with setLong. The other key fields are strings
            // passed through db2str.
            ps.setLong(4,dataobj.getBackupTime());
            ps.setString(5,db2str(dataobj.getParameters()));
            ps.setString(6,db2str(dataobj.getDescription()));
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting preparedStatement for "+ " NEBackup :"+e); e.printStackTrace();
        }
    }
    return v;
}
public Vector getStatementsForDelete(Object obj){
    NEBackup dataobj = (NEBackup)obj;
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
    PreparedStatement ps = psw.getPreparedStatement();
    if(ps != null ){
        try{
            ps.setString(1,db2str(dataobj.getBkNEName()));
            ps.setString(2,db2str(dataobj.getFileName()));
            ps.setString(3,db2str(dataobj.getModuleName()));
            ps.setLong(4,dataobj.getBackupTime());
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting preparedStatement for "+ " NEBackup :"+e); 
        }
    }
    return v;
}
public Vector getStatementsForUpdate(Object obj){
    NEBackup dataobj = (NEBackup)obj;
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
    PreparedStatement ps = psw.getPreparedStatement();
    if(ps != null){
        try{ 
        // The set-clause values take parameters 1 and 2, and the four key fields follow as 3 to 6,
        // matching the SQL built in init.
        ps.setString(1,db2str(dataobj.getParameters()));
        ps.setString(2,db2str(dataobj.getDescription()));
        ps.setString(3,db2str(dataobj.getBkNEName()));
        ps.setString(4,db2str(dataobj.getFileName()));
        ps.setString(5,db2str(dataobj.getModuleName()));
        ps.setLong(6,dataobj.getBackupTime());
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting preparedStatement for "+ " NEBackup :"+e); e.printStackTrace();
        }
    }
    return v;
}
}
