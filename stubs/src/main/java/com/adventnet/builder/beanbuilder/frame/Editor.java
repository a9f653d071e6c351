// Stand-in for the builder tool's editor access: the source editor of the host window.
package com.adventnet.builder.beanbuilder.frame;

import com.adventnet.editor.JMacs;

public class Editor
{
    private static JMacs jmacs = new JMacs();

    private Editor()
    {
    }

    /** The host's source editor (where generated source is pasted). */
    public static JMacs getJMacs()
    {
        return jmacs;
    }
}
