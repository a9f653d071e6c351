// Stand-in for the studio's project component lister: the managed object classes of a project
// (the MO entries of its components document), and those not compiled yet.
package com.adventnet.studio.framework;

import com.adventnet.builder.projecthandling.CommonProjectInfo;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectComponentsActionListener
{
    private String projectName;

    public void setProjectName(String name)
    {
        projectName = name;
    }

    private StudioProjectInfo project()
    {
        StudioProjectInfo info = (StudioProjectInfo)CommonProjectInfo.getCurrentProjectInfo();
        if (projectName != null && !projectName.equals(info.getProjectName()))
            info = new StudioProjectInfo(new File(new File(info.getProjectAbsPath()).getParentFile(), projectName));
        return info;
    }

    /** Class names of the project's managed objects. */
    public ArrayList getMOList()
    {
        return list(false);
    }

    /** Those managed objects whose class file is not in the project's classes/. */
    public ArrayList getUnCompiledMOList()
    {
        return list(true);
    }

    private ArrayList list(boolean uncompiledOnly)
    {
        StudioProjectInfo info = project();
        NodeList nl = info.getProjectComponents().getElementsByTagName("MO");
        ArrayList l = new ArrayList();
        for (int i = 0; i < nl.getLength(); i++)
        {
            String cls = ((Element)nl.item(i)).getAttribute("className");
            File f = new File(info.getProjectAbsPath(), "classes/" + cls.replace('.', '/') + ".class");
            if (!uncompiledOnly || !f.exists())
                l.add(cls);
        }
        return l;
    }
}
