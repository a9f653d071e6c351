/*
 * Maps MapLink objects to the MapLink table: init builds one set of prepared statements, shared by
 * all instances, and the getStatementsFor methods fetch those statements by ID, bind values and
 * return them in Vectors for the caller to run. A read picks one of four select forms by database
 * name. Three of them join ManagedObject and Network in the same query. The fallback reads MapLink
 * alone and sets dbName to "not-handled", so getCustomStatements then supplies two lookups whose
 * rows fillCustomProperties(dbi, rs, psID) copies into the link. init must run before any other
 * method, because dbName and every statement ID are set there.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.mapdb.MapLink;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.security.authorization.Coding;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Uses relapi and metaData from RelationalObject to turn MapLink objects into bound statements and
 * result rows back into link properties.
 */
public class RelationalMapLink extends RelationalObject {
	/**
	 * Statement IDs for the three joined select forms. They are static, so every instance uses the
	 * IDs registered by whichever instance ran init first.
	 */
	static int psIDForGetInMysqlAndHsql;
	static int psIDForGetInOracle;
	static int psIDForGetInMssqlAndSybase;
	/**
	 * Guards the one-time statement building in init; it is set only after every ID below has been
	 * assigned.
	 */
	static boolean initialized = false;
	/**
	 * Set from PureServerUtils on each init. getStatementsForGet can overwrite it with
	 * "not-handled", and getCustomStatements reads that value.
	 */
	private String dbName = null;

	/**
	 * ID of the select that reads MapLink alone, and IDs of the two follow-up lookups into
	 * ManagedObject and Network used with it.
	 */
	static int psIDForGetSpecial;
	static int psIDForGetCustomSpecial1;
	static int psIDForGetCustomSpecial2;

	/**
	 * IDs for insert, update and delete. The insert and update text come from metaData, so
	 * metaData must be loaded first.
	 */
	static int psIDForAdd;
	static int psIDForUpdate;
	static int psIDForDelete;

