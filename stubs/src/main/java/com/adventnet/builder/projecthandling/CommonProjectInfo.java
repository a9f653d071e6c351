// Stand-in for the builder tool's project: a project directory, whose name is the directory name.
// The host's current project is the directory given by the system property builder.project
// (default: the working directory).
package com.adventnet.builder.projecthandling;

import com.adventnet.studio.framework.StudioProjectInfo;

import java.io.File;

public class CommonProjectInfo
{
    private static CommonProjectInfo current;
    protected File dir;

    public CommonProjectInfo(File dir)
    {
        this.dir = dir.getAbsoluteFile();
    }

    public static synchronized CommonProjectInfo getCurrentProjectInfo()
    {
        if (current == null)
            current = new StudioProjectInfo(new File(System.getProperty("builder.project", System.getProperty("user.dir"))));
        return current;
    }

    public static synchronized void setCurrentProjectInfo(CommonProjectInfo info)
    {
        current = info;
    }

    public String getProjectName()
    {
        return dir.getName();
    }

    public String getProjectAbsPath()
    {
        return dir.getPath();
    }
}
