/*
 * Applies configuration changes to installed XML files. updateChanges resolves the target file
 * under the component home and copies it once into a mirrored path under the backup home. It then
 * parses the file and passes each update_node of the ConfNode element, in document order, to
 * processNode as an add, remove, insert or modify. processNode edits the root directly when a
 * change element's "parent" property is true. Otherwise handleSubElements walks down the tree,
 * choosing at each level the child matched by property criteria or by a uniquely named tag. The
 * static uniqueNode field carries the result of isUniqueNode into handleSubElements, so that call
 * must come right before the read.
 */
package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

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

public class XMLConfChangesUtil  extends AbstractConfChanges {

	/**
	 * Standalone run: the element children of the root of ./write1.xml are applied as "add"
	 * changes to ./write.xml, and the result overwrites ./write.xml. Each of those elements must
	 * carry a "name" equal to the root tag of write.xml, or processNode returns null and write.xml
	 * is left as it was.
	 */
	public static void main(String []args)
	{
		try {
			XMLConfChangesUtil xcu = new XMLConfChangesUtil();
			File f = new File("./write.xml");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = dbf.newDocumentBuilder();
			Document d = builder.parse(f);

			d.getDocumentElement();
			File f1 = new File("./write1.xml");
			DocumentBuilderFactory dbf1 = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder1 = dbf1.newDocumentBuilder();
			Document d1 = builder1.parse(f1);
			Element el1_d = d1.getDocumentElement();
			NodeList nl = el1_d.getChildNodes();
			int nl_count = nl.getLength();
            Vector nodes = new Vector();
			for(int i = 0; i <nl_count; i++ )
			{
				Node node = nl.item(i);
				// Only elements are taken, so whitespace text and comments are skipped.
				if(node.getNodeType() == Node.ELEMENT_NODE)
					nodes.addElement(node);
			}
			int size = nodes.size();
			Element [] upd_elements = new Element[size];
			for(int i = 0; i < size; i++) {
				upd_elements[i] = (Element)nodes.elementAt(i);
			}

		    // "add" is the only action this runner uses. processNode returns null as soon as one
		    // change element's name differs from the root tag of write.xml.
		    d1 = xcu.processNode(d,upd_elements,"add");
		    if(d1 == null) return;
            // The output stream is opened only after processNode has succeeded. Opening it
            // truncates write.xml, so a failure before this point leaves the file as it was.
            FileOutputStream fs = new FileOutputStream("./write.xml");
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            DOMSource source = new DOMSource(d1);
	    	StreamResult result = new StreamResult(fs);
		    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		    transformer.transform(source,result);
		    fs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isNodeUpdated() {
		return true;
	}
    /**
     * This method is for updating the Node completely
     * @param node - ConfNode that should be upgraded
     * @param comHome - NMS Product home.
     * @param referenceHome - reference directory, not used by this implementation
     * @param backupHome - directory under which the backup copy of the file is created
     * @return if successful returns true else false.
     */
	public boolean updateChanges(ConfNode node, File comHome, File referenceHome, File backupHome) throws ConfUpgradeException {
	    String dest_path ="";
	    boolean backupCreated = false;
		try {
		    //*********** Required variables *************//
		    String name               = node.getName();
		    String path               = node.getAttribute("path");
		    String component_home     = comHome.getAbsolutePath();
		    // The target file is built as home/path/name. For example, home /opt/nms, path
		    // conf/snmp and name a.xml give /opt/nms/conf/snmp/a.xml.
		    String installed_file     = component_home + File.separator + path + File.separator + name;
		    File   installed_file_f   = new File(installed_file);
		    // The canonical form resolves "." and ".." segments, so the same file is named the
		    // same way in messages and when loaded and saved.
		    installed_file     	      = installed_file_f.getCanonicalPath();
		    Document existing_doc     = null;
		    String src                = "";

            // ********* Some checkings ****************//
            if (installed_file_f.exists() == false) {
                System.out.println("The file "+installed_file+"  does not exist");
                    return false;
            }
		    //**  Create the backup directories in the backup directory **//
		    StringTokenizer st        = new StringTokenizer(path,"/");
		    int tokencount            = st.countTokens();
		    File dest_parent          = backupHome;

		    String backUpdest         = backupHome.getCanonicalPath();
		    for( int i = 0; i < tokencount; i++) {
		        String token = st.nextToken();
		        backUpdest    = backUpdest+File.separator+token;
                File temp_dest = new File(backUpdest);
                if (temp_dest.exists() == false)
                    temp_dest.mkdirs();
                dest_parent = temp_dest;
		    }
            // *** Create a backup copy of the file first **** //
            src              = comHome.getCanonicalPath() + File.separator + path + File.separator + name;
            dest_path        = dest_parent.getAbsolutePath()+File.separator+name;
            File src_file    = new File(src);
            src             = src_file.getCanonicalPath();
            dest_path        = (new File(dest_path).getCanonicalPath());
            File dest_file   = new File(dest_path);
            // An existing backup is never overwritten, so repeated runs keep the earliest copy.
            // backupCreated is set only when this call makes the copy, which lets the catch block
            // delete only a backup this call produced.
            if( dest_file.exists() == false ) {
                backupCreated = true;
                ConfUtils.copyFile(src,dest_path);
            }

		    // The installed file is parsed, not the backup. All changes accumulate in this one
		    // Document until it is saved.
		    existing_doc = this.loadFile(installed_file);
	        Vector add_nodes = new Vector();
		    Element add_modify_nd = node.getNode();
		    // Only direct update_node children of the ConfNode's element are collected; other
		    // children and deeper descendants are ignored.
		    Vector v_elements = getAllUpdateElements(add_modify_nd);
		    int cnt = v_elements.size();

		    //************* Apply every update_node to the document ************//
		    for (int i = 0; i < cnt; i++) {
		        Node nd = (Node)v_elements.elementAt(i);
		        if(nd.getNodeType() == Node.ELEMENT_NODE) {
		            Element eld = (Element)nd;
		            String name_att = eld.getAttribute("name");
			        if(nd.getNodeName().equalsIgnoreCase("update_node") && name_att != null) {
     		            if (name_att.equalsIgnoreCase("add"))
				           existing_doc = addNode(existing_doc,getElementArr(eld));
				        if (name_att.equalsIgnoreCase("remove"))
				           existing_doc = deleteNode(existing_doc,getElementArr(eld));
				        if (name_att.equalsIgnoreCase("insert"))
				           existing_doc = insertNode(existing_doc,getElementArr(eld));
				        if (name_att.equalsIgnoreCase("modify"))
				           existing_doc = modifyNode(existing_doc,getElementArr(eld));
			        }
		        }
		    }
		    // processNode returns null when a change element names a different root tag, and in
		    // that case nothing is written back.
		    if(existing_doc != null)
		        XMLUtil.saveFile(installed_file,existing_doc);
		} catch(Exception e) {
		    // On any failure, a backup made by this call is deleted so that the next run copies a
		    // fresh one. The error is then rethrown as ConfUpgradeException with the original
		    // message.
		    File df = new File(dest_path);
		    if(backupCreated && df.exists()) 
		        df.delete();		
		    e.printStackTrace();
			throw new ConfUpgradeException(e.getMessage());
		}
		return true;
	}

	/**
	 * This method for adding Node.
	 * @param existing_doc
	 * @param elements
	 * @return the existing document after the nodes are added.
	 */
	private Document addNode(Document existing_doc,Element [] elements) throws Exception {
	    // All four wrappers only pass a different action string to processNode, which does the
	    // branching.
	    return processNode(existing_doc,elements,"add");
	}

	/**
	* This method insert Node.
	*
	* @param existing_doc doc of file.
	* @param elements received from update_node of conf file changes.
	* @return returns document
	*/
    private Document insertNode(Document existing_doc,Element [] elements) throws Exception {
        return processNode(existing_doc,elements,"insert");
	}

	/**
	 * This method for modifying the node.
	 * @param existing_doc
	 * @param elements
	 * @return Document
	 */
        private Document modifyNode(Document existing_doc,Element [] elements) throws Exception {
		return processNode(existing_doc,elements,"modify");
	}

    /**
	 *  This method for deleting a node.
	 * @param existing_doc
	 * @param elements
	 * @return
	 */
    private Document deleteNode(Document existing_doc,Element [] elements) throws Exception {
	    return processNode(existing_doc,elements,"remove");
	}

	/**
	 * This method is used for getting the length of the nodes in the NodeList excluding the comments. <br>
	 * @param nl  NodeList object
	 * @param e Element Object corresponding to NodeList
	 * @return "int" : Returns the actual size of the nodes in a nodelist.
	 */
	private int getActualLength(NodeList nl,Element e) {
	    int length = nl.getLength();
	    int k =0;
	    for(int i =0; i < length; i++) {
		    Node nd = nl.item(i);
		    // Only comments are left out; text nodes are still counted.
		    if(nd.getNodeType() != Node.COMMENT_NODE)
		        k++;
		}
		return k;
	}

	/**
	 * This method processes the sub elements for the methods add/modify/remove/insert
	 * @param existing_doc the document being changed
	 * @param nl NodeList
	 * @param nl1 NodeList
	 * @param method add/modify/remove/insert
	 * @throws Exception
	 */
	private  void handleSubElements(Document existing_doc,NodeList nl,NodeList nl1,String method) throws Exception {
	    // nl holds the children of the change element at this depth, and nl1 holds the children of
	    // the matching level in the installed document.
	    int nl_len = nl.getLength();
	    for(int i=0; i<nl_len; i++) {
		    Node nd = nl.item(i);
		    // property elements are match criteria for their parent, not targets, so they are
		    // skipped here.
		    if(nd.getNodeType() == Node.ELEMENT_NODE && !nd.getNodeName().equalsIgnoreCase("property")) {
		        Element el = (Element)nd;
				NodeList nl2 = el.getChildNodes();
		        // isParent marks the level where edits are applied. props holds the attribute
		        // criteria, with "parent" left out, used to pick the target child.
		        boolean isParent = isParentNode(nl2);
		        Hashtable props = getMachingProps(nl2);

		        String elmnt_name = el.getAttribute("name");
                //check for unique element if match criteria is not found
                boolean uniqueNode = isUniqueNode(nl1,elmnt_name);
		        // A unique tag name takes priority over property criteria. If nl1 holds exactly
		        // one element whose tag equals el's name attribute (ignoring case), that element
		        // is used even when props is not empty.
		        if(( props.size() != 0 ) || uniqueNode == true ) {
				    Element internal_ele=null;
		            if(uniqueNode == true ) {
		                if (this.uniqueNode == null)
		                    throw new ConfUpgradeException("The node specified for modification is not unique ");
		                internal_ele = this.uniqueNode;
		            } else 
					  internal_ele = getMatchedNode(props,nl1);
		            // This return leaves the whole method, so any later siblings in nl are not
		            // processed either.
		            if(internal_ele == null) {
					    System.out.println("There is no such node exists as mentioned in the ConfFileChanges.xml ");
					    return;
					}
					noMorePropSet(nl);
                    // At a parent level the edits below act on internal_ele itself. Otherwise the
                    // walk goes one level deeper at the recursive call further down.
                    if ( isParent == true) {
                        //Using this variable for holding the nodes for setting the sub node
                        Node oldConfNode = null;
                        // Using this variable in order to modify the node <node>
                        Node newConfNode = null;
                        //manipulate the nodes ...
                        int nl2_len = nl2.getLength();
                        for(int j =0; j < nl2_len; j++) {
                            Node pd = nl2.item(j);
                            if(pd.getNodeType() == Node.ELEMENT_NODE ) {
                                Element pe = (Element)pd;
                                String pd_name = pe.getAttribute("name");
                                String addFirst = pe.getAttribute("addFirst");
			                    // For modify, each element inside an "attribute" block sets one
			                    // attribute on the target. With subset="true", only part of the
			                    // current value is swapped through findAndReplace instead of
			                    // replacing the whole value.
			                    if( method.equals("modify") ) {
			                        if( pd_name.equalsIgnoreCase("attribute") ) {
			                            NodeList nl3 = pd.getChildNodes();
			                            int nl3_len = nl3.getLength();
			                            for( int k = 0; k < nl3_len; k++) {
                                            Node cld = nl3.item(k);
			                                if( cld.getNodeType() == Node.ELEMENT_NODE) {
			                                    String xsub = ((Element)cld).getAttribute("subset");
					                            String att_name = ((Element)cld).getAttribute("name");
					                            String att_value = null;
					                            if(xsub != null && xsub.equalsIgnoreCase("true")) {
                                                    String xsub_exis_val = ((Element)cld).getAttribute("existingValue");
                                                    String xsub_new_val = ((Element)cld).getAttribute("newValue");
					                        		// For example, a current value "a,b,c" with
					                        		// existingValue "b" and newValue "x" becomes
					                        		// "a,x,c". The value is left alone if "x" already
					                        		// appears in it.
					                        		att_value = findAndReplace((internal_ele.getAttribute(att_name)),xsub_exis_val,xsub_new_val);
                            		            } else {
                                                    att_value = ((Element)cld).getAttribute("value");
                            		            }
                            					internal_ele = (Element)XMLUtil.modifyAttribute(internal_ele,att_name,att_value);
                            			    } // END Inner IF
			                            } // END Loop for satisfying sub of attribute
			                        } else if(pd.getNodeName().equalsIgnoreCase("property_set")){
			                                if(((Element)pd).getAttribute("name").equalsIgnoreCase("oldNode")) {
			                                    oldConfNode = pd;
			                                    if (newConfNode != null) {
                                                    internal_ele = (Element)replaceSubNode(internal_ele, oldConfNode, existing_doc.importNode(newConfNode,true));                                                
			                                        return;
			                                    }
                            			    } else if(((Element)pd).getAttribute("name").equalsIgnoreCase("newNode")) {
			                                        newConfNode = pd;
			                                        if (oldConfNode != null ) {
                                                        internal_ele = (Element)replaceSubNode(internal_ele, oldConfNode, existing_doc.importNode(newConfNode,true));
			                                            return;
			                                        }
                            			        } else if(oldConfNode != null && newConfNode != null) {
			                                            internal_ele = (Element)replaceSubNode(internal_ele, oldConfNode, existing_doc.importNode(newConfNode,true));                                                
			                                            return;
			                                    } // end If
                                    } // ENd the else
			                    } else if( method.equals("insert")) {
			                            if( pd.getNodeName().equalsIgnoreCase("property_set")) {
			                                if(((Element)pd).getAttribute("name").equalsIgnoreCase("previousNode")) {
			                                    oldConfNode = pd;
			                                    if (newConfNode != null) {
                                                    internal_ele = (Element)insertSubNode(internal_ele, oldConfNode, existing_doc.importNode(newConfNode,true));
			                                        return;                                                
			                                    }
                            			    } else if(((Element)pd).getAttribute("name").equalsIgnoreCase("currentNode")) {
			                                    newConfNode = pd;
			                                    if (oldConfNode != null ) {
                                                    internal_ele = (Element)insertSubNode(internal_ele, oldConfNode, existing_doc.importNode(newConfNode,true));
			                                        return;
			                                    }
                            			    } else if(oldConfNode != null && newConfNode != null) {
			                                        internal_ele = (Element)insertSubNode(internal_ele, oldConfNode, existing_doc.importNode(newConfNode,true));                                                
			                                        return;
			                                } // end If
                                        } // ENd the else
                                    } // END IF
			                        // Every method reaches this loop, but only add and remove act
			                        // on the child elements of each block. For modify and insert,
			                        // those children are looked at and left untouched.
			                        NodeList nl3 = pd.getChildNodes();
			                        int nl3_len = nl3.getLength();
			                        for(int k=0; k < nl3_len; k++) {
				                        Node cd = nl3.item(k);
				                        if(cd.getNodeType() == Node.ELEMENT_NODE) {
                                            if( method.equals("add")) {
                                                if(pd_name.equalsIgnoreCase("attribute")) {
                                                	// Nodes from the change document must be imported
                                                	// before they can join existing_doc, which is a
                                                	// separate Document. With addFirst="true", the
                                                	// three-argument XMLUtil.addChild is called with
                                                	// true.
                                                	internal_ele = (Element)XMLUtil.addAttribute(internal_ele,((Element)cd).getAttribute("name"),((Element)cd).getAttribute("value"));
                                                } else if(addFirst != null && addFirst.equalsIgnoreCase("true")) {
                                                    internal_ele = (Element)XMLUtil.addChild(internal_ele,existing_doc.importNode(cd,true),true);
                                            		} else {
                                            		    internal_ele = (Element)XMLUtil.addChild(internal_ele,existing_doc.importNode(cd,true));
                                            		}
                            		        }
                            		        // For remove, subset="true" strips every occurrence of
                            		        // the given substring from the attribute value, and
                            		        // otherwise the whole attribute is removed. For a
                            		        // non-attribute block, the node cd from the change
                            		        // document is passed to XMLUtil.removeChild, which
                            		        // does the locating.
                            		        if(method.equals("remove")) {
                                                if(pd_name.equalsIgnoreCase("attribute")) {
							                        String xsub = ((Element)cd).getAttribute("subset");
                                                    String att_name = ((Element)cd).getAttribute("name");
                                                    if(xsub != null && xsub.equalsIgnoreCase("true")) {
                           	        		            String xsub_exis_val = ((Element)cd).getAttribute("value");
					                        		    internal_ele = (Element)XMLUtil.modifyAttribute(internal_ele,att_name,findAndRemove((internal_ele.getAttribute(att_name)),xsub_exis_val));
                                                    } else
                                                    internal_ele = (Element)XMLUtil.removeAttribute(internal_ele,att_name);
                                                } else {
                                                 	internal_ele = (Element)XMLUtil.removeChild(internal_ele,cd);
                                                }
                                    	    } // END method "remove "
				                        }
				                    }
							    }
            		        }
                        // After the first non-property element at a parent level is applied, the
                        // method ends, so any later siblings in nl are not visited.
                        return;
					}
            		// Descends one level: the change element's children are paired with the
            		// matched element's children.
            		handleSubElements(existing_doc,el.getChildNodes(),internal_ele.getChildNodes(),method);
            		return;
			        } else {
                        // Reached when there are neither property criteria nor a unique tag. The
                        // loop then moves on to the next sibling.
                        System.out.println("There is no unique property is specified to get the Node. So please specify the uniqye property ");
					}
				}
		    } // for the top for loop provided at the top of the method.

	}

    /**
	 * This method will check for matching Properties.
	 * @param nl
	 * @return
	 */
	private Hashtable getMachingProps(NodeList nl) {
	    // Maps each property child's name to its value, with tag names compared ignoring case. A
	    // repeated name keeps the last value seen, and the "parent" flag is never used as a
	    // criterion.
	    Hashtable props_table = new Hashtable();
	    int len = nl.getLength();
	    for (int i = 0; i < len; i++) {
		    Node nd = nl.item(i);
		    if(nd.getNodeType() == Node.ELEMENT_NODE) {
		        Element el = (Element)nd;
		        if(el.getNodeName().equalsIgnoreCase("Property")) {
		            String name = el.getAttribute("name");
		            if(name != null ) {
				        if(name.equalsIgnoreCase("parent"))
				            continue;
					}
					props_table.put(name,el.getAttribute("value"));
				}
		    }
		}
		return props_table;
	}

    /**
	 * This method will check for the matching node.
	 * @param table the hashtable which has the name
	 * @param nl - the nodelist which will be the sub element list of the element.
	 */
	private Element getMatchedNode(Hashtable table,NodeList nl) {
	    int table_len = table.size();
		// An empty table returns null, so the caller reports that no node exists.
		if (table_len == 0) {
		    System.out.println("There are no match criteria specified...  ");
		    return null;
		}
		// For example, with criteria {type=snmp, port=161}, <x type="SNMP" port="161"/> matches
		// both and is returned, because the value comparison ignores case. A missing attribute
		// reads as an empty string and fails any non-empty criterion.
		int len = nl.getLength();
		for(int i =0; i< len; i++) {
		    Node nd = nl.item(i);
		    if( nd.getNodeType() == Node.ELEMENT_NODE) {
		        Element el = (Element)nd;
		        Enumeration enu = table.keys();
		        int table_len_count = 0;
		        while(enu.hasMoreElements()) {
				    String name = (String)enu.nextElement();
		            String value = (String)table.get(name);
		            if(el.getAttribute(name).equalsIgnoreCase(value))
		                table_len_count++;
				}
				// If everything matches then retun
				if( ( table_len != 0 ) && ( table_len == table_len_count ) )
				   return el;
		    }
		}
		return null;
	}

	/**
	 * This method will form the child nodes
	 * @param nl
	 */
	private void formChildNodes(NodeList nl) {
	   try {
            DocumentBuilderFactory  dbf  = DocumentBuilderFactory.newInstance();
            DocumentBuilder db           = dbf.newDocumentBuilder();
            Document d                   = db.newDocument();
            Element propSet              = d.createElement("property_set");
            int len                      = nl.getLength();
            for(int i = 0; i < len; i++) {
                Element e1 = (Element)nl.item(i);
                if(e1.getNodeType() == Node.COMMENT_NODE)
                    propSet = (Element)(XMLUtil.addChild(propSet,e1));
                if( e1.getNodeName().equalsIgnoreCase("property_set")) {
                    d.createElement(e1.getAttribute("name"));
                }
            } // end "for"
	   } catch (Exception e) {
	        e.printStackTrace();
	   }
    }

        /**
	 * This method checks for the propery_set
	 * @param nl
	 * @return true if a property_set holds a child element other than property or property_set
	 */
	private boolean noMorePropSet(NodeList nl) {
	    // Looks only one level into each property_set child of nl. It returns true at the first
	    // element there that is neither property nor property_set.
	    int len = nl.getLength();
	    for (int i =0; i < len; i++) {
		    Node nd = nl.item(i);
		    if (nd.getNodeType() == Node.ELEMENT_NODE) {
		        Element el = (Element)nd;
		        if(el.getNodeName().equalsIgnoreCase("property_set")) {
		            NodeList nl1 = el.getChildNodes();
		            int len1 = nl1.getLength();
		            for(int j = 0; j < len1; j++) {
				        Node nd1 = nl1.item(j);
		                if(nd1.getNodeType() == Node.ELEMENT_NODE) {
		                   if(nd1.getNodeName().equalsIgnoreCase("property_set") ||
		                      nd1.getNodeName().equalsIgnoreCase("property")) {
		                   		continue;
		                   	} else {
		                   		return true;
							}
						}
					}
				}
		    }
		}
		return false;
	}

	/**
	 * This method is used for object ( add/insert/modify/delete)
	 * @param existing_doc
	 * @param elements
	 * @param method: - add/insert/modify/remove
	 * @return the changed document, or null if an element does not match the root element
	 */
	private Document  processNode(Document existing_doc,Element [] elements,String method) throws Exception {
	    // doc and existing_doc are the same object, so each edit through root changes it in place,
	    // and that same document is returned.
	    Document doc        = existing_doc;
	    Element root        = doc.getDocumentElement();
	    NodeList root_nl    = root.getChildNodes();
	    int root_nl_len     = root_nl.getLength();

	    for (int i =0; i < elements.length; i++ ) {
	        Element e = elements[i];
	        // The tag comparison is case-sensitive: a root <config> needs name="config". Elements
	        // handled before a mismatch stay applied to doc even though null is returned.
	        if(!e.getAttribute("name").equals(root.getNodeName())) {
	            System.out.println("The element passed into this method is not proper. Please correct the ConfFileChanges.xml file ");
	            return null;
	        }

	        NodeList nl = e.getChildNodes();
	        // When "parent" is true the root element is the target. Otherwise the same rules run
	        // one level down through handleSubElements.
	        boolean isParent = isParentNode(nl);

	        if(isParent == true ) {
	            int len = nl.getLength();
	            //Using this variable for holding the nodes for setting the sub node
                Node oldConfNode = null;
                // Using this variable in order to modify the node <node>
                Node newConfNode = null;
	            // The old and new node holders are reset for each change element, so a pair is
	            // never formed across two elements.
	            for(int j = 0; j < len; j++) {
	                Node pd = nl.item(j);
	                if (pd.getNodeType() == Node.ELEMENT_NODE) {
	                    Element pe = (Element)pd;
                        String pd_name = pe.getAttribute("name");
                        String addFirst = pe.getAttribute("addFirst");
                        if( method.equals("modify") ) {
                            if( pd_name.equalsIgnoreCase("attribute") ) {
                                NodeList nl1 = pd.getChildNodes();
                                int cld_cnt = nl1.getLength();
                                for(int k = 0; k < cld_cnt; k++) {
                                    Node cld = nl1.item(k);
                                    if( cld.getNodeType() == Node.ELEMENT_NODE) {
                                        String xsub = ((Element)cld).getAttribute("subset");
                                        String att_name = ((Element)cld).getAttribute("name");
                                        String att_value = null;
                                        if(xsub != null && xsub.equalsIgnoreCase("true")) {
                                            String xsub_exis_val = ((Element)cld).getAttribute("existingValue");
                                            String xsub_new_val = ((Element)cld).getAttribute("newValue");
                                            att_value = findAndReplace((root.getAttribute(att_name)),xsub_exis_val,xsub_new_val);
                                        } else {
                                            att_value = ((Element)cld).getAttribute("value");
                                        }
                                        root = (Element)XMLUtil.modifyAttribute(root,att_name,att_value);
                                    } // END Inner IF
                                } // END Loop for satisfying sub of attribute
                            } else if( pd.getNodeName().equalsIgnoreCase("property_set")){
                                    if(((Element)pd).getAttribute("name").equalsIgnoreCase("oldNode")) {
                                        oldConfNode = pd;
                                        if (newConfNode != null) {
                                            root = (Element)replaceSubNode(root, oldConfNode, doc.importNode(newConfNode,true));
                                            // Returning here ends the whole call, so any change
                                            // elements left in the array are not applied.
                                            return doc;
                                        }
                                        } else if(((Element)pd).getAttribute("name").equalsIgnoreCase("newNode")) {
                                            newConfNode = pd;
                                            if (oldConfNode != null) {
                                                root = (Element)replaceSubNode(root, oldConfNode, doc.importNode(newConfNode,true));
                                                return doc;
                                            }
                            } else if (oldConfNode != null && newConfNode != null) {
                                root = (Element)replaceSubNode(root, oldConfNode, doc.importNode(newConfNode,true));
                                return doc;
                            } // end if
                        } // end else
                    } else if (method.equals("insert")) {
                    	if( pd.getNodeName().equalsIgnoreCase("property_set")){
                      		if(((Element)pd).getAttribute("name").equalsIgnoreCase("previousNode")) {
                            	oldConfNode = pd;
                            	if (newConfNode != null) {
                                    root = (Element)insertSubNode(root, oldConfNode, doc.importNode(newConfNode,true));
                                    return doc;
                                }
                            } else if(((Element)pd).getAttribute("name").equalsIgnoreCase("currentNode")) {
                               	newConfNode = pd;
                                if (oldConfNode != null) {
                                    root = (Element)insertSubNode(root, oldConfNode, doc.importNode(newConfNode,true));
                                    return doc;
                                }
                            } else if (oldConfNode != null && newConfNode != null) {
                            	root = (Element)insertSubNode(root, oldConfNode, doc.importNode(newConfNode,true));
                              	return doc;
                            } // end if
                        } // ENd Outer IF
		            } // ENd if for TYPE III

		            // Same shared loop as in handleSubElements: child elements of every block are
		            // looked at, but only add and remove change root.
		            NodeList nl1 = pd.getChildNodes();
		            int cld_cnt = nl1.getLength();
		            for(int k = 0; k < cld_cnt; k++) {
		                Node cd = nl1.item(k);
		                if(cd.getNodeType() == Node.ELEMENT_NODE) {
		                    if( method.equals("add")) {
		                        if(pd_name.equalsIgnoreCase("attribute")) {
                                    root = (Element)XMLUtil.addAttribute(root,((Element)cd).getAttribute("name"),((Element)cd).getAttribute("value"));
                                } else if(addFirst != null && addFirst.equalsIgnoreCase("true")) {
                                    root = (Element)XMLUtil.addChild(root,doc.importNode(cd,true),true);
                                } else {
                                    root = (Element)XMLUtil.addChild(root,doc.importNode(cd,true));
                                }
		        	        }
            			    if(method.equals("remove")) {
				                if(pd_name.equalsIgnoreCase("attribute")) {
                                    String xsub = ((Element)cd).getAttribute("subset");
					                String att_name = ((Element)cd).getAttribute("name");
					                if(xsub != null && xsub.equalsIgnoreCase("true")) {
                           		    	String xsub_exis_val = ((Element)cd).getAttribute("value");
					                    root = (Element)XMLUtil.modifyAttribute(root,att_name,findAndRemove((root.getAttribute(att_name)),xsub_exis_val));
                                    } else
			                    	root = (Element)XMLUtil.removeAttribute(root,att_name);
				                } else {
				                 	root = (Element)XMLUtil.removeChild(root,cd);
				                }
			    	        }
					    }
		            }
            	}
            }
        } else
            handleSubElements(existing_doc,nl,root.getChildNodes(),method);
	    }
	    return doc;
	}

    /**
	 * This method will check whether it is property set or else.
	 * @param nl
	 * @return true if the property named "parent" has the value "true"
	 */
	private boolean isParentNode(NodeList nl) {
	    // The first property named "parent" decides the result. Its value must be "true", ignoring
	    // case, and any other value returns false without checking further properties.
	    int len = nl.getLength();
	    for (int i = 0; i < len; i++) {
		    Node nd = nl.item(i);
		    if (nd.getNodeType() == Node.ELEMENT_NODE) {
		        Element el = (Element)nd;
		        if(el.getNodeName().equalsIgnoreCase("property")) {
		            String name = el.getAttribute("name");
		            if( name != null && name.equalsIgnoreCase("parent")) {
		                String value = el.getAttribute("value");
		                if(value != null && value.equalsIgnoreCase("true"))
		                    return true;
		                return false;
		            }
		        }
		    }
		}
		return false;
	}

   /**
	 * This method is used to manipulate the docs nodes.
	 * @param tmp the node whose children are manipulated
	 * @param oldpropNd property_set holding the existing node
	 * @param newPropNd property_set holding the new node
	 * @param method replace/insert
	 * @return modified node.
	 */
	private Node manipulateNode(Node tmp,Node oldpropNd,Node newPropNd,String method ) throws Exception {
	    // Each property_set's first element child is the node used; whitespace and comments before
	    // it are skipped. If a set has no element child, null is passed on to XMLUtil. newPropNd
	    // has already been imported into the target document, while oldpropNd still belongs to the
	    // change document.
	    NodeList oldN = oldpropNd.getChildNodes();
	    NodeList newN = newPropNd.getChildNodes();
	    Node oldNode = null;
	    Node newNode = null;
        int len = oldN.getLength();
        for (int i = 0; i < len; i++) {
			Node nd = oldN.item(i);
            if(nd.getNodeType() == Node.ELEMENT_NODE) {
                oldNode = nd;
                break;
            }
        }
        len = newN.getLength();
        for (int i = 0; i < len; i++) {
            Node nd = newN.item(i);
                if(nd.getNodeType() == Node.ELEMENT_NODE) {
                    newNode = nd;
                    break;
                }
            }
       // Only "replace" and "insert", ignoring case, call XMLUtil. Any other string returns tmp
       // unchanged.
       if(method.equalsIgnoreCase("replace"))
            tmp = XMLUtil.replaceNode(tmp,oldNode,newNode);
       if(method.equalsIgnoreCase("insert"))
            tmp = XMLUtil.insertNode(tmp,oldNode,newNode);
        return tmp;
	}

	private Node replaceSubNode(Node nd,Node oldpropNd,Node newPropNd) throws Exception {
		return manipulateNode(nd,oldpropNd,newPropNd,"replace");
	}

	private Node insertSubNode(Node nd,Node oldpropNd,Node newPropNd) throws Exception {
		return manipulateNode(nd,oldpropNd,newPropNd,"insert");
	}

    /**
	 * This method is used to load the file
	 * @param filename
	 * @return
	 * @throws Exception
	 */
	private Document loadFile(String filename) throws Exception {
		// Parses with the default factory settings. Parse errors propagate to updateChanges, which
		// removes a fresh backup and rethrows.
		File f = new File(filename);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = dbf.newDocumentBuilder();
		return builder.parse(f);
	}

	/**
	 * This method will be used for save the file
	 * @param filename
	 * @param d
	 * @throws Exception
	 */
	private void saveFile(String filename,Document d) throws Exception {
	    FileOutputStream fs = new FileOutputStream(filename);
	    TransformerFactory tf = TransformerFactory.newInstance();
	    Transformer transformer = tf.newTransformer();
        DOMSource source = new DOMSource(d);
	    StreamResult result = new StreamResult(fs);
	    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	    transformer.transform(source,result);
	    fs.close();
    }

	/**
	 * This method will be used for getting all the nodes.
	 * @param node
	 * @return
	 */
	private Element[] getElementArr(Element node) {
	    // Keeps only element children, in document order. These are the per-root change elements
	    // whose name must match the root tag in processNode.
	    Vector v = new Vector();
	    NodeList nl = node.getChildNodes();
	    int len = nl.getLength();
	    for(int i = 0; i < len;i++) {
	        Node nd = nl.item(i);
	        if(nd.getNodeType() == Node.ELEMENT_NODE)
	            v.addElement(nd);
	    }
	    int vlen = v.size();
	    Element [] e = new Element[vlen];
	    for(int i = 0; i < vlen; i++)
	    e[i] = (Element)v.elementAt(i);
	    return e;
	}

    /**
     * Static, so one value is shared by all instances. isUniqueNode writes it and
     * handleSubElements reads it right after that call.
     */
    private static Element uniqueNode = null ;
    // Checks whether the node is unique..
    private boolean isUniqueNode(NodeList nl, String nodeName ) {
    	// Reset first so a search with no match leaves null. With several matches the field holds
    	// the last one, but the method returns false.
    	uniqueNode = null ;
        int len = nl.getLength();
        int cnt =0;
        for(int i = 0; i < len; i++) {
        	Node nd = nl.item(i);
        	if (nd.getNodeType() == Node.ELEMENT_NODE ) {
        		Element el = (Element)nd;
        		// Tag names are compared to the change element's name attribute, ignoring case.
        		// For example, children <server/> and <Server/> for "Server" count as 2, so the
        		// result is false.
        		if( (el.getNodeName()).equalsIgnoreCase(nodeName) ) {
        		    uniqueNode = el;
        			cnt++;
        		}
        	}
        }
        if (cnt == 1 ) return true;
        return false;
    }

    private String findAndRemove(String param,String replace) {
        // Removes every occurrence by cutting the first one and recursing on the rest. For
        // example, "a,b,a" without "a" becomes ",b,a" and then ",b,".
        int index = param.indexOf(replace);
        int repLength = replace.length();
        if(index >= 0) {
            String pre  = param.substring(0,index);
            String post = param.substring(index+repLength);
            String new_st = pre + post;
            if(new_st.indexOf(replace) != -1)
        		new_st = findAndRemove(new_st,replace);
            return new_st;
        }
        return param;
    }

    private String findAndReplace(String param,String exist_value,String new_value) {
		// Only the first occurrence is replaced, and only when new_value is absent, which keeps a
		// rerun from applying the change twice. For example, exist "a" and new "ab" turn "a c"
		// into "ab c", and a second run leaves it unchanged.
		int param_index = param.indexOf(exist_value);
        int newval_index = param.indexOf(new_value);
        int repLength = exist_value.length();
        if(param_index >= 0 && newval_index < 0) {
            String pre  = param.substring(0,param_index);
            String post = param.substring(param_index+repLength);
            param = pre + new_value + post;
            return param;
        }
        return param;
    }

    private Vector getAllUpdateElements(Element docEl) {
        NodeList nl = docEl.getChildNodes();
        int nl_len  = nl.getLength();
        Vector v = new Vector();
        for(int i = 0; i < nl_len; i++) {
            Node nd = nl.item(i);
            short type = nd.getNodeType();
            String name = nd.getNodeName();
            // Type 1 is the DOM element node type. The tag name must be exactly "update_node"
            // here, while updateChanges later compares it ignoring case.
            if(type == 1 && name.equals("update_node"))
            v.addElement(nd);
        }
        return v;
    }
}
