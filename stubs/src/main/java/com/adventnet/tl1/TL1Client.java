// Stand-in for the TL1 API's session client: receives the messages and errors of a session.
package com.adventnet.tl1;

import com.adventnet.tl1.message.TL1Message;

public interface TL1Client
{
    /** A parsed message (acknowledgment, response, autonomous or echoed input). */
    public void callback(TL1Session session, String sessionId, TL1Message message);

    /** Text as received, in a CRAFT session opened raw. */
    public void rawcallback(TL1Session session, String rawMsg);

    /** errcode 1: the request ctag timed out; 2: a message could not be parsed (errstr: its text). */
    public void error(TL1Session session, byte errcode, String ctag, Object errstr);
}
