/*
 * Map storage that picks a relational or serialized backend at construction. Alongside the
 * inherited object store it keeps three persisted lists: custom map names, default map names and
 * per-map custom criteria properties. Every constructor sets isDB, then setPersistenceAPI creates
 * the backend, then initializeMapData restores the three lists, and that order must hold. Most
 * lookup methods use comtorel when set, some fall back to comtoser, and otherwise they return null
 * or log a failure. getObject strips a tab-NULL suffix from keys and attaches stored custom
 * properties to MapDB objects read under '.netmap' keys.
 */
package com.adventnet.nms.mapdb;

import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonMapToRelational;
import com.adventnet.nms.store.serialize.CommonMapToSerialize;
import com.adventnet.nms.util.NmsException;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.XMLNode;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The Mapping API that provides database access for the mapping objects, all tables etc.
 */
public class CommonMapAPI extends CommonDBStore{
    /**
     * Set only when isDB is true, and comtoser only when it is false. Many methods test these for
     * null to tell which backend is active.
     */
    public CommonMapToRelational comtorel;
    public CommonMapToSerialize comtoser;

    /**
     * True only for the constructor that takes both a memory count and isDB; it makes
     * setPersistenceAPI log the in-memory object count.
     */
    private boolean logNumOfObjectInMem=false;

    /**
     * Backend choice, taken from PureServerUtils.useJDBC unless a constructor receives it
     * explicitly.
     */
    boolean isDB=true;	

    /**
     * Restored from CUSTOMMAPS, DEFAULTMAPS and CUSTOMPROPS in initializeMapData. deleteMap and
     * the custom-property methods update them.
     */
    transient DBVector customMaps=null;
    transient DBVector defaultMaps=null;
    transient MapPropertytable customProps=null;

    /**
     * UserTransactionException from setup is rethrown as NmsStorageException, so the map lists
     * are never left uninitialised.
     */
    public CommonMapAPI() throws NmsStorageException
    {
		super();
		try
		{
            // isDB must be set before setPersistenceAPI reads it.
            isDB = PureServerUtils.useJDBC;
            setPersistenceAPI();
            initializeMapData();
        }
        catch (UserTransactionException nmsste){
            throw new NmsStorageException(nmsste.getMessage(),nmsste);
        }
    }

    /**
     * Same sequence as the no-argument constructor, but the backend choice comes from the caller.
     */
    public CommonMapAPI(boolean isDB) throws NmsStorageException
    {
		super();
		try
		{
            this.isDB = isDB;
            setPersistenceAPI();
            initializeMapData();
        }
        catch (UserTransactionException nmsste){
            throw new NmsStorageException(nmsste.getMessage(),nmsste);
        }
    }

    /**
     * Passes numMemory to the superclass; the backend still follows PureServerUtils.useJDBC.
     */
    public CommonMapAPI(int numMemory) throws NmsStorageException{

		super(numMemory);

		try
		{
            isDB = PureServerUtils.useJDBC;
            setPersistenceAPI();
            initializeMapData();
        }
        catch (UserTransactionException nmsste){
            throw new NmsStorageException(nmsste.getMessage(),nmsste);
        }
    }

    public CommonMapAPI(int numMemory, boolean isDB) throws NmsStorageException{

        super(numMemory);
    
        logNumOfObjectInMem=true;
        
        try
        {
            this.isDB = isDB;	
            setPersistenceAPI();
            initializeMapData();
        }
        catch (UserTransactionException nmsste){
            throw new NmsStorageException(nmsste.getMessage(),nmsste);
        }
    }
   
