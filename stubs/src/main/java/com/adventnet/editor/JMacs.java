// Stand-in for the source editor: a panel editing one source text.
package com.adventnet.editor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class JMacs extends JPanel
{
    private JMTextPane textPane = new JMTextPane();

    public JMacs()
    {
        super(new BorderLayout());
        add(textPane, BorderLayout.CENTER);
    }

    public JMTextPane getJMTextPane()
    {
        return textPane;
    }
}
