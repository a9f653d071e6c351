/*
 * Stores and queries authorization data in relational tables through the RelationalAPI inherited
 * from RelationalAuthObject: users and passwords, group memberships, views and their properties,
 * operations and their tree, named-view scopes and per-user account settings. init must run before
 * any other method; it registers every SQL string once with relapi and keeps the returned IDs in
 * static fields shared by all instances. Nearly every database method then repeats one pattern:
 * fetch a statement wrapper by ID, bind parameters, execute, close any ResultSet, return the
 * wrapper in a finally block, and wrap failures in AuthorizationException. Most mutating methods
 * end with writeToXML, which mirrors the data to XML through authXmlWriter only while
 * persistDataInXML is true.
 */
package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.security.AuthUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class defines the RelationalAuthData class
 * This class provides method to add a user to UserPasswordTable
 * and add a group to UserGroupTable.
 */

class RelationalAuthData extends RelationalAuthObject{
    
    /**
     * Assigned only inside init's one-time preparation block, where it supplies the
     * ViewPropertiesTable insert text that is then registered for
     * preparedStatementForAddToViewPropTableID.
     */
    String prepareSqlStrForAddToViewPropTable=null;
    /**
     * Delete text used by initPreparedStamtForRemoveView to prepare one separate statement per
     * property key; init reassigns it to the same text, so its value does not change.
     */
    String prepareSqlStrForRemoveViewFromViewProp = "delete from ViewPropertiesTable where VIEWNAME=? AND PROPERTYNAME=?";
    
    /**
     * IDs returned by relapi.getPreparedStatementID in init. They are static, so every instance
     * shares the statements registered by the first init call; each ID is later handed to
     * relapi.fetchPreparedStatement to borrow a ready statement, which must go back through
     * relapi.returnPreparedStatement.
     */
    static int preparedStatementForAddToUserPasswdTableID;
    static int preparedStatementForAddToUserGroupTableID;
    static int preparedStatementForAddToViewGroupTableID;
    static int preparedStatementForAddToViewPropTableID;
    static int preparedStatementForAddToViewOperTableID;
    static int preparedStatementForAddToOperTreeTableID;
    static int preparedStatementForAddToNamedViewToAuthViewTableID;
    static int preparedStatementForCheckForAddToNamedViewToAuthViewTableID;
    static int preparedStatementForDeleteFromOperTreeTableID;
    static int preparedStatementForDeleteParentChildFromOperTreeTableID;
    static int preparedStmtRmveOperationNameFromViewID;
    
    // For Properties Table
    static int preparedStatementForDeleteFromViewPropID;
    
    //For Validating users
    static int preparedStmtIsUserNamePresentID;
    /**
     * Counts users matching both name and stored password value; isUserPresent binds the already
     * encoded password to it.
     */
    static int preparedStmtIsUserNamePresentWithPassID;
    /**
     * Membership test for one (user, group) pair; used by the two-argument isUserNamePresent.
     */
    static int preparedStmtIsUserNamePresentInGroupID;

    //For deletion of User and Group
    static int preparedStmtRemoveUserID;
    /**
     * Deletes one membership row by user and group, while the next ID deletes every membership row
     * of a user.
     */
    static int preparedStmtRemoveUserFromGroupID;
    static int preparedStmtRemoveUserFromGroupTableID;
    static int preparedStmtRemoveViewFromGroupID;
    
    //For Operation Tree Table
    static int preparedStmtForUpdateLeafFromOperTreeID;   //update Leaf Node
    /**
     * Returns every tree row in which the operation is parent or child; addOperation uses it to
     * detect an existing operation and removeOperation to split the rows into parents and
     * children.
     */
    static int preparedStmtForGetChildAndLeafFromOperTree_1ID;
    static int preparedStmtForCheckLeafID;  //For checking whether an operation is a leaf node or not
    /**
     * Counts rows that have the operation as PARENTOPERATION, which is how many links lead down
     * from it; removeOperation and getAllOperations both use the count.
     */
    static int preparedStmtForCheckForUpdateID;
    /**
     * Lists an operation's parents; the two-argument removeOperation checks the caller's parent
     * against it.
     */
    static int preparedStmtForGetParentsID;
    static int preparedStmtForGetChildAndLeafFromOperTreeID;  //select the parents and leaf flag of a child

    /**
     * Both group-name queries select without distinct, so their getters drop duplicates in Java.
     */
    static int preparedStmtForGetAllGroupNamesID;
    static int preparedStmtForGetAllGroupNamesFromViewTableID;
    
    /**
     * Three reverse lookups from a view or an operation to users and views, each walking user to
     * group to view to operation through joins.
     */
    static int preparedStmtToGetAllUsersForViewID;
    static int preparedStmtToGetAllViewsForOperationID;
    static int preparedStmtToGetAllUsersForOperationID;
    
    /**
     * Two deletes from ViewToOperationsTable, one for a single view-operation pair and one for all
     * operations of a view; removeOperationFromView chooses between them.
     */
    static int preparedStmtRemoveOperationFromViewID ;
    static int preparedStmtRmveOperationFromViewID ;
    
    /**
     * This block of IDs serves getStatementsForGet, where each query belongs to one case of its
     * selector switch.
     */
    static int preparedStatementForViewNameForUserNameAndOperationID;
	static int preparedStatementForViewNameForUserNameAndOperation_1ID;
    static int preparedStatementForViewNameForUserOperationNamedViewID;
    static int preparedStatementForOperationsForUserAndCustomID;
	static int preparedStatementForOperationsForUserID;
	static int preparedStatementForExcludedOperationsID;
    static int preparedStatementForViewNameForUserAndCustomID;
    static int preparedStatementForViewNameAndOperationForUserID;
    static int preparedStatementForAuthViewNameForUserID;
    /**
     * Its single parameter is compared with AUTHORIZEDVIEWNAME, so callers pass an authorized view
     * name and receive named view names.
     */
    static int preparedStatementForNamedViewNameForUserID;
	static int preparedStatementForAuthAndNamedViewNameForUserID;
    static int preparedStatementForGroupNamesForUserID;
    static int preparedStatementForUsersForGroupID;
    static int preparedStatementForViewNamesForGroupID;
    static int preparedStatementForViewPropnamePropvalForGroupNameID;
    static int preparedStatementForPropnamePropvalForViewNameID;
    /**
     * Rewrites the password column, whose name is resolved through RelationalUtil.getAlias exactly
     * as in the lookup by name and password, so both statements address the same column.
     */
    static int preparedStatementForUpdatePasswordID;
    /**
     * Owner-scoped deletes: the variants with more keys also match user, view or group, while the
     * plain ones remove every row recorded under that owner.
     */
    static int preparedStatementForDeleteOwnerForGroupID;
    static int preparedStatementForDeleteOwnerForGroupWithGroupID;
    static int preparedStatementForDeleteOwnerForViewID;
    static int preparedStatementForDeleteOwnerForViewWithGroupID;
    static int preparedStatementForDeleteOwnerForUserID;
    static int preparedStatementForDeleteOwnerID;

    /**
     * Returns (operation type, child) pairs for every tree row whose parent or child is assigned
     * to the view; both getOperationsForView variants read it.
     */
    static int preparedStatementForOperationsForView_NEW_ID;
    /**
     * Orders by OPERATIONSTYPE so excluded rows (0) come before included rows (1);
     * getOperationsAssignedForView depends on that order when one operation has both types.
     */
    static int preparedStatementForOperationsAssignedForView;
    static int preparedStmtForGettingGroupsForViewID;
    /**
     * Whole OperationsTreeTable; getAllOperations reads column 1 as parent and column 2 as child,
     * matching the insert order (parent, child, leaf flag).
     */
    static int preparedStmtForAllOperationsID ;
    /**
     * UserConfTable rows hold user, owner, status, password expiry, user expiry, password age and
     * user age, in that column order, as every insert here binds them.
     */
    static int preparedStatementForAddToUserConfTableID;
    static int preparedStatementToDelFromUserConfTableID;
    static int preparedStatementToGetUserAttributesID;
    static int preparedStatementToGetUserStatusID;
    static int preparedStatementForUpdateUserStatusID;
    static int preparedStatementForUpdatePasswdAgeToUserConfTableID;
    /**
     * Lists users with a non-zero USERAGE whose status is not userExpired; getUserExpirationTable
     * turns the rows into a map.
     */
    static int preparedStmtForGetUserAndExpirationID;
    static int preparedStatementForSetExpirationID;
    static int preparedStatementForGetExpirationID;

    /**
     * Named-view links live in NamedViewToAuthorizedViewTable as (named view, authorized view)
     * pairs; these IDs add, remove and resolve them in both directions.
     */
    static int preparedStatementForRemoveNamedViewID;
    static int preparedStatementForRemoveNamedViewAllID;
    static int preparedStatementForGetViewsForCVScopeID;
    static int preparedStatementForGetCVScopeForViewID;
    static int preparedStatementForGetViewsForUserID;
	static int preparedStatementForNamedViewsForUserID;
	static int preparedStatementForNamedViewsForGroupID;
	static int preparedStmtforGetAllNamedViewsID;  
	static int preparedStmtforGetAllAuthorizedViewsID;
	static int preparedStmtforGetAllUsersID;
	static int preparedStmtforGetAllUsersForAuthViewID;
	static int preparedStmtforDeletefromViewsToGroupID;
	static int preparedStmtforNamedViewToAuthViewID; 
    
    /**
     * Status given to users created by addUserAndGroup and addUserAndPass. init replaces it with
     * "new" when AuthorizationAdminImpl.changePasswordForNewUser is set, and because the field is
     * static the change applies to every instance.
     */
    static String defaultUserStatus = "enabled";
    /**
     * Holds the same text that addOperation and removeOperation write as the literal root name;
     * those methods use the literal rather than this constant.
     */
    static final String OPERTREE_ROOTNAME = "Operation Tree Root";
    /**
     * OPERATIONSTYPE values in ViewToOperationsTable: 1 includes an operation in a view, 0
     * excludes it. The SQL strings and assignOperationToView use the literal numbers, so the
     * constants must stay 1 and 0.
     */
    static final int OPERTYPE_INCLUDE = 1;
    static final int OPERTYPE_EXCLUDE = 0;
    /**
     * Static guard that lets statement registration happen once per loaded class, however many
     * instances call init.
     */
    static boolean  isAllPreparedStmntsInitialized = false;
    /**
     * Evaluates to 86,400,000; being a long, it makes day counts multiplied by it use long
     * arithmetic, so large day counts do not overflow an int.
     */
    static long DAY_IN_MILLI_SECONDS = 24*60*60*1000;//24 hours*60minutes*60Seconds*1000milli seconds   
    /**
     * When false, writeToXML does nothing and the xmlwrite flags have no effect; updateXML writes
     * regardless of it.
     */
    boolean persistDataInXML = true;

    /**
     * Gets the relational API.
     *
     * @return Relational API.
     */
    
    public RelationalAPI getRelationalAPI()
    {
	return relapi;
    }