    /**
     * Creates exactly one of comtorel or comtoser and also assigns it to the inherited storage
     * field.
     */
    protected void setPersistenceAPI() throws NmsStorageException {

        if( isDB )  {
            comtorel= new CommonMapToRelational();
            storage = comtorel;
    
            if(logNumOfObjectInMem) 
                NmsLogMgr.MAPUSER.log(
                    "Number of MapObjects in Memory is set to "+numMemoryObjects+" and using RelationalDB",3);

            } else  {
                comtoser=new CommonMapToSerialize();
                storage = comtoser;

                if(logNumOfObjectInMem) 
                    NmsLogMgr.MAPUSER.log("Number of MapObjects in Memory is set to "
                        +numMemoryObjects+" and using SerializedDB",3);
            }

    }

   
    /**
     * With the relational backend the three lists are bound to a connection from comtorel.relapi;
     * otherwise con stays null. A TransactionException here becomes UserTransactionException,
     * which the constructors wrap in NmsStorageException.
     */
    private void initializeMapData() throws NmsStorageException,UserTransactionException
	{
		Connection con=null;
		
		if(isDB){
			try{
				con=(this.comtorel.relapi).getConnection();
				
			}catch(TransactionException e)
			{
				throw new UserTransactionException(e.getMessage(),e);
			}
			
		}
		
        // Each list gets its loggers and then restores its persisted content.
        customMaps=new DBVector("CUSTOMMAPS",con);
        customMaps.setLog(NmsLogMgr.MAPUSER,NmsLogMgr.MAPERR);
        customMaps.restore();
        defaultMaps=new DBVector("DEFAULTMAPS",con);
        defaultMaps.setLog(NmsLogMgr.MAPUSER,NmsLogMgr.MAPERR);
        defaultMaps.restore();
        customProps=new MapPropertytable("CUSTOMPROPS",con);
        customProps.setLog(NmsLogMgr.MAPUSER,NmsLogMgr.MAPERR);
        customProps.restore();
        
    }

    /** Add a Property to the Map with the name 'key' */ 
	void addMapCustomProps(String key,Properties prop) throws NmsStorageException,UserTransactionException{

		customProps.put(key,prop);
        customProps.saveState();

    }
    void updateMapCustomProps(String key,Properties prop) throws NmsStorageException,UserTransactionException{

        // Removing before put replaces any earlier properties under the key before the list is
        // saved.
        customProps.remove(key);
        customProps.put(key,prop);
        customProps.saveState();

    }
    /** Delete the Property of the Map with the name 'key' */ 
    void deleteMapCustomProps(String key) throws NmsStorageException,UserTransactionException{
        
        customProps.remove(key);
           
    }

	/**
     * Updates the object through the relational store and in memory,
     * or through updateObject when no relational store is used.
	* @param obj The Object to be updated
     */
    public void updateSpecial(Object obj) throws NmsStorageException,UserTransactionException{

        // A null object is ignored without error.
        if(obj==null) return;
            
        // The relational path writes to the store, then refreshes only the in-memory copy. The two
        // declared exception types pass through; anything else is wrapped in NmsStorageException.
        if(comtorel!=null)	{
            try	{
                comtorel.updateSpecial(obj);
                updateObjectInMemoryOnly(obj);
            }
            catch(NmsStorageException nmsste) {
                throw nmsste;
            }
			catch(UserTransactionException nmsste) {
				throw nmsste;
			}
            catch(Exception e) {
				throw new NmsStorageException(e.getMessage(),e);
            }
        }
        else
            this.updateObject(obj);
    }

    public ResultSet query(String sql) throws NmsStorageException,UserTransactionException {

        // Without a relational backend the failure is logged and null is returned, so callers must
        // handle a null ResultSet.
        if(comtorel!=null) return comtorel.relapi.query(sql);

		else
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot execute query in CommonMapAPI : Not connected to Database "),null);

			return null;
    }

    public ResultSet[] query(String qry1,String qry2) throws NmsStorageException,UserTransactionException {

        if(comtorel!=null) return comtorel.relapi.query(qry1,qry2);

		else
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot execute query in CommonMapAPI : Not connected to Database "),null);

			return null;
    }

    public void  execute(String sql) throws NmsStorageException,UserTransactionException {

        if(comtorel!=null) comtorel.relapi.execute(sql);

		else
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot execute query in CommonMapAPI : Not connected to Database "),null);

    }

    public void addMap(MapDB mapdb) throws NmsStorageException,UserTransactionException {

        this.addObject(mapdb,true);

    }

    /**
     * The backend delete runs first. The name is then removed from whichever list holds it, and a
     * custom map also loses its custom properties. Finally the object is deleted from the store
     * and the memory cache cleared; a key in neither list still reaches deleteObject.
     */
    public void deleteMap(String key) throws NmsStorageException,UserTransactionException {
       
        if (comtorel!=null) 
            comtorel.deleteMap(key);
        else if (comtoser!=null)
		  	comtoser.deleteMap(key);
		
        if(customMaps.contains(key)){
            customMaps.removeElement(key);
            customMaps.saveState();
            deleteMapCustomProps(key);
        }
        else if(defaultMaps.contains(key)){
            defaultMaps.removeElement(key);
            defaultMaps.saveState();
        }
        this.deleteObject(key);
        clearMemory();

    }//end of deleteMap

