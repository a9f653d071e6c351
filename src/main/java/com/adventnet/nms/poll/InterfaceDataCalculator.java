/*
 * Filters polled per-instance values so that only interfaces or switch ports whose stored status
 * is positive and not unknown keep their value. The single instance holds the names of switch
 * devices, loaded from the topology at construction and kept current through added and deleted
 * notifications. changeCollectedInfo picks port status or interface status for each device. Each
 * lookup loads all rows for one device into a cache that is reused until a different device is
 * asked for. The prepared statements used by those loads are registered once in the constructor.
 */
package com.adventnet.nms.poll;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoActionListener;
import com.adventnet.nms.topodb.TopoNotificationEvent;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import test.SwitchObject;

public class InterfaceDataCalculator implements TopoActionListener{

  /**
   * Created lazily by getInstance, with no synchronization around the null check.
   */
  private static InterfaceDataCalculator interfaceDataCalculator;

  /**
   * Names of known switch devices. A polled agent name found here selects port status instead of
   * interface status.
   */
  private Vector switches = new Vector();

  /**
   * Loads switch names, registers for topology events and registers the SQL statements, in that
   * order. An exception at any step is swallowed and the later steps do not run; for example, the
   * statement IDs then stay 0.
   */
  private InterfaceDataCalculator(){
    try{
      TopoAPI topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
      Properties prop = new Properties();
      prop.setProperty("classname","SwitchObject");
      Vector v = topoAPI.getObjectNamesWithProps(prop);

      if(v!=null)
        switches = v;
      topoAPI.register(this);
      
      initStatementIds();
    }catch(Exception e){
    }
  }

  public static InterfaceDataCalculator getInstance(){
    if(interfaceDataCalculator == null){
      interfaceDataCalculator = new InterfaceDataCalculator();
    }
    return interfaceDataCalculator;
  }

  /**
   * Keeps switches in step with the topology. An added SwitchObject is appended unless its name is
   * already listed, and a deleted one is removed by name; other update types change nothing.
   */
  public void update(TopoNotificationEvent event){
    ManagedObject mngObj = event.getNewManagedObject();
    ManagedObject oldObj = event.getOldManagedObject();
    String updateType = event.getUpdateType();

    if(updateType.equals("Added"))
    {
      if(mngObj instanceof SwitchObject){
        if(!isSwitchObjectAvailable(mngObj.getName()))
            switches.addElement(mngObj.getName());
      }
    }
    if(updateType.equals("Deleted"))
    {
      if(oldObj instanceof SwitchObject)
        switches.remove(oldObj.getName());
    }
  }

  public boolean isSwitchObjectAvailable(String str){

      for(Enumeration e1 = switches.elements(); e1.hasMoreElements() ;){
        String str1= (e1.nextElement()).toString();
        if( str1.equals(str)) return true;
      }
      return false;
  }

  /**
   * For each instance under bName, the value is taken out of the map and put back only when its
   * status is above zero and is not the unknown severity. Instances with no database row (status
   * -1) are therefore dropped. The agent of the polled data chooses the lookup: port status for
   * listed switches, interface status otherwise.
   */
  public void changeCollectedInfo(String bName, CollectedInfo collectedInfo){
    int index = -1;
    long val = 0;
    long timeNow = System.currentTimeMillis();
    Hashtable ht = collectedInfo.getInstanceValuePair(bName);
    if(ht == null) return ;
    PolledData pd = collectedInfo.getPolledData(bName);
    String device  = pd.getAgent();

    for(Enumeration e = ht.keys(); e.hasMoreElements();){
      String instance = e.nextElement().toString();
      val = ((Long)ht.remove(instance)).longValue();
      int status = -1;

      if(isSwitchObjectAvailable(device)){
        status = getPortObjectStatus(instance, device);
      }else{
        status = getInterfaceStatus(instance, device);
      }
      if(status > 0 && status != SeverityInfo.getInstance().getUnknown())
         ht.put(instance, new Long(val));
    }//for
  }

  /**
   * Reloads the cache only when device differs from the previous call, so alternating between
   * devices costs one query per switch of device. The first character of instance is dropped
   * before the lookup, which is keyed by the ifIndex column.
   */
  private int getInterfaceStatus(String instance, String device){
    int status = -1;
    if(!lastDevice.equals(device)){
      lastDevice = device;
      storeLastDeviceInterfaceDetail();
    }
    instance = instance.substring(1, instance.length());
    String statusStr = (String)lastDeviceInterfacesDetail.get(instance);
    if(statusStr != null)
      status = (Integer.parseInt(statusStr));
    return status;
  }
  /**
   * Same pattern as getInterfaceStatus, using the port cache, which is keyed by portIfIndex and
   * tracked through lastSwitch.
   */
  private int getPortObjectStatus(String instance, String device){
    int status = -1;
    if(!lastSwitch.equals(device)){
      lastSwitch = device;
      storeLastSwitchPortDetail();
    }
    instance = instance.substring(1, instance.length());
    String statusStr = (String)lastSwitchPortsDetail.get(instance);
    if(statusStr != null)
      status = (Integer.parseInt(statusStr));
    return status;
  }