	public void init(RelationalAPI relapi) {
		super.init(relapi);
		// Loaded before the guarded block because getInsertString and getUpdateString read
		// metaData while the statements are built.
		metaData = RelationalUtil.getMetaData("MapLink");
		// The prepared statement IDs are static and built once, by the first instance to call
		// init. dbName is an instance field, set on every init after this block.
		if (!initialized) {
			
			// Left joins keep a link row even when its object has no ManagedObject or Network row;
			// the extra columns then come back as SQL NULL.
			StringBuffer mapLinkQuery1 = new StringBuffer();
			mapLinkQuery1.append("select MapLink.*, ManagedObject.").append(RelationalUtil.getAlias("status"));
			mapLinkQuery1.append(", ManagedObject.").append(RelationalUtil.getAlias("type"));
			mapLinkQuery1.append(", ManagedObject.").append(RelationalUtil.getAlias("managed"));
			mapLinkQuery1.append(", Network.").append(RelationalUtil.getAlias("discover"));
			
			mapLinkQuery1.append(" from MapLink LEFT JOIN ManagedObject on ( ");
			mapLinkQuery1.append("MapLink.").append(RelationalUtil.getAlias("objName")).append(" = ManagedObject.").append(RelationalUtil.getAlias("name")).append(" AND MapLink.").append(RelationalUtil.getAlias("ownerName")).append(" = ManagedObject.").append(RelationalUtil.getAlias("ownerName")).append(" )");
			mapLinkQuery1.append(" LEFT JOIN Network on ( ");
			mapLinkQuery1.append("MapLink.").append(RelationalUtil.getAlias("objName")).append(" = Network.").append(RelationalUtil.getAlias("name")).append(" AND MapLink.").append(RelationalUtil.getAlias("ownerName")).append(" = Network.").append(RelationalUtil.getAlias("ownerName")).append(" )");
			// The three placeholders are name, mapName and ownerName, in that order. Every get
			// statement uses this order, and getStatementsForGet binds them positionally.
			mapLinkQuery1.append(" where ( MapLink.").append(RelationalUtil.getAlias("name")).append(" = ? ");
			mapLinkQuery1.append("AND MapLink.").append(RelationalUtil.getAlias("mapName")).append(" = ? ");
			mapLinkQuery1.append("AND MapLink.").append(RelationalUtil.getAlias("ownerName")).append(" = ? )");
			
			psIDForGetInMysqlAndHsql = relapi.getPreparedStatementID(mapLinkQuery1.toString());
			
			// Same result as the first query, but the outer joins are written in the where clause
			// with the (+) marker on the ManagedObject and Network side.
			StringBuffer query2 = new StringBuffer();
			
			query2.append("select MapLink.*, ManagedObject.").append(RelationalUtil.getAlias("status"));
			query2.append(", ManagedObject.").append(RelationalUtil.getAlias("type"));
			query2.append(", ManagedObject.").append(RelationalUtil.getAlias("managed"));
			query2.append(", Network.").append(RelationalUtil.getAlias("discover"));

			query2.append(" from MapLink, ManagedObject, Network where ( ( ").append("ManagedObject.").append(RelationalUtil.getAlias("name")).append("(+)=MapLink.").append(RelationalUtil.getAlias("objName")).append(" AND ManagedObject.").append(RelationalUtil.getAlias("ownerName")).append("(+)=MapLink.").append(RelationalUtil.getAlias("ownerName"));
			query2.append(" ) AND ( Network.").append(RelationalUtil.getAlias("name")).append("(+)=MapLink.").append(RelationalUtil.getAlias("objName")).append(" AND Network.").append(RelationalUtil.getAlias("ownerName")).append("(+)=MapLink.").append(RelationalUtil.getAlias("ownerName"));
			query2.append(" ) AND ( MapLink.").append(RelationalUtil.getAlias("name")).append(" = ? ");
			query2.append(" AND MapLink.").append(RelationalUtil.getAlias("mapName")).append(" = ? ");
			query2.append(" AND MapLink.").append(RelationalUtil.getAlias("ownerName")).append(" = ? ) )");
			
			psIDForGetInOracle = relapi.getPreparedStatementID(query2.toString());	
			
			// Same result again, written with the =* outer-join operator.
			StringBuffer query3 = new StringBuffer();
			
			query3.append("select MapLink.*, ManagedObject.").append(RelationalUtil.getAlias("status"));
			query3.append(", ManagedObject.").append(RelationalUtil.getAlias("type"));
			query3.append(", ManagedObject.").append(RelationalUtil.getAlias("managed"));
			query3.append(", Network.").append(RelationalUtil.getAlias("discover"));

			query3.append(" from MapLink, ManagedObject, Network where ( ( ").append("ManagedObject.").append(RelationalUtil.getAlias("name")).append("=*MapLink.").append(RelationalUtil.getAlias("objName")).append(" AND ManagedObject.").append(RelationalUtil.getAlias("ownerName")).append("=*MapLink.").append(RelationalUtil.getAlias("ownerName"));
			query3.append(" ) AND ( Network.").append(RelationalUtil.getAlias("name")).append("=*MapLink.").append(RelationalUtil.getAlias("objName")).append(" AND Network.").append(RelationalUtil.getAlias("ownerName")).append("=*MapLink.").append(RelationalUtil.getAlias("ownerName"));
			query3.append(" ) AND ( MapLink.").append(RelationalUtil.getAlias("name")).append(" = ? ");
			query3.append(" AND MapLink.").append(RelationalUtil.getAlias("mapName")).append(" = ? ");
			query3.append(" AND MapLink.").append(RelationalUtil.getAlias("ownerName")).append(" = ? ) )");
			
			psIDForGetInMssqlAndSybase = relapi.getPreparedStatementID(query3.toString());	
			
			// Plain read of MapLink with no join. Status, type, managed and discover are then
			// filled from psIDForGetCustomSpecial1 and psIDForGetCustomSpecial2.
			StringBuffer specialQuery = new StringBuffer();
			specialQuery.append("select * from MapLink where ( ");
			specialQuery.append(RelationalUtil.getAlias("name")).append(" = ? AND ");
			specialQuery.append(RelationalUtil.getAlias("mapName")).append(" = ? AND ");
			specialQuery.append(RelationalUtil.getAlias("ownerName")).append(" = ? )");
			
			psIDForGetSpecial = relapi.getPreparedStatementID(specialQuery.toString());
                        // Looks up status, type and managed for one object, keyed on name and
                        // ownerName, the same columns the joined queries match on.
                        StringBuffer specialQuery1 = new StringBuffer();
                        specialQuery1.append("select ").append(RelationalUtil.getAlias("status"));	
			specialQuery1.append(", ").append(RelationalUtil.getAlias("type"));
			specialQuery1.append(", ").append(RelationalUtil.getAlias("managed"));

			specialQuery1.append(" from ManagedObject where ( ").append(RelationalUtil.getAlias("name")).append(" = ? AND ").append(RelationalUtil.getAlias("ownerName")).append(" = ? )");


			psIDForGetCustomSpecial1 = relapi.getPreparedStatementID(specialQuery1.toString());
			// Looks up discover for one object in Network, with the same two keys.
			StringBuffer specialQuery2 = new StringBuffer();
			specialQuery2.append("select ").append(RelationalUtil.getAlias("discover"));	
			specialQuery2.append(" from Network where ( ").append(RelationalUtil.getAlias("name")).append(" = ? AND ").append(RelationalUtil.getAlias("ownerName")).append(" = ? )");


			psIDForGetCustomSpecial2 = relapi.getPreparedStatementID(specialQuery2.toString());

			
			String queryforAdd = getInsertString();
			psIDForAdd = relapi.getPreparedStatementID(queryforAdd);	
			
			String queryforUpdate = getUpdateString();
			psIDForUpdate = relapi.getPreparedStatementID(queryforUpdate);
                        // Deletes one link by name, mapName and ownerName. getStatementsForDelete
                        // binds them in that order.
                        StringBuffer queryForDelete = new StringBuffer();
                        queryForDelete.append("delete from MapLink");
                        queryForDelete.append("  where ( ( ");
                        queryForDelete.append("").append(RelationalUtil.getAlias("name")).append("").append(" = ? )");
                        queryForDelete.append(" AND ");
                        queryForDelete.append(" ( ").append("").append(RelationalUtil.getAlias("mapName")).append("").append("= ? )");
                        queryForDelete.append(" AND ");
                        queryForDelete.append(" ( ").append("").append(RelationalUtil.getAlias("ownerName")).append("").append("= ? )");


                        queryForDelete.append(")");


			psIDForDelete = relapi.getPreparedStatementID(queryForDelete.toString());

			initialized = true;
		}
		// Outside the guard, so every instance gets its own database name, including instances
		// created after the statements already exist.
		dbName = PureServerUtils.getDatabaseName();
	}
	
