package com.adventnet.nms.provisioning;

/**
 * Thrown when a provisioning trigger cannot be registered or deregistered.
 */
public class TriggerException extends Exception
{
    public TriggerException(String message)
    {
        super(message);
    }
}
