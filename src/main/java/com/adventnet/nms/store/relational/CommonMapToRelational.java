/*
 * Stores map data (maps, symbols, links, groups, containers and their user properties) in
 * relational tables, implementing PersistenceAPI by handing each object to a RelationalObject
 * chosen by the short name of its class. The constructor builds one RelationalAPI from the server
 * tables' entries whose keys contain "MapDB" and creates a set of static prepared-statement IDs
 * once per process. It then loads the known key-to-type pairs and registers every mapdb class
 * through initForClass, filling relobjects, fullClassNames and tableProps. Add, update, delete and
 * get calls all go through those tables; adds and deletes of anything but MapSymbol also record or
 * remove the key's type in objectType and the ObjectTypes table. Map keys are a map name,
 * optionally followed by a tab and an owner name, with the string "NULL" bound as owner when there
 * is no tab. Scope queries turn custom-view criteria into IN-clause filters, batched by maxQuery.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.db.util.RelationalInterfaceImpl;
import com.adventnet.nms.db.util.SQLQueryGenerator;
import com.adventnet.nms.mapdb.ManagedMapObject;
import com.adventnet.nms.mapdb.MapContainer;
import com.adventnet.nms.mapdb.MapDB;
import com.adventnet.nms.mapdb.MapGroup;
import com.adventnet.nms.mapdb.MapLink;
import com.adventnet.nms.mapdb.MapSymbol;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NameToClassName;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class provides the implementation for the PersistenceAPI class to support the Relational Mapping of the Maps related
 * data.
 * This class calls the corresponding RelationalObject implementing classes to take care of the actual mapping of data according
 * to the table definitions in the xml file.
 */
public class CommonMapToRelational implements PersistenceAPI  {

    /**
     * Shared by every RelationalObject, the bulk operations and all the statements below; created
     * in the constructor and passed to RelationalUtil.init and to each RelationalObject.init.
     */
    public RelationalAPI relapi ;
 
    /**
     * Fetched lazily by getScopeCriteria on first use and kept for later calls.
     */
    protected CustomViewScopeAPI customViewScopeAPI =null;
    /**
     * Created lazily by getScopeCriteria or executeScopeQuery, whichever runs first, over a
     * connection from relapi; relIntf is created alongside it.
     */
    protected SQLQueryGenerator queryGen = null;
    RelationalInterfaceImpl relIntf ;

    ////////////
    // Used to map the key string of a managed object to its classname
    NameToClassName objectType;

    /////////
    // Set once the shared prepared statement IDs below have been created
    static boolean initialized = false;


    // Module ID used when fetching the scope criteria
    public static String mapModuleID = "Maps";
	

    /**
     * IDs returned by relapi.getPreparedStatementID. Each method turns an ID into a statement with
     * fetchPreparedStatement and must hand it back with returnPreparedStatement. Because these
     * fields are static, they are shared by all instances and are set only by the first
     * constructor that completes the block below.
     */
    static int psIDForAddKey;
    static int psIDForDeleteKey;
    static int psIDForDeleteFromMapSymbol;
    static int psIDForDeleteFromMapLink;
    static int psIDForDeleteFromMapGroup;
    static int psIDForDeleteFromMapContainer;
    static int psIDForDeleteFromMapUserProps;
    static int psIDForGetSymbolsOfMap;
    static int psIDForGetLinksOfMap;
    static int psIDForGetContainersOfMap;
    static int psIDForGetGroupsOfMap;
    static int psIDForGetMapNames;
    static int psIDForGetCustomMapNames;
    static int psIDForGetDefaultMapNames;
    static int psIDForGetChildMapNames;
    static int psIDForDeleteFromDBMap;

    ///////////////////

    // Short class name versus the corresponding RelationalObject instance
    Hashtable relobjects = new Hashtable(15);
    /**
     * User-properties table wrapper, created on the first getObjectNamesWithProps call and then
     * reused.
     */
    UserTableProperties utab1 = null; 
    
    // Short class name versus the TableProperties of its table
    Hashtable tableProps = new Hashtable(15);
    // Short class name versus the fully qualified class name
    Hashtable fullClassNames = new Hashtable(15);
    // Bulk operations API instance to support bulk operations in the group callback operations
    MapBulkOperations bulkOprns = null;
    
    /**
     * Max size of query 
     */
    int maxQuery = 999;

    /**
     * Steps run in this order: connection settings, then the RelationalAPI, then the shared
     * statements, then the type cache, and last the per-class relational objects. A failure while
     * creating the statements is rethrown as NmsStorageException and leaves initialized false, so
     * a later construction tries again.
     */
    public CommonMapToRelational() throws NmsStorageException
    {
        String url = null ;	
        String driverName = null;
        String password = null;
        String userName = null;
        // maxQuery caps how many values tokonizeQueryResults puts into one IN list. It defaults to
        // 999 and is lowered for the "TIMESTEN" and "MYSQL" database names.
        String dbName = PureServerUtils.getDatabaseName();
	if(dbName.equals("TIMESTEN"))
	{
	   maxQuery = 200;
	}
	if(dbName.equals("MYSQL"))
	{
	   maxQuery = 500;
	}	
        // Takes the value of the first key containing "MapDB". If several keys contain it, which
        // one is picked depends on the Hashtable's enumeration order.
        Enumeration e = PureServerUtils.urlTable.keys();
        while ( e.hasMoreElements() ){
            String dbkey = (String) e.nextElement();
            if ( (dbkey.indexOf("MapDB") > -1 )) {
                url = (String) PureServerUtils.urlTable.get(dbkey);        
                break ;
            }
        }
        Enumeration e1 = PureServerUtils.driverNameTable.keys();
        while ( e1.hasMoreElements() ){
            String dbkey = (String) e1.nextElement();
            if ( (dbkey.indexOf("MapDB") > -1 )) {
                driverName = (String) PureServerUtils.driverNameTable.get(dbkey);        
                break ;
            }
        }
        Enumeration e2 = PureServerUtils.userNameTable.keys();
        while ( e2.hasMoreElements() ){
            String dbkey = (String) e2.nextElement();
            if ( (dbkey.indexOf("MapDB") > -1 )) {
                userName = (String) PureServerUtils.userNameTable.get(dbkey);        
                break ;
            }
        }
        Enumeration e3 = PureServerUtils.passwordTable.keys();
        while ( e3.hasMoreElements() ){
            String dbkey = (String) e3.nextElement();
            if ( (dbkey.indexOf("MapDB") > -1 )) {
                password = (String) PureServerUtils.passwordTable.get(dbkey);        
            }
        }
        // A missing url or driver name is only logged; RelationalAPI is still built with the null
        // value.
        if (url == null) {
            NmsLogMgr.MAPUSER.log(
                    NmsUtil.GetString("CommonMapToRelational . url not specified for MapDB. Default "
                        + " value will be assumed "), 1);
        }

        if (driverName == null) {
            NmsLogMgr.MAPUSER.log(
                    NmsUtil.GetString("CommonMapToRelational . driverName not specified for MapDB. Default "
                        + " value will be assumed "), 1);
        }
        relapi = new RelationalAPI(url, userName, password, driverName , true);
        try {
        	// RelationalUtil.init runs before the getAlias calls that build the SQL below, and
        	// before getClassnamesBelongingToModule.
        	RelationalUtil.init(relapi);
        	// objectType holds key-to-short-class-name pairs. getObject reads it to choose a
        	// RelationalObject, and storeKey/deleteKey keep its database copy in step.
        	objectType = new NameToClassName( "DBMAP" , null );
        	bulkOprns = new MapBulkOperations(relapi);

        	// The prepared statement IDs are static, so they are created only once
        	if ( !initialized ) {
        		// Insert of a (key, type) row into ObjectTypes; used by storeKey.
        		psIDForAddKey = relapi.getPreparedStatementID("insert into ObjectTypes values (?,?)");

        		// Every statement takes its column names from RelationalUtil.getAlias, so a
        		// logical property name is turned into the configured physical column.
        		String tempSql = new StringBuffer().append("delete from ObjectTypes  where ( ").append(RelationalUtil.getAlias("objkey")).append("").append("= ? ").append(")").toString();
        		psIDForDeleteKey = relapi.getPreparedStatementID(tempSql);

        		// The four map-table deletes share one shape: they remove rows whose map name and
        		// owner name equal the two parameters. deleteMap binds the parameters in that
        		// order.
        		tempSql = new StringBuffer().append("delete from MapSymbol  where (").append("(").append(RelationalUtil.getAlias("mapName")).append("").append("= ?) AND ").append("(").append("").append(RelationalUtil.getAlias("ownerName")).append("").append("= ?)").append(")").toString();
        		psIDForDeleteFromMapSymbol = relapi.getPreparedStatementID(tempSql);

        		tempSql = new StringBuffer().append("delete from MapLink  where (").append("(").append(RelationalUtil.getAlias("mapName")).append("").append("= ?) AND ").append("(").append("").append(RelationalUtil.getAlias("ownerName")).append("").append("= ?)").append(")").toString();
        		psIDForDeleteFromMapLink = relapi.getPreparedStatementID(tempSql);

        		tempSql = new StringBuffer().append("delete from MapGroup  where (").append("(").append(RelationalUtil.getAlias("mapName")).append("").append("= ?) AND ").append("(").append("").append(RelationalUtil.getAlias("ownerName")).append("").append("= ?)").append(")").toString();
        		psIDForDeleteFromMapGroup = relapi.getPreparedStatementID(tempSql);

        		tempSql = new StringBuffer().append("delete from MapContainer  where (").append("(").append(RelationalUtil.getAlias("mapName")).append("").append("= ?) AND ").append("(").append("").append(RelationalUtil.getAlias("ownerName")).append("").append("= ?)").append(")").toString();
        		psIDForDeleteFromMapContainer = relapi.getPreparedStatementID(tempSql);
       

                        // Same map-and-owner delete for the user-properties table.
                        tempSql = new StringBuffer().append("delete from MAPUSERPROPS where ( (").append(RelationalUtil.getAlias("mapName")).append("= ?) AND (").append(RelationalUtil.getAlias("ownerName")).append("= ? ) )").toString();
                        psIDForDeleteFromMapUserProps = relapi.getPreparedStatementID(tempSql);


                        // deleteMap binds a LIKE pattern ending in a tab and the map name, so this
                        // removes DBMAP rows whose KEYSTRING ends that way.
                        psIDForDeleteFromDBMap = relapi.getPreparedStatementID("delete from DBMAP where ( ( KEYSTRING like  ?) )");


        // Each of these selects returns name, mapName and ownerName. getKeyVectorFromResultSet
        // joins those three columns into one tab-separated key.
        tempSql = new StringBuffer().append("select ").append(RelationalUtil.getAlias("name")).append("").append(",").append("").append(RelationalUtil.getAlias("mapName")).append("").append(",").append("").append(RelationalUtil.getAlias("ownerName")).append(" from ").append("MapSymbol").append(" where (").append("(").append(RelationalUtil.getAlias("mapName")).append("").append("= ?) AND ").append("(").append("").append(RelationalUtil.getAlias("ownerName")).append("").append("= ?)").append(")").toString();
        psIDForGetSymbolsOfMap = relapi.getPreparedStatementID(tempSql); 
        tempSql = new StringBuffer().append("select ").append(RelationalUtil.getAlias("name")).append("").append(",").append("").append(RelationalUtil.getAlias("mapName")).append("").append(",").append("").append(RelationalUtil.getAlias("ownerName")).append(" from ").append("MapLink").append(" where (").append("(").append(RelationalUtil.getAlias("mapName")).append("").append("= ?) AND ").append("(").append("").append(RelationalUtil.getAlias("ownerName")).append("").append("= ?)").append(")").toString();
        psIDForGetLinksOfMap = relapi.getPreparedStatementID(tempSql); 
        tempSql = new StringBuffer().append("select ").append(RelationalUtil.getAlias("name")).append("").append(",").append("").append(RelationalUtil.getAlias("mapName")).append("").append(",").append("").append(RelationalUtil.getAlias("ownerName")).append(" from ").append("MapGroup").append(" where (").append("(").append(RelationalUtil.getAlias("mapName")).append("").append("= ?) AND ").append("(").append("").append(RelationalUtil.getAlias("ownerName")).append("").append("= ?)").append(")").toString();
        psIDForGetGroupsOfMap = relapi.getPreparedStatementID(tempSql); 
        tempSql = new StringBuffer().append("select ").append(RelationalUtil.getAlias("name")).append("").append(",").append("").append(RelationalUtil.getAlias("mapName")).append("").append(",").append("").append(RelationalUtil.getAlias("ownerName")).append(" from ").append("MapContainer").append(" where (").append("(").append(RelationalUtil.getAlias("mapName")).append("").append("= ?) AND ").append("(").append("").append(RelationalUtil.getAlias("ownerName")).append("").append("= ?)").append(")").toString();
        psIDForGetContainersOfMap = relapi.getPreparedStatementID(tempSql); 
        // Has no filter, so it returns every map name regardless of owner.
        tempSql = new StringBuffer().append("select ").append(RelationalUtil.getAlias("name")).append(" from ").append("MapDB").toString();
        	        psIDForGetMapNames = relapi.getPreparedStatementID(tempSql);
        	        psIDForGetCustomMapNames = relapi.getPreparedStatementID("select VALUESTRING from CUSTOMMAPS");
                    psIDForGetDefaultMapNames  = relapi.getPreparedStatementID("select VALUESTRING from DEFAULTMAPS");
        	        // Child maps are rows whose parentMapKey and ownerName match the two
        	        // parameters; name and ownerName come back.
        	        tempSql = new StringBuffer().append("select ").append(RelationalUtil.getAlias("name")).append("").append(",").append("").append(RelationalUtil.getAlias("ownerName")).append(" from ").append("MapDB").append(" where (").append("(").append(RelationalUtil.getAlias("parentMapKey")).append("").append(" = ?) AND").append("(").append("").append(RelationalUtil.getAlias("ownerName")).append("").append(" = ?)").append(")").toString();
                        psIDForGetChildMapNames = relapi.getPreparedStatementID(tempSql);

                        // Set only after every statement has been created, so a partial failure
                        // leaves it false.
                        initialized = true;
                }
        }
        catch ( Exception e4 ) 
        {	
        	NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Error in CommonMapToRelational initialization"), e4);
        	throw new NmsStorageException("Error in CommonMapToRelational initialization",e4);

        }

        // Map the class names of the mapdb module to relational objects
        Vector classnames = RelationalUtil.getClassnamesBelongingToModule("mapdb");

        // Load the known object types from the database
        fillObjectTypesFromDatabase(null);

        // Each class name is registered in turn; an exception from initForClass aborts the
        // constructor.
        if ( classnames != null ) {
                for ( int i = 0; i < classnames.size(); i++ ) {
                        initForClass( (String) classnames.elementAt( i ) );
                }
        }
    }

