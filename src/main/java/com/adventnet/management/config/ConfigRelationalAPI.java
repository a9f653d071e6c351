/*
 * Stores and reads configuration tasks, device lists, pending task state and provider entries in
 * relational tables, with every database call going through the CommonConfigToRelational helper
 * set up by init. A task becomes one ConfigTasks header row, one ConfigTaskDetails row per
 * flattened attribute node (index, type code, parent index) and ConfigAttributes property rows
 * keyed user@task+index; getTaskInfo walks those rows in index order to rebuild the task text.
 * Device lists use DeviceList, DeviceListDetails and DeviceUserProps keyed user@list and
 * user@list+sequence in the same way. Statements run on every save are registered once and their
 * IDs cached in fields, while one-off statements are created and closed per call. Most writing
 * methods run inside beginTransaction and commitTransaction, roll back on failure and rethrow
 * UserTransactionException without rolling back. init must run before any other method, since
 * every method uses the helper it sets.
 */
package com.adventnet.management.config;

import com.adventnet.management.config.xml.Attribute;
import com.adventnet.management.config.xml.BaseElement;
import com.adventnet.management.config.xml.BaseNode;
import com.adventnet.management.config.xml.ColumnAttribute;
import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;
import com.adventnet.management.config.xml.DeviceList;
import com.adventnet.management.config.xml.InvalidTemplateException;
import com.adventnet.management.config.xml.ProtocolMap;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;

import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements ConfigPersistenceAPI for relational database
 ** persistence. It uses the methods  provided by CommonConfigToRelational
 * for accessing the database.
 */
class ConfigRelationalAPI implements ConfigPersistenceAPI
{

	/**
	 * Storage helper used by every method; it stays null until init runs, so any call made before
	 * init fails with a NullPointerException.
	 */
	private CommonConfigToRelational cctr = null;
	
	/**
        *This method is used to initialize this class
        * @throws ConfigException
        */
	public void init() throws ConfigException
	{
		// The rest of the class reuses this one reference for statements, queries, updates and
		// transactions.
		cctr = CommonConfigToRelational.getInstance();
	}
	/**
	 * Cached prepared statement IDs, where -1 means not yet registered. The first use registers
	 * the matching SQL string with getPreparedStatementID, and later uses only fetch the statement
	 * by ID and hand it back afterwards.
	 */
	private int psIDForCreateTask = -1;
	private int psIDForTaskPresent = -1;
	private int psIDForTaskPresentInDevList = -1;
	private int psIDForCreateTaskInfo = -1;
	private int psIDForCreateAttribute = -1;
    private int psIDForProtocol = -1;
	/**
	 * Eleven values bound by saveTask in this order: user, task, protocol, version, comma-joined
	 * sub-task names, rollback flag, rollback type, rollback document, mibsToBeLoaded, description
	 * and template flag.
	 */
	private String sqlStringForCreateTask = "insert into ConfigTasks values( ?,?,?,?,?,?,?,?,?,?,?)";
	/**
	 * Existence probe for a user's task header; saveTask and deleteTask only test whether a row
	 * comes back.
	 */
	private String sqlStringForTaskPresent = "select TASKNAME from ConfigTasks where USERNAME=? and TASKNAME=?";
	/**
	 * Existence probe for a user's task-to-device-list mapping, shared by saveDeviceListMap and
	 * deleteDeviceListMap.
	 */
	private String sqlStringForTaskPresentInDevList = "select TASKNAME from TaskToDeviceListMap where USERNAME=? and TASKNAME=?";
	/**
	 * Five values per attribute node: its running index, user, task, a one-letter type code and
	 * the index of its parent node, or -1 for none.
	 */
	private String sqlStringForCreateTaskInfo = "insert into ConfigTaskDetails values(?,?,?,?,?)";
	/**
	 * Three values per property row: the node key user@task+index, the property name and its
	 * value.
	 */
	private String sqlStringForCreateAttribute =  "insert into ConfigAttributes values(?,?,?)";

	/**
        * This method calls the saveTask method 
        * of this class for saving the task
        * @param user        name of the user
	 * @param task An object of <code>{@link ConfigTask}</code>
	 * @param overwrite flag to set whether an existing task can be
	 * overwritten
	 * @throws ConfigStoreException when an exception occurs while
	 * storing the task
	 * @throws TaskExistsException when a task with the same name
	 *  exists
	 */
	public void createTask(String user, ConfigTask task, boolean overwrite )throws ConfigStoreException, TaskExistsException ,UserTransactionException
	{
		// With overwrite false, an existing task of the same name makes saveTask commit and throw
		// TaskExistsException instead of replacing it.
		saveTask(user, task, overwrite);
	}
	
	// Keyed by user@task, holds the next attribute index to continue from
	// after a nested group of attributes has been stored
	private Hashtable indexTable;

	/**
	 * Flattens an attribute tree into ConfigTaskDetails rows numbered by a running index, writing
	 * property rows for each node through addAttribute or addUserProperties. Type 1 writes an A
	 * row, type 2 writes a T row followed by one C row per column, and type 3 writes a G row, then
	 * a U row for its user properties, then recurses into its children. Example with top-level [A,
	 * T with two columns] from index 0: A is row 0 with parent -1, T is row 1 with parent -1, and
	 * the columns are rows 2 and 3 with parent 1. The lock is reentrant, so the recursive call
	 * runs on the same thread.
	 */
	private synchronized void addTaskInfo(String user ,String taskkey, Attribute[] attributes, int attrindex, int index) throws SQLException, ConfigStoreException,UserTransactionException
	{
		PreparedStatementWrapper psw = null;
		try{
			if(psIDForCreateTaskInfo == -1){
				psIDForCreateTaskInfo = cctr.getPreparedStatementID(sqlStringForCreateTaskInfo);
			}
			// A single fetched statement serves every row written at this level; each row rebinds
			// all five parameters before it executes.
			psw = cctr.fetchPreparedStatement(psIDForCreateTaskInfo);

			int l = attributes.length;	
			for(int i=0; i<l; i++)
			{
				PreparedStatement ps = psw.getPreparedStatement();
				// A nested call leaves behind the next free index under user@task; it is read once
				// and removed, so numbering continues after the children just written.
				if(indexTable != null && indexTable.get(user+"@"+taskkey) != null)
				{
					index = ((Integer) indexTable.get(user+"@"+taskkey)).intValue();
					indexTable.remove(user+"@"+taskkey);
				}
				ps.setInt(1,index);
				ps.setString(2,user);
				ps.setString(3,taskkey);
				// The parent column gets attrindex, which is -1 at top level and the group's row
				// index inside a group.
				if(attributes[i].getAttributeType() == 1)
				{
					ps.setString(4,new String("A"));
					ps.setInt(5, attrindex);
					cctr.executeUpdate(ps);
					// The property key ends in this row's index, so getTaskInfo can pair the
					// properties with the row. For example user admin, task backup, index 4 gives
					// admin@backup+4.
					addAttribute(user+"@"+taskkey+"+"+index,attributes[i]);
					index++;
				}
				else if(attributes[i].getAttributeType() == 2)
				{
					// The T row's own index becomes the parent value of each C row that follows
					// it.
					int attrIdx = index;
					ps.setString(4,new String("T"));
					ps.setInt(5,attrindex);
					cctr.executeUpdate(ps);
					addAttribute(user+"@"+taskkey+"+"+index,attributes[i]);
					index++;
					Attribute[] attr = attributes[i].getAttributeList();
					// Columns take consecutive indexes right after their table; for a T row at
					// index 5 with three columns, the columns become rows 6, 7 and 8, each with
					// parent 5.
					if((attr!=null)&&(attr.length!=0)){
						for(int j = 0; j<attr.length; j++)
						{
							ps.setInt(1, index);
							ps.setString(2, user);
							ps.setString(3, taskkey);
							ps.setString(4, new String("C"));
							ps.setInt(5, attrIdx);
							cctr.executeUpdate(ps);
							addAttribute(user+"@"+taskkey+"+"+index,attr[j]);
							index++;
						}
					}
				}
				else if(attributes[i].getAttributeType() == 3)
				{
					// A G row always gets parent -1, even inside another group, and getTaskInfo
					// reads a parent of -1 as the start of a new top-level attribute.
					int attrIdx = index;
					ps.setString(4,new String("G"));
					ps.setInt(5, -1);
					cctr.executeUpdate(ps);
					index++;
					// The U row points back to its G row and carries the group's user properties
					// instead of Attribute properties.
					ps.setInt(1, index);
					ps.setString(2, user);
					ps.setString(3, taskkey);
					ps.setString(4, new String("U"));
					ps.setInt(5, attrIdx);
					cctr.executeUpdate(ps);
					addUserProperties(user+"@"+taskkey+"+"+index, attributes[i].getUserAttributes());
					index++;
					Attribute[] attr = attributes[i].getAttributeList();
					// The wrapper is handed back before recursing. The nested call fetches the
					// statement again and numbers the children from the current index, with their
					// parent set to the G row. Example: a G at index 0 writes G as row 0 and U as
					// row 1, and its children start at row 2 with parent 0.
					if((attr!=null)&&(attr.length!=0)){
						cctr.returnPreparedStatement(psw);
						addTaskInfo(user, taskkey, attr, attrIdx, index);
					}
				}
			}
			// Only a nested call records its next free index, so that the caller's loop resumes
			// numbering after the children on its next pass.
			if (attrindex != -1 )
			{
				if( indexTable == null)
					indexTable = new Hashtable(1);
				indexTable.put(user+"@"+taskkey, new Integer(index));
			}
			else	
			{
				if(indexTable != null) 
					indexTable.remove(new Integer(index));
			}
		}catch(NmsStorageException nsex){
			// Storage failures are logged when debugging is on and rethrown as
			// ConfigStoreException; a SQLException passes through to the caller as declared.
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
			throw new ConfigStoreException(nsex.getMessage());
		}
		finally{
			cctr.returnPreparedStatement(psw);
		}
	}

