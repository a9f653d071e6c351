package com.adventnet.nms.provisioning;

/**
 * Thrown when a provisioning operation cannot be carried out.
 */
public class OperationFailedException extends Exception
{
    public OperationFailedException(String message)
    {
        // Carries text only. Callers such as InventoryUpdater pass e.getMessage(), so the original
        // exception is not chained.
        super(message);
    }
}