    /**
     * Initialises the superclass with relapi, sets the default user status, then registers every
     * SQL string once. Exceptions are printed rather than thrown, so callers get no failure signal
     * from here.
     */
    public void init(RelationalAPI relapi){

    	try{
            super.init(relapi);
            // Only ever switches the status to "new"; nothing in this method sets it back to
            // "enabled".
            if(AuthorizationAdminImpl.changePasswordForNewUser)
            {
                defaultUserStatus = "new"; 
            }

            // After the first successful pass, later instances skip registration and reuse the
            // static IDs.
            if(isAllPreparedStmntsInitialized)
                return;
            preparedStatementForAddToUserPasswdTableID=relapi.getPreparedStatementID(new String("insert into UserPasswordTable values(?,?,?)"));
            preparedStatementForAddToUserGroupTableID=relapi.getPreparedStatementID(new String("insert into UserGroupTable values(?,?,?)"));
			preparedStatementForAddToViewGroupTableID=relapi.getPreparedStatementID(new String("insert into ViewsToGroupTable values(?,?,?)"));
            prepareSqlStrForAddToViewPropTable = new String("insert into ViewPropertiesTable values(?,?,?)");
            preparedStatementForAddToViewPropTableID = relapi.getPreparedStatementID(prepareSqlStrForAddToViewPropTable);
            preparedStatementForAddToViewOperTableID=relapi.getPreparedStatementID(new String("insert into ViewToOperationsTable values(?,?,?)"));	
            preparedStatementForAddToOperTreeTableID=relapi.getPreparedStatementID(new String("insert into OperationsTreeTable values(?,?,?)"));
            preparedStatementForAddToNamedViewToAuthViewTableID=relapi.getPreparedStatementID(new String("insert into NamedViewToAuthorizedViewTable values(?,?)"));
            preparedStatementForCheckForAddToNamedViewToAuthViewTableID=relapi.getPreparedStatementID(new String ("select count(*) from NamedViewToAuthorizedViewTable where NAMEDVIEWNAME=? AND AUTHORIZEDVIEWNAME=?"));
            preparedStatementForDeleteFromOperTreeTableID=relapi.getPreparedStatementID(new String("delete from OperationsTreeTable where PARENTOPERATION=? OR CHILDOPERATION=?"));
            preparedStatementForDeleteParentChildFromOperTreeTableID=relapi.getPreparedStatementID(new String("delete from OperationsTreeTable where PARENTOPERATION=? AND CHILDOPERATION=?"));
            preparedStatementForDeleteFromViewPropID=relapi.getPreparedStatementID(new String("delete from ViewPropertiesTable where VIEWNAME=?"));
            
            preparedStmtIsUserNamePresentID=relapi.getPreparedStatementID(new String("select count(*) from UserPasswordTable where USERNAME=?"));
            // RelationalUtil.getAlias supplies the password column name, so the SQL text depends
            // on the database in use; preparedStatementForUpdatePasswordID uses the same alias.
            preparedStmtIsUserNamePresentWithPassID=relapi.getPreparedStatementID(new String("select count(*) from UserPasswordTable where USERNAME=?  AND  "+RelationalUtil.getAlias("PASSWORD")+"=?"));
			preparedStmtIsUserNamePresentInGroupID=relapi.getPreparedStatementID(new String("select count(*) from UserGroupTable where USERNAME=?  AND  GROUPNAME=?"));
            preparedStmtRemoveUserID=relapi.getPreparedStatementID(new String("delete from UserPasswordTable where USERNAME=?"));
            preparedStmtRemoveUserFromGroupID=relapi.getPreparedStatementID(new String("delete from UserGroupTable where USERNAME=?  AND  GROUPNAME=?"));
            preparedStmtRemoveUserFromGroupTableID=relapi.getPreparedStatementID(new String("delete from UserGroupTable where USERNAME=? "));
			preparedStmtRemoveViewFromGroupID=relapi.getPreparedStatementID(new String("delete from ViewsToGroupTable where VIEWNAME=? AND GROUPNAME=?"));
            
            preparedStmtForUpdateLeafFromOperTreeID=relapi.getPreparedStatementID(new String("update OperationsTreeTable set LEAFNODE=? where CHILDOPERATION=?"));
            preparedStmtForGetChildAndLeafFromOperTree_1ID=relapi.getPreparedStatementID(new String("select PARENTOPERATION, CHILDOPERATION, LEAFNODE from OperationsTreeTable where CHILDOPERATION=? OR PARENTOPERATION=?"));
            // Groups rows by CHILDOPERATION: one group collects the rows where the operation
            // itself is the child, and each distinct child below it forms another group.
            // removeOperation reads only how many groups return, so two or more means the
            // operation has at least one child.
            preparedStmtForCheckLeafID=relapi.getPreparedStatementID(new String("select count(*) from OperationsTreeTable where PARENTOPERATION=? OR CHILDOPERATION=? group by CHILDOPERATION"));
            preparedStmtForCheckForUpdateID=relapi.getPreparedStatementID(new String("select count(*) from OperationsTreeTable where PARENTOPERATION=?"));
            preparedStmtForGetParentsID=relapi.getPreparedStatementID(new String("select PARENTOPERATION from OperationsTreeTable where CHILDOPERATION=?"));
          
            prepareSqlStrForRemoveViewFromViewProp = new String("delete from ViewPropertiesTable where VIEWNAME=? AND PROPERTYNAME=?");
			preparedStmtForGetChildAndLeafFromOperTreeID=relapi.getPreparedStatementID(new String("select PARENTOPERATION, CHILDOPERATION, LEAFNODE from OperationsTreeTable where CHILDOPERATION=?"));
            preparedStmtRmveOperationNameFromViewID=relapi.getPreparedStatementID(new String("delete from ViewToOperationsTable where OPERATIONSNAME=? "));
            preparedStmtRemoveOperationFromViewID=relapi.getPreparedStatementID(new String("delete from ViewToOperationsTable where VIEWNAME=? AND OPERATIONSNAME=?"));
            preparedStmtRmveOperationFromViewID=relapi.getPreparedStatementID(new String("delete from ViewToOperationsTable where VIEWNAME=? "));
			
			// Users reach a view only through group membership, and only views that have at least
			// one ViewToOperationsTable row can match, because that table is part of the join.
			preparedStmtToGetAllUsersForViewID=relapi.getPreparedStatementID(new String("select distinct UserPasswordTable.USERNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewToOperationsTable where ViewToOperationsTable.VIEWNAME = ? AND ViewToOperationsTable.VIEWNAME = ViewsToGroupTable.VIEWNAME AND ViewsToGroupTable.GROUPNAME = UserGroupTable.GROUPNAME AND UserGroupTable.USERNAME = UserPasswordTable.USERNAME"));
            // Matches views whose assigned operation, of either type, is the operation itself or
            // appears with it in an OperationsTreeTable row, meaning one of its parents or
            // children.
            preparedStmtToGetAllViewsForOperationID=relapi.getPreparedStatementID(new String("select distinct ViewToOperationsTable.VIEWNAME from ViewToOperationsTable,OperationsTreeTable where (OperationsTreeTable.PARENTOPERATION=? OR OperationsTreeTable.CHILDOPERATION = ?) AND (ViewToOperationsTable.OPERATIONSNAME = OperationsTreeTable.PARENTOPERATION OR ViewToOperationsTable.OPERATIONSNAME = OperationsTreeTable.CHILDOPERATION)"));
			// The same walk extended to users, counting only included assignments (OPERATIONSTYPE
			// 1); exclusions are not subtracted.
			preparedStmtToGetAllUsersForOperationID=relapi.getPreparedStatementID(new String("select distinct UserPasswordTable.USERNAME from UserPasswordTable, UserGroupTable, ViewsToGroupTable, ViewToOperationsTable, OperationsTreeTable where UserPasswordTable.USERNAME =UserGroupTable.USERNAME AND UserGroupTable.GROUPNAME =ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME =ViewToOperationsTable.VIEWNAME AND ViewToOperationsTable.OPERATIONSTYPE=1 AND (ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.CHILDOPERATION OR ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.PARENTOPERATION) AND (OperationsTreeTable.PARENTOPERATION=? OR OperationsTreeTable.CHILDOPERATION=?)"));
 	
            preparedStmtForGetAllGroupNamesID=relapi.getPreparedStatementID(new String("select GROUPNAME from UserGroupTable"));
			preparedStmtForGetAllGroupNamesFromViewTableID=relapi.getPreparedStatementID(new String("select GROUPNAME from ViewsToGroupTable"));
			
			// This is used to get views,properties,properties values for a user 
            //given a user name and a subscribed operation.
			
			preparedStatementForViewNameForUserNameAndOperationID=relapi.getPreparedStatementID(new String( "select distinct ViewPropertiesTable.VIEWNAME, PROPERTYNAME, PROPERTYVALUE from ViewToOperationsTable,OperationsTreeTable,ViewPropertiesTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where((UserGroupTable.USERNAME=?  AND  UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME  AND  ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME) AND ((OperationsTreeTable.CHILDOPERATION=?  AND  OperationsTreeTable.PARENTOPERATION=ViewToOperationsTable.OPERATIONSNAME AND ViewToOperationsTable.VIEWNAME=ViewPropertiesTable.VIEWNAME) OR (ViewToOperationsTable.OPERATIONSNAME=?  AND  ViewToOperationsTable.VIEWNAME=ViewPropertiesTable.VIEWNAME)))"));
			
	
			// This is used to get view name for a user 
			// given a user name and an operation.
			preparedStatementForViewNameForUserNameAndOperation_1ID=relapi.getPreparedStatementID(new String("select distinct ViewToOperationsTable.VIEWNAME from ViewToOperationsTable,OperationsTreeTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ((OperationsTreeTable.CHILDOPERATION=?  AND  OperationsTreeTable.PARENTOPERATION=ViewToOperationsTable.OPERATIONSNAME AND ViewToOperationsTable.OPERATIONSTYPE=1 AND ViewToOperationsTable.VIEWNAME=ViewsToGroupTable.VIEWNAME) OR (ViewToOperationsTable.OPERATIONSNAME=?  AND  ViewToOperationsTable.OPERATIONSTYPE=1 AND ViewToOperationsTable.VIEWNAME=ViewsToGroupTable.VIEWNAME))"));
			
            // Parameters are user, operation twice and named view; returns authorized views linked
            // to that named view through which the user holds the operation directly or as the
            // parent of a tree row whose child is the operation.
            preparedStatementForViewNameForUserOperationNamedViewID=relapi.getPreparedStatementID(new String( "select distinct ViewsToGroupTable.VIEWNAME from ViewToOperationsTable,OperationsTreeTable,NamedViewToAuthorizedViewTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where((UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME) AND ((OperationsTreeTable.CHILDOPERATION=?  AND  OperationsTreeTable.PARENTOPERATION=ViewToOperationsTable.OPERATIONSNAME AND ViewToOperationsTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME) OR (ViewToOperationsTable.OPERATIONSNAME=? AND ViewToOperationsTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME)) AND NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=?)"));
            // User and named view; returns child operations of tree rows touching any operation
            // assigned, of either type, to the user's authorized views inside that named view.
            preparedStatementForOperationsForUserAndCustomID=relapi.getPreparedStatementID(new String("select distinct OperationsTreeTable.CHILDOPERATION from ViewToOperationsTable,OperationsTreeTable,NamedViewToAuthorizedViewTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where((UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME  AND NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=?) AND ((OperationsTreeTable.CHILDOPERATION=ViewToOperationsTable.OPERATIONSNAME OR OperationsTreeTable.PARENTOPERATION=ViewToOperationsTable.OPERATIONSNAME) AND (ViewToOperationsTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME)))"));
			// Returns child and parent of tree rows touching operations included (type 1) in any
			// view of the user's groups.
			preparedStatementForOperationsForUserID=relapi.getPreparedStatementID(new String("select distinct OperationsTreeTable.CHILDOPERATION,OperationsTreeTable.PARENTOPERATION from ViewToOperationsTable,OperationsTreeTable,UserGroupTable,ViewsToGroupTable,UserPasswordTable where(UserGroupTable.USERNAME=?  AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewToOperationsTable.VIEWNAME AND ViewToOperationsTable.OPERATIONSTYPE=1 AND(ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.CHILDOPERATION OR ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.PARENTOPERATION))"));
			// Mirror of the previous query for excluded assignments (type 0); getStatementsForGet
			// case 14 returns both columns.
			preparedStatementForExcludedOperationsID=relapi.getPreparedStatementID(new String("select distinct OperationsTreeTable.CHILDOPERATION, OperationsTreeTable.PARENTOPERATION from UserGroupTable,ViewsToGroupTable,ViewToOperationsTable,OperationsTreeTable,UserPasswordTable where(UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewToOperationsTable.VIEWNAME AND ViewToOperationsTable.OPERATIONSTYPE=0 AND (ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.PARENTOPERATION OR ViewToOperationsTable.OPERATIONSNAME=OperationsTreeTable.CHILDOPERATION))"));
			preparedStatementForViewNameForUserAndCustomID=relapi.getPreparedStatementID(new String("select distinct ViewsToGroupTable.VIEWNAME from ViewsToGroupTable,UserGroupTable,NamedViewToAuthorizedViewTable,UserPasswordTable where(UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME AND NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=?)"));
			preparedStatementForViewNameAndOperationForUserID=relapi.getPreparedStatementID(new String("select distinct ViewsToGroupTable.VIEWNAME from ViewsToGroupTable,UserGroupTable,UserPasswordTable where(UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME)"));
			preparedStatementForAuthViewNameForUserID=relapi.getPreparedStatementID(new String("select distinct VIEWNAME from ViewsToGroupTable,UserGroupTable,UserPasswordTable where UserGroupTable.USERNAME=?  AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME"));                        
			preparedStatementForNamedViewNameForUserID=relapi.getPreparedStatementID(new String("select NAMEDVIEWNAME from NamedViewToAuthorizedViewTable where AUTHORIZEDVIEWNAME=?"));
			
			// Returns (view, property name, property value) triples for every view reachable
			// through the user's groups.
			preparedStatementForAuthAndNamedViewNameForUserID=relapi.getPreparedStatementID(new String("select distinct ViewPropertiesTable.VIEWNAME,ViewPropertiesTable.PROPERTYNAME,ViewPropertiesTable.PROPERTYVALUE from ViewPropertiesTable,ViewsToGroupTable,UserGroupTable,UserPasswordTable where ViewPropertiesTable.VIEWNAME = ViewsToGroupTable.VIEWNAME  AND  ViewsToGroupTable.GROUPNAME=UserGroupTable.GROUPNAME  AND  UserGroupTable.USERNAME=? AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME"));
			preparedStatementForGroupNamesForUserID=relapi.getPreparedStatementID(new String("select GROUPNAME from UserGroupTable where USERNAME=?")); 
			preparedStatementForUsersForGroupID=relapi.getPreparedStatementID(new String("select USERNAME from UserGroupTable where GROUPNAME=?"));
			preparedStatementForViewNamesForGroupID=relapi.getPreparedStatementID(new String("select VIEWNAME from ViewsToGroupTable where GROUPNAME=?"));
			preparedStatementForViewPropnamePropvalForGroupNameID=relapi.getPreparedStatementID(new String("select ViewPropertiesTable.VIEWNAME,PROPERTYNAME,PROPERTYVALUE from ViewPropertiesTable,ViewsToGroupTable where ViewsToGroupTable.GROUPNAME=?  AND  ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME"));
			// select * whose three columns getStatementsForGet case 12 reads in insert order:
			// view, property name, property value.
			preparedStatementForPropnamePropvalForViewNameID=relapi.getPreparedStatementID(new String("select * from ViewPropertiesTable where VIEWNAME = ?"));
			preparedStatementForUpdatePasswordID=relapi.getPreparedStatementID(new String("update UserPasswordTable set "+RelationalUtil.getAlias("PASSWORD")+"=? where USERNAME=?"));

            // Owner-based deletes match OWNERNAME, which the default insert paths fill with the
            // literal string "NULL" when no owner is given.
            preparedStatementForDeleteOwnerForGroupID = relapi.getPreparedStatementID(new String("delete from UserGroupTable where OWNERNAME=?"));
            preparedStatementForDeleteOwnerForGroupWithGroupID = relapi.getPreparedStatementID(new String("delete from UserGroupTable where OWNERNAME=? AND USERNAME=? AND GROUPNAME=?"));
            preparedStatementForDeleteOwnerForViewID = relapi.getPreparedStatementID(new String("delete from ViewsToGroupTable where OWNERNAME=?"));
            preparedStatementForDeleteOwnerForViewWithGroupID = relapi.getPreparedStatementID(new String("delete from ViewsToGroupTable where OWNERNAME=? AND VIEWNAME=? AND GROUPNAME=?"));
            preparedStatementForDeleteOwnerForUserID = relapi.getPreparedStatementID(new String("delete from UserPasswordTable where OWNERNAME=? AND USERNAME=?"));
            preparedStatementForDeleteOwnerID = relapi.getPreparedStatementID(new String("delete from UserPasswordTable where OWNERNAME=?"));

            preparedStatementForOperationsForView_NEW_ID=relapi.getPreparedStatementID(new String("select distinct ViewToOperationsTable.OPERATIONSTYPE, OperationsTreeTable.CHILDOPERATION from ViewToOperationsTable, OperationsTreeTable where ViewToOperationsTable.VIEWNAME = ? AND (ViewToOperationsTable.OPERATIONSNAME = OperationsTreeTable.PARENTOPERATION OR ViewToOperationsTable.OPERATIONSNAME = OperationsTreeTable.CHILDOPERATION)"));
            preparedStatementForOperationsAssignedForView=relapi.getPreparedStatementID(new String("select OPERATIONSNAME,OPERATIONSTYPE from ViewToOperationsTable where VIEWNAME=? order by OPERATIONSTYPE"));
            preparedStmtForGettingGroupsForViewID=relapi.getPreparedStatementID(new String("select GROUPNAME from ViewsToGroupTable where VIEWNAME=?"));
            
            preparedStmtForAllOperationsID=relapi.getPreparedStatementID(new String("select * from OperationsTreeTable"));

            // Seven parameters bound in column order: user, owner, status, password expiry millis,
            // user expiry millis, password age, user age.
            preparedStatementForAddToUserConfTableID=relapi.getPreparedStatementID(new String("insert into UserConfTable values(?,?,?,?,?,?,?)"));
            preparedStatementToDelFromUserConfTableID =relapi.getPreparedStatementID(new String("delete from UserConfTable where USERNAME=? and OWNERNAME=?"));
            preparedStatementToGetUserAttributesID =relapi.getPreparedStatementID(new String("select STATUS,PASSWORDEXPIRYTIME,USEREXPIRYTIME,PASSWORDAGE,USERAGE from UserConfTable where USERNAME=? AND OWNERNAME=?"));
            preparedStatementToGetUserStatusID =relapi.getPreparedStatementID(new String("select STATUS from UserConfTable where USERNAME=? AND OWNERNAME=?"));
            preparedStatementForUpdateUserStatusID=relapi.getPreparedStatementID(new String("update UserConfTable set STATUS=? where USERNAME=? AND OWNERNAME=?"));
            preparedStatementForUpdatePasswdAgeToUserConfTableID=relapi.getPreparedStatementID(new String("update UserConfTable set PASSWORDEXPIRYTIME=?,PASSWORDAGE=? where USERNAME=? AND OWNERNAME=?"));
            // 'userExpired' is a status literal compared inside the SQL, so users carrying that
            // status drop out of getUserExpirationTable.
            preparedStmtForGetUserAndExpirationID=relapi.getPreparedStatementID(new String("select USERNAME,USEREXPIRYTIME from UserConfTable where USERAGE!=0 AND STATUS!='userExpired'"));
            preparedStatementForSetExpirationID = relapi.getPreparedStatementID(new String("update UserConfTable set USEREXPIRYTIME=?,USERAGE=? where USERNAME=? AND OWNERNAME=?"));
            preparedStatementForGetExpirationID = relapi.getPreparedStatementID(new String("select USEREXPIRYTIME from UserConfTable where USERNAME=? AND OWNERNAME=?"));

			preparedStatementForRemoveNamedViewID =relapi.getPreparedStatementID(new String("delete from NamedViewToAuthorizedViewTable where NAMEDVIEWNAME=? AND AUTHORIZEDVIEWNAME=?"));
			preparedStatementForRemoveNamedViewAllID =relapi.getPreparedStatementID(new String("delete from NamedViewToAuthorizedViewTable where NAMEDVIEWNAME=?"));
			preparedStatementForGetViewsForCVScopeID =relapi.getPreparedStatementID(new String("select AUTHORIZEDVIEWNAME from NamedViewToAuthorizedViewTable where NAMEDVIEWNAME=?"));
			preparedStatementForGetCVScopeForViewID =relapi.getPreparedStatementID(new String("select NAMEDVIEWNAME from NamedViewToAuthorizedViewTable where AUTHORIZEDVIEWNAME=?"));
			// Intersects the user's authorized views, reached through groups and requiring
			// ViewPropertiesTable rows, with the views linked to one named view; getCommonViews
			// uses it.
			preparedStatementForGetViewsForUserID =relapi.getPreparedStatementID(new String("select distinct ViewPropertiesTable.VIEWNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable,NamedViewToAuthorizedViewTable where UserPasswordTable.USERNAME=? AND UserPasswordTable.USERNAME=UserGroupTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME AND ViewPropertiesTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME AND NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=?"));
			preparedStatementForNamedViewsForUserID =relapi.getPreparedStatementID(new String("select distinct NamedViewToAuthorizedViewTable.NAMEDVIEWNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable,NamedViewToAuthorizedViewTable where UserPasswordTable.USERNAME=? AND UserPasswordTable.USERNAME=UserGroupTable.USERNAME AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME AND ViewPropertiesTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME "));
			preparedStatementForNamedViewsForGroupID =relapi.getPreparedStatementID(new String("select distinct NamedViewToAuthorizedViewTable.NAMEDVIEWNAME from NamedViewToAuthorizedViewTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable where UserGroupTable.GROUPNAME=? AND UserGroupTable.GROUPNAME=ViewsToGroupTable.GROUPNAME AND ViewsToGroupTable.VIEWNAME=ViewPropertiesTable.VIEWNAME AND ViewPropertiesTable.VIEWNAME=NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME"));
			preparedStmtforGetAllNamedViewsID =relapi.getPreparedStatementID(new String("select distinct NAMEDVIEWNAME from NamedViewToAuthorizedViewTable"));
			preparedStmtforGetAllAuthorizedViewsID =relapi.getPreparedStatementID(new String("select distinct VIEWNAME from ViewPropertiesTable"));
			// Walks back from a named view to users: its linked authorized views with properties,
			// the groups holding them, and those groups' members.
			preparedStmtforGetAllUsersID =relapi.getPreparedStatementID(new String("select distinct UserPasswordTable.USERNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable, NamedViewToAuthorizedViewTable where NamedViewToAuthorizedViewTable.NAMEDVIEWNAME=? AND NamedViewToAuthorizedViewTable.AUTHORIZEDVIEWNAME=ViewPropertiesTable.VIEWNAME AND ViewPropertiesTable.VIEWNAME=ViewsToGroupTable.VIEWNAME AND ViewsToGroupTable.GROUPNAME=UserGroupTable.GROUPNAME AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME"));
			preparedStmtforGetAllUsersForAuthViewID =relapi.getPreparedStatementID(new String("select distinct UserPasswordTable.USERNAME from UserPasswordTable,UserGroupTable,ViewsToGroupTable,ViewPropertiesTable where ViewPropertiesTable.VIEWNAME=? AND ViewPropertiesTable.VIEWNAME=ViewsToGroupTable.VIEWNAME AND ViewsToGroupTable.GROUPNAME=UserGroupTable.GROUPNAME AND UserGroupTable.USERNAME=UserPasswordTable.USERNAME"));
			// Together with the next ID and the properties delete, used by
			// removeAuthorizedView(String) to clear a view from three tables.
			preparedStmtforDeletefromViewsToGroupID =relapi.getPreparedStatementID(new String("delete from ViewsToGroupTable where VIEWNAME=?"));
			preparedStmtforNamedViewToAuthViewID=relapi.getPreparedStatementID(new String("delete from NamedViewToAuthorizedViewTable where AUTHORIZEDVIEWNAME=?"));             
		}
		catch(Exception e){e.printStackTrace();}
            // Sits outside the try, so the flag becomes true even if registration threw part-way,
            // and later init calls then skip registration.
            isAllPreparedStmntsInitialized = true;

    }
    
    
    /**
     * Sets the paramter to store the User related data in xml
     *
     * @param persistDataInXML true if data has to be persisted in xml else false
     */
    public void setPersistDataInXML(boolean persistDataInXML) {
        this.persistDataInXML = persistDataInXML;
    }
    
    
    
