/*
 * Writes audit records to the AuthAuditExt table and reads or deletes them with filters built from
 * Properties, through a shared RelationalAPI. init must run first: it notes whether the database
 * is Oracle, loads the table's column metadata, seeds the id counter from the highest stored id
 * and registers an INSERT with one placeholder per column. audit fills that insert from properties
 * named like the columns, and getAuditTrials and clearAudit turn matching properties into equality
 * filters. All fields are static, so every instance shares the API, metadata, dialect flag and
 * counter.
 */
package com.adventnet.security.audit;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.relational.MetaDataInfo;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

public class RelationalAuditAPI 
{
	static RelationalAPI relapi = null;
	/**
	 * Handle from getPreparedStatementID for the insert; audit fetches and returns the pooled
	 * statement by this id.
	 */
	static int prepareStmtForAuditID;
	static PreparedStatement prepareStmtForAudit = null;
	/**
	 * Column names and JDBC type codes in table order; the insert placeholders, the binding in
	 * setValuesForInsert and the positional reads in getAuditTrials all rely on this order.
	 */
	private static MetaDataInfo metaData = null;
	/**
	 * When true, setValue binds every column as a string and skips the type-specific setters.
	 */
	private static boolean isOracle = false;
	/**
	 * Last id handed out by audit; -1 until getAuditId replaces it with the stored maximum.
	 */
	private static int auditId = -1;
	
	/**
	 * Order matters: metadata must load before getInsertString counts its columns. If the product
	 * name cannot be read, isOracle stays false and typed binding is used; if metadata fails to
	 * load it stays null and the next metadata call throws.
	 */
	public void init(RelationalAPI relapi) throws AuditException
	{
		this.relapi = relapi;
		try{
			// Case-insensitive substring test, so a product name such as "Oracle" sets the flag.
			this.isOracle = this.relapi.getConnection().getMetaData().getDatabaseProductName().toLowerCase().trim().indexOf("oracle") != -1;
		}catch(Exception e){
			System.err.println(NmsUtil.GetString("Exception while getting database name "+e.getMessage()));	
		}
		try{
			metaData = RelationalUtil.getMetaData("AuthAuditExt");	
		}catch(Exception e){
			System.err.println("Exception while initializing the MetaDataInfo for the DB tables. "+e.getMessage());	
			e.printStackTrace();
		}
		
		this.auditId = getAuditId();
		
		String insertString = getInsertString();
		prepareStmtForAuditID = relapi.getPreparedStatementID(insertString);

	}
	
	
	/**
	 * The caller's Properties is changed: legacy keys are renamed and a non-null username
	 * overwrites userName. Each row becomes a Properties keyed by metadata column names; any
	 * failure is rethrown as AuditException.
	 */
	public Vector getAuditTrials(String username,Properties props) throws AuditException
	{
		doBackwardCompatible(props);
		if (username != null) {
			props.setProperty("userName",username);
		}
		// For example userName=bob gives "SELECT * FROM AuthAuditExt  WHERE USERNAME = 'bob'",
		// assuming the column is named userName in the metadata.
		String query = getQuery(props,"SELECT");
		Vector trials = new Vector();
		ResultSet rs = null;
		Statement stmt = null;
		try{
			stmt = relapi.getConnectionPool().getConnection().createStatement();
			rs = stmt.executeQuery(query);
			while(rs.next())
			{
				Properties values = new Properties();
				String[] columns = metaData.getColumnNames();
				for (int i = 0 ; i < columns.length; i++) {
					// Columns are read by position from SELECT *, so the table's column order must
					// match the metadata. A SQL NULL column is left out of the row's properties.
					String columnValue = rs.getString(i+1);
					if (columnValue != null) {
						values.put(columns[i], columnValue);
					}
				}
				trials.addElement(values);
			}	
		}catch(Exception ex){
			ex.printStackTrace();
			throw new AuditException(ex.getMessage());
		}
		finally{
				if(rs != null){
					try{ rs.close(); }catch(Exception e){}
				}
				if ( stmt != null) {
					try { stmt.close(); } catch(Exception e){}
				}
			}
		return trials;
	}
	
