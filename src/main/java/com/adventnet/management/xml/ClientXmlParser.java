/*
 * Resolves XML descriptions of managed objects into Property objects. getXmlElement loads a
 * document from a URL, keeps it per file behind a soft reference, and walks down to the element
 * named by the URL fragment; createProperties then turns that element's protocolMap and params
 * children into a Property with sub properties. getPropertyFromClientProperty chains these steps
 * for properties of type CLIENT. Two static tables link a property to its client property and a
 * client property to its resolved property, and every caller shares them.
 */
package com.adventnet.management.xml;

import com.adventnet.management.ManagementServer;
import com.adventnet.management.ManagementServerUtil;
import com.adventnet.management.Property;
import com.adventnet.management.client.ClientProperty;
import com.adventnet.management.util.MSLogger;
import com.adventnet.management.util.Params;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.security.AccessControlException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class is casted to Applet enabled. Dont Make use of disallowed packages
 */

public class ClientXmlParser {

    /**
     * Base for relative URLs, set to the ./projectconf directory on first use; it stays null when
     * file access is refused, and then each URL must be absolute.
     */
    private static URL rootURL;

    private ClientXmlParser() {}

    /**
     * Maps a client property to the Property resolved from its XML, filled only when resolution is
     * done for polling.
     */
    private static Hashtable clientPropStore = new Hashtable();
    /**
     * Maps a property to the client property it came from.
     */
    private static Hashtable propCliPropStore = new Hashtable();
    //1st field is the file name and 2nd is a soft reference to its Document
    private static HashMap toStoreFile = new HashMap();

    /**
     * Parses the XML document at the given URL (relative to ./projectconf
     * when available) and returns the element named by the URL's reference,
     * whose parts are separated by '%'.
     * @param url String
     * @return Element 
     */
    public static final Element getXmlElement(String url)
            throws Exception {
        Element documentElement;
        Element outputElement = null;
        try {
            if( rootURL == null ) {
            	rootURL = new File("./projectconf").toURL();
            }
        }catch(AccessControlException ace) {
		//ignore the execption and don't assign anything to rootURL as default. will run into defaultwork
        }
        URL compURL;
        // For example, "agent.xml#Group%Attr" resolves to agent.xml under projectconf, with the
        // fragment "Group%Attr".
        if( rootURL != null ) {
        	compURL = new URL(rootURL, url);
        } else {
        	compURL = new URL(url);
        }
		
        // The cache key is the file path without the fragment, so different fragments into one
        // file share a single parsed Document.
        String fileName = compURL.getFile();//Xml file name
        Document xmlDocument = null;
        SoftReference softRef = (SoftReference) toStoreFile.get(fileName);
        // A soft reference may be cleared by the garbage collector under memory pressure, and in
        // that case the file is parsed again and cached anew.
        if (softRef == null || softRef.get() == null) {
            xmlDocument = getDocument(compURL);
            SoftReference xmlDocRef = new SoftReference(xmlDocument);
            toStoreFile.put(fileName, xmlDocRef);
        } else {
            xmlDocument = (Document) softRef.get();
        }
        documentElement = xmlDocument.getDocumentElement();
        // Each '%'-separated token picks one level below the root, so "Group%Attr" selects the
        // child named Group and then its child named Attr.
        StringTokenizer srtk = new StringTokenizer(compURL.getRef(), "%");
        Element destChildElement = null;
        destChildElement = getCorrectChild(srtk, documentElement);
        if (destChildElement == null) {
            throw new Exception("Cannot find child node in the xml. URL:" +
                                compURL);
        }
        outputElement = destChildElement;
        return outputElement;
    }

    /**
     * Search for the Element specified in the tokenizer parses the child nodes
     * of the given node and looks for the token specified in the stringtokenizer
     * after succesful parsing returns the child node searched for
     */
    private static Element getCorrectChild(StringTokenizer srtk, Element element) {
        Element ele = null;
        Element child = null;
        Node cNode;
        NodeList cNodelist;
        try {
            // Matching uses the "name" attribute of direct element children, and the first match
            // wins; once the tokens run out, the current element is the result.
            if (srtk.hasMoreTokens()) {
                String name = srtk.nextToken();
                cNodelist = element.getChildNodes();

                int len = cNodelist.getLength();
                for (int i = 0; i < len; i++) {
                    cNode = cNodelist.item(i);
                    if (!(cNode instanceof Element)) continue;
                    child = (Element) cNode;
                    if ( (child.getAttribute("name")).equals(name)) {
                        ele = child;
                        break;
                    }
                }
                if (ele == null) {
                    return null;
                }
            } else {
                return element;
            }
            return getCorrectChild(srtk, ele);
        } catch (Exception e) {

            // Errors are logged and turn into null, which getXmlElement reports as a missing child
            // node.
            MSLogger.MSERR.fail(
                    "ClientXmlParser : Exception In getCorrectChild ", e);
        }
        return null;
    }

