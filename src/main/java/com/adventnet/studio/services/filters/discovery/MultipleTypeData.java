/*
 * Holds the settings of one multiple-type entry as plain fields with getters and setters, with no
 * logic of its own. The fields are the index and type identifier names and URLs, an integer index,
 * a vector of values and a Hashtable.
 */
package com.adventnet.studio.services.filters.discovery;

import java.util.Hashtable;
import java.util.Vector;

public class MultipleTypeData {

    private String indexIdentifierName = null;
    private String typeIdentifierName = null;
    private String indexIdentifierUrl = null;
    private String typeIdentifierUrl = null;
    /**
     * Stays null until a vector is set.
     */
    private Vector managedResource_ValueVector=null;
    /**
     * Starts as an empty table. getBeforeTopoAddCode returns this same instance, so changes made
     * through it are seen by every holder of this object.
     */
    private Hashtable topoUserCode = new Hashtable(0);

    /**
     * 0 until setIndex is called.
     */
    private int index = 0;

    public void setIndexIdentifierName(String name){
        indexIdentifierName = name;
    }

    public String getIndexIdentifierName(){
        return indexIdentifierName;
    }


    public void setIndex(int index){
        this.index = index;
    }

    public int getIndex(){
        return index;
    }


    public void setTypeIdentifierName(String name){
        typeIdentifierName = name;
    }

    public String getTypeIdentifierName(){
        return typeIdentifierName;
    }


    public void setIndexIdentifierUrl(String url){
        indexIdentifierUrl = url;
    }

    public String getIndexIdentifierUrl(){
        return indexIdentifierUrl;
    }


    public void setTypeIdentifierUrl(String url){
        typeIdentifierUrl = url;
    }

    public String getTypeIdentifierUrl(){
        return typeIdentifierUrl;
    }


    public Vector getManagedResource_ValueVector(){
        return managedResource_ValueVector;
    }

    public void setManagedResource_ValueVector(Vector managedResource_ValueVector){
        this.managedResource_ValueVector = managedResource_ValueVector;
    }

    public Hashtable getBeforeTopoAddCode(){
        return topoUserCode;
    }

    public void setBeforeTopoAddCode(Hashtable topoUserCode){
        this.topoUserCode = topoUserCode;
    }

}