	/**
	 * Deletes rows matching the column filters, optionally bounded by inclusive STARTTIME and
	 * ENDTIME limits on AUDITTIME.
	 */
	public void clearAudit(String username,Properties props) throws AuditException
	{
		doBackwardCompatible(props);
		String operation = props.getProperty("operation");
		String status = props.getProperty("status");
		if (username != null) {
			props.setProperty("userName",username);
		}
		String query = getQuery(props,"DELETE");
		String stime = props.getProperty("STARTTIME");
		String etime = props.getProperty("ENDTIME");
		String otherQuery = "";
		// With both limits the fragment is " AUDITTIME>='s' AND  AUDITTIME <= 'e'"; with only one,
		// only that comparison appears.
		if(stime != null)
		{
			otherQuery = otherQuery + " AUDITTIME>='"+stime.replace("'", "''")+"'";
		}
		if(stime != null && etime != null){
			otherQuery = otherQuery+" AND ";
		}
		if(etime != null){
			otherQuery = otherQuery+ " AUDITTIME <= '"+etime.replace("'", "''")+"'";
		}	
		// getQuery adds WHERE only when some column filter matched, so the time range either
		// starts the clause or is joined with AND.
		if(otherQuery.trim().length() >0 && query.toLowerCase().indexOf("where") == -1){
			query = query+" WHERE "+otherQuery;
		}
		else if(otherQuery.trim().length()>0){
			query = query + " AND "+otherQuery;
		}
		executeQuery(query);
		
	}
	
	private void executeQuery(String query) throws AuditException{
		Statement stmt = null;
		try{
			stmt = relapi.getConnectionPool().getConnection().createStatement();
			stmt.execute(query);	
		}catch(Exception ex){
			ex.printStackTrace();
			throw new AuditException(ex.getMessage());
		}
		finally{
			if ( stmt != null) {
				try { stmt.close(); } catch(Exception e){}
			}
		}			
	}
	
	/**
	 * Fills in category DEFAULT when absent, assigns the next id under the class lock so
	 * concurrent calls get distinct ids, then binds and runs the pooled insert. The statement is
	 * returned to the pool in finally even when binding or execution fails.
	 */
	public  void audit(Properties props) throws AuditException 
	{
		doBackwardCompatible(props);
		if(props.getProperty("category") == null){
				props.setProperty("category","DEFAULT");	
			}
	
		// For example, a counter at 41 becomes 42 and the property authAuditId is set to "42"
		// before binding.
		synchronized(RelationalAuditAPI.class){ props.setProperty("authAuditId",(++auditId)+""); }
		
		PreparedStatementWrapper preparedStatementWrapper = relapi.fetchPreparedStatement(prepareStmtForAuditID);
		try{
			PreparedStatement pstmtForAudit = preparedStatementWrapper.getPreparedStatement();
			setValuesForInsert(pstmtForAudit,props);
			relapi.executeTheStatement(pstmtForAudit);
		}catch(Exception e){
			throw new AuditException(e.getMessage());
		}finally{
			relapi.returnPreparedStatement(preparedStatementWrapper);
		}	
	}
	