    // User properties table name
    private String userPropTableName = "MAPUSERPROPS";
    
	/**
	 * Registers one mapdb class under its short name; for example, a.b.MapLink is stored as
	 * "MapLink" in relobjects, fullClassNames and tableProps. A missing relational object name is
	 * only logged and the class is skipped. A failure to instantiate, or a missing table name,
	 * throws NmsStorageException.
	 */
	private void initForClass( String name ) throws NmsStorageException {
		if ( name == null ) {
			return;
		}
		String relobj = RelationalUtil.getRelationalObjectNameForClass(name);
		if ( relobj == null ) {
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("In CommonMapToRelational No relational object found for class ") + name, null);
			return;
		}
		// Form the key name 
		String instKey = name.substring(name.lastIndexOf(".")+1);		
		try { 
			// instantiate the RelationalObject class now
			Class cls = Class.forName( relobj );
			if(cls == null)
			{
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("In CommonMapToRelational No such class found:") + name, null);
				return;
			}
			RelationalObject relObject = (RelationalObject) cls.newInstance();
			if(relObject == null)
			{
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("In CommonMapToRelational. Error instantiating class ") + name, null);
				return;
			}
			// Initialize it with the Relational API instance
			relObject.init(relapi);
			//User properties mapping 
			relObject.setUserPropTableName(userPropTableName);
			// Store the instance so that the add, update, delete and get calls can find it by classname
			relobjects.put(instKey, relObject);
			fullClassNames.put(instKey , name);

			
		} 
		catch ( Exception e ) {
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception instantiating RelationalObject:") + name + ": ", e);
			throw new NmsStorageException("Exception instantiating RelationalObject:"+name+": "+e, e);
		}
		// The table lookup comes after relobjects and fullClassNames are filled. A missing table
		// name therefore throws with those two entries already stored.
		String tableName = RelationalUtil.getTableNameForClass(name);
		if ( tableName == null ) {
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("In CommonMapToRelational No Database Table name specified for class ") + name, null);
			throw new NmsStorageException("In CommonMapToRelational No Database Table name specified for class "+name, null);
		}
		// getObjects and getObjectNamesWithProps find this TableProperties by the same short name.
		TableProperties tProp = new TableProperties(null, tableName );
		tableProps.put(instKey, tProp);
		
	}

/**
   * Removes a map using the specified map name and owner name    
   * @param mkey KEY string of the map
   */

