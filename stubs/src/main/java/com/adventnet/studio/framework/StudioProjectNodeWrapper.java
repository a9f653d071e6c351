// Stand-in for the studio's project tree node: gives the project it stands for.
package com.adventnet.studio.framework;

public class StudioProjectNodeWrapper
{
    private StudioProjectInfo info;

    public StudioProjectNodeWrapper(StudioProjectInfo info)
    {
        this.info = info;
    }

    public StudioProjectInfo getProjectInfo()
    {
        return info;
    }

    public String toString()
    {
        return info.getProjectName();
    }
}
