package com.adventnet.nms.provisioning;

/**
 * Thrown when a template cannot be read, filled in or initialized.
 */
public class TemplateInitializationException extends Exception
{
    public TemplateInitializationException(String message)
    {
        super(message);
    }
}
