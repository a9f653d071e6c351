package com.adventnet.util;

/**
 * Splits a string at each occurrence of a whole delimiter string (not at single delimiter
 * characters as StringTokenizer does); empty pieces are skipped.
 */
public class NmsStringTokenizer
{
    private String str;
    private String delimiter;
    private int pos = 0;

    public NmsStringTokenizer(String str, String delimiter)
    {
        // A null string yields no tokens.
        this.str = (str == null) ? "" : str;
        // The delimiter must not be null; skipDelimiters dereferences it at once.
        this.delimiter = delimiter;
        skipDelimiters();
    }

    private void skipDelimiters()
    {
        // The length check stops an endless loop on an empty delimiter, which makes the whole rest
        // one token.
        while (delimiter.length() > 0 && str.startsWith(delimiter, pos))
            pos += delimiter.length();
    }

    public boolean hasMoreTokens()
    {
        return pos < str.length();
    }

    public String nextToken()
    {
        if (!hasMoreTokens())
            throw new java.util.NoSuchElementException();
        // With delimiter ",," the string "a,,,b" gives "a" and then ",b".
        int end = (delimiter.length() == 0) ? -1 : str.indexOf(delimiter, pos);
        if (end < 0)
            end = str.length();
        String token = str.substring(pos, end);
        pos = end;
        skipDelimiters();
        return token;
    }
}