public void deleteMap(String mkey) throws NmsStorageException, UserTransactionException
 { 
 
   // A null key is ignored.
   if(mkey == null)
   {
      return ;
   }
   // A key like "map1\tadmin" splits into keyName "map1" and owner "admin". A key without a tab
   // binds the owner string "NULL".
   String keyName = mkey;
   String owner = "NULL";
   int indx = mkey.indexOf("\t");
   if(indx != -1) {
    keyName = mkey.substring(0,indx);
    owner = mkey.substring(indx + 1);
   }
   // Rows are removed in this order: symbols, links, groups, containers, user properties, and last
   // the DBMAP entries. Each delete is its own statement run through relapi.
   PreparedStatement ps = null;
   PreparedStatementWrapper pswWrapper = null;
   try {
	pswWrapper = relapi.fetchPreparedStatement(psIDForDeleteFromMapSymbol);
	ps = pswWrapper.getPreparedStatement(); 
	// When no statement is available, that table is skipped without an error.
	if ( ps != null ) 
	{

	 ps.setString(1, keyName); 
	 ps.setString(2, owner); 
	 relapi.executeTheStatement(ps);
	 relapi.returnPreparedStatement(pswWrapper);
	}
        pswWrapper = relapi.fetchPreparedStatement(psIDForDeleteFromMapLink);
	ps = pswWrapper.getPreparedStatement(); 
	if ( ps != null ) 
	{

		ps.setString(1, keyName); 
		ps.setString(2, owner); 
	 	relapi.executeTheStatement(ps);
		relapi.returnPreparedStatement(pswWrapper);
	}
        pswWrapper = relapi.fetchPreparedStatement(psIDForDeleteFromMapGroup);
	ps = pswWrapper.getPreparedStatement(); 
	if ( ps != null ) 
	{

		ps.setString(1, keyName); 
		ps.setString(2, owner); 
	 	relapi.executeTheStatement(ps);
		relapi.returnPreparedStatement(pswWrapper);
	}
        pswWrapper = relapi.fetchPreparedStatement(psIDForDeleteFromMapContainer);
	ps = pswWrapper.getPreparedStatement(); 
	if ( ps != null ) 
	{

		ps.setString(1, keyName); 
		ps.setString(2, owner); 
	 	relapi.executeTheStatement(ps);
		relapi.returnPreparedStatement(pswWrapper);
	}
        pswWrapper = relapi.fetchPreparedStatement(psIDForDeleteFromMapUserProps);
	ps = pswWrapper.getPreparedStatement(); 
	if ( ps != null ) 
	{
		ps.setString(1, keyName); 
		ps.setString(2, owner); 
		 relapi.executeTheStatement(ps);
		relapi.returnPreparedStatement(pswWrapper);
	}
	// For keyName "map1" the pattern is "%\tmap1", which matches any KEYSTRING ending in a tab
	// followed by map1. The owner is not part of this pattern.
	String likeKey = "%\t".concat( keyName );
        pswWrapper = relapi.fetchPreparedStatement(psIDForDeleteFromDBMap);
	ps = pswWrapper.getPreparedStatement(); 
	if ( ps != null ) 
	{
		ps.setString(1, likeKey );		
		relapi.executeTheStatement(ps);
		relapi.returnPreparedStatement(pswWrapper);
	}

   }
   catch (SQLException ex) {
	NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception deleting map-") + mkey + " ", ex);
	throw new NmsStorageException("Exception deleting map-" + mkey, ex);
   }
   catch (TransactionException txe) 
   {
	throw new UserTransactionException(txe.getMessage(),txe);
   }
   finally 
   {
	relapi.returnPreparedStatement(pswWrapper); 
   }
 }

 /**
   * Return  names  of the MAPs (both custom and default)
   * @return names of the MAPs
   */
  public synchronized Vector getMapNames() throws NmsStorageException,
												UserTransactionException{
	// Returns the names from MapDB, one per row, with no owner appended. The result is an empty
	// Vector when the statement is null or there are no rows.
	Vector htkeys = new Vector();
	PreparedStatement ps = null;
	PreparedStatementWrapper pswWrapper = null;
	try { 
		// A failure to fetch the statement is thrown as UserTransactionException before any query
		// runs.
		pswWrapper = relapi.fetchPreparedStatement(psIDForGetMapNames);
		ps = pswWrapper.getPreparedStatement();
	}
	catch (TransactionException txe) 
	{
		throw new UserTransactionException(txe.getMessage(),txe);
	}
        if ( ps != null ) {
		ResultSet rs = null;
		try {
			rs = relapi.executeQuery( ps );
			String key = "";
			if ( rs != null )
			{
				while ( rs.next() )
			   	{
					key = rs.getString(1);
					htkeys.addElement(key);
				}				
			}
		}
		catch ( SQLException ex ) {
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting names of map-") + ex, ex);
			throw new NmsStorageException(("Exception getting names of map"), ex);
		}
		 finally {	
		  	// Closing the result set and returning the statement are best effort. Their exceptions
		  	// are dropped so they cannot replace the result or an earlier exception.
		  	try { 
			 	if(rs != null) rs.close(); 
				relapi.returnPreparedStatement(pswWrapper);
			}
			catch (Exception e) {}	
		  }
      }
	return htkeys;	

  }

 /**
   * Return  names  of the custom MAPs 
   * @return names of the custom MAPs
   */
  public synchronized Vector getCustomMapNames() throws NmsStorageException,
												UserTransactionException{
	// Follows the same steps as getMapNames, but reads VALUESTRING from CUSTOMMAPS.
	Vector htkeys = new Vector();
	PreparedStatement ps = null;
	PreparedStatementWrapper pswWrapper = null;
	try { 
		pswWrapper = relapi.fetchPreparedStatement(psIDForGetCustomMapNames);
		ps = pswWrapper.getPreparedStatement();
	}
	catch (TransactionException txe) 
	{
		throw new UserTransactionException(txe.getMessage(),txe);
	}
        if ( ps != null ) {
		ResultSet rs = null;
		try {
			rs = relapi.executeQuery( ps );
			String key = "";
			if ( rs != null )
			{
				while ( rs.next() )
			   	{
					key = rs.getString(1);
					htkeys.addElement(key);
				}				
			}
		}
		catch ( SQLException ex ) {
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting names of custom maps-") + ex, ex);
			throw new NmsStorageException(("Exception getting names of custom maps"), ex);
		}
		 finally {	
		  	try { 
			 	if(rs != null) rs.close(); 
				relapi.returnPreparedStatement(pswWrapper);
			}
			catch (Exception e) {}	
		  }
      }
	return htkeys;	

  }
 /**
   * Return  names  of the default MAPs 
   * @return names of the default MAPs
   */
  public synchronized Vector getDefaultMapNames() throws NmsStorageException,
												UserTransactionException{
	// Follows the same steps as getMapNames, but reads VALUESTRING from DEFAULTMAPS.
	Vector htkeys = new Vector();
	PreparedStatement ps = null;
	PreparedStatementWrapper pswWrapper = null;
	try { 
		pswWrapper = relapi.fetchPreparedStatement(psIDForGetDefaultMapNames);
		ps = pswWrapper.getPreparedStatement();
	}
	catch (TransactionException txe) 
	{
		throw new UserTransactionException(txe.getMessage(),txe);
	}
        if ( ps != null ) {
		ResultSet rs = null;
		try {
			rs = relapi.executeQuery( ps );
			String key = "";
			if ( rs != null )
			{
				while ( rs.next() )
			   	{
					key = rs.getString(1);
					htkeys.addElement(key);
				}				
			}
		}
		catch ( SQLException ex ) {
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting names of default maps-") + ex, ex);
			throw new NmsStorageException(("Exception getting names of default maps"), ex);
		}
		 finally {	
		  	try { 
			 	if(rs != null) rs.close(); 
				relapi.returnPreparedStatement(pswWrapper);
			}
			catch (Exception e) {}	
		  }
      }
	return htkeys;	

  }
  
  /**
   * Return  names  (key) of the symbols in the specified MAP.
   * @param mkey MAP key 
   * @return names  of the symbols (ManageMapObject.key) in the specified MAP
   */
  public synchronized Vector getSymbolNamesOfMap(String mkey) throws NmsStorageException,
												UserTransactionException{
	// A null key returns null, not an empty Vector.
	if (mkey == null)
	{
	   return null;
	}
	// Splits the key like deleteMap: "map1\tadmin" becomes map "map1" with owner "admin", and
	// "map1" becomes map "map1" with owner "NULL".
	String mapName = mkey;
	String ownerName = "NULL";
	int indx = mkey.indexOf("\t");
	if( indx != -1) 
	{
	   mapName =  mkey.substring(0,indx);
	   ownerName = mkey.substring(indx+1);
	}
	// Keys from four tables are appended in this order: symbols, containers, links, groups. Each
	// key is name, map and owner joined by tabs, with a "NULL" owner left off; for example, ("r1",
	// "map1", "NULL") becomes "r1\tmap1".
	Vector htkeys = new Vector();
	PreparedStatement ps = null;
	PreparedStatementWrapper pswWrapper = null;
	try { 
		pswWrapper = relapi.fetchPreparedStatement(psIDForGetSymbolsOfMap);
		ps = pswWrapper.getPreparedStatement();
	}
	catch (TransactionException txe) 
	{
		throw new UserTransactionException(txe.getMessage(),txe);
	}
        	// Each statement is handed back in its own finally block before the next one is
        	// fetched, so at most one is held at a time.
        	if ( ps != null ) {
			ResultSet rs = null;
			try {
				ps.setString(1, mapName); 
				ps.setString(2, ownerName); 
				rs = relapi.executeQuery( ps );
				String key = "";
				if ( rs != null )
				{
					htkeys.addAll(getKeyVectorFromResultSet(rs));
				}
			}
			catch ( SQLException ex ) {
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting symbols of map-") + mkey + " " + ex, ex);
				throw new NmsStorageException("Exception getting symbols of map-"+mkey, ex);
			}
			 finally {	
			  	try { 
				 	if(rs != null) rs.close(); 
					relapi.returnPreparedStatement(pswWrapper);
				}
				catch (Exception e) {}	
			  }
	  	}
		// Containers come from a separate statement and go into the same result.
		PreparedStatementWrapper pswWrapper1 = null;
		PreparedStatement rps = null;
		try { 
			pswWrapper1 = relapi.fetchPreparedStatement(psIDForGetContainersOfMap);
			rps = pswWrapper1.getPreparedStatement();
		}
		catch (TransactionException txe) 
	    	{
			throw new UserTransactionException(txe.getMessage(),txe);
		}
        	if ( rps != null ) {
			ResultSet rsc = null;
			try {
				rps.setString(1, mapName); 
				rps.setString(2, ownerName); 
				rsc = relapi.executeQuery( rps );
				String key = "";
				if ( rsc != null )
				{
					htkeys.addAll(getKeyVectorFromResultSet(rsc));
				}
			}
			catch ( SQLException ex ) {
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting containers of map-") + mkey + " " + ex, ex);
				throw new NmsStorageException(("Exception getting containers of map-"+mkey), ex);
			}
			 finally {	
			  	try { 
				 	if(rsc != null) rsc.close(); 
					relapi.returnPreparedStatement(pswWrapper1);
				}
				catch (Exception e) {}	
			  }
	  	}

            // Links follow, with the same bind order of map name then owner.
            PreparedStatementWrapper pswWrapper2 = null;
		PreparedStatement lps = null;
		try { 
			pswWrapper2 = relapi.fetchPreparedStatement(psIDForGetLinksOfMap);	
			lps = pswWrapper2.getPreparedStatement();
		}
		catch (TransactionException txe) 
		{
			throw new UserTransactionException(txe.getMessage(),txe);
		}
        	if ( lps != null ) {
			ResultSet rsl = null;
			try {
				lps.setString(1, mapName); 
				lps.setString(2, ownerName); 
				rsl = relapi.executeQuery( lps );
				String key = "";
				if ( rsl != null )
				{
					htkeys.addAll(getKeyVectorFromResultSet(rsl));
				}
			} 
			catch ( SQLException ex ) {
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting links of  map-") + mkey + " " + ex, ex);
				throw new NmsStorageException(("Exception getting links of map-"+mkey), ex);
			}
			finally {	
			  	try { 
				 	if(rsl != null) rsl.close(); 
					relapi.returnPreparedStatement(pswWrapper2);

				}
				catch (Exception e) {}	
			 }
	  	}
		// Groups are last.
		PreparedStatementWrapper pswWrapper3 = null;
		PreparedStatement gps = null; 
		try { 
			pswWrapper3 = relapi.fetchPreparedStatement(psIDForGetGroupsOfMap);	
			gps = pswWrapper3.getPreparedStatement();
		}
		catch (TransactionException txe) 
		{
			throw new UserTransactionException(txe.getMessage(),txe);
		}
        	if ( gps != null ) {
			ResultSet rsg = null;
			try {
				gps.setString(1, mapName); 
				gps.setString(2, ownerName); 
				rsg = relapi.executeQuery( gps );
				String key = "";
				if ( rsg != null )
				{
					htkeys.addAll(getKeyVectorFromResultSet(rsg));
				}
			}
			catch ( SQLException ex ) {
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting groups of map-") + mkey + " " + ex, ex);
				throw new NmsStorageException("Exception getting groups of map-"+mkey, ex);
			}
			 finally {	
			  	try { 
				 	if(rsg != null) rsg.close(); 
					relapi.returnPreparedStatement(pswWrapper3);
				}
				catch (Exception e) {}	
			  }
	  	}
		return htkeys;		
  }	
	
	
  /**
   * Add an object to the persistence storage
   * @param dbobject The object to be added to the persistence storage
   */
  public void addObject( Object dbobject ) throws NmsStorageException, UserTransactionException {
	// Dispatch uses the simple class name, so a class with the same simple name in another package
	// maps to the same RelationalObject. An unregistered name throws.
	String classname = dbobject.getClass().getName();
	String instName = classname.substring(classname.lastIndexOf(".")+1);
	RelationalObject relObj = (RelationalObject) relobjects.get(instName);
	if(relObj == null){ 
		NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Add Object error in CommonMapToRelational: Unknown object type:") + instName, null);
		throw new NmsStorageException("Add Object error in CommonMapToRelational: Unknown object type:"+instName, null);
	}
	// The row is written before the type cache is touched. MapSymbol keys are never stored in
	// ObjectTypes, which is why getObject falls back to MapSymbol for unknown keys.
	relObj.addObject( (DBInterface) dbobject );	
	if(!instName.equals("MapSymbol"))
	{
	      // The key goes through RelationalUtil.convertKeyTabs, the same form that getObject and
	      // deleteObject use for lookups. A null key skips the bookkeeping.
	      String key = RelationalUtil.convertKeyTabs(((DBInterface) dbobject).getKey());
		if(key == null)
	      {
	 	 return;
	      }
		// The memory cache is updated first, then the ObjectTypes row. storeKey ignores errors
		// from the insert itself, so only failing to fetch its statement can make this call throw.
		objectType.put( key, instName );	
		storeKey( key, instName );
	}
     
  }	 
  
 /**
   * Update an object in the persistence storage
   * @param dbobject The object to be updated to the persistence storage
   */
  public void updateObject( Object dbobject ) throws NmsStorageException, UserTransactionException {
  
	// Resolves the RelationalObject the same way as addObject. Unlike add and delete, it leaves
	// objectType and ObjectTypes alone.
	String classname = dbobject.getClass().getName();
	String instName = classname.substring(classname.lastIndexOf(".")+1);
	RelationalObject relObj = (RelationalObject)relobjects.get(instName);
	if(relObj == null){ 
		NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Update Object error in CommonMapToRelational: Unknown object type:") + instName, null);
		throw new NmsStorageException("Update Object error in CommonMapToRelational: Unknown object type:"+instName, null);
 	} 
	relObj.updateObject((DBInterface)dbobject );
  }  
  
  /**
   * Delete an object from the persistence storage
   * @param dbobject The object to be deleted from the persistence storage
   */
  public void deleteObject( Object dbobject ) throws NmsStorageException,UserTransactionException {
	// Removes the row first, then drops the key's type from the cache and from ObjectTypes, except
	// for MapSymbol, whose keys were never stored there.
	String classname = dbobject.getClass().getName();
	String instName = classname.substring( classname.lastIndexOf(".")+1);
	RelationalObject relObject = (RelationalObject)relobjects.get(instName);
	if(relObject == null)
	{ 
		NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Delete Object error in CommonMapToRelational: Unknown object type:") + instName, null);
		throw new NmsStorageException("Delete Object error in CommonMapToRelational: Unknown object type:"+instName, null);
	} 
	relObject.deleteObject((DBInterface)dbobject );
	if(!instName.equals("MapSymbol"))
	{
	      String key = RelationalUtil.convertKeyTabs( ((DBInterface) dbobject).getKey() );
		if(key == null)
	      {
	 	 return;
	      }
		objectType.remove( key);	
		deleteKey(key);
	}

      
  }  
  
  /**
   * Get back an object from the persistence storage
   * @param key The key that uniquely identifies the object in the persistence storage
   */
  public Object getObject( String key ) throws NmsStorageException, UserTransactionException {	
	// The type comes from objectType, looked up with any trailing "NULL" owner removed; unknown
	// keys are treated as MapSymbol. For example, "r1\tmap1" is not in the cache, so it becomes
	// MapSymbol and is padded to "r1\tmap1\tNULL" before getSearchKeys turns it into search
	// values.
	Object objtodb = null;
	String origKey  = key;
	key =getWithoutNull( key);
	String value = (String) objectType.get( RelationalUtil.convertKeyTabs(key) );
	// Keys not found in the object types are treated as map symbols
	if ( value == null ) {
		value  = "MapSymbol";
	}
	String tokens[] = null;
	// Keys of maps and managed map objects go to getSearchKeys exactly as given. Every other type
	// gets the three-token form.
	if (value.equals("ManagedMapObject") || value.equals("MapDB"))
	{
		tokens = RelationalUtil.getSearchKeys(origKey);	
	}
	else
	{
		// tempKey is null when origKey has one token or more than three.
		String tempKey = getWithThirdToken(origKey);
		tokens = RelationalUtil.getSearchKeys(tempKey);	

	} 
	// If the search keys cannot be formed, return with null object
	if ( tokens == null ) {
		return null;
	}
	// Get relational object instance and follow the call procedure once again to getObject() method
	String className = (String) fullClassNames.get(value);
	try {
		RelationalObject relObject = (RelationalObject) relobjects.get(value);
		if(relObject == null) { 
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Get Object error in CommonMapToRelational: Unknown object type:") + value, null);
			throw new NmsStorageException("Get Object error in CommonMapToRelational: Unknown object type:"+value, null);
		} 
		// Create an instance of the class using Class.forName()
		Class cls = Class.forName(className);
		// Create the MapDB subclass instance
		objtodb = cls.newInstance();
		objtodb = relObject.getObject( (DBInterface) objtodb, tokens );
		return objtodb;	
	}
       catch ( NmsStorageException ns) {
       	throw ns;
       }
       catch (UserTransactionException ut)
       {
	   throw ut;
       }
	// If exception occurs while creating the class instance, just throw the exception object to callers
       catch (Exception e ) {
       	NmsLogMgr.MAPERR.fail(NmsUtil.GetString("CommonMapToRelational getObject exception") +e, e);
		throw new NmsStorageException("CommonMapToRelational getObject exception" +e, e);
	}

  }
  /**
   * Returns the key with the owner token, appending "NULL" when the key has only two tokens.
   * Returns null for keys with less than two or more than three tokens.
   */
    private String getWithThirdToken( String objKey )
    {
	    // Examples: "a\tb\tc" is returned unchanged, "a\tb" becomes "a\tb\tNULL", and "a" or
	    // "a\tb\tc\td" give null. StringTokenizer skips empty tokens, so "a\t\tb" counts as two
	    // tokens.
	    StringTokenizer tokenizer = new StringTokenizer( objKey, "\t" );
	   int tokenCnt = tokenizer.countTokens();
	   if( (tokenCnt > 3) || ( tokenCnt < 2 ) ) {
   		return null;
	   }
	   if( tokenCnt == 3 ) {
		return objKey;
	   }
		return (objKey + "\t" + "NULL");
	 }	
