package com.adventnet.nms.util;

import java.awt.Component;
import java.awt.Font;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * What a configuration screen needs from the program that hosts it (the stand-alone tool or
 * the builder): setup, font, window placing, cursors and images.
 */
public abstract class CommonBuilderUIInterface
{
    public abstract void initialize(Properties props);

    public abstract Font getFont();

    public abstract void centerWindow(Component component);

    public abstract void setBusyCursor(Component component);

    public abstract void setDefaultCursor(Component component);

    public abstract ImageIcon getImage(String resource);

    public abstract ImageIcon getImage(String resource, String relativePath);
}
