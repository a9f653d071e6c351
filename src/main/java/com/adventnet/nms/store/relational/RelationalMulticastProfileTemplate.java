/*
 * Maps MulticastProfileTemplate objects to rows of a five-column table keyed by an integer
 * profileID. Unlike the other relational classes, it extends CommonRelationalObject, and each
 * getStatementsFor method starts from a fresh, empty vector rather than one built by a superclass.
 * init registers the four SQL texts once per class. The statement methods bind values from the
 * object's getters, and fillPropertiesForObject builds a new template from a Properties row.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.evderel.ems.ipdslam.clientserver.am.amcommon.userstoragedb.MulticastProfileTemplate;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class RelationalMulticastProfileTemplate extends CommonRelationalObject {

	/**
	 * Static, so the four IDs are registered once and shared by every instance.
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
		psIDForGet = relapi.getPreparedStatementID("select * from MulticastProfileTemplate where ( ( "+RelationalUtil.getAlias("profileID")+" = ? )"+")");
		// Positional insert in the order profileID, profileName, profileIPAddress, profileRate,
		// profilePriority, matching getStatementsForAdd.
		psIDForAdd = relapi.getPreparedStatementID("insert into MulticastProfileTemplate values (  ?, ?, ?, ?, ? )");
		// Parameters 1 to 4 are name, IP address, rate and priority, and parameter 5 is the
		// profileID key, which an update never changes.
		psIDForUpdate = relapi.getPreparedStatementID("update MulticastProfileTemplate set "+RelationalUtil.getAlias("profileName")+" = ?,"+RelationalUtil.getAlias("profileIPAddress")+" = ?,"+RelationalUtil.getAlias("profileRate")+" = ?,"+RelationalUtil.getAlias("profilePriority")+" = ?"+" where ( "+"( "+RelationalUtil.getAlias("profileID")+" = ? )"+")");
		psIDForDelete = relapi.getPreparedStatementID("delete from MulticastProfileTemplate where ( ( "+RelationalUtil.getAlias("profileID")+" = ? )"+")");
		initialized = true;
	}

	/**
	 * Always creates a new object instead of filling an existing one. Integer.parseInt throws
	 * NumberFormatException if profileID, profileRate or profilePriority is missing or not a
	 * decimal integer; "7" gives 7, for example.
	 */
	public Object fillPropertiesForObject (Properties props){
        MulticastProfileTemplate object = new MulticastProfileTemplate();

			object.setProfileID(Integer.parseInt(props.getProperty("profileID")));
			object.setProfileName(props.getProperty("profileName"));
			object.setProfileIPAddress(props.getProperty("profileIPAddress"));
			object.setProfileRate(Integer.parseInt(props.getProperty("profileRate")));
			object.setProfilePriority(Integer.parseInt(props.getProperty("profilePriority")));
        return object;
	}

	public Vector getStatementsForGet( String name ){
        Vector statementVector = new Vector();
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        if (pStmt != null) {
            try{
                int tabCount = 1;
                // Splits name on tabs and binds each token to the next parameter index, starting
                // at 1. For example, "42" binds "42" to parameter 1 as a string. The select has
                // only that one placeholder, so name is expected to hold a single token.
                StringTokenizer tokens = new StringTokenizer(name,"\t");
                while ( tokens.hasMoreTokens() ){
			pStmt.setString(tabCount, tokens.nextToken());
                    tabCount++;
                }
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting prepared statement for  MulticastProfileTemplate "+name+":"+sqlExp);
            }
       }
        return statementVector;
    }

	public Vector getStatementsForAdd ( Object act ){
        MulticastProfileTemplate object = (MulticastProfileTemplate)act;
        Vector statementVector = new Vector();
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        if (pStmt != null) {
        	try{
                // The ID, rate and priority are bound as ints, while the two text fields go
                // through db2str.
                pStmt.setInt(1, object.getProfileID());
			pStmt.setString(2, db2str(object.getProfileName()));
			pStmt.setString(3, db2str(object.getProfileIPAddress()));
                pStmt.setInt(4, object.getProfileRate());
                pStmt.setInt(5, object.getProfilePriority());
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting preparedStatement for  MulticastProfileTemplate "+":"+sqlExp);
                sqlExp.printStackTrace();
          }
        }
        return statementVector;
	}

	/**
	 * Only the profileID is needed, since the delete matches on that key alone.
	 */
	public Vector getStatementsForDelete ( Object act ){
        MulticastProfileTemplate object = (MulticastProfileTemplate)act;
        Vector statementVector = new Vector();
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        if (pStmt != null) {
        	try{
                pStmt.setInt(1, object.getProfileID());
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting preparedStatement for  MulticastProfileTemplate "+":"+sqlExp);
          }
        }
        return statementVector;
	}

	/**
	 * The bind order follows the SET list, with the profileID key last at position 5.
	 */
	public Vector getStatementsForUpdate ( Object act ){
        MulticastProfileTemplate object = (MulticastProfileTemplate)act;
        Vector statementVector = new Vector();
        PreparedStatementWrapper pWrapper = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement pStmt = pWrapper.getPreparedStatement();
        if (pStmt != null) {
        	try{
			pStmt.setString(1, db2str(object.getProfileName()));
			pStmt.setString(2, db2str(object.getProfileIPAddress()));
                pStmt.setInt(3, object.getProfileRate());
                pStmt.setInt(4, object.getProfilePriority());
                pStmt.setInt(5, object.getProfileID());
                // Appended only when all five bindings succeed. On a SQLException the returned
                // vector is empty.
                statementVector.addElement(pWrapper);
            }catch(SQLException sqlExp){
                System.err.println("Exception setting preparedStatement for  MulticastProfileTemplate "+":"+sqlExp);
                sqlExp.printStackTrace();
          }
        }
        return statementVector;
	}

}	// end of class
