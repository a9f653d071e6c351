package com.adventnet.nms.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the web server answers HTTP on host:port.
 */
public class CheckWebServerConnection
{
    /**
     * Throws an exception telling why when the web server does not answer.
     */
    public void checkWebServerConnection(String host, String port) throws Exception
    {
        HttpURLConnection con = (HttpURLConnection) new URL("http://" + host + ":" + port + "/").openConnection();
        // Both the connect and the read wait up to 30 s. A timeout throws.
        con.setConnectTimeout(30000);
        con.setReadTimeout(30000);
        int code = con.getResponseCode();
        con.disconnect();
        // Any HTTP status, even an error, counts as an answer. getResponseCode gives -1 only for a
        // reply that is not valid HTTP.
        if (code < 0)
            throw new Exception("No HTTP answer from " + host + ":" + port);
    }
}
