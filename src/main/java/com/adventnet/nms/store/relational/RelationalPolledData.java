/*
 * Maps PolledData beans to and from the PolledData table through prepared statements that the
 * relational API registers by ID. init builds four statements (select, insert, update and delete)
 * and stores their IDs in static fields. Each getStatementsFor* method fetches the cached wrapper
 * by ID, binds the bean's values and returns it in a Vector for the caller to execute. Rows read
 * back reach the bean through fillProperties or the fillCustomProperties hooks, which also decode
 * a community string kept in encrypted form. init has to run before any statement method, because
 * the ID fields start at zero until it sets them.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalPolledData extends RelationalObject
{
    /**
     * IDs returned by relapi for the statements built in init; they are static, so every instance
     * binds through the same registered statements.
     */
    static int psIDForGet;//for getting
    static int psIDForAdd;//for adding
    static int psIDForDelete;//for Deleting
    static int psIDForUpdate;//for Updating
    static boolean initialized = false;
    
    public void init(RelationalAPI relapi)
    {
        super.init(relapi);
        // getInsertString and getUpdateString read this metadata, so it must be assigned before
        // the insert and update statements are registered below.
        metaData = RelationalUtil.getMetaData("PolledData");
        if(!initialized)
        {
            try
            {
                // Matches a row on all four key columns, each run through RelationalUtil.getAlias;
                // getStatementsForGet binds parameters in this order: name, agent, oid, ownerName.
                psIDForGet = relapi.getPreparedStatementID(new String("select * from PolledData "+" where ( "+
                                                                      RelationalUtil.getAlias("name")+
                                                                      " = ? "+ " AND "+
                                                                      RelationalUtil.getAlias("agent")+
                                                                      " = ? "+ " AND "+
                                                                      RelationalUtil.getAlias("oid")+
                                                                      " = ? "+ " AND "+
                                                                      RelationalUtil.getAlias("ownerName")+
                                                                      " = ? "+")"));
                // The insert and update SQL shapes come from the table metadata rather than fixed
                // text, so they follow whatever columns the metadata lists.
                psIDForAdd = relapi.getPreparedStatementID(getInsertString());
                psIDForUpdate = relapi.getPreparedStatementID(getUpdateString());
                
                // Uses the same four-key match as the select; getStatementsForDelete binds name,
                // agent, oid and ownerName in this order.
                psIDForDelete = relapi.getPreparedStatementID(new String("delete from PolledData "+" where ("+
                                                                         RelationalUtil.getAlias("name")+
                                                                         "= ?"+ " AND "+
                                                                         RelationalUtil.getAlias("agent")+
                                                                         "= ?"+ " AND "+
                                                                         RelationalUtil.getAlias("oid")+
                                                                         "= ?"+ " AND "+
                                                                         RelationalUtil.getAlias("ownerName")+
                                                                         "= ?"+")"));
            }catch(Exception e){e.printStackTrace();}
        }
    }
	/**
	 * When the stored community starts with "0x", the rest is decoded by Coding.convertFromBase
	 * and written back to the bean. Other values, including null, are left as they are. Failures
	 * are printed and swallowed, so loading continues with the raw value.
	 */
	private void decryptCommunityInPolledData(com.adventnet.nms.poll.PolledData data)
	{
		try
			{
				String community = data.getCommunity();
				if(community != null && community.startsWith("0x"))data.setCommunity( Coding.convertFromBase(community.substring(2)));// NO TRANSLATION REQUIRED
			}
		catch(Exception ex)
			{
				System.err.println(NmsUtil.GetString("server.polldata.decrypt"));
				ex.printStackTrace();
			}
	}

    /**
     * Returns false without touching the bean when props is null or lacks name, agent or oid.
     * Otherwise it copies the key fields and the whole Properties into the bean, then decodes the
     * community when encrypted storage is on.
     */
    public boolean fillProperties(DBInterface bean, java.util.Properties props)  
    {
		
        com.adventnet.nms.poll.PolledData data = (com.adventnet.nms.poll.PolledData)bean;
        if(props == null){
            return false;
        }
        if(props.getProperty("name")==null || props.getProperty("agent")==null || 
                props.getProperty("oid")==null)
            return false;
        data.setName(props.getProperty("name"));
        data.setAgent(props.getProperty("agent"));
        data.setOid(props.getProperty("oid"));
        if(props.getProperty("ownerName")!= null)
        {
            // The literal "NULL" is how a missing owner is stored (the get and delete statements
            // bind it), so it is not copied back as an owner name.
            if(!props.getProperty("ownerName").equals("NULL"))
                data.setOwnerName(props.getProperty("ownerName"));
        }
        if(props.getProperty("id")!=null)
        {
            String id = props.getProperty("id");
            // An id may arrive with a decimal point, for example "42.0". That form is parsed as a
            // Double and truncated to 42, while "42" goes straight through Long.parseLong.
            if(id.indexOf(".") != -1)
            {
                Double doubleId = new Double(id);
                data.setId(doubleId.longValue());
            }
            else
                data.setId(Long.parseLong(props.getProperty("id")));
        }
        data.setProperties(props);
		if( NmsUtil.isStoreEncryptedFormat()) 
			decryptCommunityInPolledData( data);
        return true;
    }
    
    
    /**
     * ids holds name, agent and oid, plus ownerName when four entries are given; with three
     * entries the owner is bound as "NULL" to match rows stored without one. The returned Vector
     * is empty when the cached statement is null or binding throws, so callers should check its
     * size.
     */
    public Vector getStatementsForGet(String[] ids)
    {
        Vector preparedStmtList = new Vector();
        PreparedStatementWrapper stmtWrapper = null;
        /** 
         * To get the prepared statement from the cache in the concurrent data
         * structures.
         */
        stmtWrapper = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps = stmtWrapper.getPreparedStatement();
        if(ps != null)
        {
            try
            {
                ps.setString(1, ids[0]);
                ps.setString(2, ids[1]);
                ps.setString(3, ids[2]);
                if(ids.length == 3)
                {
                    ps.setString(4, "NULL");
                }
                else if(ids.length == 4)
                {
                    ps.setString(4, ids[3]);
                }
                preparedStmtList.addElement(stmtWrapper);
            }catch(SQLException se)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception setting prepared statement for polleddata ")
                + ids[0]
                + " " + ids[1] + " " + ids[2]
                + ":" + se,null);
            }
        }
        return preparedStmtList;
    }
	
	/**
	 * All three fillCustomProperties overloads do the same thing: they decode the community when
	 * encrypted storage is on. None of them reads the result set or its extra arguments.
	 */
	public void fillCustomProperties(DBInterface bean, java.sql.ResultSet rs, PreparedStatement ps)
	{ // NO translation required
        if( NmsUtil.isStoreEncryptedFormat()) 
			decryptCommunityInPolledData((com.adventnet.nms.poll.PolledData)bean);
	}  
	protected void fillCustomProperties(DBInterface bean, java.sql.ResultSet rs, int id)
    {
        if( NmsUtil.isStoreEncryptedFormat()) 
			decryptCommunityInPolledData((com.adventnet.nms.poll.PolledData)bean);
    } //No NLS

	public void fillCustomProperties(DBInterface bean, java.sql.ResultSet rs, String condition) // No translation required
  {
		if( NmsUtil.isStoreEncryptedFormat()) 
			decryptCommunityInPolledData( (com.adventnet.nms.poll.PolledData)bean);
  }

    /**
     * PolledData needs no extra statements, so an empty Vector is returned whatever customparams
     * holds.
     */
    public Vector getCustomStatements(DBInterface bean, String[] customparams)
    {
        com.adventnet.nms.poll.PolledData polledData = (com.adventnet.nms.poll.PolledData)bean;
        return new Vector();
    }

 
    /**
     * setValuesForInsert binds the bean's properties in the column order used by getInsertString.
     * On SQLException the error is logged and an empty Vector is returned.
     */
    public Vector getStatementsForAdd(com.adventnet.nms.store.DBInterface bean)
    {
        com.adventnet.nms.poll.PolledData polledData = (com.adventnet.nms.poll.PolledData)bean;
        PreparedStatementWrapper stmtWrapper = null;
        Vector preparedStmtList = new Vector();
        /** 
         * To get the prepared statement from the cache in the concurrent data
         * structures.
         */
        stmtWrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps = stmtWrapper.getPreparedStatement();
        java.util.Properties props = polledData.getProperties();
        if(ps != null)
        {
            try
            {
                setValuesForInsert(ps,props);
                preparedStmtList.addElement(stmtWrapper);
            }catch(SQLException se)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception setting preparedStatement for ")
                + NmsUtil.GetString("PolledData:") + se,se);
            }
        }
        return preparedStmtList;
    }

    public Vector getStatementsForDelete(DBInterface bean)
    {
        com.adventnet.nms.poll.PolledData polledData = (com.adventnet.nms.poll.PolledData)bean;
        PreparedStatementWrapper stmtWrapper = null;
        Vector preparedStmtList = new Vector();
        /** 
         * To get the prepared statement from the cache in the concurrent data
         * structures.
         */
        stmtWrapper = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps = stmtWrapper.getPreparedStatement();
        if(ps != null)
        {
            try{
                ps.setString(1, polledData.getName());
                ps.setString(2, polledData.getAgent());
                ps.setString(3, polledData.getOid());
                // A null owner is bound as the string "NULL", the same convention used by
                // getStatementsForGet and skipped by fillProperties.
                if(polledData.getOwnerName()==null)
                    ps.setString(4, "NULL");
                else ps.setString(4,polledData.getOwnerName());
                preparedStmtList.addElement(stmtWrapper);
            }catch(SQLException se)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception setting prepared statement for polleddata :") + se,null);
            }
        }
        return preparedStmtList;
    }

    /**
     * setValuesForUpdate has to follow getUpdateString's placeholder order: every non-key column
     * first, then the primary keys.
     */
    public Vector getStatementsForUpdate(DBInterface bean)
    {
        com.adventnet.nms.poll.PolledData polledData = (com.adventnet.nms.poll.PolledData)bean;
        PreparedStatementWrapper stmtWrapper = null;
        Vector preparedStmtList = new Vector();
        /** 
         * To get the prepared statement from the cache in the concurrent data
         * structures.
         */
        stmtWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps = stmtWrapper.getPreparedStatement();
        java.util.Properties props = polledData.getProperties();
        if(ps != null)
        {
            try
            {
                setValuesForUpdate(ps, props);
                preparedStmtList.addElement(stmtWrapper);
            }catch(SQLException se)
            {
                NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception setting preparedStatement for ")
                + NmsUtil.GetString("PolledData:") + se,se);
            }
        }
        return preparedStmtList;
    }

    /**
     * Emits one positional placeholder per metadata column: the loop adds n-1 copies of "?," and
     * then a final "? )". For three columns the result is "INSERT INTO <table> VALUES (?,?,? )".
     */
    String getInsertString()
    {
        String[] columnNames = metaData.getColumnNames();
        int arrLength = columnNames.length;
        String str = "INSERT INTO ";
        str = str+metaData.getTableName()+" VALUES (";
        for(int i=0; i < arrLength-1; i++)
        {
            str = str+"?,";
        }
        str = str+"? )";
        return str;
    }

    /**
     * SET lists every non-key column with commas, and WHERE lists every primary key joined by AND.
     * For example, non-keys a and b with key k give "UPDATE  <table> SET a = ?,b = ? WHERE (k = ?
     * )", with names passed through getAlias. Both arrays need at least one entry, because their
     * last element is read directly.
     */
    String getUpdateString()
    {
        String query = null;
        String[] primaryKeys = metaData.getPrimaryKeys();
        String[] nonPrimaryKeys = metaData.getNonPrimaryKeys();
        query = "UPDATE " ;
        query =  query+" "+metaData.getTableName()+" SET ";

        int length = nonPrimaryKeys.length;

        for(int i=0; i < length-1 ; i++)
        {
            query = query+RelationalUtil.getAlias(nonPrimaryKeys[i])+" = ?,";
        }

        query = query+RelationalUtil.getAlias(nonPrimaryKeys[length-1])+" = ?";

        query = query+" WHERE (";
        for(int i=0; i < primaryKeys.length -1;i++)
        {
            String keyName = primaryKeys[i];
            query = query+RelationalUtil.getAlias(keyName)+ " = ?"+" AND ";
        }
        String keyName = primaryKeys[primaryKeys.length -1];
        query = query+RelationalUtil.getAlias(keyName)+ " = ? )";
        return query;
    }
    
}
