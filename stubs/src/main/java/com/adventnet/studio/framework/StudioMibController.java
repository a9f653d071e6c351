// Stand-in for the studio's MIB handling: converts MIB files to the MIB XML that the identifier
// trees show (see XmlTreeUtility), kept in <project>/WebNMS/mibs/<module>.xml and listed in the
// project components as <MIB file="mibs/<module>.xml"/>.
package com.adventnet.studio.framework;

import com.adventnet.builder.projecthandling.CommonProjectInfo;
import com.adventnet.builder.protocol.xml.XmlTreeUtility;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StudioMibController
{
    private StudioMibController()
    {
    }

    /** Converts the MIB files and adds them to the components document (saved with the project). */
    public static void addMibs(Document components, String[] mibFiles) throws Exception
    {
        File dir = new File(CommonProjectInfo.getCurrentProjectInfo().getProjectAbsPath(), "WebNMS/mibs");
        dir.mkdirs();
        for (int i = 0; i < mibFiles.length; i++)
        {
            String xml = XmlTreeUtility.convertMib(mibFiles[i], dir);
            String rel = "mibs/" + new File(xml).getName();
            NodeList nl = components.getElementsByTagName("MIB");
            boolean known = false;
            for (int j = 0; j < nl.getLength(); j++)
                known |= rel.equals(((Element)nl.item(j)).getAttribute("file"));
            if (!known)
            {
                Element e = components.createElement("MIB");
                e.setAttribute("file", rel);
                components.getDocumentElement().appendChild(e);
            }
        }
        File conf = new File(CommonProjectInfo.getCurrentProjectInfo().getProjectAbsPath(), "conf");
        conf.mkdirs();
        javax.xml.transform.TransformerFactory.newInstance().newTransformer().transform(
            new javax.xml.transform.dom.DOMSource(components),
            new javax.xml.transform.stream.StreamResult(new File(conf, "ProjectComponents.xml")));
    }

    /** The MIB XML files of the project (absolute paths). */
    public static String[] getSelectedMibs(Document components)
    {
        NodeList nl = components.getElementsByTagName("MIB");
        Vector v = new Vector();
        String base = CommonProjectInfo.getCurrentProjectInfo().getProjectAbsPath() + "/WebNMS/";
        for (int i = 0; i < nl.getLength(); i++)
            v.addElement(base + ((Element)nl.item(i)).getAttribute("file"));
        String[] s = new String[v.size()];
        v.copyInto(s);
        return s;
    }
}
