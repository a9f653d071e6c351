package com.adventnet.nms.db.util;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.fe.security.authorization.AuthObserverImpl;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.tools.prevalent.Wield;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Queries the DB for the tree data of a user, constructs the tree elements in an 
 * XmlDocument and returns them to the client.  
 */


public class TreeAPI {

	DBXmlUtility dbXmlUtility=null;
	AuthObserverImpl authObs=null;
	boolean isStandAlone=false;
	/**
	 * Fallback for nodes that have no ACTION-ON-NO-PRIVILEGE attribute of their own. It is set by
	 * the three-argument getNodeFromDB and then stays in force for later calls on this instance.
	 */
	String actionOnNoPrivilege = "HIDE";
	static boolean needToHideProvisioning = false;


	static {
		// Evaluated once per class load, so a license or version change takes effect only after a
		// restart.
		TreeAPI.needToHideProvisioning();
	}

	public TreeAPI(Connection con) throws NmsStorageException{
		dbXmlUtility = DBXmlUtility.getInstance(con);
		isStandAlone=false;
		try {
			authObs=AuthObserverImpl.getInstance();
		}catch (Exception exp) {
			throw new NmsStorageException("Exception in Tree while getting instance of AuthObserverImpl "+exp.getMessage(),exp);
		}
	}

	public TreeAPI(Connection con,boolean sa) throws NmsStorageException{
		dbXmlUtility = DBXmlUtility.getInstance(con);
		isStandAlone=sa;
		try {
			authObs=AuthObserverImpl.getInstance(isStandAlone);
		}catch (Exception exp) {
			throw new NmsStorageException("Exception in Tree while getting instance of AuthObserverImpl in Stanalone mode " + exp.getMessage(), exp);
		}
	}

	/**
	 * Queries the DB for the given tree details and constructs the tree from that data and 
	 * return the elements to the client.  
	 *                
	 * @param userName String type object containing the name of the logged in user.
	 * @param id String type object containing the id from which the tree should be constructed.
	 * @return Element  type object containing the tree elements that was built from that tree. 
	 */
	public Element getNodeFromDB(String userName, String id) throws NmsStorageException, UserTransactionException {

		if (id==null){
			id = dbXmlUtility.getRootNodeID (userName,null);
		}

		String clonedFrom ="*";
		Hashtable clonedFromHash = new Hashtable();
		Hashtable clonedNodes = new Hashtable ();

		Hashtable panelTreeData = dbXmlUtility.getPanelTreeData (userName);	
		if ((panelTreeData==null)||(panelTreeData.isEmpty ())){
			throw new NmsStorageException ("Exception Their is no data found in Database for userName : "+userName+" id : "+id+"\t",null);
		}
		XmlDocument document = new XmlDocument();
		Element root = null;

		// Reached only if the lookup at the top returned null; the root ID is then requested again
		// with a null id.
		if (id==null){
			id = dbXmlUtility.getRootNodeID (userName,id);
		}

		// The id must be a key of the panel tree data: a missing entry gives null properties,
		// which createElement dereferences at once.
		Properties nodeProps = (Properties)panelTreeData.get (id);
		root = createElement(document,(Properties)nodeProps);
		// insertChildNodes removes each visited entry from panelTreeData, so this table is used up
		// by the build.
		insertChildNodes (document,root,panelTreeData,userName);
		return root;
	}

	/**
	 * Queries the DB for the given tree details and constructs the tree from that data and 
	 * return the elements to the client. ActionOnNoPrivilege is considered whenever user do not
	 * have sufficient rights.
	 *                
	 * @param userName String type object containing the name of the logged in user.
	 * @param id String type object containing the id from which the tree should be constructed.
	 * @param actionOnNoPR String type object containing the action to be performed when user do not
	 * have sufficient rights.
	 * @return Element  type object containing the tree elements that was built from that tree. 
	 */
  public Element getNodeFromDB( String userName , String id , String actionOnNoPR) throws NmsStorageException, UserTransactionException{
	  if(actionOnNoPR != null){
		  // Stored on the instance rather than passed down, so concurrent calls on one TreeAPI
		  // share this value.
		  actionOnNoPrivilege = actionOnNoPR;
	  }
	  else{
		  actionOnNoPrivilege = "HIDE";
	  }
	  return getNodeFromDB(userName, id);
  }

	public String getNodeAsStringFromDB (String userName, String id) throws NmsStorageException, UserTransactionException{
		Element nodeElem = getNodeFromDB (userName, id);
		if (nodeElem!=null){ 
			String nodeStr = nodeElem.toString();
			return nodeStr;
		}else {
			return null;
		}
	}