	/**
	 * Parameter i+1 gets the property named like column i; an absent property passes null to
	 * setValue.
	 */
	private void setValuesForInsert(PreparedStatement pstmt,Properties props) throws SQLException
	{
		String[] columns = metaData.getColumnNames();
		Integer[] datatypes = metaData.getDataTypes();
		for(int i=0;i< columns.length;i++){
			String columnName = columns[i];
			int dataType = datatypes[i].intValue();
			String value = props.getProperty(columnName);
			setValue(pstmt,i+1,value,dataType);
		}
	}
	
	
	/**
	 * On non-Oracle databases a null value for an integer, long or floating column makes the parse
	 * throw, which audit reports as AuditException; date and time columns take SQL NULL instead.
	 */
	private void setValue(PreparedStatement pstmt,int index,String value,int dataType)throws SQLException
	{
		if(isOracle){
			if(dataType == Types.VARCHAR){
				// A null VARCHAR is stored as the four-character text "NULL" rather than SQL NULL.
				pstmt.setString(index,db2str(value));	
			}
			else{
				pstmt.setString(index,value);
			}		
		}
		else {
			if(dataType == Types.VARCHAR){
				pstmt.setString(index,db2str(value));	
			}
			else if(dataType == Types.INTEGER || 
					dataType == Types.TINYINT  || 
					dataType == Types.SMALLINT){
				pstmt.setInt(index,Integer.parseInt(value));
			}
			else if(dataType == Types.NUMERIC){
				pstmt.setLong(index,Long.parseLong(value));
			}
			else if(dataType == Types.BIGINT){
				pstmt.setLong(index,Long.parseLong(value));
			}
			else if(dataType == Types.DECIMAL){
				pstmt.setLong(index,Long.parseLong(value));
			}
			else if(dataType == Types.DATE){
				if(value != null){
					// Date.valueOf needs yyyy-[m]m-[d]d; other layouts throw
					// IllegalArgumentException.
					pstmt.setDate(index,Date.valueOf(value));
				}
				else{
					pstmt.setNull(index,dataType);	
				}
			}
			else if(dataType == Types.TIMESTAMP){				
				if(value != null){
					// Timestamp.valueOf needs yyyy-[m]m-[d]d hh:mm:ss with optional fractional
					// seconds.
					pstmt.setTimestamp(index,Timestamp.valueOf(value));				
				}
				else{
					pstmt.setNull(index,dataType);	
				}
				
			}
			else if(dataType == Types.DOUBLE){
				pstmt.setDouble(index,Double.parseDouble(value));
			}
			else if(dataType == Types.FLOAT){
				pstmt.setDouble(index,Double.parseDouble(value));
			}
			else if(dataType == Types.REAL){
				pstmt.setDouble(index,Double.parseDouble(value));
			}
			else if(dataType == Types.TIME){
				if(value != null){
					// Time.valueOf needs hh:mm:ss.
					pstmt.setTime(index,Time.valueOf(value));	
				}
				else {
					pstmt.setNull(index,dataType);	
				}
							
			}
			else if(dataType == Types.LONGVARCHAR){
				pstmt.setString(index,db2str(value));
			}else{
				// Any other type code is bound as text after a warning, so the driver decides the
				// conversion.
				System.err.println("Warning : Data type for the column at index :"+index+" of the Table :"+metaData.getTableName()+" is unknown, setString() method for this type :"+dataType+" is used. This may lead to undesirable results");
				pstmt.setString(index,db2str(value));
			}		
		}
	}
	// Moves values stored under the legacy upper-case keys to the current property names.
	private void doBackwardCompatible(Properties props)
	{
		// Removing the old key keeps it out of later column matching; if both spellings are
		// present, the new one wins, e.g. USERNAME=a with userName=b leaves only userName=b.
		String uName = (String)props.remove("USERNAME");
		if(props.getProperty("userName") == null && uName != null){
				props.setProperty("userName",uName);
			}
		String op = (String)props.remove("OPERATION");
		if(props.getProperty("operation") == null && op != null){
				props.setProperty("operation",op);
			}
		String status = (String)props.remove("STATUS");
		if(props.getProperty("status") == null && status != null){
				props.setProperty("status",status);
			}
		String atime = (String)props.remove("AUDITTIME");
		if(props.getProperty("auditTime") == null && atime != null){
				props.setProperty("auditTime",atime);
			}	
	}
	
	/**
	 * Maps null to the literal text "NULL"; getQuery likewise ignores filter values equal to
	 * "NULL".
	 */
	private String db2str(String str)
	{
		if(str == null)
		{
			return "NULL";
		}
		return str;
	}
	
