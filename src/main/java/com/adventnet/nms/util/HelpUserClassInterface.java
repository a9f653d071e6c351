package com.adventnet.nms.util;

/**
 * Shows the client's help; HELP_INVOKER in conf/help.conf names the implementation.
 */
public interface HelpUserClassInterface
{
    /**
     * helpURL is the page; HelpUserClassImpl ignores key and does nothing for null.
     */
    public void showHelpURL(String key, String helpURL);
}
