// Stand-in for the builder tool's general helpers used by the plug-ins.
package com.adventnet.builder.utils.general;

public class GeneralUtility
{
    private static final String KEYWORDS = " abstract assert boolean break byte case catch char class const continue default do"
        + " double else enum extends final finally float for goto if implements import instanceof int interface long"
        + " native new package private protected public return short static strictfp super switch synchronized this"
        + " throw throws transient try void volatile while true false null ";

    private GeneralUtility()
    {
    }

    public static boolean isJavaKeyWord(String word)
    {
        return word != null && KEYWORDS.indexOf(" " + word.trim() + " ") != -1;
    }

    /** The path with every '\' turned into '/'. */
    public static String replaceBackSlash(String path)
    {
        return path == null ? null : path.replace('\\', '/');
    }
}
