/*
 * Acts as the front end's remote observer of authorization changes and keeps two static caches
 * filled from the back-end admin and engine APIs: the operations allowed per user, and the custom
 * view scope criteria per scope and user. getInstance creates the single instance, waits for both
 * APIs and registers the instance for all admin updates. update then receives change notices and
 * refreshes, reloads or drops cache entries. The query methods read the criteria cache, load a
 * user's entries on a miss, and decide whether given properties match; the loaders lock the
 * criteria cache while they fill it.
 */
package com.adventnet.nms.fe.security.authorization;

import com.adventnet.nms.fe.common.ServerCVAPIImpl;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.authorization.AuthObserver;
import com.adventnet.security.authorization.AuthorizationEngine;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class AuthObserverImpl extends UnicastRemoteObject implements AuthObserver
{
    /**
     * Set from outside this class; when non-null, userFunction also clears the affected users
     * there.
     */
    public static ServerCVAPIImpl serverCVAPIImpl = null;

    private AuthObserverImpl() throws RemoteException {}
    // getAuthorizationAdmin object  
    static CustomViewScopeAPI authAdmin = null;
    private static AuthorizationEngine authEng = null;
    /**
     * Maps a custom view scope name to a Hashtable from user name to that user's Properties[]
     * criteria for the scope.
     */
    private static Hashtable Custom_Auth = new Hashtable();
    private static AuthObserverImpl authObserverImpl = null;
    /**
     * Cache from user name to the Vector of operations the engine returned; entries are removed
     * when a user expires, is disabled or is deleted, and are rebuilt lazily.
     */
    static Hashtable userOperation = new Hashtable();
    
    /**
     * Only suppresses the failure logging in getInstance.
     */
    private static boolean standalone = false;

    /**
     * Synchronized so only one caller builds the instance and waits for the APIs; later calls
     * return it at once.
     */
    public static synchronized AuthObserverImpl getInstance() throws RemoteException
    {
        if (authObserverImpl == null)
        {
            authObserverImpl = new AuthObserverImpl();
            // getting the AuthorizationAdmin Object
            for(int ii = 0; authAdmin == null; ii++)
            {
                try 
                {
                    authAdmin  = (CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI");
                    if(authAdmin == null)
                    {
                        if(ii < 100)
                        {
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (Exception ex)
                            {

                            }
                        }
                        else
                        {
                            if(!standalone)
                                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to get the AuthorizationAdmin in AuthObserverImpl."), null);
                            break;
                        }
                    }
                }
                catch(Exception e)
                {
                    if(!standalone)
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to get the AuthorizationAdmin in AuthObserverImpl.")+ e ,null);
                    break;
                }
            }
            // Without an admin API the instance is not registered and receives no updates.
            if(authAdmin != null)
            {
                authAdmin.registerForAllUpdates(authObserverImpl);
            }
            // Up to 50 lookups, with a 500 ms pause after each of the first 49 attempts, including
            // the attempt that succeeds.
            for(int ii = 0; authEng == null; ii++)
            {
                authEng = (AuthorizationEngine)NmsUtil.getAPI("NmsAuthEngineAPI");
                if(ii < 49)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    if(!standalone)
                        NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to get AuthorizationEngine API in AuthObserverImpl"), null);
                    break;
                }
            }
        }
        return authObserverImpl;
    }

    /**
     * The flag is stored before the call but affects logging only when this call is the one that
     * creates the instance.
     */
    public static AuthObserverImpl getInstance(boolean isStandalone) throws RemoteException
    {
        standalone = isStandalone;
        return getInstance();
    }

    /**
     * On a cache miss the engine is asked once and the result is cached. If that fails, the empty
     * Vector is cached, so the user is denied every operation until the entry is removed. For
     * example, a user whose fetched list is [a, b] gets true for b and false for c.
     */
    public boolean checkForOperation(String userName, String operation) throws RemoteException
    {

        Vector levelVector  = new Vector();
        if((userOperation == null || !userOperation.containsKey(userName)) )
        {
            try
            {
                levelVector = authEng.getOperationsForUser(userName);
            }
            catch(Exception e)
            {
				NmsLogMgr.MISCERR.fail("Exception while getting Operations For User", e);
            }
            userOperation.put(userName,levelVector);
        }
        if(((Vector)userOperation.get(userName)).contains(operation))
        {
            return true;
        }
        return false;
    }

    public void update(String type, java.util.Properties param_criteria) throws RemoteException
    {

        // username may be a single String or a Vector of names; a single name is wrapped so each
        // branch works on a list.
        Vector v = null;
        if(param_criteria.get("username") instanceof String)
        {
            v = new Vector();
            v.addElement(param_criteria.get("username"));
        }
        else
        {
            v = (Vector)param_criteria.get("username");
        }
        if(!v.isEmpty())
        {
            // This check stands outside the else-if chain below, so after adding a user the chain
            // is still tested, though no branch matches.
            if(type.equals("adduser"))
            {
                try
                {
                    populateCustomAuth(v);
                }
                catch(Exception e)
                {
                    throw new RemoteException(e.getMessage(),e);
                }
            }
            if(type.equals("userexpired"))
            {
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Recived Update for UserExpiry in  AuthObserverImpl: ")+" UserList= "+v+" Type = "+type,1);
                userFunction(v,type);
            }
            else if(type.equals("userdisabled"))
            {
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Recived Update in AuthObserverImpl for Disabling User: : ")+" UserList= "+v+" Type = "+type,1);
				userFunction(v,type);
            }
            else if(type.equals("deleteuser"))
            {
				NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Recived Update in AuthObserverImpl for  Deleting  User: : ")+" UserList= "+v+" Type = "+type,1);
                userFunction(v,type);
            }
            else if(type.equals("addoperation"))
            {
                // The operation cache is changed first; then the users' criteria are added or
                // refreshed in every scope.
                operationFunction(v, type, param_criteria);
                try
                {
                    populateCustomAuth(v);
                }
                catch(Exception e)
                {
                	throw new RemoteException(e.getMessage(),e);
                }
            }
            else if(type.equals("deleteoperation"))
            {
                // Removing operations may change several users' criteria, so the whole criteria
                // cache is rebuilt.
                operationFunction(v, type, param_criteria);
                try
                {
                    loadCustom_Auth();
                }
                catch(Exception e)
                {
                	throw new RemoteException(e.getMessage(),e);
                }
            }
            else if(type.equals("changedviewproperty"))
            {
                updateCustomAuth(v,(Vector)param_criteria.get("cvscopes"));
            }
            else if(type.equals("addedcustomview"))
            {
                // The single added scope is wrapped in a Vector so updateCustomAuth can be reused.
                String cv_scope = (String)param_criteria.get("cvscope");
                Vector temp = new Vector();
                temp.addElement(cv_scope);
                updateCustomAuth(v, temp);
            }
            else if(type.equals("removedcustomview"))
            {
                removeCustom(v,(String)param_criteria.get("cvscope")); 
            }
            else if(type.equals("removedcustomviewcompletely"))
            {
                // Drops the whole scope table regardless of the user list, which only had to be
                // non-empty to reach this branch.
                String cv_scope = (String)param_criteria.get("cvscope");
                Custom_Auth.remove(cv_scope);
            }
            else if(type.equals("deletedauthview"))
            {
               updateCustomAuth(v,(Vector)param_criteria.get("cvscopes"));
            }
            else if(type.equals("removedviewfromgroup"))
            {
               updateCustomAuth(v,(Vector)param_criteria.get("cvscopes"));
            }
            else if(type.equals("assignedviewtogroup"))
            {
                updateCustomAuth(v, (Vector)param_criteria.get("cvscopes"));
            }
        }
    }
    /**
     * Touches only users already in the operation cache; others are fetched fresh on their next
     * checkForOperation. Added names are appended to the cached Vector in place, so repeats are
     * possible. Deletions re-fetch the full list from the engine, and if that fetch fails or no
     * names were given, the cached list is kept.
     */
    private void operationFunction(Vector user, String type, Properties params)
    {
        Vector levelVector  = new Vector();
        if(user != null)
        {
            Enumeration userEnum = user.elements();
            while(userEnum.hasMoreElements())
            {
                String username = (String)userEnum.nextElement();
                if(userOperation.containsKey(username))
                {
                    levelVector = (Vector)userOperation.get(username);
                    if(type.equals("addoperation"))
                    {
                        Vector temp = (Vector)params.get("operationname");
                        if(temp != null && temp.size()>0)
                        {
                            levelVector.addAll(temp);
                        }
                        userOperation.put(username,levelVector);
                    }
                    else if(type.equals("deleteoperation"))
                    {
                        Vector temp = (Vector)params.get("operationname");
                        if(temp != null && temp.size()>0)
                        {
                            try
                            {
                                levelVector = authEng.getOperationsForUser(username);
                            }
                            catch(Exception e)
                            {
								NmsLogMgr.MISCERR.fail("Exception while getting Operations For User", e);
                            }
                        }
                        userOperation.put(username,levelVector);
                    }
                }
            }
        }
    }
    /**
     * Refreshes criteria for every pair of scope and user in the two lists; a null or empty list
     * does nothing. A user missing from a scope table is first loaded for all scopes, and then the
     * fresh criteria overwrite the entry. Any admin failure becomes a RemoteException and stops
     * the loop.
     */
    private void updateCustomAuth(Vector userList, Vector custom_view)throws RemoteException
    {
        if(custom_view == null || userList == null || custom_view.size() == 0 || userList.size() == 0)
            return;
        for(int cv_scope_count=0;cv_scope_count<custom_view.size();cv_scope_count++)
        {
            String str = (String)custom_view.elementAt(cv_scope_count);
            for(int user_count=0; user_count<userList.size();user_count++)
            {
                String user = (String)userList.elementAt(user_count);
                Properties[] scope_array = null;
                try
                {
                    scope_array = authAdmin.getCriteria(str,user);
                }
                catch(Exception e)
                {
                    throw new RemoteException("Exception In AuthObserverImpl while getCriteria when receing update ",e);
                }
                Hashtable user_criteria = (Hashtable)Custom_Auth.get(str);
                if(user_criteria == null || user_criteria.get(user) == null)
                {
                     try
                    {
                        loadCustom_Auth(user);
                    }
                    catch(Exception e)
                    {
                    	throw new RemoteException(e.getMessage(),e);
                    }
                    user_criteria = (Hashtable)Custom_Auth.get(str);
                }
                if(user_criteria != null)
                {
                    user_criteria.put(user,scope_array);
                }
                else
                {
                    Hashtable temp = new Hashtable();
                    temp.put(user,scope_array);
                }
            }
        }
    }
    /**
     * A user not yet cached is loaded first so the scope table exists; then their entry is removed
     * from this one scope only.
     */
    private void removeCustom(Vector userList,String cv_scope)throws RemoteException
    {
        if(cv_scope == null || userList == null)
            return;
        for(int user_count=0; user_count<userList.size();user_count++)
        {
            String user = (String)userList.elementAt(user_count);
            Hashtable user_criteria = (Hashtable)Custom_Auth.get(cv_scope);
            if(user_criteria == null || user_criteria.get(user) == null)
            {
                 try
                {
                    loadCustom_Auth(user);
                }
                catch(AuthorizationException e )
                {
                	throw new RemoteException(e.getMessage(),e);
                }
                user_criteria = (Hashtable)Custom_Auth.get(cv_scope);
            }
            if(user_criteria != null)
            {
                user_criteria.remove(user);
            }
        }
    } 
    /**
     * Rebuilds every scope table from scratch for the union of users in all groups and replaces
     * the existing tables, so cached users outside any group are dropped. For example, groups A
     * with u1, u2 and B with u2, u3 give users u1, u2, u3; with two scopes that makes six
     * getCriteria calls.
     */
    private void loadCustom_Auth() throws RemoteException,AuthorizationException
    {
        Hashtable hashtable = null;
        synchronized(Custom_Auth)
        {
            Vector cv_scope_list  = authAdmin.getAllCustomViewScope();
            Vector group = authAdmin.getAllGroups();
            Vector userList = new Vector();
           
            for(int i=0; i <group.size();i++)
            {
                String str_group = (String)group.elementAt(i);
                Vector str_user = authAdmin.getUsers(str_group);
                for(int j=0; j<str_user.size();j++)
                {
                    String str = (String)str_user.elementAt(j);
                    if(!userList.contains(str))
                    {
                        userList.addElement(str);
                    }
                }
            }
            for(int m=0;m<cv_scope_list.size();m++)
            {
                String cv_scope= (String)cv_scope_list.elementAt(m);
                hashtable = new Hashtable();
                for(int k=0;k<userList.size();k++)
                {
                    String user = (String)userList.elementAt(k);
                    hashtable.put(user,authAdmin.getCriteria(cv_scope,user));
                }
                Custom_Auth.put(cv_scope,hashtable);
            }
        }
    }
    /**
     * Adds or refreshes one user's criteria in every scope, creating a table for any scope not yet
     * cached; other users and scopes stay as they are.
     */
    private void loadCustom_Auth(String str_user) throws RemoteException,AuthorizationException
    {
        Hashtable hashtable = null;
        synchronized(Custom_Auth)
        {
            Vector cv_scope_list  = authAdmin.getAllCustomViewScope();           
            for(int m=0;m<cv_scope_list.size();m++)
            {
                String cv_scope= (String)cv_scope_list.elementAt(m);
                hashtable = (Hashtable)Custom_Auth.get(cv_scope);
                if(hashtable == null)
                {
                    hashtable = new Hashtable();
                }
                hashtable.put(str_user,authAdmin.getCriteria(cv_scope,str_user));
                Custom_Auth.put(cv_scope,hashtable);
            }
        }
    }
    /**
     * For each scope, a user absent from an existing table costs one getCriteria call. If the
     * table is missing or the user is already present, loadCustom_Auth reloads that user across
     * all scopes and the table is read again. The nested lock on Custom_Auth does not block,
     * because Java monitors are reentrant.
     */
    void populateCustomAuth(Vector userList) throws AuthorizationException,RemoteException 
    {
        Hashtable hashtable = null;
        synchronized(Custom_Auth)
        {
            Vector cv_scope_list  = authAdmin.getAllCustomViewScope();
            
            for(int m=0;m<cv_scope_list.size();m++)
            {
                String cv_scope= (String)cv_scope_list.elementAt(m);
                hashtable = (Hashtable)Custom_Auth.get(cv_scope);
                
                for(int k=0;k<userList.size();k++)
                {
                    String str_user = (String)userList.elementAt(k);
                    if(hashtable != null && hashtable.get(str_user) == null)
                    {
                        hashtable.put(str_user,authAdmin.getCriteria(cv_scope,str_user));
                    }
                    else
                    {              
                        loadCustom_Auth(str_user);
                        hashtable = (Hashtable)Custom_Auth.get(cv_scope);
                    }
                }
                Custom_Auth.put(cv_scope,hashtable);
            }
        }
    } 
     /**
     * @param userName  name of the user
     * @param scope  name of the scope
     * @return true if the user has a non-empty criteria list for the scope.
     * @exception Exception
    */
    public boolean isScopeExists(String userName, String scope) throws Exception
    {
        if(userName == null || scope ==null)
        {
            return false;
        }
        // Loads the user on a miss so the answer reflects the admin API rather than a cold cache.
        Hashtable hashtable = (Hashtable)Custom_Auth.get(scope);
        if(hashtable == null || hashtable.get(userName) == null)
        {    
            loadCustom_Auth(userName);
            hashtable = (Hashtable)Custom_Auth.get(scope);
        }
        // Still having no table after loading means the admin API does not list this scope.
        if(hashtable == null)
            throw new RemoteException("invalid module name.");
        Properties[] scopeCriteria = (Properties[])hashtable.get(userName);
        if(scopeCriteria == null)
            throw new RemoteException("invalid userName.");
        if(scopeCriteria.length == 0)
           return false;
        return true;
    }
    /**
     * @param userName  name of the user
     * @param scope  name of the scope
     * @param properties  properties to match against the scope criteria
     * @return true if the user  identified by the userName  is authorized to this cv_scope.
     * @exception Exception
    */
    public boolean isCriteriaMatch(String userName, String scope, Properties properties) throws Exception
    {
        if(userName == null || scope == null)
        {
            throw new RemoteException("userName/module is null");
        }
        // Having no properties to check counts as a match.
        if(properties == null || properties.size()==0)
        {
            return true;
        }
        Hashtable hashtable = (Hashtable)Custom_Auth.get(scope);
        if(hashtable == null || hashtable.get(userName) == null)
        {    
            loadCustom_Auth(userName);
            hashtable = (Hashtable)Custom_Auth.get(scope);
        }
        Properties[] scopeCriteria = null;
        if(hashtable == null)
            throw new RemoteException("invalid module name.");
        else
            scopeCriteria = (Properties[])hashtable.get(userName);
        // A user without criteria for the scope is unrestricted, so any properties match.
        if(scopeCriteria == null || scopeCriteria.length == 0)
            return true;
        // Any empty criterion makes the whole check fail before matching starts.
        for(int i = 0;i < scopeCriteria.length;i++)
        {
            Hashtable map = (Hashtable)scopeCriteria[i];
            if(map == null || map.size() == 0)
            {
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("invalid property in Scope Critria in AuthObserverImpl"), 1);
                return false;
            }
        }
        // A criterion passes only if every one of its keys is present in properties and its value
        // satisfies checkProp; the result is true if any criterion passes. For example, criterion
        // {type=router, status=up} fails against properties {type=router}, because status is
        // absent there.
        Vector v = new Vector();
        for(int ic = 0; ic < scopeCriteria.length; ic++)
        {
            boolean flag = false;
            Properties mapProp = scopeCriteria[ic];
            Enumeration e = mapProp.propertyNames();
            while(e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                if(!properties.containsKey(key))
                {
                    flag = false;
                    break;
                }
                String value = (String)mapProp.get(key);
                String checkValue = (String)properties.get(key);
                if(checkValue == null || value == null || !checkProp(checkValue,value))
                {
                    flag = false;
                    break;
                }
                flag = true;
            }
            v.addElement(String.valueOf(flag));
        }
        if(v.contains("true"))
                return true;
        return false;
    }
    /**
     * Delegates to NmsUtil.checkString, with the value being checked first and the criterion value
     * second.
     */
    boolean checkProp(String value,String propVal)
    {
    	return NmsUtil.checkString(value,propVal,true);
    }
    /**
     * Uses the same load-on-miss lookup as isScopeExists, but returns the stored criteria
     * directly, so an empty array comes back as is rather than as false.
     */
    public Properties[] getMatchCriteria(String user,String value) throws RemoteException,AuthorizationException
    {
        if(user == null || value == null)
        {
            throw new RemoteException("userName/module is null");
        }
        Hashtable hashtable = (Hashtable)Custom_Auth.get(value);
        if(hashtable == null || hashtable.get(user) == null)
        {    
            loadCustom_Auth(user);
            hashtable = (Hashtable)Custom_Auth.get(value);
        }
        Properties[] scopeCriteria = null;
        if(hashtable == null)
            throw new RemoteException("invalid module name.");
        else
            scopeCriteria = (Properties[])hashtable.get(user);
        return scopeCriteria;
    }
    /**
     * Clears the user's sessions on the client socket and the custom view layers (where this
     * process has them, i.e. in the FE), then drops their cached operations so they reload on next
     * use.
     */
    private void userFunction(Vector user,String type) throws RemoteException
    {
        // A null list does nothing, and each cleanup target is skipped when it has not been set in
        // this process.
        if(user != null)
        {
            if(PureServerUtilsFE.clientSocketFE != null)
                PureServerUtilsFE.clientSocketFE.cleanUpUser(user,type);
            if(serverCVAPIImpl != null)
                serverCVAPIImpl.cleanUpUser(user,type);
            for(int i = 0; i < user.size(); i++)
            {
                String username = (String)user.elementAt(i);
                userOperation.remove(username);
            }
        }
    }
}
