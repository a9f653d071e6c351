package com.adventnet.security.authorization;

import java.io.Serializable;

/**
 * Data handed to the authorization store to be written.
 */
public abstract class AuthorizationData implements Serializable
{
    /** OPERATIONSTYPE of an operation assigned to a view: 1 includes it, 0 excludes it. */
    private int operationType = 1;

    /**
     * Defaults to 1, so data stored without calling setOperationType includes the operation.
     */
    public int getOperationType()
    {
        return operationType;
    }

    public void setOperationType(int operationType)
    {
        this.operationType = operationType;
    }
}
