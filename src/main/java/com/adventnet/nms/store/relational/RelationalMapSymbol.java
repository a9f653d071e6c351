/*
 * Maps MapSymbol objects to the MapSymbol table, building SQL for reads, inserts, updates and
 * deletes and binding each object's values into shared prepared statements. init registers the
 * statements once per class and records the database name. getStatementsForGet picks a query by
 * that name, joining ManagedObject and Network with that database's outer-join syntax. For any
 * other database it reads MapSymbol alone and marks the instance, so getCustomStatements and
 * fillCustomProperties fetch status, type, managed and discover in two separate queries. When the
 * store uses its encoded format, COMMUNITY is encoded before writes and decoded after reads.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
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

public class RelationalMapSymbol extends RelationalObject {

    /**
     * Static, so the statement IDs below are registered with the RelationalAPI only by the first
     * instance whose init runs; later instances reuse the same IDs.
     */
    static boolean initialized = false;
    /**
     * Statement IDs from relapi.getPreparedStatementID, shared by every instance. The three join
     * queries differ only in outer-join syntax. The Special query reads MapSymbol columns alone,
     * and the two CustomSpecial queries fill in the joined columns for that case.
     */
    static int psIDForGetInMysqlAndHsql,
            psIDForGetInOracle,
            psIDForGetInMssqlAndSybase,
            psIDForGetSpecial ,
            psIDForGetCustomSpecial1,
            psIDForGetCustomSpecial2,
            psIDForAdd,
            psIDForUpdate,
            psIDForDelete;
    /**
     * Database name read in init; getStatementsForGet may replace it with "not-handled", which is
     * the signal getCustomStatements checks before returning any statements.
     */
    private String dbName = null;

    /**
     * Gets the metaData, and the PreparedStatement ID's.
     * @param relapi An interface to the RelationalAPI.
     */
    public void init(RelationalAPI relapi) {

        // The superclass init runs first so that relapi is available to the statement registration
        // below.
        super.init(relapi);
        metaData = RelationalUtil.getMetaData("MapSymbol");

        if (!initialized) {
            // ANSI LEFT JOINs keep a MapSymbol row even when no ManagedObject or Network row
            // matches on objName and ownerName; the joined columns then come back as NULL.
            psIDForGetInMysqlAndHsql = relapi.getPreparedStatementID(
                    "select MapSymbol.*, ManagedObject." + RelationalUtil.getAlias("status") +
                    ", ManagedObject." + RelationalUtil.getAlias("type") +
                    ", ManagedObject." + RelationalUtil.getAlias("managed") +
                    ", Network." + RelationalUtil.getAlias("discover") +
                    " from MapSymbol LEFT JOIN ManagedObject on ( " +
                    "MapSymbol." + RelationalUtil.getAlias("objName") + " = ManagedObject." + RelationalUtil.getAlias("name") + " AND " +
                    "MapSymbol." + RelationalUtil.getAlias("ownerName") + " = ManagedObject." + RelationalUtil.getAlias("ownerName") + " ) " +
                    "LEFT JOIN Network on ( " +
                    "MapSymbol." + RelationalUtil.getAlias("objName") + " = Network." + RelationalUtil.getAlias("name") + " AND " +
                    "MapSymbol." + RelationalUtil.getAlias("ownerName") + " = Network." + RelationalUtil.getAlias("ownerName") + " ) " +
                    "where ( " +
                    "MapSymbol." + RelationalUtil.getAlias("name") + " = ? " +
                    "AND " + "MapSymbol." + RelationalUtil.getAlias("mapName") + " = ? " +
                    "AND " + "MapSymbol." + RelationalUtil.getAlias("ownerName") + " = ? )");

            // Same result as the ANSI query, written with the (+) outer-join marker on the
            // optional side, as Oracle syntax requires.
            psIDForGetInOracle = relapi.getPreparedStatementID(
                    "select MapSymbol.*, ManagedObject." + RelationalUtil.getAlias("status") +
                    ", ManagedObject." + RelationalUtil.getAlias("type") +
                    ", ManagedObject." + RelationalUtil.getAlias("managed") +
                    ", Network." + RelationalUtil.getAlias("discover") + 
                    " from MapSymbol, ManagedObject, Network where ( ( " +
                    "ManagedObject." + RelationalUtil.getAlias("name") + "(+)=MapSymbol." + RelationalUtil.getAlias("objName") +
                    " AND ManagedObject." + RelationalUtil.getAlias("ownerName") + "(+)=MapSymbol." + RelationalUtil.getAlias("ownerName") + " ) " +
                    "AND ( Network." + RelationalUtil.getAlias("name") + "(+)=MapSymbol." + RelationalUtil.getAlias("objName") +
                    " AND Network." + RelationalUtil.getAlias("ownerName") + "(+)=MapSymbol." + RelationalUtil.getAlias("ownerName") + " ) " +
                    "AND ( MapSymbol." + RelationalUtil.getAlias("name") + " = ? "+
                    " AND MapSymbol." +RelationalUtil.getAlias("mapName") + " = ? " +
                    " AND MapSymbol." + RelationalUtil.getAlias("ownerName") + " = ? ) )");

            // Same result again, using the =* outer-join operator, with MapSymbol on the preserved
            // side.
            psIDForGetInMssqlAndSybase = relapi.getPreparedStatementID(
                    "select MapSymbol.*, ManagedObject." + RelationalUtil.getAlias("status") +
                    ", ManagedObject." + RelationalUtil.getAlias("type") +
                    ", ManagedObject." + RelationalUtil.getAlias("managed") +
                    ", Network." + RelationalUtil.getAlias("discover") + 
                    " from MapSymbol, ManagedObject, Network where ( ( " +
                    "ManagedObject." + RelationalUtil.getAlias("name") + "=*MapSymbol." + RelationalUtil.getAlias("objName") +
                    " AND ManagedObject." + RelationalUtil.getAlias("ownerName") + "=*MapSymbol." + RelationalUtil.getAlias("ownerName") + " ) " +
                    "AND ( Network." + RelationalUtil.getAlias("name") + "=*MapSymbol." + RelationalUtil.getAlias("objName") +
                    " AND Network." + RelationalUtil.getAlias("ownerName") + "=*MapSymbol." + RelationalUtil.getAlias("ownerName") + " ) " +
                    "AND ( MapSymbol." + RelationalUtil.getAlias("name") + " = ? "+
                    " AND MapSymbol." +RelationalUtil.getAlias("mapName") + " = ? " +
                    " AND MapSymbol." + RelationalUtil.getAlias("ownerName") + " = ? ) )");

            // Fallback read of MapSymbol alone, keyed the same way; the joined columns are fetched
            // afterwards by the two custom statements.
            psIDForGetSpecial = relapi.getPreparedStatementID(
                    "select * from MapSymbol where ( " + RelationalUtil.getAlias("name") + " = ? AND " +
                    RelationalUtil.getAlias("mapName") + " = ? AND " +
                    RelationalUtil.getAlias("ownerName") + " = ? )");

            // Both custom queries bind objName and ownerName from the already-loaded MapSymbol,
            // not the symbol's own name.
            psIDForGetCustomSpecial1 = relapi.getPreparedStatementID(
                    "select " + RelationalUtil.getAlias("status") + ", " +
                    RelationalUtil.getAlias("type") + ", " +
                    RelationalUtil.getAlias("managed") + " from ManagedObject where ( " +
                    RelationalUtil.getAlias("name") + " = ? AND " +
                    RelationalUtil.getAlias("ownerName") + " = ? )");

            psIDForGetCustomSpecial2 = relapi.getPreparedStatementID(
                    "select " + RelationalUtil.getAlias("discover") +
                    " from Network where ( " + RelationalUtil.getAlias("name") + " = ? AND " +
                    RelationalUtil.getAlias("ownerName") + " = ? )");
            
            // Both strings are built from the MapSymbol metadata loaded just above, so metaData
            // must be set before this point.
            psIDForAdd = relapi.getPreparedStatementID(getInsertString());
            psIDForUpdate = relapi.getPreparedStatementID(getUpdateString());
            // Delete key matches the get key: name, mapName and ownerName, bound in that order.
            psIDForDelete = relapi.getPreparedStatementID("delete from MapSymbol " +
                    " where (" + RelationalUtil.getAlias("name") + "" + "= ?" + " AND " + "" +
                    RelationalUtil.getAlias("mapName") + "" + "= ?" + " AND " + "" +
                    RelationalUtil.getAlias("ownerName") + "" + "= ?" + ")");
            // Set only after every ID is registered, so an exception part way through leaves the
            // flag false and a later init registers all of them again.
            initialized = true;
        }
        // Runs on every init, even when registration is skipped, so each instance has its own
        // dbName.
        dbName = PureServerUtils.getDatabaseName();
    }
    /**
     * Gets the respective PreparedStatements for GET operation.
     * @param key
     * @return Vector containing all the PreparedStatements for GET operation
     */
    public Vector getStatementsForGet(String key[]) {
        /**
         * Key[]
         * 0 - name, 1 - mapname, 2 - ownername
         */

        PreparedStatementWrapper pstmtw;
        PreparedStatement pstmt;
        // The vector stays empty when the statement cannot be obtained or binding fails; callers
        // get no statements rather than an exception.
        Vector retVector = new Vector();
        // Names are compared case-sensitively, except TIMESTEN, which also matches in any case; an
        // unlisted name falls to the last branch.
        if (dbName.equals("MYSQL") || dbName.equals("HYPERSONICSQL") || dbName.equals("INFORMIX") || dbName.equals("SOLID") ||
                dbName.equals("FIREBIRD")) {

            pstmtw = relapi.fetchPreparedStatement(psIDForGetInMysqlAndHsql);
            pstmt = pstmtw.getPreparedStatement();
            // A null statement skips binding, and the wrapper is not added to the result.
            if (pstmt != null) {
                try {
                    pstmt.setString(1, key[0]);
                    pstmt.setString(2, key[1]);
                    pstmt.setString(3, key[2]);
                    retVector.addElement(pstmtw);
                } catch (SQLException sqex) {
                    // The failure is logged with all three key parts, and the partly bound wrapper
                    // is left out of the result.
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapSymbol ")+key[0] + " " + key[1] + " " + key[2] + ":", sqex);
                }
            }
        } else if (dbName.equals("ORACLE") || dbName.equalsIgnoreCase("TIMESTEN")) {
            pstmtw = relapi.fetchPreparedStatement(psIDForGetInOracle);
            pstmt = pstmtw.getPreparedStatement();
            if (pstmt != null) {
                try {
                    pstmt.setString(1, key[0]);
                    pstmt.setString(2, key[1]);
                    pstmt.setString(3, key[2]);
                    retVector.addElement(pstmtw);
                } catch (SQLException sqex) {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapSymbol ")+key[0] + " " + key[1] + " " + key[2] + ":", sqex);
                }
            }
        } else if (dbName.equals("MSSQL") || dbName.equals("SYBASE")) {
            pstmtw = relapi.fetchPreparedStatement(psIDForGetInMssqlAndSybase);
            pstmt = pstmtw.getPreparedStatement();
            if (pstmt != null) {
                try {
                    pstmt.setString(1, key[0]);
                    pstmt.setString(2, key[1]);
                    pstmt.setString(3, key[2]);
                    retVector.addElement(pstmtw);
                } catch (SQLException sqex) {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapSymbol ")+key[0] + " " + key[1] + " " + key[2] + ":", sqex);
                }
            }
        } else {
            // Overwrites the instance's dbName, so from now on getCustomStatements returns the
            // ManagedObject and Network queries for this instance.
            dbName = "not-handled";
            pstmtw = relapi.fetchPreparedStatement(psIDForGetSpecial);
            pstmt = pstmtw.getPreparedStatement();
            if (pstmt != null) {
                try {
                    pstmt.setString(1, key[0]);
                    pstmt.setString(2, key[1]);
                    pstmt.setString(3, key[2]);
                    retVector.addElement(pstmtw);
                } catch (SQLException sqex) {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapSymbol ")+key[0] + " " + key[1] + " " + key[2] + ":", sqex);
                }
            }
        }
        return retVector;
    }

    /**
     * Mutates and returns the same Properties object. Only a COMMUNITY value starting with "0x" is
     * converted, with the prefix stripped before Coding.convertFromBase. If conversion throws, a
     * message and stack trace go to stderr and the encoded value is kept.
     */
    private  Properties decryptCommunityInMapSymbol( Properties pp ){
        String comProp = pp.getProperty("COMMUNITY");
        if ( ( comProp != null ) && comProp.startsWith("0x") ) {
            try {
                String decComVal = Coding.convertFromBase(comProp.substring(2));
                pp.setProperty("COMMUNITY", decComVal);
            }
            catch ( Exception ex) {
                System.err.println( NmsUtil.GetString("server.mapdb.decrypt") );
                ex.printStackTrace();
            }
        }
        return pp;
    }

    /**
     * Fills the respective DBInterface obj with the Properties.
     *
     * @param dbi the DBInterface
     * @param pp the Properties
     * @return boolean <code>true</code> if the properties have been set successfully
     * else <code>false</code>
     */
    public boolean fillProperties(DBInterface dbi, Properties pp) {

        // The cast runs before the null check, so a DBInterface that is not a MapSymbol fails even
        // when pp is null.
        MapSymbol e = (MapSymbol) dbi;
        if (pp == null) {
            return false;
        }
        // Rows lacking name or mapName are rejected with false, and the object is left unchanged.
        if ((pp.getProperty("name") == null) || (pp.getProperty("mapName") == null)) {
            return false;
        }

        // Decoding happens before setProperties, so the object only ever receives the plain
        // COMMUNITY value.
        if(NmsUtil.isStoreEncryptedFormat())
            pp = decryptCommunityInMapSymbol(pp);
        e.setProperties(pp);
        return true;
    }

    /**
     * Gets the PreparedStatements for each retrieval of an DBInterface object, which wiil be then executed.
     *
     * @param dbi the DBInterface
     * @param key the key array
     * @return Vector containing those PreparedStatements for retrieval of DBInterface object
     */
    public Vector getCustomStatements(DBInterface dbi, String key[]) {
        PreparedStatementWrapper pstmtw;
        PreparedStatement pstmt;
        Vector retVector = new Vector();

        // Returns no statements unless getStatementsForGet took its fallback branch for this
        // instance; the join queries already carry these columns.
        if(!dbName.equals("not-handled")){
            return retVector;
        }

        MapSymbol t = (MapSymbol) dbi;
        if (t == null) {
            return retVector;
        }

        // Each custom statement is added independently; if one fails to bind, the other can still
        // be returned.
        pstmtw = relapi.fetchPreparedStatement(psIDForGetCustomSpecial1);
        pstmt = pstmtw.getPreparedStatement();
        if (pstmt != null) {
            try {
                pstmt.setString(1, db2str(t.getObjName()));
                pstmt.setString(2, db2str(t.getOwnerName()));
                retVector.addElement(pstmtw);
            } catch (SQLException sqex) {
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting custom statement while getting MapSymbol : "),sqex);
            }
        }

        pstmtw = relapi.fetchPreparedStatement(psIDForGetCustomSpecial2);
        pstmt = pstmtw.getPreparedStatement();
        if (pstmt != null) {
            try {
                pstmt.setString(1, db2str(t.getObjName()));
                pstmt.setString(2, db2str(t.getOwnerName()));
                retVector.addElement(pstmtw);
            } catch (SQLException sqex) {
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting custom statement while getting MapSymbol : "),sqex);
            }
        }
        return retVector;
    }

    /**
     * Fills the Properties of some other table into the properties of respective DBInterface object.
     *
     * @param dbi the DBInterface
     * @param rs the ResultSet containing those property values of some other table
     * @param key the key
     */
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, String key) {
        // Ignores rs and key and only decodes COMMUNITY again; a value without the "0x" prefix
        // passes through unchanged.
        if(NmsUtil.isStoreEncryptedFormat()){
            MapSymbol t = (MapSymbol) dbi;
            Properties wprops = t.getProperties();
            if (wprops != null) {
                wprops = decryptCommunityInMapSymbol(wprops);
                t.setProperties(wprops);
            }// end if
        }
    }


    /**
     * Fills the Properties of some other table into the properties of respective DBInterface object.
     *
     * @param dbi the DBInterface
     * @param rs the ResultSet containing those property values of some other table
     * @param pstmt this is used internally
     */
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, PreparedStatement pstmt) {
        // Same behaviour as the key overload: rs and pstmt are unused, and only COMMUNITY decoding
        // is applied.
        if(NmsUtil.isStoreEncryptedFormat()){
            MapSymbol t = (MapSymbol) dbi;
            Properties wprops = t.getProperties();
            if (wprops != null) {
                wprops = decryptCommunityInMapSymbol(wprops);
                t.setProperties(wprops);
            }// end if
        }
    }


    /**
     * Fills the Properties of some other table into the properties of respective DBInterface object.
     *
     * @param dbi the DBInterface
     * @param rs the ResultSet containing those property values of some other table
     * @param psid the PreparedStatement id
     */
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, int psid) {
        // Tells the two custom queries apart by comparing psid with the static IDs; any other psid
        // adds nothing from rs.
        MapSymbol t = (MapSymbol) dbi;
        // With the encoded format off, props starts empty and collects only the columns read
        // below. With it on, props is the object's full property set with COMMUNITY decoded.
        Properties props = new Properties();
        // We are decrypting the Community properties only COMMUNITY can be encrypted
        //from ManagedObject/Network/other tables so we need not decrypt only for the mappers.
        if(NmsUtil.isStoreEncryptedFormat()){
            props = t.getProperties();
            if (props != null) {
                props = decryptCommunityInMapSymbol(props);
            }//end if
        }
        if (psid == psIDForGetCustomSpecial1) {
        	try { 
        	    String temp = "";
        	    // Only the first row is read; the name and ownerName key is expected to match at
        	    // most one ManagedObject.
        	    if (rs.next()) {
        	        int status = rs.getInt(1);
        	        // wasNull is checked because getInt returns 0 for SQL NULL; a status of 5 is
        	        // stored as "5", while NULL leaves status unset.
        	        if( !rs.wasNull() ) {
                        temp = String.valueOf(status);
                        if ((temp != null) && !temp.equals("")) {
                            props.put("status", temp);
                        }
        	        }
        	        temp = rs.getString(2);
        	        // Empty or NULL type and managed values are skipped rather than stored as
        	        // empty strings.
        	        if ((temp != null) && !temp.equals("")) {
        	            props.put("type", temp);
        	        }
        	        temp = rs.getString(3);
        	        if ((temp != null) && !temp.equals("")) {
        	            props.put("managed", temp);
        	        }
        	    }
        	} catch (Exception sqex) {
        	    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("RelationalMapSymbol exception while filling custom properties from ManagedObject : "), sqex);
        	}
        }
        if (psid == psIDForGetCustomSpecial2) {
            try {
                String temp = "";
                if (rs.next()) {
                    temp = rs.getString(1);
                    // The discover column is skipped when it is SQL NULL or holds the text "null"
                    // in any case.
                    if ((temp != null) && !temp.equalsIgnoreCase("null")) {
                        props.put("discover", temp);
                    }
                }
            } catch (Exception sqex) {
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("RelationalMapSymbol exception while filling custom properties from Network : "), sqex);
            }
        }
        // setProperties is skipped when nothing was collected and the encoded format is off, so
        // the object keeps its properties untouched.
        if (props.size() > 0) {
            t.setProperties(props);
        }
    }

    /**
     * Gets the respective PreparedStatements for ADD operation.
     * @param dbi for which the PreparedStatements has to be created and returned
     * @return Vector containing all the PreparedStatements for ADD operation
     */
    public Vector getStatementsForAdd(DBInterface dbi) {

        MapSymbol e = (MapSymbol) dbi;
        // Encodes COMMUNITY in place before binding. The "0x" check prevents encoding a value
        // twice; for example, "0xABC" is left alone while a plain value becomes "0x" plus
        // Coding.convertToNewBase output. The encoded value is written back, so the object holds
        // the "0x" form after this call.
        if(NmsUtil.isStoreEncryptedFormat()){
            Properties currProps = e.getProperties();
            if (currProps != null) {
                String comProp = currProps.getProperty("COMMUNITY");
                if ( ( comProp != null ) && !(comProp.startsWith("0x")) ) {
                    String encComVal = "0x"+Coding.convertToNewBase(comProp);
                    currProps.setProperty("COMMUNITY",encComVal);
                    e.setProperties(currProps);
                }
            }// end if
        }// end if
        Vector retVector = new Vector();
        PreparedStatementWrapper pstmtw;
        PreparedStatement pstmt;
        pstmtw = relapi.fetchPreparedStatement(psIDForAdd);
        pstmt = pstmtw.getPreparedStatement();
        if (pstmt != null) {
            // Properties are read again after the encoding step, so the insert binds the encoded
            // COMMUNITY.
            Properties props = e.getProperties();
            try {
                // The insert string lists no columns, so values are bound positionally in the
                // order of metaData.getColumnNames.
                setValuesForInsert(pstmt, props);
                retVector.addElement(pstmtw);
            } catch (SQLException sqex) {
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for MapSymbol:")+sqex, sqex);
            }
        }
        return retVector;
    }

    /**
     * Gets the respective PreparedStatements for DELETE operation.
     * @param dbi for which the PreparedStatements has to be created and returned
     * @return Vector containing all the PreparedStatements for DELETE operation
     */
    public Vector getStatementsForDelete(DBInterface dbi) {

        MapSymbol e = (MapSymbol) dbi;
        Vector retVector = new Vector();
        PreparedStatementWrapper pstmtw;
        PreparedStatement pstmt;
        pstmtw = relapi.fetchPreparedStatement(psIDForDelete);
        pstmt = pstmtw.getPreparedStatement();
        if (pstmt != null) {
            try {
                // Each key part goes through db2str before binding, in the same name, mapName and
                // ownerName order as the delete statement.
                pstmt.setString(1,db2str(e.getName()));
                pstmt.setString(2,db2str(e.getMapName()));
                pstmt.setString(3,db2str(e.getOwnerName()));
                retVector.addElement(pstmtw);
            } catch (SQLException sqex) {
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for MapSymbol:"),sqex);
            }
        }
        return retVector;
    }

    /**
     * Gets the respective PreparedStatements for UPDATE operation.
     * @param dbi for which the PreparedStatements has to be created and returned
     * @return Vector containing all the PreparedStatements for Update operation
     */
    public Vector getStatementsForUpdate(DBInterface dbi) {

        MapSymbol e = (MapSymbol) dbi;
        Vector retVector = new Vector();

        // Same encode-once rule as for add: only a COMMUNITY without the "0x" prefix is converted
        // and written back to the object.
        if(NmsUtil.isStoreEncryptedFormat()){
            Properties currProps = e.getProperties();
            if (currProps != null) {
                String comProp = currProps.getProperty("COMMUNITY");
                if ( ( comProp != null ) && !(comProp.startsWith("0x")) ){
                    String encComVal = "0x"+Coding.convertToNewBase(comProp);
                    currProps.setProperty("COMMUNITY",encComVal);
                    e.setProperties(currProps);
                }
            }
        }


        PreparedStatementWrapper pstmtw;
        PreparedStatement pstmt;

        pstmtw = relapi.fetchPreparedStatement(psIDForUpdate);
        pstmt = pstmtw.getPreparedStatement();
        if (pstmt != null) {
            Properties props = e.getProperties();
            try {
                // The update string puts non-primary columns in SET first and primary keys in
                // WHERE last, so values must be bound in that order.
                setValuesForUpdate(pstmt, props);
                retVector.addElement(pstmtw);
            } catch (SQLException sqex) {
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for MapSymbol:"),sqex);
            }
        }
        return retVector;
    }

    /**
     * Gets the PreparedStatement string corresponding to the INSERT operation
     *
     * @return String corresponding to the INSERT operation
     */
    String getInsertString() {
        // One "?" per metadata column, with no column list. For four columns the result is "INSERT
        // INTO " plus the table name plus " VALUES (?,?,?,? )"; a single column gives "VALUES (?
        // )".
        String cols[] = metaData.getColumnNames();
        int length = cols.length;
        String retString = "INSERT INTO " + metaData.getTableName() + " VALUES (";
        for (int i = 0; i < length - 1; i++) {
            retString = retString + "?,";
        } // end for
        retString = retString + "? )";
        return retString;
    } // end getInsertString

    /**
     * Gets the PreparedStatement string corresponding to the UPDATE operation
     *
     * @return String corresponding to the UPDATE operation
     */
    String getUpdateString() {
        // Non-primary columns form the SET clause and primary keys the WHERE clause, each name
        // passed through RelationalUtil.getAlias.
        String pkeys[] = metaData.getPrimaryKeys();
        String npkeys[] = metaData.getNonPrimaryKeys();
        String retString = "UPDATE  " + metaData.getTableName() + " SET ";
        String key;
        int length;
        length = npkeys.length;
        // The loop emits every column but the last with a trailing comma; the last is appended
        // after it. For non-primary columns a and b this gives "a = ?,b = ?".
        for (int i = 0; i < length - 1; i++) {
            key = RelationalUtil.getAlias(npkeys[i]);
            retString = retString + "" + key + " = ?,";
        }
        key = RelationalUtil.getAlias(npkeys[length - 1]);
        retString = retString + "" + key + " = ?";
        retString = retString + " WHERE (";
        // where part building
        for (int i = 0; i < pkeys.length - 1; i++) {
            key = pkeys[i];
            key = RelationalUtil.getAlias(key);
            retString = retString + "" + key + "" + " = ?" + " AND ";
        } // end for
        key = pkeys[pkeys.length - 1];
        retString = retString + "" + RelationalUtil.getAlias(key) + "" + " = ?" + " )";
        return retString;
    } // end getUpdateString
} // end RelationalMapSymbol
