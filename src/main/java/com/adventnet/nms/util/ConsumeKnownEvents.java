package com.adventnet.nms.util;

import java.net.URLDecoder;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Reads the parameters of a user class string "class?name=value&name2=value2".
 */
public class ConsumeKnownEvents
{
    public static Properties getParameters(String classString)
    {
        Properties props = new Properties();
        int q = classString.indexOf('?');
        // Without a '?', the result is empty.
        if (q < 0)
            return props;
        StringTokenizer st = new StringTokenizer(classString.substring(q + 1), "&");
        while (st.hasMoreTokens())
        {
            String pair = st.nextToken();
            int eq = pair.indexOf('=');
            try
            {
                // For example, "Cls?a=1&b" gives a="1" and b="". A pair starting with '=' becomes
                // a key with an empty value. A pair that fails to decode is dropped alone.
                if (eq > 0)
                    props.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                else if (pair.length() > 0)
                    props.put(URLDecoder.decode(pair, "UTF-8"), "");
            }
            catch (Exception e)
            {
            }
        }
        return props;
    }
}
