// Stand-in for the TL1 API's session logger: receives the raw text ("RAW_LOG") and the messages
// ("INFO_LOG") of the sessions it is added to.
package com.adventnet.tl1.logging;

import com.adventnet.tl1.TL1Session;

public abstract class Logger
{
    public abstract void log(TL1Session session, String type, String text);

    /** Closes what the logger keeps open for the session. */
    public abstract void close(TL1Session session);
}