/**
 * Strips a final "NULL" owner token: "r1\tmap1\tNULL" becomes "r1\tmap1". Keys without a tab, or
 * with any other last token, come back unchanged. The comparison is case-sensitive.
 */
private String getWithoutNull( String objKey )
	{
	   String origObjKey = objKey;
	   int index = objKey.lastIndexOf("\t");
	   if ( index == -1 )
	   {
		return origObjKey;
	   }
	  String nullString = objKey.substring(index+1);
	  if (nullString.equals ("NULL"))
	  {
	    return objKey.substring(0,index);
	    }
	  return origObjKey;  
	 }     

  	
 /**
   * Not supported; does nothing.
   */
  public void updateSpecial( Object obj ) throws Exception {	
  }
  
  /**
   * Returns true if the PersistenceAPI can do filtering faster than doing it in memory (Only hint).
   */
  public boolean canYouDoThisFilteringFast( Properties filterCriteria ) {
  		// Returns true whatever the criteria are.
  		return true;
  }
 
  /**
   * Get the names of the objects whose properties matches the corresponding props
   * @param props Properties instance to be matched
   * @return Vector of keys of the properties which match the specified values in the criteria
   */
  public Vector getObjectNamesWithProps( Properties props ) throws NmsStorageException, UserTransactionException {
   
	// A null criteria object gives null rather than an empty result.
	if(props == null)
	{
	      return  null;
	}
	// Empty criteria become name=*. This change is written into the caller's Properties object.
	if(props.size() == 0)
	{
	   props.put("name", "*");
	}
        // The criteria keys are logical property names, compared below with each table's columns
        // after those are mapped back through getAntiAlias.
        Vector criteria = new Vector();
        Enumeration enumr = props.keys() ;
        while ( enumr.hasMoreElements() ) {
                criteria.addElement((String)enumr.nextElement()) ;
        }
	if ( utab1 == null ) {
		utab1 = new CommonUserTableProperties(userPropTableName);
		utab1.setRelAPI(relapi);
	}
	// The four map tables are searched in this order and their results are appended without
	// removing duplicates.
	String[] tableNames = {"MapSymbol", "MapContainer", "MapGroup", "MapLink"};
	Vector tempResult = null;
	 Vector result = new Vector();
	// The user properties table is queried only once for criteria that match no table column
	boolean userTableRequired = true;
	for(int i = 0; i < tableNames.length; i++) {
		// Cloned so that retainAll below can narrow the criteria per table without touching the
		// shared list.
		Vector tableCriteria = (Vector)criteria.clone();
		TableProperties table1 = (TableProperties) tableProps.get(tableNames[i]);
		Vector columnNames = getColumnNamesForTable(tableNames[i]);
		if(columnNames != null)
		{
			
			// Every criterion is a column of this table, so the table alone answers.
			if(columnNames.containsAll(tableCriteria))
			{
				tempResult = table1.getObjectNamesWithProps(props, relapi);
			}
			else
			{
				// Since containsAll failed, retainAll always removes something here. If no
				// criterion is left, only user properties can match. If some are left, a key must
				// match both the table and the user properties, so the two key lists are
				// intersected.
				if(tableCriteria.retainAll(columnNames))
				{
					if(tableCriteria.size() == 0)
					{
						if(userTableRequired)
						{
							tempResult = utab1.getObjectNamesWithProps(props);
							userTableRequired = false;
						}
					}
					else
					{
						tempResult = RelationalUtil.getIntersectionOfTwoVectors(table1.getObjectNamesWithProps(props, relapi), utab1.getObjectNamesWithProps(props));
					}
				}
			}
			// tempResult is cleared after use so a table that sets nothing does not re-add the
			// previous table's keys.
			if(tempResult != null)
			{
				result.addAll(tempResult);	
				tempResult= null;
			}
		}
	}
	return result;
  }
/**
 * Turns the table's physical column names back into logical property names with getAntiAlias, so
 * they can be compared with the criteria keys.
 */
