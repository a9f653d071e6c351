package com.adventnet.security.authorization;

import java.util.Properties;

/**
 * Where the authorization engine sends its audit records.
 */
public interface AuthAuditAPI
{
    public void init(Object obj) throws AuthorizationException;

    /**
     * @param req the record; its "userName" entry names the user.
     */
    public void audit(Properties req) throws AuthorizationException;

    public void clearAudit() throws AuthorizationException;
}
