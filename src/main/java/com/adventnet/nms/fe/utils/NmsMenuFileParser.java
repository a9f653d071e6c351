/*
 * Builds the menu tree shown to a user from an XML menu file. getRootElement resolves the file,
 * trying a per-user copy first and then a shared default, and checks that it lies under its base
 * directory. It parses the file into the shared root field, then prunes the DOM. OPERATION entries
 * are checked against the user's permissions, and the tree is then either filtered to one client
 * target or stripped of menus left without real entries. parseForOperation must run before
 * checkMenuHasChild, because it marks the menus that checkMenuHasChild examines, and each call
 * overwrites root.
 */
package com.adventnet.nms.fe.utils;

import com.adventnet.nms.fe.security.authorization.AuthObserverImpl;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class NmsMenuFileParser {

	/**
	 * Stays null if the authorization singleton cannot be obtained in the constructor.
	 */
	AuthObserverImpl authObs;

	public NmsMenuFileParser(){
		try{
			authObs = AuthObserverImpl.getInstance();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Holds the result of the latest load; it is reset to null when loading starts and stays null
	 * when the file does not exist.
	 */
	Element root = null;

	/**
	 * Returns null, without any pruning, when the resolved file does not exist. Pruning edits the
	 * parsed DOM in place. When clientTarget is null, the client filter is skipped and empty
	 * permission-marked menus are removed instead.
	 */
	public Element getRootElement(String username,String xmlFile,String mapList,String operationTyp,String clientTarget) throws Exception{
		try{
			load(getFilePath(xmlFile,username,mapList),false);
			if (root != null)
				parseForOperation(username,root,operationTyp);
            if (root != null && clientTarget != null)
			    parseClient(root,clientTarget); 
            if (clientTarget == null && root != null)
            	checkMenuHasChild(root);
                	                	
		}
		catch(Exception e){
			throw e;
		}
		return root;
	       
	}
	
	/**
	 * Only menus carrying operationSet, which parseForOperation sets, are examined. Such a menu is
	 * removed when none of its element children is a real entry. A child counts unless its name
	 * attribute is SEPARATOR, so a menu holding only separators disappears.
	 */
	private void checkMenuHasChild(Element root){
		NodeList menuList = root.getElementsByTagName("MENU");
		if(menuList == null)
			return;
		NodeList child ;
		Node temp, menuNode, menuChild;
		boolean isChildExist =  false;
		for(int menuCount = 0; menuCount < menuList.getLength(); menuCount++){
			menuNode = menuList.item(menuCount);
			if(menuNode.getAttributes().getNamedItem("operationSet") != null){
				isChildExist = false;
				if(menuNode.hasChildNodes()){
					child = menuNode.getChildNodes();
					for(int childCount = 0; childCount < child.getLength(); childCount++){
						menuChild = child.item(childCount);
						if (menuChild.getNodeType() != Node.ELEMENT_NODE){
							continue;
						}
						temp = menuChild.getAttributes().getNamedItem("name");
						if( temp != null){
							if ( !temp.getNodeValue().equals("SEPARATOR")){
								isChildExist = true;
							}
						}
						else{
							isChildExist = true;
						}
					}
				}
				if( isChildExist == false){
					// The list from getElementsByTagName is live, so a removal shifts later menus
					// down one index, and the decrement revisits the same index.
					menuNode.getParentNode().removeChild(menuNode);
					menuCount--;					
				}
			}
		}
	}

	private String getFilePath(String xmlFile,String username,String mapList) throws IOException{
		String str = null;
		String base = null;
		File f = null;
		if( xmlFile != null && xmlFile.indexOf(".xml") == -1)
			xmlFile = xmlFile + ".xml";
		if(mapList == null){
			base = PureUtils.usersDir + "users";
			str = PureUtils.usersDir + "users" + File.separator + username + File.separator + xmlFile;
			try{
				f = new File(str);
				if(!f.exists()){
					base = PureUtils.rootDir+"html"+File.separator+"defaultsToAllUsers";
					str = PureUtils.rootDir+"html"+File.separator+"defaultsToAllUsers"+File.separator+xmlFile;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(mapList.equals("map")){
			base = PureUtils.usersDir + "users";
			str = PureUtils.usersDir + "users" + File.separator + username + File.separator + "mapmenus" + File.separator + xmlFile;
			try{
				f = new File(str);
				if(!f.exists()){
					base = PureUtils.usersDir+"mapdata"+File.separator+"menus";
					str = PureUtils.usersDir+"mapdata"+File.separator+"menus" + File.separator + xmlFile;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(mapList.equals("list")){
			base = PureUtils.usersDir + "users";
			str = PureUtils.usersDir + "users" + File.separator + username + File.separator + "listmenus" + File.separator + xmlFile;
			try{
				f = new File(str);
				if(!f.exists()){
					base = PureUtils.usersDir+"listmenus";
					str = PureUtils.usersDir+"listmenus"+File.separator+xmlFile;
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		else if(mapList.equals("policy")){
			base = PureUtils.usersDir + "users";
			str = PureUtils.usersDir + "users" + File.separator + username + File.separator + "policymenus" + File.separator + xmlFile;
			try{
				f = new File(str);
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		// The check runs against the base of whichever location was chosen, so a name using ".."
		// to climb out of it is rejected.
		if(str != null && !isWithin(base, str)){
			throw new IOException("Menu file is outside its directory: " + xmlFile);
		}
		return str;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the comparison. Appending the
	 * separator stops a sibling such as /opt/users2/x from passing for the base /opt/users.
	 */
	private static boolean isWithin(String base, String path) throws IOException{
		String basePath = new File(base).getCanonicalPath();
		String filePath = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return filePath.startsWith(prefix);
	}

	private void load(String xmlFile, boolean standalone) throws Exception {
		// A missing local file is skipped without error, leaving root null.
		root = null;
		if (!standalone && !new File(xmlFile).exists()) {
			return;
		}

		// The file: URL serves as the system ID, so relative references in the document resolve
		// against the file's directory. Standalone input is already a URL and is used as is.
		String url1 = standalone?xmlFile:"file:"+(new File(xmlFile).getAbsolutePath()).replace(File.separatorChar, '/');
		InputSource source = null;
		java.io.InputStream is = null;
		String fileForm = null;
		try {
			if (standalone) {
				URL url = new URL(xmlFile);
				is=url.openStream();
			} else {
				fileForm = (new File(xmlFile).getAbsolutePath()).replace(File.separatorChar, '/');
				File file = new File(fileForm);
				is=openFile(file);	
			}
		} catch (Exception e) {
			System.err.println( "Exception while forming the url: " + fileForm + " and getting the stream. " + e.getMessage() );
			e.printStackTrace();
			throw e;
		}

		source = new InputSource(is);
		source.setSystemId(url1);
		parse(source);
	}

	private InputStream openFile(File file) throws IOException {
		InputStream is = null;
		// When the JavaWebStart system property is set, only the file's name is kept and the
		// resource is looked up on the class path, so the directory chosen by getFilePath does not
		// apply.
		if (System.getProperty("JavaWebStart") != null) {
			System.out.println("Java Web Start mode in Scheduler: " + file);
			String fileName = file.getName();
			is = getClass().getClassLoader().getResourceAsStream(fileName);
		} else {
			is=new FileInputStream(file);
		}
		return is;
	}

	private void parse(InputSource source) throws Exception {
		Document document=null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
			try {
				// do not resolve external general entities
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (ParserConfigurationException pce) {
				// parser does not support the feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			document = builder.parse(source);
			// Parse errors are logged and rethrown, leaving root at the null that load set.
			root=document.getDocumentElement();
		} catch ( SAXParseException err ) {
			System.err.println ("\n Parsing error, line " + err.getLineNumber () + ", uri " + err.getSystemId ());
			System.err.println (" " + err.getMessage ());
			err.printStackTrace();
			throw err;
		}
		catch(Exception e) {
			System.err.println( "Exception while getting the root Node from the xml file : . " + e.getMessage() );
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Keeps only the entries for one client target. When MENU elements are present, each MENU's
	 * children are items and each item's children are per-client entries. Entries named
	 * clientTarget or TOGGLE stay and all others are removed; an item with no clientTarget entry
	 * is removed, and so is a MENU left with none. For clientTarget "APPLET", an item holding
	 * APPLET and HTML keeps only APPLET, while one holding only TOGGLE is dropped. Without MENU
	 * elements, the same filter applies to each MENU-ITEM.
	 */
	private void parseClient(Element rootContent,String clientTarget) throws Exception{	
		Element e = null;
		
		int countMenuItem = 0;
		int countSeparator = 0;
		
		NodeList nodeList = rootContent.getElementsByTagName("MENU");
		
		if(nodeList == null)
			return;
		
		if(nodeList.getLength() != 0){
			for(int i=0; i<nodeList.getLength(); i++){														
				Node node = nodeList.item(i);
				if(node.getNodeType() != Node.ELEMENT_NODE){
					node.getParentNode().removeChild(node);
					i--;
					continue;
				}				
				e = (Element)nodeList.item(i);
				int countArrowItem=0;
				if(e!= null){
						 NodeList nodeList1 = e.getChildNodes();
						for(int j=0; j<nodeList1.getLength(); j++){
								Node node1 = nodeList1.item(j);
								if(node1.getNodeType() != Node.ELEMENT_NODE){
									// Child lists are live, so each removal is followed by a
									// decrement that rechecks the same index; whitespace text
									// nodes are dropped this way too.
									node1.getParentNode().removeChild(node1);
									j--;
									continue;
								}				
						Element e1 = (Element)nodeList1.item(j);
						countMenuItem=0;
							if(e1!= null){
									NodeList nodeList2 = e1.getChildNodes();
									for(int k=0; k<nodeList2.getLength(); k++){
										Node node2 = nodeList2.item(k);
										if(node2.getNodeType() != Node.ELEMENT_NODE){
											node2.getParentNode().removeChild(node2);
											k--;
											continue;
										}				
										Element e2 = (Element)nodeList2.item(k);
										if(e2!= null){
											String name = e2.getNodeName();
										 	if(clientTarget.equals(name)){
												 countMenuItem++; 
												 countArrowItem++;
											}
											else if(name.equals("TOGGLE")){ 
												// TOGGLE entries are kept
											}
											else{
												e2.getParentNode().removeChild(e2);
												k--;
										  }
									   }
									 }
								if ( countMenuItem == 0){
									e1.getParentNode().removeChild(e1);
									j--;
								}	
							}
					}
					// countArrowItem sums matches over all items of this MENU, so one matching
					// item is enough to keep the MENU.
					if ( countArrowItem == 0){
							e.getParentNode().removeChild(e);
							i--;
					}	
				}
			}
		}		
		else{
			NodeList nodeList1 = rootContent.getElementsByTagName("MENU-ITEM");
			for(int i=0; i<nodeList1.getLength(); i++){
				Node node1 = nodeList1.item(i);
				if(node1.getNodeType() != Node.ELEMENT_NODE && node1.getNodeType() != Node.COMMENT_NODE){
					node1.getParentNode().removeChild(node1);
					i--;
					continue;
				}				
				Element e1 = (Element)nodeList1.item(i);
				countSeparator=0;
				if(e1!= null){
						NodeList nodeList2 = e1.getChildNodes();
						for(int k=0; k<nodeList2.getLength(); k++){
								Node node2 = nodeList2.item(k);
								if(node2.getNodeType() != Node.ELEMENT_NODE){
									node2.getParentNode().removeChild(node2);
									k--;
									continue;
								}				
								Element e2 = (Element)nodeList2.item(k);
								if(e2!= null){
									String name = e2.getNodeName();
									if(clientTarget.equals(name)){
										countSeparator++;									
									}
									else if(name.equals("TOGGLE")){
										// TOGGLE entries are kept
									}
									else {
										e2.getParentNode().removeChild(e2);
										k--;
									}
								}
						}
						// An item whose only kept children are TOGGLE entries has a count of zero
						// and is removed.
						if ( countSeparator == 0){
							e1.getParentNode().removeChild(e1);
							i--;
						}		
				}												
			}
		}
	}

	/**
	 * Each OPERATION element names an operation that guards its parent item, and the item's own
	 * parent, the menu, is marked operationSet. The item's ACTION-ON-NO-PRIVILEGE attribute takes
	 * precedence over the actionOnNoPrivilege argument. If the user lacks the operation, HIDE
	 * removes the item and DISABLE sets isEnabled to FALSE; otherwise isEnabled becomes TRUE. With
	 * neither the attribute nor the argument, an unpermitted item is removed, and the OPERATION
	 * element itself is removed afterwards.
	 */
	private void parseForOperation(String username,Element root,String actionOnNoPrivilege) throws Exception{
		String operName;
		NodeList nodeList;
		nodeList = root.getElementsByTagName("OPERATION");		
		if(nodeList == null)
			return;
		for(int i = 0;i<nodeList.getLength();i++){
			Element e  = (Element)nodeList.item(i);
			Element parent = (Element)e.getParentNode();
			Node ActionOnNoPrivilege = null;
			String actionFromHash = actionOnNoPrivilege;
				if(e!= null){
					ActionOnNoPrivilege = parent.getAttributes().getNamedItem("ACTION-ON-NO-PRIVILEGE");
					operName = e.getAttribute("name");
					Element eParent = (Element)parent.getParentNode();
					if ( eParent != null)
						eParent.setAttribute("operationSet","TRUE");
					if(ActionOnNoPrivilege != null){
						String action = ActionOnNoPrivilege.getNodeValue();
						// Without an authorization object, this branch leaves the item's
						// attributes unchanged.
						if(authObs != null){
							boolean isPermitted = authObs.checkForOperation(username , operName);
							if( !isPermitted && action.equals("HIDE")){
								eParent.removeChild(parent);
							}
							else if(!isPermitted && action.equals("DISABLE")){
								parent.setAttribute("isEnabled","FALSE");
							}
							else{
								parent.setAttribute("isEnabled","TRUE");
							}
						}
					}
					else if(actionOnNoPrivilege != null){
						boolean isPermitted = authObs.checkForOperation(username , operName);
						if( !isPermitted && actionFromHash.equals("HIDE")){
							eParent.removeChild(parent);
						}
						else if(!isPermitted && actionFromHash.equals("DISABLE")){
							parent.setAttribute("isEnabled","FALSE");
						}
						else{
							parent.setAttribute("isEnabled","TRUE");
						}
					}
					else if(actionOnNoPrivilege == null){
						boolean isPermitted = authObs.checkForOperation(username , operName);
						if(isPermitted){
							parent.setAttribute("isEnabled","TRUE");
						}
						else{
							eParent.removeChild(parent);
						}
					}
					// Removing the OPERATION shrinks the live list, so the decrement keeps the
					// next OPERATION at the same index.
					parent.removeChild(e);
					i--;
				}
		}
	}
}
