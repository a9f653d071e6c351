package com.adventnet.nms.util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTPS access of the client and tools, through the JVM's own SSL support.
 */
public class SSLUtil
{
    /**
     * Sets up the JVM's SSL support before the first HTTPS connection (its errors show here).
     */
    public static void loadSSLUtil()
    {
        // Only the side effect is wanted: creating the default factory loads the SSL context, so
        // setup errors show here and not at the first connection.
        HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    public static URLConnection getHttpsURLConnection(URL url) throws java.io.IOException
    {
        // A URL that is not https gives a ClassCastException.
        return (HttpsURLConnection) url.openConnection();
    }

    /**
     * { InputStream of the page, Integer response code }.
     */
    public static Object[] getHttpsStreamObject(URL url) throws java.io.IOException
    {
        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
        int code = con.getResponseCode();
        // For codes of 400 and above the body is in the error stream, which may be null.
        InputStream in = (code < 400) ? con.getInputStream() : con.getErrorStream();
        return new Object[] { in, new Integer(code) };
    }
}
