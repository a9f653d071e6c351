/*
 * Maps PMProfileTemplate objects to a thirteen-column table keyed by profile name alone. The other
 * twelve columns are int counters in atuc and atur groups, each with 15Min and 1Day ES, SES and
 * UAS values. init registers four statements once per class. The getStatementsFor methods fetch
 * one statement by its stored ID, bind values and return it in a Vector. fillPropertiesForObject
 * rebuilds an object from a Properties row, parsing each counter with Integer.parseInt. init has
 * to run first, because the statement IDs it stores are what the other methods fetch.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.PMProfileTemplate;

import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Relational store for PMProfileTemplate objects.
 */
public class RelationalPMProfileTemplate extends CommonRelationalObject{
        /**
         * The flag and IDs are static and shared across instances, so statements are registered on
         * the first init and reused after that.
         */
        static boolean initialized = false;
        static int psIDForGet;
        static int psIDForAdd;
        static int psIDForDelete;
        static int psIDForUpdate;
public void init(RelationalAPI api){
         super.init(api);
         if(initialized) return;
        psIDForGet = api.getPreparedStatementID(
                "select * from PMProfileTemplate where ( " +
                "( " + RelationalUtil.getAlias("profileName") + " = ? )" 
    + ")");
        // Thirteen placeholders with no column list: the profile name comes first, then the twelve
        // counters, in the table's column order. getStatementsForAdd binds them at 1 to 13 in that
        // order.
        psIDForAdd = api.getPreparedStatementID(
                "insert into PMProfileTemplate values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? " +
                ")");
        // Every counter is rewritten in one statement. The name appears only in the where clause,
        // so it takes the last placeholder, 13.
        psIDForUpdate = api.getPreparedStatementID(
                "update PMProfileTemplate set " + RelationalUtil.getAlias("atuc15MinES") + " = ?," + RelationalUtil.getAlias("atuc15MinSES") + " = ?," + RelationalUtil.getAlias("atuc15MinUAS") + " = ?," + RelationalUtil.getAlias("atuc1DayES") + " = ?," + RelationalUtil.getAlias("atuc1DaySES") + " = ?," + RelationalUtil.getAlias("atuc1DayUAS") + " = ?," + RelationalUtil.getAlias("atur15MinES") + " = ?," + RelationalUtil.getAlias("atur15MinSES") + " = ?," + RelationalUtil.getAlias("atur15MinUAS") + " = ?," + RelationalUtil.getAlias("atur1DayES") + " = ?," + RelationalUtil.getAlias("atur1DaySES") + " = ?," + RelationalUtil.getAlias("atur1DayUAS") + " = ?" +
                " where ( " + 
                "( " + RelationalUtil.getAlias("profileName") + " = ? )" + 
                ")");
        psIDForDelete = api.getPreparedStatementID(
                "delete from PMProfileTemplate where ( " +
                "( " + RelationalUtil.getAlias("profileName") + " = ? )" 
    + ")");
        initialized = true;
        }
public Object fillPropertiesForObject(Properties prop){
    PMProfileTemplate retVal = new PMProfileTemplate();
    retVal.setProfileName( prop.getProperty("profileName"));
    // Integer.parseInt throws NumberFormatException for a missing or non-numeric property, so all
    // twelve counters must be present in the row.
    retVal.setAtuc15MinES(Integer.parseInt(prop.getProperty("atuc15MinES")));
    retVal.setAtuc15MinSES(Integer.parseInt(prop.getProperty("atuc15MinSES")));
    retVal.setAtuc15MinUAS(Integer.parseInt(prop.getProperty("atuc15MinUAS")));
    retVal.setAtuc1DayES(Integer.parseInt(prop.getProperty("atuc1DayES")));
    retVal.setAtuc1DaySES(Integer.parseInt(prop.getProperty("atuc1DaySES")));
    retVal.setAtuc1DayUAS(Integer.parseInt(prop.getProperty("atuc1DayUAS")));
    retVal.setAtur15MinES(Integer.parseInt(prop.getProperty("atur15MinES")));
    retVal.setAtur15MinSES(Integer.parseInt(prop.getProperty("atur15MinSES")));
    retVal.setAtur15MinUAS(Integer.parseInt(prop.getProperty("atur15MinUAS")));
    retVal.setAtur1DayES(Integer.parseInt(prop.getProperty("atur1DayES")));
    retVal.setAtur1DaySES(Integer.parseInt(prop.getProperty("atur1DaySES")));
    retVal.setAtur1DayUAS(Integer.parseInt(prop.getProperty("atur1DayUAS")));
    return retVal;
}
public Vector getStatementsForGet(String primarykey){
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForGet);
    PreparedStatement ps = psw.getPreparedStatement();
    if (ps != null ){
        try{
            // The key is split on tabs and the tokens are bound from index 1. profileName is the
            // only key column, so a key such as "basic" fills the one placeholder.
            StringTokenizer st = new StringTokenizer(primarykey,"\t");
            int index = 1;
            while(st.hasMoreTokens()){
                ps.setString(index,st.nextToken());
                index++;
            }
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting prepared statement for "+" PMProfileTemplate "+primarykey+":"+e);
        }
    }
    return v;
}
public Vector getStatementsForAdd(Object obj){
    // The cast throws ClassCastException if obj is not a PMProfileTemplate, and nothing here
    // catches it.
    PMProfileTemplate dataobj = (PMProfileTemplate)obj;
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
    PreparedStatement ps = psw.getPreparedStatement();
    if(ps != null ){
        try{
            ps.setString(1,db2str(dataobj.getProfileName()));
            // Counters are bound directly as ints. Only the string name goes through db2str.
            ps.setInt(2,dataobj.getAtuc15MinES());
            ps.setInt(3,dataobj.getAtuc15MinSES());
            ps.setInt(4,dataobj.getAtuc15MinUAS());
            ps.setInt(5,dataobj.getAtuc1DayES());
            ps.setInt(6,dataobj.getAtuc1DaySES());
            ps.setInt(7,dataobj.getAtuc1DayUAS());
            ps.setInt(8,dataobj.getAtur15MinES());
            ps.setInt(9,dataobj.getAtur15MinSES());
            ps.setInt(10,dataobj.getAtur15MinUAS());
            ps.setInt(11,dataobj.getAtur1DayES());
            ps.setInt(12,dataobj.getAtur1DaySES());
            ps.setInt(13,dataobj.getAtur1DayUAS());
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting preparedStatement for "+ " PMProfileTemplate :"+e); e.printStackTrace();
        }
    }
    // The Vector is empty when ps is null or a bind threw SQLException. Otherwise it holds the one
    // wrapper.
    return v;
}
public Vector getStatementsForDelete(Object obj){
    PMProfileTemplate dataobj = (PMProfileTemplate)obj;
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
    PreparedStatement ps = psw.getPreparedStatement();
    if(ps != null ){
        try{
            // Delete needs only the name, since the name is the whole key.
            ps.setString(1,db2str(dataobj.getProfileName()));
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting preparedStatement for "+ " PMProfileTemplate :"+e); 
        }
    }
    return v;
}
public Vector getStatementsForUpdate(Object obj){
    PMProfileTemplate dataobj = (PMProfileTemplate)obj;
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
    PreparedStatement ps = psw.getPreparedStatement();
    if(ps != null){
        try{ 
        // Counters fill set-clause parameters 1 to 12 in the same order as the SQL string.
        // Reordering either side would store values in the wrong columns.
        ps.setInt(1,dataobj.getAtuc15MinES());
        ps.setInt(2,dataobj.getAtuc15MinSES());
        ps.setInt(3,dataobj.getAtuc15MinUAS());
        ps.setInt(4,dataobj.getAtuc1DayES());
        ps.setInt(5,dataobj.getAtuc1DaySES());
        ps.setInt(6,dataobj.getAtuc1DayUAS());
        ps.setInt(7,dataobj.getAtur15MinES());
        ps.setInt(8,dataobj.getAtur15MinSES());
        ps.setInt(9,dataobj.getAtur15MinUAS());
        ps.setInt(10,dataobj.getAtur1DayES());
        ps.setInt(11,dataobj.getAtur1DaySES());
        ps.setInt(12,dataobj.getAtur1DayUAS());
        ps.setString(13,db2str(dataobj.getProfileName()));
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting preparedStatement for "+ " PMProfileTemplate :"+e); e.printStackTrace();
        }
    }
    return v;
}
}
