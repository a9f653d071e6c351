package com.adventnet.nms.startnms;

/**
 * The FE end of a BE session in the same JVM: the BE session hands its PDUs to receive instead
 * of writing them to a socket, once the FE end is initialized.
 */
public interface SocketConnectionBE
{
    /**
     * Until this is true, the BE session does not hand PDUs to receive.
     */
    public boolean isInitialized();

    public void receive(String type, String uniqueID, byte[] data);
}