	/**
	 * Returns false without changing the link when props is null or lacks name or mapName.
	 * ownerName is not checked here.
	 */
	public boolean fillProperties(DBInterface dbi, Properties props) {
		MapLink maplink = (MapLink)dbi;
		if (props == null || props.getProperty ("name") == null || props.getProperty ("mapName") == null)
			return false;
		if (NmsUtil.isStoreEncryptedFormat ()) {
			props = decryptCommunityInMapLink (props);
		}
		maplink.setProperties (props);
		return true;
	}

	/**
	 * keyNames must hold name, mapName and ownerName at indexes 0 to 2; a shorter array throws
	 * ArrayIndexOutOfBoundsException. The Vector holds one wrapper, or is empty if the wrapped
	 * statement is null or binding fails, which is logged.
	 */
	public Vector getStatementsForGet (String[] keyNames) {
		Vector v = new Vector();
		PreparedStatementWrapper fpsw = null;
		PreparedStatement prepStmt = null;
		// Each listed name selects one of the three joined forms. Any other name falls through to
		// the plain MapLink read.
		if (dbName.equals("MYSQL") || dbName.equals("HYPERSONICSQL") || dbName.equals("INFORMIX") || dbName.equals("SOLID") || dbName.equals("FIREBIRD")) {
			fpsw = relapi.fetchPreparedStatement(psIDForGetInMysqlAndHsql);
			prepStmt = fpsw.getPreparedStatement();
			if (prepStmt != null) {
				try {
					prepStmt.setString (1, keyNames[0]);
					prepStmt.setString (2, keyNames[1]);
					prepStmt.setString (3, keyNames[2]);
					v.addElement(fpsw);
				}catch (SQLException sqle) {
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapLink ")+keyNames[0]+ " " + keyNames[1]+ " " + keyNames[2]+":", sqle);
				}
			}
		}
		else if (dbName.equals("ORACLE") || dbName.equalsIgnoreCase ("TIMESTEN")) {
			fpsw = relapi.fetchPreparedStatement(psIDForGetInOracle);
			prepStmt = fpsw.getPreparedStatement();
			if (prepStmt != null) {
				try {
					prepStmt.setString (1, keyNames[0]);
					prepStmt.setString (2, keyNames[1]);
					prepStmt.setString (3, keyNames[2]);
					v.addElement(fpsw);
				}catch (SQLException sqle) {
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapLink ")+keyNames[0]+ " " + keyNames[1]+ " " + keyNames[2]+":", sqle);
				}
			}
		}
		else if (dbName.equals("MSSQL") || dbName.equals("SYBASE")) {
			fpsw = relapi.fetchPreparedStatement(psIDForGetInMssqlAndSybase);
			prepStmt = fpsw.getPreparedStatement();
			if (prepStmt != null) {
				try {
					prepStmt.setString (1, keyNames[0]);
					prepStmt.setString (2, keyNames[1]);
					prepStmt.setString (3, keyNames[2]);
					v.addElement(fpsw);
				}catch (SQLException sqle) {
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapLink ")+keyNames[0]+ " " + keyNames[1]+ " " + keyNames[2]+":", sqle);
				}
			}
		}
		else {
			// Marks this instance so getCustomStatements adds the two lookups. Because the marker
			// matches no branch above, later calls on this instance also take this branch until
			// init runs again.
			dbName = "not-handled";
			fpsw = relapi.fetchPreparedStatement(psIDForGetSpecial);
			prepStmt = fpsw.getPreparedStatement();
			if (prepStmt != null) {
				try {
					prepStmt.setString (1, keyNames[0]);
					prepStmt.setString (2, keyNames[1]);
					prepStmt.setString (3, keyNames[2]);
					v.addElement(fpsw);
				}catch (SQLException sqle) {
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapLink ")+keyNames[0]+ " " + keyNames[1]+ " " + keyNames[2]+":", sqle);
				}
			}
		}
		return v;	
	}
	
