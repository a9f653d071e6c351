/*
 * Walks a tree of hierarchy nodes depth first and, for each node holding a HierarchialInfo with
 * data, loads the named MIB file, collects index node URLs and adds them to an XML document under
 * a name built from the hierarchy. The document is kept by the ConstructXml instance obtained in
 * the constructor. Callers run createManagementServerDocument on a root node first, then read the
 * result with getDocument or save it with writeToFile.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.builder.protocol.xml.XmlTreeUtility;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtractTreeDataForXml{

    private ConstructXml constructXml = null;

    private static final String US = "_";
    private String indexPropertySuffix = "IndexProperty";
    private String typePropertySuffix  = "TypeProperty";  
    
    public ExtractTreeDataForXml(){
        constructXml = ConstructXml.getInstance();   	
    }

    //from the url fetch the mib names from the url and load the mibs
    private void getMibNameFromUrlAndParse(String url){

	// Null or blank URLs and URLs without a file part are skipped; a parse failure is printed and
	// does not stop the walk.
	if (url == null || url.trim().equals("")) return;

	String mibFileName = getMibFileName(url);
	if (mibFileName == null || mibFileName.trim().equals("")) return;

	try{
	    XmlTreeUtility.parseAndCreateModel(mibFileName);
	}catch (Exception e){
		System.out.println("EXCEPTION WHILE PARSING THE FILE :  "+mibFileName);
	}	
        
    }

    private String getMibFileName(String url){

	String mibFileName = null;
	// Takes the text before "#%" as the file name, so "a.mib#%node" gives "a.mib"; a URL starting
	// with "#%" or lacking it gives null.
	int index = url.indexOf("#%");
	if (index > 0){
	    mibFileName = url.substring(0,index);
	}   
	
	return mibFileName;     
    }
    
    
    /**
     * Handles this node, then recurses into each child, so parents are written before their
     * children.
     */
    public void createManagementServerDocument(DefaultMutableTreeNode child){
        Object userObject = child.getUserObject();
            
        if (userObject instanceof HierarchialInfo) {
	    
            HierarchialInfo hierarchicalInfo = (HierarchialInfo)userObject;
            Vector dataVector = hierarchicalInfo.getDataVector();
	     
            if (dataVector != null && !dataVector.isEmpty())
	    {                              
                String nameInLowerCase = hierarchicalInfo.getHierarchyName().toLowerCase();
		int numberOfTypes = hierarchicalInfo.getNumberOfTypes();		
		     
		int typeIndex = 0;       
                
                try {
                    // One type uses the single index URL; two types use each entry's index and
                    // type URLs; any other count writes nothing, but the children are still
                    // visited.
                    if (numberOfTypes == 1){
                        
                        SingleTypeData singleTypeData = (SingleTypeData)dataVector.elementAt(0);
                        String url = singleTypeData.getIndexIdentifierUrl();	
			
			if (url != null && url.length() != 0)
			{
			    //get the MibName from the URL and load them and parse it
			    getMibNameFromUrlAndParse(url);
			    Element mibTreeNode = (Element)XmlTreeUtility.getTreeNodeByName(url).getUserObject();
			    Vector nodeVector = XmlTreeUtility.getIndexsForElement(mibTreeNode);
                	    // For hierarchy "Chassis" this gives "chassis_IndexProperty".
                	    String treeNodeName = nameInLowerCase + US + indexPropertySuffix;
			    int nodeSize = nodeVector.size();
			    String[] mibElements = new String[nodeSize];
			    for (int k = 0; k < nodeSize; k++)
			    {        
				mibElements[k] = XmlTreeUtility.getURLForNode((Element)nodeVector.elementAt(k));
			    }
		            constructXml.constructDocument(mibElements,treeNodeName);
			}
			
                    }else if (numberOfTypes == 2){
                            
                        MultipleTypeData multipleTypeData = null;                
                        String url = null;            
                        // Numbering starts at 1 and rises once per data entry, so names end in _1,
                        // _2 and so on.
                        typeIndex = 1;	     		
	
			Enumeration dataEnum = dataVector.elements();	
			while (dataEnum.hasMoreElements()){
	    
			    multipleTypeData = (MultipleTypeData)dataEnum.nextElement();
			    url = multipleTypeData.getIndexIdentifierUrl();
			    // When the index URL is null or blank, the type URL is used to find the indices
			    // instead.
			    if (url == null)
			    {
				url = multipleTypeData.getTypeIdentifierUrl();               
			    }else if (url.trim().equals(""))
			    {
				url = multipleTypeData.getTypeIdentifierUrl();					    
			    }

			    getMibNameFromUrlAndParse(url);

		    	    if (url != null && !url.trim().equals(""))
			    {
				Element mibTreeNode = (Element)XmlTreeUtility.getTreeNodeByName(url).getUserObject();
			    	Vector nodeVector = XmlTreeUtility.getIndexsForElement(mibTreeNode);            
				// For hierarchy "Chassis" the first entry gives "chassis_IndexProperty_1".
				String treeNodeName = nameInLowerCase + US + indexPropertySuffix + US + typeIndex;            
				int nodeSize = nodeVector.size();
				String[] mibElements = new String[nodeSize];
				for (int k = 0; k < nodeSize; k++)
				{        
			    	    mibElements[k] = XmlTreeUtility.getURLForNode((Element)nodeVector.elementAt(k));
				}
	                	constructXml.constructDocument(mibElements,treeNodeName);
			    }
		    
			    //typeIdentifierUrl               
			    String typeUrl = multipleTypeData.getTypeIdentifierUrl();
			    // The type URL is written as a one-element document entry, for example
			    // "chassis_TypeProperty_1".
			    if (typeUrl != null)
			    {
				String typeTreeNodeName = nameInLowerCase + US + typePropertySuffix + US + typeIndex;
				String[] typeNode = new String[]{typeUrl};
				constructXml.constructDocument(typeNode,typeTreeNodeName);
			    }
		    
			    typeIndex++;
			}
		    }
		}catch(Exception e){
		    // The catch covers the whole node, so one failing entry stops this node's remaining
		    // entries while the walk still goes on to the children.
		    System.out.println("Exception while trying to get the indices for the level : "+nameInLowerCase);
		    e.printStackTrace();                
		}
	    
            }     
        }


        Enumeration childrenEnum = child.children();
        if (childrenEnum == null)
        {
            return;
        }	    	    	
	    
        while (childrenEnum.hasMoreElements())
        {
            createManagementServerDocument((DefaultMutableTreeNode)childrenEnum.nextElement());            
        }
    }
    
    
    public Document getDocument(){
        
        return(constructXml.getDocument());        
    }   

    public void writeToFile(){
	constructXml.writeToFile();
    }


}
