/*
 * Turns a discovery-model XML document into the Java source of an abstract class whose abstract
 * methods a concrete discovery filter must implement. The document is set from a DOM or a file
 * path; then generateSource appends the package, imports, the class header, the per-component
 * methods and the closing marker to one shared buffer, in that order. getSource returns that
 * buffer passed through IndentSource, while saveSourceInFile writes the raw buffer to
 * className.java.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.nms.tools.utils.XmlUtil;
import com.adventnet.studio.filters.IndentSource;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generates source files for an abstract discovery filter 
 * based on the DDFE MOW XMl  
 *
 */

public class AbstractDiscoverySourceGenerator
{

    /**
     * The parsed model that every add method reads; generateSource does nothing while it is null.
     */
    Document doc = null;
    /**
     * Accumulates the generated class; nothing clears it, so a second generateSource call appends
     * a second copy.
     */
    StringBuffer source = new StringBuffer(); 
    /**
     * Filled from the AbstractSource element by addPackageNameAndImports, then reused by
     * addClassName, addClassTermination and saveSourceInFile, so those depend on that step running
     * first.
     */
    String className ;                       
    /**
     * Used only after the generated comment lines; declarations themselves end with a literal
     * newline.
     */
    String lineSep = null;
    
    
    /**
     * Creates an instance of this class
     * 
    */ 
    
    public AbstractDiscoverySourceGenerator()
    {
       // Passing null makes the other constructor skip parsing, leaving doc unset until
       // setDocument is called.
       this(null);
    }
    
    /**
     * Creates an instance of this class
     * @param: mowFileName The name of the mow file from which the source should be generated 
     *                      
    */ 
    
    public AbstractDiscoverySourceGenerator(String mowFileName)
    { 
      // Read before any parsing so the comment-emitting methods always have a separator.
      lineSep = System.getProperty("line.separator");
      if (mowFileName != null)
      {
        setDocument(mowFileName); 
      }
    }
    
    /**
     * Sets the speicfied XMl document
     * @param : mowDoc : The diccovery modelling DOM document
     *                   from whch source should be generated
    */ 
    
    public void setDocument(Document mowDoc)
    {
      doc = mowDoc;
    }

    /**
     * Sets the speicfied XMl document
     * @param : mowFileName : the fully qualitfied name of
     *                        the discovery model xml file
     *
    */

    public void setDocument(String mowFileName)
    {
      // If the file cannot be opened the message is printed and the still-null stream is handed to
      // the parser anyway.
      FileInputStream file  = null;
      try
      {
        file = new FileInputStream(mowFileName);
      }
      catch(FileNotFoundException fne )
      {
         System.out.println(" Xml File Not Found");
      }
      doc = XmlUtil.parseAndCreateDocument(file);
    }

    private void addPackageNameAndImports ()
    {
        String packageName = null;
        // Only the first AbstractSource element counts; with none, item(0) yields null and no
        // package, imports or class name are emitted.
        Element element = (Element) doc.getElementsByTagName( "AbstractSource").item(0);
        if(element == null )
        {
          System.out.println("Error in mow XML: No AbstractSource Tag ");
          return ;
        }
        packageName = element.getAttribute("packageName");
	className = element.getAttribute("name");
        source.append("package " +packageName + ";"+"\n\n");
        source.append("import java.util.Properties;"+"\n");
	source.append("import java.util.Hashtable;"+"\n");
	source.append("import com.adventnet.nms.topodb.ManagedObject;"+"\n");
        // the methods name the managed objects by their simple names
        NodeList mrs = doc.getElementsByTagName("*");
        for (int i = 0; i < mrs.getLength(); i++)
        {
          String mr = ((Element)mrs.item(i)).getAttribute("modeledMR");
          // Only qualified names are imported, e.g. com.x.Card becomes "import com.x.Card;", while
          // a bare Card is left to the default package.
          if (mr.indexOf(".") != -1)
            source.append("import " + mr + ";" + "\n");
        }
	source.append("import com.adventnet.nms.topodb.TopoAPI;"+"\n\n");
    }
     
    private void addClassName()
    {
        // Opens the class body and the Begin declaration marker that addClassTermination later
        // closes.
        source.append("public abstract class "+className +"\n{\n\n\t//<Begin_"+className+"_Declaration>"+"\n\t");
    }
    
