package com.adventnet.nms.admin;

import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.RunProcessInterface;
import com.adventnet.nms.util.ShutDownObserver;
import com.adventnet.security.authentication.AuthenticationAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

/**
 * Stops the server: the shutdown observers, then the started modules in the reverse of their
 * start order, then the schedulers and the database connections (what NmsUtil.shutDownServer
 * does, without ending the JVM, which a shutdown hook must not do). A shutdown runs once.
 */
public class ShutDownAPIImpl extends UnicastRemoteObject implements ShutDownAPI
{
    /**
     * The operation a user must be authorized for to stop the server.
     */
    public static final String SHUTDOWN_OPERATION = "Shutdown Server";

    private static ShutDownAPIImpl instance = null;

    private boolean shutDownDone = false;

    private ShutDownAPIImpl() throws RemoteException
    {
    }

    public static synchronized ShutDownAPIImpl getInstance() throws RemoteException
    {
        if (instance == null)
            instance = new ShutDownAPIImpl();
        return instance;
    }

    /**
     * The order is authentication, then authorization, then the shutdown. A user that fails either
     * check stops nothing.
     */
    public void shutDownServer(String user, String credential) throws RemoteException, ShutDownException
    {
        boolean verified = false;
        try
        {
            AuthenticationAPI auth = (AuthenticationAPI) NmsUtil.getAPI("NmsAuthenticationAPI");
            // A missing authentication API counts as a failed check, not an error.
            verified = auth != null && auth.verifyCredentials(user, credential);
        }
        catch (Exception e)
        {
            // A failure inside the check is reported as AUTHENTICATION_FAILURE too, with the cause
            // kept.
            throw new ShutDownException(NmsUtil.GetString("Error while authenticating user"), e,
                                        ShutDownException.AUTHENTICATION_FAILURE);
        }
        if (!verified)
            throw new ShutDownException(NmsUtil.GetString("Authentication failed for user ") + user, null,
                                        ShutDownException.AUTHENTICATION_FAILURE);
        if (!NmsUtil.checkAuthorization(user, SHUTDOWN_OPERATION))
            throw new ShutDownException(NmsUtil.GetString("Authorization failed for user ") + user, null,
                                        ShutDownException.AUTHORIZATION_FAILURE);
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Shutdown requested by user ") + user, 1);
        // ShutDownHook.exitJVM is cleared by a caller that must still answer after the stop, so
        // the JVM stays up for the reply.
        shutDownNMSServer(ShutDownHook.exitJVM);
    }

    /**
     * Stops the server; with exit set the JVM then ends with status 0.
     */
    public void shutDownNMSServer(boolean exit)
    {
        // The flag is read and set under one lock, so of two concurrent calls only one runs the
        // shutdown steps.
        boolean alreadyDone;
        synchronized (this)
        {
            alreadyDone = shutDownDone;
            shutDownDone = true;
        }
        // A repeated call skips every step but still ends the JVM when asked to.
        if (alreadyDone)
        {
            if (exit)
                System.exit(0);
            return;
        }
        Vector observers = PureServerUtils.getAllShutDownObservers();
        // Every observer is called even when one throws; its failure is only logged.
        for (int i = 0; observers != null && i < observers.size(); i++)
        {
            try
            {
                ((ShutDownObserver) observers.elementAt(i)).shutDown();
            }
            catch (Throwable t)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while shutting down ") + observers.elementAt(i), t);
            }
        }
        // This is a copy of the list, so modules registered while stopping are not visited.
        Vector modules = ShutDownServer.getShutDownList();
        // Walks backwards so the module started last stops first. Example: modules started A, B, C
        // stop C, B, A.
        for (int i = modules.size() - 1; i >= 0; i--)
        {
            Object module = NmsUtil.runProcessModules.get(modules.elementAt(i));
            // Names with no started module, or a module without RunProcessInterface, are skipped.
            if (!(module instanceof RunProcessInterface))
                continue;
            try
            {
                ((RunProcessInterface) module).shutDown();
                NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Module stopped : ") + modules.elementAt(i), 2);
            }
            catch (Throwable t)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while shutting down ") + modules.elementAt(i), t);
            }
        }
        // The schedulers and the database go after the modules, which may still use them while
        // stopping.
        if (!NmsUtil.stopScheduler())
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("problem stopping scheduler"), null);
        try
        {
            RelationalAPI.disconnect();
        }
        catch (Throwable t)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while closing the database connections"), t);
        }
        if (exit)
            System.exit(0);
    }

    /**
     * Ends a start that cannot go on: stops what has started and ends the JVM with status 1.
     */
    public void abortServer()
    {
        // False here, because exiting with status 0 inside the shutdown would hide the status 1
        // below.
        shutDownNMSServer(false);
        System.exit(1);
    }
}
