/*
 * Builds the text of a Java adapter class from a parsed XML document, collecting everything in one
 * shared buffer. generateSource takes the package, class and superclass names from the
 * AbstractSource and AdapterSource elements, then walks every Hierarchy element to append stub
 * methods, then appends a template file's contents and the closing brace. A document must be set
 * first through either setDocument overload; otherwise generation prints a message and stops.
 * getSource returns the buffer re-indented, while saveSourceInFile writes it unindented. The
 * buffer is never cleared, so calling generateSource twice appends a second copy of the class.
 */
package com.adventnet.studio.services.filters.ddfe;

import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.projecthandling.CommonProjectInfo;
import com.adventnet.nms.tools.utils.XmlUtil;
import com.adventnet.studio.filters.IndentSource;
import com.adventnet.studio.framework.StudioProjectInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdapterDiscoverySourceGenerator 
{
	Document doc = null ;
	/**
	 * Accumulates all generated text across the add methods and is shared by getSource and
	 * saveSourceInFile.
	 */
	StringBuffer source = new StringBuffer();
	/**
	 * Set from the AdapterSource name attribute; it stays null if that element is missing, and the
	 * class header and file name then use that null.
	 */
	String className = null;
	String abstractClass = null;
	/**
	 * Platform line separator, used only in generated comments and template lines; every other
	 * generated line ends with a bare newline.
	 */
	String lineSep = null;

	public AdapterDiscoverySourceGenerator()
	{
		this(null);
	}

	/**
	 * A null file name leaves doc unset, so a Document can be supplied later through setDocument.
	 */
	public AdapterDiscoverySourceGenerator(String  mowFile)
	{
		lineSep = System.getProperty("line.separator");
		if(mowFile != null)
				setDocument(mowFile);
	}

	public void setDocument(Document  mowDoc)
	{
		doc = mowDoc;
	}

	/**
	 * If the file cannot be opened, the message is printed and a null stream is still passed to
	 * XmlUtil.parseAndCreateDocument.
	 */
	public void setDocument(String  mowFileName)
	{
		FileInputStream file = null;
		try{
				file = new  FileInputStream(mowFileName);
		  }
		catch(FileNotFoundException fne)
		{
			System.out.println(" Xml File Not Found");
		}
		doc = XmlUtil.parseAndCreateDocument(file);
	}
	
	private void addPackageNameAndImports()
	{
		String packageName = null;
		// Only the first AbstractSource element is used, and its name becomes the superclass of
		// the generated class.
		Element element = (Element)doc.getElementsByTagName("AbstractSource").item(0);
		if(element == null)
		{
			System.out.println("Error in mow XML: No AbstractSource Tag ");
			// Returning here skips the package line and every import, but generateSource still
			// goes on to emit the class body.
			return;
		}
		abstractClass = element.getAttribute("name");

		element = (Element)doc.getElementsByTagName("AdapterSource").item(0);
		if(element == null)
		{
			System.out.println("Error in mow XML: No AdapterSource Tag ");
			return;
		}
		packageName = element.getAttribute("packageName");
		className = element.getAttribute("name");
		
		source.append("package "+packageName+";"+"\n\n");
		source.append("import java.util.*;"+"\n");
		source.append("import com.adventnet.nms.topodb.ManagedObject;"+"\n");
		source.append("import com.adventnet.nms.topodb.TopoObject;"+"\n");
		source.append("import com.adventnet.nms.topodb.TopoAPI;"+"\n\n");
		source.append("import com.adventnet.management.ManagementServicesAPI;"+"\n");
		source.append("import com.adventnet.management.ManagementServices;"+"\n");
		source.append("import com.adventnet.management.ManagementServerResultEvent;"+"\n");
		source.append("import com.adventnet.management.Property;"+"\n");
		source.append("import com.adventnet.nms.topodb.SnmpNode;"+"\n");
		// the methods make the managed objects by their simple names
		NodeList mrs = doc.getElementsByTagName("*");
		// Scans every element in the document, and those with a dotted modeledMR get an import; a
		// missing attribute reads as an empty string and is skipped. For example, modeledMR
		// "a.b.Card" adds "import a.b.Card;" so that the generated methods can use the simple name
		// Card. Repeated values give repeated imports.
		for (int i = 0; i < mrs.getLength(); i++)
		{
			String mr = ((Element)mrs.item(i)).getAttribute("modeledMR");
			if (mr.indexOf(".") != -1)
				source.append("import " + mr + ";" + "\n");
		}
		source.append("import com.adventnet.management.snmp.SnmpProperty;"+"\n\n");
	}

	private void addClassName()
	{
		// Uses className and abstractClass, so it must run after addPackageNameAndImports.
		source.append("public class "+className+" extends "+abstractClass+"\n{\n\n\t");
	}

	private void addVariableDeclarations()
	{
		source.append("private ManagedObject mo = null;\n\t");
		source.append("private ManagementServices ms = null;\n");
		source.append("public static final int SINGLE_SCALAR_QUERY = 1;\n\t");
		source.append("public static final int MULTIPLE_SCALAR_QUERY = 2;\n\t");
		source.append("public static final int SINGLE_COLUMNAR_QUERY = 3;\n\t");
		source.append("public static final int MULTIPLE_COLUMAR_QUERY = 4;\n");
	}

	private void addConstructor()
	{
		source.append("public "+className+"()\n{\t");
		// The generated constructor obtains its ManagementServices instance in two-tier mode with
		// no arguments.
		source.append("\n\t\tms = ManagementServicesAPI.getInstance((String[]) null, ManagementServicesAPI.MS_TWO_TIER_MODE);");
		source.append("\n\t}\n");
	}

	/**
	 * The first Hierarchy in document order is treated as the device and gets only the device
	 * getter. Each later one gets properties setters (one per Type child when multipleType is
	 * "true", else one for itself), an indices or index getter chosen by multipleCardinal, and a
	 * presence check when it is removable and not multi-typed.
	 */
	private void addMethods()
	{
		NodeList components=doc.getElementsByTagName("Hierarchy");
		Element hierarchyNode;

		NodeList childNodes;
		Element childNode;

		int length = components.getLength();
		for (int i = 0; i < length ; i++)
		{
			hierarchyNode = (Element) components.item(i);
			// Relies on document order, so the root Hierarchy element must come first.
			if( i == 0)
			{
				addGetDeviceMethod(hierarchyNode);
			}
			else
			{
				if ( hierarchyNode.getAttribute("multipleType").equals("true"))
				{
					addGetDeviceTypeMethod(hierarchyNode);
					childNodes=hierarchyNode.getChildNodes();
					int length1 = childNodes.getLength();
					// Each Type child gets its own count getter and properties setter.
					for (int j=0;j <length1 ; j++)
					{
						// Only element nodes pass, so text and comment children are skipped
						// before the cast.
						if ( childNodes.item(j).getNodeType() == Node.ELEMENT_NODE )
						{
							childNode = (Element)childNodes.item(j);
							if ( childNode.getTagName().equals("Type"))
							{
								addGetDeviceCountMethod(childNode);
								addGetDevicePropertiesMethod(childNode);
							}
						}
					}
				}
				else
				{
					addGetDevicePropertiesMethod(hierarchyNode);
				}
				if ( hierarchyNode.getAttribute("multipleCardinal").equals("true"))
				{
					addGetDeviceIndicesMethod(hierarchyNode);
				}
				else
				{
					addGetDeviceIndexMethod(hierarchyNode);
				}
				// Compares with "false" explicitly, so a Hierarchy with no multipleType attribute
				// (an empty string) gets no presence check even when removable is "true".
				if ( hierarchyNode.getAttribute("multipleType").equals("false") && hierarchyNode.getAttribute("removable").equals("true"))
				{
					addIsComponentPresentMethod(hierarchyNode);
				}
			}
		}

	}

	/**
	 * Emits a getter that checks whether the object is an SnmpNode whose sysOID equals the
	 * project's device OID. If so, it builds a new instance of the modeled class that copies the
	 * node's properties except name, classname and type. Any other object is returned unchanged.
	 */
	private void addGetDeviceMethod(Element currentNode)
	{
		String name = currentNode.getAttribute("name");
		String className = currentNode.getAttribute("modeledMR");
		// Without a modeledMR, no device getter is generated at all.
		if ( className == null || (className.equals("")) )
		return;
		// Keeps only the simple class name, so "x.y.Router" becomes "Router"; a name with no dot
		// is kept whole because lastIndexOf gives -1.
		className = className.substring(className.lastIndexOf(".")+ 1);
		//Get hold of the system oid from the project info.
		StudioProjectInfo projInfo = (StudioProjectInfo) CommonProjectInfo.getCurrentProjectInfo();
		String deviceOid = projInfo.getDeviceOID();
		source.append("public ManagedObject get"+className+"(ManagedObject mObj, TopoAPI tObj)\n{\n\t");
		source.append("this.mo = mObj;");
		source.append("if( (mObj instanceof SnmpNode) &&");
		source.append("( ( ( SnmpNode )mObj ).getSysOID().equals(\""+deviceOid+"\" ) ) )\n{\n\t");
		source.append(className+" currentObj = new "+className+"();\n\t\t");
		source.append("Properties moProps = mObj.getProperties();\n\t\t" );
		source.append("moProps.remove(\"name\");\n\t\t" );
		source.append("moProps.remove(\"classname\");\n\t\t" );
		source.append("moProps.remove(\"type\");\n\t\t" );
		source.append("currentObj.setProperties(moProps);\n\t\t" );
		source.append("currentObj.setName(mObj.getName());\n\t\t");
		source.append("currentObj.setType(\""+name+"\");\n\t\t");
		source.append("currentObj.setClassname(\""+className+"\");\n\t\t");
		source.append("currentObj.setIsContainer(true);\n\t\t");
		source.append("// TODO: \n\t\t");
		source.append("//All other required Managed Resource properties should be set here \n\n\n");
		source.append("return currentObj;\n\t");
		source.append("}\n\t");
		source.append("else\n{\n\t");
		source.append("return mObj;\n");
		source.append("}\n");
		source.append("}\n");
	}

	/**
	 * Emits an empty setter whose parameters depend on where the element sits. A Type element
	 * takes a ManagedObject parentObj. A child of a multi-typed Hierarchy takes commonParent, and
	 * a child of a single-typed Hierarchy takes a parentObj of that parent's modeled class.
	 * Anything else takes only mObj, currentObj and indexHash.
	 */
	private void addGetDevicePropertiesMethod(Element currentNode)
	{
		String className = currentNode.getAttribute("modeledMR");
		className = className.substring(className.lastIndexOf(".") + 1);
		String name = currentNode.getAttribute("name");
		Element parentNode = (Element)currentNode.getParentNode();
		source.append("public void set"+name+"Properties(");
		source.append("ManagedObject mObj, ");
		if ( currentNode.getTagName().equals("Type") )
		{
			source.append("ManagedObject parentObj, ");
		}
		else if(parentNode != null && parentNode.getTagName().equals("Hierarchy") )
		{
			if(parentNode.getAttribute("multipleType").equals("true"))
				source.append("ManagedObject commonParent, ");
			else
			{
				String parentClass = parentNode.getAttribute("modeledMR");
				parentClass = parentClass.substring(parentClass.lastIndexOf(".") + 1);
				source.append(parentClass + " parentObj, ");
			}
		}
		source.append(className+" currentObj, Hashtable indexHash)\n{\n}\n\n\t");
	}

	private void addGetDeviceTypeMethod(Element currentNode)
	{
		String name = currentNode.getAttribute("name");

		// The generated comment and stub tell the user to return the component's type; the stub
		// returns an empty string.
		source.append("// The following method get"+name+"Type should return the type value"+lineSep);
		source.append("// of this component. e.g., In SNMP this value can be the "+name+"Type value in the agent"+lineSep);
		source.append("public String get"+name+"Type(Hashtable indexHash)"+"\n{\n\t");
		source.append("String type = \"\";\n\n\n\t\t");
		source.append("return type;\n");
		source.append("}\n\n\t");
	}

	private void addGetDeviceCountMethod(Element typeNode)
	{
		String name = typeNode.getAttribute("name");
		// Emitted once per Type child of a multi-typed Hierarchy, as a stub that returns an empty
		// string.
		source.append("public String get"+name+"Count(Hashtable indexHash)"+"\n{\n\t");
		source.append("String count = \"\";\n\n\n\t");
		source.append("return count;\n");
		source.append("}\n\n\t");
	}

	private void addGetDeviceIndicesMethod(Element currentNode)
	{
		String name = currentNode.getAttribute("name");
		source.append("// The following get"+name+"Indices() method should return the unique "+lineSep);
		source.append("// identifiers that will identify each "+name+lineSep);
		source.append("// For eg., in SNMP it should return the column values of "+name+"Index"+lineSep);
		// When the element's grandparent is a HierarchyBlock, the getter takes no arguments;
		// otherwise it takes indexHash.
		Element parent = (Element)((Element)currentNode.getParentNode()).getParentNode();
		if (parent.getTagName().equals("HierarchyBlock"))
		{
			source.append("public String[] get"+name+"Indices()"+"\n{\n\t");
			source.append("String[] indices = null;\n\n\n\t");
			source.append("return indices;\n");
			source.append("}\n\n\t");
		}
		else
		{
			source.append("public String[] get"+name+"Indices(Hashtable indexHash)"+"\n{\n\t");
			source.append("String[] indices = null;\n\n\n\t");
			source.append("return indices;\n");
			source.append("}\n\n\t");
		}
	}

	private void addGetDeviceIndexMethod(Element currentNode)
	{
		String name = currentNode.getAttribute("name");
		source.append("// The following get"+name+"Index() method should return the unique "+lineSep);
		source.append("// identifier that will identify each "+name+lineSep);
		// Same grandparent test as for indices: under a HierarchyBlock the index getter takes no
		// arguments, otherwise it takes indexHash.
		Element parent = (Element)((Element)currentNode.getParentNode()).getParentNode();
		if (parent.getTagName().equals("HierarchyBlock"))
		{
			source.append("public String get"+name+"Index()"+"\n{\n\t");
			source.append("String index = null;\n\n\n\t");
			source.append("return index;\n");
			source.append("}\n\n\t");

		}
		else
		{
			source.append("public String get"+name+"Index(Hashtable indexHash)"+"\n{\n\t");
			source.append("String index = null;\n\n\n\t");
			source.append("return index;\n");
			source.append("}\n\n\t");
		}	

	}

	/**
	 * Copies SnmpCode.tpl from the builder template directory line by line, ending each line with
	 * lineSep. If reading stops partway, the lines read so far are kept. If the file cannot be
	 * opened, sb stays null and appending it adds the text "null".
	 */
	private void addProtocolCode()
	{
		StringBuffer sb = null;
		String tplFileName = BuilderVariables.getTemplateDirectory()
						+ File.separator + "SnmpCode.tpl";
		
		try{
			BufferedReader br = new BufferedReader(new FileReader(tplFileName));
			String nextLine = "";

			sb = new StringBuffer();
			while((nextLine = br.readLine()) != null ){
			
			sb.append( nextLine );
			sb.append(lineSep);	
			}
		}catch(Exception e){
			System.out.println(" Exception While reading file "+e);
			e.printStackTrace();
		}
		
		source.append(sb);
	}

	private void addIsComponentPresentMethod(Element currentNode)
	{
		String name = currentNode.getAttribute("name");
		Element parent = (Element)((Element)currentNode.getParentNode()).getParentNode();
		source.append("// The following method should return a value true / false based on the "+lineSep);
		// The generated comment names the component's grandparent by its name attribute.
		source.append("// presence of the "+name+" in its parent Component : "+parent.getAttribute("name")+lineSep);
		source.append("public boolean is"+name+"Present(Hashtable indexHash)"+"\n{\n\t");
		source.append("boolean present = false;\n\n\n\t");
		source.append("return present;\n");
		source.append("}\n\n\t");

	}

	private void addClassTermination()
	{
		source.append("\n}");
	}

	/**
	 * Converts the buffer with the platform default charset, runs it through IndentSource and
	 * returns the indented text; the buffer itself is left unindented.
	 */
	public String getSource()
	{
		String sourceString = new String(source);
		byte[] byteArr = sourceString.getBytes();
		IndentSource in = new IndentSource();
		in.setBufferedStream(new BufferedInputStream(
				new ByteArrayInputStream(byteArr)));
		in.init();
		in.start();
		return in.getIndentedSource().toString();
	}
	
	private void saveSourceInFile()
	{
		Writer output = null;
		try{
			// The file is named after the generated class and is written relative to the current
			// working directory.
			output = new BufferedWriter(new FileWriter(className+".java"));
			output.write(new String(source));
		}catch(Exception e){
			System.out.println(" Exception "+e);
			e.printStackTrace();
		}finally{
			try{
				if(output != null)
					output.close();
			}catch(Exception e){
				System.out.println(" Error while closing File");
			}
		}
	}

	/**
	 * The order matters: the package step sets className and abstractClass for the header and
	 * constructor, and the closing brace must come last.
	 */
	public void generateSource()
	{
		if( doc == null)
		{
		System.out.println(" No Xml Document has been set for source generatrion");
		return;
		}
		addPackageNameAndImports();
		addClassName();
		addVariableDeclarations();
		addConstructor();
		addMethods();
		addProtocolCode();
		addClassTermination();
	}

	public static void main(String[] args)
	{
		AdapterDiscoverySourceGenerator test = new AdapterDiscoverySourceGenerator();
		// Reads DDFE_MOW.XML from the working directory; the device getter also needs a current
		// StudioProjectInfo to be available.
		test.setDocument("DDFE_MOW.XML");
		test.generateSource();
		test.saveSourceInFile();

		JFrame frame = new JFrame("Source");
		frame.setSize(500, 500);
		Container pane = frame.getContentPane();
		pane.setLayout(new BorderLayout());
		JTextArea textarea = new JTextArea(test.getSource());
		JScrollPane spane = new JScrollPane(textarea);
		pane.add(spane, BorderLayout.CENTER);
		frame.setVisible(true);
	}
}
