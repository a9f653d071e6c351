package com.adventnet.security.authorization;

import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

/**
 * Custom view scopes: named sets of authorized views whose properties limit what a user sees.
 */
public interface CustomViewScopeAPI extends AuthorizationAdmin
{
    /**
     * @return one Properties per view that the user and the scope share (an empty array if none).
     */
    public Properties[] getCriteria(String cvScope, String userName) throws AuthorizationException, RemoteException;

    /**
     * Declares RemoteException, so callers must handle a failed remote call as well as an
     * authorization failure.
     */
    public Vector getAllCustomViewScope() throws AuthorizationException, RemoteException;
}
