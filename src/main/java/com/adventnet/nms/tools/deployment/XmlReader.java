/*
 * Reads a deployment descriptor XML, keeps only the elements for the detected operating system and
 * for the selected server or client modes, and collects the comma-separated values of each OPTION
 * element. The constructor drives the whole run. It detects the OS, builds the DEPLOY, NODE and
 * TECH record nodes and opens the zip in initUninstall, then walks the descriptor with
 * processNode. It then rewrites start scripts and client config files in setUpEnvironment
 * according to the modes. The clientjars and serverjars values feed CUSTOMPATH lines, launcher
 * classpaths and ARCHIVE attributes, while conf and miscfiles entries that exist on disk are
 * zipped and recorded as INFO nodes. At the end, the DEPLOY record is handed to XMLDataWriter with
 * the build path, that path is added to the zip, and an INSTALLED-NARS entry is appended to
 * uninstall.xml.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.nms.tools.utils.ZipTool;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * All the work happens in the constructor, and the only instance method left for callers is
 * getOptionList. The other methods rely on fields that the constructor sets in a fixed order: os
 * and osExt, arch, the record nodes and jt, then the jar lists, then FE, BE and CLIENT.
 */
class XmlReader 
{
    private String archive;
    /**
     * Every token of every accepted OPTION value, in document order, with duplicates kept and the
     * two jar lists included.
     */
    private Vector optionList= new Vector() ;
    /**
     * The mode names chosen by the caller; processNode and setUpEnvironment compare them against
     * the names in optionsVector.
     */
    private Vector arch = new Vector();
    private String os = "" ;
    private Vector osVector = new Vector();
    private Vector optionsVector = new Vector() ;
    /**
     * Set when a customclasses option is read; setCustomPath then adds CustomClasses to each
     * CUSTOMPATH line it rewrites.
     */
    private boolean customDir = false ;
    /**
     * ".bat" on Windows and ".sh" otherwise; it picks both the script file names and the variable
     * syntax written into them.
     */
    private String osExt = "" ;
    private Vector clientJars = new Vector() ;	//Jars from the first "clientjars" option
    private Vector serverJars = new Vector() ;	//Jars from the first "serverjars" option

    private String userDir = "" ;
    private String fs = File.separator ;
    /**
     * Recomputed from arch by setUpEnvironment before any script is rewritten, because
     * setCustomPath reads FE and BE to decide whether to add server jars.
     */
    private boolean FE = false ;
    private boolean BE = false ;
    private boolean CLIENT = false ;
    
    /**
     * main is the DEPLOY root, pnode is its single NODE child, and techNode is the TECH child of
     * pnode; jt is the zip that gets conf files and the finished descriptor.
     */
    private XMLNode pnode = null ;
    private XMLNode techNode = null ;
    private XMLNode main = null ;
    private ZipTool jt = null ;