    /**
     * Maps ifIndex to status strings for the interfaces of lastDevice. lastDevice starts empty, so
     * the first lookup for a named device loads it.
     */
    private Hashtable lastDeviceInterfacesDetail = new Hashtable();
    private String lastDevice = "";

    /**
     * Clears the cache before querying, so a failed query leaves it empty for lastDevice until
     * another device is requested. The early returns inside try still reach finally, which closes
     * the result set and hands the statement back to the pool.
     */
    private void storeLastDeviceInterfaceDetail(){
        lastDeviceInterfacesDetail.clear();
        ResultSet rs = null;
        PreparedStatementWrapper psw = null;
        try{

          psw =NmsUtil.relapi.fetchPreparedStatement(psIDForDeviceInterfacesSelect);
          PreparedStatement psWrapper=psw.getPreparedStatement();
          if (psWrapper==null)
           return;            
          psWrapper.setString(1,lastDevice);
          rs=NmsUtil.relapi.executeQuery(psWrapper);
          if (rs==null) return; 
            String instance= null;
            String status= null;
            while (rs.next()) {
                instance = rs.getString(1);
                status = rs.getString(2);
                lastDeviceInterfacesDetail.put(instance, status);
            }
        }catch(Exception e){
          e.printStackTrace();
        }
        finally{
          try{
            if(rs!=null)
              rs.close();            
            if (psw!=null)NmsUtil.relapi.returnPreparedStatement(psw);
          }catch(SQLException e)
                {
                  e.printStackTrace();
                }
        }
    }

    private Hashtable lastSwitchPortsDetail = new Hashtable();
    private String lastSwitch = "";

  private int psIDForDeviceInterfacesSelect;
  private int psIDForPortObjectsSelect;


  /**
   * Same load as storeLastDeviceInterfaceDetail, binding lastSwitch as the parent key and mapping
   * each port's ifIndex to its status.
   */
  private void storeLastSwitchPortDetail() {
      lastSwitchPortsDetail.clear();
      ResultSet rs = null;
      PreparedStatementWrapper psw = null;
      try {
              psw =NmsUtil.relapi.fetchPreparedStatement(psIDForPortObjectsSelect);
              PreparedStatement psWrapper=psw.getPreparedStatement();
              if (psWrapper==null)                             
               return;
              psWrapper.setString(1,lastSwitch);
              rs=NmsUtil.relapi.executeQuery(psWrapper);
              if (rs==null) return;                           
              String portId = null;
              String status = null;
              while (rs.next()) {
                  portId = rs.getString(1);
                  status = rs.getString(2);
                  lastSwitchPortsDetail.put(portId, status);
              }
      } catch(Exception e) {
              e.printStackTrace();
      }finally
          {
              try{
                  if(rs!=null)
                      rs.close();
                  if (psw!=null)NmsUtil.relapi.returnPreparedStatement(psw);
              }
              catch(SQLException e){
                  e.printStackTrace();
              }
          }
  }
  /**
   * Builds two parameterized queries and stores the IDs that the store methods use to fetch
   * statements. The first selects ifIndex and status from SnmpInterface joined by name to
   * ManagedObject and IpAddress, filtered on the IpAddress parent node. The second selects
   * portIfIndex and status from PortObject joined to ManagedObject, filtered on the managed
   * object's parent key. Column names pass through RelationalUtil.getAlias, while table names are
   * used as written.
   */
  private void initStatementIds(){
      String tableName = "SnmpInterface";
      String table1 = "ManagedObject" ;
      String table2 = "IpAddress";

      String ifIdx = "ifIndex";
      String name = RelationalUtil.getAlias("name");
      String status = "status";
      String parentNode = "parentNode";

      StringBuffer sbuff = new StringBuffer();
      sbuff.append("select ").append(RelationalUtil.getAlias(ifIdx)).append(", ").append(RelationalUtil.getAlias(status))
      .append(" from ").append(tableName).append(" s, ").append(table1).append(" mo, ").append(table2).append(" i")
      .append(" where s.").append(name).append("=mo.").append(name)
      .append(" and i.").append(name).append("=s.").append(name)
      .append(" and i.").append(RelationalUtil.getAlias(parentNode))
      .append(" = ?");
      String psDevIntSelectQuery = sbuff.toString();
      psIDForDeviceInterfacesSelect = NmsUtil.relapi.getPreparedStatementID(psDevIntSelectQuery);
      
      tableName = "PortObject";
      table1 = "ManagedObject" ;
      ifIdx = "portIfIndex";

      sbuff=new StringBuffer();
      sbuff.append("select ").append(RelationalUtil.getAlias(ifIdx)).append(", ").append(RelationalUtil.getAlias(status))
      .append(" from ").append(tableName).append(" s, ").append(table1).append(" mo")
      .append(" where s.").append(name).append("=mo.").append(name)
      .append(" and mo.").append(RelationalUtil.getAlias("parentKey")).append(" = ?");
      String portObjSelectQuery = sbuff.toString();
      psIDForPortObjectsSelect = NmsUtil.relapi.getPreparedStatementID(portObjSelectQuery);

  }


}
