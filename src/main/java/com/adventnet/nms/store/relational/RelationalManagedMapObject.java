/*
 * Reads a map-side view of a managed object from a relational store. init registers a set of SQL
 * statements once and records the database name. getStatementsForGet binds a name and owner key to
 * the statement or statements that suit that database, and getCustomStatements binds the same kind
 * of key to three lookups over MapSymbol, MapContainer and MapGroup. Rows from those lookups come
 * back through fillCustomProperties, which tells them apart by statement ID, and fillProperties
 * moves a property set onto the ManagedMapObject; add, delete and update produce no statements
 * here.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.mapdb.ManagedMapObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * This class works as an implementor for RelationalObject class
 * for the selection of a ManagedObject from the table ManagedObject
 *
 */
public class RelationalManagedMapObject extends RelationalObject
{
    /**
     * Guards the one-time registration in init; the statement IDs below are static, so every
     * instance shares the IDs registered by the first init call.
     */
    static boolean initialized = false;

    /**
     * Set once by init; it uses the (+) outer join form, so a ManagedObject row with no matching
     * Network row still comes back, with a null discover column.
     */
    static int psIDForGetInOracle; //select clause for Oracle 

    /**
     * Set once by init; it uses a standard LEFT JOIN, and getStatementsForGet also picks it for
     * INFORMIX, SOLID and FIREBIRD.
     */
    static int psIDForGetInMysqlAndHsql; //select clause for MySQL and HypersonicSQL

    /**
     * Set once by init; it uses the =* outer join form, so ManagedObject rows are kept even
     * without a matching Network row.
     */
    static int psIDForGetInMssqlAndSybase; //select clause for MSSQL and Sybase
	
    /**
     * Used only by the default branch of getStatementsForGet, paired with psIDForGet2; it reads
     * the ManagedObject columns without any join.
     */
    static int  psIDForGet1; //prepared statement id for get
    /**
     * Second statement of the default branch; it reads discover from Network on its own, since no
     * join form was chosen for that database.
     */
    static int  psIDForGet2; //prepared statement id for get

    /**
     * psIDForCustom1 to psIDForCustom3 query MapSymbol, MapContainer and MapGroup by objName and
     * ownerName; fillCustomProperties compares its int argument against these IDs to know which
     * template to fill.
     */
    static int psIDForCustom1; // prepared statement id for getting custom properties
    static int psIDForCustom2;
    static int psIDForCustom3;

    /**
     * Per-instance database name, set at the end of each init call and matched against fixed
     * upper-case names in getStatementsForGet.
     */
    private String dbName = null;