    public XmlReader(String args,Vector flag)
    {
	// Returning here leaves every field at its default, so nothing is parsed, no script is
	// rewritten and uninstall.xml is untouched when this descriptor name already exists under the
	// build directory.
	if ( (new File("."+fs+"NetMonitor"+fs+"build"+fs+args)).exists() )
	{
	    System.out.println("File Already Exists");
	    return ;
	}
        // Any os.name that starts with neither win nor linux is treated as SOLARIS, so "Mac OS X"
        // gives SOLARIS and ".sh".
        String str = System.getProperty("os.name").toLowerCase();

        if(str.trim().startsWith("win"))
        {
            os = "WINDOWS";
            osExt = ".bat";
        }
        else if(str.trim().startsWith("linux"))
        {
            os = "LINUX";
            osExt = ".sh";
        }
        else
        {
            os = "SOLARIS";
            osExt = ".sh";
        }
    	// Script paths under bin and state resolve against the working directory;
    	// setClientJarsInPath uses user.dir, which is the same directory in absolute form.
    	userDir = "."+fs;
        arch = flag;
	// Must run before processNode, because updateAttributes adds INFO nodes to techNode and pnode
	// and adds files to jt.
	initUninstall();
        osVector.addElement("WINDOWS");
        osVector.addElement("LINUX");
        osVector.addElement("SOLARIS");
        // The order of optionsVector matters: setUpEnvironment reads index 0 as BE, index 1 as FE
        // and index 2 as CLIENT.
        optionsVector.addElement("SINGLESERVER");
        optionsVector.addElement("DISTRIBUTEDSERVER");
        optionsVector.addElement("APPLICATIONCLIENT");
        

        XMLDataReader rd = new XMLDataReader(args,false) ;
        XMLNode n = rd.getRootNode() ;
        processNode(n);
	// Runs after the walk, because the script and config rewrites need clientJars, serverJars and
	// customDir already filled.
	setUpEnvironment() ;

	// pnode is attached only now, so it already carries every TECH and INFO node added during
	// processNode.
	main.addChildNode(pnode);
        XMLDataWriter writer = new XMLDataWriter("."+fs+"NetMonitor"+fs+"build"+fs+args,main );


	try 
	{
	    // If adding the file or finishing the zip fails, the exception is only printed and the
	    // uninstall record below is still written.
	    jt.addFile("."+fs+"NetMonitor"+fs+"build"+fs+args);
	    jt.stopZipProcess();
	}	       	   
        catch(Exception ex)
        {
	    System.out.println("Exception\nMessage: "+ex.getMessage());
        }

        String filename1 = "."+fs+"NetMonitor"+fs+"build"+fs+"uninstall.xml";

        XMLNode node = new XMLNode();
        node.setNodeName("INSTALLED-NARS");
        node.setNodeType(1);
	// Drops the last extension, so "sample.xml" gives "sample"; a name with no dot makes
	// lastIndexOf return -1 and substring throws.
	String fileName = args.substring(0,args.lastIndexOf("."));
        node.setAttribute("NAME",fileName);
        node.setAttribute("TYPE","DEPLOY");

        // if uninstall.xml already exists, append the new node to its contents
        XMLNode uninstall = new XMLNode();
        // An existing uninstall.xml keeps its root with its earlier INSTALLED-NARS entries, and
        // this entry is appended after them; otherwise a fresh UNINSTALL root is made.
        if(new File(filename1).exists())
        {
            XMLDataReader reader = new XMLDataReader(filename1,false);
            uninstall = reader.getRootNode();
        }
        else
        {
            uninstall.setNodeName("UNINSTALL");
            uninstall.setNodeType(1);
        }
        uninstall.addChildNode(node);
        writer = new XMLDataWriter(filename1,uninstall);
     
    }

    /**
     * Depth-first walk: OPTION elements are read and not descended. An OS element is entered only
     * when it matches the detected os, and a mode element only when arch holds its name. Every
     * other element is entered unconditionally, so the filters apply at any depth and stack. For
     * example, an OPTION inside LINUX inside SINGLESERVER is read only on Linux with SINGLESERVER
     * selected.
     */
    private void processNode(XMLNode node)
    {
        Vector attribute = null;
        String nodeName = "";
        Vector children = node.getChildNodes();
        // Leaf elements return null here and end the recursion.
        if(children == null)
        {
            return;
        }
        for(int i=0; i<children.size(); i++)
        {
            XMLNode temp = (XMLNode)children.elementAt(i);
            nodeName = temp.getNodeName();

            if(nodeName.equals("OPTION"))
            {
                updateAttributes(temp);
            }
            else if(osVector.contains(nodeName))
            {
                if(os.equals(nodeName))
                {
                    processNode(temp);
                }
            }
            else if(optionsVector.contains(nodeName))
            {
                if(arch.contains(nodeName))
                {
                    processNode(temp);
                }
            }
            else
            {
                processNode(temp);
            }   
        }

    }

