package com.adventnet.nms.util;

/**
 * A user class that the server or client invokes by name with arguments and whose result is
 * shown as text.
 */
public interface UserClassInterface
{
    /**
     * args are the arguments of the invocation; the returned text is what gets shown.
     */
    public String getResultString(String[] args);
}
