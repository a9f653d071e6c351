// Stand-in for the studio's source formatter: indents Java source by its brace depth (a tab a
// level), leaving the lines' text as it is.
package com.adventnet.studio.filters;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class IndentSource
{
    private BufferedInputStream in;
    private StringBuffer out;

    public void setBufferedStream(BufferedInputStream in)
    {
        this.in = in;
    }

    public void init()
    {
        out = new StringBuffer();
    }

    /** Formats the whole stream; the result is in getIndentedSource(). */
    public void start()
    {
        int depth = 0;
        try
        {
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = r.readLine()) != null)
            {
                String t = line.trim();
                int opens = count(t, '{');
                int closes = count(t, '}');
                int level = t.startsWith("}") ? depth - 1 : depth;
                for (int i = 0; i < Math.max(0, level); i++)
                    out.append('\t');
                out.append(t).append('\n');
                depth = Math.max(0, depth + opens - closes);
            }
        }
        catch (IOException e)
        {
            System.err.println("Cannot indent the source: " + e);
        }
    }

    /** Braces outside string and character literals and // comments. */
    private static int count(String s, char c)
    {
        int n = 0;
        char quote = 0;
        for (int i = 0; i < s.length(); i++)
        {
            char ch = s.charAt(i);
            if (quote != 0)
            {
                if (ch == '\\')
                    i++;
                else if (ch == quote)
                    quote = 0;
            }
            else if (ch == '"' || ch == '\'')
                quote = ch;
            else if (ch == '/' && i + 1 < s.length() && s.charAt(i + 1) == '/')
                break;
            else if (ch == c)
                n++;
        }
        return n;
    }

    public StringBuffer getIndentedSource()
    {
        return out;
    }
}
