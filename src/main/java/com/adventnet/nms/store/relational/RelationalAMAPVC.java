/*
 * Stores PVC records in the AMAPVC table, keyed by neType, neName and aal5IfIndex, by binding
 * values into prepared statements that the caller runs. init registers the four SQL strings once
 * and keeps their IDs in static fields, so it has to run before any getStatementsFor call. Each of
 * those calls fetches the wrapper for its ID, binds the entry's fields in placeholder order and
 * returns the wrapper in a Vector, which is empty when nothing could be bound.
 * fillPropertiesForObject rebuilds a PVC object from a row's Properties.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalAMAPVC extends CommonRelationalObject{ 

   /**
    * Static, so registration happens for the first instance only and every later instance reuses
    * the same IDs; super.init still runs on each call.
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

   // The key has three parts here. getStatementsForGet binds them from the tab-separated key in
   // the order neType, neName, aal5IfIndex.
   psIDForGet = relapi.getPreparedStatementID("select * from AMAPVC where ( ( " + RelationalUtil.getAlias("neType") + " = ? ) AND ( " + RelationalUtil.getAlias("neName") + " = ? ) AND ( " + RelationalUtil.getAlias("aal5IfIndex") + " = ? )"  +    ")");
   // Ten unnamed placeholders bind by the table's column order, which must match the order of
   // setInt/setString in getStatementsForAdd.
   psIDForAdd = relapi.getPreparedStatementID("insert into AMAPVC values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?"  + " )");
   // Seven SET columns come first and the three key columns last, so update slots 1 to 7 hold data
   // and slots 8 to 10 hold the key.
   psIDForUpdate = relapi.getPreparedStatementID("update AMAPVC set " + RelationalUtil.getAlias("bridgeIndex") + " = ?," + RelationalUtil.getAlias("status") + " = ?," + RelationalUtil.getAlias("eoaIfIndex") + " = ?," + RelationalUtil.getAlias("vpi") + " = ?," + RelationalUtil.getAlias("portIndex") + " = ?," + RelationalUtil.getAlias("vci") + " = ?," + RelationalUtil.getAlias("encapType") + " = ?" + " where ( " + "( " + RelationalUtil.getAlias("neType") + " = ? ) AND " + "( " + RelationalUtil.getAlias("neName") + " = ? ) AND " + "( " + RelationalUtil.getAlias("aal5IfIndex") + " = ? )" +    ")");
   psIDForDelete = relapi.getPreparedStatementID("delete from AMAPVC where ( ( " + RelationalUtil.getAlias("neType") + " = ? ) AND ( " + RelationalUtil.getAlias("neName") + " = ? ) AND ( " + RelationalUtil.getAlias("aal5IfIndex") + " = ? )"  +    ")");

	initialized = true;

   
   }

   public Object fillPropertiesForObject(Properties props) {

com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVC amapvc = new com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVC();
// All fields but neName go through Integer.parseInt, so a missing or non-numeric value in any of
// the nine throws NumberFormatException and no object is returned.
amapvc.setNeType(Integer.parseInt(props.getProperty("neType")));
amapvc.setNeName(props.getProperty("neName"));
amapvc.setAal5IfIndex(Integer.parseInt(props.getProperty("aal5IfIndex")));
amapvc.setBridgeIndex(Integer.parseInt(props.getProperty("bridgeIndex")));
amapvc.setStatus(Integer.parseInt(props.getProperty("status")));
amapvc.setEoaIfIndex(Integer.parseInt(props.getProperty("eoaIfIndex")));
amapvc.setVpi(Integer.parseInt(props.getProperty("vpi")));
amapvc.setPortIndex(Integer.parseInt(props.getProperty("portIndex")));
amapvc.setVci(Integer.parseInt(props.getProperty("vci")));
amapvc.setEncapType(Integer.parseInt(props.getProperty("encapType")));
return amapvc;
}

    /**
     * Binds each tab-separated token of instkey as a string to placeholders 1, 2, 3 in turn. For
     * example, "2\tne1\t17" matches neType 2, neName ne1 and aal5IfIndex 17. A key with fewer
     * tokens leaves the later placeholders unbound by this call.
     */
    public Vector getStatementsForGet(String instkey) {
        Vector pswObj = new  Vector();		
	        
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForGet);
	ps = psw.getPreparedStatement();
	if(ps != null) {
		try {
       		StringTokenizer st = new StringTokenizer(instkey,"\t");
		int i = 1;
	        while (st.hasMoreTokens()) {
			ps.setString(i,st.nextToken());
			i = i +1;
                }
        pswObj.addElement(psw);
	} catch (SQLException sqe) {
		System.err.println("Exception setting prepared statement for  AMAPVC "+instkey +":"+sqe); 
	}
	
   
	}
       	return(pswObj);        
    }