    private void addMethods()
    {
       Element currentNode = null;
       // Hierarchy elements come back in document order, so the first one met is taken as the
       // device.
       NodeList components = doc.getElementsByTagName("Hierarchy");
       int length = components.getLength();
       for(int cntLength = 0; cntLength < length; cntLength += 1)
       {
          currentNode = (Element)components.item(cntLength);
          if ( cntLength == 0 ) //The Top Component is  the Device Component
          {
            addGetDeviceMethod(currentNode);
          }
          else
          {
            // For example a Hierarchy Card with multipleType false, multipleCardinal true and
            // removable true yields setCardProperties, getCardIndices and isCardPresent; with
            // multipleType true it instead yields getCardType plus a Count and a Properties method
            // for each Type child.
            if (currentNode.getAttribute("multipleType").equals("true") == true )
            {
              addGetDeviceTypeMethod(currentNode);
              NodeList childNodes = currentNode.getChildNodes();
              int lengthChild = childNodes.getLength();
              for ( int cntChild = 0; cntChild < lengthChild; cntChild += 1 )
              {
                // Text and comment children are skipped so only element children are cast.
                if ( childNodes.item(cntChild).getNodeType() == Node.ELEMENT_NODE )
                {
                   Element childNode = (Element)childNodes.item(cntChild);
                   if ( childNode.getTagName().equals("Type") == true )
                   {
                     addGetDeviceCountMethod(childNode);
                     addGetDevicePropertiesMethod(childNode);
                   }
                }
              }
            }
            else
            {
               addGetDevicePropertiesMethod(currentNode);
            }
            
            if (currentNode.getAttribute("multipleCardinal").equals("true") == true )
            {
              addGetDeviceIndicesMethod(currentNode);
            }
            else
            {
              addGetDeviceIndexMethod(currentNode);
            }
            
            // Presence checks are generated only for single-type removable components; multi-type
            // ones never get an is...Present method.
            if (currentNode.getAttribute("multipleType").equals("false") == true && currentNode.getAttribute("removable").equals("true") == true)
            {
              addIsComponentPresentMethod(currentNode);
            }   

    
          } 
       }
    }

    private String getClassNameWithoutPackageName(String className)
    {
      // With no dot lastIndexOf gives -1, so substring(0) returns the whole name; "com.x.Router"
      // gives "Router".
      return className.substring(className.lastIndexOf(".")+1);
    }

    private void addGetDeviceMethod( Element currentNode )
    {
       String name = currentNode.getAttribute("name");
       String className = currentNode.getAttribute("modeledMR");
       // An empty modeledMR on the device element means no device getter is emitted at all.
       if ( className == null || className.equals("") )
         return;
       className = getClassNameWithoutPackageName(className);
       source.append( "abstract public ManagedObject get" + className + "(ManagedObject mObj, TopoAPI tObj);"+"\n\n\t");
    }

    private void addGetDevicePropertiesMethod( Element currentNode )
    {
      String className = currentNode.getAttribute("modeledMR");
      className = getClassNameWithoutPackageName(className);
      String name = currentNode.getAttribute("name");
      // The parameter list depends on where the element sits: a Type child gets a plain
      // ManagedObject parent, a Hierarchy inside a multi-type Hierarchy gets commonParent, a
      // Hierarchy inside a single-type Hierarchy gets its parent's simple class, and any other
      // parent adds no parent parameter.
      Element parentNode = (Element)currentNode.getParentNode();
      source.append("abstract public void set" + name + "Properties(");
      source.append("ManagedObject mObj, ");

      if ( currentNode.getTagName().equals("Type") == true )
      {
	source.append("ManagedObject parentObj, ");
      }
      else if ( parentNode != null )
      {
	if  ( parentNode.getTagName().equals("Hierarchy") == true )
	{
          if ( parentNode.getAttribute("multipleType").equals("true")  )
          {
	    source.append("ManagedObject commonParent, ");
          }
          else
          {
            String parentClass = parentNode.getAttribute("modeledMR");
            parentClass = parentClass.substring(parentClass.lastIndexOf(".")+1);
            // Example: a Port under a Hierarchy modeling com.x.Card produces
            // "setPortProperties(ManagedObject mObj, Card parentObj, Port currentObj, Hashtable
            // indexHash);".
            source.append( parentClass + " parentObj, ");
          }  
        }
		
      }
    
      source.append(className+" currentObj, Hashtable indexHash);" + "\n\n\t");
    }

    private void addGetDeviceTypeMethod( Element currentNode )
    {
       String name = currentNode.getAttribute("name");
       source.append("// The following method get" +name+"Type should return the type value");
       source.append(lineSep);
       source.append("// of this component. e.g., In SNMP this value can be the " + name + "Type value in the agent");
       source.append(lineSep);
       // The leading newline separates the declaration from the two comment lines written just
       // before it.
       source.append("\nabstract public String get" + name+"Type(Hashtable indexHash);" + "\n\n\t");
    }
 
    private void addGetDeviceCountMethod( Element typeNode) 
    {
       String name = typeNode.getAttribute("name");
       // The element passed here is a Type child, so the name is the type's name, not the
       // enclosing component's.
       source.append( "abstract public String get" + name + "Count(Hashtable indexHash);" + "\n\n\t");
    }