    /**
     * Inserts the rows requested by the given access control data.
     *
     * @param data The access control data describing the rows to insert.
     */
    public void executetheStatements(AuthorizationData data) throws AuthorizationException 
    {
		
		// The cast runs before the try, so a non-AccessControlData argument throws
		// ClassCastException directly instead of being wrapped in AuthorizationException.
		AccessControlData acd = (AccessControlData)data;
		try 
        {
            // Each ifInsertInto flag triggers one insert, in fixed order: user password, user
            // group, view group, view properties, view operation, operation tree, named-view link,
            // user configuration. The first failing insert throws and the remaining ones are not
            // attempted.
            if(acd.ifInsertIntoUserPassword())
            {
				PreparedStatementWrapper pstmtWrapper = null;
				try 
                {
					pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToUserPasswdTableID);
					PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();

                    pstmt.setString(1,acd.getUserName());
                    // Stores getPassword as given, without the Coding.convertToNewBase step that
                    // addUserAndPass applies before storing.
                    pstmt.setString(2,acd.getPassword());
                    // A missing owner is stored as the string "NULL" rather than SQL NULL, which
                    // is the value the owner-based deletes and UserConfTable lookups compare
                    // against.
                    if(acd.getOwnerName()!=null)
                        pstmt.setString(3,acd.getOwnerName());
                    else
                        pstmt.setString(3,"NULL");
                    relapi.executeUpdate(pstmt);

				} 
                catch (Exception e) 
                {
					throw new AuthorizationException(e.getMessage(),e);
				} 
                finally 
                {
					// Sits in finally so the borrowed wrapper goes back after both success and
					// failure.
					relapi.returnPreparedStatement(pstmtWrapper);
				}
            }
            if(acd.ifInsertIntoUserGroup())
            {
				PreparedStatementWrapper pstmtWrapper = null;
				try 
                {
					pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToUserGroupTableID);
					PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
					pstmt.setString(1,acd.getUserName());
                    pstmt.setString(2,acd.getGroupName());
                    if(acd.getOwnerName()!=null)
                        pstmt.setString(3,acd.getOwnerName());
                    else
                        pstmt.setString(3,"NULL");
                    relapi.executeUpdate(pstmt);
				} 
                catch (Exception e) 
                {
					throw new AuthorizationException(e.getMessage(),e);
				} 
                finally 
                {
					relapi.returnPreparedStatement(pstmtWrapper);
				}
            }
            if(acd.ifInsertIntoViewGroup())
            {
				PreparedStatementWrapper pstmtWrapper = null;
				try 
                {
					pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToViewGroupTableID);
					PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
					// Binds authorized view name, group name and owner, in that order, for the
					// ViewsToGroupTable insert.
					pstmt.setString(1,acd.getAuthorizedViewName());
                    pstmt.setString(2,acd.getGroupName());
                    if(acd.getOwnerName()!=null)
                        pstmt.setString(3,acd.getOwnerName());
                    else
                        pstmt.setString(3,"NULL");
                    relapi.executeUpdate(pstmt);
				} 
                catch (Exception e) 
                {
					throw new AuthorizationException(e.getMessage(),e);
				} 
                finally 
                {
					relapi.returnPreparedStatement(pstmtWrapper);
				}
            }

            if(acd.ifInsertIntoViewProps())
            {
                try 
                {
                    // Inserts one row per property key, fetching and returning a wrapper on every
                    // iteration; the first failing key stops the loop.
                    Properties prop = acd.getAuthorizedViewProperties();
                    String sql="insert into ViewPropertiesTable values(?,?,?)";
                    PreparedStatementWrapper pstmtWrapper=null;
                    for (Enumeration e=prop.propertyNames(); e.hasMoreElements();) 
                    {

                        try 
                        {
                            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToViewPropTableID);
                            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
                            String key=(String)e.nextElement();
                            String val=prop.getProperty(key);
                            pstmt.setString(1,acd.getAuthorizedViewName());
                            pstmt.setString(2,key);
                            pstmt.setString(3,val);
                            relapi.executeUpdate(pstmt);
                        } 
                        catch (Exception ex) 
                        {
                            throw new AuthorizationException(ex.getMessage(),ex);
                        } 
                        finally 
                        {
                            relapi.returnPreparedStatement(pstmtWrapper);
                        }
                    }
                }
                catch (AuthorizationException e) 
                {
                    throw e;
                }
                catch (Exception e) 
                {
                    throw new AuthorizationException(e.getMessage(),e);
                }
            }
            if(acd.ifInsertIntoViewOperTable())
            {
                PreparedStatementWrapper pstmtWrapper = null;
                try 
                {
                    pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToViewOperTableID);
                    PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                    pstmt.setString(1,acd.getAuthorizedViewName());
                    pstmt.setString(2,acd.getOperationName());
                    // Reads the type through data, which is the same object as acd.
                    pstmt.setInt(3,data.getOperationType());
                    relapi.executeUpdate(pstmt);
                } 
                catch (Exception e) 
                {
                    throw new AuthorizationException(e.getMessage(),e);
                } 
                finally 
                {
                    relapi.returnPreparedStatement(pstmtWrapper);
                }
            }
            if(acd.ifInsertIntoOperTreeTable())
            {
                PreparedStatementWrapper pstmtWrapper = null;
                try 
                {
                    pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToOperTreeTableID);
                    PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                    pstmt.setString(1,acd.getParentOperationName());
                    pstmt.setString(2,acd.getChildOperationName());
                    // LEAFNODE comes straight from the caller here, whereas addOperation computes
                    // the flag from the tree itself.
                    pstmt.setInt(3,acd.getIsLeafNode());
                    relapi.executeUpdate(pstmt);
                } 
                catch (Exception e) 
                {
                    throw new AuthorizationException(e.getMessage(),e);
                } 
                finally 
                {
                    relapi.returnPreparedStatement(pstmtWrapper);
                }
            }
            // Links a named view to an authorized view without the duplicate check that the Vector
            // overload of addNamedAuthView performs.
            if(acd.ifInsertIntoNamedAuthTable())
            {
                PreparedStatementWrapper pstmtWrapper = null;
                try
                {
                    pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToNamedViewToAuthViewTableID);
                    PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
                    pstmt.setString(1,acd.getNamedViewName());
                    pstmt.setString(2,acd.getAuthorizedViewName());
                    relapi.executeUpdate(pstmt);
                }
                catch(Exception e)
                {
                    throw new AuthorizationException(e.getMessage(),e);
                }
                finally
                {
                    relapi.returnPreparedStatement(pstmtWrapper);
                }
            }
            // Unlike the other inserts in this method, the owner goes in the second column here,
            // matching the UserConfTable column order.
            if(acd.ifInsertIntoUserConf())
            {
                PreparedStatementWrapper pstmtWrapper = null;
                try
                {
                    pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToUserConfTableID);
                    PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
                    pstmt.setString(1,acd.getUserName());
                    if(acd.getOwnerName()!=null)
                        pstmt.setString(2,acd.getOwnerName());
                    else
                        pstmt.setString(2,"NULL");
                    pstmt.setString(3,acd.getStatus());
                    // Expiry values are absolute millisecond timestamps, with 0 when none was
                    // computed; toDays later turns them into day counts.
                    pstmt.setLong(4,acd.getPasswdExpiryTime());
                    pstmt.setLong(5,acd.getUserExpiryTime());
                    pstmt.setInt(6,acd.getPasswdAge());
                    pstmt.setInt(7,acd.getUserAge());
                    relapi.executeUpdate(pstmt);
                }
                catch(Exception e3)
                {
                    throw new AuthorizationException(e3.getMessage(),e3);
                }
                finally
                {
                    relapi.returnPreparedStatement(pstmtWrapper);
                }
            }
		} 
        catch (AuthorizationException e) 
        {
			throw e;
		} 
        catch (Exception e) 
        {
			throw new AuthorizationException(e.getMessage(),e);
		}
	}

    /**
     * Delegates with the string "NULL" as owner; only failures that are not already
     * AuthorizationException get wrapped.
     */
    void addUserAndGroup(String userName, String groupName) throws AuthorizationException 
    {
	try 
        {
            addUserAndGroup(userName, groupName, "NULL");
	}
	catch (AuthorizationException ae) 
        {
            throw ae;
	}
	catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
	}
    }
    /**
     * Creates a user through three inserts in order: UserPasswordTable, UserGroupTable,
     * UserConfTable. With no password supplied, the stored password is Coding.convertToNewBase
     * applied to a value from AuthUtil.getChallenge. A failing insert stops the rest, and XML is
     * written only after all three succeed.
     */
    void addUserAndGroup(String userName, String groupName, String ownerName) throws AuthorizationException 
        {

	String encodedPassword= Coding.convertToNewBase(AuthUtil.getChallenge());
	PreparedStatementWrapper pstmtWrapper = null;

	try {
            
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToUserPasswdTableID);
            PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,userName);
            pstmt.setString(2,encodedPassword);
            // ownerName is bound as given; a null owner reaches the database as SQL NULL rather
            // than the "NULL" string executetheStatements substitutes.
            pstmt.setString(3,ownerName);
            relapi.executeUpdate(pstmt);
	} 
        catch (Exception e) 
        {			
            throw new AuthorizationException(e.getMessage(),e);
	} 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
	}

	PreparedStatementWrapper pstmtWrapper1 = null;

	try 
        {
            pstmtWrapper1 = relapi.fetchPreparedStatement(preparedStatementForAddToUserGroupTableID);
            PreparedStatement  pstmt = pstmtWrapper1.getPreparedStatement();
            pstmt.setString(1,userName);
	    pstmt.setString(2,groupName);
            pstmt.setString(3,ownerName);
            relapi.executeUpdate(pstmt);
	} 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
	} 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper1);
	}

        PreparedStatementWrapper pswConf = null;
        try 
        {
            pswConf = relapi.fetchPreparedStatement(preparedStatementForAddToUserConfTableID);
            PreparedStatement pstmt = pswConf.getPreparedStatement();
            pstmt.setString(1,userName);
            pstmt.setString(2,ownerName);
            // New users get defaultUserStatus and zeros for both expiry times and both ages;
            // setPasswdAge and setUserExpirationTime overwrite those later.
            pstmt.setString(3,defaultUserStatus);
            pstmt.setLong(4,0);
            pstmt.setLong(5,0);
            pstmt.setInt(6,0);
            pstmt.setInt(7,0);
            relapi.executeUpdate(pstmt);
        }
        catch(Exception e1)
        {
            throw new AuthorizationException(e1.getMessage(),e1);
        }
        finally
        {
            relapi.returnPreparedStatement(pswConf);
        }
        // writeToXML checks persistDataInXML itself, so this call does nothing when persistence is
        // off.
        writeToXML();
    }
    void addUserAndPass(String userName, String groupName, String password) throws AuthorizationException 
    {
	try
        {
            // Same delegation as the two-argument addUserAndGroup, with "NULL" as owner.
            addUserAndPass(userName, groupName, password, "NULL");
        }
	catch(AuthorizationException ae)
        {
            throw ae;
        }
	catch(Exception e)
        {
            throw new AuthorizationException(e.getMessage(),e);
        }
    }

    /**
     * Same three inserts as addUserAndGroup, but the caller's password is encoded with
     * Coding.convertToNewBase first; isUserPresent applies the same encoding before comparing, so
     * the two must stay in step.
     */
    void addUserAndPass(String userName, String groupName, String password, String ownerName) throws AuthorizationException 
        {
            String encodedPassword=Coding.convertToNewBase(password);
            PreparedStatementWrapper pstmtWrapper = null;

            try
            {
                pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToUserPasswdTableID);
                PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                pstmt.setString(1,userName);
                pstmt.setString(2,encodedPassword);
                pstmt.setString(3,ownerName);
                relapi.executeUpdate(pstmt);
            }
            catch (Exception e) 
            {          	
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                relapi.returnPreparedStatement(pstmtWrapper);
            }

            PreparedStatementWrapper pstmtWrapper1 = null;
            try
            {
                pstmtWrapper1 = relapi.fetchPreparedStatement(preparedStatementForAddToUserGroupTableID);
                PreparedStatement  pstmt = pstmtWrapper1.getPreparedStatement();
                pstmt.setString(1,userName);
                pstmt.setString(2,groupName);
                pstmt.setString(3,ownerName);
                relapi.executeUpdate(pstmt);
            }
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                relapi.returnPreparedStatement(pstmtWrapper1);
            }

            PreparedStatementWrapper pswConf = null;
            try 
            {
                pswConf = relapi.fetchPreparedStatement(preparedStatementForAddToUserConfTableID);
                PreparedStatement pstmt = pswConf.getPreparedStatement();
                pstmt.setString(1,userName);
                pstmt.setString(2,ownerName);
                pstmt.setString(3,defaultUserStatus);
                pstmt.setLong(4,0);
                pstmt.setLong(5,0);
                pstmt.setInt(6,0);
                pstmt.setInt(7,0);
                relapi.executeUpdate(pstmt);
            }
            catch(Exception e1)
            {
                throw new AuthorizationException(e1.getMessage(),e1);
            }
            finally
            {
                relapi.returnPreparedStatement(pswConf);
            }
            writeToXML();
    }

    /**
     * Replaces the password without checking the old one; the overload below checks it.
     */
    boolean changePass(String userName, String newPassword) throws AuthorizationException 
    {   
        PreparedStatementWrapper pstmtWrapper = null;
        try 
        {
            // The AuthorizationException thrown here is caught just below and rewrapped with the
            // same message, so callers still see the localised text.
            if (!isUserNamePresent(userName)) 
            {
                throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
            }
            String encodedPassword=Coding.convertToNewBase(newPassword);

            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForUpdatePasswordID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,encodedPassword);
            pstmt.setString(2,userName);
            relapi.executeUpdate(pstmt);
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
        // Reached only after the update ran, so the method returns true or throws and never
        // returns false.
        return true;
    }

    /**
     * Checks that the user exists, then that the old password matches via isUserPresent, then
     * stores the encoded new password. The two checks give distinct messages for an unknown user
     * and a wrong password.
     */
    boolean changePass(String userName, String oldPassword, String newPassword) throws AuthorizationException 
        {	
            PreparedStatementWrapper pstmtWrapper = null;

            try 
            {
                if (!isUserNamePresent(userName)) 
                {
                    throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such user"));
                }
                if (!isUserPresent(userName, oldPassword)) 
                {
                    throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such User with this Password"));
                }
                String encodedPassword=Coding.convertToNewBase(newPassword);

                pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForUpdatePasswordID);
                PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
                pstmt.setString(1,encodedPassword);
                pstmt.setString(2,userName);
                relapi.executeUpdate(pstmt);
            }
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                relapi.returnPreparedStatement(pstmtWrapper);
            }
            writeToXML();
            return true;
    }
	
    /**
     * Members of one group in query order; an unknown group gives an empty Vector.
     */
    Vector getUsers(String groupName) throws AuthorizationException 
        {
        
            Vector retVector=new Vector();
            PreparedStatementWrapper pstmtWrapper = null;
            ResultSet rs = null;
            try 
            {
                pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForUsersForGroupID);
                PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
                pstmt.setString(1,groupName);
                rs = relapi.executeQuery(pstmt);
                while (rs.next()) 
                {
                    retVector.addElement(rs.getString(1));
                }
                // Returning inside try still runs finally, which closes rs and returns the
                // wrapper.
                return retVector;
            } 
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                close(rs);
                relapi.returnPreparedStatement(pstmtWrapper);
            }
    }


    /**
     * Views whose assignment touches operName through the tree. The join needs an
     * OperationsTreeTable row naming operName, so an operation assigned directly but absent from
     * the tree yields an empty Vector.
     */
    Vector getViewsForOperation(String operName) throws AuthorizationException 
    {    
        Vector retVector=new Vector();
        PreparedStatementWrapper pstmtWrapper = null;
        ResultSet rs = null;
        try 
        {
			
			pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtToGetAllViewsForOperationID);
			PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,operName);
            pstmt.setString(2,operName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
                retVector.addElement(rs.getString(1));
            }						
			return retVector;
        }
		catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
		} 
		finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}
    }

	/**
	 * Users who hold operName, or an operation sharing a tree row with it, through an included
	 * assignment in one of their groups' views.
	 */
	Vector getUsersForOperation(String operName) throws AuthorizationException 
	{
		
		Vector retVector=new Vector();
		PreparedStatementWrapper pstmtWrapper = null;
		ResultSet rs = null;	
		try 
        {	
			
			pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtToGetAllUsersForOperationID);
			PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,operName);
			pstmt.setString(2,operName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				retVector.addElement(rs.getString(1));
			}
			return retVector;
		}
		catch (Exception e) 
        {
			throw new AuthorizationException(e.getMessage(),e);
		} 
		finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}
	}  

    /**
     * Computes the operations a view effectively allows: children of tree rows touching an
     * included assignment, minus children reached through an excluded one.
     */
    Vector getOperationsForView(String viewName)throws AuthorizationException
		{
	
		PreparedStatementWrapper pstmtWrapper = null;
		Vector inclOperVector=new Vector();
		Vector exclOperVector=new Vector();
		ResultSet rs = null;

        try 
        {
			pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForOperationsForView_NEW_ID);
			PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,viewName);

			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				// Type values other than 0 and 1 are ignored.
				if(rs.getInt(1)==1)
                {
                    inclOperVector.addElement(rs.getString(2));
                }
				else if(rs.getInt(1)==0)
                {
                    exclOperVector.addElement(rs.getString(2));
                }
			}
		} 
        catch (Exception e) 
        {		
            throw new AuthorizationException(e.getMessage(),e);
		} 
        finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}	
		// Exclusion wins over inclusion. Vector.remove(Object) drops only the first match, which
		// suffices because the query is distinct on (type, child). Example: included [X, Y, Z]
		// with excluded [Y] returns [X, Z].
		for(int i=0;i<exclOperVector.size();i++)
		{	
			if(inclOperVector.contains((String)exclOperVector.elementAt(i)))
			{
				inclOperVector.remove((String)exclOperVector.elementAt(i));
			}
		}
			return inclOperVector;
	} 

    /**
     * Same query as getOperationsForView, but keeps both sets in one map from child name to "1"
     * for included or "0" for excluded.
     */
    Hashtable getOperationsForViewInHash(String viewName)throws AuthorizationException
		{
	
		PreparedStatementWrapper pstmtWrapper = null;
		Vector inclOperVector=new Vector();
		Vector exclOperVector=new Vector();
		Hashtable retHash=new Hashtable();
		ResultSet rs=null;	
		try 
        {
			pstmtWrapper  = relapi.fetchPreparedStatement(preparedStatementForOperationsForView_NEW_ID);
			PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,viewName);
			
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				if(rs.getInt(1)==1)
                    inclOperVector.addElement(rs.getString(2));
				else if(rs.getInt(1)==0)
                    exclOperVector.addElement(rs.getString(2));
			}
		} 
        catch (Exception e) 
        {	
            throw new AuthorizationException(e.getMessage(),e);
		} 
        finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}	

			for(int i=0;i<inclOperVector.size();i++)
			{
				retHash.put((String)inclOperVector.elementAt(i),"1");
			}
            // Exclusions are put after inclusions, so a child present in both sets ends up as "0".
            // Example: X included and excluded maps to "0".
            for(int i=0;i<exclOperVector.size();i++)
            {
                retHash.put((String)exclOperVector.elementAt(i),"0");
            }		
			return retHash;
	} 

    /**
     * Reports only the operations assigned directly to the view, without tree expansion, as name
     * to "0" or "1".
     */
    Hashtable getOperationsAssignedForView(String viewName)throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper = null;
        ResultSet rs = null;
        Hashtable retHash=new Hashtable();
        try
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForOperationsAssignedForView);
            PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
            pstmt.setString(1, viewName);
            rs = relapi.executeQuery(pstmt);
            // Rows come ordered by type, 0 first, so for an operation assigned both ways the later
            // type 1 row overwrites and the map keeps "1".
            while(rs.next())
            {
                if(rs.getInt(2)==0)
                {
                    retHash.put(rs.getString(1), "0");
                }
                else if(rs.getInt(2)==1)
                {
                    retHash.put(rs.getString(1), "1");
                }
            }
            return retHash;
        }
        catch(Exception e )
        {
            throw new AuthorizationException(e.getMessage(),e);
        }
        finally
        {
            close(rs);
            relapi.returnPreparedStatement(pstmtWrapper);
        }
    }

    /**
     * Direct ViewsToGroupTable lookup; getStatementsForGet case 13 runs the same query.
     */
    Vector getViewsForGroup(String groupName) throws AuthorizationException 
    {   
        Vector retVector=new Vector();	
        PreparedStatementWrapper pstmtWrapper = null;
        ResultSet rs = null;
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForViewNamesForGroupID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,groupName);

            rs = relapi.executeQuery(pstmt);
            while (rs.next()) {
                retVector.addElement(rs.getString(1));
            }
            return retVector;
        } 
        catch (Exception e) 
        {
                throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            close(rs);
            relapi.returnPreparedStatement(pstmtWrapper);
        }
    }
	   
   /**
    * Users of the view through their groups; the join includes ViewToOperationsTable, so a view
    * with no operation rows returns nobody.
    */
   Vector getUsersForView(String viewName) throws AuthorizationException 
	{
		
		Vector retVector=new Vector();
        PreparedStatementWrapper pstmtWrapper = null;
		ResultSet rs = null;
		try 
        {		
			pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtToGetAllUsersForViewID);
			PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,viewName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				retVector.addElement(rs.getString(1));
			}						
			return retVector;
		}
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
		} 
        finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}
	}

   /**
    * UserGroupTable has one row per membership, so a group repeats once per member;
    * Vector.contains drops repeats while keeping first-seen order. Groups with no members are
    * absent.
    */
   Vector getAllGroupNames() throws AuthorizationException 
   {
       Vector retVector=new Vector();
       ResultSet rs = null;
       PreparedStatementWrapper pstmtWrapper = null;
       try 
       {
			pstmtWrapper= relapi.fetchPreparedStatement(preparedStmtForGetAllGroupNamesID);
			PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				if(!retVector.contains(rs.getString(1)))
				{
					retVector.addElement(rs.getString(1));
				}
			}						
			return retVector;
      } 
      catch (Exception e) 
      {
			throw new AuthorizationException(e.getMessage(),e);
      } 
      finally 
      {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}
    }  

	 /**
	  * Groups that have at least one view assigned, deduplicated the same way as getAllGroupNames.
	  */
	 Vector getAllGroupNamesFromViewTable() throws AuthorizationException 
	 {
		 Vector retVector=new Vector();
		 ResultSet rs = null;
		 PreparedStatementWrapper pstmtWrapper = null;
		 try 
         {
			pstmtWrapper= relapi.fetchPreparedStatement(preparedStmtForGetAllGroupNamesFromViewTableID);
			PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				if(!retVector.contains(rs.getString(1)))
					retVector.addElement(rs.getString(1));
			}						
			return retVector;
		 } 
         catch (Exception e) 
         {
			throw new AuthorizationException(e.getMessage(),e);
		 } 
         finally 
         {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}
	}  
	 

    /**
     * count(*) without grouping yields exactly one row, and the user exists when that count is
     * positive.
     */
    boolean isUserNamePresent(String userName) throws AuthorizationException 
        {

        PreparedStatementWrapper pstmtWrapper = null;
        ResultSet rs = null;
        try 
        {                
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtIsUserNamePresentID);
            PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,userName);
            rs = relapi.executeQuery(pstmt);
            if(rs.next()) 
            {
            	if(rs.getInt(1)>0) 
                {
                    return true;
                }
            }
		} 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            close(rs);
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        return false;
}

 	/**
 	 * Encodes the candidate with Coding.convertToNewBase and lets SQL compare it with the stored
 	 * value; a match needs both the name and the encoded password.
 	 */
 	boolean isUserPresent(String userName, String password) throws AuthorizationException 
        {
            PreparedStatementWrapper pstmtWrapper = null;
            ResultSet rs = null;
            try 
            {
                String encodedPassword=Coding.convertToNewBase(password);
                pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtIsUserNamePresentWithPassID);
                PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                pstmt.setString(1,userName);
                pstmt.setString(2,encodedPassword);
                rs = relapi.executeQuery(pstmt);
                if(rs.next()) {
                    if(rs.getInt(1)>0) 
                    {
                        return true;
                    }
                }
            } 
            catch (Exception e) 
            {
		throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                close(rs);
                relapi.returnPreparedStatement(pstmtWrapper);
            }
            return false;
    }

    /**
     * Membership test for a single (user, group) pair, true when at least one row matches.
     */
    boolean isUserNamePresent(String userName, String groupName) throws AuthorizationException 
        {
            PreparedStatementWrapper pstmtWrapper = null;
            ResultSet rs = null;	
            try 
            {
		pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtIsUserNamePresentInGroupID);
		PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                pstmt.setString(1,userName);
                pstmt.setString(2,groupName);
                rs = relapi.executeQuery(pstmt);
                if(rs.next()) 
                {
                    if(rs.getInt(1)>0) 
                    {
                        return true;
                    }
                }
            } 
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                close(rs);
                relapi.returnPreparedStatement(pstmtWrapper);
            }
            return false;
    }

    /**
     * Deletes the user's password row, then every group membership, then the UserConfTable row
     * whose owner is "NULL", each as its own statement. Configuration rows stored under any other
     * owner remain.
     */
    void removeUser(String userName) throws AuthorizationException 
    {	
	PreparedStatementWrapper pstmtWrapper = null;
		try 
        {
                //Delete related data from all the tables.
                
			pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtRemoveUserID);
			PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,userName);
            relapi.executeUpdate(pstmt);
		} 
        catch (Exception e) 
        {
			throw new AuthorizationException(e.getMessage(),e);
		} 
        finally 
        {
			relapi.returnPreparedStatement(pstmtWrapper);
		}
		PreparedStatementWrapper pstmtWrapper1 = null;
		try 
        {
			pstmtWrapper1 = relapi.fetchPreparedStatement(preparedStmtRemoveUserFromGroupTableID);
			PreparedStatement  pstmt = pstmtWrapper1.getPreparedStatement();
			pstmt.setString(1,userName);
            relapi.executeUpdate(pstmt);
		} 
        catch (Exception e) 
        {
			throw new AuthorizationException(e.getMessage(),e);
		} 
        finally 
        {
			relapi.returnPreparedStatement(pstmtWrapper1);
		}

        PreparedStatementWrapper pswConf = null;
        try
        {
            pswConf = relapi.fetchPreparedStatement(preparedStatementToDelFromUserConfTableID);
            PreparedStatement pstmt = pswConf.getPreparedStatement();
            pstmt.setString(1,userName);
            // "NULL" is the owner string the default add paths write into UserConfTable.
            pstmt.setString(2,"NULL");
            relapi.executeUpdate(pstmt);
        }
        catch(Exception e4)
        {
            throw new AuthorizationException(e4.getMessage(),e4);
        }
        finally
        {
            relapi.returnPreparedStatement(pswConf);
        }
        writeToXML();
    }

    void removeUserFromGroup(String userName, String groupName,boolean xmlwrite) throws AuthorizationException 
    {

        PreparedStatementWrapper pstmtWrapper = null;
        // Null user or group is rejected before any statement is borrowed.
        if(userName==null||groupName==null)
            throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Unable to remove user/group"));
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtRemoveUserFromGroupID);
            PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,userName);
            pstmt.setString(2,groupName);
            relapi.executeUpdate(pstmt);
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        // xmlwrite lets batch callers defer the XML write; persistDataInXML is checked again
        // inside writeToXML.
        if(xmlwrite)
        {
                if(persistDataInXML)
                    writeToXML();
        }
    }
    
    /**
     * Uses owner "NULL" and always requests the XML write; every exception, including
     * AuthorizationException, is rewrapped.
     */
    void assignUserToGroup(String userName, String groupName) throws AuthorizationException 
    {
        try 
        {
            assignUserToGroup(userName,groupName,"NULL",true);
        }
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
    }
            
    void assignUserToGroup(String userName, String groupName, String ownerName,boolean xmlwrite) throws AuthorizationException 
    {

        PreparedStatementWrapper pstmtWrapper = null;
        // A null owner is rejected here, so this path never writes SQL NULL into the owner column.
        if(userName==null||groupName==null||ownerName==null)
            throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Unable to assign user to group"));
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToUserGroupTableID);
            PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,userName);
            pstmt.setString(2,groupName);
            pstmt.setString(3,ownerName);
            relapi.executeUpdate(pstmt);
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        if(xmlwrite)
        {
            if(persistDataInXML)
                writeToXML();
        }
    }

    /**
     * Stores one ViewPropertiesTable row per property of the view. A null or empty property set
     * returns at once, with no database change and no XML write.
     */
    void createAuthorizedView(AuthorizedViewObject avo,boolean xmlwrite) throws AuthorizationException 
    {

        if (avo.getViewProperties()==null||avo.getViewProperties().size()==0)
                return;	
        Properties props=avo.getViewProperties();	
        // The loop runs to the size read before enumerating, so it consumes exactly the keys
        // propertyNames returns for an unchanged Properties.
        int s=props.size();
        Enumeration en=props.propertyNames();	
        PreparedStatementWrapper pstmtWrapper = null;
        try 
        {
            // One borrowed statement serves every property row, with clearParameters resetting
            // bindings between rows.
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToViewPropTableID);
            PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();

            for(int i=0;i<s;i++) 
            {
                String key=(String)en.nextElement();
                pstmt.setString(1,avo.getAuthorizedViewName());
                pstmt.setString(2,key);
                pstmt.setString(3,props.getProperty(key));
                relapi.executeUpdate(pstmt);
                pstmt.clearParameters();
            }
        }
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        if(xmlwrite)
        {
            if(persistDataInXML)
                writeToXML();
        }
    }


    /**
     * With no properties, deletes every property row of the view; otherwise deletes only the given
     * keys, ignoring their values. XML is written in both cases; writeToXML still honours
     * persistDataInXML.
     */
    void removeAuthorizedView(AuthorizedViewObject avo) throws AuthorizationException 
        {

            Vector en=new Vector();
            //The prop holds the properties of the view from the AuthorizedViewObject
            Properties prop=avo.getViewProperties();
            PreparedStatementWrapper pstmtWrapper = null;
            if (prop==null||prop.size()==0)
            {
                try 
                {
                    pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForDeleteFromViewPropID);
                    PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                    pstmt.setString(1,avo.getAuthorizedViewName());
                    relapi.executeUpdate(pstmt);
                } 
                catch (Exception e) 
                {
                    throw new AuthorizationException(e.getMessage(),e);
                } 
                finally 
                {
                    relapi.returnPreparedStatement(pstmtWrapper);
                }
            }
            else
            {
                int s=prop.size();
                // This branch bypasses the statement pool: initPreparedStamtForRemoveView prepares
                // one statement per property and closePS closes each after use.
                PreparedStatement pstmt[]=new PreparedStatement[s];
                initPreparedStamtForRemoveView(pstmt); 
                Enumeration enu=prop.propertyNames();
                Object valObj=null;
                for(int i=0;i<s;i++)
                {
                    try 
                    {
                        // Parameter 1 binds VIEWNAME and parameter 2 binds PROPERTYNAME in the
                        // delete text.
                        int  paramIndex=1;
                        String key=(String)enu.nextElement();
                        pstmt[i].setString(paramIndex,avo.getAuthorizedViewName());
                        pstmt[i].setString(++paramIndex,key);
                        relapi.executeUpdate(pstmt[i]);
                    } 
                    catch (Exception e) 
                    {
                        throw new AuthorizationException(e.getMessage(),e);
                    } 
                    finally 
                    {
                        closePS(pstmt[i]);
                    }
                }
            }

            writeToXML();
    }  
    /**
     * Fills every slot of the array with a newly prepared statement for
     * prepareSqlStrForRemoveViewFromViewProp; the caller owns and closes them. Any failure is
     * reported with a fixed localised message plus the cause.
     */
    private void initPreparedStamtForRemoveView(PreparedStatement pstmt[])throws AuthorizationException
        {
            int len=pstmt.length;
            try
            {
                for(int i=0;i<len;i++)
                {
                    pstmt[i]=relapi.getPreparedStatement(prepareSqlStrForRemoveViewFromViewProp);  
                }

            }
            catch(Exception e)
            {
                throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while getting prepared statment"), e);
            }
    }

    void assignViewToGroup(String viewName, String groupName) throws AuthorizationException 
    {
        try 
        {
            // Uses owner "NULL" and always requests the XML write; any exception is rewrapped.
            assignViewToGroup(viewName,groupName, "NULL",true);
        }
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
    }
    /**
     * Inserts a ViewsToGroupTable row; a null view, group or owner is rejected with a plain,
     * unlocalised message.
     */
    void assignViewToGroup(String viewName, String groupName,String ownerName,boolean xmlwrite) throws AuthorizationException 
    {

        PreparedStatementWrapper pstmtWrapper = null;
        if(viewName==null||groupName==null||ownerName==null)
            throw new AuthorizationException("Unable to assign view to group");
        try
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToViewGroupTableID);
            PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,groupName);
            pstmt.setString(2,viewName);
            pstmt.setString(3,ownerName);
            relapi.executeUpdate(pstmt);
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        if(xmlwrite)
        {
            if(persistDataInXML)
                writeToXML();
        }
    }

    /**
     * Deletes one view-group row and always writes XML; null view or group is rejected first.
     */
    void removeViewFromGroup(String viewName, String groupName)throws AuthorizationException
    {
    
        PreparedStatementWrapper pstmtWrapper = null;
        if(viewName==null||groupName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Unable to remove view/group"));
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtRemoveViewFromGroupID);
            PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,groupName);
            pstmt.setString(2,viewName);
            relapi.executeUpdate(pstmt);
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
    }

