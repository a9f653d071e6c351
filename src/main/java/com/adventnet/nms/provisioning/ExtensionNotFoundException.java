package com.adventnet.nms.provisioning;

/**
 * Thrown when no provisioning extension is registered under the requested name.
 */
public class ExtensionNotFoundException extends Exception
{
    public ExtensionNotFoundException(String message)
    {
        // Only a message is stored, so the extension name has to be part of it.
        super(message);
    }
}