private Vector getColumnNamesForTable(String tablename)
{
   Vector columnNames = RelationalUtil.getColumnNamesOfTable(tablename);
   Vector aliasNames = new Vector();
   Enumeration enum1 = columnNames.elements();
   while(enum1.hasMoreElements())
   {
	aliasNames.addElement(RelationalUtil.getAntiAlias((String)enum1.nextElement()));
   }
   return aliasNames;
}
  /** 
   * Get the objects and keys into keyStringobjectType table 
   */
  private void fillObjectTypesFromDatabase(String tableName) throws NmsStorageException
  {
    // A UserTransactionException while loading is converted to NmsStorageException, the only
    // checked exception the constructor declares.
    try {
    	  objectType.fillObjectTypesFromDatabase(tableName, relapi);
        }
    catch (UserTransactionException ute) {
    	throw new NmsStorageException(ute.getMessage(), ute);
    }
  }
    
  
  /**
   * Fetches the add-key statement and lets objectType write the row. An exception from that write
   * is dropped; failing to fetch the statement surfaces as UserTransactionException. The wrapper
   * is always handed back in finally.
   */
  private void  storeKey(String key, String objectType1) throws UserTransactionException {
 
       
       PreparedStatement ps = null;
       PreparedStatementWrapper pswWrapper =null;
       try {
 		pswWrapper = relapi.fetchPreparedStatement(psIDForAddKey);
       }
       catch (TransactionException txe) 
       {
		throw new UserTransactionException(txe.getMessage(),txe);
	}	
	 
       	try {
 		ps = pswWrapper.getPreparedStatement();
		objectType.storeKey(key, objectType1, ps, relapi);
        }
        catch ( Exception e ) {
        }
        finally
	{
	   	relapi.returnPreparedStatement(pswWrapper);
	}
        
  }
  
  /**
   * Mirrors storeKey with the delete-key statement. Write errors are dropped and the wrapper is
   * always returned.
   */
  private void  deleteKey(String key) throws UserTransactionException {
      
       
       PreparedStatement ps = null;
       PreparedStatementWrapper pswWrapper = null;
       try {
	 pswWrapper = relapi.fetchPreparedStatement(psIDForDeleteKey);
	
        }
       catch (TransactionException te)
       {
	    throw new UserTransactionException(te.getMessage(),te);
       }
        try { 
		ps = pswWrapper.getPreparedStatement();
	    objectType.deleteKey(key, ps, relapi);
        }
        catch ( Exception e ) {
        }
	finally
	{
		relapi.returnPreparedStatement(pswWrapper);
	}
        
  }
  
  /**
   * Returns the objects of the MapSymbol table matching the criteria.
   * This is not a scalable method.
   */  
  public Vector getObjects( Properties criteria ) throws NmsStorageException, UserTransactionException {
	// Uses the MapSymbol table.
	return getObjects("MapSymbol",criteria);
  }
  
	/**
	 * Static lock shared by all instances: getObjects(String, Properties) runs its query and reads
	 * its rows inside it, one thread at a time.
	 */
	private static Integer syncInt = new Integer(0);

   /**
    * key here is a short class name such as "MapLink", not an object key. The method returns null
    * when the name is null, is not registered, or the table builds no SQL from the criteria.
    */
   public  Vector getObjects(  String key, Properties criteria ) throws NmsStorageException, UserTransactionException {

       if(key == null)
	{
	   return null;
	}
	
	String className = (String)fullClassNames.get(key);
	TableProperties tProp = (TableProperties)tableProps.get(key);
	if(className == null || tProp == null)
	{
	     return null;
	}
	// The TableProperties returns the whole SQL statement, which is sent as plain text through
	// relapi.query.
	String whereStr = tProp.getSQLStringForAllProperties(criteria);
	if(whereStr == null)
	{
	    return null;
	}
	Vector objsVector = new Vector();
	Statement stmt = null;
	ResultSet rs = null;
	synchronized(syncInt)
	{		
	try
	{
		stmt = relapi.query(whereStr, true);
		
		if(stmt != null)
		{
			rs = stmt.getResultSet();
		}
		if(rs != null) 
		{

			// Column metadata is read once, on the first row. With no rows the loop never runs and
			// an empty Vector comes back.
			boolean records = false;
			records = rs.next();
			Vector columnNames = new Vector();
			Vector columnAliases  = new Vector();
			if(records)
			{
				ResultSetMetaData meta = rs.getMetaData();
				int columns = meta.getColumnCount();
				for ( int i = 1; i <= columns; i++ ) 
				{
					String colName = meta.getColumnName(i);
					String colAlias = RelationalUtil.getAntiAlias(colName);
					columnNames.addElement(colName);
					columnAliases.addElement(colAlias);
				}
			}
			while(records)
			{
				try
				{
					Properties props = new Properties();
					for ( int i = 0; i < columnNames.size(); i++ ) 
					{
						String value = null;
						value =rs.getString((String)columnNames.elementAt(i))	;
						// Nulls, and the string "null" in any letter case, are left out, so those
						// properties keep the new instance's defaults.
						if ( (value!= null) && (!value.equalsIgnoreCase("null"))) 
						{
							props.put(columnAliases.elementAt(i), value) ;										
						}
					}
	  				// Each row creates a new instance of the registered class and loads every kept
	  				// column into it by logical name.
	  				Class cls = Class.forName(className);
					// Create the MapDB subclass instance
					DBInterface retobj = (DBInterface) cls.newInstance();
					// For ManagedMapObject instances, objName is set through setObjName before
					// setProperties loads the rest.
					if(retobj instanceof ManagedMapObject)
					{
                        ((ManagedMapObject)retobj).setObjName(props.getProperty("objName"));
						
					}
                    retobj.setProperties( props );		
					objsVector.addElement(retobj);
				}
				
				catch (SQLException sq)
				{
					// A read error on one row stops the loop, but the objects collected so far are
					// still returned.
					sq.printStackTrace();
					break;
				}
				records = rs.next();
			}

		}
		return objsVector;
	}
	catch (NmsStorageException s)
	{
		throw s;
	}
	catch (UserTransactionException s)
	{
		throw s;
	}
	catch (Exception es)
	{
		// Any other exception is logged, and the method then returns null after the finally block.
		NmsLogMgr.MAPERR.fail(NmsUtil.GetString("CommonMapToRelational getObjects exception") +es, es);

	}
	finally
	{
		try
		{
			if(rs != null)
			{
			    rs.close();
			}
			if(stmt != null)
			{
			    stmt.close();
			}
		}
		catch (Exception e)
		{
		}
	}
	}
	
	return null;
	}
	/**
	* Provides the List of MAPS which have the specified map as 
	* their parent map.
	**/
	public Vector getChildrenMaps(String pmkey) throws NmsStorageException, UserTransactionException{
		
		// Splits the parent key like deleteMap; pmkey must not be null.
		String keyName = pmkey;
		String owner = "NULL";
		int indx = pmkey.indexOf("\t");
		if(indx != -1) {
			keyName = pmkey.substring(0,indx);
			owner = pmkey.substring(indx + 1, pmkey.length());
   		}
	Vector htkeys = new Vector();
	PreparedStatement ps = null;
	PreparedStatementWrapper pswWrapper = null;
	try {
		pswWrapper = relapi.fetchPreparedStatement(psIDForGetChildMapNames);
		ps = pswWrapper.getPreparedStatement();
	}
	catch (TransactionException te)
	{
	    throw new UserTransactionException(te.getMessage(),te);
        }
        if ( ps != null ) {
		ResultSet rs = null;
		try {
			ps.setString(1, keyName); 
			ps.setString(2, owner); 
			rs = relapi.executeQuery( ps );
			String key = "";
			if ( rs != null )
			{
				// Each child key is the map name plus a tab and the owner, with a "NULL" owner
				// left off. The result replaces the empty Vector made above.
				htkeys = getKeyVectorFromResultSet(rs);
			}
		}	
		catch ( SQLException ex ) {
 			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting names of child maps-") + ex, ex);
			throw new NmsStorageException(("Exception getting names of child maps"), ex);
		}
		 finally {	
		  	try { 
			 	if(rs != null) rs.close(); 
				relapi.returnPreparedStatement(pswWrapper);
			}
			catch (Exception e) {}	
		  }
        }            
        return htkeys;	
	}
	
	/**
	 * Starts a new Vector, then logs and rethrows any SQL error.
	 */
	private Vector getKeyVectorFromResultSet(ResultSet rs)
				throws SQLException {
				
		Vector htkeys = new Vector();
		try {
			return getKeyVectorFromResultSet(htkeys, rs);
		}
		catch(SQLException e) {
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception in getKeyVectorFromResultSet method of CommonMapToRelational : "), e);
			throw e;
		}
	}
	
	// Joins the first column with every following column that is not "NULL", separated by tabs
	private Vector getKeyVectorFromResultSet(Vector htkeys, ResultSet rs) 
				throws SQLException {

		// Appends to the given Vector when there is one, so callers can gather several queries
		// into one result; null starts a new Vector.
		if(htkeys == null) {
			htkeys = new Vector();
		}
		try {
			int colCount = rs.getMetaData().getColumnCount();
			while(rs.next()) {
				String key = rs.getString(1);

                                for(int i = 2;i<= colCount;i++)
				 {
					  // Row ("r1", "map1", "NULL") gives "r1\tmap1", and ("r1", "map1", "admin")
					  // gives "r1\tmap1\tadmin". The check applies to every column after the
					  // first.
					  if(!rs.getString(i).equals("NULL"))
	                    {	 
						key += "\t"+rs.getString(i);
		    			}
				 }
				htkeys.addElement(key);
			}
		}
		catch(SQLException e) {
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception in getKeyVectorFromResultSet method of CommonMapToRelational : "), e);
			throw e;
		}
		return htkeys;
	}
	
	

   public Vector deleteObject(XMLNode node) throws NmsException {
 	// A null node returns null. Otherwise the work goes to MapBulkOperations.
 	if ( node == null ) {
		return null;		
	}
	return bulkOprns.deleteObject(node);
  } 

 /**
  * Returns the properties of all symbols, containers, links and groups of the map.
  * @param mkey key of the map whose symbols have to be retrieved
  */
   public Vector getAllSymbols(String mkey) 
		throws NmsStorageException, UserTransactionException{
	// Reads each of the four tables with one query joined to ManagedObject and Network, so each
	// row also carries type, status, managed and discover, and merges in the map's user
	// properties. Unlisted database names, or any exception other than a storage, transaction or
	// SQL one, fall back to getTheSymbolPropsInNormalWay, which loads objects one at a time.
	String mapName = mkey;
	String ownerName = "NULL";
	int indx = mkey.indexOf("\t");
	if( indx != -1) 
	{
	   mapName =  mkey.substring(0,indx);
	   ownerName = mkey.substring(indx+1);
	}
	PreparedStatement ps = null, ps1 = null, ps2 = null, ps3 = null;
	Vector maprProps = new Vector();
	
	Connection con = null;
	try {
		try {
			// If getting the connection fails, UserTransactionException is thrown before any
			// query.
			con = relapi.getConnection();
		} catch (TransactionException te) {
			throw new UserTransactionException(te.getMessage(), te);
		}
		
		try {
			String dbname = PureServerUtils.getDatabaseName();

			if (dbname.equals("ORACLE") || dbname.equals("MSSQL") || 
				dbname.equals("MYSQL") || dbname.equals("SOLID") ||
				dbname.equals("SYBASE") || dbname.equals("HYPERSONICSQL") || dbname.equals("TIMESTEN") || dbname.equals("INFORMIX") || dbname.equals("FIREBIRD")) {
				
				// User properties are loaded first so that getPropsForMap can start each row's
				// Properties from them.
				Hashtable maprUProps = executeUserString(mapName, ownerName, con);

				// The results go in this order: symbols, containers, links, groups. Each statement
				// is bound with map name then owner, matching getQueryString.
				if(ps == null) {
					String query = getQueryString("MapSymbol", dbname);
					ps = relapi.getPreparedStatement(query);
					ps.setString(1, mapName);
					ps.setString(2, ownerName);
					maprProps = getPropsForMap( maprProps, maprUProps, ps, (String)fullClassNames.get("MapSymbol"), mapName);
				}
				
				if(ps2 == null) {
					String query = getQueryString("MapContainer", dbname);
					ps2 = relapi.getPreparedStatement(query);
					ps2.setString(1, mapName);
					ps2.setString(2, ownerName);
					maprProps = getPropsForMap( maprProps, maprUProps, ps2, (String)fullClassNames.get("MapContainer"), mapName);
				}
				
				if(ps1 == null) {
					String query = getQueryString("MapLink", dbname);
					ps1 = relapi.getPreparedStatement(query);
					ps1.setString(1, mapName);
					ps1.setString(2, ownerName);
					maprProps = getPropsForMap( maprProps, maprUProps, ps1, (String)fullClassNames.get("MapLink"), mapName);
				}
				
				if(ps3 == null) {
					String query = getQueryString("MapGroup", dbname);
					ps3 = relapi.getPreparedStatement(query);
					ps3.setString(1, mapName);
					ps3.setString(2, ownerName);
					maprProps = getPropsForMap( maprProps, maprUProps, ps3, (String)fullClassNames.get("MapGroup"), mapName);
				}
			} else {
				maprProps = getTheSymbolPropsInNormalWay(mkey);
			}
		} catch (SQLException sq) {
			// SQL errors are wrapped; storage and transaction exceptions pass through without the
			// fallback.
			throw new NmsStorageException(sq.getMessage(), sq);
		} catch (NmsStorageException e) {
			throw e;
		} catch (UserTransactionException ut) {
			throw ut;
		} catch (Exception e) {
			// For other failures, such as getQueryString giving null, the one-by-one path is used
			// and any partial result is discarded.
			maprProps = getTheSymbolPropsInNormalWay(mkey);
		}
	} finally {
		// These statements come from relapi.getPreparedStatement, not the shared pool, so they are
		// closed here.
		try {
			if (ps != null) {
				ps.close();
			}
			if (ps1 != null) {
				ps1.close();
			}
			if (ps2 != null) {
				ps2.close();
			}
			if (ps3 != null) {
				ps3.close();
			}
		} catch (Exception e) {}
	}
	
	return maprProps;
  }

  /**
   * For each row, starts from the user properties stored under the row's first column, a tab and
   * the map name, or from a new Properties object. It then adds every non-null column under its
   * logical name, plus className, and isMapGroup for group classes. A reused Properties object is
   * changed in mapUProps as well.
   */
  private Vector getPropsForMap(Vector mapProps, Hashtable mapUProps, PreparedStatement ps, String className, String mapName) 
		throws NmsStorageException, UserTransactionException {
	ResultSet rs = null;	
	try {
		rs = relapi.executeQuery(ps);
		
		String value = "";
		Hashtable maprProps = null;
		ResultSetMetaData meta = rs.getMetaData();
		int columns = meta.getColumnCount();
		Vector columnNames = new Vector();
		for ( int i = 1; i <= columns; i++ ) {
			String colName = meta.getColumnName(i);
			columnNames.addElement(colName);
		}
		while(rs.next()) {
			maprProps = (Properties)mapUProps.get(""+rs.getString(1)+"\t"+mapName);
			if(maprProps == null) {
				maprProps = new Properties();
			}
			for ( int i = 0; i < columns; i++ ) {
				String colName = (String)columnNames.elementAt(i);
				value = rs.getString(colName);
				if ( value != null ) {
					maprProps.put(RelationalUtil.getAntiAlias(colName), value);
				}
			}

			// className lets callers know which of the four tables a row came from.
			maprProps.put("className", className);
			if(className.indexOf("MapGroup") != -1) {
				maprProps.put("isMapGroup", "true");
			}
			mapProps.addElement(maprProps);
		}
	} catch (NmsStorageException e) {
		throw e;
	} catch (UserTransactionException ute ) {
		throw ute;
	} catch (Exception e) {
		String msg = "Exception in getting symbols for map "+mapName;
		throw new NmsStorageException (e.getMessage()+msg, e);
	} finally {
		try {
			if(rs != null) {
				rs.close();
			}
		} catch (Exception e) {}
	}
	return mapProps;
  }
  
  /**
   * Groups MAPUSERPROPS rows for one map and owner into a Hashtable that maps the first column to
   * a Properties of column 4 to column 5. Rows with a null property name are skipped, and a null
   * value is stored as an empty string.
   */
  public Hashtable executeUserString(String mapName, String ownerName, Connection con) 
		throws NmsStorageException, UserTransactionException {
	PreparedStatement ps = null;
	ResultSet rs = null;	
	
	Hashtable mapProps = new Hashtable();
	try {
		if(ps == null) {
			// select * is used, so the positions read below depend on the table's column order.
			String query = "select * from MAPUSERPROPS where "+RelationalUtil.getAlias("mapName")+"= ? and "+RelationalUtil.getAlias("ownerName")+"= ?";
			ps = relapi.getPreparedStatement(query);
		}
		ps.setString(1, mapName);
		ps.setString(2, ownerName);
		rs = relapi.executeQuery(ps);
		String oName = "";
		String prop = "";
		String value = "";
		Hashtable uP =null;
 		
		while(rs.next()) {
			oName = rs.getString(1);
			String mName = rs.getString(2);
			String oName1 = rs.getString(3);
			prop = rs.getString(4);
			value = rs.getString(5);
			if(prop == null) {
				continue;
			}
			if(value == null) {
				value = "";
			}
			// Later rows for the same first-column value add to the same Properties object; a
			// repeated property name keeps the last value.
			if((Properties)mapProps.get(oName) != null) {
				((Properties)mapProps.get(oName)).put(prop,value);
			} else {
				uP = new Properties();
				uP.put(prop, value);
				mapProps.put(oName, uP);
			}
		}
		return mapProps;	

	} catch (SQLException e) {
		String msg = "Exception in getting User properties for map "+mapName;
		throw new NmsStorageException (e.getMessage() + msg, e);
	} finally {
		try {
			if(ps != null) {
				ps.close();
			}
			if(rs != null) {
				rs.close();
			}
		} catch (Exception e) {}
	}
  }
  
  private Vector getTheSymbolPropsInNormalWay(String mapName) throws NmsStorageException,UserTransactionException {
	

	// Fallback path for getAllSymbols: each key from getSymbolNamesOfMap is loaded through
	// getObject, one lookup per object, and only objects that are found are kept.
	int count = 0;
        Vector maprProps = new Vector();
        // The key passed in may carry the owner after a tab, as getSymbolNamesOfMap expects.
        Vector symbolNames = getSymbolNamesOfMap(mapName);
	if(symbolNames != null) {
		count = symbolNames.size();
	}
	for(int i = 0; i < count; i++) {
		Properties props = getPropertiesOfObject((String)symbolNames.elementAt(i));
		if(props != null) {
			maprProps.addElement(props);
		}
	}
	return maprProps;
  }

   private Properties getPropertiesOfObject(String key) throws NmsStorageException, UserTransactionException {

	// getObject picks the type from objectType, so keys missing there are read as MapSymbol.
	Object obj = getObject(key);
	Properties props = null;
	
	if(obj == null)
	{
	    return props;
	}
	
	// The instanceof checks run from the map classes down to ManagedMapObject, so the first
	// matching branch wins. Groups are tagged isMapGroup the same way as in getPropsForMap.
	if(obj instanceof MapGroup) {
		props = ((MapGroup)obj).getProperties();
		props.put("isMapGroup","true");
	}
		else if(obj instanceof MapLink) {
		props = ((MapLink)obj).getProperties();
	}
		else if(obj instanceof MapContainer) {
		props = ((MapContainer)obj).getProperties();
	}
	   	else if(obj instanceof MapSymbol) {
		props = ((MapSymbol)obj).getProperties();
	}
	   	else if(obj instanceof MapDB) {
				props = ((MapDB)obj).getProperties();
	} else if(obj instanceof ManagedMapObject) {
		props = ((ManagedMapObject)obj).getProperties();
	}
	// className is the full runtime class name, matching what getPropsForMap stores.
	props.put("className", obj.getClass().getName());
	
	return props;
  }
  
  /**
   * Builds the same left outer join of the map table to ManagedObject and Network on object name
   * and owner, in the syntax each group of database names accepts: (+) markers, LEFT JOIN, or =*.
   * The parameters are map name then owner; any other database name gives null.
   */
  private String getQueryString(String tableName, String dbName) {
	String query = null;
	if(dbName.equals("ORACLE") || dbName.equalsIgnoreCase("TIMESTEN") ) {
		query = "select "+tableName+".*"+", ManagedObject."+RelationalUtil.getAlias("type")+", ManagedObject."+RelationalUtil.getAlias("status")+", ManagedObject."+RelationalUtil.getAlias("managed")+", Network."+RelationalUtil.getAlias("discover")+" from "+tableName+", ManagedObject, Network where ( ( "+"ManagedObject."+RelationalUtil.getAlias("name")+"(+)="+tableName+"."+RelationalUtil.getAlias("objName")+" AND ManagedObject." + RelationalUtil.getAlias("ownerName") + "(+)=" + tableName + "." + RelationalUtil.getAlias("ownerName") + " ) AND ( " + "Network." + RelationalUtil.getAlias("name") + "(+)=" + tableName + "." + RelationalUtil.getAlias("objName") + " AND Network." + RelationalUtil.getAlias("ownerName") + "(+)=" + tableName + "." + RelationalUtil.getAlias("ownerName") + " ) AND ( " + tableName + "." + RelationalUtil.getAlias("mapName") + " = ? " + " AND " + tableName + "." + RelationalUtil.getAlias("ownerName") + " = ? ) )";
	} else if(dbName.equals("MYSQL") || dbName.equals("SOLID") || dbName.equals("HYPERSONICSQL") || dbName.equals("INFORMIX") || dbName.equals("FIREBIRD")) {
		query = "select "+tableName+".*"+", ManagedObject."+RelationalUtil.getAlias("type")+", ManagedObject."+RelationalUtil.getAlias("status")+", ManagedObject."+RelationalUtil.getAlias("managed")+", Network."+RelationalUtil.getAlias("discover")+" from "+tableName+" LEFT JOIN ManagedObject on ( "+tableName+"."+RelationalUtil.getAlias("objName")+" = ManagedObject."+RelationalUtil.getAlias("name")+" AND "+tableName+"."+RelationalUtil.getAlias("ownerName")+" = ManagedObject."+RelationalUtil.getAlias("ownerName")+" ) LEFT JOIN Network on ( "+tableName+"."+RelationalUtil.getAlias("objName")+" = Network."+RelationalUtil.getAlias("name")+" AND "+tableName+"."+RelationalUtil.getAlias("ownerName")+" = Network."+RelationalUtil.getAlias("ownerName")+" ) where "+tableName+"."+RelationalUtil.getAlias("mapName")+" = ? "+"AND "+tableName+"."+RelationalUtil.getAlias("ownerName")+" = ?";
	} else if(dbName.equals("MSSQL") || dbName.equals("SYBASE")) {
		query = "select "+tableName+".*"+", ManagedObject."+RelationalUtil.getAlias("type")+", ManagedObject."+RelationalUtil.getAlias("status")+", ManagedObject."+RelationalUtil.getAlias("managed")+", Network."+RelationalUtil.getAlias("discover")+" from "+tableName+", ManagedObject, Network where ( ( "+"ManagedObject."+RelationalUtil.getAlias("name")+"=*"+tableName+"."+RelationalUtil.getAlias("objName")+" AND ManagedObject." +RelationalUtil.getAlias("ownerName")+"=*"+tableName+"."+RelationalUtil.getAlias("ownerName")+" ) AND ( " + "Network." + RelationalUtil.getAlias("name") + "=*" + tableName + "." + RelationalUtil.getAlias("objName") + " AND Network." + RelationalUtil.getAlias("ownerName") + "=*" + tableName + "." + RelationalUtil.getAlias("ownerName") + " ) AND ( " + tableName + "." + RelationalUtil.getAlias("mapName") + " = ? " + " AND " + tableName + "." + RelationalUtil.getAlias("ownerName") + " = ? ) )";
	}
	return query;
  }
 
  
  
  /**
   * Get the names of the objects whose properties matches the
   * corresponding key and values
   *@param tablename  name of the table in which to search objects
   *@param criteria   Properties object with properties to be searched
   *@return           Vector of matching objects' names
   */
  public Vector getObjectKeysWithPropsFromTable(String tablename, Properties criteria)
                                                throws NmsStorageException, UserTransactionException{
  
  		// Null or empty criteria give null, and so does any table other than the four map tables.
  		if(criteria == null || criteria.size() == 0)
  		{
            return null;
  		}
  		
  		if((tablename == null) || 
  		   (!(tablename.equals("MapSymbol") || tablename.equals("MapLink") || 
		    tablename.equals("MapGroup") || tablename.equals("MapContainer")
			)))
		{
  		   return null;
		}
  		ResultSet rs = null;
		PreparedStatement ps = null;
  		// Example: criteria {mapName=map1} on MapLink builds "select NAME, MAPNAME, OWNERNAME from
  		// MapLink where <mapName column> = ?", with the value bound afterwards. Every key is
  		// checked against the table's columns before it is put into the SQL.
  		StringBuffer tempSqlBuff = new StringBuffer(new StringBuffer("select NAME, MAPNAME, OWNERNAME from "+tablename+" where ").toString());
		StringBuffer buff = tempSqlBuff;
		String tempStr;
		Enumeration keys;
		String key, value;
		// Values are bound as parameters in the order of their columns
		Vector values = new Vector();
		keys = criteria.keys();
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			value = criteria.getProperty(key);
			key = RelationalUtil.getAlias( key );
			if(!isColumnOfTable(tablename, key))
			{
				// An unknown column stops the call with NmsStorageException, before any statement
				// is prepared.
				throw new NmsStorageException("Unknown column for table " + tablename + " : " + key, null);
			}
			// Values are kept in the same enumeration order that the placeholders are written in.
			values.addElement(String.valueOf(value));
			tempStr = (new StringBuffer().append(key).append(" = ? AND ").toString());
			buff.append(tempStr);
		}

		tempStr = buff.toString();
		String lastClause = " AND ";
		// Removes the trailing " AND " left by the loop.
		buff.delete(tempStr.lastIndexOf(lastClause),tempStr.length());
		tempStr = buff.toString();

		try
		{
			ps = relapi.getPreparedStatement( tempStr );
			for(int i = 0; i < values.size(); i++)
			{
				ps.setString(i + 1, (String)values.elementAt(i));
			}
			rs = relapi.executeQuery(ps);
      		// Keys come back as name, map and owner joined by tabs, with a "NULL" owner left off.
      		return getKeyVectorFromResultSet(rs);
		}
		catch(UserTransactionException utx)
		{
			throw utx;
		}
		catch(NmsStorageException nse)
		{
			throw nse;
		}
		catch(SQLException se)
		{
			throw new NmsStorageException(se.getMessage(), se);
		}
		catch(Exception e)
		{
			NmsLogMgr.MAPERR.fail("Exception in getObjectKeysWithPropsFromTable : " + e + e.getMessage(), null);
			throw new NmsStorageException ("Exception in getObjectKeysWithPropsFromTable : " + e + e.getMessage(),e);
		}
		finally
		{
			try
  			{
  				if(rs!=null)
  				{
		  			rs.close();
  				}
  				if(ps!=null)
  	                ps.close();
  			}
  			catch(Exception e)
  			{
  			}
		}  		
	}


  /**
   * Get the names of the objects according to the given scope of various roles.
   *@param scopeKey   customview scope key 
   *@param tablename  name of the table in which to search objects
   *@param criteria   Properties object with properties to be searched
   *@return           Vector of matching objects' names
   */

        public Vector getObjectKeysForScope(String scopeKey, String tablename, Properties criteria)
                                                throws NmsStorageException, UserTransactionException{
                // Same input checks as getObjectKeysWithPropsFromTable. Storage errors are logged
                // here before being rethrown.
                if(criteria == null || criteria.size() == 0)
                {
			return null;
                }

                if((tablename == null) ||
                   (!(tablename.equals("MapSymbol") || tablename.equals("MapLink") ||
                    tablename.equals("MapGroup") || tablename.equals("MapContainer")
                        )))
                {
                   return null;
                }

              	try
		{
			Vector keys = new Vector();
			keys = performScopeCriteria(scopeKey, tablename, criteria, keys);
			return keys;
		}
		catch(NmsStorageException nse)
		{
			NmsLogMgr.MAPERR.fail("Storage Exception in getObjectKeysForScope : " + nse + nse.getMessage(), nse);
			throw nse;
		}
	}
        
        
        
         /**
          * Used to carry out the scope criteria.
          */
 	 private Vector performScopeCriteria(String scopeKey, 
					     String tablename, 
					     Properties criteria,
					     Vector retVector) 
      		throws NmsStorageException, UserTransactionException{ 

	// Picks a strategy by database name. In the first group, the scope SQL itself goes into the IN
	// clause as a subquery. In the second, the scope query runs first and its object names are
	// sent back in IN lists of at most maxQuery values, one query per batch, with every result
	// appended to retVector. Any other name returns retVector unchanged.
	String dbname = null;
	try
	{
		String scopeStr = getScopeCriteria(scopeKey);

		dbname = PureServerUtils.getDatabaseName();	

		if(dbname.equals("ORACLE") || dbname.equals("TIMESTEN")|| dbname.equals("SOLID") || dbname.equals("MSSQL") || dbname.equals("SYBASE") || dbname.equals("INFORMIX") || dbname.equals("FIREBIRD")) 
		{
			return getKeyForScopeCriteria(tablename, criteria, retVector, scopeStr, 1);

		}
		else if(dbname.equals("MYSQL")||dbname.equals("HSQL") || dbname.equals("HYPERSONICSQL") || dbname.equals("TIMESTEN")) 
		{
			// With no scope criteria, the final branch runs the criteria alone.
			if(scopeStr != null)
			{
				int count = 1;
				Vector objNamesVec = null;
			        if(dbname.equals("TIMESTEN"))
				{
						objNamesVec = getKeysInScope(tablename,scopeStr, criteria.getProperty("mapName"));
				}
				else
				{
						objNamesVec = executeScopeQuery(scopeStr);
				}
				// Each batch string looks like "' ', 'a', 'b'"; see tokonizeQueryResults.
				Vector tempQueries = tokonizeQueryResults(objNamesVec);
				// When no names are in scope, the literal "null" makes getScopeSQLString add only
				// the clause for rows without an object name.
				if(tempQueries == null || tempQueries.isEmpty()) 
				{
					retVector = getKeyForScopeCriteria(tablename, criteria, retVector, "null", count);
				} 
				else 
				{
					int len = tempQueries.size();
					for(int j = 0; j<len; j++) 
					{
						// A count of j+1 marks the first batch, which is the only one that also
						// admits rows without an object name.
						retVector = getKeyForScopeCriteria(tablename, criteria, retVector, (String) tempQueries.elementAt(j), (j+1));
					}
				}
			} 
			else 
			{
				retVector = getKeyForScopeCriteria(tablename, criteria, retVector, null, 1);
			}
		}
              }
        catch (SQLException se)
        {
               	throw new NmsStorageException(se.getMessage(), se);
        }

	return retVector; 
      }
       /**
        * Used to tokonize the query results into IN clause lists of
        * at most maxQuery values each.
        */
	private Vector tokonizeQueryResults(Vector objVector) 
	{
		// Example with maxQuery 2 and names a, b, c: two strings, "' ', 'a', 'b'" and "' ', 'c'".
		// The leading ' ' entry lets every real name be appended with a comma before it. Null or
		// empty input gives an empty Vector.
		int count = 0;
		Vector tempQs = new Vector(5);

		if(objVector == null || objVector.isEmpty()) 
		{
			return tempQs;
		}
		 Enumeration enum1 = objVector.elements();
		 StringBuffer buff = null;
		 while(enum1.hasMoreElements()) 
		 {
    		    buff = new StringBuffer();
		    buff.append("' '");
		    for(count = 0; count<maxQuery; ) 
		    {
			if(enum1.hasMoreElements()) 
			{
			    buff.append(new StringBuffer().append(", '").append(escapeQuotes((String) enum1.nextElement())).append("'").toString());
			    count++;
			}
			else 
			{
			    break;
			}
		    }
		    tempQs.addElement(buff.toString());

		}
		return tempQs;
	}

        /**
         * Doubles the single quotes (and on MySQL the backslashes) so that the value can be used inside an SQL string literal.
         */
	private String escapeQuotes(String value)
	{
		// O'Brien becomes O''Brien. When the database name is "MYSQL", each backslash is doubled
		// first, so a\b becomes a\\b.
		if(value == null)
		{
			return null;
		}
		if("MYSQL".equals(getDatabaseName()))
		{
			value = value.replace("\\", "\\\\");
		}
		return value.replace("'", "''");
	}

	private boolean isColumnOfTable(String tablename, String column)
	{
		// Case-insensitive match against the physical column names, so callers pass the aliased
		// name. A null column list or a null column gives false.
		Vector columnNames = RelationalUtil.getColumnNamesOfTable(tablename);
		if(columnNames == null || column == null)
		{
			return false;
		}
		for(int i = 0; i < columnNames.size(); i++)
		{
			if(column.equalsIgnoreCase((String)columnNames.elementAt(i)))
			{
				return true;
			}
		}
		return false;
	}

        /**
         * Used to get the SQL string to be executed against the UserPropTable for the scope key.
         */
	 private String getScopeCriteria(String scopeKey) throws SQLException, UserTransactionException{
	       	// Fetches the and/or criteria for mapModuleID and scopeKey, then has SQLQueryGenerator
	       	// turn them into SQL that selects name. The result is null when the API or generator
	       	// cannot be obtained, when there are no criteria, or when generation fails.
	       	// Authorization and remote errors are rethrown as SQLException.
	       	Properties[] andOrProps = null;
	        if( customViewScopeAPI == null) 
		{
			try
			{
				customViewScopeAPI = (CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI");
			}
			catch(Exception e)
			{
				
				NmsLogMgr.MAPERR.fail(NmsUtil.GetString(" Exception in getting the CustomViewScopeAPI handle"), e);
				return null;
			}
		}
		if( customViewScopeAPI == null) 
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("   Problem in getting the CustomViewScopeAPI handle "), null);
			return null;
		}
		try
		{
         		 andOrProps =  customViewScopeAPI.getCriteria( mapModuleID, scopeKey);
		}
		catch(AuthorizationException ae)
		{
 			// A missing authorization is reported as an error, so no unfiltered result is returned.
 			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("  Exception while getting the scope criteria in CommonMapToRelational : "), ae);        		   throw new SQLException(ae.getMessage());
		}
 		catch(RemoteException re)
		{
	 		// A RemoteException is also reported as an error.
	 		NmsLogMgr.MAPERR.fail(NmsUtil.GetString("   Exception while getting the scope criteria in CommonMapToRelational "), re);     				re.printStackTrace();
			throw new SQLException(re.getMessage());
		}
		String sqlQuery = null;
		if(andOrProps == null || andOrProps.length == 0)
		{
			return null;
		}
		else
		{
			 // The generator is built against TopoDB, ManagedObject and TOPOUSERPROPS, so the
			 // scope criteria select topology object names.
			 if(queryGen == null)
        		 {
        		 	relIntf = new RelationalInterfaceImpl();
               			try
               			{
                        		queryGen = new SQLQueryGenerator(relapi.getConnection(), "TopoDB", "ManagedObject", "TOPOUSERPROPS", relIntf);
              			}

                		catch( TransactionException te)
              			 {
                    			throw new UserTransactionException(te.getMessage(), te);
                		}

                		catch( Exception e)
                		{
                				 NmsLogMgr.MAPERR.fail(NmsUtil.GetString(" Exception in the getting handle to query " + "generator in CommonMapToRelational : "), e);
                        			return null;
               			}
        		}
			String[] str = new String[1];
			str[0] = "name";
			Properties cols = new Properties();
			try
			{
				sqlQuery = queryGen.getSqlString(str, cols, andOrProps, null, false);
			}
			catch(Exception e)
			{
 				 NmsLogMgr.MAPERR.fail(NmsUtil.GetString(" Exception while getting the sqlString for the scope :"), e);
       			}
		}
 	 	return sqlQuery;
	}
       /**
        * This method is used to get the keys in scope for the mapQuery.
        * TIMESTEN specific query is executed here to get the keys in the 
        * scope using IN clause.
        */
        private Vector getKeysInScope(String tablename, String objNames, String mapName) throws SQLException,UserTransactionException {
                // Selects NAME from the table where the map name matches the bound parameter and
                // objName is in objNames, which is inserted into the SQL text. Any error other
                // than a transaction failure is printed and null is returned.
                Vector scopeeKeys = new Vector();
                ResultSet rs = null;
                Connection con = null;
		Statement stmt = null;
                try {
                        String query = new StringBuffer().append("select NAME from ").append(tablename).append(" where ((").
                                append(RelationalUtil.getAlias("mapName")).append("= ?) AND (").
                                append(RelationalUtil.getAlias("objName")).append(" in (").append(objNames).append(")))").toString();
			con = relapi.getConnection();
                        PreparedStatement pstmt = con.prepareStatement(query);
                        stmt = pstmt;
                        pstmt.setString(1, String.valueOf(mapName));
                        rs = pstmt.executeQuery();
                        while(rs.next())
                        {
                                scopeeKeys.addElement(rs.getString(1));

                        }
                }
                catch(TransactionException te)
                {
                        throw new UserTransactionException(te.getMessage(), te);
                }
                catch(Exception e)
                {
                        System.err.println("Exception in the getting keys in getKeysInScope in CommonMapToRelational :" + e.getMessage());
                        e.printStackTrace();
                        return null;
                }
                finally
                {
                        if(rs != null)
                        {
                                rs.close();
                        }
			if(stmt != null)
			{
				stmt.close();
			}
                }
                return scopeeKeys;
        }         
        /**
         * Used to execute the query string that has IN clause used for the scope.
         */
	private Vector executeScopeQuery(String query) throws SQLException,UserTransactionException{

		// Returns null for a null or single-space query, or when the generator cannot be created.
		// Otherwise returns the names queryGen finds for the query.
		Vector keys = new Vector();
	     String[] str = new String[1];
             str[0] = "name";
             Properties cols = new Properties();
       	     if(query == null || query.equals(" "))
    		   return null;
              if(queryGen == null)
              {
	            relIntf = new RelationalInterfaceImpl();
                try
                {
                         queryGen = new SQLQueryGenerator(relapi.getConnection(), "TopoDB", "ManagedObject", "TOPOUSERPROPS", relIntf);
                }
                catch(TransactionException te)
                {
 			throw new UserTransactionException(te.getMessage(), te);
                }
                catch(Exception e)
                {
                        NmsLogMgr.MAPERR.fail(NmsUtil.GetString(" Exception in the getting handle to query " + "generator (executeScopeQuery)  in CommonMapToRelational :"), e);
                        return null;
                }
            }
            //Execute the query
            keys = queryGen.executeQuery(query, str, cols, true);
		return keys;

	}

        /**
         * Used to get the keys for the corresponding scope and to return back the result vector of keys added to the existing vector.
         */
	 private Vector getKeyForScopeCriteria(String tablename,
                                               Properties criteria,
                                               Vector keyVector,
					       String objNames,
					       int count)
                				throws NmsStorageException,
                        				UserTransactionException{

 	 	// Builds the SQL with getScopeSQLString, then binds the criteria values in criteria.keys()
 	 	// order, which is the order getScopeSQLString wrote the placeholders, as long as the
 	 	// Properties is not changed in between.
 	 	PreparedStatement ps = null;
		ResultSet rs = null;
		String scopeSQLString = getScopeSQLString(tablename, criteria, objNames, count);
		// A null SQL string here means unknown columns, an unsupported table or empty criteria.
		if(scopeSQLString == null)
		{
			throw new NmsStorageException("Invalid scope criteria for table " + tablename, null);
		}
                try
                {
                	ps = relapi.getPreparedStatement( scopeSQLString );
                	int index = 1;
                	Enumeration criteriaKeys = criteria.keys();
                	while(criteriaKeys.hasMoreElements())
                	{
                		ps.setString(index++, String.valueOf(criteria.getProperty((String)criteriaKeys.nextElement())));
                	}
                	rs = relapi.executeQuery(ps);
      		   	// Rows are appended to keyVector, so each batch adds to the results of earlier
      		   	// batches.
      		   	keyVector = getKeyVectorFromResultSet(keyVector, rs);
		}
		catch(TransactionException te)
		{
			throw new UserTransactionException(te.getMessage(), te);

		}
		catch(SQLException se)
		{
			throw new NmsStorageException(se.getMessage(), se);
		}

		finally
		{
			try
                        {
                                if(ps!=null)
                                {
                                        ps.close();
                                }
				if(rs!=null)
				{
					rs.close();
				}

                        }
                        catch(Exception e)
                        {
			}
		}
		return keyVector;
	}
        /**
         * Used to get the query string which would be executed for all the scope criteria .
         * The object names of the scope are added as an IN clause; the first batch also
         * includes the rows without an object name.
         */
  	private String getScopeSQLString(String tablename, Properties criteria, String objNames, int count) {
                
		// With count 1 and objNames "' ', 'a'", the criteria clause is followed by AND (
		// <table>.<objName column> in ( ' ', 'a') OR <table>.<objName column> in ('null','') ).
		// Later batches carry only the IN list. A null or single-space objNames gives the criteria
		// clause alone.
		String objNameColumn = "objName";
		// TIMESTEN specific check to use name column in contrast
		// to objName which is used in most of the other databases.
		String dbName = PureServerUtils.getDatabaseName();
		// For TIMESTEN, the name column is used in the IN list; the first-batch clause still uses
		// objName.
		if(dbName != null && dbName.equals("TIMESTEN"))
                {
                	objNameColumn = "name";
                }
                if(criteria == null || criteria.size() == 0)
                {
                        return null;
                }
                if((tablename == null) || (!(tablename.equals("MapSymbol") || tablename.equals("MapLink") || tablename.equals("MapGroup") || tablename.equals("MapContainer") ) ) ) {
                       return null;
                }
                StringBuffer tempSqlBuff = new StringBuffer(new StringBuffer().append("select NAME, MAPNAME, OWNERNAME from ").append(tablename).append(" where ").toString());
                StringBuffer buff = tempSqlBuff;
                String tempStr;
                Enumeration keys;
                String key, value;
                keys = criteria.keys();
                while(keys.hasMoreElements())
                {
                        key = (String)keys.nextElement();
                        value = criteria.getProperty(key);
                        key = RelationalUtil.getAlias( key );
                        if(!isColumnOfTable(tablename, key))
                        {
                                // An unknown column returns null, which getKeyForScopeCriteria
                                // turns into NmsStorageException.
                                return null;
                        }
                        tempStr = (new StringBuffer().append(key).append(" = ? AND ").toString());
			buff.append(tempStr);
                }

                tempStr = buff.toString();
                String lastClause = " AND ";
                buff.delete(tempStr.lastIndexOf(lastClause),tempStr.length());
                tempStr = buff.toString();
 		
		if(objNames == null || objNames.equals(" "))
		{
			return tempStr;
		}
		String objNamesString = new StringBuffer().append(tempStr).append("AND (").toString();
		
		if(!objNames.equals("null"))
		{
			objNamesString = new StringBuffer().append(objNamesString).append(tablename).append(".").append(RelationalUtil.getAlias(objNameColumn)).append(" in ( ").
	  			append(objNames).append(") ").toString();
			if(count == 1)
			{
				objNamesString = new StringBuffer().append(objNamesString).append(" OR ").toString();
			}
		}
		if(count == 1)
		{
			// Admits rows whose object name is the text 'null' or empty, so map items without an
			// object are kept alongside the in-scope ones.
			objNamesString = new StringBuffer().append(objNamesString).append(tablename).append(".").append(RelationalUtil.getAlias("objName")).append(" in  ").append("('null','')").toString();
		}
		tempStr = new StringBuffer().append(objNamesString).append(")").toString();
	        return tempStr;
        }
	
	
	public void setMaxQuerySize(int maxQuerySize)
	{
		// Changes only the bulk operations' batch size; this class's maxQuery stays the same.
		bulkOprns.setMaxQuerySize(maxQuerySize);
	}


	/**
	 * Method will add the DBInterface type elements in the Vector to the database and returns the Vector of maps 
	 * whose components were added. The keyname of the map can be got from MapSymbol object.
	 */
	public Vector addObjects(String partiticonKey, Vector objects) throws NmsStorageException,UserTransactionException {
		// With a null partition key, each element is dispatched by its own short class name.
		// Otherwise every element goes to the RelationalObject named by the last dot-separated
		// part of partiticonKey. Each element is cast to MapSymbol to read its map name, and the
		// result lists each map name once, in first-seen order.
		RelationalObject relObj = null;
		Vector maps = new Vector();
		Enumeration enum1 = null;
		if(partiticonKey == null) {
			enum1 = objects.elements();
			while(enum1.hasMoreElements()) {
				DBInterface eachEle = (DBInterface)enum1.nextElement();
				String classname = eachEle.getClass().getName();
				String instName = classname.substring(classname.lastIndexOf(".")+1);
				relObj = (RelationalObject) relobjects.get(instName);
				if(relObj == null){ 
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Add Object error in CommonMapToRelational: Unknown object type:") + instName, null);
					throw new NmsStorageException("Add Object error in CommonMapToRelational: Unknown object type:"+instName, null);
				}
				relObj.addObject(eachEle);	
				// Records the element's type in objectType and ObjectTypes, as addObject does.
				updateDBMapForObject(eachEle, instName);
				String mapname = ((MapSymbol)eachEle).getMapName();
				if(!maps.contains(mapname)) {
					maps.addElement(mapname);
				}
			}
			return maps;
		}
		
		try {
			String instName = partiticonKey.substring(partiticonKey.lastIndexOf(".")+1);
			relObj = (RelationalObject) relobjects.get(instName);
			if(relObj == null) {
				throw new NmsStorageException(NmsUtil.GetString("Relational Object class not found :") + partiticonKey, null);			
			}
			enum1 = objects.elements();
			while(enum1.hasMoreElements()) {
				DBInterface eachEle = (DBInterface)enum1.nextElement();
				relObj.addObject(eachEle);
				updateDBMapForObject(eachEle, instName);
				String mapname = ((MapSymbol)eachEle).getMapName();
				if(!maps.contains(mapname)) {
					maps.addElement(mapname);
				}
			}
		} catch (NmsStorageException maex) {
			throw maex;
		} catch (UserTransactionException ute) {
			throw ute;
		} catch (Exception e) {
			// Unexpected exceptions in this branch, such as a failed MapSymbol cast, are wrapped
			// in NmsStorageException.
			throw new NmsStorageException(NmsUtil.GetString("MAP:Exception while doing bulk add :"), e);
		}
		return maps;
	}

	private void  updateDBMapForObject(DBInterface obj, String className) throws NmsStorageException, UserTransactionException {
		// Same type bookkeeping as addObject: keys of types other than MapSymbol go into
		// objectType and ObjectTypes, and a null key is skipped.
		if(!className.equals("MapSymbol")) {
	      		String keyName = RelationalUtil.convertKeyTabs(obj.getKey());
			if(keyName == null) {
	 			 return;
	      		}
			objectType.put( keyName, className );	
			storeKey( keyName, className );
		}
	}

	private String getDatabaseName() {
		try {
			// Returns null instead of throwing when the name cannot be read. escapeQuotes puts the
			// constant first in its comparison, so a null name just skips the backslash step.
			return PureServerUtils.getDatabaseName();
		} catch(Exception e) {}
		return null;
	}
}