/**
 * Adds operationName under parentOperationName, or under the tree root when the parent is null,
 * then links it to the parent's own parents.
 */
void addOperation(String operationName, String parentOperationName) throws AuthorizationException 
    {
			
		PreparedStatementWrapper pstmtWrapper = null;
		if(operationName==null) 
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operation Name is null"));
		
		ResultSet rs = null;
		try 
        {
			pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtForGetChildAndLeafFromOperTree_1ID);
			PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,operationName);
            pstmt.setString(2,operationName);
			rs = relapi.executeQuery(pstmt);
            // Any row naming the operation, as parent or child, means it already exists; the
            // exception thrown here is caught below and rewrapped with the same message.
            if(rs.next())
            {
                throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("OperationName ")+operationName+AdventNetResourceBundle.getInstance().getString(" is already present"));
            }
		}
        catch(Exception e) 
		{
			throw new AuthorizationException(e.getMessage(),e);
		} 
        finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}

		// New rows always start with LEAFNODE 0, and a parent is raised to 1 once it gains a
		// child.
		int isLeafNode = 0;
		String parentName=parentOperationName;
        int parentLeaf = -1; // to check for parent leaf
        int parentLeafToUpdate = -1; // to check for parent leaf
        // Collects the parents of the given parent so the new operation is also linked to them.
        Vector operVector = new Vector();
		// A null parent skips the parent lookup, so the new operation is linked only to the root,
		// with no extra links.
		if (parentName==null) 
			parentName="Operation Tree Root";
		else
		{
			//collect the parents of the given parent and its leaf flag
			ResultSet rs1 = null;
			PreparedStatementWrapper pstmtWrapper1 = null;
			try 
            {
				pstmtWrapper1 = relapi.fetchPreparedStatement(preparedStmtForGetChildAndLeafFromOperTreeID);
				PreparedStatement  pstmt1 = pstmtWrapper1.getPreparedStatement();
				pstmt1.setString(1,parentName);
				rs1 = relapi.executeQuery(pstmt1);
				while (rs1.next()) 
                {	
					String op=rs1.getString(1);
					String nd=rs1.getString(2);
					// Every row here has CHILDOPERATION equal to parentName, so each one is kept;
					// parentLeaf ends up as the LEAFNODE of the last row read.
					if(nd.equals(parentName))
					{
						operVector.addElement(op);
                        parentLeaf = rs1.getInt(3);
                    }
				}
			} 
            catch (Exception e) 
            {
				throw new AuthorizationException(e.getMessage(),e);
			} 
            finally 
            {
				close(rs1);
				relapi.returnPreparedStatement(pstmtWrapper1);
			}

			// -1 means no row has the parent as child, so a parent must already be in the tree
			// before operations are added below it.
			if(parentLeaf == -1 ) 
            {
				throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No parent defined in operations tree"));
			}
			// Only a parent still at 0 is raised to 1; a parent already at 1 needs no update.
			if(parentLeaf == 0) 
            {
				parentLeafToUpdate = 1; // to update parent as not leaf                      	
			}
        }	
		PreparedStatementWrapper pstmtWrapper2 = null;
		try 
        {
				// Writes the direct link (parent, new operation, 0).
				pstmtWrapper2 = relapi.fetchPreparedStatement(preparedStatementForAddToOperTreeTableID);
				PreparedStatement  pstmt2 = pstmtWrapper2.getPreparedStatement();
				pstmt2.setString(1, parentName);		// parent name			
				pstmt2.setString(2, operationName);	// child name
				pstmt2.setInt(3, isLeafNode);
				relapi.executeUpdate(pstmt2);					

		} 
        catch (Exception e) 
        {
                throw new AuthorizationException(e.getMessage(),e);
		} 
        finally 
        {
			relapi.returnPreparedStatement(pstmtWrapper2);
		}	

		if (parentLeafToUpdate != -1) // update leaf node
		{
			PreparedStatementWrapper pstmtWrapper3 = null;
			try 
            {
				// Sets LEAFNODE 1 on every row where the parent is the child, covering all of its
				// own upward links.
				pstmtWrapper3 = relapi.fetchPreparedStatement(preparedStmtForUpdateLeafFromOperTreeID);
				PreparedStatement  pstmt3= pstmtWrapper3.getPreparedStatement();
				pstmt3.setInt(1, parentLeafToUpdate);
				pstmt3.setString(2, parentName);
				relapi.executeUpdate(pstmt3);			
			} 
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
			} 
            finally 
            {
				relapi.returnPreparedStatement(pstmtWrapper3);
			}
		}
		
		// Example: rows (Operation Tree Root, A, 1) and (A, B, 0). addOperation("C", "B") finds
		// operVector [A] and parentLeaf 0, inserts (B, C, 0), updates (A, B) to 1, then inserts
		// (A, C, 0). The root is skipped, so C is linked to B and to each operation recorded above
		// B except the root.
		PreparedStatementWrapper pstmtWrapper4 = null;
		// To add the parent as parent for all alternative paths
		if (operVector.size() != 0)
		{
			for (int j=0; j<operVector.size(); j++)
			{
				
				if (!operVector.elementAt(j).equals("Operation Tree Root"))
				{

					pstmtWrapper4 = relapi.fetchPreparedStatement(preparedStatementForAddToOperTreeTableID);
					PreparedStatement  pstmt4 = pstmtWrapper4.getPreparedStatement();
					try 
                    {
						pstmt4.setString(1, (String)operVector.elementAt(j));	// parent name
						pstmt4.setString(2, operationName); // child name			
						pstmt4.setInt(3, isLeafNode);
						relapi.executeUpdate(pstmt4);
					} 
                    catch (Exception e) 
                    {
                        throw new AuthorizationException(e.getMessage(),e);
					} 
                    finally 
                    {
						relapi.returnPreparedStatement(pstmtWrapper4);
					}
				}
			}
		}
        writeToXML();
	}

    /**
     * Removes an operation, all its links and every operation linked below it, then recomputes the
     * parents' leaf flags when the operation had no children.
     */
    void removeOperation(String operName, boolean xmlwrite) throws AuthorizationException 
        {
            
            if(operName==null) 
                throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operation Name is null"));
            
	    Vector parentVector=new Vector();
	    Vector childVector=new Vector();
            // isLeaf becomes 1 when the grouped count returns two or more rows, meaning the
            // operation has a child; parent flags are recomputed only while it stays 0.
            int isLeaf=0;
			PreparedStatementWrapper pstmtWrapper2 = null;
            ResultSet rs = null;
            try 
            {
			    pstmtWrapper2 = relapi.fetchPreparedStatement(preparedStmtForCheckLeafID);
			    PreparedStatement  pstmt2 = pstmtWrapper2.getPreparedStatement();
			    pstmt2.setString(1,operName);
                pstmt2.setString(2,operName);
			    rs = relapi.executeQuery(pstmt2);
			    // The Firebird branch asks isLast on each row; the other branch advances the
			    // cursor a second time inside the loop. Both set isLeaf to 1 exactly when a second
			    // row exists: with rows r1 and r2, Firebird sees that r1 is not last, and the
			    // inner next elsewhere lands on r2.
			    if(PureServerUtils.getDatabaseName().equalsIgnoreCase("FIREBIRD"))
				{
					while(rs.next()) 
					{
							if (!rs.isLast())
								isLeaf = 1;
					}

				}
				else
				{
					while(rs.next()) 
					{
							if (rs.next())
								isLeaf = 1;
					}
				}
            }
            catch(Exception e) 
            {
			    throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
			    close(rs);
			    relapi.returnPreparedStatement(pstmtWrapper2);
            }

			PreparedStatementWrapper pstmtWrapper3 = null;
			ResultSet rs1=null;
            try 
            {
			    pstmtWrapper3 = relapi.fetchPreparedStatement(preparedStmtForGetChildAndLeafFromOperTree_1ID);
			    PreparedStatement  pstmt1 = pstmtWrapper3.getPreparedStatement();
			    pstmt1.setString(1,operName);
                pstmt1.setString(2,operName);
			    rs1 = relapi.executeQuery(pstmt1);
			    // Rows with operName as parent give its children; rows with operName as child give
			    // its parents.
			    while (rs1.next()) 
                {			
				    String op=rs1.getString(1);
				    String nd=rs1.getString(2);
				    if(op.equals(operName))
					{
						childVector.addElement(rs1.getString(2));
					}	
					else if(nd.equals(operName))
					{
						parentVector.addElement(op);
			    	}

            	    }
		    } 
            catch (Exception e) 
            {
			    throw new AuthorizationException(e.getMessage(),e);
		    } 
            finally 
            {
			    close(rs1);
			    relapi.returnPreparedStatement(pstmtWrapper3);
			}

            try 
            {
				// Deletes only the (parent, operName) links; the links from operName to its
				// children go with the child deletes below.
				if(parentVector!=null&&parentVector.size()!=0)
				{
					for(int i=0;i<parentVector.size();++i)
					{
						PreparedStatementWrapper pstmtWrapper4 = null;
						try {
							pstmtWrapper4 = relapi.fetchPreparedStatement(preparedStatementForDeleteParentChildFromOperTreeTableID);
               				PreparedStatement  pstmt1 = pstmtWrapper4.getPreparedStatement();
                			pstmt1.setString(1, (String)parentVector.elementAt(i));
                			pstmt1.setString(2, operName);
							relapi.executeUpdate(pstmt1);
						} catch (Exception e) {
							throw new AuthorizationException(e.getMessage(),e);
						} finally {
							relapi.returnPreparedStatement(pstmtWrapper4);
						}
					}
				}
                	 
                // Each child is deleted wherever it appears as parent or child, cutting its links
                // to operName, to its other ancestors and to its own children. Since addOperation
                // also links new operations to their parent's parents, deeper descendants already
                // appear in childVector and are removed as well.
                if(childVector!=null&&childVector.size()!=0)
                {
					for(int i=0;i<childVector.size();++i)
					{
						PreparedStatementWrapper pstmtWrapper4 = null;
						try {
							pstmtWrapper4 = relapi.fetchPreparedStatement(preparedStatementForDeleteFromOperTreeTableID);
                			PreparedStatement pstmt1 = pstmtWrapper4.getPreparedStatement();
                			pstmt1.setString(1, (String)childVector.elementAt(i));
                			pstmt1.setString(2, (String)childVector.elementAt(i));
							relapi.executeUpdate(pstmt1);
						} catch (Exception e) {
							throw new AuthorizationException(e.getMessage(),e);
						} finally {
							relapi.returnPreparedStatement(pstmtWrapper4);
						}
					}
				}
                // For each parent, its remaining child count is appended to result; when result
                // holds a zero, that parent's own rows get LEAFNODE 0, marking it as having no
                // children.
                Vector result=new Vector();
                if(isLeaf==0)
				{
					for(int i=0;i<parentVector.size();i++)
					{
						PreparedStatementWrapper pstmtWrapper4 = null;
						ResultSet rs4 = null;
						try {
							pstmtWrapper4 = relapi.fetchPreparedStatement(preparedStmtForCheckForUpdateID);
							PreparedStatement pstmt1 = pstmtWrapper4.getPreparedStatement();
							pstmt1.setString(1, (String)parentVector.elementAt(i));
							rs4 = relapi.executeQuery(pstmt1);
							while (rs4.next()) 
								result.addElement(new Integer(rs4.getInt(1)));	
						} catch (Exception e) {
							throw new AuthorizationException(e.getMessage(),e);
						} finally {
							close(rs4);
 			                relapi.returnPreparedStatement(pstmtWrapper4);
						}	
						for(int k=0;k<result.size();k++)
                    	{
	                            if(((Integer)result.elementAt(k)).intValue()!=0)
									continue;
                            	else
                            	{
	                    			PreparedStatementWrapper pstmtWrapper5 = null;
									try {
										pstmtWrapper5 = relapi.fetchPreparedStatement(preparedStmtForUpdateLeafFromOperTreeID);
									PreparedStatement  pstmt3= pstmtWrapper5.getPreparedStatement();
                                	pstmt3.setInt(1, 0);
                               		pstmt3.setString(2, (String)parentVector.elementAt(i));
									relapi.executeUpdate(pstmt3);			
									} catch (Exception e) {
										throw new AuthorizationException(e.getMessage(),e);
									} finally {
										relapi.returnPreparedStatement(pstmtWrapper5);
									}
                                	break;
                            	}
					    }
					}
				}
			} 
            catch (AuthorizationException e) 
            {
			    throw e;
			} 
            catch (Exception e) 
            {
			    throw new AuthorizationException(e.getMessage(),e);
            } 
            if(xmlwrite)
            {
                if(persistDataInXML)
                    writeToXML();
            }
	}

	/**
	 * Checks that parentName is among operName's parents, then calls removeOperation(operName,
	 * true), which removes the operation under every parent, not only the given one.
	 */
	void removeOperation(String operName,String parentName) throws AuthorizationException 
        {

            if(operName==null)
                throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Operation Name is null"));

            Vector retVector=new Vector();
            ResultSet rs = null;
            PreparedStatementWrapper pstmtWrapper = null;

            try 
            {
                pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtForGetParentsID);
                PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
				pstmt.setString(1,operName);
				rs = relapi.executeQuery(pstmt);
				while(rs.next()) 
                {
					retVector.addElement(rs.getString(1));
				}						
            } 
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                close(rs);
                relapi.returnPreparedStatement(pstmtWrapper);
            }
            if(retVector.contains(parentName))
            {
				removeOperation(operName,true);
			}
			else
			{
				// A parentName not found among the parents aborts before anything is deleted.
				throw new AuthorizationException(operName+AdventNetResourceBundle.getInstance().getString(" is not a child for ")+parentName);
			}
            writeToXML();
      }

	/**
	 * exclude true stores type 0 and false stores 1, the values of OPERTYPE_EXCLUDE and
	 * OPERTYPE_INCLUDE.
	 */
	void assignOperationToView(String operName, String viewName, boolean exclude, boolean xmlwrite) throws AuthorizationException 
        {

            PreparedStatementWrapper pstmtWrapper = null;
            if(operName==null || viewName == null)
                throw new AuthorizationException(
                    AdventNetResourceBundle.getInstance().getString("Cannot assign operation to view.")+ 
                    AdventNetResourceBundle.getInstance().getString
                    (" operationName/viewname is null")
                    );
            int operType=1;
            if(exclude)
                operType=0;
            try 
            {
                pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToViewOperTableID);
                PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                pstmt.setString(1,viewName);
                pstmt.setString(2,operName);
                pstmt.setInt(3,operType);
                relapi.executeUpdate(pstmt);
            } 
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                relapi.returnPreparedStatement(pstmtWrapper);
            }
            if(xmlwrite)
            {
                if(persistDataInXML)
                    writeToXML();
            }
	}

    /**
     * Chooses the delete by which argument is null: null view removes the operation from every
     * view, null operation removes every operation from the view, otherwise only the pair goes.
     * When both are null the first branch runs.
     */
    public void removeOperationFromView(String operName, String viewName, boolean writexml) throws AuthorizationException 
    {

        PreparedStatementWrapper pstmtWrapper = null;

        if(viewName==null)
        {
            try 
            {
                pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtRmveOperationNameFromViewID);
                PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                pstmt.setString(1,operName);
                relapi.executeUpdate(pstmt);

            } 
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                relapi.returnPreparedStatement(pstmtWrapper);
            }
        }

        else if(operName==null)
        {
            try 
            {
                pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtRmveOperationFromViewID);
                PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                pstmt.setString(1,viewName);
                relapi.executeUpdate(pstmt);	
            } 
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                relapi.returnPreparedStatement(pstmtWrapper);
            }
        }
        else
        {
            try 
            {
                pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtRemoveOperationFromViewID);
                PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
                pstmt.setString(1,viewName);
                pstmt.setString(2,operName);
                relapi.executeUpdate(pstmt);
            } 
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                relapi.returnPreparedStatement(pstmtWrapper);
            }
        }
        if(writexml)
        {
            if(persistDataInXML)
                writeToXML();
        }
    }

    /**
     * Inserts one link and writes XML; it does not check for an existing link.
     */
    public void addNamedAuthView(String namedViewName, String authViewName) throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper = null;
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForAddToNamedViewToAuthViewTableID);
            PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,namedViewName);
            pstmt.setString(2,authViewName);
            relapi.executeUpdate(pstmt);
        }
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        }
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
		}
        writeToXML();
    }

	/**
	 * For each authorized view, counts existing links and inserts only when the count is zero,
	 * through the single-link overload, which writes XML once per inserted link. An empty Vector
	 * does nothing.
	 */
	public void addNamedAuthView(String namedViewName, Vector authViews) throws AuthorizationException
	{
		for(int j=0; j<authViews.size(); ++j)
		{PreparedStatementWrapper pstmtWrapper1=null;
		ResultSet rs=null;
        try
        {
            pstmtWrapper1 = relapi.fetchPreparedStatement(preparedStatementForCheckForAddToNamedViewToAuthViewTableID);
            PreparedStatement  pstmt1 = pstmtWrapper1.getPreparedStatement();
            String authViewName=(String)authViews.elementAt(j);
            pstmt1.setString(1,namedViewName);
            pstmt1.setString(2,authViewName);
            rs=relapi.executeQuery(pstmt1);
            // count(*) yields one row, so this body runs once per authorized view.
            while(rs.next())
            {
                if(rs.getInt(1) > 0)
                    continue;
                addNamedAuthView(namedViewName,authViewName);
            }
        }
		catch (Exception e)
        {
			throw new AuthorizationException(e.getMessage(),e);
		}
        finally
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper1);
		}
        }
	}

    /**
     * Builds one OperationObject per OperationsTreeTable row, so an operation linked to several
     * ancestors appears once per link. The leaf flag is worked out live: a positive count of rows
     * with the operation as parent means not a leaf. Example: rows (Operation Tree Root, A) and
     * (A, B) give A not a leaf and B a leaf.
     */
    public Vector getAllOperations() throws AuthorizationException
    {
        Vector allOpVector=new Vector();
        Vector parentVector=new Vector();
        Vector childVector=new Vector();
        PreparedStatementWrapper pstmtWrapper = null;
        ResultSet rs=null;
        try 
        {
			pstmtWrapper = relapi.fetchPreparedStatement(preparedStmtForAllOperationsID);
			PreparedStatement  pstmt = pstmtWrapper.getPreparedStatement();
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
                parentVector.addElement(rs.getString(1));
                childVector.addElement(rs.getString(2));
			}						
        }
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            close(rs);
            relapi.returnPreparedStatement(pstmtWrapper);
        }

        // One wrapper variable is reused across rows, with an extra count query per row, each
        // closed and returned in its own finally.
        PreparedStatementWrapper pstmtWrapper1=null;
        ResultSet rs1=null;
        for(int m=0; m<childVector.size(); m++)
        {
            OperationObject op=new OperationObject();
            op.setParentName((String)parentVector.elementAt(m));
            String childName=(String)childVector.elementAt(m);
            op.setOperationName(childName);
//leaf node information
            try
            {
                pstmtWrapper1 = relapi.fetchPreparedStatement(preparedStmtForCheckForUpdateID);
                PreparedStatement  pstmt1 = pstmtWrapper1.getPreparedStatement();
                pstmt1.setString(1,childName);
                rs1 = relapi.executeQuery(pstmt1);
                while (rs1.next()) 
                {
                    int check=rs1.getInt(1);
                    if(check>0)
                    {
                        op.setIsLeaf(false);
                    }
                    else
                    {
                        op.setIsLeaf(true);
                    }
                }			
            } 
            catch (Exception e) 
            {
                throw new AuthorizationException(e.getMessage(),e);
            } 
            finally 
            {
                close(rs1);
                relapi.returnPreparedStatement(pstmtWrapper1);
			}
        allOpVector.addElement(op);
        }
        return allOpVector;
    } 
	/**
	 * Deletes the exact (owner, user, group) membership and writes XML.
	 */
	void removeOwnerFromGroup(String ownerName, String userName, String groupName) throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper = null;
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForGroupWithGroupID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,ownerName);
            pstmt.setString(2,userName);
            pstmt.setString(3,groupName);
            relapi.executeUpdate(pstmt);	
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
   } 
	/**
	 * Deletes every membership recorded under this owner.
	 */
	void removeOwnerFromGroup(String ownerName) throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper = null;
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForGroupID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,ownerName);
            relapi.executeUpdate(pstmt);	
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
   } 

 	/**
 	 * Deletes the exact (owner, view, group) assignment.
 	 */
 	void removeOwnerFromView(String ownerName, String viewName, String groupName) throws AuthorizationException
   {
        PreparedStatementWrapper pstmtWrapper = null;
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForViewWithGroupID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,ownerName);
            pstmt.setString(2,viewName);
            pstmt.setString(3,groupName);
            relapi.executeUpdate(pstmt);	
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
   } 

    /**
     * Deletes every view assignment recorded under this owner.
     */
    void removeOwnerFromView(String ownerName) throws AuthorizationException
   {
        PreparedStatementWrapper pstmtWrapper = null;
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForViewID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,ownerName);
            relapi.executeUpdate(pstmt);	
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
   } 

 	/**
 	 * Deletes the password row of one user under this owner; groups and configuration rows stay.
 	 */
 	void removeOwnerFromUser(String ownerName, String userName) throws AuthorizationException
   {
        PreparedStatementWrapper pstmtWrapper = null;
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerForUserID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,ownerName);
            pstmt.setString(2,userName);
            relapi.executeUpdate(pstmt);	
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
   } 

    /**
     * Deletes every password row recorded under this owner.
     */
    void removeOwnerFromUser(String ownerName) throws AuthorizationException
   {
        PreparedStatementWrapper pstmtWrapper = null;
        try 
        {
            pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForDeleteOwnerID);
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,ownerName);
            relapi.executeUpdate(pstmt);	
        } 
        catch (Exception e) 
        {
            throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
   } 
	/**
	 * Group names holding the view, without deduplication.
	 */
	Vector getAllGroupsForView(String authViewName) throws AuthorizationException
    {
        ResultSet rs = null;
        PreparedStatementWrapper pstmtWrapper = null;
        Vector retVector = new Vector();
        try 
        {
            pstmtWrapper =relapi.fetchPreparedStatement(preparedStmtForGettingGroupsForViewID);
			PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,authViewName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				retVector.addElement(rs.getString(1));
			}
			return retVector;
        } 
        catch(Exception e) 
        {
		throw new AuthorizationException(e.getMessage(),e);
        } 
        finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
        }
    }

    /**
     * Reads the UserConfTable row for (user, owner) and returns status, both expiry times
     * converted by toDays into days from now, and both ages. With no row the table is empty; with
     * several, the last row's values remain.
     */
    Hashtable getAllAttributes(String username, String ownerName) throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper = null;
        Hashtable retHash =new Hashtable();
        ResultSet rs = null;	
        try
        {
            pstmtWrapper=relapi.fetchPreparedStatement(preparedStatementToGetUserAttributesID);
            PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();	
            pstmt.setString(1,username);
            pstmt.setString(2,ownerName);
            rs = relapi.executeQuery(pstmt);
            while(rs.next())
            {
                long expirynumpwd=0;
                long expirynumusr=0;
                // TimesTen reads the expiry columns as strings and parses them, null meaning 0;
                // other databases use getLong, which returns 0 for SQL NULL.
                if(RelationalAuthObject.databaseName.equals("TIMESTEN"))
                {
                    String pw=rs.getString(2);
                    String us=rs.getString(3);
                    if(pw!=null)
                        expirynumpwd=Long.parseLong(pw);
                    if(us!=null)
                        expirynumusr=Long.parseLong(us);
                }
                else
                {
                    expirynumpwd=rs.getLong(2);
                    expirynumusr=rs.getLong(3);
                }
                int agepwd=rs.getInt(4);
                int ageusr=rs.getInt(5);
        
                Integer indays=toDays(expirynumpwd);
                Integer inusers=toDays(expirynumusr);
                Integer intpwdage=new Integer(agepwd);
                Integer intusrage=new Integer(ageusr);

                retHash.put("status",rs.getString(1));
                retHash.put("passwordexpirytime",indays);
                retHash.put("userexpirytime",inusers);
                retHash.put("passwdage",intpwdage);
                retHash.put("userage",intusrage);

            }
            return retHash;
		}
        catch(Exception e)
		{
            e.printStackTrace();
			throw new AuthorizationException(e.getMessage(),e);
		}
        finally
        {
            close(rs);
            relapi.returnPreparedStatement(pstmtWrapper);
        }
    }
    /**
     * Turns an absolute millisecond timestamp into whole days from now; 0 stays 0. Future values
     * count a partial day as a full one: 2.5 days ahead divides to 2, plus 1 gives 3; 0.4 days
     * ahead divides to 0 and becomes 1. Past values truncate toward zero: 2.5 days ago gives -2,
     * under a day ago gives -1, and a value equal to now also gives -1.
     */
    Integer toDays(long val)
    {
        if(val == 0)
            return new Integer(0);

        int day=0;
        if(val > System.currentTimeMillis())
        {
            day = (int) ( (val-System.currentTimeMillis())/DAY_IN_MILLI_SECONDS);
            if(day == 0)
                day = 1;
            else
                day+=1;
        }
        else
        {
            day = (int) ( (val-System.currentTimeMillis())/DAY_IN_MILLI_SECONDS);
            if(day == 0)
                day = -1;
        }
        return new Integer(day);
    }
    /**
     * Updates STATUS for the (user, owner) row and writes XML.
     */
    void setUserStatus(String username, String ownerName, String status) throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper = null;
        try
        {
           pstmtWrapper=relapi.fetchPreparedStatement(preparedStatementForUpdateUserStatusID);
           PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();	
           pstmt.setString(1,status);
           pstmt.setString(2,username);
           pstmt.setString(3,ownerName);
           relapi.executeUpdate(pstmt);
       }
        catch(Exception e)
        {
            e.printStackTrace();
           throw new AuthorizationException(e.getMessage(),e);
        }
        finally
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
    }
    /**
     * user is the password age in days: a positive value sets expiry to now plus that many days,
     * and anything else stores expiry 0. Example: 30 gives now plus 2,592,000,000 ms. The day
     * count itself goes into PASSWORDAGE unchanged.
     */
    void setPasswdAge(String username, String ownerName, int user)throws AuthorizationException 
    {

        PreparedStatementWrapper pstmtWrapper = null;
        try
		{
            long expiry=0;
            if(user > 0)
                expiry=System.currentTimeMillis() + (user * DAY_IN_MILLI_SECONDS);
            
            pstmtWrapper=relapi.fetchPreparedStatement(preparedStatementForUpdatePasswdAgeToUserConfTableID);
            PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();	
            pstmt.setLong(1,expiry);
            pstmt.setInt(2,user);
            pstmt.setString(3,username);
            pstmt.setString(4,ownerName);
            relapi.executeUpdate(pstmt);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AuthorizationException(e.getMessage(),e);
        }
        finally
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
    }
    /**
     * Returns the STATUS of the last matching row, or null when (user, owner) has no row.
     */
    String getUserStatus(String username, String ownerName) throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper = null;
        String status=null;
        ResultSet rs = null;	
        try
        {
            pstmtWrapper=relapi.fetchPreparedStatement(preparedStatementToGetUserStatusID);
            PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();	
            pstmt.setString(1,username);
            pstmt.setString(2,ownerName);
            rs = relapi.executeQuery(pstmt);
            while(rs.next())
            {

                status=rs.getString(1);
            }
            return status;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw new AuthorizationException(e.getMessage(),e);
        }
        finally
        {
            close(rs);
            relapi.returnPreparedStatement(pstmtWrapper);
        }
    }
    /**
     * Maps user name to absolute user-expiry millis for users with a non-zero USERAGE not yet
     * marked userExpired. A name stored under several owners keeps the last row's value.
     */
    Hashtable getUserExpirationTable() throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper=null;
        Hashtable retHash=new Hashtable();

        ResultSet rs=null;
        try
        {
            pstmtWrapper=relapi.fetchPreparedStatement(preparedStmtForGetUserAndExpirationID);
            PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
            rs=relapi.executeQuery(pstmt);
            while(rs.next())
            {
                String name= rs.getString(1);
                long expirynum=0;
                if(RelationalAuthObject.databaseName.equals("TIMESTEN"))
                {
                    String tmp = rs.getString(2);
                    if(tmp!=null)
                        expirynum=Long.parseLong(tmp);
                }
                else
                    expirynum=rs.getLong(2);
                // Hashtable rejects null keys, so a row whose USERNAME is null would throw
                // NullPointerException, which the catch below wraps.
                retHash.put(name,new Long(expirynum));
            }
            return retHash;
        } 
        catch(Exception e)
        {
            throw new AuthorizationException(e.getMessage(),e);
        }
        finally
        {
            close(rs);
            relapi.returnPreparedStatement(pstmtWrapper);
        }
    }

    void setUserExpirationTime(String username, int user)throws AuthorizationException 
    {
        // Uses owner "NULL", matching rows created by the default add paths.
        setUserExpirationTime(username,user,"NULL");
    }
    /**
     * Same rule as setPasswdAge, applied to user expiry: a positive day count gives now plus that
     * many days, otherwise 0. Example: 7 gives now plus 604,800,000 ms; USERAGE stores the day
     * count.
     */
    void setUserExpirationTime(String username, int user,String ownerName)throws AuthorizationException 
    {
        PreparedStatementWrapper pstmtWrapper =null;
        try
        {
            long expiry=0;
            if(user>0)
                expiry=System.currentTimeMillis() + (user * DAY_IN_MILLI_SECONDS);

            pstmtWrapper=relapi.fetchPreparedStatement(preparedStatementForSetExpirationID);
            PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();	
            pstmt.setLong(1,expiry);
            pstmt.setInt(2,user);
            pstmt.setString(3,username);
            pstmt.setString(4,ownerName);
            relapi.executeUpdate(pstmt);
            
        }
        catch(Exception e)
        {
            throw new AuthorizationException(e.getMessage(),e);
        }
        finally
        {
            relapi.returnPreparedStatement(pstmtWrapper);
        }
        writeToXML();
    }

    /**
     * Returns the first matching row's expiry in millis, or 0 when there is none; TimesTen values
     * are parsed from strings, with null giving 0.
     */
    long getUserExpirationTime(String username,String ownerName)throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper =null;
        ResultSet rs=null;
        try
        {
            pstmtWrapper=relapi.fetchPreparedStatement(preparedStatementForGetExpirationID);
            PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,username);
            pstmt.setString(2,ownerName);
            rs=relapi.executeQuery(pstmt);
            while(rs.next())
            {
                if(RelationalAuthObject.databaseName.equals("TIMESTEN"))
                {
                    String tmp = rs.getString(1);
                    if(tmp!=null)
                        return Long.parseLong(tmp);
                    else
                        return 0;
                }
                else
                    return rs.getLong(1);
            }
            return 0;
        }
        catch(Exception e)
        {
            throw new AuthorizationException(e.getMessage(),e);
        }
        finally
        {
            close(rs);
            relapi.returnPreparedStatement(pstmtWrapper);
        }
    }

    /**
     * Removes a view's group assignments, named-view links and property rows, in that order and
     * each as its own delete, then writes XML; rows in ViewToOperationsTable are not touched.
     */
    public  void removeAuthorizedView(String viewName)throws AuthorizationException
    {
        PreparedStatementWrapper pstmtWrapper=null;
		try 
        {
			pstmtWrapper=relapi.fetchPreparedStatement(preparedStmtforDeletefromViewsToGroupID);
			PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,viewName);
            relapi.executeUpdate(pstmt);
		}
		catch(Exception e)
        {
         	throw new AuthorizationException(e.getMessage(),e);
	    }
        finally
        {
 		    relapi.returnPreparedStatement(pstmtWrapper);
		}		
		PreparedStatementWrapper pstmtWrapper1=null;
		try 
        {
			pstmtWrapper1=relapi.fetchPreparedStatement(preparedStmtforNamedViewToAuthViewID);
			PreparedStatement pstmt=pstmtWrapper1.getPreparedStatement();
			pstmt.setString(1,viewName);
            relapi.executeUpdate(pstmt);
		}
		catch(Exception e)
        {
         	throw new AuthorizationException(e.getMessage(),e);
	    }
        finally
        {
 		    relapi.returnPreparedStatement(pstmtWrapper1);
		}
		PreparedStatementWrapper pstmtWrapper2=null;
		try 
        {
			pstmtWrapper2= relapi.fetchPreparedStatement(preparedStatementForDeleteFromViewPropID);
			PreparedStatement pstmt=pstmtWrapper2.getPreparedStatement();
			pstmt.setString(1,viewName);
            relapi.executeUpdate(pstmt);
		}
		catch(Exception e)
        {
         	throw new AuthorizationException(e.getMessage(),e);
	    }
        finally
        {
 		    relapi.returnPreparedStatement(pstmtWrapper2);
		}
	    writeToXML();
	}
	/**
	 * Users of the view through their groups; the join passes through ViewPropertiesTable, so a
	 * view without properties returns nobody.
	 */
	public Vector getAllUsersForAuthorizedView(String authViewName) throws AuthorizationException
    {
		Vector retVector=new Vector();
        PreparedStatementWrapper pstmtWrapper=null;
        ResultSet rs=null;
        try 
        {
			pstmtWrapper  =relapi.fetchPreparedStatement(preparedStmtforGetAllUsersForAuthViewID);
			PreparedStatement  pstmt=pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,authViewName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				retVector.addElement(rs.getString(1));
			}			
            return retVector;
		}
		catch(Exception e) 
        {
			throw new AuthorizationException(e.getMessage(),e);
		}
        finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}
	}
	/**
	 * Distinct users reaching the named view through its linked, property-bearing authorized views
	 * and those views' groups.
	 */
	public Vector getAllUsersForCustomView(String namedViewName) throws AuthorizationException
    {
		Vector retVector=new Vector();
        PreparedStatementWrapper pstmtWrapper=null;
        ResultSet rs=null;
        try 
        {
			pstmtWrapper  =relapi.fetchPreparedStatement(preparedStmtforGetAllUsersID);
			PreparedStatement  pstmt=pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,namedViewName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				retVector.addElement(rs.getString(1));
			}			
            return retVector;
		}
		catch(Exception e) 
        {
			throw new AuthorizationException(e.getMessage(),e);
		}
        finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}
	}

	/**
	 * Named views linked to any property-bearing view of the group.
	 */
	public Vector getCVScopeForGroup(String groupName) throws AuthorizationException
    {
		Vector retVec=new Vector();
        ResultSet rs=null;
        PreparedStatementWrapper pstmtWrapper=null;
        try
        {
			pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForNamedViewsForGroupID);
			PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,groupName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next())
            {
				retVec.addElement(rs.getString(1));	
			}
			return retVec;
		}
		catch(Exception e)
        {
			e.printStackTrace();
			throw new AuthorizationException(e.getMessage(),e);
		}
        finally 
        {
			 close(rs);
			 relapi.returnPreparedStatement(pstmtWrapper);
		}
	}
	
	/**
	 * Every distinct named view present in the link table.
	 */
	public Vector getAllCustomViewScope() throws AuthorizationException
    {
		Vector retVec=new Vector();
        ResultSet rs=null;
        PreparedStatementWrapper pstmtWrapper=null;
        try
        {
			pstmtWrapper= relapi.fetchPreparedStatement(preparedStmtforGetAllNamedViewsID);
			PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
			rs = relapi.executeQuery(pstmt);
			while(rs.next())
            {
				retVec.addElement(rs.getString(1));	
            }
			return retVec;
        }
        catch(Exception e)
        {
			e.printStackTrace();
			throw new AuthorizationException(e.getMessage(),e);
        }
        finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
        }
    }
	/**
	 * Named views reachable for the user through groups and property-bearing views.
	 */
	public Vector getCVScopeForUser(String userName) throws AuthorizationException
	{
		Vector retVec=new Vector();
	    ResultSet rs=null;
        PreparedStatementWrapper pstmtWrapper=null;
    	try
    	{	
			pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForNamedViewsForUserID);
			PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,userName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next())
            {
                retVec.addElement(rs.getString(1));
			}
			return retVec;
        }
        catch(Exception e)
        {
			e.printStackTrace();
            throw new AuthorizationException(e.getMessage(),e);
		}
        finally 
        {
			close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}
	}

    /**
     * Authorized views the user holds through groups that are also linked to namedViewName.
     */
    public Vector getCommonViews(String userName, String namedViewName)	throws AuthorizationException
    {

        Vector retVec=new Vector();
          ResultSet rs=null;
           PreparedStatementWrapper pstmtWrapper=null;
        try
        {
        pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForGetViewsForUserID);
            PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
            pstmt.setString(1,userName);
            pstmt.setString(2,namedViewName);
            rs = relapi.executeQuery(pstmt);
            while(rs.next())
            {
                retVec.addElement(rs.getString(1));	
            }
            return retVec;
        }
    catch(Exception e)
    {
        e.printStackTrace();
                throw new AuthorizationException(e.getMessage(),e);
    }
        finally 
        {
            close(rs);
            relapi.returnPreparedStatement(pstmtWrapper);
        }
    }
    /**
     * Drops every link of the named view in one delete, then writes XML.
     */
    public void removeCVScope(String namedViewName)throws AuthorizationException
    {
		PreparedStatementWrapper pstmtWrapper=null;
        try 
        {
			pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForRemoveNamedViewAllID);
			PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,namedViewName);
            relapi.executeTheStatement(pstmt);
		}
		catch (Exception e)
        {
			throw new AuthorizationException(e.getMessage(),e);
		} 
        finally 
        {
			relapi.returnPreparedStatement(pstmtWrapper);
		}
		writeToXML();
	}
   /**
    * Drops one (named view, authorized view) link, then writes XML.
    */
   public void removeViewFromCVScope(String namedViewName,String authViewName)throws AuthorizationException
    {
		PreparedStatementWrapper pstmtWrapper=null;
        try
        {
			pstmtWrapper = relapi.fetchPreparedStatement(preparedStatementForRemoveNamedViewID);
			PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,namedViewName);
			pstmt.setString(2,authViewName);
            relapi.executeTheStatement(pstmt);
        }
		catch(Exception e)
        {
         	throw new AuthorizationException(e.getMessage(),e);
	    }
    	finally 
        {
 		    relapi.returnPreparedStatement(pstmtWrapper);
		}
		writeToXML();
	}

	/**
	 * Authorized views linked to the named view, in query order.
	 */
	public Vector getViewsForCVScope(String namedViewName)throws AuthorizationException
    {
        Vector viewNames=new Vector(); 
        ResultSet rs= null;	
        PreparedStatementWrapper pstmtWrapper=null;
        try
        {
			pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForGetViewsForCVScopeID);
			PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,namedViewName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next())
            {
				viewNames.addElement(rs.getString(1));	
            }				
			return viewNames;
        }
	    catch(Exception e)
        {
			throw new AuthorizationException(e.getMessage(),e);
	    }
    	finally 
        {
			close(rs);
 		    relapi.returnPreparedStatement(pstmtWrapper);
		}
    }

	/**
	 * Named views linked to the given authorized view.
	 */
	public Vector getCVScopeForView(String authViewName)throws AuthorizationException
    {
        ResultSet rs=null;
        Vector cvScopes=new Vector();
        PreparedStatementWrapper pstmtWrapper=null;
        try
		{
			pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForGetCVScopeForViewID);
			PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
			pstmt.setString(1,authViewName);
			rs = relapi.executeQuery(pstmt);
			while(rs.next())
            {
				cvScopes.addElement(rs.getString(1));	
			}
			return cvScopes;
        }
		catch(Exception e)
        {
			throw new AuthorizationException(e.getMessage(),e);
		}
        finally 
        {
 		    close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
        }
    }

	/**
	 * Views are listed from ViewPropertiesTable, so a view without properties is not returned.
	 */
	public Vector getAllAuthorizedViews()throws AuthorizationException
    {
		PreparedStatementWrapper pstmtWrapper=null;
        ResultSet rs=null;
        Vector retVec=new Vector();
        try 
        {
			pstmtWrapper= relapi.fetchPreparedStatement(preparedStmtforGetAllAuthorizedViewsID);
			PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
			rs = relapi.executeQuery(pstmt);
			while(rs.next()) 
            {
				retVec.addElement(rs.getString(1));	
            }			
            return retVec;
		}
        catch(Exception e) 
        {
			throw new AuthorizationException(e.getMessage(),e);
		}
        finally 
        {
 		    close(rs);
			relapi.returnPreparedStatement(pstmtWrapper);
		}
    }
    
  /**
   * Runs one read query chosen by the selector in args[3]; args[0] to args[2] are its arguments
   * and must match the case's null pattern, or null is returned. An empty array returns null; a
   * shorter non-empty array or a non-numeric selector fails inside the try and surfaces as
   * AuthorizationException. Rows are flattened into one Vector: cases 1, 9, 11 and 12 add three
   * strings per row, case 14 adds two.
   */
  public Vector getStatementsForGet(String[] args)throws AuthorizationException 
    {
        if(args.length==0)
			return null;

        try
        {
		int mtd=Integer.valueOf(args[3]).intValue();
			
		switch(mtd)
		{
			// Case 1: user and operation, third argument null. The operation is bound twice, once
			// as a child whose parent is assigned to a view and once as the directly assigned
			// operation; each row adds view, property name and property value.
			case 1:	
				if (args[0] != null && args[1] != null && args[2] ==null)
				{
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForViewNameForUserNameAndOperationID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						pstmt.setString(2,args[1]);
                        pstmt.setString(3,args[1]);
						rs = relapi.executeQuery(pstmt);
						// If executeQuery gives null, control falls through to the return after
						// finally, which yields the empty Vector.
						if (rs != null)
						{	
							while(rs.next())
							{
								for ( int i =1;i <=3; i++) 
								{
									v.addElement(rs.getString(i));
								}
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 2: user, operation and named view, all non-null; returns authorized views in
			// that named view through which the user holds the operation.
			case 2: 
				if (args[0] != null && args[1] != null && args[2] != null)
				{
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForViewNameForUserOperationNamedViewID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						pstmt.setString(2,args[1]);
                        pstmt.setString(3,args[1]);
						pstmt.setString(4,args[2]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{	
							while(rs.next())
							{
								v.addElement(rs.getString(1));
							}
							return v;	
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 3: user and named view; returns child operations linked to any assignment, of
			// either type, in the user's views within that named view.
			case 3:
				if (args[0] != null && args[1] != null && args[2] ==null)
				{	
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForOperationsForUserAndCustomID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						pstmt.setString(2,args[1]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{								
							while(rs.next())
							{
								v.addElement(rs.getString(1));
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
				return v;
				}
				return null;
			// Case 4: user only. The query returns child and parent, but only the child column is
			// collected, giving children of tree rows touching the user's included operations.
			case 4:
				if (args[0] != null && args[1] == null && args[2] ==null)
				{	
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForOperationsForUserID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{								
							while(rs.next())
							{
								v.addElement(rs.getString(1));
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 5: user and named view; returns the user's authorized views linked to that
			// named view.
			case 5: 
				if (args[0] != null && args[1] != null && args[2] ==null)
				{	
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForViewNameForUserAndCustomID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						pstmt.setString(2,args[1]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{								
							while(rs.next())
							{
								v.addElement(rs.getString(1));
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 6: user only; every view reached through the user's groups.
			case 6:
				if (args[0] != null && args[1] == null && args[2] ==null)
				{					
                    PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForViewNameAndOperationForUserID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{								
							while(rs.next())
							{
								v.addElement(rs.getString(1));
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 7: user only; the same view set as case 6 from a differently written query.
			case 7: 
				if (args[0] != null && args[1] == null && args[2] ==null)
				{	
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForAuthViewNameForUserID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{								
							while(rs.next())
							{
								v.addElement(rs.getString(1));
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 8: a single argument matched against AUTHORIZEDVIEWNAME; returns named views
			// linked to that view.
			case 8:
				if (args[0] != null && args[1] == null && args[2] ==null)
				{
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForNamedViewNameForUserID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{								
							while(rs.next())
							{
								v.addElement(rs.getString(1));
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 9: user only; property triples for every view of the user's groups.
			case 9: 
				if (args[0] != null && args[1] == null && args[2] ==null)
				{
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForAuthAndNamedViewNameForUserID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{
                            while(rs.next())
							{
								for ( int i =1;i<=3;i++)
								{
									v.addElement(rs.getString(i));
								}
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					}
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 10: user only; group names, one per membership row.
			case 10:
				if (args[0] != null && args[1] == null && args[2] ==null)
				{
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForGroupNamesForUserID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{								
							while(rs.next())
							{
								v.addElement(rs.getString(1));
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 11: group only; property triples of the group's views.
			case 11:
				if (args[0] != null && args[1] == null && args[2] ==null)
				{	
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForViewPropnamePropvalForGroupNameID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						rs=relapi.executeQuery(pstmt);
						if (rs != null)
						{							
							while(rs.next())
							{
								for ( int i =1;i<=3;i++)
								{
									v.addElement(rs.getString(i));
								}
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 12: view only; its property rows, read as three columns of select *.
			case 12:
				if (args[0] != null && args[1] == null && args[2] ==null)
				{	
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForPropnamePropvalForViewNameID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{							
							while(rs.next())
							{
								for ( int i =1;i<=3;i++)
								{
									v.addElement(rs.getString(i));
								}
							}
							return v;
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
				return null;
			// Case 13: group only; view names assigned to the group.
			case 13:
	              if (args[0] != null && args[1] == null && args[2] ==null)
	              {
		              PreparedStatementWrapper pstmtWrapper=null;
		              ResultSet rs=null;
		              Vector v = new Vector();	
		              try 
					  {
			              pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForViewNamesForGroupID);
			              PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
				      	  pstmt.setString(1,args[0]);
						  rs = relapi.executeQuery(pstmt);
					      if (rs != null)
					      {							
						      while(rs.next())
						      {
							      v.addElement(rs.getString(1));
						      }
							   return v;
					      } 
			          }
					 catch (Exception e) 
					 {
						 throw new AuthorizationException(e.getMessage(),e);
					  }	 
	                  finally 
		              {
				         close(rs);
				         relapi.returnPreparedStatement(pstmtWrapper);
		              }
				      return v;
			       }
				return null;
			// Case 14: user only; (child, parent) pairs of tree rows touching the user's excluded
			// operations, two strings per row.
			case 14:
	              if (args[0] != null && args[1] == null && args[2] ==null)
	              {					
		              PreparedStatementWrapper pstmtWrapper=null;
		              ResultSet rs=null;
		              Vector v = new Vector();	
		              try 
					  {
			              pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForExcludedOperationsID);
			              PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
				      	  pstmt.setString(1,args[0]);
						  rs = relapi.executeQuery(pstmt);
					      if (rs != null)
					      {							
						      while(rs.next())
						      {
                                  for ( int i =1;i<=2;i++)
							      {
								      v.addElement(rs.getString(i));
			    				  }   
            			      }
							  return v;
					      }
			          } 
					  catch (Exception e) 
					  {
				          throw new AuthorizationException(e.getMessage(),e);
			          } 
	                  finally 
		              {
				         close(rs);
				         relapi.returnPreparedStatement(pstmtWrapper);
		              }
				      return v;
			       }
				return null;

			// Case 15: user and operation; like case 1 but counting only included assignments and
			// returning view names alone.
			case 15:

				if (args[0] != null && args[1] != null && args[2] ==null)
				{
					PreparedStatementWrapper pstmtWrapper=null;
					ResultSet rs=null;
					Vector v = new Vector();	
					try 
					{
						pstmtWrapper= relapi.fetchPreparedStatement(preparedStatementForViewNameForUserNameAndOperation_1ID);
						PreparedStatement pstmt=pstmtWrapper.getPreparedStatement();
						pstmt.setString(1,args[0]);
						pstmt.setString(2,args[1]);
                        pstmt.setString(3,args[1]);
						rs = relapi.executeQuery(pstmt);
						if (rs != null)
						{	
							while(rs.next())
							{
								v.addElement(rs.getString(1));
							}
							return v;	
						}
					} 
					catch (Exception e) 
					{
						throw new AuthorizationException(e.getMessage(),e);
					} 
					finally 
					{
						close(rs);
						relapi.returnPreparedStatement(pstmtWrapper);
					}
					return v;
				}
					return null;
			// Any other selector returns null.
			default:
					return null;
			}                        
        }
        catch(AuthorizationException e)
        {
            // Inner AuthorizationExceptions pass through unchanged; other exceptions, such as a
            // bad index or number, are wrapped.
            throw e;
        }
        catch(Exception e)
        {
            throw new AuthorizationException(e.getMessage(),e);
       }
    }
   	/**
   	 * Skips null and ignores close failures, so a call in a finally block does not replace the
   	 * exception already in flight.
   	 */
   	void close(ResultSet rs)
    {
		try {
			if(rs!=null)
				rs.close();
		}
		catch(Exception e)
		{
		}
	}
    /**
     * Same quiet close for the statements prepared outside the pool in removeAuthorizedView.
     */
    void closePS(PreparedStatement pstmt)
    {
		try {
			if(pstmt!=null)
				pstmt.close();
		}
		catch(Exception e)
		{
		}
	}
    
    /**
     * Mirrors the data to XML through authXmlWriter only while persistDataInXML is true; a failure
     * becomes an AuthorizationException whose message carries the original message.
     */
    void writeToXML() throws AuthorizationException{
        try{
            if(persistDataInXML)
            {
                authXmlWriter.writer();
            }
            
        }catch(Exception e){
            throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ")+e.getMessage());
        }    
    }
    /**
     * Writes the XML whatever persistDataInXML holds, for callers that need the mirror refreshed
     * regardless.
     */
    void updateXML() throws AuthorizationException{
        try{
            authXmlWriter.writer();
        }catch(Exception e){
            throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Exception while writing to XML ")+e.getMessage());
        }    
    }   
}