    /**
     * Handles one OPTION through its name and value attributes. Only the first clientjars option
     * that actually adds a token fills clientJars, because the test is on the list being empty: a
     * first clientjars with value "" adds nothing, so a later one is still taken. Later clientjars
     * or serverjars options still add their tokens to optionList but are not recorded under TECH.
     * A missing name attribute throws at name.equals.
     */
    private void updateAttributes(XMLNode temp)
    {
        Hashtable t = temp.getAttributeList();
	boolean isClientJars=false,isServerJars=false,isConfFile = false ;

	String filterName = null ;
	
        if(t != null)
        {
            String value = null ;
            Vector tokens = null;
            String str = "" ;
	    String name = (String)t.get("name") ;
	    value = (String)t.get("value");
            /*
            customclasses adds CustomClasses to CUSTOMPATH in the start scripts
            */
            if(name.equals("customclasses"))
	       	customDir = true ;
            else if( name.equals("clientjars") && ( clientJars.size() == 0 ) )
            {
		isClientJars = true ;
		// Record the client jar list under the TECH node
		addInfo( techNode ,name , value ) ;

	    }
            else if( name.equals("serverjars") && ( serverJars.size() == 0 ) )
            {
		isServerJars = true ;
		// Record the server jar list under the TECH node
		addInfo( techNode ,name , value ) ;

	    }
	    try
	    {
		// This is a substring test, so any option name containing conf or miscfiles, such as
		// "serverconf", counts as a conf entry.
		if( ( name.indexOf( "conf" ) > -1 ) || ( name.indexOf( "miscfiles" ) > -1 ) )
		    isConfFile = true;
	    }
	    catch(Exception e)
	    {
		System.out.println("Exception\nMessage: "+e.getMessage());
	    }

            // StringTokenizer returns no empty tokens and keeps spaces: "a.jar,,b.jar" gives
            // "a.jar" and "b.jar", and " c.jar" keeps its leading space.
            StringTokenizer st = new StringTokenizer(value,",");
	    String listFiles = "" ;

            while(st.hasMoreElements())
            {
                str =  (String)st.nextElement();

		if(isClientJars)
		    clientJars.addElement(str) ;
		if(isServerJars)
		    serverJars.addElement(str) ;
		
                optionList.addElement(str);
		
		//Adding Files to zip
		File testFile = new File(str) ;
		try
		{
		    // Only conf entries that exist on disk are zipped; a path ending in the separator is
		    // added as a directory. listFiles gets a leading comma, so conf/a.xml and conf/b.xml
		    // give ",conf/a.xml,conf/b.xml".
		    if( isConfFile && testFile.exists() )
		    {
			if( str.endsWith(fs) )
			{
			    jt.addDirectory(str,str,str);
			}
			else
			{
			    jt.addFile(str,null);
			}
			listFiles += ","+str ;
		    }
		}catch(Exception e1)
		{
		    jt.stopZipProcess();
		    System.out.println("Exception\nMessage: "+e1.getMessage());
	        }
            }
	    // If no listed file existed, listFiles is "" and addInfo writes nothing for this option.
	    if( isConfFile )
		addInfo( pnode , name , listFiles ) ;
        }
    }

    /**
     * Returns the field itself rather than a copy, filled only when the constructor got past its
     * existence check.
     */
    public Vector getOptionList()
    {
        return optionList;
    }

    public static void main(String args[])
    {
        if(args[0]!=null)
        {
        }
    }

    /**
     * BE takes priority over FE. With both selected, only the BE branch runs, so startnmsFE is not
     * generated. For example, arch {DISTRIBUTEDSERVER, APPLICATIONCLIENT} makes FE and CLIENT
     * true: the FE branch runs and the client-only branch is skipped, since setUpBinDirectory
     * already rewrites startApplicationClient.
     */
    private void setUpEnvironment()
    {
    
        // Reset first, so the flags reflect only the current arch.
        FE = false ;
	BE = false ;
    	CLIENT = false ;
	
	if( arch.contains((String)optionsVector.elementAt(0)) )
	    BE = true ;
	if( arch.contains((String)optionsVector.elementAt(1)) )
	    FE = true ;
	if( arch.contains((String)optionsVector.elementAt(2)) )
	    CLIENT = true ;

        if( BE )
	{
	    setClientJarsInPath(true) ;
	    setUpBinDirectory(false);
	}
	else if( FE )
	{
	    setClientJarsInPath(false);
	    setUpBinDirectory(true);
	}

	if( !FE && !BE && CLIENT )
        {
            updateFile(setCustomPath(userDir+"bin"+File.separator+"startApplicationClient"+osExt), userDir+"bin"+File.separator+"startApplicationClient"+osExt);
        }

    }

    /**
     * The overloads all end in the byte-array version; the StringBuffer and XMLNode forms only
     * turn their argument into bytes first.
     */
    private void updateFile(StringBuffer arg,String fileName)
    {
        updateFile(arg.toString().getBytes(),fileName);
    }
    
