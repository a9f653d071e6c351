/*
 * Stores and reads provisioning data in relational tables: ProvisionResult rows, user inputs
 * linked to result ids through UIDataIdVsPRId, stage-to-config-id mappings, rollback flags of
 * config tasks, and the TaskAudit, DeviceAudit and AttributeAudit records. initialize must run
 * first. It copies the shared RelationalAPI and its TransactionAPI into static fields and
 * registers every fixed SQL string to get a statement id. Most methods then fetch a
 * PreparedStatementWrapper by that id, bind parameters, run it and hand the wrapper back in a
 * finally block. Bulk writes either queue rows into a batch run inside a transaction through
 * begin, commitTransaction and rollback, or execute each row at once, as
 * NmsUtil.isBatchUpdateSupported decides.
 */
package com.adventnet.nms.provisioning.server;

import com.adventnet.management.log.Log;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.provisioning.ProvLogger;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class ProvDBUtil {
    
	/**
	 * Statement id for PS_PR_ADD_STR; like every _ID field here it holds the int default 0 until
	 * initialize assigns it.
	 */
	private static int PS_PR_ADD_ID;

	/**
	 * Ten positional values. persistProvisionResult binds them in the order prId, type,
	 * templateName, scheduledTime, startTime, duration, userName, status, details, progress, and
	 * getProvisionResult reads select * back by the same positions, so the ProvisionResult column
	 * order must match that list.
	 */
	private static String PS_PR_ADD_STR = "insert into ProvisionResult values (?,?,?,?,?,?,?,?,?,?)";

	private static int PS_PR_DELETE_ID;

	/**
	 * Column names in these SQL strings pass through RelationalUtil.getAlias while the class
	 * initializes, so the text is fixed before initialize registers it.
	 */
	private static String PS_PR_DELETE_STR = "delete from ProvisionResult where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_PR_GET_ID;

	private static String PS_PR_GET_STR = "select * from ProvisionResult where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_PR_STATUS_UPDATE_ID;

	/**
	 * The new value is parameter 1 and prId is parameter 2; the details, progress, time and
	 * duration updates below use the same two-parameter layout, which the updateProvisionResult
	 * overloads rely on.
	 */
	private static String PS_PR_STATUS_UPDATE_STR = "update ProvisionResult set "
			+ RelationalUtil.getAlias("status")
			+ " = ? where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_PR_DETAILS_UPDATE_ID;

	private static String PS_PR_DETAILS_UPDATE_STR = "update ProvisionResult set "
			+ RelationalUtil.getAlias("details")
			+ " = ? where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_PR_STATUS_AND_DETAILS_UPDATE_ID;

	/**
	 * Three parameters in the order status, details, prId, as updateStatusAndDetails binds them.
	 */
	private static String PS_PR_STATUS_AND_DETAILS_UPDATE_STR = "update ProvisionResult set "
			+ RelationalUtil.getAlias("status")
			+ " = ? , "
			+ RelationalUtil.getAlias("details")
			+ "=?  where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_PR_PROGRESS_UPDATE_ID;

	private static String PS_PR_PROGRESS_UPDATE_STR = "update ProvisionResult set "
			+ RelationalUtil.getAlias("progress")
			+ " = ? where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_PR_SCHEDTIME_UPDATE_ID;

	private static String PS_PR_SCHEDTIME_UPDATE_STR = "update ProvisionResult set  "
			+ RelationalUtil.getAlias("scheduledTime")
			+ " = ? where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_PR_STARTTIME_UPDATE_ID;

	private static String PS_PR_STARTTIME_UPDATE_STR = "update ProvisionResult set  "
			+ RelationalUtil.getAlias("startTime")
			+ " = ? where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_PR_DURATION_UPDATE_ID;

	private static String PS_PR_DURATION_UPDATE_STR = "update ProvisionResult set "
			+ RelationalUtil.getAlias("duration")
			+ " = ? where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_USERINPUT_ADD_ID;

	/**
	 * Four positional values in the order uiDataId, templateName, key, value, one row per user
	 * input key, matching storeUserInputs.
	 */
	private static String PS_USERINPUT_ADD_STR = "insert into UserInputData values (?,?,?,?)";

	private static int PS_USERINPUT_DELETE_ID;

	private static String PS_USERINPUT_DELETE_STR = "delete from UserInputData where "
			+ RelationalUtil.getAlias("uiDataId") + " = ?";

	private static int PS_USERINPUT_GET_ID;

	/**
	 * Joins UIDataIdVsPRId to UserInputData on uiDataId, so a result id reaches inputs it may
	 * share with other result ids; columns come back as templateName, key, value for
	 * getUserInputsForPRId.
	 */
	private static String PS_USERINPUT_GET_STR = "select UserInputData."
			+ RelationalUtil.getAlias("templateName")
			+ ", UserInputData."
			+ RelationalUtil.getAlias("userInputKey")
			+ ", UserInputData."
			+ RelationalUtil.getAlias("userInputValue")
			+ " from UIDataIdVsPRId, UserInputData where UIDataIdVsPRId."
			+ RelationalUtil.getAlias("prId") + " = ? AND UIDataIdVsPRId."
			+ RelationalUtil.getAlias("uiDataId")
			+ " = UserInputData."
			+ RelationalUtil.getAlias("uiDataId");

	private static int PS_UIDATA_VS_PR_ADD_ID;

	/**
	 * Column order is uiDataId then prId, as storeUIDataIdPRIdMapping binds them.
	 */
	private static String PS_UIDATA_VS_PR_ADD_STR = "insert into UIDataIdVsPRId values (?,?)";

	private static int PS_UIDATA_VS_PR_DELETE_ID;

	private static String PS_UIDATA_VS_PR_DELETE_STR = "delete from UIDataIdVsPRId where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_STAGEID_VS_CONFIGID_ADD_ID;

	/**
	 * Column order is prId, stageId, configId, as populateStageIdConfigIdMapping binds them.
	 */
	private static String PS_STAGEID_VS_CONFIGID_ADD_STR = "insert into StageIdVsConfigId values (?,?,?)";

	private static int PS_STAGEID_VS_CONFIGID_DELETE_ID;

	private static String PS_STAGEID_VS_CONFIGID_DELETE_STR = "delete from StageIdVsConfigId where "
			+ RelationalUtil.getAlias("prId") + " = ?";
	
	private static int PS_EMPTY_STAGEID_VS_CONFIGID_DELETE_ID;
	/**
	 * Removes only the rows of one result whose configId is -1, leaving its other stage mappings
	 * in place.
	 */
	private static String PS_EMPTY_STAGEID_VS_CONFIGID_DELETE_STR = "delete from StageIdVsConfigId where "
			+ RelationalUtil.getAlias("prId") + " = ? AND " + RelationalUtil.getAlias("configId") + " = -1";

	private static int PS_STAGEID_VS_CONFIGID_GET_ID;

	/**
	 * Finds result ids by stage; getPRIdList(String) returns them as strings.
	 */
	private static String PS_STAGEID_VS_CONFIGID_GET_STR = "select "
			+ RelationalUtil.getAlias("prId")
			+ " from StageIdVsConfigId where "
			+ RelationalUtil.getAlias("stageId") + " = ?";

	private static int PS_STAGEID_VS_CONFIGID_GET_STAGE_NAME_ID;

	/**
	 * distinct gives each stage once even when it maps to several config ids.
	 */
	private static String PS_STAGEID_VS_CONFIGID_GET_STAGE_NAME_STR = "select distinct("
			+ RelationalUtil.getAlias("stageId")
			+ ") from StageIdVsConfigId where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_STAGEID_VS_CONFIGID_GET_STAGEID_CONFIGID_ID;

	private static String PS_STAGEID_VS_CONFIGID_GET_STAGEID_CONFIGID_STR = "select "
			+ RelationalUtil.getAlias("stageId")
			+ ", "
			+ RelationalUtil.getAlias("configId")
			+ " from StageIdVsConfigId where "
			+ RelationalUtil.getAlias("prId") + " = ?";

	private static int PS_CONFIG_TASKS_GET_ROLLBACK_NEEDED_ID;

	/**
	 * The lookup key is taskName; getCTRollbackEnabled passes a template name as that key.
	 */
	private static String PS_CONFIG_TASKS_GET_ROLLBACK_NEEDED_STR = "select "
			+ RelationalUtil.getAlias("rollbackNeeded")
			+ " from ConfigTasks where "
			+ RelationalUtil.getAlias("taskName") + " = ?";

	private static int PS_ATTRIBUTE_AUDIT_GET_ID;

	/**
	 * output is read as a binary stream by getAttributeResult and turned into text.
	 */
	private static String PS_ATTRIBUTE_AUDIT_GET_STR = "select "
			+ RelationalUtil.getAlias("identifier") + " , "
			+ RelationalUtil.getAlias("status") + " , "
			+ RelationalUtil.getAlias("output") + " from AttributeAudit where "
			+ RelationalUtil.getAlias("id") + " = ?";

	private static int PS_ID_VS_CONFIGEXEID_GET_ID;

	/**
	 * Maps one execution id to the DeviceAudit ids of its rows.
	 */
	private static String PS_ID_VS_CONFIGEXEID_GET_STR = "select "
			+ RelationalUtil.getAlias("id") + " from DeviceAudit where "
			+ RelationalUtil.getAlias("executionID") + " = ?";

	private static int PS_TASK_AUDIT_DELETE_ID;

	/**
	 * TaskAudit and DeviceAudit rows are deleted by execution id, AttributeAudit rows by their own
	 * id; deleteAudit binds each as an int.
	 */
	private static String PS_TASK_AUDIT_DELETE_STR = "delete from TaskAudit where "
			+ RelationalUtil.getAlias("executionID") + " = ?";
	
	private static int PS_DEVICE_AUDIT_DELETE_ID;

	private static String  PS_DEVICE_AUDIT_DELETE_STR	= "delete from DeviceAudit where "
			+ RelationalUtil.getAlias("executionID") + " = ?";
	
	private static int PS_ATTRIBUTE_AUDIT_DELETE_ID;

	private static String PS_ATTRIBUTE_AUDIT_DELETE_STR = "delete from AttributeAudit where "
			+ RelationalUtil.getAlias("id") + " = ?";
	
	private static int PS_UPDATE_OPERATION_STATUS_ID;

	/**
	 * Bound by updateOperationStatus with status first and operationId second.
	 */
	private static String PS_UPDATE_OPERATION_STATUS_STR = "update OperationsTable set "
			+ RelationalUtil.getAlias("status") + " = ? where "
			+ RelationalUtil.getAlias("operationId") + " = ?";
	

	/**
	 * Both stay null until initialize runs, so any method that uses them throws
	 * NullPointerException if called earlier.
	 */
	private static RelationalAPI relapi = null;
    private static TransactionAPI transapi=null;

	/**
	 * Must run before any other method that touches the database: it takes the shared
	 * RelationalAPI from NmsUtil and exchanges each fixed SQL string for the statement id the
	 * other methods fetch by.
	 */
	public static void initialize() {
		relapi = NmsUtil.relapi;
        // The TransactionAPI obtained here is what begin, commitTransaction and rollback drive for
        // the batched writes.
        transapi = relapi.getTransactionAPI();
		// Each id is looked up from the exact string, so a change to one of the SQL fields takes
		// effect through the id assigned here.
		PS_PR_ADD_ID = relapi.getPreparedStatementID(PS_PR_ADD_STR);
		PS_PR_GET_ID = relapi.getPreparedStatementID(PS_PR_GET_STR);
		PS_PR_DELETE_ID = relapi.getPreparedStatementID(PS_PR_DELETE_STR);
		PS_PR_STATUS_UPDATE_ID = relapi
				.getPreparedStatementID(PS_PR_STATUS_UPDATE_STR);
		PS_PR_DETAILS_UPDATE_ID = relapi
				.getPreparedStatementID(PS_PR_DETAILS_UPDATE_STR);
		PS_PR_PROGRESS_UPDATE_ID = relapi
				.getPreparedStatementID(PS_PR_PROGRESS_UPDATE_STR);
		PS_PR_SCHEDTIME_UPDATE_ID = relapi
				.getPreparedStatementID(PS_PR_SCHEDTIME_UPDATE_STR);
		PS_PR_STARTTIME_UPDATE_ID = relapi
				.getPreparedStatementID(PS_PR_STARTTIME_UPDATE_STR);
		PS_PR_DURATION_UPDATE_ID = relapi
				.getPreparedStatementID(PS_PR_DURATION_UPDATE_STR);
		PS_USERINPUT_ADD_ID = relapi.getPreparedStatementID(PS_USERINPUT_ADD_STR);
		PS_USERINPUT_DELETE_ID = relapi
				.getPreparedStatementID(PS_USERINPUT_DELETE_STR);
		PS_USERINPUT_GET_ID = relapi.getPreparedStatementID(PS_USERINPUT_GET_STR);
		PS_UIDATA_VS_PR_ADD_ID = relapi
				.getPreparedStatementID(PS_UIDATA_VS_PR_ADD_STR);
		PS_UIDATA_VS_PR_DELETE_ID = relapi
				.getPreparedStatementID(PS_UIDATA_VS_PR_DELETE_STR);
		PS_STAGEID_VS_CONFIGID_ADD_ID = relapi
				.getPreparedStatementID(PS_STAGEID_VS_CONFIGID_ADD_STR);
		PS_STAGEID_VS_CONFIGID_DELETE_ID = relapi
				.getPreparedStatementID(PS_STAGEID_VS_CONFIGID_DELETE_STR);
		PS_EMPTY_STAGEID_VS_CONFIGID_DELETE_ID = relapi
		.getPreparedStatementID(PS_EMPTY_STAGEID_VS_CONFIGID_DELETE_STR);
		PS_STAGEID_VS_CONFIGID_GET_ID = relapi
				.getPreparedStatementID(PS_STAGEID_VS_CONFIGID_GET_STR);
		PS_STAGEID_VS_CONFIGID_GET_STAGE_NAME_ID = relapi
				.getPreparedStatementID(PS_STAGEID_VS_CONFIGID_GET_STAGE_NAME_STR);
		PS_STAGEID_VS_CONFIGID_GET_STAGEID_CONFIGID_ID = relapi
				.getPreparedStatementID(PS_STAGEID_VS_CONFIGID_GET_STAGEID_CONFIGID_STR);
		PS_CONFIG_TASKS_GET_ROLLBACK_NEEDED_ID = relapi
				.getPreparedStatementID(PS_CONFIG_TASKS_GET_ROLLBACK_NEEDED_STR);
		PS_ATTRIBUTE_AUDIT_GET_ID = relapi
				.getPreparedStatementID(PS_ATTRIBUTE_AUDIT_GET_STR);
		PS_PR_STATUS_AND_DETAILS_UPDATE_ID = relapi
				.getPreparedStatementID(PS_PR_STATUS_AND_DETAILS_UPDATE_STR);

		PS_ID_VS_CONFIGEXEID_GET_ID = relapi
				.getPreparedStatementID(PS_ID_VS_CONFIGEXEID_GET_STR);
		
		PS_TASK_AUDIT_DELETE_ID = relapi
		.getPreparedStatementID(PS_TASK_AUDIT_DELETE_STR);
		
		PS_DEVICE_AUDIT_DELETE_ID = relapi
		.getPreparedStatementID(PS_DEVICE_AUDIT_DELETE_STR);
		
		PS_ATTRIBUTE_AUDIT_DELETE_ID = relapi
		.getPreparedStatementID(PS_ATTRIBUTE_AUDIT_DELETE_STR);
		
		PS_UPDATE_OPERATION_STATUS_ID = relapi
		.getPreparedStatementID(PS_UPDATE_OPERATION_STATUS_STR);
	}

	/**
	 * Stores the given TemplateName and all UserInputs mappings into the
	 * UserInputData table with the given UserInputDataId value. The
	 * caller should make sure that this is a new entry for that
	 * userInputDataId.
	 */
	public static void storeUserInputs(long userInputDataId,
			String templateName, Properties userInputs) {
		// The wrapper is fetched before the try, and the finally returns it even when a row or the
		// batch fails.
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_USERINPUT_ADD_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			// Each key becomes one row; all four parameters are set again per row because addBatch
			// and execute use the values bound at that moment. Example: id 7, template T and
			// inputs a=1, b=2 give rows (7,T,a,1) and (7,T,b,2). With no inputs no row runs, or an
			// empty batch runs in batch mode.
			java.util.Enumeration enm = userInputs.keys();
			while (enm.hasMoreElements()) {
				String key = (String) enm.nextElement();
				String value = userInputs.getProperty(key);
				ps.setLong(1, userInputDataId);
				ps.setString(2, templateName);
				ps.setString(3, key);
				ps.setString(4, value);
				if(NmsUtil.isBatchUpdateSupported())
                	ps.addBatch();
                else	
                	ps.execute();
			}
			// When batching is on, the rows queued above run only here, inside their own
			// transaction (or the caller's one, which a failure marks for rollback). A failure
			// rolls back and is logged like a row failure. When batching is off, each row was
			// already executed inside the loop.
			if(NmsUtil.isBatchUpdateSupported()) {
                boolean begun = false;
                try {
                    begun = begin();
                    ps.executeBatch();
                    commitTransaction(begun);
                } catch(Exception e) {
                    try {
                        rollback(begun, e.getMessage());
                    } catch(Exception e1) {
                        // ignore
                    }
                    // Wrapping in SQLException sends transaction and batch failures down the same
                    // logging path below; rollback errors are dropped so the first cause is what
                    // gets logged.
                    throw new SQLException(e.getMessage(), e);
                }
            }
		} catch (SQLException e) {
			// Failures are logged to System.err and ProvLogger and not rethrown, so the caller
			// cannot tell whether rows were stored; in row-by-row mode rows before the failing one
			// have already been executed.
			System.err
					.println("Exception while adding the TemplateName-UserInputs mapping into "
							+ "UserInputData table. " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while adding the TemplateName-UserInputs mapping into "
									+ "UserInputData table. ", e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/**
	 * Removes the UIDataId mapping of the given prId and, if no other prId
	 * refers to that UIDataId any more, deletes its UserInputs from the
	 * UserInputData table.
	 */
	public static void deleteUserInputs(long userInputDataId)
			throws NmsStorageException {
		// The parameter is used as a prId here; the mapping table supplies the uiDataId that owns
		// the stored inputs.
		long uiDataId = getValueFromUIDataIdVsPRIdMapping("uiDataId", "prId",
				userInputDataId);
		// -1 comes back both when the prId has no mapping and after an SQL error in the lookup, so
		// both cases end here with nothing deleted.
		if (uiDataId == -1)
			return;
		// Delete the mapping of this prId from the UIDataIdVsPRId table
		deleteUIDataIdPRIdMapping(userInputDataId);
		// If other prIds still refer to this UIDataId, keep its data in the UserInputData table
		if (getValueFromUIDataIdVsPRIdMapping("prId", "uiDataId", uiDataId) != -1)
			return;
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_USERINPUT_DELETE_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			// Deletes every UserInputData row with that uiDataId, whatever its template or key.
			ps.setLong(1, uiDataId);
			ps.execute();
		} catch (SQLException e) {
			System.err
					.println("Exception while deleting the TemplateName-UserInputs mapping from the "
							+ "UserInputData table for the UIDataId "
							+ uiDataId
							+ " . " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while deleting the TemplateName-UserInputs mapping from the "
									+ "UserInputData table for the UIDataId "
									+ uiDataId + " . ", e);
			// Unlike storeUserInputs, a failure here is rethrown after logging; the mapping row of
			// the prId has already been deleted by then.
			throw new NmsStorageException(
					NmsUtil
							.GetString("Exception while deleting the TemplateName-UserInputs mapping from the UserInputData table for the UIDataId"),
					e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/**
	 * Fetches the column values from the "UserInputData" table for the given
	 * column names and their corresponding column values.
	 */
	public static ArrayList getValuesFromUserInputDataTable(String col2Get,
			String[] columnNames, String[] columnValues) {
		String sql = null;
		// Builds one equality condition per column, joined by AND. Example: col2Get userInputValue
		// and columns {uiDataId, userInputKey} give select <value alias> from UserInputData where
		// <uiDataId alias> = ? AND <userInputKey alias> = ?. columnNames needs at least one entry
		// so the where clause has a condition, and columnValues needs at least as many entries.
		StringBuffer sqlBuf = new StringBuffer("select " + RelationalUtil.getAlias(col2Get) 
				+  " from UserInputData where ");
		String EQUALS = " = ";
		String PLACEHOLDER = " ? ";
		String AND = " AND ";
		int count = columnNames.length;
		int uidataIndex = -1;
		for (int i = 0; i < count; i++) {
			sqlBuf.append(RelationalUtil.getAlias(columnNames[i]));
			sqlBuf.append(EQUALS);
			sqlBuf.append(PLACEHOLDER);
			if (i != count - 1) {
				sqlBuf.append(AND);
			}
			// The uiDataId column, matched in any letter case, is remembered so its value is bound
			// as a number; if it appears twice the last position wins.
			if (columnNames[i].equalsIgnoreCase("UIDATAID")) {
				uidataIndex = i;
			}
		}
		sql = sqlBuf.toString();
		
		PreparedStatementWrapper pswrap = null;
		// The statement id is looked up from the built SQL on every call, since the text depends
		// on the columns given.
		pswrap = relapi.fetchPreparedStatement(relapi.getPreparedStatementID(sql));
		PreparedStatement ps = pswrap.getPreparedStatement();
		ResultSet rs = null;
		ArrayList list = null;
		try {
			for (int i = 0; i < count; i++) {
				// Parameters are 1-based, so column i binds to position i + 1.
				if (i == uidataIndex) {
					try {
						// The string is parsed to a long for the numeric uiDataId column; when it
						// is not a number this position is left without a value.
						ps.setLong(i + 1, Long.parseLong(columnValues[i]));
					} catch (NumberFormatException n) {
						// ignore a non-numeric uiData value
					}
				} else {
					ps.setString(i + 1, columnValues[i]);
				}
			}
			rs = ps.executeQuery();
			// The list is created only after the query succeeds, so an SQL error returns null
			// while a query with no match returns an empty list.
			list = new ArrayList();
			while (rs.next()) {
				// Values come back as strings, one per matching row, duplicates kept.
				list.add(rs.getString(1));
			}
		} catch (SQLException e) {
			System.err
					.println("Exception while getting "
							+ RelationalUtil.getAlias(col2Get)
							+ " from UserInputData table for " + columnNames
							+ " with the value " + columnValues + " . " + e);
			ProvLogger.PROVERR.fail("Exception while getting "
					+ RelationalUtil.getAlias(col2Get)
					+ " from UserInputData table for " + columnNames
					+ " with the value " + columnValues + " . ", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
			relapi.returnPreparedStatement(pswrap);
		}
		return list;
	}
	
	/**
	 * Returns the User Input values for the given provision result Id.
	 */
	public static Properties getUserInputsForPRId(long prId) {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_USERINPUT_GET_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		ResultSet rs = null;
		// The result nests one Properties per template name inside the outer Properties, so
		// callers must read it with get: getProperty returns null for values that are not strings.
		Properties userInputData = new Properties();
		try {
			ps.setLong(1, prId);
			rs = ps.executeQuery();
			while (rs.next()) {
				String templateName = rs.getString(1);
				String key = rs.getString(2);
				String value = rs.getString(3);
				// Rows are grouped by template name. Example: rows (T1,a,1), (T1,b,2), (T2,c,3)
				// give {T1={a=1, b=2}, T2={c=3}}; a key repeated within one template keeps the
				// last value read.
				Properties props = (Properties) userInputData
						.get(templateName);
				if (props == null) {
					props = new Properties();
					userInputData.put(templateName, props);
				}
				props.setProperty(key, value);
			}
		} catch (SQLException e) {
			// Errors are only logged; the caller gets whatever was read before the failure, which
			// may be empty just as for a prId with no inputs.
			System.err
					.println("Exception while getting user input properties for the provision result id : "
							+ prId + " . " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while getting user input properties for the provision result id : "
									+ prId + " . ", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
			relapi.returnPreparedStatement(pswrap);
		}
		return userInputData;
	}

	/**
	 * Stores the mapping between UserInputDataId and PRId into the
	 * UIDataIdVsPRId table.
	 */
	public static void storeUIDataIdPRIdMapping(long uiDataId, long prId) {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_UIDATA_VS_PR_ADD_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		// Several prIds may point at one uiDataId through this table, which deleteUserInputs
		// relies on to keep shared inputs. Failures are logged and not rethrown.
		try {
			ps.setLong(1, uiDataId);
			ps.setLong(2, prId);
			ps.execute();
		} catch (SQLException e) {
			System.err
					.println("Exception while adding the UIDataId-PRId mapping into UIDataIdVsPRId table. "
							+ e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while adding the UIDataId-PRId mapping into UIDataIdVsPRId table. ",
							e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/**
	 * Deletes the mapping between UserInputDataId and PRId from the
	 * UIDataIdVsPRId table for the given prId
	 */
	public static void deleteUIDataIdPRIdMapping(long prId)
			throws NmsStorageException {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_UIDATA_VS_PR_DELETE_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			// Removes every mapping row of the prId; deleteUserInputs calls this before it checks
			// whether other prIds still use the uiDataId.
			ps.setLong(1, prId);
			ps.execute();
		} catch (SQLException e) {
			System.err
					.println("Exception while deleting the UIDataId-PRId mapping from the UIDataIdVsPRId "
							+ "table for the PRId " + prId + ". " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while deleting the UIDataId-PRId mapping from the UIDataIdVsPRId "
									+ "table for the PRId " + prId + ".", e);
			// Rethrown, so deleteUserInputs stops before it deletes any UserInputData rows.
			throw new NmsStorageException(
					NmsUtil
							.GetString("Exception while deleting the UIDataId-PRId mapping from the UIDataIdVsPRId table for the PRId ")
							+ prId + ".", e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/**
	 * Returns the the value of the given column Name for the specified column
	 * value
	 */
	public static long getValueFromUIDataIdVsPRIdMapping(String columnName2Get,
			String columnName, long columnValue) {
		// Both column names go into the SQL text through getAlias and only the value is bound;
		// deleteUserInputs uses this in both directions, prId to uiDataId and uiDataId to prId.
		String sql = "select "
				+ RelationalUtil.getAlias(columnName2Get)
				+ " from UIDataIdVsPRId where " + RelationalUtil.getAlias(columnName) + " = ?";
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(relapi.getPreparedStatementID(sql));
		PreparedStatement ps = pswrap.getPreparedStatement();
		ResultSet rs = null;
		// -1 is what callers read as no mapping; it stays when no row matches and when the query
		// fails.
		long value = -1;
		try {
			ps.setLong(1, columnValue);
			rs = ps.executeQuery();
			// Only the first row is read; with several matches, which one comes first is up to the
			// database, as the query has no order by.
			if (rs.next()) {
				value = rs.getLong(1);
			}
		} catch (SQLException e) {
			System.err
					.println("Exception while getting "
							+ RelationalUtil.getAlias(columnName2Get)
							+ " from UIDataIdVsPRId table for "
							+ RelationalUtil.getAlias(columnName)
							+ " with the value " + columnValue + " . " + e);
			ProvLogger.PROVERR.fail("Exception while getting "
					+ RelationalUtil.getAlias(columnName2Get)
					+ " from UIDataIdVsPRId table for "
					+ RelationalUtil.getAlias(columnName)
					+ " with the value " + columnValue + " . ", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
			relapi.returnPreparedStatement(pswrap);
		}
		return value;
	}

	/**
	 * Add the mapping between the stageId,prId and configId into the
	 * StageIdVsConfigId table.
	 */
	public static void populateStageIdConfigIdMapping(long prId,
			String stageId, int[] configIds) {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_STAGEID_VS_CONFIGID_ADD_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			// One row per config id, each repeating the prId and stageId. Example: prId 3, stage S
			// and ids {1, 2} store (3,S,1) and (3,S,2); an empty array stores nothing.
			int count = configIds.length;
			for (int i = 0; i < count; i++) {
				ps.setLong(1, prId);
				ps.setString(2, stageId);
				ps.setInt(3, configIds[i]);
				if(NmsUtil.isBatchUpdateSupported())
                	ps.addBatch();
                else	
                	ps.execute();
			}
			// Batch failures, commit failures included, are rolled back or marked rollback-only
			// and rethrown as SQLException so the catch below logs them.
			if(NmsUtil.isBatchUpdateSupported()) {
                boolean begun = false;
                try {
                    begun = begin();
                    ps.executeBatch();
                    commitTransaction(begun);
                } catch(Exception e) {
                    try {
                        rollback(begun, e.getMessage());
                    } catch(Exception e1) {
                        // ignore
                    }
                    throw new SQLException(e.getMessage(), e);
                }
            }
		} catch (SQLException e) {
			// Failures are only logged, so a caller that reads the mapping afterwards may find
			// none or only some of the rows.
			System.err
					.println("Exception while adding StageId-ConfigId mapping into StageIdVsConfigId " +
							"table for the ProvisionResult ID " + prId +"."+ e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while adding StageId-ConfigId mapping into StageIdVsConfigId "
									+ "table for the ProvisionResult ID " + prId +".", e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/**
	 * Deletes the mapping between stageId, configId and PRId from the
	 * StageIdVsConfigId table for the given provisionResultId
	 */
	public static void deleteStageIdConfigIdMapping(long provisionResultId)
			throws NmsStorageException {
		// Deletes every stage mapping of the result, including the configId -1 rows that
		// deleteEmptyStageIdConfigIdMapping removes on their own.
		deleteStageIdConfigIdMapping(PS_STAGEID_VS_CONFIGID_DELETE_ID,
				provisionResultId);
	}

	/**
	 * Deletes the mapping between stageId, configId and PRId from the
	 * StageIdVsConfigId table for the given provisionResultIds
	 */
	public static void deleteStageIdConfigIdMapping(long[] provisionResultIds)
			throws NmsStorageException {
		PreparedStatementWrapper pswrap = null;
        pswrap = relapi.fetchPreparedStatement(PS_STAGEID_VS_CONFIGID_DELETE_ID);
        PreparedStatement ps = pswrap.getPreparedStatement();
        try {
            // Each id is bound and then either queued or deleted at once; an empty array deletes
            // nothing. In row-by-row mode a failure leaves the deletes before it already executed.
            for (long provisionResultId : provisionResultIds) {
                ps.setLong(1, provisionResultId);
                if(NmsUtil.isBatchUpdateSupported())
                	ps.addBatch();
                else	
                	ps.execute();
                
            }
            if(NmsUtil.isBatchUpdateSupported()) {
                boolean begun = false;
                try {
                    begun = begin();
                    ps.executeBatch();
                    commitTransaction(begun);
                } catch(Exception e) {
                    try {
                        rollback(begun, e.getMessage());
                    } catch(Exception e1) {
                        // ignore
                    }
                    // The wrapped failure reaches the catch below, which, unlike
                    // populateStageIdConfigIdMapping, rethrows it as NmsStorageException.
                    throw new SQLException(e.getMessage(), e);
                }
            }
        } catch (SQLException e) {
            System.err
            .println("Exception while deleting(bulk) the StageId-ConfigId mapping from the StageIdVsConfigId table . "+ e);
            ProvLogger
            .PROVERR
            .fail(
                    "Exception while deleting(bulk) the StageId-ConfigId mapping from the StageIdVsConfigId " +
                            "table.", e);
            throw new NmsStorageException(
                    NmsUtil.GetString("Exception while deleting(bulk) the StageId-ConfigId mapping from the StageIdVsConfigId table."),e);
        } finally {
            relapi.returnPreparedStatement(pswrap);
        }
	}
	
	/**
	 * Deletes the mapping between stageId, configId and PRId from the
	 * StageIdVsConfigId table for the given provisionResultId with configId -1.
	 */
	public static void deleteEmptyStageIdConfigIdMapping(long provisionResultId)
			throws NmsStorageException {
		// Shares the private helper with the single-id delete and differs only in the statement
		// id, whose SQL adds the configId = -1 condition.
		deleteStageIdConfigIdMapping(PS_EMPTY_STAGEID_VS_CONFIGID_DELETE_ID,
				provisionResultId);
	}

	/**
	 * Runs whichever single-parameter delete statement the id selects, binding the result id as
	 * its only parameter; failures are logged and rethrown as NmsStorageException.
	 */
	private static void deleteStageIdConfigIdMapping(int id,
			long provisionResultId) throws NmsStorageException {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(id);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			ps.setLong(1, provisionResultId);
			ps.execute();
		} catch (SQLException e) {
			System.err
					.println("Exception while deleting the StageId-ConfigId mapping from the "
							+ "StageIdVsConfigId table for the provisionResultId "
							+ provisionResultId + " . " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while deleting the StageId-ConfigId mapping from the StageIdVsConfigId table for the provisionResultId "
									+ provisionResultId + " . ", e);
			throw new NmsStorageException(
					NmsUtil
							.GetString("Exception while deleting the StageId-ConfigId mapping from the StageIdVsConfigId table for the provisionResultId ")
							+ provisionResultId + " . ", e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/**
	 * Returns a list containing the prIds mapped for the given stageId in the
	 * StageIdVsConfigId table.
	 */
	public static ArrayList getPRIdList(String stageId) {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_STAGEID_VS_CONFIGID_GET_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		// The list holds the matching prIds as decimal strings, one per mapping row, so a prId
		// mapped to the stage through several config ids appears once per row.
		ArrayList stages = new ArrayList();
		ResultSet rs = null;
		try {
			ps.setString(1, stageId);
			rs = ps.executeQuery();
			while (rs.next()) {
				stages.add(rs.getLong(1) + "");
			}
		} catch (SQLException e) {
			// Errors are only logged, returning the ids read so far.
			System.err
					.println("Exception while getting the PRId  mapping for the given StageId "
							+ stageId + " . " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while getting the PRId  mapping for the given StageId "
									+ stageId + " . ", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
			relapi.returnPreparedStatement(pswrap);
		}
		return stages;
	}

	/**
	 * Returns a list containing the Stage Names mapped for the given
	 * provisionResultId in the StageIdVsConfigId table.
	 */
	public static ArrayList getStageNameList(long prId) {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi
				.fetchPreparedStatement(PS_STAGEID_VS_CONFIGID_GET_STAGE_NAME_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		ArrayList stageNames = new ArrayList();
		ResultSet rs = null;
		try {
			ps.setLong(1, prId);
			rs = ps.executeQuery();
			// Stage ids are read as strings; an unknown prId or an SQL error gives an empty or
			// partial list, never null.
			while (rs.next()) {
				stageNames.add(rs.getString(1));
			}
		} catch (SQLException e) {
			System.err
					.println("Exception while getting the StageName  mapping for the given ProvisionResult ID "
							+ prId + " . " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while getting the StageName  mapping for the given ProvisionResult ID "
									+ prId + ". ", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}

			relapi.returnPreparedStatement(pswrap);
		}
		return stageNames;
	}

	/**
	 * Returns a vector containing the StageId and ConfigIds mapped for the
	 * given provisionResultId in the StageIdVsConfigId table.
	 */
	public static Vector getStageIdConfigIdMapping(long prId) {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi
				.fetchPreparedStatement(PS_STAGEID_VS_CONFIGID_GET_STAGEID_CONFIGID_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		// The HashMap finds the list of a stage while rows are read; the Vector keeps stages in
		// first-seen order and holds one single-entry HashMap per stage.
		HashMap stageIdVsConfigIdsMap = new HashMap();
		Vector stageIds = new Vector();
		Vector stageIdConfigIdGroup = new Vector();
		ResultSet rs = null;
		try {
			ps.setLong(1, prId);
			rs = ps.executeQuery();
			while (rs.next()) {
				String stageId = rs.getString(1);
				// Config ids are read as ints and stored as strings.
				String configId = rs.getInt(2) + "";
				ArrayList configIdList = (ArrayList) stageIdVsConfigIdsMap
						.get(stageId);
				if (configIdList == null) {
					configIdList = new ArrayList();
					stageIdVsConfigIdsMap.put(stageId, configIdList);
				}
				configIdList.add(configId);
				// Only the first row of a stage adds its group; later rows append to the same
				// ArrayList already placed in that group. Example: rows (S1,3), (S2,4), (S1,5)
				// return [{S1=[3, 5]}, {S2=[4]}].
				if (stageIds.indexOf(stageId) == -1) {
					stageIds.addElement(stageId);
					HashMap stageIdVsConfigIds = new HashMap();
					stageIdVsConfigIds.put(stageId, configIdList);
					stageIdConfigIdGroup.addElement(stageIdVsConfigIds);
				}
			}
		} catch (SQLException e) {
			// Errors are only logged; an unknown prId or a failed query returns an empty or
			// partial Vector, never null.
			System.err
					.println("Exception while getting the StageIdConfigId mapping for the given ProvisionResult ID "
							+ prId + " . " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while getting the StageIdConfigId mapping for the given ProvisionResult ID "
									+ prId + ". ", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
			relapi.returnPreparedStatement(pswrap);
		}
		return stageIdConfigIdGroup;
	}

	/** Stores all ProvisionResult info to the database * */
	public static void persistProvisionResult(long prId, String type,
			String templateName, long scheduledTime, long startTime,
			int duration, String userName, String status, String details, int progress) {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_PR_ADD_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			// Binds all ten columns in table order, as listed at PS_PR_ADD_STR. Failures are
			// logged and not rethrown, so the caller does not learn whether the row was written.
			ps.setLong(1, prId);
			ps.setString(2, type);
			ps.setString(3, templateName);
			ps.setLong(4, scheduledTime);
			ps.setLong(5, startTime);
			ps.setInt(6, duration);
			ps.setString(7, userName);
			ps.setString(8, status);
			ps.setString(9, details);
			ps.setInt(10, progress);
			ps.execute();
		} catch (SQLException e) {
			System.err
					.println("Exception while adding the ProvisionResult information into "
							+ "ProvisionResult table. " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while adding the ProvisionResult information into "
									+ "ProvisionResult table. ", e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/**
	 * Gets the value of given column Name for the specified provResultId from
	 * the ProvisionResult Table
	 * 
	 * @param columnName
	 *            - The column name for which we need to get the data
	 * @param provResultId
	 *            - The provResultId for which we need to get the data
	 * @return colValue - The column value for the corresponding provResultId
	 */
	public static String getProvisionResultProperty(String columnName,
			long provResultId) throws NmsStorageException {
		// The column name becomes part of the SQL text through getAlias, so each column gets its
		// own statement id, looked up on every call.
		String sql = "select " + RelationalUtil.getAlias(columnName) + 
			" from ProvisionResult where "	+ RelationalUtil.getAlias("prId") + " = ?";
        PreparedStatementWrapper pswrap = null;
        pswrap = relapi.fetchPreparedStatement(relapi.getPreparedStatementID(sql));
        PreparedStatement ps = pswrap.getPreparedStatement();
        String colValue = null;
        ResultSet rs = null;
        try {
        	ps.setLong(1, provResultId);
            rs = ps.executeQuery();
            // No matching row leaves colValue null, which isValidPRId reads as an unknown prId.
            if(rs.next()){
            	// The getter is chosen by column name in any letter case: DURATION and PROGRESS as
            	// int, PRID, SCHEDULEDTIME and STARTTIME as long, anything else as string.
            	// Example: progress 40 returns "40"; an SQL NULL read by getInt or getLong comes
            	// back as "0".
            	if (columnName.equalsIgnoreCase("DURATION") || columnName
						.equalsIgnoreCase("PROGRESS")) {
					colValue = rs.getInt(1)+"";
            	} 
            	else if (columnName.equalsIgnoreCase("PRID") || columnName
						.equalsIgnoreCase("SCHEDULEDTIME") || columnName
						.equalsIgnoreCase("STARTTIME")) {
            		colValue = rs.getLong(1)+"";
            	}
            	else {
            		colValue = rs.getString(1);
            	}
            }
        } catch(SQLException sqle) {
            System.err.println("Exception while getting " + RelationalUtil.getAlias(columnName) + " from ProvisionResult table. "+sqle);
            ProvLogger.PROVERR.fail("Exception while getting " + RelationalUtil.getAlias(columnName) + " from ProvisionResult table. ", sqle);
            // Unlike most getters here, an SQL error is rethrown, with the column alias put into
            // the message through MessageFormat.
            throw new NmsStorageException(MessageFormat.format(NmsUtil.GetString("Exception while getting {0} from ProvisionResult table. "), RelationalUtil.getAlias(columnName)), sqle);
        } finally {
            if(rs!=null) {
                try {
                    rs.close();
                } catch(SQLException sqle) { //ignore
                }
            }
            relapi.returnPreparedStatement(pswrap);
        }        
		return colValue;
	}
	
	/** returns the provision result for the given ID in a Properties format.** */
	public static Properties getProvisionResult(long prId) {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_PR_GET_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		ResultSet rs = null;
		// Stays empty when no row has the prId, and holds only the fields read so far if a read
		// fails; it is never null.
		Properties result = new Properties();
		try {
			ps.setLong(1, prId);
			rs = ps.executeQuery();
			if (rs.next()) {
				// Columns are read by position, so they must follow the table order used by
				// PS_PR_ADD_STR. Numeric fields become strings, while progress is read with
				// getString.
				result.setProperty("prId", rs.getLong(1) + "");
				result.setProperty("type", rs.getString(2));
				result.setProperty("templateName", rs.getString(3));
				result.setProperty("scheduledTime", rs.getLong(4)
						+ "");
				result.setProperty("startTime", rs.getLong(5)
						+ "");
				result.setProperty("duration", rs.getInt(6)
						+ "");
				result.setProperty("userName", rs.getString(7));
				result.setProperty("status", rs.getString(8));
				result.setProperty("details", rs.getString(9));
				result.setProperty("progress", rs.getString(10));
			}
		} catch (SQLException e) {
			System.err
					.println("Exception while getting the data from ProvisionResult "
							+ "table for prId: " + prId + " . " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while getting the data from ProvisionResult "
									+ "table for prId: " + prId + " . ", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
			relapi.returnPreparedStatement(pswrap);
		}
		return result;
	}

	/** updates the given status to the given prId in the ProvisionResult Table * */
	public static void updateStatus(long prId, String status)
			throws NmsStorageException {
		// Goes through the String overload of updateProvisionResult, which binds the value with
		// setString.
		updateProvisionResult(PS_PR_STATUS_UPDATE_ID, prId, status);
	}

	/** Sets the given details against the given prId in ProvisionResult Table * */
	public static void updateDetails(long prId, String details)
			throws NmsStorageException {
		// Shares the String overload with updateStatus; only the statement id differs.
		updateProvisionResult(PS_PR_DETAILS_UPDATE_ID, prId, details);
	}

	/**
	 * Updates the given status and details for the given prId in ProvisionResult
	 * table
	 */
	public static void updateStatusAndDetails(long prId, String status,
			String details) throws NmsStorageException {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi
				.fetchPreparedStatement(PS_PR_STATUS_AND_DETAILS_UPDATE_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			// Both columns are set by one update statement rather than two calls. An unknown prId
			// updates no row and raises no error.
			ps.setString(1, status);
			ps.setString(2, details);
			ps.setLong(3, prId);
			ps.execute();
		} catch (SQLException e) {
			System.err
			.println("Exception while updating the status and " +
					"Details of the ProvisionResult in the ProvisionResult table. " + e);
			ProvLogger
			.PROVERR
			.fail(
					"Exception while updating the status and " +
							"Details of the ProvisionResult in the ProvisionResult table. ",
					e);

			throw new NmsStorageException(
					NmsUtil
					.GetString("Exception while updating the status and Details" +
							" of the ProvisionResult in the ProvisionResult table."),
							e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/**
	 * String overload: value goes to parameter 1 and prId to parameter 2. Java picks this, the
	 * long or the int overload from the type of the value each caller passes.
	 */
	private static void updateProvisionResult(int id, long prId, String value)
	throws NmsStorageException {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(id);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			ps.setString(1, value);
			ps.setLong(2, prId);
			ps.execute();
		} catch (SQLException e) {
			System.err
			.println("Exception while updating the status/Details of "
					+ "the ProvisionResult in the ProvisionResult table. " + e);
			ProvLogger
			.PROVERR
			.fail(
					"Exception while updating the status/Details of "
					+ "the ProvisionResult in the ProvisionResult table. ",
					e);
			throw new NmsStorageException(
					NmsUtil
					.GetString("Exception while updating the " +
					"status/Details of the ProvisionResult in " +
					"the ProvisionResult table. "),
					e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/** Sets the given startTime against the given prId in ProvisionResult Table * */
	public static void updateStartTime(long prId, long startTime)
			throws NmsStorageException {
		// startTime is a long, so the long overload runs.
		updateProvisionResult(PS_PR_STARTTIME_UPDATE_ID, prId, startTime);
	}

	/** Sets the given scheduledTime against the given prId in ProvisionResult Table * */
	public static void updateScheduledTime(long prId, long scheduledTime)
			throws NmsStorageException {
		updateProvisionResult(PS_PR_SCHEDTIME_UPDATE_ID, prId, scheduledTime);
	}
	
	/** Sets the given scheduledTime against the given prIds in ProvisionResult Table * */
	public static void updateScheduledTime(ArrayList prIds, long scheduledTime)
	throws NmsStorageException {
		// The ids are joined with commas into the SQL text, so the list must be non-empty and hold
		// only strings; an empty list makes getListAsString throw IndexOutOfBoundsException before
		// the try.
		String prIdList = getListAsString(prIds);
		// Example: ids ["4", "9"] and time 1000 give update ProvisionResult set
		// ProvisionResult.<scheduledTime alias> = 1000 where ProvisionResult.<prId alias> IN
		// (4,9).
		String sql = "update ProvisionResult set ProvisionResult."+
		RelationalUtil.getAlias("scheduledTime")+" = "+scheduledTime+" where ProvisionResult."+RelationalUtil.getAlias("prId")+ " IN (" +prIdList+")";
		// A plain Statement on a connection from relapi is used instead of a registered prepared
		// statement, since the IN list differs per call; only the statement is closed here.
		java.sql.Connection connection = relapi.getConnection();
		java.sql.Statement stmt = null;
		try {
			stmt = connection.createStatement();
			stmt.executeUpdate(sql);
		} catch(Exception e){
			System.err
			.println("Exception while updating the Scheduled time of the ProvisionResult in the ProvisionResult table. " + e);
			ProvLogger
			.PROVERR
			.fail(
					"Exception while updating the Scheduled time of the ProvisionResult in the ProvisionResult table. ",
					e);
			throw new NmsStorageException(
					NmsUtil
					.GetString("Exception while updating the Scheduled time of the ProvisionResult in the ProvisionResult table. "),
					e);
		} finally {
			if(stmt != null) {
				try {
					stmt.close();
				} catch(SQLException sqle) {
					// ignore
				}
			}
		}
	}

	/**
	 * Long overload for the time columns; time goes to parameter 1 and prId to parameter 2.
	 */
	private static void updateProvisionResult(int id, long prId, long time)
			throws NmsStorageException {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(id);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			ps.setLong(1, time);
			ps.setLong(2, prId);
			ps.execute();
		} catch (SQLException e) {
			System.err
					.println("Exception while updating the Scheduled/Start time of"
							+ " the ProvisionResult in the ProvisionResult table. " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while updating the Scheduled/Start time of"
									+ " the ProvisionResult in the ProvisionResult "
									+ "table. ", e);
			throw new NmsStorageException(
					NmsUtil
							.GetString("Exception while updating the"
									+ " Scheduled/Start time of the "
									+ "ProvisionResult in the ProvisionResult table. "),
					e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/** Sets the given duration against the given prId in ProvisionResult Table * */
	public static void updateDuration(long prId, int duration)
			throws NmsStorageException {
		// duration is an int, so the int overload runs.
		updateProvisionResult(PS_PR_DURATION_UPDATE_ID, prId, duration);
	}

	/** updates the given progress to the given prId in the ProvisionResult Table * */
	public static void updateProgress(long prId, int progress)
			throws NmsStorageException {
		// Values above 100 are stored as 100, e.g. 130 becomes 100; values at or below 100,
		// negatives included, pass unchanged.
		if(progress > 100) progress = 100;
		updateProvisionResult(PS_PR_PROGRESS_UPDATE_ID, prId, progress);
	}

	/**
	 * Int overload shared by duration and progress; binds the value with setInt.
	 */
	private static void updateProvisionResult(int id, long prId, int value)
	throws NmsStorageException {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(id);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			ps.setInt(1, value);
			ps.setLong(2, prId);
			ps.execute();
		} catch (SQLException e) {
			System.err
			.println("Exception while updating the Period/Progress value of"
					+ " the ProvisionResult in the ProvisionResult table. " + e);
			ProvLogger
			.PROVERR
			.fail(
					"Exception while updating the Period/Progress value of"
					+ " the ProvisionResult in the ProvisionResult "
					+ "table. ", e);
			throw new NmsStorageException(
					NmsUtil
					.GetString("Exception while updating the "
					+ "Period/Progress value of the ProvisionResult" +
					" in the ProvisionResult table. "),
					e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}

	/** Deletes the ProvisionResult with the given prId * */
	public static void deleteProvisionResult(long prId)
			throws NmsStorageException {
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(PS_PR_DELETE_ID);
		PreparedStatement ps = pswrap.getPreparedStatement();
		try {
			// Removes only the ProvisionResult row; user input and stage mappings of the prId are
			// removed by their own delete methods.
			ps.setLong(1, prId);
			ps.execute();
		} catch (SQLException e) {
			System.err
					.println("Exception while deleting the ProvisionResult information "
							+ "for the ID " + prId + "from ProvisionResult table. " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while deleting the ProvisionResult information "
									+ "for the ID " + prId + "from ProvisionResult table. ",
							e);
			// MessageFormat puts the prId, as a string, into the localized message.
			throw new NmsStorageException(MessageFormat.format(NmsUtil
							.GetString("Exception while deleting the ProvisionResult "
									+ "information for the ID {0} from ProvisionResult table. "), prId + ""), e);
		} finally {
			relapi.returnPreparedStatement(pswrap);
		}
	}
			
	/** Deletes the ProvisionResult with the given prIds * */
    public static void deleteProvisionResult(long[] prIds) throws NmsStorageException {
        PreparedStatementWrapper pswrap = null;
        pswrap = relapi.fetchPreparedStatement(PS_PR_DELETE_ID);
        PreparedStatement ps = pswrap.getPreparedStatement();
        try {
            // Same pattern as the bulk stage-mapping delete: an empty array deletes nothing, and
            // in row-by-row mode earlier deletes are already executed when one fails.
            for(long prId : prIds) {
                ps.setLong(1, prId);
                if(NmsUtil.isBatchUpdateSupported())
                	ps.addBatch();
                else	
                	ps.execute();
            }
            if(NmsUtil.isBatchUpdateSupported()) {
                boolean begun = false;
                try {
                    begun = begin();
                    ps.executeBatch();
                    commitTransaction(begun);
                } catch(Exception e) {
                    try {
                        rollback(begun, e.getMessage());
                    } catch(Exception e1) {
                        // ignore
                    }
                    throw new SQLException(e.getMessage(), e);
                }
            }
        } catch (SQLException e) {
            System.err
            .println("Exception while deleting(bulk) the list of ProvisionResult information " +
            		"from ProvisionResult table. "+ e);
            ProvLogger
            .PROVERR
            .fail(
                    "Exception while deleting(bulk) the list of ProvisionResult information " +
                            "from ProvisionResult table. ",
                    e);
            throw new NmsStorageException(
                    NmsUtil
                    .GetString("Exception while deleting(bulk) the list of " +
                    		"ProvisionResult information from ProvisionResult table. "),
                    		e);
        } finally {
            relapi.returnPreparedStatement(pswrap);
        }
    }
	
	/**
	 * Checks the prId is valid or not. If the prId is present in the database,
	 * it will return true otherwise false.
	 * 
	 */
	public static boolean isValidPRId(long prId) {
		String status = null;
		try {
			// Existence is tested through the status column, which is null when no row matches. A
			// row whose status is SQL NULL also reads as invalid, and so does a storage error,
			// which is logged and falls through with status still null.
			status = getProvisionResultProperty("status", prId);
		} catch (NmsStorageException e) {
			System.err.println("Exception in isValidPRId(prId) metod."+e);
			ProvLogger.PROVERR.fail("Exception in isValidPRId(prId) metod.", e);
			e.printStackTrace();
		}
		if(status == null) return false; else return true;
	}
	
	/**
	 * Returns a list containing the PRIds mapped for the given column and its
	 * corresponding value in the ProvisionResult table.
	 */
	public static ArrayList getPRIdList(String columnName, String columnValue) {
		// The column name goes into the SQL through getAlias and the value is always bound as a
		// string, whatever the column type.
		String sql = "select " + RelationalUtil.getAlias("prId") + " from ProvisionResult where " + RelationalUtil.getAlias(columnName) + " = ?";
		PreparedStatementWrapper pswrap = null;
		pswrap = relapi.fetchPreparedStatement(relapi.getPreparedStatementID(sql));
		PreparedStatement ps = pswrap.getPreparedStatement();
		ArrayList stages = new ArrayList();
		ResultSet rs = null;
		try {
			ps.setString(1, columnValue);
			rs = ps.executeQuery();
			while (rs.next()) {
				// Ids come back as decimal strings; an error is logged and returns the ids read so
				// far.
				stages.add(rs.getLong(1) + "");
			}
		} catch (SQLException e) {
			System.err
					.println("Exception while getting the PRId  for the given " + 
							columnName + ": " + columnValue + " . " + e);
			ProvLogger
					.PROVERR
					.fail(
							"Exception while getting the PRId  for the given "
									+ columnName + " : " + columnValue + " . ", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					// ignore
				}
			}
			relapi.returnPreparedStatement(pswrap);
		}
		return stages;
	}
	
	/**
	 * Loads the DeviceAudit rows of the given execution ids, each as Properties, grouped per
	 * execution id in the order rows arrive. An empty list returns null rather than an empty
	 * Vector, and any exception is only logged, returning the groups read so far.
	 */
	public static Vector getDeviceAuditProps(ArrayList executionIds) {
		if (executionIds.isEmpty()) {
			return null;
		}
		// The ids, which must be strings, are joined into an IN list inside the SQL, which is why
		// a plain Statement is used.
		String executionIdsList = getListAsString(executionIds);
		String sql = "select " + RelationalUtil.getAlias("executionId") + ", " +
		RelationalUtil.getAlias("id") + ", " +
		RelationalUtil.getAlias("taskName")	+ ", " +
		RelationalUtil.getAlias("subTaskName") + ", " +
		RelationalUtil.getAlias("deviceName") + ", " +
		RelationalUtil.getAlias("status") + ", " +
		RelationalUtil.getAlias("rollbackStatus") +
		" from DeviceAudit where " + RelationalUtil.getAlias("executionId") + 
		" IN (" + executionIdsList +")";
		
		java.sql.Connection connection = relapi.getConnection();
		java.sql.Statement statement = null;
		ResultSet rs = null;
		HashMap devAuditVsExecId = new HashMap();
		Vector executionIdsInOrder = new Vector();
		Vector devAuditVsExecIdList = new Vector();
		try {
			statement = connection.createStatement();
			rs = statement.executeQuery(sql);
			while (rs.next()) {
				// The execution id is read as an int and used as a string key, so the map and the
				// order vector agree on it.
				String executionId = rs.getInt(1) + "";
				ProvLogger.PROVOUT.log("execution id in ProvDBUtil getDeviceAuditProps : "+executionId, Log.DEBUG);
				Properties devAudit = new Properties();
				devAudit.setProperty("id", rs.getInt(2) + "");
				devAudit.setProperty("taskName", rs.getString(3));
				String subtaskName = rs.getString(4);
				// subTaskName and rollbackStatus are set only when present, since Properties
				// cannot hold a null value.
				if (subtaskName != null) {
					devAudit.setProperty("subTaskName", subtaskName);
				}
				devAudit.setProperty("deviceName", rs.getString(5));
				devAudit.setProperty("status", rs.getString(6));
				String rollbackStatus = rs.getString(7);
				if (rollbackStatus != null) {
					devAudit.setProperty("rollbackStatus", rollbackStatus);
				}
				ArrayList devAuditList = (ArrayList) devAuditVsExecId
				.get(executionId);
				if (devAuditList == null) {
					devAuditList = new ArrayList();
					devAuditVsExecId.put(executionId, devAuditList);
				}
				devAuditList.add(devAudit);
				// As in getStageIdConfigIdMapping, the first row of an execution id adds a
				// single-entry HashMap sharing its list, so later rows for that id land in the
				// same group. Example: rows a, b, c for ids 7, 8, 7 give [{7=[a, c]}, {8=[b]}].
				if (executionIdsInOrder.indexOf(executionId) == -1) {
					executionIdsInOrder.addElement(executionId);
					HashMap devAuditExecIdMap = new HashMap();
					devAuditExecIdMap.put(executionId, devAuditList);
					devAuditVsExecIdList.addElement(devAuditExecIdMap);
				}
			}
		} catch (Exception ex) {
			System.err
			.println("Exception while getting the device audit properties from "
					+ "DeviceAudit table for the executionId list: "
					+ executionIds + " . " + ex);
			ProvLogger
			.PROVERR
			.fail(
					"Exception while getting the device audit properties from "
					+ "DeviceAudit table for the executionId list: "
					+ executionIds + " . ", ex);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException sqle) {// ignore
				}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException sqle) {// ignore
				}
			}
		}
		return devAuditVsExecIdList;
	}

	/**
	 * Joins the elements with commas and no spaces, e.g. ["4", "9", "12"] gives "4,9,12" and a
	 * single element gives itself. Reading index 0 first means an empty list throws
	 * IndexOutOfBoundsException, and each element must be a String or the cast throws
	 * ClassCastException.
	 */
	private static String getListAsString(ArrayList ids) {
		String idsVal = null;
		idsVal = (String) ids.get(0);
		int count = ids.size();
		for (int i = 1; i < count; i++) {
			idsVal = idsVal + "," + (String) ids.get(i);
		}
		return idsVal;
	}
	
	/**
	 * Returns the rollbackNeeded column of the ConfigTasks row whose taskName equals the template
	 * name. No row and an SQL error both give "false"; a found row returns its stored text
	 * unchanged, which is null for an SQL NULL.
	 */
	public static String getCTRollbackEnabled(String templateName) {
        PreparedStatementWrapper pswrap = null;
        pswrap = relapi.fetchPreparedStatement(PS_CONFIG_TASKS_GET_ROLLBACK_NEEDED_ID);
        PreparedStatement ps = pswrap.getPreparedStatement();
        ResultSet rs = null;
        String rollbackNeeded = "false";
        try {
            ps.setString(1, templateName);
            rs = ps.executeQuery();
            if(rs.next()){
                rollbackNeeded = rs.getString(1);
            }
        } catch (SQLException e) {
            System.err.println("Exception while getting the rollbackEnabled status for the config task "+templateName+" . "+e);
            ProvLogger.PROVERR.fail("Exception while getting the rollbackEnabled status for the config task "+templateName+" . ", e);
        } finally {
            if(rs!=null) {
                try {
                    rs.close();
                } catch (SQLException sqle){// ignore 
                }
            }
            relapi.returnPreparedStatement(pswrap);
        }
		return rollbackNeeded;
	}

	/**
	 * Returns one Properties per AttributeAudit row of the DeviceAudit id, holding identifier,
	 * status and the output text under message. An SQL error is logged and returns the rows read
	 * so far.
	 */
	public static ArrayList getAttributeResult(int devAuditId) {
        PreparedStatementWrapper pswrap = null;
        pswrap = relapi.fetchPreparedStatement(PS_ATTRIBUTE_AUDIT_GET_ID);
        PreparedStatement ps = pswrap.getPreparedStatement();
        ArrayList list = new ArrayList();
        ResultSet rs = null;
        BufferedReader br = null;
        try {
        	ps.setInt(1, devAuditId);
            rs = ps.executeQuery();
            while(rs.next()){
				Properties prop = new Properties();
				prop.setProperty("identifier", rs.getString(1));
				prop.setProperty("status", rs.getString(2));
				InputStream stream = rs.getBinaryStream(3);
				try {
					// The stream is decoded with the platform default charset, and readLine drops
					// the line breaks, so an output with lines "a" and "b" becomes the message
					// "ab".
					br = new BufferedReader(new InputStreamReader(stream));
					String str = "";
					String line2 = br.readLine();
					while (line2 != null) {
						str = str + line2;
						line2 = br.readLine();
					}
					prop.setProperty("message", str);
					// A row is added only after its whole output has been read, so an IOException
					// leaves that row out of the list.
					list.add(prop);
				} catch (IOException e) {
					// rows whose output cannot be read are skipped
				}
            }
        } catch (SQLException e) {
            System.err.println("Exception while getting the AttributeResult for the DeviceAudit ID "+devAuditId+" . "+e);
            ProvLogger.PROVERR.fail("Exception while getting the AttributeResult for the DeviceAudit ID "+devAuditId+" . ", e);
        } finally {
            if(rs!=null) {
                try {
                    rs.close();
                } catch (SQLException sqle){// ignore 
                }
            }
            relapi.returnPreparedStatement(pswrap);
            if(br != null) {
            	try {
            		br.close();
            	} catch (IOException e) {
            		//ignore
            	}
            }
        }
		return list;
	}
	
	/**
	 * Returns the DeviceAudit ids of one execution id as decimal strings, the same form
	 * deleteAudit parses back to ints. An SQL error is logged and returns the ids read so far.
	 */
	public static ArrayList getIdsForConfigExecutionId(int configExecutionId) {
        PreparedStatementWrapper pswrap = null;
        pswrap = relapi.fetchPreparedStatement(PS_ID_VS_CONFIGEXEID_GET_ID);
        PreparedStatement ps = pswrap.getPreparedStatement();
        ArrayList stages = new ArrayList();
        ResultSet rs = null;
        try {
        	ps.setInt(1, configExecutionId);
            rs = ps.executeQuery();
            while(rs.next()) {
                stages.add(rs.getInt(1) + "");
            }
        } catch (SQLException e) {
            System.err.println("Exception while getting the Id fori given Config ExecutionID  "+configExecutionId+" . "+e);
            ProvLogger.PROVERR.fail("Exception while getting the Id fori given Config ExecutionID  "+configExecutionId+" . ", e);
        } finally {
            if(rs!=null) {
                try {
                    rs.close();
                } catch (SQLException sqle){// ignore 
                }
            }
            relapi.returnPreparedStatement(pswrap);
        }
		return stages;
	}
	
    /**
     * The three public deletes differ only in which statement id they pass to deleteAudit.
     */
    public static void deleteTaskAudit(ArrayList execIds) throws NmsStorageException {
    	deleteAudit(PS_TASK_AUDIT_DELETE_ID, execIds);
    }
    
    public static void deleteDeviceAudit(ArrayList execIds) throws NmsStorageException {
    	deleteAudit(PS_DEVICE_AUDIT_DELETE_ID, execIds);
    }
    
    public static void deleteAttributeAudit(ArrayList ids) throws NmsStorageException {
    	deleteAudit(PS_ATTRIBUTE_AUDIT_DELETE_ID, ids);
    }
        	
    /**
     * Runs one delete per id, with the same batch or row-by-row handling as the other bulk writes.
     * Each element must be a String holding an int, or parsing throws an unchecked exception that
     * is not converted. An empty list deletes nothing. Statement and transaction failures are
     * logged and rethrown as NmsStorageException naming the id list.
     */
    private static void deleteAudit(int stmtId, ArrayList ids) throws NmsStorageException {
        PreparedStatementWrapper pswrap = null;
        pswrap = relapi.fetchPreparedStatement(stmtId);
        PreparedStatement ps = pswrap.getPreparedStatement();
        try {
        	int size = ids.size();
        	for(int i = 0; i < size; i++) {
                ps.setInt(1, Integer.parseInt((String) ids.get(i)));
                if(NmsUtil.isBatchUpdateSupported())
                	ps.addBatch();
                else	
                	ps.execute();            	
            }
            if(NmsUtil.isBatchUpdateSupported()) {
                boolean begun = false;
                try {
                    begun = begin();
                    ps.executeBatch();
                    commitTransaction(begun);
                } catch(Exception e) {
                    try {
                        rollback(begun, e.getMessage());
                    } catch(Exception e1) {
                        // ignore
                    }
                    throw new SQLException(e.getMessage(), e);
                }
            }
        } catch (SQLException e) {
            System.err.println("Exception while deleting the Config Audit details for given ID "+ids+e);
            ProvLogger
            .PROVERR
            .fail(
                    "Exception while deleting the Config Audit details for given ID "+ids,
                    e);
            throw new NmsStorageException(MessageFormat.format(NmsUtil
                    .GetString("Exception while deleting the Config Audit details for given ID {0}"), ids), e);
        } finally {
            relapi.returnPreparedStatement(pswrap);
        }    	
    }
    
    /**
     * Deletes the scheduled template file of the operation, then sets its status in
     * OperationsTable. Both failures are only logged, and the status update runs whether or not
     * the file was deleted.
     */
    public static void updateOperationStatus(long id, String status) {
    	// deleting the scheduled file
    	try {
	    	// Example: id 42 targets <rootDir>provisioningtemplates/scheduledtemplates/42.xml.
	    	// File.delete reports a missing file by returning false, which is ignored, so only
	    	// exceptions reach the catch.
	    	String scheduledFilesPath = PureUtils.rootDir+"provisioningtemplates/scheduledtemplates/";
	    	new File(scheduledFilesPath+id+".xml").delete();
    	} catch (Exception ex) {
    		System.err.println("Unable to delete the scheduled template with operationId "+id+" from the provisioningtemplates/scheduledtemplates directory. "+ex);
            ProvLogger
            .PROVERR
            .fail(
                    "Unable to delete the scheduled template with operationId "+id+" from the provisioningtemplates/scheduledtemplates directory. ",
                    ex);
    	}
        PreparedStatementWrapper pswrap = null;
        pswrap = relapi.fetchPreparedStatement(PS_UPDATE_OPERATION_STATUS_ID);
        PreparedStatement ps = pswrap.getPreparedStatement();
        try {
                // Status is parameter 1 and the operation id parameter 2, as in
                // PS_UPDATE_OPERATION_STATUS_STR.
                ps.setString(1, status);
                ps.setLong(2, id);
                ps.execute(); 
        } catch (SQLException e) {
            System.err.println("Exception while updating the operation status for operationId "+id+" . "+e);
            ProvLogger
            .PROVERR
            .fail(
                    "Exception while updating the operation status for operationId "+id+" . ",
                    e);
        } finally {
            relapi.returnPreparedStatement(pswrap);
        }    	
    }

    /**
     * NotSupportedException is taken to mean a transaction is already active, so the batch then
     * runs inside that existing transaction instead of failing. Returns whether a transaction was
     * begun here: only that one is committed or rolled back by the batch.
     */
    private static boolean begin() throws UserTransactionException {
        try {
            transapi.begin();
            return true;
        } catch (NotSupportedException e) {
            //Transaction already started.
            return false;
        } catch (SystemException e) {
            // The wrapped exception reaches the batch callers with begun still false, so their
            // rollback call only marks the current transaction rollback-only.
            throw new UserTransactionException(e.getMessage(), e);
        }
    }
    /**
     * A null message selects the no-argument rollback. A transaction not begun here is only
     * marked for rollback, and is left to its owner to end.
     */
    private static void rollback(boolean begun, String msg)throws UserTransactionException, RemoteException {
        try{
            // A SystemException from any of the three calls is wrapped; the batch callers drop it
            // so the batch error is the one reported.
            if(!begun)
                transapi.setRollbackOnly();
            else if(msg==null)
                transapi.rollback();
            else
                transapi.rollback(msg);
        }catch(SystemException e){
            throw new UserTransactionException(e.getMessage(), e);
        }
    }
    
    /**
     * Commits only a transaction that begin started; with begun false the caller's transaction
     * stays open for its owner to commit. The four commit failures are wrapped in
     * UserTransactionException, so the batch callers' catch rolls back and reports them like any
     * other batch error.
     */
    private static void commitTransaction(boolean begun) throws UserTransactionException {
        try {
            if(begun)
                transapi.commit();
        } catch (RollbackException e) {
            throw new UserTransactionException(e.getMessage(), e);
        } catch (HeuristicMixedException e) {
            throw new UserTransactionException(e.getMessage(), e);
        } catch (HeuristicRollbackException e) {
            throw new UserTransactionException(e.getMessage(), e);
        } catch (SystemException e) {
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

}
