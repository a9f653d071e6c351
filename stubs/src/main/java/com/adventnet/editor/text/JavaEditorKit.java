// Stand-in for the source editor's editor kit: a styled editor kit for Java source.
package com.adventnet.editor.text;

import javax.swing.text.StyledEditorKit;

public class JavaEditorKit extends StyledEditorKit
{
    public String getContentType()
    {
        return "text/java";
    }
}
