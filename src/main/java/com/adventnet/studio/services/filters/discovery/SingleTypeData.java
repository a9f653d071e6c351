/*
 * Holds one discovery type's settings: the name and URL of its index identifier, a managed
 * resource, an index starting at 1, and a Hashtable of user code read and written through the
 * BeforeTopoAdd accessors.
 */
package com.adventnet.studio.services.filters.discovery;

import java.util.Hashtable;

public class SingleTypeData {
	
	private String indexIdentifierName = null;
	private String indexIdentifierUrl = null;
	private String managedResource = null;
	private int Index = 1;
    private Hashtable     topoUserCode = new Hashtable(0);
		
	public void setIndexIdentifierName(String inName){
		this.indexIdentifierName = inName;
	}
	public String getIndexIdentifierName(){
		return indexIdentifierName;
	}
	
	public void setIndex(int index){
		this.Index = index;
	}
	public int getIndex(){
		return Index ;
	}
	
	public void setIndexIdentifierUrl(String inUrl){
		this.indexIdentifierUrl = inUrl;
	}
	public String getIndexIdentifierUrl(){
		return indexIdentifierUrl;
	}

	public String getManagedResource() {
		return managedResource;
	}

	public void setManagedResource(String managedResource) {
		this.managedResource = managedResource;
	}
    public Hashtable getBeforeTopoAddCode() {
        return topoUserCode;
    }

    /**
     * Replaces the stored table reference rather than copying entries.
     */
    public void setBeforeTopoAddCode(Hashtable topoUserCodes) {
        this.topoUserCode = topoUserCodes;
    }
	
	
}
