package com.adventnet.nms.util;

import com.adventnet.security.authorization.AuthorizationEngine;

import java.util.Vector;

/**
 * The operations a user is authorized for, as the authorization engine (NmsAuthEngineAPI)
 * gives them; empty when the engine is not reachable.
 */
public class GenericUtility
{
    public static Vector getOperationsForUser(String userName)
    {
        try
        {
            // The engine is looked up by API name on every call.
            AuthorizationEngine engine = (AuthorizationEngine) NmsUtil.getAPI("NmsAuthEngineAPI");
            if (engine != null)
            {
                Vector ops = engine.getOperationsForUser(userName);
                if (ops != null)
                    return ops;
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error getting the operations of user ") + userName, e);
        }
        // Never null: no engine, no answer or an error gives an empty Vector.
        return new Vector();
    }
}