    /**
     * Registers the statements and stores the database name; it must run on an instance before
     * getStatementsForGet, which reads dbName.
     */
    public void init(RelationalAPI relapi)
    {
        super.init(relapi);
        // Only the first init in the class does the registration; later instances reuse the stored
        // IDs.
        if(!initialized)
        {
            //Get the where fields for the select clause for MySQL and HypersonicSQL
            psIDForGetInMysqlAndHsql = relapi.getPreparedStatementID("select ManagedObject."+RelationalUtil.getAlias("name")
                + ", ManagedObject."+RelationalUtil.getAlias("ownerName")    
                + ", ManagedObject."+RelationalUtil.getAlias("type")         
                + ", ManagedObject."+RelationalUtil.getAlias("status")
                + ", ManagedObject."+RelationalUtil.getAlias("managed")      
                + ", Network."+RelationalUtil.getAlias("discover")           
                + " from ManagedObject"
                + " LEFT JOIN Network"
                + " ON ManagedObject."+RelationalUtil.getAlias("name")
                + " = Network."+RelationalUtil.getAlias("name")
                + " where ( (ManagedObject."+RelationalUtil.getAlias("name") + " = ?)"
                + " AND (ManagedObject."+ RelationalUtil.getAlias("ownerName") +" = ?) )");  
                
            //Get the where fields for the select clause for Oracle
            psIDForGetInOracle = relapi.getPreparedStatementID(
                "select ManagedObject." + RelationalUtil.getAlias("name") 
                + ", ManagedObject."+ RelationalUtil.getAlias("ownerName")  
                + ", ManagedObject."+ RelationalUtil.getAlias("type")       
                + ", ManagedObject."+ RelationalUtil.getAlias("status")
                + ", ManagedObject."+ RelationalUtil.getAlias("managed") 
                + ", Network." + RelationalUtil.getAlias("discover")         
                + " from ManagedObject, Network"
                + " where Network." + RelationalUtil.getAlias("name")
                + "(+) = ManagedObject."+ RelationalUtil.getAlias("name")
                + " AND ( ("+"ManagedObject."+ RelationalUtil.getAlias("name")+"=?)"
                + " AND ("+"ManagedObject."+RelationalUtil.getAlias("ownerName")+"=?) )");

            // Get the where fields for select clause for MSSQL and Sybase
            psIDForGetInMssqlAndSybase = relapi.getPreparedStatementID(
                "select ManagedObject."+ RelationalUtil.getAlias("name")
                + ", ManagedObject."+RelationalUtil.getAlias("ownerName") 
                + ", ManagedObject."+RelationalUtil.getAlias("type")  
                + ", ManagedObject."+RelationalUtil.getAlias("status")
                + ", ManagedObject."+RelationalUtil.getAlias("managed")      
                + ", Network."+RelationalUtil.getAlias("discover")        
                + " from ManagedObject, Network"
                + " where Network."+RelationalUtil.getAlias("name")+" =*"
                + " ManagedObject."+RelationalUtil.getAlias("name")
                + " AND ( (ManagedObject." + RelationalUtil.getAlias("name")
                + "=?) AND (ManagedObject."+RelationalUtil.getAlias("ownerName") 
                + "=?) )");

            // Get the where fields for prepared statement ID
            psIDForGet1 = relapi.getPreparedStatementID(
                "select " +RelationalUtil.getAlias("name")+","
                + RelationalUtil.getAlias("ownerName")+","
                + RelationalUtil.getAlias("type")+","
                + RelationalUtil.getAlias("status")+","
                + RelationalUtil.getAlias("managed")+
                " from ManagedObject where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND"
                + " ( "+ RelationalUtil.getAlias("ownerName")+" = ? ) )");

            // Get the where fields for prepared statement ID
            psIDForGet2 = relapi.getPreparedStatementID(
                "select "+RelationalUtil.getAlias("discover")+
                " from Network where ( ( "+RelationalUtil.getAlias("name")
                + " = ? ) AND ( "+RelationalUtil.getAlias("ownerName")+" = ? ) )");

            // Get the where fields for prepared statement ID
            psIDForCustom1 = relapi.getPreparedStatementID(
                "select "+RelationalUtil.getAlias("name")+"," //Name of the symbol
                + RelationalUtil.getAlias("mapName")+","      //Name of the map to which this symbol belongs
                + RelationalUtil.getAlias("ownerName")        //Owner of the map to which this symbol belongs
                + " from "+ "MapSymbol"+
                " where ( "+"( "+RelationalUtil.getAlias("objName")
                + " = ? ) AND "+"( "+ RelationalUtil.getAlias("ownerName")+" = ? )"+" )");

            // Get the where fields for prepared statement ID
            psIDForCustom2 = relapi.getPreparedStatementID(
                "select "+RelationalUtil.getAlias("name")+"," //Name of the container
                + RelationalUtil.getAlias("mapName")+","      //Name of the map to which this container belongs
                + RelationalUtil.getAlias("ownerName")        //Owner of the map to which this container belongs
                + " from "+ "MapContainer"+
                " where ( "+"( "+RelationalUtil.getAlias("objName")
                + " = ? ) AND "+"( "+ RelationalUtil.getAlias("ownerName")+" = ? )"+" )");

            // Get the where fields for prepared statement ID
            psIDForCustom3 = relapi.getPreparedStatementID(
                "select "+RelationalUtil.getAlias("name")+"," //Name of the group
                + RelationalUtil.getAlias("mapName")+","      //Name of the map to which this group belongs
                + RelationalUtil.getAlias("ownerName")        //Owner of the map to which this group belongs
                + " from "+ "MapGroup"+
                " where ( "+"( "+RelationalUtil.getAlias("objName")
                + " = ? ) AND "+"( "+ RelationalUtil.getAlias("ownerName")+" = ? )"+" )");

            // Set only after all eight IDs are assigned, so a later call skips the whole block.
            initialized = true;
        }
        // Runs on every init, outside the guard, so each instance gets its own dbName.
        dbName = PureServerUtils.getDatabaseName();
    }

