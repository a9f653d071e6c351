/*
 * Wraps a DOM level element as a tree node user object, keeping every property as an attribute on
 * that element so the tree and the XML document change together. Boolean flags are stored as
 * "true" or "false" and read with Boolean.valueOf, so a missing attribute reads as false. Type
 * rows travel between Vectors and child Type elements through setTypeDetails and getTypeDetails,
 * and toString supplies the level name for display.
 */
package com.adventnet.studio.services.filters.ddfe;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HierarchyTreeUserObject {
	/**
	 * Held by reference, not copied; every setter edits the element inside its owning document.
	 */
	Element levelNode = null;
	public HierarchyTreeUserObject( Element lNode ) {
		levelNode = lNode;
	}
	
	public void setMultipleCardinal( boolean mc ) {
		levelNode.setAttribute( "multipleCardinal", String.valueOf(mc) );
	}
	
	public boolean isMultipleCardinal() {
		// An absent attribute yields an empty string, which Boolean.valueOf turns into false.
		return Boolean.valueOf( levelNode.getAttribute( "multipleCardinal" ) ).booleanValue();
	}
	
	public void setMultipleType( boolean mt ) {
		levelNode.setAttribute( "multipleType", String.valueOf(mt) );
	}
	
	public boolean isMultipleType() {
		return Boolean.valueOf( levelNode.getAttribute( "multipleType" ) ).booleanValue();
	}
	
	public void setRemovable( boolean rm ) {
		levelNode.setAttribute( "removable", String.valueOf(rm) );
	}
	
	public boolean isRemovable() {
		return Boolean.valueOf( levelNode.getAttribute( "removable" ) ).booleanValue();
	}
	
	public void setModeledMR( String mrName ) {
		levelNode.setAttribute( "modeledMR", mrName );
	}
	
	public String getModeledMR() {
		// Returns an empty string when the attribute is absent.
		return levelNode.getAttribute( "modeledMR" );
	}
	
	public void setLevelName( String name ) {
		levelNode.setAttribute( "name", name );
	}
	
	public String getLevelName() {
		return levelNode.getAttribute( "name" );
	}
	
	public Element getElement() {
		return levelNode;
	}
	
	/**
	 * A level counts as a device node only when its direct parent is a HierarchyBlock element; a
	 * detached element returns false.
	 */
	public boolean isDeviceNode() {
		Node parentNode = levelNode.getParentNode();
		if ( parentNode == null ) {
			return false;
		}
		if ( parentNode.getNodeName().equals( "HierarchyBlock" ) ) {
			return true;
		}
		return false;
	}
	/**
	 * Replaces all Type children with one per row; each row needs at least three entries (name,
	 * typeValue, modeledMR), and String.valueOf turns a null entry into "null". A row of A, 1, X
	 * gives Type name="A" typeValue="1" modeledMR="X". An empty vector just removes the existing
	 * Type children. The multipleType flag is not changed.
	 */
	public void setTypeDetails( Vector dataVector ) {
		
		NodeList typeList = levelNode.getChildNodes();
		int length = typeList.getLength();
		
		// drop existing Type children, walking backwards since the list is live
		if ( length > 0 ) {
			for ( int i=length-1; i>=0; i-- ) {
				if ( typeList.item(i).getNodeType() == Node.ELEMENT_NODE && typeList.item(i).getNodeName().equals( "Type" ) ) {
					levelNode.removeChild( typeList.item(i) );
				}
			}
		}
		
		int rowCount = dataVector.size();
		if ( rowCount == 0 ) {
			return ;
		}

		Document doc = levelNode.getOwnerDocument();
		for ( int i=0; i< rowCount ; i++ ) {
			Vector rowData = (Vector)dataVector.elementAt(i);
			Element typeNode = doc.createElement( "Type" );
			
			typeNode.setAttribute( "name" , String.valueOf(rowData.elementAt(0)) );
			typeNode.setAttribute( "typeValue" , String.valueOf(rowData.elementAt(1)) );
			typeNode.setAttribute( "modeledMR" , String.valueOf(rowData.elementAt(2)) );
			
			levelNode.appendChild( typeNode );
		}
	}
	
	/**
	 * Returns nothing unless multipleType reads true, even if Type children exist; rows come back
	 * in document order as three-entry Vectors.
	 */
	public Vector getTypeDetails() {
		
		if ( !isMultipleType() ) {
			return new Vector();
		}
		
		NodeList typeList = levelNode.getChildNodes();
		int length = typeList.getLength();
		
		if ( length == 0 ) {
			return new Vector();
		} 
		
		Vector rowData = new Vector();
		for ( int i=0; i<length; i++ ) {
			if ( typeList.item(i).getNodeType() == Node.ELEMENT_NODE && typeList.item(i).getNodeName().equals( "Type" ) ) {
				Element node = (Element)typeList.item(i);
				Vector data = new Vector();
				data.add( node.getAttribute( "name" ) );
				data.add( node.getAttribute( "typeValue" ) );
				data.add( node.getAttribute( "modeledMR" ) );
				rowData.add( data );
			}
		}
		
		return rowData;
	}
	
	public String toString(){
		return getLevelName();
	}
	
}
