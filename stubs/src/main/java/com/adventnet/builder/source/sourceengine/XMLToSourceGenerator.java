// Stand-in for the builder tool's source generator: runs the generators named in a list file (one
// class name a line; lines starting with '#' are comments) on the keyword data and puts their code
// together. A generator is a plug-in (AbstractSourceGeneratorPlugin) or a document generator
// (setDocument(Document), generateSource(), getSource()) run on the document of the first element
// of the "data" keyword, its user code blocks taken from the user code table of the same keyword.
package com.adventnet.builder.source.sourceengine;

import com.adventnet.builder.utils.string.UserCodeObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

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
        StringBuffer documents = new StringBuffer();
        for (int i = 0; i < pluginClasses.size(); i++)
        {
            Object g = Class.forName((String)pluginClasses.elementAt(i)).newInstance();
            if (g instanceof AbstractSourceGeneratorPlugin)
            {
                AbstractSourceGeneratorPlugin p = (AbstractSourceGeneratorPlugin)g;
                p.init(info, wrapper);
                p.addCode();
            }
            else
                documents.append(runDocumentGenerator(g, (Vector)data.get("data")));
        }
        return wrapper.toString() + documents;
    }

    private static String runDocumentGenerator(Object g, Vector data) throws Exception
    {
        Document doc = null;
        Hashtable userCode = new Hashtable();
        for (int i = 0; data != null && i < data.size(); i++)
        {
            if (doc == null && data.elementAt(i) instanceof Element)
                doc = ((Element)data.elementAt(i)).getOwnerDocument();
            else if (data.elementAt(i) instanceof Hashtable)
                userCode = (Hashtable)data.elementAt(i);
        }
        g.getClass().getMethod("setDocument", new Class[] { Document.class }).invoke(g, new Object[] { doc });
        g.getClass().getMethod("generateSource", new Class[0]).invoke(g, new Object[0]);
        String source = (String)g.getClass().getMethod("getSource", new Class[0]).invoke(g, new Object[0]);
        // the code between //<Begin_NAME> and //<End_NAME> comes from the user code of NAME
        StringBuffer sb = new StringBuffer();
        BufferedReader in = new BufferedReader(new StringReader(source));
        String line;
        String block = null;
        while ((line = in.readLine()) != null)
        {
            String t = line.trim();
            if (block != null && !t.equals("//<End_" + block + ">"))
                continue;
            block = null;
            sb.append(line).append('\n');
            if (t.startsWith("//<Begin_") && t.endsWith(">") && userCode.get(t.substring(9, t.length() - 1)) != null)
            {
                block = t.substring(9, t.length() - 1);
                sb.append(((UserCodeObject)userCode.get(block)).getUserCode());
            }
        }
        return sb.toString();
    }

    public String getGeneratedSource()
    {
        return source;
    }
}