    /**
     * Returns the prepared statements that read one object, with key[0] as the name and key[1] as
     * the owner, so key must hold at least two entries. For example, dbName "ORACLE" with key
     * {"n1","u1"} yields one statement from psIDForGetInOracle with n1 and u1 bound, while a name
     * matched by no branch yields two, from psIDForGet1 and then psIDForGet2.
     */
    public Vector getStatementsForGet(String key[])
    {
        Vector pswList = new Vector();
        PreparedStatementWrapper psw = null;  
    
        // dbName is set by init, so this line throws NullPointerException unless this instance's
        // init ran first.
        if(dbName.equals("MYSQL") || dbName.equals("HYPERSONICSQL") ||  
           dbName.equals("INFORMIX") ||dbName.equals("SOLID") || 
           dbName.equals("FIREBIRD")) 
        {
            psw = relapi.fetchPreparedStatement(psIDForGetInMysqlAndHsql);

            // If the wrapper holds no statement, nothing is added, so the returned vector can be
            // empty.
            PreparedStatement ps = psw.getPreparedStatement();
            if (ps != null) 
            {  
                try 
                {
                    // Field 1, index for ManagedObject.name
                    ps.setString(1,key[0]);  
                    // Field 2, index for ManagedObject.ownername
                    ps.setString(2,key[1]); 
                    // The statement is added only after both parameters bind; on SQLException it
                    // is left out and the error is logged, so the caller gets an empty vector
                    // rather than an exception.
                    pswList.addElement(psw);
                } 
                catch (SQLException ex)
                {
                    // The log message carries both key parts, so the failing object can be
                    // identified.
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement for ManagedMapObject ")
                        + key[0] + " " + key[1] + " : ", ex);
                }
            }
        }
		
