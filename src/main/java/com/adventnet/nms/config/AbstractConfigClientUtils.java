package com.adventnet.nms.config;

import com.adventnet.management.config.ConfigClient;

import java.awt.Component;
import java.awt.Font;

import javax.swing.ImageIcon;

/**
 * What the configuration client screens (ConfigPanel) need from the program hosting them:
 * images, window placing, texts, the connection to the configuration server, help, fonts,
 * cursors and date formats.
 */
public abstract class AbstractConfigClientUtils
{
    public abstract ImageIcon getImage(String imagePath);

    public abstract void centerWindow(Component component);

    /**
     * ConfigPanel.text asks here only when the applet's bundle is missing or lacks the key.
     */
    public abstract String getString(String key);

    /**
     * The client of the configuration server; null when the screens run without a server.
     */
    public abstract ConfigClient getConfigClientInstance();

    /**
     * Opens the help for helpKey.
     */
    public abstract void showHelp(String helpKey);

    public abstract Font getFont(String fontKey);

    /**
     * Pairs with setNormalCursor, which undoes it.
     */
    public abstract void setBusyCursor(Component component);

    public abstract void setNormalCursor(Component component);

    public abstract String formatDate(long time);
}