  private boolean insertChildNodes (XmlDocument document, Element parent, Hashtable panelNodeHash, String userName) throws NmsStorageException{
		Properties props = null;
		Element child = null;
		boolean addNode = true;
		boolean operationPermitted = true;
		boolean processNeedNotBeCalledForChild = false;
		Vector children= getChildNodes (parent.getAttribute ("ID"),panelNodeHash);
		Enumeration child_elements = children.elements();
		while(child_elements.hasMoreElements()){
			addNode = true;
			processNeedNotBeCalledForChild = false;
			props = (Properties)child_elements.nextElement();
			child = createElement (document,(Properties)props);
			NamedNodeMap map = child.getAttributes();
			// The parent's value may itself have been copied from its own parent, so a disabled
			// ancestor disables the whole subtree below it.
			Node parentNodePropAttr = parent.getAttributes().getNamedItem("isEnabled");
			// Children of a disabled node are disabled too.
			if(parentNodePropAttr!=null){
				if(((parentNodePropAttr.getNodeValue()).equals("false"))){
					child.setAttribute("isEnabled","false");
				}
			}

			Node operation_node = map.getNamedItem ("OPERATION");

			// In standalone mode no permission check is done and the OPERATION attribute is left
			// on the element.
			if(operation_node!=null && authObs != null &&  !isStandAlone ){
				operationPermitted = true;
				String operation = operation_node.getNodeValue();

				try {
					operationPermitted = authObs.checkForOperation(userName,operation);
				} catch ( Exception ex) {
					throw new NmsStorageException ("Exception in Tree while checking for Operation "+ex.getMessage(),ex);
				}				

				String actionOnNPR = "HIDE";
				Node actionOnNPRNode = map.getNamedItem("ACTION-ON-NO-PRIVILEGE");

				if(actionOnNPRNode != null)
				{
					// Setting actionOnNPR to the value in the xml. So that the value from the xml
					// is picked.
					actionOnNPR = actionOnNPRNode.getNodeValue();
					// Removed so that it is not sent to the client.
					child.removeAttribute("ACTION-ON-NO-PRIVILEGE");
				}

				// The precedence is the node's own attribute, then the instance setting, then
				// HIDE. Any other value leaves the node added with its children.
				if(!operationPermitted){

					if(actionOnNPRNode!=null){
						actionOnNPR=actionOnNPRNode.getNodeValue();
					}
					//The client (desktop) has to over-ride the value based on what is passed.
					//actionOnNoPrivilege is a class variable.
					else if(actionOnNoPrivilege!=null){
						actionOnNPR = actionOnNoPrivilege;
					}
					else{
						actionOnNPR = "HIDE";
					}

					if(actionOnNPR.equals("HIDE")){
						addNode = false;
					}
					else if(actionOnNPR.equals("DISABLE-AND-REMOVE-CHILDREN")){
						addNode = false;
						processNeedNotBeCalledForChild = true; // Child is added without its children.
						child.setAttribute("isEnabled", "false");
					}
					else if(actionOnNPR.equals("DISABLE-AND-DISALLOW-CHILDREN")){
						// Child is added disabled, without its children.
						processNeedNotBeCalledForChild = true;
						addNode = false;
						child.setAttribute("isEnabled", "false");
						child.setAttribute("allowChildren", "false");
					}
					else if(actionOnNPR.equals("DISABLE-AND-ALLOW-CHILDREN")){
						child.setAttribute("isEnabled", "false");
					}
				}
				else
				{
					// A permitted node is always sent enabled. This also clears a false that was
					// copied from a disabled parent above.
					Node attribNode = map.getNamedItem("isEnabled");
					if(attribNode != null)
					{
						if(((attribNode.getNodeValue()).equals("false")))
						{
							child.removeAttribute("isEnabled");
						}
					}
				}
				//Since OPERATION attribute was needed only in APIs... We need not pass it to the client
				//Lets remove it.
				child.removeAttribute("OPERATION");
			}
			// Both DISABLE-AND-... actions that clear addNode still append the node, but they skip
			// the recursion, so its subtree is never attached.
			if( addNode || processNeedNotBeCalledForChild){
				parent.appendChild (child);
				if(!processNeedNotBeCalledForChild){
					insertChildNodes (document,child,panelNodeHash,userName);
				}
			}         
			// Hidden nodes are removed too. Their descendants stay in the table but are never
			// reached, because recursion only follows appended children.
			panelNodeHash.remove ((String)props.get ("NODEID"));
		}
		return true;
	}

