/*
 * Keeps the shared state for provisioning's scheduled operations and wraps each read and write of
 * OperationsTable. The constructor copies its arguments into static fields and registers five SQL
 * statements, so it must run before any static method; until then the statement ids hold zero and
 * the operation map is null. Each pooled-statement method fetches a statement by its id, binds the
 * values, runs it and hands the statement back in a finally block. On failure it logs through
 * SAP.err and throws a provisioning exception in place of the SQL error. An in-memory map of live
 * operations, keyed by the operation id as a string, sits beside the table.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.provisioning.NoSuchOperationException;
import com.adventnet.nms.provisioning.OperationFailedException;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;

/**
 * This is an utility class for the OperationsTable and the scheduled operations of Provisioning
 */
class ProvServerUtil{

  /**
   * Handles returned by the relational API for the statements registered in the constructor; each
   * database method except getMaxValueFromDB fetches its pooled statement through one of these.
   */
  private static int addTupleId;

  private static int modifyStatusId;

  private static int modifyStageId;

  private static int modifyScheduleTimeId;

  private static int getStatusId;

  /**
   * When set, each caught exception has its stack trace printed before the message is logged.
   */
  static boolean debug;

  private static String scheduledTemplatesDir;

  /**
   * Live Operation objects keyed by operation id string; a Hashtable rejects null keys and values,
   * so a null id or operation throws NullPointerException.
   */
  private static Hashtable operations;

  /**
   * Although it is a constructor, it writes only static fields, so each new instance replaces the
   * debug flag, directory and map for every caller and calls getPreparedStatementID again.
   */
  public ProvServerUtil(boolean dbg, String dir, Hashtable ops)
  {
    ProvServerUtil.debug = dbg;
    ProvServerUtil.scheduledTemplatesDir = dir;
    ProvServerUtil.operations = ops;
    // Parameters go in table column order: user name, operation id, template name, scheduled time,
    // stage and status (the callers pass the scheduled time fourth and the status last).
    addTupleId = NmsUtil.relapi.getPreparedStatementID("insert into OperationsTable values(?,?,?,?,?,?)");
    modifyStatusId = NmsUtil.relapi.getPreparedStatementID("update OperationsTable SET STATUS = ? WHERE USERNAME= ? AND OPERATIONID= ?");
    modifyStageId = NmsUtil.relapi.getPreparedStatementID("update OperationsTable SET STAGE = ? WHERE USERNAME= ? AND OPERATIONID= ?");
    modifyScheduleTimeId = NmsUtil.relapi.getPreparedStatementID("update OperationsTable SET SCHEDULEDTIME = ? WHERE USERNAME= ? AND OPERATIONID= ?");
    getStatusId = NmsUtil.relapi.getPreparedStatementID("SELECT STATUS FROM OperationsTable WHERE OPERATIONID=?");
  }

  static void addNewTupleInDB(String templateName, String userName, long operationId , String status, String stage, String scheduledTime) throws OperationFailedException
  {
    PreparedStatementWrapper  sWrap = null;
    try
    {
      sWrap = NmsUtil.relapi.fetchPreparedStatement(addTupleId);
      PreparedStatement ps = sWrap.getPreparedStatement();
      // Status, stage and scheduled time are bound to the fourth, fifth and sixth slots, after
      // user name, operation id and template name.
      ps.setString(1, userName);
      ps.setLong(2, operationId);
      ps.setString(3, templateName);
      ps.setString(4, status);
      ps.setString(5, stage);
      ps.setString(6, scheduledTime);
      NmsUtil.relapi.executeUpdate(ps);
    }
    catch (Exception e)
    {
      if(debug)
      {
        e.printStackTrace();
      }
      String msg = MessageFormat.format(NmsUtil.GetString("Failed to add entry in OperationsTable for the template with name {0}"),templateName);
      SAP.err(msg);
      throw new OperationFailedException(msg);
    }
    finally
    {
      try
      {
        // Runs even when the fetch failed, and any error from returning the statement is swallowed
        // so the exception already thrown still reaches the caller.
        NmsUtil.relapi.returnPreparedStatement(sWrap);
      }
      catch (Exception e1){}
    }
  }

  static void modifyStatus(String templateName, String userName, long operationId , String status) throws OperationFailedException
  {
    PreparedStatementWrapper  sWrap = null;
    try
    {
      sWrap = NmsUtil.relapi.fetchPreparedStatement(modifyStatusId);
      PreparedStatement ps = sWrap.getPreparedStatement();
      // The row is matched on both user name and operation id, while the template name only feeds
      // the error message; the update count is not checked, so a missing row raises nothing here.
      ps.setString(1, status);
      ps.setString(2, userName);
      ps.setLong(3, operationId);
      NmsUtil.relapi.executeUpdate(ps);
    }
    catch (Exception e)
    {
      if(debug)
      {
        e.printStackTrace();
      }
      String msg = MessageFormat.format(NmsUtil.GetString("Failed to modify status in OperationsTable for the template with name {0}"),templateName);
      SAP.err(msg);
      throw new OperationFailedException(msg);
    }
    finally
    {
      try
      {
        NmsUtil.relapi.returnPreparedStatement(sWrap);
      }
      catch (Exception e1){}
    }
  }

