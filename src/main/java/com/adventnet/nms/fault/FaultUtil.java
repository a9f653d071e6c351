package com.adventnet.nms.fault;

/**
 * Text helpers of the fault configuration files, whose attributes hold new lines as "_".
 */
public class FaultUtil
{
    public static String replaceUnderscoreByNewline(String s)
    {
        // Null stays null. The two are not inverses: text that already holds '_' turns "a_b" into
        // "a\nb".
        return s == null ? null : s.replace('_', '\n');
    }

    public static String replaceNewlineByUnderscore(String s)
    {
        return s == null ? null : s.replace('\n', '_');
    }
}
