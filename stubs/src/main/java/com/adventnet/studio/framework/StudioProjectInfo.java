// Stand-in for the studio's project: a project directory with conf/project.properties (key
// DEVICE_OID), conf/ProjectComponents.xml (its managed object classes: <COMPONENTS> with
// <MO className=".."/> and <EVENT className=".."/> children) and the
// compiled classes in classes/.
package com.adventnet.studio.framework;

import com.adventnet.builder.projecthandling.CommonProjectInfo;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class StudioProjectInfo extends CommonProjectInfo
{
    private Document components;
    private ClassLoader loader;

    public StudioProjectInfo(File dir)
    {
        super(dir);
    }

    /** The sysObjectID of the device the project is for, or "" when not set. */
    public String getDeviceOID()
    {
        Properties p = new Properties();
        try
        {
            FileInputStream in = new FileInputStream(new File(dir, "conf/project.properties"));
            p.load(in);
            in.close();
        }
        catch (Exception e)
        {
        }
        return p.getProperty("DEVICE_OID", "");
    }

    /** The components document; an empty <COMPONENTS/> when the project has none. */
    public synchronized Document getProjectComponents()
    {
        if (components == null)
        {
            try
            {
                File f = new File(dir, "conf/ProjectComponents.xml");
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                if (f.exists())
                    components = factory.newDocumentBuilder().parse(f);
                else
                {
                    components = factory.newDocumentBuilder().newDocument();
                    components.appendChild(components.createElement("COMPONENTS"));
                }
            }
            catch (Exception e)
            {
                throw new RuntimeException("Cannot read the project components of " + dir + ": " + e);
            }
        }
        return components;
    }

    /** Loads the project's classes (classes/) before the host's. */
    public synchronized ClassLoader getClassLoader()
    {
        if (loader == null)
        {
            try
            {
                loader = new URLClassLoader(new URL[] { new File(dir, "classes").toURI().toURL() }, getClass().getClassLoader());
            }
            catch (Exception e)
            {
                loader = getClass().getClassLoader();
            }
        }
        return loader;
    }
}