	private Vector getChildNodes (String parentNodeID,Hashtable panelNodeHash) throws NmsStorageException{
		Properties temp = null;
		Vector childNodes = new Vector();
		Properties tempHash = new Properties();
		boolean childNodesPresent = false;
		Enumeration en=panelNodeHash.elements();
		while(en.hasMoreElements()){
			temp=(Properties)en.nextElement();
			// Every entry must carry PARENT, and the match ignores case.
			if (((String)temp.getProperty("PARENT")).equalsIgnoreCase (parentNodeID)){
				childNodesPresent = true;
				// The map is keyed by PREVIOUS-NODE, so siblings that name the same predecessor
				// collapse to the last one read. A null PREVIOUS-NODE or NODEID throws, as in any
				// Hashtable.
				tempHash.put (((String)temp.getProperty ("PREVIOUS-NODE")),((String)temp.getProperty("NODEID")));
			}
		}

		if (childNodesPresent){
			Vector previousNodes = new Vector();
			// The sibling order comes from the predecessor links, starting at the key "START".
			previousNodes = dbXmlUtility.arrangeChild (tempHash,"START",previousNodes);
			for(Enumeration prev_nodes=previousNodes.elements();prev_nodes.hasMoreElements();){
				String nodeID =(String)prev_nodes.nextElement();
				childNodes.add(panelNodeHash.get (nodeID));
			}
			return childNodes;
		}else {
			return childNodes;
		}
	}

	private Element createElement (XmlDocument document, Properties properties ) throws NmsStorageException{
		// NODETYPE becomes the tag name and must be a legal XML name.
		Element element = document.createElement ((String)properties.getProperty ("NODETYPE"));

		//Add system ID to the Element
		String id = properties.getProperty("NODEID");
		element.setAttribute("ID", id);

		if(properties!=null){
			Properties nodeProperties = properties;
			Enumeration e = nodeProperties.propertyNames();
			while(e.hasMoreElements()){
				String key = (String)e.nextElement();
				String value = nodeProperties.getProperty(key);
				// A property named ID would overwrite the ID attribute set from NODEID above.
				element.setAttribute(key,value);
			}
		}

        // Any node with system ID "Provisioning" / "TL1" needed to set ACTION-ON-NO-PRIVILEGE.
                if((id.equals("Provisioning") || id.equals("TL1")) && needToHideProvisioning) {
                    // These values overwrite any from the database, so in insertChildNodes the
                    // node is hidden whenever PROVISIONING_LICENSE is not permitted.
                    element.setAttribute("ACTION-ON-NO-PRIVILEGE", "HIDE");
                    element.setAttribute("OPERATION", "PROVISIONING_LICENSE");
                }
		return element;
	}

    private static void needToHideProvisioning() {
        Wield wIns = Wield.getInstance();
        if(wIns == null) {
             needToHideProvisioning = false;
             return;
        }
        String licenseType = wIns.getLicenseTypeString();
        
        if(licenseType == null) {
             needToHideProvisioning = false;
             return;
        }
        
        // Surrounding spaces and case of the license type are ignored.
        if(licenseType.trim().equalsIgnoreCase("Standard") && isVersion47OrLater()) {
                    needToHideProvisioning = true;		
        }
        else {
             needToHideProvisioning = false;		
        }
    }
    
    private static boolean isVersion47OrLater() {
        String ver = null;
        try {
            // Loaded by reflection so this class still loads when the updater is absent. Any
            // failure here counts as an older version.
            Class clazze = Class.forName("com.adventnet.tools.update.installer.UpdateManager");
            if(clazze == null) {
               return false;            
            }
            Class [] cl = new Class[1];
            cl[0] = Class.forName("java.lang.String");
            Method method1 = clazze.getMethod("getProductVersion", cl);
            ver = (String)method1.invoke(null, new Object[]{"conf"});
        }catch (Exception me) {
               return false;
        }
        float ver47 = 4.7f;
        float toVer;
        // Only major.minor is compared: "5.0.2" is cut to "5.0", giving 5.0 >= 4.7 and so true.
        // "4.6" gives false.
        int dot = ver.indexOf(".");
        if(dot == -1) {
           toVer = Float.parseFloat(ver);
        }
        else {
             int p = ver.indexOf(".", dot+1);
             if(p == -1) {
                   toVer = Float.parseFloat(ver);
                }
                else {
                   String ve = ver.substring(0, p);
                   toVer = Float.parseFloat(ve);
               }
         }
        if(toVer >= ver47) {
            return true;
        }
        return false;
    }
}
