// Stand-in for the builder tool's settings: the host's main window, the help files
// (help/<key>.html under the working directory) and the source templates (templates/).
package com.adventnet.builder.framework.utils.constants;

import java.io.File;

import javax.swing.JFrame;

public class BuilderVariables
{
    private static JFrame topFrame;

    private BuilderVariables()
    {
    }

    public static JFrame getTopFrame()
    {
        return topFrame;
    }

    /** Set by the host when its main window is made. */
    public static void setTopFrame(JFrame frame)
    {
        topFrame = frame;
    }

    public static String getHelpFile(String key)
    {
        return System.getProperty("user.dir") + File.separator + "help" + File.separator + key + ".html";
    }

    /** The directory of the source templates, ending with a separator. */
    public static String getTemplateDirectory()
    {
        return System.getProperty("user.dir") + File.separator + "templates" + File.separator;
    }
}
