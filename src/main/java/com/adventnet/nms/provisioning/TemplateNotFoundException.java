package com.adventnet.nms.provisioning;

/**
 * Thrown when no template exists with the requested name.
 */
public class TemplateNotFoundException extends Exception
{
    public TemplateNotFoundException(String message)
    {
        super(message);
    }
}