    private void updateFile(byte[] arg,String fileName)
    {
        // setCustomPath and getStartFEServer return null when their source cannot be read, and
        // this guard then leaves the target file as it was instead of emptying it.
        if(arg == null)
            return;
        try
        {
            File file = new File(fileName);
            // Replaces the whole file with the given bytes, which come from getBytes and so use
            // the platform default charset.
            FileOutputStream out = new FileOutputStream(file);
            out.write(arg);
        }
        catch(Exception e)
        {
            System.out.println("Unable to update file "+fileName+"\nMessage :"+e.getMessage());
        }
    }
    
    private void updateFile(XMLNode arg,String fileName)
    {
        StringWriter out = new StringWriter();
        // Serializes the node into memory first, so the target file is opened only once the XML
        // text exists.
        XMLDataWriter w = new XMLDataWriter(out,arg);
        updateFile(out.toString().getBytes(),fileName);
    }
    
    /**
     * Adds the CUSTOMPATH entries to the reinitialize_database script under state, with the same
     * rules setCustomPath applies to bin scripts.
     */
    private void updateReinitializeDB()
    {
        try
        {
            updateFile(setCustomPath(userDir+"state"+File.separator+"reinitialize_database"+osExt), userDir+"state"+File.separator+"reinitialize_database"+osExt);
        }
        catch(Exception e)
        {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * FEServer builds startnmsFE from startnms. startnms itself is rewritten only when the BE
     * field is set, while startApplicationClient and ShutDown are always rewritten. In the FE
     * branch BE is false, so startnms is read unchanged.
     */
    private void setUpBinDirectory(boolean FEServer) 
    {
        try
        {
            XMLDataReader reader = null;
            if(FEServer) 
		updateFile(getStartFEServer(), userDir+"bin"+File.separator+"startnmsFE"+osExt);
            if( BE ) 
                updateFile(setCustomPath(userDir+"bin"+File.separator+"startnms"+osExt), userDir+"bin"+File.separator+"startnms"+osExt);
            updateFile(setCustomPath(userDir+"bin"+File.separator+"startApplicationClient"+osExt), userDir+"bin"+File.separator+"startApplicationClient"+osExt);
            updateFile(setCustomPath(userDir+"bin"+File.separator+"ShutDown"+osExt), userDir+"bin"+File.separator+"ShutDown"+osExt);
        }
        catch(Exception e)
        {
            System.err.println(e.getMessage());
        }
    }
    
    
    /**
     * arg is true only in the BE branch; then launcher_conf.txt gets client and server jars, while
     * clientparameters.conf always gets client jars.
     */
    private void setClientJarsInPath(boolean arg) 
    {
        try
        {
            File clientFile = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"clientparameters.conf");
            File launchConf = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"launcher_conf.txt");

            XMLDataReader reader = null;
            if(arg) 
		updateFile(setPathInLauncher(launchConf),System.getProperty("user.dir")+File.separator+"conf"+File.separator+"launcher_conf.txt");
            updateFile(setPathInClient(clientFile),System.getProperty("user.dir")+File.separator+"conf"+File.separator+"clientparameters.conf");
        }
        catch(Exception e)
        {
            System.err.println(e.getMessage());
        }
    }
    