    private static Document getDocument(URL url)
            throws Exception {

        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.
                newDefaultInstance();
        documentBuilderFactory.setIgnoringElementContentWhitespace(true);
        documentBuilderFactory.setIgnoringComments(true);
        try {
            // External general and parameter entities are switched off where the parser supports
            // these features.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException pce) {
            // parser does not support these features; continue with its defaults
        }
        DocumentBuilder parser = documentBuilderFactory.newDocumentBuilder();
        // The stream is closed once parsing ends.
        Document outputDocument;
        try (InputStream is = url.openStream()) {
            outputDocument = parser.parse(new InputSource(is));
        }
        return outputDocument;
    }


    /**
     * Looks only at direct children and compares the exact tag name, returning the first match or
     * null.
     */
    public static Element getElement(Element ele, String eleName) {

        Node cNode;
        NodeList cNodelist;

        cNodelist = ele.getChildNodes();
        int len = cNodelist.getLength();
        for (int i = 0; i < len; i++) {
            cNode = cNodelist.item(i);
            if (!(cNode instanceof Element)) continue;
            Element child = (Element) cNode;
            if ( (child.getTagName()).equals(eleName)) {
                return child;
            }
        }

        return null;
    }

    public static Property createProperties(Element objectEle) {
        try {
            Property p = null;
            Element protocolMap = getElement(objectEle, "protocolMap");
            // The base Property comes from the object's own protocolMap; without one, or with an
            // unknown protocol name, no Property is built.
            p = setProtocolProperty(protocolMap);
            if (p == null) return null;
            NodeList subAttr = objectEle.getChildNodes();
            
            //Add the sub properties.
            if (objectEle.getTagName().equals("combinedAttribute")) {
                for (int i = 0, length = subAttr.getLength(); i < length; i++) {
                    if (subAttr.item(i) instanceof Element) {
                        Element ele = (Element) subAttr.item(i);
                        if (ele.getNodeName().equals("attribute") ||
                            ele.getNodeName().equals("operation") ||
                            ele.getNodeName().equals("combinedAttribute") ||
                            ele.getNodeName().equals("notification")
                            ) {
                            Element protMap = getElement(ele, "protocolMap");
                            
                            // add sub property
                            addSub(ele, protMap, p);
                        }
                    }
                }
            }else{
                // Any other element becomes a single sub property of itself, using the same
                // protocolMap as the base Property.
                Element protMap = protocolMap;

                // add sub property
                addSub(objectEle, protMap, p);
            }
            return p;
        } catch (Exception e) {
            MSLogger.MSERR.
                    fail("ClientXmlParser : Exception In createProperties:", e);

            return null;
        }
    }

    private static void addSub(Element objectEle,Element protMap, Property p) {
        Element params = null;
        ArrayList paramlist = null;
        String protocolIdentifier = null;
        String protocolType = null;
        String name = null;

        name = objectEle.getAttribute("name");

        protocolIdentifier = protMap.getAttribute("identifier");
        if (protocolIdentifier == null || protocolIdentifier.length() == 0) {
            // without an identifier there is no sub property to add
            return;
        }
        protocolType = protMap.getAttribute("type");
        // Sub property parameters come from the element's own params child, not from the
        // protocolMap's; paramlist stays null when there is none.
        params = getElement(objectEle, "params");
        if (params != null) {
            paramlist = getParamsInElement(params);

        }
        // add sub property
        p.addSubProperty(name, protocolIdentifier, protocolType, paramlist);
    }

    private static ArrayList getParamsInElement(Element params) {
        ArrayList paramlist = new ArrayList();
        NodeList list = params.getChildNodes();
        int len = list.getLength();
        for (int i = 0; i < len; i++) {
            Node cNode = list.item(i);
            if (!(cNode instanceof Element)) continue;
            Element param = (Element) cNode;
            if ( (param.getNodeName()).equals("param")) {
                if (param.getAttribute("name") == null ||
                    param.getAttribute("type") == null ||
                    param.getAttribute("value") == null)
                    continue;

                // Each Params keeps name, type and value, unlike setProtocolProperty, which keeps
                // only name and value.
                Params paramObj = new Params(param.getAttribute("name"),
                                             param.getAttribute("type"),
                                             param.getAttribute("value"));
                paramlist.add(paramObj);

            }
        }
        return paramlist;
    }

