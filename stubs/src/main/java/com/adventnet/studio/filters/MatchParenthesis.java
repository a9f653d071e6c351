// Stand-in for the studio's criteria check: tells whether the parentheses of a criteria
// expression match, with a message when they do not.
package com.adventnet.studio.filters;

import java.awt.Component;

public class MatchParenthesis
{
    private String message;

    /** parent is the window the check is for (messages are left to the caller). */
    public boolean matchParenthesis(Component parent, String text)
    {
        int depth = 0;
        boolean quoted = false;
        for (int i = 0; text != null && i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '"' && (i == 0 || text.charAt(i - 1) != '\\'))
                quoted = !quoted;
            else if (!quoted && c == '(')
                depth++;
            else if (!quoted && c == ')' && --depth < 0)
            {
                message = "Closing parenthesis without an opening one at position " + (i + 1);
                return false;
            }
        }
        if (depth > 0)
        {
            message = depth + " parenthesis(es) not closed";
            return false;
        }
        message = null;
        return true;
    }

    public String getMessage()
    {
        return message;
    }
}