	/**
	 * Adds statements only after the fallback read. For any other database it returns an empty
	 * Vector, because the joined query already carried the extra columns. The lookups are keyed on
	 * the link's objName and ownerName.
	 */
	public Vector getCustomStatements(DBInterface dbi, String[] keyNames) {
		Vector v = new Vector();
		if (dbName.equals("not-handled")) {
			MapLink maplink = (MapLink)dbi;	
			if(maplink != null) {
			PreparedStatementWrapper fpsw1 = relapi.fetchPreparedStatement(psIDForGetCustomSpecial1);
			PreparedStatement prepStmt1 = fpsw1.getPreparedStatement();
			if (prepStmt1 != null) {
				try {
					prepStmt1.setString (1, db2str(maplink.getObjName()));
					prepStmt1.setString (2, db2str(maplink.getOwnerName()));
					v.addElement(fpsw1);
				}catch (SQLException sqle) {
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting custom statement while getting MapLink : "), sqle);
				}
			}
			PreparedStatementWrapper fpsw2 = relapi.fetchPreparedStatement(psIDForGetCustomSpecial2);
			PreparedStatement prepStmt2 = fpsw2.getPreparedStatement();
			if (prepStmt2 != null) {
				try {
					prepStmt2.setString (1, db2str(maplink.getObjName()));
					prepStmt2.setString (2, db2str(maplink.getOwnerName()));
					v.addElement(fpsw2);
				}catch (SQLException sqle) {
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting custom statement while getting MapLink : "), sqle);
				}
			}
			}
		}
		return v;	
	}	

	/**
	 * Ignores rs and only re-applies the COMMUNITY decoding to the properties already on the link;
	 * the next overload does the same.
	 */
	public void fillCustomProperties(DBInterface dbi, ResultSet rs, String dbName) {
		if (NmsUtil.isStoreEncryptedFormat ()) {
			MapLink maplink = (MapLink)dbi;
			Properties props = maplink.getProperties ();
			if (props != null) {
				maplink.setProperties (decryptCommunityInMapLink (props));		
			}
		}
	}

