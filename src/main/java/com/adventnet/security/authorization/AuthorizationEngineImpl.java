package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Authorization engine over the relational authorization store. A user may run the operations
 * included (and not excluded) in the views of his groups, and sees the objects that the
 * properties of those views describe. The checks without a session and audit flag are the
 * extended checks of the subclass, run without auditing.
 */
public abstract class AuthorizationEngineImpl extends UnicastRemoteObject implements AuthorizationEngine, AuthorizationEngineExt, CommonModuleAPI
{
    /**
     * All three stay null until init. get checks relAuthData and throws if it is missing.
     */
    RelationalAPI authRelAPI = null;
    RelationalAuthData relAuthData = null;
    AuthAuditAPI authAudit = null;

    public AuthorizationEngineImpl() throws RemoteException
    {
    }

    /**
     * @param constraints the RelationalAPI of the authorization tables, filled at the first start
     * from conf/securitydbData.xml. The audit records go to the AuditAPI registered as "NmsAuditAPI".
     */
    public void init(Object constraints) throws RemoteException, AuthorizationException
    {
        if(!(constraints instanceof RelationalAPI))
        {
            throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Need to pass RelationalAPI "));
        }
        authRelAPI = (RelationalAPI)constraints;
        relAuthData = new RelationalAuthData();
        relAuthData.init(authRelAPI);
        // The XML is read only after relAuthData has been given the RelationalAPI. The audit store
        // shares that same RelationalAPI.
        relAuthData.readXML();
        authAudit = new RelationalAuthAuditAPI();
        authAudit.init(authRelAPI);
    }

    public boolean isAuthorized(String userName, String operation) throws RemoteException, AuthorizationException
    {
        return isAuthorized(userName, operation, (Properties)null, false);
    }

    public boolean isAuthorized(String userName, String operation, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return isAuthorized(userName, operation, viewIdentifier, null, false);
    }

    public boolean isAuthorized(String userName, String operation, Properties props) throws RemoteException, AuthorizationException
    {
        return isAuthorized(userName, operation, props, (Properties)null, false);
    }

    public boolean isAuthorized(String userName, String operation, Properties props, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return isAuthorized(userName, operation, props, viewIdentifier, null, false);
    }

    public boolean isAuthorized(String userName, Vector operations, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return isAuthorized(userName, operations, viewIdentifier, null, false);
    }

    public boolean isAuthorized(String userName, Vector operations, Properties props) throws RemoteException, AuthorizationException
    {
        return isAuthorized(userName, operations, props, (Properties)null, false);
    }

    /**
     * @return true if the property is one of the keys of props.
     */
    public boolean isPropertyPresent(String property, Properties props) throws RemoteException, AuthorizationException
    {
        return (property != null) && (props != null) && props.containsKey(property);
    }

    /**
     * The operations (with the children of each) of the user's views, less those the views
     * exclude.
     */
    public Vector getOperationsForUser(String userName) throws RemoteException, AuthorizationException
    {
        Vector ops = new Vector();
        // addNew keeps ops free of duplicates, so one removeElement per excluded entry is enough.
        addNew(ops, get(userName, null, "4"));
        Vector excluded = get(userName, null, "14");
        // Only the even indexes of the excluded result are removed. For example, [a, x, b, y]
        // removes a and b.
        for(int i = 0; i < excluded.size(); i = i + 2)
        {
            ops.removeElement(excluded.elementAt(i));
        }
        return ops;
    }

    /**
     * The operations the user may run through the views of the custom view scope.
     */
    public Vector getAuthorizedOperations(String userName, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return get(userName, viewIdentifier, "3");
    }

    public Vector getAuthorizedOperations(String userName, Vector viewIdentifiers) throws RemoteException, AuthorizationException
    {
        Vector ops = new Vector();
        // A null Vector gives an empty result. An operation found in several scopes is listed
        // once, at its first position.
        for(int i = 0; (viewIdentifiers != null) && (i < viewIdentifiers.size()); i++)
        {
            addNew(ops, getAuthorizedOperations(userName, (String)viewIdentifiers.elementAt(i)));
        }
        return ops;
    }

    /**
     * The groups of the user.
     */
    public Vector getAllGroupNames(String userName) throws RemoteException, AuthorizationException
    {
        return get(userName, null, "10");
    }

    public Vector getAuthorizedViewNames(String userName) throws RemoteException, AuthorizationException
    {
        return get(userName, null, "7");
    }

    /**
     * The user's views that belong to the custom view scope.
     */
    public Vector getAuthorizedViewNames(String userName, String viewIdentifier) throws RemoteException, AuthorizationException
    {
        return get(userName, viewIdentifier, "5");
    }

    /**
     * Each view of the user, with the Vector of the custom view scopes it belongs to.
     */
    public Hashtable getAuthorizedViewAndNamedView(String userName) throws RemoteException, AuthorizationException
    {
        Hashtable table = new Hashtable();
        Vector views = getAuthorizedViewNames(userName);
        for(int i = 0; i < views.size(); i++)
        {
            String view = (String)views.elementAt(i);
            // The view name goes in the first slot here, where the other queries take a user name.
            table.put(view, get(view, null, "8"));
        }
        return table;
    }

    /**
     * The AuthorizedViewObjects of the user's views.
     */
    public Vector getAuthorizedViewObjects(String userName) throws RemoteException, AuthorizationException
    {
        return toViewObjects(get(userName, null, "9"));
    }

    /**
     * The AuthorizedViewObject of the named view (empty if the view has no properties).
     */
    public Vector getAuthorizedViewObjectsForView(String viewName) throws RemoteException, AuthorizationException
    {
        return toViewObjects(get(viewName, null, "12"));
    }

    private Vector get(String first, String second, String query) throws AuthorizationException
    {
        // This check comes first, so before init even a null name throws instead of returning
        // empty.
        if(relAuthData == null)
        {
            throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("DataBase connection not established "));
        }
        // A null name or view gives an empty Vector without touching the store.
        if(first == null)
        {
            return new Vector();
        }
        String[] matchdata = {first, second, null, query};
        Vector v = relAuthData.getStatementsForGet(matchdata);
        // A null result from the store becomes an empty Vector, so callers can always iterate.
        return (v == null) ? new Vector() : v;
    }

    // groups (view, property name, property value) triples by view
    private Vector toViewObjects(Vector triples)
    {
        Vector result = new Vector();
        Hashtable byName = new Hashtable();
        // The flat Vector is read in threes, and leftover elements are skipped. For example, a
        // size of 7 gives the triples at 0 and 3 and drops element 6.
        for(int i = 0; i + 2 < triples.size(); i = i + 3)
        {
            String view = (String)triples.elementAt(i);
            AuthorizedViewObject avo = (AuthorizedViewObject)byName.get(view);
            if(avo == null)
            {
                avo = new AuthorizedViewObject();
                avo.setAuthorizedViewName(view);
                avo.setViewProperties(new Properties());
                byName.put(view, avo);
                // Views keep the order of their first triple.
                result.addElement(avo);
            }
            // If a view repeats a property name, the last value wins.
            avo.getViewProperties().setProperty((String)triples.elementAt(i + 1), (String)triples.elementAt(i + 2));
        }
        return result;
    }

    private void addNew(Vector to, Vector from)
    {
        // Uses equals through contains. to keeps its order, and new elements are appended in the
        // order they appear in from.
        for(int i = 0; i < from.size(); i++)
        {
            if(!to.contains(from.elementAt(i)))
            {
                to.addElement(from.elementAt(i));
            }
        }
    }
}
