/*
 * Stores and loads MapGroup rows through RelationalAPI by registering SQL once as prepared
 * statements, whose IDs are kept in static fields shared by every instance, and returning bound
 * statement wrappers for get, add, update and delete. A read picks one of four select forms by the
 * database name taken in init: an ANSI LEFT JOIN, an Oracle (+) outer join, an MSSQL/Sybase =*
 * outer join, or a plain MapGroup select. When the plain form is picked, getStatementsForGet sets
 * dbName to "not-handled"; getCustomStatements then adds two lookups on ManagedObject and Network,
 * and fillCustomProperties copies their results into the group's properties. init must run first,
 * since the statement IDs, metaData and dbName are all set there.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.mapdb.MapGroup;
import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 *  Used to store and retrieve MapGroup objects
 */

public class RelationalMapGroup extends RelationalObject
{
    /**
     * One-time guard for statement registration; being static, the first init call on any instance
     * registers the statements and later calls skip straight to the dbName lookup.
     */
    static boolean initialized = false;

    /**
     * IDs handed out by relapi.getPreparedStatementID; each method turns an ID back into a
     * statement with fetchPreparedStatement.
     */
    static int psIDForGetInMysqlAndHsql;
    static int psIDForGetInOracle;
    static int psIDForGetInMssqlAndSybase;
    static int psIDForGetSpecial;

    /**
     * Lookups used only when dbName has been set to "not-handled"; their IDs are also how
     * fillCustomProperties tells the two result sets apart.
     */
    static int psIDForGetCustomSpecial1;
    static int psIDForGetCustomSpecial2;

    static int psIDForAdd;
    static int psIDForUpdate;
    static int psIDForDelete;
    /**
     * Database name read in init; getStatementsForGet may replace it with "not-handled", and
     * getCustomStatements reads that value, so the get statements must be requested before the
     * custom ones.
     */
    private String dbName = null;

