/*
 * Holds one hierarchy level of a filter: its name, how many types it has and a vector of per-type
 * data. toString returns the name, so a tree node holding this object shows that name.
 */
package com.adventnet.studio.services.filters.discovery;

import java.util.Vector;

/**
* This class contains the hierarchial information for the filter.
*
*/

public class HierarchialInfo{

	private String hierarchyName = null;
	/**
	 * Defaults to one type; ExtractTreeDataForXml reads the vector as single-type data for 1 and
	 * multiple-type data for 2.
	 */
	private int numberOfTypes = 1;
	/**
	 * Null until setDataVector is called.
	 */
	private Vector dataVector = null;
	

	public HierarchialInfo(String hierarchyName){

	    	this.hierarchyName = hierarchyName;	
	}
    
	public void setHierarchyName(String hierarchyName){
	    
		this.hierarchyName = hierarchyName;
	}

	public String getHierarchyName(){

	    	return(hierarchyName); 
	}
    
	public void setNumberOfTypes(int numberOfTypes){
	    
		this.numberOfTypes = numberOfTypes;
	}
    
	public int getNumberOfTypes(){
	    	
		return(numberOfTypes);
        }
        
	public void setDataVector(Vector dataVector){
            
		this.dataVector = dataVector;
     	}
          	
	public Vector getDataVector(){
            
	    	return(dataVector);
	}
	
	public String toString(){

		return hierarchyName;
	}
	    
}
