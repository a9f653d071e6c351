// Stand-in for the TL1 API's connection handler: runs right after a session connects (e.g. to
// log in to the network element).
package com.adventnet.tl1;

public interface ConnectionHandler
{
    public void handleConnection(TL1Session session) throws Exception;
}
