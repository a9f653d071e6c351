package com.adventnet.security.authorization;

import java.io.UnsupportedEncodingException;

/**
 * Turns a secret (password, community) into the text form that is stored, and back: the UTF-8
 * bytes of the text written as hexadecimal digits.
 */
public class Coding
{
    private Coding()
    {
    }

    public static String convertToNewBase(String text)
    {
        if(text == null)
        {
            return null;
        }
        byte[] b = null;
        try
        {
            b = text.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            // Reached only if the platform lacks UTF-8; the default charset is then used, as in
            // convertFromBase.
            b = text.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < b.length; i++)
        {
            // Each byte gives two lowercase hex digits, high half first; masking with 0xf drops
            // the sign bits, so byte 0xE9 becomes "e9".
            sb.append(Character.forDigit((b[i] >> 4) & 0xf, 16)).append(Character.forDigit(b[i] & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * @throws IllegalArgumentException if the text is not such a hexadecimal string.
     */
    public static String convertFromBase(String coded)
    {
        if(coded == null)
        {
            return null;
        }
        // Two digits per byte, so an odd length cannot be a coded text; "4a" gives one byte.
        if(coded.length() % 2 != 0)
        {
            throw new IllegalArgumentException("Not a coded text: " + coded);
        }
        byte[] b = new byte[coded.length() / 2];
        for(int i = 0; i < b.length; i++)
        {
            int hi = Character.digit(coded.charAt(2 * i), 16);
            int lo = Character.digit(coded.charAt(2 * i + 1), 16);
            // Character.digit returns -1 for a character that is not a hex digit.
            if(hi < 0 || lo < 0)
            {
                throw new IllegalArgumentException("Not a coded text: " + coded);
            }
            b[i] = (byte)((hi << 4) | lo);
        }
        try
        {
            return new String(b, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            return new String(b);
        }
    }
}
