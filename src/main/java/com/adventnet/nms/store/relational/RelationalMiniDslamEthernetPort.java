/*
 * Builds the get, add and delete statements for MiniDslamEthernetPort rows, where the table holds
 * just the two key columns, name and ownerName. init registers the three SQL texts once per class
 * and stores their IDs statically. Each getStatementsFor method then appends the bound wrapper to
 * the superclass's statement vector. No update statement exists, so an update yields only what the
 * superclass supplies. fillProperties restores name, ownerName and the property set onto a port
 * object.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.evderel.ems.ipdslam.clientserver.ama.common.topodb.MiniDslamEthernetPort;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public final class RelationalMiniDslamEthernetPort extends RelationalManagedObject
{
	/**
	 * Shared across all instances, so statement registration happens only on the first init call
	 * in the JVM.
	 */
	static boolean			initialized = false;
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;


	public void init( RelationalAPI relapi ){
		super.init(relapi);
		if(initialized) {
			return;
		}
        // Prepared Statements needed for this object
		psIDForGet = relapi.getPreparedStatementID("select * from MiniDslamEthernetPort where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND "+"( "+RelationalUtil.getAlias("ownerName")+" = ? )"+")");
		// Exactly two values with no column list, so the table's column order must be name then
		// ownerName.
		psIDForAdd = relapi.getPreparedStatementID("insert into MiniDslamEthernetPort values (  ?, ? )");
		psIDForDelete = relapi.getPreparedStatementID("delete from MiniDslamEthernetPort where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND "+"( "+RelationalUtil.getAlias("ownerName")+" = ? )"+")");
		initialized = true;
	}
	/**
	 * Returns false without changing the port when props is null or lacks "name". An absent
	 * ownerName is stored as null.
	 */
	public boolean fillProperties (com.adventnet.nms.store.DBInterface act,Properties props){
		MiniDslamEthernetPort object = (MiniDslamEthernetPort)act;

		if((props!=null) && (props.getProperty("name") != null)) {
			object.setName(props.getProperty("name"));
			object.setOwnerName(props.getProperty("ownerName"));
			object.setProperties(props);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Binds name[0] and name[1] directly, without db2str. At least two elements are required, or
	 * indexing throws.
	 */
	public Vector getStatementsForGet( String[] name ){
        Vector statementVector = super.getStatementsForGet(name);
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        if (pStmt != null) {
            try{
			pStmt.setString(1, name[0]);
			pStmt.setString(2, name[1]);
                // Reached only if both setString calls succeed. A SQLException is printed and the
                // vector comes back without this wrapper.
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting prepared statement for  com.evderel.ems.minidslam.server.MiniDslamEthernetPort "+name[0]+":"+sqlExp);
            }
        }
        return statementVector;
    }

	public Vector getCustomStatements( DBInterface act, String[] name ){
		return super.getCustomStatements(act,name);
	}
	public void fillCustomProperties( DBInterface act, ResultSet rs, String profile ){
		super.fillCustomProperties(act,rs,profile);
	}
    public void fillCustomProperties( DBInterface act, ResultSet rs, PreparedStatement profile ){
        super.fillCustomProperties(act,rs,profile);
    }
    public void fillCustomProperties( DBInterface act, ResultSet rs, int profile ){
        super.fillCustomProperties(act,rs,profile);
    }

	/**
	 * Both values come from the object's Properties and pass through db2str.
	 */
	public Vector getStatementsForAdd ( DBInterface act ){
        MiniDslamEthernetPort object = (MiniDslamEthernetPort)act;
        Vector statementVector = super.getStatementsForAdd(act);
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        if (pStmt != null) {
		Properties props = object.getProperties();
        try{
			pStmt.setString(1, db2str(props.getProperty("name")));
			pStmt.setString(2, db2str(props.getProperty("ownerName")));
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting preparedStatement for  com.evderel.ems.minidslam.server.MiniDslamEthernetPort "+":"+sqlExp);
                sqlExp.printStackTrace();
          }
        }
        return statementVector;
	}
	/**
	 * Unlike add, the key here comes from the getters getName and getOwnerName rather than from
	 * Properties.
	 */
	public Vector getStatementsForDelete ( DBInterface act ){
        MiniDslamEthernetPort object = (MiniDslamEthernetPort)act;
        Vector statementVector = super.getStatementsForDelete(act);
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        if (pStmt != null) {
		object.getProperties();
        	try{
			pStmt.setString(1, db2str(object.getName()));
			pStmt.setString(2, db2str(object.getOwnerName()));
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting preparedStatement for  com.evderel.ems.minidslam.server.MiniDslamEthernetPort "+":"+sqlExp);
          }
        }
        return statementVector;
	}
	/**
	 * Returns the superclass statements unchanged, since the table has no non-key columns to
	 * update.
	 */
	public Vector getStatementsForUpdate ( DBInterface act ){
        MiniDslamEthernetPort object = (MiniDslamEthernetPort)act;
        return super.getStatementsForUpdate(act);
	}

}