    private void addGetDeviceIndicesMethod( Element currentNode )
    {
      String name = currentNode.getAttribute("name");
      source.append("// The following get" +name+"Indices() method should return the unique ");
      source.append(lineSep);
      source.append("// identifiers that will identify each " +  name );
      source.append(lineSep);
      source.append("// For eg., in SNMP it should return the column values of " + name + "Index");
      source.append(lineSep);
      // Looks two levels up; when that grandparent is a HierarchyBlock the method takes no
      // arguments, otherwise it receives indexHash.
      Element parent = (Element ) 
                        ((Element) currentNode.getParentNode()).getParentNode();
      if ( parent.getTagName().equals("HierarchyBlock") )
      { 
        source.append("\nabstract public String[] get" + name + "Indices();" + "\n\n\t");
      }
      else
      {
        source.append("\nabstract public String[] get" + name + "Indices(Hashtable indexHash);" + "\n\n\t");
      }
    }

    private void addGetDeviceIndexMethod( Element currentNode )
    {
       String name = currentNode.getAttribute("name");
       source.append("// The following get" +name+"Index() method should return the unique ");
       source.append(lineSep);
       source.append("// identifier that will identify each " + name );
       source.append(lineSep);
       // Same grandparent test as for indices, but the generated method returns a single String.
       Element parent = (Element ) 
                         ((Element) currentNode.getParentNode()).getParentNode();
       if ( parent.getTagName().equals("HierarchyBlock") )
       {
         source.append("\nabstract public String get" + name + "Index();" + "\n\n\t");
       }
       else
       {
         source.append("\nabstract public String get" + name + "Index(Hashtable indexHash);" + "\n\n\t");
       }
    }

  
 
    private void addIsComponentPresentMethod ( Element currentNode )
    {
      String name = currentNode.getAttribute("name");
      // The grandparent's name is only quoted in the generated comment text; it does not change
      // the signature.
      Element parent = (Element ) 
                        ((Element) currentNode.getParentNode()).getParentNode();
      source.append("// The following method should return a value true / false based on the ");
      source.append(lineSep);
      source.append("// presence of the " + name + " in its parent Component : " + parent.getAttribute("name") );
      source.append(lineSep);
      source.append("abstract public boolean is" + name + "Present(Hashtable indexHash)" + ";" + "\n\n\t");
    
    }
 
    private void addClassTermination()
    {
      // Must follow addMethods, since it closes the marker and the brace opened by addClassName.
      source.append("\n\t//<End_"+className+"_Declaration>"+"\n}");
    }

    /**
     * Returns the generated source code
     * @return The generated source code as a String
     */
    public String getSource()
    {
       String sourceString = new String(source);
       // getBytes uses the platform default charset, so the bytes fed to IndentSource follow that
       // encoding.
       byte byteArr[] = sourceString.getBytes();
       IndentSource in = new IndentSource();
       in.setBufferedStream(new BufferedInputStream(new ByteArrayInputStream(byteArr)));
       // IndentSource is given its input stream, then init and start are called before the
       // indented text is read back.
       in.init();
       in.start();
       return in.getIndentedSource().toString();
    }

    private void saveSourceInFile()
    {
      Writer output = null;
      try
      {
        // Writes to the working directory under the class name, using the unindented buffer rather
        // than getSource.
        output = new BufferedWriter(new FileWriter(className+".java"));
        output.write ( new String(source) );
      }
      catch ( Exception e )
      {
        System.out.println(" Exception "+ e);
        e.printStackTrace();
      }
      finally
      {
        try
        {
        // Guards against the FileWriter constructor having failed before output was assigned.
        if ( output != null )
          output.close();
        }
        catch(Exception e)
        {
           System.out.println(" Error while closing File");
	}
      }
    }

    /**
     * Generates the source code based on the discover modelling XML ;
     */
    public void generateSource()
    {
      // Without this check every add method would dereference a null doc.
      if ( doc == null )
      {
         System.out.println(" No Xml Document has been set for source generatrion");
         return ;
      }
      addPackageNameAndImports();
      addClassName();
      addMethods();
      addClassTermination();
    }
    
    public static void main(String arg[])
    {
      AbstractDiscoverySourceGenerator test = 
              new AbstractDiscoverySourceGenerator();
      // Expects the model file in the current working directory.
      test.setDocument("DDFE_MOW.XML");
      test.generateSource();
      // Must follow generateSource, because the file name needs className and the buffer must
      // already be filled.
      test.saveSourceInFile();
      
      JFrame frame = new JFrame("Source");
      frame.setSize(500,500);
      Container pane = frame.getContentPane();
      pane.setLayout ( new BorderLayout() );
      // Shows the indented version in a scrollable Swing window, while the saved file keeps the
      // raw text.
      JTextArea textarea = new JTextArea(test.getSource());
      JScrollPane spane = new JScrollPane(textarea);
      pane.add(spane,BorderLayout.CENTER);
      frame.setVisible(true);

    }
}
