/*
 * Builds the get, add and delete statements for MiniDslamLinePort rows, whose table holds only
 * name and ownerName. init registers the three SQL texts once per class, and the static IDs are
 * reused by every instance. Each getStatementsFor method fetches the wrapper, binds name and
 * ownerName, and appends it to the vector from the RelationalManagedObject superclass. Update
 * contributes no statement of its own. fillProperties puts the key and the whole property set back
 * onto a line port.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.evderel.ems.ipdslam.clientserver.ama.common.topodb.MiniDslamLinePort;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public final class RelationalMiniDslamLinePort extends RelationalManagedObject
{
	/**
	 * Static and shared by all instances, so the first init registers the statements and later
	 * calls only run super.init.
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
		psIDForGet = relapi.getPreparedStatementID("select * from MiniDslamLinePort where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND "+"( "+RelationalUtil.getAlias("ownerName")+" = ? )"+")");
		// Two values matched by position, so the table's columns must be ordered name, ownerName.
		psIDForAdd = relapi.getPreparedStatementID("insert into MiniDslamLinePort values (  ?, ? )");
		psIDForDelete = relapi.getPreparedStatementID("delete from MiniDslamLinePort where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND "+"( "+RelationalUtil.getAlias("ownerName")+" = ? )"+")");
		initialized = true;
	}
	/**
	 * Fails with false for a null props or one missing "name", leaving the port unchanged. A
	 * missing ownerName becomes null on the object.
	 */
	public boolean fillProperties (com.adventnet.nms.store.DBInterface act,Properties props){
		MiniDslamLinePort object = (MiniDslamLinePort)act;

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
	 * Expects name[0] as the port name and name[1] as the owner name, bound as given without
	 * db2str.
	 */
	public Vector getStatementsForGet( String[] name ){
        Vector statementVector = super.getStatementsForGet(name);
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        // A null statement skips binding entirely, and the superclass vector is returned as it
        // came.
        if (pStmt != null) {
            try{
			pStmt.setString(1, name[0]);
			pStmt.setString(2, name[1]);
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting prepared statement for  com.evderel.ems.minidslam.server.MiniDslamLinePort "+name[0]+":"+sqlExp);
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
	 * The key is taken from Properties and run through db2str. The wrapper is appended only after
	 * both bindings succeed.
	 */
	public Vector getStatementsForAdd ( DBInterface act ){
        MiniDslamLinePort object = (MiniDslamLinePort)act;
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
                System.err.println("Exception setting preparedStatement for  com.evderel.ems.minidslam.server.MiniDslamLinePort "+":"+sqlExp);
                sqlExp.printStackTrace();
          }
        }
        return statementVector;
	}
	/**
	 * The delete key is taken from getName and getOwnerName, not from Properties as in add.
	 */
	public Vector getStatementsForDelete ( DBInterface act ){
        MiniDslamLinePort object = (MiniDslamLinePort)act;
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
                System.err.println("Exception setting preparedStatement for  com.evderel.ems.minidslam.server.MiniDslamLinePort "+":"+sqlExp);
          }
        }
        return statementVector;
	}
	/**
	 * With only key columns in the table, update is left to the superclass.
	 */
	public Vector getStatementsForUpdate ( DBInterface act ){
        MiniDslamLinePort object = (MiniDslamLinePort)act;
        return super.getStatementsForUpdate(act);
	}

}
