/*
 * Builds the JDBC prepared statements that read, insert, update and delete MapLocation rows, keyed
 * by the pair of name and ownerName. Each statement is appended to the vector the
 * RelationalManagedObject superclass returns for the same operation. init registers the four SQL
 * texts with the RelationalAPI once per class and keeps their IDs in static fields. Each
 * getStatementsFor method then fetches the wrapper by ID, binds its parameters and appends it. The
 * static IDs hold only their default value until init has run, so init is expected to come first.
 * fillProperties copies a property set back into a MapLocation object.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.topodb.MapLocation;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalMapLocation extends RelationalManagedObject {

	/**
	 * Static, so it is shared by every instance. After the first init sets it, later instances run
	 * only super.init and reuse the same statement IDs.
	 */
	static boolean		initialized = false;
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;

	public void init( RelationalAPI relapi ){
		super.init(relapi);
		if(initialized) {
			return;
		}
        // Prepared Statements needed for this object
		psIDForGet = relapi.getPreparedStatementID("select * from MapLocation where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND "+"( "+RelationalUtil.getAlias("ownerName")+" = ? )"+")");
		// No column list is given, so the eight values must follow the table's column order.
		// getStatementsForAdd binds them as name, ownerName, fullLocationName,
		// contactPersonTelephone, contactPersonName, contactPersonEmail, comment and
		// contactPersonMobile.
		psIDForAdd = relapi.getPreparedStatementID("insert into MapLocation values (  ?, ?, ?, ?, ?, ?, ?, ? )");
		// Parameters 1 to 6 are the data columns, and 7 and 8 are the key, name then ownerName. An
		// update therefore never changes name or ownerName.
		psIDForUpdate = relapi.getPreparedStatementID("update MapLocation set "+RelationalUtil.getAlias("fullLocationName")+" = ?,"+RelationalUtil.getAlias("contactPersonTelephone")+" = ?,"+RelationalUtil.getAlias("contactPersonName")+" = ?,"+RelationalUtil.getAlias("contactPersonEmail")+" = ?,"+RelationalUtil.getAlias("comment")+" = ?,"+RelationalUtil.getAlias("contactPersonMobile")+" = ?"+" where ( "+"( "+RelationalUtil.getAlias("name")+" = ? ) AND "+"( "+RelationalUtil.getAlias("ownerName")+" = ? )"+")");
		psIDForDelete = relapi.getPreparedStatementID("delete from MapLocation where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND "+"( "+RelationalUtil.getAlias("ownerName")+" = ? )"+")");
		// The flag is set only after all four IDs are stored, so an exception from an earlier
		// registration leaves it false and the next init retries.
		initialized = true;
	}

	/**
	 * Returns false and leaves the object untouched when props is null or has no "name". Otherwise
	 * it sets name and ownerName, with ownerName null if that key is absent, and stores the whole
	 * Properties object on the MapLocation.
	 */
	public boolean fillProperties (com.adventnet.nms.store.DBInterface act,Properties props){
		MapLocation object = (MapLocation)act;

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
	 * name[0] is bound as the location name and name[1] as the owner name, without db2str. An
	 * array shorter than two elements throws ArrayIndexOutOfBoundsException.
	 */
	public Vector getStatementsForGet( String[] name ){
        Vector statementVector = super.getStatementsForGet(name);
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        // When the wrapper has no statement, or binding throws SQLException, the caller gets back
        // only the superclass statements.
        if (pStmt != null) {
            try{
			pStmt.setString(1, name[0]);
			pStmt.setString(2, name[1]);
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting prepared statement for  MapLocation "+name[0]+":"+sqlExp);
            }
        }
        return statementVector;
    }

	/**
	 * Here and in the three fillCustomProperties overloads, MapLocation adds nothing of its own
	 * and defers to the superclass.
	 */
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
	 * Values come from the object's Properties rather than its getters, and each passes through
	 * db2str before binding.
	 */
	public Vector getStatementsForAdd ( DBInterface act ){
        MapLocation object = (MapLocation)act;
        Vector statementVector = super.getStatementsForAdd(act);
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        if (pStmt != null) {
		Properties props = object.getProperties();
        try{
			pStmt.setString(1, db2str(props.getProperty("name")));
			pStmt.setString(2, db2str(props.getProperty("ownerName")));
			pStmt.setString(3, db2str(props.getProperty("fullLocationName")));
			pStmt.setString(4, db2str(props.getProperty("contactPersonTelephone")));
			pStmt.setString(5, db2str(props.getProperty("contactPersonName")));
			pStmt.setString(6, db2str(props.getProperty("contactPersonEmail")));
			pStmt.setString(7, db2str(props.getProperty("comment")));
			pStmt.setString(8, db2str(props.getProperty("contactPersonMobile")));
                // The wrapper is appended only after all eight parameters are bound. A failure
                // part way through leaves it out of the returned vector.
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting preparedStatement for  MapLocation "+":"+sqlExp);
                sqlExp.printStackTrace();
          }
        }
        return statementVector;
	}

	/**
	 * The key is read from getName and getOwnerName, whereas add and update read it from the
	 * Properties object.
	 */
	public Vector getStatementsForDelete ( DBInterface act ){
        MapLocation object = (MapLocation)act;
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
                System.err.println("Exception setting preparedStatement for  MapLocation "+":"+sqlExp);
          }
        }
        return statementVector;
	}

	/**
	 * The WHERE key comes from the "name" and "ownerName" properties. The row matched is therefore
	 * the one those properties name, even if the object's getters return something else.
	 */
	public Vector getStatementsForUpdate ( DBInterface act ){
        MapLocation object = (MapLocation)act;
        Vector statementVector = super.getStatementsForUpdate(act);
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        if (pStmt != null) {
		Properties props = object.getProperties();
        	try{
			pStmt.setString(1, db2str(props.getProperty("fullLocationName")));
			pStmt.setString(2, db2str(props.getProperty("contactPersonTelephone")));
			pStmt.setString(3, db2str(props.getProperty("contactPersonName")));
			pStmt.setString(4, db2str(props.getProperty("contactPersonEmail")));
			pStmt.setString(5, db2str(props.getProperty("comment")));
			pStmt.setString(6, db2str(props.getProperty("contactPersonMobile")));
			pStmt.setString(7, db2str(props.getProperty("name")));
			pStmt.setString(8, db2str(props.getProperty("ownerName")));
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting preparedStatement for  MapLocation "+":"+sqlExp);
                sqlExp.printStackTrace();
          }
        }
        return statementVector;
	}

}	// end of class