	/**
	 * Writes one ConfigAttributes row per property of attr under the key given as table. An
	 * attribute with no properties writes nothing, and the finally block still hands the wrapper
	 * back after that early return.
	 */
	private void addAttribute(String table, Attribute attr)throws ConfigStoreException,UserTransactionException
	{
		PreparedStatementWrapper psw = null;
		try{
			if(psIDForCreateAttribute == -1){
				psIDForCreateAttribute = cctr.getPreparedStatementID(sqlStringForCreateAttribute);
			}
			psw = cctr.fetchPreparedStatement(psIDForCreateAttribute);
			PreparedStatement ps = psw.getPreparedStatement();
			Properties props = attr.getProperties();
			if(props == null)
				return;
			// Locking the shared statement keeps binding and executing in one step, so threads
			// using the same cached statement do not mix their parameters.
			synchronized(ps)
			{
				// The node key is bound once; only the name and value change from one property row
				// to the next.
				ps.setString(1,table);
				Enumeration keys =  props.keys() ;
				while(keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					ps.setString(2,key);
					ps.setString(3,props.getProperty(key));
					cctr.executeUpdate(ps);
				}
			}
		}catch(NmsStorageException nsex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
			throw new ConfigStoreException(nsex.getMessage());
		}catch(SQLException sqe){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(sqe, 1);
			throw new ConfigStoreException(sqe.getMessage());
		}finally{
			cctr.returnPreparedStatement(psw);
		}
	}
	
	/**
	 * Same row layout as addAttribute but takes a Properties object directly, as used for a
	 * group's U row. It returns before fetching any statement when props is null.
	 */
	private void addUserProperties(String table, Properties props) throws ConfigStoreException,UserTransactionException
	{
		if(props == null)
			return;
		PreparedStatementWrapper psw = null;
		try{
			if(psIDForCreateAttribute == -1){
				psIDForCreateAttribute = cctr.getPreparedStatementID(sqlStringForCreateAttribute);
			}
			psw = cctr.fetchPreparedStatement(psIDForCreateAttribute);
			PreparedStatement ps = psw.getPreparedStatement();
			synchronized(ps)
			{
				ps.setString(1,table);
				Enumeration keys =  props.keys() ;
				while(keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					ps.setString(2,key);
					ps.setString(3,props.getProperty(key));
					cctr.executeUpdate(ps);
				}
			}
		}catch(NmsStorageException nsex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
			throw new ConfigStoreException(nsex.getMessage());
		}catch(SQLException sqe){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(sqe, 1);
			throw new ConfigStoreException(sqe.getMessage());
		}finally{
			cctr.returnPreparedStatement(psw);
		}
	}

	/**
        * This method returns an object of type <code>ConfigTask</code>
        * @param user        name of the user
	 * @param taskkey name of the task
	 * @throws TaskNotFoundException when the task is not found in
	 * the storage
	 * @throws ConfigStoreException when an exception occurs while
	 * accessing the storage
	 */
	public ConfigTask getTask(String user, String taskkey) throws TaskNotFoundException, ConfigStoreException,UserTransactionException
	{
		// The stored rows are first turned back into task text by getTaskInfo and then parsed, so
		// a parse failure surfaces as ConfigStoreException rather than InvalidTemplateException.
		String task = getTaskInfo(user,taskkey);
		try{
			return (new ConfigTask(task));
		}catch(InvalidTemplateException ex){
			if(ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException(ex.toString());
		}
	}
	
	/**
	 * Saves pending work. Each store key is user@task and maps to a Vector of DeviceTaskMap
	 * entries; each entry becomes one ten-column PendingTasks row, plus PendingDevices rows for
	 * its device's extra properties keyed user@task+index. A null or empty store only logs a
	 * message and returns. These inserts run without beginTransaction here.
	 */
	public void saveState(Hashtable store) throws ConfigStoreException
	{
		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		if(store == null || store.size() == 0)
		{
			ConfigLogger.CONFIGOUT.log(I18NUtil.getString("No pending devices present for saving"),1);
			return;
		}
		String psKey = "insert into PendingTasks values(?,?,?,?,?,?,?,?,?,?)";
		String psKey1 = "insert into PendingDevices values( ?,?,?)";
		try{
			ps1 = cctr.getPreparedStatement(psKey,false);
			ps2 = cctr.getPreparedStatement(psKey1,false);
			Device device = null;
			Properties props = null;
			DeviceTaskMap map = null;
			Enumeration keys = store.keys();
			while(keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				Vector v = (Vector) store.get(key);
				if( v == null || v.size() == 0)
					continue; 
				Enumeration elems = v.elements();
				// The key is split at its first '@'; for example "admin@backup" binds user "admin"
				// and task "backup". A key without '@' makes substring throw, which the generic
				// catch wraps as ConfigStoreException.
				int idx = key.indexOf("@");
				// User and task are bound once per key, and the remaining eight columns are
				// rebound for each entry.
				ps1.setString(1, key.substring(0,idx));
				ps1.setString(2, key.substring(idx+1));
				while(elems.hasMoreElements())
				{
					map = (DeviceTaskMap) elems.nextElement();
					if( map == null)
						return;
					device  = map.getDevice();
					ps1.setString(3, map.getSubTaskName());
					ps1.setString(4, map.getDeviceName());
					ps1.setString(5, map.getStatus());
					ps1.setString(6, device.getPort());
					ps1.setInt(7, device.getRetries());
					ps1.setInt(8,device.getTimeout());
					ps1.setInt(9,map.getIndex());
					ps1.setInt(10,map.getExecutionID());
					cctr.executeUpdate(ps1);
					// The four connection keys already have their own PendingTasks columns, so
					// they are dropped before the rest go to PendingDevices.
					props = device.getProperties();
					props.remove("host");
					props.remove("port");
					props.remove("retries");
					props.remove("timeout");
					Enumeration keyenum = props.keys();
					while(keyenum.hasMoreElements() )
					{
						String propkey = (String)keyenum.nextElement();
						// The key user@task+index is the same one getPendingInfo looks up to
						// attach these properties to the right entry.
						ps2.setString(1,key+"+"+map.getIndex());
						ps2.setString(2,propkey);
						ps2.setString(3,props.getProperty(propkey));
						cctr.executeUpdate(ps2);
					}
					props = null;
					device = null;
				}	
			}
		}catch(NmsStorageException nsex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
			throw new ConfigStoreException(nsex.getMessage());
		}catch(SQLException ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException(ex.getMessage());
		}catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException(ex.getMessage());
		}finally {
            		// Statements obtained with getPreparedStatement here are closed, not handed
            		// back, unlike the cached ones fetched by ID.
            		close(ps1);
			close(ps2);
       		}	
	}
	
