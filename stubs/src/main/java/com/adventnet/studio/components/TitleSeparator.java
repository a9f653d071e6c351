// Stand-in for the studio's title separator bean: a title followed by a horizontal line.
package com.adventnet.studio.components;

import com.adventnet.apiutils.ParameterObject;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class TitleSeparator extends JPanel
{
    private JLabel title = new JLabel();
    private ParameterObject po;

    public TitleSeparator(Applet applet)
    {
        super(new BorderLayout(5, 0));
        add(title, BorderLayout.WEST);
        add(new JSeparator(), BorderLayout.CENTER);
    }

    public void setText(String s)
    {
        title.setText(s);
    }

    public void setFont(Font f)
    {
        super.setFont(f);
        if (title != null)
            title.setFont(f);
    }

    public void setForeground(Color c)
    {
        super.setForeground(c);
        if (title != null)
            title.setForeground(c);
    }

    /** The shared bean parameters of the screen this separator is on. */
    public void setParameterObject(ParameterObject po)
    {
        this.po = po;
    }
}
