package com.adventnet.nms.tftp;

/**
 * A TFTP transfer that failed (error packet, timeout or local file error).
 */
public class TftpException extends Exception
{
    /**
     * Carries only a message. The underlying exception is not kept as a cause.
     */
    public TftpException(String message)
    {
        super(message);
    }
}
