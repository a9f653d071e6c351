package com.adventnet.nms.admin;

/**
 * A module parameter with a value the module cannot take.
 */
public class InvalidParameterException extends Exception
{
    /**
     * The message names the parameter and why its value is refused.
     */
    public InvalidParameterException(String message)
    {
        super(message);
    }
}
