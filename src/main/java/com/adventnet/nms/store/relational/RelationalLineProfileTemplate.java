/*
 * Maps LineProfileTemplate objects to rows of the LineProfileTemplate table, keyed by profileName.
 * init registers four parameterised SQL strings with the RelationalAPI once per class and keeps
 * the returned ids in static fields. Each getStatementsFor* method fetches a wrapper by one of
 * those ids, binds values from a key or object, and returns a Vector with that one wrapper. The
 * Vector is empty when the statement is null or binding throws SQLException.
 * fillPropertiesForObject goes the other way, building an object from a Properties set keyed by
 * field name.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.LineProfileTemplate;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalLineProfileTemplate extends com.adventnet.nms.store.relational.CommonRelationalObject
{

  
  /**
   * Shared by every instance; it is set only after all four ids are assigned, so later init calls
   * still run super.init but reuse the stored ids.
   */
  static boolean initialized= false;

  /**
   * Ids returned by getPreparedStatementID and later handed to fetchPreparedStatement; they stay 0
   * until init has run once.
   */
  static int psIDForGet;
  static int psIDForAdd;
  static int psIDForDelete;
  static int psIDForUpdate;

  public void init(RelationalAPI relapi)
  {
    super.init(relapi);
    if(initialized) return;
    // Each column name comes from RelationalUtil.getAlias applied to the field name, so the SQL
    // uses whatever name that mapping returns; the lookup has exactly one placeholder, for
    // profileName.
    psIDForGet = relapi.getPreparedStatementID("select * from LineProfileTemplate where ( ( "+RelationalUtil.getAlias("profileName")+" = ? )"+ ")"); 
    // With no column list, SQL fills the 40 values in the table's own column order, so the bind
    // order in getStatementsForAdd must match that order exactly.
    psIDForAdd = relapi.getPreparedStatementID("insert into LineProfileTemplate values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");
    // Sets 39 columns and leaves profileName out of the SET list, so an update never changes the
    // key; profileName is the 40th placeholder, in the WHERE clause.
    psIDForUpdate = relapi.getPreparedStatementID("update LineProfileTemplate set "+RelationalUtil.getAlias("atucConfRateChanRatio")+" = ?,"+RelationalUtil.getAlias("aturConfMinUpshiftTime")+" = ?,"+RelationalUtil.getAlias("aturConfUpshiftSnrMgn")+" = ?,"+RelationalUtil.getAlias("aturChanConfMaxInterleaveDelay")+" = ?,"+RelationalUtil.getAlias("atucConfMinUpshiftTime")+" = ?,"+RelationalUtil.getAlias("cpeL3State")+" = ?,"+RelationalUtil.getAlias("aturChanConfInterleaveMinTxRate")+" = ?,"+RelationalUtil.getAlias("atucConfRateMode")+" = ?,"+RelationalUtil.getAlias("aturConfTargetSnrMgn")+" = ?,"+RelationalUtil.getAlias("atucConfDownshiftSnrMgn")+" = ?,"+RelationalUtil.getAlias("aturChanConfInterleaveMaxTxRate")+" = ?,"+RelationalUtil.getAlias("aturConfDownshiftSnrMgn")+" = ?,"+RelationalUtil.getAlias("aturConfMinDownshiftTime")+" = ?,"+RelationalUtil.getAlias("aturConfMaxNominalPSD")+" = ?,"+RelationalUtil.getAlias("aturMinINP")+" = ?,"+RelationalUtil.getAlias("atucChanConfFastMinTxRate")+" = ?,"+RelationalUtil.getAlias("aturConfRateMode")+" = ?,"+RelationalUtil.getAlias("aturChanConfFastMaxTxRate")+" = ?,"+RelationalUtil.getAlias("aturChanConfFastMinTxRate")+" = ?,"+RelationalUtil.getAlias("atucConfUpshiftSnrMgn")+" = ?,"+RelationalUtil.getAlias("atucConfTargetSnrMgn")+" = ?,"+RelationalUtil.getAlias("atucChanConfFastMaxTxRate")+" = ?,"+RelationalUtil.getAlias("atucChanConfInterleaveMinTxRate")+" = ?,"+RelationalUtil.getAlias("powerL2Time")+" = ?,"+RelationalUtil.getAlias("aturConfMaxSnrMgn")+" = ?,"+RelationalUtil.getAlias("aturConfMinSnrMgn")+" = ?,"+RelationalUtil.getAlias("atucChanConfInterleaveMaxTxRate")+" = ?,"+RelationalUtil.getAlias("atucConfMinSnrMgn")+" = ?,"+RelationalUtil.getAlias("atucConfMaxNominalPSD")+" = ?,"+RelationalUtil.getAlias("powerL2MaxRate")+" = ?,"+RelationalUtil.getAlias("atucConfMaxSnrMgn")+" = ?,"+RelationalUtil.getAlias("atucChanConfMaxInterleaveDelay")+" = ?,"+RelationalUtil.getAlias("confProfileLineType")+" = ?,"+RelationalUtil.getAlias("powerMode")+" = ?,"+RelationalUtil.getAlias("aturConfRateChanRatio")+" = ?,"+RelationalUtil.getAlias("powerL0Time")+" = ?,"+RelationalUtil.getAlias("atucConfMinDownshiftTime")+" = ?,"+RelationalUtil.getAlias("atucMinINP")+" = ?,"+RelationalUtil.getAlias("powerL2MinRate")+" = ?"+ " where ( " +"( "+RelationalUtil.getAlias("profileName")+" = ? )"+ ")"); 
    psIDForDelete = relapi.getPreparedStatementID("delete from LineProfileTemplate where ( ( "+RelationalUtil.getAlias("profileName")+" = ? )"+ ")"); 
    initialized = true;
  }


  /**
   * Builds a LineProfileTemplate from one row given as Properties keyed by field name. Every field
   * except profileName goes through Integer.parseInt, so a missing key (getProperty returns null)
   * or a non-numeric value throws NumberFormatException and no object is returned; for example
   * "12" becomes 12 but "" fails.
   */
  public Object fillPropertiesForObject(Properties properties)
  {
    LineProfileTemplate obj = new LineProfileTemplate();
    
    obj.setAtucConfRateChanRatio(Integer.parseInt(properties.getProperty("atucConfRateChanRatio")));
    
    obj.setAturConfMinUpshiftTime(Integer.parseInt(properties.getProperty("aturConfMinUpshiftTime")));
    
    obj.setAturConfUpshiftSnrMgn(Integer.parseInt(properties.getProperty("aturConfUpshiftSnrMgn")));
    
    obj.setAturChanConfMaxInterleaveDelay(Integer.parseInt(properties.getProperty("aturChanConfMaxInterleaveDelay")));
    
    obj.setAtucConfMinUpshiftTime(Integer.parseInt(properties.getProperty("atucConfMinUpshiftTime")));
    
    obj.setCpeL3State(Integer.parseInt(properties.getProperty("cpeL3State")));
    
    obj.setAturChanConfInterleaveMinTxRate(Integer.parseInt(properties.getProperty("aturChanConfInterleaveMinTxRate")));
    
    obj.setAtucConfRateMode(Integer.parseInt(properties.getProperty("atucConfRateMode")));
    
    obj.setAturConfTargetSnrMgn(Integer.parseInt(properties.getProperty("aturConfTargetSnrMgn")));
    
    obj.setAtucConfDownshiftSnrMgn(Integer.parseInt(properties.getProperty("atucConfDownshiftSnrMgn")));
    
    obj.setAturChanConfInterleaveMaxTxRate(Integer.parseInt(properties.getProperty("aturChanConfInterleaveMaxTxRate")));
    
    obj.setAturConfDownshiftSnrMgn(Integer.parseInt(properties.getProperty("aturConfDownshiftSnrMgn")));
    
    obj.setAturConfMinDownshiftTime(Integer.parseInt(properties.getProperty("aturConfMinDownshiftTime")));
    
    obj.setAturConfMaxNominalPSD(Integer.parseInt(properties.getProperty("aturConfMaxNominalPSD")));
    
    obj.setAturMinINP(Integer.parseInt(properties.getProperty("aturMinINP")));
    
    obj.setAtucChanConfFastMinTxRate(Integer.parseInt(properties.getProperty("atucChanConfFastMinTxRate")));
    
    // The only string field; it is copied unparsed, so an absent profileName simply leaves null in
    // the object.
    obj.setProfileName(properties.getProperty("profileName"));
    
    obj.setAturConfRateMode(Integer.parseInt(properties.getProperty("aturConfRateMode")));
    
    obj.setAturChanConfFastMaxTxRate(Integer.parseInt(properties.getProperty("aturChanConfFastMaxTxRate")));
    
    obj.setAturChanConfFastMinTxRate(Integer.parseInt(properties.getProperty("aturChanConfFastMinTxRate")));
    
    obj.setAtucConfUpshiftSnrMgn(Integer.parseInt(properties.getProperty("atucConfUpshiftSnrMgn")));
    
    obj.setAtucConfTargetSnrMgn(Integer.parseInt(properties.getProperty("atucConfTargetSnrMgn")));
    
    obj.setAtucChanConfFastMaxTxRate(Integer.parseInt(properties.getProperty("atucChanConfFastMaxTxRate")));
    
    obj.setAtucChanConfInterleaveMinTxRate(Integer.parseInt(properties.getProperty("atucChanConfInterleaveMinTxRate")));
    
    obj.setPowerL2Time(Integer.parseInt(properties.getProperty("powerL2Time")));
    
    obj.setAturConfMaxSnrMgn(Integer.parseInt(properties.getProperty("aturConfMaxSnrMgn")));
    
    obj.setAturConfMinSnrMgn(Integer.parseInt(properties.getProperty("aturConfMinSnrMgn")));
    
    obj.setAtucChanConfInterleaveMaxTxRate(Integer.parseInt(properties.getProperty("atucChanConfInterleaveMaxTxRate")));
    
    obj.setAtucConfMinSnrMgn(Integer.parseInt(properties.getProperty("atucConfMinSnrMgn")));
    
    obj.setAtucConfMaxNominalPSD(Integer.parseInt(properties.getProperty("atucConfMaxNominalPSD")));
    
    obj.setPowerL2MaxRate(Integer.parseInt(properties.getProperty("powerL2MaxRate")));
    
    obj.setAtucConfMaxSnrMgn(Integer.parseInt(properties.getProperty("atucConfMaxSnrMgn")));
    
    obj.setAtucChanConfMaxInterleaveDelay(Integer.parseInt(properties.getProperty("atucChanConfMaxInterleaveDelay")));
    
    obj.setConfProfileLineType(Integer.parseInt(properties.getProperty("confProfileLineType")));
    
    obj.setPowerMode(Integer.parseInt(properties.getProperty("powerMode")));
    
    obj.setAturConfRateChanRatio(Integer.parseInt(properties.getProperty("aturConfRateChanRatio")));
    
    obj.setPowerL0Time(Integer.parseInt(properties.getProperty("powerL0Time")));
    
    obj.setAtucConfMinDownshiftTime(Integer.parseInt(properties.getProperty("atucConfMinDownshiftTime")));
    
    obj.setAtucMinINP(Integer.parseInt(properties.getProperty("atucMinINP")));
    
    obj.setPowerL2MinRate(Integer.parseInt(properties.getProperty("powerL2MinRate")));
    
    return obj;
  }


  /**
   * Splits the key on tab characters and binds each token to the next parameter, starting at 1.
   * For key "default" only parameter 1 is bound. An empty key yields no tokens, binds nothing and
   * still returns the wrapper.
   */
  public Vector getStatementsForGet(String key)
  {
    Vector stList = new Vector();

    // Only the inner PreparedStatement is tested for null below, so fetchPreparedStatement must
    // return a non-null wrapper here and in the other statement methods.
    PreparedStatementWrapper stat_wrap = relapi.fetchPreparedStatement(psIDForGet);
    PreparedStatement ps = stat_wrap.getPreparedStatement();

    if(ps != null) 
    {
      try
      {
        StringTokenizer st = new StringTokenizer(key, "\t");
        // key has profileName - it may have more than one field.
        int i = 1;
        while(st.hasMoreTokens())
        {
          ps.setString(i, st.nextToken());
          i++;
        }
        // The wrapper is added only after every token is bound, so on SQLException the caller gets
        // an empty Vector, not a partly bound statement.
        stList.addElement(stat_wrap);
      }
      catch(SQLException ex)
      {
        System.err.println("Exception setting prepared statement for  LineProfileTemplate "+key+":"+ex);
      }
    }

    return stList;
  }


  public Vector getStatementsForAdd(Object obj)
  {
        // The cast throws ClassCastException for any other type; the same holds in the delete and
        // update methods.
        LineProfileTemplate object = (LineProfileTemplate) obj;
        Vector stList = new Vector();
        PreparedStatementWrapper stat_wrap = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps = stat_wrap.getPreparedStatement();
        if(ps != null) 
        { 
          try
          {
              // Positions follow the table's column order implied by the positional insert;
              // profileName sits at 17 between the integer fields.
              ps.setInt(1, object.getAtucConfRateChanRatio());
              ps.setInt(2, object.getAturConfMinUpshiftTime());
              ps.setInt(3, object.getAturConfUpshiftSnrMgn());
              ps.setInt(4, object.getAturChanConfMaxInterleaveDelay());
              ps.setInt(5, object.getAtucConfMinUpshiftTime());
              ps.setInt(6, object.getCpeL3State());
              ps.setInt(7, object.getAturChanConfInterleaveMinTxRate());
              ps.setInt(8, object.getAtucConfRateMode());
              ps.setInt(9, object.getAturConfTargetSnrMgn());
              ps.setInt(10, object.getAtucConfDownshiftSnrMgn());
              ps.setInt(11, object.getAturChanConfInterleaveMaxTxRate());
              ps.setInt(12, object.getAturConfDownshiftSnrMgn());
              ps.setInt(13, object.getAturConfMinDownshiftTime());
              ps.setInt(14, object.getAturConfMaxNominalPSD());
              ps.setInt(15, object.getAturMinINP());
              ps.setInt(16, object.getAtucChanConfFastMinTxRate());
              // profileName is passed through the inherited db2str before binding, as in delete
              // and update, so all three bind the key in the same form.
              ps.setString(17, db2str(object.getProfileName()));
              ps.setInt(18, object.getAturConfRateMode());
              ps.setInt(19, object.getAturChanConfFastMaxTxRate());
              ps.setInt(20, object.getAturChanConfFastMinTxRate());
              ps.setInt(21, object.getAtucConfUpshiftSnrMgn());
              ps.setInt(22, object.getAtucConfTargetSnrMgn());
              ps.setInt(23, object.getAtucChanConfFastMaxTxRate());
              ps.setInt(24, object.getAtucChanConfInterleaveMinTxRate());
              ps.setInt(25, object.getPowerL2Time());
              ps.setInt(26, object.getAturConfMaxSnrMgn());
              ps.setInt(27, object.getAturConfMinSnrMgn());
              ps.setInt(28, object.getAtucChanConfInterleaveMaxTxRate());
              ps.setInt(29, object.getAtucConfMinSnrMgn());
              ps.setInt(30, object.getAtucConfMaxNominalPSD());
              ps.setInt(31, object.getPowerL2MaxRate());
              ps.setInt(32, object.getAtucConfMaxSnrMgn());
              ps.setInt(33, object.getAtucChanConfMaxInterleaveDelay());
              ps.setInt(34, object.getConfProfileLineType());
              ps.setInt(35, object.getPowerMode());
              ps.setInt(36, object.getAturConfRateChanRatio());
              ps.setInt(37, object.getPowerL0Time());
              ps.setInt(38, object.getAtucConfMinDownshiftTime());
              ps.setInt(39, object.getAtucMinINP());
              ps.setInt(40, object.getPowerL2MinRate());
              // Reached only when all 40 binds succeed; the catch below logs the error with a
              // stack trace and leaves the Vector empty.
              stList.addElement(stat_wrap);
          }
          catch(SQLException ex)
          {
              System.err.println("Exception setting preparedStatement for  LineProfileTemplate "+":"+ex);
              ex.printStackTrace();
          }
        }
        return stList;
  }


  public Vector getStatementsForDelete(Object obj)
  {
        // Delete needs only the key, so profileName is the sole value read from the object.
        LineProfileTemplate object = (LineProfileTemplate) obj;
        Vector stList = new Vector();
        PreparedStatementWrapper stat_wrap = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps = stat_wrap.getPreparedStatement();
        if(ps != null) 
        { 
          try
          {
              // Binds the single WHERE placeholder, and the row whose profileName matches is the
              // one the statement removes.
              ps.setString(1, db2str(object.getProfileName()));
              stList.addElement(stat_wrap);
          }
          catch(SQLException ex)
          {
              System.err.println("Exception setting preparedStatement for  LineProfileTemplate "+":"+ex);
          }
        }
        return stList;

  }


  public Vector getStatementsForUpdate(Object obj)
  {
        LineProfileTemplate object = (LineProfileTemplate) obj;
        Vector stList = new Vector();
        PreparedStatementWrapper stat_wrap = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps = stat_wrap.getPreparedStatement();
        if(ps != null) 
        { 
          try
          {
              // Binds the same fields as the insert with profileName removed, so from field 17
              // onward each sits one position lower; for example aturConfRateMode is 18 in the
              // insert but 17 here.
              ps.setInt(1, object.getAtucConfRateChanRatio());
              ps.setInt(2, object.getAturConfMinUpshiftTime());
              ps.setInt(3, object.getAturConfUpshiftSnrMgn());
              ps.setInt(4, object.getAturChanConfMaxInterleaveDelay());
              ps.setInt(5, object.getAtucConfMinUpshiftTime());
              ps.setInt(6, object.getCpeL3State());
              ps.setInt(7, object.getAturChanConfInterleaveMinTxRate());
              ps.setInt(8, object.getAtucConfRateMode());
              ps.setInt(9, object.getAturConfTargetSnrMgn());
              ps.setInt(10, object.getAtucConfDownshiftSnrMgn());
              ps.setInt(11, object.getAturChanConfInterleaveMaxTxRate());
              ps.setInt(12, object.getAturConfDownshiftSnrMgn());
              ps.setInt(13, object.getAturConfMinDownshiftTime());
              ps.setInt(14, object.getAturConfMaxNominalPSD());
              ps.setInt(15, object.getAturMinINP());
              ps.setInt(16, object.getAtucChanConfFastMinTxRate());
              ps.setInt(17, object.getAturConfRateMode());
              ps.setInt(18, object.getAturChanConfFastMaxTxRate());
              ps.setInt(19, object.getAturChanConfFastMinTxRate());
              ps.setInt(20, object.getAtucConfUpshiftSnrMgn());
              ps.setInt(21, object.getAtucConfTargetSnrMgn());
              ps.setInt(22, object.getAtucChanConfFastMaxTxRate());
              ps.setInt(23, object.getAtucChanConfInterleaveMinTxRate());
              ps.setInt(24, object.getPowerL2Time());
              ps.setInt(25, object.getAturConfMaxSnrMgn());
              ps.setInt(26, object.getAturConfMinSnrMgn());
              ps.setInt(27, object.getAtucChanConfInterleaveMaxTxRate());
              ps.setInt(28, object.getAtucConfMinSnrMgn());
              ps.setInt(29, object.getAtucConfMaxNominalPSD());
              ps.setInt(30, object.getPowerL2MaxRate());
              ps.setInt(31, object.getAtucConfMaxSnrMgn());
              ps.setInt(32, object.getAtucChanConfMaxInterleaveDelay());
              ps.setInt(33, object.getConfProfileLineType());
              ps.setInt(34, object.getPowerMode());
              ps.setInt(35, object.getAturConfRateChanRatio());
              ps.setInt(36, object.getPowerL0Time());
              ps.setInt(37, object.getAtucConfMinDownshiftTime());
              ps.setInt(38, object.getAtucMinINP());
              ps.setInt(39, object.getPowerL2MinRate());
                // The 40th placeholder is the WHERE profileName, so the row is chosen by the key
                // after the 39 SET values.
                ps.setString(40, db2str(object.getProfileName()));
              stList.addElement(stat_wrap);
          }
          catch(SQLException ex)
          {
              System.err.println("Exception setting preparedStatement for  LineProfileTemplate "+":"+ex);
              ex.printStackTrace();
          }
        }
        return stList;

  }


  /**
   * Creates an instance with no state of its own; init must be called before any getStatementsFor*
   * method, since the statement ids are assigned only there.
   */
  public RelationalLineProfileTemplate()
  {
  }

}
