/*
 * Unpacks a nar archive (a jar file) into an installation rooted at NarUtils.rootDir and registers
 * its jars in the client configuration files. The nar constructor opens the archive and reads the
 * XML descriptor stored beside it. It normalises the descriptor's root attributes into the
 * attribute table and any device data into deviceAttributes. The other methods take that table or
 * a jar list, copy entries from the open jarfile into directories under the root, and edit
 * clientparameters.conf, WebNMS.jnlp, the start scripts, NmsPanels.conf, launcher_conf.txt and the
 * applet html. Most failures are caught and printed and set result to false. Failed general
 * resources are recorded in resources and resourceName instead.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.nms.authentication.UserConfigAPIImpl;
import com.adventnet.nms.tools.utils.DBConnect;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 	Extracts the contents of a nar archive and updates the client configuration files
 *
 */
public class NarExtracter {

	/**
	 * Comma-separated archive list taken from the descriptor, from ARCHIVES or from ARCHIVE
	 * depending on the root tag.
	 */
	String Archive;
	/**
	 * Copied from NarUtils.rootDir when the instance is created, so a later change to that value
	 * does not reach this instance.
	 */
	String rootdir = NarUtils.rootDir;

	String [] listofusers=null;

	String filename;
	String htmlName;
	/**
	 * Starts true and is set to false by the catch blocks of the extraction and edit methods. It
	 * is never reset, so it reports whether any step so far failed.
	 */
	boolean result = true;
	/**
	 * Set when a general resource is missing from the nar or fails to extract. The names are
	 * collected in resourceName.
	 */
	boolean resources = false;
	UserConfigAPIImpl auth;
	DBConnect dbc;

	/**
	 * Opened by the nar constructor. Every extraction method reads entries from it, so the
	 * no-argument constructor leaves those methods without an archive.
	 */
	JarFile jarfile=null;
	/**
	 * Descriptor attributes after normalisation. Keys read later include CLASS_TYPE, CLASS_NAME,
	 * ARCHIVES, KEY, PARAMETERS and GENERAL_RESOURCES.
	 */
	Hashtable attribute =null;
	Hashtable deviceAttributes =null;
	String nar=null;
	XMLNode root =null;
	Vector uninstjar;
	Vector menuList;
	Vector groups;
	boolean deviceSpecific=false;
	boolean applet =false;

	String resourceName = "";

