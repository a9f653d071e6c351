/*
 * Maps MulticastServiceProfileTemplate objects, keyed by profile name alone, to rows of a
 * two-column table. init registers four parameterised statements once per class. Each
 * getStatementsFor method fetches one of those statements by its stored ID, binds values from a
 * key string or an object, and returns it wrapped in a Vector. fillPropertiesForObject goes the
 * other way and builds an object from a Properties row. init must run before any getStatementsFor
 * call, because the IDs it stores are what those methods fetch.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.MulticastServiceProfileTemplate;

import java.sql.PreparedStatement;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Relational store for MulticastServiceProfileTemplate objects.
 */
public class RelationalMulticastServiceProfileTemplate extends CommonRelationalObject{
        /**
         * Static, so every instance shares these statement IDs. They are registered once per class
         * load, and later init calls only run the superclass init.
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
                "select * from MulticastServiceProfileTemplate where ( " +
                "( " + RelationalUtil.getAlias("profileName") + " = ? )" 
    + ")");
        // The insert names no columns, so its two placeholders fill the table's columns in
        // declared order. getStatementsForAdd binds name then bitmap to match.
        psIDForAdd = api.getPreparedStatementID(
                "insert into MulticastServiceProfileTemplate values (  ?, ? " +
                ")");
        // Only the bitmap column is rewritten. The profile name is the row key, so it goes in the
        // where clause.
        psIDForUpdate = api.getPreparedStatementID(
                "update MulticastServiceProfileTemplate set " + RelationalUtil.getAlias("profileBitMap") + " = ?" +
                " where ( " + 
                "( " + RelationalUtil.getAlias("profileName") + " = ? )" + 
                ")");
        psIDForDelete = api.getPreparedStatementID(
                "delete from MulticastServiceProfileTemplate where ( " +
                "( " + RelationalUtil.getAlias("profileName") + " = ? )" 
    + ")");
        initialized = true;
        }
public Object fillPropertiesForObject(Properties prop){
    MulticastServiceProfileTemplate retVal = new MulticastServiceProfileTemplate();
    retVal.setProfileName( prop.getProperty("profileName"));
    retVal.setProfileBitMap( prop.getProperty("profileBitMap"));
    return retVal;
}
public Vector getStatementsForGet(String primarykey){
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForGet);
    PreparedStatement ps = psw.getPreparedStatement();
    if (ps != null ){
        try{
            // The key string is split on tabs and each token is bound to the next placeholder.
            // This select has one placeholder, so a key such as "gold" binds parameter 1.
            StringTokenizer st = new StringTokenizer(primarykey,"\t");
            int index = 1;
            while(st.hasMoreTokens()){
                ps.setString(index,st.nextToken());
                index++;
            }
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting prepared statement for "+" MulticastServiceProfileTemplate "+primarykey+":"+e);
        }
    }
    // If the statement is null or binding throws, the Vector comes back empty, and that is the
    // only failure signal returned to the caller.
    return v;
}
public Vector getStatementsForAdd(Object obj){
    MulticastServiceProfileTemplate dataobj = (MulticastServiceProfileTemplate)obj;
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
    PreparedStatement ps = psw.getPreparedStatement();
    if(ps != null ){
        try{
            ps.setString(1,db2str(dataobj.getProfileName()));
            ps.setString(2,db2str(dataobj.getProfileBitMap()));
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting preparedStatement for "+ " MulticastServiceProfileTemplate :"+e); e.printStackTrace();
        }
    }
    return v;
}
public Vector getStatementsForDelete(Object obj){
    MulticastServiceProfileTemplate dataobj = (MulticastServiceProfileTemplate)obj;
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
    PreparedStatement ps = psw.getPreparedStatement();
    if(ps != null ){
        try{
            ps.setString(1,db2str(dataobj.getProfileName()));
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting preparedStatement for "+ " MulticastServiceProfileTemplate :"+e); 
        }
    }
    return v;
}
public Vector getStatementsForUpdate(Object obj){
    MulticastServiceProfileTemplate dataobj = (MulticastServiceProfileTemplate)obj;
    Vector v = new Vector();
    PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
    PreparedStatement ps = psw.getPreparedStatement();
    if(ps != null){
        try{ 
        // Parameter order follows the SQL text: the bitmap in the set clause is parameter 1 and
        // the name in the where clause is parameter 2.
        ps.setString(1,db2str(dataobj.getProfileBitMap()));
        ps.setString(2,db2str(dataobj.getProfileName()));
            v.addElement(psw);
        }catch(java.sql.SQLException e){
            System.err.println("Exception setting preparedStatement for "+ " MulticastServiceProfileTemplate :"+e); e.printStackTrace();
        }
    }
    return v;
}
}
