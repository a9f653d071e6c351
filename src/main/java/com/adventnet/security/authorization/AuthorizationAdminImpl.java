package com.adventnet.security.authorization;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.CommonModuleAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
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

    /**
     * Both notifiers stay null until the first observer registers, so any notify must check them
     * for null first.
     */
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
        // Each call replaces the store with a new RelationalAuthData. txnAPI is looked up here, so
        // the transaction helpers need init first.
        if(!(obj instanceof RelationalAPI))
        {
            throw new AuthorizationException(AdventNetResourceBundle.getInstance().getString("Need to pass RelationalAPI "));
        }
        relAuthData = new RelationalAuthData();
        relAuthData.init((RelationalAPI)obj);
        txnAPI = TransactionAPI.getInstance();
    }

    /**
     * Synchronized so that two first registrations cannot each create a Notifier and lose one
     * observer.
     */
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

    /**
     * Before init, relAuthData is null and this throws a NullPointerException.
     */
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

    /**
     * True if the user is one of the stored users.
     */
    public boolean isUserPresent(String userName) throws RemoteException, AuthorizationException
    {
        return relAuthData.isUserNamePresent(userName);
    }

    /**
     * Gives the user the new password if the old one is his. A passwordAge above 0 is the number of
     * days after which the new password expires; 0: it does not expire.
     */
    public void changePassword(String userName, String oldPassword, String newPassword, int passwordAge) throws RemoteException, AuthorizationException
    {
        // The age is set only if changePass returns without throwing. No transaction is begun here
        // around the two steps.
        relAuthData.changePass(userName, oldPassword, newPassword);
        relAuthData.setPasswdAge(userName, getOwnerName(userName), passwordAge);
    }

    // the owner of the user's row in UserConfTable
    private String getOwnerName(String userName) throws AuthorizationException
    {
        RelationalAPI relapi = relAuthData.getRelationalAPI();
        PreparedStatementWrapper pstmtWrapper = null;
        ResultSet rs = null;
        try
        {
            // Unlike the statements in AuthenticationAPIImpl, the ID is looked up on every call.
            pstmtWrapper = relapi.fetchPreparedStatement(relapi.getPreparedStatementID("select OWNERNAME from UserConfTable where USERNAME=?"));
            PreparedStatement pstmt = pstmtWrapper.getPreparedStatement();
            pstmt.setString(1, userName);
            rs = relapi.executeQuery(pstmt);
            // Null when the user has no UserConfTable row; changePassword then passes a null owner
            // on.
            return rs.next() ? rs.getString(1) : null;
        }
        catch(Exception e)
        {
            throw new AuthorizationException(e.getMessage(), e);
        }
        finally
        {
            try
            {
                if(rs != null)
                {
                    rs.close();
                }
            }
            catch(Exception e)
            {
            }
            relapi.returnPreparedStatement(pstmtWrapper);
        }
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
            // Other failures are wrapped with their cause, so callers handle a single exception
            // type.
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

        /**
         * A null observer and repeat registrations are ignored, so each observer is told an update
         * only once.
         */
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
            // The list is copied under the lock and the remote calls are made outside it.
            // Observers added during a notify are not told of that update.
            synchronized(this)
            {
                list = (Vector)observers.clone();
            }
            for(int i = 0; i < list.size(); i++)
            {
                // args must be a Properties. A plain Hashtable fails the cast, and the catch below
                // swallows it for every observer.
                try
                {
                    ((AuthObserver)list.elementAt(i)).update(type, (Properties)args);
                }
                catch(Exception e)
                {
                    // A failing observer is logged and skipped. It stays registered, and the
                    // observers after it are still told.
                    System.err.println("Exception while notifying " + type + " to an AuthObserver : " + e);
                }
            }
        }
    }
}