    public void init(RelationalAPI relapi)
    {
        super.init(relapi);
        // Loaded before the guard because getInsertString and getUpdateString, called inside it,
        // read metaData.
        metaData=RelationalUtil.getMetaData("MapGroup");

        if(!initialized) {
            // Returns MapGroup.* plus status, type and managed from ManagedObject and discover
            // from Network; the outer joins keep a MapGroup row with nulls where no object or
            // network shares its objName and ownerName. Parameters are name, mapName, ownerName in
            // that order.
            psIDForGetInMysqlAndHsql = relapi.getPreparedStatementID("select MapGroup.*, ManagedObject."+
                        RelationalUtil.getAlias("status")+", ManagedObject."+
                        RelationalUtil.getAlias("type")+", ManagedObject."+
                        RelationalUtil.getAlias("managed")+", Network."+
                        RelationalUtil.getAlias("discover")+
                        " from MapGroup LEFT JOIN ManagedObject on ( MapGroup."+
                        RelationalUtil.getAlias("objName")+" = ManagedObject."+RelationalUtil.getAlias("name")+
                        " AND MapGroup."+RelationalUtil.getAlias("ownerName")+" = ManagedObject."+
                        RelationalUtil.getAlias("ownerName")+" ) LEFT JOIN Network on ( MapGroup."+
                        RelationalUtil.getAlias("objName")+" = Network."+RelationalUtil.getAlias("name")+
                        " AND MapGroup."+RelationalUtil.getAlias("ownerName")+" = Network."+
                        RelationalUtil.getAlias("ownerName")+" ) where ( MapGroup."+RelationalUtil.getAlias("name")+ " = ? "+
                        "AND MapGroup."+RelationalUtil.getAlias("mapName")+" = ? "+
                        "AND MapGroup."+RelationalUtil.getAlias("ownerName")+" = ? )");
            // Same query in Oracle's (+) syntax; the marker sits on the ManagedObject and Network
            // side so MapGroup rows without a match are kept.
            psIDForGetInOracle = relapi.getPreparedStatementID("select MapGroup.*, ManagedObject."+
                        RelationalUtil.getAlias("status")+", ManagedObject."+
                        RelationalUtil.getAlias("type")+", ManagedObject."+
                        RelationalUtil.getAlias("managed")+", Network."+
                        RelationalUtil.getAlias("discover")+
                        " from MapGroup, ManagedObject, Network where ( ( "+
                        "ManagedObject."+RelationalUtil.getAlias("name")+ "(+)=MapGroup."+RelationalUtil.getAlias("objName")+
                        " AND ManagedObject."+RelationalUtil.getAlias("ownerName")+"(+)=MapGroup."+RelationalUtil.getAlias("ownerName")+" ) AND ( "+
                        "Network."+RelationalUtil.getAlias("name")+ "(+)=MapGroup."+RelationalUtil.getAlias("objName")+
                        " AND Network."+RelationalUtil.getAlias("ownerName")+"(+)=MapGroup."+RelationalUtil.getAlias("ownerName")+" ) AND ( MapGroup."
                        +RelationalUtil.getAlias("name")+" = ? "+
                        " AND MapGroup."+RelationalUtil.getAlias("mapName")+" = ? "+
                        " AND MapGroup."+RelationalUtil.getAlias("ownerName")+" = ? ) )");

            // Same query with the =* outer-join operator, which keeps every row of the table on
            // its right, here MapGroup.
            psIDForGetInMssqlAndSybase = relapi.getPreparedStatementID("select MapGroup.*, ManagedObject."+
                        RelationalUtil.getAlias("status")+", ManagedObject."+
                        RelationalUtil.getAlias("type")+", ManagedObject."+
                        RelationalUtil.getAlias("managed")+", Network."+
                        RelationalUtil.getAlias("discover")+
                        " from MapGroup, ManagedObject, Network where ( ( "+
                        "ManagedObject."+RelationalUtil.getAlias("name")+ "=*MapGroup."+RelationalUtil.getAlias("objName")+
                        " AND ManagedObject."+RelationalUtil.getAlias("ownerName")+"=*MapGroup."+RelationalUtil.getAlias("ownerName")+" ) AND ( "+
                        "Network."+RelationalUtil.getAlias("name")+ "=*MapGroup."+RelationalUtil.getAlias("objName")+
                        " AND Network."+RelationalUtil.getAlias("ownerName")+"=*MapGroup."+RelationalUtil.getAlias("ownerName")+" ) AND ( MapGroup."
                        +RelationalUtil.getAlias("name")+" = ? "+
                        " AND MapGroup."+RelationalUtil.getAlias("mapName")+" = ? "+
                        " AND MapGroup."+RelationalUtil.getAlias("ownerName")+" = ? ) )");

            // MapGroup columns only; status, type, managed and discover are then read by the two
            // custom statements.
            psIDForGetSpecial = relapi.getPreparedStatementID("select * from MapGroup where ( "+
                    RelationalUtil.getAlias("name")+" = ? AND "+RelationalUtil.getAlias("mapName")+" = ? AND "+
                    RelationalUtil.getAlias("ownerName")+" = ? )");

            // Column order status, type, managed is the order fillCustomProperties reads by index
            // 1 to 3.
            psIDForGetCustomSpecial1 = relapi.getPreparedStatementID("select "+RelationalUtil.getAlias("status")+", "+
                    RelationalUtil.getAlias("type")+", "+RelationalUtil.getAlias("managed")+" from ManagedObject where ( "+
                    RelationalUtil.getAlias("name")+" = ? AND "+RelationalUtil.getAlias("ownerName")+" = ? )");
            psIDForGetCustomSpecial2 = relapi.getPreparedStatementID("select "+RelationalUtil.getAlias("discover")+
                    " from Network where ( "+
                        RelationalUtil.getAlias("name")+" = ? AND "+RelationalUtil.getAlias("ownerName")+" = ? )");

            // Both strings are derived from metaData, so insert and update parameter order follows
            // its column lists.
            psIDForAdd = relapi.getPreparedStatementID(getInsertString());
            psIDForUpdate = relapi.getPreparedStatementID(getUpdateString());
            // Key order name, mapName, ownerName matches the bindings in getStatementsForDelete.
            psIDForDelete=relapi.getPreparedStatementID(
                    "delete from MapGroup where ( ( "+ RelationalUtil.getAlias("name") +
                    "" +
                    " = ? ) AND " +
                    "( "+ RelationalUtil.getAlias("mapName") +
                    "" +
                    " = ? ) AND " +
                    "( "+ RelationalUtil.getAlias("ownerName") +
                    "" +
                    " = ? )" +
                    ")");

            initialized = true;
        }

        // Outside the guard so each instance gets the name, including one whose dbName an earlier
        // get set to "not-handled".
        dbName=PureServerUtils.getDatabaseName();
    }