    /**
     * Derives an FE start script from the startnms script in user.dir. It drops lines mentioning
     * NmsProcessesBE.conf or netstat -rn and turns the line that starts NmsMainBE into a fixed
     * NmsMainFE launch. Any CUSTOMPATH= line is replaced with CustomClasses plus the server jars,
     * whether or not customDir is set. Unlike setCustomPath, jar paths are not converted or
     * escaped, and lines end with "\n".
     */
    private byte[] getStartFEServer()
    {
        XMLDataReader reader = null;
        String javapath = null;
        String classpath = null;
        String str = null ;
        String customDirVal = null ;
        String option = null;
        String nmsHome = null;
        String pathSeparator = System.getProperty("path.separator");
        String codebaseVal = "http://localhost:9090/classes/ http://localhost:9090/classes/ManagementServer.jar";
        // osExt is always ".bat" or ".sh" after the constructor, so exactly one branch sets these
        // values.
        if(osExt.trim().equals(".bat"))
        {
            javapath = "%JAVA_HOME%"+File.separator+"bin"+File.separator+"java";
            classpath = "%CLASS_PATH%";
            customDirVal = "set CUSTOMPATH=CustomClasses"+pathSeparator;
            option = "-Dtomcat.home=%TOMCAT_HOME% -Dwebserver.rootdir=%WEBSERVER_HOME%";
            nmsHome = "%NMS_HOME%";
        }
        else if(osExt.trim().equals(".sh"))
        {
            javapath = "$JAVA_HOME"+File.separator+"bin"+File.separator+"java";
            classpath = "$CLASS_PATH";
            customDirVal = "CUSTOMPATH=CustomClasses"+pathSeparator;
            option = "-Dtomcat.home=$TOMCAT_HOME -Dwebserver.rootdir=$WEBSERVER_HOME";
            nmsHome = "$NMS_HOME";
        }
        String fileToRead = System.getProperty("user.dir")+File.separator+"bin"+File.separator+"startnms"+osExt;
        StringBuffer buf = new StringBuffer();
        File file = new File(fileToRead);
        try 
        {
            BufferedReader read = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = read.readLine())!= null) 
            {
                if(line.indexOf("NmsProcessesBE.conf")== -1 && line.indexOf("netstat -rn") == -1)
                {
                    if (line.indexOf("com.adventnet.nms.startnms.NmsMainBE") != -1) 
                    {
                        line = javapath+" -Xmx100m "+option+" -Djava.rmi.server.codebase="+"\""+codebaseVal+"\""+" -cp "+classpath+" com.adventnet.nms.startnms.NmsMainFE BE_PORT 2000 BE_HOST localhost ROOT_DIR "+nmsHome;
                    }

                    if( line.indexOf("CUSTOMPATH=") != -1 ) 
                    {
                        line = customDirVal ;
			if( serverJars != null )
			{
			    for( int i = 0 ; i < serverJars.size() ; i++ )
			    {
				str = serverJars.elementAt(i).toString();
				line += pathSeparator+str;
			    }
			}
                        
                    }
                    buf.append(line);
                    buf.append("\n");
                }
           }
           read.close();
        }catch(Exception e)
        {
            System.err.println(e.getMessage());
            // A read failure returns null, so updateFile leaves startnmsFE unwritten.
            return null;
        }
	return buf.toString().getBytes();
    }
    
    /**
     * Rewrites only the lines containing "CUSTOMPATH=". CustomClasses is added when customclasses
     * was given. Client jars go into startApplicationClient, and server jars go into other scripts
     * when FE or BE is set. A read failure returns null, and the file is left as it is.
     */
    private byte[] setCustomPath(String filename)
    {
        StringBuffer buf = new StringBuffer();
        try
        {
            File file = new File(filename);
            BufferedReader read = new BufferedReader(new FileReader(file));
            String pathSeparator = System.getProperty("path.separator");
            String nextline = System.getProperty("line.separator");
            String line = null;

	    String str = "";	//str is a temporary variable used in the loops
	    String repStr = "";	//repStr is a temporary variable used in adding the jars
            while((line = read.readLine())!= null)
            {
                // Only CUSTOMPATH= lines change; every line is rewritten with line.separator, so
                // the whole file gets the platform line ending.
                if(line.indexOf("CUSTOMPATH=") != -1)
                {
                    // A separator goes in unless the line is exactly the empty assignment:
                    // "CUSTOMPATH=" becomes "CUSTOMPATH=CustomClasses", and "CUSTOMPATH=lib"
                    // becomes "CUSTOMPATH=lib:CustomClasses" on Unix.
                    if(customDir)
                    {
                        if(osExt.trim().equals(".bat"))
                        {
                            if(line.trim().equals("set CUSTOMPATH="))
                                line += "CustomClasses";
                            else
                                line += pathSeparator+"CustomClasses";
                        }
                        else if(osExt.trim().equals(".sh"))
                        {
                            if(line.trim().equals("CUSTOMPATH="))
                                line += "CustomClasses";
                            else
                                line += pathSeparator+"CustomClasses";
 
                        }
                    }
                    // This is chosen by file name, so startApplicationClient gets only client
                    // jars, even when FE or BE is set.
                    if(filename.indexOf("startApplicationClient") != -1)
                    {
                        if( clientJars != null )
                        {
                            for( int i = 0 ; i < clientJars.size() ; i++ )
                            {
                                str = clientJars.elementAt(i).toString();
                                // Both slash forms become the platform separator: "lib\a.jar"
                                // gives "lib/a.jar" on Unix, and "lib/a.jar" gives "lib\a.jar" on
                                // Windows.
                                repStr =  str.replace('\\','/').replace('/',fs.charAt(0));
                                // escape the first '$' for shell scripts
                                if(osExt.trim().equals(".sh") )
                                {
                                    int index = repStr.indexOf("$");
                                    if(index != -1)
                                        repStr = repStr.substring(0,index+1)+"\\"+repStr.substring(index+1,repStr.length());
                                }
                                // Once CustomClasses or a first jar has been added, the line is no
                                // longer bare, so later jars get a separator: a bare "CUSTOMPATH="
                                // with a.jar and b.jar on Unix becomes "CUSTOMPATH=a.jar:b.jar".
                                if(!(line.trim().equals("CUSTOMPATH=") || line.trim().equals("set CUSTOMPATH=")))
                                    line += pathSeparator+repStr ;
                                else
                                    line += repStr ;
                            }
                        }
                    }
		    else if(FE || BE)
		    {
			// Server jars go into every other script only when setUpEnvironment set FE or BE; in
			// the client-only case these lines get just CustomClasses, if customDir is set.
			if( serverJars != null )
                        {
                            for( int i = 0 ; i < serverJars.size() ; i++ )
			    {
                                str = serverJars.elementAt(i).toString();
				repStr =  str.replace('\\','/').replace('/',fs.charAt(0));
                                // escape the first '$' for shell scripts
                                if(osExt.trim().equals(".sh") )
                                {
                                    int index = repStr.indexOf("$");
                                    if(index != -1)
                                        repStr = repStr.substring(0,index+1)+"\\"+repStr.substring(index+1,repStr.length());
                                }
                                if(!(line.trim().equals("CUSTOMPATH=") || line.trim().equals("set CUSTOMPATH=")))
                                    line += pathSeparator+repStr ;
                                else
                                    line += repStr ;
			    }
			}
		    }
                }

                buf.append(line);
                buf.append(nextline);
           }
           read.close();
        }catch(Exception e)
        {
            System.err.println(e.getMessage());
            return null;
        }
       return buf.toString().getBytes();
   }
   
   /**
    * Searches each application element for a child whose name is Classname. If its value is the
    * WebNMSClient class, client jars are appended to the sibling Classpath entries; if it is
    * StartNmsJdbc, server jars are appended instead. The modified root is returned for updateFile
    * to write back over the same file.
    */
   private XMLNode setPathInLauncher(File file)
   {   
        XMLDataReader launchReader = new XMLDataReader(file.toString(),false);
        XMLNode launchRoot = launchReader.getRootNode();
        Vector launchChild = launchReader.getRootChildNodes();
	XMLNode launchNode = null;
	XMLNode paramNode = null;
	
	for(int i=0; i<launchChild.size(); i++) 
        {
            launchNode = (XMLNode)launchChild.elementAt(i);
            if(launchNode.getNodeType()==1 && launchNode.getNodeName().equals("application"))
            {
                Vector appNode = launchNode.getChildNodes();
                for(int j = 0 ; j<appNode.size();j++)
                {
                    launchNode = (XMLNode)appNode.elementAt(j);
                    if(launchNode.getNodeType() == 1 && launchNode.getAttribute("name") != null && (((String)launchNode.getAttribute("name")).trim()).equals("Classname"))
                    {
                        if( ( ((String)launchNode.getAttribute("value")).trim()).equals("com.adventnet.nms.startclient.WebNMSClient") )
                        {
                            Vector params = launchNode.getParentNode().getChildNodes();
                            for(int k = 0 ; k<params.size();k++)
                            {
                                paramNode = (XMLNode)params.elementAt(k);
                                // Entries are appended as ";./" plus the jar with backslashes
                                // turned into slashes: "lib\c.jar" gives ";./lib/c.jar".
                                if(paramNode.getAttribute("name") != null && ((String)paramNode.getAttribute("name")).trim().equals("Classpath") )
                                {
                                    String attributeValue = (String)paramNode.getAttribute("value");
                                    String str = "";
                                    String extraStr = "";
                                    if(clientJars != null)
                                    {
                                        for( int i1 = 0 ; i1 < clientJars.size() ; i1++ )
                                        {
                                            str = clientJars.elementAt(i1).toString().trim();
                                            str = str.replace('\\','/');
                                            attributeValue += ";./"+str ;
                                        }
                                    }
                                    paramNode.setAttribute("value",attributeValue) ;
                                }
                            }
                        }
			if( ( ((String)launchNode.getAttribute("value")).trim()).equals("com.adventnet.launcher.nms.StartNmsJdbc") )
			{
			    Vector params = launchNode.getParentNode().getChildNodes();
			    for(int k = 0 ; k<params.size();k++)
			    {
				paramNode = (XMLNode)params.elementAt(k);
				if(paramNode.getAttribute("name") != null && ((String)paramNode.getAttribute("name")).trim().equals("Classpath") )
				{
				    String attributeValue = (String)paramNode.getAttribute("value");
				    String str = "";
				    String extraStr = "";
				    if(serverJars != null)
				     {
					for( int i1 = 0 ; i1 < serverJars.size() ; i1++ )
					{
					    str = serverJars.elementAt(i1).toString().trim();
					    str = str.replace('\\','/');
					    attributeValue += ";./"+str ;
					}
				    }
				    paramNode.setAttribute("value",attributeValue) ;
				}
			    }
			}
                    }
                }
                
            }
	}
	return launchRoot;
   }
      

   /**
    * Every element child of the root, whatever its name, gets the client jars appended to its
    * ARCHIVE attribute: ARCHIVE "a.jar" with "lib\c.jar" becomes "a.jar,../lib/c.jar".
    */
   private  XMLNode setPathInClient(File file)
   {
        XMLDataReader clientReader = new XMLDataReader(file.toString(),false);
        XMLNode clientRoot = clientReader.getRootNode();
        Vector clientChild = clientRoot.getChildNodes();
	XMLNode clientNode1 = null;
	Hashtable t = null ;

	for( int k = 0 ; k < clientChild.size() ; k++ )
	{
	    clientNode1 = (XMLNode)clientChild.elementAt(k);
            if( clientNode1.getNodeType() == 1  )
            {
		t = clientNode1.getAttributeList() ;
		String path = (String)t.get("ARCHIVE") ;
		String extraStr = "" ;
		String str = "" ;

	    	if(clientJars != null)
	    	{
		    for( int i = 0 ; i < clientJars.size() ; i++ )
		    {
			str = clientJars.elementAt(i).toString().trim();
			str = str.replace('\\','/');
			path += ","+"../"+str;
		    }
	    	}
		// The edited table is stored back through setAttributeList, so the returned root carries
		// the new ARCHIVE value when updateFile serializes it.
		t.put( "ARCHIVE",path ) ;
		clientNode1.setAttributeList( t ) ;
            }
	}
	return clientRoot;
   }
     
    /**
     * main is created only once, while pnode and techNode are rebuilt on each call. techNode is
     * added first, so TECH comes before any INFO nodes under pnode. The zip is opened here, and
     * any failure is only printed.
     */
    private void initUninstall() 
    {
        try
        {
            if( main == null )
            {
                main = new XMLNode();
                main.setNodeName("DEPLOY");
                main.setNodeType(1);
            }
	    pnode = new XMLNode() ;
	    pnode.setNodeName("NODE") ;
	    pnode.setNodeType(1) ;

	    techNode = new XMLNode() ;
	    techNode.setNodeName("TECH") ;
	    techNode.setNodeType(1) ;
	    pnode.addChildNode( techNode ) ;
	    
	    jt = new ZipTool( "."+fs+"NetMonitor"+fs+"build"+fs+ArchiveRead.archiveTag+".zip","zip" ) ;
        }
        catch(Exception e)
        {
            System.out.println(" Exception\nMessage: "+e.getMessage());
        }
    }

    /**
     * The pnode parameter shadows the field, so the INFO node goes under whichever node is passed:
     * techNode for jar lists, the NODE element for conf entries.
     */
    private void addInfo( XMLNode pnode , String attrib , String value )
    {
	if ( (value == null) || (value.equals("")) )
	    return ; //skip null or blank values
	    
	XMLNode info = new XMLNode();
	info.setNodeName("INFO");
	info.setNodeType(1);
	info.setAttribute("name",attrib);
	info.setAttribute("value",value);
	pnode.addChildNode(info);
    }    
}
