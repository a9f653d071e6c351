/*
 * Stores records in the AMAIndexEntry table, keyed by neType and neName, by binding values into
 * prepared statements that the caller runs. init must run before any getStatementsFor call,
 * because it registers the four SQL strings once and keeps the returned IDs in static fields. Each
 * getStatementsFor method then fetches a wrapper by its ID, binds parameters in placeholder order
 * and returns it in a Vector. fillPropertiesForObject goes the other way and turns a row's
 * Properties into an entry object.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalAMAIndexEntry extends CommonRelationalObject{ 

   /**
    * Shared by every instance of this class: once one init call has registered the statements,
    * later instances skip registration and reuse the static IDs.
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

   // The key columns pass through RelationalUtil.getAlias. The placeholder order, neType then
   // neName, must match the tab-separated order of the key given to getStatementsForGet.
   psIDForGet = relapi.getPreparedStatementID("select * from AMAIndexEntry where ( ( " + RelationalUtil.getAlias("neType") + " = ? ) AND ( " + RelationalUtil.getAlias("neName") + " = ? )"  +    ")");
   // No column list is given, so the five values bind by the table's column order: neType, neName,
   // eoaAllIndex, aal5AllIndex, bridgeAllIndex.
   psIDForAdd = relapi.getPreparedStatementID("insert into AMAIndexEntry values (  ?, ?, ?, ?, ?"  + " )");
   psIDForUpdate = relapi.getPreparedStatementID("update AMAIndexEntry set " + RelationalUtil.getAlias("eoaAllIndex") + " = ?," + RelationalUtil.getAlias("aal5AllIndex") + " = ?," + RelationalUtil.getAlias("bridgeAllIndex") + " = ?" + " where ( " + "( " + RelationalUtil.getAlias("neType") + " = ? ) AND " + "( " + RelationalUtil.getAlias("neName") + " = ? )" +    ")");
   psIDForDelete = relapi.getPreparedStatementID("delete from AMAIndexEntry where ( ( " + RelationalUtil.getAlias("neType") + " = ? ) AND ( " + RelationalUtil.getAlias("neName") + " = ? )"  +    ")");

	initialized = true;

   
   }

   public Object fillPropertiesForObject(Properties props) {

com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAIndexEntry amaindexentry = new com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAIndexEntry();
// Integer.parseInt throws NumberFormatException when neType is absent or not numeric; the string
// fields are copied as given, null included.
amaindexentry.setNeType(Integer.parseInt(props.getProperty("neType")));
amaindexentry.setNeName(props.getProperty("neName"));
amaindexentry.setEoaAllIndex(props.getProperty("eoaAllIndex"));
amaindexentry.setAal5AllIndex(props.getProperty("aal5AllIndex"));
amaindexentry.setBridgeAllIndex(props.getProperty("bridgeAllIndex"));
return amaindexentry;
}

    /**
     * Returns a Vector holding the one bound wrapper, or an empty Vector when the wrapper has no
     * statement or binding fails.
     */
    public Vector getStatementsForGet(String instkey) {
        Vector pswObj = new  Vector();		
	        
        PreparedStatementWrapper psw = null;
        PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForGet);
	ps = psw.getPreparedStatement();
	if(ps != null) {
		try {
       		// Each tab-separated token binds as a string to the next placeholder: "3\tne1" sets
       		// neType to "3" and neName to "ne1". Adjacent tabs collapse into one, so an empty
       		// component shifts the later ones left.
       		StringTokenizer st = new StringTokenizer(instkey,"\t");
		int i = 1;
	        while (st.hasMoreTokens()) {
			ps.setString(i,st.nextToken());
			i = i +1;
                }
        pswObj.addElement(psw);
	} catch (SQLException sqe) {
		System.err.println("Exception setting prepared statement for  AMAIndexEntry "+instkey +":"+sqe); 
	}
	
   
	}
       	return(pswObj);        
    }

public Vector getStatementsForAdd(Object obj) {

  com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAIndexEntry  amaindexentry = ( com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAIndexEntry ) obj ;
  Vector pswObj = new Vector();
  PreparedStatementWrapper psw = null;
  PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForAdd);
	ps = psw.getPreparedStatement();
	if (ps != null) {
		try {
	ps.setInt(1,amaindexentry.getNeType());
	ps.setString(2,db2str(amaindexentry.getNeName()));
	ps.setString(3,db2str(amaindexentry.getEoaAllIndex()));
	ps.setString(4,db2str(amaindexentry.getAal5AllIndex()));
	ps.setString(5,db2str(amaindexentry.getBridgeAllIndex()));
        pswObj.addElement(psw);
	   } catch (SQLException sqle) {
	 System.err.println("Exception setting preparedStatement for  AMAIndexEntry :"+sqle);
	 sqle.printStackTrace();
	 }
     }
  return (pswObj);
 }

public Vector getStatementsForDelete(Object obj) {

  com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAIndexEntry  amaindexentry = ( com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAIndexEntry ) obj ;
  Vector pswObj = new Vector();
  PreparedStatementWrapper psw = null;
  PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForDelete);
	ps = psw.getPreparedStatement();
	if (ps != null) {
		try {
	ps.setInt(1,amaindexentry.getNeType());
	ps.setString(2,db2str(amaindexentry.getNeName()));
        pswObj.addElement(psw);
	   } catch (SQLException sqle) {
	 System.err.println("Exception setting preparedStatement for  AMAIndexEntry :"+sqle);
	 }
     }
  return (pswObj);
 }

public Vector getStatementsForUpdate(Object obj) {

  com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAIndexEntry  amaindexentry = ( com.evderel.ems.ipdslam.clientserver.ama.common.userstoragedb.AMAIndexEntry ) obj;
  Vector pswObj = new Vector();
  PreparedStatementWrapper psw = null;
  PreparedStatement ps = null;
	psw = relapi.fetchPreparedStatement(psIDForUpdate);
	ps = psw.getPreparedStatement();
	if (ps != null) {
		try {
	// The SET values take slots 1 to 3 and the key takes slots 4 and 5, in the same order as the
	// update SQL.
	ps.setString(1,db2str(amaindexentry.getEoaAllIndex()));
	ps.setString(2,db2str(amaindexentry.getAal5AllIndex()));
	ps.setString(3,db2str(amaindexentry.getBridgeAllIndex()));
	ps.setInt(4,amaindexentry.getNeType());
	ps.setString(5,db2str(amaindexentry.getNeName()));

        pswObj.addElement(psw);
	   } catch (SQLException sqle) {
	 System.err.println("Exception setting preparedStatement for  AMAIndexEntry :"+sqle);
	 sqle.printStackTrace();
	 }
    }
  return (pswObj);
 }
}
