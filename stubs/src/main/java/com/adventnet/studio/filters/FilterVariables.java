// Stand-in for the studio's filter wizard state: what the wizard screens share (filter name and
// type, the project's classes and events, the class loader, PDU token tables, the user code of
// the filter's existing source) and the property info of the data directory.
package com.adventnet.studio.filters;

import com.adventnet.builder.builderparser.visitor.SourceProcessor;
import com.adventnet.builder.projecthandling.CommonProjectInfo;
import com.adventnet.studio.framework.StudioProjectInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class FilterVariables
{
    public static String filterWizardStatus = "false";
    public static String filterName;
    public static String filterType;
    public static String eventClassName;
    public static boolean isShowQueryDevice;
    /** Instance variable name -> class name of the objects the generated code works on. */
    public static Hashtable instanceHash = new Hashtable();

    private static Hashtable classesList;
    private static ClassLoader loader;
    private static Hashtable tokenDescriptions;
    private static Hashtable tokenMethods;
    private static String filterFileName;
    private static Hashtable userCode;
    private static Properties propertyInfo = new Properties();

    private static StudioProjectInfo project()
    {
        return (StudioProjectInfo)CommonProjectInfo.getCurrentProjectInfo();
    }

    /** The project's components document. */
    public static Document getProjectComponentData()
    {
        return project().getProjectComponents();
    }

    public static String getDeviceOID()
    {
        return project().getDeviceOID();
    }

    /** The managed object classes (class name -> class name) of the components document. */
    public static void setClassesList(Document doc)
    {
        classesList = classes(doc, "MO");
    }

    public static Hashtable getClassesList()
    {
        if (classesList == null)
            classesList = classes(getProjectComponentData(), "MO");
        return classesList;
    }

    /** The project's event classes (class name -> class name). */
    public static Hashtable getExtendedEvents()
    {
        return classes(getProjectComponentData(), "EVENT");
    }

    private static Hashtable classes(Document doc, String tag)
    {
        Hashtable h = new Hashtable();
        NodeList nl = doc.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++)
        {
            String c = ((Element)nl.item(i)).getAttribute("className");
            if (!c.equals(""))
                h.put(c, c);
        }
        return h;
    }

    public static void setURLClassLoader(ClassLoader l)
    {
        loader = l;
    }

    public static Class getLoadedClass(String name) throws ClassNotFoundException
    {
        return Class.forName(name, true, loader != null ? loader : project().getClassLoader());
    }

    public static Hashtable getPDUToken_DescriptionData() { return tokenDescriptions; }
    public static void setPDUToken_DescriptionData(Hashtable h) { tokenDescriptions = h; }
    public static Hashtable getPDUToken_MethodNameData() { return tokenMethods; }
    public static void setPDUToken_MethodNameData(Hashtable h) { tokenMethods = h; }

    /** The source file of the filter being edited (the host sets it), or null. */
    public static String getFilterFileName()
    {
        return filterFileName;
    }

    public static void setFilterFileName(String name)
    {
        filterFileName = name;
        userCode = null;
    }

    /** The user code of the block in the filter's existing source, or null. */
    public static Object getUserCodeForGivenBlock(String block)
    {
        if (userCode == null)
            userCode = filterFileName != null && new File(filterFileName).exists()
                ? SourceProcessor.getUserCodeHash(filterFileName) : new Hashtable();
        return userCode.get(block);
    }

    /**
     * Reads BUILDER_DATA_DIR/PropertyInfo.properties: class name = comma separated properties the
     * property sheets show for it (all when the class is not listed).
     */
    public void parsePropertyInfoFile()
    {
        File f = new File(System.getProperty("BUILDER_DATA_DIR", "."), "PropertyInfo.properties");
        if (!f.exists())
            return;
        try
        {
            FileInputStream in = new FileInputStream(f);
            propertyInfo.load(in);
            in.close();
        }
        catch (Exception e)
        {
            System.err.println("Cannot read " + f + ": " + e);
        }
    }

    /** Whether the property sheets show the property of the class. */
    public static boolean isPropertyShown(String className, String property)
    {
        String list = propertyInfo.getProperty(className);
        return list == null || ("," + list.replaceAll("\\s", "") + ",").indexOf("," + property + ",") != -1;
    }

    /** Sets the instances the filter type's code works on (the event of a trap filter). */
    public void createInstancesHash(String type)
    {
        instanceHash = new Hashtable();
        if ("TrapFilter".equals(type))
            instanceHash.put("event", eventClassName != null ? eventClassName : "com.adventnet.nms.eventdb.Event");
        else
            instanceHash.put("managedObject", "com.adventnet.nms.topodb.ManagedObject");
    }
}
