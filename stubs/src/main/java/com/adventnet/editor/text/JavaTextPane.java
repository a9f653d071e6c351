// Stand-in for the source editor's text pane: a text pane for Java source in a fixed-width font.
package com.adventnet.editor.text;

import java.awt.Font;

import javax.swing.JTextPane;

public class JavaTextPane extends JTextPane
{
    private JavaEditorKit kit = new JavaEditorKit();

    public JavaTextPane()
    {
        setEditorKit(kit);
        setFont(new Font("Monospaced", Font.PLAIN, 12));
    }

    public JavaEditorKit getJavaEditorkit()
    {
        return kit;
    }
}
