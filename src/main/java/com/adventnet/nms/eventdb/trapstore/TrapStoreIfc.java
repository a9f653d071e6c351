package com.adventnet.nms.eventdb.trapstore;

import java.net.DatagramSocket;

/**
 * A receiver of the datagrams of one trap port, spooling them until they are taken.
 */
public interface TrapStoreIfc
{
    /**
     * Each receiver serves the one port given here.
     */
    public boolean init(int port);

    public void close();

    public Object getTheTrapPDU();

    public DatagramSocket getDatagramSocket();
}
