// Stand-in for the studio's source page: shows the source a filter wizard generated.
package com.adventnet.studio.filters;

import com.adventnet.beans.panels.CardInterface;
import com.adventnet.editor.text.JavaTextPane;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SourceView extends JPanel implements CardInterface
{
    private JavaTextPane text = new JavaTextPane();

    public SourceView()
    {
        super(new BorderLayout());
        text.setEditable(false);
        add(new JScrollPane(text), BorderLayout.CENTER);
    }

    public void initialize(Object[] args)
    {
    }

    /** args[0]: the source. */
    public void show(Object[] args)
    {
        if (args != null && args.length > 0 && args[0] != null)
        {
            text.setText(args[0].toString());
            text.setCaretPosition(0);
        }
    }

    public void disappear()
    {
    }

    public void destroy()
    {
    }
}