        else if(dbName.equals("ORACLE") || dbName.equalsIgnoreCase("TIMESTEN")) 
        {
            // Reached for exactly "ORACLE", or for TIMESTEN in any letter case, since only that
            // name is compared with equalsIgnoreCase.
            psw = relapi.fetchPreparedStatement(psIDForGetInOracle);

            PreparedStatement ps = psw.getPreparedStatement();
            if (ps != null) 
            {  
                try 
                {
                    // Field 1, index for ManagedObject.name
                    ps.setString(1,key[0]);  
                    // Field 2, index for ManagedObject.ownername
                    ps.setString(2,key[1]);
                    pswList.addElement(psw);
                } 
                catch (SQLException ex)
                {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement for ManagedMapObject ")
                        + key[0] + " " + key[1] + " : ", ex);
                }
            }
        }
        else if(dbName.equals("MSSQL") || dbName.equals("SYBASE")) 
        {
            psw = relapi.fetchPreparedStatement(psIDForGetInMssqlAndSybase);

            PreparedStatement ps = psw.getPreparedStatement();
            if (ps != null) 
            {  
                try 
                {
                    // Field 1, index for  ManagedObject.name
                    ps.setString(1,key[0]);  
                    // Field 2, index for  ManagedObject.ownername
                    ps.setString(2,key[1]);
                    pswList.addElement(psw);
                } 
                catch (SQLException ex)
                {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement for ManagedMapObject ")
                        + key[0] + " " + key[1] + " : ",ex);
                }
            }
        }
        // Default behavior
        else
        {
            // Default branch: no outer join form is chosen, so the object columns and the Network
            // discover column are read by two separate statements, added in this order.
            psw = relapi.fetchPreparedStatement(psIDForGet1);

            PreparedStatement ps = psw.getPreparedStatement();
            if (ps != null) 
            {  
                try 
                {
                    // Field 1, index for ManagedObject.name
                    ps.setString(1,key[0]);  
                    // Field 2, index for ManagedObject.ownername
                    ps.setString(2,key[1]);
                    pswList.addElement(psw);
                } 
                catch (SQLException ex)
                {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement for ManagedMapObject ")
                        + key[0] + " " + key[1] + " : ",ex);
                }
            }

            psw = relapi.fetchPreparedStatement(psIDForGet2);

            // Bound with the same key as the first statement, but each of the two is added or left
            // out on its own, so the vector may hold zero, one or two entries.
            PreparedStatement psCloned = psw.getPreparedStatement();
            if (psCloned != null) 
            {  
                try 
                {
                    // Field 1, index for  Network.name
                    psCloned.setString(1,key[0]);  
                    // Field 2, index for  Network.ownername
                    psCloned.setString(2,key[1]);
                    pswList.addElement(psw);
                } 
                catch (SQLException ex)
                {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting prepared statement for ManagedMapObject ")
                        + key[0] + " " + key[1] + " : ",ex);
                }
            }
        }

        // Never null, though it may be empty.
        return pswList;
    }

    /**
     * Add, delete and update all return null rather than an empty vector.
     */
    public Vector getStatementsForAdd(com.adventnet.nms.store.DBInterface dbImpl)
    {
        return null;
    }

    public Vector getStatementsForDelete(com.adventnet.nms.store.DBInterface dbImpl)
    {
        return null;
    }

    public Vector getStatementsForUpdate(com.adventnet.nms.store.DBInterface dbImpl)
    {
        return null;
    }

    /**
     * Builds up to three lookups in a fixed order (symbol, container, group), each binding key[0]
     * as objName and key[1] as ownerName after passing them through db2str. A lookup whose
     * statement is missing or fails to bind is logged and skipped, and the others are still added.
     */
    public Vector getCustomStatements(com.adventnet.nms.store.DBInterface dbImpl,String []key)
    {
        ManagedMapObject mmo = (ManagedMapObject)dbImpl;
        Vector pswList = new Vector();
      
        PreparedStatementWrapper pswForSym = relapi.fetchPreparedStatement(psIDForCustom1);
        PreparedStatement psSym = pswForSym.getPreparedStatement();
        if (psSym != null) 
        {  
             try 
             {
                 // Field 1, index for  MapSymbol.objName
                 psSym.setString(1,db2str(key[0]));  
                 // Field 2, index for  MapSymbol.ownername
                 psSym.setString(2,db2str(key[1]));
                 pswList.addElement(pswForSym);
             } 
             catch (SQLException e)
             {
                 NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for ManagedMapObject:"), e);
             }
       }
		
       PreparedStatementWrapper pswForCon = relapi.fetchPreparedStatement(psIDForCustom2);
       PreparedStatement psCon = pswForCon.getPreparedStatement();
       if(psCon != null)
       {
             try
             {
                 // Field 1, index for  MapContainer.objName
                  psCon.setString(1,db2str(key[0]));  
                 // Field 2, index for  MapContainer.ownerName
                  psCon.setString(2,db2str(key[1]));
                   pswList.addElement(pswForCon);
             }
             catch (SQLException e)
             {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for ManagedMapObject: for containers "), e); 
           }
       }
		
       PreparedStatementWrapper pswForGro = relapi.fetchPreparedStatement(psIDForCustom3);
       PreparedStatement psGro = pswForGro.getPreparedStatement();
       if(psGro != null)
       {
             try
             {
                 // Field 1, index for  MapGroup.objName
                 psGro.setString(1,db2str(key[0]));  
                 // Field 2, index for  MapGroup.ownerName
                 psGro.setString(2,db2str(key[1]));
                 pswList.addElement(pswForGro);
             }
             catch (SQLException e)
             {
                    NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception setting preparedStatement for ManagedMapObject: for groups "), e); 
             }
       }
       return pswList;
    }	

    /**
     * This overload and the next one do nothing; only the int form below fills templates.
     */
    public void fillCustomProperties(com.adventnet.nms.store.DBInterface dbImpl, java.sql.ResultSet rs, java.sql.PreparedStatement ps)
    {}

    public void fillCustomProperties(com.adventnet.nms.store.DBInterface dbImpl, ResultSet rs, String key)
    {}

    /**
     * Turns each row of a custom lookup into a template entry. ps is the statement ID, matched
     * against psIDForCustom1, 2 and 3 to choose symbol, container or group; any other ID reads
     * every row but adds nothing.
     */
    public void fillCustomProperties(com.adventnet.nms.store.DBInterface dbImpl,ResultSet rs,int ps )
    {
        try 
        {
            ManagedMapObject mmo = (ManagedMapObject)dbImpl;
            while(rs.next())
            {
                // Columns are read by position: the first is kept as mapName, the second as
                // ownerName and the third as propertyName.
                String mapName = rs.getString(1);
                String ownerName = rs.getString(2);
                String propertyName = rs.getString(3);
                // The literal text "NULL" marks a row without a property name, which gives a
                // shorter pair of arguments. For example, row ("m1","u1","NULL") from the symbol
                // lookup calls addToSymbolTemplate with "u1" and "m1\tu1", while ("m1","u1","p1")
                // calls it with "u1\tp1" and "m1\tu1\tp1".
                if(propertyName.equals("NULL"))
                {
                    if(ps == psIDForCustom1) 
                    {//For symbol
                        mmo.addToSymbolTemplate(ownerName,(mapName+"\t"+ownerName));
                    }
                    if(ps == psIDForCustom2) 
                    {//For container
                        mmo.addToContainerTemplate(ownerName,(mapName+"\t"+ownerName));  
                    }
                    if(ps == psIDForCustom3) 
                    {//For group
                        mmo.addToGroupTemplate(ownerName,(mapName+"\t"+ownerName));
                    }
                }
                else
                {
                    if(ps == psIDForCustom1)
                    {//For symbol
                        mmo.addToSymbolTemplate((ownerName+"\t"+propertyName),(mapName+"\t"+ownerName+"\t"+propertyName));
                    }
                    if(ps == psIDForCustom2) 
                    {//For container 
                        mmo.addToContainerTemplate((ownerName+"\t"+propertyName),(mapName+"\t"+ownerName+"\t"+propertyName));
                    }
                    if(ps == psIDForCustom3) 
                    {//For group
                        mmo.addToGroupTemplate((ownerName+"\t"+propertyName),(mapName+"\t"+ownerName+"\t"+propertyName));
                    }
                }
            } 
        } 
        catch (SQLException ex)
        {
            // A failure partway through the loop is logged and ends the loop; entries added before
            // it stay on the object.
            NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception getting custom properties of ManagedMapObject "),ex);
        }
    }

    /**
     * Returns false and changes nothing when p is null or has no "name"; otherwise it edits p
     * itself and hands it to the object.
     */
    public boolean fillProperties(com.adventnet.nms.store.DBInterface dbImpl, java.util.Properties p)
    {
        ManagedMapObject mmo = (ManagedMapObject)dbImpl;
        if( (p == null) || (p.getProperty("name") == null))
        {
            return false;
        }
        // Removing "name" first means it is stored as the object name and not kept among the
        // properties.
        mmo.setObjName((String)p.remove("name"));
        // Renames "managed" to "isManaged". For example, {name=n1, managed=true, type=t} gives
        // objName n1 and properties {isManaged=true, type=t}.
        p.put("isManaged" , p.remove("managed"));
        mmo.setProperties(p);
        return true;
    }
}
