/*
 * Serves map data to clients. Mutations and most object lookups are forwarded to the ThinMapAPI
 * handle, while name lists, symbol properties and whole-map contents are read directly through
 * JDBC from the map tables. Call setConnection before setJdbcAPI, because the latter passes the
 * JDBC API to the SQLMapUtility that setConnection creates. Whole-map reads turn the user's custom
 * view scope into an SQL filter, build a per-database outer join of each map table with the
 * topology tables, and merge each row with that object's user properties from MAPUSERPROPS. Long
 * name lists are split into quoted in() chunks of at most maxQuery names.
 */
package com.adventnet.nms.fe.map;

import com.adventnet.nms.db.JdbcAPI;
import com.adventnet.nms.db.RelationalIfcImpl;
import com.adventnet.nms.db.SQLMapUtility;
import com.adventnet.nms.db.util.DBConnectionUtil;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.fe.common.SessionNarrowerInterface;
import com.adventnet.nms.fe.common.SeverityFEAPI;
import com.adventnet.nms.fe.log.LogAPI;
import com.adventnet.nms.fe.utils.NmsFEUtil;
import com.adventnet.nms.util.CommonAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.Coding;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * getInstance hands out this same object, and the CommonAPI given to setAPI must be a ThinMapAPI
 * or the cast there fails.
 */
public class MapSessionBean implements SessionNarrowerInterface {

    /**
     * Receives the map mutations and the object lookups that this bean does not answer from SQL;
     * it stays null until setAPI runs.
     */
    protected ThinMapAPI apihandle = null;
    protected LogAPI logapi = null;
    /**
     * Supplies getAlias and getAntiAlias, which map logical column names to database column names
     * and back. The SQL strings built here depend on it, so set it before any query method runs.
     */
    protected JdbcAPI jdbcapi = null;
    /**
     * Module tag that log and error pass to the log API. It is separate from moduleId, which
     * selects the scope criteria.
     */
    private String module = "Maps";
    /**
     * Created in setConnection on the connection given there. Used by getMapNames,
     * getCustomMapNames, getDefaultMapNames and getSymbolProperties.
     */
    private SQLMapUtility sqlutil;
    /**
     * Chunk size for tokonizeQueryResults; the constructor may replace the 999 default.
     */
    private int maxQuery = 999;//max no of values that will be obtained in an in() query
    /**
     * Fallback when no MapDB connection is registered. It is also the connection the lazily built
     * SQLQueryGenerator is bound to.
     */
    protected Connection con;
    protected CustomViewScopeAPI cvScopeAPI;
    /**
     * Built lazily over the topology tables by whichever of getScopeCriteria or getObjectList runs
     * first, then reused by both.
     */
    protected SQLQueryGenerator queryGen;

    /**
     * Picks the in() chunk size: MapFE.maxQueryExp when it is not -1, otherwise 500 on MySQL, 200
     * on TimesTen and 999 elsewhere. For example, with maxQueryExp -1 on MySQL, 1200 scoped names
     * become three in() lists of 500, 500 and 200 names.
     */
    public MapSessionBean() {
        //Configured limit first, else a per-database default
        if (MapFE.maxQueryExp != -1) {
            this.maxQuery = MapFE.maxQueryExp;
        } else {
            if (NmsFEUtil.MYSQL) {
                this.maxQuery = 500;
            } else if (NmsFEUtil.TIMESTEN) {
                this.maxQuery = 200;
            }
        }
        //Map Connection instance is registered for connection
        DBConnectionUtil.getInstance().registerForConnection("MapDB");

    }

    /*For interface initialization*/
    public Object getInstance() {
        // Returns this bean itself, so callers share its connection, API handles and lazily built
        // query generator.
        return this;
    }

    public void setAPI(CommonAPI api) {
        // Any CommonAPI that is not a ThinMapAPI fails this cast with a ClassCastException.
        this.apihandle = (ThinMapAPI) api;
    }

    public void setLogAPI(LogAPI logapi) {
        this.logapi = logapi;
    }

    public void setJdbcAPI(JdbcAPI jdbcapi) {
        this.jdbcapi = jdbcapi;
        // Requires setConnection to have run already, because sqlutil is created only there and is
        // null before that.
        sqlutil.setJdbcAPI(jdbcapi);
    }

    //Registered connection for the map database if available,
    //otherwise the connection set on this bean
    public Connection getConnection() {
        // Looked up on each call rather than cached in a field.
        Connection tmpCon = DBConnectionUtil.getInstance().getConnection("MapDB");
        if (tmpCon != null) {
            return tmpCon;
        }
        return this.con;
    }

    public void setConnection(Connection con) {
        this.con = con;
        // Replaces sqlutil with one bound to the new connection. If the JDBC API is to reach the
        // new utility, setJdbcAPI must be called again.
        this.sqlutil = new SQLMapUtility(this.con);
    }

    public void setSeverityAPI(SeverityFEAPI feapi) {
    }