public Vector getStatementsForAdd(Object obj) {

  // The cast throws ClassCastException if obj is not an AMAPVC, before any statement is fetched.
  com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVC  amapvc = ( com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVC ) obj ;
  Vector pswObj = new Vector();
  PreparedStatementWrapper psw = null;
  PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForAdd);
	ps = psw.getPreparedStatement();
	if (ps != null) {
		try {
	ps.setInt(1,amapvc.getNeType());
	ps.setString(2,db2str(amapvc.getNeName()));
	ps.setInt(3,amapvc.getAal5IfIndex());
	ps.setInt(4,amapvc.getBridgeIndex());
	ps.setInt(5,amapvc.getStatus());
	ps.setInt(6,amapvc.getEoaIfIndex());
	ps.setInt(7,amapvc.getVpi());
	ps.setInt(8,amapvc.getPortIndex());
	ps.setInt(9,amapvc.getVci());
	ps.setInt(10,amapvc.getEncapType());
        pswObj.addElement(psw);
	   } catch (SQLException sqle) {
	 System.err.println("Exception setting preparedStatement for  AMAPVC :"+sqle);
	 sqle.printStackTrace();
	 }
     }
  return (pswObj);
 }

public Vector getStatementsForDelete(Object obj) {

  com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVC  amapvc = ( com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVC ) obj ;
  Vector pswObj = new Vector();
  PreparedStatementWrapper psw = null;
  PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForDelete);
	ps = psw.getPreparedStatement();
	if (ps != null) {
		try {
	// Only the three key parts are bound, so the delete removes every row that matches all three.
	ps.setInt(1,amapvc.getNeType());
	ps.setString(2,db2str(amapvc.getNeName()));
	ps.setInt(3,amapvc.getAal5IfIndex());
        pswObj.addElement(psw);
	   } catch (SQLException sqle) {
	 System.err.println("Exception setting preparedStatement for  AMAPVC :"+sqle);
	 }
     }
  return (pswObj);
 }

public Vector getStatementsForUpdate(Object obj) {

  com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVC  amapvc = ( com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAPVC ) obj;
  Vector pswObj = new Vector();
  PreparedStatementWrapper psw = null;
  PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForUpdate);
	ps = psw.getPreparedStatement();
	if (ps != null) {
		try {
	// Binding order follows the update SQL: bridgeIndex, status, eoaIfIndex, vpi, portIndex, vci,
	// encapType, then the key.
	ps.setInt(1,amapvc.getBridgeIndex());
	ps.setInt(2,amapvc.getStatus());
	ps.setInt(3,amapvc.getEoaIfIndex());
	ps.setInt(4,amapvc.getVpi());
	ps.setInt(5,amapvc.getPortIndex());
	ps.setInt(6,amapvc.getVci());
	ps.setInt(7,amapvc.getEncapType());
	ps.setInt(8,amapvc.getNeType());
	ps.setString(9,db2str(amapvc.getNeName()));
	ps.setInt(10,amapvc.getAal5IfIndex());

        pswObj.addElement(psw);
	   } catch (SQLException sqle) {
	 System.err.println("Exception setting preparedStatement for  AMAPVC :"+sqle);
	 sqle.printStackTrace();
	 }
    }
  return (pswObj);
 }
}
