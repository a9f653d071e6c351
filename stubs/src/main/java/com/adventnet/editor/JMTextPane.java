// Stand-in for the source editor's scrolling text area: a scroll pane around a JavaTextPane.
package com.adventnet.editor;

import com.adventnet.editor.text.JavaTextPane;

import javax.swing.JScrollPane;

public class JMTextPane extends JScrollPane
{
    private JavaTextPane textPane;

    public JMTextPane()
    {
        this(new JavaTextPane());
    }

    private JMTextPane(JavaTextPane pane)
    {
        super(pane);
        textPane = pane;
    }

    public JavaTextPane getJavaTextPane()
    {
        return textPane;
    }
}
