/*
 * Maps an IpAddress to the IpAddress table for the relational store, alongside the rows handled by
 * the RelationalTopoObject superclass. init registers four prepared statements once for the class.
 * The builder methods fetch a statement by ID, bind the object's name and ownerName or its
 * properties, and return it in a vector, appending to the superclass vectors for add, update and
 * delete. Reads work differently: getStatementsForGet builds its own vector holding a single join
 * over the ManagedObject, TopoObject and IpAddress rows, and filling the fields is left entirely
 * to the superclass.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalIpAddress extends RelationalTopoObject
{

   /**
    * Set once the four IDs are registered; later instances skip registration and reuse the static
    * IDs.
    */
   static boolean initialized = false;
   static int psIDForGet;
   static int psIDForAdd;
   static int psIDForUpdate;
   static int psIDForDelete;
   /**
    * IpAddress table metadata, loaded by each instance in init before the initialized check; it
    * drives insert, update and isColumnPresent.
    */
   MetaDataInfo ipData = null;

   /**
    * initializes relationalIpAddress by calling relationalAPI.getPrepraredStatementId
    *
    * @param relapi
    */

   public void init(RelationalAPI relapi)
   {
      super.init(relapi);
      if(ipData==null){
          ipData = RelationalUtil.getMetaData("IpAddress");
      }
      if (initialized)
      {
	 return;
      }

      // The same key is matched in each of the three tables, giving six parameters: name, then
      // ownerName, for ManagedObject, TopoObject and IpAddress in that order.
      psIDForGet = relapi.getPreparedStatementID(new String("select * from ManagedObject,TopoObject,IpAddress "
            + " where ( ManagedObject."+RelationalUtil.getAlias("name")+" = ? "
			+ " AND ManagedObject."+RelationalUtil.getAlias("ownerName")+" = ? "
            + " AND TopoObject."+RelationalUtil.getAlias("name")+" = ? "
			+ " AND TopoObject."+RelationalUtil.getAlias("ownerName")+" = ? "
            + " AND IpAddress."+RelationalUtil.getAlias("name")+" = ? "
			+ " AND IpAddress."+RelationalUtil.getAlias("ownerName")+" = ? )"));

      psIDForAdd = relapi.getPreparedStatementID(getInsertString(ipData));
      psIDForUpdate = relapi.getPreparedStatementID(getUpdateString(ipData));
      // Delete touches only the IpAddress table; rows in other tables come from the statements
      // returned by super.getStatementsForDelete.
      psIDForDelete = relapi.getPreparedStatementID(new String("delete from IpAddress "
            + " where ("+RelationalUtil.getAlias("name")+" = ? "
            + " AND "+RelationalUtil.getAlias("ownerName")+" = ? )"));

      initialized = true;
   }

   /**
    * Returns vector containing the prepared statement that reads the
    * ManagedObject, TopoObject and IpAddress rows of the given object.
    *
    * @param objname String array
    */
   public Vector getStatementsForGet(String objname[])
   {
      // A fresh vector is used and the superclass getStatementsForGet is not called, so the joined
      // select is the only get statement.
      Vector stmts = new Vector();
      PreparedStatementWrapper wrapper = null;

      PreparedStatement ps = null;

      wrapper = relapi.fetchPreparedStatement(psIDForGet);
      ps = wrapper.getPreparedStatement();

      if (ps != null)
      {
	 try
	 {
	    // Odd parameters take objname[0] and even ones objname[1]; for example, objname
	    // {"host1","admin"} binds host1 to parameters 1, 3 and 5 and admin to 2, 4 and 6.
	    ps.setString(1, objname[0]);
	    ps.setString(2, objname[1]);
	    ps.setString(3, objname[0]);
	    ps.setString(4, objname[1]);
	    ps.setString(5, objname[0]);
	    ps.setString(6, objname[1]);

	    stmts.addElement(wrapper);
	 }
	 catch (SQLException e)
	 {
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for IpAddress ") + objname[0], e);
	 }
      }
      return stmts;
   }

   /**
    * @param m DBInterface
    * @param props Properties
    * @return boolean
    */
   public boolean fillProperties(DBInterface m, Properties props)
   {
      IpAddress mo = (IpAddress)m;

      // Requires a name; the name is set directly and the whole property set is handed to
      // setProperties.
      if (props != null && (props.getProperty("name") != null))
      {
	 mo.setName(props.getProperty("name"));
	 mo.setProperties(props);
	 return true;
      }
      return false;
   }

   /**
    * @param m DBInterface
    * @param rs ResultSet
    * @param tableName String
    */
   public void fillCustomProperties(DBInterface m, ResultSet rs, String tableName)
   {
      IpAddress mo = (IpAddress)m;

      super.fillCustomProperties(m, rs, tableName);
   }


   public void fillCustomProperties(DBInterface m, ResultSet rs, PreparedStatement ps)
   {
      IpAddress moc = (IpAddress)m;

      super.fillCustomProperties(m, rs, ps);
   }
   public void fillCustomProperties(DBInterface m, ResultSet rs, int psId)
   {
      IpAddress moc = (IpAddress)m;
      super.fillCustomProperties(m, rs, psId);
   }

   /**
    * Returns vector containing custom prepared statements for get
    *
    * @param m DBInterface
    * @param objname String array
    * @return java.util.Vector
    */
   public Vector getCustomStatements(DBInterface m, String objname[])
   {
      IpAddress ipad = (IpAddress)m;

      return super.getCustomStatements(m, objname);
   }

   /**
    * Returns vector containing prepared statements for add.
    *
    * @param m DBInterface
    * @return java.util.Vector
    */
   public Vector getStatementsForAdd(DBInterface m)
   {

      IpAddress ipaddress = (IpAddress)m;

      // The IpAddress insert is appended after the superclass statements, with values bound by
      // setValuesForInsert from the object's properties through ipData.
      Vector stmts = super.getStatementsForAdd(m);
      PreparedStatementWrapper wrapper = null;
      PreparedStatement ps = null;
      Properties null_prop = null;
      wrapper = relapi.fetchPreparedStatement(psIDForAdd);
      ps = wrapper.getPreparedStatement();
      if (ps != null)
      {
	 null_prop = ipaddress.getProperties();
	 try
	 {
	    setValuesForInsert(ipData,ps,null_prop);
	    stmts.addElement(wrapper);
	 }
	 catch (SQLException e)
	 {
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for IpAddress:") + e, e);
	 }
      }
      return stmts;
   }

   /**
    * Returns vector containing prepared statements for delete.
    *
    * @param m DBInterface
    * @return java.util.Vector
    */
   public Vector getStatementsForDelete(DBInterface m)
   {
      // The cast checks the type, but only the ManagedObject name and ownerName are needed to bind
      // the delete.
      ManagedObject moc = (IpAddress)m;

      Vector stmts = super.getStatementsForDelete(m);
      PreparedStatementWrapper wrapper = null;
      PreparedStatement ps = null;

      wrapper = relapi.fetchPreparedStatement(psIDForDelete);
      ps = wrapper.getPreparedStatement();

      if (ps != null)
      {
	 try
	 {
	    // db2str is applied to both keys before binding, matching the two parameters of the delete
	    // registered in init.
	    ps.setString(1, db2str(moc.getName()));
	    ps.setString(2, db2str(moc.getOwnerName()));
	    stmts.addElement(wrapper);
	 }
	 catch (SQLException e)
	 {
	    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for IpAddress:"), e);
	 }
      }
      return stmts;
   }

   /**
    * Returns vector containing prepared statements for update.
    *
    * @param m DBInterface
    * @return java.util.Vector
    */
   public Vector getStatementsForUpdate(DBInterface m)
   {
      IpAddress ipaddress  = (IpAddress)m;

      // Follows the same pattern as add: superclass updates first, then this table's update bound
      // from the object's properties.
      Vector stmts = super.getStatementsForUpdate(m);
      PreparedStatementWrapper wrapper = null;
      PreparedStatement ps = null;
      Properties null_prop = null;
      wrapper = relapi.fetchPreparedStatement(psIDForUpdate);

      ps = wrapper.getPreparedStatement();
      if (ps != null)
      {
	 null_prop = ipaddress.getProperties();
	 try
	 {
        setValuesForUpdate(ipData,ps,null_prop);
	    stmts.addElement(wrapper);
	 }
	 catch (SQLException e)
	 {
        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for IpAddress:") + e, e);
	 }
      }
      return stmts;
   }

   public boolean isColumnPresent(String colName){

       // Columns listed in the IpAddress metadata are reported directly; other names are checked
       // by the superclass.
       if(ipData!=null && ipData.containsColumn(colName))
           return true;
       return super.isColumnPresent(colName);
   }
}
