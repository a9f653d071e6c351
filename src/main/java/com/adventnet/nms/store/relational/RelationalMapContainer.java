/*
 * Builds and fills the SQL that stores, loads and deletes map-container rows, and maps result rows
 * back onto MapContainer objects. The first init call registers every statement once in static
 * IDs, and getStatementsForGet picks a select by database name. Databases not listed fall back to
 * a MapContainer-only select, and the ManagedObject status, type and managed values and the
 * Network discover value are then fetched by two extra statements. When the store uses encrypted
 * format, the COMMUNITY property is encoded with a 0x prefix before add or update and decoded
 * after load.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.mapdb.MapContainer;
import com.adventnet.nms.mapdb.MapSymbol;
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

public class RelationalMapContainer extends RelationalObject {

    /**
     * Shared by all instances, so only the first init call builds and registers the statements;
     * later instances reuse the IDs below.
     */
    static boolean initialized = false;
    static int     psIDForGetInMysqlAndHsql;
    static int     psIDForGetInOracle;
    static int     psIDForGetInMssqlAndSybase;
    static int     psIDForGetSpecial;
    static int     psIDForGetCustomSpecial1;
    static int     psIDForGetCustomSpecial2;
    static int     psIDForAdd;
    static int     psIDForUpdate;
    static int     psIDForDelete;

    /**
     * Set on each init and compared in getStatementsForGet; it is overwritten with "not-handled"
     * when no dialect matches, which is what enables getCustomStatements.
     */
    private String dbName = null;

    /**
     * The call to super.init must come first because the relational API it stores is used here to
     * register statements, and metaData must be set before getInsertString and getUpdateString
     * read it.
     */
    public void init(RelationalAPI relapi) {
        super.init(relapi);
        metaData = RelationalUtil.getMetaData("MapContainer");

        if (!initialized) {

            // Keeps each MapContainer row even when no ManagedObject or Network row matches, since
            // both are LEFT JOINs on objName and ownerName; unmatched status, type, managed and
            // discover columns come back as NULL.
            String sqlInMysqlAndHsql = "select MapContainer.*, ManagedObject."
                    + RelationalUtil.getAlias("status") + ", ManagedObject."
                    + RelationalUtil.getAlias("type") + ", ManagedObject."
                    + RelationalUtil.getAlias("managed") + ", Network."
                    + RelationalUtil.getAlias("discover")
                    + " from MapContainer LEFT JOIN ManagedObject on ( "
                    + "MapContainer." + RelationalUtil.getAlias("objName") + " = ManagedObject."
                    + RelationalUtil.getAlias("name") + " AND MapContainer."
                    + RelationalUtil.getAlias("ownerName") + " = ManagedObject."
                    + RelationalUtil.getAlias("ownerName")
                    + " ) LEFT JOIN Network on ( "
                    + "MapContainer." + RelationalUtil.getAlias("objName") + " = Network."
                    + RelationalUtil.getAlias("name") + " AND MapContainer."
                    + RelationalUtil.getAlias("ownerName") + " = Network."
                    + RelationalUtil.getAlias("ownerName")
                    + " ) where ( MapContainer."
                    + RelationalUtil.getAlias("name") + " = ? " + "AND MapContainer."
                    + RelationalUtil.getAlias("mapName") + " = ? " + "AND MapContainer."
                    + RelationalUtil.getAlias("ownerName") + " = ? )";
            this.psIDForGetInMysqlAndHsql = relapi.getPreparedStatementID(sqlInMysqlAndHsql);

            // Same outer-join query in the (+) syntax, where the (+) marks the ManagedObject and
            // Network side as optional.
            String sqlInOracle = "select MapContainer.*, ManagedObject."
                    + RelationalUtil.getAlias("status") + ", ManagedObject."
                    + RelationalUtil.getAlias("type") + ", ManagedObject."
                    + RelationalUtil.getAlias("managed") + ", Network."
                    + RelationalUtil.getAlias("discover")
                    + " from MapContainer, ManagedObject, Network where ( ( " + "ManagedObject."
                    + RelationalUtil.getAlias("name") + "(+)=MapContainer."
                    + RelationalUtil.getAlias("objName") + " AND ManagedObject."
                    + RelationalUtil.getAlias("ownerName") + "(+)=MapContainer."
                    + RelationalUtil.getAlias("ownerName") + " ) AND ( Network."
                    + RelationalUtil.getAlias("name") + "(+)=MapContainer."
                    + RelationalUtil.getAlias("objName") + " AND Network."
                    + RelationalUtil.getAlias("ownerName") + "(+)=MapContainer."
                    + RelationalUtil.getAlias("ownerName")
                    + " ) AND ( MapContainer." + RelationalUtil.getAlias("name") + " = ? "
                    + " AND MapContainer." + RelationalUtil.getAlias("mapName") + " = ? "
                    + " AND MapContainer." + RelationalUtil.getAlias("ownerName") + " = ? ) )";
            this.psIDForGetInOracle = relapi.getPreparedStatementID(sqlInOracle);

            // Same outer-join query in the legacy =* syntax, which keeps every MapContainer row on
            // the star side.
            String sqlInMssqlAndSybase = "select MapContainer.*, ManagedObject."
                    + RelationalUtil.getAlias("status") + ", ManagedObject."
                    + RelationalUtil.getAlias("type") + ", ManagedObject."
                    + RelationalUtil.getAlias("managed") + ", Network."
                    + RelationalUtil.getAlias("discover")
                    + " from MapContainer, ManagedObject, Network where ( ( " + "ManagedObject."
                    + RelationalUtil.getAlias("name") + "=*MapContainer."
                    + RelationalUtil.getAlias("objName") + " AND ManagedObject."
                    + RelationalUtil.getAlias("ownerName") + "=*MapContainer."
                    + RelationalUtil.getAlias("ownerName") + " ) AND ( Network."
                    + RelationalUtil.getAlias("name") + "=*MapContainer."
                    + RelationalUtil.getAlias("objName") + " AND Network."
                    + RelationalUtil.getAlias("ownerName") + "=*MapContainer."
                    + RelationalUtil.getAlias("ownerName")
                    + " ) AND ( MapContainer." + RelationalUtil.getAlias("name") + " = ? "
                    + " AND MapContainer." + RelationalUtil.getAlias("mapName") + " = ? "
                    + " AND MapContainer." + RelationalUtil.getAlias("ownerName") + " = ? ) )";
            this.psIDForGetInMssqlAndSybase = relapi.getPreparedStatementID(sqlInMssqlAndSybase);

            // Used only for unlisted databases; it reads MapContainer columns alone, and the
            // joined values are fetched separately by the two statements below.
            String sqlGetSpecial = "select * from MapContainer where ( "
                    + RelationalUtil.getAlias("name") + " = ? AND "
                    + RelationalUtil.getAlias("mapName") + " = ? AND "
                    + RelationalUtil.getAlias("ownerName") + " = ? )";
            this.psIDForGetSpecial = relapi.getPreparedStatementID(sqlGetSpecial);

            // Parameters are objName then ownerName of the container, as bound in
            // getCustomStatements.
            String customGetStatement1 = "select " + RelationalUtil.getAlias("status")
                    + ", " + RelationalUtil.getAlias("type") + ", "
                    + RelationalUtil.getAlias("managed")
                    + " from ManagedObject where ( " + RelationalUtil.getAlias("name")
                    + " = ? AND " + RelationalUtil.getAlias("ownerName") + " = ? )";
            this.psIDForGetCustomSpecial1 = relapi.getPreparedStatementID(customGetStatement1);

            String customGetStatement2 = "select " + RelationalUtil.getAlias("discover")
                    + " from Network where ( " + RelationalUtil.getAlias("name") + " = ? AND "
                    + RelationalUtil.getAlias("ownerName") + " = ? )";
            this.psIDForGetCustomSpecial2 = relapi.getPreparedStatementID(customGetStatement2);

            // The insert and update texts come from the table metadata, so their placeholder order
            // must match what setValuesForInsert and setValuesForUpdate bind.
            String sqlAdd = getInsertString();
            this.psIDForAdd = relapi.getPreparedStatementID(sqlAdd);

            String sqlUpdate = getUpdateString();
            this.psIDForUpdate = relapi.getPreparedStatementID(sqlUpdate);

            // Parameters are name, mapName and ownerName in that order, matching
            // getStatementsForDelete.
            String sqlDelete = "delete from MapContainer where ( ( "
                    + RelationalUtil.getAlias("name")
                    + "" + " = ? ) AND ( "
                    + RelationalUtil.getAlias("mapName")
                    + "" + " = ? ) AND ( "
                    + RelationalUtil.getAlias("ownerName")
                    + "" + " = ? )" + ")";
            this.psIDForDelete = relapi.getPreparedStatementID(sqlDelete);

            // Set only after every ID is assigned, so a failure above leaves the flag false and
            // the next init builds all statements again.
            initialized = true;
        }
        // Read after the static block so every instance gets the current database name, even when
        // the statements already exist.
        this.dbName = PureServerUtils.getDatabaseName();
    }

    /**
     * Returns false and leaves the object untouched when props is null or lacks name or mapName;
     * otherwise the whole props set becomes the container's properties.
     */
    public boolean fillProperties(DBInterface obj, Properties props) {
        MapContainer mapContainer = (MapContainer) obj;
        if (props != null && props.getProperty("name") != null
                && props.getProperty("mapName") != null) {
            // Decoding happens before setProperties so the container never holds the 0x-prefixed
            // COMMUNITY value after a load.
            if (NmsUtil.isStoreEncryptedFormat()) {
                props = decryptCommunityInMapContainer(props);
            }
            mapContainer.setName(props.getProperty("name"));
            mapContainer.setMapName(props.getProperty("mapName"));
            mapContainer.setProperties(props);
            return true;
        }
        return false;
    }

    /**
     * Returns at most one statement wrapper, bound with keys[0] as name, keys[1] as mapName and
     * keys[2] as ownerName; keys must hold at least three entries. A null prepared statement or a
     * bind failure yields an empty vector, and the failure is logged.
     */
    public Vector getStatementsForGet(String[] keys) {
        Vector returnVec = new Vector();// stmtWrapper

        // Database names are matched exactly here, while TIMESTEN below is matched ignoring case.
        if (dbName.equals("MYSQL") || dbName.equals("HYPERSONICSQL")
                || dbName.equals("INFORMIX") || dbName.equals("SOLID")
                || dbName.equals("FIREBIRD")) {
            PreparedStatementWrapper stmtWrapper = relapi
                    .fetchPreparedStatement(this.psIDForGetInMysqlAndHsql);
            PreparedStatement stmt = stmtWrapper.getPreparedStatement();

            if (stmt != null) {
                try {
                    stmt.setString(1, keys[0]);
                    stmt.setString(2, keys[1]);
                    stmt.setString(3, keys[2]);
                    returnVec.addElement(stmtWrapper);
                } catch (SQLException ex) {
                    NmsLogMgr.MAPERR.fail(NmsUtil
                            .GetString("Exception setting prepared statement while getting MapContainer ")
                            + keys[0] + " " + keys[1] + " " + keys[2] + ":", ex);
                }
            }
        } else if (dbName.equals("ORACLE") || dbName.equalsIgnoreCase("TIMESTEN")) {
            PreparedStatementWrapper stmtWrapper = relapi
                    .fetchPreparedStatement(this.psIDForGetInOracle);
            PreparedStatement stmt = stmtWrapper.getPreparedStatement();

            if (stmt != null) {
                try {
                    stmt.setString(1, keys[0]);
                    stmt.setString(2, keys[1]);
                    stmt.setString(3, keys[2]);
                    returnVec.addElement(stmtWrapper);
                } catch (SQLException ex) {
                    NmsLogMgr.MAPERR.fail(NmsUtil
                            .GetString("Exception setting prepared statement while getting MapContainer ")
                            + keys[0] + " " + keys[1] + " " + keys[2] + ":", ex);
                }
            }
        } else if (dbName.equals("MSSQL") || dbName.equals("SYBASE")) {
            PreparedStatementWrapper stmtWrapper = relapi
                    .fetchPreparedStatement(this.psIDForGetInMssqlAndSybase);
            PreparedStatement stmt = stmtWrapper.getPreparedStatement();

            if (stmt != null) {
                try {
                    stmt.setString(1, keys[0]);
                    stmt.setString(2, keys[1]);
                    stmt.setString(3, keys[2]);
                    returnVec.addElement(stmtWrapper);
                } catch (SQLException ex) {
                    NmsLogMgr.MAPERR.fail(NmsUtil
                            .GetString("Exception setting prepared statement while getting MapContainer ")
                            + keys[0] + " " + keys[1] + " " + keys[2] + ":", ex);
                }
            }
        } else {
            // Marks this instance so getCustomStatements later adds the ManagedObject and Network
            // lookups; the marker stays for the rest of this instance's life, so every later get
            // also takes this branch.
            dbName = "not-handled";
            PreparedStatementWrapper stmtWrapper = relapi
                    .fetchPreparedStatement(this.psIDForGetSpecial);
            PreparedStatement stmt = stmtWrapper.getPreparedStatement();

            if (stmt != null) {
                try {
                    stmt.setString(1, keys[0]);
                    stmt.setString(2, keys[1]);
                    stmt.setString(3, keys[2]);
                    returnVec.addElement(stmtWrapper);
                } catch (SQLException ex) {
                    NmsLogMgr.MAPERR.fail(NmsUtil
                            .GetString("Exception setting prepared statement while getting MapContainer ")
                            + keys[0] + " " + keys[1] + " " + keys[2] + ":", ex);
                }
            }
        }
        return returnVec;
    }

    /**
     * Returns an empty vector for the dialects handled by a join, or when obj is null. Otherwise
     * it returns up to two wrappers, first the ManagedObject lookup and then the Network lookup,
     * both keyed by the container's objName and ownerName. It relies on getStatementsForGet having
     * already run and set dbName to "not-handled".
     */
    public Vector getCustomStatements(DBInterface obj, String[] keys) {
        Vector returnVec = new Vector();// stmtWrapper

        if (!dbName.equals("not-handled")) {
            return returnVec;
        }

        // The assignment compiles only because MapContainer is a MapSymbol, so only the MapSymbol
        // getters are used below.
        MapSymbol mapSymbol = (MapContainer) obj;

        if (mapSymbol != null) {
            PreparedStatementWrapper stmtWrapper = relapi
                    .fetchPreparedStatement(this.psIDForGetCustomSpecial1);
            PreparedStatement stmt = stmtWrapper.getPreparedStatement();

            if (stmt != null) {
                try {
                    stmt.setString(1, db2str(mapSymbol.getObjName()));
                    stmt.setString(2, db2str(mapSymbol.getOwnerName()));
                    returnVec.addElement(stmtWrapper);
                } catch (SQLException ex) {
                    NmsLogMgr.MAPERR.fail(NmsUtil
                            .GetString("Exception setting custom statement while getting MapContainer : "),
                            ex);
                }
            }

            // Fetched and bound on its own, so a failure on the first statement still lets this
            // one be returned.
            PreparedStatementWrapper stmtWrapper2 = relapi
                    .fetchPreparedStatement(this.psIDForGetCustomSpecial2);
            PreparedStatement stmt2 = stmtWrapper2.getPreparedStatement();

            if (stmt2 != null) {
                try {
                    stmt2.setString(1, db2str(mapSymbol.getObjName()));
                    stmt2.setString(2, db2str(mapSymbol.getOwnerName()));
                    returnVec.addElement(stmtWrapper2);
                } catch (SQLException ex) {
                    NmsLogMgr.MAPERR.fail(NmsUtil
                            .GetString("Exception setting custom statement while getting MapContainer : "),
                            ex);
                }
            }
        }
        return returnVec;
    }

    /**
     * Post-load hook that only decodes COMMUNITY in encrypted-format stores; the result set and
     * SQL text are not read.
     */
    public void fillCustomProperties(DBInterface obj, ResultSet rs, String sql) {
   	   if(NmsUtil.isStoreEncryptedFormat()) {
	   	   MapContainer mapContainer = (MapContainer) obj;
	   	   Properties props = mapContainer.getProperties(); 
	   	   if(props !=null) {
	   		   props = decryptCommunityInMapContainer(props);
	   		   mapContainer.setProperties(props);
	   	   }	   		   
   	   }
    }

    /**
     * Same decoding as the SQL-text variant, for callers that pass the prepared statement instead.
     */
    public void fillCustomProperties(DBInterface obj, ResultSet rs, PreparedStatement ps) {
   	   if(NmsUtil.isStoreEncryptedFormat()) {
	       MapContainer mapContainer = (MapContainer) obj;
	       if(mapContainer.getProperties() != null ) {
	    	   Properties prop = decryptCommunityInMapContainer(mapContainer.getProperties()) ;
	           mapContainer.setProperties(prop);
	       }
   	   }
    }

    /**
     * Fills a fresh Properties from the first row of whichever custom statement psID names, and
     * reads nothing for any other ID. For example, a ManagedObject row with status 2, type "node"
     * and managed "true" yields status "2", type "node" and managed "true". setProperties is
     * called only if at least one value was found.
     */
    public void fillCustomProperties(DBInterface obj, ResultSet rs, int psID)
    {
        MapContainer mapContainer = (MapContainer) obj;
        Properties props = new Properties();

        if (psID == psIDForGetCustomSpecial1) {
            try {
                String temp = "";
                if (rs.next()) {
                    // Read as int, so wasNull is needed to tell a NULL status from a real 0; a
                    // NULL leaves status out.
                    int i = rs.getInt(1); // status
                    if (!rs.wasNull()) {
                        temp = String.valueOf(i);
                        if (temp != null && !temp.equals("")) {
                            props.put("status", temp);
                        }
                    }
                    // Empty or NULL type and managed strings are skipped so they don't produce
                    // blank properties.
                    String s = rs.getString(2); // type
                    if (s != null && !s.equals("")) {
                        props.put("type", s);
                    }
                    s = rs.getString(3); // managed
                    if (s != null && !s.equals("")) {
                        props.put("managed", s);
                    }
                }
            } catch (Exception exception) {
                NmsLogMgr.MAPERR.fail(NmsUtil
                        .GetString("RelationalMapContainer exception while filling custom properties from ManagedObject : "),
                        exception);
            }
        }
        if (psID == psIDForGetCustomSpecial2) {
            try {
                String temp = "";
                if (rs.next()) {
                    String s = rs.getString(1); // discover
                    // A NULL column or the literal text "null" in any letter case leaves discover
                    // out.
                    if (s != null && !s.equalsIgnoreCase("null")) {
                        props.put("discover", s);
                    }
                }
            } catch (Exception exception) {
                NmsLogMgr.MAPERR.fail(NmsUtil
                        .GetString("RelationalMapContainer exception while filling custom properties from Network : "),
                        exception);
            }
        }
        // No row or only NULL values leaves props empty, and then the container's existing
        // properties are not replaced.
        if (props.size() > 0) {
            mapContainer.setProperties(props);
        }
    }

    /**
     * In encrypted-format stores it first rewrites COMMUNITY in place. It then binds every column
     * from the container's properties through setValuesForInsert and returns one wrapper, or an
     * empty vector if the statement is null or binding fails.
     */
    public Vector getStatementsForAdd(DBInterface obj) {
        MapContainer mapContainer = (MapContainer) obj;
        Vector returnVec = new Vector();// stmtWrapper
        if (NmsUtil.isStoreEncryptedFormat()) {
            Properties prop = mapContainer.getProperties(); 
            if (prop != null ) {
                String password = prop.getProperty("COMMUNITY");
                // The 0x prefix marks an already-encoded value, so a value that has been encoded
                // is not encoded twice. For example, "public" becomes "0x" followed by
                // Coding.convertToNewBase("public").
                if (password != null && !password.startsWith("0x"))  {
                    String tempCommunity = Coding.convertToNewBase(password);
                    String encryptedComunity = "0x"
                            + tempCommunity;
                    prop.setProperty("COMMUNITY", encryptedComunity);
                    mapContainer.setProperties(prop);
                }
            }
        }

        PreparedStatementWrapper stmtWrapper = relapi
                .fetchPreparedStatement(this.psIDForAdd);
        PreparedStatement stmt = stmtWrapper.getPreparedStatement();

        if (stmt != null) {
            // Read again after the rewrite above so the encoded COMMUNITY is what gets inserted.
            Properties props = mapContainer.getProperties();
            try {
                setValuesForInsert(stmt, props);
                returnVec.addElement(stmtWrapper);
            } catch (SQLException ex) {
                NmsLogMgr.MAPERR.fail(
                        NmsUtil.GetString("Exception setting preparedStatement for MapContainer :"),
                        ex);
            }
        }
        return returnVec;
    }

    /**
     * Binds name, mapName and ownerName into the delete statement and returns one wrapper, or an
     * empty vector when the statement is null or binding fails.
     */
    public Vector getStatementsForDelete(DBInterface obj) {
        MapSymbol mapSymbol = (MapContainer) obj;
        Vector returnVec = new Vector();// stmtWrapper

        PreparedStatementWrapper stmtWrapper = relapi
                .fetchPreparedStatement(this.psIDForDelete);
        PreparedStatement stmt = stmtWrapper.getPreparedStatement();

        if (stmt != null) {
            try {
                stmt.setString(1, db2str(mapSymbol.getName()));
                stmt.setString(2, db2str(mapSymbol.getMapName()));
                stmt.setString(3, db2str(mapSymbol.getOwnerName()));
                returnVec.addElement(stmtWrapper);
            } catch (SQLException ex) {
                NmsLogMgr.MAPERR.fail(
                        NmsUtil.GetString("Exception setting preparedStatement for MapContainer :"),
                        ex);
            }
        }
        return returnVec;
    }
    
    /**
     * Changes and returns the same Properties object. Only a COMMUNITY value that starts with 0x
     * is decoded, from the text after the prefix, so plain values pass through unchanged. If
     * decoding throws, the error is printed and the value is left as it was.
     */
    private Properties decryptCommunityInMapContainer(Properties props) {
        String  password = props.getProperty("COMMUNITY");
        if(password != null && password.startsWith("0x")) {
       	 try {
       			password = Coding.convertFromBase(password.substring(2)) ;
                props.setProperty("COMMUNITY",password);					
            } catch(Exception e) {
            	System.err.println(NmsUtil.GetString("server.mapdb.decrypt")) ;
                e.printStackTrace() ;
            }
        }
        return props;
    }

    /**
     * Mirrors getStatementsForAdd: it encodes a plain COMMUNITY with the 0x prefix, then binds
     * through setValuesForUpdate, whose order must be the non-key columns followed by the key
     * columns.
     */
    public Vector getStatementsForUpdate(DBInterface obj) {
        MapContainer mapContainer = (MapContainer) obj;
        Vector returnVec = new Vector();// stmtWrapper
        if(NmsUtil.isStoreEncryptedFormat()) {
			Properties prop = mapContainer.getProperties(); 
			if(prop != null) {
	            String password = prop.getProperty("COMMUNITY") ;
				if(password != null && !password.startsWith("0x")) {
					String tempCommunity ="0x"+Coding.convertToNewBase(password);
					prop.setProperty("COMMUNITY",tempCommunity);
					mapContainer.setProperties(prop) ;
				}
			}
		 }

        PreparedStatementWrapper stmtWrapper = relapi
                .fetchPreparedStatement(this.psIDForUpdate);
        PreparedStatement stmt = stmtWrapper.getPreparedStatement();

        if (stmt != null) {
            Properties props = mapContainer.getProperties();
            try {
                setValuesForUpdate(stmt, props);
                returnVec.addElement(stmtWrapper);
            } catch (SQLException ex) {
                NmsLogMgr.MAPERR.fail(
                        NmsUtil.GetString("Exception setting preparedStatement for MapContainer :"),
                        ex);
            }
        }
        return returnVec;
    }

    /**
     * Emits one placeholder per metadata column with no column list, so values bind in table
     * column order. For example, three columns give "INSERT INTO T VALUES (?,?,? )". With zero
     * columns the loop is skipped and a single placeholder is still written.
     */
    String getInsertString() {
        int noOfVars = metaData.getColumnNames().length;
        String insertStr = "INSERT INTO " + metaData.getTableName() + " VALUES (";

        for (int i = 0; i < noOfVars - 1; i++) {
            insertStr += "?,";
        }
        insertStr += "? )";
        return insertStr;
    }

    /**
     * Builds the SET list from the non-key columns and the WHERE clause from the key columns, each
     * through its alias. For example, non-keys a and b with keys x and y give "UPDATE  T SET a =
     * ?,b = ? WHERE (x = ? AND y = ? )". The table needs at least one non-key and one key column,
     * or the index after each loop is -1 and an ArrayIndexOutOfBoundsException is thrown.
     */
    String getUpdateString() {
        String[] primeKeys = metaData.getPrimaryKeys();
        String[] nonPrimeKeys = metaData.getNonPrimaryKeys();
        String insertStr = "UPDATE  " + metaData.getTableName() + " SET ";

        int length = nonPrimeKeys.length;

        // Runs length-1 times so the last column can be written after the loop without a trailing
        // comma.
        for (int n = 0; n < length - 1; n++) {
            insertStr += "" + RelationalUtil.getAlias(nonPrimeKeys[n]) + " = ?,";
        }
        insertStr += "" + RelationalUtil.getAlias(nonPrimeKeys[length - 1]) + " = ?";

        insertStr += " WHERE (";
        // Same pattern as the SET list: every key column but the last is followed by AND, and the
        // last one closes the bracket.
        for (int i = 0; i < primeKeys.length - 1; i++) {
            insertStr += "" + RelationalUtil.getAlias(primeKeys[i]) + "" + " = ?" + " AND ";
        }
        insertStr += "" + RelationalUtil.getAlias(primeKeys[primeKeys.length - 1]) + ""
                + " = ?" + " )";

        return insertStr;
    }
}