	public void fillCustomProperties(DBInterface dbi, ResultSet rs, PreparedStatement ps) {
		if (NmsUtil.isStoreEncryptedFormat ()) {
			MapLink maplink = (MapLink)dbi;
			Properties props = maplink.getProperties ();
			if (props != null) {
				maplink.setProperties (decryptCommunityInMapLink (props));		
			}
		}
	}
	
	

	/**
	 * psID says which lookup produced rs. Only the first row is read; an empty result adds
	 * nothing.
	 */
	public void fillCustomProperties(DBInterface dbi , ResultSet rs, int psID) {
		MapLink maplink = (MapLink)dbi;
		Properties mprop = new Properties();
		if (psID == psIDForGetCustomSpecial1) {
			try {	
				String key = "";
				String value = "";
					if(rs.next()) {
						// getInt returns 0 for SQL NULL, so wasNull is checked to keep a missing
						// status from being stored as "0".
						int valueInteger = rs.getInt(1);
						if (!(rs.wasNull())) {
							value = String.valueOf(valueInteger);
							if (value != null && !value.equals("")) {
								mprop.put("status", value);
							}
						}
						value = rs.getString(2);
						if (value != null && !value.equals("")) {
							mprop.put("type", value);
						}
						value = rs.getString(3);
						if (value != null && !value.equals("")) {
							mprop.put("managed", value);
						}


					}

			} catch (Exception ex) {
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("RelationalMapLink exception while filling custom properties from ManagedObject : "), ex);
			}
		
		}
		if (psID == psIDForGetCustomSpecial2) {
			try {	
				String key = "";
				String value = "";
					if(rs.next()) {
						value = rs.getString(1);
						// Skips both SQL NULL and the literal text "null", compared without regard
						// to case.
						if (value != null && !value.equalsIgnoreCase ("null")) {
							mprop.put("discover", value);
						}
					}

			} catch (Exception ex) {
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("RelationalMapLink exception while filling custom properties from Network : "), ex);
			}
		
		}
		// setProperties is called only when a value was found, so a missing ManagedObject or
		// Network row leaves the link's properties as they were.
		if (mprop.size() > 0) {
			maplink.setProperties(mprop);
		}
	}
	/**
	 * Changes props in place and returns the same object. Only values carrying the "0x" marker are
	 * decoded; any other value is left as it is.
	 */
	private Properties decryptCommunityInMapLink (Properties props)
	{
		String value = props.getProperty ("COMMUNITY");
		if (value != null && value.startsWith ("0x")) {
			try {
				// The two-character "0x" marker is stripped before the rest is passed to
				// Coding.convertFromBase.
				props.setProperty ("COMMUNITY",Coding.convertFromBase(value.substring(2)));
			}catch(Exception ex) {
				System.err.println(NmsUtil.GetString("server.mapdb.decrypt"));
				ex.printStackTrace();
			}
		}
		return props;
	}
	public Vector getStatementsForAdd(DBInterface dbi){
		MapLink maplink = (MapLink)dbi;
		// The "0x" check means a value already in stored form is not encoded a second time. The
		// link's own Properties are changed, so the caller's object holds the encoded value
		// afterwards.
		if (NmsUtil.isStoreEncryptedFormat ()) {
			Properties props = maplink.getProperties ();
			if (props != null) {
				String value = props.getProperty ("COMMUNITY");
				if (value != null && !value.startsWith ("0x")) {
					props.setProperty ("COMMUNITY", "0x"+Coding.convertToNewBase(value));
					maplink.setProperties (props);		
				}
			}

		}

		Vector v = new Vector();
		PreparedStatementWrapper fpsw = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement prepStmt = fpsw.getPreparedStatement();
		if (prepStmt != null) {
			Properties mprop = maplink.getProperties();	
			try {
				// Binds the link's properties into the placeholders that getInsertString produced.
				// On an SQLException the statement is logged and left out of the Vector.
				setValuesForInsert(prepStmt, mprop);
				v.addElement(fpsw);
			}catch (SQLException sqle) {
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for MapLink:"), sqle);
			}
		}
		return v;	
	}
	
	/**
	 * A link with null properties yields an empty Vector, so nothing is deleted.
	 */
	public Vector getStatementsForDelete(DBInterface dbi){
		MapLink ad = (MapLink)dbi;
		Vector v = new Vector();
		Properties mprop = ad.getProperties();
		if(mprop == null) {
			return v;
		}
		PreparedStatementWrapper fpsw = relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement prepStmt = fpsw.getPreparedStatement();
		if ( prepStmt != null )
		{
			try {
				// Bound in the where-clause order that init used for the delete statement.
				prepStmt.setString(1, db2str(mprop.getProperty("name")));
				prepStmt.setString(2, db2str(mprop.getProperty("mapName")));
				prepStmt.setString(3, db2str(mprop.getProperty("ownerName")));
				v.addElement(fpsw);
			}catch (SQLException sqle) {
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for MapLink:"), sqle);
			}
		}
		return v;
	}
	
	/**
	 * Encodes COMMUNITY the same way as getStatementsForAdd before binding. The link's Properties
	 * are changed in place.
	 */
	public Vector getStatementsForUpdate(DBInterface dbi) {
		MapLink maplink = (MapLink)dbi;
		Vector v = new Vector();
		if (NmsUtil.isStoreEncryptedFormat ()) {
			Properties props = maplink.getProperties ();
			if (props != null) {
				String value = props.getProperty ("COMMUNITY");
				if (value != null && !value.startsWith ("0x")) {
					props.setProperty ("COMMUNITY", "0x" + Coding.convertToNewBase(value));
					maplink.setProperties (props);
				}
			}
		}
		PreparedStatementWrapper fpsw = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement prepStmt = fpsw.getPreparedStatement();
		if (prepStmt != null) {
			Properties mprop = maplink.getProperties();	
			try {
				setValuesForUpdate(prepStmt, mprop);
				v.addElement(fpsw);
			}catch (SQLException sqle) {
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for MapLink:"), sqle);
			}
		}
		return v;
	}

	/**
	 * One placeholder per metadata column, with no column list. For example, 4 columns give
	 * "INSERT INTO <table> VALUES (?,?,?,? )", so values bind by table column position.
	 */
	String getInsertString () {
		String basic_insert = "INSERT INTO ";
		int length = metaData.getColumnNames().length;
		basic_insert = basic_insert + metaData.getTableName() + " VALUES (";
		StringBuffer insertString = new StringBuffer(basic_insert);
		for(int i=0; i < (length-1); i++) {
			insertString.append("?,");
		}
		insertString.append("? )");
		return insertString.toString();
	}
	
	
	/**
	 * Assigns non-key columns first and matches on primary keys. For example, non-keys a,b and
	 * keys k1,k2 give "UPDATE  <table> SET a = ?,b = ? WHERE (k1 = ? AND k2 = ? )" with aliased
	 * names. Both arrays need at least one entry, or the last-element index is -1.
	 */
	String getUpdateString(){
		String[] primKeyNames = metaData.getPrimaryKeys();
		String[] columnNames = metaData.getNonPrimaryKeys();	
		
		StringBuffer updateString = new StringBuffer();
		updateString.append("UPDATE  ");
		updateString.append(metaData.getTableName());
		updateString.append(" SET ");
		
		int length = columnNames.length;
		
		for(int i=0;i < length - 1;i++){
			updateString.append("").append(RelationalUtil.getAlias(columnNames[i])).append(" = ?,");
		}
		updateString.append("").append(RelationalUtil.getAlias(columnNames[length-1])).append(" = ?");
		
		/**
		 * The where part, matching on the primary keys.
		 */
		updateString.append(" WHERE (");
		
		// Every key except the last is followed by " AND ". The last key is appended after the
		// loop so no trailing AND is left.
		for( int i = 0; i < (primKeyNames.length - 1); i++){
			String name = primKeyNames[i];
			updateString.append("").append(RelationalUtil.getAlias(name)).append("").append(" = ?").append(" AND ");
		}
		
		String name = primKeyNames[primKeyNames.length - 1];
		updateString.append("").append(RelationalUtil.getAlias(name)).append("").append(" = ?");
		
		updateString.append(" )");
		return updateString.toString();
	}
}
