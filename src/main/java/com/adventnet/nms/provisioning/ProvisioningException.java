package com.adventnet.nms.provisioning;

/**
 * Thrown when the provisioning system fails to perform a request.
 */
public class ProvisioningException extends Exception
{
    public ProvisioningException(String message)
    {
        super(message);
    }
}
