// Stand-in for the TL1 API's connection listener: told when a session's connection goes down.
package com.adventnet.tl1;

public interface ConnectionListener
{
    public void processConnectionDown(TL1Session session);
}