	/**
	 * Extracter Constructor and takes nar name as argument
	 */
	public NarExtracter(String nar) throws Exception
	{  
		this.nar = nar;
		String temp = nar;
		File f = new File(nar);
		jarfile = new JarFile(f);
		// Keeps the text after the last separator, e.g. "/opt/x/tool.nar" gives "tool.nar".
		filename = temp.substring(nar.lastIndexOf(File.separator)+1);
		// Dropping three characters and then one more turns "tool.nar" into "tool". The descriptor
		// name below keeps the dot and gives "tool.xml".
		htmlName = filename.substring(0,filename.length()-3);
		htmlName = htmlName.substring(0, htmlName.length()-1);
		//XML file name in nar 
		String narXMLName =  filename.substring(0,filename.length()-3) + "xml";
		//Get the entry of xml file
		ZipEntry entry = getEntry(narXMLName);
		// Without a descriptor entry, root, attribute and Archive stay null.
		if(entry!=null){
			//InputStream to read root file
			InputStream in = jarfile.getInputStream(entry);

			//root is the root element entry
			root = (new XMLDataReader(in)).getRootNode();
			//root name
			String rootTagName = root.getNodeName();

			// A CLIENT-APPLICATION descriptor already carries the final attribute names, so its
			// attribute list is used as is.
			if(rootTagName.equals("CLIENT-APPLICATION"))
			{
				//Hashtable holding all Attributes in root
				attribute = getAttribute(root);
				// CLASS_TYPE must be present in this format. It is compared case-insensitively to
				// set applet.
				if(attribute.get("CLASS_TYPE").toString().equalsIgnoreCase("applet"))
					applet = true;
				//look for the device info among the child nodes
				menuList = root.getChildNodes();
				// Node type 1 is an element node. If several DEVICE-INFO elements exist, the last
				// one's attributes win.
				for(int k=0;k<menuList.size();k++)
				{
					XMLNode rNode = (XMLNode)menuList.elementAt(k);
					if((rNode.getNodeType()==1)&&(rNode.getNodeName().equals("DEVICE-INFO")))
					{
						deviceAttributes = rNode.getAttributeList();
						deviceSpecific = true;
					}
				}
				Archive = (String)attribute.get("ARCHIVES");
			}
			else
			{
				//nms frame, nms panel or applet

				attribute = new Hashtable();
				deviceAttributes = new Hashtable();

				if(rootTagName.equals("NMSFRAME")){
					attribute.put("CLASS_TYPE", "NMSFRAME");
				}
				else if(rootTagName.equals("NMSPANEL")){
					attribute.put("CLASS_TYPE","NMSPANEL");	    		 
				}
				else if(rootTagName.equals("APPLET")){
					attribute.put("CLASS_TYPE","APPLET");
					applet = true;
				}
				Hashtable rootAtts = root.getAttributeList();
				attribute.put("CLASS_NAME",rootAtts.get("CLASS_NAME"));

				// KEY is copied only when non-empty, so validatekey sees an absent key rather than
				// a blank one.
				if(rootAtts.containsKey("KEY")&&!((rootAtts.get("KEY").toString()).equals("")))
					attribute.put("KEY",rootAtts.get("KEY"));

				if(rootAtts.containsKey("GENERAL_RESOURCES")){
					attribute.put("GENERAL_RESOURCES",rootAtts.get("GENERAL_RESOURCES"));
				}
				// DEVICE_TYPE on the root marks the nar as device specific, just like a
				// DEVICE-INFO child in the other format.
				if(rootAtts.containsKey("DEVICE_TYPE")){
					deviceAttributes.put("DEVICE_TYPE",rootAtts.get("DEVICE_TYPE"));
					deviceSpecific = true;
				}

				Vector childNodes=root.getChildNodes();
				String mapParam="";
				String listParam="";
				// If more than one MAP_MENU or LIST_MENU child has non-empty PARAMETERS, the last
				// one of each kind is kept.
				for (int j=0;j<childNodes.size();j++)
				{
					XMLNode child = (XMLNode)childNodes.elementAt(j);
					if(child.getNodeName().equals("MAP_MENU"))
					{
						if(child.getAttribute("PARAMETERS")!=null&&!child.getAttribute("PARAMETERS").toString().equals(""))
						{
							mapParam = (String)child.getAttribute("PARAMETERS");
						}
					}
					if(child.getNodeName().equals("LIST_MENU"))
					{
						if(child.getAttribute("PARAMETERS")!=null&&!child.getAttribute("PARAMETERS").toString().equals(""))
						{
							listParam = (String)child.getAttribute("PARAMETERS");
						}
					}
				}
				// List parameters are merged into the map parameters, e.g. map "a,b" and list
				// "b,c" give "a,b,c". The presence test is a substring test, so a token contained
				// inside existing text is also skipped.
				StringTokenizer str=new StringTokenizer(listParam,",");
				while(str.hasMoreTokens())
				{
					String s=str.nextToken();
					if(mapParam.indexOf(s)==-1){
						if(!mapParam.equals(""))
						{
							mapParam+=","+s;
						}
						else
						{
							mapParam=s;
						}
					}
				}

				// PARAMETERS is stored only when the merge produced something.
				if(!(mapParam.trim().equals("")))
					attribute.put("PARAMETERS",mapParam);
				// This format names the attribute ARCHIVE. Storing it under ARCHIVES lets later
				// code read a single key.
				Archive = (String)rootAtts.get("ARCHIVE");
				attribute.put("ARCHIVES",Archive);
			}
		}
	}

	/**
	 * Constuctor
	 */
	public NarExtracter(){

	}
	/**
	 * Adds a USER node for the given owner to the nar's xml in the build directory
	 */
	public void editxml(Vector owner)
	{
		// The descriptor is reopened from NetMonitor/build under the process working directory
		// (user.dir), not rootdir. The same three-character trim applies, e.g. "tool.nar" gives
		// "tool.xml".
		String tempName = nar.substring(nar.lastIndexOf(File.separator)+1);
		String xmlname = tempName.substring(0,tempName.length()-3);
		String xmlName = xmlname + "xml";
		File file = new File(System.getProperty("user.dir")+File.separator+"NetMonitor"+File.separator+"build"+File.separator+xmlName);
		XMLDataReader reader = new XMLDataReader(file.toString(),false);
		XMLNode root2 = reader.getRootNode();
		XMLNode users = new XMLNode();
		users.setNodeType(1);
		users.setNodeName("USER");
		Hashtable user = new Hashtable();
		// owner must hold at least four elements, in the order username, nodename, nodeicon,
		// parent.
		user.put("username",owner.elementAt(0).toString()); 
		user.put("nodename",owner.elementAt(1).toString());
		user.put("nodeicon",owner.elementAt(2).toString());
		user.put("parent",owner.elementAt(3).toString());
		users.setAttributeList(user);
		root2.addChildNode(users);
		// The edited tree is handed back to XMLDataWriter with the same path.
		XMLDataWriter m = new XMLDataWriter(file.toString(),root2);
	}