	public void deleteAllMapSymbols(String key) throws NmsStorageException,UserTransactionException{
			// With the relational backend this calls the same comtorel.deleteMap as deleteMap
			// does, but leaves the name lists unchanged.
			if (comtorel!=null) 
				comtorel.deleteMap(key);
			else if (comtoser!=null)
				comtoser.deleteAllMapSymbols(key);
            
            clearMemory();

	}

    /**Get all the Map Object names in the NetmapName */
    public Vector getSymbolNamesOfMap(String netmapName) throws NmsStorageException,UserTransactionException{

        if(comtorel!=null) return comtorel.getSymbolNamesOfMap(netmapName);
        else if(comtoser!=null) return comtoser.getSymbolNamesOfMap(netmapName);

        return null;

    } 

    public Vector getObjectNamesWithProps(java.util.Properties props) throws NmsStorageException,UserTransactionException{
        if(comtorel!=null) return comtorel.getObjectNamesWithProps(props);
		return null;
	
	}	

    void saveMapObjectsState(){
    if(comtoser!=null) {
        comtoser.saveMapObjectsState();
        return;
        }
        
    }

    public Vector getObjects(String netmapName,Properties props) throws NmsStorageException,UserTransactionException{
		if(comtorel==null) return null;
        return comtorel.getObjects(netmapName,props);

    }

    /**
     * Custom names come first, with default names appended to that same vector. For example,
     * custom [a,b] and default [c] give [a,b,c]. With no custom names the default vector is
     * returned, possibly null.
     */
    public Vector getMapNames() throws NmsStorageException,UserTransactionException{
        Vector customMaps=getCustomMapNames();
        Vector defaultMaps=getDefaultMapNames();

        if(customMaps!=null && customMaps.size() > 0){
            if(defaultMaps!=null && defaultMaps.size() > 0)
            {
			    for(int i=0;i<defaultMaps.size();i++)
				customMaps.addElement(defaultMaps.elementAt(i));
                return customMaps;
            }
            else return customMaps;
        }
        else return defaultMaps;

    }

    public Vector getCustomMapNames() throws NmsStorageException,UserTransactionException{
		if(comtorel!=null)	
			return comtorel.getCustomMapNames();
		else if(comtoser!=null)
            return comtoser.getCustomMapNames();

		return null;

    }

    public Vector getDefaultMapNames() throws NmsStorageException,UserTransactionException{
        if(comtorel!=null) return comtorel.getDefaultMapNames();	
        else if(comtoser!=null) return comtoser.getDefaultMapNames();   

		return null;

	}

    /**
     * Returns false, after logging, when there is no relational backend.
     */
    public boolean setAutoCommit(boolean val) throws SQLException{

        if(comtorel!=null) return comtorel.relapi.setAutoCommit(val);
		else
            NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Cannot set autocommit mode in CommonMapAPI : Not connected to Database "),null);
        return false;

    }

    public void addObject(Object obj, boolean insert) throws NmsStorageException,UserTransactionException {
            super.addObject(obj,insert);
    }//end of addObject

    /**
     * Adds only with the serialized backend; with isDB true the call does nothing.
     */
    void specialAddMapDB(MapDB mapdb) throws NmsStorageException,UserTransactionException {
        
        if (!isDB) {
            super.addObject(mapdb,true);
        }//end of if checking for isDB
    }//end of specialAddMapDB method

    public void addObject(Object obj) throws NmsStorageException,UserTransactionException
    {
        // MapDB objects go through addMap, which inserts with the insert flag set.
        if (obj instanceof MapDB) 
        {
            addMap((MapDB)obj);
        }
        else
                super.addObject(obj);
    }

    public void updateObject(Object obj) throws NmsStorageException,UserTransactionException
    {
        super.updateObject(obj);
    }

    /**
     * Cuts the key at the first tab-NULL, so "a.netmap", tab, "NULL", tab, "x" becomes "a.netmap".
     * A null key is returned as is.
     */
    private String getWithoutNull(String key){
        if (key==null) return key;
        int index = key.indexOf("\tNULL");
		if(index!=-1) 
		{
			return key.substring(0,index);
		}
		return key;
    }

    public Object getObject(String key) throws NmsStorageException,UserTransactionException
    {
        if (key==null) return null;
        return getObject(getWithoutNull(key), false);
    }

