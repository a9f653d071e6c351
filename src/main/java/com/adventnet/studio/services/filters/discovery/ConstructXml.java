/*
 * Builds a DOM document, held by one shared instance, whose root file element wraps a module
 * element named after the current filter. Each constructDocument call adds one combinedAttribute
 * under the module, holding imported copies of the elements fetched for the given URLs plus one
 * protocolMap with merged params. getDocument attaches the root on first use, and writeToFile
 * saves the tree to Util.xml. initialize drops the shared instance so that the next getInstance
 * starts a new document.
 */
package com.adventnet.studio.services.filters.discovery;

import com.adventnet.builder.protocol.xml.XmlTreeUtility;
import com.adventnet.studio.filters.FilterVariables;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConstructXml {

	private Document document = null;
	private Element moduleElement = null;
	private Element rootElement = null;

	public static ConstructXml constructXml = null;

	public ConstructXml() {
		
		 try {
	                DocumentBuilderFactory dBuilderFactory = DocumentBuilderFactory.newInstance();
	                DocumentBuilder documentBuilder = dBuilderFactory.newDocumentBuilder();
	                document = documentBuilder.newDocument();
		 }catch (ParserConfigurationException pse) {
	                pse.printStackTrace();
        	 }

		rootElement = document.createElement("file");
		rootElement.setAttribute("type","applicationxml");
		rootElement.setAttribute("version","1.0");

		moduleElement = document.createElement("module");
		// The filter name is read once, when the instance is built; calling initialize and then
		// getInstance picks up a changed name.
		String filterName = FilterVariables.filterName;
		moduleElement.setAttribute("name",filterName);
		moduleElement.setAttribute("descriptorType","NODETYPE");
		rootElement.appendChild(moduleElement);
		
	}

	public static ConstructXml getInstance() {
		 if (constructXml== null) {
			constructXml = new ConstructXml();
         	}
	    return constructXml;
	}
		
	/**
	 * The root is appended on the first call only; later calls return the same document.
	 */
	public Document getDocument() {
		 if (document.getDocumentElement() == null) {
			 document.appendChild(rootElement);
		 }
		 return document;
	}

	/**
	 * Clears only the shared instance; documents already handed out stay as they were.
	 */
	public static void initialize() {
		constructXml = null;
		return;
	}
		
	public void constructDocument(String[] urlList,String propertyName) throws Exception{
		constructDocument(urlList,propertyName,false);
	}
	/**
	 * Each call appends a new combinedAttribute, so calling twice with the same property name
	 * gives two elements.
	 */
	public void constructDocument(String[] urlList,String propertyName,boolean isIndexRequired) throws Exception{

		Element combinedElement = document.createElement("combinedAttribute");
		combinedElement.setAttribute("name",propertyName);
		combinedElement.setAttribute("descriptorType","ATTRIBUTE");
		combinedElement.setAttribute("access","READ");
		if(isIndexRequired) { 
			combinedElement.setAttribute("indexRequired","true");
		}      
		moduleElement.appendChild(combinedElement);

		ArrayList paramsNodeList = new ArrayList();

		int listLength = urlList.length;
		String protocolType = null;

		for(int i = 0;i < listLength;i++) {
			Node clientNode = XmlTreeUtility.getXmlElementForStudio(urlList[i]);
			// Importing copies the fetched node into this document and leaves the source tree
			// untouched; the attribute children are then removed from the copy.
			Element cloneNode = (Element)document.importNode(clientNode,true);
			XmlTreeUtility.removeChildren(cloneNode,"attribute");
			Element protocolMapNode = XmlTreeUtility.getSubElement(cloneNode,"protocolMap");
			// Overwritten on every pass, so the combined protocolMap takes the name of the last
			// URL's protocolMap; with an empty list it stays null.
			protocolType = protocolMapNode.getAttribute("name");
			Element paramsNode = XmlTreeUtility.getSubElement(cloneNode,"params");
			if(paramsNode != null && paramsNode.hasChildNodes()) {
				paramsNodeList.add(paramsNode);
			}
			combinedElement.appendChild(cloneNode);
		}

		Element protocolMapNode = document.createElement("protocolMap");
		protocolMapNode.setAttribute("name",protocolType);
		protocolMapNode.setAttribute("type","java.lang.Object");
		protocolMapNode.setAttribute("identifier",protocolType);
		combinedElement.appendChild(protocolMapNode);

		Element paramsTag = document.createElement("params");
		Hashtable paramsHash = new Hashtable();

		int paramsNodeListLength = paramsNodeList.size();
		for(int j = 0;j < paramsNodeListLength;j++) {
			this.getExistingParams((Element)paramsNodeList.get(j),paramsHash);
		}
		addParamsTag(paramsTag,paramsHash,protocolType);
		protocolMapNode.appendChild(paramsTag);
	}

	private void addParamsTag(Element parent,Hashtable paramsHash,String protocolName) {

		// Hashtable enumeration order is not insertion order, so params may come out in a
		// different order than they had in the sources.
		Enumeration enumeration = paramsHash.elements();
		while(enumeration.hasMoreElements()) {
			parent.appendChild((Node)enumeration.nextElement());
                }
	}

	/**
	 * Adds each param child to the table under its name attribute and skips text and other
	 * non-element nodes; the first param seen for a name wins, so if two sources both have a param
	 * named host, the first one's deep copy is kept.
	 */
	public Hashtable getExistingParams(Element paramsElement,Hashtable paramsHash) {
		NodeList nodeList = paramsElement.getChildNodes();
		int nodeListLength = nodeList.getLength();
		for(int i = 0; i < nodeListLength;i++) {
			if(nodeList.item(i) instanceof Element) {
				Element subElement = (Element)nodeList.item(i);
				if(subElement.getTagName().equals("param")) {
					if(!paramsHash.containsKey(subElement.getAttribute("name"))) {
						paramsHash.put(subElement.getAttribute("name"),subElement.cloneNode(true));
					}
				}
			}
		}
		return paramsHash;
	}

	public void writeToFile() {
	
		try {
			javax.xml.transform.TransformerFactory transformerFactory = javax.xml.transform.TransformerFactory.newInstance();
			javax.xml.transform.Transformer transformer = transformerFactory.newTransformer();
			// Serializes from the root element, so it works whether or not getDocument has
			// attached the root yet.
			javax.xml.transform.dom.DOMSource domSource = new javax.xml.transform.dom.DOMSource(rootElement);
			File file = new File("Util.xml");
			// Util.xml is resolved against the working directory; an existing file is overwritten,
			// and if the file cannot be created or is a directory, the method returns without
			// writing.
			if(!file.exists()) {
				boolean flag = file.createNewFile();
				if(flag == false) {
					return;
				}
			}else if(file.isDirectory()) {
				return;
			}
			javax.xml.transform.stream.StreamResult streamResult = new javax.xml.transform.stream.StreamResult(new java.io.FileOutputStream(file));
			transformer.setOutputProperty(javax.xml.transform.OutputKeys.INDENT,"yes");
			transformer.transform(domSource,streamResult);
		} catch( Exception e ) {
			e.printStackTrace();
		}

	}

}
