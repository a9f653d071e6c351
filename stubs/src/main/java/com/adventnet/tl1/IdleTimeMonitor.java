// Stand-in for the TL1 API's idle monitor: told when a session received or sent nothing for the
// configured time.
package com.adventnet.tl1;

public interface IdleTimeMonitor
{
    public void inputIdle(TL1Session session);

    public void outputIdle(TL1Session session);
}
