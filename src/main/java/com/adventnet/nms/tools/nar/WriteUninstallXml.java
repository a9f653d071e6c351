/*
 * Records one installed NAR as an INSTALLED-NARS element in NetMonitor/build/uninstall.xml, the
 * file that Uninstall later reads back. The constructor does all the work: it turns the NAR's
 * attributes, users, tree entries and menu details from h1 and dv into child elements, and tags
 * the record DEVICE-ADMN-APPL or CLIENT-APPLICATION from nar.deviceSpecific. It then appends the
 * record to the existing root or creates the file with an UNINSTALL root. Any exception on the way
 * leaves getResult false.
 */
package com.adventnet.nms.tools.nar;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class WriteUninstallXml
{
	/**
	 * True unless the constructor hit an exception; read through getResult.
	 */
	private boolean everything;

	public WriteUninstallXml(Hashtable h1,NarExtracter nar,String nar_file_path, DeviceSpecificInstall dv)
	{
		everything = true;
		try
		{
			String  narfile = "";
			// Strips the directory and the last four characters, so with separator "/" the path
			// /x/nars/demo.nar gives the name demo; a null path leaves the name empty.
			if(nar_file_path != null) {
				int k = nar_file_path.lastIndexOf(File.separator);
				narfile = nar_file_path.substring(k+1,nar_file_path.length()-4);
			}
			XMLNode node = new XMLNode();
			node.setNodeType(1);
			node.setNodeName("INSTALLED-NARS");
			node.setAttribute("NAME",narfile);

			XMLNode node2 = new XMLNode();
			node2.setNodeType(1);		
			node2.setNodeName("PROPERTIES");
	        // The NAR's own attribute table becomes the PROPERTIES element that Uninstall hands to
	        // the uninstallers.
	        node2.setAttributeList(nar.attribute);
			node.addChildNode(node2);

			if(nar.deviceSpecific) {
				XMLNode node1 = new XMLNode();
				node1.setNodeType(1);
				node1.setNodeName("DEVICE-PROPERTIES");
				// Only DEVICE_TYPE is kept from the device attributes.
				node1.setAttribute("DEVICE_TYPE",nar.deviceAttributes.get("DEVICE_TYPE").toString());
				node.addChildNode(node1);
			}

		    // users the NAR was installed for, comma separated
			XMLNode n = new XMLNode();
			n.setNodeType(1);
			n.setNodeName("USERS");
			Vector userlist = (Vector)h1.get("users");
			String use = "";
			// Joins names with commas, e.g. [root, guest] becomes "root,guest"; h1 must hold a
			// users vector, since a missing one ends in the catch below.
			for(int i=0;i<userlist.size();i++)	{
				if(i == 0)	{
				       use = userlist.elementAt(i).toString();
				}
				else {
					use += ","+ userlist.elementAt(i).toString();
				}	
			}
			n.setAttribute("NAME",use);
			node.addChildNode(n);
			
			XMLNode treenode = new XMLNode();
			treenode.setNodeType(1);
			treenode.setNodeName("TREE-INFORMATION");
			// TREE-INFORMATION is added only when h1 has a non-empty tree vector; each entry
			// becomes a USER element.
			if(h1.containsKey("tree"))	{
				Vector tree = (Vector)h1.get("tree");
				if(!tree.isEmpty()) 	{
					for(int j=0;j<tree.size();j++) 	{
						XMLNode chnode = new XMLNode();
						chnode.setNodeType(1);
						chnode.setNodeName("USER");
						Hashtable ht = (Hashtable)tree.elementAt(j);
						chnode.setAttribute("NAME",ht.get("username").toString());
						chnode.setAttribute("TREE-NODE",ht.get("treename").toString());
						String iconname = ht.get("treeicon").toString();
						// Only the icon's file name is kept: with separator "/",
						// images/tree/dev.png is stored as dev.png.
						int p = iconname.lastIndexOf(File.separator);
						String iconid = iconname.substring(p+1);
						chnode.setAttribute("TREE-ICON",iconid);
						chnode.setAttribute("PARENT-NODE",ht.get("parentnode").toString());
						treenode.addChildNode(chnode);
					}
					node.addChildNode(treenode);
				}
			}
			
			if(nar.deviceSpecific) 	{
				node.setAttribute("TYPE","DEVICE-ADMN-APPL");
				if(h1.containsKey("map")) 	{
					Vector map = (Vector)h1.get("map");
					if(!map.isEmpty()) 	{
						XMLNode xnode = new XMLNode();
						xnode.setNodeType(1);		
						xnode.setNodeName("MAP-MENU");
						// Index 0 is the menu name and index 1 the item, so a non-empty map vector
						// needs both.
						xnode.setAttribute("MENU-NAME",map.elementAt(0).toString());
						xnode.setAttribute("MENU-ITEM",map.elementAt(1).toString());
						node.addChildNode(xnode);
				    
						xnode = new XMLNode();
						xnode.setNodeType(1);		
						xnode.setNodeName("MAP-ICON");		
						// The icon element is written only with a DeviceSpecificInstall; an APPEND
						// flag takes precedence over the stored menu info, and with neither the
						// element carries no attributes.
						if(dv != null) {
							if(dv.getMapAppend()) {
								xnode.setAttribute("APPEND", "true");
							}
							else if(dv.getMapMenuInfo() != null) {
								xnode.setAttributeList(dv.getMapMenuInfo());
							}
							node.addChildNode(xnode);
						}
					}
				}
				if(h1.containsKey("list")) 	{
					Vector list = (Vector)h1.get("list");
					if(!list.isEmpty()) 	{
						XMLNode xnode = new XMLNode();
						xnode.setNodeType(1);		
						xnode.setNodeName("LIST-MENU");
						xnode.setAttribute("MENU-NAME",list.elementAt(0).toString());
						xnode.setAttribute("MENU-ITEM",list.elementAt(1).toString());
						node.addChildNode(xnode);	    	
		
						xnode = new XMLNode();
						xnode.setNodeType(1);		
						xnode.setNodeName("LIST-ICON");
						// Same rules as for MAP-ICON, using the list getters.
						if(dv != null) {
					  	if(dv.getListAppend()) 	{
				   			xnode.setAttribute("APPEND", "true");
						}
						else if(dv.getListMenuInfo() != null) {
							xnode.setAttributeList(dv.getListMenuInfo());
					    	}
					    	node.addChildNode(xnode);
						}
					}
				}
			}
			else {
				node.setAttribute("TYPE","CLIENT-APPLICATION");
				// Client records keep frame and panel menu details, each only when its table is
				// present and not empty.
				if(h1.containsKey("frame"))	{
					Hashtable  frame = (Hashtable)h1.get("frame");
					if(!frame.isEmpty()) 	{
						XMLNode xnode = new XMLNode();
						xnode.setNodeType(1);		
						xnode.setNodeName("FRAME-MENU");
						xnode.setAttribute("MENU-NAME",frame.get("menuname").toString());
						xnode.setAttribute("MENU-ITEM",frame.get("menuitem").toString());
						node.addChildNode(xnode);
					}
				}  
				if(h1.containsKey("panel"))	{
					Hashtable panel = (Hashtable)h1.get("panel");
					if(!panel.isEmpty()) 	{
						XMLNode xnode = new XMLNode();
						xnode.setNodeType(1);		
						xnode.setNodeName("PANEL-MENU");
						xnode.setAttribute("MENUFILE-NAME",panel.get("menufilename").toString());
						xnode.setAttribute("MENU-NAME",panel.get("menuname").toString());
						xnode.setAttribute("MENU-ITEM",panel.get("menuitem").toString());
						node.addChildNode(xnode);
			    	}	
				}
			}

			String fpath = System.getProperty("user.dir")+File.separator+"NetMonitor"+File.separator+"build"+File.separator+"uninstall.xml";
		        File file = new File(fpath);
		        // A first install creates the file with an UNINSTALL root; later ones add this
		        // record after the existing ones.
		        if(!file.exists()) 	{
		          XMLNode root = new XMLNode();
		          root.setNodeType(1);
		          root.setNodeName("UNINSTALL");
		          root.addChildNode(node);
		          XMLDataWriter rdr = new XMLDataWriter(file.toString(),root);
		        }
		        else 	{
		          XMLDataReader rdr = new XMLDataReader(file.toString(),false);
		        	XMLNode   rootnode = rdr.getRootNode();
		        	rootnode.addChildNode(node);
		        	XMLDataWriter wr = new XMLDataWriter(file.toString(),rootnode);	
		        }
	    }
		catch (Exception ex) 
		{
			System.out.println(" error while writing uninstall.xml");
			this.everything = false;
			ex.printStackTrace();
		}
	}

	public boolean getResult()
	{
		return everything;
	}	
}