	/**
	 * For three columns this yields "INSERT INTO AuthAuditExt VALUES (?,?,? )", with no column
	 * list, so placeholders follow table order.
	 */
	private String getInsertString()
	{
		
		int totalcolcnt= metaData.getColumnNames().length;
		String query = "INSERT INTO "+metaData.getTableName() + " VALUES (";
		
		for(int i=0;i<totalcolcnt-1; i++){
				query = query+"?,";	
		}
		query = query + "? )";	
		return query;
		
	}
	/**
	 * Adds an equality filter for each column whose property is non-blank and not "NULL"; keys
	 * must match the metadata names exactly, while the SQL uses the upper-cased name. Text values
	 * have quotes doubled and numeric columns go through toNumericLiteral.
	 */
	private String getQuery(Properties props,String action){
		String selquery = "SELECT * FROM AuthAuditExt ";
		String delquery = "DELETE FROM AuthAuditExt ";
		String whereclause = "";
		String tableName = "";
		String [] columns =  metaData.getColumnNames();
		Integer [] datatypes = metaData.getDataTypes();
		for(int i=0 ;i< columns.length;i++){
			String column = columns[i];
			int datatype = datatypes[i].intValue();
			String value = props.getProperty(column);
			if(value != null && value.trim().length() > 0 && !value.trim().equalsIgnoreCase("NULL")){
				int vtype = getColumnType(datatype);
				if(whereclause.trim().length() >  0){
					whereclause = whereclause+" AND ";	
				}	
				if(vtype == 0){
					whereclause = whereclause+column.toUpperCase()+" = '"+value.replace("'", "''")+"'";
	 	 	 	 }
	 	 	 	 else{
					whereclause = whereclause+column.toUpperCase()+" = "+toNumericLiteral(value);	 	 	 	 	
	 	 	 	 }		
			}
		}
		String tmp = whereclause.trim();
		// Trims a trailing AND so a dangling joiner cannot reach the SQL.
		if(tmp.trim().endsWith("AND")){
			tmp = tmp.substring(0,tmp.length() - 3);
		}
		if(tmp.trim().length() > 0){
			tmp = " WHERE "+tmp;
		}
		String type = "";
		String query;
		if(action.equalsIgnoreCase("SELECT")){
			query = selquery+tmp;
		}
		else{
			query = delquery +tmp;
		}	
		return query;
	}
	/**
	 * Normalises numeric text, e.g. "007" becomes 7 and "1E3" becomes 1000; text that BigDecimal
	 * rejects, such as "abc", is quoted as 'abc'.
	 */
	private String toNumericLiteral(String value){
		try{
			return new BigDecimal(value.trim()).toPlainString();
		}catch(NumberFormatException e){
			return "'"+value.replace("'", "''")+"'";
		}
	}
	/**
	 * Returns 0 for columns compared as quoted text and 1 for numeric ones; unrecognised types
	 * default to quoted text.
	 */
	private int getColumnType(int datatype){
		if (datatype == Types.VARCHAR || 
			(datatype == Types.DATE) || 
			(datatype == Types.TIMESTAMP) ||  
			(datatype == Types.TIME) || 
			(datatype == Types.LONGVARCHAR)) 
		{
			return 0;
		}
		if (datatype == Types.INTEGER || 
			datatype == Types.TINYINT || 
			datatype == Types.SMALLINT || 
			(datatype == Types.NUMERIC) || 
			datatype == Types.BIGINT  || 
			(datatype == Types.DECIMAL) || 
			(datatype == Types.DOUBLE) || 
			(datatype == Types.FLOAT)  || 
			(datatype == Types.REAL)
			) 
		{
			return 1;
		}
		return 0;
	
	}
	/**
	 * Builds the same SELECT or DELETE from fixed USERNAME, OPERATION and STATUS filters; for
	 * example, only username o'neil gives "WHERE USERNAME = 'o''neil'".
	 */
	private String getQuery(String username,String operation,String status,String action)
	{
		
		String selquery = "SELECT * FROM AuthAuditExt ";
		String delquery = "DELETE FROM AuthAuditExt ";
		String whereclause = "";
		if(username!=null)
		{
			whereclause = whereclause + "USERNAME = '"+username.replace("'", "''")+"'";
		}
		if(operation != null)
		{
			if(whereclause.trim().length() > 0){
				whereclause = whereclause+" AND ";
			}
			whereclause = whereclause+ "OPERATION = '"+operation.replace("'", "''")+"'";
		}
		if(status != null)
		{
			if(whereclause.trim().length() > 0){
				whereclause = whereclause+" AND ";
			}
			whereclause =whereclause + "STATUS = '"+status.replace("'", "''")+"'";
		}
		if(whereclause.trim().length() > 0){
			whereclause = " WHERE "+whereclause;
		}
		String type = "";
		String query;
		if(action.equalsIgnoreCase("SELECT")){
			query = selquery+whereclause;
		}
		else{
			query = delquery +whereclause;
		}	
		return query;
	}
	/**
	 * Reads the highest stored id into auditId. On an empty table MAX yields SQL NULL, getInt
	 * returns 0 and the first audit gets id 1; if the query fails, the previous value stays, so a
	 * first init leaves -1 and the first id is 0.
	 */
	private int getAuditId()
	{
		relapi.getConnectionPool().getConnection();
		String query = "select max(AuthAuditExt.AUTHAUDITID) from AuthAuditExt";
		
		ResultSet rs = null;
		Statement stmt = null;
		try{
			stmt = relapi.getConnectionPool().getConnection().createStatement();
			rs = stmt.executeQuery(query);
			while(rs.next()){
				auditId = rs.getInt(1);	
			}
		}catch(SQLException ex){
			System.err.println("Exception while getting the Max(AuthAuditExt.AUTHAUDITID). "+ex);
		}
		finally{
				if(rs != null){
					try{ rs.close(); }catch(Exception e){}
				}
				if ( stmt != null) {
					try { stmt.close(); } catch(Exception e){}
				}
			}
		return auditId;
	}

}