    public Object getObject(String key, boolean isCached) throws NmsStorageException,UserTransactionException
    {
        if (key==null)
            return null;
        
        key = getWithoutNull(key);
        Object me = null; 
        
        // Only the text before the first tab decides the map branch. For example, "site.netmap",
        // tab, "sym" has first field "site.netmap" and is treated as a map key.
        int endindex = key.indexOf("\t");//ManagedMapObject name should not contain tab
        String k = key;
        
        if (endindex!=-1) {
            k=key.substring(0,endindex);
            }
        
        if (k.trim().endsWith(".netmap")) 
        {
                try 
                {
                    boolean isListenerCalled = false;
                    me = super.getObject(key,isCached);
    
                    if (me==null) {
                        return null;
                    }
    
                    // A non-MapDB object stored under a map key yields null rather than the
                    // object.
                    if (me instanceof MapDB) 
                    {
                        Object obj=me;
                        MapDB mapdb = (MapDB)obj;
                        
                        if (mapdb != null) 
                        {
                            String name = mapdb.getKey();
                            // Custom criteria stored under the map's own key are attached on every
                            // read, so the returned MapDB already carries them.
                            if(customProps.containsKey(name))                    
                                mapdb.setCriteriaProperties(customProps.get(name));
            
                                return (mapdb);
                        } 
                        else 
                        {
                                return null;
                        }
                    }//end of if checking for mapdb
                    else 
                        return null;

				} 
				catch(NmsStorageException nmsste) 
				{
					throw nmsste;
				}
				catch(UserTransactionException nmsste) 
				{
					throw nmsste;
				}
				catch (Exception e) 
				{
					// Unexpected exceptions are logged and wrapped, while the two declared
					// exception types pass through unchanged.
					NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Error while retrieving MapDB : ")+key,e);
					throw new NmsStorageException("Error while retrieving MapDB : "+key,e);
				}
		}
		else{
		
			// Keys not ending in '.netmap' go straight to the store with no property merging.
			me=super.getObject(key,isCached);
			
			return me;
		}

    }//end of getObject method
 

    public void deleteObject(String key) throws NmsStorageException,UserTransactionException
    {
            // Strips the tab-NULL suffix so deletes use the same key form as getObject.
            super.deleteObject(getWithoutNull(key));
    }

    Vector getChildrenMaps(String maptoget) throws NmsStorageException,UserTransactionException{

        if(comtorel!=null) return comtorel.getChildrenMaps(maptoget);
		else
            return null;
	}

    public Vector deleteObject(XMLNode xmlnode) throws NmsException {
	  // Clears the memory cache before the bulk delete. Without a relational backend it throws
	  // NmsException, and any other exception is logged and rethrown as NmsException with code 2.
	  try{
			if (comtorel!=null){
				this.clearMemory();
				return comtorel.deleteObject(xmlnode);
			}else
				throw new NmsException("Exception in CommonMapAPI deleteObject bulkdelete method : comtorel is null ",2);
	  }catch(NmsException nmse){
		  throw nmse;
	  }catch(Exception e){
		  NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception in CommonMapAPI deleteObject bulkdelete method "),e);
		  throw new NmsException("Exception in CommonMapAPI deleteObject bulkdelete method ",2);
	  }
  }

      public Vector getAllSymbols(String dbname) throws NmsStorageException,UserTransactionException{

    	if (comtorel!=null){

    			return comtorel.getAllSymbols(dbname);
    		}

    		return null;

    }

    public Vector getObjectKeysWithPropsFromTable(String names,Properties props) throws NmsStorageException,UserTransactionException{

        if(comtorel!=null){

            try{

                return comtorel.getObjectKeysWithPropsFromTable(names,props);
            }
            catch(NmsStorageException nmse){

                throw nmse;
            }

         }

            return null;
    }

    
    public void removeObjectsFromCache(){
    	 try{
    	 		// Removes each ManagedMapObject from the inherited table by its key while
    	 		// enumerating the table's elements; other object types stay. Any exception is
    	 		// logged and not rethrown.
    	 		for (Enumeration e = table.elements() ; e.hasMoreElements() ;) {
    	 	        
    	 			Object o = e.nextElement();
    	 			if(o instanceof ManagedMapObject){
    	 			     ManagedMapObject m=(ManagedMapObject)o;
    	 				 table.remove(m.getKey());
    	 		     	 
    	 		     }
    	 		  }
    	 	        
       }//end of try..	   	
    	catch (Exception e) {
    			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception in CommonMapAPI while removing objects from cache during bulkadd method "),e);
    		
       }
    }
    
 
    void setMaxQuerySize(int size){
    	
    	// Calls comtorel directly, so it is only valid when the relational backend is in use.
    	comtorel.setMaxQuerySize(size);
    
    }
    

}//end of CommonMapAPI class
