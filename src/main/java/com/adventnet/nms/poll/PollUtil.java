package com.adventnet.nms.poll;

/**
 * Helpers of the poll module; enableSecurity makes the poll sessions check the user's
 * authorization.
 */
public class PollUtil
{
    public static boolean enableSecurity = false;

    /**
     * True for any text Double.parseDouble accepts after trimming, e.g. "1e3" or "NaN"; null and
     * unparsable text give false.
     */
    public static boolean isNumber(String s)
    {
        try
        {
            Double.parseDouble(s.trim());
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }
}
