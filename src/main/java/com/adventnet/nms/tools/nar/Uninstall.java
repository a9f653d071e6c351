/*
 * Removes an installed NAR using the record kept for it in NetMonitor/build/uninstall.xml under
 * the working directory. The constructor finds the record whose NAME matches, stores each of its
 * sections in a field, removes its tree nodes at once through editTree (and editdatabase for named
 * users), and collects archive names from the other client or device records. startUninstall then
 * runs the client or device uninstaller chosen by the record's TYPE, then the general one in every
 * case. Only if all of them and the tree edits succeeded does it delete the NAR's xml and its
 * record. The tree flag is the state carried from construction into startUninstall.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.apiutils.BuilderResourceBundle;
import com.adventnet.nms.db.util.DBXmlUtility;
import com.adventnet.nms.tools.utils.DBConnect;
import com.adventnet.nms.tools.utils.ToolsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Uninstall
{
        /**
         * Sections of the matching record, each taken as the attribute table of its element and
         * handed to the uninstallers; a section absent from the record leaves its field null.
         */
        Hashtable properties;		
        Hashtable deviceproperties;	
        Hashtable mapmenu;
        Hashtable listmenu;
        Hashtable mapicon;
        Hashtable listicon;
	Hashtable framemenu;
	Hashtable panelmenu;
	Hashtable oldparams;
	/**
	 * Comma-separated user names from the record's USERS element, as written by WriteUninstallXml.
	 */
	String  users;
        /**
         * Stays empty when no record matches the NAR name, in which case startUninstall runs only
         * the general uninstall.
         */
        String  type = "";
	boolean device;
	boolean nondevice;
	boolean general;
	/**
	 * Cleared by editTree or editdatabase on failure; a false value stops startUninstall from
	 * deleting the NAR's xml and its record.
	 */
	boolean tree = true;
	DBConnect dbc;
	Connection connect = null;
	/**
	 * Archive names listed by the other installed client and device records, without duplicates;
	 * null when uninstall.xml is missing.
	 */
	Vector jarlist;
	String xmlfile;
	/**
	 * Set once a tree entry has been handled, and passed to GeneralUninstall.
	 */
	boolean showTree = false;
  private BuilderResourceBundle resBundle = ToolsUtil.getBundle();

	/**
	 * Loads the record named xmlfile and, as a side effect, already removes its tree nodes from
	 * Tree.xml files and the database; startUninstall later works from the state captured here.
	 */
	public Uninstall(String xmlfile)
	{
		String fpath = System.getProperty("user.dir")+File.separator+"NetMonitor"+File.separator+"build"+File.separator+"uninstall.xml";
		File  file = new File(fpath);
		this.xmlfile = xmlfile;
		if(file.exists())	{
			String file1 = file.toString();
			XMLDataReader rdr = new XMLDataReader(file1,false);
			XMLNode       rootnode = rdr.getRootNode();
			Vector  list  = rootnode.getChildNodes();
			jarlist = new Vector();
			for (int i=0;i<list.size();i++) {
			  XMLNode child = (XMLNode)list.elementAt(i);
			  // Elements without a NAME attribute are skipped in both branches.
			  if(child.getNodeType() == 1 && (child.getAttribute("NAME") != null) ) {
			    // The matched record supplies the sections; each other record with a NAME is only
			    // scanned for its archives.
			    if ( ((child.getAttribute("NAME")).toString()).equals(xmlfile) ) {
						this.type = (child.getAttribute("TYPE")).toString() ;
						Vector l = child.getChildNodes();
			      for (int j=0;j<l.size();j++) {
							XMLNode x = (XMLNode)l.elementAt(j);
							if( x.getNodeName().equals("PROPERTIES") )
							{
					  properties = x.getAttributeList();		
							}
							else if( x.getNodeName().equals("DEVICE-PROPERTIES") ) 
							{
					  deviceproperties = x.getAttributeList();	
							} 
							else if( x.getNodeName().equals("USERS") )  
							{
					  this.users = (x.getAttribute("NAME")).toString();
							} 
							else if( x.getNodeName().equals("TREE-INFORMATION") ) 
							{
					  tree = true;
					  Vector vec1 = x.getChildNodes();
					  for (int k=0;k<vec1.size();k++) {
					    XMLNode y = (XMLNode)vec1.elementAt(k);
					    // Each child with attributes (NAME and TREE-NODE, as in
					    // WriteUninstallXml's USER entries) is removed right away through
					    // editTree.
					    if(y.getAttributeList() != null)  {
					      this.editTree(y.getAttributeList());
								showTree = true;
					    }					
					  }
							}
							else if( x.getNodeName().equals("MAP-MENU") ) 
							{
					  mapmenu = x.getAttributeList();	
							} 
							else if( x.getNodeName().equals("MAP-ICON") ) 
							{
					  mapicon = x.getAttributeList();	
							}
							else if( x.getNodeName().equals("LIST-MENU") ) 
							{
					  listmenu = x.getAttributeList();	
							} 
							else if( x.getNodeName().equals("LIST-ICON") ) 
							{
					  listicon = x.getAttributeList();	
							}
							else if( x.getNodeName().equals("DEVICE-PARAMS") )
							{
								oldparams = x.getAttributeList();
							}
							else if( x.getNodeName().equals("PANEL-MENU") ) 
							{
								panelmenu = x.getAttributeList();
							}
							else if( x.getNodeName().equals("FRAME-MENU") ) 
							{
								framemenu = x.getAttributeList();
							}
			      }
					}
		    	else {
						String apptype = (String)child.getAttribute("TYPE");
						if ( (apptype != null) && (apptype.equals("CLIENT-APPLICATION") || apptype.equals("DEVICE-ADMN-APPL")) ) {
			  			Vector list1 = child.getChildNodes();
			  			for(int j=0;j<list1.size();j++) {
								XMLNode  child1 = (XMLNode)list1.elementAt(j);
								if(child1.getNodeType() == 1) {
				  				if(child1.getNodeName().equals("PROPERTIES"))
								{
				    			// ARCHIVES is split on commas, e.g. "a.jar,b.jar" adds a.jar and
				    			// b.jar unless already listed.
				    			String archives = (String)child1.getAttribute("ARCHIVES");
									if (archives != null ) {    
				      				StringTokenizer token = new StringTokenizer(archives,",");
				      				while(token.hasMoreTokens()) {
												String str = token.nextToken().toString();
												if(jarlist != null && !jarlist.contains(str))	{
				  					jarlist.addElement(str);
												}
				      				}
				    			}
				  			}
								}
							}
						}
		      		}
					}
	     		}
	   	}
	   	else {
			// Without the file nothing is captured, so type stays empty and jarlist stays null.
			System.out.println(resBundle.getString(" uninstallation failed uninstall.xml not found"));
	   	}
  	}

	/**
	 * Flags start true so that an uninstaller not run for this type counts as success. Only when
	 * all four flags hold, including tree from the constructor, are the NAR's xml and its record
	 * removed and true returned.
	 */
	public boolean startUninstall() {

	  this.device = true;
	  this.nondevice = true;
	  this.general = true;

		if (this.type != null && this.type != "") {
			if (this.type.equalsIgnoreCase("CLIENT-APPLICATION")) {
				this.nondevice = new NonDeviceSpecificUninstall().start(this.users,this.properties,this.framemenu,this.panelmenu);
			}
			else if (this.type.equalsIgnoreCase("DEVICE-ADMN-APPL")) {
				this.device = (new DeviceSpecificUninstall().start(this.users,this.properties,this.deviceproperties,this.mapmenu,this.mapicon,this.listmenu,this.listicon,this.oldparams));
			}
		}
		this.general = new GeneralUninstall(showTree).start(this.properties,this.jarlist);
	
		if (this.device && this.nondevice && this.general && this.tree)	{
			deleteXml(this.xmlfile);
			removeNode(this.xmlfile);
			return true;
		}
		return false;
	}

	/**
	 * Builds NetMonitor/build/<name>.xml under the working directory, e.g. "mynar" gives
	 * NetMonitor/build/mynar.xml; a missing file is left alone.
	 */
	public void deleteXml(String filename) {
		filename += ".xml";
		String str = System.getProperty("user.dir")+File.separator+"NetMonitor"+File.separator+"build"+File.separator+filename;
		File file = new File(str);
		if(file.exists()) {
	  	file.delete(); 
		}
	}
	
	/**
	 * Re-reads uninstall.xml, drops the client or device record whose NAME equals filename, and
	 * hands the edited tree to XMLDataWriter for the same path. Records of other types are kept
	 * even when their NAME matches.
	 */
	public void removeNode(String filename) {
		String  fpath = System.getProperty("user.dir")+File.separator+"NetMonitor"+File.separator+"build"+File.separator+"uninstall.xml";
		File  file = new File(fpath);
		if(file.exists())	{
			String file1 = file.toString();
			XMLDataReader rdr = new XMLDataReader(file1,false);
			XMLNode       rootnode = rdr.getRootNode();
			Vector  list  = rootnode.getChildNodes();
			for (int i=0;i<list.size();i++) {
			  XMLNode child = (XMLNode)list.elementAt(i);
			   if(child.getNodeType() == 1 && (child.getAttribute("NAME") != null) ) {
					String name1 = (String)child.getAttribute("NAME");
					String apptype = (String)child.getAttribute("TYPE");
					if ( (apptype != null) && (apptype.equals("CLIENT-APPLICATION") || apptype.equals("DEVICE-ADMN-APPL")) ) {
						if( name1 != null && name1.equals(filename) ) {
							rootnode.deleteChildNode(child);
						}
					}
				}
			}
			XMLDataWriter wr = new XMLDataWriter(file1,rootnode);
		}
	}	

	/**
	 * The reserved name "<Any NewUser>" edits the template under html/defaultsToNewUsers; any
	 * other name edits users/<name>/Tree.xml and, if a database connection opens, also the
	 * paneltree data.
	 */
	public void editTree(Hashtable ht) {
	  String s1 = ht.get("NAME").toString();
	  String s2 = ht.get("TREE-NODE").toString();
		String spath = null;
		File file = null;
		if (s1.equalsIgnoreCase("<Any NewUser>"))	{
			spath = System.getProperty("user.dir")+File.separator+"html"+File.separator+"defaultsToNewUsers"+File.separator+"Tree.xml";
			file = new File(spath);
		}
		else {
			spath = System.getProperty("user.dir")+File.separator+"users"+File.separator+s1+File.separator+"Tree.xml";
			file = new File(spath);
			boolean con = false;
			con = this.databaseConnection();
			if(con == true) {
				editdatabase(s1,s2);
			}
		}
		try	{
	  
			// The file is processed only when NarUtils.isEveryThingOk accepts it.
			if(NarUtils.isEveryThingOk(file)) {
	  			String filename = file.toString();
	  			XMLDataReader rdr = new XMLDataReader(filename,false);
	  			XMLNode  rootnode = rdr.getRootNode();
				XMLNode child = null;
				child = rdr.searchNodeForId(s2,rootnode);
				// Searches again from the root after each removal, deleting matches whose
				// TREE-NAME equals the node id, and stops at the first match with another
				// TREE-NAME or when none is left.
				while(child != null) {
					if (child.getNodeType() == 1) {
						String tname = child.getAttribute("TREE-NAME").toString();
						if (!tname.equals(s2))	{
							break;
						}
						else {
							XMLNode parent = child.getParentNode();
							parent.deleteChildNode(child);
							child = rdr.searchNodeForId(s2,rootnode);
						}
					}
				}
	  			XMLDataWriter wr = new XMLDataWriter(filename,rdr.getRootNode());
			}
		}
		catch(Exception e)	{
		  System.out.println(resBundle.getString(" uninstallation failed for tree.xml"));
		  tree = false;
		}
	}
	
	/**
	 * Opens a new DBConnect from conf/database_params.conf on each call and keeps its connection
	 * in connect for editdatabase; returns false, after printing a message, when the driver class
	 * or the connection is unavailable.
	 */
	public boolean databaseConnection() {
		boolean b = true;
		String s = null;
		s = System.getProperty("user.dir")+File.separator+"conf"+File.separator+"database_params.conf";
		dbc = new DBConnect(s);
		try {
			dbc.createConnection();
		}
		catch( java.lang.ClassNotFoundException e) {
			System.out.println(resBundle.getString(" Driver Class not found in classpath "));
			b = false;
			return b;			
		}
		try	{
			connect = dbc.getConnection();
			return b;
			
		}
		catch( java.sql.SQLException e) {
			System.out.println(resBundle.getString(" Could not establish connection with the database "));
		    b = false;
		    return b;
		}
	}

	/**
	 * Column 3 of the JDBC table metadata is the table name; the node is removed under the user's
	 * "Default" entry only if a table named paneltree (any case) exists and holds data for that
	 * user. Errors set tree false, and the result set is closed in every case.
	 */
	public void editdatabase(String username,String nodename ) {
	  int flag = 0;
	  ResultSet resultset = null;
	  try {
	    DatabaseMetaData dmd = connect.getMetaData();
	    resultset = dmd.getTables(null,null,null,new String[] {"TABLE"});
	    while(resultset.next()) {
	      if(resultset.getString(3).equalsIgnoreCase("paneltree")) 	{
		    	flag = 1;
		    	DBXmlUtility dbxml = DBXmlUtility.getInstance(connect);
		    	if(dbxml.isDataExist(username))	{
		    	  dbxml.removeNode(nodename,username,"Default",false);
		    	}
		    	break;
	      }
	    }
	    if(flag == 0) 	{
	      System.out.println(resBundle.getString(" Table Does not exists"));
	    }
	  }
	  catch (Exception e) {
	    System.out.println(resBundle.getString(" Unable to remove node"));
	    e.printStackTrace();
	    tree = false;
	  }
	  finally {
	    try {
	      if(resultset != null)	{
		    	resultset.close();
	      }
	    }
	    catch (Exception e1) 
	    {
	      System.err.println(resBundle.getString("Problem while closing ResultSet ")+e1.getMessage());
	    }
	  }
	}
}
