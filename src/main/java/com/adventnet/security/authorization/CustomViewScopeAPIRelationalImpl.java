/*
 * Manages custom view scopes, authorized views and view-to-group links on top of the inherited
 * relational store relAuthData. Each method that changes data checks its arguments, runs the store
 * change between beginTxn and commitTxn, and on any exception calls rollbackTxn and throws an
 * AuthorizationException with a tagged message. Where a change is announced, a map of affected
 * users and scopes is sent under an event name to allNotifier and userNotifier, whichever are
 * non-null, and only after the commit succeeds. Read methods reject null input and delegate to the
 * store; getCriteria also turns a user's views in a scope into one Properties per view.
 */
package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.nms.store.relational.RelationalUtil;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class CustomViewScopeAPIRelationalImpl extends AuthorizationAdminImpl implements CustomViewScopeAPI{
	public CustomViewScopeAPIRelationalImpl() throws java.rmi.RemoteException {
	}

	/**
	 * Stores cvScope with a one-element view list holding the literal string "NULL", so the scope
	 * is recorded without any real view. Unlike the other changes, it sends no notification. If
	 * the rollback itself fails, the two messages are joined with " AND " in the thrown exception.
	 */
	public boolean createCVScope(String cvScope) throws AuthorizationException,java.rmi.RemoteException { 
		if(cvScope==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("cvscope is null."));						
		Vector views = new Vector();
		views.addElement("NULL");
		
		try{
			beginTxn();
			relAuthData.addNamedAuthView(cvScope,views);							
			commitTxn();
		}catch(Exception ex){
			String mesg = "[CustomViewScopeAPIRelationalImpl] : Exception while creating CVScope : "+cvScope +" , Message :  "+ex.getMessage();
			try{
				rollbackTxn(mesg);			
			}catch(Exception exp){
				throw new AuthorizationException(mesg+ " AND "+exp.getMessage());
			}
			throw new AuthorizationException(mesg);
		}
		return true;
	}

	public boolean removeCVScope(String cvScope) throws AuthorizationException,java.rmi.RemoteException{ 
		if(cvScope==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("cvscope is null."));						
		// The map is a Properties, but it holds a Vector under "username", so readers must use get
		// rather than getProperty, which returns null for non-String values. Users are looked up
		// before the delete, while the store can still resolve who uses this scope.
		Hashtable args = new Properties();
		args.put("username",getUsersForNotify(cvScope));
		args.put("cvscope",cvScope);
		
		try{
			beginTxn();
			relAuthData.removeCVScope(cvScope);							
			commitTxn();
		}catch(Exception ex){
			String mesg = "[CustomViewScopeAPIRelationalImpl] : Exception while removing CVScope : "+cvScope +" , Message :  "+ex.getMessage();
			try{
				rollbackTxn(mesg);			
			}catch(Exception exp){
				throw new AuthorizationException(mesg+ " AND "+exp.getMessage());
			}
			throw new AuthorizationException(mesg);
		}
		// This is reached only when the commit succeeded, because every failure path above throws.
		if(allNotifier!=null){
			allNotifier.notify("removedcustomviewcompletely",args);
		}
		if(userNotifier!=null){
			userNotifier.notify("removedcustomviewcompletely",args);
		}
		return true;
	}

	public boolean assignViewToCVScope(String cvScope,String viewName) throws AuthorizationException,java.rmi.RemoteException  { 
		if((cvScope==null) || (viewName==null))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("cvscope/view name is null."));	
		// The existence check reads the full scope list on every call and runs outside the
		// transaction.
		if(!relAuthData.getAllCustomViewScope().contains(cvScope)){
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("No such cvscope"));	
		}					
		Vector views = new Vector();
		views.addElement(viewName);
											
		try{
			beginTxn();
			relAuthData.addNamedAuthView(cvScope,views);											
			commitTxn();
		}catch(Exception ex){
			String mesg = "[CustomViewScopeAPIRelationalImpl] : Exception while assigning view : "+viewName+" to CVScope : "+cvScope+" , Message :  "+ex.getMessage();
			try{
				rollbackTxn(mesg);			
			}catch(Exception exp){
				throw new AuthorizationException(mesg+ " AND "+exp.getMessage());
			}
			throw new AuthorizationException(mesg);
		}
		// Here the map is built after the commit, so the user lookup sees the scope with the new
		// view already added.
		Hashtable args = new Properties();				
		args.put("username",getUsersForNotify(cvScope));
		args.put("cvscope",cvScope);
		if(allNotifier!=null){
			allNotifier.notify("addedcustomview",args);
		}
		if(userNotifier!=null){
			userNotifier.notify("addedcustomview",args);
		}
		return true;
	}

	public boolean assignViewToCVScope(String cvScope,Vector views) throws AuthorizationException,java.rmi.RemoteException { 
		// A vector with any null element is rejected before any work starts; an empty vector
		// commits an empty transaction and returns true.
		if((cvScope==null) || (views==null) || (views.contains(null)))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("cvscope/view name is null."));	
		try{
			beginTxn();
			// Each element goes through the single-view overload, which runs its own begin/commit
			// and sends its own "addedcustomview" notification. An exception from any element
			// stops the loop and is rethrown with the whole vector in the message.
			for(int i=0;i<views.size();i++){
				assignViewToCVScope(cvScope,(String)views.elementAt(i));
			}
			 commitTxn();
		}catch(Exception ex){
			String mesg = "[CustomViewScopeAPIRelationalImpl] : Exception while assigning views : "+views+" to CVScope : "+cvScope+" , Message :  "+ex.getMessage();
			try{
				rollbackTxn(mesg);			
			}catch(Exception exp){
				throw new AuthorizationException(mesg+ " AND "+exp.getMessage());
			}
			throw new AuthorizationException(mesg);
		}
		return true;
	}

	public boolean removeViewFromCVScope(String cvScope,String viewName) throws AuthorizationException,java.rmi.RemoteException { 
		if((cvScope==null) || (viewName==null))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("cvscope/view name is null."));						
		// As in removeCVScope, users are captured before the view is removed from the scope.
		Hashtable args = new Properties();
		args.put("username",getUsersForNotify(cvScope));
		args.put("cvscope",cvScope);
		try{
			beginTxn();
			relAuthData.removeViewFromCVScope(cvScope,viewName);
			commitTxn();
		}catch(Exception ex){
			String mesg = "[CustomViewScopeAPIRelationalImpl] : Exception while removing view : "+viewName+" from CVScope : "+cvScope+" , Message :  "+ex.getMessage();
			try{
				rollbackTxn(mesg);			
			}catch(Exception exp){
				throw new AuthorizationException(mesg+ " AND "+exp.getMessage());
			}
			throw new AuthorizationException(mesg);
		}
		if(allNotifier!=null){
			allNotifier.notify("removedcustomview",args);
		}
		if(userNotifier!=null){
			userNotifier.notify("removedcustomview",args);
		}
		return true;
	}
	
	private Vector getUsersForNotify(String cvScope)throws AuthorizationException,java.rmi.RemoteException {
		return relAuthData.getAllUsersForCustomView(cvScope);
	}

	public Vector getViewsForCVScope(String cvScope) throws AuthorizationException,java.rmi.RemoteException {
		if(cvScope==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("cvscope is null."));	
		return relAuthData.getViewsForCVScope(cvScope);	
	}

	public Vector getCVScopeForView(String viewName) throws AuthorizationException,java.rmi.RemoteException  {
		if(viewName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("view is null."));	
		return relAuthData.getCVScopeForView(viewName);	
	}

	public java.util.Properties[] getCriteria(String cvScope,String userName) throws AuthorizationException,java.rmi.RemoteException  {
		if(cvScope==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("cvscope is null."));	
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("userName is null."));

		// The store's getCommonViews decides which views apply; an empty result gives an empty
		// array, not null.
		Vector views = relAuthData.getCommonViews(userName,cvScope);
		Properties[] criteriaset = new Properties[views.size()];		
		for(int i=0;i<criteriaset.length;i++){
			// Lookup key for getStatementsForGet: only slot 0, the view name, changes from view to
			// view.
			String[] managedObject = new String[4];
			managedObject[0]=(String)views.elementAt(i);
			managedObject[1]=null;
			managedObject[2]=null;
			managedObject[3]="12";
			try{
				criteriaset[i] = new Properties();
				// Example: a six-element stm gives j=0 and j=3, setting names from elements 1 and
				// 4 to values from elements 2 and 5. A repeated name keeps the later value. A size
				// that is not a multiple of three makes elementAt throw, and that exception is
				// wrapped below.
				Vector stm = relAuthData.getStatementsForGet(managedObject);
				// entries come in triples; the second and third hold name and value
				for(int j=0;j<stm.size();j=j+3){
					criteriaset[i].setProperty((String)stm.elementAt(j+1),(String)stm.elementAt(j+2));
				}
			}catch(AuthorizationException ex){
				throw ex;
			}catch(Exception ee){
				throw new AuthorizationException(ee.getMessage(),ee);
			}
		}		
		return criteriaset;
	}

	public Vector getCVScopeForUser(String userName) throws AuthorizationException,java.rmi.RemoteException  {
		if(userName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("userName is null."));	
		return relAuthData.getCVScopeForUser(userName);
	}

	public Vector getCVScopeForGroup(String groupName) throws AuthorizationException,java.rmi.RemoteException  {
		if(groupName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("groupName is null."));	
		return relAuthData.getCVScopeForGroup(groupName);
	}

	public Vector getAllCustomViewScope() throws AuthorizationException,java.rmi.RemoteException{
		return relAuthData.getAllCustomViewScope();
	}

	/**
	 * Descriptions are not kept by this implementation: this always returns null, and
	 * setDescription ignores its input.
	 */
	public Hashtable getDescription(String cvscope) throws AuthorizationException,java.rmi.RemoteException{
		return null;
	}

	public void setDescription(String cvscope,Hashtable hashtable) throws AuthorizationException,java.rmi.RemoteException {
	}	

	public Vector getAllAuthorizedViews() throws AuthorizationException,java.rmi.RemoteException  {
		return relAuthData.getAllAuthorizedViews();
	}

	public boolean modifyViewProperty(String name, Properties property) throws AuthorizationException,java.rmi.RemoteException {
		if(name==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("AuthorizedViewName is null."));	
		if(property==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("viewProperty is null."));

		// The view is replaced rather than edited: the object-taking removeAuthorizedView overload
		// deletes it by name, then a new object with the given properties is created.
		AuthorizedViewObject avo = new AuthorizedViewObject();
		avo.setAuthorizedViewName(name);
		avo.setViewProperties(null);
		try{											
			beginTxn();
			removeAuthorizedView(avo);
			// An empty Properties leaves the view deleted, because nothing is recreated.
			if((property != null) && (property.size() != 0)){
				AuthorizedViewObject newViewObj = new AuthorizedViewObject();
				newViewObj.setAuthorizedViewName(name);
				newViewObj.setViewProperties(property);
				createAuthorizedView(newViewObj);
			}
			commitTxn();
		}catch(Exception ex){
			String mesg = "[CustomViewScopeAPIRelationalImpl] : Exception while modifying viewname : "+name+" with properties : "+property+" , Message :  "+ex.getMessage();
			try{
				rollbackTxn(mesg);			
			}catch(Exception exp){
				throw new AuthorizationException(mesg+ " AND "+exp.getMessage());
			}
			throw new AuthorizationException(mesg);
		}
		// Scopes and users are looked up after the commit, so they reflect the view as it now
		// stands. If either lookup throws, the change stays committed and no notification is sent.
		Vector cvscopes = getCVScopeForView(name);
		Vector users = getUsersForNotifyForView(name);
		Hashtable args = new Properties();		
		args.put("username",users);
		args.put("cvscopes",cvscopes);
		if(allNotifier!=null){
			allNotifier.notify("changedviewproperty",args);
		}		
		if(userNotifier!=null){
			userNotifier.notify("changedviewproperty",args);
		}
		return true;
	}

	private Vector getUsersForNotifyForView(String viewName) throws AuthorizationException,java.rmi.RemoteException {
		return relAuthData.getAllUsersForAuthorizedView(viewName);
	}

	public boolean removeAuthorizedView(String viewName) throws AuthorizationException,java.rmi.RemoteException {
		if(viewName==null)
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("view is null."));

		// Users and scopes are gathered before the delete, because afterwards the store no longer
		// links them to this view.
		Hashtable args = new Properties();
		Vector users = getUsersForNotifyForView(viewName);
		Vector cvscopes = getCVScopeForView(viewName);
		args.put("username",users);
		args.put("cvscopes",cvscopes);
		try{
			beginTxn();
			relAuthData.removeAuthorizedView(viewName);
			commitTxn();
		}catch(Exception ex){
			String mesg = "[CustomViewScopeAPIRelationalImpl] : Exception while removing Authorized view : "+viewName+" , Message :  "+ex.getMessage();
			try{
				rollbackTxn(mesg);			
			}catch(Exception exp){
				throw new AuthorizationException(mesg+ " AND "+exp.getMessage());
			}
			throw new AuthorizationException(mesg);
		}
		if(allNotifier!=null){
			allNotifier.notify("deletedauthview",args);
		}
		if(userNotifier!=null){
			userNotifier.notify("deletedauthview",args);
		}
		return true;
	}

	public boolean assignViewToGroup(String group,Vector views) throws AuthorizationException,java.rmi.RemoteException {
		if((group==null) || (views==null) || (views.contains(null)))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Parameters are null"));
		Hashtable args = new Properties();				
		Vector users = new Vector();
		Vector cvscopes = new Vector();
		Vector userVector;
		Vector cvscopeVector;
		String tempUser;
		String tempCVScope;

		try{
			beginTxn();
			for(int i=0;i<views.size();i++){
				String temp = (String)views.elementAt(i);
				// Each view is assigned first, and its users are then read, so users who gain the
				// view through this group are included.
				relAuthData.assignViewToGroup(group,temp);

				userVector = getUsersForNotifyForView(temp);
				cvscopeVector = getCVScopeForView(temp);
				// Users and scopes are merged without duplicates across all views. Example: if
				// views A and B are both visible to user u, u appears once. A null lookup result
				// is skipped.
				if(userVector!=null){
					for(int j=0;j<userVector.size();j++){
						tempUser = (String)userVector.elementAt(j);
						if(!users.contains(tempUser)){
							users.addElement(tempUser);
						}
					}
				}
				if(cvscopeVector!=null){
					for(int j=0;j<cvscopeVector.size();j++){
						tempCVScope=(String)cvscopeVector.elementAt(j);
						if(!cvscopes.contains(tempCVScope)){
							cvscopes.addElement(tempCVScope);
						}
					}
				}
			}
			commitTxn();
		}catch(Exception ex){
			String mesg = "[CustomViewScopeAPIRelationalImpl] : Exception while assigning views : "+views+" to group : "+group+" , Message :  "+ex.getMessage();
			try{
				rollbackTxn(mesg);			
			}catch(Exception exp){
				throw new AuthorizationException(mesg+ " AND "+exp.getMessage());
			}
			throw new AuthorizationException(mesg);
		}

		args.put("username",users);
		args.put("cvscopes",cvscopes);

		if(allNotifier!=null){
			allNotifier.notify("assignedviewtogroup",args);
		}
		if(userNotifier!=null){
			userNotifier.notify("assignedviewtogroup",args);
		}
		return true;
	}

	public boolean removeViewFromGroup(String group,Vector views) throws AuthorizationException,java.rmi.RemoteException{
		if((group==null) || (views==null) || (views.contains(null)))
			throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Parameters are null"));
		Hashtable args = new Properties();				
		Vector users = new Vector();
		Vector cvscopes = new Vector();
		Vector userVector = null;
		Vector cvscopeVector = null;
		String tempUser;
		String tempCVScope;
		String temp;

		try{
			beginTxn();
			for(int i=0;i<views.size();i++){
				temp = (String)views.elementAt(i);
				// Here the lookups come before the removal on the next lines, so users who are
				// about to lose the view are still collected.
				userVector = getUsersForNotifyForView(temp);
				cvscopeVector = getCVScopeForView(temp);
				if(userVector!=null){
					for(int j=0;j<userVector.size();j++){
						tempUser = (String)userVector.elementAt(j);
						if(!users.contains(tempUser)){
							users.addElement(tempUser);
						}
					}
				}
				if(cvscopeVector!=null){
					for(int j=0;j<cvscopeVector.size();j++){
						tempCVScope=(String)cvscopeVector.elementAt(j);
						if(!cvscopes.contains(tempCVScope)){
							cvscopes.addElement(tempCVScope);
						}
					}
				}
				// Each view is unlinked in turn; a failure stops the loop, and the whole batch
				// goes to rollback.
				relAuthData.removeViewFromGroup(group,temp);
			}
			commitTxn();
		}catch(Exception ex){
			String mesg = "[CustomViewScopeAPIRelationalImpl] : Exception while removing views : "+views+" from group : "+group+" , Message :  "+ex.getMessage();
			try{
				rollbackTxn(mesg);			
			}catch(Exception exp){
				throw new AuthorizationException(mesg+ " AND "+exp.getMessage());
			}
			throw new AuthorizationException(mesg);
		}
		args.put("username",users);
		args.put("cvscopes",cvscopes);
		if(allNotifier!=null){
			allNotifier.notify("removedviewfromgroup",args);
		}		
		if(userNotifier!=null){
			userNotifier.notify("removedviewfromgroup",args);
		}		
		return true;
	}
	
	public java.util.Properties getPropertyNamesForCustomViewScope() throws AuthorizationException, java.rmi.RemoteException{
		try{
			Properties viewProps = new Properties();
			// modules and names are index-aligned: names[i] is the key for the columns of
			// modules[i]. TopoDB appears twice, so "Network Database" and "Maps" get the same
			// column list.
			String[] modules = {"PollDB", "AlertDB", "EventDB", "TopoDB", "TopoDB"};
			String[] names = {"Stats Admin", "Alerts", "Events", "Network Database", "Maps"};
			for(int i =0; i < modules.length; i++) {
				Vector cols = RelationalUtil.getAllColumnsOfModule(modules[i]);
				viewProps.put(names[i], cols);
			}
			// "Provisioning" is not read from a module; it is a fixed one-column list.
			Vector provList=new Vector();
			provList.addElement("TemplateName");
			viewProps.put("Provisioning",provList);
			return viewProps;
		}catch(Exception ex){
			// Any failure becomes an AuthorizationException that keeps only the message, not the
			// cause.
			throw new AuthorizationException(ex.getMessage());
		}
	}
}
