package com.adventnet.studio.services.filters.ddfe;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generates the source of the discovery filter itself (the root's name and packageName) from
 * the DDFE MOW XML: the filter of conf/discovery.filters that gets the device from the adapter
 * (AdapterSource), and the components of the device's hierarchy through the adapter's methods,
 * which the abstract class (AbstractSource) declares.
 */

public class FilterDiscoverySourceGenerator
{

    Document doc = null;
    /**
     * Only ever appended to, so a second generateSource call adds the class again.
     */
    StringBuffer source = new StringBuffer();
    String className ;
    String adapterClass ;

    public void setDocument(Document mowDoc)
    {
      doc = mowDoc;
    }

    private String getClassNameWithoutPackageName(String className)
    {
      // lastIndexOf gives -1 when there is no dot, so the whole name is kept: "a.b.Port" gives
      // "Port", and "Port" stays "Port".
      return className.substring(className.lastIndexOf(".")+1);
    }

    private void addPackageNameAndImports()
    {
        Element root = doc.getDocumentElement();
        className = root.getAttribute("name");
        // An AdapterSource element is required; without one, item(0) is null and this throws
        // NullPointerException.
        adapterClass = ((Element) doc.getElementsByTagName("AdapterSource").item(0)).getAttribute("name");
        source.append("package " + root.getAttribute("packageName") + ";"+"\n\n");
        source.append("import java.util.Hashtable;"+"\n");
        source.append("import com.adventnet.nms.topodb.FoundFilter;"+"\n");
        source.append("import com.adventnet.nms.topodb.ManagedObject;"+"\n");
        source.append("import com.adventnet.nms.topodb.TopoAPI;"+"\n");
        source.append("import com.adventnet.nms.util.NmsLogMgr;"+"\n");
        // the managed objects of the hierarchy, by the names the wizard gave
        Vector imported = new Vector();
        String[] tags = { "Hierarchy", "Type" };
        for ( int t = 0; t < tags.length; t += 1 )
        {
          NodeList nodes = doc.getElementsByTagName(tags[t]);
          for ( int i = 0; i < nodes.getLength(); i += 1 )
          {
            String mr = ((Element) nodes.item(i)).getAttribute("modeledMR");
            // Only names with a package part (a dot after the first character) are imported, each
            // once.
            if ( mr.indexOf(".") > 0 && !imported.contains(mr) )
            {
              imported.addElement(mr);
              source.append("import " + mr + ";"+"\n");
            }
          }
        }
        source.append("\n");
    }

    private void addClassName()
    {
        source.append("public class "+className+" implements FoundFilter\n{\n\n\t//<Begin_"+className+"_Declaration>"+"\n\t");
        source.append("\n\t//<End_"+className+"_Declaration>"+"\n\t");
        // One adapter per filter object, made with its no-argument constructor.
        source.append(adapterClass + " adapter = new " + adapterClass + "();\n\n\t");
    }

    /**
     * filterObject: the device is what the adapter gives for the discovered object (the object
     * itself when it is not the device); each component below it is made and stored for each of
     * its indices.
     */
    private void addFilterObjectMethod()
    {
        source.append("public ManagedObject filterObject(ManagedObject mObj, TopoAPI tObj)\n{\n\t");
        // The first Hierarchy element in document order is the device, and at least one is
        // required. A device with no modeledMR gets a filter that just returns the object it was
        // given.
        Element device = (Element) doc.getElementsByTagName("Hierarchy").item(0);
        String deviceClass = getClassNameWithoutPackageName(device.getAttribute("modeledMR"));
        if ( device.getAttribute("modeledMR").equals("") )
        {
          source.append("return mObj;\n}\n\n\t");
          return;
        }
        source.append("ManagedObject device = adapter.get" + deviceClass + "(mObj, tObj);\n\t");
        // Reference comparison: when the adapter returns the object itself, it is not a device and
        // no components are made.
        source.append("if ( device == mObj )\n{\n\treturn mObj;\n}\n\t");
        String deviceVar = device.getAttribute("name") + "Obj";
        source.append(deviceClass + " " + deviceVar + " = (" + deviceClass + ") device;\n\t");
        addComponents(device, deviceVar, null);
        source.append("return device;\n}\n\n\t");
    }

    /**
     * The components (child Hierarchy elements) of parentNode, whose object is parentVar and
     * whose index table is parentHash (null at the device).
     */
    private void addComponents(Element parentNode, String parentVar, String parentHash)
    {
      NodeList childNodes = parentNode.getChildNodes();
      for ( int cntChild = 0; cntChild < childNodes.getLength(); cntChild += 1 )
      {
        if ( childNodes.item(cntChild).getNodeType() != Node.ELEMENT_NODE || !((Element) childNodes.item(cntChild)).getTagName().equals("Hierarchy") )
          continue;
        Element currentNode = (Element) childNodes.item(cntChild);
        String name = currentNode.getAttribute("name");
        // At the device the adapter methods take no argument; below it they take the parent's
        // index table.
        String hashArg = parentHash == null ? "" : parentHash;
        // A single index is wrapped in a one-element array, so the same loop serves both cases.
        if ( currentNode.getAttribute("multipleCardinal").equals("true") )
          source.append("String[] " + name + "Indices = adapter.get" + name + "Indices(" + hashArg + ");\n\t");
        else
          source.append("String[] " + name + "Indices = { adapter.get" + name + "Index(" + hashArg + ") };\n\t");
        // Generated names derive from the component name, so a component must not share its name
        // with a sibling or an ancestor. Otherwise the generated code would declare the same
        // variables twice.
        source.append("for ( int " + name + "I = 0; " + name + "Indices != null && " + name + "I < " + name + "Indices.length; " + name + "I++ )\n{\n\t");
        // A null index would make Hashtable.put throw, so null entries are skipped.
        source.append("if ( " + name + "Indices[" + name + "I] == null )\n{\n\tcontinue;\n}\n\t");
        // Copies the parent's table and adds this index under the component name, so a table holds
        // the indices of the whole path, e.g. {Card=1, Port=3} for a port.
        source.append("Hashtable " + name + "Hash = new Hashtable(" + hashArg + ");\n\t");
        source.append(name + "Hash.put(\"" + name + "\", " + name + "Indices[" + name + "I]);\n\t");
        String var = name + "Obj";
        if ( currentNode.getAttribute("multipleType").equals("true") )
        {
          // the Type whose typeValue is the component's type gives its managed object
          source.append("String " + name + "Type = adapter.get" + name + "Type(" + name + "Hash);\n\t");
          source.append("ManagedObject " + var + " = null;\n\t");
          NodeList types = currentNode.getChildNodes();
          for ( int cntType = 0; cntType < types.getLength(); cntType += 1 )
          {
            if ( types.item(cntType).getNodeType() != Node.ELEMENT_NODE || !((Element) types.item(cntType)).getTagName().equals("Type") )
              continue;
            Element typeNode = (Element) types.item(cntType);
            String typeClass = getClassNameWithoutPackageName(typeNode.getAttribute("modeledMR"));
            // Types are tried in document order, and the first whose typeValue equals the
            // adapter's type wins. A component of unknown type is skipped, together with its
            // subcomponents.
            source.append("if ( " + var + " == null && \"" + typeNode.getAttribute("typeValue") + "\".equals(" + name + "Type) )\n{\n\t");
            // currentObj is declared inside each if block, so repeating the name for every Type
            // compiles.
            source.append(typeClass + " currentObj = new " + typeClass + "();\n\t");
            source.append("adapter.set" + typeNode.getAttribute("name") + "Properties(mObj, " + parentVar + ", currentObj, " + name + "Hash);\n\t");
            source.append(var + " = currentObj;\n}\n\t");
          }
          source.append("if ( " + var + " == null )\n{\n\tcontinue;\n}\n\t");
        }
        else
        {
          // For a removable component the adapter is first asked whether it is present; if not, it
          // and its subcomponents are skipped.
          if ( currentNode.getAttribute("removable").equals("true") )
            source.append("if ( !adapter.is" + name + "Present(" + name + "Hash) )\n{\n\tcontinue;\n}\n\t");
          String currentClass = getClassNameWithoutPackageName(currentNode.getAttribute("modeledMR"));
          source.append(currentClass + " " + var + " = new " + currentClass + "();\n\t");
          source.append("adapter.set" + name + "Properties(mObj, " + parentVar + ", " + var + ", " + name + "Hash);\n\t");
        }
        // Each object is added before its subcomponents are made.
        source.append("addObject(tObj, " + var + ");\n\t");
        addComponents(currentNode, var, name + "Hash");
        source.append("}\n\t");
      }
    }

    private void addObjectMethod()
    {
        source.append("private void addObject(TopoAPI tObj, ManagedObject obj)\n{\n\t");
        // A failure to add one object is logged, and the other objects are still added.
        source.append("try\n{\n\ttObj.addObject(obj);\n}\n\t");
        source.append("catch ( Exception e )\n{\n\t");
        source.append("NmsLogMgr.TOPOERR.fail(\"Exception while adding the object \" + obj.getName(), e);\n}\n}\n");
    }

    private void addClassTermination()
    {
      source.append("\n}");
    }

    /**
     * The generated source, unindented: CustomDiscoverySourceGenerator indents what the
     * generators of conf/SourceGenerators.config give.
     */
    public String getSource()
    {
       return new String(source);
    }

    /**
     * Generates the source code based on the discover modelling XML ;
     */
    public void generateSource()
    {
      // Without a document nothing is generated, and getSource returns what was there before
      // (empty at first).
      if ( doc == null )
      {
         System.out.println(" No Xml Document has been set for source generatrion");
         return ;
      }
      // Order matters: this step sets className and adapterClass, which the later steps use.
      addPackageNameAndImports();
      addClassName();
      addFilterObjectMethod();
      addObjectMethod();
      addClassTermination();
    }
}