	/**
	 * Adds the jars to the ARCHIVE entry in clientparameters.conf
	 */ 
	public void editClientParamsconf(Vector jars){
		File f = new File(rootdir+File.separator+"conf"+File.separator+"clientparameters.conf");
		// Archive paths in clientparameters.conf are relative, so each jar is prefixed with this
		// directory.
		String temps = "../NetMonitor/build/";
		String s="";
		try{
			if(NarUtils.isEveryThingOk(f)){
				XMLDataReader myXMLDataReader = new XMLDataReader(f.toString(),false);
				XMLNode clientparams = myXMLDataReader.getRootNode();
				Vector parameters  = clientparams.getChildNodes(); 

				for(int i=0;i<parameters.size();i++){
					if(parameters.elementAt(i) != null){
						XMLNode parameter = (XMLNode)parameters.elementAt(i);
						// Every PARAMETERS element is updated, and each must carry an ARCHIVE
						// attribute.
						if(parameter.getNodeType()==1 && parameter.getNodeName().equals("PARAMETERS")){
							String s1 = parameter.getAttribute("ARCHIVE").toString();
							s=s1;
							// Appends only jars whose prefixed path is not already in the list,
							// e.g. "a.jar" plus [x.jar] gives "a.jar,../NetMonitor/build/x.jar".
							// Running it again adds nothing.
							for (int k=0;k<jars.size();k++)
							{
								if(s.indexOf(temps+(String)jars.elementAt(k))==-1)
									s = s+","+temps+(String)jars.elementAt(k);
							}
							parameter.setAttribute("ARCHIVE",s);
						}
					}    		 	
				}
				XMLDataWriter myXMLDataWriter = new XMLDataWriter(f.toString(),clientparams);
			}
		} catch (Exception e) {
			// Any failure leaves the file as it was and clears result.
			e.printStackTrace();
			result=false;
		}
	}	 

