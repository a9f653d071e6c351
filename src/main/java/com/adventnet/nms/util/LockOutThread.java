package com.adventnet.nms.util;

/**
 * Checks the client's idle time once a second (LockOutController.checkAndDispatch).
 */
public class LockOutThread implements Runnable
{
    public void run()
    {
        // Loops until the thread is interrupted. An interrupt during checkAndDispatch is seen at
        // the next sleep.
        while (true)
        {
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                return;
            }
            LockOutController.getInstance().checkAndDispatch();
        }
    }
}