	/**
	 * Rebuilds the pending state written by saveState and then empties PendingTasks and
	 * PendingDevices, so each saved state is read back only once. It maps user@task to the
	 * protocol of every stored task, groups PendingDevices rows by key, and turns each
	 * PendingTasks row into a DeviceTaskMap. The result maps user@task to a Vector of these
	 * entries, or is null when ConfigTasks or PendingTasks has no rows; the tables are emptied
	 * only in the latter path after rows were read.
	 */
	public Hashtable getPendingInfo() throws ConfigStoreException
	{
		ResultSet rs = null;
		PreparedStatement st = null;
		Hashtable devices = null;
		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		String psKey1 = "select * from PendingDevices";
		String psKey = "select * from PendingTasks order by USERNAME,TASKNAME";
		String psKey2 =  "select USERNAME , TASKNAME,PROTOCOL  from ConfigTasks";
		try{
			ps1 = cctr.getPreparedStatement(psKey, false);
			ps2 = cctr.getPreparedStatement(psKey1,false);
			st = cctr.getPreparedStatement(psKey2,false);
			rs = cctr.executeQuery(st);
			// The empty branch just continues; with no rows in ConfigTasks there is nothing to
			// match, so the method returns null at once.
			if( rs != null && rs.next())
				;
			else
				return null;
			Properties protocols = new Properties();
			devices = new Hashtable(1);
			String user = null;
			String task = null;
			String protocol =  null;
			// A do-while is used because the first row was already read above; rows missing a
			// user, task or protocol are skipped.
			do
			{
				 user = rs.getString(1);
				 task = rs.getString(2);
				 protocol = rs.getString(3);
				 if (user == null || task == null || protocol == null)
					continue;
				 else 
					protocols.put(user+"@"+task,protocol);
			}while(rs.next());
			close(rs);
			rs  = null;
			rs = cctr.executeQuery(ps2);				
			Hashtable devs  =  new Hashtable(1);
			String username = null;
			String key1 = null;
			String value = null;
			Properties props = null;
			// The first column holds the user@task+index key written by saveState, whatever the
			// variable is called. A row with a null value adds no entry, yet an empty Properties
			// is still stored for its key.
			while(rs.next() )
			{
				 username = rs.getString(1);
				props = (Properties)devs.get(username);
				if(props == null ){
					props = new Properties();
				}
				key1 = rs.getString(2);
				value  = rs.getString(3);
				if(username != null && value != null)
					props.put(key1,value);	
				devs.put(username,props);
				username  = null;
				key1 = null;
				value = null;
			}
			close(rs);
			rs = null;	
			rs = cctr.executeQuery(ps1);
				if(rs == null || !rs.next() )
					return null;
				String host = null;
				String port  = null;
				String status = null;
				String subtask = null;
				int retries = 0,timeout =0,index = 0;
				Device device;
				Properties dev_props;
				int executionID = 0;
				Vector vec  = null; 
				do
				{
					username  =  rs.getString(1);
					task  = rs.getString(2);
					// The protocol lookup key uses the sub-task name when it is not blank, else
					// the task name. For example a blank sub-task with task "backup" checks
					// user@backup. Rows with no ConfigTasks match are reported and skipped.
					subtask  = rs.getString(3);
					protocol = subtask;
					if (protocol != null && protocol.trim().length() == 0){
						protocol = null;
					}
					if(protocol == null || protocol.trim().length() == 0){
						protocol = task;
					}
					if(	protocols.getProperty(username+"@"+protocol) == null )
					{
						System.err.println(I18NUtil.getString("User: ")+username+I18NUtil.getString(" No protocol entry present for ")+task);
						continue;
					}
					device  = new Device();
					dev_props  = new Properties();
					host = rs.getString(4);
					status = rs.getString(5);
					dev_props.put("host",host);
					port = rs.getString(6);
					dev_props.put("port",port);
					retries = rs.getInt(7);
					dev_props.put("retries", String.valueOf(retries));
					retries = 0;
					timeout= rs.getInt(8);
					dev_props.put("timeout",String.valueOf(timeout));
					timeout = 0;
					index = rs.getInt(9);
					// Extra device properties saved under user@task+index are merged over the four
					// connection entries.
					Properties prop_dev = (Properties) devs.get(username+"@"+task+"+"+index);
					if( prop_dev != null)
					{
						Enumeration propenum = prop_dev.keys();
						String prop_key = null;
						while(propenum.hasMoreElements())
						{
							prop_key = (String)propenum.nextElement();
							dev_props.put(prop_key,prop_dev.get(prop_key) );
							prop_key = null;
						}
					}
					device.setProperties(dev_props);
					dev_props = null;
					prop_dev = null;
					executionID = rs.getInt(10);
					// Entries are grouped per user@task in the order the query returns them,
					// sorted by user and task.
					DeviceTaskMap map = new DeviceTaskMap(index,username,task,device,subtask);
					map.setStatus(status);
					map.setExecutionID(executionID);
					vec = (Vector) devices.get(username+"@"+task);
					if(vec == null)
						vec = new Vector(1);
					vec.addElement(map);
					devices.put(username+"@"+task,vec);
					host = null;
					port = null;
					map = null;
					vec = null;
					device = null;	
				}while(rs.next());
				close(rs);
				rs  = null;
				Statement st1  = null;
				Statement st2 = null;
				try{
					// The pending tables are cleared only after every row has been turned into an
					// entry.
					st1 = cctr.query("delete from PendingTasks");
					st2 = cctr.query("delete from PendingDevices");
				}catch(NmsStorageException nsex){
					if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
					throw new ConfigStoreException(nsex.getMessage());
				}catch(Exception ex){
					if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
					throw new ConfigStoreException(ex.getMessage());
				}finally{
					close(st1);
					close(st2);
				}
		}catch(NmsStorageException nsex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
			throw new ConfigStoreException(nsex.getMessage());
		}catch(SQLException ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException(ex.getMessage());
		}catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException(ex.getMessage());
		}
		finally{
			close(ps2);
			close(ps1);
			close(st);
			close(rs);
		}
		// A null result means nothing was pending, either because no task exists or because
		// PendingTasks had no rows.
		return devices;
	}
	/**
        * This method calls saveTask method of this class
        * after creating a <code>ConfigTask</code> from the
	* input string
        * @param user        name of the user
	 * @param taskkey name of the task
	 * @param task String representation of the configuration
	 * properties
	 * @throws ConfigStoreException when an exception occurs while
	 * storing the task
	 */
	public void saveTask(String user, String taskkey, String task) throws ConfigStoreException,UserTransactionException
	{
		// Everything from the first dot is cut once the name ends in ".xml"; for example
		// "backup.xml" becomes "backup", and "a.b.xml" becomes "a".
		if( taskkey.endsWith(".xml"))
			taskkey = taskkey.substring(0,taskkey.indexOf("."));
		ConfigTask configtask = null;
		try{
			configtask = new ConfigTask(task);
		}catch(InvalidTemplateException ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException(ex.getMessage());
		}
		try{
			// Overwrite is true, so an existing task is replaced, and the exception that would
			// refuse it is ignored here.
			saveTask(user, configtask, true);
		}catch(TaskExistsException ex){
		}
	}

	/**
	 * Returns the mibsToBeLoaded attribute of the first ProtocolMap subtag. The result is null
	 * when there is no such tag, the value is blank, or the lookup failed, which is logged.
	 */
	private String getMibsToBeLoaded(ConfigTask task)
	{
		Vector protocols = null;
		try{
			protocols = task.getSubTagsByName("ProtocolMap");
		}catch(InvalidTemplateException ex){
			ConfigLogger.CONFIGERR.log(ex.toString(), 1);
		}
		if (protocols  == null || protocols.size() == 0)
			return null;
		ProtocolMap  map = (ProtocolMap) protocols.elementAt(0);
		String mibsToBeLoaded = map.getAttribute("mibsToBeLoaded");
		if(mibsToBeLoaded == null || mibsToBeLoaded.trim().length() == 0)
			mibsToBeLoaded = null;
		return mibsToBeLoaded;
	}
	/**
	 * Runs one transaction: it checks whether the task exists, refuses if overwrite is false, and
	 * otherwise deletes the old rows from all three tables. It then inserts the header row and
	 * flattens the attributes through addTaskInfo. TaskExistsException and
	 * UserTransactionException are rethrown without a rollback; any other failure is rolled back
	 * and surfaces as ConfigStoreException.
	 */
	private void saveTask(String user, ConfigTask task, boolean overwrite) throws ConfigStoreException,TaskExistsException,UserTransactionException
	{
		PreparedStatementWrapper psw = null;
		PreparedStatementWrapper psw1=null;
		ResultSet rs = null;
		boolean exists = true;
		String taskName = task.getTaskName();
		try{
			cctr.beginTransaction();
			try{
				if(psIDForTaskPresent == -1){
					psIDForTaskPresent = cctr.getPreparedStatementID(sqlStringForTaskPresent);
				}
				psw = cctr.fetchPreparedStatement(psIDForTaskPresent);
				PreparedStatement ps  = psw.getPreparedStatement();
				// The cached statement is shared between threads, so binding and querying happen
				// under its lock.
				synchronized(ps)
				{
					ps.setString(1,user);
					ps.setString(2,taskName);
					rs = cctr.executeQuery(ps);
					if (rs == null || !rs.next()) 
						exists = false;
				}
				ps = null;
			}finally{
				cctr.returnPreparedStatement(psw);
				close(rs);
			}
			// The transaction opened above is committed before throwing, so it is not left open
			// when the task is refused.
			if(!overwrite && exists){
				cctr.commitTransaction();
				throw new TaskExistsException(I18NUtil.getString("User: ") + user+I18NUtil.getString(" Task already exists ")+taskName);
			}
			PreparedStatement s1 = null,s2 = null,s3 = null;
			if(exists)
			{
				try{
					String query = "delete from ConfigTasks where USERNAME=? and TASKNAME=?";
					s1 = cctr.getPreparedStatement(query,false);
					s1.setString(1,user);
					s1.setString(2,taskName);
					cctr.executeUpdate(s1);
					query = "delete from ConfigTaskDetails where USERNAME=? and TASKNAME=?";
					s2 = cctr.getPreparedStatement(query,false);
					s2.setString(1,user);
					s2.setString(2,taskName);
					cctr.executeUpdate(s2);
					// The pattern user@task+% matches the property rows of every node index of
					// this task.
					query = "delete from ConfigAttributes where AKEY like ?";
					s3 = cctr.getPreparedStatement(query,false);
					s3.setString(1,user+"@"+taskName+"+%");
					cctr.executeUpdate(s3);
				}catch(NmsStorageException nsex){
					if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
					throw new ConfigStoreException(nsex.getMessage());
				}finally{
					close(s1);
					close(s2);
					close(s3);
				}
			}
			s1 = null;
			s2 = null;
			s3 = null;
			String mibsToBeLoaded = null;
			mibsToBeLoaded  = getMibsToBeLoaded(task);
			// Rollback is stored as the text "true" or "false", which getTaskInfo compares
			// ignoring case.
			String rollback = "false";
			String document = null;
			if(task.isRollbackNeeded())
			{
				rollback  = "true";
				document  = task.getRollbackDocument();
			}
			try{
				if(psIDForCreateTask == -1){
					psIDForCreateTask = cctr.getPreparedStatementID(sqlStringForCreateTask);
				}
				psw1 = cctr.fetchPreparedStatement(psIDForCreateTask);
				PreparedStatement ps3 = psw1.getPreparedStatement();
				synchronized(ps3)
				{
					ps3.setString(1,user);
					ps3.setString(2,taskName);
					String protocol = task.getProtocol();
					String subTaskNames = null;
					// Combined tasks store their sub-task names comma-joined; for example
					// ["a","b"] builds "a,b," and the trailing comma is cut to give "a,b". For
					// other tasks the column stays null, and getTaskInfo uses that null to tell
					// the two kinds apart.
					if(task.isCombinedTask()){
						String subTaskName ="";
						String[] names = task.getSubTaskNames();
						for(int i=0; i<names.length; i++){
							subTaskName = subTaskName + names[i] + ",";
						}
						subTaskNames = 	subTaskName.substring(0,subTaskName.lastIndexOf(","));
					}
					ps3.setString(3,protocol);
					ps3.setString(4,task.getVersion());
					ps3.setString(5,subTaskNames);
					ps3.setString(6,rollback);
					// Combined tasks store rollback type -1 and no rollback document, whatever the
					// task object holds.
					if(task.isCombinedTask()){
						ps3.setInt(7,-1);
						ps3.setString(8,null);
					}else{
						ps3.setInt(7,task.getRollbackType());
						ps3.setString(8,document);
					}
					ps3.setString(9,mibsToBeLoaded);
					ps3.setString(10,task.getDescription());
					// The template flag is stored as text, like the rollback flag.
					String isTemplate = "false";
					if(task.isTemplate()) 
						isTemplate = "true";
					ps3.setString(11,isTemplate);
					cctr.executeUpdate(ps3);
				}
			}finally{
				cctr.returnPreparedStatement(psw1);
			}
			Attribute[] attrList = task.getConfigAttributes();
			// A task without attributes keeps only its header row and commits here.
			if(attrList == null)
			{
				cctr.commitTransaction();
				return;
			}
			// Top-level attributes start at index 0 with parent -1, which are the values
			// getTaskInfo expects for its first row.
			addTaskInfo(user,taskName, attrList, -1,  0);
			cctr.commitTransaction();
		}catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			if(ex instanceof TaskExistsException)
				throw (TaskExistsException) ex;
			else if (ex instanceof UserTransactionException)
				throw (UserTransactionException) ex;
			else{
				cctr.rollbackTransaction(ex.toString());
			if(ex instanceof ConfigStoreException)	
				throw (ConfigStoreException)ex;
			else
				throw new ConfigStoreException(ex.toString());	
			}
		}
	}
	
	/**
	 * This method deletes the task specified by the user
        * @param user        name of the user
	 * @param taskName Name of the task to be deleted
	 * @throws TaskNotFoundException when the task is not found in
	 * the storage
	 * @throws ConfigStoreException when an exception occurs while
	 * accessing the storage
	 */
	public void deleteTask(String user, String taskName) throws TaskNotFoundException,ConfigStoreException,UserTransactionException 
	{
		// Checks that the task exists, then deletes its header, detail and property rows in one
		// transaction. A missing task commits the empty transaction and throws
		// TaskNotFoundException, which is rethrown without a rollback.
		if( taskName.endsWith(".xml"))
			taskName = taskName.substring(0,taskName.indexOf("."));
		ResultSet rs = null;
		try{
			cctr.beginTransaction();
			if(psIDForTaskPresent == -1){
				psIDForTaskPresent = cctr.getPreparedStatementID(sqlStringForTaskPresent);
			}
			PreparedStatementWrapper psw = cctr.fetchPreparedStatement(psIDForTaskPresent);
			PreparedStatement ps = psw.getPreparedStatement();
			synchronized(ps){
				try{
					ps.setString(1, user);
					ps.setString(2,taskName);
					// This query runs on the statement directly, and the wrapper is handed back
					// right after it executes.
					rs = ps.executeQuery();
				}finally{
					cctr.returnPreparedStatement(psw);
				}
			}
			if(rs == null || !rs.next()) 
			{
				cctr.commitTransaction();
				throw new TaskNotFoundException("Task: "+taskName+" not present for this user "+user);
			}
			close(rs);
			rs = null;
			PreparedStatement st1 = null,st2 = null,st3 = null;
			try{
				String query = "delete from ConfigTasks where USERNAME=? and TASKNAME=?";
				st1 = cctr.getPreparedStatement(query,false);
				st1.setString(1,user);
				st1.setString(2,taskName);
				cctr.executeUpdate(st1);
				query = "delete from ConfigTaskDetails where USERNAME=? and TASKNAME=?";
				st2 = cctr.getPreparedStatement(query,false);
				st2.setString(1,user);
				st2.setString(2,taskName);
				cctr.executeUpdate(st2);
				query = "delete from ConfigAttributes where AKEY like ?";
				st3 = cctr.getPreparedStatement(query,false);
				st3.setString(1,user+"@"+taskName+"+%");
				cctr.executeUpdate(st3);
				cctr.commitTransaction();
			}finally{
				close(st1);	
				close(st2);
				close(st3);
			}
		}catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			if (ex instanceof TaskNotFoundException)
				throw (TaskNotFoundException) ex;
			else if(ex instanceof UserTransactionException)
				throw (UserTransactionException) ex;
			else{
				cctr.rollbackTransaction(ex.toString());
				throw new ConfigStoreException(ex.toString());
			}
		}finally{
			close(rs);
		}
	}
	
	/**
	 * This method returns a String representation of the task
        * @param user        name of the user
	 * @param taskkey name of the task
	 * @throws TaskNotFoundException when the task is not found in
	 * the storage
	 * @throws ConfigStoreException when an exception occurs while
	 * accessing the storage
	 */
	public String getTaskInfo(String user, String taskkey) throws TaskNotFoundException,ConfigStoreException,UserTransactionException 
	{
		// Rebuilds the task text with TaskGenerator from the header row, the ConfigAttributes rows
		// and the ConfigTaskDetails rows. A header with sub-task names gives a combined task built
		// from those names alone. Otherwise every property row is loaded into a map from node
		// index to Properties, and then the detail rows are walked in index order to rebuild the
		// attribute tree. A missing header, missing property rows or missing detail rows each
		// raise TaskNotFoundException.
		String query = "select * from ConfigTasks where USERNAME=? and TASKNAME=?";
		PreparedStatement ps = null;
		PreparedStatement ps1 = null,ps2 = null;
		ResultSet rs = null;
		String protocol = null;
		String version = null;
		String subTaskNames = null;
		boolean isRollback = false;
		int rollbackType = -1;
		String rollbackDocument = null;
		String mibsToBeLoaded = null;
		String description = null;
		String isTemplate = null;
		boolean template  = false;
                try{
			ps = cctr.getPreparedStatement(query,false);
			ps.setString(1,user);
			ps.setString(2,taskkey);
			rs = cctr.executeQuery(ps);
			if(rs == null || !rs.next())
				throw new TaskNotFoundException(taskkey+I18NUtil.getString(" not  present for this user ")+user);
			protocol = rs.getString(3);
			version = rs.getString(4);
			subTaskNames = rs.getString(5);
			String rollback = rs.getString(6);
			// The comparison ignores case, matching the "true" or "false" text saveTask writes.
			if(rollback.equalsIgnoreCase("true"))
				isRollback = true;
			// Rollback type and document are read only for rollback tasks; otherwise they stay -1
			// and null.
			if(isRollback){
				rollbackType = rs.getInt(7);
				rollbackDocument = rs.getString(8);
			}
			mibsToBeLoaded = rs.getString(9);
			description = rs.getString(10);
			isTemplate = rs.getString(11);
			if(isTemplate.equalsIgnoreCase("true"))
				template = true; 
			// The stored list is split on commas; for example "a,b" gives the sub-tasks a and b,
			// which are passed to setDevices.
			if(subTaskNames != null){
				Vector tasks = new Vector(1);
				StringTokenizer st = new StringTokenizer(subTaskNames,",");
				while(st.hasMoreTokens()){
					tasks.addElement((String)st.nextElement());
				}
				TaskGenerator taskGen = new TaskGenerator();
				taskGen.setTaskName(taskkey);
				if(version != null)
				taskGen.setVersion(version);
				taskGen.setRollback(isRollback);
				taskGen.setDevices(tasks,null);
				if(description != null){
					taskGen.setDescription(description);	
				}
				return (taskGen.getTask());
			}			
			query  = "select * from ConfigAttributes where AKEY like ?";
			close(rs);
			rs = null;
			ps2 = cctr.getPreparedStatement(query,false);
			ps2.setString(1,user+"@"+taskkey+"+%");
			rs = cctr.executeQuery(ps2);
			// A header with no property rows is treated as a missing task.
			if (rs == null || !rs.next())
				throw new TaskNotFoundException(I18NUtil.getString("No Attributes present for the task ")+taskkey);
			Properties properties =  null;
			Hashtable attributeProperties = new Hashtable(10);
			do
			{
				String key  = rs.getString(1);
				if (key == null )
					continue;
				// Only the index after the first '+' is kept as the map key; for example
				// "admin@backup+3" becomes "3", which matches the String.valueOf(i) lookups below.
				key = key.substring(key.indexOf("+")+1);
				properties = (Properties) attributeProperties.get(key);
				if(properties == null)
					properties = new Properties();
	 	 		String propkey = rs.getString(2);
				String value = rs.getString(3);
				if(propkey == null )
					continue;
				// A null value is stored as an empty string, because Properties cannot hold null.
				if (value == null)
					value = "";
				properties.put(propkey,value);
				attributeProperties.put(key,properties);
				propkey = null;
				value = null;
				key = null;
				properties = null;
			}while(rs.next());
			close(rs);
			rs = null;
			// The name of the type column comes from RelationalUtil.getAlias instead of being
			// written into the query literally.
			String alias = RelationalUtil.getAlias("type");
			
			// Sorting by AKEY returns rows in the order addTaskInfo numbered them, so every parent
			// row comes before its children, which the walk below relies on.
			query = "select AKEY, "+alias+" , PARENTKEY  from ConfigTaskDetails  where USERNAME = ? and TASKNAME =? order by AKEY";
			ps1 = cctr.getPreparedStatement(query,false);
			ps1.setString(1,user);
			ps1.setString(2,taskkey);
			rs = cctr.executeQuery(ps1);
			if(rs == null || !rs.next())
				throw new TaskNotFoundException(I18NUtil.getString("No Information present for the task ")+taskkey);
			TaskGenerator taskGen = new TaskGenerator();
			taskGen.setProtocol(protocol);
			taskGen.setVersion(version);
			taskGen.setTaskName(taskkey);
			taskGen.setRollback(isRollback);
			taskGen.setRollbackDocument(rollbackDocument);
			taskGen.setRollbackType(rollbackType);
			if(description != null){
				taskGen.setDescription(description);
			}
			taskGen.setTemplate(template);
			if(mibsToBeLoaded != null)
				taskGen.addProtocolAttribute("mibsToBeLoaded",mibsToBeLoaded);
			// Walk state: presentAttr is the current top-level attribute and attrList holds its
			// children; inside a group, presentAttrTable is the current table and attrList1 holds
			// its columns. flag is set to 1 by a G row, and uprops holds the group's user
			// properties. Example rows: 0 G -1, 1 U 0, 2 A 0, 3 T 0, 4 C 3, 5 C 3 give a group
			// with user properties and children [A, T], where T has two columns.
			int i  = 0, parent = 0;
			Properties uprops = null;
			Attribute presentAttr = null;
			Vector attrList = new Vector(1);
			Vector attrList1 = new Vector(1);
			int flag = 0;
			Attribute presentAttrTable = null;
			try{
			do{
				i = rs.getInt(1);
				String attrtype = rs.getString(2);
				parent = rs.getInt(3);
				// a parent key of -1 starts a new top level attribute
				if(parent == -1)
				{
					// Before starting a new attribute, the previous one is finished: its children,
					// its open table's columns and its user properties are attached, and it is
					// added to the generator.
					flag = 0;
					if(presentAttr != null)
					{
						if(attrList != null && attrList.size() > 0 ){
							Attribute[] 
							attr = new Attribute[attrList.size()];
							attrList.copyInto(attr);
							presentAttr.setAttributeList(attr);
						}
						if(presentAttrTable != null  && attrList1.size() > 0)
						{
							Attribute[] attr1 = new Attribute[attrList1.size()];
							attrList1.copyInto(attr1);
							presentAttrTable.setAttributeList(attr1);
						}
						if(uprops != null)
							presentAttr.setUserAttributes(uprops);
						taskGen.addAttribute(presentAttr);
					}
					presentAttr = new Attribute();
					attrList = new Vector(1);
					uprops = null;
					presentAttrTable = null;
					attrList1 = new Vector(1);
				}
				// Outside a group, the A row describes the top-level attribute itself; inside a
				// group it becomes a child attribute.
				if(attrtype.equalsIgnoreCase("A"))
				{
					if(flag != 0){
						Attribute attr = new Attribute();
						attr.setAttributeType(1);
						attr.setProperties((Properties)attributeProperties.get(String.valueOf(i)));
						attrList.addElement(attr);
						attr = null;
					}else{
						presentAttr.setAttributeType(1);
						presentAttr.setProperties((Properties)attributeProperties.get(String.valueOf(i)));
					}
				}else if (attrtype.equalsIgnoreCase("T")){
					// Inside a group, a new T row first closes the previous table by attaching its
					// columns, then opens a new table and adds it to the group's children.
					if(flag != 0){
						if(presentAttrTable != null && attrList1.size() > 0)
						{
							Attribute[] attr1 = new Attribute[attrList1.size()];
							attrList1.copyInto(attr1);
							presentAttrTable.setAttributeList(attr1);
						}
						attrList1 = new Vector(1);
						presentAttrTable = new Attribute();
						presentAttrTable.setAttributeType(2);
						presentAttrTable.setProperties((Properties)attributeProperties.get(String.valueOf(i)));
						attrList.addElement(presentAttrTable);
					}else{
						presentAttr.setAttributeType(2);						
						presentAttr.setProperties((Properties)attributeProperties.get(String.valueOf(i)) );				
					}
				}else if (attrtype.equalsIgnoreCase("G") ){
					// The G row only sets the type and flag; its child rows are read and attached
					// as they arrive.
					presentAttr.setAttributeType(3); 
					flag = 1;
				}
				else if (attrtype.equalsIgnoreCase("U")){
					// The group's U row provides the user properties applied when the group is
					// finished.
					uprops = (Properties) attributeProperties.get(String.valueOf(i));
				}
				else if(attrtype.equalsIgnoreCase("C")) 
				{
					// Inside a group a column joins the current table; outside one it joins the
					// children of the top-level table attribute.
					if(flag != 0){
						BaseElement tableAttr = new ColumnAttribute(new BaseNode("ColumnAttribute"));
						tableAttr.setProperties((Properties)attributeProperties.get(String.valueOf(i)));
						attrList1.addElement(tableAttr);
						tableAttr = null;
					}else{
						BaseElement tableAttr = new ColumnAttribute(new BaseNode("ColumnAttribute"));
						tableAttr.setProperties((Properties)attributeProperties.get(String.valueOf(i)));
						attrList.addElement(tableAttr);
						tableAttr = null;
					}
				}
			}while(rs.next());
			// The last attribute has no following parent -1 row to finish it, so it is finished
			// here after the loop.
			if(presentAttr != null)
			{
				if(attrList != null && attrList.size() > 0 )
				{
					 Attribute[] attr = new Attribute[attrList.size()];
					attrList.copyInto(attr);
					presentAttr.setAttributeList(attr);
				}
				if(presentAttrTable != null && attrList1.size() > 0)
				{
					Attribute[] attr1 = new Attribute[attrList1.size()];
					attrList1.copyInto(attr1);
					presentAttrTable.setAttributeList(attr1);
				}
				if(uprops != null)
					presentAttr.setUserAttributes(uprops);
				taskGen.addAttribute(presentAttr);
			}
			}catch(Exception e)
			{
				// A failure during the walk is printed and whatever was built so far is still
				// returned.
				e.printStackTrace();
			}
			return taskGen.getTask();
		}catch(Exception ex){
			if(ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			if (ex instanceof TaskNotFoundException)
				throw (TaskNotFoundException) ex;
			else if ( ex instanceof UserTransactionException)
				throw (UserTransactionException) ex;
			else 
				throw new ConfigStoreException(ex.toString());
		}finally {
            		close(ps);
            		close(ps1);
			close(ps2);
			close(rs);
       		}	
	}

	/**
        * This method returns the names of the tasks of the user
        * for the given protocol
        * @param user        name of the user
	 * @param deviceType Type of the device
	 * @throws TaskNotFoundException when the task is not found in
	 * the storage
	 * @throws ConfigStoreException when an exception occurs while
	 * accessing the storage
	 */
	public Vector getTasks(String user, String deviceType) throws TaskNotFoundException,ConfigStoreException
	{
		// Filters the task names by the PROTOCOL column.
		return getTasksFromDB( user, deviceType, false);
	}

	/**
        * This method returns the names of the tasks of the user
        * @param user        name of the user
	 * @throws TaskNotFoundException when the task is not found in
	 * the storage
	 * @throws ConfigStoreException when an exception occurs while
	 * accessing the storage
	 */
	public Vector getTasks(String user) throws TaskNotFoundException,ConfigStoreException
	{
		// Lists all of the user's task names, whatever their protocol.
		return getTasksFromDB(user, null, false);
	}

	/**
        * This method returns the names of the combined tasks of the user
        * @param user        name of the user
	 * @throws TaskNotFoundException when the task is not found in
	 * the storage
	 * @throws ConfigStoreException when an exception occurs while
	 * accessing the storage
	 */
	public Vector getCombinedTasks(String user) throws TaskNotFoundException,ConfigStoreException
	{
		// Combined tasks are picked as the rows whose PROTOCOL is null.
		return getTasksFromDB(user, null, true);
	}
	/**
        * This method returns the names of the tasks of the user
        * grouped by protocol
        * @param user        name of the user
	 * @throws TaskNotFoundException when the task is not found in
	 * the storage
	 * @throws ConfigStoreException when an exception occurs while
	 * accessing the storage
	 */
	public Hashtable getTaskList(String user) throws TaskNotFoundException,ConfigStoreException
	{
		// The result maps each protocol to a Vector of task names.
		return getTasksFromDB(user);
	}
	/**
	 * Groups the user's task names by protocol, ordered by protocol. Rows with a null protocol are
	 * skipped. No rows at all raise TaskNotFoundException, and rows that all have a null protocol
	 * give a null result.
	 */
	private Hashtable getTasksFromDB(String user) throws TaskNotFoundException,ConfigStoreException
	{
		String query = null;
		PreparedStatement st = null;
		ResultSet rs = null;
                Hashtable returnValue = null;
		try{
			query  = "select PROTOCOL , TASKNAME  from ConfigTasks where USERNAME=? order by PROTOCOL";
			st = cctr.getPreparedStatement(query,false);
			st.setString(1,user);
			rs = cctr.executeQuery(st);
			if(rs == null || !rs.next())
				throw new TaskNotFoundException(I18NUtil.getString("User: ")+user+I18NUtil.getString(" No tasks present "));
			String deviceType = null;
			Vector taskNames = null;
			Hashtable taskTable = new Hashtable(1);
			do
			{
				deviceType = rs.getString(1);
				if (deviceType == null )
					continue;
				taskNames = (Vector) taskTable.get(deviceType);
				if(taskNames == null)
				{
					taskNames = new Vector(1);
					taskTable.put(deviceType,taskNames);
				}
				String taskName = rs.getString(2);
				taskNames.addElement(taskName);
				taskName = null;
			}while(rs.next());
			if( taskTable.size() == 0 )
				taskTable  =  null;
		
		returnValue = taskTable;
		}
		catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			if (ex instanceof TaskNotFoundException)
				throw (TaskNotFoundException)ex;
			else
				throw new ConfigStoreException(ex.toString());
		}
		finally {
            		close(st);
			close(rs);
       		}	
                return returnValue;
	}
	
	/**
	 * Builds one of three queries: by user only, by user and protocol, or, when combined is set,
	 * by user with a null PROTOCOL. No matching rows raise TaskNotFoundException, and any other
	 * failure is wrapped as ConfigStoreException.
	 */
	private Vector getTasksFromDB(String user, String devicetype, boolean combined ) throws TaskNotFoundException,ConfigStoreException
	{
		String query = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		Vector taskNames = null;
		try{
			if(!combined){
				if (devicetype == null)
				{
					query  = "select TASKNAME from ConfigTasks where USERNAME=?";
					st = cctr.getPreparedStatement(query,false);
					st.setString(1,user);
					rs = cctr.executeQuery(st);
				}else{
					query  = "select TASKNAME from ConfigTasks where USERNAME=? and PROTOCOL=?";
					st = cctr.getPreparedStatement(query,false);
					st.setString(1,user);
					st.setString(2,devicetype);
					rs = cctr.executeQuery(st);
				}
			}else{
				query = "select TASKNAME from ConfigTasks where USERNAME=? and PROTOCOL IS NULL";
				st = cctr.getPreparedStatement(query,false);
				st.setString(1,user);
				rs = cctr.executeQuery(st);
			}
			if(rs == null || !rs.next())
				throw new TaskNotFoundException(I18NUtil.getString("User: ")+user+I18NUtil.getString(" No tasks present "));
		taskNames = new Vector(1);
		String taskName = null;
		do
		{
			taskName = rs.getString(1);
			taskNames.addElement(taskName);
			taskName = null;
		}while(rs.next());
		if( taskNames.size() == 0 )
			taskNames  =  null;
		}
		catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			if (ex instanceof TaskNotFoundException)
				throw (TaskNotFoundException)ex;
			else
				throw new ConfigStoreException(ex.toString());
		}
		finally {
            		close(st);
			close(rs);
       		}	
		return taskNames;
	}

	/**
	 * This method returns the protocol value stored for the task
        * @param user        name of the user
	 * @param taskkey name of the task
	 * @throws TaskNotFoundException when the task is not found in
	 * the storage
	 * @throws ConfigStoreException when an exception occurs while
	 * accessing the storage
	 * @throws InvalidTaskException when the task is not a valid task 
	 */
	public String getProtocol(String user, String taskkey) 
        throws TaskNotFoundException,ConfigStoreException,InvalidTaskException,UserTransactionException
	{
		// Uses its own cached statement. An unknown task raises TaskNotFoundException, and a
		// stored null protocol raises InvalidTaskException.
		ResultSet rs = null;
                PreparedStatementWrapper psw = null;
		try{
			if(psIDForProtocol == -1){
				psIDForProtocol = cctr.getPreparedStatementID("select PROTOCOL from ConfigTasks where USERNAME = ? and TASKNAME = ?");
			}
                	psw = cctr.fetchPreparedStatement(psIDForProtocol);
                	PreparedStatement ps = psw.getPreparedStatement();
                	synchronized(ps)
                	{
				ps.setString(1,user);
				ps.setString(2,taskkey);
				rs = cctr.executeQuery(ps);
                	}
			if(rs == null || !rs.next())
				throw new TaskNotFoundException(I18NUtil.getString("Task: ")+taskkey+I18NUtil.getString(" not present for this user ")+user);
			String deviceType = rs.getString(1);
			if(deviceType == null)
				throw new InvalidTaskException(I18NUtil.getString("User: ")+user+I18NUtil.getString(" Protocol not defined for this task ")+taskkey);
			return deviceType;
		}
		catch(NmsStorageException nsex){
		 	if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
		 	throw new ConfigStoreException(nsex.getMessage());
		}
		catch(SQLException sqe){
		 	if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(sqe, 1);
		 	throw new ConfigStoreException(sqe.getMessage());
		}
		finally {
            		close(rs);
			cctr.returnPreparedStatement(psw);
       		}	
	}

	/**
	 * Closes a Statement, ResultSet or InputStream, ignoring null, any other type and any
	 * exception from close, so finally blocks can call it without throwing.
	 */
	private void close(Object obj){
		try{
			if(obj == null)
				return;
			if(obj instanceof Statement)
				((Statement)obj).close();
			else if	(obj instanceof ResultSet)
				((ResultSet)obj).close();
			else if(obj instanceof InputStream)
				((InputStream)obj).close();
		}
		catch(Exception ex){
		}
	}

	/**
	 * Loads a class by name, requires it to be assignable to requiredSubclass and creates it
	 * through its no-argument constructor. A missing class, a wrong type or a failed instantiation
	 * is logged and gives null.
	 */
	private static Object getClassInstance(String whichClass,Class requiredSubclass)
	{
		Object instance = null;
		try{
			Class targetclass = Class.forName(whichClass);
			if(!requiredSubclass.isAssignableFrom(targetclass)){
				ConfigLogger.CONFIGERR.log(I18NUtil.getString("Class ")+whichClass+I18NUtil.getString(" is not a subclass of ")+requiredSubclass,1);	
				return null;
			}
			instance = targetclass.newInstance();
		} catch(ClassNotFoundException ex){
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Could not find the class ")+whichClass,1);
		if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
		}catch(Exception ex){
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Exception in instantiating the class ")+whichClass,1);
		if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
		}
		return instance;
	}
	/**
	 * Drops the references to four of the SQL strings when the object is finalized.
	 */
	protected void finalize(){
		sqlStringForCreateTask = null;
		sqlStringForTaskPresent = null;
		sqlStringForCreateTaskInfo = null;
		sqlStringForCreateAttribute = null; 
	}
	
	/**
	 * Parses the device list text and replaces any stored list of the same name within one
	 * transaction. It writes a DeviceList header with the user, protocol and list name, then one
	 * DeviceListDetails row per device holding its name, port, retries, timeout and position. Any
	 * remaining properties go to DeviceUserProps keyed user@list+position. A list with no devices
	 * only prints a message and touches no table.
	 */
	public void saveDeviceList(String user, String deviceListXML) throws ConfigStoreException,UserTransactionException
	{
		DeviceList list = null;
		Device[] devices = null;
		try{
			list = new DeviceList(deviceListXML);
			devices = list.getDevices();
		}catch(InvalidTemplateException e){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(e, 1);
			throw new ConfigStoreException(e.toString());
		}
		if(devices == null){
			System.out.println(I18NUtil.getString("User: ")+user+I18NUtil.getString("DeviceListName: ")+list.getDeviceListName()+I18NUtil.getString(" No devices present"));
			return;
		}
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		try{
			cctr.beginTransaction();
			String key = list.getDeviceListName();
			if(isDeviceListPresent(user,key)){
				deleteDeviceList(user,key);
			}
			String query = "insert into DeviceList values(?,?,?)";
			PreparedStatement st  = null;
			try{
				st = cctr.getPreparedStatement(query,false);
				st.setString(1,user);
				st.setString(2,list.getProtocol());
				st.setString(3,list.getDeviceListName());
				cctr.executeUpdate(st);
			}finally{
				close(st);
			}
			String psKey = "insert into DeviceListDetails values(?,?,?,?,?,?)";
			String psKey1 = "insert into DeviceUserProps values(?,?,?)" ;
			ps = cctr.getPreparedStatement(psKey,false);
			ps2 = cctr.getPreparedStatement(psKey1,false);
			String deviceName = null;
			Properties properties = null;
			// The DKEY column is bound once as user@list for every device row.
			ps.setString(1,user+"@"+key);
			for(int i = 0; i < devices.length; i++)
			{
				deviceName = devices[i].getDeviceName();
				properties = devices[i].getProperties();
				ps.setString(2,devices[i].getDeviceName());
				// The connection fields get their own columns, so they are removed from the
				// property set and are not written again to DeviceUserProps.
				properties.remove("host");
				ps.setString(3,devices[i].getPort());
				properties.remove("port");
				ps.setInt(4,devices[i].getRetries());
				properties.remove("retries");
				ps.setInt(5,devices[i].getTimeout());
				properties.remove("timeout");
				// The device's position in the list becomes its sequence number; getDeviceList
				// sorts by it and uses it to find the device's properties.
				ps.setInt(6,i);
				cctr.executeUpdate(ps);
				Enumeration keys = properties.keys();
				if(keys == null)
				{
					cctr.commitTransaction();
					return;
				}
				String keyVal = null,value = null;
				while(keys.hasMoreElements())
				{
					ps2.setString(1,user+"@"+key+"+"+i);
					keyVal = (String) keys.nextElement();
					ps2.setString(2,keyVal);
					value = properties.getProperty(keyVal);
					// secured fields are stored encoded with a "0x" prefix
					if(NmsUtil.isStoreEncryptedFormat() && ConfigUtil.isSecuredField(keyVal) && (!value.startsWith("0x")))
					{
						// When encrypted storage is on, a secured field is stored encoded with a
						// "0x" prefix; a value that already starts with "0x" is stored as it is,
						// so it is not encoded twice.
						value = "0x"+Coding.convertToNewBase(value);
					}
					ps2.setString(3,value);
					cctr.executeUpdate(ps2);
				}
			}	
			cctr.commitTransaction();
		}catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			if (ex instanceof UserTransactionException)
				throw (UserTransactionException) ex;
			else{
				cctr.rollbackTransaction(ex.toString());
				if(ex instanceof ConfigStoreException)
					throw (ConfigStoreException)ex;
				else
					throw new ConfigStoreException(ex.toString());
			}
		}finally{
			close(ps);
			close(ps2);
		}
	}
	
	/**
	 * Rebuilds a stored device list as text. It returns null when the list is absent, has no
	 * protocol row or has no device rows. Devices are read in sequence order, and for each one
	 * DeviceUserProps is queried with user@list+sequence and secured values are decoded.
	 * UserTransactionException and ConfigStoreException pass through; other failures are wrapped.
	 */
	public  String getDeviceList(String user, String deviceListName) throws ConfigStoreException,UserTransactionException
	{
		PreparedStatement st = null;
		PreparedStatement ps1 = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ResultSet rs1 = null;
		ResultSet rs2 = null;
		String query = null;
		try{
			if(!isDeviceListPresent(user,deviceListName))
				return null;
			query = "select PROTOCOL from DeviceList where USERNAME=? and DEVICELISTNAME=?";
			st = cctr.getPreparedStatement(query,false);
			st.setString(1,user);
			st.setString(2,deviceListName);
			rs = cctr.executeQuery(st);
			if(rs == null || !rs.next())
			{
				System.out.println(I18NUtil.getString("User: ")+user+I18NUtil.getString(" DeviceListName: ")+deviceListName+I18NUtil.getString("Protocol not defined"));
				return null;
			}
			String protocol = rs.getString(1);
			close(rs);
			rs = null;
			String psKey = "select DEVICENAME,PORT,RETRIES,TIMEOUT,DEVICESEQUENCE from DeviceListDetails where DKEY = ? order by DEVICESEQUENCE";
			ps1 = cctr.getPreparedStatement(psKey,false);
			ps1.setString(1,user+"@"+deviceListName);
			rs1 = cctr.executeQuery(ps1);
			if(rs1 == null || !rs1.next())
			{
				System.out.println(I18NUtil.getString("User: ")+user+I18NUtil.getString(" DeviceListName: ")+deviceListName+I18NUtil.getString(" No devices present"));
				return null;
			}
			Vector vec = new Vector(10);
			String psKey1 = "select NAME , "+RelationalUtil.getAlias("value")+" from DeviceUserProps where DKEY = ?";
			ps = cctr.getPreparedStatement(psKey1,false);
			do{
				Device device = new Device();
				Properties props = new Properties();
				String deviceName = rs1.getString(1);
				if(deviceName != null)
					props.put("host",deviceName);
				String port = rs1.getString(2);
				if(port != null)
					props.put("port",port);
				// An int read gives 0 for a SQL NULL, and String.valueOf never returns null, so
				// retries and timeout are always set.
				String retries = String.valueOf(rs1.getInt(3));
				if(retries != null)
					props.put("retries",retries);
				String timeout = String.valueOf(rs1.getInt(4));
				if(timeout != null)
					props.put("timeout",timeout);
				int sequence = rs1.getInt(5);	
				ps.setString(1,user+"@"+deviceListName+"+"+sequence);
				rs2 = cctr.executeQuery(ps);
				while(rs2.next())
				{
					String name = rs2.getString(1);
					String value = rs2.getString(2);
					if(name != null && value != null)
					{
						// Only values with the "0x" prefix are decoded, after the prefix is cut
						// off; if decoding fails, the stored text is kept and the problem is
						// printed.
						if(NmsUtil.isStoreEncryptedFormat() && ConfigUtil.isSecuredField(name) && value.startsWith("0x"))
						{
							try
							{
								value = Coding.convertFromBase(value.substring(2));
							}
							catch (Exception e)
							{
								System.err.println(NmsUtil.GetString("Problem in decrypting the value ") +value+ NmsUtil.GetString(" for field ")+name);
								e.printStackTrace();
							}
						}
						props.put(name,value);
					}
				}
				device.setProperties(props);
				vec.addElement(device);
			}while(rs1.next());
			DeviceList list = new DeviceList(deviceListName,protocol);
			Device[] devices = new Device[vec.size()];
			vec.copyInto(devices);
			list.setDevices(devices);
			return list.getDeviceList();
		}
		catch(Exception ex){
			if (ConfigLogger.DEBUG) 
				ConfigLogger.CONFIGERR.logException(ex, 1);
			if(ex instanceof UserTransactionException)
				throw (UserTransactionException)ex;
			else if (ex instanceof ConfigStoreException)
				throw (ConfigStoreException)ex;
			else
				throw new ConfigStoreException(ex.toString());
		}finally{
			close(rs1);
			close(rs2);
			close(rs);
			close(ps1);
			close(ps);
			close(st);
			st = null;
			query = null;
			rs1 = null;
			rs2 = null;
			rs = null;
			ps = null;
			ps1 = null;	
		}
	}
	/**
	 * Returns the user's device list names for one protocol, or null when none match. Failures
	 * also end in a null return, logged only when debugging is on.
	 */
	public Vector getDeviceListNames(String user,String protocol) throws ConfigStoreException
	{
		String query  = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try{
			query = "select DEVICELISTNAME from DeviceList where USERNAME=? and PROTOCOL=?";
			st = cctr.getPreparedStatement(query,false);
			st.setString(1,user);
			st.setString(2,protocol);
			rs = cctr.executeQuery(st);
			if(rs == null || !rs.next())
				return null;
			Vector vec = new Vector(1);
			do
			{
				vec.addElement(rs.getString(1));
			}while(rs.next());
			if( vec.size() == 0 )
				vec = null;
			return vec;
		}
		catch(NmsStorageException nsex){
		 	if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
		 	new ConfigStoreException(nsex.getMessage());
		}
		catch(SQLException sqe){
		 	if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(sqe, 1);
		 	new ConfigStoreException(sqe.getMessage());
		}
		catch(Exception e){
		 	if (ConfigLogger.DEBUG)  ConfigLogger.CONFIGERR.logException(e, 1);
		 	new ConfigStoreException(e.getMessage());
		}
		finally{
			close(rs);
			close(st);
			query = null;
			st = null;
			rs = null;
		}	
		return null;
	}

	/**
	 * Same as the protocol-filtered lookup but over all protocols; here failures are thrown as
	 * ConfigStoreException.
	 */
	public Vector getDeviceListNames(String user) throws ConfigStoreException
	{
		String query  = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try{
			query = "select DEVICELISTNAME from DeviceList where USERNAME=?";
			st = cctr.getPreparedStatement(query,false);
			st.setString(1,user);
			rs = cctr.executeQuery(st);
			if(rs == null || !rs.next())
				return null;
			Vector vec = new Vector(1);
			do
			{
				vec.addElement(rs.getString(1));
			}while(rs.next());
			return vec;
		}
		catch(NmsStorageException nsex){
		 	if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(nsex, 1);
		 	throw new ConfigStoreException(nsex.getMessage());
		}
		catch(SQLException sqe){
		 	if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(sqe, 1);
		 	throw new ConfigStoreException(sqe.getMessage());
		}
		catch(Exception e){
		 	if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(e, 1);
		 	throw new ConfigStoreException(e.getMessage());
		}
		finally{
			close(rs);
			close(st);
			query = null;
			st = null;
			rs = null;
		}	
	}

	/**
	 * Deletes the list header, its device rows and its property rows, whose pattern user@list+%
	 * matches every sequence. It returns false after committing when the list does not exist, and
	 * true once the deletes commit.
	 */
	public boolean deleteDeviceList(String user, String deviceListName) throws ConfigStoreException,UserTransactionException
	{
		PreparedStatement st  = null;
		PreparedStatement stat = null;
		PreparedStatement stm  = null;
		try{
			cctr.beginTransaction();
			if( !isDeviceListPresent(user,deviceListName)){
				cctr.commitTransaction();
				return false;
			}
			String query = "delete from DeviceList where USERNAME=? and DEVICELISTNAME=?";
			st = cctr.getPreparedStatement(query,false);
			st.setString(1,user);
			st.setString(2,deviceListName);
			cctr.executeUpdate(st);
			query = "delete from DeviceListDetails where DKEY=?";
			stat = cctr.getPreparedStatement(query,false);
			stat.setString(1,user+"@"+deviceListName);
			cctr.executeUpdate(stat);
			query = "delete from DeviceUserProps where DKEY like ?";
			stm = cctr.getPreparedStatement(query,false);
			stm.setString(1,user+"@"+deviceListName+"+%");
			cctr.executeUpdate(stm);
			cctr.commitTransaction();
		}catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			if (ex instanceof UserTransactionException)
				throw (UserTransactionException)ex;
			else{
				cctr.rollbackTransaction(ex.toString());
				if(ex instanceof ConfigStoreException)
					throw (ConfigStoreException)ex;
				else
					throw new ConfigStoreException(ex.toString());
			}
		}finally{
			close(st);
			close(stat);
			close(stm);
		}
		return true;
	}

	/**
	 * True when a DeviceList row exists for the user and name. Storage and SQL errors propagate
	 * raw, so each caller decides how to wrap them.
	 */
	private boolean isDeviceListPresent(String user, String deviceListName) throws NmsStorageException,SQLException,UserTransactionException
	{
		PreparedStatement st  = null;
		ResultSet rs = null;
		try{
			String query = "select DEVICELISTNAME from DeviceList where USERNAME=? and DEVICELISTNAME=?";
			st = cctr.getPreparedStatement(query,false);
			st.setString(1,user);
			st.setString(2,deviceListName);
			rs  = cctr.executeQuery(st);
			if(rs == null || !rs.next())
				return false;
			else 
				return true;
		}finally{
			close(rs);
			close(st);
		}
	}
	
	/**
	 * Joins the names with commas, for example ["l1","l2"] gives "l1,l2" and an empty array gives
	 * "". Within one transaction it deletes any existing mapping row for the user and task, then
	 * inserts the new one.
	 */
	public void saveDeviceListMap(String user, String task, String[] deviceListNames) throws ConfigStoreException,UserTransactionException
	{
		String query = null;
		String deviceNamesList = "";
		for(int i = 0; i < deviceListNames.length; i++)
		{
			String aName = deviceListNames[i];
			if (i != deviceListNames.length - 1)
				deviceNamesList = deviceNamesList+(aName+",");
			else 
				deviceNamesList = deviceNamesList+aName;
		}
		PreparedStatementWrapper psw = null;
		ResultSet rs = null;
		try{
			cctr.beginTransaction();
			boolean present = true;
			if(psIDForTaskPresentInDevList == -1){
				psIDForTaskPresentInDevList = cctr.getPreparedStatementID(sqlStringForTaskPresentInDevList);
			}
			psw = cctr.fetchPreparedStatement(psIDForTaskPresentInDevList);
			PreparedStatement ps  = psw.getPreparedStatement();
			synchronized(ps)
			{
				ps.setString(1,user);
				ps.setString(2,task);
				rs = cctr.executeQuery(ps);
				if (rs == null || !rs.next()) 
					present = false;
			}
			ps = null;
			PreparedStatement st = null;
			PreparedStatement st1 = null;
			try{
				if(present)
				{
					query = "delete from TaskToDeviceListMap where USERNAME=? and TASKNAME=?";
					st = cctr.getPreparedStatement(query,false);
					st.setString(1,user);
					st.setString(2,task);
					cctr.executeUpdate(st);
				}
				query = "insert into TaskToDeviceListMap values(?,?,?)";
				st1 = cctr.getPreparedStatement(query,false);
				st1.setString(1,user);
				st1.setString(2,task);
				st1.setString(3,deviceNamesList);
				cctr.executeUpdate(st1);
			}finally{
				close(st);
				close(st1);
			}
			cctr.commitTransaction();
		}catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			if (ex instanceof UserTransactionException)
				throw (UserTransactionException) ex;
			else{
				cctr.rollbackTransaction(ex.toString());
				throw new ConfigStoreException(ex.toString());
			}
		}finally{
			close(rs);
			cctr.returnPreparedStatement(psw);
		}
	}
	
	/**
	 * Returns false after committing when no mapping exists; otherwise it deletes the mapping and
	 * returns true once the delete commits.
	 */
	public boolean deleteDeviceListMap(String user, String task) throws ConfigStoreException,UserTransactionException
	{
		ResultSet rs = null;
		boolean present = true;
		PreparedStatementWrapper psw = null;
		try{
			cctr.beginTransaction();
			if(psIDForTaskPresentInDevList == -1){
				psIDForTaskPresentInDevList = cctr.getPreparedStatementID(sqlStringForTaskPresentInDevList);
			}
			psw = cctr.fetchPreparedStatement(psIDForTaskPresentInDevList);
			PreparedStatement ps  = psw.getPreparedStatement();
			synchronized(ps)
			{
				ps.setString(1,user);
				ps.setString(2,task);
				rs = cctr.executeQuery(ps);
				if (rs == null || !rs.next()) 
					present = false;
			}
			close(rs);
			rs = null;
			if(!present){
				cctr.commitTransaction();
				return false;
			}
			PreparedStatement st = null;
			try{
				String query = "delete from TaskToDeviceListMap where TASKNAME=? and USERNAME=?";
				st = cctr.getPreparedStatement(query,false);
				st.setString(1,task);
				st.setString(2,user);
				cctr.executeUpdate(st);
				cctr.commitTransaction();
			}finally{
				close(st);
			}
		}catch(Exception e){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(e, 1);
			if (e instanceof UserTransactionException)
				throw (UserTransactionException) e; 
			else{
				cctr.rollbackTransaction(e.toString());
				throw new ConfigStoreException(e.toString());
			}
		}finally{
			close(rs);
			cctr.returnPreparedStatement(psw);
		}
		return true;
	}
	
	/**
	 * Returns the comma-joined names stored by saveDeviceListMap. The result is null when there is
	 * no row or the stored text is empty, as saved from an empty array. Failures also give null.
	 */
	public String getDeviceListForTask(String user, String taskName) throws ConfigStoreException
	{
		PreparedStatement st  = null;
		ResultSet rs = null;
		try { //NO I18N
			String query = "select DEVICELISTNAMES from TaskToDeviceListMap where USERNAME=? and TASKNAME=?";
			st = cctr.getPreparedStatement(query,false);
			st.setString(1,user);
			st.setString(2,taskName);
			rs = cctr.executeQuery(st);
			if(rs == null || !rs.next())
				return null;
			else {
				String result = rs.getString(1);
				if(result.length() == 0)
					result = null;
				return result;
			}
		}catch(Exception ex){
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			new ConfigStoreException(ex.toString());
		}finally{
			close(rs);
			close(st);
			st = null;
			rs = null;
		}
		return null;
	}

	/**
	 * Replaces the whole ConfigProvider table: it deletes every row, then inserts one NAME and
	 * CONFIGPROVIDER row per provider. No transaction is opened here, so a failed insert leaves
	 * the rows inserted before it. props is reused across providers and never cleared, so a key
	 * from one provider stays set until a later one overwrites it.
	 */
	void insInDB(Hashtable htable) throws ConfigStoreException{
		
		Statement st = null;
		
		try {
			st = cctr.query("delete from ConfigProvider");
		} catch (NmsStorageException ex) {
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException  (ex.getMessage());
		} catch ( Exception ex) {
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException  (ex.getMessage());
		}finally{
			close(st);
			st = null;
		}
		
		Properties props = new Properties();
		Enumeration providerNames =  htable.keys();
		while (providerNames.hasMoreElements()) {
			String providerName = (String)providerNames.nextElement();
			props.setProperty("NAME", providerName);
			Vector vprops = (Vector)htable.get(providerName);
			int sz = vprops.size();
			// the vector holds alternating property names and values
			for (int i=0; i<sz; i++ ) {
				String s = (String)vprops.elementAt(i);
				i++;
				props.setProperty(s, (String)vprops.elementAt(i));
			}

			PreparedStatement ps = null;
			try {
				String query = "insert into ConfigProvider values(?,?)";
				
				ps = cctr.getPreparedStatement(query,false);
				ps.setString(1,props.getProperty("NAME"));
				ps.setString(2,props.getProperty("CONFIGPROVIDER"));
				cctr.executeUpdate(ps); 
			} catch (NmsStorageException ex) {
				if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
				throw new ConfigStoreException  (ex.getMessage());
			} catch ( Exception ex) {
				if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
				throw new ConfigStoreException  (ex.getMessage());
			}finally{
				close(ps);
				ps = null;
			}
		}
	}
	
	/**
	 * Adds one provider row from the NAME and CONFIGPROVIDER properties, without checking for an
	 * existing row of the same name.
	 */
	public void addProvider(Properties properties) throws ConfigStoreException {
		PreparedStatement st = null;
		try {
			st = cctr.getPreparedStatement("insert into ConfigProvider values(?,?)",false);
			st.setString(1,properties.getProperty("NAME"));
			st.setString(2,properties.getProperty("CONFIGPROVIDER"));
			cctr.executeUpdate(st); 
		} catch (NmsStorageException ex) {
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException  (ex.getMessage());
		} catch ( Exception ex) {
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			throw new ConfigStoreException  (ex.getMessage());
		}finally{
			close(st);
			st = null;
		}
	}


	/**
	 * Reads ConfigProvider back into the same shape insInDB takes: provider name mapped to the
	 * Vector ["CONFIGPROVIDER", value]. An empty table gives an empty Hashtable, and any failure
	 * is logged and gives null.
	 */
	Hashtable getConfigProviderTable() {
				
		ResultSet rs = null;
		PreparedStatement ps = null ;
		Vector vector = null; 
		Hashtable hTable = null;
		
		try {
			String query = "select * from ConfigProvider";
			ps= cctr.getPreparedStatement(query,false);
			rs = cctr.executeQuery(ps);
			if (rs!=null) {
				hTable = new Hashtable();
				while (rs.next()) {
					vector = new Vector();
					String providername = rs.getString(1);
					vector.add("CONFIGPROVIDER");
					vector.add(rs.getString(2));
					hTable.put(providername,vector);
					vector = null;
					providername=null;
				}
			}
		} catch (Exception ex) {
			ConfigLogger.CONFIGERR.log(I18NUtil.getString("Failed to read providers from DB \n ")+ex.toString(), 1);
			if (ConfigLogger.DEBUG) ConfigLogger.CONFIGERR.logException(ex, 1);
			return null;
		} finally {
			close(ps);
			close(rs);
		}
		return hTable;
	}
}
