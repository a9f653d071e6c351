package com.adventnet.management.config;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

/**
 * The audit of the configuration server in the database of the NMS server: each record goes to
 * its table (TaskAudit, DeviceAudit, AttributeAudit, whose columns hold the audit data in the
 * order of TASK, DEVICE and ATTRIBUTE) and, as before, to the audit logs. The audit requests of
 * the clients are answered from these tables.
 */
class RelationalAuditAPI extends SerializeAuditAPI
{
	/**
	 * The order of each array is the column order of its table: insert binds and select reads by
	 * position only.
	 */
	static final String[] TASK = {"executionID", "userName", "taskName", "deviceList", "datasource", "executedTime"};
	static final String[] DEVICE = {"id", "executionID", "userName", "taskName", "subTaskName", "deviceName", "timeOfStart", "timeOfFinish", "status", "rollbackStatus"};
	static final String[] ATTRIBUTE = {"id", "identifier", "timeOfFinish", "retries", "status", "output"};

	public void addTaskAudit(Properties data) throws ConfigStoreException
	{
		// The row is written first; when that fails, the exception skips the audit log as well.
		insert("TaskAudit", data);
		super.addTaskAudit(data);
	}

	public void addDeviceAudit(Properties data) throws ConfigStoreException
	{
		insert("DeviceAudit", data);
		super.addDeviceAudit(data);
	}

	public void addAttributeAudit(Properties data) throws ConfigStoreException
	{
		insert("AttributeAudit", data);
		super.addAttributeAudit(data);
	}

	private static String[] columns(String table)
	{
		// Any table other than TaskAudit and DeviceAudit is handled with the AttributeAudit
		// columns.
		return table.equals("TaskAudit") ? TASK : table.equals("DeviceAudit") ? DEVICE : ATTRIBUTE;
	}

	private void insert(String table, Properties data) throws ConfigStoreException
	{
		String[] keys = columns(table);
		// One placeholder per column, e.g. six for TaskAudit: values (?,?,?,?,?,?).
		StringBuffer sql = new StringBuffer("insert into " + table + " values (?");
		for(int i = 1; i < keys.length; i++)
		{
			sql.append(",?");
		}
		PreparedStatement ps = null;
		try
		{
			CommonConfigToRelational cctr = CommonConfigToRelational.getInstance();
			ps = cctr.getPreparedStatement(sql.append(")").toString(), false);
			for(int i = 0; i < keys.length; i++)
			{
				// A key missing from data passes null to setString.
				ps.setString(i + 1, data.getProperty(keys[i]));
			}
			cctr.executeUpdate(ps);
		}
		catch(Exception e)
		{
			throw new ConfigStoreException(I18NUtil.getString("Cannot write the audit to ") + table + " : " + e.getMessage());
		}
		finally
		{
			close(ps, null);
		}
	}

	/**
	 * The records of the table that the condition (SQL with a ? for each value) selects, each as
	 * the Properties of the audit data.
	 */
	Vector select(String table, String condition, String[] values) throws ConfigStoreException
	{
		String[] keys = columns(table);
		Vector records = new Vector();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			CommonConfigToRelational cctr = CommonConfigToRelational.getInstance();
			// The table and the condition go into the SQL as text and only the values are bound,
			// so the count of ? in condition must equal values.length.
			ps = cctr.getPreparedStatement("select * from " + table + " where " + condition, false);
			for(int i = 0; i < values.length; i++)
			{
				ps.setString(i + 1, values[i]);
			}
			rs = cctr.executeQuery(ps);
			while(rs.next())
			{
				Properties record = new Properties();
				for(int i = 0; i < keys.length; i++)
				{
					// NULL columns are left out of the record, so getProperty on them returns null
					// as it did on insert.
					if(rs.getString(i + 1) != null)
					{
						record.setProperty(keys[i], rs.getString(i + 1));
					}
				}
				records.addElement(record);
			}
			return records;
		}
		catch(Exception e)
		{
			throw new ConfigStoreException(I18NUtil.getString("Cannot read the audit of ") + table + " : " + e.getMessage());
		}
		finally
		{
			close(ps, rs);
		}
	}

	/**
	 * The highest value of the column in the table, 0 when it is empty.
	 */
	int max(String column, String table) throws ConfigStoreException
	{
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
		{
			CommonConfigToRelational cctr = CommonConfigToRelational.getInstance();
			ps = cctr.getPreparedStatement("select max(" + column + ") from " + table, false);
			rs = cctr.executeQuery(ps);
			// max over an empty table is SQL NULL, which getInt reads as 0.
			return rs.next() ? rs.getInt(1) : 0;
		}
		catch(Exception e)
		{
			throw new ConfigStoreException(I18NUtil.getString("Cannot read the audit of ") + table + " : " + e.getMessage());
		}
		finally
		{
			close(ps, rs);
		}
	}

	private static void close(PreparedStatement ps, ResultSet rs)
	{
		// The result set is closed before its statement; close failures are ignored so they do not
		// replace the outcome of the query.
		try
		{
			if(rs != null)
			{
				rs.close();
			}
			if(ps != null)
			{
				ps.close();
			}
		}
		catch(Exception e)
		{
		}
	}
}
