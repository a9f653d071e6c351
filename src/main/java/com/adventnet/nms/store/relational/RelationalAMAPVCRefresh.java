/*
 * Keeps one needRefresh flag per network element and table name in the AMAPVCRefresh table, by
 * binding values into prepared statements that the caller runs. The first init call registers the
 * select, insert, update and delete SQL and stores the IDs in static fields shared by all
 * instances. Each getStatementsFor method then needs those IDs to fetch its wrapper, binds values
 * in placeholder order and returns it in a Vector. fillPropertiesForObject turns a row's
 * Properties into an AMAPVCRefresh object.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalAMAPVCRefresh extends CommonRelationalObject{ 

   /**
    * Once set, this flag makes every later init skip registration, so the four IDs below are fixed
    * for the life of the class.
    */
   static boolean initialized = false;
   static int psIDForGet;
   static int psIDForAdd;
   static int psIDForDelete;
   static int psIDForUpdate;
   
   public void init(RelationalAPI  relapi) {
	super.init(relapi);
	if(initialized) {
		return;
	}

   // The key is neType, neName and tableName, in that order; getStatementsForGet binds the
   // tab-separated tokens of its key to these three placeholders.
   psIDForGet = relapi.getPreparedStatementID("select * from AMAPVCRefresh where ( ( " + RelationalUtil.getAlias("neType") + " = ? ) AND ( " + RelationalUtil.getAlias("neName") + " = ? ) AND ( " + RelationalUtil.getAlias("tableName") + " = ? )"  +    ")");
   // Four values bind by table column order: neType, neName, tableName, needRefresh.
   psIDForAdd = relapi.getPreparedStatementID("insert into AMAPVCRefresh values (  ?, ?, ?, ?"  + " )");
   // needRefresh is the only column changed; it takes slot 1, and the key takes slots 2 to 4.
   psIDForUpdate = relapi.getPreparedStatementID("update AMAPVCRefresh set " + RelationalUtil.getAlias("needRefresh") + " = ?" + " where ( " + "( " + RelationalUtil.getAlias("neType") + " = ? ) AND " + "( " + RelationalUtil.getAlias("neName") + " = ? ) AND " + "( " + RelationalUtil.getAlias("tableName") + " = ? )" +    ")");
   psIDForDelete = relapi.getPreparedStatementID("delete from AMAPVCRefresh where ( ( " + RelationalUtil.getAlias("neType") + " = ? ) AND ( " + RelationalUtil.getAlias("neName") + " = ? ) AND ( " + RelationalUtil.getAlias("tableName") + " = ? )"  +    ")");

	initialized = true;

   
   }

   public Object fillPropertiesForObject(Properties props) {

com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVCRefresh amapvcrefresh = new com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVCRefresh();
// neType and needRefresh are parsed with Integer.parseInt and throw NumberFormatException if
// absent or not numeric; neName and tableName are copied unchanged.
amapvcrefresh.setNeType(Integer.parseInt(props.getProperty("neType")));
amapvcrefresh.setNeName(props.getProperty("neName"));
amapvcrefresh.setTableName(props.getProperty("tableName"));
amapvcrefresh.setNeedRefresh(Integer.parseInt(props.getProperty("needRefresh")));
return amapvcrefresh;
}

    /**
     * Gives back a one-element Vector with the bound wrapper, or an empty Vector when the
     * statement is null or a SQLException is caught and printed.
     */
    public Vector getStatementsForGet(String instkey) {
        Vector pswObj = new  Vector();		
	        
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForGet);
	ps = psw.getPreparedStatement();
	if(ps != null) {
		try {
       		// With "1\tne1\tpvc" the three placeholders receive "1", "ne1" and "pvc" as strings.
       		// Runs of tabs count as one delimiter, so an empty field is skipped rather than bound.
       		StringTokenizer st = new StringTokenizer(instkey,"\t");
		int i = 1;
	        while (st.hasMoreTokens()) {
			ps.setString(i,st.nextToken());
			i = i +1;
                }
        pswObj.addElement(psw);
	} catch (SQLException sqe) {
		System.err.println("Exception setting prepared statement for  AMAPVCRefresh "+instkey +":"+sqe); 
	}
	
   
	}
       	return(pswObj);        
    }

public Vector getStatementsForAdd(Object obj) {

  com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVCRefresh  amapvcrefresh = ( com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVCRefresh ) obj ;
  Vector pswObj = new Vector();
  PreparedStatementWrapper psw = null;
  PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForAdd);
	ps = psw.getPreparedStatement();
	if (ps != null) {
		try {
	ps.setInt(1,amapvcrefresh.getNeType());
	ps.setString(2,db2str(amapvcrefresh.getNeName()));
	ps.setString(3,db2str(amapvcrefresh.getTableName()));
	ps.setInt(4,amapvcrefresh.getNeedRefresh());
        pswObj.addElement(psw);
	   } catch (SQLException sqle) {
	 System.err.println("Exception setting preparedStatement for  AMAPVCRefresh :"+sqle);
	 sqle.printStackTrace();
	 }
     }
  return (pswObj);
 }

public Vector getStatementsForDelete(Object obj) {

  com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVCRefresh  amapvcrefresh = ( com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVCRefresh ) obj ;
  Vector pswObj = new Vector();
  PreparedStatementWrapper psw = null;
  PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForDelete);
	ps = psw.getPreparedStatement();
	if (ps != null) {
		try {
	// The delete binds only the key, so it removes every row with this element and table name.
	ps.setInt(1,amapvcrefresh.getNeType());
	ps.setString(2,db2str(amapvcrefresh.getNeName()));
	ps.setString(3,db2str(amapvcrefresh.getTableName()));
        pswObj.addElement(psw);
	   } catch (SQLException sqle) {
	 System.err.println("Exception setting preparedStatement for  AMAPVCRefresh :"+sqle);
	 }
     }
  return (pswObj);
 }

public Vector getStatementsForUpdate(Object obj) {

  com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVCRefresh  amapvcrefresh = ( com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVCRefresh ) obj;
  Vector pswObj = new Vector();
  PreparedStatementWrapper psw = null;
  PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForUpdate);
	ps = psw.getPreparedStatement();
	if (ps != null) {
		try {
	// The order here must follow the update SQL: the new needRefresh value first, then neType,
	// neName and tableName for the WHERE clause.
	ps.setInt(1,amapvcrefresh.getNeedRefresh());
	ps.setInt(2,amapvcrefresh.getNeType());
	ps.setString(3,db2str(amapvcrefresh.getNeName()));
	ps.setString(4,db2str(amapvcrefresh.getTableName()));

        pswObj.addElement(psw);
	   } catch (SQLException sqle) {
	 System.err.println("Exception setting preparedStatement for  AMAPVCRefresh :"+sqle);
	 sqle.printStackTrace();
	 }
    }
  return (pswObj);
 }
}