    private static Property setProtocolProperty(Element protocolele) {

        if (protocolele == null) {
            MSLogger.MSERR.
                    log(" ClientXmlParser : No Protocol Type Specified ",
                        1);
            return null;
        }
        Property p = null;
        ManagementServerUtil ms = null;
        // An applet instance of the server is preferred when one exists, so the same parsing works
        // inside an applet and in the server.
        if( ManagementServer.getAppletInstance() != null ) {
        	ms = ManagementServer.getAppletInstance().getMSUtil();
        } else {
        	ms = ManagementServer.getInstance().getMSUtil();
        }
        String pName = protocolele.getAttribute("name");

        // The protocolMap's "name" attribute selects the kind of Property that ms creates.
        p = ms.getPropertyFromType(pName);
        if (p == null) {
            MSLogger.MSERR.log(
                    " ClientXmlParser : No Valid Protocol Type Specified :" +
                    protocolele.getAttribute("name"), 1);
            return null;
        }

        Element params = getElement(protocolele, "params");
        if(params == null) {
        	return p;
        }
        // Params under the protocolMap become name to value settings of the Property, and their
        // type attribute is not used.
        Properties prop = new Properties();
        NodeList list = params.getChildNodes();

        int len = list.getLength();
        for (int i = 0; i < len; i++) {
            Node cNode = list.item(i);
            if (!(cNode instanceof Element)) continue;
            Element param = (Element) cNode;
            if ( (param.getNodeName()).equals("param")) {
                if (param.getAttribute("name") == null ||
                    param.getAttribute("value") == null)
                    continue;

                prop.put(param.getAttribute("name"), param.getAttribute("value"));
            }
        }

        p.setProperties(prop);
        return p;

    }

    public static Property getPropertyFromClientProperty(Property p,
            boolean forPolling) {
        // Properties of any other type are returned unchanged.
        if (p.getPropertyType().equals("CLIENT")) {

            ClientProperty clientProp = (ClientProperty) p;
            try {
                Element element = getXmlElement(clientProp.getURL());
                Property property = createProperties(element);
                // The client property's own settings and component are applied after the ones read
                // from the XML.
                property.setProperties(clientProp.getProperties());
                property.setComponent(clientProp.getComponent());
                if (forPolling) {
                    // Entries are keyed by the client property itself, so
                    // removePropertyInstanceFromClientProperty and
                    // isClientPropertyRegisteredForPoll can find them later.
                    clientPropStore.put(p, property);
                }

                return property;
            } catch (Exception e) {
                // Any failure, including a fragment that matches no element, is logged and gives
                // null.
                MSLogger.MSERR.fail(
                        "ClientXmlParser : Exception in getPropertyFromClientProperty",
                        e);
            }
            return null;
        } else
            return p;
    }

    public static Property removePropertyInstanceFromClientProperty(Property p) {
        if (p.getPropertyType().equals("CLIENT")) {
            // Returns the stored resolved property, or null if it was never stored for polling.
            return (Property)clientPropStore.remove(p);
        }
        return p;
    }

    public static boolean isClientPropertyRegisteredForPoll(Property p) {
        // True only when both links exist: this property has a client property, and that client
        // property was resolved for polling.
        if(p != null && propCliPropStore.containsKey(p)) {
            Property clpProp = (Property)propCliPropStore.get(p);
            if(clientPropStore.containsKey(clpProp)) {
                return true;
            }
        }
        return false;
    }

    public static void setPropertyForClientProperty(Property p, Property cp) {
        // Only client properties of type CLIENT are recorded, and any other cp is ignored.
        if (cp!= null && cp.getPropertyType().equals("CLIENT")) {
            propCliPropStore.put(p, cp);
        }
    }

    public static Property removeClientPropertyForProperty(Property p) {
        if(p != null && propCliPropStore.containsKey(p)) {
            // When no mapping exists, p itself is returned, as in getClientPropertyForProperty.
            return (Property)propCliPropStore.remove(p);
        }
        return p;
    }

    public static Property getClientPropertyForProperty(Property p) {
        // Falls back to p itself, so callers get the property unchanged when it has no client
        // property.
        if(p != null && propCliPropStore.containsKey(p)) {
            return (Property)propCliPropStore.get(p);
        }
        return p;
    }

}
