/*
 * Keeps an in-memory, three-level index of alarm definitions (name, then vendor type, then alarm
 * type, then the definition) that mirrors the user storage database and is served to clients over
 * RMI. The constructor loads every stored AlarmDefinition into the index. Add, modify and delete
 * call storage first and change the index only after that call returns without throwing. Lookups
 * read only the index. Storage keys join name, vendor type and alarm type with tabs, which is the
 * same path used inside the index.
 */
package com.evderel.ems.ipdslam.server.rmi;

import com.adventnet.nms.store.UserStorageAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.AlarmDefinition;
import com.evderel.ems.ipdslam.clientserver.common.rmi.remoteobject.AlarmDefinitionAPI;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class AlarmDefinitionAPIImpl extends UnicastRemoteObject implements CommonModuleAPI,Serializable, AlarmDefinitionAPI{

    /**
     * Top level of the index, keyed by name; every level is a synchronized HashMap. It stays null
     * until addAlarmDefinitionToCache first runs, so every reader checks it for null.
     */
    private Map alarmDefinitionCache = null;  
    UserStorageAPI storageAPI = null;
    /**
     * Loads each stored definition through addAlarmDefinitionToCache. Any exception is printed and
     * swallowed, so the object can start with a null or partly filled index.
     */
    public AlarmDefinitionAPIImpl() throws java.rmi.RemoteException
    {
        try{
           this.storageAPI = (UserStorageAPI)NmsUtil.getAPI("UserStorageAPI");
           Vector v = this.storageAPI.getObjects("AlarmDefinition", null);
           if( v!=null )
           {
                for( int i=0; i<v.size(); i++ )
                {
                    addAlarmDefinitionToCache( (AlarmDefinition)v.get(i) );
                }
           }           
        }catch(Exception e)
        {
            e.printStackTrace();            
        }
    }  
    
    /**
     * True only when the index is null or has no entry for the name. A name whose inner maps are
     * empty still counts as non-empty, for example after deleteAlarmDefinition removes its last
     * alarm type.
     */
    public boolean isEmpty(String name)throws java.rmi.RemoteException
    {
        if( alarmDefinitionCache==null ) return true;
        
        Map map = (Map)alarmDefinitionCache.get(name);
        if( map==null ) return true;
        
        return false;
    }  
    
    /**
     * Creates any missing level on the way down. A definition with the same name, vendor type and
     * alarm type as an earlier one replaces it.
     */
    private void addAlarmDefinitionToCache( AlarmDefinition ad )
    {
        if( alarmDefinitionCache==null ) 
            alarmDefinitionCache = Collections.synchronizedMap(new HashMap() );
        Map map=null;
        Map submap =null;
        map = (Map)alarmDefinitionCache.get(ad.getName()) ;
        if( map==null )
        {
            map = Collections.synchronizedMap(new HashMap() );
            alarmDefinitionCache.put(ad.getName(), map );
            
        }
        submap = (Map)map.get(new Integer(ad.getVenderType()));
        if( submap ==null)
        {
            submap = Collections.synchronizedMap(new HashMap() );
            map.put(new Integer(ad.getVenderType()),submap );
        }
        submap.put(new Integer(ad.getAlarmType()), ad);
        
    }
    /**
     * Storage failures are rethrown unchecked, so addAlarmDefinition stops before the index is
     * updated.
     */
    private void addAlarmDefinitionToDB( AlarmDefinition ad )
    {
           try
           {
                this.storageAPI.addObject(ad,ad.getName() + "\t" + ad.getVenderType() + "\t" + ad.getAlarmType());
           } catch(Exception ex) { ex.printStackTrace(); throw new RuntimeException(ex);} 
    }
    /**
     * Storage goes first so the index never holds a definition that could not be stored.
     */
    public void addAlarmDefinition(AlarmDefinition ad)throws java.rmi.RemoteException
    {
        addAlarmDefinitionToDB(ad);
        addAlarmDefinitionToCache(ad);
    }
    /**
     * Acts only when the name and vendor type are already indexed; otherwise nothing is deleted,
     * not even from storage. Emptied inner maps are left in place.
     */
    public void deleteAlarmDefinition(AlarmDefinition ad)throws java.rmi.RemoteException
    {
        Map map = null;
        Map submap =null;
        if( alarmDefinitionCache!=null )
        {
            map = (Map)alarmDefinitionCache.get( ad.getName());

        if( map!=null )
        {
            submap = (Map)map.get(new Integer(ad.getVenderType()));
            if( submap !=null )
            {
                try{
                 this.storageAPI.deleteObject(ad,ad.getName() + "\t" + ad.getVenderType() + "\t" + ad.getAlarmType());
                }catch(Exception ex){ex.printStackTrace(); throw new RemoteException("Unable to delete alarm definition", ex);}
                // Reached only after the storage delete succeeded, so the index and storage stay
                // in step.
                submap.remove(new Integer(ad.getAlarmType()));
            }
         }
        }                
    }
    /**
     * Iterates the live inner maps, because getAlarmDefinitionList(name) returns them directly,
     * and removes each definition right after its storage delete. If a delete throws, the
     * exception is printed, and the definitions not yet reached stay, along with the name entry.
     */
    public void deleteAlarmDefinitionList( String name )throws java.rmi.RemoteException
    {
        try
        {
           if( alarmDefinitionCache!=null )
           {
               Map map = getAlarmDefinitionList(name);
               if( map!=null )
               {
                   for(Iterator it = map.values().iterator(); it.hasNext();)
                   {
                        Map submap =(Map)it.next();
                        for( Iterator iit = submap.values().iterator(); iit.hasNext();)
                        {
                            AlarmDefinition ad = (AlarmDefinition)iit.next();
                            this.storageAPI.deleteObject(ad,ad.getName() + "\t" + ad.getVenderType() + "\t" + ad.getAlarmType());
                            iit.remove();
                        }
                   }
                   // The name is dropped only after every definition under it was deleted without
                   // error.
                   alarmDefinitionCache.remove(name);
               }
           }
        }catch(Exception ex) { ex.printStackTrace(); }
    }
    /**
     * Updates only when the name and vendor type are already indexed. The put also inserts an
     * alarm type that was not indexed yet.
     */
    public void modifyAlarmDefinition(AlarmDefinition ad)throws java.rmi.RemoteException
    {
        Map map = null;
        Map submap =null;
        if( alarmDefinitionCache!=null )
        {
            map = (Map)alarmDefinitionCache.get( ad.getName());
            if( map!=null )
            {
                submap = (Map)map.get(new Integer(ad.getVenderType()));
                if( submap !=null )
                {
                    try{
                        this.storageAPI.updateObject(ad,ad.getName() + "\t" + ad.getVenderType() + "\t" + ad.getAlarmType());
                    }catch(Exception ex){ex.printStackTrace(); throw new RemoteException("Unable to update alarm definition", ex);}
                    submap.put(new Integer(ad.getAlarmType()), ad);

                }
             }
        }            
    }
   
    /**
     * Returns the alarm type to definition map, or null if any level is missing. To a caller in
     * the same JVM this is the live index map.
     */
    public Map getAlarmDefinitionList( String name, int venderType )throws java.rmi.RemoteException
    {
        Map result = null;
        if( alarmDefinitionCache!=null )
        {
            result=null;
            Object key = null;
            Map pMap = (Map)alarmDefinitionCache.get(name);
            if( pMap!=null )
                result = (Map)pMap.get(new Integer(venderType));
        }
        return result;
    }
    /**
     * Returns the vendor type map for the name, or null when the index is null or the name is
     * absent.
     */
    public Map getAlarmDefinitionList( String name )throws java.rmi.RemoteException
    {
        Map result = null;
        if( alarmDefinitionCache!=null )
        {
            result = (Map)alarmDefinitionCache.get(name);
        }
        return result;        
    }
    /**
     * The whole index, null before the first definition is added.
     */
    public Map getAlarmDefinitionList()throws java.rmi.RemoteException
    {
        return this.alarmDefinitionCache;
    }
    /**
     * Boxes both ints because the index keys are Integer objects.
     */
    public AlarmDefinition getAlarmDefinition( String name, int venderType, int alarmType )throws java.rmi.RemoteException
    {
        Map map = null;
        Map submap =null;
        AlarmDefinition result = null;
        if( alarmDefinitionCache!=null )
        {
            map = (Map)alarmDefinitionCache.get( name);
            if( map!=null )
            {
                submap = (Map)map.get(new Integer(venderType));
                if( submap !=null )
                    result = (AlarmDefinition)submap.get(new Integer(alarmType));                   
             }
        }     
        return result;
    }
    /**
     * Same lookup with caller-supplied Integer keys, which match by equals.
     */
    public AlarmDefinition getAlarmDefinition( String name, Integer venderType, Integer alarmType )throws java.rmi.RemoteException
    {
        Map map = null;
        Map submap =null;
        AlarmDefinition result = null;
        if( alarmDefinitionCache!=null )
        {
            map = (Map)alarmDefinitionCache.get( name);
            if( map!=null )
            {
                submap = (Map)map.get(venderType);
            }
            if( submap !=null )
            {
                result = (AlarmDefinition)submap.get(alarmType);                   
             }
        }     
        return result;    
    }    
}
