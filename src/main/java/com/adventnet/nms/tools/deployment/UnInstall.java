package com.adventnet.nms.tools.deployment;

import com.adventnet.nms.tools.utils.UnzipTool;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class UnInstall 
{
	private Vector dataList = new Vector(); // to store the files that are to be removed
	private String version = "";
	private String fileName = "";
	private String zipName = "";
	private BufferedInputStream zip = null;
	private RandomAccessFile raf = null;
	private static String fs = File.separator;
	private Vector optionsVector = new Vector(); // to store the category of files to be removed
	private boolean BE = true;
	private Vector clientJars = new Vector();
	private Vector serverJars = new Vector();
	private String osExt = "";// script extension for the current OS
	private final  String userDir = "."+fs;
        public boolean everyThingOk = true;    

	public UnInstall(){
		// Any OS name other than one starting with "win" gets the .sh extension.
		String os = System.getProperty("os.name").toLowerCase();
		if(os.trim().startsWith("win"))
			osExt = ".bat";
		else if(os.trim().startsWith("linux"))
			osExt = ".sh";
		else
			osExt = ".sh";
	}

	public void start(String version){
		try{
			fileName = "NetMonitor"+fs+"build"+fs+version+".xml";
			zipName = "NetMonitor"+fs+"build"+fs+version+".zip";
			this.version = version;
			// getting the zip file
			File cb = new File(zipName);

			// getting the xml file which has a list of all the files that are to be removed
			XMLDataReader xdr = new XMLDataReader(fileName,false);
			XMLNode root = xdr.getRootNode();

			// process the xml file
			processReqdNode(root);

			// collect all the files and remove them
			unzipTheData(zipName);

			// force all the filesets to choose writing client and server files
			optionsVector.addElement("SINGLESERVER");
			optionsVector.addElement("DISTRIBUTEDSERVER");
			optionsVector.addElement("APPLICATIONCLIENT");

			// set the class path
			revertClassPath();
			// delete the created files
			cb.delete();
			// The version's xml and zip are deleted before its entry is removed from
			// uninstall.xml.
			new File(fileName).delete();
			removeNode(version);
		}catch(Exception e){
			System.out.println("Exception\n Message: "+e.getMessage());
			e.printStackTrace();
			this.everyThingOk = false;
		}

	}

	public void removeNode(String version){
		// The path is built from user.dir, while start() uses paths relative to the working
		// directory.
		File f = new File(System.getProperty("user.dir")+File.separator+"NetMonitor"+File.separator+"build"+File.separator+"uninstall.xml");
		if(f.exists()){
			XMLNode temp = null;
			XMLDataReader xdr = new XMLDataReader(f.toString(),false);
			XMLNode root = xdr.getRootNode();
			Vector nodelist = root.getChildNodes();
			String str = "";
			for(int i=0;i<nodelist.size();i++){
				temp = (XMLNode)nodelist.elementAt(i);
				// Type 1 marks a tag node; only tags with NAME equal to the version are removed.
				if(temp.getNodeType() == 1){
					if(temp.getAttribute("NAME")!= null ){
						str = (String)temp.getAttribute("NAME");
						if(str != null){
							if(str.equals(version)){
								// Deleting while walking forward by index can skip the node right
								// after a removed one.
								root.deleteChildNode(temp);
							}
						}
					}
				}
			}
			// The constructor call writes the updated tree back to uninstall.xml.
			XMLDataWriter xdw = new XMLDataWriter(f.toString(),root);
		}
	}

	// *********************************************************************************
	/*
	 * This method walks the XMLNode tree recursively. TECH nodes supply the client and
	 * server jar lists, INFO nodes supply the comma separated files to be removed.
	*/
	// *********************************************************************************
	private void processReqdNode(XMLNode root){
		XMLNode temp = null;
		String str = "";
		String name = "";
		Vector nodeList = root.getChildNodes();
		Vector infoList = new Vector();
		Hashtable attList = new Hashtable();
		if(nodeList == null){
			return;
		}
		for(int i=0;i<nodeList.size();i++){
			temp = (XMLNode)nodeList.elementAt(i);
			name = temp.getNodeName();
			if(name.equals("TECH")){
				Vector tempList = temp.getChildNodes();
				for(int j=0;j<tempList.size();j++){
					XMLNode thisNode = (XMLNode)tempList.elementAt(j);
					if(thisNode.getNodeName().equals("INFO")){
						Hashtable h = thisNode.getAttributeList();
						String tech = (String)h.get("name");
						if(tech != null){
							if(tech.equals("clientjars")){
								String client = (String)h.get("value");
								// A later clientjars or serverjars INFO replaces the earlier list
								// instead of adding to it.
								initializeJars(clientJars,client);
							}else if(tech.equals("serverjars")){
								String server = (String)h.get("value");
								initializeJars(serverJars,server);
							}
						}
					}
				}
			}else{
				if(name.equals("INFO")){
					Hashtable list = temp.getAttributeList();
					// Each INFO node must have a "value" attribute; its comma-separated entries
					// are added to dataList, duplicates included.
					StringTokenizer str1 = new StringTokenizer((String)list.get("value"),",");
					while(str1.hasMoreElements()){
						dataList.add(str1.nextElement());
					}
				}
				// Non-TECH nodes, INFO included, are searched recursively, so INFO nodes at any
				// depth outside TECH are collected.
				processReqdNode(temp);
			}
		}
	}

	// *********************************************************************************
	/*
	 * This method refills the given vector with the entries of the comma separated value
	*/
	// *********************************************************************************
	private void initializeJars(Vector vect,String value){
		// The vector is emptied first, so the result holds only the entries of this value.
		vect.removeAllElements();
		StringTokenizer str1 = new StringTokenizer(value,",");
		while(str1.hasMoreElements()){
			vect.addElement(str1.nextElement());
		}
	}

	// *********************************************************************************
	// this block of code is the main method

	public static void main(String args[]){
		// Only an instance is built; start() is never called from here.
		UnInstall obj = new UnInstall();
	}

	// *********************************************************************************
	/*
	 * This method opens the zip file and request all the files that are available in the
	 * vector dataList. 
	*/
	// *********************************************************************************
	private void unzipTheData(String zipName){
		// Every entry listed in dataList is requested from the zip before the unzip process is
		// stopped.
		UnzipTool utool = new UnzipTool(zipName,"zip");
		for(int i=0;i<dataList.size();i++){
			utool.unzip((String)dataList.elementAt(i));
		}
		utool.stopUnzipProcess();
	}

	// *********************************************************************************
	/*
	 * This method reverts the class path in the conf files and the bin scripts to the 
	 * previous version by removing the jars listed in clientJars and serverJars
	*/
	// *********************************************************************************
	private void revertClassPath(){
		// Passing true also updates launcher_conf.txt; passing false to setUpBinDirectory skips
		// the startnmsFE script.
		setClientJarsInPath(true);
		setUpBinDirectory(false);
	}

	// *********************************************************************************
	/*
	 * This method is called by the method 'revertClassPath' and rewrites the individual
	 * scripts that are in the bin Directory
	 *
 	*/
	// *********************************************************************************
	private void setUpBinDirectory(boolean isFE){
                try{ 
                    byte[] data = null;
                    if (isFE){ 
                        data = getStartFEServer();
                        updateFile(data,userDir+"bin"+File.separator+"startnmsFE"+osExt);
                    }
                    if(BE){
                        data = setCustomPath(userDir+"bin"+File.separator+"startnms"+osExt);
                        updateFile(data,userDir+"bin"+File.separator+"startnms"+osExt);
                    }
                    data = setCustomPath(userDir+"bin"+File.separator+"startApplicationClient"+osExt);
                    updateFile(data,userDir+"bin"+File.separator+"startApplicationClient"+osExt);
                    data = setCustomPath(userDir+"bin"+File.separator+"ShutDown"+osExt);
                    updateFile(data,userDir+"bin"+File.separator+"ShutDown"+osExt);
                }catch(Exception e){
                    System.err.println(e.getMessage());
                    e.printStackTrace();
                }
		
	}
	
	// *********************************************************************************
	/*
	 * This method removes the jars mentioned in the list clientJars from the class path
	 * in clientparameters.conf, and optionally updates launcher_conf.txt as well.
 	*/
	// *********************************************************************************
	private void setClientJarsInPath(boolean onlyClient){
		try{
			byte[] classpath = null; 
			File clientParamExists  = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"clientparameters.conf");
			File launcherParamExists = new File(System.getProperty("user.dir")+File.separator+"conf"+File.separator+"launcher_conf.txt");
			XMLNode node = null;
			if(onlyClient){
				node = setPathInLauncher(launcherParamExists);
				updateFile(node,System.getProperty("user.dir")+File.separator+"conf"+File.separator+"launcher_conf.txt");
			}
			node = setPathInClient(clientParamExists);
			updateFile(node,System.getProperty("user.dir")+File.separator+"conf"+File.separator+"clientparameters.conf");
		}catch(Exception e){
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	}
	
        private byte[] getStartFEServer(){
            byte[] classpath = null;
            String line = null;
            String currentPathSep = System.getProperty("path.separator");
            String filename =  System.getProperty("user.dir")+File.separator+"bin"+File.separator+"startnmsFE"+osExt;
            StringBuffer sb = new StringBuffer(); 
            File f = new File(filename);
            try{
                BufferedReader br = new BufferedReader( new FileReader(f));
                while((line =  br.readLine() )!= null){
                    // Lines mentioning processSmall_begin.conf_BE or "netstat -rn" are left out of
                    // the rewritten front end script.
                    if(line.indexOf("processSmall_begin.conf_BE") != -1 || line.indexOf("netstat -rn") != -1){
                        continue;
                    }else if(line.indexOf("CUSTOMPATH=") != -1 && serverJars != null){
                        for(int i=0; i<serverJars.size();i++){
                            String path = (String)serverJars.elementAt(i);
                            line = removeString(line,path,currentPathSep );
                        }
                    }
                    sb.append(line);
                    sb.append("\n");
                }
                br.close();
            }catch(Exception e){
                System.err.println(e.getMessage());
                return null;
            }
            return sb.toString().getBytes();
        }
	// *********************************************************************************
	/*
	 * This method removes the class packages mentioned in the lists initialized from the
	 * version xml in the directory NetMonitor/build from the CUSTOMPATH line of the script.
	 * The return value for this method is byte[] and is used by the method updateFile
	 * to update the class path
	*/
	// *********************************************************************************
	private byte[] setCustomPath(String filename){
		byte[] classpath = null;
		boolean excluded = false;
		StringBuffer sb = new StringBuffer(); 
		try{
			File f = new File(filename);
			BufferedReader br = new BufferedReader( new FileReader(f));
			String currentPathSep = System.getProperty("path.separator");
			String currentFileSep = System.getProperty("line.separator");
			String line = null;
			while((line =  br.readLine() )!= null){
				// With both jar lists empty, every line, CUSTOMPATH included, is copied through
				// unchanged.
				if(clientJars.size() > 0 || serverJars.size() > 0){  // if the client or the server jar files list is greater than 0 then create the path
					if(line.indexOf("CUSTOMPATH=") != -1){
						// if trying to modify the startApplicationClient
						if(filename.indexOf("startApplicationClient") != -1){
							if(clientJars != null){
								for(int i=0; i<clientJars.size();i++){
									String path = ((String)clientJars.elementAt(i)).replace('\\',File.separatorChar);
									if(osExt.trim().equals(".sh")){
										// In .sh scripts a "$" in a jar path is escaped with a
										// backslash so the path matches the escaped form written
										// in the script.
										int k = path.indexOf("$");
										if( k != -1){
											path =  path.substring(0,k+1)+"\\"+path.substring(k+1,path.length());
										}
									}	
	
									line = removeString(line,path,currentPathSep );
								}
							}
						// else if it is not a  Front End server
						}else if(BE){
							if(serverJars != null){
								for(int i=0; i<serverJars.size();i++){
									String path = ((String)serverJars.elementAt(i)).replace('\\',File.separatorChar);
									if(osExt.trim().equals(".sh")){
										int k = path.indexOf("$");
										if( k != -1){
											path =  path.substring(0,k+1)+"\\"+path.substring(k+1,path.length());
										}
									}
									line = removeString(line,path,currentPathSep );
								}
							}
						}
                                                // If removing jars leaves only "CustomClasses" after
                                                // the "=", the value is cleared and the line keeps
                                                // just "CUSTOMPATH=".
                                                String value = line.substring(line.indexOf("=")+1);
                                                if (value.equals("CustomClasses"))
                                                    line = line.substring(0,line.indexOf("=")+1);
					}
				}
                                sb.append(line);
                                sb.append(currentFileSep);
			}
			br.close();
		}catch(Exception e){
			System.err.println(e.getMessage());
			return null;
		}
		// getBytes uses the platform default charset, and updateFile writes these bytes back over
		// the script.
		classpath = sb.toString().getBytes();
		return classpath;
	}

	// *********************************************************************************
	/*
	 * This method removes the client jars from the WebNMSClient class path and the server
	 * jars from the StartNmsJdbc class path in the launcher configuration
	*/
	// *********************************************************************************
	private XMLNode setPathInLauncher(File launcherParamExists){
		XMLDataReader xdr = null;
		Vector itemList = null;
		Vector temp = null;
		Vector temp2 = null;
		XMLNode item = null;
		String serverName = "";
		String str = "";
		boolean foundServer = false;
		boolean foundClient = false;
		xdr = new XMLDataReader(launcherParamExists.toString(),false);
		XMLNode root = xdr.getRootNode();
		itemList = xdr.getRootChildNodes();
		for(int j=0;j<itemList.size();j++){
			item = (XMLNode)itemList.elementAt(j);
			if(item.getNodeType() == 1){
				if(item.getNodeName().equals("application")){
					temp = item.getChildNodes();
					for(int k=0;k<temp.size();k++){
						temp2 = null;
						XMLNode node = (XMLNode)temp.elementAt(k);
						if(node.getNodeType() == 1){
							// A child tag without "name" is skipped; the Classname tag is expected
							// to carry "value", and a missing one throws here.
							if(node.getAttribute("name") != null && ((String)node.getAttribute("name")).trim().equals("Classname")){
								if(((String)node.getAttribute("value")).trim().equals("com.adventnet.nms.startclient.WebNMSClient")){
									temp2 =  node.getParentNode().getChildNodes(); 
									for(int m=0;m<temp2.size();m++){
										XMLNode temp3 = (XMLNode)temp2.elementAt(m);
										if(temp3.getAttribute("name") != null && ((String)temp3.getAttribute("name")).trim().equals("Classpath")){
											String value = (String)temp3.getAttribute("value");
											if(clientJars != null){
												String path  = "";
												for(int i=0; i<clientJars.size();i++){
													path = ((String)clientJars.elementAt(i)).toString().trim();
                                                    path = path.replace('\\','/');
													// Launcher classpath entries are matched as
													// "./"-prefixed, forward-slash, ";"-separated paths.
													value = removeString(value,"./"+path,";");	
												}
											}	
											temp3.setAttribute("value",value);
										}
									}
								}if(((String)node.getAttribute("value")).trim().equals("com.adventnet.launcher.nms.StartNmsJdbc")){
									temp2 =  node.getParentNode().getChildNodes(); 
									for(int m=0;m<temp2.size();m++){
										XMLNode temp3 = (XMLNode)temp2.elementAt(m);
										if(temp3.getAttribute("name") != null && ((String)temp3.getAttribute("name")).trim().equals("Classpath")){
											String value = (String)temp3.getAttribute("value");
											if(serverJars != null){
												String path  = "";
												for(int i=0; i<serverJars.size();i++){
													path = ((String)serverJars.elementAt(i)).toString().trim();
                                                                                                        path = path.replace('\\','/');
													value = removeString(value,"./"+path,";");	
												}
											}	
											temp3.setAttribute("value",value);
										}
									}
								}
							}				
						}	
					}
				}
			}
		}
		return root;
	}

	// *********************************************************************************
	/*
	 * This method update the class path in the client parameter using the list clientJars
	 * which has the list of jars that are invalid at the current version
	*/
	// *********************************************************************************
	private XMLNode setPathInClient(File clientParamExists){
		XMLDataReader xdr = null;
		XMLNode node = null;
		xdr = new XMLDataReader(clientParamExists.toString(),false);
		XMLNode root = xdr.getRootNode();
		Vector classpath = root.getChildNodes();
		for(int i=0;i<classpath.size();i++){
			node = (XMLNode)classpath.elementAt(i);
			if(node.getNodeType() == 1){ // 1 means the type is Tag
				Hashtable table = node.getAttributeList();
				// A tag without an ARCHIVE attribute gives null here, and removeString then
				// throws, while clientJars is not empty.
				String temp = (String)table.get("ARCHIVE");
				if(clientJars != null){
					String path = "";
					for(int j=0; j<clientJars.size();j++){
						path = ((String)clientJars.elementAt(j)).toString().trim();
						path = path.replace('\\','/');
						// clientparameters.conf ARCHIVE entries are "../"-prefixed and
						// comma-separated, unlike the launcher format.
						temp = removeString(temp,"../"+path,",");
					}
				}	
				table.put("ARCHIVE",temp);
				node.setAttributeList(table);
			}
		}
		return root;
	}

	// *********************************************************************************
	/*
	 * this method written over write the updated data into the existing file
	 *
	 *
	 *
	*/
	// *********************************************************************************
	private void updateFile(StringBuffer sb,String fileName){
		updateFile(sb.toString().getBytes(),fileName);
	}
	
	// *********************************************************************************
	/*
	 * this method writes all the requested data into the file 
	 *
	 *
	 *
	*/
	// *********************************************************************************
	private void updateFile(byte[] out,String fileName){
		FileOutputStream fos = null;
		if(out == null)
			return;
		try{
			File file = new File(fileName);
			// The stream is not closed here.
			fos = new FileOutputStream(file);
			fos.write(out);
		}catch(Exception e){
			System.out.println("Unable to update file "+fileName+"\n"+"Message :"+e.getMessage());
			e.printStackTrace();
		}
	}

        private void updateFile(XMLNode data, String fileName){
		StringWriter sw = new StringWriter();
		XMLDataWriter xdw = new XMLDataWriter(sw,data);
		updateFile(sw.toString().getBytes(), fileName);
	}
	// *********************************************************************************
	/*
	 * This method removes the entry s together with its following separator from the
	 * separator delimited list 'from', used to drop the class path jars that are not
	 * needed in the previous version.
	 *
	 *
	 *
	*/
	// *********************************************************************************
	private String removeString(String from, String s,String seperator){
		String to = from;
		// Only a match is removed: with no match the untrimmed input comes back unchanged. A
		// separator is appended before searching so the last entry also has a separator to delete
		// with it. Example: "a.jar;b.jar" minus "b.jar" with ";" becomes "a.jar;b.jar;", drops
		// "b.jar;" and leaves "a.jar;", whose trailing ";" is then cut to give "a.jar".
		from = from.trim();
		from += seperator;
		// indexOf matches substrings, so "x.jar" would also match inside "xx.jar", and only the
		// first occurrence is removed.
		int index = from.indexOf(s);
		if(index > -1){
			// The +1 skips the single separator character after the entry, so the separator must
			// be exactly one character long.
			to  = from.substring(0,index) +from.substring(index+s.length()+1);
			if(to.endsWith(seperator)){
				to =  to.trim();
				to = to.substring(0,to.length()-1);
			}
		}
		return to;
	}

}
