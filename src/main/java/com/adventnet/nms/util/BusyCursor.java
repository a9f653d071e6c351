package com.adventnet.nms.util;

/**
 * Shows that the server is starting: prints a dot every second on the console until proceed
 * is cleared.
 */
public class BusyCursor extends Thread
{
    /**
     * volatile, so the dot thread sees the flag cleared by another thread.
     */
    public static volatile boolean proceed = true;

    public BusyCursor()
    {
        super("BusyCursor");
        // Every new cursor sets the flag to true again, including for cursors still running.
        proceed = true;
    }

    public void run()
    {
        while (proceed)
        {
            System.out.print(".");
            System.out.flush();
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                // An interrupt stops the dots without clearing proceed.
                return;
            }
        }
    }
}
