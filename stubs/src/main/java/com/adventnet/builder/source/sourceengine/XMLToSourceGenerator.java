// Stand-in for the builder tool's source generator: runs the plug-ins named in a list file (one
// plug-in class name a line; lines starting with '#' are comments) on the keyword data and puts
// their code together.
package com.adventnet.builder.source.sourceengine;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Vector;

public class XMLToSourceGenerator
{
    private String className;
    private String packageName;
    private String listFile;
    private HashMap map = new HashMap();
    private String source;

    /** className / packageName of the generated class; null leaves them to the plug-ins. */
    public XMLToSourceGenerator(String className, String packageName)
    {
        this.className = className;
        this.packageName = packageName;
    }

    public void setSourceGeneratorListFile(String file)
    {
        listFile = file;
    }

    public void setKeyWordToVectorMap(HashMap map)
    {
        this.map = map;
    }

    /** Runs every listed plug-in; save also writes the source to <class name>.java. */
    public void generateSource(boolean save) throws Exception
    {
        Vector plugins = new Vector();
        BufferedReader in = new BufferedReader(new FileReader(listFile));
        String line;
        while ((line = in.readLine()) != null)
            if (!line.trim().equals("") && !line.trim().startsWith("#"))
                plugins.addElement(line.trim());
        in.close();
        source = run(plugins, map, className, packageName);
        if (save)
        {
            java.io.FileWriter w = new java.io.FileWriter((className == null ? "Generated" : className) + ".java");
            w.write(source);
            w.close();
        }
    }

    /** Runs the plug-in classes on the data and gives the source. */
    public static String run(Vector pluginClasses, java.util.Map data, String className, String packageName) throws Exception
    {
        SourceWrapper wrapper = new SourceWrapper();
        wrapper.setClassName(className);
        wrapper.setPackageName(packageName);
        SourceGeneratorInfo info = new SourceGeneratorInfo(data);
        for (int i = 0; i < pluginClasses.size(); i++)
        {
            AbstractSourceGeneratorPlugin p = (AbstractSourceGeneratorPlugin)Class.forName((String)pluginClasses.elementAt(i)).newInstance();
            p.init(info, wrapper);
            p.addCode();
        }
        return wrapper.toString();
    }

    public String getGeneratedSource()
    {
        return source;
    }
}
