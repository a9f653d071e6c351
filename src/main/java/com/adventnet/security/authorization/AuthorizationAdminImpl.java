package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.NotSupportedException;

/**
 * Administration of the relational authorization store. Changes are told to the registered
 * AuthObservers.
 */
public class AuthorizationAdminImpl extends UnicastRemoteObject implements AuthorizationAdmin, CommonModuleAPI
{
    /** When set, new users are stored with the status "new" instead of "enabled". */
    public static boolean changePasswordForNewUser = false;

    RelationalAuthData relAuthData = null;
    Notifier allNotifier = null;
    Notifier userNotifier = null;
    private TransactionAPI txnAPI = null;

    public AuthorizationAdminImpl() throws RemoteException
    {
    }

    /**
     * @param obj the RelationalAPI of the authorization tables.
     */
    public void init(Object obj) throws RemoteException, AuthorizationException
    {
        if(!(obj instanceof RelationalAPI))
        {
            throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Need to pass RelationalAPI "));
        }
        relAuthData = new RelationalAuthData();
        relAuthData.init((RelationalAPI)obj);
        txnAPI = TransactionAPI.getInstance();
    }

    public synchronized void registerForUserUpdates(AuthObserver observer) throws RemoteException
    {
        if(userNotifier == null)
        {
            userNotifier = new Notifier();
        }
        userNotifier.add(observer);
    }

    public synchronized void registerForAllUpdates(AuthObserver observer) throws RemoteException
    {
        if(allNotifier == null)
        {
            allNotifier = new Notifier();
        }
        allNotifier.add(observer);
    }

    public Vector getAllGroups() throws RemoteException, AuthorizationException
    {
        return relAuthData.getAllGroupNames();
    }

    public Vector getUsers(String groupName) throws RemoteException, AuthorizationException
    {
        if(groupName == null)
        {
            throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("groupName is null."));
        }
        return relAuthData.getUsers(groupName);
    }

    public void createAuthorizedView(AuthorizedViewObject avo) throws AuthorizationException
    {
        relAuthData.createAuthorizedView(avo, true);
    }

    /**
     * Removes the view's rows of the given properties, or all its properties when it has none.
     */
    public void removeAuthorizedView(AuthorizedViewObject avo) throws AuthorizationException
    {
        relAuthData.removeAuthorizedView(avo);
    }

    void beginTxn() throws UserTransactionException
    {
        try
        {
            txnAPI.begin();
        }
        catch(NotSupportedException nse)
        {
            // already in a transaction: the work joins it
        }
        catch(Exception e)
        {
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    void commitTxn() throws UserTransactionException
    {
        try
        {
            txnAPI.commit();
        }
        catch(Exception e)
        {
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    void rollbackTxn(String msg) throws UserTransactionException
    {
        try
        {
            txnAPI.rollback(msg);
        }
        catch(Exception e)
        {
            throw new UserTransactionException(e.getMessage(), e);
        }
    }

    /**
     * The observers of one kind of update.
     */
    static class Notifier
    {
        private Vector observers = new Vector();

        synchronized void add(AuthObserver observer)
        {
            if(observer != null && !observers.contains(observer))
            {
                observers.addElement(observer);
            }
        }

        /**
         * @param args the update's Properties ("username" and the entries of its type).
         */
        void notify(String type, Hashtable args)
        {
            Vector list = null;
            synchronized(this)
            {
                list = (Vector)observers.clone();
            }
            for(int i = 0; i < list.size(); i++)
            {
                try
                {
                    ((AuthObserver)list.elementAt(i)).update(type, (Properties)args);
                }
                catch(Exception e)
                {
                    System.err.println("Exception while notifying " + type + " to an AuthObserver : " + e);
                }
            }
        }
    }
}