	/**
	 * Modifies the jnlp file
	 */ 
	public void editWebStartFile(Vector jars) throws Exception{
		String jnlp=(new String(rootdir+File.separator+"conf"+File.separator+"WebNMS.jnlp"));
		File webStartFile = new File(jnlp);
		// An installation without WebNMS.jnlp is left alone and no error is reported.
		if(!webStartFile.exists())
		{
			return;
		}

		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newDefaultInstance();
		// do not resolve external entities or DTDs
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		docBuilderFactory.setExpandEntityReferences(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse (jnlp);

		// Core client jars that are never added to the jnlp by this method.
		Vector tmpJars = new Vector(4);
		tmpJars.add("AdventNetSnmp.jar");
		tmpJars.add("NMSClasses.jar");
		tmpJars.add("JimiProClasses.zip");
		tmpJars.add("AdventNetUI.jar");
		tmpJars.add("xml.jar");
		tmpJars.add("ManagementServer.jar");
		tmpJars.add("AdventNetTL1.jar");
		tmpJars.add("ApiUtils.jar");
		tmpJars.add("NmsClientUIInterfaces.jar");

		Element docEle = doc.getDocumentElement();
		NodeList resources = docEle.getElementsByTagName("resources");
		int rL = resources.getLength();
		// Every resources element gets the new jars, not only the first.
		for(int i=0;i<rL;i++)
		{
			Node resource = resources.item(i);
			if(resource.getNodeType()==Node.ELEMENT_NODE)
			{
				Element element = (Element)resource;
				NodeList jar = element.getElementsByTagName("jar");
				int jarLen = jars.size();
				for(int j=0;j<jarLen;j++)
				{
					if(tmpJars.contains(jars.elementAt(j)))
						continue;
					// Unlike the conf files, the jnlp href has no leading "../".
					String href = "NetMonitor/build/"+jars.elementAt(j);
					// fl becomes 1 when an existing jar element already has this href (trimmed
					// comparison), which prevents a duplicate entry.
					int fl = 0;
					int jlen = jar.getLength();
					for(int k=0;k<jlen;k++)
					{
						Node jarFile = jar.item(k);
						if(jarFile.getNodeType()==Node.ELEMENT_NODE)
						{
							Element elementJar = (Element)jarFile;
							if(elementJar.getAttribute("href").trim().equals(href.trim()))
								fl = 1;
						}
					}
					if(fl==0)
					{
						Element fileElement = doc.createElement("jar");
						fileElement.setAttribute("href",href);
						resource.appendChild(fileElement);
					}
				}
			}
		}
		// The document element is written back over the jnlp with indentation on.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		DOMSource source = new DOMSource(docEle);
		StreamResult streamres = new StreamResult(webStartFile);
		transformer.setOutputProperty(OutputKeys.INDENT,"yes");
		transformer.transform(source,streamres);
	}
	/**
	 *  Modifies the startApplicationClient File
	 */
	public void editstartapplicationclient(Vector jars,String OS_Name)
	{
		Object inner=null;
		File f ;
		// Only the exact string "windows" selects the .bat script. Any other value edits the .sh
		// script.
		if(OS_Name.equals("windows")){
			f = new File(rootdir+File.separator+"bin"+File.separator+"startApplicationClient.bat");
		}
		else{
			f = new File(rootdir+File.separator+"bin"+File.separator+"startApplicationClient.sh");
		}

		try{
			if(NarUtils.isEveryThingOk(f)){
				StringBuffer currentLine= new StringBuffer(); //output text
				String replacementLine=""; // To replace current line with

				BufferedReader filin = new BufferedReader(new FileReader(f));
				while ((inner=filin.readLine()) !=null){
					// Every line containing NARPATH= is rebuilt. All other lines are copied
					// unchanged, and the output always uses "\n" line ends.
					if(inner.toString().trim().indexOf("NARPATH=") != -1){
						String pathString = inner.toString().trim();
						String param=null;
						String names=null;
						int position=0;
						// The trimmed line must begin with param. Its length is cut off, so names
						// keeps the text from "=". For example, "set NARPATH=./a.jar" gives names
						// "=./a.jar", and after an append the line becomes "set
						// NARPATH=./a.jar;./NetMonitor/build/b.jar".
						if(OS_Name.equals("windows")){
							param="set NARPATH";
							position = param.length();	
						}
						else{
							param="NARPATH";
							position = param.length();
						}
						names = pathString.substring(position);

						for(int i=0;i<jars.size();i++){
							String jar = (String)jars.elementAt(i);
							if(!OS_Name.equals("windows")){
								// On the shell script, a backslash is inserted after the first '$'
								// in the jar name, e.g. "a$b.jar" becomes "a$\b.jar".
								int index =  jar.indexOf("$");
								if(index != -1){
									jar = jar.substring(0,index+1) + "\\" + jar.substring(index+1,jar.length());
								}
							}
							if(names.length()>0){
								// The presence test uses the unescaped name with a leading "/".
								// Windows entries are joined with ';' and shell entries with ':'.
								if (names.indexOf("/"+(String)jars.elementAt(i)) == -1){
									if(OS_Name.equals("windows")){
										names =names + ";" + "./NetMonitor/build/" + jar;
									}
									else{
										names =names + ":" + "./NetMonitor/build/" + jar;
									}
								}		    
							}
							else{
								names = "./NetMonitor/build/" + jar;
							}
						}
						pathString = param + names; 
						replacementLine=pathString;
						currentLine.append(replacementLine);	
						currentLine.append("\n");
					}
					else{
						currentLine.append(inner.toString());
						currentLine.append("\n");
					}	
				}
				// The whole file is read into memory before it is reopened for writing, because
				// FileWriter truncates it.
				filin.close();
				BufferedWriter filout=new BufferedWriter(new FileWriter(f));
				filout.write(currentLine.toString());
				filout.flush();
				filout.close();
			}
		} catch (Exception e) {
			result=false;
			e.printStackTrace();
		}
	}

	/**
	 * Edits the nmspanel.conf file 
	 */
	public void editNmsPanelconf(Hashtable attributeList)
	{
		File f = new File(rootdir+File.separator+"conf"+File.separator+"NmsPanels.conf");
		try{
			if(NarUtils.isEveryThingOk(f)){
				XMLDataReader myXMLDataReader = new XMLDataReader(f.toString(),false);
				XMLNode root2 = myXMLDataReader.getRootNode();
				XMLNode n1 = new XMLNode();
				XMLNode n2 = new XMLNode();
				n1.setNodeType(4);		//4 is the Node type of the comments
				n1.setNodeValue(NarUtils.getCommentsForPanels());
				// The PANEL element is added with className from CLASS_NAME, which must be present
				// in attributeList.
				n2.setNodeType(1);
				n2.setNodeName("PANEL");
				n2.setAttribute("className",attributeList.get("CLASS_NAME").toString());
				root2.addChildNode(n2);
				XMLDataWriter m = new XMLDataWriter(f.toString(),root2);
			}
		} catch (Exception e) {
			result=false;
			e.printStackTrace();
		}
	}

	/**
	 * Checks if a non-empty key is present
	 */
	public boolean validatekey(Hashtable atts)
	{
		// KEY must be a String if present. A missing key and a blank or whitespace-only key both
		// give false.
		String key = ((String)atts.get("KEY"));
		if(key!=null && !key.trim().equals(""))
		{
			return true;
		}
		else
		{
			return false;
		}	
	}

	/**
	 * Returns the entry in the nar archive
	 */
	public ZipEntry getEntry(String entry) throws Exception
	{
		// The name is trimmed before lookup. An absent entry gives null, and callers that read the
		// stream need a non-null entry.
		ZipEntry zenr = jarfile.getEntry(entry.trim());
		if(zenr==null){
			return null;
		}else{
			return zenr;
		}
	}

	/**
	 * Returns all attributes in XMLNode as Hashtable
	 */
	public Hashtable getAttribute(XMLNode xmlnode)
	{
		return xmlnode.getAttributeList();
	}

	/**
	 * returns all the jars which are to be un installed in Vector
	 */
	public Vector getJars(String tempjars)
	{
		String jars=tempjars;
		Vector names = new Vector();
		// Tokens are split on commas and cut at the first '-', e.g. "foo-1.2.jar,bar.jar" gives
		// ["foo", "bar.jar"]. Tokens are not trimmed. The result is also kept in uninstjar.
		StringTokenizer str=new StringTokenizer(jars,",");
		while(str.hasMoreTokens())
		{
			String s=str.nextToken();
			if(s.indexOf("-")!= -1){
				s = s.substring(0,s.indexOf("-"));
			}
			names.addElement(s);
		}
		uninstjar = names;
		return names;
	}

	/**
	 *  Returns the names of the given jars found in the nar and reports those
	 *  that are neither in the nar nor in the build directory
	 */
	public Vector validateJars(Vector locationofjars) throws Exception
	{
		String build ="NetMonitor/build/";
		Vector jars = new Vector();
		Vector temp = new Vector(4);
		temp.add("AdventNetSnmp.jar");
		temp.add("NMSClasses.jar");
		temp.add("JimiProClasses.zip");
		temp.add("AdventNetUI.jar");
		temp.add("xml.jar");
		temp.add("ManagementServer.jar");
		temp.add("AdventNetTL1.jar");
		temp.add("ApiUtils.jar");
		temp.add("NmsClientUIInterfaces.jar");
		// A jar found in the nar is returned by its entry name. A jar missing from the nar is
		// reported only if it is neither under rootdir/NetMonitor/build (trimmed name) nor a core
		// jar (untrimmed name).
		for(int i=0;i<locationofjars.size();i++){
			String temps = (String)locationofjars.elementAt(i);
			ZipEntry jar = getEntry(temps);
			if(jar == null){
				File f = new File(rootdir + File.separator + build , temps.trim());
                 		if(!(f.exists()) && !(temp.contains(temps))){
					System.out.println("File " + temps +" is not available ");
				}
			}
			else{
				jars.addElement(jar.getName());
			}
		}
		return jars;

	}

	/**
	 *  Extracts the ms resources from nar
	 */
	public void extractMSResources(Hashtable atts)
	{
		String resource =(String) atts.get("MS_RESOURCES");
		// Missing or empty MS_RESOURCES means nothing to extract.
		if(resource==null || resource.equals(""))
		{
			return;
		}
		File file=null; 
		Object inner=null;
		Vector res = new Vector(1);
		Vector pathname = new Vector(1);
		StringTokenizer st=new StringTokenizer(resource,",");
		while(st.hasMoreTokens()){
			res.addElement(st.nextToken().trim());
		}
		try{
			Enumeration enr=res.elements();
			while(enr.hasMoreElements()){
				// Backslashes become slashes so the name matches jar entry names. The path check
				// runs before anything is read.
				String name =((String)enr.nextElement()).replace('\\','/') ;
				// ensureWithin throws when the resolved target leaves rootdir. Because the try
				// surrounds the whole loop, that exception or any other stops every remaining
				// resource.
				ensureWithin(new File(rootdir+File.separator+name), rootdir);

				ZipEntry zenr = getEntry(name);

				//file Input Stream created
				BufferedInputStream i_s = new BufferedInputStream(jarfile.getInputStream(zenr));

				// The buffer is sized from the entry's recorded size and filled by a single read
				// call.
				byte buffer[] = new byte[(int)zenr.getSize()];
				i_s.read(buffer);
				i_s.close();

				pathname.removeAllElements();
				// Collects every path component except the last, e.g. "conf/x/y.xml" gives [conf,
				// x]. The loop below then creates rootdir/conf and rootdir/conf/x one level at a
				// time.
				StringTokenizer str1=new StringTokenizer(zenr.getName(),"/");
				while(str1.hasMoreTokens()){
					String s=str1.nextToken();
					if(str1.hasMoreTokens()){
						pathname.addElement(s);
					}
					else
						break;
				}

				String dirPath = rootdir;
				for(int l=0;l<pathname.size();l++){
					dirPath = dirPath+File.separator+((String)pathname.elementAt(l));
					File test = new File(dirPath);
					if(!(test.exists())){
						test.mkdir();
					}
				}

				//Writing the resource to file	
				file = new File(rootdir+File.separator+name);
				FileOutputStream fouts = new FileOutputStream(file);

				fouts.write(buffer);
				fouts.flush();
				fouts.close();
			}
		}
		catch (Exception e)
		{
			result = false;
			e.printStackTrace();
		}
	}
	/**
	 * Both paths are made canonical, which resolves "..". A separator is added to the base so that
	 * a sibling such as "/opt/root2" does not pass for base "/opt/root".
	 */
	private void ensureWithin(File file, String base) throws IOException
	{
		String basePath = new File(base).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if(!file.getCanonicalPath().startsWith(prefix))
		{
			throw new IOException("Entry is outside of the target directory: " + file);
		}
	}

	/**
	 * Creates the directories of a slash-separated entry path, resolved against the process
	 * working directory. A name with no slash, or with only a leading slash such as "/a.txt",
	 * creates nothing.
	 */
	private void makeParentDirs(String path)
	{
		String dirParent = null;
		int i = path.lastIndexOf("/");
		if(i != -1)
		{
			dirParent = path.substring(0,i); 
			if(dirParent.equals("") || dirParent == null)
			{
				return;
			}
			File f = new File(dirParent);
			if(!(f.isDirectory()))
			{
				f.mkdirs();
			}
		}
	}

	/**
	 *  Extracts the Jars
	 */
	public void extractJars(Vector jar) throws Exception
	{
		try{
			String path_build = "NetMonitor/build/";
			int len = jar.size(); 
			BufferedInputStream i_s;
			Vector pathCreated = new Vector();
			String jardir = new String();
			// Each name must be an existing entry. The file goes to
			// rootdir/NetMonitor/build/<entry name>, and the first failure ends the loop and
			// clears result.
			for(int i=0;i<len;i++){

				ZipEntry jarEntry = getEntry((String)jar.elementAt(i));
				//file Input Stream created
				i_s = new BufferedInputStream(jarfile.getInputStream(jarEntry));
				byte buffer[] = new byte[(int)jarEntry.getSize()];
				i_s.read(buffer);
				i_s.close();
				String name = jarEntry.getName();

				File file = new File(rootdir+File.separator+path_build+name);
				// The check happens before the output stream opens, so a rejected name creates no
				// file.
				ensureWithin(file, rootdir+File.separator+path_build);
				FileOutputStream fouts = new FileOutputStream(file);
				fouts.write(buffer);
				fouts.flush();
				fouts.close();	 
			}
		}
		catch (Exception e)
		{
			result = false;
			e.printStackTrace();
		}
	}

	/**
	 *  Extracts General resources from nar
	 */
	public void extractGenResources(Hashtable atts)
	{
		String resource =(String) atts.get("GENERAL_RESOURCES");
		// Missing or empty GENERAL_RESOURCES means nothing to extract.
		if(resource==null || resource.equals(""))
		{
			return;
		}
		File file=null; 
		Object inner=null;
		Vector pathname = new Vector(1);
		Vector res = new Vector(1);
		StringTokenizer st=new StringTokenizer(resource,",");
		while(st.hasMoreTokens()){
			res.addElement(st.nextToken().trim());
		}
		String lastName ="";
		Enumeration enr=res.elements();
		while(enr.hasMoreElements())
		{
			String tmp = (String)enr.nextElement();
			// Each resource has its own try, so one failure is recorded and the loop moves on to
			// the next.
			try{
				String name =tmp.replace('\\','/');
				name = name.trim();
				ZipEntry zenr = getEntry(name);
				if (zenr == null) {
					// A name not found as given is retried once without a leading "./" or "/". For
					// example, "./images/a.gif" is looked up again as "images/a.gif".
					if (name.startsWith("./") || name.startsWith(".\\")) 
					{
						name = name.substring(2);
					} 
					else if (name.startsWith("/") || name.startsWith("\\")) 
					{
						name = name.substring(1);
					}
					zenr = getEntry(name);
					if (zenr == null) 
					{
						// A resource still not found is appended to resourceName, e.g. "a.gif" and
						// then "b.gif" give "a.gif,b.gif".
						System.out.println(" Can not extract resource" + name);
						resources = true;
						if(resourceName.trim().equals(""))
						{
							resourceName = name;
						}
						else
						{
							resourceName += ","+name;
						}
						continue;
					}
				}
				// lastName is the name the catch block reports, so it holds the most recently
				// found entry.
				lastName = zenr.getName();


				//file Input Stream created
				BufferedInputStream i_s = new BufferedInputStream(jarfile.getInputStream(zenr));

				byte buffer[] = new byte[(int)zenr.getSize()];
				i_s.read(buffer);
				i_s.close();
				makeParentDirs(zenr.getName());

				String fileName = null;
				// The leading "./", "/" or "." is removed so the file lands directly under
				// rootdir.
				if(name.startsWith("./"))
				{
					fileName = name.substring(2);
				}
				else if(name.startsWith("/"))
				{
					fileName = name.substring(1);
				}
				else if(name.startsWith("."))
				{
					fileName = name.substring(1);
				}	
				else
				{
					fileName = name;
				}

				// Properties files are placed flat in rootdir/html under their last path
				// component, e.g. "com/x/msg.properties" goes to html/msg.properties. Other files
				// keep their relative path under rootdir.
				if(name.endsWith(".properties"))
				{
					int s = fileName.lastIndexOf("/")+1;
					String shortName = fileName.substring(s);
					file = new File(rootdir+File.separator+"html"+File.separator+shortName);
					ensureWithin(file, rootdir+File.separator+"html");
				}
				else
				{
					file = new File(rootdir+File.separator+fileName);
					ensureWithin(file, rootdir);
				}
				//Writing the file	
				FileOutputStream fouts = new FileOutputStream(file);
				fouts.write(buffer);
				fouts.flush();
				fouts.close();
			}
			catch (Exception e)
			{
				resources = true;
				if(resourceName.trim().equals(""))
				{
					resourceName = lastName;
				}
				else
				{
					resourceName += ","+lastName;
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 *  Extracts the Html File 
	 */
	public void extractHtmlFile()
	{
		try{
			// The html entry is named after the nar, e.g. "tool.nar" gives "tool.html", and it is
			// written to rootdir/NetMonitor/tool.html.
			ZipEntry zenr = getEntry(htmlName+".html");
			BufferedInputStream i_s = new BufferedInputStream(jarfile.getInputStream(zenr));
			byte buffer[] = new byte[(int)zenr.getSize()];
			i_s.read(buffer);
			i_s.close();
			File file = new File(rootdir+File.separator+"NetMonitor"+File.separator+htmlName+".html");
			FileOutputStream fouts = new FileOutputStream(file);
			fouts.write(buffer);
			fouts.flush();
			fouts.close();
		} catch (Exception e) {
			result =false;
			e.printStackTrace();
		}	  
	}

	/**
	 *  Extracts the Map Icon from nar
	 */
	public void getmapicon(Hashtable attrList)
	{
		// DEVICE_ICON names both the jar entry and the path under rootdir/images.
		String icon = (String)attrList.get("DEVICE_ICON");
		if(icon==null || icon.equals("")){
			return ;
		}    
		File file=null; 
		Object inner=null;

		ZipEntry f = jarfile.getEntry(icon);
		try{
			BufferedInputStream i_s = new BufferedInputStream(jarfile.getInputStream(f));

			byte buffer[] = new byte[(int)f.getSize()];
			i_s.read(buffer);
			i_s.close();
			//Writing the image to file  
			file = new File(rootdir+File.separator+"images"+File.separator+icon);
			ensureWithin(file, rootdir+File.separator+"images");
			FileOutputStream fouts = new FileOutputStream(file);
			fouts.write(buffer);
			fouts.flush();
			fouts.close();
		}
		catch (Exception e)
		{
			result =false;
			e.printStackTrace();
		}
	}

	/**
	 * 	Checks if the node is to be showed in Tree
	 */
	public boolean showintree(Hashtable atts,XMLNode node)
	{
		String nodeName = node.getNodeName();
		// SHOW_IN_TREE is compared only when the node is NMSPANEL, and in that case it must be
		// present. The result is true only for the exact string "true".
		String show = (String)atts.get("SHOW_IN_TREE");
		if(nodeName.equals("NMSPANEL") && show.equals("true"))
			return true;
		else
			return false;
	}

	/**
	 *  extracts the xml file from nar
	 */
	public void getxml(ZipEntry centry)
	{
		if(centry!=null){
			try{
				// ZipEntry's toString gives its name, so the descriptor is written to
				// rootdir/NetMonitor/build/<entry name>. A null entry does nothing.
				File file = new File(rootdir+File.separator+"NetMonitor/build/"+centry);
				BufferedInputStream i_s = new BufferedInputStream(jarfile.getInputStream(centry));
				byte buffer[] = new byte[(int)centry.getSize()];
				i_s.read(buffer);
				i_s.close();
				FileOutputStream fouts = new FileOutputStream(file);
				fouts.write(buffer);
				fouts.close();	 
			} catch(Exception e)
			{
				System.err.println("Error in Reading "+centry.getName()+"\n");
				result=false;
				e.printStackTrace();
			}
		}

	}

	/**
	 * Modifies the launcher_conf file
	 */
	public void editLauncherConfText(Vector jars){		 
		// This method reads NarUtils.rootDir directly rather than the rootdir field, and it has no
		// try block of its own.
		File f1=new File(NarUtils.rootDir+File.separator+"conf"+File.separator+"launcher_conf.txt");

		XMLDataReader myXMLDataReader = new XMLDataReader(f1.toString(),false);
		XMLNode xmlnode = myXMLDataReader.getRootNode();
		Vector feeds = myXMLDataReader.getRootChildNodes();

		for(int i = 0; i < feeds.size(); i++){
			XMLNode xmle = (XMLNode) feeds.elementAt(i);
			if(xmle.getNodeType()==1)
			{
				// It looks for application elements that have a child whose name is Classname with
				// the value WebNMSClient. In that application, every sibling named Classpath gets
				// the missing jars.
				if (xmle.getNodeName().equals("application"))
				{
					Vector children = xmle.getChildNodes();
					for(int j = 0; j < children.size(); j++){
						XMLNode xmlNode = (XMLNode) children.elementAt(j);
						if(xmlNode.getNodeType()==1)
						{	
							String name =(String)xmlNode.getAttribute("name");
							if(name!=null && name.trim().equals("Classname")){
								String value=(String)xmlNode.getAttribute("value");
								if(value.trim().equals("com.adventnet.nms.startclient.WebNMSClient"))
								{
									Vector sisters=xmlNode.getParentNode().getChildNodes();
									for(int k=0;k < sisters.size();k++){		    		 
										XMLNode xmlNode1 = (XMLNode) sisters.elementAt(k);
										// Non-element children have no attributes, so they get a
										// null name and are skipped.
										String name1 = xmlNode1.getNodeType()==1 ? (String)xmlNode1.getAttribute("name") : null;
										if(name1!=null && name1.trim().equals("Classpath")){
											String path=(String)xmlNode1.getAttribute("value");
											String temp = path;
											for(int l=0; l < jars.size();l++){
												// Appends only jars not already present, e.g.
												// "a.jar" plus [x.jar] gives
												// "a.jar;./NetMonitor/build/x.jar".
												if(temp.indexOf("./NetMonitor/build/"+jars.elementAt(l).toString().trim()) == -1)
												{
													temp = temp+";./NetMonitor/build/"+jars.elementAt(l).toString().trim();
												}
											}
											xmlNode1.setAttribute("value",temp);		
										}
									}
								}
							}
						}
					}
				}
			}
		}
		XMLDataWriter m = new XMLDataWriter(f1.toString(),xmlnode);

	}

	/**
	 *  Modifies the Html File
	 */
	public void editHtmlFile()
	{
		try{ 
			File f =  new File(rootdir+File.separator+"NetMonitor"+File.separator+htmlName+".html");
			BufferedReader filin =new  BufferedReader(new FileReader(f)); 
			StringBuffer currentLine= new StringBuffer();  //output text
			String  replacementLine=""; // To replace current line with
			Object  inner=null;

			String s1 = "<PARAM NAME=\"archive\" VALUE=\"";
			String s2 = "archive=\"";
			String s3 ="SEARCH_PATH=\"../html\"";
			String s4="<PARAM NAME=\"SEARCH_PATH\" VALUE=\"../html\">";

			while ((inner=filin.readLine()) !=null)
			{

				// The lowercase archive=" form is checked first. Only when it is absent is the
				// <PARAM NAME="archive"> form tried.
				if(inner.toString().indexOf(s2)!=-1)
				{
					String replacementLine1 = getModifiedLine(inner.toString(),s2);
					// After the rewritten archive line, a SEARCH_PATH line pointing at ../html is
					// inserted in the matching syntax.
					replacementLine = replacementLine1 + System.getProperty("line.separator")+s3;

				}
				else
				{
					if(inner.toString().indexOf(s1)!=-1)
					{
						String replacementLine2 = getModifiedLine(inner.toString(),s1);
						replacementLine = replacementLine2 + System.getProperty("line.separator")+s4;

					}
					else
					{
						replacementLine=inner.toString();
					}
				}
				currentLine.append(replacementLine);
				currentLine.append(System.getProperty("line.separator"));
			}
			BufferedWriter filout=new BufferedWriter(new FileWriter(f));
			filout.write(currentLine.toString());
			filout.flush();
			filout.close();
			filin.close();
		}
		catch(Exception e1)
		{
			result=false;
			e1.printStackTrace();
		}
	}

	/**
	 * Prefixes each archive in the line with the directory it is found in
	 */
	private String getModifiedLine(String line,String value)
	{
		String s="";
		Vector tmpJars = new Vector(3);
		tmpJars.add("AdventNetSnmp.jar");
		tmpJars.add("NMSClasses.jar");
		tmpJars.add("JimiProClasses.zip");
		tmpJars.add("xml.jar");
		tmpJars.add("ManagementServer.jar");
		tmpJars.add("AdventNetTL1.jar");
		tmpJars.add("AdventNetUI.jar");
		tmpJars.add("ApiUtils.jar");
		tmpJars.add("NmsClientUIInterfaces.jar");
		// The trimmed line is assumed to start with value. Its length is cut off, so indentation
		// and anything before value on the line are dropped.
		if(line.indexOf(value.trim())!=-1)
		{
			String archs = line.trim().substring(value.length()).trim();
			if (archs.trim().equals(""))
			{
				return line;
			}
			// Core jars point to ../classes/ and all others to ../NetMonitor/build/. A token
			// ending in a quote or '>' is the last one and gets no trailing comma. For example,
			// archive="a.jar,NMSClasses.jar"> becomes
			// archive="../NetMonitor/build/a.jar,../classes/NMSClasses.jar">.
			StringTokenizer tok = new StringTokenizer(archs,",");
			String newln=value.trim();
			while(tok.hasMoreTokens())
			{
				String jar = tok.nextToken().trim();
				if(tmpJars.contains(getString(jar)))
				{
					if(jar.trim().endsWith("\"") || jar.trim().endsWith(">"))
					{
						newln += "../classes/"+jar;
					}
					else
					{
						newln += "../classes/"+jar+",";	
					}
				}
				else
				{
					if(jar.trim().endsWith("\"") || jar.trim().endsWith(">"))
					{

						newln += "../NetMonitor/build/"+jar;
					}
					else
					{
						newln += "../NetMonitor/build/"+jar+",";
					}
				}    

			}
			return newln;
		}
		else
		{
			return line;
		}
	}

	/**
	 * returns String to be compared to temporary jars vector
	 */
	private String getString(String name)
	{
		// Strips a trailing `">` or `"`, e.g. `NMSClasses.jar">` gives "NMSClasses.jar", so the
		// closing token can be matched against the core-jar list.
		name = name.trim();
		if(name.endsWith("\">"))
		{
			return name.substring(0,(name.length() - 2));
		}
		else if(name.endsWith("\""))
		{
			return name.substring(0,(name.length() - 1));
		}
		return name;

	}
}
