// Stand-in for the builder tool's method under generation: a header and a body that plug-ins
// append statements to.
package com.adventnet.builder.source.sourceengine;

public class MethodWrapper
{
    private String header;
    private StringBuffer body = new StringBuffer();

    public MethodWrapper(String header, String body)
    {
        this.header = header;
        if (body != null)
            this.body.append(body);
    }

    /** Appends a line to the body. */
    public void appendSource(String s)
    {
        if (body.length() > 0 && body.charAt(body.length() - 1) != '\n')
            body.append('\n');
        body.append(s);
    }

    public String toString()
    {
        return header + "\n{\n" + body + "\n}\n";
    }
}