  static void modifyStage(String templateName, String userName, long operationId , String stage) throws OperationFailedException
  {
    PreparedStatementWrapper  sWrap = null;
    try
    {
      sWrap = NmsUtil.relapi.fetchPreparedStatement(modifyStageId);
      PreparedStatement ps = sWrap.getPreparedStatement();
      // Only the STAGE column of the row with this user and operation id is set, with the same
      // matching as modifyStatus.
      ps.setString(1, stage);
      ps.setString(2, userName);
      ps.setLong(3, operationId);
      NmsUtil.relapi.executeUpdate(ps);
    }
    catch (Exception e)
    {
      if(debug)
      {
        e.printStackTrace();
      }
      String msg = MessageFormat.format(NmsUtil.GetString("Failed to modify Stage in OperationsTable for the template with name {0}"),templateName);
      SAP.err(msg);
      throw new OperationFailedException(msg);
    }
    finally
    {
      try
      {
        NmsUtil.relapi.returnPreparedStatement(sWrap);
      }
      catch (Exception e1){}
    }
  }

  static String getStatus(String opId) throws NoSuchOperationException
  {
    ResultSet rs=null;
    PreparedStatementWrapper  sWrap=null;
    try
    {
      // A non-numeric id throws NumberFormatException here, which the catch below turns into
      // NoSuchOperationException.
      long operationId = Long.parseLong(opId);
      sWrap = NmsUtil.relapi.fetchPreparedStatement(getStatusId);
      PreparedStatement ps = sWrap.getPreparedStatement();
      ps.setLong(1, operationId);
      rs = NmsUtil.relapi.executeQuery(ps);
      if(rs.next())
      {
        return rs.getString(1);
      }
      // This not-found exception is itself caught below, so callers get the failed-to-get-status
      // message for a missing row and for an error alike; unlike the updates, the lookup ignores
      // the user name.
      throw new NoSuchOperationException(MessageFormat.format(NmsUtil.GetString("No such operation with the id {0}"),new Long(operationId)));
    }
    catch (Exception e)
    {
      if(debug)
      {
        e.printStackTrace();
      }
      String msg =  MessageFormat.format(NmsUtil.GetString("Failed to get status from OperationsTable for the operation with id {0}"),opId);
      SAP.err(msg);
      throw new NoSuchOperationException(msg);
    }
    finally
    {
      try
      {
        if(rs != null){rs.close();}
        NmsUtil.relapi.returnPreparedStatement(sWrap);
      }
      catch (SQLException sqle){}
    }
  }

  static long getMaxValueFromDB(){
    long maxId=0;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try{
      // The statement is prepared directly rather than taken from the pool, so the finally block
      // closes it instead of returning it.
      statement = NmsUtil.relapi.getPreparedStatement("select MAX(OPERATIONID) as MAX_ID from OperationsTable");
      rs = statement.executeQuery();
      if(rs.next()){
        // On an empty table MAX yields SQL NULL, which getLong reads as 0, so callers get 0 both
        // for no rows and for any failure.
        maxId = rs.getLong("MAX_ID");
      }
    }
    catch(Exception e){
      if(debug)
      {
        e.printStackTrace();
      }
      SAP.err(MessageFormat.format(NmsUtil.GetString("Unable to get largest operationId from the OperationsTable: {0}"),e.getMessage()));
    }
    finally{
      try{
        if(rs != null){
          rs.close();
        }
        if(statement != null){
          statement.close();
        }
      } catch(Exception e){
        e.printStackTrace();
      }
    }
    return maxId;
  }

  static String getScheduledTemplatesDir(){
    return scheduledTemplatesDir;
  }

  static void addOperation(String operationId, Operation operation){
    operations.put(operationId, operation);
  }

  static Operation getOperation(String operationId){
    return (Operation)operations.get(operationId);
  }

  /**
   * Returns the removed Operation, or null if no entry had this id.
   */
  static Operation removeOperation(String operationId){
    return (Operation)operations.remove(operationId);
  }

  /**
   * Takes the user name before the operation id and template name, unlike the other update
   * methods; the template name is used only in the error message.
   */
  static void modifyScheduleTime(String userName, long operationId  , String templateName ,  String scheduledTime) throws OperationFailedException
  {
    PreparedStatementWrapper  sWrap = null;
    try {
      sWrap = NmsUtil.relapi.fetchPreparedStatement(modifyScheduleTimeId);
      PreparedStatement ps = sWrap.getPreparedStatement();
      ps.setString(1, scheduledTime);
      ps.setString(2, userName);
      ps.setLong(3, operationId);
      NmsUtil.relapi.executeUpdate(ps);
    }
    catch (Exception e) {
      if(debug) {
        e.printStackTrace();
      }
      String msg = MessageFormat.format(NmsUtil.GetString("Failed to modify ScheduleTime in OperationsTable for the template with name {0}"),templateName);
      SAP.err(msg);
      throw new OperationFailedException(msg);
    }
    finally{
      try{
        NmsUtil.relapi.returnPreparedStatement(sWrap);
      }
      catch (Exception e1){}
    }
  }
}