    public void log(String s) {
        try {
            // A failure of the remote log call is printed to standard error and not passed on.
            logapi.out(module, s);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void error(String s, Throwable t) {
        try {
            // As in log, a RemoteException from the log API is printed and swallowed.
            logapi.err(module, s, t);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /*End of the interface*/
    public void setCustomViewScopeAPI(CustomViewScopeAPI cvScopeAPI) {
        // getScopeCriteria queries this API with moduleId. It must be set before getAllSymbolProps
        // or getAllSymbolPropsByGroup run, since both reach it through performScopeCriteria.
        this.cvScopeAPI = cvScopeAPI;
    }

    /*Map Implementation Methods start*/
    public boolean addMap(String userName, String mapName, Properties props)
            throws RemoteException {
        // The map, symbol, container, link and group mutations below are passed straight to the
        // ThinMapAPI handle with the caller's arguments; no SQL runs in this bean for them.
        return apihandle.addMap(userName, mapName, props);
    }

    public boolean addCustomMap(String userName, String mapName, Properties props, Properties moreProps)
            throws RemoteException {
        return apihandle.addCustomMap(userName, mapName, props, moreProps);
    }

    public boolean deleteMap(String userName, String mapName)
            throws RemoteException {
        return apihandle.deleteMap(userName, mapName);
    }

    public boolean doesTheMapExist(String userName, String mapName)
            throws RemoteException {
        // Answers from MapDB alone: true when at least one row has the given name; userName takes
        // no part in the query. An SQLException is printed and yields false.
        boolean retval = false;
        PreparedStatement st = null;
        ResultSet fetched = null;
        try {
            // The map name is bound as a parameter, so quotes in it need no escaping.
            String sql = "select " + getAlias("name") + " from MapDB where " + getAlias("name") + "  = ?";
            st = getConnection().prepareStatement(sql);
            st.setString(1, mapName);
            fetched = st.executeQuery();
            retval = fetched.next();
        } catch (SQLException sqe) {
            sqe.printStackTrace();
        } finally {
            closeRS(fetched);
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception e) {
            }
        }
        return retval;
    }

    public Vector getMapNames(String userName)
            throws RemoteException {
        // Returns null instead of a Vector when the query throws SQLException; userName does not
        // filter the result.
        Vector ret = null;
        try {
            String sql = "select " + getAlias("name") + " from MapDB";
            ret = sqlutil.executeQuery(sql, true, false);
        } catch (SQLException sqe) {
            sqe.printStackTrace();
        }
        return ret;
    }

    public Vector getCustomMapNames(String userName)
            throws RemoteException {
        // Reads the VALUESTRING column of CUSTOMMAPS. As with getMapNames, the result is null on
        // SQLException and is not filtered by user.
        Vector ret = null;
        try {
            String sql = "select " + getAlias("VALUESTRING") + " from CUSTOMMAPS";
            ret = sqlutil.executeQuery(sql, true, false);
        } catch (SQLException sqe) {
            sqe.printStackTrace();
        }
        return ret;
    }

    public Vector getDefaultMapNames(String userName)
            throws RemoteException {
        // Same pattern as getCustomMapNames, reading VALUESTRING from DEFAULTMAPS.
        Vector ret = null;
        try {
            String sql = "select " + getAlias("VALUESTRING") + " from DEFAULTMAPS";
            ret = sqlutil.executeQuery(sql, true, false);
        } catch (SQLException sqe) {
            sqe.printStackTrace();
        }
        return ret;
    }

    public boolean addSymbol(String userName, String mapName, Properties props)
            throws RemoteException {
        return apihandle.addSymbol(userName, mapName, props);
    }

    public boolean addContainer(String userName, String mapName, Properties props)
            throws RemoteException {
        return apihandle.addContainer(userName, mapName, props);
    }

    public boolean addLink(String userName, String mapName, Properties props)
            throws RemoteException {
        return apihandle.addLink(userName, mapName, props);
    }

    public boolean addGroup(String userName, String mapName, Properties props)
            throws RemoteException {
        return apihandle.addGroup(userName, mapName, props);
    }

    public boolean updateSymbol(String userName, String mapName, Properties props)
            throws RemoteException {
        return apihandle.updateSymbol(userName, mapName, props);
    }

    public boolean updateContainer(String userName, String mapName, Properties props)
            throws RemoteException {
        return apihandle.updateContainer(userName, mapName, props);
    }

    public boolean updateLink(String userName, String mapName, Properties props)
            throws RemoteException {
        return apihandle.updateLink(userName, mapName, props);
    }

    public boolean updateGroup(String userName, String mapName, Properties props)
            throws RemoteException {
        return apihandle.updateGroup(userName, mapName, props);
    }

    public boolean deleteSymbol(String userName, String mapName, String symName)
            throws RemoteException {
        return apihandle.deleteSymbol(userName, mapName, symName);
    }

    public boolean deleteContainer(String userName, String mapName, String conName)
            throws RemoteException {
        return apihandle.deleteContainer(userName, mapName, conName);
    }

    public boolean deleteLink(String userName, String mapName, String linkName)
            throws RemoteException {
        return apihandle.deleteLink(userName, mapName, linkName);
    }

    public boolean deleteGroup(String userName, String mapName, String groupName)
            throws RemoteException {
        return apihandle.deleteGroup(userName, mapName, groupName);
    }

    public Properties getSymbolProperties(String userName, String mapName, String symbolName)
            throws RemoteException {
        // Runs the joined query from getSQLString for one MapSymbol row with no scope filter. Only
        // the first returned row is turned into Properties, keyed by anti-aliased column names.
        // Columns holding SQL NULL are left out, and after an SQLException the Properties gathered
        // so far, possibly empty, are returned.
        String sql = null;
        try {
            sql = getSQLString("MapSymbol", mapName, symbolName, userName, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Properties propsVector = new Properties();
        Statement query = null;
        ResultSet fetched = null;
        try {
            query = sqlutil.query(sql);
            fetched = query.getResultSet();
            ResultSetMetaData metaData = fetched.getMetaData();
            String value = null;
            int columnCount = metaData.getColumnCount();
            if (fetched.next()) {
                for (int counter = 1; counter <= columnCount; counter++) {
                    int type = metaData.getColumnType(counter);
                    String key = getAntiAlias(metaData.getColumnName(counter));
                    value = null;
                    // On TimesTen, integer columns are read with getInt and checked with wasNull,
                    // so a NULL stays absent instead of becoming 0. A port of 161, for example, is
                    // stored as the text "161".
                    if (NmsFEUtil.TIMESTEN && type == Types.INTEGER) {
                        int result = fetched.getInt(counter);
                        if (!fetched.wasNull()) {
                            value = Integer.toString(result);
                        }
                    } else {
                        value = fetched.getString(counter);
                    }
                    if (value != null) {
                        propsVector.setProperty(key, value);
                    }

                }
            }
            // Closed here on success; the finally block closes again and ignores any error from
            // that second close.
            fetched.close();
            query.close();
        } catch (SQLException sqe) {
            sqe.printStackTrace();
        } finally {
            try {
                if (fetched != null) {
                    fetched.close();
                }
                if (query != null) {
                    query.close();
                }
            } catch (Exception e) {
            }
        }
        return propsVector;
    }

    /**
     * Unlike getSymbolProperties, link properties come from the API handle rather than a direct
     * query.
     */
    public Properties getLinkProperties(String userName, String mapName, String linkName)
            throws RemoteException {
        return apihandle.getLinkProperties(userName, mapName, linkName);
    }

    public boolean updateMap(String userName, String mapName, Properties props)
            throws RemoteException {
        return apihandle.updateMap(userName, mapName, props);
    }

    public boolean updateMap(String userName, String mapName, Properties mapProps, Properties userProps)
            throws RemoteException {
        return apihandle.updateMap(userName, mapName, mapProps, userProps);
    }

    public Vector getSymbolNamesAssociatedWithObject(String userName, String mapName, String InventoryObjectName)
            throws RemoteException {
        return apihandle.getSymbolNamesAssociatedWithObject(userName, mapName, InventoryObjectName);
    }

    public Object getObject(String userName, String objName)
            throws RemoteException {
        return apihandle.getObject(userName, objName);
    }

    public Vector getObjects(String userName, String objType, Properties props)
            throws RemoteException {
        return apihandle.getObjects(userName, objType, props);
    }

    public Vector getSymbolNames(String userName, String mapName)
            throws RemoteException {
        // Collects entries from the four map object tables in the order MapSymbol, MapContainer,
        // MapGroup, MapLink. Each entry is a name and a map name joined by a tab, e.g. "r1\tmain".
        // An SQLException discards the partial list and returns null, after DBConnectionUtil is
        // asked to refresh the connection.
        Vector symbolNames = new Vector();
        PreparedStatement st = null;
        ResultSet fetched = null;
        try {
            String[] symbols = {"MapSymbol", "MapContainer", "MapGroup", "MapLink"};
            for (int count = 0; count < symbols.length; count++) {
                // Selecting mapName as a second column makes getKeyVectorFromResultSet append it
                // to each name after a tab.
                String sql = "select " + getAlias("name") + "," + getAlias("mapName") + " from " + symbols[count] + " where " + getAlias("mapName") + " = ?";
                st = getConnection().prepareStatement(sql);
                st.setString(1, mapName);
                fetched = st.executeQuery();
                Vector fetchedVector = getKeyVectorFromResultSet(fetched);
                if (fetchedVector != null) {
                    symbolNames.addAll(fetchedVector);
                }
                closeRS(fetched);
                st.close();
                // Cleared so that finally does not close this statement again. If a later
                // prepareStatement throws, the catch block then refreshes getConnection() rather
                // than this closed statement's connection.
                st = null;
            }
        } catch (SQLException sqe) {
            try {
                repairConnection(st != null ? st.getConnection() : getConnection(), sqe);
            } catch (SQLException se) {
            }
            sqe.printStackTrace();
            symbolNames = null;
        } finally {
            closeRS(fetched);
            try {
                if (st != null) {
                    st.close();
                }
            } catch (Exception e) {
            }
        }
        return symbolNames;
    }

    /**
     * This method used to add Map of the given type
     **/
    public boolean addMap(String userName, String mapName, Properties props, int mapType)
            throws RemoteException {
        return this.apihandle.addMap(userName, mapName, props, mapType);
    }

    public boolean addCustomMap(String userName, String mapName, Properties mapProps, Properties moreProps, int subType)
            throws RemoteException {
        return this.apihandle.addCustomMap(userName, mapName, mapProps, moreProps, subType);
    }

    /**
     * return the properties of the particular inventory object
     **/
    public Properties getPropertiesOfObject(String userName, String objName) throws RemoteException {
        return this.apihandle.getPropertiesOfObject(userName, objName);
    }

    /**
     * return the name list of objects with the given properties
     **/
    public Vector getObjectNamesWithProps(String userName, Properties toCompare) throws RemoteException {
        return this.apihandle.getObjectNamesWithProps(userName, toCompare);
    }

    public Vector getCompleteList(String userName) throws RemoteException {
        return this.apihandle.getCompleteList(userName);
    }

    /*Map Implementation End*/
    protected String moduleId = "Maps";

    public String getMapModuleID() {
        return this.moduleId;
    }

    public void setMapModuleID(String mapModuleID) {
        this.moduleId = mapModuleID;
    }

    /**Fetches the map object properties, splitting the scoped object names
    *into several in() queries
    */
    private Vector getPropsByTokenizingNames(Vector datasToReturn, String mapName, String userName, String scopeCriteria, int queryNum, String groupName)
            throws RemoteException, SQLException {
        // The user properties are loaded once and reused for all four tables, so
        // getPropForMapObjects gets them directly rather than reloading them per table.
        Hashtable mapProps = executeUserString(mapName);
        if (scopeCriteria != null) {
            String[] simpleTableNames = {"MapSymbol", "MapLink", "MapContainer", "MapGroup"};
            String className = null;
            for (int i = 0; i < simpleTableNames.length; i++) {
                className = "com.adventnet.nms.mapdb." + simpleTableNames[i];
                // On TimesTen, getKeysInScope first runs the scope query per table to get the
                // matching symbol names, and those names are then sent back in literal in()
                // chunks. With maxQuery 200 and 450 matches there are three chunks, numbered 1, 2
                // and 3. Only chunk 1 also picks rows whose objName is 'null' or ''.
                Vector vTracker = getKeysInScope(simpleTableNames[i], scopeCriteria, mapName, groupName);
                Vector valuesToCheck = tokonizeQueryResults(vTracker);
                // No matching names, or a failed key query returning null, leaves only the literal
                // "null" criteria. getSQLString turns that into the objName in ('null','') clause
                // alone.
                if (valuesToCheck == null || valuesToCheck.isEmpty()) {
                    datasToReturn = getPropForMapObjects(datasToReturn, simpleTableNames[i], mapName,
                            mapProps, userName, "null", queryNum, groupName);
                } else {
                    int limit = valuesToCheck.size();
                    for (int x = 0; x < limit; x++) {
                        datasToReturn = getPropForMapObjects(datasToReturn, simpleTableNames[i], mapName,
                                mapProps, userName, (String) valuesToCheck.elementAt(x), x + 1, groupName);
                    }
                }
            }
        } else {
            // Without scope criteria, every object of the map or group is fetched.
            datasToReturn = getPropertiesForMap(datasToReturn, mapName, mapProps, userName, null, queryNum, groupName);
        }
        return datasToReturn;
    }

    private Vector getPropertiesForMap(Vector vo, String mapName, Hashtable mapProps, String userName,
            String objectNames, int queryNum, String groupName) throws RemoteException, SQLException {
        // User properties are loaded here only when the caller has none. The tables are then
        // queried in the order MapSymbol, MapContainer, MapLink, MapGroup, each appending to the
        // same vector.
        if (mapProps == null) {
            mapProps = executeUserString(mapName);
        }
        vo = getPropForMapObjects(vo, "MapSymbol", mapName, mapProps, userName, objectNames, queryNum, groupName);
        vo = getPropForMapObjects(vo, "MapContainer", mapName, mapProps, userName, objectNames, queryNum, groupName);
        vo = getPropForMapObjects(vo, "MapLink", mapName, mapProps, userName, objectNames, queryNum, groupName);
        vo = getPropForMapObjects(vo, "MapGroup", mapName, mapProps, userName, objectNames, queryNum, groupName);
        return vo;
    }

    private Vector getPropForMapObjects(Vector vo, String className, String mapName, Hashtable mapProps,
            String userName, String objectNames, int queryNum, String groupName) throws RemoteException, SQLException {
        // className names the table in the SQL and, with the package prefix added, becomes the
        // className property of each returned row.
        String sql = getSQLString(className, mapName, null, userName, objectNames, queryNum, groupName);
        vo = executeAndfetchMapObjects(vo, mapProps, sql, "com.adventnet.nms.mapdb." + className, mapName);
        return vo;
    }

    private Vector performScopeCriteria(String mapName, String userName, Vector datasToReturn, String groupName)
            throws RemoteException, SQLException {
        // A null criteria value means the user has no scope restriction.
        String scopeCriteria = getScopeCriteria(userName);
        // On these databases the criteria text from getScopeCriteria is placed as-is into one in()
        // clause per table, so each table is queried once.
        if (NmsFEUtil.ORACLE || NmsFEUtil.SOLID || NmsFEUtil.MSSQL || NmsFEUtil.SYBASE ||
                NmsFEUtil.INFORMIX || NmsFEUtil.FIREBIRD) {
            datasToReturn = getPropertiesForMap(datasToReturn, mapName, null, userName, scopeCriteria, 1, groupName);
        } else if (NmsFEUtil.TIMESTEN) {
            datasToReturn = getPropsByTokenizingNames(datasToReturn, mapName, userName, scopeCriteria, 1, groupName);
        } else if (NmsFEUtil.MYSQL || NmsFEUtil.HSQL) {
            if (scopeCriteria != null) {
                Vector allItems = getObjectList(scopeCriteria);
                Vector modifiedItems = tokonizeQueryResults(allItems);
                if (modifiedItems == null || modifiedItems.isEmpty()) {
                    datasToReturn = getPropertiesForMap(datasToReturn, mapName, null, userName, "null", 1, groupName);
                } else {
                    int limit = modifiedItems.size();
                    for (int x = 0; x < limit; x++) {
                        datasToReturn = getPropertiesForMap(datasToReturn, mapName, null, userName,
                                (String) modifiedItems.elementAt(x), x + 1, groupName);
                    }
                    return datasToReturn;
                }
            } else//scope null
            {
                datasToReturn = getPropertiesForMap(datasToReturn, mapName, null, userName, null, 1, groupName);
            }
        }
        // On a database matching none of the flags, the vector comes back unchanged.
        return datasToReturn;
    }

    private Vector tokonizeQueryResults(Vector values) {
        // Builds in() list bodies of quoted names. Each body starts with the literal ' ' and holds
        // up to maxQuery names. With maxQuery 2 and names a, b, c the result is "' ', 'a', 'b'"
        // and "' ', 'c'". Null or empty input gives an empty Vector, never null.
        Vector modifiedItems = new Vector(5);
        if (values == null || values.isEmpty()) {
            return modifiedItems;
        }
        Enumeration elements = values.elements();
        while (elements.hasMoreElements()) {
            StringBuffer query = new StringBuffer();
            query.append("' '");
            for (int x = 0; x < this.maxQuery; x++) {
                if (elements.hasMoreElements()) {
                    query.append(", '" + ((String) (elements.nextElement())) + "'");
                } else {
                    break;
                }
            }
            modifiedItems.addElement(query.toString());
        }
        return modifiedItems;
    }

    private Vector getObjectList(String scopeCriteria) throws RemoteException, SQLException {
        // Runs the scope criteria through the query generator and returns the name column of the
        // matching topology objects. Returns null when the criteria are null or a single space, or
        // when the generator cannot be built.
        Vector results = new Vector();
        String[] fetchColumns = new String[1];
        fetchColumns[0] = "name";
        Properties fVPairs = new Properties();
        if (scopeCriteria == null || scopeCriteria.equals(" ")) {
            return null;
        }
        // Shares the lazily built generator with getScopeCriteria. It is bound to the con field,
        // not to the registered MapDB connection.
        if (this.queryGen == null) {
            RelationalIfcImpl db;
            db = new RelationalIfcImpl(jdbcapi);
            try {
                this.queryGen = new SQLQueryGenerator(con, "TopoDB", "ManagedObject", "TOPOUSERPROPS", db);
            } catch (Exception e) {
                System.err.println("Exception in the getting handle to query generator (getObjectList)  in MapSessionBean :" + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
        results = this.queryGen.executeQuery(scopeCriteria, fetchColumns, fVPairs, true);
        return results;
    }

    private Vector getKeysInScope(String tableName, String scopeCriteria, String mapName, String groupName) throws RemoteException, SQLException {
        // Returns the NAME values of rows of tableName in the given group (or in the map, when
        // groupName is null) whose objName matches the scope criteria. On SQLException it prints
        // the error, asks for a connection refresh and returns null. Errors while closing in
        // finally propagate to the caller.
        Vector keys = new Vector();
        PreparedStatement st = null;
        ResultSet fetched = null;
        try {
            // The criteria text is spliced into the SQL; only the map or group name is a bound
            // parameter.
            String sql = "select NAME from " + tableName + " where ((" + getAlias(groupName != null ? "groupName" : "mapName") + "=?) AND ("
                    + getAlias("objName") + " in (" + scopeCriteria + ")))";
            st = getConnection().prepareStatement(sql);
            st.setString(1, groupName != null ? groupName : mapName);
            fetched = st.executeQuery();
            while (fetched.next()) {
                keys.addElement(fetched.getString(1));
            }
        } catch (SQLException sqe) {
            System.err.println("Exception in the getting keysInScope in MapSessionBean : " + sqe.getMessage());
            try {
                repairConnection(st != null ? st.getConnection() : getConnection(), sqe);
            } catch (SQLException se) {
            }
            sqe.printStackTrace();
            return null;
        } finally {
            if (fetched != null) {
                fetched.close();
            }
            if (st != null) {
                st.close();
            }
        }
        return keys;
    }

    private String getScopeCriteria(String userName) throws RemoteException, SQLException {
        // Turns the user's custom view criteria for moduleId into an SQL string that selects the
        // name column from the topology tables. An AuthorizationException, or a failure building
        // the generator, is rethrown as RemoteException. Null or empty criteria return null, which
        // callers treat as no restriction.
        String sql;
        Properties outProps[] = null;
        String moduleId = getMapModuleID();
        try {
            outProps = this.cvScopeAPI.getCriteria(moduleId, userName);
        } catch (AuthorizationException e) {
            System.err.println(" Exception while getting the scope criteria in MapSessionBean " + e.getMessage());
            throw new RemoteException(e.getMessage(), e);
        }
        if (outProps == null || outProps.length == 0) {
            return null;
        }
        if (this.queryGen == null) {
            RelationalIfcImpl db;
            db = new RelationalIfcImpl(jdbcapi);
            try {
                this.queryGen = new SQLQueryGenerator(con, "TopoDB", "ManagedObject", "TOPOUSERPROPS", db);
            } catch (Exception e) {
                System.err.println("Exception in the getting handle to query generator in MapSessionBean :" + e.getMessage());
                e.printStackTrace();
                throw new RemoteException(e.getMessage(), e);
            }
        }
        String[] fetchColumns = new String[1];
        fetchColumns[0] = "name";
        Properties fVPairs = new Properties();
        sql = this.queryGen.getSqlString(fetchColumns, fVPairs, outProps, null, false);
        return sql;
    }

    private String getSQLString(String className, String mapName, String symbolName, String userName,
            String scopeCriteria, String groupName) throws RemoteException, SQLException {
        // Uses query number 1, so the objName in ('null','') clause is added whenever scope
        // criteria are given.
        return getSQLString(className, mapName, symbolName, userName, scopeCriteria, 1, groupName);
    }

    private String getSQLString(String className, String mapName, String symbolName, String userName, String scopeCriteria, int index, String groupName)
            throws RemoteException, SQLException {
        // Selects every column of the map table plus status, type and managed from ManagedObject,
        // discover from Network and snmpport from TopoObject. The join is an outer join on objName
        // and ownerName, so map rows without a topology object still return. The join syntax
        // depends on the database flag: (+) for Oracle and TimesTen, LEFT JOIN for MySQL, HSQL,
        // Solid, Informix and Firebird, and =* for MSSQL and Sybase.
        String sql = "", mapname = "", objectname = "";
        mapname = getAlias("mapName");
        objectname = getAlias("objName");
        String objectName = "objName";
        // On TimesTen the scope lists hold symbol names from getKeysInScope, so the in() filter is
        // on name. Elsewhere they hold object names and the filter is on objName.
        if (NmsFEUtil.TIMESTEN) {
            objectName = "name";
        }
        String cName = className;
        if (NmsFEUtil.ORACLE || NmsFEUtil.TIMESTEN) {
            sql = "select " + cName + ".*" + ", ManagedObject." + getAlias("status") + ", ManagedObject."
                    + getAlias("type") + ", ManagedObject." + getAlias("managed") + ", Network."
                    + getAlias("discover") + ", TopoObject." + getAlias("snmpport") + " from "
                    + cName + ", ManagedObject, Network, TopoObject where ( ( "
                    + "ManagedObject." + getAlias("name") + "(+)= " + cName + "." + getAlias("objName") + " AND ManagedObject." + getAlias("ownerName") + "(+)= " + cName + "." + getAlias("ownerName") + " ) AND ( "
                    + "Network." + getAlias("name") + "(+)= " + cName + "." + getAlias("objName") + " AND Network." + getAlias("ownerName") + "(+)= " + cName + "." + getAlias("ownerName") + " ) AND ( "
                    + "TopoObject." + getAlias("name") + "(+)= " + cName + "." + getAlias("objName") + " AND TopoObject." + getAlias("ownerName") + "(+)= " + cName + "." + getAlias("ownerName") + " ) AND ( ";
        } else if (NmsFEUtil.MYSQL || NmsFEUtil.HSQL || NmsFEUtil.SOLID || NmsFEUtil.INFORMIX || NmsFEUtil.FIREBIRD) {
            sql = "select " + cName + ".*" + ", ManagedObject." + getAlias("status") + ", ManagedObject." + getAlias("type") + ", ManagedObject." + getAlias("managed") + ", Network." + getAlias("discover") + ", TopoObject." + getAlias("snmpport") + " from " + cName + " LEFT JOIN ManagedObject on ( " + cName + "." + getAlias("objName") + " = ManagedObject." + getAlias("name") + " AND " + cName + "." + getAlias("ownerName") + " = ManagedObject." + getAlias("ownerName") + " ) LEFT JOIN Network on ( " + cName + "." + getAlias("objName") + " = Network." + getAlias("name") + " AND " + cName + "." + getAlias("ownerName") + " = Network." + getAlias("ownerName") + " ) LEFT JOIN TopoObject on ( " + cName + "." + getAlias("objName") + " = TopoObject." + getAlias("name") + " AND " + cName + "." + getAlias("ownerName") + " = TopoObject." + getAlias("ownerName") + " ) where ( ";
        } else if (NmsFEUtil.MSSQL || NmsFEUtil.SYBASE) {
            sql = "select " + cName + ".*" + ", ManagedObject." + getAlias("status") + ", ManagedObject."
                    + getAlias("type") + ", ManagedObject." + getAlias("managed") + ", Network." + getAlias("discover") + ", TopoObject."
                    + getAlias("snmpport") + " from " + cName + ", ManagedObject, Network,TopoObject where ( ( "
                    + "ManagedObject." + getAlias("name") + "=* " + cName + "." + getAlias("objName") + " AND ManagedObject." + getAlias("ownerName") + "=* " + cName + "." + getAlias("ownerName") + " ) AND ( "
                    + "Network." + getAlias("name") + "=* " + cName + "." + getAlias("objName") + " AND Network." + getAlias("ownerName") + "=* " + cName + "." + getAlias("ownerName") + " ) AND ( "
                    + "TopoObject." + getAlias("name") + "=* " + cName + "." + getAlias("objName") + " AND TopoObject." + getAlias("ownerName") + "=* " + cName + "." + getAlias("ownerName") + " ) AND ( ";
        }
        // A group name, when given, replaces the map name as the row filter.
        if (groupName != null) {
            sql = sql + cName + "." + getAlias("groupName") + " = " + toSQLLiteral(groupName);
        } else {
            sql = sql + cName + "." + getAlias("mapName") + " = " + toSQLLiteral(mapName);
        }
        // With map main, criteria "' ', 'r1'" and index 1, this appends "T.mapName = 'main'AND
        // (T.objName in ( ' ', 'r1')  OR T.objName in  ('null',''))" (aliased columns). The
        // literal criteria "null" drops the in() list and keeps only the ('null','') part. An
        // index above 1 drops that part, so rows without an object name come only from the first
        // chunk.
        if (scopeCriteria != null) {
            sql = sql + "AND (";
            boolean tokonizedObject = false;
            if (!scopeCriteria.equals("null")) {
                sql = sql + cName + "." + getAlias(objectName) + " in ( " + scopeCriteria + ") ";
                tokonizedObject = true;
            }
            if (index == 1) {
                if (tokonizedObject) {
                    sql = sql + " OR ";
                }
                sql = sql + cName + "." + getAlias("objName") + " in  " + "('null','')";
            }
            sql = sql + ")";
        }
        // This ) closes the last ( that the prefix opened. The LEFT JOIN prefix opens only one,
        // while the (+) and =* prefixes also leave the outer "where (" open, which the next step
        // closes.
        if (symbolName != null) {
            sql = sql + " AND " + cName + "." + getAlias("name") + " = " + toSQLLiteral(symbolName) + ")";
        } else {
            sql = sql + ")";
        }
        if (NmsFEUtil.MSSQL || NmsFEUtil.SYBASE || NmsFEUtil.ORACLE || NmsFEUtil.TIMESTEN) {
            sql = sql + ")";
        }
        return sql;
    }

    public Vector getAllSymbolProps(String userName, String mapName)
            throws RemoteException {
        // Returns one Properties per symbol, container, link and group row of the map that the
        // user's scope allows. Any exception is printed, and the rows already appended to the
        // shared vector are returned.
        Vector datasToReturn = new Vector(10);
        try {
            datasToReturn = performScopeCriteria(mapName, userName, datasToReturn, null);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Exception in executing the statements in getAllSymbolProps of  MapSessionBean " + e);
        }
        return datasToReturn;
    }

    public Vector getAllSymbolPropsByGroup(String userName, String groupName)
            throws RemoteException {
        // Same as getAllSymbolProps but filtered on groupName. mapName is null here, so the keys
        // that executeAndfetchMapObjects builds for user-property lookup end in a tab and "null".
        Vector datasToReturn = new Vector(10);
        try {
            datasToReturn = performScopeCriteria(null, userName, datasToReturn, groupName);
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("Exception in executing the statements in getAllSymbolPropsByGroup of  MapSessionBean " + e);
        }
        return datasToReturn;
    }

    /**
     * This method used to find the mapobject identified by the classname.
     * @param datasToReturn a Vector to contain all the mapobject found in the specified Map.
     * @return Vector of Map Objects of a specified type.
     **/
    private Vector executeAndfetchMapObjects(Vector datasToReturn, Hashtable mapProps, String sql, String className, String mapName) {
        // Executing the SQL String and collecting the map objects
        ResultSet fetched = null;
        // Each row is merged into the Properties that executeUserString holds for the same key.
        // Column values therefore overwrite user properties of the same name, and that mapProps
        // entry itself is modified and added to the result.
        Statement st = null;
        try {
            st = getConnection().createStatement();
            fetched = st.executeQuery(sql);
            boolean isValueInt = false;
            String key = "", value = null;
            Hashtable toAddProps = null;
            ResultSetMetaData meta = fetched.getMetaData();
            int count = meta.getColumnCount();
            boolean isColInt[] = new boolean[count];
            String nameCol[] = new String[count];
            // Column types and anti-aliased names are read once from the metadata, before the row
            // loop.
            for (int i = 0; i < count; i++) {
                int colType = meta.getColumnType(i + 1);
                isColInt[i] = (colType == Types.INTEGER);
                nameCol[i] = getAntiAlias(meta.getColumnName(i + 1));
            }
            long exeTime = 0;
            while (fetched.next()) {
                // The first column's value, joined to mapName by a tab, forms the lookup key. For
                // example, r1 in map main gives "r1\tmain", the same form executeUserString uses.
                key = fetched.getString(1);
                key = key + "\t" + mapName;
                toAddProps = (Properties) mapProps.get(key);
                if (toAddProps == null) {
                    toAddProps = new Properties();
                }
                if (NmsFEUtil.TIMESTEN) {
                    for (int j = 1; j <= count; j++) {
                        if (isColInt[j - 1]) {
                            int iValue = fetched.getInt(j);
                            value = null;
                            if (!fetched.wasNull()) {
                                value = Integer.toString(iValue);
                            }
                        } else {
                            value = fetched.getString(j);
                        }
                        if (value != null) {
                            toAddProps.put(nameCol[j - 1], value);
                        }
                    }
                } else {
                    for (int j = 1; j <= count; j++) {
                        String strValue = fetched.getString(j);
                        // the BE stores unset string columns as the text "NULL": not a value for the client
                        if (strValue != null && !strValue.equals("NULL")) {
                            toAddProps.put(nameCol[j - 1], strValue);
                        }
                    }
                }
                // className is set after the columns, so it replaces any column of that name.
                toAddProps.put("className", className);
                datasToReturn.addElement(toAddProps);
            }
            fetched.close();
            st.close();
        } catch (SQLException sqe) {
            try {
                repairConnection(st != null ? st.getConnection() : getConnection(), sqe);
            } catch (SQLException se) {
            }
            sqe.printStackTrace();
        } catch (Exception e) {
            System.err.println("Exception in getting symbols for map " + mapName + "The exception is " + e);
            e.printStackTrace();
        } finally {

            try {
                if (fetched != null) {
                    fetched.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (Exception e) {
            }
        }
        return datasToReturn;
    }

    /**Gets the user properties for a particular mapname, keyed by
     * object name and map name separated by a tab
     */
    public Hashtable executeUserString(String mapName) {
        // Columns are read by position: 1 object name, 2 map name, 3 attribute id, 4 property
        // name, 5 value. Entries are keyed by object name and map name joined by a tab.
        Hashtable mapProps = new Hashtable();
        String objName, mapns, attId, name;
        ResultSet fetched = null;
        PreparedStatement query = null;
        try {
            String sql = "select * from MAPUSERPROPS where " + getAlias("mapName") + " = ?";
            query = getConnection().prepareStatement(sql);
            query.setString(1, mapName);
            fetched = query.executeQuery();
            while (fetched.next()) {
                objName = fetched.getString(1);
                String symName = objName;
                mapns = fetched.getString(2);
                objName = objName + "\t" + mapns;
                attId = fetched.getString(3);
                name = getAntiAlias(fetched.getString(4));
                String value = null;
                value = fetched.getString(5);
                // Rows with a null value are skipped entirely.
                if (value == null) {
                    continue;
                }
                // When values are stored encrypted, a COMMUNITY value starting with 0x has the
                // prefix stripped and is decoded. If decoding fails, a message is printed and the
                // encoded text is kept.
                if (NmsUtil.isStoreEncryptedFormat() && name.equalsIgnoreCase("COMMUNITY") && value.startsWith("0x")) {
                    try {
                        value = Coding.convertFromBase(value.substring(2));
                    } catch (Exception ex) {
                        System.err.println(NmsUtil.GetString("server.mapuserprops.decrypt"));
                        ex.printStackTrace();
                    }
                }
                // Later rows for the same object add to its Properties. The first row also sets
                // name to the plain object name and turns a NULL value, in any letter case, into
                // an empty string.
                if ((mapProps.get(objName)) != null) {
                    ((Properties) mapProps.get(objName)).put(name, value);
                } else {
                    Properties props = new Properties();
                    props.put("name", symName);
                    if (value.equalsIgnoreCase("NULL"))
                    {
                        value = "";
                    }
                    props.put(name, value);
                    mapProps.put(objName, props);
                }
            }
        } catch (SQLException sqe) {
            try {
                repairConnection(query != null ? query.getConnection() : getConnection(), sqe);
            } catch (SQLException se) {
            }
            sqe.printStackTrace();
        } catch (Exception es) {
            // Any other exception is printed, and the properties gathered so far are returned.
            System.err.println("Exception in getting user properties  " + es);
        } finally {

            try {
                if (fetched != null) {
                    fetched.close();
                }
                if (query != null) {
                    query.close();
                }
            } catch (Exception e) {
            }
        }
        return mapProps;
    }

    private String getAlias(String column) throws RemoteException {
        // Throws NullPointerException if setJdbcAPI has not run.
        return this.jdbcapi.getAlias(column);
    }

    private String toSQLLiteral(String value) {
        // Quotes a value for inline SQL by doubling single quotes. On MySQL, backslashes are
        // doubled first, so a trailing backslash cannot escape the closing quote. For example,
        // it's becomes 'it''s', and a null value becomes the text 'null'.
        String literal = String.valueOf(value);
        if (NmsFEUtil.MYSQL) {
            literal = literal.replace("\\", "\\\\");
        }
        literal = literal.replace("'", "''");
        return "'" + literal + "'";
    }

    private String getAntiAlias(String column) throws RemoteException {
        return this.jdbcapi.getAntiAlias(column);
    }

    private Vector getKeyVectorFromResultSet(ResultSet fetched)
            throws SQLException {
        // Joins each row's columns into one tab-separated string, leaving out columns whose text
        // is "NULL". A name r1 and map main give "r1\tmain". An SQLException is printed and the
        // rows gathered so far are returned.
        Vector datasToReturn = new Vector();
        int colCount = 0;
        String key = null;
        try {
            ResultSetMetaData metaData = fetched.getMetaData();
            colCount = metaData.getColumnCount();
            while (fetched.next()) {
                key = fetched.getString(1);
                for (int i = 2; i <= colCount; i++) {
                    if (!fetched.getString(i).equals("NULL")) {
                        key = key + "\t" + fetched.getString(i);
                    }
                }
                datasToReturn.addElement(key);
            }
        } catch (SQLException sqe) {
            sqe.printStackTrace();
        }
        return datasToReturn;
    }

    private void closeRS(ResultSet fetched) {
        // Closes quietly: null is ignored and close errors are swallowed, so it can run in finally
        // blocks after an earlier close.
        try {
            if (fetched != null) {
                fetched.close();
            }
        } catch (Exception e) {
        }
    }

    private void repairConnection(Connection c, SQLException s) {
        // Passes the failed connection and its error to DBConnectionUtil's refreshConnection. The
        // catch blocks of getSymbolNames, getKeysInScope, executeAndfetchMapObjects and
        // executeUserString call it before printing the error.
        DBConnectionUtil.getInstance().refreshConnection(c, s);
    }

}