    /**
     * Returns false and leaves the group untouched when prop is null or lacks name or mapName;
     * otherwise sets both and hands over the whole property set. A dbi that is not a MapGroup
     * fails the cast with ClassCastException.
     */
    public boolean fillProperties(DBInterface dbi,Properties prop)
    {
        boolean returnFlag=false;
        MapGroup group = (MapGroup)dbi;
        if(prop == null || prop.getProperty("name")==null || prop.getProperty("mapName")==null) {
            return returnFlag;
        }
        group.setName(prop.getProperty("name"));
        group.setMapName(prop.getProperty("mapName"));
        group.setProperties(prop);
        returnFlag=true;
        return returnFlag;
    }

    /**
     * pkValues needs at least three entries: name, mapName, ownerName. The vector holds one
     * wrapper, or none when the statement is null or binding throws, in which case the error is
     * logged.
     */
    public Vector getStatementsForGet(String[] pkValues)
    {
        PreparedStatementWrapper psw = null;
        PreparedStatement ps=null;
        Vector statementWrapperVector = new Vector();

        // Set when dbName matches a join-capable database. Matching is case-sensitive except for
        // TIMESTEN, so a name such as "Oracle" falls through to the plain select.
        boolean getInDBHandledCase=false;

        // Get String for cases like MYSQL and HypersonicSQL
        if( dbName.equals("MYSQL") || dbName.equals("HYPERSONICSQL") || dbName.equals("INFORMIX") || dbName.equals("SOLID") || dbName.equals("FIREBIRD")) {
            getInDBHandledCase=true;
            // MYSQL, HYPERSONICSQL, INFORMIX, SOLID and FIREBIRD use the LEFT JOIN form.
            psw = relapi.fetchPreparedStatement(psIDForGetInMysqlAndHsql);
            ps = psw.getPreparedStatement();
            if (ps!=null){
                try {
                    ps.setString(1,pkValues[0]);
                    ps.setString(2,pkValues[1]);
                    ps.setString(3,pkValues[2]);
                    statementWrapperVector.addElement(psw);
                }
                catch(SQLException ex){
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapGroup ")+
                        pkValues[0]+" "+pkValues[1]+" "+pkValues[2]+":", ex);
                }
            }
        }
        else if( dbName.equals("ORACLE") || dbName.equalsIgnoreCase("TIMESTEN") )  {    // Get String for special case like Oracle
            getInDBHandledCase=true;
            psw = relapi.fetchPreparedStatement(psIDForGetInOracle);
            ps = psw.getPreparedStatement();
            if (ps!=null){
                try {
                    ps.setString(1,pkValues[0]);
                    ps.setString(2,pkValues[1]);
                    ps.setString(3,pkValues[2]);
                    statementWrapperVector.addElement(psw);
                }
                catch(SQLException ex){
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapGroup ")+
                        pkValues[0]+" "+pkValues[1]+" "+pkValues[2]+":", ex);
                }
            }
        }
        else if ( dbName.equals("MSSQL") || dbName.equals("SYBASE") ) {
            // Get String for special case like MSSQL or Sybase
            getInDBHandledCase=true;
            psw = relapi.fetchPreparedStatement(psIDForGetInMssqlAndSybase);
            ps = psw.getPreparedStatement();
            if (ps!=null){
                try {
                    ps.setString(1,pkValues[0]);
                    ps.setString(2,pkValues[1]);
                    ps.setString(3,pkValues[2]);
                    statementWrapperVector.addElement(psw);
                }
                catch(SQLException ex){
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapGroup ")+
                        pkValues[0]+" "+pkValues[1]+" "+pkValues[2]+":",ex);
                }
            }
        }
        // Reached for any unlisted name; the instance's dbName stays "not-handled" after this, so
        // every later get on it takes this path too.
        if(!getInDBHandledCase) {
            // Other databases read MapGroup alone; the joined columns come from the custom statements
            dbName = "not-handled";
            psw = relapi.fetchPreparedStatement(psIDForGetSpecial);
            ps = psw.getPreparedStatement();
            if (ps!=null){
                try {
                    ps.setString(1,pkValues[0]);
                    ps.setString(2,pkValues[1]);
                    ps.setString(3,pkValues[2]);
                    statementWrapperVector.addElement(psw);
                }
                catch(SQLException ex){
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement while getting MapGroup ")+
                        pkValues[0]+" "+pkValues[1]+" "+pkValues[2]+":",ex);
                }
            }
        }

        return statementWrapperVector;
    }

    /**
     * Returns an empty vector unless getStatementsForGet has set dbName to "not-handled". Both
     * lookups bind the group's objName and ownerName, so those must already be set on the group.
     */
    public Vector getCustomStatements(DBInterface dbi,String[] pkValues)
    {
        PreparedStatementWrapper psw = null;
        PreparedStatement ps=null;
        Vector statementWrapperVector = new Vector();

        // Custom statements are only needed when the get query did not join ManagedObject and Network
        if(!dbName.equals("not-handled")){
            return statementWrapperVector;
        }

        // Held as MapSymbol, which is where getObjName and getOwnerName are called from; a null
        // dbi passes the cast and gives an empty vector.
        MapSymbol group = (MapGroup)dbi;
        if(group != null){
            // The two lookups are bound separately, so a binding failure in one still lets the
            // other be returned; the vector holds zero, one or two wrappers.
            psw = relapi.fetchPreparedStatement(psIDForGetCustomSpecial1);
            ps = psw.getPreparedStatement();
            if (ps!=null){
                try {
                    ps.setString(1, db2str(group.getObjName()));
			        ps.setString(2, db2str(group.getOwnerName()));
                    statementWrapperVector.addElement(psw);
                }
                catch(SQLException ex){
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting custom statement while getting MapGroup : "),ex);
                }
            }

            psw = relapi.fetchPreparedStatement(psIDForGetCustomSpecial2);
            ps = psw.getPreparedStatement();
            if (ps!=null){
                try {
                    ps.setString(1, db2str(group.getObjName()));
			        ps.setString(2, db2str(group.getOwnerName()));
                    statementWrapperVector.addElement(psw);
                }
                catch(SQLException ex){
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting custom statement while getting MapGroup : "),ex);
                }
            }
        }

        return statementWrapperVector;
    }

    /**
     * No-op; only the overload taking a statement ID fills properties.
     */
    public void fillCustomProperties(DBInterface dbi,ResultSet rs,String sqlString) {

    }
    public void fillCustomProperties(DBInterface dbi,ResultSet rs,PreparedStatement ps) {
        
    }


    /**
     * Reads only the first row. A psID matching neither custom statement leaves prop empty, so the
     * group is not touched.
     */
    public void fillCustomProperties(DBInterface dbi,ResultSet rs,int psID) {

        MapGroup group = (MapGroup)dbi;
        Properties prop = new Properties();
        if( psID == psIDForGetCustomSpecial1) {
            try{
                String status="";
                if(rs.next())
                {
                    // wasNull is checked because getInt returns 0 for SQL NULL; a NULL status is
                    // skipped instead of being stored as "0".
                    int s = rs.getInt(1);
                    if(!rs.wasNull()) {
                        status = String.valueOf(s);
                        if(status != null && !status.equals("")){
                            prop.put("status",status);
                        }
                    }
                    String type=rs.getString(2);
                    if(type != null && !type.equals("")){
                        prop.put("type",type);
                    }
                    String managed=rs.getString(3);
                    if(managed != null && !managed.equals("")){
                        prop.put("managed",managed);
                    }
                }
                
            }catch(Exception e){
                // The exception is logged and any values already put into prop are still applied
                // below.
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("RelationalMapGroup exception while filling custom properties from ManagedObject : "),e);
            }
        }
        if( psID == psIDForGetCustomSpecial2) {
            try{
                String s="";
                if(rs.next())
                {
                    s = rs.getString(1);
                    // The literal text "null" in any case, such as "NULL", counts as no value.
                    if(s != null && !s.equalsIgnoreCase("null")){
                        prop.put("discover",s);
                    }
                }
            }catch(Exception e){
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("RelationalMapGroup exception while filling custom properties from Network : "),e);
            }
        }

        // setProperties is called only when at least one value was found.
        if(prop.size() >0) {
            group.setProperties(prop);
        }
    }

    /**
     * Values come from the group's Properties through setValuesForInsert and fill the INSERT built
     * by getInsertString; returns one wrapper, or none when the statement is null or binding
     * fails.
     */
    public Vector getStatementsForAdd(DBInterface dbi)
    {
        MapGroup group = (MapGroup) dbi;

        Vector statementWrapperVector=new Vector();
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps = psw.getPreparedStatement();
        if(ps != null ){
            Properties prop = group.getProperties();
            try
            {
                setValuesForInsert(ps, prop);
                statementWrapperVector.addElement(psw);
            }
            catch(SQLException e){
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for MapGroup :"),e);
            }
        }

        return statementWrapperVector;
    }

    public Vector getStatementsForDelete(DBInterface dbi)
    {
        // Binds name, mapName and ownerName in the order the delete's WHERE clause lists them.
        MapSymbol group = (MapGroup) dbi;
        Vector statementWrapperVector=new Vector();
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps = psw.getPreparedStatement();
        if(ps != null){
            try {
                ps.setString(1, db2str(group.getName()));
                ps.setString(2, db2str(group.getMapName()));
			    ps.setString(3, db2str(group.getOwnerName()));
			    statementWrapperVector.addElement(psw);
            }catch(SQLException ex){
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for MapGroup :"),ex);
            }
        }
        return statementWrapperVector;

    }

    /**
     * Same pattern as add, using setValuesForUpdate and the statement from getUpdateString.
     */
    public Vector getStatementsForUpdate(DBInterface dbi)
    {	
        MapGroup group = (MapGroup) dbi;

        Vector statementWrapperVector=new Vector();
        PreparedStatementWrapper psw = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps = psw.getPreparedStatement();
        if(ps != null ){
            Properties prop = group.getProperties();
            try
            {
                setValuesForUpdate(ps, prop);
                statementWrapperVector.addElement(psw);
            }
            catch(SQLException e){
                NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for MapGroup :"),e);
            }
        }

        return statementWrapperVector;
    }

    /**
     * No column list is given, so values must be bound in metaData column order. Example: four
     * columns give "INSERT INTO <table> VALUES (?,?,?,? )".
     */
    String getInsertString()
    {
        int length=metaData.getColumnNames().length;
        String insertString="INSERT INTO "+metaData.getTableName()+" VALUES ("; 
        for(int i=0;i<length-1;i++){
            insertString=insertString+"?"+","; 
        }
        insertString=insertString+"? )";
        return insertString;
    }
 /**
  * Non-key columns go in SET and primary keys in WHERE, so parameters bind non-key values first,
  * then keys. Example: non-keys [a,b] and keys [name,mapName] give "UPDATE  <table> SET a = ?,b =
  * ? WHERE (name = ? AND mapName = ? )", each name written through its alias. Each array needs at
  * least one entry, or indexing length-1 throws ArrayIndexOutOfBoundsException.
  */
 String getUpdateString()
 {
     String[] prikeys = metaData.getPrimaryKeys();
     String[] nonPrikeys = metaData.getNonPrimaryKeys();
     int primaryKeysLen = prikeys.length;

     String query= "UPDATE  " + metaData.getTableName() +" SET ";  
     int length= nonPrikeys.length;

     for(int i=0;i<length-1;i++){
         query=query+
         ""+RelationalUtil.getAlias(nonPrikeys[i])+""+" = ?,";
     }

     // The last non-key column is written without a trailing comma, and the WHERE clause is opened
     // after it.
     query=query+
     ""+RelationalUtil.getAlias(nonPrikeys[length-1])+""+" = ?"
     + " WHERE (";
     for(int i=0;i<primaryKeysLen-1;i++){
         String name = prikeys[i];
         query=query+
         ""+RelationalUtil.getAlias(name)+""+" = ?"+" AND ";
     }

     String name = prikeys[primaryKeysLen-1];
     query = query+
     ""+RelationalUtil.getAlias(name)+""+" = ?"+" )";
     return query;
 }
    }
