// Stand-in for the studio's description bean: a panel showing a wrapped, read-only description.
package com.adventnet.studio.components;

import com.adventnet.apiutils.ParameterObject;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class DescriptionPanel extends JPanel
{
    private JTextArea text = new JTextArea();
    private ParameterObject po;

    public DescriptionPanel(Applet applet)
    {
        super(new BorderLayout());
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        add(text, BorderLayout.CENTER);
    }

    public void setText(String s)
    {
        text.setText(s);
    }

    public void setDescription(String s)
    {
        text.setText(s);
    }

    public void setFont(Font f)
    {
        super.setFont(f);
        if (text != null)
            text.setFont(f);
    }

    public void setForeground(Color c)
    {
        super.setForeground(c);
        if (text != null)
            text.setForeground(c);
    }

    /** The shared bean parameters of the screen this panel is on. */
    public void setParameterObject(ParameterObject po)
    {
        this.po = po;
    }
}
