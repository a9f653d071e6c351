/*
 * Builds one jar-format archive with a .nar extension for a deployment and fills it according to
 * the role that is requested. The constructor reads the settings from the options table, names the
 * archive, opens the shared ZipTool and adds the XML descriptor first. The caller then invokes one
 * of the three zipUp methods. Each one runs the adding helpers in a fixed order and then closes
 * the archive. For server roles, clientparameters.conf, and for the back-end role also
 * launcher_conf.txt, are parsed. Custom jars are appended to their class paths, and the changed
 * XML trees are written into the archive. The adding helpers catch their own failures, report them
 * through stopDeploymentProcess and let the remaining steps continue.
 */
package com.adventnet.nms.tools.deployment;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.tools.utils.ZipTool;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ZipReqdData
{
	String installType =null;
	/**
	 * Filled by getArguments straight from the options table. zipClientJars and zipServerJars are
	 * iterated in addTheRest without a null check, so those two keys must be present. The other
	 * lists are checked for null before use, except destination, which is read by index alongside
	 * miscFiles.
	 */
	Vector values=null,clientJars=null,serverJars=null,zipClientJars=null,zipServerJars=null,miscFiles=null,destination=null;
	String nmsArchive=null,destDir=null,customDir=null,mode=null;
	Vector arch=null;
	String archiveName=null,osExt=null,type=null,help=null,helpDir=null,dirName=null,userDir=null,xmlName=null;

	
	Hashtable options=null; 
	/**
	 * The single archive writer shared by every adding method. It is created in the constructor,
	 * and each zipUp method ends by calling stopZipProcess on it.
	 */
	ZipTool jt=null;
	private BuilderResourceBundle resBundle=ToolsUtil.getBundle();
	

	
	public ZipReqdData(Hashtable options)
	{
		// Relative prefix, so the conf, help and NetMonitor paths built from it resolve against
		// the working directory.
		userDir = "."+File.separator;
		this.options = options;
		initialize();
		nmsArchive ="SYNC37.jar";	
		// Must run before the archive is named, because archiveName comes from the options.
		// Destination, Type, ArchiveName, Mode and CustomDir are dereferenced with toString, so a
		// missing key throws NullPointerException here.
		getArguments(options);
	
		// The name is cut at its first dot and given the .nar extension. For example, "MyApp.zip"
		// becomes "MyApp.nar", "a.b.c" becomes "a.nar" and "MyApp" becomes "MyApp.nar".
		if(archiveName.indexOf(".") != -1)
		{
			archiveName = archiveName.substring(0,archiveName.indexOf("."))+".nar";
		}
		else
			{
				archiveName=archiveName+".nar";
			}
		jt = new ZipTool(destDir+File.separator+archiveName,"jar");
		try
		{
			// The descriptor is added before any zipUp call, so it is the first entry. On failure
			// the error dialog is shown but the object is still constructed.
			jt.addFile(xmlName);
		}
		catch(Exception e)
		{
			System.err.println(e.getMessage());
			stopDeploymentProcess();
		}
	}
	
	
	private void getArguments(Hashtable options)
	{
		destDir = options.get("Destination").toString();
		type = options.get("Type").toString();
		archiveName = options.get("ArchiveName").toString();
		arch = (Vector)options.get("Architecture");
		mode = options.get("Mode").toString();
		customDir = options.get("CustomDir").toString();
		values = (Vector)options.get("CustomArchive");
		clientJars = (Vector)options.get("ClientSideArchive");
		serverJars = (Vector)options.get("ServerSideArchive");
		zipClientJars = (Vector)options.get("ZipClientJars"); 
		zipServerJars = (Vector)options.get("ZipServerJars"); 
		miscFiles = (Vector)options.get("MiscFiles");
		destination = (Vector)options.get("MiscDestination");
		help = (String)options.get("Help");	
		// helpDir is read only for "CustomHelp" and otherwise stays null. addOptionalData uses it
		// only in that same case.
		if(help != null )
		{
			if(help.trim().equals("CustomHelp"))
			{
				helpDir =(String)options.get("HelpDir");	
			}
		}
		xmlName = (String)options.get("XmlName");
	}
	

	private void initialize()
	{
		// Chooses the script extension that getStartFEServer uses to pick a script and its
		// variable syntax (%VAR% or $VAR).
		if (System.getProperty("os.name").toLowerCase().trim().startsWith("win"))
			osExt=".bat";
		else
			osExt=".sh";
	}
	
	/**
	 * stopZipProcess sits outside the try, so the archive is closed even when a step failed.
	 */
	public void zipUpAppClient()
	{
		try
		{
			addTheRest(true);
			addOptionalData();		
		}
		catch(Exception e)
		{
			System.err.println(e.getMessage());
			stopDeploymentProcess();
		}
		jt.stopZipProcess();
	}
	
	/**
	 * Front-end layout: front-end conf files, the union of client and server jars, help, and a
	 * rewritten clientparameters.conf; launcher_conf.txt is left out.
	 */
	public void zipUpFeServer() 
	{
		try
		{
			addConfFiles(false);
			addTheRest(false);
			addOptionalData();
			setClientJarsInPath(false);
		}
		catch(Exception e)
		{
			
			System.err.println(e.getMessage());
			stopDeploymentProcess();
		}			
		jt.stopZipProcess();
	}
	
	/**
	 * Back-end layout: like the front-end one, plus the back-end conf files and a
	 * launcher_conf.txt whose class paths get the custom jars.
	 */
	public void zipUpBeServer()
	{
		try
		{
			addConfFiles(true);	
			addTheRest(false);		
			addOptionalData();
			setClientJarsInPath(true);	
			
		}
		catch(Exception e)
		{	
			System.err.println(e.getMessage());
			stopDeploymentProcess();
		}	
		jt.stopZipProcess();
	}

	
	/**
	 * Opening a FileOutputStream on a missing path creates it as an empty file. Existing files are
	 * not touched.
	 */
	private void createFile(File inFile)
	{ 
		FileOutputStream fileOut=null;
		try	
		{
			if(!inFile.exists())
				fileOut = new FileOutputStream(inFile.toString());
		}
		catch(Exception forEx)
		{
			System.err.println(forEx.getMessage());
			stopDeploymentProcess();
		}
	}
	
	/**
	 * Builds a front-end start script from the startnmsjdbc script in bin. Lines for the back-end
	 * processes are dropped, the back-end main class line is replaced by a front-end launch
	 * command, and the CUSTOMPATH line is rebuilt from serverJars.
	 */
	private StringBuffer getStartFEServer()
	{
		String line="";
		String outLine="";
		String javaHome = null;
		String classPath =null;
		String customClasses =null;
		String startCommand=null;
		String type=null;
		String codeBase=null;
		String patharg = System.getProperty("path.separator");
		codeBase = "http://localhost:9090/classes/ "+"http://localhost:9090/classes/"+"ManagementServer.jar";
		if (osExt.trim().equals(".bat")) 
		{
			javaHome = "%JAVA_HOME%"+File.separator+"bin"+File.separator+"java";
			classPath = "%CLASS_PATH%";
			customClasses = "set CUSTOMPATH=CustomClasses"+patharg;
			startCommand = "-Dtomcat.home=%TOMCAT_HOME% -Dwebserver.rootdir=%WEBSERVER_HOME%";
		}
		else if (osExt.trim().equals(".sh")) 
		{
			javaHome = "$JAVA_HOME"+File.separator+"bin"+File.separator+"java";
			classPath = "$CLASS_PATH";
			customClasses = "CUSTOMPATH=CustomClasses"+patharg;
			startCommand = "-Dtomcat.home=$TOMCAT_HOME -Dwebserver.rootdir=$WEBSERVER_HOME";
		}
		String filename=null;
		// A source script is chosen only for "RDBMS Mode"; for any other mode filename stays null.
		if (mode.trim().equals("RDBMS Mode")) {
			filename = System.getProperty("user.dir")+File.separator+"bin"+
				File.separator+"startnmsjdbc"+osExt;
			type = "RDBMS";

		}
		
		StringBuffer outPutBuffer = new StringBuffer();
		File inputFile = new File(filename);
		BufferedReader readerObjJava=null;
		try
		{
			readerObjJava = new BufferedReader(new FileReader(inputFile));
			while((line = readerObjJava.readLine()) != null)
			{
				// lines dealing with the BE processes are left out
				if ((line.indexOf("NmsProcessesBE")) == -1 && (line.indexOf("netstat -rn")) == -1)
				{
					outLine = line;
					// The whole line is replaced, so any options on the original back-end command
					// are not carried over.
					if ((line.indexOf("com.adventnet.nms.startnms.NmsMainBE")) != -1)
					{
						outLine =javaHome + " -Xmx100m " + startCommand + " -Djava.rmi.server.codebase="+"\""+codeBase+"\"" + 
						" -cp " + classPath + " com.adventnet.nms.startnms.NmsMainFE BE_PORT 2000 BE_HOST localhost ROOT_DIR .";
					} 

					// Trace on Unix with serverJars [a.jar]: customClasses is
					// "CUSTOMPATH=CustomClasses:", and the loop adds ":CustomClasses/a.jar",
					// giving "CUSTOMPATH=CustomClasses::CustomClasses/a.jar".
					if ((line.indexOf("CUSTOMPATH=")) != -1 ){
						outLine = customClasses;
						if ( serverJars != null ){
							for ( int k = 0 ; k < serverJars.size() ; k++)
							{
								outLine = outLine + patharg+  "CustomClasses"+ File.separator + serverJars.elementAt(k);
							}
						}

					}
					
					outPutBuffer.append(outLine);
					outPutBuffer.append("\n");
				}
			}
			readerObjJava.close();
		}
		catch(Exception colEx)
		{
			System.err.println(colEx.getMessage());
			stopDeploymentProcess();
		}
		return outPutBuffer;
	}

 
	/**
	 * The front-end conf files are always added. The back-end list and NmsProcessesBE.conf are
	 * added only for the back-end role. NmsProcessesFE.conf is always added last.
	 */
	private void addConfFiles(boolean beServer)
	{
		try
		{
			for(int i=0;i<DefineVars.feConfFiles.size();i++)
				jt.addFile((String)DefineVars.feConfFiles.elementAt(i));		

			if(beServer)
			{
				for(int i=0;i<DefineVars.confFiles.size();i++)
					jt.addFile((String)DefineVars.confFiles.elementAt(i));

				jt.addFile(userDir+"conf"+File.separator+"NmsProcessesBE.conf");
			}		
			jt.addFile(userDir+"conf"+File.separator+"NmsProcessesFE.conf");
		}
		catch(Exception e)
		{
			System.err.println(e.getMessage());
			stopDeploymentProcess();
		}
	}
	

	/**
	 * The custom class directory and the jars go under CustomClasses. The application client gets
	 * only zipClientJars; server roles get both jar lists.
	 */
	private void addTheRest(boolean AppClient)
	{
		try
		{			
			if(!customDir.trim().equals(""))
			{
					jt.addDirectory(customDir.trim(),true,"class","CustomClasses");
			}

			if(AppClient)
			{
				for(int i=0; i<zipClientJars.size(); i++)
				{
					jt.addFile((String)zipClientJars.elementAt(i), "CustomClasses");
				}		
			}
			else
			{
				// Keying by the jar path makes a jar listed as both client and server appear once
				// in the archive.
				Hashtable htable = new Hashtable();
				for(int i=0; i<zipClientJars.size(); i++)
				{
					htable.put(zipClientJars.elementAt(i),zipClientJars.elementAt(i));
				}
				for(int i=0; i<zipServerJars.size(); i++)
				{
					htable.put(zipServerJars.elementAt(i),zipServerJars.elementAt(i));
				}	
				// Hashtable enumeration follows hash order, not list order, so the entry order of
				// server-role jars is unspecified.
				Enumeration enumeration = htable.elements();	
				while(enumeration.hasMoreElements())
				{
					jt.addFile((String)enumeration.nextElement(), "CustomClasses");	
				}		
			}	
			
			// miscFiles and destination are paired by index: entry i is placed under destination
			// i.
			if(miscFiles != null)
			{
				String jarName = "";
				String desti="";
				for(int i=0;i<miscFiles.size();i++)
				{
					jarName = (String)miscFiles.elementAt(i);
					desti = (String)destination.elementAt(i);
					File f3 = new File(jarName);
					
					// Paths that do not exist are skipped silently, without an error dialog.
					if(f3.exists())
					{
						if(f3.isDirectory())
						{
							jt.addDirectory(f3.getAbsolutePath(),desti,f3.getAbsolutePath());
						}
						else
						{
							jt.addFile(f3.getAbsolutePath(),desti);
						}				
					}
				}
			}
		}
		catch(Exception e)
		{			
			System.err.println(e.getMessage());
			stopDeploymentProcess();
		}
	}
	
	/**
	 * Help is added only when the Help option is present. "CustomHelp" copies helpDir; any other
	 * value copies the local help directory.
	 */
	private void addOptionalData()
	{
		try
		{		
			if(help != null)
			{
				if(help.trim().equals("CustomHelp"))
				{	
					jt.addDirectory(helpDir,userDir+"help",helpDir);
				}
				else
				{	
					jt.addDirectory(userDir+"help",userDir+"help","."+File.separator+"help");
				}	
			}
		}
		catch(Exception e)
		{
			System.err.println(e.getMessage());			
			stopDeploymentProcess();
		}
	}
	
	/**
	 * Collects the jar and zip files, and entries matched by the ".html" filter, from
	 * NetMonitor/build.
	 */
	private void addNetMonitorJars()
	{
		try
		{
			Filter filterObj= new Filter("jar");
			Filter filterObjZip=new Filter("zip");
			Filter filterObjDoc = new Filter(".html");
			
			File buildPath = new File(userDir+"NetMonitor"+File.separator+"build");
			File netHelpDir = new File(userDir+"NetMonitor");
			// File.list returns null when the directory is missing. The loops below then throw,
			// and the catch shows the error dialog.
			String[] entries = buildPath.list(filterObj);
			String[] entriesZip = buildPath.list(filterObjZip);
			String[] entriesDoc = buildPath.list(filterObjDoc);
			
			for(int i=0;i< entries.length; i++)
			{
				jt.addFile(buildPath.toString()+File.separator+entries[i]);
			}
			for(int i=0;i< entriesZip.length; i++)
			{
				jt.addFile(buildPath.toString()+File.separator+entriesZip[i]);
			}
			for(int i=0;i< entriesDoc.length; i++)
			{
				jt.addFile(netHelpDir.toString()+File.separator+entriesDoc[i]);
			}
		}
		catch(Exception forEx)
		{			
			System.err.println(forEx.getMessage());
			stopDeploymentProcess();
		}
	}
	

	/**
	 * Both files are read from user.dir/conf, but their rewritten XML trees are stored under
	 * ./conf in the archive instead of the files on disk.
	 */
	private void setClientJarsInPath(boolean beServerAlso)
	{
		try
		{
			File fileInput = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"clientparameters.conf");
			File fileInputStart = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"launcher_conf.txt");
			
			XMLNode ndeNew = null;

			if ( beServerAlso )
			{
				ndeNew = setPathInLauncher(fileInputStart);
				jt.addFile(ndeNew,"."+File.separator+"conf"+File.separator+"launcher_conf.txt","");
			}

			ndeNew = setPathInClient(fileInput);
			jt.addFile(ndeNew,"."+File.separator+"conf"+File.separator+"clientparameters.conf","");
		}
	
		catch(Exception forEx)
		{	
			System.err.println(forEx.getMessage());		
			stopDeploymentProcess();
		}
	}
  
	
	/**
	 * Appends each client jar to the ARCHIVE attribute of every element child of the root. The
	 * parsed tree is changed in memory and its root is returned; the file on disk is not written.
	 */
	private XMLNode setPathInClient(File clientFile)
	{
		XMLNode ndeRootFE = null;
		XMLNode ndeNew = null;
		XMLDataReader xmlReader=null;
		String strTemp = "";
		Hashtable ht = null;
		String strNew = "";
		xmlReader = new XMLDataReader(clientFile.toString(),false);
		ndeRootFE = xmlReader.getRootNode();	
		Vector vec = ndeRootFE.getChildNodes();
		
		for(int i=0;i< vec.size(); i++)
		{
			ndeNew = (XMLNode)vec.elementAt(i);
			// node type 1 is an element node
			if(ndeNew.getNodeType() == 1)
			{
				ht = ndeNew.getAttributeList();
				strTemp = (String) ht.get("ARCHIVE");
				strNew = strTemp;
				if ( clientJars !=null)
				{
					for ( int j = 0 ; j < clientJars.size() ; j++)
					{
						// With ARCHIVE "a.jar" and clientJars [x.jar], the value becomes
						// "a.jar,../CustomClasses/x.jar".
						strNew = strNew + ","+"../CustomClasses/"+(clientJars.elementAt(j)).toString().trim();
					}
				}

				ht.put("ARCHIVE" , strNew);				
				ndeNew.setAttributeList(ht);
			
			}
		}
		
		return ndeRootFE;
	}
	
	/**
	 * Looks through each "application" element for a child whose name is "Classname". The value of
	 * that child decides which custom jars are appended to the value of its sibling named
	 * "Classpath".
	 */
	private XMLNode setPathInLauncher(File launcherFile)
	{
		XMLNode ndeNewStart = null;
		XMLNode ndeTmpFE = null;
		XMLNode ndeRootStart = null;
		XMLDataReader xmlReader=null;
		Vector vec = new Vector();
			xmlReader = new XMLDataReader(launcherFile.toString(),false);
			ndeRootStart = xmlReader.getRootNode();	
			vec = xmlReader.getRootChildNodes();
			for(int i=0;i< vec.size(); i++)
			{
				ndeNewStart  = (XMLNode)vec.elementAt(i);
				// node type 1 is an element node
				if(ndeNewStart.getNodeType() == 1)
				{
					if ( (ndeNewStart.getNodeName()).equals("application") )
					{
					Vector vec1 = ndeNewStart.getChildNodes();
					
					for (int j=0;j<vec1.size();j++)
					{
						ndeTmpFE = (XMLNode)vec1.elementAt(j);
					if(ndeTmpFE.getNodeType() == 1)
					{
						
						String strC = (String) ndeTmpFE.getAttribute("name");
						String strC1 = "Classname";
						if ( strC.trim().equals(strC1) )
						{
							if (((String) ndeTmpFE.getAttribute("value")).trim().equals("com.adventnet.nms.startclient.WebNMSClient"))
							{
						
								Vector vec2 = ndeTmpFE.getParentNode().getChildNodes();
								
								for (int k=0;k<vec2.size();k++)
								{
									
									XMLNode ndeChild = (XMLNode)vec2.elementAt(k);
									
									// Every sibling, including non-element nodes, is read for a
									// name attribute; siblings without one are skipped.
									strC = (String) ndeChild.getAttribute("name");
									strC1 = "Classpath";
									if ( strC != null && strC.trim().equals(strC1) )
									{
										String strTemp2= (String) ndeChild.getAttribute("value");
										if ( clientJars !=null)
										{
											for ( int l = 0 ; l < clientJars.size() ; l++)
											{
												// The launcher separates entries with ";". With
												// Classpath "lib/a.jar" and clientJars [x.jar], the
												// value becomes "lib/a.jar;./CustomClasses/x.jar".
												strTemp2 = strTemp2 + ";./CustomClasses/"+(clientJars.elementAt(l)).toString().trim();
											}
										}
										ndeChild.setAttribute("value",strTemp2);
									}



								}

							}
							// RDBMS mode deployment
							if (mode.trim().equals("RDBMS Mode") && ((String) ndeTmpFE.getAttribute("value")).trim().equals("com.adventnet.launcher.nms.StartNmsJdbc"))
							{
								Vector vec2 = ndeTmpFE.getParentNode().getChildNodes();
								for (int k1=0;k1<vec2.size();k1++)
								{
									XMLNode ndeChild = (XMLNode)vec2.elementAt(k1);
									strC = (String) ndeChild.getAttribute("name");
									strC1 = "Classpath";
									if ( strC != null && strC.trim().equals(strC1) )
									{
										String strTemp2= (String) ndeChild.getAttribute("value");
										if ( serverJars !=null)
										{
											for ( int l1 = 0 ; l1 < serverJars.size() ; l1++)
											{
												strTemp2 = strTemp2 + ";./CustomClasses/"+(serverJars.elementAt(l1)).toString().trim();
											}
										}
										ndeChild.setAttribute("value",strTemp2);
									}
								}
							}


						}					



					}
					}

					}


				}
			}
		return ndeRootStart;
	}
	
	/**
	 * Shows a modal error dialog and clears Extractor.processState. It does not throw, so the
	 * calling step returns normally and the remaining steps still run.
	 */
	private void stopDeploymentProcess()
	{
		String[] option={resBundle.getString(" Error occured while creating the archive "),
							resBundle.getString("          Deployment Failed               ")};
		JOptionPane.showMessageDialog(DeploymentMain.mainFrame,option,resBundle.getString("Error"),JOptionPane.ERROR_MESSAGE);
		Extractor.processState=false;
	}
}
