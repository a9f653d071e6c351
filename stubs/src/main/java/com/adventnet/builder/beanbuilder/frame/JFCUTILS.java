// Stand-in for the builder tool's frame utilities: the node of the current project.
package com.adventnet.builder.beanbuilder.frame;

import com.adventnet.builder.projecthandling.CommonProjectInfo;
import com.adventnet.studio.framework.StudioProjectInfo;
import com.adventnet.studio.framework.StudioProjectNodeWrapper;

public class JFCUTILS
{
    private JFCUTILS()
    {
    }

    public static StudioProjectNodeWrapper getCurrentProjNodeWrapper()
    {
        return new StudioProjectNodeWrapper((StudioProjectInfo)CommonProjectInfo.getCurrentProjectInfo());
    }
}
